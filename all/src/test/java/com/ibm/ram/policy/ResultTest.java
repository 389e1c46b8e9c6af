/*
 * Checks how a Result combines its own return code with those of its details, and how
 * PendingPolicyExecutionInterval parses an interval string.
 */
package com.ibm.ram.policy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The return code of a result and the pending interval.
 */
public class ResultTest {

	@Test
	public void returnCodeIsTheWorstOfResultAndDetails() {
		Result result = new Result();
		assertEquals(0, result.getReturnCode());
		result.setReturnCode(1);
		ResultDetail detail = new ResultDetail();
		detail.setReturnCode(2);
		result.addDetail(detail);
		// The result's own 1 and the detail's 2 give 2, the larger of the two.
		assertEquals(2, result.getReturnCode());
		assertEquals(1, result.getDetails().length);
	}

	@Test
	public void pendingInterval() {
		// A bare number counts as seconds: 1000 + 90 × 1000 = 91000 ms. The units m, h and d scale
		// to minutes, hours and days, and surrounding spaces are trimmed.
		assertEquals(1000L + 90 * 1000L, new PendingPolicyExecutionInterval("90").getNextRunAfter(1000L));
		assertEquals(10 * 60 * 1000L, new PendingPolicyExecutionInterval("10m").getNextRunAfter(0L));
		assertEquals(2 * 3600 * 1000L, new PendingPolicyExecutionInterval(" 2h ").getNextRunAfter(0L));
		assertEquals(86400 * 1000L, new PendingPolicyExecutionInterval("1d").getNextRunAfter(0L));
		assertEquals("2h", new PendingPolicyExecutionInterval(" 2h ").getInterval());
	}

	@Test(expected = IllegalArgumentException.class)
	public void badUnit() {
		new PendingPolicyExecutionInterval("5w");
	}
}
