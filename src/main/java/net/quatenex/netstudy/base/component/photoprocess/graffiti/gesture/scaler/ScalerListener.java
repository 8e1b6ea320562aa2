/*
 * Receives the clamped zoom scale and a two-element {x, y} pinch focus.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scaler;

/**
 * 缩放监听
 */
public interface ScalerListener {
    void onScaleChange(float scale, float[] center);
}
