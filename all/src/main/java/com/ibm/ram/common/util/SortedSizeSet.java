package com.ibm.ram.common.util;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * A sorted set that keeps at most a given number of elements: the first ones in the order of its
 * comparator. Once the set is full, an element that sorts after the last one is not added, and an
 * element that sorts before it pushes the last one out.
 */
public class SortedSizeSet<E> extends TreeSet<E> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public SortedSizeSet(int maxSize, Comparator<? super E> comparator) {
		super(comparator);
		this.maxSize = maxSize;
	}

	/**
	 * @return true if the element was added; false if the set holds it already, or if it is full
	 *         and the element sorts after its last element
	 */
	@Override
	public boolean add(E e) {
		if (size() < maxSize)
			return super.add(e);
		if (maxSize <= 0 || comparator().compare(e, last()) >= 0)
			return false;
		if (!super.add(e))
			return false;
		pollLast();
		return true;
	}

	/**
	 * @return whether the set holds as many elements as it can
	 */
	public boolean isFull() {
		return size() >= maxSize;
	}
}
