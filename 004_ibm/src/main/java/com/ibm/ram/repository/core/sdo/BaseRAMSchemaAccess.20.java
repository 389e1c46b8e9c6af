package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.sdo.AssetPendingControl;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.ram.was.ServerAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;
import commonj.sdo.DataGraph;
import commonj.sdo.DataObject;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	protected int connectionUsageCnt;
	private JDBCMediator createAssetMediator;
	protected static volatile RAMSchemaAccess.DbType DB_TYPE;
	
	/*
	 * Test hooks run at fixed points of saveAsset.
	 */
	Runnable step1, step2, step3, step4;
	boolean simulateCrash;
	PersistAssetDescriptor crashedPad;

	/**
	 * force also skips the pending-lock check that change and keep are subject to.
	 */
	protected enum ChangeRevisionCount {
		/**
		 * Increments the revision count.
		 */
		change,
		/**
		 * Will not change revision count.
		 */
		keep,
		/**
		 * Always change revision count
		 */
		force
	}

	/**
	 * Collected while saving and handed to the relation processing after a commit.
	 */
	protected enum RelationProcessType {
		newAsset,
		versionChange,
		nameChange,
		moveToMain,
		fromRetired,
		toRetired,
		stateChanged
	}
	
	protected enum SaveAssetType {
		uploadAsset,
		updateAsset,
		createSubmissionAsset;
	}

	/*
	 * Work items handed from the persist callbacks to the busy monitor thread.
	 */
	private abstract static class URIQ {
		public abstract URIQ_Type getType();
	}

	private static class URIQ_ArchiveFile extends URIQ {
		final String filePath;
		final java.net.URI uriToAsset;

		public URIQ_ArchiveFile(String filePath, java.net.URI uriToAsset) {
			this.filePath = filePath;
			this.uriToAsset = uriToAsset;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.archive;
		}
	}

	private static class URIQ_ArchiveFolder extends URIQ {
		final java.net.URI folderURI;
		final String cat;
		final String subcat;

		public URIQ_ArchiveFolder(java.net.URI folderURI, String cat, String subcat) {
			this.folderURI = folderURI;
			this.cat = cat;
			this.subcat = subcat;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.archiveFolder;
		}
	}

	private static class URIQ_Temp extends URIQ {
		final java.net.URI uri;

		public URIQ_Temp(java.net.URI uri) {
			this.uri = uri;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.temp;
		}
	}

	private enum URIQ_Type {
		temp,
		archiveFolder,
		archive
	}
	
	/**
	 * Creates, updates or submits an asset. The steps run in order: busy rows are inserted, the
	 * revision count is checked, the contents are persisted under a monitor thread, the busy rows
	 * are checked again, the rows are written, and the storage is committed. Busy rows are removed
	 * in every case.
	 */
	protected Asset_sdo saveAsset(SaveAssetType saveType, //
			RAMDataRoot root,  //
			ManifestBuilder bldr, //
			State updateState, //
			ManagementStyle managementStyle, //
			boolean delta, //
			InputStream assetContents, //
			IAccessContext context, //
			ChangeRevisionCount changeRevisionCount, //
			boolean changeTimestamp, //
			boolean changeLastDirty, //
			Map<Integer,AssetUpdateWrapper> changes, //
			Set<String> transientFiles) throws AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException //
	{
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Uploading/updating asset ").append(bldr.getId()).append('/').append(bldr.getVersion()).toString());
		}
		
		// New contents with artifacts but no artifact details are rejected, because the details
		// are needed to save the artifacts.
		if (assetContents != null && bldr.getArtifactDetails() == null && bldr.getSolution() != null && !bldr.getSolution().getArtifact().isEmpty()) {
			throw new RepositoryException(new StringBuilder("Invalid to have asset artifacts but no artifact details. This is for asset ").append(bldr.getId()).append("/").append(bldr.getVersion()).toString());
		}
		
		// A delta needs contents to apply, so without contents the save is treated as a full one.
		if (delta && assetContents == null) {
			delta = false;
		}
		
		final boolean submission = saveType == SaveAssetType.createSubmissionAsset;
		final boolean upload = saveType == SaveAssetType.uploadAsset;

		// Uploads, submissions and updates that carry new contents always mark the asset dirty.
		if (upload || submission || !changeLastDirty && assetContents != null) {
			changeLastDirty = true;
		}
		
		try {
			testStep(step1);
			boolean commit = false; // to support finally saying false
			boolean safeToRetry = false;
			String oldVersion = null;
			Asset_sdo assetSDO = null;
			Asset_sdo otherAsset = null;
			boolean movePendingToMain = false;
			int revCntRestore = -1;
			DataGraph dg = null;
			// Slot 0 holds the asset's busy id and slot 1 the other asset's busy id. A slot stays
			// 0 until its row is owned.
			final int[] busyIds = new int[2];
			final Set<RelationProcessType> processTypes = EnumSet.noneOf(RelationProcessType.class);
	
			try {
				@SuppressWarnings("resource")
				final ConnectionWrapper cw = getConnectionWrapper();
				// A deadlock is retried only if this call opened the connection. A connection
				// shared with an outer caller may hold work that a retry could not redo.
				if (connectionUsageCnt == 1) { // will retry on DLE if only SQL from this layer, no deeper
					safeToRetry = true;
				}
				if (createAssetMediator == null) {
					createAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetWithoutManifestQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				} else {
					createAssetMediator.setConnectionWrapper(cw);
				}
				if (upload) {
					root = (RAMDataRoot) createAssetMediator.getEmptyGraph();
					assetSDO = SDOFactory.eINSTANCE.createAsset_sdo();
					processTypes.add(RelationProcessType.newAsset);
				} else if (submission) {
					// For a submission, the main asset leaves the graph and a fresh row is built
					// in its place. The fresh row copies the main row version and revision count,
					// so the optimistic checks against the main row still hold.
					otherAsset = (Asset_sdo) root.getAssets().remove(0);
					assetSDO = SDOFactory.eINSTANCE.createAsset_sdo();
					assetSDO.setRowVersion(otherAsset.getRowVersion());
					if (otherAsset.getRevisionCount() != assetSDO.getRevisionCount()) {
						assetSDO.setRevisionCount(otherAsset.getRevisionCount());
					}
				} else {
					assetSDO = (Asset_sdo) root.getAssets().get(0);
				}
				dg = ((DataObject) root).getDataGraph();
				// Logging is off while the graph is assembled, so the setup edits are not recorded
				// as changes. It is turned back on just before the save loop.
				dg.getChangeSummary().endLogging();
	
				State state;
				if (updateState != null) {
					state = addToRoot(root, updateState);
					if (isRetiredStyleStateId(assetSDO.getStateId())) {
						if (!isRetiredStyleStateId(updateState.getId())) {
							processTypes.add(RelationProcessType.fromRetired);
						}
					} else if (isRetiredStyleStateId(updateState.getId())) {
						processTypes.add(RelationProcessType.toRetired);
					}
					processTypes.add(RelationProcessType.stateChanged);
				} else {
					state = assetSDO.getState();
				}
				String assetTypeURI = bldr.getAssetTypeLocalized();
				AssetType assetType = null;
				if (assetTypeURI != null) {
					// The asset type is looked up only when it is new or its URI changed. An
					// unknown URI leaves the type null.
					if (!upload && !submission && assetSDO.getAssetType() != null && assetTypeURI.equals(assetSDO.getAssetType().getURI())) {
						assetType = assetSDO.getAssetType();
					} else {
						try {
							RAMDataRoot assetTypeRoot = getAssetType(assetTypeURI);
							assetType = addAssetTypeToRoot(root, (AssetType) assetTypeRoot.getAssetTypes().get(0));
						} catch (AssetTypeNotFoundException e) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("Did not find asset type by URI: \"").append(assetTypeURI).append("\", it was asset type \"").append(assetSDO.getAssetType() != null ? assetSDO.getAssetType().getURI() : "was not set")
										.toString());
							}
						}
					}
				}
				ResourceGroup updateCommunity = null;
				// The community is set for uploads and submissions, or when it changed. Its id
				// must be positive.
				if (upload || submission || assetSDO.getResourceGroup() == null && bldr.getCommunity() != null || assetSDO.getResourceGroup() != null && bldr.getCommunity() != null && assetSDO.getResourceGroup().getId() != bldr.getCommunity().getId()) {
					if ((upload || submission) && bldr.getCommunity() == null) {
						throw new IllegalArgumentException("Community not allowed to be null for an upload."); //$NON-NLS-1$
					}
					if (bldr.getCommunity().getId() <= 0) {
						throw new IllegalArgumentException(new StringBuilder("Community id of ").append(bldr.getCommunity().getId()).append(" is not valid.").toString()); //$NON-NLS-1$
					}
					ResourceGroup rg = SDOFactory.eINSTANCE.createResourceGroup();
					rg.setName(bldr.getCommunity().getName());
					rg.setId(bldr.getCommunity().getId());
					rg.setDescription(bldr.getCommunity().getDescription());
					rg = addGroupToRoot(root, rg);
					if (!upload && !submission) {
						updateCommunity = rg;
					} else {
						assetSDO.setResourceGroup(rg);
						assetSDO.setResourceGroupId(rg.getId());
					}
				}
				User[] owners = null;
				if (upload) {
					assetSDO.setId((int) getUniqueKey(0));
					if (context.getAssetOwners() != null) {
						IUserInformation[] ownersInfo = context.getAssetOwners();
						owners = setupForAssetUserRelationshipChange(root, ownersInfo);
					}
					if (owners == null && context.getUser() != null) {
						IUserInformation iuser = context.getUser();
						if (iuser.isRegistered()) {
							owners = new User[] { addUserToRoot(root, getUser(iuser)) };
						}
					}
				} else if (submission) {
					// A submission copy is stored under the negated main id, for example 17
					// becomes -17. Pending change records are re-keyed to that id.
					assetSDO.setId(-otherAsset.getId());
					owners = getOwnersForSubmission(otherAsset);
					AssetUpdateWrapper mainChanges = changes.remove(otherAsset.getId());
					if (mainChanges != null && mainChanges.isAnyChanges()) {
						changes.put(assetSDO.getId(), mainChanges);
					}
				}
				boolean submitterIsAnOwner = false;
				if (owners != null) {
					// Whenever owners are set, the context user must be an
					// IInternalUserInformation.
					final int submitterId = ((IInternalUserInformation) context.getUser()).getDBUserId();
					for (final User owner : owners) {
						if (owner.getId() == submitterId) {
							submitterIsAnOwner = true;
							break;
						}
					}
				}
				
				int revCnt;
				int newRevCnt;
				// The count goes up by one for change and force. keep reuses the current count.
				// revCntRestore lets a failed save put the builder's count back.
				if (changeRevisionCount != ChangeRevisionCount.keep) {
					revCntRestore = revCnt = assetSDO.getRevisionCount();
					newRevCnt = revCnt + 1;
					bldr.setRevisionCount(newRevCnt);
				} else {
					revCntRestore = revCnt = assetSDO.getRevisionCount();
					newRevCnt = revCnt;
				}
				
				// Saving a pending copy into a non-submitted state merges it into the main asset
				// (id = -pending id). From here on, assetSDO is the main asset, otherAsset is the
				// pending copy, and revCnt is the main asset's revision count.
				if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && !upload && !submission && state != null) {
					movePendingToMain = !isSubmittedState(state);
					
					if (movePendingToMain) {
						try {
							root = getAssetForId(-assetSDO.getId());
							dg = ((DataObject) root).getDataGraph();
							dg.getChangeSummary().endLogging();
							// the target asset is used reference for future logic in regards to moving metrics and locking checks.
							otherAsset = assetSDO;
							assetSDO = (Asset_sdo) root.getAssets().get(0);
							revCnt = assetSDO.getRevisionCount();
							if (updateCommunity != null) {
								if (assetSDO.getResourceGroupId() != updateCommunity.getId()) {
									updateCommunity = addGroupToRoot(root, updateCommunity);
								}
							} else if (assetSDO.getResourceGroupId() != otherAsset.getResourceGroupId()) {
								updateCommunity = addGroupToRoot(root, otherAsset.getResourceGroup());
							}
							processTypes.add(RelationProcessType.moveToMain);
							// Change records follow the asset that will actually be written.
							AssetUpdateWrapper fromChanges = changes.remove(otherAsset.getId());
							if (fromChanges != null && fromChanges.isAnyChanges()) {
								changes.put(assetSDO.getId(), fromChanges);
							}
						} catch (AssetNotFoundException e) {
							throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
						}
					}
				}
				
				dg.getChangeSummary().beginLogging();
				int retryCount = 0;
	
				/*
				 * Restore points used when a deadlock forces a retry.
				 */
				final String restoreName;
				final List<UserRelationship> removeUserRels = new ArrayList<UserRelationship>();
				final String restoreVersion;
				final AssetType restoreAssetType;
				final State restoreState;
				final String restoreURI;
				final Timestamp restoreLastDirty;
				PersistAssetDescriptor pad = null;
				final ManagementStyle restoreManagementStyle;
				final int restorePersistCount;
				final Timestamp newLastModified;
				
				restoreName = assetSDO.getName();
				restoreVersion = assetSDO.getVersion();
				restoreAssetType = assetSDO.getAssetType();
				restoreState = assetSDO.getState();
				restoreURI = assetSDO.getStorageURI();
				restoreLastDirty = assetSDO.getLastDirty();
				restoreManagementStyle = assetSDO.getManagementStyle();
				restorePersistCount = assetSDO.getPersistCount();
				// Taken once, before the loop, so a deadlock retry writes the same modified time.
				newLastModified = changeTimestamp ? new Timestamp(System.currentTimeMillis()) : assetSDO.getLastModified();
	
				PreparedStatement createBusy = null;
				Statement testAssetCount = null;
				ResultSet testAssetRset = null;
				boolean cbCommit = false;
				try {
					final int[] tbusyIds = new int[busyIds.length];
					// Inserting a BUSY_ASSET row acts as a cross-server lock. The duplicate-key
					// error from a second insert for the same id becomes AssetBusyException. "C"
					// marks a create (upload or submission) and "U" an update.
					createBusy = cw.getConnection().prepareStatement("INSERT INTO RAMSCHEMA.BUSY_ASSET (BA_ASSETID, BA_TYPE, BA_SERVER) VALUES(?, ?, ?)"); //$NON-NLS-1$
					createBusy.setInt(1, tbusyIds[0] = assetSDO.getId());
					if (submission || upload) {
						createBusy.setString(2, "C"); //$NON-NLS-1$
					} else {
						createBusy.setString(2, "U"); //$NON-NLS-1$
					}
					if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
						createBusy.setString(3, ServerAccess.INSTANCE.getFullServerName());
					} else {
						createBusy.setNull(3, Types.VARCHAR);
					}
					try {
						createBusy.executeUpdate();
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Creating busy setting for asset ").append(assetSDO.getId()).toString());
						}
					} catch (SQLException sqle) {
						if (isDuplicateKeyError(sqle)) {
							throw new IRepositoryAccess.AssetBusyException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.70"), bldr.getId(), bldr.getVersion())); //$NON-NLS-1$
						}
						throw new IRepositoryAccess.RepositoryException(sqle);
					}
					if (otherAsset != null) {
						createBusy.setInt(1, tbusyIds[1] = otherAsset.getId());
						createBusy.setString(2, "U"); //$NON-NLS-1$
						if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
							createBusy.setString(3, ServerAccess.INSTANCE.getFullServerName());
						} else {
							createBusy.setNull(3, Types.VARCHAR);
						}
						try {
							createBusy.executeUpdate();
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("Creating busy setting for other asset ").append(otherAsset.getId()).toString());
							}
						} catch (SQLException sqle) {
							if (isDuplicateKeyError(sqle)) {
								throw new IRepositoryAccess.AssetBusyException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.70"), otherAsset.getExternalId(), otherAsset.getVersion())); //$NON-NLS-1$
							}
							throw new IRepositoryAccess.RepositoryException(sqle);
						}
					}
					// busyIds is only filled once every busy row is in. Cleanup and the monitor
					// then act only on rows this call owns.
					System.arraycopy(tbusyIds, 0, busyIds, 0, tbusyIds.length);
					cbCommit = true; // leave created busy setting
				} finally {
					closeAll(testAssetRset, testAssetCount, null, true);
					testAssetCount = null;
					testAssetRset = null;
					closeAll(null, createBusy, null, true);
					createBusy = null;
					if (cbCommit) { // cbCommit indicates busy flag successfully set
						// The busy rows are committed on their own at once, so other servers see
						// them for the whole long persist.
						commitConnectionWrapper();
					}
				}
				
				while (true) {
					if (state != null) {
						bldr.setState(SDOUtility.getStateDisplayName(state));
					}
					final RepositoryStorageAccess storage = new RepositoryStorageAccess();
					try {
						class RevCountUpdate {
							private int assetId;
							private int revCnt;
							private int newRevCount;
							private int moveSubToSame;
							private AssetPendingStatus statusUpdate;
							
							private RevCountUpdate(int assetId, int revCnt, int newRevCount, int moveSubToSame, AssetPendingStatus statusUpdate) {
								this.assetId = assetId;
								this.revCnt = revCnt;
								this.newRevCount = newRevCount;
								this.moveSubToSame = moveSubToSame;
								this.statusUpdate = statusUpdate;
							}

							public RevCountUpdate(int assetId, int revCount, int newRevCount) {
								this(assetId, revCount, newRevCount, 0, null);
							}
							
							public RevCountUpdate(int assetId, int revCnt, int newRevCount, int moveSubToSame) {
								this(assetId, revCnt, newRevCount, moveSubToSame, null);
							}
							
							public RevCountUpdate(int assetId, int revCount, AssetPendingStatus statusUpdate) {
								this(assetId, revCount, -1, 0, statusUpdate);
							}

							public void process(Connection conn) throws SQLException {
								// The optimistic check: the row is changed only if its revision
								// count still equals the value read earlier. Oracle adds FOR
								// UPDATE to lock the row for the updatable cursor. If no row
								// matches, nothing is written.
								PreparedStatement stmt = conn.prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ?" : "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ? FOR UPDATE", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
								ResultSet rset = null;
								try {
									stmt.setInt(1, assetId);
									stmt.setInt(2, revCnt);
									rset = stmt.executeQuery();
									if (rset.next()) {
										// A newRevCount of -1 leaves the revision count as it is;
										// this is used for submissions that only change the
										// pending status.
										if (newRevCount != -1) {
											rset.updateInt(2, newRevCount);
										}
										if (statusUpdate != null) {
											rset.updateShort(1, (short) statusUpdate.getValue());
										}
										rset.updateRow();
									}
								} finally {
									BaseRAMSchemaAccess.closeAll(rset, stmt, null, true);
								}
								// A non-zero moveSubToSame is the id of a second row whose
								// PENDING_CTRL_FLAG is set to 1 in the same transaction.
								if (moveSubToSame != 0) {
									PreparedStatement setsame = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET PENDING_CTRL_FLAG = 1 WHERE ID = ?");
									try {
										setsame.setInt(1, moveSubToSame);
										setsame.executeUpdate();
									} finally {
										BaseRAMSchemaAccess.closeAll(null, setsame, null, true);
									}
								}
							}
						}
						RevCountUpdate revCountUpdate = null;
						if (!upload) {
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
							ResultSet rset = null;
							short pending;
							try {
								int lookupId = !submission ? assetSDO.getId() : otherAsset.getId();
								stmt.setInt(1, lookupId);
								stmt.setInt(2, revCnt);
								rset = stmt.executeQuery();
								// The row no longer has the revision count this save was based on,
								// so another writer got there first.
								if (!rset.next()) {
									throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"), (!submission ? assetSDO : otherAsset).getExternalId(), (!submission ? assetSDO : otherAsset).getVersion(), (!submission ? assetSDO : otherAsset).getRevisionCount(), revCnt)); //$NON-NLS-1$
								}
								pending = rset.getShort(1);
								if (!submission) {
									if (!movePendingToMain) {
										// While the main asset is pending (status 1), changes that
										// bump the revision count or change the state are refused
										// unless the count is forced. Plain metadata saves that
										// keep the count still pass.
										if (pending == 1 && changeRevisionCount != ChangeRevisionCount.force && (changeRevisionCount == ChangeRevisionCount.change || state != null && differs(assetSDO.getState(), state))) {
											throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"), assetSDO.getExternalId(), assetSDO.getVersion())); //$NON-NLS-1$
										}
										revCountUpdate = new RevCountUpdate(lookupId, revCnt, newRevCnt);
									} else {
										// Moving a pending copy into the main asset is only valid
										// while the main asset is still marked pending.
										if (pending != 1) {
											throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
										}
										revCountUpdate = new RevCountUpdate(lookupId, revCnt, newRevCnt, otherAsset.getId());
									}
								} else {
									boolean pendingExists = false;
									PreparedStatement pndStmt = conn.prepareStatement("SELECT COUNT(*)  FROM RAMSCHEMA.ASSET WHERE ID = ?"); //$NON-NLS-1$
									ResultSet pndRset = null;
									try {
										pndStmt.setInt(1, -otherAsset.getId());
										pndRset = pndStmt.executeQuery();
										if (pndRset.next()) {
											pendingExists = pndRset.getInt(1) > 0;
										}
									} finally {
										closeAll(pndRset, pndStmt, null, true);
										commitConnectionWrapper();
									}
									// A submission for a main asset that is already pending, with
									// a copy already present, is refused. A leftover copy under a
									// non-pending main asset is deleted and committed first, so
									// the new copy can take the negated id.
									if (pending == 1) {
										if (pendingExists) {
											throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"), otherAsset.getExternalId(), otherAsset.getVersion())); //$NON-NLS-1$
										}
									} else if (pendingExists) {
										Asset_sdo delAsset = SDOFactory.eINSTANCE.createAsset_sdo();
										delAsset.setId(-otherAsset.getId());
										delAsset.setPending(AssetPendingStatus.PENDING_COPY_LITERAL);
										deleteAssetWOBusyCheck(delAsset, getUser(context.getUser()), false, false);
										commitConnectionWrapper();
									}
									revCountUpdate = new RevCountUpdate(lookupId, revCnt, AssetPendingStatus.PENDING_LITERAL);
								}
							} finally {
								closeAll(rset, stmt, null, true);
								commitConnectionWrapper();
								rset = null;
								stmt = null;
							}
							if (!submission && !movePendingToMain) {
								// A version change on a pending copy needs the main asset, because
								// later code compares the two versions to set the pending control.
								if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && differs(assetSDO.getVersion(), bldr.getVersion())) {
									if (otherAsset == null) {
										try {
											otherAsset = (Asset_sdo) getAssetForId(-assetSDO.getId()).getAssets().get(0);
										} catch (AssetNotFoundException e1) {
											throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
										}
									}
								}
							}
						}
						
						testStep(step2);
						
						final URI origResURI = bldr.getManifestResource().getURI();
						final URI newResURI = createManifestURI(bldr.getId(), bldr.getVersion());
						if (pad == null) {
							class SavePersist implements PersistAssetController, Runnable {
								private PersistAssetDescriptor mergeInto;
								private final Connection conn;
								private final SynchronousQueue<URIQ> tempURIQ = new SynchronousQueue<URIQ>();
								private PreparedStatement updateBusyStmt;
								private final Timestamp modified;
								private final int assetid;
								private final Set<String> transientFiles;
								private int longRunningMigrationRowVersion;
								private final long largeFileLength;
								private final ManifestBuilder bldr;
								
								SavePersist(int assetid, Timestamp modified, Set<String> transientFiles, ManifestBuilder bldr) throws SQLException {
									this.assetid = assetid;
									this.modified = modified;
									this.transientFiles = transientFiles == null ? Collections.<String>emptySet() : transientFiles;
									largeFileLength = (Long) ConfigurationManager.getInstance().getPropertyValue("c.i.ram.arch.lrg.ast.len");
									this.bldr = bldr;
									// The monitor gets its own connection, so its once-a-minute
									// commits never commit the save transaction running on the
									// wrapper connection.
									this.conn = createJDBCConnection("RAM_Con");
									PreparedStatement rowVersionStmt = null;	
									ResultSet rset = null;
									try {
										// Non-positive ids skip the lookup and take the fixed
										// value 5. Submission rows carry the negated main asset
										// id.
										if (assetid > 0) {
											rowVersionStmt = this.conn.prepareStatement("SELECT ROW_VERSION FROM RAMSCHEMA.ASSET WHERE ID = ?");
											rowVersionStmt.setInt(1, this.assetid);
											rset = rowVersionStmt.executeQuery();
											if (rset.next()) {
												// The upper 16 bits of ROW_VERSION become the
												// long-running row version. For example, 0x00050003
												// (327683) masks to 0x00050000 and shifts to 5. The
												// shift is arithmetic, so a set top bit gives a
												// negative result.
												longRunningMigrationRowVersion = (rset.getInt(1) & ~0xFFFF) >> 16;
											}
											this.conn.commit();
										} else {
											longRunningMigrationRowVersion = 5;
										}
										updateBusyStmt = this.conn.prepareStatement("UPDATE RAMSCHEMA.BUSY_ASSET SET BA_TIME = DEFAULT WHERE BA_ASSETID = ?");
									} finally {
										closeAll(rset, rowVersionStmt, null, false);
										if (updateBusyStmt == null) {
											// If a prepare fails, the private connection is freed
											// here, because run() and its finally never get the
											// chance to close it.
											closeAll(null, null, this.conn, false); // need to free this connection on an exception to avoid running out of connections
										}
									}
								}

								@Override
								public long getLargeFileLength() {
									return largeFileLength;
								}
								
								/**
								 * @return set of transient files, could be empty, will not be <code>null</code>
								 */
								@Override
								public Set<String> getTransientFiles() {
									return transientFiles;
								}
								
								@Override
								public PersistAssetDescriptor getMergeInto() {
									return mergeInto;
								}
								
								void setMergeInto(PersistAssetDescriptor mergeInto) {
									this.mergeInto = mergeInto;
								}
								
								@Override
								public void tempURI(java.net.URI uri) {
									try {
										// A SynchronousQueue has no capacity, so offer hands the
										// item straight to the monitor. If the monitor does not
										// take it within 5 seconds, offer returns false and the
										// item is not recorded.
										tempURIQ.offer(new URIQ_Temp(uri), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
								
								@Override
								public void archiveFolder(java.net.URI folderURI, boolean large) {
									final String cat, subcat;
									if (!large) {
										cat = "c.i.ram.arch.ast.purge";
									} else {
										cat = "c.i.ram.arch.lrg.ast.purge";
									}
									// The sub-category is the asset id plus a slash; asset 42
									// gives "42/".
									subcat = new StringBuilder().append(assetid).append("/").toString();
									try {
										tempURIQ.offer(new URIQ_ArchiveFolder(folderURI, cat, subcat), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
								
								@Override
								public void archive(final String name, final java.net.URI uriRelativeToAsset) {
									try {
										tempURIQ.offer(new URIQ_ArchiveFile(name, uriRelativeToAsset), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}

								/*
								 * Records queued URIs and keeps the busy rows alive until interrupted.
								 */
								@Override
								public void run() {
									try {
										URIQ uriq;
										do {
											try {
												// Waits at most 60 seconds for a work item. Each
												// pass, whether or not an item arrived, refreshes
												// BA_TIME on every non-zero busy id and commits. The
												// busy rows are therefore touched at least once a
												// minute while the persist runs.
												uriq = tempURIQ.poll(60, TimeUnit.SECONDS);
												if (uriq != null) {
													PreparedStatement upURI = null;	
													try {
														switch (uriq.getType()) {
														case temp:
															upURI = this.conn.prepareStatement("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) VALUES(?, ?)"); //$NON-NLS-1$
															upURI.setInt(1, assetid);
															upURI.setString(2, ((URIQ_Temp) uriq).uri.toString());
															upURI.executeUpdate();
															break;
														case archiveFolder:
															URIQ_ArchiveFolder urif = (URIQ_ArchiveFolder) uriq;
															final Job job = createJob(urif.cat, urif.subcat);
															job.setShortData(urif.folderURI.toString());
															try {
																((RAMSchemaAccess72.RepoJob) job).primQueueJob(null, this.conn, true);
															} catch (JobCollisionDetectedException e) {
															} catch (JobNotFoundException e) {
															}
															upURI = this.conn.prepareStatement("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER) VALUES(?, ?, ?, ?, ?)"); //$NON-NLS-1$
															upURI.setInt(1, assetid);
															upURI.setString(2, urif.folderURI.toString());
															upURI.setString(3, job.getCategory());
															upURI.setString(4, job.getSubcategory());
															upURI.setLong(5, job.getNumber());
															upURI.executeUpdate();
															break;
														case archive:
															URIQ_ArchiveFile uria = (URIQ_ArchiveFile) uriq;
															AssetUpdateWrapper changeWrapper = changes.get(assetid);
															if (changeWrapper == null) {
																changes.put(assetid, changeWrapper = new AssetUpdateWrapper());
															}
															AssetUpdateWrapper.SolutionChanged solutionChanged = changeWrapper.getSolutionChanged();
															if (solutionChanged == null) {
																changeWrapper.setSolutionChanged(solutionChanged = new AssetUpdateWrapper.SolutionChanged());
															}
															Artifact artifact = this.bldr.getArtifact(uria.filePath);
															solutionChanged.setArchiveURI(uria.filePath, uria.uriToAsset.toString(), (artifact != null ? this.bldr.getLabel(artifact) : null));
															break;
														default:
															break;
														}
													} finally {
														closeAll(null, upURI, null, true);
														upURI = null;
													}
												}
												updateBusyStmt.clearBatch();
												for (int i = 0; i < busyIds.length; i++) {
													if (busyIds[i] != 0) {
														updateBusyStmt.setInt(1, busyIds[i]);
														updateBusyStmt.addBatch();
														updateBusyStmt.clearParameters();
													}
												}
												updateBusyStmt.executeBatch();
												this.conn.commit();
											} catch (final InterruptedException e) {
												break;
											} catch (final SQLException e) {
												LOGGER.debug("Busy update exception", e);
											}
										} while (true);
									} finally {
										closeAll(null, updateBusyStmt, conn, true);
									}
								}

								@Override
								public void updateArtifactDetails(String path, String file, Timestamp create, long adler32CRC, long size) {
									ArtifactAdapter artifactAdapter = this.bldr.getArtifactAdapter();
									Artifact artifact = artifactAdapter.getArtifact(path, file);
									if (artifact != null) {
										ArtifactDetail detail = artifactAdapter.getArtifactDetail(artifact);
										if (detail == null) {
											if (this.bldr.getArtifactDetails() == null) {
												this.bldr.manageDetails();
											}
											detail = this.bldr.addArtifactDetail(artifact, size, create);
										} else {
											detail.setCreationDate(create);
											detail.setSize(size);
										}
										detail.setAdler32CRC(adler32CRC);
										detail.setLastModifiedDate(modified);
									}
								}

								@Override
								public int getLongRunningRowVersion() {
									return longRunningMigrationRowVersion;
								}
							}
							/*
							 * Persist the asset contents while a monitor thread keeps the busy rows alive.
							 */
							final SavePersist saveP = new SavePersist(assetSDO.getId(), newLastModified, transientFiles, bldr);
							final Thread savePThread = new Thread(saveP,
									new StringBuilder("Monitor save of asset id ").append(busyIds[0]).toString());
							savePThread.setPriority(Thread.MAX_PRIORITY);
							final Asset manifest = bldr.getManifest();
							savePThread.start();
							try {
								java.net.URI storageURI = null;
								if (!upload && !submission && !UtilitiesCommon.isEmptyString(assetSDO.getStorageURI())) {
									try {
										storageURI = new java.net.URI(assetSDO.getStorageURI());
									} catch (URISyntaxException e1) {
										/* no storage URI to use */
									}
								}
								manifest.eResource().setURI(newResURI);
								if (!submission && !movePendingToMain) {
									pad = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, assetContents, delta, context);
								} else {
									PersistAssetDescriptor padAlt = null;
									try {
										// A submission or pending-to-main move without a full new
										// archive starts from the other asset's stored contents.
										// Without delta, that copy is the result. With delta, it
										// becomes the merge base and the delta is persisted over
										// it.
										if ((assetContents == null || delta) && !UtilitiesCommon.isEmptyString(otherAsset.getStorageURI())) {
											try {
												java.net.URI otherStorageURI = new java.net.URI(otherAsset.getStorageURI());
												InputStream fis = new FileInputStream(storage.getAssetContents(otherStorageURI));
												try {
													padAlt = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, fis, false, context);
												} finally {
													try {
														fis.close();
													} catch (IOException e) {
														LOGGER.warn("", e); //$NON-NLS-1$
													}
												}
											} catch (URISyntaxException e) {
												/* unusable storage URI of the other asset is ignored */
											}
										}
										if (padAlt != null && !delta) {
											pad = padAlt;
											padAlt = null;
										} else {
											if (padAlt != null) {
												saveP.setMergeInto(padAlt);
											}
											pad = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, assetContents, delta, context);
											padAlt = null;
										}
									} finally {
										// A base copy that was not handed on as the result or
										// merge base is backed out, so no orphaned storage stays
										// behind.
										if (padAlt != null) {
											storage.backoutAsset(padAlt);
											padAlt = null;
										}
									}
								}
							} catch (final IOException e1) {
								throw new RepositoryException(e1);
							} finally {
								// The monitor must be fully stopped before the save goes on,
								// because its connection still commits and touches the busy rows.
								// The join is retried through interrupts, and the caller's
								// interrupt is set again afterwards.
								savePThread.interrupt(); // stop the busy monitor
								boolean interupptRequested = false;
								for (;;) {
									try {
										savePThread.join();
										break;
									} catch (final InterruptedException e1) {
										interupptRequested = true;
									}
								}
								if (interupptRequested) {
									Thread.currentThread().interrupt();
								}
								// The manifest resource carries the new id/version URI only while
								// the contents are persisted, and always gets its original URI
								// back.
								manifest.eResource().setURI(origResURI);
							}
						}
						// After the persist, every busy row this save inserted must still exist.
						// An update count other than 1 means the row was removed while the
						// contents were being written, and the save fails as a collision.
						final PreparedStatement busyFinalUpdateStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.BUSY_ASSET SET BA_TIME = DEFAULT WHERE BA_ASSETID = ?");
						try {
							busyFinalUpdateStmt.clearBatch();
							int upcnt = 0;
							for (int i = 0; i < busyIds.length; i++) {
								if (busyIds[i] != 0) {
									++upcnt;
									busyFinalUpdateStmt.setInt(1, busyIds[i]);
									busyFinalUpdateStmt.addBatch();
									busyFinalUpdateStmt.clearParameters();
								}
							}
							int[] batchResults = busyFinalUpdateStmt.executeBatch();
							boolean collision = false;
							// only the first result that is not a single row update is examined
							for (int i = 0; i < upcnt; i++) {
								if (i >= batchResults.length) {
									collision = true;
								} else if (batchResults[i] == 1) {
									continue;
								} else if (batchResults[i] != Statement.SUCCESS_NO_INFO) {
									collision = true;
								} else {
									// the driver gave no row count, so count the busy rows directly
									PreparedStatement queryAll;
									ResultSet queryRset = null;
									queryAll = cw.getConnection().prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID IN (?, ?)");
									try {
										for (int j = 0; j < busyIds.length; j++) {
											queryAll.setInt(j + 1, busyIds[j]);
										}
										queryRset = queryAll.executeQuery();
										if (!queryRset.next() || queryRset.getInt(1) != upcnt) {
											collision = true;
										}
									} finally {
										closeAll(queryRset, queryAll, null, true);
										queryAll = null;
										queryRset = null;
									}
								}
								break;
							}
							if (collision) {
								throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.71"), bldr.getId(), bldr.getVersion())); //$NON-NLS-1$
							}
						} finally {	
							closeAll(null, busyFinalUpdateStmt, null, true);
						}
						testStep(step3);
						// A simulated crash keeps the persisted contents in crashedPad and skips
						// both the storage backout and the busy-row delete, leaving the state a
						// real crash would leave.
						if (simulateCrash) {
							crashedPad = pad;
							throw new RepositoryException("simulating crash");
						}
						if (!upload) {
							if (revCountUpdate != null) {
								revCountUpdate.process(cw.getConnection());
								revCountUpdate = null;
							}
							if (assetSDO.getRowVersion() < 0) {
								assetSDO.setRowVersion(-assetSDO.getRowVersion());
							}
							if (!submission) {
								// Library rows that refer to this asset are flagged modified. The
								// library update runs only when such rows exist.
								PreparedStatement stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 1 AND L_DBID = ?");
								try {
									stmt.setShort(1, (short) 1);
									stmt.setInt(2, assetSDO.getId());
									if (stmt.executeUpdate() > 0) {
										updateLibraryExecute(updateLibraryFor(1, assetSDO.getId(), cw.getConnection(), null));
									}
								} finally {
									closeAll(null, stmt, null, false);
									stmt = null;
								}
							} else {
								newRevCnt = initializeNewAsset(bldr, managementStyle, changeRevisionCount, assetSDO, newRevCnt);
							}
						} else {
							newRevCnt = initializeNewAsset(bldr, managementStyle, changeRevisionCount, assetSDO, newRevCnt);
						}
						if (upload || differs(assetSDO.getName(), bldr.getName())) {
							String name = bldr.getName();
							String newString = handleTruncation(name, JDBCMetaDataNames.SIZE_ASSET_NAME, true);
							assetSDO.setName(newString);
							if (!upload) {
								processTypes.add(RelationProcessType.nameChange);
							}
						}
						if (changeTimestamp) {
							assetSDO.setLastModified(newLastModified);
						}
						Timestamp originalLastDirty = null;
						if (!changeLastDirty) {
							originalLastDirty = assetSDO.getLastDirty();
							if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
								assetSDO.setLastDirty(originalLastDirty);
							} else {
								// When LAST_DIRTY must not change, it is shifted by 10 ms here
								// (left as is on SQL Server) and set back to the original before
								// the final applyChanges. For example, 1000 ms becomes 1010 ms and
								// then 1000 ms again, so the stored value ends unchanged.
								assetSDO.setLastDirty(new Timestamp(assetSDO.getLastDirty().getTime() + 10L));
							}
						}

						if (owners != null) {
							List<UserRelationship> urs = updateOwnerRelationships(root, assetSDO, owners);
							if (urs != null) {
								removeUserRels.addAll(urs);
							}
						}
						if (!submitterIsAnOwner && context.getUser().isRegistered()) {
							if (upload) {
								if (state == null || isSubmittedState(state)) {
									List<UserRelationship> srs = addSubmitterRelationships(root, assetSDO, new User[] { getUser(context.getUser()) });
									if (srs != null) {
										removeUserRels.addAll(srs);
									}
								}
							} else if (state != null) {
								State oldState = submission ? otherAsset.getState() : assetSDO.getState();
								if (isSubmittedState(state) && oldState != null && !isSubmittedState(oldState)) {
									List<UserRelationship> srs = addSubmitterRelationships(root, assetSDO, new User[] { getUser(context.getUser()) });
									if (srs != null) {
										removeUserRels.addAll(srs);
									}
								}
							}
						}
						// Non-submitted states drop all SUBMITTER and PENDING_READ relationships
						// of users and groups.
						if (state != null && !isSubmittedState(state)) {
							for (Iterator<UserRelationship> urit = assetSDO.getUserRelationships().iterator(); urit.hasNext();) {
								UserRelationship ur = urit.next();
								if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL || ur.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
									urit.remove();
									ur.delete();
								}
							}
							for (Iterator<UserGroupRelationship> ugrit = assetSDO.getUserGroupRelationships().iterator(); ugrit.hasNext();) {
								UserGroupRelationship ur = ugrit.next();
								if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL || ur.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
									ugrit.remove();
									ur.delete();
								}
							}
						}

						if (updateCommunity != null) {
							assetSDO.setResourceGroup(updateCommunity);
							assetSDO.setResourceGroupId(updateCommunity.getId());
						}
						if (upload) {
							root.getAssets().add(assetSDO);
						} else if (submission) {
							root.getAssets().add(assetSDO);
							// PENDING_SAME marks a submission copy whose version equals the main
							// asset's version.
							assetSDO.setPendingControl(UtilitiesCommon.objectsEqual(otherAsset.getVersion(), assetSDO.getVersion()) ? AssetPendingControl.PENDING_SAME_LITERAL : AssetPendingControl.DEFAULT_LITERAL);
							assetSDO.setPending(AssetPendingStatus.PENDING_COPY_LITERAL);
						} else {
							if (differs(assetSDO.getVersion(), bldr.getVersion())) {
								oldVersion = assetSDO.getVersion();
								String newString2 = handleTruncation(bldr.getVersion(), JDBCMetaDataNames.SIZE_ASSET_VERSION, true);
								assetSDO.setVersion(newString2);
								processTypes.add(RelationProcessType.versionChange);
							}
							if (differs(assetSDO.getManagementStyle(), managementStyle)) {
								assetSDO.setManagementStyle(managementStyle);
							}
							if (movePendingToMain) {
								assetSDO.setPending(AssetPendingStatus.NOT_PENDING_LITERAL);
							} else if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && oldVersion != null) {
								if (UtilitiesCommon.objectsEqual(otherAsset.getVersion(), assetSDO.getVersion())) {
									assetSDO.setPendingControl(AssetPendingControl.PENDING_SAME_LITERAL);
								} else {
									assetSDO.setPendingControl(AssetPendingControl.DEFAULT_LITERAL);
								}
							}
						}
			
						// The asset row is written before the manifest and artifact details that
						// are stored under its id.
						createAssetMediator.applyChanges(root);

						// The asset counter is raised only for uploads.
						if (upload && assetSDO.getId() > 0) {
							Statement stmt = null;
							try {
								stmt = cw.getConnection().createStatement();
								stmt.executeUpdate("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE+1 WHERE CNT_KEY = 'assets'");
							} finally {
								closeAll(null, stmt, null, cbCommit);
								stmt = null;
							}
						}
						/*
						 * - Update manifest into DB.
						 */
						saveManifest(assetSDO, bldr, cw.getConnection());
						boolean artifactsWereMarkedDirty = false;
						// Artifact details are saved only when they exist and something could have
						// changed them: the details resource, new contents, a submission or a
						// move.
						if (bldr.getArtifactDetails() != null && (bldr.getArtifactDetailsResource().isModified() || assetContents != null || submission || movePendingToMain)) {
							try {
								saveArtifactDetails(assetSDO, bldr, cw.getConnection());
								if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
									if (!upload && changeLastDirty) {
										assetSDO.setLastArtifactsDirty(null);
									}
								} else {
									if (!changeLastDirty) {
										assetSDO.setLastArtifactsDirty(assetSDO.getLastArtifactsDirty());
									}
								}
								artifactsWereMarkedDirty = true;
		
							} catch (IllegalArgumentException e1) {
								throw new RepositoryException(e1);
							}
						}
						// A version change with no artifact detail save still marks the artifacts
						// dirty.
						if (!artifactsWereMarkedDirty && oldVersion != null) {
							try {
								markArtifactsDirty(assetSDO.getId());
							} catch (AssetNotFoundException e1) {
								LOGGER
										.warn(
												"Trying to mark artifacts dirty during update. This shouldn't of occurred, but rest of update will continue.",
												e1);
							}
						}
		
						if (differs(assetSDO.getAssetType(), assetType)) {
							assetSDO.setAssetType(assetType);
							assetSDO.setAssetTypeId(assetType != null ? assetType.getId() : 0);
						}
						if (differs(assetSDO.getState(), state)) {
							assetSDO.setState(state);
							assetSDO.setStateId(state != null ? state.getId() : 0);
						}
		
						createAssetMediator.applyChanges(root);

						if (!upload && !submission) {
							// After a version change, any history entry for the new version is
							// dropped and the old version is recorded. "S" marks entries of a
							// pending copy and " " entries of a main asset.
							if (oldVersion != null) {
								Connection conn = cw.getConnection();
								PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE EXTERNALID = ? AND VERSION = ? AND AVH_SUBMISSION = ? ");
								boolean semiCommit = false;
								try {
									stmt.setString(1, assetSDO.getExternalId());
									stmt.setString(2, assetSDO.getVersion());
									stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
									stmt.execute();
									semiCommit = true;
								} finally {
									closeAll(null, stmt, null, semiCommit);
								}	
								stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.ASSETVERSIONHISTORY (EXTERNALID, VERSION, AVH_SUBMISSION, ASSETID)  VALUES(?, ?, ?, ?)");
								semiCommit = false;
								try {
									stmt.setString(1, assetSDO.getExternalId());
									stmt.setString(2, oldVersion);
									stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
									stmt.setInt(4, assetSDO.getId());
									stmt.execute();
									semiCommit = true;
								} finally {
									closeAll(null, stmt, null, semiCommit);
								}
							}
						} else {
							// An upload or submission clears any stale history entry for the
							// version it creates.
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE EXTERNALID = ? AND VERSION = ? AND AVH_SUBMISSION = ? ");
							boolean semiCommit = false;
							try {
								stmt.setString(1, assetSDO.getExternalId());
								stmt.setString(2, assetSDO.getVersion());
								stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}	
						}
						// The merged pending copy hands its history, metrics, archive job queues
						// and attachments to the main asset, and its version is recorded as an "S"
						// history entry.
						if (movePendingToMain) {
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSETVERSIONHISTORY SET ASSETID = ?  WHERE ASSETID = ?");
							boolean semiCommit = false;
							try {
								stmt.setInt(1, assetSDO.getId());
								stmt.setInt(2, otherAsset.getId());
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}	
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.ASSETVERSIONHISTORY (EXTERNALID, VERSION, AVH_SUBMISSION, ASSETID)  VALUES(?, ?, ?, ?)");
							semiCommit = false;
							try {
								stmt.setString(1, otherAsset.getExternalId());
								stmt.setString(2, otherAsset.getVersion());
								stmt.setString(3, "S");
								stmt.setInt(4, assetSDO.getId());
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}
							moveMetrics(otherAsset, assetSDO);
							
							moveArchiveJobQueues(otherAsset, assetSDO, pad, storage);
							
							java.net.URI uri = java.net.URI.create(otherAsset.getStorageURI());
							storage.moveAttachments(uri, pad);
							
							JobQueueManager.getManager().deleteSegment("status_pending_policy", Integer.toString(otherAsset.getId()));
							
						} else {
							if (processTypes.contains(RelationProcessType.versionChange) && assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) {
								try {
									// After a version change, the counterpart row under the
									// negated id is marked dirty. A missing counterpart is
									// tolerated.
									markAssetDirty(-assetSDO.getId());
								} catch (AssetNotFoundException e1) {
									/* expected */
								}
							}
						}

						final String uriString = storage.commitAsset(pad).toString();
						// The storage is committed, so the finally block must not back it out.
						pad = null;
						if (differs(assetSDO.getStorageURI(), uriString)) {
							assetSDO.setStorageURI(uriString);
						}
						
						// Based on the value saved before the loop, so a retry does not count the
						// persist twice.
						assetSDO.setPersistCount(restorePersistCount + 1);

						if (!changeLastDirty) {
							assetSDO.setLastDirty(originalLastDirty); // restore the original time stamp
						}

						createAssetMediator.applyChanges(root);
					} catch (MediatorException e1) {
						Throwable orig = e1.getOriginalException();
						if (orig instanceof QueryEngineException) {
							QueryEngineException qe = (QueryEngineException) orig;
							Throwable qeCause = qe.getException();
							if (qeCause instanceof SQLException) {
								SQLException sqle = (SQLException) qeCause;
								if (isDeadlockError(sqle)) {
									// A deadlock restores the asset fields from the saved restore
									// values and runs the loop again. handleDeadlockException
									// decides, from safeToRetry and the count, whether another
									// attempt is allowed.
									retryCount = handleDeadlockException(safeToRetry, retryCount, dg, //
											upload, //
											root, //
											assetSDO, //
											restoreName, restoreManagementStyle, //
											removeUserRels, //
											restoreVersion, restoreAssetType, //
											restoreState, restoreURI, //
											restorePersistCount, //
											restoreLastDirty, //
											sqle);
									continue;
								}
							}
						}
						throw e1;
					} catch (SQLException sqle) {
						if (isDeadlockError(sqle)) {
							retryCount = handleDeadlockException(safeToRetry, retryCount, dg, //
									upload, //
									root, //
									assetSDO, //
									restoreName, restoreManagementStyle, //
									removeUserRels, //
									restoreVersion, restoreAssetType, //
									restoreState, restoreURI, //
									restorePersistCount, //
									restoreLastDirty, //
									sqle);
							continue;
						}
						throw sqle;
					} catch (IOException e) {
						throw new IRepositoryAccess.RepositoryException(e);
					} finally {
						if (!simulateCrash) {
							if (pad != null) {
								storage.backoutAsset(pad);
							}
						}
					}
					break;
				} 
				// The database revision count was already written by RevCountUpdate. The in-memory
				// value is set with logging off, so the mediator does not write it a second time.
				if (changeRevisionCount != ChangeRevisionCount.keep) {
					dg.getChangeSummary().endLogging();
					assetSDO.setRevisionCount(newRevCnt);
					dg.getChangeSummary().beginLogging();
				}
				
				commit = true;
				try {
					commitConnectionWrapper();
				} catch (SQLException e) {
					commit = false; // to support finally
					throw new IRepositoryAccess.RepositoryException(e);
				}
				// The merged pending copy is deleted only after the main asset's changes are
				// committed.
				if (movePendingToMain) {
					deleteAssetWOBusyCheck(otherAsset, getUser(context.getUser()), true, false);
				}
				return assetSDO;
			} catch (InvalidMetadataException e1) {
				throw new IRepositoryAccess.RepositoryException(e1);
			} catch (MediatorException e1) {
				Throwable orig = e1.getOriginalException();
				if (orig instanceof QueryEngineException) {
					QueryEngineException qe = (QueryEngineException) orig;
					Throwable qeCause = qe.getException();
					if (qeCause instanceof SQLException) {
						SQLException sqle = (SQLException) qeCause;
						if (isDuplicateKeyError(sqle)) {
							final String message = MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists"), //$NON-NLS-1$
									bldr.getName(), bldr.getId(), bldr.getVersion());
							if (LOGGER.isInfoEnabled() && upload) {
								LOGGER.info("Duplicate asset creation detected due to race condition. " + message, sqle); //$NON-NLS-1$
							}
							throw new AssetAlreadyExistsException(message, 0, new AssetIdentification(bldr.getId(), bldr.getVersion(), assetSDO != null ? assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL : false, null));
						}
						if (isForeignKeyError(sqle)) {
							String message = MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_not_loaded"), //$NON-NLS-1$
									bldr.getId(), bldr.getVersion(), sqle.getMessage());
							LOGGER.info(message, e1);
							throw new IllegalArgumentException(message);
						}
					}
				}
				throwRepositoryException(e1);
			} catch (SQLException e1) {
				throw new IRepositoryAccess.RepositoryException(e1);
			} finally {
				// On failure, the change record is dropped and the builder gets its original
				// revision count back.
				if (!commit && assetSDO != null) {
					changes.remove(assetSDO.getId());
				}
				if (!commit && revCntRestore != -1) {
					dg.getChangeSummary().endLogging();
					bldr.setRevisionCount(revCntRestore);
					dg.getChangeSummary().beginLogging();
				}
				closeMediator(createAssetMediator, true, commit);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Connection closed with commit=").append(commit).toString());
				}
				testStep(step4);
				// Busy rows are deleted and committed on their own whether the save succeeded or
				// not.
				if (!simulateCrash && busyIds[0] != 0) {
					final ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement pstmt = null;
					try {
						pstmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ? ");
						pstmt.setInt(1, busyIds[0]);
						pstmt.addBatch();
						if (busyIds[1] != 0) {
							pstmt.setInt(1, busyIds[1]);
							pstmt.addBatch();
						}
						pstmt.executeBatch();
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Reset busy setting for asset(s) ").append(Arrays.toString(busyIds)).toString());
						}
					} catch (SQLException e) {
						LOGGER.error("Couldn't back out the asset busy rows.", e);
					} finally {
						try {
							commitConnectionWrapper();
						} catch (SQLException e) {
							LOGGER.warn("Error committing connection for busy flags.", e);
						}
						closeConnectionWrapper(null, pstmt, true);
					}
				}
				// Relation updates run only after a commit and only for non-pending assets. Lock
				// and not-found failures there do not undo the save.
				if (commit && assetSDO.getPending() == AssetPendingStatus.NOT_PENDING_LITERAL) {
					try {
						processAssetSubmitRelationChanges(assetSDO, processTypes, oldVersion, bldr, context.getUser(), changes);
					} catch (AssetLockedException e) {
						/* ignored */
					} catch (AssetNotFoundException e) {
						/* ignored */
					}
				}	
				// The dirty timestamps are read back from the database with logging off, so the
				// returned object holds the stored values without recording a change.
				if (commit) {
					final ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement pstmt = null;
					ResultSet rset = null;
					try {
						pstmt = cw.getConnection().prepareStatement("SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ?");
						pstmt.setInt(1, assetSDO.getId());
						rset = pstmt.executeQuery();
						if (rset.next()) {
							dg.getChangeSummary().endLogging();
							assetSDO.setLastDirty(rset.getTimestamp(1));
							assetSDO.setLastArtifactsDirty(rset.getTimestamp(2));
							dg.getChangeSummary().beginLogging();
						}
					} catch (SQLException e) {
						LOGGER.debug("Error getting final timestamps.", e);
					} finally {
						closeConnectionWrapper(rset, pstmt, true);
					}
				}
			}
		} finally {
			try {
				// The caller's stream is always closed, on success and on failure.
				if (assetContents != null) {
					assetContents.close();
				}
			} catch (IOException e) {
				/* has no consequence */
			}
		}
		return null;
	}
}
