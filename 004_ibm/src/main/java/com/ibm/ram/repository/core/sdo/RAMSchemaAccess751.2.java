package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.sdo.InlineChange;
import java.util.EnumMap;
import java.util.Map;

public abstract class RAMSchemaAccess751 extends RAMSchemaAccess72 {
	
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL = "SELECT JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	
	/**
	 * The ORDER BY returns the earliest run-after time first, and FETCH FIRST ROW ONLY keeps only
	 * that row, so DB2 returns one row at most.
	 */
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL_DB2 = GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL + " FETCH FIRST ROW ONLY";
	
	/**
	 * SQL Server has no FETCH FIRST clause, so TOP(1) limits the same query to the earliest row.
	 */
	private static final String GET_FIRST_SEGMENT_JOB_BY_RUNAFTER_SQL_SQLSERVER = "SELECT TOP(1) JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	
	
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_SQL;
	static {
		EnumMap<RelEndpoint, String> getAR = new EnumMap<RelEndpoint, String>(RelEndpoint.class);
		// BETWEEN includes both bounds, so adjacent AR_ID ranges must not share an endpoint, or
		// rows are read twice.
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
	
	private static final Map<RelEndpoint, String> GET_ASSET_RELATIONS_DATA_SQL;
	static {
		EnumMap<RelEndpoint, String> getAR = new EnumMap<RelEndpoint, String>(RelEndpoint.class);
		// The LEFT OUTER JOIN keeps relations whose target has no ASSET row. All AST columns are
		// then null, and the CASE yields '1' because A_LCID is null too.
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
		// This variant uses an INNER JOIN, so it drops relations whose source asset row is
		// missing. Its column order also differs from the source variant, so read the columns by
		// endpoint, not by one shared index.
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
	 * Increments the inline change counter and ORs in the relations bit on every asset that
	 * relates to the given target. Repeated calls keep the bit set but raise the counter each
	 * time.
	 */
	private static final String TOUCH_RELATIONS_SRC_NOTIFICATION_SQL = "UPDATE RAMSCHEMA.ASSET SET "
	+"A_INLINE_CC = A_INLINE_CC+1"+", "
	+"A_INLINE_FLAGS = BITOR(A_INLINE_FLAGS, "+UtilitiesCommon.getAsBits(InlineChange.relations)+")"
	+" WHERE ID IN (SELECT AR_SRC_ASSET FROM RAMSCHEMA.ASSET_RELATIONS WHERE ART_ASSET = ?)";
	/**
	 * Oracle calls the schema-qualified RAMSCHEMA.BITOR function, while SQL Server uses the |
	 * operator. Keep all three dialect variants of each statement in step.
	 */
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
	
	/**
	 * Only existence matters, so each dialect selects the constant 1. A statement that finds no
	 * row means no matching relation range exists.
	 */
	private static final Map<RAMSchemaAccess.DbType, String> MS3_ASSET_RELATION_SRC_RANGE_SQL;
	static {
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
	 * Walks two lifecycle levels: it marks assets whose lifecycle master is any lifecycle that has
	 * the given id as its own master.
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
	 * One level only: it marks assets of lifecycles whose master is the given id.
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
	 * Marks only the asset that owns the lifecycle with the given LC_ID.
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

	/**
	 * This text omits the SELECT keyword, so a caller must prepend it, with any dialect row limit,
	 * before running it.
	 */
	private static final String GET_FIRST_SEGMENT_SELECT_SQL = "JQ_RUN_AFTER "+
	"FROM RAMSCHEMA.JOB_QUEUE "+
	"WHERE JQ_CATEGORY = ? "+
	"ORDER BY JQ_RUN_AFTER";
	
	private static final String SELECT_ASSET_WITH_ID = "SELECT EXTERNALID, VERSION FROM RAMSCHEMA.ASSET WHERE EXTERNALID = ? AND VERSION = ?";
	
	/**
	 * All dialects share one text. Separate constants let a single dialect change without
	 * affecting the others.
	 */
	private static final String SELECT_ASSET_WITH_ID_DB2 = SELECT_ASSET_WITH_ID;
	private static final String SELECT_ASSET_WITH_ID_ORA = SELECT_ASSET_WITH_ID;
	private static final String SELECT_ASSET_WITH_ID_SQL_SERVER = SELECT_ASSET_WITH_ID;
	
	/**
	 * The constructor is package-private, so only classes in this package can subclass.
	 */
	RAMSchemaAccess751() {
	}
	
	/**
	 * Only sourceAsset and targetAsset have SQL entries, so an EnumMap lookup with none or
	 * bothAssets returns null.
	 */
	private enum RelEndpoint {
		none,
		targetAsset,
		sourceAsset,
		bothAssets
	}
}
