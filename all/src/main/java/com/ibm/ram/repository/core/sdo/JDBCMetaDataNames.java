package com.ibm.ram.repository.core.sdo;

import java.util.EnumMap;
import java.util.Map;

import com.ibm.ram.repository.core.sdo.RAMSchemaAccess.DbType;

/**
 * This interface contains most table and column names for the RBM JDBC database,
 * together with the column sizes used for some of them.
 */
public interface JDBCMetaDataNames {

    /**
     * The name of the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_TABLE_NAME = "USER_PREFERENCES";

    /**
     * The internal user id column in the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_USERID = "USERID";

    /**
     * The user preference key column in the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_KEY = "PREF_KEY";

    /**
     * The last modified column in the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_LAST_MODIFIED = "LAST_MODIFIED";

    /**
     * The preference string data column in the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_STRING = "STRINGDATA";

    /**
     * The preference binary data column in the user preferences metadata table.
     */
    public static final String USER_PREFERENCES_BINARY = "BINARYDATA";

    /**
     * The size of the STRINGDATA preference column: 3000 on every database type.
     */
    public static final DBColumnSize SIZE_USER_PREFERENCES_STRING = new AllSame(3000);

    /**
     * The name of the RAM schema.
     * Note this will always apear in upper case.
     */
    public static final String RAM_SCHEMA = "RAMSCHEMA";

    /**
     * The initial prefix for all RAM tables.
     * Note this will always apear in upper case.
     */
    public static final String RAMSCHEMA_DOT = RAM_SCHEMA + ".";

    /**
     * The name of the asset version history table.
     */
    public static final String ASSET_VERSION_HISTORY_TABLE_NAME = "ASSETVERSIONHISTORY";

    /**
     * The column name of the external id column in the asset version history table.
     */
    public static final String ASSET_VERSION_HISTORY_EXTERNALID = "EXTERNALID";

    /**
     * The column name of the version column in the asset version history table.
     */
    public static final String ASSET_VERSION_HISTORY_VERSION = "VERSION";

    /**
     * The column name of the submission column in the asset version history table.
     */
    public static final String ASSET_VERSION_HISTORY_SUBMISSION = "AVH_SUBMISSION";

    /**
     * The column name of the version data (internal Asset Id) column in the asset version history table.
     */
    public static final String ASSET_VERSION_HISTORY_ASSETID = "ASSETID";

    /**
     * The one-character value written to the submission column for a submission.
     */
    public static final String ASSET_VERSION_HISTORY_SUBMISSION_YES = "S";

    /**
     * The "no" value is a single space. Code that trims the value, or compares it against any
     * other string, will not match it.
     */
    public static final String ASSET_VERSION_HISTORY_SUBMISSION_NO = " ";


    /**
     * The name of the busy assets table.
     */
    public static final String BUSY_ASSET_TABLE_NAME = "BUSY_ASSET";

    /**
     * Columns of the busy asset table. Each carries the BA_ prefix.
     */
    public static final String BUSY_ASSET_ID = "BA_ASSETID";

    public static final String BUSY_ASSET_TYPE = "BA_TYPE";

    public static final String BUSY_ASSET_TIME = "BA_TIME";

    public static final String BUSY_ASSET_SERVER = "BA_SERVER";

    /**
     * One-letter codes for a busy asset row: "C" for creating and "U" for updating. Compare them
     * as the exact strings.
     */
    public static final String BUSY_ASSET_CREATING = "C";

    /**
     * Keep this distinct from BUSY_ASSET_CREATING, or the two states cannot be told apart.
     */
    public static final String BUSY_ASSET_UPDATING = "U";

    /**
     * The name of the busy asset URIs table.
     */
    public static final String BUSY_ASSET_URIS_TABLE_NAME = "BUSY_URIS";

    /**
     * Columns of the busy URI table. Each carries the BAU_ prefix.
     */
    public static final String BUSY_ASSET_URIS_ID = "BAU_ASSETID";
    public static final String BUSY_ASSET_URIS_URI = "BAU_URI";

    /**
     * These use the JQ naming of the job queue columns: category, subcategory and number.
     */
    public static final String BUSY_ASSET_URIS_JQ_CAT = "BAU_JQ_CAT";
    public static final String BUSY_ASSET_URIS_JQ_SUBCAT = "BAU_JQ_SUBCAT";
    public static final String BUSY_ASSET_URIS_JQ_NUMBER = "BAU_JQ_NUMBER";


    /**
     * The name of the user table.
     */
    public static final String USER_TABLE_NAME = "USERID";

    /**
     * The database generated ID column for the table.
     */
    public static final String USER_ID = "ID";

    /** The name of the user */
    public static final String USER_NAME = "NAME";

    /** The Email of the user */
    public static final String USER_EMAIL = "EMAIL";

    /** The phone of the user */
    public static final String USER_PHONE = "PHONE";

    /** The unique Id of the user */
    public static final String USER_USERID = "USERID";

    /** The email format of the user */
    public static final String USER_EMAIL_FORMAT = "EMAIL_FORMAT";

    /** The subscription frequency of the user */
    public static final String USER_SUBSCRIPTION_FREQUENCY = "SUBSCRIPTION_FREQUENCY";

    /** the current State of this userid */
    public static final String USER_STATUS = "UID_STATUS";

    /** the alternate userid used by the user */
    public static final String USER_LOGINID = "U_LOGINID";

    /**
     * The name of the Unique index for user table.
     */
    public static final String USER_TABLE_NAME_UNIQUE = "USR";

    /**
     * The name of the Controlled index for user table.
     */
    public static final String USER_ID_UNIQUE = "USERID_ID";

    /**
     * The name of the Unique index for user table.
     */
    public static final String USER_NAME_UNIQUE = "USERID_NAME";

    /**
     * The name of the Unique index for user table.
     */
    public static final String USER_EMAIL_UNIQUE = "EMAIL";

    /**
     * The name of the Index for user table.
     */
    public static final String USER_PHONE_UNIQUE = "PHONE";

    /**
     * The name of the Controlled index for user table.
     */
    public static final String USER_USERID_UNIQUE = "USERID_USERID";

    /**
     * The name of the Unique index for user table.
     */
    public static final String USER_EMAIL_FORMAT_UNIQUE = "EMAIL_FORMAT";

    /**
     * The name of the Unique index for user table.
     */
    public static final String USER_SUBSCRIPTION_FREQUENCY_UNIQUE = "SUBSCRIPTION_FREQUENCY";

    /** the current State of this userid */
    public static final String USER_STATUS_UNIQUE = "UID_STATUS";

    /** the alternate userid used by the user */
    public static final String USER_LOGINID_UNIQUE = "U_LOGINID";

    /**
     * The user control table associate counters to users
     */
    public static final String USER_CONTROL_TABLE_NAME = "USER_CONTROL";

    /** Control Id used to associate table records to the user */
    public static final String USER_CONTROL_ID = "USERID";
    
    /**
     * Columns listed with the user control table, without a table prefix. The two list flags have
     * separate deletion times.
     */
    public static final String BLACKLIST_FLAG = "BLACKLIST_FLAG";

    /**
     * A flag column, paired with BLACKLIST_FLAG.
     */
    public static final String WHITELIST_FLAG = "WHITELIST_FLAG";

    /**
     * A counter column stored under the plain name DOWNLOAD_COUNT.
     */
    public static final String DOWNLOAD_COUNT = "DOWNLOAD_COUNT";

    /**
     * Time columns of the user control table.
     */
    public static final String CREATION_TIME = "CREATION_TIME";

    /**
     * The time of the most recent download.
     */
    public static final String LAST_DOWNLOAD = "LAST_DOWNLOAD";

