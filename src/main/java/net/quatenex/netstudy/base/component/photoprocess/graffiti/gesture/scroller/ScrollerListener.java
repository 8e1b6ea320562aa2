/*
 * Callback that reports a scroll of the drawing area as horizontal and vertical offsets.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.scroller;

/**
 * 滑动监听
 */
public interface ScrollerListener {
    void onGraffitiScroll(float dx, float dy);
}
