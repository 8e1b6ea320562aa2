/*
 * Runs log work on a single low-priority background thread while keeping tasks in submission
 * order. Tasks passed to submit go through newTaskFor, which wraps each one in a LoadTask stamped
 * with an increasing sequence number. The PriorityBlockingQueue orders LoadTasks by that number,
 * so the lowest number, which is the oldest task, runs first. The default constructor supplies the
 * priority queue and DefaultThreadFactory, which names each thread and lowers its priority.
 */
package net.quatenex.netstudy.common.log.core.thread;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class LogThreadPoolExecutor extends ThreadPoolExecutor {
    private static final String TAG = "LogThreadPoolExecutor";
    private final AtomicInteger ordering = new AtomicInteger();
    public LogThreadPoolExecutor() {
        // With a core size of 0, ThreadPoolExecutor still starts a worker when none is alive. The
        // maximum of 1 means a single thread drains the queue one task at a time, and it exits
        // after 60 idle seconds.
        super(0, 1, 60, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(), new DefaultThreadFactory());
    }

    public LogThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        Log.d(TAG, "log-newTaskFor-" + ordering.get());
        // getAndIncrement hands each task a distinct order, starting at 0.
        return new LogThreadPoolExecutor.LoadTask(runnable, value, ordering.getAndIncrement());
    }

    static class LoadTask<T> extends FutureTask<T> implements Comparable<LogThreadPoolExecutor.LoadTask<?>> {
        private final int order;

        public LoadTask(Runnable runnable, T result, int order) {
            super(runnable, result);
            this.order = order;
        }

        /**
         * Equality and hash use only the order, which matches compareTo: two tasks are equal
         * exactly when they compare as 0.
         */
        public boolean equals(Object o) {
            if(o instanceof LogThreadPoolExecutor.LoadTask) {
                LogThreadPoolExecutor.LoadTask other = (LogThreadPoolExecutor.LoadTask)o;
                return this.order == other.order;
            } else {
                return false;
            }
        }

        public int hashCode() {
            return this.order;
        }

        public int compareTo(LogThreadPoolExecutor.LoadTask<?> local) {
            // A lower order sorts first. A task with order 3 comes before order 5, because 3 - 5
            // is negative.
            return this.order - local.order;
        }
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Used only to build thread names and the debug log line; it counts threads created so
         * far.
         */
        int threadNum = 0;

        public DefaultThreadFactory() {
        }

        public Thread newThread(Runnable runnable) {

            Log.d(TAG, "log-pool-thread-" + threadNum);
            Thread thread = new Thread(runnable, "log-pool-thread-" + this.threadNum) {
                @Override
                public void run() {
                    // Set inside run, so the worker thread itself drops to the lowest priority
                    // before it starts taking tasks.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
                    super.run();
                }
            };
            ++this.threadNum;
            return thread;
        }
    }
}
