/*
 * Uploads a file as a multipart body while reporting percent done to an optional progress callback
 * and allowing the upload to be cancelled. writeTo routes the inherited file copy through
 * OutputStreamWrapper, which counts the bytes written against the file length taken at
 * construction. Once writing ends, it reports 100, whether the copy finished or threw.
 */
package com.ibm.ram.internal.client;

import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.content.FileBody;

public class FilePartWithProgress extends FileBody {
	private AbstractRAMClient.IUploadProgress	progress	= null;
	private long			total;

	public FilePartWithProgress(File file, AbstractRAMClient.IUploadProgress progress) throws FileNotFoundException {
		super(file);
		this.total = file.length();
		this.progress = progress;
	}

	public void writeTo(OutputStream out) throws IOException {
		sendData(out);
	}

	protected void sendData(OutputStream out) throws IOException {
		OutputStreamWrapper outW = new OutputStreamWrapper(out);
		try {
			super.writeTo(outW);
		} finally {
			if (progress != null) {
				progress.setProgress(100);
			}
		}

	}

	class OutputStreamWrapper extends OutputStream {
		private final OutputStream	ostream;
		long						written	= 0;
		long						reported	= 0;

		public OutputStreamWrapper(OutputStream ostream) {
			this.ostream = ostream;
		}

		public void write(int b) throws IOException {
			ostream.write(b);
		}

		public void write(byte[] b) throws IOException {
			write(b, 0, b.length);
		}

		public void write(byte[] b, int off, int len) throws IOException {
			// && binds tighter than ||, so an interrupt is checked even when there is no progress
			// object, and Thread.interrupted also clears the thread's interrupt flag; single-byte
			// writes skip this check.
			if (progress != null && progress.isCanceled() || Thread.interrupted()) {
				throw new IOException(ClientMessages.getString("FilePartWithProgress.UPLOAD_CANCELLED")); //$NON-NLS-1$
			}
			ostream.write(b, off, len);

			written += len;
			// Example: with total 2000 and written 500, this gives 25; progress is reported only
			// when the whole percentage rises above the last reported value.
			int percentDone = (int) (100.0 * written / total);
			if (progress != null && reported < percentDone) {
				progress.setProgress(percentDone);
				reported = percentDone;
			}
		}

		public void flush() throws IOException {
			ostream.flush();
		}

		public void close() throws IOException {
			ostream.close();
		}

	}

}
