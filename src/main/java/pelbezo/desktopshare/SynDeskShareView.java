/*
 * View that draws the remote desktop. It scales the bitmap from DesktopShareMgr.getMemBitmap
 * uniformly to fit the view and centres it. It then draws the cursor from the manager's shared
 * state: the cursor bitmap placed by hotspot when a custom shape is set, otherwise a red dot at
 * the cursor position. Both cursors are mapped from desktop pixels to view pixels with the same
 * scale and offset as the picture.
 */
package pelbezo.desktopshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import pelbezo.imeeting.DesktopShareMgr;

/**
 * 显示对方分享的桌面: 把 DesktopShareMgr 的内存图按比例铺满视图, 再画光标
 * (收到光标形状时画光标图, 否则画一个圆点).
 */
public class SynDeskShareView extends View {

    /** 圆点光标的半径(桌面像素) */
    public static final int ROUND_CURSOR_RADIUS = 6;

    /**
     * Bitmap filtering smooths the picture when it is scaled down or up.
     */
    private final Paint m_BitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint m_CursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every frame; m_DstRect holds the picture's rectangle first and then the cursor's.
     */
    private final Rect m_SrcRect = new Rect();
    private final Rect m_DstRect = new Rect();

    public SynDeskShareView(Context context) {
        this(context, null);
    }

    public SynDeskShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_CursorPaint.setColor(Color.RED);
    }

    /** 开始新的分享 */
    public void init() {
        // Only schedules a redraw, which posts it to the UI thread, so any thread may call this.
        postInvalidate();
    }

    /** 光标图所占的桌面矩形 */
    public Rect getCursorRect() {
        DesktopShareMgr mgr = DesktopShareMgr.getInstance();
        // The cursor image is offset by its hotspot so the hotspot pixel lands on the cursor
        // position: position (100,50) with hotspot (4,2) puts the image's top-left at (96,48).
        int x = mgr.m_CurrentCursorPos.x - mgr.m_CursorHotspot.x;
        int y = mgr.m_CurrentCursorPos.y - mgr.m_CursorHotspot.y;
        return new Rect(x, y, x + mgr.m_CursorSize_w, y + mgr.m_CursorSize_h);
    }

    /** 圆点光标所占的桌面矩形 */
    public Rect getRoundCursorRect() {
        DesktopShareMgr mgr = DesktopShareMgr.getInstance();
        int x = mgr.m_CurrentCursorPos.x;
        int y = mgr.m_CurrentCursorPos.y;
        return new Rect(x - ROUND_CURSOR_RADIUS, y - ROUND_CURSOR_RADIUS, x + ROUND_CURSOR_RADIUS, y + ROUND_CURSOR_RADIUS);
    }

    /**
     * Fit-inside factor, the smaller of the width and height ratios; an empty or missing bitmap
     * gives 1.
     */
    private float scale(Bitmap bmp) {
        if (bmp == null || bmp.getWidth() == 0 || bmp.getHeight() == 0) {
            return 1.0f;
        }
        // A 1000x500 view and a 1920x1080 desktop give min(0.52, 0.46) ≈ 0.463, limited by the
        // height.
        return Math.min((float) getWidth() / bmp.getWidth(), (float) getHeight() / bmp.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bmp = DesktopShareMgr.getMemBitmap();
        if (bmp == null || bmp.isRecycled()) {
            return;
        }
        // Continuing that example: w = 888, h = 500, left = (1000 - 888) / 2 = 56, top = 0, so the
        // desktop is letterboxed at the sides.
        float s = scale(bmp);
        int w = (int) (bmp.getWidth() * s);
        int h = (int) (bmp.getHeight() * s);
        int left = (getWidth() - w) / 2;
        int top = (getHeight() - h) / 2;
        m_SrcRect.set(0, 0, bmp.getWidth(), bmp.getHeight());
        m_DstRect.set(left, top, left + w, top + h);
        canvas.drawBitmap(bmp, m_SrcRect, m_DstRect, m_BitmapPaint);

        // Cursor state is read from the manager's fields at draw time; nothing about it is cached
        // here.
        DesktopShareMgr mgr = DesktopShareMgr.getInstance();
        // The custom shape is used only when the bitmap exists and has not been recycled;
        // otherwise drawing falls back to the dot.
        if (mgr.m_isUserShapeCursor && mgr.m_CursorColorBmp != null && !mgr.m_CursorColorBmp.isRecycled()) {
            Rect c = getCursorRect();
            // Each edge of the cursor rect is scaled and shifted like the picture, so the cursor
            // stays on the same desktop pixel at any view size.
            m_DstRect.set(left + (int) (c.left * s), top + (int) (c.top * s),
                    left + (int) (c.right * s), top + (int) (c.bottom * s));
            canvas.drawBitmap(mgr.m_CursorColorBmp, null, m_DstRect, m_BitmapPaint);
        } else if (mgr.m_CurrentCursorPos != null) {
            // The dot's radius is 6 desktop pixels and is scaled too, so it shrinks along with the
            // picture.
            canvas.drawCircle(left + mgr.m_CurrentCursorPos.x * s, top + mgr.m_CurrentCursorPos.y * s,
                    ROUND_CURSOR_RADIUS * s, m_CursorPaint);
        }
    }
}
