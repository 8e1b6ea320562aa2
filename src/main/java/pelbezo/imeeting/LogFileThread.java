/*
 * Runs a looper thread that handles requests to send a log file: it zips the named file, tells the
 * requesting user through the room, uploads the zip to a WebDAV server with Sardine, then reports
 * the zip name and size, or a failure, back to that user. Callers post requests through
 * pushLogZip, and the thread's handler exists only once run() has set up the looper; after exit()
 * requests are dropped. All file and network work runs on this thread, not on the caller's.
 */
package pelbezo.imeeting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.aflx.sardine.Sardine;
import de.aflx.sardine.SardineFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;

import pelbezo.common.VPLog;
import pelbezo.common.VPUtils;
import pelbezo.common.ZipUtils;
import pelbezo.mtmgr.PDU.LogFilePDU;

public class LogFileThread extends Thread {
    private Handler m_Handler = null;
    private Looper m_Looper = null;
    private Handler m_WebDavHandler = null;
    public static final int OP_PUSH_LOGZIP = 1;
    private final String LogZipPath="LogZip/";
    public LogFileThread(Handler webdavHandler) {
        m_WebDavHandler = webdavHandler;
    }
    /**
     * prepare() must come before the handler, which binds to this thread's looper; loop() then
     * blocks until exit() quits it.
     */
    public void run() {
        Looper.prepare();
        m_Looper = Looper.myLooper();
        m_Handler = new Handler(m_Looper){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case OP_PUSH_LOGZIP:
                        onPushLogZip(msg);
                        break;
                    default:
                        break;
                }
            }
        };
        Looper.loop();
    }
    public void exit() {
        if (null != m_Looper) {
            // The handler is cleared first so pushLogZip stops posting while the looper shuts
            // down.
            m_Handler = null;
            m_Looper.quit();
        }
    }
    public void pushLogZip(LogFilePDU logZip) {
        // Requests made before run() has built the handler, or after exit(), are dropped with no
        // reply.
        if (null != m_Handler) {
            Message msg= m_Handler.obtainMessage(OP_PUSH_LOGZIP, 0, 0, logZip);
            m_Handler.sendMessage(msg);
        }
    }
    private static boolean hasParentSegment(String path) {
        // Splits on both slash kinds and trims each part: "Log\..\x.txt" and "Log/ .. /x.txt" give
        // true, "a..b\x.txt" gives false.
        for (String part : path.split("[\\\\/]")) {
            if ("..".equals(part.trim())) {
                return true;
            }
        }
        return false;
    }
    private void onPushLogZip(Message msg) {
        LogFilePDU logPdu = (LogFilePDU)msg.obj;

        String strLogFileName = logPdu.m_NeedDownLogFile.strLogFileName;
        // Needs a backslash that is neither first nor last: "Log\a.txt" gives folder "Log" and
        // base "a.txt", "a\b\c.txt" gives "a\b" and "c.txt"; "a.txt" and "Log\" are rejected.
        int lastIndexOfPath = strLogFileName.lastIndexOf('\\');
        String strLogFilePath = null;
        String strLogFileBaseName = null;
        if (lastIndexOfPath > 0 && lastIndexOfPath < strLogFileName.length() - 1) {   // ..\x.txt
            strLogFilePath = strLogFileName.substring(0 , lastIndexOfPath);
            strLogFileBaseName = strLogFileName.substring(lastIndexOfPath+1 , strLogFileName.length());
        }

        if (null == strLogFileBaseName ||
                null == strLogFilePath ||
                hasParentSegment(strLogFileName)) {
            // Rejected names end here without any reply to the requester.
            return;
        }

        boolean bZipSucc = false;
        String strLocalPath = VPUtils.getVPLocalDir(strLogFilePath);
        String strZipPath = VPUtils.getVPLocalDir("logZip");

        String strLocalFilePath = strLocalPath + strLogFileBaseName;
        // e.g. base "a.txt" is zipped to "a.txt.zip" in the local logZip folder.
        String strZipFilePath = strZipPath + strLogFileBaseName + ".zip";
        Collection<File> files = new HashSet<File>();
        files.add(new File(strLocalFilePath));

        try {
            ZipUtils.zipFiles(files, new File(strZipFilePath));
            bZipSucc = true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A zip failure is answered with command 4 and no upload is tried.
        if (!bZipSucc) {  //打包失败
            LogFilePDU logPdu1 = new LogFilePDU();
            logPdu1.m_byCommandID = 4;
            logPdu1.m_dwSourceUserID = MeetingMgr.myUserID();
            logPdu1.m_dwTargetUserID = logPdu.m_dwSourceUserID;
            logPdu1.m_NeedDownLogFile.strLogFileName = logPdu.m_NeedDownLogFile.strLogFileName;
            logPdu1.m_dwUserData = 4; // 压缩失败
            MeetingMgr.getInstance().m_Room.forwardByCommand(logPdu1, logPdu1.m_dwTargetUserID,false);
        } else {  //打包成功
            LogFilePDU logPdu2 = new LogFilePDU();
            // Sent with size 0 before the upload starts; a second reply, command 3 or 4, follows
            // when the upload ends.
            logPdu2.m_byCommandID = 5;
            logPdu2.m_dwSourceUserID = MeetingMgr.myUserID();
            logPdu2.m_dwTargetUserID = logPdu.m_dwSourceUserID;
            logPdu2.m_NeedDownLogFile.strLogFileName = logPdu.m_NeedDownLogFile.strLogFileName;
            logPdu2.m_NeedDownLogFile.dwLogFileSize = 0;
            MeetingMgr.getInstance().m_Room.forwardByCommand(logPdu2,  logPdu2.m_dwTargetUserID,false);

            String zipFileBaseName = null;
            // Repeats the split from above; since bad names were already rejected, the result is
            // always the base name plus ".zip", the zip just written.
            String zipFileFinalName = strLogFileName;
            int lastIndexOfBackSlash = zipFileFinalName.lastIndexOf('\\');
            if (lastIndexOfBackSlash > 0 &&  lastIndexOfBackSlash < zipFileFinalName.length() - 1) {   // ..\x.txt
                zipFileBaseName = zipFileFinalName.substring(lastIndexOfBackSlash+1 , zipFileFinalName.length());
            }
            int nZipSize = 0;
            boolean bHasUpFile = false;
            if (null != zipFileBaseName) {
                zipFileFinalName = zipFileBaseName + ".zip";
                Sardine sardine = SardineFactory.begin(WebDAVServerMgr.getInstance().getUserName(), WebDAVServerMgr.getInstance().getPassWord());
                String strFilePath1 = VPUtils.getVPLocalDir("logZip");
                String strZipFilePath1 = strFilePath1 + zipFileFinalName;
                File file = new File(strZipFilePath1);
                // A missing zip leaves bHasUpFile false and leads to the upload-failure reply.
                if (file.exists()) {
                    bHasUpFile = true;
                    // The size is taken before the file is deleted, as the success reply needs it.
                    nZipSize = (int)file.length();
                    try {
                        FileInputStream inputStream = new FileInputStream(file);
                        String upLoadFile = LogZipPath + zipFileFinalName;
                        // Uploads to LogZip/ under the full URL built by WebDAVServerMgr, with the
                        // user name and password it supplies.
                        sardine.put(WebDAVServerMgr.getInstance().getFullWebDAVPath(upLoadFile), inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        VPLog.logW(e.toString());
                        e.printStackTrace();
                        bHasUpFile = false;
                    }
                    // The local zip is deleted whether or not the upload worked.
                    file.delete();
                }
            }

            if (bHasUpFile) {
                LogFilePDU logZipInfo = new LogFilePDU();
                // The success reply carries the requested log name plus the uploaded zip's name
                // and byte size.
                logZipInfo.m_byCommandID = 3;
                logZipInfo.m_dwSourceUserID = MeetingMgr.myUserID();
                logZipInfo.m_dwTargetUserID = logPdu.m_dwSourceUserID;
                logZipInfo.m_NeedDownLogFile.strLogFileName = logPdu.m_NeedDownLogFile.strLogFileName;
                logZipInfo.m_LogFileZipInfo.strLogFileName = zipFileFinalName;
                logZipInfo.m_LogFileZipInfo.dwLogFileSize = nZipSize;
                MeetingMgr.getInstance().m_Room.forwardByCommand(logZipInfo, logZipInfo.m_dwTargetUserID, false);
            } else {  // 上传log压缩包失败
                LogFilePDU pduFailUp = new LogFilePDU();
                pduFailUp.m_byCommandID = 4;
                pduFailUp.m_dwSourceUserID = MeetingMgr.myUserID();
                pduFailUp.m_dwTargetUserID = logPdu.m_dwSourceUserID;
                pduFailUp.m_NeedDownLogFile.strLogFileName = logPdu.m_NeedDownLogFile.strLogFileName;
                // Same command 4 as a zip failure, told apart by user data 2.
                pduFailUp.m_dwUserData = 2; // 上传失败
                MeetingMgr.getInstance().m_Room.forwardByCommand(pduFailUp, pduFailUp.m_dwTargetUserID,false);
            }
        }

    }
}
