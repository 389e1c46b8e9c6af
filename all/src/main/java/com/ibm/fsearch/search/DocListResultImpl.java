/*
 * Holds one page of faceted search results: the docs, their offset, match counts, and a soft
 * reference to Lucene hits plus the query data needed to rebuild them. setGroupedVersionData
 * passes grouping data into the doc list and replaces totalMatches with the unique-guid count.
 * getHits reruns the query through the asset manager when the hits have been reclaimed.
 */
package com.ibm.fsearch.search;

import com.ibm.fsearch.Doc;
import com.ibm.ram.repository.assets.AssetManager;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.lucene.search.Hits;

/**
 * Internal implementation of results of a facet search.
 *
 */
public class DocListResultImpl implements DocListResult {

	private ResultList docs;
	private int offset;
	private int totalMatches;
	/**
	 * Copied from the constructor's count and never updated, so it keeps the total from before
	 * grouping.
	 */
	private int totalMatchesIncludingGroupedVersions;
	
	/**
	 * Soft, so memory pressure can clear the hits; getHits rebuilds them from queryData.
	 */
	private SoftReference<Hits> hits;
	private FacetedSearch.QueryData queryData;
	
	public DocListResultImpl() {
		this.offset = 0;
		this.totalMatches = 0;
		this.totalMatchesIncludingGroupedVersions = 0;
	}
	
	public DocListResultImpl(ResultList docs, int offset, int totalMatches, SoftReference<Hits> hits, FacetedSearch.QueryData queryData) {
		this.docs = docs;
		this.offset = offset;
		this.totalMatches = totalMatches;
		this.totalMatchesIncludingGroupedVersions = totalMatches;
		this.hits = hits;
		this.queryData = queryData;
	}

	@Override
	public void setGroupedVersionData(BitSet uniqueGuids, Map<String, Set<GroupedVersionCollector.GroupedVersionDoc>> groupedVersions) {
		// Without docs the call does nothing and both totals stay as they were.
		if (this.docs != null) {
			this.docs.setUniqueGuidBitSet(uniqueGuids);
			this.docs.setGroupedVersionsMap(groupedVersions);
			// One bit per guid, so three versions of one asset plus two other assets give 5
			// matches before and 3 after.
			this.totalMatches = uniqueGuids.cardinality();
		}
	}
	
	@Override
	public int getDocCount() {
		if (docs == null) {
			return 0;
		}
		return docs.size();
	}

	@Override
	public List<Doc> getDocs() {
		if (docs == null) {
			return Collections.EMPTY_LIST;
		}
		return docs;
	}

	@Override
	public int getOffset() {
		return offset;
	}

	@Override
	public int getTotalMatches() {
		return totalMatches;
	}
	
	@Override
	public int getTotalMatchesIncludingGroupedVersions() {
		return totalMatchesIncludingGroupedVersions;
	}

	@Override
	public Hits getHits() throws IOException {
		if (hits != null) {
			Hits hitsObj = hits.get();
			if (hitsObj == null) {
				// need to create the hits again
				AssetManager mgr = AssetManager.getInstance();
				FacetedSearch.InternalResults results = mgr.internalResearch(queryData);
				hits = new SoftReference<Hits>(results.getHits());
				
				// Read back through the new reference, which may already be cleared under memory
				// pressure.
				hitsObj = hits.get();
				if (hitsObj == null) {
					// still nothing; memory is too low to hold the hits
					throw new IndexerUpdatingException();
				}
			}
			return hitsObj;
		}
		// Reached when no hits reference was given, as with the no-argument constructor.
		return null;
	}

	@Override
	public FacetedSearch.QueryData getQueryData() {
		return queryData;
	}

}
