// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): writes the text of a book to a stream in UTF-8.
package com.ibm.dl.production.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class OutputStreamBookWriter {
	private final Writer writer;

	private OutputStreamBookWriter(OutputStream out) {
		writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
	}

	public static OutputStreamBookWriter create(OutputStream out) {
		return new OutputStreamBookWriter(out);
	}

	public void write(String text) throws IOException {
		writer.write(text);
	}

	/**
	 * Flushes the text written; the stream stays open for its owner to close.
	 */
	public void flush() throws IOException {
		writer.flush();
	}
}
