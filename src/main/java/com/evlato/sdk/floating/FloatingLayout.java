/*
 * Lets child views receive taps, but takes over a gesture once it moves more than 25 px from its
 * down point on either axis, so the layout's own touch handling gets the drag. Setting
 * interceptEnabled to false leaves every event to the children.
 */
package com.evlato.sdk.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 主要进行事件拦截
 *
 */
public class FloatingLayout extends LinearLayout {
    public float x = 0;
    public float y = 0;

    public FloatingLayout(Context context) {
        this(context, null);
    }

    public FloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptEnabled) {
            boolean isIntercept = false;

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = ev.getX();
                    y = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a down at (100, 100) and a move to (110, 130) differ by 30 on
                    // y, which is over 25, so the gesture is taken from the child.
                    if (Math.abs(ev.getY() - y) > 25 || Math.abs(ev.getX() - x) > 25) {
                        isIntercept = true;
                    }
                    break;
            }

            return isIntercept;
        } else {
            return false;
        }
    }

    public boolean interceptEnabled = true;
}
