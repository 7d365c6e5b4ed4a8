// Stand-in for the push SDK's message handler, which builds the notification of an arriving message.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import unnamed.PushMessage;

public class UmengMessageHandler {

    /**
     * A message with no notification of its own gets none from the stand-in.
     */
    public Notification getNotification(Context context, PushMessage message) {
        return null;
    }

    /**
     * The application's icon.
     */
    public int getSmallIconId(Context context, PushMessage message) {
        return context.getApplicationInfo().icon;
    }

    public Bitmap getLargeIcon(Context context, PushMessage message) {
        return null;
    }
}
