/*
 * Formats and inspects timestamps. It covers pattern-based formatting, a Chinese weekday
 * character, single calendar fields, parsing of digit-only date strings, a day count since 1970
 * and a relative display label. getYear, getMonth, getDay and getMinute share one static
 * GregorianCalendar. Each of them sets the time before reading its field, so on a single thread
 * the read reflects the argument of that same call.
 */
package net.quatenex.netstudy.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    private static GregorianCalendar gregorianCalendar = new GregorianCalendar();

    public static String long2Str(String format, long date) {
        // Locale.CHINA fixes locale-dependent text in the pattern, such as month and weekday
        // names, whatever the device settings.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }

    public static String date2Str(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(date);
    }

    public static String getWeek(Date date) {
        // Date.getDay numbers days in the default time zone from 0 for Sunday to 6 for Saturday;
        // each maps to the matching Chinese numeral, with Sunday as 日, and no other value can
        // occur.
        int day = date.getDay();
        String num = "";
        switch (day) {
            case 0:
                num = "日";
                break;
            case 1:
                num = "一";
                break;
            case 2:
                num = "二";
                break;
            case 3:
                num = "三";
                break;
            case 4:
                num = "四";
                break;
            case 5:
                num = "五";
                break;
            case 6:
                num = "六";
                break;
        }
        return num;
    }

    public static String getWeek(long date) {
        return getWeek(new Date(date));
    }

    public static int getYear(long date) {
        gregorianCalendar.setTimeInMillis(date);
        return gregorianCalendar.get(GregorianCalendar.YEAR);
    }

    public static int getMonth(long date) {
        gregorianCalendar.setTimeInMillis(date);
        // The month is zero-based as in Calendar, so January returns 0.
        return gregorianCalendar.get(GregorianCalendar.MONTH);
    }

    public static int getDay(long date) {
        gregorianCalendar.setTimeInMillis(date);
        // DATE is the day of the month, from 1 to 31.
        return gregorianCalendar.get(GregorianCalendar.DATE);
    }

    public static int getMinute(long date) {
        gregorianCalendar.setTimeInMillis(date);
        return gregorianCalendar.get(GregorianCalendar.MINUTE);

    }

    /**
     * 从类似“2011年09月20日 14:03:09”的字符串中读取出大致的时刻，然后返回Long型
     *
     * @param pattern
     * @param str
     * @return
     */
    public static Long getLongFromString(String pattern, String str) {
        try {
            // Every non-digit is dropped before parsing, so pattern must describe digits only:
            // "12:30" becomes "1230", which parses with "HHmm". Any parse failure is printed and
            // null is returned, so callers must handle a null Long.
            StringBuffer numStr = new StringBuffer();
            char[] charArray = str.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                if (Character.isDigit(charArray[i])) {
                    numStr.append(charArray[i]);
                }
            }
            String formatStr = numStr.toString();

            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(pattern);
            calendar.setTime(df.parse(formatStr));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getYYYYMMdd(String pattern, long timeMillis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
        return dateFormat.format(new Date(timeMillis));
    }

    /*
        时间转换成1970年1月1日至今所经过的天数
     */
    public static int getCurDays() {
        int days = 0;
        Calendar start = Calendar.getInstance();
        // set(1970, 0, 1) keeps the current time of day and the local time zone. Dividing by 24,
        // 60, 60 and 1000 in turn equals dividing by 86,400,000 and truncating toward zero.
        start.set(1970, 0, 1);
        Calendar curTime = Calendar.getInstance();
        curTime.setTime(new Date());
        long milliseconds = curTime.getTimeInMillis() - start.getTimeInMillis();
        int hours = 24;   //每天小时数
        int min = 60;    //每小时分钟数
        int sec = 60;    //每分钟秒数
        int mil = 1000;  //每秒毫秒数
        days = (int) ((milliseconds / hours) / min / sec / mil);
        return days;
    }

    public static String getTime(Date date) {
        Date today = new Date();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar currentDay = Calendar.getInstance();
        currentDay.setTime(today);
        // Zeroing hour and minute marks the start of today; any date after it is shown as HH:mm
        // only.
        currentDay.set(Calendar.HOUR_OF_DAY, 0);
        currentDay.set(Calendar.MINUTE, 0);
        boolean isLarger = false;
        // isLarger only records whether date falls in the current calendar year.
        if (day.get(Calendar.YEAR) == currentDay.get(Calendar.YEAR)) {
            isLarger = true;
        }
        if (day.after(currentDay)) {
            return new SimpleDateFormat("HH:mm").format(date);
        }
        // Stepping back one day gives the start of yesterday. Anything after it gets the yesterday
        // label. Older dates show MM-dd within the current year, or yyyy-MM-dd otherwise.
        currentDay.add(Calendar.DAY_OF_MONTH, -1);
        if (day.after(currentDay)) {
            new SimpleDateFormat("HH:mm");
            return "昨天";
        }
        new SimpleDateFormat("HH:mm");
        return isLarger ? new SimpleDateFormat("MM-dd").format(date) : new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
