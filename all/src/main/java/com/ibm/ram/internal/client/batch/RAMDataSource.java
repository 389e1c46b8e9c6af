package com.ibm.ram.internal.client.batch;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.client.batch.BatchDataSource;
import com.ibm.ram.client.status.RAMStatusCodes;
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
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;

/**
 * This class represents the batch process data source that is used for identifying the contents of this batch target. This data source is capable of setting up RAM searches to run and to add known assets to this
 * batch target.
 */
public class RAMDataSource extends BatchDataSource {

    /**
     * Interface type that is used to represent a RAM asset that is referenced from this data source
     */
    public class SourceRAMAsset {
        /** RAM Asset represented */
        private Asset fRAMAsset;
        /**
         * The container this asset was added through.
         */
        private SourceAssetsContainer fSourceContainer;

        public SourceRAMAsset(Asset ramAsset, SourceAssetsContainer sourceContainer) {
            this.fRAMAsset = ramAsset;
            this.fSourceContainer = sourceContainer;
        }

        /**
         * Retrieves the RAM Asset that is referenced by this source RAM Asset
         * 
         * @return the rAMAsset
         */
        public Asset getRAMAsset() {
            return fRAMAsset;
        }

        /**
         * @param ramAsset
         *            the rAMAsset to set
         */
        public void setRAMAsset(Asset ramAsset) {
            fRAMAsset = ramAsset;
        }

        /**
         * @return the sourceContainer
         */
        public SourceAssetsContainer getContainer() {
            return fSourceContainer;
        }

        /**
         * @param sourceContainer
         *            the sourceContainer to set
         */
        public void setContainer(SourceAssetsContainer sourceContainer) {
            fSourceContainer = sourceContainer;
        }

        /**
         * The same value to String as was returned for the RAM asset
         */
        @Override
        public String toString() {
            return fRAMAsset.toString();
        }

    }

    /**
     * Interface type that represents a set of assets that is known by this source container
     */
    public class SourceAssetsContainer {
        private RAMDataSource fRAMDataSource;
        private Map fAssets;

        /**
         * Creates a new instance of an assets container
         */
        public SourceAssetsContainer(RAMDataSource dataSource) {
            fAssets = new HashMap();
            this.fRAMDataSource = dataSource;
        }

        /**
         * Returns the number of assets that are known by this container
         * 
         * @return the number of assets stored by this container
         */
        public int getAssetCount() {
            return fAssets.size();
        }

        /**
         * Adds an asset to the list of assets known in this container
         * 
         * @param ramAsset
         *            the asset to add
         */
        public void addAsset(Asset ramAsset) {
            // Key is GUID plus bracketed version, such as "abc[1.0]", so adding the same GUID and
            // version replaces the earlier entry.
            String id = ramAsset.getGUID() + "[" + ramAsset.getVersion() + "]";
            SourceRAMAsset asset = new SourceRAMAsset(ramAsset, this);
            fAssets.put(id, asset);
        }

        /**
         * @return Returns the sets of assets held by this container
         */
        public SourceRAMAsset[] getAssets() {
            Collection col = fAssets.values();
            return (SourceRAMAsset[]) col.toArray(new SourceRAMAsset[col.size()]);
        }

        /**
         * Removes the specified asset from this container if it is found to exist in this container. If the asset does not exist in this container, nothing happens.
         * 
         * @param ramAsset
         *            the asset to be removed from this container
         */
        public void removeAsset(Asset ramAsset) {
            // Uses the same GUID[version] key as addAsset, so removal matches on GUID and version,
            // not object identity.
            String id = ramAsset.getGUID() + "[" + ramAsset.getVersion() + "]";
            fAssets.remove(id);
        }

        /**
         * @return the rAMDataSource
         */
        public RAMDataSource getRAMDataSource() {
            return fRAMDataSource;
        }

        /**
         * @param dataSource
         *            the rAMDataSource to set
         */
        public void setRAMDataSource(RAMDataSource dataSource) {
            this.fRAMDataSource = dataSource;
        }

