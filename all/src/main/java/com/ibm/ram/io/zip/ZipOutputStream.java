package com.ibm.ram.io.zip;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A zip output stream that counts the bytes it has written to the underlying stream.
 */
public class ZipOutputStream extends java.util.zip.ZipOutputStream {

	private final CountingOutputStream counter;

	public ZipOutputStream(OutputStream out) {
		this(new CountingOutputStream(out));
	}

	private ZipOutputStream(CountingOutputStream counter) {
		super(counter);
		this.counter = counter;
	}

	/**
	 * The number of bytes written to the underlying stream so far (after {@link #finish()}, the
	 * size of the whole zip).
	 */
	public long length() {
		return counter.count;
	}

	private static class CountingOutputStream extends FilterOutputStream {
		private long count;

		CountingOutputStream(OutputStream out) {
			super(out);
		}

		public void write(int b) throws IOException {
			out.write(b);
			count++;
		}

		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			count += len;
		}
	}
}
