/*
 * Clips everything the children draw to a rounded rectangle the size of the view. The radius
 * defaults to 8dp, and setRadius redraws with a new radius in pixels.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * 圆角的 FrameLayout: 子视图按圆角裁剪(平板上的小窗页面)
 */
public class RadiusFrameLayout extends FrameLayout {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RadiusFrameLayout(Context context) {
        this(context, null);
    }

    public RadiusFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The 8dp default is converted to pixels for the screen density.
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt on each draw from the current size, so resizes need no extra
        // handling; the path and rect are reused to avoid allocating while drawing.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // save/restore keeps the clip limited to the children. The view's own background is drawn
        // before dispatchDraw and is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
