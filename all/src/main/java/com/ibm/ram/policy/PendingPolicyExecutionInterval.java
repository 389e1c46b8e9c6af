package com.ibm.ram.policy;

/**
 * How long a pending policy waits before it is tested again. The interval is a whole number
 * followed by an optional unit: s (seconds, the default), m (minutes), h (hours) or d (days),
 * e.g. "90", "10m" or "2h".
 */
public class PendingPolicyExecutionInterval {

	private final String interval;
	private final long millis;

	public PendingPolicyExecutionInterval(String interval) {
		this.interval = interval.trim();
		String number = this.interval;
		long unit = 1000L;
		char last = Character.toLowerCase(number.charAt(number.length() - 1));
		if (!Character.isDigit(last)) {
			switch (last) {
			case 's':
				break;
			case 'm':
				unit = 60 * 1000L;
				break;
			case 'h':
				unit = 60 * 60 * 1000L;
				break;
			case 'd':
				unit = 24 * 60 * 60 * 1000L;
				break;
			default:
				throw new IllegalArgumentException(interval);
			}
			number = number.substring(0, number.length() - 1).trim();
		}
		this.millis = Long.parseLong(number) * unit;
	}

	public String getInterval() {
		return interval;
	}

	/**
	 * @return the time (in milliseconds) of the next run after the given time.
	 */
	public long getNextRunAfter(long time) {
		return time + millis;
	}
}
