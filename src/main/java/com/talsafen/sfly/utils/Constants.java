package com.talsafen.sfly.utils;

public class Constants {
    /** Where an invited friend gets the app. */
    public static final String shareUrl = "https://sfly.example.com/download";
    /** The link in the invitation text that the invite screen copies and shares. */
    public static final String SHARE_LINK = "https://sfly.example.com/invite";
    /** Joins the stored host list. */
    public static final String SEPARATOR = ";";
}
