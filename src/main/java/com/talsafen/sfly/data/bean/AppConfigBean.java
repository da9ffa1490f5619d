package com.talsafen.sfly.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A DNS config to download: the URLs it can be had from, its md5 and its version.
 */
public class AppConfigBean implements Serializable {
    private String md5;
    private final List<String> urls = new ArrayList<>();
    private int version;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public List<String> getUrls() {
        return urls;
    }

    /** Adds one more URL. */
    public void setUrls(String url) {
        urls.add(url);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
