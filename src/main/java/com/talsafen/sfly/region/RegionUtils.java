/*
 * Translates between region ids and their localized texts by walking two parallel arrays; any
 * unknown id or text falls back to "other".
 */
package com.talsafen.sfly.region;

import com.talsafen.sfly.R;
import com.talsafen.sfly.SFlyApplication;

/**
 * Maps the stored region ids "cn", "middle-east" and "other" to their display texts and back.
 */
public class RegionUtils {
    private static final String[] IDS = {"cn", "middle-east", "other"};
    private static final int[] TEXTS = {R.string.china_region, R.string.me_region, R.string.other_region};

    public static String getRegion(String id) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i].equals(id)) return SFlyApplication.getInstance().getString(TEXTS[i]);
        }
        return SFlyApplication.getInstance().getString(TEXTS[2]);
    }

    public static String getRegionId(String text) {
        for (int i = 0; i < IDS.length; i++) {
            // Compares with the texts in the current locale, so a text stored in another language
            // maps to "other".
            if (SFlyApplication.getInstance().getString(TEXTS[i]).equals(text)) return IDS[i];
        }
        return IDS[2];
    }
}
