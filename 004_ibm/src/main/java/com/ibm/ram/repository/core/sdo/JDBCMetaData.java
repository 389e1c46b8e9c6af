package com.ibm.ram.repository.core.sdo;

import com.ibm.websphere.sdo.mediator.jdbc.metadata.Filter;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.FilterArgument;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;

/**
 * Central holder of the JDBC mediator metadata for the repository. Each query's Metadata is built
 * on first request and then reused. The string constants are the names that callers bind filter
 * arguments under.
 */
public class JDBCMetaData {

	// The metadata objects used in the JDBC SDO calls
	private static Metadata ENTITLEMENT_QUERY = null;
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

	/**
	 * This is the literal four-character text "NULL" and not a Java null. Comparisons must use
	 * equals, not a null check.
	 */
	public final static String NULL = "NULL"; //$NON-NLS-1$

	public static final int METRICS_STRINGDATA_MAX_LENGTH = 1024;

	/**
	 * Package-private and lower case, unlike the other parameter names. Only callers in this
	 * package can bind the pre-M5 user filter by this name.
	 */
	final static String PREM5ENTITLEMENTS_USERID_PARM = "uid";

	public final static String ROLE_ID_PARM = "ROLE_ID"; //$NON-NLS-1$
	public final static String ROLE_ID2_PARM = "ROLE_ID2"; //$NON-NLS-1$

	private static Metadata FULL_ROLE_QUERY = null;
	private static Metadata ROLE_QUERY = null;

	public final static String ASSET_ASSETID_PARM = "ASSETID"; //$NON-NLS-1$
	private static Metadata ASSETS_FOR_EXPORT_QUERY = null;

	public final static String ASSET_ASSETEXTERNALID_PARM = "ASSETEXTERNALID"; //$NON-NLS-1$
	public final static String ASSET_ASSETVERSION_PARM = "ASSETVERSION"; //$NON-NLS-1$
	private static Metadata ASSET_EXTERNALID_PENDING = null;

	// Table and columns used for generating unique keys
	private final static String UNIQUEKEY_TABLE_NAME = "AUTOKEYGEN"; //$NON-NLS-1$
	/**
	 * These strings are column names in AUTOKEYGEN and must match the database exactly. Renaming
	 * one here without the column breaks key generation for that object type.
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
	 * A buffer of 1 means each user key is taken from the key table singly rather than reserved in
	 * blocks.
	 */
	private final static int UNIQUEKEY_USER_BUFFERSIZE = 1;


	// Foreign keys for sub-objects for classes
	public final static int GUR_FK_USER = 0;
	public final static int GUR_FK_ROLE = 1;
	public final static int REPROLE_FK_RESGROUP = 0;

	public final static int ASSET_FK_ASSETTYPE = 0;
	public final static int ASSET_FK_STATE = 1;
	public final static int ASSET_FK_RESGROUP = 2;
	public final static int ASSETTYPE_COMMUNINTY_FK_ASSETTYPE = 0;
	public final static int ASSETTYPE_COMMUNINTY_FK_COMMUNITY = 1;
	public final static int UR_FK_ASSET = 0;
	public final static int UR_FK_USER= 1;
	public final static int UGR_FK_ASSET = 0;
	public final static int UGR_FK_USERGROUP= 1;

	// ==========================================================
	// Classification Schema Metadata and parameters for querys
	// ==========================================================
	public final static String CLASSIFICATIONSCHEMA_URI_PARM = "CLASSFICATIONSCHEMA_URI";
	public final static String CLASSIFICATIONSCHEMA_NAME_PARM = "CLASSFICATIONSCHEMA_NAME";
	private static Metadata CLASSIFICATIONSCHEMAS_NAME_QUERY = null;
	private static RAMSchemaAccess.DbType SCHEMA_NAME_ONLY_QUERY_DB_TYPE = null;

	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_QUERY = null;

	private static Metadata CLASSIFICATION_SCHEMA_BY_COMMUNITY_UNIQUE_COMMUNITYNAMES_QUERY = null;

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
	private static RAMSchemaAccess.DbType RESGROUP_NAME_ONLY_QUERY_DB_TYPE = null;

	// ==========================================================	
	// Review Process Metadata and parameters for querys
	// ==========================================================
	private final static String UNIQUEKEY_NEXT_REVIEW_PROCESS = "NEXT_REVIEW_PROCESS";
	private final static int REVIEW_GROUP_FK = 0;

	private static Metadata GET_REVIEW_PROCESS_QUERY = null;
	public final static String REVIEW_PROCESS_ID_PARM = "REVPROCID"; //$NON-NLS-1$

