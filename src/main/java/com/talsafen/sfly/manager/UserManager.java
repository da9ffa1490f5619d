/*
 * Wraps the private "user" preferences file, one key per piece of state, fetching the preferences
 * on each call. Setters use apply, so reads see new values at once while disk writes happen in the
 * background. Several values, such as the VIP flag and the lives, are only read here.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsafen.sfly.SFlyApplication;

/**
 * The user's login, VIP and region state, stored so that it lasts across starts. Lives are in
 * seconds; the timer is the server time, in seconds, that the VIP life counts from.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();

    public static UserManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SFlyApplication.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public boolean isLoginStatus() {
        return prefs().getBoolean("login", false);
    }

    public void setLoginStatus(boolean login) {
        prefs().edit().putBoolean("login", login).apply();
    }

    public String getToken() {
        // Empty when no token is stored; NetApi still sends it as the token header.
        return prefs().getString("token", "");
    }

    public void setToken(String token) {
        prefs().edit().putString("token", token).apply();
    }

    public boolean isVip() {
        return prefs().getBoolean("vip", false);
    }

    public long getVipLife() {
        return prefs().getLong("vip_life", 0);
    }

    public long getUUIDLife() {
        return prefs().getLong("uuid_life", 0);
    }

    public long getTimer() {
        return prefs().getLong("timer", 0);
    }

    public boolean isUnlocked() {
        return prefs().getBoolean("unlocked", false);
    }

    public void setUnlocked(boolean unlocked) {
        prefs().edit().putBoolean("unlocked", unlocked).apply();
    }

    public String getRegion() {
        // Stores a region id; RegionUtils maps ids to display texts and falls back to "other" for
        // any it does not know.
        return prefs().getString("region", "");
    }

    public void setRegion(String region) {
        prefs().edit().putString("region", region).apply();
    }
}
