/*
 * Runs photo uploads as BackgroundJob work: start must be called first to init the job under its
 * name, pushPhoto hands one job per photo to doJob, and exit uninits it.
 */
package pelbezo.assistant;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.io.File;

import pelbezo.common.BackgroundJob;
import pelbezo.common.VPUtils;
import pelbezo.imeeting.MeetingMgr;
import pelbezo.imeeting.RemoteControlPadMgr;
import pelbezo.imeeting.WebDAVServerMgr;
import pelbezo.mtmgr.PDU.SendUserMessagePDU;
import pelbezo.netobj.WGuid;

/**
 * 助教拍的照片: 存成 PNG, 传到网盘的 Helper/ 下, 再告诉主讲(SendUserMessagePDU, ASSIST_OPT_PIC + 网盘路径),
 * 主讲下载后插进文档并回报进度. 上传失败时给回调发 1002(arg1 为 1).
 */
public class AssistantPhotoThread extends BackgroundJob {
    private final Handler m_CallBackHandler;

    public AssistantPhotoThread(Handler callBackHandler) {
        m_CallBackHandler = callBackHandler;
    }

    public void start() {
        init("AssistantPhotoThread");
    }

    public void pushPhoto(final Bitmap bitmap, final String strFileName) {
        doJob(new Runnable() {
            @Override
            public void run() {
                // The handler hears only of failure; with no handler, the failure is dropped
                // silently.
                if (!upload(bitmap, strFileName) && m_CallBackHandler != null) {
                    Message msg = m_CallBackHandler.obtainMessage(1002);
                    msg.arg1 = 1;
                    m_CallBackHandler.sendMessage(msg);
                }
            }
        });
    }

    public void exit() {
        uninit();
    }

    /**
     * Stops at the first failing step: saving the bitmap to strFileName, pushing that file to
     * WebDAV under Helper/ with a fresh GUID name, then forwarding the message to the user from
     * getRealUserID. With no room the result is false, even though the file has already been
     * uploaded.
     */
    private boolean upload(Bitmap bitmap, String strFileName) {
        if (!VPUtils.saveBitmap(bitmap, strFileName))
            return false;
        String strNetPath = "Helper/" + WGuid.newGuid().toString() + ".png";
        if (!WebDAVServerMgr.getInstance().pushFileToNet(new File(strFileName), strNetPath))
            return false;
        SendUserMessagePDU msg = new SendUserMessagePDU();
        msg.PropMap.put(SendUserMessagePDU.CMDASSIST_OPT, SendUserMessagePDU.ASSIST_OPT_PIC + strNetPath);
        return MeetingMgr.getInstance().m_Room != null && MeetingMgr.getInstance().m_Room.forwardByCommand(msg,
                RemoteControlPadMgr.getInstance().getRealUserID(), false);
    }
}
