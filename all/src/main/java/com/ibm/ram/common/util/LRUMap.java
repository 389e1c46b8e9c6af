package com.ibm.ram.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that holds at most a given number of entries. When an entry is added to a full map, the
 * entry that was used least recently (read or written) is dropped.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	/**
	 * @param maxSize the most entries the map holds
	 */
	public LRUMap(int maxSize) {
		this(maxSize, 16);
	}

	/**
	 * @param maxSize the most entries the map holds
	 * @param initialCapacity the initial capacity of the map
	 */
	public LRUMap(int maxSize, int initialCapacity) {
		super(initialCapacity, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
