package com.ibm.ram.defaultprofile.util;

import java.io.OutputStream;

/**
 * An output stream that drops everything written to it, for reading a stream to its end.
 */
public class NullOutputStream extends OutputStream {

	public void write(int b) {
	}

	public void write(byte[] b, int off, int len) {
	}
}
