/*
 * Provides one shared iterator with no elements, obtained through emptyIterator(); it never has a
 * next element, rejects next and remove, and closing it does nothing.
 */
package com.ibm.ram.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A closable iterator without elements.
 */
public class EmptyIterator<E> implements ClosableIterator<E> {

	/**
	 * A single instance serves every element type because it holds no state, which is what makes
	 * the unchecked cast in emptyIterator harmless.
	 */
	@SuppressWarnings("rawtypes")
	private static final EmptyIterator EMPTY = new EmptyIterator();

	private EmptyIterator() {
	}

	/**
	 * @return the shared iterator without elements
	 */
	@SuppressWarnings("unchecked")
	public static <E> ClosableIterator<E> emptyIterator() {
		return EMPTY;
	}

	public boolean hasNext() {
		return false;
	}

	public E next() {
		throw new NoSuchElementException();
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public Iterator<E> iterator() {
		// Returning itself lets it stand in a for-each loop, which runs zero times.
		return this;
	}

	public void close() {
	}
}
