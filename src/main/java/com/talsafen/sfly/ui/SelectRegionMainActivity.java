/*
 * Lists three regions, marks the one currently stored in UserManager and saves a new choice on
 * tap. initView wires the three rows and shows the second child of the row that matches the stored
 * region string. onClick sets SettingsManager's region-selected flag, stores "cn", "middle-east"
 * or "other" in UserManager and closes the screen.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.manager.UserManager;

public class SelectRegionMainActivity extends BaseActivity implements View.OnClickListener, JsonListener<LoginBean> {
    private LinearLayout chinaLayout,middleEastLayout,otherLayout;

    @Override
    protected void initView() {
        chinaLayout = findViewById(R.id.select_china);
        middleEastLayout = findViewById(R.id.select_me);
        otherLayout = findViewById(R.id.select_other);
        chinaLayout.setOnClickListener(this);
        middleEastLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);

        String region = UserManager.getInstance().getRegion();
        // getRegion must not return null here, since equals is called on it. Any value other than
        // "cn" or "middle-east" marks the third row.
        if(region.equals("cn")){
            // Relies on each row having at least two children, the second being an indicator that
            // is hidden until this line shows it.
            chinaLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }else if(region.equals("middle-east")){
            middleEastLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }else{
            otherLayout.getChildAt(1).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_region_list;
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
    public String showTitleName() {
        return getResources().getString(R.string.select_location);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.select_china:
                // The chosen value is written straight to UserManager, and nothing is returned to
                // the caller, which must re-read the region itself.
                SettingsManager.getInstance().setRegionSelect(true);
                UserManager.getInstance().setRegion("cn");
                finish();
                break;
            case R.id.select_me:
                SettingsManager.getInstance().setRegionSelect(true);
                UserManager.getInstance().setRegion("middle-east");
                finish();
                break;
            case R.id.select_other:
                SettingsManager.getInstance().setRegionSelect(true);
                UserManager.getInstance().setRegion("other");
                finish();
                break;
        }
    }
}
