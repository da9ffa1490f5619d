package com.talsafen.sfly;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application; the managers reach the app context through it.
 */
public class SFlyApplication extends Application {
    private static SFlyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static SFlyApplication getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return getApplicationContext();
    }
}
