/*
 * Reads straight out of a StringBuffer by keeping a position into it, checking the buffer's
 * current length on every call, so text appended later is still read; mark and reset save and
 * restore that position, and close does nothing.
 */
package com.ibm.ram.repository.core.sdo;

import java.io.Reader;

/**
 * A reader over the characters of a {@link StringBuffer}, read without copying them to a string.
 */
public class StringBufferReader extends Reader {

	private StringBuffer buffer;
	private int next;
	private int mark;

	public StringBufferReader(StringBuffer buffer) {
		// The buffer itself is the lock object that Reader synchronizes on.
		super(buffer);
		this.buffer = buffer;
	}

	public int read(char[] cbuf, int off, int len) {
		if (len == 0)
			return 0;
		if (next >= buffer.length())
			return -1;
		int n = Math.min(len, buffer.length() - next);
		buffer.getChars(next, next + n, cbuf, off);
		next += n;
		return n;
	}

	public int read() {
		return next < buffer.length() ? buffer.charAt(next++) : -1;
	}

	public long skip(long n) {
		// Clamps to the characters left: next 8 of length 10 with n 5 skips 2, and a negative n
		// skips 0.
		long skipped = Math.max(0, Math.min(n, buffer.length() - next));
		next += skipped;
		return skipped;
	}

	public boolean ready() {
		return true;
	}

	public boolean markSupported() {
		return true;
	}

	/**
	 * The read-ahead limit is ignored; before any mark, reset returns to position 0.
	 */
	public void mark(int readAheadLimit) {
		mark = next;
	}

	public void reset() {
		next = mark;
	}

	public void close() {
	}
}
