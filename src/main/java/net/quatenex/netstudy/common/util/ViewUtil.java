/*
 * Tests whether a touch falls within a view's bounds on screen.
 */
package net.quatenex.netstudy.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸点是否落在某个控件范围内(屏幕坐标)
 */
public class ViewUtil {

    public static boolean inRangeOfView(View view, MotionEvent event) {
        if (view == null || event == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        // Both sides use screen coordinates (getLocationOnScreen and the raw event position), and
        // the edges are inclusive: a view at x 100 with width 50 accepts raw x from 100 through
        // 150.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }
}
