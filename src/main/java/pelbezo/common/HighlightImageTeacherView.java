/*
 * Draws a semi-transparent black veil over the image and cuts one soft-edged oval hole at a spot
 * chosen by setType, placed for teacher pad or teacher phone layout. The hole comes from an oval
 * drawn far off-canvas whose fully transparent shadow, offset by the same distance, lands on the
 * target. With SRC transfer mode that shadow replaces the veil pixels instead of blending over
 * them.
 */
package pelbezo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import pelbezo.imeeting.GlobalSetting;
import pelbezo.imeeting.iMeetingApp;

public class HighlightImageTeacherView extends ImageView
{
	/**
	 * Pad mode places holes for types 1, 2 and 8, phone mode only for 1; any other value leaves
	 * just the veil.
	 */
	private int m_curType = 0;
	private static final int TutorialBackgroundColor = 0xcc000000;
	
	private Context m_context = null;

	public HighlightImageTeacherView(Context context) {
		super(context);
		init(context);
	}

	public HighlightImageTeacherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public HighlightImageTeacherView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context)
	{
		//software layer, needed for the shadow layer drawing
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		m_context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas) { 
		super.onDraw(canvas); 
		
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.save();

		canvas.drawColor(TutorialBackgroundColor);		//draw semi-transparent black as background
		drawMaskView(canvas);

		canvas.restore();
	}
	
	public void setType(int type)
	{
	    m_curType = type;
	}
	
	public int getType() {
        return m_curType;
    }
	
	private void drawMaskView(Canvas canvas)
	{
	    // In the layout editor only the veil is drawn.
	    if (isInEditMode()) return;
	    
		if (iMeetingApp.getInstance().isTeacherPadMode()) {
			drawMaskViewForPad(canvas);
		} else if (iMeetingApp.getInstance().isTeacherPhoneMode()) {
			drawMaskViewForPhone(canvas);
		}
	}
	
	private void drawMaskViewForPad(Canvas canvas)
	{
		RectF rect = new RectF();

		if (m_curType == 1)
		{
		    // Both variants give a hole 90 dp wide, measured from the right edge, from 5 px down
		    // to 48 dp.
		    if (GlobalSetting.getInstance().isOneToOneMode())
                rect.set(getWidth() - VPUtils.dip2px(268), 5, getWidth() - VPUtils.dip2px(178), VPUtils.dip2px(48));
		    else 
		        rect.set(getWidth() - VPUtils.dip2px(320), 5, getWidth() - VPUtils.dip2px(230), VPUtils.dip2px(48));

		} 
		else if (m_curType == 2)
		{
			rect.set(VPUtils.dip2px(330), 5, VPUtils.dip2px(375), VPUtils.dip2px(48));
		} 
		else if (m_curType == 8)
		{
		    // Top-right corner: from 45 dp left of the right edge to 5 px from it, 10 px down to
		    // 45 dp.
		    rect.set(getWidth() - VPUtils.dip2px(45), 10, getWidth() - 5, VPUtils.dip2px(45));
		}

		// An unmatched type leaves the rect at zero size, so no hole is cut.
		if (rect.isEmpty()) return;
		
		Paint p = new Paint();
		PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		p.setXfermode(srcMode);
		p.setColor(Color.RED);
		//the oval is drawn off-screen, only its transparent shadow lands on the target area
		p.setShadowLayer(15.0f, 1000, 1000, 0x00ffffff);
		// The -1000 offset cancels the shadow's +1000 dx/dy, putting the blurred transparent
		// shadow exactly on the original rect.
		rect.offset(-1000, -1000);
		canvas.drawOval(rect, p);
		p.reset();
		
        p.reset();
	}
	
	private void drawMaskViewForPhone(Canvas canvas)
	{
		RectF rect = new RectF();
		int cw = getWidth();
		int ch = getHeight();
		int marginX = (int)VPUtils.dip2px(40);
		int marginY = (int)VPUtils.dip2px(30);
		// Example: width 1080 px with dip2px(160) = 480 and dip2px(40) = 120 gives size 600, a 840
		// by 600 px oval ending marginY above the bottom.
		int size = cw - (int)VPUtils.dip2px(160);

		if (m_curType == 1)
		{
			rect.set(marginX, ch - marginY - size, cw - marginX, ch - marginY);
		}

		// A view at most 160 dp wide gives size of zero or less, so the rect is empty and only the
		// veil shows.
		if (rect.isEmpty()) return;
		
		Paint p = new Paint();
		PorterDuffXfermode srcMode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
		p.setXfermode(srcMode);
		p.setColor(Color.RED);
		// Same trick as the pad path with a 10000 px offset, so the off-canvas oval clears even
		// large phone views.
		p.setShadowLayer(15.0f, 10000, 10000, 0x00ffffff);
		rect.offset(-10000, -10000);
		canvas.drawOval(rect, p);
		p.reset();
		
        p.reset();
	}
}
