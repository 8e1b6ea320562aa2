/*
 * Draws a spinner as a 270-degree round-capped arc in a view whose preferred size comes from the
 * constructor. start() shows it and sets running, which makes each onDraw advance the arc's start
 * angle and request the next animation frame. stop() clears the flag and hides the view, which
 * ends that loop. setProgress instead sets the angle from a pull fraction and redraws once.
 */
package net.quatenex.netstudy.common.component.refresh.component.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 转圈的加载图标: start 后每帧转一点, stop 后停下并隐藏
 */
public class RotateView extends View {

    private static final int COLOR = 0xFFE53935;
    private static final float DEGREES_PER_FRAME = 10f;

    private final int viewWidth;
    private final int viewHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float degrees;
    private boolean running;

    public RotateView(Context context, int width, int height) {
        super(context);
        this.viewWidth = width;
        this.viewHeight = height;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(COLOR);
        // Stroke is a tenth of the shorter side, at least 2px: 50x40 gives 4, and 15x15 gives 2.
        paint.setStrokeWidth(Math.max(2, Math.min(width, height) / 10f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        setVisibility(GONE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize honours the constructor size unless the parent's spec forces a smaller or
        // exact one.
        setMeasuredDimension(resolveSize(viewWidth, widthMeasureSpec), resolveSize(viewHeight, heightMeasureSpec));
    }

    public void start() {
        running = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        running = false;
        setVisibility(GONE);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 下拉过程中按拉动比例(0..1)转动, 不自动转
     */
    public void setProgress(float progress) {
        setVisibility(VISIBLE);
        degrees = 360f * progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, degrees, 270, false, paint);
        if (running) {
            degrees = (degrees + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }
}
