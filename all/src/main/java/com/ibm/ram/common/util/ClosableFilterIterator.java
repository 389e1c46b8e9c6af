package com.ibm.ram.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A closable iterator that turns the elements of another closable iterator into other elements.
 * Source elements that {@link #isValidNext(Object)} refuses are skipped. Closing this iterator
 * closes the source; so does walking it to its end.
 * 
 * @param <T> the type of the elements returned
 * @param <S> the type of the source elements
 */
public abstract class ClosableFilterIterator<T, S> implements ClosableIterator<T> {

	private ClosableIterator<S> source;
	private S next;
	private boolean hasNext;

	public ClosableFilterIterator(ClosableIterator<S> source) {
		this.source = source;
	}

	/**
	 * @return whether the given source element is to be returned; all are by default
	 */
	protected boolean isValidNext(S next) {
		return true;
	}

	/**
	 * @return the element returned for the given source element
	 */
	protected abstract T next(S next);

	public boolean hasNext() {
		while (!hasNext && source != null) {
			if (!source.hasNext()) {
				close();
				break;
			}
			S candidate = source.next();
			if (isValidNext(candidate)) {
				next = candidate;
				hasNext = true;
			}
		}
		return hasNext;
	}

	public T next() {
		if (!hasNext())
			throw new NoSuchElementException();
		hasNext = false;
		S current = next;
		next = null;
		return next(current);
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public Iterator<T> iterator() {
		return this;
	}

	public void close() {
		if (source != null) {
			ClosableIterator<S> s = source;
			source = null;
			s.close();
		}
	}
}
