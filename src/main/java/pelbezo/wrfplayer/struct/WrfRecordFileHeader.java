/*
 * Parses the fixed record file header. read pulls 19 ints in order through file.readInt and
 * assigns them by position. It reports success only if every read succeeded and the first value
 * equals WRF_MAGIC. The accessors expose the raw timing and window values, plus a total time
 * computed as an unsigned difference.
 */
package pelbezo.wrfplayer.struct;

import pelbezo.wrfplayer.IWrfMediaFile;

/**
 * 录制文件头(固定 HEADER_SIZE 字节, 小端):
 * magic, version, 录制属性, 开始时刻, 结束时刻, 片头删除时长, 片尾删除时长, 窗口数,
 * 音频编码, 采样率, 声道数, 描述元素的偏移/个数, 章节的偏移/个数, 聊天的偏移/个数, 主元素区的偏移/个数.
 */
public class WrfRecordFileHeader {
    /**
     * Nineteen 4-byte fields, so 76 bytes, matching the 19 reads in read.
     */
    public static final int HEADER_SIZE = 4 * 19;

    /** 提问元素里的标志: 老师开始提问 / 结束提问 */
    public static final int VALUE_REC_ASKQ_OPEN = 1;
    public static final int VALUE_REC_ASKQ_CLOSE = 2;

    public int m_uMagic;
    public int m_uVersion;
    public int m_uRecordAttrib;
    public int m_uRecordStart;
    public int m_uRecordEnd;
    public int m_uDeletedHead;
    public int m_uDeletedTail;
    public int m_uWindowCount;
    public int m_uAudioCodec;
    public int m_uAudioSampleRate;
    public int m_uAudioChannels;
    public long m_dwDescribOffset;
    public int m_nDescribCount;
    public long m_dwSectionOffset;
    public int m_nSectionCount;
    public long m_dwChatOffset;
    public int m_nChatCount;
    public long m_dwElementOffset;
    public int m_nElementCount;

    /** 从文件当前位置读文件头; 标识不对或读不够返回 false */
    public boolean read(IWrfMediaFile file) {
        // A one-element array lets readInt report a short read back to this method through its
        // argument.
        boolean[] ok = {true};
        int[] v = new int[19];
        for (int i = 0; i < v.length; i++) {
            v[i] = file.readInt(ok);
            // On a failed read, returns before any field is assigned, so the object keeps its
            // earlier values.
            if (!ok[0])
                return false;
        }
        m_uMagic = v[0];
        m_uVersion = v[1];
        m_uRecordAttrib = v[2];
        m_uRecordStart = v[3];
        m_uRecordEnd = v[4];
        m_uDeletedHead = v[5];
        m_uDeletedTail = v[6];
        m_uWindowCount = v[7];
        m_uAudioCodec = v[8];
        m_uAudioSampleRate = v[9];
        m_uAudioChannels = v[10];
        // Offsets are widened as unsigned, so a raw int of -1 becomes 4294967295 rather than a
        // negative position.
        m_dwDescribOffset = v[11] & 0xFFFFFFFFL;
        m_nDescribCount = v[12];
        m_dwSectionOffset = v[13] & 0xFFFFFFFFL;
        m_nSectionCount = v[14];
        m_dwChatOffset = v[15] & 0xFFFFFFFFL;
        m_nChatCount = v[16];
        m_dwElementOffset = v[17] & 0xFFFFFFFFL;
        m_nElementCount = v[18];
        // All fields are already assigned even when this returns false because the magic differs.
        return m_uMagic == WrfRecordReaderDef.WRF_MAGIC;
    }

    public int getRecordAttrib() {
        return m_uRecordAttrib;
    }

    public int getRecordStart() {
        return m_uRecordStart;
    }

    public int getRecordEndTime() {
        return m_uRecordEnd;
    }

    /** 录制总时长(毫秒) */
    public long getRecordTotalTime() {
        // Both times are read as unsigned before subtracting; for example, start 1000 and end
        // 61000 give 60000. If end is below start, the result is negative.
        return (m_uRecordEnd & 0xFFFFFFFFL) - (m_uRecordStart & 0xFFFFFFFFL);
    }

    public int getWindowCount() {
        return m_uWindowCount;
    }

    public int getDeletedHeadTimes() {
        return m_uDeletedHead;
    }

    public int getDeletedTailTimes() {
        return m_uDeletedTail;
    }
}
