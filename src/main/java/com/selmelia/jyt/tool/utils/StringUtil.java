/*
 * String helpers built around the $number$ emoticon tag: getImgTag writes one, IMG_TAG_PATTERN
 * finds them with the number in group 1, and filterImgTag swaps each for a placeholder in
 * plain-text displays. Also covers byte conversion with a fallback, a width-weighted length, and
 * two-decimal amounts.
 */
package com.selmelia.jyt.tool.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串处理。表情在文本中记为 $编号$，如 $11$
 */
public class StringUtil {

    public static final Pattern IMG_TAG_PATTERN = Pattern.compile("\\$(\\d+)\\$");

    public static byte[] getBytes(String text, String charset) {
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes(charset);
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // throwing.
            return text.getBytes();
        }
    }

    /**
     * 表情编号转成文本中的标记
     */
    public static String getImgTag(String no) {
        return "$" + no + "$";
    }

    /**
     * 把表情标记换成 [表情]，用于通知和会话列表
     */
    public static String filterImgTag(String text) {
        if (text == null) {
            return "";
        }
        return IMG_TAG_PATTERN.matcher(text).replaceAll("[表情]");
    }

    /**
     * 长度：中文等非 ASCII 字符记 2，其他记 1
     */
    public static int getRealLength(String text) {
        if (text == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            // Counts per UTF-16 char: "ab中" gives 1 + 1 + 2 = 4, and a character outside the BMP
            // is two chars, so it counts 4.
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }

    /**
     * 金额保留两位小数
     */
    public static String getBalance(float cash) {
        return new DecimalFormat("0.00").format(cash);
    }
}
