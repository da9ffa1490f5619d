package com.talsafen.sfly.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class ActivityBarUtils {
    /**
     * Lays the screen under a translucent status bar and keeps the title view's content below it:
     * the title's fixed height grows by the status bar's, once however often this is called.
     */
    public static void initAfterSetContentView(Activity activity, View titleView) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarHeight = NetUtils.getStatusBarHeight(activity);
        titleView.getLayoutParams().height += statusBarHeight - titleView.getPaddingTop();
        titleView.setPadding(titleView.getPaddingLeft(), statusBarHeight,
                titleView.getPaddingRight(), titleView.getPaddingBottom());
    }
}
