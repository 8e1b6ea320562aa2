/*
 * Carries one message and the writer chosen for it when the log was reported, and does the write
 * when the pool runs it.
 */
package net.quatenex.netstudy.common.log.core;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

/**
 * 引擎运行实体
 */

public class EngineRunner implements Runnable {
    private ILogMessage message;
    private ILogWriter writer;
    public EngineRunner(ILogMessage message,ILogWriter writer) {
        this.message = message;
        this.writer = writer;
    }

    @Override
    public void run() {
        writer.write(message);
    }
}
