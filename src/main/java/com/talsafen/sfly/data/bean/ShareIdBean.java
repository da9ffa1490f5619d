package com.talsafen.sfly.data.bean;

import java.io.Serializable;

/**
 * The user's invite information; days_src and days_des are seconds.
 */
public class ShareIdBean implements Serializable {
    public String code;
    public String ad_url;
    public long count;
    public long days_src;
    public long days_des;
    public boolean is_open;
}
