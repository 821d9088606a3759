/*
 * Tells whether one other app is installed by asking the package manager for its package, found by
 * WEIXIN_PACKAGE.
 */
package com.melreto.social.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether other apps the app works with are installed.
 */
public class ThirdPackageUtil {

    private static final String WEIXIN_PACKAGE = "com.tencent.mm";

    public static boolean isWeixinAvilible(Context context) {
        try {
            // Flags 0 asks for no extra data; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(WEIXIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
