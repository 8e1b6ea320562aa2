/*
 * A RelativeLayout that clips everything its children draw to a rounded rectangle the size of the
 * view. The radius is in pixels. setRoundLayoutRadius stores it and asks for a redraw, and each
 * dispatchDraw rebuilds the clip path for the current size. A radius of 0 or less turns clipping
 * off.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角裁剪的 RelativeLayout, 圆角半径由 setRoundLayoutRadius 设置(像素).
 */
public class RoundLayout extends RelativeLayout {

    /**
     * Corner radius in pixels; 0 or less means children are drawn unclipped.
     */
    private float m_fRadius = 0;
    /**
     * The path and rect are reused on every draw instead of being allocated each frame.
     */
    private final Path m_Path = new Path();
    private final RectF m_Rect = new RectF();

    public RoundLayout(Context context) {
        super(context);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundLayoutRadius(float fRadius) {
        m_fRadius = fRadius;
        // Clears the will-not-draw flag and requests a redraw, so a new radius takes effect on the
        // next pass.
        setWillNotDraw(false);
        invalidate();
    }

    public float getRoundLayoutRadius() {
        return m_fRadius;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Clipping is skipped entirely for a non-positive radius rather than clipping to a square.
        if (m_fRadius <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        // The path is rebuilt on every draw so it follows size changes. Only children are clipped,
        // because the layout's own background is drawn before dispatchDraw.
        m_Rect.set(0, 0, getWidth(), getHeight());
        m_Path.reset();
        m_Path.addRoundRect(m_Rect, m_fRadius, m_fRadius, Path.Direction.CW);
        // Saving before clipping and restoring to that count afterwards keeps the clip from
        // affecting drawing done after the children.
        int save = canvas.save();
        canvas.clipPath(m_Path);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
