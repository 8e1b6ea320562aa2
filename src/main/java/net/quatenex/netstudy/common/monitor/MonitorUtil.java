/*
 * Static entry point for the monitor. A global useMonitor switch gates session creation, writing,
 * reading, closing and display, which delegate to MonitorSessionManager, and factory methods
 * return monitor-wrapped schedulers and executors. Only hasSession and the factory methods ignore
 * the switch.
 */
package net.quatenex.netstudy.common.monitor;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import net.quatenex.netstudy.common.libutil.ValidateUtil;
import net.quatenex.netstudy.common.monitor.session.MonitorSessionManager;
import net.quatenex.netstudy.common.monitor.thread.MonitorMainSchedulerWrapper;
import net.quatenex.netstudy.common.monitor.thread.MonitorScheduledExecutorService;
import net.quatenex.netstudy.common.monitor.thread.MonitorThreadPoolExecutor;

public class MonitorUtil {

    /**
     * 是否使用monitor工具
     */
    public static boolean useMonitor = false;

    /**
     * 创建会话
     */
    public static void createSession() {
        if (!useMonitor) {
            return;
        }
        // Any open session is closed first, so each call starts a new one instead of adding to the
        // old one.
        MonitorSessionManager.closeSession();
        MonitorSessionManager.openSession();
    }

    /**
     * 关闭会话
     */
    public static void closeSession() {
        if (!useMonitor) {
            return;
        }
        // While MonitorActivity is showing, the session is kept open and this call does nothing.
        if (MonitorActivity.isOpen) {
            return;
        }
        MonitorSessionManager.closeSession();
    }

    /**
     * 是否有session
     */
    public static boolean hasSession() {
        return MonitorSessionManager.hasSession();
    }

    /**
     * 获取消息
     */
    public static String getMessage() {
        if (!useMonitor) {
            return null;
        }
        return MonitorSessionManager.getMessage();
    }

    /**
     * 显示日志信息
     */
    public static void showMessage(Context context) {
        if (!useMonitor) {
            return;
        }
        String message = getMessage();
        // A null or blank message opens no page.
        if (ValidateUtil.isBlank(message)) {
            return;
        }
        // Set here as well as in MonitorActivity.onCreate, so closeSession is already blocked
        // while the page is still starting.
        MonitorActivity.isOpen = true;
        Intent intent = new Intent();
        intent.setClass(context, MonitorActivity.class);
        intent.putExtra("message", message);
        context.startActivity(intent);
    }

    /**
     * 写入信息
     */
    public static void write(String message) {
        if (!useMonitor) {
            return;
        }
        MonitorSessionManager.write(message);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 以下方法返回monitor包装的调度器和执行器
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 获取主线程调度器
     */
    public static Scheduler createMainScheduler() {
        // Each factory call returns a new wrapper instance rather than a shared one.
        return new MonitorMainSchedulerWrapper();
    }

    /**
     * 获取一般线程池调度器
     */
    public static Scheduler createThreadScheduler() {
        // Wraps a new monitor thread pool executor, the same kind createThreadExecutor returns, in
        // an RxJava scheduler.
        return Schedulers.from(createThreadExecutor());
    }

    /**
     * 获取一般线程池执行器
     */
    public static Executor createThreadExecutor() {
        return new MonitorThreadPoolExecutor();
    }

    /**
     * 获取延时线程池执行器
     */
    public static ScheduledExecutorService createScheduledExecutorService() {
        return new MonitorScheduledExecutorService(20);
    }
}
