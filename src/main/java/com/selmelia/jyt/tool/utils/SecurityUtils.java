/*
 * Computes the MD5 digest of a string, encoded as UTF-8, or of raw bytes, and returns it as 32
 * lowercase hex characters; null input gives null.
 */
package com.selmelia.jyt.tool.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * MD5 摘要（32位小写十六进制）
 */
public class SecurityUtils {

    public static String encodeByMD5(String text) {
        if (text == null) {
            return null;
        }
        return encodeByMD5(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String encodeByMD5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes the byte unsigned, so -1 prints as "ff" and 10 as "0a",
                // not as a negative or one-digit value.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