    /**
     * A deletion time kept separately for the white list.
     */
    public static final String LAST_DELETION_WHITE = "LAST_DELETION_WHITE";

    /**
     * A deletion time kept separately for the black list.
     */
    public static final String LAST_DELETION_BLACK = "LAST_DELETION_BLACK";

    /**
     * Detail for downloads, kept next to DOWNLOAD_COUNT.
     */
    public static final String DOWNLOAD_DETAIL = "DOWNLOAD_DETAIL";
    

    /**
     * The name of the group user role table.
     */
    public static final String GROUP_USER_ROLE_TABLE_NAME = "GROUPUSERROLE";

    /**
     * The user column in the group user role table.
     */
    public static final String GUR_USER = "USERID";

    /**
     * The repository role column in the group user role table.
     */
    public static final String GUR_ROLE = "REPOSITORYROLEID";

    /**
     * The name of the controlled unique index for the group user role table.
     */
    public static final String GROUP_USER_ROLE_TABLE_NAME_UNIQUE = "GUR";

    /**
     * The controlled user column in the group user role table.
     */
    public static final String GUR_USER_UNIQUE = "GUR_USERID";

    /**
     * The controlled repository role column in the group user role table.
     */
    public static final String GUR_ROLE_UNIQUE = "REPOSITORYROLEID";
    /**
     * The name of the repository role table.
     */
    public static final String REPOSITORY_ROLE_TABLE_NAME = "REPOSITORYROLE";

    /**
     * The database generated role id column.
     */
    public static final String REPROLE_ID = "ID";

    /**
     * The role name column.
     */
    public static final String REPROLE_NAME = "NAME";

    /**
     * The resource group id column.
     */
    public static final String REPROLE_RESGROUP_ID = "RESOURCEGROUPID";

    /**
     * The role type column.
     */
    public static final String REPROLE_ROLE_TYPE = "ROLE_TYPE";

    /**
     * The test data column.
     */
    public static final String REPROLE_TEST_DATA = "TEST_DATA";

    /**
     * The role description column.
     */
    public static final String REPROLE_DESCRIPTION = "DESCRIPTION";

    /**
     * The kinds in a role type.
     */
    public static final String REPROLE_RELATED_KIND = "RR_RELATE_KIND";

    /**
     * The role allowed actions.
     */
    public static final String REPROLE_ENTITLEMENTS = "RR_ENTITLEMENT";

    
    /**
     * The controlled name of the role table.
     */
    public static final String REPOSITORY_ROLE_TABLE_NAME_UNIQUE = "ROLE";

    /**
     * The controlled database generated role id column.
     */
    public static final String REPROLE_ID_UNIQUE = "ROLE_ID";

    /**
     * The controlled role name column.
     */
    public static final String REPROLE_NAME_UNIQUE = "ROLE_NAME";

    /**
     * The controlled resource group id column.
     */
    public static final String REPROLE_RESGROUP_ID_UNIQUE = "ROLE_RESOURCEGROUPID";

    /**
     * The controlled role type column.
     */
    public static final String REPROLE_ROLE_TYPE_UNIQUE = "ROLE_TYPE";

    /**
     * The controlled test data column.
     */
    public static final String REPROLE_TEST_DATA_UNIQUE = "TEST_DATA";

    /**
     * The controlled role description column.
     */
    public static final String REPROLE_DESCRIPTION_UNIQUE = "ROLE_DESCRIPTION";

    /**
     * The controlled has kind in a role type.
     */
    public static final String REPROLE_RELATED_KIND_UNIQUE = "RR_RELATE_KIND";

    /**
     * The controlled has role allowed actions.
     */
    public static final String REPROLE_ENTITLEMENTS_UNIQUE = "RR_ENTITLEMENT";

    
    /**
     * The name of the resource group table table.
     */
    public static final String RESOURCE_GROUP_TABLE_NAME = "RESOURCEGROUP";

    /**
     * The database generated ID column for the table.
     */
    public static final String RESOURCEGROUP_ID = "ID";

    /**
     * The name column for the table.
     */
    public static final String RESOURCEGROUP_NAME = "NAME";

    /**
     * The description column for the table.
     */
    public static final String RESOURCEGROUP_DESCRIPTION = "DESCRIPTION";

    /**
     * The community asset id column for the table.
     */
    public static final String RESOURCEGROUP_COMMUNITY_ASSETID = "COMMUNITY_ASSETID";

    /**
     * The name of the Controlled index for resource group table.
     */
    public static final String RESOURCE_GROUP_TABLE_NAME_UNIQUE = "RSGRP";

    /**
     * The name of the Controlled index for resource group table.
     */
    public static final String RESOURCEGROUP_ID_UNIQUE = "RESGRP_ID";

    /**
     * The name of the Controlled index for resource group table.
     */
    public static final String RESOURCEGROUP_NAME_UNIQUE = "RESGRP_NAME";

    /**
     * The name of the Controlled index for resource group table.
     */
    public static final String RESOURCEGROUP_DESCRIPTION_UNIQUE = "RESGRP_DESCRIPTION";

    /**
     * The name of the Controlled index for resource group table.
     */
    public static final String RESOURCEGROUP_COMMUNITY_ASSETID_UNIQUE = "RESGRP_COMMUNITY_ASSETID";

    /**
     * The size of the community name: 80 on every database type. It is a separate object from
     * SIZE_ASSET_VERSION, which has the same value.
     */
    public static final DBColumnSize SIZE_COMMUNITY_NAME = new AllSame(80);
    
    /**
     * The name of the asset metadata table.
     */
    public static final String ASSET_TABLE_NAME = "ASSET";

    /**
     * The internal asset id column.
     */
    public static final String ASSET_ID = "ID";

    /**
     * The internal asset type id column.
     */
    public static final String ASSET_ASSETTYPEID = "ASSETTYPEID";

    /**
     * The internal asset state id column.
     */
    public static final String ASSET_STATEID = "STATEID";

    /**
     * The asset name column.
     */
    public static final String ASSET_NAME = "NAME";

    /**
     * The size of the asset NAME column: 500 on every database type.
     */
    public static final DBColumnSize SIZE_ASSET_NAME = new AllSame(500);
    
    /**
     * The asset version column.
     */
    public static final String ASSET_VERSION = "VERSION";

    /**
     * The size of the asset VERSION column: 80 on every database type.
     */
    public static final DBColumnSize SIZE_ASSET_VERSION = new AllSame(80);
    /**
     * The asset last dirty column.
     */
    public static final String ASSET_LASTDIRTY = "LAST_DIRTY";

    /**
     * The asset last modified column.
     */
    public static final String ASSET_LASTMODIFIED = "LAST_MODIFIED";

    /**
     * The asset last modified for any artifact content.
     */
    public static final String ASSET_LASTARTIFACTS_MODIFIED = "LAST_ARTIFACTS_DIRTY";

    /**
     * The asset manifest.
     */
    public static final String ASSET_MANIFEST = "MANIFEST";

    /**
     * The user provided external id column.
     */
    public static final String ASSET_EXTERNALID = "EXTERNALID";

    /**
     * The user provided storage uri column.
     */
    public static final String ASSET_STORAGE_URI = "STORAGE_URI";

    /**
     * The user provided resource group.
     */
    public static final String ASSET_RESOURCE_GROUP = "RESOURCEGROUP";

    /**
     * The artifact descriptions which reference the manifest.
     */
    public static final String ASSET_ARTIFACT_DETAILS = "ARTIFACT_DETAILS";

    /**
     * An asset table column without a prefix, like most columns of that table.
     */
    public static final String ASSET_MANAGEMENT_STYLE = "MANAGEMENT_STYLE";

