package com.ibm.ram.internal.common.util;

import java.nio.ByteBuffer;

/**
 * A {@link BufferPipe} of byte buffers. Buffers given back free are cleared.
 */
public class ByteBufferPipe extends BufferPipe {

	/**
	 * @param bufferSize
	 *            the size of each buffer in bytes
	 * @param bufferCount
	 *            the number of buffers
	 */
	public ByteBufferPipe(int bufferSize, int bufferCount) {
		for (int i = 0; i < bufferCount; i++) {
			addBuffer(ByteBuffer.allocate(bufferSize));
		}
	}

	public synchronized void putFree(Object buffer) {
		((ByteBuffer) buffer).clear();
		super.putFree(buffer);
	}
}
