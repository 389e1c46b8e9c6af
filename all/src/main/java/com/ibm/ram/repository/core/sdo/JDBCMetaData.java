/*
 * Builds the WebSphere JDBC mediator Metadata graphs that describe the repository's RAMSCHEMA
 * tables: columns mapped to SDOPackage properties, primary and foreign keys, relationships, and
 * the filters and orderings each query needs. Reusable create...Table methods each build one
 * Table. create...Connection methods join a parent's primary key to a child foreign key picked by
 * its index. create...MetaData methods assemble a set of tables, some chosen by boolean flags or
 * bit masks. Static synchronized getters build each query graph once, cache it in a static field
 * and return that same instance to every later caller, while a parallel family of get...UniqueKey
 * getters describes the AUTOKEYGEN counter table handed to setUniqueKeyTable.
 */
package com.ibm.ram.repository.core.sdo;

import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Key;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Relationship;
import java.util.ArrayList;
import java.util.List;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.OrderBy;


/**
 * Covers the raw List objects used for composite primary keys and the raw list adds made
 * throughout the class.
 */
@SuppressWarnings("unchecked")
public class JDBCMetaData {

	// The metadata objects used in the JDBC SDO calls
	private static Metadata ENTITLEMENT_QUERY = null;
	/**
	 * Each Metadata field below is a lazy cache. It stays null until its static synchronized
	 * getter first runs, then holds the one shared instance that getter returns from then on. A
	 * caller that changes the returned graph, for example by replacing a filter or marking a table
	 * external, therefore changes it for every later caller of the same getter.
	 */
	private static Metadata ASSET_UNIQUEKEY = null;
	private static Metadata ASSETTYPE_UNIQUEKEY = null;

	private static Metadata STATE_UNIQUEKEY = null;

	private static Metadata ASSET_WO_MANIFEST_QUERY = null;

	private static Metadata ALL_CLASSIFICATION_SCHEMAS_QUERY = null;
	private static Metadata CLASSIFICATION_SCHEMA_QUERY = null;
	private static Metadata CLASSIFICATION_SCHEMA_FULL_QUERY = null;

    private static Metadata ASSET_VERSIONS_EXTERNALID_NOT_PENDING = null;
    private static Metadata ASSET_EXTERNALID_NOT_PENDING = null;

	private static Metadata STATE_BY_WFID_QUERY = null;

	private static Metadata ASSETTYPE_BY_URI_QUERY = null;

	private static Metadata RESGROUP_ROLES_QUERY = null;

	private static Metadata ENTITLEMENT_GROUP_QUERY = null;
	private static Metadata ENTITLEMENT_ROLE_QUERY = null;

    private static Metadata GROUP_UPDATE_QUERY = null;

	private static Metadata RESOURCEGROUP_UNIQUEKEY = null;
	private static Metadata REPROLE_UNIQUEKEY = null;

	private static Metadata RESOURCEGROUPS_QUERY = null;

	private static Metadata ASSET_BY_RESOURCEGROUP_QUERY = null;

	private static Metadata USERS_QUERY = null;
	private static Metadata USER_UNIQUEKEY = null;

	private static Metadata ALL_ASSETTYPE_QUERY = null;

	private static Metadata ALL_STATES_QUERY = null;
	private static Metadata STATE_QUERY = null;

	private static Metadata ALL_ROLES_QUERY = null;

	private static Metadata METRICS_UNIQUEKEY = null;

	private static Metadata CONFIGURATION_QUERY = null;

    private static Metadata ASSET_RELATION_TYPE_QUERY = null;

	private static Metadata GET_REVIEW_PROCESSES_QUERY = null;
	private static Metadata REVIEW_PROCESS_UNIQUEKEY = null;

	private static Metadata GET_SUBSCRIPTIONS_QUERY = null;
	private static Metadata GET_USER_SUBSCRIPTIONS_QUERY = null;
	private static Metadata GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY = null;
	private static Metadata GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY = null;
	private static Metadata GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY = null;

	private static Metadata GET_TAGS_FOR_ASSET_QUERY = null;
	private static Metadata GET_TAGS_FOR_USER_AND_TAG = null;
	private static Metadata TAG_UNIQUEKEY = null;

	private static Metadata GET_REQUESTED_USER_TODOS_QUERY = null;
	private static Metadata GET_TARGET_USER_TODOS_QUERY = null;
	private static Metadata GET_TODO_QUERY = null;

	private static Metadata USERGROUP_UNIQUEKEY = null;
	private static Metadata GET_USERGROUP_QUERY = null;
	private static Metadata GET_ALL_USERGROUP_QUERY = null;

	private static Metadata FORUM_UNIQUEKEY = null;
	private static Metadata TOPIC_UNIQUEKEY = null;
	private static Metadata POST_UNIQUEKEY = null;
	private static Metadata ATTACHMENT_UNIQUEKEY = null;

	public final static String NULL = "NULL"; //$NON-NLS-1$

	public static final int METRICS_STRINGDATA_MAX_LENGTH = 1024;

	/**
	 * Name of the filter argument that getPreM5EntitlementQuery binds to its USERID = ? predicate;
	 * it is package-private, unlike the public parameter names below.
	 */
	final static String PREM5ENTITLEMENTS_USERID_PARM = "uid";

	/**
	 * ROLE_ID is the argument name bound by the ID = ? role filters of getEntitlementsForRoleQuery
	 * and getRoleQuery, which spell it through this constant.
	 */
	public final static String ROLE_ID_PARM = "ROLE_ID"; //$NON-NLS-1$
	public final static String ROLE_ID2_PARM = "ROLE_ID2"; //$NON-NLS-1$

	private static Metadata FULL_ROLE_QUERY = null;
	private static Metadata ROLE_QUERY = null;

	/**
	 * The public parameter-name constants repeat the literal names the getters give their
	 * FilterArguments, here ASSETID as used by getAssetWithoutManifestQuery. Callers bind values
	 * under these names, so renaming one side without the other leaves an argument that no value
	 * reaches.
	 */
	public final static String ASSET_ASSETID_PARM = "ASSETID"; //$NON-NLS-1$
	private static Metadata ASSETS_FOR_EXPORT_QUERY = null;

	/**
	 * ASSETEXTERNALID and ASSETVERSION are the argument names of getAssetVersionsExternalId,
	 * getAssetExternalId and getAssetExternalIdPending, which write them as literals in the same
	 * spelling.
	 */
	public final static String ASSET_ASSETEXTERNALID_PARM = "ASSETEXTERNALID"; //$NON-NLS-1$
	public final static String ASSET_ASSETVERSION_PARM = "ASSETVERSION"; //$NON-NLS-1$
	private static Metadata ASSET_EXTERNALID_PENDING = null;

	// Table and columns used for generating unique keys
	private final static String UNIQUEKEY_TABLE_NAME = "AUTOKEYGEN"; //$NON-NLS-1$
	/**
	 * These names spell out the AUTOKEYGEN layout that every get...UniqueKey method writes again
	 * as string literals: an integer IDENTIFIER primary key plus one NEXT_ counter column per kind
	 * of row, such as NEXT_ASSET or NEXT_FAVORITE.
	 */
	private final static String UNIQUEKEY_IDENTIFIER = "IDENTIFIER";
	private final static String UNIQUEKEY_NEXT_ASSET = "NEXT_ASSET";
	private final static String UNIQUEKEY_NEXT_STATE = "NEXT_STATE";
	private final static String UNIQUEKEY_NEXT_ASSETTYPE = "NEXT_ASSETTYPE";
	private final static String UNIQUEKEY_NEXT_RESOURCEGROUP = "NEXT_RESOURCEGROUP";
	private final static String UNIQUEKEY_NEXT_REPROLE = "NEXT_REPOSITORYROLE";
	private final static String UNIQUEKEY_NEXT_USER = "NEXT_USER";
	private final static String UNIQUEKEY_NEXT_METRIC = "NEXT_METRIC";
	private final static String UNIQUEKEY_NEXT_TAG = "NEXT_TAG";
	private final static String UNIQUEKEY_NEXT_PTR_REPO = "NEXT_PTREPO";
	private final static String UNIQUEKEY_NEXT_PTR_CONFIG = "NEXT_PTCONFIG";
	private final static String UNIQUEKEY_NEXT_PTR_QUERY = "NEXT_PTQUERY";
	private final static String UNIQUEKEY_NEXT_USERGROUP = "NEXT_USERGROUP";
	private final static String UNIQUEKEY_NEXT_FORUM = "NEXT_FORUM";
	private final static String UNIQUEKEY_NEXT_TOPIC = "NEXT_TOPIC";
	private final static String UNIQUEKEY_NEXT_POST = "NEXT_POST";
	private final static String UNIQUEKEY_NEXT_ATTACHMENT = "NEXT_ATTACHMENT";
	private final static String UNIQUEKEY_NEXT_EXTENSION_POINT = "NEXT_EXTENSION_POINT";
	private final static String UNIQUEKEY_NEXT_SUBSCRIPTION = "NEXT_SUBSCRIPTION";
	private final static String UNIQUEKEY_NEXT_FAVORITE = "NEXT_FAVORITE";

	/**
	 * Matches the buffer size of 1 that getUserUniqueKey and every other unique-key getter pass,
	 * except getMetricsUniqueKey, which uses 100.
	 */
	private final static int UNIQUEKEY_USER_BUFFERSIZE = 1;


	// Foreign keys for sub-objects for classes
	public final static int GUR_FK_USER = 0;
	/**
	 * Foreign-key indexes give the position in getForeignKeys() of a table built below, so each
	 * must follow the order of addForeignKey calls in that table's create method. GUR_FK_ROLE is 1
	 * because createGroupUserRoleTable adds USERID before REPOSITORYROLEID, and the connection
	 * methods use the same positions as literal get(0) and get(1). REPROLE_FK_RESGROUP is 0
	 * because RESOURCEGROUPID is the role table's only foreign key.
	 */
	public final static int GUR_FK_ROLE = 1;
	public final static int REPROLE_FK_RESGROUP = 0;

	/**
	 * These follow createAssetTable, which adds ASSETTYPEID, STATEID and RESOURCEGROUP as foreign
	 * keys in that order. createAssetTypeToAssetConnection, createStateToAssetConnection and
	 * createGroupToAssetConnection read keys 0, 1 and 2 accordingly.
	 */
	public final static int ASSET_FK_ASSETTYPE = 0;
	public final static int ASSET_FK_STATE = 1;
	public final static int ASSET_FK_RESGROUP = 2;
	/**
	 * These follow createAssetTypeCommunityRelationship: ATCM_ASSETTYPEID is added first as
	 * foreign key 0 and ATCM_COMMUNID second as key 1.
	 */
	public final static int ASSETTYPE_COMMUNINTY_FK_ASSETTYPE = 0;
	public final static int ASSETTYPE_COMMUNINTY_FK_COMMUNITY = 1;
	/**
	 * These follow createUserRelationship and createUserGroupRelationship. Both add ASSETID as
	 * foreign key 0, then USERID or USERGROUPID as key 1, while KIND joins the primary key but is
	 * never a foreign key.
	 */
	public final static int UR_FK_ASSET = 0;
	public final static int UR_FK_USER= 1;
	public final static int UGR_FK_ASSET = 0;
	public final static int UGR_FK_USERGROUP= 1;

	// ==========================================================
	// Classification Schema Metadata and parameters for querys
	// ==========================================================
	public final static String CLASSIFICATIONSCHEMA_URI_PARM = "CLASSFICATIONSCHEMA_URI";
	/**
	 * The values are spelled CLASSFICATIONSCHEMA_..., exactly like the literal argument names in
	 * getClassificationSchemasQuery, getClassificationSchemasFullQuery and
	 * getClassificationSchemasNameQuery, so binding through these constants reaches those
	 * arguments.
	 */
	public final static String CLASSIFICATIONSCHEMA_NAME_PARM = "CLASSFICATIONSCHEMA_NAME";
	/**
	 * The name query is cached together with SCHEMA_NAME_ONLY_QUERY_DB_TYPE, the database type its
	 * predicate was built for. getClassificationSchemasNameQuery rebuilds both when asked for
	 * another type, so only one database type is cached at a time.
	 */
	private static Metadata CLASSIFICATIONSCHEMAS_NAME_QUERY = null;
	private static RAMSchemaAccess.DbType SCHEMA_NAME_ONLY_QUERY_DB_TYPE = null;

	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY = null;

	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY = null;

	/**
	 * These follow createClassificationSchemaCommunityRelationship: CC_SCHEMA is foreign key 0 and
	 * CC_COMMUNITY is key 1.
	 */
	public final static int CLASSIFICATION_SCHEMA_COMMUNINTY_FK_SCHEMA = 0;
	public final static int CLASSIFICATION_SCHEMA_COMMUNINTY_FK_COMMUNITY = 1;

	// ==========================================================
	// Asset Metadata and parameters for querys
	// ==========================================================
	public final static String ASSETTYPE_URI_PARM = "ASSETTYPE_URI";
	private static Metadata ASSETTYPE_BY_ID_QUERY = null;
	public final static String ASSETTYPE_ID_PARM = "ASSETTYPE_ID";

	private static Metadata ASSETTYPE_BY_ID_COMMUNITY_QUERY = null;
	private static Metadata ASSETTYPE_BY_URI_COMMUNITY_QUERY = null;
	private static Metadata ASSETTYPE_BY_NAME_QUERY = null;
	public final static String ASSETTYPE_NAME_PARM = "ASSETTYPE_NAME";
	/**
	 * This records the database type whose cast syntax is baked into ASSETTYPE_BY_NAME_QUERY's
	 * predicate; a request for a different type rebuilds the query.
	 */
	private static RAMSchemaAccess.DbType ASSETTYPE_BY_NAME_QUERY_DB_TYPE = null;
	private static Metadata ALL_ASSETTYPE_COMMUNITY_QUERY = null;
	private static Metadata ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY = null;

	private static Metadata ASSETTYPE_UPDATE_QUERY = null;

	// ==========================================================
	// State Metadata and parameters for querys
	// ==========================================================
	public final static String STATE_STATEWFID_PARM = "STATEWFID";
	public final static String STATE_STATEID_PARM = "STATEID";

	// ==========================================================
	// Resource Group Metadata and parameters for querys
	// ==========================================================
	public final static String RESGROUP_GROUP_PARM = "GROUPID";
	private static Metadata RESGROUP_ONLY_QUERY = null;

	public final static String RESGROUP_GROUP_NAME_PARM = "GROUPNAME";
	private static Metadata RESGROUP_NAME_ONLY_QUERY = null;
	/**
	 * This records the database type for which RESGROUP_NAME_ONLY_QUERY's predicate was built, in
	 * the same pattern as the other name-query caches.
	 */
	private static RAMSchemaAccess.DbType RESGROUP_NAME_ONLY_QUERY_DB_TYPE = null;

	// ==========================================================	
	// Review Process Metadata and parameters for querys
	// ==========================================================
	private final static String UNIQUEKEY_NEXT_REVIEW_PROCESS = "NEXT_REVIEW_PROCESS";
	/**
	 * GROUPID is the only foreign key createReviewProcessTable adds, which makes its index 0, the
	 * index createGroupConnectionToReviewProcessConnection reads.
	 */
	private final static int REVIEW_GROUP_FK = 0;

	private static Metadata GET_REVIEW_PROCESS_QUERY = null;
	public final static String REVIEW_PROCESS_ID_PARM = "REVPROCID"; //$NON-NLS-1$

	// ==========================================================
	// Subscription Metadata and parameters for querys
	// ==========================================================
	public final static int SUB_FK_USER = 0;
	/**
	 * SUB_FK_USER is 0 because USERID is the only foreign key of createSubscriptionsTable. The
	 * USERID argument name is used twice over: getSubscriptionsQuery binds it to the user table's
	 * ID column, while getSubscriptionUserTypeDBIDQuery binds it to the subscription's USERID
	 * column.
	 */
	public final static String SUBSCRIPTIONS_USERID_PARM = "USERID"; //$NON-NLS-1$
	public final static String SUBSCRIPTION_ID_PARM = "SUBID"; //$NON-NLS-1$

	private static Metadata GET_SUBSCRIPTION_QUERY = null;
	private static Metadata SUBSCRIPTION_UNIQUEKEY = null;

	public final static String SUBSCRIPTION_TYPE_PARM = "SUBTYPE"; //$NON-NLS-1$
	/**
	 * SUBTYPEDBID is compared with DBID, a long column; the subscription getters give it type code
	 * 6, while SUBTYPE gets 0.
	 */
	public final static String SUBSCRIPTION_TYPE_DBID_PARM = "SUBTYPEDBID"; //$NON-NLS-1$
	private static Metadata GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY = null;

	// ==========================================================
	// Tags Metadata and parameters for querys
	// ==========================================================
	public final static int TAG_FK_ASSET = 0;
	/**
	 * TAG_FK_ASSET is 0 because ASSET_ID is the only foreign key of createTagTable. The tag
	 * argument names are the literals of getTagsForAssetQuery and getTagsForUserAndTagQuery.
	 */
	public final static String TAG_ASSET_PARM = "ASSET"; //$NON-NLS-1$
	public final static String TAG_USER_PARM = "USER"; //$NON-NLS-1$
	public final static String TAG_TAG_PARM = "TAG"; //$NON-NLS-1$

	// ==========================================================
	// ToDo Metadata and parameters for querys
	// ==========================================================
	public final static String TODO_TYPE_PARM = "TODO_TYPE_PARM"; //$NON-NLS-1$
	public final static String TODO_LINK_PARM = "TODO_LINK_PARM"; //$NON-NLS-1$
	public final static int TODO_FK_REQUESTING_USER = 0;
	public final static int TODO_TARGETUSER_FK_TODO = 0;
	public final static int TODO_TARGETUSERGROUP_FK_TODO = 0;

	// ==========================================================
	// Problem Tracking Metadata and parameters for querys
	// ==========================================================
	public final static String PTR_REPO_ID_PARM = "REPO_ID"; //$NON-NLS-1$
	private static Metadata PROBLEM_TRACKING_REPOSITORY_QUERY;
	private static Metadata PROBLEM_TRACKING_UPDATE_METADATA;
	/**
	 * These are the bits of the mask read by createProblemTrackingMetaData, which tests the same
	 * values as hex literals (0x1 PTREPO, 0x2 resource group, 0x4 user, 0x8 PTCONFIG, 0x40
	 * PTQUERY, 0x200 PTCONFIG_USER, 0x2000 PTCONFIG_UGR, 0x4000 USERGROUP, 0x8000 PTQUERY_FORUM,
	 * 0x10000 FORUM). The separate high bit 0x80000000, METADATA_NO_CLOBS, is instead read by the
	 * table builders to leave out their CLOB columns.
	 */
	private static final int PTR_METADATA_PTR_REPO = 1;
    private static final int PTR_METADATA_GROUP = 2;
    private static final int PTR_METADATA_USER = 4;
    private static final int PTR_METADATA_CONFIG= 8;
    private static final int PTR_METADATA_QUERY = 64;
    private static final int PTR_METADATA_CONFIGUSER = 512;
    private static final int PTR_METADATA_CONFIGUSERGROUP = 8192;
    private static final int PTR_METADATA_USERGROUP = 16384;
    private static final int PTR_METADATA_QUERY_FORUM = 32768;
    private static final int PTR_METADATA_FORUM = 65536;
    /**
     * This adds up to 1+2+4+8+64+512+8192+16384+32768+65536 = 123471, the literal
     * getProblemTrackingUpdateMetadata passes. It lacks the high bit, so every CLOB column is
     * kept.
     */
    private static final int PTR_METADATA_ALL = (PTR_METADATA_PTR_REPO
        | PTR_METADATA_GROUP | PTR_METADATA_USER | PTR_METADATA_CONFIG
        | PTR_METADATA_QUERY | PTR_METADATA_CONFIGUSER 
        | PTR_METADATA_USERGROUP | PTR_METADATA_QUERY_FORUM
        | PTR_METADATA_FORUM | PTR_METADATA_CONFIGUSERGROUP);
    /**
     * Flag for metadata without any Clobs
     */
    private static final int METADATA_NO_CLOBS = 0x80000000;
    private static Metadata PTR_REPO_UNIQUEKEY = null;
    private static Metadata PTR_CONFIG_UNIQUEKEY = null;
    private static Metadata PTR_QUERY_UNIQUEKEY = null;


	private static Metadata PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY = null;
    /**
     * TEAMSPACEID is the argument getProblemTrackingRepositoriesByTeamspaceQuery binds to PTREPO's
     * PTR_GROUPID column.
     */
    public final static String PTR_REPO_TEAMSPACE_ID_PARM = "TEAMSPACEID"; //$NON-NLS-1$


	/**
	 * PTC_REPOID is the only foreign key of PTCONFIG, hence 0. PTCONFIG_UGR adds the user group id
	 * before the configuration id, which gives keys 0 and 1. PTCONFIG_USER makes only its
	 * configuration id a foreign key, so its config index is 0 rather than 1.
	 */
	public final static int PTR_CONFIG_FK_REPOID = 0;
	public final static int PTR_CONFIG_USERGROUP_FK_USERGROUPID = 0;
    public final static int PTR_CONFIG_USERGROUP_FK_CONFIGID = 1;
	public final static int PTR_CONFIG_USER_FK_CONFIGID = 0;
	public final static int PTR_QUERY_FK_CONFIGID = 0;

	private static Metadata PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY = null;
	public final static String PTR_CONFIG_ID_PARM = "CONFIG_ID"; //$NON-NLS-1$

	private static Metadata PTR_QUERY_BY_ID_QUERY = null;
	public final static String PTR_QUERY_ID_PARM = "QUERY_ID"; //$NON-NLS-1$

	/**
	 * These follow createProblemTrackingQueryForumTable, which adds PTQF_QUERYID as foreign key 0
	 * and PTQF_FORUMID as key 1.
	 */
	public final static int PTR_QUERY_FORUM_FK_QUERYID = 0;
	public final static int PTR_QUERY_FORUM_FK_FORUMID = 1;
	
	// ==========================================================
	// Usergroup Metadata and parameters for querys
	// ==========================================================
	public final static int USERGROUP_FK_RESOURCEGROUP = 0;
	/**
	 * These follow createUserGroupTable, whose only foreign key is RESOURCEGROUPID;
	 * createUserGroupRoleTable, with keys USERGROUPID then ROLEID; and createUserGroupUserTable,
	 * with keys USERID then USERGROUPID.
	 */
	public final static int USERGROUP_ROLE_FK_USERGROUP = 0;
	public final static int USERGROUP_ROLE_FK_ROLE = 1;
	public final static int USERGROUP_USER_FK_USERID = 0;
	public final static int USERGROUP_USER_FK_USERGROUPID = 1;
	/**
	 * This value is the literal argument name getUserGroupQuery binds to its ID = ? filter.
	 */
	public final static String USERGROUP_PARM = "usergroupparm"; //$NON-NLS-1$
	private static Metadata GET_USERGROUPS_FOR_COMMUNITY_QUERY = null;

	// ==========================================================
	// Discussion Metadata and parameters for querys
	// ==========================================================
	public final static int FORUM_FK_OWNER = 0;
	/**
	 * These follow createForumTable: F_OWNER is foreign key 0 and the nullable F_PT_CONFIGID is
	 * key 1.
	 */
	public final static int FORUM_FK_PTCONFIG = 1;

	/**
	 * These follow createForumAssetTable: FA_FORUM is foreign key 0 and FA_ASSET is key 1, and
	 * both together form its primary key.
	 */
	public final static int FORUM_ASSET_FK_FORUM = 0;
	public final static int FORUM_ASSET_FK_ASSET = 1;

	/**
	 * These indexes hold only for a full topic table, whose foreign keys are T_FORUMID, T_AUTHOR
	 * and T_ATTACHMENT. With the topic id-only flag only T_FORUMID exists.
	 */
	public final static int TOPIC_FK_FORUM = 0;
	public final static int TOPIC_FK_AUTHOR = 1;
	public final static int TOPIC_FK_ATTACHMENT = 2;
	
	/**
	 * These indexes hold only for a full post table, whose foreign keys are P_TOPIC, P_REPLY_TO,
	 * P_AUTHOR and P_ATTACHMENT. With the post id-only flag only P_TOPIC exists.
	 */
	public final static int POST_FK_TOPIC = 0;
	public final static int POST_FK_REPLYTO = 1;
	public final static int POST_FK_AUTHOR = 2;
	public final static int POST_FK_ATTACHMENT= 3;

	/**
	 * These are the bits of the tables mask read by createDiscussionMetaData, which tests the same
	 * values as literals. They select the forum, topic, post, attachment, asset, problem tracking
	 * configuration, user, problem tracking repository and query, and forum-asset tables, plus the
	 * post reply self-link (128) and the PTQUERY_FORUM link table (256). The values 512 and 1024
	 * instead trim topic and post down to their id and parent columns.
	 */
	private static final int DISCUSSION_METADATA_FORUM = 1;
    private static final int DISCUSSION_METADATA_TOPIC = 2;
    private static final int DISCUSSION_METADATA_POST = 4;
    private static final int DISCUSSION_METADATA_ATTACHMENT = 8;
    private static final int DISCUSSION_METADATA_ASSET = 16;
    private static final int DISCUSSION_METADATA_PTCONFIG = 32;
    private static final int DISCUSSION_METADATA_USERID = 64;
    private static final int DISCUSSION_METADATA_REPLY = 128;
    private static final int DISCUSSION_METADATA_PTQUERYFORUM = 256;
    private static final int DISCUSSION_METADATA_TOPIC_ID_ONLY = 512;
    private static final int DISCUSSION_METADATA_POST_ID_ONLY = 1024;
    private static final int DISCUSSION_METADATA_PTREPO = 2048;
    private static final int DISCUSSION_METADATA_PTQUERY = 4096;
    private static final int DISCUSSION_METADATA_FORUMASSET = 8192;

