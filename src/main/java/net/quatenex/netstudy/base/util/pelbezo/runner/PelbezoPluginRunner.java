/*
 * Launches the embedded player by implicit intent once a version check passes. start stores the
 * activity and callback, then update compares the wxbAndroidVersion in operateJson with the
 * installed version code. If the required version is higher, it shows an upgrade dialog, and start
 * reports fail/need_update instead of launching.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.app.Activity;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.common.libutil.AppUtil;

import org.json.JSONObject;

import pelbezo.common.VPUtils;

public class PelbezoPluginRunner implements PelbezoRunner {
	
	private Activity activity;
	private PelbezoCallBack callBack;
	
	@Override
	public void start(final Activity activity, final JSONObject params,
			String category, PelbezoCallBack callBack) {

		this.activity = activity;
		this.callBack = callBack;
		
		// params and its operateJson must be non-null here; paramJson is passed to AppUtil.start
		// as it is.
		JSONObject operateJson = params.optJSONObject("operateJson");
		JSONObject paramJson = params.optJSONObject("paramJson");

		if (update(activity, operateJson)) {
			//需要更新
			this.callBack.run("fail", "need_update");
			return;
		}
		
		AppUtil.start(activity, "android.intent.action.PELBEZO_NETSTUDY", category,
				paramJson);
		callBack.run("success", "run_wxb_plugin");
	}
	
	/**
	 * 判断是否升级
	 * @param activity
	 * @param operateJson
	 * @return true 需要更新
	 */
	private boolean update(Activity activity,JSONObject operateJson){

		// 判断是否升级
		Long version = operateJson.optLong("wxbAndroidVersion");
		
		Long oldVsersion;
		
		try {
			oldVsersion = Long.parseLong(VPUtils.getAppVersionCode(activity));
		} catch (Exception e) {
			// If the installed code cannot be read or parsed, it is set equal to the required
			// version, so the check passes and the player launches.
			oldVsersion = version;
		}

		// For example, required 5 against installed 4 shows the dialog and returns true; 5 against
		// 5 returns false and launches.
		if (version > oldVsersion) {
			ToastUtil.showConfirm(activity, "升级提醒", "当前版本过低，升级之后才能播放!", "升级",
					new PelbezoPluginRunner$1(this, operateJson, activity), null, null);
			return true;
		}

		return false;
	}

}
