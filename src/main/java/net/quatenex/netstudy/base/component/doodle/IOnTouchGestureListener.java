package net.quatenex.netstudy.base.component.doodle;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * TouchGestureDetector的回调：单指滑动（开始、进行、结束）、双指缩放（开始、进行、结束）、点击、抬起
 */
public interface IOnTouchGestureListener extends GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, ScaleGestureDetector.OnScaleGestureListener {

    void onScrollBegin(MotionEvent e);

    void onScrollEnd(MotionEvent e);

    void onUpOrCancel(MotionEvent e);
}
