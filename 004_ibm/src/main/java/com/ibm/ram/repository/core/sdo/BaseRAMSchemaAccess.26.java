package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.apache.log4j.Logger;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;

/**
 * Mediators are created on first use, cached in fields of this instance, and rebound to the
 * current connection wrapper on every call.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {
	
	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	
	private JDBCMediator getStateByIdMediator;
	/** lazily initialized */
	private UniqueKeyMediator getAssetTypeUniqueKeyMediator;
	private JDBCMediator getAllStatesQuery;
	private UniqueKeyMediator getStateUniqueKeyMediator;
	private JDBCMediator applyAssetTypeChangesMediator;
	
	/**
	 * Every changed object is validated and sorted before any database work, so a disallowed
	 * change throws IllegalArgumentException with nothing written. After that, the order is:
	 * classification schema, new ids, library flags, then the mediator apply.
	 */
	@Override
	public void applyAssetTypeChanges(RAMDataRoot rootAssetType, RAMDataRoot rootSchema, List<? extends ChangedStringLibraryEntry> modifiedGlobalAttributes) throws CollisionDetectedException {
		// summarize changes
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getEDataGraph(rootAssetType).getEChangeSummary();
		changeSummary.summarize();
		// validate no other changes, prepare for library handling
		List changed = changeSummary.getChangedDataObjects();
		List<AssetType> createdWithIds = new ArrayList<AssetType>();
		List<ChangedStringLibraryEntry> modifiedAssetTypes = new ArrayList<ChangedStringLibraryEntry>();
		List<Integer> deletedAssetTypes = new ArrayList<Integer>(0);
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof AssetType) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add((AssetType) dobj);
				}
				else {
					if (changeSummary.isDeleted(dobj)) { // deleteds handled in library
						Property idProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetType_URI().getName());
						ChangeSummary.Setting ov = null;
						// A deleted object's URI is taken from the change summary's old value when
						// there is one, and otherwise from the object itself.
						if (changeSummary.getOldValues(dobj) != null) {
							ov = (ChangeSummary.Setting) changeSummary.getOldValue(dobj, idProp);
						}
						String uri;
						if (ov != null) {
							uri = (String) ov.getValue();
						}
						else {
							uri = ((AssetType)dobj).getURI();
						}
						modifiedAssetTypes.add(new ChangedStringLibraryEntry(LibraryEntryModify.deleted, uri));
						
						// The database id of the deleted type is kept so that the assets of that
						// type can be flagged as modified below.
						Property dbidProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetType_Id().getName());
						ov = null;
						if (changeSummary.getOldValues(dobj) != null) {
							ov = (ChangeSummary.Setting) changeSummary.getOldValue(dobj, dbidProp);
						}
						Integer dbid;
						if (ov != null) {
							dbid = (Integer) ov.getValue();
						}
						else {
							dbid = ((AssetType)dobj).getId();
						}
						deletedAssetTypes.add(dbid);
						// A deleted type is not truncated; its library entry is marked deleted
						// instead.
						continue;
					}
					else {
						modifiedAssetTypes.add(new ChangedStringLibraryEntry(LibraryEntryModify.modified, ((AssetType) dobj).getURI()));
					}
				}
				// truncate any description or name length fields as per schema
				String name = ((AssetType) dobj).getName();
				String newString = handleTruncation(name, JDBCMetaDataNames.SIZE_ASSETTYPE_NAME, true);
				// This is an identity comparison. The setter runs only when handleTruncation
				// returned a different instance, so unchanged values are not written back.
				if (newString != name) {
					((AssetType) dobj).setName(newString);
				}
				String description = ((AssetType) dobj).getDescription();
				newString = handleTruncation(description, JDBCMetaDataNames.SIZE_ASSETTYPE_DESCRIPTION, true);
				if (newString != description) {
					((AssetType) dobj).setDescription(newString);
				}
			}
			else if (dobj instanceof AssetTypeCommunityRelationship) {
				// Deleted relationships and relationships whose description was never set need no
				// truncation.
				if (changeSummary.isDeleted(dobj) || ((AssetTypeCommunityRelationship) dobj).isSetDescription() == false) {
					continue;
				}
				String description = ((AssetTypeCommunityRelationship) dobj).getDescription();
				String newString = handleTruncation(description, JDBCMetaDataNames.SIZE_ASSETTYPE_DESCRIPTION, true);
				if (newString != description) {
					((AssetTypeCommunityRelationship) dobj).setDescription(newString);
				}
			}
			else if (dobj instanceof ResourceGroup) {
				// On a resource group, only the community asset type relationships may change. Any
				// other old value rejects the whole call.
				List oldValues = changeSummary.getOldValues(dobj);
				Iterator iterator = oldValues.iterator();
				while (iterator.hasNext()) {
					ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getResourceGroup_Community_assetTypeRelationships().getName())) {
						continue;
					}
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
			}
			else if ( !(dobj instanceof RAMDataRoot) ) {
				throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
			}
		}
		// This becomes true only after applyChanges returns, so any exception reaches
		// closeMediator with commit false.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// apply classification schema changes
			if (rootSchema != null) {
				applyClassificationSchemaSDOChanges(rootSchema);
			}
			// set ids of new ones
			if (! createdWithIds.isEmpty()) {
				if (getAssetTypeUniqueKeyMediator == null) {
					getAssetTypeUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAssetTypeUniqueKey());
				}
				// Ids are assigned before applyChanges so that the inserted rows carry their keys.
				for (AssetType assetType: createdWithIds) {
					assetType.setId((int) getAssetTypeUniqueKeyMediator.getKey());
				}
			}
			//	update library entries and keep track of updated entries by type
			if (! modifiedAssetTypes.isEmpty()) {
				// One batch entry is added per changed type. The same item type value is passed to
				// updateLibraryFor for each entry.
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
						" WHERE L_ITEMTYPE = 2 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				PreparedStatement libModAssetStmt = null;
				try {
					int n = modifiedAssetTypes.size();
					for (int i=0; i < n; ++i) {
						ChangedStringLibraryEntry ce = modifiedAssetTypes.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						// The statement is passed back in so that later entries can add to the
						// same one.
						libModStmt = updateLibraryFor(2, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					libModStmt = null;
				}
				finally {
					closeAll(null, libModAssetStmt, null, false);
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			if (! deletedAssetTypes.isEmpty()) {
				PreparedStatement libModAssetStmt = null;
				try {
					int n = deletedAssetTypes.size();
					for (int i=0; i < n; ++i) {
						libModAssetStmt = updateLibraryAssetFromAssetType(deletedAssetTypes.get(i), cw.getConnection(), libModAssetStmt);
					}
					// This is non-null here because the list is non-empty, so the loop ran at
					// least once.
					libModAssetStmt.executeBatch();
					updateLibraryExecute(libModAssetStmt);
					libModAssetStmt = null;
				}
				finally {
					closeAll(null, libModAssetStmt, null, false);
					libModAssetStmt = null;
				}
			}
			// now attribute changes
			if (! modifiedGlobalAttributes.isEmpty()) {
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
						" WHERE L_ITEMTYPE = 5 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				try {
					int n = modifiedGlobalAttributes.size();
					for (int i=0; i < n; ++i) {
						ChangedStringLibraryEntry ce = modifiedGlobalAttributes.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						libModStmt = updateLibraryFor(5, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					libModStmt = null;
				}
				finally {
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			// apply the changes through the mediator
			if (this.applyAssetTypeChangesMediator == null) {
				this.applyAssetTypeChangesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeUpdatesQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				this.applyAssetTypeChangesMediator.setConnectionWrapper(cw);
			}
			this.applyAssetTypeChangesMediator.applyChanges(rootAssetType);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (OCCException e) {
			throw new CollisionDetectedException("Collision in apply of asset type changes.", e);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			// A duplicate key wrapped inside a QueryEngineException becomes
			// EntryAlreadyExistsException. Every other mediator failure goes to
			// throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException)
			{
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException)
				{
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. " + message, e);
		                }
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		}
		finally {
			closeMediator(this.applyAssetTypeChangesMediator, true, commit);
		}
	}
	
	/**
	 * Adds one batch entry per asset type id and returns the statement so it can be reused. Only
	 * assets still at L_MODIFIED = 0 are touched, so existing flags stay as they are.
	 */
	private PreparedStatement updateLibraryAssetFromAssetType(int assetTypeId, Connection conn, PreparedStatement updateStmt) throws SQLException {
		if (updateStmt == null) {
			// marks the still unmodified assets of the asset type as modified
			updateStmt = conn.prepareStatement(
					"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT " + 
					"WHERE L_ITEMTYPE = 1 AND L_MODIFIED = 0 AND L_DBID IN (SELECT ID FROM RAMSCHEMA.ASSET WHERE ASSETTYPEID = ?)");
		}
		else {
			// Parameters are cleared before rebinding on a reused statement.
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, assetTypeId);
		updateStmt.addBatch();
		return updateStmt;
	}

	@Override
	public List<State> getAssetStates() {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			mediator = getStatesMediator(cw);
			RAMDataRoot root = (RAMDataRoot) mediator.getGraph();
			// detach it so it can be returned and clear
			return detachListClearRoot(root.getStates(), root);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
		}
		finally {
			closeMediator(mediator, true, true);
		}
		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}
	
	private JDBCMediator getStatesMediator(ConnectionWrapper cw) throws InvalidMetadataException {
		if (this.getAllStatesQuery == null) {
			this.getAllStatesQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getStatesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
		}
		else {
			this.getAllStatesQuery.setConnectionWrapper(cw);
		}
		return this.getAllStatesQuery;
	}
	
	@Override
	public RAMDataRoot getAssetState(int id) throws StateNotFoundException {
		try {
			try {
				ConnectionWrapper cw = getConnectionWrapper();
				if (this.getStateByIdMediator == null) {
					this.getStateByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getStateQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				}
				else {
					this.getStateByIdMediator.setConnectionWrapper(cw);
				}
				DataObject paramDO = getStateByIdMediator.getParameterDataObject();
				paramDO.setInt("STATEID", id);
				RAMDataRoot root = (RAMDataRoot) this.getStateByIdMediator.getGraph(paramDO);
				// An empty result means no state has this id.
				if (root.getStates().isEmpty()) {
					throw new StateNotFoundException(
							MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.state_not_found"), 
							new Integer(id)));
				}
				return root;
			}
			catch (InvalidMetadataException e) {
				throw new RepositoryException(e);			
			}
			catch (MediatorException e) {
				throwRepositoryException(e);
			}
		}
		finally {
			// The mediator is closed on every path, including the not-found throw, with commit
			// true.
			closeMediator(this.getStateByIdMediator, true, true);
		}
		return null;
	}
	
	@Override
	public void applyAssetStateChanges(RAMDataRoot root) {
		// summarize changes
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		// Every created object must be a State, because each one is cast to State when ids are
		// assigned below.
		List createdWithIds = new ArrayList();
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (changeSummary.isCreated(dobj)) {
				createdWithIds.add(dobj);
			}
			else {
				if (dobj instanceof State) {
					// The -1 is always overwritten, either by the deleted object's old id or by
					// its current id.
					int id = -1;
					if (changeSummary.isDeleted(dobj)) {
						ChangeSummary.Setting ov = null;
						// For a deleted state, the id before deletion comes from the change
						// summary when recorded.
						if (changeSummary.getOldValues(dobj) != null) {
							ov = changeSummary.getOldValue(dobj, dobj.getType().getProperty(SDOPackage.eINSTANCE.getState_Id().getName()));
						}
						if (ov != null) {
							id = ((Integer) ov.getValue()).intValue();
						}
						else {
							id = ((State) dobj).getId();
						}
					}
					else {
						id = ((State) dobj).getId();
					}
					// Ids 10 and below are refused for both modification and deletion. New states
					// skip this check because they have no id yet.
					if (id <= 10) { // predefined states cannot be modified
						throw new IllegalArgumentException("Cannot update a predefined state.");
					}
				}
			}
		}
		boolean commit = false;
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (! createdWithIds.isEmpty()) {
				UniqueKeyMediator stateUniqueKeyMediator = getStateUniqueKeyMediator();
				Iterator iter1 = createdWithIds.iterator();
				while (iter1.hasNext()) {
					State state = (State) iter1.next();
					state.setId((int) stateUniqueKeyMediator.getKey());
				}
			}
			// The same cached mediator that reads all states applies the changes.
			mediator = getStatesMediator(cw);
			mediator.applyChanges(root);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException)
			{
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException)
				{
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_state");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info("Duplicate entry creation detected due to race condition or duplicate tag. " + message, e);
		                }
						throw new EntryAlreadyExistsException(message, qe);
					}
					else if (isForeignKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.state_not_deleted");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info(message, e);
		                }
						throw new EntryLinkageException(message, qe);						
					}
				}
			}
			throwRepositoryException(e);
		}
		finally {
			closeMediator(mediator, true, commit);
		}
	}
	
	
	private static final Map<TimestampStyle, String> GET_METRICS_QUERY;
	private static int[] $SWITCH_TABLE$com$ibm$ram$repository$core$sdo$BaseRAMSchemaAccess$TimestampStyle;
	
	/**
	 * Null bounds select the style. With both null, the style is all; with only sinceTime set, it
	 * is from; with only uptoTime set, it is upto; with both set, it is between.
	 */
	protected TimestampStyle getTimestampStyle(Timestamp sinceTime, Timestamp uptoTime) {
		TimestampStyle timestampStyle;
		if (sinceTime == null) {
			if (uptoTime == null) {
				timestampStyle = TimestampStyle.all;
			}
			else {
				timestampStyle = TimestampStyle.upto;
			}
		}
		else {
			if (uptoTime == null) {
				timestampStyle = TimestampStyle.from;
			}
			else {
				timestampStyle = TimestampStyle.between;
			}
		}
		return timestampStyle;
	}
	
	protected static enum TimestampStyle{
		all, from, between, upto
	}
	
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp uptoTime) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, uptoTime);
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// On success, the result set and the statement belong to the returned iterator and must
		// stay open. They are closed here only when something failed.
		boolean failed = true;
		try {
			String query = GET_METRICS_QUERY.get(timestampStyle);
			// HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits while the caller
			// iterates.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			// 2 = from, 3 = between, 4 = upto; all other styles take no parameters
			switch ($SWITCH_TABLE$com$ibm$ram$repository$core$sdo$BaseRAMSchemaAccess$TimestampStyle()[timestampStyle.ordinal()]) {
			// The bind order follows the placeholders of the query chosen for the style. Between
			// binds sinceTime first and uptoTime second.
			case 2:
				stmt.setTimestamp(1, sinceTime);
				break;
			case 3:
				stmt.setTimestamp(1, sinceTime);
				stmt.setTimestamp(2, uptoTime);
				break;
			case 4:
				stmt.setTimestamp(1, uptoTime);
				break;
			default:
				break;
			}
			rset = stmt.executeQuery();
			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	@Override
	public MetricsQueryResult getMetric(long metricId) throws MetricNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		MetricsIterator<MetricsQueryResult> miter = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, " + 
			        	"MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " + 
			        	" WHERE MT.ID = ?",
			        	 ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, metricId);
			rset = stmt.executeQuery();
			failed = false;
			miter = new MetricsIterator<MetricsQueryResult>(rset, stmt);
			failed = false;
			// An unknown id yields no row and becomes MetricNotFoundException.
			if (! miter.hasNext()) {
				throw new MetricNotFoundException("The requested metric was not found.");
			}
			// The row is copied before the iterator is closed in the finally block, so the result
			// stays usable after the cursor is gone.
			return new MetricQueryResultCopy(miter.next());
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (miter != null) {
				miter.close();
			}
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
}
