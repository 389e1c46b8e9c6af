package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Base for the repository access classes. Each mediator field is created on first use and then
 * reused, with the current connection wrapper set on it before every call.
 */
@SuppressWarnings("nls")
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected final static Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));
	
	private UniqueKeyMediator getResourceGroupUniqueKeyMediator;

	private UniqueKeyMediator getRepRoleUniqueKeyMediator;
	
	private JDBCMediator getAssetsByResourceGroupMediator;

	private UniqueKeyMediator getUserUniqueKeyMediator;

	private UniqueKeyMediator getUserGroupUniqueKeyMediator;
	
	/**
	 * Static, so one successful version check turns the check off for every instance.
	 */
	private static boolean testServerVersion;

	protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;

	private JDBCMediator applyResourceGroupMediator;
	
	/**
	 * This class contains any data used in the removal of related assets.
	 */
	protected abstract class RemoveRelatedAssetsData {
		
		private final boolean communityBeingDeleted;
		
		/**
		 * @param communityBeingDeleted indicate if the community is being or has been deleted, such as to remove community resource.
		 */
		public RemoveRelatedAssetsData(boolean communityBeingDeleted) {
			this.communityBeingDeleted = communityBeingDeleted;
		}
		
		/**
		 * 
		 * @return true if the community is to be or has been deleted versus just an asset
		 */
		public boolean isCommunityBeingDeleted() {
			return communityBeingDeleted;
		}

		/**
		 * Allow the subclass to process the asset before removing it from the repository.
		 * @param asset
		 */
		protected abstract void preprocessForRemoveRelatedAssets(Asset_sdo asset);
		
		/**
		 * Allow the subclass to handle any postprocessing or logging after the asset
		 * has been removed from the database.  This is called outside the transaction.
		 * @param requestingUser
		 */
		protected abstract void postProcess(User requestingUser);
	}
	
	/**
	 * Returns null when the configuration table has no repository version row; SQL errors are
	 * rethrown as RepositoryException.
	 */
	protected String getServerVersion() {
		Connection c = null;
		Statement s = null;
		ResultSet rs = null;

		try {
			c = createJDBCConnection("RAM_Con");
			// forward-only, read-only cursor
			s = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rs = s.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.repositoryVersion'");
			if (!rs.next()) {
				return null;
			}
			return rs.getString(1);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeAll(rs, s, c, true);
		}
	}
	
	/**
	 * Checks the server version against the compatible schema version while the
	 * check is enabled; once a compatible version is seen, the check is turned off.
	 * @return true if the server version is compatible or the check is turned off
	 */
	protected boolean testServerVersion() {
		if (testServerVersion) {
			String vers = getServerVersion();
			// Accepts the exact version string, or the string followed by a space and anything
			// else. For example, "7.5.2.2.v20140721 x" passes, but "7.5.2.2.v201407210" fails
			// because the character after the prefix is not a space.
			if (vers == null || !vers.startsWith("7.5.2.2.v20140721") || 
					(!(vers.length() == "7.5.2.2.v20140721".length() 
						|| (vers.length() > "7.5.2.2.v20140721".length() && vers.charAt("7.5.2.2.v20140721".length()) == ' ')))) {
				return false;
			}
			testServerVersion = false;
		}
		return true;
	}
	
	/**
	 * Falls back to a plain comparison when the exact check fails. It accepts when
	 * compareVersions(afterVersion, vers) is zero or negative, and rejects an empty or missing
	 * server version.
	 */
	protected boolean testServerVersion(String afterVersion) {
		if (testServerVersion()) {
			return true;
		}
		String vers = getServerVersion();
		if (UtilitiesCommon.isEmptyString(vers)) {
			return false;
		}
		// afterVersion is the first build containing the changes you want
		if (Utilities.compareVersions(afterVersion, vers) <= 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void applyResourceGroupChanges(RAMDataRoot entitlcmentData) {
		// When the server is too old, the changes are dropped without an error.
		if (!testServerVersion("7.2.0.1.v20091013")) {
			return;
		}
		EChangeSummary csum = SDOUtil.getEDataGraph(entitlcmentData).getEChangeSummary();
		csum.summarize();
		
		List<DataObject> changed = csum.getChangedDataObjects();
		Map<Class<? extends DataObject>, List<DataObject>> createdWithIds = new HashMap<Class<? extends DataObject>, List<DataObject>>(3);
		
		// Only link objects (GroupUserRole, UserGroup_Role, UserGroup_User) may be deleted or
		// created freely. New ResourceGroup, RepositoryRole, User and UserGroup objects are set
		// aside to get ids. Any other create or delete throws before the database is touched.
		for (DataObject dobj : changed) {
			if (csum.isDeleted(dobj) && 
					!(dobj instanceof GroupUserRole) && 
					!(dobj instanceof UserGroup_Role) &&
					!(dobj instanceof UserGroup_User)) {
				throw new IllegalArgumentException("Deleted not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
			}
			if (csum.isCreated(dobj)) {
				if (dobj instanceof ResourceGroup || dobj instanceof RepositoryRole || 
						dobj instanceof User || dobj instanceof UserGroup) {
					// collect the created objects that need a generated id
					addCreated(createdWithIds, dobj);
				} else if (!(dobj instanceof GroupUserRole) && 
						!(dobj instanceof UserGroup_Role) &&
						!(dobj instanceof UserGroup_User)){
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
				}
			} else if (dobj instanceof User) {
				// replace emptied user fields with ~ID placeholders
				handleInvalidUserUpdates((User)dobj, csum);
			}
		}
		// now update the database with the modified entitlement data
		primApplyResourceGroupChanges(entitlcmentData, createdWithIds);
	}
	
	/**
	 * A null change summary means the user was just created and already has its new id. Blank
	 * fields become "~" plus the id; for id 42, userid and loginid become "~42". A blank name then
	 * takes the userid. The userid is filled first, so the name never stays blank.
	 */
	private void handleInvalidUserUpdates(User userBeingUpdated, EChangeSummary csum) {
		if (csum == null || csum.isCreated(userBeingUpdated)) {
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid())) {
				userBeingUpdated.setUserid("~" + userBeingUpdated.getId());
			}
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getLoginid())) {
				userBeingUpdated.setLoginid("~" + userBeingUpdated.getId());
			}
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getName())) {
				userBeingUpdated.setName(userBeingUpdated.getUserid());
			}
		} else {
			// Only properties that appear in the old values, meaning properties that changed, are
			// repaired. Blank fields that were not touched are left as they are.
			List<ChangeSummary.Setting> oldValues = csum.getOldValues(userBeingUpdated);
			for (ChangeSummary.Setting setting : oldValues) {
				if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Userid().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid())) {
						userBeingUpdated.setUserid("~" + userBeingUpdated.getId());
					}
				} else if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Loginid().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getLoginid())) {
						userBeingUpdated.setLoginid("~" + userBeingUpdated.getId());
					}
				} else if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Name().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getName())) {
						userBeingUpdated.setName(!UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid()) ? userBeingUpdated.getUserid() : "~" + userBeingUpdated.getId());
					}
				}
				
			}
		}
	}

	/**
	 * Groups by concrete runtime class, so each class gets its own list.
	 */
	private void addCreated(Map<Class<? extends DataObject>, List<DataObject>> createdWithIds, DataObject created) {
		List<DataObject> list = createdWithIds.get(created.getClass());
		if (list == null) {
			list = new ArrayList<DataObject>(1);
			createdWithIds.put(created.getClass(), list);
		}
		list.add(created);
	}

	protected void primApplyResourceGroupChanges(RAMDataRoot entitlcmentData, Map<Class<? extends DataObject>, List<DataObject>> createdWithIds) {
		boolean commit = false;
		ConnectionWrapper cw = null;
		try {
			cw = getConnectionWrapper();
			// assign a generated unique key to each created object, per type
			for (Map.Entry<Class<? extends DataObject>, List<DataObject>> createdEntry : createdWithIds.entrySet()) {
				// The same list size is passed to getKey for every object in the group.
				int createdSize = createdEntry.getValue().size();
				for (DataObject dobj : createdEntry.getValue()) {
					if (dobj instanceof ResourceGroup) {
						if (getResourceGroupUniqueKeyMediator == null) {
							getResourceGroupUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getResourceGroupUniqueKey());
						}
						((ResourceGroup)dobj).setId((int)getResourceGroupUniqueKeyMediator.getKey(createdSize));
					} else if (dobj instanceof RepositoryRole) {
						if (getRepRoleUniqueKeyMediator == null) {
							getRepRoleUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey());
						}
						((RepositoryRole)dobj).setId((int)getRepRoleUniqueKeyMediator.getKey(createdSize));
					} else if (dobj instanceof User) {
						if (getUserUniqueKeyMediator == null) {
							getUserUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getUserUniqueKey());
						}
						User user = (User) dobj;
						user.setId((int)getUserUniqueKeyMediator.getKey(createdSize));
						// Must come after setId, because the "~" placeholders are built from the
						// new id.
						handleInvalidUserUpdates(user, null);
						
					} else {
						// Only the four entity types are collected, so anything left here is a
						// UserGroup.
						if (getUserGroupUniqueKeyMediator == null) {
							getUserGroupUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getUserGroupUniqueKey());
						}
						((UserGroup)dobj).setId((int)getUserGroupUniqueKeyMediator.getKey(createdSize));
					}
				}
			}
			
			if (applyResourceGroupMediator == null) {
				applyResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getEntitlementsForGroupUpdateQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				applyResourceGroupMediator.setConnectionWrapper(cw);
			}
			applyResourceGroupMediator.applyChanges(entitlcmentData);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			// Unwraps MediatorException, then QueryEngineException, then SQLException. A duplicate
			// key from concurrent creation becomes EntryAlreadyExistsException carrying the index
			// name. If the index name cannot be read, the exception is thrown without it. Every
			// other failure goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					// unwrap the SQL error behind the query engine failure
					SQLException sqle = (SQLException)qeCause;
					
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						try {
							throw new IRepositoryAccess.EntryAlreadyExistsException(message, 
									   qe, DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, cw.getConnection()));
						} catch (SQLException e1) {
							LOGGER.error("Error creating duplicate entry exception.", e1);
							throw new IRepositoryAccess.EntryAlreadyExistsException(message, qe);
						}
					}
				}
			}
			throwRepositoryException(e);
		} finally {
			// commit is true only when applyChanges returned without an exception.
			closeMediator(applyResourceGroupMediator, true, commit);
		}
	}
	
	public RAMDataRoot getAssetsForResourceGroup(ResourceGroup group) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAssetsByResourceGroupMediator == null) {
				getAssetsByResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsByResourceGroupQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAssetsByResourceGroupMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAssetsByResourceGroupMediator.getParameterDataObject();
			paramDO.setInt("GROUPID", group.getId());

			return adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetsByResourceGroupMediator.getGraph(paramDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(getAssetsByResourceGroupMediator, true, true);
		}
		// Reached only when throwRepositoryException returns instead of throwing.
		return null;
	}
	
	/**
	 * Delete a community.
	 * Assets are either moved to the given group or deleted; the removed assets
	 * get post processing after the transaction ends.
	 */
	@Override
	public void deleteResourceGroup(ResourceGroup group, ResourceGroup assignAssetsToGroup, User requestingUser) {
		// All steps share one connection wrapper. The order matters: references and assets are
		// moved or removed first, and the community row is deleted last.
		if (requestingUser == null) {
			throw new IllegalArgumentException("There must be a requesting user passed into delete community method."); //$NON-NLS-1$
		}
		boolean commit = false;
		RemoveRelatedAssetsData removeData = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (assignAssetsToGroup != null) {
				Connection conn = cw.getConnection();
				PreparedStatement stmt = null;

				// Lifecycles that name one of this community's lifecycles as master lose that link
				// before the community goes away.
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL WHERE LC_MASTER IN (SELECT LC_ID FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?)");
				try {
					stmt.setInt(1, group.getId());
					
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, false);
					stmt = null;
	    		}
				
				// move the assets that are not community managed (styles 3 and 4) to the new group
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET RESOURCEGROUP = ? , LAST_DIRTY = DEFAULT WHERE RESOURCEGROUP = ? AND MANAGEMENT_STYLE <> 3 AND MANAGEMENT_STYLE <> 4");
				try {
					stmt.setInt(1, assignAssetsToGroup.getId());
					stmt.setInt(2, group.getId());
					
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, false);
				}
			}
			
			// get all the assets in this community for deletion
			RAMDataRoot assetsRoot = getAssetsForResourceGroup(group);
			
			if (!assetsRoot.getAssets().isEmpty()) {
				RepositoryStorageAccess storage = new RepositoryStorageAccess();
				removeData = createRemoveRelatedAssetsData(true);
				
				for (Iterator iter = assetsRoot.getAssets().iterator(); iter.hasNext();) {
					Asset_sdo asset = (Asset_sdo) iter.next();
					// when reassigning to a new group, only the community managed assets are deleted
					if (assignAssetsToGroup == null || asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL 
								|| asset.getManagementStyle() == ManagementStyle.COMMUNITY_RESOURCE_LITERAL) {
						// The asset is removed from the root's list so the applyChanges call below
						// records the removal.
						iter.remove();
						primDeleteAsset(storage, asset, requestingUser, removeData, true, true);
					}
				}
			}
			try {
			if (getAssetsByResourceGroupMediator == null) {
				getAssetsByResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsByResourceGroupQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAssetsByResourceGroupMediator.setConnectionWrapper(cw);
			}
				getAssetsByResourceGroupMediator.applyChanges(assetsRoot);
			} finally {
				closeMediator(getAssetsByResourceGroupMediator, false, false);
			}

			// now remove any classification schemas that were used by this community only (indicated by count)
			Connection conn = cw.getConnection();
			// COUNT(*) = 1 picks schemas referenced by this community only; CL_SHARED must also be
			// 2.
			PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_SCHEMA IN (SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_COMMUNITY = ?)" +
			  "   GROUP BY CC_SCHEMA HAVING COUNT(*) = 1) AND CL_SHARED = 2");
			try {
				stmt.setInt(1, group.getId());
				stmt.executeUpdate();
			} finally {
				closeAll(null, stmt, null, false);
				stmt = null;
			}
			
			// finally remove this community
			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.RESOURCEGROUP WHERE ID = ?");
			try {
				stmt.setInt(1, group.getId());
				stmt.executeUpdate();
			} finally {
				closeAll(null, stmt, null, false);
			}	
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// Post processing runs only when closeConnectionWrapper reports true for the ended
			// transaction, so it runs outside the transaction.
			if (closeConnectionWrapper(commit)) {
				// postprocess the assets if they were removed from the database entirely
				if (removeData != null) {
					removeData.postProcess(requestingUser);
				}				
			}
		}
	}
	
	/**
	 * Delete an asset unless it is busy updating.
	 * Post delete processing happens after the transaction ends.
	 */
	@Override
	public void deleteAsset(Asset_sdo assetSDO, User requestingUser) 
											throws IRepositoryAccess.AssetBusyException {
		long startTime = System.currentTimeMillis();

		// Any status other than notBusy blocks the delete.
		if (getBusyUpdatingStatus(assetSDO.getId()) != BusyUpdating.notBusy) {
			throw new IRepositoryAccess.AssetBusyException(MessageFormat
					.format(CoreMessages.getString("BaseRAMSchemaAccess.70"),
							new Object[]{assetSDO.getExternalId(), assetSDO.getVersion()}));
		}

		deleteAssetWOBusyCheck(assetSDO, requestingUser, true, true);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
	}

	protected void deleteAssetWOBusyCheck(Asset_sdo assetSDO, User requestingUser, boolean deleteBusy, boolean useUserForDeleteMetric) {
		if (requestingUser == null) {
			throw new IllegalArgumentException("There must be a requesting user passed into delete asset method."); //$NON-NLS-1$
		}
		// Obtained outside the try, so a failure here skips the finally block and its post
		// processing.
		ConnectionWrapper cw = getConnectionWrapper();
		JDBCMediator mediator = null;
		RemoveRelatedAssetsData removeData = null;
		boolean commit = false;
		try {
			// Reloads the asset by id and deletes the first asset in that graph, not the passed
			// object.
			RAMDataRoot root = getAssetForId(assetSDO.getId(), false, false);
			removeData = createRemoveRelatedAssetsData(false);
			primDeleteAsset(new RepositoryStorageAccess(), (Asset_sdo)root.getAssets().get(0), requestingUser, removeData, deleteBusy, useUserForDeleteMetric);
			
			mediator = getAssetForExternalIDMediator(cw);
			mediator.applyChanges(root);
			
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (IRepositoryAccess.AssetNotFoundException ignore) {
			// nothing to delete
		} finally {
			if (closeMediator(mediator, true, commit)) {
				// postprocess the assets if they were removed from the database entirely
				if (removeData != null) {
					removeData.postProcess(requestingUser);
				}
			}
		}
	}

	protected void updateLibraryExecute(PreparedStatement updateStmt) throws SQLException {
		boolean commit = false;
		try {
			updateStmt.executeBatch();
			commit = true;
		} finally {
			// commit is true only if the whole batch ran.
			closeAll(null, updateStmt, null, commit);
		}
	}

	/**
	 * Batch builder. Pass null on the first call and pass the returned statement on later calls;
	 * each call adds one batch row. The row flags every type 0 library item whose library also
	 * holds an item of the given type with the given L_DBID. Run the batch with
	 * updateLibraryExecute.
	 */
	protected PreparedStatement updateLibraryFor(int type, int id, Connection conn, PreparedStatement updateStmt)
			throws SQLException {
		// flag the library items of element type 0
		if (updateStmt == null) {
			updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
					+ " WHERE L_ITEMTYPE = 0 AND L_LIBASSETID IN (SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBID = ?)");
		} else {
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, type);
		updateStmt.setInt(2, id);
		updateStmt.addBatch();
		return updateStmt;
	}

	/**
	 * Same as the int overload, but matches the item by L_DBVCID.
	 */
	protected PreparedStatement updateLibraryFor(int type, String id, Connection conn, PreparedStatement updateStmt)
			throws SQLException {
		// flag the library items of element type 0
		if (updateStmt == null) {
			updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
					+ " WHERE L_ITEMTYPE = 0 AND L_LIBASSETID IN (SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBVCID = ?)");
		} else {
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, type);
		updateStmt.setString(2, id);
		updateStmt.addBatch();
		return updateStmt;
	}

}
