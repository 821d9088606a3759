package com.melreto.social.easemob.easeui.model;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.melreto.social.easemob.easeui.controller.EaseUI;
import com.hyphenate.chat.EMMessage;
import com.melreto.social.R;

import java.util.HashSet;

/**
 * Posts a notification for each new chat message. Subclasses build the notification in
 * sendNotification from the state kept here.
 */
public abstract class EaseNotifier {

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected String packageName;
    protected String[] msgs;
    // Senders and count of the messages notified while the app was in the background
    protected HashSet<String> fromUsers = new HashSet<>();
    protected int notificationNum = 0;
    protected EaseNotificationInfoProvider notificationInfoProvider;

    /**
     * Lets an app replace the texts, icon and launch intent of a notification.
     */
    public interface EaseNotificationInfoProvider {
        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        packageName = appContext.getApplicationInfo().packageName;
        // Ticker text per message type: text, image, voice, location, video, file.
        msgs = appContext.getResources().getStringArray(R.array.notifier_message_kinds);
    }

    /**
     * A message arrived; it is notified as in the foreground while a chat screen is showing.
     */
    public synchronized void onNewMsg(EMMessage message) {
        sendNotification(message, EaseUI.getInstance().hasForegroundActivies(), true);
    }

    protected abstract void sendNotification(EMMessage message, boolean isForeground, boolean numIncrease);
}
