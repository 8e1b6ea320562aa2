/*
 * Holds the single process-wide MonitorSession in a volatile static field and gives static
 * shortcuts to it. Each shortcut does nothing, or returns null, when no session exists.
 */
package net.quatenex.netstudy.common.monitor.session;

import net.quatenex.netstudy.common.log.LogUtil;

public class MonitorSessionManager {


    public static MonitorSession openSession() {
        MonitorSession mSession = getSession();
        // A still-open session is reused, so nested openSession calls share one tree. A closed or
        // absent one is replaced, and the new root is bound to the calling thread.
        if (mSession == null || mSession.hasClosed()) {
            LogUtil.debug(">>>>>>>>>MonitorSessionManager->openSession()->new MonitorSession()");
            mSession = new MonitorSession();
        }
        LogUtil.debug(">>>>>>>>>MonitorSessionManager->openSession()");
        session = mSession;
        return mSession;
    }

    public static String getMessage() {
        MonitorSession mSession = getSession();
        if (mSession == null) {
            return null;
        }
        return mSession.getMessage();
    }

    public static MonitorSession markThread(Object object) {
        MonitorSession mSession = getSession();
        if (mSession == null) {
            return null;
        }
        return mSession.markThread(object);
    }

    public static void write(String message) {
        MonitorSession mSession = getSession();
        if (mSession == null) {
            return;
        }
        mSession.write(message);
    }

    public static void closeSession() {
        MonitorSession mSession = getSession();
        if (mSession == null) {
            return;
        }
        mSession.close();
        // With the field cleared, later calls, including markThread from new MonitorRunnable
        // wrappers, return null until openSession runs again.
        session = null;
    }

    public static MonitorSession getSession() {
        return session;
    }

    private volatile static MonitorSession session;

    public static boolean hasSession() {
        return session != null && !session.hasClosed();
    }
}
