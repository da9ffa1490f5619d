/*
 * A dialog that shows a day count stored by setSinTrue. One button asks the ReloadCallback to
 * reload and then dismisses; the other only dismisses. The count is written in show, after
 * super.show() has created the views, so setSinTrue must be called before show for its value to
 * appear.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talsafen.sfly.R;

public class SinNotStartDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView sizeView;
    private TextView signTimeView;
    private ReloadCallback callback;
    private String startTime;
    private String dayCount;
    public SinNotStartDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SinNotStartDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void setCallBack(ReloadCallback back) {
        callback = back;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sin_not_start);
        signTimeView = findViewById(R.id.sign_time);
        sizeView = findViewById(R.id.size);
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
    /**
     * Takes effect on the next show, which formats dayCount into the size text.
     */
    public void setSinTrue(String time,String dayCount) {
        this.startTime = time;
        this.dayCount = dayCount;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog:
                // The callback must be set through setCallBack before this button is tapped. The
                // dialog dismisses after reload returns.
                callback.reload();
                break;
            case R.id.share_friend:


        }
        dismiss();
    }
    public interface ReloadCallback{
        void reload();
    }
}
