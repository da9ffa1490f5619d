/*
 * Moves itself by the distance the finger travels, measured from one touch event to the next.
 */
package com.talsafen.sfly.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The floating ad: a view group that follows the finger when it is dragged.
 */
public class DragFloatActionButton extends LinearLayout {
    private float lastRawX, lastRawY;

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are relative to the screen, so they stay steady while the view
                // moves. After a down at rawX 100, a move to 130 adds 30 to x.
                setX(getX() + event.getRawX() - lastRawX);
                setY(getY() + event.getRawY() - lastRawY);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            default:
                break;
        }
        // Consuming every event, including the down, keeps the later move events coming to this
        // view.
        return true;
    }
}
