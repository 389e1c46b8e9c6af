package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableCollectionIterator;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import commonj.sdo.DataObject;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.EObject;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
  
  protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

  protected interface CommitRunnable {
    public void rollback();

    public void commit();
  }

  /**
   * This object carries per-delete state for subclasses. The flag records whether the owning
   * community is also being deleted.
   */
  protected abstract class RemoveRelatedAssetsData {

    private final boolean communityBeingDeleted;

    public RemoveRelatedAssetsData(boolean communityBeingDeleted) {
      this.communityBeingDeleted = communityBeingDeleted;
    }

    public boolean isCommunityBeingDeleted() {
      return this.communityBeingDeleted;
    }

    abstract protected void preprocessForRemoveRelatedAssets(Asset_sdo asset);

    abstract protected void postProcess(User requestingUser);
  }

  
  
  
  /*
   * Deletes the asset, its pending submission, forums, tags and queued jobs, then records the delete as a metric.
   */
  protected void primDeleteAsset(RepositoryStorageAccess storage, final Asset_sdo asset, User requestingUser, RemoveRelatedAssetsData removeData, boolean deleteBusy, boolean useUserForDeleteMetric) {
    
    // Subclass preprocessing runs before anything is deleted. The recursive call for a pending
    // copy runs it again for that copy. postProcess is not called by this method.
    removeData.preprocessForRemoveRelatedAssets(asset);
    
    final int assetId = asset.getId();
    
    if (asset.getStorageURI() != null && asset.getStorageURI().length() > 0) {
      // delete the stored content once the transaction commits
      try {
        final java.net.URI storageURI = new java.net.URI(asset.getStorageURI());
        // Stored content is removed only after the transaction commits, so a rolled-back delete
        // leaves the content in place. Failures at that point are only logged because the database
        // change has already committed. A malformed storage URI is logged, and the database delete
        // still goes ahead.
        addCommitRunnable(new CommitRunnable() {

          public void rollback() {
          }

          public void commit() {
            try {
              storage.deleteAsset(storageURI);
            }
            catch (IOException e) {
              LOGGER.error("Asset Deletion failed.", e); //$NON-NLS-1$
            }
          }
        });
      }
      catch (URISyntaxException e) {
        LOGGER.error("Asset Deletion failed.", e); //$NON-NLS-1$
      }
    }
    
    /* 
     * its lifecycle data needs to be deleted
     */

    if (asset.getId() > 0 && asset.getLifecycleId() != null) {
      final String lifecycleId = asset.getLifecycleId();
      addCommitRunnable(new CommitRunnable() {

        public void rollback() {
          // Nothing to do
        }

        public void commit() {
          try {
            JazzClient jzClient = JazzClient.getInstance();
            if (jzClient.isActive()) {
              jzClient.deleteLifecycle(jzClient.createHandle(lifecycleId));
            }
            else {
              LOGGER.warn("Jazz client was not active for deleting asset with dbid =" + assetId + " delete of asset succeeded, just that lifecycle data in Jazz client will not be deleted."); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
          catch (JazzClientException e) {
            LOGGER.error("Error with jazz client access for deleting asset with dbid =" + assetId, e); //$NON-NLS-1$
          }
        }
      });
    }
    
    final ConnectionWrapper cw = getConnectionWrapper();
    
    PreparedStatement stmt = null;
    ResultSet rset = null;
    
    List<Integer> forumIds = Collections.emptyList();
    List<Integer> topicIds = Collections.emptyList();
    
    boolean commit = false;
    try {
      
      try {
        // On DB2 for z/OS the lifecycle is also deleted here, inside the transaction, under the
        // same id and lifecycle conditions.
        if (getDBType() == RAMSchemaAccess.DbType.db2 && getDBSubType() == RAMSchemaAccess.DbSubType.zOS) {
          // on z/OS the lifecycle of the asset is cleaned up here, only for assets that are not pending
          if (asset.getId() > 0 && asset.getLifecycleId() != null) {
            deleteLifecycle(asset.getLifecycleId());
          }
        }
        
        // Pending assets carry a negative id while their rows are keyed by the positive value, so
        // every statement in this branch binds -assetId. For example, pending asset -42 updates
        // row 42.
        if (assetId < 0) { // pending asset, just mark it as deleted
          stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.ASSET SET PENDING_STATUS = 0 WHERE ID = ?"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
          
          // delete user relationships
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND KIND = 8"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
          
          // delete user group relationships
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE ASSETID = ? AND KIND = 8"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        else {
          JDBCMediator mediator = null;
          // remove the pending asset if any
          try {
            // A submitted asset may also have a pending copy stored under the negated id. The
            // recursive call deletes that copy through the negative-id branch, and applyChanges
            // writes the result. When no copy exists, AssetNotFoundException is the normal
            // outcome.
            RAMDataRoot pendingroot = getAssetForId(-assetId, false, false);
            primDeleteAsset(storage, (Asset_sdo)pendingroot.getAssets().get(0), requestingUser, removeData, deleteBusy, useUserForDeleteMetric);
            mediator = getAssetForExternalIDMediator(cw);
            mediator.applyChanges(pendingroot);
          }
          catch (DeadlockException e) {
            // ignored
          }
          catch (AssetNotFoundException e) {
            // this is fine, it just means we've never submitted this asset
          } catch (InvalidMetadataException e){
        	  LOGGER.warn("Couldn't delete submission asset", e);
          } catch ( MediatorException me ) {
        	  LOGGER.warn("Couldn't delete submission asset", me);
          }
          finally {
        	  closeMediator(mediator, false, true);
          }
          
          Statement s = cw.getConnection().createStatement();
          

          // The asset count is decremented only for non-pending assets.
          s.executeUpdate("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE-1 WHERE CNT_KEY = 'assets'"); //$NON-NLS-1$
          BaseRAMSchemaAccess.closeAll(null, s, null, commit);
          stmt = null;
        }  
        
        // first update the modified time on the library structure
        stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 1 AND L_DBID = ?"); //$NON-NLS-1$
        stmt.setShort(1, (short) 2);
        stmt.setInt(2, assetId);
        // The library structure is updated further only when an existing library row for this
        // asset was changed.
        if (stmt.executeUpdate() > 0) {
          updateLibraryExecute(updateLibraryFor(1, assetId, cw.getConnection(), null));
        }
        BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
        stmt = null;
        
        
        
        // now delete any attachments
        stmt = cw.getConnection().prepareStatement(
            "SELECT F_ID, T_ID FROM RAMSCHEMA.FORUM LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID " + //$NON-NLS-1$
                "WHERE F_ID IN (SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_FORUM IN " + //$NON-NLS-1$
                "(SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_ASSET = ? )  GROUP BY FA_FORUM HAVING COUNT(*) = 1) ORDER BY F_ID"); //$NON-NLS-1$
        
        stmt.setInt(1, assetId);

        rset = stmt.executeQuery();

        // need to track some state over the result set
        int currentForumId = -1;
        
        // to delete attachment files of the forums
        Collection<String> attachmentFiles = Collections.emptyList();

        // Each forum is recorded once, on its first row, and every non-null topic is recorded. For
        // example, rows (5,10), (5,11), (7,null) give forumIds [5,7] and topicIds [10,11].
        while (rset.next()) {
          int nextForumId = rset.getInt(1);
          if (currentForumId != nextForumId) {
            currentForumId = nextForumId;

            // The lists start as the shared immutable empty list, which throws on add, so a real
            // list replaces it on the first entry.
            if (forumIds.isEmpty()) {
              forumIds = new ArrayList<Integer>(2);
            }
            // The attachment file collection is passed in and returned on each call, so it gathers
            // the files of every deleted forum. The files are removed once the forum rows are
            // deleted.
            attachmentFiles = deleteAttachmentFilesForForum(nextForumId, attachmentFiles, cw.getConnection());
            // delete the forum
            forumIds.add(nextForumId);
          }

          int nextTopicId = rset.getInt(2);
          if (!rset.wasNull()) {
            if (topicIds.isEmpty()) {
              topicIds = new ArrayList<Integer>(2);
            }
            topicIds.add(nextTopicId);
          }
        }

        // free up the jdbc objects
        BaseRAMSchemaAccess.closeAll(rset, stmt, null, commit);
        // These are nulled after closing so the finally block does not close them again.
        rset = null;
        stmt = null;

        // now delete the actual forums
        if (!forumIds.isEmpty()) {
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.FORUM WHERE F_ID = ?"); //$NON-NLS-1$

          for (Iterator<Integer> iterator = forumIds.iterator(); iterator.hasNext();) {
            int fid = iterator.next().intValue();
            stmt.setInt(1, fid);
            stmt.addBatch();

            stmt.clearParameters();
          }
          stmt.executeBatch();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        
        primDeleteAttachmentFiles(attachmentFiles, cw.getConnection(), storage);
        
        if (deleteBusy) {
          // remove busy asset entry (if it exists)
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ? "); //$NON-NLS-1$
          stmt.setInt(1, assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        
        // delete the asset's tags and update the TagMQT table
        switch (DB_TYPE) {
          case db2:
          case sqlServer:
            PreparedStatement db2GetDelete = cw.getConnection().prepareStatement(
                DB_TYPE != RAMSchemaAccess.DbType.sqlServer ? 
                "SELECT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?)" : //$NON-NLS-1$
                  "DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE ASSET_ID = ?", //$NON-NLS-1$
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            ResultSet db2GetDelRset = null;
            ClosableIterator<String> tagsItr = null;
            try {
              db2GetDelete.setInt(1, assetId);
              db2GetDelRset = db2GetDelete.executeQuery();
              
              // iterates over the tags returned by the delete
              tagsItr = new ResultIteratorImpl<String>(db2GetDelRset, db2GetDelete, true)  {
                @Override
                protected String processResultSetRow() {
                  try {
                    return resultSet.getString(1);
                  }
                  catch (SQLException e) {
                    close(false);
                    throw new RepositoryException(e);
                  }
                }

                @Override
                protected void aboutToClose(boolean commit) { /* None */ }
              };
              
              // these tags have all been deleted
              Set<String> emptySet = Collections.emptySet();
              refreshTagMQT(emptySet, tagsItr, cw.getConnection());
            }
            finally {
              if (tagsItr != null) {
                tagsItr.close();
              }
              
              BaseRAMSchemaAccess.closeAll(db2GetDelRset, db2GetDelete, null, true);
            }
            break;
          default:
            // Other databases read the tags through an updatable cursor and delete each row while
            // reading it, so CONCUR_UPDATABLE is required here.
            stmt = cw.getConnection().prepareStatement(
                " SELECT TAG FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?", //$NON-NLS-1$
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            ResultSet oracleGetDelRset = null;
            List<String> tags = new ArrayList<String>();
            try {
              stmt.setInt(1, assetId);
              oracleGetDelRset = stmt.executeQuery();
              while (oracleGetDelRset.next()) {
                tags.add(oracleGetDelRset.getString(1));
                oracleGetDelRset.deleteRow();
              }
            }
            finally {
              // make sure statement and result set are closed to avoid leaking cursors
              BaseRAMSchemaAccess.closeAll(oracleGetDelRset, stmt, null, true);
              // already closed, so the outer cleanup must not close it again
              stmt = null;
            }
            
            // The tag table is refreshed only when the asset had tags.
            if (!tags.isEmpty()) {
              // these tags have all been deleted
              Set<String> emptySet = Collections.emptySet();
              refreshTagMQT(emptySet, (ClosableIterator<String>)ClosableCollectionIterator.wrapper(tags.iterator()), cw.getConnection());
            }
            break;
        }
        
        // remove the queued jobs for this asset
        deleteJobsLike("c.i.ram.arch.ast.purge", assetId + "/%"); //$NON-NLS-1$ //$NON-NLS-2$
        deleteJobsLike("c.i.ram.arch.lrg.ast.purge", assetId + "/%"); //$NON-NLS-1$ //$NON-NLS-2$
        JobQueueManager.getManager().deleteSegment("status_pending_policy", Integer.toString(assetId)); //$NON-NLS-1$
        JobQueueManager.getManager().deleteSegment("status_timer_policy", Integer.toString(assetId)); //$NON-NLS-1$

        // This call removes the resource links from Jazz. If this call errors, log the error and continue
        try {          
           // Only runtime failures are caught here. They are logged, and the delete continues.
           ResourceLinkUtil.removeJazzLinks(new RAMAsset(asset));
        }
        catch (RuntimeException re) {
           if (LOGGER.isDebugEnabled())
              LOGGER.debug("Error removing jazz links during asset delete for asset " + asset.toString(), re);
           else
              LOGGER.warn("Error removing jazz links during asset delete. Msg is " + re.getCause() + " for asset " + asset.toString());
        }
      }
      catch (SQLException e) {
        throw new RepositoryException(e);
      }
      // This is reached only when every step succeeded. Otherwise the finally block closes the
      // connection with commit false.
      commit = true;
    }
    finally {
      closeConnectionWrapper(rset, stmt, commit);
    }
    // now delete the links between the asset and its user and usergroup relationships
    for (Iterator<DataObject> iterator = asset.getUserRelationships().iterator(); iterator.hasNext();) {
      DataObject userrel = iterator.next();
      iterator.remove();
      userrel.delete();
    }

    for (Iterator<DataObject> iterator = asset.getUserGroupRelationships().iterator(); iterator.hasNext();) {
      DataObject ugrel = iterator.next();
      iterator.remove();
      ugrel.delete();
    }
    // now track the delete
    ParallelWriterReader.WriterRunnable xml = AssetDeleteActivity.createLongStringData(asset.getName(), asset.getExternalId(), asset.getVersion(), asset.getResourceGroupId(),
        forumIds, topicIds);
    // The metric is written before the asset is deleted because it reads the asset's id, name,
    // external id, version and group. The user is recorded only when useUserForDeleteMetric is
    // set.
    addMetric(690, null, null, (useUserForDeleteMetric ? requestingUser : null), asset.getId(), null, xml);
    // now droptree the asset
    asset.delete();
  }

  abstract protected RemoveRelatedAssetsData createRemoveRelatedAssetsData(boolean communityBeingDeleted);
  
  public void deleteRepositoryRole(RepositoryRole role) {
    // Commit is passed as true only when the delete ran without an SQL error. Errors are rethrown
    // as RepositoryException.
    boolean commit = false;
    try {
      ConnectionWrapper cw = this.getConnectionWrapper();
      Connection conn = cw.getConnection();
      PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYROLE WHERE ID = ?"); //$NON-NLS-1$
      try {
        stmt.setInt(1, role.getId());
        stmt.executeUpdate();
      }
      finally {
        closeAll(null, stmt, null, false);
      }
      commit = true;
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      closeConnectionWrapper(commit);
    }
  }

  public void deleteUserGroup(UserGroup ug) {
    // This follows the same commit rule: the delete is committed only after a successful update.
    boolean commit = false;
    try {
      ConnectionWrapper cw = this.getConnectionWrapper();
      Connection conn = cw.getConnection();
      PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP WHERE ID = ?"); //$NON-NLS-1$
      try {
        stmt.setInt(1, ug.getId());
        stmt.executeUpdate();
      }
      finally {
        closeAll(null, stmt, null, false);
      }
      commit = true;
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      closeConnectionWrapper(commit);
    }
  }

  private AddToRootSwitch addToRootSwitch;
  
  @SuppressWarnings("unchecked")
  public <T extends EObject> T addToRoot(RAMDataRoot root, T addObject) {
    // A null object is returned as null without creating the switch.
    if (addObject == null) {
      return null;
    }
    
    // The switch is created on first use and reused afterwards.
    if (addToRootSwitch == null) {
      addToRootSwitch = new AddToRootSwitch();
    }
    
    return addToRootSwitch.addToRoot(root, addObject);
  }
  
  public User addUserToRoot(RAMDataRoot root, User user) {
    return addToRoot(root, user);
  }

  public ResourceGroup addGroupToRoot(RAMDataRoot root, ResourceGroup group) {
    return addToRoot(root, group);
  }

  public Asset_sdo addAssetToRoot(RAMDataRoot root, Asset_sdo asset) {
    return addToRoot(root, asset);
  }

  public RepositoryRole addRoleToRoot(RAMDataRoot root, RepositoryRole role) {
    return addToRoot(root, role);
  }

  public UserGroup addUserGroupToRoot(RAMDataRoot root, UserGroup group) {
    return addToRoot(root, group);
  }

  private JDBCMediator getResourceGroupsMediator;
  public List<ResourceGroup> getResourceGroups() {
    try {
      ConnectionWrapper cw = getConnectionWrapper();
      // The mediator is created once and then rebound to the current connection wrapper on each
      // call.
      if (getResourceGroupsMediator == null) {
        getResourceGroupsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getResourceGroupsQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
      }
      else {
        getResourceGroupsMediator.setConnectionWrapper(cw);
      }
      // get the graph and return the resource groups
      RAMDataRoot root = (RAMDataRoot)getResourceGroupsMediator.getGraph();
      // The resource groups are detached and the root is cleared before returning, so the caller
      // gets only the list.
      return detachListClearRoot(root.getResourceGroups(), root);
    }
    catch (InvalidMetadataException e) {
      throw new RepositoryException(e);
    }
    catch (MediatorException me) {
      throwRepositoryException(me);
      return null;
    }
    finally {
      closeMediator(this.getResourceGroupsMediator, true, true);
    }
  }

  private JDBCMediator getAllRolesQuery;
  private static boolean testServerVersion;
  /**
   * This is volatile so a database type set by one thread is seen by all threads.
   */
  protected static volatile RAMSchemaAccess.DbType DB_TYPE;
  public RAMDataRoot getAllRoles() {
    JDBCMediator mediator = null;
    try {
      ConnectionWrapper cw = getConnectionWrapper();
      if (getAllRolesQuery == null) {
        // Only the current-server mediator is cached. For older servers, trimmed metadata and a
        // new mediator are built on every call.
        if (testServerVersion()) {
          mediator = getAllRolesQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllRolesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
        }
        else {
          // the server is older: remove the columns it does not have
          // from the list of columns we select
          Metadata rgm = JDBCMetaData.createResourceGroupMetaData(MetadataFactory.eINSTANCE);
          Table rgtable = rgm.getTable("RESOURCEGROUP");
          // Remove column
          rgtable.getColumns().remove(rgtable.getColumn("COMMUNITY_ASSETID"));
          
          // Each column is dropped when testServerVersion returns false for the given version.
          // COMMUNITY_ASSETID is always dropped on this path.
          if(!testServerVersion("7.2.v20090403")){
              Table roletable = rgm.getTable("REPOSITORYROLE");
              roletable.getColumns().remove(roletable.getColumn("RR_RELATE_KIND"));
          }
          // RR_ENTITLEMENT is only selected when the server is newer than 7.2.0.2
          if(!testServerVersion("7.2.0.2.v20100201")){
            Table roletable = rgm.getTable("REPOSITORYROLE");
            roletable.getColumns().remove(roletable.getColumn("RR_ENTITLEMENT"));
          }

          
          mediator = JDBCMediatorFactory.soleInstance.createMediator(rgm, SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
        }

      }
      else {
        getAllRolesQuery.setConnectionWrapper(cw);
        mediator = getAllRolesQuery;
      }
      return (RAMDataRoot)mediator.getGraph();
    }
    catch (InvalidMetadataException e) {
      throw new RepositoryException(e);
    }
    catch (MediatorException me) {
      throwRepositoryException(me);
      return null;
    }
    finally {
      closeMediator(mediator, true, true);
    }
  }

  /**
   * Rows with ids 0, 1, -2 and 2 are excluded. Held cursors keep the result set open across
   * commits made while the caller iterates.
   */
  public ClosableIterator<UserQueryResult> getUsers() {
    ConnectionWrapper cw = getConnectionWrapper();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    boolean failed = true;
    try {
      stmt = cw.getConnection().prepareStatement(
          "SELECT ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERID WHERE ID <> 0 AND ID <> 1 AND ID <> -2 AND ID <> 2 ORDER BY ID", //$NON-NLS-1$
          ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
      rset = stmt.executeQuery();
      failed = false;
      // the iterator closes the jdbc objects once it is consumed or closed
      return new UsersIterator(rset, stmt);
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      // On success the returned iterator owns the statement and result set, so they are closed
      // here only when the query failed.
      if (failed) {
        closeConnectionWrapper(rset, stmt, true);
      }
    }
  }
}
