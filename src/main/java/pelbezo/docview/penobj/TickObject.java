/*
 * Draws a tick mark as a two-segment stroke path inside the normalized rectangle and gives the
 * class name CTickObj.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** 对勾: 从左边中部到底部偏左三分之一, 再到右上角. */
public class TickObject extends RectShapeObj {

    public TickObject() {
        m_wPenObjType = POBJ_TICK;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        Paint paint = new Paint(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        Path path = new Path();
        // For rect (0,0,90,60) the path runs from (0,30) to (30,60) to (90,0).
        path.moveTo(r.left, r.top + r.height() / 2);
        path.lineTo(r.left + r.width() / 3, r.bottom);
        path.lineTo(r.right, r.top);
        canvas.drawPath(path, paint);
    }

    @Override
    public String className() {
        return "CTickObj";
    }
}
