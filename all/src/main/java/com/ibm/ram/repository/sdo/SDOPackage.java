package com.ibm.ram.repository.sdo;

import com.ibm.ram.repository.sdo.impl.SDOPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

public interface SDOPackage extends EPackage {

	public static final String eNAME = "sdo";
	public static final String eNS_URI = "http:///com/ibm/ram/repository/sdo.ecore";
	public static final String eNS_PREFIX = "com.ibm.ram.repository.sdo";

	public static final SDOPackage eINSTANCE = SDOPackageImpl.init();

	public static final int USER = 0;
	public static final int USER__ID = 0;
	public static final int USER__USERID = 1;
	public static final int USER__NAME = 2;
	public static final int USER__EMAIL = 3;
	public static final int USER__PHONE = 4;
	public static final int USER__GROUP_USER_ROLES = 5;
	public static final int USER__USER_RELATIONSHIPS_USER = 6;
	public static final int USER__USERGROUP_USERS = 7;
	public static final int USER__FORUMS = 8;
	public static final int USER__TOPICS = 9;
	public static final int USER__POSTS = 10;
	public static final int USER__SUBSCRIPTION = 11;

	public static final int USER__EMAIL_FORMAT_ID = 12;

	public static final int USER__SUBSCRIPTION_FREQUENCY_ID = 13;

	public static final int USER__TODO_USER = 14;

	public static final int USER__USER_STATUS_ID = 15;
	public static final int USER__USER_STATUS = 16;
	public static final int USER__LOGINID = 17;
	public static final int USER_FEATURE_COUNT = 18;

	public static final int GROUP_USER_ROLE = 1;
	public static final int GROUP_USER_ROLE__USER_ID = 0;
	public static final int GROUP_USER_ROLE__REPOSITORY_ROLE_ID = 1;
	public static final int GROUP_USER_ROLE__REPOSITORY_ROLE = 2;
	public static final int GROUP_USER_ROLE__USER_GROUP_USER_ROLE = 3;
	public static final int GROUP_USER_ROLE_FEATURE_COUNT = 4;

	public static final int RESOURCE_GROUP = 3;
	public static final int REPOSITORY_ROLE = 2;
	public static final int REPOSITORY_ROLE__ID = 0;
	public static final int REPOSITORY_ROLE__RESOURCE_GROUP_ID = 1;
	public static final int REPOSITORY_ROLE__NAME = 2;
	public static final int REPOSITORY_ROLE__RESOURCE_GROUP = 3;
	public static final int REPOSITORY_ROLE__USER_GROUP_ROLES = 4;
	public static final int REPOSITORY_ROLE__TEST_DATA = 5;
	public static final int REPOSITORY_ROLE__DESCRIPTION = 6;
	public static final int REPOSITORY_ROLE__ROLE_TYPE = 7;
	public static final int REPOSITORY_ROLE__RELATIONSHIP_KINDS = 8;
	public static final int REPOSITORY_ROLE__ROLE_ENTITLEMENTS = 9;
	public static final int REPOSITORY_ROLE__GROUP_USER_ROLES = 10;
	public static final int REPOSITORY_ROLE_FEATURE_COUNT = 11;

	public static final int RESOURCE_GROUP__ID = 0;
	public static final int RESOURCE_GROUP__NAME = 1;
	public static final int RESOURCE_GROUP__ASSET_RESOURCE_GROUP = 2;
	public static final int RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS = 3;
	public static final int RESOURCE_GROUP__USERGROUPS = 4;
	public static final int RESOURCE_GROUP__DESCRIPTION = 5;

	public static final int RESOURCE_GROUP__REVIEW_PROCESSES = 6;

	public static final int RESOURCE_GROUP__COMMUNITY_ASSET_ID = 7;

	public static final int RESOURCE_GROUP__SCHEMAS = 8;

	public static final int RESOURCE_GROUP__REPOSITORY_ROLES = 9;
	public static final int RESOURCE_GROUP_FEATURE_COUNT = 10;

	public static final int RAM_DATA_ROOT = 33;

	/**
	 * The meta object id for the CLASSIFICATION_SCHEMA_SDO class.
	 */
	public static final int CLASSIFICATION_SCHEMA_SDO = 27;

	public static final int ASSET_SDO = 4;
	public static final int ASSET_SDO__ID = 0;
	public static final int ASSET_SDO__ASSET_TYPE_ID = 1;
	public static final int ASSET_SDO__STATE_ID = 2;
	public static final int ASSET_SDO__NAME = 3;
	public static final int ASSET_SDO__VERSION = 4;
	public static final int ASSET_SDO__LAST_MODIFIED = 5;
	public static final int ASSET_SDO__EXTERNAL_ID = 6;
	public static final int ASSET_SDO__ASSET_TYPE = 7;
	public static final int ASSET_SDO__STATE = 8;
	public static final int ASSET_SDO__STORAGE_URI = 9;
	public static final int ASSET_SDO__RESOURCE_GROUP_ID = 10;
	public static final int ASSET_SDO__USER_RELATIONSHIPS = 11;
	public static final int ASSET_SDO__TAGS = 12;

	public static final int ASSET_SDO__LAST_DIRTY = 13;

	public static final int ASSET_SDO__USER_GROUP_RELATIONSHIPS = 14;
	public static final int ASSET_SDO__FORUMS = 15;

	public static final int ASSET_SDO__LAST_ARTIFACTS_DIRTY = 16;

	public static final int ASSET_SDO__MGMT_STYLE = 17;

	public static final int ASSET_SDO__REVISION_COUNT = 18;

	public static final int ASSET_SDO__ROW_VERSION = 19;

	public static final int ASSET_SDO__PERSIST_COUNT = 20;

	public static final int ASSET_SDO__PENDING_CONTROL_FLAG_ID = 21;
	public static final int ASSET_SDO__PENDING_CONTROL = 22;
	public static final int ASSET_SDO__PENDING_ID = 23;
	public static final int ASSET_SDO__PENDING = 24;
	public static final int ASSET_SDO__LIFECYCLE_ID = 25;

	public static final int ASSET_SDO__INLINE_CC = 26;
	public static final int ASSET_SDO__INLINE_FLAGS = 27;
	public static final int ASSET_SDO__RESOURCE_GROUP = 28;
	public static final int ASSET_SDO_FEATURE_COUNT = 29;

	public static final int ASSET_TYPE = 5;
	public static final int ASSET_TYPE__ID = 0;
	public static final int ASSET_TYPE__NAME = 1;
	public static final int ASSET_TYPE__VERSION = 2;
	public static final int ASSET_TYPE__URI = 3;
	public static final int ASSET_TYPE__DESCRIPTION = 4;
	public static final int ASSET_TYPE__CONFIGURATION = 5;
	public static final int ASSET_TYPE__RESTRICTED_COL = 6;
	public static final int ASSET_TYPE__RESTRICTED = 7;
	public static final int ASSET_TYPE__COMMUNITY_RELATIONSHIPS = 8;
	public static final int ASSET_TYPE__COLLISION_COUNT = 9;

	public static final int ASSET_TYPE__PRIVATE = 10;
	public static final int ASSET_TYPE__CONTAINER_URI = 11;
	public static final int ASSET_TYPE__ASSET_ASSET_TYPE = 12;
	public static final int ASSET_TYPE_FEATURE_COUNT = 13;

	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP = 6;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID = 0;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID = 1;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION = 2;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION = 3;

	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL = 4;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL = 5;

	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT = 6;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY = 7;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI = 8;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE = 9;
	public static final int ASSET_TYPE_COMMUNITY_RELATIONSHIP_FEATURE_COUNT = 10;

	public static final int STATE = 7;
	public static final int STATE__ID = 0;
	public static final int STATE__NAME = 1;
	public static final int STATE__WORKFLOW_ID = 2;
	public static final int STATE__ASSET_STATE = 3;
	public static final int STATE_FEATURE_COUNT = 4;
	public static final int USER_RELATIONSHIP = 8;
	public static final int USER_RELATIONSHIP__USER_ID = 0;
	public static final int USER_RELATIONSHIP__ASSET_ID = 1;
	public static final int USER_RELATIONSHIP__USER = 2;
	public static final int USER_RELATIONSHIP__KIND = 3;

	public static final int USER_RELATIONSHIP__RESTRICT = 4;
	public static final int USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP = 5;
	public static final int USER_RELATIONSHIP_FEATURE_COUNT = 6;

	/**
	 * The meta object id for the ABSTRACT_ROLE_TEST class.
	 */
	public static final int ABSTRACT_ROLE_TEST = 28;

	/**
	 * The meta object id for the ENTITLEMENT_TEST class.
	 */
	public static final int ENTITLEMENT_TEST = 38;

	/**
	 * The meta object id for the ASSET_ATTRIBUTE_TEST class.
	 */
	public static final int ASSET_ATTRIBUTE_TEST = 39;

	/**
	 * The meta object id for the ASSET_RELATIONSHIP_TEST class.
	 */
	public static final int ASSET_RELATIONSHIP_TEST = 41;

	/**
	 * The meta object id for the ASSET_OWNER_TEST class.
	 */
	public static final int ASSET_OWNER_TEST = 40;

	/**
	 * The meta object id for the ARTIFACT_ATTRIBUTE_TEST class.
	 */
	public static final int ARTIFACT_ATTRIBUTE_TEST = 42;

	/**
	 * The meta object id for the ARTIFACT_TYPE_TEST class.
	 */
	public static final int ARTIFACT_TYPE_TEST = 43;

	/**
	 * The meta object id for the ASSET_TYPE_TEST class.
	 */
	public static final int ASSET_TYPE_TEST = 44;

	/**
	 * The meta object id for the CLASSIFICATION_TEST class.
	 */
	public static final int CLASSIFICATION_TEST = 45;

	/**
	 * The meta object id for the AGGREGATION_TEST class.
	 */
	public static final int AGGREGATION_TEST = 46;

	/**
	 * The meta object id for the CONFIGURATION class.
	 */
	public static final int CONFIGURATION = 34;

	public static final int REVIEWER_TEST = 47;

	public static final int REVIEW_BOARD_TEST = 48;

	/**
	 * The meta object id for the ASSET_RELATION_TYPE class.
	 */
	public static final int ASSET_RELATION_TYPE = 35;

	public static final int REVIEW_PROCESS = 25;

	/**
	 * The meta object id for the SUBSCRIPTION class.
	 */
	public static final int SUBSCRIPTION = 29;

	public static final int TAG = 9;

	public static final int TAG__ID = 0;

	public static final int TAG__ASSET_ID = 1;

	public static final int TAG__USER_ID = 2;

	public static final int TAG__LABEL = 3;

	public static final int TAG__TAG = 4;

	public static final int TAG__CREATED = 5;

	public static final int TAG__ASSET = 6;

	public static final int TAG_FEATURE_COUNT = 7;

	/**
	 * The meta object id for the TO_DO class.
	 */
	public static final int TO_DO = 30;

	/**
	 * The meta object id for the TO_DO_TARGET_USER class.
	 */
	public static final int TO_DO_TARGET_USER = 31;

	/**
	 * The meta object id for the PROBLEM_TRACKING_REPOSITORY class.
	 */
	public static final int PROBLEM_TRACKING_REPOSITORY = 16;

	/**
	 * The meta object id for the PROBLEM_TRACKING_CONFIGURATION class.
	 */
	public static final int PROBLEM_TRACKING_CONFIGURATION = 15;

	/**
	 * The meta object id for the PROBLEM_TRACKING_CONFIGURATION_USER class.
	 */
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER = 17;

	/**
	 * The meta object id for the PROBLEM_TRACKING_QUERY class.
	 */
	public static final int PROBLEM_TRACKING_QUERY = 18;

	/**
	 * The meta object id for the PROBLEM_TRACKING_CONFIGURATION_USER_GROUP
	 * class.
	 */
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP = 14;

	/**
	 * The meta object id for the USER_GROUP_RELATIONSHIP class.
	 */
	public static final int USER_GROUP_RELATIONSHIP = 10;

	/**
	 * The meta object id for the USER_GROUP class.
	 */
	public static final int USER_GROUP = 11;

	/**
	 * The meta object id for the USER_GROUP_ROLE class.
	 */
	public static final int USER_GROUP_ROLE = 12;

	/**
	 * The meta object id for the USER_GROUP_USER class.
	 */
	public static final int USER_GROUP_USER = 13;

	/**
	 * The meta object id for the FORUM class.
	 */
	public static final int FORUM = 20;

	/**
	 * The meta object id for the TOPIC class.
	 */
	public static final int TOPIC = 21;

	/**
	 * The meta object id for the ATTACHMENT class.
	 */
	public static final int ATTACHMENT = 22;

	/**
	 * The meta object id for the POST class.
	 */
	public static final int POST = 23;

	/**
	 * The meta object id for the PROBLEM_TRACKING_QUERY_FORUM class.
	 */
	public static final int PROBLEM_TRACKING_QUERY_FORUM = 19;

	public static final int USER_GROUP_RELATIONSHIP__ASSET_ID = 0;
	public static final int USER_GROUP_RELATIONSHIP__KIND = 1;
	public static final int USER_GROUP_RELATIONSHIP__USER_GROUP_ID = 2;
	public static final int USER_GROUP_RELATIONSHIP__USERGROUP = 3;
	public static final int USER_GROUP_RELATIONSHIP__RESTRICT = 4;
	public static final int USER_GROUP_RELATIONSHIP__ASSET = 5;
	public static final int USER_GROUP_RELATIONSHIP_FEATURE_COUNT = 6;

	public static final int USER_GROUP__ID = 0;
	public static final int USER_GROUP__NAME = 1;
	public static final int USER_GROUP__DESCRIPTION = 2;
	public static final int USER_GROUP__BINDING_TYPE_ID = 3;
	public static final int USER_GROUP__BINDING_ID = 4;
	public static final int USER_GROUP__RESOURCE_GROUP_ID = 5;
	public static final int USER_GROUP__USERGROUP_ROLES = 6;
	public static final int USER_GROUP__USERGROUP_USERS = 7;
	public static final int USER_GROUP__RESOURCE_GROUP = 8;
	public static final int USER_GROUP__PROBLEM_TRACKING_CONFIGS = 9;
	public static final int USER_GROUP__COLLISION_COUNT = 10;
	public static final int USER_GROUP__USER_GROUP_RELATIONSHIPS = 11;
	public static final int USER_GROUP_FEATURE_COUNT = 12;

	public static final int USER_GROUP_ROLE__USERGROUP_ID = 0;
	public static final int USER_GROUP_ROLE__ROLE_ID = 1;
	public static final int USER_GROUP_ROLE__REPOSITORYROLE = 2;
	public static final int USER_GROUP_ROLE__USERGROUP = 3;
	public static final int USER_GROUP_ROLE_FEATURE_COUNT = 4;

	public static final int USER_GROUP_USER__USERID = 0;
	public static final int USER_GROUP_USER__USERGROUP_ID = 1;
	public static final int USER_GROUP_USER__USER = 2;
	public static final int USER_GROUP_USER__CONTROL_COUNTER = 3;
	public static final int USER_GROUP_USER__USER_GROUP = 4;
	public static final int USER_GROUP_USER_FEATURE_COUNT = 5;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID = 0;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID = 1;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG = 2;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP = 3;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_GROUP_FEATURE_COUNT = 4;
	public static final int PROBLEM_TRACKING_CONFIGURATION__ID = 0;
	public static final int PROBLEM_TRACKING_CONFIGURATION__NAME = 1;
	public static final int PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION = 2;
	public static final int PROBLEM_TRACKING_CONFIGURATION__REPO_ID = 3;

