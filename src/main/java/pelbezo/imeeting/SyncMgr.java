/*
 * Syncs classroom UI state over two channels that share one main-thread Handler. Window status is
 * a map from window name to an int status plus a string parameter, kept under its own lock; the
 * fire* methods tell IWindowSync listeners on the main looper. Message stations get broadcasts and
 * a repeating timer tick. The timer is a self-rescheduling Runnable that stops when no station is
 * left. Each listener list is copied under its lock before dispatch, so callbacks can register or
 * unregister while delivery is running.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pelbezo.common.VPLog;

/**
 * 课堂界面同步:
 * 窗口状态 — 按窗口名(如 "D-DOC", "CPS", "W_PAGENUM")保存的状态值和附加参数, 改变时通知 IWindowSync;
 * 消息站 — 各界面注册后收到 broadMessage 的广播, 以及每 TIMER_INTERVAL_MS 一次的定时器 TIMER_ID.
 * 回调都在主线程上.
 */
public class SyncMgr {

    public static final int TIMER_ID = 500;
    public static final long TIMER_INTERVAL_MS = 500;

    /** 接收界面广播和定时器 */
    public interface IMsgStation {
        void onBroadMessage(int message, int wParam, long lParam, Object data);

        void onTimer(int dwTimerID);
    }

    /** 接收窗口状态和课堂控制的变化 */
    public interface IWindowSync {
        void onChairManChange(boolean isChair);

        void onSetWindowStatus(String wnd_id, int iLastStatus);

        void onUserPrivilegeChange(int id);

        void onSetMeetingMode(byte mode);

        void onSyncUserIDChange(int iLastUserID, int iUserID);

        void onWRFPlayingUserIDChange(int iLastUserID, int iUserID);
    }

    /**
     * This holder is changed in place by setWindowStatusEx. An entry is never replaced once
     * created; it is only removed when leaveMeeting clears the map.
     */
    private static class WindowStatus {
        int iStatus;
        String strParam = "";
    }

    private static SyncMgr s_Instance = null;

    private final Map<String, WindowStatus> m_WindowStatus = new HashMap<String, WindowStatus>();
    private final List<IMsgStation> m_MsgStations = new ArrayList<IMsgStation>();
    private final List<IWindowSync> m_WindowSyncs = new ArrayList<IWindowSync>();
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on every registration and cleared by the timer task when it finds the station list
     * empty.
     */
    private boolean m_bTimerRunning = false;

    private final Runnable m_TimerTask = new Runnable() {
        public void run() {
            List<IMsgStation> stations;
            synchronized (m_MsgStations) {
                // The copy is taken under the lock, so an onTimer callback can unregister itself
                // without breaking the iteration below.
                stations = new ArrayList<IMsgStation>(m_MsgStations);
                // An empty list ends the chain. The task returns without reposting, and the timer
                // stays stopped until the next registerMsgStation.
                if (stations.isEmpty()) {
                    m_bTimerRunning = false;
                    return;
                }
            }
            for (IMsgStation s : stations) {
                s.onTimer(TIMER_ID);
            }
            // The task reposts only after every callback has run, so the period is 500 ms plus the
            // time the callbacks take, not a fixed rate.
            m_MainHandler.postDelayed(this, TIMER_INTERVAL_MS);
        }
    };

    private SyncMgr() {
    }

    public static synchronized SyncMgr getInstance() {
        if (s_Instance == null) {
            s_Instance = new SyncMgr();
        }
        return s_Instance;
    }

