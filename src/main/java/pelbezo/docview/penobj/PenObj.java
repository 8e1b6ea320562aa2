/*
 * Provides the abstract base for pen annotations drawn over a document. It holds the stroke
 * attributes every object shares (ID, size, color, style, selection, creator, creation time,
 * rotation), builds an Android Paint from them, and supplies the geometry tests used for hit
 * testing and rubber-band selection. Colors are stored in a 0x00BBGGRR layout and turned back into
 * Android ARGB only when resetPaint rebuilds the paint. The static readPenObjList and
 * writePenObjList move lists of objects through a VPByteStream; a leading type code picks the
 * subclass and whether the old or new record layout follows. Highlight handles are collected by
 * AddHighLightPointRect and then drawn and cleared by one DrawHighLightPoints call.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.RegionIterator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pelbezo.docview.DocUtil;
import pelbezo.docview.RemoteDocument;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.netobj.ArchiveObj;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.WGuid;

/**
 * Subclasses supply drawing, hit testing, dragging, a class name and region tests. The base
 * handles the shared serialized header and the paint.
 */
public abstract class PenObj extends ArchiveObj {

	public static final int MIN_ZLIB_POINTS = 500;
	public static int m_dwShowNickName = 0;
    /**
     * readPenObjList treats type codes above POBJ_PEN_BASE, and POBJ_NODEF, as new-layout records.
     * It treats the old codes 1 to 9 as records without a version byte or rotation.
     */
    public static final int POBJ_NODEF = 0;
    public static final int POBJ_PEN_BASE = 100;
    // pen object type
    public static final int POBJ_BRUSH = POBJ_PEN_BASE + 1;
    public static final int POBJ_CIRCLE = POBJ_PEN_BASE + 2;
    public static final int POBJ_CROSS = POBJ_PEN_BASE + 3;
    public static final int POBJ_LINE = POBJ_PEN_BASE + 4;
    public static final int POBJ_RECT = POBJ_PEN_BASE + 5;
    public static final int POBJ_ARROW = POBJ_PEN_BASE + 6;
    public static final int POBJ_TICK = POBJ_PEN_BASE + 7;
    public static final int POBJ_TEXT = POBJ_PEN_BASE + 8;
    public static final int POBJ_ITEXT = POBJ_PEN_BASE + 9;
    public static final int POBJ_DXF_RECT = POBJ_PEN_BASE + 10;
    public static final int POBJ_IMAGE = POBJ_PEN_BASE + 11;
    public static final int POBJ_SOFT_LINE = POBJ_PEN_BASE + 12;
    public static final int POBJ_SMART_LINE = POBJ_PEN_BASE + 13;
    public static final int POBJ_WATERCOLOR_LINE = POBJ_PEN_BASE + 14;
    //old pen object type
    public static final int POBJ_OLD_BRUSH = 1;
    public static final int POBJ_OLD_CIRCLE = 2;
    public static final int POBJ_OLD_CROSS = 3;
    public static final int POBJ_OLD_LINE = 4;
    public static final int POBJ_OLD_RECT = 5;
    public static final int POBJ_OLD_ARROW = 6;
    public static final int POBJ_OLD_TICK = 7;
    public static final int POBJ_OLD_TEXT = 8;
    public static final int POBJ_OLD_ITEXT = 9;

    // pen styles...
    public static final int PS_SOLID = 0; // pen is solid
    public static final int PS_DASH = 1; // pen is dashed
    public static final int PS_DOT = 2; // pen is dotted
    public static final int PS_DASHDOT = 3; // pen has alternating dashes and dots
    public static final int PS_DASHDOTDOT = 4; // pen has alternating dashes and double dots

    // touch actions
    public static final int Touch_Down = 0;
    public static final int Toich_Up = 1;
    public static final int Touch_Move = 2;

