/*
 * Shows the user's invite code, its reward-day text, a downloaded ad image and a red-dot state on
 * the title's right text. The ShareIdBean comes from the "SHAREBEAN" extra. When that is absent,
 * updateView asks NetApi.getShareUser for it. The JSON reply is parsed into a bean and sent to the
 * handler as message 14, which stores it and calls updateView again. The copy and share actions
 * build the same invite text, and the right title opens ShareIDListActivity with the bean.
 */
package com.talsafen.sfly.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.data.bean.ShareIdBean;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.net.JsonRequest;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.utils.Constants;
import com.talsafen.sfly.utils.NetUtils;
import com.talsafen.sfly.widget.RedDotTextView;

import org.json.JSONObject;

public class ShareIDActivity extends BaseActivity implements View.OnClickListener, JsonListener<LoginBean> {
    private ShareIdBean shareBean;
    private TextView shareIdText, shareTimeText, shareDaysText;
    private ImageView qrImage;
    private LinearLayout shareLayout;
    private View shareFriendView;
    private RedDotTextView rightTitleText;
    /**
     * Counts getShareUser requests made while shareBean is null; it is never reset, so at most
     * five are sent over the screen's life.
     */
    int retryCount = 0;



    @Override
    public void OnRightTitleClick() {
        super.OnRightTitleClick();
        // The same value that updateView passes when the count matches the stored share size.
        rightTitleText.setRedDotVisibility(View.VISIBLE);
        Intent intent = new Intent(this, ShareIDListActivity.class);
        // May pass a null bean; the list screen stores the bean's count only when one is present.
        intent.putExtra("SHAREBEAN", shareBean);
        startActivity(intent);
    }

    /**
     * Created without an explicit Looper, so it binds to the thread constructing the activity and
     * runs view updates there. Message 14 carries a freshly parsed ShareIdBean.
     */
    private Handler handler = new Handler() {
        // Marked for API 23 because updateView calls Context.getColor(int).
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 14) {
                shareBean = (ShareIdBean) msg.obj;
                updateView();
            }
        }
    };

    @Override
    protected void initView() {
        shareIdText = findViewById(R.id.share_id);
        shareTimeText = findViewById(R.id.share_time);
        // Despite the ids, qrImage shows the image downloaded from ad_url, and shareDaysText shows
        // the second info line.
        qrImage = findViewById(R.id.share_time1);
        shareDaysText = findViewById(R.id.share_time2);
        shareLayout = findViewById(R.id.share_lin);
        shareFriendView = findViewById(R.id.share_friend);
        rightTitleText = findViewById(R.id.title_right_text);
        shareLayout.setOnClickListener(this);
        shareFriendView.setOnClickListener(this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_id;
    }

    @Override
    public void onSuccess(LoginBean loginBean, int requestId) {

    }

    @Override
    public void onFail(VolleyError volleyError, String rawResponse, int requestId) {

    }

    @Override
    protected void registerFilter(IntentFilter filter) {

    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void initData(Bundle savedInstanceState) {
        shareBean = (ShareIdBean) getIntent().getSerializableExtra("SHAREBEAN");
        updateView();
    }

    @Override
    public String showTitleName() {
        return getString(R.string.share_id);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void updateView() {
        if (shareBean != null) {
            shareIdText.setText(shareBean.code);
            // days_src is formatted by NetUtils.getDayCountBySeconds and inserted into the
            // share_info string.
            shareTimeText.setText(getString(R.string.share_info, NetUtils.getDayCountBySeconds(shareBean.days_src, this)));
            shareIdText.setTextColor(getColor(R.color.color_1583da));
            shareIdText.setTextSize(NetUtils.dip2px(this, 7));

            AppLog.logI("shareBean.ad_url = " + shareBean.ad_url);
            // The image loads asynchronously, and errors are ignored, so on failure the image view
            // keeps whatever it showed before.
            NetApi.getImage(shareBean.ad_url, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(final Bitmap response) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs through the handler so the bitmap is scaled to qrImage's
                            // current width and height and set on the handler's thread.
                            Bitmap bitmap = NetUtils.createScaleBitmap(response, qrImage.getWidth(), qrImage.getHeight());
                            qrImage.setImageBitmap(bitmap);
                        }
                    });
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            shareDaysText.setText(getString(R.string.share_info2, NetUtils.getDayCountBySeconds(shareBean.days_src, this)));

            // Compares the server count with the count ShareIDListActivity last stored. For example,
            // a count of 3 against a stored 2 passes 1, while equal counts pass View.VISIBLE.
            if (shareBean.count != SettingsManager.getInstance().getShareSize()){
                rightTitleText.setRedDotVisibility(1);
            }else {
                rightTitleText.setRedDotVisibility(View.VISIBLE);
            }

        } else {
            // Share info not loaded yet: request it, at most 5 times
            if (retryCount < 5) {
                // The counter rises before each request, and failed requests are ignored in
                // onFail, so after five fruitless tries the screen stays blank.
                retryCount++;
                NetApi.getShareUser(shareIdRequest);
            }
        }
    }

    @Override
    public String showRightTitleName() {
        return getString(R.string.reward_received);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_lin:
                if (shareBean == null) {
                    return;
                }
                // Fills share_info_con with the code, the formatted days_des and SHARE_LINK; this
                // uses days_des, while the screen text uses days_src.
                String copyText = String.format(getString(R.string.share_info_con), shareBean.code, NetUtils.getDayCountBySeconds(shareBean.days_des, this), Constants.SHARE_LINK);
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the invite text on the clipboard as plain text labelled "text".
                clipboard.setPrimaryClip(ClipData.newPlainText("text", copyText));
                Toast.makeText(this, R.string.share_toast, Toast.LENGTH_SHORT).show();
                break;
            case R.id.share_friend:
                if (shareBean == null) {
                    return;
                }
                // Builds the same text as the copy action and passes it, with a fixed title, to
                // NetUtils.shareContentNoUs.
                String shareText = String.format(getString(R.string.share_info_con), shareBean.code, NetUtils.getDayCountBySeconds(shareBean.days_des, this), Constants.SHARE_LINK);
                NetUtils.shareContentNoUs(this, "金钥匙邀请码", shareText);
                break;
        }

    }

    /**
     * Built when the activity is constructed; this one request object is reused for every retry in
     * updateView.
     */
    JsonRequest shareIdRequest = new JsonRequest(new JsonListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject object, int requestId) {
            AppLog.logI("shareBean.ad_url = " + object);

            ShareIdBean bean = new ShareIdBean();
            // Missing keys fall back to 0, false, or "" for the optString calls, so a partial
            // reply still yields a bean.
            bean.count = object.optLong("count", 0);
            bean.days_des = object.optLong("days_des", 0);
            bean.days_src = object.optLong("days_src", 0);
            bean.code = object.optString("code");
            bean.is_open = object.optBoolean("is_open", false);
            bean.ad_url = object.optString("ad_url");
            // Sends the bean to the handler rather than touching views here, keeping all view
            // updates in handleMessage.
            Message msg = handler.obtainMessage();
            msg.obj = bean;
            msg.what = 14;
            handler.sendMessage(msg);

        }

        @Override
        public void onFail(VolleyError volleyError, String rawResponse, int requestId) {

        }
    });
}
