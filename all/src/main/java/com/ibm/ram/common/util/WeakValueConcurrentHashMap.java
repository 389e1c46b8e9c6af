package com.ibm.ram.common.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A concurrent map that holds its values weakly: an entry whose value is no longer used elsewhere
 * disappears once the value has been collected.
 */
public class WeakValueConcurrentHashMap<K, V> {

	private final ConcurrentHashMap<K, ValueReference<K, V>> map = new ConcurrentHashMap<K, ValueReference<K, V>>();
	private final ReferenceQueue<V> queue = new ReferenceQueue<V>();

	private static class ValueReference<K, V> extends WeakReference<V> {
		private final K key;

		ValueReference(K key, V value, ReferenceQueue<V> queue) {
			super(value, queue);
			this.key = key;
		}
	}

	/**
	 * Drops the entries whose values were collected.
	 */
	@SuppressWarnings("unchecked")
	private void expunge() {
		ValueReference<K, V> ref;
		while ((ref = (ValueReference<K, V>) queue.poll()) != null) {
			map.remove(ref.key, ref);
		}
	}

	public V get(K key) {
		expunge();
		ValueReference<K, V> ref = map.get(key);
		return ref == null ? null : ref.get();
	}

	/**
	 * @return the value the key had, or null
	 */
	public V put(K key, V value) {
		expunge();
		ValueReference<K, V> old = map.put(key, new ValueReference<K, V>(key, value, queue));
		return old == null ? null : old.get();
	}

	/**
	 * Puts the value unless the key has a value already.
	 * 
	 * @return the value the key has already, or null if the given value was put
	 */
	public V putIfAbsent(K key, V value) {
		expunge();
		ValueReference<K, V> ref = new ValueReference<K, V>(key, value, queue);
		while (true) {
			ValueReference<K, V> old = map.putIfAbsent(key, ref);
			if (old == null)
				return null;
			V oldValue = old.get();
			if (oldValue != null)
				return oldValue;
			// The value held was collected: replace its entry
			if (map.replace(key, old, ref))
				return null;
		}
	}

	/**
	 * Removes the entry of the key only while it maps to the given value.
	 * 
	 * @return whether the entry was removed
	 */
	public boolean remove(K key, V value) {
		expunge();
		ValueReference<K, V> ref = map.get(key);
		return ref != null && ref.get() == value && map.remove(key, ref);
	}
}
