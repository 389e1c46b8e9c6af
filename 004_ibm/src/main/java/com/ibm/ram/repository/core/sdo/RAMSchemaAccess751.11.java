package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedInfoKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedRangeInfoKey;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.CurrentAssetFromHistory;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.core.RelationPropOptions;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {

	private static final Map<DbType, String> MS3_ASSET_RELATION_SRC_RANGE_SQL;
	private enum RelEndpoint {none, targetAsset, sourceAsset, bothAssets};

	/**
	 * Migrates the related assets of an asset to short row version 3.
	 * Pending copies only take over the relationship descriptions of their main asset.
	 */	
	@Override
	protected void migrateAssetShort3(Asset_sdo asset, ShortMigrateData migrateData) throws CollisionDetectedException, DeadlockException,
							    AssetLockedException, AssetNotFoundException {
		ManifestBuilder bldr = migrateData.manifestBuilderFromAsset;
		// A builder left by the pending-copy migration is reused so the manifest is not parsed a
		// second time.
		if (bldr == null) {
			bldr = getManifestBuilderFromAsset(asset, 0);
		}
		// An asset with no related assets needs no database work, but it is still marked migrated
		// so its row version and last dirty value move on.
		if (bldr.getRelatedAssets().isEmpty()) {
			// Nothing to do here.
			migrateData.migrated = true;
			migrateData.changeRowVersion = true;
			migrateData.changeLastDirty = true;
			return;
		}

		// Only pending copies take the description path; every other status inserts relation rows.
		if (asset.getPending() != AssetPendingStatus.PENDING_COPY_LITERAL) {
			migrateAssetShort3Main(asset, bldr, migrateData);
		} else {
			migrateAssetShort3Pending(asset, bldr, migrateData);
		}
	}


	private void migrateAssetShort3Main(Asset_sdo asset, ManifestBuilder bldr, ShortMigrateData migrateData) throws DeadlockException,
			CollisionDetectedException, AssetLockedException {
		ConnectionWrapper cw = getConnectionWrapper();
		// These three statements are prepared once and reused for every related asset and every
		// pending asset, then closed together in the finally block.
		class DynaStmts {
			public final DynaStmt getSrcTgtRelation;
			public final DynaStmt getSrcRangeRelation;
			public final DynaStmt getInlineCC;
			DynaStmts(ConnectionWrapper cw) {
				getSrcTgtRelation = new DynaStmt("SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, " +
												  "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS " +
												  "WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ? AND ART_ASSET = ? AND AR_RANGETYPE IS NULL", cw.getConnection());
				// The range query text depends on the database type; it takes, in order, the
				// source id, relation type, target guid, range text and highest-version flag.
				getSrcRangeRelation = new DynaStmt(MS3_ASSET_RELATION_SRC_RANGE_SQL.get(DB_TYPE), cw.getConnection());
				getInlineCC = new DynaStmt("SELECT A_INLINE_CC, A_INLINE_FLAGS FROM RAMSCHEMA.ASSET WHERE ID = ?", cw.getConnection());
			}
			public void close() {
				getSrcTgtRelation.close();
				getSrcRangeRelation.close();
				getInlineCC.close();
			}
			/**
			 * Get the inlineCC and inline flags from the db and set them on the asset
			 * @param asset
			 * @throws SQLException
			 */
			public void fixupInline(Asset_sdo asset) throws SQLException, AssetNotFoundException {
				PreparedStatement inlineStmt = getInlineCC.getStmt();
				inlineStmt.setInt(1, asset.getId());
				ResultSet inlineRset = inlineStmt.executeQuery();
				try {
					if (inlineRset.next()) {
						asset.setInlineCC(inlineRset.getInt(1));
						asset.setInlineFlags(inlineRset.getLong(2));
					} else {
						// A missing row is fatal for the main asset but is swallowed for a pending
						// asset by its caller.
						throw new AssetNotFoundException("Asset with dbid " + asset.getId() + " disappeared during migration");
					}
				} finally {
					closeAll(inlineRset, null, null, true);
				}
			}
		}
		DynaStmts stmts = new DynaStmts(cw);
		boolean commit = false;
		try {
			AssetRelationTypesLookup lookup = AssetRelationshipManager.getInstance().getLookupTables();
			Set<Integer> pendingAssets = new HashSet<Integer>();
			Set<RelatedRangeInfoKey> ranges = new HashSet<RelatedRangeInfoKey>();
			List<RelatedAsset> rels = bldr.getRelatedAssets();

			List<RelationSource> newRelations = new ArrayList<RelationSource>(rels.size());
			for (RelatedAsset ra: rels) {
				AssetRelationType relType = lookup.getFromName(ra.getRelationshipType());
				// A relationship type that the lookup tables do not know is skipped instead of
				// failing the whole migration.
				if (relType == null) {
					// Catch this case early and just skip it
					continue;
				}
				RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
				if (info == null) {
					try {
						CurrentAssetFromHistory other = getAssetCurrentVersionFromHistory(ra.getAssetId(), ra.getAssetVersion(), false, true);
						// Only the preferred end inserts a plain relation, and only when no
						// matching top-level row exists yet, so running this again adds no
						// duplicates.
						if (relType.isPreferredEnd()) {
							PreparedStatement grStmt = stmts.getSrcTgtRelation.getStmt();
							grStmt.setInt(1, asset.getId());
							grStmt.setString(2, ra.getRelationshipType());
							grStmt.setInt(3, other.getDbid());
							ResultSet relationsRset = grStmt.executeQuery();
							boolean relationExists = false;
							AssetRelationsIterator relations = new AssetRelationsIterator(relationsRset, null, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
	    						try {
	    							for (RelationSource relSrc: relations) {
	    								// Range rows carry a non-null highest flag, so only a row
	    								// with a null flag counts as an existing plain relation.
	    								if (relSrc.getRangeHighest() != null) continue; // Check for a top-level relation specifically
	    								relationExists = true;
	    								break;
	    							}
	    						} finally {
	    							relations.close();
	    							relations = null;
	    							relationsRset = null;
	    						}
	    						if (!relationExists) {
		    						RelationSource relSrc = new RelationSource();
		    						relSrc.setTargetExternalId(ra.getAssetId());
		    						relSrc.setTargetVersion(other.getVersion());
		    						relSrc.setTargetTypeId(ra.getRelationshipType());
		    						relSrc.setCreatedByDbid(2);
		    						newRelations.add(relSrc);
	    						}
						} else {
							// Not source range; need to handle target pending here with source non-pending
							pendingAssets.add(other.getDbid());
						}
					} catch (AssetNotFoundException e) {
						// Relationship is dangling anyway so skip it
					}
				} else if (info.getRange() != null) {
					// Source range relationship
					if (!ranges.add(new RelatedRangeInfoKey(ra, info))) {
						// Just insert one copy of this range into the db
						continue;
					}
					PreparedStatement grangeStmt = stmts.getSrcRangeRelation.getStmt();
					grangeStmt.setInt(1, asset.getId());
					grangeStmt.setString(2, ra.getRelationshipType());
					grangeStmt.setString(3, ra.getAssetId());
					grangeStmt.setString(4, info.getRange().getRangeInfo().toString());
					grangeStmt.setBoolean(5, info.getRange().isHighestVersionRangeRelationship());
					ResultSet relationsRset = grangeStmt.executeQuery();
					try {
						if (!relationsRset.next()) {
							RelationSource relSrc = new RelationSource();
							relSrc.setTargetExternalId(ra.getAssetId());
							relSrc.setTargetVersion(info.getRange().getRangeInfo().toString());
							relSrc.setTargetTypeId(ra.getRelationshipType());
							relSrc.setRangeHighest(info.getRange().isHighestVersionRangeRelationship());
							relSrc.setCreatedByDbid(2);
							newRelations.add(relSrc);
						} else {
							// Did not insert new source-range relation
						}
					} finally {
						closeAll(relationsRset, null, null, true);
						relationsRset = null;
					}
				} else if (info.isReverseRange()) {
					// Reverse range: remember the other asset for the pending pass
					try {
						CurrentAssetFromHistory other = getAssetCurrentVersionFromHistory(ra.getAssetId(), ra.getAssetVersion(), false, true);
						// The other asset's manifest is migrated in the pending pass below.
						pendingAssets.add(other.getDbid()); // Source is pending
					} catch (AssetNotFoundException e) {
						// skip it
					}
					continue;
				}
			}
			
			// Handle the source-pending here
			try {
				// The main asset's new relations are inserted and committed before any pending
				// asset is touched; clearing the list afterwards lets it be reused for each
				// pending asset.
				primAddAssetRelations(asset.getId(), newRelations, true, new HashMap<>());
				commitConnectionWrapper();
				newRelations.clear();
			} catch (AssetNotFoundException e1) {
				// Invalid manifest??
				throw new RepositoryException(e1);
			}
			
			// Now here is where we loop over the pending assets for this asset
			
			for (Integer pendingid: pendingAssets) {
				try {
					// Only the first asset returned is used; its new-asset status is ignored.
					Asset_sdo pendingAsset = (Asset_sdo)getAssetForId(pendingid, false, false).getAssets().get(0); // We just want the asset_sdo so don't care about isnew
					// The low 16 bits of the row version hold the short row version, so 0x00040002
					// & 0xffff gives 2, which is below 3 and is migrated here; a value of 3 or
					// more skips straight to the inline fixup.
					int shortRowVersion = pendingAsset.getRowVersion() & 0xffff;
					if (shortRowVersion < 3) {
						// Convert short rowversion to 3. Also deal with pending while here.
						ranges.clear();
						ManifestAccessor mf = getManifestAccessorFromAsset(pendingAsset);
						rels = mf.getRelatedAssets();
						for (RelatedAsset ra: rels) {
							AssetRelationType relType = lookup.getFromName(ra.getRelationshipType());
							if (relType == null) {
								// Catch this case early and just skip it
								continue;
							}
							RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
							if (info == null) {
								try {
									CurrentAssetFromHistory other = getAssetCurrentVersionFromHistory(ra.getAssetId(), ra.getAssetVersion(), false, true);
									// On the non-preferred end nothing is recorded, because this
									// loop does not collect further pending assets.
									if (relType.isPreferredEnd()) {
										PreparedStatement grStmt = stmts.getSrcTgtRelation.getStmt();
										grStmt.setInt(1, pendingAsset.getId());
										grStmt.setString(2, ra.getRelationshipType());
										grStmt.setInt(3, other.getDbid());
										ResultSet relationsRset = grStmt.executeQuery();
										boolean relationExists = false;
										AssetRelationsIterator relations = new AssetRelationsIterator(relationsRset, null, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
				    						try {
				    							for (RelationSource relSrc: relations) {
				    								if (relSrc.getRangeHighest() != null) continue; // Check for a top-level relation specifically
				    								relationExists = true;
				    								break;
				    							}
				    						} finally {
				    							relations.close();
				    							relations = null;
				    							relationsRset = null;
				    						}
				    						if (!relationExists) {
					    						RelationSource relSrc = new RelationSource();
					    						relSrc.setTargetExternalId(ra.getAssetId());
					    						relSrc.setTargetVersion(other.getVersion());
					    						relSrc.setTargetTypeId(ra.getRelationshipType());
					    						relSrc.setCreatedByDbid(2);
					    						newRelations.add(relSrc);
				    						}
										}
								} catch (AssetNotFoundException e) {
									// Relationship is dangling anyway so skip it
								}
							} else if (info.getRange() != null) {
								// Source range relationship
								if (!ranges.add(new RelatedRangeInfoKey(ra, info))) {
									// Just insert one copy of this range into the db
									continue;
								}
								PreparedStatement grangeStmt = stmts.getSrcRangeRelation.getStmt();
								grangeStmt.setInt(1, pendingAsset.getId());
								grangeStmt.setString(2, ra.getRelationshipType());
								grangeStmt.setString(3, ra.getAssetId());
								grangeStmt.setString(4, info.getRange().getRangeInfo().toString());
								grangeStmt.setBoolean(5, info.getRange().isHighestVersionRangeRelationship());
								ResultSet relationsRset = grangeStmt.executeQuery();
								try {
									if (!relationsRset.next()) {
										RelationSource relSrc = new RelationSource();
										relSrc.setTargetExternalId(ra.getAssetId());
										relSrc.setTargetVersion(info.getRange().getRangeInfo().toString());
										relSrc.setTargetTypeId(ra.getRelationshipType());
										relSrc.setRangeHighest(info.getRange().isHighestVersionRangeRelationship());
										relSrc.setCreatedByDbid(2);
										newRelations.add(relSrc);
									} else {
										// Did not insert new source-range relation
									}
								} finally {
									closeAll(relationsRset, null, null, true);
									relationsRset = null;
								}
							} else if (info.isReverseRange()) {
								// Can just ignore a reverse-range
							}
						}
						// Relations are written against the pending asset's own id.
						primAddAssetRelations(pendingid, newRelations, true, new HashMap<>());
						commitConnectionWrapper();
						newRelations.clear();
					}
					// Fixup inlineCC/inline flags on pending
					stmts.fixupInline(pendingAsset);
				} catch (AssetNotFoundException e) {
					// Cannot fixup but not an error
				}
			}

			// Fixup inlineCC and inlineFlags
			try {
				// This runs last, after all inserts and commits, so the asset object carries what
				// the database now holds.
				stmts.fixupInline(asset);
			} catch (AssetNotFoundException e) {
				// The main asset should never be suddenly disappearing
				throw new RepositoryException(e);
			}
			migrateData.changeRowVersion = true; // Only RowVersion since we do real txn logging here so no need to change last dirty
			// An OR with false leaves changeLastDirty exactly as it was on entry.
			migrateData.changeLastDirty |= false;
			migrateData.migrated = true;
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} catch (IllegalArgumentException e) {
			// Invalid manifest
			throw new RepositoryException(e);
		} finally {
			stmts.close();
			// commit is only true when every step above finished without an exception.
			closeConnectionWrapper(commit);
		}
	}


	/**
	 * Copies relationship descriptions from the main asset into the pending copy's manifest and
	 * forces a revision change so the edited manifest is stored.
	 */
	private void migrateAssetShort3Pending(Asset_sdo asset, ManifestBuilder bldr, ShortMigrateData migrateData) throws DeadlockException,
			CollisionDetectedException {
		try {
			// The main asset is looked up by the negated id of the pending copy; if it cannot be
			// found, the error is rethrown as a RepositoryException.
			Asset_sdo main = (Asset_sdo)getAssetForId(-asset.getId()).getAssets().get(0);
			ManifestAccessor mainAcc = getManifestAccessorFromAsset(main);

			class RelatedInfoNoSourceKey extends RelatedInfoKey {
				public RelatedInfoNoSourceKey(RelatedInfoKey info) {
					// The info is rebuilt keeping only the range and the reverse-range flag, with
					// the other fields set to 0 and false, so pending and main entries match on
					// target, version, type and range alone.
					super(info.getToGuid(), info.getToVersion(), info.getRelTypeId(), new RelationshipInfo(0, info.getInfo().getRange(), false, info.getInfo().isReverseRange()));
				}
			}
			Map<RelatedInfoNoSourceKey, RelatedAsset> mainRels = new HashMap<RelatedInfoNoSourceKey, RelatedAsset>(mainAcc.getRelatedAssets().size());
			for (RelatedAsset mainRA: mainAcc.getRelatedAssets()) {
				mainRels.put(new RelatedInfoNoSourceKey(new RelatedInfoKey(mainRA)), mainRA);
			}
			for (RelatedAsset ra: bldr.getRelatedAssets()) {
				RelatedInfoNoSourceKey info = new RelatedInfoNoSourceKey(new RelatedInfoKey(ra));
				// Reverse ranges are left as they are, without a description.
				if (info.getInfo().isReverseRange()) {
					// Don't care about descriptions for reverse ranges
					continue;
				}
				RelatedAsset mainRA = mainRels.get(info);
				// The pending copy's own description is kept unless the main asset has one; if the
				// copy has no description element, one is created before the value is copied.
				if (mainRA != null && mainRA.getDescription() != null) {
					if (ra.getDescription() == null) {
						ra.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					}
					ra.getDescription().setValue(mainRA.getDescription().getValue());
				}
			}
			migrateData.changeLastDirty = true;
			migrateData.changeRevision = ChangeRevisionCount.force;
			migrateData.changeRowVersion = true;
			// A builder passed in by the caller is never replaced.
			if (migrateData.manifestBuilderFromAsset == null) {
				// Keep this attribute so migration of main asset can avoid having to see this again
				migrateData.manifestBuilderFromAsset = bldr;
			}
			migrateData.migrated = true;
		} catch (AssetNotFoundException e) {
			throw new RepositoryException(e);
		}

	}
	
	/**
	 * Returns true only if a row links this relation id to this asset on the chosen side: the
	 * source table when source is true, otherwise the target table. An SQLException becomes a
	 * RepositoryException.
	 */
	public boolean isValidAssetRelation(int relationId, int assetId, boolean source) {
		Connection c = getConnectionWrapper().getConnection();
		PreparedStatement testRelStmt = null;
		ResultSet rset = null;
		try {
			testRelStmt = c.prepareStatement(source ? "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? AND AR_SRC_ASSET = ?" : 
				"SELECT 1 FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?");
			testRelStmt.setInt(1, relationId);
			testRelStmt.setInt(2, assetId);
			rset = testRelStmt.executeQuery();
			return rset.next();
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, testRelStmt, true);
		}
	}
}
