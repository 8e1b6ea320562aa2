/*
 * Holds the wrf event numbers and plain holder types for chat messages, queued play messages and
 * video frame info. It also gives the fixed byte sizes of the three video frame info layouts.
 * isChatEvent picks the two events that go through the separate chat index.
 */
package pelbezo.wrfplayer.struct;

import pelbezo.wrfplayer.WrfPlayerCtrlMgr;

/**
 * 录制文件(wrf)里的事件号和几种元素内容的结构.
 * 元素: 4 字节时间(毫秒, 相对录制开始) + 1 字节事件号 + 4 字节内容长度 + 内容, 整数小端.
 */
public class WrfRecordReaderDef {
    /** 文件头的标识 "WRF1" */
    public static final int WRF_MAGIC = 0x31465257;
    public static final int WRF_VERSION = 1;

    public static final int EVENT_PAUSE_RESUME = 9;
    public static final int EVENT_DESC_KEYVALUE = 10;
    public static final int EVENT_CHAT_DELETE = 12;
    public static final int EVENT_CHAT_DELETED_DESC = 13;
    public static final int EVENT_AUDIO = 0xF0;
    public static final int EVENT_VIDEO = 0xF1;
    public static final int EVENT_AUDIO2 = 0xF2;
    public static final int EVENT_CHAT = 243;
    public static final int EVENT_SYNC_POINT = 0xFF;

    /** 事件号是否是聊天(文字聊天, 删除聊天): 聊天单独建索引, 按时间整体读出 */
    public static boolean isChatEvent(int nEvent) {
        // Only text chat and chat deletion count; EVENT_CHAT_DELETED_DESC is not included.
        return nEvent == EVENT_CHAT || nEvent == EVENT_CHAT_DELETE;
    }

    /** 一条聊天(或删除聊天的操作) */
    public static class ChatMsg {
        public boolean bDeleteOpt = false;
        public String csCaption = "";
        public String csMsgInfo = "";
        public byte bMessageType = 0;
        public int dwWrfChatID = 0;
        public int dwChatAttribute = 0;
        public String csSenderRoleName = "";
        /** 聊天在录制中的时刻(毫秒) */
        public long uTime = 0;
    }

    /** 放进播放队列的一个元素, 带发出时的事务号: stop 后事务号变了, 旧消息丢弃 */
    public static class PlayMessage {
        /**
         * Compared against the player's current transaction ID when the message is taken off the
         * queue, so messages posted before a stop can be recognized.
         */
        public long m_uTransactionID = 0;
        public boolean m_bSeeking = false;
        public WrfPlayerCtrlMgr pControl = null;
        public WrfRecordElement pRecordElement = null;
    }

    /** 视频帧前的信息: 宽, 高, 用户 ID */
    public static class RecordVideoFrameInfo {
        public int m_nWidth;
        public int m_nHeight;
        public int m_nUserID;
    }

    /** 带本地时间的视频帧信息(Ex), Ex3 另有扩展标志: 1 屏幕共享, 2 连续帧, 4 首帧 */
    public static class CRecordVideoFrameInfoEx3 extends RecordVideoFrameInfo {
        public int m_dwLocalTime;
        public long m_dwExtInfo;
    }

    /**
     * 12 bytes, for the three 4-byte ints of RecordVideoFrameInfo: width, height and user ID.
     */
    public static int getRecordVideoFrameInfoSize() {
        return 12;
    }

    /**
     * 16 bytes, the base 12 plus the 4-byte local time.
     */
    public static int getRecordVideoFrameInfoExSize() {
        return 16;
    }

    /**
     * 20 bytes, adding four more for the extended flags, although m_dwExtInfo is held in a long.
     */
    public static int getRecordVideoFrameInfoEx3Size() {
        return 20;
    }
}
