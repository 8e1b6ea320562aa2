/*
 * Lets the user pan and pinch an image under a fixed square crop box, then export the boxed area.
 * setImageSrc decodes a downsampled bitmap, onSizeChanged places the box, and fitImage resets the
 * shared Matrix so the image just covers the box. Touch handling and the ScaleGestureDetector then
 * post translations and scales onto that same matrix, and every change goes through keepInsideClip
 * so the box stays fully covered. clip replays the matrix onto a new bitmap, and dispatchDraw
 * paints the dimmed mask and border over the child ImageView.
 */
package net.quatenex.netstudy.common.util.photo.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 图像裁剪视图: 图片可拖动、双指缩放, 中间的正方形框外加半透明遮罩, clip()取出框内的部分.
 * 图片至少铺满裁剪框, 且不能拖出框外.
 */
public class ClipViewLayout extends FrameLayout {
	/** 裁剪框距左右边的距离(dp) */
	private static final int HORIZONTAL_PADDING_DP = 30;
	/** 最大放大倍数(相对铺满裁剪框时) */
	private static final float MAX_SCALE = 4f;

	/**
	 * Uses ScaleType.MATRIX so the matrix field alone controls where the bitmap is drawn.
	 */
	private final ImageView imageView;
	/**
	 * Maps bitmap pixels to view coordinates. Only uniform scales and translations are ever
	 * applied to it, which currentScale relies on.
	 */
	private final Matrix matrix = new Matrix();
	private final RectF clipRect = new RectF();
	private final Paint maskPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final ScaleGestureDetector scaleDetector;

	private Bitmap bitmap;
	/**
	 * The scale at which the bitmap just covers the crop box; fitImage recomputes it, and it
	 * serves as the lower zoom bound.
	 */
	private float minScale = 1f;
	private float lastX;
	private float lastY;
	/**
	 * Finger count seen on the previous event; it is 0 after a gesture ends, so the next touch
	 * re-anchors.
	 */
	private int lastPointerCount;

	public ClipViewLayout(Context context) {
		this(context, null);
	}

