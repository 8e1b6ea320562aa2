/*
 * Page container that shows an optional WebHeaderView above a pull-to-refresh area holding a
 * NetstudyWebView. navType is a bit mask tested against NavTypeOption values: NoHeader skips the
 * header, CanReload allows pull-down reload, KeyboardListener enables keyboard resizing, and
 * BackNotReload changes what happens when the page is resumed. On resume the page is either
 * reloaded or the page's own back script is run.
 */
package net.quatenex.netstudy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.enums.NavTypeOption;
import net.quatenex.netstudy.util.DebugUtil;
import net.quatenex.netstudy.util.KeyBorderUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.RequestUtil;
import net.quatenex.netstudy.view.header.WebHeaderView;

/**
 * web容器view,显示header和netstudyWebview
 *
 */
public class WebContentView extends BaseContentView {
	
	private NetstudyWebView webView;
	private String[] tabNames;
	
	public WebContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 创建header
	 */
	protected void createHeader() {
		
		// If navType includes the NoHeader bit, the AND gives that nonzero bit, so no header is
		// built and headerView stays null.
		if((navType & NavTypeOption.NoHeader.getValue()) <= 0) {
			WebHeaderView webHeaderView = new WebHeaderView(getContext());
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
			webHeaderView.setLayoutParams(layoutParams);
			addView(webHeaderView);

			// All navigation settings are copied to the header before initUI, and tabNames must
			// already be set by then.
			webHeaderView.setUrl(url);
			webHeaderView.setNavType(navType);
			webHeaderView.setNavStyle(navStyle);
			webHeaderView.setLinkName(linkName);
			webHeaderView.setLinkUrl(linkUrl);
			webHeaderView.setBackUrl(backUrl);
			webHeaderView.setNavTitle(navTitle);
			webHeaderView.setTabNames(tabNames);
			webHeaderView.initUI();
			// Assigning headerView here is what gives createBody a top margin and lets the web
			// view find the header.
			headerView = webHeaderView;
		}
	}
	
	@SuppressLint("NewApi") 
	@Override
	protected void createBody() {
		//body的上边距
		int marginTop = headerView==null?0:headerHeight;
		
		//创建下拉刷新
		RefreshView refreshView = new RefreshView(getContext());
		refreshView.setBackgroundResource(android.R.color.white);
		RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The top margin equals headerHeight when a header exists and 0 otherwise, so the refresh
		// area starts below the header.
		refreshLayoutParams.setMargins(0, marginTop, 0, 0);
		refreshView.setLayoutParams(refreshLayoutParams);
		addView(refreshView);
		
		DebugUtil.showVersionCode(refreshView, marginTop);
		
		//创建webview
		webView = new NetstudyWebView(activity, null);
		// setContentView reads headerView, so it depends on createHeader having run first, as
		// create() ensures.
		webView.setContentView(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(layoutParams);
		
		/**
		 * 初始化刷新
		 */
		webView.initRefreshViewEvent(refreshView);
		//下拉重新加载
		if((navType & NavTypeOption.CanReload.getValue()) > 0) {
			// Pull-down reload is enabled only when the CanReload bit is set.
			webView.canToDown = true;
		}
		refreshView.addView(webView, layoutParams);
		
		//加载首次连接
		if(url != null) {
			// The first load goes through NetstudyWebView.loadUrl, so it gets the __ar=no and __t
			// parameters.
			webView.loadUrl(NetstudyUtil.getPage(url));
		}
		
		if(headerView != null) {
			((WebHeaderView) headerView).setWebView(webView);
		}
		
		//是否有键盘监听
		boolean needKeyboard = (navType & NavTypeOption.KeyboardListener.getValue()) > 0;
		if(needKeyboard) {
			KeyBorderUtil.autoResize(webView);
		}
		
		//debug打开debug功能
		if(ContextUtil.getContext().isDebug()) {
			//chrome高版本支持debug
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// Turns on WebView debugging for the whole process, only in debug builds on KitKat
				// or later.
				WebView.setWebContentsDebuggingEnabled(true);//chrome:/inspect
			}
		}
		
	}
	
	@Override
	public void refreshPage() {
		if(webView!=null) {
			webView.reload();
		}
	}
	
	@Override
	public void onPause() {
		if(webView!=null) {
			// Runs the page's JavaScript leave hook.
			webView.loadUrl("javascript:window.App.Leave.run();");
		}
	}
	
	@Override
	public void onResume() {
		
		//刷新当前页面
		if(reload && webView!=null) {
			
			//旋转刷新页面
			if(rotated) {
				// A recent rotation always reloads the page, whatever the flags are.
				RequestUtil.refreshWebView(webView, webView.getCurrentUrl(), url);
			}
			else {
				// With BackNotReload set, the page only runs its JavaScript back hook and is never
				// reloaded.
				if((navType & NavTypeOption.BackNotReload.getValue()) > 0) {
					webView.loadUrl("javascript:window.App.Back.run();");
				}
				else if(RequestUtil.validateRequestId(requestId, getContext())) {
					// Takes the newest id before reloading, so the next resume compares against
					// it.
					requestId = RequestUtil.getNewestRequestId(getContext());
					RequestUtil.refreshWebView(webView, webView.getCurrentUrl(), url);
				}
				//执行页面的返回方法
				else {
					// When the request id check fails, the page runs its JavaScript back hook
					// instead of reloading.
					webView.loadUrl("javascript:window.App.Back.run();");
				}
			}
		}
		
		// Called last so that reload is still false during the first resume and only takes effect
		// from the next one.
		super.onResume();
	}

	public void setWebView(NetstudyWebView webView) {
		this.webView = webView;
	}

	@Override
	public NetstudyWebView getWebView() {
		return this.webView;
	}

	@Override
	public void setNavTitle(String navTitle) {
		super.setNavTitle(navTitle);
		if(headerView!=null) {
			headerView.setNavTitle(navTitle);
		}
	}
	
	public void setGoBack(boolean goBack) {
		if(headerView!=null) {
			// Ignored when the page has no header.
			headerView.goBack = goBack;
		}
	}
	
	public void setTabNames(String[] names) {
		// Must be called before create() for the header to receive the names.
		this.tabNames = names;
	}
	
}
