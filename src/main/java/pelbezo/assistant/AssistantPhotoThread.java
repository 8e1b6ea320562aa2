package pelbezo.assistant;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

import pelbezo.common.VPLog;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;
import pelbezo.netobj.WGuid;

/**
 * 助教拍的照片: 存成 PNG, 传到网盘的 Helper/ 下, 再告诉主讲(SendUserMessagePDU, ASSIST_OPT_PIC + 网盘路径),
 * 主讲下载后插进文档并回报进度. 上传失败时给回调发 1002(arg1 为 1).
 */
public class AssistantPhotoThread extends Thread {
    private final Handler m_CallBackHandler;
    private final LinkedList<Object[]> m_Queue = new LinkedList<Object[]>();
    private volatile boolean m_bRunning = true;

    public AssistantPhotoThread(Handler callBackHandler) {
        super("AssistantPhotoThread");
        m_CallBackHandler = callBackHandler;
    }

    public void pushPhoto(Bitmap bitmap, String strFileName) {
        synchronized (m_Queue) {
            m_Queue.add(new Object[]{bitmap, strFileName});
            m_Queue.notifyAll();
        }
    }

    public void exit() {
        m_bRunning = false;
        synchronized (m_Queue) {
            m_Queue.clear();
            m_Queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (m_bRunning) {
            Object[] photo;
            synchronized (m_Queue) {
                while (m_bRunning && m_Queue.isEmpty()) {
                    try {
                        m_Queue.wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!m_bRunning)
                    return;
                photo = m_Queue.removeFirst();
            }
            if (!upload((Bitmap) photo[0], (String) photo[1]) && m_CallBackHandler != null) {
                Message msg = m_CallBackHandler.obtainMessage(1002);
                msg.arg1 = 1;
                m_CallBackHandler.sendMessage(msg);
            }
        }
    }

    private boolean upload(Bitmap bitmap, String strFileName) {
        File file = new File(strFileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            VPLog.logW("save assistant photo failed %s", e.toString());
            return false;
        }
        String strNetPath = "Helper/" + WGuid.newGuid().toString() + ".png";
        if (!WebDAVServerMgr.getInstance().pushFileToNet(file, strNetPath))
            return false;
        SendUserMessagePDU msg = new SendUserMessagePDU();
        msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_PIC + strNetPath);
        return MeetingMgr.getInstance().m_Room != null && MeetingMgr.getInstance().m_Room.forwardByCommand(msg,
                RemoteControlPadMgr.getInstance().getRealUserID(), false);
    }
}
