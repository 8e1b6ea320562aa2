/*
 * Draws a straight segment between the start and end points. Hit-testing checks the endpoint boxes
 * first and then the distance to the segment, not the bounding rectangle.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

/** 直线. 线上(距离小于 5)拖动整条线, 端点拖动端点. */
public class LineObject extends RectShapeObj {
    private static final double MIN_DIS = 5;

    public LineObject() {
        m_wPenObjType = POBJ_LINE;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        Paint paint = new Paint(getPaint());
        // Uses the raw points, not the normalized rectangle, so the line keeps its direction.
        canvas.drawLine(iStartX, iStartY, iEndX, iEndY, paint);
    }

    @Override
    public boolean testInRange(float x, float y) {
        if (Math.abs(x - iStartX) < smRect && Math.abs(y - iStartY) < smRect) {
            doSign = 0;
            return true;
        }
        if (Math.abs(x - iEndX) < smRect && Math.abs(y - iEndY) < smRect) {
            doSign = 1;
            return true;
        }
        double dx = iEndX - iStartX, dy = iEndY - iStartY;
        double len2 = dx * dx + dy * dy;
        // t is the touch's projection onto the line as a fraction of its length, clamped to the
        // segment; a zero-length line uses its start point. For line (0,0)-(10,0) and touch (5,3),
        // t = 0.5, the nearest point is (5,0) and the distance is 3 < MIN_DIS, so the whole line
        // moves.
        double t = len2 == 0 ? 0 : ((x - iStartX) * dx + (y - iStartY) * dy) / len2;
        t = Math.max(0, Math.min(1, t));
        double px = iStartX + t * dx, py = iStartY + t * dy;
        if (Math.hypot(x - px, y - py) < MIN_DIS) {
            doSign = doSign_Select_Move;
            return true;
        }
        return false;
    }

    @Override
    public boolean isInRegion(RectF r, boolean wholeinside) {
        // Tests the segment itself rather than its bounding box.
        return isLineInRegion(r, new PointF(iStartX, iStartY), new PointF(iEndX, iEndY), wholeinside);
    }

    @Override
    public boolean isInRegion(Region r, boolean wholeinside) {
        return isLineInRegion(r, new PointF(iStartX, iStartY), new PointF(iEndX, iEndY), wholeinside);
    }

    @Override
    public String className() {
        return "CLineObj";
    }
}
