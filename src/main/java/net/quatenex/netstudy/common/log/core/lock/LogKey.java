/*
 * Lock key made by joining a message's tag and level, so messages with the same tag and level give
 * equal keys whatever their content.
 */
package net.quatenex.netstudy.common.log.core.lock;

import java.util.HashMap;
import java.util.Map;

import net.quatenex.netstudy.common.log.core.message.ILogMessage;

/**
 * log锁的一个key
 */

public class LogKey implements IKey {
    private String key;
    private ILogMessage message;
    /**
     * Caches each key string's hash for all instances; entries are only ever added.
     */
    private static Map<String, Integer> keyMap = new HashMap<>();

    public LogKey(ILogMessage message) {
        // For example, tag "net" with level 1 gives the key "net1".
        this.key = message.getTag() + message.getLevel();
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        LogKey k = (LogKey) obj;
        if (!k.getKey().equals(getKey())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Equal key strings share the cached String hash, which keeps hashCode consistent with
        // equals.
        Integer hash = keyMap.get(key);
        if (hash == null) {
            hash = key.hashCode();
            keyMap.put(key, hash);
        }
        return hash;
    }

    @Override
    public String toString() {
        return "logkey:【" + key + "】";
    }

    public ILogMessage getMessage() {
        return message;
    }

    public String getKey() {
        return key;
    }

}
