/*
 * Shows three dots in equal slots across the width. While running, one dot is opaque and the
 * others are faint, and the highlight moves one slot every 300 ms through a Runnable that reposts
 * itself. runAnimation ignores repeated calls, makes the view visible and schedules the first
 * tick. stopAnimation clears the flag and drops pending ticks; it runs on detach too, but it never
 * hides the view.
 */
package net.quatenex.netstudy.common.component.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 等待中的跳动圆点: runAnimation 开始, stopAnimation 停止
 */
public class ProgressView extends View {

    private static final int DOT_COUNT = 3;
    private static final long FRAME_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int activeDot;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain if the view was stopped after this tick was queued.
            if (!running) {
                return;
            }
            // Cycles 0, 1, 2, 0, ...
            activeDot = (activeDot + 1) % DOT_COUNT;
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(0xFF2E8AE6);
    }

    public void runAnimation() {
        if (running) {
            return;
        }
        running = true;
        setVisibility(VISIBLE);
        // Removing first keeps at most one tick chain pending.
        removeCallbacks(tick);
        postDelayed(tick, FRAME_MS);
    }

    public void stopAnimation() {
        running = false;
        removeCallbacks(tick);
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) DOT_COUNT;
        // With width 90 and height 20, each slot is 30 wide and the radius is min(30, 20) / 4 = 5.
        float radius = Math.min(slot, getHeight()) / 4f;
        for (int i = 0; i < DOT_COUNT; i++) {
            // When stopped, all dots use alpha 90, so none is highlighted.
            paint.setAlpha(running && i == activeDot ? 255 : 90);
            canvas.drawCircle(slot * i + slot / 2f, getHeight() / 2f, radius, paint);
        }
    }
}
