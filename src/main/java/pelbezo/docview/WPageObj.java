/*
 * Represents one page: its background image reference, animation state, pen objects, whiteboard
 * background, and an owner link that RemoteDocument sets. Background files are found in a local
 * cache through the document's net object client, with the NetObjClientImpl singleton used when no
 * document or client is available. Composite bitmaps are built on a new canvas by drawing the
 * background and then the annotations. encode and decode use the same field order, with the
 * background index as the last byte.
 */
package pelbezo.docview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.backgroud;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStream;

/**
 * 文档的一页: 背景图(WBKImgObj, 按文件 ID 在本地缓存目录找图), 动画步骤(WPageAnimObj), 笔迹列表,
 * 白板的背景格式. 编码: 1 字节版本, 背景图, 动画, 笔迹列表, 1 字节白板背景序号.
 */
public class WPageObj extends ArchiveObj {
    /**
     * This is the fixed whiteboard drawing size. It is also the bitmap size of a static image when
     * no background image is available.
     */
    public static final int WHITEBOARD_WIDTH = 950;
    public static final int WHITEBOARD_HEIGHT = 1150;

    public byte m_bVersion = 1;
    public WBKImgObj wBackImg = new WBKImgObj();
    public WPageAnimObj m_AnimObj = new WPageAnimObj();
    /** 本页的笔迹 */
    public ArrayList<PenObj> mAnnotationList = new ArrayList<PenObj>();
    /** 选中的笔迹 */
    public ArrayList<PenObj> SelectedList = new ArrayList<PenObj>();
    /** 正在画的笔迹 */
    public PenObj Currentobj = null;
    public boolean isDrawCur = false;
    public backgroud bgselect = new backgroud(0);
    /** 白板页的画布(白板页没有背景图) */
    public Bitmap mBitmap = null;
    public Canvas mCanvas = new Canvas();
    /** 缩略图相对原图的比例, 画笔迹层时按它缩放 */
    public float m_ImageScale = 1.0f;

    /**
     * RemoteDocument.addPage and RemoteDocument.decode set this field. The overloads that take no
     * document draw with it.
     */
    private RemoteDocument m_pOwnerDoc = null;

    public void setOwnerDoc(RemoteDocument doc) {
        m_pOwnerDoc = doc;
    }

    /** 所属文档; 未挂在文档上时返回 def */
    public RemoteDocument getOwnerDoc(RemoteDocument def) {
        return m_pOwnerDoc != null ? m_pOwnerDoc : def;
    }

    public PenObj findPenObj(pelbezo.netobj.WGuid id) {
        for (PenObj p : mAnnotationList) {
            // This is a linear search by ID, and if IDs repeat the first match wins.
            if (p.m_PenObjID.equals(id))
                return p;
        }
        return null;
    }

    /** 背景图在本地缓存中的路径 */
    public String getBKImgPath(RemoteDocument doc) {
        int nPage = 0;
        // For the WebView form, the cache path also carries the background's load-animation step,
        // clamped to at least 0. All other pages use 0.
        if (doc != null && doc.m_bWhiteBoard == 0 && doc.isUseWebView())
            nPage = Math.max(0, wBackImg.getLoadAnim());
        String strFileID = wBackImg.m_wgFileID.toString();
        if (doc != null && doc.getNetObjClient() != null)
            return doc.getNetObjClient().getBKImgPath(strFileID, nPage);
        return NetObjClientImpl.getInstance().getBKImgPath(strFileID, nPage);
    }

    public boolean isImageExists(RemoteDocument doc, boolean bUndMode) {
        // A null file ID counts as present, so such a page does not wait for a download.
        if (wBackImg.m_wgFileID.isNull())
            return true;
        return new File(getBKImgPath(doc)).exists();
    }

