package com.melreto.social.utils;

import android.content.Context;
import android.os.Build;

import com.melreto.social.base.BaseMainApp;

import java.util.Map;
import java.util.TreeMap;

/**
 * Screen size, app version and the extra fields (token, version, model, time, device id, sign)
 * of the old-style requests.
 */
public class DetectTool {

    /**
     * The screen width in pixels.
     */
    public static int getResolutionX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The version as shown to the user, "v" and the version name, e.g. v2.3.0.
     */
    public static String getVersionCode(Context context) {
        return "v" + DeviceTool.getAppVersion(context);
    }

    /**
     * The version name alone, e.g. 2.3.0.
     */
    public static String getVersionName() {
        return DeviceTool.getAppVersion(AppUtil.getApplicationContext());
    }

    /**
     * The session token ("" when logged out).
     */
    public static String getToken() {
        String token = BaseMainApp.getInstance().token;
        return token == null ? "" : token;
    }

    /**
     * The phone model.
     */
    public static String getType() {
        return Build.MODEL;
    }

    public static String getIMEI(Context context) {
        return DeviceTool.getImei(context);
    }

    /**
     * The current time in seconds, as text.
     */
    public static String getTS() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The MD5 of the fields sorted by name and joined as name=value&amp;...
     */
    public static String getSign(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return BasicTool.getMd5(builder.toString());
    }
}