    /**
     * A revision counter column of the asset table.
     */
    public static final String ASSET_REVISION_COUNT = "REVISION_COUNT";

    /**
     * The latest version of the asset
     */
    public static final String ASSET_ROW_VERSION = "ROW_VERSION";

    /**
     * The guard counter for persisting the asset
     */
    public static final String ASSET_PERSIST_COUNT = "PERSIST_COUNT";

    /**
     * The various pending Control flags
     */
    public static final String ASSET_PENDING_CONTROL_FLAG = "PENDING_CTRL_FLAG";

    /**
     * The pending status from a JQ data analysis job
     */
    public static final String ASSET_PENDING_STATUS = "PENDING_STATUS";

    /**
     * iD of the lifecycle used for this asset
     */
    public static final String ASSET_LIFECYCLE_ID = "A_LCID";

    /**
     * cached inline combined classification
     */
    public static final String ASSET_INLINE_CC = "A_INLINE_CC";

    /**
     * cached inline flags
     */
    public static final String ASSET_INLINE_FLAGS = "A_INLINE_FLAGS";

    /**
     * The name of the asset type metadata table.
     */
    public static final String ASSETTYPE_TABLE_NAME = "ASSETTYPE";

    /**
     * The internal asset type id column.
     */
    public static final String ASSETTYPE_ID = "ID";

    /**
     * The asset type name column.
     */
    public static final String ASSETTYPE_NAME = "NAME";

    /**
     * The asset type version column.
     */
    public static final String ASSETTYPE_VERSION = "VERSION";

    /**
     * The asset type URI column.
     */
    public static final String ASSETTYPE_URI = "URI";

    /**
     * The asset type description column.
     */
    public static final String ASSETTYPE_DESCRIPTION = "DESCRIPTION";

    /**
     * The asset type configuration column.
     */
    public static final String ASSETTYPE_CONFIGURATION = "CONFIGURATION";

    /**
     * The asset type is restricted column.
     */
    public static final String ASSETTYPE_RESTRICTED = "RESTRICTED";
    
    /**
     * Asset type stored locally or is a collision
     */
    public static final String ASSETTYPE_COLLISION = "AT_COLLISION";

    /**
     * Trimmed attribute container fo inherited only attributes
     */
    public static final String ASSETTYPE_ATTRIBUTE_CONTAINER = "AT_ATTR_CONTAINER";

    /**
     * Asset type sizes on every database type: name 125, URI 256 and description 512.
     */
    public static final DBColumnSize SIZE_ASSETTYPE_NAME = new AllSame(125);

    /**
     * 256 here, compared with 1000 or 440 for the classification schema URI.
     */
    public static final DBColumnSize SIZE_ASSETTYPE_URI = new AllSame(256);

    /**
     * The description allows 512 on every database type.
     */
    public static final DBColumnSize SIZE_ASSETTYPE_DESCRIPTION = new AllSame(512);

    /**
     * The name of the asset type community info table.
     */
    public static final String ASSETTYPE_COMMUNITY_TABLE_NAME = "ASSETTYPE_COMMUN";

    /**
     * The internal asset type id column.
     */
    public static final String ASSETTYPE_COMMUNITY_ASSETTYPE_ID = "ATCM_ASSETTYPEID";

    /**
     * The internal community id column.
     */
    public static final String ASSETTYPE_COMMUNITY_COMMUNITY_ID = "ATCM_COMMUNID";

    /**
     * The description column.
     */
    public static final String ASSETTYPE_COMMUNITY_DESCRIPTION = "ATCM_DESCRIPTION";

    /**
     * The configuration column.
     */
    public static final String ASSETTYPE_COMMUNITY_CONFIGURATION = "ATCM_CONFIGURATION";

    /**
     * This asset type is local to this repository
     */
    public static final String ASSETTYPE_COMMUNITY_LOCAL = "ATCM_LOCAL";
    
    /**
     * Asset type origin collision state
     */
    public static final String ASSETTYPE_COMMUNITY_COLLISON="ATCM_COLLISION";
    
    /**
     * Trimmed attribute container fo inherited only attributes
     */
    public static final String ASSETTYPE_COMMUNITY_ATTRIBUTE_CONTAINER = "ATCM_ATTR_CONTAINER";

    /**
     * The name of the state metadata table.
     */
    public static final String STATE_TABLE_NAME = "STATE";

    /**
     * The internal state id column.
     */
    public static final String STATE_ID = "ID";

    /**
     * The state name column.
     */
    public static final String STATE_NAME = "NAME";

    /**
     * The workflow id column.
     */
    public static final String STATE_WF_ID = "STATE_WF_ID";

    /**
     * The user relationship table.
     */
    public static final String USER_RELATIONSHIP_TABLE_NAME = "USERRELATIONSHIP";

    /**
     * The related asset relationship column in the user relationship.
     */
    public static final String UR_ASSET = "ASSETID";

    /**
     * The related user relationship column in the user relationship.
     */
    public static final String UR_USER = "USERID";

    /**
     * The same column name as UGR_KIND. Qualify it by table when both relationship tables appear
     * in one query.
     */
    public static final String UR_KIND = "KIND";

    /**
     * The restrict value. If restrict on, only downloadAsset is honored
     */
    public static final String UR_RESTRICT = "UR_RESTRICT";

    /**
     * The group user relationship table.
     */
    public static final String USERGROUP_RELATIONSHIP_TABLE_NAME = "UGRP_RELATIONSHIP";

    /**
     * The related asset to the group relationship.
     */
    public static final String UGR_ASSET = "ASSETID";

    /**
     * The related user group relationship.
     */
    public static final String UGR_USERGROUP = "USERGROUPID";

    /**
     * Shares "KIND" with UR_KIND, just as UGR_ASSET shares "ASSETID" with UR_ASSET.
     */
    public static final String UGR_KIND = "KIND";

    /**
     * The restrict value. If restrict on, only downloadAsset is honored
     */
    public static final String UGR_RESTRICT = "UGR_RESTRICT";

    /**
     * The name of the classification schema metadata table.
     */
    public static final String CLASSIFICATION_SCHEMA_TABLE_NAME = "CLASSIFSCHEMA";

    /**
     * The URI column. The primary key.
     */
    public static final String CLASS_SCHEMA_URI = "URI";

    /**
     * The schema fragment for the schema document
     */
    public static final String CLASS_SCHEMA_FRAGMENT = "FRAGMENT";

    /**
     * The schema name column.
     */
    public static final String CLASS_SCHEMA_NAME = "NAME";

    /**
     * The last modified schema column.
     */
    public static final String CLASS_SCHEMA_LASTMODIFIED = "LAST_MODIFIED";

    /**
     * The XMI schema column.
     */
    public static final String CLASS_SCHEMA_XMI = "CL_SCHEMA";

    /**
     * true if the classification schema is present in multiple communities
     */
    public static final String CLASS_SCHEMA_COLLISION = "CL_COLLISION";

    /**
     * The shared flag for the schema should be true for all schema in this repository
     */
    public static final String CLASS_SCHEMA_SHARED = "CL_SHARED";

    /**
     * The classification schema name: 256 on every database type.
     */
    public static final DBColumnSize SIZE_CLASS_SCHEMA_NAME = new AllSame(256);

    /**
     * 1000 on every database type except sqlServer, which gets 440. A URI longer than the size for
     * the database in use does not fit this column.
     */
    public static final DBColumnSize SIZE_CLASS_SCHEMA_URI = new Different(1000, DbType.sqlServer, 440);

    /**
     * The name of the classification schema community table.
     */
    public static final String CLASS_SCHEMA_COMMUNITY_TABLE_NAME = "CLASSIFSCH_COMM";

