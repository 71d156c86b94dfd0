/*
 * Tracks activities in a static list kept in add order, so the last element is the top and index 0
 * is the bottom. All methods share that one list.
 */
package com.torrivel.mall.util;

import android.app.Activity;

import java.util.ArrayList;

public class AppManager {

    private static final ArrayList<Activity> stack = new ArrayList<>();

    /**
     * 添加
     *
     * @param activity
     */
    public static void add(Activity activity) {
        stack.add(activity);
    }

    /**
     * 删除
     *
     * @param activity
     * @return 被删除的Activity
     */
    public static Activity remove(Activity activity) {
        // Removes by equals() and returns the argument even if it was not in the list.
        stack.remove(activity);
        return activity;
    }

    /**
     * @return 栈顶Activity
     */
    public static Activity getTop() {
        return stack.size() == 0 ? null : stack.get(stack.size() - 1);
    }

    /**
     * @return 栈底Activity
     */
    public static Activity getLast() {
        return stack.size() == 0 ? null : stack.get(0);
    }

    /**
     * 结束除栈顶外的所有Activity
     */
    public static void clearBackground() {
        // Finishes activities from the bottom up until one is left, so only the most recently
        // added activity survives.
        while (stack.size() > 1) {
            stack.remove(0).finish();
        }
    }

}
