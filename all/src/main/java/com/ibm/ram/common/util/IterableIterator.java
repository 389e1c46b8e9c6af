package com.ibm.ram.common.util;

import java.util.Iterator;

/**
 * An iterator that can stand in a for-each loop. Its iterator() returns the iterator itself, so
 * it can be walked once only.
 */
public interface IterableIterator<E> extends Iterator<E>, Iterable<E> {

}
