/*
 * Base for screens with a side menu over a content area. Subclasses supply both fragments,
 * onCreate places them in their containers with the menu hidden, and the show, hide and toggle
 * methods change the menu's visibility with slide animations. mMenuShowing mirrors the last show
 * or hide call and lets a key press close an open menu before the activity handles it.
 */
package com.torrivel.mall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

/**
 * 侧滑 activity, 基类, 有侧滑 menu 和内容显示区 content
 */
public abstract class SlidingMenuActivity extends BaseActivity {

    private static final String TAG_MENU = "#menu";
    private static final String TAG_CONTENT = "#content";

    private Fragment mMenu, mContent;

    protected FragmentManager mSupportFragmentManager;

    // 标记侧滑菜单是否显示
    private boolean mMenuShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sliding_menu);

        mSupportFragmentManager = getSupportFragmentManager();

        mMenu = getMenu();
        mContent = getContent();

        // Both fragments are placed and the menu is hidden in one commit, so the menu starts
        // hidden. replace lets a recreated activity put its new instances in place of the old ones
        // under the same tags.
        mSupportFragmentManager.beginTransaction()
                .replace(R.id.menu_fragment, mMenu, TAG_MENU)
                .replace(R.id.content_fragment, mContent, TAG_CONTENT)
                .hide(mMenu)
                .commit();
    }

    protected abstract Fragment getMenu();

    protected abstract Fragment getContent();

    protected void showMenu() {
        mSupportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_in, R.anim.left_out)
                .show(mMenu).commit();
        mMenuShowing = true;
    }

    protected void hideMenu() {
        mSupportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.left_in, R.anim.left_out)
                .hide(mMenu).commit();
        mMenuShowing = false;
    }

    protected void toggleMenu() {
        // This reads the hidden state from the fragment manager rather than from mMenuShowing, so
        // it needs onCreate's commit to have put a fragment in menu_fragment.
        boolean hidden = mSupportFragmentManager.findFragmentById(R.id.menu_fragment).isHidden();
        if (hidden) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key code, not only back, closes an open menu, and the event is consumed.
        if (mMenuShowing) {
            hideMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
