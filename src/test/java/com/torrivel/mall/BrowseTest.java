/*
 * Exercises the product grid on the start screen and the screens reached from it, while signed
 * out. setUp builds MainActivity for each test and waits for the grid's first page of ten
 * products. The pick helper opens the category or price popup, which lives in its own window, and
 * taps an entry by its text. Failures and slow answers are staged by pointing the API at a closed
 * port or by holding a request, and then switching back. Each later screen is built from the
 * intent the previous one started, after checking that it targets the expected class.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivel.base.adapter.BaseQuickAdapter;
import com.torrivel.mall.data.api.Acts;
import com.torrivel.mall.data.api.ApiClient;
import com.torrivel.mall.data.model.ProductListModel;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product grid, its filters, product detail and gallery, and ordering while signed out. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    /**
     * Set in setUp and shared by the tests and helpers: the start screen, its grid and the grid's
     * adapter.
     */
    private MainActivity mMain;
    private RecyclerView mGrid;
    private BaseQuickAdapter<ProductListModel> mAdapter;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        TestSupport.server();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mGrid = mMain.findViewById(R.id.mall_grid);
        mAdapter = (BaseQuickAdapter<ProductListModel>) mGrid.getAdapter();
        // Each test starts from page 1 with its ten products loaded.
        TestSupport.waitUntil("page 1", () -> mAdapter.getData().size() == 10);
    }

    @Test
    public void gridLoadsMorePagesRefreshesAndShowsEmpty() throws IOException {
        // A load-more that fails asks for the same page again.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        TestSupport.pointApiAt("http://127.0.0.1:" + closed.getLocalPort() + "/");
        scrollToEnd();
        // The failing request must have gone out before the address is switched back, or it would
        // reach the working server.
        TestSupport.waitUntil("load-more sent", () -> ReflectionHelpers.getStaticField(ApiClient.class, "apis") != null);
        TestSupport.pointApiAt(TestSupport.server().url());
        // The retried page 2 from the restored server brings the data to 10 + 10 = 20.
        TestSupport.waitUntil("page 2", () -> mAdapter.getData().size() == 20);
        assertEquals("原矿紫泥西施壶", mAdapter.getItem(0).name);
        assertEquals("霁蓝釉茶叶罐", mAdapter.getItem(19).name);
        // Page 3 comes back empty: load-more closes and its footer row goes.
        scrollToEnd();
        // getItemCount also counts the footer row, so a count equal to the 20 data items means the
        // footer is gone.
        TestSupport.waitUntil("load-more closed", () -> mAdapter.getItemCount() == 20);
        SwipeRefreshLayout swipe = mMain.findViewById(R.id.swipe_refresh_layout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        TestSupport.waitUntil("page 1 again", () -> mAdapter.getData().size() == 10);
        pick(R.id.category_btn, "瓷器");
        pick(R.id.price_btn, "20000-50000");
        View empty = mMain.findViewById(R.id.empty_mall);
        TestSupport.waitUntil("empty view", () -> empty.getVisibility() == View.VISIBLE);
        // The empty state swaps visibility: the grid goes to GONE while the empty view shows.
        assertEquals(View.GONE, mGrid.getVisibility());
        assertTrue(TestSupport.visibleTexts(empty).contains("暂无商品"));

        // An answer that comes after the grid's view is gone is dropped.
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        FragmentManager fm = mMain.getSupportFragmentManager();
        // Removing the fragment right after the refresh starts destroys the grid's view before the
        // answer arrives. The 300 ms idle lets the answer come, and no assertion follows.
        fm.beginTransaction().remove(fm.findFragmentById(R.id.content_fragment)).commitNow();
        TestSupport.idleFor(300);
    }

    @Test
    public void categoryThenPriceFilterTheGrid() throws IOException {
        // A load-more still running when the category changes adds nothing to the new list.
        TestSupport.HeldApi held = TestSupport.holdFirst(Acts.PRODUCT_LIST);
        scrollToEnd();
        TestSupport.waitUntil("load-more held", held::holding);
        // Choosing 书画 starts a new list while the held load-more is still open.
        assertEquals(Arrays.asList("全部", "紫砂壶", "书画", "瓷器"), pick(R.id.category_btn, "书画"));
        TestSupport.waitUntil("category 2", () -> mAdapter.getData().size() == 4);
        held.release();
        // After release the held page has time to arrive; the names check below shows it was not
        // appended.
        TestSupport.idleFor(300);
        assertEquals(Arrays.asList("溪山清远图立轴", "花鸟小品斗方", "行书七言对联", "工笔牡丹横幅"), names());
        assertEquals(Arrays.asList("全部", "0-1000", "1000-5000", "5000-20000"), pick(R.id.price_btn, "1000-5000"));
        // Of the four 书画 products, one falls in 1000-5000.
        TestSupport.waitUntil("range", () -> mAdapter.getData().size() == 1);
        assertEquals(Arrays.asList("行书七言对联"), names());
        // A new category resets the price to 全部: all four of 瓷器, not the two in 1000-5000.
        pick(R.id.category_btn, "瓷器");
        TestSupport.waitUntil("category 3", () -> mAdapter.getData().size() == 4);
    }

    @Test
    public void detailShowsProductMasterIntroAndGallery() {
        TestSupport.waitUntil("a row laid out", () -> mGrid.getChildCount() > 0);
        // Tapping the first grid row starts product detail for that item.
        mGrid.getChildAt(0).performClick();
        ProductDetailActivity detail = start(ProductDetailActivity.class, mMain);
        TextView name = detail.findViewById(R.id.prod_name);
        TestSupport.waitUntil("detail", () -> name.length() > 0);
        List<String> texts = TestSupport.visibleTexts(detail.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "原矿紫泥西施壶", "￥380.0", "发货地: 江苏宜兴", "王砚生")));
        // The description is loaded into a WebView as HTML, and the shadow keeps the last loaded
        // data.
        String desc = shadowOf((WebView) detail.findViewById(R.id.prod_desc)).getLastLoadData().data;
        assertTrue(desc, desc.contains("泥料: </span><span style=\"color:#707070\">原矿紫泥") && desc.contains("壶身圆润如西施乳"));
        ImageView avatar = detail.findViewById(R.id.avatar_img);
        TestSupport.waitUntil("master photo", () -> avatar.getDrawable() != null);

        detail.findViewById(R.id.intro_btn).performClick();
        WebActivity web = start(WebActivity.class, detail);
        String intro = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(intro, intro.contains("王砚生，江苏宜兴人") && intro.contains("全国陶瓷艺术设计创新评比金奖"));
        assertEquals("王砚生", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());

        // The banner's first child is its ViewPager, whose pages exist only after layout.
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        TestSupport.waitUntil("banner page", () -> banner.getChildCount() > 0);
        banner.getChildAt(0).performClick();
        CommonPhotoViewActivity gallery = start(CommonPhotoViewActivity.class, detail);
        ViewPager photos = (ViewPager) ((ViewGroup) gallery.findViewById(R.id.gallery)).getChildAt(0);
        assertEquals(2, photos.getAdapter().getCount());
        View photo = photos.getChildAt(0);
        TestSupport.waitUntil("photo", () -> ((ImageView) photo).getDrawable() != null);
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // A tap made of down and up 10 ms apart at the photo's centre. After a second of
        // main-looper time, the gallery has finished.
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(gallery.isFinishing());

        // Product 9 has no master: the master box is hidden.
        ProductDetailActivity noMaster = detail(9);
        TestSupport.waitUntil("product 9", () -> ((TextView) noMaster.findViewById(R.id.prod_name)).length() > 0);
        assertEquals(View.GONE, noMaster.findViewById(R.id.master_info_wrap).getVisibility());
    }

    @Test
    public void signedOutOrderGoesToLoginAndNoStockDisablesIt() {
        ProductDetailActivity detail = detail(1);
        TestSupport.waitUntil("product 1", () -> ((TextView) detail.findViewById(R.id.prod_name)).length() > 0);
        detail.findViewById(R.id.btn_order).performClick();
        // While signed out, the order button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        ProductDetailActivity soldOut = detail(3);
        TestSupport.waitUntil("product 3", () -> ((TextView) soldOut.findViewById(R.id.prod_name)).length() > 0);
        // Product 3 has no stock, so ordering is disabled.
        assertFalse(soldOut.findViewById(R.id.btn_order).isEnabled());

        detail(999);
        // An unknown id gets the server's 商品不存在 toast.
        TestSupport.waitUntil("no such product", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void scrollToEnd() {
        // Scrolling to the last adapter position and running the main looper is what triggers the
        // adapter's load-more.
        mGrid.scrollToPosition(mAdapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
    }

    /** Opens a filter popup, taps the entry with that text; returns the entries listed. */
    private List<String> pick(int buttonId, String entry) {
        mMain.findViewById(buttonId).performClick();
        // The popup is its own window, so the newest view held by the shadow window manager is the
        // one taken.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(mMain.getWindowManager())).getViews();
        GridView menu = (GridView) windows.get(windows.size() - 1).findViewById(R.id.menu_grid);
        // Waits until every entry has a child view, so the collected texts cover the whole menu.
        TestSupport.waitUntil("popup entries", () -> menu.getChildCount() == menu.getCount());
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            entries.add(((TextView) menu.getChildAt(i)).getText().toString());
        }
        int i = entries.indexOf(entry);
        menu.performItemClick(menu.getChildAt(i), i, i);
        return entries;
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (ProductListModel m : mAdapter.getData()) {
            names.add(m.name);
        }
        return names;
    }

    private static ProductDetailActivity detail(int id) {
        Intent intent = new Intent().putExtra(Constants.Keys.ID, id);
        return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T start(Class<T> type, Activity from) {
        // Takes the caller's next started intent and fails early if it targets another screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
