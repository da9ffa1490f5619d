/*
 * A shared instance that reports the full display height in pixels from the application's
 * resources, so no activity is needed.
 */
package com.talsafen.sfly.utils;

import com.talsafen.sfly.SFlyApplication;

public class ScreenUtils {
    private static final ScreenUtils instance = new ScreenUtils();

    public static ScreenUtils getInstance() {
        return instance;
    }

    public int getScreenHeight() {
        return SFlyApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }
}
