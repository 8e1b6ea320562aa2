/*
 * Submits runners to the thread pool given at construction, which Log shares with CleanJob; the
 * returned Future is discarded.
 */
package net.quatenex.netstudy.common.log.core;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 执行线程池wrapper
 */

public class EngineJob {
    private ThreadPoolExecutor logService;

    public EngineJob(ThreadPoolExecutor logService) {
        this.logService = logService;
    }

    public void start(EngineRunner engineRunner) {
        logService.submit(engineRunner);
    }
}
