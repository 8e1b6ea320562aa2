package net.quatenex.netstudy.base.component.doodle.core;

import android.view.MotionEvent;

/**
 * 涂鸦板的触摸处理
 */
public interface IDoodleTouchDetector {
    boolean onTouchEvent(MotionEvent event);
}
