package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.logging.PerformanceLoggingUtil;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.net.URL;
import java.text.MessageFormat;
import java.util.EnumSet;
import java.util.List;
import java.util.Stack;
import java.util.regex.Pattern;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Static fields hold database facts and caches shared across the process. Instance fields hold
 * per-access mediators and connection state.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	// ===========================================================
	// Private Nested class
	// ===========================================================
	
	public static final String SDO_CONNECTION_ID = "RAM_Con"; //$NON-NLS-1$

	/**
	 * Callbacks collected in commitRunnables. Each supplies both the commit side and the rollback
	 * side.
	 */
	protected static interface CommitRunnable {
		void commit();
		void rollback();
	}
	
	private static class ServerPathInfo {
		public ServerPathInfo(String serverPathParam){

			// When UtilitiesCommon.isEmptyString reports the parameter empty, the path falls back
			// to "/", so isSet only ever compares against that one marker value.
			if(!UtilitiesCommon.isEmptyString(serverPathParam))
				serverPath = serverPathParam;
			else
				serverPath = NOT_SET_PATH;
			
			// Built after the fallback, so the URI always matches serverPath, including the "/"
			// marker.
			currentServerPathURI = URI.createURI(serverPath);
		}

		public boolean isSet(){
			// A path of exactly "/" counts as not set, so a caller that passes "/" cannot be told
			// apart from one that passes nothing.
			return !NOT_SET_PATH.equals(serverPath);
		}
		public String serverPath;
		public URI currentServerPathURI;
		
		private static final String NOT_SET_PATH = "/"; //$NON-NLS-1$
	}

	// ===========================================================
	// Fields
	// ===========================================================

	private ResourceSet resourceSet;

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	/**
	 * A separate logger named through PerformanceLoggingUtil, so timing output can be routed apart
	 * from LOGGER.
	 */
	protected static final Logger PERFORMANCE_LOGGER = Logger.getLogger(PerformanceLoggingUtil.getLoggerName(BaseRAMSchemaAccess.class));
	
	private static final String RAMSCHEMA_CACHE_MAP_NAME = "ram.schema.cache.map";

	/**
	 * These cache entries are static and shared by every instance, unlike the mediators below,
	 * which belong to one instance.
	 */
	private static Cache.ICacheEntry<ServerPathInfo> serverPathCache;
	
	private static final String METRIC_CACHE_KEY = "metricMediator";
	private static Cache.ICacheEntry<UniqueKeyMediator> metricsUniqueKeyCache;
	
	private static final String DB_CONFIG_CACHE_KEY = "dbConfig";
	private static Cache.ICacheEntry<EnumSet<IRepositoryAccess.ManualConfigurationStatus>> dbconfigCache;
	
	private static final String DATASOURCE_CACHE_KEY = "datasource";
	private static Cache.ICacheEntry<DataSource> datasourceCache;
	
	/**
	 * Per instance, and separate from the URI held in the shared ServerPathInfo cache entry.
	 */
	private URI currentServerPathURI;
	
	/**
	 * The user id is a literal, so no parameter is bound. An empty result means no row with that
	 * USERID exists.
	 */
	private static final String IS_REPO_ADMIN_CREATED_SQL =
		"SELECT ID FROM RAMSCHEMA.USERID WHERE USERID = 'ram.repositoryprocess'"; //$NON-NLS-1$
	

	/**
	 * The default stays final while MIN_JDBC_DEFINITION_VERSION can be reassigned, so the minimum
	 * in force may differ from the default.
	 */
	private static final Object[] DEFAULT_MIN_JDBC_DEFINITION_VERSION;
	private static Object[] MIN_JDBC_DEFINITION_VERSION;
	
	private static final Object[] MIN_ORACLE_JDBC_DEFINITION_VERSION;
	
	ConnectionWrapper connectionWrapper;

    protected int connectionUsageCnt;
    protected int maintainConnectionCnt;
    /**
     * This is a static final constant, so classes that read it hold its value inlined. Changing it
     * means those classes must be rebuilt too.
     */
    protected final static boolean maintainConnectionStack = false;
    protected Stack<Throwable> connectionAllocateStack;
    
	private List<CommitRunnable> commitRunnables;
    
    protected static final int ASSET_UNIQUE_KEY = 0;

	private JDBCMediator entitlementsForUseridMediator;

	// ===========================================================
	// JDBC Mediators
	// ===========================================================

	 // general
	private JDBCMediator assetForExternalIdMediator;

	// Asset retrieve
	private JDBCMediator assetForIdWithoutManifestMediator;

	// classification
	private JDBCMediator allClassificationSchemasMediator;
	private JDBCMediator classificationSchemaFullMediator;
	private JDBCMediator classificationSchemaMediator;
    
	// create
	private JDBCMediator createAssetMediator;
	
	// retrieve
	private UniqueKeyMediator getAssetUniqueKeyMediator;	
	private JDBCMediator getStateByIdMediator;

   // retriveEntries
	private JDBCMediator getAssetTypeMediator;	
	private JDBCMediator getRolesForGroupMediator;

	private JDBCMediator entitlementsForGroupMediator;
	
	private UniqueKeyMediator getResourceGroupUniqueKeyMediator;	
	private UniqueKeyMediator getRepRoleUniqueKeyMediator;	
	private JDBCMediator getResourceGroupsMediator;
	private JDBCMediator getAssetsByResourceGroupMediator;
	private UniqueKeyMediator getUserUniqueKeyMediator;
	
	private JDBCMediator getAllAssetTypesQuery;	
	private UniqueKeyMediator getAssetTypeUniqueKeyMediator;	
	private JDBCMediator getAllStatesQuery;
	private JDBCMediator getAllRolesQuery;
	
	// get configuration information
	private JDBCMediator getConfigurationMediator;


	private JDBCMediator getAllAssetRelationTypesMediator; 

	//reviews 
	private JDBCMediator getReviewProcessesMediator; 
	private UniqueKeyMediator getReviewProcessUniqueKeyMediator;
	//subscriptions 
	private JDBCMediator getAllSubscriptionsMediator; 
	private JDBCMediator getUserSubscriptionsMediator; 
	//tags 	
	private JDBCMediator getTagsForAssetMediator; 
	private JDBCMediator getTagsForUserAndTagMediator; 
	private UniqueKeyMediator getTagUniqueKeyMediator;

	// to dos 
	private JDBCMediator getMyToDosMediator; 
	private JDBCMediator getToDoMediator; 
	
	private UniqueKeyMediator getStateUniqueKeyMediator;

	private UniqueKeyMediator getUserGroupUniqueKeyMediator;
	

	/*
	 * The following are unions for user entitlements.
	 * This form casts every null column explicitly (DB2 / SQL Server).
	 */
	private final static String UE_DB2_SQLSERVER_UNION_SQL	= 
	"SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE," +
			" USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS " +
			"SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, " +
			"GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, " +
			"REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, " +
			"REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, " +
			"REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, " +
			"REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, " +
			"REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, " +
			"RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, " +
			"RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS INTEGER) AS UGU_USERID, CAST(NULL AS INTEGER) AS UGU_USERGROUPID, " +
			"CAST(NULL AS INTEGER) AS UGU_CONTROL_COUNTER, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, " +
			"CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, " +
			"CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID " + 
			"FROM ((RAMSCHEMA.USERID AS USERID " + 
			"LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON USERID.ID = GROUPUSERROLE.USERID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID " +
			"WHERE USERID.USERID = ? OR USERID.U_LOGINID = ? " +
			"UNION ALL " + 
			"SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, " + 
			"USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, " + 
			"USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, " + 
			"REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, " + 
			"REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, " + 
			"REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, " + 
			"RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, USERGROUP_USER.USERID AS UGU_USERID, " + 
			"USERGROUP_USER.USERGROUPID AS UGU_USERGROUPID, USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, " + 
			"USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, " + 
			"USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID " + 
			"FROM ((((RAMSCHEMA.USERID AS USERID " + 
			"LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER AS USERGROUP_USER ON USERID.ID = USERGROUP_USER.USERID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_USER.USERGROUPID = USERGROUP.ID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP.ID = USERGROUP_ROLE.USERGROUPID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID) " + 
			"LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID " +
			"WHERE USERID.USERID = ? OR USERID.U_LOGINID = ?"; 	

	/*
	 * Oracle form of the user entitlement union.
	 */
	private final static String UE_ORACLE_UNION_SQL	= 
	"SELECT USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, " + 
	"USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, " + 
	"GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, " + 
	"ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, " + 
	"RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, " + 
	"CAST(NULL AS NUMBER(10,0)) AS UGU_USERID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGU_CONTROL_COUNTER, " + 
	"CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR2(1)) AS UG_NAME, CAST(NULL AS VARCHAR2(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, " + 
	"CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, " + 
	"CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID " + 
	"FROM ((RAMSCHEMA.USERID USR " + 
	"LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON USR.ID = GUR.USERID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = GUR.REPOSITORYROLEID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID " + 
	"WHERE USR.USERID = ? OR USR.U_LOGINID = ? " + 
	"UNION ALL " + 
	"SELECT USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, " + 
	"USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, " + 
	"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, " + 
	"ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, " + 
	"RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, UGU.USERID, " + 
	"UGU.USERGROUPID, UGU.UGU_CONTROL_COUNTER, UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, " + 	
	"UGR.USERGROUPID, UGR.ROLEID " + 
	"FROM ((((RAMSCHEMA.USERID USR " + 
	"LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER UGU ON USR.ID = UGU.USERID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGU.USERGROUPID = UG.ID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UG.ID = UGR.USERGROUPID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = UGR.ROLEID) " + 
	"LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID " + 
	"WHERE USR.USERID = ? OR USR.U_LOGINID = ? ";

	// ===========================================================
	// Method - database helpers
	// and fields cached on database helper methods
	// ===========================================================


	/* used to turn off the def version test.
	 * 
	 */ 
	private static boolean testServerVersion;

    /**
     * 
     * type of db currently being used
     */
    protected static volatile RAMSchemaAccess.DbType DB_TYPE;
    /*
     * sub type of DB_TYPE: for example DB2/zOS, SQL Server 2005
     */
    protected static RAMSchemaAccess.DbSubType DB_SUB_TYPE;
    /*
     * class that is used to determine if db specific stored procedures exist
     */
    protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;
    /**
     * db version
     */
    public static Object[] DB_VERSION;
    /**
     * minimum db version
     */
    public static Object[] MIN_DB_VERSION;

    /**
     * jdbc driver version
     */
    protected static Object[] DB_JDBC_DRIVER_VERSION;
    
    /**
     * Text form of DB_JDBC_DRIVER_VERSION. It is public, unlike the array itself.
     */
    public static String DB_JDBC_DRIVER_VERSION_DISPLAY;
    /**
     * jdbc definition version
     */
    protected static Object[]  JDBC_DEFINITION_VERSION;
    
    protected static String      DB_PRODUCTNAME;
    protected static String      DB_PRODUCTVERSION;
    protected static String      DB_DRIVERNAME;
    protected static String[]    DB_WARNINGS;
    protected static String      DB_URL;
    
	private static final String DEVELOPMENT_BUILD = "development_build"; //$NON-NLS-1$;
	private static final String UNKNOWN_BUILD = "unknown_build"; //$NON-NLS-1$;	
	/**
	 * Volatile, so a value written by one thread is seen by others without locking.
	 */
	private static volatile String BUILD_VERSION;	
	private static volatile String RAM_VERSION;	
	
    public final static String VERSIONINFO_VERSION_PROPERTY = "ram.versionInfo"; //$NON-NLS-1$
    public static URL VERSIONINFO_URL;
    
    public final static String BUILD_VERSION_PROPERTY = "ram.buildInfo"; //$NON-NLS-1$
    public static URL BUILDINFO_URL;

    /**
     * A compiled Pattern can be shared by all threads, but each match needs its own Matcher.
     */
    private final static Pattern OJDBC6PATTERN;
    
	private static boolean hadIsolationError;

	
	// ===========================================================
	// SQL statements and state ids
	// ===========================================================
	
	// kept apart so it can be combined with other clauses
	protected static final String GET_ASSET_QUERY_ITERATOR_START_SQL =
			"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, " + //$NON-NLS-1$
			"ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION " + //$NON-NLS-1$
			"FROM RAMSCHEMA.ASSET ASSET ";  //$NON-NLS-1$
	
	/**
	 * The start SQL ends in a space, so appending this gives "... FROM RAMSCHEMA.ASSET ASSET ORDER
	 * BY ASSET.LAST_DIRTY". Any clause placed between them must keep that spacing.
	 */
	protected static final String GET_INDEXING_QUERY_ITERATOR_END_SQL =
			"ORDER BY ASSET.LAST_DIRTY";
	
	/**
	 * Made by constant concatenation, so it is fixed at class load and returns every ASSET row
	 * ordered by LAST_DIRTY.
	 */
	protected static final String GET_INDEXING_QUERY_ITERATOR_ALL_SQL =
			GET_ASSET_QUERY_ITERATOR_START_SQL + GET_INDEXING_QUERY_ITERATOR_END_SQL;
	
	private final static String LOAD_CLASSIFICATION_SCHEMA_RESOURCE_SQL =
		"SELECT CLASSSCHEMA.CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA CLASSSCHEMA WHERE CLASSSCHEMA.URI = ?"; //$NON-NLS-1$

	// the state_wf_id of states
	private static final String SUBMITTED_STATE_ID = "com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted"; //$NON-NLS-1$
	private static final String APPROVED_STATE_ID = "com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved"; //$NON-NLS-1$
	private static final String RETIRED_STATE_ID = "com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired"; //$NON-NLS-1$

	/**
	 * The workflow id is pasted between single quotes. It holds no quote, so the SQL stays valid,
	 * but a new id containing one would break it. An empty result means no state row carries that
	 * workflow id.
	 */
	protected final static String GET_SUBMITTED_STATE_ID = "SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='" + //$NON-NLS-1$
			SUBMITTED_STATE_ID + "'"; //$NON-NLS-1$
	protected final static String GET_APPROVED_STATE_ID = "SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='" + //$NON-NLS-1$
			APPROVED_STATE_ID + "'"; //$NON-NLS-1$
	protected final static String GET_RETIRED_STATE_ID = "SELECT ID FROM RAMSCHEMA.STATE WHERE STATE_WF_ID='" + //$NON-NLS-1$
			RETIRED_STATE_ID + "'"; //$NON-NLS-1$
	
	// database ids of states
	static int SUBMITTED_STATE_DBID;
	/**
	 * These static ints read as 0 until something assigns them.
	 */
	static int APPROVED_STATE_DBID;
	static int RETIRED_STATE_DBID;
	
	/**
	 * MessageFormat is not synchronized, so this shared static instance must not format on several
	 * threads at once.
	 */
	private static final MessageFormat EMPTY_SCHEMA;
	
	
	/**
	 * Binds external id, version, then submission, in that order. Each history row is joined back
	 * to its ASSET row through AV.ASSETID.
	 */
	private static final String GET_ASSET_VERSION_HISTORY_SQL=
		"SELECT AST.ID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST, RAMSCHEMA.ASSETVERSIONHISTORY AV " + //$NON-NLS-1$
    	"WHERE AST.ID = AV.ASSETID AND AV.EXTERNALID = ? AND AV.VERSION = ? AND AV.AVH_SUBMISSION = ?"; //$NON-NLS-1$
	
	
	/**
	 * With the submission form this splits rows by PENDING_STATUS. A row whose PENDING_STATUS is
	 * NULL matches neither, because NULL <> 2 is not true in SQL.
	 */
	private static final String GET_ASSET_VERSION_EXACT_NORMAL_SQL = 
	"SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +					 //$NON-NLS-1$
	" WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS <> 2"; //$NON-NLS-1$
	
	/**
	 * Binds the external id, then the version. Only rows with PENDING_STATUS 2 match, the
	 * counterpart of the normal form.
	 */
	private static final String GET_ASSET_VERSION_EXACT_SUBMISSION_SQL = 
	"SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +					 //$NON-NLS-1$
	" WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS = 2"; //$NON-NLS-1$
	
	private JDBCMediator assetForExternalIdPendingMediator;


	private static final String GET_ASSET_FROM_MANIFEST_SQL = 
		"SELECT ASSET.MANIFEST FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?"; //$NON-NLS-1$

	/**
	 * Same lookup as the manifest query but also returns ARTIFACT_DETAILS. Both take the asset ID
	 * as their only parameter.
	 */
	private static final String GET_ASSET_DETAILS_FROM_MANIFEST_SQL = 
		"SELECT ASSET.MANIFEST, ASSET.ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?"; //$NON-NLS-1$
	
	
    /**
     * Unlike the load query, this also returns CL_COLLISION, which comes before CL_SCHEMA in the
     * result.
     */
    private static final String GET_CLASSIFICATION_SCHEMA_XMI_SQL = 
		"SELECT CLSCHEMA.CL_COLLISION, CLSCHEMA.CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA CLSCHEMA WHERE CLSCHEMA.URI = ?"; //$NON-NLS-1$
   
    /**
     * Binds the new L_MODIFIED value, then the L_DBVCID. L_MODTIMESTAMP is reset to the column
     * default rather than taken from Java, and only rows with L_ITEMTYPE 3 are touched.
     */
    private static final String MODIFY_LIBRARY_ENTRY_FOR_SCHEMA_SQL =
	    "UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " + //$NON-NLS-1$
    	" WHERE L_ITEMTYPE = 3 AND L_DBVCID = ?"; //$NON-NLS-1$

}
