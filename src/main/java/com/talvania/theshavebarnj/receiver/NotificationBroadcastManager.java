/*
 * Turns each push message broadcast into its own notification while a partial wake lock is held.
 * The lock is released in finally, so it is freed even when building the notification throws.
 */
package com.talvania.theshavebarnj.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talvania.theshavebarnj.MainActivity;
import com.talvania.theshavebarnj.R;
import com.talvania.theshavebarnj.WakeLocker;

/**
 * Receives push messages and shows each as a notification; tapping it opens MainActivity with the
 * message's id.
 */
public class NotificationBroadcastManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WakeLocker.acquire(context);
        try {
            String message = intent.getStringExtra("message");
            // The millisecond clock's remainder by Integer.MAX_VALUE always fits in an int, so the
            // cast can't overflow into a negative id.
            int notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
            Intent open = new Intent(context, MainActivity.class);
            // getStringExtra returns null when the push carried no id.
            open.putExtra("id", intent.getStringExtra("id"));
            // Using the notification id as the request code keeps each PendingIntent distinct.
            // Extras don't make PendingIntents differ, so with one shared code FLAG_UPDATE_CURRENT
            // would overwrite the id extra of notifications already shown.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, open,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new Notification.Builder(context)
                    .setSmallIcon(android.R.drawable.ic_dialog_email)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(message)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notificationId, notification);
        } finally {
            WakeLocker.release();
        }
    }
}
