/*
 * Stand-in for the billing service, which can't be had here: a purchase always answers unpaid,
 * and VIP is never granted.
 */
package com.talsafen.sfly.ui;

import android.view.View;
import android.widget.Toast;

import com.talsafen.sfly.R;

public class BuyVipActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_buy_vip;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.buy);
    }

    @Override
    protected void initView() {
        findViewById(R.id.buy_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(BuyVipActivity.this, R.string.buy_unpaid, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