        /**
         * @param assets
         *            the assets to set
         */
        public void setAssets(Map assets) {
            // Replaces the map outright; entries in it must use the GUID[version] key for
            // removeAsset to find them.
            this.fAssets = assets;
        }
    }

    /**
     * Interface type that is used to represent a RAM asset query that is referenced from this data source
     */
    public class SourceRAMQuery {
        /** RAM query represented */
        private RAMAssetQueryBuilder fRAMAssetQuery;
        /** The source query container that holds this query */
        private SourceQueryContainer fSourceQueryContainer;

        public SourceRAMQuery(RAMAssetQueryBuilder assetQuery, SourceQueryContainer sourceQueryContainer) {
            this.fRAMAssetQuery = assetQuery;
            this.fSourceQueryContainer = sourceQueryContainer;
        }

        /**
         * @return Returns the rAMQuery represented
         */
        public RAMAssetQueryBuilder getRAMAssetQuery() {
            return fRAMAssetQuery;
        }

        /**
         * Sets the query that represents this query
         * 
         * @param assetQuery
         *            the assetQuery to set
         */
        public void setRAMAssetQuery(RAMAssetQueryBuilder assetQuery) {
            fRAMAssetQuery = assetQuery;
        }

        /**
         * @return the sourceQueryContainer
         */
        public SourceQueryContainer getSourceQueryContainer() {
            return fSourceQueryContainer;
        }

        /**
         * @param sourceQueryContainer
         *            the sourceQueryContainer to set
         */
        public void setSourceQueryContainer(SourceQueryContainer sourceQueryContainer) {
            this.fSourceQueryContainer = sourceQueryContainer;
        }

        /**
         * Equality depends only on the wrapped query builder and ignores the container, which lets
         * removeQuery match a new wrapper.
         */
        @Override
        public boolean equals(Object object) {
            if (!(object instanceof SourceRAMQuery)) return false;
            return fRAMAssetQuery.equals(((SourceRAMQuery) object).getRAMAssetQuery());
        }

        /**
         * Kept consistent with equals by delegating to the query builder.
         */
        @Override
        public int hashCode() {
            return fRAMAssetQuery.hashCode();
        }

        /**
         * @return the same text that was returned from the <code>RAMAssetQuery</code>
         */
        @Override
        public String toString() {
            return fRAMAssetQuery.toString();
        }

    }

    /**
     * Interface type that is used for holding references to all RAM assets queries that are associated to this data source.
     */
    public class SourceQueryContainer {
        private RAMDataSource fRAMDataSource;
        /** The list of queries held by this container */
        private List fQueries;
        /** Used as cache values */
        private SourceRAMQuery[] fQueryCache;

        /**
         * Creates a new instance of the container
         */
        public SourceQueryContainer(RAMDataSource ramDataSource) {
            fQueries = new ArrayList();
            this.fRAMDataSource = ramDataSource;
        }

        /**
         * Adds a RAM query to the list of queries known in this container
         * 
         * @param query
         *            that is known by the container
         */
        public void addQuery(RAMAssetQueryBuilder query) {
            // Clears the cached array so the next getQueries call sees the new query.
            fQueryCache = null;
            SourceRAMQuery sourceQuery = new SourceRAMQuery(query, this);
            fQueries.add(sourceQuery);

        }

        /**
         * retrieves the set of source queries that is managed by this container
         * 
         * @return the quierySet
         */
        public SourceRAMQuery[] getQueries() {
            // The same array is returned on each call until the next add or remove.
            if (fQueryCache == null) {
                fQueryCache = (SourceRAMQuery[]) fQueries.toArray(new SourceRAMQuery[fQueries.size()]);
            }
            return fQueryCache;
        }

        /**
         * @return the rAMDataSource
         */
        public RAMDataSource getRAMDataSource() {
            return fRAMDataSource;
        }

