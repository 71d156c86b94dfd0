/*
 * Request bodies for Apis. Each nested class extends Payload, fixes its act to a name from Acts or
 * takes one from the caller, and adds public fields for the action's parameters. The object is
 * passed as the @Body of a POST, so its fields form the request body alongside act.
 */
package com.torrivel.mall.data.api;

import com.torrivel.mall.App;
import com.torrivel.mall.util.DeviceUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Payload {
    /**
     * Action name from Acts; set by every constructor except the no-argument one, which leaves it
     * null until a subclass assigns it.
     */
    public String act;

    public Payload(String act) {
        this.act = act;
    }

    /**
     * Used by ProductListPayload, which assigns act after its own fields.
     */
    public Payload() {
    }

    public static class LoginPayload extends Payload {
        public String phone;
        public String pwd;
        public String uniquecode;

        public LoginPayload(String phone, String pwd) {
            super(Acts.USER_LOGIN);
            this.phone = phone;
            this.pwd = pwd;
            // The device ID is read when the payload is built, so each login sends it without the
            // caller passing it.
            this.uniquecode = DeviceUtils.getUniqueID(App.getInst());
        }
    }

    public static class RegisterPayload extends Payload {
        public String phone;
        public String pwd;
        public String captcha;

        public RegisterPayload(String phone, String pwd, String captcha) {
            super(Acts.REGISTER);
            this.phone = phone;
            this.pwd = pwd;
            this.captcha = captcha;
        }
    }

    public static class CaptchaVerifyPayload extends Payload {
        public String phone;
        public String captcha;

        public CaptchaVerifyPayload(String phone, String captcha) {
            super(Acts.CAPTCHA_VERIFY);
            this.phone = phone;
            this.captcha = captcha;
        }
    }

    public static class FindPwdPayload extends Payload {
        public String phone;
        public String pwd;
        public String captcha;

        public FindPwdPayload(String phone, String pwd, String captcha) {
            super(Acts.FIND_PWD);
            this.phone = phone;
            this.pwd = pwd;
            this.captcha = captcha;
        }
    }

    public static class ProductListPayload extends Payload {
        public int cateId;
        public int page;
        public String price;

        public ProductListPayload(int cateId, int page, String price) {
            this.cateId = cateId;
            this.page = page;
            this.price = price;

            // Same result as calling super(Acts.PRODUCT_LIST); act is simply set last here.
            this.act = Acts.PRODUCT_LIST;
        }
    }

    public static class CaptchaPayload extends Payload {
        public String phone;
        int type;

        /**
         * type takes REGISTER (1) or FIND_BACK (2), declared below.
         */
        public CaptchaPayload(String phone, @Type int type) {
            super(Acts.CAPTCHA);
            this.phone = phone;
            this.type = type;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
        }

        public static final int REGISTER = 1;
        public static final int FIND_BACK = 2;
    }

    public static class FeedBackPayload extends Payload {
        public String contact;
        public String content;

        /**
         * Arguments come content first, then contact, the reverse of the field order, so callers
         * must keep that order.
         */
        public FeedBackPayload(String content, String contact) {
            super(Acts.FEED_BACK);
            this.contact = contact;
            this.content = content;
        }
    }


    public static class UserInfoPayload extends Payload {
        public String logo;
        public String oldpwd;
        public String pwd;
        public String nickname;
        public String gender;
        public String city;
        public String region;
        public String sign;
        public String state;

        /**
         * Only act is set; the other fields start null and are filled by the caller for the change
         * being sent.
         */
        public UserInfoPayload() {
            super(Acts.USER_MODIFY);
        }
    }

    public static class IdPayload extends Payload {
        public int id;

        /**
         * act comes from the caller, as IdPayload serves several actions in Apis, such as product
         * detail, address deletion and coupon deletion.
         */
        public IdPayload(String act, int id) {
            super(act);
            this.id = id;
        }
    }

    public static class OrderPayload extends Payload {
        public int productId;

        public OrderPayload(int productId) {
            super(Acts.ORDER);
            this.productId = productId;
        }
    }

    public static class OrderAddressPayload extends Payload {
        public String oid;
        public int addid;

        /**
         * Links order oid to address addid under Mall_Order_Add_Address.
         */
        public OrderAddressPayload(String oid, int addid) {
            super(Acts.Mall_Order_Add_Address);
            this.oid = oid;
            this.addid = addid;
        }
    }

    /**
     * Unlike ProductListPayload, which pages by a page number, this list pages by offset and max.
     */
    public static class OrderListPayload extends Payload {
        public int offset;
        public int max;
        public String status;

        public OrderListPayload(int offset, int max, String status) {
            super(Acts.ORDER_LIST);
            this.offset = offset;
            this.max = max;
            this.status = status;
        }
    }

    public static class OrderDetailPayload extends Payload{
        public String oid;

        public OrderDetailPayload(String oid) {
            super(Acts.ORDER_DETAIL);
            this.oid = oid;
        }
    }

    public static class OrderAbortPayload extends Payload {
        public String oid;

        public OrderAbortPayload(String oid) {
            super(Acts.ORDER_CANCEL);
            this.oid = oid;
        }
    }

    public static class LogisticPayload extends Payload {
        public String oid;

        public LogisticPayload(String oid) {
            super(Acts.LOGISTIC);
            this.oid = oid;
        }
    }

    public static class PaymentPayload extends Payload {
        public int cid;
        public String oid;
        public String otype;
        public String ptype;

        /**
         * The same payload backs both wxpayParams and payParams in Apis.
         */
        public PaymentPayload(int cid, String oid, String otype, String ptype) {
            super(Acts.PAYMENT_GETINFO);
            this.cid = cid;
            this.oid = oid;
            this.otype = otype;
            this.ptype = ptype;
        }
    }

    public static class AddressPayload extends Payload {
        public int id;
        public String city;
        public String address;
        public String phone;
        public String receiver;
        public String state;
        public String region;
        public int primary;

        /**
         * The caller passes the action, for example ADDRESS_ADD or ADDRESS_UPDATE, so one class
         * serves both; id and primary start at 0 until set.
         */
        public AddressPayload(String act) {
            super(act);
        }
    }

    public static class CouponListPayload extends Payload {
        public String amount;
        /**
         * type defaults to 1, so each coupon list request sends it without a constructor argument.
         */
        public int type = 1;

        public CouponListPayload(String amount) {
            super(Acts.COUPON_LIST);
            this.amount = amount;
        }
    }
}
