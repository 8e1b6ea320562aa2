/*
 * Builds week-based dates. getWeeks returns seven day labels for a Monday-to-Sunday week, and
 * getCurrentMonday gives this week's Monday. The other two methods move a yyyy-MM-dd string one
 * week forward or back using the shared formatter sp.
 */
package net.quatenex.netstudy.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日历工具类
 * <p/>
 */
public class CalendarUtil {

	private static final long ADAY = 60 * 60 * 24 * 1000l;
	public static String[] getWeeks(Date date) {
		SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		String[] result = new String[7];
		long week = date.getDay();
		// getDay gives 0 for Sunday, remapped to 7 so weeks start on Monday. For a Wednesday (3),
		// pre lands on the Sunday before, and i = 1..7 yields Monday through Sunday.
		week = week == 0l ? 7l : week;
		Long pre = date.getTime() - week * ADAY;

		for (int i = 1; i <= result.length; i++) {
			Date day = new Date();
			day.setTime(pre + i * 24
					* (60 * 60 * 1000));
			// Days are compared by formatted date, so the time of day doesn't matter; today's slot
			// gets a fixed label instead of its day-of-month number.
			if (sp.format(day).equals(sp.format(new Date()))) {
				result[i - 1] = "今天";
			} else {
				result[i - 1] = String.valueOf(day.getDate());
			}
		}
		return result;
	}

	/**
	 * 获取在本周的周一
	 */
	public static String getCurrentMonday() {
		Date date = new Date();
		int week = date.getDay();
		week = week == 0 ? 7 : week;
		return sp.format(date.getTime() - (week - 1) * ADAY);
	}

	private static SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd",
			Locale.getDefault());

	/**
	 * 获取下一周的日期
	 * @throws ParseException 
	 */
	public static String getNextWeekDate(String currentDate) throws ParseException {
		Date parse = sp.parse(currentDate);
		parse.setTime(parse.getTime() + 7 * ADAY);
		return sp.format(parse.getTime());
	}
	
	/**
	 * 获取上一周的日期
	 * @throws ParseException 
	 */
	public static String getPreWeekDate(String currentDate) throws ParseException {
		Date parse = sp.parse(currentDate);
		parse.setTime(parse.getTime() - 7 * ADAY);
		return sp.format(parse.getTime());
	}
}
