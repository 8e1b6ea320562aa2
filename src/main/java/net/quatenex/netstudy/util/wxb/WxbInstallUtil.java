/*
 * Helpers to start the player, test whether it is installed and new enough, and install it with a
 * completion callback. install shows a dialog whose OK button, on a background thread, registers a
 * package-added listener and starts the download. The listener keeps one registered receiver and
 * the latest callback in static fields. callBack runs that callback when the player's package is
 * added, then clears the state and unregisters the receiver.
 */
package net.quatenex.netstudy.util.wxb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import net.quatenex.netstudy.common.component.dialog.AlertView;
import net.quatenex.netstudy.common.component.install.InstallManager;
import net.quatenex.netstudy.common.util.AppUtil;
import net.quatenex.netstudy.common.util.ContextUtil;
import net.quatenex.netstudy.common.util.ValidateUtil;

/**
 * 无限宝播放器安装util
 * 
 *
 */
public class WxbInstallUtil {
	public static final String LOGIN_ACTIVITY_CATEGORY_WXB_V2 = "android.intent.category.PELBEZO.RUN";

	public static void start(Activity activity, Map<String, String> params) {
		AppUtil.start(activity, "android.intent.action.PELBEZO", LOGIN_ACTIVITY_CATEGORY_WXB_V2, params);
	}

	/**
	 * 是否已安装
	 * 
	 * @return
	 */
	public static boolean hasInstall(Activity activity) {
		return AppUtil.isInstall(activity, "pelbezo.imeeting");
	}

	/**
	 * 是否允许wrf
	 * 
	 * @param minVersionStr
	 * @return
	 */
	public static boolean canWrf(String minVersionStr) {
		// A blank minVersionStr allows any version. Example: a minimum of "120" against an
		// installed code of 118 gives false; a non-numeric minimum or an exception from the
		// version lookup also gives false.
		boolean result = true;
		if (!ValidateUtil.isBlank(minVersionStr)) {
			try {
				result = AppUtil.getVersionCode("pelbezo.imeeting") >= Integer.parseInt(minVersionStr);
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 安装无限宝，如果有回调，则在无限宝安装完成后运行
	 * 
	 * @param activity
	 * @param apkUrl
	 */
	public static void install(final Activity activity, final String apkUrl, final boolean isUpdate, final Runnable callBack) {
		String msg = "您还没有安装学习工具客户端!";
		String okBtn = "安装";
		if (isUpdate) {
			msg = "播放器版本过低，需要升级后重新点击播放!";
			okBtn = "升级";
		}
		final AlertView dialog = new AlertView(activity);
		dialog.setTitleMsg("学习工具(无限宝)安装");
		dialog.setContentMsg(msg);
		dialog.setOkBtnName(okBtn);
		dialog.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is disabled while the work runs so repeated taps don't start parallel
				// installs; the catch path re-enables it as a retry.
				dialog.setContentMsg("加载中...");
				dialog.getOkBtn().setClickable(false);
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							// With a blank URL nothing is downloaded and the dialog simply closes.
							if (!ValidateUtil.isBlank(apkUrl)) {
								wxbInstallListener(activity, callBack);

								new InstallManager(activity, apkUrl, true).instalAsy();
							}
							dialog.dismiss();
						} catch (Exception e) {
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
	 * 无限宝安装成功后，直接运行无限宝
	 * 
	 * @param activity
	 * @param callBack
	 */
	private static synchronized void wxbInstallListener(final Activity activity, final Runnable callBack) {
		// A null weak reference means no receiver is registered, so one is created. Later calls
		// made while it is pending only replace the callback, so the newest request wins.
		if (callBackWeakReference == null) {
			BroadcastReceiver mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					callBack(context, intent, this);
				}
			};

			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addDataScheme("package");
			mIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			activity.getApplicationContext().registerReceiver(mReceiver, mIntentFilter);
		}
		callBackWeakReference = new WeakReference<Runnable>(callBack);
		// The strong reference keeps the Runnable reachable, so garbage collection does not clear
		// the weak reference before the broadcast arrives.
		pendingCallBack = callBack;
	}

	private static WeakReference<Runnable> callBackWeakReference;

	private static Runnable pendingCallBack;

	/**
	 * 无限宝安装成功后回调
	 * 
	 * @param context
	 * @param intent
	 * @param mReceiver
	 */
	private static void callBack(Context context, Intent intent, BroadcastReceiver mReceiver) {
		if (callBackWeakReference != null) {
			Runnable callBack = callBackWeakReference.get();
			if (callBack != null) {
				String action = intent.getAction();
				String packageName = intent.getData().getSchemeSpecificPart();
				// The filter matches every package, so the callback runs only for the player's
				// package, yet the first package-added broadcast of any kind clears the state and
				// unregisters the receiver.
				if (Intent.ACTION_PACKAGE_ADDED.equals(action) && packageName.equals("pelbezo.imeeting") && callBack != null) {
					callBack.run();
				}
			}
		}

		// Clearing the reference makes the next wxbInstallListener call register a fresh receiver.
		callBackWeakReference = null;
		pendingCallBack = null;
		context.unregisterReceiver(mReceiver);
	}
}
