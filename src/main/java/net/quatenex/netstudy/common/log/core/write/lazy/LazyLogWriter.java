package net.quatenex.netstudy.common.log.core.write.lazy;

import java.util.Date;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;
import net.quatenex.netstudy.common.log.core.write.file.IFilePath;
import net.quatenex.netstudy.common.log.core.write.file.IFileWriter;

/**
 * Writes every message to the file writer at once and uploads the matching log file at most once
 * per interval. When at least duration milliseconds have passed since the last upload, or since
 * construction, the file for the current message's path is wrapped by the file-message factory and
 * passed to the HTTP writer. The clock starts at construction, so the first upload comes with the
 * first write made a full interval later. Messages in between only accumulate on disk.
 */
public class LazyLogWriter implements ILogWriter {
    /**
     * Interval in milliseconds. A value of zero or less makes every write trigger an upload.
     */
    private long duration;
    /**
     * Time of the last upload, or of construction before any upload.
     */
    private long time;
    private ILogWriter httpLogWriter;
    private ILogWriter fileLogWriter;
    private IFilePath filePathBuilder;
    private ILogMessage.LogMessageFactory fileLogMessageFactory;
    private IFileWriter writer;

    public LazyLogWriter(long duration, ILogWriter httpLogWriter, ILogWriter fileLogWriter, IFilePath filePathBuilder, ILogMessage.LogMessageFactory fileLogMessageFactory, IFileWriter writer) {
        this.duration = duration;
        this.time = new Date().getTime();
        this.httpLogWriter = httpLogWriter;
        this.fileLogWriter = fileLogWriter;
        this.filePathBuilder = filePathBuilder;
        this.fileLogMessageFactory = fileLogMessageFactory;
        this.writer = writer;
    }

    @Override
    public void write(ILogMessage message) {
        this.fileLogWriter.write(message);
        long now = new Date().getTime();
        // For example, with duration 60000 and time 1000, a write at 61000 gives 60000 and
        // uploads, resetting time to 61000. A write at 100000 gives 39000, so only the file write
        // happens.
        if (this.duration <= now - this.time) {
            // Reset before the upload, so the next upload waits a full interval whatever the
            // upload does.
            this.time = now;
            // Only the file that the triggering message maps to is uploaded. Files at other paths
            // wait for a message that maps to them.
            String filePath = this.filePathBuilder.build(message);
            // If this is FileLogMessage.Factory, the File passed in is ignored and the file is
            // resolved again from level and tag.
            ILogMessage fileLogMessage = this.fileLogMessageFactory.build(this.writer.getFile(filePath), message.getLevel(), message.getTag());
            this.httpLogWriter.write(fileLogMessage);
        }
    }

    public static class Factory implements LogWriterFactory {
        private long duration;
        private ILogWriter httpLogWriter;
        private ILogWriter fileLogWriter;
        private IFilePath filePathBuilder;
        private ILogMessage.LogMessageFactory fileLogMessageFactory;
        private IFileWriter writer;

        public Factory(long duration, ILogWriter httpLogWriter, ILogWriter fileLogWriter, IFilePath filePathBuilder, ILogMessage.LogMessageFactory fileLogMessageFactory, IFileWriter writer) {
            this.duration = duration;
            this.httpLogWriter = httpLogWriter;
            this.fileLogWriter = fileLogWriter;
            this.filePathBuilder = filePathBuilder;
            this.fileLogMessageFactory = fileLogMessageFactory;
            this.writer = writer;
        }

        @Override
        public ILogWriter build() {
            // Each build returns a new writer with its own timer, sharing the same delegates.
            return new LazyLogWriter(duration, httpLogWriter, fileLogWriter, filePathBuilder, fileLogMessageFactory, writer);
        }
    }
}