    /**
     * The classification schema column.
     */
    public static final String CLASS_SCHEMA_COMMUNITY_SCHEMA = "CC_SCHEMA";

    /**
     * The community column.
     */
    public static final String CLASS_SCHEMA_COMMUNITY_COMMUNITY = "CC_COMMUNITY";

    /**
     * The accesskind column.
     */
    public static final String CLASS_SCHEMA_COMMUNITY_ACCESS = "CC_ACCESSKIND";

    /**
     * The collision column.
     */
    public static final String CLASS_SCHEMA_COMMUNITY_COLLISION = "CC_COLLISION";

    /**
     * The name of the metric metadata table.
     */
    public static final String METRICS_TABLE_NAME = "REPOSITORYMETRIC";

    /**
     * The database generated metric id column.
     */
    public static final String METRICS_ID = "ID";

    /**
     * The metric type column.
     */
    public static final String METRICS_TYPE = "METRICTYPE";

    /**
     * The asset id column.
     */
    public static final String METRICS_ASSETID = "ASSETID";

    /**
     * The user id column.
     */
    public static final String METRICS_USERID = "USERID";

    /**
     * The time stamp column.
     */
    public static final String METRICS_TIMESTAMP = "TIME_STAMP";

    /**
     * The number data column.
     */
    public static final String METRICS_NUMBERDATA = "NUMBER_DATA";

    /**
     * The string data column.
     */
    public static final String METRICS_STRINGDATA = "STRING_DATA";

    /**
     * The large string data column.
     */
    public static final String METRICS_LONGSTRINGDATA = "LARGE_STRING_DATA";

    /**
     * This metric is present in multiple communities
     */
    public static final String METRICS_COLLISION = "COLLISION";

    /**
     * The configuration metadata table
     * Contains array of property style key and value strings
     */
    public static final String CONFIGURATION_TABLE_NAME = "CONFIGURATION";

    /**
     * The configuration key column.
     */
    public static final String CONFIGURATION_KEY = "CONFIG_KEY";

    /**
     * The configuration value column.
     */
    public static final String CONFIGURATION_VALUE = "VALUE";

    /**
     * The key parameter marker
     */
    public static final String CONFIGURATION_KEY_PARM = "KEY";



    /**
     * Asset relation type records all the names used for relationship between assets.
     */
    public static final String ASSET_RELATION_TYPE_TABLE_NAME = "ASSETRELATIONTYPE";

    /**
     * Columns of the asset relation type table. NAME repeats in several other tables.
     */
    public static final String ASSET_RELATION_TYPE_NAME = "NAME";

    /**
     * The display form of the relation name.
     */
    public static final String ASSET_RELATION_TYPE_DISPLAY_NAME = "DISPLAY_NAME";

    /**
     * The name used for the relation read in the other direction.
     */
    public static final String ASSET_RELATION_TYPE_REVERSE_NAME = "REVERSE_NAME";

    /**
     * Review Processes for manage assets
     */
    public static final String REVIEW_PROCESS_TABLE_NAME="REVIEW_PROCESS";

    /**
     * Review Process database generated unique Id column
     */
    public static final String REVIEW_PROCESS_ID="ID";

    /**
     * Review Process grouping
     * Indicates which review process group contains the review process
     */
    public static final String REVIEW_PROCESS_GROUP="GROUPID";

    /**
     * Review Process order indicator
     * Indicates order within a review process group.
     */
    public static final String REVIEW_PROCESS_ORDER="ORDER_IN_GROUP";

    /**
     * Review Process information XML BLOB containing full XML definition of a review process
     */
    public static final String REVIEW_PROCESS_INFO_XML="REVIEW_INFO";

    /**
     * The key parameter marker
     */
    public static final String REVIEW_PROCESS_GROUP_PARM = "GROUP";


    /**
     * subscription information shared by daily and weekly subscription jobs
     */
    public static final String SUBSCRIPTION_TABLE_NAME="SUBSCRIPTION";

    /**
     * Subscription table columns. USERID, CREATED and NAME also occur in other tables.
     */
    public static final String SUB_ID="SUB_ID";

    /**
     * It holds the user the subscription belongs to.
     */
    public static final String SUB_USERID="USERID";

    /**
     * The creation time of the subscription.
     */
    public static final String SUB_CREATED="CREATED";

    /**
     * The kind of subscription.
     */
    public static final String SUB_SUBSCRIPTION_TYPE="SUBSCRIPTION_TYPE";

    /**
     * The subscription name, sized by SIZE_SUBSCRIPTION_NAME.
     */
    public static final String SUB_NAME="NAME";

    /**
     * The time the subscription last ran.
     */
    public static final String SUB_LAST_RUN="LAST_RUN";

    /**
     * The parameters of the subscription.
     */
    public static final String SUB_PARAMETERS="PARAMETERS";
    
    /**
     * Read together with FREQ_DEFAULTED, which records whether this value was defaulted.
     */
    public static final String SUB_FREQUENCY="FREQUENCY";

    /**
     * non zero means the frequency has been defaulted at least once to the repository setting
     */
    public static final String SUB_FREQUENCY_DEFAULTED="FREQ_DEFAULTED";

    /**
     * External database id to associate subscription.
     */
    public static final String SUB_OPTIONAL_DATABASEID = "DBID";

    /**
     * The subscription name: 256 on every database type.
     */
    public static final DBColumnSize SIZE_SUBSCRIPTION_NAME = new AllSame(256);

    /**
     * The name of the tag metadata table.
     */
    public static final String TAG_TABLE_NAME = "TAG";

    /**
     * The database geneated tag id column.
     */
    public static final String TAG_ID = "ID";

    /**
     * The asset id column.
     */
    public static final String TAG_ASSET = "ASSET_ID";

    /**
     * The user id column.
     */
    public static final String TAG_USER = "USER_ID";

    /**
     * The tag badge (label) column.
     */
    public static final String TAG_LABEL = "LABEL";

    /**
     * The tag column.
     */
    public static final String TAG_TAG = "TAG";

    /**
     * The tag creation time column.
     */
    public static final String TAG_CREATED = "CREATED";

    /**
     * The tag mqt name.
     */
    public static final String TAG_MQT_TABLE_NAME = "TAG_MQT";

    /**
     * The tag mqt tag column.
     */
    public static final String TAG_MQT_TAG = "MQTTAG_TAG";

    /**
     * The tag mqt first creation time column.
     */
    public static final String TAG_MQT_FIRSTCREATED = "MQTTAG_FIRSTCREATED";

    /**
     * The tag mqt last creation time column.
     */
    public static final String TAG_MQT_LASTCREATED = "MQTTAG_LASTCREATED";

    /**
     * The name of the todo table.
     */
    public static final String TODO_TABLE_NAME = "TODO";

    /**
     * The user who requested the todo item.
     */
    public static final String TODO_REQUESTING_USER = "REQUESTING_USER";

    /**
     * The type of todo
     */
    public static final String TODO_TYPE = "TYPE";

    /**
     * The optional action for the todo
     */
    public static final String TODO_ACTION_LINK = "ACTION_LINK";

    /**
     * The todo description
     */
    public static final String TODO_DESCRIPTION = "DESCRIPTION";

    /**
     * The date the todo was created
     */
    public static final String TODO_CREATED = "CREATED";

    /**
     * The date the todo was completed
     */
    public static final String TODO_COMPLETED = "COMPLETED";

    /**
     * Additional information about completion
     */
    public static final String TODO_COMPLETED_COMMENT = "COMPLETED_COMMENT";

    /**
     * The name of the todo target user table.
     */
    public static final String TODO_TARGET_USER_TABLE_NAME = "TODO_TARGET_USER";

    public static final String TODO_TARGET_USER_REQ_USER = "TODO_TU_REQ_USER";

