package pelbezo.wcp;

import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * Robolectric keeps SystemClock.uptimeMillis() still until a test moves it; the WCP connection
 * thread bounds each select pass by that clock. This moves it along with real time while
 * network tests run.
 */
public class ClockTicker {
    private volatile boolean m_bRun = true;
    private final Thread m_Thread;

    public ClockTicker() {
        m_Thread = new Thread("ClockTicker") {
            public void run() {
                while (m_bRun) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return;
                    }
                    ShadowSystemClock.advanceBy(Duration.ofMillis(5));
                }
            }
        };
        m_Thread.setDaemon(true);
        m_Thread.start();
    }

    public void stop() throws InterruptedException {
        m_bRun = false;
        m_Thread.join(1000);
    }
}
