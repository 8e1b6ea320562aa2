/*
 * Reads a wrf recording through WrfMediaFile, and adds a WrfNetFileCache when the controller
 * reports a network file. openRecordFile reads the header, prepareData loads sections and chats
 * into lists, and start resets the describe and main-element cursors. The read methods then walk
 * the element regions one element at a time; each next offset is the current one plus 9 plus the
 * content length. File access is serialized on the static m_ReadSync lock, while the cached lists
 * and the buffering state are guarded by this.
 */
package pelbezo.wrfplayer;

import java.util.ArrayList;
import java.util.List;

import pelbezo.common.VPLog;
import pelbezo.wrfplayer.struct.WrfOneRecordSection;
import pelbezo.wrfplayer.struct.WrfRecordElement;
import pelbezo.wrfplayer.struct.WrfRecordElementSet;
import pelbezo.wrfplayer.struct.WrfRecordFileHeader;
import pelbezo.wrfplayer.struct.WrfRecordReaderDef;

/**
 * 读录制文件(wrf). 文件头(WrfRecordFileHeader)给出四个区的偏移和个数:
 * 描述区(暂停/恢复, 键值, 已删聊天), 章节区, 聊天区, 主元素区(音视频, 文档, 同步对象...).
 * 描述, 聊天和主元素都是元素: 4 字节时间 + 1 字节事件号 + 4 字节长度 + 内容.
 * 章节: 4 字节时间 + 4 字节文档属性 + 4 字节页数据长度 + 页数据.
 * 网络文件边下边读: 主元素读不到时进入缓冲(状态 1), 数据到了恢复(状态 2).
 */
public class WrfRecordReader {
    /** 下载线程写缓存和读线程读缓存互斥 */
    public static final Object m_ReadSync = new Object();

    /** 单个元素内容的上限, 超过视为文件损坏 */
    private static final int MAX_ELEMENT_SIZE = 16 * 1024 * 1024;
    /**
     * Time (4) + event (1) + length (4) bytes that precede each element's content.
     */
    private static final int ELEMENT_HEAD_SIZE = 9;

    public static final int BUFFER_STATE_NORMAL = 0;
    public static final int BUFFER_STATE_BUFFERING = 1;
    public static final int BUFFER_STATE_RESUMED = 2;

    private WrfMediaFile m_File = null;
    private WrfNetFileCache m_NetCache = null;
    private final WrfRecordFileHeader m_Header = new WrfRecordFileHeader();
    private boolean m_bOpened = false;
    private boolean m_bShowChat = true;
    /**
     * Volatile because stop can be requested from another thread while prepareData is downloading
     * or reading.
     */
    private volatile boolean m_bStopPrepare = false;

    /**
     * Cursors for the describe region and the main-element region: the file offset of the next
     * element and how many have been read, compared against the header counts.
     */
    private long m_nDescribPos = 0;
    private int m_nDescribRead = 0;
    private long m_nElementPos = 0;
    private int m_nElementRead = 0;

    private final List<WrfRecordElement> m_ChatList = new ArrayList<>();
    private final List<WrfOneRecordSection> m_Sections = new ArrayList<>();

    /**
     * Guarded by this: set by the reading thread, read and reset by getBufferStates, and reset by
     * seekTimePosition.
     */
    private int m_nBufferState = BUFFER_STATE_NORMAL;
    private long m_uBufferTime = 0;

