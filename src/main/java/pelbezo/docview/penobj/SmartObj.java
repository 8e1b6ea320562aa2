/*
 * Draws and serializes a pen object whose points are either a freehand polyline or a recognized
 * shape, chosen by m_slType: line, triangle, quadrilateral, ellipse, arc or arrow. decode fills
 * m_Points and m_slType from a stream. draw dispatches on the type to a routine that first checks
 * for the point count that shape needs, and adds small handle rectangles when selected. Hit
 * testing and dragging work on the same points. encode writes them back, zlib-compressing the
 * point block above 500 points. For ellipse and arc, the third point's x holds a length, not a
 * position.
 */
package pelbezo.docview.penobj;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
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

public class SmartObj extends PenObj {
	
	private final int CSmartObj_VERSION = 1;
	
	/**
	 * Shape vertices or freehand samples in drawing coordinates; how many are needed and what each
	 * one means depends on m_slType.
	 */
	private ArrayList<Point> m_Points = new ArrayList<Point>();
	/**
	 * Written by encode as the first byte after the base-class data; decode reads that byte and
	 * discards it.
	 */
	private byte m_bPenVer = 1;
	private boolean IsCreateUser=false;
	private boolean m_bZlib = false;
	
	private boolean m_bNewUpdate = true;// 只解一次数据
	
	/**
	 * One of the SL_ constants; it selects the draw, hit-test and drag routines and the point
	 * layout they expect.
	 */
	private int m_slType = SL_NULL;
	
	public static final int SL_NULL 		= 0;
	public static final int SL_HLTH_STRAIGHT = 1;	// 直线
	public static final int	SL_HLTH_TRIANGLE = 2;	// 三角形
	public static final int	SL_HLTH_SQUARE 	= 3;	// 正方形
	public static final int	SL_HLTH_ELLIPSE = 4;	// 椭圆
	public static final int	SL_HLTH_ARC 	= 5;	// 圆弧
	public static final int	SL_HLTH_ARROW 	= 6;	// 箭头
	
	/**
	 * Float-precision pi, used in the ellipse, arc and perpendicular-direction arithmetic.
	 */
	public static float PI = 3.141592653589793f;
    /**
     * Tolerance for treating the ellipse axis as vertical; since the coordinates compared are
     * ints, it acts as an exact equality test.
     */
    public static float Epsilon = 1.0e-6f;  
	
	public SmartObj() {
		
		m_wPenObjType = POBJ_SMART_LINE; // 智能手写对象
		
		m_bZlib = false;
		m_bNewUpdate = true;
		
		m_slType = SL_NULL;
	}

	@Override
	public void draw(RemoteDocument remoteDocument, Canvas canvas) {
		// Every draw sets the pen style to 0 and calls resetPaint, then pins the stroke width to
		// 2, so all types draw with the same 2-pixel stroke.
		m_bPenStyle = 0;
		resetPaint();
		getPaint().setStrokeWidth(2);
		// A type matching no branch draws nothing.
		if(m_slType == SL_NULL) {
			drawLines(canvas);
		} else if (m_slType == SL_HLTH_STRAIGHT) {
			drawStraight(canvas);
		} else if (m_slType == SL_HLTH_TRIANGLE) {
			drawTriangle(canvas);
		} else if (m_slType == SL_HLTH_SQUARE) {
			drawSquare(canvas);
		}else if (m_slType == SL_HLTH_ELLIPSE) {
			drawEllipse(canvas);
		}else if (m_slType == SL_HLTH_ARC) {
			drawArc(canvas);
		}else if (m_slType == SL_HLTH_ARROW) {
			drawArrow(canvas);
		}
	}
	
