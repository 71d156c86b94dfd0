/*
 * Shows an order passed in the launching intent and lets the user choose a delivery address, a
 * coupon and a payment route before paying. onCreate reads the order and closes the screen if it
 * is missing; otherwise initViewsAndEvents fills the views. The address and coupon pickers return
 * through onActivityResult, which stores the choice in mSelectedAddress or mCoupon, and a new
 * address is bound to the order on the server by uploadAddress. toPay sends the request down the
 * path chosen by selectedPay, and the outcome comes back later as an Events.PayEvent handled in
 * onEventMainThread.
 */
package com.torrivel.mall.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrivel.base.helper.ImageHelper;
import com.torrivel.mall.AddressListActivity;
import com.torrivel.mall.BaseActivity;
import com.torrivel.mall.Constants;
import com.torrivel.mall.CouponListActivity;
import com.torrivel.mall.Events;
import com.torrivel.mall.R;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.model.AddressModel;
import com.torrivel.mall.data.model.CouponModel;
import com.torrivel.mall.data.model.WxConfigResp;
import com.torrivel.mall.util.PayUtils;
import com.torrivel.mall.util.StringUtils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderPayActivity extends BaseActivity {

    @Bind(R.id.order_prod_img)
    ImageView orderProdImg;
    @Bind(R.id.order_prod_title)
    TextView orderProdTitle;
    @Bind(R.id.order_prod_price)
    TextView orderProdPrice;
    @Bind(R.id.order_no)
    TextView orderNo;
    @Bind(R.id.order_time)
    TextView orderTime;
    @Bind(R.id.set_address)
    RelativeLayout setAddress;
    @Bind(R.id.address_user)
    TextView addressUser;
    @Bind(R.id.address_info)
    TextView addressInfo;
    @Bind(R.id.selected_address)
    RelativeLayout selectedAddress;
    @Bind(R.id.prod_price)
    TextView prodPrice;
    @Bind(R.id.btn_go_pay)
    TextView btnGoPay;
    @Bind(R.id.alipay_btn)
    TextView radioAlipay;
    @Bind(R.id.wechat_btn)
    TextView radioWechatPay;
    @Bind(R.id.tips)
    TextView tips_text;
    @Bind(R.id.coupon_value_text) // 礼券金额
            TextView coupon_value_text;
    /**
     * Shown in place of btnGoPay when the order has timed out; it has no click handler.
     */
    @Bind(R.id.btn_connot_pay)
    Button unClickableBtn;

    /**
     * Values held by selectedPay; toPay treats any value other than PAY_WITH_ALI as the WeChat
     * path.
     */
    public static final int PAY_WITH_ALI = 1;
    public static final int PAY_WITH_WECHAT = 2;

    private int selectedPay = PAY_WITH_ALI;

    /**
     * Read from the intent in onCreate and never null after that. Its address changes only once
     * the server has accepted a new one, and toPay checks that address.
     */
    private OrderModel order;

    /**
     * Latest address picked by the user. uploadAddress's callback copies it into order.address, so
     * it must be set before uploadAddress is called.
     */
    private AddressModel mSelectedAddress;
    /**
     * Null until a coupon comes back from CouponListActivity. Its getId is handed back to the
     * picker, its getCoupon_id is sent with the payment, and its getCoupon_amount is taken off the
     * shown price.
     */
    private CouponModel mCoupon;

    private Handler mHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        //获取订单信息
        Bundle bundle = getIntent().getExtras();
        // Each early return stops onCreate before initViewsAndEvents, which dereferences order.
        if (bundle == null) {
            finish();
            return;
        }
        order = (OrderModel) bundle.getSerializable(Constants.Keys.ORDER_INFO);
        if (order == null) {
            finish();
            return;
        }
        initViewsAndEvents();
    }

    protected void initViewsAndEvents() {
        //判断超时
        if (order.isTimeout()) {
            unClickableBtn.setVisibility(View.VISIBLE);
            btnGoPay.setVisibility(View.GONE);

            tips_text.setText("订单超时！");
        } else {
            String minute = "5分钟";
            // The tips text set in the layout serves as a format pattern, and the minute string is
            // substituted into it.
            tips_text.setText(String.format(tips_text.getText().toString(), minute));

        }
        ImageHelper.loadImage(orderProdImg, R.drawable.img_goods, order.imgUrl);
        orderProdTitle.setText(StringUtils.avoidNull(order.name));
        orderProdPrice.setText(String.format("金额："+"￥" + order.price));
        prodPrice.setText("￥" + order.price);
        orderTime.setText(String.format("下单时间：%s", order.createTime));
        orderNo.setText(String.format("订单编号：%s", order.orderId));

        // 判断是否已经设置了地址，若无，则为预设
        AddressModel address = order.address;
        // When the order already carries an address, each missing receiver or phone shows as an
        // empty string. Without one, the picker row set_address replaces the address row.
        if (address != null) {
            // 已存在设置地址
            addressUser.setText(String.format("%s %s", StringUtils.isEmpty(address.getReceiver()) ? "" : address.getReceiver(),
                    StringUtils.isEmpty(address.getPhone()) ? "" : address.getPhone()));
            addressInfo.setText(String.format("%s%s", address.getArea(), address.getAddress()));
        } else {
            // 要求用户设置地址
            selectedAddress.setVisibility(View.GONE);
            setAddress.setVisibility(View.VISIBLE);
        }

        //判断礼券是否可用
        if (order.isUsefulcoupons()) {
            ButterKnife.findById(this, R.id.coupon_btn).setVisibility(View.VISIBLE);
            ButterKnife.findById(this, R.id.label_coupon).setVisibility(View.VISIBLE);
        }

    }

    /**
     * The chosen address comes back in onActivityResult under CODE_ADDRESS.
     */
    @OnClick({R.id.set_address, R.id.selected_address})
    void chooseAddress() {
        //跳转到配送地址页面，需要处理选择结果
        AddressListActivity.startForResult(this, Constants.Codes.CODE_ADDRESS);
    }

    /**
     * 切换地址,并绑定
     *
     * @param address
     */
    public void setAddress(AddressModel address) {
        mSelectedAddress = address;
        addressUser.setText(String.format("%s %s", address.getReceiver(), address.getPhone()));
        addressInfo.setText(String.format("%s%s", address.getArea(), address.getAddress()));
        if (order.getAddress() == null || address.getId() != order.getAddress().getId()) {
            uploadAddress(address.getId(), order.getOrderId());
        }
        selectedAddress.setVisibility(View.VISIBLE);
        setAddress.setVisibility(View.GONE);
    }

    /**
     * 上传对替换的订单重新绑定收货地址
     *
     * @param addressId
     * @param orderId
     */
    private void uploadAddress(int addressId, String orderId) {
        showLoading();
        Payload.OrderAddressPayload payload = new Payload.OrderAddressPayload(orderId, addressId);
        ApiClient.getApis().orderAddress(payload).enqueue(new BaseCallback<BaseResp<Map<String, String>>>() {
            @Override
            protected void onResp(Call<BaseResp<Map<String, String>>> call, Response<BaseResp<Map<String, String>>> response) {
                BaseResp<Map<String, String>> result = response.body();
                if (result == null) {
                    showToast("切换地址失败");
                } else {
                    // A response that is not a success leaves order.address as it was, so toPay
                    // still sees the old address, or none.
                    if (!result.isSuccess()) {
                        showToast(result.message);
                        return;
                    }
                    //切换地址结果显示
                    order.address = mSelectedAddress;
                    addressUser.setText(String.format("%s %s", mSelectedAddress.getReceiver(), mSelectedAddress.getPhone()));
                    addressInfo.setText(String.format("%s%s", mSelectedAddress.getArea(), mSelectedAddress.getAddress()));
                    selectedAddress.setVisibility(View.VISIBLE);
                    setAddress.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onFail(Call<BaseResp<Map<String, String>>> call, Throwable t) {

                showToast("切换地址失败");
            }
        });
    }


    /**
     * CHOOSE Coupon
     */
    @OnClick(R.id.coupon_btn)
    void pickCoupon() {
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.Keys.COUPON, mCoupon == null ? 0 : mCoupon.getId());
        bundle.putString(Constants.Keys.ORDER_PRICE, order.getPrice() + "");
        // CODE_COUPON is read back in onActivityResult as the coupon result.
        goForResult(CouponListActivity.class, bundle, Constants.Codes.CODE_COUPON);
    }

    /**
     * The enabled state marks the choice: the chosen option is disabled and the other is enabled,
     * and selectedPay records which one toPay will use.
     */
    @OnClick(R.id.alipay_btn)
    void chooseAlipay() {
        radioAlipay.setEnabled(false);
        radioWechatPay.setEnabled(true);
        selectedPay = PAY_WITH_ALI;
    }

    @OnClick(R.id.wechat_btn)
    void chooseWechatPay() {
        radioAlipay.setEnabled(true);
        radioWechatPay.setEnabled(false);
        selectedPay = PAY_WITH_WECHAT;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the previous address and coupon stay in
        // effect.
        if (resultCode == RESULT_OK) {
            if (requestCode == Constants.Codes.CODE_ADDRESS) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                AddressModel address = (AddressModel) bundle.getSerializable(Constants.Keys.ADDRESS);
                if (address != null) {
                    // Stored before uploadAddress so its callback copies this address into the
                    // order. If the id matches the order's current address, no request is made and
                    // the shown address stays as it is.
                    mSelectedAddress = address;

                    // set the new address to the order
                    if (order.getAddress() == null) {
                        // An order without an address gets the new one once the server has bound
                        // it.
                        uploadAddress(address.getId(), order.getOrderId());
                    } else {
                        if (address.getId() != order.getAddress().getId()) {
                            uploadAddress(address.getId(), order.getOrderId());
                        }
                    }
                }
            } else if (requestCode == Constants.Codes.CODE_COUPON) {
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }

                // A result without a coupon leaves the shown amounts alone but still clears
                // mCoupon to null.
                mCoupon = (CouponModel) bundle.getSerializable(Constants.Keys.COUPON);
                if (mCoupon != null) {
                    int coupon_amount = mCoupon.getCoupon_amount();
                    // 显示礼券金额
                    coupon_value_text.setText(String.format("¥" + coupon_amount));
                    // Shows the price less the coupon; for example, a price of 100 with a coupon
                    // amount of 20 shows the difference, 80.
                    prodPrice.setText(String.format("¥" + (order.getPrice() - coupon_amount)));

                }
            }
        }
    }

    @OnClick(R.id.btn_go_pay)
    void toPay() {
        // Paying needs an address already on the order, either from the intent or from a
        // successful uploadAddress, and choosing one in the picker is not enough.
        if (null == order.address) {
            showToast("请选择收货地址！");
        } else {
            // The button is disabled against repeat taps and re-enabled after 5000 ms whatever the
            // outcome; a FAIL event re-enables it sooner.
            btnGoPay.setEnabled(false);
            showLoading();
            if (selectedPay == PAY_WITH_ALI) {
                alipay(order.getOrderId(), mCoupon);
            } else {
                wechatPay(order.getOrderId(), mCoupon);
            }
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btnGoPay.setEnabled(true);
                }
            }, 5000);

        }
    }

    /**
     * 使用支付宝支付
     */
    private void alipay(String orderNo, CouponModel coupon) {
        int couponId = 0;
        if (coupon != null) {
            couponId = coupon.getCoupon_id();
        }
        Payload.PaymentPayload payload = new Payload.PaymentPayload(couponId, orderNo, "mall", "alipay");
        ApiClient.getApis().payParams(payload).enqueue(new BaseCallback<BaseResp<Map<String, String>>>() {
            @Override
            protected void onResp(Call<BaseResp<Map<String, String>>> call, Response<BaseResp<Map<String, String>>> response) {
                BaseResp<Map<String, String>> result = response.body();
                if (result == null) {
                    showToast(R.string.text_resp_null);
                } else if (!result.isSuccess()) {
                    showToast(result.message);
                } else {
                    PayUtils.alipay(OrderPayActivity.this, result.data.get("paydata"));

                }
            }

            @Override
            protected void onFail(Call<BaseResp<Map<String, String>>> call, Throwable t) {
                showToast("支付遇到问题,请联系客服");
            }
        });
    }

    /**
     * 使用微信支付
     *
     * @param orderNo
     * @param coupon
     */
    private void wechatPay(String orderNo, CouponModel coupon) {

        int couponId = 0;
        if (coupon != null) {
            couponId = coupon.getCoupon_id();
        }


        Payload.PaymentPayload payload = new Payload.PaymentPayload(couponId, orderNo, "mall", "Wwwwxpay");

        ApiClient.getApis().wxpayParams(payload).enqueue(new Callback<BaseResp<WxConfigResp>>() {

            @Override
            public void onResponse(Call<BaseResp<WxConfigResp>> call,
                                   Response<BaseResp<WxConfigResp>> response) {
                BaseResp<WxConfigResp> result = response.body();
                if (result == null) {
                    showToast(R.string.text_resp_null);
                } else if (!result.isSuccess()) {
                    showToast(result.message);
                } else {
                    PayUtils.wechatPay(OrderPayActivity.this, result.data);

                }


            }

            @Override
            public void onFailure(Call<BaseResp<WxConfigResp>> call, Throwable t) {
                showToast("支付遇到问题,请联系客服");
            }
        });

    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    /**
     * SUCCESS opens OrderDetailActivity with the current order after 50 ms and closes this screen;
     * FAIL shows a toast after 100 ms and re-enables the pay button. Any other value is ignored.
     */
    public void onEventMainThread(Events.PayEvent event) {
        switch (event) {
            case SUCCESS:
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bd = new Bundle();
                        bd.putSerializable(Constants.Keys.ORDER_INFO, order);
                        go(OrderDetailActivity.class, bd);
                        finish();
                    }
                }, 50);
                break;
            case FAIL:
                getWindow().getDecorView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showToast("支付失败");
                        btnGoPay.setEnabled(true);
                    }
                }, 100);
                break;
        }
    }

}
