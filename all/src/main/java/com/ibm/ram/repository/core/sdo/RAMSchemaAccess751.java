/*
 * Database access for asset relationships, schema migration and inline change handling on DB2,
 * Oracle and SQL Server, built on the parent class's shared connection wrapper. migrate751 walks a
 * chain of version-gated steps; each step runs when the stored version matches its start or when
 * an earlier step in the same call set the migrate flag. Work that needs the whole repository is
 * only flagged in vi.options, and migrateAfter751 runs it later. A relation is one
 * ASSETRELATION_SOURCE row plus one ASSETRELATION_TARGET row per matched asset.
 * AssetRelationsIterator reads these through the ASSET_RELATIONS view and folds consecutive rows
 * with one AR_ID into a single RelationSource. Adding, deleting and reprocessing relations record
 * reciprocal changes in per-asset AssetUpdateWrapper maps, which processAssetChangesMap turns into
 * metrics, and set the relations bit in A_INLINE_FLAGS so that processInline later rebuilds the
 * manifest and clears the bit.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.sdo.RAMSchemaAccess.DbType;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.InlineChange;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import java.util.Map;
import org.apache.log4j.Logger;
import java.util.EnumMap;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.security.UserInformationWithUser;
import com.ibm.ram.repository.storage.StorageAccess;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.problems.cq.CQNotificationManager;
import com.ibm.ram.problems.cq.CQNotifyRequest;
import com.ibm.ram.problems.cq.CQNotifyRequests;
import com.ibm.ram.problems.util.ProblemsUtil;
import com.ibm.ram.repository.lifecycle.AssetLifecycleManager;
import com.ibm.ram.repository.policy.PendingPolicyRequest;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.ListIterator;
import com.ibm.ram.common.util.EMFEnumSet;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.storage.BaseFileSystemPersistenceAdapter;
import com.ibm.ram.repository.storage.PersistDraftAssetDescriptor;
import java.io.FileNotFoundException;
import java.util.Collection;
import java.util.EnumSet;
import org.eclipse.emf.ecore.resource.Resource;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RelationPropOptions;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import com.ibm.ram.common.util.RelationTarget;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import java.util.HashSet;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.storage.AccessContext;
import java.sql.Timestamp;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.addToSource;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.addToTarget;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource;
import static com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged;
import com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedInfoKey;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RelatedRangeInfoKey;
import com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetLockedException;
import com.ibm.ram.repository.core.IRepositoryAccess.AssetNotFoundException;
import com.ibm.ram.repository.core.IRepositoryAccess.CollisionDetectedException;
import com.ibm.ram.repository.core.IRepositoryAccess.CurrentAssetFromHistory;
import com.ibm.ram.repository.core.IRepositoryAccess.DeadlockException;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.core.IStorageAccess;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import java.io.StringWriter;
import java.net.URISyntaxException;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.core.JobQueueManager;


@SuppressWarnings("deprecation")
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {
	// logging support
	protected static final Logger LOGGER = Logger
			.getLogger(RAMSchemaAccess751.class);
	/**
	 * Performance timings go to a separate logger whose name PerformanceLoggingUtil derives from
	 * this class. primAddAssetRelations takes a start time before its relation loop and passes it
	 * with this logger to logPerformance once the loop ends.
	 */
	protected static final Logger PERFORMANCE_LOGGER = Logger
			.getLogger(PerformanceLoggingUtil
					.getLoggerName(RAMSchemaAccess751.class));

	// STALE CACHE utility
	private static final String GET_STALE_DATA_SQL = "SELECT SHORTDATA, LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?";
	/**
	 * Updatable read of the long data of one cache entry; the Oracle form below adds FOR UPDATE.
	 * updateStaleData uses the same two texts inline and picks between them by DB_TYPE, so edits
	 * to one copy must be made to the other.
	 */
	private static final String UPDATE_STALE_DATA_SQL = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?";
	private static final String UPDATE_STALE_DATA_ORACLE_SQL = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ? FOR UPDATE";
	private static final String DELETE_STALE_DATA_SQL = "DELETE FROM RAMSCHEMA. STALECACHE WHERE STALE_KEY = ?";
	
	
	/**
	 * Bumps the inline change counter and ORs the entitlements bit into A_INLINE_FLAGS for every
	 * asset whose STATEID equals the bound value. The mask is computed once at class load from
	 * InlineChange.entitlements. The three variants differ only in how OR is written: DB2 calls
	 * the built-in BITOR, Oracle calls RAMSCHEMA.BITOR, which migrate751 creates, and SQL Server
	 * uses the | operator. migrateAfter751 binds the retired state id to it.
	 */
	private static final String MIGRATE_RETIRE_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, ")
			.append(UtilitiesCommon.getAsBits(InlineChange.entitlements))
			.append(")").append(" WHERE ").append("STATEID")
			.append(" = ?").toString();
	private static final String MIGRATE_RETIRE_ORACLE_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, ")
			.append(UtilitiesCommon.getAsBits(InlineChange.entitlements))
			.append(")").append(" WHERE ").append("STATEID")
			.append(" = ?").toString();
	private static final String MIGRATE_RETIRE_SQL_SERVER_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = A_INLINE_FLAGS | ")
			.append(UtilitiesCommon.getAsBits(InlineChange.entitlements))
			.append(" WHERE ").append("STATEID")
			.append(" = ?").toString();
	private static final String MIGRATE_LEGACY_RETIRE_ASSET_SQL = "SELECT ID FROM RAMSCHEMA.ASSET WHERE STATEID = 1";
	/**
	 * Reads the relationship rows with USERID -2 for one asset. The legacy retire pass in
	 * migrateAfter751 runs the same text through an updatable cursor so it can rewrite, delete and
	 * insert rows by KIND.
	 */
	private static final String MIGRATE_LEGACY_RETIRE_ASSET_RELATIONS_SQL = "SELECT ASSETID, KIND, UR_RESTRICT, USERID FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2";

	// ASSETRELATION tables

	private static final String ADD_ASSET_REL_SRC_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE) "
			+ " VALUES(?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Duplicate probe for a relation source. There are two texts because AR_RANGETYPE = ? never
	 * matches a NULL column, so the IS NULL form below is needed for plain relations, for which
	 * the insert stores NULL in AR_RANGETYPE.
	 */
	private static final String IS_ASSET_REL_SRC_SQL = "SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE= ?";
	private static final String IS_ASSET_REL_SRC_SQL_ISNULL = "SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE IS NULL";
	/**
	 * On Oracle AR_ID is drawn from the RAMSCHEMA.AR_ID_SEQ sequence that migrate751 creates, so
	 * this insert names one more column than the form used on the other dialects, where the
	 * identity column fills AR_ID.
	 */
	private static final String ADD_ASSET_REL_SRC_ORACLE_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE) "
			+ " VALUES(RAMSCHEMA.AR_ID_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * The AR_STATE <> ? guard turns the update into a no-op when the relation already has the
	 * target state, so AR_CC is bumped only on a real state change.
	 */
	private static final String SET_ASSET_REL_STATE_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_STATE = ?, AR_CC = AR_CC+1  WHERE AR_ID = ? AND AR_STATE <> ?";
	/**
	 * A target row links one relation to one matched asset. ART_ESTABLISHED keeps its column
	 * default of '0' here and is switched later by processRelationChanges.
	 */
	private static final String ADD_TARGET_ASSET_REL_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_TARGET (ART_ID, ART_ASSET)  VALUES(?, ?)";

	/**
	 * Touches an asset for relation work: A_INLINE_CC goes up by one and the relations bit is ORed
	 * into A_INLINE_FLAGS. markClean clears bits only while A_INLINE_CC still equals the value it
	 * read, so every touch here invalidates an earlier read of the asset. The following variants
	 * differ only in how the OR is written per dialect.
	 */
	private static final String MARK_ASSET_REL_DIRTY_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, ")
			.append(UtilitiesCommon.getAsBits(InlineChange.relations))
			.append(")").append(" WHERE ").append("ID")
			.append(" = ?").toString();
	private static final String MARK_ASSET_REL_DIRTY_ORACLE_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, ")
			.append(UtilitiesCommon.getAsBits(InlineChange.relations))
			.append(")").append(" WHERE ").append("ID")
			.append(" = ?").toString();
	private static final String MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL = new StringBuilder(
			"UPDATE RAMSCHEMA.ASSET SET A_INLINE_CC = A_INLINE_CC+1, A_INLINE_FLAGS = A_INLINE_FLAGS | ")
			.append(UtilitiesCommon.getAsBits(InlineChange.relations))
			.append(" WHERE ").append("ID").append(" = ?").toString();

	/**
	 * Reads the pending status of an asset and locks its row, so concurrent relation writers on
	 * the same source asset run one after another. SQL Server takes the lock through the UPDLOCK
	 * table hint instead of FOR UPDATE.
	 */
	private static final String IS_ASSET_LOCKED_SQL = "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ?"
		+ " FOR UPDATE";
	private static final String IS_ASSET_LOCKED_SQL_SERVER_SQL = "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET (UPDLOCK) WHERE ID = ? ";
	
	
	/**
	 * ASSET_RELATIONS left-joins each relation source to its target rows, so a relation yields one
	 * row per target, or one row with a NULL ART_ASSET when it has no target. Ordering by AR_ID
	 * keeps the rows of one relation next to each other, which AssetRelationsIterator relies on to
	 * merge them.
	 */
	private static final String GET_ASSET_RELATIONS_BASE_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS";
	private static final String GET_ASSET_RELATIONS_SOURCE_ASSET_SQL = GET_ASSET_RELATIONS_BASE_SQL
	+ " WHERE AR_SRC_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";

	/**
	 * Adds five columns about the target asset at positions 14 to 18. The CASE yields '1' when the
	 * asset has no lifecycle id, which AssetRelationsIterator reads as the legacy flag. The outer
	 * join keeps target rows whose asset columns come back NULL.
	 */
	private static final String GET_ASSET_RELATIONS_SOURCE_ASSET_TARGET_DATA_BASE_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
	+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED"
	+ ", AST.VERSION, AST.NAME, AST.STATEID, CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.RESOURCEGROUP"
	+ " FROM RAMSCHEMA.ASSET_RELATIONS LEFT OUTER JOIN RAMSCHEMA.ASSET AST ON ART_ASSET = AST.ID";
	
	private static final String GET_ASSET_RELATIONS_SOURCE_ASSET_TARGET_DATA_SQL = GET_ASSET_RELATIONS_SOURCE_ASSET_TARGET_DATA_BASE_SQL
	+ " WHERE AR_SRC_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";
	private static final String GET_ASSET_RELATIONS_TARGET_ASSET_SQL = GET_ASSET_RELATIONS_BASE_SQL
		+ " WHERE ART_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";

	/**
	 * Joins the source asset instead. Its columns sit at positions 12 to 16, and ART_ASSET and
	 * ART_ESTABLISHED move to 17 and 18, which is why AssetRelationsIterator starts reading
	 * targets at column 17 for the targetAsset endpoint. The inner join drops rows with no
	 * matching source asset.
	 */
	private static final String GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_BASE_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
	+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED"
	+ ", AST.VERSION, AST.NAME, AST.EXTERNALID, AST.STATEID, AST.RESOURCEGROUP, ART_ASSET, ART_ESTABLISHED"
	+ " FROM RAMSCHEMA.ASSET_RELATIONS INNER JOIN RAMSCHEMA.ASSET AST ON AR_SRC_ASSET = AST.ID";
	
	private static final String GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_SQL = GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_BASE_SQL
	+ " WHERE ART_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";

	/**
	 * Keyed by endpoint. The static block below fills only sourceAsset and targetAsset, so a
	 * lookup for none or bothAssets returns null and getAssetRelations rejects that combination
	 * with IllegalArgumentException.
	 */
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_SQL;

	/**
	 * Same keys, but these queries also join the asset on the far end of the relation;
	 * getAssetRelations uses them when the RelationPropOptions ask for manifest info.
	 */
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_DATA_SQL;

	/**
	 * Returns one asset's identity, community, state, legacy flag and pending status.
	 * deleteAssetRelations runs the same text inline and reads the pending status from column 7.
	 */
	private static final String GATHER_ASSET_INFO_FOR_RELATIONS = "SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.PENDING_STATUS FROM RAMSCHEMA.ASSET AST WHERE ID = ?";
	private static final String GATHER_DELETE_RELATIONS_INFO_SQL = GET_ASSET_RELATIONS_SOURCE_ASSET_TARGET_DATA_BASE_SQL
		+ " WHERE AR_ID = ?";
	/**
	 * Deleting the source row also removes its target rows through the ON DELETE CASCADE foreign
	 * key that migrate751 adds from ART_ID to AR_ID on all three dialects.
	 */
	private static final String DELETE_RELATIONS_SQL = "DELETE FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? ";

	
	/**
	 * AR_ID > ? lets a scan resume after the last relation it handled.
	 * processAssetSubmitRelationChanges runs the same text inline for its restartable pass over
	 * relations aimed at one external id.
	 */
	private static final String GET_ASSET_RELATIONS_BY_GUID_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_EXTERNALID = ? AND AR_ID > ? ORDER BY AR_ID";

	private static final String DELETE_ASSET_RELATION_TO_SQL = "DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?";
	private static final String CHANGE_TARGET_VERSION_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ";
	/**
	 * Optimistic clear of inline flags: the update matches only while A_INLINE_CC still equals the
	 * counter the caller read, so zero updated rows means another writer touched the asset in
	 * between.
	 */
	private static final String MARK_ASSET_INLINE_CLEAN_SQL = "UPDATE RAMSCHEMA.ASSET SET A_INLINE_FLAGS = ? WHERE ID = ? AND A_INLINE_CC = ?";
	private static final String SET_TGT_ESTABLISHED_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_TARGET SET ART_ESTABLISHED = ?  WHERE ART_ID = ? AND ART_ASSET = ?";

	/**
	 * Finds an existing plain relation of a given type between two specific assets; range
	 * relations are excluded by AR_RANGETYPE IS NULL.
	 */
	private static final String MS3_ASSET_RELATION_SRC_TGT_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE" +
					" = ? AND ART_ASSET = ? AND AR_RANGETYPE IS NULL";
	
	/**
	 * Existence probes for a range relation with given source, type, external id, range spec and
	 * range kind. Each dialect stops after the first row in its own way: FETCH FIRST, an optimizer
	 * hint, or TOP(1).
	 */
	private static final String MS3_ASSET_RELATION_SRC_RANGE_DB2_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ? FETCH FIRST ROW ONLY";

	private static final String MS3_ASSET_RELATION_SRC_RANGE_ORACLE_SQL = "SELECT /*+ FIRST_ROWS(1) */ 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ?";
	
	private static final String MS3_ASSET_RELATION_SRC_RANGE_SQLSERVER_SQL = "SELECT TOP(1) 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ?";

	/**
	 * Filled in a static block further down with the three dialect forms of the range probe; any
	 * other DbType finds no entry.
	 */
	private static final Map<RAMSchemaAccess.DbType, String> MS3_ASSET_RELATION_SRC_RANGE_SQL;
		
		
	/**
	 * Current inline counter and flags of one asset. migrateAssetShort3Main runs the same text to
	 * copy them back onto the in-memory asset after writing relations.
	 */
	private static final String MS3_GET_INLINE_SQL = "SELECT A_INLINE_CC, A_INLINE_FLAGS FROM RAMSCHEMA.ASSET WHERE ID = ?";
	/**
	 * Membership checks for isValidAssetRelation: one tests the source end of a relation, the
	 * other one of its target rows.
	 */
	private static final String VALID_SOURCE_RELATIONSHIP_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? AND AR_SRC_ASSET = ?";
	private static final String VALID_TARGET_RELATIONSHIP_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?";

	/**
	 * Created on first use by the getAssetType overloads, then reused with the current connection
	 * wrapper set on each call.
	 */
	private JDBCMediator getAssetTypeByIDCommunityMediator;
	private JDBCMediator getAssetTypeByURICommunityMediator;
	
	// ASSETRELATION lookup from ID
	private static final String GET_ASSET_RELATION_SRC_TGT_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_ID = ?";

	// SYNC persistence constants
	/**
	 * SYNC Persist Job key
	 */
	public static final String SYNC_PERSIST_JOB_KEY = "com.ibm.ram.syncPersist.job";
	/**
	 * Configuration key of the row that syncPersistStamp writes; the SQL texts below hard-code the
	 * same key.
	 */
	public static final String STAMP_KEY = "com.ibm.ram.stamp";

	/**
	 * syncPersistStamp runs the update first and falls back to the insert when the update touched
	 * no row.
	 */
	private static final String SYNC_STAMP_SQL = "UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'com.ibm.ram.stamp'";
	private static final String SYNC_INSERT_STAMP_SQL = "INSERT INTO RAMSCHEMA.CONFIGURATION(CONFIG_KEY, VALUE) VALUES('com.ibm.ram.stamp', ?)";

	/**
	 * Asset ids from a start id upward, in order; getTRSBaseLine runs the same text inline.
	 */
	private static final String TRSBASELINE_SQL = "SELECT ID FROM RAMSCHEMA.ASSET WHERE ID >= ? ORDER BY ID";

	/**
	 * Prefix only: getNextOlderMetricTS appends either = ? or an IN list, and an optional upper
	 * time bound.
	 */
	private static final String NEXT_OLDER_TS_PREFIX_SQL = "SELECT MAX(TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE";
	protected static final String GET_ASSET_ID_ITERATOR_START_SQL = "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET ";
	protected static final String GET_ASSET_ID_ITERATOR_END_SQL = " ORDER BY ASSET.ID";
	/**
	 * Protected parts so subclasses can put their own clauses between the select and the ordering.
	 */
	protected static final String GET_ASSET_ID_ITERATOR_ALL_SQL = GET_ASSET_ID_ITERATOR_START_SQL
			+ GET_ASSET_ID_ITERATOR_END_SQL;
	private static final String GET_ASSET_ID_ITERATOR_FROM_SQL = GET_ASSET_ID_ITERATOR_START_SQL
			+ " AND ASSET.ID >= ? " + GET_ASSET_ID_ITERATOR_END_SQL;

	/**
	 * Optimistic lock change: the update matches only while the revision count and the management
	 * style still equal what the caller read.
	 */
	private static final String CHANGED_LOCKED_SQL = "UPDATE RAMSCHEMA.ASSET SET MANAGEMENT_STYLE = ? WHERE ID = ? AND REVISION_COUNT = ? AND MANAGEMENT_STYLE = ?";

    
    /**
     * Names which end of a relation a query is anchored on; addToRel also uses it to choose which
     * assets to touch after a change.
     */
    private static enum RelEndpoint {
        /**
         * show all.
         */
        none,
        /**
         * show only assets that use the target asset.
         */
        targetAsset,
        /**
         * show only targets that are used by the source asset.
         */
        sourceAsset,
        /**
         * show only relations that are between these two assets.
         */
        bothAssets;};
	
	/**
	 * Earliest JQ_RUN_AFTER within a job category. The DB2 form adds a one-row limit, the SQL
	 * Server form uses TOP(1); syncSegment runs equivalent texts inline.
	 */
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL = "SELECT JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL_DB2 = GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL + " FETCH FIRST ROW ONLY";
	
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL_SQLSERVER = "SELECT TOP(1) JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	static {
		// The sourceAsset query anchors on AR_SRC_ASSET and the targetAsset query on ART_ASSET.
		// Both bound AR_ID to a closed range so callers can read a single relation or all of them,
		// and both order by AR_ID.
		EnumMap<RelEndpoint, String> getAR = new EnumMap<RelEndpoint, String>(RelEndpoint.class);
		getAR.put(RelEndpoint.sourceAsset, "SELECT "
				+"AR_ID, AR_SRC_ASSET, "
				+"AR_TGT_RELTYPE, "
				+"AR_EXTERNALID, AR_VERSION, "
				+"AR_RANGETYPE, "
				+"AR_USER, AR_CREATED, AR_STATE, "
				+"AR_CC, AR_MODIFIED, "
				+"ART_ASSET, ART_ESTABLISHED "
				+"FROM RAMSCHEMA.ASSET_RELATIONS "
				+"WHERE AR_SRC_ASSET = ? "
				+"AND AR_ID BETWEEN ? AND ? "
				+"ORDER BY AR_ID");
		getAR.put(RelEndpoint.targetAsset, "SELECT "
				+"AR_ID, AR_SRC_ASSET, "
				+"AR_TGT_RELTYPE, "
				+"AR_EXTERNALID, AR_VERSION, "
				+"AR_RANGETYPE, "
				+"AR_USER, AR_CREATED, AR_STATE, "
				+"AR_CC, AR_MODIFIED, "
				+"ART_ASSET, ART_ESTABLISHED "
				+"FROM RAMSCHEMA.ASSET_RELATIONS "
				+"WHERE ART_ASSET = ? "
				+"AND AR_ID BETWEEN ? AND ? "
				+"ORDER BY AR_ID");
		GET_ASSET_RELATIONS_SQL = getAR;
	}
	static {
		// Manifest-info variants. The column order must match the fixed indexes
		// AssetRelationsIterator reads: source-anchored rows carry target data from column 14,
		// target-anchored rows carry source data from column 12 and the target columns at 17 and
		// 18.
		EnumMap<RelEndpoint, String> getAR = new EnumMap<RelEndpoint, String>(RelEndpoint.class);
		getAR.put(RelEndpoint.sourceAsset, "SELECT "
				+"AR_ID, AR_SRC_ASSET, "
				+"AR_TGT_RELTYPE, "
				+"AR_EXTERNALID, AR_VERSION, "
				+"AR_RANGETYPE, "
				+"AR_USER, AR_CREATED, AR_STATE, "
				+"AR_CC, AR_MODIFIED, "
				+"ART_ASSET, ART_ESTABLISHED, "
				+"AST.VERSION, "
				+"AST.NAME, "
				+"AST.STATEID, "
				+"CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, "
				+"AST.RESOURCEGROUP "  
				+"FROM RAMSCHEMA.ASSET_RELATIONS "
				+"LEFT OUTER JOIN RAMSCHEMA.ASSET AST "
				+"ON ART_ASSET = AST.ID "
				+"WHERE AR_SRC_ASSET = ? "
				+"AND AR_ID BETWEEN ? AND ? "
				+"ORDER BY AR_ID");
		getAR.put(RelEndpoint.targetAsset, "SELECT "
				+"AR_ID, AR_SRC_ASSET, "
				+"AR_TGT_RELTYPE, "
				+"AR_EXTERNALID, AR_VERSION, "
				+"AR_RANGETYPE, "
				+"AR_USER, AR_CREATED, AR_STATE, "
				+"AR_CC, AR_MODIFIED, "
				+"AST.VERSION, "
				+"AST.NAME, "
				+"AST.EXTERNALID, "
				+"AST.STATEID, "
				+"AST.RESOURCEGROUP, "
				+"ART_ASSET, ART_ESTABLISHED "
				+"FROM RAMSCHEMA.ASSET_RELATIONS "
				+"INNER JOIN RAMSCHEMA.ASSET AST "
				+"ON AR_SRC_ASSET = AST.ID "
				+"WHERE ART_ASSET = ? "
				+"AND AR_ID BETWEEN ? AND ? "
				+"ORDER BY AR_ID");
		GET_ASSET_RELATIONS_DATA_SQL = getAR;
	}
	
	/**
	 * Name-change notification: touches every asset that has a relation aimed at the given asset.
	 * The TGT variants below do the reverse and touch every target of relations whose source is
	 * the given asset. processAssetSubmitRelationChanges runs one of each.
	 */
	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.relations)+")"
	+" WHERE ID IN (SELECT AR_SRC_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE ART_ASSET = ?)";
	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.relations)+")"
	+" WHERE ID IN (SELECT AR_SRC_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE ART_ASSET = ?)";
	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL_SERVER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = A_INLINE_FLAGS | "+UtilitiesCommon.getAsBits(InlineChange.relations)
	+" WHERE ID IN (SELECT AR_SRC_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE ART_ASSET = ?)";
	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.relations)+")"
	+" WHERE ID IN (SELECT ART_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_SRC_ASSET = ?)";
	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.relations)+")"
	+" WHERE ID IN (SELECT ART_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_SRC_ASSET = ?)";
	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL_SERVER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = A_INLINE_FLAGS | "+UtilitiesCommon.getAsBits(InlineChange.relations)
	+" WHERE ID IN (SELECT ART_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_SRC_ASSET = ?)";
	static {
		// The range probe per dialect; migrateAssetShort3Main looks its query up by DB_TYPE.
		EnumMap<RAMSchemaAccess.DbType, String> ar = new EnumMap<RAMSchemaAccess.DbType, String>(RAMSchemaAccess.DbType.class);
		ar.put(RAMSchemaAccess.DbType.db2, "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE "+
				"WHERE AR_SRC_ASSET = ? "+
				"AND AR_TGT_RELTYPE = ? "+
				"AND AR_EXTERNALID = ? "+
				"AND AR_VERSION = ? "+
				"AND AR_RANGETYPE = ? "+
		"FETCH FIRST ROW ONLY");
		ar.put(RAMSchemaAccess.DbType.oracle, "SELECT /*+ FIRST_ROWS(1) */ 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE "+
				"WHERE AR_SRC_ASSET = ? "+
				"AND AR_TGT_RELTYPE = ? "+
				"AND AR_EXTERNALID = ? "+
				"AND AR_VERSION = ? "+
				"AND AR_RANGETYPE = ?");
		ar.put(RAMSchemaAccess.DbType.sqlServer, "SELECT TOP(1) 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE "+
				"WHERE AR_SRC_ASSET = ? "+
				"AND AR_TGT_RELTYPE = ? "+
				"AND AR_EXTERNALID = ? "+
				"AND AR_VERSION = ? "+
				"AND AR_RANGETYPE = ?");
		MS3_ASSET_RELATION_SRC_RANGE_SQL = ar;
	}
	
	/**
	 * Two-level lifecycle lookup: touches the assets whose lifecycle's LC_MASTER is a lifecycle
	 * whose own LC_MASTER equals the bound id. markEntitlementsDirty picks this form for ids
	 * starting with mc_.
	 */
	private static final String MARK_ENTITLE_DIRTY_MASTER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
	+" WHERE ID IN ("
	+"SELECT LC_ASSET"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER IN ("
	+"SELECT LC_ID"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER = ?"
	+")"
	+")";

	private static final String MARK_ENTITLE_DIRTY_MASTER_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
	+" WHERE ID IN ("
	+"SELECT LC_ASSET"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER IN ("
	+"SELECT LC_ID"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER = ?"
	+")"
	+")";

	private static final String MARK_ENTITLE_DIRTY_MASTER_SQL_SERVER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = A_INLINE_FLAGS | "+UtilitiesCommon.getAsBits(InlineChange.entitlements)
	+" WHERE ID IN ("
	+"SELECT LC_ASSET"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER IN ("
	+"SELECT LC_ID"
	+" FROM RAMSCHEMA.LIFECYCLE"
	+" WHERE LC_MASTER = ?"
	+")"
	+")";

	/**
	 * One-level lookup: touches the assets whose lifecycle has LC_MASTER equal to the bound id;
	 * markEntitlementsDirty uses it for ids starting with cc_.
	 */
	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL = "UPDATE RAMSCHEMA.ASSET SET "
												+"A_INLINE_CC = A_INLINE_CC+1"+", "
												+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
												+" WHERE ID IN ("
													+"SELECT LC_ASSET"
													+" FROM RAMSCHEMA.LIFECYCLE"
													+" WHERE LC_MASTER = ?"
													+")";

	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET "
												+"A_INLINE_CC = A_INLINE_CC+1"+", "
												+"A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
												+" WHERE ID IN ("
													+"SELECT LC_ASSET"
													+" FROM RAMSCHEMA.LIFECYCLE"
													+" WHERE LC_MASTER = ?"
													+")";

	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL_SERVER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
												+"A_INLINE_CC = A_INLINE_CC+1"+", "
												+"A_INLINE_FLAGS = A_INLINE_FLAGS | "+UtilitiesCommon.getAsBits(InlineChange.entitlements)
												+" WHERE ID IN ("
													+"SELECT LC_ASSET"
													+" FROM RAMSCHEMA.LIFECYCLE"
													+" WHERE LC_MASTER = ?"
													+")";

	/**
	 * Touches the asset whose lifecycle row has LC_ID equal to the bound id; markEntitlementsDirty
	 * uses it for every other id.
	 */
	private static final String MARK_ENTITLE_DIRTY_ASSET_SQL = "UPDATE RAMSCHEMA.ASSET SET "
														+"A_INLINE_CC = A_INLINE_CC+1"+", "
														+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
														+" WHERE ID IN ("
															+"SELECT LC_ASSET"
															+" FROM RAMSCHEMA.LIFECYCLE"
															+" WHERE LC_ID = ?"
															+")";

	private static final String MARK_ENTITLE_DIRTY_ASSET_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET "
														+"A_INLINE_CC = A_INLINE_CC+1"+", "
														+"A_INLINE_FLAGS = RAMSCHEMA.BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.entitlements)+")"
														+" WHERE ID IN ("
															+"SELECT LC_ASSET"
															+" FROM RAMSCHEMA.LIFECYCLE"
															+" WHERE LC_ID = ?"
															+")";

	private static final String MARK_ENTITLE_DIRTY_ASSET_SQL_SERVER_SQL = "UPDATE RAMSCHEMA.ASSET SET "
														+"A_INLINE_CC = A_INLINE_CC+1"+", "
														+"A_INLINE_FLAGS = A_INLINE_FLAGS | "+UtilitiesCommon.getAsBits(InlineChange.entitlements)
														+" WHERE ID IN ("
															+"SELECT LC_ASSET"
															+" FROM RAMSCHEMA.LIFECYCLE"
															+" WHERE LC_ID = ?"
															+")";

	private static final String GET_FIRST_SEGMENT_SELECT_SQL = "JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	
	private static final String SELECT_ASSET_WITH_ID = "SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?";
	
	private static final String SELECT_ASSET_WITH_ID_DB2 = SELECT_ASSET_WITH_ID;
	private static final String SELECT_ASSET_WITH_ID_ORA = SELECT_ASSET_WITH_ID;
	private static final String SELECT_ASSET_WITH_ID_SQL_SERVER = SELECT_ASSET_WITH_ID;
	
	/**
	 * Package-private, so only classes in this package can subclass this abstract type.
	 */
	RAMSchemaAccess751() {
	}


	/**
	 * Moves the schema forward one version step at a time. Each block runs when vi.dbVersion
	 * equals its start version or when migrate was set by an earlier block in this call, so a
	 * database at any intermediate version runs every later block in order. Most blocks commit
	 * through closeConnectionWrapper in finally and persist the new version with setNewVersion, so
	 * a failure leaves the database at the last completed step. Work that needs the full
	 * repository is only flagged in vi.options for migrateAfter751.
	 */
	@Override
	protected final void migrate751(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {

		// Starts false. The first block that runs sets it true, and from then on every later block
		// runs whatever the stored version string says.
		boolean migrate = false;
		// Records that the relation tables were created in this call; the later trigger and table
		// cleanup block is skipped when it is set.
		boolean did7510v20110401Migration = false;

		// First step: creates the inline change columns, the relation tables, their indexes, keys
		// and view, and makes sure the submitted, approved, deleted and retired workflow states
		// exist.
		if (migrate || "7.5.1.0.v20110401".equals(vi.dbVersion)) {
			did7510v20110401Migration = true;
			
			Connection connection = getConnectionWrapper().getConnection();

			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();
				// For each built-in state the existing row's id is reused, or a row is inserted
				// with a fresh key from the state key mediator. Either way the id ends up in the
				// shared field, SUBMITTED_STATE_DBID here, which later code reads.
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted'");
				boolean hasState = rset.next();
				if(!hasState) {
					StringBuilder submit = new StringBuilder(100);	
					submit.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					submit.append(SUBMITTED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					submit.append(", ");
					submit.append("'Submitted'");
					submit.append(", '").append("com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted").append("')");
					stmt.executeUpdate(submit.toString());
				}
				else {
					SUBMITTED_STATE_DBID = rset.getInt(1);
				}
				// Only the result set is closed, so the same Statement can run the next query;
				// nothing is committed yet.
				closeAll(rset, null, null, commit);
				rset = null;
				
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved'");
				hasState = rset.next();
				if(!hasState) {
					StringBuilder approve = new StringBuilder(100);	
					approve.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					approve.append(APPROVED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					approve.append(", ");
					approve.append("'Approved'");
					approve.append(", '").append("com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved").append("')");
					stmt.executeUpdate(approve.toString());
				}
				else {
					APPROVED_STATE_DBID = rset.getInt(1);
				}
				closeAll(rset, null, null, commit);
				rset = null;
		
				// fixUpDeletedState makes sure the deleted state holds id 102 before the retired
				// state is looked up or created.
				fixUpDeletedState(connection);
		
				rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired'");
				hasState = rset.next();
				if(!hasState) {
					StringBuilder retired = new StringBuilder(100);	
					retired.append("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(");
					retired.append(RETIRED_STATE_DBID = (int)getStateUniqueKeyMediator().getKey());
					retired.append(", ");
					retired.append("'Retired'");
					retired.append(", '").append("com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired").append("')");
					stmt.executeUpdate(retired.toString());
				}
				else {
					RETIRED_STATE_DBID = rset.getInt(1);
				}
				closeAll(rset, null, null, commit);
				rset = null;
					
				// DB2 queues every DDL statement in one batch. getCreateTableINClause supplies an
				// IN clause derived from the existing ASSET table, which both new tables share.
				switch(DB_TYPE) {
					case db2 : {
						String inClause = getCreateTableINClause(stmt, "ASSET");
						// Both new columns default to 0, so existing assets start with no pending
						// inline changes and a zero change counter.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET  ADD COLUMN A_INLINE_FLAGS BIGINT NOT NULL DEFAULT 0 ADD COLUMN A_INLINE_CC INTEGER NOT NULL DEFAULT 0");
						// AR_MODIFIED is kept current by DB2 itself through ROW CHANGE TIMESTAMP;
						// the Oracle and SQL Server branches create triggers for the same column.
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID INTEGER NOT NULL GENERATED BY DEFAULT AS IDENTITY , AR_TGT_RELTYPE VARCHAR(128) NOT NULL, AR_EXTERNALID VARCHAR(80) NOT NULL, AR_VERSION VARCHAR(80), AR_RANGETYPE CHAR(1), AR_SRC_ASSET INTEGER NOT NULL, AR_USER INTEGER NOT NULL, "
								+ "AR_CREATED TIMESTAMP NOT NULL DEFAULT CURRENT TIMESTAMP, AR_STATE INTEGER NOT NULL, AR_CC INTEGER NOT NULL DEFAULT 0, AR_MODIFIED TIMESTAMP NOT NULL GENERATED ALWAYS FOR EACH ROW ON UPDATE AS ROW CHANGE TIMESTAMP)" + inClause);
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID INTEGER NOT NULL, ART_ASSET INTEGER NOT NULL, ART_ESTABLISHED CHAR(1) NOT NULL DEFAULT '0')" + inClause);
						stmt.addBatch("CREATE INDEX RAMSCHEMA.AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_EXTERNALID ASC,  AR_ID ASC)");
						stmt.addBatch("CREATE INDEX RAMSCHEMA.AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_SRC_ASSET ASC,  AR_ID ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE  ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID) ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY   (AR_SRC_ASSET)   REFERENCES RAMSCHEMA.ASSET   (ID)   ON DELETE CASCADE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY   (AR_STATE)   REFERENCES RAMSCHEMA.STATE   (ID) ADD CONSTRAINT AR_USER_FK FOREIGN KEY   (AR_USER)   REFERENCES RAMSCHEMA.USERID   (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY   (ART_ID)   REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE   (AR_ID)   ON DELETE CASCADE ADD CONSTRAINT ART_TGT_ASSET_FK FOREIGN KEY   (ART_ASSET)   REFERENCES RAMSCHEMA.ASSET   (ID)   ON DELETE CASCADE");
						// The view left-joins source to target, so a relation without target rows
						// still appears once, with NULL target columns.
						stmt.addBatch("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS  (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED)  AS  SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
						stmt.executeBatch();
						break;
					}
					case oracle : {
						// Each step is recorded so that an interrupted Oracle migration can be resumed
						switch (vi.oracleStep) {
							// The cases fall through. A fresh run enters at default, because the
							// step counter then holds a value outside 1 to 17, such as -1, and
							// runs every step. vi.oracleStep advances after each statement, so a
							// rerun after a failure resumes at the first statement not done yet.
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSET ADD( A_INLINE_FLAGS NUMBER(19,0) DEFAULT 0 NOT NULL, A_INLINE_CC NUMBER(10,0) DEFAULT 0 NOT NULL)");

								vi.oracleStep = 1;
							}
							case 1: { // create the asset relation table
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID NUMBER(10,0) NOT NULL, AR_TGT_RELTYPE VARCHAR2(128) NOT NULL, AR_EXTERNALID VARCHAR2(80) NOT NULL, AR_VERSION VARCHAR2(80), AR_RANGETYPE CHAR(1), AR_SRC_ASSET NUMBER(10,0) NOT NULL, "
										+ "AR_USER NUMBER(10,0) NOT NULL, AR_CREATED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL, AR_STATE NUMBER(10,0) NOT NULL, AR_CC NUMBER(10,0) DEFAULT 0 NOT NULL, AR_MODIFIED TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)");

								vi.oracleStep = 2;
							}
							case 2: {
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID NUMBER(10,0) NOT NULL, ART_ASSET NUMBER(10,0) NOT NULL, ART_ESTABLISHED CHAR(1) DEFAULT '0' NOT NULL)");

								vi.oracleStep = 3;
							}
							case 3: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_EXTERNALID ASC,  AR_ID ASC)");

								vi.oracleStep = 4;
							}
							case 4: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE (AR_SRC_ASSET ASC,  AR_ID ASC)");

								vi.oracleStep = 5;
							}
							case 5: {
								stmt.executeUpdate("CREATE UNIQUE INDEX RAMSCHEMA.ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");

								vi.oracleStep = 6;
							}
							case 6: {
								stmt.executeUpdate("CREATE UNIQUE INDEX RAMSCHEMA.ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");

								vi.oracleStep = 7;
							}
							case 7: { // Alter the asset relation table
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID)");

								vi.oracleStep = 8;
							}
							case 8: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY  (AR_SRC_ASSET)   REFERENCES RAMSCHEMA.ASSET (ID)   ON DELETE CASCADE");

								vi.oracleStep = 9;
							}
							case 9: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY  (AR_STATE)   REFERENCES RAMSCHEMA.STATE (ID)");

								vi.oracleStep = 10;
							}
							case 10: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_USER_FK FOREIGN KEY  (AR_USER)   REFERENCES RAMSCHEMA.USERID (ID)");

								vi.oracleStep = 11;
							}
							case 11: { // Alter the asset relation table
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY  (ART_ID)   REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID)   ON DELETE CASCADE");

								vi.oracleStep = 12;
							}
							case 12: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_TGT_ASSET_FK FOREIGN KEY  (ART_ASSET)   REFERENCES RAMSCHEMA.ASSET (ID)   ON DELETE CASCADE");

								vi.oracleStep = 13;
							}
							case 13: {
								try {
									stmt.executeUpdate("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS  (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED)    "
													+ " AS  SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED    "
													+ " FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
								}
								catch(SQLException e) {
									// Insufficient privileges to create the view
									if(e.getErrorCode() == 1031) {
										try {
											// On the privilege error, the connecting user name
											// read from the metadata decides which privilege the
											// message asks for: CREATE VIEW when the user is
											// RAMSCHEMA itself, CREATE ANY VIEW with the schema
											// term otherwise.
											DatabaseMetaData dbmd = connection.getMetaData();
											String name = dbmd.getUserName();
											String schemaTerm = dbmd.getSchemaTerm();
											if("RAMSCHEMA".equalsIgnoreCase(name)) {
												StringBuilder sb = new StringBuilder(70);
												sb.append("To complete migration the ").append(name);
												sb.append(" user in the Oracle ");
												sb.append("RAMSCHEMA");
												sb.append(" database must have the \"CREATE VIEW\" privilege granted to it. ");
												sb.append("Assign the privilege and then try again.");
												throw new IRepositoryAccess.RepositoryException(sb.toString());
											}
											else {
												StringBuilder sb = new StringBuilder(70);
												sb.append("To complete migration the ").append(name);
												sb.append(" user in the Oracle ");
												sb.append("RAMSCHEMA");
												sb.append(" database must have the \"CREATE ANY VIEW\" privilege granted to it ");
												sb.append("so that it can create a view in the ").append("RAMSCHEMA");
												sb.append(" ").append(schemaTerm).append(". ");
												sb.append("Assign the privilege and then try again.");
												throw new IRepositoryAccess.RepositoryException(sb.toString());
											}
										}
										catch (SQLException e1) {
											// If even the metadata lookup fails, a single message
											// that covers both privilege cases is thrown instead.
											throw new IRepositoryAccess.RepositoryException(
													"The user assigned to RAM for connecting to the Oracle RAMSCHEMA" + 
													" database needs to have \"CREATE VIEW\" (if user is RAMSCHEMA) or \"CREATE ANY VIEW\" (if the user is not RAMSCHEMA" + 
													") privilege granted to it to complete migration. " +
													"Assign the privilege and try again.");
										}
									}
									// Any other SQL error is rethrown and becomes a
									// RepositoryException in the outer catch, leaving
									// vi.oracleStep at 13 so the view is attempted again next
									// time.
									throw e;
								}

								vi.oracleStep = 14;
							}
							case 14: {
								// Supplies AR_ID for Oracle inserts; see
								// ADD_ASSET_REL_SRC_ORACLE_SQL.
								stmt.executeUpdate("CREATE SEQUENCE RAMSCHEMA.AR_ID_SEQ");

								vi.oracleStep = 15;
							}
							case 15: {
								// CREATE OR REPLACE lets this statement run again on a resumed
								// migration without failing.
								stmt.executeUpdate("CREATE OR REPLACE TRIGGER RAMSCHEMA.TOPIC_AFTER_FORUM   AFTER INSERT OR UPDATE OR DELETE ON RAMSCHEMA.TOPIC BEGIN  UPDATE RAMSCHEMA.FORUM SET F_UPDATED = LOCALTIMESTAMP WHERE F_ID IN (    SELECT FT_ID FROM RAMSCHEMA.FORUM_ID_TEMP);  DELETE FROM RAMSCHEMA.FORUM_ID_TEMP; END;");

								vi.oracleStep = 16;
							}
							case 16: { // Create the BITOR function
								// Or is easier to do in Oracle as a user defined function
								stmt.executeUpdate("CREATE OR REPLACE FUNCTION RAMSCHEMA.BITOR(x IN NUMBER, y IN NUMBER) RETURN NUMBER AS BEGIN    RETURN x + y - BITAND(x,y); END;");

								vi.oracleStep = 17;
							} case 17: {
								// Step 17 means every numbered step already succeeded; only the
								// trigger below remains.
								break;
							}
						}
						
						// Create trigger that emulates the row change timestamp of AR_MODIFIED
						StringBuilder trigSQL = new StringBuilder(256);
						// The WHEN clause fires only when the update left AR_MODIFIED unchanged,
						// so a value set explicitly by a statement is kept. CREATE OR REPLACE lets
						// a resumed run repeat this.
						trigSQL.append("CREATE OR REPLACE TRIGGER RAMSCHEMA.ASSETREL_UPDATED");
						trigSQL.append(" \tBEFORE UPDATE ON RAMSCHEMA.ASSETRELATION_SOURCE");
						trigSQL.append("\tREFERENCING  NEW AS N OLD AS O");
						trigSQL.append("\tFOR EACH ROW WHEN (O.AR_MODIFIED = N.AR_MODIFIED) BEGIN  :N.AR_MODIFIED := LOCALTIMESTAMP; END;");				
						
						stmt.executeUpdate(trigSQL.toString());

						// Reset so that the next Oracle step sequence in a later block starts at
						// its default case again.
						vi.oracleStep = -1;
						break;
					}

					case sqlServer : {
						// SQL Server batch: the same tables and indexes, index names without the
						// schema prefix, and no foreign key from ART_ASSET to ASSET; the delete
						// trigger created below removes target rows of deleted assets instead.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD A_INLINE_FLAGS bigint NOT NULL DEFAULT 0, A_INLINE_CC int NOT NULL DEFAULT 0");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_SOURCE ( AR_ID int NOT NULL identity , AR_TGT_RELTYPE nvarchar(128) NOT NULL, AR_EXTERNALID nvarchar(80) NOT NULL, AR_VERSION nvarchar(80), AR_RANGETYPE nchar(1), AR_SRC_ASSET int NOT NULL, AR_USER int NOT NULL, "
									+ "AR_CREATED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP, AR_STATE int NOT NULL, AR_CC int NOT NULL DEFAULT 0, AR_MODIFIED datetime NOT NULL DEFAULT CURRENT_TIMESTAMP)");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETRELATION_TARGET ( ART_ID int NOT NULL, ART_ASSET int NOT NULL, ART_ESTABLISHED nchar(1) NOT NULL DEFAULT '0')");
						
						stmt.addBatch("CREATE INDEX AR_EXTID_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE  (AR_EXTERNALID ASC,   AR_ID ASC)");
						stmt.addBatch("CREATE INDEX AR_SRC_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_SOURCE  (AR_SRC_ASSET ASC,   AR_ID ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX ART_ID_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ID ASC,  ART_ASSET ASC)");
						stmt.addBatch("CREATE UNIQUE INDEX ART_TGT_ASSET_NDX ON RAMSCHEMA.ASSETRELATION_TARGET (ART_ASSET ASC,  ART_ID ASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_PK PRIMARY KEY (AR_ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_SRC_ASSET_FK FOREIGN KEY (AR_SRC_ASSET)  REFERENCES RAMSCHEMA.ASSET (ID)  ON DELETE CASCADE");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_STATE_FK FOREIGN KEY (AR_STATE)  REFERENCES RAMSCHEMA.STATE (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_SOURCE ADD CONSTRAINT AR_USER_FK FOREIGN KEY (AR_USER)  REFERENCES RAMSCHEMA.USERID (ID)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETRELATION_TARGET ADD CONSTRAINT ART_SRC_REL_FK FOREIGN KEY (ART_ID)  REFERENCES RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID)  ON DELETE CASCADE");
						stmt.executeBatch();
						stmt.clearBatch();

						// The view is created on its own, after the batch has run and been
						// cleared.
						StringBuilder arView = new StringBuilder(256);
						arView.append("CREATE VIEW RAMSCHEMA.ASSET_RELATIONS (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED) ");
						arView.append("AS SELECT AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED ");
						arView.append("FROM RAMSCHEMA.ASSETRELATION_SOURCE LEFT OUTER JOIN RAMSCHEMA.ASSETRELATION_TARGET ON AR_ID = ART_ID");
						stmt.executeUpdate((arView.toString()));
						
						// Deletes the relation targets of a deleted asset
						StringBuilder fkSQL = new StringBuilder(1024);
						fkSQL.append("CREATE TRIGGER RAMSCHEMA.ART_TGT_ASSET_FK ON RAMSCHEMA.ASSET FOR DELETE AS");
						fkSQL.append("  DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ASSET IN (SELECT ID FROM deleted)");
						stmt.executeUpdate(fkSQL.toString());
						// Keeps AR_MODIFIED current on update
						fkSQL = new StringBuilder(1024);
						// IF NOT UPDATE(AR_MODIFIED) skips statements that already set the column;
						// inserted holds the new images of the updated rows, which limits the
						// update to them.
						fkSQL.append("CREATE TRIGGER RAMSCHEMA.ASSETREL_UPDATED ON RAMSCHEMA.ASSETRELATION_SOURCE FOR UPDATE AS");					
						fkSQL.append("  IF NOT UPDATE(AR_MODIFIED)");
						fkSQL.append("  BEGIN");
						fkSQL.append("    UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_MODIFIED = CURRENT_TIMESTAMP WHERE AR_ID IN (SELECT AR_ID FROM inserted)");
						fkSQL.append("  END");
						stmt.executeUpdate(fkSQL.toString());

						break;
					}

					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}				
				}			

				// Records a new asset row version; the option added next queues a long-running
				// asset migration that runs after the schema steps.
				migrateNewRowVersion(0x30003);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				// setBaseVersion updates vi and setNewVersion stores it in dbConfig; both land in
				// the same transaction that finally commits.
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110510"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}			
		}

		// Runs only when the database was at this version on entry; when the first block ran in
		// this call, fixUpDeletedState has already been called inside it.
		if (!migrate && "7.5.1.0.v20110510".equals(vi.dbVersion)) {
			// The database may already be at this version without the deleted state fix
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;			
			try {
				fixUpDeletedState(connection);	
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}

		if (migrate || "7.5.1.0.v20110510".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			PreparedStatement psA = null;
			PreparedStatement ps3 = null;
			PreparedStatement ps4 = null;
			boolean commit = false;
			try {
				String sql = null;
				switch(DB_TYPE) {
					// BITOR adds the given entitlement bits without clearing others, for roles
					// whose RR_RELATE_KIND has bit 4 set. Each dialect writes OR and AND in its
					// own way.
					case db2: {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 262144) "
							+ " WHERE BITAND(RR_RELATE_KIND, 4) != 0";
						break;
					}
					case oracle : {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 262144) "
							+ " WHERE BITAND(RR_RELATE_KIND, 4) != 0";
						break;
					}
					case sqlServer: {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 262144 "
							+ " WHERE (RR_RELATE_KIND & 4) != 0";
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				stmt = connection.createStatement();
				// Fix up the In Review (Review board) role
				stmt.executeUpdate(sql);
				// Committed on its own before the next role updates.
				connection.commit();
			
				// Fix up the Resource Administrator and Community Administrator roles in RAM
				String adminSql = null;
				switch(DB_TYPE) {
					case db2: {
						// Roles with bit 1 set in ROLE_TYPE get extra entitlement bits; adminSql
						// adds one bit to the role with ID 0.
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 369532) "
							+ " WHERE BITAND(ROLE_TYPE, 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 131072) "
							+ " WHERE ID = 0";
						break;
					}
					case oracle : {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 369532) "
							+ " WHERE BITAND(ROLE_TYPE, 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 131072) "
							+ " WHERE ID = 0";
						break;
					}
					case sqlServer: {
						sql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 369532 "
							+ " WHERE (ROLE_TYPE & 1) != 0";
						adminSql = "UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 131072 "
							+ " WHERE ID = 0";
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				stmt = connection.createStatement();
				stmt.executeUpdate(sql);
				// Fix up the Resource Administrator role
				stmt.executeUpdate(adminSql);	
				closeAll(null, stmt, null, true);
				stmt = null;
	
				connection.commit();		
				// The entitlement and role type values are sums evaluated by the database:
				// 8+64+256+8192+262144 = 270664 and 2+4+8 = 14. Parameter 1 is the new role id and
				// parameter 2 the community, 0 meaning the repository level.
				sql = "INSERT INTO RAMSCHEMA.REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, RR_ENTITLEMENT, ROLE_TYPE, DESCRIPTION, RR_RELATE_KIND) "
					+ "VALUES (?, 'Permissions admin', ?, 8+64+256+8192+262144, 2+4+8, 'Assign permissions to an asset.', 512)";
				psA = connection.prepareStatement(sql);		
				
				sql = "INSERT INTO RAMSCHEMA.GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (1, ?)";
				ps3 = connection.prepareStatement(sql);
				
				//this is a unique key for creating the DB id (so we don't try and use
				// the same key as something else)
				BaseRAMSchemaAccess.UniqueKeyMediator uRK = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey(), 10);
				// Probe for an existing Permissions admin role (RR_RELATE_KIND 512) in a given
				// RESOURCEGROUPID, so rerunning this step does not create a second one.
				sql = "SELECT 1 FROM RAMSCHEMA.REPOSITORYROLE WHERE RESOURCEGROUPID = ? AND RR_RELATE_KIND = 512";
				ps4 = connection.prepareStatement(sql);
				ResultSet probeRset = null;
								
				// Create the out of the box Permissions admin role at the Repository level
				ps4.setInt(1, 0); // Repository Level
				probeRset = ps4.executeQuery();
				try {
					if(!probeRset.next()) {
						// The repository-level role gets id 10, and the GROUPUSERROLE batch links
						// it to USERID 1.
						psA.setInt(1, 10);
						psA.setInt(2, 0); // Repository Level
						psA.addBatch();					
						
						ps3.setInt(1, 10);
						ps3.addBatch();
					}
				}
				finally {
					closeAll(probeRset, null, null, true);
					probeRset = null;
				}
			
				// Create a Permissions admin role for each community that does not have one yet
				sql = "SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE ID > 1";
				// Communities are resource groups with ID above 1; the same probe decides for each
				// whether its role is missing.
				Statement communitiesStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				ResultSet rset = null;
				try {
					rset = communitiesStmt.executeQuery(sql);
					
					while(rset.next()) {
						int clrId = rset.getInt(1);
						ps4.setInt(1, clrId);
						probeRset = ps4.executeQuery();
						try {
							if(!probeRset.next()) {
								int roleId = (int)uRK.getKey();
								psA.setInt(1, roleId);
								psA.setInt(2, clrId);
								psA.addBatch();						
								
								ps3.setInt(1, roleId);
								ps3.addBatch();
							}
						}
						finally {
							closeAll(probeRset, null, null, true);
							probeRset = null;
						}												
					}
				}
				finally {
					closeAll(rset, communitiesStmt, null, true);
					rset = null;
					communitiesStmt = null;
					closeAll(probeRset, ps4, null, true);
					probeRset = null;
					ps4 = null;
				}
			
				// Role rows are inserted before the GROUPUSERROLE rows that refer to their ids.
				psA.executeBatch(); // New roles created
				ps3.executeBatch(); // Assign the role to Administrator
				closeAll(null, psA, null, true);
				closeAll(null, ps3, null, true);
				psA = null;
				ps3 = null;

				connection.commit();

				// Change the relationship kind in place and mark the related assets dirty
				Statement searchStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// Updatable cursor: each row with KIND 4 is rewritten in place to KIND 5 and its
				// asset is marked dirty. Holding cursors over commit keeps the scan open across
				// the commits inside the loop.
				sql = "SELECT ASSETID, KIND FROM RAMSCHEMA.USERRELATIONSHIP WHERE KIND = 4";
				try {
					rset = searchStmt.executeQuery(sql);

					int commitCount = 0;
					// markAssetDirty failing with AssetNotFoundException for a relationship whose
					// asset is gone is ignored; the row change itself still stands.
					while(rset.next()) {
						int assetId = rset.getInt(1);
						rset.updateInt(2, 5);
						rset.updateRow();
						try {
							// Make the asset dirty
							markAssetDirty(assetId);
						} catch (IRepositoryAccess.AssetNotFoundException ignore) {
						} // NOP don't care if it doesn't exist

						if ((++commitCount) >= 10) {
							connection.commit();
						}
					}
					connection.commit();
				}
				finally {
					closeAll(rset, searchStmt, null, true);
					rset = null;
					searchStmt = null;
				}

				searchStmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// Same rewrite for group relationships in UGRP_RELATIONSHIP.
				sql = "SELECT ASSETID, KIND FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE KIND = 4";
				try {
					rset = searchStmt.executeQuery(sql);
					
					int commitCount = 0;
					while(rset.next()) {
						int assetId = rset.getInt(1);
						rset.updateInt(2, 5);
						rset.updateRow();
						try {
							// Make the asset dirty
							markAssetDirty(assetId);
						} catch (IRepositoryAccess.AssetNotFoundException ignore) {
						} // NOP don't care if it doesn't exist

						if ((++commitCount) >= 10) {
							connection.commit();
						}
					}
					connection.commit();
				}
				finally {
					closeAll(rset, searchStmt, null, true);
					rset = null;
					searchStmt = null;
				}
				
				searchStmt = connection.createStatement();
				try {
					// Removes the roles whose RR_RELATE_KIND is 24.
					sql = "DELETE FROM RAMSCHEMA.REPOSITORYROLE WHERE RR_RELATE_KIND = 24";
					searchStmt.executeUpdate(sql);
				}
				finally {
					closeAll(null, searchStmt, null, true);
					searchStmt = null;					
				}
				
				connection.commit();
			
				// Extend the size of the Description column to support AT level todos
				Statement expandToDoStmt = connection.createStatement();
				try {
					// Each dialect widens DESCRIPTION to 4000 characters with its own ALTER
					// syntax.
					switch(DB_TYPE) {
						case db2: {
							sql = "ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN DESCRIPTION SET DATA TYPE VARCHAR(4000)";
							break;
						}
						case oracle : {
							sql = "ALTER TABLE RAMSCHEMA.TODO MODIFY (DESCRIPTION VARCHAR2(4000))";
							break;
						}
						case sqlServer: {
							sql = "ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN DESCRIPTION nvarchar(4000)";
							break;
						}
						default : {
							throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
						}
					}
					expandToDoStmt.executeUpdate(sql);
				}
				finally {
					closeAll(null, expandToDoStmt, null, true);
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110627"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(null, ps3, null, true);
				closeAll(null, psA, null, true);
				closeAll(null, ps4, null, true);
				closeConnectionWrapper(null, stmt, commit);
				// Roles and entitlements changed, so the security manager's cache is cleared, also
				// when this step failed.
				clearSecurityCache();
			}
		}

		// Rebuilds the custom email asset type at the fixed ID 23, moves the assets of any older
		// email type to it and deletes the older row.
		if (migrate || "7.5.1.0.v20110627".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement oldStmt = null;
			ResultSet rs = null;
			int oldID;
			boolean commit = false;
			try {
				oldStmt = connection.createStatement();
				
				//look up the old email asset type in case the migration has been applied before on the same repository
				rs = oldStmt.executeQuery("SELECT ID FROM RAMSCHEMA.ASSETTYPE WHERE URI = 'classif/assetTypesSchema.xmi#comibmramcustomemail'");
				oldID = -1;
				if(rs.next())
					oldID = rs.getInt(1);
				closeAll(rs, null, null, true);
				rs = null;

				// temporary asset type for the new email asset type
				oldStmt.executeUpdate("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED) VALUES(23, 'Custom Email', '1.0', 'A built in asset type to manage custom emails.', 'classif/assetTypesSchema.xmi#comibmramcustomemailTEMPORATY', 'r')");
				oldStmt.executeUpdate("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES(23, 1)");
				
				// Existing assets keep their data and only change ASSETTYPEID from the old id to
				// 23.
				if(oldID != -1) {
					// move the assets of the old email asset type to the new one
					oldStmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET ASSETTYPEID=23 WHERE ASSETTYPEID=" + oldID);
					//now the asset type can be deleted
					oldStmt.executeUpdate("DELETE FROM RAMSCHEMA.ASSETTYPE WHERE ID=" + oldID);
				}
				
				oldStmt.executeUpdate("UPDATE RAMSCHEMA.ASSETTYPE SET URI='classif/assetTypesSchema.xmi#comibmramcustomemail' WHERE ID=23");

				// Without an older type the classification schema also needs the email type node;
				// fixUpEmailAssetType returns early when the node is already there.
				if(oldID == -1)
					fixUpEmailAssetType(connection);
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110714a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rs, oldStmt, commit);
			}
		}

		// A database at this version on entry gets only the schema fix-up and then moves to the
		// same next version as the block above.
		if(!migrate && "7.5.1.0.v20110714".equals(vi.dbVersion)) {
			// The database may already be at this version without the email asset type fix
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;			
			try {
				fixUpEmailAssetType(connection);	
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110714a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}		
		
		// Records another asset row version and queues the long-running asset migration again.
		if (migrate || "7.5.1.0.v20110714a".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				migrateNewRowVersion(0x40003);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110811"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}			
		}
		
		// Adds four built-in descriptors to the asset type classification schema and matching
		// attributes to the global attribute container, then migrates the constraints of every
		// stored asset type configuration.
		if (migrate || "7.5.1.0.v20110811".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY,
						ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				ResourceSet resSet = getResourceSet();
				// Oracle appends FOR UPDATE to this select; on the other dialects the statement's
				// updatable concurrency alone lets writeClob rewrite the row.
				rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
				if(!rset.next())
					throw new IRepositoryAccess.RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi");
				XMLResource atypeRes = createLoadResource(URI.createURI("RAM:/at"),
						rset.getCharacterStream(1), null, resSet);
				ClassificationSchema top = (ClassificationSchema)EcoreUtil.getObjectByType(atypeRes.getContents(), DefaultprofilePackage.eINSTANCE.getClassificationSchema());
				if(top == null)
					throw new IRepositoryAccess.RepositoryException("Couldn't find schema classif/assetTypesSchema.xmi");//should never be null but just in case
				// Each descriptor is added only when no object carries its XMI id yet, so a rerun
				// adds nothing twice; setID registers the id on the resource.
				if(atypeRes.getEObject("com.ram.owners") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Owners");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Owners");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.owners");
				}
				if(atypeRes.getEObject("com.ram.community") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Community");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Community");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.community");
				}
				if(atypeRes.getEObject("com.ram.type") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Type");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Type");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.type");
				}
				if(atypeRes.getEObject("com.ram.guid") == null) {
					FreeFormDescriptor ff = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
					ff.setName("Unique ID");
					ff.setDescription(DefaultprofileFactory.eINSTANCE.createDescription());
					ff.getDescription().setValue("Unique ID");
					top.getDescriptor().add(ff);
					atypeRes.setID(ff, "com.ram.guid");
				}
				
				// writeClob saves the resource and writes it into column 1 of the current row of
				// the updatable result set.
				writeClob(rset, true, 1, new ParallelWriterReader.XMLResourceWriterRunnable(atypeRes, "Save asset type resource for migration."));

				closeAll(rset, null, null, false);
				rset = null;

				// Empties the shared resource set so the next load under a RAM: URI starts from a
				// clean set.
				resSet.getResources().clear(); //remove all resources

				// Asset type 20 holds the global attribute container configuration
				rset = stmt.executeQuery("SELECT CONFIGURATION    FROM RAMSCHEMA.ASSETTYPE    WHERE ID = 20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
				if(!rset.next())
					throw new IRepositoryAccess.RepositoryException("Couldn't find global attributes container asset type.");
				XMLResource atcntrRes = null;
				AssetTypeConfiguration atcntrCfg = null;
				Reader rdr = rset.getCharacterStream(1);
				try {
					if (rset.wasNull()) {
						// After writing EMPTY_CLOB the row is selected again FOR UPDATE, so
						// writeClob works on the refreshed row of that query.
						if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
							// Oracle needs an empty CLOB to write into
							closeAll(rset, null, null, true);
							rset = null;
							stmt.executeUpdate("UPDATE RAMSCHEMA.ASSETTYPE SET CONFIGURATION = EMPTY_CLOB() WHERE ID = 20");
							rset = stmt.executeQuery("SELECT CONFIGURATION    FROM RAMSCHEMA.ASSETTYPE    WHERE ID = 20 FOR UPDATE");
							rset.next();
						}
	
						// A NULL column becomes a new in-memory resource holding an empty
						// configuration, which the steps below fill.
						atcntrRes = (XMLResource)resSet.createResource(URI.createURI("RAM:/attrctr.xmi"));
						atcntrCfg = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
						atcntrRes.getContents().add(atcntrCfg);
					} else {
						atcntrRes = createLoadResource(URI.createURI("RAM:/attrctr.xmi"),
								rdr, null, resSet);
						// createLoadResource takes over the reader, so it is set to null to keep
						// the finally block from closing it a second time.
						rdr = null;
						atcntrCfg = (AssetTypeConfiguration) EcoreUtil.getObjectByType(atcntrRes.getContents(), EMFPackage.eINSTANCE.getAssetTypeConfiguration());
					}
				}
				finally {
					if (rdr != null)
						rdr.close();
					rdr = null;
				}

				// A loaded resource that holds no AssetTypeConfiguration gets a new one added.
				if(atcntrCfg == null) {
					atcntrCfg = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
					atcntrRes.getContents().add(atcntrCfg);
				}
				if(atcntrRes.getEObject("com.ram.owners") == null) {
					// Each attribute mirrors one descriptor added above and points at it by the
					// schema URI plus its XMI id; only Owners is marked multi-valued.
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.owners", "Owners", "Owners");
					attr.setAttributeTypeId("user");
					attr.setSingleSetting(false);
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.owners");
				}
				if(atcntrRes.getEObject("com.ram.community") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.community", "Community", "Community");
					attr.setAttributeTypeId("number");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.community");
				}
				if(atcntrRes.getEObject("com.ram.type") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.type", "Type", "Type");
					attr.setAttributeTypeId("number");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.type");
				}
				if(atcntrRes.getEObject("com.ram.guid") == null) {
					AttributeUnrestricted attr = EMFFactory.eINSTANCE.createAttributeUnrestricted("classif/assetTypesSchema.xmi#com.ram.guid", "Unique ID", "Unique ID");
					atcntrCfg.getAttributes().add(attr);
					atcntrRes.setID(attr, "com.ram.guid");
				}
				
				writeClob(rset, true, 1, new ParallelWriterReader.XMLResourceWriterRunnable(atcntrRes, "Save attribute container resource for migration."));

				closeAll(rset, null, null, false);
				rset = null;

				resSet.getResources().clear(); //remove all resources
				resSet.getResources().clear(); //remove all resources

				//Migrate the asset types configurations
				try {
					String id;
					// Every other asset type that has a configuration; migrateAssetTypeConfig
					// rewrites the current row in place through the updatable cursor.
					rset = stmt.executeQuery("SELECT ID, CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID <> 20 AND CONFIGURATION IS NOT NULL" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
					while(rset.next()) {
						id = String.valueOf(rset.getInt(1));
						migrateAssetTypeConfig(resSet, rset, id, 2);
					}
				}
				finally {
					closeAll(rset, null, null, false);
					rset = null;
				}
				
				resSet.getResources().clear(); //remove all resources

				try {
					String id;
					rset = stmt.executeQuery("SELECT ATCM_ASSETTYPEID, ATCM_COMMUNID, ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN WHERE ATCM_CONFIGURATION IS NOT NULL" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
					while(rset.next()) {
						// Community configurations are identified as type/community, which appears
						// only in log messages.
						id = new StringBuilder().append(rset.getInt(1)).append('/').append(rset.getInt(2)).toString();
						migrateAssetTypeConfig(resSet, rset, id, 3);
					}
				}
				finally {
					closeAll(rset, null, null, false);
					rset = null;
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110817"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (IOException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}

		if (migrate || "7.5.1.0.v20110817".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				// Clears FREQ_DEFAULTED for subscriptions of type 0 whose frequency is 3.
				stmt.executeUpdate("UPDATE RAMSCHEMA.SUBSCRIPTION SET FREQ_DEFAULTED = NULL WHERE SUBSCRIPTION_TYPE = 0 AND FREQUENCY = 3");

				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110818"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}
		}
		
		boolean didLifecycleEntitlementMigration = false;
		if (migrate || "7.5.1.0.v20110818".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						// Adds entitlement bits to roles whose RR_RELATE_KIND has bit 1, and to
						// the rows with USERID -2 and KIND 0 of lifecycle assets whose UR_RESTRICT
						// already has bit 512.
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = BITOR(RR_ENTITLEMENT, 262656) WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITOR(UR_RESTRICT, 262144) WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND BITAND(UR_RESTRICT, 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					case oracle : {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RAMSCHEMA.BITOR(RR_ENTITLEMENT, 262656) WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = RAMSCHEMA.BITOR(UR_RESTRICT, 262144) WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND BITAND(UR_RESTRICT, 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					case sqlServer: {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = RR_ENTITLEMENT | 262656 WHERE (RR_RELATE_KIND & 1) != 0");
						stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = UR_RESTRICT | 262144 WHERE EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NOT NULL) AND (UR_RESTRICT & 512) != 0 AND USERID = -2 AND  KIND = 0");
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}

				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110824a"));
				commit = true;
				migrate = true;
				// Tells the cleanup block further down, in this same call, not to clear the bit
				// that was just set.
				didLifecycleEntitlementMigration = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
				clearSecurityCache();
			}
		}

		// For databases already at the interim version on entry, RR_ENTITLEMENT is overwritten
		// with a fixed value instead of having bits ORed in.
		if(!migrate && "7.5.1.0.v20110824".equals(vi.dbVersion)) {
			// The database may already be at this interim version with wrong entitlements
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						break;
					}
					case oracle : {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE BITAND(RR_RELATE_KIND, 1) != 0");
						break;
					}
					case sqlServer: {
						stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE SET RR_ENTITLEMENT = 271224 "
							+ " WHERE (RR_RELATE_KIND & 1) != 0");
						break;
					}
					default : {
						throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");
					}
				}
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.0.v20110824a"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
				clearSecurityCache();
			}
		}

		if (migrate || "7.5.1.0.v20110824a".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				// When this call created the relation tables itself, the drops of leftover
				// triggers and tables are not attempted.
				if(!did7510v20110401Migration) {
					stmt = connection.createStatement();
					// Drop leftover triggers and tables; errors for missing objects are ignored
					switch(DB_TYPE) {
						case db2: {
							try {
								// Dropping a missing trigger fails; each dialect tolerates its own
								// single error code for that and rethrows anything else.
								stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != -204) {
									throw sx;
								}
							}
							try {
								stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != -204) {
									throw sx;
								}
							}
							break;
						}
						case sqlServer: {										    
							try {
							    stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 3701) {
									throw sx;
								}
							}
							try {
							    stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 3701) {
									throw sx;
								}
							}
							
							// Recreate the update trigger unless it already exists
							StringBuilder triggerSql = new StringBuilder(1024);
							triggerSql.append("CREATE TRIGGER RAMSCHEMA.ASSETREL_UPDATED ON RAMSCHEMA.ASSETRELATION_SOURCE FOR UPDATE AS");					
							triggerSql.append("  IF NOT UPDATE(AR_MODIFIED)");
							triggerSql.append("  BEGIN");
							triggerSql.append("    UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_MODIFIED = CURRENT_TIMESTAMP WHERE AR_ID IN (SELECT AR_ID FROM inserted)");
							triggerSql.append("  END");
							try {
								stmt.executeUpdate(triggerSql.toString());
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 2714) {
									throw sx;
								}
							}
							break;
						}
						case oracle: {						
							// Resumable through vi.oracleStep in the same way as the first Oracle
							// sequence; each step tolerates the error for a missing object.
							switch (vi.oracleStep) {
								default: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 1;
								}
								case 1: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 2;
								}
								case 2: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_SRC_DEL_FINAL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 3;
								}
								case 3: {
									try {
										stmt.executeUpdate("DROP TRIGGER RAMSCHEMA.AST_REL_TGT_DEL_FINAL");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 4080) {
											throw sx;
										}
									}

									vi.oracleStep = 4;
								}
								case 4: {
									try {
										stmt.executeUpdate("DROP TABLE RAMSCHEMA.ASSET_TEMP CASCADE CONSTRAINTS");
									}
									catch (SQLException sx) {
										if (sx.getErrorCode() != 942) {
											throw sx;
										}
									}

									vi.oracleStep = 5;
								}
								case 5: {
									break;
								}								
							}
						
							// Runs on every attempt, outside the step counter, since its
							// missing-table error is tolerated.
							try {
								stmt.executeUpdate("DROP TABLE RAMSCHEMA.ASSET_SRC_TEMP CASCADE CONSTRAINTS");
							}
							catch (SQLException sx) {
								if (sx.getErrorCode() != 942) {
									throw sx;
								}
							}

							vi.oracleStep = -1;
							break;
						}
						default : {
							break;
						}
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111109"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111109".equals(vi.dbVersion)) {
			// Only flags the sync persist job for migrateAfter751 and advances the version; no
			// database work happens here.
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration);

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111130"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20111130".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {						
						// Adds JQ_SUBCATEGORY with a single-space default and rebuilds the primary
						// key over JQ_CATEGORY, JQ_SUBCATEGORY and JQ_NUMBER; the old key is
						// dropped first.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP CONSTRAINT JOB_QUEUE_PK");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD COLUMN JQ_SUBCATEGORY VARCHAR(200) NOT NULL DEFAULT ' '" + 
								      "ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");
						stmt.executeBatch();
						break;
					}
					case oracle: {
						switch (vi.oracleStep) {
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP PRIMARY KEY CASCADE DROP INDEX");

								vi.oracleStep = 1;
							}
							case 1: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_SUBCATEGORY VARCHAR2(200) DEFAULT ' ' NOT NULL");

								vi.oracleStep = 2;
							}
							case 2: {
								break;
							}								
						}
						
						// Placed after the step switch, so a resumed run recreates the key on
						// every attempt.
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");

						vi.oracleStep = -1;
						break;
					}
					case sqlServer: {										    
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE DROP CONSTRAINT JOB_QUEUE_PK");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD JQ_SUBCATEGORY nvarchar(200) NOT NULL DEFAULT ' '");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.JOB_QUEUE ADD CONSTRAINT JOB_QUEUE_PK PRIMARY KEY\t(JQ_CATEGORY,\t JQ_SUBCATEGORY,\t JQ_NUMBER)");
						stmt.executeBatch();						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111207"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111207".equals(vi.dbVersion)) {
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111213"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20111213".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {
						// Moves BA_URI out of BUSY_ASSET into a new BUSY_URIS table: the non-null
						// URIs are copied before the column is dropped, and a cascading foreign
						// key ties each URI row to its busy asset.
						String inClause = getCreateTableINClause(stmt, "ASSET");
						stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
								+ "BAU_ASSETID INTEGER NOT NULL,\t\t"
								+ "BAU_URI VARCHAR(1000) NOT NULL,\t\t"
								+ "BAU_JQ_CAT VARCHAR(100),\t\t"
								+ "BAU_JQ_SUBCAT VARCHAR(200),\t\t"
								+ "BAU_JQ_NUMBER BIGINT\t"
								+ ") " + inClause);
						stmt.addBatch("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI CASCADE");
						stmt.addBatch("CREATE INDEX RAMSCHEMA.BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");
						// DB2 reorganizes BUSY_ASSET after the column drop and before the foreign
						// key that references it is added.
						stmt.addBatch("CALL SYSPROC.ADMIN_CMD ('REORG TABLE RAMSCHEMA.BUSY_ASSET')");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");
						stmt.executeBatch();
						break;
					}
					case oracle: {
						switch (vi.oracleStep) {
							default: {
								stmt.executeUpdate("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
										+ "BAU_ASSETID NUMBER(10,0) NOT NULL,\t\t"
										+ "BAU_URI VARCHAR2(1000) NOT NULL,\t\t"
										+ "BAU_JQ_CAT VARCHAR2(100),\t\t"
										+ "BAU_JQ_SUBCAT VARCHAR2(200),\t\t"
										+ "BAU_JQ_NUMBER NUMBER(19,0)\t"
										+ ")");

								vi.oracleStep = 1;
							}
							case 1: {
								stmt.executeUpdate("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");

								// Copy and drop form one step; the counter advances only after
								// both succeed.
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI CASCADE CONSTRAINTS");

								vi.oracleStep = 2;
							}
							case 2: {
								stmt.executeUpdate("CREATE INDEX RAMSCHEMA.BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");

								vi.oracleStep = 3;
							}
							case 3: {
								break;
							}								
						}

						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");

						vi.oracleStep = -1;
						break;
					}
					case sqlServer: {										    
						stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_URIS (\t\t"
								+ "BAU_ASSETID int NOT NULL,\t\t"
								+ "BAU_URI nvarchar(1000) NOT NULL,\t\t"
								+ "BAU_JQ_CAT nvarchar(100),\t\t"
								+ "BAU_JQ_SUBCAT nvarchar(200),\t\t"
								+ "BAU_JQ_NUMBER bigint\t"
								+ ")");
						stmt.addBatch("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) SELECT BA_ASSETID, BA_URI FROM RAMSCHEMA.BUSY_ASSET WHERE BA_URI IS NOT NULL");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET DROP COLUMN BA_URI");
						stmt.addBatch("CREATE INDEX BUSY_URIS_NDX\tON RAMSCHEMA.BUSY_URIS\t(BAU_ASSETID\t\tASC)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_URIS ADD CONSTRAINT BUSY_U_BUSY_AS_FK FOREIGN KEY\t(BAU_ASSETID)\tREFERENCES RAMSCHEMA.BUSY_ASSET\t(BA_ASSETID)\tON DELETE CASCADE");
						stmt.executeBatch();
						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20111214"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.1.1.v20111214".equals(vi.dbVersion)) {
			// Flags the classification schema unique id migration for migrateAfter751.
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20120227"));
			migrate = true;
		}

		if (migrate || "7.5.1.1.v20120227".equals(vi.dbVersion)) {
			// Flags the retire migration for migrateAfter751.
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.1.v20120229"));
			migrate = true;
		}

		// A database already at the later version on entry runs the next block too, which only
		// adds option flags and clears relationship bits, but that block does not set migrate for
		// it, so the USERID widening block after it is skipped.
		boolean was7512Already = "7.5.1.2.v20120710".equals(vi.dbVersion);
		if (migrate || "7.5.1.1.v20120229".equals(vi.dbVersion) || was7512Already) {
			Connection connection = getConnectionWrapper().getConnection();
			boolean commit = false;
			
			try {
				migrateNewRowVersion(0x50004);

				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needQueueLongRunningAssetMigration);
				// Queues the long-running asset, legacy retire and lifecycle delta migrations.
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration);
				vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needLifecycleDeltaMigration);
				
				// Skipped when the lifecycle entitlement step above ran in this call, so the bit it
				// just set is not cleared again.
				if(!didLifecycleEntitlementMigration) {
					Statement stmt = null;
					try {
						stmt = connection.createStatement();
						switch(DB_TYPE) {
							case db2 : {
								// Clears one bit on rows with USERID -2 and KIND 0 of
								// non-lifecycle assets outside state 8. DB2 has BITANDNOT; Oracle
								// and SQL Server AND with -262145, which keeps every bit except
								// 262144, so 262656 becomes 512.
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITANDNOT(UR_RESTRICT, 262144) WHERE "
										         + "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										         + "USERID = -2 AND  "
										         + "KIND = 0");
								break;
							}
							case oracle: {
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = BITAND(UR_RESTRICT, -262145) WHERE "
										         + "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										         + "USERID = -2 AND  "
										         + "KIND = 0");
								break;
							}
							case sqlServer: {
								stmt.executeUpdate("UPDATE RAMSCHEMA.USERRELATIONSHIP SET UR_RESTRICT = UR_RESTRICT & -262145 WHERE "
										+ "EXISTS(SELECT 1 FROM RAMSCHEMA.ASSET WHERE ID = ASSETID AND A_LCID IS NULL AND STATEID <> 8) AND "
										+ "USERID = -2 AND  "
										+ "KIND = 0");									
								break;
							}
							default : {
								throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\"");								
							}					
						}
						
						// Resets LAST_DIRTY to its column default for the same assets.
						stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT " +
								"WHERE A_LCID IS NULL AND STATEID <> 8");
					} finally {					
						closeAll(null, stmt, null, commit);
						stmt = null;
					}
				}			

				// commit is true on both paths, so the relationship changes are kept even when
				// migrate is left unchanged.
				if(!was7512Already)			
					migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(commit);
			}
		}


		// Widens USERID and U_LOGINID to 450 characters in each dialect.
		if (migrate || "7.5.1.1.v20120229".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
					case db2: {						
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN USERID SET DATA TYPE VARCHAR(450)" + 
								" ALTER COLUMN U_LOGINID SET DATA TYPE VARCHAR(450)");
						break;
					}
					case oracle: {
						stmt.executeUpdate("ALTER TABLE RAMSCHEMA.USERID MODIFY (USERID VARCHAR2(450), U_LOGINID VARCHAR2(450))");

						break;
					}
					case sqlServer: {										    
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN USERID nvarchar(450)");
						stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ALTER COLUMN U_LOGINID nvarchar(450)");
						stmt.executeBatch();						
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.2.v20120710"));
				commit = true;
				migrate = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}
	

		// Version advance only; databases already at the later version, or at the separate
		// fix-pack version, join the chain here.
		if (migrate || was7512Already || "7.5.1.1.v20120730tf5".equals(vi.dbVersion)) {
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.1.2.v20120817"));
		}
		// Deletes the filetransfer folder under the persistence folder; this step touches only the
		// file system.
		if (migrate || "7.5.1.2.v20120817".equals(vi.dbVersion)) {
			// Remove the file transfer folder
			StorageAccess.deldir(new File(StorageAccess.getRAMPersistenceFolder(), "filetransfer"), true);
			
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130419"));
			migrate = true;
		}
		if (migrate || "7.5.2.0.v20130419".equals(vi.dbVersion)) {
			
			// These three cache migrations read RAMSCHEMA.STALECACHE, so they run before the table
			// is dropped below.
			migrateCQNotifications();
			migratePendingPolices("com.ibm.ram.repository.lifecycle.policy.cache");
			migratePendingPolices("com.ibm.ram.policy.cache");
			

			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			try {
				stmt = connection.createStatement();

				// The stale cache table is no longer used
				switch(DB_TYPE) {
					case db2:
					case sqlServer: {
						// DB2 and SQL Server drop the named constraint and then the table in one
						// batch; Oracle drops the constraint as step 1 and then the table with
						// CASCADE CONSTRAINTS.
						stmt.addBatch("ALTER TABLE RAMSCHEMA.STALECACHE DROP CONSTRAINT C3686525");
						stmt.addBatch("DROP TABLE RAMSCHEMA.STALECACHE");
						stmt.executeBatch();
						break;
					}
					case oracle : {
						switch (vi.oracleStep) {
							// oracleStep 1 means the constraint drop already succeeded in an
							// earlier attempt.
							case 1: { break; }
							default: {
								stmt.executeUpdate("ALTER TABLE RAMSCHEMA.STALECACHE DROP CONSTRAINT C3686525");

								vi.oracleStep = 1;
							}
						}

						stmt.executeUpdate("DROP TABLE RAMSCHEMA.STALECACHE CASCADE CONSTRAINTS");

						vi.oracleStep = -1;
						break;
					}
					default : {
						break;
					}
				}
			
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130603"));
				migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(null, stmt, commit);
			}			
		}

		if (migrate || "7.5.2.0.v20130603".equals(vi.dbVersion)) {
			// Flags the timer-to-policy migration for migrateAfter751.
			vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration);
			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.0.v20130618"));
			migrate = true;
		}
		
		if (migrate || "7.5.2.0.v20130618".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
				case db2: {						
				    // Drops a named constraint on REPOSITORYMETRIC; the statement is identical in
				    // all three dialects.
				    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				case oracle: {
					stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				case sqlServer: {										    
				    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP CONSTRAINT SQL060302161908680");
                    stmt.executeBatch();
					break;
				}
				default : {
				    break;
				}
			}

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.1.v20131227"));
			migrate = true;
			commit = true;
		    } catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		    } finally {
			closeConnectionWrapper(null, stmt, commit);
		    }
		}
		
		if (migrate || "7.5.2.1.v20131227".equals(vi.dbVersion)) {
			Connection connection = getConnectionWrapper().getConnection();

			Statement stmt = null;
			boolean commit = false;
			
			try {
				stmt = connection.createStatement();

				switch(DB_TYPE) {
				case db2: {						
				    // Adds an index on ASSET.A_LCID; the SQL Server index name takes no schema
				    // prefix.
				    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				case oracle: {
					stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				case sqlServer: {										    
					stmt.addBatch("CREATE INDEX ASSET_LC_NDX ON RAMSCHEMA.ASSET (A_LCID\t\tASC)");
                    stmt.executeBatch();
					break;
				}
				default : {
				    break;
				}
			}

			setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.2.v20140619"));
			migrate = true;
			commit = true;
		    } catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		    } finally {
			closeConnectionWrapper(null, stmt, commit);
		    }
		}
		
		// Add User Administration:
		// add all users to the user control table, flag the users of the blacklist
		// property and whitelist the console admins
		if (migrate || "7.5.2.2.v20140619".equals(vi.dbVersion)) {
			
			boolean commit = false;

			PreparedStatement psA = null;
			PreparedStatement psB = null;
			PreparedStatement psC = null;
			PreparedStatement psD = null;
			PreparedStatement psE = null;

			ResultSet rset = null;

			try {

				// Creates USER_CONTROL in its own committed transaction before the code below
				// fills it.
				migrateUserControl();
				
				String blacklistXml = (String)ConfigurationManager.getInstance().getPropertyValue("com.ibm.ram.security.access.blacklist");
				
				String findAllUserId = "SELECT ID FROM RAMSCHEMA.USERID";
				String insertAllUsers = "INSERT INTO RAMSCHEMA.USER_CONTROL ( USERID ) VALUES (?)";
				String findBlackUserId = "SELECT ID FROM RAMSCHEMA.USERID WHERE USERID = ?";
				String insertBlackUser = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = 1, CREATION_TIME = ? WHERE USERID = ?";
				String insertWhiteUser = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = 0, WHITELIST_FLAG = 1, CREATION_TIME = ? WHERE USERID = ? ";

				Connection connection = getConnectionWrapper().getConnection();
							
				psA = connection.prepareStatement(findBlackUserId, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psB = connection.prepareStatement(insertBlackUser, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psC = connection.prepareStatement(findAllUserId, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psD = connection.prepareStatement(insertAllUsers, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				psE = connection.prepareStatement(insertWhiteUser, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				
				rset = psC.executeQuery();
				
				// Every existing user gets a USER_CONTROL row with the column defaults, so no one
				// is blacklisted or whitelisted yet.
				while(rset.next()) {
		    		psD.setInt(1, rset.getInt(1));
		    		psD.addBatch();
				}

				psD.executeBatch();
	
				// The property holds XML that decodes to a map keyed by user id string; each key
				// is looked up in USERID and its control row gets BLACKLIST_FLAG 1 and the current
				// repository time.
				if(blacklistXml != null && !blacklistXml.isEmpty()){
					
					HashMap<Object, Object> accessListMap = (HashMap<Object, Object>)Utilities.decodeXML(blacklistXml);
					
					Set users = accessListMap.keySet();
					
					Iterator iter = users.iterator();
					
					String userid = null;
					
					while (iter.hasNext()) {
						userid = (String)iter.next();
						
						psA.setString(1, userid);
						
						rset = psA.executeQuery();
						
						while(rset.next()) {
				    		psB.setTimestamp(1, getCurrentRepositoryTime());
				    		psB.setInt(2, rset.getInt(1));
				    		psB.addBatch();
						}
					}
						
					psB.executeBatch();
					
						
					// Once its entries are in the table, the property is reset to an empty string,
					// set as the repository process user.
					IUser repoProcess = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
					
					//Reset the blacklist
					ConfigurationManager.getInstance().setProperty(repoProcess, "com.ibm.ram.security.access.blacklist", "");					
				
				}
				
				// Console administrators are whitelisted last, which also clears a blacklist flag
				// set for them above.
				IUserInformation[] admins = com.ibm.ram.repository.security.SecurityManager.getManager().getConsoleAdminUsers();
				if (admins.length > 0){
		    		for ( int i = 0; i < admins.length; i++ ){
		    			UserInformationWithUser ui = (UserInformationWithUser) admins[i];
		    			int adminUserId = ui.getDBUserId();

						psE.setTimestamp(1, getCurrentRepositoryTime());
						psE.setInt(2, adminUserId);
						psE.addBatch();
		    		}
		    		
		    		psE.executeBatch();
				}
				
				setNewVersion(dbConfig, vi.setBaseVersion("7.5.2.2.v20140721"));

				//Record that the security migration is finished

		    	RAMDataRoot migrateConfigRoot = getConfiguration("com.ibm.ram.security.migration.finished");

		    	Configuration migrateConfig = null;
		    	
		    	// Add or update the configurations in the root
		    	if (migrateConfigRoot.getConfigurations().isEmpty()) {
		    		migrateConfig = SDOFactory.eINSTANCE.createConfiguration();
		    		migrateConfig.setKey("com.ibm.ram.security.migration.finished");
		    		migrateConfigRoot.getConfigurations().add(migrateConfig);
		    	}
		    	else {
		    		migrateConfig = migrateConfigRoot.getConfigurations().get(0);
		    	}

		    	migrateConfig.setValue("true");
		    	primApplyConfigurationChanges(getRAMDataRoot(migrateConfig));
				
				migrate = true;
				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (RAMConfigurationException e) {
				// A configuration failure is only logged; commit stays false, so the step's
				// database work is closed without commit.
				LOGGER.warn("Invalid license key.", e);
			} finally {
				closeAll(null, psA, null, commit);
				closeAll(null, psB, null, commit);
				closeAll(null, psC, null, commit);
				closeAll(null, psD, null, commit);

				psA = null;
				psB = null;
				psC = null;
				psD = null;
				closeConnectionWrapper(commit);
			}
		}
	}

    /**
     * Helper to store information about the completion of a stale reader
     */
    private class StaleReaderData {

        /**
         * The statement and result set stay open while the caller reads rdr; complete() closes
         * them.
         */
        PreparedStatement stmt;
        ResultSet rset;
        public Reader rdr;
        public String shortData;

        /**
         * Constructor.
         * 
         * @param stmt
         *            the query's statement object.
         * @param rset
         *            the result set
         * @param shortData
         *            the short data
         * @param rdr
         *            a reader for the long data.
         */
        public StaleReaderData(PreparedStatement stmt, ResultSet rset, String shortData, Reader rdr) {
            this.rdr = rdr;
            this.rset = rset;
            this.stmt = stmt;
            this.shortData = shortData;
        }

        /**
         * Clean up.
         */
        public void complete() {
            try {
                if (rdr != null)
                    rdr.close();
            } catch (IOException e) {
            }
            // Ends the connection wrapper use begun in getStaleData, with commit true.
            closeConnectionWrapper(rset, stmt, true);
        }

    }

    /**
     * Create the user control table.
     */
    protected void migrateUserControl() {
        // Each dialect runs create table, index, primary key and foreign key as one batch; the
        // foreign key deletes a control row together with its user.
        Connection connection = getConnectionWrapper().getConnection();
        Statement stmt = null;
        boolean commit = false;
        String createTableDB2 = "CREATE TABLE RAMSCHEMA.USER_CONTROL(   USERID INTEGER NOT NULL,  BLACKLIST_FLAG INTEGER NOT NULL DEFAULT 0,  WHITELIST_FLAG INTEGER NOT NULL DEFAULT 0,  DOWNLOAD_COUNT BIGINT DEFAULT 0,  CREATION_TIME TIMESTAMP DEFAULT NULL,  LAST_DOWNLOAD TIMESTAMP DEFAULT NULL,  LAST_DELETION_WHITE TIMESTAMP DEFAULT NULL,  LAST_DELETION_BLACK TIMESTAMP DEFAULT NULL,  DOWNLOAD_DETAIL VARCHAR(3072) DEFAULT '0:' )";
        String createTableOracle = "CREATE TABLE RAMSCHEMA.USER_CONTROL (   USERID NUMBER(10,0) NOT NULL,  BLACKLIST_FLAG NUMBER(10,0) DEFAULT 0 NOT NULL,  WHITELIST_FLAG NUMBER(10,0) DEFAULT 0 NOT NULL,  DOWNLOAD_COUNT NUMBER(19,0) DEFAULT 0,  CREATION_TIME TIMESTAMP(6) DEFAULT NULL,  LAST_DOWNLOAD TIMESTAMP(6) DEFAULT NULL,  LAST_DELETION_WHITE TIMESTAMP(6) DEFAULT NULL,  LAST_DELETION_BLACK TIMESTAMP(6) DEFAULT NULL,  DOWNLOAD_DETAIL VARCHAR2(3072) DEFAULT '0:'  )";
        String createTableSQLserver = "CREATE TABLE RAMSCHEMA.USER_CONTROL (  USERID int NOT NULL,  BLACKLIST_FLAG int NOT NULL DEFAULT 0,  WHITELIST_FLAG int NOT NULL DEFAULT 0,  DOWNLOAD_COUNT bigint DEFAULT 0,  CREATION_TIME datetime DEFAULT NULL,  LAST_DOWNLOAD datetime DEFAULT NULL,  LAST_DELETION_WHITE datetime DEFAULT NULL,  LAST_DELETION_BLACK datetime DEFAULT NULL,  DOWNLOAD_DETAIL nvarchar(3072) DEFAULT '0:' )";
        String addPK = "ALTER TABLE RAMSCHEMA.USER_CONTROL ADD CONSTRAINT USER_CONTROL_PK PRIMARY KEY (USERID)";
        String addFK = "ALTER TABLE RAMSCHEMA.USER_CONTROL ADD CONSTRAINT USER_CONTROL_USERID_FK FOREIGN KEY (USERID)   REFERENCES RAMSCHEMA.USERID (ID) ON DELETE CASCADE";

        String createIndex = "CREATE INDEX RAMSCHEMA.USER_CONTROL_USERID_IDX  ON RAMSCHEMA.USER_CONTROL  (USERID ASC) ";
        String createIndexSQLServer = "CREATE INDEX USER_CONTROL_USERID_IDX  ON RAMSCHEMA.USER_CONTROL  (USERID ASC) ";
        try {
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                    case db2:
                        stmt.addBatch(createTableDB2);
                        stmt.addBatch(createIndex);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    case oracle:
                        stmt.addBatch(createTableOracle);
                        stmt.addBatch(createIndex);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    case sqlServer:
                        stmt.addBatch(createTableSQLserver);
                        stmt.addBatch(createIndexSQLServer);
                        stmt.addBatch(addPK);
                        stmt.addBatch(addFK);
                        stmt.executeBatch();
                        break;
                    default:
                        break;
                }
            } catch (SQLException e) {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            commit = true;
        } finally {
            closeConnectionWrapper(null, stmt, commit);

        }

    }

    /**
     * Migrate a pending policy request cache entry to its DB entries.
     * 
     * @param cacheId
     *            a pending policy request cache id.
     */
    private void migratePendingPolices(String cacheId) {

        // Returns at once when the cache entry or its short data is missing.
        StaleReaderData pendingData = getStaleData(cacheId, true);
        if (pendingData == null)
            return;
        Map<String, Object> pendingRequests;
        try {
            pendingRequests = Utilities.decodeXML(pendingData.rdr);
            // The reader has been consumed, so the database resources are released before queue
            // work starts; pendingData is nulled so finally does not complete it twice.
            pendingData.complete();
            pendingData = null; // already closed.
            String[] pendings = (String[]) pendingRequests.get("REQUESTS");
            // Handles the first request, then writes the remaining ones back, so an interruption
            // resumes with the next unprocessed one. With three requests: after the first and
            // second the stored array holds two and then one; after the third the loop breaks
            // without a rewrite and the entry is deleted.
            while (pendings.length > 0) {
                Map<String, Object> pendingRequest = Utilities.decodeXML(pendings[0]);
                PendingPolicyRequest request = new PendingPolicyRequest();
                request.putAll(pendingRequest);
                try {
                    // Existence probe only: AssetNotFoundException skips a request whose asset is
                    // gone.
                    getAssetIdentification(request.getAssetID());
                    // write the jobs data.
                    if ("com.ibm.ram.repository.lifecycle.policy.cache".equals(cacheId)) {
                        AssetLifecycleManager.addToPendingPolicyQueue(
                                        Collections.singletonList(request), request.getAssetID());
                    } else {
                        ReviewManager.addToPendingPolicyQueue(request, request.getAssetID());
                    }
                } catch (IRepositoryAccess.AssetNotFoundException e) {
                }

                if (pendings.length <= 1) {
                    break;
                }
                String[] np = new String[pendings.length - 1];
                System.arraycopy(pendings, 1, np, 0, np.length);
                pendings = np;
                pendingRequests.put("REQUESTS", pendings);
                updateStaleData(cacheId,
                                new Utilities.EncodeWriterRunnable("write cache migration", pendingRequests));
            }
            deleteStaleCacheData(cacheId);
        } finally {
            if (pendingData != null)
                pendingData.complete();
        }
    }

    /**
     * Writes new long data into an existing cache row through an updatable cursor; an unknown key
     * writes nothing and still commits.
     */
    private void updateStaleData(String staleKey, ParallelWriterReader.WriterRunnable longdata) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean commit = false; // before processing
        try {
            try {
                stmt = connection
                                .prepareStatement(
                                                DB_TYPE != RAMSchemaAccess.DbType.oracle
                                                                ? "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?"
                                                                : "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ? FOR UPDATE",
                                                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, 1);
                stmt.setString(1, staleKey);
                rset = stmt.executeQuery();

                if (rset.next()) {
                    writeClob(rset, true, 1, longdata);
                }
            } catch (SQLException e) {
                throw new IRepositoryAccess.RepositoryException(e);
            }
            commit = true;
        } finally {
            closeConnectionWrapper(rset, stmt, commit);

        }
    }

    /**
     * Migrate the CQ Notification queue.
     */
    private void migrateCQNotifications() {
        // Null when the CQ cache has no entry with short data; there is nothing to migrate then.
        StaleReaderData cqreqs = getStaleData("com.ibm.ram.CQNotifier", true);
        try {
            if (cqreqs != null) {
                CQNotifyRequests requestMetadata = new CQNotifyRequests();
                Object requestsObject = ProblemsUtil.decodeXML(cqreqs.rdr, requestMetadata);
                // Completed right after decoding so the connection is free before requests are
                // queued.
                cqreqs.complete();
                cqreqs = null; // already been completed.
                boolean completed = false;
                try {
                    if (requestsObject instanceof CQNotifyRequests) {
                        CQNotifyRequests cqrq = (CQNotifyRequests) requestsObject;
                        for (CQNotifyRequest req : cqrq.getRequests()) {
                            CQNotificationManager.SOLE_INSTANCE.addToQueue(req);
                        }
                    }
                    // checked that the data works, delete the cache
                    deleteStaleCacheData("com.ibm.ram.CQNotifier");
                    completed = true;
                } finally {
                    // If queuing or the cache delete failed, jobs under the same key are deleted,
                    // while the cache entry, not yet deleted, remains for a later attempt.
                    if (!completed) {
                        try {
                            deleteJobs("com.ibm.ram.CQNotifier");
                        } catch (Exception e) {
                            LOGGER.error("Error deleting CQ Cache jobs on backout", e);
                        }
                    }
                }
            }
        } finally {
            if (cqreqs != null) {
                cqreqs.complete();
            }
        }
    }

    /**
     * Read the cache data from the DB.
     * 
     * @param key
     *            the key to read.
     * @param onlyIfShortDataExists
     *            true to return the entry only if its short data is set.
     * @return the entry's data, or null if there is none.
     */
    private StaleReaderData getStaleData(String key, boolean onlyIfShortDataExists) {
        // On success the statement, result set and wrapper stay open inside the returned
        // StaleReaderData, and the caller must call complete(). closeConnection turns false only
        // on that path, so every other exit closes them here.
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean closeConnection = true;
        try {
            stmt = connection
                            .prepareStatement(
                                            "SELECT SHORTDATA, LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?",
                                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, key);
            rset = stmt.executeQuery();
            if (rset.next()) {
                String sd = rset.getString(1);
                // With the flag set, an entry whose SHORTDATA is NULL counts as absent.
                if (sd == null && onlyIfShortDataExists)
                    return null;
                closeConnection = false;
                return new StaleReaderData(stmt, rset, sd, rset.getCharacterStream(2));
            } else {
                return null;
            }
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            if (closeConnection) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }

    }

    /**
     * Delete a cache entry.
     * 
     * @param key
     *            the cache key.
     */
    private void deleteStaleCacheData(String key) {
        // Deletes the cache row and ends the wrapper use with commit true.
        ConnectionWrapper cw = getConnectionWrapper();
        Connection connection = cw.getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection
                            .prepareStatement("DELETE FROM RAMSCHEMA. STALECACHE WHERE STALE_KEY = ?",
                                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, key);
            stmt.executeUpdate();

        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    /**
     * Clear the SecurityManager's cache.
     */
    protected void clearSecurityCache() {
        // Clear privately.
        try {
            // clearCache is not public, so it is looked up and invoked reflectively on the manager
            // instance; each failure is only logged as a warning.
            Method method = com.ibm.ram.repository.security.SecurityManager.class.getDeclaredMethod("clearCache");
            method.setAccessible(true);
            method.invoke(com.ibm.ram.repository.security.SecurityManager.getManager());
        } catch (SecurityException e) {
            LOGGER.warn("During clear cache get method: " + e.getMessage());
        } catch (NoSuchMethodException e) {
            LOGGER.warn("During clear cache get method: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        } catch (IllegalAccessException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        } catch (InvocationTargetException e) {
            LOGGER.warn("During clear cache invoke method: " + e.getMessage());
        }
    }

    /**
     * Migrate the configuration for the current asset type, if necessary. Does not migrate the
     * data, just the constraints.
     * 
     * @param resSet
     *            the resource set in which to create the resource
     * @param rset
     *            a result set on the type
     * @param id
     *            the asset type id: for error reporting purposes only.
     * @param configCol
     *            the column which contains the config
     * @throws SQLException
     */
    private void migrateAssetTypeConfig(ResourceSet resSet, ResultSet rset, String id, int configCol)
                    throws SQLException {

        // The reader comes from the current row of the caller's updatable cursor, and any write
        // goes back to that same row.
        Reader rdr = rset.getCharacterStream(configCol);
        try {
            XMLResource atRes = null;
            try {

                // createLoadResource consumes and closes the reader, so rdr is nulled right after.
                atRes = createLoadResource(URI.createURI("RAM:/at.xmi"), rdr, atRes, resSet);
                rdr = null; // it is closed here.
                AssetTypeConfiguration atconf = (AssetTypeConfiguration) EcoreUtil
                                .getObjectByType(atRes.getContents(), EMFPackage.eINSTANCE.getAssetTypeConfiguration());
                if (atconf == null) {
                    // no configuration found: clear the stored column
                    rset.updateNull(configCol);
                    rset.updateRow();
                    return;
                }
                boolean madeChange = false;
                // Each old AttributeGrouping is replaced in place by its migrated form, or removed
                // when migration returns null; other constraint groupings are left alone.
                for (ListIterator<ConstraintGrouping> cgItr = atconf.getConstraints().listIterator(); cgItr.hasNext();) {
                    ConstraintGrouping cg = cgItr.next();
                    if (cg instanceof AttributeGrouping) {
                        AttributeGrouping ag = (AttributeGrouping) cg;
                        Attribute751Grouping migrateAttributeGrouping = EMFFactory.eINSTANCE
                                        .migrateAttributeGrouping(ag);
                        if (migrateAttributeGrouping != null) {
                            ((ListIterator) cgItr).set(migrateAttributeGrouping);
                        } else {
                            cgItr.remove();
                        }
                        madeChange = true;
                    }
                }
                // The CLOB is rewritten only when at least one grouping changed.
                if (madeChange) {
                    writeClob(
                                    rset,
                                    true,
                                    configCol,
                                    new ParallelWriterReader.XMLResourceWriterRunnable(atRes,
                                                    "Save asset type configuration for migration."));

                }

            } catch (IOException e) {
                // cancel the migration on this one: work done best effort.
                LOGGER.warn("Migration of asset type id=" + id + " for 751 failed. Was skipped.", e);
            } finally {
                // The resource is removed from the shared set so successive asset types do not
                // pile up in it.
                if (atRes != null) {
                    resSet.getResources().remove(atRes);
                    atRes = null;
                }
            }

        } finally {
            if (rdr != null) {
                try {
                    rdr.close();
                    rdr = null;
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Adds a Custom Email type node with a 1.0 version child under the asset type node of the
     * classification schema and writes the schema back, unless an object with id
     * comibmramcustomemail exists already.
     */
    private void fixUpEmailAssetType(Connection connection) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            ResourceSet resSet = getResourceSet();
            stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            rset = stmt
                            .executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'"
                                            + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : ""));
            if (!rset.next()) {
                throw new IRepositoryAccess.RepositoryException("Couldn't find schema contents " + "classif/assetTypesSchema.xmi");
            }
            XMLResource atypeRes = createLoadResource(URI.createURI("RAM:/at"), rset.getCharacterStream(1), null, resSet);
            NodeDescriptor emType = (NodeDescriptor) atypeRes.getEObject("comibmramcustomemail");
            if (emType != null)
                return;

            // The parent node is found by its XMI id and receives the new type as a specific
            // child.
            NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode");
            emType = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
            emType.setName("Custom Email");
            emType.setExclusive(true);
            Description emTypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
            emTypedesc.setValue("A built in asset type to manage custom emails.");
            emType.setDescription(emTypedesc);
            NodeDescriptor emTypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
            emTypever.setName("1.0");
            emType.getSpecific().add(emTypever);
            atTopNode.getSpecific().add(emType);
            // The version node, not the type node, carries the XMI id, which is the id the early
            // return checks.
            atypeRes.setID(emTypever, "comibmramcustomemail");
            writeClob(
                            rset,
                            true,
                            1,
                            new ParallelWriterReader.XMLResourceWriterRunnable(
                                            atypeRes,
                                            "Save Classification Schema for creating custom email type in migration."));
        } catch (IOException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeAll(rset, stmt, null, true);
        }
    }

    /**
     * Make sure the deleted state is identified by id 102.
     * 
     * @param conn
     *            the database connection.
     * @throws SQLException
     */
    private void fixUpDeletedState(Connection conn) throws SQLException {
        Statement stmt = null;
        ResultSet rset = null;
        try {
            stmt = conn.createStatement();
            rset = stmt
                            .executeQuery("SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted'");
            // If the deleted state exists under another id, that row is deleted so id 102 can take
            // the deleted state over.
            if (rset.next()) {
                int id = rset.getInt(1);
                if (id == 102) {
                    return; // already good.
                }
                stmt.executeUpdate("DELETE FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted'");
            }
            closeAll(rset, null, null, true);
            rset = null;

            // When id 102 holds some other state, that row is relabelled as deleted, its former
            // name and workflow id are reinserted under a fresh key, and assets in state 102 move
            // to the fresh key, so they keep their previous state.
            rset = stmt.executeQuery("SELECT STATE_WF_ID, NAME FROM RAMSCHEMA.STATE WHERE ID = 102");
            if (rset.next()) {
                String wasId = rset.getString(1);
                String wasName = rset.getString(2);
                closeAll(rset, null, null, true);
                rset = null;
                stmt.executeUpdate("UPDATE RAMSCHEMA.STATE SET STATE_WF_ID = 'com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted', NAME = 'Deleted' WHERE ID = 102");
                int newid = (int) getStateUniqueKeyMediator().getKey();
                // move the former state 102 to a new id
                PreparedStatement insert = conn
                                .prepareStatement("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(?, ?, ?)");
                try {
                    insert.setInt(1, newid);
                    insert.setString(2, String.valueOf(wasName));
                    insert.setString(3, String.valueOf(wasId));
                    insert.executeUpdate();
                } finally {
                    insert.close();
                }
                stmt.executeUpdate("UPDATE RAMSCHEMA.ASSET SET STATEID=" + newid + " WHERE STATEID=102");
            } else {
                closeAll(rset, null, null, true);
                rset = null;
                // Otherwise id 102 is free and the deleted state is inserted there directly.
                stmt.executeUpdate("INSERT INTO RAMSCHEMA.STATE (ID, NAME, STATE_WF_ID) VALUES(102, 'Deleted', 'com.ibm.ram.internal.type.deleted/deletedAssetWorkflow.state.deleted')");
            }
        } finally {
            closeAll(rset, stmt, null, true);
        }
    }

  /**
   * Built on first use and cached, indexed by DbType ordinal: db2 maps to 1, oracle to 2,
   * sqlServer to 3, and any other constant to 0, which reaches the default branch of a switch on
   * it.
   */
  private static int[] dbTypeCaseNumbers;
  private static int[] getDbTypeCaseNumbers() {
    // Maps each constant to its case number in the switches on it; others give 0 (default).
    if (dbTypeCaseNumbers == null) {
      int[] table = new int[RAMSchemaAccess.DbType.values().length];
      table[RAMSchemaAccess.DbType.db2.ordinal()] = 1;
      table[RAMSchemaAccess.DbType.oracle.ordinal()] = 2;
      table[RAMSchemaAccess.DbType.sqlServer.ordinal()] = 3;
      dbTypeCaseNumbers = table;
    }
    return dbTypeCaseNumbers;
  }

  /**
   * Runs the work migrate751 deferred through vi.options. Each block removes its option and
   * persists the version info only when its work completed, so an unfinished block is tried again
   * on a later call. When it returns normally the result is true.
   */
  @Override
  final protected boolean migrateAfter751(Configuration dbConfig,
                                                     BaseRAMSchemaAccess.VersionInfo vi,
                                                     boolean postMigration)
  {
    boolean migrationComplete = true;
    // Migrate the sync persistence job
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration))
    {
      // Queues the sync persist job through queueSingletonJob.
      createJob("com.ibm.ram.syncPersist.job").queueSingletonJob();
      vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needSyncPersistJobMigration);
      setNewVersion(dbConfig, vi);
    }
    
    // Migrate the draft asset area
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration))
    {
      RepositoryStorageAccess pa = null;
      PersistDraftAssetDescriptor draftAssetArea;
      boolean commit = false;
      try {
        pa = new RepositoryStorageAccess();
        // A persistence adapter that is not file-system based fails this cast, and the
        // ClassCastException branch counts that as nothing to migrate.
        BaseFileSystemPersistenceAdapter fspa = (BaseFileSystemPersistenceAdapter)pa.getPersistenceAdapter(null);
        final File draftFolder = fspa.getCachedDraftPersistenceFolder();
        // Calls filesChanged on the cached draft area of each entry in the draft folder; a draft
        // without a cached area is skipped.
        for (final String draft : draftFolder.list()) {
          try
          {
            draftAssetArea = fspa.getDraftAssetArea(draft);
            draftAssetArea.filesChanged();
          }
          catch (PersistDraftAssetDescriptor.NotFoundException e)
          {
            // no cached draft area for this draft
          }
        }
        
        // if we got here, then we can safely commit this part of the migration
        commit = true;
      }
      catch (ClassCastException e)
      {
        // this can only happen if we're using a persistence adapter that knows nothing about
        // draft folders... in this case, the migration is complete
        commit = true;
      }
      catch (StorageAccess.StorageAccessException e)
      {
        // A storage error leaves commit false, so the option stays set and the draft pass runs
        // again later; an IOException is logged but still counts as done.
        LOGGER.error("Shouldn't occur", e);
      }
      catch (IOException e)
      {
        LOGGER.error("Shouldn't occur", e);
        commit = true;
      }
      finally 
      {
        if (commit)
        {
          vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needDraftAssetJobMigration);
          setNewVersion(dbConfig, vi);
        }
      }      
    }
    
    // Migrate the unique classification ids
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      Statement stmt = null;
      ResultSet rset = null;
      String uri = "?";
      boolean commit = false;
      try
      {
        // manageXMIIds is private on ClassificationSchemaManager and is invoked reflectively as a
        // static method, with null as target; its Boolean result says whether it changed any ids.
        final java.lang.reflect.Method manageXMIs = ClassificationSchemaManager.class.getDeclaredMethod("manageXMIIds", Resource.class, ClassificationSchema.class);
        final ClassificationSchemaManager scmgr = ClassificationSchemaManager.getInstance(this);
        
        final IUser repoUser = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
        manageXMIs.setAccessible(true);
        stmt = connection.createStatement(
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );  
        // Schemas with CL_SHARED 3 are left out. The cursor is holdable because every schema
        // commits separately.
        rset = stmt.executeQuery("SELECT URI FROM RAMSCHEMA.CLASSIFSCHEMA WHERE CL_SHARED <> 3");
        while (rset.next())
        {
          uri = rset.getString(1);
          // Reflection, not-found and collision failures on one schema are swallowed and that
          // schema is skipped; only an IOException is logged.
          try
          {
            final ClassificationSchema_sdo schemaSdo = getClassificationSchema(uri);
            final ClassificationSchema schemaXMI = getClassificationSchemaFromSchemaXMI(schemaSdo, false);
            final Boolean changed = (Boolean)manageXMIs.invoke(null, schemaXMI.eResource(), schemaXMI);
            // Only changed schemas are saved, as the repository process user; the commit per
            // schema keeps progress if a later schema fails.
            if (changed) scmgr.updateSchema(repoUser, schemaSdo, schemaXMI);
            commitConnectionWrapper();
          } 
          catch (FileNotFoundException e)
          {
          }
          catch (IRepositoryAccess.CollisionDetectedException e)
          {
          }
          catch (IllegalArgumentException e)
          {
          }
          catch (IllegalAccessException e)
          {
          }
          catch (InvocationTargetException e)
          {
          }
          catch (IOException e)
          {
            LOGGER.error(new StringBuilder("Error updating schema ").append(uri).toString(), e);
          }
          // uri returns to ? so an error raised between schemas does not name the previous one in
          // its message.
          uri = "?";
        }
        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needSchemaUniqueIDMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      catch (SecurityException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      catch (NoSuchMethodException e)
      {
        throw new IRepositoryAccess.RepositoryException(new StringBuilder("Couldn't migrate all of the classification ") //$NON-NLS-1$
          .append("schemas. Failed on uri=").append(uri).toString(), e); //$NON-NLS-1$
      }
      finally
      {
        closeConnectionWrapper(rset, stmt, commit);        
      }
    }
    // Migrate the retired states properly
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      PreparedStatement stmt = null;
      boolean commit = false;
      try
      {
        String query;
        // Oracle (2) and SQL Server (3) get their own texts; DB2 (1) and any other type use the
        // BITOR form.
        switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()])
        {
          case 2:
            query = MIGRATE_RETIRE_ORACLE_SQL;
            break;
          case 3:
            query = MIGRATE_RETIRE_SQL_SERVER_SQL;
            break;
          default:
            query = MIGRATE_RETIRE_SQL;
        }
        stmt = connection.prepareStatement(query,
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        // Marks the entitlements of every asset in the retired state dirty, so inline processing
        // recomputes them.
        stmt.setInt(1, getRetiredStateId());
        stmt.executeUpdate();

        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needRetireMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException("Couldn't migrate assets",e); //$NON-NLS-1$
      }
      finally
      {
        closeConnectionWrapper(null, stmt, commit);        
      }

    }
    
    // Migrate the legacy retired asset permissions
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration))
    {
      final Connection connection = getConnectionWrapper().getConnection();
      PreparedStatement stmt = null, stmt2 = null;
      ResultSet rset = null, rset2 = null;
      boolean commit = false;
      // ownerRestrict is the bitmap of the single entitlement REVIEW_BOARD_LITERAL;
      // standardRestrict holds every entitlement from getAssetEntitlements.
      final long ownerRestrict = EMFEnumSet.of(Entitlement.REVIEW_BOARD_LITERAL).getBitmap();
      final long standardRestrict = EMFEnumSet.copyOf(Entitlement.getAssetEntitlements()).getBitmap();
      try
      {
        stmt = connection.prepareStatement(
          "SELECT ID FROM RAMSCHEMA.ASSET WHERE STATEID = 1",
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_READ_ONLY,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        // Updatable and holdable, so rows can be rewritten, deleted and inserted across the
        // per-asset commits.
        stmt2 = connection.prepareStatement(
          "SELECT ASSETID, KIND, UR_RESTRICT, USERID FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2",
          ResultSet.TYPE_FORWARD_ONLY,
          ResultSet.CONCUR_UPDATABLE,
          ResultSet.HOLD_CURSORS_OVER_COMMIT
        );
        rset = stmt.executeQuery();
        // For each asset in state 1, rows with USERID -2 of kinds 0, 7 and 3 get the expected
        // bitmap, rows of any other kind are deleted, and missing kinds are inserted afterwards.
        while (rset.next())
        {
          // bit 0x01: kind 0, bit 0x02: kind 7, bit 0x04: kind 3
          int missing = 7;
          boolean dirty = false;
          final int asset = rset.getInt(1);
          stmt2.setInt(1, asset);
          rset2 = stmt2.executeQuery();
          try
          {
            while (rset2.next())
            {
              final int kind = rset2.getInt(2);
              final long restrict = rset2.getLong(3);
              switch(kind)
              {
                case AssetRelationshipKind.OWNER:
                  // Clearing bit 0x01 records that an owner row exists; the submitter and standard
                  // cases clear 0x02 and 0x04.
                  missing &= ~0x01;
                  if (restrict != ownerRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, ownerRestrict);
                    rset2.updateRow();
                  }
                  break;
                case AssetRelationshipKind.SUBMITTER:
                  missing &= ~0x02;
                  if (restrict != ownerRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, ownerRestrict);
                    rset2.updateRow();
                  }
                  break;
                case AssetRelationshipKind.STANDARD:
                  missing &= ~0x04;
                  if (restrict != standardRestrict)
                  {
                    dirty = true;
                    rset2.updateLong(3, standardRestrict);
                    rset2.updateRow();
                  }
                  break;
                default:
                  dirty = true;
                  rset2.deleteRow();
              }
            }
            // The scan is closed and the query rerun, so the inserts go through a fresh cursor.
            // Example: an asset with only a standard row leaves missing = 7 & ~4 = 3, so owner and
            // submitter rows are inserted.
            closeAll(rset2, null, null, commit);
            stmt2.setInt(1, asset);
            rset2 = stmt2.executeQuery();
            if ((missing & 0x01) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 0);
              rset2.updateLong(3, ownerRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if ((missing & 0x02) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 7);
              rset2.updateLong(3, ownerRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if ((missing & 0x04) != 0)
            {
              rset2.moveToInsertRow();
              rset2.updateInt(1, asset);
              rset2.updateInt(2, 3);
              rset2.updateLong(3, standardRestrict);
              rset2.updateInt(4, -2);
              rset2.insertRow();
              dirty = true;
            }
            if (dirty) {
              // Any change marks the asset dirty; an asset that vanished meanwhile is ignored.
              try{markAssetDirty(asset);} catch(IRepositoryAccess.AssetNotFoundException e){}
            }
            // One commit per asset; the holdable outer cursor keeps the scan going.
            commitConnectionWrapper();
          }
          finally
          {
            closeAll(rset2, null, null, commit);
            rset2 = null;
          }
        }
        vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needLegacyRetireMigration);
        setNewVersion(dbConfig, vi);
        commit = true;
      }
      catch (SQLException e)
      {
        throw new IRepositoryAccess.RepositoryException("Couldn't migrate assets",e); //$NON-NLS-1$
      }
      finally
      {
        closeAll(rset2, stmt2, null, commit);
        closeConnectionWrapper(rset, stmt, commit);
      }
    }
    
    // Migrate the timers from transition timers to policies
    if (vi.options.contains(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration))
    {
      // Loops until the metric scan completes: an IteratorClosedException from migrateTo752 starts
      // over with a fresh query on a newly obtained connection.
      Connection connection = null;
      Statement stmt = null;
      ResultSet rset = null;
      boolean commit = false;
      try{main_loop:{
        for(;;)
        {
          connection = getConnectionWrapper().getConnection();
          stmt = connection.createStatement(
            ResultSet.TYPE_FORWARD_ONLY,
            ResultSet.CONCUR_READ_ONLY,
            ResultSet.HOLD_CURSORS_OVER_COMMIT
          );
          // Rows of metric type 282 carry the timer data to convert.
          rset = stmt.executeQuery("SELECT ID, ASSETID, TIME_STAMP, STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = 282");
          // Local iterator that turns each metric row into a Migrate752 record; aboutToClose has
          // nothing to release.
          class MigrateMetric extends BaseRAMSchemaAccess.ResultIteratorImpl<AssetLifecycleManager.Migrate752>
          {
            public MigrateMetric(ResultSet resultSet, Statement statement)
            {
              super(resultSet, statement);
            }

            @Override
            protected AssetLifecycleManager.Migrate752 processResultSetRow()
            {
              try
              {
                final int assetId = resultSet.getInt(2);
                Integer iassetid;
                // A NULL ASSETID becomes a null Integer rather than 0.
                if (resultSet.wasNull())
                {
                  iassetid = null;
                }
                else
                {
                  iassetid = assetId;
                }
                return new AssetLifecycleManager.Migrate752(resultSet.getLong(1), iassetid,
                  resultSet.getTimestamp(3), resultSet.getString(4));
              }
              catch (SQLException e)
              {
                throw new IRepositoryAccess.RepositoryException(e);
              }
            }

            @Override
            protected void aboutToClose(boolean commit)
            {
            }
          }
          final MigrateMetric migrateMetric = new MigrateMetric(rset, stmt);
          // The wrapper use ends with commit true while the iterator keeps the result set and
          // statement; stmt and rset are nulled so finally does not close them.
          closeConnectionWrapper(true);
          stmt = null;
          rset = null;
          try
          {
            // migrateTo752 consumes the iterator with this access object; when the iterator is
            // found closed, the outer loop starts over.
            AssetLifecycleManager.migrateTo752(migrateMetric, this);
          }
          catch(IRepositoryAccess.IteratorClosedException e){continue;}
          vi.options.remove(BaseRAMSchemaAccess.MigrateOptions.needTimerPolicyMigration);
          setNewVersion(dbConfig, vi);
          commit = true;
          break main_loop;
        }
      }
      }catch (SQLException e){
        throw new IRepositoryAccess.RepositoryException(e);
      }
      finally
      {
        closeConnectionWrapper(rset, stmt, commit);
      }
    }
    return migrationComplete;
  }

  @Override
  protected boolean migrateAssetLong4(Asset_sdo asset) throws IRepositoryAccess.AssetNotFoundException, SQLException, IRepositoryAccess.CollisionDetectedException
  {
    // The set passed in would collect the inline change that processEntitlements handles, and is
    // discarded here; the result says whether roles changed.
    return processEntitlements(asset, EnumSet.noneOf(InlineChange.class));
  }
  
  @Override
  protected boolean migrateAssetLong5(Asset_sdo asset) throws IRepositoryAccess.AssetNotFoundException, SQLException, IRepositoryAccess.CollisionDetectedException
  {
    return processEntitlements(asset, EnumSet.noneOf(InlineChange.class));
  }

  @Override
  public void addAssetRelations(int sourceAssetDBID,
                                Collection<? extends RelationSource> relations,
                                User user)
    throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException, IllegalArgumentException
  {
    // The change records gathered while adding are turned into metrics in finally, so relations
    // committed before a failure still get their metrics.
    final Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
    try{
      primAddAssetRelations(sourceAssetDBID, relations, false, changes);
    }
    finally{
      processAssetChangesMap(changes, 0, user.getId());
    }
  }

  @Override
  public void processAssetChangesMap4AssetSubmit(ManifestBuilder bldr,
                                             int sourceAssetDBID,
                                             Map<Integer, AssetUpdateWrapper> changesMap,
                                             int forceAsset,
                                             int userDBID)
  {
    // A fresh wrapper is stored for the source asset, replacing any earlier entry for it in
    // changesMap.
    final AssetUpdateWrapper change = new AssetUpdateWrapper();
	changesMap.put(sourceAssetDBID, change);
	try{
      // Only the added relationships that did not come from the manifest's own add list stay in
      // the source asset's record; they are matched by the dbid primAddAssetRelations sets on each
      // RelationSource.
      if (bldr.isAnyAddRelations())
      {
        primAddAssetRelations(sourceAssetDBID, bldr.getAddRelations(), false, changesMap);
        AssetUpdateWrapper.RelatedAssetsChanged relChanges = change.getRelatedAssetsChanged();
        if (relChanges != null && relChanges.isAnyChanges())
        {
          final AssetUpdateWrapper.RelatedAssetsChanged replacement = new AssetUpdateWrapper.RelatedAssetsChanged();
          for (final AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel : relChanges.getAddedRelationships())
          {
            // keep only the added relationships that are not in the manifest's add relations
            boolean found = false;
            for (final RelationSource src : bldr.getAddRelations())
            {
              // Linear scan of the manifest relations for each recorded change; the match is on
              // dbid alone.
              if (src.getDbid() != rel.getRelationID()) continue;
              found = true;
              break;
            }
            if (!found) replacement.addRelationshipChange(rel, true);
          }
          change.setRelatedAssetsChanged(replacement);
        }
      }
	}
    catch (IRepositoryAccess.AssetLockedException e)
    {
      // Lock and not-found errors are wrapped as RepositoryException, since an upload does not
      // expect them.
      throw new IRepositoryAccess.RepositoryException("Shouldn't of occured on an upload.", e); //$NON-NLS-1$
    }
    catch (IRepositoryAccess.AssetNotFoundException e)
    {
      throw new IRepositoryAccess.RepositoryException("Shouldn't of occured on an upload.", e); //$NON-NLS-1$
    }
	finally
	{
		// forceAsset is passed on so that asset gets a metric even without changes.
		processAssetChangesMap(changesMap, forceAsset, userDBID);
	}
  }
  
  @Override
  public void processAssetChangesMap4AssetUpdate(Map<Integer, AssetUpdateWrapper> changesMap, int forceAsset, int userDBID)
  {
    processAssetChangesMap(changesMap, forceAsset, userDBID);
  }
  
  /**
   * Takes the values in the changes map and creates metrics for them if there
   * are any updates. This method does not clear the map.
   * 
   * @param changesMap
   * @param forceAsset
   * @param userDBID
   */
  @Override
  protected void processAssetChangesMap(Map<Integer, AssetUpdateWrapper> changesMap, int forceAsset, int userDBID)
  {
    // Zero means no forced asset. Otherwise the flag turns true only when a change entry for that
    // asset writes its metric; if none does, finally writes an empty metric for it.
    boolean forceAssetProcessed = forceAsset == 0;
    try
    {
      if (!changesMap.isEmpty())
      {
        // One wrapper use for the loop; each metric commits separately, so a failure is logged and
        // the remaining entries still proceed.
        getConnectionWrapper();
        try
        {
          for (Map.Entry<Integer, AssetUpdateWrapper> changeEntry : changesMap.entrySet())
          {
            if (changeEntry.getValue().isAnyChanges())
            {
              try
              {
                final AssetUpdateWrapper assetUpdates = changeEntry.getValue();
                // Metric type 680 carries the change map and, as long data, the serialized
                // wrapper.
                addMetric(680, null, changeEntry.getKey().intValue(), userDBID, assetUpdates.getChangeMap(), null, 
                  new Utilities.EncodeWriterRunnable(
                    "Writing asset update changes", assetUpdates.serialize()));
                commitConnectionWrapper();
                if (changeEntry.getKey().intValue() == forceAsset) forceAssetProcessed = true;
              }
              catch (Exception e)
              {
                LOGGER.error(new StringBuilder("Couldn't create related assets changes metrics for asset ")
                    .append(changeEntry.getKey()).toString(), e);
              }
            }
          }
        }
        finally
        {
          closeConnectionWrapper(true);
        }
      }
    }
    finally
    {
      if (!forceAssetProcessed) {
        getConnectionWrapper();
        try
        {
    	  // Written with an empty change map (0L) and no long data.
    	  addMetric(680, null, forceAsset, userDBID, 0L, null, null);
          commitConnectionWrapper();
        }
        catch (Exception e)
        {
          LOGGER.error(new StringBuilder("Couldn't create related assets changes metrics for asset ")
              .append(forceAsset).toString(), e);
        }
        finally
        {
          closeConnectionWrapper(true);
        }
      }
    }
  }

  /**
   * Adds the relations and records the resulting asset modifications in the given map,
   * which is processed after the operation.
   *
   * @param sourceAssetDBID
   * @param relations
   * @param forceIfLocked
   * @param changes
   * @throws IllegalArgumentException
   * @throws AssetLockedException
   * @throws AssetNotFoundException
   */
  public void addAssetRelations4Update(int sourceAssetDBID,
    Collection<? extends RelationSource> relations, boolean forceIfLocked,
    Map<Integer, AssetUpdateWrapper> changes) throws IllegalArgumentException,
    IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException
  {
    primAddAssetRelations(sourceAssetDBID, relations, forceIfLocked, changes);
  }

	/**
	 * Inserts one source row per new relation and attaches its targets. Each relation needs a
	 * range flag or a non-empty target version. The source asset row is read with a lock first: a
	 * locked asset is refused unless forceIfLocked is set, a pending copy always. Each relation
	 * commits on its own, and a failure while resolving targets removes every relation this call
	 * has added. When the asset row is missing, AssetNotFoundException is thrown after cleanup.
	 */
	@Override
	protected void primAddAssetRelations(int sourceAssetDBID, Collection<? extends RelationSource> relations,
			boolean forceIfLocked, Map<Integer, AssetUpdateWrapper> changes)
			throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException, IllegalArgumentException {
		
		// Empty input returns before any connection is taken.
		if (relations.isEmpty()) {
			return;
		}

		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement addRelationSourceStmt = null;
		PreparedStatement checkRelationSourceStmt_notnull = null;
		PreparedStatement checkRelationSourceStmt_isnull = null;
		PreparedStatement checkRelationSourceStmt = null;
		ResultSet rset = null;
		ResultSet ckrset = null;
		// Adds the lock query and the version update to the shared statements; the overridden
		// closeAll closes them too.
		class DynaStmts extends AddToRelDynaStmts {
			public final DynaStmt isAssetLockedStmt;
			public final DynaStmt changeTargetVersion;

			public DynaStmts(Connection connection, Connection stmtConnection) {
				super(connection);

				isAssetLockedStmt = new DynaStmt(
						(DB_TYPE != DbType.sqlServer) ? "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE"
								: "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET (UPDLOCK) WHERE ID = ? ", stmtConnection);
				changeTargetVersion = new DynaStmt(
						"UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ",
						stmtConnection);
			}

			@Override
			public void closeAll() {
				super.closeAll();

				isAssetLockedStmt.close();
				changeTargetVersion.close();
			}
		}
		DynaStmts stmts = new DynaStmts(connection, connection);
		ResultSet lockRset = null;
		boolean commit = false;
		boolean relationAdded = false;
		try {
			PreparedStatement islockedStmt = stmts.isAssetLockedStmt.getStmt();
			islockedStmt.setInt(1, sourceAssetDBID);
			lockRset = islockedStmt.executeQuery();
			// No row means the asset does not exist: control skips the whole body and reaches the
			// AssetNotFoundException after the finally block.
			if (lockRset.next()) {
				// A pending status (locked) is rejected unless forceIfLocked is set. A pending copy
				// (submission asset) is always rejected.
				switch (AssetPendingStatus.get(lockRset.getInt(1)).getValue()) {
				case AssetPendingStatus.PENDING: // locked
					if (!forceIfLocked) {
						throw new IRepositoryAccess.AssetLockedException(
								MessageFormat.format(
										CoreMessages.getString("exp_ramschemaAccess.asset_locked_internal"), //$NON-NLS-1$
										sourceAssetDBID));
					}
					break;
				case AssetPendingStatus.PENDING_COPY: // submission asset
					throw new IllegalArgumentException("Cannot update relations directly on a submission asset"); //$NON-NLS-1$
				default:
					break;
				}

				// Asking for AR_ID as the generated key returns the new id on every dialect,
				// whether it came from an identity column or from the Oracle sequence.
				addRelationSourceStmt = connection
						.prepareStatement(
								(DB_TYPE != DbType.oracle) ?
										"INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE)  VALUES(?, ?, ?, ?, ?, ?, ?)"
										:
										"INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE)  VALUES(RAMSCHEMA.AR_ID_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?)",
								new String[] { "AR_ID" });

				List<Integer> added = new ArrayList<Integer>(relations.size());
				
				// Holdable, since the loop commits after each relation.
				checkRelationSourceStmt_isnull = connection.prepareStatement(
						"SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE " +
								"WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE IS NULL",
								
								ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY,
								ResultSet.HOLD_CURSORS_OVER_COMMIT);  
				checkRelationSourceStmt_notnull = connection.prepareStatement(
						"SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE " +
								"WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE= ?",
								ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY,
								ResultSet.HOLD_CURSORS_OVER_COMMIT);	
				long start = System.currentTimeMillis();
				int count=0;
				for (RelationSource relationSource : relations) {
					// With neither a range flag nor a version the relation is rejected before
					// anything of it is written.
					if (relationSource.getRangeHighest() == null && UtilitiesCommon.isEmptyString(relationSource.getTargetVersion())) {
						throw new IllegalArgumentException(
								"Relation invalid. Either range highest must be set or there must be a to version"); //$NON-NLS-1$
					}
					checkRelationSourceStmt_isnull.clearParameters();
					checkRelationSourceStmt_notnull.clearParameters();
					addRelationSourceStmt.clearParameters();    

					RelationshipRangeUtility.RangeInfo ri = null;
					Boolean rangeHigh = relationSource.getRangeHighest();
					// Parameter 4 of the insert is AR_RANGETYPE: NULL for a plain relation, '1'
					// for a highest-version range and '0' for other ranges; the range check binds
					// the same value as its parameter 5.
					if (rangeHigh == null) {
						checkRelationSourceStmt=checkRelationSourceStmt_isnull;
						addRelationSourceStmt.setNull(4, Types.CHAR);
					} else {
						checkRelationSourceStmt=checkRelationSourceStmt_notnull;
						// For a range the target version string holds the range spec, parsed here
						// for matching against asset versions.
						ri = new RelationshipRangeUtility.RangeInfo(relationSource.getTargetVersion());
						if (rangeHigh.booleanValue()) {
							checkRelationSourceStmt.setString(5, "1"); //$NON-NLS-1$
							addRelationSourceStmt.setString(4, "1"); //$NON-NLS-1$
						} else {
							checkRelationSourceStmt.setString(5, "0"); //$NON-NLS-1$
							addRelationSourceStmt.setString(4, "0"); //$NON-NLS-1$
						}
					}
					checkRelationSourceStmt.setString(1, relationSource.getTargetTypeId());
					checkRelationSourceStmt.setString(2, relationSource.getTargetExternalId());
					checkRelationSourceStmt.setString(3, relationSource.getTargetVersion());
					addRelationSourceStmt.setString(1, relationSource.getTargetTypeId());
					addRelationSourceStmt.setString(2, relationSource.getTargetExternalId());
					addRelationSourceStmt.setString(3, relationSource.getTargetVersion());

					checkRelationSourceStmt.setInt(4, sourceAssetDBID);
					addRelationSourceStmt.setInt(5, sourceAssetDBID);
					addRelationSourceStmt.setInt(6, relationSource.getCreatedByDbid());
					addRelationSourceStmt.setInt(7, getSubmitStateId());

					try {
						if (LOGGER.isDebugEnabled()){
							LOGGER.debug(++count + ":Checking relationship source: " + relationSource.getTargetTypeId() + ", " + relationSource.getTargetExternalId() + ", " + relationSource.getTargetVersion() + ", " + sourceAssetDBID); //$NON-NLS-1$
						}
						ckrset = checkRelationSourceStmt.executeQuery();
						// An identical relation already exists and is skipped: the lock cursor and
						// its statement are closed the same way as after an insert, and the loop
						// moves on.
						if (ckrset.next()){
							if (LOGGER.isDebugEnabled())
								LOGGER.debug("\tRelationship source exist, current relationship source & target will be skipped."); //$NON-NLS-1$
							closeAll(lockRset, null, null, commit);
							ckrset.close();
							ckrset=null;
							lockRset=null;
							stmts.isAssetLockedStmt.close();
							continue;
						}else{
							if (LOGGER.isDebugEnabled())
								LOGGER.debug("\tRelationship source is not found in relationship source table, go on to add relationship source."); //$NON-NLS-1$
						}

						if (!relationAdded){
							relationAdded=true;
						}
						// Exactly one row must be inserted and a generated key returned; otherwise
						// the add fails.
						if ((addRelationSourceStmt.executeUpdate() != 1)
								|| !(rset = addRelationSourceStmt.getGeneratedKeys()).next()) {
							throw new IRepositoryAccess.RepositoryException("Could not create new relationship of asset."); //$NON-NLS-1$
						}

						// The new id and the source are written back onto the caller's
						// RelationSource; callers match on this dbid later.
						relationSource.setDbid(rset.getInt(1));
						relationSource.setSourceAssetDbid(sourceAssetDBID);
					} catch (SQLException e) {
						// A NOT NULL violation becomes an IllegalArgumentException naming the
						// column, since it reflects a missing value in the input.
						if (DB_SPECIFIC_INFO.isColumnMustNotBeNullError(e)) {
							String col = DB_SPECIFIC_INFO.getColumnNameForNullNotAllowedError(e, this, connection);
							throw new IllegalArgumentException("Column (" + col //$NON-NLS-1$
									+ ") must have a value. It cannot be null.", e); //$NON-NLS-1$
						}
						throw e;
					}
					closeAll(rset, null, null, commit);
					rset = null;

					// Release the lock on the source asset before the calls below.
					closeAll(lockRset, null, null, commit);
					ckrset.close();
					ckrset=null;
					lockRset = null;
					stmts.isAssetLockedStmt.close();
					// The source row is committed before target resolution starts.
					commitConnectionWrapper();

					// Every relation added in this call is tracked for the backout below.
					added.add(relationSource.getDbid());
					boolean backout = true;
					try {
						if (ri == null) {
							try {
								// Resolves the target's external id and version through the
								// version history; a missing asset leaves the relation without
								// targets.
								IRepositoryAccess.CurrentAssetFromHistory assetinfo = getAssetCurrentVersionFromHistory(
										relationSource.getTargetExternalId(), relationSource.getTargetVersion(), false,
										true);
								int toasset = assetinfo.getDbid();
								try {
									// markApproved true moves the relation to the approved state
									// when a target is added; a RestartException here is ignored
									// and the target is simply not attached.
									addToRel(relationSource, toasset, stmts, true, RelEndpoint.none, RelEndpoint.none);
								} catch (RestartException e) {
									// Ignored.
								}
								// When the resolved current version differs from the stored one,
								// AR_VERSION is updated to the resolved version.
								if (!relationSource.getTargetVersion().equals(assetinfo.getVersion())) {
									// Raise an update on the RELATION_SOURCE
									PreparedStatement cvstmt = stmts.changeTargetVersion.getStmt();
									cvstmt.setString(1, assetinfo.getVersion());
									cvstmt.setInt(2, relationSource.getDbid());
									cvstmt.executeUpdate();
								}
							} catch (IRepositoryAccess.AssetNotFoundException e) {
								// No Op. Target asset doesn't exist
							}
						} else {
							// Range relation: every asset with this external id whose version
							// falls in the range becomes a target; submission assets are skipped.
							List<Integer> toAssets = new ArrayList<Integer>();
							ClosableIterator<IRepositoryAccess.AssetQueryResult> assets = getAssetsForExternalIdIterator(relationSource
									.getTargetExternalId());
							try {
								for (IRepositoryAccess.AssetQueryResult next : assets) {
									if (next.isSubmissionAsset) {
										continue;
									}
									Object[] v = Utilities.getVersionArray(next.version);
									if (ri.isInRange(v)) {
										toAssets.add(next.assetId);
									}
								}
							} finally {
								assets.close();
								assets = null;
							}
							if (!toAssets.isEmpty()) {
								for (Integer toAsset : toAssets) {
									int toasset = toAsset.intValue();
									try {
										addToRel(relationSource, toasset, stmts, true, RelEndpoint.none,
												RelEndpoint.none);
									} catch (RestartException e) {
										// Ignored.
									}
								}
							}
							toAssets = null;
						}
						// Established flags and change records for this one relation come from
						// processRelationChanges; then the add itself is recorded on the source
						// asset.
						commitConnectionWrapper();
						processRelationChanges(sourceAssetDBID, Collections.singletonList(relationSource.getDbid()),
								changes, null, 0, connectionWrapper);
						AssetUpdateWrapper.RelatedAssetsChanged assetChanges = getRelatedChanges(sourceAssetDBID, changes);
						assetChanges
								.addRelationshipChange(
										AssetUpdateWrapper.RelatedAssetsChanged.Relationship
												.addRelationSource(relationSource), true);
						backout = false;
					} finally {
						// On any failure after the insert, every relation added so far in this
						// call is deleted with a throwaway change map and that deletion committed;
						// errors during the backout are logged and rolled back.
						if (backout) {
							try {
								rollbackConnectionWrapper();
								deleteAssetRelations(added, new HashMap<Integer, AssetUpdateWrapper>());
								commitConnectionWrapper();
							} catch (Exception e) {
								LOGGER.error("Error happened while backing out the add of asset relations.", e); //$NON-NLS-1$
								rollbackConnectionWrapper();
							}
						}
					}
				}

				PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, start, "Add Asset relationship source & target"); //$NON-NLS-1$

				if (LOGGER.isDebugEnabled()) {
					if (!relationAdded) {
						LOGGER.debug("\tAsset inline relation will not be touched, since there is no new relationship source & target"); //$NON-NLS-1$
					}
				}

				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Print the stack trace to track where relationship update comes from: ", new Throwable()); //$NON-NLS-1$

				if(relationAdded) { // Only touch the asset when a new relationship source & target was added
					// The source asset is touched once for the whole call with the relations-dirty
					// statement, so inline processing rebuilds its manifest later.
					stmts.touchStmt.getStmt().setInt(1, sourceAssetDBID);
					stmts.touchStmt.getStmt().executeUpdate();
					commit = true;
				}
				return;
			}
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
				closeAll(ckrset, checkRelationSourceStmt_notnull, null, commit);
				closeAll(ckrset, checkRelationSourceStmt_isnull, null, commit);
				closeAll(lockRset, null, null, commit);
				stmts.closeAll();
				closeConnectionWrapper(rset, addRelationSourceStmt, commit);
		}
		throw new IRepositoryAccess.AssetNotFoundException(sourceAssetDBID);
	}

	/**
	 * Signal from addToRel that a duplicate key was hit and the work rolled back; callers either
	 * restart their scan or ignore it.
	 */
	private static class RestartException extends Exception {
		private static final long serialVersionUID = 1L;

		public RestartException() {
			super();
		}
	}

	@Override
	public ClosableIterator<RelationSource> getAssetRelationsBySource(int sourceAssetDBID, RelationPropOptions relProps) {
		// Whole relation id range, no extra asset data, not local: the returned iterator holds the
		// statement and result set until closed.
		return getAssetRelations(sourceAssetDBID, relProps, RelEndpoint.sourceAsset, false, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public ClosableIterator<RelationSource> getAssetRelationsByTarget(int targetAssetDBID, RelationPropOptions relProps) {
		return getAssetRelations(targetAssetDBID, relProps, RelEndpoint.targetAsset, false, 0, Integer.MAX_VALUE, false);
	} 

	/**
	 * With gatherOther and manifest info both requested, the anchor asset's own details are read
	 * first and handed on, so the iterator fills those fields from them instead of from query
	 * columns. A missing asset leaves empty strings and -1.
	 */
	private AssetRelationsIterator getAssetRelations(int assetDBID, RelationPropOptions relProps, RelEndpoint endpoint, boolean gatherOther, int startingRelId, int endingRelId, boolean local) {
		if (gatherOther && relProps.loadToAssetManifestInfo()) {
			String externalId = "", version = "", name = "";
			int community = -1, stateId = -1;
			boolean legacy = false;
			ConnectionWrapper cw = getConnectionWrapper();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean failed = true;
			try {
				stmt = cw.getConnection().prepareStatement("SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, " +
						"AST.PENDING_STATUS FROM RAMSCHEMA.ASSET AST WHERE ID = ?");

				stmt.setInt(1, assetDBID);	
				rset = stmt.executeQuery();

				if (rset.next()){
					externalId = rset.getString(1);
					version = rset.getString(2);
					name = rset.getString(3);
					community = rset.getInt(4);
					stateId = rset.getInt(5);
					legacy = rset.getBoolean(6);
				}
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				closeConnectionWrapper(rset, stmt, !failed);
			}
			return getAssetRelations(assetDBID, relProps, endpoint, true, startingRelId, endingRelId, local, externalId, version, name, community, stateId, legacy );
		}
		else {
			return getAssetRelations(assetDBID, relProps, endpoint, false, startingRelId, endingRelId, local, null, null, null, -1, -1, false);
		}
	}
 
	/**
	 * The query depends on whether manifest info is requested; endpoints none and bothAssets have
	 * no query and are rejected.
	 */
	private AssetRelationsIterator getAssetRelations(int assetDBID, RelationPropOptions relProps,
			RelEndpoint endpoint, boolean otherSupplied, int startingRelId, int endingRelId, boolean local, String externalId, String version, String name, int community, int stateId, boolean legacy) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			String query;
			if (relProps.loadToAssetManifestInfo()) { 
				query = GET_ASSET_RELATIONS_DATA_SQL.get(endpoint);
			}
			else {
				query = GET_ASSET_RELATIONS_SQL.get(endpoint);
			}
			if (query == null) {
				throw new IllegalArgumentException("The combination of database(" + DB_TYPE + "), endpoint(" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ endpoint + ") and manifest data(" + relProps.loadToAssetManifestInfo() + ") is invalid." ); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Holdable so callers can commit while iterating.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, assetDBID);
			stmt.setInt(2, startingRelId);
			stmt.setInt(3, endingRelId);
			rset = stmt.executeQuery();
			failed = false;
			if (!otherSupplied) {
				return new AssetRelationsIterator(rset, stmt, relProps, local, endpoint);
			}
			else {
				return new AssetRelationsIterator(rset, stmt, relProps, local, endpoint, externalId, version, name, stateId, community, legacy);
			}

		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// On failure everything is closed here. When local is set the wrapper use ends now;
			// otherwise nothing is released and the iterator holds the statement and result set.
			if (failed) {
				// Close the cw means free the connection
				closeConnectionWrapper(rset, stmt, true);
			} else {
				if (local) {
					// Processed within this method, free the connection right away
					closeConnectionWrapper(true);
				}
			} 
		}
	}

	/**
	 * Changes are gathered while deleting and turned into metrics in finally, also when deletion
	 * fails partway.
	 */
	@Override
	public void deleteAssetRelationsById(Collection<Integer> relationIds, User user) {
		if (relationIds.isEmpty()) {
			return;
		}
		Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		try {
			deleteAssetRelations(relationIds, changes);
		} finally {
			processAssetChangesMap(changes, 0, user.getId());
		}
	}

	public void deleteAssetRelations4Update(Collection<Integer> relationIds,
			Map<Integer, AssetUpdateWrapper> changes) {
		deleteAssetRelations(relationIds, changes);
	}


	/**
	 * Do the reciprocating business of deleting relations.
	 * <p>
	 * For each relation, the relation source row is deleted unless its source asset is pending.
	 * While in the loop the reciprocating change records are recorded for the source and the
	 * established targets, and the assets that have been touched are collected. At the end all
	 * touched assets are touched in one batch.
	 * @param relationIds
	 * @param changes
	 */
	@Override
	protected void deleteAssetRelations(Collection<Integer> relationIds, Map<Integer, AssetUpdateWrapper> changes)
	{
		if (relationIds.isEmpty()) {
			return;
		}

		// Supplies the reverse relationship name recorded on each target's change.
		AssetRelationshipManager.AssetRelationTypesLookup lookups =
				AssetRelationshipManager.getInstance().getLookupTables();

		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement delRelStmt = null;
		PreparedStatement delGatherStmt = null;
		PreparedStatement gatherSrcStmt = null;
		ResultSet gatherSrcRset = null;
		AddToRelDynaStmts stmts = new AddToRelDynaStmts(conn);

		@SuppressWarnings("resource")
		ResultSet delGatherRset = null;
		AssetRelationsIterator relItr = null;
		boolean commit = false;

		try {
			// Same layout as the source-anchored manifest query, limited to one relation id, so
			// AssetRelationsIterator reads target data from column 14.
			delGatherStmt = conn.prepareStatement(
					"SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, "
							+ "ART_ASSET, ART_ESTABLISHED, AST.VERSION, AST.NAME, AST.STATEID, "
							+ "CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.RESOURCEGROUP "
							+ "FROM RAMSCHEMA.ASSET_RELATIONS LEFT OUTER JOIN RAMSCHEMA.ASSET AST " +
							"ON ART_ASSET = AST.ID WHERE AR_ID = ?",
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);

			delRelStmt = conn.prepareStatement(
					"DELETE FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? ");

			// Reads the source asset fresh for each relation; column 7 is the pending status.
			gatherSrcStmt = conn.prepareStatement(
					"SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, " +
							"CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.PENDING_STATUS " +
							"FROM RAMSCHEMA.ASSET AST WHERE ID = ?");

			Map<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
			Set<Integer> touchedAssets = new HashSet<Integer>();

			for (Integer relationID : relationIds) {

				delGatherStmt.setInt(1, relationID);
				delGatherRset = delGatherStmt.executeQuery();

				// local is true and the statement is passed as null; delGatherStmt is reused for
				// every id in the loop.
				relItr = new AssetRelationsIterator(delGatherRset, null,
						RelationPropOptions.MANIFEST_INFO, true, RelEndpoint.sourceAsset);

				try {

					for (RelationSource relSrc : relItr) {

						// Gather a few items from the source that should be fresh. I will use these
						// source attributes when rebuilding a change record for the target
						// reciprocating side.
						gatherSrcStmt.setInt(1, relSrc.getSourceAssetDbid());

						// A source asset with a pending status keeps its relation.
						boolean pendingSource = false;

						try {

							gatherSrcRset = gatherSrcStmt.executeQuery();

							if (gatherSrcRset.next()) {

								relSrc.sourceExternalId = gatherSrcRset.getString(1);
								relSrc.sourceVersion = gatherSrcRset.getString(2);
								relSrc.sourceName = gatherSrcRset.getString(3);
								relSrc.sourceCommunityId = gatherSrcRset.getInt(4);
								relSrc.sourceStateId = gatherSrcRset.getInt(5);

								// Any nonzero PENDING_STATUS counts as pending.
								pendingSource = gatherSrcRset.getInt(7) != 0;
							}
						}

						finally {

							closeAll(gatherSrcRset, null, null, true);
							gatherSrcRset = null;
						}

						if (pendingSource) {

							continue;
						}

						// Deleting the source row cascades to its target rows.
						delRelStmt.setInt(1, relSrc.getDbid());
						delRelStmt.execute();

						// This begins the aggregation of changes to the source asset and all of
						// the targets.
						AssetUpdateWrapper.RelatedAssetsChanged change =
								getRelatedChanges(relSrc.getSourceAssetDbid(), tempChanges);

						// Re-use the original relation source, just mark it as deleted.
						AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel =
								AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeRelationSource(relSrc, false);

								change.addRelationshipChange(rel, false);

						// Reverse name of the relation type, recorded on the change of each
						// target.
						String srcRelTypeId =
								lookups.getReverseNameEvenNoReverse(relSrc.getTargetTypeId());

						for (RelationTarget relTgt : relSrc.getRelationsTargets()) {

							// Only established targets get a removal record.
							if (relTgt.isTargetEstablished()) {

								AssetUpdateWrapper.RelatedAssetsChanged tgtChange =
										getRelatedChanges(relTgt.getTargetAssetDBid(), tempChanges);

								AssetUpdateWrapper.RelatedAssetsChanged.Relationship reciprocatedRelTgt =
										AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource(srcRelTypeId, relSrc,
												AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.normal);

								tgtChange.addRelationshipChange(reciprocatedRelTgt, false);

								// For range relations the source record also lists each
								// established target that was removed.
								if (relSrc.getRangeHighest() != null) {

									AssetUpdateWrapper.RelatedAssetsChanged.Relationship reciprocatedRelSrc =
											AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget(relSrc, relTgt, null,
													AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.normal);

									change.addRelationshipChange(reciprocatedRelSrc, false);
								}
							}
						}


						// Committed per relation; its changes are then folded into the caller's
						// map and the scratch map is cleared.
						commitConnectionWrapper();

						// Finished for the relation source row from the search, so fold this
						// combined change (of source and targets) into the caller's listing.
						mergeRelatedChanges(tempChanges, changes);

						touchedAssets.addAll(tempChanges.keySet());

						tempChanges.clear();
					}

					relItr.close();
					relItr = null;
					commitConnectionWrapper();
				}
				finally {

					if (relItr != null) {

						relItr.close();
						relItr = null;
					}
				}
			}

			// Every asset that received a change record is touched once, in one batch, after all
			// relations are handled.
			PreparedStatement stmt = stmts.touchStmt.getStmt();

			for(int assetid : touchedAssets) {

				stmt.setInt(1, assetid);
				stmt.addBatch();
			}

			stmt.executeBatch();

			commit = true;
		}
		catch (SQLException e) {

			 throw new IRepositoryAccess.RepositoryException(e);
		}
		finally {
			if (relItr != null) {
				relItr.close();
			}

			closeAll(delGatherRset, delGatherStmt, null, true);
			closeAll(gatherSrcRset, gatherSrcStmt, null, true);
			stmts.closeAll();
			closeConnectionWrapper(null, delRelStmt, commit);
		}
	}


	/**
	 * Returns the related assets change record of the asset in the given changes, creating the
	 * asset's change wrapper and its record when they are not there yet.
	 */
	@Override
	protected AssetUpdateWrapper.RelatedAssetsChanged getRelatedChanges( int assetID,
			Map<Integer, AssetUpdateWrapper> changes)
	{
		// Missing entries are created on demand so callers can append without checks; the returned
		// record is the one stored in the map.
		AssetUpdateWrapper change = changes.get(assetID);

		if (change == null) {

			changes.put(assetID, change = new AssetUpdateWrapper());
		}

		AssetUpdateWrapper.RelatedAssetsChanged relChange = change.getRelatedAssetsChanged();

		if (relChange == null) {

			change.setRelatedAssetsChanged(relChange = new AssetUpdateWrapper.RelatedAssetsChanged());
		}

		return relChange;
	}


	/**
	 * Merges every change wrapper that has changes into the related changes of the same asset in
	 * the target map.
	 */
	private void mergeRelatedChanges(Map<Integer, AssetUpdateWrapper> fromChanges,
			Map<Integer, AssetUpdateWrapper> intoChanges)
	{
		// Wrappers without changes are skipped, so an asset with only empty records gets no entry
		// in intoChanges.
		for (Map.Entry<Integer, AssetUpdateWrapper> entry : fromChanges.entrySet()) {

			if (entry.getValue().isAnyChanges()) {

				AssetUpdateWrapper.RelatedAssetsChanged into =
						getRelatedChanges(entry.getKey(), intoChanges);

				into.mergeRelationshipChange(entry.getValue());
			}
		}
	}



	/**
	 * Only the dbids are used; the other fields of the objects are ignored.
	 */
	@SuppressWarnings("boxing")
	@Override
	public void deleteAssetRelations(Collection<? extends RelationSource> relations, User user)
	{
		if (relations.isEmpty()) {
			return;
		}

		List<Integer> relIds = new ArrayList<Integer>(relations.size());

		for (RelationSource relation : relations) {

			relIds.add(relation.getDbid());
		}

		deleteAssetRelationsById(relIds, user);
	}
    
    /**
     * Reconciles relations after a submit, by processTypes: moveToMain syncs relation rows with
     * the manifest; new asset, version, retirement and state changes attach this asset as a target
     * of matching relations and reprocess the affected sources; a name change touches both ends of
     * the asset's relations.
     */
    @Override
    protected void processAssetSubmitRelationChanges(Asset_sdo asset, Set<BaseRAMSchemaAccess.RelationProcessType> processTypes, String oldVersion, ManifestAccessor accessor, IUserInformation submitter, Map<Integer, AssetUpdateWrapper> changes) throws IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException {
        if (processTypes.isEmpty()) {
            return;
        }
        // Assets whose low 16 bits of row version are below 3 are skipped, the same threshold
        // processRelations uses.
        if ((asset.getRowVersion() & 0xffff) < 3) {
            // Skip assets stored with an older row version
            return;
        }
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        boolean commit = false;
        try {
            // Move out of retired...
            // 1- Remove old relationships
            // 2- Add new relationships from the manifest
            if (processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.moveToMain)) {
                // Without a submitter, relations are recorded as created by DB user 2.
                int submitterId = submitter != null ? ((IInternalUserInformation)submitter).getDBUserId() : 2;
                Map<Integer, Boolean> deletes = new HashMap<Integer, Boolean>(0);
                List<RelationSource> adds = new ArrayList<RelationSource>(0);
                List<RelatedAsset> ras = accessor.getRelatedAssets();
                Set<RelationshipRangeUtility.RelatedRangeInfoKey> ranges = new HashSet<RelationshipRangeUtility.RelatedRangeInfoKey>();
                // deletes maps relation ids to whether they should go: a relation seen in the
                // deleted state (102) is marked true unless a sighting of the same range relation
                // already stored false. adds collects manifest entries that have no stored
                // relation id.
                for (RelatedAsset ra: ras) {
                    RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
                    boolean addit = false;
                    if (info == null) {
                        addit = true;
                    } else {
                        if (info.isReverseRange()) {
                            // Skip reverse range relations
                            continue;
                        }
                        if (info.getId() != 0) {
                            Integer id = info.getId();
                            if (info.getStateId() == 102) {
                                RelationshipRange range = info.getRange();
                                if (range == null || deletes.get(id) != Boolean.FALSE) {
                                    // If the range was non-null we're in the second or later
                                    // iteration (for instance if this was a range range
                                    // relation that's been expanded)...and the old value 
                                    // was set to false, meaning we found a non-retired 
                                    // relation in the manifest and don't want this removed.
                                    // Otherwise, add Remove
                                    deletes.put(id, true);
                                }
                            } else {
                                // Example: two entries for range relation 9, the first in state
                                // 102 and the second not; the first stores true, the second
                                // overwrites it with false, so relation 9 is kept.
                                if (info.getRange() != null) {
                                    deletes.put(id, false);
                                }
                            }
                        } else {
                            // Entries without a relation id are added unless their info marks them
                            // as a source entry.
                            if (!info.isSource()) {
                                addit = true;
                            }
                        }
                    }
                    if (addit) {
                        RelationSource rel = new RelationSource();
                        rel.setTargetTypeId(ra.getRelationshipType());
                        rel.setTargetExternalId(ra.getAssetId());
                        rel.setCreatedByDbid(submitterId);
                        if (info != null && info.getRange() != null) {
                            // Don't include range relations that have the same
                            // information.
                            if (!ranges.add (new RelationshipRangeUtility.RelatedRangeInfoKey(ra, info))) {
                                continue;
                            }
                            RelationshipRange range = info.getRange();
                            RelationshipRangeUtility.RangeInfo ri = range.getRangeInfo();
                            // For a range the stored target version is the range spec string, as
                            // primAddAssetRelations expects.
                            rel.setTargetVersion(ri.toString());
                            rel.setRangeHighest(range.isHighestVersionRangeRelationship());
                        } else {
                            rel.setTargetVersion(ra.getAssetVersion());
                        }
                        
                        
                        adds.add(rel);
                    }
                }
                
                if (!adds.isEmpty()) {
                    // forceIfLocked is true, so a locked asset does not stop the add.
                    primAddAssetRelations(asset.getId(), adds, true, changes);
                }
                
                if (!deletes.isEmpty()) {
                    // Entries marked false are dropped so only relations marked for removal are
                    // deleted.
                    Iterator<Boolean> delItr = deletes.values().iterator();
                    while (delItr.hasNext()) {
                        if (!delItr.next().booleanValue()) {
                            // Non deletes
                            delItr.remove();
                        }
                    }
                    if (!deletes.isEmpty()) {
                        deleteAssetRelations(deletes.keySet(), changes);
                    }
                }
                
                try {
                    commitConnectionWrapper();
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                }
            }
            
            boolean versionChange = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.versionChange);
            boolean newAsset = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.newAsset);
            boolean retirementChange = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.fromRetired) || processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.toRetired);
            boolean stateChanged = processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.stateChanged);
            
            if (newAsset || versionChange || retirementChange || stateChanged) {
                PreparedStatement relationsStmt = null;
                ResultSet relationsRset = null;
                // The version history is loaded only on a version change; otherwise the set stays
                // empty.
                Set<String> versionHistory = Collections.emptySet();

                if (versionChange) {
                    versionHistory = getAssetVersionHistory(asset.getId());
                }
                
                // Adds markDirty, which touches one asset at once instead of batching.
                class Statements extends AddToRelDynaStmts {
                    
                    public Statements(Connection conn) {
                        super(conn);
                    }
                    
                    public void markDirty(int assetid) throws SQLException {
                        PreparedStatement dirtyStmt = touchStmt.getStmt();
                        dirtyStmt.setInt(1, assetid);
                        dirtyStmt.execute();
                    }
                }
                Statements stmts = new Statements(conn);
                // Holds the source asset DBIDs and the relation DBIDs that need updating as a result of this
                // process.
                Map<Integer, Collection<Integer>> srcAssetToRels = null;
                try {
                    // Scans every relation whose target external id is this asset's external id,
                    // in AR_ID order, after lastRel.
                    String query = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED " +
                            "FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_EXTERNALID = ? AND AR_ID > ? ORDER BY AR_ID";
                    srcAssetToRels = new HashMap<Integer, Collection<Integer>>();
                    int deadlockLimit = 0, loopCnt = 0;
                    int lastRel = 0;
                    // A RestartException from addToRel jumps back here: collected entries are
                    // cleared and the scan reopens with AR_ID > lastRel, which skips the relation
                    // whose add was rolled back.
                    restart: do {
                        srcAssetToRels.clear();
                        relationsStmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                        relationsStmt.setString(1, asset.getExternalId());
                        relationsStmt.setInt(2, lastRel);
                        relationsRset = relationsStmt.executeQuery();

                        AssetRelationsIterator relations = new AssetRelationsIterator(relationsRset, relationsStmt, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
                        
                        int assetid = asset.getId();
                        
                        try {
                            Object[] versionParts = Utilities.getVersionArray(asset.getVersion());
                            for (RelationSource nextRel: relations) {
                                loopCnt++;
                                // Commits before each relation, so earlier work is kept if a later
                                // relation deadlocks.
                                commitConnectionWrapper();
                                lastRel = nextRel.getDbid();
                                // Add this asset as a target of the relation if...
                                // 1- The relation has a range and
                                //    this version is in range
                                // 2- The version changed and the relation
                                //    targets a version from this asset's history
                                // 3- The versions match
                                Boolean rangeHigh = nextRel.getRangeHighest();
                                
                                RelationshipRangeUtility.RangeInfo ri = null;
                                // Three ways this asset becomes a target: its version lies in the
                                // relation's range; the version changed and the relation names a
                                // version from its history; or the relation names this exact
                                // version. Each adds the target, records the relation under its
                                // source asset and moves on.
                                if (rangeHigh != null) {
                                    ri = new RelationshipRangeUtility.RangeInfo(nextRel.getTargetVersion());
                                    if (ri.isInRange(versionParts)) {
                                        try {
                                            addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                            addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                            continue;
                                        } catch (RestartException e) {
                                            continue restart;
                                        }
                                    }
                                } else if (versionChange && !UtilitiesCommon.objectsEqual(nextRel.getTargetVersion(), asset.getVersion())) {
                                    if (versionHistory.contains(nextRel.getTargetVersion())) {
                                        try {
                                            addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                            addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                            continue;
                                        } catch (RestartException e) {
                                            continue restart;
                                        }
                                    }
                                } else if (UtilitiesCommon.objectsEqual(nextRel.getTargetVersion(), asset.getVersion())) {
                                    try {
                                        addToRel(nextRel, assetid, stmts, true, RelEndpoint.none, RelEndpoint.none);
                                        addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                        continue;
                                    } catch (RestartException e) {
                                        continue restart;
                                    }
                                }
                                
                                // Otherwise record the relation if this asset is already one of its targets.
                                for (RelationTarget relTo: nextRel.getRelationsTargets()) {
                                    if (relTo.getTargetAssetDBid() == assetid) {
                                        // We found me as a target
                                        addRelForSourceAsset(srcAssetToRels, nextRel.getSourceAssetDbid(), nextRel.getDbid());
                                        break;
                                    } 
                                }
                            }
                            // A full pass without errors ends the retry loop.
                            break;
                        } catch (SQLException e) {
                            // A deadlock re-reads the same relation once: deadlockLimit is set one
                            // past the current count. Example: a deadlock at loopCnt 5 sets the
                            // limit to 6; re-reading the relation brings loopCnt to 6, and a
                            // deadlock there is rethrown.
                            if (isDeadlockError(e)) {
                                if (loopCnt == deadlockLimit) {
                                    throw e;
                                }
                                
                                // Decrementing lastRel below makes AR_ID > lastRel include the
                                // failed relation again.
                                LOGGER.debug("Got a deadlock on updating relations.", e);
                                deadlockLimit = loopCnt + 1;
                                try {
                                    Thread.sleep(5000);
                                } catch (InterruptedException e2) {
                                    // Do nothing
                                }
                                // Read the relation that hit the deadlock again
                                lastRel--;
                            } else {
                                // Not deadlock
                                throw e;
                            }
                        } finally {
                            relations.close();
                            relationsStmt = null;
                            relationsRset = null;
                        }
                    } while (true);
                    // Commit as we do the updates for the source asset
                    commitConnectionWrapper();
                    int assetId = asset.getId();
                    for (Map.Entry<Integer, Collection<Integer>> entry: srcAssetToRels.entrySet()) {
                        // The affected relations of each source asset are reprocessed; when that
                        // touched the source itself it is marked dirty, and each source commits on
                        // its own.
                        if (processRelationChanges(entry.getKey(), entry.getValue(), changes, oldVersion, assetId, cw)) {
                            stmts.markDirty(entry.getKey());
                        }
                        // Commit after each source asset
                        commitConnectionWrapper();
                    }
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    stmts.closeAll();
                    closeAll(relationsRset, relationsStmt, null, commit);
                }
                // Process this asset's own relations after it was created, changed its
                // version or moved in or out of retirement, and touch the asset if
                // anything changed.
                if (newAsset || versionChange || retirementChange) {
                    Map<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
                    boolean assetTouched = false;
                    try {
                        // An empty id list makes processRelationChanges walk every relation of
                        // this asset as source.
                        assetTouched = processRelationChanges(asset.getId(), Collections.<Integer>emptyList(), tempChanges, oldVersion, 0, cw);
                    } finally {
                        // Merged in finally, so changes recorded before a failure still reach the
                        // caller.
                        mergeRelatedChanges(tempChanges, changes);
                        if (assetTouched) {
                            try {
                                stmts.markDirty(asset.getId());
                                commitConnectionWrapper();
                            } catch (Exception e) {
                                LOGGER.error("Error touching asset for relations.", e);
                            } finally {
                                stmts.closeAll();
                            }
                        }
                    }
                }
            }
            // On a name change, touch the source and target assets of this
            // asset's relations.
            if (processTypes.contains(BaseRAMSchemaAccess.RelationProcessType.nameChange)) {
                PreparedStatement touchFromsStmt = null;
                try {
                    String sql;
                    // A derby sub-type takes the Oracle text; an unknown type leaves the SQL null.
                    switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                    case sqlServer:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_SQL_SERVER_SQL;
                        break;
                    case oracle:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_ORACLE_SQL;
                        break;
                    case db2:
                        sql = TOUCH_RELATIONS_SRC_NOTIFICATION_SQL;
                        break;
                    default:
                        sql = null;
                    }
                    touchFromsStmt = conn.prepareStatement(sql);
                    touchFromsStmt.setInt(1, asset.getId());
                    touchFromsStmt.executeUpdate();
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    closeAll(null, touchFromsStmt, null, commit);
                }                

                try {
                    String sql;
                    switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                    case sqlServer:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_SQL_SERVER_SQL;
                        break;
                    case oracle:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_ORACLE_SQL;
                        break;
                    case db2:
                        sql = TOUCH_RELATIONS_TGT_NOTIFICATION_SQL;
                        break;
                    default:
                        sql = null;
                    }
                    touchFromsStmt = conn.prepareStatement(sql);
                    touchFromsStmt.setInt(1, asset.getId());
                    touchFromsStmt.executeUpdate();
                    commit = true;
                } catch (SQLException e) {
                    throw new IRepositoryAccess.RepositoryException(e);
                } finally {
                    closeAll(null, touchFromsStmt, null, commit);
                }                
            }
        } finally {
            closeConnectionWrapper(commit);
        }
        
    }

    private void addRelForSourceAsset(Map<Integer, Collection<Integer>> srcAssetToRels, int srcAsset, int rel) {
        Integer iSrc = srcAsset;
        Collection<Integer> rels = srcAssetToRels.get(iSrc);
        if (rels == null) {
            srcAssetToRels.put(iSrc , (rels = new ArrayList<Integer>(1)));
        }
        rels.add(rel);
    }

    /**
     * Attaches targetAssetDBID to rel unless it already is a target: inserts the target row,
     * optionally approves the relation and adds the target in memory. Then assets are touched as
     * chosen by touchAssetType when a target was added, or touchIfNoChangeType otherwise. Commits
     * on success and returns whether a target was added.
     */
    private boolean addToRel(RelationSource rel, int targetAssetDBID, AddToRelDynaStmts stmts, boolean markApproved, RelEndpoint touchAssetType, RelEndpoint touchIfNoChangeType) throws SQLException, RestartException {
        boolean added = false;
        try {
            RelEndpoint touchType = touchIfNoChangeType;
            boolean found = false;
            for (RelationTarget relTo: rel.getRelationsTargets()) {
                if (relTo.getTargetAssetDBid() == targetAssetDBID) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                touchType = touchAssetType;
                stmts.addTargetRelStmt.getStmt().setInt(1, rel.getDbid());
                stmts.addTargetRelStmt.getStmt().setInt(2, targetAssetDBID);
                stmts.addTargetRelStmt.getStmt().executeUpdate();
                // The AR_STATE <> ? guard makes this a no-op once the relation is approved.
                if (markApproved) {
                    stmts.markApprovedStmt.getStmt().setInt   (1, getApprovedStateId());
                    stmts.markApprovedStmt.getStmt().setInt   (2, rel.getDbid());
                    stmts.markApprovedStmt.getStmt().setInt   (3, getApprovedStateId());
                    stmts.markApprovedStmt.getStmt().executeUpdate();
                }
                // Add this so it shows in the action in memory
                RelationTarget newTarget = new RelationTarget();
                newTarget.setTargetAsset(targetAssetDBID);
                rel.getRelationsTargets().add(newTarget);
                added = true;
            }
            if (touchType != RelEndpoint.none) {
                PreparedStatement touchStmt = stmts.touchStmt.getStmt();
                // Cleared first, since the shared touch statement may still hold batch entries
                // from another use.
                touchStmt.clearBatch();
                switch (touchType) {
                case targetAsset:
                    touchStmt.setInt(1, targetAssetDBID);
                    touchStmt.addBatch();
                    break;
                case sourceAsset:
                    touchStmt.setInt(1, rel.getSourceAssetDbid());
                    touchStmt.addBatch();
                    break;
                case bothAssets:
                    touchStmt.setInt(1, targetAssetDBID);
                    touchStmt.addBatch();
                    touchStmt.setInt(1, rel.getSourceAssetDbid());
                    touchStmt.addBatch();
                    break;
                default:
                    break;
                }
                touchStmt.executeBatch();
                touchStmt.clearBatch();
            }
            commitConnectionWrapper();
        } catch (SQLException e) {
            // A duplicate key means the target row already exists in the database though it was
            // absent from the in-memory list; the work is rolled back and RestartException tells
            // the caller. Other errors become RepositoryException.
            if (isDuplicateKeyError(e)) {
                // We'll need to restart the process from scratch
                rollbackConnectionWrapper();
                throw new RestartException();
            }
            throw new IRepositoryAccess.RepositoryException(e);
        }
        return added;
    }

    /**
     * Delegates on the target's legacy flag and state id, which AssetRelationsIterator fills from
     * manifest-info queries.
     */
    protected static boolean isValidForRangeTarget(RelationTarget rtgt) {
        return isValidForRangeTarget(rtgt.targetLegacy, rtgt.targetStateId);
    }
	
	/**
	 * markCleanStmt clears inline flags optimistically; getTimestampsStmt has an Oracle FOR UPDATE
	 * variant that DynaStmt uses when the statement is prepared updatable.
	 */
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

	
	
	/**
	 * Handles the pending inline changes of an asset: the relations bit rebuilds the manifest's
	 * related assets, the entitlements bit resynchronizes roles. Handled changes collect in
	 * remove, and markClean clears exactly those bits, guarded by the inline change counter.
	 */
	@Override
	protected void processInline(Asset_sdo asset) 
	throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException,
			IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException 
	{
		Set<InlineChange> changes = asset.getInlineChanges();
		// Nothing pending means no connection is taken.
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
			closeConnectionWrapper(commit);
		}
	}
	
	/**
	 * Reads LAST_DIRTY through an updatable, holdable statement; a missing row gives the current
	 * repository time instead.
	 */
	private Timestamp getCurrentAssetLastDirty(MarkCleanDynaStmts stmts, Asset_sdo asset) 
	throws SQLException 
	{
		PreparedStatement gettimesStmt = stmts.getTimestampsStmt.getStmt(ResultSet.TYPE_FORWARD_ONLY,
				ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
		ResultSet rset = null;
		try {
			gettimesStmt.setInt(1, asset.getId());
			rset = gettimesStmt.executeQuery();
			if (rset.next()) {
				return rset.getTimestamp(1);
			} else {
				return getCurrentRepositoryTime();
			}
		} finally {
			closeAll(rset, null, null, true);
		}
	}
	
	/**
	 * Copies LAST_DIRTY and LAST_ARTIFACTS_DIRTY onto the asset. With a resetTime the asset takes
	 * it, and the database row is rewritten only when its stored value differs.
	 */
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
				if (resetTime != null && !current.equals(resetTime)) {
					rset.updateTimestamp(1, resetTime);
					rset.updateRow();
				}
				// Clears the change log of the asset's data root after these setter calls.
				clearSDOLogging(getRAMDataRoot(asset));
				
			}
		} finally {
			closeAll(rset, null, null, true);
		}
	}
	
	/**
	 * Removes the handled changes from the asset's set and writes the resulting bitmap, only while
	 * A_INLINE_CC still matches the asset's copy. Example: pending {relations, entitlements} and
	 * remove {relations} write the bitmap of {entitlements}. Returns false when the set did not
	 * change.
	 */
	private boolean markClean(MarkCleanDynaStmts stmts, Asset_sdo asset, Set<InlineChange> remove, Timestamp resetTime) 
	throws SQLException, IRepositoryAccess.CollisionDetectedException 
	{
		PreparedStatement markCleanStmt = stmts.markCleanStmt.getStmt();
		
		// update the in db inline changes bit map
		Set<InlineChange> changes = asset.getInlineChanges();
		changes.removeAll(remove);
		if (changes.equals(asset.getInlineChanges())) return false;
		// Without a given reset time, the current LAST_DIRTY is kept as the asset's timestamp.
		if (resetTime == null) resetTime = getCurrentAssetLastDirty(stmts, asset);
		markCleanStmt.setLong(1,  UtilitiesCommon.getBitmap(changes));
		markCleanStmt.setInt(2,  asset.getId());
		markCleanStmt.setInt(3,  asset.getInlineCC());
		// No matching row means the counter moved after the asset was read, so the clean is
		// refused as a collision.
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
		
		// Entitlements are added to remove before the sync runs. LAST_DIRTY is read before
		// synchronizing and written back afterwards, so the sync does not move the asset's dirty
		// time.
		ConnectionWrapper cw = getConnectionWrapper();
		MarkCleanDynaStmts stmts = null;
		boolean commit = false;
		boolean changed = false;
		try {
			stmts = new MarkCleanDynaStmts(cw.getConnection());
			
			Timestamp currentTime = getCurrentAssetLastDirty(stmts, assetSDO);
			
			AssetLifecycleManager alm = new AssetLifecycleManager();
			
			remove.add(InlineChange.entitlements);
			changed |= alm.synchronizeAssetRolesWithLifecycleRoles(assetSDO);
			
			retrieveAssetTimestamps(stmts, assetSDO, currentTime);
			
			commit = true;
		}
		catch(IRepositoryAccess.EntryAlreadyExistsException e)
		{
			// A duplicate entry during the role sync is reported as CollisionDetectedException.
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
		
		// Pending copies are left untouched here.
		if (asset.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) return;
		
		// skip assets whose row format version is below 3
		if((asset.getRowVersion()&0xFFFF) < 0x0003) return;
		
		getConnectionWrapper();
		boolean commit = false;
		try {
		ManifestBuilder bldr;
		{
			// determine whether the asset itself is in a retired style state
			int stateId = asset.getStateId();
			boolean currentRetired = isRetiredStyleStateId(stateId);
			
			// retrieve manifest and clear relationships
			bldr = getManifestBuilderFromAsset(asset, 0);
			List<RelatedAsset> relAssets = bldr.getRelatedAssets();
			relAssets.clear();
			AssetRelationsIterator assetRelations = null;
			try {
				assetRelations = getAssetRelations(asset.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, false, 0, Integer.MAX_VALUE, true);
				for (RelationSource relSrc: assetRelations) {
					RelationshipRange rrange;
					if (relSrc.getRangeHighest() == null) {
						rrange = null;
					} else {
						// the target version is used as the lowest bound
						rrange = new RelationshipRange(new RelationshipRangeUtility.RangeInfo(relSrc.getTargetVersion()), relSrc.getRangeHighest());
					}
					// A plain relation lists its first target, named <Retired> when the target is
					// retired and this asset is not; without a target it is listed with name ? and
					// the stored version.
					if (rrange == null) {
						if (!relSrc.getRelationsTargets().isEmpty()) {
							RelationTarget relTgt = relSrc.getRelationsTargets().get(0);
							
							String relName;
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
							bldr.addRelatedAsset("?", relSrc.getTargetExternalId(), relSrc.getTargetVersion(), relSrc.getTargetTypeId(), description);
						}
					} else {
						// relationship range with possibly more than one result
						boolean found = false;
						// Each established target of a range becomes its own entry; with none, a
						// single placeholder entry is added.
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
				// Incoming relations appear under the reverse relationship name with the source
				// asset's details.
				assetRelations = getAssetRelations(asset.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.targetAsset, false, 0, Integer.MAX_VALUE, true);
				for (RelationSource relSrc: assetRelations) {
					for(RelationTarget relTgt: relSrc.getRelationsTargets()) {
						if (relTgt.isTargetEstablished()) {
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
				// Saved as an asset update with a forced revision count change.
				saveAsset(BaseRAMSchemaAccess.SaveAssetType.updateAsset, getRAMDataRoot(asset), bldr, null, asset.getManagementStyle(), 
						false, null, context, BaseRAMSchemaAccess.ChangeRevisionCount.force, false, true, new HashMap(),
						null);
			} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
				throw new IRepositoryAccess.RepositoryException("Shouldn't of happened.", e); //$NON-NLS-1$
			}
			remove.add(InlineChange.relations);
			commit = true;
		}
		}
		finally {
			closeConnectionWrapper(commit);
		}
		

	}

	// Recomputes which targets of the asset's relationships are established, batches the resulting
	// updates, marks the other touched assets dirty and retries once on a deadlock.
	// Returns whether the asset itself was touched.
	private boolean processRelationChanges(int assetDBID, Collection<Integer> relationIDs,
			Map<Integer, AssetUpdateWrapper> changes, String versionChange, final int tgtChangeAssetId, final ConnectionWrapper cw) {
		// Two phases per relation: established flags and change records are computed into batched
		// statements and tempChanges, then the batches run and the work commits.
		final AssetRelationshipManager.AssetRelationTypesLookup lookup = AssetRelationshipManager.getInstance().getLookupTables();
		final Connection conn = cw.getConnection();
		// Retrying after a deadlock is allowed only when the wrapper usage count is 1; otherwise a
		// deadlock is rethrown at once as DeadlockException.
		final boolean safeForRetry = connectionUsageCnt == 1;
		class DynaStmts {
			public final DynaStmt setTargetEstablishedStmt;
			public final DynaStmt markAssetRelDirtyStmt;
			public final DynaStmt delRelToStmt;
			public final DynaStmt changeTargetVersionStmt;
			DynaStmts(Connection connection) {
				this.setTargetEstablishedStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSETRELATION_TARGET SET ART_ESTABLISHED = ?  WHERE ART_ID = ? AND ART_ASSET = ?", connection);
				this.delRelToStmt = new DynaStmt("DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?", connection);
				this.changeTargetVersionStmt = new DynaStmt("UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ", connection);
				String sql;
				switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
				case db2: sql = MARK_ASSET_REL_DIRTY_SQL; break;
				case oracle: sql = MARK_ASSET_REL_DIRTY_ORACLE_SQL; break;
				case sqlServer: sql = MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL; break;
				default: sql = null;
				}
				this.markAssetRelDirtyStmt = new DynaStmt(sql, connection);
			}

			public void closeAll() {
				this.setTargetEstablishedStmt.close();
				this.markAssetRelDirtyStmt.close();
				this.delRelToStmt.close();
				this.changeTargetVersionStmt.close();
			}

			/**
			 * Changes the in-memory flag and queues the update only when the flag really changes;
			 * the result tells callers to record a change once.
			 */
			public boolean setEstablished(RelationSource src, RelationTarget trgt, boolean established) throws SQLException {
				if (trgt.isTargetEstablished() != established) {
					trgt.setTargetEstablished(established);
					final PreparedStatement establishStmt = this.setTargetEstablishedStmt.getStmt();
					establishStmt.setString(1, established ? "1" : "0"); //$NON-NLS-1$ //$NON-NLS-2$
					establishStmt.setInt(2, src.getDbid());
					establishStmt.setInt(3, trgt.getTargetAssetDBid());
					establishStmt.addBatch();
					return true;
				}
				return false;
			}
			
			public void markDirty(int assetID) throws SQLException {
				final PreparedStatement touchStmt = this.markAssetRelDirtyStmt.getStmt();
				touchStmt.setInt(1, assetID);
				touchStmt.addBatch();
			}
			
			public void deleteRelTo(RelationSource src, RelationTarget tgt) throws SQLException {
				final PreparedStatement delStmt = this.delRelToStmt.getStmt();
				delStmt.setInt(1, src.getDbid());
				delStmt.setInt(2, tgt.getTargetAssetDBid());
				delStmt.addBatch();
			}
			
			public void changeTargetVersion(RelationSource src, RelationTarget tgt) throws SQLException {
				final PreparedStatement cvStmt = this.changeTargetVersionStmt.getStmt();
				cvStmt.setString(1, tgt.targetVersion);
				cvStmt.setInt(2, src.getDbid());
				cvStmt.addBatch();
			}
			
			/**
			 * Batches run in a fixed order: established flags, target deletions, version changes,
			 * then dirty marks; statements never prepared are skipped.
			 */
			public void executeBatch() throws SQLException {
				if (this.setTargetEstablishedStmt.isActive()) {
					this.setTargetEstablishedStmt.getStmt().executeBatch();
					this.setTargetEstablishedStmt.getStmt().clearBatch();
				}
				if (this.delRelToStmt.isActive()) {
					this.delRelToStmt.getStmt().executeBatch();
					this.delRelToStmt.getStmt().clearBatch();
				}
				if (this.changeTargetVersionStmt.isActive()) {
					this.changeTargetVersionStmt.getStmt().executeBatch();
					this.changeTargetVersionStmt.getStmt().clearBatch();
				}
				if (this.markAssetRelDirtyStmt.isActive()) {
					this.markAssetRelDirtyStmt.getStmt().executeBatch();
					this.markAssetRelDirtyStmt.getStmt().clearBatch();
				}
			}
			
			public void clearBatch() throws SQLException {
				if (this.setTargetEstablishedStmt.isActive())
					this.setTargetEstablishedStmt.getStmt().clearBatch();
				if (this.changeTargetVersionStmt.isActive())
					this.changeTargetVersionStmt.getStmt().clearBatch();
				if (this.delRelToStmt.isActive())
					this.delRelToStmt.getStmt().clearBatch();
				if (this.markAssetRelDirtyStmt.isActive())
					this.markAssetRelDirtyStmt.getStmt().clearBatch();
			}
		}
		final DynaStmts stmts = new DynaStmts(conn);
		HashMap<Integer, AssetUpdateWrapper> tempChanges = new HashMap<Integer, AssetUpdateWrapper>();
		// When tgtChangeAssetId is 0 the version change belongs to the source asset; otherwise it
		// belongs to that target asset and is attached only to its records.
		String srcVersionChange = tgtChangeAssetId == 0?versionChange:null, tgtVersionChange = tgtChangeAssetId!=0?versionChange:null;
		boolean assetTouched = false;
		try {
			// Commits whatever the caller had pending before starting.
			commitConnectionWrapper();
			final boolean doAll;
			// An empty id list means every relation, in one pass from 0 to Integer.MAX_VALUE;
			// otherwise each id is queried alone. Example: ids [42] query AR_ID BETWEEN 42 AND 42.
			if (doAll = relationIDs.isEmpty()) {
				relationIDs = Collections.singleton(0);
			}
			for (Integer fromRelId : relationIDs) {
				int deadlockCnt = 0;
				do_again: while (true) {
					// gatherOther true reads the source asset's details once and hands them to the
					// iterator.
					ClosableIterator<RelationSource> relations = 
							getAssetRelations(assetDBID, RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, true, 
							fromRelId, doAll ? Integer.MAX_VALUE : fromRelId, true);
					int lastRelId = -1;
					try {
						for (RelationSource nextRelSrc : relations) {
							lastRelId = nextRelSrc.getDbid();
							tempChanges.clear();
							// An established target has to match its source on retirement: a
							// retired source pairs with retired targets, a live source with live
							// ones.
							final boolean currentRetired = isRetiredStyleStateId(nextRelSrc.sourceStateId);
							final RelationshipRange rrange;
							if (nextRelSrc.getRangeHighest() == null) {
								rrange = null;
							} else {
								rrange = new RelationshipRange(new RelationshipRangeUtility.RangeInfo(nextRelSrc.getTargetVersion()), nextRelSrc.getRangeHighest());
							}
							final RelatedAssetsChanged relSrcChanges = getRelatedChanges(nextRelSrc.getSourceAssetDbid(), tempChanges);
							if (!nextRelSrc.getRelationsTargets().isEmpty()) {
								if (rrange != null) {
									// Highest-version range: among valid in-range targets only the
									// one with the highest version stays established. Example:
									// with 1.0 as current highest, a later 2.0 unestablishes 1.0
									// and takes its place, a following 1.5 is unestablished as
									// lower, and 2.0 is established after the loop.
									if (rrange.isHighestVersionRangeRelationship()) {
										RelationTarget highestTarget = null;
										Object[] highestVersion = null;
										for (RelationTarget rtgt : nextRelSrc.getRelationsTargets()) {
											final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
											final String targetVC = rtgt.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null;
											final Object[] vA = Utilities.getVersionArray(rtgt.targetVersion);
											if (rrange.getRangeInfo().isInRange(vA)) {
												// In range but not valid, or on the other side of
												// retirement: unestablished, with reason retired
												// when the relevant asset is retired.
												if (!isValidForRangeTarget(rtgt) || currentRetired != isRetiredStyleStateId(rtgt.targetStateId)) {
													if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
																isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
														relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), nextRelSrc, 
																currentRetired ? Reason.retired : Reason.normal), false);
													}
												} else if (Utilities.compareVersions(highestVersion, vA) < 0) {
													if (highestTarget != null && stmts.setEstablished(nextRelSrc, highestTarget, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, highestTarget, 
																highestTarget.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null, Reason.normal), false);
														getRelatedChanges(highestTarget.getTargetAssetDBid(), tempChanges).
																addRelationshipChange(
																removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
																nextRelSrc, Reason.normal), false);
													}
													highestTarget = rtgt;
													highestVersion = vA;
												} else if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
											} else {
												if (rtgt.isTargetEstablished()) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
												stmts.deleteRelTo(nextRelSrc, rtgt);
											}
										}
										if (highestTarget != null && stmts.setEstablished(nextRelSrc, highestTarget, true)) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, highestTarget,
													highestTarget.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null, Reason.normal), true);
											getRelatedChanges(highestTarget.getTargetAssetDBid(), tempChanges).addRelationshipChange(
													addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
										} else if (highestTarget != null && highestTarget.getTargetAssetDBid()==tgtChangeAssetId && tgtVersionChange != null) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, highestTarget,
													tgtVersionChange, Reason.normal), true);
										}
									} else {
										// Ordinary range: every valid in-range target on the same
										// side of retirement is established.
										for (RelationTarget rtgt : nextRelSrc.getRelationsTargets()) {
											final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
											final String targetVC = rtgt.getTargetAssetDBid()==tgtChangeAssetId?tgtVersionChange:null;
											final Object[] vA = Utilities.getVersionArray(rtgt.targetVersion);
											if (rrange.getRangeInfo().isInRange(vA)) {
												if (!isValidForRangeTarget(rtgt) || currentRetired != isRetiredStyleStateId(rtgt.targetStateId)) {
													if (stmts.setEstablished(nextRelSrc, rtgt, false)) {
														relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, tgtVersionChange, 
																isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
														relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
																nextRelSrc, currentRetired ? Reason.retired : Reason.normal), false);
													}
												} else if (stmts.setEstablished(nextRelSrc, rtgt, true)) {
													relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, targetVC, Reason.normal), true);
													relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, srcVersionChange, Reason.normal), true);
												} else if (targetVC != null) {
													relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, targetVC, Reason.normal), true);
												}
											} else {
												if (rtgt.isTargetEstablished()) {
													relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, targetVC, 
															Reason.normal), false);
													relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
															nextRelSrc, Reason.normal), false);
												}
												stmts.deleteRelTo(nextRelSrc, rtgt);
											}
										}
									}
								} else {
									//single relationship that is not a range relationship:
									RelationTarget rtgt = nextRelSrc.getRelationsTargets().get(0);
									final RelatedAssetsChanged relTgtChanges = getRelatedChanges(rtgt.getTargetAssetDBid(), tempChanges);
									// On a target version change the stored AR_VERSION follows the
									// target when they differ; when they already match,
									// tgtVersionChange is cleared for the rest of this call.
									if (tgtVersionChange != null) {
										if (!UtilitiesCommon.objectsEqual(rtgt.targetVersion, nextRelSrc.getTargetVersion())) {
											stmts.changeTargetVersion(nextRelSrc, rtgt);
										} else {
											tgtVersionChange = null;
										}
									}
									// Established exactly when source and target are on the same
									// side of retirement.
									if (stmts.setEstablished(nextRelSrc, rtgt, currentRetired == isRetiredStyleStateId(rtgt.targetStateId))) {
										if (rtgt.isTargetEstablished()) {
											relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, tgtVersionChange, Reason.normal), true);
										} else {
											relTgtChanges.addRelationshipChange(removeToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, currentRetired ? Reason.retired : Reason.normal), false);
											relSrcChanges.addRelationshipChange(removeToTarget(nextRelSrc, rtgt, tgtVersionChange, 
													isRetiredStyleStateId(rtgt.targetStateId) ? Reason.retired : Reason.normal), false);
										}
									} else {
										if (tgtVersionChange != null) {
											relSrcChanges.addRelationshipChange(addToTarget(nextRelSrc, rtgt, tgtVersionChange, Reason.normal), true);
										}
										if (rtgt.isTargetEstablished() && srcVersionChange != null) {
											relTgtChanges.addRelationshipChange(addToSource(lookup.getReverseNameEvenNoReverse(nextRelSrc.getTargetTypeId()), 
													nextRelSrc, srcVersionChange, Reason.normal), true);
										}
									}
								}
							}
							boolean touchedThisAsset = false;
							// Other assets with changes get a dirty mark in the batch; changes to
							// assetDBID itself are reported only through the return value.
							for (Map.Entry<Integer, AssetUpdateWrapper> ue : tempChanges.entrySet()) {
								if (ue.getValue().isAnyChanges()) {
									if (assetDBID == ue.getKey()) {
										touchedThisAsset = true;
									} else {
										stmts.markDirty(ue.getKey());
									}
								}
							}
							stmts.executeBatch();
							commitConnectionWrapper();
							// Success resets the count, so the single retry applies per relation.
							deadlockCnt = 0;
							
							assetTouched |= touchedThisAsset;
							mergeRelatedChanges(tempChanges, changes);
						}
						// Iteration finished; leaves the retry loop for this id.
						break;
					} catch (SQLException e) {
						// Non-deadlock errors reach the outer catch and become
						// RepositoryException.
						if (!isDeadlockError(e)) throw e;
						deadlockCnt++;
						if (deadlockCnt > 1 || safeForRetry==false) {
							throw new IRepositoryAccess.DeadlockException(deadlockCnt, "Deadlock on updating relationship id " + lastRelId, e);
						}
						// retry once, starting again from the relationship that deadlocked
						fromRelId = lastRelId;
						try {
							// Batch entries of the failed relation are dropped before the
							// one-second pause; they are rebuilt when the relation is read again.
							stmts.clearBatch();
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
						}
						continue do_again;
					} finally {
						relations.close();
						relations = null;
					}
				}
			}
			// Flushes anything still queued and commits.
			stmts.executeBatch();
			commitConnectionWrapper();
			return assetTouched;
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			stmts.closeAll();
		}
	}

	/**
	 * Migrates the related assets of an asset to short row version 3.
	 * Pending copies only take over the relationship descriptions of their main asset.
	 */	
	@Override
	protected void migrateAssetShort3(Asset_sdo asset, ShortMigrateData migrateData) throws CollisionDetectedException, DeadlockException,
							    AssetLockedException, AssetNotFoundException {
		// A builder left by migrateAssetShort3Pending is reused instead of reading the manifest
		// again.
		ManifestBuilder bldr = migrateData.manifestBuilderFromAsset;
		if (bldr == null) {
			bldr = getManifestBuilderFromAsset(asset, 0);
		}
		if (bldr.getRelatedAssets().isEmpty()) {
			// Nothing to do here.
			migrateData.migrated = true;
			migrateData.changeRowVersion = true;
			migrateData.changeLastDirty = true;
			return;
		}

		if (asset.getPending() != AssetPendingStatus.PENDING_COPY_LITERAL) {
			migrateAssetShort3Main(asset, bldr, migrateData);
		} else {
			migrateAssetShort3Pending(asset, bldr, migrateData);
		}
	}


	/**
	 * Turns manifest entries into relation rows where missing. Preferred-end plain relations and
	 * source ranges are added to this asset; assets at the other end of non-preferred relations
	 * and of reverse ranges are collected and, if still below short row version 3, treated the
	 * same way from their own manifests. Inline counter and flags are refreshed afterwards.
	 */
	private void migrateAssetShort3Main(Asset_sdo asset, ManifestBuilder bldr, ShortMigrateData migrateData) throws DeadlockException,
			CollisionDetectedException, AssetLockedException {
		ConnectionWrapper cw = getConnectionWrapper();
		class DynaStmts {
			public final DynaStmt getSrcTgtRelation;
			public final DynaStmt getSrcRangeRelation;
			public final DynaStmt getInlineCC;
			DynaStmts(ConnectionWrapper cw) {
				getSrcTgtRelation = new DynaStmt("SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, " +
												  "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS " +
												  "WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ? AND ART_ASSET = ? AND AR_RANGETYPE IS NULL", cw.getConnection());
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
				// Copies the current A_INLINE_CC and A_INLINE_FLAGS onto the in-memory asset after
				// the relation writes touched it; a vanished row raises AssetNotFoundException.
				PreparedStatement inlineStmt = getInlineCC.getStmt();
				inlineStmt.setInt(1, asset.getId());
				ResultSet inlineRset = inlineStmt.executeQuery();
				try {
					if (inlineRset.next()) {
						asset.setInlineCC(inlineRset.getInt(1));
						asset.setInlineFlags(inlineRset.getLong(2));
					} else {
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
				if (relType == null) {
					// Catch this case early and just skip it
					continue;
				}
				RelationshipInfo info = RelationshipRangeUtility.getInfo(ra);
				// No relationship info: a plain manifest entry, resolved through the version
				// history to the other asset.
				if (info == null) {
					try {
						CurrentAssetFromHistory other = getAssetCurrentVersionFromHistory(ra.getAssetId(), ra.getAssetVersion(), false, true);
						// Only the preferred end stores the relation as its source, and only when
						// no plain relation of this type to that asset exists yet.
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
		    						// New relations are recorded as created by DB user 2.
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
					// Range probe with the key values the insert would use; no row means the range
					// relation is added.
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
						pendingAssets.add(other.getDbid()); // Source is pending
					} catch (AssetNotFoundException e) {
						// skip it
					}
					continue;
				}
			}
			
			// Handle the source-pending here
			try {
				// Adds this asset's new relations even when it is locked, with a throwaway change
				// map.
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
					// Only the first asset of the returned data root is used.
					Asset_sdo pendingAsset = (Asset_sdo)getAssetForId(pendingid, false, false).getAssets().get(0); // We just want the asset_sdo so don't care about isnew
					int shortRowVersion = pendingAsset.getRowVersion() & 0xffff;
					// Only pending assets still below short row version 3 get relations added;
					// every collected asset found gets its inline state refreshed.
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
				stmts.fixupInline(asset);
			} catch (AssetNotFoundException e) {
				// The main asset should never be suddenly disappearing
				throw new RepositoryException(e);
			}
			migrateData.changeRowVersion = true; // Only RowVersion since we do real txn logging here so no need to change last dirty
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
			closeConnectionWrapper(commit);
		}
	}


	/**
	 * For a pending copy no rows are written: relationship descriptions are copied from the main
	 * asset's manifest onto matching entries, and migrateData asks for a forced revision, a new
	 * row version and a LAST_DIRTY change.
	 */
	private void migrateAssetShort3Pending(Asset_sdo asset, ManifestBuilder bldr, ShortMigrateData migrateData) throws DeadlockException,
			CollisionDetectedException {
		try {
			// The main asset is fetched by the negated id of the pending copy.
			Asset_sdo main = (Asset_sdo)getAssetForId(-asset.getId()).getAssets().get(0);
			ManifestAccessor mainAcc = getManifestAccessorFromAsset(main);

			class RelatedInfoNoSourceKey extends RelatedInfoKey {
				public RelatedInfoNoSourceKey(RelatedInfoKey info) {
					// The key replaces the relation id with 0, so entries of the copy and of the
					// main asset match on target, version, type, range and reverse flag.
					super(info.getToGuid(), info.getToVersion(), info.getRelTypeId(), new RelationshipInfo(0, info.getInfo().getRange(), false, info.getInfo().isReverseRange()));
				}
			}
			Map<RelatedInfoNoSourceKey, RelatedAsset> mainRels = new HashMap<RelatedInfoNoSourceKey, RelatedAsset>(mainAcc.getRelatedAssets().size());
			for (RelatedAsset mainRA: mainAcc.getRelatedAssets()) {
				mainRels.put(new RelatedInfoNoSourceKey(new RelatedInfoKey(mainRA)), mainRA);
			}
			for (RelatedAsset ra: bldr.getRelatedAssets()) {
				RelatedInfoNoSourceKey info = new RelatedInfoNoSourceKey(new RelatedInfoKey(ra));
				if (info.getInfo().isReverseRange()) {
					// Don't care about descriptions for reverse ranges
					continue;
				}
				RelatedAsset mainRA = mainRels.get(info);
				// Only descriptions the main asset has are copied; a missing description object is
				// created first.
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
	 * source picks the table: a source row with this asset as AR_SRC_ASSET, or a target row with
	 * it as ART_ASSET.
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

    /**
     * Implement an iterator over all asset ids.
     */
	protected class AssetIdIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Integer>
    {
        /**
         * Id of the last row read.
         */
        private Integer id = null;

        /**
         * Constructor
         * 
         * @param rset
         * @param stmt
         */
        public AssetIdIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        /**
         * @see BaseRAMSchemaAccess.ResultIteratorImpl#processResultSetRow()
         */
        @Override
        protected Integer processResultSetRow() {
            try {
                // Errors close the iterator without success before being rethrown.
                id = resultSet.getInt(1);
            } catch (SQLException e) {

                close(false);
                throw new RepositoryException(e);
            }
            return id;
        }

        @Override
        protected void aboutToClose(boolean success) {
            /*
             * no other release needs to be done
             */
        }
    }


    /**
     * The id prefix picks the lookup depth: mc_ ids match a master two lifecycle levels up, cc_
     * ids one level up, any other id a single lifecycle. The id is bound as a string in every
     * case; an unknown database type raises IllegalStateException.
     */
    @Override
    public void markEntitlementsDirty(String id) {
        String sqlToUse;
        if (id.startsWith("mc_")) {
            switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                case db2:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_SQL;
                    break;
                case oracle:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_ORACLE_SQL;
                    break;
                case sqlServer:
                    sqlToUse = MARK_ENTITLE_DIRTY_MASTER_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        } else if (id.startsWith("cc_")) {
            switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                case db2:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_SQL;
                    break;
                case oracle:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_ORACLE_SQL;
                    break;
                case sqlServer:
                    sqlToUse = MARK_ENTITLE_DIRTY_COMMUNITY_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        } else {
            switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                case db2:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_SQL;
                    break;
                case oracle:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_ORACLE_SQL;
                    break;
                case sqlServer:
                    sqlToUse = MARK_ENTITLE_DIRTY_ASSET_SQL_SERVER_SQL;
                    break;
                default:
                    throw new IllegalStateException("Invalid database type: " + DB_TYPE); //$NON-NLS-1$

            }
        }
        Connection conn = getConnectionWrapper().getConnection();
        PreparedStatement update = null;
        boolean commit = false;
        try {
            update = conn.prepareStatement(sqlToUse);
            update.setString(1, id);
            update.executeUpdate();
            commit = true;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, update, commit);
        }

    }
    
    @Override
    public RAMDataRoot getAssetType(int typeId, int community) throws AssetTypeNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // Created once, afterwards only rebound to the current wrapper.
            if (getAssetTypeByIDCommunityMediator == null) {
                getAssetTypeByIDCommunityMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeIdCommunityQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetTypeByIDCommunityMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetTypeByIDCommunityMediator.getParameterDataObject();
            paramDO.setInt("ASSETTYPE_ID", typeId);
            paramDO.setInt("GROUPID", community);
            RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeByIDCommunityMediator.getGraph(paramDO));
            // An empty graph means no asset type with that id in that community.
            if (assetTypeRoot.getAssetTypes().isEmpty()) {
                throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
                        new Integer(typeId)));
            }
            return assetTypeRoot;
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            // The mediator is closed after every call, successful or not.
            closeMediator(getAssetTypeByIDCommunityMediator, true, true);
        }
        return null; // won't get here
    }
    

    @Override
    public RAMDataRoot getAssetType(String uri, int community) throws AssetTypeNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if (getAssetTypeByURICommunityMediator == null) {
                getAssetTypeByURICommunityMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeURICommunityQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetTypeByURICommunityMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetTypeByURICommunityMediator.getParameterDataObject();
            paramDO.setString("ASSETTYPE_URI", uri);
            paramDO.setInt("GROUPID", community);
            RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeByURICommunityMediator.getGraph(paramDO));
            if (assetTypeRoot.getAssetTypes().isEmpty()) {
                throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
                        uri));
            }
            return assetTypeRoot;
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getAssetTypeByURICommunityMediator, true, true);
        }
        return null; // won't get here
    }
    
    @Override
    protected RemoveRelatedAssetsData createRemoveRelatedAssetsData(boolean forCommunity) {
        return new RemoveRelatedAssetsDataImpl(forCommunity);
    }

    /**
     * Reads one relation with all its targets; null when no relation has this id.
     */
    @Override
    public RelationSource getAssetRelation(int string_id) {
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        AssetRelationsIterator relItr = null;
        try {
            String sql = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS" //$NON-NLS-1$
                    + " WHERE AR_ID = ?"; //$NON-NLS-1$
            pstmt = conn.prepareStatement(sql);
            pstmt.setInt(1, string_id);
            rset = pstmt.executeQuery();

            relItr = new AssetRelationsIterator(rset, pstmt, RelationPropOptions.DEFAULT, true, RelEndpoint.none);
            return relItr.hasNext() ? relItr.next() : null;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (relItr != null) {
                relItr.close();
                rset = null;
                pstmt = null;
            }
            closeConnectionWrapper(rset, pstmt, true);
        }
    }

    /**
     * Writes the current repository time, as milliseconds in a string, under the stamp key, then
     * passes that time with the repository id and title to StorageAccess.syncStamp; an unset title
     * falls back to a fixed name.
     */
    public void syncPersistStamp(boolean removeLock) {

        ConnectionWrapper cw = getConnectionWrapper();
        Timestamp current;
        String sqlString;
        PreparedStatement pstmt = null;
        boolean commit = false;
        try {
            String repoID = getConfiguration("ram.repositoryId").getConfigurations().get(0).getValue(); //$NON-NLS-1$
            List<Configuration> titles = getConfiguration("com.ibm.ram.repository.title").getConfigurations(); //$NON-NLS-1$
            String repoName = (titles.isEmpty()) ? "Rational Asset Manager" : titles.get(0).getValue(); //$NON-NLS-1$

            // Update the stamp row; if it is missing insert it, retrying when a concurrent insert wins.
            while (true) {
                current = getCurrentRepositoryTime();
                sqlString = "UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'com.ibm.ram.stamp'"; //$NON-NLS-1$
                pstmt = cw.getConnection().prepareStatement(sqlString);
                String sts = Long.valueOf(current.getTime()).toString();
                pstmt.setString(1, sts);
                if (pstmt.executeUpdate() == 0) {
                    closeAll(null, pstmt, null, commit);
                    pstmt = null;
                    sqlString = "INSERT INTO RAMSCHEMA.CONFIGURATION(CONFIG_KEY, VALUE) VALUES('com.ibm.ram.stamp', ?)"; //$NON-NLS-1$
                    pstmt = cw.getConnection().prepareStatement(sqlString);
                    pstmt.setString(1, sts);
                    try {
                        pstmt.executeUpdate();
                        break;
                    } catch (SQLException e) {
                        // A duplicate key means another caller inserted the row first; after
                        // rollback the loop retries and the update then finds the row.
                        if (isDuplicateKeyError(e)) {
                            rollbackConnectionWrapper();
                            continue;
                        }
                        throw e;
                    }
                } else {
                    break;
                }
            }
            StorageAccess sa = new StorageAccess();
            IStorageAccess.StampControlData newStamp = new IStorageAccess.StampControlData(current, repoID, repoName);
            // Commits only when syncStamp returns an object other than the one passed in; when it
            // returns newStamp itself, the wrapper is closed with commit false.
            if (newStamp != sa.syncStamp(newStamp, removeLock)) {
                commit = true;
            }
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } catch (IOException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, pstmt, commit);
        }

    }
    
    /**
     * The job's short data holds the URI of the area to clean. A bad URI or a storage error is
     * logged and the job still completes; when storage is not configured the job is stopped
     * instead and the exception propagates.
     */
    public void deletePersistArea(Job job) throws StorageAccess.StorageAccessNotConfiguredException {
        java.net.URI fileURI = null;
        try {
            fileURI = new java.net.URI(job.getShortData());
            RepositoryStorageAccess sa = new RepositoryStorageAccess();
            sa.cleanUp(fileURI, "U"); //$NON-NLS-1$
        } catch (URISyntaxException e) {
            LOGGER.warn("Invalid URI " + fileURI + " in delete persist area job.", e); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (StorageAccess.StorageAccessNotConfiguredException e) {
            try {
                job.stopJob();
            } catch (JobCollisionDetectedException e1) {
                // ignore
            } catch (JobNotFoundException e1) {
                // ignore

            }
            // Nulled so finally does not complete the job that was just stopped.
            job = null;
            throw e;
        } catch (StorageAccess.StorageAccessException e) {
            LOGGER.warn("Error cleaning up", e); //$NON-NLS-1$
        } finally {
            if (job != null) {
                job.completeJob();
            }
        }
    }
    

    @Override
    public ClosableIterator<Integer> getTRSBaseLine(int assetIdStart) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ID FROM RAMSCHEMA.ASSET WHERE ID >= ? ORDER BY ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt.setInt(1, assetIdStart);
            rset = stmt.executeQuery();
            failed = false;
            return new IntegerResultSetIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }
	
	/**
	 * Maps each row's first column to an Integer; closing on an error is the only cleanup it does
	 * itself.
	 */
	protected class IntegerResultSetIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<Integer> {

        /**
         * Constructor
         * 
         * @param rset
         * @param stmt
         */
        public IntegerResultSetIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        @Override
        protected void aboutToClose(boolean success) {

        }

        /**
         * @see com.ibm.ram.repository.core.sdo.BaseRAMSchemaAccess.ResultIteratorImpl#processResultSetRow()
         */
        @Override
        protected Integer processResultSetRow() {
            try {
                return resultSet.getInt(1);
            } catch (SQLException e) {
                close(false);
                throw new RepositoryException(e);
            }
        }

    }

    /**
     * Builds the metric type filter from the array. Example: types {3, 5} with a before time give
     * METRICTYPE IN(?, ?) AND TIME_STAMP < ?, bound to 3, 5 and the timestamp.
     */
    @Override
    public Timestamp getNextOlderMetricTS(Timestamp before, int... metricTypes) {

        ConnectionWrapper cw = getConnectionWrapper();

        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {

            StringBuilder query = new StringBuilder("SELECT MAX(TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE"); //$NON-NLS-1$
            if (metricTypes == null || metricTypes.length == 0) {
                throw new IllegalArgumentException(
                        "Invalid to have no metric types or a null array. At least one is required."); //$NON-NLS-1$
            }

            if (metricTypes.length > 1) {
                query.append(" IN(?"); //$NON-NLS-1$
                for (int i = 1; i < metricTypes.length; i++) {
                    query.append(", ?"); //$NON-NLS-1$
                }
                query.append(')');
            } else {
                query.append(" = ?"); //$NON-NLS-1$
            }
            if (before != null) {
                query.append(" AND ").append("TIME_STAMP").append(" < ?"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            pstmt = cw.getConnection().prepareStatement(query.toString());
            for (int i = 0; i < metricTypes.length; i++) {
                pstmt.setInt(i + 1, metricTypes[i]);
            }
            if (before != null) {
                pstmt.setTimestamp(metricTypes.length + 1, before);
            }
            rset = pstmt.executeQuery();
            // MAX returns one row even when nothing matches, so the result is then a null
            // Timestamp.
            if (rset.next()) {
                return rset.getTimestamp(1);
            }
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, pstmt, true);

        }
        return null;
    }
    
    @Override
    public String readLongStringData(Reader rdr) {
        // Reads the whole stream into a string and closes the reader in every case; a read error
        // is logged at debug level and yields null.
        if (rdr != null) {
            try {
                StringWriter writer = new StringWriter();
                UtilitiesCommon.copyReader(rdr, writer, null, true, true);
                return writer.toString();
            } catch (IOException e) {
                LOGGER.debug("Error on reading long string data", e); //$NON-NLS-1$
            } finally {
                try {
                    rdr.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    public ClosableIterator<Integer> getAssetIdIterator() {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET  ORDER BY ASSET.ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            rset = stmt.executeQuery();
            failed = false;
            return new AssetIdIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

    /**
     * Same as the overload above, starting at startId inclusive.
     */
    public ClosableIterator<Integer> getAssetIdIterator(int startId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET " //$NON-NLS-1$
                            + " WHERE ASSET.ID >= ?  ORDER BY ASSET.ID", //$NON-NLS-1$
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt.setInt(1, startId);
            rset = stmt.executeQuery();
            failed = false;
            return new AssetIdIterator(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }
	
	/**
	 * Switches an asset between the standard and locked management styles. Requires a comment, a
	 * non-pending asset and a lockable style. Returns true after the update and its metric; false
	 * when no transition applies or the optimistic update matched no row.
	 */
	@Override
	public boolean changeAssetLock(int assetID, boolean newLockState, 
			IUserInformation userMakingRequest, StoredMessage lockChangeComment) 
			throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.AssetLockedException
	{
		if (lockChangeComment == null || lockChangeComment.getMessages().isEmpty()) {
			throw new IllegalArgumentException(CoreMessages.getString("BaseRAMSchemaAccess.noCommentForChangeLock"));
		}
		
		RAMDataRoot assetData = this.getAssetForId(assetID);
		Asset_sdo asset = (Asset_sdo)assetData.getAssets().get(0);
		
		// is the asset in a pending state?  then we can't do anything
		if (asset.getPending() != AssetPendingStatus.NOT_PENDING_LITERAL) {
			throw new IRepositoryAccess.AssetLockedException(MessageFormat.format
				(CoreMessages.getString("BaseRAMSchemaAccess.69"),
					asset.getExternalId(), asset.getVersion()));
		}

		if (!LOCKABLE_STYLES.contains(asset.getManagementStyle())) {
			throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetNotLockable"));
		}
		// Acts only on a real transition: standard to locked, or locked to standard.
		if ((newLockState && asset.getManagementStyle() == ManagementStyle.STANDARD_LITERAL) || (!newLockState && asset.getManagementStyle() == ManagementStyle.LOCKED_LITERAL)) {

			// try to update while verifying that the revision count is the
			// same.  simultaneous updates
			// will fail indicating the deadlock.
			ConnectionWrapper conn = this.getConnectionWrapper();
			PreparedStatement pstmt = null;
			boolean didCommit = false;
			try {
				pstmt = conn.getConnection().prepareStatement(
				"UPDATE RAMSCHEMA.ASSET SET MANAGEMENT_STYLE = ? " +
				"WHERE ID = ? AND REVISION_COUNT = ? AND MANAGEMENT_STYLE = ?", 
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
				
				// 6 is the locked management style, 0 the standard one
				pstmt.setInt(1, newLockState ? 6 : 0);
				pstmt.setInt(2, assetID);
				pstmt.setInt(3, asset.getRevisionCount());
				// The expected old style and revision count make a concurrent change miss the row.
				pstmt.setInt(4, asset.getMgmtStyle());
				
				int rowsUpdated = pstmt.executeUpdate();
				// The row changed first; false is returned with nothing written to commit.
				if (rowsUpdated != 1) {
					didCommit = true;
					return false;
				}
				
				// record an metric for change lock state
				AssetUpdateWrapper changes = new AssetUpdateWrapper();
				changes.setLockChanged(new AssetUpdateWrapper.LockChanged(newLockState));
				changes.setUpdateComment(lockChangeComment);
				// The metric records the lock change and the comment as type 680, the type used
				// for other asset update changes too.
				this.addMetric(680, null, asset, 
						((IInternalUserInformation)userMakingRequest).getDBUser(), 
						changes.getChangeMap(), null, 
						new Utilities.EncodeWriterRunnable("Writing asset update changes.", changes.serialize()));
				didCommit = true;
				return true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			}
			finally {
				this.closeConnectionWrapper(null, pstmt, didCommit);
			}
		}
		
		// otherwise, there was nothing to do
		return false;
	}
	
    /**
     * Reads the earliest JQ_RUN_AFTER for the category given in timeField. With a row the segment
     * is updated, as stopped or not, to that time and false is returned; with an empty queue the
     * segment job completes and true is returned.
     */
    public boolean syncSegment (JobQueueManager.SegmentedJobQ segmentJob,
    		boolean stopped, String timeField)
    	throws  IRepositoryAccess.JobCollisionDetectedException, IRepositoryAccess.JobNotFoundException
    {
		ConnectionWrapper conn = getConnectionWrapper();
        PreparedStatement pstmt = null;
        boolean didCommit = false;
        ResultSet rset = null;
        try {
            // go to the database to find the JQ_RUN_AFTER value for this segment
            switch (getDBType()) {
            	case db2:
                    pstmt = conn.getConnection().prepareStatement(
        		"SELECT JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER FETCH FIRST ROW ONLY", 
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;
                case sqlServer:
                    pstmt = conn.getConnection().prepareStatement(
        		"SELECT TOP(1) JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER", 
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;
                // Other dialects read without a row limit; only the first row is used.
                default:
                    pstmt = conn.getConnection().prepareStatement(
            		"SELECT JQ_RUN_AFTER FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? ORDER BY JQ_RUN_AFTER", 
                            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    break;

            }
            RAMSchemaAccess72.RepoJob segment = (RAMSchemaAccess72.RepoJob)segmentJob.getSegmentQueue();
            pstmt.setString(1, timeField);
            
            rset = pstmt.executeQuery();
            
            if (rset.next()) {
                Timestamp averageTime = rset.getTimestamp(1);
                
                // close the input stuff so we can reuse pstmt.
                this.closeAll(rset, pstmt,  null, true);
                rset = null;
                pstmt = null;
                segment.update(conn.getConnection(), stopped ? RAMSchemaAccess72.UpdateFlag.stop : RAMSchemaAccess72.UpdateFlag.update, new IRepositoryAccess.JobTime(averageTime));
                segment.setRunAfter(averageTime);
                didCommit = true;
                return false;
            } else {
                // the queue is empty...set the last run time to the last job we ran
                // and leave the first run time the same...this should leave the
                // database the same
                segment.completeJob();
                didCommit = true;
            }
        } catch (SQLException sqle) {
            throw new IRepositoryAccess.RepositoryException(sqle);
        } finally {
            closeConnectionWrapper(rset, pstmt, didCommit);
        }

        return true;
    }

    /**
     * Both jobs must be RepoJob instances, or the cast fails.
     */
    public void replaceJob(IRepositoryAccess.Job srcJob, IRepositoryAccess.Job replaceWith) {
        RAMSchemaAccess72.RepoJob replaceWithRepoJob = (RAMSchemaAccess72.RepoJob)replaceWith;
        replaceWithRepoJob.replaceJob((RAMSchemaAccess72.RepoJob)srcJob);
    }

    /**
     * Every dialect branch prepares the same query; the wrapper is closed with commit false since
     * nothing was written.
     */
    @Override
    public boolean isAssetExist(AssetIdentification assetExtId) {
        
    	ConnectionWrapper conn = getConnectionWrapper();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        boolean exist = false;
       
        try {
        	switch (getDBType()) {
        		case db2:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        		case sqlServer:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        		default:
        			pstmt = conn.getConnection()
        			.prepareStatement("SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?", 
        					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
        			break;
        	}
        	pstmt.setString(1, assetExtId.getGUID());
        	pstmt.setString(2, assetExtId.getVersion());
        	
        	rset = pstmt.executeQuery();
        	
        	if ( rset.next() ) {
                exist = true;
            }
        } catch (SQLException sqle) {
        	throw new IRepositoryAccess.RepositoryException("Error happens during database query for asset external id: " + assetExtId, sqle);
        } finally {
            this.closeConnectionWrapper(rset, pstmt, false);
        }
        
        return exist;
    }

	/**
	 * The collection of statement holders that add target assets to an asset relationship.
	 */
	protected class AddToRelDynaStmts
	{
		/** the source relationship entry that will be marked approved */
		public final DynaStmt markApprovedStmt ;
		
		/** statement to add one target asset to the relationship */
		public final DynaStmt addTargetRelStmt ;
		
		/** statement used to "dirty" one or more assets */
		public final DynaStmt touchStmt ;
		
		/** Create statements using the given connection. */
		public AddToRelDynaStmts (Connection conn)
		{
			// mark the source relationship approved
			this.markApprovedStmt = new DynaStmt (
				"UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_STATE = ?, AR_CC = AR_CC+1 " +
				" WHERE AR_ID = ? AND AR_STATE <> ?",
				conn);
			
			// insert the target into the table
			this.addTargetRelStmt = new DynaStmt(
				"INSERT INTO RAMSCHEMA.ASSETRELATION_TARGET (ART_ID, ART_ASSET) " +
				" VALUES(?, ?)", conn);
			
			// mark a source or target asset as dirty, since we are altering a relationship
			String sql = null ;
			// Derby is treated as Oracle for the dirty statement; an unknown type leaves the SQL
			// null.
			switch( RAMSchemaAccess751.DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : RAMSchemaAccess751.DB_TYPE ) 
			{
				case db2:
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_SQL;
					break;
				case oracle:
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_ORACLE_SQL;
					break;
				case sqlServer:				
					sql = RAMSchemaAccess751.MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL;
					break;
				default:
					sql = null;
					break;
			}
			this.touchStmt = new DynaStmt (sql, conn);
		}
		
		/** close all of the contained statements */
		public void closeAll ()
		{
			this.markApprovedStmt.close();
			this.addTargetRelStmt.close();
			this.touchStmt.close();
		}
	}

	/**
	 * Holds one SQL text and prepares it lazily on the first getStmt call; close() resets it so
	 * the next getStmt prepares again on the same connection.
	 */
	private final class DynaStmt {
		private PreparedStatement pstmt;
		private boolean notCommitable;
		private final String sql, oracleUpdatableSQL;
		private final Connection conn;

		public DynaStmt(String sql, Connection conn) {
			this(sql, conn, null);
		}

		public DynaStmt(String sql, Connection conn, String oracleUpdatableSQL) {
			this.sql = sql;
			this.conn = conn;
			this.oracleUpdatableSQL = oracleUpdatableSQL;
		}

		public PreparedStatement getStmt() throws SQLException {
			if (pstmt == null) {
				pstmt = conn.prepareStatement(sql);
			}
			return pstmt;
		}

		/**
		 * The arguments matter only on the first preparation; Oracle with updatable concurrency
		 * uses the FOR UPDATE text when one was given.
		 */
		public PreparedStatement getStmt(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
			if (pstmt == null) {
				notCommitable = (DB_TYPE == DbType.oracle && resultSetConcurrency == ResultSet.CONCUR_UPDATABLE && oracleUpdatableSQL != null);
				pstmt = conn.prepareStatement(notCommitable ? oracleUpdatableSQL : sql, resultSetType, resultSetConcurrency, resultSetHoldability);
			}
			return pstmt;
		}

		public void close() {
			closeAll(null, pstmt, null, true);
			pstmt = null;
		}

		/**
		 * True while a prepared statement is held, so batch helpers skip statements never used.
		 */
		public boolean isActive() {
			if (pstmt != null) {
				return true;
			}
			return false;
		}

	}
	
	private class RemoveRelatedAssetsDataImpl extends BaseRAMSchemaAccess.RemoveRelatedAssetsData {

		/**
		 * Filled by preprocessForRemoveRelatedAssets and applied in postProcess: change records
		 * per asset, source assets to reprocess (a null list means only a dirty mark), and
		 * relation ids to delete.
		 */
		private Map<Integer, AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		private Map <Integer, Collection <Integer>> pendingProcess = new HashMap <Integer, Collection<Integer>> (0);
		private Collection <Integer> pendingDeletes = new ArrayList<Integer> (0);
		
		public RemoveRelatedAssetsDataImpl(boolean communityBeingDeleted) {
			super(communityBeingDeleted);
		}

		/**
		 * Reprocesses collected relations and marks their source assets dirty, then deletes
		 * collected relations; a failure on one entry is logged and the next proceeds. Metrics for
		 * all gathered changes are written in finally.
		 */
		@Override
		protected void postProcess(User requestingUser) {
			ConnectionWrapper connectionWrapper = getConnectionWrapper();
			Connection connection = connectionWrapper.getConnection();
			String sql = null;
			// No default branch, so an unknown type leaves sql null.
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
				case db2:
					sql = MARK_ASSET_REL_DIRTY_SQL;
					break;
				case oracle:
					sql = MARK_ASSET_REL_DIRTY_ORACLE_SQL;
					break;
				case sqlServer:
					sql = MARK_ASSET_REL_DIRTY_SQL_SERVER_SQL;
					break;
			}
			DynaStmt dirtyStmt = new DynaStmt(sql, connection);
			try {
				for (Map.Entry <Integer, Collection <Integer>> pendingEntry : pendingProcess.entrySet()) {
					try {
						if (pendingEntry.getValue() != null) {
							RAMSchemaAccess751.this.processRelationChanges(pendingEntry.getKey(), 
									pendingEntry.getValue(), changes, null, 0, connectionWrapper);
						}
						PreparedStatement stmt = dirtyStmt.getStmt();
						stmt.setInt(1, pendingEntry.getKey().intValue());
						stmt.execute();
						commitConnectionWrapper();
					} catch (SQLException ex) {
						LOGGER.error("Error processing pending delete asset relations.", ex);
					}
				}
				for (Integer pendingDelete : pendingDeletes) {
					try {
						RAMSchemaAccess751.this.deleteAssetRelations(Collections.singletonList(pendingDelete), changes);
						commitConnectionWrapper();
					} catch (SQLException ex) {
						LOGGER.error("Error processing pending delete asset relations.", ex);
					}
				}
			} finally {
				try {
					RAMSchemaAccess751.this.processAssetChangesMap(changes, 0, requestingUser.getId());
					commitConnectionWrapper();
				} catch (SQLException ex) {
					LOGGER.error("Error committing delete asset relations connection", ex);
				} finally {
					dirtyStmt.close();
					closeConnectionWrapper(true);
				}
			}
		}
		
		/**
		 * An existing list is never replaced with null.
		 */
		private void addDirty (Integer assetid) {
			if (!pendingProcess.containsKey(assetid)) {
				pendingProcess.put(assetid, null);
			}
		}
		
		/**
		 * Creates the list when the asset is absent or only has a dirty mark.
		 */
		private void addProcess(Integer assetid, Integer relID) {
			Collection <Integer> rels;
			if (!pendingProcess.containsKey(assetid) || null == (rels = pendingProcess.get(assetid))) {
				pendingProcess.put(assetid, rels = new ArrayList<Integer> (1));
			}
			rels.add(relID);
		}
		
		private void addDelete (Integer relID) {
			pendingDeletes.add(relID);
		}

		/**
		 * Records how deleting assetFrom affects the other ends of its relations; pending copies
		 * are ignored.
		 */
		@Override
		protected void preprocessForRemoveRelatedAssets(Asset_sdo assetFrom) {
			if (assetFrom.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) {
				return;
			}
			AssetRelationsIterator assetRelations = null;
			AssetRelationshipManager.AssetRelationTypesLookup lookups = AssetRelationshipManager.getInstance().getLookupTables();
			try {
				// Outgoing relations: each established target gets a removeToSource record and a
				// dirty mark. The asset's own details are passed in, so no extra query is needed.
				assetRelations = getAssetRelations(assetFrom.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.sourceAsset, true, 0, Integer.MAX_VALUE, 
						true, assetFrom.getExternalId(), assetFrom.getVersion(), assetFrom.getName(), assetFrom.getResourceGroupId(), 
						assetFrom.getStateId(), (assetFrom.getLifecycleId() == null));
				for (RelationSource relSrc : assetRelations) {
					String srcRelTypeId = lookups.getReverseNameEvenNoReverse(relSrc.getTargetTypeId());
					for (RelationTarget relTgt : relSrc.getRelationsTargets()) {
						// With a community being deleted, targets in the source's own community
						// are skipped.
						if (!relTgt.isTargetEstablished() || 
								(isCommunityBeingDeleted() && relSrc.sourceCommunityId == relTgt.targetCommunityId)) {
							continue;
						}
						AssetUpdateWrapper.RelatedAssetsChanged tgtChange = getRelatedChanges(relTgt.getTargetAssetDBid(), changes);
						tgtChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToSource(srcRelTypeId, relSrc,
								AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.deleted), false);
						addDirty(relTgt.getTargetAssetDBid());
					}
				}
			} finally {
				if (assetRelations != null) {
					assetRelations.close();
					assetRelations = null;
				}
			}
			try {
				assetRelations = getAssetRelations(assetFrom.getId(), RelationPropOptions.MANIFEST_INFO, RelEndpoint.targetAsset, true, 0, Integer.MAX_VALUE, 
						true, assetFrom.getExternalId(), assetFrom.getVersion(), assetFrom.getName(), assetFrom.getResourceGroupId(),
						assetFrom.getStateId(), (assetFrom.getLifecycleId() == null));
				for (RelationSource relSrc : assetRelations) {
					// Incoming relations from sources in the deleted community are skipped.
					if (isCommunityBeingDeleted() && relSrc.sourceCommunityId == assetFrom.getResourceGroupId()) {
						continue;
					}
					com.ibm.ram.repository.assets.AssetUpdateWrapper.RelatedAssetsChanged srcChange = getRelatedChanges(relSrc.getSourceAssetDbid(), changes);
					// A plain relation to this asset is deleted whole; for a range relation only
					// removed established targets are recorded, and the relation is reprocessed
					// later.
					if (relSrc.getRangeHighest() == null) {
						srcChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeRelationSource(relSrc, true), false);					
						addDelete(relSrc.getDbid());
					} else {
						for(RelationTarget relTgt : relSrc.getRelationsTargets()) {
							if (!relTgt.isTargetEstablished()) {
								continue;
							}
							srcChange.addRelationshipChange(AssetUpdateWrapper.RelatedAssetsChanged.Relationship.removeToTarget(relSrc, relTgt, null,
									AssetUpdateWrapper.RelatedAssetsChanged.Relationship.Reason.deleted), false);
							addProcess(relSrc.getSourceAssetDbid(), relSrc.getDbid());
						}
					}
				}
			} finally {
				if (assetRelations != null) {
					assetRelations.close();
					assetRelations = null;
				}
			}
		}
		
		
	}
	
	/**
	 * Turns rows of the ASSET_RELATIONS queries into RelationSource objects, merging consecutive
	 * rows with the same AR_ID into one relation with several targets; column positions depend on
	 * the endpoint and on whether manifest info was queried.
	 */
	protected class AssetRelationsIterator extends BaseRAMSchemaAccess.ResultIteratorImpl<RelationSource> {
		private final int startingTargetNdx;// first target column: 12, or 17 when source columns are queried
		private final boolean querySource, queryTarget, sourceSupplied, targetSupplied;
		private final String externalId, version, name;
		private final int stateId, communityId;
		private final boolean legacy;
		
		public AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint) {
			this (resultSet, statement, propOptions, local, endpoint, false, null, null, null, -1, -1, false);
		}
		
		AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint,
				String externalId, String version, String name, int stateId, int communityId, boolean legacy) {
			this (resultSet, statement, propOptions, local, endpoint, true, externalId, version, name, stateId, communityId, legacy);
		}
		
		private AssetRelationsIterator(ResultSet resultSet, Statement statement, RelationPropOptions propOptions, boolean local, RelEndpoint endpoint,
				boolean otherSupplied, String externalId, String version, String name, int stateId, int communityId, boolean legacy) {
			super(resultSet, statement, local);
			// Extra columns exist only for manifest-info queries anchored on one end:
			// source-anchored rows put target data after ART_ASSET from column 12, target-anchored
			// rows put source data at 12 to 16 and targets from 17. Supplied values replace
			// queried ones for the anchor asset.
			if (propOptions.loadToAssetManifestInfo() && endpoint != RelEndpoint.none) {
				switch (endpoint) {
				case bothAssets:
					queryTarget = false;
					querySource = false;
					sourceSupplied = false;
					targetSupplied = false;
					startingTargetNdx = 12;
					break;
				case sourceAsset:
					queryTarget = true;
					querySource = false;
					startingTargetNdx = 12;
					sourceSupplied = otherSupplied;
					targetSupplied = false;
					break;
				case targetAsset:
					queryTarget = false;
					querySource = true;
					sourceSupplied = false;
					targetSupplied = otherSupplied;
					startingTargetNdx = 17;
					break;
				default:
					queryTarget = false;
					querySource = false;
					startingTargetNdx = 12;
					targetSupplied = false;
					sourceSupplied = false;
					break;
				}
			} else {
				querySource = false;
				queryTarget = false;
				startingTargetNdx = 12;
				targetSupplied = false;
				sourceSupplied = false;
			}
			this.externalId = externalId;
			this.version = version;
			this.name = name;
			this.stateId = stateId;
			this.communityId = communityId;
			this.legacy = legacy;
		}

		@Override
		protected RelationSource processResultSetRow() {
			try {
				RelationSource queryResult = new RelationSource();
				queryResult.setDbid(resultSet.getInt(1));
				queryResult.setSourceAssetDbid(resultSet.getInt(2));
				queryResult.setTargetTypeId(resultSet.getString(3));
				queryResult.setTargetExternalId(resultSet.getString(4));
				queryResult.setTargetVersion(resultSet.getString(5));
				// AR_RANGETYPE is CHAR(1): '1' reads as true, '0' as false, and NULL leaves the
				// range unset, which marks a plain relation.
				boolean highest = resultSet.getBoolean(6);
				if (!resultSet.wasNull()) {
					queryResult.setRangeHighest(Boolean.valueOf(highest));
				}
				queryResult.setCreatedByDbid(resultSet.getInt(7));
				queryResult.setCreated(resultSet.getTimestamp(8));
				queryResult.setStateDbid(resultSet.getInt(9));
				queryResult.setCc(resultSet.getInt(10));
				queryResult.setModified(resultSet.getTimestamp(11));
				if (!sourceSupplied) {
					if (querySource)  {
						queryResult.sourceVersion = resultSet.getString(12);
						queryResult.sourceName = resultSet.getString(13);
						queryResult.sourceExternalId = resultSet.getString(14);
						queryResult.sourceStateId = resultSet.getInt(15);
						queryResult.sourceCommunityId = resultSet.getInt(16);
					}
				} else {
					queryResult.sourceVersion = version;
					queryResult.sourceName = name;
					queryResult.sourceExternalId = externalId;
					queryResult.sourceStateId = stateId;
					queryResult.sourceCommunityId = communityId;
				}
				addToAssets (queryResult);
				return queryResult;
			} catch (SQLException ex) {
				close(false);
				throw new IRepositoryAccess.RepositoryException(ex);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			//do nothing
		}
		
		/**
		 * Collects targets from the current row and from following rows with the same id. Example:
		 * rows (7, A), (7, B), (8, null) give relation 7 with targets A and B; row 8 ends the loop
		 * and returnLastRow keeps it for the next call, where its NULL ART_ASSET gives relation 8
		 * no targets.
		 */
		private void addToAssets(RelationSource result) throws SQLException {
			int relid = result.getDbid();
			do {
				int startingCol = startingTargetNdx;
				int targetAssetDbId = resultSet.getInt(startingCol++);
				if (!resultSet.wasNull()) {
					RelationTarget relTarget = new RelationTarget();
					relTarget.setTargetAsset(targetAssetDbId);
					relTarget.setTargetEstablished(Boolean.valueOf(resultSet.getBoolean(startingCol++)));
					if (!targetSupplied) {
						if (queryTarget) {
							relTarget.targetVersion = resultSet.getString(startingCol++);
							relTarget.targetName = resultSet.getString(startingCol++);
							relTarget.targetStateId = resultSet.getInt(startingCol++);
							relTarget.targetLegacy = resultSet.getBoolean(startingCol++);
							relTarget.targetCommunityId = resultSet.getInt(startingCol++);
						}
					} else {
						relTarget.targetVersion = version;
						relTarget.targetName = name;
						relTarget.targetStateId = stateId;
						relTarget.targetLegacy = legacy;
						relTarget.targetCommunityId = communityId;
					}
					result.getRelationsTargets().add(relTarget);
					
				}
			} while (advance(relid));
			returnLastRow();
		}

		/**
		 * Moves to the next row if one exists and reports whether it still belongs to relid.
		 */
		private boolean advance(int relid) throws SQLException {
			if (needMoreRows()) {
				if (resultSet.getInt(1) == relid) {
					return true;
				} 
				return false;
			} else {
				return false;
			}
		}
		
	}

	
}
