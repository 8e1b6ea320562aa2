/*
 * Base page container that holds a page's navigation settings (URL, title, links, style and
 * navType flags). Callers set these before create(), which reads the header height, takes the
 * newest request id and then calls the createHeader and createBody hooks in that order. The
 * hosting Activity's lifecycle reaches the page through onResume and onPause: onResume marks the
 * page for reload, records it as the current page and registers push notifications.
 * onConfigurationChanged keeps the rotated flag that subclasses read on resume, and the class also
 * holds the CourseTimerUtil set through its delegate interface.
 */
package net.quatenex.netstudy.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.util.CourseTimerUtil;
import net.quatenex.netstudy.util.GetuiUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.header.HeaderView;

/**
 * 容器view,显示header,body和特殊页面
 *
 */
public class BaseContentView extends RelativeLayout implements CourseTimerUtil.CourseTimerUtilDelegate {
	
	/**
	 * Static, so every instance shares one value; it stays -1 until the first create() and is used
	 * by subclasses to size the header.
	 */
	protected static int headerHeight = -1;
	
	protected int backgroundId;
	protected String url,requestFn;
	/**
	 * Set by create() or setRequestId; NetstudyWebView.loadError resets it to -1.
	 */
	protected long requestId = -1;
	protected int navType;
	protected String navTitle;
	protected String linkUrl;
	protected String backUrl;
	protected String linkName;
	protected NavStyleEnum navStyle;
	
	//是否需要重新加载
	protected boolean reload = false;
	
	//是否有过旋转页面
	protected boolean rotated = false;
	
	public HeaderView headerView;
	
	public CourseTimerUtil courseTimer;
	
	protected Activity activity;
	
	/**
	 * The context must be an Activity, or this cast throws.
	 */
	public BaseContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
	}
	
	/**
	 * The setters must be called before this, because createHeader and createBody read the fields;
	 * the header is built first so the body can size itself around it.
	 */
	public void create() {
		headerHeight = (int)getResources().getDimension(R.dimen.kh_content_header_height);
		requestId = RequestUtil.getNewestRequestId(getContext());
		createHeader();
		createBody();
	}
	
	/**
	 * 创建header
	 */
	protected void createHeader() {

	}
	
	/**
	 * 创建body
	 */
	protected void createBody() {
		
	}
	
	/**
	 * 切换头部的样式
	 */
	public void changeHeaderSwitch(boolean flag) {
		
	}
	
	/**
	 * 刷新页面
	 */
	public void refreshPage() {
		
	}
	
	public void showSpecialView(int type, Object data) {
		
	}
	
	public void removeSpecicalView() {
		
	}
	
	/**
	 * 后退
	 */
	public void backPage() {
		// Relies on createHeader having assigned headerView.
		headerView.backPage();
	}

	/**
	 * 首页退出
	 */
	public void onPause() {
		
	}
	
	/**
	 * 首页进入
	 */
	public void onResume() {
		// Stores the URL in its relative form as the current page.
		if(!ValidateUtil.isBlank(url)) {
			PageUtil.setCurrentPage(UrlUtil.getRelativeUrl(url));
		}
		
		// Set only after a subclass's checks when the subclass calls super last, as WebContentView
		// does, so the first resume after creation does not trigger a reload.
		reload = true;
		
		//注册推送
		GetuiUtil.registeNotify(activity, this);
		
		if(headerView!=null) {
			headerView.onResume();
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The target orientation is portrait on a pad and landscape otherwise.
		int configOrientation = Configuration.ORIENTATION_LANDSCAPE;
		if(Util.isPad()) {
			configOrientation = Configuration.ORIENTATION_PORTRAIT;
		}
		
		// Turning to the target orientation sets rotated at once. Turning back clears it only
		// after 300 ms, so an onResume within that window still sees it as true.
		if(newConfig.orientation == configOrientation) {
			rotated = true;
		} else {
			//300ms后取消掉
			postDelayed(new Runnable() {
				@Override
				public void run() {
					rotated = false;
				}
			}, 300);
		}

	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
	}

	public String getNavTitle() {
		return navTitle;
	}

	public void setNavType(int navType) {
		this.navType = navType;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	
	public void setLinkName(String linkName) {
		this.linkName = linkName;
	}
	
	public void setNavStyle(NavStyleEnum navStyle) {
		this.navStyle = navStyle;
	}
	
	/**
	 * Returns null here; WebContentView returns its NetstudyWebView.
	 */
	public NetstudyWebView getWebView() {
		return null;
	}
	
	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}

	public String getRequestFn() {
		return requestFn;
	}

	public void setRequestFn(String requestFn) {
		this.requestFn = requestFn;
	}

	@Override
	public void setCourseTimer(CourseTimerUtil courseTimer) {
		this.courseTimer = courseTimer;
	}

	@Override
	public CourseTimerUtil getCourseTimer() {
		return this.courseTimer;
	}

	public HeaderView getHeaderView() {
		return headerView;
	}
	
}
