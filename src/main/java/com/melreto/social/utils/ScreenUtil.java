/*
 * Reads sizes from the application context's resources on each call, so unlike Screen it needs no
 * activity.
 */
package com.melreto.social.utils;

import android.content.Context;

/**
 * Screen width, height and status bar height of the application's display, in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth() {
        return AppUtil.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return AppUtil.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight() {
        Context context = AppUtil.getApplicationContext();
        // The system dimension is looked up by name; when it is missing the id is 0 and the height
        // is 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
