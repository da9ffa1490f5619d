/*
 * Wraps the private "settings" preferences file with a getter and, for most keys, a setter, each
 * call fetching the preferences again through the Application. Every setter uses apply, so later
 * reads see the new value at once and the disk write happens in the background. Keys without a
 * setter here, such as the API and web URLs, keep their defaults until a value is stored under
 * them.
 */
package com.talsafen.sfly.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.talsafen.sfly.R;
import com.talsafen.sfly.SFlyApplication;

/**
 * The app's stored settings. The API base URL defaults to the api_url string resource.
 */
public class SettingsManager {
    private static final SettingsManager instance = new SettingsManager();

    public static SettingsManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return SFlyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getApiUrl() {
        // The default comes from the api_url resource while nothing is stored; NetApi appends
        // request paths to this value.
        return prefs().getString("api_url", SFlyApplication.getInstance().getString(R.string.api_url));
    }

    public String getWebUrl() {
        return prefs().getString("web_url", SFlyApplication.getInstance().getString(R.string.web_url));
    }

    public String getRoadSet() {
        // Holds the display name of the picked road; AppRoadSetActivity writes it together with
        // the line country.
        return prefs().getString("road_set", "");
    }

    public void setRoadSet(String road) {
        prefs().edit().putString("road_set", road).apply();
    }

    public String getSelectedLineCountry() {
        return prefs().getString("line_country", "");
    }

    public void setSelectedLineCountry(String country) {
        prefs().edit().putString("line_country", country).apply();
    }

    public boolean isUIPcSpeed() {
        return prefs().getBoolean("ui_pc_speed", false);
    }

    public void setUIPcSpeed(boolean on) {
        prefs().edit().putBoolean("ui_pc_speed", on).apply();
    }

    public boolean isNetControl() {
        return prefs().getBoolean("net_control", false);
    }

    public void setHasClickedMainUIMenu(boolean clicked) {
        prefs().edit().putBoolean("clicked_menu", clicked).apply();
    }

    /** The elapsedRealtime at which the running VPN was started, 0 when none. */
    public long getSpeedStartTime() {
        return prefs().getLong("speed_start_time", 0);
    }

    public void setSpeedStartTime(long time) {
        prefs().edit().putLong("speed_start_time", time).apply();
    }

    public boolean isNeedSetTimeBase() {
        return prefs().getBoolean("need_set_time_base", true);
    }

    public String getHostIps() {
        return prefs().getString("host_ips", "");
    }

    public void setHostIps(String ips) {
        prefs().edit().putString("host_ips", ips).apply();
    }

    public int getDNSConfigVersion() {
        // 0 until a config has been stored through setDNSConfig.
        return prefs().getInt("dns_config_version", 0);
    }

    public String getDNSConfigMd5() {
        return prefs().getString("dns_config_md5", "");
    }

    public void setDNSConfig(int version, String md5) {
        // Version and MD5 go in one edit, so they are stored together. ConfigDownloader writes
        // them only after the file itself, and checkConfig compares the file with this MD5.
        prefs().edit().putInt("dns_config_version", version).putString("dns_config_md5", md5).apply();
    }

    public boolean isHighSpeedDownload() {
        return prefs().getBoolean("high_speed_download", false);
    }

    public void setHighSpeedDownload(boolean on) {
        prefs().edit().putBoolean("high_speed_download", on).apply();
    }

    public boolean isNotificiation() {
        // Defaults to true, so notifications count as on until they are switched off.
        return prefs().getBoolean("notification", true);
    }

    public void setNotificiation(boolean on) {
        prefs().edit().putBoolean("notification", on).apply();
    }

    public void setRegionSelect(boolean selected) {
        prefs().edit().putBoolean("region_select", selected).apply();
    }

    public long getShareSize() {
        return prefs().getLong("share_size", 0);
    }

    public void setShareSize(long size) {
        prefs().edit().putLong("share_size", size).apply();
    }
}
