/*
 * Builds a page's top navigation bar as a RelativeLayout. The constructor computes sizes shared by
 * all headers and adds a 1dp bottom line, and subclasses then add the back button, title and
 * search button through the create methods in initUI. The create methods read navStyle, navTitle,
 * backgroundId and isKehouSearch at call time, so the setters must run before them. On the first
 * layout pass the background colour is spread to the header, its content container and the
 * activity's root child. Back and search clicks both reach onClick, which finishes the activity,
 * opens another page or runs script.
 */
package net.quatenex.netstudy.view.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.common.util.FontUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.WebViewUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.BaseContentView;

public class HeaderView extends RelativeLayout implements View.OnClickListener
{
	/**
	 * 后退
	 */
	public boolean goBack = false;
	/**
	 * 是否含课后查询
	 */
	public boolean isKehouSearch;
	
	/**
	 * 是否含视频查询
	 */
	public boolean isVodSearch;

	//各种字体大小
	protected static int padding = -1;
	/**
	 * Static, so every header instance shares it; -1 marks the sizes as not yet computed, and
	 * initSize fills them all from headerHeight the first time any header is built.
	 */
	protected static int headerHeight = -1;
	protected static int vFontSmallSize = -1;
	protected static int lFontSmallSize = -1;
	protected static int fontSmallSize = -1;
	protected static int lfontLargeSize = -1;
	protected static int fontLargeSize = -1;
	
	protected ImageButton backBtn;//返回按钮
	protected String backUrl;
	/**
	 * Colour resource id last passed to setBackgroundResource; it stays zero until then, and in
	 * that case onLayout picks the white or red default.
	 */
	protected int backgroundId;
	protected TextView titleView;
	protected Activity activity;

	protected String navTitle;//标题
	protected String url;//页面地址
	protected int navType;
	protected NavStyleEnum navStyle;
	
	/**
	 * Makes the background work in onLayout run only on the first layout pass.
	 */
	private boolean inited = false;//是否初始化完成
	
	protected NetstudyApplication netstudyApplication;

	//课后计时器
	public CourseTimerUtil courseTimer;


	protected ImageButton searchBtn;//查询按钮
	protected Button linkBtn;//链接按钮
	protected View lineView;//底部的边框
	