	public static final int PROBLEM_TRACKING_CONFIGURATION__METADATA = 4;
	public static final int PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY = 5;
	public static final int PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS = 6;
	public static final int PROBLEM_TRACKING_CONFIGURATION__QUERIES = 7;
	public static final int PROBLEM_TRACKING_CONFIGURATION__FORUMS = 8;
	public static final int PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS = 9;
	public static final int PROBLEM_TRACKING_CONFIGURATION_FEATURE_COUNT = 10;
	public static final int PROBLEM_TRACKING_REPOSITORY__ID = 0;
	public static final int PROBLEM_TRACKING_REPOSITORY__NAME = 1;
	public static final int PROBLEM_TRACKING_REPOSITORY__DESCRIPTION = 2;
	public static final int PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE = 3;
	public static final int PROBLEM_TRACKING_REPOSITORY__GROUP_ID = 4;
	public static final int PROBLEM_TRACKING_REPOSITORY__OWNER_ID = 5;

	public static final int PROBLEM_TRACKING_REPOSITORY__METADATA = 6;
	public static final int PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS = 7;
	public static final int PROBLEM_TRACKING_REPOSITORY_FEATURE_COUNT = 8;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID = 0;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID = 1;

	public static final int PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG = 2;
	public static final int PROBLEM_TRACKING_CONFIGURATION_USER_FEATURE_COUNT = 3;
	public static final int PROBLEM_TRACKING_QUERY__ID = 0;
	public static final int PROBLEM_TRACKING_QUERY__NAME = 1;
	public static final int PROBLEM_TRACKING_QUERY__DESCRIPTION = 2;
	public static final int PROBLEM_TRACKING_QUERY__CONFIG_ID = 3;

	public static final int PROBLEM_TRACKING_QUERY__METADATA = 4;
	public static final int PROBLEM_TRACKING_QUERY__FORUM_QUERIES = 5;
	public static final int PROBLEM_TRACKING_QUERY__CONFIG = 6;
	public static final int PROBLEM_TRACKING_QUERY_FEATURE_COUNT = 7;
	public static final int PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID = 0;

	public static final int PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID = 1;
	public static final int PROBLEM_TRACKING_QUERY_FORUM__ORDER = 2;
	public static final int PROBLEM_TRACKING_QUERY_FORUM__FORUM = 3;
	public static final int PROBLEM_TRACKING_QUERY_FORUM__QUERY = 4;
	public static final int PROBLEM_TRACKING_QUERY_FORUM_FEATURE_COUNT = 5;
	public static final int FORUM__ID = 0;
	public static final int FORUM__NAME = 1;
	public static final int FORUM__OWNER_ID = 2;
	public static final int FORUM__LAST_UPDATED = 3;
	public static final int FORUM__PROBLEM_CONFIG_ID = 4;
	public static final int FORUM__DESCRIPTION = 5;
	public static final int FORUM__METADATA = 6;
	public static final int FORUM__PROBLEM_CONFIG = 7;
	public static final int FORUM__OWNER = 8;
	public static final int FORUM__TOPICS = 9;
	public static final int FORUM__FORUM_ASSETS = 10;
	public static final int FORUM__COLLISION = 11;
	public static final int FORUM__PRIVATE_FLAG = 12;
	public static final int FORUM__PRIVATE = 13;
	public static final int FORUM__PROBLEM_TRACKING_QUERIES = 14;
	public static final int FORUM_FEATURE_COUNT = 15;
	public static final int TOPIC__ID = 0;
	public static final int TOPIC__SUBJECT = 1;
	public static final int TOPIC__FORUM_ID = 2;
	public static final int TOPIC__AUTHOR_ID = 3;
	public static final int TOPIC__LAST_UPDATED = 4;

	public static final int TOPIC__BODY = 5;
	public static final int TOPIC__METADATA = 6;
	public static final int TOPIC__ATTACHMENT_ID = 7;
	public static final int TOPIC__COLLISION = 8;
	public static final int TOPIC__AUTHOR = 9;
	public static final int TOPIC__TOPIC_ATTACHMENT = 10;
	public static final int TOPIC__POSTS = 11;
	public static final int TOPIC__FORUM = 12;
	public static final int TOPIC_FEATURE_COUNT = 13;
	public static final int ATTACHMENT__ID = 0;
	public static final int ATTACHMENT__NAME = 1;
	public static final int ATTACHMENT__DESCRIPTION = 2;
	public static final int ATTACHMENT__POSTS = 3;
	public static final int ATTACHMENT__FILE_URI = 4;
	public static final int ATTACHMENT__TOPICS = 5;
	public static final int ATTACHMENT_FEATURE_COUNT = 6;
	public static final int POST__ID = 0;
	public static final int POST__BODY = 1;
	public static final int POST__REPLY_TO_ID = 2;
	public static final int POST__AUTHOR_ID = 3;
	public static final int POST__CREATED = 4;
	public static final int POST__LAST_UPDATED = 5;
	public static final int POST__TOPIC_ID = 6;
	public static final int POST__METADATA = 7;
	public static final int POST__ATTACHMENT_ID = 8;
	public static final int POST__COLLISION = 9;
	public static final int POST__TOPIC = 10;
	public static final int POST__AUTHOR = 11;
	public static final int POST__REPLY_TO_POST = 12;
	public static final int POST__REPLIES = 13;
	public static final int POST__POST_ATTACHMENT = 14;
	public static final int POST_FEATURE_COUNT = 15;

	public static final int FORUM_ASSET = 24;
	public static final int FORUM_ASSET__FORUM_ID = 0;
	public static final int FORUM_ASSET__ASSET_ID = 1;
	public static final int FORUM_ASSET__ASSET = 2;
	public static final int FORUM_ASSET__FORUM = 3;

	public static final int FORUM_ASSET_FEATURE_COUNT = 4;

	/**
	 * The meta object id for the CLASSIFICATION_SCHEMA_COMMUNITY class.
	 */
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY = 26;

	public static final int TO_DO_TARGET_USER_GROUP = 32;

	public static final int EXTENSION_POINT = 36;

	public static final int REVIEW_PROCESS__ID = 0;
	public static final int REVIEW_PROCESS__GROUP_ID = 1;
	public static final int REVIEW_PROCESS__ORDER = 2;
	public static final int REVIEW_PROCESS__REVIEW_INFO_XML = 3;
	public static final int REVIEW_PROCESS__RESOURCE_GROUP = 4;
	public static final int REVIEW_PROCESS_FEATURE_COUNT = 5;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__URI = 0;

	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID = 1;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID = 2;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS = 3;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO = 4;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT = 5;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY = 6;
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY_FEATURE_COUNT = 7;
	public static final int CLASSIFICATION_SCHEMA_SDO__URI = 0;
	public static final int CLASSIFICATION_SCHEMA_SDO__FRAGMENT = 1;

	public static final int CLASSIFICATION_SCHEMA_SDO__NAME = 2;

	public static final int CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED = 3;

	public static final int CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT = 4;
	public static final int CLASSIFICATION_SCHEMA_SDO__SHARED_ID = 5;
	public static final int CLASSIFICATION_SCHEMA_SDO__SHARING = 6;
	public static final int CLASSIFICATION_SCHEMA_SDO__COMMUNITIES = 7;
	public static final int CLASSIFICATION_SCHEMA_SDO_FEATURE_COUNT = 8;
	public static final int ABSTRACT_ROLE_TEST__NOT = 0;
	public static final int ABSTRACT_ROLE_TEST_FEATURE_COUNT = 1;
	public static final int SUBSCRIPTION__USER_ID = 0;
	public static final int SUBSCRIPTION__CREATED = 1;
	public static final int SUBSCRIPTION__SUBSCRIPTION_TYPE_ID = 2;
	public static final int SUBSCRIPTION__NAME = 3;
	public static final int SUBSCRIPTION__LAST_RUN = 4;
	public static final int SUBSCRIPTION__PARAMETERS = 5;
	public static final int SUBSCRIPTION__FREQUENCY_ID = 6;
	public static final int SUBSCRIPTION__FREQ_DEFAULTS_FLAG = 7;
	public static final int SUBSCRIPTION__DBID = 8;
	public static final int SUBSCRIPTION__ID = 9;
	public static final int SUBSCRIPTION__USER = 10;
	public static final int SUBSCRIPTION_FEATURE_COUNT = 11;
	public static final int TO_DO__REQUESTING_USER_ID = 0;
	public static final int TO_DO__TYPE = 1;
	public static final int TO_DO__ACTION_LINK = 2;
	public static final int TO_DO__DESCRIPTION = 3;
	public static final int TO_DO__CREATED = 4;
	public static final int TO_DO__COMPLETED = 5;
	public static final int TO_DO__COMPLETED_COMMENT = 6;
	public static final int TO_DO__TARGET_USERS = 7;
	public static final int TO_DO__TARGET_USER_GROUPS = 8;

	public static final int TO_DO__REQUEST_USER = 9;
	public static final int TO_DO_FEATURE_COUNT = 10;
	public static final int TO_DO_TARGET_USER__TODO_REQUEST_USER = 0;
	public static final int TO_DO_TARGET_USER__TODO_TYPE = 1;
	public static final int TO_DO_TARGET_USER__TODO_LINK = 2;
	public static final int TO_DO_TARGET_USER__USER_ID = 3;
	public static final int TO_DO_TARGET_USER__TODO = 4;
	public static final int TO_DO_TARGET_USER_FEATURE_COUNT = 5;
	public static final int TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER = 0;
	public static final int TO_DO_TARGET_USER_GROUP__TODO_TYPE = 1;
	public static final int TO_DO_TARGET_USER_GROUP__TODO_LINK = 2;
	public static final int TO_DO_TARGET_USER_GROUP__USERGROUP_ID = 3;
	public static final int TO_DO_TARGET_USER_GROUP__TO_DO = 4;
	public static final int TO_DO_TARGET_USER_GROUP_FEATURE_COUNT = 5;
	public static final int RAM_DATA_ROOT__USERS = 0;
	public static final int RAM_DATA_ROOT__GROUP_USER_ROLES = 1;
	public static final int RAM_DATA_ROOT__RESOURCE_GROUPS = 2;
	public static final int RAM_DATA_ROOT__REPOSITORY_ROLES = 3;
	public static final int RAM_DATA_ROOT__USER_RELATIONSHIPS = 4;
	public static final int RAM_DATA_ROOT__STATES = 5;
	public static final int RAM_DATA_ROOT__ASSET_TYPES = 6;
	public static final int RAM_DATA_ROOT__ASSETS = 7;
	public static final int RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS = 8;
	public static final int RAM_DATA_ROOT__CONFIGURATIONS = 9;
	public static final int RAM_DATA_ROOT__ASSET_RELATION_TYPES = 10;
	public static final int RAM_DATA_ROOT__REVIEW_PROCESSES = 11;
	public static final int RAM_DATA_ROOT__SUBSCRIPTIONS = 12;
	public static final int RAM_DATA_ROOT__TAGS = 13;

	public static final int RAM_DATA_ROOT__TO_DOS = 14;

	public static final int RAM_DATA_ROOT__TO_DO_TARGET_USERS = 15;

	public static final int RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS = 16;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES = 17;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS = 18;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS = 19;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES = 20;

	public static final int RAM_DATA_ROOT__USERGROUP_ROLES = 21;

	public static final int RAM_DATA_ROOT__USERGROUPS = 22;

	public static final int RAM_DATA_ROOT__USERGROUP_USERS = 23;

	public static final int RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS = 24;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS = 25;

	public static final int RAM_DATA_ROOT__FORUMS = 26;

	public static final int RAM_DATA_ROOT__TOPICS = 27;

	public static final int RAM_DATA_ROOT__POSTS = 28;

	public static final int RAM_DATA_ROOT__ATTACHMENTS = 29;

	public static final int RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS = 30;

	public static final int RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS = 31;

	public static final int RAM_DATA_ROOT__SCHEMA_COMMUNITIES = 32;

	public static final int RAM_DATA_ROOT__EXTENSION_POINTS = 33;

	public static final int RAM_DATA_ROOT__FORUM_ASSETS = 34;

	public static final int RAM_DATA_ROOT__FAVORITES = 35;
	public static final int RAM_DATA_ROOT_FEATURE_COUNT = 36;
	public static final int CONFIGURATION__KEY = 0;
	public static final int CONFIGURATION__VALUE = 1;
	public static final int CONFIGURATION_FEATURE_COUNT = 2;
	public static final int ASSET_RELATION_TYPE__NAME = 0;
	public static final int ASSET_RELATION_TYPE__DISPLAY_NAME = 1;
	public static final int ASSET_RELATION_TYPE__REVERSE_NAME = 2;
	public static final int ASSET_RELATION_TYPE_FEATURE_COUNT = 3;

	public static final int EXTENSION_POINT__ID = 0;
	public static final int EXTENSION_POINT__TYPE_ID = 1;
	public static final int EXTENSION_POINT__TYPE = 2;
	public static final int EXTENSION_POINT__CONFIGURATION = 3;
	public static final int EXTENSION_POINT__COLLISION = 4;
	public static final int EXTENSION_POINT__NAME = 5;
	public static final int EXTENSION_POINT__EXT_ASSET_ID = 6;
	public static final int EXTENSION_POINT_FEATURE_COUNT = 7;

	public static final int FAVORITE = 37;
	public static final int FAVORITE__ID = 0;
	public static final int FAVORITE__USER_ID = 1;
	public static final int FAVORITE__TITLE = 2;
	public static final int FAVORITE__ORDER = 3;
	public static final int FAVORITE__TYPE_ID = 4;
	public static final int FAVORITE__FAVORITE_TYPE = 5;
	public static final int FAVORITE__IMAGE_MIME_TYPE = 6;
	public static final int FAVORITE__DATA_MIME_TYPE = 7;
	public static final int FAVORITE__COLLISION = 8;
	public static final int FAVORITE_FEATURE_COUNT = 9;
	public static final int ENTITLEMENT_TEST__NOT = 0;
	public static final int ENTITLEMENT_TEST_FEATURE_COUNT = 1;
	public static final int ASSET_ATTRIBUTE_TEST__NOT = 0;
	public static final int ASSET_ATTRIBUTE_TEST_FEATURE_COUNT = 1;
	public static final int ASSET_RELATIONSHIP_TEST__NOT = 0;
	public static final int ASSET_RELATIONSHIP_TEST_FEATURE_COUNT = 1;
	public static final int ASSET_OWNER_TEST__NOT = 0;
	public static final int ASSET_OWNER_TEST_FEATURE_COUNT = 1;
	public static final int ARTIFACT_ATTRIBUTE_TEST__NOT = 0;
	public static final int ARTIFACT_ATTRIBUTE_TEST_FEATURE_COUNT = 1;
	public static final int ARTIFACT_TYPE_TEST__NOT = 0;
	public static final int ARTIFACT_TYPE_TEST__TYPE = 1;
	public static final int ARTIFACT_TYPE_TEST_FEATURE_COUNT = 2;
	public static final int ASSET_TYPE_TEST__NOT = 0;
	public static final int ASSET_TYPE_TEST__TYPE_URI = 1;
	public static final int ASSET_TYPE_TEST_FEATURE_COUNT = 2;
	public static final int CLASSIFICATION_TEST__NOT = 0;
	public static final int CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI = 1;
	public static final int CLASSIFICATION_TEST_FEATURE_COUNT = 2;
	public static final int AGGREGATION_TEST__NOT = 0;
	public static final int AGGREGATION_TEST__AND = 1;
	public static final int AGGREGATION_TEST__TESTS = 2;
	public static final int AGGREGATION_TEST_FEATURE_COUNT = 3;
	public static final int REVIEWER_TEST__NOT = 0;
	public static final int REVIEWER_TEST_FEATURE_COUNT = 1;
	public static final int REVIEW_BOARD_TEST__NOT = 0;
	public static final int REVIEW_BOARD_TEST_FEATURE_COUNT = 1;
	public static final int FIXED_RELATIONSHIP_TEST = 49;
	public static final int FIXED_RELATIONSHIP_TEST__NOT = 0;

