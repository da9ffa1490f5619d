/*
 * Holds constant analytics event names so that every caller logs the same strings.
 * NetUtils.setUmengForVpn logs VPN_START.
 */
package com.talsafen.sfly.utils;

/**
 * Event names logged through AppEventsLogger.
 */
public class AppEventNames {
    public static final String SIGN_IN_CLICK = "sign_in_click";
    public static final String SIGN_IN_SUCCESS = "sign_in_success";
    public static final String VPN_START = "vpn_start";
}
