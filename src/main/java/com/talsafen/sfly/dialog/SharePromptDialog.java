/*
 * A dialog that shows VIP and size texts and has a share button. The button shares an invitation
 * text built from a share code and Constants.shareUrl. If no code has been set, a tap fetches one
 * through NetApi with shareRequest; on success the code is stored in shareId, so later taps share
 * directly, and a failed request is told in a toast. The texts come from setSinTrue and are
 * written in show, after super.show() has created the views.
 */
package com.talsafen.sfly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.net.JsonRequest;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.utils.Constants;
import com.talsafen.sfly.utils.NetUtils;

import org.json.JSONObject;

public class SharePromptDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TextView sizeView;
    private TextView signTimeView;
    private String vipText;
    private String sizeText;
    /**
     * Created with the instance, so it posts to the looper of the thread that constructs the
     * dialog.
     */
    private Handler handler = new Handler();
    private String shareId;
    JsonRequest shareRequest = new JsonRequest(new JsonListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject response, int statusCode) {
            AppLog.logI("shareBean.ad_url = "+response);
            // optString gives an empty string when the response has no code: nothing is shared, and
            // the next tap sends the request again.
            shareId = response.optString("code");
            if (TextUtils.isEmpty(shareId)) return;
            // The share goes through the handler instead of running directly in the response
            // callback.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String info = context.getString(R.string.share_info_sign, shareId, Constants.shareUrl);
                    NetUtils.shareContentNoUs(context, context.getString(R.string.app_name), info);
                }
            });
        }

        @Override
        public void onFail(VolleyError error, String rawResponse, int statusCode) {
            Toast.makeText(context, R.string.share_failed, Toast.LENGTH_SHORT).show();
        }
    });
    public SharePromptDialog(Context context) {
        super(context);
        this.context = context;
    }

    public SharePromptDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sin_ture);
        signTimeView = findViewById(R.id.sign_time);
        sizeView = findViewById(R.id.piple_size);
        findViewById(R.id.delete_dialog).setOnClickListener(this);
        findViewById(R.id.share_friend).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        prepare();
        signTimeView.setText(context.getString(R.string.user_profile_vip_text, vipText));
        sizeView.setText(context.getString(R.string.sin_time_day_size, sizeText));
    }
    public void setSinFalse() {

    }

    public void setSinTrue(String vipTime, String size) {
        vipText = vipTime;
        sizeText = size;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_dialog:
                break;
            case R.id.share_friend:
                // A code from setShareId or from an earlier response skips the request. The dialog
                // is dismissed right away in both cases, so a fetched code is shared after the
                // dialog has closed.
                if (TextUtils.isEmpty(shareId))
                    NetApi.getShareUser(shareRequest);
                else {
                    String info = context.getString(R.string.share_info_sign, shareId, Constants.shareUrl);
                    NetUtils.shareContentNoUs(context, context.getString(R.string.app_name), info);
                }
                break;
        }
        dismiss();
    }
    private void prepare(){

    }
}
