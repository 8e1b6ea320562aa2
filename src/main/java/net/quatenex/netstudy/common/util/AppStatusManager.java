/*
 * Singleton holding one status value, STATUS_NORMAL or STATUS_FORCE_KILLED, which other code reads
 * and writes.
 */
package net.quatenex.netstudy.common.util;

/**
 * 应用状态: 进程被系统回收后重建时静态值回到 STATUS_FORCE_KILLED, 页面据此回到启动页;
 * 启动页把状态置为 STATUS_NORMAL
 */
public class AppStatusManager {

    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FORCE_KILLED = 1;

    private static final AppStatusManager INSTANCE = new AppStatusManager();

    /**
     * Starts as STATUS_FORCE_KILLED, so a fresh process reports that until STATUS_NORMAL is set;
     * volatile so a write is seen by other threads.
     */
    private volatile int appStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
