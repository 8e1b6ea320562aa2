/*
 * Copies a log stream to two writers: every message goes to the origin writer, and a second writer
 * receives only messages whose level is at least a threshold. The Factory holds the same three
 * values and builds a fresh wrapper from them on each build call.
 */
package net.quatenex.netstudy.common.log.core.write.wrapper;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

/**
 * 日志复制写入
 */
public class WrapperLogWriter implements ILogWriter {

    private ILogWriter originLogWriter;
    private ILogWriter logWriter;
    private int logLevel;

    public WrapperLogWriter(ILogWriter originLogWriter, ILogWriter logWriter, int logLevel) {
        this.originLogWriter = originLogWriter;
        this.logWriter = logWriter;
        this.logLevel = logLevel;
    }

    @Override
    public void write(ILogMessage logMessage) {
        // Either writer may be null and is then skipped, so with a null origin the wrapper acts as
        // a plain level filter.
        if (originLogWriter != null) {
            originLogWriter.write(logMessage);
        }
        // Example: with logLevel 3, a level-2 message reaches only originLogWriter, while level 3
        // or 4 reaches both, origin first.
        if (logWriter != null && logMessage.getLevel() >= logLevel) {
            logWriter.write(logMessage);
        }
    }

    public static class Factory implements ILogWriter.LogWriterFactory {

        private ILogWriter originLogWriter;
        private ILogWriter logWriter;
        private int logLevel;

        public Factory(ILogWriter originLogWriter, ILogWriter logWriter, int logLevel) {
            this.originLogWriter = originLogWriter;
            this.logWriter = logWriter;
            this.logLevel = logLevel;
        }

        @Override
        public ILogWriter build() {
            return new WrapperLogWriter(originLogWriter, logWriter, logLevel);
        }
    }
}
