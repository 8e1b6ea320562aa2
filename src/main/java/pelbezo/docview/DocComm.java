/*
 * Singleton behind the document views. One background thread takes file IDs from a priority queue
 * and fetches the first page image for each from WebDAV into the local cache. It records failures,
 * and after each success it tells DocManger to refresh the background. Callers reorder the queue
 * so the page being viewed comes first. m_ImgQueue's monitor guards both the queue and the failure
 * set and wakes the thread. The class also creates whiteboard documents and prefixes outgoing
 * document calls with the object ID before handing them to the registered sender.
 */
package pelbezo.docview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.SardineFactory;
import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.netobj.INetObjClient;
import pelbezo.netobj.NetObjClientImpl;
import pelbezo.netobj.VPByteStreamImpl;
import pelbezo.netobj.WGuid;

/**
 * 文档的通信部分: 按优先次序从网盘(WebDAV)下载各页背景图到本地缓存(当前看的页排最前), 记下下载失败的图,
 * 新建白板, 把文档的远端调用交给已注册的发送者.
 * 网盘上第 n 页背景图的路径: docimg/<文件 ID>/<n>.jpg, 本地为 INetObjClient.getBKImgPath.
 */
public class DocComm {
    /** 把文档的远端调用(对象 ID + 调用数据)和新建的文档(对象的整个数据)发给课堂服务器 */
    public interface IDocFunctionSender {
        /**
         * Given the object ID bytes followed by the call bytes, as built by sendDocFunction.
         */
        boolean sendDocFunction(byte[] data);

        /**
         * Given the full creation stream of a new document, as built in addWhiteBoard.
         */
        boolean sendNewDoc(byte[] data);
    }

    /**
     * Created lazily by getInstance; no other code here creates one.
     */
    private static DocComm s_Instance = null;

    /**
     * Supplies objects and local image paths; startInital can replace the default instance.
     */
    private INetObjClient m_pNetObjClient = NetObjClientImpl.getInstance();
    /**
     * May be null, in which case sendDocFunction drops calls and addWhiteBoard sends nothing. It
     * is read into a local before use.
     */
    private IDocFunctionSender m_Sender = null;
    /**
     * File IDs waiting for download, front first; guarded by its own monitor, which also guards
     * m_FailedImgs.
     */
    private final LinkedList<String> m_ImgQueue = new LinkedList<>();
    /**
     * IDs whose last download attempt failed; a later success removes them.
     */
    private final Set<String> m_FailedImgs = new HashSet<>();
    /**
     * The current worker; set in startDownloadThread and cleared by leaveMeeting.
     */
    private Thread m_DownloadThread = null;
    /**
     * volatile so the worker sees leaveMeeting's false without holding a lock; the worker checks
     * it each loop and after every wait.
     */
    private volatile boolean m_bRunning = false;
    /**
     * Counts whiteboards made by addWhiteBoard since the last leaveMeeting.
     */
    private int m_nWhiteBoardCount = 0;

    public static synchronized DocComm getInstance() {
        if (s_Instance == null)
            s_Instance = new DocComm();
        return s_Instance;
    }

    public void startInital(INetObjClient client) {
        m_pNetObjClient = client;
    }

    public void setDocFunctionSender(IDocFunctionSender sender) {
        m_Sender = sender;
    }

    /** bReconnect: 重连后的登录, 保留已下载的图, 失败的图重新下载 */
    public void onLoginOK(boolean bReconnect) {
        // Failures are always cleared so those images get another try. A first login also empties
        // the queue, while a reconnect keeps the pending IDs.
        synchronized (m_ImgQueue) {
            m_FailedImgs.clear();
            if (!bReconnect)
                m_ImgQueue.clear();
        }
        startDownloadThread();
    }

    public void leaveMeeting() {
        // Cleared before the notify, so the woken worker sees false and returns.
        m_bRunning = false;
        synchronized (m_ImgQueue) {
            m_ImgQueue.clear();
            m_FailedImgs.clear();
            m_ImgQueue.notifyAll();
        }
        // Only drops the reference; a download already in progress runs to its end before the
        // worker checks the flag.
        m_DownloadThread = null;
        m_nWhiteBoardCount = 0;
    }

