package net.quatenex.netstudy.base.component.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quatenex.netstudy.base.component.doodle.core.IDoodle;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleColor;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodlePen;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleShape;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleTouchDetector;

/**
 * 涂鸦板：底图按旋转后的尺寸居中适应显示，再叠加用户的缩放与平移；涂鸦项以底图坐标保存，
 * 保存时合成到与底图同样大小（旋转后）的新图上
 */
public class DoodleView extends FrameLayout implements IDoodle {

    /**
     * 涂鸦项变化时回调（如刷新撤销按钮）
     */
    public interface DoodleCallback {
        void canUndo(boolean canUndo);
    }

    private final Bitmap mBitmap;
    private final IDoodleListener mDoodleListener;
    private IDoodleTouchDetector mDefaultTouchDetector;
    private final List<DoodleCallback> mCallbacks = new ArrayList<>();

    private final List<IDoodleItem> mItems = new ArrayList<>();

    private IDoodlePen mPen = DoodlePen.BRUSH;
    private IDoodleShape mShape = DoodleShape.HAND_WRITE;
    private IDoodleColor mColor = new DoodleColor(Color.RED);
    private float mSize;
    private boolean mIsDrawableOutside;

    private int mRotateDegree;
    private float mCenterScale = 1f;
    private float mCenterTranslationX;
    private float mCenterTranslationY;
    private float mScale = 1f;
    private float mTransX;
    private float mTransY;
    private float mMinScale = 0.25f;
    private float mMaxScale = 5f;
    private boolean mReady;

    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener) {
        this(context, bitmap, listener, null);
    }

    public DoodleView(Context context, Bitmap bitmap, IDoodleListener listener, IDoodleTouchDetector defaultDetector) {
        super(context);
        setWillNotDraw(false);
        if (bitmap == null) {
            throw new IllegalArgumentException("bitmap is null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("IDoodleListener is null");
        }
        mBitmap = bitmap;
        mDoodleListener = listener;
        mDefaultTouchDetector = defaultDetector;
    }

    public void setDefaultTouchDetector(IDoodleTouchDetector touchDetector) {
        mDefaultTouchDetector = touchDetector;
    }

    public IDoodleTouchDetector getDefaultTouchDetector() {
        return mDefaultTouchDetector;
    }

    public void addDoodleCallback(DoodleCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public void removeDoodleCallback(DoodleCallback callback) {
        mCallbacks.remove(callback);
    }

    private void notifyItemsChanged() {
        boolean canUndo = !mItems.isEmpty();
        for (DoodleCallback callback : mCallbacks) {
            callback.canUndo(canUndo);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initCenter();
        if (!mReady && w > 0 && h > 0) {
            mReady = true;
            mDoodleListener.onReady(this);
        }
    }

    /**
     * 按旋转后的宽高计算居中适应的缩放与平移
     */
    private void initCenter() {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        boolean swap = (Math.abs(mRotateDegree) / 90) % 2 == 1;
        float bw = swap ? mBitmap.getHeight() : mBitmap.getWidth();
        float bh = swap ? mBitmap.getWidth() : mBitmap.getHeight();
        mCenterScale = Math.min(w / bw, h / bh);
        mCenterTranslationX = (w - bw * mCenterScale) / 2;
        mCenterTranslationY = (h - bh * mCenterScale) / 2;
        updateMatrix();
    }

    /**
     * 底图坐标到视图坐标：绕底图中心旋转，移到原点，居中适应，再用户缩放平移
     */
    private void updateMatrix() {
        boolean swap = (Math.abs(mRotateDegree) / 90) % 2 == 1;
        float bw = swap ? mBitmap.getHeight() : mBitmap.getWidth();
        float bh = swap ? mBitmap.getWidth() : mBitmap.getHeight();
        mMatrix.reset();
        mMatrix.postTranslate(-mBitmap.getWidth() / 2f, -mBitmap.getHeight() / 2f);
        mMatrix.postRotate(mRotateDegree);
        mMatrix.postTranslate(bw / 2f, bh / 2f);
        mMatrix.postScale(mCenterScale, mCenterScale);
        mMatrix.postTranslate(mCenterTranslationX, mCenterTranslationY);
        mMatrix.postScale(mScale, mScale, getWidth() / 2f, getHeight() / 2f);
        mMatrix.postTranslate(mTransX, mTransY);
        mMatrix.invert(mInverse);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDefaultTouchDetector != null) {
            return mDefaultTouchDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap.isRecycled()) {
            return;
        }
        canvas.save();
        canvas.concat(mMatrix);
        if (!mIsDrawableOutside) {
            canvas.clipRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        }
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        for (IDoodleItem item : mItems) {
            item.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public float getUnitSize() {
        float density = getResources().getDisplayMetrics().density;
        return mCenterScale > 0 ? density / mCenterScale : density;
    }

    @Override
    public void setDoodleRotation(int degree) {
        mRotateDegree = degree;
        initCenter();
        refresh();
    }

    @Override
    public int getDoodleRotation() {
        return mRotateDegree;
    }

    @Override
    public void setDoodleScale(float scale, float pivotX, float pivotY) {
        if (scale < mMinScale) {
            scale = mMinScale;
        } else if (scale > mMaxScale) {
            scale = mMaxScale;
        }
        // 保持枢轴点下的内容不动
        float ratio = scale / mScale;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mTransX = pivotX - (pivotX - cx - mTransX) * ratio - cx;
        mTransY = pivotY - (pivotY - cy - mTransY) * ratio - cy;
        mScale = scale;
        updateMatrix();
        refresh();
    }

    @Override
    public float getDoodleScale() {
        return mScale;
    }

    @Override
    public void setDoodleMinScale(float minScale) {
        mMinScale = minScale;
        setDoodleScale(mScale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public float getDoodleMinScale() {
        return mMinScale;
    }

    @Override
    public void setDoodleMaxScale(float maxScale) {
        mMaxScale = maxScale;
        setDoodleScale(mScale, getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public float getDoodleMaxScale() {
        return mMaxScale;
    }

    @Override
    public void setDoodleTranslation(float transX, float transY) {
        mTransX = transX;
        mTransY = transY;
        updateMatrix();
        refresh();
    }

    @Override
    public float getDoodleTranslationX() {
        return mTransX;
    }

    @Override
    public float getDoodleTranslationY() {
        return mTransY;
    }

    @Override
    public void setPen(IDoodlePen pen) {
        if (pen == null) {
            throw new IllegalArgumentException("pen can't be null");
        }
        mPen = pen;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public void setShape(IDoodleShape shape) {
        if (shape == null) {
            throw new IllegalArgumentException("shape can't be null");
        }
        mShape = shape;
    }

    @Override
    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public void setSize(float paintSize) {
        mSize = paintSize;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public void setColor(IDoodleColor color) {
        mColor = color;
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void setIsDrawableOutside(boolean isDrawableOutside) {
        mIsDrawableOutside = isDrawableOutside;
        refresh();
    }

    @Override
    public boolean isDrawableOutside() {
        return mIsDrawableOutside;
    }

    @Override
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public float toX(float touchX, float touchY) {
        float[] pts = {touchX, touchY};
        mInverse.mapPoints(pts);
        return pts[0];
    }

    @Override
    public float toY(float touchX, float touchY) {
        float[] pts = {touchX, touchY};
        mInverse.mapPoints(pts);
        return pts[1];
    }

    /**
     * 底图坐标是否在底图范围内
     */
    public boolean isInsideBitmap(float x, float y) {
        return x >= 0 && y >= 0 && x <= mBitmap.getWidth() && y <= mBitmap.getHeight();
    }

    @Override
    public void addItem(IDoodleItem item) {
        if (item == null || mItems.contains(item)) {
            return;
        }
        item.setDoodle(this);
        mItems.add(item);
        notifyItemsChanged();
        refresh();
    }

    @Override
    public void removeItem(IDoodleItem item) {
        if (mItems.remove(item)) {
            notifyItemsChanged();
            refresh();
        }
    }

    @Override
    public List<IDoodleItem> getAllItem() {
        return Collections.unmodifiableList(new ArrayList<>(mItems));
    }

    @Override
    public boolean undo() {
        if (mItems.isEmpty()) {
            return false;
        }
        mItems.remove(mItems.size() - 1);
        notifyItemsChanged();
        refresh();
        return true;
    }

    @Override
    public void clear() {
        mItems.clear();
        notifyItemsChanged();
        refresh();
    }

    @Override
    public void save() {
        final Bitmap result = compose();
        mDoodleListener.onSaved(this, result, new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    /**
     * 底图与全部涂鸦合成一张新图，按当前旋转角度转正
     */
    public Bitmap compose() {
        RectF bounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        Matrix rotate = new Matrix();
        rotate.setRotate(mRotateDegree, mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f);
        rotate.mapRect(bounds);
        rotate.postTranslate(-bounds.left, -bounds.top);
        Bitmap result = Bitmap.createBitmap(Math.round(bounds.width()), Math.round(bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.concat(rotate);
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        for (IDoodleItem item : mItems) {
            item.draw(canvas);
        }
        return result;
    }

    @Override
    public void refresh() {
        invalidate();
    }
}
