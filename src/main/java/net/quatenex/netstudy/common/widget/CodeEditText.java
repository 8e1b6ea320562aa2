/*
 * Draws a fixed-length code input with one character per equal-width slot and an underline under
 * each slot. onDraw does not call the superclass, so it replaces the normal text rendering. The
 * slot count comes from android:maxLength (default 4), and a length filter also uses it to cap
 * input. onTextChanged copies the text into mCurCodes and requests a redraw, and onDraw lays out
 * the slots from that copy. The setters only store values, so their effect appears on the next
 * draw.
 */
package net.quatenex.netstudy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CodeEditText extends AppCompatEditText {

    /**
     * Number of slots and also the maximum input length. It must be above zero, since onDraw
     * divides the width by it.
     */
    private int mCodeLength = 4;

    private int mBorderColor, mBorderHighlightColor;

    private int mSpace;

    private int mBorderHeight;

    private Paint mBorderPaint, mTextPaint;

    /**
     * Copy of the current text kept by onTextChanged. Its length picks which underline is
     * highlighted.
     */
    private String mCurCodes = "";

    private static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_CODE_LENGTH = 4;
    private static final int DEFAULT_SPACE = 15;//间隔
    private static final int DEFAULT_BORDER_HEIGHT = 1;//下划线的高度

    public CodeEditText(Context context) {
        super(context);
        init(null);
    }

    public CodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            // Reads the standard android:maxLength attribute, so the XML maximum length also sets
            // the slot count. A missing attribute gives 4.
            mCodeLength = attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", DEFAULT_CODE_LENGTH);
        }
        // setFilters replaces the whole filter list, so this length filter is the only one left.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Converts dp to pixels with rounding: at density 2.0, 15 * 2.0 + 0.5 = 30.5, which
        // truncates to 30 px.
        mSpace = (int) (DEFAULT_SPACE * displayMetrics.density + 0.5f);
        mBorderHeight = (int) (DEFAULT_BORDER_HEIGHT * displayMetrics.density + 0.5f);
        mBorderColor = getTextColors().getDefaultColor();
        // Both colours start as the text colour, so the active slot looks like the others until
        // setBorderHighlightColor is called.
        mBorderHighlightColor = getTextColors().getDefaultColor();

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(getTextSize());
        mTextPaint.setColor(getTextColors().getDefaultColor());

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mBorderPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int width = getWidth();
        int height = getHeight();
        int baseY = height / 2;
        int widthBy2 = width / mCodeLength / 2;
        int widthBy1 = width / mCodeLength;

        //绘制底部的下划线
        for (int i = 0; i < mCodeLength; i++) {
            // Highlights the slot just after the last typed character, the next one to fill. Once
            // every slot is full, no underline matches.
            if (i == mCurCodes.length()) {
                mBorderPaint.setColor(mBorderHighlightColor);
            } else {
                mBorderPaint.setColor(mBorderColor);
            }
            // Example: width 400, four slots and mSpace 30 give widthBy1 100, so underline 1 spans
            // x 130 to 170 across the bottom mBorderHeight pixels.
            canvas.drawRect((i * widthBy1) + mSpace, height - mBorderHeight, ((i + 1) * widthBy1) - mSpace, height, mBorderPaint);
        }

        //依次绘制字符
        for (int i = 0; i < mCurCodes.length(); i++) {
            // Centre of slot i. With width 400 and four slots, character 2 is centred at 400*2/4 +
            // 50 = 250.
            int x = width * i / mCodeLength + widthBy2;
            String text = mCurCodes.substring(i, i + 1);
            int rectWidthBy2 = (int) Math.ceil(mTextPaint.measureText(text)) / 2;
            // Shifts left by half the measured glyph width to centre the character horizontally.
            // The same half width also sets how far the baseline sits below the vertical middle.
            canvas.drawText(text, x - rectWidthBy2, baseY + rectWidthBy2, mTextPaint);
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        mCurCodes = text.toString();
        invalidate();
    }

    public void setCodeLength(int mCodeLength) {
        this.mCodeLength = mCodeLength;
        // Replaces the filter so input is capped at the new count. No redraw is requested here.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
    }

    public void setBorderColor(@ColorInt int mBorderColor) {
        this.mBorderColor = mBorderColor;
    }

    public void setBorderHighlightColor(@ColorInt int mBorderHighlightColor) {
        this.mBorderHighlightColor = mBorderHighlightColor;
    }


    public void setBorderHeight(int mBorderHeight) {
        this.mBorderHeight = mBorderHeight;
    }

    public void setSpace(int mSpace) {
        this.mSpace = mSpace;
    }
}
