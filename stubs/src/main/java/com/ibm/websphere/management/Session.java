// Stand-in for the application server's management API: a configuration session.
package com.ibm.websphere.management;

import java.util.concurrent.atomic.AtomicLong;

public class Session {
	private static final AtomicLong COUNTER = new AtomicLong();
	private final String sessionId = "session" + COUNTER.incrementAndGet(); //$NON-NLS-1$

	public String getSessionId() {
		return sessionId;
	}
}
