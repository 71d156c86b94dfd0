/*
 * Holds constants shared across the app: preference names, server response codes, Intent extra
 * keys, request codes, order status values with their display labels, gender flags and labels, and
 * the API base URL.
 */
package com.torrivel.mall;

public class Constants {

    public static final String SHARED_PREFERENCE_NAME = "tgmall";
    public static final String SPF_USER_INFO = "USER_INFO";

    public static final int RESP_SUCCESS_CODE = 200;
    /**
     * This is a server response code, kept next to the success code 200.
     */
    public static final int INVALID_TOKEN = 600;

    public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * These are keys for Intent extras. CouponListActivity and CommonPhotoViewActivity use the
     * same key to put and to read each value.
     */
    public class Keys {
        public static final String DATA = "DATA";
        public static final String MODE = "MODE";
        public static final String ADDRESS_ADD = "ADDRESS_ADD";
        public static final String ADDRESS = "ADDRESS";
        public static final String ID = "ID";
        public static final String IMAGE_URL_LIST = "IMAGE_URL_LIST";
        public static final String POSITION = "POSITION";
        public static final String COUPON = "coupon";
        public static final String GENDER = "GENDER";
        public static final String TITLE = "TITLE";
        public static final String URL = "URL";
        public static final String ORDER_PRICE = "ORDER_PRICE";
        public static final String ORDER_INFO = "ORDER_INFO";
    }

    /**
     * These are request codes for startActivityForResult. CouponListActivity.start uses
     * CODE_COUPON.
     */
    public class Codes {
        public static final int CODE_ADDRESS = 1;
        public static final int CODE_COUPON = 2;
        public static final int CODE_AREA = 3;
        public static final int CODE_ALBUM = 4;
        public static final int CODE_CROP = 5;
        public static final int CODE_DETAIL = 6;
    }

    public static class OrderStatus {
        /**
         * ALL is null rather than a string, so comparisons against it must handle null, for
         * example ALL.equals(x) would throw.
         */
        public static final String ALL = null;
        public static final String WAIT_FOR_PAY = "waitforpay";
        public static final String PAID = "paid";
        public static final String SHIPPED = "shipped";
        public static final String COMPLETE = "complete";
        public static final String TIMEOUT = "timeout";


        /**
         * Each display label below pairs by name with a status value above, for example
         * WAIT_FOR_PAY and WAIT_FOR_PAY_SHOWN.
         */
        public static final String WAIT_FOR_PAY_SHOWN = "待支付";
        public static final String PAID_SHOWN = "待发货";
        public static final String SHIPPED_SHOWN = "待收货";
        public static final String COMPLETE_SHOWN = "交易成功";
        public static final String TIMEOUT_SHOWN = "已超时";
    }

    /**
     * Gender keeps two forms: the one-letter flags and the display words. GenderActivity stores
     * and compares the display words MALE and FEMALE.
     */
    public static class Gender {
        public static final String MALE_FLAG = "m";
        public static final String FEMALE_FLAG = "f";
        public static final String FEMALE = "女";
        public static final String MALE = "男";

        /**
         * Only "m" maps to MALE. Any other flag, including "f", null or an unknown value such as
         * "x", returns FEMALE.
         */
        public static String getGenderByFlag(String flag) {
            return (MALE_FLAG.equals(flag)) ? MALE : FEMALE;
        }
    }

    public static class Urls {
        public static final String API_URL = "http://api.example";
    }

}
