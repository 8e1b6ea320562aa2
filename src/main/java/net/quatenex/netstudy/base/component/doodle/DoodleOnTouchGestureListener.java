package net.quatenex.netstudy.base.component.doodle;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import net.quatenex.netstudy.base.component.doodle.core.IDoodle;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleSelectableItem;

/**
 * 涂鸦板的手势：单指画（滑动开始新建一笔，抬起完成），双指缩放并平移，单击画点；
 * 选中的可选项在单指滑动时被拖动
 */
public class DoodleOnTouchGestureListener implements IOnTouchGestureListener {

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    private final DoodleView mDoodle;
    private final ISelectionListener mSelectionListener;
    private DoodlePath mCurrentPath;
    private IDoodleSelectableItem mSelectedItem;

    private float mLastFocusX;
    private float mLastFocusY;
    private float mStartScale;

    public DoodleOnTouchGestureListener(DoodleView doodle, ISelectionListener listener) {
        mDoodle = doodle;
        mSelectionListener = listener;
    }

    public void setSelectedItem(IDoodleSelectableItem selectedItem) {
        IDoodleSelectableItem old = mSelectedItem;
        mSelectedItem = selectedItem;
        if (old != null && old != selectedItem) {
            old.setSelected(false);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, old, false);
            }
        }
        if (selectedItem != null) {
            selectedItem.setSelected(true);
            if (mSelectionListener != null) {
                mSelectionListener.onSelectedItem(mDoodle, selectedItem, true);
            }
        }
        mDoodle.refresh();
    }

    public IDoodleSelectableItem getSelectedItem() {
        return mSelectedItem;
    }

    private boolean canDrawAt(float x, float y) {
        return mDoodle.isDrawableOutside() || mDoodle.isInsideBitmap(x, y);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (mSelectedItem != null) {
            return;
        }
        float x = mDoodle.toX(e.getX(), e.getY());
        float y = mDoodle.toY(e.getX(), e.getY());
        if (!canDrawAt(x, y)) {
            return;
        }
        mCurrentPath = new DoodlePath(mDoodle, x, y);
        mDoodle.addItem(mCurrentPath);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        float x = mDoodle.toX(e2.getX(), e2.getY());
        float y = mDoodle.toY(e2.getX(), e2.getY());
        if (mSelectedItem != null) {
            mSelectedItem.setLocation(x, y);
            mDoodle.refresh();
            return true;
        }
        if (mCurrentPath != null) {
            mCurrentPath.updateXY(x, y);
            mDoodle.refresh();
        }
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (mCurrentPath != null) {
            mCurrentPath.finish();
            mCurrentPath = null;
            mDoodle.refresh();
        }
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        onScrollEnd(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        float x = mDoodle.toX(e.getX(), e.getY());
        float y = mDoodle.toY(e.getX(), e.getY());
        if (mSelectedItem != null) {
            // 点在选中项以外则取消选中
            if (!mSelectedItem.contains(x, y)) {
                setSelectedItem(null);
            }
            return true;
        }
        for (IDoodleItem item : mDoodle.getAllItem()) {
            if (item instanceof IDoodleSelectableItem && ((IDoodleSelectableItem) item).contains(x, y)) {
                setSelectedItem((IDoodleSelectableItem) item);
                return true;
            }
        }
        if (!canDrawAt(x, y)) {
            return false;
        }
        if (mSelectionListener != null) {
            mSelectionListener.onCreateSelectableItem(mDoodle, x, y);
        }
        // 单击画一个点
        DoodlePath dot = new DoodlePath(mDoodle, x, y);
        dot.finish();
        mDoodle.addItem(dot);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // 缩放开始时丢掉刚起头的这一笔
        if (mCurrentPath != null) {
            mDoodle.removeItem(mCurrentPath);
            mCurrentPath = null;
        }
        mLastFocusX = detector.getFocusX();
        mLastFocusY = detector.getFocusY();
        mStartScale = mDoodle.getDoodleScale();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float focusX = detector.getFocusX();
        float focusY = detector.getFocusY();
        // 先按焦点移动平移，再绕焦点缩放
        mDoodle.setDoodleTranslation(mDoodle.getDoodleTranslationX() + focusX - mLastFocusX,
                mDoodle.getDoodleTranslationY() + focusY - mLastFocusY);
        mDoodle.setDoodleScale(mDoodle.getDoodleScale() * detector.getScaleFactor(), focusX, focusY);
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // 缩小到比开始还小、且小于1时回到1，方便复位
        if (mDoodle.getDoodleScale() < 1 && mDoodle.getDoodleScale() < mStartScale) {
            mDoodle.setDoodleTranslation(0, 0);
            mDoodle.setDoodleScale(1, mDoodle.getWidth() / 2f, mDoodle.getHeight() / 2f);
        }
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
