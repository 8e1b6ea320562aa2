/*
 * Downloads a batch of images in parallel with FileDownloader, one task per map entry, and passes
 * each finished task to a caller-supplied callback. startMultiDownload stores that callback and a
 * fresh listener in static fields. The listener's handlers ignore events from tasks bound to any
 * other listener, so starting a newer batch silences an older one. stopMultiDownload and
 * continueStartDownload pause and resume through that same listener, so they act only on the
 * latest batch. deleteAllMultiDownloadFile wipes the library's task records and the files in its
 * default save directory.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.util;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import net.quatenex.netstudy.base.component.toast.ToastUtil;
import net.quatenex.netstudy.base.interfaces.ImageDownLoadSuccessCallBack;
import net.quatenex.netstudy.base.util.NetstudyUtil;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.entity.DoodlePathBean;

public class DooleImageDownloadUtil {

    /**
     * Static fields, so only one batch's callback and listener are current at a time.
     */
    private static ImageDownLoadSuccessCallBack callback;
    private static FileDownloadListener downloadListener;

    public static FileDownloadListener createLis() {
        return new FileDownloadSampleListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Compares by identity. Events from tasks started with an earlier listener are
                // dropped.
                if (task.getListener() != downloadListener) {
                    return;
                }
                // Multiplying by 1.0 forces floating-point division. A totalBytes of zero logs NaN
                // or Infinity instead of throwing.
                LogUtil.error("DoodleImage", "pending taskId:" + task.getId()
                        + ",fileName:" + task.getFilename()
                        + ",soFarBytes:" + soFarBytes
                        + ",totalBytes:" + totalBytes
                        + ",percent:" + soFarBytes * 1.0 / totalBytes);
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogUtil.error("DoodleImage", "progress taskId:" + task.getId() + ",fileName:" + task.getFilename()
                        + ",soFarBytes:" + soFarBytes + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes
                        + ",speed:" + task.getSpeed());
            }

            @Override
            protected void blockComplete(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // blockComplete is the only event passed on to the caller. The task's tag is the
                // map key, which lets the callback find its DoodlePathBean.
                LogUtil.error("DoodleImage", "blockComplete taskId:" + task.getId()
                        + ",filePath:" + task.getPath()
                        + ",fileName:" + task.getFilename()
                        + ",speed:" + task.getSpeed()
                        + ",isReuse:" + task.reuse());
                //更新当前图片的下载状态
                callback.success(task);
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                // Completion is only logged, because the caller was already told in blockComplete.
                LogUtil.error("DoodleImage", "completed taskId:" + task.getId() + ",isReuse:" + task.reuse());
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogUtil.error("DoodleImage", "paused taskId:" + task.getId() + ",soFarBytes:" + soFarBytes
                        + ",totalBytes:" + totalBytes + ",percent:" + soFarBytes * 1.0 / totalBytes);
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogUtil.error("DoodleImage", "error taskId:" + task.getId() + ",e:" + e.getLocalizedMessage());
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (task.getListener() != downloadListener) {
                    return;
                }
                LogUtil.error("DoodleImage", "warn taskId:" + task.getId());
            }
        };
    }


    /**
     * 多图片下载
     *
     * @param doodleImg
     */
    public static void startMultiDownload(HashMap<String, DoodlePathBean> doodleImg, String absolutePath, ImageDownLoadSuccessCallBack successCallBack) {
        DooleImageDownloadUtil.callback = successCallBack;
        downloadListener = createLis();
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadListener);
        List<BaseDownloadTask> tasks = new ArrayList<>();
        // Each key becomes the task tag so the callback can map a finished task back to its entry.
        for (String key : doodleImg.keySet()) {
            DoodlePathBean doodlePathBean = doodleImg.get(key);
            String localPath = doodlePathBean.getLocalPath();
            // Each localPath must contain a dot, or the substring throws. Example: absolutePath
            // "/x/" with "/study/a/b.png" saves to "/x/_study_a_b_jpg". The extension is dropped
            // and slashes become underscores, so every file lands directly in absolutePath.
            BaseDownloadTask task = FileDownloader.getImpl().create(NetstudyUtil.getUploadFileUrl(localPath))
                    .setTag(key)
                    .setPath(absolutePath + localPath.substring(0, localPath.lastIndexOf(".")).replace("/", "_") + "_jpg");
            tasks.add(task);
        }

        // Caps progress callbacks at 5000 per task, at least 5000 ms apart, so progress logs stay
        // sparse.
        queueSet.setCallbackProgressTimes(5000);
        queueSet.setCallbackProgressMinInterval(5000);
        // Each failed task is retried once before error fires.
        queueSet.setAutoRetryTimes(1);
        FileDownloader.enableAvoidDropFrame();
        // Both settings apply to the whole FileDownloader instance, so they also affect downloads
        // started elsewhere.
        FileDownloader.getImpl().setMaxNetworkThreadCount(2);


        // downloadTogether runs the tasks in parallel instead of one after another, and start
        // launches them.
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    public static void stopMultiDownload() {
        // Pauses every running task bound to the current listener. If no batch was started, the
        // listener is null.
        FileDownloader.getImpl().pause(downloadListener);
    }

    public static void continueStartDownload() {
        // Passing false resumes the tasks in parallel, matching how startMultiDownload launched
        // them.
        FileDownloader.getImpl().start(downloadListener, false);
    }

    public static void deleteAllMultiDownloadFile(Context context) {
        // Clears the library's records for all tasks, not just this batch.
        FileDownloader.getImpl().clearAllTaskData();
        /************* Does not has database-record but has already downloaded/downloading
         * files.**************/
        int fileCount = 0;
        // Only direct children of the library's default save root are deleted, not the
        // absolutePath given to startMultiDownload. Delete results are ignored, so the count
        // includes files that failed to delete.
        String cachePath = FileDownloadUtils.getDefaultSaveRootPath();
        File file = new File(cachePath);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File childFile : files) {
                    fileCount++;
                    childFile.delete();
                }
            }
        }
        // The toast reports how many entries were found, not how many were removed.
        ToastUtil.showTip(context, String.format(Locale.getDefault(), "Complete delete %d files",
                fileCount));

    }
}
