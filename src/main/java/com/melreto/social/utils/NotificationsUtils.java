/*
 * Builds notifications on one low-importance channel. isNotificationEnabled only reads the user's
 * setting. updateNotification creates the channel on first use from Android O on, then builds a
 * notification whose touch starts the given activity; it does not post it, so the caller must post
 * it or hand it to a service.
 */
package com.melreto.social.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.melreto.social.R;

/**
 * Notification helpers: whether the user allows the app's notifications, and the notification of
 * a foreground service.
 */
public class NotificationsUtils {

    /**
     * One channel for every notification built here; it is created once and reused while it
     * exists.
     */
    private static final String CHANNEL_ID = "melreto_play";

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A notification with the title and text that opens targetActivity when touched (the
     * notification id is the PendingIntent's request code); largeIcon may be null. autoCancel
     * makes it go away when touched.
     */
    public static Notification updateNotification(Bitmap largeIcon, int notificationId, String title, String content,
                                                  Class<?> targetActivity, boolean autoCancel) {
        Context context = AppUtil.getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creation is skipped once the channel exists, so later calls never replace its
            // settings; from Android O on a notification needs a registered channel to be shown.
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
        }
        Intent intent = new Intent(context, targetActivity);
        // NEW_TASK is required because the activity is started from the application context;
        // SINGLE_TOP reuses the activity when it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With notificationId as request code each notification gets its own PendingIntent, and
        // FLAG_UPDATE_CURRENT updates one that already exists for that id.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.logo_app)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(autoCancel)
                .setOngoing(!autoCancel);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder.build();
    }
}
