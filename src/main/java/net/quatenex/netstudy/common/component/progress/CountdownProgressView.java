/*
 * Draws a round skip control: a translucent dark disc, centered text, and a red arc that starts at
 * the top and shrinks as time passes. start records the uptime and marks the view running. onDraw
 * then computes the remaining fraction and keeps requesting animation frames while running and
 * above zero, so no timer is needed. Nothing is called back when it reaches zero.
 */
package net.quatenex.netstudy.common.component.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 倒计时跳过按钮: 中间"跳过", 外圈随时间走完一周
 */
public class CountdownProgressView extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Duration of a full countdown, 3000 ms unless setTimeMillis changes it. The new value only
     * takes effect in getRemaining, against the existing startTime.
     */
    private long timeMillis = 3000;
    private long startTime;
    private boolean running;

    public CountdownProgressView(Context context) {
        this(context, null);
    }

    public CountdownProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(0xFFE53935);
        fillPaint.setColor(0x88000000);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    /**
     * 从满圈开始倒计时
     */
    public void start() {
        // uptimeMillis is monotonic, so changes to the wall clock cannot shift the countdown.
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    /**
     * 剩余比例(1 到 0)
     */
    public float getRemaining() {
        if (!running) {
            // When stopped or never started, the fraction is 0, so the ring is not drawn at all.
            return 0f;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        // With timeMillis 3000 and 750 ms elapsed, this gives 1 - 0.25 = 0.75, drawn as a 270°
        // sweep; past 3000 ms it clamps to 0.
        return Math.max(0f, 1f - elapsed / (float) timeMillis);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing uses the top-left square of side min(width, height), inset by the stroke
        // width so the ring's stroke is not clipped at the edges.
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        oval.set(inset, inset, size - inset, size - inset);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - inset, fillPaint);
        float remaining = getRemaining();
        // An angle of -90 starts the arc at twelve o'clock, and a positive sweep runs clockwise,
        // so the arc's end moves back toward the top as remaining falls.
        canvas.drawArc(oval, -90, 360f * remaining, false, ringPaint);
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the text is centered vertically.
        float y = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText("跳过", size / 2f, y, textPaint);
        // Requests the next frame only while time remains; after that the view stops redrawing
        // itself.
        if (running && remaining > 0f) {
            postInvalidateOnAnimation();
        }
    }
}
