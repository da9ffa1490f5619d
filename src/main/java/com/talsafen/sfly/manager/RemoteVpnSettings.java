/*
 * Reads and writes the VPN flags in their own private "remote_vpn" preferences file, separate from
 * the "settings" file of SettingsManager. Each setter applies at once in memory and writes to disk
 * in the background.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsafen.sfly.SFlyApplication;

/**
 * The settings that the VPN service works with, stored beside the app's own.
 */
public class RemoteVpnSettings {
    private static SharedPreferences prefs() {
        return SFlyApplication.getInstance().getSharedPreferences("remote_vpn", Context.MODE_PRIVATE);
    }

    public static boolean isPcSpeed() {
        return prefs().getBoolean("pc_speed", false);
    }

    public static boolean isAutoRoute() {
        // Defaults to true, so a fresh install uses the automatic road; AppRoadSetActivity clears
        // it when a line is picked.
        return prefs().getBoolean("auto_route", true);
    }

    public static void setAutoRoute(boolean auto) {
        prefs().edit().putBoolean("auto_route", auto).apply();
    }

    public static boolean isAdOpen() {
        return prefs().getBoolean("ad_open", false);
    }

    public static void setAdOpen(boolean open) {
        prefs().edit().putBoolean("ad_open", open).apply();
    }

    public static boolean isVpnConnected() {
        return prefs().getBoolean("vpn_connected", false);
    }

    public static void setVpnConnected(boolean connected) {
        prefs().edit().putBoolean("vpn_connected", connected).apply();
    }
}
