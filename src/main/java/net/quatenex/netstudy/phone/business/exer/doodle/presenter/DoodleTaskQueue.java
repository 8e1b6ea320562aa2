/*
 * A concurrent queue that keeps at most one live task per file path. Offering a task cancels the
 * older task mapped to the same path, and polling skips cancelled tasks. Re-offering the same
 * instance leaves it active.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.presenter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DoodleTaskQueue extends ConcurrentLinkedQueue<DoodleTask> {
    private Map<String, DoodleTask> mImageTaskMap;

    public DoodleTaskQueue() {
        mImageTaskMap = new ConcurrentHashMap<>();
    }

    @Override
    public boolean offer(DoodleTask task) {
        // 保证队列中一个文件只有一个上传图片任务
        DoodleTask imageTask = mImageTaskMap.get(task.getFilePath());
        if (imageTask != null && imageTask != task) {
            imageTask.setStatus(DoodleTask.STATUS_CANCEL);
        }
        mImageTaskMap.put(task.getFilePath(), task);
        return super.offer(task);
    }

    @Override
    public DoodleTask poll() {
        DoodleTask task;
        do {
            // Cancelled tasks are discarded, so only null or a runnable task is returned.
            task = super.poll();// 取消执行，忽略
        } while (task != null && task.getStatus() == DoodleTask.STATUS_CANCEL);
        return task;
    }

    @Override
    public void clear() {
        super.clear();
        mImageTaskMap.clear();
    }
}
