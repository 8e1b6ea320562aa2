/*
 * Draws one document page as a background bitmap with an annotation bitmap layered on top, both
 * scaled to the view's measured size over a solid backdrop. setWPageObj loads the bitmaps,
 * updateViewSizetoContent sizes the view to the background's aspect ratio, and onDraw paints them.
 * The bitmaps are recycled whenever a new page is set or the view leaves its window.
 */
package pelbezo.und;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import pelbezo.docview.VPDocView;
import pelbezo.docview.WPageObj;

public class VPUndViewPager extends View {

	private WPageObj m_wPageObj = null;

	// 图片大小
	private int m_dstImageWidth = 0;
	private int m_dstImageHeight = 0;
	// 背景图和笔迹图
	private Bitmap m_bkBitmap = null;
	private Bitmap m_animBitmap = null;

	public VPUndViewPager(Context context) {
		super(context);
		Init(context);
	}

	public VPUndViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init(context);
	}

	public VPUndViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Init(context);
	}

	/**
	 * Frees the previous page's bitmaps first. A null page leaves the view empty, and isLoadOk
	 * then returns false. The annotation layer is built only when a background exists, at the
	 * background's pixel size, so one matrix fits both layers.
	 */
	public void setWPageObj(WPageObj wpage, VPDocView fScrollView) {
		clearMemory();

		m_wPageObj = wpage;
		if (m_wPageObj == null)
			return;

		m_bkBitmap = wpage.getPageBKStaticImage(wpage.getOwnerDoc(null));
		if (m_bkBitmap != null) {
			// 生成图笔迹层
			m_animBitmap = wpage.getPageAnnotationImage(
					m_bkBitmap.getWidth(), m_bkBitmap.getHeight(), fScrollView);
		}
	}

	/**
	 * Only bitmaps that are not already recycled are recycled and cleared.
	 */
	private void clearMemory() {
		if (m_bkBitmap != null && !m_bkBitmap.isRecycled()) {
			m_bkBitmap.recycle();
			m_bkBitmap = null;
		}

		if (m_animBitmap != null && !m_animBitmap.isRecycled()) {
			m_animBitmap.recycle();
			m_animBitmap = null;
		}
	}

	public boolean isLoadOk() {
		if (null == m_bkBitmap)
			return false;
		return true;
	}


	// 更新view的大小至图片大小
	public void updateViewSizetoContent(int fixWidth) {

		if (m_wPageObj == null)
			return;

		// 根据背景图，来计算出图片尺寸
		if (m_bkBitmap != null) {
			m_dstImageWidth = m_bkBitmap.getWidth();
			m_dstImageHeight = m_bkBitmap.getHeight();
		} else {
			m_dstImageWidth = 0;
			m_dstImageHeight = 0;
		}
		
		// Without a usable background the view keeps its current size.
		if (m_dstImageHeight == 0 || m_dstImageWidth == 0)
			return;

		// 查看当前的尺寸
		int curViewWidth = getMeasuredWidth();

		if (fixWidth != 0)
			curViewWidth = fixWidth;

		// Height keeps the bitmap's ratio. With fixWidth 600 and an 800x1000 bitmap, the height is
		// 600*1000/800 = 750. A fixWidth of 0 falls back to the measured width.
		int curViewHeight = curViewWidth * m_dstImageHeight / m_dstImageWidth;

		ViewGroup.LayoutParams params = getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(100, 100);
		}

		if (params != null) {
			if (params.height != curViewHeight || params.width != curViewWidth) {
				params.height = curViewHeight;
				params.width = curViewWidth;
				setLayoutParams(params); // requestLayout
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawColor(Color.parseColor("#55585a"));
		
		if ((null == m_wPageObj) || 
            (null == m_bkBitmap) || 
            (0 == m_dstImageWidth) || 
            (0 == m_dstImageHeight))
		{
			return;
		}
		
	    Matrix matrix = new Matrix();
	    // Each axis is scaled separately to fill the view. An 800-pixel-wide bitmap in a 600-pixel
	    // view is scaled by 0.75 horizontally.
	    matrix.postScale(1.0f*getMeasuredWidth()/m_dstImageWidth, 1.0f*getMeasuredHeight()/m_dstImageHeight); //均分
		
        // 画背景图
        if (m_bkBitmap != null) {
            	canvas.drawBitmap(m_bkBitmap, matrix, null);
        }

        // 画笔迹
        if (m_animBitmap != null) {
            canvas.drawBitmap(m_animBitmap, matrix, null);
        }

	}

	@Override
	protected void onDetachedFromWindow() {
		// After this the bitmaps are gone, so a reattached view draws only the backdrop until
		// setWPageObj is called again.
		super.onDetachedFromWindow();

		// 销毁
		clearMemory();
	}

	private void Init(Context context) {

	}

}
