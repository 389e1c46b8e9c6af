package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.User;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;

import commonj.sdo.ChangeSummary;
import commonj.sdo.DataObject;
import commonj.sdo.Property;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Repository access over cached SDO JDBC mediators. Each apply method checks the change summary
 * first, then writes, and passes commit to closeMediator only after success. Mediator fields
 * belong to each instance, while DB_TYPE, DB_SPECIFIC_INFO and the server path cache are shared
 * statically.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);


	private static class ServerPathInfo {
		public String serverPath;
		public URI currentServerPathURI;
		private static final String NOT_SET_PATH = "/";

		public ServerPathInfo(String serverPath) {
			if (!UtilitiesCommon.isEmptyString(serverPath))
				this.serverPath = serverPath;
			else
				this.serverPath = NOT_SET_PATH;
			// An empty or null path is stored as "/", so isSet() cannot tell an explicit "/" from
			// an unset path.
			this.currentServerPathURI = URI.createURI(this.serverPath);

		}
		public boolean isSet() {
			return !NOT_SET_PATH.equals(serverPath);
		}
	}


	private static Cache.ICacheEntry<ServerPathInfo> serverPathCache;

	private JDBCMediator getConfigurationMediator;
	private JDBCMediator getAllAssetRelationTypesMediator;
	private JDBCMediator getReviewProcessesMediator;
	private UniqueKeyMediator getReviewProcessUniqueKeyMediator;
	private JDBCMediator getAllSubscriptionsMediator;
	private JDBCMediator getUserSubscriptionsMediator;

	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;

	public void applyConfigurationChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getDataGraph(root).getChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof Configuration) {
				// One change to the server context path rejects the whole change set before
				// anything is written.
				if ("ram.serverPath".equals(((Configuration) dobj).getKey())) {
					throw new IllegalArgumentException("ApplyConfigurationChanges not permitted for server context path.");
				}
			}
		}
		primApplyConfigurationChanges(root);
	}

	public RAMDataRoot getRAMDataRoot(EObject eobject) {
		return (RAMDataRoot)SDOUtil.getContainer(eobject);
	}

	protected void primApplyConfigurationChanges(RAMDataRoot root) {

		// Stays false unless applyChanges returns, and is passed to closeMediator as the commit
		// flag.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is built once with the first connection and rebound to the current one
			// on later calls. getConfiguration shares the same mediator.
			if (getConfigurationMediator == null) {
				getConfigurationMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getConfigurationQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getConfigurationMediator.setConnectionWrapper(cw);
			}
			getConfigurationMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					// A duplicate key nested as MediatorException, then QueryEngineException, then
					// SQLException becomes EntryAlreadyExistsException. Any other mediator failure
					// goes to throwRepositoryException.
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e); 
		} finally {
			closeMediator(getConfigurationMediator, true, commit);
		}
	}
	
	/**
	 * Replaces the static cache value, so every instance sees the new path.
	 */
	protected void setServerPathCache(String newServerPath) {
		ServerPathInfo se = new ServerPathInfo(newServerPath);
		serverPathCache.setValue(se);
	}


	public RAMDataRoot getConfiguration(String key) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getConfigurationMediator == null) {
				getConfigurationMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getConfigurationQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getConfigurationMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getConfigurationMediator.getParameterDataObject();
			paramDO.setString("KEY", key);
			return (RAMDataRoot) getConfigurationMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			// Read-only lookups also close with commit true.
			closeMediator(getConfigurationMediator, true, true);
		}
	}

	public RAMDataRoot getAssetRelationTypes() {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			mediator = getAllAssetRelationTypesMediator(cw);
			
			RAMDataRoot root = (RAMDataRoot) mediator.getGraph();
			// Reverse links are set only while logging is stopped; startLogging runs only if the
			// loop completes.
			AddToRootSwitch.stopLogging(root,false);
			Map relMap = new HashMap(root.getAssetRelationTypes().size());
			for (Iterator iter = root.getAssetRelationTypes().iterator(); iter.hasNext();) {
				AssetRelationType rt = (AssetRelationType) iter.next();
				// Pairs each type with its reverse in one pass, whatever order the rows arrive in.
				// A type with a reverse name is parked under that reverse name, and a type without
				// one is parked under its own name. Whichever of the two comes second finds the
				// other in the map, and setReverse is always called on the type that has the
				// reverse name. Example: "uses" with reverse name "usedBy", then "usedBy" with
				// none. "uses" is stored under "usedBy", and "usedBy" then finds it and links it.
				if (rt.getReverseName() != null && rt.getReverseName().length() > 0 ) {
					AssetRelationType rev = (AssetRelationType) relMap.get(rt.getReverseName());
					if (rev != null) {
						rt.setReverse(rev);
					} else {
						relMap.put(rt.getReverseName(),rt);
					}
				} else {
					AssetRelationType rev = (AssetRelationType) relMap.get(rt.getName());
					if (rev != null) {
						rev.setReverse(rt);
					} 
					relMap.put(rt.getName(),rt);			
				}
			}
			
			AddToRootSwitch.startLogging(root);
			return root;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(mediator, true, true);
		}
	}

	private JDBCMediator getAllAssetRelationTypesMediator(ConnectionWrapper cw) throws InvalidMetadataException {
		if (getAllAssetRelationTypesMediator == null) {
			getAllAssetRelationTypesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetRelationTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
		} else {
			getAllAssetRelationTypesMediator.setConnectionWrapper(cw);
		}
		return getAllAssetRelationTypesMediator;
	}

	public void applyAssetRelationTypeChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List changedRels = new ArrayList();
		// Only AssetRelationType objects and the root may change. Anything else throws before a
		// connection is taken, so nothing is written.
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof AssetRelationType) {
				if (!changeSummary.isDeleted(dobj)) {
					if (changeSummary.isChanged(dobj)) {						
						changedRels.add(new ChangedStringLibraryEntry(IRepositoryAccess.LibraryEntryModify.modified, ((AssetRelationType) dobj).getName()));
					}
				} else { // must be deleted
					// A deleted object's name is taken from the change summary's old value when
					// one is recorded. The entry written then carries the name from before any
					// edit made in the same graph; otherwise the current name is used.
					Property nameProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetRelationType_Name().getName());
					ChangeSummary.Setting ov = null;
					if (changeSummary.getOldValues(dobj) != null) {
						ov = changeSummary.getOldValue(dobj, nameProp);
					}
					String name;
					if (ov != null) {
						name = (String) ov.getValue();
					} else {
						name = ((AssetRelationType) dobj).getName();
					}
					changedRels.add(new ChangedStringLibraryEntry(IRepositoryAccess.LibraryEntryModify.deleted, name));
				}
			} else if (dobj instanceof RAMDataRoot) {
				// changes to the root container are allowed
			} else {
				throw new IllegalArgumentException("Changes not permitted here of object: " + dobj.getClass());
			}
		}

		boolean commit = false;
		JDBCMediator mediator = null;

		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (!changedRels.isEmpty()) {
				// LIBRARY rows for every modified or deleted type are batched and run on the same
				// connection before the mediator applies the graph. closeMediator gets commit true
				// only if both steps finish. Item type 4 here must match the 4 passed to
				// updateLibraryFor.
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 4 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				try {
					for (int i = 0, n = changedRels.size(); i < n; i++) {
						ChangedStringLibraryEntry ce = (ChangedStringLibraryEntry) changedRels.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						libModStmt = updateLibraryFor(4, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					// updateLibraryExecute has already been handed the statement. Clearing it
					// means the finally block closes it only when the loop or batch failed part
					// way.
					libModStmt = null;
				} finally {
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			mediator = getAllAssetRelationTypesMediator(cw);
			mediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_asset_relationship");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(mediator, true, commit);
		}
	}

	protected boolean isDuplicateKeyError(SQLException sqle) {
		return DB_SPECIFIC_INFO.isDuplicateKeyError(sqle);
	}
	
	protected boolean isForeignKeyError(SQLException sqle) {
		// DB2 is matched by SQLSTATE, Oracle and SQL Server by vendor error code, and any other
		// database type reports false. DB_TYPE must be set first, since a switch on null throws
		// NullPointerException.
		switch (DB_TYPE) {
		case DB2:
			return "23503".equals(sqle.getSQLState());
		case ORACLE:
			if (sqle.getErrorCode() == 2291) {
				return true;				
			}
			return false;
		case SQLSERVER:
			if (sqle.getErrorCode() == 547) {
				return true;
			}
			return false;
		default:
			return false;
		}		
	}
	
	
	protected boolean isDeadlockError(SQLException sqle) {
		return DB_SPECIFIC_INFO.isDeadlockError(sqle);
	}
	

	public void applyReviewProcessChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List createdWithIds = new ArrayList();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Only ReviewProcess objects may be created. Modifications and deletions of any type
			// pass through unchecked.
			if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof ReviewProcess) {
					createdWithIds.add(dobj);
				} else {
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
				}
			}
		}

		boolean commit = false;
		try {            
			ConnectionWrapper cw = getConnectionWrapper();
			if (!createdWithIds.isEmpty()) {
				if (getReviewProcessUniqueKeyMediator == null) {
					getReviewProcessUniqueKeyMediator  = new UniqueKeyMediator(JDBCMetaData.getReviewProcessUniqueKey());
				} 								
				// New review processes get their ids before applyChanges so the insert carries
				// them. The long key is narrowed to int.
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					ReviewProcess rvp = (ReviewProcess) iter.next();
					rvp.setId((int) getReviewProcessUniqueKeyMediator.getKey());            
				}
			}

			if (getReviewProcessesMediator == null) {
				getReviewProcessesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getReviewProcessQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getReviewProcessesMediator.setConnectionWrapper(cw);
			}

			getReviewProcessesMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(getReviewProcessesMediator, true, commit);
		}
	}

	/**
	 * group must not be null, since its id fills the query's GROUP parameter.
	 */
	public RAMDataRoot getReviewProcesses(ResourceGroup group) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getReviewProcessesMediator == null) {
				getReviewProcessesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getReviewProcessQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getReviewProcessesMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getReviewProcessesMediator.getParameterDataObject();
			paramDO.setInt("GROUP", group.getId());

			return (RAMDataRoot) getReviewProcessesMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getReviewProcessesMediator, true, true);
		}
	}

	public void applySubscriptionChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		Set createdWithIds = new HashSet();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Created and modified subscriptions have their names cut to SIZE_SUBSCRIPTION_NAME,
			// and deleted ones are skipped. Other objects may be modified but not created or
			// deleted.
			if (dobj instanceof Subscription) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add(dobj);
				} else if (changeSummary.isDeleted(dobj)) {
					continue;					
				}
				String name = ((Subscription)dobj).getName();
				String newString = handleTruncation(name, JDBCMetaDataNames.SIZE_SUBSCRIPTION_NAME, true);
				if (newString != name) { // different object
					((Subscription)dobj).setName(newString);
				}
			} else if (changeSummary.isCreated(dobj)) {
				throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
			} else if (changeSummary.isDeleted(dobj)) {
				throw new IllegalArgumentException("Delete not permitted here of object: " + dobj.getClass());
			}
			
		}

		boolean commit = false;
		try {            
			ConnectionWrapper cw = getConnectionWrapper();
			if (!createdWithIds.isEmpty()) {
				if (getSubscriptionUniqueKeyMediator == null) {
					getSubscriptionUniqueKeyMediator  = new UniqueKeyMediator(JDBCMetaData.getSubscriptionUniqueKey());
				} 								
				// Ids are handed out over a HashSet in no fixed order, so which new subscription
				// gets which id cannot be predicted.
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					Subscription sub = (Subscription) iter.next();
					sub.setId((int)getSubscriptionUniqueKeyMediator.getKey(createdWithIds.size()));  
					sub.setCreated(new Timestamp(0)); // placeholder value
				}
				
			}

			
			if (getAllSubscriptionsMediator == null) {
				getAllSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAllSubscriptionsMediator.setConnectionWrapper(cw);
			}

			getAllSubscriptionsMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_tag");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition or duplicate tag. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(getAllSubscriptionsMediator, true, commit);
		}
	}



	/**
	 * user must not be null, since its id fills the query's USERID parameter.
	 */
	public RAMDataRoot getSubscriptions(User user) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getUserSubscriptionsMediator == null) {
				getUserSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getSubscriptionsQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getUserSubscriptionsMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getUserSubscriptionsMediator.getParameterDataObject();
			paramDO.setInt("USERID", user.getId());

			return (RAMDataRoot) getUserSubscriptionsMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getUserSubscriptionsMediator, true, true);
		}
	}

	public RAMDataRoot getSubscriptions() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAllSubscriptionsMediator == null) {
				getAllSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAllSubscriptionsMediator.setConnectionWrapper(cw);
			}

			return (RAMDataRoot) getAllSubscriptionsMediator.getGraph();
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getAllSubscriptionsMediator, true, true);
		}
	}



	private UniqueKeyMediator getSubscriptionUniqueKeyMediator;	
	public final boolean migrateRepository() {
		return migrateRepository(false);
	}

	/**
	 * Runs the same migration in its post phase, and the boolean result is discarded.
	 */
	public final void postMigrateRepository() {
		migrateRepository(true);
	}
}
