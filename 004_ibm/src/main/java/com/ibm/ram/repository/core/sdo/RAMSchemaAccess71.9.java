package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.impl.FavoriteImpl;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.DataObject;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Implementation of IRepositoryAccess, which works with any Relational DB
 */
public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {

    private UniqueKeyMediator favoriteUniqueKeyMediator;
    
    private JDBCMediator getFavoriteByIdMediator;
    
    private JDBCMediator getFavoriteById;
    private JDBCMediator getFavoritesByUser;
    private JDBCMediator getFavoritesByUserAndType;
    
    
    /**
     * Applies the summarized changes of a favorites graph. Only Favorite objects and the root may
     * appear among the changes; anything else throws IllegalArgumentException before the database
     * is touched. New favorites get ids, the graph is applied, then any set data reader or image
     * stream is written to FV_DATA or FV_IMAGE.
     */
    @Override
	public void applyFavoriteChanges(RAMDataRoot favoriteRoot) throws CollisionDetectedException, EntryAlreadyExistsException {
        EChangeSummary changeSum = SDOUtil.getEDataGraph(favoriteRoot).getEChangeSummary();
        changeSum.summarize();
        List<DataObject> changedList = changeSum.getChangedDataObjects();
        
        List<Favorite> createdWithIds = new ArrayList<Favorite>(changedList.size());
        
        List<FavoriteImpl> dirtyLOBs = new ArrayList<FavoriteImpl>(changedList.size());
        
        //collect created favorites and favorites with pending LOB data
        for (DataObject dobj : changedList) {
        	
  	      	if(dobj instanceof Favorite) {    		
      	       	 FavoriteImpl fav = (FavoriteImpl) dobj;

      	        if(changeSum.isCreated(dobj)) {
      	        	createdWithIds.add(fav);
      	        }
      	        // A favorite may be both newly created and carry LOB data, so it can land in both
      	        // lists.
      	        if(fav.isDataReaderSet() || fav.isImageStreamSet()) {
                    dirtyLOBs.add(fav); //save off for post processing
                }     
    	      	}
    		else if(dobj instanceof RAMDataRoot) {
    			//the root itself needs no processing
    		}
    		else {
	               throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());                 
	            }
        }
        
        boolean success = false;
        
        try {
        	//connect to the database
            ConnectionWrapper cw = getConnectionWrapper();
            if (! createdWithIds.isEmpty()) {
                // The key mediator is built on first need and kept for later calls.
                if (favoriteUniqueKeyMediator == null) {
                    favoriteUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getFavoriteUniqueKey());
                }
                for (Favorite fav : createdWithIds) {
                    // Ids are assigned before applyChanges so that the inserted rows carry them
                    // and the LOB pass below can address each new row by FV_ID.
                    fav.setId((int) favoriteUniqueKeyMediator.getKey(createdWithIds.size()));
                }                
            }            
            
            // The mediator is cached in a field, but it is given the current connection wrapper on
            // every call.
            if (getFavoriteByIdMediator == null) {         
            	getFavoriteByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoriteByID(),
            			SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
            	getFavoriteByIdMediator.setConnectionWrapper(cw);
            }            
                    
            // The mediator must apply the graph before any LOB is written: the LOB statements find
            // rows by FV_ID, so new favorites need their rows inserted first and their ids set as
            // above.
            getFavoriteByIdMediator.applyChanges(favoriteRoot);
  
            if (! dirtyLOBs.isEmpty()) {
                PreparedStatement updateImageBlobStmt = null;
                PreparedStatement updateDataClobStmt = null;
                PreparedStatement emptyBlobStmt = null;
                PreparedStatement emptyClobStmt = null;
                ResultSet updateImageBlobRSet = null;
                ResultSet updateDataClobRSet = null;
                Writer writer = null;         
                try {
                    for (FavoriteImpl favorite : dirtyLOBs) {
                        if (favorite.isDataReaderSet()) {
                            if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                                //force creation, will insert empty_clob key word on the row
                                if (emptyClobStmt == null) {
                                    // On Oracle a NULL column gives no LOB locator to write
                                    // through, so an empty CLOB is put in first. Rows that already
                                    // hold data are left alone by the IS NULL condition.
                                    emptyClobStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.FAVORITE SET FV_DATA = EMPTY_CLOB() WHERE FV_ID = ? AND FV_DATA IS NULL"); //$NON-NLS-1$
                                }
                                emptyClobStmt.setInt(1, favorite.getId());
                                emptyClobStmt.executeUpdate();
                            }
                            if (updateDataClobStmt == null) {
                                // The statement is updatable so the db2 and sql branches can call
                                // updateRow. The Oracle form adds FOR UPDATE to lock the row while
                                // its CLOB is rewritten in place.
                                updateDataClobStmt = cw.getConnection().prepareStatement(
                                        (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?" : //$NON-NLS-1$
                                                        "SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE"), //$NON-NLS-1$ 
                                        ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
                            }
                            updateDataClobStmt.setInt(1, favorite.getId());
                            updateDataClobRSet = updateDataClobStmt.executeQuery();
                            try {
                                if (updateDataClobRSet.next()) {
                                    
                                    // A set but null reader means the data was cleared, so the
                                    // column is set to NULL.
                                    if (favorite.getDataReader() == null) {
                                        updateDataClobRSet.updateNull(1); //the data was reset, so clear the column
                                        updateDataClobRSet.updateRow();
                                    } else {
                                        // Only db2, sql and oracle are handled; any other DB_TYPE
                                        // leaves a non-null reader unwritten.
                                        switch (DB_TYPE) {
                                        case db2:
                                        case sql:
                                            updateDataClobRSet.updateCharacterStream(1, favorite.getDataReader(), -1); //-1 as the unknown length placeholder
                                            updateDataClobRSet.updateRow();
                                            break;
                                        case oracle:
                                            //for oracle obtain the clob obj and write it manually
                                            Clob mclob = updateDataClobRSet.getClob(1);
                                            // Old content is truncated first so that shorter new
                                            // data leaves no trailing characters behind.
                                            mclob.truncate(0); //reset
                                            writer = mclob.setCharacterStream(1);
                                            UtilitiesCommon.copyReader(favorite.getDataReader(), writer, null, true, true);
                                            // The writer is cleared once the copy returns, so the
                                            // finally block closes it only when the copy threw
                                            // part way.
                                            writer = null;
                                            mclob = null;
                                            break;
                                        }
                                    }
                                } else {
                                    // No matching row means nothing is written for this favorite.
                                    // The loop continues with the next one.
                                    LOGGER.warn("Save of data to favorite in db. This should not occur");
                                }
                            } finally {
                                // The reader is reset even if the write fails, so the same stream
                                // is never offered for a second save.
                                favorite.resetDataReader();
                                closeAll(updateDataClobRSet, null, null, true);
                                updateDataClobRSet = null;
                                if (writer != null) {
                                    try {
                                        try {
                                            writer.close();
                                            writer = null;
                                        } catch (IOException e) {
                                            writer = null;
                                        }
                                    } finally {
                                        writer = null;

                                    }
                                }
                            }
                        }
                        if (favorite.isImageStreamSet()) { //check if an image stream was set to update

                            if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                                //force creation, will insert empty_blob key word on the row
                                if (emptyBlobStmt == null) {
                                    // As with the CLOB, Oracle needs an EMPTY_BLOB locator in a
                                    // NULL column before the image can be written through getBlob.
                                    emptyBlobStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.FAVORITE SET FV_IMAGE = EMPTY_BLOB() WHERE FV_ID = ? AND FV_IMAGE IS NULL"); //$NON-NLS-1$
                                }
                                emptyBlobStmt.setInt(1, favorite.getId());
                                emptyBlobStmt.executeUpdate();
                            }
                            if (updateImageBlobStmt == null) {
                                updateImageBlobStmt = cw.getConnection().prepareStatement(
                                        (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?" : //$NON-NLS-1$
                                                        "SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE"), //$NON-NLS-1$ 
                                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                            }
                            updateImageBlobStmt.setInt(1, favorite.getId());
                            updateImageBlobRSet = updateImageBlobStmt.executeQuery();
                            try {
                                if (updateImageBlobRSet.next()) {
                                    
                                    if (favorite.getImageStream() == null) {
                                        updateImageBlobRSet.updateNull(1); //the image was reset, so clear the column
                                        updateImageBlobRSet.updateRow();
                                    } else {
                                        switch (DB_TYPE) {
                                        case db2:
                                        case sql:
                                            updateImageBlobRSet.updateBinaryStream(1, favorite.getImageStream(), -1); //-1 as the unknown length placeholder
                                            updateImageBlobRSet.updateRow();
                                            break;
                                        case oracle:
                                            //for oracle obtain the blob obj and write it manually
                                            Blob mblob = updateImageBlobRSet.getBlob(1);
                                            // Truncated so a smaller image does not keep bytes of
                                            // the previous one.
                                            mblob.truncate(0); //reset
                                            OutputStream out = mblob.setBinaryStream(1);
                                            UtilitiesCommon.copyStreams(favorite.getImageStream(), out, null, true, true);
                                            out = null;
                                            mblob = null;
                                            break;
                                        }
                                    }
                                } else {
                                    LOGGER.warn("Save of data to favorite in db. This should not occur");
                                }
                            } finally {
                                // Reset in the finally block so a failed write does not leave the
                                // stream pending on the favorite.
                                favorite.resetImageStream();
                                closeAll(updateImageBlobRSet, null, null, true);
                                updateImageBlobRSet = null;
                            }
                        }
                    }
                } catch (java.io.IOException ioexp) {
                    // An IOException while copying ends the LOB pass for the remaining favorites;
                    // it is logged here rather than thrown.
                    LOGGER.warn("Save of asset to xmi. This should not occur.", ioexp);
                } finally {
                    // Each statement was prepared lazily and may still be null here; every one
                    // that was created is closed once, after all favorites are done.
                    closeAll(updateDataClobRSet, updateDataClobStmt, null, true);
                    closeAll(updateImageBlobRSet, updateImageBlobStmt, null, true);
                    closeAll(null, emptyBlobStmt, null, true);
                    closeAll(null, emptyClobStmt, null, true);
                }
            }
            success = true;
            
        } catch (InvalidMetadataException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } catch (OCCException e) {
            throw new IRepositoryAccess.CollisionDetectedException("Collision in apply of favorites changes.",e);
        } catch (MediatorException exp) {

	        	// The duplicate-key case sits three levels deep: MediatorException, then
	        	// QueryEngineException, then SQLException. Only that case becomes
	        	// EntryAlreadyExistsException; everything else goes to throwRepositoryException.
	        	Exception originalException = exp.getOriginalException();
	            if (originalException instanceof com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException) {
	                QueryEngineException e = (QueryEngineException) originalException;
	                Exception origException = e.getException();
	                if (origException instanceof SQLException) {
	                    SQLException sqle = (SQLException)origException;
	                    if (isDuplicateKeyError(sqle)) {
	                        String msg = CoreMessages.getString("exp_ramschemaAccess.duplicate");
	                        if (LOGGER.isInfoEnabled()) {
	                           LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. "+msg, exp);
	                        }
	                        throw new IRepositoryAccess.EntryAlreadyExistsException(msg, e);
	                    }                
	            }
            }
            throwRepositoryException(exp);
            
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // success stays false on any exception, so the mediator is closed knowing whether the
            // whole apply, LOBs included, completed.
            closeMediator(getFavoriteByIdMediator, true, success);
            // All pending readers and streams are dropped whatever the outcome, so none is kept on
            // the objects after this call.
            for (FavoriteImpl favorite : dirtyLOBs) {
            	favorite.resetDataReader();
            	favorite.resetImageStream();
            }
        }

    }

	
	/**
	 * Get a favorite with the given id.
	 * 
	 * @param favoriteId
	 *            The Id of the favorite to retrieve.
	 * @return The data root holding the favorite filled in with data from the database.
	 */
	@Override
	public RAMDataRoot getFavorite(int favoriteId) throws FavoriteNotFoundException {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoriteById == null) {
				getFavoriteById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoriteByID(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoriteById.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoriteById.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_ID_PARM, favoriteId);

			RAMDataRoot result = (RAMDataRoot)getFavoriteById.getGraph(paramDO);
		    // An empty favorites list means no row has this id, and that is reported as
		    // FavoriteNotFoundException, not as a null result.
		    if (result.getFavorites().isEmpty()){
			    throw new com.ibm.ram.repository.core.IRepositoryAccess.FavoriteNotFoundException(MessageFormat.format(
	                    CoreMessages.getString("RAMSchemaAccess.extPointNotFound"), new Object[] { favoriteId })); //$NON-NLS-1$	

		    }

			return adaptSDOObjectForLazyLoad(result);

		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			// Read-only use, so the mediator is always closed as successful.
			closeMediator(getFavoriteById, true, true);
		}
		// Reached only if throwRepositoryException returns without throwing.
		return null;
	}

	
	@Override
	public RAMDataRoot getFavorites(User user) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoritesByUser == null) {
				getFavoritesByUser = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoritesByUserID(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoritesByUser.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoritesByUser.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_UID_PARM, user.getId());

			// Returns the root for the user's favorites. The result is not checked for emptiness.
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getFavoritesByUser.getGraph(paramDO));
		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			closeMediator(getFavoritesByUser, true, true);
		}
		return null;
	}
	
	

	@Override
	public RAMDataRoot getFavorites(User user, FavoriteType type) {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoritesByUserAndType == null) {
				getFavoritesByUserAndType = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoritesByUserIDAndType(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoritesByUserAndType.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoritesByUserAndType.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_UID_PARM, user.getId());
			// The type is matched by its numeric value from FavoriteType.
			paramDO.setInt(JDBCMetaData.FAVORITE_TYPE_PARM, type.getValue());
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getFavoritesByUserAndType.getGraph(paramDO));
		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			closeMediator(getFavoritesByUserAndType, true, true);
		}
		return null;
	}

	
	/**
     * Return an iterator over all the assets with the given external id.
     * 
     * @param externalId
     *            external id to get Assets for.
     * @return An iterator over all the assets with the given external id. If the iterator were to be consumed it
     *         would return an empty array if no assets were found for the external id.
     * @throws RepositoryException
     *             If something unexpected happens.
     */
    @Override
    public ClosableIterator<AssetQueryResult> getAssetsForExternalIdIterator(String externalId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            // HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits made while the
            // caller walks the iterator.
            stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE EXTERNALID = ? ", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
            stmt.setString(1, externalId);
            rset = stmt.executeQuery();
            // Once the query succeeds, the returned AssetIterator owns rset and stmt, and closing
            // them is left to it. Only a failure before that closes them here.
            failed = false;
            
            return new AssetIterator(rset, stmt);
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
        	if (failed) {
        		closeConnectionWrapper(rset, stmt, true);
        	}
        }
        
    }
    
	/**
	 * Create a submission asset from the original asset and the delta file.
	 * 
	 * @param mainAssetId
	 *            The Asset that is to be copied.
	 * @param bldr
	 * @param delta
	 *            The flag indicating if there is a separate delta file for this submitted asset.
	 * @param assetContents
	 *            backed with stream or file containing the data
	 * @param context
	 *            the security context information
	 * @return The Asset that was created.
	 * @throws IRepositoryAccess.RepositoryException
	 */
	@Override
	public Asset_sdo createSubmissionAsset(int mainAssetId, ManifestBuilder bldr,
			boolean delta, DeltaAssetFileBuilder assetContents,
			IAccessContext context) throws AssetAlreadyExistsException,
			DeadlockException, AssetNotFoundException,
			CollisionDetectedException, AssetLockedException {
		
		// Insertion order is kept so the changes are processed in the order they were added. The
		// map is processed in the finally block even when the save fails.
		Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
    	InputStream contents = null;
    	try {
			RAMDataRoot rootWithAssetForId = getAssetForId(mainAssetId);
			// Assumes getAssetForId returned a root holding the asset; the first entry is taken as
			// the asset for mainAssetId.
			Asset_sdo assetSDO = (Asset_sdo) rootWithAssetForId.getAssets().get(0);
			// A submission may not change the external id; a mismatch is refused before any change
			// map is built.
			if (!assetSDO.getExternalId().equals(bldr.getId())) {
				throw new IRepositoryAccess.RepositoryException(
						"Cannot change Asset's external id in an update. " + assetSDO.getExternalId() + '/' + assetSDO.getVersion());
			}
			// The builder takes the stored asset's state; a null state clears the builder's state.
			if (assetSDO.getState() != null){
				bldr.setState(SDOUtility.getStateDisplayName(assetSDO.getState()));
			}
			else{
				bldr.setState(null);
			}
			ManifestAccessor oldAcc = getManifestAccessorFromAsset(assetSDO);
			
			Set<String> transientFiles = new HashSet<String>();
			AssetUpdateWrapper changeWrapper = getChangeMap(oldAcc, bldr, assetContents, transientFiles);
			changes.put(mainAssetId, changeWrapper);
	    	if (assetContents != null){
	    		contents = assetContents.getDeltaStream();
	    	}			
			return saveAsset(SaveAssetType.createSubmissionAsset,
					rootWithAssetForId, bldr, assetSDO.getState(),
					assetSDO.getManagementStyle(), delta, contents, context,
					ChangeRevisionCount.change, true, true,
					changes, transientFiles.isEmpty()? null : transientFiles);
			
    	}
    	catch (IOException e) {
    		throw new IRepositoryAccess.RepositoryException("Error creating submission asset", e);
		}
    	finally {
			// The delta stream is closed whether or not the save succeeded; a failure to close is
			// ignored.
			try {
				if (contents != null) {
					contents.close();
				}
			} catch (IOException e) {
				// ignore
			}    		
			// context.getUser() must be an IInternalUserInformation, since the cast is not
			// checked. Its DB user id is used to process the change map after either outcome.
			IInternalUserInformation info = (IInternalUserInformation)context.getUser();
			processAssetChangesMap(changes, 0, info.getDBUserId());
    	}

	}

}
