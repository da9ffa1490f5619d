/*
 * Plain holder for one reward log entry, filled through its setters and read by ShareAdapter to
 * build a row.
 */
package com.talsafen.sfly.data.bean;

/**
 * One reward log; the times are seconds since the epoch.
 */
public class ShareBean {
    /**
     * 0 marks a sign-in reward in ShareAdapter; any other value is shown as an invite.
     */
    private int type;
    private long create_time;
    private long vip_begin;
    private long vip_end;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public long getVip_begin() {
        return vip_begin;
    }

    public void setVip_begin(long vip_begin) {
        this.vip_begin = vip_begin;
    }

    public long getVip_end() {
        return vip_end;
    }

    public void setVip_end(long vip_end) {
        this.vip_end = vip_end;
    }
}
