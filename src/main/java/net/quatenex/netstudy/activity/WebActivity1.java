/*
 * Hosts the app's web content. On start it boots the app and picks a target URL from the launching
 * intent. It then either shows a loading dialog for that URL or opens the main navigator, and a
 * WebViewManager is initialised on a background thread. On each resume, a "url" extra goes through
 * openUrl, which also posts a MessageBus message to remove the notification that carried it.
 * Camera results are passed back into the page as a JavaScript call, QR results are posted on
 * MessageBus, and the page URL saved on pause is reloaded on resume only after a configuration
 * change.
 */
package net.quatenex.netstudy.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.net.quatenex.netstudy.netstudy_v5_mobile_app.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.activity.BaseActivity;
import net.quatenex.netstudy.common.business.BootManager;
import net.quatenex.netstudy.common.business.LoadingDialog;
import net.quatenex.netstudy.common.business.WebViewManager;
import net.quatenex.netstudy.common.business.service.ThirdPartyAuthService;
import net.quatenex.netstudy.common.component.dialog.ConfirmDialog;
import net.quatenex.netstudy.common.component.dialog.MessageToast;
import net.quatenex.netstudy.common.component.window.WindowStyler;
import net.quatenex.netstudy.common.util.MessageBus;
import net.quatenex.netstudy.common.util.StringUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.helper.LoginHelper;
import net.quatenex.netstudy.helper.MainNavigator;

import org.json.JSONObject;

public class WebActivity1 extends BaseActivity{
	
	
	//use to confirm back from orientation 
	private boolean configurationChanged;
	/**
	 * Page URL captured in onPause; onResume reloads and clears it only when configurationChanged
	 * is set, otherwise the next pause overwrites it.
	 */
	private String savedUrl;
	private BootManager bootManager;
	/**
	 * Created in initWebView during onCreate; onPause and onResume dereference it without a null
	 * check.
	 */
	WebViewManager webViewManager;
	
	/**
	 * Created lazily by showProgressDialog on first use and reused for later URLs.
	 */
	LoadingDialog progressDialog = null;
	/**
	 * Kept so that pressing back again while the dialog is showing does not open a second one.
	 */
	ConfirmDialog exitDialog = null;
	
	
	private void initWebView() {
		webViewManager = new WebViewManager(this);
		// The manager is assigned synchronously before WebViewInitTask starts on its own thread,
		// so the field is already set when the lifecycle methods run.
		new Thread(new WebViewInitTask(this)).start();
	}
	
