/*
 * Maps either a message, or a level and tag, to a log file path.
 */
package net.quatenex.netstudy.common.log.core.write.file;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;

public interface IFilePath {
    String build(ILogMessage message);
    String build(int level, String tag);
}
