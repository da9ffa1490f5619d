/*
 * Shows a bottom-anchored popup with a pull-down bar and an unlock entry, and dims the host
 * activity's window while it is open. The constructor inflates the layout and builds the
 * PopupWindow only once. Before each display, showDialog refreshes the unlock indicator from
 * UserManager and sets the window alpha to 0.5; dismissal through dismissDialog or the dismiss
 * listener sets it back to 1. Taps on the unlock entry check login, VIP and unlocked state in that
 * order, then show a toast, open the unlock screen or offer a VIP purchase.
 */
package com.talsafen.sfly.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.talsafen.sfly.R;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.ui.UnlockInternationlActivity;
import com.talsafen.sfly.utils.DialogUtils;

/**
 * 更多界面的popup
 */
public class MoreFuncPopup implements View.OnClickListener {

    private Activity activity;
    private LayoutInflater inflater;
    private PopupWindow popupWindow;
    private View contentView;
    private View anchorView;

    private View unlockStatus;

    public MoreFuncPopup(Activity activity, View parentView) {
        this.activity = activity;
        anchorView = parentView;
        this.inflater = LayoutInflater.from(activity);
        initView();

        // Full width and wrapped height. The popup is focusable and has a background, so it can be
        // closed other than through dismissDialog, which is why the dismiss listener also restores
        // the alpha.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new DismissListener());
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
    }

    private void initView() {
        contentView = inflater.inflate(R.layout.more_func_dialog, null);

        contentView.findViewById(R.id.pull_down_layout).setOnClickListener(this);
        contentView.findViewById(R.id.more_func_dialog_unlock_layout).setOnClickListener(this);

        unlockStatus = contentView.findViewById(R.id.more_func_unlock_status);
        // The indicator uses INVISIBLE rather than GONE, so it keeps its layout space in either
        // state.
        if (UserManager.getInstance().isUnlocked()) {
            unlockStatus.setVisibility(View.VISIBLE);
        } else {
            unlockStatus.setVisibility(View.INVISIBLE);
        }
    }
    private void refreshUnlockStatus(){
        if (UserManager.getInstance().isUnlocked()) {
            unlockStatus.setVisibility(View.VISIBLE);
        } else {
            unlockStatus.setVisibility(View.INVISIBLE);
        }
    }
    public void showDialog() {
        // Does nothing when the popup is already showing, so repeated calls neither show it again
        // nor reapply the dimming.
        if (popupWindow != null && !popupWindow.isShowing()) {
            // Refreshed on every show because the unlock state can change between showings, while
            // the view is inflated only once in the constructor.
            refreshUnlockStatus();
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            backgroundAlpha(0.5f);
        }

    }

    public void dismissDialog() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            backgroundAlpha(1f);
        }
    }

    public void backgroundAlpha(float bgAlpha)
    {
        // Changes the alpha of the whole activity window: 0.5 fades the screen behind the popup
        // and 1 makes it fully opaque again.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pull_down_layout: {
                dismissDialog();
            }
            break;
            case R.id.more_func_dialog_unlock_layout: {
                // Only the branch that starts UnlockInternationlActivity dismisses the popup. The
                // toast branches and the VIP purchase dialog leave it open.
                if (UserManager.getInstance().isLoginStatus()) {
                    if (UserManager.getInstance().isVip()) {
                        if (UserManager.getInstance().isUnlocked()) {
                            Toast.makeText(activity, R.string.you_are_unlocked, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Intent intent = new Intent(activity, UnlockInternationlActivity.class);
                        activity.startActivity(intent);
                        dismissDialog();
                    } else {
                        DialogUtils.showBuyVipDialog(activity, R.string.diy_road_desc_5);
                    }
                } else {
                    Toast.makeText(activity, R.string.LoginFirst, Toast.LENGTH_SHORT).show();
                    return;
                }

            }
            break;
        }
    }

    /**
     * Runs on every dismissal, including ones not made through dismissDialog, so the activity
     * window does not stay dimmed.
     */
    class DismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
