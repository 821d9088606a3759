// Stand-in for the Tencent XG push SDK, which no registry serves: the type of the app's push
// receiver (declared in the manifest for ACTION_FEEDBACK). It hears of a shown notification only
// when XGPushManager.deliverNotification hands it one.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        onNotifactionShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msgId", 0),
                intent.getStringExtra("title"), intent.getStringExtra("content")));
    }

    /** A push notification was shown. */
    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt);
}
