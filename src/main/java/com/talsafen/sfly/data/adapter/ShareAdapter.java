/*
 * Binds a list of reward logs to RecyclerView rows inflated from item_share, one row per entry in
 * list order. Each row shows whether the reward came from signing in or from an invite, when it
 * was made and the VIP period it granted, all dates formatted from seconds by NetUtils.
 */
package com.talsafen.sfly.data.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talsafen.sfly.R;
import com.talsafen.sfly.data.bean.ShareBean;
import com.talsafen.sfly.utils.NetUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a reward log: its type, its date and the VIP period it gave.
 */
public class ShareAdapter extends RecyclerView.Adapter<ShareAdapter.Holder> {
    private final Context context;
    private List<ShareBean> data = new ArrayList<>();

    public ShareAdapter(Context context) {
        this.context = context;
    }

    /** Keeps the list itself, so the caller's later changes show after notifyDataSetChanged. */
    public void putData(List<ShareBean> data) {
        // Does not notify the view itself; the caller must call notifyDataSetChanged after handing
        // over a new list.
        this.data = data;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_share, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ShareBean bean = data.get(position);
        // Type 0 is read as a sign-in reward; any other value shows as an invite.
        holder.type.setText(bean.getType() == 0 ? R.string.share_type_sign : R.string.share_type_invite);
        holder.createTime.setText(NetUtils.getDateBySeconds(bean.getCreate_time()));
        // The share_period string takes the begin date, then the end date, as its two format
        // arguments.
        holder.period.setText(context.getString(R.string.share_period,
                NetUtils.getDateBySeconds(bean.getVip_begin()), NetUtils.getDateBySeconds(bean.getVip_end())));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView type, createTime, period;

        Holder(View view) {
            super(view);
            type = view.findViewById(R.id.share_type);
            createTime = view.findViewById(R.id.share_create_time);
            period = view.findViewById(R.id.share_vip_period);
        }
    }
}
