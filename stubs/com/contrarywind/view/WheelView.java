// Stand-in for the Android-PickerView library's WheelView: a vertical wheel of items that scrolls, flings and settles on the centre item.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    /**
     * The row count is fixed at seven here, while the library's wheel lets setItemsVisibleCount
     * change how many rows it shows.
     */
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private boolean mCyclic = true;
    private String mLabel;
    private boolean mCenterLabel = true;

    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mOuterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mItemHeight;

    /** Scroll position in pixels; the centre item is round(mScroll / mItemHeight). */
    private float mScroll;
    private int mLastNotified = -1;
    private ValueAnimator mAnimator;
    private final GestureDetector mGestureDetector;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterPaint.setColor(0xFF2A2A2A);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mOuterPaint.setColor(0xFFA8A8A8);
        mOuterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xFFD5D5D5);
        setTextSize(18);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                cancelAnimation();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                settleTo(mScroll - velocityY * 0.25f, 500);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float fromCentre = e.getY() - getHeight() / 2f;
                settleTo(mScroll + Math.round(fromCentre / mItemHeight) * mItemHeight, 250);
                return true;
            }
        });
    }

    /** Text size in sp of the items. */
    public void setTextSize(float sp) {
        // This stub converts the size as sp, so the user's font scale applies, and takes zero or
        // negative sizes as given. The library's setTextSize scales by screen density only and
        // ignores a size of zero or less.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        int current = getCurrentItem();
        mCenterPaint.setTextSize(px);
        mOuterPaint.setTextSize(px * 0.9f);
        mItemHeight = Math.max(1, (int) (px * 2.2f));
        mScroll = current * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    /** true shows the label beside the centre item only; false beside every item. */
    public void isCenterLabel(boolean centerLabel) {
        mCenterLabel = centerLabel;
        invalidate();
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        int count = getCount();
        int current = Math.min(getCurrentItem(), Math.max(0, count - 1));
        mScroll = current * mItemHeight;
        mLastNotified = current;
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        cancelAnimation();
        int count = getCount();
        if (count > 0) {
            currentItem = Math.max(0, Math.min(count - 1, currentItem));
        } else {
            currentItem = 0;
        }
        mScroll = currentItem * mItemHeight;
        mLastNotified = currentItem;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getCount();
        if (count == 0 || mItemHeight == 0) {
            return 0;
        }
        int index = Math.round(mScroll / mItemHeight);
        if (mCyclic) {
            index %= count;
            if (index < 0) {
                index += count;
            }
            return index;
        }
        return Math.max(0, Math.min(count - 1, index));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private float clamp(float scroll) {
        int count = getCount();
        if (mCyclic || count == 0) {
            return scroll;
        }
        return Math.max(0, Math.min((count - 1) * mItemHeight, scroll));
    }

    private void scrollBy(float dy) {
        mScroll = clamp(mScroll + dy);
        invalidate();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** Animates to the item nearest target, then reports it. */
    private void settleTo(float target, long duration) {
        cancelAnimation();
        float end = clamp(Math.round(target / mItemHeight) * (float) mItemHeight);
        mAnimator = ValueAnimator.ofFloat(mScroll, end);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mScroll = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mAnimator = null;
                    notifySelected();
                }
            }
        });
        mAnimator.start();
    }

    private void notifySelected() {
        int current = getCurrentItem();
        if (current != mLastNotified) {
            mLastNotified = current;
            if (mListener != null) {
                mListener.onItemSelected(current);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mAnimator == null) {
            settleTo(mScroll, 200);
        }
        if (action == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }

    private String textOf(int index) {
        Object item = mAdapter.getItem(index);
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        for (int i = 0; i < getCount(); i++) {
            width = Math.max(width, (int) mCenterPaint.measureText(textOf(i) + (mLabel == null ? "" : mLabel)));
        }
        width += getPaddingLeft() + getPaddingRight() + mItemHeight;
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /**
     * Every row is drawn flat and evenly spaced at full height, whereas the library's wheel draws
     * its items on a curve, squeezing rows as they move away from the centre.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centreY = getHeight() / 2f;
        float centreX = getWidth() / 2f;
        float half = mItemHeight / 2f;
        canvas.drawLine(0, centreY - half, getWidth(), centreY - half, mDividerPaint);
        canvas.drawLine(0, centreY + half, getWidth(), centreY + half, mDividerPaint);
        int count = getCount();
        if (count == 0) {
            return;
        }
        int first = (int) Math.floor(mScroll / mItemHeight) - VISIBLE_ITEMS / 2 - 1;
        int last = (int) Math.ceil(mScroll / mItemHeight) + VISIBLE_ITEMS / 2 + 1;
        for (int i = first; i <= last; i++) {
            int index = i;
            if (mCyclic) {
                index = ((i % count) + count) % count;
            } else if (i < 0 || i >= count) {
                continue;
            }
            float y = centreY + i * mItemHeight - mScroll;
            boolean centre = Math.abs(y - centreY) < half;
            Paint paint = centre ? mCenterPaint : mOuterPaint;
            String text = textOf(index);
            if (mLabel != null && (centre || !mCenterLabel)) {
                text += mLabel;
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(text, centreX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }
}
