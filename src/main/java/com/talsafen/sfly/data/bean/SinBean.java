package com.talsafen.sfly.data.bean;

/**
 * The daily sign-in status: signed today, the gift in seconds, the campaign open, the max count.
 */
public class SinBean {
    private boolean has_sign;
    private long gift_time;
    private boolean isopen;
    private String count = "0";

    public boolean isHas_sign() {
        return has_sign;
    }

    public void setHas_sign(boolean has_sign) {
        this.has_sign = has_sign;
    }

    public long getGift_time() {
        return gift_time;
    }

    public void setGift_time(long gift_time) {
        this.gift_time = gift_time;
    }

    public void setIsopen(boolean isopen) {
        this.isopen = isopen;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