    /** 背景图下载失败: DocComm 记录的失败文件 */
    public boolean isImageFailed(RemoteDocument doc, boolean bUndMode) {
        if (wBackImg.m_wgFileID.isNull())
            return false;
        return DocComm.getInstance().isImgFailed(wBackImg.m_wgFileID.toString());
    }

    /** 背景图(没有或未下载时返回 null) */
    public Bitmap getPageBKImage(RemoteDocument doc) {
        if (wBackImg.m_wgFileID.isNull())
            return null;
        String path = getBKImgPath(doc);
        if (!new File(path).exists())
            return null;
        return BitmapFactory.decodeFile(path);
    }

    public Bitmap getPageBKStaticImage(RemoteDocument doc) {
        return getPageBKStaticImage(doc, true, false);
    }

    /**
     * 页面静态图: bWithBK 画背景(没有背景图时为白板大小的白底), bWithAnno 画笔迹.
     */
    public Bitmap getPageBKStaticImage(boolean bWithBK, boolean bWithAnno) {
        return getPageBKStaticImage(m_pOwnerDoc, bWithBK, bWithAnno);
    }

    private Bitmap getPageBKStaticImage(RemoteDocument doc, boolean bWithBK, boolean bWithAnno) {
        Bitmap bk = bWithBK ? getPageBKImage(doc) : null;
        // Without a background bitmap (not requested, null ID or not cached), the image is 950 by
        // 1150.
        int w = bk != null ? bk.getWidth() : WHITEBOARD_WIDTH;
        int h = bk != null ? bk.getHeight() : WHITEBOARD_HEIGHT;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.drawColor(Color.WHITE);
        if (bk != null) {
            c.drawBitmap(bk, 0, 0, null);
            // The decoded background is needed only for this copy and is freed right after
            // drawing.
            bk.recycle();
        } else if (bWithBK) {
            bgselect.draw(c, w, h);
        }
        if (bWithAnno)
            drawAnnotations(doc, c);
        return out;
    }

    /** 透明底上的笔迹层, 按 m_ImageScale 缩放 */
    public Bitmap getPageAnnotationImage(int nWidth, int nHeight, Object view) {
        // Sizes below 1 are raised to 1. The canvas scale of m_ImageScale then shrinks the
        // strokes, so 0.5 draws them at half size for a half-size image.
        Bitmap out = Bitmap.createBitmap(Math.max(1, nWidth), Math.max(1, nHeight), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        c.scale(m_ImageScale, m_ImageScale);
        drawAnnotations(m_pOwnerDoc, c);
        return out;
    }

    public void drawAnnotations(RemoteDocument doc, Canvas canvas) {
        // Saved objects are drawn first and the object in progress last, so it appears on top, but
        // only while isDrawCur is set.
        for (PenObj p : mAnnotationList)
            p.draw(doc, canvas);
        if (isDrawCur && Currentobj != null)
            Currentobj.draw(doc, canvas);
    }

    @Override
    public void decode(VPByteStream stream) throws IOException {
        byte bVersion = stream.readByte();
        wBackImg = new WBKImgObj();
        wBackImg.decode(stream);
        m_AnimObj = new WPageAnimObj();
        m_AnimObj.decode(stream);
        mAnnotationList.clear();
        PenObj.readPenObjList(mAnnotationList, stream);
        // The background index byte is read only when the version is at least 1 and bytes remain.
        // Otherwise bgselect keeps its current value.
        if (bVersion >= 1 && stream.available() > 0)
            bgselect = new backgroud(stream.readByte());
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        stream.writeByte(m_bVersion);
        wBackImg.encode(stream);
        m_AnimObj.encode(stream);
        PenObj.writePenObjList(mAnnotationList, stream);
        // This byte is always written, and decode reads it back when it is present.
        stream.writeByte(bgselect.getIndex());
    }

    public void recycle() {
        // A bitmap that is already recycled is skipped, and the reference is dropped either way.
        if (mBitmap != null && !mBitmap.isRecycled())
            mBitmap.recycle();
        mBitmap = null;
    }
}
