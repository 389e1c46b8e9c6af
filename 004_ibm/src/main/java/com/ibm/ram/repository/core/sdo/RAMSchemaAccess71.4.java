package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Schema access layer that adds asset queries and relationship, owner, state and permission
 * changes; subclasses supply the later migration steps.
 */
public abstract class RAMSchemaAccess71 extends BaseRAMSchemaAccess {
	
	protected abstract void migrate72(Configuration configSDO, VersionInfo versionInfo);
	
	protected abstract boolean migrateAfter72(Configuration configSDO, VersionInfo versionInfo, boolean dbInitialized);
	
	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getIndexingQueryIterator(java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public ClosableIterator<AssetQueryResult> getIndexingQueryIterator(final Timestamp start, final Timestamp end) {
		// With no bounds at all, the unbounded indexing iterator is used instead of building a
		// query here.
		if (start == null && end == null) {
			return getIndexingQueryIterator();
		} else{
			ConnectionWrapper cw = getConnectionWrapper();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			// Stays true until the query has run, so the finally block closes the statement only
			// when no iterator took it over.
			boolean failed = true;
			try {
				if (start == null) {
					// Rows are ordered by LAST_DIRTY and the cursor is held over commits, so
					// commits made during indexing do not close it.
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY <= ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, end);
				}else if(end == null){
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY >= ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, start);
				} else {
					// BETWEEN includes both ends, so rows dirtied exactly at start or end are
					// returned.
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY BETWEEN ? AND ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, start);
					stmt.setTimestamp(2, end);
				}
				
				rset = stmt.executeQuery();
				failed = false;
				// From here the iterator owns the result set and statement and must be closed by
				// the caller.
				return new AssetIterator(rset,stmt);
			} catch (SQLException e) {
			    throw new RepositoryException(e);
			} finally{
		        if(failed){
		            closeConnectionWrapper(rset, stmt,true);
		        }
			}
		}			
	}

	/**	
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getAssetsForUserWithRelationship(com.ibm.ram.repository.sdo.User, com.ibm.ram.common.emf.AssetRelationshipKind)
	 */
	@Override
	public int[] getAssetsForUserWithRelationship(final User user, final AssetRelationshipKind relationship){
		// UNION drops duplicates, so an asset reached both directly and through one or more groups
		// appears once.
		final String sql = "SELECT ASSETID FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND = ? "+
				"UNION " +
				"SELECT ASSETID FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE USERGROUPID IN (SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?) AND KIND = ?";
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			stmt = cw.getConnection().prepareStatement(sql);
			// The user id and kind are bound twice, once for each half of the UNION.
			stmt.setInt(1,user.getId());
			stmt.setInt(2,relationship.getValue());
			stmt.setInt(3,user.getId());
			stmt.setInt(4,relationship.getValue());
			rset = stmt.executeQuery();
	        // Grows by doubling from 10 slots, e.g. 23 rows fill 10, then 20, then 40 slots before
	        // trimming.
	        int[] tempRes = new int[10];
	        int i = 0;
	        while (rset.next()) {
	            if (i >= tempRes.length) {
	                int[] ntempRes = new int[tempRes.length * 2];
	                System.arraycopy(tempRes, 0, ntempRes, 0, tempRes.length);
	                i = tempRes.length;
	                tempRes = ntempRes;
	            }
	            tempRes[i++] = rset.getInt(1);
	        }

	        // Trimmed to the exact row count, so 23 rows give length 23 and no rows give an empty
	        // array, never null.
	        if (i < tempRes.length) {
	            int[] ntempRes = new int[i];
	            System.arraycopy(tempRes, 0, ntempRes, 0, i);
	            tempRes = ntempRes;
	        }
	        
	        return tempRes;
		} catch(SQLException e) {
			throw new RepositoryException(e);
		} finally{
			// Statement and connection are always closed here, unlike the iterator method, because
			// the result is fully read.
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	@Override
	public Asset_sdo changeAssetState(final Asset_sdo currentAsset, final State nextState, final IUserInformation requestingUser) throws CollisionDetectedException, AssetLockedException, AssetNotFoundException{
		ManifestBuilder bldr = getManifestBuilderFromAsset(currentAsset, 0);
		ConnectionWrapper cw = null;
		boolean commit = false;
		User reqUser = ((IInternalUserInformation)requestingUser).getDBUser();
		
		Map<Integer,AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		
		
		try{
			AccessContext context = new AccessContext(requestingUser); 
			State oldState = currentAsset.getState();
			// Library entries are cleared only for asset type 22 moving to any state other than 9;
			// the connection wrapper is opened only in that case, so only then is it closed below.
			if(currentAsset.getAssetTypeId() == 22 && nextState.getId() != 9) {
				cw = getConnectionWrapper();
				clearLibraryEntries(currentAsset.getId());
			}			
			Asset_sdo result = saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(currentAsset), bldr, nextState,  currentAsset.getManagementStyle(), false, null, context, ChangeRevisionCount.keep, true, true, changes, null);
			// The metric is written before commit is set, so a failure here leaves the change
			// uncommitted.
			addMetric(220, null, result, reqUser, -1L, AssetStateChangeActivity.createTableStringData(oldState, nextState), null);
			commit = true;
			return result;
		} catch (DeadlockException e){
			throw new RepositoryException(e);
			
		} catch (AssetAlreadyExistsException e) {
			throw new RepositoryException(e); 
		} finally {
			try {
				// Pending and timer jobs keyed by the asset id are removed only after a successful
				// state change.
				if(commit){
					// cancel pending job on update to state
					String segmentName = Integer.toString(currentAsset.getId());
					JobQueueManager.getManager().deleteSegment("status_pending_policy", segmentName);
					JobQueueManager.getManager().deleteSegment("status_timer_policy", segmentName);
				}
			} finally{
				try{
					if(cw != null){
						// Commits when the update succeeded and rolls back otherwise.
						closeConnectionWrapper(commit);
					}
				} finally {
					// Runs even if job cleanup or closing throws, so collected changes are always
					// processed.
					processAssetChangesMap(changes, 0, reqUser.getId());
				}
			}			
		}
	}

	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#changeAssetOwner(int, IUserInformation, IUserInformation...)
	 */
	@Override
	public Asset_sdo changeAssetOwner(final int assetId, IUserInformation requestingUser, IUserInformation... newOwners) throws AssetNotFoundException, AssetLockedException{
		// The asset is expected to be the first asset of the returned root.
		RAMDataRoot root = getAssetForId(assetId);
		Asset_sdo asset = (Asset_sdo) root.getAssets().get(0);
		// A pending asset cannot change owners.
		if(asset.getPending() == AssetPendingStatus.PENDING_LITERAL){
			throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"),asset.getExternalId(),asset.getVersion()));
		}
		// Taken before the relationships change so the audit records both old and new owners.
		String oldOwnersComment = buildOwnerList(asset);
		User[] users = setupForAssetUserRelationshipChange(root, newOwners);
		// Null means the owners did not change; nothing is applied or recorded and null is
		// returned.
		if(updateOwnerRelationships(root, asset, users) != null){
			applyAssetRelationshipChanges(root);
			String newOwnersComment = buildOwnerList(asset);
			AssetUpdateWrapper assetUpdateChanges = new AssetUpdateWrapper();
			assetUpdateChanges.setOwnershipChanged(new AssetUpdateWrapper.OwnershipChanged(oldOwnersComment, newOwnersComment));
			addMetric(680, null, asset, ((IInternalUserInformation)requestingUser).getDBUser(), assetUpdateChanges.getChangeMap(), null, new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing asset update changes.", assetUpdateChanges.serialize()));
			return asset;
		}
		return null;
	}

	/**
	 * Space separated user ids of OWNER relationships, e.g. "u1 u2"; null when the asset has no
	 * owner.
	 */
	private String buildOwnerList(Asset_sdo asset){
		StringBuffer ownerComment = new StringBuffer();
		Iterator iter = asset.getUserRelationships().iterator();	
		while(iter.hasNext()){
			UserRelationship ur = (UserRelationship) iter.next();
			if(ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL){
				if(ownerComment.length() != 0){
					ownerComment.append(' ');
				}
				ownerComment.append(ur.getUser().getUserid());
			}
		}		
		return ownerComment.length()>0?ownerComment.toString():null;
	}
	
	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#changeAssetPermissions(int, IUserInformation, IUserInformation[], AssetRelationshipKind[], IUserGroupInformation[], AssetRelationshipKind[])
	 */
	@Override
	public Asset_sdo changeAssetPermissions(final int assetId, IUserInformation requestingUser, final IUserInformation[] usersToChange, final AssetRelationshipKind[] userKindsToChange, final IUserGroupInformation[] usergroupsToChange, final AssetRelationshipKind[] usergroupKindsToChange) throws AssetNotFoundException{
		
		// Only a registered user that is not the repository user may change permissions.
		if(requestingUser == null || !requestingUser.isRegistered() || requestingUser.isRepositoryUser()){
			throw new IllegalArgumentException("Requesting user invalid. Not set or not a registered user. "+requestingUser); //$NON-NLS-1$
		}
		
		// Each kinds array must be present and the same length as its users or groups array, which
		// the later index-based loops rely on.
		if(usersToChange != null && (userKindsToChange == null || userKindsToChange.length != usersToChange.length)){
			throw new IllegalArgumentException("The user kinds to change array does not match in size to the users to change array."); //$NON-NLS-1$
		}
		if(usergroupsToChange != null && (usergroupKindsToChange == null || usergroupKindsToChange.length != usergroupsToChange.length)){
			throw new IllegalArgumentException("The user groups kinds to change array does not match in size to the user groups to change array."); //$NON-NLS-1$
		}
		if((usersToChange == null || usersToChange.length == 0) && (usergroupsToChange == null || usergroupsToChange.length == 0)){
			//nothing to do
			return null;
		}
		boolean change = false;
		RAMDataRoot root = getAssetForId(assetId);
		Asset_sdo asset = (Asset_sdo) root.getAssets().get(0);
		
		User[] users = null;
		UserGroup[] usergroups = null;
		if(usersToChange != null && usersToChange.length != 0){
			users = setupForAssetUserRelationshipChange(root, usersToChange);
		}
		if(usergroupsToChange != null && usergroupsToChange.length != 0){
			usergroups = setupForAssetUserGroupRelationshipChange(root, usergroupsToChange);
		}
		// Both updates run even if the first reports a change, so user and group changes are
		// applied together.
		if(users != null && updatePermissionsRelationships(root, asset, users, userKindsToChange)){
			change = true;
		}
		if(usergroups != null && updatePermissionsRelationships(root, asset, usergroups, usergroupKindsToChange)){
			change = true;
		}
		
		// Returns null when no relationship actually changed, so nothing is applied or audited.
		if(change){
			applyAssetRelationshipChanges(root);
			AssetUpdateWrapper assetUpdateChanges = new AssetUpdateWrapper();
			assetUpdateChanges.setAccessPermissionsChanged(new AssetUpdateWrapper.AccessPermissionsChanged(buildChangePermissionList(usersToChange, userKindsToChange, usergroupsToChange, usergroupKindsToChange)));
			addMetric(680, null, asset, ((IInternalUser)requestingUser).getDBUser(), assetUpdateChanges.getChangeMap(), null, new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing asset update changes.", assetUpdateChanges.serialize()));
			return asset;
		} else {
			return null;
		}		
	}

	
	/**
	 * Audit text: a "UG" block of "groupId kind name" lines, a blank line, then a "U" block of
	 * "uid kind" lines, e.g. "UG\ng1 5 Dev\n\nU\nu1 -1". A null kind, meaning removal, is written
	 * as -1.
	 */
	private String buildChangePermissionList(IUserInformation[] usersToChange, AssetRelationshipKind[] userKindsToChange, IUserGroupInformation[] usergroupsToChange, AssetRelationshipKind[] usergroupKindsToChange){
		StringBuilder permissionsComment = new StringBuilder();
		if (usergroupsToChange != null && usergroupsToChange.length > 0) {
			
			// append header for usergroup user kind list
			permissionsComment.append("UG"); //$NON-NLS-1$

			// Loops over the kinds array; its length matches the groups array because the caller
			// checked it.
			for (int i = 0; i < usergroupKindsToChange.length; i++) {
				permissionsComment.append('\n');
				// append usergroup external id
				permissionsComment.append(usergroupsToChange[i].getUserGroupId());
				permissionsComment.append(' ');
				
				// append relationship kind value
				if(usergroupKindsToChange[i] != null){
					permissionsComment.append(usergroupKindsToChange[i].getValue());
				} else {
					permissionsComment.append("-1"); //$NON-NLS-1$
				}
				permissionsComment.append(' ');

				// append usergroup name
				permissionsComment.append(usergroupsToChange[i].getName());
			}
		}

		if (usersToChange != null && usersToChange.length > 0) {
			if (permissionsComment.length() > 0) {
				permissionsComment.append("\n\n"); //$NON-NLS-1$
			}
			permissionsComment.append("U"); //$NON-NLS-1$
			
			for (int i = 0; i < userKindsToChange.length; i++) {
				permissionsComment.append('\n');
				// append user external id
				permissionsComment.append(usersToChange[i].getUid());
				permissionsComment.append(' ');

				// append relationship kind value
				if (userKindsToChange[i] != null) {
					permissionsComment.append(userKindsToChange[i].getValue());
				} else {
					permissionsComment.append("-1"); //$NON-NLS-1$
				}
			}
		}
		return permissionsComment.toString();
	}
	
	/**
	 * Update the permissions relationships for an asset. Users that are not already set won't be touched. Explicitly set the relationship to null 
	 * to remove. The common data root is updated in memory only.
	 * @param root the common data root which the data are in.
	 * @param assetSDO the asset to get its relationship list.
	 * @param users the users to update the relationship kind for. This is expected to be an array of the starting size passed in and not null element
	 * users that are set will have their array member nulled. 
	 * @param kinds list of permissions kinds.
	 * @return true if the relationships changed.
	 */
	protected boolean updatePermissionsRelationships(RAMDataRoot root, Asset_sdo assetSDO, User[] users, AssetRelationshipKind[] kinds){
		// The users array is changed in place: entries needing no new row are set to null.
		boolean changed = false;
			
		//alter existing relationships. This both cleans out anything that doesn't need to be there and
		//removes the users from the list of ones to be added so we don't duplicate anything.
		for (int i = 0; i < users.length; i++) {
			final User user = users[i];
			if(user == null){
				// user is already set so don't add to the list.
			} else {
				if(kinds[i] != null){
					// Only kinds 5, 6 and 9 are accepted; anything else aborts before the
					// relationships are touched.
					switch(kinds[i].getValue()){
					case 5:
					case 6:
					case 9:
						//legal values. If not one of these throw exception.
						break;
					default:
						throw new IllegalArgumentException("Invalid relationship kind sent to change asset permissions. \""+kinds[i].getName()+'"'); //$NON-NLS-1$
					}
				}
				// Only the first existing relationship with kind 5, 6 or 9 for this user is
				// handled.
				final Iterator<UserRelationship> itr = assetSDO.getUserRelationships().iterator();				
				while (itr.hasNext()) {
					UserRelationship ur = itr.next();
					if (ur.getUserId() == user.getId()) {
						switch (ur.getKind()) {
						case 5:
						case 6:
						case 9:
							//A relationship exists. Check the value and compare it to the one in the list;

							if (kinds[i] == null) {
								// Removed from the asset list and deleted; nulling the user keeps
								// the add loop from recreating it.
								itr.remove();
								ur.delete();
								users[i] = null;
								changed = true;
								break;
							} else if (kinds[i] != ur.getRelationship()) {
								//change the type. Delete then add because the row has changed.
								itr.remove();
								// The user stays in the array, so the add loop recreates the row
								// with the new kind.
								ur.delete();
								//the add step will put it back in.
								changed = true;
								break;
							} else {
								// do not replace it in the object if we are not doing anything. It has its current values we want.
								users[i] = null;
								break;
							}
						default:
							// Other kinds belong to other relationships, such as ownership; they
							// are skipped and the search goes on for this user.
							continue;
						}
						// Ends the search once a permission relationship for this user was
						// handled.
						break;					
					}
				}
			}
		}
		// Now add new relationships that weren't present before.
		Set<Integer> added = new HashSet<Integer>(users.length);
		for (int i = 0; i < users.length; i++) {
			final User user = users[i];
			// The set keeps a user listed twice from getting two rows. The earlier entry wins: a
			// later entry finds the row already removed and is then skipped here. A null kind with
			// no existing row adds nothing.
			if(user != null && kinds[i] != null && added.add(user.getId())) {				
				UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
				ur.setAsset_UserRelationship(assetSDO);
				ur.setAssetId(assetSDO.getId());
				ur.setUser(user);
				ur.setUserId(user.getId());
				ur.setRelationship(kinds[i]);
				root.getUserRelationships().add(ur);
				changed = true;
			}
		}
		return changed;
	}
	

	/**
	 * Update the permissions relationships for an asset. User groups that are not already set won't be touched. Explicitly set the relationship to null 
	 * to remove. The common data root is updated in memory only.
	 * @param root the common data root which the data are in.
	 * @param assetSDO the asset to get its relationship list.
	 * @param usergroups the usergroups to update the relationship kind for.
	 * @param kinds list of permissions kinds.
	 * @return true if the relationships changed.
	 */
	protected boolean updatePermissionsRelationships(RAMDataRoot root, Asset_sdo assetSDO, UserGroup[] usergroups, AssetRelationshipKind[] kinds){
		// Same rules as the user version: the groups array is changed in place, and only kinds 5,
		// 6 and 9 are accepted.
		boolean changed = false;
			
		//alter existing relationships. This both cleans out anything that doesn't need to be there and
		//removes the user groups from the list of ones to be added so we don't duplicate anything.
		for (int i = 0; i < usergroups.length; i++) {
			final UserGroup usergroup = usergroups[i];
			if(usergroup == null){
				// user group is already set so don't add to the list.
			} else {
				if(kinds[i] != null){
					switch(kinds[i].getValue()){
					case 5:
					case 6:
					case 9:
						//legal values. If not one of these throw exception.
						break;
					default:
						throw new IllegalArgumentException("Invalid relationship kind sent to change asset permissions. \""+kinds[i].getName()+'"'); //$NON-NLS-1$
					}
				}
				// Only the first existing relationship with kind 5, 6 or 9 for this group is
				// handled.
				final Iterator<UserGroupRelationship> itr = assetSDO.getUserGroupRelationships().iterator();				
				while (itr.hasNext()) {
					UserGroupRelationship ugr = itr.next();
					if (ugr.getUserGroupId() == usergroup.getId()) {
						switch (ugr.getKind()) {
						case 5:
						case 6:
						case 9:
							

							if (kinds[i] == null) {
								itr.remove();
								ugr.delete();
								usergroups[i] = null;
								changed = true;
								break;
							} else if (kinds[i] != ugr.getRelationship()) {
								//change the type. Delete then add because the row has changed.
								itr.remove();
								// The group stays in the array, so the add loop recreates the row
								// with the new kind.
								ugr.delete();
								//the add step will put it back in.
								changed = true;
								break;
							} else {
								// do not replace it in the object if we are not doing anything. It has its current values we want.
								usergroups[i] = null;
								break;
							}							
							
						default:
							// Other kinds are skipped, and the search goes on for this group.
							continue;
						}
						break;					
					}
				}
			}
		}
		// Now add new relationships that weren't present before.
		Set<Integer> added = new HashSet<Integer>(usergroups.length);
		for (int i = 0; i < usergroups.length; i++) {
			final UserGroup usergroup = usergroups[i];
			// One new row per group id; for duplicate entries the earlier one wins.
			if(usergroup != null && kinds[i] != null && added.add(usergroup.getId())) {				
				UserGroupRelationship ugr = SDOFactory.eINSTANCE.createUserGroupRelationship();
				ugr.setAsset(assetSDO);
				ugr.setAssetId(assetSDO.getId());
				ugr.setUsergroup(usergroup);
				ugr.setUserGroupId(usergroup.getId());
				ugr.setRelationship(kinds[i]);
				root.getUserGroupRelationships().add(ugr);
				changed = true;
			}
		}
		return changed;
	}

	
	
}