    // event judgment values for doSign
    public static final int doSign_NO_Event = -1;
    public static final int doSign_Left_Up = 0;
    public static final int doSign_Left = 1;
    public static final int doSign_Left_Down = 2;
    public static final int doSign_Up = 3;
    public static final int doSign_Down = 4;
    public static final int doSign_Right_Up = 5;
    public static final int doSign_Right = 6;
    public static final int doSign_Right_Down = 7;
    /**
     * Lies outside the direction codes 0 to 7 and is set only by setMoveMode.
     */
    public static final int doSign_Select_Move = 10;

    /**
     * getmode adds this offset to the type code, so POBJ_LINE (104) yields mode 1104.
     */
    public static int Mode_value = 1 * 1000;

    public byte m_bPubVer = 1;
    public short m_wPenObjType;
    public WGuid m_PenObjID = new WGuid();
    public byte m_bPenSize = 0;
    /**
     * Holds the color in the 0x00BBGGRR layout produced by jToCColor_trans, not as an Android ARGB
     * int. Convert it with color_trans before drawing.
     */
    public int m_dwColor = 0;
    public byte m_bPenStyle = 0;
    public boolean m_bSelected = false;
    public String m_wsCreateNickName = new String();
    /**
     * Creation time in whole seconds since the epoch, truncated to an int.
     */
    public int m_dwCreateTime = 0;
    public long m_ullWebUserID = 0;
    public float m_fRotation = 0;

    public Rect m_NickNameRect;

    /**
     * resetPaint rebuilds this working paint from the stored attributes. getPaint returns this
     * instance itself, so edits made through it change how the object draws.
     */
    protected Paint mPaintsave;
    protected float iStartX = 0, iStartY = 0, iEndX, iEndY;
    protected float middlesavex, middlesavey;
    protected boolean isShow = true;

    protected int doSign = doSign_NO_Event;//Event judgment
    /**
     * Hit tolerance in pixels for isInLineRect, used on each axis and for the perpendicular
     * distance.
     */
    private float DEFLECTION = 10;
    protected int smRect = 5;

    //draw HighLightPoint
    protected Path mHighLightPointPathBorder;
    protected Path mHighLightPointPathInside;
    public  int m_dwLastDragHandle;    //export to draw highlight point

    /**
     * Fills in defaults for a new local object: a fresh GUID, the current global pen size, and the
     * local user's ID and nickname. The type stays POBJ_NODEF until a subclass sets it.
     */
    public PenObj() {
        iStartX = 0;
        iStartY = 0;
        iEndX = 0;
        iEndY = 0;
        initPaint();
        m_bPubVer = 1;
        m_fRotation = 0;
        m_wPenObjType = POBJ_NODEF;
        m_PenObjID.generateGuID();
        // The byte cast wraps sizes above 127 to negative values; for example, 200 becomes -56.
        m_bPenSize = (byte) DocUtil.PaintSize;
        m_dwColor = 0;
        m_bSelected = false;
        m_dwCreateTime = (int) (Calendar.getInstance().getTimeInMillis() / 1000);
        m_dwLastDragHandle = 0;

        m_ullWebUserID = MeetingMgr.getInstance().myWebUserID();
        m_wsCreateNickName = MeetingMgr.getInstance().myNickName();

        Date d = new Date();

        m_dwCreateTime = (int) (d.getTime() / 1000);
        // The default color is blue for an attendee in iMeeting mode and red otherwise, both
        // stored in the 0x00BBGGRR layout, so red is stored as 0x000000FF.
        if (iMeetingApp.getInstance().isIMeetingMode() && UserMgr.getInstance().isAttendee()) {
	        m_dwColor = Color.BLUE;
        	m_dwColor = jToCColor_trans(m_dwColor);
        }
        else {

	        m_dwColor = Color.RED;
	        m_dwColor = jToCColor_trans(m_dwColor);
        }
    }

    /**
     * Puts the object into move mode. A later setSelect call resets doSign to doSign_NO_Event, so
     * when selecting and then moving, call setSelect first.
     */
    public void setMoveMode() {
        {
            doSign = doSign_Select_Move;
        }
    }

    public boolean getSelect() {
        return m_bSelected;
    }