    /**
     * When already on the main thread the work runs inline, so listeners get it before the caller
     * goes on. Calls from other threads are queued on the main looper.
     */
    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            m_MainHandler.post(r);
        }
    }

    // 消息站
    public void registerMsgStation(IMsgStation station) {
        synchronized (m_MsgStations) {
            if (!m_MsgStations.contains(station)) {
                m_MsgStations.add(station);
            }
            // 每次注册都重排定时器(先去掉排着的): 主线程的消息队列清过后也有定时器在跑
            m_bTimerRunning = true;
            // Removing the pending task first keeps at most one timer chain. Without it, each
            // registration would start another chain and the ticks would multiply.
            m_MainHandler.removeCallbacks(m_TimerTask);
            m_MainHandler.postDelayed(m_TimerTask, TIMER_INTERVAL_MS);
        }
    }

    public void unRegisterMsgStation(IMsgStation station) {
        synchronized (m_MsgStations) {
            // This does not stop the timer directly. The next tick sees the empty list and stops
            // the chain.
            m_MsgStations.remove(station);
        }
    }

    /** 广播给全部消息站 */
    public void broadMessage(final int message, final int wParam, final long lParam, final Object data) {
        // The arguments are captured as they are. When the call comes from a background thread,
        // the data object is delivered later on the main thread.
        runOnMain(new Runnable() {
            public void run() {
                List<IMsgStation> stations;
                synchronized (m_MsgStations) {
                    stations = new ArrayList<IMsgStation>(m_MsgStations);
                }
                for (IMsgStation s : stations) {
                    s.onBroadMessage(message, wParam, lParam, data);
                }
            }
        });
    }

    // 窗口状态
    public void registerWindowSync(IWindowSync sync) {
        synchronized (m_WindowSyncs) {
            if (!m_WindowSyncs.contains(sync)) {
                m_WindowSyncs.add(sync);
            }
        }
    }

    public void unRegisterWindowSync(IWindowSync sync) {
        synchronized (m_WindowSyncs) {
            m_WindowSyncs.remove(sync);
        }
    }

    private List<IWindowSync> windowSyncs() {
        synchronized (m_WindowSyncs) {
            return new ArrayList<IWindowSync>(m_WindowSyncs);
        }
    }

    /** 设状态值, 附加参数不变 */
    public void setWindowStatus(String strWndID, int iStatus) {
        synchronized (m_WindowStatus) {
            WindowStatus ws = m_WindowStatus.get(strWndID);
            // setWindowStatusEx takes the same monitor again, which Java allows. The existing
            // parameter is kept, or "" is used for a window not seen before.
            setWindowStatusEx(strWndID, iStatus, ws == null ? "" : ws.strParam);
        }
    }

    public void setWindowStatusEx(String strWndID, int iStatus, String strParam) {
        synchronized (m_WindowStatus) {
            WindowStatus ws = m_WindowStatus.get(strWndID);
            if (ws == null) {
                ws = new WindowStatus();
                m_WindowStatus.put(strWndID, ws);
            }
            ws.iStatus = iStatus;
            // A null parameter is stored as "", so getWindowAddParam never returns null.
            ws.strParam = strParam == null ? "" : strParam;
        }
        VPLog.logV("setWindowStatus %s=%d", strWndID, iStatus);
    }

    /** 取状态值; match[0] 为是否有该窗口的状态 */
    public int getWindowStatus(String strWndID, boolean[] match) {
        synchronized (m_WindowStatus) {
            WindowStatus ws = m_WindowStatus.get(strWndID);
            // match is optional, and a null or empty array skips the flag. An unknown window
            // returns 0, which can only be told apart from a stored 0 through match[0].
            if (match != null && match.length > 0) {
                match[0] = ws != null;
            }
            return ws == null ? 0 : ws.iStatus;
        }
    }

    public String getWindowAddParam(String strWndID) {
        synchronized (m_WindowStatus) {
            WindowStatus ws = m_WindowStatus.get(strWndID);
            return ws == null ? "" : ws.strParam;
        }
    }

    /** 通知各 IWindowSync 窗口状态已设 */
    public void fireOnSetWindowStatus(final String strWndID, final int iLastStatus) {
        runOnMain(new Runnable() {
            public void run() {
                for (IWindowSync s : windowSyncs()) {
                    s.onSetWindowStatus(strWndID, iLastStatus);
                }
            }
        });
    }

    /** 课堂服务器下发的窗口状态: 记下并通知 */
    public void onNetWindowStatus(String strWndID, int iStatus, String strParam) {
        // The old status is read first so listeners get the previous value; an unknown window
        // reports 0. The read, the write and the notification are separate steps, each with its
        // own locking.
        int iLast = getWindowStatus(strWndID, null);
        setWindowStatusEx(strWndID, iStatus, strParam);
        fireOnSetWindowStatus(strWndID, iLast);
    }

    public void fireOnMeetingModeChange(final byte mode) {
        runOnMain(new Runnable() {
            public void run() {
                for (IWindowSync s : windowSyncs()) {
                    s.onSetMeetingMode(mode);
                }
            }
        });
    }

    public void fireOnUserPrivilegeChange(final int id) {
        runOnMain(new Runnable() {
            public void run() {
                for (IWindowSync s : windowSyncs()) {
                    s.onUserPrivilegeChange(id);
                }
            }
        });
    }

    /**
     * Only the window statuses are cleared. Listeners and message stations stay registered.
     */
    public void leaveMeeting() {
        synchronized (m_WindowStatus) {
            m_WindowStatus.clear();
        }
    }
}
