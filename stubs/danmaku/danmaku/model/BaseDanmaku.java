// Stand-in for the DanmakuFlameMaster library's BaseDanmaku: one comment flying across a danmaku view, with its text, look and place.
package danmaku.danmaku.model;

import android.graphics.Bitmap;

public class BaseDanmaku {

    /** Scrolls from the right edge to the left. */
    public static final int TYPE_SCROLL_RL = 1;

    public CharSequence text;
    public Object tag;
    public int padding;
    public float textSize = -1;
    public int textColor;
    public int priority;

    /** Set by the view and its cache stuffer while the danmaku is on screen. */
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Object obj;
    public Bitmap cache;
    public int line = -1;
    public boolean shown;

    private final int type;
    private long time;
    private float left;
    private float top;

    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Play time, in ms of the view's timer, at which the danmaku enters. */
    public void setTime(long time) {
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }

    public void layout(float left, float top) {
        this.left = left;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return left + paintWidth;
    }

    public float getBottom() {
        return top + paintHeight;
    }
}
