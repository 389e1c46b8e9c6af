package com.ibm.ram.internal.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * An input stream of what an {@link OutputRunnable} writes. The runnable is started on the first
 * read and writes in a thread of its own; a subclass says how threads are made. An error of the
 * writer is thrown by the reader when the data ends.
 * 
 * @param <T>
 *            the type of the threads
 */
public abstract class BaseParallelOutputStreamInputStream<T> extends InputStream {

	private static final Logger logger = Logger.getLogger(BaseParallelOutputStreamInputStream.class);

	private static final int PIPE_SIZE = 64 * 1024;

	/**
	 * Writes data to an output stream; the name names the thread it runs in.
	 */
	public interface OutputRunnable {
		String getThreadName();

		/**
		 * Writes the data; the stream is closed by the caller.
		 */
		void run(OutputStream os) throws IOException;
	}

	private final OutputRunnable outputRunnable;
	private PipedInputStream in;
	private T thread;
	private volatile Throwable writerError;

	public BaseParallelOutputStreamInputStream(OutputRunnable outputRunnable) {
		this.outputRunnable = outputRunnable;
	}

	/**
	 * A stream of the saved form of the resource.
	 */
	public BaseParallelOutputStreamInputStream(final Resource resource) {
		this(new OutputRunnable() {
			public String getThreadName() {
				return "Save " + resource.getURI(); //$NON-NLS-1$
			}

			public void run(OutputStream os) throws IOException {
				resource.save(os, null);
			}
		});
	}

	/**
	 * @return a started thread that runs the runnable
	 */
	protected abstract T createThread(Runnable runnable, String name);

	protected abstract boolean isAlive(T thread);

	/**
	 * Waits for the thread to end.
	 * 
	 * @return whether the thread ended
	 */
	protected abstract boolean join(T thread, int milliseconds) throws InterruptedException;

	private synchronized PipedInputStream getIn() throws IOException {
		if (in == null) {
			in = new PipedInputStream(PIPE_SIZE);
			final PipedOutputStream out = new PipedOutputStream(in);
			thread = createThread(new Runnable() {
				public void run() {
					try {
						outputRunnable.run(out);
					} catch (Throwable t) {
						writerError = t;
						logger.debug("Writer \"" + outputRunnable.getThreadName() + "\" failed", t); //$NON-NLS-1$ //$NON-NLS-2$
					} finally {
						try {
							out.close();
						} catch (IOException e) {
							// the reader was closed
						}
					}
				}
			}, outputRunnable.getThreadName());
		}
		return in;
	}

	public int read() throws IOException {
		int b = getIn().read();
		if (b < 0) {
			checkWriterError();
		}
		return b;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int n = getIn().read(b, off, len);
		if (n < 0) {
			checkWriterError();
		}
		return n;
	}

	public int available() throws IOException {
		return getIn().available();
	}

	private void checkWriterError() throws IOException {
		waitForWriter();
		Throwable t = writerError;
		if (t != null) {
			throw t instanceof IOException ? (IOException) t : new IOException(t.getMessage(), t);
		}
	}

	private void waitForWriter() {
		try {
			while (thread != null && isAlive(thread)) {
				join(thread, 1000);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Closes the stream; a writer that has not finished fails on its next write.
	 */
	public void close() throws IOException {
		PipedInputStream pipe;
		synchronized (this) {
			pipe = in;
		}
		if (pipe != null) {
			pipe.close();
			waitForWriter();
		}
	}
}
