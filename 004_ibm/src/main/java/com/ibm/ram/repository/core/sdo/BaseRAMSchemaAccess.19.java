package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.storage.IAccessContext;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Set;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess 
{
	protected enum SaveAssetType { uploadAsset, updateAsset, createSubmissionAsset }
	protected enum ChangeRevisionCount { change, keep, force }
	

    
	/**
	 * Saves the manifest over the existing asset, then applies the builder's relation additions
	 * and deletions; returns what saveAsset returned.
	 */
	protected Asset_sdo updateAsset(int assetId, ManifestBuilder bldr, 
			boolean validate, DeltaAssetFileBuilder assetContents,
	        IAccessContext context, ChangeRevisionCount updateRevisionCount,
	        boolean updateTimestamp, boolean updateLastDirty, boolean safeToRetry, 
	        Map<Integer,AssetUpdateWrapper> assetUpdateWrappers, Set<String> toBeDeletedFiles) 
	 throws AssetNotFoundException, 
	        AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException  
	{
		RAMDataRoot wAsset = null;
		Asset_sdo assetSDO = null;
		InputStream deltaStream = null;
		try {
			wAsset = getAssetForId(assetId);
			// The first asset in the loaded root is the one being updated; an empty list throws
			// here.
			assetSDO = (Asset_sdo) wAsset.getAssets().get(0);
			
			// Check whether external id has been tampered with
			if(!assetSDO.getExternalId().equals(bldr.getId()))
			{
				// Checked before anything is saved, so a manifest with a different external id
				// leaves the asset unchanged.
				throw new RepositoryException("Cannot change Asset's external id in an update. " + assetSDO.getExternalId() +
						'/'+ assetSDO.getVersion());
			}
			
			deltaStream = assetContents != null ? (deltaStream = assetContents.getDeltaStream()) : null;
			Asset_sdo ret = saveAsset(SaveAssetType.updateAsset,wAsset, bldr, null, assetSDO.getManagementStyle(),
					validate, deltaStream, context, updateRevisionCount,
					updateTimestamp, updateLastDirty, assetUpdateWrappers, toBeDeletedFiles);
			
			// add/delete relationships
			if(bldr.isAnyAddRelations())
				primAddAssetRelations(assetId, bldr.getAddRelations(), false, assetUpdateWrappers);
			// Relations change only after saveAsset returns normally; additions run before
			// deletions.
			if ( bldr.isAndRelationsDeleted() ) {
				deleteAssetRelations(bldr.getDeleteRelations(), assetUpdateWrappers);
			}
			return ret;
		} catch (IOException e1) {
			// IOException from reading the delta or saving surfaces as RepositoryException.
			throw new RepositoryException("Error updating asset", e1);
		} finally {
			// Runs on success and on every exception; a failing close is swallowed so it cannot
			// replace the result or the original exception.
			try { if(deltaStream != null) deltaStream.close(); } 
			catch (IOException e1) { }
		}
	}
	
	// Same as updateAsset, but leaves the asset's relations untouched
	protected Asset_sdo updateAssetWOUpdateRelations(int 						assetId, 
											 ManifestBuilder			bldr, 
											 boolean					validate, 
											 DeltaAssetFileBuilder		assetContents,
	                                         IAccessContext				context, 
	                                         ChangeRevisionCount			updateRevisionCount,
											 boolean					updateTimestamp, 
											 boolean					updateLastDirty, 
											 boolean					safeToRetry, 
	                                         Map<Integer,AssetUpdateWrapper> _assetUpdateWrappers, 
	                                         Set<String> _deletedFiles) 
	 throws AssetNotFoundException, 
	        AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException  
	{
		RAMDataRoot wAsset = null;
		Asset_sdo   assetSDO = null;
		Asset_sdo   ret = null;
		InputStream deltaStream = null;
		try {
			// Same steps as updateAsset up to the save; relations are never touched here.
			wAsset = getAssetForId(assetId);
			assetSDO = (Asset_sdo) wAsset.getAssets().get(0);
			
			// Check whether external id has been tampered with
			if(!assetSDO.getExternalId().equals(bldr.getId()))
			{
				throw new RepositoryException("Cannot change Asset's external id in an update. " + assetSDO.getExternalId() +
						'/'+ assetSDO.getVersion());
			}
		
			deltaStream = assetContents != null ? (deltaStream = assetContents.getDeltaStream()) : null;
			ret = saveAsset( SaveAssetType.updateAsset, wAsset, bldr, null, assetSDO.getManagementStyle(),
							 validate, deltaStream, context,
	                         updateRevisionCount, updateTimestamp, 
							 updateLastDirty, _assetUpdateWrappers, _deletedFiles);
			
		} catch (IOException e1) {
			throw new RepositoryException("Error updating asset", e1);
		} finally {
			try { if(deltaStream != null) deltaStream.close(); } 
			catch (IOException e1) { }
		}
		
		return ret;
	}
	
	/**
	 * Non-legacy targets always qualify; a legacy target qualifies only in state 5, state 7 or a
	 * retired-style state.
	 */
	protected static boolean isValidForRangeTarget(boolean isLegacy, int stateid) {
		boolean ret = true;
		if (isLegacy && stateid!=5 &&
		                stateid!=7 
		                && !isRetiredStyleStateId(stateid))
			ret = false;
		return ret;
	}

}
