package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.InlineChange;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {
	protected static final Logger LOGGER = Logger.getLogger(RAMSchemaAccess751.class);
	
	class MarkCleanDynaStmts {
		public final DynaStmt markCleanStmt;
		public final DynaStmt getTimestampsStmt;
		
		public MarkCleanDynaStmts(Connection conn) {
			markCleanStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSET SET A_INLINE_FLAGS = ? WHERE ID = ? AND A_INLINE_CC = ?", conn);
			getTimestampsStmt = new DynaStmt("SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ?", conn,
					"SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE");
		}
		
		public void close() {
			markCleanStmt.close();
			getTimestampsStmt.close();
		}
	}

	private enum RelEndpoint {none, targetAsset, sourceAsset, bothAssets}

	
	
	@Override
	protected void processInline(Asset_sdo asset) 
	throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException,
			IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException 
	{
		Set<InlineChange> changes = asset.getInlineChanges();
		// Nothing pending means no connection or statements are opened.
		if (changes.isEmpty()) return;
		
		Set<InlineChange> remove = EnumSet.noneOf(InlineChange.class);
		
		ConnectionWrapper cw = getConnectionWrapper();
		MarkCleanDynaStmts stmts = null;
		boolean commit = false;
		try {
			
			// process relations data
			if (changes.contains(InlineChange.relations)) {
				processRelations(asset, remove);
			}
			
			// process entitlements data
			if (changes.contains(InlineChange.entitlements)) {
				try {
					processEntitlements(asset, remove);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					LOGGER.warn(new StringBuilder("Process inline failed due to ").append(e.getMessage()).toString());
				}
			}
			
			// mark clean
			if (!remove.isEmpty()) {
				stmts = new MarkCleanDynaStmts(cw.getConnection());
				markClean(stmts, asset, remove, null);
			}
			
			commit = true;
		}
		catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		}
		finally {
			if (stmts != null) stmts.close();
			// Commit is passed as true only when every step above completed without an exception.
			closeConnectionWrapper(commit);
		}
	}
	
	private Timestamp getCurrentAssetLastDirty(MarkCleanDynaStmts stmts, Asset_sdo asset) 
	throws SQLException 
	{
		// Opened with an updatable cursor because the same statement is reused by
		// retrieveAssetTimestamps, which writes LAST_DIRTY back through the result set.
		PreparedStatement gettimesStmt = stmts.getTimestampsStmt.getStmt(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		ResultSet rset = null;
		try {
			gettimesStmt.setInt(1, asset.getId());
			rset = gettimesStmt.executeQuery();
			if (rset.next()) {
				return rset.getTimestamp(1);
			} else {
				// With no row for the ID, the current repository time stands in for LAST_DIRTY.
				return getCurrentRepositoryTime();
			}
		} finally {
			closeAll(rset, null, null, true);
		}
	}
	
	private void retrieveAssetTimestamps(MarkCleanDynaStmts stmts, Asset_sdo asset, Timestamp resetTime) 
	throws SQLException 
	{
		PreparedStatement gettimesStmt = stmts.getTimestampsStmt.getStmt(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		ResultSet rset = null;
		try {
			gettimesStmt.setInt(1, asset.getId());
			rset = gettimesStmt.executeQuery();
			if (rset.next()) {
				Timestamp current = rset.getTimestamp(1);
				if (resetTime != null) {
					asset.setLastDirty(resetTime);
				} else {
					asset.setLastDirty(current);
				}
				asset.setLastArtifactsDirty(rset.getTimestamp(2));
				// Writes the row only when the stored value differs from resetTime; a null
				// resetTime never writes.
				if (resetTime != null && !current.equals(resetTime)) {
					rset.updateTimestamp(1, resetTime);
					rset.updateRow();
				}
				clearSDOLogging(getRAMDataRoot(asset));
				
			}
		} finally {
			closeAll(rset, null, null, true);
		}
	}
	
	private boolean markClean(MarkCleanDynaStmts stmts, Asset_sdo asset, Set<InlineChange> remove, Timestamp resetTime) 
	throws SQLException, IRepositoryAccess.CollisionDetectedException 
	{
		PreparedStatement markCleanStmt = stmts.markCleanStmt.getStmt();
		
		// update the in db inline changes bit map
		Set<InlineChange> changes = asset.getInlineChanges();
		changes.removeAll(remove);
		// Stops here, without touching the database, when the reduced set equals the asset's
		// current set.
		if (changes.equals(asset.getInlineChanges())) return false;
		// Reads LAST_DIRTY before the flag update so that retrieveAssetTimestamps writes back that
		// same value, leaving LAST_DIRTY as it was before the update.
		if (resetTime == null) resetTime = getCurrentAssetLastDirty(stmts, asset);
		markCleanStmt.setLong(1,  UtilitiesCommon.getBitmap(changes));
		markCleanStmt.setInt(2,  asset.getId());
		markCleanStmt.setInt(3,  asset.getInlineCC());
		// Zero rows means the ID is gone or A_INLINE_CC no longer matches the in-memory count, so
		// another writer got there first and this is reported as a collision.
		if (markCleanStmt.executeUpdate() == 0) {
			throw new IRepositoryAccess.CollisionDetectedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"), asset.getExternalId(), asset.getVersion(), asset.getInlineCC(), "?")); //$NON-NLS-1$
		}
		
		// update our copy
		asset.setInlineChanges(changes);
		retrieveAssetTimestamps(stmts, asset, resetTime);
		return true;
	}
	
	//returns true if entitlements were changed
	private boolean processEntitlements(Asset_sdo assetSDO, Set<InlineChange> remove) 
	throws IRepositoryAccess.AssetNotFoundException, SQLException, IRepositoryAccess.CollisionDetectedException {
		
		ConnectionWrapper cw = getConnectionWrapper();
		MarkCleanDynaStmts stmts = null;
		boolean commit = false;
		boolean changed = false;
		try {
			stmts = new MarkCleanDynaStmts(cw.getConnection());
			
			// Captured before the lifecycle sync so LAST_DIRTY can be restored to this value
			// afterwards.
			Timestamp currentTime = getCurrentAssetLastDirty(stmts, assetSDO);
			
			AssetLifecycleManager alm = new AssetLifecycleManager();
			
			// Added before the sync, so when processInline catches an AssetNotFoundException the
			// entitlements bit is still cleared.
			remove.add(InlineChange.entitlements);
			changed |= alm.synchronizeAssetRolesWithLifecycleRoles(assetSDO);
			
			retrieveAssetTimestamps(stmts, assetSDO, currentTime);
			
			commit = true;
		}
		catch(IRepositoryAccess.EntryAlreadyExistsException e)
		{
			// A duplicate entry while syncing roles is reported to callers as a collision.
			throw new IRepositoryAccess.CollisionDetectedException("Collision processing entitlements", e); //$NON-NLS-1$
		}
		finally {
			if (stmts != null) stmts.close();
			closeConnectionWrapper(commit);
		}
		return changed;
	}
	
	private void processRelations(Asset_sdo asset, Set<InlineChange> remove) 
	throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException,
			IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException {
		
		// Pending copies are skipped without adding to remove, so the relations bit stays set.
		if (asset.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) return;
		
		// skip assets whose row format version is below 3
		if((asset.getRowVersion()&0xFFFF) < 0x0003) return;
		
		getConnectionWrapper();
		boolean commit = false;
		try {
		ManifestBuilder bldr;
		{
			// determine whether the asset itself is in a retired style state
			String stateId = asset.getStateId();
			boolean currentRetired = isRetiredStyleStateId(stateId);
			
			// retrieve manifest and clear relationships
			bldr = getManifestBuilderFromAsset(asset, 0);
			List<RelatedAsset> relAssets = bldr.getRelatedAssets();
			// The manifest's related assets are rebuilt from the database: outgoing relations
			// first, then incoming ones.
			relAssets.clear();
			AssetRelationsIterator assetRelations = null;
			try {
				assetRelations = getAssetRelations(asset.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, false, 0, Integer.MAX_VALUE, true);
				for (RelationSource relSrc: assetRelations) {
					RelationshipRange rrange;
					// With no upper bound the relation is fixed, and only its first target is
					// written.
					if (relSrc.getRangeHighest() == null) {
						rrange = null;
					} else {
						// the target version is used as the lowest bound
						rrange = new RelationshipRange(new RelationshipRangeUtility.RangeInfo(relSrc.getTargetVersion()), relSrc.getRangeHighest());
					}
					if (rrange == null) {
						if (!relSrc.getRelationsTargets().isEmpty()) {
							RelationTarget relTgt = relSrc.getRelationsTargets().get(0);
							
							String relName;
							// A retired target is shown as "<Retired>" unless the asset itself is
							// in a retired style state.
							if (!currentRetired && isRetiredStyleStateId(relTgt.targetStateId)) {
								relName = "<Retired>";
							} else {
								relName = relTgt.targetName;
							}
							String description = RelationshipRangeUtility.convertToString(new RelationshipInfo(relSrc.getDbid(), relSrc.getStateDbid(), relTgt.getTargetAssetDBid(), rrange, false, false));
							bldr.addRelatedAsset(relName, relSrc.getTargetExternalId(), relTgt.targetVersion, relSrc.getTargetTypeId(), description);
						} else {
							// relationship without a range and without any target
							String description = RelationshipRangeUtility.convertToString(new RelationshipInfo(relSrc.getDbid(), relSrc.getStateDbid(), 0, rrange, false, false));
							// A relation with no range and no target still gets an entry, named
							// "?" and with target id 0.
							bldr.addRelatedAsset("?", relSrc.getTargetExternalId(), relSrc.getTargetVersion(), relSrc.getTargetTypeId(), description);
						}
					} else {
						// relationship range with possibly more than one result
						boolean found = false;
						// Only established targets in the range get an entry; if none, a single
						// placeholder with target id 0 is written.
						for (RelationTarget relTgt: relSrc.getRelationsTargets()) {
							if (relTgt.isTargetEstablished()) {
								found = true;
								String description = RelationshipRangeUtility.convertToString(new RelationshipInfo(relSrc.getDbid(), relSrc.getStateDbid(), relTgt.getTargetAssetDBid(), rrange, false, false));
								bldr.addRelatedAsset(relTgt.targetName, relSrc.getTargetExternalId(), relTgt.targetVersion, relSrc.getTargetTypeId(), description);
							}
						}
						if (!found) {
							// relationship range that found no relationship match at all
							String description = RelationshipRangeUtility.convertToString(new RelationshipInfo(relSrc.getDbid(), relSrc.getStateDbid(), 0, rrange, false, false));
							bldr.addRelatedAsset("<There are no assets visible within the range>", relSrc.getTargetExternalId(), relSrc.getTargetVersion(), relSrc.getTargetTypeId(), description);
						}
					}
				}
			} finally {
				if (assetRelations != null) {
					assetRelations.close();
				}
			}
			assetRelations = null;
			try {
				AssetRelationshipManager.AssetRelationTypesLookup lookup = AssetRelationshipManager.getInstance().getLookupTables();
				assetRelations = getAssetRelations(asset.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.targetAsset, false, 0, Integer.MAX_VALUE, true);
				for (RelationSource relSrc: assetRelations) {
					for(RelationTarget relTgt: relSrc.getRelationsTargets()) {
						if (relTgt.isTargetEstablished()) {
							// Incoming relations carry no range; the reverse flag is set, and the
							// last flag records whether the source used a range.
							String description = RelationshipRangeUtility.convertToString(new RelationshipInfo(relSrc.getDbid(), relSrc.getStateDbid(), relSrc.getSourceAssetDbid(), null, true, relSrc.getRangeHighest() != null));
							String revName = lookup.getReverseNameEvenNoReverse(relSrc.getTargetTypeId());
							bldr.addRelatedAsset(relSrc.sourceName, relSrc.sourceExternalId, relSrc.sourceVersion, revName, description);
						}
					}
				}
			} finally {
				if (assetRelations != null) {
					assetRelations.close();
				}
			}
			AccessContext context = new AccessContext(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser());

			try {
				// Forces a revision count change, so the rebuilt manifest is saved even when
				// nothing else changed.
				saveAsset(BaseRAMSchemaAccess.SaveAssetType.updateAsset, getRAMDataRoot(asset), bldr, null, asset.getManagementStyle(), 
						false, null, context, BaseRAMSchemaAccess.ChangeRevisionCount.force, false, true, new HashMap(),
						null);
			} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
				// An update of an existing asset is not expected to raise this, so it is wrapped
				// as a general repository error.
				throw new IRepositoryAccess.RepositoryException("Shouldn't of happened.", e); //$NON-NLS-1$
			}
			// Added only after the save succeeds, so a failed save leaves relations pending.
			remove.add(InlineChange.relations);
			commit = true;
		}
		}
		finally {
			closeConnectionWrapper(commit);
		}
		

	}
}
