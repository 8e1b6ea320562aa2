/*
 * Prints each log message to Android logcat, choosing the debug, info or error call from the
 * message level and using its tag as the logcat tag; the nested Factory builds a new writer on
 * each build call.
 */
package net.quatenex.netstudy.common.log.core.write.normal;

import android.util.Log;

import static net.quatenex.netstudy.common.log.Log.LEVEL_DEBUG;
import static net.quatenex.netstudy.common.log.Log.LEVEL_ERROR;
import static net.quatenex.netstudy.common.log.Log.LEVEL_INFO;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

/**
 * 普通日志记录器
 */
public class NormalLogWriter implements ILogWriter {

    @Override
    public void write(ILogMessage logMessage) {
        final String content = logMessage.getContent();
        // A message with null content is dropped before any level check, so nothing reaches logcat
        // for it.
        if (content == null) {
            return;
        }
        // Levels other than debug, info and error match no case and are not printed.
        switch (logMessage.getLevel()) {
            case LEVEL_DEBUG:
                Log.d(logMessage.getTag(), content);
                break;
            case LEVEL_INFO:
                Log.i(logMessage.getTag(), content);
                break;
            case LEVEL_ERROR:
                Log.e(logMessage.getTag(), content);
                break;
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory {

        @Override
        public ILogWriter build() {
            return new NormalLogWriter();
        }
    }
}
