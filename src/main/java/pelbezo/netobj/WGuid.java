/*
 * Holds a 16-byte Windows GUID in its wire layout and converts it to and from the braced hex text
 * form and random Java UUIDs. newGuid and fromString both build a big-endian, display-order array
 * first and pass it through setFromDisplayOrder, which reverses the first three fields. toString
 * applies the inverse order table, so fromString(g.toString()) yields bytes equal to g's. Equality
 * and hashing use the raw bytes, while ordering compares the text form.
 */
package pelbezo.netobj;

import java.util.Arrays;
import java.util.UUID;

/**
 * Windows GUID: Data1(4 字节) Data2(2) Data3(2) 低位在前, Data4(8 字节)按序.
 * 字符串形式为 {XXXXXXXX-XXXX-XXXX-XXXX-XXXXXXXXXXXX}; 全 0 为空 GUID.
 */
public class WGuid implements Comparable<WGuid> {
    public static final int SIZE = 16;

    private final byte[] m_Data = new byte[SIZE];

    public WGuid() {
    }

    public WGuid(byte[] data) {
        // Copies exactly SIZE bytes from index 0, so data must hold at least 16 bytes. Any tail
        // beyond 16 is ignored, and the caller's array is not kept.
        System.arraycopy(data, 0, m_Data, 0, SIZE);
    }

    /** 新建一个随机 GUID */
    public static WGuid newGuid() {
        UUID uuid = UUID.randomUUID();
        WGuid g = new WGuid();
        long msb = uuid.getMostSignificantBits();
        long lsb = uuid.getLeastSignificantBits();
        byte[] be = new byte[SIZE];
        for (int i = 0; i < 8; i++) {
            // Splits each long into 8 bytes, most significant first. For example, i = 0 takes bits
            // 56..63, which gives the UUID's bytes in printed order.
            be[i] = (byte) (msb >>> (56 - 8 * i));
            be[8 + i] = (byte) (lsb >>> (56 - 8 * i));
        }
        g.setFromDisplayOrder(be);
        return g;
    }

    public boolean isSet() {
        return !isNull();
    }

    /** 本对象换成一个新的随机 GUID */
    public void generateGuID() {
        // Copies a fresh random value into this object's own array, because m_Data is final and
        // cannot be replaced.
        System.arraycopy(newGuid().m_Data, 0, m_Data, 0, SIZE);
    }

    /** 由字符串形式解析, 可带或不带花括号 */
    public static WGuid fromString(String str) {
        // Braces and dashes are removed wherever they appear, so both the braced and the bare form
        // reduce to 32 hex digits. Any other length is rejected, and a non-hex pair makes parseInt
        // throw NumberFormatException.
        String hex = str.replace("{", "").replace("}", "").replace("-", "");
        if (hex.length() != 32) {
            throw new IllegalArgumentException("bad guid " + str);
        }
        byte[] be = new byte[SIZE];
        for (int i = 0; i < SIZE; i++) {
            be[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        WGuid g = new WGuid();
        g.setFromDisplayOrder(be);
        return g;
    }

    private void setFromDisplayOrder(byte[] be) {
        // Data1, Data2, Data3 在线上为低位在前
        m_Data[0] = be[3];
        m_Data[1] = be[2];
        m_Data[2] = be[1];
        m_Data[3] = be[0];
        m_Data[4] = be[5];
        m_Data[5] = be[4];
        m_Data[6] = be[7];
        m_Data[7] = be[6];
        // Data4 keeps display order, so the last 8 bytes are copied across unchanged.
        System.arraycopy(be, 8, m_Data, 8, 8);
    }

    public byte[] toBytes() {
        return m_Data.clone();
    }

    public boolean isNull() {
        for (byte b : m_Data) {
            if (b != 0) return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Gives the wire index for each printed byte pair, with -1 marking a dash. Data1 prints
        // bytes 3..0, Data2 bytes 5,4, Data3 bytes 7,6, then bytes 8..15 follow in order. For
        // example, wire bytes 01 02 03 04 start the text as {04030201.
        int[] order = {3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15};
        StringBuilder sb = new StringBuilder(38);
        sb.append('{');
        for (int i : order) {
            if (i < 0) {
                sb.append('-');
            } else {
                sb.append(String.format("%02X", m_Data[i] & 0xFF));
            }
        }
        sb.append('}');
        return sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WGuid && Arrays.equals(m_Data, ((WGuid) o).m_Data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(m_Data);
    }

    @Override
    public int compareTo(WGuid o) {
        // Orders by the uppercase text, so Data1's most significant printed byte decides first,
        // not the first wire byte.
        return toString().compareTo(o.toString());
    }
}
