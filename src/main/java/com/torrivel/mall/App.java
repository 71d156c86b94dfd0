/*
 * Application class that keeps the current user in memory and in shared preferences under
 * Constants.SPF_USER_INFO, and clears both when a LOGOUT login event arrives over EventBus.
 * onCreate publishes the instance through getInst and starts JPush, with debug logging tied to
 * BuildConfig.DEBUG.
 */
package com.torrivel.mall;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.torrivel.base.utils.SharedPrefUtils;
import com.torrivel.mall.data.model.UserModel;

import de.greenrobot.event.EventBus;

public class App extends Application {

    private static App inst;

    public static App getInst() {
        return inst;
    }

    private UserModel user;

    /**
     * The user in memory, else the copy stored under "USER_INFO" (as after a restart).
     */
    public UserModel getUser() {
        if (user == null) {
            user = SharedPrefUtils.getData(this, Constants.SPF_USER_INFO, UserModel.class);
        }
        return user;
    }

    public void setUser(UserModel data) {
        setUser(data, true);
    }

    /**
     * With sync false only memory changes, so the stored copy keeps the previous user until a
     * later call syncs.
     */
    public void setUser(UserModel data, boolean sync) {
        user = data;
        if (sync) {
            SharedPrefUtils.saveData(this, Constants.SPF_USER_INFO, user);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        // inst stays null until onCreate runs, so getInst returns null before then.
        inst = this;
        JPushInterface.setDebugMode(BuildConfig.DEBUG); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush
        JPushInterface.initCrashHandler(this);
    }

    public void onEventMainThread(Events.LoginEvent event) {
        switch (event) {
            case LOGOUT:
                user = null;
                SharedPrefUtils.remove(this, Constants.SPF_USER_INFO);
                break;
        }
    }
}