	// 画各点之间的连线
	private void drawLines(Canvas canvas) {
		Paint paint = new Paint(this.getPaint());
		Path path = new Path();
		
		int numPoints = m_Points.size();
		if( numPoints == 0)
			return;
		
		Point beginPoint = m_Points.get(0);
		// A single point still gets a path from the point to itself so a dot is stroked; this case
		// uses the shared paint and returns before any handles are added.
		if( numPoints == 1 ) {
			
			path.moveTo(beginPoint.x, beginPoint.y);
			path.lineTo(beginPoint.x, beginPoint.y);
			
			canvas.drawPath(path, this.getPaint());
			return;
		}
		else if( numPoints > 1 ) {
			
			path.moveTo(beginPoint.x, beginPoint.y);
			for( int i=1; i<numPoints; ++i ) {
				
				Point pt = m_Points.get(i);		
				path.lineTo(pt.x, pt.y);
			}
			canvas.drawPath(path, paint);
		}
		
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			Path dotPath = new Path();
			beginPoint = m_Points.get(0);
						
			// When selected, handles go on every fourth point short of the last, then on the last
			// point; with 10 points that is indices 0, 4, 8 and 9.
			int i=0;
			while(i<m_Points.size()-1) {
				if( (i% 4)== 0) {
					Point pt = m_Points.get(i);
					RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
				
					AddHighLightPointRect(rect);
				}
				i++;
			}
			
			Point pt = m_Points.get( m_Points.size() - 1);
			RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
		
			AddHighLightPointRect(rect);
			
			DrawHighLightPoints(canvas);
		}
	}
	
	private void drawStraight(Canvas canvas) {
		int numPoints = m_Points.size();
		// Needs exactly two endpoints; any other count draws nothing.
		if( numPoints != 2 )
			return;

		Paint paint = new Paint(this.getPaint());
		Path path = new Path();
		
		Point beginPoint = m_Points.get(0);
		
		path.moveTo(beginPoint.x, beginPoint.y);
		for( int i=1; i<numPoints; ++i ) {
			
			Point pt = m_Points.get(i);
			path.lineTo(pt.x, pt.y);
		}
		
		canvas.drawPath(path, paint);
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			Path dotPath = new Path();
			for( int i=0; i<2; ++i) {
				Point pt = m_Points.get(i);
				RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
				
				AddHighLightPointRect(rect);
			}
			DrawHighLightPoints(canvas);
		}
		
	}
	
	private void drawArrow(Canvas canvas) {
		int numPoints = m_Points.size();
		if( numPoints != 2 )
			return;

		Paint paint = new Paint(this.getPaint());
		Path path = new Path();
		
		Point beginPoint = m_Points.get(0);
		
		path.moveTo(beginPoint.x, beginPoint.y);
		
		Point pt = m_Points.get(1);
		path.lineTo(pt.x, pt.y);
		
		path.close();
		canvas.drawPath(path, paint);
		
		/*创建垂直线的参考点*/
		int cx = beginPoint.x;
		int cy = beginPoint.y;
	
		int dx = pt.x;
		int dy = pt.y;

		/*标注角度值*/
		double angle = Math.atan(8.75/20.0);
		// The head has a fixed size: both barbs have length alph and sit at plus and minus angle
		// from the shaft, whatever the shaft length.
		double alph = Math.sqrt(76.25);
		
		/*步骤一：垂线方向*/
		int oppo_direc_x = dx - cx;
		// Shaft vector from start to tip; rotating it and subtracting it from the tip places the
		// barb ends behind the tip.
		int oppo_direc_y = dy - cy;
		
		/*步骤二：将上一步计算出的矢量逆时针旋转angle角，并按照alph值和矢量方向放缩*/
		double[] p1;
		p1 = rotateVec(oppo_direc_x, oppo_direc_y, angle, true, alph);
		
		/*步骤三：将上一步计算出的矢量顺时针旋转angle角，并按照alph值和矢量方向放缩*/
		double[] p2;
		p2 = rotateVec(oppo_direc_x, oppo_direc_y, -angle, true, alph);
		
		/*步骤四：计算第一个三角形点的位置*/
		double xx1 = oppo_direc_x + cx - p1[0];
		double yy1 = oppo_direc_y + cy - p1[1];
		
		/*步骤五：计算第二个三角形点的位置*/
		double xx = oppo_direc_x + cx - p2[0];
		double yy = oppo_direc_y + cy - p2[1];
		
		// The doubles are truncated toward zero to int pixel coordinates.
		int sx = new Double(xx1).intValue();
		int sy = new Double(yy1).intValue();
		int sxx = new Double(xx).intValue();
		int syy = new Double(yy).intValue();
		
		/*绘制箭头尖部*/
		Path cornor = new Path();
		// The head is a closed triangle from the tip through both barb ends.
		cornor.moveTo(dx, dy);
		cornor.lineTo(sx, sy);
		cornor.lineTo(sxx, syy);
		cornor.close();
		canvas.drawPath(cornor, paint);
		
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			Path dotPath = new Path();
			for( int i=0; i<2; ++i)	{
				pt = m_Points.get(i);
				RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
				
				AddHighLightPointRect(rect);
			}
			DrawHighLightPoints(canvas);
		}
	}
	
	/****************************************************************************
	 *	功能：	在二维平面上旋转指定的矢量
	 * 	参数：	cx, cy - 要旋转的矢量
	 * 			angle - 旋转的角度
	 * 			ok_length - 是否把结果缩放到长度num
	 * 			num - 缩放后的矢量长度
	 * 	返回值：	旋转后的矢量{x, y}
	 ****************************************************************************/
	public double[] rotateVec(int cx, int cy, double angle, boolean ok_length, double num) {
		double Dst[] = new double[2];
		double Dstx, Dsty, MoldS, CanConst=1;
		// Standard 2D rotation by angle radians. For example, (10, 0) rotated by PI/2 becomes
		// about (0, 10), and with ok_length and num 5 it is then scaled to (0, 5).
		Dstx = cx * Math.cos(angle) - cy * Math.sin(angle);
		Dsty = cx * Math.sin(angle) + cy * Math.cos(angle);
	/*Begin:修改旋转矢量的坐标增长速度*/
		if(ok_length) {
			MoldS = Math.sqrt(Dstx * Dstx + Dsty * Dsty);
			CanConst = num;
			Dstx = Dstx / MoldS * CanConst;
			Dsty = Dsty / MoldS * CanConst;
		}
	/*End:修改旋转矢量的坐标增长速度*/
		Dst[0] = Dstx;
		Dst[1] = Dsty;
		return Dst;
	}
	
	// 画三角形
	private void drawTriangle(Canvas canvas) {
		int numPoints = m_Points.size();
		// Needs exactly three vertices; after the loop the path goes back to the first vertex to
		// close the outline.
		if( numPoints != 3 )
			return;
		
		
		Paint paint = new Paint(this.getPaint());
		Path path = new Path();
		
		Point beginPoint = m_Points.get(0);
		
		path.moveTo(beginPoint.x, beginPoint.y);
		for( int i=1; i<numPoints; ++i ) {
			
			Point pt = m_Points.get(i);
			path.lineTo(pt.x, pt.y);
		}
		beginPoint = m_Points.get(0);
		path.lineTo(beginPoint.x, beginPoint.y);
		
		canvas.drawPath(path, paint);
		
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			Path dotPath = new Path();
			for( int i=0; i<3; ++i) {
				
				Point pt = m_Points.get(i);
				
				RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
				
				AddHighLightPointRect(rect);
				
			}
			DrawHighLightPoints(canvas);
		}
	}
	
	// 画椭圆
	private void drawEllipse(Canvas canvas) {
		int numPoints = m_Points.size();
		// Points 0 and 1 are the ends of the major axis, and point 2's x is the semi-minor length;
		// any count other than three draws nothing.
		if( numPoints != 3 )
			return;

		Paint paint = new Paint(this.getPaint());
		Path path = new Path();

		int a1,b1,a2,b2;
		double angle,alph,cx,cy;
		a1 = m_Points.get(0).x;
	    b1 = m_Points.get(0).y;
	    a2 = m_Points.get(1).x;
	    b2 = m_Points.get(1).y;
		// A vertical axis would divide by zero inside atan, so its angle is set to PI/2 directly.
		if(Math.abs(a2 - a1)<Epsilon){
			angle = PI / 2;
		}
		else{
			angle = Math.atan(((b2 - b1) / (double)(a2 - a1)));
		}
		// The center is the axis midpoint and alph is the semi-major length; for (0,0) and (100,0)
		// that gives center (50,0), alph 50 and angle 0.
		cx = (a1 + a2) / 2.0;
		cy = (b1 + b2) / 2.0;
		alph = Math.sqrt((a1 - a2) * (a1 - a2) + (b1 - b2) * (b1 - b2)) / 2.0;

		/*短半轴长度*/
		int k = m_Points.get(2).x;
		// Rotating the canvas about the center by the axis angle in degrees lines up an
		// axis-aligned oval with the drawn axis; restore undoes it. With k = 20, the oval box in
		// the rotated frame is (0,-20) to (100,20).
		canvas.save();
		canvas.rotate((float) (angle * 180 / 3.141592653589),(float)cx, (float)cy);
		/*绘制椭圆圆弧*/
		path.addOval(new RectF((float)(cx - alph), (float)(cy - k), (float)(cx + alph), (float)(cy+k)), Path.Direction.CW);   
		canvas.drawPath(path, paint); 
		canvas.restore();
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			Path dotPath = new Path();
			Point pt = new Point();
			// The handles are computed axis-aligned inside the same rotation, so they land on the
			// rotated ellipse's axis ends.
			canvas.save();
			canvas.rotate((float) (angle * 180 / 3.141592653589),(float)cx, (float)cy);
			pt.x = (int) (cx - alph);
			pt.y = (int) (cy);
			RectF rect1 = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
			pt.x = (int) (cx);
			pt.y = (int) (cy - k);
			RectF rect2 = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
			pt.x = (int) (cx + alph);
			pt.y = (int) (cy);
			RectF rect3 = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
			pt.x = (int) (cx);
			pt.y = (int) (cy + k);
			RectF rect4 = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
			
			AddHighLightPointRect(rect1);
			AddHighLightPointRect(rect2);
			AddHighLightPointRect(rect3);
			AddHighLightPointRect(rect4);
		
			DrawHighLightPoints(canvas);
			canvas.restore();
		}
	}
	
	// 画圆弧
	private void drawArc(Canvas canvas) {
		// 画圆弧算法
		int numPoints = m_Points.size();
		// Points 0 and 1 are the chord ends; point 2's x is the signed height of the arc over the
		// chord, and its sign picks the side the arc bulges to.
		if( numPoints != 3 )
			return;
		
		Paint paint = new Paint(this.getPaint());
		Path path1 = new Path();
		
		double x1,x2,y1,y2;
		x1 = m_Points.get(0).x;
		x2 = m_Points.get(1).x;
		y1 = m_Points.get(0).y;
		y2 = m_Points.get(1).y;
		
		PointF p1,p2,midPoint,p3;
		p1 = new PointF();
		p2 = new PointF();
		midPoint = new PointF() ;
		p3 = new PointF();
		p1.x = (float)x1;
		p1.y = (float)y1;
		p2.x = (float)x2;
		p2.y = (float)y2;
		midPoint.x = (float)((p2.x + p1.x) / 2.0);
		midPoint.y = (float)((p2.y + p1.y) / 2.0);
		double chord = Math.sqrt((p1.x-p2.x)*(p1.x-p2.x) + (p1.y-p2.y)*(p1.y-p2.y)); //弦长
		double dlSpaceRate = (m_Points.get(2).x*2) / chord;
		p3.x = p2.x - p1.x;
		p3.y = p2.y - p1.y;
		double distBase = Math.sqrt( p3.x * p3.x + p3.y * p3.y ) / 2.0;
		// The height over half the chord equals tan of half the arc's half-angle. So arcAngle is
		// the half-angle, the radius is halfChord / sin(arcAngle), and distOrth (radius minus
		// height) is the distance from the chord midpoint to the center.
		double arcAngle = Math.atan(Math.abs(dlSpaceRate)) * 4 * 0.5;
		double nRadius = distBase / Math.sin( arcAngle );//半径
		// Example: chord (0,0) to (100,0) with height 50 gives rate 1, arcAngle PI/2, radius 50
		// and distOrth 0, so the center is the midpoint and the arc is a semicircle.
		double distOrth = nRadius - distBase * Math.abs(dlSpaceRate );

		PointF PntEx,PntEy,PntTemp;
		PntEx = new PointF();
		PntEy = new PointF();
		PntTemp = new PointF();
		// PntEx and PntEy are unit perpendiculars on opposite sides of the chord; the height's
		// sign decides which one the center is pushed along.
		getPDir(p3, PntEx, PntEy);
		
		if (dlSpaceRate < 0) {
			PntTemp.x = (float) (midPoint.x + PntEy.x * distOrth);
			PntTemp.y = (float) (midPoint.y + PntEy.y * distOrth);
			
		}
		else {
			PntTemp.x = (float) (midPoint.x + PntEx.x * distOrth);
			PntTemp.y = (float) (midPoint.y + PntEx.y * distOrth);
		}
		
		// 半径按float精度参与外接矩形计算
		double fRadius = (float) nRadius;
		int l,t,r,b;
		l = (int) ( PntTemp.x - fRadius );
		t = (int) ( PntTemp.y - fRadius );
		r = (int) ( PntTemp.x + fRadius );
		b = (int) ( PntTemp.y + fRadius );
		PointF p11,p22,p33,p44,p55;
		p11 = new PointF();
		p22 = new PointF();
		p33 = new PointF();
		p44 = new PointF();
		p55 = new PointF();
		p11.x = (int)x1;
		p11.y = (int)y1;
		p22.x = (int)x2;
		p22.y = (int)y2;
		p3.x = (float) (PntTemp.x + fRadius);
		p3.y = PntTemp.y;
		
		double angle1,angle2,angle3;
		double start_angle, sweep_angle;
		p44.x = p3.x - PntTemp.x;
		p44.y = p3.y - PntTemp.y;
		p33.x = p11.x - PntTemp.x;
		p33.y = p11.y - PntTemp.y;
		p55.x = p22.x - PntTemp.x;
		p55.y = p22.y - PntTemp.y;
		// getAngle gives 0..PI from the +x reference. For endpoints at or above the center on
		// screen (smaller y), the angle is mirrored to 2*PI minus it, giving a full 0..2*PI angle
		// measured clockwise on screen, as addArc expects.
		angle2 = getAngle(p44, p33);
		angle3 = getAngle(p44, p55);
		if (p11.y<=PntTemp.y)
			angle2 = PI * 2 - angle2;
		if (p22.y<=PntTemp.y)
			angle3 = PI * 2 - angle3;
		// A positive height runs the arc from point 0 to point 1, and a negative one from point 1
		// to point 0; the sweep is end minus start, wrapped into 0..2*PI.
		if (dlSpaceRate < 0)
			angle1 = angle2;
		else
			angle1 = angle3;
		if (dlSpaceRate < 0)
			angle2 = angle3;
		if (angle1 >= angle2)
			angle1 = angle1 - angle2;
		else
			angle1 = angle1 + PI * 2 - angle2;
		
		// Radians to degrees, as addArc takes degrees.
		start_angle =  180*angle2 / PI;
		sweep_angle =  180*angle1 / PI;
		
		path1.addArc(new RectF(l, t, r, b), (float)start_angle, (float)sweep_angle);
		
		canvas.drawPath(path1, paint);
		
		// 选中状态下画三个控制点
		if( m_bSelected ) {
			Path dotPath = new Path();
			Point pt = new Point();

			canvas.save();// 保存画布
			
			// Handles go on both chord ends, then a third at the arc's peak.
			for( int i=0; i<2; ++i)	{
				
				RectF rect1 = new RectF(m_Points.get(i).x-smRect, m_Points.get(i).y-smRect, m_Points.get(i).x+smRect, m_Points.get(i).y+smRect);
				
			    AddHighLightPointRect(rect1);
			}
			
			double sq_value = Math.sin(arcAngle);
			PointF p;
			p = new PointF();
			
			if(sq_value >= 0){
				if (dlSpaceRate < 0){
					// The peak is on the side opposite the center, nRadius - distOrth from the
					// chord midpoint, which equals the arc height.
					p.x = (float) (midPoint.x + PntEx.x * (nRadius - distOrth));
					p.y = (float) (midPoint.y + PntEx.y * (nRadius - distOrth));
				}else{
					p.x = (float) (midPoint.x + PntEy.x * (nRadius - distOrth));
					p.y = (float) (midPoint.y + PntEy.y * (nRadius - distOrth));
				}
				
			}else if(sq_value < 0){
				if (dlSpaceRate < 0){
					p.x = (float) (midPoint.x + PntEy.x * (nRadius + distOrth));
					p.y = (float) (midPoint.y + PntEy.y * (nRadius + distOrth));
				}else{
					p.x = (float) (midPoint.x + PntEx.x * (nRadius + distOrth));
					p.y = (float) (midPoint.y + PntEx.y * (nRadius + distOrth));
				}
			}
			
			RectF rect1 = new RectF(p.x-smRect, p.y-smRect, p.x+smRect, p.y+smRect);
			AddHighLightPointRect(rect1);
	
			DrawHighLightPoints(canvas);
			canvas.restore();
		}
	}
	
	double getAngle(PointF a, PointF b) {
        // Angle between two vectors from the cosine of their dot product. A near-zero length
        // returns PI/2, and rounding past plus or minus 1 is clamped to 0 or PI.
        double a_dis = Math.sqrt(a.x * a.x * 1.0 + a.y * a.y * 1.0);
        double b_dis = Math.sqrt(b.x * b.x * 1.0 + b.y * b.y * 1.0);
        double times = a.x * b.x + a.y * b.y;
        double temp = a_dis * b_dis;
        if (Math.abs(temp) < 1.0e-6) {
            return (PI / 2.0);
        }
        temp = times / temp;
        if (temp > 1.0) {
            return 0.0;
        }
        if (temp < -1.0) {
            return PI;
        }

        return Math.acos(temp);
    }	
	
	// 画四边形
	private void drawSquare(Canvas canvas) {
		int numPoints = m_Points.size();
		// Any four points form a closed quadrilateral, not necessarily a square; any other count
		// draws nothing.
		if( numPoints != 4 ){
			return;
		}
		Paint paint = new Paint(this.getPaint());
		Path path = new Path();
		
		Point beginPoint = m_Points.get(0);
		
		path.moveTo(beginPoint.x, beginPoint.y);
		for( int i=1; i<numPoints; ++i ) {
			
			Point pt = m_Points.get(i);
			path.lineTo(pt.x, pt.y);
		}
		beginPoint = m_Points.get(0);
		path.lineTo(beginPoint.x, beginPoint.y);
		
		canvas.drawPath(path, paint);
		if( m_bSelected ) {// 选中画上高亮点并不需要虚线高亮矩形
			
			Path dotPath = new Path();
			for( int i=0; i<4; ++i)	{
				
				Point pt = m_Points.get(i);
				
				RectF rect = new RectF(pt.x-smRect, pt.y-smRect, pt.x+smRect, pt.y+smRect);
				
				AddHighLightPointRect(rect);
				
			}
			DrawHighLightPoints(canvas);
		}
	}
	
	public double magnitude(PointF in)
	{
	    return (Math.sqrt (in.x * in.x + in.y * in.y));
	}
	
	public PointF normalize(PointF pVec)
	{
		double mag = magnitude(pVec);
				
		PointF result = new PointF();
		result.x = 0;
		result.y = 0;
		
		// A zero-length vector yields (0, 0) instead of dividing by zero.
		if(mag != 0)
		{	
			result.x = (float) (pVec.x / mag);			
			result.y = (float) (pVec.y / mag);
		}
		return result;	
		
	}
	
	// 求矢量的左右两个垂直方向（单位矢量）
	void getPDir(PointF pVec, PointF pVecL, PointF pVecR)
	{
		// A near-zero input is zeroed in place, which also changes the caller's vector; both
		// outputs then come out as (0, 0).
		if( magnitude(pVec) < 1.0e-6 )
		{
			pVec.x=0;
			pVec.y = 0;
		}
		PointF pVecUnit = normalize(pVec);
			
		float[][] a_r = new float[4][4];
		a_r[0][0] = (float) Math.cos(PI / 2);
		a_r[0][1] = (float) Math.sin(PI / 2);
		a_r[0][2] = a_r[0][3] = a_r[1][2] = a_r[1][3] = a_r[2][1] = a_r[2][3] = a_r[3][1] = a_r[3][2] = 0.0f;
		a_r[1][0] = -(float) Math.sin(PI / 2);
		a_r[1][1] = (float) Math.cos(PI / 2);
		a_r[2][0] = a_r[3][0] = 0.0f;
		a_r[2][2] = a_r[3][3] = 1.0f;
		// Row vector times a rotation matrix by +PI/2 for pVecL and by -PI/2 for pVecR; for (1, 0)
		// that gives about (0, 1) and (0, -1). Only the 2x2 rotation entries matter, since the
		// translation terms are zero.
		pVecL.x = pVecUnit.x * a_r[0][0] + pVecUnit.y * a_r[1][0] + a_r[3][0];		
		pVecL.y = pVecUnit.x * a_r[0][1] + pVecUnit.y * a_r[1][1] + a_r[3][1];
			
		a_r[0][0] = (float) Math.cos(-PI / 2);
		a_r[0][1] = (float) Math.sin(-PI / 2);
		a_r[0][2] = a_r[0][3] = a_r[1][2] = a_r[1][3] = a_r[2][1] = a_r[2][3] = a_r[3][1] = a_r[3][2] = 0.0f;
		a_r[1][0] = -(float) Math.sin(-PI / 2);
		a_r[1][1] = (float) Math.cos(-PI / 2);
		a_r[2][0] = a_r[3][0] = 0.0f;
		a_r[2][2] = a_r[3][3] = 1.0f;		
		pVecR.x = pVecUnit.x * a_r[0][0] + pVecUnit.y * a_r[1][0] + a_r[3][0];		
		pVecR.y = pVecUnit.x * a_r[0][1] + pVecUnit.y * a_r[1][1] + a_r[3][1];
	}
	
	/**
	 * This hook and the Region, preview, selection and range tests below always return false for
	 * this type.
	 */
	@Override
	public boolean pudgexy(float x, float y) {
		return false;
	}

	@Override
	public boolean isInRegion(RectF rect, boolean bAllInRegion) {
		if(m_slType == SL_NULL) {// 直线算法，用原来的点是否在其中默认的方式判断
			// Freehand strokes: with bAllInRegion every point must lie in rect, so an empty list
			// passes; otherwise any one point suffices, so an empty list fails.
			if( bAllInRegion ) {
				
				for( int i = 0; i < m_Points.size(); i++) {
				
					Point pt = m_Points.get(i);
					if( ! rect.contains(pt.x, pt.y) ){
						return false;
					}
				}
				return true;
			}
			else {
				
				for( int i = 0; i < m_Points.size(); i++) {
					
					Point pt = m_Points.get(i);
					if( rect.contains(pt.x, pt.y) ){
						return true;
					}
				}
				return false;
			}
		} else { // 智能手写图形按其端点是否在Rect内判断
			return __CGAL_iCal_PickingRegion(rect, bAllInRegion);
		}
	}

	private boolean __CGAL_iCal_PickingRegion(RectF rect, boolean bAllInRegion) {
		
		 // 横线,椭圆,圆弧,带箭头线(其它有几个点表示就取几个点不管是不是封闭的)
		 if( bAllInRegion ) {
			 // Line, ellipse, arc and arrow test only points 0 and 1, since for ellipse and arc
			 // point 2 holds a length. m_Points must hold at least as many points as are tested,
			 // or get throws IndexOutOfBoundsException.
			 if( SL_HLTH_STRAIGHT == m_slType ||
					 SL_HLTH_ELLIPSE == m_slType ||
					 SL_HLTH_ARC == m_slType ||
					 SL_HLTH_ARROW == m_slType ) {
				 
				 // 检查点方式
					for( int i=0; i<2; i++ ) {
						Point pt = m_Points.get(i);
						if( !rect.contains(pt.x, pt.y) ) {
							return false;
						}
					}
				 return true;
			} else if ( SL_HLTH_TRIANGLE == m_slType ) { // 检测三个点是否在Rect里
				// 检查3点方式
				for( int i=0; i<3; i++ ) {
					Point pt = m_Points.get(i);
					if( !rect.contains(pt.x, pt.y) ) {
						return false;
					}
				}
				return true;
			} else if( SL_HLTH_SQUARE == m_slType ) {// 检查四个点是否在Rect内
				for( int i=0; i<4; i++ ) {
					
					Point pt = m_Points.get(i);
					if( !rect.contains(pt.x, pt.y) ) {
						return false;
					}
				}
				return true;
			}
		 } else {
			 // 有一个点在则判点击有效
			if( SL_HLTH_STRAIGHT == m_slType ||
					 SL_HLTH_ELLIPSE == m_slType ||
					 SL_HLTH_ARC == m_slType ||
					 SL_HLTH_ARROW == m_slType ) {
				 for( int i=0; i<2; i++ ) {
					 
					Point pt = m_Points.get(i);
					 if(rect.contains(pt.x, pt.y))
						 return true;
				 }
				 return false;
			 }
			else if (SL_HLTH_TRIANGLE == m_slType) {
				for( int i=0; i<3; i++ ) {
					 
					Point pt = m_Points.get(i);
					if(rect.contains(pt.x, pt.y))
						return true;
				}
				 return false;
			} else if( SL_HLTH_SQUARE == m_slType ) {
				for( int i=0; i<4; i++ ) {
					Point pt = m_Points.get(i);
					if(rect.contains(pt.x, pt.y))
						return true;
				}
				 return false;
			}
		 }
		// A type matching no branch is never in the region.
		return false;
	}

	@Override
	public boolean isInRegion(Region rgn, boolean bAllInRegion) {
		return false;
	}

	@Override
	public void dragObject(float dx, float dy) {
		if(m_slType == SL_NULL)
		for( int i=0; i<m_Points.size(); ++i ) {
			// Float offsets are truncated toward zero, so a drag of 2.7 moves each point by 2.
			m_Points.get(i).offset((int)dx, (int)dy);
		}
		else {
			__CGAL_iCal_DragObj((int)dx, (int)dy);
		}
	}

	// 图形拖曳处理
	private void __CGAL_iCal_DragObj(int i, int j) {
		// 直线,三角形,四边形移动所有点
		if( m_slType == SL_HLTH_STRAIGHT ||
				(m_slType == SL_HLTH_TRIANGLE) ||
				m_slType == SL_HLTH_SQUARE	) {
			
			for( int k = 0; k < m_Points.size(); k++ ) {
				m_Points.get(k).x += i;
				m_Points.get(k).y += j;
			}
		} else if( m_slType == SL_HLTH_ELLIPSE ||
				m_slType == SL_HLTH_ARC) {
			// Only the two position points move, because point 2 stores a length and shifting it
			// would reshape the ellipse or arc.
			if( m_Points.size() < 2 )
				return;
			
			m_Points.get(0).x += i;
			m_Points.get(0).y += j;
			m_Points.get(1).x += i;
			m_Points.get(1).y += j;
		}
		else if( m_slType == SL_HLTH_ARROW ) {
			if( m_Points.size() < 2 )
				return;
			
			m_Points.get(0).x += i;
			m_Points.get(0).y += j;
			m_Points.get(1).x += i;
			m_Points.get(1).y += j;
		}
	}

	@Override
	public boolean drawPreobj(float dx, float dy, int dwData) {
		return false;
	}

	@Override
	public boolean drawSelectobj(float dx, float dy, int dwData) {
		return false;
	}

	@Override
	public boolean testInRange(float dx, float dy) {
		return false;
	}
	
	public void decode(VPByteStream decin) throws IOException{
		super.decode(decin);
		
		// Old points are cleared so that the decoded list replaces them rather than appending to
		// them.
		m_Points.clear();
		
		decin.readByte();//内部保留
		m_slType = decin.readInt();
		
		m_bZlib=decin.readBoolean();
		if(m_bZlib){
			// Skips the uncompressed size that encode writes before the compressed length.
			decin.readInt();
			int skSize = decin.readInt();
			
			byte[] bArray = readBytes(decin, skSize);
			
			// 下面是解压的数据
			byte[] arryBack;
			arryBack = zlib.decompress(bArray);
					
			ByteArrayInputStream baInput = new ByteArrayInputStream(arryBack);
			VPByteStreamImpl sr = new VPByteStreamImpl(baInput);
			
			// The decompressed block holds a point count followed by x, y short pairs, the same
			// layout as the uncompressed branch.
			int size = sr.readInt();
			for( int i=0; i<size; ++i ){
				Point pt=new Point();
				// Coordinates travel as shorts, so decoded values lie in -32768..32767.
				pt.x=sr.readShort();
				pt.y=sr.readShort();
				m_Points.add(pt);
			}
		}else{
			int size = decin.readInt();
			for( int i=0; i<size; ++i ) {
				Point pt=new Point();
				pt.x=decin.readShort();
				pt.y=decin.readShort();
				m_Points.add(pt);
			}
		}
		m_bNewUpdate=true;
	}

	// 按块读取指定长度的数据，长度以流中实际数据为准逐步分配
	private static byte[] readBytes(VPByteStream in, int len) throws IOException {
		// Negative lengths are rejected. The buffer grows chunk by chunk as data is read rather
		// than being sized up front from len; 20000 bytes are read as 8192, 8192 and 3616.
		if (len < 0)
			throw new IOException("invalid data length: " + len);
		final int chunkSize = 8192;
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, chunkSize));
		byte[] buf = new byte[chunkSize];
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, chunkSize);
			// Full chunks reuse buf; the last, shorter chunk gets an exact-size array so readFully
			// reads only the bytes still owed.
			byte[] chunk = (n == chunkSize) ? buf : new byte[n];
			in.readFully(chunk);
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public void encode(VPByteStream codeout) throws IOException{
		super.encode(codeout);
		
		m_bZlib = false;
		// Compression is used only above 500 points; 500 or fewer are written raw.
		if( m_Points.size() > 500 )
			m_bZlib = true;
			
		codeout.writeByte(m_bPenVer);
		codeout.writeInt(m_slType);
		codeout.writeBoolean(m_bZlib);
		if(!m_bZlib){
			int size = m_Points.size();
			codeout.writeInt(size);			
			for(int i=0;i<m_Points.size();i++){
				codeout.writeShort(m_Points.get(i).x);
				codeout.writeShort(m_Points.get(i).y);
			}
		}else{
			// Uncompressed size is 4 bytes per point for two shorts plus 4 for the count int; 600
			// points give 2404.
			int unSize = m_Points.size()*4+4;				
			// 压缩数据
			ByteArrayOutputStream  baOut=new ByteArrayOutputStream();
			VPByteStreamImpl sw=new VPByteStreamImpl (baOut);
			sw.writeInt(m_Points.size());
			for( int i=0; i<m_Points.size(); ++i ){
				sw.writeShort(m_Points.get(i).x);
				sw.writeShort(m_Points.get(i).y);
			}				
			// The compressed block mirrors the raw layout, so decode reads both branches the same
			// way after decompressing.
			byte [] byteValue = zlib.compress(baOut.toByteArray());
				
			codeout.writeInt(unSize);
			codeout.writeInt(byteValue.length);
			codeout.write(byteValue);
		}	
		// Cleared after encoding; decode sets it again.
		m_bNewUpdate=false;
	}

	@Override
	public String className() {
		
		return "CSmartObj";
	}
}
