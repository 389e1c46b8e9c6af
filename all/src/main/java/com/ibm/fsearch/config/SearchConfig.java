/*
 * Contract for the search setup as a whole: index, backup, log, primary and secondary locations,
 * the index config, facet data, facet mappings, last-modified tracking and indexer role flags.
 */
package com.ibm.fsearch.config;

public interface SearchConfig {

	public  abstract String getIndexLocation();
	
	public  abstract String getBackupIndexLocation();

	public abstract String getIndexLogLocation();

	public abstract String getPrimaryIndexLocation();

	public abstract String getSecondaryIndexLocation();

	public abstract String getPrimaryString();

	public abstract String getSecondaryString();

	public abstract IndexConfig getIndexConfig();

	public abstract FacetData getFacetData();

	public abstract IFacetMappingsSet getFacetMappingsSet();

	/**
	 * Loads this configuration. Its parts are declared as separate getters.
	 */
	public abstract void load();

	public abstract ConfigLastModified getConfigLastModified();

	/**
	 * @return boolean
	 */
	public abstract Boolean isAssetIndexer();
	/**
	 * @return boolean
	 */
	public abstract Boolean isArtifactIndexer();
}
