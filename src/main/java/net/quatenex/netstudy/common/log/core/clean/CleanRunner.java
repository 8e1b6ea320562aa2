/*
 * Holds one clearOverTimeLog call with the given file writer until the pool runs it; the writer
 * supplies the log directory to scan.
 */
package net.quatenex.netstudy.common.log.core.clean;

import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

public class CleanRunner implements Runnable {
    private LogCleanner cleanner;
    private IFileWriter writer;
    public CleanRunner(LogCleanner logCleanner, IFileWriter fileWriter) {
        this.cleanner = logCleanner;
        this.writer = fileWriter;
    }

    @Override
    public void run() {
        cleanner.clearOverTimeLog(writer);
    }
}
