/*
 * Shows a stored title and message and closes on its confirm button; the texts are kept in fields
 * and pushed into the views in show.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.R;

/**
 * A dialog with a title, a message and a button that closes it. The texts are applied on show.
 */
public class MessageDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private String title = "";
    private String message = "";

    public MessageDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message);
        titleView = findViewById(R.id.title_message);
        messageView = findViewById(R.id.message);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Resets both texts to empty; the change shows only on the next show.
     */
    public void clear() {
        title = "";
        message = "";
    }

    public void setMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    @Override
    public void show() {
        // super.show() runs onCreate on the first show, and onCreate finds the views, so setting
        // the texts before this call would hit null views.
        super.show();
        titleView.setText(title);
        messageView.setText(message);
    }
}
