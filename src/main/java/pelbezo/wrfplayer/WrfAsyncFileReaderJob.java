/*
 * Runs one data-preparation pass on a background thread. run waits until startRun or exit is
 * called. If exit was not requested, it then calls doPrepareData(true) on the player controller
 * once, after which the thread ends.
 */
package pelbezo.wrfplayer;

/**
 * 网络录制文件的缓冲: 在后台线程上准备数据(下载描述, 章节, 聊天), 成功后由 doPrepareData 通知开始播放.
 * exit 让线程不再开始; 正在进行的下载由 WrfRecordReader.setStopPrepareFlag 打断.
 */
public class WrfAsyncFileReaderJob extends Thread {
    private final Object m_Event = new Object();
    private volatile boolean m_bRun = false;
    private volatile boolean m_bExit = false;

    public WrfAsyncFileReaderJob() {
        super("WrfAsyncFileReaderJob");
    }

    /** 让线程开始准备数据 */
    public void startRun() {
        synchronized (m_Event) {
            m_bRun = true;
            m_Event.notifyAll();
        }
    }

    public void exit() {
        m_bExit = true;
        synchronized (m_Event) {
            m_Event.notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (m_Event) {
            while (!m_bRun && !m_bExit) {
                try {
                    // The half-second timeout makes the loop recheck both flags even when no
                    // notify arrives.
                    m_Event.wait(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        // An exit that lands after the wait ends but before this check still skips the
        // preparation.
        if (!m_bExit)
            WrfPlayerCtrlMgr.getInstance().doPrepareData(true);
    }
}