        /**
         * Removes a query from this container
         * 
         * @param query
         *            to remove
         */
        public void removeQuery(RAMAssetQueryBuilder query) {
            fQueryCache = null;
            // Removes only the first wrapper whose query builder equals the one given.
            fQueries.remove(new SourceRAMQuery(query, this));
        }

        /**
         * @param dataSource
         *            the rAMDataSource to set
         */
        public void setRAMDataSource(RAMDataSource dataSource) {
            this.fRAMDataSource = dataSource;
        }

    }

    /** The section for holding all queries */
    protected static final String QUERIES_KEY = "QUERIES";//$NON-NLS-1$
    /** The key for the assets in this data source */
    protected static final String ASSETS_KEY = "ASSETS";//$NON-NLS-1$
    /** The key separator used for breaking down assets */
    protected static final String ASSET_DELIM = "#"; //$NON-NLS-1$

    /**
     * The type ID to set for batch targets
     */
    public static final String ID = "com.ibm.ram.client.batch.RAMDataSource";

    /** The RAM session for the RAM repository to communicate with */
    protected RAMSession fSourceSession;
    /** The container to keep sets of assets according to there versions */
    protected SourceAssetsContainer fContainer = new SourceAssetsContainer(this);
    /**
     * Holds the saved searches; fetchAssets runs each one against fSourceSession.
     */
    protected SourceQueryContainer fQueryConatiner = new SourceQueryContainer(this);

    /** The LOG4J logger for this data source */
    private final static Logger logger = Logger.getLogger(RAMDataSource.class.getName());

    /**
     * @return the fSourceSession
     */
    public RAMSession getRAMSession() {
        return fSourceSession;
    }

    /**
     * Adds a new asset search for retrieving assets from this service. Any assets returned from any searches added are added to the set of assets from this data source.
     * 
     * @param search
     *            the search to add
     */
    public void addSearchQuery(RAMAssetQueryBuilder search) {
        fQueryConatiner.addQuery(search);
    }

    /**
     * Adds a set of assets to this data source
     * 
     * @param assets
     *            the assets to add
     * @param fProgressMonitor
     */
    public void addAssets(Asset[] assets, IProgressMonitor fProgressMonitor) {
        // One hundred units per asset, for example 4 assets give 400; the task is not ended here.
        fProgressMonitor.beginTask(ClientMessages.getString("RAMDataSource.5"), assets.length * 100); //$NON-NLS-1$
        for (int i = 0; i < assets.length; i++) {
            fContainer.addAsset(assets[i]);
            fProgressMonitor.worked(100);
        }
    }

    /**
     * Removes a single asset from this source container
     * 
     * @param asset
     *            the asset to remove
     */
    public void removeAsset(Asset asset) {
        fContainer.removeAsset(asset);
    }

    /**
     * Removes a query from this data source
     * 
     * @param query
     *            the query to remove
     */
    public void removeQuery(RAMAssetQueryBuilder query) {
        fQueryConatiner.removeQuery(query);
    }

