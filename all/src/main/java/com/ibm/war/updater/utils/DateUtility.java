/*
 * Gives today's date as a day-level string, with no time of day.
 */
package com.ibm.war.updater.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtility {

	/**
	 * Returns today's date as yyyy-MM-dd.
	 */
	public static String getTodaysDate() {
		// The formatter uses the default time zone, so the day rolls over at local midnight.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
