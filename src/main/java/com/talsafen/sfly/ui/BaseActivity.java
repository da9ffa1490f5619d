package com.talsafen.sfly.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talsafen.sfly.R;

/**
 * The template of the app's screens: the content from getLayoutId(), the title bar (back closes
 * the screen; the title and right text come from showTitleName() and showRightTitleName(), and a
 * tap on the right text calls OnRightTitleClick()), then initView() and initData(). Broadcasts of
 * the actions that registerFilter() adds reach onBroadcast() while the screen exists.
 */
public abstract class BaseActivity extends Activity {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onBroadcast(intent);
        }
    };
    private boolean receiverRegistered;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean isFullScreen() {
        return false;
    }

    /** Adds the actions whose broadcasts onBroadcast() receives. */
    protected void registerFilter(IntentFilter filter) {
    }

    public String showTitleName() {
        return "";
    }

    public String showRightTitleName() {
        return "";
    }

    public void OnRightTitleClick() {
    }

    protected void onBroadcast(Intent intent) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(getLayoutId());
        initTitle();
        IntentFilter filter = new IntentFilter();
        registerFilter(filter);
        if (filter.countActions() > 0) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            receiverRegistered = true;
        }
        initView();
        initData(savedInstanceState);
    }

    private void initTitle() {
        View back = findViewById(R.id.ac_back);
        if (back == null) {
            return;
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(showTitleName());
        TextView right = findViewById(R.id.title_right_text);
        right.setText(showRightTitleName());
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRightTitleClick();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (receiverRegistered) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