    // All discussion metadata except the ID-only topic and post variants
    private static final int DISCUSSION_METADATA_ALL = (DISCUSSION_METADATA_FORUM
        | DISCUSSION_METADATA_TOPIC | DISCUSSION_METADATA_POST
        | DISCUSSION_METADATA_ATTACHMENT | DISCUSSION_METADATA_ASSET
        | DISCUSSION_METADATA_PTCONFIG | DISCUSSION_METADATA_USERID
        | DISCUSSION_METADATA_REPLY | DISCUSSION_METADATA_PTQUERYFORUM
        | DISCUSSION_METADATA_PTREPO | DISCUSSION_METADATA_PTQUERY 
        | DISCUSSION_METADATA_FORUMASSET);
    private static Metadata DISCUSSION_UPDATE_METADATA;

    private static Metadata GET_ATTACHMENT_METADATA;
    /**
     * ATTACHMENT_ID is declared for attachment lookups; getAttachmentMetadata sets no filter of
     * its own.
     */
    public final static String GET_ATTACHMENT_ID_PARM = "ATTACHMENT_ID";

    private static Metadata GET_FORUMS_BY_ASSET_METADATA;
    /**
     * ASSET_ID is the argument getForumsByAssetMetadata binds to FORUM_ASSET's FA_ASSET column.
     */
    public final static String GET_FORUMS_ASSET_ID_PARM = "ASSET_ID";

    private static Metadata GET_FORUM_METADATA;

    private static Metadata GET_TOPIC_POST_METADATA;
    
    // ==========================================================
    // Extension Point Metadata and parameters for querys
    // ==========================================================
    private static Metadata EXTENSION_POINT_QUERY_BY_ID;
    /**
     * EXT_ID and EXT_TYPEID are the argument names of the extension point by-id and by-type
     * getters.
     */
    public final static String GET_EXTENSION_POINT_ID_PARM = "EXT_ID";
	
    private static Metadata EXTENSION_POINT_QUERY_BY_TYPE;
    public final static String GET_EXTENSION_POINT_TYPE_PARM = "EXT_TYPEID";
    
    private static Metadata EXTENSION_POINT_UNIQUEKEY;

    private static Metadata ASSETS_BY_COMMUNITY_AND_ASSETTYPE;

    // ==========================================================
    // Favorite Metadata and parameters for querys
    // ==========================================================
    private static Metadata FAVORITE_BY_ID;
    /**
     * The favorite getters bind their filters through these fields rather than literals, so a
     * value set here is the name a caller must use.
     */
    public static String FAVORITE_ID_PARM = "FAV_ID";

    private static Metadata FAVORITE_BY_USERID;
    public static String FAVORITE_UID_PARM = "FAV_UID";

    private static Metadata FAVORITE_BY_USERID_TYPE;
    public static String FAVORITE_TYPE_PARM = "FAV_TYPE";

    private static Metadata FAVORITE_UNIQUEKEY;

	// ================================================================================
	// Metadata public accessors
	// ================================================================================
	public static synchronized Metadata getEntitlementForUserQuery() {
		// This builds the full entitlement graph with unique names: all flags true, so roles,
		// resource groups, users, group-user-role links, user groups with their roles, and
		// user-group membership. It roots the graph at USR, the name createUserTable gives the
		// user table when uniqueColumnNames is true, so the lookup name must follow that flag.
		if (ENTITLEMENT_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_QUERY = createEntitlementsMetaData(mdf, true, true, true, true);
			// Set the root table
			ENTITLEMENT_QUERY.setRootTable(ENTITLEMENT_QUERY.getTable("USR")); //$NON-NLS-1$
		}

		return ENTITLEMENT_QUERY;
	}
   
	/**
	 * Unlike the other getters, this one is neither synchronized nor cached: every call builds a
	 * fresh graph. The flags (false, true, false, false) give plain names with roles, resource
	 * groups, users and group-user-role links only.
	 */
	static Metadata getPreM5EntitlementQuery() {
		MetadataFactory mdf = MetadataFactory.eINSTANCE;
		Metadata PREM5ENTITLEMENT_QUERY = createEntitlementsMetaData(mdf, false, true, false, false);
		// Set the root table
		Table user = PREM5ENTITLEMENT_QUERY.getTable("USERID"); //$NON-NLS-1$
		PREM5ENTITLEMENT_QUERY.setRootTable(user); 
		// Filter for this user profile only using the user name as a parameter
		Filter uidFilter = mdf.createFilter();
		// The filter is on USERID, the user table's non-null string column, not on its integer ID
		// key. Its single argument is bound through PREM5ENTITLEMENTS_USERID_PARM.
		uidFilter.setPredicate("USERID = ?"); //$NON-NLS-1$
		FilterArgument uidFilterArg = mdf.createFilterArgument();
		uidFilterArg.setName(PREM5ENTITLEMENTS_USERID_PARM);
		uidFilterArg.setType(4);
		uidFilter.getFilterArguments().add(uidFilterArg);
		user.setFilter(uidFilter);

		return PREM5ENTITLEMENT_QUERY;
	}

	public static synchronized Metadata getEntitlementsForGroupQuery() {
		// This is the same unique-name graph as the user query but without the USERGROUP_USER
		// membership table, because the last flag is false. It is rooted at RSGRP, the unique name
		// of the resource group table.
		if (ENTITLEMENT_GROUP_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_GROUP_QUERY = createEntitlementsMetaData(mdf, true, true, true, false);
			// Set the root table
			ENTITLEMENT_GROUP_QUERY.setRootTable(ENTITLEMENT_GROUP_QUERY.getTable("RSGRP")); //$NON-NLS-1$
		}

		return ENTITLEMENT_GROUP_QUERY;
	}
	
    public static synchronized Metadata getEntitlementsForGroupUpdateQuery() {
        // Plain names (first flag false) with every optional table, since the user-group-users
        // flag forces the other two on. The root is RESOURCEGROUP and no filter is set, so each
        // loaded group comes with its roles, users and user groups.
        if (GROUP_UPDATE_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;
            GROUP_UPDATE_QUERY = createEntitlementsMetaData(mdf, false, true, true, true);
            // Set the root table
            GROUP_UPDATE_QUERY.setRootTable(GROUP_UPDATE_QUERY
                .getTable("RESOURCEGROUP")); //$NON-NLS-1$
        }

        return GROUP_UPDATE_QUERY;
    }

	public static synchronized Metadata getEntitlementsForRoleQuery() {
		// The flags (false, true, false, false) add users and group-user-role links to the role
		// and resource group tables. The root REPOSITORYROLE is filtered on ID, which is the role
		// key's name only under plain names; with unique names the column would be ROLE_ID and
		// this predicate would not match it.
		if (ENTITLEMENT_ROLE_QUERY== null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_ROLE_QUERY = createEntitlementsMetaData(mdf, false, true, false, false);
			// Set the root table
			Table roleTable = ENTITLEMENT_ROLE_QUERY.getTable("REPOSITORYROLE"); //$NON-NLS-1$
			ENTITLEMENT_ROLE_QUERY.setRootTable(roleTable);
			// Add a filter so that we only query for the desired role
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("ID = ?");
			FilterArgument gidFilterArg = mdf.createFilterArgument();
			gidFilterArg.setName(ROLE_ID_PARM);
			gidFilterArg.setType(0);
			ridFilter.getFilterArguments().add(gidFilterArg);
			roleTable.setFilter(ridFilter);
		}

		return ENTITLEMENT_ROLE_QUERY;
	}

	public static synchronized Metadata getFullRoleQuery() {
		// This uses unique names, users and user groups but no membership table, and is rooted at
		// ROLE, the unique name of the role table. Unlike getRoleQuery it carries no filter.
		if (FULL_ROLE_QUERY== null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			FULL_ROLE_QUERY = createEntitlementsMetaData(mdf, true, true, true, false);
			// Set the root table
			Table roleTable = FULL_ROLE_QUERY.getTable("ROLE"); //$NON-NLS-1$
			FULL_ROLE_QUERY.setRootTable(roleTable);
		}

		return FULL_ROLE_QUERY;
	}

	public static synchronized Metadata getRoleQuery() {
		// All flags are false, so only the role and resource group tables are built, joined by
		// createGroupToRoleConnection. The root REPOSITORYROLE is filtered by ID, which makes this
		// the smallest role graph in the class.
		if (ROLE_QUERY== null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ROLE_QUERY = createEntitlementsMetaData(mdf, false, false, false, false);
			// Set the root table
			Table roleTable = ROLE_QUERY.getTable("REPOSITORYROLE"); //$NON-NLS-1$
			ROLE_QUERY.setRootTable(roleTable);
			// Add a filter so that we only query for the desired role
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("ID = ?");
			FilterArgument gidFilterArg = mdf.createFilterArgument();
			gidFilterArg.setName(ROLE_ID_PARM);
			gidFilterArg.setType(0);
			ridFilter.getFilterArguments().add(gidFilterArg);
			roleTable.setFilter(ridFilter);
		}

		return ROLE_QUERY;
	}

  /**
   * Create an entitlement model with optional parts for user/user group entitlement checks
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @param includeUsers
   * @param includeUserGroups
   * @param includeUserGroupUsers
   * @return
   */
  public static Metadata createEntitlementsMetaData(MetadataFactory mdf, boolean uniqueColumnNames, boolean includeUsers, boolean includeUserGroups, boolean includeUserGroupUsers) {

    // Define model
    Metadata emd = mdf.createMetadata();

    // Create roles
    Table reprole = createRepositoryRoleTable(mdf, uniqueColumnNames);
    emd.getTables().add(reprole);

    // Create resource groups
    Table resgroup = createResourceGroupTable(mdf, uniqueColumnNames);
    emd.getTables().add(resgroup);
    // Roles and resource groups are always present and always linked: the role table's only
    // foreign key, RESOURCEGROUPID, points at the group's key.
    createGroupToRoleConnection(emd, reprole, resgroup);
    // Each flag forces the ones before it. User-group users need user groups, and user groups need
    // users, so (false, false, false, true) builds the same tables as (false, true, true, true),
    // and no combination gives user groups without the user and group-user-role tables.
    if (includeUserGroupUsers)
      includeUserGroups = true;
    if (includeUserGroups)
      includeUsers = true;
    if (includeUsers) {
      // Create users
      Table user = createUserTable(mdf, uniqueColumnNames);
      emd.getTables().add(user);
      Table gur = createGroupUserRoleTable(mdf, uniqueColumnNames);
      emd.getTables().add(gur);
      // Both GUR foreign keys are wired here: key 0, the user id, goes to the user table and key
      // 1, the role id, goes to the role table.
      createUserToGroupUserRoleConnection(emd, user, gur);
      createRoleToGroupUserRoleConnection(emd, gur, reprole);
      if (includeUserGroups) {
        // USERGROUP, USERGROUP_ROLE and USERGROUP_USER keep those table names whatever
        // uniqueColumnNames says. The flag only renames their columns, such as UG_ID and
        // UGR_ROLEID.
        Table usergroup = createUserGroupTable(mdf, uniqueColumnNames);
        emd.getTables().add(usergroup);
        Table usergroupRole = createUserGroupRoleTable(mdf, uniqueColumnNames);
        emd.getTables().add(usergroupRole);
        // The user group hangs off its resource group through RESOURCEGROUPID and reaches roles
        // through USERGROUP_ROLE, whose key 0 is the group and key 1 the role.
        createResourceGroupToUserGroupConnection(emd, resgroup, usergroup);
        createRoleToUserGroupRoleConnection(emd, reprole, usergroupRole);
        createUserGroupToUserGroupRoleConnection(emd, usergroup, usergroupRole);
        if (includeUserGroupUsers) {
          Table usergroupUser = createUserGroupUserTable(mdf, uniqueColumnNames);
          emd.getTables().add(usergroupUser);
          // Membership joins users through USERGROUP_USER key 0 and user groups through key 1.
          createUserToUserGroupUserConnection(emd, user, usergroupUser);
          createUserGroupToUserGroupUserConnection(emd, usergroup, usergroupUser);
        }
      }
    }

    return emd;
  }