    /** 页的背景文件排到下载队列最前 */
    public void docPageToTop(String strFileID) {
        // Null, empty and the default WGuid string are ignored.
        if (strFileID == null || strFileID.isEmpty() || new WGuid().toString().equals(strFileID))
            return;
        // Removing the ID first keeps it from appearing twice, and notifyAll wakes a waiting
        // worker right away instead of after its 1 s timeout.
        synchronized (m_ImgQueue) {
            m_ImgQueue.remove(strFileID);
            m_ImgQueue.addFirst(strFileID);
            m_ImgQueue.notifyAll();
        }
        startDownloadThread();
    }

    /** 文档各页的背景文件按页序排到队列最前(当前页最先) */
    public void docPageToTop2(String strDocID) {
        if (m_pNetObjClient == null)
            return;
        // Ignores IDs whose object is not a RemoteDocument, including null.
        Object obj = m_pNetObjClient.getNetObj(strDocID);
        if (!(obj instanceof RemoteDocument))
            return;
        RemoteDocument doc = (RemoteDocument) obj;
        List<String> ids = new ArrayList<>();
        // Walks from the last page down and adds each to the front. With pages 1..3 the adds are
        // 3, 2, 1, so the queue starts with page 1, then 2, then 3.
        for (int i = doc.getPageCount(); i >= 1; i--) {
            WPageObj page = doc.getPage(i);
            // Pages whose background file ID is null are skipped.
            if (page != null && !page.wBackImg.m_wgFileID.isNull())
                ids.add(page.wBackImg.m_wgFileID.toString());
        }
        // The IDs are gathered before the lock is taken, so the document is not read while the
        // queue is locked.
        synchronized (m_ImgQueue) {
            for (String id : ids) {
                m_ImgQueue.remove(id);
                m_ImgQueue.addFirst(id);
            }
            m_ImgQueue.notifyAll();
        }
        // The current page is moved to the very front last; docPageToTop also starts the thread,
        // otherwise the else branch does.
        WPageObj cur = doc.getCurrentPage();
        if (cur != null)
            docPageToTop(cur.wBackImg.m_wgFileID.toString());
        else
            startDownloadThread();
    }

    /** 文档关闭: 它的图不再下载 */
    public void clearImgList(RemoteDocument doc) {
        // Removes pending downloads only; files already downloaded and entries in the failure set
        // are left alone.
        synchronized (m_ImgQueue) {
            for (int i = 1; i <= doc.getPageCount(); i++) {
                WPageObj page = doc.getPage(i);
                if (page != null)
                    m_ImgQueue.remove(page.wBackImg.m_wgFileID.toString());
            }
        }
    }

    /**
     * True only after a failed attempt that has not been followed by a success or a cleanup.
     */
    public boolean isImgFailed(String strFileID) {
        synchronized (m_ImgQueue) {
            return m_FailedImgs.contains(strFileID);
        }
    }

    /** 新建一块白板(一页空白), 加入对象表并发给其他人 */
    public RemoteDocument addWhiteBoard(String strName) {
        // A whiteboard is a RemoteDocument with a new GUID, the class name CWhiteBoardDocument,
        // the creator's user ID and one empty page.
        RemoteDocument doc = new RemoteDocument();
        doc.setNetClassID(WGuid.newGuid());
        doc.setNetClassName("CWhiteBoardDocument");
        doc.m_bWhiteBoard = 1;
        doc.m_strFileName = strName;
        doc.m_uCreateID = MeetingMgr.myWebUserID();
        doc.addPage(new WPageObj());
        m_nWhiteBoardCount++;
        try {
            byte[] data = doc.toCreateStream();
            // 和收到的对象走同一条路: 对象表建对象, 回调通知界面
            m_pNetObjClient.createNetObj(new VPByteStreamImpl(data), new String[1]);
            // The sender gets the same bytes the local object table was built from. If
            // toCreateStream throws, nothing is created or sent, though the counter has already
            // gone up.
            IDocFunctionSender sender = m_Sender;
            if (sender != null)
                sender.sendNewDoc(data);
        } catch (IOException e) {
            VPLog.logE("addWhiteBoard %s", e.toString());
        }
        // Returns the object the client holds under the new ID, not the local doc built above.
        return (RemoteDocument) m_pNetObjClient.getNetObj(doc.getNetClassID().toString());
    }

