/*
 * Opens a course session in three stages. enterCourse shows a loading dialog and requests the
 * enter-course URL on a background thread. After a 3-second delay on the view's UI thread it shows
 * either a failure alert or passes the JSON to analyData. analyData branches on the RETURN field:
 * it shows alerts, shows confirm dialogs that call enterCourse again with one agreement flag set
 * to true, or passes the data to startWxb. startWxb turns the JSON into a string map and either
 * shows its error entry as a toast or opens WxbService, sending a step trace to the server log.
 */
package net.quatenex.netstudy.util.wxb;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.Map;

import net.quatenex.netstudy.common.business.service.WxbService;
import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.component.dialog.ToastView;
import net.quatenex.netstudy.common.component.dialog.WxbLoadingView;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.ThreadUtils;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.http.HttpUtilException;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.entity.NavBean;
import net.quatenex.netstudy.util.NetstudyUtil;
import net.quatenex.netstudy.util.PageUtil;
import net.quatenex.netstudy.util.http.NetstudyHttpUtil;
import net.quatenex.netstudy.util.nav.NavUtil;

import org.json.JSONObject;

public class WxbUtil {

	/**
	 * When the user confirms a prompt, analyData calls this method again with one of the two
	 * agreement flags switched to true and the other kept as it was.
	 */
	public static void enterCourse(final View view, final long courseId, final long seq, final long agencyId, final boolean payAgreed, final boolean shotOutAgreed) {
		// The same dialog is handed on to analyData, whose branches each dismiss it; the last
		// branch does so after a further 5 seconds.
		final WxbLoadingView dialog = new WxbLoadingView(view.getContext());
		dialog.show();
		// Example: courseId 12, seq 1, agencyId 7 and both flags false give
		// "/course/enterCourse.htm?courseId=12&seq=1&agencyId=7&payAgreed=false&shotOutAgreed=false"
		// after the domain; the booleans print as true or false.
		final String url = NetstudyUtil.getDomain() + "/course/enterCourse.htm?courseId=" + courseId + "&seq=" + seq + "&agencyId=" + agencyId + "&payAgreed=" + payAgreed + "&shotOutAgreed=" + shotOutAgreed;
		// The request runs off the UI thread, and all dialog work is posted back through
		// view.postDelayed.
		ThreadUtils.schedule(new Runnable() {
			public void run() {
				String msg = null;
				JSONObject data = null;
				try {
					data = NetstudyHttpUtil.getJson(url, view.getContext(), true);
					// A null response counts as a failure and gets the retry message, so analyData
					// never receives null data.
					if(data == null) {
						msg = "网络请求异常，请重试";
					}
				} catch(Exception e) {
					// Any exception gets this default message; an HttpUtilException with code 1005
					// or with a code of at least 400 gets a more specific one.
					msg = "网络请求异常";
					if(e instanceof HttpUtilException) {
						HttpUtilException httpUtilException = (HttpUtilException) e;
						if(httpUtilException.getCode() == 1005) {
							msg = "请检查手机是否联网";
						}
						else if(httpUtilException.getCode() >= 400) {
							msg = "网络请求失败";
						}
					}
					LogUtil.error(e, WxbUtil.class);
					// The finally block still runs after this return, and msg is non-blank there,
					// so the failure alert is still shown.
					return;
				} finally {
					// A blank msg means the request returned data; either outcome waits 3000 ms
					// before it touches the UI.
					if(!ValidateUtil.isBlank(msg)) {
						// msg is reassigned above, so it is copied into a final local that the
						// anonymous Runnable can capture.
						final String error = msg;
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								final AlertView alert = new AlertView(view.getContext());
								alert.setTitleMsg("启动失败");
								alert.setContentMsg(error);
								alert.setOkBtnListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
									}
								});
								alert.show();
							}
						}, 3000);
					}
					else {
						// data is reassigned in the try block, so it needs the same final copy.
						final JSONObject data2 = data;
						view.postDelayed(new Runnable() {
							@Override
							public void run() {
								analyData(view, courseId, seq, agencyId, payAgreed, shotOutAgreed, data2, dialog);
							}
						}, 3000);
					}
				}
			}
		});
	}
	
	/**
	 * Runs on the UI thread and receives non-null data from enterCourse.
	 */
	private static void analyData(final View view, final long courseId, final long seq, final long agencyId, 
			final boolean payAgreed, final boolean shotOutAgreed, final JSONObject data, final WxbLoadingView dialog) {
		// optInt yields 0 when RETURN is missing or not numeric, so such a response also ends up
		// in this plain alert branch.
		if(data.optInt("RETURN") == 0 || data.optInt("RETURN") == 4) {
			dialog.dismiss();
			final AlertView alert = new AlertView(view.getContext());
			alert.setContentMsg(data.optString("MSG"));
			alert.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					alert.dismiss();
					// Only RETURN 4 goes on to the logout page after OK; RETURN 0 just closes the
					// alert.
					if(data.optInt("RETURN") == 4) {
						NavBean navBean = NavUtil.getNavBean("/logout.htm");
						PageUtil.startActivity(view.getContext(), navBean, "/logout.htm", null);
					}
				}
			});
			alert.show();
		}
		else if(data.optInt("RETURN") == 2) {
			dialog.dismiss();
			final ConfirmView confirm = new ConfirmView(view.getContext());
			confirm.setContentMsg(data.optString("MSG"));
			confirm.setOkBtnName("进入课堂");
			confirm.setCancelBtnName("关闭");
			confirm.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
					// Sends a fresh request, with a new loading dialog, with payAgreed now true.
					enterCourse(view, courseId, seq, agencyId, true, shotOutAgreed);
				}
			});
			confirm.setCancelBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();
		}
		else if(data.optInt("RETURN") == 3) {
			dialog.dismiss();
			final ConfirmView confirm = new ConfirmView(view.getContext());
			confirm.setContentMsg(data.optString("MSG"));
			confirm.setOkBtnName("进入课堂");
			confirm.setCancelBtnName("关闭");
			confirm.setOkBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
					// Sends a fresh request with shotOutAgreed now true, keeping the current
					// payAgreed.
					enterCourse(view, courseId, seq, agencyId, payAgreed, true);
				}
			});
			confirm.setCancelBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					confirm.dismiss();
				}
			});
			confirm.show();
		}
		else {
			// The loading dialog stays up for 5 seconds while the session opens; if it is already
			// gone, the exception is swallowed.
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						dialog.dismiss();
					}
					catch(Exception e) {
						//dialog 已经退出
					}
				}
			}, 5000);
			// startWxb runs at once, before the delayed dismissal above.
			startWxb(data, view.getContext());
		}
	}
	
	/**
	 * errorLog gains a step marker at each stage, so the server log shows how far the method got;
	 * an exception adds step 8 with its message.
	 */
	private static void startWxb(JSONObject data, Context context) {
		String errorLog = "WxbUtil.startWxb_1\n";
		try {
			errorLog += "WxbUtil.startWxb_2\n";
			if(data == null) {
				return;
			}
			errorLog += "WxbUtil.startWxb_3\n";
			// Every JSON value comes out of this map as a string.
			Map<String, String> params = JsonUtil.parseToMap(data);
			errorLog += "WxbUtil.startWxb_4\n";
			// An "error" entry in the response shows that text as a toast instead of opening the
			// session.
			if(params.get("error") != null) {
				errorLog += "WxbUtil.startWxb_5\n";
				ToastView.makeText(context, params.get("error")).show();
			}
			else {
				errorLog += "WxbUtil.startWxb_6\n";
				// Requires the context to be an Activity; otherwise the ClassCastException is
				// caught and logged as step 8.
				WxbService.getInstance().openWxb((Activity)context, params);
				errorLog += "WxbUtil.startWxb_7\n";
			}
		} catch (Exception e) {
			errorLog += "WxbUtil.startWxb_8_" + e.getMessage();
		} finally {
			// Also runs after the early return on null data, which logs a trace that ends at step
			// 2.
			LogUtil.logToServer(errorLog);
			LogUtil.syncLogToServer();
		}
	}
}
