package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

@SuppressWarnings( { "unused", "unchecked" })
abstract class BaseRAMSchemaAccess implements IRepositoryAccess
{

  /**
   * Logger for diagnostic and debug messages.
   */
  protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

  /**
   * The mediator used to save full classification schemas. It is kept allocated and switched over
   * to different connections as needed by the methods here.
   */
  private JDBCMediator classificationSchemaFullMediator;

  /**
   * The current database type.
   */
  protected static volatile RAMSchemaAccess.DbType DB_TYPE;

  /**
   * How the revision count is treated on a save.
   */
  protected enum ChangeRevisionCount
  {
    change, keep, force;
  }

  /**
   * The type of save done by {@code saveAsset}.
   */
  protected enum SaveAssetType
  {
    /**
     * Save an asset that is uploaded the first time in the repository.
     */
    uploadAsset,
    /**
     * Save an update of the asset.
     */
    updateAsset,
    /**
     * Save a submission asset.
     */
    createSubmissionAsset;
  }

  /**
   * Apply the changes to the classification schemas within a data root. This means applying the
   * creates, updates, and deletes to classification schemas.
   * 
   * @param root The root to apply the change changes from. It must not contain other unrelated changes
   * 
   * @throws CollisionDetectedException Thrown when the classification schema that is trying to be 
   * updated or deleted has been changed concurrently.
   */
  @Override
  public void applyClassificationSchemaSDOChanges(RAMDataRoot root) throws CollisionDetectedException
  {
    // Summarize what has changed in the data root
    final EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getEDataGraph(root).getEChangeSummary();
    // Summarize first so that the changed objects and old values read below reflect every change
    // recorded in the data graph so far.
    changeSummary.summarize();

    // All validation in this loop runs before any connection is taken, so an unsupported change
    // throws IllegalArgumentException with nothing written to the database.
    final List<DataObject> changed = changeSummary.getChangedDataObjects();
    final List<ChangedStringLibraryEntry> changedSchemas = new ArrayList<ChangedStringLibraryEntry>();
    final List<ClassificationSchema_sdo> changedSchemaXMIs = new ArrayList<ClassificationSchema_sdo>();
    // The repository time is fetched lazily and at most once, so every schema created in one call
    // gets the same last-modified value.
    Timestamp modified = null;
    for (Iterator<DataObject> iter = changed.iterator(); iter.hasNext();)
    {
      DataObject dobj = iter.next();
      if (dobj instanceof ClassificationSchema_sdo)
      {
        ClassificationSchema_sdo clssdo = (ClassificationSchema_sdo)dobj;
        String dobjURI = "";
        // The objects that are not deleted
        if (!changeSummary.isDeleted(dobj))
        {
          // If the object has been created then
          if (changeSummary.isCreated(dobj))
          {
            clssdo.setLastModified(modified != null ? modified : (modified = getCurrentRepositoryTime()));
            // If there is no schema say it is an error
            if (((ClassificationSchema_sdo)dobj).getSchema() == null)
              throw new IllegalArgumentException("Invalid to create a classification schema without any schema XMI");
            
            // The name is cut to the schema name column size before the save.
            String ns = this.handleTruncation(clssdo.getName(), JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME, true);
            // This is a reference comparison, so setName runs only when handleTruncation returns a
            // different String object than the current name.
            if (ns != clssdo.getName())
            {
              // Store the truncated name
              clssdo.setName(ns);
            }
            // Not an update of an existing one
            changedSchemaXMIs.add(clssdo);
            //continue processing
            continue;
          }

          dobjURI = clssdo.getURI();
          // Every surviving existing schema gets a "modified" library entry, even when only
          // non-XMI fields changed.
          changedSchemas.add(new ChangedStringLibraryEntry(LibraryEntryModify.modified, dobjURI));

          // Update the schema XMI if there is one
          if (clssdo.getSchema() != null)
          {
            String ns = this.handleTruncation(clssdo.getName(), JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME, true);
            if (ns != clssdo.getName())
            {
              // Store the truncated name
              clssdo.setName(ns);
            }
            // An existing schema without schema XMI keeps its CLOB as it is; only its library
            // entry and mediator row change.
            changedSchemaXMIs.add(clssdo);
          }
        }
        else // It is deleted
        {
          // A deleted schema may no longer carry its URI, so the URI recorded in the change
          // summary is preferred, and the current value is used only when no old value exists.
          Property uriProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getClassificationSchema_sdo_URI().getName());
          ChangeSummary.Setting ov = null;
          // getOldValue is called only when the object has recorded old values at all.
          if (changeSummary.getOldValues(dobj) != null)
            ov = changeSummary.getOldValue(dobj, uriProp);
          if (ov != null)
            dobjURI = (String)ov.getValue();
          else
            dobjURI = clssdo.getURI();

          changedSchemas.add(new ChangedStringLibraryEntry(LibraryEntryModify.deleted, dobjURI));
        }

        // Unload the modified/added/deleted Classification Schema Resources.  The resources will be reloaded
        // if they are needed.
        URI schemaURI = createClassificationSchemaURI(dobjURI);
        // Drop any cached copy of the schema resource so that the next access reloads it from the
        // database.
        Resource res = getResourceFromClassificationResourceSet(schemaURI);
        if (res != null)
          res.unload();
      }
      else if (dobj instanceof ClassificationSchemaCommunity)
      {
        // Nothing to apply for communities here.
      }
      else if (dobj instanceof ResourceGroup)
      {
        // Only changes to the schemas of a resource group are allowed
        List oldValues = changeSummary.getOldValues(dobj);
        // On a resource group, a change to any property other than its schemas rejects the whole
        // apply.
        Iterator oIter = oldValues.iterator();
        while (oIter.hasNext())
        {
          ChangeSummary.Setting oldVal = (ChangeSummary.Setting)oIter.next();
          if (!oldVal.getProperty().getName().equals(SDOPackage.eINSTANCE.getResourceGroup_Schemas().getName()))
            throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + oldVal.getProperty().getName());
        }
      }
      else if (dobj instanceof RAMDataRoot)
      {
        // The root itself may show up as changed; nothing to do for it.
      }
      else
        throw new IllegalArgumentException("Changes not permitted here of object: " + dobj.getClass());
    }

    JDBCMediator mediator = null;
    boolean commit = false;
    try
    {
      // Make a database connection to change things
      ConnectionWrapper cw = getConnectionWrapper();
      // Change the library entries first if necessary
      if (!changedSchemas.isEmpty())
      {
        // One batched update per changed schema, matched by item type and schema URI, with the
        // modification timestamp reset to the column default.
        PreparedStatement modStmt = cw
            .getConnection()
            .prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
                              " WHERE L_ITEMTYPE = 3 AND L_DBVCID = ?");

        PreparedStatement libModStmt = null;
        try
        {
          for (ChangedStringLibraryEntry ce: changedSchemas)
          {
            modStmt.setShort(1, ce.getChangeType());
            modStmt.setString(2, ce.changeID);
            modStmt.addBatch();

            // updateLibraryFor is handed the statement it returned last time, so all library
            // changes build up on one statement that is executed once after the loop.
            libModStmt = updateLibraryFor(3, ce.changeID, cw.getConnection(), libModStmt);
          }
          modStmt.executeBatch();
          updateLibraryExecute(libModStmt);
          // Cleared after execution so that the finally block closes it only when an exception
          // left it unexecuted.
          libModStmt = null;
        }
        finally
        {
          closeAll(null, libModStmt, null, false);
          closeAll(null, modStmt, null, false);
          libModStmt = null;
          modStmt = null;
        }
      }
      // Update the change to the classification schema
      mediator = getClassificationSchemaFullMediator(cw);
      // Must run before the CLOB loop below, because the select by URI has to find the rows of
      // newly created schemas, which only exist once the mediator has applied the root's changes.
      mediator.applyChanges(root);

      if (!changedSchemaXMIs.isEmpty())
      {
        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;
        try
        {
          // On Oracle the row is selected FOR UPDATE so that its CLOB can be written through the
          // updatable result set; the cursor is held over commit.
          updateClobStmt =
            cw.getConnection().prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ?" :
                                                "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ? FOR UPDATE",
                                                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);

          Iterator<ClassificationSchema_sdo> iter = changedSchemaXMIs.iterator();
          while (iter.hasNext())
          {
            ClassificationSchema_sdo schemaSDO = iter.next();

            try
            {
              // Reuse the lookup query to get the schema clob of the classification
              updateClobStmt.setString(1, schemaSDO.getURI());

              updateClobRSet = updateClobStmt.executeQuery();
              // The schema's XMI resource is streamed into column 1 of the selected row; the text
              // passed in names the write.
              writeClob(updateClobRSet, false, 1, new ParallelWriterReader.XMLResourceWriterRunnable((XMLResource)schemaSDO.getSchema().eResource(), new StringBuilder("Save Classification Schema \"").append(schemaSDO.getURI()).append("\"").toString()));
            }
            finally
            {
              // Only the result set is closed per schema; the statement is reused for the next URI
              // and closed in the outer finally.
              closeAll(updateClobRSet, null, null, true);
              updateClobRSet = null;
            }
          }
        }
        finally
        {
          closeAll(updateClobRSet, updateClobStmt, null, true);
          updateClobStmt = null;
        }
      }
      // Reached only when every step succeeded; any exception leaves this false, so closeMediator
      // does not commit.
      commit = true;
    }
    catch (InvalidMetadataException e)
    {
      throw new RepositoryException(e);
    }
    catch (OCCException e)
    {
      // An optimistic concurrency failure in the mediator means the schema was changed
      // concurrently.
      throw new CollisionDetectedException("Collision in apply of classification schema changes.", e);
    }
    catch (MediatorException e)
    {
      // A duplicate key error is nested as mediator, then query engine, then SQLException, and
      // becomes EntryAlreadyExistsException; every other mediator failure goes to
      // throwRepositoryException.
      Exception orig = e.getOriginalException();
      if (orig instanceof QueryEngineException)
      {
        QueryEngineException qe = (QueryEngineException)orig;
        Exception qeCause = qe.getException();
        if (qeCause instanceof SQLException)
        {
          SQLException sqle = (SQLException)qeCause;
          if (isDuplicateKeyError(sqle))
          {
            String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
            if (LOGGER.isInfoEnabled())
            {
              LOGGER.info(new StringBuilder("Duplicate entry creation detected due to race condition or duplicate. ").append(message).toString(), e);
            }
            throw new EntryAlreadyExistsException(message, qe);
          }
        }
      }
      throwRepositoryException(e);
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeMediator(mediator, true, commit);
    }
  }

  // One mediator is created lazily per instance and kept; every later call rebinds it to the given
  // connection instead of creating a new one.
  JDBCMediator getClassificationSchemaFullMediator(ConnectionWrapper cw) throws InvalidMetadataException
  {
    if (this.classificationSchemaFullMediator == null)
    {
      this.classificationSchemaFullMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasFullQuery(),
                                                                                              SDOPackage.eINSTANCE.getRAMDataRoot(),
                                                                                              cw);
    }
    else
      this.classificationSchemaFullMediator.setConnectionWrapper(cw);

    return this.classificationSchemaFullMediator;
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.repository.core.IRepositoryAccess#mostRecentClassificationSchemaChangeTimestamp()
   */
  @Override
  public Timestamp mostRecentClassificationSchemaChangeTimestamp()
  {
    Connection connection = getConnectionWrapper().getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = connection.prepareStatement("SELECT MAX(CS.LAST_MODIFIED) FROM RAMSCHEMA.CLASSIFSCHEMA CS");
      rset = stmt.executeQuery();
      if (rset.next())
      {
        Timestamp result = rset.getTimestamp(1);
        // MAX over an empty table returns one row holding NULL, so both an empty table and no row
        // yield Timestamp(0).
        return (!rset.wasNull() ? result : new Timestamp(0));
      }
      // No row returned
      return new Timestamp(0);
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      // This closes the result set, the statement and the connection taken above.
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  /**
   * Get the asset related changes for a given asset id and its changes.
   * 
   * @param assetId The id of the asset.
   * @param changes The changes.
   * 
   * @return The related changes.
   */
  protected abstract AssetUpdateWrapper.RelatedAssetsChanged getRelatedChanges(final int assetId, final Map<Integer, AssetUpdateWrapper> changes);

  /**
   * Upload a asset to the repository.
   * 
   * @param bldr -
   *          the builder for the manifest.
   * @param managementStyle -
   *          the management style.
   * @param assetContents -
   *          the asset contents.
   * @param context -
   *          the access context.
   * 
   * @return Asset_sdo The sdo that represents the metadata of the new asset.
   * @throws AssetAlreadyExistsException -
   *           the asset already exists
   */
  @Override
  public Asset_sdo uploadAsset(ManifestBuilder bldr, ManagementStyle managementStyle, InputStream assetContents, IAccessContext context) throws AssetAlreadyExistsException
  {
    // getAssetForExternalId signals absence with AssetNotFoundException, which is the only path
    // that goes on to the upload; the AssetAlreadyExistsException thrown here is not caught.
    try
    {
      // Try to get it, if it exists throw the exists exception
      Asset_sdo existing = (Asset_sdo) getAssetForExternalId(bldr.getId(), bldr.getVersion()).getAssets().get(0);
      AssetIdentification ai = new AssetIdentification(existing.getExternalId(),
                                 existing.getVersion(),
                                 existing.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL,
                                 null);
      throw new AssetAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists_dbid_known"),
                                                                 existing.getName(),
                                                                 ai.getGUID(),
                                                                 ai.getVersion(),
                                                                 existing.getId()),
                                            existing.getId(),
                                            ai);
    }
    catch (AssetNotFoundException e)
    {
      // Not found continue as an upload
    }
    //Map of changes for the new asset and the assets related to it
    Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
    
    // This changes the caller's builder, which keeps a null state after the call.
    try
    {
      // Make sure that the state is nulled, so it does not impact the save
      bldr.setState(null);

      // Do the save for this new asset
      Asset_sdo result = saveAsset(SaveAssetType.uploadAsset,
                                   null,
                                   bldr,
                                   null,
                                   managementStyle,
                                   false,
                                   assetContents,
                                   context,
                                   ChangeRevisionCount.change,
                                   true,
                                   true,
                                   changes,
                                   null);
      
      // Owners default to the uploading user. In the metric below, an asset not created from
      // another version is recorded with Long.MIN_VALUE and a null version.
      IUserInformation[] owners;
      if(context.getAssetOwners() == null ){
        owners = new IUserInformation[]{context.getUser()};
      }else {
        owners = context.getAssetOwners();
      }
      // Now add the metrics
      this.addMetric(675,
               null,
               result,
               ((IInternalUserInformation)context.getUser()).getDBUser(),
               context.getCreateFromVersion() == null ? Long.MIN_VALUE : context.getCreateFromVersion().getDbId(),
               context.getCreateFromVersion() == null ? null : context.getCreateFromVersion().getVersion(),               
               new Utilities.EncodeWriterRunnable("Writing submit activity", 
                                        AssetSubmitActivity.serialize(result.getName(),
                                                                      result.getVersion(),
                                                                      owners,
                                                                      result.getResourceGroup(),
                                                                      result.getAssetType(),
                                                                      bldr.getShortDescription())));
      
      // The wrapper is put in the map before relations are added so that the relation changes
      // recorded through the map land on it, where they are read back below.
      AssetUpdateWrapper change = new AssetUpdateWrapper();
      changes.put(result.getId(), change);
      
      if (bldr.isAnyAddRelations())
      {
        // Add the relations
        primAddAssetRelations(result.getId(), bldr.getAddRelations(), false, changes);
        
        AssetUpdateWrapper.RelatedAssetsChanged relChanges = change.getRelatedAssetsChanged();
        if(relChanges != null && relChanges.isAnyChanges()){
          //Keep only the added relationships that are not among the builder's add relations
          AssetUpdateWrapper.RelatedAssetsChanged replacement = new AssetUpdateWrapper.RelatedAssetsChanged();
          
          // Added relationships whose relation ID matches a dbid among the builder's add relations
          // are dropped. For example, added IDs {5, 9} with builder dbids {5} leave only 9.
          for(AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel : relChanges.getAddedRelationships()){
            boolean inAddRelations = false;
            for(RelationSource src : bldr.getAddRelations()){
              if(src.getDbid() == rel.getRelationID()){
                inAddRelations = true;
                break;
              }
            }//end for src
            if(!inAddRelations)
               replacement.addRelationshipChange(rel, true);
          }//end for on rel

          //Set the replacement
          change.setRelatedAssetsChanged(replacement);
        }// end if relChanges
      }//end if IsAnyAddRelations

      //return the created asset info
      return result;
    }
    catch (CollisionDetectedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetLockedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetNotFoundException e) {
      throw new RepositoryException("Shouldn't of occured on an upload.", e);
    }
    finally
    {
      // This runs even when the upload failed, with asset ID 0, so changes already recorded in the
      // map are still processed.
      this.processAssetChangesMap(changes,
        0,
        ((IInternalUserInformation)context.getUser()).getDBUserId());
    }
  }

  /**
   * Upload a asset to the repository.
   * 
   * @param bldr -
   *          the builder for the manifest.
   * @param managementStyle -
   *          the management style.
   * @param assetContents -
   *          the asset contents.
   * @param context -
   *          the access context.
   * @param changes -
   *         Map of asset changes, passed on to the save of the asset.
   *         
   * @return Asset_sdo The sdo that represents the metadata of the new asset.
   * @throws AssetAlreadyExistsException -
   *           the asset already exists
   */
  @Override
  public Asset_sdo uploadAsset(ManifestBuilder bldr,
                               ManagementStyle managementStyle,
                               InputStream assetContents,
                               IAccessContext context,
                               Map<Integer, AssetUpdateWrapper> changes) throws AssetAlreadyExistsException
  {
    try
    {
      // Try to get it, if it exists throw the exists exception
      Asset_sdo existing = (Asset_sdo) getAssetForExternalId(bldr.getId(), bldr.getVersion()).getAssets().get(0);
      AssetIdentification ai = new AssetIdentification(existing.getExternalId(),
                                 existing.getVersion(),
                                 existing.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL,
                                 null);
      throw new AssetAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists_dbid_known"),
                                                                 existing.getName(),
                                                                 ai.getGUID(),
                                                                 ai.getVersion(),
                                                                 existing.getId()),
                                            existing.getId(),
                                            ai);
    }
    catch (AssetNotFoundException e)
    {
      // Not found continue as an upload
    }
    // Unlike the other overload, this one adds no relations and never processes the changes map;
    // the caller's map is only passed on to the save.
    try
    {
      // Make sure that the state is nulled, so it does not impact the save
      bldr.setState(null);

      // Do the save for this new asset
      Asset_sdo result = saveAsset(SaveAssetType.uploadAsset,
                                   null,
                                   bldr,
                                   null,
                                   managementStyle,
                                   false,
                                   assetContents,
                                   context,
                                   ChangeRevisionCount.change,
                                   true,
                                   true,
                                   changes,
                                   null);
      
      IUserInformation[] owners;
      if(context.getAssetOwners() == null ){
        owners = new IUserInformation[]{context.getUser()};
      }else {
        owners = context.getAssetOwners();
      }
      // Now add the metrics
      this.addMetric(675,
               null,
               result,
               ((IInternalUserInformation)context.getUser()).getDBUser(),
               context.getCreateFromVersion() == null ? Long.MIN_VALUE : context.getCreateFromVersion().getDbId(),
               context.getCreateFromVersion() == null ? null : context.getCreateFromVersion().getVersion(),               
               new Utilities.EncodeWriterRunnable("Writing submit activity", 
                                        AssetSubmitActivity.serialize(result.getName(),
                                                                      result.getVersion(),
                                                                      owners,
                                                                      result.getResourceGroup(),
                                                                      result.getAssetType(),
                                                                      bldr.getShortDescription())));
      return result;
    }
    catch (CollisionDetectedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetLockedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
  }

  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * 
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  @Override
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context) throws AssetNotFoundException,
                                                      AssetAlreadyExistsException,
                                                      DeadlockException,
                                                      CollisionDetectedException,
                                                      AssetLockedException
  {        
    // Delegates with createMetric true.
    return updateAsset(currentAssetID, bldr, comment, oldAcc, delta, assetContents, context, true);  
  }  

  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * @param changes
   *         Map of asset changes.
   *         
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  @Override
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context,
                               Map<Integer, AssetUpdateWrapper> changes) throws AssetNotFoundException,
                                                      AssetAlreadyExistsException,
                                                      DeadlockException,
                                                      CollisionDetectedException,
                                                      AssetLockedException
  {    
    // Delegates with createMetric true, passing the caller's changes map on.
    return updateAsset(currentAssetID, bldr, comment, oldAcc, delta, assetContents, context, true, changes);
  }
  
  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * @param createMetric
   *          - create update asset metric record
   * 
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context,
                               boolean createMetric) throws AssetNotFoundException,
  AssetAlreadyExistsException,
  DeadlockException,
  CollisionDetectedException,
  AssetLockedException
  {
    //Map of changes for assets from the updateAsset call below
    Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
     
    // Transient files and the change wrapper are collected only when a metric is created;
    // otherwise the update gets an empty map and null transient files.
    Set<String> transientFiles = null;
    if(createMetric){
      //Get the old Manifest Accessor if needed
      if(oldAcc == null){
        // Without a given accessor, the old manifest is read from the stored asset, which throws
        // AssetNotFoundException when the ID is unknown.
        oldAcc = getManifestAccessorFromAsset((Asset_sdo) getAssetForId(currentAssetID).getAssets().get(0));
      }
     
      //List of transient non-stored files
      transientFiles = new HashSet<String>();
      AssetUpdateWrapper changeWrapper = this.getChangeMap(oldAcc, bldr, assetContents, transientFiles);     
      //Add given comment if there is one
      if(comment != null && !comment.getMessages().isEmpty())
        changeWrapper.setUpdateComment(comment);     
      //Add the change wrapper for the asset being updated to the changes Map
      changes.put(currentAssetID, changeWrapper);
      //If there is no transient files leave null
      if(transientFiles.isEmpty()){
        // Downstream, an empty set is passed as null.
        transientFiles = null;
      }
    }
    // This starts as the input ID so that the finally block has an ID even if the update throws;
    // on success it becomes the ID of the resulting asset, which may differ.
    int updatedAssetId = currentAssetID;
    try
    {   
      //make the call to update that asset
      Asset_sdo result = updateAsset(currentAssetID, bldr, delta, assetContents, context, ChangeRevisionCount.change, true, true, false, changes, transientFiles);
      //set the updated asset id for the asset created by the call to updateAsset above
      updatedAssetId = result.getId();

      return result;
    } finally{
      // Without a metric, any wrapper that the update put under the resulting asset ID is removed
      // before the map is processed.
      if(!createMetric){
        //Remove the change wrapper for the updated asset if we didn't create a metric
        changes.remove(updatedAssetId);
      }
      //The updated asset id is only passed when a metric is created
      this.processAssetChangesMap(changes,
                                  createMetric ? updatedAssetId : 0, 
                                  ((IInternalUserInformation)context.getUser()).getDBUserId());      
    }
  }
}
