/*
 * Shared base for pen objects defined by two corner points. It keeps the points as floats, has the
 * subclass's drawShape draw on a normalized rectangle, and handles creation, hit-testing, dragging
 * and encoding. While a new object is being drawn, drawPreobj sets the start on touch down and the
 * end on every event. When an object is edited, drawSelectobj uses the doSign chosen by
 * testInRange to move one corner or both.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;

/**
 * 由起点和终点围成的矩形决定的笔迹(矩形, 圆, 对勾, 叉, DXF 区域). 坐标和 ArrowObject 一样以 short 编码.
 * 命中: 两个端点的小方块拖动端点, 矩形内拖动整个对象.
 * 编码: 父类字段, 1 字节版本, 起点 x/y, 终点 x/y.
 */
public abstract class RectShapeObj extends PenObj {
    /**
     * Written as the version byte by encode; decode reads that byte and ignores it.
     */
    protected byte m_bPenVer = 1;

    /**
     * Normalizes the corners so width and height are never negative, whatever the drag direction:
     * start (50,40) and end (10,80) give left 10, top 40, right 50, bottom 80.
     */
    protected RectF getRect() {
        return new RectF(Math.min(iStartX, iEndX), Math.min(iStartY, iEndY),
                Math.max(iStartX, iEndX), Math.max(iStartY, iEndY));
    }

    /** 子类画自己的形状 */
    protected abstract void drawShape(Canvas canvas, RectF rect);

    @Override
    public void draw(RemoteDocument doc, Canvas canvas) {
        resetPaint();
        drawShape(canvas, getRect());
        // A selected object gets a handle box reaching smRect on each side of each corner point.
        if (m_bSelected) {
            AddHighLightPointRect(new RectF(iStartX - smRect, iStartY - smRect, iStartX + smRect, iStartY + smRect));
            AddHighLightPointRect(new RectF(iEndX - smRect, iEndY - smRect, iEndX + smRect, iEndY + smRect));
            DrawHighLightPoints(canvas);
        }
    }

    @Override
    public boolean testInRange(float x, float y) {
        // Corner handles are tested before the body, so a touch on a corner resizes instead of
        // moving; doSign 0 means the start point and 1 the end point.
        if (Math.abs(x - iStartX) < smRect && Math.abs(y - iStartY) < smRect) {
            doSign = 0;
            return true;
        }
        if (Math.abs(x - iEndX) < smRect && Math.abs(y - iEndY) < smRect) {
            doSign = 1;
            return true;
        }
        if (getRect().contains(x, y)) {
            doSign = doSign_Select_Move;
            return true;
        }
        return false;
    }

    @Override
    public boolean pudgexy(float x, float y) {
        // Records the touch as the reference point for the next drag delta before hit-testing.
        this.middlesavex = x;
        this.middlesavey = y;
        return testInRange(x, y);
    }

    @Override
    public boolean drawSelectobj(float x, float y, int flag) {
        if (flag == Touch_Down) {
            // A touch down outside the object deselects it and clears any pending drag.
            if (!testInRange(x, y)) {
                m_bSelected = false;
                doSign = doSign_NO_Event;
                return false;
            }
        } else {
            // Moves by the change since the previous event, not since touch down: start (10,10)
            // with a move from (10,10) to (15,12) gives start (15,12).
            float dx = x - middlesavex;
            float dy = y - middlesavey;
            if (doSign == 0 || doSign == doSign_Select_Move) {
                iStartX += dx;
                iStartY += dy;
            }
            if (doSign == 1 || doSign == doSign_Select_Move) {
                iEndX += dx;
                iEndY += dy;
            }
            // On release the drag state is cleared and the reference point reset, so the next
            // gesture starts again from a touch down.
            if (flag == Toich_Up) {
                doSign = doSign_NO_Event;
                middlesavex = 0;
                middlesavey = 0;
                return true;
            }
        }
        // Each handled event becomes the reference for the next delta.
        middlesavex = x;
        middlesavey = y;
        return true;
    }

    @Override
    public boolean drawPreobj(float x, float y, int flag) {
        // Only touch down fixes the start, while every event, including down, moves the end, so a
        // fresh object begins with zero size.
        if (flag == Touch_Down) {
            iStartX = x;
            iStartY = y;
        }
        iEndX = x;
        iEndY = y;
        return true;
    }

    @Override
    public void dragObject(float dx, float dy) {
        iStartX += dx;
        iStartY += dy;
        iEndX += dx;
        iEndY += dy;
    }

    @Override
    public boolean isInRegion(RectF r, boolean wholeinside) {
        return isObjInRegion(r, getRect(), wholeinside);
    }

    @Override
    public boolean isInRegion(Region r, boolean wholeinside) {
        return isObjInRegion(r, getRect(), wholeinside);
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        super.decode(stream);
        // The version byte is skipped, and the four points follow.
        stream.readByte();
        readPoints(stream);
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        super.encode(stream);
        stream.writeByte(m_bPenVer);
        // The casts drop the fraction, so 12.7 is stored as 12.
        stream.writeShort((short) iStartX);
        stream.writeShort((short) iStartY);
        stream.writeShort((short) iEndX);
        stream.writeShort((short) iEndY);
    }

    @Override
    public void decodeOldData(VPByteStream stream) throws IOException {
        // Older data has no version byte, so the points follow the base fields directly.
        super.decodeOldData(stream);
        readPoints(stream);
    }

    private void readPoints(VPByteStream stream) throws IOException {
        iStartX = stream.readShort();
        iStartY = stream.readShort();
        iEndX = stream.readShort();
        iEndY = stream.readShort();
    }
}
