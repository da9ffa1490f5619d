/*
 * Builds the app's confirmation dialogs on one pattern: confirmDialog creates a NoAuthorityDialog
 * with a message and a confirm label, and each caller attaches its confirm action.
 * showBuyVipDialog shows its dialog at once, while upRegionDialog and genDialog return theirs for
 * the caller to show.
 */
package com.talsafen.sfly.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.AppConfigBean;
import com.talsafen.sfly.dialog.NoAuthorityDialog;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.region.RegionUtils;
import com.talsafen.sfly.ui.BuyVipActivity;
import com.talsafen.sfly.ui.MainActivity;

public class DialogUtils {
    private static final DialogUtils instance = new DialogUtils();

    public static DialogUtils getInstance() {
        return instance;
    }

    /** A progress dialog with the given message. */
    public Dialog genDialog(Activity activity, String message) {
        // The dialog is only built here; the caller shows and dismisses it.
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        return dialog;
    }

    /** Offers VIP with the given message; confirm opens BuyVipActivity. */
    public static void showBuyVipDialog(final Activity activity, int messageId) {
        // The callback captures the dialog so that confirming can dismiss it after starting the
        // purchase screen.
        final NoAuthorityDialog dialog = confirmDialog(activity, activity.getString(messageId), R.string.buy);
        dialog.setOnCallbackListener(new NoAuthorityDialog.Callback() {
            @Override
            public void call() {
                activity.startActivity(new Intent(activity, BuyVipActivity.class));
                dialog.dismiss();
            }

            @Override
            public void cancel() {
            }
        });
        dialog.show();
    }

    /**
     * Asks to switch to the chosen region. Confirm stores it, ends first use and opens the home
     * screen, with the config when one is given, in place of the region screen.
     */
    public static Dialog upRegionDialog(final Activity activity, final String regionId, final AppConfigBean appConfig) {
        final NoAuthorityDialog dialog = confirmDialog(activity,
                activity.getString(R.string.up_region_tips, RegionUtils.getRegion(regionId)), R.string.confirm);
        dialog.setOnCallbackListener(new NoAuthorityDialog.Callback() {
            @Override
            public void call() {
                UserManager.getInstance().setRegion(regionId);
                SettingsManager.getInstance().setRegionSelect(true);
                // commit() writes synchronously, so the flag is already false when MainActivity
                // starts. MainActivity's onCreate reads this flag and, while it is true, sends the
                // user back to SelectRegionActivity.
                activity.getSharedPreferences("SampleUser", Context.MODE_PRIVATE).edit().putBoolean("isFirstUse", false).commit();
                Intent intent = new Intent(activity, MainActivity.class);
                if (appConfig != null) {
                    intent.putExtra("UP_CONFIG", appConfig);
                }
                activity.startActivity(intent);
                dialog.dismiss();
                // finish() removes the calling screen from the stack, so pressing back from the
                // home screen does not return to it.
                activity.finish();
            }

            @Override
            public void cancel() {
            }
        });
        return dialog;
    }

    /** A NoAuthorityDialog that shows the message and the confirm text once it is created. */
    private static NoAuthorityDialog confirmDialog(Activity activity, final String message, final int confirmId) {
        final NoAuthorityDialog dialog = new NoAuthorityDialog(activity, R.style.MyDialog);
        // The texts are applied in the show listener rather than at construction. They are filled
        // from the dialog's own views when it appears, and again on each later show.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                ((TextView) dialog.findViewById(R.id.message)).setText(message);
                ((TextView) dialog.findViewById(R.id.confirm)).setText(confirmId);
            }
        });
        return dialog;
    }
}
