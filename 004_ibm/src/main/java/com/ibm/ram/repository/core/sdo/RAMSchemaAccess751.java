package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.ram.repository.sdo.InlineChange;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import java.util.Map;

import org.apache.log4j.Logger;

@SuppressWarnings("deprecation")
public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {
	// logging support
	protected static final Logger LOGGER = Logger
			.getLogger(RAMSchemaAccess751.class);
	/**
	 * A separate logger name, so log4j can set its level apart from LOGGER.
	 */
	protected static final Logger PERFORMANCE_LOGGER = Logger
			.getLogger(PerformanceLoggingUtil
					.getLoggerName(RAMSchemaAccess751.class));

	// STALE CACHE utility
	private static final String GET_STALE_DATA_SQL = "SELECT SHORTDATA, LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?";
	private static final String UPDATE_STALE_DATA_SQL = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ?";
	/**
	 * FOR UPDATE keeps the selected row locked until the transaction ends. The plain form takes no
	 * such lock.
	 */
	private static final String UPDATE_STALE_DATA_ORACLE_SQL = "SELECT LONGDATA FROM RAMSCHEMA.STALECACHE WHERE STALE_KEY = ? FOR UPDATE";
	private static final String DELETE_STALE_DATA_SQL = "DELETE FROM RAMSCHEMA. STALECACHE WHERE STALE_KEY = ?";
	
	
	/**
	 * One statement in three dialects. DB2 calls BITOR, Oracle needs the schema-qualified
	 * RAMSCHEMA.BITOR, and SQL Server uses the | operator with no closing parenthesis. The
	 * entitlements bit value is fixed into the text when the class loads.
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
	private static final String MIGRATE_LEGACY_RETIRE_ASSET_RELATIONS_SQL = "SELECT ASSETID, KIND, UR_RESTRICT, USERID FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND USERID = -2";

	// ASSETRELATION tables

	private static final String ADD_ASSET_REL_SRC_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE) "
			+ " VALUES(?, ?, ?, ?, ?, ?, ?)";
	private static final String IS_ASSET_REL_SRC_SQL = "SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE= ?";
	/**
	 * Used when the range type is null. In SQL, "AR_RANGETYPE = NULL" never matches, so the null
	 * case needs IS NULL.
	 */
	private static final String IS_ASSET_REL_SRC_SQL_ISNULL = "SELECT AR_ID FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_TGT_RELTYPE= ? AND AR_EXTERNALID= ? AND AR_VERSION= ? AND AR_SRC_ASSET= ? AND AR_RANGETYPE IS NULL";
	/**
	 * Oracle takes AR_ID from the AR_ID_SEQ sequence. The other insert leaves AR_ID out, so the
	 * database supplies it.
	 */
	private static final String ADD_ASSET_REL_SRC_ORACLE_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_SOURCE (AR_ID, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_SRC_ASSET, AR_USER, AR_STATE) "
			+ " VALUES(RAMSCHEMA.AR_ID_SEQ.NEXTVAL, ?, ?, ?, ?, ?, ?, ?)";

	/**
	 * Bind the new state as both the first and third parameter. Setting a state the row already
	 * has then matches nothing and leaves AR_CC unchanged.
	 */
	private static final String SET_ASSET_REL_STATE_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_STATE = ?, AR_CC = AR_CC+1  WHERE AR_ID = ? AND AR_STATE <> ?";
	private static final String ADD_TARGET_ASSET_REL_SQL = "INSERT INTO RAMSCHEMA.ASSETRELATION_TARGET (ART_ID, ART_ASSET)  VALUES(?, ?)";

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
	 * Locks the asset row while PENDING_STATUS is read, so the row cannot change before the
	 * transaction ends.
	 */
	private static final String IS_ASSET_LOCKED_SQL = "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ?"
		+ " FOR UPDATE";
	/**
	 * SQL Server has no FOR UPDATE here; the UPDLOCK hint takes the row lock instead.
	 */
	private static final String IS_ASSET_LOCKED_SQL_SERVER_SQL = "SELECT PENDING_STATUS FROM RAMSCHEMA.ASSET (UPDLOCK) WHERE ID = ? ";
	
	
	private static final String GET_ASSET_RELATIONS_BASE_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS";
	/**
	 * The BETWEEN bounds are inclusive. ORDER BY AR_ID lets a caller page through one asset's
	 * relations by id range.
	 */
	private static final String GET_ASSET_RELATIONS_SOURCE_ASSET_SQL = GET_ASSET_RELATIONS_BASE_SQL
	+ " WHERE AR_SRC_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";

	/**
	 * The LEFT OUTER JOIN keeps relations whose target has no asset row; their asset columns come
	 * back null. The CASE returns '1' when A_LCID is null and '0' otherwise.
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
	 * The column order differs from the target-data query: ART_ASSET and ART_ESTABLISHED come
	 * after the asset columns. The INNER JOIN drops relations whose source asset row is missing.
	 */
	private static final String GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_BASE_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
	+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED"
	+ ", AST.VERSION, AST.NAME, AST.EXTERNALID, AST.STATEID, AST.RESOURCEGROUP, ART_ASSET, ART_ESTABLISHED"
	+ " FROM RAMSCHEMA.ASSET_RELATIONS INNER JOIN RAMSCHEMA.ASSET AST ON AR_SRC_ASSET = AST.ID";
	
	private static final String GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_SQL = GET_ASSET_RELATIONS_TARGET_ASSET_SOURCE_DATA_BASE_SQL
	+ " WHERE ART_ASSET = ? AND AR_ID BETWEEN ? AND ? ORDER BY AR_ID";

	/**
	 * Final with no initializer here, so it must be assigned exactly once during class
	 * initialization.
	 */
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_SQL;

	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_DATA_SQL;

	private static final String GATHER_ASSET_INFO_FOR_RELATIONS = "SELECT AST.EXTERNALID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP, AST.STATEID, CASE WHEN AST.A_LCID IS NULL THEN '1' ELSE '0' END, AST.PENDING_STATUS FROM RAMSCHEMA.ASSET AST WHERE ID = ?";
	/**
	 * Same columns as the target-data query, for a single AR_ID.
	 */
	private static final String GATHER_DELETE_RELATIONS_INFO_SQL = GET_ASSET_RELATIONS_SOURCE_ASSET_TARGET_DATA_BASE_SQL
		+ " WHERE AR_ID = ?";
	private static final String DELETE_RELATIONS_SQL = "DELETE FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? ";


	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL;
	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_ORACLE_SQL;

	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL_SERVER_SQL;

	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL;
	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_ORACLE_SQL;

	private static final String TOUCH_RELATIONS_TGT_NOTIFICATION_SQL_SERVER_SQL;

	
	/**
	 * Keyset paging: pass the last AR_ID read to get the next rows. A start value below every id
	 * returns from the beginning.
	 */
	private static final String GET_ASSET_RELATIONS_BY_GUID_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_EXTERNALID = ? AND AR_ID > ? ORDER BY AR_ID";

	private static final String DELETE_ASSET_RELATION_TO_SQL = "DELETE FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?";
	private static final String CHANGE_TARGET_VERSION_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_SOURCE SET AR_VERSION = ?, AR_CC = AR_CC+1 WHERE AR_ID = ? ";
	/**
	 * Clears the flags only while A_INLINE_CC still equals the count read earlier. Every marking
	 * statement here bumps that counter, so a mark that lands in between makes this update match
	 * zero rows and the newer flags stay set.
	 */
	private static final String MARK_ASSET_INLINE_CLEAN_SQL = "UPDATE RAMSCHEMA.ASSET SET A_INLINE_FLAGS = ? WHERE ID = ? AND A_INLINE_CC = ?";
	private static final String SET_TGT_ESTABLISHED_SQL = "UPDATE RAMSCHEMA.ASSETRELATION_TARGET SET ART_ESTABLISHED = ?  WHERE ART_ID = ? AND ART_ASSET = ?";

	/**
	 * Matches only relations with no range type.
	 */
	private static final String MS3_ASSET_RELATION_SRC_TGT_SQL = "SELECT AR_ID, AR_SRC_ASSET, AR_TGT_RELTYPE, AR_EXTERNALID, AR_VERSION, AR_RANGETYPE, AR_USER, "
			+ "AR_CREATED, AR_STATE, AR_CC, AR_MODIFIED, ART_ASSET, ART_ESTABLISHED FROM RAMSCHEMA.ASSET_RELATIONS WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE" +
					" = ? AND ART_ASSET = ? AND AR_RANGETYPE IS NULL";
	
	private static final String MS3_ASSET_RELATION_SRC_RANGE_DB2_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ? FETCH FIRST ROW ONLY";

	/**
	 * The hint only steers the plan and does not limit the rows returned, unlike FETCH FIRST and
	 * TOP(1).
	 */
	private static final String MS3_ASSET_RELATION_SRC_RANGE_ORACLE_SQL = "SELECT /*+ FIRST_ROWS(1) */ 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ?";
	
	private static final String MS3_ASSET_RELATION_SRC_RANGE_SQLSERVER_SQL = "SELECT TOP(1) 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE"
		+ " WHERE AR_SRC_ASSET = ? AND AR_TGT_RELTYPE = ?"
		+ " AND AR_EXTERNALID = ? AND AR_VERSION = ? AND AR_RANGETYPE = ?";

	/**
	 * Keyed by database type, to pick one of the three existence checks above.
	 */
	private static final Map<RAMSchemaAccess.DbType, String> MS3_ASSET_RELATION_SRC_RANGE_SQL;
		
		
	private static final String MS3_GET_INLINE_SQL = "SELECT A_INLINE_CC, A_INLINE_FLAGS FROM RAMSCHEMA.ASSET WHERE ID = ?";
	private static final String VALID_SOURCE_RELATIONSHIP_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_SOURCE WHERE AR_ID = ? AND AR_SRC_ASSET = ?";
	private static final String VALID_TARGET_RELATIONSHIP_SQL = "SELECT 1 FROM RAMSCHEMA.ASSETRELATION_TARGET WHERE ART_ID = ? AND ART_ASSET = ?";

	private static final String MARK_ENTITLE_DIRTY_MASTER_SQL;
	private static final String MARK_ENTITLE_DIRTY_MASTER_ORACLE_SQL;
	private static final String MARK_ENTITLE_DIRTY_MASTER_SQL_SERVER_SQL;
	
	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL;
	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_ORACLE_SQL;
	private static final String MARK_ENTITLE_DIRTY_COMMUNITY_SQL_SERVER_SQL;
	
	private static final String MARK_ENTITLE_DIRTY_ASSET_SQL;
	private static final String MARK_ENTITLE_DIRTY_ASSET_ORACLE_SQL;
	private static final String MARK_ENTITLE_DIRTY_ASSET_SQL_SERVER_SQL;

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
	public static final String STAMP_KEY = "com.ibm.ram.stamp";

	/**
	 * The key literal must stay equal to STAMP_KEY in both statements.
	 */
	private static final String SYNC_STAMP_SQL = "UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'com.ibm.ram.stamp'";
	private static final String SYNC_INSERT_STAMP_SQL = "INSERT INTO RAMSCHEMA.CONFIGURATION(CONFIG_KEY, VALUE) VALUES('com.ibm.ram.stamp', ?)";

	/**
	 * Ascending ids from a given start, so a caller can resume after the last id it read.
	 */
	private static final String TRSBASELINE_SQL = "SELECT ID FROM RAMSCHEMA.ASSET WHERE ID >= ? ORDER BY ID";

	/**
	 * Ends at METRICTYPE; the caller must append the comparison.
	 */
	private static final String NEXT_OLDER_TS_PREFIX_SQL = "SELECT MAX(TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE";
	/**
	 * The leading and trailing spaces keep tokens apart when START and END are joined.
	 */
	protected static final String GET_ASSET_ID_ITERATOR_START_SQL = "SELECT ASSET.ID FROM RAMSCHEMA.ASSET ASSET ";
	protected static final String GET_ASSET_ID_ITERATOR_END_SQL = " ORDER BY ASSET.ID";
	protected static final String GET_ASSET_ID_ITERATOR_ALL_SQL = GET_ASSET_ID_ITERATOR_START_SQL
			+ GET_ASSET_ID_ITERATOR_END_SQL;
	private static final String GET_ASSET_ID_ITERATOR_FROM_SQL = GET_ASSET_ID_ITERATOR_START_SQL
			+ " AND ASSET.ID >= ? " + GET_ASSET_ID_ITERATOR_END_SQL;

	/**
	 * Succeeds only if REVISION_COUNT and the current MANAGEMENT_STYLE are unchanged. Zero rows
	 * updated means another writer got there first.
	 */
	private static final String CHANGED_LOCKED_SQL = "UPDATE RAMSCHEMA.ASSET SET MANAGEMENT_STYLE = ? WHERE ID = ? AND REVISION_COUNT = ? AND MANAGEMENT_STYLE = ?";

	private enum RelEndpoint {
		none, targetAsset, sourceAsset, bothAssets
	};

	
}
