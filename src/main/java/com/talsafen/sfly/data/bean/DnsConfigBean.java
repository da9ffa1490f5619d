package com.talsafen.sfly.data.bean;

import com.talsafen.sfly.R;

/**
 * The lines that the DNS config offers, by country, with their names and icons.
 */
public class DnsConfigBean {
    public static final String[] COUNTRIES = {"us", "jp", "hk"};
    public static final int[] NAMES = {R.string.line_us, R.string.line_jp, R.string.line_hk};
    private static final int[] ICONS = {R.drawable.line_us, R.drawable.line_jp, R.drawable.line_hk};

    public static int getLineIcon(String country) {
        for (int i = 0; i < COUNTRIES.length; i++) {
            if (COUNTRIES[i].equals(country)) return ICONS[i];
        }
        return R.drawable.line_default;
    }
}
