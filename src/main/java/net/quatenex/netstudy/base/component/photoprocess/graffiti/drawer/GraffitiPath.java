/*
 * Records one graffiti stroke as an android Path, together with its drawing attributes. A free
 * line is built by saveMoveTo, then saveLineTo for each move and savePoint for a tap; lastX and
 * lastY carry the previous touch between these calls. A rectangle keeps only its down and up
 * points, and saveRectangle adjusts them when the gesture was a tap.
 */
package net.quatenex.netstudy.base.component.photoprocess.graffiti.drawer;

import android.graphics.Path;
import android.graphics.PointF;

/**
 * 一笔涂鸦：自由线条记在Path里，矩形由按下点和抬起点决定
 */
public class GraffitiPath extends Path {
    private int shape;
    private int color;
    private int dottedColor;
    private float width;
    private PointF downPoint;
    private PointF upPoint;
    /**
     * The last touch point, set by saveMoveTo and saveLineTo. The curve and point methods build
     * from it, so saveMoveTo must run first.
     */
    private float lastX;
    private float lastY;

    public void saveMoveTo(float x, float y) {
        moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * 用二次贝塞尔曲线连到(x,y)，线条更平滑
     */
    public void saveLineTo(float x, float y) {
        // The last touch becomes the control point and the midpoint becomes the end point. From
        // (0,0), a move to (10,0) curves to (5,0), so the drawn line trails the finger by half a
        // segment.
        quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
        lastX = x;
        lastY = y;
    }

    /**
     * 单击：画一个点（长度极短的线段，圆头画笔下显示为圆点）
     */
    public void savePoint() {
        // An offset of 0.1 makes the segment long enough to be drawn with the stroke cap but far
        // too short to look like a line.
        lineTo(lastX + 0.1f, lastY + 0.1f);
    }

    /**
     * 单击：矩形的抬起点与按下点重合时，给一个最小的矩形
     */
    public void saveRectangle() {
        // Only a missing or zero-size up point is replaced. With down (50,50) and width 10, the up
        // point becomes (60,60); with width 0, a size of 1 is used. With no down point, nothing
        // changes.
        if (downPoint != null && (upPoint == null || (upPoint.x == downPoint.x && upPoint.y == downPoint.y))) {
            float size = width > 0 ? width : 1f;
            upPoint = new PointF(downPoint.x + size, downPoint.y + size);
        }
    }

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getDottedColor() {
        return dottedColor;
    }

    public void setDottedColor(int dottedColor) {
        this.dottedColor = dottedColor;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public PointF getDownPoint() {
        return downPoint;
    }

    public void setDownPoint(PointF downPoint) {
        this.downPoint = downPoint;
    }

    public PointF getUpPoint() {
        return upPoint;
    }

    public void setUpPoint(PointF upPoint) {
        this.upPoint = upPoint;
    }
}
