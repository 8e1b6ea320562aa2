/*
 * stringMD5 converts text to UTF-8 bytes and hands them to bytesMD5, which runs the platform
 * MessageDigest and writes the digest as hex. If MD5 is unavailable, the result is an empty
 * string.
 */
package pelbezo.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 结果为 32 位大写十六进制串(调用处按需转小写).
 */
public class MD5 {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesMD5(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data);
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // The mask after the shift handles negative bytes: 0xAB is -85, -85 >> 4 is -6,
                // and -6 & 0x0F is 0xA, so the pair is "AB".
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0F];
                out[i * 2 + 1] = HEX[digest[i] & 0x0F];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            VPLog.logE("MD5 not available %s", e);
            return "";
        }
    }

    /** 字符串按 UTF-8 取 MD5 */
    public static String stringMD5(String str) {
        // null hashes the same as the empty string.
        if (str == null) {
            str = "";
        }
        try {
            return bytesMD5(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return bytesMD5(str.getBytes());
        }
    }
}
