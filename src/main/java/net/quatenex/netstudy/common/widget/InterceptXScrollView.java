/*
 * A NestedScrollView that decides on each move whether its parent may intercept the gesture.
 * Mostly vertical drags stay with this view, while mostly horizontal drags are released to the
 * parent so a surrounding pager can take them. The down position is recorded in raw screen
 * coordinates and reported through onDownPosListen. The same listener receives lastPage when a
 * horizontal drag goes leftward.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 横向需要滑动的自定义ScrollView,不影响在ViewPager中的使用（解决冲突）
 * Using:
 * <net.quatenex.netstudy.common.widget.InterceptXScrollView
 android:layout_width="match_parent"
 android:layout_height="match_parent"
 android:overScrollMode="never">
 <LinearLayout
 android:id="@+id/parent_ll"
 android:layout_width="match_parent"
 android:layout_height="wrap_content"
 >

 ViewPager
 </LinearLayout>

 </net.quatenex.netstudy.common.widget.InterceptXScrollView>
 */

public class InterceptXScrollView extends NestedScrollView {
    private float startX1;
    private float startY1;
    private onDownPosListen downPosListen;

    public InterceptXScrollView(Context context) {
        this(context, null);
    }

    public InterceptXScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InterceptXScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turned off so this view does not take part in nested scrolling with its parents.
        setNestedScrollingEnabled(false);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX1 = ev.getRawX();
                startY1 = ev.getRawY();
                if (downPosListen != null) {
                    downPosListen.downPos(startX1, startY1);
                }
                // Claims the gesture at the start; the move branch below may hand it back.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = ev.getRawX() - startX1;
                // Compares the distances from the down point after truncating them to whole
                // pixels, so a tie counts as vertical.
                if ((int) Math.abs(deltaX) > (int)Math.abs(ev.getRawY() - startY1) ) {
                    // A leftward drag of more than 10 px. lastPage is called on every such move
                    // event, not once per gesture.
                    if (deltaX < -10) {
                        if (downPosListen != null)
                            downPosListen.lastPage();
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDownPosListen(onDownPosListen listen) {
        downPosListen = listen;
    }

    public interface onDownPosListen {
        void downPos(float x, float y);

        void lastPage();
    }
}
