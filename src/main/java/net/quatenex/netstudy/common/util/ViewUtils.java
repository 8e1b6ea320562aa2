/*
 * Keeps the isTouchInView name by forwarding unchanged to ViewUtil.inRangeOfView, including its
 * null handling.
 */
package net.quatenex.netstudy.common.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * v4 名称; 同 ViewUtil.inRangeOfView
 */
public class ViewUtils {

    public static boolean isTouchInView(View view, MotionEvent event) {
        return ViewUtil.inRangeOfView(view, event);
    }
}
