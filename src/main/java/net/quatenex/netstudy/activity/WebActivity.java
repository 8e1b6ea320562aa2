/*
 * Hosts one web page in a WebContentView and configures its navigation bar from a URL-encoded JSON
 * "navBean" parameter in the page URL, or else from the intent's extras. Each instance registers
 * itself in ActivityTaskUtil under its launch URL when created and removes itself in finish().
 * Pause, resume, new-intent and configuration events are forwarded to ActivityUtil with this
 * activity as the UrlListen. A rotate flag set on configuration change decides whether onPause
 * captures the web view's current URL.
 */
package net.quatenex.netstudy.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import java.net.URLDecoder;

import net.quatenex.netstudy.NetstudyApplication;
import net.quatenex.netstudy.common.component.statusbar.StatusManager;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.Util;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.enums.NavStyleEnum;
import net.quatenex.netstudy.util.ActivityTaskUtil;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.TaskUtil;
import net.quatenex.netstudy.view.NetstudyWebView;
import net.quatenex.netstudy.view.WebContentView;

import org.json.JSONObject;

public class WebActivity extends WebBaseActivity implements ActivityUtil.UrlListen {
	
	private WebContentView contentView;
	
	/**
	 * Stays null until setUrl is called or a pause follows a configuration change.
	 */
	private String url;//页面的url

	/**
	 * Set by onConfigurationChanged and cleared on every pause.
	 */
	private boolean rotate;

	private boolean old=false;//是否是原来的html创建的
	
	/**
	 * The launch URL from the intent; it keys the ActivityTaskUtil stack entry and can differ from
	 * url.
	 */
	private String activityUrl;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		
		// The orientation is requested before super.onCreate: landscape on tablets, portrait on
		// phones.
		if(Util.isPad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		NetstudyApplication app = ((NetstudyApplication) NetstudyApplication.getContext());
		
		app.actionNum++;
		
		//当前打开的activity是webActivity
		PageUtil.activityType = 1;
		
		super.onCreate(savedInstanceState);
		
		contentView = new WebContentView(this, null);
		
		setContentView(contentView);
		
		Bundle bundle = getIntent().getExtras();
		
		// Requires the intent to carry extras with a "url" string.
		activityUrl = bundle.getString("url");
		
		ActivityTaskUtil.getInstance().putActivityToStack(activityUrl, this);
		
		int navType;
		NavStyleEnum navStyle;
		JSONObject navBean = null;
		// Any exception while extracting, decoding or parsing is logged and leaves navBean null,
		// which selects the extras path.
		try {
			//获取地址栏中的携带的navTye,navStyle等等信息，可能导致页面错误，添加try.catch避免
			String navBeanStyle = UrlUtil.getParamByKey("navBean", activityUrl);
			navBean = JsonUtil.parseJson(URLDecoder.decode(navBeanStyle,"UTF-8"));
		} catch (Exception e) {
			LogUtil.error(e, WebActivity.class);
		}
		
		// The source is chosen once for all fields. With navBean, missing keys give 0 or empty
		// strings through the opt methods rather than falling back to the extras.
		if(navBean != null){
			navType = navBean.optInt("navType");
		}else{
			navType = bundle.getInt("navType");
		}
		if(navBean != null){
			navStyle = NavStyleEnum.getValue(navBean.optInt("navStyle"));
		}else{
			navStyle = (NavStyleEnum) bundle.get("navStyle");
		}
		
		String linkName;
		if(navBean != null){
			linkName = navBean.optString("linkName");
		}else{
			linkName = bundle.getString("linkName");
		}
		String linkUrl;
		if(navBean != null){
			linkUrl = navBean.optString("linkUrl");
		}else{
			linkUrl = bundle.getString("linkUrl");
		}
		String backUrl;
		if(navBean != null){
			backUrl = navBean.optString("backUrl");
		}else{
			backUrl = bundle.getString("backUrl");
		}
		String navTitle;
		if(navBean != null){
			navTitle = navBean.optString("navTitle");
		}else{
			navTitle = bundle.getString("navTitle");
		}
		String requstFn;
		if(navBean != null){
			requstFn = navBean.optString("requstFn");
		}else{
			requstFn = bundle.getString("requstFn");
		}
		String[] tabNames;
		if(navBean != null){
			tabNames = JsonUtil.jsonArr2StringArr(navBean.optJSONArray("tabNames"));
		}else{
			tabNames = (String[]) bundle.get("tabNames");
		}
		
		boolean blackWord = false;
		// Only the White nav style turns blackWord on for the status bar setup.
		if(NavStyleEnum.White == navStyle){
			blackWord = true;
		}
		
		// Status bar setup runs only on phones, so the ternary always passes true here.
		if(!Util.isPad()){
			StatusManager.initStatusBar(this, Util.isPad()==true?false:true, null, blackWord, false);
		}
		
		// Every setter runs before create(), which builds the view from these values.
		contentView.setNavType(navType);
		contentView.setNavStyle(navStyle);
		contentView.setLinkName(linkName);
		contentView.setLinkUrl(linkUrl);
		contentView.setBackUrl(backUrl);
		contentView.setNavTitle(navTitle);
		contentView.setRequestFn(requstFn);
		contentView.setTabNames(tabNames);
		contentView.setUrl(activityUrl);
		
		contentView.create();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		contentView.onPause();
		// The web view's URL is captured only if a configuration change happened since the last
		// pause. old becomes true after the first pause, and isOldPage reports it.
		if (contentView != null && contentView.getWebView()!=null) {
			if(rotate) {
				url = contentView.getWebView().getUrl();
			}
		}
		rotate=false;
		old=true;
		ActivityUtil.onPause(this,this,url);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ActivityUtil.onNewIntent(intent,this);
	}
	
	@Override  
	protected void onResume() { 
		super.onResume();
		contentView.onResume();
		ActivityUtil.onResume(this,this);
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		boolean result = false;
		// Back goes to contentView.backPage unless TaskUtil reports the app unusable. Every other
		// key, and back while blocked, returns false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && contentView != null) {
			if(!TaskUtil.isCannotUseApp()) {
				contentView.backPage();
				result=true;
			}
		}
		return result;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rotate=true;
        ActivityUtil.onConfigurationChanged(newConfig,this);
    }

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public void setUrl(String url) {
		this.url=url;
	}

	@Override
	public NetstudyWebView getWebView() {
		// Returns null when either the content view or its web view is absent.
		return contentView != null?contentView.getWebView():null;
	}

	public WebContentView getContentView() {
		return contentView;
	}
	
	@Override
	public boolean isOldPage(){
		return old;
	}

	@Override
	public void finish() {
		// Removes the stack entry keyed by the launch URL before finishing.
		ActivityTaskUtil.getInstance().removeActivityFromStack(activityUrl);
		super.finish();
	}
	
}
