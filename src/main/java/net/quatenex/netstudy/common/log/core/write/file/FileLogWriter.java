/*
 * Appends each message's report text, followed by a record separator, to a file chosen by
 * IFilePath. The append runs while holding the LogLocker lock for the key that LogKeyFactory
 * derives from the message. Before writing, a file larger than 2 MiB is deleted, so the record
 * starts a fresh file. Exceptions are logged and swallowed, and the key is released in finally on
 * every path. The factory builds writers that share the same file writer, path builder and locker.
 */
package net.quatenex.netstudy.common.log.core.write.file;

import android.util.Log;

import net.quatenex.netstudy.common.log.core.lock.IKey;
import net.quatenex.netstudy.common.log.core.lock.LogKeyFactory;
import net.quatenex.netstudy.common.log.core.lock.LogLocker;
import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

public class FileLogWriter implements ILogWriter {
    /**
     * Appended after every record, so records stay apart within one file.
     */
    public static final String separator = "1_9_9_9_1";
    private LogLocker locker;
    private IFileWriter writer;
    private IFilePath pathBuilder;

    public FileLogWriter(IFileWriter writer, IFilePath pathBuilder, LogLocker locker) {
        this.locker = locker;
        this.writer = writer;
        this.pathBuilder = pathBuilder;
    }

    @Override
    public void write(ILogMessage message) {
        IKey key = LogKeyFactory.generateKey(message);
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String msg = String.valueOf(message.getMessage());
        msg += separator;
        String path = pathBuilder.build(message);
        try {
            locker.acquire(key);

            long length = writer.getFileSize(path);
            // The limit is 1024*1024*2 = 2,097,152 bytes. A file of 3,000,000 bytes is deleted and
            // the new record starts an empty file. The check runs before the append, so a file can
            // pass the limit by one record.
            if (length > 1024 * 1024 * 2) {
                writer.deleteFile(path);
            }
            // getBytes uses the platform default charset.
            writer.writeFileEnd(msg.getBytes(), path);
        } catch (Exception e) {
            Log.e("netstudy", e.getMessage(), e);
        } finally {
            locker.release(key);
        }
    }

    public static class Factory implements LogWriterFactory {
        private IFileWriter writer;
        private IFilePath pathBuilder;
        private LogLocker locker;

        public Factory(IFileWriter writer, IFilePath pathBuilder, LogLocker locker) {
            this.writer = writer;
            this.pathBuilder = pathBuilder;
            this.locker = locker;
        }

        @Override
        public ILogWriter build() {
            return new FileLogWriter(writer, pathBuilder, locker);
        }
    }
}
