package com.ibm.ram.problems.cq;

import java.util.TimerTask;

/**
 * Logs out the sessions of the pool that have not been handed out for IDLE_TIMEOUT
 * milliseconds. The pool resets a slot's time each time it hands the slot's session out.
 */
public class CQSessionTimer extends TimerTask {

	/**
	 * How long a session may stay unused before it is logged out (milliseconds).
	 */
	public static long IDLE_TIMEOUT = 5 * 60 * 1000;

	private CQSessionPool fPool;
	/**
	 * When each slot's session was last handed out; 0 for a slot without a session.
	 */
	private long[] fLastUsed = new long[CQSessionPool.POOL_SIZE];

	public CQSessionTimer(CQSessionPool pool) {
		fPool = pool;
	}

	/**
	 * Starts the idle time of a slot again.
	 */
	public synchronized void reset(int index) {
		fLastUsed[index] = System.currentTimeMillis();
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();
		for (int i = 0; i < fLastUsed.length; i++) {
			boolean expired;
			synchronized (this) {
				expired = fLastUsed[i] != 0 && now - fLastUsed[i] > IDLE_TIMEOUT;
				if (expired)
					fLastUsed[i] = 0;
			}
			if (expired) {
				try {
					fPool.logout(i);
				} catch (RuntimeException e) {
					// the slot was emptied already (a manual logout); nothing to log out
				}
			}
		}
	}
}