	public ClipViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the ViewGroup's default flag that skips its own drawing.
		setWillNotDraw(false);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskPaint.setColor(Color.argb(0xAA, 0, 0, 0));
		borderPaint.setColor(Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float current = currentScale();
				// 缩放限制在[铺满裁剪框, MAX_SCALE倍]之间
				if (current * factor < minScale) {
					// Example: with minScale 0.9 and current 0.9, a pinch factor of 0.5 would give
					// 0.45, so factor becomes 1 and the scale holds at 0.9. The upper bound is
					// then 0.9 × 4 = 3.6.
					factor = minScale / current;
				} else if (current * factor > minScale * MAX_SCALE) {
					factor = minScale * MAX_SCALE / current;
				}
				// Scales around the pinch focus so the point between the fingers stays in place;
				// keepInsideClip then pulls any uncovered edge back.
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepInsideClip();
				return true;
			}
		});
	}

	/**
	 * 设置要裁剪的图片(本地文件路径); 图片按视图大小采样读取
	 */
	public void setImageSrc(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int screenWidth = getResources().getDisplayMetrics().widthPixels;
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int sample = 1;
		// Doubles the sample size while the halved image would still be at least screen-sized in
		// both directions. Example: a 4320x7680 file on a 1080x1920 screen passes at 2 and 4,
		// stops at 8, and decodes at 1080x1920.
		while (options.outWidth / (sample * 2) >= screenWidth && options.outHeight / (sample * 2) >= screenHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		bitmap = BitmapFactory.decodeFile(path, options);
		imageView.setImageBitmap(bitmap);
		// Before the first layout the width is 0 and clipRect is empty, so onSizeChanged calls
		// fitImage once the size is known.
		if (getWidth() > 0) {
			fitImage();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float padding = HORIZONTAL_PADDING_DP * getResources().getDisplayMetrics().density;
		// The box side is the smaller dimension minus padding on both sides. Example at density 3
		// on 1080x1920: padding is 90, side is min(900, 1740) = 900, and the box is (90, 510, 990,
		// 1410).
		float side = Math.min(w - 2 * padding, h - 2 * padding);
		clipRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		fitImage();
	}

	/** 图片缩放到刚好铺满裁剪框, 居中 */
	private void fitImage() {
		if (bitmap == null || clipRect.isEmpty()) {
			return;
		}
		// Taking the larger ratio makes both sides at least as large as the box. Example: a
		// 2000x1000 bitmap in a 900 box gives max(0.45, 0.9) = 0.9, so it scales to 1800x900 and
		// is translated by (540 − 900, 960 − 450) = (−360, 510).
		minScale = Math.max(clipRect.width() / bitmap.getWidth(), clipRect.height() / bitmap.getHeight());
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate(clipRect.centerX() - bitmap.getWidth() * minScale / 2,
				clipRect.centerY() - bitmap.getHeight() * minScale / 2);
		imageView.setImageMatrix(matrix);
	}

	private float currentScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Reading only the x scale is valid because the matrix never holds rotation or skew.
		return values[Matrix.MSCALE_X];
	}

	/** 图片边缘不能进入裁剪框内 */
	private void keepInsideClip() {
		// This is reached only when bitmap is set: onTouchEvent returns early otherwise, and the
		// scale listener is fed only from onTouchEvent.
		RectF bounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		matrix.mapRect(bounds);
		float dx = 0;
		float dy = 0;
		// The image is never narrower or shorter than the box, so at most one side per axis can
		// sit inside it, hence the else-if. The shift moves that edge back onto the box edge.
		if (bounds.left > clipRect.left) {
			dx = clipRect.left - bounds.left;
		} else if (bounds.right < clipRect.right) {
			dx = clipRect.right - bounds.right;
		}
		if (bounds.top > clipRect.top) {
			dy = clipRect.top - bounds.top;
		} else if (bounds.bottom < clipRect.bottom) {
			dy = clipRect.bottom - bounds.bottom;
		}
		matrix.postTranslate(dx, dy);
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		int pointerCount = event.getPointerCount();
		float x = 0;
		float y = 0;
		// Uses the centroid of all fingers, so two-finger gestures also pan smoothly while
		// scaling.
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= pointerCount;
		y /= pointerCount;
		// 手指数变化时重新取起点, 避免跳动
		if (pointerCount != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = pointerCount;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				// Pans by how far the centroid moved since the last event, then clamps so the box
				// stays covered.
				matrix.postTranslate(x - lastX, y - lastY);
				keepInsideClip();
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Resetting to 0 makes the next ACTION_DOWN differ in finger count, which
				// re-anchors lastX and lastY.
				lastPointerCount = 0;
				break;
			default:
				break;
		}
		// Returning true keeps the view receiving the rest of the gesture.
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after super places the mask above the child image.
		super.dispatchDraw(canvas);
		// 裁剪框外的四块遮罩
		canvas.drawRect(0, 0, getWidth(), clipRect.top, maskPaint);
		canvas.drawRect(0, clipRect.bottom, getWidth(), getHeight(), maskPaint);
		// The side strips span only the box's height, so no area is darkened twice by overlapping
		// translucent rectangles.
		canvas.drawRect(0, clipRect.top, clipRect.left, clipRect.bottom, maskPaint);
		canvas.drawRect(clipRect.right, clipRect.top, getWidth(), clipRect.bottom, maskPaint);
		canvas.drawRect(clipRect, borderPaint);
	}

	/**
	 * 取出裁剪框内的图像, 大小为裁剪框在屏幕上的像素大小; 没有图片时返回null
	 */
	public Bitmap clip() {
		if (bitmap == null || clipRect.isEmpty()) {
			return null;
		}
		// The output size equals the box in view pixels (900x900 in the example above), not the
		// source resolution; fractional sizes are truncated.
		Bitmap result = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Matrix drawMatrix = new Matrix(matrix);
		// Shifting by the box origin maps the box's top-left corner to (0, 0) of the result
		// bitmap.
		drawMatrix.postTranslate(-clipRect.left, -clipRect.top);
		// FILTER_BITMAP_FLAG smooths the bitmap where it is scaled.
		canvas.drawBitmap(bitmap, drawMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
