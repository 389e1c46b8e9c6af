package com.ibm.ram.repository.search.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds at most size entries. The map stores values and cacheList orders keys by use, index 0 most
 * recent, so both must change together.
 */
public class LRUCache<K, V> implements ISearchCache {

	// The actual data being cached
	private Map<K, V> cache = new HashMap<K, V>();

	// There is a separate list that holds the keys of the cached data in
	// LRU order, the most recently used key is at the front of the list
	List<K> cacheList = new ArrayList<K>();

	// listMax is precalculated so it is not calculated every time
	int size;
	/**
	 * Index of the least recently used key once the list is full; with size 3 it is 2. Expects
	 * size of at least 1.
	 */
	int listMax;

	private long cacheRefreshInterval;
	private long lastRefresh;

	/**
	 * Factory method to create a new cache
	 * 
	 * @param size
	 *            number of items to be cached in the LRU cache
	 * @param cacheRefreshInterval
	 *            the time interval in milliseconds after which the cache is
	 *            cleared - if a get is called after this elapsed time
	 */
	public static <K, V> LRUCache<K, V> createLRUCache(int size,
			long cacheRefreshInterval) {
		LRUCache<K, V> cache = new LRUCache<K, V>(size, cacheRefreshInterval);
		SearchCacheManager.getInstance().addCache(cache);
		return cache;
	}

	/*
	 * Private constructor
	 */
	private LRUCache(int size, long cacheRefreshInterval) {
		this.size = size;
		this.listMax = size - 1;
		this.cacheRefreshInterval = cacheRefreshInterval;
		this.lastRefresh = System.currentTimeMillis();
		SearchCacheManager.getInstance().addCache(this);
	}

	/*
	 * Adds the data to the cache and list - this is always in most recently
	 * used position i.e. added to the beginning of the list
	 */
	public void add(K key, V object) {

		// Map and list are changed under the map's lock so they stay in step.
		synchronized (cache) {

			// The logic is that if the cache is full we remove from the listMax
			// position, otherwise the list just grows. adds the object to the
			// front of the list
			if (cacheList.size() >= size && !cache.containsKey(key)) {
				// When full, the oldest key is dropped from both map and list before the new entry
				// goes in.
				Object keyToRemove = cacheList.get(listMax);
				cache.remove(keyToRemove);
				cacheList.remove(keyToRemove);
			}

			// A replaced key is taken out of its old position so it appears only once in the list.
			if (cache.put(key, object) != null) {
				cacheList.remove(key);
			}
			cacheList.add(0, key);
		}
	}

	/*
	 * Retrieve an object from the cache. If it exists it is moved to the
	 * beginning of the list i.e. most recently used. All items in the cache are
	 * cleared if the cacheRefreshInterval has elapsed.
	 */
	public V get(K key) {
		// retrieve from the cache and add to the front of the queue
		
		if ((System.currentTimeMillis() - lastRefresh) > cacheRefreshInterval) {
			// Once the interval has passed the whole cache is emptied, not only old entries.
			clear();
		}

		V object = null;

		synchronized (cache) {

			int index = cacheList.indexOf(key);
			if (index != -1) {
				if (index != 0) {
					// add to the beginning of list and remove from existing
					// position
					cacheList.remove(index);
					cacheList.add(0, key);
				}
			}

			object = cache.get(key);
		}

		return object;

	}

	@Override
	public void clear() {
		synchronized (cache) {
			cache.clear();
			cacheList.clear();
		}
		lastRefresh = System.currentTimeMillis();
	}

}
