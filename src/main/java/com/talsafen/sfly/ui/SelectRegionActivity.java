/*
 * Lets the user confirm or change their region before entering the main screen. initView reads the
 * config passed under "UP_CONFIG" and shows the region currently stored in UserManager. Tapping
 * the region row opens a full-screen popup, and each of its three choices calls selectRegion,
 * which records a regionId. The confirm view then does one of two things. With no choice made, it
 * opens MainActivity and clears the first-use flag. With a choice made, it shows an update-region
 * dialog carrying the chosen id and config. The popup is built on the first tap and reused
 * afterwards.
 */
package com.talsafen.sfly.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.region.RegionUtils;
import com.talsafen.sfly.data.bean.AppConfigBean;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.utils.DialogUtils;
import com.talsafen.sfly.utils.NetUtils;

public class SelectRegionActivity extends BaseActivity implements View.OnClickListener, JsonListener<LoginBean> {
    /**
     * titleLayout is hidden at once, and backView serves only as the anchor the popup is shown
     * against.
     */
    private View titleLayout, selectRegionView, backView,sureView;
    private AppConfigBean appConfig;
    private TextView myRegionText;
    PopupWindow popupWindow;
    /**
     * Stays null until a popup option is picked; onClick reads null as "keep the current region
     * and continue".
     */
    private String regionId;

    @Override
    protected void initView() {
        // May be null when the extra is absent; onClick forwards it to MainActivity only when it
        // is non-null.
        appConfig = (AppConfigBean) getIntent().getSerializableExtra("UP_CONFIG");
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setVisibility(View.GONE);
        selectRegionView = findViewById(R.id.select_region);
        backView = findViewById(R.id.ac_back);
        selectRegionView.setOnClickListener(this);

        String region = UserManager.getInstance().getRegion();
        myRegionText = findViewById(R.id.my_region);
        myRegionText.setText(RegionUtils.getRegion(region));

        sureView = findViewById(R.id.sure);
        sureView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_region;
    }

    @Override
    public void onSuccess(LoginBean loginBean, int requestId) {

    }

    @Override
    public void onFail(VolleyError volleyError, String rawResponse, int requestId) {

    }

    @Override
    protected void registerFilter(IntentFilter filter) {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_region:
                showSelect();
                break;
            case R.id.sure:
                // Null means no option was picked in the popup during this screen's life.
                if (regionId == null) {
                    //处理appConfig，跳转到主页面
                    Intent intent = new Intent(this, MainActivity.class);
                    if (appConfig != null) {
                        intent.putExtra("UP_CONFIG", appConfig);
                    }
                    startActivity(intent);

                    // The flag is written after MainActivity is started and before finish, so this
                    // screen leaves the back stack with first use already marked done.
                    setFirstUse(false);
                    finish();
                } else {
                    //[dialog 更新地域]
                    DialogUtils.upRegionDialog(this, regionId, appConfig).show();
                }
                break;
        }
    }

    // Stores whether the app is still in its first use.
    private void setFirstUse(boolean isFirstUse) {
        // commit writes synchronously, so the flag is stored before finish runs.
        SharedPreferences.Editor settings = getSharedPreferences("SampleUser", MODE_PRIVATE).edit();
        settings.putBoolean("isFirstUse", isFirstUse);
        settings.commit();
    }

    public void showSelect() {
        // Built once and cached. Later taps reuse the same popup, so its region text keeps the
        // last choice rather than re-reading UserManager.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.select_region_list, null);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // This local shadows the field of the same name; it is the region row inside the popup
            // layout, not the one on the screen.
            LinearLayout selectRegionView = contentView.findViewById(R.id.select_region);

            int[] regionLocation = new int[2];
            selectRegionView.getLocationOnScreen(regionLocation);
            RelativeLayout.LayoutParams regionParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Top margin is the dip2px value of 104 minus the status bar height, and right margin
            // is dip2px of 30. Together with ALIGN_PARENT_RIGHT this pins the popup's row toward
            // the top-right.
            regionParams.setMargins(0, NetUtils.dip2px(this, 104) - NetUtils.getStatusBarHeight(this), NetUtils.dip2px(this, 30), 0);
            regionParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            selectRegionView.setLayoutParams(regionParams);
            selectRegionView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);

            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            // 声明一个弹出框
            popupWindow = new PopupWindow(contentView, screenWidth, screenHeight, true);
            // Alpha 0x7d is 125 of 255, about 49%, so the screen behind shows through dimmed
            // black.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x7d000000));
            popupWindow.setClippingEnabled(true);

            // Declared final so the three anonymous listeners below can update it.
            final TextView regionText = contentView.findViewById(R.id.my_region);
            String region = UserManager.getInstance().getRegion();
            regionText.setText(RegionUtils.getRegion(region));

            contentView.findViewById(R.id.select_china).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each option updates the popup's own text first, then the screen's text and
                    // regionId through selectRegion, then closes the popup.
                    regionText.setText(getString(R.string.china_region));
                    selectRegion(getString(R.string.china_region));
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.select_me).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionText.setText(getString(R.string.me_region));
                    selectRegion(getString(R.string.me_region));
                    popupWindow.dismiss();
                }
            });
            contentView.findViewById(R.id.select_other).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionText.setText(getString(R.string.other_region));
                    selectRegion(getString(R.string.other_region));
                    popupWindow.dismiss();
                }
            });
        }
        int locations[] = new int[2];
        backView.getLocationOnScreen(locations);
        // Placed at backView's on-screen coordinates with RIGHT|TOP gravity, so the x offset is
        // measured from the right edge of the display.
        popupWindow.showAtLocation(backView, Gravity.RIGHT|Gravity.TOP, locations[0], locations[1]);
    }

    /**
     * Shows the chosen region and remembers its id.
     */
    private void selectRegion(String regionStr) {
        // regionStr is the localized display string; RegionUtils.getRegionId maps it to the id
        // later passed to the update dialog.
        myRegionText.setText(regionStr);

        regionId = RegionUtils.getRegionId(regionStr);
    }
}