    public boolean openRecordFile(boolean bShowChat) {
        m_bShowChat = bShowChat;
        m_bStopPrepare = false;
        if (WrfPlayerCtrlMgr.getInstance().isNetworkFile()) {
            // Only network files get a cache; for a local file m_NetCache stays null and is passed
            // to the media file as null.
            m_NetCache = new WrfNetFileCache();
            if (!m_NetCache.open()) {
                VPLog.logE("net file cache open failed");
                return false;
            }
        }
        m_File = new WrfMediaFile();
        m_File.setLocalFileInterface(m_NetCache);
        if (!m_File.open())
            return false;
        // The header read holds m_ReadSync, so no other access on this shared lock can move the
        // file position between the seek and the reads.
        synchronized (m_ReadSync) {
            m_File.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Header);
            if (!m_File.seek(0) || !m_Header.read(m_File)) {
                VPLog.logE("bad record file header");
                return false;
            }
        }
        m_bOpened = true;
        return true;
    }

    public WrfRecordFileHeader getRecordFileHeader() {
        return m_Header;
    }

    /** 确保某区已在本地(网络文件时下载), 被 stop 打断返回 false */
    private boolean ensureRange(long nStart, long nSize) {
        // Local files need no download, and a zero or negative size counts as already present.
        if (m_NetCache == null || nSize <= 0)
            return true;
        if (m_bStopPrepare)
            return false;
        // Stop is checked again after the download because it may have been requested while
        // downloadData was running.
        return m_NetCache.downloadData(nStart, nSize, 3) && !m_bStopPrepare;
    }

    /** 读 pos 处的一个元素; 读不全返回 null */
    private WrfRecordElement readElementAt(long pos) {
        // Seek and all reads happen under m_ReadSync, so no other reader can move the file
        // position between them.
        synchronized (m_ReadSync) {
            if (!m_File.seek(pos))
                return null;
            boolean[] ok = {true};
            WrfRecordElement el = new WrfRecordElement();
            el.m_uTime = m_File.readUInt(ok);
            if (!ok[0]) return null;
            el.m_uEvent = m_File.readByte(ok);
            if (!ok[0]) return null;
            long len = m_File.readUInt(ok);
            // The length bound is checked before allocating. For example, a length of 20 allocates
            // 20 bytes, and the next element starts at pos + 29.
            if (!ok[0] || len < 0 || len > MAX_ELEMENT_SIZE) return null;
            el.m_dwContentLength = len;
            el.m_pContent = new byte[(int) len];
            // A short read returns null; for a network file this means the bytes are not
            // downloaded yet.
            if (len > 0 && m_File.read(el.m_pContent, (int) len) != len)
                return null;
            return el;
        }
    }

    /**
     * 读描述区, 章节区, 聊天区(网络文件先把这几区下载下来). 被 stop 打断或读坏返回 false.
     */
    public boolean prepareData() {
        if (!m_bOpened)
            return false;
        m_File.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Describ);
        // Region sizes are differences of consecutive header offsets, so the header is expected to
        // list the describe, section, chat and element regions in that order.
        if (!ensureRange(m_Header.m_dwDescribOffset, m_Header.m_dwSectionOffset - m_Header.m_dwDescribOffset))
            return false;
        if (!ensureRange(m_Header.m_dwSectionOffset, m_Header.m_dwChatOffset - m_Header.m_dwSectionOffset))
            return false;
        // The chat region is downloaded, and later parsed, only when chats are shown.
        if (m_bShowChat && !ensureRange(m_Header.m_dwChatOffset, m_Header.m_dwElementOffset - m_Header.m_dwChatOffset))
            return false;

        // Sections and chats are parsed into local lists and swapped in under this at the end. A
        // failed or stopped pass therefore leaves the previous lists untouched, and readers never
        // see a half-filled list.
        List<WrfOneRecordSection> sections = new ArrayList<>();
        synchronized (m_ReadSync) {
            if (m_Header.m_nSectionCount > 0 && !m_File.seek(m_Header.m_dwSectionOffset))
                return false;
            boolean[] ok = {true};
            for (int i = 0; i < m_Header.m_nSectionCount; i++) {
                WrfOneRecordSection s = new WrfOneRecordSection();
                s.m_uTime = m_File.readUInt(ok);
                s.m_dwDocAttribute = m_File.readInt(ok);
                long len = m_File.readUInt(ok);
                // ok is shared by the three reads, so a failure in any of them fails the whole
                // section.
                if (!ok[0] || len > MAX_ELEMENT_SIZE)
                    return false;
                s.m_PageObjData = new byte[(int) len];
                if (len > 0 && m_File.read(s.m_PageObjData, (int) len) != len)
                    return false;
                s.m_uIndex = i;
                sections.add(s);
            }
        }
        List<WrfRecordElement> chats = new ArrayList<>();
        if (m_bShowChat) {
            // Chats are packed back to back, so each start is found from the previous element's
            // length.
            long pos = m_Header.m_dwChatOffset;
            for (int i = 0; i < m_Header.m_nChatCount; i++) {
                if (m_bStopPrepare)
                    return false;
                WrfRecordElement el = readElementAt(pos);
                if (el == null)
                    return false;
                chats.add(el);
                pos += ELEMENT_HEAD_SIZE + el.m_dwContentLength;
            }
        }
        synchronized (this) {
            m_Sections.clear();
            m_Sections.addAll(sections);
            m_ChatList.clear();
            m_ChatList.addAll(chats);
        }
        // Even a complete pass reports false if stop was requested meanwhile.
        return !m_bStopPrepare;
    }

    /** 从头开始读描述区和主元素区 */
    public boolean start() {
        // Only the cursors and the buffering state are reset; sections and chats loaded by
        // prepareData are kept.
        if (!m_bOpened)
            return false;
        m_nDescribPos = m_Header.m_dwDescribOffset;
        m_nDescribRead = 0;
        m_nElementPos = m_Header.m_dwElementOffset;
        m_nElementRead = 0;
        m_nBufferState = BUFFER_STATE_NORMAL;
        return true;
    }

    public boolean readNextDescribElement(WrfRecordElement out) {
        if (!m_bOpened || m_nDescribRead >= m_Header.m_nDescribCount)
            return false;
        WrfRecordElement el = readElementAt(m_nDescribPos);
        if (el == null)
            return false;
        out.copy(el);
        // The cursor moves only after a successful read, so a failed call retries the same element
        // next time.
        m_nDescribPos += ELEMENT_HEAD_SIZE + el.m_dwContentLength;
        m_nDescribRead++;
        return true;
    }

    /**
     * 读下一个主元素. 网络文件数据未到时进入缓冲状态, 启动下载并返回 false; 到了之后报一次"恢复".
     */
    public boolean readMessageElement(WrfRecordElement[] out, boolean bSeeking) {
        out[0] = null;
        if (!m_bOpened || m_nElementRead >= m_Header.m_nElementCount)
            return false;
        // Marks the following reads as main-element reads for the network file.
        m_File.setMediaFileType(IWrfMediaFile.MediaFileType.MT_Element);
        WrfRecordElement el = readElementAt(m_nElementPos);
        if (el == null) {
            if (m_NetCache != null) {
                synchronized (this) {
                    // Only the first miss starts the auto-download of four blocks from the pending
                    // element; further misses while buffering just return false. The cursor is not
                    // advanced, so the next call retries the same offset.
                    if (m_nBufferState != BUFFER_STATE_BUFFERING) {
                        m_nBufferState = BUFFER_STATE_BUFFERING;
                        m_NetCache.startAutoDownload(IWrfMediaFile.MediaFileType.MT_Element, m_nElementPos,
                                WrfNetFileCache.g_nBlockSize * 4L);
                    }
                }
            }
            return false;
        }
        el.setSeek(bSeeking);
        synchronized (this) {
            // Kept so getBufferStates can report the time of the last element delivered.
            m_uBufferTime = el.getRecordTime();
        }
        out[0] = el;
        m_nElementPos += ELEMENT_HEAD_SIZE + el.m_dwContentLength;
        m_nElementRead++;
        return true;
    }

    /**
     * 缓冲状态: 1 正在缓冲(需暂停), 2 缓冲好了(恢复播放, 只报一次), 0 正常. time 为读到的最后元素的时刻.
     */
    public void getBufferStates(int[] state, long[] time) {
        synchronized (this) {
            if (m_nBufferState == BUFFER_STATE_BUFFERING && m_NetCache != null) {
                // Checks the single block that holds the pending element; when checkAllBlockOK
                // returns 0 for it, the state becomes resumed.
                int nBlock = m_NetCache.getPosBlock(m_nElementPos);
                if (m_NetCache.checkAllBlockOK(nBlock, nBlock) == 0)
                    m_nBufferState = BUFFER_STATE_RESUMED;
            }
            state[0] = m_nBufferState;
            time[0] = m_uBufferTime;
            // The resumed state is reported to one caller only, then drops back to normal.
            if (m_nBufferState == BUFFER_STATE_RESUMED)
                m_nBufferState = BUFFER_STATE_NORMAL;
        }
    }

    /**
     * 把主元素的读位置移到不晚于 uTime 的最近一个同步点(事件 0xFF)之前. 返回该点的时刻, 找不到返回 -1.
     */
    public long seekTimePosition(long uTime) {
        if (!m_bOpened)
            return -1;
        // Scans every main element from the start of the region, and a sync point whose time
        // equals uTime is still taken. If none precedes uTime, the first one after it is used. For
        // example, sync points at 0, 5000 and 10000 with uTime 7000 give 5000, while a single sync
        // point at 8000 gives 8000. An unreadable element ends the scan with the best point found
        // so far.
        long pos = m_Header.m_dwElementOffset;
        long lastSyncPos = -1, lastSyncTime = -1;
        int lastSyncIndex = 0;
        for (int i = 0; i < m_Header.m_nElementCount; i++) {
            WrfRecordElement el = readElementAt(pos);
            if (el == null)
                break;
            if (el.getRecordTime() > uTime && lastSyncPos != -1)
                break;
            if (el.getEvent() == WrfRecordReaderDef.EVENT_SYNC_POINT) {
                lastSyncPos = pos;
                lastSyncTime = el.getRecordTime();
                lastSyncIndex = i;
            }
            pos += ELEMENT_HEAD_SIZE + el.m_dwContentLength;
        }
        if (lastSyncPos == -1)
            return -1;
        m_nElementPos = lastSyncPos;
        // The read count is set to the sync point's index, so the element-count limit stays
        // correct after the jump.
        m_nElementRead = lastSyncIndex;
        synchronized (this) {
            // Any pending buffering state is dropped, so getBufferStates reports normal after the
            // seek.
            m_nBufferState = BUFFER_STATE_NORMAL;
        }
        return lastSyncTime;
    }

    /** 录制开始到 dwCurTime 的全部聊天元素, 返回条数 */
    public int readChatMsg(long dwCurTime, WrfRecordElementSet[] out) {
        WrfRecordElementSet set = new WrfRecordElementSet();
        synchronized (this) {
            for (WrfRecordElement el : m_ChatList) {
                // Stops at the first later chat, which relies on chats being stored in time order.
                // Each entry is copied, so callers cannot change the cached list.
                if (el.getRecordTime() > dwCurTime)
                    break;
                set.add(new WrfRecordElement(el));
            }
        }
        out[0] = set;
        return set.getCount();
    }

    public void getSections(List<WrfOneRecordSection> ret) {
        synchronized (this) {
            // Adds the cached section objects themselves, not copies.
            ret.addAll(m_Sections);
        }
    }

    public void retryDownload() {
        if (m_NetCache != null)
            m_NetCache.retryDownload();
    }

    /** 打断 prepareData 里的下载 */
    public void setStopPrepareFlag() {
        m_bStopPrepare = true;
    }

    /**
     * Besides setting the flag, this also stops the cache's ongoing normal download.
     */
    public void stopPrepare() {
        setStopPrepareFlag();
        if (m_NetCache != null)
            m_NetCache.stopNormalDownLoad();
    }

    /** 停止播放后关闭文件和网络缓存 */
    public void poststop() {
        // The flag is set first so a prepareData pass that is still running gives up. Clearing
        // m_bOpened makes the guarded read methods return false.
        setStopPrepareFlag();
        m_bOpened = false;
        if (m_File != null) {
            m_File.close();
            m_File = null;
        }
        if (m_NetCache != null) {
            m_NetCache.close();
            m_NetCache = null;
        }
    }
}