    public static final String TODO_TARGET_USER_TYPE = "TODO_TU_TYPE";

    public static final String TODO_TARGET_USER_LINK = "TODO_TU_LINK";

    public static final String TODO_TARGET_USER_USERID = "TU_USERID";

    /**
     * The name of the todo target user group table.
     */
    public static final String TODO_TARGET_USERGROUP_TABLE_NAME = "TODO_TARGET_UGRP";

    public static final String TODO_TARGET_USERGROUP_REQ_USER = "TODO_TG_REQ_USER";

    public static final String TODO_TARGET_USERGROUP_TYPE = "TODO_TG_TYPE";

    public static final String TODO_TARGET_USERGROUP_LINK = "TODO_TG_LINK";

    public static final String TODO_TARGET_USERGROUP_USERGROUPID = "TG_USERGROUP";

    /**
     * The name of the Ptrepo table.
     */
    public static final String PTR_REPO_TABLE_NAME = "PTREPO";

    /**
     * The database generated Ptrepo id column.
     */
    public static final String PTR_REPO_ID = "PTR_ID";

    /**
     * The repository name column.
     */
    public static final String PTR_REPO_NAME = "PTR_NAME";

    /**
     * The repository user defined description column.
     */
    public static final String PTR_REPO_DESCRIPTION = "PTR_DESCRIPTION";

    /**
     * The repository type column.
     */
    public static final String PTR_REPO_TYPE = "PTR_TYPE";

    /**
     * The repository group id column.
     */
    public static final String PTR_REPO_GROUPID = "PTR_GROUPID";

    /**
     * The repository owner id column.
     */
    public static final String PTR_REPO_OWNERID = "PTR_OWNERID";

    /**
     * The repository metadata column.
     */
    public static final String PTR_REPO_METADATA = "PTR_METADATA";

    /**
     * The name of the Portal configuration table.
     */
    public static final String PTR_CONFIG_TABLENAME = "PTCONFIG";

    /**
     * The database generated Portal Configuration id column.
     */
    public static final String PTR_CONFIG_ID = "PTC_ID";

    /**
     * The portal configuration name column.
     */
    public static final String PTR_CONFIG_NAME = "PTC_NAME";

    /**
     * The portal configuration description column.
     */
    public static final String PTR_CONFIG_DESCRIPTION = "PTC_DESCRIPTION";

    /**
     * The portal configuration repository id column.
     */
    public static final String PTR_CONFIG_REPOID = "PTC_REPOID";

    /**
     * The portal configuration metadata column.
     */
    public static final String PTR_CONFIG_METADATA = "PTC_METADATA";

    /**
     * The name of the Portal configuration user group table.
     */
    public static final String PTR_CONFIG_USERGROUP_TABLENAME = "PTCONFIG_UGR";

    /**
     * The portal configuration user group userGroupId column.
     */
    public static final String PTR_CONFIG_USERGROUP_USERGROUPID = "PTCUG_UGRPID";

    /**
     * The name of the Portal configuration user group config id column.
     */
    public static final String PTR_CONFIG_USERGROUP_CONFIGID = "PTCUG_CONFIGID";

    /**
     * The name of the Portal configuration user table.
     */
    public static final String PTR_CONFIG_USER_TABLENAME = "PTCONFIG_USER";

    /**
     * The portal configuration user userId column.
     */
    public static final String PTR_CONFIG_USER_USERID = "PTCU_USERID";

    /**
     * The name of the Portal configuration user config id column.
     */
    public static final String PTR_CONFIG_USER_CONFIGID = "PTCU_CONFIGID";

    /**
     * The name of the Portal Query table.
     */
    public static final String PTR_QUERY_TABLENAME = "PTQUERY";

    /**
     * The portal Query database generated id column.
     */
    public static final String PTR_QUERY_ID = "PTQ_ID";

    /**
     * The portal Query name column.
     */
    public static final String PTR_QUERY_NAME = "PTQ_NAME";

    /**
     * The portal Query description column.
     */
    public static final String PTR_QUERY_DESCRIPTION = "PTQ_DESCRIPTION";

    /**
     * The portal Query Configuration id column.
     */
    public static final String PTR_QUERY_CONFIGID = "PTQ_CONFIG_ID";

    /**
     * The portal Query metadata column.
     */
    public static final String PTR_QUERY_METADATA = "PTQ_METADATA";

    /**
     * The name of the Portal Query Forum table.
     */
    public static final String PTR_QUERY_FORUM_TABLENAME = "PTQUERY_FORUM";

    /**
     * The portal Forum Query id column.
     */
    public static final String PTR_QUERY_FORUM_QUERY_ID = "PTQF_QUERYID";

    /**
     * The portal Query Forum forum id column.
     */
    public static final String PTR_QUERY_FORUM_FORUM_ID = "PTQF_FORUMID";

    /**
     * The portal Query Forum display order id column.
     */
    public static final String PTR_QUERY_FORUM_DISPLAY_ORDER = "PTQF_DISPLAY_ORDER";

    /**
     * The user group name
     */
    public static final String USERGROUP_TABLE_NAME = "USERGROUP";

    /**
     * Plain columns of the user group table. ID, NAME, DESCRIPTION and TYPE repeat in other
     * tables, so joins must qualify them.
     */
    public static final String USERGROUP_ID = "ID";

    public static final String USERGROUP_NAME = "NAME";

    public static final String USERGROUP_DESCRIPTION = "DESCRIPTION";

    public static final String USERGROUP_TYPE = "TYPE";

    public static final String USERGROUP_BINDINGID = "BINDINGID";

    public static final String USERGROUP_RESOURCEGROUPID = "RESOURCEGROUPID";

    /**
     * This UG is present in multiple communities
     */
    public static final String USERGROUP_COLLISION = "UG_COLLISION";

    /**
     * The controlled names for the user group table mostly add the UG_ prefix to the plain column
     * name.
     */
    public static final String USERGROUP_ID_UNIQUE = "UG_ID";

    /**
     * The name of the Index for user group table.
     */
    public static final String USERGROUP_NAME_UNIQUE = "UG_NAME";

    /**
     * The name of the Index for user group table.
     */
    public static final String USERGROUP_DESCRIPTION_UNIQUE = "UG_DESCRIPTION";

    /**
     * This controlled name is identical to USERGROUP_TYPE.
     */
    public static final String USERGROUP_TYPE_UNIQUE = "TYPE";

    /**
     * Identical to USERGROUP_BINDINGID, unlike most of the other controlled names, which carry a
     * UG_ prefix.
     */
    public static final String USERGROUP_BINDINGID_UNIQUE = "BINDINGID";

    public static final String USERGROUP_RESOURCEGROUPID_UNIQUE = "UG_RESOURCEGROUPID";

    /**
     * This UG is present in multiple communities
     */
    public static final String USERGROUP_COLLISION_UNIQUE = "UG_COLLISION";

    /**
     * The UserGroup role table
     */
    public static final String USERGROUP_ROLE_TABLE_NAME = "USERGROUP_ROLE";

    /**
     * Plain columns of the user group role table.
     */
    public static final String USERGROUP_ROLE_USERGROUPID = "USERGROUPID";

    public static final String USERGROUP_ROLE_ROLEID = "ROLEID";

    /**
     * The controlled user group role columns carry the UGR_ prefix.
     */
    public static final String USERGROUP_ROLE_USERGROUPID_UNIQUE = "UGR_USERGROUPID";

    public static final String USERGROUP_ROLE_ROLEID_UNIQUE = "UGR_ROLEID";

    /**
     * The Group users
     */
    public static final String USERGROUP_USER_TABLE_NAME = "USERGROUP_USER";

