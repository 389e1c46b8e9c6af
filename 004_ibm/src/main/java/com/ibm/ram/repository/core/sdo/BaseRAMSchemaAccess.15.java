package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;
import commonj.sdo.DataObject;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * This is the base for asset reads against the RAMSCHEMA tables. Three mediators are created
 * lazily per instance and reused, rebinding each one to the current connection wrapper on every
 * call.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
    protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
    protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));
    
    private JDBCMediator assetForExternalIdMediator;
    
    private JDBCMediator assetForExternalIdPendingMediator;

    private JDBCMediator assetForIdWithoutManifestMediator;

    /**
     * The retry logic treats a value of exactly 1 as sole use of the current connection.
     */
    protected int connectionUsageCnt;

    /**
     * An element graph for an asset (without the manifest).
     * @return root object from query
     */
    protected RAMDataRoot getAssetForId(final int id, boolean migrateIfNecessary, boolean processInline) throws AssetNotFoundException, DeadlockException {
        JDBCMediator mediator = null;
        boolean mediatorClosed = false;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // Retries are allowed only when this call is the sole use of the connection, because
            // each retry rolls the connection back. With a shared connection, any deadlock, busy
            // or collision here fails at once.
            boolean safeForRetry = connectionUsageCnt == 1;
            int retryCount = 0;
            // The mediator is built once; later calls only point it at the current connection
            // wrapper.
            if (assetForIdWithoutManifestMediator == null) {
                assetForIdWithoutManifestMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetWithoutManifestQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                assetForIdWithoutManifestMediator.setConnectionWrapper(cw);
            }
            mediator = assetForIdWithoutManifestMediator;
            DataObject paramDO = mediator.getParameterDataObject();
            paramDO.setInt("ASSETID", id);
            retry:
            while (true) {
                try {
                    RAMDataRoot root = (RAMDataRoot)mediator.getGraph(paramDO);
                    if (!root.getAssets().isEmpty()) {

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("wi138102 hit, db query trying commit");
                        }
                        // commit the query before processing the graph
                        closeMediator(mediator, true, true);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("wi138102 hit, db query committed, set mediator closed.");
                        }
                        // Once this is set, the finally block does not close the mediator a second
                        // time. The retry loop does not reset it.
                        mediatorClosed = true;

                        return adaptSDOObjectForLazyLoad(processAssetGet(root, migrateIfNecessary, processInline));
                    }
                    throw new AssetNotFoundException(id);
                }
                catch (MediatorException e) {
                    Exception orig = e.getOriginalException();
                    if ((Object) orig instanceof QueryEngineException) {
                        QueryEngineException qe = (QueryEngineException)(Object)orig;
                        Exception qeCause = qe.getException();
                        if (qeCause instanceof SQLException) {
                            SQLException sqle = (SQLException)qeCause;
                            if (isDeadlockError(sqle)) {
                                if (safeForRetry) {
                                    ++retryCount;
                                    // Deadlocks and collisions share retryCount, so together they
                                    // get at most three retries at 5 seconds each. For example, a
                                    // fourth deadlock makes retryCount 4 and reports 3 retries. An
                                    // interrupt during the first sleep reports 0.
                                    if (retryCount <= 3) {
                                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                            LOGGER.info("Deadlock on getAssetForId had occurred. We are trying the first retry after 5 seconds. This was for asset internal dbid " + id);
                                        }
                                        try {
                                            // discard the snapshot before retrying
                                            rollbackConnectionWrapper();
                                            Thread.sleep(5000);
                                            continue;
                                        } catch (InterruptedException e2) {
                                        } catch (SQLException e1) {
                                            throw new RepositoryException(e1);
                                        }
                                    }
                                    throw new DeadlockException(retryCount-1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                            new Integer(id),
                                            ""), sqle);
                                }
                                // The connection is shared, so no retry was made and the count
                                // reported is 0.
                                throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                        new Integer(id),
                                        ""), sqle);
                            }
                        }
                    }
                    // Other mediator failures go to the outer handler, which converts them with
                    // throwRepositoryException.
                    throw e;
                }
                catch (AssetBusyException e) {
                    if (safeForRetry) {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Asset busy on migration in getAssetForId had occurred. We will wait up to a minute to see if the busy clears. This was for asset internal dbid " + id);
                        }
                        // This loop runs five times (w goes 5, 4, 3, 2, 1), sleeping 10 seconds
                        // each time, so the busy wait lasts at most 50 seconds. If the status
                        // clears, the whole query is read again. An interrupt ends the wait and
                        // reports the asset as busy.
                        for (int w = 6; --w > 0; ) {
                            try {
                                // Reset the snapshot and read anew
                                rollbackConnectionWrapper();
                                Thread.sleep(10000);
                                // The status is read after the rollback, so it comes from a fresh
                                // snapshot rather than the one that saw the busy asset.
                                if (getBusyUpdatingStatus(id) == BusyUpdating.notBusy) {
                                    continue retry;
                                }
                            } catch (InterruptedException e2) {
                                break;
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    // This is reached when the connection is shared, the wait was interrupted, or
                    // the asset was still busy after all five polls.
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetbusymigrate"), e); //$NON-NLS-1$
                }
                catch (CollisionDetectedException e) {
                    if (safeForRetry) {
                        ++retryCount;
                        if (retryCount <= 3) {
                            if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                LOGGER.info("Collision detected on getAssetForId migration had occurred. Will retry in 5 seconds. This was for asset internal dbid " + id);
                            }
                            try {
                                // discard the snapshot before retrying
                                rollbackConnectionWrapper();
                                Thread.sleep(5000);
                                continue;
                            } catch (InterruptedException e2) {
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.collisionmigrate"), e); //$NON-NLS-1$
                }
                catch (AssetLockedException e) {
                    // A locked asset is never retried.
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetlockedmigrate"), e); //$NON-NLS-1$
                }
            }
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            if (!mediatorClosed) {
                closeMediator(mediator, true, true);
            }
        }
        // This line is reached only if throwRepositoryException returns without throwing.
        return null;
    }
    /**
     * Scan the asset history's current version list for an asset that has the passed
     * external id and version; if found return data that provides its current name,
     * internal id, version, and whether under submission or not.
     * @param submission if the identified asset must currently be under submission
     * @param includeExactMatch if an asset whose current version is the passed version is looked for first
     * @return CurrentAssetFromHistory
     * @throws AssetNotFoundException 
     */
    @Override
    public CurrentAssetFromHistory getAssetCurrentVersionFromHistory(String externalId, String version, boolean submission, boolean includeExactMatch) throws AssetNotFoundException{
        Connection conn = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A submission lookup matches only rows whose PENDING_STATUS is 2; otherwise it
            // matches rows with any other status.
            if (includeExactMatch) {
                stmt = conn.prepareStatement(!submission
                        ? "SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +
                                " WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS <> 2"
                        : "SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +
                                " WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS = 2"); //$NON-NLS-1$
                stmt.setString(1, externalId);
                stmt.setString(2, version);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    // On an exact match, the passed version is the current version. The finally
                    // block still closes the statement and result set.
                    return new CurrentAssetFromHistory(rs.getInt(1), version, submission, rs.getString(2), rs.getInt(3));
                }
                // The first statement is closed before its variables are reused. Nulling them
                // keeps the finally block from closing them again.
                closeAll(rs, stmt, null, true);
                rs = null;
                stmt = null;
            }
            // This lookup goes through the version history, so a past version of the external id
            // resolves to the asset's current row. The version returned is AST.VERSION, not the
            // one passed in.
            stmt = conn.prepareStatement(
                    "SELECT AST.ID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST, RAMSCHEMA.ASSETVERSIONHISTORY AV " +
                    "WHERE AST.ID = AV.ASSETID AND AV.EXTERNALID = ? AND AV.VERSION = ? AND AV.AVH_SUBMISSION = ?"); //$NON-NLS-1$
            stmt.setString(1, externalId);
            stmt.setString(2, version);
            // The history marks submission rows with "S" and all other rows with a single space.
            stmt.setString(3, submission ? "S" : " "); //$NON-NLS-1$ //$NON-NLS-2$
            rs = stmt.executeQuery();
            // If several history rows match, only the first is used.
            if (!rs.next()) {
                throw new AssetNotFoundException(externalId, version);
            }
            return new CurrentAssetFromHistory(rs.getInt(1), rs.getString(2), submission, rs.getString(3), rs.getInt(4));
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            // This closes the result set and statement, and releases this use of the connection
            // wrapper on every path, including the early returns.
            closeConnectionWrapper(rs, stmt, true);
        }
    }

    /**
     * This shares the cached mediator field with primGetAssetForExternalId, so both hand out and
     * rebind the same instance.
     */
    JDBCMediator getAssetForExternalIDMediator(ConnectionWrapper cw) throws InvalidMetadataException {
        if (assetForExternalIdMediator == null) {
            assetForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw); 
        } else {
            assetForExternalIdMediator.setConnectionWrapper(cw);
        }
        return assetForExternalIdMediator;
    }


    @Override
    public RAMDataRoot getAssetForExternalId(final String externalId, String version) throws AssetNotFoundException, DeadlockException {
        return primGetAssetForExternalId(externalId, version, false);
    }
    
    private RAMDataRoot primGetAssetForExternalId(final String externalId, String version, boolean pending) throws AssetNotFoundException, DeadlockException {

        long startTime = System.currentTimeMillis();
        JDBCMediator mediator = null;

        // If it is too long it cannot possibly match the database, so this has the same
        // result as failing to find a match.
        version = handleTruncation(version, JDBCMetaDataNames.SIZE_ASSET_VERSION, true);

        boolean mediatorClosed = false;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            boolean safeForRetry = connectionUsageCnt == 1;
            int retryCount = 0;
            // The pending flag chooses both the query and which cached mediator is used.
            if (!pending) {
                if (assetForExternalIdMediator == null) {
                    assetForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
                } else {
                    assetForExternalIdMediator.setConnectionWrapper(cw);
                }
                mediator = assetForExternalIdMediator;
            } else {
                if (assetForExternalIdPendingMediator == null) {
                    assetForExternalIdPendingMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalIdPending(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
                } else {
                    assetForExternalIdPendingMediator.setConnectionWrapper(cw);
                }
                mediator = assetForExternalIdPendingMediator;
            }
            // This is filled from the first returned asset before processing, so the busy handler
            // below polls that asset's status. It stays 0 if no asset was read.
            int assetIntId = 0;
            DataObject paramDO = mediator.getParameterDataObject();
            paramDO.setString("ASSETEXTERNALID", externalId);
            paramDO.setString("ASSETVERSION", version);
            retry:
            while (true) {
                try {
                    RAMDataRoot root = (RAMDataRoot)mediator.getGraph(paramDO);
                    if (!root.getAssets().isEmpty()) {
                        // Only the first asset in the graph supplies the id; the graph is
                        // processed as a whole.
                        assetIntId = ((Asset_sdo)root.getAssets().get(0)).getId();

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("wi138102 hit, db query process try committing");
                        }
                        // commit the query before processing the graph
                        closeMediator(mediator, true, true);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("wi138102 hit, db query committed, set mediator closed.");
                        }
                        mediatorClosed = true;

                        try {
                            return adaptSDOObjectForLazyLoad(processAssetGet(root, true, true));
                        } catch (AssetNotFoundException e) {
                            // Reported as though the asset were not found by external id and version.
                            throw new AssetNotFoundException(externalId, version);
                        }
                    }
                    throw new AssetNotFoundException(externalId, version);
                }
                catch (MediatorException e) {
                    Exception orig = e.getOriginalException();
                    if ((Object) orig instanceof QueryEngineException) {
                        QueryEngineException qe = (QueryEngineException)(Object)orig;
                        Exception qeCause = qe.getException();
                        if (qeCause instanceof SQLException) {
                            SQLException sqle = (SQLException)qeCause;
                            if (isDeadlockError(sqle)) {
                                if (safeForRetry) {
                                    ++retryCount;
                                    if (retryCount <= 3) {
                                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                            LOGGER.info("Deadlock on getAssetForExternalId had occurred. We are trying the first retry after 5 seconds. This was for asset \"" + externalId + "\" version \"" + version + "\"");
                                        }
                                        try {
                                            // discard the snapshot before retrying
                                            rollbackConnectionWrapper();
                                            Thread.sleep(5000);
                                            continue;
                                        } catch (InterruptedException e2) {
                                        } catch (SQLException e1) {
                                            throw new RepositoryException(e1);
                                        }
                                    }
                                    throw new DeadlockException(retryCount-1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                            externalId,
                                            version), sqle);
                                }
                                // Not retried when the connection is shared with an outer use
                                throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                        externalId,
                                        version), sqle);
                            }
                        }
                    }
                    throw e;
                }
                catch (AssetBusyException e) {
                    if (safeForRetry) {
                        // A busy wait resets the count, so deadlock and collision retries start
                        // again from zero after the asset stops being busy.
                        retryCount = 0;
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Asset busy on migration in getAssetForId had occurred. We will wait up to a minute to see if the busy clears. This was for asset internal dbid " + assetIntId);
                        }
                        for (int w = 6; --w > 0; ) {
                            try {
                                // Reset the snapshot and read anew
                                rollbackConnectionWrapper();
                                Thread.sleep(10000);
                                if (getBusyUpdatingStatus(assetIntId) == BusyUpdating.notBusy) {
                                    continue retry;
                                }
                            } catch (InterruptedException e2) {
                                break;
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetbusymigrate"), e); //$NON-NLS-1$
                }
                catch (CollisionDetectedException e) {
                    // Unlike the deadlock and busy cases, a collision here is retried even when
                    // the connection is shared with an outer use.
                    ++retryCount;
                    if (retryCount <= 3) {
                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                            LOGGER.info("Collision detected on getAssetForId migration had occurred. Will retry in 5 seconds. This was for asset internal dbid " + assetIntId);
                        }
                        try {
                            // discard the snapshot before retrying
                            rollbackConnectionWrapper();
                            Thread.sleep(5000);
                            continue;
                        } catch (InterruptedException e2) {
                        } catch (SQLException e1) {
                            throw new RepositoryException(e1);
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.collisionmigrate"), e); //$NON-NLS-1$
                }
                catch (AssetLockedException e) {
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetlockedmigrate"), e); //$NON-NLS-1$
                }
            }
        }
        catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            if (!mediatorClosed) {
                closeMediator(mediator, true, true);
            }
            // Timing is logged in the finally block, so failed and not-found lookups are measured
            // too.
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
        }
        return null;
    }

    
    @Override
    public RAMDataRoot getAssetForExternalIdPending(final String externalId, String version) throws AssetNotFoundException, DeadlockException {
        return primGetAssetForExternalId(externalId, version, true);
    }

    /**
     * @see com.ibm.ram.repository.core.IRepositoryAccess#createManifestURI(java.lang.String, java.lang.String)
     */
    @Override
    public URI createManifestURI(String guid, String version) {
        // The server string is used as a prefix unchanged, so it must end with a separator for
        // "artifact/" to join as a path. The result has the form server + artifact/<encoded
        // guid>/<encoded version>/._schema.
        StringBuilder uri = new StringBuilder(getServer());
        uri.append("artifact/"); //$NON-NLS-1$
        uri.append(RAMURLEncoder.encode(guid));
        uri.append('/');
        uri.append(RAMURLEncoder.encode(version));
        uri.append('/');
        uri.append("._schema"); //$NON-NLS-1$
        
        return URI.createURI(uri.toString());
    }

    protected Asset getManifestFromDatabase(Asset_sdo asset) throws AssetNotFoundException {
        // The URI only names the resource in the resource set. The content comes from the MANIFEST
        // column.
        URI assetURI = createManifestURI(asset.getExternalId(), asset.getVersion());
        ResourceSet resSet = getResourceSet();
        XMLResource res = null;

        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.prepareStatement("SELECT ASSET.MANIFEST FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?");
            stmt.setInt(1, asset.getId());
            rset = stmt.executeQuery();
            if (rset.next()) {
                // The manifest is loaded while the result set is still open, because a JDBC
                // character stream can no longer be read once the result set or statement is
                // closed.
                final Reader manifest = rset.getCharacterStream(1);
                res = createLoadResource(assetURI, manifest, null, resSet);
            } else {
                // An asset with no row for its id is reported as not found rather than as a
                // missing manifest.
                throw new AssetNotFoundException(asset);
            }
        }
        catch (SQLException e) {
            throw new RepositoryException(e);
        }
        catch (IOException e) {
            throw new RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(rset, stmt, true);
        }
        // The result is null when the loaded resource contains no Asset object, and that case is
        // reported below as a missing manifest.
        Asset manifest = res != null ? ((Asset) EcoreUtil.getObjectByType(res.getContents(), DefaultprofilePackage.eINSTANCE.getAsset()))
                : null;
        if (manifest == null) {
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.manifest_not_found"), Integer.toString(asset.getId())));
        }
        return manifest;
    }

    @Override
    public Asset getManifestFromAsset(Asset_sdo sdoAsset) throws CollisionDetectedException, AssetNotFoundException {
        Asset manifest = getManifestFromDatabase(sdoAsset);

        // A revision count mismatch is reported as a collision only while the asset is also busy
        // updating. If it is not busy, the manifest is returned despite the mismatch.
        if (sdoAsset.getRevisionCount() != ManifestAccessor.getRevisionCount(manifest)) {
            if (getBusyUpdatingStatus(sdoAsset.getId()) != BusyUpdating.notBusy) {
                throw new CollisionDetectedException(
                        MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"),//$NON-NLS-1$
                                new Object[] {
                                        sdoAsset.getExternalId(), 
                                        sdoAsset.getVersion(),
                                        new Integer(ManifestAccessor.getRevisionCount(manifest)),
                                        new Integer(sdoAsset.getRevisionCount()) } ));
            }
        }
        return manifest;
    }
}
