/*
 * Strips script elements from HTML in two passes. The first removes each script together with its
 * body up to the closing tag; the second removes any opening or self-closing script tag left
 * without a closing tag.
 */
package net.quatenex.netstudy.base.util;

import java.util.regex.Pattern;

/**
 * 拍题结果的html处理
 */
public class NorletiaHtmlUtil {
    /**
     * Reluctant matching stops at the nearest closing tag, so text between two separate scripts is
     * kept; [\s\S] lets the body span lines.
     */
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*?>[\\s\\S]*?</script\\s*>",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern SCRIPT_OPEN = Pattern.compile("<script[^>]*?/?>", Pattern.CASE_INSENSITIVE);

    /**
     * 去掉html里全部的script（含内容）；null原样返回
     */
    public static String replaceAllScript(String html) {
        if (html == null) {
            return null;
        }
        String result = SCRIPT.matcher(html).replaceAll("");
        return SCRIPT_OPEN.matcher(result).replaceAll("");
    }
}
