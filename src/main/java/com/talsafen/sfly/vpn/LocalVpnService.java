/*
 * The app's VpnService. The packet tunnel itself is a device-level part that can't be had here,
 * so this is a stand-in: it keeps the running state that the app reads (isVpnConnected and
 * RemoteVpnSettings' connected flag) and the start time, and carries no traffic.
 */
package com.talsafen.sfly.vpn;

import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.SystemClock;

import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.utils.AppLog;

public class LocalVpnService extends VpnService {
    private static final String ACTION_START = "com.talsafen.sfly.vpn.START";
    private static final String ACTION_STOP = "com.talsafen.sfly.vpn.STOP";
    private static final String ACTION_RESTART = "com.talsafen.sfly.vpn.RESTART";
    private static final String ACTION_UPDATE_IPS = "com.talsafen.sfly.vpn.UPDATE_IPS";
    /** Broadcast within the app when the running state changes. */
    public static final String ACTION_STATUS = "com.talsafen.sfly.vpn.STATUS";
    private static boolean running;

    public static boolean isVpnConnected(Context context) {
        return running;
    }

    /** The system's consent screen, or null when the user has already agreed. */
    public static Intent getPrepareVpnIntent(Context context) {
        return VpnService.prepare(context);
    }

    private static void send(Context context, String action) {
        context.startService(new Intent(context, LocalVpnService.class).setAction(action));
    }

    public static void sendVpnStartIntent(Context context) {
        send(context, ACTION_START);
    }

    public static void sendVpnStopIntent(Context context) {
        send(context, ACTION_STOP);
    }

    public static void sendUpdateIpsIntent(Context context) {
        send(context, ACTION_UPDATE_IPS);
    }

    public static void restartVpn(Context context) {
        send(context, ACTION_RESTART);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? ACTION_START : intent.getAction();
        if (ACTION_STOP.equals(action)) {
            setRunning(false);
            stopSelf();
            return START_NOT_STICKY;
        }
        if (ACTION_UPDATE_IPS.equals(action)) {
            AppLog.logI("vpn hosts " + SettingsManager.getInstance().getHostIps());
        } else {
            AppLog.logI("vpn " + action);
            setRunning(true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        setRunning(false);
        super.onDestroy();
    }

    private void setRunning(boolean on) {
        running = on;
        RemoteVpnSettings.setVpnConnected(on);
        if (on && SettingsManager.getInstance().getSpeedStartTime() == 0) {
            SettingsManager.getInstance().setSpeedStartTime(SystemClock.elapsedRealtime());
        }
        sendBroadcast(new Intent(ACTION_STATUS).setPackage(getPackageName()));
    }
}
