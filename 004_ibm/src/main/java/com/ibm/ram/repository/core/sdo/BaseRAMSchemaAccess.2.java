package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import com.ibm.websphere.sdo.mediator.JDBCMediator;

/**
 * SQL text and crash hooks for the RAM schema. Statements that differ between databases come in
 * plain and Oracle pairs.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	// ------------------------------------------------
	// Constants
	// ------------------------------------------------
	//
	private static final String UPDATE_SCHEMA_XMI_SQL = "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ?";
	/**
	 * Oracle form adds FOR UPDATE, so the row stays locked until the transaction ends. Each plain
	 * select below has such a paired variant, and changes to one must be made to both.
	 */
	private static final String UPDATE_SCHEMA_XMI_ORACLE_SQL = "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ? FOR UPDATE";
	/**
	 * MAX over an empty table still yields one row, holding NULL.
	 */
	private static final String MOST_RECENT_CLASSIFICATION_SCHEMA_CHANGE_SQL = "SELECT MAX(CS.LAST_MODIFIED) FROM RAMSCHEMA.CLASSIFSCHEMA CS";
	/**
	 * Smallest valid XMI document, used as empty content. It is embedded inside single quotes in
	 * SQL, so it must not contain a single quote.
	 */
	protected static final String EMPTY_XMI_FILE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>";
	/**
	 * A history row is identified by external id, version and submission together.
	 */
	private static final String REMOVE_ASSET_VERSION_HISTORY_SQL = "DELETE FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE EXTERNALID = ? AND VERSION = ? AND AVH_SUBMISSION = ? ";
	private static final String ADD_ASSET_VERSION_HISTORY_SQL = "INSERT INTO RAMSCHEMA.ASSETVERSIONHISTORY (EXTERNALID, VERSION, AVH_SUBMISSION, ASSETID) "
			+ " VALUES(?, ?, ?, ?)";
	/**
	 * The first parameter is the new asset id and the second is the old one. Every history row of
	 * the old asset is repointed.
	 */
	private static final String MOVE_ASSET_VERSION_HISTORY_SQL = "UPDATE RAMSCHEMA.ASSETVERSIONHISTORY SET ASSETID = ? "
			+ " WHERE ASSETID = ?";

	// ------------------------------------------------
	// Static SQL
	// ------------------------------------------------
	private static final String FOR_UPDATE_REV_COUNT_SQL = "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ?";
	/**
	 * Matches only while REVISION_COUNT still equals the value passed in. No row means the asset
	 * changed since it was read. The Oracle form also locks the row.
	 */
	private static final String FOR_UPDATE_REV_COUNT_ORACLE_SQL = "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ? FOR UPDATE";
	private static final String MOVE_SUBMISSION_TO_SAME = "UPDATE RAMSCHEMA.ASSET SET PENDING_CTRL_FLAG = 1 WHERE ID = ?";
	/**
	 * COUNT(*) always returns one row, with 0 when no asset has this id.
	 */
	private static final String CHECK_PENDING_SQL = "SELECT COUNT(*)  FROM RAMSCHEMA.ASSET WHERE ID = ?";
	private static final String UPDATE_MANIFEST_SQL = "SELECT MANIFEST FROM RAMSCHEMA.ASSET WHERE ID = ?";
	private static final String UPDATE_MANIFEST_ORACLE_SQL = "SELECT MANIFEST FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE";

	private static final String UPDATE_ARTIFACTDETAILS_SQL = "SELECT ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET WHERE ID = ?";
	private static final String UPDATE_ARTIFACTDETAILS_ORACLE_SQL = "SELECT ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE";

	/**
	 * EMPTY_XMI_FILE is spliced into the statement as a quoted literal. Only rows whose
	 * ARTIFACT_DETAILS is NULL get it, so existing details are never overwritten.
	 */
	private static final String ARTIFACT_DETAILS_EMPTY_CLOB_SQL = "UPDATE RAMSCHEMA.ASSET SET ARTIFACT_DETAILS = '"
			+ EMPTY_XMI_FILE + "' WHERE ID = ? AND ARTIFACT_DETAILS IS NULL";

	/**
	 * Oracle form: EMPTY_CLOB() stores an empty but non-null CLOB. A row that already has details
	 * is not touched.
	 */
	private static final String ARTIFACT_DETAILS_EMPTY_CLOB_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET ARTIFACT_DETAILS = EMPTY_CLOB() WHERE ID = ? AND ARTIFACT_DETAILS IS NULL";
	private static final String DELETE_BUSY_SQL = "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ? ";
	private static final String CREATE_BUSY_SQL = "INSERT INTO RAMSCHEMA.BUSY_ASSET (BA_ASSETID, BA_TYPE, BA_SERVER) VALUES(?, ?, ?)";
	/**
	 * Refreshes BA_TIME to its default. It updates nothing if the asset has no busy row.
	 */
	private static final String UPDATE_BUSY_SQL = "UPDATE RAMSCHEMA.BUSY_ASSET SET BA_TIME = DEFAULT"
			+ " WHERE BA_ASSETID = ?";
	private static final String INSERT_URI_BUSY_SQL = "INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) VALUES(?, ?)";
	/**
	 * Same as INSERT_URI_BUSY_SQL but also records the job queue category, subcategory and number.
	 */
	private static final String INSERT_URI_JOBQ_BUSY_SQL = "INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER) VALUES(?, ?, ?, ?, ?)";

	// Query to see whether processing is currently active
	private static final String QUERY_BUSY_SQL = "SELECT COUNT(*) FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID IN (?, ?)";
	/**
	 * Must stay paired with DECREMENT_ASSET_COUNTS. Neither statement checks bounds, and both
	 * update nothing if the 'assets' key row is missing.
	 */
	private static final String INCREMENT_ASSET_COUNTS = "UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE+1 WHERE CNT_KEY = 'assets'";
	private static final String ROW_VERSION_SQL = "SELECT ROW_VERSION FROM RAMSCHEMA.ASSET WHERE ID = ?";

	protected static final String GET_TIMESTAMPS_SQL = "SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ?";
	protected static final String GET_TIMESTAMPS_ORACLE_UPDATE_SQL = "SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? FOR UPDATE";
	/**
	 * Same parameter order as the history move: new asset id, then old asset id.
	 */
	private static final String MOVE_ASSET_METRICS_SQL = "UPDATE RAMSCHEMA.REPOSITORYMETRIC SET ASSETID = ? WHERE ASSETID = ?";
	/**
	 * The subcategory pattern is bound as given, so any wildcard must be in the parameter. The
	 * Oracle form locks the matched rows.
	 */
	private static final String MOVE_ARCHIVE_JOBQ_SQL = "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ";
	private static final String MOVE_ARCHIVE_JOBQ_ORACLE_SQL = "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ?  FOR UPDATE";
	/**
	 * Blank final, so it is assigned exactly once in a static initializer.
	 */
	private static final String[] MOVE_CATS;

	/**
	 * LAST_DIRTY takes the column default, while artifact dirtiness sets CURRENT_TIMESTAMP
	 * explicitly.
	 */
	protected static final String MARK_ASSET_DIRTY_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ";
	private static final String MARK_ARTIFACT_DIRTY_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = CURRENT_TIMESTAMP WHERE ID = ? ";

	/**
	 * Oracle form uses LOCALTIMESTAMP, which has no time zone part, unlike Oracle's
	 * CURRENT_TIMESTAMP.
	 */
	private static final String MARK_ARTIFACT_DIRTY_ORACLE_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = LOCALTIMESTAMP WHERE ID = ? ";

	// Hooks for simulating a crash between persistence steps
	Runnable step1;
	Runnable step2;
	Runnable step3;
	Runnable step4;
	boolean simulateCrash;
	/**
	 * Descriptor held when a simulated crash occurs.
	 */
	PersistAssetDescriptor crashedPad;

	// Resource group with its roles, the users of these roles and its user
	// groups with their roles
	// For DB2 and SqlServer
	private static final String GE_DB2SQLSERVER_UNION_SQL =
	// *****************************************************************
	// Select the resource group and role
			"SELECT RESOURCEGROUP.ID AS RESGRP_ID, " // 0
					+ "RESOURCEGROUP.NAME AS RESGRP_NAME, " // 1
					+ "RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, " // 2
					+ "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, " // 3
					+ "REPOSITORYROLE.ID AS ROLE_ID, " // 4
					+ "REPOSITORYROLE.NAME AS ROLE_NAME, " // 5
					+ "REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, " // 6
					+ "REPOSITORYROLE.TEST_DATA AS TEST_DATA, " // 7
					+ "REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, " // 8
					+ "REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, " // 9
					+ "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, " // 10
					+ "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, " // 11

					// *****************************************************************
					// Include the users for this role
					+ "GROUPUSERROLE.USERID AS GUR_USERID, " + // 12
					"GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, " // 13
					+ "USERID.ID AS USERID_ID, " // 14
					+ "USERID.NAME AS USERID_NAME, " // 15
					+ "USERID.EMAIL AS EMAIL, " // 16
					+ "USERID.PHONE AS PHONE, " // 17
					+ "USERID.USERID AS USERID_USERID, " // 18
					+ "USERID.EMAIL_FORMAT AS EMAIL_FORMAT, " // 19
					+ "USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, " // 20
					+ "USERID.UID_STATUS AS UID_STATUS, " // 21
					+ "USERID.U_LOGINID AS U_LOGINID, " // 22

					// *****************************************************************
					// Null signature for usergroup part of statement
					+ "CAST(NULL AS INTEGER) AS UG_ID, " // 23
					+ "CAST(NULL AS VARCHAR(1)) AS UG_NAME, "
					+ // 24
					"CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, "
					+ // 25
					"CAST(NULL AS INTEGER) AS TYPE, " // 26
					+ "CAST(NULL AS VARCHAR(1)) AS BINDINGID, " // 27
					+ "CAST(NULL AS INTEGER) AS UG_RESOURCEGROUPID, " // 28
					+ "CAST(NULL AS INTEGER) AS UG_COLLISION " // 29
					+ ",CAST(NULL AS INTEGER) AS UGR_USERGROUPID, " // 30
					+ "CAST(NULL AS INTEGER) AS UGR_ROLEID " // 31

					+ "FROM "
					+ "((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN "
					+ "RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE "
					+ "ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) LEFT OUTER JOIN "
					+ "RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE "
					+ "ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERID AS USERID "
					+ "ON USERID.ID = GROUPUSERROLE.USERID "
					+ "WHERE RESOURCEGROUP.ID = ? " +

					"UNION ALL SELECT " +

					// *****************************************************************
					// Select the resource group and role
					"RESOURCEGROUP.ID AS RESGRP_ID, " // 0
					+ "RESOURCEGROUP.NAME AS RESGRP_NAME, " // 1
					+ "RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, " // 2
					+ "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, " // 3
					+ "REPOSITORYROLE.ID AS ROLE_ID, " // 4
					+ "REPOSITORYROLE.NAME AS ROLE_NAME, " // 5
					+ "REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, " // 6
					+ "REPOSITORYROLE.TEST_DATA AS TEST_DATA, " // 7
					+ "REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, " // 8
					+ "REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, " // 9
					+ "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, " // 10
					+ "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, " // 11

					// *****************************************************************
					// Null signature for user part of statement
					+ "CAST(NULL AS INTEGER) AS GUR_USERID, " // 12
					+ "CAST(NULL AS INTEGER) AS REPOSITORYROLEID, " // 13
					+ "CAST(NULL AS INTEGER) AS USERID_ID, " // 14
					+ "CAST(NULL AS VARCHAR(1)) AS USERID_NAME, " // 15
					+ "CAST(NULL AS VARCHAR(1)) AS EMAIL, " // 16
					+ "CAST(NULL AS VARCHAR(1)) AS PHONE, " // 17
					+ "CAST(NULL AS VARCHAR(1)) AS USERID_USERID, " // 18
					+ "CAST(NULL AS INTEGER) AS EMAIL_FORMAT, " // 19
					+ "CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, " // 20
					+ "CAST(NULL AS SMALLINT) AS UID_STATUS, " // 21
					+ "CAST(NULL AS VARCHAR(1)) AS U_LOGINID, " // 22

					// *****************************************************************
					// include the usergroup details
					// Include the groups for this role
					+ "USERGROUP.ID AS UG_ID, " // 23
					+ "USERGROUP.NAME AS UG_NAME, " // 24
					+ "USERGROUP.DESCRIPTION AS UG_DESCRIPTION, " // 25
					+ "USERGROUP.TYPE AS TYPE, " // 26
					+ "USERGROUP.BINDINGID AS BINDINGID, " // 27
					+ "USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, " // 28
					+ "USERGROUP.UG_COLLISION AS UG_COLLISION, " // 29
					+ "USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, " // 30
					+ "USERGROUP_ROLE.ROLEID AS UGR_ROLEID " // 31

					// *****************************************************************
					+ "FROM "
					+ "((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN "
					+ "RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE "
					+ "ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) "
					+ "LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERGROUP AS USERGROUP "
					+ "ON USERGROUP.RESOURCEGROUPID = RESOURCEGROUP.ID) "
					+ "LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE "
					+ "ON USERGROUP_ROLE.USERGROUPID = USERGROUP.ID AND "
					+ "USERGROUP_ROLE.ROLEID = REPOSITORYROLE.ID "
					+ "WHERE RESOURCEGROUP.ID = ?";

	/**
	 * Oracle form of the resource group union. Table aliases take no AS here. The second branch's
	 * columns are unaliased, so the result uses the names from the first branch. Both branches
	 * must keep the same 32 columns with matching types in the same positions. Both placeholders
	 * take the same resource group id.
	 */
	private static final String GE_ORACLE_UNION_SQL =
	// Select the users and roles
			"SELECT RGRP.ID AS RESGRP_ID, " + "RGRP.NAME AS RESGRP_NAME, "
					+ "RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, "
					+ "RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, "
					+ "ROLE.ID AS ROLE_ID, " + "ROLE.NAME AS ROLE_NAME, "
					+ "ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, "
					+ "ROLE.TEST_DATA AS TEST_DATA, "
					+ "ROLE.ROLE_TYPE AS ROLE_TYPE, "
					+ "ROLE.DESCRIPTION AS ROLE_DESCRIPTION, "
					+ "ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, "
					+ "ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, " +

					// Note that we must assign the user and role id and any
					// group id to make the columns match those in the other
					// select
					"GUR.USERID AS GUR_USERID, "
					+ "GUR.REPOSITORYROLEID AS REPOSITORYROLEID, "
					+ "USR.ID AS USERID_ID, " + "USR.NAME AS USERID_NAME, "
					+ "USR.EMAIL AS EMAIL, " + "USR.PHONE AS PHONE, "
					+ "USR.USERID AS USERID_USERID, "
					+ "USR.EMAIL_FORMAT AS EMAIL_FORMAT, "
					+ "USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, "
					+ "USR.UID_STATUS AS UID_STATUS, "
					+ "USR.U_LOGINID AS U_LOGINID, " +

					// Note that we must assign the user and role id and any
					// group id to make the columns match those in the other
					// select
					// although they will never be populated
					"CAST(NULL AS NUMBER(10,0)) AS UG_ID, "
					+ "CAST(NULL AS VARCHAR(1)) AS UG_NAME, "
					+ "CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, "
					+ "CAST(NULL AS NUMBER(10,0)) AS TYPE, "
					+ "CAST(NULL AS VARCHAR(1)) AS BINDINGID, "
					+ "CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, "
					+ "CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, "
					+ "CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, "
					+ "CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID "
					+
					// *****************************************************************

					"FROM "
					+ "((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN "
					+ "RAMSCHEMA.REPOSITORYROLE ROLE "
					+ "ON RGRP.ID = ROLE.RESOURCEGROUPID) "
					+ "LEFT OUTER JOIN "
					+ "RAMSCHEMA.GROUPUSERROLE GUR "
					+ "ON ROLE.ID = GUR.REPOSITORYROLEID) "
					+ "LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID "
					+ "WHERE RGRP.ID = ? " +

					"UNION ALL SELECT " +
					// Select the groups and roles
					// Note that all of the user columns will be null
					"RGRP.ID, " + "RGRP.NAME, " + "RGRP.DESCRIPTION, "
					+ "RGRP.COMMUNITY_ASSETID, " + "ROLE.ID AS ROLE_ID, "
					+ "ROLE.NAME AS ROLE_NAME, "
					+ "ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, "
					+ "ROLE.TEST_DATA AS TEST_DATA, "
					+ "ROLE.ROLE_TYPE AS ROLE_TYPE, "
					+ "ROLE.DESCRIPTION AS ROLE_DESCRIPTION, "
					+ "ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, "
					+ "ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, " +

					"CAST(NULL AS NUMBER(10,0)), "
					+ "CAST(NULL AS NUMBER(10,0)), "
					+ "CAST(NULL AS NUMBER(10,0)), "
					+ "CAST(NULL AS VARCHAR2(1)), "
					+ "CAST(NULL AS VARCHAR2(1)), "
					+ "CAST(NULL AS VARCHAR2(1)), "
					+ "CAST(NULL AS VARCHAR2(1)), "
					+ "CAST(NULL AS NUMBER(10,0)), "
					+ "CAST(NULL AS NUMBER(10,0)), "
					+ "CAST(NULL AS NUMBER(5,0)), "
					+ "CAST(NULL AS VARCHAR2(1)), " + "UG.ID, " + "UG.NAME, "
					+ "UG.DESCRIPTION, " + "UG.TYPE, " + "UG.BINDINGID, "
					+ "UG.RESOURCEGROUPID, " + "UG.UG_COLLISION, "
					+ "UGR.USERGROUPID, " + "UGR.ROLEID " + "FROM "
					+ "((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN "
					+ "RAMSCHEMA.REPOSITORYROLE ROLE "
					+ "ON RGRP.ID = ROLE.RESOURCEGROUPID) LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERGROUP UG "
					+ "ON UG.RESOURCEGROUPID = RGRP.ID) LEFT OUTER JOIN "
					+ "RAMSCHEMA.USERGROUP_ROLE UGR "
					+ "ON UGR.USERGROUPID = UG.ID AND UGR.ROLEID = ROLE.ID "
					+ "WHERE RGRP.ID = ?";

	/**
	 * Returns no row when the version key is absent.
	 */
	private static final String SERVER_VERSION_SQL = "SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = "
			+ "'ram.repositoryVersion'";

	// ------------------------------------------------
	// Class level variables
	// ------------------------------------------------
	//
	private JDBCMediator applyResourceGroupMediator;

	/**
	 * Clears LC_MASTER on every lifecycle whose master belongs to the community. Only that column
	 * changes, and no row is deleted.
	 */
	private static final String DELETE_RESOURCE_GROUP_REMOVE_LIFECYCLE_MASTER_SQL = "UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL "
			+ "WHERE LC_MASTER IN (SELECT LC_ID FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?)";

	/**
	 * The first parameter is the new group and the second is the old one. Assets with
	 * MANAGEMENT_STYLE 3 or 4 keep the old group id. Moved assets also get LAST_DIRTY reset to its
	 * column default.
	 */
	private static final String DELETE_RESOURCE_GROUP_CHANGE_ASSETS_GROUP_SQL = "UPDATE RAMSCHEMA.ASSET SET RESOURCEGROUP = ? , LAST_DIRTY = DEFAULT "
			+ "WHERE RESOURCEGROUP = ? AND MANAGEMENT_STYLE <> 3 AND MANAGEMENT_STYLE <> 4";

	private static final String DELETE_RESOURCEGROUP_SQL = "DELETE FROM RAMSCHEMA.RESOURCEGROUP WHERE ID = ?";

	private static final String GATHER_SCHEMA_FOR_COMM = "SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_COMMUNITY = ?";

	/**
	 * Same selection as the delete below but without the CL_SHARED filter. A schema also linked to
	 * a second community has a count of 2 and is left out.
	 */
	private static final String GATHER_SCHEMA_FOR_ONLY_COMM = "SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM "
			+ "WHERE CC_SCHEMA IN "
			+ "(SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_COMMUNITY = ?) "
			+ "  GROUP BY CC_SCHEMA HAVING COUNT(*) = 1";

	/**
	 * Deletes only schemas linked to this one community (HAVING COUNT(*) = 1 over all of their
	 * links) and marked CL_SHARED = 2. It must run while this community's CLASSIFSCH_COMM rows
	 * still exist, or the inner subquery matches nothing and no schema is removed.
	 */
	private static final String DELETE_SCHEMA_FOR_DELETE_COMM = "DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM "
			+ "WHERE CC_SCHEMA IN "
			+ "(SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_COMMUNITY = ?) "
			+ "  GROUP BY CC_SCHEMA HAVING COUNT(*) = 1"
			+ ") AND CL_SHARED = 2";
	/**
	 * Flags the main entry (item type 0) of every library holding an item of the given type whose
	 * string id matches.
	 */
	private static final String MODIFY_LIBRARY_MAIN_ENTRY_FOR_STRING_SQL = "UPDATE RAMSCHEMA.LIBRARY "
			+ "SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
			+ " WHERE L_ITEMTYPE = 0 "
			+ "AND L_LIBASSETID IN "
			+ "(SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY "
			+ "WHERE L_ITEMTYPE = ? "
			+ "AND L_DBVCID = ?"
			+ ")";

	/**
	 * Integer-id variant; it matches on L_DBID instead of L_DBVCID.
	 */
	private static final String MODIFY_LIBRARY_MAIN_ENTRY_FOR_INT_SQL = "UPDATE RAMSCHEMA.LIBRARY "
			+ "SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
			+ " WHERE L_ITEMTYPE = 0 "
			+ "AND L_LIBASSETID IN "
			+ "(SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY "
			+ "WHERE L_ITEMTYPE = ? "
			+ "AND L_DBID = ?"
			+ ")";
	private static final String RESET_MAIN_ASSET_NOT_PENDING_SQL = "UPDATE RAMSCHEMA.ASSET SET PENDING_STATUS = 0 WHERE ID = ?";
	/**
	 * Removes only relationships of kind 8 for the asset.
	 */
	private static final String REMOVE_PENDING_USERRELATIONSHIPS_FROM_MAIN_ASSET = "DELETE FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND KIND = 8";
	/**
	 * Group counterpart of the user relationship delete; it also removes only kind 8.
	 */
	private static final String REMOVE_PENDING_USERGROUPRELATIONSHIPS_FROM_MAIN_ASSET = "DELETE FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE ASSETID = ? AND KIND = 8";
	/**
	 * No floor at zero; an unmatched decrement drives the count negative.
	 */
	private static final String DECREMENT_ASSET_COUNTS = "UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE-1 WHERE CNT_KEY = 'assets'";
	private static final String DELETE_METRICS_FOR_ASSET_SQL = "DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ?";

}
