/*
 * Opens an external learning-tool app by intent when its package is installed. Otherwise it shows
 * a confirm dialog whose button starts an APK download and install on a background thread. Before
 * the install starts, it registers a package-added receiver that calls openWxb again once that
 * package appears. Each step appends a marker to a log string that is sent to the server.
 */
package net.quatenex.netstudy.common.business.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.quatenex.netstudy.common.component.dialog.ConfirmView;
import net.quatenex.netstudy.common.component.install.InstallManager;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;
import net.quatenex.netstudy.common.util.log.LogUtil;

public class WxbService {

	/**
	 * Only a weak reference is kept, so once no caller holds the instance it can be collected; the
	 * next getInstance then builds a fresh one whose mReceiver is null.
	 */
	private static WeakReference<WxbService> wxbServiceReference;

	public static WxbService getInstance() {
		String log = "WxbService.getInstance_1\n";

		WxbService instance = wxbServiceReference == null ? null : wxbServiceReference.get();
		if (instance == null) {
			log += "WxbService.getInstance_2\n";
			instance = new WxbService();
			wxbServiceReference = new WeakReference<WxbService>(instance);
		}
		log += "WxbService.getInstance_3\n";

		LogUtil.logToServer(log);

		return instance;
	}

	/**
	 * Non-null from registration until the matching install broadcast arrives or finalize runs; it
	 * stops a second receiver being registered.
	 */
	private BroadcastReceiver mReceiver;

	/**
	 * 点击打开无限宝
	 * 
	 * @param activity
	 * @param params
	 */
	public void openWxb(final Activity activity, final Map<String, String> params) {
		String log = "WxbService.openWxb_1\n";

		try {
			log += "WxbService.openWxb_2\n";

			// When the package is absent, the dialog is shown and the method returns; the finally
			// block still sends the log.
			if (!AppUtil.isInstall(activity, "pelbezo.imeeting")) {
				log += "WxbService.openWxb_3\n";

				installWxb(activity, params, "您还没有安装学习工具客户端!", "安装");

				log += "WxbService.openWxb_4\n";
				return;
			}
			log += "WxbService.openWxb_5\n";

			AppUtil.start(activity, "android.intent.action.PELBEZO", "android.intent.category.PELBEZO.LOGIN", params);

			log += "WxbService.openWxb_11\n";
		} catch (Exception e) {
			// The exception is logged and swallowed, so callers never see a failure.
			log += "WxbService.openWxb_12" + e.getMessage();
			LogUtil.error(e, WxbService.class);
		} finally {
			LogUtil.logToServer(log);
		}
	}

	private void installWxb(final Activity activity, final Map<String, String> params, String msg, String btn) {
		final ConfirmView dialog = new ConfirmView(activity);
		dialog.setTitleMsg("学习工具(无限宝)安装");

		dialog.setContentMsg(msg);
		dialog.setOkBtnName(btn);

		dialog.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Disabling the button stops repeated taps from starting parallel installs.
				dialog.setContentMsg("加载中...");
				dialog.getOkBtn().setClickable(false);

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							String apkUrl = params.get("wxbAndroidApkUrl");

							// A blank URL skips the install entirely, and the dialog simply
							// closes.
							if (!ValidateUtil.isBlank(apkUrl)) {
								// The receiver is registered before the install starts so the
								// package-added broadcast cannot be missed.
								wxbInstallListener(activity, params);
								new InstallManager(activity, apkUrl, true).instalAsy();
							}

							dialog.dismiss();
						} catch (Exception e) {
							// UI changes are posted back through ContextUtil; the re-enabled Retry
							// button reruns this same listener.
							ContextUtil.post(new Runnable() {

								@Override
								public void run() {
									dialog.setContentMsg("网络访问异常!");
									dialog.setOkBtnName("重试");
									dialog.getOkBtn().setClickable(true);
								}
							});
						}
					}
				}).start();
			}
		});

		dialog.show();
	}

	/**
	 * Synchronized because it is called from the download threads; the null check keeps
	 * registration to one receiver.
	 */
	private synchronized void wxbInstallListener(final Activity activity, final Map<String, String> params) {
		if (mReceiver == null) {
			/** 安装包Receiver */
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Package broadcasts carry a package URI, and its scheme-specific part is the
					// package name.
					String pkgName = intent.getData().getSchemeSpecificPart();

					if (Intent.ACTION_PACKAGE_ADDED.equals(action) && pkgName.equals("pelbezo.imeeting")) {
						ContextUtil.post(new Runnable() {
							@Override
							public void run() {
								openWxb(activity, params);
							}
						});

						// Unregistering after the first match makes the relaunch happen once;
						// clearing the field allows a later install to register again.
						context.unregisterReceiver(mReceiver);
						mReceiver = null;
					}
				}
			};

			IntentFilter mIntentFilter = new IntentFilter();
			// Without the package data scheme, the filter would not match package broadcasts,
			// because they carry data.
			mIntentFilter.addDataScheme("package");
			mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// The application context is used so the receiver does not depend on the activity's
			// lifetime.
			activity.getApplicationContext().registerReceiver(mReceiver, mIntentFilter);
		}
	}

	@Override
	protected void finalize() {
		if (mReceiver != null) {
			ContextUtil.getContext().unregisterReceiver(mReceiver);
		}
	}
}
