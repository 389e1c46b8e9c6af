/*
 * Ties the forum search configuration together. The constructor fetches the shared
 * FacetMappingsSet, then load builds fresh FacetDataImpl and IndexConfigImpl objects and refreshes
 * the mappings; the getters hand these objects to the search framework. Index paths sit under the
 * storage index folder, in a subfolder named by INDEX_LOCATION. The primary, secondary and log
 * locations are given as short separator-prefixed suffixes. A RepositoryException during load is
 * logged rather than rethrown, and any field not yet assigned keeps its previous value, which is
 * null during construction.
 */
package com.ibm.ram.repository.fsearch.forums;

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
 * Implementation of SearchConfig
 */
public class SearchConfigImpl implements SearchConfig {
	
	private static final Logger logger = Logger.getLogger(SearchConfigImpl.class);

	/** Location of the index */
	public static final String INDEX_LOCATION = "com.ibm.ram.repository.fsearch.forum"; //$NON-NLS-1$
	
	private IndexConfig indexConfig;
	private FacetData facetData;
	private FacetMappingsSet facetMappingsSet;
	
	/**
	 * Constructor
	 */
	public SearchConfigImpl() {
		super();
		// Must be set before load, which calls update on it; calling load first would throw a
		// NullPointerException.
		facetMappingsSet = FacetMappingsSet.getInstance();
		load();
	}
   
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getBackupIndexLocation()
	 */
	public String getBackupIndexLocation() {
		// Built exactly as in getIndexLocation, so both return the same path. For example, an
		// index folder of /data/idx on Unix gives
		// /data/idx/com.ibm.ram.repository.fsearch.forum/index.
		return StorageAccess.getIndexFolder() + File.separator + INDEX_LOCATION + File.separator+ "index";	 //$NON-NLS-1$      
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getIndexLocation()
	 */
	public String getIndexLocation() {
		return StorageAccess.getIndexFolder() + File.separator + INDEX_LOCATION + File.separator+ "index";	 //$NON-NLS-1$      
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getIndexLogLocation()
	 */
	public String getIndexLogLocation() {
		// Not rooted under the index folder: this is only the separator followed by the folder
		// name.
		return File.separator +"log"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getPrimaryIndexLocation()
	 */
	public String getPrimaryIndexLocation() {
		return File.separator + "primary"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getPrimaryString()
	 */
	public String getPrimaryString() {
		return "primary"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getSecondaryIndexLocation()
	 */
	public String getSecondaryIndexLocation() {
		return File.separator + "secondary"; //$NON-NLS-1$
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getSecondaryString()
	 */
	public String getSecondaryString() {
		return "secondary"; //$NON-NLS-1$
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getIndexConfig()
	 */
	public IndexConfig getIndexConfig() {		
		return indexConfig;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getFacetData()
	 */
	public FacetData getFacetData() {
		return facetData;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getFacetMappingsSet()
	 */
	public IFacetMappingsSet getFacetMappingsSet() {
		return facetMappingsSet;
	}
	
    /* (non-Javadoc)
     * @see com.ibm.fsearch.config.SearchConfig#isAssetIndexer()
     */
    public Boolean isAssetIndexer() {
        // Autoboxed false, so this configuration reports itself as neither an asset indexer nor an
        // artifact indexer.
        return false;
    }
	
	public Boolean isArtifactIndexer() {
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#load()
	 */
	public void load() {		
		try{
			facetData = new FacetDataImpl();
			indexConfig = new IndexConfigImpl();
			// update runs after both new objects are assigned, so if it throws, facetData and
			// indexConfig already hold the new instances.
			facetMappingsSet.update();
		}catch(IRepositoryAccess.RepositoryException e){
			logger.error("Unable to load configuration data", e);
		}
	}
	
	public ConfigLastModified getConfigLastModified() {
		ConfigLastModified configLastModified = new ConfigLastModified();
		// Every timestamp is fixed at the epoch rather than a real modification time, so the
		// values never change between calls.
		configLastModified.setFacetDataLastModified(new Date(0));
		configLastModified.setFacetMappingsSetLastModified(new Date(0));
		configLastModified.setIndexConfigLastModified(new Date(0));
		configLastModified.setTopicConfigLastModified(new Date(0));
		return configLastModified;
	}

}
