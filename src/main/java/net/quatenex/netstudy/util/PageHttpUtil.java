package net.quatenex.netstudy.util;

import android.app.Activity;
import android.content.Context;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.CookieUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.UrlUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public class PageHttpUtil {

	public static String getString(String uri,Context context)throws Exception{
		return post(uri, null, context,false);
	}

	public static String getString(String uri,Context context,boolean canRedirect)throws Exception{
		return post(uri, null, context,canRedirect);
	}

	public static JSONObject getJson(String url,Context context)throws Exception {
		return postForm(url, null, context,false);
	}

	public static JSONObject getJson(String url,Context context,boolean canRedirect)throws Exception {
		return postForm(url, null, context,canRedirect);
	}
	public static String getString(String uri,JSONObject dataParams) throws Exception{
		return HttpUtil.getString(uri, dataParams);
	}

	public static JSONObject postForm(String uri,JSONObject dataParams,Context context)throws Exception{
		return postForm(uri, dataParams, context,false);
	}

	public static String post(String uri,JSONObject dataParams,Context context)throws Exception{
		return post(uri, dataParams, context,false);
	}

	public static JSONObject postForm(String uri,JSONObject dataParams,Context context,boolean canRedirect)throws Exception{
		JSONObject json = null;
		String content = post(uri, dataParams, context,canRedirect);
		if(!ValidateUtil.isBlank(content)){
			try{
				json = JsonUtil.parseJson(content);
				// Casting context means a non-Activity context throws ClassCastException here when
				// either update flag is set. The catch below logs it with the body and rethrows
				// it.
				if(json!=null&&(json.optBoolean("isNeedUpdateAppVersion")||json.optBoolean("isNeedUpdateHtmlTemplate"))){
					TaskUtil.hasInit = false;
					TaskUtil.startAync((Activity)context);
				}
			}catch(Exception e){
				String msg = "url:"+uri+"\n";
				msg+="content:"+content+"\n";
				msg+="error:"+e.getMessage();
				LogUtil.error(msg);
				throw e;
			}
		}
		return json;
	}
	public static String post(String uri,JSONObject dataParams,final Context context,boolean canRedirect)throws Exception {
		if(dataParams==null){
			dataParams = new JSONObject();
		}
		// Writes into the caller's dataParams when one is passed, so the caller's object gains
		// "__data".
		dataParams.put("__data", "true");
		JSONObject params = new JSONObject();
		params.put("data", dataParams);
		params.put("cookie", CookieUtil.getAllCookies(NetstudyUtil.getDomain(), context));
		params.put("canReturnCookies", true);
		params.put("canRedirect", canRedirect);
		params.put("userAgent", ContextUtil.getContext().getAppIdentification());
		String result = HttpUtil.post(uri, params);
		// statusCode and location are read back from params after HttpUtil.post. When absent,
		// optInt gives 0 and no redirect is handled.
		int statusCode = params.optInt("statusCode");
		// A 301 is followed for any context, and a 302 only when context is an Activity.
		if((context instanceof Activity)&&statusCode==302||statusCode==301){
			final String url = params.optString("location");
			// A redirect leaving the netstudy site is refused as an HttpUtilException with code
			// 404.
			if(!NetstudyUtil.isNetstudyUrl(url))throw new HttpUtilException(url+"拦截！",404);
			String relativeUrl = UrlUtil.getRelativeUrl(url);
			final NavBean navBean = NavUtil.getNavBean(relativeUrl);
			// Contexts that implement HandlerListen start the page through their own post.
			if(context instanceof ActivityUtil.HandlerListen){
				((ActivityUtil.HandlerListen)context).post(new Runnable(){
					@Override
					public void run(){
						PageUtil.startActivity(context,navBean,url,null);
					}
				});
			}else{
				PageUtil.startActivity(context,navBean,url,null);
			}
			// After a followed redirect, callers get null instead of the body.
			result = null;
		}
		return result;
	}


	public static abstract class PageHandler<T>{
		public  void start(){};
		public abstract void result(T result);
		public void nextPage(){};

	}

}
