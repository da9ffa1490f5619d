package com.talsafen.sfly.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

import com.talsafen.sfly.R;
import com.talsafen.sfly.vpn.LocalVpnService;

/**
 * The launcher. On first use it hands over to SelectRegionActivity; otherwise it hosts the home
 * screen, MainFragment, beside a left drawer with the settings and region entries.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /** The VPN service's connection and binder; cleared by the SpeedButton when it stops. */
    public ServiceConnection conn;
    public IBinder iService;
    private DrawerLayout drawerLayout;
    private MainFragment mainFragment;
    /** Redraws the home screen when the VPN service reports a change of its state. */
    private final BroadcastReceiver vpnStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainFragment.vpnStatusUpdate();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences("SampleUser", MODE_PRIVATE).getBoolean("isFirstUse", true)) {
            startActivity(new Intent(this, SelectRegionActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        findViewById(R.id.menu_settings_item).setOnClickListener(this);
        findViewById(R.id.select_location_item).setOnClickListener(this);
        mainFragment = (MainFragment) getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (mainFragment == null) {
            mainFragment = new MainFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, mainFragment).commit();
        }
        registerReceiver(vpnStatusReceiver, new IntentFilter(LocalVpnService.ACTION_STATUS), Context.RECEIVER_NOT_EXPORTED);
    }

    public void openLeftLayout() {
        drawerLayout.openDrawer(Gravity.START);
    }

    @Override
    public void onClick(View v) {
        drawerLayout.closeDrawer(Gravity.START);
        if (v.getId() == R.id.menu_settings_item) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            startActivity(new Intent(this, SelectRegionMainActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        if (mainFragment != null) {
            unregisterReceiver(vpnStatusReceiver);
        }
        super.onDestroy();
    }

    /** The SpeedButton asks for the VPN permission from here with request 100. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && mainFragment != null) {
            mainFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