    /**
     * Changing the selection also clears any pending drag or move event.
     */
    public void setSelect(boolean selected) {
        doSign = doSign_NO_Event;
        m_bSelected = selected;
    }

    public Paint getPaint() {
        return mPaintsave;
    }

    /**
     * Copies p so later edits to the caller's paint don't reach this object, then mirrors its
     * color and width into the stored fields. The width cast drops fractions, so 3.7 becomes 3.
     */
    public void SetPaint(Paint p) {
        mPaintsave = new Paint(p);
        m_dwColor = jToCColor_trans(mPaintsave.getColor());
        m_bPenSize = (byte) mPaintsave.getStrokeWidth();
    }

    /**
     * Rebuilds the working paint from m_bPenSize, m_bPenStyle and m_dwColor. Call it after decode
     * or after changing those fields, because the paint isn't updated when they change.
     */
    public void resetPaint() {
        mPaintsave.setStrokeWidth(m_bPenSize);
        mPaintsave.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        // Solid lines get round caps; every other style gets square caps, so the dash gaps keep
        // their lengths.
        if (m_bPenStyle == 0) {//real line
            mPaintsave.setStrokeCap(Paint.Cap.ROUND);
        } else {//dot line
            mPaintsave.setStrokeCap(Paint.Cap.SQUARE);
        }
        switch (m_bPenStyle) {
            case PS_SOLID:
                mPaintsave.setPathEffect(null);
                break;
            case PS_DASH:
                // For an object whose className is CTextObj, the dash style leaves the path effect
                // and stroke width as they were.
                if (className().equalsIgnoreCase("CTextObj"))
                    break;

                // Each array alternates on and off lengths in pixels, starting at a 1-pixel phase.
                // Every patterned style also fixes the width at 4, ignoring m_bPenSize.
                float none[] = new float[]{10, 8, 10, 8};
                DashPathEffect d = new DashPathEffect(none, 1);
                mPaintsave.setPathEffect(d);
                mPaintsave.setStrokeWidth(4);
                break;
            case PS_DOT:
                none = new float[]{2, 8, 2, 8};
                d = new DashPathEffect(none, 1);
                mPaintsave.setPathEffect(d);
                mPaintsave.setStrokeWidth(4);
                break;
            case PS_DASHDOT:
                none = new float[]{10, 8, 2, 8};
                d = new DashPathEffect(none, 1);
                mPaintsave.setPathEffect(d);
                mPaintsave.setStrokeWidth(4);
                break;
            case PS_DASHDOTDOT:
                none = new float[]{10, 8, 2, 8, 2, 8};
                d = new DashPathEffect(none, 1);
                mPaintsave.setPathEffect(d);
                mPaintsave.setStrokeWidth(4);
                break;
        }
        // The color is set last and converted from the stored 0x00BBGGRR layout to opaque ARGB.
        mPaintsave.setColor(color_trans(m_dwColor));
    }

    public void recycle() {
    }


    /**
     * Queues one handle square: the full rect goes into the border path and a copy shrunk by 1
     * pixel per side goes into the inside path. Calls accumulate until DrawHighLightPoints runs.
     */
    public void AddHighLightPointRect(RectF rect) {
        if (mHighLightPointPathBorder == null)
            mHighLightPointPathBorder = new Path();
        if (mHighLightPointPathInside == null)
            mHighLightPointPathInside = new Path();

        mHighLightPointPathBorder.addRect(rect, Path.Direction.CW);

        RectF r1 = new RectF(rect);
        r1.inset(1, 1);
        mHighLightPointPathInside.addRect(r1, Path.Direction.CW);
    }

