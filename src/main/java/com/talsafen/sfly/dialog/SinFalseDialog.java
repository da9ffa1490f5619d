/*
 * A dialog that shows a day count and has two buttons that both simply dismiss it. setSinTrue
 * stores the count, and show formats it into the size text each time. The count is "0" until
 * setSinTrue is called. A new count reaches the screen only on the next show, because the text is
 * written after super.show() has run onCreate and looked up the view.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.R;

public class SinFalseDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView sizeView;
    private TextView signTimeView;
    private String dayCount = "0";
    public SinFalseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SinFalseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sin_false);
        sizeView = findViewById(R.id.size);
        signTimeView = findViewById(R.id.sign_time);
        findViewById(R.id.delete_dialog).setOnClickListener(this);
        findViewById(R.id.share_friend).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        updateSizeText();
    }
    private void updateSizeText(){
        sizeView.setText(context.getString(R.string.sin_time_day_size, dayCount));
    }
    public void setSinFalse() {

    }

    public void setSinTrue(String time,String dayCount) {
        this.dayCount = dayCount;

    }

    /**
     * Neither button does extra work here; both end at the dismiss below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog:

                break;
            case R.id.share_friend:


        }
        dismiss();
    }
}
