/*
 * Draws a page background pattern chosen by an index: nothing, horizontal rules, a square grid, or
 * a grid with extra midlines in a second color.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 白板页的背景格式: 0 空白, 1 横线(作业本), 2 方格, 3 田字格.
 */
public class backgroud {
    public static final int BG_BLANK = 0;
    public static final int BG_LINES = 1;
    public static final int BG_GRID = 2;
    public static final int BG_TIANZIGE = 3;

    private static final int SPACING = 50;

    private final int m_nIndex;

    public backgroud(int index) {
        // Out-of-range indexes such as 7 or -1 fall back to blank.
        m_nIndex = (index < BG_BLANK || index > BG_TIANZIGE) ? BG_BLANK : index;
    }

    public int getIndex() {
        return m_nIndex;
    }

    public void draw(Canvas canvas, int width, int height) {
        if (m_nIndex == BG_BLANK)
            return;
        Paint p = new Paint();
        p.setColor(Color.rgb(0xCC, 0xDD, 0xEE));
        p.setStrokeWidth(1);
        // Lines start at SPACING, not 0, so a height of 120 gets rules at 50 and 100.
        for (int y = SPACING; y < height; y += SPACING)
            canvas.drawLine(0, y, width, y, p);
        if (m_nIndex == BG_GRID || m_nIndex == BG_TIANZIGE) {
            for (int x = SPACING; x < width; x += SPACING)
                canvas.drawLine(x, 0, x, height, p);
        }
        // The grid lines stay, and midlines at 25, 75, 125 and so on, in a reddish tint, split
        // each 50-unit cell into four.
        if (m_nIndex == BG_TIANZIGE) {
            p.setColor(Color.rgb(0xEE, 0xCC, 0xCC));
            for (int y = SPACING / 2; y < height; y += SPACING)
                canvas.drawLine(0, y, width, y, p);
            for (int x = SPACING / 2; x < width; x += SPACING)
                canvas.drawLine(x, 0, x, height, p);
        }
    }
}
