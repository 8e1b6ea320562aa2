/*
 * Launches the external app flow from the course screen: enterCourse packs course parameters and
 * the calling Activity into a JSON request and passes it to start. start checks the request and
 * lets a handler fill or fetch the launch data: the vod handler when operate is "vod", otherwise
 * the course handler. It then picks a runner from that data and hands it the Activity, data,
 * category and callback. hasInstall and canWrf check whether the package is installed and new
 * enough.
 */
package net.quatenex.netstudy.util.pelbezo;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.pelbezo.handler.PelbezoCourseHandler;
import net.quatenex.netstudy.util.pelbezo.handler.PelbezoHandler;
import net.quatenex.netstudy.util.pelbezo.handler.PelbezoHandlerCallBack;
import net.quatenex.netstudy.util.pelbezo.handler.PelbezoVodHandler;
import net.quatenex.netstudy.util.pelbezo.runner.PelbezoAppRunner;
import net.quatenex.netstudy.util.pelbezo.runner.PelbezoPluginRunner;
import net.quatenex.netstudy.util.pelbezo.runner.PelbezoRunner;

import org.json.JSONException;
import org.json.JSONObject;

public class PelbezoUtil {

	public static void enterCourse(View view, long courseId, long seq, long agencyId, boolean payAgreed, boolean shotOutAgreed, boolean forceEnter) {
		try {
			JSONObject params = new JSONObject();
			JSONObject operateJson = new JSONObject();
			operateJson.put("operate", "course");
			// The Activity object itself is stored in the JSON, and start casts it back out.
			operateJson.put("activity", view.getContext());
			JSONObject paramJson = new JSONObject();
			// All values are sent as strings, and the booleans as "true" or "false".
			paramJson.put("courseId", "" + courseId);
			paramJson.put("seq", "" + seq);
			paramJson.put("agencyId", "" + agencyId);
			paramJson.put("payAgreed", payAgreed ? "true" : "false");
			paramJson.put("shotOutAgreed", shotOutAgreed ? "true" : "false");
			params.put("operateJson", operateJson);
			params.put("paramJson", paramJson);
			// The callback ignores the result.
			start(params,new PelbezoCallBack(){
				public void run(String status,String msg){
				}
			});
		} catch (JSONException e) {
			LogUtil.error(e.getMessage());
		}
	} 
	
	public static void start(final JSONObject params,final PelbezoCallBack callBack){
		// A null request returns at once and callBack is not invoked.
		if(params==null){
			return ;
		}
		JSONObject operateJson=params.optJSONObject("operateJson");
		final JSONObject paramJson=params.optJSONObject("paramJson");

		if(operateJson==null){
			callBack.run("fail","error_params");
		}else{
			final Activity activity=(Activity) operateJson.opt("activity");
			if(activity==null){
				callBack.run("fail","error_params");
			}else if(paramJson==null){
				ToastUtil.error(activity,"启动参数为空！");
				callBack.run("fail","error_params");
			}else{
				String operate=operateJson.optString("operate");
				PelbezoHandler handle=new PelbezoCourseHandler();
				if("vod".equals(operate)){
					handle=new PelbezoVodHandler();
				}
				handle.handle(params,new PelbezoHandlerCallBack(){
					public void run(JSONObject dataJson) {
						// A non-null "status" means the handler ended the flow, for example with
						// "fail" or "cancel", so no runner starts.
						if(!dataJson.isNull("status")){
							callBack.run(dataJson.optString("status"),"error_business");
						}else{
							// dataJson is either the original params or the server reply, so its
							// own operateJson decides the runner and category.
							JSONObject operateJson=dataJson.optJSONObject("operateJson");
							PelbezoRunner mode=null;
							if("app".equals(operateJson.optString("wxbAndroidMode"))){
								mode=new PelbezoAppRunner();
							}else{
								mode=new PelbezoPluginRunner();
							}
							String wxbCategory;
							if("RUN".equals(operateJson.optString("wxbProtocol"))){
								wxbCategory=PelbezoConstant.PELBEZO_CATEGORY_RUN;
							}else{
								wxbCategory=PelbezoConstant.PELBEZO_CATEGORY_LOGIN;
							}
							mode.start(activity, dataJson, wxbCategory, callBack);
						}
					}
				});
			}
		}
	}

	public static boolean hasInstall(Activity activity) {
		return AppUtil.isInstall(activity, PelbezoConstant.PELBEZO_PACKAGE_NAME);
	}
	
	public static boolean canWrf(String minVersionStr) {
		boolean rlt=true;
		if(!ValidateUtil.isBlank(minVersionStr)){
			try {
				// Example: minVersionStr "120" with an installed version code of 118 gives false.
				// A non-numeric string throws and also gives false, and blank input skips the
				// check and returns true.
				if(AppUtil.getVersionCode(PelbezoConstant.PELBEZO_PACKAGE_NAME)>=Integer.parseInt(minVersionStr)){
					rlt = true;
				}else{
					rlt = false;
				}
			} catch (Exception e) {
				rlt = false;
			}
		}
		return rlt;
	}
}
