package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Hands buffers from a writing thread to a reading thread and back. The writer takes a free
 * buffer ({@link #getFree(int)}), fills it and puts it full ({@link #putFull(Object)}); the reader
 * takes full buffers ({@link #getFull(int)}) and gives them back free ({@link #putFree(Object)}).
 * Each side has a status: -1 while it works, 0 when it ended normally, any other value when it
 * ended early.
 */
public class BufferPipe {

	/** Status of a side that is still working. */
	public static final int ACTIVE = -1;

	private final Deque<Object> free = new ArrayDeque<Object>();
	private final Deque<Object> full = new ArrayDeque<Object>();
	private int putStatus = ACTIVE;
	private int getStatus = ACTIVE;

	/**
	 * Thrown by the writing side when the reading side closed before reading all of the data.
	 */
	public static class ReaderClosedException extends IOException {
		private static final long serialVersionUID = 1L;

		public ReaderClosedException(String message) {
			super(message);
		}
	}

	/**
	 * Adds a free buffer.
	 */
	protected synchronized void addBuffer(Object buffer) {
		free.addLast(buffer);
		notifyAll();
	}

	/**
	 * @param timeout
	 *            milliseconds to wait, -1 to wait until a buffer is free
	 * @return a free buffer, or <code>null</code> if the reading side ended or the time passed
	 */
	public synchronized Object getFree(int timeout) {
		return take(free, true, timeout);
	}

	/**
	 * @param timeout
	 *            milliseconds to wait, -1 to wait until a buffer is full
	 * @return a full buffer, or <code>null</code> if the writing side ended and all full buffers
	 *         were taken, or the time passed
	 */
	public synchronized Object getFull(int timeout) {
		return take(full, false, timeout);
	}

	private Object take(Deque<Object> queue, boolean writerSide, int timeout) {
		long end = timeout < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + timeout;
		while (true) {
			if (writerSide ? getStatus != ACTIVE : (queue.isEmpty() && putStatus != ACTIVE)) {
				return null;
			}
			if (!queue.isEmpty()) {
				return queue.removeFirst();
			}
			long wait = end - System.currentTimeMillis();
			if (wait <= 0) {
				return null;
			}
			try {
				wait(timeout < 0 ? 0 : wait);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}

	public synchronized void putFull(Object buffer) {
		full.addLast(buffer);
		notifyAll();
	}

	public synchronized void putFree(Object buffer) {
		free.addLast(buffer);
		notifyAll();
	}

	/**
	 * @return the status of the writing side; {@link #ACTIVE} as long as full buffers wait to be
	 *         read
	 */
	public synchronized int getPutStatus() {
		return full.isEmpty() ? putStatus : ACTIVE;
	}

	public synchronized void setPutStatus(int status) {
		this.putStatus = status;
		notifyAll();
	}

	/**
	 * @return the status of the reading side
	 */
	public synchronized int getGetStatus() {
		return getStatus;
	}

	public synchronized void setGetStatus(int status) {
		this.getStatus = status;
		notifyAll();
	}
}
