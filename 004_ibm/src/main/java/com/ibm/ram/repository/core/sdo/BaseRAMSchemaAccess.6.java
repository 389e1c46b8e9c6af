package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import java.util.Set;

/**
 * Holds the mediators and SQL text used for repository access. Variants of one statement whose
 * names contain ORACLE or SQLSERVER take their parameters in the same order and count as the base
 * form. Keep them in step when a statement changes.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {	

	// mediator for problem tracking configurations
	private UniqueKeyMediator getProblemTrackingConfigurationUniqueKeyMediator;
	
	// mediator for problem tracking queries
	private UniqueKeyMediator getProblemTrackingQueryUniqueKeyMediator;
	
	// mediator for problem tracking changes
	private JDBCMediator applyProblemTrackingChangesMediator;
	
	// JDBC statement for deleting a problem tracking repository row
	private static final String DELETE_PT_REPO_SQL = "DELETE FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?"; //$NON-NLS-1$
	
	// JDBC statement for deleting a problem tracking configuration row
	private static final String DELETE_PT_CONFIG_SQL = "DELETE FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?"; //$NON-NLS-1$
	
	// JDBC statement for deleting a problem tracking query row
	private static final String DELETE_PT_QUERY_SQL = "DELETE FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?"; //$NON-NLS-1$
	
	// mediator for problem tracking queries
	private JDBCMediator getPTRQueryByIdMediator;
	
	// mediator for problem tracking configurations
	private JDBCMediator getPTRConfigByIdMediator;
	
	// mediator for problem tracking repositories of a teamspace
	private JDBCMediator getPTRRepoByTeamspaceMediator;
	
	// JDBC statement for retrieving the current date and time
	private static final String GET_CURRENT_TIME_SQL = "SELECT CURRENT_TIMESTAMP FROM SYSIBM.SYSDUMMY1"; //$NON-NLS-1$
	
	// JDBC statement for Oracle to retrieve the current date and time
	private static final String GET_CURRENT_TIME_ORACLE_SQL = "SELECT LOCALTIMESTAMP FROM DUAL"; //$NON-NLS-1$
	
	// JDBC statement for SQL Server to retrieve the current date and time
	private static final String GET_CURRENT_TIME_SQLSERVER_SQL = "SELECT CURRENT_TIMESTAMP"; //$NON-NLS-1$
	
	// statement for retrieving a user preference
	private static final String GET_USER_PREF_SQL = "SELECT LAST_MODIFIED, STRINGDATA, BINARYDATA FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?";
	
	// statement for deleting a user preference
	private static final String DELETE_USER_PREFERENCE_SQL = "DELETE FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?";
	
	// SQL base for the insert SQL statement
	private static final String INSERT_USER_PREFERENCE_SQL_BASE = "INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, LAST_MODIFIED, STRINGDATA, BINARYDATA) VALUES(?, ?, ";
	
	// SQL statement for inserting a new preference for DB2
	private static final String INSERT_USER_PREFERENCE_DB2_SQL = INSERT_USER_PREFERENCE_SQL_BASE + "CURRENT_TIMESTAMP, ?, ?)";
	
	// SQL statement for inserting a new preference for Oracle
	private static final String INSERT_USER_PREFERENCE_ORACLE_SQL = INSERT_USER_PREFERENCE_SQL_BASE + "LOCALTIMESTAMP, ?, ?)";
	
	// base string for the SQL update:
	private static final String UPDATE_USER_PREFERENCE_BASE_SQL = "UPDATE RAMSCHEMA.USER_PREFERENCES SET LAST_MODIFIED = ";
	
	// where clause for the SQL update:
	private static final String UPDATE_USER_PREFERENCE_WHERE_SQL = " WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?";
	
	// statement for retrieving the current timestamp for a user preference
	private static final String RETRIEVE_USER_PREFERENCE_TIMESTAMP_SQL = "SELECT LAST_MODIFIED FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?";
	
	// mediator for a user's group membership
	private JDBCMediator getUserGroupMediator;
	
	// mediator for a user's group membership
	private JDBCMediator getUserGroupsMediator;
	
	// mediator for discussions
	private UniqueKeyMediator getForumUniqueKeyMediator;
	
	// mediator for discussions
	private UniqueKeyMediator getTopicUniqueKeyMediator;
	
	// mediator for discussions
	private UniqueKeyMediator getPostUniqueKeyMediator;
	
	// mediator for discussions
	private UniqueKeyMediator getAttachmentUniqueKeyMediator;
	
	// mediator for discussions
	private JDBCMediator applyDiscussionChangesMediator;
	
	// valid property names for a changed discussion user
	private static final Set DISCUSSION_USER_UPDATE_VALID_PROPERTIES;
	
	// JDBC statement for Oracle to update the timestamp of the topics listed in the temporary table
	private static final String CLEANUP_TOPIC_ORACLE_SQL = "UPDATE RAMSCHEMA.TOPIC SET T_UPDATED = LOCALTIMESTAMP WHERE T_ID IN (SELECT TT_ID FROM RAMSCHEMA.TOPIC_ID_TEMP)";
	
	// mediator for discussions
	private JDBCMediator getAttachmentMediator;
	
	// JDBC statement for getting an attachment together with its forum and the forum's assets
	private static final String GET_ATTACHMENT_SQL = 
			"WITH ATTACH AS (SELECT A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID = ?)" + 
			"SELECT A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET " +
			"FROM ATTACH " +
			"INNER JOIN (RAMSCHEMA.TOPIC INNER JOIN (RAMSCHEMA.FORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET FA " +
			" ON FA.FA_FORUM = F_ID) " +
			" ON F_ID = T_FORUMID) " +
			" ON A_ID = T_ATTACHMENT " +
			"UNION ALL " +
			"SELECT A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET " +
			"FROM ATTACH " +
			"INNER JOIN (RAMSCHEMA.POST INNER JOIN (RAMSCHEMA.TOPIC INNER JOIN (RAMSCHEMA.FORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET FA " +
			" ON FA.FA_FORUM = F_ID) " +
			" ON F_ID = T_FORUMID) " +
			" ON P_TOPIC = T_ID) " +
			" ON A_ID = P_ATTACHMENT";
	
	
	/**
	 * Despite the name, this only selects the file URIs of every attachment in one forum: those
	 * held by its topics and those held by posts in those topics. The single placeholder is the
	 * forum id, read once through the TOPICS table expression. UNION ALL may list an id twice,
	 * which does not change an IN match. NULL attachment columns are excluded in both halves.
	 */
	private static final String DELETE_FORUM_ATTACHMENT_SQL = 
			"WITH TOPICS AS (" +
			"SELECT T_ATTACHMENT, T_ID FROM RAMSCHEMA.TOPIC " +
			"WHERE T_FORUMID = ?) " +
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM TOPICS WHERE T_ATTACHMENT IS NOT NULL " +
			"UNION ALL " +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_TOPIC IN(SELECT T_ID FROM TOPICS) " +
			"AND P_ATTACHMENT IS NOT NULL)";
	
	/**
	 * Oracle form of the topic half of the forum query above. Run it and the posts query below,
	 * each bound to the forum id, to cover the same attachments as that single statement. FOR
	 * UPDATE locks the returned attachment rows until the transaction ends.
	 */
	private static final String DELETE_ATTACHMENTS_FOR_FORUM_TOPICS_ORACLE_SQL = 
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) " +
			"FOR UPDATE";
	
	/**
	 * Posts half of the Oracle forum query. It selects attachments of posts whose topic belongs to
	 * the bound forum id, and it locks them like the topic half.
	 */
	private static final String DELETE_ATTACHMENTS_FOR_FORUM_POSTS_ORACLE_SQL = 
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_ATTACHMENT IS NOT NULL AND P_TOPIC IN (SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) " +
			"FOR UPDATE";
	
	/**
	 * SQL Server form of the topic half. It takes no row lock and returns A_ID as a second column,
	 * so code reading the result must expect two columns.
	 */
	private static final String DELETE_ATTACHMENTS_FOR_FORUM_TOPICS_SQLSERVER_SQL = 
			"SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) ";
	
	/**
	 * SQL Server form of the posts half, with the same extra A_ID column and no lock clause as the
	 * topic half.
	 */
	private static final String DELETE_ATTACHMENTS_FOR_FORUM_POSTS_SQLSERVER_SQL = 
			"SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_ATTACHMENT IS NOT NULL AND P_TOPIC IN (SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) ";
	
	// JDBC statement for deleting a forum row
	private static final String DELETE_FORUM_SQL = 
			"DELETE FROM RAMSCHEMA.FORUM WHERE F_ID = ?";

	/**
	 * Returns one row per asset linked to the forum id, and an empty result when the forum has no
	 * assets.
	 */
	private static final String FORUM_ASSETS_SQL = "SELECT FA_ASSET FROM RAMSCHEMA.FORUM_ASSET WHERE FA_FORUM = ?";
	
	// JDBC statement for finding the attachment of a post
	private static final String DELETE_POST_ATTACHMENT_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
	
	/**
	 * The subquery is compared with =, so a post without an attachment yields no subquery row and
	 * the outer select returns no row. The Oracle form also locks the attachment row it finds.
	 */
	private static final String DELETE_POST_ATTACHMENT_ORACLE_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL) FOR UPDATE";
	
	/**
	 * SQL Server form of the post query. It returns A_ID after the URI and takes no lock.
	 */
	private static final String DELETE_POST_ATTACHMENT_SQLSERVER_SQL =
			"SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
	
	// JDBC statement for deleting a post row
	private static final String DELETE_POST_SQL =
			"DELETE FROM RAMSCHEMA.POST " +
			"WHERE P_ID = ?";
	
	/**
	 * Both placeholders take the same topic id. The first matches the topic's own attachment and
	 * the second matches the attachments of its posts, so the id must be bound twice.
	 */
	private static final String DELETE_TOPIC_ATTACHMENT_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
			"UNION ALL " +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
	
	/**
	 * Oracle form of the topic query, locking the selected attachment rows. It keeps the same two
	 * placeholders, both bound to the topic id.
	 */
	private static final String DELETE_TOPIC_ATTACHMENT_ORACLE_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
			"UNION ALL " +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL) " +
			"FOR UPDATE";
	
	/**
	 * SQL Server form of the topic query, adding A_ID as a second column. Its two placeholders are
	 * again both the topic id.
	 */
	private static final String DELETE_TOPIC_ATTACHMENT_SQLSERVER_SQL =
			"SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID IN (" +
			"SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
			"UNION ALL " +
			"SELECT P_ATTACHMENT FROM RAMSCHEMA.POST " +
			"WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
	
	// JDBC statement for deleting a topic row
	private static final String DELETE_TOPIC_SQL =
			"DELETE FROM RAMSCHEMA.TOPIC " +
			"WHERE T_ID = ?";
	
	/**
	 * Selects the file URI of one attachment by id. An unknown id gives an empty result rather
	 * than an error.
	 */
	private static final String DELETE_ATTACHMENT_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = ?";
	
	/**
	 * Oracle form, locking the attachment row until the transaction ends.
	 */
	private static final String DELETE_ATTACHMENT_ORACLE_SQL =
			"SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = ? FOR UPDATE";
	
	/**
	 * SQL Server form, returning A_ID after the URI.
	 */
	private static final String DELETE_ATTACHMENT_SQLSERVER_SQL =
			"SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT " +
			"WHERE A_ID = ?";
	
	// mediator for discussions
	private JDBCMediator getForumsByAssetMediator;
	
	// mediator for discussions
	private JDBCMediator getForumMediator;
	
	// JDBC statement for DB2 and SQL Server for getting a forum row, including its topics, posts and assets
	private static final String GET_FORUM_DB2_SQLSERVER_SQL = 
			"WITH WFORUM AS (SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE " +
			"FROM RAMSCHEMA.FORUM WHERE F_ID = ?) " +
			"SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, PTQF_QUERYID, PTQF_FORUMID, PTQF_DISPLAY_ORDER, PTQ_ID, PTQ_NAME, PTQ_DESCRIPTION, PTQ_CONFIG_ID, CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, CAST(NULL AS INTEGER) AS T_COLLISION, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS INTEGER) AS P_TOPIC " +
			"FROM WFORUM " +
			"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
			"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
			"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
			"LEFT OUTER JOIN RAMSCHEMA.PTQUERY_FORUM ON F_ID = PTQF_FORUMID " +
			"LEFT OUTER JOIN RAMSCHEMA.PTQUERY ON PTQ_ID = PTQF_QUERYID " +
			"UNION ALL " +
			"SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET, CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, CAST(NULL AS INTEGER) AS T_COLLISION, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS INTEGER) AS P_TOPIC " +
			"FROM WFORUM " +
			"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM " +
			"UNION ALL " +
			"SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, P_ID, P_TOPIC " +
			"FROM WFORUM " +
			"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID " +
			"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
			"LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC " +
			"ORDER BY T_UPDATED DESC";
	
}
