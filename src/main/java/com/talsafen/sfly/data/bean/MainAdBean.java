package com.talsafen.sfly.data.bean;

import java.io.Serializable;

/**
 * The home screen's ad: its text, image URL, target URL and title.
 */
public class MainAdBean implements Serializable {
    public String img_info;
    public String img_title;
    public String url_redirect;
    public String title;
}
