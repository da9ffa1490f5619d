/*
 * Posts one low-importance notification under a fixed id on the "sfly" channel; tapping it opens
 * MainActivity. Because the id is fixed, a repeated show replaces the notification and cancel
 * removes it.
 */
package com.talsafen.sfly.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.talsafen.sfly.R;
import com.talsafen.sfly.ui.MainActivity;

/**
 * Shows and removes the app's notification, which opens the home screen.
 */
public class NotificationHelper {
    private static final int ID = 1;
    private static final String CHANNEL = "sfly";
    private static final NotificationHelper instance = new NotificationHelper();

    public static NotificationHelper getInstance() {
        return instance;
    }

    public void show(Context context) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // Re-creating an existing channel does not add a second one, so show can create it each
        // time.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        PendingIntent open = PendingIntent.getActivity(context, 0,
                new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(open)
                .build();
        manager.notify(ID, notification);
    }

    public void cancel(Context context) {
        // Removes only the notification with this id; the channel stays.
        context.getSystemService(NotificationManager.class).cancel(ID);
    }
}
