/*
 * Converts between dates, Unix timestamps in seconds, formatted strings and Chinese weekday
 * labels. Every method builds its own SimpleDateFormat in the default locale and time zone, so no
 * formatter is shared between calls.
 */
package com.valmefen.jobexpress.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	public static String parseDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 将unix时间戳准化成年月日 时:分
	 * 
	 * @param timestamp
	 * @return ex yyyy-MM-dd HH:mm
	 */
	public static String parseTimestamp(long timestamp) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Seconds are scaled to milliseconds: a timestamp of 60 becomes 60000 ms, one minute after
		// the epoch, before formatting.
		return sdf.format(new Date(timestamp * 1000));
	}

	public static String parseTimestamp(long timestamp, String formart) {
		SimpleDateFormat sdf = new SimpleDateFormat(formart);
		return sdf.format(new Date(timestamp * 1000));
	}

	/**
	 * unix时间戳转化为ms
	 */
	public static long getTime(long timestamp) {
		// Uses the same scaling as parseTimestamp, so the Date round trip returns exactly
		// timestamp * 1000.
		return new Date(timestamp * 1000).getTime();
	}

	/**
	 * 把表示时间的字符串转换为毫秒级的表示时间的长整型数字
	 * 
	 * @param parsePattern
	 *            字符串的时间类型结构 ex "yyyy-MM-dd HH:mm"
	 */
	public static long getTime(String parsePattern, String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(parsePattern);
		try {
			// On a ParseException the trace is printed and 0 is returned, which is the same value
			// as the epoch.
			return sdf.parse(strDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;

	}

	public static String format() {

		SimpleDateFormat simpletime = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return simpletime.format(new java.util.Date());
	}

	public static String format(String strFormat) {

		SimpleDateFormat simpletime = new SimpleDateFormat(strFormat);
		return simpletime.format(new java.util.Date());
	}

	public static Date getDate(String date, String pattern) {
		SimpleDateFormat formater = new SimpleDateFormat(pattern);

		try {
			return formater.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Unparseable input yields null after the stack trace is printed.
		return null;

	}
	
	/**
	 * date 需要转换星期几的日期
	 */
	public static String getWeek(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so each value matches one case and a
		// label is returned.
		int week = c.get(Calendar.DAY_OF_WEEK) ;
		String str = null;
		switch (week) {
		case Calendar.SUNDAY:
			str = "周日";
			break;
		case Calendar.MONDAY:
			str = "周一";
			break;
		case Calendar.TUESDAY:
			str = "周二";
			break;
		case Calendar.WEDNESDAY:
			str = "周三";
			break;
		case Calendar.THURSDAY:
			str = "周四";
			break;
		case Calendar.FRIDAY:
			str = "周五";
			break;
		case Calendar.SATURDAY:
			str = "周六";
			break;
			

		}

		return str;
	}

}
