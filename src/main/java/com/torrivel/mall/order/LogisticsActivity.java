/*
 * Screen that shows shipment tracking for one order. onCreate reads the order from the intent
 * extras, loads its image and calls getData, which sends the order id to the logistics API. On a
 * successful reply, renderInfo fills the carrier text and, when there are entries, a list whose
 * first and last rows use their own layouts. A null or unsuccessful reply only shows a toast, and
 * a failed request shows a different one.
 */
package com.torrivel.mall.order;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.torrivel.base.helper.ImageHelper;
import com.torrivel.mall.BaseActivity;
import com.torrivel.mall.Constants;
import com.torrivel.mall.R;
import com.torrivel.mall.adapter.MultiItemBasicAdapter;
import com.torrivel.mall.adapter.MultiItemTypeSupport;
import com.torrivel.mall.adapter.ViewHolder;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.LogisticsResp;

import retrofit2.Call;
import retrofit2.Response;

public class LogisticsActivity extends BaseActivity {
    private OrderModel mOrder;
    @Bind(R.id.order_img) ImageView mOrderImg;
    @Bind(R.id.info_text) TextView mInfoText;
    @Bind(R.id.list_view) ListView mListView;
    @Bind(R.id.none_text) TextView mNoneText;
    /**
     * Holds the pending tracking request that getData starts.
     */
    private Call<BaseResp<LogisticsResp>> mCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        // The screen cannot work without an order, so a missing extras bundle and a missing order
        // both end the activity at once.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            mOrder = (OrderModel) extras.getSerializable(Constants.Keys.ORDER_INFO);
            if (mOrder == null) {
                finish();
            } else {
                ImageHelper.loadImage(mOrderImg, mOrder.imgUrl);
                getData();
            }
        }
    }

    private void getData() {
        showLoading();
        // mOrder is non-null here because onCreate calls this only after its null checks.
        Payload.LogisticPayload body = new Payload.LogisticPayload(mOrder.getOrderId());
        mCall = ApiClient.getApis().logistics(body);
        // Retrofit runs the request in the background and reports back through BaseCallback's
        // onResp or onFail.
        mCall.enqueue(new BaseCallback<BaseResp<LogisticsResp>>() {
            @Override
            protected void onResp(Call<BaseResp<LogisticsResp>> call, Response<BaseResp<LogisticsResp>> response) {
                BaseResp<LogisticsResp> resp = response.body();
                if (resp == null) {
                    showToast(R.string.text_resp_null);
                } else if (resp.isSuccess() && resp.data != null) {
                    renderInfo(resp.data);
                } else {
                    showToast(R.string.text_resp_null);
                }
            }

            @Override
            protected void onFail(Call<BaseResp<LogisticsResp>> call, Throwable t) {
                showToast(R.string.text_request_fail);
            }
        });
    }

    private void renderInfo(final LogisticsResp resp) {
        // Each label is grey inside a font tag and ends with a line break. The phone line is built
        // without the break because it comes last. A null field prints as the text null.
        String html = "<font style=\"color:#ccc\">%s: </font>%s<br>";
        // The labels are Chinese for carrier, waybill number and official phone.
        String company = String.format(html, "物流公司", resp.company);
        String orderNo = String.format(html, "运单编号", resp.nu);
        String phone = String.format("<font style=\"color:#ccc\">%s: </font>%s", "官方电话", resp.phone);
        mInfoText.setText(Html.fromHtml(company+orderNo+phone));
        // A missing or empty entry list leaves the list and the none text with whatever visibility
        // they already had.
        if (resp.list != null && resp.list.size() > 0) {
            mNoneText.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            MultiItemTypeSupport<LogisticsResp.LogisticItem> support =
                    new MultiItemTypeSupport<LogisticsResp.LogisticItem>() {
                        @Override
                        public int getLayoutId(int position, LogisticsResp.LogisticItem logisticItem) {
                            // Position 0 is tested first, so a one-entry list shows only the top
                            // layout. With three entries, the rows are top, middle and bottom.
                            if (position == 0) {
                                return R.layout.item_logistic_top;
                            } else if (position == resp.list.size() - 1) {
                                return R.layout.item_logistic_btm;
                            } else {
                                return R.layout.item_logistic;
                            }
                        }

                        @Override
                        public int getViewTypeCount() {
                            // Must cover every value getItemViewType returns, 0 to 2, because
                            // ListView needs each type to be below this count.
                            return 3;
                        }

                        @Override
                        public int getItemViewType(int position, LogisticsResp.LogisticItem logisticItem) {
                            // Derived from getLayoutId, so a recycled row view always matches the
                            // layout chosen for that position: bottom is 2, top is 1 and middle is
                            // 0.
                            switch (getLayoutId(position, logisticItem)) {
                                case R.layout.item_logistic_btm:
                                    return 2;
                                case R.layout.item_logistic_top:
                                    return 1;
                                default:
                                    return 0;
                            }
                        }
                    };
            MultiItemBasicAdapter<LogisticsResp.LogisticItem> adapter =
                    new MultiItemBasicAdapter<LogisticsResp.LogisticItem>(this, resp.list, support) {
                        @Override
                        protected void render(ViewHolder holder, LogisticsResp.LogisticItem logisticItem, int position) {
                            holder.setText(R.id.info_text, logisticItem.context);
                            holder.setText(R.id.time_text, logisticItem.time);
                        }
                    };
            mListView.setAdapter(adapter);
        }
    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }
}
