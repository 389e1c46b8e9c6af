package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * A reader of what a {@link WriterRunnable} writes. The runnable writes in a thread of its own, so
 * that data that is written (e.g. an XML document) can be read (e.g. into a database column)
 * without holding all of it in memory. An error of the writer is thrown by the reader.
 */
public class ParallelWriterReader extends Reader {

	private static final Logger logger = Logger.getLogger(ParallelWriterReader.class);

	private static final int PIPE_SIZE = 64 * 1024;

	private final PipedReader in;
	private final Thread writerThread;
	private volatile Throwable writerError;

	public ParallelWriterReader(final WriterRunnable runnable) throws IOException {
		in = new PipedReader(PIPE_SIZE);
		final PipedWriter out = new PipedWriter(in);
		writerThread = new Thread(new Runnable() {
			public void run() {
				try {
					runnable.run(out);
				} catch (Throwable t) {
					writerError = t;
					logger.debug("Writer \"" + runnable.getThreadName() + "\" failed", t); //$NON-NLS-1$ //$NON-NLS-2$
				} finally {
					try {
						out.close();
					} catch (IOException e) {
						// the reader was closed
					}
				}
			}
		}, runnable.getThreadName());
		writerThread.setDaemon(true);
		writerThread.start();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int n;
		try {
			n = in.read(cbuf, off, len);
		} catch (IOException e) {
			checkWriterError();
			throw e;
		}
		if (n < 0) {
			checkWriterError();
		}
		return n;
	}

	private void checkWriterError() throws IOException {
		try {
			writerThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		Throwable t = writerError;
		if (t != null) {
			throw t instanceof IOException ? (IOException) t : new IOException(t.getMessage(), t);
		}
	}

	public void close() throws IOException {
		in.close();
	}

	/**
	 * Writes data to a writer; the name names the thread it runs in.
	 */
	public abstract static class WriterRunnable {
		private final String threadName;

		/**
		 * Creates a writer run in a thread with a default name.
		 */
		public WriterRunnable() {
			this("Parallel writer"); //$NON-NLS-1$
		}

		public WriterRunnable(String threadName) {
			this.threadName = threadName;
		}

		public String getThreadName() {
			return threadName;
		}

		/**
		 * Writes the data; the writer is closed by the caller.
		 */
		public abstract void run(Writer writer) throws IOException;
	}

	/**
	 * Writes a string.
	 */
	public static class StringWriterRunnable extends WriterRunnable {
		private final String data;

		public StringWriterRunnable(String threadName, String data) {
			super(threadName);
			this.data = data;
		}

		/**
		 * Writes the text of an object ({@link String#valueOf(Object)}), or nothing for null.
		 */
		public StringWriterRunnable(String threadName, Object data) {
			this(threadName, data == null ? null : String.valueOf(data));
		}

		public void run(Writer writer) throws IOException {
			if (data != null) {
				writer.write(data);
			}
		}
	}

	/**
	 * Writes an EMF XML resource with its default save options.
	 */
	public static class XMLResourceWriterRunnable extends WriterRunnable {
		private final XMLResource resource;

		public XMLResourceWriterRunnable(XMLResource resource, String threadName) {
			super(threadName);
			this.resource = resource;
		}

		public void run(Writer writer) throws IOException {
			Map<Object, Object> options = resource.getDefaultSaveOptions();
			resource.save(writer, options);
		}
	}
}
