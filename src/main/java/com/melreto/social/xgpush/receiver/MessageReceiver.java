/*
 * Turns each notification the push SDK reports as shown into an XGNotification and hands it to
 * NotificationService, which stores it as an unread row.
 */
package com.melreto.social.xgpush.receiver;

import android.content.Context;

import com.melreto.social.utils.DateUtil;
import com.melreto.social.xgpush.XGNotification;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushShowedResult;

/**
 * The XG push receiver: keeps each notification the push SDK shows for the system message list.
 */
public class MessageReceiver extends XGPushBaseReceiver {

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        XGNotification notification = new XGNotification();
        notification.setMsg_id(notifiShowedRlt.getMsgId());
        notification.setTitle(notifiShowedRlt.getTitle());
        notification.setContent(notifiShowedRlt.getContent());
        // The local arrival time in a fixed-width format, so NotificationService can sort the text
        // and get time order.
        notification.setUpdate_time(DateUtil.getFormatStringDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        new NotificationService(context).save(notification);
    }
}
