/*
 * Draws the outline of the rectangle spanned by the start and end points and gives the class name
 * CRectObj.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** 矩形框. */
public class RectObject extends RectShapeObj {

    public RectObject() {
        m_wPenObjType = POBJ_RECT;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        // Stroke only, so the rectangle is never filled.
        Paint paint = new Paint(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(r, paint);
    }

    @Override
    public String className() {
        return "CRectObj";
    }
}
