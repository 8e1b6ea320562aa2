/*
 * Tracks one monitored flow across threads as a MonitorMessage tree. Each thread writes into the
 * node held in its ThreadLocal. markThread records the submitting thread's node under a task key,
 * and attachThread on the worker creates a child of that node. dettachThread clears the worker's
 * slot and remembers its node. Once the session is closed, write, markThread and attachThread do
 * nothing.
 */
package net.quatenex.netstudy.common.monitor.session;

import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.quatenex.netstudy.common.log.LogUtil;

public class MonitorSession {

    private MonitorMessage mRootMessage;
    private ThreadLocal<MonitorMessage> messageThreadLocal = new ThreadLocal<>();
    private Map<Object, MonitorMessage> mParentMessageMap = new ConcurrentHashMap<>();
    private boolean closed;

    public MonitorSession() {
        mRootMessage = new MonitorMessage(null);
        // Only the constructing thread starts with a node; other threads have none until
        // attachThread, so their writes are dropped.
        messageThreadLocal.set(mRootMessage);
    }


    public String getMessage() {
        if (mRootMessage == null) {
            return "";
        } else {
            return mRootMessage.toString();
        }
    }

    private MonitorMessage mLastDettachMessage;

    public void write(String message) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->write()->hasClosed");
            return;
        }
        MonitorMessage mMessage = messageThreadLocal.get();
        // On the main thread a pending detached node is used once: a fresh child of it becomes the
        // thread's node, so main-thread code that runs after a background task is logged beneath
        // that task.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (mLastDettachMessage != null) {
                mMessage = new MonitorMessage(mLastDettachMessage);
                messageThreadLocal.set(mMessage);
                mLastDettachMessage = null;
            }
        }
        if (mMessage == null) {
            return;
        }
        LogUtil.debug(">>>>>>>>>MonitorSession->write()->append：" + Thread.currentThread().getName());
        mMessage.append(message);
    }

    public MonitorSession markThread(Object object) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->markThread()->hasClosed");
            return null;
        }
        LogUtil.debug(">>>>>>>>>MonitorSession->markThread()：" + Thread.currentThread().getName());
        if (messageThreadLocal.get() == null) {
            mParentMessageMap.remove(object);
        } else {
            mParentMessageMap.put(object, messageThreadLocal.get());
        }
        return this;
    }

    public void attachThread(Object object) {
        if (hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSession->attachThread()->hasClosed");
            return;
        }
        LogUtil.debug(">>>>>>>>>MonitorSession->attachThread():" + Thread.currentThread().getName());
        // With no recorded parent the node gets a null parent, so it is not linked into the root's
        // tree and its text never reaches getMessage.
        messageThreadLocal.set(new MonitorMessage(mParentMessageMap.get(object)));
    }

    public void dettachThread(Object object) {
        LogUtil.debug(">>>>>>>>>MonitorSession->dettachThread():" + Thread.currentThread().getName());
        mLastDettachMessage = messageThreadLocal.get();
        mParentMessageMap.remove(object);
        messageThreadLocal.remove();
    }

    public boolean hasClosed() {
        return closed;
    }

    public void close() {
        closed = true;
        messageThreadLocal.remove();

    }
}
