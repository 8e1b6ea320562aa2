/*
 * Downloads gift animation images as queued jobs, skips files already on disk, then decodes each
 * image and hands it to GiftMgr on the main thread. The queue only keeps count: it holds the GUIDs
 * that were submitted but whose jobs have not finished. Both the caller and the jobs read and
 * change it under its own lock.
 */
package pelbezo.gift;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.LinkedList;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;

/**
 * 礼物图片的下载线程: 按加入的次序把礼物(GUID)的动画图下载到 GiftMgr.getImgDir(), 下好的交给
 * GiftMgr.addOneGiftImg(在主线程).
 */
public class GiftDownload extends BackgroundJob {
    private final GiftViewController m_pVC;
    /** 排队和正在下载的礼物(GUID) */
    private final LinkedList<String> m_Queue = new LinkedList<String>();
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());

    public GiftDownload(GiftViewController pVC) {
        m_pVC = pVC;
    }

    public void startDownload() {
        init("GiftDownload");
    }

    public void exit() {
        // Calls uninit before clearing the queue, so getDownloadCount returns 0 after exit until
        // new downloads are added.
        uninit();
        synchronized (m_Queue) {
            m_Queue.clear();
        }
    }

    /** 下载队列里(含正在下载)的个数 */
    public int getDownloadCount() {
        synchronized (m_Queue) {
            return m_Queue.size();
        }
    }

    public void addDownload(final String strGiftGUID, final String strURL) {
        if (strGiftGUID == null || strGiftGUID.isEmpty() || strURL == null || strURL.isEmpty())
            return;
        synchronized (m_Queue) {
            // Added before the job is submitted, so the count already includes it; a GUID added
            // twice is counted twice.
            m_Queue.add(strGiftGUID);
        }
        doJob(new Runnable() {
            @Override
            public void run() {
                download(strGiftGUID, strURL);
                synchronized (m_Queue) {
                    // Removed whether or not the download worked; remove drops a single
                    // occurrence, which keeps the count right for duplicates.
                    m_Queue.remove(strGiftGUID);
                }
            }
        });
    }

    private void download(final String strGiftGUID, String strURL) {
        // The GUID is the file name inside the image directory.
        String strFile = GiftMgr.getInstance().getImgDir() + strGiftGUID;
        Integer[] code = {0};
        // An existing file skips the network. On failure code[0] holds whatever downloadURL
        // stored, and no image is delivered.
        if (!new File(strFile).exists() && !VPUtils.downloadURL(strURL, strFile, code)) {
            VPLog.logI("gift download failed %s code=%d", strURL, code[0]);
            return;
        }
        final GiftImageData data = new GiftImageData();
        data.m_strPath = strFile;
        // decodeFile gives null for an unreadable file, so consumers must handle a null bitmap.
        data.m_Bitmap = BitmapFactory.decodeFile(strFile);
        // Posted to the main looper, so GiftMgr and the views are touched only on the UI thread.
        m_MainHandler.post(new Runnable() {
            @Override
            public void run() {
                GiftMgr.getInstance().addOneGiftImg(m_pVC, strGiftGUID, data);
            }
        });
    }
}
