/*
 * Supplies the search setup for the metrics index: paths under the storage index folder, the field
 * layout, the facet trees and the facet value mappings. The constructor calls load, which reads
 * the states, asset types and resource groups. From them it builds a FacetDataImpl snapshot and an
 * IndexConfigImpl, and it refreshes the shared FacetMappingsSet with the same lists so tree labels
 * and mappings match. A RepositoryException is logged; facetData and indexConfig then keep their
 * previous values, which are null after a failed first load.
 */
package com.ibm.ram.repository.fsearch.metrics;

import com.ibm.fsearch.config.ConfigLastModified;
import com.ibm.fsearch.config.FacetData;
import com.ibm.fsearch.config.IFacetMappingsSet;
import com.ibm.fsearch.config.IndexConfig;
import com.ibm.fsearch.config.SearchConfig;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

public class SearchConfigImpl implements SearchConfig {

	private static final Logger logger = Logger.getLogger(SearchConfigImpl.class);

	public static final String INDEX_LOCATION = "com.ibm.ram.repository.fsearch.metrics";

	private IndexConfig indexConfig;
	private FacetData facetData;
	/**
	 * Every SearchConfigImpl shares this one instance, so the most recent load that runs to the
	 * end sets the mappings for all of them.
	 */
	private FacetMappingsSet facetMappingsSet = FacetMappingsSet.getInstance();

	// contains the facet data at time of running
	private List<State> assetStates;
	private List<AssetType> assetTypes;
	private List<ResourceGroup> resourceGroups;

	public SearchConfigImpl() {
		super();
		load();
	}

	@Override
	public String getIndexLocation() {
		// With an index folder of /data/idx on a Unix system this gives
		// /data/idx/com.ibm.ram.repository.fsearch.metrics/index; getBackupIndexLocation builds
		// the same string.
		return StorageAccess.getIndexFolder() + File.separator + INDEX_LOCATION + File.separator + "index";
	}

	@Override
	public String getBackupIndexLocation() {
		return StorageAccess.getIndexFolder() + File.separator + INDEX_LOCATION + File.separator + "index";
	}
	
	@Override
	public String getIndexLogLocation() {
		// Returns a separator-led fragment such as /log, not a full path.
		return File.separator + "log";
	}

	@Override
	public String getPrimaryIndexLocation() {
		return File.separator + "primary";
	}

	@Override
	public String getSecondaryIndexLocation() {
		return File.separator + "secondary";
	}

	@Override
	public String getPrimaryString() {
		return "primary";
	}

	@Override
	public String getSecondaryString() {
		return "secondary";
	}


	@Override
	public IndexConfig getIndexConfig() {
		return this.indexConfig;
	}

	@Override
	public FacetData getFacetData() {
		return this.facetData;
	}

	@Override
	public IFacetMappingsSet getFacetMappingsSet() {
		return this.facetMappingsSet;
	}

	@Override
	public Boolean isAssetIndexer() {
		return false;
	}

	@Override
	public Boolean isArtifactIndexer() {
		return false;
	}

	@Override
	public void load() {
		try {
			// The lists must be fetched before FacetDataImpl is built, since its constructor reads
			// them at once. If a later fetch throws, the lists already assigned keep their new
			// values while facetData still holds the old ones.
			this.assetStates = this.loadAssetStates();
			this.assetTypes = this.loadAssetTypes();
			this.resourceGroups = this.loadResourceGroups();

			this.facetData = new FacetDataImpl(assetStates, assetTypes, resourceGroups);
			this.indexConfig = new IndexConfigImpl();
			// Updated last, with the same lists as FacetDataImpl, so its keys match the tree
			// labels.
			this.facetMappingsSet.update(assetStates, assetTypes, resourceGroups);
		} catch (IRepositoryAccess.RepositoryException e) {
			logger.error("Unable to load configuration data", e);
		}

	}

	private List<ResourceGroup> loadResourceGroups() {
		return IRepositoryAccess.FACTORY.getInstance().getResourceGroups();
	}

	private List<State> loadAssetStates() throws IRepositoryAccess.RepositoryException {
		return IRepositoryAccess.FACTORY.getInstance().getAssetStates();
	}

	private List<AssetType> loadAssetTypes() throws IRepositoryAccess.RepositoryException {
		return AssetTypeManager.getInstance().getAssetTypes();
	}

	@Override
	public ConfigLastModified getConfigLastModified() {
		// Each call stamps all four parts with the current time, so every call reports the setup
		// as just modified.
		ConfigLastModified clm = new ConfigLastModified();
		Date now = Calendar.getInstance().getTime();
		clm.setFacetDataLastModified(now);
		clm.setFacetMappingsSetLastModified(now);
		clm.setIndexConfigLastModified(now);
		clm.setTopicConfigLastModified(now);
		return clm;
	}

}
