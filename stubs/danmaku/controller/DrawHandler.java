// Stand-in for the DanmakuFlameMaster library's DrawHandler: holds the callback interface of a danmaku view.
package danmaku.controller;

import danmaku.danmaku.model.BaseDanmaku;
import danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

    private DrawHandler() {
    }

    public interface Callback {

        /** The view has its danmakus and may be started. */
        void prepared();

        /** Called on every frame with the play time. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku appeared on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku has left the screen. */
        void drawingFinished();
    }
}
