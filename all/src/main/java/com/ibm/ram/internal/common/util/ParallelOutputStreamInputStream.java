/*
 * Supplies the base parallel stream with plain threads: each writer runs in a daemon thread that
 * is started on creation, can be checked for liveness, and can be joined with a timeout.
 */
package com.ibm.ram.internal.common.util;

/**
 * A {@link BaseParallelOutputStreamInputStream} whose writer runs in a plain daemon thread.
 */
public class ParallelOutputStreamInputStream extends BaseParallelOutputStreamInputStream<Thread> {

	public ParallelOutputStreamInputStream(OutputRunnable outputRunnable) {
		super(outputRunnable);
	}

	protected Thread createThread(Runnable runnable, String name) {
		Thread t = new Thread(runnable, name);
		t.setDaemon(true);
		t.start();
		return t;
	}

	protected boolean isAlive(Thread thread) {
		return thread.isAlive();
	}

	protected boolean join(Thread thread, int milliseconds) throws InterruptedException {
		thread.join(milliseconds);
		// True only if the thread ended within the wait; a wait of zero milliseconds blocks until
		// it ends.
		return !thread.isAlive();
	}
}
