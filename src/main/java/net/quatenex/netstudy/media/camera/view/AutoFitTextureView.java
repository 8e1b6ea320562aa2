/*
 * TextureView whose measured size can be forced to fixed pixel values. setAspectRatio stores a
 * width and height and requests layout; onMeasure then reports exactly those values, and while
 * either is 0 it reports the sizes given by the parent's measure specs.
 */
package net.quatenex.netstudy.media.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class AutoFitTextureView extends TextureView
{
    private int mRatioWidth = 0;
    private int mRatioHeight = 0;

    public AutoFitTextureView(Context context)
    {
        this(context, null);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * 设置width和height的大小
     *
     * @param width  The horizontal size
     * @param height The vertical size
     */
    public void setAspectRatio(int width, int height)
    {
        // Zero passes this check and restores the parent-given size; only negatives are rejected.
        if (width < 0 || height < 0)
        {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        mRatioWidth = width;
        mRatioHeight = height;
        requestLayout();
    }

    /**
     * 设置TextureView的大小
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (0 == mRatioWidth || 0 == mRatioHeight)
        {
            setMeasuredDimension(width, height);
        } else
        {
            // The stored values are used as they are, not scaled to fit, so 1920x1080 stays
            // 1920x1080 even inside a 1080 px wide parent.
            setMeasuredDimension(mRatioWidth, mRatioHeight);
        }
    }
}
