/*
 * Binds the faceted search to the artifact index by passing the given reference data to the base
 * with the ARTIFACT index type.
 */
package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.ram.repository.fsearch.SearchEngine;

/**
 * The search of the artifact index.
 */
public class ArtifactSearch extends SearchEngine {

	public ArtifactSearch(FacetedSearchReferenceData referenceData) {
		super(referenceData, FacetedSearch.IndexType.ARTIFACT);
	}
}
