package com.ibm.ram.internal.client.batch;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.batch.BatchDataSource;
import com.ibm.ram.client.status.RAMStatusMonitor;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.common.data.SearchResult;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.client.bundles.ClientMessages;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * RAMDataSource is anchor class between the RAM server and the Batch Framework
 */
public class RAMDataSource extends BatchDataSource {
	protected static final String ASSET_DELIM = "#"; //$NON-NLS-1$
	/**
	 * asset list key
	 */
	protected static final String ASSETS_KEY = "ASSETS"; //$NON-NLS-1$
	/**
	 * query list key
	 */
	protected static final String QUERIES_KEY = "QUERIES"; //$NON-NLS-1$


	/**
	 * Data extension ID
	 */
	public static final String ID = "com.ibm.ram.client.batch.RAMDataSource"; //$NON-NLS-1$

	//instance belonging data
	protected RAMSession fSourceSession;

	protected SourceAssetsContainer fContainer = new SourceAssetsContainer(this);
	protected SourceQueryContainer fQueryConatiner = new SourceQueryContainer(
			this);
	private static final Logger logger = Logger.getLogger(RAMDataSource.class
			.getName());
	/**
	 * Wraps a RAM asset 
	 * 
	 *
	 */
	public class SourceRAMAsset {

		private Asset fRAMAsset;

		private SourceAssetsContainer fSourceContainer;

		/**
		 * Constructs an instance of a RAMAssets wrapper for a RAMAsset with a source container 
		 * 
		 * @param asset RAMAsset to be wrapped
		 * @param container RAMAsset's source container
		 */
		public SourceRAMAsset(Asset asset, SourceAssetsContainer container) {
			fRAMAsset = asset;
			fSourceContainer = container;
		}

		/**
		 * Returns the wrapped RAM asset 
		 * @return RAMAsset wrapped RAMAsset
		 */
		public Asset getRAMAsset() {
			return fRAMAsset;
		}

		/**
		 * Sets the asset for the wrapper
		 * @param asset RAMAsset to wrap
		 */
		public void setRAMAsset(Asset asset) {
			fRAMAsset = asset;
		}

		/**
		 * Returns the wrapped asset's container
		 * @return SourceAssetsContainer parent container
		 */
		public SourceAssetsContainer getContainer() {
			return fSourceContainer;
		}

		/**
		 * Sets the wrapped asset's container
		 * @param container SourceAssetsContainer parent container
		 */
		public void setContainer(SourceAssetsContainer container) {
			fSourceContainer = container;
		}

		public String toString() {
			return fRAMAsset.toString();
		}

	}

	/**
	 * The SourceAssetsContainer class is a container class for working with assets to be gathered from a RAM DataSource
	 */
	public class SourceAssetsContainer {

		private RAMDataSource fRAMDataSource;

		private Map fAssets = new HashMap();

		/**
		 * Constructs an instance of a SourceAssetsContainer from a RAMDataSource  
		 * @param dataSource
		 */
		public SourceAssetsContainer(RAMDataSource dataSource) {
			fRAMDataSource = dataSource;
		}

		/**
		 * Returns the number of holded assets in container 
		 * @return int number of assets in container
		 */
		public int getAssetCount() {
			return fAssets.size();
		}

		/**
		 * Adds an asset to this container
		 * @param asset RAMAsset to add
		 */
		public void addAsset(Asset asset) {
			// Assets are keyed as GUID[version], so "abc" version "1.0" becomes "abc[1.0]". Adding
			// the same GUID and version again replaces the earlier wrapper.
			String id = new StringBuilder(
					String.valueOf(asset.getGUID())).append(
					"[").append(asset.getVersion()).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			fAssets.put(id, new SourceRAMAsset(asset, this));
		}

		/**
		 * Returns the holded assets in this container
		 * @return RAMSourceAssets[] array of holded assets
		 */
		public SourceRAMAsset[] getAssets() {
			Collection values = fAssets.values();
			return (SourceRAMAsset[]) values
					.toArray(new SourceRAMAsset[values.size()]);
		}

		/**
		 * Removes an asset from this container
		 * @param asset asset to remove
		 */
		public void removeAsset(Asset asset) {
			// This must build exactly the key format used in addAsset. Otherwise the removal
			// quietly does nothing.
			String id = new StringBuilder(
					String.valueOf(asset.getGUID())).append(
					"[").append(asset.getVersion()).append("]").toString(); //$NON-NLS-1$ //$NON-NLS-2$
			fAssets.remove(id);
		}

		/**
		 * Returns the container's parent RAMDataSource
		 * @return RAMDataSource parent data source
		 */
		public RAMDataSource getRAMDataSource() {
			return fRAMDataSource;
		}

