/*
 * Marks a drawing region on the page as a dashed rectangle labelled with the drawing file's name,
 * and adds the drawing path after the rectangle fields when encoding and decoding.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.IOException;

import pelbezo.netobj.VPByteStream;

/**
 * 图纸(DXF)区域: 在页上框出一块区域, 区域里显示的图纸由路径 m_strDxfPath 指定(CCJavaPlotDxfEnt 绘制图元).
 * 这里画虚线框和图纸文件名. 编码在矩形之后加图纸路径.
 */
public class DxfRectObject extends RectShapeObj {
    public String m_strDxfPath = "";

    public DxfRectObject(String strDxfPath) {
        m_wPenObjType = POBJ_DXF_RECT;
        // A null path is stored as empty, so drawShape can call isEmpty without a null check.
        m_strDxfPath = strDxfPath == null ? "" : strDxfPath;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        Paint paint = new Paint(getPaint());
        paint.setStyle(Paint.Style.STROKE);
        // Dashes of 8 units drawn and 6 skipped, starting at phase 0.
        paint.setPathEffect(new DashPathEffect(new float[]{8, 6}, 0));
        canvas.drawRect(r, paint);
        if (!m_strDxfPath.isEmpty()) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(paint.getColor());
            text.setTextSize(16);
            // Keeps only the text after the last '/': "a/b/plan.dxf" gives "plan.dxf"; with no
            // '/', lastIndexOf is -1 and the whole path is used.
            String name = m_strDxfPath.substring(m_strDxfPath.lastIndexOf('/') + 1);
            canvas.drawText(name, r.left + 4, r.top + 18, text);
        }
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        super.decode(stream);
        // Read right after the base fields, in the same order encode writes them.
        m_strDxfPath = stream.readVPString();
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        super.encode(stream);
        stream.writeVPString(m_strDxfPath);
    }

    @Override
    public String className() {
        return "CDxfRectObj";
    }
}
