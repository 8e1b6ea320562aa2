/*
 * Date helpers for chat screens. They add minutes to a date, apply fixed formats for timestamps
 * and upload directory names, build relative labels for message times, and convert voice lengths
 * in milliseconds to whole seconds. Each SimpleDateFormat is created per call, since that class is
 * not thread-safe to share.
 */
package com.selmelia.jyt.tool.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天用的时间处理
 */
public class DateUtils {

    public static Date addMinute(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    public static String date2StringBySecond(Date date) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /**
     * 上传文件按日期分目录，形如 2020/01/31/
     */
    public static String getIndexName() {
        // Uses the current date, so uploads on different days go to different directories.
        return new SimpleDateFormat("yyyy/MM/dd/", Locale.CHINA).format(new Date());
    }

    /**
     * 会话列表的时间：今天显示 HH:mm，昨天显示“昨天”，今年显示 MM-dd，更早显示 yyyy-MM-dd
     */
    public static String getSendTimeString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        // Days are compared by DAY_OF_YEAR only within one calendar year, so a time on the last
        // day of the previous year shows yyyy-MM-dd, not "昨天".
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            // A future time in the same year gives a negative difference and falls through to
            // MM-dd.
            int days = now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return new SimpleDateFormat("HH:mm", Locale.CHINA).format(target.getTime());
            }
            if (days == 1) {
                return "昨天";
            }
            return new SimpleDateFormat("MM-dd", Locale.CHINA).format(target.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(target.getTime());
    }

    /**
     * 毫秒转秒，不超过 maxSecond；isCeil 为 true 时不足一秒的部分进一
     */
    public static int getTimeSecond(long timeMillis, int maxSecond, boolean isCeil) {
        // Adding 999 before dividing rounds up: 1500 ms gives 2 with isCeil and 1 without; 100000
        // ms with maxSecond 90 gives 90.
        int second = (int) (isCeil ? (timeMillis + 999) / 1000 : timeMillis / 1000);
        if (second > maxSecond) {
            second = maxSecond;
        }
        // Negative input clamps to 0.
        return second < 0 ? 0 : second;
    }

    /**
     * 语音时长文字，形如 12"，不小于 minSecond、不超过 maxSecond
     */
    public static String getStringTimeSecond(long timeMillis, int maxSecond, int minSecond, boolean isCeil) {
        int second = getTimeSecond(timeMillis, maxSecond, isCeil);
        // minSecond is applied after maxSecond, so 0 ms with a minimum of 1 shows 1".
        if (second < minSecond) {
            second = minSecond;
        }
        return second + "\"";
    }

    /**
     * 聊天消息上方的时间：今天 HH:mm，昨天 昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd HH:mm
     */
    public static String getMsgLatestTimeString(long time) {
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(time);
        String hm = new SimpleDateFormat("HH:mm", Locale.CHINA).format(target.getTime());
        // Uses the same day comparison as getSendTimeString, with the time appended to each label.
        if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)) {
            int days = now.get(Calendar.DAY_OF_YEAR) - target.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                return hm;
            }
            if (days == 1) {
                return "昨天 " + hm;
            }
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(target.getTime());
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(target.getTime());
    }
}
