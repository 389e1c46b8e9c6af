/*
 * Binds the faceted search to the forum index by passing the reference data to the base with the
 * FORUM index type.
 */
package com.ibm.ram.repository.fsearch.forums;

import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.ram.repository.fsearch.SearchEngine;

/**
 * The search of the forum index.
 */
public class ForumSearch extends SearchEngine {

	public ForumSearch(FacetedSearchReferenceData referenceData) {
		super(referenceData, FacetedSearch.IndexType.FORUM);
	}
}
