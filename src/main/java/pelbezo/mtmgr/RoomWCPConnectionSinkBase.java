/*
 * Provides the shared handshake for connection sinks. Connection callbacks call signal(), and an
 * initiator blocked in waitFor consumes exactly one pending signal per call. m_Reason holds the
 * last connect result, disconnect reason or timeout.
 */
package pelbezo.mtmgr;

import pelbezo.wcp.IWCPConnection;
import pelbezo.wcp.IWCPConnectionSink;

/**
 * 房间各连接接收者的共同部分: 连接结果 m_Reason, 以及等待下一个事件(连接完成/收到应答/断开)的 waitFor.
 * 事件在连接线程上到达, waitFor 在发起方线程上等; 每个事件只满足一次等待.
 */
abstract class RoomWCPConnectionSinkBase implements IWCPConnectionSink {

    /** 等待超时时 m_Reason 的值 */
    public static final int REASON_TIMEOUT = -2;
    /** 尚未连接 */
    public static final int REASON_NOT_CONNECTED = -1;

    public volatile int m_Reason = REASON_NOT_CONNECTED;
    /**
     * Counts events that no waitFor has consumed yet; guarded by the object's monitor.
     */
    private int m_nSignals = 0;
    /**
     * Set only while a waitFor is blocked in wait, so onDisconnect can tell whether anyone is
     * listening.
     */
    private boolean m_bWaiting = false;

    protected synchronized void signal() {
        m_nSignals++;
        notifyAll();
    }

    /** 等下一个事件, 最多 nTimeoutMS 毫秒; 超时返回 false 并把 m_Reason 置为 REASON_TIMEOUT */
    public synchronized boolean waitFor(long nTimeoutMS) {
        long deadline = System.currentTimeMillis() + nTimeoutMS;
        // The loop rechecks the count after each wake, so spurious wakeups are absorbed.
        while (m_nSignals == 0) {
            long left = deadline - System.currentTimeMillis();
            // A timeout of 0 or less returns false at once unless a signal is already pending.
            if (left <= 0) {
                m_Reason = REASON_TIMEOUT;
                return false;
            }
            try {
                m_bWaiting = true;
                wait(left);
            } catch (InterruptedException e) {
                // An interrupt is reported as a timeout; the thread's interrupt flag is left
                // cleared by wait.
                m_Reason = REASON_TIMEOUT;
                return false;
            } finally {
                m_bWaiting = false;
            }
        }
        // Consumes exactly one signal: two events queued before the call satisfy two waitFor
        // calls.
        m_nSignals--;
        return true;
    }

    @Override
    public void onConnect(IWCPConnection conn, int nResult) {
        m_Reason = nResult;
        signal();
    }

    @Override
    public void onDisconnect(IWCPConnection conn, int nReason) {
        // A reason of 0 is stored as -1, so a disconnect never leaves m_Reason looking like a
        // result of 0.
        m_Reason = nReason == 0 ? REASON_NOT_CONNECTED : nReason;
        // 只叫醒正在等的一方: 没人等时留下的信号会让下一次连接的等待提前返回
        synchronized (this) {
            if (m_bWaiting && m_nSignals == 0)
                signal();
        }
    }
}
