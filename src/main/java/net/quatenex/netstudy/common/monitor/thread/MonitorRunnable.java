/*
 * Wraps a task so the submitting thread's session node is recorded when the wrapper is built, then
 * attached and detached around the run on the executing thread.
 */
package net.quatenex.netstudy.common.monitor.thread;

import net.quatenex.netstudy.common.monitor.session.MonitorSession;
import net.quatenex.netstudy.common.monitor.session.MonitorSessionManager;

class MonitorRunnable implements Runnable {


    public MonitorRunnable(Runnable runnable) {
        mRun = runnable;
        mSession = MonitorSessionManager.markThread(this);
    }

    private Runnable mRun;
    private MonitorSession mSession;

    @Override
    public void run() {
        if (mSession != null) {
            mSession.attachThread(this);
        }
        mRun.run();
        if (mSession != null) {
            mSession.dettachThread(this);
            // Once the session is cleared, a second run of this wrapper executes the task without
            // tracking.
            mSession = null;
        }
    }
}
