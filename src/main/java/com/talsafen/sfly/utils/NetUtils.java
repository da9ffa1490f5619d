/*
 * Static helpers used across the app: they turn second counts into day counts and dates, check
 * network and VPN state, compute pixel and status bar sizes, and launch share, web and mail
 * intents. Several read the application instance instead of taking a context.
 */
package com.talsafen.sfly.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.facebook.appevents.AppEventsLogger;
import com.talsafen.sfly.R;
import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.vpn.LocalVpnService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetUtils {
    /**
     * The number of days, counting a started day as whole, in a duration given in seconds.
     */
    public static String getDayCountBySeconds(long seconds, Context context) {
        // The count rounds up because 86399 is added before dividing by 86400: 1 second gives 1,
        // 86400 gives 1, and 86401 gives 2. Zero or negative gives 0.
        return String.valueOf(seconds <= 0 ? 0 : (seconds + 86399) / 86400);
    }

    /** The date of a time given in seconds since the epoch. */
    public static String getDateBySeconds(long seconds) {
        // Seconds are converted to milliseconds for Date. The day follows the device's default
        // time zone, and Locale.US keeps the digits ASCII.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(seconds * 1000));
    }

    public static boolean isVpnRealConnected() {
        // Reads the running flag kept by LocalVpnService, which is set when the service starts and
        // cleared when it stops or is destroyed.
        return LocalVpnService.isVpnConnected(SFlyApplication.getInstance());
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) SFlyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the result is null, which counts as disconnected.
        return info != null && info.isConnected();
    }

    /** The more tile's unlock is offered to users in China. */
    public static boolean isNeedUnlock() {
        // Compares the stored region with "cn" exactly; a null region gives false.
        return "cn".equals(UserManager.getInstance().getRegion());
    }

    public static void shareContentNoUs(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, title);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest value for positive input: 10 dip at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform resource was not found, and the height is then 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static PackageInfo getVersion() {
        Context context = SFlyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a failed lookup is turned into an
            // unchecked error.
            throw new IllegalStateException(e);
        }
    }

    public static void jumpWeb(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void jumpEmail(Context context) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + context.getString(R.string.app_email))));
    }

    /** Logs the start of the VPN for the analytics. */
    public static void setUmengForVpn(Context context) {
        AppEventsLogger.newLogger(context).logEvent(AppEventNames.VPN_START);
    }

    public static Bitmap createScaleBitmap(Bitmap bitmap, int width, int height) {
        // A zero or negative size returns the input bitmap itself rather than a scaled one.
        if (width <= 0 || height <= 0) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
