/*
 * Launches the learning-tool app by implicit intent. If the app is missing, or older than the
 * minimum version in operateJson, it asks the user to install or upgrade. start stores the
 * activity and callback in fields that error reads later. install shows a confirm dialog: the
 * button handled by PelbezoAppRunner$2 registers wxbInstallListener and then downloads, and the
 * one handled by PelbezoAppRunner$3 reports failure. Once the expected package is added, the
 * installed callback posts a new call to start with the same arguments.
 */
package net.quatenex.netstudy.base.util.pelbezo.runner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoCallBack;
import net.quatenex.netstudy.base.util.pelbezo.PelbezoUtil;
import net.quatenex.netstudy.common.libutil.AppUtil;
import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.log.LogUtil;

import org.json.JSONObject;

/**
 * 运行学习工具app
 * 无限宝作为app运行
 */
public class PelbezoAppRunner implements PelbezoRunner {

	/**
	 * Set on each start call and read by error, so a later start replaces the earlier activity and
	 * callback.
	 */
	private Activity activity;
	private PelbezoCallBack callBack;
	
	
	@Override
	public void start(final Activity activity, final JSONObject params,
			String category, final PelbezoCallBack callBack) {

		this.activity = activity;
		this.callBack = callBack;
		
		// If params is null, or either nested object is missing, start reports fail and shows an
		// error toast without launching.
		if(null==params) {
			error("启动不能参数为空！");
			return;
		}
		String info = "PelbezoAppRunner.info【"+params.toString()+"】\n";
		JSONObject operateJson = params.optJSONObject("operateJson");
		JSONObject paramJson = params.optJSONObject("paramJson");
		
		if(null==operateJson||null==paramJson) {
			error("启动不能参数为空！");
			return;
		}

		boolean has = PelbezoUtil.hasInstall(activity);
		info += "PelbezoAppRunner.start_1\n";
		
		boolean canwrf = true;
		// canWrf is checked only when wxbMinVersion is present and not JSON null; otherwise any
		// installed version counts as good enough.
		if(!operateJson.isNull("wxbMinVersion")) {
			String wxbMinVersion = operateJson.optString("wxbMinVersion");
			canwrf = PelbezoUtil.canWrf(wxbMinVersion);
		}
		info += "PelbezoAppRunner.start_1.1\n";
		
		if(has&&canwrf){
			List<Integer> flags = new ArrayList<Integer>();
			// The two flags are OR-ed into one entry, so the list holds a single value: start in a
			// new task and clear any existing one.
			flags.add(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			AppUtil.start(activity, "android.intent.action.PELBEZO",
					category, paramJson,flags);
			info += "PelbezoAppRunner.start_7\n";
			// Success is reported as soon as AppUtil.start returns.
			callBack.run("success", "run_wxb_app");
			LogUtil.info("wxb",info+"PelbezoAppRunner.start_8\n");
		}else {
			info += "PelbezoAppRunner.start_2\n";
			// 1.获取播放器下载地址
			final String apkUrl = operateJson.optString("wxbAndroidApkUrl");
			
			if (ValidateUtil.isBlank(apkUrl)) {
				info += "PelbezoAppRunner.start_3\n";
				// 2.1 null 不存在 提示
				error("播放器下载地址为空，导致下载失败，请联系客服！");

			} else {
				info += "PelbezoAppRunner.start_4\n";
				// 2.2 安装播放器
				PelbezoAppRunner.this.install(activity, apkUrl, has, 
						new Runnable() {
							@Override
							public void run() {
								// 3安装完成,重新启动
								ContextUtil.post(new Runnable() {
									@Override
									public void run() {
										// Running start again re-reads the install state and
										// version, so after a successful install it takes the
										// launch branch.
										start(activity, params, category, callBack);
									}
								});
							}
					});
				info += "PelbezoAppRunner.start_6\n";
			}
		}
		
	}
	
	/**
	 * 安装提示
	 * 
	 * @param activity
	 * @param apkUrl
	 *            安装路径
	 * @param has
	 *            是否已经安装
	 * @param onInstalled
	 *            安装完成后的回调
	 */
	public void install(final Activity activity, final String apkUrl,
			final boolean has, final Runnable onInstalled) {

		String text = "您还没有安装学习工具客户端!";
		String bt = "安装";
		if (has) {
			text = "播放器版本过低，需要升级后重新点击播放!";
			bt = "升级";
		}
		ToastUtil.showConfirm(activity, "学习工具(无限宝)安装", text, bt,
				new PelbezoAppRunner$2(this, apkUrl, activity, onInstalled),
				null, new PelbezoAppRunner$3(this));
	}
	
	/**
	 * Static, so all runner instances share a single install listener; each new registration
	 * replaces the one before it.
	 */
	private static BroadcastReceiver mReceiver;
	
	/**
	 * 监听应用安装完成,并执行onInstalled回调
	 * @param activity
	 * @param onInstalled
	 */
	final synchronized void wxbInstallListener(final Activity activity,final Runnable onInstalled) {
		// 先注销原有的监听
		if(null!=mReceiver){
			// Unregistered from the application context, the same context it is registered on
			// below.
			ContextUtil.getApplication().unregisterReceiver(mReceiver);
		}
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (null != onInstalled) {
					String action = intent.getAction();
					// For package broadcasts the data URI has the form package:<name>, so the
					// scheme-specific part is the package name.
					String data = intent.getData().getSchemeSpecificPart();

					// 播放器安装成功,执行onInstalled
					if (Intent.ACTION_PACKAGE_ADDED.equals(action)
							&& data.equals("pelbezo.imeeting")) {
						onInstalled.run();
					}
				}
				// 取消监听事件
				context.unregisterReceiver(mReceiver);
				mReceiver = null;
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		// 监听应用包安装广播
		intentFilter.addDataScheme("package");
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		activity.getApplicationContext().registerReceiver(mReceiver, intentFilter);
	}
		
	final void error(String msg) {
		// Fail is reported even when the message is blank; a blank message only skips the toast.
		callBack.run("fail", "error");
		if(!ValidateUtil.isBlank(msg)){
			ToastUtil.showError(activity, msg);
		}
	}

}
