// Stand-in for the Tencent XG push SDK, which no registry serves: registration succeeds at once
// (with a token of this install) and no push ever arrives; an activity started with the
// EXTRA_CUSTOM_CONTENT extra counts as opened from a notification click.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.util.UUID;

public class XGPushManager {

    /** Intent extra (a test sets it) holding the custom content of the clicked notification. */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

    private static String sToken;

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    /** Reports success with this install's device token. */
    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        String token = token();
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void unregisterPush(Context context) {
        // Nothing is registered anywhere, so there is nothing to undo.
    }

    /** The click that opened the activity, or null when it was not opened from a notification. */
    public static XGPushClickedResult onActivityStarted(Activity activity) {
        if (activity.getIntent() == null) {
            return null;
        }
        String customContent = activity.getIntent().getStringExtra(EXTRA_CUSTOM_CONTENT);
        return customContent == null ? null : new XGPushClickedResult(customContent);
    }

    private static synchronized String token() {
        if (sToken == null) {
            sToken = UUID.randomUUID().toString().replace("-", "");
        }
        return sToken;
    }
}
