/*
 * A thread pool whose execute wraps each task in MonitorRunnable, so work handed to it is tracked
 * in the current monitor session; the inherited submit from AbstractExecutorService also goes
 * through execute.
 */
package net.quatenex.netstudy.common.monitor.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import net.quatenex.netstudy.common.log.LogUtil;

public class MonitorThreadPoolExecutor extends ThreadPoolExecutor {
    public MonitorThreadPoolExecutor() {
        // Because the LinkedBlockingDeque is unbounded, tasks queue once the five core threads are
        // busy, so the pool does not grow toward its maximum of twenty; idle non-core threads
        // would expire after 10 ms.
        super(5, 20, 10, TimeUnit.MILLISECONDS,
                new LinkedBlockingDeque<Runnable>(), new DefaultThreadFactory());
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        int threadNum = 0;

        @Override
        public Thread newThread(Runnable r) {
            String name = "monitor-pool-thread-" + threadNum;
            LogUtil.debug(TAG, name);
            Thread thread = new Thread(r, name);
            threadNum++;
            return thread;
        }
    }

    private static final String TAG = "monitor";

    private final AtomicInteger ordering = new AtomicInteger();

    @Override
    public void execute(Runnable command) {
        LogUtil.debug(">>>>>>>>>MonitorThreadPoolExecutor->execute():" + Thread.currentThread().getName());
        super.execute(new MonitorRunnable(command));
    }
}
