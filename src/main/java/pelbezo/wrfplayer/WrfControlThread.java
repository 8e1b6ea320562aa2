/*
 * Serializes the player's periodic work onto one HandlerThread. start creates the thread and
 * handler, and each sendTimerMsg posts onMyMSTimer only when no earlier post is queued or running.
 * exit stops the looper and drops the handler, so later ticks are ignored.
 */
package pelbezo.wrfplayer;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * 播放的读数据线程: 定时器每次触发, 在这个线程上跑一次 WrfPlayerCtrlMgr.onMyMSTimer(读元素, 送音频, 排渲染),
 * 上一次还没跑完时不再排队.
 */
public class WrfControlThread {
    private HandlerThread m_Thread = null;
    private Handler m_Handler = null;
    private volatile boolean m_bPending = false;

    public void start() {
        m_Thread = new HandlerThread("WrfControlThread");
        m_Thread.start();
        m_Handler = new Handler(m_Thread.getLooper());
    }

    public void sendTimerMsg() {
        Handler h = m_Handler;
        if (h == null || m_bPending)
            return;
        m_bPending = true;
        h.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WrfPlayerCtrlMgr.getInstance().onMyMSTimer();
                } finally {
                    // Cleared in finally so an exception in the timer work does not block every
                    // later tick.
                    m_bPending = false;
                }
            }
        });
    }

    public void exit() {
        if (m_Thread != null) {
            m_Thread.quitSafely();
            m_Thread = null;
        }
        m_Handler = null;
    }
}
