/*
 * A dialog for a sign-in attempt that switches between loading, success and failure panels. Each
 * show resets it to the loading panel and drops a pending dismiss, and the caller then reports the
 * outcome. setSinTrue shows
 * the time text and dismisses the dialog on its own after 2.5 seconds. setSinFalse leaves the
 * failure panel up until the confirm button is pressed. The panels are looked up in onCreate, so
 * both result methods need the dialog to have been shown at least once.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talsafen.sfly.R;

public class SignInDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView sendTimeView;
    private LinearLayout loadingLayout;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private Handler dismissHandler;

    public SignInDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SignInDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_get_sin);
        ProgressBar progressBar = findViewById(R.id.progressbar);

        progressBar.startAnimation(AnimationUtils.loadAnimation(context, R.anim.image_progress_bar_drawable));
        loadingLayout = findViewById(R.id.loading_signin);
        successLayout = findViewById(R.id.sigin_sure);
        failLayout = findViewById(R.id.sigin_error);
        sendTimeView = findViewById(R.id.send_time);
        findViewById(R.id.confirm).setOnClickListener(this);

        // Created in onCreate, so it posts to the looper of the thread that creates the dialog.
        // Any message it receives simply dismisses the dialog.
        dismissHandler =  new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
               dismiss();
            }
        };
    }

    @Override
    public void show() {
        super.show();
        dismissHandler.removeMessages(0);
        showLoadingState();
    }
    /**
     * INVISIBLE rather than GONE keeps the layout space of each hidden panel.
     */
    private void showLoadingState(){
        loadingLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.INVISIBLE);
        failLayout.setVisibility(View.INVISIBLE);
    }
    public void setSinTrue(String time) {
        loadingLayout.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.VISIBLE);
        failLayout.setVisibility(View.INVISIBLE);
        sendTimeView.setText(context.getString(R.string.sigining_ok, time));
        // The delayed message closes the dialog 2500 ms later without user input. Tapping confirm
        // before then closes it at once.
        dismissHandler.sendEmptyMessageDelayed(0,2500);
    }
    public void setSinFalse() {
        loadingLayout.setVisibility(View.INVISIBLE);
        successLayout.setVisibility(View.INVISIBLE);
        failLayout.setVisibility(View.VISIBLE);
    }
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
