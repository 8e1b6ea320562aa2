/*
 * Passes scroll distances to the delegate only for drags with two or more fingers, and leaves
 * single-finger moves unconsumed so they reach the drawing code.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scroller;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 滑动手势处理：单指用于涂鸦，只有两指及以上拖动时才移动画布
 */
public class GestureScroller extends GestureDetector.SimpleOnGestureListener {
    private ScrollerListener mDelegate;

    public GestureScroller(ScrollerListener mDelegate) {
        this.mDelegate = mDelegate;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Returning false reports the event as not handled. e2 is checked for null before its
        // pointer count is read.
        if (e2 == null || e2.getPointerCount() < 2) {
            return false;
        }
        this.mDelegate.onGraffitiScroll(distanceX, distanceY);
        return true;
    }
}
