/*
 * Vertical letter index. Each letter gets an equal row whose height fits the given viewHeight but
 * is capped at maxLetterHeight. A touch maps its y to a row and reports that row's letter once for
 * each change of row during the gesture.
 */
package com.selmelia.jyt.tool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排字母，按下或滑动到某字母时回调
 */
public class LetterSearchBar extends View {

    public interface OnLetterChange {
        void letterChange(String letter);
    }

    private final String[] letters;
    private final int viewHeight;
    private final int maxLetterHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChange onLetterChange;
    /**
     * Index of the last letter reported in the current gesture, or -1 when none has been reported
     * yet.
     */
    private int current = -1;

    /**
     * @param viewHeight      可用的高度（px）
     * @param maxLetterHeight 每个字母最多占的高度（dp）
     */
    public LetterSearchBar(Context context, int viewHeight, String[] letters, int maxLetterHeight) {
        super(context);
        this.letters = letters == null ? new String[0] : letters;
        this.viewHeight = viewHeight;
        // Converts the dp cap to px. At a density of 3, a 20 dp cap becomes 60 px.
        this.maxLetterHeight = (int) (maxLetterHeight * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnLetterChange(OnLetterChange onLetterChange) {
        this.onLetterChange = onLetterChange;
    }

    private int letterHeight() {
        if (letters.length == 0) {
            return maxLetterHeight;
        }
        // With viewHeight 1000, 27 letters and a 60 px cap, each row is min(60, 37) = 37 px.
        return Math.min(maxLetterHeight, viewHeight / letters.length);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is the sum of the rows, so 27 rows of 37 px give 999. The width
        // takes whatever size the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), letterHeight() * letters.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = letterHeight();
        for (int i = 0; i < letters.length; i++) {
            // The text baseline sits three quarters of the way down each row, so row 0 with h = 37
            // has its baseline at 27.75.
            canvas.drawText(letters[i], getWidth() / 2f, h * i + h * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At y = 80 with 37 px rows, the index is 2. The int cast rounds toward zero, so a y
        // slightly above the top, such as -10, still maps to 0.
        int index = (int) (event.getY() / letterHeight());
        // Dragging inside one row does not report the letter again. Only moving into another valid
        // row calls the listener.
        if (index >= 0 && index < letters.length && index != current) {
            current = index;
            if (onLetterChange != null) {
                onLetterChange.letterChange(letters[index]);
            }
        }
        // The index is reset when the gesture ends, so a new press on the same letter reports it
        // again.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            current = -1;
        }
        // The view always returns true so that it receives the move and release events of the
        // gesture.
        return true;
    }
}