		/**
		 * Sets the container's parent data source
		 * @param dataSource RAMDataSource parent data source
		 */
		public void setRAMDataSource(RAMDataSource dataSource) {
			fRAMDataSource = dataSource;
		}

		/**
		 * Replaces the assets held by this container
		 * @param assets Map of assets to hold
		 */
		public void setAssets(Map assets) {
			// Keys in the supplied map must use the GUID[version] form, or removeAsset will not
			// find them.
			fAssets = assets;
		}

	}

	/**
	 * Wraps a RAM query 
	 *
	 */
	public class SourceRAMQuery {

		private RAMAssetQueryBuilder fRAMAssetQuery;

		private SourceQueryContainer fSourceQueryContainer;

		/**
		 * Constructs an instance of a wrapper for a RAMAssetQuery with a SourceQueryContainer  
		 * @param query RAMAssetQuery to wrap 
		 * @param container SourceQueryContainer to add the query to 
		 */
		public SourceRAMQuery(RAMAssetQueryBuilder query,
				SourceQueryContainer container) {
			fRAMAssetQuery = query;
			fSourceQueryContainer = container;
		}

		/**
		 * Returns the wrapped query
		 * @return RAMAssetQuery wrapped query
		 */
		public RAMAssetQueryBuilder getRAMAssetQuery() {
			return fRAMAssetQuery;
		}

		/**
		 * Sets the query to wrap
		 * @param assetQuery RAMAssetQuery to wrap
		 */
		public void setRAMAssetQuery(RAMAssetQueryBuilder assetQuery) {
			fRAMAssetQuery = assetQuery;
		}

		/**
		 * Returns the wrapped query's parent SourceQueryContainer
		 * @return SourceQueryContainer parent query container
		 */
		public SourceQueryContainer getSourceQueryContainer() {
			return fSourceQueryContainer;
		}

		/**
		 * Sets the Query's parent container
		 * @param sourceQueryContainer SourceQueryContainer parent query container
		 */
		public void setSourceQueryContainer(
				SourceQueryContainer sourceQueryContainer) {
			fSourceQueryContainer = sourceQueryContainer;
		}

		/**
		 * Equality and hash code depend only on the wrapped query builder. removeQuery relies on
		 * this.
		 */
		public boolean equals(Object o) {
			if (!(o instanceof SourceRAMQuery)) {
				return false;
			}

			return fRAMAssetQuery.equals(((SourceRAMQuery) o)
					.getRAMAssetQuery());

		}
		
		public int hashCode() {
			return fRAMAssetQuery.hashCode();
		}
		
		public String toString(){
			return fRAMAssetQuery.toString();
		}
	}

	/**
	 * SourceQueryContainer is a container class for working with queries to be run to gather assets from a RAM DataSource
	 */
	public class SourceQueryContainer {

		private RAMDataSource fRAMDataSource;

		private List fQueries = new ArrayList();
		
		private SourceRAMQuery[] fQueryCache;

		/**
		 * Constructs an instance of SourceQueryContainer from a given RAMDataSource
		 * @param ramDataSource RAMDataSource parent data source
		 */
		public SourceQueryContainer(RAMDataSource ramDataSource) {
			fRAMDataSource = ramDataSource;
		}

		/**
		 * Adds a query to this container
		 * @param query RAMAssetQuery to add
		 */
		public void addQuery(RAMAssetQueryBuilder query) {
			// Every change drops the cached array, so the next getQueries call rebuilds it.
			fQueryCache = null;
			fQueries.add(new SourceRAMQuery(query, this));
		}

		/**
		 * Returns the holded queries in this container
		 * @return SourceRAMQuery array of holded queries
		 */
		public SourceRAMQuery[] getQueries() {
			// The same array instance is returned until the next add or remove, so callers share
			// it.
			if(fQueryCache == null){
				fQueryCache = (SourceRAMQuery[]) fQueries.toArray(new SourceRAMQuery[fQueries
				   .size()]);
			}
			return fQueryCache;
		}

		/**
		 * Returns this queries parent container
		 * @return RAMDataSource parent data source
		 */
		public RAMDataSource getRAMDataSource() {
			return fRAMDataSource;
		}

		/**
		 * Removes a query from this container
		 * @param query RAMAssetQuery to remove
		 */
		public void removeQuery(RAMAssetQueryBuilder query) {
			fQueryCache = null;
			// This works only because SourceRAMQuery equality compares the wrapped builders and
			// ignores the container. A fresh wrapper therefore matches the stored one. Only the
			// first match is removed.
			fQueries.remove(new SourceRAMQuery(query, this));
		}

