/*
 * Formats a timestamp given in seconds as yyyy-MM-dd in the device's default time zone.
 */
package com.example.tjgym.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳转换。
 */
public class DateUtils {

	/** 服务器给的秒级时间戳转成 yyyy-MM-dd */
	public static String timesTwo(String time) {
		// Non-numeric input throws NumberFormatException. The seconds are multiplied by 1000
		// because Date takes milliseconds.
		long seconds = Long.parseLong(time);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return format.format(new Date(seconds * 1000L));
	}
}
