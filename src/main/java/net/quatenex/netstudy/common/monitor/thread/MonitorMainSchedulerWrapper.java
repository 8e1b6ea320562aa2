/*
 * An RxJava Scheduler that runs work on the Android main thread through
 * AndroidSchedulers.mainThread(), wrapping every task in MonitorRunnable when it is scheduled.
 * Because the wrapper is built on the scheduling thread, that thread's session node becomes the
 * parent of whatever the task writes on the main thread.
 */
package net.quatenex.netstudy.common.monitor.thread;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import net.quatenex.netstudy.common.log.LogUtil;

public class MonitorMainSchedulerWrapper extends Scheduler {

    private Scheduler scheduler = AndroidSchedulers.mainThread();

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        LogUtil.debug(">>>>>>>>>MonitorMainSchedulerWrapper->scheduleDirect():" + Thread.currentThread().getName());
        return scheduler.scheduleDirect(new MonitorRunnable(run), delay, unit);
    }

    @Override
    public Worker createWorker() {
        return new DefaultWorkerWrapper(scheduler.createWorker());
    }


    static class DefaultWorkerWrapper extends Worker {

        private Worker mWorker;

        public DefaultWorkerWrapper(Worker worker) {
            mWorker = worker;
        }

        @Override
        public Disposable schedule(Runnable run, long delay, TimeUnit unit) {
            LogUtil.debug(">>>>>>>>>MonitorMainSchedulerWrapper->DefaultWorkerWrapper->scheduleDirect():" + Thread.currentThread().getName());
            // Tasks scheduled on a worker are wrapped the same way as in scheduleDirect, while
            // dispose and isDisposed simply forward to the wrapped worker.
            return mWorker.schedule(new MonitorRunnable(run), delay, unit);
        }

        @Override
        public void dispose() {
            mWorker.dispose();
        }

        @Override
        public boolean isDisposed() {
            return mWorker.isDisposed();
        }
    }
}
