// Stand-in for the Tencent XG push SDK, which no registry serves: registration succeeds at once
// (with a token of this install) and a push arrives only when a host or test calls
// deliverNotification; an activity started with the EXTRA_CUSTOM_CONTENT extra counts as opened
// from a notification click.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class XGPushManager {

    /** Intent extra (a test sets it) holding the custom content of the clicked notification. */
    public static final String EXTRA_CUSTOM_CONTENT = "com.tencent.android.tpush.custom_content";

    /** Action of the broadcast that tells the app's XGPushBaseReceiver of a shown notification. */
    static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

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

    /** For a host or test: a push notification is shown, and the app's receiver hears of it. */
    public static void deliverNotification(Context context, long msgId, String title, String content) {
        context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("msgId", msgId).putExtra("title", title).putExtra("content", content));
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
