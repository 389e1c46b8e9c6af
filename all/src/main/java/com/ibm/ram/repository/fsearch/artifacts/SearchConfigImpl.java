/*
 * Supplies the artifact indexer's search configuration. The constructor calls load(), which builds
 * a fresh FacetDataImpl and IndexConfigImpl and refreshes the shared FacetMappingsSet. The getters
 * then return those objects along with the index paths. isArtifactIndexer() returns true and
 * isAssetIndexer() returns false, and every timestamp from getConfigLastModified() is fixed.
 */
package com.ibm.ram.repository.fsearch.artifacts;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * Loads the search data
  */
public class SearchConfigImpl implements SearchConfig
{
	private static final Logger logger = Logger.getLogger(SearchConfigImpl.class);

	public static final String INDEX_LOCATION = "com.ibm.ram.repository.fsearch.artifact";

	private IndexConfig indexConfig;

	private FacetData facetData;

	/**
	 * Taken from FacetMappingsSet.getInstance() when this object is created; load() refreshes it
	 * through update().
	 */
	private FacetMappingsSet facetMappingsSet = FacetMappingsSet.getInstance();

	public SearchConfigImpl()
	{
		load();
	}

	public String getIndexLocation()
	{
		// Example: with index folder D and separator '/', this yields
		// D/com.ibm.ram.repository.fsearch.artifact/index. The backup location differs only in its
		// last segment, secondary.index.
		return StorageAccess.getIndexFolder()+File.separator+INDEX_LOCATION +
		File.separator + "index";
	}

	public String getBackupIndexLocation()
	{
		return StorageAccess.getIndexFolder()+File.separator+INDEX_LOCATION +
		File.separator + "secondary.index";
	}

	public String getIndexLogLocation()
	{
		// The log, primary and secondary locations are bare suffixes that start with the
		// separator, not full paths.
		return File.separator + "log";
	}

	public String getPrimaryIndexLocation()
	{
		return File.separator + "primary";
	}

	public String getSecondaryIndexLocation()
	{
		return File.separator + "secondary";
	}
	
	public String getPrimaryString()
	{
		return "primary";
	}

	public String getSecondaryString()
	{
		return "secondary";
	}

	public IndexConfig getIndexConfig()
	{
		return indexConfig;
	}

	public FacetData getFacetData()
	{
		return facetData;
	}

	public IFacetMappingsSet getFacetMappingsSet()
	{
		return facetMappingsSet;
	}

	public Boolean isAssetIndexer()
	{
		return false;
	}
	
	public Boolean isArtifactIndexer()
	{
		return true;
	}
	
	public void load()
	{
		try
		{
			facetData = new FacetDataImpl();
			indexConfig = new IndexConfigImpl();
			// update() runs after both config objects are assigned. If it throws, the new facet
			// and index configs are kept and the error is only logged.
			facetMappingsSet.update();
		}
		catch (IRepositoryAccess.RepositoryException e)
		{
			logger.error("Unable to load configuration data", e);
		}
	}

	public ConfigLastModified getConfigLastModified()
	{
		ConfigLastModified cLM = new ConfigLastModified();
		// Each call builds a new object whose four parts are all set to the epoch, so the reported
		// times never change.
		cLM.setFacetDataLastModified(new Date(0));
		cLM.setFacetMappingsSetLastModified(new Date(0));
		cLM.setIndexConfigLastModified(new Date(0));
		cLM.setTopicConfigLastModified(new Date(0));
		return cLM;
	}
}