    /**
     * Needs at least one AddHighLightPointRect call since the last draw, because it sets both
     * paths to null afterwards. Filling the border blue and then the inset white over it leaves a
     * 1-pixel blue outline per handle; working on copies keeps the working paint unchanged.
     */
    public void DrawHighLightPoints(Canvas cas) {
        Paint paint = new Paint(mPaintsave);
        Paint paint1 = new Paint(mPaintsave);
        paint.setColor(Color.argb(255, 99, 154, 231));
        paint.setStyle(Paint.Style.FILL);
        paint1.setColor(Color.argb(255, 255, 255, 255));
        paint1.setStyle(Paint.Style.FILL);
        cas.drawPath(mHighLightPointPathBorder, paint);
        cas.drawPath(mHighLightPointPathInside, paint1);
        mHighLightPointPathBorder = null;
        mHighLightPointPathInside = null;
    }


/*
 * For use the paint in kinds of obj,use b,g,r instead of r,g,b
 */
    public int color_trans(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Subtracting 2^24 sets the top byte to 0xFF, so the result is opaque ARGB with red and
        // blue swapped back. For example, stored 0x000000FF reads as red=0 and blue=255 and
        // returns 0xFFFF0000, opaque red.
        int rgb = (red - 256 * 256 * 256) + (green << 8) + (blue << 16);

        return rgb;
    }

    public int jToCColor_trans(int jColor) {
        int red = Color.red(jColor);
        int green = Color.green(jColor);
        int blue = Color.blue(jColor);
        // Packs the channels as 0x00BBGGRR and drops alpha, so opaque red 0xFFFF0000 becomes
        // 0x000000FF.
        int rgb = red + (green << 8) + (blue << 16);

        return rgb;
    }

 	public float getstartx()
 	{
 		return this.iStartX;
 	}
 	
 	public float getstarty()
 	{
 		return this.iStartY;
 	}

    /**
     * Sets up a stroke style with round joins and caps. resetPaint later sets width, caps, dash
     * pattern and color from the stored fields.
     */
    private void initPaint() {
        mPaintsave = new Paint();
        mPaintsave.setAntiAlias(true);
        mPaintsave.setStrokeWidth(1);
        mPaintsave.setStyle(Paint.Style.STROKE);
        mPaintsave.setStrokeJoin(Paint.Join.ROUND);
        mPaintsave.setStrokeCap(Paint.Cap.ROUND);
        mPaintsave.setDither(true);
    }

    abstract public void draw(RemoteDocument doc, Canvas canvas);

    /**
     * Base objects have no text: getText returns null and setText ignores its argument.
     */
    public String getText() {
        return null;
    }

    public void setText(String str) {
    }


    /**
     * Returns the sign of the 2D cross product of (pt - Line_p2) and (Line_p1 - Line_p2): 0 when
     * collinear, and 1 or -1 for the two sides. For example, pt (0,1), p1 (1,0) and p2 (0,0) give
     * 0*0 - 1*1 = -1.
     */
    int pointAtLineLeftRight(PointF pt, PointF Line_p1, PointF Line_p2) {
        float pt_direction = (pt.x - Line_p2.x) * (Line_p1.y - Line_p2.y) - (pt.y - Line_p2.y) * (Line_p1.x - Line_p2.x);
        if (pt_direction == 0) {
            return 0;//同一直线
        } else if (pt_direction > 0) {
            return 1;//p1、p2的左边
        } else if (pt_direction < 0) {
            return -1;//p1、p2的右边
        }
        return 0;
    }

    /**
     * Uses a straddle test that rejects only when both ends of one segment lie strictly on the
     * same side of the other segment's line, checked both ways. A zero side, as when touching or
     * collinear, never rejects.
     */
    public boolean isTwoLineIntersect(PointF ps1, PointF pe1, PointF ps2, PointF pe2) {
        //1
        if (pointAtLineLeftRight(ps2, pe2, ps1) * pointAtLineLeftRight(ps2, pe2, pe1) > 0) {
            return false;
        }
        //2
        if (pointAtLineLeftRight(ps1, pe1, ps2) * pointAtLineLeftRight(ps1, pe1, pe2) > 0) {
            return false;
        }
        return true;
    }

