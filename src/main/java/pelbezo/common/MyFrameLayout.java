/*
 * Every touch passing through the layout is first shown to a GestureDetector and then dispatched
 * normally, so gestures are seen even when a child handles the touch.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 能识别单击/双击等手势的 FrameLayout: 手势交给 setMyOnGestureListener 设入的监听,
 * 触摸事件仍照常分发给子视图.
 */
public class MyFrameLayout extends FrameLayout {

    private GestureDetector m_GestureDetector = null;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyOnGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        // A null listener removes the detector, which also makes onTouchEvent fall back to
        // FrameLayout's default.
        if (listener == null) {
            m_GestureDetector = null;
            return;
        }
        m_GestureDetector = new GestureDetector(getContext(), listener);
        // Registering the same listener for double taps delivers onDoubleTap and
        // onSingleTapConfirmed to it.
        m_GestureDetector.setOnDoubleTapListener(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m_GestureDetector != null) {
            // The detector's return value is ignored, so it never decides whether the event is
            // consumed.
            m_GestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 没有子视图消费时也要收到后续事件, 手势才能识别完整
        return m_GestureDetector != null || super.onTouchEvent(event);
    }
}
