package com.ibm.ram.common.util;

import java.util.Iterator;

/**
 * A closable iterator over an iterator that holds no resources (e.g. of a collection in memory),
 * so that it can be handed where a closable iterator is expected. Closing it ends the iteration.
 */
public class ClosableCollectionIterator<E> implements ClosableIterator<E> {

	private Iterator<E> iterator;

	private ClosableCollectionIterator(Iterator<E> iterator) {
		this.iterator = iterator;
	}

	/**
	 * @return a closable iterator over the given iterator
	 */
	public static <E> ClosableIterator<E> wrapper(Iterator<E> iterator) {
		return new ClosableCollectionIterator<E>(iterator);
	}

	public boolean hasNext() {
		return iterator != null && iterator.hasNext();
	}

	public E next() {
		if (iterator == null)
			throw new java.util.NoSuchElementException();
		return iterator.next();
	}

	public void remove() {
		if (iterator == null)
			throw new IllegalStateException();
		iterator.remove();
	}

	public Iterator<E> iterator() {
		return this;
	}

	public void close() {
		iterator = null;
	}
}
