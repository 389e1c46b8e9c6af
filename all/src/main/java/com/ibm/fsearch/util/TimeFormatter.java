package com.ibm.fsearch.util;

/**
 * Formats durations for the log.
 */
public class TimeFormatter {

	private TimeFormatter() {
	}

	/**
	 * @param seconds a duration in seconds
	 * @return the duration in hours, minutes and seconds, e.g. "1h 02m 03s" for 3723
	 */
	public static String format(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		int secs = seconds % 60;
		StringBuilder sb = new StringBuilder();
		if (hours > 0) {
			sb.append(hours).append("h "); //$NON-NLS-1$
		}
		if (hours > 0 || minutes > 0) {
			if (hours > 0 && minutes < 10) {
				sb.append('0');
			}
			sb.append(minutes).append("m "); //$NON-NLS-1$
		}
		if ((hours > 0 || minutes > 0) && secs < 10) {
			sb.append('0');
		}
		sb.append(secs).append('s');
		return sb.toString();
	}
}
