/*
 * Deletes entries in the log directory whose last modification is more than seven days old.
 */
package net.quatenex.netstudy.common.log.core.clean;

import java.io.File;
import java.util.Date;

import net.quatenex.netstudy.common.log.Log;
import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

/**
 * 清理日志服务
 */

public class LogCleanner {
    /**
     * 10080 minutes × 60 × 1000 = 604,800,000 ms, which fits in int arithmetic before it widens to
     * long.
     */
    private final long LOG_OVER_TIME = 10080 * 60 * 1000;// 过期时间。默认7天

    public LogCleanner() {
    }

    public void clearOverTimeLog(IFileWriter fileWriter) {
        File dir = fileWriter.getFile(Log.LOG_DIR);
        File[] files = dir.listFiles();
        // listFiles returns null if the path is not a readable directory, so a missing folder does
        // nothing, and only direct entries are checked; for example, now = 1,000,000,000,000 gives
        // a cutoff of 999,395,200,000.
        if (files != null && files.length > 0) {
            long nowTime = new Date().getTime();
            long overTime = nowTime - LOG_OVER_TIME;
            for (File file : files) {
                if (file.lastModified() < overTime) {
                    file.delete();
                }
            }
        }
    }
}
