// Stand-in for the Umeng push SDK's UmengMessageHandler: builds a plain notification for a
// message (channel "upush") and logs custom messages.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static final String TAG = "UmengMessageHandler";
    static final String CHANNEL_ID = "upush";

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(
                        new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        return builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setAutoCancel(true)
                .build();
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
        Log.i(TAG, "dealWithCustomMessage custom=" + (msg == null ? null : msg.custom));
    }
}
