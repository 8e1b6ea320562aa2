/*
 * Returning false from both touch callbacks means the pager never claims a gesture, so touches
 * still reach the child views and parents, but swipes never turn a page.
 */
package net.quatenex.netstudy.phone.business.exer.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能左右滑动翻页的 ViewPager：页面只随标签切换（setCurrentItem）变化。
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 切换页面时不带滑动动画。
     */
    @Override
    public void setCurrentItem(int item) {
        // Only the one-argument form is overridden, so callers of setCurrentItem(item, true) still
        // get the animation.
        super.setCurrentItem(item, false);
    }
}