	/**
	 * Accepts only dotted Java-style identifiers: "page.onPhoto" passes, while "a..b" (the -1
	 * split keeps the empty part), "1x" and "f(1)" fail. onActivityResult checks the name with it
	 * before building a javascript: URL.
	 */
	private static boolean isFunctionName(String name) {
		if (StringUtil.isEmpty(name)) {
			return false;
		}
		for (String part : name.split("\\.", -1)) {
			if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
				return false;
			}
			for (int i = 1; i < part.length(); i++) {
				if (!Character.isJavaIdentifierPart(part.charAt(i))) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Turns a query-style "result" extra into JSON: "a=1&b=x%20y" gives {"a":"1","b":"x y"}.
	 * Returns null when the extra is empty or the first pair has no value. A later pair without a
	 * value stops parsing and returns the pairs read so far, so "a=1&c" gives {"a":"1"}. A
	 * decoding error is logged and the partial object is returned.
	 */
	private  JSONObject parseResultToJson(Bundle b){
			JSONObject data = null;
			String result = b.getString("result");
			if(!StringUtil.isEmpty(result)){
				String[] strs = result.split("&");
				if(strs!=null&&strs.length>0){
					try{
						for (int i = 0; i < strs.length; i++) {
							String[] strMap = strs[i].split("=");
							if(strMap.length>1){
								if(data==null){
									data = new JSONObject();
								}
								data.put(strMap[0], URLDecoder.decode(strMap[1], "utf-8"));
							}else{
								return data;
							}
						}
					}catch(Exception e){
						LogUtil.error(e, getClass());
					}
				}
			}
			return data;
		}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		switch (requestCode) {
		case 11101:
		case 10102:
			// Both request codes are handed straight to ThirdPartyAuthService.
			ThirdPartyAuthService.getInstance().onActivityResult(requestCode,resultCode,data);
			break;
		case 1://相机拍照回调
			if(resultCode==RESULT_OK){
				Bundle b = data.getExtras();
				String fn = b.getString("fn");
				String result = b.getString("result");
				JSONObject json = parseResultToJson(b);
				// Falls back to the raw result string when it could not be parsed into pairs.
				String rs = json!=null?json.toString():result;
				if (isFunctionName(fn)) {
					// JSONObject.quote turns rs into a quoted, escaped string literal, so the page
					// function receives exactly one string argument.
					webViewManager.loadJavascript("javascript:"+fn+"("+JSONObject.quote(rs)+");"); 
				}
			}
			if(resultCode==3){
				MessageToast.make(this,"打开摄像头失败，请检查是否被禁用！").show();
			}
			break;
		case 2://二维工具回调处理
			// The raw result code and Intent are forwarded unchanged to any QR_CALL listener.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("resultCode", resultCode);
			map.put("data", data);
			MessageBus.getInstance().post("QR_CALL", map);
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Read and reset by onResume to decide whether the URL saved in onPause must be reloaded.
		configurationChanged = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.welcome_view);
		WindowStyler.apply(this, false, true);
		bootManager = new BootManager(this);
		bootManager.start();
		String url = null;
		String queryUrl = null;
		// A "url" query parameter in the intent data takes priority over a "url" extra.
		Uri uri = getIntent().getData();
		if (uri != null) {
			queryUrl = uri.getQueryParameter("url");
		}
		if (StringUtil.isEmpty(queryUrl)) {
			Bundle b = this.getIntent().getExtras();
			if (b != null) {
				url = b.getString("url");
			}
		} else {
			url = queryUrl;
		}
		// Without a logged-in user, or for an entry URL, the loading dialog shows the URL;
		// otherwise the main navigator opens instead.
		if(LoginHelper.getLoginUser()==null){
			showProgressDialog(url);
		}else{
			if(LoginHelper.isEntryUrl(url)){
				showProgressDialog(url);
			}else{
				MainNavigator.open(this);
			}
		}
		// Runs on both paths, including after MainNavigator was opened.
		initWebView();
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Both branches return the superclass result; the back key is acted on in onKeyDown.
		boolean can = false;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			can = super.dispatchKeyEvent(event);
			break;
		default:
			can = super.dispatchKeyEvent(event);
		}
		return can;
	}

	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always shows the exit confirmation and returns true, so back alone does not
			// finish the activity; ExitConfirmListener handles the confirm.
			if (exitDialog == null || !exitDialog.isShowing()) {
				exitDialog = new ConfirmDialog(this);
				exitDialog.setTitleText("退出提示");
				exitDialog.setMessageText("是否想要退出？");
				exitDialog.setConfirmText("退出");
				exitDialog.setOnConfirmListener(new ExitConfirmListener(this));
				exitDialog.show();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent lets the following onResume read the new "url" and "id" extras.
		this.setIntent(intent);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		if (webViewManager.getWebView() != null) {
			savedUrl = webViewManager.getWebView().getUrl();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the saved page only after a configuration change; the flag is cleared on every
		// resume, so a plain pause and resume does not reload.
		if (!StringUtil.isEmpty(savedUrl) && configurationChanged) {
			webViewManager.getWebView().loadUrl(savedUrl);
			savedUrl = null;
		}
		configurationChanged = false;
		String url = null;
		Bundle b = this.getIntent().getExtras();
		if (b != null) {
			url = b.getString("url");
		}
		if (!StringUtil.isEmpty(url)) {
			 // A missing "id" reads as 0, which skips the notification removal in openUrl.
			 openUrl(url,b.getInt("id"));
			 // Removing the extra keeps the same URL from being opened again on the next resume.
			 this.getIntent().removeExtra("url");
		}
	}
	
	
	
	private void showProgressDialog(String url) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(this, url);
			progressDialog.setLoadListener(new LoadingDialogListener(this));
			progressDialog.show();
		} else {
			// Later calls reuse the existing dialog and load the new URL into it.
			progressDialog.load(url, true);
		}
	}
	
	private void openUrl(String url,int id) {
		// Same rule as onCreate: logged-out users and entry URLs go through the loading dialog;
		// other URLs load directly once the WebView exists.
		if(LoginHelper.getLoginUser()==null||LoginHelper.isEntryUrl(url)){
			showProgressDialog(url);
		}else if (webViewManager.getWebView() != null) {
			webViewManager.getWebView().loadUrl(url);
		}
		// Only positive ids trigger removal; the message name matches the listener
		// GeTuiPushService registers.
		if (id > 0) {
			Map<String, Object> tuiMap = new HashMap<String, Object>();
			tuiMap.put("id", id);
			MessageBus.getInstance().post("ge_tui_notify_id_remove", tuiMap);
		}
	}

}
