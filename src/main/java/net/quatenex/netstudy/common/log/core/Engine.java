/*
 * Wraps each message-writer pair in an EngineRunner and submits it through EngineJob, so the write
 * is done by the pool, not by writeLog itself.
 */
package net.quatenex.netstudy.common.log.core;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;
import net.quatenex.netstudy.common.log.core.write.ILogWriter;

/**
 * 执行引擎
 */
public class Engine {
    private EngineJob engineJob;

    public Engine(EngineJob engineJob) {
        this.engineJob = engineJob;
    }

    public void writeLog(ILogMessage message, ILogWriter writer) {
        engineJob.start(new EngineRunner(message, writer));
    }

    public void clearLog() {

    }

}
