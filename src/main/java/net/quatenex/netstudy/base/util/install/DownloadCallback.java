package net.quatenex.netstudy.base.util.install;

import java.io.File;

import net.quatenex.netstudy.common.libutil.ContextUtil;
import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.util.MD5Util;
import net.quatenex.netstudy.common.util.UiUtil;

class DownloadCallback implements DownLoad.DownLoadEvent {
	final InstallManager manager;
	final Boolean isShowProgressBar;
	ProgressView progressView;
	static int md5ErrorNum;

	DownloadCallback(InstallManager manager,Boolean isShowProgressBar){
		this.manager=manager;
		this.isShowProgressBar=isShowProgressBar;
	}

	@Override
	public void start() {
		ContextUtil.post(new StartProgressTask(this));
	}

	@Override
	public void loading(int progress) {
		ContextUtil.post(new UpdateProgressTask(this, progress));
	}

	@Override
	public void success(final String path) {
		if (!ValidateUtil.isBlank(manager.md5Apk)
				&& !manager.md5Apk.equalsIgnoreCase(MD5Util.getFileMD5(new File(path)))) {
			// checksum mismatch: discard the file, close this box and download again as before (silent
			// or not), up to three times; then report the failure
			File file=new File(path);
			File del=new File(path+".del");
			file.renameTo(del);
			del.delete();
			dismissProgress();
			if (md5ErrorNum++ >= 3) {
				md5ErrorNum = 0;
				error(DownLoad.ERROR_IO, "安装包校验失败！");
			} else if (isShowProgressBar) {
				manager.instalAsy();
			} else {
				manager.instalTask();
			}
		}else {
			md5ErrorNum = 0;
			manager.installApk(path);
			dismissProgress();
			UiUtil.postDelayed(new ShowInstallDialogTask(this,path), 600L);
		}
	}

	/** Posts the box's dismissal, so that it runs after the posted tasks that show the box. */
	private void dismissProgress() {
		ContextUtil.post(new Runnable() {
			@Override
			public void run() {
				if (progressView != null) {
					progressView.dismiss();
				}
			}
		});
	}

	@Override
	public void error(int errorCode, String msg) {
		ContextUtil.post(new ErrorTask(this,msg));
	}
}
