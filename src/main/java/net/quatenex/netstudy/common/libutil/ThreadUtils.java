/*
 * Runs background work on a lazily built pool of five daemon threads, which a caller may replace
 * with its own ScheduledExecutorService. Every schedule and execute call looks up the current
 * executor through getExecutor, so a resetExecutor affects tasks submitted after it. Tasks already
 * queued in the old pool are left to finish under its orderly shutdown.
 */
package net.quatenex.netstudy.common.libutil;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池: schedule/execute 在工作线程上运行任务
 */
public class ThreadUtils {

    /**
     * volatile, so the unsynchronized first check in getExecutor sees a fully published pool;
     * writes happen only under the class lock.
     */
    private static volatile ScheduledExecutorService executor;

    private static ScheduledExecutorService getExecutor() {
        if (executor == null) {
            synchronized (ThreadUtils.class) {
                if (executor == null) {
                    executor = Executors.newScheduledThreadPool(5, new ThreadFactory() {
                        private final AtomicInteger count = new AtomicInteger();

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "ThreadUtils-" + count.incrementAndGet());
                            // Daemon threads do not keep the JVM alive, so pending tasks can be
                            // dropped when the process exits.
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
                }
            }
        }
        return executor;
    }

    /**
     * 换用给定的线程池(如监控用的), 旧的关闭
     */
    public static void resetExecutor(ScheduledExecutorService service) {
        ScheduledExecutorService old;
        synchronized (ThreadUtils.class) {
            old = executor;
            executor = service;
        }
        // The old pool is shut down outside the lock, and only when it differs from the new one,
        // so passing the current executor again leaves it running; passing null makes the next
        // call build a fresh default pool.
        if (old != null && old != service) {
            old.shutdown();
        }
    }

    public static Future<?> schedule(Runnable runnable) {
        return getExecutor().submit(runnable);
    }

    public static ScheduledFuture<?> schedule(Runnable runnable, long delay) {
        return getExecutor().schedule(runnable, delay, TimeUnit.MILLISECONDS);
    }

    public static void execute(Runnable runnable) {
        getExecutor().execute(runnable);
    }
}
