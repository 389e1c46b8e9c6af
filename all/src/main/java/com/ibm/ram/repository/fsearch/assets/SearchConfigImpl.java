/*
 * Gathers the repository data that the search engine's facets and index are built from, and
 * reports when that data last changed. load() reads schemas, states, asset types, resource groups,
 * tags and relationship types in turn, then builds the facet data and index config from them and
 * pushes the same lists into the shared facet mappings. getConfigLastModified() takes the latest
 * of several change times and stores each one in the instance fields. On the next call, the stored
 * community and state times become the lower bounds for the metrics queries. The path getters
 * place the index under the storage index folder.
 */
package com.ibm.ram.repository.fsearch.assets;

import static com.ibm.ram.repository.core.IRepositoryAccess.FACTORY;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.MetricsQueryResult;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * <p>
 * Search config impl
 */
public class SearchConfigImpl implements SearchConfig {

	private static final Logger logger = Logger.getLogger(SearchConfigImpl.class);
	
	/**
	 * Metric codes passed as the filter to getMetricsQueryIterator. A matching record counts as a
	 * change to community or state data.
	 */
	private static final int[] COMMUNITY_METRICS = {120, 121};
	private static final int[] STATE_METRICS = {160, 162};
	
	public static final String INDEX_LOCATION = "com.ibm.ram.repository.fsearch";

	private IndexConfig indexConfig;
	
	private FacetData facetData;

	/**
	 * A shared singleton, so load() updates the same mappings that every other holder of
	 * FacetMappingsSet sees.
	 */
	private FacetMappingsSet facetMappingsSet = FacetMappingsSet.getInstance();

	private List<ClassificationSchema> classificationSchemas;
	private List<State> assetStates;
	private List<AssetType> assetTypes;
	private List<ResourceGroup> resourceGroups;
	private List<String> tags;
	private List<AssetRelationType> relationshipTypes;

	private Date lastModifiedTags;
	private Date lastModifiedSchema;
	private Date lastModifiedCommunity;
	private Date lastModifiedState;
	
