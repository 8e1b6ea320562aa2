/*
 * Draws a round selection mark of fixed size. When unchecked it is an empty white ring; when
 * checked it is a filled red disc under the ring, with the selection number centred in it. The
 * number is set from outside through setCheckedNum, which triggers a redraw. Measuring ignores the
 * parent's constraints and always takes a 24dp square.
 */
package net.quatenex.netstudy.base.component.media.picker.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选中标记：未选中为空心圆，选中后为实心圆并显示选中序号
 */
public class CheckView extends View {
    /**
     * Marker for no selection; it is the smallest int, so no real 1-based number can equal it.
     */
    public static final int UNCHECKED = Integer.MIN_VALUE;
    private static final int SIZE_DP = 24;
    private static final int COLOR_CHECKED = 0xFFE84C3D;

    private int mCheckedNum = UNCHECKED;
    private final Paint mStrokePaint;
    private final Paint mFillPaint;
    private final Paint mTextPaint;
    /**
     * Screen density is read once, and every pixel size below is a dp value times this; at density
     * 3 the stroke is 6px and the text 36px.
     */
    private final float mDensity;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(2 * mDensity);
        mStrokePaint.setColor(Color.WHITE);
        mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFillPaint.setColor(COLOR_CHECKED);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both specs are replaced by EXACTLY 24dp, so the view is square whatever size the layout
        // asks for; at density 3 that is 72px.
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    /**
     * @param checkedNum 选中序号（从1开始），UNCHECKED为未选中
     */
    public void setCheckedNum(int checkedNum) {
        mCheckedNum = checkedNum;
        invalidate();
    }

    public int getCheckedNum() {
        return mCheckedNum;
    }

    public boolean isChecked() {
        return mCheckedNum != UNCHECKED;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is pulled in by a full stroke width so the ring, drawn centred on the radius,
        // stays inside the bounds. With 72px and a 6px stroke, the radius is 36-6=30 and the
        // ring's outer edge reaches 33.
        float radius = Math.min(cx, cy) - mStrokePaint.getStrokeWidth();
        if (isChecked()) {
            canvas.drawCircle(cx, cy, radius, mFillPaint);
            String text = String.valueOf(mCheckedNum);
            // ascent is negative and descent positive, so subtracting half their sum moves the
            // baseline down until the glyphs are centred on cy.
            float baseline = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text, cx, baseline, mTextPaint);
        }
        // The ring is drawn last so it lies on top of the filled disc in the checked state.
        canvas.drawCircle(cx, cy, radius, mStrokePaint);
    }
}
