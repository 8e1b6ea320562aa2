/*
 * Provides a list that can be pinch-zoomed between 1x and 2x and panned, and reports swipe
 * directions to listeners. onTouchEvent maps each touch into the unscaled frame for the base
 * ListView, pans with the active pointer, fires at most one swipe action per gesture and feeds a
 * ScaleGestureDetector whose listener updates the factor, focus point and pan limits. dispatchDraw
 * recomputes the pan so the focus point stays put, clamps it, and applies translate and scale
 * before the rows are drawn, adjusting padding to match. Two-finger touches disable the view; it
 * is re-enabled and the ScaleListListener notified when a gesture ends, and a size change resets
 * the zoom.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ScaleListView extends ListView implements SwipeListener
{
	/**
	 * Named for the finger's motion: LeftToRight means the finger moved right.
	 */
	public enum Action
	{
		LeftToRight,
		RightToLeft,
		TopToBottom,
		BottomToTop,
		None
	}

	public interface ScaleListListener
	{
		public void OnScaleListFinish();
	}

	/**
	 * Upper zoom bound; onScale enforces 1 as the lower bound.
	 */
	private static final float MAXSCALE = 2f;
	private float width, height;

	// filter actions
	private List<SwipeListener> actionListeners = new ArrayList<SwipeListener>();
	/**
	 * Horizontal travel is checked first, so a move of 40 px sideways and 100 px down is judged as
	 * horizontal, and if the edge test fails no vertical swipe is reported.
	 */
	private final static int HORIZONTAL_MIN_DISTANCE = 30;
	private final static int VERTICAL_MIN_DISTANCE   = 80;

	private ScaleListListener mScaleListListener   = null;
	private float downX, downY, upX, upY;
	/**
	 * Armed on each down and cleared after the first report, so one gesture reports at most one
	 * action.
	 */
	private boolean SwipeFlag = false;

	// The `active pointer` is the one currently moving our object.

	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Pan offsets in screen pixels, kept between maxWidth/maxHeight and 0 after clamping.
	 */
	private float mPosX;
	private float mPosY;
	private static final int INVALID_POINTER_ID     = -1;
	private              int mActivePointerId       = INVALID_POINTER_ID;
	private float                 mScaleFactor      = 1.f;
	/**
	 * Factor seen by the last dispatchDraw; a difference makes it recompute the pan around
	 * mScaleCenterPoint.
	 */
	private float                 mOldScaleFactor   = 1.f;
	private PointF                mScaleCenterPoint = new PointF(0.0f, 0.0f);
	/**
	 * Most negative pan allowed, size times (1 - scale); a 1000 px width at 2x gives -1000.
	 */
	private float                 maxWidth          = 0.0f;
	private float                 maxHeight         = 0.0f;

	/**
	 * Caches the last padding so setPadding is called only when a value changes.
	 */
	private Rect mPaddingRect = new Rect(0, 0, 0, 0);

	private ScaleGestureDetector mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());

	public ScaleListView(Context context)
	{
		super(context);
	}

	public ScaleListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScaleListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Resets only when the size really changes, so ordinary remeasures keep the zoom.
	 */
	@Override 
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float oldWidth = width;
		float oldHeight = height;
		width = MeasureSpec.getSize(widthMeasureSpec);
		height = MeasureSpec.getSize(heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); 
		if(oldWidth != width || oldHeight != height)
		{
			resetView();
		}
	} 

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The factor compounds per event; the focus is stored only while the unclamped value
			// is in range, so an overshoot keeps the last valid focus.
			mScaleFactor *= detector.getScaleFactor();

			if((1.0f <= mScaleFactor) && (mScaleFactor <= MAXSCALE))
			{
				mScaleCenterPoint.set(detector.getFocusX(), detector.getFocusY());
			}

			mScaleFactor = Math.max(1.0f, Math.min(mScaleFactor, MAXSCALE));

			maxWidth = width - (width * mScaleFactor);

			maxHeight = height - (height * mScaleFactor);

			invalidate();

			return true;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		int point = ev.getPointerCount();

		if(2 == point)
		{
			// While disabled, the single-finger pan below is skipped.
			if(isEnabled())
			{
				setEnabled(false);
			}
		}

		// Touches are moved into the list's unscaled frame before the base ListView handles them,
		// so taps and scrolls hit the right row. The location is put back afterwards, so the swipe
		// logic and the scale detector below see screen coordinates. For example, at 2x a touch at
		// y=300 reaches the base class as y=150 when the list is not panned vertically.
		ev.offsetLocation(0, -mPosY);

		float temX = ev.getX();
		float temY = ev.getY();
		ev.setLocation(temX / mScaleFactor, temY / mScaleFactor);

		super.onTouchEvent(ev);
		ev.setLocation(temX, temY);

		ev.offsetLocation(0, mPosY);

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{
		// The last finger leaving ends a pinch, re-enabling the view and notifying the listener.
		case MotionEvent.ACTION_UP:
			mActivePointerId = INVALID_POINTER_ID;
			if((1 == ev.getPointerCount()) && !isEnabled())
			{
				setEnabled(true);
				if(null != mScaleListListener)
				{
					mScaleListListener.OnScaleListFinish();
				}
			}
			break;

		case MotionEvent.ACTION_DOWN:
			final float x = ev.getX();
			final float y = ev.getY();

			mLastTouchX = x;
			mLastTouchY = y;
			// The first pointer becomes the one whose movement drives the pan.
			mActivePointerId = ev.getPointerId(0);

			downX = ev.getX();
			downY = ev.getY();

			SwipeFlag = true;
			break;

		case MotionEvent.ACTION_MOVE: {
			final int pointerIndex = ev.findPointerIndex(mActivePointerId);
			final float xx = ev.getX(pointerIndex);
			final float yy = ev.getY(pointerIndex);

			final float dx = xx - mLastTouchX;
			final float dy = yy - mLastTouchY;

			// Distances the zoomed content extends past the left and right screen edges in
			// unscaled pixels; a 1000 px list at 2x with mPosX -1000 gives rightEnd 1000 - 500 -
			// 500 = 0, so a leftward swipe may fire.
			float leftBegin = Math.abs(mPosX) / mScaleFactor;
			float rightEnd = (float) getMeasuredWidth() - Math.abs(mPosX) / mScaleFactor - (float) getResources().getDisplayMetrics().widthPixels / mScaleFactor;

			if (ev.getPointerCount() == 1 && isEnabled())
			{
				mPosX += dx;
			}
			// Keeps the left edge of the content from moving right of the screen and the right
			// edge from moving left of it.
			if (mPosX > 0.0f)
			{
				mPosX = 0.0f;
			}
			else
			{
				if (mPosX < maxWidth)
				{
					mPosX = maxWidth;
				}
			}

			mLastTouchX = xx;
			mLastTouchY = yy;

			invalidate();

			// here is for action swipe
			upX = ev.getX();
			upY = ev.getY();

			// Positive means the finger moved left or up since the down.
			float dxx = downX - upX;
			float dyy = downY - upY;

			if (Math.abs(dxx) > HORIZONTAL_MIN_DISTANCE)
			{
				// Sideways swipes count only within 10 px of the matching content edge, so panning
				// a zoomed list is not read as a swipe.
				if (dxx < 0 && SwipeFlag && leftBegin < 10)
				{
					// 向右侧滑动  
					SwipeFlag = false;
					OnAction(Action.LeftToRight);
				}
				else if (dxx > 0 && SwipeFlag && rightEnd < 10)
				{
					// 向左侧滑动  
					SwipeFlag = false;
					OnAction(Action.RightToLeft);
				}
			}
			else if (Math.abs(dyy) > VERTICAL_MIN_DISTANCE)
			{
				if (dyy < 0 && SwipeFlag)
				{
					// 向下滑动  
					SwipeFlag = false;
					OnAction(Action.TopToBottom);
				}
				else if (dyy > 0 && SwipeFlag)
				{
					// 向上滑动  
					SwipeFlag = false;
					OnAction(Action.BottomToTop);
				}
			}

			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {
			// If the active pointer lifts, the other of indexes 0 and 1 takes over and the last
			// position resets so the pan does not jump.
			final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int pointerId = ev.getPointerId(pointerIndex);
			if (pointerId == mActivePointerId)
			{
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				mLastTouchX = ev.getX(newPointerIndex);
				mLastTouchY = ev.getY(newPointerIndex);
				mActivePointerId = ev.getPointerId(newPointerIndex);
			}

			if((1 == ev.getPointerCount()) && !isEnabled())
			{
				setEnabled(true);
				if(null != mScaleListListener)
				{
					mScaleListListener.OnScaleListFinish();
				}
			}
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			mActivePointerId = INVALID_POINTER_ID;
			if(!isEnabled())
			{
				setEnabled(true);
				if(null != mScaleListListener)
				{
					mScaleListListener.OnScaleListFinish();
				}
			}
			break;
		}

		// The detector receives screen coordinates, since the location was restored above.
		mScaleDetector.onTouchEvent(ev);

		// Always consumes the event, whatever the base class returned.
		return true;
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		canvas.save();
		canvas.translate(mPosX, 0);
		canvas.scale(mScaleFactor, mScaleFactor);
		canvas.restore();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		canvas.save();
		// At 1x no pan is possible, so both offsets return to zero.
		if (mScaleFactor == 1)
		{
			mPosX = 0.0f;
			mPosY = 0.0f;
		}
		if (mOldScaleFactor != mScaleFactor)
		{
			float ScaleCenter_x = mScaleCenterPoint.x;
			float ScaleCenter_y = mScaleCenterPoint.y;
			// Keeps the focus point fixed on screen: with focus x 500, pan 0 and a change from 1x
			// to 2x, pan becomes 500 - 2*500 = -500, and content x 500 is drawn at -500 + 2*500 =
			// 500.
			mPosX = ScaleCenter_x - (mScaleFactor / mOldScaleFactor) * (ScaleCenter_x - mPosX);
			mPosY = ScaleCenter_y - (mScaleFactor / mOldScaleFactor) * (ScaleCenter_y - mPosY);
			if (mPosX > 0.0f)
			{
				mPosX = 0.0f;
			}
			else
			{
				if (mPosX < maxWidth)
				{
					mPosX = maxWidth;
				}
			}
			if (mPosY > 0.0f)
			{
				mPosY = 0.0f;
			}
			else
			{
				if (mPosY < maxHeight)
				{
					mPosY = maxHeight;
				}
			}
			mOldScaleFactor = mScaleFactor;
		}

		canvas.translate(mPosX, mPosY);
		canvas.scale(mScaleFactor, mScaleFactor);
		// Padding is in unscaled units; height 800 at 2x with mPosY -300 gives top 150 and bottom
		// 250, leaving 400 px for rows, which the scale stretches to the 800 px screen.
		if(mPaddingRect.bottom != -(int) ((maxHeight - mPosY) / mScaleFactor)
				||	mPaddingRect.top    != -(int) (mPosY / mScaleFactor))
		{
			mPaddingRect.bottom = -(int) ((maxHeight - mPosY) / mScaleFactor);
			mPaddingRect.top = -(int) (mPosY / mScaleFactor);
			setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
		}
		super.dispatchDraw(canvas);

		canvas.restore();
		invalidate();
	}

	/**
	 * Returns the adapter position of the first child whose scaled bottom plus vertical pan is on
	 * screen, or the first visible position when none is.
	 */
	public int getRealFirstItem()
	{
		int nRet = getFirstVisiblePosition();
		int childCount = getChildCount();
		View  childView = null;
		for(int i = 0; i < childCount; i++)
		{
			childView = getChildAt(i);

			if(childView != null)
			{
				if((int)(childView.getBottom() * mScaleFactor + mPosY) >= 0)
				{
					nRet += i;
					break;
				}
			}
		}

		return nRet;
	}

	@Override
	public void OnAction(Action action)
	{
		// Forwards to every listener in registration order.
		for (SwipeListener actionListener : actionListeners)
		{
			actionListener.OnAction(action);
		}
	}

	public void setOnScaleListListener(ScaleListListener listener)
	{
		mScaleListListener = listener;
	}

	public void addActionListener(SwipeListener listener)
	{
		// Duplicates are kept, so a listener added twice is called twice.
		actionListeners.add(listener);
	}

	/**
	 * Returns to 1x with no pan and zero padding; onMeasure calls it when the size changes.
	 */
	public void resetView()
	{
		mScaleFactor = 1.f;
		maxWidth          = 0.0f;
		maxHeight         = 0.0f;
		mPosX = 0.0f;
		mPosY = 0.0f;
		mPaddingRect.set(0, 0, 0, 0);
		setPadding(mPaddingRect.left, mPaddingRect.top, mPaddingRect.right, mPaddingRect.bottom);
		invalidate();
	}
}
