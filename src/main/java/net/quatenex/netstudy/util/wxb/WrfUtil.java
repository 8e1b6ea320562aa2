/*
 * Parses the video parameters and starts the player when it is installed and meets minVersion;
 * otherwise it prompts to install or upgrade it. After the player's package is added, startWrf
 * runs again with the same string. Unparseable or null parameters end the call silently.
 */
package net.quatenex.netstudy.util.wxb;

import android.app.Activity;

import java.util.Map;

import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.JsonUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

import org.json.JSONException;

public class WrfUtil {

	/**
	 * 启动无限宝，未安装或版本过低时提示安装
	 * 
	 * @param videoParams
	 * @param activity
	 */
	public static void startWrf(final String videoParams, final Activity activity) {
		String log = "WrfUtil.startWrf_1\n";
		Map<String, String> params;
		try {
			params = JsonUtil.parseToMap(videoParams);
			if (params == null) {
				return;
			}
		} catch (JSONException e) {
			log += "WrfUtil.startWrf_2\n";
			return;
		}

		log += "WrfUtil.startWrf_3\n";

		boolean hasInstalled = WxbInstallUtil.hasInstall(activity);

		boolean canWrf = WxbInstallUtil.canWrf(params.get("minVersion"));

		// 安装了，并且版本支持直接跳转
		if (hasInstalled && canWrf) {
			WxbInstallUtil.start(activity, params);
			log += "WrfUtil.startWrf_6\n";
			LogUtil.logToServer(log);
			LogUtil.syncLogToServer();
			return;
		}

		log += "WrfUtil.startWrf_4\n";

		// At this point at least one check failed, so hasInstalled && !canWrf is true only for an
		// installed but too old player, which selects the upgrade wording.
		WxbInstallUtil.install(activity, params.get("wxbAndroidApkUrl"), hasInstalled && !canWrf, new Runnable() {

			@Override
			public void run() {
				ContextUtil.post(new Runnable() {

					@Override
					public void run() {
						startWrf(videoParams, activity);
					}
				});
			}
		});
		log += "WrfUtil.startWrf_5\n";
	}

}
