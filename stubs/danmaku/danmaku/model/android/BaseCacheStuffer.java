// Stand-in for the DanmakuFlameMaster library's BaseCacheStuffer: measures a danmaku and draws its background, outline and text.
package danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    /** Told before a danmaku is first drawn and when the view lets it go. */
    public abstract static class Proxy {

        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    /** Sets paintWidth and paintHeight of the danmaku for its text, size and padding. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    protected abstract void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top);

    /** Draws the outline of one line of text; called only for the stroke style. */
    public abstract void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint);

    protected abstract void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, Paint strokePaint);

    /** Draws the whole danmaku with its top-left corner at left, top; strokePaint is null without an outline. */
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, Paint strokePaint) {
        drawBackground(danmaku, canvas, left, top);
        drawText(danmaku, canvas, left, top, paint, strokePaint);
    }
}
