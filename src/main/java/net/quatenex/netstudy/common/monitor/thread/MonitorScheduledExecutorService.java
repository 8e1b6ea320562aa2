/*
 * A ScheduledThreadPoolExecutor whose one-shot Runnable schedule overload wraps each task in
 * MonitorRunnable, so delayed work is tracked in the current monitor session; the other overloads
 * are not overridden here.
 */
package net.quatenex.netstudy.common.monitor.thread;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MonitorScheduledExecutorService extends ScheduledThreadPoolExecutor {
    public MonitorScheduledExecutorService(int corePoolSize) {
        super(corePoolSize);
    }


    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return super.schedule(new MonitorRunnable(command), delay, unit);
    }
}
