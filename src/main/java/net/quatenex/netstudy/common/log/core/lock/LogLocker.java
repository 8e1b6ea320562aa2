/*
 * Hands out one ReentrantLock per distinct key, creating it on first use and keeping it in a map
 * from then on.
 */
package net.quatenex.netstudy.common.log.core.lock;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 按 key 加锁: 相等的 key 互斥(同一标签同一级别的日志文件), 不同的 key 互不影响
 */
public class LogLocker {

    private final Map<IKey, ReentrantLock> locks = new HashMap<>();

    /**
     * synchronized, so two threads asking for a new key at the same time get the same lock; keys
     * need consistent equals and hashCode.
     */
    private synchronized ReentrantLock lockOf(IKey key) {
        ReentrantLock lock = locks.get(key);
        if (lock == null) {
            lock = new ReentrantLock();
            locks.put(key, lock);
        }
        return lock;
    }

    public void acquire(IKey key) {
        lockOf(key).lock();
    }

    /**
     * 当前线程未持有时什么也不做
     */
    public void release(IKey key) {
        ReentrantLock lock = lockOf(key);
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
}
