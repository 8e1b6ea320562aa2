/*
 * Shows slides in two stacked WebViews: each new URL loads into the hidden one, and the two are
 * swapped once the page reports that it is ready, so the old slide stays on screen while the new
 * one loads. Readiness is polled by running VPPlayCount() in the page, 500 ms after each load
 * finish. gotoAnim then steps the loaded page to a target animation through VPCurrentStatus() and
 * VPNext, VPPrev or VPGotoSlide, retrying through a handler until the page matches. gotoSlide does
 * nothing until initWebView has created the views.
 */
package pelbezo.docview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import pelbezo.common.VPLog;

public class PPTView extends FrameLayout {
	/**
	 * Sentinel for gotoAnimDelayPost that schedules a recheck of the current target after 2 s; it
	 * is not a real animation index.
	 */
	private static int PPT_CHECK_ANIM = -9999;
	
	/**
	 * Target animation index, static and therefore shared across instances; gotoSlide resets it to
	 * 0 and gotoAnim2 overwrites it on each request.
	 */
	public static Integer m_NeedGotoAnim = 0;
	
	private Context		m_Context	= null;
    private WebView		m_WebView		= null;
    private WebView		m_WebView2		= null;
    /**
     * Selects the current view for getWebView(false); gotoSlide flips it first, so it names the
     * loading view until bringWebViewToFront shows it.
     */
    private boolean		m_bWebView2		= false;
    private String		m_strURL = "";
    private boolean		m_bFinishNavigation = false;
    Handler				m_gotoAnimHandler = new Handler();
    Runnable 			m_gotoAnimRunnable = null;
    private int			m_initLayerType = 0;
    private int			m_initLayerTypeWeb = 0;

	public PPTView(Context ctx){
		super(ctx);
		m_Context = ctx;
	}
	
