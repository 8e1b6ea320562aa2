/*
 * Multiplies pinch factors into one running zoom that persists across gestures, clamps it to the
 * set limits, and reports it with the pinch focus.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scaler;

import android.view.ScaleGestureDetector;

/**
 * 缩放手势处理
 */
public class GestureScaler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private ScalerListener mDelegate;
    private float mScaleFactor = 1f;
    private float mMinZoom;
    private float mMaxZoom;

    /**
     * 构造方法
     */
    public GestureScaler(ScalerListener mDelegate) {
        this.mDelegate = mDelegate;
    }

    public void setZooms(float mMinZoom, float mMaxZoom) {
        // 最小缩放比例
        this.mMinZoom = mMinZoom;
        // 最大缩放比例
        this.mMaxZoom = mMaxZoom;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        this.mScaleFactor *= detector.getScaleFactor();
        // For example, with limits 0.5 and 3, a running 2.5 times a factor of 1.6 gives 4, which
        // is stored as 3. setZooms must be called first, because with both limits at 0 every
        // result clamps to 0.
        this.mScaleFactor = Math.max(this.mMinZoom, Math.min(this.mScaleFactor, this.mMaxZoom));

        this.mDelegate.onScaleChange(this.mScaleFactor, new float[]{detector.getFocusX(), detector.getFocusY()});
        return true;
    }
}
