/*
 * Settings screen for high-speed download, notifications, store links, the website, email contact
 * and sending logs. initView wires the views, and initData loads the high-speed and notification
 * flags and shows the app version name and DNS config version. Each switch tap flips a local
 * boolean, saves it to SettingsManager and redraws the switch image. The notification switch also
 * starts BootService or cancels the notification, and enables or disables the three radio buttons
 * to match.
 */
package com.talsafen.sfly.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.analysys.BootService;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.notification.NotificationHelper;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.utils.NetUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, JsonListener<LoginBean> {
    private ImageView downloadSwitch;
    /**
     * Mirrors SettingsManager's high-speed flag; loaded in initData and rewritten on every
     * accepted tap.
     */
    private boolean highSpeedEnabled;
    private ImageView notificationSwitch;
    /**
     * Mirrors SettingsManager's notification flag; loaded in initData and rewritten on every tap.
     */
    private boolean notificationEnabled = true;
    private RadioGroup notificationTypeGroup;
    /**
     * Enabled only while notifications are on; setNotificationSwitch toggles all three together.
     */
    private RadioButton vpnType1Button,vpnType2Button,vpnType3Button;
    private View checkVersionView,websiteView,emailView;
    private TextView versionNameText,configIdText;
    private View googleView,sendLogView;

    @Override
    public String showTitleName() {
        return getResources().getString(R.string.menu_settings);
    }

    @Override
    protected void initView() {
        downloadSwitch = findViewById(R.id.select_download);
        notificationSwitch = findViewById(R.id.is_open_notification);
        notificationTypeGroup = findViewById(R.id.select_notification_type);
        versionNameText = findViewById(R.id.version_name);
        googleView = findViewById(R.id.go_to_google);
        configIdText = findViewById(R.id.config_id);
        vpnType1Button = findViewById(R.id.check_vpn_type1);
        vpnType2Button = findViewById(R.id.check_vpn_type2);
        vpnType3Button = findViewById(R.id.check_vpn_type3);

        checkVersionView = findViewById(R.id.check_version);
        websiteView = findViewById(R.id.website);
        emailView = findViewById(R.id.email);

        downloadSwitch.setOnClickListener(this);
        notificationSwitch.setOnClickListener(this);
        googleView.setOnClickListener(this);
        checkVersionView.setOnClickListener(this);

        emailView.setOnClickListener(this);
        websiteView.setOnClickListener(this);

        TextView text = findViewById(R.id.website_url);
        // Shows the same URL that a tap on the website row later opens.
        text.setText(SettingsManager.getInstance().getWebUrl());

        sendLogView = findViewById(R.id.send_log);
        sendLogView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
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
        highSpeedEnabled = SettingsManager.getInstance().isHighSpeedDownload();
        setDownloadSwitch(highSpeedEnabled);
        notificationEnabled = SettingsManager.getInstance().isNotificiation();
        setNotificationSwitch(notificationEnabled);
        versionNameText.setText(NetUtils.getVersion().versionName);

        // Appending "" forces the String overload of setText, so a numeric version is shown as
        // text and not taken as a resource id.
        configIdText.setText(SettingsManager.getInstance().getDNSConfigVersion() + "");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_download:
                // While the VPN is really connected, the tap only shows a hint and the stored
                // setting stays unchanged.
                if(NetUtils.isVpnRealConnected()){
                    Toast.makeText(this, R.string.high_speed_download_tips, Toast.LENGTH_SHORT).show();
                }else {
                    highSpeedEnabled = !highSpeedEnabled;
                    SettingsManager.getInstance().setHighSpeedDownload(highSpeedEnabled);
                    setDownloadSwitch(highSpeedEnabled);
                }
                break;
            case R.id.is_open_notification:
                notificationEnabled = !notificationEnabled;
                SettingsManager.getInstance().setNotificiation(notificationEnabled);
                setNotificationSwitch(notificationEnabled);
                break;
            case R.id.go_to_google:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // FLAG_ACTIVITY_NEW_TASK starts the store in its own task rather than on top
                    // of this screen's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            // Does the same as the rate entry above: it opens this app's store page, where a newer
            // version can be found.
            case R.id.check_version:
                try {
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(this, "您没有安装应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.website:
                NetUtils.jumpWeb(this,SettingsManager.getInstance().getWebUrl());
                break;
            case R.id.email:
                NetUtils.jumpEmail(this);
                break;
            case R.id.send_log:
                // Passes two file names to AppLog.sendLogger, which handles collecting and sending
                // the log.
                AppLog.sendLogger("ui_message.text", "ui_message.zip");
                break;
        }
    }

    /**
     * Only swaps the switch image; saving the value is left to the caller in onClick.
     */
    private void setDownloadSwitch(boolean enabled) {
        if (enabled) {
            downloadSwitch.setImageResource(R.drawable.navi_ic_switch_on);
        } else {
            downloadSwitch.setImageResource(R.drawable.navi_ic_switch_off);
        }
    }

    private void setNotificationSwitch(boolean enabled) {
        if (enabled) {
            notificationSwitch.setImageResource(R.drawable.navi_ic_switch_on);
            // Turning notifications on starts BootService, and turning them off cancels the
            // notification through NotificationHelper.
            Intent intent = new Intent(this, BootService.class);
            startService(intent);
            vpnType1Button.setEnabled(true);
            vpnType2Button.setEnabled(true);
            vpnType3Button.setEnabled(true);
        } else {
            vpnType1Button.setEnabled(false);
            vpnType2Button.setEnabled(false);
            vpnType3Button.setEnabled(false);
            notificationSwitch.setImageResource(R.drawable.navi_ic_switch_off);
            NotificationHelper.getInstance().cancel(this);
        }
    }
}
