/*
 * Destination for log messages, with a factory that creates writer instances.
 */
package net.quatenex.netstudy.common.log.core.write;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;

public interface ILogWriter {
    void write(ILogMessage message);

    public interface LogWriterFactory {
        ILogWriter build();
    }
}