		/**
		 * Sets the queries parent RAMDataSource
		 * @param dataSource RAMDataSource parent data source
		 */
		public void setRAMDataSource(RAMDataSource dataSource) {
			fRAMDataSource = dataSource;
		}

	}

	/**
	 * Gets the RAMServerSession
	 * 
	 * @return RAMSession the RAMsession wrapped by this data source
	 */
	public RAMSession getRAMSession() {
		return fSourceSession;
	}

	/**
	 * Adds a RAMAssetQuery object to the data source.
	 * 
	 * @param search
	 *            the RAMAssetQuery to be added
	 */
	public void addSearchQuery(RAMAssetQueryBuilder search) {
		fQueryConatiner.addQuery(search);
	}

	/**
	 * Adds assets to the RAMDataSource.
	 * 
	 * @param assets
	 *            the assets to be added
	 * @param monitor
	 *            progress monitor for the operation
	 */
	public void addAssets(Asset[] assets, IProgressMonitor monitor) {
		monitor.beginTask(ClientMessages.getString("RAMDataSource.5"), assets.length * 100); //$NON-NLS-1$
		for (int i = 0; i < assets.length; i++) {
			fContainer.addAsset(assets[i]);
			monitor.worked(100);
		}
	}

	/**
	 * Removes an asset from the RAMDataSource.
	 * 
	 * @param asset
	 *            the asset to be removed
	 */
	public void removeAsset(Asset asset) {
		fContainer.removeAsset(asset);
	}

	/**
	 * Removes a query from the RAMDataSource
	 * 
	 * @param query
	 *            the query to be removed
	 */
	public void removeQuery(RAMAssetQueryBuilder query) {

		fQueryConatiner.removeQuery(query);
	}

