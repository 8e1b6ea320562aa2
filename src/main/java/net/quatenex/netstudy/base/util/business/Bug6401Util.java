/*
 * Checks whether a given package is installed and launches it from a web page. A blank package
 * name falls back to a fixed default. start6410 reports the outcome to the page by running
 * callback(true) or callback(false) in the WebView.
 */
package net.quatenex.netstudy.base.util.business;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.WebViewUtil;

public class Bug6401Util {

	private static final String new_package_name = "net.quatenex.netstudy";
	
	/**
	 * 判断手机中是否安装了新版的学天网
	 * 
	 * @param packageName
	 * @return
	 */
	public static boolean hasInstall6410(Activity activity,String packageName){
		// Blank names, null included, fall back to the default package.
		if(ValidateUtil.isBlank(packageName)){
			packageName = new_package_name;
		}
		
		try {
			return AppUtil.isInstall(activity, packageName);
			
		} catch (Exception e) {
			LogUtil.error(e);
		}
		// False is also returned when the install check throws.
		return false;
	}
	
	/**
	 * 启动应用并回调js，参数为是否启动成功
	 * 
	 * @param callback
	 */
	public static void start6410(Activity activity,String packageName,WebView webView,String callback){
		if(ValidateUtil.isBlank(packageName)){
			packageName = new_package_name;
		}
		
		// Stays "false" when the package has no launch intent or startActivity throws.
		String buffer = "false";
		try {
			Intent intent  = activity.getPackageManager().getLaunchIntentForPackage(packageName);
			if(intent!=null){
				activity.startActivity(intent);    
				buffer = "true";
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
		
		// Builds a call such as "onStart(true)" for a callback named "onStart"; the callback text
		// is inserted unchanged.
		StringBuilder builder = new StringBuilder();
		builder.append(callback);
		builder.append("(");
		builder.append(buffer);
		builder.append(")");
		
		WebViewUtil.runJavascript(webView,builder.toString());
	}
	
}
