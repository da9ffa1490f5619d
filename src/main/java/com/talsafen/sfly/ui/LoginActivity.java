/*
 * Stand-in for the sign-in service, which can't be had here: its one button logs the user in on
 * this device (login status and a new token), with no VIP, and closes the screen.
 */
package com.talsafen.sfly.ui;

import android.view.View;

import com.talsafen.sfly.R;
import com.talsafen.sfly.manager.UserManager;

import java.util.UUID;

public class LoginActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public String showTitleName() {
        return getString(R.string.login);
    }

    @Override
    protected void initView() {
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance().setToken(UUID.randomUUID().toString());
                UserManager.getInstance().setLoginStatus(true);
                finish();
            }
        });
    }
}
