/*
 * Formats timestamps in GMT+8, using a new SimpleDateFormat per call, and parses a date-time
 * string back to seconds. Methods that take seconds multiply by 1000 before formatting. Those that
 * take milliseconds pass the value straight through, so a value in the wrong unit is off by a
 * factor of 1000.
 */
package com.dorrivex.baihui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期格式化。所有时间按北京时间（GMT+8）显示。
 * 服务器时间为秒；订座对话框的日期、时段为毫秒（时段是当天的毫秒数，如3600000 = 09:00）。
 */
public class VeDate {

	private static final TimeZone ZONE = TimeZone.getTimeZone("GMT+8");

	private static String format(String pattern, long ms) {
		// SimpleDateFormat is not thread-safe, so a new instance per call keeps callers on
		// different threads independent.
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		sdf.setTimeZone(ZONE);
		return sdf.format(new Date(ms));
	}

	/** 秒 → 2017-01-03（评论、代金券有效期） **/
	public static String getStringDate(long time) {
		// 0 seconds formats as 1970-01-01, because midnight UTC is 08:00 in GMT+8.
		return format("yyyy-MM-dd", time * 1000);
	}

	/** 秒 → 01-03 12:30（订单状态） **/
	public static String getStringDate2(long time) {
		// 0 seconds gives "01-01 08:00".
		return format("MM-dd HH:mm", time * 1000);
	}

	/** 毫秒 → 12:30（订座时段） **/
	public static String getStringDate3(long time) {
		return format("HH:mm", time);
	}

	/** 毫秒 → 01月03日 星期二（订座日期的选项） **/
	public static String getStringDate4(long time) {
		// Locale.CHINA makes EEEE print the weekday in Chinese.
		return format("MM月dd日 EEEE", time);
	}

	/** 毫秒 → 2017-01-03（订座日期，交给getTime） **/
	public static String getStringDate5(long time) {
		return format("yyyy-MM-dd", time);
	}

	/** 秒 → 2017-01-03 12:30（订座时间） **/
	public static String getStringDate6(long time) {
		return format("yyyy-MM-dd HH:mm", time * 1000);
	}

	/** 秒 → 2017-01-03 星期二（点菜选订单的日期） **/
	public static String getStringDate7(long time) {
		return format("yyyy-MM-dd EEEE", time * 1000);
	}

	/** 毫秒 → 12:30（时段选项） **/
	public static String getStringDate8(long time) {
		return format("HH:mm", time);
	}

	/** 秒 → 2017-01-03 12:30:45（余额明细） **/
	public static String getStringDate9(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time * 1000);
	}

	/**
	 * "2017-01-03 12:30" → 秒的字符串（提交给服务器的订座时间），格式不对返回null
	 */
	public static String getTime(String date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		sdf.setTimeZone(ZONE);
		try {
			// Parses in GMT+8 and divides by 1000, so "1970-01-01 08:00" gives "0".
			return String.valueOf(sdf.parse(date).getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 秒的字符串 → 01月03日 12:30 **/
	public static String getStrTime2(String time) {
		// Long.parseLong throws NumberFormatException on non-numeric input, and nothing here
		// catches it.
		return format("MM月dd日 HH:mm", Long.parseLong(time) * 1000);
	}
}
