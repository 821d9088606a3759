/*
 * Enables debugging of all WebView contents in the app on API 19 and later, the first level
 * offering it.
 */
package com.melreto.social.utils;

import android.os.Build;
import android.webkit.WebView;

/**
 * html调试
 */
public class WebDebugManager {

    public static void setWebsiteDebugable(WebView w) {
        if (Build.VERSION.SDK_INT >= 19) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
