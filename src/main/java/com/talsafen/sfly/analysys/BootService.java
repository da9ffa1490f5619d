/*
 * Shows the app's notification on each start and then stops itself, so the service does its work
 * and is gone.
 */
package com.talsafen.sfly.analysys;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.talsafen.sfly.notification.NotificationHelper;

/**
 * Started when notifications are switched on: shows the app's notification.
 */
public class BootService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.getInstance().show(this);
        stopSelf(startId);
        // Not sticky: a killed process does not bring this service back.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
