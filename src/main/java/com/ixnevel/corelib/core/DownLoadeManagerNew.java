/*
 * Wraps FileDownloader's queue set. Each entity becomes a task tagged with that entity and saved
 * to its filePath. All tasks start together under one shared listener, which routes each file's
 * success, error or warn to the callback. A counter shared with the listener fires
 * downloadCompleted when the number of ended files equals the list size. Each startDownloadTask
 * call gets its own counter, so sets started by one manager are counted apart.
 */
package com.ixnevel.corelib.core;

import com.ixnevel.corelib.entity.FileDownloadEntity;
import com.ixnevel.corelib.utils.LogUtils;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a set of files together with FileDownloader: each file reports success or failure,
 * and downloadCompleted comes once when every file of the set has ended.
 */
public class DownLoadeManagerNew {

    /**
     * Passed as the state to downloadFilesFailed: -1 for a download error, and -2 when the
     * downloader warns that the same task is already running.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_WARN = -2;

    private final OnDownLoadCallback mCallback;

    public DownLoadeManagerNew(OnDownLoadCallback callback) {
        mCallback = callback;
    }

    public void startDownloadTask(FileDownloadEntity entity) {
        ArrayList<FileDownloadEntity> list = new ArrayList<>();
        list.add(entity);
        startDownloadTask(list);
    }

    public void startDownloadTask(final ArrayList<FileDownloadEntity> entities) {
        // A null or empty list returns without any callback, not even downloadCompleted.
        if (entities == null || entities.isEmpty()) {
            return;
        }
        // A one-element array lets the anonymous listener increment a value captured as final.
        final int[] ended = {0};
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // The tag set when the task was created maps the finished task back to its entity.
                FileDownloadEntity entity = (FileDownloadEntity) task.getTag();
                if (mCallback != null) {
                    mCallback.downloadFilesSuccess(entity);
                }
                // Success, error and warn each count as one ended file. Paused does not, so a
                // paused file keeps downloadCompleted from firing.
                ended(entities, ended);
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                LogUtils.error("download failed " + task.getUrl() + " " + e);
                if (mCallback != null) {
                    mCallback.downloadFilesFailed(STATE_ERROR, String.valueOf(e), (FileDownloadEntity) task.getTag());
                }
                ended(entities, ended);
            }

            @Override
            protected void warn(BaseDownloadTask task) {
                if (mCallback != null) {
                    mCallback.downloadFilesFailed(STATE_WARN, "same task is running", (FileDownloadEntity) task.getTag());
                }
                ended(entities, ended);
            }
        };
        List<BaseDownloadTask> tasks = new ArrayList<>();
        for (FileDownloadEntity entity : entities) {
            // Each entity becomes its own task, even when two entities share a url or path.
            tasks.add(FileDownloader.getImpl().create(entity.fileUrl).setPath(entity.filePath).setTag(entity));
        }
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(listener);
        // downloadTogether runs the tasks in parallel, and nothing begins until start() is called.
        queueSet.downloadTogether(tasks);
        queueSet.start();
    }

    private void ended(ArrayList<FileDownloadEntity> entities, int[] ended) {
        ended[0]++;
        // Compared with the list size. For example, three files that end with two successes and
        // one error fire downloadCompleted once, with the whole list, on the third end.
        if (ended[0] == entities.size() && mCallback != null) {
            mCallback.downloadCompleted(entities);
        }
    }

    public interface OnDownLoadCallback {
        void downloadFilesFailed(int state, String errorMsg, FileDownloadEntity fileEntity);

        void downloadFilesSuccess(FileDownloadEntity fileEntity);

        void downloadCompleted(ArrayList<FileDownloadEntity> fileEntityArrayList);
    }
}
