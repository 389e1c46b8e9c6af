package com.ibm.ram.repository.core.sdo;

import com.ibm.websphere.sdo.mediator.JDBCMediator;
import java.util.Map;

/**
 * Holds SQL query constants for roles, artifact indexing and user-enrolled feeds.
 */
public abstract class RAMSchemaAccess72 extends RAMSchemaAccess71 {

	private JDBCMediator getSubscriptionMediator;
	private JDBCMediator getRoleEntitlementsMediator;
	private JDBCMediator getFullRoleMediator;
	private JDBCMediator getRoleMediator;

	/**
	 * Three UNION ALL branches, each bound to the same role id, so all three parameters get that
	 * id. Branch one fills the user-group columns, branch two the user columns through
	 * GROUPUSERROLE, and branch three the resource-group columns. Every other column is a typed
	 * NULL. UNION ALL needs the same column count and compatible types in every branch, so a new
	 * column must go at the same position in all three. Result names come only from the first
	 * branch's aliases. Because of the LEFT OUTER JOINs, an existing role with no links still
	 * gives one row per branch. An unknown id gives no rows.
	 */
	private static final String ROLE_ORACLE_SQL = "SELECT " + //$NON-NLS-1$
			"ROLE.ID AS ROLE_ID," + //$NON-NLS-1$
			" ROLE.NAME AS ROLE_NAME," + //$NON-NLS-1$
			" ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID," + //$NON-NLS-1$
			" ROLE.TEST_DATA AS TEST_DATA," + //$NON-NLS-1$
			" ROLE.ROLE_TYPE AS ROLE_TYPE," + //$NON-NLS-1$
			" ROLE.DESCRIPTION AS ROLE_DESCRIPTION," + //$NON-NLS-1$
			" ROLE.RR_RELATE_KIND AS RR_RELATE_KIND," + //$NON-NLS-1$
			" ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT," + //$NON-NLS-1$
			" UGR.USERGROUPID AS UGR_USERGROUPID," + //$NON-NLS-1$
			" UGR.ROLEID AS UGR_ROLEID," + //$NON-NLS-1$
			" UG.ID AS UG_ID," + //$NON-NLS-1$
			" UG.NAME AS UG_NAME," + //$NON-NLS-1$
			" UG.DESCRIPTION AS UG_DESCRIPTION," + //$NON-NLS-1$
			" UG.TYPE AS TYPE," + //$NON-NLS-1$
			" UG.BINDINGID AS BINDINGID," + //$NON-NLS-1$
			" UG.RESOURCEGROUPID AS UG_RESOURCEGROUPID," + //$NON-NLS-1$
			" UG.UG_COLLISION AS UG_COLLISION," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS USERID_ID," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS USERID_NAME," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS EMAIL," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS PHONE," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS USERID_USERID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS EMAIL_FORMAT," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS SUBSCRIPTION_FREQUENCY," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(5,0)) AS UID_STATUS," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS U_LOGINID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS GUR_USERID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS REPOSITORYROLEID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS RESGRP_ID," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS RESGRP_NAME," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1)) AS RESGRP_DESCRIPTION," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0)) AS RESGRP_COMMUNITY_ASSETID" + //$NON-NLS-1$
			" FROM" +
			" (RAMSCHEMA.REPOSITORYROLE ROLE LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON ROLE.ID = UGR.ROLEID) " + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGR.USERGROUPID = UG.ID" + //$NON-NLS-1$
			" WHERE ROLE.ID = ? " + //$NON-NLS-1$

			"UNION ALL SELECT " + //$NON-NLS-1$
			"ROLE.ID," + //$NON-NLS-1$
			" ROLE.NAME," + //$NON-NLS-1$
			" ROLE.RESOURCEGROUPID," + //$NON-NLS-1$
			" ROLE.TEST_DATA," + //$NON-NLS-1$
			" ROLE.ROLE_TYPE," + //$NON-NLS-1$
			" ROLE.DESCRIPTION," + //$NON-NLS-1$
			" ROLE.RR_RELATE_KIND," + //$NON-NLS-1$
			" ROLE.RR_ENTITLEMENT," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" USR.ID," + //$NON-NLS-1$
			" USR.NAME," + //$NON-NLS-1$
			" USR.EMAIL," + //$NON-NLS-1$
			" USR.PHONE," + //$NON-NLS-1$
			" USR.USERID," + //$NON-NLS-1$
			" USR.EMAIL_FORMAT," + //$NON-NLS-1$
			" USR.SUBSCRIPTION_FREQUENCY," + //$NON-NLS-1$
			" USR.UID_STATUS," + //$NON-NLS-1$
			" USR.U_LOGINID," + //$NON-NLS-1$
			" GUR.USERID," + //$NON-NLS-1$
			" GUR.REPOSITORYROLEID," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))" + //$NON-NLS-1$
			" FROM " + //$NON-NLS-1$
			"(RAMSCHEMA.REPOSITORYROLE ROLE  LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID)" + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID" + //$NON-NLS-1$
			" WHERE" +
			" ROLE.ID = ? " + //$NON-NLS-1$

			"UNION ALL SELECT " +
			"ROLE.ID," +
			" ROLE.NAME," +
			" ROLE.RESOURCEGROUPID," +
			" ROLE.TEST_DATA," +
			" ROLE.ROLE_TYPE," +
			" ROLE.DESCRIPTION," +
			" ROLE.RR_RELATE_KIND," +
			" ROLE.RR_ENTITLEMENT," +
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," +
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(5,0))," + //$NON-NLS-1$
			" CAST(NULL AS VARCHAR2(1))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" CAST(NULL AS NUMBER(10,0))," + //$NON-NLS-1$
			" RGRP.ID," + //$NON-NLS-1$
			" RGRP.NAME," + //$NON-NLS-1$
			" RGRP.DESCRIPTION," + //$NON-NLS-1$
			" RGRP.COMMUNITY_ASSETID" + //$NON-NLS-1$
			" FROM RAMSCHEMA.REPOSITORYROLE ROLE" + //$NON-NLS-1$
			" LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP" + //$NON-NLS-1$
			" RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID" + //$NON-NLS-1$
			" WHERE ROLE.ID = ?"; //$NON-NLS-1$

	/**
	 * Shared by all four asset iterator queries, so rows always come oldest LAST_ARTIFACTS_DIRTY
	 * first. It must stay at the very end, after any WHERE.
	 */
	protected static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL =
	"ORDER BY ASSET.LAST_ARTIFACTS_DIRTY"; //$NON-NLS-1$

	/**
	 * No parameters. Unlike the filtered variants, this also returns assets whose
	 * LAST_ARTIFACTS_DIRTY is NULL.
	 */
	protected static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_ALL_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * One parameter, an inclusive lower bound on LAST_ARTIFACTS_DIRTY.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_FROM_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY >= ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * One parameter, an inclusive upper bound on LAST_ARTIFACTS_DIRTY.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_TO_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY <= ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * Bind the lower bound first, then the upper. Both ends are inclusive, and a lower bound above
	 * the upper one returns no rows.
	 */
	private static final String GET_ARTIFACT_INDEXING_QUERY_ITERATOR_FROM_TO_SQL =
	"SELECT" + //$NON-NLS-1$
			" ASSET.ID," + //$NON-NLS-1$
			" ASSET.STATEID," + //$NON-NLS-1$
			" ASSET.LAST_MODIFIED," + //$NON-NLS-1$
			" ASSET.LAST_DIRTY," + //$NON-NLS-1$
			" ASSET.LAST_ARTIFACTS_DIRTY," + //$NON-NLS-1$
			" ASSET.EXTERNALID," + //$NON-NLS-1$
			" ASSET.VERSION," + //$NON-NLS-1$
			" ASSET.PENDING_STATUS," + //$NON-NLS-1$
			" ASSET.ROW_VERSION" + //$NON-NLS-1$
			" FROM RAMSCHEMA.ASSET ASSET " + //$NON-NLS-1$
			" WHERE ASSET.LAST_ARTIFACTS_DIRTY BETWEEN ? AND ?" + //$NON-NLS-1$
			" " + GET_ARTIFACT_INDEXING_QUERY_ITERATOR_END_SQL; //$NON-NLS-1$

	/**
	 * Parameters in order: user id for subscriptions, user id for direct relationships, user id
	 * for group relationships, then the metric type. Each source gives 0/1 flags per asset. MAX
	 * over the GROUP BY keeps one row per asset, with a flag set if any source set it, so each
	 * metric row joins at most once. KIND 0 marks owner. KIND 1 is collaborator when bit 128 of
	 * the restrict value is set, otherwise reviewer. For example, 130/128 = 1 and MOD(1,2) = 1
	 * gives collaborator, while 256/128 = 2 and MOD(2,2) = 0 gives reviewer. The trailing space
	 * lets text be appended directly.
	 */
	private static final String USER_ENROLLED_FEED_BASE_DB2 = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC AS MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(SUBSCRIBER), MAX(OWNER), MAX(COLLABORATOR), MAX(REVIEWER)" //$NON-NLS-1$
			+ " FROM (SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 1 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND MOD(UGR_RESTRICT/128, 2) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP AS UGR ,RAMSCHEMA.USERGROUP_USER AS UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) AS ASTUNION(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " GROUP BY ASSETID)" //$NON-NLS-1$
			+ " AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * DB2 form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_DB2;

	/**
	 * Same parameter order and result columns as the DB2 form. BITAND replaces the modulo test for
	 * bit 128. The unioned and grouped columns are named with column aliases, not a derived-column
	 * list, and table aliases carry no AS, because Oracle accepts neither form.
	 */
	private static final String USER_ENROLLED_FEED_BASE_ORACLE = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(ASU_SUBSCRIBER) AS SUBSCRIBER, MAX(ASU_OWNER) AS OWNER, MAX(ASU_COLLABORATOR) AS COLLABORATOR, MAX(ASU_REVIEWER) AS REVIEWER" //$NON-NLS-1$
			+ " FROM (SELECT DBID AS ASSETID, 1 AS ASU_SUBSCRIBER, 0 AS ASU_OWNER, 0 AS ASU_COLLABORATOR, 0 AS ASU_REVIEWER" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND BITAND(UGR_RESTRICT, 128) = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) GROUP BY ASSETID) AST WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * Oracle form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_ORACLE;

	/**
	 * Same parameter order and result columns as the DB2 form. Bit 128 is tested with the &
	 * operator. The derived-column lists name the unaliased literal and MAX columns, and the outer
	 * list maps ASU_* to SUBSCRIBER, OWNER, COLLABORATOR and REVIEWER.
	 */
	private static final String USER_ENROLLED_FEED_BASE_SQLSERVER = "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID," //$NON-NLS-1$
			+ " MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, AST.SUBSCRIBER," //$NON-NLS-1$
			+ " AST.OWNER, AST.COLLABORATOR, AST.REVIEWER FROM" //$NON-NLS-1$
			+ " RAMSCHEMA.REPOSITORYMETRIC AS MT," //$NON-NLS-1$
			+ " (SELECT ASSETID, MAX(ASU_SUBSCRIBER), MAX(ASU_OWNER), MAX(ASU_COLLABORATOR), MAX(ASU_REVIEWER)" //$NON-NLS-1$
			+ " FROM (SELECT DBID, 1, 0, 0, 0 FROM RAMSCHEMA.SUBSCRIPTION WHERE USERID = ? AND SUBSCRIPTION_TYPE = 1" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND IN (0, 1)" //$NON-NLS-1$
			+ " UNION ALL SELECT ASSETID, 0," //$NON-NLS-1$
			+ " CASE WHEN KIND = 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 <> 0 THEN 1 ELSE 0 END," //$NON-NLS-1$
			+ "CASE WHEN KIND = 1 AND UGR_RESTRICT & 128 = 0 THEN 1 ELSE 0 END" //$NON-NLS-1$
			+ " FROM RAMSCHEMA.UGRP_RELATIONSHIP UGR ,RAMSCHEMA.USERGROUP_USER UGU " //$NON-NLS-1$
			+ " WHERE KIND IN (0, 1) AND UGR.USERGROUPID = UGU.USERGROUPID AND UGU.USERID = ?" //$NON-NLS-1$ 
			+ " ) AS ASTUNION(ASSETID, ASU_SUBSCRIBER, ASU_OWNER, ASU_COLLABORATOR, ASU_REVIEWER)" //$NON-NLS-1$
			+ " GROUP BY ASSETID) AS AST(ASSETID, SUBSCRIBER, OWNER, COLLABORATOR, REVIEWER)" //$NON-NLS-1$
			+ " WHERE MT.ASSETID = AST.ASSETID AND METRICTYPE = ? ";  //$NON-NLS-1$
	/**
	 * SQL Server form of the feed query, keyed by timestamp style.
	 */
	private static final Map<BaseRAMSchemaAccess.TimestampStyle, String> USER_ENROLLED_FEED_SQLSERVER;

}
