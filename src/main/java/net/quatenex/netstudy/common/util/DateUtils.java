/*
 * Adds date2String, which passes its two arguments to the inherited date2Str in swapped order.
 */
package net.quatenex.netstudy.common.util;

import java.util.Date;

/**
 * v4 名称; 日期格式化在 DateUtil
 */
public class DateUtils extends DateUtil {

    public static String date2String(Date date, String format) {
        return date2Str(format, date);
    }
}