	// ==========================================================
	// Subscription Metadata and parameters for querys
	// ==========================================================
	public final static int SUB_FK_USER = 0;
	public final static String SUBSCRIPTIONS_USERID_PARM = "USERID"; //$NON-NLS-1$
	public final static String SUBSCRIPTION_ID_PARM = "SUBID"; //$NON-NLS-1$

	private static Metadata GET_SUBSCRIPTION_QUERY = null;
	private static Metadata SUBSCRIPTION_UNIQUEKEY = null;

	public final static String SUBSCRIPTION_TYPE_PARM = "SUBTYPE"; //$NON-NLS-1$
	public final static String SUBSCRIPTION_TYPE_DBID_PARM = "SUBTYPEDBID"; //$NON-NLS-1$
	private static Metadata GET_SUBSCRIPTION_USER_TYPE_DBID_QUERY = null;

	// ==========================================================
	// Tags Metadata and parameters for querys
	// ==========================================================
	public final static int TAG_FK_ASSET = 0;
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
	 * These are bit flags, each a distinct power of two, so they can be ORed together and tested
	 * with "&". A new flag must use a bit no other flag in this group uses.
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
     * The value is 1+2+4+8+64+512+8192+16384+32768+65536 = 123471. METADATA_NO_CLOBS, 0x80000000,
     * is the int sign bit and lies outside this mask. A set of flags including it is a negative
     * int, so test it with "& METADATA_NO_CLOBS" and not with a comparison against zero.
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
    public final static String PTR_REPO_TEAMSPACE_ID_PARM = "TEAMSPACEID"; //$NON-NLS-1$


	public final static int PTR_CONFIG_FK_REPOID = 0;
	public final static int PTR_CONFIG_USERGROUP_FK_USERGROUPID = 0;
    public final static int PTR_CONFIG_USERGROUP_FK_CONFIGID = 1;
	public final static int PTR_CONFIG_USER_FK_CONFIGID = 0;
	public final static int PTR_QUERY_FK_CONFIGID = 0;

	private static Metadata PROBLEM_TRACKING_CONFIGURATION_BY_ID_QUERY = null;
	public final static String PTR_CONFIG_ID_PARM = "CONFIG_ID"; //$NON-NLS-1$

	private static Metadata PTR_QUERY_BY_ID_QUERY = null;
	public final static String PTR_QUERY_ID_PARM = "QUERY_ID"; //$NON-NLS-1$

	public final static int PTR_QUERY_FORUM_FK_QUERYID = 0;
	public final static int PTR_QUERY_FORUM_FK_FORUMID = 1;
	
	// ==========================================================
	// Usergroup Metadata and parameters for querys
	// ==========================================================
	public final static int USERGROUP_FK_RESOURCEGROUP = 0;
	public final static int USERGROUP_ROLE_FK_USERGROUP = 0;
	public final static int USERGROUP_ROLE_FK_ROLE = 1;
	public final static int USERGROUP_USER_FK_USERID = 0;
	public final static int USERGROUP_USER_FK_USERGROUPID = 1;
	public final static String USERGROUP_PARM = "usergroupparm"; //$NON-NLS-1$
	private static Metadata GET_USERGROUPS_FOR_COMMUNITY_QUERY = null;

	// ==========================================================
	// Discussion Metadata and parameters for querys
	// ==========================================================
	public final static int FORUM_FK_OWNER = 0;
	public final static int FORUM_FK_PTCONFIG = 1;

	public final static int FORUM_ASSET_FK_FORUM = 0;
	public final static int FORUM_ASSET_FK_ASSET = 1;

	public final static int TOPIC_FK_FORUM = 0;
	public final static int TOPIC_FK_AUTHOR = 1;
	public final static int TOPIC_FK_ATTACHMENT = 2;
	
	public final static int POST_FK_TOPIC = 0;
	public final static int POST_FK_REPLYTO = 1;
	public final static int POST_FK_AUTHOR = 2;
	public final static int POST_FK_ATTACHMENT= 3;

