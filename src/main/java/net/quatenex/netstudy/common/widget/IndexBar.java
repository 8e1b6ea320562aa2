/*
 * Side index bar that draws a vertical column of labels, one per equal-height row, and shows the
 * selected row in the selected paint over a filled circle. Measurement sizes the bar from the
 * longest label and from the font height times the label count. dispatchTouchEvent maps the
 * finger's y position to a row, reports start, change and end through OnIndexBarTouchListener, and
 * moves the highlight. setSelected lets other code move the highlight by label. The text and
 * colour setters change paints only and request no redraw or re-layout.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:  侧边索引栏
 */

public class IndexBar extends View {

    private Paint mTextPaint;
    private Paint mSelectedTextPaint;
    private Paint mBackgroundPaint;
    /**
     * Labels in display order. setNavigators stores the given list itself and does not request a
     * new layout.
     */
    private List<String> mNavigators;
    /**
     * Row index of the highlighted label, where -1 means none.
     */
    private int mSelectedIndex;
    /**
     * Font bottom offset, subtracted from each row's lower edge to get the baseline. It is only
     * assigned in measureHeight when the height mode is not EXACTLY; otherwise it stays 0.
     */
    private float mBaseLineHeight;
    private OnIndexBarTouchListener mOnIndexBarTouchListener;

    public IndexBar(Context context) {
        super(context);
        init();
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public IndexBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
        mSelectedTextPaint.setTextSize(textSize);
    }

    public void setTextColor(@ColorInt int color) {
        mTextPaint.setColor(color);
    }

    public void setSelectedTextColor(@ColorInt int color) {
        mSelectedTextPaint.setColor(color);
    }

    public void setSelectedBgColor(@ColorInt int color) {
        mBackgroundPaint.setColor(color);
    }

    public void setNavigators(@NonNull List<String> navigators) {
        mNavigators = navigators;
    }

    public void setOnIndexBarTouchListener(OnIndexBarTouchListener onIndexBarTouchListener) {
        mOnIndexBarTouchListener = onIndexBarTouchListener;
    }

    public void setSelected(String letter) {
        // indexOf gives -1 for a label not in the list, which clears the highlight.
        int selectedIndex = mNavigators.indexOf(letter);
        if (mSelectedIndex != selectedIndex) {
            mSelectedIndex = selectedIndex;
            // postInvalidate allows this method to be called from a thread other than the UI
            // thread.
            postInvalidate();
        }
    }

    private void init() {
        mNavigators = new ArrayList<>();
        mSelectedIndex = -1;

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(30);

        mSelectedTextPaint = new Paint();
        mSelectedTextPaint.setAntiAlias(true);
        mSelectedTextPaint.setColor(Color.WHITE);
        mSelectedTextPaint.setTextSize(30);

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        int result;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        // EXACTLY uses the given size, AT_MOST caps the wanted size by it, and UNSPECIFIED takes
        // the wanted size as is.
        if (measureMode != MeasureSpec.EXACTLY) {
            int expectedSize = getSuggestedMinWidth() + getPaddingLeft() + getPaddingRight();
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(expectedSize, measureSize);
            } else {
                result = expectedSize;
            }
        } else {
            result = measureSize;
        }
        return result;
    }

    private int getSuggestedMinWidth() {
        int suggestWidth = 0;
        String maxLengthString = "";
        for (String string : mNavigators) {
            // Picks the label with the most characters, not the widest in pixels. On a tie, the
            // first such label wins.
            if (maxLengthString.length() < string.length()) {
                maxLengthString = string;
            }
        }
        suggestWidth = (int) (mTextPaint.measureText(maxLengthString) + 0.5);
        return suggestWidth;
    }

    private int measureHeight(int measureSpec) {
        int result;
        int measureMode = MeasureSpec.getMode(measureSpec);
        int measureSize = MeasureSpec.getSize(measureSpec);
        if (measureMode != MeasureSpec.EXACTLY) {
            Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
            float textHeight = metrics.bottom - metrics.top;
            mBaseLineHeight = metrics.bottom;
            // Example: 26 labels with a text height of 35 px need 910 px.
            int expectedSize = (int) (mNavigators.size() * textHeight + 0.5);
            if (measureMode == MeasureSpec.AT_MOST) {
                result = Math.min(expectedSize, measureSize);
            } else {
                result = expectedSize;
            }
        } else {
            result = measureSize;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width != 0 && height != 0) {
            // Rows share the actual height equally, which can differ from the measured text height
            // when the layout gave an exact size.
            float itemHeight = height * 1.0f / mNavigators.size();
            float baseX = width / 2f;
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            for (int i = 0; i < mNavigators.size(); i++) {
                float baseY = (i + 1) * itemHeight;
                float radius = textHeight / 2f;
                float circleCenterY = i * itemHeight + itemHeight / 2f;
                float textWidth = mTextPaint.measureText(mNavigators.get(i));
                float textWidthOffset = textWidth / 2f;
                // Left edge that centres the label on the bar's horizontal middle.
                float baseXOfText = baseX - textWidthOffset;
                if (i == mSelectedIndex) {
                    // Circle with a radius of half the text height, centred on the row.
                    canvas.drawCircle(baseX, circleCenterY, radius, mBackgroundPaint);
                    canvas.drawText(mNavigators.get(i), baseXOfText, baseY - mBaseLineHeight, mSelectedTextPaint);
                } else {
                    canvas.drawText(mNavigators.get(i), baseXOfText, baseY - mBaseLineHeight, mTextPaint);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Without a listener or labels, the view handles touches as a plain View.
        if (mOnIndexBarTouchListener == null || mNavigators.isEmpty()) {
            return super.dispatchTouchEvent(event);
        }
        float touchY = event.getY();
        int selectedIndex = mSelectedIndex;
        OnIndexBarTouchListener listener = mOnIndexBarTouchListener;
        // The row is computed before the action switch, so every branch reports the same item.
        int itemNum = calculateOnClickItemNum(touchY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // DOWN then continues to the change check below, so touching a new row also fires
                // onTouchChanged.
                listener.onTouchStart(mNavigators.get(itemNum));
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL return before the change check, and the highlight stays on the
                // last row reached.
                invalidate();
                listener.onTouchEnd(mNavigators.get(itemNum));
                return true;
            case MotionEvent.ACTION_UP:
                invalidate();
                listener.onTouchEnd(mNavigators.get(itemNum));
                return true;
            default:
                break;
        }
        if (selectedIndex != itemNum) {
            if (itemNum >= 0 && itemNum < mNavigators.size()) {
                listener.onTouchChanged(mNavigators.get(itemNum));
                mSelectedIndex = itemNum;
                invalidate();
            }
        }
        // Consuming every event keeps MOVE and UP coming to this view for the whole gesture.
        return true;
    }

    private int calculateOnClickItemNum(float touchY) {
        // Scales y to a row index: with height 520 and 26 labels, y 55 gives 55/520*26 = 2.75,
        // which truncates to 2. Touches above or below the bar are clamped to the first or last
        // row.
        int touchItem = (int) (touchY / getHeight() * mNavigators.size());
        if (touchItem >= mNavigators.size()) {
            touchItem = mNavigators.size() - 1;
        } else if (touchItem < 0) {
            touchItem = 0;
        }
        return touchItem;
    }

    public interface OnIndexBarTouchListener {
        void onTouchStart(String item);

        void onTouchChanged(String item);

        void onTouchEnd(String item);
    }


}