	public static final int FIXED_RELATIONSHIP_TEST__KIND = 1;

	public static final int FIXED_RELATIONSHIP_TEST__KINDS = 2;

	public static final int FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING = 3;
	public static final int FIXED_RELATIONSHIP_TEST_FEATURE_COUNT = 4;

	public static final int PUBLISHED_STATE_FIXED_TEST = 50;
	public static final int PUBLISHED_STATE_FIXED_TEST__NOT = 0;

	public static final int PUBLISHED_STATE_FIXED_TEST__KIND = 1;

	public static final int PUBLISHED_STATE_FIXED_TEST__KINDS = 2;

	public static final int PUBLISHED_STATE_FIXED_TEST__ON_HAS_PENDING = 3;
	public static final int PUBLISHED_STATE_FIXED_TEST_FEATURE_COUNT = 4;

	public static final int STATE_FIXED_TEST = 51;
	public static final int STATE_FIXED_TEST__NOT = 0;

	public static final int STATE_FIXED_TEST__KIND = 1;

	public static final int STATE_FIXED_TEST__KINDS = 2;

	public static final int STATE_FIXED_TEST__ON_HAS_PENDING = 3;
	public static final int STATE_FIXED_TEST__STATE_IDS = 4;
	public static final int STATE_FIXED_TEST_FEATURE_COUNT = 5;

	public static final int USER_CLASS_TEST = 52;
	public static final int USER_CLASS_TEST__NOT = 0;

	public static final int USER_CLASS_TEST__EXPRESSION = 1;

	public static final int USER_CLASS_TEST__MATCH_TYPE = 2;
	public static final int USER_CLASS_TEST_FEATURE_COUNT = 3;

	public static final int TOP_LEVEL_TEST = 53;

	public static final int TOP_LEVEL_TEST__NOT = 0;

	public static final int TOP_LEVEL_TEST__USER_CLASS_TEST = 1;

	public static final int TOP_LEVEL_TEST__STANDARD_TESTS = 2;
	public static final int TOP_LEVEL_TEST_FEATURE_COUNT = 3;

	public static final int ENTITLEMENT = 58;

	public static final int ASSET_RELATIONSHIP_KIND = 61;

	public static final int BINDING_TYPE = 54;

	public static final int ASSET_PENDING_CONTROL = 55;

	public static final int SUBSCRIPTION_TYPE = 65;

	public static final int EMAIL_FORMAT = 56;

	public static final int EXTENSION_POINT_KIND = 57;

	public static final int SUBSCRIPTION_FREQUENCY_RETRIEVAL_TYPE = 59;

	public static final int SUBSCRIPTION_FREQUENCY = 66;

	public static final int USER_STATUS = 67;

	public static final int TIMESTAMP = 60;

	public static final int MANAGEMENT_STYLE = 62;

	/**
	 * The meta object id for the CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS data
	 * type.
	 */
	public static final int CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS = 63;

	/**
	 * The meta object id for the CLASSIFICATION_SCHEMA_SHARE data type.
	 */
	public static final int CLASSIFICATION_SCHEMA_SHARE = 64;

	public EClass getUser();

	public EAttribute getUser_Id();

	public EAttribute getUser_Userid();

	public EAttribute getUser_Name();

	public EAttribute getUser_Email();

	public EAttribute getUser_Phone();

	public EReference getUser_GroupUserRoles();

	public EReference getUser_UserRelationships_User();
	
	public EReference getUser_Subscription();
	
	public EAttribute getUser_EmailFormatId();
	
	public EAttribute getUser_SubscriptionFrequencyId();

	public EReference getUser_Todo_User();
	
	public EAttribute getUser_UserStatusId();

	public EAttribute getUser_UserStatus();

	public EAttribute getUser_Loginid();

	public EReference getUser_UsergroupUsers();

	public EReference getUser_Forums();

	public EReference getUser_Topics();

	public EReference getUser_Posts();

	public EClass getGroupUserRole();

	public EAttribute getGroupUserRole_UserId();

	public EAttribute getGroupUserRole_RepositoryRoleId();

	public EReference getGroupUserRole_RepositoryRole();

