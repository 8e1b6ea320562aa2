/*
 * Runs for each progress report. In progress-box mode it also creates and shows the box if
 * missing, so an update that arrives before the start task still appears.
 */
package net.quatenex.netstudy.base.util.install;

class UpdateProgressTask implements Runnable{
	final DownloadCallback callback;
	final int progress;

	UpdateProgressTask(DownloadCallback callback, int progress) {
        this.callback = callback;
		this.progress=progress;
	}

	@Override
	public void run() {
		if(callback.isShowProgressBar){
			if(callback.progressView==null){
                callback.progressView = new ProgressView(callback.manager.context);
			}
            callback.progressView.show();
            callback.progressView.updateProgress(progress);
		}
	}
}
