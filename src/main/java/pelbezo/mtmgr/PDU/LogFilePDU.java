/*
 * Carries a command byte, source and target user ids and a 4-byte user data value. These are
 * followed by two file records, each a GBK name plus a 4-byte size.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;

/**
 * 教师端取学生日志文件的往来命令(经服务器转发).
 * m_byCommandID: 1 请求文件, 3 已打包上传(带 zip 信息), 4 失败(m_dwUserData 为原因), 5 文件不存在.
 */
public class LogFilePDU extends IPDU {
    public static final short CMD = (short) 0x8140;

    /** 一个日志文件: 名字(路径以 '\' 分隔)和大小 */
    public static class LogFileInfo {
        public String strLogFileName = "";
        public int dwLogFileSize = 0;
    }

    public byte m_byCommandID;
    public int m_dwSourceUserID;
    public int m_dwTargetUserID;
    public int m_dwUserData;
    public LogFileInfo m_NeedDownLogFile = new LogFileInfo();
    public LogFileInfo m_LogFileZipInfo = new LogFileInfo();

    public LogFilePDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.put(m_byCommandID);
        buf.putInt(m_dwSourceUserID);
        buf.putInt(m_dwTargetUserID);
        buf.putInt(m_dwUserData);
        // Both file records are always written, even for commands that use neither. Empty names
        // still take 2 bytes each, so the smallest body is 25 bytes.
        putString(buf, m_NeedDownLogFile.strLogFileName);
        buf.putInt(m_NeedDownLogFile.dwLogFileSize);
        putString(buf, m_LogFileZipInfo.strLogFileName);
        buf.putInt(m_LogFileZipInfo.dwLogFileSize);
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        m_byCommandID = buf.get();
        m_dwSourceUserID = buf.getInt();
        m_dwTargetUserID = buf.getInt();
        m_dwUserData = buf.getInt();
        // Decoding fills the existing LogFileInfo objects in place, so references held from before
        // see the new values.
        m_NeedDownLogFile.strLogFileName = getString(buf);
        m_NeedDownLogFile.dwLogFileSize = buf.getInt();
        m_LogFileZipInfo.strLogFileName = getString(buf);
        m_LogFileZipInfo.dwLogFileSize = buf.getInt();
    }
}
