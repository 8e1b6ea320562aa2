/*
 * Sends log messages to the URL that IUrlGetter picks for the message tag, handling two message
 * types differently. A StringLogMessage has its formatted report sent as text, with no lock. A
 * FileLogMessage is uploaded under the LogLocker key for that message and then deleted. Messages
 * of any other type are ignored. Exceptions from either branch are logged and not rethrown.
 */
package net.quatenex.netstudy.common.log.core.write.http;

import android.util.Log;

import java.io.File;

import net.quatenex.netstudy.common.log.core.lock.IKey;
import net.quatenex.netstudy.common.log.core.lock.LogKeyFactory;
import net.quatenex.netstudy.common.log.core.lock.LogLocker;
import net.quatenex.netstudy.common.log.core.message.FileLogMessage;
import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.message.StringLogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

public class HttpLogWriter implements ILogWriter {
    private IUrlGetter httpGetter;
    private IHttpConnection httpConnection;
    private LogLocker locker;

    public HttpLogWriter(IUrlGetter getter, IHttpConnection httpConnection, LogLocker locker) {
        this.httpGetter = getter;
        this.httpConnection = httpConnection;
        this.locker = locker;
    }

    @Override
    public void write(ILogMessage message) {
        String url = httpGetter.get(message.getTag());
        if (message instanceof StringLogMessage) {
            try {
                // getMessage yields the framed report, not the raw content.
                this.httpConnection.send((String) message.getMessage(), url);
            } catch (Exception e) {
                Log.e("HttpLogWriter", e.getMessage());
            }
        } else if (message instanceof FileLogMessage) {
            // When the same LogLocker is shared with FileLogWriter and the keys match, no appends
            // reach the file during upload and delete.
            IKey key = LogKeyFactory.generateKey(message);
            try {
                this.locker.acquire(key);
                File file = (File) message.getMessage();
                this.httpConnection.send(file, url);
                // Deletion ignores the boolean that send returns. The file is kept only when send
                // throws, since the exception skips this line.
                file.delete();
            } catch (Exception e) {
                Log.e("HttpLogWriter", e.getMessage());
            } finally {
                this.locker.release(key);
            }
        }
    }

    public static class Factory implements LogWriterFactory {
        private IUrlGetter httpGetter;
        private IHttpConnection httpConnection;
        private LogLocker locker;

        public Factory(IUrlGetter getter, IHttpConnection httpConnection, LogLocker locker) {
            this.httpGetter = getter;
            this.httpConnection = httpConnection;
            this.locker = locker;
        }

        @Override
        public ILogWriter build() {
            return new HttpLogWriter(httpGetter, httpConnection, locker);
        }
    }
}
