package com.ibm.ram.repository.search.cache;

/**
 * A cache of search results, cleared when the results may have changed.
 */
public interface ISearchCache {

	/**
	 * Removes all entries of the cache.
	 */
	void clear();
}
