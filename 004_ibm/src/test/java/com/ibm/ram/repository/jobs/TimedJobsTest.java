package com.ibm.ram.repository.jobs;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class TimedJobsTest {

	/** Wednesday 2024-05-15 at 21:30 */
	private static final long NOW = new GregorianCalendar(2024, Calendar.MAY, 15, 21, 30).getTimeInMillis();

	private static long at(int day, int hour, int minute) {
		return new GregorianCalendar(2024, Calendar.MAY, day, hour, minute).getTimeInMillis();
	}

	/**
	 * The schedules of the configuration: a period, a daily time (today if still to come, else
	 * tomorrow) and a weekly day and time.
	 */
	@Test
	public void nextRunFollowsTheSchedule() {
		assertEquals(NOW + 30 * 1000, TimedJobs.nextRun("s30", NOW));
		assertEquals(NOW + 10 * 60 * 1000, TimedJobs.nextRun("m10", NOW));
		assertEquals(NOW + 60 * 60 * 1000, TimedJobs.nextRun("h1", NOW));
		assertEquals(at(15, 22, 0), TimedJobs.nextRun("d22:00", NOW));
		assertEquals(at(16, 0, 30), TimedJobs.nextRun("d00:30", NOW));
		assertEquals(at(16, 21, 30), TimedJobs.nextRun("d21:30", NOW));
		assertEquals(at(18, 1, 0), TimedJobs.nextRun("wSat:1:00", NOW));
		assertEquals(at(22, 21, 0), TimedJobs.nextRun("wwed:21:00", NOW));
	}
}
