/*
 * Builds a touch detector for doodling. It hands the listener to TouchGestureDetector, sets the
 * scale span slop and the minimum scale span to 1, and turns off both long press and scrolling
 * after a scale.
 */
package net.quatenex.netstudy.base.component.doodle;

import android.content.Context;

import net.quatenex.netstudy.base.component.doodle.core.IDoodleTouchDetector;
import net.quatenex.netstudy.base.component.doodle.util.TouchGestureDetector;

/**
 * 涂画的触摸detector
 */
public class DoodleTouchDetector extends TouchGestureDetector implements IDoodleTouchDetector {

    /**
     * 初始化一个触摸detector
     *
     * @param context  上下文
     * @param listener 触摸获取器
     */
    public DoodleTouchDetector(Context context, IOnTouchGestureListener listener) {
        super(context, listener);
        setScaleSpanSlop(1);
        setScaleMinSpan(1);
        setIsLongpressEnabled(false); // 涂鸦模式，不使用长按
        setIsScrollAfterScaled(false);
    }
}
