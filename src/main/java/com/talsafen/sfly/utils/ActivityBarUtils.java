package com.talsafen.sfly.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ActivityBarUtils {
    /**
     * Lays the screen under a translucent status bar and keeps the title view's content below it.
     */
    public static void initAfterSetContentView(Activity activity, View titleView) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        titleView.setPadding(titleView.getPaddingLeft(), NetUtils.getStatusBarHeight(activity),
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }
}
