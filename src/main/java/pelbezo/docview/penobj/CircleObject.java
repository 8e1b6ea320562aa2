/*
 * Draws the oval inscribed in the shape's normalized rectangle, outline only, and gives the class
 * name CCircleObj for this pen object type.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

/** 矩形内切的椭圆(圆). */
public class CircleObject extends RectShapeObj {

    public CircleObject() {
        m_wPenObjType = POBJ_CIRCLE;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        // Styling a copy leaves the paint returned by getPaint unchanged.
        Paint paint = new Paint(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(r, paint);
    }

    @Override
    public String className() {
        return "CCircleObj";
    }
}
