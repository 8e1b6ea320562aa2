/*
 * WebView for app pages. loadUrl adds cache-busting and __ar=no parameters to ordinary page URLs,
 * and changePage decides whether a navigation opens a new Activity page instead of loading in
 * place. setContentView links it to a BaseContentView and takes that view's WebHeaderView, which
 * is refreshed after page loads; page titles flow back into the content view.
 */
package net.quatenex.netstudy.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.InputStream;
import java.util.Date;

import net.quatenex.netstudy.common.business.BaseWebView;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.HtmlTemplateUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.TaskUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.view.header.WebHeaderView;

/**
 * 
 * netstudy的web容器
 *
 */
public class NetstudyWebView extends BaseWebView {
	
	private BaseContentView contentView;
	private WebHeaderView headerView;
	public boolean notReload;
	private boolean needFreshTitle;
	private Activity activity;
	
	/**
	 * The context must be an Activity; it turns on the inherited changePage and cacheResource
	 * flags.
	 */
	public NetstudyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.activity = (Activity) context;
		this.changePage = true;
		this.cacheResource = true;
	}

	@Override
	public void loadUrl(String url) {
		if(!ValidateUtil.isBlank(url)) {
			//执行js
			if(url.indexOf("javascript:") == 0) {
				super.loadUrl(url);
			}
			else if(url.equals("file:///android_asset/error_reinstall_apk.html")) {
				super.loadUrl(url);
			}
			// url加时间参数,防止读取到原来的
			else {
				//页面设置__ar=no,不用再加__ar=no参数
				if(url.indexOf("__ar=no") == -1 && url.indexOf("file:///") != 0) {
					url = UrlUtil.addParams(url, "__ar=no");
				}
				url = UrlUtil.addParams(url, "__t=" + new Date().getTime());
				super.loadUrl(url);
				
				//刷新nav
				if(headerView!=null) {
					headerView.refreshHeader();
				}
			}
		}
	}
	
	/**
	 * Returns true when the navigation was taken over (a new page was started or it was blocked)
	 * and false when it should load in place. URLs that already contain __ar=no are never taken
	 * over, and linkUrl below gets that parameter, so the new page's own load is not caught again.
	 */
	public boolean changePage(WebView webView, String url) {
		boolean result = false;
		if(url != null && this.changePage && url.indexOf("__ar=no")<=-1) {
			String relativeUrl = UrlUtil.getRelativeUrl(url);
			String oldUrl = UrlUtil.getRelativeUrl(webView.getUrl());
			// The same relative URL, or a move from /toLogin.htm to /qq-login.htm, stays in this
			// WebView and returns false.
			if(oldUrl != null && (relativeUrl.equals(oldUrl) || (oldUrl.equals("/toLogin.htm") && relativeUrl.equals("/qq-login.htm")))) {
				//同一个地址,不切换
			}
			else {
				// While TaskUtil.isCannotUseApp() is true, the navigation is consumed without
				// starting anything.
				if(TaskUtil.isCannotUseApp()) {
					result = true;
				}
				else {
					String linkUrl = UrlUtil.addParams(url, "__ar=no");
					NavBean navBean = NavUtil.getNavBean(relativeUrl);
					PageUtil.startActivity(activity, navBean, linkUrl, oldUrl);
					result = true;
				}
			}
		}
		
		return result;
	}
	
	@Override
	public void changeTitle(String title) {
		// A title is applied when the content view has none yet; needFreshTitle then lets later
		// non-blank titles keep replacing it.
		if(contentView != null && (ValidateUtil.isBlank(contentView.getNavTitle()) || needFreshTitle) && !ValidateUtil.isBlank(title)) {
			needFreshTitle = true;
			contentView.setNavTitle(title);
		}
	}

	@Override
	public void loadError() {
		// A load error resets the page's request id to -1.
		this.contentView.setRequestId(-1);
	}

	
	@Override
	protected InputStream loadHtmlTemp(String url) {
		return HtmlTemplateUtil.loadHTML(url);
	}
	
	public void setContentView(BaseContentView contentView) {
		this.contentView = contentView;
		if(contentView != null) {
			// The header must be a WebHeaderView; a content view without a header leaves
			// headerView null.
			this.headerView = (WebHeaderView) contentView.getHeaderView();
		}
	}

	public BaseContentView getContentView() {
		return contentView;
	}

	public Activity getActivity() {
		return activity;
	}
	
}
