package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import commonj.sdo.DataObject;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Repository access on the RAM schema, extending RAMSchemaAccess72.
 */
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

    private static final String MARK_ENTITLE_DIRTY_MASTER_SQL;

    private static final String MARK_ENTITLE_DIRTY_MASTER_ORACLE_SQL;

    private static final String MARK_ENTITLE_DIRTY_MASTER_SQL_SERVER_SQL;

    private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL;

    private static final String MARK_ENTITLE_DIRTY_COMMUNITY_ORACLE_SQL;

    private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL_SERVER_SQL;

    private static final String MARK_ENTITLE_DIRTY_ASSET_SQL;

    private static final String MARK_ENTITLE_DIRTY_ASSET_ORACLE_SQL;

    private static final String MARK_ENTITLE_DIRTY_ASSET_SQL_SERVER_SQL;

    protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);

    // mediator to find asset type by id in a community
    private JDBCMediator getAssetTypeByIDCommunityMediator;

    // mediator to find asset type by uri in a community
    private JDBCMediator getAssetTypeByURICommunityMediator;

    /**
     * Reads the first column of each row as an int. A SQL NULL comes back as 0, as getInt defines.
     */
    protected class AssetIdIterator extends ResultIteratorImpl<Integer> {
        /**
         * Id of the last row read.
         */
        private Integer id = null;

        /**
         * Constructor
         * 
         * @param rset
         * @param stmt
         */
        public AssetIdIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        /**
         * @see BaseRAMSchemaAccess.ResultIteratorImpl#processResultSetRow()
         */
        @Override
        protected Integer processResultSetRow() {
            try {
                id = resultSet.getInt(1);
            } catch (SQLException e) {

                // Closes as failed before rethrowing, so the statement is not left open after a
                // read error.
                close(false);
                throw new RepositoryException(e);
            }
            return id;
        }

        @Override
        protected void aboutToClose(boolean success) {
            /*
             * no other release needs to be done
             */
        }
    }
    

    /**
     * How relations are to be filtered.
     */
    private enum RelEndpoint {
        /**
         * show all.
         */
        none,
        /**
         * show only assets that use the target asset.
         */
        targetAsset,
        /**
         * show only targets that are used by the source asset.
         */
        sourceAsset,
        /**
         * show only relations that are between these two assets.
         */
        bothAssets;
    }


    /**
     * The id prefix picks the target: "mc_" marks a master entry, "cc_" a community, and anything
     * else an asset. The database type then picks the dialect. A null id throws
     * NullPointerException before any connection is taken.
     */
    @Override
    public void markEntitlementsDirty(String id) {
        String sqlToUse;
        if (id.startsWith("mc_")) {
            switch (DB_TYPE) {
                case DB2:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_SQL;
                    break;
                case ORACLE:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_ORACLE_SQL;
                    break;
                case MSSQL:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        } else if (id.startsWith("cc_")) {
            switch (DB_TYPE) {
                case DB2:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_SQL;
                    break;
                case ORACLE:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_ORACLE_SQL;
                    break;
                case MSSQL:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        } else {
            switch (DB_TYPE) {
                case DB2:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_SQL;
                    break;
                case ORACLE:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_ORACLE_SQL;
                    break;
                case MSSQL:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        }
        Connection conn = getConnectionWrapper().getConnection();
        PreparedStatement update = null;
        boolean commit = false;
        try {
            update = conn.prepareStatement(sqlToUse);
            update.setString(1, id);
            update.executeUpdate();
            // Commit is set only after the update succeeds, so a failed update is closed without
            // committing.
            commit = true;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, update, commit);
        }

    }
    
    @Override
    public RAMDataRoot getAssetType(int typeId, int community) throws AssetTypeNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is built once per instance and then rebound to the current connection
            // wrapper on each call. Later calls must not reuse the wrapper from an earlier call.
            if (getAssetTypeByIDCommunityMediator == null) {
                getAssetTypeByIDCommunityMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeIdCommunityQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetTypeByIDCommunityMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetTypeByIDCommunityMediator.getParameterDataObject();
            paramDO.setInt("ASSETTYPE_ID", typeId);
            paramDO.setInt("GROUPID", community);
            RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeByIDCommunityMediator.getGraph(paramDO));
            // An empty graph means no asset type matches this id in this community. The not-found
            // exception passes through the catches below, and the mediator is still closed in
            // finally.
            if (assetTypeRoot.getAssetTypes().isEmpty()) {
                throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
                        new Integer(typeId)));
            }
            return assetTypeRoot;
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getAssetTypeByIDCommunityMediator, true, true);
        }
        // Reached only if throwRepositoryException returns. The compiler needs a return because
        // that branch ends in a call, not a throw.
        return null; // won't get here
    }
    

    @Override
    public RAMDataRoot getAssetType(String uri, int community) throws AssetTypeNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // Same caching and rebinding rule as the lookup by id, but on its own mediator.
            if (getAssetTypeByURICommunityMediator == null) {
                getAssetTypeByURICommunityMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeURICommunityQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetTypeByURICommunityMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetTypeByURICommunityMediator.getParameterDataObject();
            paramDO.setString("ASSETTYPE_URI", uri);
            paramDO.setInt("GROUPID", community);
            RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeByURICommunityMediator.getGraph(paramDO));
            if (assetTypeRoot.getAssetTypes().isEmpty()) {
                throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
                        uri));
            }
            return assetTypeRoot;
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getAssetTypeByURICommunityMediator, true, true);
        }
        // Reached only if throwRepositoryException returns. The compiler needs a return here.
        return null; // won't get here
    }
    
    @Override
    protected RemoveRelatedAssetsData createRemoveRelatedAssetsData(boolean forCommunity) {
        return new RemoveRelatedAssetsDataImpl(forCommunity);
    }

    @Override
    public RelationSource getAssetRelation(int string_id) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        AssetRelationsIterator relItr = null;
        try {
            String sql = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS" //$NON-NLS-1$
                    + " WHERE AR_ID = ?"; //$NON-NLS-1$
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, string_id);
            rset = pstmt.executeQuery();

            // Only the first row is used. AR_ID selects a single relation, and null is returned
            // when it does not exist.
            relItr = new AssetRelationsIterator(rset, pstmt, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
            return relItr.hasNext() ? relItr.next() : null;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            // The iterator owns the result set and statement once it exists and closes them
            // itself. Nulling the locals keeps closeConnectionWrapper from closing them a second
            // time.
            if (relItr != null) {
                relItr.close();
                rset = null;
                pstmt = null;
            }
            closeConnectionWrapper(rset, pstmt, true);
        }
    }

    /**
     * Writes the current repository time into the stamp row and then syncs the storage stamp. The
     * transaction commits only when syncStamp returns an object other than the one passed in. If
     * it returns the same instance, or anything throws, the stamp write is rolled back with the
     * rest of the work.
     */
    public void syncPersistStamp(boolean removeLock) {

        ConnectionWrapper cw = getConnectionWrapper();
        Timestamp current;
        String sqlString;
        PreparedStatement pstmt = null;
        boolean commit = false;
        try {
            // Assumes the repository id setting has at least one entry. An empty list fails here
            // before anything is written.
            String repoID = ((Configuration) getConfiguration("ram.repositoryId").getConfigurations().get(0)).getValue(); //$NON-NLS-1$
            List<Configuration> titles = getConfiguration("com.ibm.ram.repository.title").getConfigurations(); //$NON-NLS-1$
            // When no title is configured, the fixed product name is used as the repository name.
            String repoName = (titles.isEmpty()) ? "Rational Asset Manager" : titles.get(0).getValue(); //$NON-NLS-1$

            // Update the stamp row; if it is missing insert it, retrying when a concurrent insert wins.
            while (true) {
                current = getCurrentRepositoryTime();
                sqlString = "UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'com.ibm.ram.stamp'"; //$NON-NLS-1$
                pstmt = cw.getConnection().prepareStatement(sqlString);
                // The stamp is stored as epoch milliseconds in decimal text, so a time of 1500 ms
                // is stored as "1500".
                String sts = Long.valueOf(current.getTime()).toString();
                pstmt.setString(1, sts);
                // Zero updated rows means the stamp row does not exist yet, so the update
                // statement is released and an insert is tried instead.
                if (pstmt.executeUpdate() == 0) {
                    closeAll(null, pstmt, null, commit);
                    pstmt = null;
                    sqlString = "INSERT INTO RAMSCHEMA.CONFIGURATION(CONFIG_KEY, VALUE) VALUES('com.ibm.ram.stamp', ?)"; //$NON-NLS-1$
                    pstmt = cw.getConnection().prepareStatement(sqlString);
                    pstmt.setString(1, sts);
                    try {
                        pstmt.executeUpdate();
                        break;
                    } catch (SQLException e) {
                        // A duplicate key means another writer inserted the row after our update
                        // found nothing. Rolling back and looping lets the update path apply our
                        // value on the next pass. Any other SQL error propagates.
                        if (isDuplicateKeyError(e)) {
                            rollbackConnectionWrapper();
                            continue;
                        }
                        throw e;
                    }
                } else {
                    break;
                }
            }
            StorageAccess sa = new StorageAccess();
            IStorageAccess.StampControlData newStamp = new IStorageAccess.StampControlData(current, repoID, repoName);
            // The identity comparison (!=) is intended. Commit depends on whether syncStamp handed
            // back a different instance, not on whether the values are equal.
            if (newStamp != sa.syncStamp(newStamp, removeLock)) {
                commit = true;
            }
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, pstmt, commit);
        }

    }
    
    /**
     * The job is completed in every case except when storage is not configured. In that case it is
     * stopped instead, and the exception is rethrown so the caller can see it.
     */
    public void deletePersistArea(Job job) throws StorageAccess.StorageAccessNotConfiguredException {
        java.net.URI fileURI = null;
        try {
            fileURI = new java.net.URI(job.getShortData());
            RepositoryStorageAccess sa = new RepositoryStorageAccess();
            sa.cleanUp(fileURI, "U"); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            // fileURI is still null here because the constructor threw, so the log shows null
            // rather than the bad text.
            LOGGER.warn("Invalid URI " + fileURI + " in delete persist area job.", e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (StorageAccess.StorageAccessNotConfiguredException e) {
            try {
                job.stopJob();
            } catch (JobCollisionDetectedException e1) {
                // ignore
            } catch (JobNotFoundException e1) {
                // ignore

            }
            // Clearing job skips completeJob in finally, so a stopped job is not also completed.
            job = null;
            throw e;
        } catch (StorageAccess.StorageAccessException e) {
            LOGGER.warn("Error cleaning up", e); //$NON-NLS-1$
        } finally {
            if (job != null) {
                job.completeJob();
            }
        }
    }
    

    @Override
    public ClosableIterator<Integer> getTRSBaseLine(int assetIdStart) {
        // On success the statement and result set belong to the returned iterator, and the caller
        // must close it. They are closed here only if setup failed. The held cursor lets iteration
        // survive commits made while it is open.
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ID FROM RAMSCHEMA.ASSET WHERE ID >= ? ORDER BY ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt.setInt(1, assetIdStart);
            rset = stmt.executeQuery();
            failed = false;
            // Ids come back in ascending order starting at assetIdStart inclusive. For example, a
            // start of 10 with assets 5, 10 and 12 yields 10 and then 12.
            return new IntegerResultSetIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

    protected class IntegerResultSetIterator extends ResultIteratorImpl<Integer> {

        /**
         * Constructor
         * 
         * @param rset
         * @param stmt
         */
        public IntegerResultSetIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        /**
         * This iterator holds nothing beyond what was passed to the superclass, so there is
         * nothing extra to release.
         */
        @Override
        protected void aboutToClose(boolean success) {

        }

        /**
         * @see com.ibm.ram.repository.core.sdo.BaseRAMSchemaAccess.ResultIteratorImpl#processResultSetRow()
         */
        @Override
        protected Integer processResultSetRow() {
            try {
                return resultSet.getInt(1);
            } catch (SQLException e) {
                // Closes as failed before rethrowing, so a read error does not leave the cursor
                // open.
                close(false);
                throw new RepositoryException(e);
            }
        }

    }

    @Override
    public Timestamp getNextOlderMetricTS(Timestamp before, int... metricTypes) {

        ConnectionWrapper cw = getConnectionWrapper();

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {

            // Builds one placeholder per metric type and adds an optional upper time bound. With
            // types {3, 5} and a non-null before, the text ends "METRICTYPE IN(?, ?) AND
            // TIME_STAMP < ?", and before binds to index 3.
            StringBuilder query = new StringBuilder("SELECT MAX(TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE"); //$NON-NLS-1$
            // At least one metric type is required. With none, the WHERE clause would be left
            // incomplete.
            if (metricTypes == null || metricTypes.length == 0) {
                throw new IllegalArgumentException(
                        "Invalid to have no metric types or a null array. At least one is required."); //$NON-NLS-1$
            }

            if (metricTypes.length > 1) {
                query.append(" IN(?"); //$NON-NLS-1$
                for (int i = 1; i < metricTypes.length; i++) {
                    query.append(", ?"); //$NON-NLS-1$
                }
                query.append(')');
            } else {
                query.append(" = ?"); //$NON-NLS-1$
            }
            if (before != null) {
                query.append(" AND ").append("TIME_STAMP").append(" < ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            pstmt = cw.getConnection().prepareStatement(query.toString());
            for (int i = 0; i < metricTypes.length; i++) {
                pstmt.setInt(i + 1, metricTypes[i]);
            }
            if (before != null) {
                pstmt.setTimestamp(metricTypes.length + 1, before);
            }
            rset = pstmt.executeQuery();
            // MAX always yields one row. When no metric matches, the value is SQL NULL and this
            // returns null.
            if (rset.next()) {
                return rset.getTimestamp(1);
            }
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, pstmt, true);

        }
        return null;
    }
    
    @Override
    public String readLongStringData(Reader rdr) {
        if (rdr != null) {
            try {
                StringWriter writer = new StringWriter();
                UtilitiesCommon.copyReader(rdr, writer, null, true, true);
                return writer.toString();
            } catch (IOException e) {
                LOGGER.debug("Error on reading long string data", e); //$NON-NLS-1$
            } finally {
                try {
                    rdr.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    /**
     * Returns every asset id in ascending order. Resource ownership passes to the iterator just as
     * in getTRSBaseLine.
     */
    public ClosableIterator<Integer> getAssetIdIterator() {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET  ORDER BY ASSET.ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            rset = stmt.executeQuery();
            failed = false;
            return new AssetIdIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

    /**
     * Like getAssetIdIterator(), but starts at startId inclusive.
     */
    public ClosableIterator<Integer> getAssetIdIterator(int startId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET " //$NON-NLS-1$
                            + " WHERE ASSET.ID >= ?  ORDER BY ASSET.ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt.setInt(1, startId);
            rset = stmt.executeQuery();
            failed = false;
            return new AssetIdIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }
}
