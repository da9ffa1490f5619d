/*
 * Each log call goes both to logcat and into an in-memory list of recent lines, each prefixed with
 * its level letter. sendLogger writes that list to a file, zips it and uploads the zip. The list
 * is shared static state guarded by the class lock.
 */
package com.talsafen.sfly.utils;

import android.util.Log;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.NetApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Logs to logcat and keeps the latest lines, which sendLogger uploads.
 */
public class AppLog {
    private static final String TAG = "sFly";
    private static final int MAX_LINES = 1000;
    private static final List<String> lines = new ArrayList<>();

    private static synchronized void keep(String level, String msg) {
        // Once the list holds 1000 lines, the oldest is dropped before adding. A new line at 1000
        // entries therefore leaves the size at 1000.
        if (lines.size() == MAX_LINES) lines.remove(0);
        lines.add(level + " " + msg);
    }

    public static void logI(String msg) {
        Log.i(TAG, msg);
        keep("I", msg);
    }

    public static void logV(String msg) {
        Log.v(TAG, msg);
        keep("V", msg);
    }

    /**
     * Writes the kept lines to textFile in the app's files, packs it into zipFile there and
     * uploads the zip to the server.
     */
    public static void sendLogger(String textFile, String zipFile) {
        File dir = SFlyApplication.getInstance().getFilesDir();
        File text = new File(dir, textFile);
        try {
            // This takes the same lock as keep, so no line is added while the list is being
            // joined.
            synchronized (AppLog.class) {
                Files.write(text.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            // The entry is filled from the text file just written, and the zip is kept in memory
            // so the same bytes are both saved and uploaded.
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry(textFile));
                out.write(Files.readAllBytes(text.toPath()));
                out.closeEntry();
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, zipFile))) {
                zip.writeTo(out);
            }
            NetApi.uploadLog(zip.toByteArray());
        } catch (IOException e) {
            Log.e(TAG, "sendLogger", e);
        }
    }
}