    /**
     * The same name as the USERID columns of several other tables. Qualify it by table in joins.
     */
    public static final String USERGROUP_USER_USERID = "USERID";

    public static final String USERGROUP_USER_USERGROUPID = "USERGROUPID";

    /**
     * The control counter pointing to the number of control objects used by a user GroupUser
     */
    public static final String USERGROUP_USER_CONTROL = "UGU_CONTROL_COUNTER";

    /**
     * The controlled user group user columns carry the UGU_ prefix.
     */
    public static final String USERGROUP_USER_USERID_UNIQUE = "UGU_USERID";

    public static final String USERGROUP_USER_USERGROUPID_UNIQUE = "UGU_USERGROUPID";

    /**
     * The same string as USERGROUP_USER_CONTROL, so both constants name one column.
     */
    public static final String USERGROUP_USER_CONTROL_UNIQUE = "UGU_CONTROL_COUNTER";

    /**
     * The Forum table
     */
    public static final String FORUM_TABLE_NAME = "FORUM";

    /**
     * Forum columns, each prefixed F_.
     */
    public static final String FORUM_ID = "F_ID";

    public static final String FORUM_NAME = "F_NAME";

    public static final String FORUM_OWNER = "F_OWNER";

    public static final String FORUM_UPDATED = "F_UPDATED";

    public static final String FORUM_PTCONFIG = "F_PT_CONFIGID";

    public static final String FORUM_DESCRIPTION = "F_DESCRIPTION";

    public static final String FORUM_METADATA = "F_METADATA";

    public static final String FORUM_PRIVATE = "F_PRIVATE";

    /**
     * This forum is present in multiple communities
     */
    public static final String FORUM_COLLISION = "F_COLLISION";

    /**
     * The Forum Asset table
     */
    public static final String FORUM_ASSET_TABLE_NAME = "FORUM_ASSET";

    /**
     * Forum asset link columns, prefixed FA_.
     */
    public static final String FORUM_ASSET_FORUM_ID = "FA_FORUM";

    public static final String FORUM_ASSET_ASSET_ID = "FA_ASSET";

    /**
     * The Topic table name
     */
    public static final String TOPIC_TABLE_NAME="TOPIC";

    /**
     * Topic columns, each prefixed T_. T_FORUMID refers to the forum.
     */
    public static final String TOPIC_ID = "T_ID";

    public static final String TOPIC_SUBJECT = "T_SUBJECT";

    public static final String TOPIC_FORUM = "T_FORUMID";

    public static final String TOPIC_AUTHOR = "T_AUTHOR";

    public static final String TOPIC_UPDATED = "T_UPDATED";

    public static final String TOPIC_BODY = "T_BODY";

    public static final String TOPIC_METADATA = "T_METADATA";

    public static final String TOPIC_ATTACHMENT = "T_ATTACHMENT";

    /**
     * This topic is present in multiple communities
     */
    public static final String TOPIC_COLLISION = "T_COLLISION";

    /**
     * The Post table
     */
    public static final String POST_TABLE_NAME = "POST";

    /**
     * Post columns, each prefixed P_. P_REPLY_TO and P_TOPIC link a post to other rows.
     */
    public static final String POST_ID = "P_ID";

    public static final String POST_BODY = "P_BODY";

    public static final String POST_REPLYTO = "P_REPLY_TO";

    public static final String POST_AUTHOR = "P_AUTHOR";

    public static final String POST_CREATED = "P_CREATED";

    public static final String POST_UPDATED = "P_UPDATED";

    public static final String POST_TOPIC = "P_TOPIC";

    public static final String POST_METADATA = "P_METADATA";

    public static final String POST_ATTACHMENT = "P_ATTACHMENT";

    /**
     * This post is present in multiple communities
     */
    public static final String POST_COLLISION = "P_COLLISION";

    /**
     * The Attachment table
     */
    public static final String ATTACHMENT_TABLE_NAME = "ATTACHMENT";

    /**
     * Attachment columns, each prefixed A_. A_ID shares its prefix with the asset A_ columns.
     */
    public static final String ATTACHMENT_ID = "A_ID";

    public static final String ATTACHMENT_NAME = "A_NAME";

    public static final String ATTACHMENT_DESCRIPTION = "A_DESCRIPTION";

    public static final String ATTACHMENT_FILE_URI = "A_FILE_URI";


    /****************************************************************************************
     * Extension point table.
    */
    public static final String EXTPOINT_TABLE_NAME="EXTENSION_POINT";

    /**
     * The database generated ID column.
     */
    public static final String EXTPOINT_ID = "ID";

    /**
     * The EP type ID column.
     */
    public static final String EXTPOINT_TYPE = "TYPE";

    /**
     * The EP name column.
     */
    public static final String EXTPOINT_NAME = "NAME";

    /**
     * The EP configuration column.
     */
    public static final String EXTPOINT_CONFIGURATION = "CONFIGURATION";

    /**
     * EP collision column.
     */
    public static final String EXTPOINT_COLLISION = "COLLISION";

    /**
     * EP asset id column.
     */
    public static final String EXTPOINT_ASSETID = "EXT_ASSETID";

    
    /****************************************************************************************
     * Library and imported asset table.
    */
    public static final String LIBRARY_TABLE_NAME = "LIBRARY";

    /**
     * The asset id column id belonging to the external xmi ID or xml importID.
     */
    public static final String LIBRARY_ASSETID = "L_LIBASSETID";

    /**
     * The type of ID.  If this is a library then the L_DBID and L_DBVCID is valid.
     */
    public static final String LIBRARY_ID_TYPE = "L_ITEMTYPE";

    /**
     * The internal long id associated with the asset, attribute, type, classification etc.
     */
    public static final String LIBRARY_INT_ID = "L_DBID";

    /**
     * The internal string id associated with the asset, attribute, type, classification etc.
     */
    public static final String LIBRARY_VC_ID = "L_DBVCID";
    /**
     * The same split as SIZE_CLASS_SCHEMA_URI: 1000 in general, 440 on sqlServer. The two are
     * separate objects, so editing one leaves the other unchanged.
     */
    public static final DBColumnSize SIZE_LIBRARY_VC_ID = new Different(1000, DbType.sqlServer, 440);

    /**
     * This Long (8) XMI or XML offset in the associated file.  This is 0 if there is no external file.
     */
    public static final String LIBRARY_MODEL_OFFSET = "L_MODEL_OFFSET";

    /**
     * A short modification flag, one of the LIBRARY_MODIFIED_* values.
     */
    public static final String LIBRARY_MODIFIED = "L_MODIFIED";

    /**
     * The date the record was modified.
     */
    public static final String LIBRARY_MODIFIED_TIMESTAMP = "L_MODTIMESTAMP";

    /**
     * The value representing this row is for a library
     */
    public static final int LIBRARY_ID_TYPE_LIBRARY = 0;

    /**
     * The value representing this row is for an Asset
     */
    public static final int LIBRARY_ID_TYPE_ASSET = 1;

    /**
     * The value representing this row is for an AssetType
     */
    public static final int LIBRARY_ID_TYPE_ASSETTYPE = 2;

    /**
     * The value representing this row is for an Classification
     */
    public static final int LIBRARY_ID_TYPE_CLASSIFICATION = 3;

    /**
     * The value representing this row is for an ITORelations
     */
    public static final int LIBRARY_ID_TYPE_RELATIONNAME = 4;

    /**
     * The value representing this row is for an ITOAttribute
     */
    public static final int LIBRARY_ID_TYPE_ATTRIBUTEID = 5;



    /**
     * The value representing this row is for a unchanged
     */
    public static final short LIBRARY_MODIFIED_NOT = 0;

