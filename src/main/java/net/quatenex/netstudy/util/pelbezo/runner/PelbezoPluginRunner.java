/*
 * Starts the player plugin through an implicit intent, unless the installed app's version code is
 * below the one operateJson requires. In that case update shows an upgrade prompt and the caller
 * is told fail/need_update at once. If the prompt is confirmed, the APK at netstudyApkUrl is
 * downloaded.
 */
package net.quatenex.netstudy.util.pelbezo.runner;

import android.app.Activity;
import android.view.View;

import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.install.InstallManager;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoCallBack;

import org.json.JSONObject;

import pelbezo.common.VPUtils;

/**
 * 调起无限宝插件
 * 
 */
public class PelbezoPluginRunner implements PelbezoRunner {
	private Activity activity;
	private PelbezoCallBack callBack;

	@Override
	public void start(final Activity activity, final JSONObject params, final String category, final PelbezoCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;

		final JSONObject operateJson = params.optJSONObject("operateJson");
		final JSONObject paramJson = params.optJSONObject("paramJson");

		// update returns true as soon as the dialog is shown, before the user answers, so no
		// launch follows an upgrade prompt.
		if (update(activity, operateJson)) {
			callBack.run("fail", "need_update");
			return;
		}

		AppUtil.start(activity, "android.intent.action.PELBEZO_NETSTUDY", category, paramJson);
		callBack.run("success", "run_wxb_plugin");
	}

	/**
	 * 判断播放器是否需要升级
	 * 
	 * @param activity
	 * @param operateJson
	 * @return
	 */
	private boolean update(final Activity activity, final JSONObject operateJson) {
		// optLong yields 0 when the key is missing, and an unreadable local version falls back to
		// the required one, so both cases skip the prompt. Example: a required 305 and a local
		// "300" give 305 > 300, so the prompt appears.
		final Long version = operateJson.optLong("wxbAndroidVersion");
		Long localVersion = version;
		try {
			localVersion = Long.parseLong(VPUtils.getAppVersionCode(activity));
		} catch (Exception e) {
		}

		if (version > localVersion) {
			ToastUtil.confirm(activity, "升级提醒", "当前版本过低，升级之后才能播放!", "升级", "取消", new ToastUtil.ToastOnClickListener() {
				@Override
				public void onClick(String operate, View button, final BoxView dialog) {
					dialog.dismiss();
					if (!"cancel".equals(operate)) {
						String apkUrl = operateJson.optString("netstudyApkUrl");

						if (ValidateUtil.isBlank(apkUrl)) {
							ToastUtil.error(activity, "升级地址不存在，请联系客服！");
							return;
						}
						InstallManager installManager = new InstallManager(activity, apkUrl, true);
						installManager.instalAsy();
					}
				}
			});
			return true;
		}

		return false;
	}
}
