/*
 * Runs doodle submissions one at a time on a single background worker. Image tasks go through a
 * deduplicating queue, and at most one answer task is held aside to run last. Each submit stamps a
 * new time-based id. The worker marks each task it polls with that id, and when it meets a task
 * already marked, every queued task has had one attempt this round, so the loop stops. Failed
 * tasks are re-queued for the next submit, and the result is posted to the UI thread for the view.
 */
package net.quatenex.netstudy.phone.business.exer.doodle.presenter;

import java.util.Date;
import java.util.Queue;

import net.quatenex.netstudy.common.libutil.ThreadUtils;
import net.quatenex.netstudy.common.log.LogUtil;
import net.quatenex.netstudy.common.util.UiUtil;
import net.quatenex.netstudy.phone.business.exer.doodle.contract.DoodleContract;

public class DoodleTaskManager {

    private DoodleContract.View mView;
    private Queue<DoodleTask> mImageTaskQueue;
    /**
     * Non-null while the worker is running; submit checks it under the queue lock so that it does
     * not schedule a second worker.
     */
    private volatile DoodleTask mCurrentTask;
    private volatile DoodleTask mAnswerTask;// 回掉任务，保证只有一个
    private volatile long mTaskId;// 每次submit时更新，用于区分任务是否属于本次提交
    /**
     * Requests a view callback even when there is no answer task.
     */
    private volatile boolean mIsNeedCallBack;

    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // Stays SUCCESS unless some task in this round fails.
            int status = DoodleTask.STATUS_SUCCESS;
            String errorMessage = null;
            while (true) {
                DoodleTask task;
                synchronized (mImageTaskQueue) {
                    // Setting this under the lock pairs with the check in submit. It becomes null
                    // when the queue is empty, which lets the next submit start a new worker.
                    task = mCurrentTask = mImageTaskQueue.poll();
                }
                if (task == null) {// 执行完成
                    break;
                }
                LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run");
                // Example: submit at time T sets the id to T. Task A carries an older id, takes T,
                // runs and fails, and is offered back. When A is polled again it already carries
                // T, so it is put back and the loop ends. Each task is therefore tried once per
                // submit.
                if (task.getTaskId() != mTaskId) {
                    // 尚未在本次提交中执行的任务，标记为本次提交
                    task.setTaskId(mTaskId);
                } else {
                    mImageTaskQueue.offer(task);
                    // 本次提交中已执行过的任务，放回队列，清空当前任务并结束
                    synchronized (mImageTaskQueue) {
                        mCurrentTask = null;
                    }
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mTaskId不同");
                    break;
                }
                // Catches a task cancelled after it was polled; it is dropped rather than
                // re-queued.
                if (task.getStatus() == DoodleTask.STATUS_CANCEL) {
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>STATUS_CANCEL");
                    continue;
                }
                LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mCurrentTask.run()_开始执行");
                // Blocks until the task's latch is released.
                task.run();
                LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mCurrentTask.run()_结束执行");
                if (task.getStatus() == DoodleTask.STATUS_FAIL) {
                    status = DoodleTask.STATUS_FAIL;
                    errorMessage = task.getMessage();
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mCurrentTask【"
                            + task.getFilePath() + "】执行失败");
                    // Re-offering the same instance keeps it as its file's entry in the queue map.
                    mImageTaskQueue.offer(task);
                }
            }

            // Read once, because submit may replace the field while this runs.
            DoodleTask answerTask = mAnswerTask;
            // The answer runs only if every image task this round succeeded and it has neither run
            // nor been cancelled. Otherwise it stays in place for a later submit.
            if (answerTask != null
                    && answerTask.getStatus() == DoodleTask.STATUS_NONE
                    && status == DoodleTask.STATUS_SUCCESS) {// 中途未取消执行，则执行回调
                LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mAnswerTask.run()_开始执行");
                answerTask.run();
                LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mAnswerTask.run()_结束执行");
                if (answerTask.getStatus() == DoodleTask.STATUS_FAIL) {
                    status = DoodleTask.STATUS_FAIL;
                    errorMessage = answerTask.getMessage();
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>mAnswerTask【"
                            + answerTask.getFilePath() + "】执行失败");
                }
            }
            LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>run>callBack："
                    + "status：" + status + ",errorMessage：" + errorMessage);
            callBack(status == DoodleTask.STATUS_SUCCESS, errorMessage);
        }
    };

    public DoodleTaskManager(DoodleContract.View view) {
        mImageTaskQueue = new DoodleTaskQueue();
        mTaskId = 0;
        mView = view;
    }

    /**
     * Cancels any earlier answer task, then routes the new task. A worker is started only if none
     * is running; a running worker picks up queued tasks under the new id.
     */
    public void submit(DoodleTask answerTask, boolean isNeedCallBack) {
        LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit");
        mIsNeedCallBack = isNeedCallBack;
        mTaskId = new Date().getTime();
        if (mAnswerTask != null) {// 只保留一个答案回调
            mAnswerTask.setStatus(DoodleTask.STATUS_CANCEL);
            mAnswerTask = null;
        }
        if (answerTask != null) {
            // An answer-type task is held aside to run after the queue; any other task joins the
            // queue.
            if (answerTask.isAnswerSubmit()) {// 本次提交的任务正好是回调任务
                mAnswerTask = answerTask;
            } else {
                mImageTaskQueue.offer(answerTask);
            }
        }
        synchronized (mImageTaskQueue) {
            if (mCurrentTask != null) {
                return;
            }
        }
        LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>ThreadUtils.schedule");
        ThreadUtils.schedule(run);
    }

    /**
     * True while queued tasks remain, or while the held answer task has not succeeded.
     */
    public boolean hasTask() {
        if (!mImageTaskQueue.isEmpty()) {
            return true;
        } else if (mAnswerTask == null) {
            return false;
        } else if (mAnswerTask.getStatus() == DoodleTask.STATUS_SUCCESS) {
            return false;
        }
        return true;

    }

    /**
     * Drops the queued tasks and the view. A task already running still finishes, but its callback
     * then finds no view.
     */
    public void clearTask() {
        mImageTaskQueue.clear();
        mView = null;
        synchronized (mImageTaskQueue) {
            mCurrentTask = null;
        }
    }

    private void callBack(final boolean success, final String message) {
        // Nothing is reported when there is no answer task and the caller did not ask for a
        // callback.
        if (mAnswerTask == null && !mIsNeedCallBack) {
            return;
        }
        // Posted to the UI thread. The view is checked there because clearTask may clear it in the
        // meantime.
        UiUtil.post(new Runnable() {
            @Override
            public void run() {
                if (mView == null) {
                    return;
                }
                if (success) {
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>mView.doAnswerCorrectSaveSuccess_执行");
                    mView.doAnswerCorrectSaveSuccess(message);
                } else {
                    LogUtil.debug(">>>>>>>>>DoodleTaskManager.submit>mView.doAnswerCorrectSaveFail_执行");
                    mView.doAnswerCorrectSaveFail(message);
                }
            }
        });
    }
}
