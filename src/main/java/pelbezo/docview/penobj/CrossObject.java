/*
 * Draws an X made of the two diagonals of the shape's normalized rectangle, as strokes, and gives
 * the class name CCrossObj.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** 叉(错): 矩形的两条对角线. */
public class CrossObject extends RectShapeObj {

    public CrossObject() {
        m_wPenObjType = POBJ_CROSS;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        Paint paint = new Paint(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        // Top-left to bottom-right, then top-right to bottom-left; a rectangle of zero width draws
        // both lines on the same vertical.
        canvas.drawLine(r.left, r.top, r.right, r.bottom, paint);
        canvas.drawLine(r.right, r.top, r.left, r.bottom, paint);
    }

    @Override
    public String className() {
        return "CCrossObj";
    }
}