    /**
     * The value representing this row is modified
     */
    public static final short LIBRARY_MODIFIED_MODIFIED = 1;

    /**
     * The value representing this row is deleted
     */
    public static final short LIBRARY_MODIFIED_DELETED = 2;


    /****************************************************************************************
     * Favorite table.
    */
    public static final String FAVORITE_TABLE_NAME = "FAVORITE";

    /**
     * The database generated ID column.
     */
    public static final String FAVORITE_ID = "FV_ID";

    /**
     * The user id column.
     */
    public static final String FAVORITE_USERID = "FV_USERID";

    /**
     * The title column.
     */
    public static final String FAVORITE_TITLE = "FV_TITLE";

    /**
     * The order column.
     */
    public static final String FAVORITE_ORDER = "FV_ORDER";

    /**
     * The type column.
     */
    public static final String FAVORITE_TYPE = "FV_TYPE";

    /**
     * The image MIME column.
     */
    public static final String FAVORITE_IMG_MIME = "FV_IMG_MIMETYPE";

    /**
     * The image binary column.
     */
    public static final String FAVORITE_IMAGE = "FV_IMAGE";

    /**
     * The data MIME column.
     */
    public static final String FAVORITE_DATA_MIME = "FV_DATA_MIMETYPE";

    /**
     * The string data column.
     */
    public static final String FAVORITE_DATA = "FV_DATA";

    /**
     * This favorite is present in multiple communities
     */
    public static final String FAVORITE_COLLISION = "FV_COLLISION";

    /****************************************************************************************
     * License table.
     */
    public static final String LICENSE_TABLENAME = "LICENSE";

    /**
     * License table columns, prefixed LIC_.
     */
    public static final String LICENSE_USERID = "LIC_USER";

    /**
     * The license kind held for the user.
     */
    public static final String LICENSE_TYPE = "LIC_LICENSE";

    /**
     * The time of the last allocation for the user.
     */
    public static final String LICENSE_LAST_ALLOCATION = "LIC_LAST_ALLOCATE";

    /****************************************************************************************
    * Count table.
   */
   public static final String COUNTS_TABLENAME = "COUNTS";
   /**
    * The key and value columns of the counts table. Each key names one counter.
    */
   public static final String COUNTS_KEY = "CNT_KEY";
   /**
    * The value column of the counts table, read under the matching key.
    */
   public static final String COUNTS_VALUE = "CNT_VALUE";

   /**
    * The prefix for license keys in the counts table. It already ends with the dot, so the rest of
    * the key is appended without another separator.
    */
   public static final String COUNT_LICENSE_KEY_PREFIX = "lic.";
   /**
    * The key of the asset count row in the counts table.
    */
   public static final String COUNT_ASSET_KEY = "assets";

   /**
    * A compile-time constant. Classes that read it keep the value they were compiled with, so
    * changing it needs those classes rebuilt.
    */
   public static final int COUNT_ASSETS_LIMIT = 5000;
   
    /****************************************************************************************
     * Lifecycle table.
    */
    public static final String LIFECYCLE_TABLENAME= "LIFECYCLE";

    /**
     * The lifecycle external ID
     */
    public static final String LIFECYCLE_ID = "LC_ID";
    /**
     * The lifecycle external id: 100 on every database type.
     */
    public static final DBColumnSize SIZE_LIFECYCLE_ID = new AllSame(100);

    /**
     * The composite community  id column.
     */
    public static final String LIFECYCLE_COMMUNITY_ID = "LC_COMMUNITYID";

    /**
     * The composite community order value
     */
    public static final String LIFECYCLE_COMMUNITY_ORDER = "LC_COMM_ORDER";

    /**
     * The binary representation of the lifecycle XML
     */
    public static final String LIFECYCLE_XML = "LC_XML";

    /**
     * The asset the lifecycle XML came from.
     */
    public static final String LIFECYCLE_ASSET_ID = "LC_ASSET";

    /**
     * Last modification date.
     */
    public static final String LIFECYCLE_LAST_MODIFIED = "LC_LASTMOD";

    /**
     * The lifecycle name (for quick reference without parsing blob).
     */
    public static final String LIFECYCLE_NAME = "LC_NAME";
    /**
     * The lifecycle name: 1000 on every database type.
     */
    public static final DBColumnSize SIZE_LIFECYCLE_NAME = new AllSame(1000);

    /**
     * The value indicates repository has a local lifecycle. A id collision may exist.
     */
    public static final String LIFECYCLE_COLLISION = "LC_COLLISION";

    /**
     * The kind of the lifecycle XML document.
     */
    public static final String LIFECYCLE_KIND = "LC_KIND";

    /**
     * Marks the master lifecycle.
     */
    public static final String LIFECYCLE_MASTER = "LC_MASTER";

    /****************************************************************************************
     * JobQueue table
    */
    public static final String JOBQUEUE_TABLENAME= "JOB_QUEUE";

    /**
     * The date for the job to run.
     */
    public static final String JOBQUEUE_RUNAFTER = "JQ_RUN_AFTER";

    /**
     * A sub order used to process a job queue in date order
     */
    public static final String JOBQUEUE_NUMBER = "JQ_NUMBER";

    /**
     *  The category for this entry
     */
    public static final String JOBQUEUE_CATEGORY = "JQ_CATEGORY";
    /**
     * The job queue category: 100 on every database type.
     */
    public static final DBColumnSize SIZE_JOBQ_CATEGORY = new AllSame(100);

    /**
     * The subcategory for this entry
     */
    public static final String JOBQUEUE_SUBCATEGORY = "JQ_SUBCATEGORY";
    /**
     * The job queue subcategory: 200 on every database type, twice the category size.
     */
    public static final DBColumnSize SIZE_JOBQ_SUBCATEGORY = new AllSame(200);

    /**
     * The blob for the job data.
     */
    public static final String JOBQUEUE_DATA = "JQ_LONGDATA";

    /**
     * The server performing the work.
     */
    public static final String JOBQUEUE_SERVER = "JQ_SERVER";

    /**
     * various stages of work performed by the server
     */
    public static final String JOBQUEUE_PROGRESS = "JQ_PROGRESS";

    /**
     * True if the entry is present in multiple communities.
     */
    public static final String JOBQUEUE_COLLISION = "JQ_COLLISION";

    /**
     * small automatically generated args to help with the more complex queries
     */
    public static final String JOBQUEUE_SHORT = "JQ_SHORT";


    /**
     * Oracle sequence name for the job number
     */
    public static final String JOBQUEUE_ORACLE_ID_SEQUENCE = "JQ_NUMBER_SEQ";

    /****************************************************************************************
     * OAuth Accessor table
    */
    public static final String OAUTH_ACC_TABLENAME= "OAUTH_ACCESSOR";

    /**
     * The OAuth access token
     */
    public static final String OAUTH_ACC_TOKEN = "ACCESS_TOKEN";

    /**
     * The RBM consumer key used in the token generation
     */
    public static final String OAUTH_ACC_CONSUMER = "CONSUMER_KEY";

    /**
     * The RBM user id where we are pretending to be
     */
    public static final String OAUTH_ACC_AUTHORIZED_USER = "AUTHORIZED_FOR_USER";

    /**
     * Date created.
     */
    public static final String OAUTH_ACC_CREATED = "CREATED";

    /**
     * Date last accessed.
     */
    public static final String OAUTH_ACC_ACCESSED = "ACCESSED";

    /**
     * The RBM user id who performed the original request
     */
    public static final String OAUTH_ACC_ACCESSOR = "ACCESSOR";

    /****************************************************************************************
     * OAuth Consumer table
    */
    public static final String OAUTH_CON_TABLENAME= "OAUTH_CONSUMER";