    public int getWhiteBoardCount() {
        return m_nWhiteBoardCount;
    }

    public void sendDocFunction(WGuid objID, byte[] call) {
        IDocFunctionSender sender = m_Sender;
        if (sender == null)
            return;
        // Layout: WGuid.SIZE bytes of object ID, then the call bytes; a 10-byte call gives
        // WGuid.SIZE + 10 bytes.
        byte[] data = new byte[WGuid.SIZE + call.length];
        System.arraycopy(objID.toBytes(), 0, data, 0, WGuid.SIZE);
        System.arraycopy(call, 0, data, WGuid.SIZE, call.length);
        sender.sendDocFunction(data);
    }

    /**
     * Synchronized on the instance so two callers cannot both start a worker. A new one starts
     * only when none is running or leaveMeeting has stopped the last.
     */
    private synchronized void startDownloadThread() {
        if (m_bRunning && m_DownloadThread != null)
            return;
        // Set before start so a second call right away sees the thread as running.
        m_bRunning = true;
        m_DownloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                downloadLoop();
            }
        }, "DocComm");
        m_DownloadThread.start();
    }

    private void downloadLoop() {
        while (m_bRunning) {
            String strFileID;
            synchronized (m_ImgQueue) {
                // Waits in slices of at most 1 s, so a cleared flag is noticed even without a
                // notify. Interruption ends the thread without resetting m_bRunning.
                while (m_bRunning && m_ImgQueue.isEmpty()) {
                    try {
                        m_ImgQueue.wait(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // The flag is checked again after the wait, so a stop during an empty wait never
                // removes an item.
                if (!m_bRunning)
                    return;
                // The ID is taken off the queue before downloading, so it is not retried unless
                // moved to the top again.
                strFileID = m_ImgQueue.removeFirst();
            }
            // The download runs outside the lock, so callers can reorder the queue while it is in
            // progress.
            boolean bOK = downloadImg(strFileID);
            synchronized (m_ImgQueue) {
                if (bOK)
                    m_FailedImgs.remove(strFileID);
                else
                    m_FailedImgs.add(strFileID);
            }
            // The view refresh is asked for only on success and outside the lock.
            if (bOK)
                DocManger.getInstance().bkImgRefreshByID(strFileID);
        }
    }

    /** 下载一个背景文件(第 1 页的图); 本地已有时直接成功 */
    private boolean downloadImg(String strFileID) {
        // The local cache holds only page index 0 for each file ID, and the remote path below uses
        // 1.jpg.
        String strLocal = m_pNetObjClient.getBKImgPath(strFileID, 0);
        File local = new File(strLocal);
        // Any existing file counts as done, which is why the data is written to a temporary name
        // and renamed only when complete.
        if (local.exists())
            return true;
        WebDAVServerMgr dav = WebDAVServerMgr.getInstance();
        // No WebDAV server means the attempt fails and the ID goes into the failure set.
        if (!dav.isAvailable())
            return false;
        File dir = local.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs())
            return false;
        // A half-written download stays at the .tmp name, so it can never pass the exists check
        // above.
        File tmp = new File(strLocal + ".tmp");
        InputStream in = null;
        OutputStream out = null;
        try {
            Sardine sardine = SardineFactory.begin(dav.getUserName(), dav.getPassWord());
            in = sardine.get(dav.getFullWebDAVPath("docimg/" + strFileID + "/1.jpg"));
            out = new FileOutputStream(tmp);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            // Closed before the rename so all data is flushed first; out is then set to null so
            // the finally block does not close it again.
            out.close();
            out = null;
            // A failed rename returns false and the ID is recorded as failed.
            return tmp.renameTo(local);
        } catch (IOException | RuntimeException e) {
            VPLog.logW("download doc image %s: %s", strFileID, e.toString());
            // Runtime errors from the WebDAV library are handled like I/O errors: logged, the
            // partial file removed, false returned.
            tmp.delete();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Closes the stream and ignores null and any IOException; used only for cleanup, after the
     * result is already known.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            // 关闭失败无需处理
        }
    }
}
