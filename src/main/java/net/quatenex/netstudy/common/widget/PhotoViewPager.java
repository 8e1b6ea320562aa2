/*
 * Wraps ViewPager touch handling so that an IllegalArgumentException thrown while handling one
 * event is swallowed; that event is then neither intercepted nor consumed.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放可缩放图片的 ViewPager: 多指缩放时 ViewPager 可能因 pointerIndex 越界抛异常, 这里吞掉该次事件
 */
public class PhotoViewPager extends ViewPager {

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child views.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // false tells the parent that this event was not handled.
            return false;
        }
    }
}
