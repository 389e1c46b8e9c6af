package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.search.FacetedSearch;
import com.ibm.fsearch.search.FacetedSearchReferenceData;
import com.ibm.ram.repository.fsearch.SearchEngine;
import com.ibm.ram.repository.fsearch.util.RAMAnalyzer;

import java.io.IOException;

import org.apache.log4j.Logger;

/**
 *
 * Creates and opens IndexSearcher for the asset index.
 * @see com.ibm.ram.repository.fsearch.SearchEngine
  */
public class AssetSearchEngine extends SearchEngine
{
	private static final Logger logger = Logger.getLogger(AssetSearchEngine.class);
	
	/**
	 * Shared by both getInstance overloads; whichever runs first fixes the reference data.
	 */
	private static AssetSearchEngine _instance;
	
	private static AssetValidObjects assetObjects;
	
	/**
	 * Get the singleton instance of this index class
	 * @param referenceData a reference data object for the indexes
	 * @return The AssetSearchEngine instance
	 */
	public static synchronized AssetSearchEngine getInstance(FacetedSearchReferenceData referenceData)
	{
		// Once an instance exists, the referenceData argument is ignored.
		if (_instance == null)
		{
			_instance =  new AssetSearchEngine(referenceData);
		}
		return _instance;
	}
	
	/**
	 * If we've already got a pointer to an AssetSearchEngine, return it, otherwise
	 * create one from freshly refreshed reference data.
	 * 
	 * @return The AssetSearchEngine instance to be used, or null if the asset index does not exist
	 */
	public static synchronized AssetSearchEngine getInstance(){
		// On IOException _instance stays null, so this returns null and the next call tries again.
		if(_instance == null){
			try{
				// Reads from the live index, not the backup; refresh's return value is not used
				// here.
				getValidObjects().refresh(false, false);
				_instance = new AssetSearchEngine(getValidObjects().getSearchReferenceData());
			}catch(IOException io){
				logger.error("Asset index does not exist");
			}
		}
		return _instance;
	}
	
	private AssetSearchEngine(FacetedSearchReferenceData referenceData)
	{
		super(referenceData, FacetedSearch.IndexType.ASSET);
		// The analyzer uses the facet data of the same reference data the engine was built with.
		setAnalyzer(new RAMAnalyzer(referenceData.getFacetData()));
	}
	
	/**
	 * Get the lazily created instance of the AssetValidObjects class for the asset index
	 * @return The instance of AssetValidObjects
	 */
	private static synchronized AssetValidObjects getValidObjects()
	{
		if (assetObjects == null)
		{
			assetObjects = new AssetValidObjects(new SearchConfigImpl());
		}
		return assetObjects;
	}
}
