/*
 * Draws a white guide grid of two vertical and two horizontal 1-pixel lines that split the area
 * into equal thirds.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
 * @desc: 参考线
 */

public class ReferenceLineView extends View{
    private final int LINE_X_NUM = 2;
    private final int LINE_Y_NUM = 2;
    private Paint mPaint;

    public ReferenceLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ReferenceLineView(Context context) {
        this(context,null);
    }

    public ReferenceLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Spacing comes from the default display size rather than the view's own size. The grid
        // therefore only marks thirds of the view when the view fills the display.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // Example: a 1080 by 1920 display gives stepX 360 and stepY 640, so the lines fall at x
        // 360 and 720 and at y 640 and 1280.
        int stepX = width / (LINE_X_NUM + 1);
        int stepY = height / (LINE_Y_NUM + 1);

        for(int i = 1; i <= LINE_X_NUM; i++){
            float startX = stepX * i;
            float startY = 0;
            float stopX = stepX * i;
            float stopY = height;
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }

        for(int i = 1; i <= LINE_Y_NUM; i++){
            float startX = 0;
            float startY = stepY * i;
            float stopX = width;
            float stopY = stepY * i;
            canvas.drawLine(startX, startY, stopX, stopY, mPaint);
        }
    }
}
