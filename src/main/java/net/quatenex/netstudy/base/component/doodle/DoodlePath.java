package net.quatenex.netstudy.base.component.doodle;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import net.quatenex.netstudy.base.component.doodle.core.IDoodle;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleColor;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleItem;
import net.quatenex.netstudy.base.component.doodle.core.IDoodlePen;
import net.quatenex.netstudy.base.component.doodle.core.IDoodleShape;

/**
 * 一笔涂鸦（底图坐标）：手绘为连续的路径，其余形状由起点和终点决定
 */
public class DoodlePath implements IDoodleItem {
    private IDoodle mDoodle;
    private final IDoodlePen mPen;
    private final IDoodleShape mShape;
    private final float mSize;
    private final IDoodleColor mColor;

    private final Path mPath = new Path();
    private float mSx, mSy, mDx, mDy;
    private float mLastX, mLastY;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

    public DoodlePath(IDoodle doodle, float startX, float startY) {
        mDoodle = doodle;
        mPen = doodle.getPen();
        mShape = doodle.getShape();
        mSize = doodle.getSize();
        mColor = doodle.getColor() == null ? null : doodle.getColor().copy();
        mSx = mDx = mLastX = startX;
        mSy = mDy = mLastY = startY;
        mPath.moveTo(startX, startY);
    }

    /**
     * 手指移到(x,y)：手绘时用二次曲线连过去，其它形状只更新终点
     */
    public void updateXY(float x, float y) {
        if (mShape == DoodleShape.HAND_WRITE) {
            mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
        }
        mLastX = x;
        mLastY = y;
        mDx = x;
        mDy = y;
    }

    /**
     * 手指抬起：手绘连到最后一点（单击时画出一个点）
     */
    public void finish() {
        if (mShape == DoodleShape.HAND_WRITE) {
            if (mLastX == mSx && mLastY == mSy) {
                mPath.lineTo(mLastX + 0.1f, mLastY + 0.1f);
            } else {
                mPath.lineTo(mLastX, mLastY);
            }
        }
    }

    @Override
    public void setDoodle(IDoodle doodle) {
        mDoodle = doodle;
    }

    @Override
    public IDoodle getDoodle() {
        return mDoodle;
    }

    @Override
    public IDoodlePen getPen() {
        return mPen;
    }

    @Override
    public IDoodleShape getShape() {
        return mShape;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    @Override
    public IDoodleColor getColor() {
        return mColor;
    }

    @Override
    public void draw(Canvas canvas) {
        mPaint.reset();
        mPaint.setAntiAlias(true);
        if (mPen != null) {
            mPen.config(this, mPaint);
        }
        if (mColor != null) {
            mColor.config(this, mPaint);
        }
        if (mShape != null) {
            mShape.config(this, mPaint);
        }
        if (mShape == null || mShape == DoodleShape.HAND_WRITE) {
            canvas.drawPath(mPath, mPaint);
        } else if (mShape == DoodleShape.LINE || mShape == DoodleShape.ARROW) {
            canvas.drawLine(mSx, mSy, mDx, mDy, mPaint);
            if (mShape == DoodleShape.ARROW) {
                drawArrowHead(canvas);
            }
        } else if (mShape == DoodleShape.HOLLOW_CIRCLE || mShape == DoodleShape.FILL_CIRCLE) {
            float radius = (float) Math.hypot(mDx - mSx, mDy - mSy);
            canvas.drawCircle(mSx, mSy, radius, mPaint);
        } else {
            RectF rect = new RectF(Math.min(mSx, mDx), Math.min(mSy, mDy), Math.max(mSx, mDx), Math.max(mSy, mDy));
            canvas.drawRect(rect, mPaint);
        }
    }

    private void drawArrowHead(Canvas canvas) {
        double angle = Math.atan2(mDy - mSy, mDx - mSx);
        float length = mSize * 3;
        Path head = new Path();
        head.moveTo(mDx, mDy);
        head.lineTo((float) (mDx - length * Math.cos(angle - Math.PI / 6)), (float) (mDy - length * Math.sin(angle - Math.PI / 6)));
        head.moveTo(mDx, mDy);
        head.lineTo((float) (mDx - length * Math.cos(angle + Math.PI / 6)), (float) (mDy - length * Math.sin(angle + Math.PI / 6)));
        canvas.drawPath(head, mPaint);
    }
}
