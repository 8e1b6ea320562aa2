/*
 * Launches the external player through an implicit intent when it is installed and new enough, and
 * otherwise prompts to install or upgrade it from a URL in the params. start checks the JSON,
 * whether the player is installed and its minimum version, then either starts the app and reports
 * success or hands off to install. install shows a confirm dialog and, once confirmed, registers a
 * package-added receiver before starting the download. When that receiver sees the player's
 * package added, start is posted again with the same arguments, so the checks run again on the new
 * version.
 */
package net.quatenex.netstudy.util.pelbezo.runner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.common.component.dialog.BoxView;
import net.quatenex.netstudy.common.component.install.InstallManager;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;
import net.quatenex.netstudy.util.ToastUtil;
import net.quatenex.netstudy.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.util.pelbezo.PelbezoUtil;

import org.json.JSONObject;

/**
 * 调起其他播放器
 * 
 */
public class PelbezoAppRunner implements PelbezoRunner {
	/**
	 * Set on every start call and read by error, so error always reports to the caller of the most
	 * recent start.
	 */
	private Activity activity;
	private PelbezoCallBack callBack;

	@Override
	public void start(final Activity activity, final JSONObject params, final String category, final PelbezoCallBack callBack) {
		this.activity = activity;
		this.callBack = callBack;

		// Trace of the steps reached; it is sent to the server only when the launch path is taken.
		String log = "PelbezoAppRunner.info";

		if (params == null) {
			error("启动不能参数为空！");
			return;
		}

		log += "【" + params.toString() + "】\n";

		final JSONObject operateJson = params.optJSONObject("operateJson");
		final JSONObject paramJson = params.optJSONObject("paramJson");

		if (operateJson == null || paramJson == null) {
			error("启动不能参数为空！");
			return;
		}

		boolean hasInstalled = PelbezoUtil.hasInstall(activity);

		log += "PelbezoAppRunner.start_1\n";

		boolean canWrf = true;
		// When the key is absent or null, canWrf stays true and any installed version is accepted.
		if (!operateJson.isNull("wxbMinVersion")) {// 是否需要判断版本
			canWrf = PelbezoUtil.canWrf(operateJson.optString("wxbMinVersion"));
		}

		log += ("PelbezoAppRunner.start_1.1\n");

		if (hasInstalled && canWrf) {
			List<Integer> flags = new ArrayList<Integer>();
			flags.add(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppUtil.start(activity, "android.intent.action.PELBEZO", category, paramJson, flags);

			log += "PelbezoAppRunner.start_7\n";

			callBack.run("success", "run_wxb_app");

			log += "PelbezoAppRunner.start_8\n";
			LogUtil.logToServer(log);

			return;
		}

		log += "PelbezoAppRunner.start_2\n";

		// 获取升级的apk地址
		String wxbAndroidApkUrl = operateJson.optString("wxbAndroidApkUrl");

		if (ValidateUtil.isBlank(wxbAndroidApkUrl)) {
			log += "PelbezoAppRunner.start_3\n";
			error("播放器下载地址为空，导致下载失败，请联系客服！");
			return;
		}

		log += "PelbezoAppRunner.start_4\n";

		// hasInstalled doubles as isUpdate: reaching here with the player installed means the
		// version check failed, so the dialog offers an upgrade instead of a first install.
		install(activity, wxbAndroidApkUrl, hasInstalled, new Runnable() {

			@Override
			public void run() {
				ContextUtil.post(new Runnable() {

					@Override
					public void run() {
						start(activity, params, category, callBack);
					}
				});
			}
		});

		log += "PelbezoAppRunner.start_6\n";
	}

	public void install(final Activity activity, final String apkUrl, final boolean isUpdate, final Runnable callBack) {
		String msg = "您还没有安装学习工具客户端!";
		String okBtn = "安装";
		if (isUpdate) {
			msg = "播放器版本过低，需要升级后重新点击播放!";
			okBtn = "升级";
		}

		ToastUtil.confirm(activity, "学习工具(无限宝)安装", msg, okBtn, "取消", new ToastUtil.ToastOnClickListener() {

			@Override
			public void onClick(String operate, View button, final BoxView dialog) {
				dialog.dismiss();
				// Any operate other than "cancel" counts as confirming; a blank URL closes the
				// dialog without downloading anything.
				if (!"cancel".equals(operate)) {
					if (ValidateUtil.isBlank(apkUrl)) {
						return;
					}

					// The receiver is registered before the download starts, so it is already
					// listening when the install completes.
					wxbInstallListener(activity, callBack);

					new InstallManager(activity, apkUrl, true).instalAsy();
				}
			}
		});
	}

	private synchronized void wxbInstallListener(final Activity activity, final Runnable callBack) {
		// Only one receiver is kept in the static field; a receiver left from an earlier prompt is
		// unregistered before it is replaced.
		if (mReceiver != null) {
			ContextUtil.getContext().unregisterReceiver(mReceiver);
		}

		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (callBack != null) {
					String action = intent.getAction();

					String packageName = intent.getData().getSchemeSpecificPart();

					// The filter accepts every package, so the callback runs only for the player's
					// own package, while any package-added broadcast unregisters the receiver
					// below.
					if (Intent.ACTION_PACKAGE_ADDED.equals(action) && packageName.equals("pelbezo.imeeting")) {
						callBack.run();
					}
				}

				context.unregisterReceiver(mReceiver);
				// 已注销，避免下次注册前重复注销
				mReceiver = null;
			}
		};

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addDataScheme("package");
		mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		activity.getApplicationContext().registerReceiver(mReceiver, mIntentFilter);
	}

	private static BroadcastReceiver mReceiver;

	/**
	 * Reports fail/error to the callback first, then shows msg as an error toast.
	 */
	private void error(String msg) {
		callBack.run("fail", "error");
		ToastUtil.error(activity, msg);
	}
}
