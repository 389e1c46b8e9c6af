package com.ibm.ram.internal.jaxb.util;

import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.xml.bind.JAXBElement;

/**
 * Iterates over the resources an Atom feed holds: the content of each entry.
 */
public class FeedIterator<T> implements Iterator<T>, Iterable<T> {

	private final List<EntryType> entries;

	private int index;

	public FeedIterator(FeedType feed) {
		this.entries = feed.getEntry();
	}

	/**
	 * @return the number of entries of the feed
	 */
	public int getSize() {
		return entries.size();
	}

	public boolean hasNext() {
		return index < entries.size();
	}

	/**
	 * @return the resource of the next entry, or null if the entry has no content
	 */
	@SuppressWarnings("unchecked")
	public T next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		EntryType entry = entries.get(index++);
		if (entry.getContent() == null) {
			return null;
		}
		for (Object o : entry.getContent().getContent()) {
			if (o instanceof JAXBElement) {
				return (T) ((JAXBElement<?>) o).getValue();
			} else if (!(o instanceof String)) {
				return (T) o;
			}
		}
		return null;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	public Iterator<T> iterator() {
		return this;
	}
}
