/*
 * Compresses everything written to a servlet response with gzip: the constructor marks the
 * response as gzip-encoded and layers a compressor over its output stream, writes and flushes pass
 * through that compressor, and close writes the gzip trailer before closing the underlying stream.
 */
package com.ibm.ram.repository.web.filters;

import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

/**
 * Simple wrapper around a standard <code>javax.servlet.ServletOutputStream</code> that writes gzipped content to the
 * client, with <code>flush</code> pushing the compressed data through.
 */
public class GZipResponseStream extends ServletOutputStream {
	private GZIPOutputStream gStream = null;
	private ServletOutputStream output = null;

	public GZipResponseStream(HttpServletResponse response) throws IOException {
		response.addHeader("Content-Encoding", "gzip"); //$NON-NLS-1$ //$NON-NLS-2$
		output = response.getOutputStream();
		// Passing true enables sync flush, so flush() pushes all data compressed so far to the
		// client instead of holding it in the deflater.
		gStream = new GZIPOutputStream(output, true);
	}

	@Override
	public void close() throws IOException {
		// finish() writes the trailer but leaves the stream open, so the underlying stream is
		// flushed and closed separately.
		gStream.finish();
		output.flush();
		output.close();
	}

	@Override
	public void flush() throws IOException {
		gStream.flush();
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		gStream.write(b, off, len);
	}

	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	@Override
	public void write(int b) throws IOException {
		gStream.write((byte) b);
	}

	@Override
	public boolean isReady() {
		return output.isReady();
	}

	@Override
	public void setWriteListener(WriteListener writeListener) {
		output.setWriteListener(writeListener);
	}
}