    /**
     * The RBM given consumer key
     */
    public static final String OAUTH_CON_KEY = "CONSUMER_KEY";

    /**
     * The OAuth Consumer's callback URL
     */
    public static final String OAUTH_CON_CC = "CC";

    /**
     * The RBM user id for the consumer
     */
    public static final String OAUTH_CON_CONSUMER = "CONSUMER";

    /**
     * True if the consumer is a pending whitelist entry
     */
    public static final String OAUTH_CON_PENDING = "PENDING";

    /**
     * The URL of the friends site
     */
    public static final String OAUTH_CON_FRIEND_URL = "FRIEND_URL";


    /****************************************************************************************
     * OAuth Request table
    */
    public static final String OAUTH_REQ_TABLENAME= "OAUTH_REQUESTER";

    /**
     * The OAuth request token which can be stored in a cookie
     */
    public static final String OAUTH_REQ_TOKEN = "REQUEST_TOKEN";

    /**
     * The RBM consumer key used in the token generation
     */
    public static final String OAUTH_REQ_CONSUMER = "CONSUMER_KEY";

    /**
     * Date created.
     */
    public static final String OAUTH_REQ_CREATED = "CREATED";

    /**
     * True if we have seen this token before
     */
    public static final String OAUTH_REQ_PROCESSED = "PROCESSED";

    /**
     * The RBM user id which needs to give permission for this token
     * set when processed
     */
    public static final String OAUTH_REQ_REQUESTOR = "REQUESTOR";

    /****************************************************************************************
     * Asset Relationship source table. ie. All the assets role from this described through
     * the target table.
    */
    public static final String ASSET_RELATION_SRC_TABLENAME = "ASSETRELATION_SOURCE";

    /**
     * The relation id column.
     */
    public static final String ASSET_RELATION_SRC_ID = "AR_ID";

    /**
     * The target reference to assetType.
     */
    public static final String ASSET_RELATION_SRC_TGT_TYPE = "AR_TGT_RELTYPE";

    /**
     * The target reference to externalId of the asset.
     */
    public static final String ASSET_RELATION_SRC_TGT_EXTERNALID = "AR_EXTERNALID";

    /**
     * The target reference to the specific asset (externalID) version.
     */
    public static final String ASSET_RELATION_SRC_TGT_VERSION = "AR_VERSION";

    /**
     * The range (part of the kind) of the dependency used in filtering queries
     */
    public static final String ASSET_RELATION_SRC_RANGE_TYPE = "AR_RANGETYPE";

    /**
     * The source reference to asset .
     */
    public static final String ASSET_RELATION_SRC_ASSET= "AR_SRC_ASSET";

    /**
     * The source user.
     */
    public static final String ASSET_RELATION_SRC_CREATED_BY = "AR_USER";

    /**
     * The date of the statement.
     */
    public static final String ASSET_RELATION_SRC_CREATED = "AR_CREATED";

    /**
     * State available from the import for this relationship
     */
    public static final String ASSET_RELATION_SRC_STATE = "AR_STATE";

    /**
     * The relation collision column.
     */
    public static final String ASSET_RELATION_SRC_CC = "AR_CC";

    /**
     * The date the record was modified.
     */
    public static final String ASSET_RELATION_SRC_MODIFIED = "AR_MODIFIED";

    /**
     * The sequence name for the relation id.
     */
    public static final String ASSET_RELATION_SRC_ID_SEQ= "AR_ID_SEQ";

    /****************************************************************************************
     * Asset relation target table.  All the assets describe by this asset through relationships.
    */
    public static final String ASSET_RELATED_TGT_TABLENAME = "ASSETRELATION_TARGET";

    /**
     * The relation ID, refers to a row in the asset relation source table.
     */
    public static final String ASSET_RELATED_TGT_RELATION_ID = "ART_ID";

    /**
     * The internal asset id reference to a row associated with the source asset.
     */
    public static final String ASSET_RELATED_TGT_ASSET= "ART_ASSET";

    /**
     * The ESTABLISHED string used for the source->target relationship.
     */
    public static final String ASSET_RELATED_TGT_ESTABLISHED = "ART_ESTABLISHED";


    /****************************************************************************************
     * View
    */
    public static final String ASSET_RELATED_VIEW_NAME = "ASSET_RELATIONS";

    /**
     * The function name as it must appear in SQL text. It is a compile-time constant, so renaming
     * it needs callers rebuilt.
     */
    public static final String BITOR_ORACLE_FUNCTION = "BITOR";


    /**
     * The maximum size of a column, which may depend on the database type. Unlike the String and
     * int constants here, which are compile-time constants inlined into the classes that use them,
     * these sizes are objects read at run time. Changing one takes effect without rebuilding its
     * callers.
     */
    public abstract class DBColumnSize {
    	/**
    	 * The private constructor limits subclasses to the classes nested in this interface,
    	 * AllSame and Different. No other code can add another kind of size.
    	 */
    	private DBColumnSize() {
    		super();
    	}
    	/**
    	 * Returns the column size for the given database type. Whether null is accepted depends on
    	 * the subclass.
    	 */
    	public abstract int getSize(DbType dbtype);
    }
    /**
     * A column size that is the same for every database type. As a member of an interface this
     * class is implicitly public and static, but its private constructor means only the constants
     * declared here create instances.
     */
    class AllSame extends DBColumnSize {
    	private final int colSize;
    	/**
    	 * Private, so instances exist only as the SIZE_ constants in this interface.
    	 */
    	private AllSame(int colSize) {
    		super();
    		// The size is final and the instance exposes no setter, so it never changes after
    		// construction.
    		this.colSize = colSize;
    	}
		/**
		 * Overrides the abstract size lookup in DBColumnSize.
		 */
		@Override
		public int getSize(DbType dbtype) {
			// Ignores dbtype, so every database type, and even null, gets the same size.
			return colSize;
		}
    	
    }
    /**
     * A column size that varies by database type: one default for all types, with chosen types
     * overridden.
     */
    class Different extends DBColumnSize {
    	/**
    	 * An EnumMap keyed by DbType. It refuses a null key on put and answers null for a null key
    	 * on get.
    	 */
    	private final Map<DbType,Integer> sizes = new EnumMap<DbType,Integer>(DbType.class);
    	/**
    	 * Puts defaultSize under every DbType constant present when the instance is built, so
    	 * getSize never misses for a real enum value.
    	 */
    	private Different(Integer defaultSize) {
    		super();
    		// DbType.values() returns every constant, so no database type is left without a size.
    		for (DbType dbtype: DbType.values()) {
    			sizes.put(dbtype, defaultSize);
    		}
    	}
    	/**
    	 * Builds a size with one override. For example (1000, DbType.sqlServer, 440) answers 440
    	 * for sqlServer and 1000 for every other DbType.
    	 */
    	private Different(Integer defaultSize, DbType dbtype, int size) {
    		this(defaultSize);
    		// This runs after the delegated constructor has filled in every default, so the
    		// override replaces the default entry for that one type and is not overwritten by it.
    		add(dbtype,size);
    	}
    	/**
    	 * Private, and called only from the constructor, so the sizes of an instance are fixed
    	 * once it is built. A second put for the same DbType replaces the first.
    	 */
    	private void add(DbType dbtype, int size) {
    			sizes.put(dbtype, size);
    	}
		/**
		 * The result depends on dbtype, unlike AllSame.getSize.
		 */
		@Override
		public int getSize(DbType dbtype) {
			// The map holds an entry for every DbType, so any non-null dbtype finds a size. A null
			// dbtype finds no entry, and unboxing that null result throws a NullPointerException.
			// AllSame, by contrast, accepts null.
			return sizes.get(dbtype);
		}
    	
    }
}
