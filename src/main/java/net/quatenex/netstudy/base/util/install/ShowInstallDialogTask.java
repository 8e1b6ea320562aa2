/*
 * Posted by DownloadCallback 600 ms after a verified download, asking the manager to offer
 * installing that file.
 */
package net.quatenex.netstudy.base.util.install;

class ShowInstallDialogTask implements Runnable{
	final DownloadCallback callback;
	final String path;
	ShowInstallDialogTask(DownloadCallback callback,final String path) {
        this.callback = callback;
		this.path=path;
	}

	@Override
	public void run() {
        callback.manager.showInstallDialog(path);
	}
}