    /**
     * {@inherit}
     * 
     * @see com.ibm.ram.client.batch.BatchDataSource#fetchAssets(com.ibm.ram.client.status.RAMStatusMonitor)
     */
    @Override
    public Asset[] fetchAssets(RAMStatusMonitor ramStatusMonitor) {
        // Retrieve all queries from the container
        SourceRAMQuery[] queries = fQueryConatiner.getQueries();
        // Retrieve all assets from the container
        SourceRAMAsset[] assets = fContainer.getAssets();

        // The collection of assets to return
        List returnList = new ArrayList();

        // Create a monitor to indicate how much work was done
        int totalWork = (queries.length + 1 + assets.length) * 100;
        // The extra slot is for the combined single-asset query, for example 2 queries and 3
        // assets give 600 units.
        ramStatusMonitor.beginTask(ClientMessages.getString("RAMDataSource.7"), totalWork);//$NON-NLS-1$

        RAMAssetQueryBuilder singleAssetQuery = null;

        // First add all the assets know in the container, then query the respository for all queries
        // Add them to an array
        for (int i = 0; !ramStatusMonitor.isCanceled() && i < assets.length; i++) {
            try {
                // Assets already loaded as RAMAsset are returned as is; others must be looked up
                // on the server.
                if (assets[i].getRAMAsset() instanceof RAMAsset) {
                    // Add the asset directly
                    returnList.add(assets[i].getRAMAsset());
                    Object[] args = { (assets[i].getRAMAsset()) };
                    ramStatusMonitor.appendStatus(assets[i].getRAMAsset(), IStatus.INFO, RAMStatusCodes.ADDED, MessageFormat.format(ClientMessages.getString("BatchTarget_ADD_ASSET"), args), null); //$NON-NLS-1$
                } else {
                    // This is not a RAM asset so look it up with a query
                    // If there is one then append to this other query
                    // Otherwise - create our new query to apply to
                    if (singleAssetQuery == null) {
                        // Created lazily, so no combined query exists if every asset is already a
                        // RAMAsset.
                        singleAssetQuery = new RAMAssetQueryBuilder(fSourceSession);
                        // Set this query to match any field
                        singleAssetQuery.setMatchAnyField(true);
                    }

                    // Append to this query
                    String GUID_QUERY_PART = singleAssetQuery.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_GUID, Utilities.escapeInGuid(assets[i].getRAMAsset().getGUID()));
                    String VERSION_QUERY_PART = singleAssetQuery.createQueryFieldText(RAMAssetQueryBuilder.QUERY_FIELD_VERSION, assets[i].getRAMAsset().getVersion());
                    // Each asset becomes one GUID-and-version clause; with match-any-field set, a
                    // single query returns all such assets.
                    String QUERY = GUID_QUERY_PART + " && " + VERSION_QUERY_PART;//$NON-NLS-1$
                    // Add this query
                    singleAssetQuery.addQueryTextField(QUERY);
                }
                // Skipped when lookup setup throws, so a failed asset does not advance progress.
                ramStatusMonitor.worked(100);
            } catch (RAMRuntimeException e) {
                // A failing asset is reported and logged, and the loop goes on with the next one.
                String msg = MessageFormat.format(ClientMessages.getString("RAMDataSource.FAILED_TO_ADD_ASSET"), assets[i].getRAMAsset()); //$NON-NLS-1$
                ramStatusMonitor.appendStatus(assets[i].getRAMAsset(), IStatus.ERROR, RAMStatusCodes.ADD_FAILED, msg, e);
                logger.error(msg, e);
            }
        }

        // If there was a single asset query
        if (singleAssetQuery == null) {
            // If none was added then just update the status monitor to have worked 100
            ramStatusMonitor.worked(100);
        } else {
            // Otherwhise including it as one of the queries to perform
            // Perpend it to the front of the queries - just to get some order
            SourceRAMQuery[] oldQueries = queries;
            // The combined query is put first, so it takes the slot reserved in totalWork and each
            // query still gets 100 units.
            queries = new SourceRAMQuery[queries.length + 1];
            queries[0] = new SourceRAMQuery(singleAssetQuery, this.fQueryConatiner);
            System.arraycopy(oldQueries, 0, queries, 1, oldQueries.length);
        }

