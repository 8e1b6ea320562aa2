/*
 * Stateless static helpers that build ints and shorts from byte arrays in either byte order, or
 * swap the byte order of a value.
 */
package pelbezo.common;

/**
 * 字节序转换. hBytesTo* 按高位在前(网络序)读; reverse* 交换字节序,
 * 两者合用即按低位在前(Windows 结构体)读.
 */
public class FormatTransfer {

    /** 高位在前的 4 字节转 int */
    public static int hBytesToInt(byte[] b) {
        // Masking with 0xFF stops negative bytes from sign-extending: {01,02,03,04} gives
        // 0x01020304 here and 0x04030201 from lBytesToInt.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /** 高位在前的 2 字节转 short */
    public static short hBytesToShort(byte[] b) {
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    /** 低位在前的 4 字节转 int */
    public static int lBytesToInt(byte[] b) {
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8) | ((b[2] & 0xFF) << 16) | ((b[3] & 0xFF) << 24);
    }

    public static int reverseInt(int i) {
        return Integer.reverseBytes(i);
    }

    /** 交换字节序后按无符号数返回 */
    public static long reverseUInt(int i) {
        // Example: 0x000000FF reverses to 0xFF000000, which is negative as an int but 4278190080
        // after the mask.
        return Integer.reverseBytes(i) & 0xFFFFFFFFL;
    }

    public static short reverseShort(short s) {
        return Short.reverseBytes(s);
    }

    /** 从 data[nOffset] 起按低位在前读 4 字节 int */
    public static int readInt(byte[] data, int nOffset) {
        // Needs nOffset+3 to be inside the array, or an ArrayIndexOutOfBoundsException is thrown.
        return (data[nOffset] & 0xFF) | ((data[nOffset + 1] & 0xFF) << 8)
                | ((data[nOffset + 2] & 0xFF) << 16) | ((data[nOffset + 3] & 0xFF) << 24);
    }
}
