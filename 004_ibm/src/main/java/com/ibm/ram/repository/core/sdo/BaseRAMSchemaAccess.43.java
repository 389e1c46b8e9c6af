package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import org.eclipse.emf.common.notify.Notifier;
import org.eclipse.emf.ecore.EObject;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

    /**
     * Names the fields of a metrics row. The asset entries are the keys passed to AssetInfo.wasSet
     * by the asset getters below.
     */
    protected enum MetricsColumnSet {
        assetid,
        assetGUID, 
        assetVersion,
        assetPendingStatus,
        assetName,
        assetStyle,
        assetStorageURI, 
        metricCollision,
        metricid,
        metricType,
        metricString,
        metricNumber,
        metricTimestamp,
        userDbid,
        user
    }
    
    /**
     * Iterates metrics rows and keeps per-iterator caches of users and asset info, so repeated ids
     * in one result set hit the database only once.
     */
    protected class MetricsIterator<E extends MetricsQueryResult> extends ResultIteratorImpl<E> {

        protected abstract class AbstractMetricsQueryResult<F extends MetricsQueryResult> implements MetricsQueryResult {

            /**
             * Called when the cursor moves to a new row. Any per-row state must be dropped here,
             * or the next row would report the previous row's values.
             */
            protected abstract void processNewRow();

            /**
             * Called before the iterator closes, so statements opened on the iterator's connection
             * can be released first.
             */
            protected abstract void aboutToClose(boolean commit);

            /**
             * The cache key is the user id from the metrics row, while putCachedUser keys by
             * user.getId(). A cache hit needs the two to be equal.
             */
            protected final User getCachedUser(int userdbid) {
                return MetricsIterator.this.cachedUsers.get(userdbid);
            }
            
            protected final void putCachedUser(User user) { MetricsIterator.this.cachedUsers.put( user.getId(), user); }
            
            protected final AssetInfo<E> getCachedAssetInfo(int assetdbid) {
                return MetricsIterator.this.cachedAssets.get(assetdbid);
            }
            
            protected final void putCachedAssetInfo(int assetdbid, AssetInfo<E> assetinfo) {
                 MetricsIterator.this.cachedAssets.put(assetdbid, assetinfo);
            }

            /**
             * The cast holds only when the concrete subclass implements F. Callers rely on that
             * rather than on a runtime check.
             */
            @SuppressWarnings("unchecked")
            protected F getResult() {
                return (F) this;
            }
            
        }

        /**
         * Reads metrics columns by position from the iterator's result set. The main query must
         * return, in order, metric id, type, asset id, user id, timestamp, number, string and
         * collision count (positions 1 to 8).
         */
        protected class MetricsQueryResultRegular<F extends MetricsQueryResult> extends AbstractMetricsQueryResult<F> {

            private PreparedStatement assetQueryStmt;

            private ResultSet assetQueryRset;
            
            /**
             * Holds the set flag of the last asset field read. wasSet returns it instead of the
             * JDBC wasNull state when wasAssetQuery is true.
             */
            private boolean assetInfoWasSet;

            protected boolean wasAssetQuery;
            
            private static final String ASSET_QUERY = "SELECT NAME, EXTERNALID, VERSION, PENDING_STATUS, MANAGEMENT_STYLE, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE ID = ?"; //$NON-NLS-1$

            protected MetricsQueryResultRegular() {
                super();
            }

            @Override
            protected void processNewRow() {
                // Drops the asset cursor and clears wasAssetQuery so that wasSet on the new row
                // refers to the main result set again.
                closeAssetQueryResultSet();
            }

            @Override
            protected void aboutToClose(boolean commit) {
                // The result set is closed before its statement. Close failures are ignored, so
                // closing always goes on to null the fields.
                closeAssetQueryResultSet();
                if (this.assetQueryStmt != null) {
                    try {
                        this.assetQueryStmt.close();
                    }
                    catch (SQLException e) {
                    }
                    this.assetQueryStmt = null;
                }
            }

            private void closeAssetQueryResultSet() {
                if (this.assetQueryRset != null) {
                    try {
                        this.assetQueryRset.close();
                    }
                    catch (SQLException e) {
                    }
                    this.assetQueryRset = null;
                }
                // Resetting here makes wasSet fall back to the main result set after any asset
                // lookup ends, including one that failed.
                this.wasAssetQuery = false;
            }

            public long getMetricId() {
                try {
                    // Each column getter clears wasAssetQuery so that a following wasSet reports
                    // wasNull for this column rather than a stale asset flag.
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getLong(1);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    // processSQLException always throws, so this value is never returned. It only
                    // satisfies the compiler, and the same holds for the other fallback returns.
                    return -1L;
                }
            }

            public int getUserId() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(4);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            public Timestamp getTimestamp() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getTimestamp(5);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return null;
                }
            }

            public String getStringData() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getString(7);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return null;
                }
            }

            public long getNumberData() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getLong(6);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return Long.MIN_VALUE;
                }
            }

            public int getMetricType() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(2);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return 0;
                }
            }

            public int getAssetID() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(3);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            /**
             * Looks up the asset for the current row, using the cache first. Asset id 0 gets an
             * empty info that is cached. A missing row or an SQL error yields an empty info that
             * is not cached, so a later row with that id queries again.
             */
            private AssetInfo<E> queryAsset() {
                
                // getAssetID clears wasAssetQuery. The public asset getters therefore set it to
                // true only after this call returns.
                AssetInfo<E> assetInfo = getCachedAssetInfo(getAssetID());
                if (assetInfo != null) {
                    return assetInfo;
                }

                // Asset id 0 means no asset; cache an empty info for it
                if (getAssetID() == 0) {
                    putCachedAssetInfo(0, assetInfo = new AssetInfo<E>());
                    return assetInfo;
                }
                
                try {
                    // The statement is prepared once per result object on the same connection as
                    // the main cursor. It holds cursors over commit so a commit during iteration
                    // does not invalidate it. aboutToClose releases it.
                    if (this.assetQueryStmt == null) {
                        final Connection assetQueryConnection = MetricsIterator.this.resultSet.getStatement().getConnection();
                        this.assetQueryStmt = assetQueryConnection.prepareStatement(ASSET_QUERY, ResultSet.TYPE_FORWARD_ONLY,
                                                                                    ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    }

                    this.assetQueryStmt.setInt(1, getAssetID());

                    this.assetQueryRset = this.assetQueryStmt.executeQuery();
                    if (this.assetQueryRset.next()) {
                        
                        String assetName = this.assetQueryRset.getString(1);
                        // Each flag here is true when the column just read was SQL NULL.
                        boolean nameSet = this.assetQueryRset.wasNull();
                        String assetGUID = this.assetQueryRset.getString(2);
                        boolean guidSet = this.assetQueryRset.wasNull();
                        String assetVersion = this.assetQueryRset.getString(3);
                        boolean versionSet = this.assetQueryRset.wasNull();
                        AssetPendingStatus assetPendingStatus = AssetPendingStatus.get(this.assetQueryRset.getShort(4));
                        // For status and style the flag is true when the stored code maps to no
                        // enum constant, not from wasNull.
                        boolean pendingSet = (assetPendingStatus == null);
                        ManagementStyle assetStyle = ManagementStyle.get(this.assetQueryRset.getInt(5));
                        boolean styleSet = (assetStyle == null);
                        String storageURI = this.assetQueryRset.getString(6);
                        boolean storageSet = this.assetQueryRset.wasNull();

                        assetInfo = new AssetInfo<E>(  assetGUID, guidSet
                                                     , assetVersion, versionSet
                                                     , assetPendingStatus, pendingSet
                                                     , assetName, nameSet
                                                     , assetStyle, styleSet
                                                     , storageURI, storageSet);
                        
                        putCachedAssetInfo(getAssetID(), assetInfo);
                        
                        return assetInfo;
                    }
                }
                catch (SQLException e) {
                    processSQLException(e);
                }
                finally {
                    // The asset cursor is closed after every lookup, whether it succeeded or not.
                    // Only the prepared statement is kept for reuse.
                    closeAssetQueryResultSet();
                }
                return new AssetInfo<E>();
            }

            public String getAssetName() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetName);
                // Must come after queryAsset, which clears the flag through getAssetID. This makes
                // wasSet return the asset's flag for the field just read.
                this.wasAssetQuery = true;
                return info.name;
            }

            public String getAssetGUID() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetGUID);
                this.wasAssetQuery = true;
                return info.guid;
            }

            public String getAssetVersion() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetVersion);
                this.wasAssetQuery = true;
                return info.version;
            }

            public AssetPendingStatus getAssetPendingStatus() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetPendingStatus);
                this.wasAssetQuery = true;
                return info.status;
            }

            public ManagementStyle getAssetStyle() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetStyle);
                this.wasAssetQuery = true;
                return info.style;
            }

            public String getAssetStorageURI() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetStorageURI);
                this.wasAssetQuery = true;
                return info.storageURI;
            }

            /**
             * Returns null when the user id column is SQL NULL or when no user exists for that id.
             * Only users that were found are cached, so a missing id is looked up again on each
             * call.
             */
            private User queryUser() {

                // getUserId must run before wasSet. It clears wasAssetQuery and makes column 4 the
                // one whose wasNull is tested.
                int udbid = this.getUserId();

                if (!this.wasSet()) {
                    return null;
                }
                
                User user = this.getCachedUser(udbid);
                if (user != null) {
                    return user;
                }
                
                try {
                    this.putCachedUser(user = BaseRAMSchemaAccess.this.getUser(udbid));
                    return user;
                }
                catch (UserNotFoundException e) {
                    return user;
                }
            }

            public User getUser() {
                return this.queryUser();
            }
 
            public int getCollisionCount() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(8);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            /**
             * Closes the whole iterator without committing and then throws. Any SQL failure in a
             * getter therefore ends the iteration.
             */
            protected void processSQLException(SQLException e) {
                MetricsIterator.this.close(false);
                throw new RepositoryException(e);
            }

            /**
             * After an asset getter, reports that asset field's flag. After a column getter,
             * reports whether that column was not SQL NULL. Before any getter on a row, the JDBC
             * wasNull state is undefined.
             */
            public boolean wasSet() {
                try {
                    if (this.wasAssetQuery) {
                        return this.assetInfoWasSet;
                    }
                    return !MetricsIterator.this.resultSet.wasNull();
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return false;
                }
            }
        }
    }
    
    protected enum MigrateOptions {
        needCommunityPages,
        needAttachedFilesMigration,
        needCommunityNamesMigration,
        needIndexMigration,
        needLifecycleRoleMigration,
        needLifecycleAssetReviewBoardMigration,
        needLifecycleAssetRestrictionsMigration,
        needQueueLongRunningAssetMigration,
        needJazzCommunityConnectionMigration,
        needMarkCommunityAssetsDirtyMigration,
        needLifecycleDeltaMigration,
        needSyncPersistJobMigration,
        needDraftAssetJobMigration,
        needSchemaUniqueIDMigration,
        needRetireMigration,
        needLegacyRetireMigration,
        needTimerPolicyMigration,
    }

    /**
     * Loads large text features on demand. Each getter returns null without touching the database
     * when the id feature is unset, and returns null when no row matches. SQLException is wrapped
     * in RepositoryException. The statement and result set are always handed back through
     * closeConnectionWrapper.
     */
    protected static abstract class RAMLazyLoadSettings extends LazyLoadFeatureResourceSetAdapter {
        
        protected BaseRAMSchemaAccess getRepo() {
            // Uses the repository instance held by FACTORY, so lazy loads run on that instance's
            // connection wrapper rather than on one tied to the object being loaded.
            return (BaseRAMSchemaAccess) FACTORY.getInstance();
        }
        
        public String getAssetType_Configuration(AssetType assetType) {
            if( ((EObject) assetType).eIsSet(SDOPackage.eINSTANCE.getAssetType_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT ATYPE.CONFIGURATION FROM RAMSCHEMA.ASSETTYPE ATYPE WHERE ATYPE.ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, assetType.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }         
        
        /**
         * The adapter does not record its target.
         */
        public void setTarget(Notifier arg0) {
        }
        
        /**
         * Only LAZY_LOAD_ADAPTER_TYPE matches, which is how this adapter is found among others on
         * the same notifier.
         */
        public boolean isAdapterForType(Object type) {
            if (type == LAZY_LOAD_ADAPTER_TYPE) {
                return true;
            }
            return false;
        }

        public String getAssetTypeCommunityRelationship_Configuration(AssetTypeCommunityRelationship assetTypeCommunity) {
            // The relationship row is keyed by both ids, so both must be set before querying.
            if( ((EObject) assetTypeCommunity).eIsSet(SDOPackage.eINSTANCE.getAssetTypeCommunityRelationship_AssetTypeId()) == false ||
                ((EObject) assetTypeCommunity).eIsSet(SDOPackage.eINSTANCE.getAssetTypeCommunityRelationship_CommunityId()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT ATYPE.ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN ATYPE WHERE ATYPE.ATCM_ASSETTYPEID = ? AND ATYPE.ATCM_COMMUNID = ?"); //$NON-NLS-1$
                stmt.setInt(1, assetTypeCommunity.getAssetTypeId());
                stmt.setInt(2, assetTypeCommunity.getCommunityId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Repo_MetaData(ProblemTrackingRepository ptrRepo) {
            if( ptrRepo.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingRepository_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTR_METADATA FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrRepo.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Config_MetaData(ProblemTrackingConfiguration ptrConfig) {
            if( ptrConfig.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingConfiguration_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTC_METADATA FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrConfig.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Query_MetaData(ProblemTrackingQuery ptrQuery) {
            if( ptrQuery.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingQuery_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTQ_METADATA FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrQuery.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getForumMetaData(Forum forum) {
            if( forum.eIsSet(SDOPackage.eINSTANCE.getForum_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT F_METADATA FROM RAMSCHEMA.FORUM WHERE F_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, forum.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getTopicBody(Topic topic) {
            if( topic.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT T_BODY FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, topic.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getTopicMetaData(Topic topic) {
            if( topic.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT T_METADATA FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, topic.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getPostBody(Post post) {
            if( post.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT P_BODY FROM RAMSCHEMA.POST WHERE P_ID = ?"); //$NON-NLS-1$
                // Post ids are bound as long, while topic and other ids here are bound as int.
                stmt.setLong(1, post.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getPostMetaData(Post post) {
            if( post.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT P_METADATA FROM RAMSCHEMA.POST WHERE P_ID = ?"); //$NON-NLS-1$
                stmt.setLong(1, post.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }
        
    }

    protected enum RelationProcessType {
        newAsset,
        versionChange,
        nameChange,
        moveToMain,
        fromRetired,
        toRetired,
        stateChanged;
    }

/**
 * Carries per-removal state. Whether a community is being deleted is fixed when the object is
 * constructed.
 */
protected abstract class RemoveRelatedAssetsData {


        private final boolean communityBeingDeleted;

        public RemoveRelatedAssetsData(boolean communityBeingDeleted) {
            this.communityBeingDeleted = communityBeingDeleted;
        }

        public boolean isCommunityBeingDeleted() {
            return this.communityBeingDeleted;
        }

        /**
         * Called for each related asset before it is removed.
         */
        protected abstract void preprocessForRemoveRelatedAssets(Asset_sdo asset);

        /**
         * Called once processing is complete, with the user on whose behalf the removal runs.
         */
        protected abstract void postProcess(User user);
}
}
