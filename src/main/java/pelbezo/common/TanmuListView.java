/*
 * A ListView for danmaku that never takes touches. Both the intercept and touch handlers return
 * false, so touches pass through to the views underneath, and init removes the divider, the
 * selection highlight and the scroll bar.
 */
package pelbezo.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 弹幕列表: 不接受触摸(弹幕只是浮在画面上, 触摸交给下面的视图), 没有分隔线和选中效果.
 */
public class TanmuListView extends ListView {
    public TanmuListView(Context context) {
        super(context);
        init();
    }

    public TanmuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by both constructors so XML-inflated and code-built lists look the same.
     */
    private void init() {
        setDivider(null);
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Returning false, including for ACTION_DOWN, means the list never consumes a gesture, so the
     * parent offers the events to other views under it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * Never intercepts, so children of the list do not lose their events to it either.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
