package com.talsafen.sfly.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView with a red dot at its top right corner for something new.
 */
public class RedDotTextView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean dotShown;

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    /**
     * The callers pass View.VISIBLE (0) once the thing has been seen and another value when there
     * is something new, so the dot shows for any value other than 0.
     */
    public void setRedDotVisibility(int visibility) {
        dotShown = visibility != View.VISIBLE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dotShown) {
            float radius = getTextSize() / 5;
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
