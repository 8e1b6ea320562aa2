/*
 * Converts between strings and bytes for a named charset, turning the checked
 * UnsupportedEncodingException into IllegalArgumentException so callers need no try block.
 */
package net.quatenex.socketserver.util;

import java.io.UnsupportedEncodingException;

/**
 * 报文里字符串与字节的转换
 */
public class CommonUtils {

    /**
     * Only null or length 0 counts as empty; " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按 charset 编码; 不支持的 charset 视为程序错误
     */
    public static byte[] getBytes(String str, String charset) {
        try {
            return str.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + charset, e);
        }
    }

    /**
     * Malformed bytes do not throw; String replaces them with the replacement character.
     */
    public static String newString(byte[] bytes, String charset) {
        try {
            return new String(bytes, charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException("unsupported charset " + charset, e);
        }
    }
}
