package com.ibm.ram.common.util;

/**
 * An iterator over results that hold resources (e.g. a database cursor or a directory search).
 * It must be closed when it is not walked to its end. Its iterator() returns the iterator itself,
 * so the results can be walked once only.
 */
public interface ClosableIterator<E> extends IterableIterator<E> {

	/**
	 * Releases the resources of the iterator. Closing it again does nothing.
	 */
	public void close();
}
