/*
 * Formats today's date in the default time zone as yyyy-MM-dd, with Western digits.
 */
package com.dalmeto.foundation.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTools {

	/** 当天日期 yyyy-MM-dd */
	public static String getCurDayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}
}
