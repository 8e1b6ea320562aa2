/*
 * Because onInterceptTouchEvent always returns true, every touch within the layout reaches its own
 * onTouchEvent. That method hands the touch to the target view's dispatchTouchEvent and returns
 * that view's answer.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 不让子视图响应触摸的 RelativeLayout (如文档加载失败的提示层):
 * 触摸事件转给 setTouchEventView 指定的视图, 没有指定时吞掉.
 */
public class MyDisableRelativeLayout extends RelativeLayout {

    private View m_TouchEventView = null;

    public MyDisableRelativeLayout(Context context) {
        super(context);
    }

    public MyDisableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDisableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchEventView(View view) {
        m_TouchEventView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true for every event means no child ever receives a touch, starting with
        // ACTION_DOWN.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_TouchEventView != null) {
            return m_TouchEventView.dispatchTouchEvent(event);
        }
        // With no target the event is still consumed, so touches never fall through to views
        // behind the layout.
        return true;
    }
}
