/*
 * Draws optional straight borders on any of the four edges of a RelativeLayout, on top of its
 * children. The constructor reads colour, stroke width, bottom-line insets and per-edge switches
 * from XML attributes into fields and builds a single Paint from them. dispatchDraw then reads
 * those fields on every draw.
 */
package net.quatenex.netstudy.common.component.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import net.quatenex.netstudy_android_lib.R;

/**
 * 带上左下右分割线的RelativeLayout
 */

public class BorderRelativeLayout extends RelativeLayout {
    private static final int DEFAULT_BORDER_COLOR = Color.GRAY;
    /**
     * In dp and converted to pixels in the constructor; for example, it becomes 6px at a density
     * of 3.
     */
    private static final float DEFAULT_BORDER_STROKE_WIDTH = 2.0f;

    private int borderColor;
    private int borderStrokeWidth;
    private Paint mPaint;

    //    底部线的不占位宽度的大小
    private int bottomLeftBreakSize;
    private int bottomRightBreakSize;

    private boolean needTopBorder;
    private boolean needLeftBorder;
    private boolean needRightBorder;
    private boolean needBottomBorder;

    public BorderRelativeLayout(Context context) {
        this(context, null);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BorderRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default width is computed first so that the XML attribute, read as pixels, can
        // override it.
        borderStrokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_BORDER_STROKE_WIDTH, context.getResources().getDisplayMetrics());

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.KhBorderRelativeLayout);
        borderColor = ta.getColor(R.styleable.KhBorderRelativeLayout_borderColor, DEFAULT_BORDER_COLOR);
        borderStrokeWidth = ta.getDimensionPixelSize(R.styleable.KhBorderRelativeLayout_borderStrokeWidth, borderStrokeWidth);
        bottomLeftBreakSize = ta.getDimensionPixelSize(R.styleable.KhBorderRelativeLayout_bottomLeftBreakSize, 0);
        bottomRightBreakSize = ta.getDimensionPixelSize(R.styleable.KhBorderRelativeLayout_bottomRightBreakSize, 0);
        needTopBorder = ta.getBoolean(R.styleable.KhBorderRelativeLayout_needTopBorder, false);
        needLeftBorder = ta.getBoolean(R.styleable.KhBorderRelativeLayout_needLeftBorder, false);
        needRightBorder = ta.getBoolean(R.styleable.KhBorderRelativeLayout_needRightBorder, false);
        needBottomBorder = ta.getBoolean(R.styleable.KhBorderRelativeLayout_needBottomBorder, false);

        // Recycled before init, which uses only the values already stored in fields.
        ta.recycle();
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(borderColor);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(borderStrokeWidth);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        // The Paint keeps its own colour, so it has to be updated along with the field.
        mPaint.setColor(this.borderColor);
    }

    public void setNeedBottomBorder(boolean needBottomBorder) {
        this.needBottomBorder = needBottomBorder;
    }

    public void setNeedLeftBorder(boolean needLeftBorder) {
        this.needLeftBorder = needLeftBorder;
    }

    public void setNeedRightBorder(boolean needRightBorder) {
        this.needRightBorder = needRightBorder;
    }

    public void setNeedTopBorder(boolean needTopBorder) {
        this.needTopBorder = needTopBorder;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the borders lie over them.
        super.dispatchDraw(canvas);
        if (needTopBorder) {
            // Each line is centred on its edge coordinate, so half of the stroke falls at or
            // beyond the view's bounds.
            canvas.drawLine(0, 0, getWidth(), 0, mPaint);
        }
        if (needLeftBorder) {
            canvas.drawLine(0, 0, 0, getHeight(), mPaint);
        }
        if (needRightBorder) {
            // x equals getWidth(), the right bound itself, so only the inner half of the stroke
            // lies inside the view.
            canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mPaint);
        }
        if (needBottomBorder) {
            // The bottom line is shortened by the two break sizes: with width 300, a left break of
            // 16 and a right break of 0, it runs from x=16 to x=300.
            canvas.drawLine(bottomLeftBreakSize, getHeight(), getWidth() - bottomRightBreakSize, getHeight(), mPaint);
        }
    }

}
