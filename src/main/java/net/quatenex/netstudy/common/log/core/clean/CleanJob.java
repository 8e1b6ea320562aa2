/*
 * Queues a CleanRunner on the thread pool given at construction, the same pool Log uses for
 * writes, so the deletion is done by that pool, not inside clean.
 */
package net.quatenex.netstudy.common.log.core.clean;

import java.util.concurrent.ThreadPoolExecutor;

import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

/**
 * 清理日志的线程池包装
 */

public class CleanJob {
    private ThreadPoolExecutor logService;

    public CleanJob(ThreadPoolExecutor logService) {
        this.logService = logService;
    }

    public void clean(LogCleanner logCleanner, IFileWriter fileWriter) {
        logService.submit(new CleanRunner(logCleanner, fileWriter));
    }
}
