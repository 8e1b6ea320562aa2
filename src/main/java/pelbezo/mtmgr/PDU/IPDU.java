/*
 * Gives each PDU its command number and the shared little-endian framing. encode writes the
 * command and then calls encodeBody; decode checks the command before decodeBody runs. Static
 * helpers write and read GBK strings, string maps and int sets. One static protocol version is
 * shared by every PDU, and requests that copy it do so when they are constructed.
 */
package pelbezo.mtmgr.PDU;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * 课堂协议数据单元(PDU)的基类.
 * 线上格式(低位在前): 2 字节命令号, 然后是各 PDU 的字段.
 * 字符串为 2 字节长度 + GBK 字节; 映射为 2 字节个数 + 各项键值串; 整数集合为 2 字节个数 + 各 4 字节.
 */
public abstract class IPDU {

    /** 当前协议版本, 格式化为 "5_0_1_0" (见 VPUtils.getPDUVersionString) */
    public static final int PDU_VERSION_CURRENT = 0x35303130;
    /** 上一协议版本: 服务器报版本不符时切换到它重试 */
    public static final int PDU_VERSION_PREVIOUS = 0x35303030;

    /**
     * switchPDUVersion flips this between the two constants. canOpenDoc is true only while it
     * holds the current one, which is the larger value.
     */
    private static int s_dwPDUVersion = PDU_VERSION_CURRENT;

    protected static final Charset CHARSET = Charset.forName("GBK");

    public short m_Cmd;

    protected IPDU(short cmd) {
        m_Cmd = cmd;
    }

    public static int getPDUVersion() {
        return s_dwPDUVersion;
    }

    /** 在当前版本和上一版本之间切换 */
    public static void switchPDUVersion() {
        s_dwPDUVersion = (s_dwPDUVersion == PDU_VERSION_CURRENT) ? PDU_VERSION_PREVIOUS : PDU_VERSION_CURRENT;
    }

    /** 服务器端文档转换(打开文档)从当前协议版本起支持 */
    public static boolean canOpenDoc() {
        return s_dwPDUVersion >= PDU_VERSION_CURRENT;
    }

    public void encode(ByteBuffer buf) {
        // This sets the buffer's order, which stays little-endian on the buffer after the call.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort(m_Cmd);
        encodeBody(buf);
    }

    /** 从命令号处开始解码; 命令号不符时返回 false */
    public boolean decode(ByteBuffer buf) {
        buf.order(ByteOrder.LITTLE_ENDIAN);
        short cmd = buf.getShort();
        // The two command bytes are already consumed here, so a caller trying another PDU type on
        // the same data must rewind first.
        if (cmd != m_Cmd) {
            return false;
        }
        decodeBody(buf);
        return true;
    }

    protected abstract void encodeBody(ByteBuffer buf);

    protected abstract void decodeBody(ByteBuffer buf);

    public static void putString(ByteBuffer buf, String str) {
        byte[] b = (str == null ? "" : str).getBytes(CHARSET);
        // The length counts GBK bytes, not characters: "ab" writes 2, while two Chinese characters
        // write 4.
        buf.putShort((short) b.length);
        buf.put(b);
    }

    public static String getString(ByteBuffer buf) {
        int nLen = buf.getShort() & 0xFFFF;
        byte[] b = new byte[nLen];
        buf.get(b);
        return new String(b, CHARSET);
    }

    public static void putStringMap(ByteBuffer buf, Map<String, String> map) {
        if (map == null) {
            buf.putShort((short) 0);
            return;
        }
        buf.putShort((short) map.size());
        for (Map.Entry<String, String> e : map.entrySet()) {
            putString(buf, e.getKey());
            putString(buf, e.getValue());
        }
    }

    public static void getStringMap(ByteBuffer buf, Map<String, String> map) {
        int nCount = buf.getShort() & 0xFFFF;
        // Entries are added to the caller's map, which is not cleared first; a repeated key keeps
        // the last value.
        for (int i = 0; i < nCount; i++) {
            String k = getString(buf);
            String v = getString(buf);
            map.put(k, v);
        }
    }

    public static void putIntSet(ByteBuffer buf, Collection<Integer> set) {
        // A null set or map is written as count 0, so the reader sees it as empty.
        if (set == null) {
            buf.putShort((short) 0);
            return;
        }
        buf.putShort((short) set.size());
        for (Integer i : set) {
            buf.putInt(i);
        }
    }

    public static void getIntSet(ByteBuffer buf, Set<Integer> set) {
        int nCount = buf.getShort() & 0xFFFF;
        for (int i = 0; i < nCount; i++) {
            set.add(buf.getInt());
        }
    }
}