        // Go through all the queries and add them to the result
        for (int i = 0; !ramStatusMonitor.isCanceled() && i < queries.length; i++) {
            try {
                // Run the query
                RAMAssetQueryBuilder search = queries[i].getRAMAssetQuery();
                ramStatusMonitor.subTask(MessageFormat.format(ClientMessages.getString("RAMDataSource.FETCH_ASSETS_FROM_QUERY"), search.getQueryString())); //$NON-NLS-1$

                // Do the first query
                search.setResultsStartIndex(0);
                SearchResult result = fSourceSession.getAssets(search);

                // The total results that can match
                int totalResults = result.getTotalResultsCount();
                // The number of assets that was added to this query
                int resultsAdded = 0;

                // The current result set
                AssetInformation prevAssets[] = result.getAssets();

                // Progress monitor to track the added assets
                SubProgressMonitor subMon = new SubProgressMonitor(ramStatusMonitor, 100);
                // Each query's 100 parent units are spread across its results, 100 sub-units per
                // result.
                subMon.beginTask(ClientMessages.getString("RAMDataSource.9"), totalResults * 100);//$NON-NLS-1$

                // Stops once as many results as the server's total have been added, or on cancel.
                while (!ramStatusMonitor.isCanceled() && resultsAdded < totalResults) {
                    // Go through the results and add them to the the batch targets assets
                    for (int j = 0; !ramStatusMonitor.isCanceled() && j < prevAssets.length; j++) {
                        returnList.add(prevAssets[j]);
                        subMon.worked(100);
                        resultsAdded++;
                        Object[] args = { (prevAssets[j]) };
                        ramStatusMonitor.appendStatus(prevAssets[j], IStatus.INFO, RAMStatusCodes.ADDED, MessageFormat.format(ClientMessages.getString("BatchTarget_ADD_ASSET"), args), null); //$NON-NLS-1$
                    }

                    // Check if there are more results
                    if (!ramStatusMonitor.isCanceled() && resultsAdded < totalResults) {
                        try {
                            // Fetch the next page of results
                            search.setResultsStartIndex(resultsAdded);
                            result = fSourceSession.getAssets(search);
                            prevAssets = result.getAssets();
                            // An empty page ends paging so the loop cannot spin when the server
                            // returns fewer results than its total.
                            if (prevAssets == null || prevAssets.length == 0) {
                                break;
                            }
                        } catch (Throwable t) {
                            // A paging failure ends only this query; results already added are
                            // kept.
                            String msg = ClientMessages.getString("RAMDataSource.10") + queries[i]; //$NON-NLS-1$
                            ramStatusMonitor.appendStatus(queries[i], IStatus.ERROR, RAMStatusCodes.ADD_FAILED, msg, t);
                            logger.error(msg, t);
                            break;
                        }
                    }
                }

            } catch (RAMRuntimeException e) {
                // If anything fails then just report it
                String msg = ClientMessages.getString("RAMDataSource.10") + queries[i]; //$NON-NLS-1$
                // A failing query is reported and logged, and the remaining queries still run.
                ramStatusMonitor.appendStatus(queries[i], IStatus.ERROR, RAMStatusCodes.ADD_FAILED, msg, e);
                logger.error(msg, e);
            }
        }

        // All assets have now been fetched and added to the temporary list return an array with assets
        return (Asset[]) returnList.toArray(new Asset[returnList.size()]);
    }

    /**
     * Retrieves the assets that has been stored in this data source
     * 
     * @return the container for the assets that are known
     */
    public SourceAssetsContainer getAssets() {
        return fContainer;
    }

    /**
     * Retrieves the queries associated to this data source
     * 
     * @return the reference to the container for queries that are known
     */
    public SourceQueryContainer getQueries() {
        return fQueryConatiner;
    }

    /**
     * This class does not have any configuration properties that can be changed
     */
    @Override
    public void initialize(String sourceConfiguration) {
    }

    /**
     * This class does not have any properties that has to be saved.
     * 
     * @return an empty string - always!
     */
    @Override
    public String save() {
        // Assets and queries are not written here, so a saved and reloaded source starts empty.
        return ""; //$NON-NLS-1$
    }

    /**
     * {@inherit}
     * 
     * @see com.ibm.ram.client.batch.BatchDataSource#toString()
     */
    @Override
    public String toString() {
        // With a session, this shows login id and server URL joined by "@".
        if (this.getRAMSession() == null) return super.toString();
        return this.getRAMSession().getRAMServerLoginid() + "@" + this.getRAMSession().getRAMServerURL(); //$NON-NLS-1$
    }

    /**
     * {@inherit}
     * 
     * @see com.ibm.ram.client.batch.BatchDataSource#getTypeId()
     */
    @Override
    public String getTypeId() {
        return ID;
    }

}
