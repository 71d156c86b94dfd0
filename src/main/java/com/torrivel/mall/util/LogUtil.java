/*
 * Both methods are logging entry points whose bodies produce no output. The one-argument form
 * forwards its message with a fixed tag.
 */
package com.torrivel.mall.util;

public class LogUtil {
    private static final String TAG = "玩文玩";

    public static void e(String name, String message) {
    }

    public static void e(String message) {
        e(TAG, message);
    }
}
