/*
 * A WebView subclass that configures itself in its constructor. The steps run in order: settings,
 * then the page client, the "Android" JavaScript bridge from AppConfig, the chrome client and the
 * download listener. When a URL finishes loading, onUrlLoaded starts a background PageCacheTask
 * only if PreferenceUtil holds nothing under that URL's storage key. With a positive marginTop,
 * touch tracking records whether the user is swiping up, and getScrollY1 uses that flag to scroll
 * the view to marginTop. onUrlChanged and onPageReady are empty hooks that subclasses may
 * override.
 */
package net.quatenex.netstudy.common.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.quatenex.netstudy.common.component.refresh.RefreshView;
import net.quatenex.netstudy.common.component.refresh.callback.RefreshableView;
import net.quatenex.netstudy.common.util.AppConfig;
import net.quatenex.netstudy.common.util.PreferenceUtil;
import net.quatenex.netstudy.common.util.StringUtil;
import net.quatenex.netstudy.common.util.UrlUtil;

/**
 * 封装了统一操作，包括JavascriptInterface，WebChromeClient，WebViewClient，DownloadListener
 * 
 */
public class NetstudyWebView extends WebView implements RefreshableView {
	
	/**
	 * Returned by getCurrentUrl and reloaded by reloadCurrentUrl.
	 */
	protected String currentUrl;
	WebViewManager webViewManager;
	boolean reloadPending;
	RefreshView refreshView;
	/**
	 * Scroll target for upward swipes; a value of 0 turns off the tracking in onTouchEvent.
	 */
	private int marginTop = 0;

	protected boolean ready = false;
	protected boolean loaded = false;
	public boolean initialized = false;

	/**
	 * Raw Y position of the last direction sample; moveCount counts the move events since that
	 * sample.
	 */
	private float lastTouchY;
	private boolean scrollingUp = false;
	private int moveCount = 0;

	public NetstudyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		configureSettings();
		
		this.setupWebViewClient();

		
		addJavascriptInterface(AppConfig.getInstance().createJsInterface(getContext(),this), "Android");
		
		setupWebChromeClient();
		setupDownloadListener();
	}
	
	final void onUrlLoaded(WebView webView, String url) {
		String dest = UrlUtil.toStorageKey(url);
		// start the background task only when nothing is stored under this key yet
		if (StringUtil.isEmpty(PreferenceUtil.get(dest)))
			new Thread(new PageCacheTask(this, dest)).start();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void configureSettings(){
		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		// Pages cannot store entered passwords or form data; wide viewport plus overview mode fits
		// wide pages to the screen width.
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setInitialScale(25);// may overlap height
		// Keeps the platform user agent and appends AppConfig's suffix after a space.
		settings.setUserAgentString(settings.getUserAgentString() + " "
			+ AppConfig.getInstance().getUserAgentSuffix());
	}
	
	protected void setupWebViewClient() {
		// Protected so subclasses can supply another client; it is called from the superclass-side
		// constructor, before any subclass fields are initialised.
		setWebViewClient(new NetstudyWebViewClient(this));
	}
	
	public void onUrlChanged(String url) {
	}
	
	/**
	 * 注册刷新控件。
	 * 
	 * @param refreshView
	 */
	public void setRefreshView(RefreshView refreshView) {
		this.refreshView = refreshView;
		// refreshView must not be null; its events are routed to a RefreshEventHandler bound to
		// this view.
		this.refreshView.setRefreshViewEvent(new RefreshEventHandler(this));
	}
	
	public boolean shouldOverrideUrl(WebView view, String url) {
		// Returns false by default, so this class intercepts no URL.
		return false;
	}

	
	public void setupWebChromeClient() {
		setWebChromeClient(new NetstudyWebChromeClient(this));
	}
	
	/**
	 * 注册DownloadListener
	 */
	public void setupDownloadListener() {
		setDownloadListener(new NetstudyDownloadListener(this));
	}

	/**
	 * loads the stored current url again
	 */
	public void reloadCurrentUrl() {
		loadUrl(currentUrl);
	}
	
	public void onPageReady() {
	}
	public String getCurrentUrl() {
		return currentUrl;
	}
	
	@Override
	public int getScrollY1() {
		// Always reports 0; as a side effect, while the last sampled swipe was upward, it scrolls
		// the page to marginTop.
		if (scrollingUp && marginTop > 0) {
			scrollTo(0, marginTop);
		}
		return 0;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (marginTop > 0) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				lastTouchY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				lastTouchY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Direction is sampled on every third move event: with lastTouchY at 500 and the
				// third move at raw Y 460, 500 > 460 sets scrollingUp.
				if (moveCount >= 2) {
					if (lastTouchY > event.getRawY()) {
						scrollingUp = true;
					} else {
						scrollingUp = false;
					}
					this.lastTouchY = event.getRawY();
					moveCount = 0;
				} else {
					moveCount++;
				}
				break;
			}
		}
		// Every event still reaches the WebView's own handling; the tracking never consumes a
		// touch.
		return super.onTouchEvent(event);
	}
	
	/**
	 * 用户向上滑动时滚动到的位置。
	 * 
	 * @param marginTop 滚动到的位置
	 */
	public void setMarginTop(int marginTop) {
		this.marginTop = marginTop;
	}
	public void setWebViewManager(WebViewManager webViewManager) {
		this.webViewManager = webViewManager;
	}
	
}
