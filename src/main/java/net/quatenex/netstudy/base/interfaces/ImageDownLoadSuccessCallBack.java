/*
 * Callback interface that hands back a FileDownloader task through its single success method.
 */
package net.quatenex.netstudy.base.interfaces;

import com.liulishuo.filedownloader.BaseDownloadTask;

public interface ImageDownLoadSuccessCallBack {
    void success(BaseDownloadTask task);
}
