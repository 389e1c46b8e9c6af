package com.ibm.ram.repository.search.cache;

import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.ram.common.util.LRUMap;
import com.ibm.ram.repository.fsearch.assets.AssetSearchEngine;
import com.ibm.ram.repository.search.query.EntitlementQueryUtilities;
import com.ibm.ram.repository.security.IUser;

import java.io.IOException;
import java.lang.ref.SoftReference;

import org.apache.lucene.search.CachingWrapperFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.QueryWrapperFilter;

/**
 * Caches one document filter per user uid, up to MAX_SIZE entries. Filters are held softly, so
 * memory pressure can clear them, and they are then rebuilt.
 */
public class SearchRoleCache {

	public static final int MAX_SIZE = 100;

	private String roleField;

	/**
	 * A key can be present while its filter has already been collected.
	 */
	private LRUMap<String, SoftReference<Filter>> cacheMap = new LRUMap<String, SoftReference<Filter>>(
			MAX_SIZE);

	public SearchRoleCache(String roleField) {
		this.roleField = roleField;
	}

	/**
	 * Adds an entry to the SearchRoleCache
	 * 
	 * @param uid
	 *            the uid of the user
	 * @param visibleDocuments
	 *            filter for the documents that can be viewed by
	 *            <code>user</code>
	 * @return the previous value associated with key, or null if there was no
	 *         mapping for key
	 */
	public synchronized Object addEntry(String uid, Filter visibleDocuments) {
		return cacheMap.put(uid, new SoftReference<Filter>(visibleDocuments));
	}

	/**
	 * retrieves a filter from the cache
	 * 
	 * @param uid
	 *            the user's uid
	 * @return filter for the documents that can be viewed by
	 *         <code>user</code>. Returns null if there is no item for that key
	 *         in the cache.
	 */
	public synchronized Filter getVisibleDocumentSet(String uid) {
		SoftReference<Filter> filterReference = cacheMap.get(uid);
		// Null both when the uid is absent and when the filter has been collected.
		return filterReference != null ? filterReference.get() : null;
	}

	public synchronized void clear() {
		cacheMap.clear();
	}

	/**
	 * Given a user, will create a FilteredIndexSearcher based on that user. If
	 * the user/role pair hasn't already been generated in the cache, it will
	 * insert it into the cache for future use.
	 * 
	 * @param user
	 * @return filtered index searcher for the user
	 * @throws IOException
	 */
	public synchronized FacetedSearch.FilteredIndexSearcher getFilteredIndexSearcher(
			IUser user) throws IOException {
		// The index is opened on every call; only the filter is cached.
		IndexSearcher searcher = AssetSearchEngine.getInstance().openIndex();
		Filter filter = null;
		SoftReference<Filter> filterReference = cacheMap.get(user.getUid());
		if (filterReference != null) {
			filter = filterReference.get();
		}
		// Also rebuilds when the soft reference has been cleared. CachingWrapperFilter keeps
		// results per index reader, so reuse avoids rerunning the entitlement query.
		if (filter == null) {
			filter = new CachingWrapperFilter(new QueryWrapperFilter(
					EntitlementQueryUtilities.getEntitlementQuery(user,
							roleField, false)));
			// addEntry takes the same monitor, which this thread already holds.
			addEntry(user.getUid(), filter);
		}
		return new FacetedSearch.FilteredIndexSearcher(searcher, filter);
	}
}