	/**
	 * Constructor for our class
	 */
	public SearchConfigImpl() {
		// Loading happens in the constructor. If loading fails, the exception is only logged, and
		// getIndexConfig() and getFacetData() return null until a later load succeeds.
		load();
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getIndexLocation()
	 */
	public String getIndexLocation() {
		// With an index folder of /data and '/' as the separator, this yields
		// /data/com.ibm.ram.repository.fsearch/index; the backup location differs only in its last
		// segment.
		return StorageAccess.getIndexFolder() +  File.separator + INDEX_LOCATION + File.separator + "index";
	}
	
	public String getBackupIndexLocation() {
		return StorageAccess.getIndexFolder() +  File.separator + INDEX_LOCATION + File.separator + "secondary.index";
	}
	
	
	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getIndexLogLocation()
	 */
	public String getIndexLogLocation() {
		// This and the following location getters return bare fragments that start with a
		// separator, not full paths under the index folder.
		return File.separator + "log"; //no I18N
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getPrimaryIndexLocation()
	 */
	public String getPrimaryIndexLocation() {
		return File.separator + "primary"; //no I18N
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getSecondaryIndexLocation()
	 */
	public String getSecondaryIndexLocation() {
		return File.separator + "secondary"; //no I18N
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getPrimaryString()
	 */
	public String getPrimaryString() {
		return "primary"; //no I18N
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getSecondaryString()
	 */
	public String getSecondaryString() {
		return "secondary"; //no I18N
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
		return true;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#isArtifactIndexer()
	 */
	public Boolean isArtifactIndexer() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#load()
	 */
	public void load() {
		load(true);
	}

	/**
	 * method to load our config
	 * 
	 * @param loadSchemas whether to load schemas or not
	 */
	public void load(boolean loadSchemas) {
		// load(false) keeps the schemas from an earlier load and reuses them; if none were ever
		// loaded, null goes to FacetDataImpl, IndexConfigImpl and update(). Fields are assigned
		// one by one, so an exception partway through leaves the earlier lists refreshed while
		// facetData and indexConfig keep their previous values.
		try{
			if(loadSchemas) {
				classificationSchemas = loadClassificationSchemas();
			}
			assetStates = loadAssetStates();
			assetTypes = loadAssetTypes();
			resourceGroups = loadResourceGroups();
			tags = loadTags();
			relationshipTypes = loadRelationshipTypes();
								
			facetData = new FacetDataImpl(classificationSchemas, assetStates, assetTypes, resourceGroups, tags, relationshipTypes);

			indexConfig = new IndexConfigImpl(classificationSchemas);
			facetMappingsSet.update(classificationSchemas, assetStates, assetTypes, resourceGroups, relationshipTypes);

		} catch(RepositoryException e) {
			logger.error("Unable to load configuration data", e);
		} catch (FileNotFoundException e) {
			logger.error("Unable to load configuration data", e);
		} catch (CollisionDetectedException e) {
			logger.error("Unable to load configuration data", e);
		}
	}

	private List<String> loadTags() {
		// A limit above -1 fetches that many recent tags, for example 50 gives getRecentTags(50).
		// -1 or less loads every tag.
		int tagCountLimit = (Integer)ConfigurationManager.getInstance().getNumberProperty("com.ibm.ram.search.tag.count");
		if(tagCountLimit>-1){
			return FACTORY.getInstance().getRecentTags(tagCountLimit);
		} else {
			return FACTORY.getInstance().getAllTags();
		}
	}

	private List<AssetRelationType> loadRelationshipTypes() {
		return AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
	}

	private List<ResourceGroup> loadResourceGroups() {
		return new ArrayList<ResourceGroup>(FACTORY.getInstance().getResourceGroups());
	}

	/* (non-Javadoc)
	 * @see com.ibm.fsearch.config.SearchConfig#getConfigLastModified()
	 */
	public ConfigLastModified getConfigLastModified() {
		// These locals shadow the fields. The fields are read explicitly through this so the
		// previous community and state times can serve as query lower bounds.
		Date lastModifiedSchema = null;
		Date lastModifiedTags = null;
		Date lastModifiedCommunity = null;
		Date lastModifiedState = null;
		
		IRepositoryAccess ramSchema = FACTORY.getInstance();
		try {
			lastModifiedSchema = ramSchema.mostRecentClassificationSchemaChangeTimestamp();
			lastModifiedTags = ramSchema.mostRecentUniqueTagCreatedTimestamp();
			// Passing the cached time limits the metrics query to records from that point on. If
			// the cache is null, the query has no start bound.
			lastModifiedCommunity = calculateLastModified(this.lastModifiedCommunity, ramSchema, COMMUNITY_METRICS);
			lastModifiedState = calculateLastModified(this.lastModifiedState, ramSchema, STATE_METRICS);
		} catch (RepositoryException e) {
			logger.warn("Error retrieving last modified date from DB", e);
			logger.info("Returning current time for last modified");
			// On failure, the current time is reported as the last change for schema, tags and
			// community.
			lastModifiedSchema = Calendar.getInstance().getTime();
			lastModifiedTags = Calendar.getInstance().getTime();
			lastModifiedCommunity = Calendar.getInstance().getTime();
		}
		
		// Get the most recent change
		Date lastModified = lastModifiedSchema;
		if (lastModifiedTags != null && lastModifiedTags.after(lastModified)) {
			lastModified = lastModifiedTags;
		}
		if (lastModifiedCommunity != null && lastModifiedCommunity.after(lastModified)) {
			lastModified = lastModifiedCommunity;
		}
		if (lastModifiedState != null && lastModifiedState.after(lastModified)) {
			lastModified = lastModifiedState;
		}
		
		// Create the ConfigLastModified
		ConfigLastModified configLastModified = new ConfigLastModified();
		// All four parts of the configuration share one timestamp, so a change in any source marks
		// all of them as modified.
		configLastModified.setFacetDataLastModified(lastModified);
		configLastModified.setFacetMappingsSetLastModified(lastModified);
		configLastModified.setIndexConfigLastModified(lastModified);
		configLastModified.setTopicConfigLastModified(lastModified);

		// Now that the ConfigLastModified is created, we can set the instance variables
		synchronized(this) {
			this.lastModifiedSchema = lastModifiedSchema;
			this.lastModifiedTags = lastModifiedTags;
			this.lastModifiedCommunity = lastModifiedCommunity;
			this.lastModifiedState = lastModifiedState;
		}
		
		return configLastModified;
	}
	
	/**
	 * Only the first result is read. Its timestamp is returned, or null when no record matches.
	 * The finally block closes the iterator even when the query or next() throws.
	 */
	private Date calculateLastModified(Date lastModified, IRepositoryAccess ramSchema, int[] metrics) {
		ClosableIterator<MetricsQueryResult> metricsIterator = null;
		Timestamp retVal = null;
		try {
			if (lastModified != null) {
				metricsIterator = ramSchema.getMetricsQueryIterator(new java.sql.Timestamp(lastModified.getTime()), null, true, true, metrics);
			} else {
				metricsIterator = ramSchema.getMetricsQueryIterator(null, null, true, true, metrics);
			}
			if (metricsIterator.hasNext()) {
				retVal = metricsIterator.next().getTimestamp();
			}
		} finally {
			if (metricsIterator != null) {
				metricsIterator.close();
			}
		}
		return retVal;
	}

	/**
	 * Each schema record is converted through the schema manager into a profile
	 * ClassificationSchema, in the order getAllClassificationSchemas returns them. Any exception
	 * aborts the whole list.
	 */
	private List<ClassificationSchema> loadClassificationSchemas() throws RepositoryException, FileNotFoundException, CollisionDetectedException {
		List<ClassificationSchema> schemas = new ArrayList<ClassificationSchema>();
		IRepositoryAccess repositoryAccess = FACTORY.getInstance();
		ClassificationSchemaManager schemaManager = ClassificationSchemaManager.getInstance(repositoryAccess);
		
		List<ClassificationSchema_sdo> schemaSDOs = schemaManager.getAllClassificationSchemas();
		
		for(ClassificationSchema_sdo schemaSDO : schemaSDOs) {
			if(logger.isDebugEnabled()) {
				logger.debug("Loading classification schema: " + schemaSDO.getName()); //no I18N
			}
			ClassificationSchema schema = schemaManager.getSchema(schemaSDO);
			schemas.add(schema);
		}
		return schemas;
	} 

	/**
	 * @return List of {@link State}
	 */
	private List<State> loadAssetStates() throws RepositoryException {
		// Copying into a new ArrayList keeps the config's list independent of the collection the
		// repository returns; loadAssetTypes and loadResourceGroups do the same.
		return new ArrayList<State>(FACTORY.getInstance().getAssetStates());
	}

	private List<AssetType> loadAssetTypes() throws RepositoryException {
		return new ArrayList<AssetType>(AssetTypeManager.getInstance().getAssetTypes());
	}

	/**
	 * @return the lastModifiedSchema
	 */
	public Date getLastModifiedSchema() {
		// Holds the value stored by the last getConfigLastModified() call, or null before any
		// call.
		return lastModifiedSchema;
	}

	/**
	 * @return the lastModifiedTags
	 */
	public Date getLastModifiedTags() {
		return lastModifiedTags;
	}
	
	/**
	 * @return the lastModifiedCommunity
	 */
	public Date getLastModifiedCommunity() {
		return lastModifiedCommunity;
	}
}
