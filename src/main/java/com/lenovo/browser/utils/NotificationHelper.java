package com.lenovo.browser.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.lenovo.browser.R;

/**
 * Notifications that web pages post through the browser.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "web_notifications";

    public static Notification createNotification(Context context, String title, String message) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Web notifications",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_launcher_browser)
                .setAutoCancel(true)
                .build();
    }

    public static Notification buildNotification(Context context, String title, String message) {
        return createNotification(context, title, message);
    }
}
