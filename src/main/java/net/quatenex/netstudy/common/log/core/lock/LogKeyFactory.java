/*
 * Returns a new LogKey for each message; the same tag and level give equal keys.
 */
package net.quatenex.netstudy.common.log.core.lock;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;

public class LogKeyFactory {
    public static IKey generateKey(ILogMessage logMessage) {
        return new LogKey(logMessage);
    }
}
