/*
 * A custom view that draws one filled rectangle from the left edge. Its width is the clamped
 * percentage of the view's width, in the colour set by setColor. Both setters invalidate the view
 * so the bar redraws.
 */
package com.example.ui.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A thin bar filled from the left to progress percent of its width.
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** 0 to 100; values outside are clamped. */
    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full bar and -5 draws nothing.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f avoids integer truncation: a width of 300 at 33 percent gives 9900 /
        // 100f = 99.0 pixels.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
