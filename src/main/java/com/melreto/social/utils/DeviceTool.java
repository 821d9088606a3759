package com.melreto.social.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * What the device reports about itself to the server and the event reports.
 */
public class DeviceTool {

    private static final String KEY_LAST_VERSION = "device_last_app_version";

    /** The channel when the manifest names none. */
    private static final String DEFAULT_CHANNEL = "official";

    /**
     * A stable id of this device for this app (the Android id; IMEIs can no longer be read).
     */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(id) ? "unknown" : id;
    }

    /**
     * The phone model, e.g. "Pixel 7".
     */
    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * Android's version, e.g. "13".
     */
    public static String getSysVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The app's version name, e.g. "2.3.0" ("" when it cannot be read).
     */
    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The distribution channel from the manifest meta-data UMENG_CHANNEL, else "official".
     */
    public static String getChannel() {
        Context context = AppUtil.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object channel = info.metaData.get("UMENG_CHANNEL");
                if (channel != null && !TextUtils.isEmpty(channel.toString())) {
                    return channel.toString();
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall through to the default
        }
        return DEFAULT_CHANNEL;
    }

    /**
     * On the first start after an install or update, drops the cached home screen data (written
     * by the earlier version, whose beans may differ) and remembers the running version.
     * Unfinished drafts are kept.
     */
    public static void checkVersion() {
        Context context = AppUtil.getApplicationContext();
        String current = getAppVersion(context);
        String last = CacheUtil.getString(context, KEY_LAST_VERSION, null);
        if (!current.equals(last)) {
            HomeCacheUtil.clearListCache();
            CacheUtil.putString(context, KEY_LAST_VERSION, current);
        }
    }
}
