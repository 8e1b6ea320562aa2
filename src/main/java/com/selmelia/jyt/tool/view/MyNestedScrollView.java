/*
 * Nested scroll view that passes each scroll change to one optional listener, together with flags
 * for whether it is at the top and at the bottom.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

/**
 * 回调滚动位置以及是否到顶、到底
 */
public class MyNestedScrollView extends NestedScrollView {

    public interface ScrollInterface {
        void onScrollChange(int l, int t, int oldl, int oldt, boolean atTop, boolean atBottom);
    }

    private ScrollInterface scrollInterface;

    public MyNestedScrollView(Context context) {
        super(context);
    }

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMyScrollChangeListener(ScrollInterface scrollInterface) {
        this.scrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollInterface != null) {
            // Using <= 0 also counts a negative position from overscroll as at the top.
            boolean atTop = t <= 0;
            // For example, with a child measured at 2000, a view height of 800 and t = 1200, the
            // visible bottom is 2000, so atBottom is true. With no child, atBottom is false.
            boolean atBottom = getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight();
            scrollInterface.onScrollChange(l, t, oldl, oldt, atTop, atBottom);
        }
    }
}
