/*
 * Walks a string one char at a time, percent-encoding each non-ASCII character as UTF-8 and each
 * space as %20, and leaving other ASCII as it is; null input returns null.
 */
package net.quatenex.netstudy.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 地址中的中文等非 ASCII 字符按 UTF-8 编码, 其余字符(含 / ? & = :)不动
 */
public class EncodeUtil {

    public static String cnToEncode(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > 0x7F) {
                // A high surrogate is taken with the char after it, so a character outside the BMP
                // is encoded as one unit of four %XX bytes.
                int end = i + (Character.isHighSurrogate(c) && i + 1 < url.length() ? 2 : 1);
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, end);
                }
                // Skips the low surrogate already consumed; the loop's i++ then moves past it.
                i = end - 1;
            } else if (c == ' ') {
                // Spaces are handled here because URLEncoder would turn them into +.
                sb.append("%20");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
