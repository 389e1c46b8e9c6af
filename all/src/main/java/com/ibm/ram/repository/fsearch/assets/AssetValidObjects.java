package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.fsearch.index.DocList;
import com.ibm.fsearch.index.DocListImpl;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.ram.repository.fsearch.util.ValidObjects;

import java.io.IOException;

/**
 * Validates the index and checks if we need
 * to refresh the facets
  */
public class AssetValidObjects extends ValidObjects
{
	/**
	 * Constructor for AssetValidObjects, stores the config
	 * @param assetConfig The configuration for the index
	 */
	public AssetValidObjects(SearchConfig assetConfig)
	{
		super(assetConfig);
	}

	/**
	 * Synchronized so concurrent refreshes cannot interleave updates to configLastModified and
	 * facetedSearchRD.
	 */
	public synchronized FacetedSearchReferenceData refresh(boolean loadData, boolean fromBackup) throws IOException
	{
		/*
		 * Steps for this process:
		 * 1.  Check that the latest index indicator matches the index
		 * 2.  Check that the stored config matches the stored data
		 * 3.  Check that the stored config matches the memory config
		 */

		boolean doReload = false;

		//Check the latest index file
		if(!fromBackup){
		// fromBackup selects which index is checked; the result seeds doReload.
		doReload = getLatestIndexInUsage();
		}else {
		doReload = getLatestIndexInBackup();
		}
		if(!loadData)
		{
			// Compares the config dates stored with the index to the cached ones; a null cache or
			// a mismatch forces loadData.
			DocList docList = new DocListImpl(latestIndexDir);
			ConfigLastModified storedLastModifiedCheck = docList.getConfigLastModified();

			if (configLastModified == null || !configLastModified.equals(storedLastModifiedCheck)){ loadData = true; }
		}

		//Check if the current config last modified data matches the local one
		ConfigLastModified configLModified = searchConfig.getConfigLastModified();

		//Reload the config if it has changed
		if(loadData &&
			!configLModified.equals(configLastModified))
		{
			doReload = true;
			// load(false) when the schema date is not after the cached facet data date, load(true)
			// otherwise, including when there is no cache.
			if (configLastModified != null && ((SearchConfigImpl)searchConfig).getLastModifiedSchema().compareTo(configLastModified.getFacetDataLastModified()) <= 0)
			{
				((SearchConfigImpl)searchConfig).load(false);
			}
			else
			{
				((SearchConfigImpl)searchConfig).load(true);
			}
			// The cache takes the dates read before the reload.
			configLastModified = configLModified;
		}

		//If something has changed, rebuild the SearchReferenceData
		if (doReload)
		{
			// A non-null result means something changed; null means the existing reference data
			// still applies.
			facetedSearchRD = new FacetedSearchReferenceData(latestIndexDir, searchConfig.getFacetData(), searchConfig.getIndexConfig());
			return facetedSearchRD;
		}

		return null;
	}
}
