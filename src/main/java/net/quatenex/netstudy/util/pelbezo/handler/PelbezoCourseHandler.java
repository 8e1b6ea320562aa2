/*
 * Produces launch data for a course. When operateJson.hasData is set, it returns the request
 * unchanged; otherwise it shows a loading view, posts paramJson to the enter-course page off the
 * main thread and handles the reply on the Activity's handler. The request and callback are kept
 * in fields so that a confirmed dialog can rerun handle with the same request. Failure and cancel
 * reach the callback as the request with "status" set, while success passes the server reply.
 */
package net.quatenex.netstudy.util.pelbezo.handler;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.dialog.WxbLoadingView;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.ActivityUtil;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;
import net.quatenex.netstudy.util.wxb.WxbUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoCourseHandler implements PelbezoHandler {
	
	private WxbLoadingView wbLoadingView;
	private Activity activity;
	private ActivityUtil.HandlerListen handler;

	private JSONObject params;
	private PelbezoHandlerCallBack callBack;
	private JSONObject operateJson;
	private JSONObject paramJson;

	public void handle(final JSONObject params, final PelbezoHandlerCallBack callBack) {
		this.params = params;
		this.callBack = callBack;
		operateJson = params.optJSONObject("operateJson");
		paramJson = params.optJSONObject("paramJson");
		
		if (operateJson.optBoolean("hasData")) {
			callBack.run(params);
		} else {
			activity = (Activity) operateJson.opt("activity");
			// The Activity must also implement ActivityUtil.HandlerListen, or this cast throws.
			handler = (ActivityUtil.HandlerListen) activity;
			wbLoadingView = new WxbLoadingView(activity);
			wbLoadingView.show();
			ThreadUtils.schedule(new Runnable() {
				public void run() {
					String msg=null;
					try {
						// Runs on a background thread; the reply is handled through handler.post
						// so dialogs open on the Activity's handler.
						final JSONObject dataJson = NetstudyHttpUtil.postForm(NetstudyUtil.getPage("/course/enterCourse.htm"), paramJson, activity);
						if (dataJson == null) {
							msg="网络请求异常，请重试";
						} else {
							handler.post(new Runnable() {
								public void run() {
									enterCourse(dataJson, activity, handler);
								}
							});
						}

					} catch (Exception e) {
						// Error text chosen by case: code 1005 asks to check the connection, codes
						// 400 and up report a failed request, anything else keeps the generic
						// text.
						msg="网络请求异常";
						if (e instanceof HttpUtilException) {
							HttpUtilException httpUtilException = (HttpUtilException) e;
							if (httpUtilException.getCode() == 1005) {
								msg="请检查手机是否联网";
							} else if (httpUtilException.getCode() >= 400) {
								msg="网络请求失败";
							}
						}
						LogUtil.error(e, WxbUtil.class);
					}finally {
						// msg stays null on the success path, so error runs only after a null
						// reply or an exception.
						if(!ValidateUtil.isBlank(msg)){
							error(msg, activity, handler);
						}						
					}
				}
			});
		}
	}

	private void enterCourse(final JSONObject dataJson, final Activity activity, ActivityUtil.HandlerListen handler) {
		// RETURN is read with optInt, so a missing or non-numeric value counts as 0 and takes this
		// alert path; 4 also leads to the logout page after the dialog closes.
		if (dataJson.optInt("RETURN") == 0 || dataJson.optInt("RETURN") == 4) {
			wbLoadingView.dismiss();
			ToastUtil.alert(activity, dataJson.optString("MSG"), new ToastUtil.ToastOnClickListener() {
				public void onClick(String operate, View button, BoxView dialog) {
					dialog.dismiss();
					toCallBack("fail");
					if(dataJson.optInt("RETURN") == 4){
						NavBean navBean=NavUtil.getNavBean("/logout.htm");
						PageUtil.startActivity(activity,navBean,"/logout.htm",null);
					}
				}
			});
		} else if (dataJson.optInt("RETURN") == 2 || dataJson.optInt("RETURN") == 3) {
			wbLoadingView.dismiss();
			ToastUtil.confirm(activity, null, dataJson.optString("MSG"), "进入课堂", "关闭",
					new ToastUtil.ToastOnClickListener() {
						public void onClick(String operate, View button, BoxView dialog) {
							dialog.dismiss();
							if("cancel".equals(operate)){
								toCallBack("cancel");
							}else{
								// Example: RETURN 2 sets payAgreed to "true" and RETURN 3 sets
								// shotOutAgreed. paramJson is the same object held inside params,
								// so the rerun of handle sends the agreement to the server.
								if (dataJson.optInt("RETURN") == 2) {
									try {
										paramJson.put("payAgreed", "true");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									try {
										paramJson.put("shotOutAgreed", "true");
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								handle(params, callBack);
							}
						}
					});
		} else {
			// Any other RETURN counts as success; the loading view closes a second later while the
			// reply goes to the callback at once.
			handler.postDelayed(new Runnable() {
				public void run() {
					try {
						wbLoadingView.dismiss();
					} catch (Exception e) {
						// 可能会异常
					}
				}
			}, 1000);
			callBack.run(dataJson);
		}
	}

	private void error(final String msg, final Activity activity, ActivityUtil.HandlerListen handler) {
		// Setting "status" makes PelbezoUtil.start stop before choosing a runner.
		toCallBack("fail");
		wbLoadingView.dismiss();
		handler.post(new Runnable() {
			public void run() {
				ToastUtil.error(activity, msg);
			}
		});
	}
	
	/**
	 * Writes status into the shared params and returns params itself, so the caller sees the
	 * original request plus the status.
	 */
	private void toCallBack(String status) {
		try {
			params.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		callBack.run(params);
	}
}
