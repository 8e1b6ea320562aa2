/*
 * Runs tasks on one shared pool of four daemon threads, either at once or after a delay in
 * milliseconds. The thread factory's counter is shared by all threads it makes, so names run
 * jyt-thread-1, jyt-thread-2 and so on. Daemon threads do not keep the JVM alive.
 */
package com.selmelia.jyt.tool.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台线程池：立即或延时执行任务
 */
public class ThreadUtils {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "jyt-thread-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    });

    public static void schedule(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public static void schedule(Runnable runnable, long delayMillis) {
        EXECUTOR.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }
}
