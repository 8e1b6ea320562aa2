/*
 * Keeps the parent from intercepting this list's gestures while the list has more than two items.
 * ACTION_DOWN forbids parent interception, every ACTION_MOVE decides again from the adapter's item
 * count, and ACTION_UP or ACTION_CANCEL lifts the ban; the event is then dispatched normally.
 */
package net.quatenex.netstudy.common.widget.recyclerview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 滚动嵌套滚动的Recyclerview
 */
public class NestedRecycleView extends RecyclerView {
    public NestedRecycleView(@NonNull Context context) {
        super(context);
    }

    public NestedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //通知父控件不要拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Needs an adapter to be set; with two items or fewer the parent is allowed to
                // intercept and take over the gesture partway through a drag.
                if (getAdapter().getItemCount() > 2) {
                    //Item数大于2时禁止父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    //允许父控件拦截事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                //允许父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
