package com.talsafen.sfly.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.talsafen.sfly.decoration.DividerItemDecoration;

/**
 * A DividerItemDecoration whose divider is a strip of the given colour and size in pixels.
 */
public class DividerDecoration extends DividerItemDecoration {
    public DividerDecoration(Context context, int orientation, int size, int colorRes) {
        super(context, orientation);
        GradientDrawable strip = new GradientDrawable();
        strip.setColor(context.getResources().getColor(colorRes));
        strip.setSize(size, size);
        divider = strip;
    }
}
