/*
 * Stores and reads single values in one private preferences file, so every key shares one
 * namespace. saveData picks the typed setter from the value's runtime class and falls back to a
 * Gson JSON string. getData must be called with the same class that was saved, so that it picks
 * the matching getter. remove deletes a key.
 */
package com.torrivel.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * shared preferences 工具类
 * <p/>
 */
public class SharedPrefUtils {

    public static <T> void saveData(Context context, String key, T data) {
        SharedPreferences sp = context.getSharedPreferences("com.torrivel.base", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        // Only these five boxed types get native storage; Double, Short and any other object go
        // through the JSON branch.
        if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if(data instanceof Float) {
            editor.putFloat(key, (Float)data);
        } else if(data instanceof Long) {
            editor.putLong(key, (Long)data);
        } else {
            Gson gson = new Gson();
            String jsonString = gson.toJson(data);
            editor.putString(key, jsonString);
        }
        // apply updates the in-memory copy at once and writes to disk in the background.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getData(Context context, String key, Class<T> clazz) {

        SharedPreferences sp = context.getSharedPreferences("com.torrivel.base", Context.MODE_PRIVATE);
        Object value;

        // A missing key yields 0, false, 0f, null or 0L. Asking with a class other than the one
        // saved, such as Integer.class for a String, makes the getter throw ClassCastException.
        if (clazz == Integer.class) {
            value = sp.getInt(key, 0);
        } else if (clazz == Boolean.class) {
            value = sp.getBoolean(key, false);
        } else if(clazz == Float.class) {
            value = sp.getFloat(key, 0);
        } else if (clazz == String.class) {
            value = sp.getString(key, null);
        } else if(clazz == Long.class) {
            value = sp.getLong(key, 0);
        } else {
            String jsonString = sp.getString(key, null);
            // Parses the JSON written by saveData back into clazz; for a missing key jsonString is
            // null and Gson returns null.
            value = new Gson().fromJson(jsonString, clazz);
        }

        return (T)value;
    }


    public static void remove(Context context, String key) {

        SharedPreferences sp = context.getSharedPreferences("com.torrivel.base", Context.MODE_PRIVATE);
        sp.edit().remove(key).apply();
    }

}