  /**
   * Create association between resourcegroup and role
   * 
   * @param emd
   * @param reprole
   * @param resgroup
   */
  private static void createGroupToRoleConnection(Metadata emd, Table reprole, Table resgroup) {

    // This joins the resource group key to foreign key 0 of the role table, its RESOURCEGROUPID
    // column. The relationship takes the name of the ResourceGroup repositoryRoles reference, and
    // its opposite takes the name of that reference's EOpposite, so the names in the graph match
    // the SDO model's reference pair.
    Relationship r = emd.addRelationship(resgroup.getPrimaryKey(), (Key) reprole.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getResourceGroup_RepositoryRoles().getName());
    r.setOppositeName(sdopkg.getResourceGroup_RepositoryRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between GroupUserRole and RepositoryRole
   * 
   * @param emd
   * @param gur
   * @param reprole
   */
  private static void createRoleToGroupUserRoleConnection(Metadata emd, Table gur, Table reprole) {

    // This uses foreign key 1 of GROUPUSERROLE, the REPOSITORYROLEID column, because key 0, the
    // user, belongs to createUserToGroupUserRoleConnection. The parameters come as (gur, reprole),
    // the reverse of the method name.
    Relationship r = emd.addRelationship(reprole.getPrimaryKey(), (Key) gur.getForeignKeys().get(1));
    r.setName(SDOPackage.eINSTANCE.getRepositoryRole_GroupUserRoles().getName());
    r.setOppositeName(SDOPackage.eINSTANCE.getRepositoryRole_GroupUserRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between GroupUserRole and User
   * 
   * @param emd
   * @param user
   * @param gur
   */
  private static void createUserToGroupUserRoleConnection(Metadata emd, Table user, Table gur) {

    // The user's primary key feeds GROUPUSERROLE key 0, the USERID column that
    // createGroupUserRoleTable adds first.
    Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key) gur.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUser_GroupUserRoles().getName());
    r.setOppositeName(sdopkg.getUser_GroupUserRoles().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Get asset metadata for exploration of asset resources for export
   * 
   * @return
   */
  public static synchronized Metadata getAssetsForExport() {

    // This graph holds a single ASSET table with a fixed predicate and no filter arguments, so
    // nothing is bound when it runs. The predicate leaves out resource group 1 and keeps only
    // state ids 5 and 7.
    if (ASSETS_FOR_EXPORT_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSETS_FOR_EXPORT_QUERY = mdf.createMetadata();
      Table assetTable = createAssetTable(mdf);
      ASSETS_FOR_EXPORT_QUERY.getTables().add(assetTable);
      ASSETS_FOR_EXPORT_QUERY.setRootTable(assetTable);
      Filter stateFilter = mdf.createFilter();
      stateFilter.setPredicate("RESOURCEGROUP <> 1 AND (STATEID = 5 OR STATEID = 7)");
      assetTable.setFilter(stateFilter);
    }

    return ASSETS_FOR_EXPORT_QUERY;
  }

  /**
   * Get asset metadata without their zipped manifest
   * 
   * @return
   */
  public static synchronized Metadata getAssetWithoutManifestQuery() {

    // This is the full asset graph from createAssetsMetaData, whose ASSET table has no manifest
    // column. It is narrowed to one asset by its ID through the ASSETID argument.
    if (ASSET_WO_MANIFEST_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_WO_MANIFEST_QUERY = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      uidFilter.setPredicate("ID = ?");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETID");
      uidFilterArg.setType(0);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_WO_MANIFEST_QUERY.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_WO_MANIFEST_QUERY;
  }

  /**
   * Get metadata for selecting asset versions by external id
   * 
   * @return
   */
  public static synchronized Metadata getAssetVersionsExternalId() {

    // VERSION is left unconstrained, so every asset row with the given external id comes back
    // except those with PENDING_STATUS 2, which getAssetExternalIdPending selects instead. The
    // external id is a string column, so its argument gets type code 4.
    if (ASSET_VERSIONS_EXTERNALID_NOT_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_VERSIONS_EXTERNALID_NOT_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      uidFilter.setPredicate("EXTERNALID = ? AND PENDING_STATUS <> 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_VERSIONS_EXTERNALID_NOT_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_VERSIONS_EXTERNALID_NOT_PENDING;
  }

  /**
   * Get metadata for selecting asset by external id and version
   * 
   * @return
   */
  public static synchronized Metadata getAssetExternalId() {

    // This adds VERSION to the match. The two arguments are added in the order of the ?
    // placeholders, ASSETEXTERNALID then ASSETVERSION, and together with PENDING_STATUS <> 2 they
    // select the non-pending row or rows of one version.
    if (ASSET_EXTERNALID_NOT_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_EXTERNALID_NOT_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      uidFilter.setPredicate("EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS <> 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETVERSION");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_EXTERNALID_NOT_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_EXTERNALID_NOT_PENDING;
  }

  /**
   * Get metadata for selecting a pending asset by external id and version
   * 
   * @return
   */
  public static synchronized Metadata getAssetExternalIdPending() {

    // This takes the same arguments as getAssetExternalId but applies the opposite pending test,
    // PENDING_STATUS = 2. Because PENDING_STATUS is non-nullable, for a given external id and
    // version the two queries split the rows between them with no overlap.
    if (ASSET_EXTERNALID_PENDING == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_EXTERNALID_PENDING = createAssetsMetaData(mdf);
      Filter uidFilter = mdf.createFilter();
      uidFilter.setPredicate("EXTERNALID = ? AND VERSION = ? AND PENDING_STATUS = 2");
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETEXTERNALID");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("ASSETVERSION");
      uidFilterArg.setType(4);
      uidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_EXTERNALID_PENDING.getTable("ASSET").setFilter(uidFilter);
    }

    return ASSET_EXTERNALID_PENDING;
  }

  /**
   * Create an entire asset meta data definition with all foreign and primary keys and table names.
   * Use the methods createXXXTable(mdf) or createXXXTable(mdf, uniqueColumnNames) to create the columns of the individual tables
   * 
   * @param mdf
   * @return
   */
  public static Metadata createAssetsMetaData(MetadataFactory mdf) {

    // Every table here uses plain names (uniqueColumnNames false), so the user table is USERID,
    // the role table REPOSITORYROLE and the group table RESOURCEGROUP.
    // getAssetsByResourceGroupQuery looks tables up by exactly these names.
    Metadata amd = mdf.createMetadata();

    // Create asset table
    Table asset = createAssetTable(mdf);
    amd.getTables().add(asset);
    // ASSET is the root. createTagMetaData later replaces this root with TAG when it reuses this
    // graph.
    amd.setRootTable(asset);

    // Create and add asset type
    Table assetType = createAssetType(mdf, false);
    amd.getTables().add(assetType);

    // Create and add state
    Table state = createState(mdf);
    amd.getTables().add(state);

    // Create resource group
    Table resGroup = createResourceGroupTable(mdf, false);
    amd.getTables().add(resGroup);

    // Create user relationship
    Table userRelationship = createUserRelationship(mdf);
    amd.getTables().add(userRelationship);

    // Create usergroup relationship
    Table usergroupRelationship = createUserGroupRelationship(mdf);
    amd.getTables().add(usergroupRelationship);

    // Create user group
    Table usergroup = createUserGroupTable(mdf, false);
    amd.getTables().add(usergroup);

    // Create user
    Table user = createUserTable(mdf, false);
    amd.getTables().add(user);

    // Create role
    Table role = createRepositoryRoleTable(mdf, false);
    amd.getTables().add(role);

    // Connect asset
    createAssetTypeToAssetConnection(amd, asset, assetType);
    createStateToAssetConnection(amd, asset, state);
    createGroupToAssetConnection(amd, asset, resGroup);
    createAssetToUserRelationshipConnection(amd, asset, userRelationship);
    createAssetToUserGroupRelationshipConnection(amd, asset, usergroupRelationship);
    createUserToUserRelationshipConnection(amd, userRelationship, user); // userRelationship references secondary ends
    createUserGroupToUserGroupRelationshipConnection(amd, usergroupRelationship, usergroup); // usergroupRelationship references secondary ends

    return amd;
  }

  /**
   * Create an association between user relationship and one user
   * 
   * @param amd
   * @param userRelationship
   * @param user
   */
  private static void createUserToUserRelationshipConnection(Metadata amd, Table userRelationship, Table user) {

    // The user's primary key feeds USERRELATIONSHIP key 1, its USERID column; key 0 is the asset
    // side.
    Relationship r = amd.addRelationship(user.getPrimaryKey(), (Key) userRelationship.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUser_UserRelationships_User().getName());
    r.setOppositeName(sdopkg.getUser_UserRelationships_User().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between user group relationship and one usergroup
   * 
   * @param amd
   * @param usergroupRelationship
   * @param usergroup
   */
  private static void createUserGroupToUserGroupRelationshipConnection(Metadata amd, Table usergroupRelationship, Table usergroup) {

    // The user group's primary key feeds UGRP_RELATIONSHIP key 1, its USERGROUPID column.
    Relationship r = amd.addRelationship(usergroup.getPrimaryKey(), (Key) usergroupRelationship.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getUserGroup_UserGroupRelationships().getName());
    r.setOppositeName(sdopkg.getUserGroup_UserGroupRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between asset and user relationship
   * 
   * @param amd
   * @param asset
   * @param userRelationship
   */
  private static void createAssetToUserRelationshipConnection(Metadata amd, Table asset, Table userRelationship) {

    // The asset's ID feeds USERRELATIONSHIP key 0, the ASSETID column that createUserRelationship
    // adds first.
    Relationship r = amd.addRelationship(asset.getPrimaryKey(), (Key) userRelationship.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getAsset_sdo_UserRelationships().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_UserRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between asset and user group relationship
   * 
   * @param amd
   * @param asset
   * @param usergroupRelationship
   */
  private static void createAssetToUserGroupRelationshipConnection(Metadata amd, Table asset, Table usergroupRelationship) {

    // The asset's ID feeds UGRP_RELATIONSHIP key 0, its ASSETID column.
    Relationship r = amd.addRelationship(asset.getPrimaryKey(), (Key) usergroupRelationship.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getAsset_sdo_UserGroupRelationships().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_UserGroupRelationships().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create an association between (asset)resource group and asset
   * 
   * @param amd
   * @param asset
   * @param resGroup
   */
  private static void createGroupToAssetConnection(Metadata amd, Table asset, Table resGroup) {

    // Index 2 is the asset's RESOURCEGROUP column, its third foreign key and ASSET_FK_RESGROUP.
    Relationship r = amd.addRelationship(resGroup.getPrimaryKey(), (Key) asset.getForeignKeys().get(2));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getResourceGroup_Asset_resourceGroup().getName());
    r.setOppositeName(sdopkg.getResourceGroup_Asset_resourceGroup().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Create the association between the asset and its state
   * 
   * @param amd
   * @param asset
   * @param state
   */
  private static void createStateToAssetConnection(Metadata amd, Table asset, Table state) {

    // Index 1 is the asset's STATEID column, ASSET_FK_STATE.
    Relationship r = amd.addRelationship(state.getPrimaryKey(), (Key) asset.getForeignKeys().get(1));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getState_Asset_state().getName());
    r.setOppositeName(sdopkg.getState_Asset_state().getEOpposite().getName());
    r.setExclusive(false);
  }

  /**
   * Connect asset type to asset
   * 
   * @param amd
   * @param asset
   * @param assetType
   */
  private static void createAssetTypeToAssetConnection(Metadata amd, Table asset, Table assetType) {

    // Unlike most connections, the name comes from the opposite of the asset's AssetType reference
    // and the opposite name from that reference itself, because the reference lives on the asset,
    // the foreign-key side. The names therefore still run from the asset type, which holds the
    // primary key, to the asset.
    Relationship r = amd.addRelationship(assetType.getPrimaryKey(), (Key) asset.getForeignKeys().get(0));
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    r.setName(sdopkg.getAsset_sdo_AssetType().getEOpposite().getName());
    r.setOppositeName(sdopkg.getAsset_sdo_AssetType().getName());
    r.setExclusive(false);
  }

  /**
   * Unique-key metadata has no query tables. It only describes AUTOKEYGEN, with its IDENTIFIER
   * primary key and the NEXT_ASSET counter column, passed to setUniqueKeyTable with a buffer size
   * of 1. The other get...UniqueKey methods repeat this shape, changing only the counter column
   * and, for metrics, the buffer size.
   */
  public static synchronized Metadata getAssetUniqueKey() {

    if (ASSET_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      c = ukTable.addIntegerColumn("NEXT_ASSET");
      ASSET_UNIQUEKEY.setUniqueKeyTable(ukTable);
      ASSET_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return ASSET_UNIQUEKEY;
  }

  /**
   * This has the same AUTOKEYGEN shape as getAssetUniqueKey, with NEXT_ASSETTYPE as the counter
   * column.
   */
  public static synchronized Metadata getAssetTypeUniqueKey() {

    if (ASSETTYPE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSETTYPE_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      c = ukTable.addIntegerColumn("NEXT_ASSETTYPE");
      ASSETTYPE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      ASSETTYPE_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return ASSETTYPE_UNIQUEKEY;
  }

  /**
   * This has the same AUTOKEYGEN shape, with NEXT_STATE as the counter column.
   */
  public static synchronized Metadata getStateUniqueKey() {

    if (STATE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      STATE_UNIQUEKEY = mdf.createMetadata();
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA");
      ukTable.setName("AUTOKEYGEN");
      Column c = ukTable.addIntegerColumn("IDENTIFIER");
      ukTable.setPrimaryKey(c);
      c = ukTable.addIntegerColumn("NEXT_STATE");
      STATE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      STATE_UNIQUEKEY.setUniqueKeyBufferSize(1);
    }

    return STATE_UNIQUEKEY;
  }

  /**
   * Create a user table. If you use more than one user table in a meta model, each table needs unique column names
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @return
   */
  public static Table createUserTable(MetadataFactory mdf, boolean uniqueColumnNames) {

    // Unique names turn the table into USR and its ID, NAME and USERID columns into USERID_ID,
    // USERID_NAME and USERID_USERID. EMAIL, PHONE, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY,
    // UID_STATUS and U_LOGINID keep their names either way, because both branches of each
    // conditional are equal.
    SDOPackage sdopk = SDOPackage.eINSTANCE;

    // Users table
    Table ut = mdf.createTable();
    ut.setSchemaName("RAMSCHEMA");
    ut.setName(uniqueColumnNames ? "USR" : "USERID");
    ut.setPropertyName(sdopk.getUser().getName());

    // User id (primary key)
    Column c = ut.addIntegerColumn(uniqueColumnNames ? "USERID_ID" : "ID");
    c.setNullable(false);
    c.setPropertyName(sdopk.getUser_Id().getName());
    ut.setPrimaryKey(c);

    // Name
    c = ut.addStringColumn(uniqueColumnNames ? "USERID_NAME" : "NAME");
    c.setPropertyName(sdopk.getUser_Name().getName());
    c.setNullable(false);

    // Email
    c = ut.addStringColumn(uniqueColumnNames ? "EMAIL" : "EMAIL");
    c.setPropertyName(sdopk.getUser_Email().getName());

    // Phone
    c = ut.addStringColumn(uniqueColumnNames ? "PHONE" : "PHONE");
    c.setPropertyName(sdopk.getUser_Phone().getName());

    // User id
    c = ut.addStringColumn(uniqueColumnNames ? "USERID_USERID" : "USERID");
    // USERID is a non-null string column, separate from the integer ID primary key;
    // getPreM5EntitlementQuery filters on this column.
    c.setPropertyName(sdopk.getUser_Userid().getName());
    c.setNullable(false);

    // Email format id
    c = ut.addIntegerColumn(uniqueColumnNames ? "EMAIL_FORMAT" : "EMAIL_FORMAT");
    c.setPropertyName(sdopk.getUser_EmailFormatId().getName());
    c.setNullable(false);

    // Subscription frequency id
    c = ut.addIntegerColumn(uniqueColumnNames ? "SUBSCRIPTION_FREQUENCY" : "SUBSCRIPTION_FREQUENCY");
    c.setPropertyName(sdopk.getUser_SubscriptionFrequencyId().getName());
    c.setNullable(false);

    // User status id
    c = ut.addShortColumn(uniqueColumnNames ? "UID_STATUS" : "UID_STATUS");
    c.setPropertyName(sdopk.getUser_UserStatusId().getName());
    c.setNullable(false);

    // LoginId
    c = ut.addStringColumn(uniqueColumnNames ? "U_LOGINID" : "U_LOGINID");
    c.setPropertyName(sdopk.getUser_Loginid().getName());
    c.setNullable(false);

    return ut;
  }

  /**
   * Create the links for GroupUserRole.
   * 
   * @param mdf
   * @param uniqueColumnNames
   * @return
   */
  public static Table createGroupUserRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {

    // The primary key is the pair USERID, REPOSITORYROLEID. Both columns are also foreign keys,
    // added in that order, which fixes GUR_FK_USER at 0 and GUR_FK_ROLE at 1. Unique names rename
    // only the table (GUR) and the user column (GUR_USERID).
    SDOPackage sdopkg = SDOPackage.eINSTANCE;

    Table gurt = mdf.createTable();
    gurt.setSchemaName("RAMSCHEMA");
    gurt.setName(uniqueColumnNames ? "GUR" : "GROUPUSERROLE");
    gurt.setPropertyName(sdopkg.getGroupUserRole().getName());

    // User id (Part 1 of a two column primary id)
    Column c = gurt.addIntegerColumn(uniqueColumnNames ? "GUR_USERID" : "USERID");
    c.setPropertyName(sdopkg.getGroupUserRole_UserId().getName());
    c.setNullable(false);
    gurt.addForeignKey(c);
    List primaryKey = new ArrayList(2);
    primaryKey.add(c);

    // Role id (Part 2 of a two column primary id)
    c = gurt.addIntegerColumn(uniqueColumnNames ? "REPOSITORYROLEID" : "REPOSITORYROLEID");
    c.setPropertyName(sdopkg.getGroupUserRole_RepositoryRoleId().getName());
    c.setNullable(false);
    gurt.addForeignKey(c);
    primaryKey.add(c);
    gurt.setPrimaryKey(primaryKey);

    return gurt;
  }
    /**
     * This is a lazily filled table from DbType ordinal to switch case number, read only through
     * getDbTypeCaseNumbers.
     */
    private static int[] dbTypeCaseNumbers;
    /**
     * It is called only from synchronized getters, so the lazy fill runs under the class lock.
     * Constants other than db2, oracle and sqlServer keep the array default of 0 and reach the
     * default branch. For example, oracle maps to 2, which selects the VARCHAR2 cast.
     */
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
     * Creates the repository role set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param uniqueColumnNames
     *        the flag to use the unique table and column names
     * @return the repository role meta data table
     */
    public static Table createRepositoryRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {
        // Unique names give table ROLE and columns ROLE_ID, ROLE_NAME, ROLE_RESOURCEGROUPID and
        // ROLE_DESCRIPTION, while ROLE_TYPE, TEST_DATA and the two RR_ long columns keep their
        // names. RESOURCEGROUPID is the only foreign key, so it is index 0 for
        // createGroupToRoleConnection.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table reproletable = mdf.createTable();
        reproletable.setSchemaName("RAMSCHEMA");
        reproletable.setName(uniqueColumnNames ? "ROLE" : "REPOSITORYROLE");
        reproletable.setPropertyName(sdopkg.getRepositoryRole().getName());

        Column c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_ID" : "ID");
        c.setPropertyName(sdopkg.getRepositoryRole_Id().getName());
        c.setNullable(false);
        reproletable.setPrimaryKey(c);

        c = reproletable.addStringColumn(uniqueColumnNames ? "ROLE_NAME" : "NAME");
        c.setPropertyName(sdopkg.getRepositoryRole_Name().getName());
        c.setNullable(false);

        c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_RESOURCEGROUPID" : "RESOURCEGROUPID");
        c.setPropertyName(sdopkg.getRepositoryRole_ResourceGroupId().getName());
        c.setNullable(false);
        reproletable.addForeignKey(c);

        c = reproletable.addIntegerColumn(uniqueColumnNames ? "ROLE_TYPE" : "ROLE_TYPE");
        c.setPropertyName(sdopkg.getRepositoryRole_RoleType().getName());
        c.setNullable(false);

        c = reproletable.addStringColumn(uniqueColumnNames ? "TEST_DATA" : "TEST_DATA");
        c.setPropertyName(sdopkg.getRepositoryRole_TestData().getName());
        c.setNullable(true);

        c = reproletable.addStringColumn(uniqueColumnNames ? "ROLE_DESCRIPTION" : "DESCRIPTION");
        c.setPropertyName(sdopkg.getRepositoryRole_Description().getName());
        c.setNullable(true);

        c = reproletable.addLongColumn(uniqueColumnNames ? "RR_RELATE_KIND" : "RR_RELATE_KIND");
        c.setPropertyName(sdopkg.getRepositoryRole_RelationshipKinds().getName());
        c.setNullable(false);

        c = reproletable.addLongColumn(uniqueColumnNames ? "RR_ENTITLEMENT" : "RR_ENTITLEMENT");
        c.setPropertyName(sdopkg.getRepositoryRole_RoleEntitlements().getName());
        c.setNullable(false);

        return reproletable;
    }

    /**
     * Creates the repository resource group set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param uniqueColumnNames
     *        the flag to use the unique table and column names
     * @return the resource group meta data table
     */
    public static Table createResourceGroupTable(MetadataFactory mdf, boolean uniqueColumnNames) {
        // Unique names give table RSGRP and RESGRP_ column prefixes. The table has no foreign
        // keys, only the ID primary key, so it always sits on the parent side of its
        // relationships.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table resgroup = mdf.createTable();
        resgroup.setSchemaName("RAMSCHEMA");
        resgroup.setName(uniqueColumnNames ? "RSGRP" : "RESOURCEGROUP");
        resgroup.setPropertyName(sdopkg.getResourceGroup().getName());

        // create the individual columns and map them all through
        Column c = resgroup.addIntegerColumn(uniqueColumnNames ? "RESGRP_ID" : "ID");
        c.setPropertyName(sdopkg.getResourceGroup_Id().getName());
        c.setNullable(false);
        resgroup.setPrimaryKey(c);

        c = resgroup.addStringColumn(uniqueColumnNames ? "RESGRP_NAME" : "NAME");
        c.setPropertyName(sdopkg.getResourceGroup_Name().getName());
        c.setNullable(false);

        // add the description
        c = resgroup.addStringColumn(uniqueColumnNames ? "RESGRP_DESCRIPTION" : "DESCRIPTION");
        c.setPropertyName(sdopkg.getResourceGroup_Description().getName());
        c.setNullable(true);

        // add the collaboration community ID
        c = resgroup.addIntegerColumn(uniqueColumnNames ? "RESGRP_COMMUNITY_ASSETID" : "COMMUNITY_ASSETID");
        c.setPropertyName(sdopkg.getResourceGroup_CommunityAssetId().getName());
        c.setNullable(true);

        return resgroup;
    }

    /**
     * Creates the repository asset set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the asset meta data table
     */
    public static Table createAssetTable(MetadataFactory mdf) {
        // Column names are always plain. Foreign keys are added in the order ASSETTYPEID, STATEID,
        // RESOURCEGROUP, giving the indexes 0, 1 and 2 that ASSET_FK_* and the asset connection
        // methods rely on, so adding another foreign key ahead of them would shift all three.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table asset = mdf.createTable();
        asset.setSchemaName("RAMSCHEMA");
        asset.setName("ASSET");
        asset.setPropertyName(sdopkg.getAsset_sdo().getName());

        // create the individual columns and map them all through
        Column c = asset.addIntegerColumn("REVISION_COUNT");
        c.setPropertyName(sdopkg.getAsset_sdo_RevisionCount().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getAsset_sdo_Id().getName());
        c.setNullable(false);
        asset.setPrimaryKey(c);

        c = asset.addIntegerColumn("ASSETTYPEID");
        c.setPropertyName(sdopkg.getAsset_sdo_AssetTypeId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addIntegerColumn("STATEID");
        c.setPropertyName(sdopkg.getAsset_sdo_StateId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getAsset_sdo_Name().getName());

        c = asset.addStringColumn("VERSION");
        c.setPropertyName(sdopkg.getAsset_sdo_Version().getName());
        c.setNullable(false);

        c = asset.addTimestampColumn("LAST_DIRTY");
        c.setPropertyName(sdopkg.getAsset_sdo_LastDirty().getName());
        c.setNullable(false);

        c = asset.addTimestampColumn("LAST_MODIFIED");
        c.setPropertyName(sdopkg.getAsset_sdo_LastModified().getName());
        c.setNullable(false);
        
        c = asset.addTimestampColumn("LAST_ARTIFACTS_DIRTY");
        c.setPropertyName(sdopkg.getAsset_sdo_LastArtifactsDirty().getName());
        c.setNullable(true);

        c = asset.addStringColumn("EXTERNALID");
        c.setPropertyName(sdopkg.getAsset_sdo_ExternalId().getName());
        c.setNullable(false);

        c = asset.addStringColumn("STORAGE_URI");
        c.setPropertyName(sdopkg.getAsset_sdo_StorageURI().getName());

        c = asset.addIntegerColumn("RESOURCEGROUP");
        c.setPropertyName(sdopkg.getAsset_sdo_ResourceGroupId().getName());
        c.setNullable(false);
        asset.addForeignKey(c);

        c = asset.addIntegerColumn("MANAGEMENT_STYLE");
        c.setPropertyName(sdopkg.getAsset_sdo_MgmtStyle().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("ROW_VERSION");
        c.setPropertyName(sdopkg.getAsset_sdo_RowVersion().getName());
        c.setNullable(false);

        c = asset.addIntegerColumn("PERSIST_COUNT");
        c.setPropertyName(sdopkg.getAsset_sdo_PersistCount().getName());
        c.setNullable(false);

        c = asset.addShortColumn("PENDING_CTRL_FLAG");
        c.setPropertyName(sdopkg.getAsset_sdo_PendingControlFlagId().getName());
        c.setNullable(false);

        c = asset.addShortColumn("PENDING_STATUS");
        c.setPropertyName(sdopkg.getAsset_sdo_PendingId().getName());
        c.setNullable(false);

        c = asset.addStringColumn("A_LCID");
        c.setPropertyName(sdopkg.getAsset_sdo_LifecycleId().getName());
        c.setNullable(true);

        c = asset.addIntegerColumn("A_INLINE_CC");
        c.setPropertyName(sdopkg.getAsset_sdo_InlineCC().getName());
        c.setNullable(false);

        c = asset.addLongColumn("A_INLINE_FLAGS");
        c.setPropertyName(sdopkg.getAsset_sdo_InlineFlags().getName());
        c.setNullable(false);

        return asset;
    }

    /**
     * Creates the repository asset type set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param includeConfiguration
     *        the flag to add the configuration column
     * @return the asset type meta data table
     */
    public static Table createAssetType(MetadataFactory mdf, boolean includeConfiguration) {
        // AT_COLLISION is registered as the collision column. includeConfiguration adds the
        // CONFIGURATION CLOB, which only getAssetTypeUpdatesQuery requests; every lookup query
        // leaves it out.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table assetType = mdf.createTable();
        assetType.setSchemaName("RAMSCHEMA");
        assetType.setName("ASSETTYPE");
        assetType.setPropertyName(sdopkg.getAssetType().getName());

        // create the individual columns and map them all through
        Column c = assetType.addIntegerColumn("AT_COLLISION");
        c.setPropertyName(sdopkg.getAssetType_CollisionCount().getName());
        c.setNullable(false);
        assetType.setCollisionColumn(c);

        c = assetType.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getAssetType_Id().getName());
        c.setNullable(false);
        assetType.setPrimaryKey(c);

        c = assetType.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getAssetType_Name().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("VERSION");
        c.setPropertyName(sdopkg.getAssetType_Version().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("URI");
        c.setPropertyName(sdopkg.getAssetType_URI().getName());
        c.setNullable(false);

        c = assetType.addStringColumn("DESCRIPTION");
        c.setPropertyName(sdopkg.getAssetType_Description().getName());
        c.setNullable(true);

        if (includeConfiguration) {
            c = assetType.addClobColumn("CONFIGURATION");
            c.setPropertyName(sdopkg.getAssetType_Configuration().getName());
            c.setNullable(true);
        }

        c = assetType.addStringColumn("RESTRICTED");
        c.setPropertyName(sdopkg.getAssetType_RestrictedCol().getName());
        c.setNullable(true);

        c = assetType.addStringColumn("AT_ATTR_CONTAINER");
        c.setPropertyName(sdopkg.getAssetType_ContainerURI().getName());
        c.setNullable(true);

        return assetType;
    }

    /**
     * Creates the repository asset type community set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @param includeConfiguration
     *        the flag to add the configuration column
     * @return the asset type community meta data table
     */
    public static Table createAssetTypeCommunityRelationship(MetadataFactory mdf, boolean includeConfiguration) {
        // The primary key is the pair ATCM_ASSETTYPEID, ATCM_COMMUNID, so an asset type has at
        // most one row per community. Both columns are also foreign keys in that order, and
        // includeConfiguration adds the ATCM_CONFIGURATION CLOB.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table assetTypeCommunity = mdf.createTable();
        assetTypeCommunity.setSchemaName("RAMSCHEMA");
        assetTypeCommunity.setName("ASSETTYPE_COMMUN");
        assetTypeCommunity.setPropertyName(sdopkg.getAssetTypeCommunityRelationship().getName());

        // create the individual columns and map them all through
        Column c = assetTypeCommunity.addIntegerColumn("ATCM_COLLISION");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_CollisionCount().getName());
        c.setNullable(false);
        assetTypeCommunity.setCollisionColumn(c);

        List primaryKey = new ArrayList(2);

        c = assetTypeCommunity.addIntegerColumn("ATCM_ASSETTYPEID");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_AssetTypeId().getName());
        c.setNullable(false);
        primaryKey.add(c);
        assetTypeCommunity.addForeignKey(c);

        c = assetTypeCommunity.addIntegerColumn("ATCM_COMMUNID");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_CommunityId().getName());
        c.setNullable(false);
        primaryKey.add(c);
        assetTypeCommunity.setPrimaryKey(primaryKey);
        assetTypeCommunity.addForeignKey(c);

        c = assetTypeCommunity.addStringColumn("ATCM_DESCRIPTION");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_Description().getName());
        c.setNullable(true);

        if (includeConfiguration) {
            c = assetTypeCommunity.addClobColumn("ATCM_CONFIGURATION");
            c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_Configuration().getName());
            c.setNullable(true);
        }

        c = assetTypeCommunity.addStringColumn("ATCM_LOCAL");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_LocalCol().getName());
        c.setNullable(true);
        
        c = assetTypeCommunity.addStringColumn("ATCM_ATTR_CONTAINER");
        c.setPropertyName(sdopkg.getAssetTypeCommunityRelationship_ContainerURI().getName());
        c.setNullable(true);

        return assetTypeCommunity;
    }

    /**
     * Forms the relationship between the asset type and the asset type
     * community
     *
     * @param amd
     *        the repository asset meta data
     * @param assetType
     *        the asset type table
     * @param assetTypeCommunity
     *        the asset type community table
     */
    private static void createAssetTypeToAssetTypeCommunityConnection(Metadata amd, Table assetType, Table assetTypeCommunity) {
        // The asset type's ID feeds the link table's key 0, ATCM_ASSETTYPEID.
        Relationship r = amd.addRelationship(assetType.getPrimaryKey(), (Key) assetTypeCommunity.getForeignKeys().get(0));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getAssetType_CommunityRelationships().getName());
        r.setOppositeName(sdopkg.getAssetType_CommunityRelationships().getEOpposite().getName());
        r.setExclusive(false);
    }

    /**
     * Forms the relationship between the asset type community and the
     * community
     *
     * @param amd
     *        the repository asset meta data
     * @param community
     *        the community table
     * @param assetTypeCommunity
     *        the asset type community table
     */
    private static void createAssetTypeCommunityToCommunityConnection(Metadata amd, Table community, Table assetTypeCommunity) {
        // The community's key feeds link key 1, ATCM_COMMUNID. As in
        // createAssetTypeToAssetConnection, the names are swapped because the Community reference
        // lives on the link table.
        Relationship r = amd.addRelationship(community.getPrimaryKey(), (Key) assetTypeCommunity.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getAssetTypeCommunityRelationship_Community().getEOpposite().getName());
        r.setOppositeName(sdopkg.getAssetTypeCommunityRelationship_Community().getName());
        r.setExclusive(false);
    }

    /**
     * Creates the repository state set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the state meta data table
     */
    public static Table createState(MetadataFactory mdf) {
        // ID is the integer key. STATE_WF_ID is the non-null string column that
        // getStateExternalIdQuery matches.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table state = mdf.createTable();
        state.setSchemaName("RAMSCHEMA");
        state.setName("STATE");
        state.setPropertyName(sdopkg.getState().getName());

        // create the individual columns and map them all through
        Column c = state.addIntegerColumn("ID");
        c.setPropertyName(sdopkg.getState_Id().getName());
        c.setNullable(false);
        state.setPrimaryKey(c);

        c = state.addStringColumn("NAME");
        c.setPropertyName(sdopkg.getState_Name().getName());
        c.setNullable(false);

        c = state.addStringColumn("STATE_WF_ID");
        c.setPropertyName(sdopkg.getState_WorkflowId().getName());
        c.setNullable(false);

        return state;
    }

    /**
     * Creates the repository user relationship set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the user relationship meta data table
     */
    public static Table createUserRelationship(MetadataFactory mdf) {
        // The three-column primary key ASSETID, USERID, KIND lets one asset and one user be linked
        // once per KIND value. ASSETID and USERID are foreign keys 0 and 1.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table urt = mdf.createTable();

        urt.setSchemaName("RAMSCHEMA");
        urt.setName("USERRELATIONSHIP");
        urt.setPropertyName(sdopkg.getUserRelationship().getName());

        Column c = urt.addIntegerColumn("ASSETID");
        c.setPropertyName(sdopkg.getUserRelationship_AssetId().getName());
        c.setNullable(false);
        urt.addForeignKey(c);

        List primaryKey = new ArrayList(3);
        primaryKey.add(c);

        c = urt.addIntegerColumn("USERID");
        c.setPropertyName(sdopkg.getUserRelationship_UserId().getName());
        c.setNullable(false);
        urt.addForeignKey(c);

        primaryKey.add(c);

        c = urt.addIntegerColumn("KIND");
        c.setPropertyName(sdopkg.getUserRelationship_Kind().getName());
        c.setNullable(false);
        primaryKey.add(c);

        urt.setPrimaryKey(primaryKey);

        c = urt.addLongColumn("UR_RESTRICT");
        c.setPropertyName(sdopkg.getUserRelationship_Restrict().getName());
        c.setNullable(false);

        return urt;
    }

    /**
     * Creates the repository user group relationship set of meta data
     *
     * @param mdf
     *        the meta data factory
     * @return the user group relationship meta data table
     */
    public static Table createUserGroupRelationship(MetadataFactory mdf) {
        // This follows the same layout as createUserRelationship, with USERGROUPID in place of
        // USERID and UGR_RESTRICT in place of UR_RESTRICT.
        SDOPackage sdopkg = SDOPackage.eINSTANCE;

        Table rrt = mdf.createTable();

        rrt.setSchemaName("RAMSCHEMA");
        rrt.setName("UGRP_RELATIONSHIP");
        rrt.setPropertyName(sdopkg.getUserGroupRelationship().getName());

        Column c = rrt.addIntegerColumn("ASSETID");
        c.setPropertyName(sdopkg.getUserGroupRelationship_AssetId().getName());
        c.setNullable(false);
        rrt.addForeignKey(c);

        List primaryKey = new ArrayList(3);
        primaryKey.add(c);

        c = rrt.addIntegerColumn("USERGROUPID");
        c.setPropertyName(sdopkg.getUserGroupRelationship_UserGroupId().getName());
        c.setNullable(false);
        rrt.addForeignKey(c);

        primaryKey.add(c);

        c = rrt.addIntegerColumn("KIND");
        c.setPropertyName(sdopkg.getUserGroupRelationship_Kind().getName());
        c.setNullable(false);
        primaryKey.add(c);

        rrt.setPrimaryKey(primaryKey);

        c = rrt.addLongColumn("UGR_RESTRICT");
        c.setPropertyName(sdopkg.getUserGroupRelationship_Restrict().getName());
        c.setNullable(false);

        return rrt;
    }

    public static synchronized Metadata getAllClassificationSchemasQuery() {
        // This uses plain community names and no filter arguments, so the schema rows are limited
        // only by the fixed CL_SHARED test.
        if (ALL_CLASSIFICATION_SCHEMAS_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the classification schema meta data
            ALL_CLASSIFICATION_SCHEMAS_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter to leave out the schemas whose CL_SHARED value is 3
            Filter uriFilter = mdf.createFilter();
            uriFilter.setPredicate("CL_SHARED <> 3");

            //set the filter on the criteria table
            ALL_CLASSIFICATION_SCHEMAS_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }
        return ALL_CLASSIFICATION_SCHEMAS_QUERY;
    }

    /**
     * Creates the meta data to access a classification scheme by it's URI, using the "CLASSIFSCHEMA" table alias
     *
     * @return the reference to the classification schema JDBC meta data query
     */
    public static synchronized Metadata getClassificationSchemasQuery() {
        // This looks up one schema by its URI, the string primary key, with the resource group
        // table under plain names.
        if (CLASSIFICATION_SCHEMA_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATION_SCHEMA_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter for the classification scheme table
            Filter uriFilter = mdf.createFilter();
            uriFilter.setPredicate("URI = ?");

            // and identify the argument that will be filled in
            FilterArgument uriFilterArg = mdf.createFilterArgument();
            uriFilterArg.setName("CLASSFICATIONSCHEMA_URI");
            uriFilterArg.setType(4);
            uriFilter.getFilterArguments().add(uriFilterArg);

            //set the filter on the criteria table
            CLASSIFICATION_SCHEMA_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }

        return CLASSIFICATION_SCHEMA_QUERY;
    }

    /**
     * Creates the meta data to access a classification scheme by it's Name, using the "CLASSIFSCHEMA" table alias
     *
     * @return the reference to the classification schema JDBC meta data query
     */
    public static synchronized Metadata getClassificationSchemasNameQuery(RAMSchemaAccess.DbType dbType) {
        // The query is rebuilt when nothing is cached yet or when the cached predicate was built
        // for another database type. dbType must not be null, since its ordinal indexes the case
        // table. Db2, Oracle and SQL Server compare UPPER(NAME) with the upper-cased argument cast
        // to VARCHAR, VARCHAR2 or nvarchar of the length JDBCMetaDataNames gives for schema names;
        // any other type falls back to an exact NAME = ? match.
        if ((CLASSIFICATIONSCHEMAS_NAME_QUERY == null) || (SCHEMA_NAME_ONLY_QUERY_DB_TYPE != dbType)) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATIONSCHEMAS_NAME_QUERY = createClassificationSchemaMetaData(mdf, false);

            // now create a filter for the classification scheme table
            Filter nameFilter = mdf.createFilter();

            // The type is recorded before the predicate is chosen, so the cache key always
            // describes the predicate built next.
            SCHEMA_NAME_ONLY_QUERY_DB_TYPE = dbType;
            // pick the case-insensitive predicate with the cast type of the database
            switch (getDbTypeCaseNumbers()[dbType.ordinal()]) {
                case 1:
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                case 2:
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                case 3:
                    nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar(" + JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME.getSize(dbType) + ")))");
                    break;
                default:
                    nameFilter.setPredicate("NAME = ?");
                    break;
            }

            // and identify the argument that will be filled in
            FilterArgument nameFilterArg = mdf.createFilterArgument();
            nameFilterArg.setName("CLASSFICATIONSCHEMA_NAME");
            nameFilterArg.setType(4);
            nameFilter.getFilterArguments().add(nameFilterArg);

            //set the filter on the criteria table
            CLASSIFICATIONSCHEMAS_NAME_QUERY.getTable("CLASSIFSCHEMA").setFilter(nameFilter);
        }

        return CLASSIFICATIONSCHEMAS_NAME_QUERY;
    }

    public static synchronized Metadata getClassificationSchemasFullQuery() {
        // This has the same URI filter as getClassificationSchemasQuery, but the community table
        // uses unique names, RSGRP with RESGRP_ columns.
        if (CLASSIFICATION_SCHEMA_FULL_QUERY == null) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            // create the meta data
            CLASSIFICATION_SCHEMA_FULL_QUERY = createClassificationSchemaMetaData(mdf, true);

            // now create a filter for the classification scheme table
            Filter uriFilter = mdf.createFilter();
            uriFilter.setPredicate("URI = ?");

            // and identify the argument that will be filled in
            FilterArgument uriFilterArg = mdf.createFilterArgument();
            uriFilterArg.setName("CLASSFICATIONSCHEMA_URI");
            uriFilterArg.setType(4);
            uriFilter.getFilterArguments().add(uriFilterArg);

            //set the filter on the criteria table
            CLASSIFICATION_SCHEMA_FULL_QUERY.getTable("CLASSIFSCHEMA").setFilter(uriFilter);
        }

        return CLASSIFICATION_SCHEMA_FULL_QUERY;
    }

	public static synchronized Metadata getClassificationSchemasByCommunity(boolean uniqueCommunityNames) {
		// The flag selects one of two independent caches. Neither graph carries a filter or an
		// ordering; they differ only in the community table's names, RSGRP with RESGRP_ columns
		// versus RESOURCEGROUP.
		if (uniqueCommunityNames) {
			if (CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY = createClassificationSchemaMetaData(mdf, true);
			}
			return CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY;
		} else {
			if (CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY = createClassificationSchemaMetaData(mdf, false);
			}
			return CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY;
		}
	}

	/**
	 * This builds three tables rooted at CLASSIFSCHEMA: the schema, the CLASSIFSCH_COMM link and
	 * the resource group acting as community. The link's key 0 is the schema URI, a string key,
	 * and key 1 is the community id. The relationships are added before the tables and use only
	 * the Table objects.
	 */
	public static Metadata createClassificationSchemaMetaData(MetadataFactory mdf, boolean useCommunityUniqueNames) {
		// Create the root metadata component
		Metadata csmd = mdf.createMetadata();

		// Create the tables
		Table classSchema = createClassificationSchemaTable(mdf);
		Table communityRel = createClassificationSchemaCommunityRelationship(mdf);
		Table community = createResourceGroupTable(mdf, useCommunityUniqueNames);

		// Create the relationship between classificationschema and
		// classificationschemacommunity
		createClassificationSchemaToCommunityRelationshipConnection(csmd, classSchema, communityRel);
		// Create the relationship between classificationschemacommunity and
		// community
		createClassificationSchemaCommunityToCommunityConnection(csmd, community, communityRel);

		// Add the tables to the metadata
		csmd.getTables().add(classSchema);
		csmd.getTables().add(communityRel);
		csmd.getTables().add(community);

		// Set the root table.
		csmd.setRootTable(classSchema);

		return csmd;
	}

	/**
	 * URI, a string, is the primary key, and CL_COLLISION is the collision column. CL_SHARED is
	 * the non-null column that getAllClassificationSchemasQuery tests.
	 */
	public static Table createClassificationSchemaTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table classSchema = mdf.createTable();
		classSchema.setSchemaName("RAMSCHEMA");
		classSchema.setName("CLASSIFSCHEMA");
		classSchema.setPropertyName(sdopkg.getClassificationSchema_sdo().getName());
		Column c = classSchema.addIntegerColumn("CL_COLLISION");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_CollisionCount().getName());
		c.setNullable(false);
		classSchema.setCollisionColumn(c);
		c = classSchema.addStringColumn("URI");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_URI().getName());
		c.setNullable(false);
		classSchema.setPrimaryKey(c);
		c = classSchema.addStringColumn("FRAGMENT");
		c.setNullable(false);
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_Fragment().getName());
		c = classSchema.addStringColumn("NAME");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_Name().getName());
		c = classSchema.addTimestampColumn("LAST_MODIFIED");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_LastModified().getName());
		c.setNullable(false);
		c = classSchema.addIntegerColumn("CL_SHARED");
		c.setPropertyName(sdopkg.getClassificationSchema_sdo_SharedId().getName());
		c.setNullable(false);
		return classSchema;
	}

	/**
	 * The primary key is the pair CC_SCHEMA, CC_COMMUNITY. Both are foreign keys in that order,
	 * and CC_ACCESSKIND is non-null but not part of any key.
	 */
	public static Table createClassificationSchemaCommunityRelationship(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table classificationCommunity = mdf.createTable();
		classificationCommunity.setSchemaName("RAMSCHEMA");
		classificationCommunity.setName("CLASSIFSCH_COMM");
		classificationCommunity.setPropertyName(sdopkg.getClassificationSchemaCommunity().getName());

		Column c = classificationCommunity.addIntegerColumn("CC_COLLISION");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_CollisionCount().getName());
		c.setNullable(false);
		classificationCommunity.setCollisionColumn(c);
		List primaryKey = new ArrayList(2);
		c = classificationCommunity.addStringColumn("CC_SCHEMA");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_URI().getName());
		c.setNullable(false);
		primaryKey.add(c);
		classificationCommunity.addForeignKey(c);
		c = classificationCommunity.addIntegerColumn("CC_COMMUNITY");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_CommunityId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		classificationCommunity.setPrimaryKey(primaryKey);
		classificationCommunity.addForeignKey(c);
		c = classificationCommunity.addIntegerColumn("CC_ACCESSKIND");
		c.setPropertyName(sdopkg.getClassificationSchemaCommunity_AccessKindId().getName());
		c.setNullable(false);
		return classificationCommunity;
	}

	private static void createClassificationSchemaToCommunityRelationshipConnection(Metadata amd, Table schema, Table schemaCommunity) {
		// The schema's URI key feeds the link's key 0, the string column CC_SCHEMA.
		Relationship r = amd.addRelationship(schema.getPrimaryKey(), (Key) schemaCommunity.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getClassificationSchema_sdo_Communities().getName());
		r.setOppositeName(sdopkg.getClassificationSchema_sdo_Communities().getEOpposite().getName());
		r.setExclusive(false);// Not exclusive
	}

	private static void createClassificationSchemaCommunityToCommunityConnection(Metadata amd, Table community, Table schemaCommunity) {
		// The community's key feeds link key 1, CC_COMMUNITY, with names swapped as in the asset
		// type community connection.
		Relationship r = amd.addRelationship(community.getPrimaryKey(), (Key) schemaCommunity.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getClassificationSchemaCommunity_Community().getEOpposite().getName());
		r.setOppositeName(sdopkg.getClassificationSchemaCommunity_Community().getName());
		r.setExclusive(false);// Not exclusive
	}

	public static synchronized Metadata getAssetTypeExternalIdQuery() {
		// This finds an asset type by URI along with its community links and communities, all
		// under plain names. The URI is a string, so its argument gets type code 4, while the
		// ID-based getters use 0.
		if (ASSETTYPE_BY_URI_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_URI_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_URI_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and with
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_URI_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_URI_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_URI_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_URI_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_URI_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("URI = ?");
			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("ASSETTYPE_URI");
			uidFilterArg.setType(4);
			assetTypeURIFilter.getFilterArguments().add(uidFilterArg);
			assetType.setFilter(assetTypeURIFilter);
		}
		return ASSETTYPE_BY_URI_QUERY;
	}

	public static synchronized Metadata getAssetTypeIdQuery() {
		// This has the same three tables as the URI query, filtered on the asset type's integer ID
		// through ASSETTYPE_ID.
		if (ASSETTYPE_BY_ID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_ID_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_ID_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_ID_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_ID_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_ID_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_ID_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_ID_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("ID = ?");
			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("ASSETTYPE_ID");
			uidFilterArg.setType(0);
			assetTypeURIFilter.getFilterArguments().add(uidFilterArg);
			assetType.setFilter(assetTypeURIFilter);
		}
		return ASSETTYPE_BY_ID_QUERY;
	}

	/**
	 * Returns the metadata for loading an community AssetType given the
	 * AssetType's id.
	 */
	public static synchronized Metadata getAssetTypeIdCommunityQuery() {
		// Two filters on two tables apply together: the asset type is chosen by ID, and its link
		// rows are limited to the one community whose id is bound to GROUPID. The result is the
		// asset type with only that community's link.
		if (ASSETTYPE_BY_ID_COMMUNITY_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_ID_COMMUNITY_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_ID_COMMUNITY_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_ID_COMMUNITY_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_ID_COMMUNITY_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("ID = ?");
			FilterArgument typeidFilterArg = mdf.createFilterArgument();
			typeidFilterArg.setName("ASSETTYPE_ID");
			typeidFilterArg.setType(0);
			assetTypeURIFilter.getFilterArguments().add(typeidFilterArg);
			assetType.setFilter(assetTypeURIFilter);

			// Now add the filter defining which community AssetType to find
			Filter communityTypeFilter = mdf.createFilter();
			communityTypeFilter.setPredicate("ATCM_COMMUNID = ?");
			FilterArgument rgidFilterArg = mdf.createFilterArgument();
			rgidFilterArg.setName("GROUPID");
			rgidFilterArg.setType(0);
			communityTypeFilter.getFilterArguments().add(rgidFilterArg);
			communityRel.setFilter(communityTypeFilter);
		}
		return ASSETTYPE_BY_ID_COMMUNITY_QUERY;
	}

	public static synchronized Metadata getAssetTypeURICommunityQuery() {
		// This is the URI counterpart of getAssetTypeIdCommunityQuery. The URI filter sits on the
		// asset type and the ATCM_COMMUNID filter on the link table.
		if (ASSETTYPE_BY_URI_COMMUNITY_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_URI_COMMUNITY_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between AssetType and
			// AssetTypeCommunity
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_URI_COMMUNITY_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and
			// Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_URI_COMMUNITY_QUERY, community, communityRel);

			// Add the tables to the metadata
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.getTables().add(community);

			// Set the root table
			ASSETTYPE_BY_URI_COMMUNITY_QUERY.setRootTable(assetType);

			// Now add the filter defining which asset type to find
			Filter assetTypeURIFilter = mdf.createFilter();
			assetTypeURIFilter.setPredicate("URI = ?");
			FilterArgument typeidFilterArg = mdf.createFilterArgument();
			typeidFilterArg.setName("ASSETTYPE_URI");
			typeidFilterArg.setType(4);
			assetTypeURIFilter.getFilterArguments().add(typeidFilterArg);
			assetType.setFilter(assetTypeURIFilter);

			// Now add the filter defining which community AssetType to find
			Filter communityTypeFilter = mdf.createFilter();
			communityTypeFilter.setPredicate("ATCM_COMMUNID = ?");
			FilterArgument rgidFilterArg = mdf.createFilterArgument();
			rgidFilterArg.setName("GROUPID");
			rgidFilterArg.setType(0);
			communityTypeFilter.getFilterArguments().add(rgidFilterArg);
			communityRel.setFilter(communityTypeFilter);
		}
		return ASSETTYPE_BY_URI_COMMUNITY_QUERY;
	}

	public static synchronized Metadata getAssetTypesByNameQuery(RAMSchemaAccess.DbType dbType) {
		// This uses the same dbType-keyed caching as getClassificationSchemasNameQuery, with the
		// asset type name length taken from JDBCMetaDataNames. dbType must not be null.
		if (ASSETTYPE_BY_NAME_QUERY == null || (ASSETTYPE_BY_NAME_QUERY_DB_TYPE != dbType)) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETTYPE_BY_NAME_QUERY = mdf.createMetadata();

			// Load the asset types
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);

			// Create the relationship between the communityless and communitied
			// AssetTypes
			createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_BY_NAME_QUERY, assetType, communityRel);

