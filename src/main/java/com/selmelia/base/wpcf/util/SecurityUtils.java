package com.selmelia.base.wpcf.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 分包校验用的 MD5（32位小写十六进制）
 */
public class SecurityUtils {

    public static String encodeByMD5(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String encodeByMD5(String text) {
        return text == null ? null : encodeByMD5(text.getBytes(Charset.forName("UTF-8")));
    }
}
