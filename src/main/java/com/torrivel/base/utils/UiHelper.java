/*
 * Small UI helpers: screen width and height in pixels for an activity's default display, and short
 * toasts from text or a string resource.
 */
package com.torrivel.base.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

public class UiHelper {
    public static int getScreenWidth(Activity context) {
        // A null activity yields 0 instead of throwing, so callers should treat 0 as unknown.
        if (context == null) {
            return 0;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static void showToast(Context context, int msgId) {
        // Resolves the resource id to text first, so an unknown id throws before any toast is
        // made.
        showToast(context, context.getString(msgId));
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