			// Create the relationship between AssetTypeCommunity and Community
			createAssetTypeCommunityToCommunityConnection(ASSETTYPE_BY_NAME_QUERY, community, communityRel);

			// Add the tables to metadata
			ASSETTYPE_BY_NAME_QUERY.getTables().add(assetType);
			ASSETTYPE_BY_NAME_QUERY.setRootTable(assetType);
			ASSETTYPE_BY_NAME_QUERY.getTables().add(communityRel);
			ASSETTYPE_BY_NAME_QUERY.getTables().add(community);

			// Add the filter defining which AssetType to find
			Filter nameFilter = mdf.createFilter();
			ASSETTYPE_BY_NAME_QUERY_DB_TYPE = dbType;
			// Case-insensitive name match, cast to the database's string type
			switch (getDbTypeCaseNumbers()[dbType.ordinal()]) {
				case 1:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				case 2:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				case 3:
					nameFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar("
							+ JDBCMetaDataNames.SIZE_ASSETTYPE_NAME.getSize(dbType) + ")))");
				break;
				default:
				break;
			}
			FilterArgument nameFilterArg = mdf.createFilterArgument();
			nameFilterArg.setName("ASSETTYPE_NAME");
			nameFilterArg.setType(4);
			nameFilter.getFilterArguments().add(nameFilterArg);
			assetType.setFilter(nameFilter);
		}
		return ASSETTYPE_BY_NAME_QUERY;
	}

	public static synchronized Metadata getAssetTypesQuery() {
		// This returns every asset type with its community links and communities under plain
		// names. The only restriction is the fixed ID <> 20 predicate.
		if (ALL_ASSETTYPE_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ALL_ASSETTYPE_QUERY = mdf.createMetadata();

			// Create the tables
			Table assetType = createAssetType(mdf, false);
			Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
			Table community = createResourceGroupTable(mdf, false);
			// Create the relationship between AssetTypes
			createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_QUERY, assetType, communityRel);
			// Create the relationship between AssetTypeCommunity and Community
			createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_QUERY, community, communityRel);

			// Add the tables to metadata
			ALL_ASSETTYPE_QUERY.getTables().add(assetType);
			ALL_ASSETTYPE_QUERY.getTables().add(communityRel);
			ALL_ASSETTYPE_QUERY.getTables().add(community);
			ALL_ASSETTYPE_QUERY.setRootTable(assetType);

			// Finally add the filter that excludes the asset type with id 20
			Filter globalAttrFilter = mdf.createFilter();
			globalAttrFilter.setPredicate("ID <> 20");

			assetType.setFilter(globalAttrFilter);
		}
		return ALL_ASSETTYPE_QUERY;
	}

	public static synchronized Metadata getAssetTypeByCommunityQuery(boolean uniqueCommunityNames) {
		// The flag selects one of two caches that differ only in the community table's names.
		// Neither has a filter, so each returns all asset types with their community links.
		if (uniqueCommunityNames) {
			if (ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY = mdf.createMetadata();
				Table assetType = createAssetType(mdf, false);
				Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
				Table community = createResourceGroupTable(mdf, true);
				// Create relationship between the communityless and communitied
				// AssetTypes
				createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY, assetType, communityRel);
				// Create the relationship between the AssetTypeCommunity and
				// Community tables
				createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY, community, communityRel);
				// Add the tables to the metadata
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(assetType);
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(communityRel);
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.getTables().add(community);
				// Then set the root table of the metadata
				ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY.setRootTable(assetType);
			}
			return ALL_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_QUERY;
		} else {
			if (ALL_ASSETTYPE_COMMUNITY_QUERY == null) {
				MetadataFactory mdf = MetadataFactory.eINSTANCE;
				ALL_ASSETTYPE_COMMUNITY_QUERY = mdf.createMetadata();
				Table assetType = createAssetType(mdf, false);
				Table communityRel = createAssetTypeCommunityRelationship(mdf, false);
				Table community = createResourceGroupTable(mdf, false);
				// Create relationship between the communityless and communitied
				// AssetTypes
				createAssetTypeToAssetTypeCommunityConnection(ALL_ASSETTYPE_COMMUNITY_QUERY, assetType, communityRel);
				// Create the relationship between the AssetTypeCommunity and
				// Community tables
				createAssetTypeCommunityToCommunityConnection(ALL_ASSETTYPE_COMMUNITY_QUERY, community, communityRel);
				// Add the tables to the metadata
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(assetType);
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(communityRel);
				ALL_ASSETTYPE_COMMUNITY_QUERY.getTables().add(community);
				// Then set the root table of the metadata
				ALL_ASSETTYPE_COMMUNITY_QUERY.setRootTable(assetType);
			}
			return ALL_ASSETTYPE_COMMUNITY_QUERY;
		}
	}

  public static synchronized Metadata getAssetTypeUpdatesQuery() {
    // Both configuration CLOBs are included here, which no lookup query does, and the community
    // table uses unique names. There is no filter.
    if (ASSETTYPE_UPDATE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      // Create meta data structure
      ASSETTYPE_UPDATE_QUERY = mdf.createMetadata();
      Table assetType = createAssetType(mdf, true);
      Table communityRel = createAssetTypeCommunityRelationship(mdf, true);
      Table community = createResourceGroupTable(mdf, true);
      // do the relationships between things
      createAssetTypeToAssetTypeCommunityConnection(ASSETTYPE_UPDATE_QUERY, assetType, communityRel);
      createAssetTypeCommunityToCommunityConnection(ASSETTYPE_UPDATE_QUERY, community, communityRel);

      ASSETTYPE_UPDATE_QUERY.getTables().add(assetType);
      ASSETTYPE_UPDATE_QUERY.getTables().add(communityRel);
      ASSETTYPE_UPDATE_QUERY.getTables().add(community);

      ASSETTYPE_UPDATE_QUERY.setRootTable(assetType);
    }
    return ASSETTYPE_UPDATE_QUERY;
  }

  public static synchronized Metadata getStateExternalIdQuery() {
    // This matches one state by its STATE_WF_ID string, bound through STATEWFID.
    if (STATE_BY_WFID_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      STATE_BY_WFID_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      STATE_BY_WFID_QUERY.getTables().add(state);
      STATE_BY_WFID_QUERY.setRootTable(state);

      // add a filter
      Filter statenameFilter = mdf.createFilter();
      statenameFilter.setPredicate("STATE_WF_ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in state
      // workflow id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("STATEWFID"); //$NON-NLS-1$
      uidFilterArg.setType(4);
      statenameFilter.getFilterArguments().add(uidFilterArg);

      state.setFilter(statenameFilter);
    }

    return STATE_BY_WFID_QUERY;

  }

  public static synchronized Metadata getStatesQuery() {
    // This is the STATE table alone, with no filter.
    if (ALL_STATES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ALL_STATES_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      ALL_STATES_QUERY.getTables().add(state);
      ALL_STATES_QUERY.setRootTable(state);
    }

    return ALL_STATES_QUERY;
  }

  public static synchronized Metadata getStateQuery() {
    // This matches one state by its integer ID through STATEID.
    if (STATE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      STATE_QUERY = mdf.createMetadata();
      Table state = createState(mdf);

      STATE_QUERY.getTables().add(state);
      STATE_QUERY.setRootTable(state);

      // add a filter
      Filter statenameFilter = mdf.createFilter();
      statenameFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in state
      // id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("STATEID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      statenameFilter.getFilterArguments().add(uidFilterArg);

      state.setFilter(statenameFilter);
    }

    return STATE_QUERY;
  }

  // ///////////////////////////////////////////////////////
  // Role
  // ///////////////////////////////////////////////////////

  /**
   * Meta data for simple repository roles table
   * 
   * @param mdf
   * @return
   */
  public static Metadata createRepositoryRoleMetaData(MetadataFactory mdf) {
    // This builds a single plain-named role table that serves as its own root.
    Metadata emd = mdf.createMetadata();
    Table reprole = createRepositoryRoleTable(mdf, false);
    emd.getTables().add(reprole);
    emd.setRootTable(reprole);

    return emd;
  }

  // ///////////////////////////////////////////////////////
  // Resource group
  // ///////////////////////////////////////////////////////

  /**
   * Meta data for resource group and repository role. These are closely linked and so both are returned
   * 
   * @param mdf
   * @return
   */
  public static Metadata createResourceGroupMetaData(MetadataFactory mdf) {
    // This roots the graph at the resource group and attaches its roles through the role table's
    // RESOURCEGROUPID key.
    Metadata emd = mdf.createMetadata();

    Table resGroup = createResourceGroupTable(mdf, false);
    emd.getTables().add(resGroup);
    emd.setRootTable(resGroup);

    Table reprole = createRepositoryRoleTable(mdf, false);
    emd.getTables().add(reprole);

    createGroupToRoleConnection(emd, reprole, resGroup);

    return emd;
  }

  /**
   * Get the cached meta data for a resource group and its repository roles by group id
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupQuery() {
    // This caches the graph from createGetResourceGroupMetadata, which itself builds a fresh one
    // on every call.
    if (RESGROUP_ROLES_QUERY == null) {
      RESGROUP_ROLES_QUERY = createGetResourceGroupMetadata();
    }
    return RESGROUP_ROLES_QUERY;
  }

  public static Metadata createGetResourceGroupMetadata() {
    // This builds a new graph on every call. It filters RESOURCEGROUP on ID through the GROUPID
    // argument, the name RESGROUP_GROUP_PARM holds.
    MetadataFactory mdf = MetadataFactory.eINSTANCE;

    // get the overall meta data for resource group + repository role
    Metadata md = createResourceGroupMetaData(mdf);

    // add the filter for group id and add to group table meta data
    Filter gidFilter = mdf.createFilter();
    gidFilter.setPredicate("ID = ?"); //$NON-NLS-1$
    FilterArgument uidFilterArg = mdf.createFilterArgument();
    uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
    uidFilterArg.setType(0);
    gidFilter.getFilterArguments().add(uidFilterArg);
    md.getTable("RESOURCEGROUP").setFilter(gidFilter);

    return md;

  }

  /**
   * Get the meta data for the resource group table only, filtered by group id.
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupOnlyQuery() {
    // This is the resource group table alone, filtered by ID, so no roles are loaded.
    if (RESGROUP_ONLY_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      RESGROUP_ONLY_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      // need to set root table and add to list
      RESGROUP_ONLY_QUERY.getTables().add(resGroup);
      RESGROUP_ONLY_QUERY.setRootTable(resGroup);

      // add the filter for group id and add to group table meta data
      Filter gidFilter = mdf.createFilter();
      gidFilter.setPredicate("ID = ?"); //$NON-NLS-1$
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      gidFilter.getFilterArguments().add(uidFilterArg);
      RESGROUP_ONLY_QUERY.getTable("RESOURCEGROUP").setFilter(gidFilter); //$NON-NLS-1$
    }
    return RESGROUP_ONLY_QUERY;

  }

  /**
   * Get the meta data for the resource group table only, filtered case-insensitively by group name.
   * 
   * The query is rebuilt whenever the database type differs from the cached one.
   * 
   * @param dbType
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupOnlyByNameQuery(RAMSchemaAccess.DbType dbType) {
    // The query is rebuilt when the cached predicate was made for another database type. The
    // switch is on the enum constant itself, with the cast length taken from
    // JDBCMetaDataNames.SIZE_COMMUNITY_NAME, and dbType must not be null.
    if (RESGROUP_NAME_ONLY_QUERY == null || RESGROUP_NAME_ONLY_QUERY_DB_TYPE != dbType) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;

      RESGROUP_NAME_ONLY_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      // need to set root table and add to list
      RESGROUP_NAME_ONLY_QUERY.getTables().add(resGroup);
      RESGROUP_NAME_ONLY_QUERY.setRootTable(resGroup);

      // add the filter for group name and add to group table meta data
      Filter gidFilter = mdf.createFilter();
      // Filter for upper wants a VARCHAR
      RESGROUP_NAME_ONLY_QUERY_DB_TYPE = dbType;
      switch (dbType) {
        case db2:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;
        case oracle:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS VARCHAR2(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;
        case sqlServer:
          gidFilter.setPredicate("UPPER(NAME) = UPPER(CAST(? AS nvarchar(" //$NON-NLS-1$
              + JDBCMetaDataNames.SIZE_COMMUNITY_NAME.getSize(dbType) + ")))"); //$NON-NLS-1$
          break;

        default:
          // must have a dbtype! Nasty if we don't.
      }

      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPNAME"); //$NON-NLS-1$
      uidFilterArg.setType(4);
      gidFilter.getFilterArguments().add(uidFilterArg);

      resGroup.setFilter(gidFilter);

    }
    return RESGROUP_NAME_ONLY_QUERY;

  }

  public static synchronized Metadata getAllRolesQuery() {
    // This has the same tables as createResourceGroupMetaData with no filter, so it returns every
    // resource group with its roles.
    if (ALL_ROLES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ALL_ROLES_QUERY = createResourceGroupMetaData(mdf);
    }

    return ALL_ROLES_QUERY;
  }

  public static synchronized Metadata getResourceGroupUniqueKey() {
    // This has the same AUTOKEYGEN shape, with NEXT_RESOURCEGROUP as the counter column.
    if (RESOURCEGROUP_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      RESOURCEGROUP_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_RESOURCEGROUP"); //$NON-NLS-1$

      RESOURCEGROUP_UNIQUEKEY.setUniqueKeyTable(ukTable);
      RESOURCEGROUP_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return RESOURCEGROUP_UNIQUEKEY;
  }

  public static synchronized Metadata getRepositoryRoleUniqueKey() {
    // This has the same AUTOKEYGEN shape, with NEXT_REPOSITORYROLE as the counter column.
    if (REPROLE_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      REPROLE_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_REPOSITORYROLE"); //$NON-NLS-1$

      REPROLE_UNIQUEKEY.setUniqueKeyTable(ukTable);
      REPROLE_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return REPROLE_UNIQUEKEY;
  }

  /**
   * get the meta data for all resource groups. This can be used in a filtered query to get the right subset
   * 
   * @return meta data
   */
  public static synchronized Metadata getResourceGroupsQuery() {
    // This is the resource group table alone, with no filter.
    if (RESOURCEGROUPS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      RESOURCEGROUPS_QUERY = mdf.createMetadata();
      Table resGroup = createResourceGroupTable(mdf, false);

      RESOURCEGROUPS_QUERY.getTables().add(resGroup);

      // need to set root table and add to list

      RESOURCEGROUPS_QUERY.setRootTable(resGroup);

    }

    return RESOURCEGROUPS_QUERY;
  }

  /**
   * Get the meta data for the assets of a resource group. The related tables are marked external, and the asset table is
   * filtered by resource group id.
   * 
   * @return meta data structure for assets
   */
  public static synchronized Metadata getAssetsByResourceGroupQuery() {
    // The six lookup names are the plain names createAssetsMetaData gives, so they depend on it
    // keeping uniqueColumnNames false. USERRELATIONSHIP and UGRP_RELATIONSHIP are not marked
    // external.
    if (ASSET_BY_RESOURCEGROUP_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      ASSET_BY_RESOURCEGROUP_QUERY = createAssetsMetaData(mdf);

      ASSET_BY_RESOURCEGROUP_QUERY.getTable("ASSETTYPE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("STATE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("RESOURCEGROUP").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("USERID").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("REPOSITORYROLE").setExternal(true); //$NON-NLS-1$
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("USERGROUP").setExternal(true); //$NON-NLS-1$

      // add filter for resource group id
      Filter gidFilter = mdf.createFilter();
      gidFilter.setPredicate("RESOURCEGROUP = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in group id
      FilterArgument uidFilterArg = mdf.createFilterArgument();
      uidFilterArg.setName("GROUPID"); //$NON-NLS-1$
      uidFilterArg.setType(0);
      gidFilter.getFilterArguments().add(uidFilterArg);
      ASSET_BY_RESOURCEGROUP_QUERY.getTable("ASSET").setFilter(gidFilter); //$NON-NLS-1$
    }

    return ASSET_BY_RESOURCEGROUP_QUERY;

  }

  // ///////////////////////////////////////////////////////
  // USER
  // ///////////////////////////////////////////////////////

  /**
   * get the meta data for all userid
   * 
   * @return meta data
   */

  public static synchronized Metadata getUsersQuery() {
    // This is the plain-named user table alone, with no filter.
    if (USERS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      USERS_QUERY = mdf.createMetadata();
      Table users = createUserTable(mdf, false);

      USERS_QUERY.getTables().add(users);

      // need to set root table and add to list

      USERS_QUERY.setRootTable(users);

    }

    return USERS_QUERY;
  }

  /**
   * The user unique key query
   * 
   * 
   * @return meta data
   */

  public static synchronized Metadata getUserUniqueKey() {
    // This has the same AUTOKEYGEN shape, with NEXT_USER as the counter column.
    if (USER_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      USER_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_USER"); //$NON-NLS-1$

      USER_UNIQUEKEY.setUniqueKeyTable(ukTable);
      USER_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return USER_UNIQUEKEY;
  }

  /**
   * The metrics unique key query
   * 
   * 
   * @return meta data
   */

  public static synchronized Metadata getMetricsUniqueKey() {
    // This is the only unique-key metadata with a buffer size other than 1.
    if (METRICS_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      METRICS_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_METRIC"); //$NON-NLS-1$

      METRICS_UNIQUEKEY.setUniqueKeyTable(ukTable);
      METRICS_UNIQUEKEY.setUniqueKeyBufferSize(100); // 100 at a time
    }

    return METRICS_UNIQUEKEY;
  }

  public static synchronized Metadata getConfigurationQuery() {
    // This matches one CONFIGURATION row by CONFIG_KEY, its string primary key, through the KEY
    // argument.
    if (CONFIGURATION_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table config = createConfigurationTable(mdf);

      CONFIGURATION_QUERY = mdf.createMetadata();
      CONFIGURATION_QUERY.getTables().add(config);

      CONFIGURATION_QUERY.setRootTable(config);

      // add a filter
      Filter keyFilter = mdf.createFilter();
      keyFilter.setPredicate("CONFIG_KEY = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in key
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("KEY"); //$NON-NLS-1$
      keyFilterArg.setType(4);
      keyFilter.getFilterArguments().add(keyFilterArg);

      config.setFilter(keyFilter);
    }

    return CONFIGURATION_QUERY;
  }

  /**
   * create configuration
   * 
   * @param mdf
   */

  public static Table createConfigurationTable(MetadataFactory mdf) {
    // CONFIG_KEY is the non-null primary key. VALUE has no nullability set.
    SDOPackage sdopkg = SDOPackage.eINSTANCE;
    Table config = mdf.createTable();
    config.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
    config.setName("CONFIGURATION"); //$NON-NLS-1$
    config.setPropertyName(sdopkg.getConfiguration().getName());

    Column c = config.addStringColumn("CONFIG_KEY"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getConfiguration_Key().getName());
    c.setNullable(false);
    config.setPrimaryKey(c);

    c = config.addStringColumn("VALUE"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getConfiguration_Value().getName());

    return config;

  }

  /**
   * get the meta data for all asset relation types
   * 
   * @return meta data
   */
  public static synchronized Metadata getAssetRelationTypeQuery() {

    // This is the ASSETRELATIONTYPE table alone, with no filter.
    if (ASSET_RELATION_TYPE_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table asset_rel = createAssetRelationTypeTable(mdf);

      ASSET_RELATION_TYPE_QUERY = mdf.createMetadata();
      ASSET_RELATION_TYPE_QUERY.getTables().add(asset_rel);

      ASSET_RELATION_TYPE_QUERY.setRootTable(asset_rel);
    }
    return ASSET_RELATION_TYPE_QUERY;
  }

  public static Table createAssetRelationTypeTable(MetadataFactory mdf) {

    // NAME, a string, is the primary key, and REVERSE_NAME is the only nullable column.
    SDOPackage sdopkg = SDOPackage.eINSTANCE;

    Table reltype = mdf.createTable();
    reltype.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
    reltype.setName("ASSETRELATIONTYPE"); //$NON-NLS-1$
    reltype.setPropertyName(sdopkg.getAssetRelationType().getName());
    Column c = reltype.addStringColumn("NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_Name().getName());
    c.setNullable(false);
    reltype.setPrimaryKey(c);

    c = reltype.addStringColumn("DISPLAY_NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_DisplayName().getName());
    c.setNullable(false);

    c = reltype.addStringColumn("REVERSE_NAME"); //$NON-NLS-1$
    c.setPropertyName(sdopkg.getAssetRelationType_ReverseName().getName());
    c.setNullable(true);

    return reltype;
  }

  /**
   * Get the meta data for the review processes of a resource group, ordered by their order in the group
   * 
   * @return meta data
   */
  public static synchronized Metadata getReviewProcessQuery() {
    // The root is the resource group, filtered by ID through the GROUP argument, and its review
    // processes attach through GROUPID. The order-by is set before the group table exists and
    // refers only to the review process's ORDER_IN_GROUP column, so processes come back in
    // ascending order.
    if (GET_REVIEW_PROCESSES_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table reviewProcess = createReviewProcessTable(mdf);

      GET_REVIEW_PROCESSES_QUERY = mdf.createMetadata();
      GET_REVIEW_PROCESSES_QUERY.getTables().add(reviewProcess);

      // orderby
      OrderBy orderByOrder = mdf.createOrderBy();
      orderByOrder.setColumn(reviewProcess.getColumn("ORDER_IN_GROUP")); //$NON-NLS-1$
      orderByOrder.setAscending(true);
      GET_REVIEW_PROCESSES_QUERY.getOrderBys().add(orderByOrder);

      // join to resource group

      Table resgroup = createResourceGroupTable(mdf, false);

      GET_REVIEW_PROCESSES_QUERY.getTables().add(resgroup);
      GET_REVIEW_PROCESSES_QUERY.setRootTable(resgroup);
      createGroupConnectionToReviewProcessConnection(GET_REVIEW_PROCESSES_QUERY, resgroup, reviewProcess);

      // add a filter
      Filter keyFilter = mdf.createFilter();
      keyFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in group id
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("GROUP"); //$NON-NLS-1$
      keyFilterArg.setType(0);
      keyFilter.getFilterArguments().add(keyFilterArg);

      resgroup.setFilter(keyFilter);
    }

    return GET_REVIEW_PROCESSES_QUERY;

  }

  /**
   * Get the meta data for a review process by its id
   * 
   * @return meta data
   */
  public static synchronized Metadata getReviewProcessByIdQuery() {
    // The root is the review process, and the group table is attached for context. Both tables
    // have an ID column, but the filter sits on the review process table, so REVPROCID selects the
    // process.
    if (GET_REVIEW_PROCESS_QUERY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      Table reviewProcess = createReviewProcessTable(mdf);

      GET_REVIEW_PROCESS_QUERY = mdf.createMetadata();
      GET_REVIEW_PROCESS_QUERY.getTables().add(reviewProcess);

      // join to resGroup
      Table resgroup = createResourceGroupTable(mdf, false);
      GET_REVIEW_PROCESS_QUERY.getTables().add(resgroup);
      GET_REVIEW_PROCESS_QUERY.setRootTable(reviewProcess);
      createGroupConnectionToReviewProcessConnection(GET_REVIEW_PROCESS_QUERY, resgroup, reviewProcess);
      // add a filter
      Filter keyFilter = mdf.createFilter();
      keyFilter.setPredicate("ID = ?"); //$NON-NLS-1$

      // defined a filter argument which will be bound to passed in review process id
      FilterArgument keyFilterArg = mdf.createFilterArgument();
      keyFilterArg.setName("REVPROCID"); //$NON-NLS-1$
      keyFilterArg.setType(0);
      keyFilter.getFilterArguments().add(keyFilterArg);

      reviewProcess.setFilter(keyFilter);
    }

    return GET_REVIEW_PROCESS_QUERY;

  }

  /**
   * The review process unique key query
   * 
   * @return meta data
   */

  public static synchronized Metadata getReviewProcessUniqueKey() {
    // This has the same AUTOKEYGEN shape, with NEXT_REVIEW_PROCESS as the counter column.
    if (REVIEW_PROCESS_UNIQUEKEY == null) {
      MetadataFactory mdf = MetadataFactory.eINSTANCE;
      REVIEW_PROCESS_UNIQUEKEY = mdf.createMetadata();

      // get the column table
      Table ukTable = mdf.createTable();
      ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
      ukTable.setName("AUTOKEYGEN"); //$NON-NLS-1$

      Column c = ukTable.addIntegerColumn("IDENTIFIER"); //$NON-NLS-1$
      ukTable.setPrimaryKey(c);

      c = ukTable.addIntegerColumn("NEXT_REVIEW_PROCESS"); //$NON-NLS-1$

      REVIEW_PROCESS_UNIQUEKEY.setUniqueKeyTable(ukTable);
      REVIEW_PROCESS_UNIQUEKEY.setUniqueKeyBufferSize(1); // one at a time
    }

    return REVIEW_PROCESS_UNIQUEKEY;
  }

	/**
	 * ORDER_IN_GROUP is a double column, the sort key of getReviewProcessQuery. GROUPID is the
	 * only foreign key.
	 */
	public static Table createReviewProcessTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table reviewProcess = mdf.createTable();
		reviewProcess.setSchemaName("RAMSCHEMA");
		reviewProcess.setName("REVIEW_PROCESS");
		reviewProcess.setPropertyName(sdopkg.getReviewProcess().getName());
		Column c = reviewProcess.addIntegerColumn("ID");
		c.setPropertyName(sdopkg.getReviewProcess_Id().getName());
		c.setNullable(false);
		reviewProcess.setPrimaryKey(c);
		c = reviewProcess.addIntegerColumn("GROUPID");
		c.setPropertyName(sdopkg.getReviewProcess_GroupId().getName());
		c.setNullable(false);
		reviewProcess.addForeignKey(c);
		c = reviewProcess.addDoubleColumn("ORDER_IN_GROUP");
		c.setPropertyName(sdopkg.getReviewProcess_Order().getName());
		c.setNullable(false);
		c = reviewProcess.addStringColumn("REVIEW_INFO");
		c.setPropertyName(sdopkg.getReviewProcess_ReviewInfoXML().getName());
		c.setNullable(false);

		return reviewProcess;
	}

	private static void createGroupConnectionToReviewProcessConnection(Metadata md, Table group, Table reviewProcess) {

		// The group's key feeds GROUPID, the review process's only foreign key.
		Relationship r = md.addRelationship(group.getPrimaryKey(), (Key) reviewProcess.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getResourceGroup_ReviewProcesses().getName());
		r.setOppositeName(sdopkg.getResourceGroup_ReviewProcesses().getEOpposite().getName());
		r.setExclusive(false);

	}

	/**
	 * The root is the plain-named USERID table, and subscriptions attach through SUBSCRIPTION's
	 * USERID key. Getters that query subscriptions directly move the root to SUBSCRIPTION
	 * afterwards.
	 */
	public static Metadata createSubscriptionsMetaData(MetadataFactory mdf) {
		Metadata emd = mdf.createMetadata();
		
		Table user = createUserTable(mdf, false);		
		emd.getTables().add(user);

		emd.setRootTable(user);						
		
		Table sub = createSubscriptionsTable(mdf);
		emd.getTables().add(sub);

		createUserToSubscriptionConnection(emd, user, sub);
		
		return emd;   
	}
	
	private static void createUserToSubscriptionConnection(Metadata emd, Table user, Table sub) {

		// The user's key feeds SUBSCRIPTION key 0, its USERID column.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key) sub.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Subscription().getName());
		r.setOppositeName(sdopkg.getUser_Subscription().getEOpposite().getName());
		r.setExclusive(false);

	}

	/**
	 * SUB_ID is the primary key, USERID the only foreign key, and DBID a nullable long column.
	 */
	public static Table createSubscriptionsTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table subt = mdf.createTable();
		subt.setSchemaName("RAMSCHEMA");
		subt.setName("SUBSCRIPTION");
		subt.setPropertyName(sdopkg.getSubscription().getName());

		Column c = subt.addIntegerColumn("SUB_ID");
		c.setPropertyName(sdopkg.getSubscription_Id().getName());
		c.setNullable(false);
		subt.setPrimaryKey(c);

		c = subt.addIntegerColumn("USERID");
		c.setPropertyName(sdopkg.getSubscription_UserID().getName());
		c.setNullable(false);		
		subt.addForeignKey(c);		
	
		c = subt.addTimestampColumn("CREATED");
		c.setPropertyName(sdopkg.getSubscription_Created().getName());
		c.setNullable(false);

		c = subt.addIntegerColumn("SUBSCRIPTION_TYPE");
		c.setPropertyName(sdopkg.getSubscription_SubscriptionTypeId().getName());
		c.setNullable(false);

		c = subt.addStringColumn("NAME");
		c.setPropertyName(sdopkg.getSubscription_Name().getName());
		c.setNullable(false);

		c = subt.addTimestampColumn("LAST_RUN");
		c.setPropertyName(sdopkg.getSubscription_LastRun().getName());
		c.setNullable(true);

		c = subt.addStringColumn("PARAMETERS");
		c.setPropertyName(sdopkg.getSubscription_Parameters().getName());
		c.setNullable(true);

		c = subt.addIntegerColumn("FREQUENCY");
		c.setPropertyName(sdopkg.getSubscription_FrequencyId().getName());
		c.setNullable(false);

		c = subt.addStringColumn("FREQ_DEFAULTED");
		c.setPropertyName(sdopkg.getSubscription_FreqDefaultsFlag().getName());
		c.setNullable(true);
	
		c = subt.addLongColumn("DBID");
		c.setPropertyName(sdopkg.getSubscription_Dbid().getName());
		c.setNullable(true);
		
		return subt;
	}
	
	public static synchronized Metadata getSubscriptionsQuery() {
		// The root stays the user table and the filter ID = ? applies to the user's ID column, so
		// one user is loaded along with all of that user's subscriptions.
		if (GET_USER_SUBSCRIPTIONS_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_USER_SUBSCRIPTIONS_QUERY = createSubscriptionsMetaData(mdf);
			Filter uidFilter = mdf.createFilter();
			uidFilter.setPredicate("ID = ?");

			FilterArgument uidFilterArg = mdf.createFilterArgument();
			uidFilterArg.setName("USERID");
			uidFilterArg.setType(0);

			uidFilter.getFilterArguments().add(uidFilterArg);

			GET_USER_SUBSCRIPTIONS_QUERY.getTable("USERID").setFilter(uidFilter);

		}

		return GET_USER_SUBSCRIPTIONS_QUERY;
	}

	public static synchronized Metadata getSubscriptionQuery() {
		// The root stays the user table, while the SUB_ID filter sits on the subscription table,
		// bound through SUBID.
		if (GET_SUBSCRIPTION_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTION_QUERY = createSubscriptionsMetaData(mdf);
			Filter sidFilter = mdf.createFilter();
			sidFilter.setPredicate("SUB_ID = ?");

			FilterArgument sidFilterArg = mdf.createFilterArgument();
			sidFilterArg.setName("SUBID");
			sidFilterArg.setType(0);

			sidFilter.getFilterArguments().add(sidFilterArg);

			GET_SUBSCRIPTION_QUERY.getTable("SUBSCRIPTION").setFilter(sidFilter);

		}

		return GET_SUBSCRIPTION_QUERY;
	}
	
	public static synchronized Metadata getSubscriptionUniqueKey() {
		if (SUBSCRIPTION_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;

			SUBSCRIPTION_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_SUBSCRIPTION");
			SUBSCRIPTION_UNIQUEKEY.setUniqueKeyTable(ukTable);
			SUBSCRIPTION_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return SUBSCRIPTION_UNIQUEKEY;

	}
	
	public static synchronized Metadata getAllSubscriptionQuery() {
		// The root moves to SUBSCRIPTION and no filter is set. Ordering by USERID ascending keeps
		// each user's subscriptions together.
		if (GET_SUBSCRIPTIONS_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_QUERY.setRootTable(subTable);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeAllFreqQuery() {
		// The two arguments follow the placeholder order: SUBTYPE with type code 0, then
		// SUBTYPEDBID with code 6 for the long DBID column. No frequency test is applied.
		if (GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ?");

			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_ALLFREQ_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeImmediateFreqQuery() {
		// This is the all-frequency query plus FREQUENCY = 3. FREQUENCY is non-nullable, so for
		// the same SUBTYPE and SUBTYPEDBID this query and the not-immediate one between them
		// return exactly the rows of the all-frequency query.
		if (GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ? AND FREQUENCY = 3"); // 3 = Immediate

			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_IMMEDIATE_FREQ_QUERY;

	}
	
	public static synchronized Metadata getSubscriptionsTypeNotImmediateFreqQuery() {
		// This is the complement of the immediate query for the same arguments and ordering.
		if (GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.setRootTable(subTable);
			
			Filter type_dbidFilter = mdf.createFilter();
			type_dbidFilter.setPredicate("SUBSCRIPTION_TYPE = ? AND DBID = ? AND FREQUENCY <> 3"); // FREQ <> 3 = NOT Immediate

			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(type_dbidFilter);
			
			OrderBy orderByUserid = mdf.createOrderBy();
			orderByUserid.setColumn(subTable.getColumn("USERID"));			
			orderByUserid.setAscending(true);

			GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY.getOrderBys().add(orderByUserid);			
		}

		return GET_SUBSCRIPTIONS_TYPE_NOT_IMMEDIATE_FREQ_QUERY;

	}
	

	public static synchronized Metadata getSubscriptionUserTypeDBIDQuery() {
		// The three arguments are added in placeholder order: USERID, SUBTYPE, SUBTYPEDBID. The
		// root is SUBSCRIPTION, and no order-by is set.
		if (GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY = createSubscriptionsMetaData(mdf);
			Table subTable = GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY.getTable("SUBSCRIPTION");
			GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY.setRootTable(subTable);
			
			Filter user_type_dbidFilter = mdf.createFilter();
			user_type_dbidFilter.setPredicate("USERID = ? AND SUBSCRIPTION_TYPE = ? AND DBID = ?");

			FilterArgument userFilterArg = mdf.createFilterArgument();
			userFilterArg.setName("USERID");
			userFilterArg.setType(0);

			user_type_dbidFilter.getFilterArguments().add(userFilterArg);
			
			FilterArgument typeFilterArg = mdf.createFilterArgument();
			typeFilterArg.setName("SUBTYPE");
			typeFilterArg.setType(0);

			user_type_dbidFilter.getFilterArguments().add(typeFilterArg);
			
			FilterArgument dbidFilterArg = mdf.createFilterArgument();
			dbidFilterArg.setName("SUBTYPEDBID");
			dbidFilterArg.setType(6);

			user_type_dbidFilter.getFilterArguments().add(dbidFilterArg);

			subTable.setFilter(user_type_dbidFilter);
					
		}

		return GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY;
		
	}	
	
	
	public static synchronized Metadata getTagsForAssetQuery() {
		// The TAG table alone, without the asset graph, filtered on ASSET_ID through the ASSET
		// argument.
		if (GET_TAGS_FOR_ASSET_QUERY == null) {
 			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TAGS_FOR_ASSET_QUERY = createTagMetaData(mdf, false);
			Filter assetFilter = mdf.createFilter();
			assetFilter.setPredicate("ASSET_ID = ?");

			FilterArgument assetFilterArg = mdf.createFilterArgument();
			assetFilterArg.setName("ASSET");
			assetFilterArg.setType(0);

			assetFilter.getFilterArguments().add(assetFilterArg);

			GET_TAGS_FOR_ASSET_QUERY.getTable("TAG").setFilter(assetFilter);

		}

		return GET_TAGS_FOR_ASSET_QUERY;
	}

	public static synchronized Metadata getTagsForUserAndTagQuery() {
		// This includes the full asset graph so each tag comes with its asset. USER_ID and TAG are
		// matched with arguments USER (type 0) and TAG (type 4), in placeholder order.
		if (GET_TAGS_FOR_USER_AND_TAG == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TAGS_FOR_USER_AND_TAG = createTagMetaData(mdf, true);
			Filter userTagFilter = mdf.createFilter();
			userTagFilter.setPredicate("USER_ID = ? AND TAG = ?");

			FilterArgument userFilterArg = mdf.createFilterArgument();
			userFilterArg.setName("USER");
			userFilterArg.setType(0);

			userTagFilter.getFilterArguments().add(userFilterArg);

			FilterArgument tagFilterArg = mdf.createFilterArgument();
			tagFilterArg.setName("TAG");
			tagFilterArg.setType(4);
			userTagFilter.getFilterArguments().add(tagFilterArg);

			GET_TAGS_FOR_USER_AND_TAG.getTable("TAG").setFilter(userTagFilter);

		}

		return GET_TAGS_FOR_USER_AND_TAG;
	}
	
	/**
	 * Without the asset flag, TAG stands alone. With it, the asset graph from createAssetsMetaData
	 * is reused and its ASSET root is replaced by TAG, which then links back to its asset.
	 */
	public static Metadata createTagMetaData(MetadataFactory mdf, boolean includeAsset) {
		Metadata tmd;
		if (!includeAsset)
			tmd = mdf.createMetadata();
		else
			tmd = createAssetsMetaData(mdf);
		
		Table tag = createTagTable(mdf);
		tmd.getTables().add(tag);
		tmd.setRootTable(tag);						
		if (includeAsset)
			createAssetToTagConnection(tmd, tmd.getTable("ASSET"), tag);
		
		return tmd;
	}
	
	private static void createAssetToTagConnection(Metadata emd, Table asset, Table tag) {

		// The asset's ID feeds TAG key 0, its ASSET_ID column.
		Relationship r = emd.addRelationship(asset.getPrimaryKey(), (Key) tag.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAsset_sdo_Tags().getName());
		r.setOppositeName(sdopkg.getAsset_sdo_Tags().getEOpposite().getName());
		r.setExclusive(false);

	}
	
	/**
	 * ASSET_ID is the only foreign key. USER_ID is a plain non-null integer, so tags link to no
	 * user table.
	 */
	public static Table createTagTable(MetadataFactory mdf) {
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		Table tag = mdf.createTable();
		tag.setSchemaName("RAMSCHEMA");
		tag.setName("TAG");
		tag.setPropertyName(sdopkg.getTag().getName());
		Column c = tag.addIntegerColumn("ID");
		c.setPropertyName(sdopkg.getTag_Id().getName());
		c.setNullable(false);
		tag.setPrimaryKey(c);
		c = tag.addIntegerColumn("ASSET_ID");
		c.setPropertyName(sdopkg.getTag_AssetId().getName());
		c.setNullable(false);
		tag.addForeignKey(c);
		c = tag.addIntegerColumn("USER_ID");
		c.setPropertyName(sdopkg.getTag_UserId().getName());
		c.setNullable(false);
		c = tag.addStringColumn("LABEL");
		c.setPropertyName(sdopkg.getTag_Label().getName());
		c.setNullable(false);
		c = tag.addStringColumn("TAG");
		c.setPropertyName(sdopkg.getTag_Tag().getName());
		c.setNullable(false);
		c = tag.addTimestampColumn("CREATED");
		c.setPropertyName(sdopkg.getTag_Created().getName());
		c.setNullable(false);

		return tag;
	}
	
	public static synchronized Metadata getTagUniqueKey() {
		// This has the same AUTOKEYGEN shape, with NEXT_TAG as the counter column.
		if (TAG_UNIQUEKEY == null) {
		  MetadataFactory mdf = MetadataFactory.eINSTANCE;
		
		  TAG_UNIQUEKEY = mdf.createMetadata();
		  Table ukTable = mdf.createTable();
		  ukTable.setSchemaName("RAMSCHEMA");
		  ukTable.setName("AUTOKEYGEN");
		  Column c = ukTable.addIntegerColumn("IDENTIFIER");
		  ukTable.setPrimaryKey(c); 
		  c = ukTable.addIntegerColumn("NEXT_TAG");
		  TAG_UNIQUEKEY.setUniqueKeyTable(ukTable);
		  TAG_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return TAG_UNIQUEKEY;
		
	  }

    public static synchronized Metadata getUserRequestedToDos() {
        
        // The filter on REQUESTING_USER uses the argument name ID, and results are ordered by
        // CREATED ascending.
        if (GET_REQUESTED_USER_TODOS_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_REQUESTED_USER_TODOS_QUERY = createToDoMetaData(mdf);
            
            final Filter uidFilter = mdf.createFilter();
            uidFilter.setPredicate("REQUESTING_USER = ?");
            final FilterArgument uidFilterArg = mdf.createFilterArgument();        
            uidFilterArg.setName("ID");
            uidFilterArg.setType(0);
            uidFilter.getFilterArguments().add(uidFilterArg);
            
            // Set filter against todo table
            Table todoTable = GET_REQUESTED_USER_TODOS_QUERY.getTable("TODO");            
            todoTable.setFilter(uidFilter);
            
            // Set order by
            final OrderBy orderByOrder = mdf.createOrderBy();
            orderByOrder.setColumn(todoTable.getColumn("CREATED"));
            orderByOrder.setAscending(true);
            GET_REQUESTED_USER_TODOS_QUERY.getOrderBys().add(orderByOrder);
        }    
        return GET_REQUESTED_USER_TODOS_QUERY;
    }
    
    public static synchronized Metadata getToDoQuery() {
        
        if (GET_TODO_QUERY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_TODO_QUERY = createToDoMetaData(mdf);
            
            Filter filter = mdf.createFilter();
            filter.setPredicate("REQUESTING_USER = ? AND TYPE = ? AND ACTION_LINK = ?");
            FilterArgument filterArg = mdf.createFilterArgument();
            filterArg.setName("ID");
            filterArg.setType(0);
            filter.getFilterArguments().add(filterArg);
            filterArg = mdf.createFilterArgument();
            filterArg.setName("TODO_TYPE_PARM");
            filterArg.setType(0);
            filter.getFilterArguments().add(filterArg);
            filterArg = mdf.createFilterArgument();
            filterArg.setName("TODO_LINK_PARM");
            filterArg.setType(4);        
            filter.getFilterArguments().add(filterArg);
            
            GET_TODO_QUERY.getTable("TODO").setFilter(filter);        
           
        }
        return GET_TODO_QUERY;
    }
    
    public static synchronized Metadata getUserTargetedToDos() {
         
        // No filter is set on any table; rows come back ordered by CREATED ascending.
        if (GET_TARGET_USER_TODOS_QUERY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            
            GET_TARGET_USER_TODOS_QUERY = createToDoMetaData(mdf);
                        
            // Set order by
            Table todoTable = GET_TARGET_USER_TODOS_QUERY.getTable("TODO");
            final OrderBy orderByOrder = mdf.createOrderBy();
            orderByOrder.setColumn(todoTable.getColumn("CREATED"));
            orderByOrder.setAscending(true);
            GET_TARGET_USER_TODOS_QUERY.getOrderBys().add(orderByOrder);
        
        }    
        return GET_TARGET_USER_TODOS_QUERY;
    }
    
    public static Metadata createToDoMetaData(final MetadataFactory mdf) {
              
        final Metadata todomd = mdf.createMetadata();        
        
        final Table todo = createToDoTable(mdf);
        todomd.getTables().add(todo);
        todomd.setRootTable(todo);
        
        final Table todoUser = createToDoTargetUserTable(mdf);
        todomd.getTables().add(todoUser);
        
        final Table todoRole = createToDoTargetUserGroupTable(mdf);
        todomd.getTables().add(todoRole);
        
        final Table user = createUserTable(mdf, false);
        todomd.getTables().add(user);
        
        createToDoToRequestUserConnection(todomd, todo, user);
        createToDoToTargetUserConnection(todomd, todo, todoUser);        
        createToDoToTargetUserGroupConnection(todomd, todo, todoRole);
                   
        return todomd;
    }
    
    private static void createToDoToRequestUserConnection(final Metadata todomd, final Table todo, final Table user) {
        final Relationship r = todomd.addRelationship(
                user.getPrimaryKey(), 
                (Key)todo.getForeignKeys().get(0)); 
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getUser_Todo_User().getName());
        r.setOppositeName(sdopkg.getUser_Todo_User().getEOpposite().getName());
        r.setExclusive(true);
    }
    
    private static void createToDoToTargetUserConnection(final Metadata todomd, final Table todo, final Table targetUser) {
        final Relationship r = todomd.addRelationship(
                todo.getPrimaryKey(), 
                (Key)targetUser.getForeignKeys().get(0)); 
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getToDo_TargetUsers().getName());
        r.setOppositeName(sdopkg.getToDo_TargetUsers().getEOpposite().getName());
        r.setExclusive(false);
    }
    
    private static void createToDoToTargetUserGroupConnection(final Metadata todomd, final Table todo, final Table targetUserGroup) {
        final Relationship r = todomd.addRelationship(
                todo.getPrimaryKey(), 
                (Key)targetUserGroup.getForeignKeys().get(0));         
        
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getToDo_TargetUserGroups().getName());
        r.setOppositeName(sdopkg.getToDo_TargetUserGroups().getEOpposite().getName());
        r.setExclusive(false);
    }
   
    /**
     * The primary key is the three columns REQUESTING_USER, TYPE and ACTION_LINK, and only
     * REQUESTING_USER is a foreign key.
     */
    public static Table createToDoTable(final MetadataFactory mdf) {
        
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
        
        final Table todoTable = mdf.createTable();
        todoTable.setSchemaName("RAMSCHEMA");
        todoTable.setName("TODO");
        todoTable.setPropertyName(sdopk.getToDo().getName());
        
        Column c = todoTable.addIntegerColumn("REQUESTING_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_RequestingUserId().getName());
        List primaryKey = new ArrayList(3);
        primaryKey.add(c);
        todoTable.addForeignKey(c);
        
        c = todoTable.addIntegerColumn("TYPE");
        c.setPropertyName(sdopk.getToDo_Type().getName());
        c.setNullable(false);
        primaryKey.add(c);
        
        c = todoTable.addStringColumn("ACTION_LINK");  
        c.setPropertyName(sdopk.getToDo_ActionLink().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        todoTable.setPrimaryKey(primaryKey);
        
        c = todoTable.addStringColumn("DESCRIPTION");
        c.setPropertyName(sdopk.getToDo_Description().getName());
        c.setNullable(false);
        
        c = todoTable.addTimestampColumn("CREATED");
        c.setPropertyName(sdopk.getToDo_Created().getName());
        c.setNullable(false);
        
        c = todoTable.addTimestampColumn("COMPLETED");
        c.setPropertyName(sdopk.getToDo_Completed().getName());
        c.setNullable(true);
        
        c = todoTable.addStringColumn("COMPLETED_COMMENT");        
        c.setPropertyName(sdopk.getToDo_CompletedComment().getName());
        c.setNullable(true);
        
        return todoTable;
    }    
    
    /**
     * The first three columns form both a hand-built foreign key, created with mdf.createKey and
     * added straight to getForeignKeys, and the start of the four-column primary key. TU_USERID
     * completes the primary key but is not a foreign key.
     */
    public static Table createToDoTargetUserTable(final MetadataFactory mdf) {
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
       
        final Table tdUserTable = mdf.createTable();
        tdUserTable.setSchemaName("RAMSCHEMA");
        tdUserTable.setName("TODO_TARGET_USER");
        tdUserTable.setPropertyName(sdopk.getToDo_TargetUser().getName());
        
        Column c = tdUserTable.addIntegerColumn("TODO_TU_REQ_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoRequestUser().getName());
        List primaryKey = new ArrayList(4);
        primaryKey.add(c);
        final Key todoFK = mdf.createKey();
        todoFK.getColumns().add(c);
        
        c = tdUserTable.addIntegerColumn("TODO_TU_TYPE");
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoType().getName());
        c.setNullable(false);
        primaryKey.add(c);
        todoFK.getColumns().add(c);
        
        c = tdUserTable.addStringColumn("TODO_TU_LINK");
        c.setPropertyName(sdopk.getToDo_TargetUser_TodoLink().getName());
        c.setNullable(false);
        primaryKey.add(c); 
        todoFK.getColumns().add(c);

        tdUserTable.getForeignKeys().add(todoFK);
        
        c = tdUserTable.addIntegerColumn("TU_USERID");
        c.setPropertyName(sdopk.getToDo_TargetUser_UserId().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        tdUserTable.setPrimaryKey(primaryKey);
        
        return tdUserTable;
        
    }
    
    /**
     * This follows the same layout as the target user table, with TG_USERGROUP as the fourth
     * primary-key column.
     */
    public static Table createToDoTargetUserGroupTable(final MetadataFactory mdf) {
        final SDOPackage sdopk = SDOPackage.eINSTANCE;
       
        final Table tdRoleTable = mdf.createTable();
        tdRoleTable.setSchemaName("RAMSCHEMA");
        tdRoleTable.setName("TODO_TARGET_UGRP");
        tdRoleTable.setPropertyName(sdopk.getToDo_TargetUserGroup().getName());
        
        Column c = tdRoleTable.addIntegerColumn("TODO_TG_REQ_USER");
        c.setNullable(false);
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoRequestUser().getName());
        List primaryKey = new ArrayList(4);
        primaryKey.add(c);
        final Key todoFK = mdf.createKey();
        todoFK.getColumns().add(c);
        
        c = tdRoleTable.addIntegerColumn("TODO_TG_TYPE");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoType().getName());
        c.setNullable(false);
        primaryKey.add(c);
        todoFK.getColumns().add(c);
        
        c = tdRoleTable.addStringColumn("TODO_TG_LINK");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_TodoLink().getName());
        c.setNullable(false);
        primaryKey.add(c); 
        todoFK.getColumns().add(c);

        tdRoleTable.getForeignKeys().add(todoFK);
        
        c = tdRoleTable.addIntegerColumn("TG_USERGROUP");
        c.setPropertyName(sdopk.getToDo_TargetUserGroup_UsergroupId().getName());
        c.setNullable(false);
        primaryKey.add(c);        
        tdRoleTable.setPrimaryKey(primaryKey);
        
        return tdRoleTable;
        
    }
    
    /**
     * PTR_ID is the primary key. PTR_GROUPID is a plain integer rather than a foreign key, so the
     * team space filter reads it directly.
     */
    public static Table createProblemTrackingRepositoryTable(final MetadataFactory mdf, int mask) {
             
        final SDOPackage sdopk = SDOPackage.eINSTANCE;

        // The high bit of the mask leaves the CLOB column out
        boolean includeClob = ((mask & 0x80000000) == 0);

        final Table ptrRepoTable = mdf.createTable();
        ptrRepoTable.setSchemaName("RAMSCHEMA");
        ptrRepoTable.setName("PTREPO");
        ptrRepoTable.setPropertyName(sdopk.getProblemTrackingRepository().getName());
        
        Column c = ptrRepoTable.addIntegerColumn("PTR_ID");
        c.setNullable(false);
        c.setPropertyName(sdopk.getProblemTrackingRepository_Id().getName());
        ptrRepoTable.setPrimaryKey(c);

        c = ptrRepoTable.addStringColumn("PTR_NAME");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Name().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addStringColumn("PTR_DESCRIPTION");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Description().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_TYPE");
        c.setPropertyName(sdopk.getProblemTrackingRepository_Connection_type().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_GROUPID");
        c.setPropertyName(sdopk.getProblemTrackingRepository_GroupId().getName());
        c.setNullable(false);
        
        c = ptrRepoTable.addIntegerColumn("PTR_OWNERID");
        c.setPropertyName(sdopk.getProblemTrackingRepository_OwnerId().getName());
        c.setNullable(true);
        
        if (includeClob) {
             c = ptrRepoTable.addClobColumn("PTR_METADATA");
             c.setPropertyName(sdopk.getProblemTrackingRepository_Metadata().getName());
             c.setNullable(false);
        }
                
        return ptrRepoTable;      
    }

    
    public static synchronized Metadata getProblemTrackingRepositoryQuery() {
        // A mask of 1 selects PTREPO alone, with its PTR_METADATA CLOB, filtered by PTR_ID through
        // REPO_ID.
        if (PROBLEM_TRACKING_REPOSITORY_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
                    
            PROBLEM_TRACKING_REPOSITORY_QUERY = createProblemTrackingMetaData(mdf, 1);
            Table ptrTable = PROBLEM_TRACKING_REPOSITORY_QUERY.getTable("PTREPO");            
            PROBLEM_TRACKING_REPOSITORY_QUERY.setRootTable(ptrTable);
 
            final Filter idFilter = mdf.createFilter();
            idFilter.setPredicate("PTR_ID = ?");           
            FilterArgument idFilterArg = mdf.createFilterArgument();
            idFilterArg.setName("REPO_ID");
            idFilterArg.setType(0);
            idFilter.getFilterArguments().add(idFilterArg);
            
            ptrTable.setFilter(idFilter);
        }
        return PROBLEM_TRACKING_REPOSITORY_QUERY;        
    }    
    
    public static synchronized Metadata getProblemTrackingUpdateMetadata() {
        // 123471 equals PTR_METADATA_ALL, so all ten tables are built with their CLOBs and every
        // connection whose two ends exist is made. The root is PTREPO and no filter is set.
        if (PROBLEM_TRACKING_UPDATE_METADATA == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;

            PROBLEM_TRACKING_UPDATE_METADATA = createProblemTrackingMetaData(mdf, 123471);
            Table ptrTable = PROBLEM_TRACKING_UPDATE_METADATA.getTable("PTREPO");            
            PROBLEM_TRACKING_UPDATE_METADATA.setRootTable(ptrTable);
 
        }
        return PROBLEM_TRACKING_UPDATE_METADATA;        
    }    

    
    /**
     * Each set bit adds one table, and the same mask is passed to the PTREPO, PTCONFIG, PTQUERY
     * and FORUM builders, whose high-bit test drops their CLOB columns. Connections are then made
     * only where both tables exist, so a mask leaving out one end skips the link rather than
     * failing.
     */
    private static Metadata createProblemTrackingMetaData(final MetadataFactory mdf, int mask) {

        // Each bit of the mask selects one table to include
        final Metadata ptrmd = mdf.createMetadata();
       
        Table ptrTable = null;
        Table groupTable = null;
        Table userTable = null;
        Table configTable = null;
        Table queryTable = null;
        Table problemTrackingConfigUserGroup = null;
        Table userGroupTable = null;
        Table problemTrackingConfigUser = null;
        Table problemTrackingQueryForum = null;
        Table forumTable = null;
        
        if ((mask & 0x1) != 0) {
            ptrTable = createProblemTrackingRepositoryTable(mdf, mask);
            ptrmd.getTables().add(ptrTable);
        }
        
        if ((mask & 0x2) != 0) {
            groupTable = createResourceGroupTable(mdf, false);
            ptrmd.getTables().add(groupTable);
        }
        
        if ((mask & 0x4) != 0) {
            userTable = createUserTable(mdf, false);
            ptrmd.getTables().add(userTable);
        }
        
        if ((mask & 0x8) != 0) {
            configTable = createProblemTrackingConfigurationTable(mdf, mask);
            ptrmd.getTables().add(configTable);
        }
        
        if ((mask & 0x40) != 0) {
            queryTable = createProblemTrackingQueryTable(mdf, mask);
            ptrmd.getTables().add(queryTable);
        }
        
        if ((mask & 0x2000) != 0) {
            problemTrackingConfigUserGroup = createProblemTrackingConfigurationUserGroupTable(mdf);
            ptrmd.getTables().add(problemTrackingConfigUserGroup);
        }
        
        if ((mask & 0x4000) != 0) {
            userGroupTable = createUserGroupTable(mdf, false);
            ptrmd.getTables().add(userGroupTable);
        }
        
        if ((mask & 0x200) != 0) {
            problemTrackingConfigUser = createProblemTrackingConfigurationUserTable(mdf);
            ptrmd.getTables().add(problemTrackingConfigUser);
        }
        
        if ((mask & 0x8000) != 0) {
            problemTrackingQueryForum = createProblemTrackingQueryForumTable(mdf);
            ptrmd.getTables().add(problemTrackingQueryForum);
        }
        
        if ((mask & 0x10000) != 0) {
            forumTable = createForumTable(mdf, mask);
            ptrmd.getTables().add(forumTable);
        }

        // For example, mask 72 builds PTCONFIG and PTQUERY but no PTREPO, so only the
        // configuration-to-query link below is made.
        if ((configTable != null) && (ptrTable != null)) {
            // PTREPO to PTRCONFIG connection
            createPTRRepoToPTRConfigConnection(ptrmd, ptrTable, configTable);
        }
        
        if ((configTable != null) && (queryTable != null)) {
            // PTRCONFIG to PTRQUERY Connection 
            createPTRConfigToPTRQueryConnection(ptrmd, configTable, queryTable);
        }
        
        if ((configTable != null) && (problemTrackingConfigUserGroup != null)) {
            createPTRConfigToPTRConfigUserGroupConnection(ptrmd, configTable, problemTrackingConfigUserGroup);  
        }
        
        if ((problemTrackingConfigUserGroup != null) && (userGroupTable != null)) {
            createUserGroupToPTRConfigUserGroupConnection(ptrmd, userGroupTable, problemTrackingConfigUserGroup);
        }
        
        if ((configTable !=null) && (problemTrackingConfigUser != null)) {
            // PTR Config User Connection
            createPTRConfigToPTRConfigUserConnection(ptrmd, configTable, problemTrackingConfigUser);
        }
        
        if ((queryTable != null) && (problemTrackingQueryForum != null)) {
            createProblemQueryToProblemQueryForumConnection(ptrmd, queryTable, problemTrackingQueryForum);
        }
        
        if ((problemTrackingQueryForum != null) && (forumTable != null)) {
            createForumToProblemQueryForumConnection(ptrmd, forumTable, problemTrackingQueryForum);
        }
        
        return ptrmd;
    }
    
    
    public static synchronized Metadata getProblemTrackingRepositoryUniqueKey() {        
        // This has the same AUTOKEYGEN shape, with NEXT_PTREPO as the counter column.
        if (PTR_REPO_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_REPO_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            c = ukTable.addIntegerColumn("NEXT_PTREPO");

            PTR_REPO_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_REPO_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_REPO_UNIQUEKEY;
    }

    public static synchronized Metadata getProblemTrackingConfigurationUniqueKey() {        
        // This has the same AUTOKEYGEN shape, with NEXT_PTCONFIG as the counter column.
        if (PTR_CONFIG_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_CONFIG_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            c = ukTable.addIntegerColumn("NEXT_PTCONFIG");

            PTR_CONFIG_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_CONFIG_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_CONFIG_UNIQUEKEY;
    }

    public static synchronized Metadata getProblemTrackingQueryUniqueKey() {        
        // This has the same AUTOKEYGEN shape, with NEXT_PTQUERY as the counter column.
        if (PTR_QUERY_UNIQUEKEY == null) {
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
            PTR_QUERY_UNIQUEKEY = mdf.createMetadata();
            Table ukTable = mdf.createTable();
            ukTable.setSchemaName("RAMSCHEMA");
            ukTable.setName("AUTOKEYGEN");

            Column c = ukTable.addIntegerColumn("IDENTIFIER");

            ukTable.setPrimaryKey(c);
            c = ukTable.addIntegerColumn("NEXT_PTQUERY");

            PTR_QUERY_UNIQUEKEY.setUniqueKeyTable(ukTable);            
            PTR_QUERY_UNIQUEKEY.setUniqueKeyBufferSize(1);
        }
        
        return PTR_QUERY_UNIQUEKEY;
    }
    
    public static synchronized Metadata getProblemTrackingRepositoriesByTeamspaceQuery() {
        // The root is PTREPO, filtered on PTR_GROUPID rather than its own ID, so every repository
        // of the given team space comes back with its configurations and queries.
        if (PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY == null) {
            
            final MetadataFactory mdf = MetadataFactory.eINSTANCE;
                    
            // 8777 is 0x2249. It selects PTREPO (0x1), configuration (0x8), query (0x40),
            // configuration user (0x200) and configuration user group (0x2000), with the
            // PTR_METADATA CLOB, from which the callers build each repository's settings.
            PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY = createProblemTrackingMetaData(mdf, 8777);
            Table ptrTable = PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY.getTable("PTREPO");            
            PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY.setRootTable(ptrTable);
 
            final Filter idFilter = mdf.createFilter();
            idFilter.setPredicate("PTR_GROUPID = ?");           
            FilterArgument idFilterArg = mdf.createFilterArgument();
            idFilterArg.setName("TEAMSPACEID");
            idFilterArg.setType(0);
            idFilter.getFilterArguments().add(idFilterArg);
            
            ptrTable.setFilter(idFilter);
        }
        return PROBLEM_TRACKING_REPOSITORY_BY_TEAMSPACE_QUERY;        
    }
	
	
	/**
	 * Createa the table for the Problem Tracking Configuration
	 * @param mdf
	 * @param subsetKey
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationTable(MetadataFactory mdf, int subsetKey){
		// PTC_REPOID is the only foreign key, index 0 for createPTRRepoToPTRConfigConnection. The
		// high bit of subsetKey drops PTC_METADATA.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigTable = mdf.createTable();
		ptrConfigTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigTable.setName("PTCONFIG"); //$NON-NLS-1$
		ptrConfigTable.setPropertyName(sdopk.getProblemTrackingConfiguration().getName());
	
		Column c = ptrConfigTable.addIntegerColumn("PTC_ID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Id().getName());
		ptrConfigTable.setPrimaryKey(c);
		
		c = ptrConfigTable.addStringColumn("PTC_NAME"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Name().getName());
		c.setNullable(false);
		
		c = ptrConfigTable.addStringColumn("PTC_DESCRIPTION"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_Description().getName());
		c.setNullable(false);
		
		
		c = ptrConfigTable.addIntegerColumn("PTC_REPOID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfiguration_RepoId().getName());
		c.setNullable(false);
		ptrConfigTable.addForeignKey(c);
		// The metadata clob is left out when the high bit of the subset key is set
		if ((subsetKey & 0x80000000) == 0) {
			c = ptrConfigTable.addClobColumn("PTC_METADATA"); //$NON-NLS-1$
			c.setPropertyName(sdopk.getProblemTrackingConfiguration_Metadata().getName());
			c.setNullable(false);
		}

		return ptrConfigTable;
	}

	/**
	 * Create the link table between the configuration and the user group
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationUserGroupTable(MetadataFactory mdf) {
		// The primary key is the pair PTCUG_UGRPID, PTCUG_CONFIGID, and both are foreign keys in
		// that order: user group 0, configuration 1.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigRoleTable = mdf.createTable();
		ptrConfigRoleTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigRoleTable.setName("PTCONFIG_UGR"); //$NON-NLS-1$
		ptrConfigRoleTable.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup().getName());

		Column c = ptrConfigRoleTable.addIntegerColumn("PTCUG_UGRPID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup_UserGroupId().getName());
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		ptrConfigRoleTable.addForeignKey(c);
		
		c = ptrConfigRoleTable.addIntegerColumn("PTCUG_CONFIGID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUserGroup_PtrConfigId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrConfigRoleTable.addForeignKey(c);
		ptrConfigRoleTable.setPrimaryKey(primaryKey);
		
		return ptrConfigRoleTable;
	}
	
	/**
	 * Create the link table between the configuration and the user
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingConfigurationUserTable(MetadataFactory mdf) {
		// PTCU_USERID is in the primary key but is not a foreign key. That leaves PTCU_CONFIGID as
		// foreign key 0, the index createPTRConfigToPTRConfigUserConnection reads.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrConfigUserTable = mdf.createTable();
		ptrConfigUserTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrConfigUserTable.setName("PTCONFIG_USER"); //$NON-NLS-1$
		ptrConfigUserTable.setPropertyName(sdopk.getProblemTrackingConfigurationUser().getName());

		Column c = ptrConfigUserTable.addIntegerColumn("PTCU_USERID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUser_UserId().getName());
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);

		
		c = ptrConfigUserTable.addIntegerColumn("PTCU_CONFIGID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingConfigurationUser_PtrConfigId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrConfigUserTable.addForeignKey(c);
		ptrConfigUserTable.setPrimaryKey(primaryKey);
		return ptrConfigUserTable;
	}
	

	/**
	 * Create the relationship between the problem tracking repository and configuration
	 * @param emd
	 * @param ptr
	 * @param config
	 */
	private static void createPTRRepoToPTRConfigConnection(Metadata emd, Table ptr, Table config) {
		// The repository's key feeds PTCONFIG key 0, PTC_REPOID.
		Relationship r = emd.addRelationship(ptr.getPrimaryKey(), (Key)config.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingRepository_Configurations().getName());
		r.setOppositeName(sdopkg.getProblemTrackingRepository_Configurations().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the configuration and the configuration user group relationship
	 * @param emd
	 * @param config
	 * @param configUserGroup
	 */
	private static void createPTRConfigToPTRConfigUserGroupConnection(Metadata emd, Table config, Table configUserGroup) {
		// The configuration's key feeds PTCONFIG_UGR key 1, PTCUG_CONFIGID.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)configUserGroup.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_ConfigUserGroups().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_ConfigUserGroups().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the user group and the Configuration  user group relationship
	 * @param emd
	 * @param usergroup
	 * @param configUsergroup
	 */
	private static void createUserGroupToPTRConfigUserGroupConnection(Metadata emd,
			Table usergroup, Table configUsergroup) {
		// The user group's key feeds PTCONFIG_UGR key 0, PTCUG_UGRPID, and this relationship is
		// marked exclusive.
		Relationship r = emd.addRelationship(usergroup.getPrimaryKey(), (Key)configUsergroup.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_ProblemTrackingConfigs().getName());
		r.setOppositeName(sdopkg.getUserGroup_ProblemTrackingConfigs().getEOpposite().getName());
		r.setExclusive(true);
	}


	/**
	 * Create the relationship between the configuration and the configuration user relationship
	 * @param emd
	 * @param config
	 * @param configUser
	 */
	private static void createPTRConfigToPTRConfigUserConnection(Metadata emd, Table config, Table configUser) {
		// The configuration's key feeds PTCONFIG_USER key 0, the only foreign key that table has.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)configUser.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_ConfigUsers().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_ConfigUsers().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	
	/**
	 * Create the Problem Tracking Query Table
	 * @param mdf
	 * @param subsetKey
	 * @return table
	 */
	public static Table createProblemTrackingQueryTable(MetadataFactory mdf, int subsetKey) {
		// PTQ_CONFIG_ID is the only foreign key. The high bit of subsetKey drops PTQ_METADATA.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrQueryTable = mdf.createTable();
		ptrQueryTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrQueryTable.setName("PTQUERY"); //$NON-NLS-1$
		ptrQueryTable.setPropertyName(sdopk.getProblemTrackingQuery().getName());
	
		Column c = ptrQueryTable.addIntegerColumn("PTQ_ID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingQuery_Id().getName());
		ptrQueryTable.setPrimaryKey(c);
		
		c = ptrQueryTable.addStringColumn("PTQ_NAME"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_Name().getName());
		c.setNullable(false);
		
		c = ptrQueryTable.addStringColumn("PTQ_DESCRIPTION"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_Description().getName());
		c.setNullable(false);
		
		c = ptrQueryTable.addIntegerColumn("PTQ_CONFIG_ID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQuery_ConfigId().getName());
		c.setNullable(false);
		ptrQueryTable.addForeignKey(c);
		// The metadata clob is left out when the high bit of the subset key is set
		if ((subsetKey & 0x80000000) == 0) {
			c = ptrQueryTable.addClobColumn("PTQ_METADATA"); //$NON-NLS-1$
			c.setPropertyName(sdopk.getProblemTrackingQuery_Metadata().getName());
			c.setNullable(false);
		}

		return ptrQueryTable;
	}

	
	/**
	 * Create the relationship between the Queries and the Problem Tracking Configuration
	 * @param emd
	 * @param config
	 * @param query
	 */
	private static void createPTRConfigToPTRQueryConnection(Metadata emd, Table config, Table query) {
		// The configuration's key feeds PTQUERY key 0, PTQ_CONFIG_ID.
		Relationship r = emd.addRelationship(config.getPrimaryKey(), (Key)query.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingConfiguration_Queries().getName());
		r.setOppositeName(sdopkg.getProblemTrackingConfiguration_Queries().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Build the Problem Tracking Configuration by id meta data
	 * @return metadata for problem tracking configuration by id query
	 */
	public static synchronized Metadata getProblemTrackingConfigurationByIdQuery() {
		if (PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY == null) {
			// The root is PTCONFIG, filtered on PTC_ID through CONFIG_ID.
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			
			// 25161 is 0x6249: PTREPO (0x1), configuration (0x8), query (0x40), configuration user
			// (0x200), configuration user group (0x2000) and user group (0x4000), with their
			// metadata clobs, from which the callers build the configuration with its queries and
			// its repository's settings.
			PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY = createProblemTrackingMetaData(mdf, 25161);
			Table configTable = PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY.getTable("PTCONFIG"); //$NON-NLS-1$
			PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY.setRootTable(configTable);

			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("PTC_ID = ?"); //$NON-NLS-1$
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName("CONFIG_ID"); //$NON-NLS-1$
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			configTable.setFilter(idFilter);
		}
		
		return PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY;
	}
	
	
	/**
	 * Build the Problem Tracking Query by id query
	 * @return metadata for problem tracking query by id query
	 */
	public static synchronized Metadata getProblemTrackingQueryByIdQuery() {
		if (PTR_QUERY_BY_ID_QUERY == null) {
			// The root is PTQUERY, filtered on PTQ_ID through QUERY_ID.
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			
			// 72 is 0x48: configuration (0x8) and query (0x40), with the query's metadata clob, from
			// which the callers build the query.
			PTR_QUERY_BY_ID_QUERY = createProblemTrackingMetaData(mdf, 72);
			Table queryTable = PTR_QUERY_BY_ID_QUERY.getTable("PTQUERY"); //$NON-NLS-1$
			PTR_QUERY_BY_ID_QUERY.setRootTable(queryTable);

			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("PTQ_ID = ?"); //$NON-NLS-1$
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName("QUERY_ID"); //$NON-NLS-1$
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			queryTable.setFilter(idFilter);
		}
		
		return PTR_QUERY_BY_ID_QUERY;
	}
	
	/**
	 * Create the Table for the problem tracking query / forum link
	 * @param mdf
	 * @return table
	 */
	public static Table createProblemTrackingQueryForumTable(MetadataFactory mdf) {
		// The primary key is the pair PTQF_QUERYID, PTQF_FORUMID, which are also foreign keys 0
		// and 1. PTQF_DISPLAY_ORDER is non-null but not part of the key.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table ptrQueryAssetTable = mdf.createTable();
		ptrQueryAssetTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		ptrQueryAssetTable.setName("PTQUERY_FORUM"); //$NON-NLS-1$
		ptrQueryAssetTable.setPropertyName(sdopk.getProblemTrackingQueryForum().getName());

		Column c = ptrQueryAssetTable.addIntegerColumn("PTQF_QUERYID"); //$NON-NLS-1$
		c.setNullable(false);
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_QueryId().getName());
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		ptrQueryAssetTable.addForeignKey(c);
		
		c = ptrQueryAssetTable.addIntegerColumn("PTQF_FORUMID"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_ForumId().getName());
		c.setNullable(false);
		primaryKey.add(c);
		ptrQueryAssetTable.addForeignKey(c);
		
		c = ptrQueryAssetTable.addIntegerColumn("PTQF_DISPLAY_ORDER"); //$NON-NLS-1$
		c.setPropertyName(sdopk.getProblemTrackingQueryForum_Order().getName());
		c.setNullable(false);
		ptrQueryAssetTable.setPrimaryKey(primaryKey);
		
		return ptrQueryAssetTable;
	}	

	
	
	/**
	 * Create the relationship between the query and forum relationship
	 * @param emd
	 * @param queryTable
	 * @param queryForumTable
	 */
	private static void createProblemQueryToProblemQueryForumConnection(Metadata emd, Table queryTable, Table queryForumTable) {
		// The query's key feeds PTQUERY_FORUM key 0, PTQF_QUERYID.
		Relationship r = emd.addRelationship(queryTable.getPrimaryKey(), (Key)queryForumTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getProblemTrackingQuery_ForumQueries().getName());
		r.setOppositeName(sdopkg.getProblemTrackingQuery_ForumQueries().getEOpposite().getName());
		r.setExclusive(false);
	}
	

	/**
	 * Create the relationship between the forum and query relationship
	 * @param emd
	 * @param forumTable
	 * @param queryForumTable
	 */
	private static void createForumToProblemQueryForumConnection(Metadata emd, Table forumTable,
			Table queryForumTable) {
		// The forum's key feeds PTQUERY_FORUM key 1, PTQF_FORUMID, and this relationship is marked
		// exclusive.
		Relationship r = emd.addRelationship(forumTable.getPrimaryKey(), (Key)queryForumTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getForum_ProblemTrackingQueries().getName());
		r.setOppositeName(sdopkg.getForum_ProblemTrackingQueries().getEOpposite().getName());
		r.setExclusive(true);
	}
	

	/**
	 * Create the user group table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		// The table name is always USERGROUP. UG_COLLISION is the collision column, and the
		// resource group id is the only foreign key.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupTable = mdf.createTable();
		userGroupTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupTable.setName("USERGROUP"); //$NON-NLS-1$
		userGroupTable.setPropertyName(sdopk.getUserGroup().getName());

	
		Column c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_COLLISION" : "UG_COLLISION"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_CollisionCount().getName());
		c.setNullable(false);
		userGroupTable.setCollisionColumn(c);
	
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_ID" : "ID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Id().getName());
		userGroupTable.setPrimaryKey(c);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "UG_NAME" : "NAME"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_Name().getName());
		c.setNullable(false);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "UG_DESCRIPTION" : "DESCRIPTION"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_Description().getName());
		c.setNullable(true);
		
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "TYPE" : "TYPE"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_BindingTypeId().getName());
		c.setNullable(false);
		
		c = userGroupTable.addStringColumn(uniqueColumnNames ? "BINDINGID" : "BINDINGID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_BindingId().getName());
		c.setNullable(true);
		
		c = userGroupTable.addIntegerColumn(uniqueColumnNames ? "UG_RESOURCEGROUPID" : "RESOURCEGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setPropertyName(sdopk.getUserGroup_ResourceGroupId().getName());
		c.setNullable(false);
		userGroupTable.addForeignKey(c);
		
		return userGroupTable;
	}

	
	/**
	 * Create the user group role table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupRoleTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		// The primary key is the pair group id, role id, which are also foreign keys 0 and 1.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupRoleTable = mdf.createTable();
		userGroupRoleTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupRoleTable.setName("USERGROUP_ROLE"); //$NON-NLS-1$
		userGroupRoleTable.setPropertyName(sdopk.getUserGroup_Role().getName());
		
		Column c = userGroupRoleTable.addIntegerColumn(uniqueColumnNames ? "UGR_USERGROUPID" : "USERGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Role_UsergroupId().getName());
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		userGroupRoleTable.addForeignKey(c);
		
		c = userGroupRoleTable.addIntegerColumn(uniqueColumnNames ? "UGR_ROLEID" : "ROLEID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_Role_RoleId().getName());
		primaryKey.add(c);
		userGroupRoleTable.addForeignKey(c);
		userGroupRoleTable.setPrimaryKey(primaryKey);
		
		return userGroupRoleTable;
	}

	
	/**
	 * Create the usser group user table
	 * 
	 * @param mdf
	 * @param uniqueColumnNames
	 * @return table
	 */
	public static Table createUserGroupUserTable(MetadataFactory mdf, boolean uniqueColumnNames) {
		// The primary key is the pair user id, group id, which are also foreign keys 0 and 1.
		// UGU_CONTROL_COUNTER is non-null and outside the key.
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table userGroupUserTable = mdf.createTable();
		userGroupUserTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
		userGroupUserTable.setName("USERGROUP_USER"); //$NON-NLS-1$
		userGroupUserTable.setPropertyName(sdopk.getUserGroup_User().getName());
		
		Column c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_USERID" : "USERID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_Userid().getName());
		List primaryKey = new ArrayList(2);
		primaryKey.add(c);
		userGroupUserTable.addForeignKey(c);
		
		c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_USERGROUPID" : "USERGROUPID"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_UsergroupId().getName());
		primaryKey.add(c);
		userGroupUserTable.addForeignKey(c);
		userGroupUserTable.setPrimaryKey(primaryKey);
		
		c = userGroupUserTable.addIntegerColumn(uniqueColumnNames ? "UGU_CONTROL_COUNTER" : "UGU_CONTROL_COUNTER"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setNullable(false);
		c.setPropertyName(sdopk.getUserGroup_User_ControlCounter().getName());
		
		return userGroupUserTable;
	}

	/**
	 * Create the relationship between the user group and the resource group
	 * @param emd
	 * @param resourceGroupTable
	 * @param userGroupTable
	 */
	private static void createResourceGroupToUserGroupConnection(Metadata emd, Table resourceGroupTable, Table userGroupTable) {
		// The resource group's key feeds USERGROUP key 0, its RESOURCEGROUPID column.
		Relationship r = emd.addRelationship(resourceGroupTable.getPrimaryKey(), (Key)userGroupTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getResourceGroup_Usergroups().getName());
		r.setOppositeName(sdopkg.getResourceGroup_Usergroups().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	
	/**
	 * Create the relationship between the user group and the role
	 * @param emd
	 * @param userGroupTable
	 * @param userGroupRoleTable
	 */
	private static void createUserGroupToUserGroupRoleConnection(Metadata emd, Table userGroupTable, Table userGroupRoleTable){
		// The user group's key feeds USERGROUP_ROLE key 0.
		Relationship r = emd.addRelationship(userGroupTable.getPrimaryKey(), (Key)userGroupRoleTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_UsergroupRoles().getName());
		r.setOppositeName(sdopkg.getUserGroup_UsergroupRoles().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the role and user group
	 * @param emd
	 * @param roleTable
	 * @param userGroupRoleTable
	 */
	private static void createRoleToUserGroupRoleConnection(Metadata emd, Table roleTable, Table userGroupRoleTable){
		// The role's key feeds USERGROUP_ROLE key 1.
		Relationship r = emd.addRelationship(roleTable.getPrimaryKey(), (Key)userGroupRoleTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getRepositoryRole_UserGroupRoles().getName());
		r.setOppositeName(sdopkg.getRepositoryRole_UserGroupRoles().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	/**
	 * Create the relationship between the user group and user
	 * @param emd
	 * @param userGroupTable
	 * @param userGroupUserTable
	 */
	private static void createUserGroupToUserGroupUserConnection(Metadata emd, Table userGroupTable, Table userGroupUserTable){
		// The user group's key feeds USERGROUP_USER key 1.
		Relationship r = emd.addRelationship(userGroupTable.getPrimaryKey(), (Key)userGroupUserTable.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUserGroup_UsergroupUsers().getName());
		r.setOppositeName(sdopkg.getUserGroup_UsergroupUsers().getEOpposite().getName()); 
		r.setExclusive(false);
	}
	

	/**
	 * Create the relationship between the user and the user group
	 * @param emd
	 * @param userTable
	 * @param userGroupUserTable
	 */
	private static void createUserToUserGroupUserConnection(Metadata emd, Table userTable, Table userGroupUserTable){
		// The user's key feeds USERGROUP_USER key 0.
		Relationship r = emd.addRelationship(userTable.getPrimaryKey(), (Key)userGroupUserTable.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_UsergroupUsers().getName());
		r.setOppositeName(sdopkg.getUser_UsergroupUsers().getEOpposite().getName());
		r.setExclusive(false);
	}	
	
	/**
	 * Build the Unique Key meta data for the user group key.
	 * @return metadata for user group unique key
	 */
	public static synchronized Metadata getUserGroupUniqueKey() {
		// This has the same AUTOKEYGEN shape, with NEXT_USERGROUP as the counter column.
		if (USERGROUP_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			USERGROUP_UNIQUEKEY = mdf.createMetadata();
			// Set the unique key table and unique key buffer size
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA"); //$NON-NLS-1$
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_USERGROUP");
			USERGROUP_UNIQUEKEY.setUniqueKeyTable(ukTable);
			USERGROUP_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return USERGROUP_UNIQUEKEY;
	}
    
    /**
     * Get a query meta data that can be used to obtain a subset of information
     * about a usergroup.
     * 
     * @return The query meta data for obtaining the basic user group.
     */
    public static synchronized Metadata getUserGroupQuery() {
        // The root is USERGROUP under plain names, filtered on its ID through usergroupparm. The
        // graph also loads its resource group and its roles through USERGROUP_ROLE, but not its
        // members.
        if ( GET_USERGROUP_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_USERGROUP_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( usergroup );
            GET_USERGROUP_QUERY.setRootTable( usergroup );

            Table resgroup = createResourceGroupTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( resgroup );

            Table usergrouprole = createUserGroupRoleTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( usergrouprole );

            Table role = createRepositoryRoleTable( mdf, false );
            GET_USERGROUP_QUERY.getTables().add( role );

            createUserGroupToUserGroupRoleConnection( GET_USERGROUP_QUERY,
                                                      usergroup,
                                                      usergrouprole );
            createRoleToUserGroupRoleConnection( GET_USERGROUP_QUERY, role,
                                                 usergrouprole );
            createResourceGroupToUserGroupConnection( GET_USERGROUP_QUERY,
                                                      resgroup, usergroup );

            Filter ugidFilter = mdf.createFilter();
            ugidFilter.setPredicate( "ID = ?" ); //$NON-NLS-1$
            FilterArgument gidFilterArg = mdf.createFilterArgument();
            gidFilterArg.setName( "usergroupparm" ); //$NON-NLS-1$
            gidFilterArg.setType( 0 );
            ugidFilter.getFilterArguments().add( gidFilterArg );
            usergroup.setFilter( ugidFilter );
        }
        return GET_USERGROUP_QUERY;
    }

    /**
     * Get a query meta data that can be used to obtain a subset of information
     * about a set of usergroups.
     * 
     * @return The query meta data for obtaining the set of basic user groups.
     */
    public static synchronized Metadata getUserGroupsQuery() {
        // This is USERGROUP alone, with no filter.
        if ( GET_ALL_USERGROUP_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_ALL_USERGROUP_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_ALL_USERGROUP_QUERY.getTables().add( usergroup );
            GET_ALL_USERGROUP_QUERY.setRootTable( usergroup );
        }
        return GET_ALL_USERGROUP_QUERY;
    }

    /**
     * Get a query meta data that can be used to obtain all the usergroups that
     * are associated with the resource group.
     * 
     * @return The query meta data for obtaining the set of usergroups for a resource group.
     */
    public static synchronized Metadata getUserGroupsForCommunityQuery() {
        // USERGROUP is filtered on RESOURCEGROUPID through GROUPID, so all groups of one community
        // come back without roles.
        if ( GET_USERGROUPS_FOR_COMMUNITY_QUERY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            GET_USERGROUPS_FOR_COMMUNITY_QUERY = mdf.createMetadata();

            Table usergroup = createUserGroupTable( mdf, false );
            GET_USERGROUPS_FOR_COMMUNITY_QUERY.getTables().add( usergroup );
            GET_USERGROUPS_FOR_COMMUNITY_QUERY.setRootTable( usergroup );

            Filter gidFilter = mdf.createFilter();
            gidFilter.setPredicate( "RESOURCEGROUPID = ?" ); //$NON-NLS-1$
            FilterArgument gidFilterArg = mdf.createFilterArgument();
            gidFilterArg.setName( "GROUPID" ); //$NON-NLS-1$
            gidFilterArg.setType( 0 );
            gidFilter.getFilterArguments().add( gidFilterArg );
            usergroup.setFilter( gidFilter );
        }
        return GET_USERGROUPS_FOR_COMMUNITY_QUERY;
    }
    
    /**
     * F_COLLISION is the collision column. F_OWNER and F_PT_CONFIGID are foreign keys 0 and 1, and
     * the high bit of clobFlag drops F_METADATA.
     */
    public static Table createForumTable(MetadataFactory mdf, int clobFlag) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table forumt = mdf.createTable();
        forumt.setSchemaName( "RAMSCHEMA" );
        forumt.setName( "FORUM" );//$NON-NLS-1$
        forumt.setPropertyName( sdopkg.getForum().getName() );
        
        Column c = forumt.addIntegerColumn( "F_COLLISION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Collision().getName() );
        c.setNullable( false );
        forumt.setCollisionColumn( c );
        
        c = forumt.addIntegerColumn( "F_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Id().getName() );
        c.setNullable( false );
        forumt.setPrimaryKey( c );
        
        c = forumt.addStringColumn( "F_NAME" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Name().getName() );
        c.setNullable( false );
        
        c = forumt.addIntegerColumn( "F_OWNER" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_OwnerId().getName() );
        c.setNullable( false );
        forumt.addForeignKey( c );
        
        c = forumt.addTimestampColumn( "F_UPDATED" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_LastUpdated().getName() );
        c.setNullable( false );
        
        c = forumt.addIntegerColumn( "F_PT_CONFIGID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_ProblemConfigId().getName() );
        c.setNullable( true );
        forumt.addForeignKey( c );
        
        c = forumt.addStringColumn( "F_DESCRIPTION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_Description().getName() );
        c.setNullable( true );
        
        // The high bit leaves out the CLOB columns
        if ( (clobFlag & 0x80000000) == 0 ) {
            c = forumt.addClobColumn( "F_METADATA" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getForum_Metadata().getName() );
            c.setNullable( true );
        }
        
        c = forumt.addStringColumn( "F_PRIVATE" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForum_PrivateFlag().getName() );
        c.setNullable( true );
        
        return forumt;
    }

    /**
     * The primary key is the pair FA_FORUM, FA_ASSET, which are also foreign keys 0 and 1.
     */
    public static Table createForumAssetTable(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table fat = mdf.createTable();
        fat.setSchemaName( "RAMSCHEMA" );
        fat.setName( "FORUM_ASSET" );//$NON-NLS-1$
        fat.setPropertyName( sdopkg.getForumAsset().getName() );
        
        Column c = fat.addIntegerColumn( "FA_FORUM" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForumAsset_ForumId().getName() );
        c.setNullable( false );
        fat.addForeignKey( c );
        List pk = new ArrayList(2);
        pk.add( c );
        
        c = fat.addIntegerColumn( "FA_ASSET" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getForumAsset_AssetId().getName() );
        c.setNullable( false );
        fat.addForeignKey( c );
        pk.add( c );
        
        fat.setPrimaryKey( pk );
        
        return fat;
    }

    /**
     * This has the same AUTOKEYGEN shape, with NEXT_FORUM as the counter column.
     */
    public static synchronized Metadata getForumUniqueKey() {
        if ( FORUM_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            FORUM_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addIntegerColumn( "NEXT_FORUM" );//$NON-NLS-1$
            FORUM_UNIQUEKEY.setUniqueKeyTable( ukTable );
            FORUM_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return FORUM_UNIQUEKEY;
    }

    
    /**
     * The 0x200 bit keeps only T_ID and T_FORUMID. The collision column, subject, author,
     * timestamps, CLOBs and attachment are all left out, so the table then has a single foreign
     * key. The high bit separately drops T_BODY and T_METADATA.
     */
    public static Table createTopicTable(MetadataFactory mdf, int flags) {
        boolean topicIdOnly = (flags & 0x200) != 0;
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table topict = mdf.createTable();
        topict.setSchemaName( "RAMSCHEMA" );
        topict.setName( "TOPIC" );//$NON-NLS-1$
        topict.setPropertyName( sdopkg.getTopic().getName() );
        
        Column c;
        
        if(!topicIdOnly){
            c = topict.addIntegerColumn( "T_COLLISION" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_Collision().getName() );
            c.setNullable( false );
            topict.setCollisionColumn( c );
        }
        
        c = topict.addIntegerColumn( "T_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getTopic_Id().getName() );
        c.setNullable( false );
        topict.setPrimaryKey( c );
        
        if(!topicIdOnly){
            c = topict.addStringColumn( "T_SUBJECT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_Subject().getName() );
            c.setNullable( false );
        }
        
        c = topict.addIntegerColumn( "T_FORUMID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getTopic_ForumId().getName() );
        c.setNullable( false );
        topict.addForeignKey( c );
        
        if(!topicIdOnly){
            c = topict.addIntegerColumn( "T_AUTHOR" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_AuthorId().getName() );
            c.setNullable( false );
            topict.addForeignKey( c );
            
            c = topict.addTimestampColumn( "T_UPDATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_LastUpdated().getName() );
            c.setNullable( false );
            
            if ( (flags & 0x80000000) == 0 ){
                c = topict.addClobColumn( "T_BODY" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getTopic_Body().getName() );
                c.setNullable( false );
                
                c = topict.addClobColumn( "T_METADATA" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getTopic_Metadata().getName() );
                c.setNullable( true );
            }
            
            c = topict.addLongColumn( "T_ATTACHMENT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getTopic_AttachmentId().getName() );
            c.setNullable( true );
            topict.addForeignKey( c );
        }
        
        return topict;
    }

    /**
     * This has the same AUTOKEYGEN shape, with NEXT_TOPIC as the counter column.
     */
    public static synchronized Metadata getTopicUniqueKey() {
        if ( TOPIC_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            TOPIC_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addIntegerColumn( "NEXT_TOPIC" );//$NON-NLS-1$
            TOPIC_UNIQUEKEY.setUniqueKeyTable( ukTable );
            TOPIC_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return TOPIC_UNIQUEKEY;
    }

    /**
     * P_ID is a long column. The 0x400 bit keeps only P_ID and P_TOPIC, and the high bit drops
     * P_BODY and P_METADATA from a full post table.
     */
    public static Table createPostTable(MetadataFactory mdf, int flags) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table postt = mdf.createTable();
        postt.setSchemaName( "RAMSCHEMA" );
        postt.setName( "POST" );//$NON-NLS-1$
        postt.setPropertyName( sdopkg.getPost().getName() );
        
        Column c;

        boolean postIdOnly = (flags & 0x400) != 0;
        
        if(!postIdOnly){
            c = postt.addIntegerColumn( "P_COLLISION" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_Collision().getName() );
            c.setNullable( false );
            postt.setCollisionColumn( c );
        }
        
        c = postt.addLongColumn( "P_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getPost_Id().getName() );
        c.setNullable( false );
        postt.setPrimaryKey( c );
        
        c = postt.addIntegerColumn( "P_TOPIC" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getPost_TopicId().getName() );
        c.setNullable( false );
        postt.addForeignKey( c );
    
        if(!postIdOnly){
            if ( (flags & 0x80000000) == 0 ) {
                c = postt.addClobColumn( "P_BODY" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getPost_Body().getName() );
                c.setNullable( false );
            }
            
            c = postt.addLongColumn( "P_REPLY_TO" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_ReplyToId().getName() );
            c.setNullable( true );
            postt.addForeignKey( c );
            
            c = postt.addIntegerColumn( "P_AUTHOR" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_AuthorId().getName() );
            c.setNullable( false );
            postt.addForeignKey( c );
            
            c = postt.addTimestampColumn( "P_CREATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_Created().getName() );
            c.setNullable( false );
            
            c = postt.addTimestampColumn( "P_UPDATED" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_LastUpdated().getName() );
            c.setNullable( false );
            
            if ( (flags & 0x80000000) == 0 ) {
                c = postt.addClobColumn( "P_METADATA" );//$NON-NLS-1$
                c.setPropertyName( sdopkg.getPost_Metadata().getName() );
                c.setNullable( true );
            }
    
            c = postt.addLongColumn( "P_ATTACHMENT" );//$NON-NLS-1$
            c.setPropertyName( sdopkg.getPost_AttachmentId().getName() );
            c.setNullable( true );
            postt.addForeignKey( c );
        }
        
        return postt;
    }

    /**
     * NEXT_POST is a long column, matching the long P_ID it numbers.
     */
    public static synchronized Metadata getPostUniqueKey() {
        if ( POST_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            POST_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addLongColumn( "NEXT_POST" );//$NON-NLS-1$
            POST_UNIQUEKEY.setUniqueKeyTable( ukTable );
            POST_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return POST_UNIQUEKEY;
    }

    /**
     * A_ID is a long key, and the table has no foreign keys. Topics and posts point at it through
     * T_ATTACHMENT and P_ATTACHMENT.
     */
    public static Table createAttachmentTable(MetadataFactory mdf) {
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        Table attachmentt = mdf.createTable();
        attachmentt.setSchemaName( "RAMSCHEMA" );
        attachmentt.setName( "ATTACHMENT" );//$NON-NLS-1$
        attachmentt.setPropertyName( sdopkg.getAttachment().getName() );
        
        Column c;
        
        c = attachmentt.addLongColumn( "A_ID" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Id().getName() );
        c.setNullable( false );
        attachmentt.setPrimaryKey( c );
        
        c = attachmentt.addStringColumn( "A_NAME" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Name().getName() );
        c.setNullable( false );
        
        c = attachmentt.addStringColumn( "A_DESCRIPTION" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_Description().getName() );
        c.setNullable( true );
        
        c = attachmentt.addStringColumn( "A_FILE_URI" );//$NON-NLS-1$
        c.setPropertyName( sdopkg.getAttachment_FileURI().getName() );
        c.setNullable( true );
    
        return attachmentt;
    }

    /**
     * NEXT_ATTACHMENT is a long column, matching A_ID.
     */
    public static synchronized Metadata getAttachmentUniqueKey() {
        if ( ATTACHMENT_UNIQUEKEY == null ) {
            MetadataFactory mdf = MetadataFactory.eINSTANCE;

            ATTACHMENT_UNIQUEKEY = mdf.createMetadata();

            Table ukTable = mdf.createTable();
            ukTable.setSchemaName( "RAMSCHEMA" );
            ukTable.setName( "AUTOKEYGEN" );//$NON-NLS-1$
            Column c = ukTable.addIntegerColumn( "IDENTIFIER" );//$NON-NLS-1$
            ukTable.setPrimaryKey( c );
            c = ukTable.addLongColumn( "NEXT_ATTACHMENT" );//$NON-NLS-1$
            ATTACHMENT_UNIQUEKEY.setUniqueKeyTable( ukTable );
            ATTACHMENT_UNIQUEKEY.setUniqueKeyBufferSize( 1 );
        }

        return ATTACHMENT_UNIQUEKEY;
    }

    /**
     * Each bit adds one table, and the mask is also passed to the forum, topic, post and problem
     * tracking builders, which read the id-only and high CLOB bits from it. Each connection is
     * made only when both of its tables exist and, where it reads a foreign key that an id-only
     * table lacks, only when that trimming is off.
     */
    private static Metadata createDiscussionMetaData(MetadataFactory mdf, int tables) {
        // Create the metadata for the Discussion manager; each bit of tables selects a table
        Metadata discussionmd = mdf.createMetadata();

        Table forumTable;
        if ( (tables & 1) != 0 ) {
            forumTable = createForumTable(mdf, tables);
            discussionmd.getTables().add( forumTable );
        }else{
            forumTable = null;
        }
        
        Table forumAssetTable;
        if ( (tables & 0x2000) != 0 ) {
            forumAssetTable = createForumAssetTable( mdf );
            discussionmd.getTables().add( forumAssetTable );
        }else{
            forumAssetTable = null;
        }

        boolean topicIdOnly = (tables & 0x200) != 0;
        Table topicTable;
        if ( (tables & 2) != 0 ) {
            topicTable = createTopicTable(mdf, tables);
            discussionmd.getTables().add( topicTable );
        }else{
            topicTable = null;
        }

        boolean postIdOnly = (tables & 0x400) != 0;
        Table postTable;
        if ( (tables & 4) != 0 ) {
            postTable = createPostTable(mdf, tables);
            discussionmd.getTables().add( postTable );
        }else{
            postTable = null;
        }
        
        Table attachmentTable;
        if ( (tables & 8) != 0 ) {
            attachmentTable = createAttachmentTable(mdf);
            discussionmd.getTables().add( attachmentTable );
        }else{
            attachmentTable = null;
        }
        
        Table assetTable;
        if ( (tables & 0x10) != 0 ) {
            assetTable = createAssetTable(mdf);
            discussionmd.getTables().add( assetTable );
        }else{
            assetTable = null;
        }
        
        Table ptconfigTable;
        if ( (tables & 0x20) != 0 ) {
            ptconfigTable = createProblemTrackingConfigurationTable(mdf, tables);
            discussionmd.getTables().add( ptconfigTable );
        }else{
            ptconfigTable = null;
        }

        Table ptrepoTable;
        if ( (tables & 0x800) != 0 ) {
        	ptrepoTable = createProblemTrackingRepositoryTable(mdf, tables);
            discussionmd.getTables().add( ptrepoTable );
        }else{
        	ptrepoTable = null;
        }
        
        Table ptqueryTable;
        if ( (tables & 0x1000) != 0 ) {
        	ptqueryTable = createProblemTrackingQueryTable(mdf, tables);
            discussionmd.getTables().add( ptqueryTable );
        }else{
        	ptqueryTable = null;
        }
        
        Table userTable;
        if ( (tables & 0x40) != 0 ) {
            // With the asset table present, the user table takes unique names (USR, USERID_ID,
            // USERID_NAME), keeping its columns distinct from ASSET's own ID and NAME columns.
            userTable = createUserTable(mdf, (tables & 0x10) != 0);
            discussionmd.getTables().add( userTable );
        }else{
            userTable = null;
        }
        
        
        Table ptqforumTable;
        if ( (tables & 0x100) != 0 ) {
            ptqforumTable = createProblemTrackingQueryForumTable(mdf);
            discussionmd.getTables().add( ptqforumTable );
        }else{
            ptqforumTable = null;
        }
        
        if(forumTable != null && forumAssetTable != null){
        	createForumToForumAssetConnection( discussionmd, forumTable, forumAssetTable );
        }
        if(assetTable != null && forumAssetTable != null){
        	createAssetToForumAssetConnection( discussionmd, assetTable, forumAssetTable );
        }
        if(ptconfigTable != null && forumTable != null){
            createPTConfigToForumConnection( discussionmd, ptconfigTable, forumTable );
        }
        if(ptconfigTable != null && ptrepoTable != null){
        	createPTRRepoToPTRConfigConnection( discussionmd, ptrepoTable, ptconfigTable );
        }
        if(userTable != null && forumTable != null){
            createUserToForumConnection( discussionmd, userTable, forumTable );
        }
        if(forumTable != null && topicTable != null ){
            createForumToTopicConnection( discussionmd, forumTable, topicTable );
        }
        // An id-only topic has only foreign key 0, so the author and attachment links, which read
        // keys 1 and 2, are skipped. The topic-to-post link is skipped in that case as well.
        if(!topicIdOnly && userTable != null && topicTable != null){
            createUserToTopicConnection( discussionmd, userTable, topicTable );
        }
        if(!topicIdOnly && topicTable != null && postTable != null){
            createTopicToPostConnection( discussionmd, topicTable, postTable );
        }
        if(!postIdOnly && userTable != null && postTable != null){
            createUserToPostConnection( discussionmd, userTable, postTable );
        }
        // The reply self-link needs both the 0x80 bit and a full post table, because it reads
        // P_REPLY_TO as foreign key 1.
        if(!postIdOnly && postTable != null && (tables & 0x80) != 0){
            createPostToPostConnection( discussionmd, postTable );
        }
        if(!topicIdOnly && topicTable != null && attachmentTable != null){
            createAttachmentToTopicConnection( discussionmd, attachmentTable, topicTable );
        }
        if(!postIdOnly && postTable != null && attachmentTable != null){
            createAttachmentToPostConnection( discussionmd, attachmentTable, postTable );
        }
        if( ptqforumTable != null && forumTable != null){
            createForumToProblemQueryForumConnection( discussionmd, forumTable, ptqforumTable );
        }
        if( ptqueryTable != null && ptqforumTable != null){
            createProblemQueryToProblemQueryForumConnection( discussionmd, ptqueryTable, ptqforumTable );
        }
        if( ptqueryTable != null && ptconfigTable != null){
            createPTRConfigToPTRQueryConnection( discussionmd, ptconfigTable, ptqueryTable );
        }
        return discussionmd;
    }

    // Links an asset to the asset column (second foreign key) of the forum-asset table
    private static void createAssetToForumAssetConnection(Metadata emd, Table asset, Table forumAsset) {
        // The asset's ID feeds FORUM_ASSET key 1, FA_ASSET.
        Relationship r = emd.addRelationship(asset.getPrimaryKey(), (Key)forumAsset.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getAsset_sdo_Forums().getName());
        r.setOppositeName(sdopkg.getAsset_sdo_Forums().getEOpposite().getName());
        r.setExclusive(false);
    }

    // Links a forum to the forum column (first foreign key) of the forum-asset table
    private static void createForumToForumAssetConnection(Metadata emd, Table forum, Table forumAsset) {
        // The forum's key feeds FORUM_ASSET key 0, FA_FORUM.
        Relationship r = emd.addRelationship(forum.getPrimaryKey(), (Key)forumAsset.getForeignKeys().get(0));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getForum_ForumAssets().getName());
        r.setOppositeName(sdopkg.getForum_ForumAssets().getEOpposite().getName());
        r.setExclusive(false);
    }

    // Links a problem tracking configuration to the F_PT_CONFIGID foreign key of the forum table
    private static void createPTConfigToForumConnection(Metadata emd, Table ptconfig, Table forum) {
        // The configuration's key feeds the forum's nullable F_PT_CONFIGID, its foreign key 1.
        Relationship r = emd.addRelationship(ptconfig.getPrimaryKey(), (Key)forum.getForeignKeys().get(1));
        SDOPackage sdopkg = SDOPackage.eINSTANCE;
        r.setName(sdopkg.getProblemTrackingConfiguration_Forums().getName());
        r.setOppositeName(sdopkg.getProblemTrackingConfiguration_Forums().getEOpposite().getName());
        r.setExclusive(false);
    }

	private static void createUserToForumConnection(Metadata emd, Table user, Table forum) {
		// The user's key feeds the forum's F_OWNER, its foreign key 0.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)forum.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Forums().getName());
		r.setOppositeName(sdopkg.getUser_Forums().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createForumToTopicConnection(Metadata emd, Table forum, Table topic) {
		// The forum's key feeds T_FORUMID, topic key 0, which exists even on an id-only topic.
		Relationship r = emd.addRelationship(forum.getPrimaryKey(), (Key)topic.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getForum_Topics().getName());
		r.setOppositeName(sdopkg.getForum_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createUserToTopicConnection(Metadata emd, Table user, Table topic) {
		// The user's key feeds T_AUTHOR, topic key 1.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)topic.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Topics().getName());
		r.setOppositeName(sdopkg.getUser_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createAttachmentToTopicConnection(Metadata emd, Table attachment, Table topic) {
		// The attachment's key feeds T_ATTACHMENT, topic key 2.
		Relationship r = emd.addRelationship(attachment.getPrimaryKey(), (Key)topic.getForeignKeys().get(2));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAttachment_Topics().getName());
		r.setOppositeName(sdopkg.getAttachment_Topics().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createTopicToPostConnection(Metadata emd, Table topic, Table post) {
		// The topic's key feeds P_TOPIC, post key 0.
		Relationship r = emd.addRelationship(topic.getPrimaryKey(), (Key)post.getForeignKeys().get(0));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getTopic_Posts().getName());
		r.setOppositeName(sdopkg.getTopic_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}
	
	private static void createUserToPostConnection(Metadata emd, Table user, Table post) {
		// The user's key feeds P_AUTHOR, post key 2.
		Relationship r = emd.addRelationship(user.getPrimaryKey(), (Key)post.getForeignKeys().get(2));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getUser_Posts().getName());
		r.setOppositeName(sdopkg.getUser_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}
	private static void createAttachmentToPostConnection(Metadata emd, Table attachment, Table post) {
		// The attachment's key feeds P_ATTACHMENT, post key 3.
		Relationship r = emd.addRelationship(attachment.getPrimaryKey(), (Key)post.getForeignKeys().get(3));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getAttachment_Posts().getName());
		r.setOppositeName(sdopkg.getAttachment_Posts().getEOpposite().getName());
		r.setExclusive(false);
	}

	
	private static void createPostToPostConnection(Metadata emd, Table post) {
		// This joins the post table to itself: P_ID feeds P_REPLY_TO, foreign key 1, so replies
		// attach under the post they answer.
		Relationship r = emd.addRelationship(post.getPrimaryKey(), (Key)post.getForeignKeys().get(1));
		SDOPackage sdopkg = SDOPackage.eINSTANCE;
		r.setName(sdopkg.getPost_Replies().getName());
		r.setOppositeName(sdopkg.getPost_Replies().getEOpposite().getName());
		r.setExclusive(false);
	}


	public static synchronized Metadata getDiscussionUpdateMetadata() {
		// 14847 is 0x39FF, exactly DISCUSSION_METADATA_ALL. Every table is built with its CLOBs
		// and both id-only bits are off, so every connection is made, including post replies. The
		// asset bit gives the user table unique names, and the root is FORUM.
		if(DISCUSSION_UPDATE_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			// the second argument is a bit mask of the tables to include
			DISCUSSION_UPDATE_METADATA = createDiscussionMetaData(mdf, 14847);
			Table forumTable = DISCUSSION_UPDATE_METADATA.getTable("FORUM");
			DISCUSSION_UPDATE_METADATA.setRootTable(forumTable);
		}
		return DISCUSSION_UPDATE_METADATA;
	}

	public static synchronized Metadata getAttachmentMetadata() {
		// -2147475441 is the high bit plus 0x200F, which gives forum, topic, post, attachment and
		// forum-asset with every CLOB dropped and no user table. The links made are forum to
		// forum-asset, forum to topic, topic to post, and attachment to topic and to post. With
		// ATTACHMENT as root, POST and TOPIC are then marked external.
		if(GET_ATTACHMENT_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_ATTACHMENT_METADATA = createDiscussionMetaData(mdf, -2147475441);
			Table attachmentTable = GET_ATTACHMENT_METADATA.getTable("ATTACHMENT");
			GET_ATTACHMENT_METADATA.setRootTable(attachmentTable);
			GET_ATTACHMENT_METADATA.getTable("POST").setExternal(true);
			GET_ATTACHMENT_METADATA.getTable("TOPIC").setExternal(true);
		}
		return GET_ATTACHMENT_METADATA;
	}

	public static synchronized Metadata getForumsByAssetMetadata() {
		// -2147474877 is the high bit plus 0x2243, which gives forum, an id-only topic, a
		// plain-named user table and forum-asset, without CLOBs. The links are forum to
		// forum-asset, user to forum and forum to topic; the id-only topic skips the author link.
		// FORUM_ASSET is the external root, filtered by FA_ASSET, and forums come back newest
		// F_UPDATED first.
		if(GET_FORUMS_BY_ASSET_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_FORUMS_BY_ASSET_METADATA = createDiscussionMetaData(mdf, -2147474877);
			Table forumTable = GET_FORUMS_BY_ASSET_METADATA.getTable("FORUM");
			Table forumAssetTable = GET_FORUMS_BY_ASSET_METADATA.getTable("FORUM_ASSET");
			forumAssetTable.setExternal(true);
			GET_FORUMS_BY_ASSET_METADATA.setRootTable(forumAssetTable);
			// create a filter
			Filter aidFilter = mdf.createFilter();
			aidFilter.setPredicate("FA_ASSET = ?");
			FilterArgument aidFilterArg = mdf.createFilterArgument();
			aidFilterArg.setName("ASSET_ID");
			aidFilterArg.setType(0);
			aidFilter.getFilterArguments().add(aidFilterArg);
			forumAssetTable.setFilter(aidFilter);
			// order by updated in descending order
			OrderBy orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(forumTable.getColumn("F_UPDATED"));
			orderByOrder.setAscending(false);
			GET_FORUMS_BY_ASSET_METADATA.getOrderBys().add(orderByOrder);
		}
		return GET_FORUMS_BY_ASSET_METADATA;
	}

	public static synchronized Metadata getForumMetadata() {
		// 15719 is 0x3D67, which gives forum, full topic, id-only post, configuration, plain-named
		// user, PTQUERY_FORUM, repository, query and forum-asset, with CLOBs. The id-only post
		// drops the user-to-post and reply links, while the rest link up, including the query to
		// PTQUERY_FORUM to forum chain. The root is FORUM.
		if(GET_FORUM_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_FORUM_METADATA = createDiscussionMetaData(mdf, 15719);
			Table forumTable = GET_FORUM_METADATA.getTable("FORUM");
			GET_FORUM_METADATA.setRootTable(forumTable);
		}
		return GET_FORUM_METADATA;
	}

	public static synchronized Metadata getTopicOrPostMetadata() {
		// 10351 is 0x286F, which gives forum, topic, post, attachment, configuration, plain-named
		// user, repository and forum-asset, with CLOBs. There is no reply bit, so posts are not
		// nested under each other. The root is TOPIC.
		if(GET_TOPIC_POST_METADATA == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			GET_TOPIC_POST_METADATA = createDiscussionMetaData(mdf, 10351);
			Table topicTable = GET_TOPIC_POST_METADATA.getTable("TOPIC");
			GET_TOPIC_POST_METADATA.setRootTable(topicTable);
		}
		return GET_TOPIC_POST_METADATA;
	}
	
	/**
	 * COLLISION is the collision column and ID the primary key. includeConfiguration adds the
	 * CONFIGURATION CLOB, which only the by-id query requests.
	 */
	public static Table createExtensionPointTable(MetadataFactory mdf, boolean includeConfiguration) {
		SDOPackage sdopk = SDOPackage.eINSTANCE;
		Table exttable = mdf.createTable();
		exttable.setSchemaName("RAMSCHEMA");
		exttable.setName("EXTENSION_POINT");
		exttable.setPropertyName(sdopk.getExtensionPoint().getName());
		Column c = exttable.addIntegerColumn("COLLISION");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Collision().getName());
		exttable.setCollisionColumn(c);
		c = exttable.addIntegerColumn("ID");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Id().getName());
		exttable.setPrimaryKey(c);
		c = exttable.addIntegerColumn("TYPE");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_TypeId().getName());
		c = exttable.addStringColumn("NAME");
		c.setNullable(false);
		c.setPropertyName(sdopk.getExtensionPoint_Name().getName());
		if(includeConfiguration) {
			c = exttable.addClobColumn("CONFIGURATION");
			c.setNullable(true);
			c.setPropertyName(sdopk.getExtensionPoint_Configuration().getName());
		}
		c = exttable.addIntegerColumn("EXT_ASSETID");
		c.setNullable(true);
		c.setPropertyName(sdopk.getExtensionPoint_ExtAssetID().getName());
		return exttable;
	}

	public static synchronized Metadata getExtensionPointByIdQuery() {
		// This includes the CONFIGURATION CLOB and filters on ID through EXT_ID. The root is set
		// before the table is added to the list.
		if(EXTENSION_POINT_QUERY_BY_ID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_QUERY_BY_ID = mdf.createMetadata();
			Table extPointTable = createExtensionPointTable(mdf, true);
			EXTENSION_POINT_QUERY_BY_ID.setRootTable(extPointTable);
			EXTENSION_POINT_QUERY_BY_ID.getTables().add(extPointTable);
			// create a filter
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("ID = ?");
			FilterArgument ridFilterArg = mdf.createFilterArgument();
			ridFilterArg.setName("EXT_ID");
			ridFilterArg.setType(0);
			ridFilter.getFilterArguments().add(ridFilterArg);
			extPointTable.setFilter(ridFilter);
		}
		return EXTENSION_POINT_QUERY_BY_ID;
	}

	public static synchronized Metadata getExtensionPointByTypeQuery() {
		// This leaves out the CONFIGURATION CLOB and matches every extension point of one TYPE
		// through EXT_TYPEID.
		if(EXTENSION_POINT_QUERY_BY_TYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_QUERY_BY_TYPE = mdf.createMetadata();
			Table extPointTable = createExtensionPointTable(mdf, false);
			EXTENSION_POINT_QUERY_BY_TYPE.setRootTable(extPointTable);
			EXTENSION_POINT_QUERY_BY_TYPE.getTables().add(extPointTable);
			// create a filter
			Filter ridFilter = mdf.createFilter();
			ridFilter.setPredicate("TYPE = ?");
			FilterArgument ridFilterArg = mdf.createFilterArgument();
			ridFilterArg.setName("EXT_TYPEID");
			ridFilterArg.setType(0);
			ridFilter.getFilterArguments().add(ridFilterArg);
			extPointTable.setFilter(ridFilter);
		}
		return EXTENSION_POINT_QUERY_BY_TYPE;
	}

	public static synchronized Metadata getExtensionPointUniqueKey() {
		// This has the same AUTOKEYGEN shape, with NEXT_EXTENSION_POINT as the counter column.
		if(EXTENSION_POINT_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			EXTENSION_POINT_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_EXTENSION_POINT");
			EXTENSION_POINT_UNIQUEKEY.setUniqueKeyTable(ukTable);
			EXTENSION_POINT_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return EXTENSION_POINT_UNIQUEKEY;
	}

	/**
	 * @return a SDO Data Graph metadata object that can be used to retrieve assets within
	 * a particular community (resource group) that match a certain asset type
	 */
	public static synchronized Metadata getAssetsByCommunityAndAssetTypeQuery() {
		// This is the ASSET table alone. The two arguments GROUPID and ASSETTYPE_ID are added in
		// the order of RESOURCEGROUP = ? AND ASSETTYPEID = ?.
		if(ASSETS_BY_COMMUNITY_AND_ASSETTYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE = mdf.createMetadata();
			Table asset = createAssetTable(mdf);
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.getTables().add(asset);

			// assets is the root
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.setRootTable(asset);
			// create a filter
			Filter assetFilter = mdf.createFilter();
			assetFilter.setPredicate("RESOURCEGROUP = ? AND ASSETTYPEID = ?");
			FilterArgument gidFilterArg = mdf.createFilterArgument();
			gidFilterArg.setName("GROUPID");
			gidFilterArg.setType(0);
			assetFilter.getFilterArguments().add(gidFilterArg);
			FilterArgument atidFilterArg = mdf.createFilterArgument();
			atidFilterArg.setName("ASSETTYPE_ID");
			atidFilterArg.setType(0);
			assetFilter.getFilterArguments().add(atidFilterArg);
			ASSETS_BY_COMMUNITY_AND_ASSETTYPE.getTable("ASSET").setFilter(assetFilter);
		}
		return ASSETS_BY_COMMUNITY_AND_ASSETTYPE;
	}

	/**
	 * FV_COLLISION is the collision column and FV_ID the primary key. FV_USERID is not a foreign
	 * key, and FV_ORDER is a float column used for sorting.
	 */
	public static Table createFavoriteTable(MetadataFactory mdf) {
		Table favorite = mdf.createTable();
		favorite.setSchemaName("RAMSCHEMA");
		favorite.setName("FAVORITE");
		favorite.setPropertyName(SDOPackage.Literals.FAVORITE.getName());
		Column c = favorite.addIntegerColumn("FV_COLLISION");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__COLLISION.getName());
		c.setNullable(false);
		favorite.setCollisionColumn(c);
		c = favorite.addIntegerColumn("FV_ID");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__ID.getName());
		c.setNullable(false);
		favorite.setPrimaryKey(c);
		c = favorite.addIntegerColumn("FV_USERID");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__USER_ID.getName());
		c.setNullable(false);
		c = favorite.addStringColumn("FV_TITLE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__TITLE.getName());
		c.setNullable(true);
		c = favorite.addFloatColumn("FV_ORDER");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__ORDER.getName());
		c.setNullable(false);
		c = favorite.addIntegerColumn("FV_TYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__TYPE_ID.getName());
		c.setNullable(false);
		c = favorite.addStringColumn("FV_IMG_MIMETYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__IMAGE_MIME_TYPE.getName());
		c.setNullable(true);
		c = favorite.addStringColumn("FV_DATA_MIMETYPE");
		c.setPropertyName(SDOPackage.Literals.FAVORITE__DATA_MIME_TYPE.getName());
		c.setNullable(true);
		return favorite;
	}
	
	public static synchronized Metadata getFavoriteByID() {
		// This matches one favorite by FV_ID, with the argument named from FAVORITE_ID_PARM.
		if(FAVORITE_BY_ID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_ID = mdf.createMetadata();
			FAVORITE_BY_ID.getTables().add(favorite);
			FAVORITE_BY_ID.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_ID = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_ID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
		}
		return FAVORITE_BY_ID;
	}

	public static synchronized Metadata getFavoritesByUserID() {
		// All of one user's favorites come back, sorted by FV_ORDER descending and then by FV_TYPE
		// ascending to break ties.
		if(FAVORITE_BY_USERID == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_USERID = mdf.createMetadata();
			FAVORITE_BY_USERID.getTables().add(favorite);
			FAVORITE_BY_USERID.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_USERID = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_UID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
			// order the favorites by order (descending) and then type id
			OrderBy orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_ORDER"));
			orderByOrder.setAscending(false);
			FAVORITE_BY_USERID.getOrderBys().add(orderByOrder);
			orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_TYPE"));
			orderByOrder.setAscending(true);
			FAVORITE_BY_USERID.getOrderBys().add(orderByOrder);
		}
		return FAVORITE_BY_USERID;
	}

	public static synchronized Metadata getFavoritesByUserIDAndType() {
		// The arguments FAVORITE_UID_PARM then FAVORITE_TYPE_PARM follow the placeholder order.
		// Only the FV_ORDER descending sort is applied.
		if(FAVORITE_BY_USERID_TYPE == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			Table favorite = createFavoriteTable(mdf);
			FAVORITE_BY_USERID_TYPE = mdf.createMetadata();
			FAVORITE_BY_USERID_TYPE.getTables().add(favorite);
			FAVORITE_BY_USERID_TYPE.setRootTable(favorite);
			// create a filter
			Filter idFilter = mdf.createFilter();
			idFilter.setPredicate("FV_USERID = ? AND FV_TYPE = ?");
			FilterArgument idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_UID_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			idFilterArg = mdf.createFilterArgument();
			idFilterArg.setName(FAVORITE_TYPE_PARM);
			idFilterArg.setType(0);
			idFilter.getFilterArguments().add(idFilterArg);
			favorite.setFilter(idFilter);
			// order the favorites by order (descending)
			OrderBy orderByOrder = mdf.createOrderBy();
			orderByOrder.setColumn(favorite.getColumn("FV_ORDER"));
			orderByOrder.setAscending(false);
			FAVORITE_BY_USERID_TYPE.getOrderBys().add(orderByOrder);
		}
		return FAVORITE_BY_USERID_TYPE;
	}
	
	public static synchronized Metadata getFavoriteUniqueKey() {
		// This has the same AUTOKEYGEN shape, with NEXT_FAVORITE as the counter column.
		if(FAVORITE_UNIQUEKEY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			FAVORITE_UNIQUEKEY = mdf.createMetadata();
			Table ukTable = mdf.createTable();
			ukTable.setSchemaName("RAMSCHEMA");
			ukTable.setName("AUTOKEYGEN");
			Column c = ukTable.addIntegerColumn("IDENTIFIER");
			ukTable.setPrimaryKey(c);
			c = ukTable.addIntegerColumn("NEXT_FAVORITE");
			FAVORITE_UNIQUEKEY.setUniqueKeyTable(ukTable);
			FAVORITE_UNIQUEKEY.setUniqueKeyBufferSize(1);
		}
		return FAVORITE_UNIQUEKEY;
	}

	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private JDBCMetaData() {
	}
}
