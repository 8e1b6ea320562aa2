// Stand-in for the DanmakuFlameMaster library's SpannedCacheStuffer: lays out plain or styled (Spanned) danmaku text, line by line.
package danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;

import danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        if (text instanceof Spanned) {
            int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
            StaticLayout layout = new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, true);
            danmaku.obj = layout;
            danmaku.paintWidth = layout.getWidth() + 2 * danmaku.padding;
            danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
            return;
        }
        danmaku.obj = null;
        String[] lines = text.toString().split("\n", -1);
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = lines.length * paint.getFontSpacing() + 2 * danmaku.padding;
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    @Override
    protected void drawText(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, Paint strokePaint) {
        if (danmaku.obj instanceof StaticLayout) {
            canvas.save();
            canvas.translate(left + danmaku.padding, top + danmaku.padding);
            ((StaticLayout) danmaku.obj).draw(canvas);
            canvas.restore();
            return;
        }
        String text = danmaku.text == null ? "" : danmaku.text.toString();
        float baseline = top + danmaku.padding - paint.ascent();
        for (String line : text.split("\n", -1)) {
            if (strokePaint != null) {
                drawStroke(danmaku, line, canvas, left + danmaku.padding, baseline, strokePaint);
            }
            canvas.drawText(line, left + danmaku.padding, baseline, paint);
            baseline += paint.getFontSpacing();
        }
    }
}
