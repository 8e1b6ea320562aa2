/*
 * Renders a remote document page and its pen annotations into one static off-screen bitmap, then
 * copies the visible page area into a child ImageView on each onDraw. The nested MoveControl holds
 * the pan offset and zoom. invalidate() turns them into that canvas's matrix, and onTouchEvent
 * uses the same values to convert touches into page coordinates. Touches are routed by work mode:
 * move pans and pinches, brush streams points through the foreground view into a BrushObject sent
 * to the document, and clean or pick-up drive the selection rectangle and DelBtn through drawPath.
 * The drawEnt*, drawMText and hatch methods paint DXF primitives onto the same canvas, while the
 * INetDocmentView callbacks swap the document and page image, reset zoom and notify observers.
 */
package pelbezo.docview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import pelbezo.common.VPLog;
import pelbezo.common.VPObservable;
import pelbezo.common.VPUtils;
import pelbezo.docview.penobj.ArrowObject;
import pelbezo.docview.penobj.BrushObject;
import pelbezo.docview.penobj.CircleObject;
import pelbezo.docview.penobj.CrossObject;
import pelbezo.docview.penobj.DxfRectObject;
import pelbezo.docview.penobj.ImgObj;
import pelbezo.docview.penobj.LineObject;
import pelbezo.docview.penobj.PenObj;
import pelbezo.docview.penobj.RectObject;
import pelbezo.docview.penobj.TickObject;
import pelbezo.docview.penobj.backgroud;
import pelbezo.docview.seg.AssetsSegDataMgr;
import pelbezo.imeeting.IMainActivity;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.PrivilegeMgr;
import pelbezo.imeeting.R;
import pelbezo.imeeting.SyncMgr;
import pelbezo.imeeting.UserMgr;
import pelbezo.imeeting.iMeetingApp;
import pelbezo.imeeting.viewcontroller.DocViewController;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.WGuid;
import pelbezo.und.VPUndDataMgr;

@SuppressLint("NewApi")
public class VPDocView extends RelativeLayout implements INetDocmentView {
	/**
	 * Delete button drawn on the top-right corner of the selection rectangle. It is painted on
	 * s_MemCanvas, whose matrix scales by the page fit scale, so every size here is divided by
	 * that scale to keep the bitmap at its own pixel size on screen.
	 */
	class DelBtn
	{
		/**
		 * 10 dp in pixels; draw hides the button when the normalized selection is no wider and no
		 * taller than this.
		 */
		private float MinLen = 0;
		private Bitmap m_normalbg = null;
		private Bitmap m_selectedbg = null;
		private int height = 0;
		private int width = 0;
		private boolean m_bPressed = false;
		/**
		 * Both null checks are true for a new instance, so each DelBtn decodes its own pair of
		 * bitmaps. The size is taken from the normal bitmap and also serves as the source
		 * rectangle for the pressed one.
		 */
		public DelBtn(Context c) {
			if(m_normalbg==null)
				m_normalbg  = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon_kx_close);
			
			if(m_selectedbg==null)
				m_selectedbg  = BitmapFactory.decodeResource(c.getResources(), R.drawable.icon_kx_close_sel);
			height = m_normalbg.getHeight();
			width = m_normalbg.getWidth();
			MinLen = VPUtils.dip2px(10);
		}
		
