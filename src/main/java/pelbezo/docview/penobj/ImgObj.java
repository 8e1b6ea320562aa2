/*
 * Places a picture file on the page inside the rectangle spanned by the start and end points. The
 * bitmap is loaded lazily on draw, and only an outline is drawn until the file exists. The picture
 * ID follows the rectangle in the encoding, and decoding a new ID drops the cached bitmap so the
 * next draw loads the new file.
 */
package pelbezo.docview.penobj;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;
import java.io.IOException;

import pelbezo.common.VPUtils;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * 贴在页上的图片: 图片文件 ID(在背景图缓存目录下的 <ID>.png), 显示在起点和终点围成的矩形里.
 * 图片未到时画一个框. 编码在矩形之后加图片 ID.
 */
public class ImgObj extends RectShapeObj {
    public WGuid m_wgImgID = new WGuid();
    /**
     * Cached decode of getImgPath; null until the file is found, and null again after recycle or
     * decode.
     */
    private Bitmap m_Bitmap = null;

    public ImgObj() {
        m_wPenObjType = POBJ_IMAGE;
    }

    public String getImgPath() {
        return VPUtils.getBKImgDir() + m_wgImgID.toString() + ".png";
    }

    @Override
    public boolean drawPreobj(float x, float y, int flag) {
        // A tap starts a 100 by 100 box at the touch point, so a touch at (20, 30) gives end (120,
        // 130); later moves set the end corner.
        if (flag == Touch_Down) {
            iStartX = x;
            iStartY = y;
            iEndX = x + 100;
            iEndY = y + 100;
        } else {
            iEndX = x;
            iEndY = y;
        }
        return true;
    }

    @Override
    protected void drawShape(Canvas canvas, RectF r) {
        // While nothing is cached the file is checked on every draw, so a picture that arrives
        // later shows on the next redraw; a null ID never loads.
        if (m_Bitmap == null && !m_wgImgID.isNull() && new File(getImgPath()).exists())
            m_Bitmap = BitmapFactory.decodeFile(getImgPath());
        if (m_Bitmap != null) {
            canvas.drawBitmap(m_Bitmap, null, r, null);
        } else {
            Paint paint = new Paint(getPaint());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(r, paint);
        }
    }

    @Override
    public void recycle() {
        super.recycle();
        if (m_Bitmap != null && !m_Bitmap.isRecycled())
            m_Bitmap.recycle();
        m_Bitmap = null;
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        super.decode(stream);
        m_wgImgID = stream.readVPGuid();
        m_Bitmap = null;
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        super.encode(stream);
        stream.writeVPGuid(m_wgImgID);
    }

    @Override
    public String className() {
        return "CImgObj";
    }
}
