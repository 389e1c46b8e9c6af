package com.ibm.fsearch.search;

import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IndexConfig;

import java.io.File;

/**
 * What a faceted search needs to know of the index it searches: its directory and the
 * configuration it was built with.
 */
public class FacetedSearchReferenceData {

	private final File indexDir;
	private final FacetData facetData;
	private final IndexConfig indexConfig;

	public FacetedSearchReferenceData(File indexDir, FacetData facetData, IndexConfig indexConfig) {
		this.indexDir = indexDir;
		this.facetData = facetData;
		this.indexConfig = indexConfig;
	}

	public File getIndexDir() {
		return indexDir;
	}

	public FacetData getFacetData() {
		return facetData;
	}

	public IndexConfig getIndexConfig() {
		return indexConfig;
	}
}