	public HeaderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// The cast means the header must be built with an Activity context; any other Context
		// throws ClassCastException here.
		activity = (Activity)context;
		netstudyApplication = (NetstudyApplication)NetstudyApplication.getContext();
		initSize();
		createBottomLine();
	}
	
	private void initSize(){
		// Runs only while headerHeight still holds its -1 sentinel. With a 50 px header, padding
		// is (int)(50*0.16)=8, and the font sizes start from 20, 23, 25, 26 and 27 px before
		// FontUtil.getFontSize converts them.
		if(HeaderView.headerHeight <= 0){
			HeaderView.headerHeight = (int)getResources().getDimension(R.dimen.kh_content_header_height);
			HeaderView.padding = (int)(headerHeight*0.16);
			HeaderView.vFontSmallSize = FontUtil.getFontSize((int) (headerHeight*0.4));
			HeaderView.fontSmallSize = FontUtil.getFontSize((int) (headerHeight*0.47));
			HeaderView.lFontSmallSize =  FontUtil.getFontSize((int) (headerHeight*0.5));
			HeaderView.lfontLargeSize =  FontUtil.getFontSize((int) (headerHeight*0.52));
			HeaderView.fontLargeSize =  FontUtil.getFontSize((int) (headerHeight*0.55));
		}
	}

	public HeaderView(Context context){
		this(context,null);		
	}
	
	public HeaderView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if(!inited)
		{
			inited = true;
			// A red navStyle picks the red colour and anything else gets white; an id set earlier
			// through setBackgroundResource is kept.
			if(backgroundId <= 0)
			{
				backgroundId = R.color.kh_web_nav_color_white;
				if(navStyle==NavStyleEnum.Red)
					backgroundId = R.color.kh_web_nav_color_red;
			}
			setBackgroundResource(backgroundId);						
							//设置底部background,含header
				View baseContentView = (View)getParent();
				if(!(baseContentView instanceof BaseContentView))
					baseContentView = (View)baseContentView.getParent();
				baseContentView.setBackgroundResource(backgroundId);			
				// Also colours the first child of the activity's content frame so the area around
				// the header matches it.
				ViewGroup currentView = (ViewGroup)((Activity)getContext()).findViewById(android.R.id.content);
				currentView.getChildAt(0).setBackgroundResource(backgroundId);		
		}
	}
	
	/**
	 * 初始化界面，子类使用
	 */
	public void initUI(){

	}
	
	public void refreshHeader(){
		
	}
	
	/**
	 * 添加头部的边框
	 */
	private void createBottomLine(){
		lineView = new View(getContext());
		// Adds a 1dp line pinned to the bottom, and it is added in the constructor, before any
		// child the create methods add.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, Util.dip2px(getContext(), 1));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lineView.setLayoutParams(layoutParams);
		lineView.setBackgroundResource(R.color.kh_header_bottom_line_color);
		addView(lineView);
	}

	public void createBack(){
		// Gives a square button at 90% of the header height, so a 50 px header gets
		// (int)(50*0.9)=45 px.
		int width = (int) (headerHeight*0.9);
		backBtn = new ImageButton(getContext());
		LayoutParams layoutParams = new LayoutParams(width, width);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.setMargins(0,0,0,0);
		backBtn.setPadding(padding,padding,padding,padding);
		backBtn.setLayoutParams(layoutParams);
		if(navStyle == NavStyleEnum.Red)
			backBtn.setImageResource(R.drawable.kh_icon_back2);
		else
			backBtn.setImageResource(R.drawable.kh_icon_back1);
		backBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Uses backgroundId as it stands at call time; the default chosen in onLayout only fills
		// it in later.
		backBtn.setBackgroundResource(backgroundId);
		backBtn.setOnClickListener(this);
		addView(backBtn);
		
		// On tablets a text label is added as well; its 30dp left margin places it beside the
		// icon.
		if(Util.isPad())
		{
			TextView backBtnTxt = new TextView(getContext());
			backBtnTxt.setText("返回");
			if(navStyle == NavStyleEnum.White)
			{
				backBtnTxt.setTextColor(Color.BLACK);
			}
			else
			{
				backBtnTxt.setTextColor(Color.WHITE);
			}
			backBtnTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSmallSize);
			LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams1.setMargins(Util.dip2px(getContext(), 30),0,0,0);
			backBtnTxt.setLayoutParams(layoutParams1);
			backBtnTxt.setPadding(padding,padding,padding,padding);
			backBtnTxt.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Forwards the tap to the back button, so the label follows the same onClick
					// path.
					backBtn.performClick();
				}
			});
			addView(backBtnTxt);
		}
	}
	
	public void createTitle(){
		titleView = new TextView(getContext());
		titleView.setMaxLines(1);
		// Keeps the title to one line of at most 10 ems and ends a longer title with an ellipsis.
		titleView.setMaxEms(10);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setText(navTitle);
		if(navStyle == NavStyleEnum.White)
		{
			titleView.setTextColor(Color.BLACK);
		}
		else
		{
			titleView.setTextColor(Color.WHITE);
		}
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, lfontLargeSize);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleView.setLayoutParams(layoutParams);
		addView(titleView);
	}
	
	public void createSearch(){
		int width = (int) (headerHeight*0.9);
		searchBtn = new ImageButton(getContext());
		LayoutParams layoutParams = new LayoutParams(width, width);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Without the Kehou flag the button sits (int)(45*0.8)=36 px in from the right edge for a
		// 45 px button, which leaves space at the far right.
		if(!isKehouSearch)
		{
			layoutParams.setMargins(0, 0, (int)(width*0.8), 0);
		}
		searchBtn.setLayoutParams(layoutParams);
		searchBtn.setPadding(padding,padding,padding,padding);
		if(navStyle == NavStyleEnum.Red)
			searchBtn.setImageResource(R.drawable.kh_icon_search);
		else
			searchBtn.setImageResource(R.drawable.kh_icon_search2);
		searchBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
		searchBtn.setBackgroundResource(android.R.color.transparent);
		searchBtn.setOnClickListener(this);
		addView(searchBtn);
	}

	@Override
	public void onClick(View view)
	{
		if(view==backBtn)
		{
			// The counter is lowered before canBack reads it. With actionNum 2 it becomes 1,
			// canBack is true and the activity just finishes. With 1 it becomes 0, and the centre
			// page is opened.
			netstudyApplication.actionNum--;
			if(!ValidateUtil.isBlank(backUrl))
			{
				// Text containing ".htm" after its first character is treated as a page address;
				// anything else is run as JavaScript, and only when this is a WebHeaderView.
				if(backUrl.indexOf(".htm") > 0)
				{			
					NavBean navBean = NavUtil.getNavBean(backUrl);
					PageUtil.startActivity(getContext(), navBean, NetstudyUtil.getPage(backUrl), null);
					activity.finish();
				}
				else
				{
					//非页面地址时作为javascript执行
					if(this instanceof WebHeaderView)
						WebViewUtil.runJavascript(((WebHeaderView)this).getWebView(), backUrl);
				}
			}
			else
			{
				// The BackCenter bit in navType makes the button always go to the centre page,
				// even when there are earlier pages to return to.
				if(canBack() && ((navType & NavTypeOption.BackCenter.getValue())<=0))
					activity.finish();
				else
				{
					PageUtil.startCenterActivity(getContext(), null);
					activity.finish();
				}
			}
		}
		else if(view==searchBtn)
		{
			PageUtil.startCourseSearch(activity, isKehouSearch, isVodSearch);
		}
	}
	

	public void onResume()
	{
		
	}
	
	/**
	 * Triggers whatever listener the back button has now, and does nothing if createBack was never
	 * called.
	 */
	public void backPage()
	{
		if (backBtn != null)
			backBtn.performClick();
	}
	
	public boolean canBack(){
		return netstudyApplication.actionNum > 0;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setNavType(int navType){
		this.navType = navType;
	}
	
	public void setNavStyle(NavStyleEnum navStyle)
	{
		this.navStyle = navStyle;
	}
	
	public void setBackUrl(String backUrl)
	{
		this.backUrl = backUrl;
	}
	
	/**
	 * Also updates the title view when createTitle has already run; otherwise the text is used
	 * when the title is created.
	 */
	public void setNavTitle(String title){
		navTitle = title;
		if(titleView != null){
			titleView.setText(title);
		}
	}


	@Override
	public void setBackgroundResource(int resid)
	{
		// Storing the id lets onLayout skip its default and lets later buttons use the same
		// background.
		backgroundId = resid;
		super.setBackgroundResource(resid);
	}

	public void setDefaultSwitch(boolean isLeft){
		
	}
}
