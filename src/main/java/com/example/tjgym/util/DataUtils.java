/*
 * Builds a list of seven date strings, today first, using the device's current time and zone.
 */
package com.example.tjgym.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期工具。
 */
public class DataUtils {

	/** 从今天起的七天日期，格式 yyyy-MM-dd */
	public static List<String> get7date() {
		List<String> dates = new ArrayList<String>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < 7; i++) {
			dates.add(format.format(calendar.getTime()));
			// Calendar.add carries over month and year ends, so a window that starts on the 30th
			// runs into the first days of the next month.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
