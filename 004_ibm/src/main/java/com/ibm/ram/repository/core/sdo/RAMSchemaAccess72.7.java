package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.rest.RAMRestException;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.melmezo.asset.internal.ResourceRef;

/**
 * Repository schema access with the 7.2 migration steps, lifecycle lookup by SQL,
 * and iterators over assets for migration.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

	/**
	 * Looks up the relation row for (id, kind) through relStmt. If a row exists, column 4 is set
	 * to 9208 for state 8 and to 512 for any other state, and false is returned when it already
	 * holds that value. If no row exists, an insert is queued on insertRelStmt and true is
	 * returned.
	 */
	private boolean processTestFix7b(PreparedStatement relStmt, int id, int kind, int state, PreparedStatement insertRelStmt) throws SQLException {
		relStmt.setInt(1, id);
		relStmt.setInt(2, kind);
		ResultSet relRset = relStmt.executeQuery();
		try {
			if (relRset.next()) {
				switch (state) {
				case 8 :
					if (relRset.getLong(4) == 9208L)
						return false;
					relRset.updateLong(4, 9208L);
					break;
				default :
					if (relRset.getLong(4) == 512L)
						return false;
					relRset.updateLong(4, 512L);
					break;
				}
				// updateRow only works if relStmt was prepared with an updatable result set
				// concurrency.
				relRset.updateRow();
				return true;
			} 
			long restrictions = 0L;
			switch (state) {
			case 8 :
				restrictions = 9208L;
				break;
			default : 
				restrictions = 512L;
				break;
			}
			insertRelStmt.setInt(1, id);
			insertRelStmt.setInt(2, kind);
			insertRelStmt.setLong(3, restrictions);
			// The insert is only batched here, so nothing is written until the caller executes
			// insertRelStmt's batch.
			insertRelStmt.addBatch();
		} finally {
			// The result set is closed on every path, including both early returns of false.
			closeAll(relRset, null, null, true);
			relRset = null;
		}
		return true;
	}

	
	protected abstract void migrate751(Configuration dbConfig, VersionInfo vi);

	protected abstract boolean migrateAfter751(Configuration dbConfig, VersionInfo vi, boolean postMigration);

	@Override
	protected final boolean migrateAfter72(Configuration dbConfig, VersionInfo vi, boolean postMigration) {
		boolean migrationComplete = true;
		if (vi.options.contains(MigrateOptions.needQueueLongRunningAssetMigration)) {
			IRepositoryAccess.Job migrateJob;
			IRepositoryAccess.Job conflict;
			// queueSingletonJob returns the job that is already queued, if any. That job is
			// requeued with its short data cleared. A collision retries the loop, while a missing
			// job ends it.
			do {
				migrateJob = createJob("com.ibm.ram.migrate.assets.longrunning.job"); //$NON-NLS-1$
				conflict = migrateJob.queueSingletonJob();
				if (conflict == null) break;
				// there's already a job
				conflict.setShortData(null);
				try {
					conflict.queueJob();
					break;
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					LOGGER.warn("Tried to queue up migration of assets job but collided. Trying again."); //$NON-NLS-1$
				} catch (IRepositoryAccess.JobNotFoundException e) {
					LOGGER.warn("Tried to queue up migration of assets job but collided with a deletion. Trying again."); //$NON-NLS-1$
					break;
				}
			} while (true);  // retry until we have something running
			boolean commit = false;
			@SuppressWarnings("unused")
			Connection c = getConnectionWrapper().getConnection();
			try {
				// The option is dropped only in the transaction that also saves the version, and
				// it is committed only if setNewVersion returns normally.
				vi.options.remove(MigrateOptions.needQueueLongRunningAssetMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} finally {
				closeConnectionWrapper(commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needJazzCommunityConnectionMigration)) {
			boolean commit = false;
			ConnectionWrapper cw = getConnectionWrapper();
			try {
				migrateJazzCommunity(cw);
				vi.options.remove(MigrateOptions.needJazzCommunityConnectionMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} finally {
				closeConnectionWrapper(commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needMarkCommunityAssetsDirtyMigration)) {
			boolean commit = false;
			ConnectionWrapper cw = getConnectionWrapper();
			Statement stmt = null;
			try {
				stmt = cw.getConnection().createStatement();
				stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE MANAGEMENT_STYLE = 3"); //$NON-NLS-1$
				vi.options.remove(MigrateOptions.needMarkCommunityAssetsDirtyMigration);
				this.setNewVersion(dbConfig, vi);
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		if (vi.options.contains(MigrateOptions.needLifecycleDeltaMigration)) {
			// The option stays set and false is returned, so this step runs again on the
			// post-migration pass.
			if (!postMigration) // this step runs during post migration.
				migrationComplete = false;
			else {
				boolean commit = false;
				ConnectionWrapper cw = getConnectionWrapper();
				Statement stmt = null;
				PreparedStatement pstmt = null;
				ResultSet rset = null;
				try {
					// Rename repository lifecycle ids to the form mc_<id>.
					List<Link<Lifecycle>> repoLCs = getRepositoryLifecycles(LifecycleKind.asset, true);
					if (!repoLCs.isEmpty()) {
						PreparedStatement reIDStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_ID = ? WHERE LC_ID = ?"); //$NON-NLS-1$
						try {
							for (Link<Lifecycle> lclink : repoLCs) {
								Lifecycle lc = lclink.getValue();
								String id = lc.getIdentifier();
								// For example, "cc_abc" becomes "mc_abc" and "abc" becomes
								// "mc_abc". Ids that already start with mc_ are left as they are.
								if (id.startsWith("mc_")) //$NON-NLS-1$
									continue; // already migrated.
								if (id.startsWith("cc_")) //$NON-NLS-1$
									lc.setIdentifier("mc_" + id.substring("cc_".length())); //$NON-NLS-1$ //$NON-NLS-2$
								else 
									lc.setIdentifier("mc_" + id); //$NON-NLS-1$
								reIDStmt.setString(1, lc.getIdentifier());
								reIDStmt.setString(2, id);
								reIDStmt.executeUpdate();
								
								JAXBLinksUtil.getMasterLifecycleLink(lc);
								lc.setKind(LifecycleKind.asset);
								lc.setScope(LifecycleScope.REPOSITORY);
								lc.setMaster(null);
								lc.setCommunity(null);
								lc.setCommunityLifecycle(null);
								updateLifecycle(lc);
								// Committing after each lifecycle keeps finished renames if a
								// later one fails. On a rerun those ids start with mc_ and are
								// skipped.
								commitConnectionWrapper();
							}
							
						} finally {
							closeAll(null, reIDStmt, null, commit);
							reIDStmt = null;
						}
					}
					
					LifecycleManager lm = new LifecycleManager();
					User repoUser = RestUtils.getUser(com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), RestUtils.getServerBaseURL());
					
					// look for the implicit master lifecycle; create it if it is missing
					Lifecycle masterImplicitLC;
					try {
						// The implicit master must exist before the community implicit lifecycles
						// below, because each of them is built from it. If it is missing, it is
						// created from the default master of the simpleAsset workflow.
						masterImplicitLC = primGetLifecycleAsIs("mc_com.ibm.ram.internal.lifecycle.implicit"); //$NON-NLS-1$
					} catch (IRepositoryAccess.LifecycleNotFoundException e) {
						masterImplicitLC = lm.defaultMasterLifecycle(lm.getWorkflow("com.ibm.ram.type.simpleAsset")); //$NON-NLS-1$
						masterImplicitLC.setName("Implicit Asset Lifecycle"); //$NON-NLS-1$
						masterImplicitLC.setDescription("Implicit Lifecycle for communities when an asset does not match any community or legacy review process"); //$NON-NLS-1$
						masterImplicitLC.setIdentifier("mc_com.ibm.ram.internal.lifecycle.implicit"); //$NON-NLS-1$
						JAXBLinksUtil.getMasterLifecycleLink(masterImplicitLC);
						createRepositoryLifecycle(masterImplicitLC); 
					}
					
					pstmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_COMM_ORDER = -2 WHERE LC_ID = ?"); //$NON-NLS-1$
					
					// A cursor that stays open across commits is required, because
					// commitConnectionWrapper runs inside this loop while the cursor is still
					// being read.
					stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					// Every resource group except ID 1 gets an implicit lifecycle. For example,
					// group 42 gets cc_com.ibm.ram.internal.lifecycle.implicit.42.
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE ID <> 1"); //$NON-NLS-1$

					while (rset.next()) {
						int community = rset.getInt(1);
						String id = "cc_com.ibm.ram.internal.lifecycle.implicit." + community; //$NON-NLS-1$
						
						try {
							getLifecycle(id, false, RequestStatus.ALWAYS_RETURN_STATUS);
							// the lifecycle already exists so we are good. 
						} catch (IRepositoryAccess.LifecycleNotFoundException e) {
							Link<Community> comRef = JAXBLinksUtil.getLink(RestUtils.getCommunity(new CommunityInformation(community), RestUtils.getServerBaseURL()));
							Lifecycle impLC = lm.defaultLifecycle(comRef, masterImplicitLC);
							impLC.setIdentifier(id);
							// on a colliding name add an extra "." on the end and try again
							while(true) {
								try {
									lm.createCommunityLifecycle(impLC, repoUser);
									pstmt.setString(1, id);
								
									pstmt.executeUpdate();																
								} catch (RAMRuntimeException e1) {
									if (e1.getMessage() != null && e1.getMessage().startsWith("There is already a lifecycle named")) {
										impLC.setName(impLC.getName() + '.');
										continue;
									}
									throw e1;
								}
								commitConnectionWrapper();
								break;
							}
						}
						
					}
					// These are closed and set to null before the second pass reuses the
					// variables, so the finally block does not close them again.
					closeAll(rset, stmt, null, commit);// close the communities result set
					closeAll(null, pstmt, null, commit);// close the update statement
					rset = null;
					stmt = null;
					pstmt = null;
					commitConnectionWrapper();
					stmt = connectionWrapper.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					// Second pass: every community lifecycle outside community 1 is migrated and
					// forced to asset kind and community scope.
					rset = stmt.executeQuery("SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID IS NOT NULL AND LC_COMMUNITYID <> 1");
					while (rset.next()) {
						Lifecycle lc = loadLifecycleAsIs(rset.getCharacterStream(1));
						boolean changed = lm.migrate(lc);
						if (lc.getKind() != LifecycleKind.asset) {
							lc.setKind(LifecycleKind.asset);
							changed = true;
						}
						if (lc.getScope() != LifecycleScope.COMMUNITY) {
							lc.setScope(LifecycleScope.COMMUNITY);
							changed = true;
						}
						boolean skipNameCheck = false;
						if (lc.getMaster() != null) {
							String masterId = getMaster(lc);
							// A master id without the mc_ prefix has its first three characters
							// replaced, so "cc_review" becomes "mc_review". If no such lifecycle
							// exists, the master reference is dropped.
							if (!masterId.startsWith("mc_")) { //$NON-NLS-1$
								try {
									String newMasterId = "mc_" + masterId.substring("cc_".length()); //$NON-NLS-1$ //$NON-NLS-2$
									Lifecycle master = getLifecycle(newMasterId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									ResourceRef masterRef = new ResourceRef(master.getHref());
									masterRef.setValue(master.getName());
									lc.setMaster(masterRef);
									lc = lm.merge(master, lc);
								} catch (IRepositoryAccess.LifecycleNotFoundException e) {
									// no migrated master, so drop the master lifecycle ref
									lc.setMaster(null);
								}
								changed = true;
							} else {
								// the master reference is already in the modern form.
								if (!changed)
									continue;
								try {
									Lifecycle master = getLifecycle(masterId, true, RequestStatus.ALWAYS_RETURN_STATUS);
									lc = lm.merge(master, lc);
								} catch (IRepositoryAccess.LifecycleNotFoundException e) {
									// okay when we don't have a master.
								}
								skipNameCheck = true;
							}
						} else 
							changed = true; // no master yet, still need to save.
						if (!skipNameCheck) {
							String baseName = lc.getName();
							int cnt = 0;
							lookname:
							for (List<Link<Lifecycle>> lifecycles = lm.getCommunityLifecycles(lc.getCommunity(), repoUser, false);;) {
								for (Link<Lifecycle> lifecycleRef : lifecycles)
									if (lc.getName().equals(lifecycleRef.getTitle().toString()) && !lc.getIdentifier().equals(JAXBLinksUtil.getLifecycleIdentifier(lifecycleRef))) {
										lc.setName(baseName + '(' + (++cnt) + ')');
										changed = true;
										continue lookname;
									}
								break;
							}
						}
						if (changed) {
							// The lifecycle is split before it is saved, and only when something
							// changed.
							lc = lm.split(lc);
							lm.updateLifecycle(lc, repoUser);
						}
						commitConnectionWrapper();
					}
					closeAll(rset, stmt, null, commit);
					closeAll(null, pstmt, null, commit);
					rset = null;
					stmt = null;
					pstmt = null;
					commitConnectionWrapper();
					vi.options.remove(MigrateOptions.needLifecycleDeltaMigration);
					this.setNewVersion(dbConfig, vi);
					commit = true;
				} catch (SQLException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (JazzClientException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (NotFoundException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (CloneNotSupportedException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					throw new IRepositoryAccess.RepositoryException("Failure to migrate.", e);
				} catch (RAMRestException e) {
					throw new IRepositoryAccess.RepositoryException(e);
				} finally {
					closeAll(null, pstmt, null, commit);
					closeConnectionWrapper(rset, stmt, commit);
				}
			}
		}
		// The later steps always run, and false from either side marks the migration as
		// incomplete.
		migrationComplete &= migrateAfter751(dbConfig, vi, postMigration);
		return migrationComplete;
	}

	@Override
	protected Lifecycle primGetLifecycleAsIs(String lifecycleId) throws IRepositoryAccess.LifecycleNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT LC_XML FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID = ?"); //$NON-NLS-1$
			stmt.setString(1, lifecycleId);
			rset = stmt.executeQuery();
			if (!rset.next())
				throw new IRepositoryAccess.LifecycleNotFoundException("Lifecycle for id \"" + lifecycleId + "\" not found."); //$NON-NLS-1$ //$NON-NLS-2$
			return loadLifecycleAsIs(rset.getCharacterStream(1));
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	private void migrateJazzCommunity(ConnectionWrapper cw) {
		JazzCommunityMigration.migrate(cw, (RAMSchemaAccess) this);
	}

	/**
	 * Returns assets in ID order whose ROW_VERSION divided by 65536 is below 5. For example,
	 * ROW_VERSION 327680 (5 × 65536) is excluded. On success the statement and result set belong
	 * to the returned iterator, and the caller must close it. They are closed here only on
	 * failure.
	 */
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getMigrationIterator() {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, " + //$NON-NLS-1$
							"ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET "+ //$NON-NLS-1$
							" WHERE ("+ //$NON-NLS-1$
							"ASSET.ROW_VERSION/65536) < 5"+ //$NON-NLS-1$
							" ORDER BY ASSET.ID", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, 
							ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rset = stmt.executeQuery();
			failed = false;
			return new AssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed)
				closeConnectionWrapper(rset, stmt, true);
		}
	}

	/**
	 * Same as the query above, but it starts at assetid inclusive, so a run can resume from a
	 * given asset.
	 */
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getMigrationIterator(int assetid) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, " + //$NON-NLS-1$
					"ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET "+ //$NON-NLS-1$
					" WHERE ("+ //$NON-NLS-1$
					"ASSET.ROW_VERSION/65536) < 5"+ //$NON-NLS-1$
					" AND ASSET.ID >= ? "+
					" ORDER BY ASSET.ID", //$NON-NLS-1$
					ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, assetid);
			rset = stmt.executeQuery();
			failed = false;
			// From here on the iterator owns the statement and result set, so the finally block
			// leaves them open.
			return new AssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed)
				closeConnectionWrapper(rset, stmt, true);
		}		
	}
}
