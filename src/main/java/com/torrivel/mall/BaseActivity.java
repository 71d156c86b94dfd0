/*
 * Common base for the app's activities. onCreate locks portrait orientation, registers on EventBus
 * when isBindEvents says so, adds the activity to AppManager and subscribes a network observer
 * that toasts on disconnect; onDestroy releases those registrations. Subclasses must call
 * setContentView, which creates the loading and error view controller, binds views and sets up the
 * toolbar, in that order. It also reports page start and end to analytics and JPush on resume and
 * pause, and offers toast and navigation helpers.
 */
package com.torrivel.mall;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.torrivel.base.helper.VaryViewHelperController;
import com.torrivel.base.network.ConnectionObserver;
import com.torrivel.base.network.NetworkStateReceiver;
import com.torrivel.base.network.NetworkUtils;
import com.torrivel.mall.util.AppManager;
import com.torrivel.mall.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    protected ConnectionObserver netObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 锁定屏幕
        if (isBindEvents()) {
            EventBus.getDefault().register(this);
        }
        AppManager.add(this);
        netObserver = new ConnectionObserver() {
            @Override
            public void onNetConnected() {
                super.onNetConnected();
            }

            @Override
            public void onNetDisconnect() {
                showToast("网络连接失败");
                super.onNetDisconnect();
            }
        };
        NetworkStateReceiver.registerObserver(netObserver);
    }

    /**
     * This is the root of the layout passed to setContentView, the first child of the content
     * frame; before a layout is set there is no child, which is why the controller is built only
     * in setContentView.
     */
    protected View getLoadingTargetView() {
        return ((ViewGroup)getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
    }
    /**
     * Null until setContentView runs; showNetError checks for that.
     */
    protected VaryViewHelperController viewHelperController;

    /**
     * Read in both onCreate and onDestroy, so a subclass must return the same value each time.
     * Returning true makes EventBus look for the subclass's public onEventMainThread methods.
     */
    protected abstract boolean isBindEvents();

    public void showNetError() {
        if (viewHelperController != null) viewHelperController.showNetworkError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error view is restored only when the network is available again; otherwise a
                // tap leaves it showing.
                if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                    viewHelperController.restore();
                }
            }
        });
    }

    /**
     * Runs from setContentView. A layout without R.id.toolbar gets no action bar setup, and
     * mToolbar stays null, so setCenterTitle then does nothing.
     */
    private void setupToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            // The centered title is filled only in this branch, so a subclass returning false from
            // showNavigationIcon keeps the default action bar title.
            if (showNavigationIcon()) {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setHomeButtonEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                }
                //返回键
                mToolbar.setNavigationIcon(R.drawable.icon_back);
                mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNavigationClick();
                    }
                });
                // The activity title is copied into the centered toolbar_title view and then
                // cleared, so the action bar's own title is empty.
                TextView titleView = ButterKnife.findById(this, R.id.toolbar_title);
                if (titleView != null) {
                    titleView.setText(getTitle());
                }
                setTitle("");
            }
        }
    }

    /**
     * Toolbar back-arrow handler; subclasses override it to step back within their own screens, as
     * AreaSelectorActivity does.
     */
    protected void onNavigationClick() {
        finish();
    }


    /**
     * Has an effect only after setContentView found a toolbar; a null title shows as empty.
     */
    public void setCenterTitle(CharSequence title) {
        if (mToolbar != null) {
            TextView titleView = ButterKnife.findById(this, R.id.toolbar_title);
            if (titleView != null) {
                titleView.setText(title == null ? "" : title);
            }
        }
    }


    protected boolean showNavigationIcon() {
        return true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Built here, once the content's first child exists.
        viewHelperController = new VaryViewHelperController(getLoadingTargetView());
        // Subclasses may use their @Bind fields only after this call returns.
        ButterKnife.bind(this);
        setupToolbar();
    }

    /**
     * No-op here; a subclass must override it for a progress indicator to appear.
     */
    protected void showLoading() {
    }

    protected void hideLoading() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The activity title serves as the analytics page name, so screens with the same title are
        // counted as one page.
        MobclickAgent.onPageStart(getTitle().toString());
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTitle().toString());
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    protected void showToast(String msg) {
        // Messages that StringUtils.isEmpty rejects are not shown.
        if (!StringUtils.isEmpty(msg))
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        String msg = getString(resId);
        if (!StringUtils.isEmpty(msg))
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void go(Class<? extends Activity> dest) {
        Intent starter = new Intent(this, dest);
        startActivity(starter);
    }

    protected void go(Class<? extends Activity> dest, Bundle arg) {
        Intent starter = new Intent(this, dest);
        starter.putExtras(arg);

        startActivity(starter);
    }

    protected void goForResult(Class<? extends Activity> activity, Bundle bundle, int requestCode) {
        Intent starter = new Intent(this, activity);

        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            starter.putExtras(bundle);
        }

        startActivityForResult(starter, requestCode);
    }

    protected void finishDelay() {
        // Posts finish to the decor view's message queue to run 500 ms after this call.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Mirrors onCreate: unbinds the views, unregisters from EventBus using the same
        // isBindEvents flag and the network observer, then removes the activity from AppManager.
        ButterKnife.unbind(this);
        NetworkStateReceiver.unregisterObserver(netObserver);

        if (isBindEvents()) {
            EventBus.getDefault().unregister(this);
        }

        AppManager.remove(this);
        super.onDestroy();
    }
}
