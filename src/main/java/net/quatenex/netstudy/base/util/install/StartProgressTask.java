/*
 * Runs when a download starts. In progress-box mode it creates the callback's box if needed, shows
 * it and sets it to 0; in silent mode it does nothing.
 */
package net.quatenex.netstudy.base.util.install;

class StartProgressTask implements Runnable{
	final DownloadCallback callback;

	StartProgressTask(DownloadCallback callback) {
        this.callback = callback;
    }

	@Override
	public void run() {
		if(callback.isShowProgressBar){
			if(callback.progressView==null){
                callback.progressView = new ProgressView(callback.manager.context);
			}
            callback.progressView.show();
            callback.progressView.updateProgress(0);
		}
	}
}
