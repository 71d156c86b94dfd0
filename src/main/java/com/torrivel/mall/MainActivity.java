/*
 * Shows MallFragment as the main content and MenuFragment as a sliding menu, driven by
 * Events.SlidingMenuEvent and the back key. getMenu keeps the menu instance so that SHOW can
 * refresh the user info before opening it. Back closes an open menu; when the menu is hidden, a
 * second press within one second passes the key to the superclass, and otherwise a toast prompts
 * for another press.
 */
package com.torrivel.mall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

public class MainActivity extends SlidingMenuActivity {
    /**
     * Assigned only in getMenu; the SHOW case dereferences it.
     */
    private MenuFragment mMenuFragment;
    private long lastClickTime; //退出双击保存时间

    public static void start(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected boolean isBindEvents() {
        return true;
    }

    public void onEventMainThread(Events.SlidingMenuEvent event) {
        switch (event) {
            case SHOW:
                mMenuFragment.showUserInfo();
                showMenu();
                break;
            case HIDE:
                hideMenu();
                break;
            case TOGGLE:
                toggleMenu();
                break;
        }
    }

    @Override
    protected Fragment getContent() {
        return new MallFragment();
    }

    @Override
    protected Fragment getMenu() {
        mMenuFragment = new MenuFragment();
        return mMenuFragment;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Stays true, consuming the key, whenever the menu is closed or the toast is shown instead
        // of exiting.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean isHidden = mSupportFragmentManager.findFragmentById(R.id.menu_fragment).isHidden();
            if (!isHidden) {
                hideMenu();
            } else {
                long curTime = System.currentTimeMillis();
                // For example, a press at 5000 ms stores the time; a press at 5800 ms (800 < 1000)
                // passes to the superclass; a press at 6200 ms (1200 ms gap) shows the toast again
                // and resets the stored time. Because lastClickTime starts at 0, the first press
                // always shows the toast.
                if ((curTime - lastClickTime) < 1000) {
                    result = super.onKeyDown(keyCode, event);
                } else {
                    lastClickTime = curTime;
                    showToast("再按一次退出");
                }
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
