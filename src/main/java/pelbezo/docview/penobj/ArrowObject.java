/*
 * Models a straight arrow annotation. drawPreobj builds it from a touch gesture, and draw renders
 * the shaft plus two 16-unit barbs at the end point. testInRange records in the inherited doSign
 * which part was hit: 0 for the start, 1 for the end, or doSign_Select_Move for the shaft.
 * drawSelectobj reads that value on later move events, so a touch-down hit test (drawSelectobj's
 * own, or pudgexy) must come before the moves. encode and decode store a version byte, the arrow
 * type and four short coordinates, while decodeOldData reads an older layout that has neither
 * version nor type.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.IOException;

import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;

public class ArrowObject extends PenObj {
	private static final int CArrowObject_VERSION = 2;
	/**
	 * Written and read by encode/decode and reset to 1 by the constructor and older formats; draw
	 * does not consult it.
	 */
	private byte m_bArrowType;
	private byte m_bPenVer;
	/**
	 * Largest perpendicular distance from the shaft at which testInRange still counts a touch as
	 * hitting the line.
	 */
	private double mindis = 5;

	/**
	 * 构造函数 设置对象类型及板本
	 */
	public ArrowObject() {
		m_wPenObjType = POBJ_ARROW;
		m_bArrowType = 1;
		m_bPenVer = CArrowObject_VERSION;
	}

	@Override
	public void draw(RemoteDocument remotedoc, Canvas canvas) {
		resetPaint();
		Paint paint = new Paint(getPaint());
		canvas.drawLine(iStartX, iStartY, iEndX, iEndY, paint);

		// 线过短时不画箭头
		if (!(Math.sqrt((iStartX - iEndX) * (iStartX - iEndX) + (iEndY - iStartY)
				* (iEndY - iStartY)) < 14)) {
			// Slope angle in degrees, from -90 to 90. From start (0,0) to end (100,0) it is 0, so
			// the else branch gives barb ends near (84.96,-5.47) and (84.96,5.47), each 16 units
			// long and 20 degrees off the shaft.
			double angle = Math.atan((iEndY - iStartY) / (iEndX - iStartX))
					* 180
					/ Math.PI;
			double angle1, angle2;// 箭头两个边
			// atan drops the direction of travel, so when the end lies left of the start the
			// offsets are added instead of subtracted, keeping the barbs pointing back along the
			// shaft.
			if (iStartX > iEndX) {
				angle1 = (70.0f - angle) * Math.PI / 180;
				double centerX1d = iEndX + 16 * Math.sin(angle1);
				double centerY1d = iEndY + 16 * Math.cos(angle1);
				angle2 = (angle - 20.0f) * Math.PI / 180;
				double centerX2d = iEndX + 16 * Math.cos(angle2);
				double centerY2d = iEndY + 16 * Math.sin(angle2);
				canvas.drawLine(iEndX, iEndY, (float) centerX1d, (float) centerY1d,
						paint);
				canvas.drawLine(iEndX, iEndY, (float) centerX2d, (float) centerY2d,
						paint);
			} else {
				angle1 = (70.0f - angle) * Math.PI / 180;
				double centerX1d = iEndX - 16 * Math.sin(angle1);
				double centerY1d = iEndY - 16 * Math.cos(angle1);
				angle2 = (angle - 20.0f) * Math.PI / 180;
				double centerX2d = iEndX - 16 * Math.cos(angle2);
				double centerY2d = iEndY - 16 * Math.sin(angle2);
				canvas.drawLine(iEndX, iEndY, (float) centerX1d, (float) centerY1d,
						paint);
				canvas.drawLine(iEndX, iEndY, (float) centerX2d, (float) centerY2d,
						paint);
			}
		}
		// A selected arrow shows square handles of half-width smRect around both endpoints.
		if (m_bSelected == true) {
			RectF recthighlight = new RectF(iStartX - smRect, iStartY - smRect,
					iStartX + smRect, iStartY + smRect);
			RectF recthighlight2 = new RectF(iEndX - smRect, iEndY - smRect,
					iEndX + smRect, iEndY + smRect);
			AddHighLightPointRect(recthighlight2);
			AddHighLightPointRect(recthighlight);
			DrawHighLightPoints(canvas);
		}

	}

	/*
	 * 移动命中测试
	 */
	@Override
	public boolean testInRange(float x, float y) {
		boolean bflag = true;
		if (!((x - iStartX) < 0 && (x - iEndX) < 0))
			bflag = true;
		// A touch beyond both endpoints on the same side in x or in y is outside the line's
		// bounding box and is rejected.
		if (((x - iStartX) > 0 && (x - iEndX) > 0))
			bflag = false;
		if (((x - iStartX) < 0 && (x - iEndX) < 0))
			bflag = false;
		if (((y - iStartY) > 0 && (y - iEndY) > 0))
			bflag = false;
		if (((y - iStartY) < 0 && (y - iEndY) < 0))
			bflag = false;
		// Example: start (0,0), end (100,100) and touch (50,52) give lineK 1, vlineK -1 and vlineb
		// 102. The foot of the perpendicular is (51,51), about 1.41 away, which is under mindis,
		// so the shaft is hit.
		double lineK = (iEndY - iStartY) / (iEndX - iStartX);// 线斜率
		double vlineK = -1.0d / lineK; // 垂直线的斜率
		double blineK = iStartY - iStartX * lineK; // 直线的偏移量
		double vlineb = y - vlineK * x; // 垂直线的偏移量
		// 交叉点坐标
		double newx = (vlineb - blineK) / (lineK - vlineK);
		double newy = newx * lineK + blineK;
		double newdis = Math.sqrt((newx - x) * (newx - x) + (newy - y)
				* (newy - y));
		if (newdis < mindis) {
			doSign = doSign_Select_Move;
		} else {
			bflag = false;
		}
		// Endpoint boxes are checked last, so they override the shaft result. The end box is
		// tested after the start box, so it wins where the two overlap.
		if ((x < (iStartX + smRect) && x > (iStartX - smRect))
				&& (y < (iStartY + smRect) && y > (iStartY - smRect))) {
			doSign = 0;
			bflag = true;
		}
		if ((x < (iEndX + smRect) && x > (iEndX - smRect))
				&& (y < (iEndY + smRect) && y > (iEndY - smRect))) {
			bflag = true;
			doSign = 1;
		}
		return bflag;
	}

	/*
	 * 移动前预设置
	 */
	@Override
	public boolean pudgexy(float middlesavex, float middlesavey) {
		this.middlesavex = middlesavex;
		this.middlesavey = middlesavey;
		// The anchor is stored before the hit test so the next drawSelectobj move measures its
		// delta from here.
		return testInRange(middlesavex, middlesavey);
	}

	/*
	 * 移动对象
	 */
	@Override
	public boolean drawSelectobj(float middlesavex, float middlesavey, int flag) {
		if (flag == Touch_Down) {
			if (testInRange(middlesavex, middlesavey) == false) {
				m_bSelected = false;
				doSign = doSign_NO_Event;
				return false;
			}
			this.middlesavex = middlesavex;
			this.middlesavey = middlesavey;
		} else {
			// Each move applies only the change since the previous event, and the anchor is then
			// advanced, so the drag accumulates step by step.
			float changex = middlesavex - this.middlesavex;
			float changey = middlesavey - this.middlesavey;
			if (doSign == 0) {
				iStartX += changex;
				iStartY += changey;
			}
			if (doSign == 1) {
				iEndX += changex;
				iEndY += changey;
			}
			if (doSign == doSign_Select_Move) {
				iStartX += changex;
				iStartY += changey;
				iEndX += changex;
				iEndY += changey;
			}
			this.middlesavex = middlesavex;
			this.middlesavey = middlesavey;
			// A flag of 1 ends the gesture and clears the hit part and the anchor.
			if (1 == flag) {
				doSign = doSign_NO_Event;
				this.middlesavex = 0;
				this.middlesavey = 0;
			}
		}
		return true;
	}

	/*
	 * 预绘制
	 */
	@Override
	public boolean drawPreobj(float x, float y, int flag) {
		// 通过第一个点来初始化所有起始值
		if (flag == Touch_Down) {
			// Touch-down collapses both ends onto the first point; every later event only moves
			// the end.
			iStartX = x; // 起点
			iStartY = y;
			iEndX = x; // 终点
			iEndY = y;
		} else {
			iEndX = x;
			iEndY = y;
		}
		return true;
	}

	@Override
	public boolean isInRegion(RectF r, boolean bInField) {
		PointF p1 = new PointF(iStartX, iStartY);
		PointF p2 = new PointF(iEndX, iEndY);
		// Both region tests treat the arrow as the plain segment between its endpoints and ignore
		// the barbs.
		return isLineInRegion(r, p1, p2, bInField);
	}

	@Override
	public boolean isInRegion(Region r, boolean bInField) {
		PointF p1 = new PointF(iStartX, iStartY);
		PointF p2 = new PointF(iEndX, iEndY);
		return isLineInRegion(r, p1, p2, bInField);
	}

	@Override
	public void dragObject(float dx, float dy) {
		iStartX += dx;
		iStartY += dy;
		iEndX += dx;
		iEndY += dy;
	}

	@Override
	public void decode(VPByteStream byStrm) throws IOException {
		super.decode(byStrm);
		byte ver = byStrm.readByte();
		m_bArrowType = 1;
		// Only version 2 and above carry the arrow type byte; older data falls back to type 1.
		if (ver > 1) {
			m_bArrowType = byStrm.readByte();
		}

		iStartX = byStrm.readShort();
		iStartY = byStrm.readShort();
		iEndX = byStrm.readShort();// 终点
		iEndY = byStrm.readShort();
	}

	@Override
	public void encode(VPByteStream byStrm) throws IOException {
		super.encode(byStrm);
		// The version written is always 2, so decode always finds the type byte that follows.
		byStrm.writeByte(m_bPenVer);
		byStrm.writeByte(m_bArrowType);
		// Coordinates are narrowed to shorts, so a value outside -32768..32767 wraps; for example
		// 40000 becomes -25536.
		byStrm.writeShort((short) iStartX);
		byStrm.writeShort((short) iStartY);
		byStrm.writeShort((short) iEndX);// 终点
		byStrm.writeShort((short) iEndY);
	}

	@Override
	public void decodeOldData(VPByteStream byStrm) throws IOException {
		super.decodeOldData(byStrm);
		// The older layout has no version or type byte and starts straight with the coordinates.
		iStartX = byStrm.readShort();
		iStartY = byStrm.readShort();
		iEndX = byStrm.readShort();// 终点
		iEndY = byStrm.readShort();
		m_bArrowType = 1;
	}

	@Override
	public String className() {
		return "CArrowObj";
	}

}
