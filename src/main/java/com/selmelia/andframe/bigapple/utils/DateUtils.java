/*
 * Converts between Date and second-precision text. It creates a new SimpleDateFormat on every
 * call, so no formatter instance is shared between threads.
 */
package com.selmelia.andframe.bigapple.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static final String PATTERN_SECOND = "yyyy-MM-dd HH:mm:ss";

    /**
     * 日期转成 yyyy-MM-dd HH:mm:ss，null 得到 null
     */
    public static String date2StringBySecond(Date date) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(PATTERN_SECOND, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转成日期，无法解析时为 null
     */
    public static Date string2DateBySecond(String text) {
        // Blank text, including whitespace only, returns null before any parsing.
        if (Validators.isEmpty(text)) {
            return null;
        }
        try {
            // SimpleDateFormat.parse reads from the start and ignores trailing text; any parse
            // failure becomes null.
            return new SimpleDateFormat(PATTERN_SECOND, Locale.CHINA).parse(text);
        } catch (Exception e) {
            return null;
        }
    }
}