	/**
	 * Fetches the assets represented by this data source.
	 * 
	 * @param monitor
	 *            status and cancelation monitor for operation
	 * @return Asset[] with assets from the data source
	 */
	public Asset[] fetchAssets(RAMStatusMonitor monitor) {
		SourceRAMQuery[] queries = fQueryConatiner.getQueries();
		SourceRAMAsset[] sourceAssets = fContainer.getAssets();
		List assets = new ArrayList();
		
		// One 100-unit slice for each source asset and each query, plus one for the combined
		// GUID/version query. For example, 2 queries and 3 assets give 600. If no combined query
		// is built, line 449 uses up its slice. Otherwise that query adds one entry to the query
		// loop, which uses it.
		int totalWork = (queries.length + 1 + sourceAssets.length) * 100;
		monitor.beginTask(ClientMessages
				.getString("RAMDataSource.7"), totalWork); //$NON-NLS-1$
		
		RAMAssetQueryBuilder individualAssetQuery = null;
		
		//first get all the individual assets listed as GUID/Version
		for (int i = 0; !monitor.isCanceled() && i < sourceAssets.length; i++) {
			try {
				// Assets that are already RAMAsset instances are taken as they are. Any other
				// asset is located by its GUID and version through the combined query.
				if (sourceAssets[i].getRAMAsset() instanceof RAMAsset) {
					assets.add(sourceAssets[i].getRAMAsset());
					monitor.appendStatus(sourceAssets[i].getRAMAsset(),
							1,
							17,MessageFormat.format(
									ClientMessages
											.getString("BatchTarget_ADD_ASSET"), //$NON-NLS-1$
									sourceAssets[i].getRAMAsset()), null);
				} else {
					if(individualAssetQuery == null){
						individualAssetQuery = new RAMAssetQueryBuilder(fSourceSession);
						individualAssetQuery.setMatchAnyField(true);
					}
					// The GUID is escaped before it is embedded in the query text. The version is
					// inserted as it is.
					final String GUID_QUERY_PART = individualAssetQuery.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_GUID, Utilities.escapeInGuid(sourceAssets[i].getRAMAsset().getGUID()));
					final String VERSION_QUERY_PART = individualAssetQuery.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_VERSION, sourceAssets[i].getRAMAsset().getVersion());
					final String QUERY = new StringBuilder(String.valueOf(GUID_QUERY_PART)).append(" && ").append(VERSION_QUERY_PART).toString(); //$NON-NLS-1$
					individualAssetQuery.addQueryTextField(QUERY);
				}
				// Work is reported only on success, so a failing asset leaves its 100 units
				// unreported.
				monitor.worked(100);
			} catch (RAMRuntimeException e) {
				String message = MessageFormat
						.format(
								ClientMessages
										.getString("RAMDataSource.FAILED_TO_ADD_ASSET"), sourceAssets[i].getRAMAsset()); //$NON-NLS-1$
				monitor.appendStatus(sourceAssets[i].getRAMAsset(),
						4,
						1017,
						message, e);
				logger.error(message, e);
			}
		}

		//if we had at least one asset indivually identified by GUID or version
		//turn it into a query then tack it on
		if(individualAssetQuery == null){
			monitor.worked(100);
		} else {
			SourceRAMQuery[] tmpQueries = queries;
			queries = new SourceRAMQuery[queries.length + 1];
			// The combined GUID/version query is put first, so individually listed assets come
			// before the results of the user queries. It is wrapped for this run only and is never
			// added to the query container.
			queries[0] = new SourceRAMQuery(individualAssetQuery,fQueryConatiner);
			System.arraycopy(tmpQueries, 0, queries, 1, tmpQueries.length);
		}
		
		for (int i = 0; !monitor.isCanceled() && i < queries.length; i++) {
			try {

				RAMAssetQueryBuilder search = queries[i].getRAMAssetQuery();
				monitor
						.subTask(MessageFormat.format(ClientMessages
								.getString("RAMDataSource.FETCH_ASSETS_FROM_QUERY"), search.getQueryString())); //$NON-NLS-1$

				// The paging below changes the builder's start index. Without this reset, a second
				// fetch with the same builder would start partway through the results.
				search.setResultsStartIndex(0);

				SearchResult results = fSourceSession.getAssets(search);
				int totalNumberOfAssets = results.getTotalResultsCount();
				int assetRunningCount = 0;
				AssetInformation[] queryAssets = results.getAssets();
				
				// Each query gets 100 units of the parent monitor, split into 100 sub-units for
				// each asset it reports.
				SubProgressMonitor addAssetsMonitor = new SubProgressMonitor(monitor, 100);
				
				addAssetsMonitor.beginTask(ClientMessages.getString("RAMDataSource.9"), totalNumberOfAssets * 100); //$NON-NLS-1$
				
				// page through the results until all of them have been collected
				while (!monitor.isCanceled() && assetRunningCount < totalNumberOfAssets) {
					for (int j = 0; !monitor.isCanceled() && j < queryAssets.length; j++) {
						assets.add(queryAssets[j]);
						addAssetsMonitor.worked(100);
						assetRunningCount++;
						monitor.appendStatus(queryAssets[j],
								1,
								17,
								MessageFormat
										.format(
												ClientMessages
														.getString("BatchTarget_ADD_ASSET"), queryAssets[j]), //$NON-NLS-1$
								null);

					}
					if (!monitor.isCanceled()
							&& assetRunningCount < totalNumberOfAssets) {
						try {
							search.setResultsStartIndex(assetRunningCount);
							results = fSourceSession.getAssets(search);
							queryAssets = results.getAssets();
							if (queryAssets == null
									|| queryAssets.length == 0) {
								break;
							}
						} catch (Throwable e) {
							String message = ClientMessages
									.getString("RAMDataSource.10") + queries[i]; //$NON-NLS-1$
							monitor.appendStatus(queries[i],
									4,
									1017,
									message, e);
							logger.error(message, e);
							break;
						} 
					}
				}
			} catch (RAMRuntimeException e) {
				String message = ClientMessages
						.getString("RAMDataSource.10") + queries[i]; //$NON-NLS-1$
				monitor.appendStatus(queries[i], 4,
						1017, 
						message, e);
				logger.error(message, e);
			}
		}
		

		// After a cancellation, whatever has been collected so far is returned. Assets found by
		// more than one query are not de-duplicated.
		return (Asset[]) assets.toArray(new Asset[assets.size()]);
	}

	/**
	 * Returns the SourceAssetsContainer of this data source
	 * 
	 * @return SourceAssetsContainer
	 */
	public SourceAssetsContainer getAssets() {
		return fContainer;
	}

	/**
	 * Returns the SourceQueryContainer of this data source
	 * 
	 * @return SourceQueryContainer
	 */
	public SourceQueryContainer getQueries() {
		return fQueryConatiner;
	}

	/**
	 * The metadata is ignored, so the containers keep whatever they already hold.
	 */
	public void initialize(String metadata) {

	}

	public String save() {
		return ""; //$NON-NLS-1$
	}

	public String toString() {
		// Formats as the login id, then "@", then the server URL.
		if (getRAMSession() != null) {
			return new StringBuilder(
					String.valueOf(getRAMSession().getRAMServerLoginid())).append(
					"@").append(getRAMSession().getRAMServerURL()).toString(); //$NON-NLS-1$
		}
		return super.toString();
	}

	public String getTypeId() {

		return ID;
	}
}