	/**
	 * These are bit flags as well. DISCUSSION_METADATA_ALL adds up to 14847. That is every bit
	 * from 1 to 256 (511) plus 2048, 4096 and 8192, which leaves out 512 and 1024.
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
    public final static String GET_ATTACHMENT_ID_PARM = "ATTACHMENT_ID";

    private static Metadata GET_FORUMS_BY_ASSET_METADATA;
    public final static String GET_FORUMS_ASSET_ID_PARM = "ASSET_ID";

    private static Metadata GET_FORUM_METADATA;

    private static Metadata GET_TOPIC_POST_METADATA;
    
    // ==========================================================
    // Extension Point Metadata and parameters for querys
    // ==========================================================
    private static Metadata EXTENSION_POINT_QUERY_BY_ID;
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
     * The favorite parameter names are not final, unlike the others. A reassignment would change
     * the bind name for every later query that reads them.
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
		// Lazy build. The accessor is synchronized on the class, so the null check and the
		// assignment happen under one lock. Two threads can therefore never build two copies, and
		// no thread sees the field set before the object is fully built.
		if (ENTITLEMENT_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_QUERY = createEntitlementsMetaData(mdf, true, true, true, true);
			// Set the root table
			ENTITLEMENT_QUERY.setRootTable(ENTITLEMENT_QUERY.getTable("USR")); //$NON-NLS-1$
		}

		// The same instance is returned to every caller for the life of the class. A change made
		// to it, such as a new root table or filter, is seen by all later users.
		return ENTITLEMENT_QUERY;
	}
   
	/**
	 * This one is neither cached nor synchronized. It builds a new Metadata on every call and
	 * touches only locals, so it needs no lock. Each caller gets its own filter object.
	 */
	static Metadata getPreM5EntitlementQuery() {
		MetadataFactory mdf = MetadataFactory.eINSTANCE;
		Metadata PREM5ENTITLEMENT_QUERY = createEntitlementsMetaData(mdf, false, true, false, false);
		// Set the root table
		Table user = PREM5ENTITLEMENT_QUERY.getTable("USERID"); //$NON-NLS-1$
		PREM5ENTITLEMENT_QUERY.setRootTable(user); 
		// Filter for this user profile only using the user name as a parameter
		Filter uidFilter = mdf.createFilter();
		uidFilter.setPredicate("USERID = ?"); //$NON-NLS-1$
		FilterArgument uidFilterArg = mdf.createFilterArgument();
		// The argument name is the key the caller binds the user id under. It must stay equal to
		// PREM5ENTITLEMENTS_USERID_PARM, and there must be exactly one argument for the one "?" in
		// the predicate.
		uidFilterArg.setName(PREM5ENTITLEMENTS_USERID_PARM);
		uidFilterArg.setType(4);
		uidFilter.getFilterArguments().add(uidFilterArg);
		user.setFilter(uidFilter);

		return PREM5ENTITLEMENT_QUERY;
	}

	public static synchronized Metadata getEntitlementsForGroupQuery() {
		// Uses the same builder flags as the full role query but roots the graph at "RSGRP". That
		// makes each resource group, rather than a user or role, the top of the returned data.
		if (ENTITLEMENT_GROUP_QUERY == null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_GROUP_QUERY = createEntitlementsMetaData(mdf, true, true, true, false);
			// Set the root table
			ENTITLEMENT_GROUP_QUERY.setRootTable(ENTITLEMENT_GROUP_QUERY.getTable("RSGRP")); //$NON-NLS-1$
		}

		return ENTITLEMENT_GROUP_QUERY;
	}
	
    /**
     * Differs from the user entitlement query only in the first builder flag, and is rooted at
     * "RESOURCEGROUP". The name passed to getTable must be a table that this flag combination
     * actually produces.
     */
    public static synchronized Metadata getEntitlementsForGroupUpdateQuery() {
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
		// Uses the same builder call as the pre-M5 query, but here the result is cached and
		// filtered by role ID instead of by user.
		if (ENTITLEMENT_ROLE_QUERY== null) {
			MetadataFactory mdf = MetadataFactory.eINSTANCE;
			ENTITLEMENT_ROLE_QUERY = createEntitlementsMetaData(mdf, false, true, false, false);
			// Set the root table
			Table roleTable = ENTITLEMENT_ROLE_QUERY.getTable("REPOSITORYROLE"); //$NON-NLS-1$
			ENTITLEMENT_ROLE_QUERY.setRootTable(roleTable);
			// Add a filter so that we only query for the desired role
			Filter ridFilter = mdf.createFilter();
			// There is one placeholder, bound by name through ROLE_ID_PARM. getRoleQuery uses the
			// same predicate and parameter name, so callers can bind either query the same way.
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
		// There is no filter on the root table. Every role row is read, together with whatever the
		// builder flags attach to it.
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
		// All builder flags are false. The result is filtered to one role by ID in the same way as
		// getEntitlementsForRoleQuery.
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
}
