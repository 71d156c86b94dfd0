/*
 * Checks the first screen and the app's response to losing the network, under Robolectric against
 * the stub server. The main screen is built through setup and its product grid is polled until the
 * first page arrives. For the network case the connectivity shadow is emptied and a connectivity
 * broadcast is sent by hand. The shown toasts are then checked so that none came from an already
 * destroyed screen.
 */
package com.torrivel.mall;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.torrivel.base.adapter.BaseQuickAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start and the network state. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    @Test
    public void startLoadsTheProductGridWithTheMenuHidden() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.mall_grid);
        BaseQuickAdapter<?> adapter = (BaseQuickAdapter<?>) grid.getAdapter();
        // The first page holds ten products. Rows are laid out separately, so a second wait is
        // needed before child 0 can be read.
        TestSupport.waitUntil("page 1", () -> adapter.getData().size() == 10);
        TestSupport.waitUntil("a row laid out", () -> grid.getChildCount() > 0);
        TextView name = grid.getChildAt(0).findViewById(R.id.name_text);
        assertEquals("原矿紫泥西施壶", name.getText().toString());
        // The side menu fragment starts hidden.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.menu_fragment).isHidden());
    }

    @Test
    public void losingTheNetworkShowsTheToast() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A destroyed screen no longer hears the network.
        SettingActivity closed = Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy().get();
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the shadow reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast to the registered receivers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
        // No shown toast may carry the destroyed screen as its context. That context is read from
        // Toast's private mContext field.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            assertNotSame(closed, ReflectionHelpers.getField(toast, "mContext"));
        }

        // showNetError puts a retry message as the first child of the content view.
        main.showNetError();
        ViewGroup content = main.findViewById(android.R.id.content);
        assertEquals("网络连接失败，点击重试", ((TextView) content.getChildAt(0)).getText().toString());
    }
}
