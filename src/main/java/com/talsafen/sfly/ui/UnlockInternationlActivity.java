/*
 * Shows the unlock screen, whose single button records the international lines as unlocked and
 * closes the screen.
 */
package com.talsafen.sfly.ui;

import android.view.View;

import com.talsafen.sfly.R;
import com.talsafen.sfly.manager.UserManager;

/**
 * Unlocks the international lines for a VIP user.
 */
public class UnlockInternationlActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_unlock;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.unlock_international);
    }

    @Override
    protected void initView() {
        findViewById(R.id.unlock_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before finish(), so it is already set when control returns
                // to the previous screen.
                UserManager.getInstance().setUnlocked(true);
                finish();
            }
        });
    }
}