    public PPTView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        m_Context = ctx;
    }
    
    public PPTView(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);

        m_Context = ctx;
    }

    private WebView newWebView(){
    	final PPTView pptView = this;
    	WebView webView = new WebView(m_Context);
    	
    	webView.setWebViewClient(new WebViewClient() {
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		pptView.pageFinishCheckPost();
        	}
        	@Override
        	public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        		return false;
        	}
        });
    	
    	WebSettings ws = webView.getSettings();
    	ws.setJavaScriptEnabled(true);
        ws.setDisplayZoomControls(false);
        ws.setBuiltInZoomControls(false);
        ws.setUseWideViewPort(true);
        ws.setSupportZoom(false);
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        return webView;
    }

    private WebView getWebView(boolean bToggle) {
    	if(bToggle){
    		m_bWebView2 = !m_bWebView2;
    	}
    	return m_bWebView2 ? m_WebView2 : m_WebView;
    }
    
    /**
     * Starts with m_WebView2 visible and selected, so the first gotoSlide toggles to m_WebView and
     * loads there while m_WebView2 stays visible.
     */
    public void initWebView() {
		if (m_Context != null) {
			m_WebView = newWebView();
			m_WebView2 = newWebView();

			addView(m_WebView);
			addView(m_WebView2);
			m_WebView.setVisibility(View.INVISIBLE);
			m_WebView2.setVisibility(View.VISIBLE);
			m_bWebView2 = true;
		}
		
		m_initLayerType = getLayerType();
		m_initLayerTypeWeb = m_WebView.getLayerType();
		checkDocCompModeChange();
    }

    public boolean isOK() {
    	return m_bFinishNavigation;
    }

    /**
     * The same URL is ignored unless bForce is set. about:blank is marked ready and shown at once;
     * any other forced load is swapped in immediately, but m_bFinishNavigation stays false until
     * the poll succeeds.
     */
    public void gotoSlide(String strURL, boolean bForce) {
    	if(m_WebView != null) {
    		if(m_strURL != null && m_strURL.equals(strURL) && !bForce)
    		{
    			return;
    		}
    		
    		m_NeedGotoAnim = 0;
    		m_bFinishNavigation = false;
    		m_strURL = strURL;
    		getWebView(true).loadUrl(strURL);
    		if((m_strURL != null && m_strURL.equals("about:blank")) || bForce) {
    			if(m_strURL != null && m_strURL.equals("about:blank")) {
    	    		m_bFinishNavigation = true;
    			}
    	    	bringWebViewToFront();
    		}
    		VPLog.log("gotoSlide url=%s", strURL);
    	}
    }
    
    private void bringWebViewToFront() {
    	VPLog.log("bringWebViewToFront url=%s", m_strURL);

		if(m_WebView != null) {
			m_WebView2.setVisibility(m_bWebView2 ? View.VISIBLE : View.INVISIBLE);
			m_WebView.setVisibility(!m_bWebView2 ? View.VISIBLE : View.INVISIBLE);
		}
    }
    
    private void pageFinishCheckResult(String result) {
		int nPlayCount = 0;
		
		// A missing or "null" answer counts as one play, so pages without VPPlayCount are
		// accepted; a non-numeric answer stays 0 and polling continues.
		if ((result == null) || (result.isEmpty()) || (result.equals("null"))) {
			nPlayCount = 1;
		}
		else {
			result = result.replace("\"", "");
			try {
				nPlayCount = Integer.valueOf(result);
			}
			catch (Exception e) {
			}
		}
		
		VPLog.log("pageFinishCheckResult url=%s nPlayCount=%d", m_strURL, nPlayCount);

		if(nPlayCount > 0) {
	    	m_bFinishNavigation = true;
			bringWebViewToFront();
		}
		else {
			pageFinishCheckPost();
		}
    }

    Handler m_pageFinishCheckHandler = new Handler();
    Runnable m_pageFinishCheckRunnable = new Runnable(){
		@Override
		public void run() {
			pageFinishCheck();
    	}
    };
    
    /**
     * Removing the pending check first merges repeated onPageFinished events into one check 500 ms
     * after the last of them.
     */
    public void pageFinishCheckPost() {
    	m_pageFinishCheckHandler.removeCallbacks(m_pageFinishCheckRunnable);
    	m_pageFinishCheckHandler.postDelayed(m_pageFinishCheckRunnable, 500);
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
	private void pageFinishCheck() {
    	getWebView(false).evaluateJavascript("javascript:VPPlayCount()", new ValueCallback<String>() {
			@Override
			public void onReceiveValue(String result) {
				pageFinishCheckResult(result);
			}
    	});
    }

    private void gotoAnimDelayPost(int anim)
    {
    	// Keeps at most one pending animation task: both the 2 s recheck and any earlier retry are
    	// cancelled before the new one is scheduled. Nothing is scheduled while no URL is set.
    	if((m_strURL != null && !m_strURL.isEmpty()))
    	{
	    	m_gotoAnimHandler.removeCallbacks(m_gotoAnimCheckDelayRunnable);
    		
	    	if(m_gotoAnimRunnable != null)
	    	{
	    		m_gotoAnimHandler.removeCallbacks(m_gotoAnimRunnable);
	    		m_gotoAnimRunnable = null;
	    	}
	    	
	    	if(anim == PPT_CHECK_ANIM)
	    	{
	    		m_gotoAnimHandler.postDelayed(m_gotoAnimCheckDelayRunnable, 2000);
	    	}
	    	else
	    	{
	    		m_gotoAnimRunnable = new Runnable(){
					@Override
					public void run() {
						m_gotoAnimRunnable = null;
						gotoAnim(anim);
			    	}
			    };
			    
			    m_gotoAnimHandler.postDelayed(m_gotoAnimRunnable, 500);
	    	}
    	}
    }
    
    public void gotoAnim(int nAnim)
    {
		if((m_strURL != null && m_strURL.equals("about:blank"))) {
			return;
		}
    	// A pass with bCheckDelay set schedules a 2 s recheck of the same target once a step is
    	// accepted or the page already matches.
    	gotoAnim2(nAnim, true);
    }
    
    Runnable m_gotoAnimCheckDelayRunnable = new Runnable(){
		@Override
		public void run() {
			gotoAnim2(m_NeedGotoAnim, false);
    	}
    };

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void gotoAnim2(final int nAnim, final boolean bCheckDelay )
    {
    	if(m_bFinishNavigation) {
    		VPLog.log("gotoAnim2 url=%s anim=%d checkDelay=%b", m_strURL, nAnim, bCheckDelay);
    		m_NeedGotoAnim = nAnim;
    		
	    	getWebView(false).evaluateJavascript("javascript:VPCurrentStatus()",  new ValueCallback<String>() {
				@Override
				public void onReceiveValue(String result) {
			        if ((result == null) || (result.isEmpty()) || (result.equals("null"))) {
			        	return;
			        }
			        
			        result = result.replace("\"", "");
					String[] sData = result.split(",");
					if(sData.length < 2) {
			        	return;
					}
					
					Integer currAnim = 0;
					try {
						currAnim = Integer.valueOf(sData[1].toString());
					}
					catch (Exception e) {
					}

					// The page is already at the target. The recheck runs with bCheckDelay false,
					// so that pass ends the chain here.
					if(currAnim.intValue() == m_NeedGotoAnim.intValue()) {
						if(bCheckDelay) {
							gotoAnimDelayPost(PPT_CHECK_ANIM);
						}
						return;
					}
					
					String sScript = "javascript:VPGotoSlide(1," + m_NeedGotoAnim + ")";
					// Adjacent targets use single steps; e.g. with current 3, target 4 sends
					// VPNext() and target 2 sends VPPrev(), while target 7 sends VPGotoSlide(1,7).
					if (m_NeedGotoAnim == (currAnim + 1)) {
						sScript = "javascript:VPNext()";
					}
					else if (m_NeedGotoAnim == (currAnim - 1)) {
						sScript = "javascript:VPPrev()";
					}
					
					getWebView(false).evaluateJavascript(sScript,  new ValueCallback<String>() {
						@Override
						public void onReceiveValue(String result) {
					        if ((result == null) || (result.isEmpty()) || (result.equals("null"))) {
					        	return;
					        }

					        result = result.replace("\"", "");
							Integer ret = 0;
							try {
								ret = Integer.valueOf(result);
							}
							catch (Exception e) {
							}
							
							// A nonzero result means the step was accepted. A zero or non-numeric
							// result retries the same target after 500 ms. A null or empty result
							// ends the chain.
							if(ret != 0) {
								if(bCheckDelay) {
									gotoAnimDelayPost(PPT_CHECK_ANIM);
								}
							}
							else {
								gotoAnimDelayPost(nAnim);
							}
						}
					});
				}
	    	});
    	}
    	else {
    		// The page is not ready yet, so the whole request is retried after 500 ms.
    		gotoAnimDelayPost(nAnim);
    	}
    }
    
    public void checkDocCompModeChange() {
    }
}
