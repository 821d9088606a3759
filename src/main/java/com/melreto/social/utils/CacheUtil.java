/*
 * Stores and reads booleans, ints and strings by key in one private preferences file, opened
 * through the application context so every caller shares the same store, whatever context it
 * passes.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in one SharedPreferences file ("melreto_cache").
 */
public class CacheUtil {

    private static final String FILE_NAME = "melreto_cache";

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background but updates the in-memory copy at once, so a
        // get right after a put sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // Reading a key that was stored with another type throws ClassCastException rather than
        // returning the default.
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }
}
