package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;

import commonj.sdo.DataObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;

/**
 * Provides data access capability to the RAM Schema.
 * 
 */
public abstract class RAMSchemaAccess71
        extends BaseRAMSchemaAccess {

    /**
     * Column order is fixed: callers read and update by position, with 1 as the storage URI, 2 as
     * the persist count and 3 as last dirty. The PERSIST_COUNT match makes the row visible only
     * while no other writer has bumped the count.
     */
    private static String COMMIT_MERGE_SQL = "SELECT STORAGE_URI, PERSIST_COUNT, LAST_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? AND PERSIST_COUNT = ?"; //$NON-NLS-1$
    /**
     * The Oracle form only appends FOR UPDATE to lock the selected row. The columns and parameters
     * are the same as the plain query.
     */
    private static String COMMIT_MERGE_ORACLE_SQL = COMMIT_MERGE_SQL + " FOR UPDATE"; //$NON-NLS-1$
    private JDBCMediator getAllAssetTypesForCommunityQuery;
    private JDBCMediator getStateByWFIDMediator;
    private JDBCMediator getAssetTypeByIDMediator;
    private JDBCMediator getAssetTypeByNameMediator;
    private JDBCMediator getResourceGroupOnlyMediator;
    private JDBCMediator getResourceGroupOnlyByNameMediator;
    private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType;

    @Override
    public InputStreamInformation downloadAsset(Asset_sdo asset, RequestStatus rqStatus) 
        throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException{        
        // If neither content nor info-only output is wanted, no storage access is made and the
        // caller gets null.
        boolean returnContent = asset.shouldReturnContent(rqStatus); 
        if(!returnContent && !rqStatus.isInfoOnly()) {
            
            // nothing to do
            return null;
        }
        
        // the asset's row version is outdated, so get the asset from the repository to load the required fields.
        if (asset.getRowVersion() != SDOPackage.eINSTANCE.getCurrentAssetRowVersion()) {
            //load the asset from the DB
            RAMDataRoot assetRoot = this.getAssetForId(asset.getId());
            // Reloading replaces the caller's object, so the persist count, storage URI and
            // request metadata below come from the fresh row.
            asset = (Asset_sdo)assetRoot.getAssets().get(0);
        }
        
        // This count is the version the merge is checked against. For example, 5 is read here,
        // aboutToCommit matches 5 and writes 6, and committed then looks for 6.
        int persistCount = asset.getPersistCount();

    	// asset is reassigned above, so it cannot be captured directly by the anonymous
    	// controller.
    	final Asset_sdo finalAsset = asset;    // needed for access to the merge controller methods
        // determine the URI that represents the asset's contents
        java.net.URI storageURI = null;
        try {
            // A stored URI that cannot be parsed is reported as a missing asset, not as a
            // repository error.
            storageURI = new java.net.URI(asset.getStorageURI());       
        } catch(URISyntaxException uriEx) {
        	throw new IRepositoryAccess.AssetNotFoundException("Invalid storage URI for asset " + asset.getId()); //$NON-NLS-1$
        }
        			
        try {    	
        	
            // get the storage access layer to do the deed
        	InputStreamInformation isInfo = new RepositoryStorageAccess().downloadAsset(
        		storageURI, new MergeRASController() {
				// State kept between aboutToCommit and committed or backout. The connection opened
				// in aboutToCommit stays open until one of those two closes it.
				private Connection connection;
				private PreparedStatement stmt;
				private ResultSet rset;
				private Timestamp originalLastDirty;
				private int assetPersistCount;
			{
				// Copied into a field because aboutToCommit increments it and committed must query
				// with the incremented value.
				assetPersistCount = persistCount;
			}
			
        	public boolean isInfoOnly(){
                // This is true whenever content is not wanted. To get here without content, the
                // request must have been info-only.
                return !returnContent;
            }
			
			public Asset mergeRequired() {
				try {
					// A missing asset is logged and yields null rather than an exception to the
					// storage layer.
					return getManifestFromDatabase(finalAsset);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					LOGGER.error("Asset not found in download asset. This shouldn't occur.");
					return null;
				}
			}
			
			public void committed(java.net.URI storageURI) {
				// the storage system has committed the merge of the file system
				// version. Now we just commit the new URI and change in lastDirty
				// to the DB.
				
				boolean commit = false;
				try {
					// This uses the same open connection as aboutToCommit, so the persist-count
					// bump and this update end together.
					stmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle ? COMMIT_MERGE_ORACLE_SQL : COMMIT_MERGE_SQL,
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					stmt.setInt(1, finalAsset.getId());
					// This is the count written by aboutToCommit. If another writer changed it in
					// between, no row matches and nothing is committed.
					stmt.setInt(2, assetPersistCount);
					rset = stmt.executeQuery();
					
					if(rset.next()) {
						// yes, we found it. Now update the URI and update the db.
						String currentURI = rset.getString(1);
						String newURI = storageURI.toString();
						// The URI column is written only when the storage layer returned a
						// different location.
						if(!newURI.equals(currentURI))
							rset.updateString(1, newURI);
						// Writes back the LAST_DIRTY value read in aboutToCommit, so the
						// persist-count bump does not leave a different timestamp behind.
						rset.updateTimestamp(3, originalLastDirty);
						rset.updateRow();
						// Only a successful updateRow sets commit. Every other path passes false
						// to closeAll.
						commit = true;
					} else {
						
						// log an error
						
						LOGGER.error("Error committing change: couldn't find the asset again with current persist count.");
					}
	
				} catch (SQLException e) {
					LOGGER.error("Error commiting change", e);
				} finally {
					
					// any exception or error means the transaction is rolled back
					
					closeAll(rset, stmt, connection, commit);
				}
			}
			
			// Ends the connection opened by aboutToCommit without committing the persist-count
			// bump.
			public void backout() {
				// The merge did not succeed, so don't try to commit.
				
				closeAll(rset, stmt, connection, false);
			}
			
			// Returns true only when the row with the expected persist count was found and its
			// count was bumped. On false the connection is already closed.
			public boolean aboutToCommit() {
				
				// get a connection, and lock/update the record that we are about to change
				// by updating persistCount.
				
				connection = createJDBCConnection("RAM_Con"); //$NON-NLS-1$
				try {
					stmt = connection.prepareStatement(COMMIT_MERGE_SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					stmt.setInt(1, finalAsset.getId());
					stmt.setInt(2, assetPersistCount);
					rset = stmt.executeQuery();
					
					if(rset.next()) {
						originalLastDirty = rset.getTimestamp(3);
						// The pre-increment makes the stored column and the field both hold count
						// + 1.
						rset.updateInt(2, ++assetPersistCount);
						rset.updateRow();
						// The connection is passed as null so it stays open for committed or
						// backout, and the bump is not committed here.
						closeAll(rset, stmt, null, false);
						// Cleared so that a later closeAll does not close the same result set and
						// statement twice.
						rset = null;
						stmt = null;
						return true;
					}
					
					// oops, we didn't find it. Return false.
					closeAll(rset, stmt, connection, false);
				} catch (SQLException e) {
					// log errors
					LOGGER.error("Error preparing to commit a merge.", e); //$NON-NLS-1$
					closeAll(rset, stmt, connection, false);
				}
				return false;
			}
        	
        	});
	        
	        // The download is always named after the asset with a .zip suffix, for example "Foo"
	        // gives "Foo.zip".
	        isInfo.setFilename( asset.getName() + ".zip" ); //$NON-NLS-1$
	        isInfo.setLastmodifed( asset.getRequestLastModified().getTime() );
	        isInfo.setEtag( asset.getRequestETag() );
        
	        return isInfo;
        	
        } catch(FileNotFoundException fileEx) { 			
			// This should not occur ... but we need to know if it does
			IRepositoryAccess.RepositoryException repoEx = new IRepositoryAccess.RepositoryException("File for asset " + asset.getExternalId() + //$NON-NLS-1$
		    		'[' + asset.getVersion() + "] DBID=" + //$NON-NLS-1$
		    		asset.getId() + " not found. " + fileEx.getMessage());  //$NON-NLS-1$ 
    		// The repository exception carries the file error's stack so the original failure
    		// point stays visible.
    		repoEx.setStackTrace(fileEx.getStackTrace());
			throw repoEx;
    	} catch(IOException ioEx) {
	        throw new IRepositoryAccess.RepositoryException(ioEx);
       }
    }
    
    /**
     * Gets a list of all the asset types that are available for the specified community.
     * 
     * @param community
     *             The community to list the available asset types for. This cannot be null.
     * @return
     *             A root object that graphs a list of asset types.
     */
    @Override
    public RAMDataRoot getAssetTypes( ResourceGroup community ) {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is built once with its SQL. Later calls only attach the current
            // connection wrapper.
            if ( getAllAssetTypesForCommunityQuery == null ) 
            {            	
            	// the case numbers come from the switch table over RAMSchemaAccess.DbType
            	switch($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$RAMSchemaAccess$DbType()[DB_TYPE.ordinal()]) {
            	case 2:
            	case 3:
            		// These database types need the RESGRP_* column aliases, and the metadata
            		// built with true must agree with them. Changing one without the other breaks
            		// the mapping.
            		getAllAssetTypesForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeByCommunityQuery(true),
                        SDOPackage.eINSTANCE.getRAMDataRoot(),
                        "SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL", //$NON-NLS-1$
                        cw );
            		break;
            	default:
            		getAllAssetTypesForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeByCommunityQuery(false),
                            SDOPackage.eINSTANCE.getRAMDataRoot(),
                            "SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, RSGRP.ID, RSGRP.NAME, RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL", //$NON-NLS-1$
                            cw );
            		break;
            	}
            }
            else
                getAllAssetTypesForCommunityQuery.setConnectionWrapper( cw );            
            DataObject parmDO = getAllAssetTypesForCommunityQuery.getParameterDataObject();
            // Index 0 binds the single placeholder, the community id inside the join condition.
            parmDO.setInt( 0, community.getId() );
            return adaptSDOObjectForLazyLoad( (RAMDataRoot)getAllAssetTypesForCommunityQuery.getGraph( parmDO ) );
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            // Runs on success and on every failure. The mediator field is not cleared, so the next
            // call reuses it.
            closeMediator( getAllAssetTypesForCommunityQuery, true, true );
        }
    }
    
    @Override
    public RAMDataRoot getAssetState( String stateWorkflowId ) throws IRepositoryAccess.StateNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getStateByWFIDMediator == null ) {
                getStateByWFIDMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getStateExternalIdQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getStateByWFIDMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getStateByWFIDMediator.getParameterDataObject();
            // The parameter name must match the one defined by the state metadata query.
            paramDO.setString( "STATEWFID", stateWorkflowId ); //$NON-NLS-1$
            RAMDataRoot root = (RAMDataRoot)getStateByWFIDMediator.getGraph( paramDO );
            
            // An empty graph is turned into StateNotFoundException, so callers never see an empty
            // root.
            if ( root.getStates().isEmpty() )
                throw new IRepositoryAccess.StateNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.state_not_found" ), stateWorkflowId ) ); //$NON-NLS-1$
            
            return root;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getStateByWFIDMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve an asset type given its database identifier.
     * 
     * @param dbid The database identifier of the asset type
     * @return An SDO graph containing all information on the asset type
     * @throws AssetTypeNotFoundException An asset type for the given identifier was not found
     */
    @Override
    public RAMDataRoot getAssetType( int dbid ) throws IRepositoryAccess.AssetTypeNotFoundException {
        RAMDataRoot assetTypeRoot;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getAssetTypeByIDMediator == null ) {
                getAssetTypeByIDMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeIdQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getAssetTypeByIDMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getAssetTypeByIDMediator.getParameterDataObject();
            paramDO.setInt( "ASSETTYPE_ID", dbid ); //$NON-NLS-1$
            // Lazy-load adaptation happens before the emptiness check. The returned graph is
            // always the adapted one.
            assetTypeRoot = adaptSDOObjectForLazyLoad( (RAMDataRoot)getAssetTypeByIDMediator.getGraph( paramDO ) );
            
            if ( assetTypeRoot.getAssetTypes().isEmpty() )
                throw new IRepositoryAccess.AssetTypeNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.assettype_not_found" ), new Integer( dbid ) ) ); //$NON-NLS-1$
            
            return assetTypeRoot;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getAssetTypeByIDMediator, true, true );
        }
    }    
    
    /**
     * Used to retrieve an asset type given its name.
     *
     * @param name The name of the asset type
     * @return An SDO graph containing all information on the asset type
     * @throws AssetTypeNotFoundException An asset type for the given name was not found
     */
    @Override
    public RAMDataRoot getAssetTypesByName( String name ) throws IRepositoryAccess.AssetTypeNotFoundException {
        RAMDataRoot assetTypeRoot;
        
        // The name is normalized before both the lookup and the not-found message, so the message
        // shows the normalized form.
        name = Utilities.normalizeString(name);
        
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getAssetTypeByNameMediator == null ) {
            	getAssetTypeByNameMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypesByNameQuery( DB_TYPE ),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
            	getAssetTypeByNameMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getAssetTypeByNameMediator.getParameterDataObject();
            // The name is cut to the column size so over-long input can still be compared with the
            // stored value.
            paramDO.setString( "ASSETTYPE_NAME",
                    handleTruncation(name,
                            JDBCMetaDataNames.SIZE_ASSETTYPE_NAME, true) ); //$NON-NLS-1$ 
            assetTypeRoot = adaptSDOObjectForLazyLoad( (RAMDataRoot)getAssetTypeByNameMediator.getGraph( paramDO ) );
            
            if ( assetTypeRoot.getAssetTypes().isEmpty() )
                throw new IRepositoryAccess.AssetTypeNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.assettype_not_found" ), name ) ); //$NON-NLS-1$
            
            return assetTypeRoot;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getAssetTypeByNameMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve information on a resource group (team spaces)
     * 
     * @param id The database identifier of the resource group
     * @return An SDO graph containgn all information for the retrieved resource group.
     * @throws ResourceGroupNotFoundException A resource group cannot be found for the given identifier
     */
    @Override
    public RAMDataRoot getResourceGroup( int id ) throws IRepositoryAccess.ResourceGroupNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getResourceGroupOnlyMediator == null ) {
                getResourceGroupOnlyMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getResourceGroupOnlyQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getResourceGroupOnlyMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getResourceGroupOnlyMediator.getParameterDataObject();
            paramDO.setInt( "GROUPID", id ); //$NON-NLS-1$
            RAMDataRoot result = (RAMDataRoot)getResourceGroupOnlyMediator.getGraph( paramDO );
            
            if ( result.getResourceGroups().isEmpty() )
                throw new IRepositoryAccess.ResourceGroupNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.teamspace_not_found" ), new Integer( id ) ) ); //$NON-NLS-1$
            
            return result;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getResourceGroupOnlyMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve information on a resource group (team spaces)
     * 
     * @param name The name of the resource group
     * @return An SDO graph containing all information for the retrieved resource group
     * @throws ResourceGroupNotFoundException A resource group cannot be found for the given name
     */
    @Override
    public RAMDataRoot getResourceGroup( String name ) throws IRepositoryAccess.ResourceGroupNotFoundException {
    	
    	// Normalized the same way as asset type names, but no truncation is applied before
    	// binding.
    	name = Utilities.normalizeString(name);
    	
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getResourceGroupOnlyByNameMediator == null ) {
            	getResourceGroupOnlyByNameMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getResourceGroupOnlyByNameQuery( DB_TYPE ),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
            	getResourceGroupOnlyByNameMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getResourceGroupOnlyByNameMediator.getParameterDataObject();
            paramDO.setString( "GROUPNAME", name ); //$NON-NLS-1$
            RAMDataRoot result = (RAMDataRoot)getResourceGroupOnlyByNameMediator.getGraph( paramDO );
            
            if ( result.getResourceGroups().isEmpty() )
                throw new IRepositoryAccess.ResourceGroupNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.teamspace_not_found" ), name ) ); //$NON-NLS-1$
            return result;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getResourceGroupOnlyByNameMediator, true, true );
        }
    }
    
    @Override
    public RAMDataRoot getClassificationSchemas(ResourceGroup community) {
    	// Both overloads look up schemas only by the community's id.
    	return getClassificationSchemas(community.getId());
    }
    	
    @Override
    public RAMDataRoot getClassificationSchemas(CommunityInformation community) {
        return getClassificationSchemas(community.getId());
    }
}
