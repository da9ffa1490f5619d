/*
 * A two-button dialog that cannot be closed by touching outside and reports the user's choice
 * through an optional Callback. Confirm only calls call() and leaves the dialog open, so the
 * callback decides whether to dismiss it. Cancel dismisses the dialog first and then calls
 * cancel(). The listener can be set before or after the dialog is created, because it is read at
 * click time.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talsafen.sfly.R;
import com.talsafen.sfly.utils.AppLog;

public class NoAuthorityDialog extends Dialog {
    private Context context;
    private Callback callback;

    public NoAuthorityDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NoAuthorityDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setOnCallbackListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_have_authority1);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.logI("trueDialog + true555");
                // With no callback set, tapping confirm has no visible effect.
                if (callback != null) {
                    callback.call();
                }
             }
        });
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoAuthorityDialog.this.dismiss();
                if (callback != null) {
                    callback.cancel();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
    public interface Callback{
        void call();
        void cancel();
    }
}
