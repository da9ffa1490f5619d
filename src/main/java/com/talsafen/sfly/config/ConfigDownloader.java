/*
 * Tries each offered URL in order and keeps the first download whose MD5 hex matches the expected
 * one. That copy is written as pdnsd.conf in the app's files directory, and its version and MD5
 * are recorded in SettingsManager. The callback gets one result: success, or a ConfigError naming
 * the last problem. checkConfig later re-reads the file and compares it with the recorded MD5.
 */
package com.talsafen.sfly.config;

import android.content.Context;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.AppConfigBean;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Downloads the DNS config, checks it against its md5 and stores it with its version. Runs on the
 * caller's thread, which must not be the main one.
 */
public class ConfigDownloader {
    private static final String CONFIG_FILE = "pdnsd.conf";
    private final ConfigError.ConfigCallback<ConfigError> callback;

    public ConfigDownloader(ConfigError.ConfigCallback<ConfigError> callback) {
        this.callback = callback;
    }

    /** Tries each URL in turn until one gives a file that matches the md5. */
    public void startDownLoadConfig(AppConfigBean config) {
        // Stays "no url" only when the URL list is empty; otherwise it holds the last URL's
        // failure.
        String error = "no url";
        for (String url : config.getUrls()) {
            try {
                byte[] data = download(url);
                // The comparison ignores case, so an upper-case expected hex still matches the
                // lower-case one md5 gives; a mismatch moves on to the next URL.
                if (!md5(data).equalsIgnoreCase(config.getMd5())) {
                    error = "md5 mismatch: " + url;
                    continue;
                }
                // The file is written before the settings, so a failed write lands in the catch
                // below with the old version still recorded, and the next URL is tried.
                Files.write(configFile(SFlyApplication.getInstance()).toPath(), data);
                SettingsManager.getInstance().setDNSConfig(config.getVersion(), md5(data));
                callback.onSuccess();
                return;
            } catch (IOException e) {
                error = url + ": " + e;
            }
        }
        AppLog.logI("updateconfig failed " + error);
        callback.onFailure(new ConfigError(error));
    }

    /** True while a stored config is there and matches its stored md5. */
    public static boolean checkConfig(Context context) {
        File file = configFile(context);
        try {
            return file.exists() && md5(Files.readAllBytes(file.toPath()))
                    .equals(SettingsManager.getInstance().getDNSConfigMd5());
        } catch (IOException e) {
            return false;
        }
    }

    private static File configFile(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILE);
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws an IOException for HTTP error statuses, which ends up in the
        // caller's per-URL catch.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x gives two lower-case digits per byte, negative bytes included (0x0a gives
                // "0a"), so the 16-byte digest becomes 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
