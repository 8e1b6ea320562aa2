/*
 * Receives the in-progress path on each change (null when none) and each finished path.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.creator;

import net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer.GraffitiPath;

/**
 * 手势创建监听
 */
public interface GestureCreatorListener {
    void onCurrentGestureChanged(GraffitiPath gesture);
    void onGestureCreated(GraffitiPath gesture);
}
