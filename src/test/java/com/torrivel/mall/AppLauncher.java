package com.torrivel.mall;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not part of the test run): starts the stub API server, lets
 * Robolectric create App from the manifest and launch MainActivity, waits for the product grid and
 * prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        System.out.println("stub API server: " + TestSupport.server().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.mall_grid);
        TestSupport.waitUntil("the product grid", () -> ((com.torrivel.base.adapter.BaseQuickAdapter<?>) grid.getAdapter()).getData().size() > 0);
        System.out.println("---- " + activity.getClass().getSimpleName() + " shows:");
        for (String text : TestSupport.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
