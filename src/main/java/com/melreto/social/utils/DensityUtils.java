package com.melreto.social.utils;

import android.content.Context;

/**
 * Converts dp and sp values to pixels for the screen density.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the application context's density.
     */
    public static int dp2px(float dpValue) {
        return dp2px(AppUtil.getApplicationContext(), dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
