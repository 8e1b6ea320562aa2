/*
 * Base for web screens that show their content on tablets as a centred card with rounded corners
 * instead of full screen. setContentView wraps the given view in a transparent full-window layout.
 * That layout holds a BackgroundView sized from the window height, which clips its children to a
 * rounded rectangle whose radius is the static radios set in onCreate. The activity also writes a
 * theme id into the saved state and forwards activity results to CropperUtil.
 */
package net.quatenex.netstudy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.base.util.business.CropperUtil;
import net.quatenex.netstudy.common.util.Util;

public class WebBaseActivity extends BaseActivity {
	
	/**
	 * Holds -1 until onTheme sets it, and is written to the saved state under "theme".
	 */
	private int THEMEID=-1;
	
	/**
	 * Static, so all instances share it and the latest onCreate sets it to 8 dp in pixels. It is
	 * set after super.onCreate, so a subclass calling setContentView after its own super.onCreate
	 * draws with it already set.
	 */
	private static int radios; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		radios = Util.dip2px(this, 8);
	}
    
    @Override
	public void setContentView(View contentView){
    	
    	if(Util.isPad()){
    		//宽高调整至1：1.2
    		int windowHeight = (int)(Util.getWindowHeight(this)*0.9);
        	
        	// Example: a window height of 2000 px gives a card (int)(2000*0.9) = 1800 high and
        	// (int)(1800*0.83) = 1494 wide, centred in the window.
        	int windowWidth = (int)(windowHeight * 0.83);
        	
        	RelativeLayout viewLayout = new RelativeLayout(this);// 最外层view
        	
        	ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        	
        	viewLayout.setLayoutParams(params);
        	
        	viewLayout.setBackgroundResource(android.R.color.transparent);
        	
        	super.setContentView(viewLayout);// setContentView
        	
        	RelativeLayout backgroundView = new BackgroundView(this);// 背景view
        	
        	RelativeLayout.LayoutParams backLaout = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
        	
        	backLaout.addRule(RelativeLayout.CENTER_IN_PARENT);
        	
        	backgroundView.setLayoutParams(backLaout);
        	
        	backgroundView.setBackgroundResource(android.R.color.transparent);
        	
        	viewLayout.addView(backgroundView);
        	
        	RelativeLayout.LayoutParams contentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	
        	// The passed view fills the card, and the card's clipping rounds its corners.
        	contentView.setLayoutParams(contentLayout);
        	
        	contentView.setBackgroundResource(android.R.color.transparent);
        	
    	    backgroundView.addView(contentView);
    	    
    	}else{
    		
    		// On phones the view is set directly, with no wrapper or clipping.
    		super.setContentView(contentView);
    		
    	}
	
	}
    
	 /**
     * 记录主题并重建activity
     *
     * @param iThemeId
     */
    @SuppressLint("NewApi")
	private void onTheme(final int iThemeId) {
        THEMEID = iThemeId;
        // The activity is recreated only on Honeycomb and newer; older versions keep the id
        // without a rebuild.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recreate();
        }
    }
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme", THEMEID);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode,intent);
    	// Runs after super for every request code, so CropperUtil gets every result and does its
    	// own filtering.
    	CropperUtil.onActivityResult(requestCode, resultCode, intent);
   	}
    
    @SuppressLint("NewApi")
	public class BackgroundView extends RelativeLayout{

		public BackgroundView(Context context) {
			this(context,null);
		}
		
		public BackgroundView(Context context, AttributeSet attrs){
			this(context, attrs, 0);
		}
		
		public BackgroundView(Context context, AttributeSet attrs, int defStyle){
			super(context, attrs ,defStyle);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  //关闭硬件加速，clipPath才能生效
				setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
			}
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);

		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// The path is rebuilt on each draw from the measured size. If clipPath throws, the
				// stack trace is printed and the children are still drawn, unclipped.
				Path localPath = new Path();
				RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
				localPath.addRoundRect(rect, radios, radios, Path.Direction.CW);
				try{
					canvas.clipPath(localPath, Region.Op.REPLACE);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			super.dispatchDraw(canvas);
		}
		
		@Override
		public void onDraw(Canvas canvas) {
			super.onDraw(canvas);
		}
		
	}
}
