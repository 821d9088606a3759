/*
 * Reports whether the app may draw overlay windows. From API 23 it asks Settings.canDrawOverlays
 * using the application context; below that it returns EasemobHelper's getAppOps result.
 */
package com.melreto.social.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.provider.Settings;

import com.melreto.social.base.BaseApplication;
import com.melreto.social.easemob.easeui.utils.EasemobHelper;

/**
 * 权限工具类
 */
public class OverLayUtil {

    /**
     * 权限设置的key
     */
    public static final String OVERLAY_SETTING_KEY = "overlay_setting";

    /**
     * 返回值为code的标记
     */
    public static final int OVER_LAYS_CODE = 100;

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean canOverLay() {
        // Settings.canDrawOverlays exists only from API 23, which is why this guard is paired with
        // the @TargetApi annotation.
        if (Build.VERSION.SDK_INT < 23) {
            return EasemobHelper.getInstance().getAppOps();
        } else {
            return Settings.canDrawOverlays(BaseApplication.m_appContext);
        }
    }
}
