/*
 * Presents a list of search documents as a read-only list of search assets, building each asset
 * only when its index is first requested. For each index, get makes a SearchAssetInformation from
 * the document, the shared roles and locale, and the artifact and shadow-asset lists found under
 * the document's "_id_" field. It also collects the forum posts for the document's forum ids.
 * Built assets go into a capacity-limited cache held through a soft reference, so the collector
 * may drop every entry at once and they are rebuilt on demand.
 */
package com.ibm.ram.repository.assets;

import com.ibm.fsearch.Doc;
import com.ibm.ram.common.util.LRUMap;

import java.lang.ref.SoftReference;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchAssetInformationList extends AbstractList<AbstractSearchAsset> {

	public final static int ASSET_INFORMATION_CACHE_CAPACITY = 100;

	private List<Doc> docs;
	private List<String> roles;
	private Map assetArtifacts;
	private SoftReference<Map<Integer, AbstractSearchAsset>> assetInformationRef = new SoftReference<Map<Integer, AbstractSearchAsset>>(null);
	private Map shadowAssets;
	private Map forumPosts;
	private Locale locale;

	public SearchAssetInformationList(List<Doc> docs, List<String> roles, Map assetArtifacts, Map shadowAssets, Map forumPosts, Locale locale) {
		this.docs = docs;
		this.roles = roles;
		this.assetArtifacts = assetArtifacts;
		this.shadowAssets = shadowAssets;
		this.forumPosts = forumPosts;
		this.locale = locale;
	}

	public int hashCode() {
		return this.assetInformationRef.hashCode();
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	protected void removeRange(int start, int end) {
		throw new UnsupportedOperationException();
	}

	public AbstractSearchAsset get(int index) {
		Integer docIndex = Integer.valueOf(index);
		// check if this search result is already in the cache, if so, return it
		Map<Integer, AbstractSearchAsset> assetInformationCache = assetInformationRef.get();
		// The cache is null before the first call and again after the collector clears the soft
		// reference; a fresh empty cache then replaces the lost one.
		if (assetInformationCache == null) {
			assetInformationCache = new LRUMap<Integer, AbstractSearchAsset>(ASSET_INFORMATION_CACHE_CAPACITY);
			assetInformationRef = new SoftReference<Map<Integer, AbstractSearchAsset>>(assetInformationCache);
		}
		if (assetInformationCache.containsKey(docIndex)) {
			return assetInformationCache.get(docIndex);
		}

		// assetArtifacts and shadowAssets are read below without a null check, so both must be
		// non-null maps.
		Doc doc = this.docs.get(index);

		List forumPostsList = null;
		// The forum id field is split at single spaces: for "7 9", where only "7" maps to posts
		// [a, b], the list becomes [a, b]. Ids with no posts add nothing, and when there are no
		// forum posts at all the list stays null.
		if (forumPosts != null && !forumPosts.isEmpty()){
			String forumIdField = doc.getField("_forumId_"); //$NON-NLS-1$
			if (forumIdField != null && forumIdField.length()>0) {
				String[] forumIds = forumIdField.split(" "); //$NON-NLS-1$
				forumPostsList = new ArrayList();
				for (int i = 0; i < forumIds.length; i++) {
					List posts = (List)forumPosts.get(forumIds[i]);
					if (posts!=null)
						forumPostsList.addAll((List)forumPosts.get(forumIds[i]));
				}
			}
		}

		// create and return a search result object
		AbstractSearchAsset retVal = new SearchAssetInformation(this.roles, doc, (List) assetArtifacts.get(doc.getField("_id_")), (List) shadowAssets.get(doc.getField("_id_")),forumPostsList, this.locale); //$NON-NLS-1$ //$NON-NLS-2$
		assetInformationCache.put(docIndex, retVal); // cache the result for future use
		return retVal;
	}

	public int size() {
		return this.docs.size();
	}

}
