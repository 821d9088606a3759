package com.melreto.social.utils;

import android.content.Context;

import com.melreto.social.base.BaseApplication;

/**
 * Reaches the application context and its resources from code that holds no context of its own.
 */
public class AppUtil {

    /**
     * The running Application, set by the Application class at start.
     */
    public static Context getApplicationContext() {
        return BaseApplication.m_appContext;
    }

    public static String getString(int resId) {
        return getApplicationContext().getString(resId);
    }

    @SuppressWarnings("deprecation")
    public static int getColor(int colorId) {
        return getApplicationContext().getResources().getColor(colorId);
    }
}