    /**
     * Together, the first three branches accept any segment with an endpoint inside r;
     * RectF.contains excludes the right and bottom edges. Otherwise the segment must cross one of
     * the four edges.
     */
    public boolean isLineIntersectRect(PointF s, PointF e, RectF r) {
        if (r.contains(s.x, s.y) && r.contains(e.x, e.y)) {
            return true;
        } else if (r.contains(s.x, s.y) && !r.contains(e.x, e.y)) {
            return true;
        } else if (!r.contains(s.x, s.y) && r.contains(e.x, e.y)) {
            return true;
        } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.top), new PointF(r.left, r.bottom))) {
            return true;
        } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.bottom), new PointF(r.right, r.bottom))) {
            return true;
        } else if (isTwoLineIntersect(s, e, new PointF(r.right, r.bottom), new PointF(r.right, r.top))) {
            return true;
        } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.top), new PointF(r.right, r.top))) {
            return true;
        }

        return false;
    }

    /**
     * Runs the same test against a Region, once for each rectangle the iterator yields. Endpoints
     * are truncated to ints for Region.contains, and an empty region returns false.
     */
    public boolean isLineIntersectRect(PointF s, PointF e, Region rg) {
        RegionIterator it = new RegionIterator(rg);
        Rect r = new Rect();
        while (it.next(r)) {
            if (rg.contains((int) s.x, (int) s.y) && rg.contains((int) e.x, (int) e.y)) {
                return true;
            } else if (rg.contains((int) s.x, (int) s.y) && !rg.contains((int) e.x, (int) e.y)) {
                return true;
            } else if (!rg.contains((int) s.x, (int) s.y) && rg.contains((int) e.x, (int) e.y)) {
                return true;
            } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.top), new PointF(r.left, r.bottom))) {
                return true;
            } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.bottom), new PointF(r.right, r.bottom))) {
                return true;
            } else if (isTwoLineIntersect(s, e, new PointF(r.right, r.bottom), new PointF(r.right, r.top))) {
                return true;
            } else if (isTwoLineIntersect(s, e, new PointF(r.left, r.top), new PointF(r.right, r.top))) {
                return true;
            }
        }

        return false;
    }

    /**
     * With bWholeInside, both endpoints must lie in r, which for a rectangle puts the whole
     * segment inside; otherwise any overlap counts.
     */
    public boolean isLineInRegion(RectF r, PointF s, PointF e, boolean bWholeInside) {
        if (!bWholeInside) {
            return isLineIntersectRect(s, e, r);
        } else {
            return (r.contains(s.x, s.y) && r.contains(e.x, e.y));
        }
    }

    /**
     * Region counterpart of the test above; coordinates are truncated to ints before testing.
     */
    public boolean isLineInRegion(Region rg, PointF s, PointF e, boolean bWholeInside) {
        if (!bWholeInside) {
            return isLineIntersectRect(s, e, rg);
        } else {
            return (rg.contains((int) s.x, (int) s.y) && rg.contains((int) e.x, (int) e.y));
        }
    }

    /**
     * Determines whether the object in the area
     *
     * @param r           frame
     * @param wholeinside wholeinside or Intersect
     * @return if then true
     */
    public boolean isObjInRegion(RectF r, RectF rtag, boolean wholeinside) {
        // The edges are truncated toward zero into shorts, and values outside the short range
        // wrap.
        short left = (short) rtag.left;
        short top = (short) rtag.top;
        short right = (short) rtag.right;
        short bottom = (short) rtag.bottom;
        if (left > right) {
            swap(left, right);
        }
        if (top > bottom) {
            swap(top, bottom);
        }
        // For intersection, the target is first shrunk by 2 pixels per side, so a 10-wide box
        // counts as 6 wide and a frame touching only its outer 2-pixel border doesn't select it.
        // intersectRect also reorders the frame r in place.
        if (!wholeinside) {
            RectF rtemp = new RectF(left, top, right, bottom);
            rtemp.inset(2, 2);//contract:SelectFrame
            RectF r2 = new RectF();
            intersectRect(r2, r, rtemp);
            return !r2.isEmpty();
        } else {
            // Whole-inside needs both corners in r, and RectF.contains excludes the right and
            // bottom edges.
            return (r.contains(left, top)
                    && r.contains(right, bottom)) ? true : false;
        }
    }

    /**
     * Region counterpart of isObjInRegion. The intersection stops at the first region rectangle
     * that overlaps the shrunk target.
     */
    public boolean isObjInRegion(Region rg, RectF rtag, boolean wholeinside) {
        short left = (short) rtag.left;
        short top = (short) rtag.top;
        short right = (short) rtag.right;
        short bottom = (short) rtag.bottom;
        if (left > right) {
            swap(left, right);
        }
        if (top > bottom) {
            swap(top, bottom);
        }
        if (!wholeinside) {
            RectF rtemp = new RectF(left, top, right, bottom);
            rtemp.inset(2, 2);//contract:SelectFrame
            RectF r2 = new RectF();
            intersectRect(r2, rg, rtemp);
            return !r2.isEmpty();
        } else {
            return (rg.contains(left, top)
                    && rg.contains(right, bottom)) ? true : false;
        }
    }

    /**
     * Swaps edges so that top <= bottom and left <= right, changing the rectangle in place.
     */
    private void correctRect(RectF rt) {
        if (rt.top > rt.bottom) {
            float temp = rt.top;
            rt.top = rt.bottom;
            rt.bottom = temp;
        }

        if (rt.left > rt.right) {
            float temp = rt.left;
            rt.left = rt.right;
            rt.right = temp;
        }
    }

    /**
     * Normalizes both rectangles in place, then writes their overlap into r, overwriting r2 with
     * it. When they don't overlap, r keeps its previous value, so callers pass an empty rect.
     */
    private void intersectRect(RectF r, RectF r1, RectF r2) {
        correctRect(r2);
        correctRect(r1);


        if (r2.setIntersect(r2, r1)) {
            r.set(r2);
        }
    }

    /**
     * Intersects rect with each region rectangle in turn. At the first overlap, rect becomes that
     * overlap, is copied into r, and the loop ends; with no overlap, r stays as it was passed.
     */
    private void intersectRect(RectF r, Region rg, RectF rect) {
        correctRect(rect);

        RegionIterator it = new RegionIterator(rg);
        Rect rgrect = new Rect();
        while (it.next(rgrect)) {
            RectF r2 = new RectF(rgrect);
            correctRect(r2);
            if (rect.setIntersect(rect, r2)) {
                r.set(rect);
                if (!r.isEmpty()) {
                    return;
                }
            }
        }
    }

    private void swap(short left, short right) {
    }

    /**
     * Determines whether a point is on a line
     *
     * @param dStartPointX starting point
     * @param dStartPointY starting point
     * @param dEndPointX   end
     * @param dEndPointY   end
     * @param dPointX      point
     * @param dPointY      point
     * @return if then true
     */
    public boolean isInLineRect(float dStartPointX, float dStartPointY,
                                float dEndPointX, float dEndPointY, float dPointX,
                                float dPointY) {
        // A zero-length segment matches any point within DEFLECTION of it on both axes.
        if (dStartPointX == dEndPointX && dStartPointY == dEndPointY
                && Math.abs(dStartPointX - dPointX) <= DEFLECTION
                && Math.abs(dStartPointY - dPointY) <= DEFLECTION) {
            // ptStart.x == ptEnd.x == ptMouse.x&&ptStart.y == ptEnd.y == ptMouse.y
            return true;
        }
        // outside the line's bounding box widened by DEFLECTION
        if (dStartPointX >= dEndPointX
                && (dPointX >= dStartPointX + DEFLECTION || dPointX <= dEndPointX
                - DEFLECTION))
            return false;
        if (dStartPointX <= dEndPointX
                && (dPointX >= dEndPointX + DEFLECTION || dPointX <= dStartPointX
                - DEFLECTION))
            return false;
        if (dStartPointY >= dEndPointY
                && (dPointY >= dStartPointY + DEFLECTION || dPointY <= dEndPointY
                - DEFLECTION))
            return false;
        if (dStartPointY <= dEndPointY
                && (dPointY >= dEndPointY + DEFLECTION || dPointY <= dStartPointY
                - DEFLECTION))
            return false;

        // a and b are the line's normal components, and c and c1 are the point's offset from the
        // start point.
        double a = dEndPointY - dStartPointY;
        double b = dStartPointX - dEndPointX;
        double c = dPointX - dStartPointX;
        double c1 = dPointY - dStartPointY;
        // test 0
        if (a == 0 && Math.abs(c1) <= DEFLECTION
                && ((c < 0 && c > -b) || (c > 0 && c < -b)))
            return true;
        // Vertical segments mirror the horizontal case: the point must lie strictly between the
        // endpoints' y values and within DEFLECTION in x.
        if (b == 0 && Math.abs(c) <= DEFLECTION
                && ((c1 < 0 && c1 > a) || (c1 > 0 && c1 < a)))
            return true;

        // The perpendicular distance is |a*c + b*c1| / sqrt(a^2 + b^2). For example, start (0,0),
        // end (30,40) and point (10,20) give a=40, b=-30, cross=400-600=-200 and a distance of
        // 200/50=4, within 10.
        double cross = a * c + c1 * b;
        double dDist = Math.sqrt(cross * cross
                / (a * a + b * b));// Distance <= DEFLECTION
        if (dDist <= DEFLECTION)
            return true;
        return false;
    }

    // Judge whether object be dragged
    public abstract boolean testInRange(float x, float y);

    public abstract boolean pudgexy(float x, float y);

    public abstract boolean drawPreobj(float x, float y, int type);

    public abstract boolean drawSelectobj(float x, float y, int type);

    /**
     * used to drag object
     *
     * @param x
     * @param y
     */
    public abstract void dragObject(float x, float y);

    public int getmode() {
        return m_wPenObjType + Mode_value;
    }

    /**
     * Reads an int count, then for each object a short type code and its record. Objects are
     * appended to list, which isn't cleared first.
     */
    public static void readPenObjList(ArrayList<PenObj> list, VPByteStream stream) throws IOException {
        int nCount = stream.readInt();
        for (int i = 0; i < nCount; ++i) {
            boolean [] newversion = {false};

            short nCommonType = stream.readShort();
            // Codes above 100 use the new layout; the POBJ_NODEF case below sets the same flag.
            if(nCommonType> POBJ_PEN_BASE)
                newversion[0] = true;

            String classname = null;
            switch ((int) nCommonType) {
                case POBJ_NODEF:
                    classname = "CPenObj";
                    newversion[0] = true;
                    break;

                //old type
                case POBJ_OLD_LINE:
                    classname = "CLineObj";
                    break;

                case POBJ_OLD_BRUSH:
                    classname = "CBrushObj";
                    break;

                case POBJ_OLD_CIRCLE:
                    classname = "CCircleObj";
                    break;

                case POBJ_OLD_TICK:
                    classname = "CTickObj";
                    break;

                case POBJ_OLD_CROSS:
                    classname = "CCrossObj";
                    break;

                case POBJ_OLD_RECT:
                    classname = "CRectObj";
                    break;

                case POBJ_OLD_ARROW:
                    classname = "CArrowObj";
                    break;

                case POBJ_OLD_TEXT:
                    classname = "CTextObj";
                    break;

                case POBJ_OLD_ITEXT:
                    classname = "CITextObj";
                    break;


                case POBJ_BRUSH:
                    classname = "CBrushObj";
                    break;

                case POBJ_CIRCLE:
                    classname = "CCircleObj";
                    break;

                case POBJ_TICK:
                    classname = "CTickObj";
                    break;

                case POBJ_CROSS:
                    classname = "CCrossObj";
                    break;

                case POBJ_LINE:
                    classname = "CLineObj";
                    break;

                case POBJ_RECT:
                    classname = "CRectObj";
                    break;

                case POBJ_ARROW:
                    classname = "CArrowObj";
                    break;

                case POBJ_TEXT:
                    classname = "CTextObj";
                    break;

                case POBJ_ITEXT:
                    classname = "CITextObj";
                    break;

                case POBJ_DXF_RECT:
                    classname = "CDxfRectObj";
                    break;

                case POBJ_IMAGE:
                    classname = "CImgObj";
                    break;
                case POBJ_SOFT_LINE:
                    classname = "CSLineObj";
                    break;
                case POBJ_SMART_LINE:
                    classname = "CSmartObj";
                    break;
                // Any other code, such as POBJ_WATERCOLOR_LINE (114), ends the read at once. The
                // rest of the stream stays unconsumed and the list holds only the objects read so
                // far.
                default:
                    return;
            }

            PenObj penObj = (PenObj) RemoteDocument.CREATE_OBJECT(classname, new boolean[1]);
            // A null from CREATE_OBJECT likewise stops reading any further objects.
            if (penObj == null)
                break;

            // The flag stays false only for codes 1 to 9, which take the older record layout.
            if( newversion[0] == false )
                penObj.decodeOldData(stream);
            else
                penObj.decode(stream);

            list.add(penObj);
        }
    }

    /**
     * Writes the frame readPenObjList expects: the count, then for each object its type code and
     * the new-layout record from encode.
     */
    public static void writePenObjList(ArrayList<PenObj> list, VPByteStream stream) throws IOException {
        stream.writeInt(list.size());
        for (int i = 0; i < list.size(); ++i) {
            PenObj penobj = list.get(i);
            stream.writeShort(penobj.m_wPenObjType);
            penobj.encode(stream);
        }
    }

    public void clearArea() {
        RectF r1 = new RectF(iStartX, iStartY, iEndX, iEndY);
    }


    public abstract String className();

    public abstract boolean isInRegion(RectF r1, boolean wholeinside);

    public abstract boolean isInRegion(Region r1, boolean wholeinside);

    /**
     * The new layout is: version byte, GUID, size byte, color int, style byte, selected boolean,
     * nickname string, time int, web user ID long, rotation float. This order must match encode
     * exactly.
     */
    @Override
    public void decode(VPByteStream stream) throws IOException {

        // The version byte is read to keep the stream aligned but is neither stored nor checked,
        // so m_bPubVer keeps its own value.
        byte _ver = stream.readByte();
        m_PenObjID = stream.readVPGuid();
        m_bPenSize = stream.readByte();
        m_dwColor = stream.readInt();
        m_bPenStyle = stream.readByte();
        m_bSelected = stream.readBoolean();

        m_wsCreateNickName = stream.readVPString();
        m_dwCreateTime = stream.readInt();
        m_ullWebUserID = stream.readLong();
        m_fRotation = stream.readFloat();
    }

    @Override
    public void encode(VPByteStream stream) throws IOException {
        stream.writeByte(m_bPubVer);
        stream.writeVPGuid(m_PenObjID);
        stream.writeByte(m_bPenSize);
        stream.writeInt(m_dwColor);
        stream.writeByte(m_bPenStyle);
        stream.writeBoolean(m_bSelected);
        stream.writeVPString(m_wsCreateNickName);
        stream.writeInt(m_dwCreateTime);
        stream.writeLong(m_ullWebUserID);
        stream.writeFloat(m_fRotation);
    }

    /**
     * Reads the same fields as decode in the same order. Rotation is set to 0 rather than kept
     * from before.
     */
    @Override
    public void decodeOldData(VPByteStream stream) throws IOException {
        // old data has no version byte and no rotation
        m_PenObjID = stream.readVPGuid();
        m_bPenSize = stream.readByte();
        m_dwColor = stream.readInt();
        m_bPenStyle = stream.readByte();
        m_bSelected = stream.readBoolean();

        m_wsCreateNickName = stream.readVPString();
        m_dwCreateTime = stream.readInt();
        m_ullWebUserID = stream.readLong();
        m_fRotation = 0;
    }
}
