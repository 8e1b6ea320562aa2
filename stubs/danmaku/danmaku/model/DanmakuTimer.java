// Stand-in for the DanmakuFlameMaster library's DanmakuTimer: the play time of a danmaku view.
package danmaku.danmaku.model;

public class DanmakuTimer {

    /** Milliseconds of play time since the view started, pauses left out. */
    public long currMillisecond;

    public void update(long millisecond) {
        currMillisecond = millisecond;
    }
}
