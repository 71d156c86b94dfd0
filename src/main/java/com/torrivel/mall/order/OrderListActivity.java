/*
 * Shows the user's orders as a paged list filtered by a status tab, with per-row buttons to
 * cancel, pay, track delivery or reach customer service. Every load goes through
 * getOrdersByStatus, which asks for PAGE_SIZE orders starting at offset for mCurrentStatus. When
 * the answer arrives, it replaces the rows if offset is 0 and appends them otherwise. Pull to
 * refresh, a tab switch and a return from the payment page all set offset to 0 first, while
 * load-more advances it by PAGE_SIZE. Those two fields are shared by every callback and decide
 * whether a late answer is still wanted.
 */
package com.torrivel.mall.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;

import com.torrivel.base.adapter.BaseQuickAdapter;
import com.torrivel.base.adapter.BaseViewHolder;
import com.torrivel.base.utils.UiHelper;
import com.torrivel.mall.BaseActivity;
import com.torrivel.mall.Constants;
import com.torrivel.mall.R;
import com.torrivel.mall.WebActivity;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.BaseCallback;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.api.resp.BaseResp;
import com.torrivel.mall.data.api.resp.VoidResp;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Page length sent with each request and also the threshold handed to openLoadMore; offset
     * moves in steps of it, so pages start at 0, 10, 20 and so on.
     */
    private static final int PAGE_SIZE = 10;

    @Bind(R.id.status_tab)
    TabLayout mStatusTab;

    @Bind(R.id.list_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Created in initAdapter; the response handlers, the tab listener and the button handlers all
     * read or write its data list.
     */
    BaseQuickAdapter<OrderModel> mAdapter;

    /**
     * Status tag of the list being shown, with the empty string for the first tab.
     * getOrdersByStatus sets it before sending, so the stale-answer check and the row binder both
     * see the newest choice.
     */
    private String mCurrentStatus;

    /**
     * Index of the first order requested by the next call to getOrdersByStatus.
     */
    private int offset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.colorPrimary));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // initAdapter must run before the first load because the response handler writes into
        // mAdapter.
        initTabs();
        initAdapter();
        // The first tab is selected before the listener is attached, so no selection callback
        // loads it; this call makes the initial load.
        getOrdersByStatus(Constants.OrderStatus.ALL);
    }

    private void initTabs(){
        // Each tag is the status string passed to getOrdersByStatus; the first tab's empty tag is
        // what convert tests to show the status text on every row.
        mStatusTab.addTab(mStatusTab.newTab().setText("全部").setTag(""), true);
        mStatusTab.addTab(mStatusTab.newTab().setText("待支付").setTag(Constants.OrderStatus.WAIT_FOR_PAY));
        mStatusTab.addTab(mStatusTab.newTab().setText("待发货").setTag(Constants.OrderStatus.PAID));
        mStatusTab.addTab(mStatusTab.newTab().setText("待收货").setTag(Constants.OrderStatus.SHIPPED));
        mStatusTab.addTab(mStatusTab.newTab().setText("已完成").setTag(Constants.OrderStatus.COMPLETE));

        // TabLayout reports the old tab as unselected before the new one as selected, so offset is
        // back to 0 and the rows are cleared before the new request goes out.
        mStatusTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String status = (String) tab.getTag();
                getOrdersByStatus(status);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //offset 清零
                offset = 0;
                mAdapter.clear();    //清除数据
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initAdapter() {
        mAdapter = new BaseQuickAdapter<OrderModel>(this, R.layout.item_order, null) {
            @Override
            protected void convert(BaseViewHolder holder, OrderModel item) {
                // Every optional label and button is hidden first because rows are recycled; a row
                // last bound to a paid order would otherwise keep its after-service button. The
                // checks below then show only what this order's status allows. Each button also
                // gets a click listener so that its clicks reach the child-click handler, which
                // switches on the view id.
                holder.setText(R.id.title_text, item.getName())
                        .setText(R.id.price_text, String.format("成交价: ¥%s", item.getPrice()+""))
                        .setText(R.id.time_text, String.format("下单时间: %s", item.getCreateTime()))
                        .setImageUrl(R.id.order_img, R.drawable.img_goods, item.getImgUrl())
                        .setVisible(R.id.paid_label, false)
                        .setVisible(R.id.complete_label, false)
                        .setVisible(R.id.cancel_btn, false)
                        .setVisible(R.id.pay_btn, false)
                        .setVisible(R.id.logistic_btn, false)
                        .setVisible(R.id.service_btn, false)
                        .setVisible(R.id.after_service, false)
                        .setOnClickListener(R.id.cancel_btn, new OnItemChildClickListener())
                        .setOnClickListener(R.id.pay_btn, new OnItemChildClickListener())
                        .setOnClickListener(R.id.logistic_btn, new OnItemChildClickListener())
                        .setOnClickListener(R.id.service_btn, new OnItemChildClickListener())
                        .setOnClickListener(R.id.after_service, new OnItemChildClickListener())
                        ;
                if(TextUtils.isEmpty(mCurrentStatus)){
                    //如果是“所有”的话才显示
                    holder.setVisible(R.id.status_text, true);
                } else {
                    holder.setVisible(R.id.status_text, false);
                }
                // Kept apart from the chain below; a wait-for-pay order shows both cancel and pay.
                // A status matching none of the checks leaves every button hidden.
                if (item.isWaitForPay()) {
                    holder.setText(R.id.status_text, Constants.OrderStatus.WAIT_FOR_PAY_SHOWN);
                    holder.setVisible(R.id.cancel_btn, true);
                    holder.setVisible(R.id.pay_btn, true);

                }
                if(item.isTimeout()){
                    holder.setText(R.id.status_text, Constants.OrderStatus.TIMEOUT_SHOWN);
                } else if (item.isPaid()) {
                    holder.setText(R.id.status_text, Constants.OrderStatus.PAID_SHOWN);
                    holder.setVisible(R.id.after_service, true);
                    holder.setVisible(R.id.paid_label, true);
                } else if (item.isShipped()) {
                    holder.setText(R.id.status_text, Constants.OrderStatus.SHIPPED_SHOWN);
                    holder.setVisible(R.id.after_service, true);
                    holder.setVisible(R.id.logistic_btn, true);
                } else if (item.isComplete()) {
                    holder.setText(R.id.status_text, Constants.OrderStatus.COMPLETE_SHOWN);
                    holder.setVisible(R.id.complete_label, true);
                    holder.setVisible(R.id.logistic_btn, true);
                    holder.setVisible(R.id.after_service, true);
                }
            }
        };
        mAdapter.setOnRecyclerViewItemChildClickListener(new BaseQuickAdapter.OnRecyclerViewItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position comes from the click; a null item ends the handler before any
                // button is handled.
                OrderModel order = (OrderModel) adapter.getItem(position);
                if(order == null)return;
                switch (view.getId()){
                    case R.id.cancel_btn:
                        //删除前先弹框确认
                        showConfirm(position);
                        break;
                    case R.id.pay_btn:{
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.Keys.ORDER_INFO, order);
                        // Started with go rather than goForResult, so returning from this payment
                        // page does not reload the list; only the row-click path does.
                        go(OrderPayActivity.class, bundle);
                        }
                        break;
                    case R.id.logistic_btn: {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(Constants.Keys.ORDER_INFO, order);
                        go(LogisticsActivity.class, bundle);
                    }
                        break;
                    case R.id.after_service:
                    {
                        // Opens a fixed page in WebActivity with the customer-service title; it
                        // does not depend on the clicked order.
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.Keys.URL, "http://m.mall.example/Singlepage/aboutus");
                        bundle.putString(Constants.Keys.TITLE, "客服");
                        go(WebActivity.class, bundle);
                    }
                        break;
                    default:
                        break;
                }
            }
        });

        //列表的item点击
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                Bundle bundle = new Bundle();
                // Timed-out orders also open the payment page. CODE_DETAIL makes
                // onActivityResult reload the list.
                OrderModel item = mAdapter.getItem(position);
                bundle.putSerializable(Constants.Keys.ORDER_INFO, item);
                // Anything else, including paid, shipped and complete orders, opens the detail
                // page without a result.
                if(item.isWaitForPay() || item.isTimeout()){
                    //如果未支付,点击跳转到支付的页面
                    goForResult(OrderPayActivity.class, bundle, Constants.Codes.CODE_DETAIL);
                } else {
                    //否则跳转到详情的页面
                    go(OrderDetailActivity.class, bundle);
                }
            }
        });
        // Posting to the decor view runs after the first layout pass, so mStatusTab.getBottom() is
        // measured; the Handler post then defers the work one more turn. For example, a 1920 px
        // screen with the tab bottom at 250 gives an empty view 1920 − 250 − 100 = 1570 px tall
        // and full screen width.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        View view = LayoutInflater.from(OrderListActivity.this).inflate(R.layout.empty_order, null);
                        int height = UiHelper.getScreenHeight(OrderListActivity.this) - mStatusTab.getBottom() - 100;
                        view.setLayoutParams(new ViewGroup.LayoutParams(UiHelper.getScreenWidth(OrderListActivity.this), height));
                        mAdapter.setEmptyView(view);
                    }
                });
            }
        });
        mAdapter.openLoadAnimation(BaseQuickAdapter.SLIDEIN_BOTTOM);
        mAdapter.setOnLoadMoreListener(this);
        // The adapter calls onLoadMoreRequested when the list reaches its end.
        mAdapter.openLoadMore(PAGE_SIZE, true);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void getOrdersByStatus(String status) {
        showLoading();
        mCurrentStatus = status;
        // The payload records the offset and status at send time; onResp compares them with the
        // current fields.
        Payload.OrderListPayload body = new Payload.OrderListPayload(offset, PAGE_SIZE, status);
        ApiClient.getApis().orders(body).enqueue(new BaseCallback<BaseResp<List<OrderModel>>>() {
            @Override
            protected void onResp(Call<BaseResp<List<OrderModel>>> call, Response<BaseResp<List<OrderModel>>> response) {
                // An answer for another offset or tab was overtaken by a refresh or a tab switch.
                if (body.offset != offset || !TextUtils.equals(body.status, mCurrentStatus)) {
                    return;
                }
                // For example, if a load-more at offset 10 is in flight and a pull to refresh sets
                // offset to 0, the offset-10 answer arrives with 10 ≠ 0 and is dropped.
                BaseResp<List<OrderModel>> resp = response.body();
                if (resp == null){
                    showToast(R.string.text_resp_null);
                } else {
                    List<OrderModel> datalist = resp.datalist;
                    // A successful, non-empty page replaces the rows when offset is 0 and is
                    // appended otherwise; passing true lets the adapter keep asking for more.
                    if(resp.isSuccess() && datalist != null && datalist.size() != 0){
                        List<OrderModel> adapterData = mAdapter.getData();

                        int size = adapterData.size();
                        if(offset == 0){
                            //清除旧的数据
                            mSwipeRefreshLayout.setRefreshing(false);
                            adapterData.clear();
                            mAdapter.notifyItemRangeRemoved(0, size);   //size 要在清空之前记下，不能用清空后的 adapterData.size()
                        }
                        adapterData.addAll(datalist);
                        mAdapter.notifyDataChangedAfterLoadMore(true);
                    } else {
                        // An empty first page clears what an earlier load showed.
                        if (offset == 0 && resp.isSuccess()) {
                            mAdapter.clear();
                        }
                        mAdapter.notifyDataChangedAfterLoadMore(false);
                        mSwipeRefreshLayout.setRefreshing(false);
                        showEmpty();
                    }
                }
            }

            @Override
            protected void onFail(Call<BaseResp<List<OrderModel>>> call, Throwable t) {
                // Stops the refresh spinner and leaves the rows as they were.
                mSwipeRefreshLayout.setRefreshing(false);
                showToast(R.string.text_request_fail);
            }
        });
    }

    private void showEmpty(){

    }

    @Override
    protected boolean isBindEvents() {
        return false;
    }

    /**
     * Asks before cancelling; only the confirm button goes on to cancelOrder, and the negative
     * button just closes the dialog.
     */
    private void showConfirm(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认要删除该订单吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelOrder(position);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * The order's row, wherever it is by then, is removed only after the server reports success. A
     * failure or null body leaves the list unchanged.
     */
    private void cancelOrder(final int position) {
        // The order is read at confirm time, and its id is kept so the row can be found again
        // after the server answers.
        final OrderModel order = mAdapter.getItem(position);
        Payload.OrderAbortPayload body = new Payload.OrderAbortPayload(order.getOrderId());
        ApiClient.getApis().cancelOrder(body).enqueue(new BaseCallback<VoidResp>() {
            @Override
            protected void onResp(Call<VoidResp> call, Response<VoidResp> response) {
                VoidResp resp = response.body();
                if(resp == null || !resp.isSuccess()){
                    showToast("删除订单失败");
                } else {
                    showToast("删除订单成功");
                    // The row is matched by order id rather than by the saved position, since a
                    // reload or another removal while the request ran can move it. Only the first
                    // match is removed.
                    for (int i = 0; i < mAdapter.getData().size(); i++) {
                        if (mAdapter.getItem(i).getOrderId().equals(order.getOrderId())) {
                            mAdapter.remove(i);
                            break;
                        }
                    }
                }
            }

            @Override
            protected void onFail(Call<VoidResp> call, Throwable t) {
                showToast("删除订单失败");
            }
        });
    }

    @Override
    public void onRefresh() {
        offset = 0;
        getOrdersByStatus(mCurrentStatus);
    }

    @Override
    public void onLoadMoreRequested() {
        offset += PAGE_SIZE;
        getOrdersByStatus(mCurrentStatus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //从支付页面返回之后，重新获取数据
        if(requestCode == Constants.Codes.CODE_DETAIL){  //去支付了
            offset = 0;
            getOrdersByStatus(mCurrentStatus);
        }
    }
}
