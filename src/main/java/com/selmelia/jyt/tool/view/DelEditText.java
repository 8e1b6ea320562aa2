/*
 * Draws a gray × near the right edge of the edit text while it is focused and not empty, and
 * clears the text on a touch release in that zone. onDraw and onTouchEvent share showClear() and
 * clearSize(), so the cross and its tap zone appear and disappear together.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除键的输入框：有文字且获得焦点时右侧显示 ×，点击清空
 */
public class DelEditText extends AppCompatEditText {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DelEditText(Context context) {
        this(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(3);
    }

    private int clearSize() {
        return getHeight() / 3;
    }

    private boolean showClear() {
        return isFocused() && getText() != null && getText().length() > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showClear()) {
            int size = clearSize();
            // The canvas is in scrolled content coordinates, so getScrollX() keeps the cross fixed
            // on screen. For example, a height of 90 gives a size of 30, and the cross spans 15 px
            // on each side of cx.
            float cx = getScrollX() + getWidth() - getPaddingRight() - size;
            float cy = getHeight() / 2f;
            canvas.drawLine(cx - size / 2f, cy - size / 2f, cx + size / 2f, cy + size / 2f, paint);
            canvas.drawLine(cx - size / 2f, cy + size / 2f, cx + size / 2f, cy - size / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // event.getX() is view-relative, and the zone is two icon sizes wide. With a height of 90,
        // any release more than 60 px left of the right padding and still inside the view clears
        // the text.
        if (event.getAction() == MotionEvent.ACTION_UP && showClear()
                && event.getX() > getWidth() - getPaddingRight() - clearSize() * 2) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