	public EReference getGroupUserRole_User_GroupUserRole();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ResourceGroup}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ResourceGroup}'.
	 * @see com.ibm.ram.repository.sdo.ResourceGroup
	 * @generated
	 */
	public EClass getResourceGroup();

	public EAttribute getResourceGroup_Id();

	public EAttribute getResourceGroup_Name();

	public EReference getResourceGroup_Asset_resourceGroup();

	public EReference getResourceGroup_Community_assetTypeRelationships();

	public EAttribute getResourceGroup_Description();

	public EReference getResourceGroup_ReviewProcesses();

	public EAttribute getResourceGroup_CommunityAssetId();

	public EReference getResourceGroup_Schemas();

	public EReference getResourceGroup_Usergroups();

	public EReference getResourceGroup_RepositoryRoles();

	public EClass getRepositoryRole();

	public EAttribute getRepositoryRole_Id();

	public EAttribute getRepositoryRole_ResourceGroupId();

	public EAttribute getRepositoryRole_Name();

	public EReference getRepositoryRole_ResourceGroup();

	public EAttribute getRepositoryRole_TestData();

	public EAttribute getRepositoryRole_Description();

	public EAttribute getRepositoryRole_RoleType();

	public EAttribute getRepositoryRole_RelationshipKinds();

	public EAttribute getRepositoryRole_RoleEntitlements();

	public EReference getRepositoryRole_GroupUserRoles();

	public EReference getRepositoryRole_UserGroupRoles();

	public EClass getRAMDataRoot();

	public EReference getRAMDataRoot_Users();

	public EReference getRAMDataRoot_GroupUserRoles();

	public EReference getRAMDataRoot_ResourceGroups();

	public EReference getRAMDataRoot_RepositoryRoles();

	public EReference getRAMDataRoot_UserRelationships();

	public EReference getRAMDataRoot_States();

	public EReference getRAMDataRoot_AssetTypes();

	public EReference getRAMDataRoot_Assets();

	public EReference getRAMDataRoot_ClassificationSchemas();

	public EReference getRAMDataRoot_Configurations();

	public EReference getRAMDataRoot_AssetRelationTypes();

	public EReference getRAMDataRoot_ReviewProcesses();

	public EReference getRAMDataRoot_Subscriptions();

	public EReference getRAMDataRoot_Tags();

	public EReference getRAMDataRoot_ToDos();

	public EReference getRAMDataRoot_ToDoTargetUsers();

	public EReference getRAMDataRoot_ToDoTargetUserGroups();

	public EReference getRAMDataRoot_ProblemTrackingRepositories();

	public EReference getRAMDataRoot_ProblemTrackingConfigurations();

	public EReference getRAMDataRoot_ProblemTrackingConfigurationUsers();

	public EReference getRAMDataRoot_ProblemTrackingQueries();

	public EReference getRAMDataRoot_UsergroupRoles();

	public EReference getRAMDataRoot_Usergroups();

	public EReference getRAMDataRoot_UsergroupUsers();

	public EReference getRAMDataRoot_UserGroupRelationships();

	public EReference getRAMDataRoot_ProblemTrackingConfigurationUserGroups();

	public EReference getRAMDataRoot_Forums();

	public EReference getRAMDataRoot_Topics();

	public EReference getRAMDataRoot_Posts();

	public EReference getRAMDataRoot_Attachments();

	public EReference getRAMDataRoot_ProblemTrackingQueryForums();

	public EReference getRAMDataRoot_AssettypeCommunityRelationships();

	public EReference getRAMDataRoot_SchemaCommunities();

	public EReference getRAMDataRoot_ExtensionPoints();

	public EReference getRAMDataRoot_ForumAssets();

	public EReference getRAMDataRoot_Favorites();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema <em>
	 * Classification Schema SDO</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema <em>
	 *         Classification Schema SDO</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema
	 * @generated
	 */
	public EClass getClassificationSchema_sdo();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getURI()
	 * <em>URI</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getURI()
	 *         <em>URI</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getURI()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_URI();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getFragment()
	 * <em>Fragment</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getFragment()
	 *         <em>Fragment</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getFragment()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_Fragment();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getName()
	 * <em>Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getName()
	 *         <em>Name</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getName()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getLastModified()
	 * <em>Last Modified</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getLastModified()
	 *         <em>Last Modified</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getLastModified()
	 * @see #getClassificationSchema_sdo()
	 */
	public EAttribute getClassificationSchema_sdo_LastModified();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getCollisionCount
	 * <em>Collision Count</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getCollisionCount
	 *         <em>Collision Count</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getCollisionCount
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_CollisionCount();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getSharedId()
	 * <em>Shared Id</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getSharedId()
	 *         <em>Shared Id</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getSharedId()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_SharedId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getSharing()
	 * <em>Sharing</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getSharing()
	 *         <em>Sharing</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getSharing()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EAttribute getClassificationSchema_sdo_Sharing();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.ClassificationSchema#getCommunities()
	 * <em>Communities</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationSchema#getCommunities()
	 *         <em>Communities</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationSchema#getCommunities()
	 * @see #getClassificationSchema_sdo()
	 * @generated
	 */
	public EReference getClassificationSchema_sdo_Communities();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.repository.sdo.Asset
	 * <em>Asset SDO</em>}'.
	 * 
	 * @return the meta object for class '{@link com.ibm.ram.repository.sdo.Asset
	 *         <em>Asset SDO</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset
	 * @generated
	 */
	public EClass getAsset_sdo();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getId <em>ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getId <em>ID</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getId()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_Id();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getAssetTypeId <em>Asset Type
	 * ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getAssetTypeId <em>Asset
	 *         Type ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getAssetTypeId()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_AssetTypeId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getStateId <em>State ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getStateId <em>State ID</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getStateId()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_StateId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getName <em>Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getName <em>Name</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getName()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getVersion <em>Version</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getVersion <em>Version</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getVersion()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_Version();

	/**
	 * Returns the meta object for the attribute '{@link com.ibm.ram.repository.sdo.Asset#getLastModified <em>Last Modified</em>}'.
	 * @return the meta object for the attribute '{@link com.ibm.ram.repository.sdo.Asset#getLastModified <em>Last Modified</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getLastModified()
	 * @see #getAsset_sdo()
	 */
	public EAttribute getAsset_sdo_LastModified();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getExternalId <em>External
	 * ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getExternalId <em>External ID</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getExternalId()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_ExternalId();

	/**
	 * Returns the meta object for the reference
	 * '{@link com.ibm.ram.repository.sdo.Asset#getAssetType
	 * <em>Asset Type</em>}'.
	 * 
	 * @return the meta object for the reference '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getAssetType
	 *         <em>Asset Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getAssetType()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_AssetType();

	/**
	 * Returns the meta object for the reference '
	 * {@link com.ibm.ram.repository.sdo.Asset#getState <em>State</em>}'.
	 * 
	 * @return the meta object for the reference '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getState <em>State</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.Asset#getState()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_State();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getStorageURI <em>Storage URI</em>}'
	 * .
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getStorageURI
	 *         <em>Storage URI</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getStorageURI()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_StorageURI();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getResourceGroupId
	 * <em>Resource Group ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getResourceGroupId
	 *         <em>Resource Group ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getResourceGroupId()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EAttribute getAsset_sdo_ResourceGroupId();

	/**
	 * Returns the meta object for the reference '
	 * {@link com.ibm.ram.repository.sdo.Asset#getResourceGroup
	 * <em>Resource Group</em>}'.
	 * 
	 * @return the meta object for the reference '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getResourceGroup
	 *         <em>Resource Group</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getResourceGroup()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_ResourceGroup();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.Asset#getUserRelationships
	 * <em>User Relationships</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getUserRelationships
	 *         <em>User Relationships</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getUserRelationships()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_UserRelationships();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.Asset#getTags <em>Tags</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getTags <em>Tags</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getTags()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_Tags();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Asset#getLastDirty <em>Last Dirty</em>}'.
	 */
	public EAttribute getAsset_sdo_LastDirty();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.Asset#getUserGroupRelationships
	 * <em>User Group Relationships</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getUserGroupRelationships
	 *         <em>User Group Relationships</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getUserGroupRelationships()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_UserGroupRelationships();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.Asset#getForums <em>Forums</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.Asset#getForums <em>Forums</em>}'.
	 * @see com.ibm.ram.repository.sdo.Asset#getForums()
	 * @see #getAsset_sdo()
	 * @generated
	 */
	public EReference getAsset_sdo_Forums();

	public EAttribute getAsset_sdo_LastArtifactsDirty();

	public EAttribute getAsset_sdo_MgmtStyle();

	public EAttribute getAsset_sdo_RevisionCount();

	public EAttribute getAsset_sdo_RowVersion();

	public EAttribute getAsset_sdo_PersistCount();
	
	public EAttribute getAsset_sdo_PendingControlFlagId(); 
	
	public EAttribute getAsset_sdo_PendingControl();

	public EAttribute getAsset_sdo_PendingId();
	
	public EAttribute getAsset_sdo_Pending();
	
	public EAttribute getAsset_sdo_LifecycleId();
	
	public EAttribute getAsset_sdo_InlineCC();
	
	public EAttribute getAsset_sdo_InlineFlags();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetType <em>Asset Type</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetType <em>Asset Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType
	 * @generated
	 */
	public EClass getAssetType();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getId <em>ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getId <em>ID</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.AssetType#getId()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Id();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getName <em>Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getName <em>Name</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.AssetType#getName()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getVersion <em>Version</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getVersion
	 *         <em>Version</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getVersion()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Version();

	/**
	 * Returns the meta object for the container reference '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getAsset_assetType
	 * <em>Asset asset Type</em>}'.
	 * 
	 * @return the meta object for the container reference '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getAsset_assetType
	 *         <em>Asset asset Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getAsset_assetType()
	 * @see #getAssetType()
	 * @generated
	 */
	public EReference getAssetType_Asset_assetType();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 * <em>Asset Type Community Relationship</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 *         <em>Asset Type Community Relationship</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 * @generated
	 */
	public EClass getAssetTypeCommunityRelationship();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeId
	 * <em>Asset Type ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeId
	 *         <em>Asset Type ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getAssetTypeId()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_AssetTypeId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunityId
	 * <em>Community ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunityId
	 *         <em>Community ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunityId()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_CommunityId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription
	 * <em>Description</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription
	 *         <em>Description</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getDescription()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_Description();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration
	 * <em>Configuration</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration
	 *         <em>Configuration</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getConfiguration()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_Configuration();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocalCol
	 * <em>Local Col</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocalCol
	 *         <em>Local Col</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocalCol()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_LocalCol();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocal
	 * <em>Local</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocal
	 *         <em>Local</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getLocal()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_Local();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCollisionCount
	 * <em>Collision Count</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCollisionCount
	 *         <em>Collision Count</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCollisionCount()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_CollisionCount();

	/**
	 * Returns the meta object for the reference '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity
	 * <em>Community</em>}'.
	 * 
	 * @return the meta object for the reference '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity
	 *         <em>Community</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getCommunity()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EReference getAssetTypeCommunityRelationship_Community();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getContainerURI
	 * <em>Container URI</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getContainerURI
	 *         <em>Container URI</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship#getContainerURI()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EAttribute getAssetTypeCommunityRelationship_ContainerURI();

	/**
	 * Returns the meta object for the container reference '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 * #getAssetTypeRelationship_assetType <em>Asset Type Relationship asset
	 * Type</em>}'.
	 * 
	 * @return the meta object for the container reference '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 *         #getAssetTypeRelationship_assetType <em>Asset Type Relationship
	 *         asset Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship
	 *      #getAssetTypeRelationship_assetType()
	 * @see #getAssetTypeCommunityRelationship()
	 * @generated
	 */
	public EReference getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getURI <em>URI</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getURI <em>URI</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.AssetType#getURI()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_URI();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getDescription
	 * <em>Description</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getDescription
	 *         <em>Description</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getDescription()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Description();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getConfiguration
	 * <em>Configuration</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getConfiguration
	 *         <em>Configuration</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getConfiguration()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Configuration();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getRestrictedCol
	 * <em>Restricted Col</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getRestrictedCol
	 *         <em>Restricted Col</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getRestrictedCol()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_RestrictedCol();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getRestricted
	 * <em>Restricted</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getRestricted
	 *         <em>Restricted</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getRestricted()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_Restricted();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships
	 * <em>Community Relationships</em>}'.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships
	 *         <em>Community Relationships</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetType#getCommunityRelationships()
	 * @see #getAssetType()
	 * @generated
	 */
	public EReference getAssetType_CommunityRelationships();

	/**
	 * Returns the meta object for the 'Collision Count' attribute.
	 * 
	 * @return the meta object for the 'Collision Count' attribute.
	 * @see com.ibm.ram.repository.sdo.AssetType#getCollisionCount()
	 * @see #getAssetType()
	 */
	public EAttribute getAssetType_CollisionCount();

	/**
	 * Returns the meta object for the 'Private' attribute.
	 * 
	 * @return the meta object for the 'Private' attribute.
	 * @see com.ibm.ram.repository.sdo.AssetType#isPrivate()
	 * @see #getAssetType()
	 */
	public EAttribute getAssetType_Private();

	/**
	 * Returns the meta object for the 'Container URI' attribute.
	 * 
	 * @return the meta object for the 'Container URI' attribute.
	 * @see com.ibm.ram.repository.sdo.AssetType#getContainerURI()
	 * @see #getAssetType()
	 * @generated
	 */
	public EAttribute getAssetType_ContainerURI();

	/**
	 * Returns the meta object for class '{@link com.ibm.ram.repository.sdo.State
	 * <em>State</em>}'.
	 * 
	 * @return the meta object for class '{@link com.ibm.ram.repository.sdo.State
	 *         <em>State</em>}'.
	 * @see com.ibm.ram.repository.sdo.State
	 * @generated
	 */
	public EClass getState();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.State#getId <em>ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.State#getId <em>ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.State#getId()
	 * @see #getState()
	 * @generated
	 */
	public EAttribute getState_Id();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.State#getName <em>Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.State#getName <em>Name</em>}'.
	 * @see com.ibm.ram.repository.sdo.State#getName()
	 * @see #getState()
	 * @generated
	 */
	public EAttribute getState_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.State#getWorkflowId <em>Workflow
	 * ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.State#getWorkflowId
	 *         <em>Workflow ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.State#getWorkflowId()
	 * @see #getState()
	 * @generated
	 */
	public EAttribute getState_WorkflowId();

	/**
	 * Returns the meta object for the container reference '
	 * {@link com.ibm.ram.repository.sdo.State#getAsset_state <em>Asset
	 * state</em>}'.
	 * 
	 * @return the meta object for the container reference '
	 *         {@link com.ibm.ram.repository.sdo.State#getAsset_state
	 *         <em>Asset state</em>}'.
	 * @see com.ibm.ram.repository.sdo.State#getAsset_state()
	 * @see #getState()
	 * @generated
	 */
	public EReference getState_Asset_state();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship <em>User
	 * Relationship</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship <em>User
	 *         Relationship</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship
	 * @generated
	 */
	public EClass getUserRelationship();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getUserId
	 * <em>User ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getUserId
	 *         <em>User ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getUserId()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EAttribute getUserRelationship_UserId();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getAssetId
	 * <em>Asset ID</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getAssetId
	 *         <em>Asset ID</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getAssetId()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EAttribute getUserRelationship_AssetId();

	/**
	 * Returns the meta object for the reference '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getUser <em>User</em>}'.
	 * 
	 * @return the meta object for the reference '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getUser
	 *         <em>User</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getUser()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EReference getUserRelationship_User();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getKind <em>Kind</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getKind
	 *         <em>Kind</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getKind()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EAttribute getUserRelationship_Kind();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getRestrict
	 * <em>Restrict</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getRestrict
	 *         <em>Restrict</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getRestrict()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EAttribute getUserRelationship_Restrict();

	/**
	 * Returns the meta object for the container reference '
	 * {@link com.ibm.ram.repository.sdo.UserRelationship#getAsset_UserRelationship
	 * <em>Asset User Relationship</em>}'.
	 * 
	 * @return the meta object for the container reference '
	 *         {@link com.ibm.ram.repository.sdo.UserRelationship#getAsset_UserRelationship
	 *         <em>Asset User Relationship</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserRelationship#getAsset_UserRelationship()
	 * @see #getUserRelationship()
	 * @generated
	 */
	public EReference getUserRelationship_Asset_UserRelationship();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AbstractRoleTest <em>Abstract Role
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AbstractRoleTest <em>Abstract
	 *         Role Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AbstractRoleTest
	 * @generated
	 */
	public EClass getAbstractRoleTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AbstractRoleTest#isNot
	 * <em>Not</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AbstractRoleTest#isNot
	 *         <em>Not</em>}'.
	 * @see com.ibm.ram.repository.sdo.AbstractRoleTest#isNot()
	 * @see #getAbstractRoleTest()
	 * @generated
	 */
	public EAttribute getAbstractRoleTest_Not();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.EntitlementTest <em>Entitlement
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.EntitlementTest <em>Entitlement
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.EntitlementTest
	 * @generated
	 */
	public EClass getEntitlementTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetAttributeTest <em>Asset Attribute
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetAttributeTest <em>Asset
	 *         Attribute Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetAttributeTest
	 * @generated
	 */
	public EClass getAssetAttributeTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetOwnerTest <em>Asset Owner Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetOwnerTest <em>Asset Owner
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetOwnerTest
	 * @generated
	 */
	public EClass getAssetOwnerTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ArtifactAttributeTest <em>Artifact
	 * Attribute Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ArtifactAttributeTest
	 *         <em>Artifact Attribute Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.ArtifactAttributeTest
	 * @generated
	 */
	public EClass getArtifactAttributeTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ArtifactTypeTest <em>Artifact Type
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ArtifactTypeTest <em>Artifact
	 *         Type Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.ArtifactTypeTest
	 * @generated
	 */
	public EClass getArtifactTypeTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ArtifactTypeTest#getType <em>Type</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ArtifactTypeTest#getType
	 *         <em>Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.ArtifactTypeTest#getType()
	 * @see #getArtifactTypeTest()
	 * @generated
	 */
	public EAttribute getArtifactTypeTest_Type();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeTest <em>Asset Type Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeTest <em>Asset Type
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeTest
	 * @generated
	 */
	public EClass getAssetTypeTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetTypeTest#getTypeURI
	 * <em>Type URI</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetTypeTest#getTypeURI
	 *         <em>Type URI</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetTypeTest#getTypeURI()
	 * @see #getAssetTypeTest()
	 * @generated
	 */
	public EAttribute getAssetTypeTest_TypeURI();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ClassificationTest <em>Classification
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationTest
	 *         <em>Classification Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationTest
	 * @generated
	 */
	public EClass getClassificationTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.ClassificationTest#getNodeDescriptorURI
	 * <em>Node Descriptor URI</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.ClassificationTest#getNodeDescriptorURI
	 *         <em>Node Descriptor URI</em>}'.
	 * @see com.ibm.ram.repository.sdo.ClassificationTest#getNodeDescriptorURI()
	 * @see #getClassificationTest()
	 * @generated
	 */
	public EAttribute getClassificationTest_NodeDescriptorURI();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AggregationTest <em>Aggregation
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AggregationTest <em>Aggregation
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AggregationTest
	 * @generated
	 */
	public EClass getAggregationTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AggregationTest#isAnd <em>And</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AggregationTest#isAnd
	 *         <em>And</em>}'.
	 * @see com.ibm.ram.repository.sdo.AggregationTest#isAnd()
	 * @see #getAggregationTest()
	 * @generated
	 */
	public EAttribute getAggregationTest_And();

	/**
	 * Returns the meta object for the containment reference list '
	 * {@link com.ibm.ram.repository.sdo.AggregationTest#getTests <em>Tests</em>}
	 * '.
	 * 
	 * @return the meta object for the containment reference list '
	 *         {@link com.ibm.ram.repository.sdo.AggregationTest#getTests
	 *         <em>Tests</em>}'.
	 * @see com.ibm.ram.repository.sdo.AggregationTest#getTests()
	 * @see #getAggregationTest()
	 * @generated
	 */
	public EReference getAggregationTest_Tests();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.Configuration <em>Configuration</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.Configuration
	 *         <em>Configuration</em>}'.
	 * @see com.ibm.ram.repository.sdo.Configuration
	 * @generated
	 */
	public EClass getConfiguration();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Configuration#getKey <em>Key</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Configuration#getKey
	 *         <em>Key</em>}'.
	 * @see com.ibm.ram.repository.sdo.Configuration#getKey()
	 * @see #getConfiguration()
	 * @generated
	 */
	public EAttribute getConfiguration_Key();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.Configuration#getValue
	 * <em>Value</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.Configuration#getValue
	 *         <em>Value</em>}'.
	 * @see com.ibm.ram.repository.sdo.Configuration#getValue()
	 * @see #getConfiguration()
	 * @generated
	 */
	public EAttribute getConfiguration_Value();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetRelationshipTest <em>Asset
	 * Relationship Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetRelationshipTest <em>Asset
	 *         Relationship Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetRelationshipTest
	 * @generated
	 */
	public EClass getAssetRelationshipTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ReviewerTest <em>Reviewer Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ReviewerTest <em>Reviewer
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.ReviewerTest
	 * @generated
	 */
	public EClass getReviewerTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.ReviewBoardTest <em>Review Board
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.ReviewBoardTest <em>Review
	 *         Board Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.ReviewBoardTest
	 * @generated
	 */
	public EClass getReviewBoardTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.FixedRelationshipTest <em>Fixed
	 * Relationship Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.FixedRelationshipTest <em>Fixed
	 *         Relationship Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.FixedRelationshipTest
	 * @generated
	 */
	public EClass getFixedRelationshipTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKind
	 * <em>Kind</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKind
	 *         <em>Kind</em>}'.
	 * @see com.ibm.ram.repository.sdo.FixedRelationshipTest#getKind()
	 * @see #getFixedRelationshipTest()
	 * @generated
	 */
	public EAttribute getFixedRelationshipTest_Kind();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKinds
	 * <em>Kinds</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#getKinds
	 *         <em>Kinds</em>}'.
	 * @see com.ibm.ram.repository.sdo.FixedRelationshipTest#getKinds()
	 * @see #getFixedRelationshipTest()
	 * @generated
	 */
	public EAttribute getFixedRelationshipTest_Kinds();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#isOnHasPending
	 * <em>On Has Pending</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.FixedRelationshipTest#isOnHasPending<em>On Has Pending</em>}'.
	 * @see com.ibm.ram.repository.sdo.FixedRelationshipTest#isOnHasPending()
	 * @see #getFixedRelationshipTest()
	 * @generated
	 */
	public EAttribute getFixedRelationshipTest_OnHasPending();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.PublishedStateFixedTest <em>Published
	 * State Fixed Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.PublishedStateFixedTest
	 *         <em>Published State Fixed Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.PublishedStateFixedTest
	 * @generated
	 */
	public EClass getPublishedStateFixedTest();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.StateFixedTest <em>State Fixed
	 * Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.StateFixedTest <em>State Fixed
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.StateFixedTest
	 * @generated
	 */
	public EClass getStateFixedTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.StateFixedTest#getStateIds
	 * <em>State Ids</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.StateFixedTest#getStateIds
	 *         <em>State Ids</em>}'.
	 * @see com.ibm.ram.repository.sdo.StateFixedTest#getStateIds()
	 * @see #getStateFixedTest()
	 * @generated
	 */
	public EAttribute getStateFixedTest_StateIds();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.UserClassTest <em>User Class Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.UserClassTest <em>User Class
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserClassTest
	 * @generated
	 */
	public EClass getUserClassTest();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.UserClassTest#getExpression
	 * <em>Expression</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.UserClassTest#getExpression
	 *         <em>Expression</em>}'.
	 * @see com.ibm.ram.repository.sdo.UserClassTest#getExpression()
	 * @see #getUserClassTest()
	 * @generated
	 */
	public EAttribute getUserClassTest_Expression();

	/**
	 * Returns the meta object for the 'Match Type' attribute.
	 * 
	 * @return the meta object for the 'Match Type' attribute.
	 * @see com.ibm.ram.repository.sdo.UserClassTest#getMatchType()
	 * @see #getUserClassTest()
	 * @generated
	 */
	public EAttribute getUserClassTest_MatchType();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.TopLevelTest <em>Top Level Test</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.TopLevelTest <em>Top Level
	 *         Test</em>}'.
	 * @see com.ibm.ram.repository.sdo.TopLevelTest
	 * @generated
	 */
	public EClass getTopLevelTest();

	/**
	 * Returns the meta object for the containment reference
	 * '{@link com.ibm.ram.repository.sdo.TopLevelTest#getUserClassTest
	 * <em>User Class Test</em>}'.
	 * 
	 * @return the meta object for the containment reference '
	 *         {@link com.ibm.ram.repository.sdo.TopLevelTest#getUserClassTest<em>User Class Test</em>
	 *         '.
	 * @see com.ibm.ram.repository.sdo.TopLevelTest#getUserClassTest()
	 * @see #getTopLevelTest()
	 * @generated
	 */
	public EReference getTopLevelTest_UserClassTest();

	/**
	 * Returns the meta object for the containment reference
	 * '{@link com.ibm.ram.repository.sdo.TopLevelTest#getStandardTests
	 * <em>Standard Tests</em>}'.
	 * 
	 * @return the meta object for the containment reference '
	 *         {@link com.ibm.ram.repository.sdo.TopLevelTest#getStandardTests <em>Standard Tests</em>}
	 *         '.
	 * @see com.ibm.ram.repository.sdo.TopLevelTest#getStandardTests()
	 * @see #getTopLevelTest()
	 * @generated
	 */
	public EReference getTopLevelTest_StandardTests();

	/**
	 * Returns the meta object for class '
	 * {@link com.ibm.ram.repository.sdo.AssetRelationType <em>Asset Relation
	 * Type</em>}'.
	 * 
	 * @return the meta object for class '
	 *         {@link com.ibm.ram.repository.sdo.AssetRelationType
	 *         <em>Asset Relation Type</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetRelationType
	 * @generated
	 */
	public EClass getAssetRelationType();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetRelationType#getName
	 * <em>Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetRelationType#getName
	 *         <em>Name</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetRelationType#getName()
	 * @see #getAssetRelationType()
	 * @generated
	 */
	public EAttribute getAssetRelationType_Name();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetRelationType#getDisplayName
	 * <em>Display Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetRelationType#getDisplayName
	 *         <em>Display Name</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetRelationType#getDisplayName()
	 * @see #getAssetRelationType()
	 * @generated
	 */
	public EAttribute getAssetRelationType_DisplayName();

	/**
	 * Returns the meta object for the attribute '
	 * {@link com.ibm.ram.repository.sdo.AssetRelationType#getReverseName
	 * <em>Reverse Name</em>}'.
	 * 
	 * @return the meta object for the attribute '
	 *         {@link com.ibm.ram.repository.sdo.AssetRelationType#getReverseName
	 *         <em>Reverse Name</em>}'.
	 * @see com.ibm.ram.repository.sdo.AssetRelationType#getReverseName()
	 * @see #getAssetRelationType()
	 * @generated
	 */
	public EAttribute getAssetRelationType_ReverseName();

	public EClass getExtensionPoint();

	public EAttribute getExtensionPoint_Id();

	public EAttribute getExtensionPoint_TypeId();

	public EAttribute getExtensionPoint_Type();

	public EAttribute getExtensionPoint_Configuration();

	public EAttribute getExtensionPoint_Collision();

	public EAttribute getExtensionPoint_Name();

	public EAttribute getExtensionPoint_ExtAssetID();

	public EEnum getEntitlement();

	public EClass getFavorite();
	
	public EAttribute getFavorite_Id();

	public EAttribute getFavorite_UserId();
	
	public EAttribute getFavorite_Title();
	
	public EAttribute getFavorite_Order();
	
	public EAttribute getFavorite_TypeId();
	
	public EAttribute getFavorite_FavoriteType();
	
	public EAttribute getFavorite_ImageMimeType();
	
	public EAttribute getFavorite_DataMimeType();
	
	public EAttribute getFavorite_Collision();

	public EClass getReviewProcess();

	public EAttribute getReviewProcess_Id();

	public EAttribute getReviewProcess_GroupId();

	public EAttribute getReviewProcess_Order();

	public EAttribute getReviewProcess_ReviewInfoXML();

	public EReference getReviewProcess_ResourceGroup();

	public EClass getClassificationSchemaCommunity();

	public EAttribute getClassificationSchemaCommunity_URI();

	public EAttribute getClassificationSchemaCommunity_CommunityId();

	public EAttribute getClassificationSchemaCommunity_AccessKindId();

	public EAttribute getClassificationSchemaCommunity_Access();

	public EReference getClassificationSchemaCommunity_SchemaSDO();

	public EAttribute getClassificationSchemaCommunity_CollisionCount();

	public EReference getClassificationSchemaCommunity_Community();

	public EClass getUserGroup();

	public EAttribute getUserGroup_Id();

	public EAttribute getUserGroup_Name();

	public EAttribute getUserGroup_Description();

	public EAttribute getUserGroup_BindingTypeId();

	public EAttribute getUserGroup_BindingId();

	public EAttribute getUserGroup_ResourceGroupId();

	public EReference getUserGroup_UsergroupRoles();

	public EReference getUserGroup_UsergroupUsers();

	public EReference getUserGroup_ResourceGroup();

	public EReference getUserGroup_UserGroupRelationships();

	public EReference getUserGroup_ProblemTrackingConfigs();

	public EAttribute getUserGroup_CollisionCount();

	public EClass getUserGroup_Role();

	public EAttribute getUserGroup_Role_UsergroupId();

	public EAttribute getUserGroup_Role_RoleId();

	public EReference getUserGroup_Role_Repositoryrole();

	public EReference getUserGroup_Role_Usergroup();

	public EClass getUserGroup_User();

	public EAttribute getUserGroup_User_Userid();

	public EAttribute getUserGroup_User_UsergroupId();

	public EReference getUserGroup_User_User();

	public EAttribute getUserGroup_User_ControlCounter();

	public EReference getUserGroup_User_UserGroup();

	public EClass getUserGroupRelationship();

	public EAttribute getUserGroupRelationship_AssetId();

	public EAttribute getUserGroupRelationship_Kind();

	public EAttribute getUserGroupRelationship_UserGroupId();

	public EReference getUserGroupRelationship_Asset();

	public EReference getUserGroupRelationship_Usergroup();

	public EAttribute getUserGroupRelationship_Restrict();

	public EClass getForum();

	public EAttribute getForum_Id();

	public EAttribute getForum_Name();

	public EAttribute getForum_OwnerId();

	public EAttribute getForum_LastUpdated();

	public EAttribute getForum_ProblemConfigId();

	public EAttribute getForum_Description();

	public EAttribute getForum_Metadata();

	public EReference getForum_Owner();

	public EReference getForum_Topics();

	public EReference getForum_ForumAssets();

	public EAttribute getForum_Collision();

	public EAttribute getForum_PrivateFlag();

	public EAttribute getForum_Private();

	public EReference getForum_ProblemTrackingQueries();

	public EReference getForum_ProblemConfig();

	public EClass getTopic();

	public EAttribute getTopic_Id();

	public EAttribute getTopic_Subject();

	public EAttribute getTopic_ForumId();

	public EAttribute getTopic_AuthorId();

	public EAttribute getTopic_LastUpdated();

	public EAttribute getTopic_Body();

	public EAttribute getTopic_Metadata();

	public EAttribute getTopic_AttachmentId();

	public EAttribute getTopic_Collision();

	public EReference getTopic_Author();

	public EReference getTopic_Topic_attachment();

	public EReference getTopic_Posts();

	public EReference getTopic_Forum();

	public EClass getAttachment();

	public EAttribute getAttachment_Id();

	public EAttribute getAttachment_Name();

	public EAttribute getAttachment_Description();

	public EReference getAttachment_Posts();

	public EAttribute getAttachment_FileURI();

	public EReference getAttachment_Topics();

	public EClass getPost();

	public EAttribute getPost_Id();

	public EAttribute getPost_Body();

	public EAttribute getPost_ReplyToId();

	public EAttribute getPost_AuthorId();

	public EAttribute getPost_Created();

	public EAttribute getPost_LastUpdated();

	public EAttribute getPost_TopicId();

	public EAttribute getPost_Metadata();

	public EAttribute getPost_AttachmentId();

	public EAttribute getPost_Collision();

	public EReference getPost_Topic();

	public EReference getPost_Author();

	public EReference getPost_ReplyToPost();

	public EReference getPost_Replies();

	public EReference getPost_Post_attachment();

	public EClass getForumAsset();

	public EAttribute getForumAsset_ForumId();

	public EAttribute getForumAsset_AssetId();

	public EReference getForumAsset_Asset();

	public EReference getForumAsset_Forum();

	public EClass getProblemTrackingQueryForum();

	public EAttribute getProblemTrackingQueryForum_QueryId();

	public EAttribute getProblemTrackingQueryForum_ForumId();

	public EAttribute getProblemTrackingQueryForum_Order();

	public EReference getProblemTrackingQueryForum_Query();

	public EReference getProblemTrackingQueryForum_Forum();

	public EClass getSubscription();

	public EAttribute getSubscription_UserID();

	public EAttribute getSubscription_Created();

	public EAttribute getSubscription_SubscriptionTypeId();

	public EAttribute getSubscription_Name();

	public EAttribute getSubscription_LastRun();

	public EAttribute getSubscription_Parameters();

	public EAttribute getSubscription_FrequencyId();

	public EAttribute getSubscription_FreqDefaultsFlag();

	public EAttribute getSubscription_Dbid();

	public EAttribute getSubscription_Id();

	public EReference getSubscription_User();

	public EClass getTag();

	public EAttribute getTag_Id();

	public EAttribute getTag_AssetId();

	public EAttribute getTag_UserId();

	public EAttribute getTag_Label();

	public EAttribute getTag_Tag();

	public EAttribute getTag_Created();

	public EReference getTag_Asset();

	public EClass getToDo();

	public EAttribute getToDo_RequestingUserId();

	public EAttribute getToDo_Type();

	public EAttribute getToDo_ActionLink();

	public EAttribute getToDo_Description();

	public EAttribute getToDo_Created();

	public EAttribute getToDo_Completed();

	public EAttribute getToDo_CompletedComment();

	public EReference getToDo_TargetUsers();

	public EReference getToDo_TargetUserGroups();

	public EReference getToDo_RequestUser();

	public EClass getToDo_TargetUser();

	public EClass getToDo_TargetUserGroup();

	public EAttribute getToDo_TargetUserGroup_TodoRequestUser();

	public EAttribute getToDo_TargetUserGroup_TodoType();

	public EAttribute getToDo_TargetUserGroup_TodoLink();

	public EAttribute getToDo_TargetUserGroup_UsergroupId();

	public EReference getToDo_TargetUserGroup_ToDo();

	public EAttribute getToDo_TargetUser_TodoRequestUser();

	public EAttribute getToDo_TargetUser_TodoType();

	public EAttribute getToDo_TargetUser_TodoLink();

	public EAttribute getToDo_TargetUser_UserId();

	public EReference getToDo_TargetUser_Todo();

	public EClass getProblemTrackingRepository();

	public EAttribute getProblemTrackingRepository_Id();

	public EAttribute getProblemTrackingRepository_Name();

	public EAttribute getProblemTrackingRepository_Description();

	public EAttribute getProblemTrackingRepository_Connection_type();

	public EAttribute getProblemTrackingRepository_GroupId();

	public EAttribute getProblemTrackingRepository_OwnerId();

	public EAttribute getProblemTrackingRepository_Metadata();

	public EReference getProblemTrackingRepository_Configurations();

	public EClass getProblemTrackingConfiguration();

	public EAttribute getProblemTrackingConfiguration_Id();

	public EAttribute getProblemTrackingConfiguration_Name();

	public EAttribute getProblemTrackingConfiguration_Description();

	public EAttribute getProblemTrackingConfiguration_RepoId();

	public EAttribute getProblemTrackingConfiguration_Metadata();

	public EReference getProblemTrackingConfiguration_ProblemRepository();

	public EReference getProblemTrackingConfiguration_ConfigUsers();

	public EReference getProblemTrackingConfiguration_Queries();

	public EReference getProblemTrackingConfiguration_ConfigUserGroups();

	public EReference getProblemTrackingConfiguration_Forums();

	public EClass getProblemTrackingConfigurationUser();

	public EAttribute getProblemTrackingConfigurationUser_UserId();

	public EAttribute getProblemTrackingConfigurationUser_PtrConfigId();

	public EReference getProblemTrackingConfigurationUser_Config();

	public EClass getProblemTrackingConfigurationUserGroup();

	public EAttribute getProblemTrackingConfigurationUserGroup_PtrConfigId();

	public EAttribute getProblemTrackingConfigurationUserGroup_UserGroupId();

	public EReference getProblemTrackingConfigurationUserGroup_Usergroup();

	public EReference getProblemTrackingConfigurationUserGroup_Config();

	public EClass getProblemTrackingQuery();

	public EAttribute getProblemTrackingQuery_Id();

	public EAttribute getProblemTrackingQuery_Name();

	public EAttribute getProblemTrackingQuery_Description();

	public EAttribute getProblemTrackingQuery_ConfigId();

	public EAttribute getProblemTrackingQuery_Metadata();

	public EReference getProblemTrackingQuery_Config();

	public EReference getProblemTrackingQuery_ForumQueries();

	public EDataType getAssetRelationshipKind();

	public EEnum getBindingType();

	public EEnum getAssetPendingControl();

	public EDataType getSubscriptionType();

	public EEnum getEmailFormat();

	public EEnum getExtensionPointKind();

	public EEnum getSubscriptionFrequencyRetrievalType();
	
	public EDataType getSubscriptionFrequency();
	
	public EDataType getUserStatus();

	public EDataType getTimestamp();

	public EDataType getManagementStyle();

	public EDataType getClassificationSchemaCommunityAccess();

	public EDataType getClassificationSchemaShare();

	public SDOFactory getSDOFactory();
	
	public interface Literals {
		public static final EClass USER = eINSTANCE.getUser();

		public static final EAttribute USER__ID = eINSTANCE.getUser_Id();

		public static final EAttribute USER__USERID = eINSTANCE.getUser_Userid();

		public static final EAttribute USER__NAME = eINSTANCE.getUser_Name();

		public static final EAttribute USER__EMAIL = eINSTANCE.getUser_Email();

		public static final EAttribute USER__PHONE = eINSTANCE.getUser_Phone();

		public static final EReference USER__GROUP_USER_ROLES = eINSTANCE.getUser_GroupUserRoles();

		public static final EReference USER__USER_RELATIONSHIPS_USER = eINSTANCE.getUser_UserRelationships_User();

		public static final EReference USER__USERGROUP_USERS = eINSTANCE.getUser_UsergroupUsers();

		public static final EReference USER__FORUMS = eINSTANCE.getUser_Forums();

		public static final EReference USER__TOPICS = eINSTANCE.getUser_Topics();

		public static final EReference USER__POSTS = eINSTANCE.getUser_Posts();

		public static final EReference USER__SUBSCRIPTION = eINSTANCE.getUser_Subscription();

		public static final EAttribute USER__EMAIL_FORMAT_ID = eINSTANCE.getUser_EmailFormatId();

		public static final EAttribute USER__SUBSCRIPTION_FREQUENCY_ID = eINSTANCE.getUser_SubscriptionFrequencyId();

		public static final EReference USER__TODO_USER = eINSTANCE.getUser_Todo_User();

		public static final EAttribute USER__USER_STATUS_ID = eINSTANCE.getUser_UserStatusId();

		public static final EAttribute USER__USER_STATUS = eINSTANCE.getUser_UserStatus();

		public static final EAttribute USER__LOGINID = eINSTANCE.getUser_Loginid();

		public static final EClass GROUP_USER_ROLE = eINSTANCE.getGroupUserRole();

		public static final EAttribute GROUP_USER_ROLE__USER_ID = eINSTANCE.getGroupUserRole_UserId();

		public static final EAttribute GROUP_USER_ROLE__REPOSITORY_ROLE_ID = eINSTANCE.getGroupUserRole_RepositoryRoleId();

		public static final EReference GROUP_USER_ROLE__REPOSITORY_ROLE = eINSTANCE.getGroupUserRole_RepositoryRole();

		public static final EReference GROUP_USER_ROLE__USER_GROUP_USER_ROLE = eINSTANCE
				.getGroupUserRole_User_GroupUserRole();

		public static final EClass REPOSITORY_ROLE = eINSTANCE.getRepositoryRole();

		public static final EAttribute REPOSITORY_ROLE__ID = eINSTANCE.getRepositoryRole_Id();

		public static final EAttribute REPOSITORY_ROLE__RESOURCE_GROUP_ID = eINSTANCE.getRepositoryRole_ResourceGroupId();

		public static final EAttribute REPOSITORY_ROLE__NAME = eINSTANCE.getRepositoryRole_Name();

		public static final EReference REPOSITORY_ROLE__RESOURCE_GROUP = eINSTANCE.getRepositoryRole_ResourceGroup();

		public static final EReference REPOSITORY_ROLE__USER_GROUP_ROLES = eINSTANCE.getRepositoryRole_UserGroupRoles();

		public static final EAttribute REPOSITORY_ROLE__TEST_DATA = eINSTANCE.getRepositoryRole_TestData();

		public static final EAttribute REPOSITORY_ROLE__DESCRIPTION = eINSTANCE.getRepositoryRole_Description();

		public static final EAttribute REPOSITORY_ROLE__ROLE_TYPE = eINSTANCE.getRepositoryRole_RoleType();

		public static final EAttribute REPOSITORY_ROLE__RELATIONSHIP_KINDS = eINSTANCE.getRepositoryRole_RelationshipKinds();

		public static final EAttribute REPOSITORY_ROLE__ROLE_ENTITLEMENTS = eINSTANCE.getRepositoryRole_RoleEntitlements();

		public static final EReference REPOSITORY_ROLE__GROUP_USER_ROLES = eINSTANCE.getRepositoryRole_GroupUserRoles();

		public static final EClass RESOURCE_GROUP = eINSTANCE.getResourceGroup();

		public static final EAttribute RESOURCE_GROUP__ID = eINSTANCE.getResourceGroup_Id();

		public static final EAttribute RESOURCE_GROUP__NAME = eINSTANCE.getResourceGroup_Name();

		public static final EReference RESOURCE_GROUP__ASSET_RESOURCE_GROUP = eINSTANCE
				.getResourceGroup_Asset_resourceGroup();

		public static final EReference RESOURCE_GROUP__COMMUNITY_ASSET_TYPE_RELATIONSHIPS = eINSTANCE
				.getResourceGroup_Community_assetTypeRelationships();

		public static final EReference RESOURCE_GROUP__USERGROUPS = eINSTANCE.getResourceGroup_Usergroups();

		public static final EAttribute RESOURCE_GROUP__DESCRIPTION = eINSTANCE.getResourceGroup_Description();

		public static final EReference RESOURCE_GROUP__REVIEW_PROCESSES = eINSTANCE.getResourceGroup_ReviewProcesses();

		public static final EAttribute RESOURCE_GROUP__COMMUNITY_ASSET_ID = eINSTANCE.getResourceGroup_CommunityAssetId();

		public static final EReference RESOURCE_GROUP__SCHEMAS = eINSTANCE.getResourceGroup_Schemas();

		public static final EReference RESOURCE_GROUP__REPOSITORY_ROLES = eINSTANCE.getResourceGroup_RepositoryRoles();

		public static final EClass ASSET_SDO = eINSTANCE.getAsset_sdo();

		public static final EAttribute ASSET_SDO__ID = eINSTANCE.getAsset_sdo_Id();

		public static final EAttribute ASSET_SDO__ASSET_TYPE_ID = eINSTANCE.getAsset_sdo_AssetTypeId();

		public static final EAttribute ASSET_SDO__STATE_ID = eINSTANCE.getAsset_sdo_StateId();

		public static final EAttribute ASSET_SDO__NAME = eINSTANCE.getAsset_sdo_Name();

		public static final EAttribute ASSET_SDO__VERSION = eINSTANCE.getAsset_sdo_Version();

		public static final EAttribute ASSET_SDO__LAST_MODIFIED = eINSTANCE.getAsset_sdo_LastModified();

		public static final EAttribute ASSET_SDO__EXTERNAL_ID = eINSTANCE.getAsset_sdo_ExternalId();

		public static final EReference ASSET_SDO__ASSET_TYPE = eINSTANCE.getAsset_sdo_AssetType();

		public static final EReference ASSET_SDO__STATE = eINSTANCE.getAsset_sdo_State();

		public static final EAttribute ASSET_SDO__STORAGE_URI = eINSTANCE.getAsset_sdo_StorageURI();

		public static final EAttribute ASSET_SDO__RESOURCE_GROUP_ID = eINSTANCE.getAsset_sdo_ResourceGroupId();

		public static final EReference ASSET_SDO__USER_RELATIONSHIPS = eINSTANCE.getAsset_sdo_UserRelationships();

		public static final EReference ASSET_SDO__TAGS = eINSTANCE.getAsset_sdo_Tags();

		public static final EAttribute ASSET_SDO__LAST_DIRTY = eINSTANCE.getAsset_sdo_LastDirty();

		public static final EReference ASSET_SDO__USER_GROUP_RELATIONSHIPS = eINSTANCE
				.getAsset_sdo_UserGroupRelationships();

		public static final EReference ASSET_SDO__FORUMS = eINSTANCE.getAsset_sdo_Forums();

		public static final EAttribute ASSET_SDO__LAST_ARTIFACTS_DIRTY = eINSTANCE.getAsset_sdo_LastArtifactsDirty();

		public static final EAttribute ASSET_SDO__MGMT_STYLE = eINSTANCE.getAsset_sdo_MgmtStyle();

		public static final EAttribute ASSET_SDO__REVISION_COUNT = eINSTANCE.getAsset_sdo_RevisionCount();

		public static final EAttribute ASSET_SDO__ROW_VERSION = eINSTANCE.getAsset_sdo_RowVersion();

		public static final EAttribute ASSET_SDO__PERSIST_COUNT = eINSTANCE.getAsset_sdo_PersistCount();

		public static final EAttribute ASSET_SDO__PENDING_CONTROL_FLAG_ID = eINSTANCE.getAsset_sdo_PendingControlFlagId(); 
		
		public static final EAttribute ASSET_SDO__PENDING_CONTROL = eINSTANCE.getAsset_sdo_PendingControl();
		
		public static final EAttribute ASSET_SDO__PENDING_ID = eINSTANCE.getAsset_sdo_PendingId();
		
		public static final EAttribute ASSET_SDO__PENDING = eINSTANCE.getAsset_sdo_Pending();
		
		public static final EAttribute ASSET_SDO__LIFECYCLE_ID = eINSTANCE.getAsset_sdo_LifecycleId();
		
		public static final EAttribute ASSET_SDO__INLINE_CC = eINSTANCE.getAsset_sdo_InlineCC();
		
		public static final EAttribute ASSET_SDO__INLINE_FLAGS = eINSTANCE.getAsset_sdo_InlineFlags();
		
		public static final EReference ASSET_SDO__RESOURCE_GROUP = eINSTANCE.getAsset_sdo_ResourceGroup();

		public static final EClass ASSET_TYPE = eINSTANCE.getAssetType();

		public static final EAttribute ASSET_TYPE__ID = eINSTANCE.getAssetType_Id();

		public static final EAttribute ASSET_TYPE__NAME = eINSTANCE.getAssetType_Name();

		public static final EAttribute ASSET_TYPE__VERSION = eINSTANCE.getAssetType_Version();

		public static final EAttribute ASSET_TYPE__URI = eINSTANCE.getAssetType_URI();

		public static final EAttribute ASSET_TYPE__DESCRIPTION = eINSTANCE.getAssetType_Description();

		public static final EAttribute ASSET_TYPE__CONFIGURATION = eINSTANCE.getAssetType_Configuration();

		public static final EAttribute ASSET_TYPE__RESTRICTED_COL = eINSTANCE.getAssetType_RestrictedCol();

		public static final EAttribute ASSET_TYPE__RESTRICTED = eINSTANCE.getAssetType_Restricted();

		public static final EReference ASSET_TYPE__COMMUNITY_RELATIONSHIPS = eINSTANCE
				.getAssetType_CommunityRelationships();

		public static final EAttribute ASSET_TYPE__COLLISION_COUNT = eINSTANCE.getAssetType_CollisionCount();

		public static final EAttribute ASSET_TYPE__PRIVATE = eINSTANCE.getAssetType_Private();

		public static final EAttribute ASSET_TYPE__CONTAINER_URI = eINSTANCE.getAssetType_ContainerURI();

		public static final EReference ASSET_TYPE__ASSET_ASSET_TYPE = eINSTANCE.getAssetType_Asset_assetType();

		public static final EClass ASSET_TYPE_COMMUNITY_RELATIONSHIP = eINSTANCE.getAssetTypeCommunityRelationship();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_ID = eINSTANCE
				.getAssetTypeCommunityRelationship_AssetTypeId();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY_ID = eINSTANCE
				.getAssetTypeCommunityRelationship_CommunityId();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__DESCRIPTION = eINSTANCE
				.getAssetTypeCommunityRelationship_Description();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONFIGURATION = eINSTANCE
				.getAssetTypeCommunityRelationship_Configuration();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL_COL = eINSTANCE
				.getAssetTypeCommunityRelationship_LocalCol();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__LOCAL = eINSTANCE
				.getAssetTypeCommunityRelationship_Local();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__COLLISION_COUNT = eINSTANCE
				.getAssetTypeCommunityRelationship_CollisionCount();

		public static final EReference ASSET_TYPE_COMMUNITY_RELATIONSHIP__COMMUNITY = eINSTANCE
				.getAssetTypeCommunityRelationship_Community();

		public static final EAttribute ASSET_TYPE_COMMUNITY_RELATIONSHIP__CONTAINER_URI = eINSTANCE
				.getAssetTypeCommunityRelationship_ContainerURI();

		public static final EReference ASSET_TYPE_COMMUNITY_RELATIONSHIP__ASSET_TYPE_RELATIONSHIP_ASSET_TYPE = eINSTANCE
				.getAssetTypeCommunityRelationship_AssetTypeRelationship_assetType();

		public static final EClass STATE = eINSTANCE.getState();

		public static final EAttribute STATE__ID = eINSTANCE.getState_Id();

		public static final EAttribute STATE__NAME = eINSTANCE.getState_Name();

		public static final EAttribute STATE__WORKFLOW_ID = eINSTANCE.getState_WorkflowId();

		public static final EReference STATE__ASSET_STATE = eINSTANCE.getState_Asset_state();

		public static final EClass USER_RELATIONSHIP = eINSTANCE.getUserRelationship();

		public static final EAttribute USER_RELATIONSHIP__USER_ID = eINSTANCE.getUserRelationship_UserId();

		public static final EAttribute USER_RELATIONSHIP__ASSET_ID = eINSTANCE.getUserRelationship_AssetId();

		public static final EReference USER_RELATIONSHIP__USER = eINSTANCE.getUserRelationship_User();

		public static final EAttribute USER_RELATIONSHIP__KIND = eINSTANCE.getUserRelationship_Kind();

		public static final EAttribute USER_RELATIONSHIP__RESTRICT = eINSTANCE.getUserRelationship_Restrict();

		public static final EReference USER_RELATIONSHIP__ASSET_USER_RELATIONSHIP = eINSTANCE
				.getUserRelationship_Asset_UserRelationship();

		public static final EClass TAG = eINSTANCE.getTag();

		public static final EAttribute TAG__ID = eINSTANCE.getTag_Id();

		public static final EAttribute TAG__ASSET_ID = eINSTANCE.getTag_AssetId();

		public static final EAttribute TAG__USER_ID = eINSTANCE.getTag_UserId();

		public static final EAttribute TAG__LABEL = eINSTANCE.getTag_Label();

		public static final EAttribute TAG__TAG = eINSTANCE.getTag_Tag();

		public static final EAttribute TAG__CREATED = eINSTANCE.getTag_Created();

		public static final EReference TAG__ASSET = eINSTANCE.getTag_Asset();

		public static final EClass USER_GROUP_RELATIONSHIP = eINSTANCE.getUserGroupRelationship();

		public static final EAttribute USER_GROUP_RELATIONSHIP__ASSET_ID = eINSTANCE.getUserGroupRelationship_AssetId();

		public static final EAttribute USER_GROUP_RELATIONSHIP__KIND = eINSTANCE.getUserGroupRelationship_Kind();

		public static final EAttribute USER_GROUP_RELATIONSHIP__USER_GROUP_ID = eINSTANCE
				.getUserGroupRelationship_UserGroupId();

		public static final EReference USER_GROUP_RELATIONSHIP__USERGROUP = eINSTANCE
				.getUserGroupRelationship_Usergroup();

		public static final EAttribute USER_GROUP_RELATIONSHIP__RESTRICT = eINSTANCE
				.getUserGroupRelationship_Restrict();

		public static final EReference USER_GROUP_RELATIONSHIP__ASSET = eINSTANCE.getUserGroupRelationship_Asset();

		public static final EClass USER_GROUP = eINSTANCE.getUserGroup();

		public static final EAttribute USER_GROUP__ID = eINSTANCE.getUserGroup_Id();

		public static final EAttribute USER_GROUP__NAME = eINSTANCE.getUserGroup_Name();

		public static final EAttribute USER_GROUP__DESCRIPTION = eINSTANCE.getUserGroup_Description();

		public static final EAttribute USER_GROUP__BINDING_TYPE_ID = eINSTANCE.getUserGroup_BindingTypeId();

		public static final EAttribute USER_GROUP__BINDING_ID = eINSTANCE.getUserGroup_BindingId();

		public static final EAttribute USER_GROUP__RESOURCE_GROUP_ID = eINSTANCE.getUserGroup_ResourceGroupId();

		public static final EReference USER_GROUP__USERGROUP_ROLES = eINSTANCE.getUserGroup_UsergroupRoles();

		public static final EReference USER_GROUP__USERGROUP_USERS = eINSTANCE.getUserGroup_UsergroupUsers();

		public static final EReference USER_GROUP__RESOURCE_GROUP = eINSTANCE.getUserGroup_ResourceGroup();

		public static final EReference USER_GROUP__PROBLEM_TRACKING_CONFIGS = eINSTANCE
				.getUserGroup_ProblemTrackingConfigs();

		public static final EAttribute USER_GROUP__COLLISION_COUNT = eINSTANCE.getUserGroup_CollisionCount();

		public static final EReference USER_GROUP__USER_GROUP_RELATIONSHIPS = eINSTANCE
				.getUserGroup_UserGroupRelationships();

		public static final EClass USER_GROUP_ROLE = eINSTANCE.getUserGroup_Role();

		public static final EAttribute USER_GROUP_ROLE__USERGROUP_ID = eINSTANCE.getUserGroup_Role_UsergroupId();

		public static final EAttribute USER_GROUP_ROLE__ROLE_ID = eINSTANCE.getUserGroup_Role_RoleId();

		public static final EReference USER_GROUP_ROLE__REPOSITORYROLE = eINSTANCE.getUserGroup_Role_Repositoryrole();

		public static final EReference USER_GROUP_ROLE__USERGROUP = eINSTANCE.getUserGroup_Role_Usergroup();

		public static final EClass USER_GROUP_USER = eINSTANCE.getUserGroup_User();

		public static final EAttribute USER_GROUP_USER__USERID = eINSTANCE.getUserGroup_User_Userid();

		public static final EAttribute USER_GROUP_USER__USERGROUP_ID = eINSTANCE.getUserGroup_User_UsergroupId();

		public static final EReference USER_GROUP_USER__USER = eINSTANCE.getUserGroup_User_User();

		public static final EAttribute USER_GROUP_USER__CONTROL_COUNTER = eINSTANCE.getUserGroup_User_ControlCounter();

		public static final EReference USER_GROUP_USER__USER_GROUP = eINSTANCE.getUserGroup_User_UserGroup();

		public static final EClass PROBLEM_TRACKING_CONFIGURATION_USER_GROUP = eINSTANCE
				.getProblemTrackingConfigurationUserGroup();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__PTR_CONFIG_ID = eINSTANCE
				.getProblemTrackingConfigurationUserGroup_PtrConfigId();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USER_GROUP_ID = eINSTANCE
				.getProblemTrackingConfigurationUserGroup_UserGroupId();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__CONFIG = eINSTANCE
				.getProblemTrackingConfigurationUserGroup_Config();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION_USER_GROUP__USERGROUP = eINSTANCE
				.getProblemTrackingConfigurationUserGroup_Usergroup();

		public static final EClass PROBLEM_TRACKING_CONFIGURATION = eINSTANCE.getProblemTrackingConfiguration();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION__ID = eINSTANCE
				.getProblemTrackingConfiguration_Id();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION__NAME = eINSTANCE
				.getProblemTrackingConfiguration_Name();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION__DESCRIPTION = eINSTANCE
				.getProblemTrackingConfiguration_Description();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION__REPO_ID = eINSTANCE
				.getProblemTrackingConfiguration_RepoId();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION__METADATA = eINSTANCE
				.getProblemTrackingConfiguration_Metadata();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION__PROBLEM_REPOSITORY = eINSTANCE
				.getProblemTrackingConfiguration_ProblemRepository();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION__CONFIG_USERS = eINSTANCE
				.getProblemTrackingConfiguration_ConfigUsers();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION__QUERIES = eINSTANCE
				.getProblemTrackingConfiguration_Queries();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION__FORUMS = eINSTANCE
				.getProblemTrackingConfiguration_Forums();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION__CONFIG_USER_GROUPS = eINSTANCE
				.getProblemTrackingConfiguration_ConfigUserGroups();

		public static final EClass PROBLEM_TRACKING_REPOSITORY = eINSTANCE.getProblemTrackingRepository();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__ID = eINSTANCE.getProblemTrackingRepository_Id();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__NAME = eINSTANCE
				.getProblemTrackingRepository_Name();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__DESCRIPTION = eINSTANCE
				.getProblemTrackingRepository_Description();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__CONNECTION_TYPE = eINSTANCE
				.getProblemTrackingRepository_Connection_type();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__GROUP_ID = eINSTANCE
				.getProblemTrackingRepository_GroupId();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__OWNER_ID = eINSTANCE
				.getProblemTrackingRepository_OwnerId();

		public static final EAttribute PROBLEM_TRACKING_REPOSITORY__METADATA = eINSTANCE
				.getProblemTrackingRepository_Metadata();

		public static final EReference PROBLEM_TRACKING_REPOSITORY__CONFIGURATIONS = eINSTANCE
				.getProblemTrackingRepository_Configurations();

		public static final EClass PROBLEM_TRACKING_CONFIGURATION_USER = eINSTANCE
				.getProblemTrackingConfigurationUser();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION_USER__USER_ID = eINSTANCE
				.getProblemTrackingConfigurationUser_UserId();

		public static final EAttribute PROBLEM_TRACKING_CONFIGURATION_USER__PTR_CONFIG_ID = eINSTANCE
				.getProblemTrackingConfigurationUser_PtrConfigId();

		public static final EReference PROBLEM_TRACKING_CONFIGURATION_USER__CONFIG = eINSTANCE
				.getProblemTrackingConfigurationUser_Config();

		public static final EClass PROBLEM_TRACKING_QUERY = eINSTANCE.getProblemTrackingQuery();

		public static final EAttribute PROBLEM_TRACKING_QUERY__ID = eINSTANCE.getProblemTrackingQuery_Id();

		public static final EAttribute PROBLEM_TRACKING_QUERY__NAME = eINSTANCE.getProblemTrackingQuery_Name();

		public static final EAttribute PROBLEM_TRACKING_QUERY__DESCRIPTION = eINSTANCE
				.getProblemTrackingQuery_Description();

		public static final EAttribute PROBLEM_TRACKING_QUERY__CONFIG_ID = eINSTANCE
				.getProblemTrackingQuery_ConfigId();

		public static final EAttribute PROBLEM_TRACKING_QUERY__METADATA = eINSTANCE
				.getProblemTrackingQuery_Metadata();

		public static final EReference PROBLEM_TRACKING_QUERY__FORUM_QUERIES = eINSTANCE
				.getProblemTrackingQuery_ForumQueries();

		public static final EReference PROBLEM_TRACKING_QUERY__CONFIG = eINSTANCE.getProblemTrackingQuery_Config();

		public static final EClass PROBLEM_TRACKING_QUERY_FORUM = eINSTANCE.getProblemTrackingQueryForum();

		public static final EAttribute PROBLEM_TRACKING_QUERY_FORUM__QUERY_ID = eINSTANCE
				.getProblemTrackingQueryForum_QueryId();

		public static final EAttribute PROBLEM_TRACKING_QUERY_FORUM__FORUM_ID = eINSTANCE
				.getProblemTrackingQueryForum_ForumId();

		public static final EAttribute PROBLEM_TRACKING_QUERY_FORUM__ORDER = eINSTANCE.getProblemTrackingQueryForum_Order();

		public static final EReference PROBLEM_TRACKING_QUERY_FORUM__FORUM = eINSTANCE
				.getProblemTrackingQueryForum_Forum();

		public static final EReference PROBLEM_TRACKING_QUERY_FORUM__QUERY = eINSTANCE
				.getProblemTrackingQueryForum_Query();

		public static final EClass FORUM = eINSTANCE.getForum();

		public static final EAttribute FORUM__ID = eINSTANCE.getForum_Id();

		public static final EAttribute FORUM__NAME = eINSTANCE.getForum_Name();

		public static final EAttribute FORUM__OWNER_ID = eINSTANCE.getForum_OwnerId();

		public static final EAttribute FORUM__LAST_UPDATED = eINSTANCE.getForum_LastUpdated();

		public static final EAttribute FORUM__PROBLEM_CONFIG_ID = eINSTANCE.getForum_ProblemConfigId();

		public static final EAttribute FORUM__DESCRIPTION = eINSTANCE.getForum_Description();

		public static final EAttribute FORUM__METADATA = eINSTANCE.getForum_Metadata();

		public static final EReference FORUM__PROBLEM_CONFIG = eINSTANCE.getForum_ProblemConfig();

		public static final EReference FORUM__OWNER = eINSTANCE.getForum_Owner();

		public static final EReference FORUM__TOPICS = eINSTANCE.getForum_Topics();

		public static final EReference FORUM__FORUM_ASSETS = eINSTANCE.getForum_ForumAssets();

		public static final EAttribute FORUM__COLLISION = eINSTANCE.getForum_Collision();

		public static final EAttribute FORUM__PRIVATE_FLAG = eINSTANCE.getForum_PrivateFlag();

		public static final EAttribute FORUM__PRIVATE = eINSTANCE.getForum_Private();

		public static final EReference FORUM__PROBLEM_TRACKING_QUERIES = eINSTANCE.getForum_ProblemTrackingQueries();

		public static final EClass TOPIC = eINSTANCE.getTopic();

		public static final EAttribute TOPIC__ID = eINSTANCE.getTopic_Id();

		public static final EAttribute TOPIC__SUBJECT = eINSTANCE.getTopic_Subject();

		public static final EAttribute TOPIC__FORUM_ID = eINSTANCE.getTopic_ForumId();

		public static final EAttribute TOPIC__AUTHOR_ID = eINSTANCE.getTopic_AuthorId();

		public static final EAttribute TOPIC__LAST_UPDATED = eINSTANCE.getTopic_LastUpdated();

		public static final EAttribute TOPIC__BODY = eINSTANCE.getTopic_Body();

		public static final EAttribute TOPIC__METADATA = eINSTANCE.getTopic_Metadata();

		public static final EAttribute TOPIC__ATTACHMENT_ID = eINSTANCE.getTopic_AttachmentId();

		public static final EAttribute TOPIC__COLLISION = eINSTANCE.getTopic_Collision();

		public static final EReference TOPIC__AUTHOR = eINSTANCE.getTopic_Author();

		public static final EReference TOPIC__TOPIC_ATTACHMENT = eINSTANCE.getTopic_Topic_attachment();

		public static final EReference TOPIC__POSTS = eINSTANCE.getTopic_Posts();

		public static final EReference TOPIC__FORUM = eINSTANCE.getTopic_Forum();

		public static final EClass ATTACHMENT = eINSTANCE.getAttachment();

		public static final EAttribute ATTACHMENT__ID = eINSTANCE.getAttachment_Id();

		public static final EAttribute ATTACHMENT__NAME = eINSTANCE.getAttachment_Name();

		public static final EAttribute ATTACHMENT__DESCRIPTION = eINSTANCE.getAttachment_Description();

		public static final EReference ATTACHMENT__POSTS = eINSTANCE.getAttachment_Posts();

		public static final EAttribute ATTACHMENT__FILE_URI = eINSTANCE.getAttachment_FileURI();

		public static final EReference ATTACHMENT__TOPICS = eINSTANCE.getAttachment_Topics();

		public static final EClass POST = eINSTANCE.getPost();

		public static final EAttribute POST__ID = eINSTANCE.getPost_Id();

		public static final EAttribute POST__BODY = eINSTANCE.getPost_Body();

		public static final EAttribute POST__REPLY_TO_ID = eINSTANCE.getPost_ReplyToId();

		public static final EAttribute POST__AUTHOR_ID = eINSTANCE.getPost_AuthorId();

		public static final EAttribute POST__CREATED = eINSTANCE.getPost_Created();

		public static final EAttribute POST__LAST_UPDATED = eINSTANCE.getPost_LastUpdated();

		public static final EAttribute POST__TOPIC_ID = eINSTANCE.getPost_TopicId();

		public static final EAttribute POST__METADATA = eINSTANCE.getPost_Metadata();

		public static final EAttribute POST__ATTACHMENT_ID = eINSTANCE.getPost_AttachmentId();

		public static final EAttribute POST__COLLISION = eINSTANCE.getPost_Collision();

		public static final EReference POST__TOPIC = eINSTANCE.getPost_Topic();

		public static final EReference POST__AUTHOR = eINSTANCE.getPost_Author();

		public static final EReference POST__REPLY_TO_POST = eINSTANCE.getPost_ReplyToPost();

		public static final EReference POST__REPLIES = eINSTANCE.getPost_Replies();

		public static final EReference POST__POST_ATTACHMENT = eINSTANCE.getPost_Post_attachment();

		public static final EClass FORUM_ASSET = eINSTANCE.getForumAsset();

		public static final EAttribute FORUM_ASSET__FORUM_ID = eINSTANCE.getForumAsset_ForumId();

		public static final EAttribute FORUM_ASSET__ASSET_ID = eINSTANCE.getForumAsset_AssetId();

		public static final EReference FORUM_ASSET__ASSET = eINSTANCE.getForumAsset_Asset();

		public static final EReference FORUM_ASSET__FORUM = eINSTANCE.getForumAsset_Forum();

		public static final EClass REVIEW_PROCESS = eINSTANCE.getReviewProcess();

		public static final EAttribute REVIEW_PROCESS__ID = eINSTANCE.getReviewProcess_Id();

		public static final EAttribute REVIEW_PROCESS__GROUP_ID = eINSTANCE.getReviewProcess_GroupId();

		public static final EAttribute REVIEW_PROCESS__ORDER = eINSTANCE.getReviewProcess_Order();

		public static final EAttribute REVIEW_PROCESS__REVIEW_INFO_XML = eINSTANCE.getReviewProcess_ReviewInfoXML();

		public static final EReference REVIEW_PROCESS__RESOURCE_GROUP = eINSTANCE.getReviewProcess_ResourceGroup();

		public static final EClass CLASSIFICATION_SCHEMA_COMMUNITY = eINSTANCE.getClassificationSchemaCommunity();

		public static final EAttribute CLASSIFICATION_SCHEMA_COMMUNITY__URI = eINSTANCE
				.getClassificationSchemaCommunity_URI();

		public static final EAttribute CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY_ID = eINSTANCE
				.getClassificationSchemaCommunity_CommunityId();

		public static final EAttribute CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS_KIND_ID = eINSTANCE
				.getClassificationSchemaCommunity_AccessKindId();

		public static final EAttribute CLASSIFICATION_SCHEMA_COMMUNITY__ACCESS = eINSTANCE
				.getClassificationSchemaCommunity_Access();

		public static final EReference CLASSIFICATION_SCHEMA_COMMUNITY__SCHEMA_SDO = eINSTANCE
				.getClassificationSchemaCommunity_SchemaSDO();

		public static final EAttribute CLASSIFICATION_SCHEMA_COMMUNITY__COLLISION_COUNT = eINSTANCE
				.getClassificationSchemaCommunity_CollisionCount();

		public static final EReference CLASSIFICATION_SCHEMA_COMMUNITY__COMMUNITY = eINSTANCE
				.getClassificationSchemaCommunity_Community();

		public static final EClass CLASSIFICATION_SCHEMA_SDO = eINSTANCE.getClassificationSchema_sdo();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__URI = eINSTANCE.getClassificationSchema_sdo_URI();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__FRAGMENT = eINSTANCE
				.getClassificationSchema_sdo_Fragment();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__NAME = eINSTANCE.getClassificationSchema_sdo_Name();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__LAST_MODIFIED = eINSTANCE.getClassificationSchema_sdo_LastModified();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__COLLISION_COUNT = eINSTANCE
				.getClassificationSchema_sdo_CollisionCount();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__SHARED_ID = eINSTANCE
				.getClassificationSchema_sdo_SharedId();

		public static final EAttribute CLASSIFICATION_SCHEMA_SDO__SHARING = eINSTANCE
				.getClassificationSchema_sdo_Sharing();

		public static final EReference CLASSIFICATION_SCHEMA_SDO__COMMUNITIES = eINSTANCE
				.getClassificationSchema_sdo_Communities();

		public static final EClass ABSTRACT_ROLE_TEST = eINSTANCE.getAbstractRoleTest();

		public static final EAttribute ABSTRACT_ROLE_TEST__NOT = eINSTANCE.getAbstractRoleTest_Not();

		public static final EClass SUBSCRIPTION = eINSTANCE.getSubscription();

		public static final EAttribute SUBSCRIPTION__USER_ID = eINSTANCE.getSubscription_UserID();

		public static final EAttribute SUBSCRIPTION__CREATED = eINSTANCE.getSubscription_Created();

		public static final EAttribute SUBSCRIPTION__SUBSCRIPTION_TYPE_ID = eINSTANCE
				.getSubscription_SubscriptionTypeId();

		public static final EAttribute SUBSCRIPTION__NAME = eINSTANCE.getSubscription_Name();

		public static final EAttribute SUBSCRIPTION__LAST_RUN = eINSTANCE.getSubscription_LastRun();

		public static final EAttribute SUBSCRIPTION__PARAMETERS = eINSTANCE.getSubscription_Parameters();

		public static final EAttribute SUBSCRIPTION__FREQUENCY_ID = eINSTANCE.getSubscription_FrequencyId();

		public static final EAttribute SUBSCRIPTION__FREQ_DEFAULTS_FLAG = eINSTANCE.getSubscription_FreqDefaultsFlag();

		public static final EAttribute SUBSCRIPTION__DBID = eINSTANCE.getSubscription_Dbid();

		public static final EAttribute SUBSCRIPTION__ID = eINSTANCE.getSubscription_Id();

		public static final EReference SUBSCRIPTION__USER = eINSTANCE.getSubscription_User();

		public static final EClass TO_DO = eINSTANCE.getToDo();

		public static final EAttribute TO_DO__REQUESTING_USER_ID = eINSTANCE.getToDo_RequestingUserId();

		public static final EAttribute TO_DO__TYPE = eINSTANCE.getToDo_Type();

		public static final EAttribute TO_DO__ACTION_LINK = eINSTANCE.getToDo_ActionLink();

		public static final EAttribute TO_DO__DESCRIPTION = eINSTANCE.getToDo_Description();

		public static final EAttribute TO_DO__CREATED = eINSTANCE.getToDo_Created();

		public static final EAttribute TO_DO__COMPLETED = eINSTANCE.getToDo_Completed();

		public static final EAttribute TO_DO__COMPLETED_COMMENT = eINSTANCE.getToDo_CompletedComment();

		public static final EReference TO_DO__TARGET_USERS = eINSTANCE.getToDo_TargetUsers();

		public static final EReference TO_DO__TARGET_USER_GROUPS = eINSTANCE.getToDo_TargetUserGroups();

		public static final EReference TO_DO__REQUEST_USER = eINSTANCE.getToDo_RequestUser();

		public static final EClass TO_DO_TARGET_USER = eINSTANCE.getToDo_TargetUser();

		public static final EAttribute TO_DO_TARGET_USER__TODO_REQUEST_USER = eINSTANCE
				.getToDo_TargetUser_TodoRequestUser();

		public static final EAttribute TO_DO_TARGET_USER__TODO_TYPE = eINSTANCE.getToDo_TargetUser_TodoType();

		public static final EAttribute TO_DO_TARGET_USER__TODO_LINK = eINSTANCE.getToDo_TargetUser_TodoLink();

		public static final EAttribute TO_DO_TARGET_USER__USER_ID = eINSTANCE.getToDo_TargetUser_UserId();

		public static final EReference TO_DO_TARGET_USER__TODO = eINSTANCE.getToDo_TargetUser_Todo();

		public static final EClass TO_DO_TARGET_USER_GROUP = eINSTANCE.getToDo_TargetUserGroup();

		public static final EAttribute TO_DO_TARGET_USER_GROUP__TODO_REQUEST_USER = eINSTANCE
				.getToDo_TargetUserGroup_TodoRequestUser();

		public static final EAttribute TO_DO_TARGET_USER_GROUP__TODO_TYPE = eINSTANCE
				.getToDo_TargetUserGroup_TodoType();

		public static final EAttribute TO_DO_TARGET_USER_GROUP__TODO_LINK = eINSTANCE
				.getToDo_TargetUserGroup_TodoLink();

		public static final EAttribute TO_DO_TARGET_USER_GROUP__USERGROUP_ID = eINSTANCE
				.getToDo_TargetUserGroup_UsergroupId();

		public static final EReference TO_DO_TARGET_USER_GROUP__TO_DO = eINSTANCE.getToDo_TargetUserGroup_ToDo();

		public static final EClass RAM_DATA_ROOT = eINSTANCE.getRAMDataRoot();

		public static final EReference RAM_DATA_ROOT__USERS = eINSTANCE.getRAMDataRoot_Users();

		public static final EReference RAM_DATA_ROOT__GROUP_USER_ROLES = eINSTANCE.getRAMDataRoot_GroupUserRoles();

		public static final EReference RAM_DATA_ROOT__RESOURCE_GROUPS = eINSTANCE.getRAMDataRoot_ResourceGroups();

		public static final EReference RAM_DATA_ROOT__REPOSITORY_ROLES = eINSTANCE.getRAMDataRoot_RepositoryRoles();

		public static final EReference RAM_DATA_ROOT__USER_RELATIONSHIPS = eINSTANCE.getRAMDataRoot_UserRelationships();

		public static final EReference RAM_DATA_ROOT__STATES = eINSTANCE.getRAMDataRoot_States();

		public static final EReference RAM_DATA_ROOT__ASSET_TYPES = eINSTANCE.getRAMDataRoot_AssetTypes();

		public static final EReference RAM_DATA_ROOT__ASSETS = eINSTANCE.getRAMDataRoot_Assets();

		public static final EReference RAM_DATA_ROOT__CLASSIFICATION_SCHEMAS = eINSTANCE
				.getRAMDataRoot_ClassificationSchemas();

		public static final EReference RAM_DATA_ROOT__CONFIGURATIONS = eINSTANCE.getRAMDataRoot_Configurations();

		public static final EReference RAM_DATA_ROOT__ASSET_RELATION_TYPES = eINSTANCE
				.getRAMDataRoot_AssetRelationTypes();

		public static final EReference RAM_DATA_ROOT__REVIEW_PROCESSES = eINSTANCE.getRAMDataRoot_ReviewProcesses();

		public static final EReference RAM_DATA_ROOT__SUBSCRIPTIONS = eINSTANCE.getRAMDataRoot_Subscriptions();

		public static final EReference RAM_DATA_ROOT__TAGS = eINSTANCE.getRAMDataRoot_Tags();

		public static final EReference RAM_DATA_ROOT__TO_DOS = eINSTANCE.getRAMDataRoot_ToDos();

		public static final EReference RAM_DATA_ROOT__TO_DO_TARGET_USERS = eINSTANCE.getRAMDataRoot_ToDoTargetUsers();

		public static final EReference RAM_DATA_ROOT__TO_DO_TARGET_USER_GROUPS = eINSTANCE.getRAMDataRoot_ToDoTargetUserGroups();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_REPOSITORIES = eINSTANCE
				.getRAMDataRoot_ProblemTrackingRepositories();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATIONS = eINSTANCE
				.getRAMDataRoot_ProblemTrackingConfigurations();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USERS = eINSTANCE
				.getRAMDataRoot_ProblemTrackingConfigurationUsers();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_QUERIES = eINSTANCE
				.getRAMDataRoot_ProblemTrackingQueries();

		public static final EReference RAM_DATA_ROOT__USERGROUP_ROLES = eINSTANCE.getRAMDataRoot_UsergroupRoles();

		public static final EReference RAM_DATA_ROOT__USERGROUPS = eINSTANCE.getRAMDataRoot_Usergroups();

		public static final EReference RAM_DATA_ROOT__USERGROUP_USERS = eINSTANCE.getRAMDataRoot_UsergroupUsers();

		public static final EReference RAM_DATA_ROOT__USER_GROUP_RELATIONSHIPS = eINSTANCE
				.getRAMDataRoot_UserGroupRelationships();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_CONFIGURATION_USER_GROUPS = eINSTANCE
				.getRAMDataRoot_ProblemTrackingConfigurationUserGroups();

		public static final EReference RAM_DATA_ROOT__FORUMS = eINSTANCE.getRAMDataRoot_Forums();

		public static final EReference RAM_DATA_ROOT__TOPICS = eINSTANCE.getRAMDataRoot_Topics();

		public static final EReference RAM_DATA_ROOT__POSTS = eINSTANCE.getRAMDataRoot_Posts();

		public static final EReference RAM_DATA_ROOT__ATTACHMENTS = eINSTANCE.getRAMDataRoot_Attachments();

		public static final EReference RAM_DATA_ROOT__PROBLEM_TRACKING_QUERY_FORUMS = eINSTANCE
				.getRAMDataRoot_ProblemTrackingQueryForums();

		public static final EReference RAM_DATA_ROOT__ASSETTYPE_COMMUNITY_RELATIONSHIPS = eINSTANCE.getRAMDataRoot_AssettypeCommunityRelationships();

		public static final EReference RAM_DATA_ROOT__SCHEMA_COMMUNITIES = eINSTANCE.getRAMDataRoot_SchemaCommunities();

		public static final EReference RAM_DATA_ROOT__EXTENSION_POINTS = eINSTANCE.getRAMDataRoot_ExtensionPoints();

		public static final EReference RAM_DATA_ROOT__FORUM_ASSETS = eINSTANCE.getRAMDataRoot_ForumAssets();

		public static final EReference RAM_DATA_ROOT__FAVORITES = eINSTANCE.getRAMDataRoot_Favorites();

		public static final EClass CONFIGURATION = eINSTANCE.getConfiguration();

		public static final EAttribute CONFIGURATION__KEY = eINSTANCE.getConfiguration_Key();

		public static final EAttribute CONFIGURATION__VALUE = eINSTANCE.getConfiguration_Value();

		public static final EClass ASSET_RELATION_TYPE = eINSTANCE.getAssetRelationType();

		public static final EAttribute ASSET_RELATION_TYPE__NAME = eINSTANCE.getAssetRelationType_Name();

		public static final EAttribute ASSET_RELATION_TYPE__DISPLAY_NAME = eINSTANCE.getAssetRelationType_DisplayName();

		public static final EAttribute ASSET_RELATION_TYPE__REVERSE_NAME = eINSTANCE.getAssetRelationType_ReverseName();

		public static final EClass EXTENSION_POINT = eINSTANCE.getExtensionPoint();

		public static final EAttribute EXTENSION_POINT__ID = eINSTANCE.getExtensionPoint_Id();

		public static final EAttribute EXTENSION_POINT__TYPE_ID = eINSTANCE.getExtensionPoint_TypeId();

		public static final EAttribute EXTENSION_POINT__TYPE = eINSTANCE.getExtensionPoint_Type();

		public static final EAttribute EXTENSION_POINT__CONFIGURATION = eINSTANCE.getExtensionPoint_Configuration();

		public static final EAttribute EXTENSION_POINT__COLLISION = eINSTANCE.getExtensionPoint_Collision();

		public static final EAttribute EXTENSION_POINT__NAME = eINSTANCE.getExtensionPoint_Name();

		public static final EAttribute EXTENSION_POINT__EXT_ASSET_ID = eINSTANCE.getExtensionPoint_ExtAssetID();

		public static final EClass FAVORITE = eINSTANCE.getFavorite();
		
		public static final EAttribute FAVORITE__ID = eINSTANCE.getFavorite_Id();
		
		public static final EAttribute FAVORITE__TITLE = eINSTANCE.getFavorite_Title();
		
		public static final EAttribute FAVORITE__ORDER = eINSTANCE.getFavorite_Order();
		
		public static final EAttribute FAVORITE__TYPE_ID = eINSTANCE.getFavorite_TypeId();
		
		public static final EAttribute FAVORITE__USER_ID = eINSTANCE.getFavorite_UserId();
		
		public static final EAttribute FAVORITE__FAVORITE_TYPE = eINSTANCE.getFavorite_FavoriteType();

		public static final EAttribute FAVORITE__IMAGE_MIME_TYPE = eINSTANCE.getFavorite_ImageMimeType();
		
		public static final EAttribute FAVORITE__DATA_MIME_TYPE = eINSTANCE.getFavorite_DataMimeType();
		
		public static final EAttribute FAVORITE__COLLISION = eINSTANCE.getFavorite_Collision();

		public static final EClass ENTITLEMENT_TEST = eINSTANCE.getEntitlementTest();

		public static final EClass ASSET_ATTRIBUTE_TEST = eINSTANCE.getAssetAttributeTest();

		public static final EClass ASSET_OWNER_TEST = eINSTANCE.getAssetOwnerTest();

		public static final EClass ASSET_RELATIONSHIP_TEST = eINSTANCE.getAssetRelationshipTest();

		public static final EClass ARTIFACT_ATTRIBUTE_TEST = eINSTANCE.getArtifactAttributeTest();

		public static final EClass ARTIFACT_TYPE_TEST = eINSTANCE.getArtifactTypeTest();

		public static final EAttribute ARTIFACT_TYPE_TEST__TYPE = eINSTANCE.getArtifactTypeTest_Type();

		public static final EClass ASSET_TYPE_TEST = eINSTANCE.getAssetTypeTest();

		public static final EAttribute ASSET_TYPE_TEST__TYPE_URI = eINSTANCE.getAssetTypeTest_TypeURI();

		public static final EClass CLASSIFICATION_TEST = eINSTANCE.getClassificationTest();

		public static final EAttribute CLASSIFICATION_TEST__NODE_DESCRIPTOR_URI = eINSTANCE
				.getClassificationTest_NodeDescriptorURI();

		public static final EClass AGGREGATION_TEST = eINSTANCE.getAggregationTest();

		public static final EAttribute AGGREGATION_TEST__AND = eINSTANCE.getAggregationTest_And();

		public static final EReference AGGREGATION_TEST__TESTS = eINSTANCE.getAggregationTest_Tests();

		public static final EClass REVIEWER_TEST = eINSTANCE.getReviewerTest();

		public static final EClass REVIEW_BOARD_TEST = eINSTANCE.getReviewBoardTest();

		public static final EClass FIXED_RELATIONSHIP_TEST = eINSTANCE.getFixedRelationshipTest();

		public static final EAttribute FIXED_RELATIONSHIP_TEST__KIND = eINSTANCE.getFixedRelationshipTest_Kind();

		public static final EAttribute FIXED_RELATIONSHIP_TEST__KINDS = eINSTANCE.getFixedRelationshipTest_Kinds();

		public static final EAttribute FIXED_RELATIONSHIP_TEST__ON_HAS_PENDING = eINSTANCE
				.getFixedRelationshipTest_OnHasPending();

		public static final EClass PUBLISHED_STATE_FIXED_TEST = eINSTANCE.getPublishedStateFixedTest();

		public static final EClass STATE_FIXED_TEST = eINSTANCE.getStateFixedTest();

		public static final EAttribute STATE_FIXED_TEST__STATE_IDS = eINSTANCE.getStateFixedTest_StateIds();

		public static final EClass USER_CLASS_TEST = eINSTANCE.getUserClassTest();

		public static final EAttribute USER_CLASS_TEST__EXPRESSION = eINSTANCE.getUserClassTest_Expression();

		public static final EAttribute USER_CLASS_TEST__MATCH_TYPE = eINSTANCE.getUserClassTest_MatchType();

		public static final EClass TOP_LEVEL_TEST = eINSTANCE.getTopLevelTest();

		public static final EReference TOP_LEVEL_TEST__USER_CLASS_TEST = eINSTANCE.getTopLevelTest_UserClassTest();

		public static final EReference TOP_LEVEL_TEST__STANDARD_TESTS = eINSTANCE.getTopLevelTest_StandardTests();

		public static final EEnum ENTITLEMENT = eINSTANCE.getEntitlement();

		public static final EEnum BINDING_TYPE = eINSTANCE.getBindingType();

		public static final EEnum ASSET_PENDING_CONTROL = eINSTANCE.getAssetPendingControl();
		
		public static final EEnum EMAIL_FORMAT = eINSTANCE.getEmailFormat();

		public static final EEnum EXTENSION_POINT_KIND = eINSTANCE.getExtensionPointKind();

		public static final EEnum SUBSCRIPTION_FREQUENCY_RETRIEVAL_TYPE = eINSTANCE
				.getSubscriptionFrequencyRetrievalType();

		public static final EDataType TIMESTAMP = eINSTANCE.getTimestamp();

		public static final EDataType ASSET_RELATIONSHIP_KIND = eINSTANCE.getAssetRelationshipKind();

		public static final EDataType MANAGEMENT_STYLE = eINSTANCE.getManagementStyle();

		public static final EDataType CLASSIFICATION_SCHEMA_COMMUNITY_ACCESS = eINSTANCE
				.getClassificationSchemaCommunityAccess();

		public static final EDataType CLASSIFICATION_SCHEMA_SHARE = eINSTANCE.getClassificationSchemaShare();

		public static final EDataType SUBSCRIPTION_TYPE = eINSTANCE.getSubscriptionType();

		public static final EDataType SUBSCRIPTION_FREQUENCY = eINSTANCE.getSubscriptionFrequency();
		
		public static final EDataType USER_STATUS = eINSTANCE.getUserStatus();

	}

	int getCurrentAssetRowVersion();

}
