/*
 * Lists the reward log entries tied to the invite code. initData stores the passed bean's count as
 * the seen share size, then requests the log list. The reply is parsed into ShareBean objects and
 * handed to the handler, which refills shareLogs, switches between the list and the empty text,
 * and refreshes the adapter.
 */
package com.talsafen.sfly.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.talsafen.sfly.R;
import com.talsafen.sfly.data.adapter.ShareAdapter;
import com.talsafen.sfly.data.bean.LoginBean;
import com.talsafen.sfly.data.bean.ShareBean;
import com.talsafen.sfly.data.bean.ShareIdBean;
import com.talsafen.sfly.net.JsonListener;
import com.talsafen.sfly.net.JsonRequest;
import com.talsafen.sfly.manager.NetApi;
import com.talsafen.sfly.manager.SettingsManager;
import com.talsafen.sfly.utils.AppLog;
import com.talsafen.sfly.widget.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareIDListActivity extends BaseActivity implements View.OnClickListener, JsonListener<LoginBean> {
    private ShareIdBean shareBean;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private ShareAdapter shareAdapter;
    /**
     * The same list instance is given to the adapter in initView. The handler clears and refills
     * it instead of replacing it, so the adapter keeps seeing current data.
     */
    private List<ShareBean> shareLogs = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unchecked cast; the only sender is shareLogRequest, which always sends a List of
            // ShareBean.
            List<ShareBean> logs = (List<ShareBean>) msg.obj;
            shareLogs.clear();
            shareLogs.addAll(logs);
            // An empty result hides the list and shows the not_have_data text, and a non-empty one
            // does the reverse.
            if(shareLogs.size() == 0){
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            shareAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        AppLog.logI("recyclerView = " + recyclerView);
        shareAdapter = new ShareAdapter(this);
        shareAdapter.putData(shareLogs);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL, 32, R.color.color_f6f6f6));
        recyclerView.setAdapter(shareAdapter);
        emptyView = findViewById(R.id.not_have_data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_list;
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

    @Override
    protected void initData(Bundle savedInstanceState) {
        shareBean = (ShareIdBean) getIntent().getSerializableExtra("SHAREBEAN");
        if (shareBean != null) {
            // Saving the count here makes ShareIDActivity see equal counts, and so the zero
            // red-dot value, until the server count changes.
            SettingsManager.getInstance().setShareSize(shareBean.count);
        }
        // Sent even when no bean was passed; the reply arrives through shareLogRequest and then
        // the handler.
        NetApi.getShareIdList(shareLogRequest);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public String showTitleName() {
        return getString(R.string.reward_received);
    }

    public JsonRequest shareLogRequest = new JsonRequest(new JsonListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject object, int requestId) {
            List<ShareBean> logs = new ArrayList<>();
            try {
                // getJSONArray throws when "logs" is missing or not an array. The catch then lets
                // whatever was parsed so far, possibly nothing, be sent on, which shows the empty
                // view.
                JSONArray array = object.getJSONArray("logs");

                for (int i = 0; i < array.length(); i++) {
                    JSONObject logObj = array.getJSONObject(i);
                    ShareBean bean = new ShareBean();
                    // Each field defaults to 0 when its key is absent from a log entry.
                    bean.setType(logObj.optInt("type",0));
                    bean.setCreate_time(logObj.optLong("create_time",0));
                    bean.setVip_end(logObj.optLong("vip_end",0));
                    bean.setVip_begin(logObj.optLong("vip_begin",0));
                    logs.add(bean);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Message msg = handler.obtainMessage();
            msg.obj = logs;
            handler.sendMessage(msg);
        }

        @Override
        public void onFail(VolleyError volleyError, String rawResponse, int requestId) {

        }
    });
}
