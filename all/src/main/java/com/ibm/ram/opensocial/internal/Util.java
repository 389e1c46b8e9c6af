/*
 * Reads a whole UTF-8 stream into a buffer, and joins strings with a separator into a
 * StringBuilder or a Writer. Both public join overloads pass through to one private Appendable
 * version, so the separator logic lives in one place.
 */
package com.ibm.ram.opensocial.internal;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;

public class Util {

	/**
	 * Reads the whole stream as UTF-8 and closes it.
	 */
	public static StringBuffer stringBuffer(InputStream stream) {
		StringBuffer result = new StringBuffer();
		try {
			Reader reader = new InputStreamReader(stream, "UTF-8"); //$NON-NLS-1$
			try {
				// Reads in chunks of 4096 chars until read returns -1 at the end of the stream.
				char[] buffer = new char[4096];
				int read;
				while ((read = reader.read(buffer)) != -1) {
					result.append(buffer, 0, read);
				}
			} finally {
				// Closing in finally closes the wrapped stream even when a read fails.
				reader.close();
			}
		} catch (IOException e) {
			// IOException, including an unsupported encoding, becomes unchecked.
			throw new RuntimeException(e);
		}
		return result;
	}

	/**
	 * Appends the items with the separator between them.
	 */
	public static void join(StringBuilder out, String separator, Iterable<String> items) {
		try {
			join((Appendable) out, separator, items);
		} catch (IOException e) {
			// a StringBuilder does not throw
			throw new RuntimeException(e);
		}
	}

	public static void join(Writer out, String separator, Iterable<String> items) throws IOException {
		join((Appendable) out, separator, items);
	}

	private static void join(Appendable out, String separator, Iterable<String> items) throws IOException {
		boolean first = true;
		for (String item : items) {
			// The separator is added only before items after the first, so a, b, c with ", " gives
			// "a, b, c", and an empty iterable appends nothing.
			if (!first) {
				out.append(separator);
			}
			out.append(item);
			first = false;
		}
	}
}
