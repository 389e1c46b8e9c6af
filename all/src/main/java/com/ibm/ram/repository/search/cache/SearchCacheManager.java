package com.ibm.ram.repository.search.cache;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps the search caches, so that all of them can be cleared at once.
 */
public class SearchCacheManager {

	private static final SearchCacheManager INSTANCE = new SearchCacheManager();

	private final Set<ISearchCache> caches = new CopyOnWriteArraySet<ISearchCache>();

	private SearchCacheManager() {
	}

	public static SearchCacheManager getInstance() {
		return INSTANCE;
	}

	public void addCache(ISearchCache cache) {
		caches.add(cache);
	}

	/**
	 * Clears all search caches.
	 */
	public void clearCaches() {
		for (ISearchCache cache : caches) {
			cache.clear();
		}
	}
}
