/*
 * Sends a document conversion request: type, user ids, document length, five GBK strings
 * (nickname, URL, database id, GUID, name) and a 16-bit count of byte-keyed strings. Decoding
 * reads them back in the same fixed order.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.util.TreeMap;

/**
 * 请服务器转换(m_wType 1 打开)或取消转换(2)一个云端文档.
 */
public class ServerDocConvertOperatorPDU extends IPDU {
    public static final short CMD = (short) 0x8251;

    public short m_wType;
    public int m_dwUserID;
    public long m_ullWebID;
    public int m_dwDocLength;
    public String m_strUserNickName = "";
    public String m_strDocURL = "";
    public String m_strDocDBID = "";
    public String m_strDocGUID = "";
    public String m_strDocName = "";
    /** 附加信息, 如 1 -> "2" 表示不用 H5 方式转换 PPT */
    public TreeMap<Byte, String> m_Info = new TreeMap<Byte, String>();

    public ServerDocConvertOperatorPDU() {
        super(CMD);
    }

    @Override
    protected void encodeBody(ByteBuffer buf) {
        buf.putShort(m_wType);
        buf.putInt(m_dwUserID);
        buf.putLong(m_ullWebID);
        buf.putInt(m_dwDocLength);
        // With all five strings empty and no info entries, the body is 30 bytes (2 + 4 + 8 + 4 + 5
        // × 2 + 2).
        putString(buf, m_strUserNickName);
        putString(buf, m_strDocURL);
        putString(buf, m_strDocDBID);
        putString(buf, m_strDocGUID);
        putString(buf, m_strDocName);
        buf.putShort((short) m_Info.size());
        // TreeMap order is signed, so key (byte) 0x80 goes out before key 1.
        for (java.util.Map.Entry<Byte, String> e : m_Info.entrySet()) {
            buf.put(e.getKey());
            putString(buf, e.getValue());
        }
    }

    @Override
    protected void decodeBody(ByteBuffer buf) {
        m_wType = buf.getShort();
        m_dwUserID = buf.getInt();
        m_ullWebID = buf.getLong();
        m_dwDocLength = buf.getInt();
        m_strUserNickName = getString(buf);
        m_strDocURL = getString(buf);
        m_strDocDBID = getString(buf);
        m_strDocGUID = getString(buf);
        m_strDocName = getString(buf);
        m_Info = new TreeMap<Byte, String>();
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            byte k = buf.get();
            // A repeated key replaces the earlier value, and each decode starts from a fresh map.
            m_Info.put(k, getString(buf));
        }
    }
}
