/*
 * Downloads an APK from a fixed URL, checks it against an optional MD5 and hands it to the system
 * package installer. instalAsy and instalTask each start a background thread that calls instal,
 * which notifies the listener and passes a new DownloadCallback to DownLoad.downLoadApk. That
 * callback posts progress, retry and dialog tasks that reach back into this class's
 * package-private fields and methods. The retry counter autoDowloadNum is static, so every
 * instance shares it.
 */
package net.quatenex.netstudy.base.util.install;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.util.UriUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;

public class InstallManager {
	Context context;
	final String md5Apk;
	InstallListener installListener;
	private String url;
	private boolean forceUpdate;
	private Dialog dialog = null;
	/**
	 * Counts automatic silent retries: ErrorTask raises it and stops retrying at three, and
	 * ResetRetryClickListener sets it back to 0.
	 */
	static int autoDowloadNum;

	public InstallManager(Context context, String url, boolean forceUpdate,
			final String md5Apk, InstallListener installListener) {
		this.context = context;
		this.url = url;
		this.forceUpdate = forceUpdate;
		this.installListener = installListener;
		this.md5Apk = md5Apk;
	}

	public InstallManager(Context context, String url, boolean forceUpdate,
			final String md5Apk) {
		this(context, url, forceUpdate, md5Apk, null);
	}

	public void instalAsy() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				instal(true);
			}
		}).start();
	}

	public void instalTask() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				instal(false);
			}
		}).start();
	}


	/**
	 * The flag decides whether the callback shows a progress box and which way failures are
	 * retried. A new callback per call starts with no box of its own.
	 */
	public void instal(Boolean isShowProgressBar) {
		if(installListener!=null){
			installListener.startLoading();
		}
		DownLoad.downLoadApk(this.url,md5Apk,new DownloadCallback(this,isShowProgressBar));

	}


	/**
	 * Called after a verified download. With forceUpdate the alert has only the install button;
	 * otherwise a second button just closes the dialog. In both cases a blank path closes the
	 * dialog and downloads again with the box.
	 */
	final void showInstallDialog(final String path) {
		if (this.forceUpdate) {
			this.dialog = ToastUtil.showAlert(this.context, "",
					"\u662f\u5426\u5b89\u88c5\u6700\u65b0\u5b89\u88c5\u5305\uff1f",
					"\u5b89\u88c5",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ValidateUtil.isBlank(path)) {
								// The cast requires the context to be an Activity.
								ToastUtil.dismiss((Activity) context, dialog);
								ToastUtil.showTip(context,
										"\u5b89\u88c5\u6587\u4ef6\u4e22\u5931\uff0c\u91cd\u65b0\u4e0b\u8f7d");
								instalAsy();
							} else {
								installApk(path);
							}
						}
					}
					, false);
		} else {
			this.dialog = ToastUtil.showConfirm(this.context, "",
					"\u662f\u5426\u5b89\u88c5\u6700\u65b0\u5b89\u88c5\u5305\uff1f",
					"\u5b89\u88c5", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (ValidateUtil.isBlank(path)) {
								ToastUtil.dismiss((Activity) context, dialog);
								ToastUtil.showTip(context,
										"\u5b89\u88c5\u6587\u4ef6\u4e22\u5931\uff0c\u91cd\u65b0\u4e0b\u8f7d");
								instalAsy();
							} else {
								installApk(path);
							}
						}
					},
					"",
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtil.dismiss((Activity) context, dialog);
						}
					}, false);
		}
	}

	/**
	 * Returns quietly on a null path or a missing file, and starts the installer only when some
	 * activity resolves the intent, which avoids the exception startActivity throws when nothing
	 * can handle it.
	 */
	final void installApk(final String path) {
		if (path == null) {
			return;
		}
		File file = new File(path);
		if (!file.exists()) {
			return;
		}

		Uri data = UriUtil.file2Uri(file);
		Intent intent = new Intent("android.intent.action.VIEW");
		// NEW_TASK lets the context start an activity even when it is not itself an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 添加读取URI权限
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(data, "application/vnd.android.package-archive");
		if (context != null && context.getPackageManager().resolveActivity(intent, 0) != null) {
			context.startActivity(intent);
		}
	}

	/**
	 * 应用卸载
	 */
	public static void uninstall(Context context, String packageName) {
		// Asks the system to remove the named package through ACTION_DELETE with a "package:" URI.
		Intent intent = new Intent();
		Uri data = Uri.parse("package:" + packageName);
		intent.setAction(Intent.ACTION_DELETE);
		intent.setData(data);
		context.startActivity(intent);
	}

}
