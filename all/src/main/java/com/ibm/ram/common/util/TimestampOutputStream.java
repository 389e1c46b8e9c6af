package com.ibm.ram.common.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An output stream that starts each line it writes with the time it was started, e.g.
 * "2011-03-04 17:01:02.345 ". Used for the standard output and error logs of the programs the
 * server starts.
 */
public class TimestampOutputStream extends FilterOutputStream {

	private static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS "; //$NON-NLS-1$

	private boolean lineStart = true;

	public TimestampOutputStream(OutputStream out) {
		super(out);
	}

	@Override
	public synchronized void write(int b) throws IOException {
		if (lineStart) {
			out.write(new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date()).getBytes());
			lineStart = false;
		}
		out.write(b);
		if (b == '\n')
			lineStart = true;
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) throws IOException {
		int start = off;
		int end = off + len;
		for (int i = off; i < end; i++) {
			if (lineStart) {
				out.write(b, start, i - start);
				start = i;
				out.write(new SimpleDateFormat(TIMESTAMP_FORMAT).format(new Date()).getBytes());
				lineStart = false;
			}
			if (b[i] == '\n')
				lineStart = true;
		}
		out.write(b, start, end - start);
	}
}
