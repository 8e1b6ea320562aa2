/*
 * Turns single-finger touches into GraffitiPath strokes inside a drawing rectangle and reports
 * them to a GestureCreatorListener. onTouchEvent maps the first pointer into canvas coordinates
 * and sends down, move, up and second-finger down to private handlers. These handlers share the
 * in-progress path and a tap flag. A down inside the rectangle starts a path styled from the
 * config, moves extend it, and an up hands it over as finished; a second finger drops it.
 * setGraffitiRect must be called before any stroke can start, because a null rectangle rejects
 * every point.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.gesture.creator;

import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

import net.quatenex.netstudy.base.component.photoprocess.graffiti.GraffitiViewConfig;
import net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer.GraffitiPath;

/**
 * 涂鸦手势创建器
 */
public class GestureCreator {
    /**
     * Must not be null: every notification calls it without a check.
     */
    private GestureCreatorListener mDelegate;
    private RectF mGraffitiRect;
    private GraffitiViewConfig mConfig;
    private GraffitiPath mCurrentDrawingPath;
    /**
     * 是否单击起止手势
     */
    private boolean mDownAndUpGesture = false;

    public GestureCreator(GestureCreatorListener mDelegate) {
        this.mDelegate = mDelegate;
    }

    /**
     * Only pointer index 0 is read, and it is converted from view space to canvas space by
     * removing the offset and then the scale. For example, getX 300, x 100 and parentScale 2 give
     * px 100.
     */
    public void onTouchEvent(MotionEvent event, float x, float y, float parentScale) {
        float px = (event.getX(0) - x) / parentScale;
        float py = (event.getY(0) - y) / parentScale;
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN:
                this.actionDown(px, py);
                break;
            case MotionEvent.ACTION_MOVE:
                this.actionMove(px, py);
                break;
            case MotionEvent.ACTION_UP:
                this.actionUp();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多点触控中的按下
                this.actionPointerDown();
                break;
            default:
                break;
        }
    }

    private void actionDown(float x, float y) {
        if (!this.insideCanvas(x, y))
            return;

        // Set on every accepted down so that an up with no move in between is treated as a tap.
        this.mDownAndUpGesture = true;
        this.mCurrentDrawingPath = new GraffitiPath();
        // With no config, the path keeps GraffitiPath's own defaults for shape, colors and width.
        if (null != this.mConfig) {
            this.mCurrentDrawingPath.setShape(this.mConfig.getShape());
            this.mCurrentDrawingPath.setColor(this.mConfig.getStrokeColor());
            this.mCurrentDrawingPath.setDottedColor(this.mConfig.getDottedColor());
            this.mCurrentDrawingPath.setWidth(this.mConfig.getStrokeWidth());
        }
        this.mCurrentDrawingPath.saveMoveTo(x, y);
        this.mCurrentDrawingPath.setDownPoint(new PointF(x, y));

        // 通知委托者当前手势改变了
        this.mDelegate.onCurrentGestureChanged(this.mCurrentDrawingPath);
    }

    private void actionMove(float x, float y) {
        // Leaving the rectangle ends the stroke as if the finger had lifted; later moves find no
        // path and add nothing.
        if (!this.insideCanvas(x, y)) {
            this.actionUp();
            return;
        }

        // Any move cancels the tap case, even one that comes after the path was dropped.
        this.mDownAndUpGesture = false;
        if (null != this.mCurrentDrawingPath) {
            this.mCurrentDrawingPath.saveLineTo(x, y);
            this.mCurrentDrawingPath.setUpPoint(new PointF(x, y));
        }
    }

    private void actionUp() {
        // An up after a second-finger down, or after a down outside the rectangle, finds no path
        // and reports nothing.
        if (null == this.mCurrentDrawingPath)
            return;

        // A tap, including a down followed straight away by a move outside the rectangle, also
        // records a point and a rectangle before the path is handed over.
        if (this.mDownAndUpGesture) {
            this.mCurrentDrawingPath.savePoint();
            this.mCurrentDrawingPath.saveRectangle();
            this.mDownAndUpGesture = false;
        }
        // 通知委托者创建了手势
        this.mDelegate.onGestureCreated(this.mCurrentDrawingPath);

        this.mCurrentDrawingPath = null;

        // 通知委托者当前手势改变了
        this.mDelegate.onCurrentGestureChanged(null);
    }

    private void actionPointerDown() {
        // The abandoned path is never passed to onGestureCreated; only the current-gesture change
        // to null is reported.
        this.mCurrentDrawingPath = null;

        // 通知委托者当前手势改变了
        this.mDelegate.onCurrentGestureChanged(null);
    }

    private boolean insideCanvas(float x, float y) {
        // Uses RectF.contains, which is false for an empty rectangle and excludes the right and
        // bottom edges.
        return null != this.mGraffitiRect && this.mGraffitiRect.contains(x, y);
    }

    /**
     * setConfig
     *
     * @param mConfig the config to set
     */
    public void setConfig(GraffitiViewConfig mConfig) {
        this.mConfig = mConfig;
    }

    /**
     * setGraffitiRect
     *
     * @param mGraffitiRect the graffitiRect to set
     */
    public void setGraffitiRect(RectF mGraffitiRect) {
        this.mGraffitiRect = mGraffitiRect;
    }
}
