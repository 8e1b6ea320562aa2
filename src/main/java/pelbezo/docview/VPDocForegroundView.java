/*
 * Overlay that draws the stroke being collected in m_points as one connected path. The path is
 * clipped to the centred page area, and the line width scales with the page's fit scale. Callers
 * invalidate around each new point with invalidDirtyRect and may replace the pen through
 * updatePaint. setDocView must be called before the first draw that has points.
 */
package pelbezo.docview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

import pelbezo.imeeting.iMeetingApp;

public class VPDocForegroundView extends View {
	private VPDocView m_pDocView = null;
	private Paint m_Paint = null;
	private float m_fPaintSize = 0;// 笔划大小
	/**
	 * Public so the current stroke's points can be filled from outside; onDraw draws nothing while
	 * the list is empty.
	 */
	public ArrayList<PointF> m_points = new ArrayList<PointF>();
	public RectF m_pointsRect = new RectF();
	/**
	 * Last scale applied to the stroke width; onDraw rescales the pen only when the page fit scale
	 * differs from it.
	 */
	public float m_fDocScale = 1;
	
	public VPDocForegroundView(Context context) {
		super(context);
		init();
	}
	public VPDocForegroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		m_Paint = new Paint();
		
		m_fPaintSize = DocUtil.PaintSize;
    	m_Paint.setStyle(Paint.Style.STROKE);
    	if (iMeetingApp.getInstance().isTeacherPadMode()
    			|| iMeetingApp.getInstance().isTeacherPhoneMode()) {    		
    		m_Paint.setColor(Color.RED);
		} else {
			m_Paint.setColor(Color.BLUE);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(m_points.size()==0)
			return;
		
		canvas.save();
		
		float fDocScale = 0;
		
		//clip window
		if(m_pDocView.getCurDoc() != null) {
			fDocScale = m_pDocView.m_MoveCtrol.getPageFitScale();
		
			if(VPDocView.getCurPageImgOnlyOne() == null){
				// Without a single page image, the clip is a fixed 950 x 1150 box scaled by the
				// fit scale and centred when it is smaller than the view; e.g. scale 0.5 in a 600
				// x 800 view gives 475 x 575 at (62, 112).
				Rect rect = new Rect(0, 0, (int)(950*fDocScale), (int)(1150*fDocScale));
				 
				int iW = rect.width();	
				int iH = rect.height();	
				
				Point pLeftTop = new Point();
				pLeftTop.x = 0;
				pLeftTop.y = 0;
				
				if (getWidth() > iW && iW > 0)
					pLeftTop.x = (getWidth() - iW) / 2;
				if (getHeight() > iH && iH > 0)
					pLeftTop.y = (getHeight() - iH) / 2;
				
				Rect rect2= new Rect(pLeftTop.x, pLeftTop.y, pLeftTop.x+iW, pLeftTop.y+iH);
			
				canvas.clipRect(rect2);
			}else{
				Bitmap image = VPDocView.getCurPageImgOnlyOne();
				
				Rect rect = new Rect(0, 0, (int)(image.getWidth()*fDocScale), (int)(image.getHeight()*fDocScale));
				
				int iW = rect.width();	
				int iH = rect.height();	
				
				Point pLeftTop = new Point();
				pLeftTop.x = 0;
				pLeftTop.y = 0;
				
				if (getWidth() > iW && iW > 0)
					pLeftTop.x = (getWidth() - iW) / 2;
				if (getHeight() > iH && iH > 0)
					pLeftTop.y = (getHeight() - iH) / 2;
				
				Rect rect2= new Rect(pLeftTop.x, pLeftTop.y, pLeftTop.x+iW, pLeftTop.y+iH);
			
				canvas.clipRect(rect2);
			}
		}
		
		Path path = new Path();
		PointF mPreviousPoint = m_points.get(0);
    	path.moveTo(mPreviousPoint.x, mPreviousPoint.y); // used for first point
		// Each quadTo uses the segment's own start as its control point, so the path runs straight
		// between sampled points.
		for(int i = 1; i<m_points.size(); i++)
		{
			path.quadTo(mPreviousPoint.x, mPreviousPoint.y, m_points.get(i).x, m_points.get(i).y);
			mPreviousPoint = m_points.get(i);
		}
		if(fDocScale!= 0 && fDocScale != m_fDocScale ){
			//缩放比例改变了，线条宽度也随之改变
			m_fDocScale = fDocScale;
			m_Paint.setStrokeWidth(m_fPaintSize*m_fDocScale);
		}
		canvas.drawPath(path, m_Paint);
		canvas.restore();
		
		super.onDraw(canvas);
	}
	
	/**
	 * Redraws a square reaching the stroke width plus 5 px out from the point; e.g. width 4 at
	 * (100,100) invalidates (91,91)-(109,109).
	 */
	public void invalidDirtyRect(int x, int y){
		int iPaintSize = (int) m_Paint.getStrokeWidth();
		int iOffSet = 5;
    	int left = x-iPaintSize-iOffSet;
    	int top = y-iPaintSize-iOffSet;
    	int right = x+iPaintSize+iOffSet;
    	int bottom = y+iPaintSize+iOffSet;
    	invalidate(left, top, right, bottom);
	}
	public void updatePaint(Paint tempPaint){		
		if(tempPaint == null || m_pDocView == null)
			return;
		
		// Copies the pen so later changes to tempPaint do not reach this view, keeps the unscaled
		// width for later rescaling, and scales the drawn width by the current fit scale.
		m_Paint = new Paint(tempPaint);
		m_fPaintSize = tempPaint.getStrokeWidth();
		
		m_fDocScale = m_pDocView.m_MoveCtrol.getPageFitScale();
		if(m_fDocScale != 0){
			//缩放比例改变了，线条宽度也随之改变
			m_Paint.setStrokeWidth(tempPaint.getStrokeWidth()*m_fDocScale);
		}
		m_Paint.setAntiAlias(true);
	}
	
	public void setDocView(VPDocView pView){
		m_pDocView = pView;
	}
}
