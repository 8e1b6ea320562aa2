/*
 * Handles a failed download. With the progress box, it closes the box and shows a confirm dialog
 * whose button downloads again with the box. Silently, it retries on its own while the shared
 * counter is below three. After that it asks the user to retry from zero or give up.
 */
package net.quatenex.netstudy.base.util.install;

import net.quatenex.netstudy.base.component.toast.ToastUtil;

class ErrorTask implements Runnable{
	final DownloadCallback callback;
	final String msg;

	ErrorTask(DownloadCallback callback, String msg) {
        this.callback = callback;
		this.msg=msg;
	}

	@Override
	public void run() {
		if(callback.isShowProgressBar){
			if (callback.progressView != null) {
                callback.progressView.dismiss();
			}
			ToastUtil.showConfirm(callback.manager.context, "\u63d0\u793a", msg,
					"\u91cd\u8bd5", new RetryClickListener(this), null, null);
		}else {
			// silent download: retry automatically up to three times
			if(InstallManager.autoDowloadNum<3){
                callback.manager.instalTask();
				InstallManager.autoDowloadNum++;
			}else{
				ToastUtil.showConfirm(callback.manager.context, "\u63d0\u793a", "\u7f51\u7edc\u5f02\u5e38\uff0c\u66f4\u65b0\u5931\u8d25\uff01",
						"\u91cd\u8bd5", new ResetRetryClickListener(this),
						"\u653e\u5f03", new GiveUpClickListener(this));
			}
		}
	}
}
