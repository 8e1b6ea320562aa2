/*
 * Decodes the join reply: result, meeting and user ids, next option, mode byte and server time.
 * These are followed by a 16-bit count of entries, each a 1-byte key and a GBK string.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.TreeMap;

/**
 * 加入课堂的应答. dwResult 非 0 为失败(1 版本不符, 5, 31 等由重试逻辑处理).
 * ExtInfo 为按分组类型给出的附加信息.
 */
public class JoinMeetingResPDU extends IPDU {
    public static final short CMD = (short) 0x8104;

    public int dwResult;
    public int dwMeetingID;
    public int dwUserID;
    public int dwNextOpt;
    public byte bMeetingMode;
    /** 服务器时间(秒) */
    public int dwServerTime;
    public TreeMap<Byte, String> ExtInfo = new TreeMap<Byte, String>();

    public JoinMeetingResPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putInt(dwResult);
        buf.putInt(dwMeetingID);
        buf.putInt(dwUserID);
        buf.putInt(dwNextOpt);
        buf.put(bMeetingMode);
        buf.putInt(dwServerTime);
        buf.putShort((short) ExtInfo.size());
        // TreeMap order is signed, so key (byte) 0x80 is written before key 0.
        for (java.util.Map.Entry<Byte, String> e : ExtInfo.entrySet()) {
            buf.put(e.getKey());
            putString(buf, e.getValue());
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        dwResult = buf.getInt();
        dwMeetingID = buf.getInt();
        dwUserID = buf.getInt();
        dwNextOpt = buf.getInt();
        bMeetingMode = buf.get();
        dwServerTime = buf.getInt();
        // A new map replaces the old one, so references taken earlier keep the previous entries.
        ExtInfo = new TreeMap<Byte, String>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            byte k = buf.get();
            // A repeated key overwrites the earlier one, so ExtInfo may hold fewer entries than
            // nCount.
            ExtInfo.put(k, getString(buf));
        }
    }
}
