/*
 * Draws circles that grow from the center and fade. Each wave is a spawn timestamp in waves: while
 * running, onDraw adds one at most every 800 ms, grows it over 2400 ms and drops it when done.
 * onDraw keeps scheduling itself while running or while any wave remains, so start needs only one
 * invalidate. stop clears the waves, and the loop ends after the next draw.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 向外扩散的水波圈: start 后不断从中心发出圆圈, 越大越淡; stop 停止并清空
 */
public class WaveView extends View {

    private static final long SPAWN_INTERVAL_MS = 800;
    private static final long DURATION_MS = 2400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Spawn times in milliseconds, oldest first. At most three are alive, since a fourth would
     * already be 2400 ms old.
     */
    private final java.util.List<Long> waves = new java.util.ArrayList<>();
    private boolean running;
    private long lastSpawn;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF2E8AE6);
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        // Resetting to 0 makes the first onDraw spawn a wave at once.
        lastSpawn = 0;
        invalidate();
    }

    public void stop() {
        running = false;
        waves.clear();
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = System.currentTimeMillis();
        if (running && now - lastSpawn >= SPAWN_INTERVAL_MS) {
            waves.add(now);
            lastSpawn = now;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        java.util.Iterator<Long> iterator = waves.iterator();
        while (iterator.hasNext()) {
            // Example: a wave 1200 ms old has progress 0.5, a radius of half of maxRadius and
            // alpha 255 × 0.5 × 0.6 = 76.
            float progress = (now - iterator.next()) / (float) DURATION_MS;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            // setAlpha overrides the alpha of the color set in the constructor; a new wave starts
            // at 153.
            paint.setAlpha((int) (255 * (1f - progress) * 0.6f));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * progress, paint);
        }
        // Without this check the redraw loop would never end; after stop the list is empty, so it
        // ends.
        if (running || !waves.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }
}
