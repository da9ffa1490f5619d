/*
 * Stand-in for the analytics SDK's AppEventsLogger, which can't be had here: it records each
 * event in the app's log instead of sending it.
 */
package com.facebook.appevents;

import android.content.Context;

import com.talsafen.sfly.utils.AppLog;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    public void logEvent(String eventName) {
        AppLog.logI("event " + eventName + " (" + packageName + ")");
    }
}
