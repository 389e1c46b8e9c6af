package com.ibm.ram.repository.fsearch;

import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;

/**
 * The faceted search of one kind of index of the repository.
 */
public abstract class SearchEngine extends FacetedSearch {

	protected SearchEngine(FacetedSearchReferenceData referenceData, FacetedSearch.IndexType indexType) {
		super(referenceData, indexType);
	}
}
