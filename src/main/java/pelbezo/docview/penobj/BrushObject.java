/*
 * Models a freehand stroke as an ordered list of points. drawPreobj appends one point per touch
 * event, draw joins them into a path, and testInRange, pudgexy and drawSelectobj let the whole
 * stroke be dragged. resetPaint maps the draw type to a transfer mode and the pen style to a line
 * cap and dash pattern. The per-point byte layout used by ReadPointF and WritePointF depends on
 * m_bPenDrawType, so decode reads the draw type before any point and encode writes it ahead of
 * them. encode zlib-compresses strokes of more than 500 points, and decode follows whichever flag
 * it finds.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pelbezo.common.zlib;
import pelbezo.docview.RemoteDocument;
import pelbezo.netobj.VPByteStream;
import pelbezo.netobj.VPByteStreamImpl;

public class BrushObject extends PenObj {

	static final int CBrushObject_VERSION = 4;
	static final int BRUSHOBJ_FLUORESCENTPEN = 0;
	static final int BRUSHOBJ_PENCIL = 1;
	static final int BRUSHOBJ_PENCIL_PRESSURE = 2;
	static final int BRUSHOBJ_PENCIL_HR = 3;
	static final int BRUSHOBJ_PENCIL_HR_P = 4;
	static final int POINT_ADJUST_VALUE = 255;
	/**
	 * Selects both the transfer mode in resetPaint and the per-point layout in ReadPointF and
	 * WritePointF.
	 */
	private byte m_bPenDrawType = 1; // 画笔的样式
	private byte m_bPenVer = CBrushObject_VERSION;

	/**
	 * Points added by drawPreobj have whole-number coordinates; fractional ones come only from
	 * decoding the high-resolution draw types.
	 */
	private ArrayList<PointF> m_Points = new ArrayList<PointF>();

	/**
	 * Holds the compression flag from the last encode or decode.
	 */
	private boolean m_bZlib;
	/**
	 * Set true whenever points are added, moved or loaded, and cleared after encode.
	 */
	private boolean m_bNewUpdate;// 用来判断是否更新数据

	public BrushObject() {
		m_wPenObjType = POBJ_BRUSH;
		m_bNewUpdate = true;
	}

	private void drawLine(Canvas canvas) {
		Paint paint = new Paint(getPaint());
		paint.setAntiAlias(true);
		Path path = new Path();
		int ct = m_Points.size();
		// An empty stroke draws nothing, not even selection handles.
		if (ct == 0)
			return;
		PointF p1 = m_Points.get(0);

		// A lone point is drawn as a dot instead of a path.
		if (ct == 1) {
			canvas.drawPoint(p1.x, p1.y, paint);
			return;
		}
		if (ct > 1) {
			path.moveTo(p1.x, p1.y);
			for (int i = 1; i < ct; i++) {
				PointF p2 = m_Points.get(i);
				// With the control point equal to the segment's start, each quadratic curve lies
				// on the straight line between consecutive points; for example (0,0) to (10,0)
				// draws a straight 10-unit segment.
				path.quadTo(p1.x, p1.y, p2.x, p2.y);
				p1 = p2;
			}
			canvas.drawPath(path, paint);
		}
		if (m_bSelected == true) {
			PointF p = m_Points.get(0);
			// Handles go on every fourth point before the last, and then always on the last. With
			// 10 points they sit on indices 0, 4, 8 and 9.
			for (int i = 0; i < m_Points.size() - 1; i++) {
				if (i % 4 == 0) {
					PointF p1r = m_Points.get(i);
					RectF recthighlight1 = new RectF(p1r.x - smRect, p1r.y
							- smRect, p1r.x + smRect, p1r.y + smRect);
					AddHighLightPointRect(recthighlight1);
				}
			}
			PointF p2r = m_Points.get(ct - 1);
			RectF recthighlight2 = new RectF(p2r.x - smRect, p2r.y - smRect,
					p2r.x + smRect, p2r.y + smRect);
			AddHighLightPointRect(recthighlight2);
			DrawHighLightPoints(canvas);
		}
	}

	@Override
	public boolean drawPreobj(float x, float y, int flag) {
		// 加入列表，切记装换为整数
		m_Points.add(new PointF((int) x, (int) y));
		m_bNewUpdate = true;
		return true;
	}

	/*
	 * 移动选择
	 */
	@Override
	public boolean drawSelectobj(float middlesavex, float middlesavey, int flag) {
		int k;
		if (flag == Touch_Down) {
			if (testInRange(middlesavex, middlesavey) == false) {
				m_bSelected = false; // 未命中时不让选择
				doSign = doSign_NO_Event;
				return false;
			}
			this.middlesavex = middlesavex;
			this.middlesavey = middlesavey;

		} else {
			float changex = middlesavex - this.middlesavex;// 坐标移动差距
			float changey = middlesavey - this.middlesavey;
			if (doSign == doSign_Select_Move) {
				int ct = m_Points.size();
				for (k = 0; k < ct; k++) {
					PointF p1 = m_Points.get(k);
					// The delta is truncated per event while the anchor keeps the full float. A
					// move of 2.7 shifts every point by 2, and the remaining 0.7 is not carried
					// into the next event.
					p1.set(p1.x + (int)changex, p1.y + (int)changey);
				}
				this.middlesavey = middlesavey;
				this.middlesavex = middlesavex;
			} else if (doSign != doSign_NO_Event) {
				return false;
			}
			if (1 == flag) { // 结束的标志
				doSign = doSign_NO_Event;
				this.middlesavex = 0;
				this.middlesavey = 0;
			}
		}
		m_bNewUpdate = true;
		return true;

	}

	/*
	 * 画对象
	 */
	@Override
	public void draw(RemoteDocument remotedoc, Canvas canvas) {
		resetPaint();
		drawLine(canvas);
	}

	@Override
	public void resetPaint() {
		// 画笔的粗细等参数
		mPaintsave.setStrokeWidth(m_bPenSize);
		// The fluorescent pen and any unknown draw type use MULTIPLY blending, while the pencil
		// types paint with SRC.
		if (m_bPenDrawType == BRUSHOBJ_FLUORESCENTPEN) {
			mPaintsave.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.MULTIPLY));
		} else if (m_bPenDrawType == BRUSHOBJ_PENCIL
				|| m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE
				|| m_bPenDrawType == BRUSHOBJ_PENCIL_HR
				|| m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P) {
			mPaintsave.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
		} else {
			mPaintsave.setXfermode(new PorterDuffXfermode(
					PorterDuff.Mode.MULTIPLY));
		}
		// Style 0 gets round caps and every other style gets square caps.
		if (m_bPenStyle == 0)
			mPaintsave.setStrokeCap(Paint.Cap.ROUND); // 线的尾端是什么形状的。
		else
			mPaintsave.setStrokeCap(Paint.Cap.SQUARE);
		// Styles 1 to 4 replace the width with 4 and add a dash pattern. Any other style leaves
		// the existing path effect unchanged.
		switch (m_bPenStyle) {
		case 0: // 正常笔迹
			mPaintsave.setPathEffect(null);
			break;

		case 1:
			// When className() reports CTextObj, style 1 leaves both the path effect and the
			// stroke width set earlier untouched.
			if (this.className().equalsIgnoreCase("CTextObj")) {
				break;
			}
			DashPathEffect dashPath = new DashPathEffect(new float[] { 10, 8,
					10, 8 }, 1);
			mPaintsave.setPathEffect(dashPath);
			mPaintsave.setStrokeWidth(4);
			break;

		case 2:
			DashPathEffect dashPath2 = new DashPathEffect(new float[] { 2, 8, 2,
					8 }, 1);
			mPaintsave.setPathEffect(dashPath2);
			mPaintsave.setStrokeWidth(4);
			break;

		case 3:
			DashPathEffect dashPath3 = new DashPathEffect(new float[] { 10, 8,
					2, 8 }, 1);
			mPaintsave.setPathEffect(dashPath3);
			mPaintsave.setStrokeWidth(4);
			break;

		case 4:
			DashPathEffect dashPath4 = new DashPathEffect(new float[] { 10, 8,
					2, 8, 2, 8 }, 1);
			mPaintsave.setPathEffect(dashPath4);
			mPaintsave.setStrokeWidth(4);
			break;
		}

		// The stored colour is run through color_trans before it is applied.
		mPaintsave.setColor(color_trans(m_dwColor));
	}

	/*
	 * 移动前预设置
	 */
	@Override
	public boolean pudgexy(float middlesavex, float middlesavey) {
		this.middlesavex = middlesavex;// 设置距离
		this.middlesavey = middlesavey;
		return testInRange(middlesavex, middlesavey);
	}

	/*
	 * 移动命中测试
	 */
	@Override
	public boolean testInRange(float x, float y) {
		if (m_Points.size() == 0)// 空的时候返回
			return false;
		// A single point is tested as a zero-length segment.
		if (1 == m_Points.size()) { // 只有一个点情况
			PointF p1 = m_Points.get(0);
			if (isInLineRect(p1.x, p1.y, p1.x, p1.y, x, y) == true) {
				this.doSign = doSign_Select_Move;
				return true;
			}
			return false;
		}
		PointF tmp = m_Points.get(0);
		// Each consecutive pair forms a segment; the first segment that contains the touch marks
		// the stroke for moving.
		for (int i = 1; i < m_Points.size(); i++) {
			PointF tmp2 = m_Points.get(i);
			if (isInLineRect(tmp.x, tmp.y, tmp2.x, tmp2.y, x, y) == true) {
				this.doSign = doSign_Select_Move;
				return true;
			}
			tmp = tmp2;
		}
		return false; // 其他都返回错误
	}

	@Override
	public boolean isInRegion(RectF r, boolean bInField) {
		// With bInField, every point must lie inside the rectangle, so an empty stroke counts as
		// inside.
		if (bInField) { // 笔画完全在框内
			for (int i = 0; i < m_Points.size(); i++) {
				PointF p = m_Points.get(i);
				if (r.contains(p.x, p.y) == false) {
					return false;
				}
			}
			return true;
		} else { // 只要笔画与框相交
			// Otherwise one contained point is enough, so an empty stroke never matches. Only the
			// points are tested, not the segments between them.
			for (int i = 0; i < m_Points.size(); i++) {
				PointF p = m_Points.get(i);
				if (r.contains(p.x, p.y) == true) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public boolean isInRegion(Region r, boolean bInField) {
		if (bInField) { // 笔画完全在框内
			for (int i = 0; i < m_Points.size(); i++) {
				PointF p = m_Points.get(i);
				// Region tests only integer positions, so fractional coordinates are truncated
				// first.
				if (r.contains((int) p.x, (int) p.y) == false) {
					return false;
				}
			}
			return true;
		} else { // 只要笔画与框相交
			for (int i = 0; i < m_Points.size(); i++) {
				PointF p = m_Points.get(i);
				if (r.contains((int) p.x, (int) p.y) == true) {
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void dragObject(float dx, float dy) {
		int ct = m_Points.size();
		for (int i = 0; i < ct; i++) {
			PointF p1 = m_Points.get(i);
			// Offsets are truncated like drawSelectobj's, so sub-unit drags have no effect.
			p1.offset((int) dx, (int) dy);
		}
	}

	@Override
	public void decode(VPByteStream byStrm) throws IOException {
		super.decode(byStrm);
		m_Points.clear();
		byte ver = byStrm.readByte();
		// Data older than version 2 has no draw type byte and keeps the current m_bPenDrawType.
		if (ver >= 2) {
			m_bPenDrawType = byStrm.readByte();
		}

		// 数据是否压缩
		m_bZlib = byStrm.readBoolean();

		// Compressed layout: raw length, compressed length, zlib bytes. Inside them are a point
		// count and the points.
		if (m_bZlib) {
			// The stored raw length is skipped; the decompressed array itself gives the size.
			byStrm.readInt();// 原始长度
			int iLen = byStrm.readInt();
			byte[] bin = readBytes(byStrm, iLen);

			byte[] bins = zlib.decompress(bin);

			ByteArrayInputStream bais = new ByteArrayInputStream(bins);
			VPByteStream vp;
			vp = new VPByteStreamImpl(bais);
			// The count and points are parsed from the decompressed bytes, not from the outer
			// stream.
			int ct = vp.readInt();
			for (int i = 0; i < ct; i++) {
				PointF pf = this.ReadPointF(vp);
				m_Points.add(pf);
			}

		} else {
			int ct = byStrm.readInt();
			for (int i = 0; i < ct; i++) {
				PointF pf = this.ReadPointF(byStrm);
				m_Points.add(pf);
			}
		}
		m_bNewUpdate = true;
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192, so memory grows only as bytes arrive
	 * instead of being sized by the declared length. For example, 20000 is read as 8192, 8192 and
	 * 3616.
	 */
	private static byte[] readBytes(VPByteStream byStrm, int len)
			throws IOException {
		// A negative length is rejected before any read.
		if (len < 0) {
			throw new IOException("invalid data length: " + len);
		}
		int chunkSize = Math.min(len, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunkSize);
		byte[] buf = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			// The shared buffer is reused for full chunks. The final shorter chunk gets its own
			// array so readFully asks for exactly the bytes left.
			byte[] chunk = (n == buf.length) ? buf : new byte[n];
			byStrm.readFully(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public int pointsCount() {
		if (m_Points == null) {
			return 0;
		}
		return m_Points.size();
	}

	@Override
	public void encode(VPByteStream byStrm) throws IOException {
		super.encode(byStrm);

		// 点数较多时才压缩数据
		m_bZlib = m_Points.size() > 500;

		byStrm.writeByte(m_bPenVer);
		byStrm.writeByte(m_bPenDrawType);

		byStrm.writeBoolean(m_bZlib);
		if (m_bZlib == false) {// 不压缩
			byStrm.writeInt(m_Points.size());
			for (int i = 0; i < m_Points.size(); i++) {
				WritePointF(byStrm, m_Points.get(i));
			}
		} else {// 需要压缩
			// 未压缩数据的长度
			int rawlen;
			// Raw size is 4 bytes for the count plus 4, 5, 6 or 7 bytes per point by draw type.
			// For example, 600 pencil points give 4 + 2400 = 2404.
			if (m_bPenDrawType == BRUSHOBJ_PENCIL
					|| m_bPenDrawType == BRUSHOBJ_FLUORESCENTPEN) {
				rawlen = 4 + m_Points.size() * 4;
			} else if (m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE) {
				rawlen = 4 + m_Points.size() * 5;
			} else if (m_bPenDrawType == BRUSHOBJ_PENCIL_HR) {
				rawlen = 4 + m_Points.size() * 6;
			} else if (m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P) {
				rawlen = 4 + m_Points.size() * 7;
			} else {
				// Unknown draw types record 0, and WritePointF writes no bytes for their points.
				rawlen = 0;
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			VPByteStream vp;
			vp = new VPByteStreamImpl(baos);
			vp.writeInt(m_Points.size());
			for (int i = 0; i < m_Points.size(); i++) {
				WritePointF(vp, m_Points.get(i));
			}
			byte bin[] = baos.toByteArray();
			byte[] bins = zlib.compress(bin);
			// The header order here matches what decode reads: raw length, compressed length, then
			// the compressed bytes.
			byStrm.writeInt(rawlen);
			byStrm.writeInt(bins.length);
			byStrm.write(bins);
		}
		m_bNewUpdate = false;
	}

	@Override
	public void decodeOldData(VPByteStream byStrm) throws IOException {
		super.decodeOldData(byStrm);
		m_Points.clear();
		m_bZlib = false;
		// The old layout has no version, draw type or compression flag; points are whole-number
		// short pairs read as the fluorescent type.
		m_bPenDrawType = 0;
		int ct = byStrm.readInt();
		for (int i = 0; i < ct; i++) {
			PointF pf = new PointF();
			pf.x = byStrm.readShort();
			pf.y = byStrm.readShort();
			m_Points.add(pf);
		}
		m_bNewUpdate = true;
	}

	public PointF ReadPointF(VPByteStream byStrm) throws IOException {
		short a, b;
		byte frac_a, frac_b;
		frac_a = frac_b = 0;
		a = b = 0;
		PointF pf = new PointF();
		// Layouts: fluorescent and pencil use two shorts; pressure adds one byte; high resolution
		// adds two fraction bytes; high resolution with pressure adds both fraction bytes and the
		// pressure byte.
		if (this.m_bPenDrawType == BRUSHOBJ_PENCIL
				|| this.m_bPenDrawType == BRUSHOBJ_FLUORESCENTPEN) {
			a = byStrm.readShort();
			b = byStrm.readShort();
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE) {
			a = byStrm.readShort();
			b = byStrm.readShort();
			// The pressure byte is consumed to keep the stream aligned but is not stored.
			byStrm.readByte();
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR) {
			a = byStrm.readShort();
			b = byStrm.readShort();
			frac_a = byStrm.readByte();
			frac_b = byStrm.readByte();
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P) {
			a = byStrm.readShort();
			b = byStrm.readShort();
			frac_a = byStrm.readByte();
			frac_b = byStrm.readByte();
			byte pressure = byStrm.readByte();
		}
		// Fraction bytes are unsigned steps of 1/255. For example, a short of 10 with fraction 128
		// gives about 10.502. Types without fraction bytes keep 0.
		int _a = frac_a & 0xff;
		int _b = frac_b & 0xff;
		pf.x = a + _a / 255.0f;
		pf.y = b + _b / 255.0f;

		return pf;
	}

	public void WritePointF(VPByteStream byStrm, PointF pf) throws IOException {
		short a, b;
		byte frac_a = 0, frac_b = 0;

		a = (short) pf.x;
		b = (short) pf.y;

		if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR
				|| this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P) {
			// For high-resolution types a non-positive value takes the integer below it, so -2.3
			// is stored as -3 with fraction about 0.7.
			if (pf.x > 0) {
				a = (short) pf.x;
			} else {
				a = (short) (pf.x - 1);
			}
			if (pf.y > 0) {
				b = (short) pf.y;
			} else {
				b = (short) (pf.y - 1);
			}
			// 小数位分别为原始值减去整数位再乘以255, +0.5 四舍五入
			frac_a = (byte) ((pf.x - a) * 255 + 0.5);
			frac_b = (byte) ((pf.y - b) * 255 + 0.5);
			if (frac_a == 255) {
				a++;
				frac_a = 0;
			}
			if (frac_b == 255) {
				b++;
				frac_b = 0;
			}
			
		}
		// Must write exactly the bytes ReadPointF reads for the same draw type.
		if (this.m_bPenDrawType == BRUSHOBJ_PENCIL
				|| this.m_bPenDrawType == BRUSHOBJ_FLUORESCENTPEN) {
			byStrm.writeShort(a);
			byStrm.writeShort(b);
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_PRESSURE) {
			byStrm.writeShort(a);
			byStrm.writeShort(b);
			// Pressure is always written as 0.
			byStrm.writeByte(0);
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR) {

			byStrm.writeShort(a);
			byStrm.writeShort(b);
			byStrm.writeByte(frac_a);
			byStrm.writeByte(frac_b);
		} else if (this.m_bPenDrawType == BRUSHOBJ_PENCIL_HR_P) {

			byStrm.writeShort(a);
			byStrm.writeShort(b);
			byStrm.writeByte(frac_a);
			byStrm.writeByte(frac_b);
			byStrm.writeByte(0);
		}
	}

	@Override
	public String className() {
		return "CBrushObj";
	}
}
