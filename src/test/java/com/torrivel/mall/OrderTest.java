/*
 * Covers ordering and paying, the order list, order detail and logistics. The stub server's state
 * is set up through ApiClient calls and through MallServer helpers that pay, ship, complete or age
 * orders directly. Each test builds screens from intents: lastStarted drains the app-wide list of
 * started activities to find the newest one, and results go back through receiveResult. Clicks go
 * through click, which idles the main looper after each one. The payment SDK classes expose test
 * hooks: a static flag switches PayTask's paid answer, and WXAPIFactory keeps the last PayReq for
 * inspection.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torrivel.base.adapter.BaseQuickAdapter;
import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.model.AddressModel;
import com.torrivel.mall.data.model.CouponModel;
import com.torrivel.mall.order.LogisticsActivity;
import com.torrivel.mall.order.OrderDetailActivity;
import com.torrivel.mall.order.OrderListActivity;
import com.torrivel.mall.order.OrderModel;
import com.torrivel.mall.order.OrderPayActivity;

import mallserver.MallServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static com.torrivel.mall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ordering and paying, the order list, order detail and logistics. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void orderAProductPickAddressAndCouponThenPay() throws IOException {
        TestSupport.signIn();
        addAddress(0);
        Activity product = start(ProductDetailActivity.class, new Intent().putExtra(Constants.Keys.ID, 1));
        click(product.findViewById(R.id.btn_order));
        // Placing the order finishes the product screen and starts the pay screen with the
        // OrderModel under ORDER_INFO.
        waitUntil("order placed", product::isFinishing);
        Intent payIntent = lastStarted(product);
        OrderModel order = (OrderModel) payIntent.getSerializableExtra(Constants.Keys.ORDER_INFO);
        Activity pay = start(OrderPayActivity.class, payIntent);
        assertEquals("原矿紫泥西施壶", text(pay, R.id.order_prod_title));
        assertEquals("金额：￥380.0", text(pay, R.id.order_prod_price));
        assertEquals("订单编号：" + order.orderId, text(pay, R.id.order_no));
        assertEquals("下单时间：" + order.createTime, text(pay, R.id.order_time));
        click(pay.findViewById(R.id.btn_go_pay));
        // Paying with no address only shows a toast.
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());
        // An address the server refuses to bind is not taken.
        click(pay.findViewById(R.id.set_address));
        AddressModel gone = new AddressModel();
        // An id of -1 matches no address on the server, so binding it is refused.
        gone.id = -1;
        shadowOf(pay).receiveResult(lastStarted(pay), Activity.RESULT_OK, new Intent().putExtra(Constants.Keys.ADDRESS, gone));
        waitUntil("refused", () -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(pay.findViewById(R.id.btn_go_pay));
        assertEquals("请选择收货地址！", ShadowToast.getTextOfLatestToast());

        // Address picked from the list, stored on the order at the server.
        click(pay.findViewById(R.id.set_address));
        // An amount of 0 takes row 0, the only address.
        Activity addresses = pick(pay, AddressListActivity.class, R.id.address_list, 0);
        waitUntil("address shown", () -> text(pay, R.id.address_user).startsWith("王五"));
        assertEquals("浙江省杭州市西湖区文三路1号", text(pay, R.id.address_info));
        // Read back from the server, this shows the pick bound the address to the order.
        assertEquals("王五", ApiClient.getApis().orderDetail(new Payload.OrderDetailPayload(order.orderId))
                .execute().body().data.address.getReceiver());

        // The 50 coupon (new users hold 50, 10 and 200; 380 can take the first two).
        click(pay.findViewById(R.id.coupon_btn));
        // Walks the coupon rows until one has amount 50, then taps it.
        pick(pay, CouponListActivity.class, R.id.coupon_list_view, 50);
        assertEquals("¥50", text(pay, R.id.coupon_value_text));
        // 380.0 less the 50 coupon gives 330.0.
        assertEquals("¥330.0", text(pay, R.id.prod_price));

        View alipay = pay.findViewById(R.id.alipay_btn);
        View wechat = pay.findViewById(R.id.wechat_btn);
        View goPay = pay.findViewById(R.id.btn_go_pay);
        // The chosen pay method's button is disabled and the other enabled, so the pair acts as a
        // toggle.
        click(wechat);
        assertTrue(alipay.isEnabled() && !wechat.isEnabled());
        click(alipay);
        assertTrue(!alipay.isEnabled() && wechat.isEnabled());
        // Alipay answers unpaid: the failure shows and the button works again before its 5 s.
        click(goPay);
        // The pay button stays disabled while a payment is under way.
        assertFalse(goPay.isEnabled());
        waitUntil("pay failed", () -> {
            // Each check runs 10 ms of main-looper time, so the pay result posted to the main
            // thread can run.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            return "支付失败".equals(ShadowToast.getTextOfLatestToast());
        });
        assertTrue(goPay.isEnabled());

        // Makes PayTask answer paid; reset in finally so later tests get the unpaid answer again.
        PayTask.setPaidForTest(true);
        try {
            click(goPay);
            waitUntil("paid", () -> {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                return pay.isFinishing();
            });
        } finally {
            PayTask.setPaidForTest(false);
        }
        // Once paid, the pay screen finishes and starts order detail for the same order.
        Intent next = lastStarted(pay);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.orderId, ((OrderModel) next.getSerializableExtra(Constants.Keys.ORDER_INFO)).orderId);
    }

    @Test
    public void weChatPayHandsTheOrdersParametersToTheSdkAndPaysNothing() throws IOException {
        TestSupport.signIn();
        addAddress(1);
        String id = newOrder(1);
        Activity pay = start(OrderPayActivity.class, new Intent().putExtra(Constants.Keys.ORDER_INFO, orders("").get(0)));
        click(pay.findViewById(R.id.wechat_btn));
        // Cleared so that the wait below sees only this payment's request.
        WXAPIFactory.lastRequest = null;
        click(pay.findViewById(R.id.btn_go_pay));
        waitUntil("request sent", () -> WXAPIFactory.lastRequest != null);
        PayReq req = WXAPIFactory.lastRequest;
        assertEquals("YOUR_WECHAT_APP_ID 1900000109 Sign=WXPay", req.appId + " " + req.partnerId + " " + req.packageValue);
        // prepayId is wx, then the order id, then the first six characters of the nonce.
        assertEquals("wx" + id + req.nonceStr.substring(0, 6), req.prepayId);
        // The sign must be 32 uppercase hex digits.
        assertTrue(req.sign.matches("[0-9A-F]{32}"));
        // timeStamp is in seconds and must fall within a minute of now.
        assertTrue(Math.abs(Long.parseLong(req.timeStamp) - System.currentTimeMillis() / 1000) < 60);
        // Sending the request alone pays nothing: the order is still waitforpay.
        assertEquals(id, orders("waitforpay").get(0).orderId);
    }

    @Test
    public void orderListPagesFiltersAndActsOnRows() throws IOException {
        TestSupport.signIn();
        List<String> ids = new ArrayList<>();
        // Twelve orders fill page 1 with 10 and page 2 with 2.
        for (int i = 0; i < 12; i++) {
            ids.add(newOrder(1));
        }
        MallServer.payOrder(ids.get(0), null, "0");
        // Orders 1 and 2 are paid and shipped, and order 2 is then completed.
        for (int i = 1; i < 3; i++) {
            MallServer.payOrder(ids.get(i), null, "0");
            MallServer.shipOrder(ids.get(i));
        }
        MallServer.completeOrder(ids.get(2));
        // Aging the newest order is what makes its row show as timed out.
        MallServer.ageOrder(ids.get(11), 10);

        OrderListActivity activity = start(OrderListActivity.class, new Intent());
        RecyclerView list = activity.findViewById(R.id.list_view);
        BaseQuickAdapter<OrderModel> adapter = (BaseQuickAdapter<OrderModel>) list.getAdapter();
        waitUntil("page 1", () -> adapter.getData().size() == 10);
        // The newest order timed out: its row opens the pay screen, which cannot pay.
        View timedOut = row(list);
        assertEquals("已超时", ((TextView) timedOut.findViewById(R.id.status_text)).getText().toString());
        click(timedOut);
        Intent payIntent = lastStarted(activity);
        Activity pay = start(OrderPayActivity.class, payIntent);
        assertEquals("订单超时！", text(pay, R.id.tips));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.btn_connot_pay).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.btn_go_pay).getVisibility());

        // Scrolling to the last of the ten rows loads page 2, bringing the list to 12.
        list.scrollToPosition(9);
        waitUntil("page 2", () -> adapter.getData().size() == 12);
        // Back from the pay screen the list reloads from page 1, not the last page again.
        // The list's size at each redraw from here on: scrolled to the end, the reloaded list may
        // ask for page 2 again before the test looks.
        List<Integer> sizes = new ArrayList<>();
        // onChanged fires on each full data change, so sizes records the list length at every
        // reload.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                sizes.add(adapter.getData().size());
            }
        });
        shadowOf(activity).receiveResult(payIntent, Activity.RESULT_CANCELED, null);
        waitUntil("reloaded", () -> !sizes.isEmpty());
        // The first change after returning from the pay screen is page 1's ten rows.
        assertEquals(10, (int) sizes.get(0));
        waitUntil("page 2 again", () -> adapter.getData().size() == 12);
        // A thirteenth order, for product 2, becomes the newest and tops the list after the
        // refresh.
        newOrder(2);
        activity.onRefresh();
        waitUntil("refreshed", () -> adapter.getData().size() == 13 && adapter.getItem(0).name.equals("底槽清石瓢壶"));

        // Tab 2 holds only order 0, which is paid but not shipped; its row opens order detail.
        tab(activity, 2, adapter, ids.get(0));
        click(row(list));
        assertEquals(OrderDetailActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
        // Tab 4 holds only the completed order 2, and tab 3 only the shipped order 1.
        tab(activity, 4, adapter, ids.get(2));
        tab(activity, 3, adapter, ids.get(1));
        click(row(list).findViewById(R.id.logistic_btn));
        assertEquals(LogisticsActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
        // After-sale service starts a web screen with a fixed URL extra.
        click(row(list).findViewById(R.id.after_service));
        assertEquals("http://m.mall.example/Singlepage/aboutus", lastStarted(activity).getStringExtra(Constants.Keys.URL));
        // Refreshed when the tab has no orders left, the list empties.
        MallServer.completeOrder(ids.get(1));
        // Completing order 1 leaves tab 3 empty, so the refresh must clear its old row.
        activity.onRefresh();
        waitUntil("emptied", () -> adapter.getData().isEmpty());

        // Tab 1 only needs to be non-empty; its first row offers pay and cancel.
        tab(activity, 1, adapter, null);
        click(row(list).findViewById(R.id.pay_btn));
        assertEquals(OrderPayActivity.class.getName(), lastStarted(activity).getComponent().getClassName());
        click(row(list).findViewById(R.id.cancel_btn));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认要删除该订单吗？", ((TextView) confirm.findViewById(android.R.id.message)).getText());
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // After the cancel, the row count of 8 matches the server's waitforpay count.
        waitUntil("cancelled", () -> adapter.getData().size() == 8);
        assertEquals("删除订单成功", ShadowToast.getTextOfLatestToast());
        assertEquals(8, orders("waitforpay").size());
    }

    @Test
    public void detailShowsTheOrderThenTheServerDetails() throws IOException {
        TestSupport.signIn();
        addAddress(1);
        String id = newOrder(1);
        // Paid by Alipay, which the detail screen shows as 支付方式: 支付宝.
        MallServer.payOrder(id, "alipay", "1");
        Intent intent = new Intent().putExtra(Constants.Keys.ORDER_INFO, orders("paid").get(0));
        Activity detail = start(OrderDetailActivity.class, intent);
        assertEquals("原矿紫泥西施壶", text(detail, R.id.order_prod_title));
        assertEquals("订单编号: " + id, text(detail, R.id.order_no));
        assertEquals("成交价: ¥380.0", text(detail, R.id.order_prod_price));
        // Title, number, price and time come from the OrderModel passed in; the other fields wait
        // for the server's detail.
        assertFalse(text(detail, R.id.order_time).isEmpty());
        // 330.00 is the 380.0 price less the 50 of the 新人礼券 coupon shown below.
        waitUntil("detail", () -> text(detail, R.id.paid_text).equals("实际支付: ¥330.00"));
        assertEquals("王五", text(detail, R.id.name_text));
        assertEquals("浙江省杭州市西湖区 文三路1号", text(detail, R.id.address_text));
        assertEquals("新人礼券", text(detail, R.id.coupon_name_text));
        assertEquals("支付方式: 支付宝", text(detail, R.id.type_text));
        // Paid but not yet shipped, so there is no logistics button.
        assertEquals(View.GONE, detail.findViewById(R.id.logistic_btn).getVisibility());
        click(detail.findViewById(R.id.service_btn));
        assertEquals("http://m.shop.example/Singlepage/aboutus", lastStarted(detail).getStringExtra(Constants.Keys.URL));

        MallServer.shipOrder(id);
        // The same intent after shipping: the button appears once the server detail arrives.
        Activity shipped = start(OrderDetailActivity.class, intent);
        View logistic = shipped.findViewById(R.id.logistic_btn);
        waitUntil("logistics button", () -> logistic.getVisibility() == View.VISIBLE);
        click(logistic);
        assertEquals(LogisticsActivity.class.getName(), lastStarted(shipped).getComponent().getClassName());
    }

    @Test
    public void logisticsShowsCarrierAndStepsOrTheNoneText() throws IOException {
        TestSupport.signIn();
        addAddress(1);
        String id = newOrder(1);
        MallServer.payOrder(id, null, "0");
        MallServer.shipOrder(id);
        MallServer.completeOrder(id);
        Activity activity = start(LogisticsActivity.class, new Intent().putExtra(Constants.Keys.ORDER_INFO, orders("").get(0)));
        ListView steps = activity.findViewById(R.id.list_view);
        waitUntil("steps", () -> steps.getAdapter() != null);
        // Three lines: the carrier, a waybill number of SF followed by ten digits, and the phone
        // number.
        assertTrue(text(activity, R.id.info_text).matches("物流公司: 顺丰速运\n运单编号: SF\\d{10}\n官方电话: 95338"));
        assertEquals(View.GONE, activity.findViewById(R.id.none_text).getVisibility());
        // A ListView makes no rows without layout, so populateItems creates them.
        shadowOf(steps).populateItems();
        assertEquals(4, steps.getChildCount());
        assertTrue(((TextView) steps.getChildAt(0).findViewById(R.id.info_text)).getText().toString().startsWith("快件已签收"));
        // Lines above (0) and below (2) the dot: none above the top row, none below the bottom row.
        assertEquals("4 0 0 0", line(steps, 0, 0) + " " + line(steps, 0, 2) + " " + line(steps, 1, 0) + " " + line(steps, 1, 2));
        // The last row, row 3, shows its upper line and hides the lower one.
        assertEquals("0 4", line(steps, 3, 0) + " " + line(steps, 3, 2));

        String unshipped = newOrder(1);
        MallServer.payOrder(unshipped, null, "0");
        Activity none = start(LogisticsActivity.class, new Intent().putExtra(Constants.Keys.ORDER_INFO, orders("paid").get(0)));
        // Any toast marks the arrival of the server's answer for an order with no shipment.
        waitUntil("answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.VISIBLE, none.findViewById(R.id.none_text).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.list_view).getVisibility());
    }

    private static void addAddress(int primary) throws IOException {
        Payload.AddressPayload p = new Payload.AddressPayload(Acts.ADDRESS_ADD);
        p.receiver = "王五";
        p.phone = "13900000000";
        p.state = "浙江省";
        p.city = "杭州市";
        p.region = "西湖区";
        p.address = "文三路1号";
        p.primary = primary;
        assertTrue(ApiClient.getApis().address(p).execute().body().isSuccess());
    }

    private static String newOrder(int productId) throws IOException {
        return ApiClient.getApis().order(new Payload.OrderPayload(productId)).execute().body().data.orderId;
    }

    /** The user's orders as the server lists them, newest first. */
    private static List<OrderModel> orders(String status) throws IOException {
        // Callers pass an empty status when any status will do.
        return ApiClient.getApis().orders(new Payload.OrderListPayload(0, 100, status)).execute().body().datalist;
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the picker the screen started, taps the row (a coupon: its amount) and returns the result. */
    private static Activity pick(Activity caller, Class<? extends Activity> type, int listId, int amount) {
        Intent request = lastStarted(caller);
        Activity picker = start(type, request);
        ListView list = picker.findViewById(listId);
        waitUntil("rows", () -> list.getCount() > 0);
        int row = 0;
        // With amount 0 the loop is skipped and row 0 is taken; otherwise rows are read as
        // CouponModel until the amount matches.
        while (amount > 0 && ((CouponModel) list.getItemAtPosition(row)).getCoupon_amount() != amount) {
            row++;
        }
        list.performItemClick(null, row, row);
        // Hands the picker's result back as if the picker had returned to the caller.
        shadowOf(caller).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    /** Selects a status tab; with an order id, waits until that order is its only row. */
    private static void tab(Activity activity, int index, BaseQuickAdapter<OrderModel> adapter, String only) {
        TabLayout.Tab tab = ((TabLayout) activity.findViewById(R.id.status_tab)).getTabAt(index);
        tab.select();
        // Without an id, any non-empty list will do; with one, exactly that order must be the only
        // row.
        waitUntil("tab " + index, () -> !adapter.getData().isEmpty()
                && (only == null || adapter.getData().size() == 1 && adapter.getItem(0).orderId.equals(only)));
        for (OrderModel o : adapter.getData()) {
            // Every row's status must equal the tab's tag.
            assertEquals(tab.getTag(), o.status);
        }
    }

    /** The first row, once laid out. */
    private static View row(RecyclerView list) {
        // Also waits out pending adapter updates, so position 0's view belongs to the current
        // data.
        waitUntil("row", () -> !list.hasPendingAdapterUpdates() && list.findViewHolderForAdapterPosition(0) != null);
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static int line(ListView steps, int row, int index) {
        // A row's first child is a group whose children 0 and 2 are the lines above and below the
        // dot.
        return ((ViewGroup) ((ViewGroup) steps.getChildAt(row)).getChildAt(0)).getChildAt(index).getVisibility();
    }

    /** Clicks and runs the main looper, which lets ButterKnife take the next click. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The last activity started (Robolectric keeps one list for the whole app). */
    private static Intent lastStarted(Activity activity) {
        ShadowActivity.IntentForResult last = null;
        // Drains every recorded start and keeps the last, since one list serves all activities.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            last = i;
        }
        return last.intent;
    }
}
