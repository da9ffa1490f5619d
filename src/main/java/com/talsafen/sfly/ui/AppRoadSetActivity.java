/*
 * Builds one clickable row for the automatic road and then one per DnsConfigBean country, in array
 * order, each with its icon. The current road from the intent is only displayed. A tap writes the
 * road name, the country and the auto-route flag to the settings before closing the screen.
 */
package com.talsafen.sfly.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.DnsConfigBean;
import com.talsafen.sfly.manager.RemoteVpnSettings;
import com.talsafen.sfly.manager.SettingsManager;

/**
 * Shows the road it is given under "key_app_road" and offers the automatic road and the lines of
 * DnsConfigBean; a pick is stored and returned as RESULT_OK.
 */
public class AppRoadSetActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_app_road;
    }

    @Override
    public String showTitleName() {
        return getResources().getStringArray(R.array.name_Arr)[2];
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.road_current)).setText(
                getString(R.string.road_current, getIntent().getStringExtra("key_app_road")));
        ViewGroup list = findViewById(R.id.road_list);
        // With an empty country, getLineIcon matches none of the countries and gives the default
        // icon.
        addRoad(list, getString(R.string.netroad_set_road), "");
        for (int i = 0; i < DnsConfigBean.COUNTRIES.length; i++) {
            addRoad(list, getString(DnsConfigBean.NAMES[i]), DnsConfigBean.COUNTRIES[i]);
        }
    }

    /** An empty country is the automatic road. */
    private void addRoad(ViewGroup list, final String name, final String country) {
        TextView row = (TextView) LayoutInflater.from(this).inflate(android.R.layout.simple_list_item_1, list, false);
        row.setText(name);
        row.setCompoundDrawablesWithIntrinsicBounds(DnsConfigBean.getLineIcon(country), 0, 0, 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsManager.getInstance().setRoadSet(name);
                SettingsManager.getInstance().setSelectedLineCountry(country);
                // Auto route is on only for the automatic row; any country row turns it off.
                RemoteVpnSettings.setAutoRoute(country.isEmpty());
                // RESULT_OK carries no intent data; the pick exists only in the stored settings.
                setResult(RESULT_OK);
                finish();
            }
        });
        list.addView(row);
    }
}
