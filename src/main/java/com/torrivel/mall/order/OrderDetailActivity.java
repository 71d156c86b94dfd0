/*
 * Order detail screen. onCreate takes the order from the intent extras and first shows what that
 * order already holds: image, name, time, order number and price. getOrderInfo then fetches the
 * full detail by order id. On success, renderDetail adds the receiver, coupon, payment method and
 * paid amount, and reveals the logistics button unless the status is paid. That button passes the
 * same order to LogisticsActivity, and the service button opens a web page.
 */
package com.torrivel.mall.order;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrivel.base.helper.ImageHelper;
import com.torrivel.mall.BaseActivity;
import com.torrivel.mall.Constants;
import com.torrivel.mall.R;
import com.torrivel.mall.WebActivity;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.model.OrderDetailModel;
import com.torrivel.mall.util.StringUtils;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDetailActivity extends BaseActivity {
    private OrderModel mOrder;
    @Bind(R.id.order_prod_img) ImageView mOrderProdImg;
    @Bind(R.id.order_prod_title) TextView mOrderProdTitle;
    @Bind(R.id.order_time) TextView mOrderTime;
    @Bind(R.id.name_text) TextView mNameText;
    @Bind(R.id.phone_text) TextView mPhoneText;
    @Bind(R.id.address_text) TextView mAddressText;
    @Bind(R.id.coupon_name_text) TextView mCouponNameText;
    @Bind(R.id.coupon_container) RelativeLayout mCouponContainer;
    @Bind(R.id.order_no) TextView mOrderNo;
    @Bind(R.id.type_text) TextView mTypeText;
    @Bind(R.id.order_prod_price) TextView mOrderProdPrice;
    @Bind(R.id.paid_text) TextView mPaidText;
    /**
     * Full detail from the last successful reply; it stays null until getOrderInfo succeeds, and
     * renderDetail checks for that.
     */
    private OrderDetailModel mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Without extras or an order the screen has nothing to show, so it finishes. Otherwise the
        // fields already held are shown before the request, so the page is not blank while it
        // loads.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            mOrder = (OrderModel) extras.getSerializable(Constants.Keys.ORDER_INFO);
            if (mOrder == null) {
                finish();
            } else {
                renderInfo();
                getOrderInfo();
            }
        }
    }

    private void renderInfo() {
        ImageHelper.loadImage(mOrderProdImg, mOrder.imgUrl);
        mOrderProdTitle.setText(mOrder.getName());
        mOrderTime.setText(mOrder.getCreateTime());
        // The labels read order number and deal price; the price is appended after a ¥ sign.
        mOrderNo.setText(String.format("订单编号: %s", mOrder.getOrderId()));
        mOrderProdPrice.setText(String.format("成交价: ¥" + mOrder.getPrice()));
    }

    private void getOrderInfo() {
        showLoading();
        Payload.OrderDetailPayload body = new Payload.OrderDetailPayload(mOrder.getOrderId());
        Call<BaseResp<OrderDetailModel>> orderDetail = ApiClient.getApis().orderDetail(body);
        orderDetail.enqueue(new BaseCallback<BaseResp<OrderDetailModel>>() {
            @Override
            protected void onResp(Call<BaseResp<OrderDetailModel>> call, Response<BaseResp<OrderDetailModel>> response) {
                BaseResp<OrderDetailModel> resp = response.body();
                if (resp == null) {
                    showToast(R.string.text_resp_null);
                } else if (resp.isSuccess() && resp.data != null) {
                    mDetail = resp.data;
                    renderDetail();
                } else {
                    showToast(R.string.text_resp_null);
                }
            }

            @Override
            protected void onFail(Call<BaseResp<OrderDetailModel>> call, Throwable t) {
                showToast(R.string.text_request_fail);
            }
        });
    }

    private void renderDetail() {
        if (mDetail != null) {
            // When the reply has no address, the receiver, phone and address views keep their
            // current text.
            if (mDetail.address != null) {
                mNameText.setText(mDetail.address.getReceiver());
                mPhoneText.setText(mDetail.address.getPhone());
                // Area and street are joined by one space; for example, area A and address B show
                // as A B.
                mAddressText.setText(String.format("%s %s", mDetail.address.getArea(), mDetail.address.getAddress()));
            }
            // The coupon row is only ever made visible here and never hidden, so its starting
            // visibility comes from the layout.
            if (!StringUtils.isEmpty(mDetail.couponName)) {
                mCouponContainer.setVisibility(View.VISIBLE);
                mCouponNameText.setText(mDetail.couponName);
            }
            // The labels read payment method and actual paid amount; a null payType prints as
            // null.
            mTypeText.setText(String.format("支付方式: %s", mDetail.payType));
            mPaidText.setText(String.format("实际支付: ¥" + mDetail.payPrice));

            // equalsIgnoreCase is called on the constant, so a null status does not throw. It
            // counts as not paid and shows the divider and the logistics button.
            if (!Constants.OrderStatus.PAID.equalsIgnoreCase(mDetail.status)) {
                ButterKnife.findById(this, R.id.divider).setVisibility(View.VISIBLE);
                ButterKnife.findById(this, R.id.logistic_btn).setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick(R.id.logistic_btn)
    void goLogistic() {
        Bundle extras = new Bundle();
        // LogisticsActivity reads this same ORDER_INFO key and finishes if it is missing, so the
        // keys must match.
        extras.putSerializable(Constants.Keys.ORDER_INFO, mOrder);
        go(LogisticsActivity.class, extras);
    }

    @OnClick(R.id.service_btn)
    void servicePage() {
        Bundle extras = new Bundle();
        extras.putString(Constants.Keys.URL, "http://m.shop.example/Singlepage/aboutus");
        // The title means customer service; WebActivity gets the page address and the title under
        // the URL and TITLE keys.
        extras.putString(Constants.Keys.TITLE, "客服");
        go(WebActivity.class, extras);
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }
}
