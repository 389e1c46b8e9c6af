package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.InlineChange;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import com.ibm.ram.repository.storage.StorageAccess;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Adds the migration steps that follow 7.5.1 on top of RAMSchemaAccess72, and records asset
 * relation changes as metrics.
 */
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72
{

  protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);

  private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

  @Override
  final protected boolean migrateAfter751(Configuration dbConfig,
                                                     BaseRAMSchemaAccess.VersionInfo vi,
                                                     boolean postMigration)
  {
    boolean migrationComplete = true;
    // Migrate the sync persistence job
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration))
    {
      createJob("com.ibm.ram.syncPersist.job").queueSingletonJob();
      vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration);
      setNewVersion(dbConfig, vi);
    }
    
    // Migrate the draft asset area
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration))
    {
      RepositoryStorageAccess pa = null;
      PersistDraftAssetDescriptor draftAssetArea;
      // Decides whether the finally block clears the flag. A StorageAccessException leaves it
      // false, so the draft step is retried next time.
      boolean commit = false;
      try {
        pa = new RepositoryStorageAccess();
        // Adapters that do not extend BaseFileSystemPersistenceAdapter throw ClassCastException
        // here, which counts as a finished step.
        BaseFileSystemPersistenceAdapter fspa = (BaseFileSystemPersistenceAdapter)pa.getPersistenceAdapter(null);
        final File draftFolder = fspa.getCachedDraftPersistenceFolder();
        for (final String draft : draftFolder.list()) {
          try
          {
            draftAssetArea = fspa.getDraftAssetArea(draft);
            // A draft with no cached area throws NotFoundException; it is skipped so the other
            // drafts are still handled.
            draftAssetArea.filesChanged();
          }
          catch (PersistDraftAssetDescriptor.NotFoundException e)
          {
            // no cached draft area for this draft
          }
        }
        
        // if we got here, then we can safely commit this part of the migration
        commit = true;
      }
      catch (ClassCastException e)
      {
        // this can only happen if we're using a persistence adapter that knows nothing about
        // draft folders... in this case, the migration is complete
        commit = true;
      }
      catch (StorageAccess.StorageAccessException e)
      {
        LOGGER.error("Shouldn't occur", e);
      }
      catch (IOException e)
      {
        LOGGER.error("Shouldn't occur", e);
        // Unlike StorageAccessException, an IOException is logged but still marks the step as
        // done.
        commit = true;
      }
      finally 
      {
        if (commit)
        {
          vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration);
          setNewVersion(dbConfig, vi);
        }
      }      
    }
    
    // Migrate the unique classification ids
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      Statement stmt = null;
      ResultSet rset = null;
      String uri = "?";
      boolean commit = false;
      try
      {
        // manageXMIIds is looked up by reflection and made accessible below. A missing method ends
        // the step with a RepositoryException.
        final java.lang.reflect.Method manageXMIs = ClassificationSchemaManager.class.getDeclaredMethod("manageXMIIds", Resource.class, ClassificationSchema.class);
        final ClassificationSchemaManager scmgr = ClassificationSchemaManager.getInstance(this);
        
        // Schema updates are made as the repository process user.
        final IUser repoUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
        manageXMIs.setAccessible(true);
        // The cursor must survive commitConnectionWrapper, which runs once per schema inside the
        // loop.
        stmt = connection.createStatement(
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );  
        // Schemas whose CL_SHARED is 3 are not migrated.
        rset = stmt.executeQuery("SELECT URI FROM RAMSCHEMA.CLASSIFSCHEMA WHERE CL_SHARED <> 3");
        while (rset.next())
        {
          uri = rset.getString(1);
          try
          {
            final ClassificationSchema_sdo schemaSdo = getClassificationSchema(uri);
            final ClassificationSchema schemaXMI = getClassificationSchemaFromSchemaXMI(schemaSdo, false);
            // Called with a null target, so manageXMIIds must stay static. The schema is saved
            // only when the call reports a change.
            final Boolean changed = (Boolean)manageXMIs.invoke(null, schemaXMI.eResource(), schemaXMI);
            if (changed) scmgr.updateSchema(repoUser, schemaSdo, schemaXMI);
            // Each schema is committed on its own. A failure on one schema doesn't stop the loop,
            // and only IOException is logged.
            commitConnectionWrapper();
          } 
          catch (FileNotFoundException e)
          {
          }
          catch (IRepositoryAccess.CollisionDetectedException e)
          {
          }
          catch (IllegalArgumentException e)
          {
          }
          catch (IllegalAccessException e)
          {
          }
          catch (InvocationTargetException e)
          {
          }
          catch (IOException e)
          {
            LOGGER.error(new StringBuilder("Error updating schema ").append(uri).toString(), e);
          }
          // Reset so a SQLException raised by rset.next() does not report the schema already
          // handled.
          uri = "?";
        }
        // Cleared only once every row has been visited.
        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      catch (SecurityException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      catch (NoSuchMethodException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      finally
      {
        closeConnectionWrapper(rset, stmt, commit);        
      }
    }
    // Migrate the retired states properly
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      PreparedStatement stmt = null;
      boolean commit = false;
      try
      {
        String query;
        // Cases 2 and 3 pick the Oracle and SQL Server forms of the retire query. Every other
        // database type uses the generic one.
        switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()])
        {
          case 2:
            query = MIGRATE_RETIRE_ORACLE_SQL;
            break;
          case 3:
            query = MIGRATE_RETIRE_SQL_SERVER_SQL;
            break;
          default:
            query = MIGRATE_RETIRE_SQL;
        }
        stmt = connection.prepareStatement(query,
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        stmt.setInt(1, getRetiredStateId());
        stmt.executeUpdate();

        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException("Couldn't migrate assets",e); //$NON-NLS-1$
      }
      finally
      {
        closeConnectionWrapper(null, stmt, commit);        
      }

    }
    
    // Migrate the legacy retired asset permissions
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      PreparedStatement stmt = null, stmt2 = null;
      ResultSet rset = null, rset2 = null;
      boolean commit = false;
      // Kinds 0 and 7 get only the review board entitlement. Kind 3 gets every asset entitlement.
      final long ownerRestrict = EMFEnumSet.of(Entitlement.REVIEW_BOARD_LITERAL).getBitmap();
      final long standardRestrict = EMFEnumSet.copyOf(Entitlement.getAssetEntitlements()).getBitmap();
      try
      {
        stmt = connection.prepareStatement(
          "SELECT ID FROM RAMSCHEMA.ASSET WHERE STATEID = 1",
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        // Updatable so the USERID -2 rows of each asset can be fixed, deleted or added in place.
        // Holdable because each asset is committed inside the loop over rset.
        stmt2 = connection.prepareStatement(
          "SELECT ASSETID, KIND, UR_RESTRICT, USERID FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2",
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_UPDATABLE,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        rset = stmt.executeQuery();
        while (rset.next())
        {
          // bit 0x01: kind 0, bit 0x02: kind 7, bit 0x04: kind 3
          int missing = 7;
          boolean dirty = false;
          final int asset = rset.getInt(1);
          stmt2.setInt(1, asset);
          rset2 = stmt2.executeQuery();
          try
          {
            while (rset2.next())
            {
              final int kind = rset2.getInt(2);
              final long restrict = rset2.getLong(3);
              // Every row of a known kind is forced to its expected restriction, so duplicates are
              // corrected rather than removed. Rows of any other kind are deleted.
              switch(kind)
              {
                case 0:
                  missing &= ~0x01;
                  if (restrict != ownerRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, ownerRestrict);
                    rset2.updateRow();
                  }
                  break;
                case 7:
                  missing &= ~0x02;
                  if (restrict != ownerRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, ownerRestrict);
                    rset2.updateRow();
                  }
                  break;
                case 3:
                  missing &= ~0x04;
                  if (restrict != standardRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, standardRestrict);
                    rset2.updateRow();
                  }
                  break;
                default:
                  dirty = true;
                  rset2.deleteRow();
              }
            }
            // The scanned cursor is closed and the query run again, so the inserts below go
            // through a fresh updatable result set.
            closeAll(rset2, null, null, commit);
            stmt2.setInt(1, asset);
            rset2 = stmt2.executeQuery();
            if ((missing & 0x01) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 0);
              rset2.updateLong(3, ownerRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if ((missing & 0x02) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 7);
              rset2.updateLong(3, ownerRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if ((missing & 0x04) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 3);
              rset2.updateLong(3, standardRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if (dirty) {
              // Only changed assets are marked dirty. An asset that no longer exists is ignored.
              try{markAssetDirty(asset);} catch(IRepositoryAccess.AssetNotFoundException e){}
            }
            commitConnectionWrapper();
          }
          finally
          {
            closeAll(rset2, null, null, commit);
            // Cleared so the outer finally does not close it a second time.
            rset2 = null;
          }
        }
        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException("Couldn't migrate assets",e); //$NON-NLS-1$
      }
      finally
      {
        // Closes rset2 if an exception escaped between opening and closing it.
        closeAll(rset2, stmt2, null, commit);
        closeConnectionWrapper(rset, stmt, commit);
      }
    }
    
    // Migrate the timers from transition timers to policies
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration))
    {
      Connection connection = null;
      Statement stmt = null;
      ResultSet rset = null;
      boolean commit = false;
      // The loop ends only through the break after success or through an exception. An
      // IteratorClosedException starts over with a new query.
      try{main_loop:{
        for(;;)
        {
          connection = getConnectionWrapper().getConnection();
          stmt = connection.createStatement(
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY,
            ResultSet.HOLD_CURSORS_OVER_COMMIT
          );
          rset = stmt.executeQuery("SELECT ID, ASSETID, TIME_STAMP, STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = 282");
          class MigrateMetric extends BaseRAMSchemaAccess.ResultIteratorImpl<AssetLifecycleManager.Migrate752>
          {
            public MigrateMetric(ResultSet resultSet, Statement statement)
            {
              super(resultSet, statement);
            }

            @Override
            protected AssetLifecycleManager.Migrate752 processResultSetRow()
            {
              try
              {
                final int assetId = resultSet.getInt(2);
                Integer iassetid;
                // getInt returns 0 for SQL NULL, so wasNull is the only way to pass a null asset
                // id on.
                if (resultSet.wasNull())
                {
                  iassetid = null;
                }
                else
                {
                  iassetid = assetId;
                }
                return new AssetLifecycleManager.Migrate752(resultSet.getLong(1), iassetid,
                  resultSet.getTimestamp(3), resultSet.getString(4));
              }
              catch (SQLException e)
              {
                throw new IRepositoryAccess.RepositoryException(e);
              }
            }

            @Override
            protected void aboutToClose(boolean commit)
            {
            }
          }
          final MigrateMetric migrateMetric = new MigrateMetric(rset, stmt);
          // The iterator now owns rset and stmt. The locals are cleared so the finally block does
          // not close what migrateTo752 is still reading.
          closeConnectionWrapper(true);
          stmt = null;
          rset = null;
          try
          {
            AssetLifecycleManager.migrateTo752(migrateMetric, this);
          }
          catch(IRepositoryAccess.IteratorClosedException e){continue;}
          vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration);
          setNewVersion(dbConfig, vi);
          commit = true;
          break main_loop;
        }
      }
      }catch (SQLException e){
        throw new IRepositoryAccess.RepositoryException(e);
      }
      finally
      {
        closeConnectionWrapper(rset, stmt, commit);
      }
    }
    return migrationComplete;
  }

  @Override
  protected boolean migrateAssetLong4(Asset_sdo asset) throws IRepositoryAccess.AssetNotFoundException, SQLException, IRepositoryAccess.CollisionDetectedException
  {
    // Both migrations reprocess the asset's entitlements with no inline changes.
    return processEntitlements(asset, EnumSet.noneOf(InlineChange.class));
  }
  
  @Override
  protected boolean migrateAssetLong5(Asset_sdo asset) throws IRepositoryAccess.AssetNotFoundException, SQLException, IRepositoryAccess.CollisionDetectedException
  {
    return processEntitlements(asset, EnumSet.noneOf(InlineChange.class));
  }

  @Override
  public void addAssetRelations(int sourceAssetDBID,
                                Collection<? extends RelationSource> relations,
                                User user)
    throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException, IllegalArgumentException
  {
    final Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
    try{
      primAddAssetRelations(sourceAssetDBID, relations, false, changes);
    }
    finally{
      // Runs even if adding relations fails, so changes already collected still produce metrics. A
      // forceAsset of 0 requests no forced metric.
      processAssetChangesMap(changes, 0, user.getId());
    }
  }

  @Override
  public void processAssetChangesMap4AssetSubmit(ManifestBuilder bldr,
                                             int sourceAssetDBID,
                                             Map<Integer, AssetUpdateWrapper> changesMap,
                                             int forceAsset,
                                             int userDBID)
  {
    // Registered before adding relations so the source's relation changes collect in this wrapper,
    // which is read back below.
    final AssetUpdateWrapper change = new AssetUpdateWrapper();
	changesMap.put(sourceAssetDBID, change);
	try{
      if (bldr.isAnyAddRelations())
      {
        primAddAssetRelations(sourceAssetDBID, bldr.getAddRelations(), false, changesMap);
        AssetUpdateWrapper.RelatedAssetsChanged relChanges = change.getRelatedAssetsChanged();
        if (relChanges != null && relChanges.isAnyChanges())
        {
          final AssetUpdateWrapper.RelatedAssetsChanged replacement = new AssetUpdateWrapper.RelatedAssetsChanged();
          // Added relationships already listed in the manifest's add relations, matched by dbid,
          // are dropped from the recorded changes. Only the rest are kept.
          for (final AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel : relChanges.getAddedRelationships())
          {
            // keep only the added relationships that are not in the manifest's add relations
            boolean found = false;
            for (final RelationSource src : bldr.getAddRelations())
            {
              if (src.getDbid() != rel.getRelationID()) continue;
              found = true;
              break;
            }
            if (!found) replacement.addRelationshipChange(rel, true);
          }
          change.setRelatedAssetsChanged(replacement);
        }
      }
	}
    catch (IRepositoryAccess.AssetLockedException e)
    {
      // Lock or not-found failures are rethrown unchecked, and the map is still processed in
      // finally.
      throw new IRepositoryAccess.RepositoryException("Shouldn't of occured on an upload.", e); //$NON-NLS-1$
    }
    catch (IRepositoryAccess.AssetNotFoundException e)
    {
      throw new IRepositoryAccess.RepositoryException("Shouldn't of occured on an upload.", e); //$NON-NLS-1$
    }
	finally
	{
		processAssetChangesMap(changesMap, forceAsset, userDBID);
	}
  }
  
  @Override
  public void processAssetChangesMap4AssetUpdate(Map<Integer, AssetUpdateWrapper> changesMap, int forceAsset, int userDBID)
  {
    processAssetChangesMap(changesMap, forceAsset, userDBID);
  }
  
  /**
   * Takes the values in the changes map and creates metrics for them if there
   * are any updates. This method does not clear the map.
   * 
   * @param changesMap
   * @param forceAsset
   * @param userDBID
   */
  @Override
  protected void processAssetChangesMap(Map<Integer, AssetUpdateWrapper> changesMap, int forceAsset, int userDBID)
  {
    // 0 means no asset has to get a metric. Otherwise forceAsset gets a type 680 metric even when
    // it has no changes.
    boolean forceAssetProcessed = forceAsset == 0;
    try
    {
      if (!changesMap.isEmpty())
      {
        getConnectionWrapper();
        try
        {
          for (Map.Entry<Integer, AssetUpdateWrapper> changeEntry : changesMap.entrySet())
          {
            if (changeEntry.getValue().isAnyChanges())
            {
              try
              {
                final AssetUpdateWrapper assetUpdates = changeEntry.getValue();
                // Each asset's metric is committed on its own. A failure is logged and the loop
                // goes on, and forceAssetProcessed stays false for that asset.
                addMetric(680, null, changeEntry.getKey().intValue(), userDBID, assetUpdates.getChangeMap(), null, 
                  new Utilities.EncodeWriterRunnable(
                    "Writing asset update changes", assetUpdates.serialize()));
                commitConnectionWrapper();
                if (changeEntry.getKey().intValue() == forceAsset) forceAssetProcessed = true;
              }
              catch (Exception e)
              {
                LOGGER.error(new StringBuilder("Couldn't create related assets changes metrics for asset ")
                    .append(changeEntry.getKey()).toString(), e);
              }
            }
          }
        }
        finally
        {
          closeConnectionWrapper(true);
        }
      }
    }
    finally
    {
      // In finally, so the forced metric is written even if the loop threw. It carries a change
      // map of 0 and no payload.
      if (!forceAssetProcessed) {
        getConnectionWrapper();
        try
        {
    	  addMetric(680, null, forceAsset, userDBID, 0L, null, null);
          commitConnectionWrapper();
        }
        catch (Exception e)
        {
          LOGGER.error(new StringBuilder("Couldn't create related assets changes metrics for asset ")
              .append(forceAsset).toString(), e);
        }
        finally
        {
          closeConnectionWrapper(true);
        }
      }
    }
  }

  /**
   * Adds the relations and records the resulting asset modifications in the given map,
   * which is processed after the operation.
   *
   * @param sourceAssetDBID
   * @param relations
   * @param forceIfLocked
   * @param changes
   * @throws IllegalArgumentException
   * @throws AssetLockedException
   * @throws AssetNotFoundException
   */
  public void addAssetRelations4Update(int sourceAssetDBID,
    Collection<? extends RelationSource> relations, boolean forceIfLocked,
    Map<Integer, AssetUpdateWrapper> changes) throws IllegalArgumentException,
    IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException
  {
    // The caller owns the map and must pass it to processAssetChangesMap afterwards. This method
    // writes no metrics.
    primAddAssetRelations(sourceAssetDBID, relations, forceIfLocked, changes);
  }

}
