/*
 * Drives the address and coupon screens with Robolectric against the stub API server, signed in
 * before each test. Screens are built one at a time. A click records an intent on the caller's
 * shadow, the test builds the next activity from that intent, and results are handed back with
 * receiveResult because separately built activities are not linked. Server state is read and
 * changed straight through ApiClient calls, which seed addresses and delete one behind an open
 * screen. swipe and swipeDelete synthesize touch gestures on ListView rows to open a row's swipe
 * menu and confirm its delete.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.api.Payload;
import com.torrivel.mall.data.model.AddressModel;
import com.torrivel.mall.data.model.CouponModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static com.torrivel.mall.TestSupport.visibleTexts;
import static com.torrivel.mall.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

/** Coupons, the address list and adding or editing an address. */
@RunWith(RobolectricTestRunner.class)
public class AddressCouponTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // Every test here works on the signed-in user's addresses and coupons, so sign-in happens
        // on each test after the server is obtained.
        TestSupport.signIn();
    }

    @Test
    public void addAnAddressThroughTheAreaPickerThenEditIt() throws Exception {
        // fromMenu(2) gives the intent fired by the start screen's third menu entry. The test
        // expects no addresses yet, hence the wait for the empty image.
        AddressListActivity list = buildActivity(AddressListActivity.class, fromMenu(2)).setup().get();
        waitUntil("empty list", () -> list.findViewById(R.id.none_img).isShown());
        list.findViewById(R.id.add_btn).performClick();
        AddressDetailActivity detail = buildActivity(AddressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        type(detail, R.id.name_text, "李四");
        type(detail, R.id.receive_phone, "13700000001");
        type(detail, R.id.street_text, "天河路1号");
        // Name, phone and street alone leave save disabled; it turns on only once an area is set
        // below.
        assertFalse(menu.findItem(R.id.action_btn).isEnabled());

        // The area field walks province, city and district.
        detail.findViewById(R.id.receive_area).performClick();
        // The same for-result intent is used both to build the picker and to route its result
        // back.
        Intent area = shadowOf(detail).getNextStartedActivityForResult().intent;
        ActivityController<AreaSelectorActivity> picker = buildActivity(AreaSelectorActivity.class, area).setup();
        TestSupport.pickArea(picker.get(), "四川省", "成都市", "武侯区");
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and data are delivered to the detail screen by hand.
        shadowOf(detail).receiveResult(area, shadowOf(picker.get()).getResultCode(),
                shadowOf(picker.get()).getResultIntent());
        // The picker is taken through the rest of its lifecycle so it does not stay resumed beside
        // the detail screen.
        picker.pause().stop().destroy();
        // The area field joins the three picked names with spaces, while the list row below joins
        // them with no separator before the street.
        assertEquals("四川省 成都市 武侯区", ((TextView) detail.findViewById(R.id.receive_area)).getText().toString());
        assertTrue(menu.findItem(R.id.action_btn).isEnabled());
        // This toggle marks the new address as default, which is why the row then shows 默认地址.
        detail.findViewById(R.id.default_judge_uncheck).performClick();
        // Save goes to the server, and the list still alive underneath reloads to one row.
        menu.performIdentifierAction(R.id.action_btn, 0);
        ListView rows = list.findViewById(R.id.address_list);
        waitUntil("list reload", () -> rows.getChildCount() == 1);
        // Each row also holds its swipe menu, beyond the right edge.
        assertEquals(Arrays.asList("李四", "13700000001", "四川省成都市武侯区天河路1号", "默认地址", "编辑", "删除"),
                visibleTexts(rows.getChildAt(0)));
        // Runs main-looper tasks posted up to one second ahead, so the detail screen's delayed
        // finish after a successful save can happen.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(detail.isFinishing());

        // Edit: back from the province list cancels and keeps the area; the new street is saved.
        rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
        AddressDetailActivity edit = buildActivity(AddressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.receive_area).performClick();
        area = shadowOf(edit).getNextStartedActivityForResult().intent;
        picker = buildActivity(AreaSelectorActivity.class, area).setup();
        // A key other than back must leave the picker open.
        picker.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(picker.get().isFinishing());
        picker.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(picker.get().isFinishing());
        assertEquals(RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
        picker.pause().stop().destroy();
        // A cancel with no data must keep the loaded area, as the server check below confirms.
        shadowOf(edit).receiveResult(area, RESULT_CANCELED, null);
        type(edit, R.id.street_text, "天河路2号");
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_btn, 0);
        waitUntil("edited row", () -> visibleTexts(rows.getChildAt(0)).contains("四川省成都市武侯区天河路2号"));
        // The server keeps province, city, district and street in separate fields; joined, they
        // give exactly the row text.
        AddressModel held = serverAddresses().get(0);
        assertEquals("四川省成都市武侯区天河路2号", held.getState() + held.getCity() + held.getRegion() + held.getAddress());

        // Deleted meanwhile: the refused save keeps the screen open.
        rows.getChildAt(0).findViewById(R.id.edit_btn).performClick();
        AddressDetailActivity gone = buildActivity(AddressDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Deletes the address through the API while its edit screen is open, so the following save
        // refers to an id that no longer exists.
        ApiClient.getApis().deleteAddress(new Payload.IdPayload(Acts.ADDRESS_DELETE, held.getId())).execute();
        type(gone, R.id.street_text, "天河路3号");
        ((Toolbar) gone.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_btn, 0);
        waitUntil("refused", () -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The same one-second idle as after the first save, here showing that no delayed finish
        // was scheduled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(gone.isFinishing());
    }

    @Test
    public void setDefaultPickAndSwipeDeleteAddresses() throws Exception {
        // Seeds two addresses through the API: the first with primary 1, the second with primary
        // 0.
        addAddress("张一", 1);
        addAddress("张二", 0);
        AddressListActivity list = buildActivity(AddressListActivity.class, fromMenu(2)).setup().get();
        ListView rows = list.findViewById(R.id.address_list);
        waitUntil("two rows", () -> rows.getChildCount() == 2);
        // Makes the second row default; the first row then offers 设为默认 instead.
        rows.getChildAt(1).findViewById(R.id.default_btn).performClick();
        waitUntil("new default", () -> visibleTexts(rows.getChildAt(1)).contains("默认地址"));
        assertTrue(visibleTexts(rows.getChildAt(0)).contains("设为默认"));
        // The first address on the server, seeded as default, has lost the flag.
        assertEquals(0, serverAddresses().get(0).primary);

        // Opened for result as the pay screen opens it, a row tap returns that address.
        AddressListActivity.startForResult(list, 1);
        AddressListActivity picker = buildActivity(AddressListActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ListView pickRows = picker.findViewById(R.id.address_list);
        waitUntil("pick rows", () -> pickRows.getChildCount() == 2);
        // Tapping row 1 ends the picker with RESULT_OK and the whole AddressModel serialized under
        // Constants.Keys.ADDRESS.
        pickRows.performItemClick(pickRows.getChildAt(1), 1, 1);
        assertEquals(RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("张二",
                ((AddressModel) shadowOf(picker).getResultIntent().getSerializableExtra(Constants.Keys.ADDRESS)).receiver);

        // Row 0 both times: after the first delete, the former second row becomes row 0.
        swipeDelete(rows, 0);
        waitUntil("one left", () -> rows.getCount() == 1);
        assertEquals(1, serverAddresses().size());
        swipeDelete(rows, 0);
        waitUntil("empty image", () -> list.findViewById(R.id.none_img).isShown());
        assertEquals(0, rows.getCount());
        assertTrue(serverAddresses().isEmpty());

        // An HTTP error answer has no body: the list shows the empty image.
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        down.createContext("/", ex -> {
            ex.sendResponseHeaders(502, -1);
            ex.close();
        });
        down.start();
        TestSupport.pointApiAt("http://127.0.0.1:" + down.getAddress().getPort() + "/");
        try {
            // Built without an intent, this list loads from the failing server.
            AddressListActivity failed = buildActivity(AddressListActivity.class).setup().get();
            waitUntil("empty image", () -> failed.findViewById(R.id.none_img).isShown());
        } finally {
            // Restored in finally, so later tests reach the stub server even if the wait fails.
            TestSupport.pointApiAt(TestSupport.server().url());
            down.stop(0);
        }
    }

    /**
     * The tall screen lets all five coupon rows exist as child views, which the child-count wait
     * and the getChildAt calls depend on.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void listCouponsHideTheIntroDeleteOneAndPickOne() throws Exception {
        CouponListActivity coupons = buildActivity(CouponListActivity.class, fromMenu(1)).setup().get();
        ListView rows = coupons.findViewById(R.id.coupon_list_view);
        waitUntil("five coupons", () -> rows.getChildCount() == 5);
        // Rebuilds the validity text the first row shows: from one day before now to 30 days
        // after, each end formatted as yyyy.MM.dd.
        SimpleDateFormat f = new SimpleDateFormat("yyyy.MM.dd");
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        assertEquals(Arrays.asList("¥", "50", "新人礼券", "满300元使用",
                "使用期限: " + f.format(now - day) + "-" + f.format(now + 30 * day), "删除"),
                visibleTexts(rows.getChildAt(0)));
        // Rows 0 to 2 carry no label. Row 3 shows the expired image and row 4 the used one.
        assertFalse(rows.getChildAt(0).findViewById(R.id.label_img).isShown());
        for (int i = 3; i < 5; i++) {
            ImageView label = rows.getChildAt(i).findViewById(R.id.label_img);
            assertTrue(label.isShown());
            assertEquals(i == 3 ? R.drawable.img_expired : R.drawable.img_used,
                    shadowOf(label.getDrawable()).getCreatedFromResId());
        }
        coupons.findViewById(R.id.intro_img).performClick();
        assertFalse(coupons.findViewById(R.id.intro_img).isShown());

        // Deletes the used coupon in row 4, after which the server lists four coupons.
        swipeDelete(rows, 4);
        waitUntil("deleted", () -> rows.getCount() == 4);
        assertEquals(4, ApiClient.getApis().coupons(new Payload.CouponListPayload(null)).execute()
                .body().datalist.size());

        // Opened for a result with a price: only usable coupons, no swipe, a tap picks.
        CouponListActivity.start(coupons, "1000.0", 0);
        ShadowActivity.IntentForResult forResult = shadowOf(coupons).getNextStartedActivityForResult();
        assertEquals(Constants.Codes.CODE_COUPON, forResult.requestCode);
        Intent intent = forResult.intent;
        CouponListActivity picker = buildActivity(CouponListActivity.class, intent).setup().get();
        ListView pickRows = picker.findViewById(R.id.coupon_list_view);
        // For a 1000.0 price, only two of the four remaining coupons are listed.
        waitUntil("usable coupons", () -> pickRows.getChildCount() == 2);
        // The gesture that opens a swipe menu in the plain list leaves this row unscrolled in pick
        // mode.
        swipe(pickRows, 1, pickRows.getWidth() - 5, pickRows.getWidth() - 60, 5);
        assertEquals(0, pickRows.getChildAt(1).getScrollX());
        pickRows.performItemClick(pickRows.getChildAt(1), 1, 1);
        CouponModel picked = (CouponModel) shadowOf(picker).getResultIntent().getSerializableExtra(Constants.Keys.COUPON);
        assertEquals("无门槛礼券", picked.getShowName());
    }

    /** Taps a side menu entry of the start screen (signed in); returns the intent it starts. */
    private static Intent fromMenu(int position) {
        MainActivity main = buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.menu_item_list)).performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Swipes a row left, taps the revealed 删除 and confirms 确认删除？. */
    private static void swipeDelete(ListView rows, int i) {
        // First gesture: down 5 px inside the right edge, a move 55 px left, then up at x 5, which
        // opens the row's menu.
        swipe(rows, i, rows.getWidth() - 5, rows.getWidth() - 60, 5);
        // Second gesture: down and up at the same point near the right edge, a tap on the revealed
        // 删除.
        swipe(rows, i, rows.getWidth() - 5, rows.getWidth() - 5);
        // The confirmation dialog shows only after the main looper runs.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认删除？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A touch gesture across row i: down at the first x, moves, up at the last. */
    private static void swipe(ListView rows, int i, float... xs) {
        View row = rows.getChildAt(i);
        // The action depends on position. For xs {w-5, w-60, 5} the events are DOWN, MOVE, UP; two
        // values give DOWN then UP; a single value sends only DOWN.
        for (int k = 0; k < xs.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN
                    : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long t = SystemClock.uptimeMillis();
            // y is the row's vertical middle in list coordinates, so the list routes the event to
            // row i.
            MotionEvent event = MotionEvent.obtain(t, t, action, xs[k], row.getTop() + row.getHeight() / 2f, 0);
            rows.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Seeds an address through the API with fixed phone and place fields; only receiver and
     * primary vary.
     */
    private static void addAddress(String receiver, int primary) throws Exception {
        Payload.AddressPayload p = new Payload.AddressPayload(Acts.ADDRESS_ADD);
        p.receiver = receiver;
        p.phone = "13700000002";
        p.state = p.city = "北京市";
        p.region = "东城区";
        p.address = "长安街1号";
        p.primary = primary;
        ApiClient.getApis().address(p).execute();
    }

    private static List<AddressModel> serverAddresses() throws Exception {
        return ApiClient.getApis().addressList(new Payload(Acts.ADDRESS_LIST)).execute().body().datalist;
    }
}