		public void draw(Canvas canvas)
		{
			RectF rect = new RectF();
			rect = new RectF(m_SelectRect);
			// The selection may have been dragged up or left, leaving right < left or bottom <
			// top, so it is normalized before its corner is used.
			correctRect(rect);
			
			if(rect.height()<=MinLen&&rect.width()<=MinLen)
				return;
			Rect srcRect = new Rect(0,0, width,height);
			 // The bitmap is centered on the rectangle's top-right corner. For example a 48-pixel
			 // icon at scale 2 spans 12 page units on each side, 24 in all, which the canvas
			 // matrix maps back to 48 screen pixels.
			 Rect dstRect = new Rect(
					 (int)( rect.right-width/m_MoveCtrol.getPageFitScale()/2),
					 (int)(rect.top-height/m_MoveCtrol.getPageFitScale()/2), 
					 (int)( rect.right+width/m_MoveCtrol.getPageFitScale()/2),
					 (int)(rect.top+height/m_MoveCtrol.getPageFitScale()/2));
			 if(m_bPressed)
				 canvas.drawBitmap(m_selectedbg, srcRect, dstRect, null);
			 else
				 canvas.drawBitmap(m_normalbg, srcRect, dstRect, null);
		}
		/**
		 * Called on ACTION_DOWN; drawSelecedtList deletes only when this flag is set and the up
		 * event also lands inside the region, so a press that slides off the button does not
		 * delete.
		 */
		public void setbPressed(float x, float y) {
			m_bPressed = isInRegion(x,y);
		}
		public void setbPressed(boolean b) {
			m_bPressed = b;
		}
		public boolean isPressed()
		{
			return m_bPressed;
		}
		/**
		 * The hit box is the drawn button box widened by 10 dp of screen space on every side,
		 * converted to page units. At 3x density and scale 2 that is 30 pixels, or 15 page units
		 * per side. x and y must be in page coordinates.
		 */
		public boolean isInRegion(float x,float y)
		{
			RectF rect = new RectF(m_SelectRect);
			correctRect(rect);
			rect = new RectF(
					 rect.right-width/m_MoveCtrol.getPageFitScale()/2,
					 rect.top-height/m_MoveCtrol.getPageFitScale()/2, 
					 rect.right+width/m_MoveCtrol.getPageFitScale()/2,
					 rect.top+height/m_MoveCtrol.getPageFitScale()/2);
			float e = VPUtils.dip2px(10);
			e = e/m_MoveCtrol.getPageFitScale();
			rect.left-=e;
			rect.right+=e;
			rect.top-=e;
			rect.bottom+=e;
			return rect.contains(x, y);
		}
		/**
		 * Frees both bitmaps and leaves the fields null, so draw must not run afterwards.
		 */
		public void recycle()
		{
			if(m_normalbg!=null)
			{
				m_normalbg.recycle();
				m_normalbg = null;
			}
			if(m_selectedbg!=null)
			{
				m_selectedbg.recycle();
				m_selectedbg = null;
			}
			
		}
	};
	
	/**
	 * Marker for a position inside one document, identified by the document ID string; it is drawn
	 * only while that document is current.
	 */
	public class ElePos
	{
	    private int iPosX = 0;
	    private int iPosY = 0;
	    private String  DocObjStr = new String();
		public ElePos(){}
		/**
		 * Negative coordinates mean no marker; drawPos skips them.
		 */
		public void setValue(String objID,int x,int y){
	        this.iPosX = x;
	        this.iPosY = y;
			DocObjStr = objID;
			}
		public int getiPosX()
		{
			return iPosX;
		}
		public int getiPosY()
		{
			return iPosY;
		}
		/**
		 * Draws a filled circle of radius ELEWITH divided by the fit scale, so 10 screen pixels,
		 * at the stored page position. m_Paint is shared with the rest of the drawing, so its
		 * colour and style are put back after use.
		 */
		void drawPos(Canvas canvas,Paint paint)
		{

			if (iPosX < 0 || iPosY < 0 ) return;
			if(DocObjStr==null)
				return;
			if(m_pCurrDoc==null)
				return;
			if(m_pCurrDoc.getNetClassID().toString().equals(DocObjStr))
			{
				int color = paint.getColor();
				Paint.Style style = paint.getStyle();
				paint.setColor(Color.rgb(60, 184, 247));
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(iPosX, iPosY, ELEWITH/m_MoveCtrol.getPageFitScale(),paint);
				paint.setStyle(style);
				paint.setColor(color);
			}
			else
			{
				// Once another document is current the position is cleared, so the marker does not
				// come back when the user returns to the first document.
				iPosX = -1;
				iPosY = -1;
			}
	    }
	};
	
	/**
	 * A second finger must arrive within this many milliseconds of the first down for
	 * beforeTouchEvent to turn a drawing gesture into a pinch.
	 */
	private final int TouchEventWorkModeDelayMs = 500;
	/**
	 * Minimum time between brush updates sent while drawing; once a stroke holds more than 500
	 * points the longer interval below is used.
	 */
	private final int SEND_PENDATA_TIME_INTERVAL = 100;
	private final int SEND_PENDATA_ZLIB_TIME_INTERVAL = 1000;
    private ImageView 					m_ImageView = null;
    private PaintFlagsDrawFilter 		m_pfd = null;
    private Paint 						m_Paint;
    /**
     * Off-screen buffer shared by every VPDocView; checkMemBitmap sizes it and clearMemory frees
     * it. The page is drawn here through the MoveControl matrix and then copied out in onDraw.
     */
    private static Bitmap s_MemBitmap = null;
	private static int 					s_MemBitmap_Width = 0;
	private static int 					s_MemBitmap_Height = 0;
    private MaskFilter 					m_Emboss;
    private MaskFilter 					m_Blur;
    private Path						mPath = null;
    /**
     * Document shown by this view. Touch handling and most callbacks return early when it is null,
     * but changePaint, clearCanvas and the pen-object helpers expect it and its current page to be
     * set.
     */
    private RemoteDocument 				m_pCurrDoc = null;
    private WPageObj					m_pCurrPageObj = null;
    private WPageAnimObj				m_pCurrPageAnimObj = null;
    /**
     * Animation step seen by the last onDrawPage; a change triggers a reload of the page image.
     */
    private int							m_nCurrPageAnim = 0;
    private boolean						m_isPolyLine = false;
    private boolean						m_isDash=false;
	private boolean		 				m_Hatch_Arc = false;
    /**
     * Controls how long DXF line settings stick: 0 applies weight and dash for one primitive and
     * resets after it, 1 applies them at the next setPaint and then moves to 2, and in 2 setPaint
     * and resetPaint leave m_Paint untouched until resetPaintOn(0).
     */
    private int							m_ResetPaint=0;
    private int							m_PaintWeight = 1;
    /**
     * Page size in page units used when there is no background image, as for whiteboards, and the
     * base size of the off-screen buffer.
     */
    public static final int WhiteBoardWidth = 950;
	public static final int WhiteBoardHeight = 1150;
	private boolean m_BeScaleMove = true;
	public static final int	NULL_DOC = 0;
	public static final int	REMOTE_DOC = 1;
	public static final int	WHITE_BOARD = 2;
	
	/**
	 * Previous page image kept for the cross-fade in onDrawPage; m_pCurrPageImgOnlyOne is the
	 * current page background. Both are static, so all views share them.
	 */
	private static Bitmap 				m_pCurrPageImgFadeOut;
	private static Bitmap 				m_pCurrPageImgOnlyOne;
	/**
	 * Upper zoom limit and size multiplier for the off-screen buffer. checkMemBitmap cuts it by
	 * 10% each time the buffer would be too large or cannot be allocated, and clearMemory restores
	 * 10.
	 */
	private static float 				maxScaleValue = 10.0f;
	private boolean 					m_bThumbnailMode = false;
	private static DocViewController 	s_pDocViewController;
	
	public static Canvas s_MemCanvas = null;
	/**
	 * IDs of documents whose free-navigation prompt was already shown.
	 */
	private Set<String> m_PromptedFreeNavigateDocIDSet;
	
	/**
	 * Mode used by the current gesture; m_nPureWorkMode is the tool the user chose.
	 * beforeTouchEvent copies the chosen tool back on every down, so a gesture turned into a pinch
	 * does not change the tool.
	 */
	private int m_nWorkMode = WorkMode_Move;
	private int m_nPureWorkMode = WorkMode_Move;
	private Path m_Brush_Path = new Path();
	public ElePos m_ElePos = new ElePos();
	public final int ELEWITH = 10;
	public MoveControl m_MoveCtrol = new MoveControl();
	private boolean m_SwitchTab = false;
	/**
	 * Last colour passed to setBackgroundColor, so onDraw only calls it when the resource colour
	 * differs.
	 */
	private int m_nBackgroundColor = 1;
	private int m_initLayerType = 0;
	private int m_initLayerTypeImage = 0;
	/**
	 * Animates the "AlphaFadeInOut" property, which calls setAlphaFadeInOut on each frame.
	 */
	private ObjectAnimator m_pAlphaAnimator = null;
	
    public VPDocView(Context context) {
        super(context);
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        initDsView(context);
    }
    /**
     * Selection rectangle in page coordinates; its edges may be unordered while dragging. An
     * all-zero rectangle means no selection for drawselectrect.
     */
    private RectF m_SelectRect = new RectF();
    private DelBtn 						m_delBtn = null;
    
    public VPDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_pIMainActivity = iMeetingApp.getInstance().getIMainActivity();
        initDsView(context);
    }
    
    public static void setController(DocViewController ctr)
    {
    	s_pDocViewController = ctr;
    }
    /**
     * Registers this view as the target of the DXF plot callbacks and remembers the starting layer
     * types. checkDocCompModeChange restores the image view to the saved type, so this must run
     * first for that restore to use the real starting value rather than 0.
     */
    public void setDxfView() {
		CCJavaPlotDxfEnt.SetDsView(this);
		showBrushAndEarser();
		if(m_ImageView == null) {
	         m_ImageView = (ImageView)VPDocView.this.findViewById(R.id.imageView_content);
	    }
		m_initLayerType = this.getLayerType();	
		if(m_ImageView != null) {
			m_initLayerTypeImage = m_ImageView.getLayerType();		
		}
		checkDocCompModeChange();
	} 
    private void showBrushAndEarser(){
    	
    }
    
    /**
     * Field initializers such as m_MoveCtrol have already run here. With no document
     * getPageFitScale returns 1, so checkMemBitmap sizes the buffer from an unscaled whiteboard.
     */
    public void initDsView(Context context){
        m_pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        m_Paint = new Paint();
        m_Paint.setAntiAlias(true);
        m_Paint.setDither(true);
        m_Paint.setColor(0xFF000000);
        m_Paint.setStyle(Paint.Style.STROKE);
        m_Paint.setStrokeJoin(Paint.Join.ROUND);
        m_Paint.setStrokeCap(Paint.Cap.ROUND);
        m_Paint.setStrokeWidth(1);
        m_Emboss = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
        m_Blur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
        m_delBtn = new DelBtn(context);
        checkMemBitmap();
        mPath = new Path();
        m_PromptedFreeNavigateDocIDSet = new TreeSet<String>();
        m_nAlphaFadeInOut = 255;
    }
    
    /**
     * Time of the last low-memory tip; onDraw shows the tip at most once every 20 seconds.
     */
    private long s_nLastOutOfMemoryErrorTipTime = 0; 
    /**
     * The preference useDocCompMode equal to 1, or a device that needs it, forces the image view
     * onto a software layer; otherwise the layer type saved in setDxfView is restored. The PPT
     * view runs the same check.
     */
    public void checkDocCompModeChange() {
    	int nDocCompMode = iMeetingApp.getInstance().getpreint("useDocCompMode", 0);
		if(VPUtils.needDisableHardwareAcceleration() || nDocCompMode==1) {
			VPLog.logI("A needDisableHardwareAcceleration()=%b useDocCompMode=%d", VPUtils.needDisableHardwareAcceleration() , nDocCompMode);
			if(m_ImageView != null) {
				m_ImageView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		}
		else {
			VPLog.logI("B needDisableHardwareAcceleration()=%b useDocCompMode=%d", VPUtils.needDisableHardwareAcceleration() , nDocCompMode);
			if(m_ImageView != null) {
				m_ImageView.setLayerType(m_initLayerTypeImage, null);
			}
		}
		if(m_PPTView!=null) {
			m_PPTView.checkDocCompModeChange();
		}
    }
    /**
     * Recycles the static page images and the shared buffer and zeros their sizes. s_MemCanvas
     * stays null until checkMemBitmap allocates a new buffer.
     */
    public void clearMemory() {
       if(m_pCurrPageImgOnlyOne != null && m_pCurrPageImgOnlyOne.isRecycled() == false) {
    	   m_pCurrPageImgOnlyOne.recycle();
       }
       m_pCurrPageImgOnlyOne = null;
       if(m_pCurrPageImgFadeOut != null && m_pCurrPageImgFadeOut.isRecycled() == false) {
    	   m_pCurrPageImgFadeOut.recycle();
       }
       m_pCurrPageImgFadeOut = null;
       if(s_MemBitmap != null && s_MemBitmap.isRecycled() == false) {
    	   s_MemBitmap.recycle();
       }
       s_MemBitmap = null;
       s_MemCanvas = null;
       s_MemBitmap_Width =0;
       s_MemBitmap_Height =0;
       maxScaleValue = 10.0f;
    }
    /**
     * Allocates only when no buffer exists or the whiteboard at the current scale no longer fits.
     * The chosen size is maxScaleValue times the whiteboard size; if either side reaches 4000 or
     * allocation fails, maxScaleValue drops by 10% and the method calls itself. Starting from 10,
     * repeated cuts reach about 3.14, giving roughly 2981 by 3609, the first step with both sides
     * below 4000.
     */
    private void checkMemBitmap() {
  	  int newMemwidth = (int)(WhiteBoardWidth*m_MoveCtrol.getPageFitScale());
  	  int newMemHeigth = (int)(WhiteBoardHeight*m_MoveCtrol.getPageFitScale());
  	  int old_MemBitmap_Width = s_MemBitmap_Width;
  	  int old_MemBitmap_Height = s_MemBitmap_Height;
  	  if(s_MemBitmap == null || newMemwidth>s_MemBitmap_Width || newMemHeigth > s_MemBitmap_Height) {
  		  s_MemBitmap_Width = (int)(newMemwidth*2.3);
  		  s_MemBitmap_Height = (int)(newMemHeigth*2.3);
  		  if(s_MemBitmap_Width>=(int)(maxScaleValue*WhiteBoardWidth))
  			  s_MemBitmap_Width =  (int)(maxScaleValue*WhiteBoardWidth);
  		  if(s_MemBitmap_Height>=(int)(maxScaleValue*WhiteBoardHeight))
  			  s_MemBitmap_Height =  (int)(maxScaleValue*WhiteBoardHeight);
  		  s_MemBitmap_Width =  (int)(maxScaleValue*WhiteBoardWidth);
		  s_MemBitmap_Height =  (int)(maxScaleValue*WhiteBoardHeight);
  		  if(s_MemBitmap_Width>=4000 ||  s_MemBitmap_Height>=4000) {
  			maxScaleValue = maxScaleValue*0.9f;
  			checkMemBitmap();
  			return;
  		  }
  		  // The old bitmap is recycled only when the size really changes; an equal size keeps the
  		  // existing buffer.
  		  if(old_MemBitmap_Width!=s_MemBitmap_Width || old_MemBitmap_Height!=s_MemBitmap_Height) {
  			  if(s_MemBitmap!=null) {
  				  s_MemBitmap.recycle();
  			  }
  			  VPLog.logI("checkMemBitmap s_MemBitmap_Width=%d s_MemBitmap_Height=%d maxScaleValue=%f" , s_MemBitmap_Width, s_MemBitmap_Height, maxScaleValue);
  			  try {
  				  s_MemBitmap = null;
  				  s_MemCanvas = null;
	  			  s_MemBitmap = Bitmap.createBitmap(s_MemBitmap_Width, s_MemBitmap_Height, Bitmap.Config.ARGB_8888);
	  			  if(s_MemBitmap == null) {
	  				  maxScaleValue = maxScaleValue*0.9f;
	  				  checkMemBitmap();
	  				  return;
	  			  }
				      s_MemCanvas = new Canvas(s_MemBitmap);
  			  }
				  catch(OutOfMemoryError e) {
					  VPLog.logE( "checkMemBitmap OutOfMemoryError");
				  }
				  // Also reached after an OutOfMemoryError; the scale is lowered and allocation
				  // retried with a smaller buffer.
				  if(s_MemBitmap == null || s_MemCanvas == null) {
					  if(s_MemBitmap!=null) {
		  				  s_MemBitmap.recycle();
		  			  }
					  maxScaleValue = maxScaleValue*0.9f;
  				    checkMemBitmap();
  				    return;
				  }
			  
	    } 
    } 
  }
  /**
   * The foreground view holds the live brush points. Brush touches and setWorkMode use it
   * directly, so it must be set before either runs.
   */
  public void setForegroundView(VPDocForegroundView view) {
		m_pDocForegroundView = view;
	}
  
	/**
	 * invalidate also re-clamps the pan offset through getMatrix, which matters here because the
	 * scroll range depends on the view size.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		invalidate();
	}
	
	/**
	 * Drawn only in the selection states, 1011 while the box is being dragged out and 1012 once
	 * objects are selected. Stroke width and dash lengths are divided by the fit scale so they
	 * keep their dp size on screen after the canvas matrix scales them.
	 */
	private void drawselectrect(Canvas canvas) {
		if(DocUtil.m_wPenObjType != 1011 && DocUtil.m_wPenObjType != 1012)
			return;
		if(m_SelectRect.left == 0 && m_SelectRect.right == 0
				&& m_SelectRect.top == 0 && m_SelectRect.bottom == 0)
			return;
		RectF rect = new RectF(m_SelectRect);
		correctRect(rect);
		Paint paint = new Paint(m_Paint);
		float factor = m_MoveCtrol.getPageFitScale();
		paint.setStrokeWidth(VPUtils.dip2px(1.0f)/factor);
		paint.setColor(Color.parseColor("#6f6e6f"));
		paint.setPathEffect(new DashPathEffect(new float[] {VPUtils.dip2px(2.0f)/factor,
				VPUtils.dip2px(2.0f)/factor, VPUtils.dip2px(2.0f)/factor,
				VPUtils.dip2px(2.0f)/factor}, 0));
		canvas.drawRect(rect, paint);
		// The fill is inset by 1 dp so it does not cover the dashed outline; boxes of 2 dp or less
		// get the outline only.
		if(rect.width() > VPUtils.dip2px(2.0f)/factor && rect.height() > VPUtils.dip2px(2.0f)/factor) {
			rect.left += VPUtils.dip2px(1.0f)/factor;
			rect.right -= VPUtils.dip2px(1.0f)/factor;
			rect.top += VPUtils.dip2px(1.0f)/factor;
			rect.bottom -= VPUtils.dip2px(1.0f)/factor;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#33a8e1ff"));
			canvas.drawRect(rect, paint);
		}
		// The delete button belongs to pick-up mode with a selection; clean mode deletes on finger
		// up instead.
		if(m_nWorkMode == WorkMode_PickUp && DocUtil.m_wPenObjType == 1012)
			m_delBtn.draw(canvas);
	}
	
	/**
	 * Runs before every draw so the segment data manager exists before the document draws DXF
	 * content.
	 */
	private void prepareDxfEnvironmentData() {
		if(m_pIMainActivity != null) {
			AssetsSegDataMgr.Instance(m_pIMainActivity.getActivity().getApplicationContext());
		}
	}
	
	// Places a page of the given size in the middle of the view and updates the page offset.
	private Rect centerPageRect(Rect srcRect) {
		int width = srcRect.width();
		int height = srcRect.height();
		m_pOffsetPoint.x = 0;
		m_pOffsetPoint.y = 0;
		// Example: a view 1080 pixels wide and a page 800 wide give an x offset of 140. A page
		// wider than the view, or of zero width, keeps the offset at 0. onTouchEvent subtracts
		// this offset when converting touches.
		if(getWidth() > width && width > 0)
			m_pOffsetPoint.x = (getWidth()-width)/2;
		if(getHeight() > height && height > 0)
			m_pOffsetPoint.y = (getHeight()-height)/2;
		return new Rect(m_pOffsetPoint.x, m_pOffsetPoint.y, m_pOffsetPoint.x+width, m_pOffsetPoint.y+height);
	}
	
	/**
	 * Draws the document into the shared buffer, then copies a page-sized part into a new bitmap
	 * for the ImageView. For documents the part is the page image times the fit scale; for
	 * whiteboards and pages without a background file it is the whiteboard size times that scale.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		prepareDxfEnvironmentData();
		// Requires the shared canvas to exist already; initDsView allocates it.
		s_MemCanvas.setDrawFilter(m_pfd);
		checkMemBitmap();
		// Children draw into the buffer rather than onto the screen canvas.
		super.onDraw(s_MemCanvas);
		int bgColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_panel);
		int clearAlpha;
		// A web-view document gets its own panel colour and a clear alpha of 0.
		if(isUseWebView()) {
			bgColor = iMeetingApp.getInstance().getColor(R.color.vp_bg_doc_panel);
			clearAlpha = 0;
		}
		else {
			clearAlpha = 255;
		}
		if(bgColor != m_nBackgroundColor) {
			setBackgroundColor(bgColor);
			m_nBackgroundColor = bgColor;
		}
		// PorterDuff CLEAR wipes the buffer to transparent whatever colour is passed, removing the
		// previous frame.
		s_MemCanvas.drawColor(Color.argb(clearAlpha, 247, 247, 247), PorterDuff.Mode.CLEAR);
		// The document draws its page and annotations through the matrix set in invalidate; the
		// selection and marker follow in the same page coordinates.
		if(m_pCurrDoc != null)
			m_pCurrDoc.draw(s_MemCanvas, m_Paint, m_SelectRect);
		drawselectrect(s_MemCanvas);
		m_ElePos.drawPos(s_MemCanvas, m_Paint);
		Rect dstRect = null;
		Rect srcRect = null;
		if(m_pCurrDoc != null) {
			if(m_pCurrDoc.m_bWhiteBoard == 0) {
				if(m_SwitchTab)
					m_SwitchTab = false;
				// Page image not loaded yet: m_SwitchTab is raised for this frame and the
				// controller rechecks its state.
				if(m_pCurrPageImgOnlyOne == null) {
					m_SwitchTab = true;
					WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
					// Only pages without a background file get the whiteboard size; a document
					// page still waiting for its image leaves both rectangles null, so nothing is
					// copied this frame.
					if(pCurrPage == null || !pCurrPage.wBackImg.m_wgFileID.isSet()) {
						srcRect = new Rect(0, 0, (int)(m_MoveCtrol.getPageFitScale()*WhiteBoardWidth),
								(int)(m_MoveCtrol.getPageFitScale()*WhiteBoardHeight));
						// centerPageRect is called for its update of m_pOffsetPoint; the copy
						// below uses srcRect as both source and destination.
						dstRect = centerPageRect(srcRect);
					}
					if(s_pDocViewController != null)
						s_pDocViewController.checkDocView();
				}
				else {
					srcRect = new Rect(0, 0, (int)(m_pCurrPageImgOnlyOne.getWidth()*m_MoveCtrol.getPageFitScale()),
							(int)(m_pCurrPageImgOnlyOne.getHeight()*m_MoveCtrol.getPageFitScale()));
					dstRect = centerPageRect(srcRect);
					if(s_pDocViewController != null)
						s_pDocViewController.checkDocView();
				}
			}
			else {
				srcRect = new Rect(0, 0, (int)(m_MoveCtrol.getPageFitScale()*WhiteBoardWidth),
						(int)(m_MoveCtrol.getPageFitScale()*WhiteBoardHeight));
				dstRect = centerPageRect(srcRect);
			}
		}
		if(m_ImageView == null) {
			m_ImageView = (ImageView)findViewById(R.id.imageView_content);
		}
		if(m_ImageView != null && dstRect != null && srcRect != null) {
			Drawable oldDrawable = m_ImageView.getDrawable();
			// A new bitmap is made on every draw, so the previous one is recycled first.
			if(oldDrawable != null && oldDrawable instanceof BitmapDrawable) {
				Bitmap oldBitmap = ((BitmapDrawable)oldDrawable).getBitmap();
				if(oldBitmap != null && !oldBitmap.isRecycled())
					oldBitmap.recycle();
			}
			Bitmap bitmap;
			try {
				bitmap = Bitmap.createBitmap(srcRect.width(), srcRect.height(), Bitmap.Config.ARGB_8888);
			}
			catch(OutOfMemoryError e) {
				VPLog.logW(" OutOfMemoryError. onDraw");
				m_ImageView.setImageDrawable(null);
				// The tip is shown at most once per 20 seconds while allocation keeps failing, and
				// the image view is left empty.
				if(VPUtils.getTickCount64() - s_nLastOutOfMemoryErrorTipTime > 20000L) {
					s_nLastOutOfMemoryErrorTipTime = VPUtils.getTickCount64();
					iMeetingApp.getInstance().showAppTips("\u8bbe\u5907\u5185\u5b58\u8d44\u6e90\u4e0d\u8db3\uff0c\u6587\u6863\u65e0\u6cd5\u6b63\u5e38\u663e\u793a\uff0c\u5efa\u8bae\u6e05\u7406\u5185\u5b58\u6216\u8005\u6740\u6389App\u91cd\u65b0\u6253\u5f00");
				}
				bitmap = null;
			}
			if(bitmap != null) {
				Canvas pageCanvas = new Canvas(bitmap);
				// Copies from the buffer's top-left corner, where the matrix has already placed
				// the panned and scaled page.
				pageCanvas.drawBitmap(s_MemBitmap, srcRect, srcRect, new Paint());
				BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
				drawable.setAntiAlias(true);
				drawable.setDither(true);
				m_ImageView.setImageDrawable(drawable);
			}
		}
	}
	
	/**
	 * Undoes eraseView and srcatopView.
	 */
	public void initViewPaint() {
		m_Paint.setXfermode(null);
		m_Paint.setAlpha(255);
	}
	
	/**
	 * Toggles the emboss filter on m_Paint; a second call removes it.
	 */
	public void embossViewImage() {
		if(m_Paint.getMaskFilter() != m_Emboss)
			m_Paint.setMaskFilter(m_Emboss);
		else
			m_Paint.setMaskFilter(null);
	}
	
	public void paintBlur() {
		if(m_Paint.getMaskFilter() != m_Blur)
			m_Paint.setMaskFilter(m_Blur);
		else
			m_Paint.setMaskFilter(null);
	}
	
	/**
	 * From now on drawing with m_Paint clears pixels until initViewPaint resets the transfer mode.
	 */
	public void eraseView() {
		m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	}
	
	/**
	 * Later strokes draw only over existing pixels, at half alpha (128 of 255).
	 */
	public void srcatopView() {
		m_Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		m_Paint.setAlpha(128);
	}
	
	public int getColor() {
		return m_Paint.getColor();
	}
	
	private int  m_lastDownTime = 0;
	/**
	 * Alternative touch entry that passes raw view coordinates to drawPath without page
	 * conversion, after moving y up by 50 pixels. Returns false when there is no current page.
	 */
	public  boolean onTouch(MotionEvent event) {
		if(!canDoTouchAction())
			return false;
		int _x =(int) event.getX();
		int _y =(int) (event.getY()-50);
		
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawPath(_x, _y,MotionEvent.ACTION_DOWN);
			
			break;
		case MotionEvent.ACTION_MOVE:
			drawPath(_x, _y,MotionEvent.ACTION_MOVE);
			break;
		case MotionEvent.ACTION_UP:
			drawPath(_x, _y,MotionEvent.ACTION_UP);
			break;
		}
		return true;
	}
	
	/**
	 * m_Noteable is static, so the note permission is shared by all views; onUserPrivilegeChange
	 * sets it.
	 */
	public boolean isNoteable()
	{
		return m_Noteable;
	}
	public static void resetNoteable()
	{
		m_Noteable = false;
	}
	
	/**
	 * Only flings are handled; onVPFling decides between page turning and reader navigation.
	 */
	private GestureDetector.SimpleOnGestureListener m_simpleOnGestureListener 
		= new GestureDetector.SimpleOnGestureListener() 
	{
		@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float disX,
				float disY) 
		{
			return onVPFling(e1, e2, disX, disY);
		}
	};
	
	private GestureDetector m_detector = new GestureDetector(null, m_simpleOnGestureListener);
	
	/**
	 * Largest pointer count seen during the current move-mode gesture; onVPFling treats fewer than
	 * two as a one-finger fling and resets it after use.
	 */
	private Integer m_FingerNumber = 0;
    /**
     * Centering offset in screen pixels from centerPageRect.
     */
    private Point m_pOffsetPoint = new Point(0,0);
    /**
     * Page position of the previous touch event, truncated to int; drawSelecedtList drags by the
     * difference from it.
     */
    private Point m_pLastPoint = new Point(0,0);
    /**
     * Tick of the last brush update sent; throttles modifyPenObj during a stroke.
     */
    private int m_lastPenObjSendTick = 0;
    private VPDocForegroundView		m_pDocForegroundView = null;
    /**
     * Alpha of the incoming page image during a fade, from 0 to 255.
     */
    private int						m_nAlphaFadeInOut = 255;
	/**
	 * Screen points become page points as (screen - centering offset - pan offset) / scale.
	 * Example: x offset 140, m_endx -200, scale 2 and touch x 540 give (540 - 140 + 200) / 2 =
	 * 300. beforeTouchEvent runs first and may change the work mode or stop processing.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!canDoTouchAction()){
			return false;
		}
		if(m_pCurrDoc == null)
		{
			return false;
		}
		
		boolean bContinue = beforeTouchEvent(event);
		
		float x = event.getX();
        float y = event.getY();
        // The gesture detector is fed only in move mode, so it sees no events from a drawing
        // gesture.
        if(m_nWorkMode == WorkMode_Move) {
        	m_detector.onTouchEvent(event);
        	
        	int nonPointerCount = event.getPointerCount();
        		if(m_FingerNumber<nonPointerCount)
        			m_FingerNumber	= nonPointerCount ;

        } else {
        	m_FingerNumber = 0;
        }
        // Thumbnail mode pans whatever tool is selected, for this event only.
        int tempMode = m_nWorkMode;
        if(m_bThumbnailMode)
        	tempMode = WorkMode_Move;
        	
        // false from beforeTouchEvent means the event is consumed but ignored.
        if (bContinue == false) {
			return true;
		}
        
        // One finger pans: down stores the touch as anchor and the current offset as base, and
        // each move sets the offset to base plus finger travel, clamped by touchMove.
        if (tempMode == WorkMode_Move && m_BeScaleMove) {
        	if(event.getPointerCount() == 1) //移动
        	{
	        	switch (event.getAction() ) {
				case MotionEvent.ACTION_DOWN:
					{
						m_MoveCtrol.m_movex = x;
						m_MoveCtrol.m_movey = y;
						m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
						m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					{
						// After a pinch leaves one finger, that finger's first event only
						// re-anchors, so the page does not jump by the distance between the old
						// midpoint and the remaining finger.
						if (m_MoveCtrol.m_isTwoPoint_ToOnePoint == false)
							touchMoveCalculate(x, y);
						else
						{
							m_MoveCtrol.m_movex = x;
							m_MoveCtrol.m_movey = y;
							m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
							m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
							m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
						}
						invalidateByNoGotoStep();
					}
					break;
				case MotionEvent.ACTION_UP:
					{
						if (m_MoveCtrol.m_isTwoPoint_ToOnePoint == false)
							touchMoveCalculate(x, y);
						else
						{	
							m_MoveCtrol.m_movex = x;
							m_MoveCtrol.m_movey = y;
							m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
							m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
							m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
						}
						invalidateByNoGotoStep();
					}
					break;
				}
	        }
        	else if(event.getPointerCount() == 2)//缩放
	        {
	        	// Pinch midpoint, each coordinate halved before adding.
	        	float pos_x = event.getX(0)/2+event.getX(1)/2;
				float pos_y = event.getY(0)/2+event.getY(1)/2;
	            
	            // ACTION_MASK strips the pointer index so POINTER_DOWN and POINTER_UP match for
	            // either finger.
	            switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// The midpoint becomes the anchor so twoPointTouchMove can keep the page point
				// under it beneath the moving midpoint.
				case MotionEvent.ACTION_POINTER_DOWN:
					m_MoveCtrol.m_movex = pos_x;
					m_MoveCtrol.m_movey = pos_y;
					m_MoveCtrol.m_startx = m_MoveCtrol.m_endx;
					m_MoveCtrol.m_starty = m_MoveCtrol.m_endy;
					m_MoveCtrol.twoPointTouchDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					m_MoveCtrol.twoPointTouchMove(event);
					invalidateByNoGotoStep();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					m_MoveCtrol.twoPointTouchUp(event);
					invalidateByNoGotoStep();
					break;
					
				}
				
	        }
        } 
        else if((tempMode == WorkMode_Brush)){
        	// Brush drawing also needs a loaded page image that has not failed.
        	if(canDoTouchAction2()==false)
        		return false;
        	// Without note permission, for a document not named CRemoteDocument, with a nonzero
        	// getWRFPlayingUserID() or without meeting login, the view falls back to move mode for
        	// later events.
        	if(!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument")
    				|| m_Noteable == false || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || MeetingMgr.getInstance().isMeetingLogined()==false) 
        	{
        		m_nWorkMode = WorkMode_Move;
        		return true;
        	}
        	if(m_pCurrDoc.getCurrentPage() == null)
        	{
        		return true;
        	}
        	// Pointer ID at index 0; moves whose first pointer is not ID 0 add nothing to the
        	// stroke.
        	int id = event.getPointerId(0);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {  
                {
                	// Nothing is created on down; changePaint returns at once because Currentobj
                	// is now null. Points are buffered in screen coordinates in the foreground
                	// view, which draws the live stroke.
                	m_pCurrDoc.getCurrentPage().Currentobj=null;
    	        	changePaint(true);
                	m_pDocForegroundView.m_points.clear();
                	m_pDocForegroundView.m_points.add(new PointF(x, y));
    				m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
    				m_pDocForegroundView.m_pointsRect.set(x, y, x, y);
                }
  
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                	if(id!=0)
                		break;
                	m_pDocForegroundView.m_points.add(new PointF(x, y));
					m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
    				RectF rect = new RectF(m_pDocForegroundView.m_pointsRect);
    				float left = Math.min(rect.left, x);
    				float right = Math.max(rect.right, x);
    				float top = Math.min(rect.top, y);
    				float bottom = Math.max(rect.bottom, y); 
    				// m_pointsRect grows to the bounding box of all screen points of the stroke.
    				m_pDocForegroundView.m_pointsRect.set(left, top, right, bottom); 
    				if(m_pCurrDoc.getCurrentPage().Currentobj == null)
    				{
    					// the pen object is created only once the finger has really moved
    					PointF firstPoint = m_pDocForegroundView.m_points.get(0);
    					// A move that lands exactly on the down point does not count.
    					if(firstPoint.x == x && firstPoint.y == y)
    						break;
    					m_pCurrDoc.getCurrentPage().Currentobj = new BrushObject();
    					changePaint(true);
    					m_lastPenObjSendTick = VPUtils.getTickCount();
    					// Replays every buffered screen point, including the one just added, into
    					// the new object in page coordinates, then registers it with the document
    					// once.
    					for(PointF point : m_pDocForegroundView.m_points)
    					{
    						m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj((point.x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (point.y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), 0);
    					}
    					m_pCurrDoc.addPenObj(m_pCurrDoc.getCurPageNow(), m_pCurrDoc.getCurrentPage().Currentobj, true, false);
    					break;
    				}
    				// Later moves add just the new point.
    				m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), 0);
    				// long brush strokes are sent less often
    				int sendInterval = (m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_BRUSH
    						&& ((BrushObject)m_pCurrDoc.getCurrentPage().Currentobj).pointsCount() > 500)
    						? SEND_PENDATA_ZLIB_TIME_INTERVAL : SEND_PENDATA_TIME_INTERVAL;
    				// Example: a 600-point stroke waits for 1000 ms between sends, so a move 700
    				// ms after the last send sends nothing, while a 400-point stroke would already
    				// have been sent after 100 ms.
    				if(VPUtils.getTickCount() - m_lastPenObjSendTick > sendInterval)
    				{
    					m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true, false);
    					m_lastPenObjSendTick = VPUtils.getTickCount();
    				}
                }
                    break;
                case MotionEvent.ACTION_UP: {
                	if(id==0)
                	{
                		// The final point completes the foreground rect, then the live stroke is
                		// cleared because the document object takes over drawing it.
                		m_pDocForegroundView.m_points.add(new PointF(x, y));
							m_pDocForegroundView.invalidDirtyRect((int)x, (int)y);
        				RectF rect = new RectF(m_pDocForegroundView.m_pointsRect);
        				float left = Math.min(rect.left, x);
        				float right = Math.max(rect.right, x);
        				float top = Math.min(rect.top, y);
        				float bottom = Math.max(rect.bottom, y); 
        				m_pDocForegroundView.m_pointsRect.set(left, top, right, bottom); 
                		
						m_pDocForegroundView.m_points.clear();
						m_pDocForegroundView.invalidate();

	        	
	        	if(m_pCurrDoc.getCurrentPage().Currentobj != null)
    			{
	        		m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), 0);
	        		// The final send uses the three-argument modifyPenObj.
	        		m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
					m_lastPenObjSendTick = VPUtils.getTickCount();
    			}
	        	break;
                	}
                	// A first pointer other than ID 0 ends the stroke without adding its point.
                	m_pDocForegroundView.m_points.clear();
                	m_pDocForegroundView.invalidate();
                	if(m_pCurrDoc.getCurrentPage().Currentobj != null)
                	{
                		m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
                		m_lastPenObjSendTick = VPUtils.getTickCount();
                	}
                    break;
                }
                default:
                    break;
            }
        }
        else if(tempMode == WorkMode_Clean) {
        	
        	// Clean mode erases by drawing a selection box; whatever is selected when the finger
        	// lifts is deleted.
        	if(canDoTouchAction2()==false)
        		return false;
        	if(!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument")
    				|| m_Noteable == false || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || MeetingMgr.getInstance().isMeetingLogined()==false) {
        		m_nWorkMode = WorkMode_Move;
        		return true;
        	}
        	switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		break;
        	case MotionEvent.ACTION_MOVE:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		break;
        	case MotionEvent.ACTION_UP:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		// Only when the box selected something (state 1012) are the selected IDs sent for
        		// deletion; either way the state returns to a fresh selection box.
        		if(DocUtil.m_wPenObjType == 1012) {
        			ArrayList<WGuid> delPenObjIDList = new ArrayList<WGuid>();
        			for (int i=0; i<m_pCurrPageObj.SelectedList.size(); i++)
        			{
        				delPenObjIDList.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
        			}
        			if (delPenObjIDList.size() > 0)
        			{
        				m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delPenObjIDList, true, false);
        			}
        		}
        		DocUtil.m_wPenObjType = 1011;
        		m_SelectRect.setEmpty();
        		invalidateByNoGotoStep();
        		break;        	
        	}
        	
        }
        else if(tempMode == WorkMode_PickUp) {
        	// Pick-up mode skips the page-image check of canDoTouchAction2, so selections can
        	// start before the page image is available.
        	if(!m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument")
    				|| m_Noteable == false || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || MeetingMgr.getInstance().isMeetingLogined()==false) 
				{
					m_nWorkMode = WorkMode_Move;
					return true;
				}
        	switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		break;
        	case MotionEvent.ACTION_MOVE:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		break;
        	case MotionEvent.ACTION_UP:
        		drawPath((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale(), (y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale(), event.getAction());
        		break;        	
        	}
        	
        }
        // Stored after the handlers so drawSelecedtList sees the previous event's point on the
        // next call.
        m_pLastPoint.set((int)((x-m_pOffsetPoint.x-m_MoveCtrol.m_endx)/m_MoveCtrol.getPageFitScale()), (int)((y-m_pOffsetPoint.y-m_MoveCtrol.m_endy)/m_MoveCtrol.getPageFitScale()));
        return true;
	}
	/**
	 * Static, so every view shares it; see onUserPrivilegeChange.
	 */
	private static boolean m_Noteable = false;
	/**
	 * Returns false to stop the event. Checks run in order: missing permission and, on phones,
	 * non-full-screen mode force move mode; a gesture flagged as abnormal is ended; then, in
	 * drawing tools, a second finger decides between pinch and drawing.
	 */
	private boolean beforeTouchEvent(MotionEvent event) {
		//判断权限
		if(!this.m_pCurrDoc.getNetClassName().equalsIgnoreCase("CRemoteDocument")
				|| m_Noteable == false || MeetingMgr.getInstance().getWRFPlayingUserID() != 0 || !MeetingMgr.getInstance().isMeetingLogined()) 
		{
			m_nWorkMode = WorkMode_Move;
			return true;
		}
		// On a phone outside full-screen mode only panning is possible.
		if(!VPUtils.isPadDevice() && m_pIMainActivity != null && !m_pIMainActivity.isFullScreenMode()) {
			m_nWorkMode = WorkMode_Move;
			return true;
		}
		if(dealAbnormalOperation(event))
			return false;
		//判断工作模式
		if(m_nPureWorkMode == WorkMode_Move)
			return true;

		// Each new gesture starts in the chosen tool again, clears the pinch-leftover flag and
		// records the down time.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			setDifWorkMode(m_nPureWorkMode, false);
			m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
			m_lastDownTime = VPUtils.getTickCount();
		}
    	if( event.getPointerCount()==2)
    	{
    		m_MoveCtrol.m_isTwoPoint_ToOnePoint = false;
    	}
    	// In a drawing tool, after a pinch the remaining single-finger events are dropped until
    	// the next down.
    	if(m_nWorkMode==WorkMode_Move && m_MoveCtrol.m_isTwoPoint_ToOnePoint)  {
    		return false;
    	}
		
		if(event.getPointerCount()==2) {
			
			// Example: a second finger 300 ms after the down turns the gesture into a pinch; at
			// 700 ms drawing continues and the brush keeps following the first finger.
			if(VPUtils.getTickCount()-m_lastDownTime> TouchEventWorkModeDelayMs) {
				return true;
			}
				
			setDifWorkMode(WorkMode_Move, false);
			// The partly drawn brush object was already added to the document on its first move,
			// so it is deleted again and the live stroke cleared.
			if(m_nPureWorkMode == WorkMode_Brush) {
				PenObj pCurrObj = m_pCurrDoc.getCurrentPage().Currentobj;
				if(pCurrObj!=null) {
					ArrayList<WGuid> delPenObjIDList = new ArrayList<WGuid>();
					delPenObjIDList.add(pCurrObj.m_PenObjID);
					if (delPenObjIDList.size() > 0)
					{
						m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delPenObjIDList, true, false);
					}
				}
				 m_pDocForegroundView.m_points.clear();
				 m_pDocForegroundView.invalidate();
				
			}
			return true;
		}	
		
		return true;
	}
	
	private boolean m_bAbnormalTouch = false;
	/**
	 * Returns true to stop the event. setActiveView sets the flag when the document changes and
	 * only the next down clears it, so the rest of a gesture begun on the old document is ignored
	 * after one cleanup.
	 */
	private boolean dealAbnormalOperation(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			m_bAbnormalTouch = false;
			return false;
		}
			
		int tempWorkMode = m_nWorkMode;
		if(m_bThumbnailMode)
			tempWorkMode = WorkMode_Move;
		switch (tempWorkMode) {
		case WorkMode_Brush:
			if(m_bAbnormalTouch) {
				// Brush: the stroke so far is sent as it is.
				if(m_pCurrDoc.getCurrentPage().Currentobj!=null) {
					m_pCurrDoc.modifyPenObj(m_pCurrDoc.m_iCurrPage, m_pCurrDoc.getCurrentPage().Currentobj, true);
				}
				m_pDocForegroundView.m_points.clear();
				m_pDocForegroundView.invalidate();
				return true;
			}
			break;
		case WorkMode_Clean:
		case WorkMode_PickUp:
			// Clean and pick-up: the selection is dropped and the state reset to a fresh box.
			if(m_bAbnormalTouch) {
				clearSelectObj();
				DocUtil.m_wPenObjType = 1011;
				return true;
			}
			break;
		}
		
		return false;
	}

	/**
	 * Swaps edges so left <= right and top <= bottom; the arc and ellipse helpers need ordered
	 * rectangles.
	 */
	public void correctionRect( RectF rect )
	{
		float buff;
		if (rect.left > rect.right){
			buff = rect.left;
			rect.left = rect.right;
			rect.right = buff;
		}
		if (rect.top > rect.bottom){
			buff = rect.top;
			rect.top = rect.bottom;
			rect.bottom = buff;
		}
	}
	
	/**
	 * Maps an angle on a circle to the matching angle on an ellipse with axes a and b, one
	 * 90-degree quadrant at a time: the tangent of the remainder is scaled by a/b and the whole
	 * quadrants are added back. In the second and fourth quadrant the remainder is measured from
	 * the vertical axis, so a and b are swapped. Example: a 200, b 100, angle 45 gives atan(2) =
	 * 63.43; 135 gives 90 + atan(0.5) = 116.57.
	 */
	public double toEllipseAngle(float a,float b,double circleAngle)
	{
		int zhouqi = (int) (circleAngle / 90);
		double query = circleAngle%90;
		if (Math.abs(circleAngle)%180>90)
		{
			float temp;
			temp = a;
			a = b;
			b = temp;
		}
		
		double result = (1.0 * a / b) * Math.tan(query * Math.PI / 180 );
		result = zhouqi * 90 + 180 / Math.PI * Math.atan(result);
		return result;
	}
	
	/**
	 * Takes effect at the next setPaint.
	 */
	void setPaintDash()
	{
		m_isDash = true;
	}
	
	void setPaintWeight(int weight)
	{
		m_PaintWeight = weight;
	}
	/**
	 * Applies weight and optional dash in reset states 0 and 1; state 1 then becomes 2 so later
	 * calls leave the paint as it is. The dash is 5 on, 5 off with phase 1.
	 */
	void setPaint()
	{
		if((m_ResetPaint == 1) || (m_ResetPaint == 0)){
			m_Paint.setStrokeWidth(m_PaintWeight);
			if(m_isDash)
			{
				DashPathEffect dash = new DashPathEffect(new float[] {5,5,5,5},1);
				m_Paint.setPathEffect(dash);
			}
			if(m_ResetPaint == 1)
			{
				m_ResetPaint = 2;
			}

		}
	}
	/**
	 * Only state 0 resets, so the settings last for one primitive; mPath is reset as well.
	 */
	void resetPaint()
	{
		if(m_ResetPaint == 0){
			m_PaintWeight = 1;
			m_Paint.setPathEffect(null);
			m_isDash = false;
			mPath.reset();
		}
	}
	/**
	 * 0 resets at once; 1 makes the next setPaint apply the settings and keep them.
	 */
	void resetPaintOn(int reset)
	{
		m_ResetPaint = reset;
		if(m_ResetPaint == 0){
			m_PaintWeight = 1;
			m_Paint.setPathEffect(null);
			m_isDash = false;
			mPath.reset();
		}
	}
	public void clearPath()
	{
		mPath.reset();
	}
	/**
	 * Adds an arc to the hatch path without drawing; drawHatch fills it later. mPath is shared
	 * with drawPolyArc and the drawEnt* methods, which reset it, so a hatch must be finished with
	 * drawHatch before any of them run.
	 */
	public void drawHatchPolyArc( float l , float t , float r , float b , float startAngle , float sweepAngle)
	{
		RectF rect = new RectF(l,t,r,b);
		correctionRect(rect);
		float a = Math.abs(r-l);
		float b2 = Math.abs(b-t);
		float newStartAngle = (float)toEllipseAngle(a,b2,startAngle);
		float newSweepAngle = (float)toEllipseAngle(a,b2,startAngle+sweepAngle)-newStartAngle;
    	mPath.addArc(rect, newStartAngle , newSweepAngle );
    	m_Hatch_Arc = true; 
	}
	
	/**
	 * Builds the hatch outline piece by piece. The first call moves to the start; later ones add a
	 * joining line when the new segment does not begin where the previous one ended, as tracked in
	 * DocUtil.HatchPolyx and HatchPolyy. Example: (0,0)-(10,0) then (10,0)-(10,10) need no join,
	 * while a next segment starting at (20,10) adds a line to it.
	 */
	public void drawHatchPolyline(float x1, float y1, float x2, float y2) {
		if (m_pCurrDoc != null) {
			WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
			if (pCurrPage == null)
				return;
		}
		if (m_isPolyLine == false) {
			mPath.moveTo(x1, y1);
			DocUtil.HatchPolyx = x1;
			DocUtil.HatchPolyy = y1;
			m_isPolyLine = true;
		}
		if (DocUtil.HatchPolyx != x1 || DocUtil.HatchPolyy != y1) {
			mPath.lineTo(x1, y1);
		}
		if (x2 != x1 || y2 != y1) {
			mPath.lineTo(x2, y2);
		}
		DocUtil.HatchPolyx = x2;
		DocUtil.HatchPolyy = y2;
	}
	
	/**
	 * Fills the collected path in solid black with a fresh paint, then clears the hatch state;
	 * with no segments or arcs it only resets the path.
	 */
	public void drawHatch() {
		if (m_pCurrDoc != null) {
			WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
			if (pCurrPage == null)
				return;
		}
		if (m_isPolyLine == false && false == m_Hatch_Arc) {

		} else {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeWidth(1);
			paint.setColor(0xFF000000);
			paint.setStyle(Paint.Style.FILL);
			s_MemCanvas.drawPath(mPath, paint);
			DocUtil.HatchPolyx = 0;
			DocUtil.HatchPolyy = 0;
			m_isPolyLine = false;
			m_Hatch_Arc = false;
		}
		mPath.reset();
	}
	
	/**
	 * Strokes an elliptic arc with m_Paint. Both angles go through toEllipseAngle, and the sweep
	 * is the converted end minus the converted start. Example: a 200, b 100, start 0 and sweep 45
	 * give start 0 and sweep 63.43.
	 */
	public void drawPolyArc( float left			//左顶点X坐标
			, float top				//左顶点Y坐标
			, float right			//右顶点X坐标
			, float bottom			//右顶点Y坐标
			, float startAngle
			, float sweepAngle)
	{
		mPath.reset();
		RectF rect = new RectF(left,top,right,bottom);
		correctionRect(rect);
		float a = Math.abs(right-left);
		float b = Math.abs(bottom-top);
		float newStartAngle = (float)toEllipseAngle(a,b,startAngle);
		float newSweepAngle = (float)toEllipseAngle(a,b,startAngle+sweepAngle)-newStartAngle;
		
    	mPath.addArc(rect, newStartAngle , newSweepAngle );
    	setPaint();
    	s_MemCanvas.drawPath(mPath, m_Paint);
    	resetPaint();
	}
	/**
	 * Each primitive runs setPaint, draw, resetPaint, so the m_ResetPaint state decides whether
	 * weight and dash last.
	 */
	public void drawEntLine( float StartX	//开始点X坐标
			, float StartY					//开始点Y坐标
			, float EndX					//结束点X坐标
			, float EndY					//结束点Y坐标
			)
	{		
		mPath.reset();
		mPath.moveTo(StartX, StartY);
		mPath.lineTo(EndX, EndY);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}
	/**
	 * x and y are width and height, not a corner: the oval spans (l, t) to (l + x, t + y).
	 * Example: 10, 20, 30, 30 give a 30 by 30 circle from (10,20) to (40,50). The rectangle is not
	 * normalized.
	 */
	public void drawEntCircle( float l			//左顶点X坐标
			, float t				//左顶点Y坐标
			, float x
			, float y
			)
	{
		mPath.reset();
		RectF rect = new RectF(l,t,x+l,y+t);
		mPath.addOval(rect, Path.Direction.CW);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);		
		resetPaint();
	}
	
	/**
	 * Unlike drawEntCircle this takes two corners and orders them first.
	 */
	public void drawEntEllipse( float l			//左顶点X坐标
			, float t				//左顶点Y坐标
			, float r			//右顶点X坐标
			, float b			//右顶点Y坐标
			)
	{
		mPath.reset();
		RectF rect = new RectF(l,t,r,b);
		correctionRect(rect);
		mPath.addOval(rect, Path.Direction.CW);
		setPaint();
		s_MemCanvas.drawPath(mPath, m_Paint);
		resetPaint();
	}
	/**
	 * Same angle conversion as drawPolyArc, drawn with drawArc without joining the centre.
	 */
	public void drawEntArc( float l			//左顶点X坐标
			, float t				//左顶点Y坐标
			, float r			//右顶点X坐标
			, float b			//右顶点Y坐标
			, float startAngle
			, float sweepAngle)
	{
		mPath.reset();
		RectF rect = new RectF(l,t,r,b);
		correctionRect(rect);
		float a = Math.abs(r-l);
		float b2 = Math.abs(b-t);
		float newStartAngle = (float)toEllipseAngle(a,b2,startAngle);
		float newSweepAngle = (float)toEllipseAngle(a,b2,startAngle+sweepAngle)-newStartAngle;
		setPaint();
		s_MemCanvas.drawArc(rect, newStartAngle, newSweepAngle, false, m_Paint);
		resetPaint();
	}
	/**
	 * Draws black anti-aliased text shifted by an offset chosen by size band. When bFontSize is
	 * false, sizes below 10 are drawn at 10, while 11 to 14, 16 to 28 and 30 to 39 get their own
	 * shifts. Everything else, including exactly 10, 15 and 29, falls to the last branch. Example:
	 * size 20 moves x left by 3 and y down by 18; size 10 moves x right by 0.3 and y down by 7.5.
	 */
	public void drawMText( String szText
			, int fontStyle
			, float x
			, float y
			, int fontSize
			, boolean bFontSize
			)
	{
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(Typeface.create("sns", Typeface.BOLD));
		paint.setTextAlign(Paint.Align.LEFT);
		paint.setARGB(255, 0, 0, 0);
		float newx = x,newy = y;
		if(!bFontSize){
			if(fontSize<10){
				newx -= (float)(fontSize*0.2);
				newy += fontSize;
				paint.setTextSize(10);
			}
			else
				if(fontSize<15&&fontSize>10){
					newy += (float)(fontSize*0.8);
					paint.setTextSize(fontSize);
				}
				else
				if(fontSize<29&&fontSize>15){
					newx -= (float)(fontSize*0.15);
					newy += (float)(fontSize*0.9);
					paint.setTextSize(fontSize);
				}
				else
				if(fontSize<40&&fontSize>29){
					newx += (float)(fontSize*0.05);
					newy += (float)(fontSize*0.9);
					paint.setTextSize(fontSize);
				}
				else{
					newx += (float)(fontSize*0.03);
					newy += (float)(fontSize*0.75);
					paint.setTextSize(fontSize);
				}
		}
		else{
			// With bFontSize both coordinates move by 0.6 of the size, 12 at size 20.
			newx += (float)(fontSize*0.6);
			newy += (float)(fontSize*0.6);
			paint.setTextSize(fontSize);
		}
		s_MemCanvas.drawText(szText, newx, newy, paint);
	}
	public void finishdxf() {
		if (m_pCurrDoc != null && m_pCurrDoc.getCurrentPage().Currentobj == null) {
			return;
		}
	}
	
	/**
	 * Copies the current object's paint and applies the toolbar settings from DocUtil. With isnew
	 * the object only has to exist; otherwise it must also be selected, and the view is redrawn
	 * afterwards.
	 */
	public void changePaint(boolean isnew)
	{
		if(isnew){
			if(m_pCurrDoc.getCurrentPage().Currentobj == null )
				return;
		}
		else
		{
			if(m_pCurrDoc.getCurrentPage().Currentobj == null || !m_pCurrDoc.getCurrentPage().Currentobj.getSelect())
				return;
		}
        Paint paint = new Paint(m_pCurrDoc.getCurrentPage().Currentobj.getPaint());
        if(m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_ITEXT){
        	paint.setTextSize(DocUtil.Text_Size);
    		paint.setTypeface(DocUtil.Text_Typeface);
    		paint.setColor(DocUtil.Text_Color);
    		// Text_Shape packs flags in decimal digits: units 1 means italic skew, tens 1 means
    		// fake bold, so 11 gives both and 10 bold only. Text_Effect uses the same digits for
    		// underline and strike-through.
    		int textShape = DocUtil.Text_Shape;
    		if(textShape%10 == 1)
    			paint.setTextSkewX(-0.5f);
    		else
    			paint.setTextSkewX(0f);
    		
    		if(textShape%100/10 == 1)
    			paint.setFakeBoldText(true);
    		else
    			paint.setFakeBoldText(false);
    		
    		if(DocUtil.Text_Effect%10 == 1)
    			paint.setUnderlineText(true);
    		else
    			paint.setUnderlineText(false);
    		
    		if(DocUtil.Text_Effect%100/10 == 1)
    			paint.setStrikeThruText(true);
    		else
    			paint.setStrikeThruText(false);
        	}else
    	{
        		// The dash effect is set only for non-solid lines; otherwise the copied paint
        		// keeps the object's own path effect.
        		paint.setStrokeWidth(DocUtil.PaintSize);
        		if(!DocUtil.issolid)
        			paint.setPathEffect(DocUtil.effects);
        		paint.setTextSize(DocUtil.Text_Size);
        		paint.setColor(DocUtil.PaintColor);
        
    	}
        m_pCurrDoc.getCurrentPage().Currentobj.SetPaint(paint);
        // For brushes the foreground view gets the same paint so the live stroke matches the
        // stored one.
        if(m_pDocForegroundView!=null && m_pCurrDoc.getCurrentPage().Currentobj.m_wPenObjType == PenObj.POBJ_BRUSH) {
        	m_pDocForegroundView.updatePaint(paint);
        }
        if(!isnew)
        	invalidate();
	}
  /**
   * Same normalization as correctionRect, used for the selection rectangle.
   */
  private void correctRect(RectF rect) {

		float buff;
		if (rect.left > rect.right) {
			buff = rect.left;
			rect.left = rect.right;
			rect.right = buff;
		}
		if (rect.top > rect.bottom) {
			buff = rect.top;
			rect.top = rect.bottom;
			rect.bottom = buff;
		}
	}
  /**
   * Empties the current page's annotation and selection lists and paints its canvas white; only
   * local page state is touched here.
   */
  public void clearCanvas(){
	  	m_pCurrDoc.getCurrentPage().mAnnotationList.clear();
	  	m_pCurrDoc.getCurrentPage().SelectedList.clear();
	  	m_pCurrDoc.getCurrentPage().mCanvas.drawColor(Color.WHITE);
  		m_pCurrDoc.getCurrentPage().isDrawCur = false;
  		m_pCurrDoc.getCurrentPage().Currentobj = null;
  		invalidate();
  }
  /**
   * Starts an object or selection at the down point. Modes above 1010 are selection states: 1011
   * starts a zero-size box, 1012 keeps the selection for dragging. Other modes create the matching
   * pen object, give it the toolbar paint and append it to the page's annotations.
   */
  public void drawNewObj(float x,float y,int mode){
	    if (mode > 1010) {
			if (mode == 1011) {
				m_SelectRect.left = x;
				m_SelectRect.top = y;
				m_SelectRect.right = x;
				m_SelectRect.bottom = y;
				m_delBtn.setbPressed(false);
			} else if (mode == 1012) {

				// 选择框中进行移动
				if(m_delBtn.isInRegion(x,y))
				{
					// A down on the delete button leaves the selection alone so drawSelecedtList
					// can handle the press.
					return;
				}
				RectF drawrect = new RectF(m_SelectRect);

				correctRect(drawrect);

				// A down outside the box deselects everything and restarts as 1011; drawPath reads
				// DocUtil.m_wPenObjType after this call, so the same down goes on to selectobj.
				if(!drawrect.contains(x, y))
				{
					for(int i=0;i<m_pCurrDoc.getCurrentPage().SelectedList.size();i++)
					{
						PenObj pen = m_pCurrDoc.getCurrentPage().SelectedList.get(i);	
						pen.setSelect(false);
					}
					m_pCurrDoc.getCurrentPage().SelectedList.clear();				
					mode = 1011;
					DocUtil.m_wPenObjType = mode;
					m_SelectRect.left = x;
					m_SelectRect.top = y;
					m_SelectRect.right = x;
					m_SelectRect.bottom = y;
	                invalidate();
				}			
			}
			return ;
		}
		if (m_pCurrDoc.getCurrentPage().Currentobj != null)
			m_pCurrDoc.getCurrentPage().Currentobj.setSelect(false);
		m_pCurrDoc.getCurrentPage().isDrawCur = true;	
		switch (mode) {
		case PenObj.POBJ_BRUSH:
        	m_pCurrDoc.getCurrentPage().Currentobj=new BrushObject();
        	changePaint(true);
        	m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
        	break;
		case PenObj.POBJ_CIRCLE:
			m_pCurrDoc.getCurrentPage().Currentobj = new CircleObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_CROSS:
				m_pCurrDoc.getCurrentPage().Currentobj = new CrossObject();
				changePaint(true);
				m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;	
		case PenObj.POBJ_LINE:
			    m_pCurrDoc.getCurrentPage().Currentobj = new LineObject();
				changePaint(true);
				m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
			break;
		case PenObj.POBJ_RECT:
			    m_pCurrDoc.getCurrentPage().Currentobj = new RectObject();
				changePaint(true);
				m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
				invalidate();
			break;
		case PenObj.POBJ_ARROW:
		    m_pCurrDoc.getCurrentPage().Currentobj = new ArrowObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
		break;
		case PenObj.POBJ_TICK:
		    m_pCurrDoc.getCurrentPage().Currentobj = new TickObject();
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
		break;
		case PenObj.POBJ_DXF_RECT:
		    // DXF rectangles keep their own paint; changePaint is not called.
		    m_pCurrDoc.getCurrentPage().Currentobj = new DxfRectObject(DocUtil.PathName);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
		break;
		case PenObj.POBJ_IMAGE:
			m_pCurrDoc.getCurrentPage().Currentobj = new ImgObj();
			// The image object gets the down point now, and the state becomes Mode_value +
			// POBJ_IMAGE, which drawPath uses to dispatch the rest of the gesture.
			m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x, y, MotionEvent.ACTION_DOWN);
			DocUtil.m_wPenObjType = PenObj.Mode_value + PenObj.POBJ_IMAGE;
			changePaint(true);
			m_pCurrDoc.getCurrentPage().mAnnotationList.add(m_pCurrDoc.getCurrentPage().Currentobj);
		break;
		default:
			break;
		}
		invalidate();
  }
 
  /**
   * ACTION_UP ends the live-drawing flag isDrawCur.
   */
  public void showobj(float x,float y,int mode){
	  m_pCurrDoc.getCurrentPage().Currentobj.drawPreobj(x, y, mode);
	  if(mode == MotionEvent.ACTION_UP) {
		  m_pCurrDoc.getCurrentPage().isDrawCur = false;
	  }
	  invalidate();
  }
  /**
   * Down clears the selected list, moves stretch the box's far corner, and up hit-tests every
   * annotation against the ordered box. Any hit sets state 1012 and adds the object to
   * SelectedList; with no hits clearSelectObj runs. In pick-up mode every annotation is then sent
   * with modifyPenObj.
   */
  public void selectobj(float x,float y,int action){
      if(action==MotionEvent.ACTION_DOWN){
    	m_pCurrDoc.getCurrentPage().SelectedList.clear();
      }

 
      if(action==MotionEvent.ACTION_MOVE)
      		{
    	  		m_SelectRect.right = x;
    	  		m_SelectRect.bottom = y;
    	  		invalidate();
      		}
      if(action==MotionEvent.ACTION_UP)
      {
    	m_SelectRect.right = x;
    	m_SelectRect.bottom = y;
    	RectF rect = new RectF(m_SelectRect);
    	
    	correctRect(rect);
    	for (int i = 0; i < m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++) {
    		PenObj pen = m_pCurrDoc.getCurrentPage().mAnnotationList.get(i);	
    		if(pen != null)
    		{
    			// Each object is deselected first so earlier selections do not remain.
    			pen.setSelect(false);
        		if (pen.isInRegion(rect, false)) {
        			pen.setSelect(true);
        			DocUtil.m_wPenObjType = 1012;
        			m_pCurrDoc.getCurrentPage().SelectedList.add(pen);
        			DocUtil.m_wPenObjType = 1012;
        		}
    		}
    	}
    	
    	
    	if(DocUtil.m_wPenObjType != 1012){
    		clearSelectObj();
      	}
    	if(m_nWorkMode==WorkMode_PickUp) {
    		for(int i=0; i<m_pCurrDoc.getCurrentPage().mAnnotationList.size(); i++) {
    			m_pCurrDoc.modifyPenObj(getCurPageNow(), 
    					m_pCurrDoc.getCurrentPage().mAnnotationList.get(i), true);
    		}
    	}
    	invalidate();
      }
  }
  /**
   * For edit states 1101 to 1111 the current object handles the point; when it declines, the
   * gesture falls back to a new selection box starting here.
   */
  public void drawselectobj(float x,float y,int action){
      if(!m_pCurrDoc.getCurrentPage().Currentobj.drawSelectobj(x, y, action))
      {	
    	  m_pCurrDoc.getCurrentPage().isDrawCur = false;
    	  DocUtil.m_wPenObjType = 1011;
    	  drawNewObj(x,y,DocUtil.m_wPenObjType);
    	  selectobj(x, y, action);
      }
  invalidate();
  }
   /**
    * Drags the selection by the distance from the previous touch. Example: previous point
    * (100,100) and this one (112,95) move each object and the box by (12,-5). A down only records
    * whether the delete button was hit, and an up inside the button after such a down deletes
    * every selected object.
    */
   public void drawSelecedtList(float x,float y,int action)
  {
	  if(action==MotionEvent.ACTION_DOWN){
		  m_delBtn.setbPressed(x,y);
		  return;
	  	}
	  	else if(action==MotionEvent.ACTION_UP&&m_delBtn.isPressed()&&m_delBtn.isInRegion(x,y))
	  	{
	  		ArrayList<WGuid> delPenObjIDList = new ArrayList<WGuid>();
	  		for (int i=0; i<m_pCurrPageObj.SelectedList.size(); i++)
			{
	  			delPenObjIDList.add(m_pCurrPageObj.SelectedList.get(i).m_PenObjID);
			}

			if (delPenObjIDList.size() > 0)
			{
				m_pCurrDoc.deletePenObjs(m_pCurrDoc.m_iCurrPage, delPenObjIDList, true, false);
			}	  		
	  		DocUtil.m_wPenObjType = 1011;
	  		m_SelectRect.setEmpty();
	  		invalidate();
	  		return;
	  	}
	  	 // An up outside the button releases it and still applies the final drag step.
	  	 if(action==MotionEvent.ACTION_UP)
	  	 {
	  		 m_delBtn.setbPressed(false);
	  	}
		
		// 选择框中进行移动
			for (int i=0; i<m_pCurrDoc.getCurrentPage().SelectedList.size(); i++)
			{
				PenObj pClear = m_pCurrDoc.getCurrentPage().SelectedList.get(i);
				pClear.dragObject(x-m_pLastPoint.x, y-m_pLastPoint.y);
				// Changes are sent only on up, so each object is sent once per drag.
				if(action==MotionEvent.ACTION_UP) {
					m_pCurrDoc.modifyPenObj(getCurPageNow(), 
							m_pCurrDoc.getCurrentPage().SelectedList.get(i), true);
				}
			}
			
	  		m_SelectRect.offset(x-m_pLastPoint.x, y-m_pLastPoint.y);
	  		
            invalidate();

        
  }
  
 
	/**
	 * A down first creates the object or selection state, then every event is dispatched by
	 * DocUtil.m_wPenObjType. The POBJ_ITEXT and POBJ_IMAGE states do nothing here. Any exception
	 * from a handler ends processing of that event without being reported.
	 */
	private void drawPath(float x,float y,int mode){
	try
	{
	  if (mode==MotionEvent.ACTION_DOWN) {
		  drawNewObj(x,y,DocUtil.m_wPenObjType);
	  }
	  switch (DocUtil.m_wPenObjType) {
	  case PenObj.POBJ_BRUSH:
	  case PenObj.POBJ_CIRCLE:
	  case PenObj.POBJ_CROSS:
	  case PenObj.POBJ_LINE:
	  case PenObj.POBJ_RECT:
	  case PenObj.POBJ_ARROW:
	  case PenObj.POBJ_TICK:
	   		showobj(x,y,mode);
	     	break;
	  case PenObj.POBJ_ITEXT:
			break;
      
	  case PenObj.POBJ_DXF_RECT:
		  showobj(x,y,mode);
		  	break;
      
	  case PenObj.POBJ_IMAGE:
		  break;
	  case 1011: // selection box
		  selectobj(x,y,mode);
	      break;
	  case 1012: // drag the selected objects
		  drawSelecedtList(x,y,mode);
		  break;
	  case 1101:
	  case 1102:
	  case 1103:
	  case 1104:
	  case 1105:
	  case 1106:
	  case 1107:
	  case 1109:
	  case 1110:
	  case 1111:
		  drawselectobj(x,y,mode);
	      break;
	  		
	  default:
	  	break;
	  }
	}catch(Exception e)
	{
	}
}
	/**
	 * Replaces the current page's background selector with one for the given index.
	 */
	public void setBackground(int index){
		m_pCurrDoc.getCurrentPage().bgselect = new backgroud(index);
	}

	public static Bitmap getCurPageImgOnlyOne() {
		return m_pCurrPageImgOnlyOne;
	}
	
	/**
	 * When navigation is off, the document leaves the prompted set, so the prompt appears again
	 * once navigation is allowed.
	 */
	public boolean canAttendeeNavigate() {
		if(m_pCurrDoc==null)
			return false;
		if(m_pCurrDoc.m_bAttendeeNavigate==false)
			m_PromptedFreeNavigateDocIDSet.remove(m_pCurrDoc.getNetClassID().toString());
		return m_pCurrDoc.m_bAttendeeNavigate;
	}
	
	public void setAttendeeNavigatePrompted() {
		if(m_pCurrDoc==null)
			return;
		m_PromptedFreeNavigateDocIDSet.add(m_pCurrDoc.getNetClassID().toString());
	}
	
	/**
	 * True until setAttendeeNavigatePrompted has recorded the current document.
	 */
	public boolean getAttendeeNavigateNeedPrompt() {
		if(m_pCurrDoc==null)
			return false;
		return m_PromptedFreeNavigateDocIDSet.contains(m_pCurrDoc.getNetClassID().toString())==false;
	}
	/**
	 * A document counts as loading while its page image is missing and the page has not failed;
	 * non-document objects report false.
	 */
	public boolean isLoading() {
		if(m_pCurrDoc!=null && m_pCurrDoc.isDoc()) {
			if(isCurrentPageFailed())
				return false;
			return m_pCurrPageImgOnlyOne==null ? true : false;
		}
		else
			return false;
	}
	/**
	 * A missing page reports true here.
	 */
	public boolean isCurrentPageExists() {
		if(m_pCurrDoc==null)
			return false;
		WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
		if(pCurrPage==null) {
			return true;
		}
		return pCurrPage.isImageExists(m_pCurrDoc, 
				iMeetingApp.getInstance().isUndReaderMode());
	}
	/**
	 * A document with no current page counts as failed; non-document objects report false.
	 */
	public boolean isCurrentPageFailed() {
		if(m_pCurrDoc!=null && m_pCurrDoc.isDoc()) {
			WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
			if(pCurrPage==null) {
				return true;
			}
			return pCurrPage.isImageFailed(m_pCurrDoc, 
					iMeetingApp.getInstance().isUndReaderMode());
		}
		else
			return false;
	}
	
	public boolean canDoTouchAction() {
		return m_pCurrDoc!=null && m_pCurrDoc.getCurrentPage()!=null;
	}
	/**
	 * Extra checks used before brush and clean drawing: the page image must exist and must not
	 * have failed.
	 */
	public boolean canDoTouchAction2() {
		return m_pCurrDoc!=null && m_pCurrDoc.getCurrentPage()!=null && !isCurrentPageFailed() && isCurrentPageExists();
	}
	/**
	 * Sets the document without setActiveView's reset, binding or notifications.
	 */
	public void setFakeView(RemoteDocument pObjUserObj) {
		m_pCurrDoc = pObjUserObj;
	}
	
	/**
	 * Switching documents resets pan and zoom, clears the selection and flags the running gesture
	 * as abnormal so its remaining events are ignored. For documents the page image is reloaded
	 * when the page changed or no image is held; other objects keep no page image. m_PPTView must
	 * be set, since its visibility follows isUseWebView.
	 */
	@Override
	public void setActiveView(RemoteDocument pObjUserObj) {
		if(m_pCurrDoc==pObjUserObj)
			return;
		if(pObjUserObj!=null) {
			pObjUserObj.recycle();
		}
		m_pCurrDoc = pObjUserObj;
		if(m_pCurrDoc!=null) {
			m_MoveCtrol.init();
			clearSelectObj();
			m_bAbnormalTouch = true;
			m_pCurrDoc.setView(this);
			if(isUseWebView()) {
				m_PPTView.setVisibility(View.VISIBLE);
			}
			else {
				m_PPTView.setVisibility(View.INVISIBLE);
			}
			if (m_pCurrDoc.isDoc()) {
				if (m_pCurrDoc.getCurrentPage() != m_pCurrPageObj
						|| m_pCurrPageImgOnlyOne == null) {
					m_pCurrPageObj = m_pCurrDoc.getCurrentPage();
					if (m_pCurrPageImgOnlyOne != null)
						m_pCurrPageImgOnlyOne.recycle();
					if (m_pCurrPageObj == null) {
					} else {
						m_pCurrPageImgOnlyOne = m_pCurrPageObj
								.getPageBKImage(m_pCurrDoc);
					}
					
				}
			} else {
				m_pCurrPageObj = m_pCurrDoc.getCurrentPage();
				m_pCurrPageImgOnlyOne = null;
			}
		}
		else
		{
			m_PPTView.setVisibility(View.INVISIBLE);
		}
			
		if(m_pCurrDoc != null) {
			// Afterwards the document is raised in DocComm, observers get onDocSyncPageInfo with
			// the document, and SyncMgr broadcasts message 301.
			DocComm.getInstance().docPageToTop2(m_pCurrDoc.getNetClassID().toString());
		}
		VPObservable.VPEvent event = new VPObservable.VPEvent();
		event.strEventName = "onDocSyncPageInfo";
		event.objUserObj = m_pCurrDoc;
		DocManger.getInstance().notifyVPObservable(event);
 		SyncMgr.getInstance().broadMessage(301, 0, 0L, null);
	}
	
	
	@Override
	public boolean isActiveView(RemoteDocument pBaseDoc) {
		return m_pCurrDoc==pBaseDoc;
	}
	
	@Override
	public boolean onAddPage(RemoteDocument pObjUserObj) { 
		return false;
	}
	/**
	 * Returns false when the page does not exist. A page change drops the selection, and with
	 * bSync the document is synced from the network first. Observers get the page number,
	 * background file ID and sync flag, and zoom is reset to the fit scale.
	 */
	@Override
	public boolean onViewPage(RemoteDocument pObjUserObj,int iPage, boolean bSync, boolean bSendMsgToStage, int lastPageNo, boolean ForceChange) {
		WPageObj pPageObj = pObjUserObj.getPage(iPage);
		if(pPageObj==null)
			return false;
		DocComm.getInstance().docPageToTop(pPageObj.wBackImg.m_wgFileID.toString());
		if(lastPageNo != iPage) {
			clearSelectObj();
		}
		if(bSync) {
			if(!pObjUserObj.isSyncWithNet()) {
				pObjUserObj.syncFromNet();
			}
			
			MeetingMgr.getInstance().syncDataViewFromNet(pObjUserObj);
		}
		
 		VPObservable.VPEvent event = new VPObservable.VPEvent();
 		event.strEventName = "onDocSyncPageInfo";
 		event.objUserObj = pObjUserObj;
 		event.nValue1 = iPage;
 		event.strValue1 = pPageObj.wBackImg.m_wgFileID.toString();
 		event.bValue1 = bSync;
 		DocManger.getInstance().notifyVPObservable(event);
 		
 		invalidateWithResetScale();
 		return true;
	}

	/**
	 * Deselects and sends each selected object, then empties the selection box. SelectedList keeps
	 * its entries; selectobj clears it on the next down.
	 */
	private void clearSelectObj() {
		if(m_pCurrDoc != null && m_pCurrDoc.getCurrentPage() != null)
		{
			for (int i=0; i<m_pCurrDoc.getCurrentPage().SelectedList.size(); i++)
			{
				PenObj pClear = m_pCurrDoc.getCurrentPage().SelectedList.get(i);
				if(pClear != null)
				{
					pClear.setSelect(false);
					m_pCurrDoc.modifyPenObj(getCurPageNow(), pClear, true);
				}
			}
			
			m_SelectRect.setEmpty();
			invalidate();
		}
		  
	}
	@Override
	public INetObjClient getNetObjService() {
		return DocManger.getInstance().getNetObjClient();
	}
	@Override
	public void onModifyShowRatio(RemoteDocument pBaseDoc) {
		if(m_pCurrDoc==null)
			return;
	}
	
	/**
	 * Whiteboards redraw for any page status; documents redraw only when the notified page exists
	 * and is current.
	 */
	@Override
	public void onPageStatus(RemoteDocument pBaseDoc, int page) {
		if(m_pCurrDoc==pBaseDoc) {
			if(pBaseDoc.m_bWhiteBoard!=0) {
				invalidate();
			}
			else {
				WPageObj pNotifyPage = pBaseDoc.getPage(page);
				if(pNotifyPage!=null && pBaseDoc.getCurPageNow()==page) {
					invalidate();
				}
			}
		}
	}
	
	@Override
	public void onModifyAttendeeNavigate(RemoteDocument pObjUserObj) {
		if(pObjUserObj==m_pCurrDoc) {
			m_pIMainActivity.getDocViewController().checkDocPageNavigate();
		}
	}
	public RemoteDocument getCurDoc() {
		return m_pCurrDoc;
	}
	
	/**
	 * Draws the page background onto the document's page canvas, cross-fading when the page or
	 * animation step changes. The outgoing image moves to the fade-out slot, and a 500 ms animator
	 * raises m_nAlphaFadeInOut from 0 to 255, since getAlphaFadeInOut supplies the start value.
	 * While it runs the old image lies underneath and the new one is drawn in an alpha layer;
	 * halfway the new page shows at about half opacity.
	 */
	@Override
	public void onDrawPage(RemoteDocument pObjUserObj,Canvas canvas) {
		if(m_pCurrDoc!=pObjUserObj) {
			if(pObjUserObj != null) {
				pObjUserObj.recycle();
			}
		}
		m_pCurrDoc = pObjUserObj;
		if (m_pCurrDoc.isDoc()
				&& (m_pCurrDoc.getCurrentPage()!=m_pCurrPageObj
				|| m_pCurrDoc.getCurrentPageAnim()!=m_pCurrPageAnimObj
				|| (m_pCurrDoc.getCurrentPageAnim()!=null && m_pCurrDoc.getCurrentPageAnim().m_nCurrAnim!=m_nCurrPageAnim)
				|| m_pCurrPageImgOnlyOne==null
				)) {
			m_pCurrPageObj = m_pCurrDoc.getCurrentPage();
			m_pCurrPageAnimObj = m_pCurrDoc.getCurrentPageAnim();
			if(m_pCurrDoc.getCurrentPageAnim()!=null)
				m_nCurrPageAnim = m_pCurrDoc.getCurrentPageAnim().m_nCurrAnim;
			if(m_pCurrPageImgOnlyOne!=null) {
				if(m_pCurrPageImgFadeOut!=null)
					m_pCurrPageImgFadeOut.recycle();
				m_pCurrPageImgFadeOut = m_pCurrPageImgOnlyOne;
				m_pCurrPageImgOnlyOne= null;
			}
			m_pCurrPageImgOnlyOne = m_pCurrPageObj.getPageBKImage(m_pCurrDoc);
			if(m_pAlphaAnimator!=null) {
				m_pAlphaAnimator.end();
				m_pAlphaAnimator = null;
			}
			// Web-view documents get no fade animation.
			if(!isUseWebView()) {
				m_pAlphaAnimator = ObjectAnimator.ofInt(this, "AlphaFadeInOut", 255);
		    	m_pAlphaAnimator.setDuration(500);
		    	m_pAlphaAnimator.start();
			}
		}
		if(m_pCurrPageImgFadeOut!=null) {
			if(m_nAlphaFadeInOut!=255)
				canvas.drawBitmap(m_pCurrPageImgFadeOut, 0, 0, m_Paint);
		}
		else {
			// With nothing fading out, the new image is drawn fully opaque.
			m_nAlphaFadeInOut = 255;
		}
		if(m_pCurrPageImgOnlyOne!=null) {
			// Before Lollipop the layer flag argument is passed explicitly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		    	canvas.saveLayerAlpha(0, 0, m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(), m_nAlphaFadeInOut);  
		    }
		    else {
		    	canvas.saveLayerAlpha(0, 0, m_pCurrPageImgOnlyOne.getWidth(), m_pCurrPageImgOnlyOne.getHeight(), m_nAlphaFadeInOut, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);  
		    }
			canvas.drawBitmap(m_pCurrPageImgOnlyOne, 0, 0, m_Paint);
			canvas.restore();
		}
		if(s_pDocViewController!=null)
			s_pDocViewController.checkDocView();
	}
	/**
	 * New offset = base offset at down + finger travel. Example: base -100, down at x 500 and
	 * finger now at 450 give -150 before clamping.
	 */
	private void touchMoveCalculate(float x,float y){
		touchMove(m_MoveCtrol.m_startx+x-m_MoveCtrol.m_movex, m_MoveCtrol.m_starty+y-m_MoveCtrol.m_movey);
	}
	
	/**
	 * Same, but measured from the current offset instead of the base taken at down.
	 */
	private void touchMoveCalculate2(float x,float y){
		touchMove(m_MoveCtrol.m_endx+x-m_MoveCtrol.m_movex, m_MoveCtrol.m_endy+y-m_MoveCtrol.m_movey);
	}
	
	/**
	 * Moves by a 9.9th of the vertical scroll range toward the top, then clamps. Example: a range
	 * of 990 scrolls 100 pixels.
	 */
	public void doScrollUp() {
		float diffMoveY = getrangey()/9.9f;
		touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy + diffMoveY);
		invalidate();
	}
	public void doScrollDown() {
		float diffMoveY = getrangey()/9.9f;
		touchMove(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy - diffMoveY);
		invalidate();
	}
	/**
	 * Clamps the pan offset into [-range, 0] per axis, where range is scaled page size minus view
	 * size. Example with range 500: -600 becomes -500, 20 becomes 0, -250 stays. A page smaller
	 * than the view has range 0 and stays at offset 0, centered by m_pOffsetPoint instead.
	 */
	public void touchMove(float newdx,float newdy) {
		float rangex = getrangex();
		float rangey = getrangey();

		if (rangex<0) rangex = 0;
		if (rangey<0) rangey = 0;
		
		if(m_pCurrDoc==null)
			return;
		if (newdx < 0.0 && newdx  > -rangex)
			m_MoveCtrol.m_endx = newdx;
		else if (newdx > 0.0 || newdx  == 0)
			m_MoveCtrol.m_endx = 0.0f;
		else
			m_MoveCtrol.m_endx = -rangex;
		
		if (newdy < 0.0 && newdy  > -rangey)
			m_MoveCtrol.m_endy = newdy;
		else if (newdy  > 0.0 || newdy == 0.0)
			m_MoveCtrol.m_endy = 0.0f;
		else
			m_MoveCtrol.m_endy = -rangey;
	}
	
	/**
	 * Negative when the scaled page is narrower than the view; touchMove raises it to 0.
	 */
	private float getrangex()
	{
        if (m_pCurrPageImgOnlyOne == null) {
            return m_MoveCtrol.getPageFitScale() * WhiteBoardWidth-getWidth();
        }
        return m_pCurrPageImgOnlyOne.getWidth()*m_MoveCtrol.getPageFitScale() - getWidth();
	}
	
	private float getrangey()
	{
        if (m_pCurrPageImgOnlyOne == null) {
        	return m_MoveCtrol.getPageFitScale() * WhiteBoardHeight-getHeight();
        }
        return m_pCurrPageImgOnlyOne.getHeight()*m_MoveCtrol.getPageFitScale() - getHeight();
	}
	
	
	
	/**
	 * cx and cy are scaled by 100/dwScale and by the fit scale, and the y value is negated.
	 * Example: cy 200, dwScale 100 and scale 1.5 give a y offset of -300 before clamping. The
	 * division is in float, so a dwScale of 0 yields an infinity or NaN instead of an exception,
	 * and touchMove pins that to an edge.
	 */
	public void netSetPos(float cx, float cy, int dwScale) {
		
		if(m_pCurrDoc==null)
			return;
		touchMove(cx*100/dwScale*m_MoveCtrol.getPageFitScale(), -(cy*100/dwScale)*m_MoveCtrol.getPageFitScale());
		invalidate();
	}
	/**
	 * setWorkMode toggles back to move when given the current mode, so it is called only on a real
	 * change. updateBasMode also records the result as the chosen tool.
	 */
	public void setDifWorkMode(int workmode, boolean updateBasMode) {
		if(m_nWorkMode != workmode) {
			setWorkMode(workmode);
		}
		if(updateBasMode)
			m_nPureWorkMode = m_nWorkMode;
	}
	
	public void setDifWorkMode(int workmode) {
		setDifWorkMode(workmode, true);
	}
	
	/**
	 * Applies a remote position only when it targets the document shown.
	 */
	public void setViewPosByDocID(String docID, int cx, int cy, int scale) {
		if(m_pCurrDoc==null)
			return;
		if(m_pCurrDoc.getNetClassID().toString().equals(docID))
			netSetPos(cx, cy, scale);
	}
	
	public void setColor(int color)
	{
	}

	/**
	 * Pan and zoom state. m_endx and m_endy are the live translation in screen pixels, kept in
	 * [-range, 0] by touchMove. m_startx and m_starty are the translation when the gesture began,
	 * and m_movex, m_movey the anchor touch. m_currentScale is the committed zoom, with 0 meaning
	 * not yet computed; during a pinch the live zoom is it times the ratio of finger distances.
	 */
	public class MoveControl{
	    final float m_Scale = 2000.0f;
	    final float m_ciel		= 200.0f;
	    float                  m_startx		= 0.0f;
	    float                  m_starty		= 0.0f;
	    float                  m_movex		= 0.0f;
	    float                  m_movey		= 0.0f;
	    public float         	m_endx		= 0.0f;
	    public float         	m_endy		= 0.0f;
	    public float           m_pivotx		= 0.0f;
	    public float		   m_pivoty		= 0.0f;
	    float  				   m_Canvas_With 	= 0.0f;
	    float  				   m_Canvas_Heigh 	= 0.0f;
	    float 				   m_TouchPoint_1_x = 0.0f;
	    float 				   m_TouchPoint_1_y = 0.0f;
	    float 				   m_TouchPoint_2_x = 0.0f;
	    float 				   m_TouchPoint_2_y = 0.0f;
	    float				   m_startLenth     = 0.0f;
	    float				   m_CurLenth		= 0.0f;
	    float				   m_currentScale	= 0.0f;
	    float				   m_scale_pos		= 600.0f;
	    boolean				   m_isPinching		= false;
	    boolean				   m_isTwoPoint		= false;
	    boolean				   m_isTwoPoint_ToOnePoint = false;
	    boolean				   m_isChangeShowRatio = false;
	    /**
	     * Zeroing m_currentScale makes the next getPageFitScale recompute the page fit scale.
	     */
	    public void init() {
	    	m_startx = 0;
	    	m_starty = 0;
	    	m_movex = 0;
	    	m_movey = 0;
	    	m_endx = 0;
	    	m_endy = 0;
	    	m_TouchPoint_1_x = 0;
	    	m_TouchPoint_1_y = 0;
	    	m_TouchPoint_2_x = 0;
	    	m_TouchPoint_2_y = 0;
	    	m_isTwoPoint = false;
		    m_isTwoPoint_ToOnePoint = false;
	    	m_scale_pos		= 600.0f;
	    	m_currentScale	= 0.0f;
	    	m_isPinching = false;
	    }

	    public boolean setScale(int scale)
	    {
	    	return false;
	    }
	    
	    /**
	     * Records both fingers and their distance; m_isPinching makes getPageFitScale follow the
	     * distance ratio from now on.
	     */
	    public void twoPointTouchDown(MotionEvent event) {
	    	if(event.getPointerCount() != 2)
	    		return;
	        m_isTwoPoint = false;
	        m_isPinching = true;
	        m_TouchPoint_1_x = event.getX(0);
	        m_TouchPoint_1_y = event.getY(0);
	        m_TouchPoint_2_x = event.getX(1);
	        m_TouchPoint_2_y = event.getY(1);
	        m_pivotx = (m_TouchPoint_1_x + m_TouchPoint_2_x)/2;
	        m_pivoty = (m_TouchPoint_1_y + m_TouchPoint_2_y)/2;
	        m_startLenth = (float) Math.sqrt((m_TouchPoint_1_x - m_TouchPoint_2_x)
	        		*(m_TouchPoint_1_x - m_TouchPoint_2_x) 
	        		+ (m_TouchPoint_1_y - m_TouchPoint_2_y)*(m_TouchPoint_1_y - m_TouchPoint_2_y));
	        m_CurLenth=m_startLenth;
	    }
	    /**
	     * 缩放
	     */
	    public void twoPointTouchMove(MotionEvent event) {
	    	// Keeps the page point that was under the anchor beneath the current midpoint at the
	    	// live zoom. getPageFitScale runs before the division, so m_currentScale is no longer
	    	// 0 there. Example: start offset -100, anchor 300 and committed zoom 1 mark page point
	    	// 400; at live zoom 2 with midpoint 320 the offset becomes 320 - 800 = -480.
	    	if(event.getPointerCount() != 2)
	    		return;
	        m_TouchPoint_1_x = event.getX(0);
	        m_TouchPoint_1_y = event.getY(0);
	        m_TouchPoint_2_x = event.getX(1);
	        m_TouchPoint_2_y = event.getY(1);
	        m_CurLenth = (float) Math.sqrt((m_TouchPoint_1_x - m_TouchPoint_2_x)
	        		*(m_TouchPoint_1_x - m_TouchPoint_2_x) + (m_TouchPoint_1_y - m_TouchPoint_2_y)*(m_TouchPoint_1_y - m_TouchPoint_2_y));
	        float factor = getPageFitScale();
	    	float pos_x = event.getX(0)/2+event.getX(1)/2;
			float pos_y = event.getY(0)/2+event.getY(1)/2;
			m_endx = pos_x - ((m_movex - m_startx) / m_currentScale) * factor;
			m_endy = pos_y - ((m_movey - m_starty) / m_currentScale) * factor;
	    }
	    /**
	     * The live zoom is committed while m_isPinching is still true; clearing the flag first
	     * would commit the old zoom. The one-finger flag makes the remaining finger re-anchor.
	     */
	    public void twoPointTouchUp(MotionEvent event) {
	    	if(event.getPointerCount() != 2)
	    		return;
	    	
	    	twoPointTouchMove(event);
	    	m_isTwoPoint = true;
	    	m_isTwoPoint_ToOnePoint = true;
	    	m_currentScale = getPageFitScale();
	    	m_isPinching = false;
	    }
	    
	    /**
	     * Zoom used for drawing and touch conversion. It is computed lazily from the page fit when
	     * 0. During a pinch it is the committed zoom times current over start distance, capped by
	     * getMinDocScale, then raised to at least the page fit scale. Example: committed 1.0 and
	     * distances 200 to 300 give 1.5, cut to 1.2 if that is the cap.
	     */
	    public float getPageFitScale() {
	    	if(m_currentScale==0) {
	    		m_currentScale = getPageMinScale();
	    		return m_currentScale;
	    	}
	    	if(m_pCurrDoc==null) {
	    		return m_currentScale;
	    	}
	    	
	    	if(m_currentScale==0) {
	    		m_currentScale = getPageMinScale();
	    		return m_currentScale;
    		}
        	
        	float resultScale = m_currentScale;
        	if (m_isPinching) {
        		resultScale = m_currentScale / m_startLenth * m_CurLenth;
        		resultScale = Math.min(resultScale, getMinDocScale());
        	}
        	float pageMinScale = getPageMinScale();
            resultScale =  Math.max(resultScale, pageMinScale);
        	return resultScale;
        	
	    }
	    
	    /**
	     * Fit zoom for the current page, with a side effect: if the page changed or no image is
	     * held, the old image is recycled and the new page's image loaded. Width alone decides
	     * unless needFitView, which fits both sides. Example: a 1920 by 1080 view and a 1000 by
	     * 1400 image give 1.92 by width, or 0.771 when fitting both.
	     */
	    private float getPageMinScale() {
	    	if(m_pCurrDoc==null)
	    		return 1.0f;
	    	
	    	if(m_pCurrDoc.getCurrentPage()!=m_pCurrPageObj
	    			|| m_pCurrPageImgOnlyOne==null) {
	    		m_pCurrPageObj = m_pCurrDoc.getCurrentPage();
	    		if (m_pCurrPageImgOnlyOne != null) {
					m_pCurrPageImgOnlyOne.recycle();
				}
				if (m_pCurrPageObj == null) {
					m_pCurrPageImgOnlyOne = null;
					return 1.0f;
				}
				else {
					m_pCurrPageImgOnlyOne = null;
					if(m_pCurrDoc.isDoc()) {
						m_pCurrPageImgOnlyOne = m_pCurrPageObj
								.getPageBKImage(m_pCurrDoc);
					}
				}
	    		
	    	}
    		int viewWidth = getWidth();
			int viewHeight = getHeight();
			int bgWidht = WhiteBoardWidth;
			int bgHeight = WhiteBoardHeight;
        	if(m_pCurrPageImgOnlyOne!=null) {
        		bgWidht = m_pCurrPageImgOnlyOne.getWidth();
        		bgHeight = m_pCurrPageImgOnlyOne.getHeight();
        	}
			
			float sacleWidth = (1.0f * viewWidth / bgWidht);
			float sacleHeight = (1.0f * viewHeight / bgHeight);
        	
			float minScale = (m_pCurrDoc.needFitView()?Math.min(sacleWidth, sacleHeight):sacleWidth);
			return Math.min(getMinDocScale(), minScale);
	    }
	    
	    /**
	     * Upper zoom bound: maxScaleValue, lowered so the scaled page image still fits inside the
	     * shared buffer. Example: buffer 2981 by 3609 and image 1000 by 1400 give min(2.981,
	     * 2.578) = 2.578. Whiteboards, a missing image or zero sizes use maxScaleValue alone.
	     */
	    private float getMinDocScale() {
	    	float minScale = maxScaleValue;
	    	if(m_pCurrDoc==null 
	    			|| m_pCurrDoc.m_bWhiteBoard!=0
	    			|| m_pCurrPageImgOnlyOne==null
	    			|| s_MemBitmap_Width==0 
	    			|| s_MemBitmap_Height==0
	    			|| m_pCurrPageImgOnlyOne.getWidth()==0 
	    			|| m_pCurrPageImgOnlyOne.getHeight()==0
	    			)
	    		return minScale;
	    	float fScaleX = s_MemBitmap_Width*1.0f/m_pCurrPageImgOnlyOne.getWidth();
			fScaleX = Math.min(fScaleX, s_MemBitmap_Height*1.0f/m_pCurrPageImgOnlyOne.getHeight());
			return Math.min(minScale,fScaleX);
	    }
	    
	    /**
	     * Re-clamps the offset because the scroll range depends on the zoom. When
	     * m_isChangeShowRatio is set it reports the zoom in percent, 1.5 becoming 150. It returns
	     * scale then translate, the same mapping that touch conversion inverts.
	     */
	    public Matrix getMatrix()
	    {
	    	float factor = getPageFitScale();
	    	touchMove(m_endx,m_endy);
	    	
        		if(m_pCurrDoc != null && m_isChangeShowRatio) {
        			m_isChangeShowRatio = false;
        			m_pCurrDoc.setShowRatioEx((int)(factor*100), PrivilegeMgr.getInstance().hasPrivilegeToSync());
        		}
	    	
        	Matrix m = new Matrix();
        	m.setScale(factor, factor);
        	m.postTranslate(m_endx, m_endy);
        	
        	return m;
        	
	    }
	};
	
	/**
	 * ObjectAnimator reads this as the starting value, so each fade runs from 0 to 255.
	 */
	public int getAlphaFadeInOut() {
		return 0;
	}
	/**
	 * m_bCanRunCheckDocView is cleared around invalidate(), which itself calls the controller's
	 * checkDocView, and set again afterwards.
	 */
	public void setAlphaFadeInOut(int v) {
		m_nAlphaFadeInOut = v;
		if(s_pDocViewController!=null)
			s_pDocViewController.m_bCanRunCheckDocView = false;
		invalidate();
		if(s_pDocViewController!=null)
			s_pDocViewController.m_bCanRunCheckDocView = true;
	}
	
	@Override
	public View getDrawWnd(RemoteDocument pObjUserObj) {
		return this;
	}
	
	@Override
	public View getView(RemoteDocument pObjUserObj) {
		return this;
	}
	
	public void updateDocOpenFileOpeningCount(int count) {
		if(s_pDocViewController!=null)
			s_pDocViewController.updateDocOpenFileOpeningCount(count);
		
	}
	/**
	 * Web view showing the slide for web-view documents; setActiveView sets its visibility and
	 * adjustPPTView its margins.
	 */
	public PPTView m_PPTView = null;
	public Point getOffsetPoint() {
		return this.m_pOffsetPoint;
	}
	public IMainActivity m_pIMainActivity;

	/**
	 * Reacts to changes for the local user or for user 0. Note permission comes from privilege
	 * value 128 and is withdrawn while getWRFPlayingUserID() is nonzero. Losing it clears the live
	 * stroke and selection. If a tool was active, the toolbar and mode go back to move, and the
	 * one-finger flag makes the next single-finger move re-anchor instead of jumping.
	 */
	public void onUserPrivilegeChange(int userID) {
		if(userID==MeetingMgr.myUserID() || userID==0) {
			m_pIMainActivity.getDocViewController().checkDocPageNavigate();
			
			m_Noteable = PrivilegeMgr.getInstance().hasTheChangeablePriv(MeetingMgr.myUserID(), 128);
			if(MeetingMgr.getInstance().getWRFPlayingUserID()!=0)
				m_Noteable = false;
			if(m_Noteable==false) {
				cleanForegroundView();
				m_SelectRect.setEmpty();
				invalidateByNoGotoStep();
			}
			if (m_pIMainActivity != null 
					&& m_pIMainActivity.getDocViewController()!=null) {
				m_pIMainActivity.getDocViewController().checkDocView();
				DocToolBar docToolBar = m_pIMainActivity.getDocViewController().getDocToolBar();
    			if(docToolBar!=null && m_Noteable==false) {
    				if(m_nWorkMode!=WorkMode_Move) {
    					m_MoveCtrol.m_isTwoPoint_ToOnePoint = true;
    					docToolBar.setDocBtnSel(WorkMode_Move);
    					setDifWorkMode(WorkMode_Move);
    				}
    			}
			}
		}
	}
	public void cleanForegroundView() {
		if (m_pDocForegroundView != null) {
			m_pDocForegroundView.m_points.clear();
			m_pDocForegroundView.invalidate();
		}
	}
	/**
	 * Reader mode only, and only when not zoomed past the fit scale. The axis with the larger
	 * velocity decides: above 500 pixels per second goes back, below -500 goes forward. Example:
	 * velocities (100, -800) use -800 and go forward.
	 */
	public boolean onOneFingerFling(MotionEvent e1, MotionEvent e2, float disX, float disY) {
		m_FingerNumber = 0;
		if(iMeetingApp.getInstance().isUndReaderMode()) {
			if(iMeetingApp.getInstance().isUndReaderMode()==false || m_MoveCtrol.getPageMinScale()==m_MoveCtrol.getPageFitScale()) {
				if(Math.abs(disX)<Math.abs(disY))
					disX = disY;
				
				if (disX > 500.0)
				{
					doPreAction();
					VPUndDataMgr.getInstance().updateProcessBar();
					
				}
				else if (disX < -500.0)
				{
					doNextAction();
					VPUndDataMgr.getInstance().updateProcessBar();
				}
			}
		}
		return false;
	}
	/**
	 * One finger goes to onOneFingerFling. With two or more, a mostly horizontal fling faster than
	 * 1000 pixels per second turns the page if page control is allowed.
	 */
	public boolean onVPFling(MotionEvent e1, MotionEvent e2, float disX, float disY) {
		if(m_FingerNumber<2)
			return onOneFingerFling(e1, e2, disX, disY);
		else
			m_FingerNumber = 0;
		
		if(Math.abs(disX)<=Math.abs(disY))
			return false;
		
		if(!DocManger.getInstance().canOptDocViewPage())
			return false;
	
		if (disX > 1000.0)
		{
			this.doPreAction();
		}
		else if (disX < -1000.0)
		{
			this.doNextAction();
		}
		return false;
	}
	
	/**
	 * Allowed with page control or in reader mode; canDoPreAction and canDoNextAction do not make
	 * the reader-mode exception.
	 */
	public void doPreAction()
	{
		if(m_pCurrDoc == null)
			return;
		if(!DocManger.getInstance().canOptDocViewPage() && !iMeetingApp.getInstance().isUndReaderMode())
			return;
		this.m_pCurrDoc.doPreAction();
	}
	
	public void doNextAction()
	{
		if(m_pCurrDoc == null)
			return;
		if(!DocManger.getInstance().canOptDocViewPage() && !iMeetingApp.getInstance().isUndReaderMode())
			return;
		this.m_pCurrDoc.doNextAction();
	}

	public boolean canDoPreAction()
	{	
		if(m_pCurrDoc == null)
			return false;
		
		if(!DocManger.getInstance().canOptDocViewPage())
			return false;
		
		return this.m_pCurrDoc.canDoPreAction();
	}
	
	public boolean canDoNextAction()
	{
		if(m_pCurrDoc == null)
			return false;
		
		if(!DocManger.getInstance().canOptDocViewPage())
			return false;
		
		return this.m_pCurrDoc.canDoNextAction();
	}
	
	public int getCurPageNow()
	{
		if(m_pCurrDoc == null)
			return 0;
		
		return this.m_pCurrDoc.getCurPageNow();
	}

	
    
	/**
	 * Selecting the current mode again toggles back to move and returns false. Any real change
	 * clears the selection, and mode 1 is treated as move. Leaving brush clears the live stroke,
	 * and clean or pick-up start in the selection-box state 1011.
	 */
	public boolean setWorkMode(int nWorkMode) {
    	if(nWorkMode==m_nWorkMode) {
    		m_nWorkMode = WorkMode_Move;
    		return false;
    	}
    	else {
    		clearSelectObj();
    		m_nWorkMode = nWorkMode;
    	}
        if(m_nWorkMode==1) {
        	m_nWorkMode = WorkMode_Move;
        }
        if (m_nWorkMode != WorkMode_Brush)
        {
            if(m_pDocForegroundView.m_points.size() != 0)
            {
            	  m_pDocForegroundView.m_points.clear();
            	  m_pDocForegroundView.invalidate();
            }
        } 
        if(m_nWorkMode==WorkMode_Clean) {
        	DocUtil.m_wPenObjType = 1011;
        }
        if(m_nWorkMode==WorkMode_PickUp) {
        	DocUtil.m_wPenObjType = 1011;
        }
        return true;
    }
	
	public int getWorkMode() {
		return m_nWorkMode;
	}
	
    public boolean isUseWebView() {
    	return m_pCurrDoc!=null && m_pCurrDoc.isUseWebView();
    }
	
	public static final int WorkMode_Move 	 = 0;
	public static final int WorkMode_Brush 	 = 2;
	public static final int WorkMode_Clean 	 = 3;	
	public static final int WorkMode_PickUp  = 4;
	/**
	 * invalidateByNoGotoStep clears this for one call, so panning and zooming redraw without
	 * sending the slide and animation step to the PPT view again.
	 */
	private boolean m_bGotoStepWhenInvalidate = true;
	/**
	 * Last document shown in the PPT view; a different ID tells gotoSlide it is a new document.
	 */
	private String m_strLastPPTViewDocID = "";
	public void setThumbnailMode(boolean b) {
		m_bThumbnailMode = b;
		
	}
	
	
	public void invalidateByNoGotoStep() {
		m_bGotoStepWhenInvalidate=false;
		this.invalidate();
		m_bGotoStepWhenInvalidate=true;
	}
	/**
	 * Every redraw first applies the MoveControl matrix to the shared canvas, which also clamps
	 * the offset, then syncs and positions the PPT view before scheduling onDraw.
	 */
	@Override
	public void invalidate() {
		if(s_MemCanvas!=null)
			s_MemCanvas.setMatrix(m_MoveCtrol.getMatrix());
		if(m_bGotoStepWhenInvalidate)
			gotoCurrStep();
		adjustPPTView();
		super.invalidate();
		if(s_pDocViewController!=null)
			s_pDocViewController.checkDocView();
	}
	
	/**
	 * Places the PPT view over the page: the image rectangle is mapped by the zoom and pan, and
	 * the margins are its distances to the view edges. A page smaller than the view on an axis is
	 * centered instead. Example: a view 1080 wide and a page 900 wide after zoom give margins of
	 * 90.
	 */
	private void adjustPPTView() {
		if(m_PPTView==null || m_PPTView.getVisibility()!=View.VISIBLE)
			return;
		float factor = m_MoveCtrol.getPageFitScale();
		if(m_pCurrPageImgOnlyOne==null)
			return;
		Matrix m = new Matrix();
		m.setScale(factor, factor);
		m.postTranslate(m_MoveCtrol.m_endx, m_MoveCtrol.m_endy);
		RectF _DestRect = new RectF(0,0,0,0);
		RectF _SourceRect = new RectF(0,0,0,0);
		_SourceRect.left = 0;
		_SourceRect.top = 0;
		_SourceRect.right = m_pCurrPageImgOnlyOne.getWidth();
		_SourceRect.bottom = m_pCurrPageImgOnlyOne.getHeight();
		m.mapRect(_DestRect, _SourceRect);
		
		LayoutParams params = (LayoutParams) this.getLayoutParams();
		int DocViewWidth = this.getWidth();
		int DocViewHeight = this.getHeight();
		int DestWidth = (int)_DestRect.width();
		int DestHeigth = (int)_DestRect.height();
		
		int leftMargin = (int)_DestRect.left;
		int topMargin = (int)_DestRect.top;
		int rightMargin = (int)(DocViewWidth-_DestRect.right);
		int bottomMargin = (int)(DocViewHeight-_DestRect.bottom);
		
		if ((DocViewWidth>DestWidth) && (DestWidth>0))
		{
			leftMargin = (DocViewWidth-DestWidth)/2;
			rightMargin = leftMargin;
		}
		
		if ((DocViewHeight>DestHeigth) && (DestHeigth>0))
		{
			topMargin = (DocViewHeight-DestHeigth)/2;
			bottomMargin = topMargin;
		}
		
		LayoutParams pptParams = (LayoutParams)m_PPTView.getLayoutParams();
		pptParams.leftMargin = leftMargin;
		pptParams.topMargin = topMargin;
		pptParams.rightMargin = rightMargin;
		pptParams.bottomMargin = bottomMargin;
		m_PPTView.setLayoutParams(pptParams);
	}
	/**
	 * Points the PPT view at the current page's background file as a file URL, or a blank page
	 * when there is none, then at the current animation step.
	 */
	public void gotoCurrStep() {
		if(isUseWebView() && m_PPTView!=null) {
			WPageObj pCurrPage = m_pCurrDoc.getCurrentPage();
			if(pCurrPage!=null) {
				INetObjClient pNetService = this.m_pCurrDoc.getNetObjClient();
				String strWBFileID = pCurrPage.wBackImg.m_wgFileID.toString();
				String strBKImgPath = pNetService.getBKImgPath(strWBFileID, 0);
				boolean bNewDoc = false;
				if(!m_strLastPPTViewDocID.equals(m_pCurrDoc.getNetClassID().toString()))
				{
					bNewDoc = true;
					m_strLastPPTViewDocID = m_pCurrDoc.getNetClassID().toString();
				}
				if(strBKImgPath!=null && !strBKImgPath.isEmpty()) {
					strBKImgPath = "file:///"+strBKImgPath;
					m_PPTView.gotoSlide(strBKImgPath, bNewDoc);
				}
				else {
					m_PPTView.gotoSlide("about:blank", bNewDoc);
				}
			}
			
			WPageAnimObj pCurrPageAnim = this.m_pCurrDoc.getCurrentPageAnim();
			if(pCurrPageAnim!=null) {
				int nStep = pCurrPageAnim.m_nCurrAnim;
				m_PPTView.gotoAnim(nStep);
			}
		}
	}
	
	/**
	 * Writes the bitmap as PNG to a fixed external-storage folder, replacing a file of the same
	 * name; errors are printed.
	 */
	private void saveBitmap(Bitmap bitmap, String fileName) {
		File file = new File("/sdcard/Pelbezo/" + fileName);
		if(file.exists())
			file.delete();
		try {
			FileOutputStream out = new FileOutputStream(file);
			if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)) {
				out.flush();
				out.close();
			}
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * init zeroes the committed zoom, so the getPageFitScale call recomputes and commits the page
	 * fit before redrawing.
	 */
	public void invalidateWithResetScale() {
		m_MoveCtrol.init();
		m_MoveCtrol.m_currentScale = m_MoveCtrol.getPageFitScale();
		invalidate();
	}
	
	/**
	 * Presenters notify observers so the page info is synced; web-view documents only move the PPT
	 * view to the current step, others redraw.
	 */
	@Override
	public void onGoToPreAnim(RemoteDocument pObjUserObj, int nAnim, boolean syn) {
		if(syn && !pObjUserObj.isSyncWithNet()) {
			pObjUserObj.syncFromNet();
		}
		if(UserMgr.getInstance().isPresenter()) {
	 		VPObservable.VPEvent event = new VPObservable.VPEvent();
	 		event.strEventName = "onDocSyncPageInfo";
	 		DocManger.getInstance().notifyVPObservable(event);
		}
		
		if(isUseWebView()) {
			gotoCurrStep();
		}
		else {
			invalidate();
		}
        
	}
	/**
	 * Same steps as onGoToPreAnim.
	 */
	@Override
	public void onGoToNextAnim(RemoteDocument pObjUserObj, int nAnim, boolean syn) {
		if(syn && !pObjUserObj.isSyncWithNet()) {
			pObjUserObj.syncFromNet();
		}
		if(UserMgr.getInstance().isPresenter()) {
	 		VPObservable.VPEvent event = new VPObservable.VPEvent();
	 		event.strEventName = "onDocSyncPageInfo";
	 		DocManger.getInstance().notifyVPObservable(event);
		}
		if(isUseWebView()) {
			gotoCurrStep();
		}
		else {
			invalidate();
		}
	}
	@Override
	public void onDeletePenObj(RemoteDocument pBaseDoc, WGuid guid) {
	}
	
	public void onDoubleTouch() {
	}
}
