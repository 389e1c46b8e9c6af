package com.ibm.ram.repository.core.sdo;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

/**
 * An input stream giving the characters of a reader as bytes in the named encoding, so that
 * character data can be loaded by code that reads streams (e.g. EMF resources).
 */
public class ReaderInputStream extends InputStream {

	private final Reader reader;
	private final CharsetEncoder encoder;
	private final CharBuffer chars = CharBuffer.allocate(1024);
	private final ByteBuffer bytes = ByteBuffer.allocate(4096);
	private boolean endOfInput;

	public ReaderInputStream(Reader reader, String encoding) throws UnsupportedEncodingException {
		this.reader = reader;
		try {
			this.encoder = Charset.forName(encoding).newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE);
		} catch (IllegalArgumentException e) {
			throw new UnsupportedEncodingException(encoding);
		}
		chars.flip();
		bytes.flip();
	}

	/**
	 * Encodes the next characters of the reader. 
	 * @return false when the reader is used up and all its bytes were read
	 */
	private boolean fill() throws IOException {
		while (!bytes.hasRemaining()) {
			if (endOfInput && !chars.hasRemaining())
				return false;
			if (!endOfInput) {
				chars.compact();
				int n = reader.read(chars);
				chars.flip();
				if (n < 0)
					endOfInput = true;
			}
			bytes.clear();
			CoderResult result = encoder.encode(chars, bytes, endOfInput);
			if (endOfInput && result.isUnderflow())
				encoder.flush(bytes);
			bytes.flip();
			if (endOfInput && !bytes.hasRemaining() && result.isUnderflow())
				return false;
		}
		return true;
	}

	public int read() throws IOException {
		return fill() ? bytes.get() & 0xFF : -1;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (!fill())
			return -1;
		int n = Math.min(len, bytes.remaining());
		bytes.get(b, off, n);
		return n;
	}

	public int available() {
		return bytes.remaining();
	}

	public void close() throws IOException {
		reader.close();
	}
}
