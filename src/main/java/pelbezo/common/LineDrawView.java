/*
 * Draws one filled bar across the full view height. Its width is the view width divided by the tab
 * count, and its left edge follows the current page plus the scroll fraction; each setter stores
 * its value and requests a redraw.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签页下方跟随 ViewPager 滑动的下划线: 宽为 1/标签数, 位置为 (页号 + 滑动比例).
 */
public class LineDrawView extends View {

    private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int m_nTabCount = 2;
    private int m_nPosition = 0;
    private float m_fOffset = 0.0f;

    public LineDrawView(Context context) {
        this(context, null);
    }

    public LineDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Paint.setColor(Color.rgb(39, 149, 252));
        m_Paint.setStyle(Paint.Style.FILL);
    }

    public void setTabCount(int nTabCount) {
        // Non-positive counts are ignored, so the divisions in onDraw and getLineLeft never use
        // zero.
        if (nTabCount > 0) {
            m_nTabCount = nTabCount;
            invalidate();
        }
    }

    public void setLineColor(int color) {
        m_Paint.setColor(color);
        invalidate();
    }

    /** ViewPager.onPageScrolled 的 position 和 positionOffset */
    public void setOffset(int nPosition, float fOffset) {
        m_nPosition = nPosition;
        m_fOffset = fOffset;
        invalidate();
    }

    /** 下划线左端的 x 坐标 */
    public float getLineLeft() {
        // Example: width 300, 3 tabs, position 1 and offset 0.5 give a left edge of 150 and, in
        // onDraw, a 100-wide bar from 150 to 250.
        return (m_nPosition + m_fOffset) * getWidth() / m_nTabCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float fLineWidth = (float) getWidth() / m_nTabCount;
        float fLeft = getLineLeft();
        canvas.drawRect(fLeft, 0, fLeft + fLineWidth, getHeight(), m_Paint);
    }
}
