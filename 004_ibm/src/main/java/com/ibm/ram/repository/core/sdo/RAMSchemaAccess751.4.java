package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifyRequest;
import com.ibm.ram.problems.cq.CQNotifyRequests;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.policy.PendingPolicyRequest;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Schema access for 751. Holds the helpers that migrate stored schema data, pending policy
 * requests, CQ notification requests and asset type configuration, and that manage the stale
 * cache table.
 */
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

    /**
     * Helper to store information about the completion of a stale reader
     */
    private class StaleReaderData {

        /**
         * The statement and result set stay open while the reader is in use; complete() releases
         * them.
         */
        PreparedStatement stmt;
        ResultSet rset;
        public Reader rdr;
        public String shortData;

        /**
         * Constructor.
         * 
         * @param stmt
         *            the query's statement object.
         * @param rset
         *            the result set
         * @param shortData
         *            the short data
         * @param rdr
         *            a reader for the long data.
         */
        public StaleReaderData(PreparedStatement stmt, ResultSet rset, String shortData, Reader rdr) {
            this.rdr = rdr;
            this.rset = rset;
            this.stmt = stmt;
            this.shortData = shortData;
        }

        /**
         * Clean up.
         */
        public void complete() {
            // The reader streams from the open result set, so it is closed first; a close failure
            // is ignored so that the statement and result set are still released and committed.
            try {
                if (rdr != null)
                    rdr.close();
            } catch (IOException e) {
            }
            closeConnectionWrapper(rset, stmt, true);
        }

    }

    protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);

    /**
     * Create the user control table.
     */
    protected void migrateUserControl() {
        Connection connection = getConnectionWrapper().getConnection();
        Statement stmt = null;
        boolean commit = false;
        String createTableDB2 = "CREATE TABLE RAMSCHEMA.USER_CONTROL(   USERID INTEGER NOT NULL,  BLACKLIST_FLAG INTEGER NOT NULL DEFAULT 0,  WHITELIST_FLAG INTEGER NOT NULL DEFAULT 0,  DOWNLOAD_COUNT BIGINT DEFAULT 0,  CREATION_TIME TIMESTAMP DEFAULT NULL,  LAST_DOWNLOAD TIMESTAMP DEFAULT NULL,  LAST_DELETION_WHITE TIMESTAMP DEFAULT NULL,  LAST_DELETION_BLACK TIMESTAMP DEFAULT NULL,  DOWNLOAD_DETAIL VARCHAR(3072) DEFAULT '0:' )";
        String createTableOracle = "CREATE TABLE RAMSCHEMA.USER_CONTROL (   USERID NUMBER(10,0) NOT NULL,  BLACKLIST_FLAG NUMBER(10,0) DEFAULT 0 NOT NULL,  WHITELIST_FLAG NUMBER(10,0) DEFAULT 0 NOT NULL,  DOWNLOAD_COUNT NUMBER(19,0) DEFAULT 0,  CREATION_TIME TIMESTAMP(6) DEFAULT NULL,  LAST_DOWNLOAD TIMESTAMP(6) DEFAULT NULL,  LAST_DELETION_WHITE TIMESTAMP(6) DEFAULT NULL,  LAST_DELETION_BLACK TIMESTAMP(6) DEFAULT NULL,  DOWNLOAD_DETAIL VARCHAR2(3072) DEFAULT '0:'  )";
        String createTableSQLserver = "CREATE TABLE RAMSCHEMA.USER_CONTROL (  USERID int NOT NULL,  BLACKLIST_FLAG int NOT NULL DEFAULT 0,  WHITELIST_FLAG int NOT NULL DEFAULT 0,  DOWNLOAD_COUNT bigint DEFAULT 0,  CREATION_TIME datetime DEFAULT NULL,  LAST_DOWNLOAD datetime DEFAULT NULL,  LAST_DELETION_WHITE datetime DEFAULT NULL,  LAST_DELETION_BLACK datetime DEFAULT NULL,  DOWNLOAD_DETAIL nvarchar(3072) DEFAULT '0:' )";
        String addPK = "ALTER TABLE RAMSCHEMA.USER_CONTROL ADD CONSTRAINT USER_CONTROL_PK PRIMARY KEY (USERID)";
        // ON DELETE CASCADE removes a user's control row when the user is deleted.
        String addFK = "ALTER TABLE RAMSCHEMA.USER_CONTROL ADD CONSTRAINT USER_CONTROL_USERID_FK FOREIGN KEY (USERID)   REFERENCES RAMSCHEMA.USERID (ID) ON DELETE CASCADE";

        String createIndex = "CREATE INDEX RAMSCHEMA.USER_CONTROL_USERID_IDX  ON RAMSCHEMA.USER_CONTROL  (USERID ASC) ";
        // This index name has no schema prefix, unlike the one used for DB2 and Oracle.
        String createIndexSQLServer = "CREATE INDEX USER_CONTROL_USERID_IDX  ON RAMSCHEMA.USER_CONTROL  (USERID ASC) ";
        try {
            try {
                stmt = connection.createStatement();
                // Each supported database creates the table, the index, the primary key and then
                // the foreign key, in that order. Any other database type creates nothing, yet
                // still commits.
                switch (DB_TYPE) {
                    case db2:
                        stmt.addBatch(createTableDB2);
                        stmt.addBatch(createIndex);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    case oracle:
                        stmt.addBatch(createTableOracle);
                        stmt.addBatch(createIndex);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    case sqlserver:
                        stmt.addBatch(createTableSQLserver);
                        stmt.addBatch(createIndexSQLServer);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    default:
                        break;
                }
            } catch (SQLException e) {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            // Reached only if the batch succeeded; otherwise the statement is closed without a
            // commit.
            commit = true;
        } finally {
            closeConnectionWrapper(null, stmt, commit);

        }

    }

    /**
     * Migrate a pending policy request cache entry to its DB entries.
     * 
     * @param cacheId
     *            a pending policy request cache id.
     */
    private void migratePendingPolices(String cacheId) {

        StaleReaderData pendingData = getStaleData(cacheId, true);
        if (pendingData == null)
            return;
        Map<String, Object> pendingRequests;
        try {
            pendingRequests = Utilities.decodeXML(pendingData.rdr);
            // The whole request list has been decoded into memory, so the read is released before
            // any writes. Setting the field to null stops the finally block from completing it
            // twice.
            pendingData.complete();
            pendingData = null; // already closed.
            String[] pendings = (String[]) pendingRequests.get("REQUESTS");
            while (pendings.length > 0) {
                Map<String, Object> pendingRequest = Utilities.decodeXML(pendings[0]);
                PendingPolicyRequest request = new PendingPolicyRequest();
                request.putAll(pendingRequest);
                try {
                    // Used only as an existence check; a request whose asset is not found is
                    // dropped instead of queued.
                    getAssetIdentification(request.getAssetID());
                    // write the jobs data.
                    if ("com.ibm.ram.repository.lifecycle.policy.cache".equals(cacheId)) {
                        AssetLifecycleManager.addToPendingPolicyQueue(
                                        Collections.singletonList(request), request.getAssetID());
                    } else {
                        ReviewManager.addToPendingPolicyQueue(request, request.getAssetID());
                    }
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                }

                // The last request has no rest to write back; the whole cache row is deleted after
                // the loop instead.
                if (pendings.length <= 1) {
                    break;
                }
                // After each request the stored list is rewritten without it, so a rerun after a
                // failure resumes with the rest. For example, 3 requests become 2 after the first
                // one is queued. An empty list skips the loop and deletes the row straight away.
                String[] np = new String[pendings.length - 1];
                System.arraycopy(pendings, 1, np, 0, np.length);
                pendings = np;
                pendingRequests.put("REQUESTS", pendings);
                updateStaleData(cacheId,
                                new Utilities.EncodeWriterRunnable("write cache migration", pendingRequests));
            }
            deleteStaleCacheData(cacheId);
        } finally {
            if (pendingData != null)
                pendingData.complete();
        }
    }

    private void updateStaleData(String staleKey, ParallelWriterReader.WriterRunnable longdata) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean commit = false; // before processing
        try {
            try {
                stmt = connection
                                .prepareStatement(
                                                DB_TYPE != RAMSchemaAccess.DbType.oracle
                                                                ? "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?"
                                                                : "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ? FOR UPDATE",
                                                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, 1);
                stmt.setString(1, staleKey);
                rset = stmt.executeQuery();

                // If no row has this key, nothing is written, and the call still commits.
                if (rset.next()) {
                    writeClob(rset, true, 1, longdata);
                }
            } catch (SQLException e) {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            commit = true;
        } finally {
            closeConnectionWrapper(rset, stmt, commit);

        }
    }

    /**
     * Migrate the CQ Notification queue.
     */
    private void migrateCQNotifications() {
        StaleReaderData cqreqs = getStaleData("com.ibm.ram.CQNotifier", true);
        try {
            if (cqreqs != null) {
                CQNotifyRequests requestMetadata = new CQNotifyRequests();
                Object requestsObject = ProblemsUtil.decodeXML(cqreqs.rdr, requestMetadata);
                cqreqs.complete();
                cqreqs = null; // already been completed.
                boolean completed = false;
                try {
                    // A decoded object of any other type queues nothing, but the cache row is
                    // still deleted.
                    if (requestsObject instanceof CQNotifyRequests) {
                        CQNotifyRequests cqrq = (CQNotifyRequests) requestsObject;
                        for (CQNotifyRequest req : cqrq.getRequests()) {
                            CQNotificationManager.SOLE_INSTANCE.addToQueue(req);
                        }
                    }
                    // checked that the data works, delete the cache
                    deleteStaleCacheData("com.ibm.ram.CQNotifier");
                    completed = true;
                } finally {
                    // If decoding the queue or deleting the cache failed, the jobs already queued
                    // under this key are removed again. An error during that removal is only
                    // logged, so the first exception still propagates.
                    if (!completed) {
                        try {
                            deleteJobs("com.ibm.ram.CQNotifier");
                        } catch (Exception e) {
                            LOGGER.error("Error deleting CQ Cache jobs on backout", e);
                        }
                    }
                }
            }
        } finally {
            if (cqreqs != null) {
                cqreqs.complete();
            }
        }
    }

    /**
     * Read the cache data from the DB.
     * 
     * @param key
     *            the key to read.
     * @param onlyIfShortDataExists
     *            true to return the entry only if its short data is set.
     * @return the entry's data, or null if there is none.
     */
    private StaleReaderData getStaleData(String key, boolean onlyIfShortDataExists) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean closeConnection = true;
        try {
            stmt = connection
                            .prepareStatement(
                                            "SELECT SHORTDATA, LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?",
                                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, key);
            rset = stmt.executeQuery();
            if (rset.next()) {
                String sd = rset.getString(1);
                // The row exists but its SHORTDATA is null, so it is treated as no entry, and the
                // finally block closes everything.
                if (sd == null && onlyIfShortDataExists)
                    return null;
                // From here the statement and result set belong to the returned StaleReaderData,
                // because its reader streams LONGDATA from the still open row. The caller must
                // call complete() on every path, or both stay open.
                closeConnection = false;
                return new StaleReaderData(stmt, rset, sd, rset.getCharacterStream(2));
            } else {
                return null;
            }
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            if (closeConnection) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }

    }

    /**
     * Delete a cache entry.
     * 
     * @param key
     *            the cache key.
     */
    private void deleteStaleCacheData(String key) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection
                            .prepareStatement("DELETE FROM RAMSCHEMA. STALECACHE WHERE STALE_KEY = ?",
                                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, key);
            stmt.executeUpdate();

        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    /**
     * Clear the SecurityManager's cache.
     */
    protected void clearSecurityCache() {
        // Clear privately.
        try {
            // getDeclaredMethod finds the method whatever its access, and setAccessible allows
            // calling it if it is not public.
            Method method = com.ibm.ram.repository.security.SecurityManager.class.getDeclaredMethod("clearCache");
            method.setAccessible(true);
            method.invoke(com.ibm.ram.repository.security.SecurityManager.getManager());
        } catch (SecurityException e) {
            LOGGER.warn("During clear cache get method: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LOGGER.warn("During clear cache get method: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        } catch (IllegalAccessException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        } catch (InvocationTargetException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        }
    }

    /**
     * Migrate the configuration for the current asset type, if necessary. Does not migrate the
     * data, just the constraints.
     * 
     * @param resSet
     *            the resource set in which to create the resource
     * @param rset
     *            a result set on the type
     * @param id
     *            the asset type id: for error reporting purposes only.
     * @param configCol
     *            the column which contains the config
     * @throws SQLException
     */
    private void migrateAssetTypeConfig(ResourceSet resSet, ResultSet rset, String id, int configCol)
                    throws SQLException {

        Reader rdr = rset.getCharacterStream(configCol);
        try {
            XMLResource atRes = null;
            try {

                atRes = createLoadResource(URI.createURI("RAM:/at.xmi"), rdr, atRes, resSet);
                // The reader has been consumed and closed by the load, so the outer finally must
                // not close it again.
                rdr = null; // it is closed here.
                AssetTypeConfiguration atconf = (AssetTypeConfiguration) EcoreUtil
                                .getObjectByType(atRes.getContents(), EMFPackage.eINSTANCE.getAssetTypeConfiguration());
                // When the column holds no asset type configuration, the stored value is cleared
                // rather than left in place.
                if (atconf == null) {
                    // no configuration found: clear the stored column
                    rset.updateNull(configCol);
                    rset.updateRow();
                    return;
                }
                boolean madeChange = false;
                for (ListIterator<ConstraintGrouping> cgItr = atconf.getConstraints().listIterator(); cgItr.hasNext();) {
                    ConstraintGrouping cg = cgItr.next();
                    if (cg instanceof AttributeGrouping) {
                        AttributeGrouping ag = (AttributeGrouping) cg;
                        Attribute751Grouping migrateAttributeGrouping = EMFFactory.eINSTANCE
                                        .migrateAttributeGrouping(ag);
                        // Each old attribute grouping is replaced by its migrated form, or removed
                        // when there is none. Both cases count as a change, so the column is
                        // rewritten.
                        if (migrateAttributeGrouping != null) {
                            ((ListIterator) cgItr).set(migrateAttributeGrouping);
                        } else {
                            cgItr.remove();
                        }
                        madeChange = true;
                    }
                }
                if (madeChange) {
                    writeClob(
                                    rset,
                                    true,
                                    configCol,
                                    new ParallelWriterReader.XMLResourceWriterRunnable(atRes,
                                                    "Save asset type configuration for migration."));

                }

            } catch (IOException e) {
                // cancel the migration on this one: work done best effort.
                LOGGER.warn("Migration of asset type id=" + id + " for 751 failed. Was skipped.", e);
            } finally {
                // The same resource URI is used for every asset type, so the loaded resource is
                // removed from the shared set before the next call.
                if (atRes != null) {
                    resSet.getResources().remove(atRes);
                    atRes = null;
                }
            }

        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                    rdr = null;
                } catch (IOException e) {
                }
            }
        }
    }

    private void fixUpEmailAssetType(Connection connection) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            ResourceSet resSet = getResourceSet();
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            rset = stmt
                            .executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'"
                                            + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
            // Without the asset type schema row there is nothing to extend, so the migration
            // fails.
            if (!rset.next()) {
                throw new IRepositoryAccess.RepositoryException("Couldn't find schema contents " + "classif/assetTypesSchema.xmi");
            }
            XMLResource atypeRes = createLoadResource(URI.createURI("RAM:/at"), rset.getCharacterStream(1), null, resSet);
            // The id is set on the version node, not on the type node (see below). Finding it
            // means an earlier run already added the type, so a rerun changes nothing.
            NodeDescriptor emType = (NodeDescriptor) atypeRes.getEObject("comibmramcustomemail");
            if (emType != null)
                return;

            NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode");
            emType = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
            emType.setName("Custom Email");
            emType.setExclusive(true);
            Description emTypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
            emTypedesc.setValue("A built in asset type to manage custom emails.");
            emType.setDescription(emTypedesc);
            NodeDescriptor emTypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
            emTypever.setName("1.0");
            emType.getSpecific().add(emTypever);
            atTopNode.getSpecific().add(emType);
            atypeRes.setID(emTypever, "comibmramcustomemail");
            writeClob(
                            rset,
                            true,
                            1,
                            new ParallelWriterReader.XMLResourceWriterRunnable(
                                            atypeRes,
                                            "Save Classification Schema for creating custom email type in migration."));
        } catch (IOException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeAll(rset, stmt, null, true);
        }
    }

    /**
     * Make sure the deleted state is identified by id 102.
     * 
     * @param conn
     *            the database connection.
     * @throws SQLException
     */
    private void fixUpDeletedState(Connection conn) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt
                            .executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted'");
            // If the deleted state already has id 102, nothing changes. Under any other id its row
            // is removed and recreated at 102.
            if (rset.next()) {
                int id = rset.getInt(1);
                if (id == 102) {
                    return; // already good.
                }
                stmt.executeUpdate("DELETE FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted'");
            }
            closeAll(rset, null, null, true);
            rset = null;

            // Example: if id 102 holds state X, row 102 becomes Deleted, X is reinserted under a
            // new key such as 340, and assets in state 102 move to 340.
            rset = stmt.executeQuery("SELECT STATE_WF_ID, NAME FROM RAMSCHEMA.STATE WHERE ID = 102");
            if (rset.next()) {
                String wasId = rset.getString(1);
                String wasName = rset.getString(2);
                // The values are read before the same Statement runs an update, because running
                // another statement on it closes its current result set.
                closeAll(rset, null, null, true);
                rset = null;
                stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted', NAME = 'Deleted' WHERE ID = 102");
                // The key from the state key mediator is narrowed to int to match the integer ID
                // column.
                int newid = (int) getStateUniqueKeyMediator().getKey();
                // move the former state 102 to a new id
                PreparedStatement insert = conn
                                .prepareStatement("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(?, ?, ?)");
                try {
                    insert.setInt(1, newid);
                    // String.valueOf turns a null name or id into the text "null".
                    insert.setString(2, String.valueOf(wasName));
                    insert.setString(3, String.valueOf(wasId));
                    insert.executeUpdate();
                } finally {
                    insert.close();
                }
                stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET STATEID=" + newid + " WHERE STATEID=102");
            } else {
                closeAll(rset, null, null, true);
                rset = null;
                // No state uses id 102 yet, so the deleted state is inserted there directly.
                stmt.executeUpdate("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(102, 'Deleted', 'com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted')");
            }
        } finally {
            closeAll(rset, stmt, null, true);
        }
    }

}
