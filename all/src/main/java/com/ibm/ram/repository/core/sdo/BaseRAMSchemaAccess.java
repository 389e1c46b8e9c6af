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
import com.ibm.ram.repository.storage.PersistAssetDescriptor;
import java.util.Map;
import java.util.Set;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.repository.sdo.SDOPackage;
import java.util.EnumMap;
import java.util.HashSet;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import java.util.Iterator;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import org.eclipse.emf.ecore.resource.Resource;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.was.WebsphereAccessInstance;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapperFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import com.ibm.ram.common.util.LogLine;
import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.sql.DatabaseMetaData;
import java.util.Properties;
import org.apache.log4j.Level;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.repository.sdo.Asset_sdo;
import java.io.Reader;
import java.sql.PreparedStatement;
import java.text.FieldPosition;
import java.util.Collection;
import java.util.ListIterator;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;
import org.eclipse.emf.ecore.util.EcoreUtil;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.util.DataUtilities;
import commonj.sdo.ChangeSummary;
import java.io.FilterReader;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.internal.common.util.ParallelWriterReader;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.audit.AssetSubmitActivity;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import commonj.sdo.Property;
import java.sql.Timestamp;
import java.util.LinkedHashMap;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.storage.PersistenceAdapter;
import java.util.HashMap;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.sdo.AssetPendingControl;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import commonj.sdo.DataGraph;
import java.io.FileInputStream;
import java.net.URISyntaxException;
import java.sql.Types;
import java.util.Arrays;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.security.IInternalUserGroupInformation;
import com.ibm.ram.repository.security.IUserGroupInformation;
import org.eclipse.emf.ecore.EObject;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Metadata;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.UserGroup_Role;
import com.ibm.ram.repository.sdo.UserGroup_User;
import com.ibm.ram.common.util.ClosableCollectionIterator;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.audit.AssetDeleteActivity;
import com.ibm.ram.repository.internal.jazz.ResourceLinkUtil;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.MetadataFactory;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EStructuralFeature;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.common.util.EmptyIterator;
import com.ibm.ram.repository.audit.ActivityManager;
import org.eclipse.emf.ecore.InternalEObject;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.Subscription;
import com.ibm.ram.repository.sdo.Tag;
import com.ibm.ram.repository.sdo.ToDo;
import com.ibm.ram.repository.sdo.ToDo_TargetUser;
import com.ibm.ram.repository.sdo.ToDo_TargetUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingConfiguration;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUser;
import com.ibm.ram.repository.sdo.ProblemTrackingConfigurationUserGroup;
import com.ibm.ram.repository.sdo.ProblemTrackingQuery;
import com.ibm.ram.repository.sdo.ProblemTrackingRepository;
import java.io.ByteArrayInputStream;
import java.sql.Blob;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.ForumAsset;
import com.ibm.ram.repository.sdo.Post;
import com.ibm.ram.repository.sdo.ProblemTrackingQueryForum;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.common.emf.SubscriptionType;
import com.ibm.ram.repository.sdo.SubscriptionFrequencyRetrievalType;
import com.ibm.ram.repository.sdo.util.LazyLoadFeatureResourceSetAdapter;
import org.eclipse.emf.common.util.EList;
import java.io.Writer;
import java.sql.Clob;
import com.ibm.ram.common.util.LRUMap;
import org.eclipse.emf.common.notify.Notifier;
import java.io.FilterInputStream;
import java.sql.ResultSetMetaData;


@SuppressWarnings( { "unused", "unchecked" })
abstract class BaseRAMSchemaAccess implements IRepositoryAccess
{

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

	private static Cache.ICacheEntry<EnumSet<ManualConfigurationStatus>> dbconfigCache = null;
	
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
	 * Versions are held as arrays of components, most significant first: {4} here and {11, 2, 0,
	 * 3} for the Oracle driver.
	 */
	private static final Object[] DEFAULT_MIN_JDBC_DEFINITION_VERSION =
		new Object[] { 4 };

	/**
	 * Starts as the same array instance as the default, not a copy. Changing its elements in place
	 * would also change DEFAULT_MIN_JDBC_DEFINITION_VERSION, while assigning a new array to this
	 * field leaves the default untouched.
	 */
	private static Object[] MIN_JDBC_DEFINITION_VERSION =
		DEFAULT_MIN_JDBC_DEFINITION_VERSION;
	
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

	private static boolean testServerVersion = true;

	/**
	 * Null until the database type is assigned, so readers must allow for null. Volatile makes a
	 * value written by one thread visible to others without locking.
	 */
	static protected volatile RAMSchemaAccess.DbType DB_TYPE = null;

	/**
	 * Null until assigned.
	 */
	static protected RAMSchemaAccess.DbSubType DB_SUB_TYPE = null;
    /*
     * class that is used to determine if db specific stored procedures exist
     */
    protected static GetDatabaseSpecificInfo DB_SPECIFIC_INFO;
    /**
     * minimum db version
     */
    public static Object[] MIN_DB_VERSION;

	/**
	 * Starts empty. A length of 0 means no driver version components have been stored.
	 */
	protected static Object[] DB_JDBC_DRIVER_VERSION = new Object[0];

	public static String DB_JDBC_DRIVER_VERSION_DISPLAY = "?"; //$NON-NLS-1$

	protected static Object[] JDBC_DEFINITION_VERSION = new Object[0];
    
    protected static String      DB_PRODUCTNAME;
    protected static String      DB_PRODUCTVERSION;
    protected static String      DB_DRIVERNAME;
    protected static String[]    DB_WARNINGS;
    protected static String      DB_URL;
    
	private static final String DEVELOPMENT_BUILD = "development_build"; //$NON-NLS-1$;
	private static final String UNKNOWN_BUILD = "unknown_build"; //$NON-NLS-1$;	

	private static volatile String BUILD_VERSION = ""; //$NON-NLS-1$

	private static volatile String RAM_VERSION = ""; //$NON-NLS-1$	
	
    public final static String VERSIONINFO_VERSION_PROPERTY = "ram.versionInfo"; //$NON-NLS-1$
    public static URL VERSIONINFO_URL;
    
    public final static String BUILD_VERSION_PROPERTY = "ram.buildInfo"; //$NON-NLS-1$
    public static URL BUILDINFO_URL;

	// matches ojdbc6 jar file names
	private static final Pattern OJDBC6PATTERN = Pattern
			.compile(".*?ojdbc6.*?\\.jar"); //$NON-NLS-1$

    /**
     * This is true after a logged isolation failure until a later connection sets the level
     * successfully.
     */
    private static boolean hadIsolationError = false;

	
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

	/**
	 * All three ids start at -1 and are not final, so they can be assigned only after the class is
	 * loaded.
	 */
	static int SUBMITTED_STATE_DBID = -1;
	static int APPROVED_STATE_DBID = -1;
	static int RETIRED_STATE_DBID = -1;

	/**
	 * The single placeholder {0} receives the schema name. MessageFormat treats single quotes and
	 * braces in the pattern as syntax, so any literal quote or brace added to this XML must be
	 * escaped as '' or '{'. MessageFormat instances are not synchronized, so concurrent format
	 * calls on this shared instance need outside coordination.
	 */
	private static final MessageFormat EMPTY_SCHEMA = new MessageFormat(
		"<?xml version=\"1.0\" encoding=\"UTF-8\"?><defaultprofile:ClassificationSchema xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:defaultprofile=\"http:///defaultprofile22.ecore\"><name>{0}</name></defaultprofile:ClassificationSchema>"); //$NON-NLS-1$
	
	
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

	// Enum for distinguishing among cases more readily
	protected static enum TimestampStyle {
        all, from, between, upto
    }

	@SuppressWarnings("unused")
	private static final String MODIFY_LIBRARY_ENTRY_FOR_ASSET_SQL = 
		  "UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT "
		+ " WHERE L_ITEMTYPE = 1"
		+ " AND L_DBID = ?";

	private static final String GATHER_FORUMS_FOR_ASSET_SQL = 
		"SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET "
		+ "WHERE FA_ASSET = ? ";

	// Identify Forums that only pertain to the asset we are deleting, i.e. forums that
	// contain no other Assets.
	private static final String GATHER_FORUMS_WITH_ONLY_ASSET_SQL = 
		"SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET "
		+ "WHERE FA_FORUM IN (SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_ASSET = ? ) "
		+ " GROUP BY FA_FORUM HAVING COUNT(*) = 1";


	// Find the topics belonging to the forums that only contain the asset we are about to delete
	private static final String GATHER_FORUMS_TOPICS_FOR_ASSET_SQL =
		"SELECT F_ID, T_ID FROM RAMSCHEMA.FORUM LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID "
		+ "WHERE F_ID IN (SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET "
		+ "WHERE FA_FORUM IN (SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_ASSET = ? ) "
		+ " GROUP BY FA_FORUM HAVING COUNT(*) = 1) ORDER BY F_ID";
	
	private static final String GATHER_AND_DELETE_TAGS_FOR_ASSET_DB2_SQL = 
		"SELECT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?)";
	
	private static final String GATHER_TAGS_FOR_ASSET_DELETION_ORACLE_SQL = 
		" SELECT TAG FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?";
	
	private static final String GATHER_AND_DELETE_TAGS_FOR_ASSET_SQLSERVER_SQL = 
		"DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE ASSET_ID = ?";
	
	@SuppressWarnings("unused")
	private static final String DELETE_ROLE_SQL = "DELETE FROM RAMSCHEMA.REPOSITORYROLE WHERE ID = ?";
	
	@SuppressWarnings("unused")
	private static final String DELETE_USER_GROUP_SQL = "DELETE FROM RAMSCHEMA.USERGROUP WHERE ID = ?";
	
    @SuppressWarnings("unused")	
	private AddToRootSwitch addToRootSwitch;
    
    // Excludes the reserved user ids 0, 1, -2 and 2
    private static final String GET_USERS_ITERATOR_BASE_SQL =
		"SELECT ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID "
		+ "FROM RAMSCHEMA.USERID WHERE ID <> 0 "
		+ "AND ID <> 1 "
		+ "AND ID <> -2 "
		+ "AND ID <> 2";
	private static final String GET_USERS_ITERATOR_SQL =
		GET_USERS_ITERATOR_BASE_SQL
		+ " ORDER BY ID";
	private static final String GET_USERS_STARTING_AT_ITERATOR_SQL =
		GET_USERS_ITERATOR_BASE_SQL
		+ " AND ID >= ?"		
		+ " ORDER BY ID";

	private static final String DELETE_USER_SQL = "DELETE FROM RAMSCHEMA.USERID WHERE ID = ?";
	
	@SuppressWarnings("unused")	
	private static final String TOUCH_ASSETS_FROM_DELETE_USER = 
		"UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT " +
			"WHERE ID IN (SELECT DISTINCT ASSET_ID FROM RAMSCHEMA.TAG WHERE USER_ID = ?)"; 


	// Gather the tags of a user being deleted; the DB2 and SQL Server forms also delete them.
	private static final String GATHER_AND_DELETE_TAGS_FOR_USER_DB2_SQL = 
		"SELECT DISTINCT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE USER_ID = ?)";
	
	private static final String GATHER_TAGS_FOR_USER_DELETION_ORACLE_SQL = 
		" SELECT TAG FROM RAMSCHEMA.TAG WHERE USER_ID = ?";
	
	private static final String GATHER_AND_DELETE_TAGS_FOR_USER_SQLSERVER_SQL = 
		"DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE USER_ID = ?";
	
	@SuppressWarnings("unused")
    private JDBCMediator applyAssetTypeChangesMediator;

	@SuppressWarnings("unused")
	private static final String MODIFY_LIBRARY_ENTRY_FOR_ASSETTYPE_SQL =
		"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT "
		+ " WHERE L_ITEMTYPE = 2"
		+ " AND L_DBVCID = ?";

	@SuppressWarnings("unused")
	private static final String MODIFY_LIBRARY_ENTRY_FOR_ATTRIBUTE_SQL =
		"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT "
		+ " WHERE L_ITEMTYPE = 5"
		+ " AND L_DBVCID = ?";

	@SuppressWarnings("unused")
	private static final String MODIFY_LIBRARY_ASSET_FOR_ASSETTYPE_SQL =
		"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT " +
		"WHERE L_ITEMTYPE = 1 " +
		"AND L_MODIFIED = 0 " +
		"AND L_DBID IN (SELECT ID FROM RAMSCHEMA.ASSET WHERE ASSETTYPEID = ?)";
	
	private static final String GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, "
			+ "XMLCAST (XMLPARSE (DOCUMENT CAST (LARGE_STRING_DATA AS BLOB) PRESERVE WHITESPACE) AS XML ) "
			+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT ";
	
	private static final String GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE_ORC =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION,  "
			+ "XMLTYPE(MT.LARGE_STRING_DATA) XMLDATA "
			+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT ";

	private static final String GET_METRICS_QUERY_ITERATOR_SQL_BASE =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION "
			+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT ";
	
	protected static final String GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST = " ORDER BY MT.TIME_STAMP DESC";
	
	protected static final String GET_METRICS_QUERY_ITERATOR_SQL_END_OLDEST_FIRST = " ORDER BY MT.TIME_STAMP ASC";
	
	protected static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE =	" MT.TIME_STAMP >= ?";
	
	protected static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE = " MT.TIME_STAMP <= ?";
	
	protected static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE = " MT.TIME_STAMP BETWEEN ? AND ?";

	private static final String GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE = " MT.ASSETID = ?";

	private static final String GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BASE = " MT.METRICTYPE = ?";

	private static final String GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE = " MT.METRICTYPE IN (?, ?, ?)";

	private static final String GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BETWEEN_BASE = " MT.METRICTYPE BETWEEN ? AND ?";
	
	private static final String GET_METRICS_QUERY_ITERATOR_METRIC_LONG_STREING_NOT_NULL = " MT.LARGE_STRING_DATA IS NOT NULL";

	private static final String GET_METRICS_QUERY_ITERATOR_USER_SQL_BASE = " MT.USERID = ?";

	private static final String GET_METRICS_QUERY_ITERATOR_STRING_BASE = " MT.STRING_DATA = ?";
	
	@SuppressWarnings("unused")
	private static final String GET_METRIC_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE MT.ID = ?";
	
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE " +GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE " + GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE " + GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	/**
	 * The all variant has no WHERE clause and returns every metric row. All four variants sort
	 * newest first, by TIME_STAMP descending.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);

	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_METRIC_TYPE_BETWEEN_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BETWEEN_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_METRIC_TYPE_BETWEEN_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" +	GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE  + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BETWEEN_BASE +GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_METRIC_TYPE_BETWEEN_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE  + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BETWEEN_BASE +GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_METRIC_TYPE_BETWEEN_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE  + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_BETWEEN_BASE +GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	/**
	 * BETWEEN on METRICTYPE includes both the lower and the upper type bound. The asset id is
	 * bound before the two type bounds. For example, the between variant takes five parameters:
	 * start, end, asset id, low type, high type.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);

	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3 = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE;
	
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3 = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3 = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3 = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	/**
	 * Each row carries a ninth column: LARGE_STRING_DATA parsed as an XML document, with
	 * whitespace kept. A value that is not a well-formed document makes the parse, and with it the
	 * whole query, fail. The all variant has no ORDER BY, so its rows come back in no defined
	 * order, unlike the other three variants.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3 =
			new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
				TimestampStyle.class);

	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3_ORC = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE_ORC + " WHERE" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + "AND" + GET_METRICS_QUERY_ITERATOR_METRIC_LONG_STREING_NOT_NULL;
	
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3_ORC = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE_ORC + " WHERE" + GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + "AND" + GET_METRICS_QUERY_ITERATOR_METRIC_LONG_STREING_NOT_NULL + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3_ORC = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE_ORC + " WHERE" + GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_LONG_STREING_NOT_NULL + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;

	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ARTIFACT_METRIC_TYPE_3_ORC = GET_METRICS_QUERY_XML_ITERATOR_SQL_BASE_ORC + " WHERE" + GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_LONG_STREING_NOT_NULL + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
		
	/**
	 * Builds the ninth column with XMLTYPE and aliases it XMLDATA. Unlike the map above, rows
	 * whose LARGE_STRING_DATA is null are excluded here, so the two maps can return different rows
	 * for the same arguments. Parameters and their order match the map above: timestamps, then
	 * asset id, then three metric types.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC =
			new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
				TimestampStyle.class);

	// Artifact queries wrap an XML metric query in the CTE "CTS" and filter it on the
	// solution change entries of its XML data.
	private static final String GET_METRICS_QUERY_ARTIFACT_HEAD =
		"WITH CTS(ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION, XMLDATA) AS (";
	
	private static final String GET_METRICS_QUERY_ARTIFACT_PART_1 = 
		") SELECT ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION FROM CTS " +
		" WHERE xmlexists('$s/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=\"";
	

	private static final String GET_METRICS_QUERY_ARTIFACT_PART_1_ORC = 
		") SELECT CTS.ID, CTS.METRICTYPE, CTS.ASSETID, CTS.USERID, CTS.TIME_STAMP, CTS.NUMBER_DATA, CTS.STRING_DATA, CTS.COLLISION FROM CTS " +
		" WHERE existsNode(CTS.XMLDATA, " +
		"'/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=\"";
	

	private static final String GET_METRICS_QUERY_ARTIFACT_END =
			"\"]' passing CTS.XMLDATA AS \"s\")";
	
	private static final String GET_METRICS_QUERY_ARTIFACT_END_ORC =
			"\"]') = 1";

	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_SQL = GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE " + " MT.ASSETID = ?" + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
	
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_SQL =
		GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE "+ GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + " AND" +
		GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST;
    
    //
    // Second set are "Pluggable where clause" SQL statements. Each one of the
    // set of statements is a full metric SELECT with the relevant WHERE filter.
    // 
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ?"
        +" ORDER BY MT.TIME_STAMP DESC";

    /**
     * Here the asset ID is parameter 2, after the single upper timestamp. In the BETWEEN variant
     * above it is parameter 3.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE  MT.TIME_STAMP <= ? AND MT.ASSETID = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
			
	/**
	 * Filters by asset id only, with the id bound after any timestamps. Rows sort newest first.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);

    // MetricType = ?
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is start, end, asset ID, metric type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
        +" ORDER BY MT.TIME_STAMP DESC";
	
	/**
	 * Asset id and one metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
     
    // Same but 3 MetricTypes = ?
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * IN (?, ?, ?) needs exactly three values bound. To ask for fewer types, bind one of them
     * again, since a repeated value matches the same rows. A null in the list matches nothing.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_ASSET_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"
        +" ORDER BY MT.TIME_STAMP DESC";

	/**
	 * The IN list always takes exactly three bound values. To look for only one or two types, a
	 * value can be repeated, since duplicates inside IN change nothing.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_3 =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    
    
    // 
    // MetricType BETWEEN ? and ?  --> No Assets
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * METRICTYPE BETWEEN ? AND ? is an inclusive range and takes the low value first. The bind
     * order here is timestamp, user ID, low type, high type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The timestamp placeholders always come first, so the bind index of every later value shifts
     * with the style. Here the user ID is parameter 3 and the metric type bounds are 4 and 5. In
     * the ALL variant the same values are 1, 2 and 3.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
        +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ?"
        +" ORDER BY MT.TIME_STAMP DESC";
	
	/**
	 * The same layout as the asset range map above, with the user id in place of the asset id.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    
    // 
    // User 
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
         +"  WHERE  MT.USERID = ?"
         +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP >= ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

     private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_SQL = 
         "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
             +"  WHERE  MT.TIME_STAMP <= ? AND MT.USERID = ?"
             +" ORDER BY MT.TIME_STAMP DESC";

	/**
	 * Filters by user id only, with the id bound after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    //
    // User + MetricType
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";

    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
	
	/**
	 * User id and one metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    
    // 
    // User + MetricType 3x clause
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";

    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_METRIC_TYPE_3_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?)"
            +" ORDER BY MT.TIME_STAMP DESC";

	/**
	 * User id and then exactly three metric types, bound after any timestamps.
	 */
	static private final Map<TimestampStyle,String> GET_METRICS_QUERY_USER_METRIC_TYPE_3 = 
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle,String>(TimestampStyle.class);
    
    //
    // User + Asset + MetricType 
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The user ID is parameter 2 here, behind the lower timestamp, followed by asset ID and metric
     * type.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_ASSET_METRIC_TYPE_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
	
	/**
	 * User id, asset id and metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    
    //
    // User + Asset + MetricType + any StringData
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * A null bound to STRING_DATA = ? matches no rows, because = never holds for SQL NULL. Rows
     * with a null STRING_DATA need the user, asset and metric type set, which has no string
     * clause.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is start, end, user ID, asset ID, metric type, string data, as parameters 1
     * to 6.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
    
    /**
     * The bind order is upper timestamp, user ID, asset ID, metric type, string data, as
     * parameters 1 to 5.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_USER_ASSET_METRIC_TYPE_STRING_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ?"
            +" ORDER BY MT.TIME_STAMP DESC";
	
	/**
	 * STRING_DATA is compared with =, so binding a null string matches no row, because SQL
	 * equality with NULL is never true. The between variant takes six parameters in this order:
	 * start, end, user id, asset id, metric type, string.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
    
    //
    // No User and no Asset: metric type range only, over all Assets and Users
    //
    
    private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.METRICTYPE BETWEEN ? AND ?";
    
    /**
     * The bind order is lower timestamp, low type, high type. No user or asset narrows the result,
     * so it spans every row in that type range.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP >= ? AND MT.METRICTYPE BETWEEN ? AND ?";
    
    /**
     * This query and its two neighbours above have no ORDER BY, unlike every other query here, so
     * their rows come back in whatever order the database picks. Callers must not count on newest
     * first for them.
     */
    private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL = 
        "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT"
            +"  WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.METRICTYPE BETWEEN ? AND ?";

	// Enum for the columns of combined queries
	protected static enum MetricsColumnSet {
		/**
		 * The declaration order fixes each constant's ordinal, and EnumSet iterates in that order,
		 * so reordering changes how any EnumSet of these columns is walked.
		 */
		assetid, assetGUID, assetVersion, assetPendingStatus, assetName, assetStyle, assetStorageURI,
		metricCollision, metricid, metricType, metricString, metricNumber, metricTimestamp,
		userDbid, user;
	}
	
	/* Metric Iterator Queries */

	// Metric Iterator query general statement
	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.TIME_STAMP <= ? " +
			"AND MT.METRICTYPE BETWEEN ? AND ?";
		
	/**
	 * None of the variants in this map, nor in the two maps after it, has an ORDER BY, so rows
	 * come back in whatever order the database chooses. BETWEEN includes both bounds. The between
	 * variant takes four parameters: start, end, low type, high type.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
	
	// Specific forms of the Metric Iterator query general statement
	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_METRIC_TYPE_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE  MT.METRICTYPE = ?";
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_METRIC_TYPE_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE  MT.TIME_STAMP >= ? " +
			"AND MT.METRICTYPE = ?";
	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_METRIC_TYPE_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE  MT.TIME_STAMP BETWEEN ? AND ? " +
			"AND MT.METRICTYPE = ?";
	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_METRIC_TYPE_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE  MT.TIME_STAMP <= ? " +
			"AND MT.METRICTYPE = ?";
	
	/**
	 * The same layout as the map above, with a single metric type compared by equality.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
	
	// Forms with a list of three metric types (MT.METRICTYPE IN (...))
	private static final String GET_METRICS_QUERY_ITERATOR_ALL_TIMESTAMPED_METRIC_TYPE_3_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.METRICTYPE IN (?, ?, ?)";
	private static final String GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_METRIC_TYPE_3_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.TIME_STAMP >= ? " +
			"AND MT.METRICTYPE IN (?, ?, ?)";
	private static final String GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_METRIC_TYPE_3_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.TIME_STAMP BETWEEN ? AND ? " +
			"AND MT.METRICTYPE IN (?, ?, ?)";
	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_METRIC_TYPE_3_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.TIME_STAMP <= ? " +
			"AND MT.METRICTYPE IN (?, ?, ?)";
	
	/**
	 * The same layout again, with exactly three metric types bound after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_3 =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);

	// Getting the maximum timestamp of metrics of a particular type
	// created in a given time interval
	private static final String GET_LATEST_DELETION_TIMESTAMP =
		"SELECT MAX(MT.TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC MT " +
			"WHERE MT.METRICTYPE = ? AND MT.TIME_STAMP BETWEEN ? AND ?";

	/**
	 * The asset columns of MetricsColumnSet other than assetid. Being an EnumSet, it iterates in
	 * declaration order.
	 */
	private static final EnumSet<MetricsColumnSet> ASSET_INFO_BITS = EnumSet
			.of(MetricsColumnSet.assetGUID, MetricsColumnSet.assetVersion,
					MetricsColumnSet.assetName,
					MetricsColumnSet.assetPendingStatus,
					MetricsColumnSet.assetStyle,
					MetricsColumnSet.assetStorageURI);
	
	/**
	 * The trailing space is needed before VALUES. COLLISION is not listed, so inserted rows get
	 * whatever default the table defines for it.
	 */
	private static final String ADD_METRIC_BEFORE_SQL =
			"INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) ";
	/**
	 * Seven parameters, with TIME_STAMP bound third.
	 */
	private static final String ADD_METRIC_ALL_SQL = ADD_METRIC_BEFORE_SQL + "VALUES(?, ?, ?, ?, ?, ?, ?)";
	/**
	 * Six parameters: ASSETID moves to position 3, so binders for the two forms must not share
	 * positions past the second.
	 */
	private static final String ADD_METRIC_CURRENT_TIME_SQL = ADD_METRIC_BEFORE_SQL +
			"VALUES(?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)";
	/**
	 * Oracle's CURRENT_TIMESTAMP carries a time zone; LOCALTIMESTAMP gives a plain TIMESTAMP in
	 * the session time zone.
	 */
	private static final String ADD_METRIC_CURRENT_TIME_ORACLE_SQL = ADD_METRIC_BEFORE_SQL +
			"VALUES(?, ?, LOCALTIMESTAMP, ?, ?, ?, ?)";
	
	/**
	 * Oracle sets an empty CLOB before its content can be written through a locator.
	 */
	private static final String CREATE_METRIC_LONG_DATA_EMPTY_ORACLE_NOCOLLISION_SQL =
			"UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = EMPTY_CLOB() WHERE ID = ? ";
	/**
	 * Binds ID first, then COLLISION.
	 */
	private static final String CREATE_METRIC_LONG_DATA_EMPTY_ORACLE_SQL =
			CREATE_METRIC_LONG_DATA_EMPTY_ORACLE_NOCOLLISION_SQL + " AND COLLISION = ? ";
	
	private static final String UPDATE_METRIC_LONG_DATA_NOCOLLISION_SQL =
			"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? ";
	private static final String UPDATE_METRIC_LONG_DATA_SQL =
			UPDATE_METRIC_LONG_DATA_NOCOLLISION_SQL + " AND COLLISION = ?";
	
	/**
	 * Oracle needs the row locked before the selected CLOB locator can be written. FOR UPDATE must
	 * stay at the end of the statement.
	 */
	private static final String UPDATE_METRIC_LONG_DATA_ORACLE_SQL =
			UPDATE_METRIC_LONG_DATA_SQL + " FOR UPDATE";
	private static final String UPDATE_METRIC_LONG_DATA_ORACLE_NOCOLLISION_SQL =
			UPDATE_METRIC_LONG_DATA_NOCOLLISION_SQL + " FOR UPDATE";
	
	/**
	 * Binds only ID and returns COLLISION, leaving the collision match to the reader of the
	 * result.
	 */
	private static final String READ_METRIC_LONG_DATA_SQL =
			"SELECT COLLISION, LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? ";
	
	/*
	 * Delete statement for a single row...
	 */
	private static final String DELETE_METRIC_SQL =
			"DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ?";
	
	/* 
	 * Get usage count information for all assets
	 */
	// DB2
	private static final String GET_METRIC_COUNT_BY_ASSET_SQL =
			"SELECT ASSETID, COUNT_BIG(*) FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID";
	// Oracle
	private static final String GET_METRIC_COUNT_BY_ASSET_ORACLE_SQL =
			"SELECT ASSETID, COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID";
	
	// Modify the library entry of a relationship type
	private static final String MODIFY_LIBRARY_ENTRY_FOR_RELTYPE_SQL =
			"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
			" WHERE L_ITEMTYPE = 4 AND L_DBVCID = ?";
	
	private UniqueKeyMediator getSubscriptionUniqueKeyMediator;
	
	protected static final int ORACLE_COMPLETE = -1;
	
	/** TAGS SQL */
	private static final String TAG_QUERY_TIMESTAMPS_SQL =
			"SELECT MIN(CREATED), MAX(CREATED) FROM RAMSCHEMA.TAG WHERE TAG = ?";
	// Cache-query support
	private static final String DELETE_MQT_TAG_SQL =
			"DELETE FROM RAMSCHEMA.TAG_MQT WHERE MQTTAG_TAG = ?";
	/**
	 * Binds first, last, tag, while the insert below binds tag, first, last.
	 */
	private static final String UPDATE_MQT_TAG_SQL =
			"UPDATE RAMSCHEMA.TAG_MQT SET MQTTAG_FIRSTCREATED = ?, MQTTAG_LASTCREATED = ? WHERE MQTTAG_TAG = ?";
	private static final String CREATE_MQT_TAG_SQL =
			"INSERT INTO RAMSCHEMA.TAG_MQT (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) VALUES (?, ?, ?)";

	private static final String GET_USER_TAGS_FOR_USER_SQL =
			"SELECT TAG, COUNT(*) FROM RAMSCHEMA.TAG WHERE USER_ID = ? GROUP BY TAG";
	private static final String GET_ALL_TAGS_SQL =
			"SELECT DISTINCT TAG FROM RAMSCHEMA.TAG";
	/**
	 * Newest first. There is no row limit in the SQL.
	 */
	private static final String GET_RECENT_TAGS_SQL =
			"SELECT MQTTAG_TAG FROM RAMSCHEMA.TAG_MQT " +
				" ORDER BY MQTTAG_LASTCREATED DESC";
	/**
	 * Returns one row holding NULL when TAG_MQT is empty.
	 */
	private static final String MOST_RECENT_UNIQUE_TAG_CREATION_SQL =
			"SELECT MAX(MQTTAG_FIRSTCREATED) FROM RAMSCHEMA.TAG_MQT";
	
	/*
	 * Download stats SQL:
	 * - Get Download, unique download (1 per user) count for a given asset
	 */
	private static final String ASSET_METRICS_DOWNLOADCNTS_SQL =
			"SELECT COUNT(*), COUNT(DISTINCT USERID) FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE ASSETID = ? AND METRICTYPE = 610";
	
	/*
	 * Artifact browse stats SQL:
	 * - Artifact access / reference browse count
	 */
	private static final String ASSET_METRICS_ARTIFACTBROWSECNTS_SQL =
			"SELECT COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE ASSETID = ? AND METRICTYPE = 650";
	
	/*
	 * Search hits SQL:
	 * - Counts of the asset's search metrics, grouped by their string data
	 */
	private static final String ASSET_METRICS_SEARCHVIEWCOUNTS_SQL =
			"SELECT STRING_DATA, COUNT(*) " +
			" FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE ASSETID = ? AND METRICTYPE = 560 " +
			"GROUP BY STRING_DATA";
	
	/*
	 * Rating information:
	 * - Average rating for this asset, Number of user who have rated this asset
	 */
	// Per-database forms of the average; DB2 and SQL Server cast the data to a floating type first
	private static final String ASSET_METRICS_RATINGS_REST_SQL =
			", COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC " +
			"WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380";
	/**
	 * AVG of an integer argument yields an integer in DB2 and SQL Server, so ratings 3 and 4 would
	 * average to 3 rather than 3.5. The cast keeps the fraction. AVG and COUNT(NUMBER_DATA) skip
	 * NULLs; with no matching rows the average is NULL and the count 0.
	 */
	private static final String ASSET_METRICS_RATINGS_DB2_SQL =
			"SELECT AVG(DOUBLE(NUMBER_DATA)) " + ASSET_METRICS_RATINGS_REST_SQL;
	/**
	 * Oracle's AVG already returns a fractional NUMBER, so no cast is used.
	 */
	private static final String ASSET_METRICS_RATINGS_ORACLE_SQL =
			"SELECT AVG(NUMBER_DATA) " + ASSET_METRICS_RATINGS_REST_SQL;
	private static final String ASSET_METRICS_RATINGS_SQLSERVER_SQL =
			"SELECT AVG(CAST(NUMBER_DATA AS float)) " + ASSET_METRICS_RATINGS_REST_SQL;
	/** ToDo stuff */
	private static final String TARGET_TODO_TARGET_USER_SELECT1 =
			"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT " +
			"FROM RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_USER WHERE TU_USERID = ";
	/**
	 * The select above ends in "TU_USERID = ", so the user id is concatenated between the two
	 * parts. This part starts with AND.
	 */
	private static final String TARGET_TODO_TARGETUSER_SELECT2 = 
			" AND REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK AND COMPLETED IS NULL ";
	
	/**
	 * Ends without a WHERE, so whatever follows must supply one before the AND-led SELECT2.
	 */
	private static final String TARGET_TODO_TARGETUSERGROUP_SELECT1 =
			"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT " +
			"FROM RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_UGRP";
	private static final String TARGET_TODO_TARGETUSERGROUP_SELECT2 =
			" AND REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK AND COMPLETED IS NULL ";


	// Oracle
	private static final String TARGET_TODO_ORACLE_SELECT_REST_1_CTE =
			" SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			"CAST(NULL AS NUMBER(10,0)) TODO_TU_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TU_TYPE, CAST(NULL AS VARCHAR(1)) TODO_TU_LINK, CAST(NULL AS NUMBER(10,0)) TU_USERID, " +
			"CAST(NULL AS NUMBER(10,0)) TODO_TG_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TG_TYPE, CAST(NULL AS VARCHAR(1)) TODO_TG_LINK, CAST(NULL AS NUMBER(10,0)) TG_USERGROUP, " +
			"ID, NAME, EMAIL, PHONE, " +
			"USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID " +
			"FROM ";
	/**
	 * Each UNION ALL branch must yield the same 24 columns with compatible types. The CAST(NULL
	 * ...) placeholders pad the columns a branch has no source for, in the first branch's order.
	 * Each fragment ends in "FROM ", and the table expression follows it.
	 */
	private static final String TARGET_TODO_ORACLE_SELECT_REST_2_CTE =
			" INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER   UNION ALL      " +
			"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
			"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), " +
			"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), " +
			"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR(1)) " +
			"FROM ";
	/**
	 * Pads the target-user and user columns so the group-target branch lines up with the first
	 * branch.
	 */
	private static final String TARGET_TODO_ORACLE_SELECT_REST_3_CTE =
			" LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK " +
			" UNION ALL     SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			" CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), " +
			"TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
			" CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), " +
			"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR(1)) " +
			"FROM ";
	// Targeted at both User & User group...
	private static final String TARGET_TODO_ORACLE_SELECT_REST_4 =
			" LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK " +
			"ORDER BY CREATED ASC";

	// DB2 / Hypersonic
	// Can have both USER part and USER Group part
	private static final String TARGET_TODO_SELECT_REST_1_CTE =
			"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			"CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
			"CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE, CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
			"ID, NAME, EMAIL, PHONE, " +
			"USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID " +
			"FROM ";
	/**
	 * Same 24-column layout as the Oracle form. The aliases repeat the first branch's names, and
	 * the types are INTEGER/SMALLINT instead of NUMBER.
	 */
	private static final String TARGET_TODO_SELECT_REST_2_CTE =
			" INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER UNION ALL  " +
			" SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
			"CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE, CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
			"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, " +
			"CAST(NULL AS VARCHAR(1)) AS USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " +
			" FROM ";
	// Targeted at both User & User group...
	private static final String TARGET_TODO_SELECT_REST_3_CTE = 
			" LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK " +
			" UNION ALL     SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
			"CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
			"TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
			"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, " +
			"CAST(NULL AS VARCHAR(1)) AS USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " +
			" FROM ";
	/**
	 * Placed last, so the ORDER BY sorts the whole union, not one branch.
	 */
	private static final String TARGET_TODO_SELECT_REST_4 =
			" LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK " +
			"ORDER BY CREATED ASC";
	
	private JDBCMediator getPTRByIdMediator;
	private UniqueKeyMediator getProblemTrackingUniqueKeyMediator;	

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

	private JDBCMediator applyDiscussionChangesMediator = null;
	
	/**
	 * A raw Set holding the names of the User Forums, Topics and Posts features, taken from the
	 * SDO package. A capacity of 4 with the default 0.75 load factor gives a resize threshold of
	 * 3, so the three entries fit without rehashing.
	 */
	private static final Set DISCUSSION_USER_UPDATE_VALID_PROPERTIES =
				new HashSet(4);
	
	// JDBC statement for Oracle to update the timestamp of the topics listed in the temporary table
	private static final String CLEANUP_TOPIC_ORACLE_SQL = "UPDATE RAMSCHEMA.TOPIC SET T_UPDATED = LOCALTIMESTAMP WHERE T_ID IN (SELECT TT_ID FROM RAMSCHEMA.TOPIC_ID_TEMP)";

	private JDBCMediator getAttachmentMediator = null;
	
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

	/**
	 * One row of this union per forum asset of the post's forum. The FORUM_ASSET join repeats the
	 * post, topic and forum columns for each asset, and gives a single row with null FA_ columns
	 * when the forum has none. Every branch must list the same number of columns in the same
	 * order. The typed null CASTs make the column types line up across UNION ALL, so a column
	 * added to one branch needs a matching CAST in the other two. The ID, NAME and other user
	 * columns mean a different person per branch: the forum owner here, the topic author in the
	 * second branch and the post author in the third. Placeholders bind in this order: the WPOST
	 * post id, the P_REPLY_TO match, then the final P_ID match.
	 */
	private static final String GET_POST_DB2_SQLSERVER_SQL = "WITH WPOST AS "+
	        "(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION " +
	         "FROM RAMSCHEMA.POST " +
	         "WHERE P_ID = ?) " +
	         "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, "+
	         "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
	         "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
	         "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
	         "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
	         "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
	         "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, " +
	         "FA_FORUM, FA_ASSET " +
	         "FROM WPOST " +
	         "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
	         "LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ASSET ON F_ID = FA_FORUM " +
	         "UNION ALL " +
	         "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, "+
	         "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
	         "CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
	         "CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
	         "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
	         "CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
	         "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, " +
	         "CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
	         "FROM WPOST " +
	         "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
	         "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
	         "UNION ALL " +
	         "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, "+
	         "CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, CAST(NULL AS INTEGER) AS T_COLLISION, " +
	         "CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
	         "CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
	         "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
	         "CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
	         "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, " +
	         "CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
	         "FROM RAMSCHEMA.POST " +
	         "LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
	         "WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
	         "ORDER BY P_CREATED DESC";


	/**
	 * Oracle form of the query above, with NUMBER and VARCHAR2 casts. The later branches have no
	 * aliases, so result column names come from the first branch alone, and columns are matched
	 * only by position.
	 */
	private static final String GET_POST_ORACLE_SQL = "WITH WPOST AS "+
             "(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION " +
              "FROM RAMSCHEMA.POST " +
              "WHERE P_ID = ?) " +
              "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, "+
              "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
              "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
              "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
              "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
              "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
              "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, " +
              "FA_FORUM, FA_ASSET " +
              "FROM WPOST " +
              "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
              "LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
              "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
              "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
              "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
              "LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
              "LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM " +
              "UNION ALL " +
              "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
              "CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
              "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
              "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
              "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
              "FROM WPOST " +
              "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
              "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "+
              "UNION ALL " +
              "SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, "+
              "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), " +
              "CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
              "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
              "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
              "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
              "FROM RAMSCHEMA.POST " +
              "LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
              "WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
              "ORDER BY P_CREATED DESC";
	
	
	
	/**
	 * Only moves LAST_DIRTY forward: rows already holding a value at or past the bound are left
	 * alone. Rows whose LAST_DIRTY is NULL never match "<", so this never updates them.
	 */
	private static final String MARK_ASSETS_DIRTY_IN_RESOURCE_GROUP_SQL = "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = ? WHERE RESOURCEGROUP = ? AND LAST_DIRTY < ?";

	private JDBCMediator getSubscriptionsTypeAllFreq;
	private JDBCMediator getSubscriptionsTypeImmediateFreq;
	private JDBCMediator getSubscriptionsTypeNonImmediateFreq;
	
	private static final String GET_ASSETTYPE_CONFIGURATION_SQL = "SELECT ATYPE.CONFIGURATION FROM RAMSCHEMA.ASSETTYPE ATYPE WHERE ATYPE.ID = ?";
	/**
	 * Binds the asset type id first, then the community id.
	 */
	private static final String GET_ASSETTYPE_COMMUNITY_CONFIGURATION_SQL = "SELECT ATYPE.ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN ATYPE WHERE ATYPE.ATCM_ASSETTYPEID = ? AND ATYPE.ATCM_COMMUNID = ?";
	private static final String GET_PTR_REPO_METADATA_SQL = "SELECT PTR_METADATA FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?";
	private static final String GET_PTR_CONFIG_METADATA_SQL = "SELECT PTC_METADATA FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?";
	private static final String GET_PTR_QUERY_METADATA_SQL = "SELECT PTQ_METADATA FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?";
	private static final String GET_FORUM_METADATA_SQL = "SELECT F_METADATA FROM RAMSCHEMA.FORUM WHERE F_ID = ?";
	private static final String GET_TOPIC_BODY_SQL = "SELECT T_BODY FROM RAMSCHEMA.TOPIC WHERE T_ID = ?";
	private static final String GET_TOPIC_METADATA_SQL = "SELECT T_METADATA FROM RAMSCHEMA.TOPIC WHERE T_ID = ?";
	private static final String GET_POST_BODY_SQL = "SELECT P_BODY FROM RAMSCHEMA.POST WHERE P_ID = ?";
	private static final String GET_POST_METADATA_SQL = "SELECT P_METADATA FROM RAMSCHEMA.POST WHERE P_ID = ?";
	
	private RAMLazyLoadSettings ramLazyLoadSettings;
	
	/**
	 * The values 1 and 2 match the flag literals hard-coded in the queries above. A 1 in
	 * BLACKLIST_FLAG or WHITELIST_FLAG marks membership, and a 2 in BLACKLIST_FLAG marks a user on
	 * no list. Changing one side without the other makes the constants and the SQL disagree.
	 */
	private static int ON_THE_LIST = 1;
	private static int OFF_THE_LIST = 0;
	private static int NOT_IN_ANY_LIST = 2;
	
	/**
	 * "1 = 1" matches every row, so further conditions can be added with AND.
	 */
	private String GET_ALL_DOWNLOAD_DETAIL = "SELECT USERID, DOWNLOAD_DETAIL, DOWNLOAD_COUNT FROM " +
	"RAMSCHEMA.USER_CONTROL WHERE 1 = 1";
	
	private String UPDATE_DETAIL = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_DETAIL = ?, " +
	"DOWNLOAD_COUNT = ? WHERE USERID = ?";
	
	private String GET_DETAIL_TO_UPDATE = "SELECT DOWNLOAD_DETAIL FROM RAMSCHEMA.USER_CONTROL WHERE USERID = ?";
	
	private String SINGLE_UPDATE_DETAIL = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_DETAIL = ? " +
	"WHERE USERID = ?";
	
	private String ADD_TO_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = ?, " +
	"WHITELIST_FLAG = ?, CREATION_TIME = ?  WHERE USERID = ?";
	
	/**
	 * Binds the flag, the creation time, the deletion time, then the user id. The white-list
	 * update below uses the same order.
	 */
	private String DELETE_FROM_BLACK_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET BLACKLIST_FLAG = ?, " +
	"CREATION_TIME = ?, LAST_DELETION_BLACK = ? WHERE USERID = ?";
	
	private String DELETE_FROM_WHITE_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET WHITELIST_FLAG = ?, " +
	"CREATION_TIME = ?, LAST_DELETION_WHITE = ?  WHERE USERID = ?";
	
	private String UPDATE_DOWNLOAD_COUNT = "UPDATE RAMSCHEMA.USER_CONTROL SET " +
	"DOWNLOAD_COUNT = ?, DOWNLOAD_DETAIL = ? WHERE USERID = ? ";
	
	private String CHECK_USER = " SELECT USERID FROM RAMSCHEMA.USER_CONTROL WHERE USERID = ?";
	
	/**
	 * Writes only USERID and DOWNLOAD_DETAIL; every other column of the new row takes the table's
	 * default.
	 */
	private String ADD_EMPTY_RECORD = "INSERT INTO RAMSCHEMA.USER_CONTROL (USERID, DOWNLOAD_DETAIL) " +
	" VALUES (?, ?)";
	
	/**
	 * Adds one inside the database, so two concurrent calls cannot lose an increment the way a
	 * read-then-write through UPDATE_DOWNLOAD_COUNT can. A NULL DOWNLOAD_COUNT stays NULL, since
	 * NULL + 1 is NULL.
	 */
	private String UPDATE_TO_LIST = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_COUNT = DOWNLOAD_COUNT + 1 " +
	" WHERE USERID = ?";
	
	/**
	 * No WHERE clause, so this resets the count for every user in the table.
	 */
	private String RESET_DWN_COUNT = "UPDATE RAMSCHEMA.USER_CONTROL SET DOWNLOAD_COUNT = 0 ";
	
	private String GET_USER_ID = "SELECT U_LOGINID, USERID, ID FROM RAMSCHEMA.USERID";
	
	private String GET_MAP_LIST = "SELECT U_LOGINID, ID FROM RAMSCHEMA.USERID";
	private JDBCMediator assetVersionsForExternalIdMediator;
	
	private static final String AUTO_RESOLVE_SQL = "UPDATE RAMSCHEMA.USERID SET NAME = ?, USERID = ?  WHERE ID = ?";

	static {
		// Java runs static initializers in source order, so initCache executes before every field
		// initializer and static block below it. The query maps below are still null while it
		// runs. Any static field declared further down that initCache assigns is afterwards reset
		// by that field's own initializer.
		initCache();
	}

	// minimum Oracle JDBC driver version 11.2.0.3
	private static final Object[] MIN_ORACLE_JDBC_DEFINITION_VERSION =
		new Object[] { 11, 2, 0, 3 };
		
	static {
		// force load of defaultprofile related classes
		DefaultprofilePackage.eINSTANCE.getActivity();
	}

	static {
		// force load of classes related to constraints
		EMFPackage.eINSTANCE.getArtifactConstraint();
	}
	
	/**
	 * Starts as two components, both -1, until a real version is stored. It is public and mutable,
	 * so any caller can replace it or change its elements.
	 */
	public static Object[] DB_VERSION = new Object[] { -1, -1 };
	

	private static final String[] MOVE_CATS = { "c.i.ram.arch.ast.purge", //$NON-NLS-1$
		"c.i.ram.arch.lrg.ast.purge" }; //$NON-NLS-1$
		
	static {
		GET_METRICS_QUERY
			.put(
			TimestampStyle.all,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		// >= keeps rows stamped exactly at the start time.
		GET_METRICS_QUERY
			.put(
			TimestampStyle.from,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP >= ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		// BETWEEN is inclusive, so rows at either bound are returned. The earlier timestamp must
		// be bound first, or no row matches.
		GET_METRICS_QUERY
			.put(
			TimestampStyle.between,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		// <= keeps rows stamped exactly at the end time.
		GET_METRICS_QUERY
			.put(
			TimestampStyle.upto,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP <= ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.ASSETID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
		static {
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3
				.put(
					TimestampStyle.all,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, "
						+ "XMLCAST (XMLPARSE (DOCUMENT CAST (LARGE_STRING_DATA AS BLOB) PRESERVE WHITESPACE) AS XML ) " //$NON-NLS-1$
						+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT "
						+ " WHERE MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)"); //$NON-NLS-1$
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3
				.put(
					TimestampStyle.from,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, "
						+ "XMLCAST (XMLPARSE (DOCUMENT CAST (LARGE_STRING_DATA AS BLOB) PRESERVE WHITESPACE) AS XML ) " //$NON-NLS-1$
						+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT "
						+ " WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" //$NON-NLS-1$
						+ " ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3
				.put(
					TimestampStyle.between,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, "
						+ "XMLCAST (XMLPARSE (DOCUMENT CAST (LARGE_STRING_DATA AS BLOB) PRESERVE WHITESPACE) AS XML ) " //$NON-NLS-1$
						+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT "
						+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" //$NON-NLS-1$
						+ " ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3
				.put(
					TimestampStyle.upto,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, "
						+ "XMLCAST (XMLPARSE (DOCUMENT CAST (LARGE_STRING_DATA AS BLOB) PRESERVE WHITESPACE) AS XML ) " //$NON-NLS-1$
						+ "FROM RAMSCHEMA.REPOSITORYMETRIC MT "
						+ " WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" //$NON-NLS-1$
						+ " ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		}
		
		static {
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC
				.put(
					TimestampStyle.all,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, " +
					 " XMLTYPE(MT.LARGE_STRING_DATA) XMLDATA FROM RAMSCHEMA.REPOSITORYMETRIC MT " + //$NON-NLS-1$
							 " WHERE MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" + //$NON-NLS-1$
							 "AND MT.LARGE_STRING_DATA IS NOT NULL"); //$NON-NLS-1$
							 
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC
				.put(
					TimestampStyle.from,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, " +
					 " XMLTYPE(MT.LARGE_STRING_DATA) XMLDATA FROM RAMSCHEMA.REPOSITORYMETRIC MT " + //$NON-NLS-1$
							" WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" + //$NON-NLS-1$
							"AND MT.LARGE_STRING_DATA IS NOT NULL" + //$NON-NLS-1$
							" ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC
				.put(
					TimestampStyle.between,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, " +
					 " XMLTYPE(MT.LARGE_STRING_DATA) XMLDATA FROM RAMSCHEMA.REPOSITORYMETRIC MT " + //$NON-NLS-1$
							" WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" + //$NON-NLS-1$
							" AND MT.LARGE_STRING_DATA IS NOT NULL" + //$NON-NLS-1$
							" ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
			GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC
				.put(
					TimestampStyle.upto,
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION, " +
					 " XMLTYPE(MT.LARGE_STRING_DATA) XMLDATA FROM RAMSCHEMA.REPOSITORYMETRIC MT " + //$NON-NLS-1$
							" WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?)" + //$NON-NLS-1$
							" AND MT.LARGE_STRING_DATA IS NOT NULL" + //$NON-NLS-1$
							" ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		}

	/**
	 * Derby has no WITH: the rows of the map above whose XML data has a node the XPath selects,
	 * tested by the schema's RAMSCHEMA.XPATH_EXISTS with the XPath bound after the metric types.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY =
			new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(TimestampStyle.class);

	static {
		String artifact = GET_METRICS_QUERY_ITERATOR_ASSET_SQL_BASE + " AND" + GET_METRICS_QUERY_ITERATOR_METRIC_TYPE_3_BASE //$NON-NLS-1$
				+ " AND RAMSCHEMA.XPATH_EXISTS(MT.LARGE_STRING_DATA, ?) = 1"; //$NON-NLS-1$
		GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY.put(TimestampStyle.all, GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + artifact); //$NON-NLS-1$
		GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY.put(TimestampStyle.from, GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_FROM_TIMESTAMPED_SQL_BASE + " AND" + artifact + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST); //$NON-NLS-1$ //$NON-NLS-2$
		GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY.put(TimestampStyle.between, GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_BETWEEN_TIMESTAMPED_SQL_BASE + " AND" + artifact + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST); //$NON-NLS-1$ //$NON-NLS-2$
		GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY.put(TimestampStyle.upto, GET_METRICS_QUERY_ITERATOR_SQL_BASE + " WHERE" + GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_SQL_BASE + " AND" + artifact + GET_METRICS_QUERY_ITERATOR_SQL_END_RECENT_FIRST); //$NON-NLS-1$ //$NON-NLS-2$
	}

	static {
		GET_METRICS_QUERY_ASSET
			.put(
			TimestampStyle.all,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.ASSETID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET
			.put(
			TimestampStyle.from,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP >= ? AND MT.ASSETID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET
			.put(
			TimestampStyle.between,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET
			.put(
			TimestampStyle.upto,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP <= ? AND MT.ASSETID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_3
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_3
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_3
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_ASSET_METRIC_TYPE_3
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.ASSETID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE BETWEEN ? AND ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_USER
			.put(
			TimestampStyle.all,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.USERID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER
			.put(
			TimestampStyle.from,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP >= ? AND MT.USERID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER
			.put(
			TimestampStyle.between,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER
			.put(
			TimestampStyle.upto,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP <= ? AND MT.USERID = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_USER_METRIC_TYPE
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.USERID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_METRIC_TYPE
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
	static {
		GET_METRICS_QUERY_USER_METRIC_TYPE_3.put
			( TimestampStyle.all, 
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " //$NON-NLS-1$
						+ " WHERE MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC" ); //$NON-NLS-1$
			GET_METRICS_QUERY_USER_METRIC_TYPE_3.put
			( TimestampStyle.from, 
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " //$NON-NLS-1$
						+ " WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC" ); //$NON-NLS-1$
			GET_METRICS_QUERY_USER_METRIC_TYPE_3.put
			( TimestampStyle.between, 
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " //$NON-NLS-1$
						+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC" ); //$NON-NLS-1$
			GET_METRICS_QUERY_USER_METRIC_TYPE_3.put
			( TimestampStyle.upto, 
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " //$NON-NLS-1$
						+ " WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.METRICTYPE IN (?, ?, ?) ORDER BY MT.TIME_STAMP DESC" ); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
		GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.USERID = ? AND MT.ASSETID = ? AND MT.METRICTYPE = ? AND MT.STRING_DATA = ? ORDER BY MT.TIME_STAMP DESC"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.METRICTYPE BETWEEN ? AND ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.METRICTYPE BETWEEN ? AND ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.METRICTYPE BETWEEN ? AND ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_BETWEEN
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.METRICTYPE BETWEEN ? AND ?"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_METRIC_TYPE
			.put(
			TimestampStyle.all,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.METRICTYPE = ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE
			.put(
			TimestampStyle.from,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP >= ? AND MT.METRICTYPE = ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE
			.put(
			TimestampStyle.between,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP BETWEEN ? AND ? AND MT.METRICTYPE = ?"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE
			.put(
			TimestampStyle.upto,
			"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
				+ " WHERE  MT.TIME_STAMP <= ? AND MT.METRICTYPE = ?"); //$NON-NLS-1$
	}
		
	static {
		GET_METRICS_QUERY_METRIC_TYPE_3
			.put(
				TimestampStyle.all,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.METRICTYPE IN (?, ?, ?)"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_3
			.put(
				TimestampStyle.from,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP >= ? AND MT.METRICTYPE IN (?, ?, ?)"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_3
			.put(
				TimestampStyle.between,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP BETWEEN ? AND ? AND MT.METRICTYPE IN (?, ?, ?)"); //$NON-NLS-1$
		GET_METRICS_QUERY_METRIC_TYPE_3
			.put(
				TimestampStyle.upto,
				"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT "
					+ " WHERE MT.TIME_STAMP <= ? AND MT.METRICTYPE IN (?, ?, ?)"); //$NON-NLS-1$
	}
	static {
		DISCUSSION_USER_UPDATE_VALID_PROPERTIES.add( SDOPackage.eINSTANCE.getUser_Forums().getName() );
		DISCUSSION_USER_UPDATE_VALID_PROPERTIES.add( SDOPackage.eINSTANCE.getUser_Topics().getName() );
		DISCUSSION_USER_UPDATE_VALID_PROPERTIES.add( SDOPackage.eINSTANCE.getUser_Posts().getName() );
	}
	
	//Queries for getting black and white and nolist users.
	
	private static String GET_BLACK_USER_SQL = 
		"SELECT ID, DOWNLOAD_COUNT, CREATION_TIME, NAME, EMAIL FROM RAMSCHEMA.USER_CONTROL JOIN RAMSCHEMA.USERID ON RAMSCHEMA.USER_CONTROL.BLACKLIST_FLAG = 1" //$NON-NLS-1$
		+ " AND RAMSCHEMA.USERID.ID = RAMSCHEMA.USER_CONTROL.USERID" //$NON-NLS-1$
		 ; 

	/**
	 * An inner join, so users without a USER_CONTROL row never appear. The flag test sits in the
	 * ON clause, which for an inner join filters the same way a WHERE clause would.
	 */
	private static String GET_WHITE_USER_SQL =
		"SELECT ID, DOWNLOAD_COUNT, CREATION_TIME, NAME, EMAIL FROM RAMSCHEMA.USER_CONTROL JOIN RAMSCHEMA.USERID ON RAMSCHEMA.USER_CONTROL.WHITELIST_FLAG = 1" //$NON-NLS-1$
		+ " AND RAMSCHEMA.USERID.ID = RAMSCHEMA.USER_CONTROL.USERID" //$NON-NLS-1$
		 ;
	
	private static String GET_NOLIST_USER_SQL =
		"SELECT ID, DOWNLOAD_COUNT, CREATION_TIME, NAME, EMAIL FROM RAMSCHEMA.USER_CONTROL JOIN RAMSCHEMA.USERID ON RAMSCHEMA.USER_CONTROL.BLACKLIST_FLAG = 2" //$NON-NLS-1$
		+ " AND RAMSCHEMA.USERID.ID = RAMSCHEMA.USER_CONTROL.USERID" //$NON-NLS-1$
		 ;
	
	/**
	 * Takes one parameter, the user id. It returns that user's row only when BLACKLIST_FLAG is 2.
	 * A user on a list, or with no USER_CONTROL row, yields no row.
	 */
	private static String GET_ONE_NOLIST_USER_SQL =
			"SELECT DOWNLOAD_COUNT, CREATION_TIME, NAME, EMAIL FROM RAMSCHEMA.USERID U "              //$NON-NLS-1$
			+ " JOIN ( SELECT * " //$NON-NLS-1$
			+ " FROM RAMSCHEMA.USER_CONTROL" //$NON-NLS-1$
			+ " WHERE USERID = ? AND BLACKLIST_FLAG= 2) " //$NON-NLS-1$
			+ " UC "             //$NON-NLS-1$
			+ " ON "             //$NON-NLS-1$
			+ " U " +        //$NON-NLS-1$   
			".ID "
			+ "= "+" UC "+".USERID"; //$NON-NLS-1$
	
	/**
	 * WITH UR is DB2 syntax for uncommitted read, so this query can see rows from transactions not
	 * yet committed, and it runs only on DB2. The LIKE pattern is a literal; the statement has no
	 * bind parameters.
	 */
	private static String VALIDATE__USER_SQL = 
		"SELECT ID, USERID, EMAIL, U_LOGINID FROM RAMSCHEMA.USERID WHERE NAME LIKE  '%found%' with ur"  //$NON-NLS-1$
		;

    /**
     * Shared by all instances through the session cache. Each entry starts empty, so the first
     * read of it loads its value. If a key already exists, the existing entry is reused and
     * invalidated so its value is reloaded rather than trusted.
     */
    private static synchronized void initCache() {
        Cache cache = RepositorySessionHandler.getRepositorySessionHandler().getCache();
        Cache.CacheMap ramMap = cache.getCachedMap(
                "ram.schema.cache.map"); //$NON-NLS-1$
        if (ramMap == null) {
            ramMap = cache.createMap();
            try {
                cache.setCachedMap("ram.schema.cache.map", ramMap, true); //$NON-NLS-1$
            } catch (Cache.CachedMapAlreadyExistsException e) {
                LOGGER.warn("Shouldn't occur.", e);
            }
        }
        try {
            serverPathCache = ramMap.add("ram.serverPath", null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            serverPathCache = ramMap.getCacheEntry("ram.serverPath"); //$NON-NLS-1$
            serverPathCache.invalidateValue();
        }
        try {
            metricsUniqueKeyCache = ramMap.add("metricMediator", null);
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            metricsUniqueKeyCache = ramMap.getCacheEntry("metricMediator");
            metricsUniqueKeyCache.invalidateValue();
        }
        try {
            dbconfigCache = ramMap.add("dbConfig", null, null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            dbconfigCache = ramMap.getCacheEntry("dbConfig"); //$NON-NLS-1$
            dbconfigCache.invalidateValue();
        }
        try {
            datasourceCache = ramMap.add("datasource", null); //$NON-NLS-1$
        } catch (Cache.KeyAlreadyExistsException e) {
            LOGGER.warn("Shouldn't occur.", e);
            datasourceCache = ramMap.getCacheEntry("datasource"); //$NON-NLS-1$
            datasourceCache.invalidateValue();
        }
    }

    

    /**
     * Gets the server where the artifacts are being monitored
     * 
     * @return String that indicates the monitored server
     */
    @Override
    public String getServer() {
        return getServerPathInfo().serverPath;
    }

    protected ServerPathInfo getServerPathInfo() {
        ServerPathInfo result = null;
        try {
            result = serverPathCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            // A dead entry means the shared map is gone, so the entries are recreated before
            // loading a value into them.
            if (e.isDead()) {
                initCache();
            }
            // Reloads until this caller either stores its own value or reads one stored by a
            // concurrent caller. If that read finds the entry invalidated again, it waits one
            // second and rebuilds from configuration.
            while (result == null) {
                RAMDataRoot root = getConfiguration("ram.serverPath"); //$NON-NLS-1$
                ServerPathInfo se;
                // Only the first "ram.serverPath" configuration is used. With none, the path falls
                // back to "/", which reads as not set.
                if (!root.getConfigurations().isEmpty()) {
                    se = new ServerPathInfo(root.getConfigurations().get(0).getValue());
                } else {
                    se = new ServerPathInfo(null);
                }
                if (serverPathCache.setValueAndTest(se, null, true)) {
                    result = se;
                } else {
                    try {
                        result = serverPathCache.getValue();
                    } catch (Cache.CacheEntryInvalidated e1) {
                        // loop back around
                        try {
                            Thread.sleep(1000l);
                        } catch (InterruptedException e2) {
                            ;
                        }
                    }
                }
            }
        }
        // The URI is tracked per instance while the path is shared, so each instance notices a
        // changed path on its next call and moves its already-loaded resources onto the new
        // prefix, keeping them pointing at the same resources under the new server path.
        if (!UtilitiesCommon.objectsEqual(currentServerPathURI, result.currentServerPathURI)) {
            // Change resources URI to match the same resources within the new server path
            if (resourceSet != null) {
                Iterator itr = resourceSet.getResources().iterator();
                while (itr.hasNext()) {
                    Resource res = (Resource) itr.next();
                    res.setURI(res.getURI().replacePrefix(currentServerPathURI, result.currentServerPathURI));
                }
            }
            currentServerPathURI = result.currentServerPathURI;
        }
        return result;
    }

    /**
     * Resets the cached serverPath value. This is necessary when a new server path value is set by any other 
     * process than this instantiated IRepositoryAccess instance. Prior to server path value being returned by
     * {@link #getServer()} method, {@link #getConfiguration(String)} will be called for the name "ram.serverPath"
     * and will be used by this {@link IRepositoryAccess} until {@link #resetServerPathInfo()} is called again.  
     */
    public void resetServerPathInfo() {
        // Invalidates the shared entry, so every instance reloads the path from configuration on
        // its next call and registered listeners are notified.
        serverPathCache.invalidateValue();
    }

    /**
     * Returns whether the server path is set. Calling this method is the same as 
     * checking that {@link #getServer()} does not return "/".
     * 
     * @return true if the server path is currently set; false if the server path has not been set yet.
     */
    public boolean isServerPathInfoSet() {
        return getServerPathInfo().isSet();
    }

    public void addServerPathListener(Cache.IInvalidatedRunnable listener) {
        serverPathCache.addInvalidateListener(listener);
    }

    public void removeServerPathListener(Cache.IInvalidatedRunnable listener) {
        serverPathCache.removeInvalidateListener(listener);
    }

    /**
     * @return mediator for the metrics table's unique key.
     */
    protected UniqueKeyMediator getMetricsUniqueKeyMediator() {
        try {
            return metricsUniqueKeyCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            if (e.isDead()) {
                initCache();
            }
            // Built before the store attempt. If another caller stores first, that caller's
            // mediator is returned instead, so callers end up sharing the cached one.
            UniqueKeyMediator mediator = new UniqueKeyMediator(JDBCMetaData
                    .getMetricsUniqueKey());
            // While storing fails, read the cached value and, if it has been invalidated again,
            // wait one second and retry the store.
            while (!metricsUniqueKeyCache.setValueAndTest(mediator, null, true)) {
                try {
                    return metricsUniqueKeyCache.getValue();
                } catch (Cache.CacheEntryInvalidated e1) {
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e2) {
                        ;
                    }
                }
            }
            return mediator;
        }
    }

    protected static javax.sql.DataSource getDatasource() {
        try {
            return datasourceCache.getValue();
        } catch (Cache.CacheEntryInvalidated e) {
            if (e.isDead()) {
                initCache();
            }
            javax.sql.DataSource datasource = null;
            try {
                // The JNDI lookup runs only when the cached datasource is missing or invalidated.
                InitialContext ic = new InitialContext();
                datasource = (DataSource) ic.lookup("java:comp/env/RAM_Con"); //$NON-NLS-1$
            }catch (NamingException e1) {
                // A failed lookup, or an object that is not a DataSource, records the connection
                // error type and throws. Nothing is cached, so the next call tries the lookup
                // again.
                setErrorConnectDBType();
                throw new RepositoryException(MessageFormat.format(CoreMessages
                        .getString("exp_ramschemaAccess.connection_not_created"), //$NON-NLS-1$
                        "RAM_Con"), e1); //$NON-NLS-1$
            }catch (ClassCastException e1) {
                setErrorConnectDBType();
                throw new RepositoryException(MessageFormat.format(CoreMessages
                        .getString("exp_ramschemaAccess.connection_not_created"), //$NON-NLS-1$
                        "RAM_Con"), e1); //$NON-NLS-1$
            }
            // If another caller stored a datasource first, that one is returned instead of the one
            // just looked up.
            while (!datasourceCache.setValueAndTest(datasource, null, true)) {
                try {
                    return datasourceCache.getValue();
                } catch (Cache.CacheEntryInvalidated e1) {
                    try {
                        Thread.sleep(1000l);
                    } catch (InterruptedException e2) {
                        ;
                    }
                }
            }
            return datasource;
        }
    }

	@Override
	public EnumSet<ManualConfigurationStatus> getDBManualConfiguration(boolean refresh) {
		// The whole check runs under the class lock because the cache entry and the DB_TYPE,
		// DB_SUB_TYPE and version fields are static. Two callers therefore never rebuild the
		// status set or run the repair steps below at the same time.
		synchronized (BaseRAMSchemaAccess.class) {
			boolean wasInvalid = false;
			EnumSet<ManualConfigurationStatus> currentDBManualConfiguration;
			try {
				currentDBManualConfiguration = dbconfigCache.getValue();
			} catch (Cache.CacheEntryInvalidated cei) {
				// A dead entry is replaced through initCache before the value is written back
				// below. wasInvalid is remembered so the later setValueAndTest call knows the
				// entry had been invalidated.
				if (cei.isDead()) {
					initCache();
				}
				currentDBManualConfiguration = null;
				wasInvalid = true;
			}
			// The set is recomputed when nothing is cached or the caller asks for a refresh.
			// Otherwise the cached set is returned untouched.
			if (currentDBManualConfiguration == null || refresh) {
				EnumSet<ManualConfigurationStatus> newDBManualConfiguration = EnumSet.noneOf(ManualConfigurationStatus.class);
				if (!ServerAccess.INSTANCE.getInstalledTestFixesErrors(null).isEmpty()) {
					newDBManualConfiguration.add(ManualConfigurationStatus.testFixInstallationFailsVerification);
				}
				if (ServerAccess.INSTANCE.isWebsphereRunning()) {
					String version = ServerAccess.INSTANCE.getServerVersion();
					if (!"na".equals(version)) {
						// Missing parts after the major number count as 0, so "8" is read as
						// 8.0.0.0. A non-numeric part or an empty version string ends in one of
						// the catches below and reports wsWrongLevel.
						StringTokenizer vtok = new StringTokenizer(version, "."); //$NON-NLS-1$
						try {
							int major = Integer.parseInt(vtok.nextToken());
							if (major < 7) {
								newDBManualConfiguration.add(ManualConfigurationStatus.wsWrongLevel);
							} else if (major == 8) {
								int minor = vtok.hasMoreTokens() ? Integer.parseInt(vtok.nextToken()) : 0;
								int service = vtok.hasMoreTokens() ? Integer.parseInt(vtok.nextToken()) : 0;
								int efix = vtok.hasMoreTokens() ? Integer.parseInt(vtok.nextToken()) : 0;
								if (minor == 0 && service == 0 && efix < 4) {
									Boolean ifixIFPM63243 = ((WebsphereAccessInstance) (Object) ServerAccess.INSTANCE)
											.isIFPM63243Applied();
									if (ifixIFPM63243 != null && !ifixIFPM63243) {
										newDBManualConfiguration.add(ManualConfigurationStatus.wsNeedIfixIFPM63243);
									}
								}
							}
						} catch (NumberFormatException e) {
							newDBManualConfiguration.add(ManualConfigurationStatus.wsWrongLevel);
						} catch (NoSuchElementException e) {
							newDBManualConfiguration.add(ManualConfigurationStatus.wsWrongLevel);
						}
					} else {
						newDBManualConfiguration.add(ManualConfigurationStatus.wsWrongLevel);
					}
				}
				if ("jmsisnm_jmsnotconfigured".equals(NotificationManager.getManager().getInterserverConfigurationErrorId())) { //$NON-NLS-1$
					newDBManualConfiguration.add(ManualConfigurationStatus.wsJMSNotConfigured);
				}
				Connection connection = createJDBCConnection("RAM_Con"); //$NON-NLS-1$
				Statement stmt = null;
				ResultSet rset = null;
				try {
					// DB LEVEL TEST: verify for each dbtype the appropriate
					// dependencies
					if (MIN_DB_VERSION != null) {
						if (Utilities.compareVersions(DB_VERSION, MIN_DB_VERSION) < 0) {
							newDBManualConfiguration.add(ManualConfigurationStatus.dbWrongLevel);
						}
					}

					switch (DB_TYPE) {
					case db2:
						if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
							// Derby has none of DB2's catalog views, and its databases are Unicode
							break;
						}
						if (Utilities.compareVersions(JDBC_DEFINITION_VERSION, MIN_JDBC_DEFINITION_VERSION) < 0) {
							newDBManualConfiguration.add(ManualConfigurationStatus.dbWrongJDBCDriver);
						}
						Set<ManualConfigurationStatus> dbMissingStatus;
						// On non-zOS DB2 all three tablespace statuses start as missing. Each is
						// removed once a matching tablespace with a page size of at least 16384 is
						// found: "T" for system temp, "U" for user temp, and "A" with a name not
						// starting with SYS.
						if (DB_SUB_TYPE != RAMSchemaAccess.DbSubType.zOS) {
							// check if tablespaces for temp tables are properly
							// configured
							dbMissingStatus = EnumSet.of(ManualConfigurationStatus.dbMissing_SYSTEM_TEMPSPACE16K,
									ManualConfigurationStatus.dbMissing_USER_SPACE16K,
									ManualConfigurationStatus.dbMissing_USER_TEMPSPACE16K);
							stmt = connection.createStatement();
							rset = stmt.executeQuery("SELECT TBSPACE, DATATYPE, PAGESIZE FROM SYSCAT.TABLESPACES");
							while (rset.next()) {
								String name = rset.getString(1);
								String datatype = rset.getString(2);
								int pagesize = rset.getInt(3);
								if ("T".equals(datatype)) {
									if (pagesize >= 16384) {
										dbMissingStatus.remove(ManualConfigurationStatus.dbMissing_SYSTEM_TEMPSPACE16K);
									}
								} else if ("U".equals(datatype)) {
									if (pagesize >= 16384) {
										dbMissingStatus.remove(ManualConfigurationStatus.dbMissing_USER_TEMPSPACE16K);
									}
								} else if ("A".equals(datatype)) {
									if (!name.startsWith("SYS") && pagesize >= 16384) { //$NON-NLS-1$
										dbMissingStatus.remove(ManualConfigurationStatus.dbMissing_USER_SPACE16K);
									}
								}
							}
							// The first statement and result set are closed here so the codeset
							// check below can open its own.
							closeAll(rset, stmt, null, true);
							rset = null;
							stmt = null;
						} else {
							dbMissingStatus = Collections.emptySet();
						}

						// Codeset is checked only when no tablespace is missing. Otherwise the
						// missing tablespace statuses are reported instead.
						if (dbMissingStatus.isEmpty()) {
							// check if the database uses unicode encoding (UTF-8
							// or UTF-16).
							// we can only check this now, because we need
							// DB_TYPE/DB_SUB_TYPE defined.
							newDBManualConfiguration.add(ManualConfigurationStatus.dbMissing_UTF8_DB2);
							try {
								stmt = connection.createStatement();
								if (DB_SUB_TYPE != RAMSchemaAccess.DbSubType.zOS) {
									rset = stmt.executeQuery("SELECT VALUE FROM SYSIBMADM.DBCFG WHERE NAME = 'codeset'");
									if (rset.next()) {
										String codeset = rset.getString(1);
										if ("UTF-8".equalsIgnoreCase(codeset)) { //$NON-NLS-1$
											newDBManualConfiguration.remove(ManualConfigurationStatus.dbMissing_UTF8_DB2);
										}
									}
								} else { // zOS
									String dbName;
									// On zOS the database is found through the RAMSCHEMA.ASSET
									// table. If that table does not exist, dbMissingTables is
									// reported and the encoding status is dropped because it
									// cannot be checked.
									rset = stmt.executeQuery("SELECT DBNAME FROM SYSIBM.SYSTABLES WHERE CREATOR = 'RAMSCHEMA' AND NAME = 'ASSET'");
									if (rset.next()) {
										dbName = rset.getString(1);
										// The first result set must be closed before the same
										// statement runs the second query.
										closeAll(rset, null, null, true);
										rset = null;
										rset = stmt.executeQuery(new StringBuilder("SELECT ENCODING_SCHEME FROM SYSIBM.SYSDATABASE where NAME = '")
												.append(dbName).append('\'').toString());
										if (rset.next()) {
											if ("U".equalsIgnoreCase(rset.getString(1))) {
												newDBManualConfiguration.remove(ManualConfigurationStatus.dbMissing_UTF8_DB2);
											}
										}
									} else {
										newDBManualConfiguration.add(ManualConfigurationStatus.dbMissingTables);
										newDBManualConfiguration.remove(ManualConfigurationStatus.dbMissing_UTF8_DB2);
									}
								}
							} finally {
								closeAll(rset, stmt, null, wasInvalid);
								stmt = null;
								rset = null;
							}
						} else {
							newDBManualConfiguration.addAll(dbMissingStatus);
						}
						break;
					case oracle:
						if (Utilities.compareVersions(JDBC_DEFINITION_VERSION, MIN_JDBC_DEFINITION_VERSION) < 0) {
							newDBManualConfiguration.add(ManualConfigurationStatus.dbWrongJDBCDriver);
						}
						// Assumed missing until the session language ends in ".AL32UTF8", for
						// example "AMERICAN_AMERICA.AL32UTF8".
						newDBManualConfiguration.add(ManualConfigurationStatus.dbMissing_AL32UTF8_Oracle);

						stmt = connection.createStatement();
						rset = stmt.executeQuery("SELECT SYS_CONTEXT('USERENV', 'LANGUAGE') FROM DUAL"); //$NON-NLS-1$
						if (rset.next()) {
							String language = rset.getString(1);
							if (language.endsWith(".AL32UTF8")) { //$NON-NLS-1$
								newDBManualConfiguration.remove(ManualConfigurationStatus.dbMissing_AL32UTF8_Oracle);
							}
						}

						closeAll(rset, stmt, null, true);
						rset = null;
						stmt = null;
						break;
					case sqlServer:
						if (Utilities.compareVersions(JDBC_DEFINITION_VERSION, MIN_JDBC_DEFINITION_VERSION) < 0) {
							newDBManualConfiguration.add(ManualConfigurationStatus.dbWrongJDBCDriver);
						}
						String dbCollation = null, colCollation = null;
						stmt = connection.createStatement();
						rset = stmt
								.executeQuery("SELECT collation_name FROM sys.databases WHERE name COLLATE DATABASE_DEFAULT = (SELECT CATALOG_NAME FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = 'RAMSCHEMA') COLLATE DATABASE_DEFAULT"); //$NON-NLS-1$
						if (rset.next()) {
							dbCollation = rset.getString(1);
						}

						closeAll(rset, null, null, true);
						rset = null;
						rset = stmt
								.executeQuery("SELECT COLLATION_NAME FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_SCHEMA = 'RAMSCHEMA' AND TABLE_NAME = 'CONFIGURATION' AND COLUMN_NAME = 'VALUE'"); //$NON-NLS-1$
						if (rset.next()) {
							colCollation = rset.getString(1);
						}

						closeAll(rset, stmt, null, true);
						rset = null;
						stmt = null;
						// Either query returning no row means RAMSCHEMA metadata could not be
						// read, and that is reported as an authorization problem.
						if (dbCollation == null || colCollation == null) {
							newDBManualConfiguration.add(ManualConfigurationStatus.dbWrongAuthorizations);
						} else if (dbCollation.endsWith("_BIN2") && colCollation.endsWith("_BIN2")) { //$NON-NLS-1$ //$NON-NLS-2$
							// With both collations ending in _BIN2, a stored acceptance of the
							// missing BIN collation is no longer needed and is deleted.
							RAMDataRoot c = getConfiguration("com.ibm.ram.sqlserver.accept.missingbin"); //$NON-NLS-1$
							if (!c.getConfigurations().isEmpty()) {
								c.getConfigurations().get(0).delete();
								applyConfigurationChanges(c);
							}
						} else {
							RAMDataRoot c = getConfiguration("com.ibm.ram.sqlserver.accept.missingbin"); //$NON-NLS-1$
							// Without _BIN2 the status is reported unless the acceptance setting
							// exists and reads "true" in any case. Boolean.valueOf treats null or
							// any other text as false.
							if (c.getConfigurations().isEmpty() || !Boolean.valueOf(c.getConfigurations().get(0).getValue())) {
								newDBManualConfiguration.add(ManualConfigurationStatus.dbSQLServerMissingBIN);
							}
						}
						break;
					}
				} catch (SQLException e) {
					// On an SQL failure nothing is written to the cache, and the connection is
					// still closed by the finally.
					throw new RepositoryException(e);
				} finally {
					// This connection is separate from the shared connection wrapper and is closed
					// in every path.
					closeAll(rset, stmt, connection, true);
					connection = null;
				}

				// The repair steps below run only when no manual configuration problem was found.
				if (newDBManualConfiguration.isEmpty()) {
					// confirmed ok, so make run time fixes at this time
					Logger dbinfoLogger = Logger.getLogger("com.ibm.ram.repository.RAMSchemaAccess.dbInfo"); //$NON-NLS-1$
					// commit changes after doing one or more CUD ops?
					boolean commit = false;
					// was the repositoryid created for the very first time?
					boolean created = false;
					ConnectionWrapper cw = getConnectionWrapper();
					try {
						connection = cw.getConnection();
						stmt = null;
						rset = null;

						// no-op update on the first row of the unique key table
						try {
							stmt = connection.createStatement();
							Table keyTable = JDBCMetaData.getAssetTypeUniqueKey().getUniqueKeyTable();
							Column assetTypeUK = (Column) keyTable.getColumns().get(1);
							stmt.executeUpdate(new StringBuilder("UPDATE ").append(keyTable.getSchemaName()) //$NON-NLS-1$
									.append('.').append(keyTable.getName()).append(" SET ") //$NON-NLS-1$
									.append(assetTypeUK.getName()).append(" = ") //$NON-NLS-1$
									.append(assetTypeUK.getName()).append(" WHERE ") //$NON-NLS-1$
									.append(((Column) keyTable.getPrimaryKey().getColumns().get(0)).getName()).append(" = 1").toString()); //$NON-NLS-1$
						} catch (SQLException e) {
							throw new RepositoryException(e);
						} finally {
							closeAll(rset, stmt, null, commit);
							rset = null;
							stmt = null;
						}
						// initialize repository id to be used for
						// registration purposes.
						created = setupRepositoryId();
						if (created) {
							dbinfoLogger.info("Starting initial database configuration");
						}

						// delete bogus configuration, if it exists
						RAMDataRoot trialRoot = getConfiguration("com.ibm.ram.utf.password"); //$NON-NLS-1$
						Configuration configuration = null;
						if (!trialRoot.getConfigurations().isEmpty()) {
							configuration = trialRoot.getConfigurations().get(0);
						}

						stmt = null;
						rset = null;
						try {
							boolean allowed = false;
							int keytype = 0;
							String keySchema = null, keyTableName = null, keyColumn = null;
							// allowed becomes true only when row 1 exists and its NEXT_PTREPOQQ is
							// not 1002. The schema, table and key column names are captured inside
							// this query for the later UPDATE, which runs only when allowed is
							// true.
							if (testServerVersion("7.2.0.2.v20100201")) { //$NON-NLS-1$
								stmt = connection.createStatement();

								Table keyTable = JDBCMetaData.getAssetTypeUniqueKey().getUniqueKeyTable();
								rset = stmt.executeQuery(new StringBuilder("SELECT NEXT_PTREPOQQ FROM ") //$NON-NLS-1$
										.append(keySchema = keyTable.getSchemaName()).append('.')
										.append(keyTableName = keyTable.getName()).append(" WHERE ") //$NON-NLS-1$
										.append(keyColumn = ((Column) keyTable.getPrimaryKey().getColumns().get(0))
												.getName()).append(" = 1 AND NEXT_PTREPOQQ <> 1002") //$NON-NLS-1$
										.toString());
								if (rset.next()) {
									keytype = rset.getInt(1);
									allowed = true;
								}
								closeAll(rset, stmt, null, true);
								stmt = null;
								rset = null;
							}

							// perform license key recovery if applicable
							ConfigurationManager cmgr = ConfigurationManager.getInstance();
							// was a license key already installed?
							String licenseServer = cmgr.getProperty("com.ibm.ram.license.info"); //$NON-NLS-1$
							boolean usingTrial = false;
							// Key recovery happens only when the row qualified, the repository id
							// was just created and no license is installed. A missing
							// configuration, an empty value or "$$GENDKEY$$" is ignored. For
							// example, keytype 3 with trial key "abc" gives "::3:abc".
							if (allowed && created && UtilitiesCommon.isEmptyString(licenseServer)) {
								if (configuration == null) {
									// not available at all
								} else {
									String trialKey = configuration.getValue();
									if ("$$GENDKEY$$".equals(trialKey) || UtilitiesCommon.isEmptyString(trialKey)) { //$NON-NLS-1$
										// nonsense value
									} else {
										// loaded
										licenseServer = new StringBuilder("::").append(keytype).append(':') //$NON-NLS-1$
												.append(trialKey).toString();
										usingTrial = true;
									}
								}
							}

							// remove the trial password configuration
							if (configuration != null) {
								configuration.delete();
								applyConfigurationChanges(trialRoot);
							}

							if (allowed) {
								stmt = connection.createStatement();
								// finally, fix NEXT_PTREPOQQ
								stmt.executeUpdate(new StringBuilder("UPDATE ").append(keySchema) //$NON-NLS-1$
										.append('.').append(keyTableName).append(" SET NEXT_PTREPOQQ = 1002 WHERE ") //$NON-NLS-1$
										.append(keyColumn).append(" = 1").toString()); //$NON-NLS-1$
								closeAll(rset, stmt, null, commit);
								stmt = null;
							}
							String repoid = cmgr.getProperty("ram.repositoryId"); //$NON-NLS-1$
							// The key is rebuilt with this repository id and build version and
							// stored only if it differs. License errors are logged and not
							// rethrown, so the repairs still commit.
							if (LicenseKey.isLicenseKey(licenseServer)) {
								try {
									String formedKey = LicenseKey.formInternalKey(licenseServer, repoid, cmgr
											.getBuildVersion());
									if (!UtilitiesCommon.objectsEqual(licenseServer, formedKey)) {
										IUser repoProcess = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
												"ram.repositoryprocess"); //$NON-NLS-1$
										cmgr.setProperty(repoProcess, "com.ibm.ram.license.info", //$NON-NLS-1$
												formedKey);
										if (usingTrial) {
											// create a special case: the trial key is now
											// a valid license key
											cmgr.setProperty(repoProcess, "com.ibm.ram.restore.trial", //$NON-NLS-1$
													formedKey);
										}
									}
								} catch (LicenseKey.FeatureNotFoundException e) {
									LOGGER.warn("Invalid license key.", e); //$NON-NLS-1$
								} catch (LicenseKey.FeatureExpiredException e) {
									LOGGER.warn("Invalid license key.", e); //$NON-NLS-1$
								} catch (RAMConfigurationException e) {
									LOGGER.warn("Invalid license key.", e); //$NON-NLS-1$
								}
							}
							// Set only after every step succeeded. Both the inner close and
							// closeConnectionWrapper use this flag, so any exception before here
							// rolls back instead of committing.
							commit = true;
						} catch (SQLException e) {
							throw new RepositoryException(e);
						} finally {
							closeAll(rset, stmt, null, commit);
						}
					} finally {
						if (created) {
							dbinfoLogger.info("Finished initial database configuration");
						}
						// will only commit if sql operations succeeded
						closeConnectionWrapper(commit);
					}
				}
				// The cache is written only when there was no value or the new set differs. The
				// previous set is passed along for the test.
				if (currentDBManualConfiguration == null) {
					dbconfigCache.setValueAndTest(newDBManualConfiguration, null, wasInvalid);
					currentDBManualConfiguration = newDBManualConfiguration;
				} else if (!currentDBManualConfiguration.equals(newDBManualConfiguration)) {
					dbconfigCache.setValueAndTest(newDBManualConfiguration, currentDBManualConfiguration, wasInvalid);
					currentDBManualConfiguration = newDBManualConfiguration;
				}
			}
			return currentDBManualConfiguration;
		}
	}

	/**
	 * Create a repositoryID if it does not already exist
	 * 
	 * @return true if the repository id was created
	 */
	boolean setupRepositoryId() {
		boolean created = false;
		RAMDataRoot c = getConfiguration("ram.repositoryId"); //$NON-NLS-1$
		Configuration cid = null;
		// cid is assigned only when a configuration exists. A present but empty value is
		// overwritten in place rather than added again.
		if (c.getConfigurations().isEmpty() || UtilitiesCommon.isEmptyString((cid = c.getConfigurations().get(0)).getValue())) {
			// replace the empty value/create a new configuration
			if (cid == null) {
				c.getConfigurations().add(cid = SDOFactory.eINSTANCE.createConfiguration());
				cid.setKey("ram.repositoryId"); //$NON-NLS-1$
			}
			// The id is generated and saved before the process user is checked, so it stays even
			// if the insert below fails.
			cid.setValue(UniqueIDGenerator.getUniqueID());
			applyConfigurationChanges(c);
			created = true;
		}
		// create repository_process_user if it does not already exist
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			Connection connection = cw.getConnection();
			stmt = connection.createStatement();

			rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.USERID WHERE USERID = 'ram.repositoryprocess'"); //$NON-NLS-1$
			// The process user is inserted with fixed ids only when missing. Both rows go in one
			// batch and are committed together when the wrapper closes.
			if (!rset.next()) {
				// The result set is closed before the same statement is used for the batch.
				closeAll(rset, null, null, true);
				rset = null;
				stmt.addBatch("INSERT INTO RAMSCHEMA.USERID " //$NON-NLS-1$
						+ "(ID, NAME, USERID, EMAIL_FORMAT) " //$NON-NLS-1$
						+ "VALUES (2, '%nls.repository_process_user_name Repository Process', " //$NON-NLS-1$
						+ "'ram.repositoryprocess', 1)" //$NON-NLS-1$
				);
				stmt.addBatch("INSERT INTO RAMSCHEMA.GROUPUSERROLE " + "(USERID, REPOSITORYROLEID) " + "VALUES (2, 0)"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				stmt.executeBatch();
			}
			// This is also true when the user already existed, so the wrapper is closed with
			// commit either way.
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

		return created;
	}

	/**
	 * Get the path of the current server.
	 * 
	 * @return the current server path
	 */
	protected URI getCurrentServerPathURI() {
		return getServerPathInfo().currentServerPathURI;
	}

	/**
	 * Obtain the connection to be used for database queries.
	 * 
	 * @return connection to use for database queries
	 */
	protected ConnectionWrapper getConnectionWrapper() {
		// The wrapper is created once per instance and the count is reset only then. Every call
		// raises the count, so each caller closes through closeConnectionWrapper, in a finally as
		// the methods here do.
		if (connectionWrapper == null) {
			connectionUsageCnt = 0; // first time only needs to be initialized
			Connection con = createJDBCConnection("RAM_Con"); //$NON-NLS-1$
			connectionWrapper = ConnectionWrapperFactory.soleInstance
					.createPassiveConnectionWrapper(con);
		}
		connectionUsageCnt++;
		return connectionWrapper;
	}

	/**
	 * Utility method to avoid a lot of redundant code when disposing of a set
	 * of JDBC objects.
	 */
	protected void closeConnectionWrapper(ResultSet rs, Statement s, boolean commit) {
		closeAll(rs, s, null, commit);
		closeConnectionWrapper(commit);
	}
	
	/**
	 * Helper method to add CommitRunnable to this Access
	 * @param runnable
	 */
	protected void addCommitRunnable(CommitRunnable runnable) {
		if (commitRunnables == null) {
			// Created on first add. Runnables run in the order they were added.
			commitRunnables = new ArrayList<CommitRunnable>(1);
		}
		
		commitRunnables.add(runnable);
	}
	
	
	/**
	 * Increases the counts so that {@link #closeConnectionWrapper(boolean)} doesn't actually close the {@link #connectionWrapper}.
	 */
	protected void incrementMaintainCount() {
		//Keep the connection open until decrementMaintainCount is called
		maintainConnectionCnt++;
		//Subtract from the connection usage count so it doesn't actually close the connectionWrapper
		connectionUsageCnt--;
	}

	/**
	 * Decrement the maintainConnection flag count and then call closeConnectionWrapper with the specified commit value
	 * @param commit
	 */
	protected void decrementMaintainCount(boolean commit) {
		//Only reduce the counts if the connections wrapper is still open
		if (connectionWrapper != null) {
			maintainConnectionCnt--;
	
			//Account for the usage count decrement done by closeConnectionWrapper
			connectionUsageCnt++;
			closeConnectionWrapper(commit);
		}
	}

	/**
	 * Close the connectionWrapper and connection.
	 * @param commit true for commit, false for rollback
	 * 
	 * @return the incoming commit value, or false if the commit failed
	 */
	protected boolean closeConnectionWrapper(boolean commit) {
		if (connectionWrapper != null) {
			if (!commit) {
				try {
					try {
						if (!connectionWrapper.getConnection().isClosed()) {
							connectionWrapper.getConnection().rollback();
						}
					}
					finally {
						processCommitRunnables(false);

						if (commitRunnables != null)
							commitRunnables.clear();
					}
				}
				catch (SQLException e) {
					LOGGER.warn("Error during rollback.", e); //$NON-NLS-1$
				}
			}
			
			//Account for using the connection in closeConnectionWrapper so that all APIs can be safely nested with full cleanup
			if (--connectionUsageCnt <= 0) {
				connectionUsageCnt = 0;

				try {
					if (commit || !connectionWrapper.getConnection().isClosed()) {
						commitConnectionWrapper();
					}
				}
				catch (SQLException e) {
					LOGGER.warn("Commit failed", e); //$NON-NLS-1$
					// A failed commit is reported to the caller through the return value instead
					// of an exception.
					commit = false;
				}
				finally {
					//Check to see if we still have the maint connection, if so, do not actully close the database connection.
					//This keeps the db connection open for Iterator like APIs that don't complete in one method call.
					if (maintainConnectionCnt <= 0) {
						if (maintainConnectionCnt < 0) {
							maintainConnectionCnt = 0; //in case it goes negative (shouldn't) 
						}
						
						Connection c = connectionWrapper.getConnection();
						// The field is cleared before close(), so the wrapper is released even
						// when close() throws.
						connectionWrapper = null;
						try {
							c.close();
						}
						catch (SQLException e) {
							//ignore
						}
					}
				}
			}
		}
		return commit;
	}
	
	/**
	 * Commit and cleanup the connection wrapper.
	 * 
	 * @throws SQLException
	 */
	protected void commitConnectionWrapper() throws SQLException {
		if (connectionWrapper == null)
			return;
		
		try {
			connectionWrapper.getConnection().commit();
			// Commit runnables run only after the database commit succeeds. On failure the
			// rollback runnables run and the exception is rethrown.
			processCommitRunnables(true);
		}
		catch (SQLException e) {
			//In the SQL exception case we rollback
			processCommitRunnables(false);
			throw e;
		}
		finally {
			if (commitRunnables != null)
				commitRunnables.clear();
		}
	}
	
	/**
	 * Rollback and cleanup the connection wrapper.
	 * 
	 * @throws SQLException
	 */
	protected void rollbackConnectionWrapper() throws SQLException {
		if (connectionWrapper == null)
			return;

		try {
			connectionWrapper.getConnection().rollback();
			processCommitRunnables(false);
		}
		catch (SQLException e) {
			processCommitRunnables(false);
			throw e;
		}
		finally {
			if (commitRunnables != null)
				commitRunnables.clear();
		}
	}
	
	//Do connectionWrapper presets and post clean up so that we can do all processing (re-entrant) out of context
	private void processCommitRunnables(boolean commit) {
		if (commitRunnables == null || commitRunnables.isEmpty())
			return;
		
		// Detach the list and zero both counts while the runnables run, so a runnable that calls
		// back into this object works outside the current transaction. The finally block restores
		// all four fields, even if a runnable throws.
		List<CommitRunnable> savedRunnables = commitRunnables;
		commitRunnables = null;
		ConnectionWrapper savedConnectionWrapper = connectionWrapper;
		int savedUsageCount = connectionUsageCnt;
		connectionUsageCnt = 0;
		int savedMaintainCount = maintainConnectionCnt;
		maintainConnectionCnt = 0;
		try {
			for (CommitRunnable cr : savedRunnables) {
				try {

					if (commit) {
						cr.commit();
					}
					else {
						cr.rollback();
					}
				}
				catch (RuntimeException e) {
					LOGGER.warn("Auxiliary " + (commit ? "commit" : "rollback") + " error.", e); //$NON-NLS-1$//$NON-NLS-2$
				}
			}
		}
		finally {
			commitRunnables = savedRunnables;
			connectionWrapper = savedConnectionWrapper;
			connectionUsageCnt = savedUsageCount;
			maintainConnectionCnt = savedMaintainCount;
		}
	}
	
	/**
	 * Remove the mediator's connectionWrapper and then call {@link #closeConnectionWrapper(boolean)} with the specified parameter
	 *  
	 * @param mediator
	 * @param closeConnection only call {@link #closeConnectionWrapper(boolean)} if set to true
	 * @param commit true for commit, false for rollback.  Only used when closeConnection is true
	 * 
	 * @return the result of the closeConnectionWrapper call, false if it wasn't called
	 */
	protected boolean closeMediator(JDBCMediator mediator, boolean closeConnection, boolean commit) {
		if (mediator != null)
			mediator.setConnectionWrapper(null);
			
		return closeConnection ? closeConnectionWrapper(commit) : false;
	}
	
	/**
	 * Helper method to truncate 
	 * @param origString string to truncate
	 * @param maxLengthField use the max field size for truncation
	 * @param addElipses add the elipses chars to the string
	 * @return input String properly truncated if necessary.
	 */
	protected String handleTruncation(String origString, JDBCMetaDataNames.DBColumnSize maxLengthField, boolean addElipses) {
		int maxlength = maxLengthField.getSize(DB_TYPE);

		return handleTruncation(origString, addElipses, maxlength);
	}
	
	/**
	 * Helper method to truncate 
	 * @param origString string to truncate
	 * @param maxlength use the max field size for truncation
	 * @param addElipses add the elipses chars to the string
	 * @return input String properly truncated if necessary.
	 */
	protected String handleTruncation(String origString, boolean addElipses, int maxlength) {
		if (origString != null) {
			//Truncation by characters for one DB type, by UTF-8 bytes otherwise
			switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 3: {
					if (origString.length() > maxlength) {
						// Example with maxlength 10: 9 chars are kept, or 6 chars plus "..." when
						// ellipses are added.
						int lastchar = addElipses ? maxlength - 4 : maxlength - 1;
	
						//if lastChar is a high surrogete character, then we chop off one plave further back
						while (Character.isHighSurrogate(origString.charAt(lastchar))) {
							lastchar--;
						}
						StringBuilder sb = new StringBuilder(maxlength);
						sb.append(origString, 0, lastchar);
						if (addElipses) {
							sb.append("..."); //$NON-NLS-1$
						}
						return sb.toString();
					}
					break;
				}
				default: {
					// Each Java char encodes to at most 3 UTF-8 bytes, so a string of at most
					// maxlength/4 chars always fits and is not encoded.
					if (origString.length() > maxlength / 4) {
						try {
							byte[] bytes = origString.getBytes("UTF-8"); //$NON-NLS-1$
							if (bytes.length > maxlength) {
								int i = addElipses ? maxlength - 2 : maxlength;
								// Scan back to a byte that is ASCII or starts a multi-byte
								// sequence. If none is found before index 0, only "..." is
								// returned.
								do {
									if (--i < 0) {
										return "..."; //$NON-NLS-1$
									}
									byte bi = bytes[i];
									if ((bi & 0x80) == 0) {
										break; //(may end with only a single, not continuation byte.)
									}
									if ((bi & 0xe0) == 0xc0){
										break; //(2 byte char), (may end with only 2 of a 3 or more bytes)
									}
									if ((bi & 0xf0) == 0xe0){
										break; //(3 byte char), (may end with only 3 of the 4 bytes)
									}
									if ((bi & 0xf8) == 0xf0){
										break; //(4 byte char), 
									}
								} while (true);
								// The dots overwrite from that byte on. Example with maxlength 10:
								// i starts at 8, and with an ASCII byte at 7, bytes 0-6 are kept
								// and 7-9 become dots, 10 bytes in all.
								if (addElipses) {
									bytes[i++] = '.';
									bytes[i++] = '.'; 
									bytes[i++] = '.'; 
								}
								else {
									i++;
								}
								return new String(bytes, 0, i, "UTF-8"); //$NON-NLS-1$
							}
						} catch (UnsupportedEncodingException e) {
							//ignore (will never happen)
						} 
					}
					break;
				}
			}
		}
		return origString;
	}

	/**
	 * Get the next key from the db for the specified keyType.
	 * 
	 * @param keyType one of the key types, for now only 0 (the asset unique key) is supported
	 * @throws IllegalArgumentException If there is an illegal key type
	 * @throws RepositoryException If the key could not be read from the db
	 * @return the value of the next uinique key.
	 */
	protected long getUniqueKey(int keyType) {
		try {
			UniqueKeyMediator uniqueKeyMediator = null;
			switch (keyType) {
			case 0:
				// Each instance creates its mediator on first use and reuses it; only key type 0
				// is accepted.
				if (getAssetUniqueKeyMediator == null) {
					uniqueKeyMediator = getAssetUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAssetUniqueKey());
				}
				else
					uniqueKeyMediator = getAssetUniqueKeyMediator;
				break;
			default:
				throw new IllegalArgumentException("Unique key type invalid: " + keyType);
			}
			
			return uniqueKeyMediator.getKey();
		} catch (SQLException e) {
			// SQL failures are wrapped in RepositoryException.
			throw new RepositoryException(e);
		}
	}

	/**
	 * Lazily creates the mediator for the state unique keys.
	 * @return the state unique key mediator
	 */
	UniqueKeyMediator getStateUniqueKeyMediator() {
		if (getStateUniqueKeyMediator == null) {
			getStateUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getStateUniqueKey());
		}
		return getStateUniqueKeyMediator;
	}

	@Override
	public RAMDataRoot getEntitlementsForUserid(String userid)
			throws UserNotFoundException {
		// A fresh connection wrapper is taken on every call and bound to whichever mediator is
		// used, including a cached one.
		ConnectionWrapper cw = getConnectionWrapper();
		// Declared outside the try so the finally block can close it. It stays null if mediator
		// creation throws.
		JDBCMediator entitlementForUseridMediator = null;
		try {
			if (entitlementsForUseridMediator == null) {
				if (testServerVersion()) {
					// Both dialects UNION ALL two halves. The first collects roles granted
					// directly through GROUPUSERROLE, the second roles granted through user
					// groups. The typed CAST(NULL) columns keep the two halves column-compatible.
					// Each half binds the input twice, once against USERID and once against
					// U_LOGINID, so there are four parameters.
					entitlementsForUseridMediator = entitlementForUseridMediator = JDBCMediatorFactory.soleInstance
							.createMediator(JDBCMetaData
									.getEntitlementForUserQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(),
									DB_TYPE == RAMSchemaAccess.DbType.oracle ? 
											"SELECT USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGU_CONTROL_COUNTER, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR2(1)) AS UG_NAME, CAST(NULL AS VARCHAR2(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON USR.ID = GUR.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? UNION ALL SELECT USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, UGU.USERID, UGU.USERGROUPID, UGU.UGU_CONTROL_COUNTER, UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER UGU ON USR.ID = UGU.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGU.USERGROUPID = UG.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UG.ID = UGR.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = UGR.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? "
								:
									"SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS INTEGER) AS UGU_USERID, CAST(NULL AS INTEGER) AS UGU_USERGROUPID, CAST(NULL AS INTEGER) AS UGU_CONTROL_COUNTER, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON USERID.ID = GROUPUSERROLE.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ? UNION ALL SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, USERGROUP_USER.USERID AS UGU_USERID, USERGROUP_USER.USERGROUPID AS UGU_USERGROUPID, USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER AS USERGROUP_USER ON USERID.ID = USERGROUP_USER.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_USER.USERGROUPID = USERGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP.ID = USERGROUP_ROLE.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ?"
									,cw);
				} else {
					// older schemas lack some columns: substitute constants for them
					String rep1,rep2,rep3,rep4,rep5,rep6,rep7,rep8;
					String query;
					// Every rep string must match the query text exactly, spaces included. If
					// indexOf returns -1, StringBuilder.replace throws, so editing the query means
					// editing these patterns too.
					if( DB_TYPE != RAMSchemaAccess.DbType.oracle ){
						rep1 = "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, ";
						StringBuilder queryBuf = new StringBuilder("SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS INTEGER) AS UGU_USERID, CAST(NULL AS INTEGER) AS UGU_USERGROUPID, CAST(NULL AS INTEGER) AS UGU_CONTROL_COUNTER, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER)AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION, CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON USERID.ID = GROUPUSERROLE.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ? UNION ALL SELECT USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, USERGROUP_USER.USERID AS UGU_USERID, USERGROUP_USER.USERGROUPID AS UGU_USERGROUPID, USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((((RAMSCHEMA.USERID AS USERID LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER AS USERGROUP_USER ON USERID.ID = USERGROUP_USER.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP_USER.USERGROUPID = USERGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP.ID = USERGROUP_ROLE.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON REPOSITORYROLE.ID = USERGROUP_ROLE.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP ON REPOSITORYROLE.RESOURCEGROUPID = RESOURCEGROUP.ID WHERE USERID.USERID = ? OR USERID.U_LOGINID = ?"
								);
						
						// Columns read in both halves are replaced twice. After the first replace
						// the pattern is gone there, so the next indexOf finds the occurrence in
						// the second half.
						int ndx = queryBuf.indexOf(rep1);
						queryBuf.replace(ndx, ndx + rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, ");
						ndx = queryBuf.indexOf(rep1);
						queryBuf.replace(ndx, ndx + rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, ");
						
						rep2 = "USERID.UID_STATUS AS UID_STATUS, ";
						ndx = queryBuf.indexOf(rep2);
						queryBuf.replace(ndx, ndx + rep2.length(), "1 AS UID_STATUS, ");
						ndx = queryBuf.indexOf(rep2);
						queryBuf.replace(ndx, ndx + rep2.length(), "1 AS UID_STATUS, ");
						
						// UG_COLLISION and UGU_CONTROL_COUNTER are read only in the second half;
						// the first half already selects CAST(NULL) for them, so one replace is
						// enough.
						rep3 = "USERGROUP.UG_COLLISION AS UG_COLLISION, ";
						ndx = queryBuf.indexOf(rep3);
						queryBuf.replace(ndx, ndx + rep3.length(), "0 AS UG_COLLISION, ");
						
						rep4 = "USERGROUP_USER.UGU_CONTROL_COUNTER AS UGU_CONTROL_COUNTER, ";
						ndx = queryBuf.indexOf(rep4);
						queryBuf.replace(ndx, ndx + rep4.length(), "0 AS UGU_CONTROL_COUNTER, ");
						
						rep5 = "REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ";
						ndx = queryBuf.indexOf(rep5);
						queryBuf.replace(ndx, ndx + rep5.length(), "1 AS RR_RELATE_KIND, ");
						ndx = queryBuf.indexOf(rep5);
						queryBuf.replace(ndx, ndx + rep5.length(), "1 AS RR_RELATE_KIND, ");
						
						// Below this schema version there is no U_LOGINID column. USERID stands in
						// for it and both OR clauses are removed, leaving two parameters; the
						// binding below checks the same version.
						if( !testServerVersion("7.2.0.1.v20091013")){
							rep7 = "USERID.U_LOGINID AS U_LOGINID, ";
							ndx = queryBuf.indexOf(rep7);
							queryBuf.replace(ndx, ndx + rep7.length(), "USERID.USERID AS U_LOGINID, ");
							ndx = queryBuf.indexOf(rep7);
							queryBuf.replace(ndx, ndx + rep7.length(), "USERID.USERID AS U_LOGINID, ");
							rep8 = "OR USERID.U_LOGINID = ?";
							ndx = queryBuf.indexOf(rep8);
							queryBuf.replace(ndx, ndx + rep8.length(), "");
							ndx = queryBuf.indexOf(rep8);
							queryBuf.replace(ndx, ndx + rep8.length(), "");
						}
						if(  !testServerVersion("7.2.0.2.v20100201")){
							String rep10 = "REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, ";
							ndx = queryBuf.indexOf(rep10);
							queryBuf.replace(ndx, ndx + rep10.length(), "0 AS RR_ENTITLEMENT, ");
							// Searching after the first hit skips the replacement text, so the
							// second replace lands in the second half.
							ndx = queryBuf.indexOf(rep10, ndx + rep10.length());
							queryBuf.replace(ndx, ndx + rep10.length(), "0 AS RR_ENTITLEMENT, ");
						}
						query = queryBuf.toString();
					}else{
						
						String querryV722;
						
						// The Oracle second half selects bare columns without AS aliases, so most
						// patterns here are column names alone. Replacing only the name leaves the
						// first half's alias in place.
						rep1 = "RGRP.COMMUNITY_ASSETID";
						rep2 = "USR.UID_STATUS";
						// The trailing ", " limits the match to the second half's bare column,
						// since the first half casts NULL for these.
						rep3 = "UG.UG_COLLISION, ";
						rep4 = "UGU.UGU_CONTROL_COUNTER, ";
						rep5 = "ROLE.RR_RELATE_KIND";
						// rep6 matches the aliased column in the first half and rep7 the bare one
						// in the second half; one pattern cannot match both.
						rep6 = "USR.U_LOGINID AS U_LOGINID, ";
						rep7 = "USR.U_LOGINID, ";
						// The leading space keeps a single space before UNION ALL and at the end
						// once the clause is removed.
						rep8 = " OR USR.U_LOGINID = ?";
						querryV722 = "SELECT USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERID, CAST(NULL AS NUMBER(10,0)) AS UGU_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGU_CONTROL_COUNTER, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR2(1)) AS UG_NAME, CAST(NULL AS VARCHAR2(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON USR.ID = GUR.USERID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ?"
								+ " UNION ALL SELECT USR.ID, USR.NAME, USR.EMAIL, USR.PHONE, USR.USERID, USR.EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY, USR.UID_STATUS, USR.U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ROLE.ID, ROLE.NAME, ROLE.RESOURCEGROUPID, ROLE.TEST_DATA, ROLE.ROLE_TYPE, ROLE.DESCRIPTION, ROLE.RR_RELATE_KIND, ROLE.RR_ENTITLEMENT, RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, UGU.USERID, UGU.USERGROUPID, UGU.UGU_CONTROL_COUNTER, UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((((RAMSCHEMA.USERID USR LEFT OUTER JOIN RAMSCHEMA.USERGROUP_USER UGU ON USR.ID = UGU.USERID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UGU.USERGROUPID = UG.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UG.ID = UGR.USERGROUPID) LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON ROLE.ID = UGR.ROLEID) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RGRP ON ROLE.RESOURCEGROUPID = RGRP.ID WHERE USR.USERID = ? OR USR.U_LOGINID = ? ";
						int ndx = querryV722.indexOf(rep1);
						querryV722 = querryV722.substring(0, ndx)+"-1"+querryV722.substring(ndx+rep1.length());
						
						ndx = querryV722.indexOf(rep1);
						querryV722 = querryV722.substring(0, ndx)+"-1"+querryV722.substring(ndx+rep1.length());

						ndx = querryV722.indexOf(rep2);
						// The int 1 is concatenated as the text "1".
						querryV722 = querryV722.substring(0, ndx)+ 1 +querryV722.substring(ndx+rep2.length());
						
						ndx = querryV722.indexOf(rep2);
						querryV722 = querryV722.substring(0, ndx)+ 1 +querryV722.substring(ndx+rep2.length());

						ndx = querryV722.indexOf(rep3);
						querryV722 = querryV722.substring(0, ndx)+"0, "+querryV722.substring(ndx+rep3.length());
						
						ndx = querryV722.indexOf(rep4);
						querryV722 = querryV722.substring(0, ndx)+"0, "+querryV722.substring(ndx+rep4.length());

						ndx = querryV722.indexOf(rep5);
						// "1 " followed by the untouched alias gives "1  AS RR_RELATE_KIND"; the
						// extra space is harmless in SQL.
						querryV722 = querryV722.substring(0, ndx)+"1 "+querryV722.substring(ndx+rep5.length());
						
						ndx = querryV722.indexOf(rep5);
						querryV722 = querryV722.substring(0, ndx)+"1 "+querryV722.substring(ndx+rep5.length());

						if(  !testServerVersion("7.2.0.1.v20091013")){
							ndx = querryV722.indexOf(rep6);
							querryV722 = querryV722.substring(0, ndx)+"USR.USERID AS U_LOGINID, "+querryV722.substring(ndx+rep6.length());
							ndx = querryV722.indexOf(rep7);
							querryV722 = querryV722.substring(0, ndx)+"USR.USERID, "+querryV722.substring(ndx+rep7.length());
							
							ndx = querryV722.indexOf(rep8);
							querryV722 = querryV722.substring(0, ndx)+""+querryV722.substring(ndx+rep8.length());
							ndx = querryV722.indexOf(rep8);
							querryV722 = querryV722.substring(0, ndx)+""+querryV722.substring(ndx+rep8.length());
							
						}
						if(  !testServerVersion("7.2.0.2.v20100201")){
							String rep10 = "ROLE.RR_ENTITLEMENT";
							ndx = querryV722.indexOf(rep10);
							querryV722 = querryV722.substring(0, ndx)+"0"+querryV722.substring(ndx+rep10.length());
							// The search starts at the replaced "0", where rep10 no longer occurs,
							// so it finds the second half's occurrence.
							ndx = querryV722.indexOf(rep10,ndx);
							querryV722 = querryV722.substring(0,ndx)+"0"+querryV722.substring(ndx+rep10.length());
						}
						query = querryV722;
					}
					// Not stored in the cached field, so this path builds its mediator again on
					// the next call.
					entitlementForUseridMediator = JDBCMediatorFactory.soleInstance
							.createMediator(JDBCMetaData
									.getEntitlementForUserQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(), query, cw);
				}
			} else {
				// The cached mediator is reused but must be rebound to this call's connection
				// wrapper.
				entitlementForUseridMediator = entitlementsForUseridMediator;
				entitlementsForUseridMediator.setConnectionWrapper(cw);
			}
			DataObject userIDArg = entitlementForUseridMediator
					.getParameterDataObject();
			// Parameters are positional. With the login-id column, 0 and 1 are the first half's
			// USERID and U_LOGINID and 2 and 3 the second half's. Without it, 0 and 1 are the
			// USERID of each half. The count must match the version tests used when building the
			// query.
			userIDArg.setString(0, userid);
			userIDArg.setString(1, userid);
			if(  testServerVersion("7.2.0.1.v20091013")){
				userIDArg.setString(2, userid);
				userIDArg.setString(3, userid);
			}
			RAMDataRoot userRoot = (RAMDataRoot) entitlementForUseridMediator
					.getGraph(userIDArg);
			// An empty user list means neither USERID nor U_LOGINID matched.
			if (userRoot.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.user_not_found"),
						new Object[] { userid }));
			}
			if ( !testServerVersion("7.2.0.2.v20100201")) {
				// older schemas have no entitlement column: role 0 gets admin
				boolean was = AddToRootSwitch.stopLogging(userRoot, true);
				for (Iterator ri = userRoot.getRepositoryRoles()
						.iterator(); ri.hasNext();) {
					RepositoryRole r = (RepositoryRole) ri.next();
					// The query selects 0 as RR_ENTITLEMENT on these schemas, so role 0 is the
					// only one given entitlements here.
					if (r.getId() == 0) {
						r.setEntitlements(Collections
								.singleton(Entitlement.ADMIN_LITERAL));
					}
				}
				if (was)
					AddToRootSwitch.resumeLogging(userRoot);
			}
			return userRoot;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			// 42704 is the DB2 SQLSTATE for an undefined object name. It is raised when the query
			// names a table or column this schema lacks, which triggers the retry with the pre-M5
			// query.
			if (e.getOriginalException() instanceof SQLException
					&& DB_TYPE == RAMSchemaAccess.DbType.db2
					&& "42704".equals(((SQLException) e.getOriginalException())
							.getSQLState())) {
				try {
					// Assigned to the same local so the finally block closes this fallback
					// mediator; it closes whichever mediator the variable last held.
					entitlementForUseridMediator = JDBCMediatorFactory.soleInstance.createMediator(
							JDBCMetaData.getPreM5EntitlementQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(), cw);
					DataObject userIDArg = entitlementForUseridMediator
							.getParameterDataObject();
					// The pre-M5 query binds one named parameter, "uid", instead of positional
					// ones.
					userIDArg.setString("uid", userid);
					RAMDataRoot userRoot = (RAMDataRoot) entitlementForUseridMediator
							.getGraph(userIDArg);
					// Same not-found rule as the main path.
					if (userRoot.getUsers().isEmpty()) {
						throw new UserNotFoundException(MessageFormat.format(
								CoreMessages
										.getString("exp_ramschemaAccess.user_not_found"),
								new Object[] { userid }));
					}
					return userRoot;
				} catch (InvalidMetadataException me) {
					throw new RepositoryException(me);
				} catch (MediatorException me) {
					throwRepositoryException(me);
				}
			} else {
				throwRepositoryException(e);
			}
			// A method call does not end control flow for the compiler, so a return is needed
			// after the throwRepositoryException calls.
			return null;
		} finally {
			// Runs on every exit, including a successful return, so each call closes the mediator
			// it used.
			closeMediator(entitlementForUseridMediator, true, true);
		}
	}

    protected void throwRepositoryException(MediatorException mediatorException) {
        throw createRepositoryException(mediatorException);
    }

    protected RepositoryException createRepositoryException(
            MediatorException mediatorException) {
        // The exception carries DB_TYPE as it is at this moment, which is null before any
        // detection.
        return new RepositoryException(mediatorException, DB_TYPE);
    }

    /**
     * Get the database type. Force a database connect if necessary.
     * 
     * @return database type.
     */
    public static RAMSchemaAccess.DbType getDBType() {

        // DB_TYPE is read once, so the null check and the return see the same value.
        RAMSchemaAccess.DbType dbt = DB_TYPE;
        if (dbt != null) {
            return dbt;
        }

        // The connection is opened only so that detection runs, and it is closed at once. A
        // connect failure propagates as RepositoryException or RepositoryDown instead of returning
        // a type.
        Connection c = createJDBCConnection("RAM_Con");
        closeAll(null, null, c, true);
        return DB_TYPE;

    }

    /**
     * Get the database subtype. Force a database connect if necessary.
     * 
     * @return database subtype (maybe null if not found).
     */
    public static RAMSchemaAccess.DbSubType getDBSubType() {
        getDBType();
        // DB_SUB_TYPE can be null or hold the subtype from an earlier detection. Unrecognized
        // products and resetDBType do not assign it.
        return DB_SUB_TYPE;
    }

    /**
     * Get the database URL. Force a database connect if necessary.
     * 
     * @return database URL (maybe null if not found).
     */
    public static String getDBURL() {
        getDBType();
        return DB_URL;
    }

    /**
     * This will reset the DB type. This will reset all the other DB resources
     * that were found like DB_VERSION. It also resets the DB_WARNINGS array.
     * The next connection will detect the database type again.
     */
    public static void resetDBType() {
        // This takes the same lock as the detection block, so a reset never interleaves with a
        // detection in progress.
        synchronized (BaseRAMSchemaAccess.class) {
            DB_TYPE = null;
            DB_URL = null;
            // {-1, -1} is the same "unavailable" value detection stores when the version calls
            // fail.
            DB_VERSION = new Object[] { -1, -1 };
            MIN_DB_VERSION = null;
            DB_JDBC_DRIVER_VERSION = null;
            JDBC_DEFINITION_VERSION = null;
            DB_JDBC_DRIVER_VERSION_DISPLAY = null;
            DB_SPECIFIC_INFO = null;
            DB_PRODUCTNAME = null;
            DB_PRODUCTVERSION = null;
            DB_DRIVERNAME = null;
            DB_WARNINGS = null;
        }
    }

    /** Set DBType to errorconnect (only if it was previously unassigned) */
    private static void setErrorConnectDBType() {
        // This only marks a type that is still unset, so a connect failure never hides an already
        // detected database.
        if (DB_TYPE == null) {
            synchronized (BaseRAMSchemaAccess.class) {
                if (DB_TYPE == null) {
                    DB_TYPE = RAMSchemaAccess.DbType.errorconnect;
                }
            }
        }
    }

    /**
     * Returns the version number of the installed version of RAM
     * 
     * @return returns the version
     */
    protected static String staticGetVersion() {
        // An empty value means the file has not been read yet. The fallback below keeps it
        // non-empty afterwards, so the file is read at most once per successful pass.
        if (RAM_VERSION.length() == 0) {
            synchronized (RAM_VERSION) {
                // The classpath resource takes precedence. The ram.versionInfo system property is
                // only a URL-decoded fallback.
                VERSIONINFO_URL = BaseRAMSchemaAccess.class
                        .getResource("/versionInfo/version.properties");

                if (VERSIONINFO_URL == null) {
                    String versionProperty = System
                            .getProperty("ram.versionInfo");
                    if (!UtilitiesCommon.isEmptyString(versionProperty)) {
                        try {
                            // A malformed value lands in the IOException handler
                            // (MalformedURLException is an IOException), leaving the URL null.
                            versionProperty = RAMURLDecoder
                                    .decode(versionProperty);
                            VERSIONINFO_URL = new URL(versionProperty);
                        } catch (IOException ioe) {
                            // do nothing
                        }
                    }
                }

                InputStream is = null;
                if (VERSIONINFO_URL != null) {
                    try {
                        is = VERSIONINFO_URL.openStream();
                    } catch (IOException ioe) {
                        // do nothing, is will still be null
                    }
                }

                if (is != null) {

                    BufferedReader br = null;
                    try {
                        br = new BufferedReader(new InputStreamReader(is));
                        // Only the first line is used. An empty file yields null, which the
                        // fallback below replaces.
                        RAM_VERSION = br.readLine();
                    } catch (FileNotFoundException fnfe) {
                        LOGGER.debug("Error finding version file: "
                                + fnfe.getMessage());
                    } catch (IOException ioe) {
                        LOGGER.debug("Error reading version file: "
                                + ioe.getMessage());
                    } finally {
                        try {
                            if (br != null) {
                                br.close();
                            }
                            // The raw stream is closed as well, because br is null if wrapping it
                            // failed. Closing an already closed stream has no effect.
                            is.close();
                        } catch (Exception e) {
                            LOGGER.warn("Error closing version file stream: "
                                    + e.getMessage());
                        }
                    }
                }

                if (UtilitiesCommon.isEmptyString(RAM_VERSION)) {
                    RAM_VERSION = "V7.x Development";
                }
            }
        }
        return RAM_VERSION;
    }

    /**
     * Version of the last built war file. Returns 'development_build' when no
     * build information is found.
     * 
     * @return string representation of built version.
     */
    protected static String staticGetBuildVersion() {
        if (BUILD_VERSION.length() == 0) {
            synchronized (BUILD_VERSION) {

                BUILDINFO_URL = BaseRAMSchemaAccess.class
                        .getResource("/buildInfo/version.properties");

                if (BUILDINFO_URL == null) {
                    String buildProperty = System.getProperty("ram.buildInfo");
                    if (!UtilitiesCommon.isEmptyString(buildProperty)) {
                        try {
                            buildProperty = RAMURLDecoder.decode(buildProperty);
                            BUILDINFO_URL = new URL(buildProperty);
                        } catch (IOException ioe) {
                            // do nothing
                        }
                    }
                }

                InputStream is = null;
                if (BUILDINFO_URL != null) {
                    try {
                        is = BUILDINFO_URL.openStream();
                    } catch (IOException ioe) {
                        // do nothing, is will still be null
                    }
                }

                // "development_build" means no build file was found at all. "unknown_build" means
                // a file was found but gave no version. The DB2 Mac exception depends on this
                // difference.
                if (is == null) {
                    BUILD_VERSION = "development_build";
                } else {
                    try {
                        Properties props = new Properties();
                        props.load(is);
                        // A missing "version" key gives null, which the empty check below turns
                        // into "unknown_build".
                        BUILD_VERSION = props.getProperty("version");

                    } catch (IOException ioe) {
                        LOGGER.debug("Error reading build version file: "
                                + ioe.getMessage());
                    } catch (Exception e) {
                        LOGGER.debug("Error retrieving build version: "
                                + e.getMessage());
                    } finally {
                        try {
                            is.close();
                        } catch (Exception e) {
                            LOGGER.warn("Error closing build version file stream: "
                                    + e.getMessage());
                        }
                    }

                    if (UtilitiesCommon.isEmptyString(BUILD_VERSION)) {
                        BUILD_VERSION = "unknown_build";
                    }
                }
            }
        }
        return BUILD_VERSION;
    }

    /**
     * Returns the version number of the installed version of RAM
     * 
     * @return returns the version
     */
    @Override
    public String getVersion() {
        return staticGetVersion();
    }

    /**
     * Version of the last built war file. Returns 'development_build' when no
     * build information is found.
     * 
     * @return string representation of built version.
     */
    @Override
    public String getBuildVersion() {
        return staticGetBuildVersion();
    }

    /**
     * Creates the JDBC connection using the specified connection id. If there
     * is an error, a RepositoryException is thrown.
     * 
     * @param thisIsConnectionId
     *            id associated with the JDBC connection.
     * 
     * @return Connection object
     */
    public static Connection createJDBCConnection(String thisIsConnectionId) {
        // --------------------------------------------------------------------------------------
        // throw an exception if thisIsConnectionId was not set
        // --------------------------------------------------------------------------------------
        if (thisIsConnectionId == null) {
            // A null id is rejected before the server-down check or any lookup.
            throw new RepositoryException("Connection id cannot be null.");
        }

        // --------------------------------------------------------------------------------------
        // An exception detected in ServerAccess presumes there is a need
        // to stop the server, perhaps because the userid fails authentication.
        // --------------------------------------------------------------------------------------
        if (!ServerAccess.INSTANCE.getServerKaput().isEmpty()) {
            throw new RepositoryDown(CoreMessages.getString("serverdown")); //$NON-NLS-1$
        }

        // --------------------------------------------------------------------------------------
        // Results of method
        // --------------------------------------------------------------------------------------
        Connection connection = null;

        // --------------------------------------------------------------------------------------
        // Get Connection
        // --------------------------------------------------------------------------------------

        Connection tconn = null;

        try {
            DataSource ds = null;
            // "RAM_Con" uses getDatasource. Any other id is looked up as a JNDI name under
            // java:comp/env/.
            if ("RAM_Con".equals(thisIsConnectionId)) {
                ds = getDatasource();
            } else {
                InitialContext ctx = new InitialContext();
                // A JNDI entry that is not a DataSource fails this cast and is handled as
                // ClassCastException below.
                ds = (DataSource) ctx.lookup("java:comp/env/"
                        + thisIsConnectionId);
            }

            // tconn stays non-null until autocommit is switched off, so the finally block closes a
            // connection that could not be handed out. After the hand-off it is cleared so the
            // returned connection stays open.
            tconn = ds.getConnection();
            try {
                // Returned connections never auto-commit, so callers must commit or roll back
                // themselves.
                tconn.setAutoCommit(false);
                connection = tconn;
                tconn = null;
            } catch (SQLException sqle) {
                // This exception is not an SQLException, so the handlers below do not mark the
                // type as errorconnect for it.
                throw new RepositoryException(sqle);
            }

        } catch (NamingException e1) {
            setErrorConnectDBType();
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.connection_not_created"),
                    thisIsConnectionId), e1);
        } catch (ClassCastException e1) {
            setErrorConnectDBType();
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.connection_not_created"),
                    thisIsConnectionId), e1);
        } catch (SQLException sqle) {
            setErrorConnectDBType();
            // Some drivers wrap the real error and leave the outer SQL state null. In that case
            // one level of cause is unwrapped, but only if it is a different SQLException.
            String state = sqle.getSQLState();
            if ((state == null) && (sqle.getCause() != sqle)
                    && (sqle.getCause() instanceof SQLException)) {
                sqle = (SQLException) sqle.getCause();
                state = sqle.getSQLState();
            }
            int ec = sqle.getErrorCode();

            // Only these credential failures are treated as permanent. Any other SQL error falls
            // through to the plain RepositoryException below, and the next call tries the database
            // again.
            if ("28000".equals(state) // userid / password invalid?
                    || ((ec == 1017) && "72000".equals(state)) // Oracle ORA-01017:
                                                               // invalid username/password
                    || (((ec == 28000) || (ec == 28001)) && "99999"
                            .equals(state)) // invalid user/password
                    || ((ec == 18456) && "S0001".equals(state)) // MSSQL login failed
            ) {
                LOGGER.error(
                        "Server is down due userid/password problems.", sqle); //$NON-NLS-1$
                // need to add a message to the server kaput.
                StoredMessage sm = new StoredMessage(CoreMessages.class);
                sm.addMessage("serverdown.authorization"); //$NON-NLS-1$
                sm.addMessage("serverdown.exception", //$NON-NLS-1$
                        sqle.getLocalizedMessage());

                // Once this message is stored, every later createJDBCConnection call fails at the
                // server-down check above without reaching the database, including calls from
                // other threads.
                ServerAccess.INSTANCE.getServerKaput().add(sm);
                throw new RepositoryDown(CoreMessages.getString("serverdown"), //$NON-NLS-1$
                        sqle);

            }
            throw new RepositoryException(sqle);
        } finally {
            // Close the connection if it could not be handed out.
            if (tconn != null) {
                try {
                    tconn.close();
                } catch (SQLException sqle) {
                    LOGGER.warn("Close Exception", sqle);
                }
            }
        }
        RAMSchemaAccess.DbType dt = DB_TYPE;
        // Detection runs when no type is known, and also after an earlier connect failure marked
        // errorconnect. A later successful connect therefore replaces errorconnect with the real
        // type.
        if ((dt == null) || (dt == RAMSchemaAccess.DbType.errorconnect)) {
            synchronized (BaseRAMSchemaAccess.class) {
                // Need this inner check because there is a subtle race between
                // when DB_TYPE is set
                // after the initial check and the synchronized.
                if (!ServerAccess.INSTANCE.getServerKaput().isEmpty()) {
                    throw new RepositoryDown(
                            CoreMessages.getString("serverdown")); //$NON-NLS-1$
                }
                // This rechecks under the lock so that only one thread runs detection.
                if ((DB_TYPE == null) || (DB_TYPE == RAMSchemaAccess.DbType.errorconnect)) {
                    try {
                        // Warnings are rebuilt from scratch on each detection pass.
                        DB_WARNINGS = null;
                        List<String> display = new ArrayList<String>(1);

                        // -------------------------------------------------------------------------------------------
                        // Get DatabaseMetaData
                        // -------------------------------------------------------------------------------------------
                        SQLException sqleHolder = null;
                        DatabaseMetaData dmd = connection.getMetaData();

                        // Get database major version.
                        int dbMajVer = -1;
                        // Each metadata call is guarded separately, so one unsupported call does
                        // not abort detection. A failed call leaves -1 or "<unknown>". sqleHolder
                        // keeps only the last failure.
                        try {
                            dbMajVer = dmd.getDatabaseMajorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get database minor version.
                        int dbMinVer = -1;
                        try {
                            dbMinVer = dmd.getDatabaseMinorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        BaseRAMSchemaAccess.DB_VERSION = new Object[] {
                                dbMajVer, dbMinVer };
                        BaseRAMSchemaAccess.DB_PRODUCTNAME = "<unknown>";
                        try {
                            BaseRAMSchemaAccess.DB_PRODUCTNAME = dmd
                                    .getDatabaseProductName();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC driver major version.
                        int driverMajVer = dmd.getDriverMajorVersion();

                        // Get JDBC driver minor version.
                        int driverMinVer = dmd.getDriverMinorVersion();

                        String driverVersion = "<unknown>"; //$NON-NLS-1$
                        try {
                            driverVersion = dmd.getDriverVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC major version.
                        int jdbcMajVer = -1;
                        try {
                            jdbcMajVer = dmd.getJDBCMajorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Get JDBC minor version.
                        int jdbcMinVer = -1;
                        try {
                            jdbcMinVer = dmd.getJDBCMinorVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        DB_PRODUCTVERSION = "<unknown>"; //$NON-NLS-1$
                        try {
                            DB_PRODUCTVERSION = dmd.getDatabaseProductVersion();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        DB_DRIVERNAME = "<unknown>";
                        try {
                            DB_DRIVERNAME = dmd.getDriverName();
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // Attempt to get the database url.
                        DB_URL = "<unknown>";
                        try {
                            DB_URL = dmd.getURL();
                            // getURL may return null. It is normalized to "<unknown>" so the
                            // localhost checks further down always have a string to search.
                            if (DB_URL == null) {
                                DB_URL = "<unknown>";
                            }
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        // make this a global string.
                        DB_JDBC_DRIVER_VERSION_DISPLAY = driverVersion;

                        // These are reset on every detection pass, so values from an earlier
                        // database do not carry over. Derby, Oracle and SQL Server leave
                        // MIN_DB_VERSION null.
                        MIN_JDBC_DEFINITION_VERSION = DEFAULT_MIN_JDBC_DEFINITION_VERSION;
                        MIN_DB_VERSION = null;

                        // DB2 is matched by prefix, while Derby and Oracle need the exact product
                        // name. Products matching no branch end up as unknown.
                        if (DB_PRODUCTNAME.startsWith("DB2")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            DB_TYPE = RAMSchemaAccess.DbType.db2;
                            MIN_DB_VERSION = new Object[] { 9, 7 };
                            // The DB2 product version prefix selects the subtype: "SQL" gives luw,
                            // "DSN" gives zOS with a minimum of 10.1, and anything else gives
                            // none.
                            if (DB_PRODUCTVERSION.startsWith("SQL")) {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.luw;

                                // A DB2 below 9.7 is accepted only when all of these hold: the
                                // build is "development_build", the OS is Mac OS X, and the URL is
                                // local. For example, a local 9.5 then gets MIN_DB_VERSION {9, 5},
                                // so later minimum checks pass.
                                if ((Utilities.compareVersions(DB_VERSION,
                                        MIN_DB_VERSION) < 0)
                                        && "development_build"
                                                .equals(staticGetBuildVersion())) {
                                    if ("Mac OS X"
                                            .equals(System.getProperty(
                                                    "os.name", "?"))) {
                                        // A local db2 on Mac OS X below the
                                        // minimum version is allowed in
                                        // development mode.
                                        if ((DB_URL.contains("localhost"))
                                                || (DB_URL
                                                        .contains("127.0.0.1"))) {
                                            StringBuilder sb = new StringBuilder();
                                            sb.append("DB2 is running locally on a Mac OS X at less than the minimum permitted version of ");
                                            toStringVersion(
                                                    MIN_DB_VERSION, sb);
                                            sb.append(". Since this is in development mode it is being be allowed. But there may be problems in the future.");
                                            // Any entry in display forces a WARN log of the
                                            // database info and is published in DB_WARNINGS.
                                            display.add(sb.toString());

                                            MIN_DB_VERSION = DB_VERSION;
                                        }
                                    }
                                }
                            } else if (DB_PRODUCTVERSION.startsWith("DSN")) {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.zOS;
                                MIN_DB_VERSION = new Object[] { 10, 1 };
                            } else {
                                DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                            }
                        }

                        else

                        if (DB_PRODUCTNAME.equals("Apache Derby")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            // Derby is reported as DbType.db2. Only DB_SUB_TYPE derby tells it
                            // apart from a real DB2.
                            DB_TYPE = RAMSchemaAccess.DbType.db2;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.derby;
                        }

                        else

                        if (DB_PRODUCTNAME.equals("Oracle")) {
                            // For Oracle the versions are taken from the
                            // driver version string.
                            JDBC_DEFINITION_VERSION = DB_JDBC_DRIVER_VERSION = Utilities
                                    .getVersionArray(driverVersion);
                            MIN_JDBC_DEFINITION_VERSION = MIN_ORACLE_JDBC_DEFINITION_VERSION;

                            try {

                                // The driver class is loaded by name, so this code runs without
                                // the Oracle driver present. If the class is not found, the
                                // driver-string versions are kept.
                                Class<?> oracleConnClass = Class
                                        .forName("oracle.jdbc.OracleConnection");
                                // isWrapperFor is a JDBC 4 method. A driver without it throws
                                // AbstractMethodError, and that is treated as definition level 3.
                                if (connection.isWrapperFor(oracleConnClass)) {
                                    java.security.ProtectionDomain pd = oracleConnClass
                                            .getProtectionDomain();
                                    if (pd != null) {
                                        // this will indicate the jar or zip
                                        // file
                                        // containing the driver.
                                        java.security.CodeSource cs = pd
                                                .getCodeSource();
                                        if (cs != null) {
                                            java.net.URL locURL = cs
                                                    .getLocation();
                                            if (locURL != null) {
                                                String path = locURL.getPath();
                                                if (path != null) {

                                                    /*
                                                     * This only looks for ojdbc6. Assume all non-ojdbc6 are levels at
                                                     * or lower than jdbc3.
                                                     */
                                                    if (!OJDBC6PATTERN.matcher(
                                                            path).matches()) {
                                                        JDBC_DEFINITION_VERSION = new Object[] { 3 };
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    JDBC_DEFINITION_VERSION = new Object[] { 3 };
                                }
                            } catch (AbstractMethodError ame) {
                                JDBC_DEFINITION_VERSION = new Object[] { 3 };
                            } catch (SecurityException se) {
                                // ignore, we've already assigned some info
                            } catch (IllegalArgumentException iae) {
                                // ignore, we've already assigned some info
                            } catch (ClassNotFoundException cnfe) {
                                // ignore, we've already assigned some info
                            } catch (SQLException sqle) {
                                // isWrapperFor failed, so assume an older
                                // driver at definition level 3.
                                JDBC_DEFINITION_VERSION = new Object[] { 3 };
                            }

                            DB_TYPE = RAMSchemaAccess.DbType.oracle;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                        }

                        else

                        if (DB_PRODUCTNAME.startsWith("Microsoft SQL Server")) {
                            DB_JDBC_DRIVER_VERSION = new Object[] {
                                    driverMajVer, driverMinVer };
                            JDBC_DEFINITION_VERSION = new Object[] { jdbcMajVer,
                                    jdbcMinVer };
                            DB_TYPE = RAMSchemaAccess.DbType.sqlServer;
                            DB_SUB_TYPE = RAMSchemaAccess.DbSubType.none;
                        }

                        // Warn when the database can't hold cursors open
                        // across a commit.
                        try {
                            // This check runs for every product type, including unknown ones.
                            if (!dmd.supportsResultSetHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT)) {
                                display.add("DB doesn't support holding cursors open across commit.");
                            }
                        } catch (SQLException sqleq) {
                            sqleHolder = sqleq;
                        }

                        if (DB_TYPE == null) {
                            DB_TYPE = RAMSchemaAccess.DbType.unknown;
                        }

                        // Log the database info when it is unknown, has
                        // warnings, or info logging is enabled.
                        Logger dbinfoLogger = Logger
                                .getLogger("com.ibm.ram.repository.RAMSchemaAccess.dbInfo");

                        // Database info is logged at WARN when the type is unknown or there are
                        // warnings. Otherwise it is logged at INFO, and only if the dbInfo logger
                        // has INFO enabled.
                        if ((DB_TYPE == RAMSchemaAccess.DbType.unknown)
                                || dbinfoLogger.isInfoEnabled()
                                || (!display.isEmpty())) {
                            if (!display.isEmpty()) {
                                DB_WARNINGS = display.toArray(new String[display
                                        .size()]);
                            }
                            if ((DB_TYPE != RAMSchemaAccess.DbType.unknown)
                                    && (display.isEmpty())) {
                                if (dbinfoLogger.isInfoEnabled()) {
                                    LogLine.log(printDBInfo(Level.INFO),
                                            dbinfoLogger);
                                }
                            } else {
                                LogLine.log(printDBInfo(Level.WARN), LOGGER);
                            }

                            // The rethrow is caught by the handler just below and only logged, so
                            // the connection is still returned. A metadata failure matters only
                            // when the product could not be classified.
                            if ((DB_TYPE == RAMSchemaAccess.DbType.unknown)
                                    && (sqleHolder != null)) {
                                throw sqleHolder;
                            }
                        }
                    } catch (SQLException sqle) {
                        LOGGER.warn("Error accessing metadata info.", sqle);
                    } finally {
                        // This guarantees DB_SPECIFIC_INFO is built from a non-null type even when
                        // getMetaData itself threw. An earlier errorconnect is left in place, so
                        // the next connection runs detection again.
                        if (DB_TYPE == null) {
                            // assign a value that indicates this isn't a
                            // recognized case.
                            DB_TYPE = RAMSchemaAccess.DbType.unknown;
                        }
                    }
                    // Now calculate Database specific info.
                    DB_SPECIFIC_INFO = GetDatabaseSpecificInfo
                            .createFor(DB_TYPE);
                }
            }
        }

        // Use read committed isolation; log only the first failure in a row.
        try {
            // The isolation level is set on every connection, even when detection was skipped.
            connection
                    .setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
            hadIsolationError = false;
        } catch (SQLException e) {
            // Only the first of consecutive isolation failures is logged. A later success re-arms
            // the log.
            if (!hadIsolationError) {
                LOGGER.error(
                        "Shouldn't get an error on setting isolation level", e);
                hadIsolationError = true;
            }
        }

        // The caller owns the returned connection and must close it.
        return connection;
    }
	
	/**
	 * When the database type is unknown, or warnings exist, the level is raised to at least WARN,
	 * and the raised level applies to every following line. An unknown type takes precedence over
	 * DB_WARNINGS. DB_TYPE and DB_SUB_TYPE must not be null here.
	 */
	public synchronized static Collection<LogLine> printDBInfo(Level defaultLevel)
	{
		List<LogLine> lines = new ArrayList<LogLine>(16);
		if (DB_TYPE == RAMSchemaAccess.DbType.unknown) {
			defaultLevel = defaultLevel.isGreaterOrEqual(Level.WARN) ? defaultLevel : Level.WARN;
			lines.add(new LogLine(
					"The database is not of a type or version that is supported by this application. It may work or there could be errors.",
					defaultLevel));
		} else if (DB_WARNINGS != null) {
			defaultLevel = defaultLevel.isGreaterOrEqual(Level.WARN) ? defaultLevel : Level.WARN;
			for (String dbWarning : DB_WARNINGS) 
				lines.add(new LogLine(dbWarning,defaultLevel));
		}
		lines.add(new LogLine("*** DB Type " + DB_TYPE.getDisplayName(), defaultLevel));
		lines.add(new LogLine("*** DB Subtype " + DB_SUB_TYPE.getDisplayName(), defaultLevel));
		lines.add(new LogLine("*** DB URL " + DB_URL, defaultLevel));
		StringBuilder sb = new StringBuilder("*** DB Version ");
		toStringVersion(DB_VERSION, sb);
		lines.add(new LogLine(sb.toString(), defaultLevel));
		lines.add(new LogLine("*** DB Product Name " + DB_PRODUCTNAME,
				defaultLevel));
		lines.add(new LogLine("*** DB Product Version " + DB_PRODUCTVERSION,
				defaultLevel));
		sb.setLength(0);
		sb.append("*** Driver Version Computed ");
		toStringVersion(DB_JDBC_DRIVER_VERSION, sb);
		lines.add(new LogLine(sb.toString(), defaultLevel));
		lines.add(new LogLine("*** Driver Name " + DB_DRIVERNAME, defaultLevel));
		lines.add(new LogLine("*** Driver Version "
				+ DB_JDBC_DRIVER_VERSION_DISPLAY, defaultLevel));
		sb.setLength(0);
		sb.append("*** JDBC Version ");
		toStringVersion(JDBC_DEFINITION_VERSION, sb);
		lines.add(new LogLine(sb.toString(), defaultLevel));
		lines.add(new LogLine("*** RAM Version-Build " + staticGetVersion()
				+ '-' + staticGetBuildVersion(), defaultLevel));
		lines.add(new LogLine(
				"*** RAM Database Format Version of Installed Codebase 7.5.2.2.v20140721",
				defaultLevel));
		lines.add(new LogLine("*** Java Vender "
				+ System.getProperty("java.vendor", "?"), defaultLevel));
		lines.add(new LogLine("*** Java Version "
				+ System.getProperty("java.version", "?"), defaultLevel));
		lines.add(new LogLine("*** OS "
				+ System.getProperty("os.name", "?") + " - "
				+ System.getProperty("os.arch", "?") + " - "
				+ System.getProperty("os.version", "?"), defaultLevel));
		return lines;
	}

	/**
	 * A dot goes before each element except the first appended by this call, so any existing
	 * prefix in sb gets no leading dot. A number of -1 prints as "<unknown>". Example: {10, 5, -1}
	 * appends "10.5.<unknown>".
	 */
	public static void toStringVersion(Object[] versionArray,
			StringBuilder sb)
	{
		int sbl = sb.length();
		for (Object v : versionArray) {
			if (sbl < sb.length())
				sb.append('.');
			if (v instanceof Number) {
				if (((Number) v).intValue() != -1)
					sb.append(v);
				else
					sb.append("<unknown>");
			} else {
				sb.append(v);
			}
		}
	}

	/**
	 * On success the result set and statement belong to the returned AssetIterator, which must
	 * close them. They are closed here only when preparing or executing fails. Holding cursors
	 * over commit keeps the rows readable if the connection commits during iteration.
	 */
	public ClosableIterator<IRepositoryAccess.AssetQueryResult> getIndexingQueryIterator() {
		final ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw
					.getConnection()
					.prepareStatement(
							"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, " +
							"ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION " +
									"FROM RAMSCHEMA.ASSET ASSET " +
									"ORDER BY ASSET.LAST_DIRTY",
									ResultSet.TYPE_FORWARD_ONLY, 
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rset = stmt.executeQuery();
			failed = false;
			return new AssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}

	/**
	 * Closes in this order: result set, statement, connection. The connection is committed or
	 * rolled back before it is closed. Null arguments are skipped. Each failure is only logged at
	 * debug, so later resources are still closed.
	 */
	public static void closeAll(ResultSet rs, Statement s, Connection c,
			boolean commit) {
		if (rs != null) {
			final ResultSet trs = rs;
			rs = null;
			try {
				trs.close();
			} catch (SQLException e) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Error resultset close", e);
			}
		}
		if (s != null) {
			final Statement ts = s;
			s = null;
			try {
				ts.close();
			} catch (SQLException e) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Error statement close", e);
			}
		}
		if (c != null) {
			final Connection tc = c;
			c = null;
			try {
				try {
					if (commit) {
						tc.commit();
					} else {
						tc.rollback();
					}
				} catch (SQLException e) {
					if (LOGGER.isDebugEnabled())
						LOGGER.debug("Error commit/rollback close: commit="
								+ commit, e);
				}
				tc.close();
			} catch (SQLException e) {
				if (LOGGER.isDebugEnabled())
					LOGGER.debug("Error connection close", e);
			}
		}
	}

	protected ResourceSet getClassificationResourceSet() {
		// Created lazily and kept for the life of this instance, unlike getResourceSet, which
		// builds a new set on every call.
		if (resourceSet == null) {
			resourceSet = ManifestBuilder.createResourceSet( new ClassificationResourceSetURIConverter((RAMSchemaAccess)this) );
		}
		return resourceSet;
	}

	private static class ClassificationResourceSetURIConverter extends RAMURIConverterImpl {

		private boolean bypassDelegateGet;
		
		public ClassificationResourceSetURIConverter(RAMSchemaAccess ramAccess) {
			super(ramAccess);
		}

		public boolean setBypassDelegateGet(boolean bypassDelegateGet) {
			boolean old = this.bypassDelegateGet;
			this.bypassDelegateGet = bypassDelegateGet;
			return old;
		}
		
		@Override
		public Resource delegatedGetResource(URI schemaURI, boolean loadOnDemand) {
			if ( !bypassDelegateGet ) {
				try {
					bypassDelegateGet = true;
					return super.delegatedGetResource(schemaURI, loadOnDemand);
				} finally {
					bypassDelegateGet = false;
				}
			}
			return null;
		}
		
	}

	protected XMLResource getResourceFromClassificationResourceSet(URI uri) {
		ResourceSet cres = getClassificationResourceSet();
		ClassificationResourceSetURIConverter uriconverter = (ClassificationResourceSetURIConverter)cres.getURIConverter();
		// Bypass delegation so getResource only finds resources already in the set and never loads
		// through the converter. The previous flag is restored in the finally block, so nested
		// callers keep their own setting.
		boolean currentBypass = uriconverter.setBypassDelegateGet(true);
		try {
			return (XMLResource) cres.getResource(uri, false);
		} finally {
			uriconverter.setBypassDelegateGet(currentBypass);			
		}
	}
	
	public ResourceSet getResourceSet()
	{
		return ManifestBuilder.createResourceSet(getRAMURIConverter());
	}
	
	/**
	 * A URI is local only if it has an absolute path, the same scheme (ignoring case), authority
	 * and device as the server URI, starts with the server's path segments, and has "classif" as
	 * the next segment. Example: server "/ram/" has segments "ram" and "" and is a prefix, so
	 * segCount is 1. Then "/ram/classif/a.xmi" matches because segment(1) is "classif".
	 */
	protected boolean isValidLocalClassificationURI(URI uri)	{
		if ( !uri.hasAbsolutePath() )
			return false;
		URI serverURI = getCurrentServerPathURI();
		if ( serverURI == null 
				|| !equals(serverURI.scheme(), uri.scheme(), true) 
				|| !equals(serverURI.authority(), uri.authority()) 
				|| !equals(serverURI.device(), uri.device()) )
			return false;
		int segCount = serverURI.segmentCount();
		if ( segCount > 0 && serverURI.isPrefix() )
			segCount -= 1;
		// The URI needs at least one segment beyond the server path; otherwise segment(segCount)
		// would be out of range.
		if ( segCount >= uri.segmentCount() )
			return false;
		for ( int i = 0; i < segCount; i += 1 ) {
			if ( !serverURI.segment(i).equals( uri.segment(i)) )
				return false;
		}
		if ( "classif".equals( uri.segment(segCount) ) )
			return true;
		return false;
	}

	private static boolean equals(Object o1, Object o2) {
		return o1 == null? o2 == null : o1.equals(o2);
	}

	private static boolean equals(String s1, String s2, boolean ignoreCase) {
		return s1 == null? s2 == null : ignoreCase? s1.equalsIgnoreCase(s2): s1.equals(s2);
	}

	/**
	 * State ids are queried only while SUBMITTED_STATE_DBID is -1. All three ids are loaded on one
	 * connection. The submitted id is stored last, so once it is set, the approved and retired ids
	 * are set too. A missing state row throws IllegalStateException, and the connection is still
	 * closed.
	 */
	protected static int getSubmitStateId() {
		if (SUBMITTED_STATE_DBID == -1) {
			Connection conn = createJDBCConnection("RAM_Con");
			Statement stmt = null;
			ResultSet rset = null;
			try {
				stmt = conn.createStatement();
				rset = stmt
						.executeQuery("SELECT ID FROM "
								+ "RAMSCHEMA"
								+ ".STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved'");
				if (!rset.next())
					throw new IllegalStateException(
							"The database is not configured correctly, missing simple workflow "
									+ "approved state.");
				APPROVED_STATE_DBID = rset.getInt(1);
				// The result set is closed before the same statement runs the next query. No
				// connection is passed, so the commit flag has no effect here.
				closeAll(rset, null, null, true);
				rset = null;
				rset = stmt
						.executeQuery("SELECT ID FROM "
								+ "RAMSCHEMA"
								+ ".STATE WHERE STATE_WF_ID='com.ibm.ram.internal.type.retirement/com.ibm.ram.internal.retire.state.retired'");
				if (!rset.next())
					throw new IllegalStateException(
							"The database is not configured correctly, missing "
									+ "retirement asset workflow retired state.");
				RETIRED_STATE_DBID = rset.getInt(1);
				closeAll(rset, null, null, true);
				rset = null;
				rset = stmt
						.executeQuery("SELECT ID FROM "
								+ "RAMSCHEMA"
								+ ".STATE WHERE STATE_WF_ID='com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.submitted'");
				if (!rset.next())
					throw new IllegalStateException(
							"The database is not configured correctly, missing simple workflow "
									+ "submitted state.");
				SUBMITTED_STATE_DBID = rset.getInt(1);
			} catch (SQLException e) {
				throw new RepositoryException(e);
			} finally {
				closeAll(rset, stmt, conn, true);
			}
		}
		return SUBMITTED_STATE_DBID;
	}

	protected static int getApprovedStateId() {
		// loads all state ids on first use
		getSubmitStateId();
		return APPROVED_STATE_DBID;
	}

	protected static int getRetiredStateId() {
		// loads all state ids on first use
		getSubmitStateId();
		return RETIRED_STATE_DBID;
	}
	
	protected static boolean isRetiredStyleStateId(int stateid) {
		if ( stateid == getRetiredStateId() || stateid == 8 )
			return true;
		return false;
	}

	/**
	 * Returns the resource already loaded in the classification set if there is one. With
	 * loadOnDemand, a local URI is read from CLASSIFSCHEMA, and a URI with no row gets an empty
	 * schema instead of a failure. A non-local URI gives RAM_NOT_RESOURCE. Without loadOnDemand, a
	 * local URI that is not loaded gives null.
	 */
	synchronized XMLResource loadClassificationSchemaResource(URI schemaFileURI,
			boolean loadOnDemand) {

		XMLResource res = getResourceFromClassificationResourceSet(schemaFileURI);
		if ( res != null ) {
			if ( res.isLoaded() )
				return res;
		}

		if (loadOnDemand) {
			if ( !isValidLocalClassificationURI(schemaFileURI) ) 
				return RAMURIConverter.RAM_NOT_RESOURCE;
			String schemaURIString = getLocalClassificationSchemaURIString(schemaFileURI);
			Connection connection = createJDBCConnection("RAM_Con");
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
				stmt = connection.prepareStatement(
						"SELECT CLASSSCHEMA.CL_SCHEMA FROM " + 
						"RAMSCHEMA.CLASSIFSCHEMA CLASSSCHEMA " +
						"WHERE CLASSSCHEMA.URI = ?");
				stmt.setString(1, schemaURIString);
				rset = stmt.executeQuery();
				if (rset.next()) {
					Reader classSchema = rset.getCharacterStream(1);
					return createLoadResource(schemaFileURI,classSchema,res, getClassificationResourceSet());
				}
				else 
					if ( isValidLocalClassificationURI(schemaFileURI) ) {
						// not found in the database: load an empty schema instead
						String missingSchemaName = MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.classificaton_not_found"), 
								schemaFileURI);
						// The not-found message fills the schema's first argument, so the empty
						// schema carries the name of the missing one.
						StringBuffer schemaSB = EMPTY_SCHEMA.format(new Object[] {missingSchemaName}, new StringBuffer(500), new FieldPosition(0));
						return createLoadResource(schemaFileURI, new StringBufferReader(schemaSB), res, getClassificationResourceSet());
					} else {
						return RAMURIConverter.RAM_NOT_RESOURCE;
					}
			} catch (SQLException e) {
				throw new RepositoryException(e);
			} catch (IOException e) {
				throw new RepositoryException(e);
			} finally {
				closeAll(rset, stmt, connection, true);
			}
		}
		if ( isValidLocalClassificationURI(schemaFileURI) ) 
			return null; // valid local URI that is not loaded yet
		return RAMURIConverter.RAM_NOT_RESOURCE;
	}

	protected RAMDataRoot processAssetGet(
			final RAMDataRoot root,
			boolean migrateAssetIfNeeded, 
			boolean processInline) throws DeadlockException, CollisionDetectedException, AssetLockedException, AssetNotFoundException {
		// For each asset in list order, migration runs before inline processing. The same root
		// object is returned.
		if ( migrateAssetIfNeeded || processInline ) {
			ListIterator<Asset_sdo> assetsItr = root.getAssets().listIterator();
			while ( assetsItr.hasNext() ) {
				Asset_sdo asset = assetsItr.next();
				if ( migrateAssetIfNeeded )
					migrateAssetIfNecessary(asset);
				if ( processInline )
					processInline(asset);
			}
		}
		return root;
	}

	protected abstract boolean migrateAssetIfNecessary(Asset_sdo asset) throws CollisionDetectedException, DeadlockException, AssetLockedException, AssetNotFoundException;
	
	protected abstract void processInline(Asset_sdo asset) throws CollisionDetectedException, DeadlockException, AssetLockedException, AssetNotFoundException;
	
	protected void clearSDOLogging(RAMDataRoot root) {
		// resume logging only if it was active before
		boolean resumeLogging = AddToRootSwitch.stopLogging(root, false);
		if ( resumeLogging ) AddToRootSwitch.startLogging(root);
	}
	
	public RAMDataRoot getAssetForId(int id) throws AssetNotFoundException, DeadlockException {
		return getAssetForId(id, true, true);
	}

    /**
     * An element graph for an asset (without the manifest).
     * @return root object from query
     */
    protected RAMDataRoot getAssetForId(final int id, boolean migrateIfNecessary, boolean processInline) throws AssetNotFoundException, DeadlockException {
        JDBCMediator mediator = null;
        boolean mediatorClosed = false;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // Retries are allowed only when this call is the sole use of the connection, because
            // each retry rolls the connection back. With a shared connection, any deadlock, busy
            // or collision here fails at once.
            boolean safeForRetry = connectionUsageCnt == 1;
            int retryCount = 0;
            // The mediator is built once; later calls only point it at the current connection
            // wrapper.
            if (assetForIdWithoutManifestMediator == null) {
                assetForIdWithoutManifestMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetWithoutManifestQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                assetForIdWithoutManifestMediator.setConnectionWrapper(cw);
            }
            mediator = assetForIdWithoutManifestMediator;
            DataObject paramDO = mediator.getParameterDataObject();
            paramDO.setInt("ASSETID", id);
            retry:
            while (true) {
                try {
                    // a retry after the graph was read reads anew on a connection of its own
                    if (mediatorClosed) {
                        mediator.setConnectionWrapper(getConnectionWrapper());
                        mediatorClosed = false;
                    }
                    RAMDataRoot root = (RAMDataRoot)mediator.getGraph(paramDO);
                    if (!root.getAssets().isEmpty()) {

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Asset found, db query trying commit");
                        }
                        // commit the query before processing the graph
                        closeMediator(mediator, true, true);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Asset found, db query committed, set mediator closed.");
                        }
                        // Once this is set, the finally block does not close the mediator a second
                        // time.
                        mediatorClosed = true;

                        return adaptSDOObjectForLazyLoad(processAssetGet(root, migrateIfNecessary, processInline));
                    }
                    throw new AssetNotFoundException(id);
                }
                catch (MediatorException e) {
                    Exception orig = e.getOriginalException();
                    if ((Object) orig instanceof QueryEngineException) {
                        QueryEngineException qe = (QueryEngineException)(Object)orig;
                        Exception qeCause = qe.getException();
                        if (qeCause instanceof SQLException) {
                            SQLException sqle = (SQLException)qeCause;
                            if (isDeadlockError(sqle)) {
                                if (safeForRetry) {
                                    ++retryCount;
                                    // Deadlocks and collisions share retryCount, so together they
                                    // get at most three retries at 5 seconds each. For example, a
                                    // fourth deadlock makes retryCount 4 and reports 3 retries. An
                                    // interrupt during the first sleep reports 0.
                                    if (retryCount <= 3) {
                                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                            LOGGER.info("Deadlock on getAssetForId had occurred. We are trying the first retry after 5 seconds. This was for asset internal dbid " + id);
                                        }
                                        try {
                                            // discard the snapshot before retrying
                                            rollbackConnectionWrapper();
                                            Thread.sleep(5000);
                                            continue;
                                        } catch (InterruptedException e2) {
                                        } catch (SQLException e1) {
                                            throw new RepositoryException(e1);
                                        }
                                    }
                                    throw new DeadlockException(retryCount-1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                            new Integer(id),
                                            ""), sqle);
                                }
                                // The connection is shared, so no retry was made and the count
                                // reported is 0.
                                throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                        new Integer(id),
                                        ""), sqle);
                            }
                        }
                    }
                    // Other mediator failures go to the outer handler, which converts them with
                    // throwRepositoryException.
                    throw e;
                }
                catch (AssetBusyException e) {
                    if (safeForRetry) {
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Asset busy on migration in getAssetForId had occurred. We will wait up to a minute to see if the busy clears. This was for asset internal dbid " + id);
                        }
                        // This loop runs five times (w goes 5, 4, 3, 2, 1), sleeping 10 seconds
                        // each time, so the busy wait lasts at most 50 seconds. If the status
                        // clears, the whole query is read again. An interrupt ends the wait and
                        // reports the asset as busy.
                        for (int w = 6; --w > 0; ) {
                            try {
                                // Reset the snapshot and read anew
                                rollbackConnectionWrapper();
                                Thread.sleep(10000);
                                // The status is read after the rollback, so it comes from a fresh
                                // snapshot rather than the one that saw the busy asset.
                                if (getBusyUpdatingStatus(id) == BusyUpdating.notBusy) {
                                    continue retry;
                                }
                            } catch (InterruptedException e2) {
                                break;
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    // This is reached when the connection is shared, the wait was interrupted, or
                    // the asset was still busy after all five polls.
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetbusymigrate"), e); //$NON-NLS-1$
                }
                catch (CollisionDetectedException e) {
                    if (safeForRetry) {
                        ++retryCount;
                        if (retryCount <= 3) {
                            if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                LOGGER.info("Collision detected on getAssetForId migration had occurred. Will retry in 5 seconds. This was for asset internal dbid " + id);
                            }
                            try {
                                // discard the snapshot before retrying
                                rollbackConnectionWrapper();
                                Thread.sleep(5000);
                                continue;
                            } catch (InterruptedException e2) {
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.collisionmigrate"), e); //$NON-NLS-1$
                }
                catch (AssetLockedException e) {
                    // A locked asset is never retried.
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetlockedmigrate"), e); //$NON-NLS-1$
                }
            }
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            if (!mediatorClosed) {
                closeMediator(mediator, true, true);
            }
        }
        // This line is reached only if throwRepositoryException returns without throwing.
        return null;
    }
    /**
     * Scan the asset history's current version list for an asset that has the passed
     * external id and version; if found return data that provides its current name,
     * internal id, version, and whether under submission or not.
     * @param submission if the identified asset must currently be under submission
     * @param includeExactMatch if an asset whose current version is the passed version is looked for first
     * @return CurrentAssetFromHistory
     * @throws AssetNotFoundException 
     */
    @Override
    public CurrentAssetFromHistory getAssetCurrentVersionFromHistory(String externalId, String version, boolean submission, boolean includeExactMatch) throws AssetNotFoundException{
        Connection conn = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A submission lookup matches only rows whose PENDING_STATUS is 2; otherwise it
            // matches rows with any other status.
            if (includeExactMatch) {
                stmt = conn.prepareStatement(!submission
                        ? "SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +
                                " WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS <> 2"
                        : "SELECT AST.ID, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST " +
                                " WHERE AST.EXTERNALID = ? AND AST.VERSION = ? AND AST.PENDING_STATUS = 2"); //$NON-NLS-1$
                stmt.setString(1, externalId);
                stmt.setString(2, version);
                rs = stmt.executeQuery();
                if (rs.next()) {
                    // On an exact match, the passed version is the current version. The finally
                    // block still closes the statement and result set.
                    return new CurrentAssetFromHistory(rs.getInt(1), version, submission, rs.getString(2), rs.getInt(3));
                }
                // The first statement is closed before its variables are reused. Nulling them
                // keeps the finally block from closing them again.
                closeAll(rs, stmt, null, true);
                rs = null;
                stmt = null;
            }
            // This lookup goes through the version history, so a past version of the external id
            // resolves to the asset's current row. The version returned is AST.VERSION, not the
            // one passed in.
            stmt = conn.prepareStatement(
                    "SELECT AST.ID, AST.VERSION, AST.NAME, AST.RESOURCEGROUP FROM RAMSCHEMA.ASSET AST, RAMSCHEMA.ASSETVERSIONHISTORY AV " +
                    "WHERE AST.ID = AV.ASSETID AND AV.EXTERNALID = ? AND AV.VERSION = ? AND AV.AVH_SUBMISSION = ?"); //$NON-NLS-1$
            stmt.setString(1, externalId);
            stmt.setString(2, version);
            // The history marks submission rows with "S" and all other rows with a single space.
            stmt.setString(3, submission ? "S" : " "); //$NON-NLS-1$ //$NON-NLS-2$
            rs = stmt.executeQuery();
            // If several history rows match, only the first is used.
            if (!rs.next()) {
                throw new AssetNotFoundException(externalId, version);
            }
            return new CurrentAssetFromHistory(rs.getInt(1), rs.getString(2), submission, rs.getString(3), rs.getInt(4));
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            // This closes the result set and statement, and releases this use of the connection
            // wrapper on every path, including the early returns.
            closeConnectionWrapper(rs, stmt, true);
        }
    }

    /**
     * This shares the cached mediator field with primGetAssetForExternalId, so both hand out and
     * rebind the same instance.
     */
    JDBCMediator getAssetForExternalIDMediator(ConnectionWrapper cw) throws InvalidMetadataException {
        if (assetForExternalIdMediator == null) {
            assetForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw); 
        } else {
            assetForExternalIdMediator.setConnectionWrapper(cw);
        }
        return assetForExternalIdMediator;
    }


    @Override
    public RAMDataRoot getAssetForExternalId(final String externalId, String version) throws AssetNotFoundException, DeadlockException {
        return primGetAssetForExternalId(externalId, version, false);
    }
    
    private RAMDataRoot primGetAssetForExternalId(final String externalId, String version, boolean pending) throws AssetNotFoundException, DeadlockException {

        long startTime = System.currentTimeMillis();
        JDBCMediator mediator = null;

        // If it is too long it cannot possibly match the database, so this has the same
        // result as failing to find a match.
        version = handleTruncation(version, JDBCMetaDataNames.SIZE_ASSET_VERSION, true);

        boolean mediatorClosed = false;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            boolean safeForRetry = connectionUsageCnt == 1;
            int retryCount = 0;
            // The pending flag chooses both the query and which cached mediator is used.
            if (!pending) {
                if (assetForExternalIdMediator == null) {
                    assetForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
                } else {
                    assetForExternalIdMediator.setConnectionWrapper(cw);
                }
                mediator = assetForExternalIdMediator;
            } else {
                if (assetForExternalIdPendingMediator == null) {
                    assetForExternalIdPendingMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetExternalIdPending(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
                } else {
                    assetForExternalIdPendingMediator.setConnectionWrapper(cw);
                }
                mediator = assetForExternalIdPendingMediator;
            }
            // This is filled from the first returned asset before processing, so the busy handler
            // below polls that asset's status. It stays 0 if no asset was read.
            int assetIntId = 0;
            DataObject paramDO = mediator.getParameterDataObject();
            paramDO.setString("ASSETEXTERNALID", externalId);
            paramDO.setString("ASSETVERSION", version);
            retry:
            while (true) {
                try {
                    // a retry after the graph was read reads anew on a connection of its own
                    if (mediatorClosed) {
                        mediator.setConnectionWrapper(getConnectionWrapper());
                        mediatorClosed = false;
                    }
                    RAMDataRoot root = (RAMDataRoot)mediator.getGraph(paramDO);
                    if (!root.getAssets().isEmpty()) {
                        // Only the first asset in the graph supplies the id; the graph is
                        // processed as a whole.
                        assetIntId = ((Asset_sdo)root.getAssets().get(0)).getId();

                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Asset found, db query process try committing");
                        }
                        // commit the query before processing the graph
                        closeMediator(mediator, true, true);
                        if (LOGGER.isDebugEnabled()) {
                            LOGGER.debug("Asset found, db query committed, set mediator closed.");
                        }
                        mediatorClosed = true;

                        try {
                            return adaptSDOObjectForLazyLoad(processAssetGet(root, true, true));
                        } catch (AssetNotFoundException e) {
                            // Reported as though the asset were not found by external id and version.
                            throw new AssetNotFoundException(externalId, version);
                        }
                    }
                    throw new AssetNotFoundException(externalId, version);
                }
                catch (MediatorException e) {
                    Exception orig = e.getOriginalException();
                    if ((Object) orig instanceof QueryEngineException) {
                        QueryEngineException qe = (QueryEngineException)(Object)orig;
                        Exception qeCause = qe.getException();
                        if (qeCause instanceof SQLException) {
                            SQLException sqle = (SQLException)qeCause;
                            if (isDeadlockError(sqle)) {
                                if (safeForRetry) {
                                    ++retryCount;
                                    if (retryCount <= 3) {
                                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                                            LOGGER.info("Deadlock on getAssetForExternalId had occurred. We are trying the first retry after 5 seconds. This was for asset \"" + externalId + "\" version \"" + version + "\"");
                                        }
                                        try {
                                            // discard the snapshot before retrying
                                            rollbackConnectionWrapper();
                                            Thread.sleep(5000);
                                            continue;
                                        } catch (InterruptedException e2) {
                                        } catch (SQLException e1) {
                                            throw new RepositoryException(e1);
                                        }
                                    }
                                    throw new DeadlockException(retryCount-1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                            externalId,
                                            version), sqle);
                                }
                                // Not retried when the connection is shared with an outer use
                                throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetGetConflict"), //$NON-NLS-1$
                                        externalId,
                                        version), sqle);
                            }
                        }
                    }
                    throw e;
                }
                catch (AssetBusyException e) {
                    if (safeForRetry) {
                        // A busy wait resets the count, so deadlock and collision retries start
                        // again from zero after the asset stops being busy.
                        retryCount = 0;
                        if (LOGGER.isInfoEnabled()) {
                            LOGGER.info("Asset busy on migration in getAssetForId had occurred. We will wait up to a minute to see if the busy clears. This was for asset internal dbid " + assetIntId);
                        }
                        for (int w = 6; --w > 0; ) {
                            try {
                                // Reset the snapshot and read anew
                                rollbackConnectionWrapper();
                                Thread.sleep(10000);
                                if (getBusyUpdatingStatus(assetIntId) == BusyUpdating.notBusy) {
                                    continue retry;
                                }
                            } catch (InterruptedException e2) {
                                break;
                            } catch (SQLException e1) {
                                throw new RepositoryException(e1);
                            }
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetbusymigrate"), e); //$NON-NLS-1$
                }
                catch (CollisionDetectedException e) {
                    // As with the deadlock and busy cases, a collision is retried only when the
                    // connection is not shared with an outer use.
                    ++retryCount;
                    if (safeForRetry && retryCount <= 3) {
                        if (retryCount == 1 && LOGGER.isInfoEnabled()) {
                            LOGGER.info("Collision detected on getAssetForId migration had occurred. Will retry in 5 seconds. This was for asset internal dbid " + assetIntId);
                        }
                        try {
                            // discard the snapshot before retrying
                            rollbackConnectionWrapper();
                            Thread.sleep(5000);
                            continue;
                        } catch (InterruptedException e2) {
                        } catch (SQLException e1) {
                            throw new RepositoryException(e1);
                        }
                    }
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.collisionmigrate"), e); //$NON-NLS-1$
                }
                catch (AssetLockedException e) {
                    throw new IRepositoryAccess.RepositoryException(CoreMessages.getString("BaseRAMSchemaAccess.assetlockedmigrate"), e); //$NON-NLS-1$
                }
            }
        }
        catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            if (!mediatorClosed) {
                closeMediator(mediator, true, true);
            }
            // Timing is logged in the finally block, so failed and not-found lookups are measured
            // too.
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
        }
        return null;
    }

    
    @Override
    public RAMDataRoot getAssetForExternalIdPending(final String externalId, String version) throws AssetNotFoundException, DeadlockException {
        return primGetAssetForExternalId(externalId, version, true);
    }

    /**
     * @see com.ibm.ram.repository.core.IRepositoryAccess#createManifestURI(java.lang.String, java.lang.String)
     */
    @Override
    public URI createManifestURI(String guid, String version) {
        // The server string is used as a prefix unchanged, so it must end with a separator for
        // "artifact/" to join as a path. The result has the form server + artifact/<encoded
        // guid>/<encoded version>/._schema.
        StringBuilder uri = new StringBuilder(getServer());
        uri.append("artifact/"); //$NON-NLS-1$
        uri.append(RAMURLEncoder.encode(guid));
        uri.append('/');
        uri.append(RAMURLEncoder.encode(version));
        uri.append('/');
        uri.append("._schema"); //$NON-NLS-1$
        
        return URI.createURI(uri.toString());
    }

    protected Asset getManifestFromDatabase(Asset_sdo asset) throws AssetNotFoundException {
        // The URI only names the resource in the resource set. The content comes from the MANIFEST
        // column.
        URI assetURI = createManifestURI(asset.getExternalId(), asset.getVersion());
        ResourceSet resSet = getResourceSet();
        XMLResource res = null;

        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = connection.prepareStatement("SELECT ASSET.MANIFEST FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?");
            stmt.setInt(1, asset.getId());
            rset = stmt.executeQuery();
            if (rset.next()) {
                // The manifest is loaded while the result set is still open, because a JDBC
                // character stream can no longer be read once the result set or statement is
                // closed.
                final Reader manifest = rset.getCharacterStream(1);
                res = createLoadResource(assetURI, manifest, null, resSet);
            } else {
                // An asset with no row for its id is reported as not found rather than as a
                // missing manifest.
                throw new AssetNotFoundException(asset);
            }
        }
        catch (SQLException e) {
            throw new RepositoryException(e);
        }
        catch (IOException e) {
            throw new RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(rset, stmt, true);
        }
        // The result is null when the loaded resource contains no Asset object, and that case is
        // reported below as a missing manifest.
        Asset manifest = res != null ? ((Asset) EcoreUtil.getObjectByType(res.getContents(), DefaultprofilePackage.eINSTANCE.getAsset()))
                : null;
        if (manifest == null) {
            throw new RepositoryException(MessageFormat.format(CoreMessages
                    .getString("exp_ramschemaAccess.manifest_not_found"), Integer.toString(asset.getId())));
        }
        return manifest;
    }

    @Override
    public Asset getManifestFromAsset(Asset_sdo sdoAsset) throws CollisionDetectedException, AssetNotFoundException {
        Asset manifest = getManifestFromDatabase(sdoAsset);

        // A revision count mismatch is reported as a collision only while the asset is also busy
        // updating. If it is not busy, the manifest is returned despite the mismatch.
        if (sdoAsset.getRevisionCount() != ManifestAccessor.getRevisionCount(manifest)) {
            if (getBusyUpdatingStatus(sdoAsset.getId()) != BusyUpdating.notBusy) {
                throw new CollisionDetectedException(
                        MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"),//$NON-NLS-1$
                                new Object[] {
                                        sdoAsset.getExternalId(), 
                                        sdoAsset.getVersion(),
                                        new Integer(ManifestAccessor.getRevisionCount(manifest)),
                                        new Integer(sdoAsset.getRevisionCount()) } ));
            }
        }
        return manifest;
    }

	
	/**
	 * A reader over a result set column that owns the result set and statement, and holds a
	 * maintain count on the connection wrapper until it is closed.
	 */
	protected class ResultSetReader extends FilterReader {
		
		private ResultSet rset;
		private Statement stmt; 
		
		public ResultSetReader(Reader in, ResultSet rset, Statement stmt) {
			super(in);
			this.rset = rset;
			this.stmt = stmt;
			incrementMaintainCount();	// Keep the connection wrapper open while the reader is in use.
		}
		
		@Override
		public void close() throws IOException {
			// A null result set marks the reader as already closed, so a second close does not
			// decrement the maintain count again.
			if (this.rset == null)  {
				return;
			}
			// The finally block releases the result set, the statement and the maintain count even
			// when the wrapped reader fails to close.
			try {
				super.close();
			} finally {
				closeAll(this.rset, this.stmt, null, true);
				rset = null;
				stmt = null;
				decrementMaintainCount(true);
			}
		}
		
	}
	
	
	/**
	 * Loads the manifest and artifact details of an asset.
	 *  
	 * @param sdoAsset an sdo representation of the asset.
	 * @param accessor <code>true</code> for a <code>ManifestAccessor</code>, <code>false</code>
	 * 		for a <code>ManifestBuilder</code>.
	 * @param updateType the update type passed to the <code>ManifestBuilder</code>.
	 * @return a <code>ManifestAccessor</code> or <code>ManifestBuilder</code> representation of the RAM asset.
	 * @throws CollisionDetectedException if the revision count of the <code>sdoAsset</code>
	 * 		differs from that of the asset read from the XMI while the asset is being updated.
	 * @throws AssetNotFoundException if no manifest row was located for the asset.
	 */
	protected ManifestAccessor getManifestBuilderFromAsset(Asset_sdo sdoAsset,
			boolean accessor, int updateType) throws CollisionDetectedException, AssetNotFoundException {
		
		long startTime = System.currentTimeMillis();
		
		ResourceSet resSet = getResourceSet();
		URI assetURI = createManifestURI(sdoAsset.getExternalId(), sdoAsset.getVersion());
		URI artifactDetailsURI = assetURI.appendFileExtension("details");
		
		XMLResource res = null;
		XMLResource resDetails = null;
		
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT ASSET.MANIFEST, ASSET.ARTIFACT_DETAILS " 
					+ "FROM RAMSCHEMA.ASSET ASSET " 
					+ "WHERE ASSET.ID = ?");
			stmt.setInt(1, sdoAsset.getId());
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new AssetNotFoundException(sdoAsset);
			}
			res = createLoadResource(assetURI, rset.getCharacterStream(1), null, resSet);
			
			// ARTIFACT_DETAILS may be null, and then resDetails stays null.
			Reader r = rset.getCharacterStream(2);
			if (r != null) {
				resDetails = createLoadResource(artifactDetailsURI, r, null, resSet);
			}
			
		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} catch (IOException ioe) {
			throw new RepositoryException(ioe);
		} finally {
			// Both character streams must be fully loaded before this point, because this closes
			// the result set they read from.
			closeConnectionWrapper(rset, stmt, true);
			rset = null;
			stmt = null;
		}
		
		try {
			Asset asset = (Asset) EcoreUtil.getObjectByType(res.getContents(),
					DefaultprofilePackage.eINSTANCE.getAsset());
			if (asset == null) {
				throw new RepositoryException(MessageFormat.format(
						CoreMessages.getString("exp_ramschemaAccess.manifest_not_found"), (new Object[]{ //$NON-NLS-1$
								Integer.toString(sdoAsset.getId())
						})));
			}
			// A revision mismatch is only a collision while the asset is being updated. Otherwise
			// the revision from the XMI is used without complaint.
			if (sdoAsset.getRevisionCount() != ManifestAccessor.getRevisionCount(asset)) {
				// See if the asset is being updated.
				if (getBusyUpdatingStatus(sdoAsset.getId()) != BusyUpdating.notBusy) {
					throw new CollisionDetectedException(
							MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"), //$NON-NLS-1$
									new Object[] { sdoAsset.getExternalId(), sdoAsset.getVersion(), 
									new Integer(ManifestAccessor.getRevisionCount(asset)), new Integer(sdoAsset.getRevisionCount())}));
				}
			}
			
			ResourceGroup commrg = sdoAsset.getResourceGroup();
			CommunityInformation community = (commrg != null) ? DataUtilities.copy(commrg) : null;
			
			State state = sdoAsset.getState();
			String stateId = (state != null) ? state.getWorkflowId() : null;

			// The accessor flag picks the type. When it is true, updateType is ignored.
			ManifestAccessor acr = accessor? new ManifestAccessor(
					res, resDetails, community, Integer.valueOf(sdoAsset.getId()), stateId) : 
					new ManifestBuilder(
					res, resDetails, updateType, community, Integer.valueOf(sdoAsset.getId()), stateId
					);
			
			PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
			
			return acr;
			
		} catch (IllegalArgumentException iae) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.manifest_not_found"), (new Object[]{ //$NON-NLS-1$
							Integer.toString(sdoAsset.getId())
					})), iae);
		}
	}
	
	
	public ManifestAccessor getManifestAccessorFromAsset(Asset_sdo asset)
				throws CollisionDetectedException, AssetNotFoundException {
		return getManifestBuilderFromAsset(asset, true, 0);
	}
	

	public ManifestBuilder getManifestBuilderFromAsset(Asset_sdo asset, int updateType) 
				throws CollisionDetectedException, AssetNotFoundException {
		// The cast holds because accessor=false always builds a ManifestBuilder.
		return (ManifestBuilder) getManifestBuilderFromAsset(asset, false, updateType);
	}
	
	
	@SuppressWarnings("unchecked")
	public boolean applyAssetRelationshipChanges(RAMDataRoot root) {
		
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();

		List<DataObject> changed = changeSummary.getChangedDataObjects();
		// Find all the assets that we touch.
		Set<Asset_sdo> assetsTouched = new HashSet<Asset_sdo>();
		// Every changed object is checked before anything is written, so a disallowed change
		// throws IllegalArgumentException and nothing reaches the database. An asset passes only
		// if all its changed properties are user or group relationship lists.
		changedObjects: for (DataObject dobj : changed) {
			if (dobj instanceof UserRelationship || dobj instanceof UserGroupRelationship) {
				continue changedObjects;					
			} else if (dobj instanceof Asset_sdo) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getAsset_sdo_UserRelationships().getName())
							|| setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getAsset_sdo_UserGroupRelationships().getName())) {
						// The set records each asset once, even when both of its relationship
						// lists changed.
						assetsTouched.add((Asset_sdo)dobj);
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof User) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_UserRelationships_User().getName())) {
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof UserGroup) {
				List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
				updateSettings: for (ChangeSummary.Setting setting: oldValues) {
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUserGroup_UserGroupRelationships().getName())) {
						continue updateSettings;
					}
					
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
				continue changedObjects;
			} else if (dobj instanceof RAMDataRoot) {
				continue changedObjects;
			}
			
			throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
		}
		
		boolean response = false;
		boolean success = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is created once and then reused. It is rebound to the current
			// connection wrapper on every call.
			if (createAssetMediator == null) {
				createAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetWithoutManifestQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				createAssetMediator.setConnectionWrapper(cw);
			}
			
			createAssetMediator.applyChanges(root);
			
			for (Asset_sdo asset : assetsTouched) {
				// Mark each touched asset dirty.
				try {
					// Dirty marking happens only after applyChanges succeeds. An asset that has
					// vanished is logged rather than failing the whole update.
					markAssetDirty(asset.getId());
				} catch (AssetNotFoundException anfe) {
					LOGGER.warn("Asset not found.", anfe);
				}
			}
			
			// The result is true only when at least one asset's relationship lists changed.
			response = !assetsTouched.isEmpty();
			// success stays false on any exception and is passed to closeMediator.
			success = true;
			return response;
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			Exception orig = me.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					// A duplicate key here comes from a concurrent insert of the same entry. It
					// surfaces as EntryAlreadyExistsException rather than a generic repository
					// error.
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate"); //$NON-NLS-1$
						if (LOGGER.isInfoEnabled())
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, me); //$NON-NLS-1$
						throw new EntryAlreadyExistsException(message, qe);
					}
				}	
			}
			throwRepositoryException(me);
			// This line is reached only if throwRepositoryException returns.
			return false;
		} finally {
			closeMediator(createAssetMediator, true, success);
		}
	}
	
	
	protected XMLResource createLoadResource(URI uri, Reader rdr, XMLResource res, ResourceSet rset) throws IOException {
		try {
			if (res == null) {
				res = (XMLResource)rset.createResource(uri);
			}
			res.load(com.ibm.ram.defaultprofile.util.Utilities.createEMFInputSource(res, rdr), null);
		} catch (ManifestAccessor.RAMXMIDiagnosticException rdiae) {
			LOGGER.warn("Errors loading \"" + uri + "\". Warnings follow");
			for (Object diag : res.getErrors()) {
				LOGGER.warn(((Resource.Diagnostic) diag).toString());
			}
		} catch (IOException ioe) {
			// The failed resource is dropped from the set, so the URI is not left mapped to an
			// unloaded resource.
			rset.getResources().remove(res);
			res = null;
			throw ioe;
		} finally {
			// The reader is always closed here, whatever the outcome, so callers must not reuse
			// it.
			try {
				rdr.close();
			} catch (IOException ioe) {
				// Ignore.
			}
			rdr = null;
		}
		return res;
	}

	
	public ClassificationSchema getClassificationSchemaFromSchemaXMI(ClassificationSchema_sdo sdoClassSchema, boolean cached) 
				throws CollisionDetectedException, FileNotFoundException {
		
		// A cached lookup is keyed by URI, so a schema without a URI cannot be cached. An uncached
		// one uses an empty URI.
		if (sdoClassSchema.getURI() == null && cached) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.no_uri_classification"), (new Object[]{ //$NON-NLS-1$
							sdoClassSchema.getName()
					})));
		}
		
		URI schemaURI = sdoClassSchema.getURI() != null ? 
				createClassificationSchemaURI(sdoClassSchema.getURI()) : URI.createURI("");	//$NON-NLS-1$
		
		// Use the cached resource, if caching was requested and it is loaded.
		XMLResource res = cached ? getResourceFromClassificationResourceSet(schemaURI) : null;
		// The resource is reloaded when it is absent, not loaded, or loaded but empty.
		if (res == null || !res.isLoaded() || res.getContents().isEmpty()) {
			if (res != null && res.isLoaded()) {
				res.unload();	// Flush the resource for reload.
			}
			// A schema already attached to the object supplies its own resource, and no database
			// read is made.
			if (sdoClassSchema.getSchema() != null) {
				res = (XMLResource)sdoClassSchema.getSchema().eResource();
			} else {
				try {
					// The existing resource is reloaded in place. It goes into the classification
					// set only when caching was requested.
					res = createLoadResource(schemaURI, getClassificationSchemaXMI(sdoClassSchema), res,
							cached ? getClassificationResourceSet() : getResourceSet());
				} catch (FileNotFoundException fnfe) {
					throw fnfe;
				} catch (IOException ioe) {
					throw new RepositoryException(ioe);
				}
			}
		}
		
		// The fragment picks the schema object within the resource.
		ClassificationSchema classSchema = res != null ? 
				(ClassificationSchema)res.getEObject(sdoClassSchema.getFragment()) : null;
		if (classSchema == null) {
			throw new RepositoryException(MessageFormat.format(
					CoreMessages.getString("exp_ramschemaAccess.classificaton_not_found"), (new Object[]{ //$NON-NLS-1$
							schemaURI
					})));
		}
		
		return classSchema;
	}
	
	
	/**
	 * Opens a reader on the stored XMI of a classification schema. The result set
	 * and statement stay open until the reader is closed.
	 * 
	 * @param classSchema the classification schema to read.
	 * @return a reader on the schema XMI.
	 * @throws CollisionDetectedException if the stored collision count differs from the schema's.
	 * @throws FileNotFoundException if no schema with the URI is stored.
	 */
	public Reader getClassificationSchemaXMI(ClassificationSchema_sdo classSchema) 
			throws FileNotFoundException, CollisionDetectedException {
		
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// The failed flag decides ownership. On success the result set and statement stay open and
		// belong to the returned reader, and the caller must close it. On any exception they are
		// closed here instead.
		boolean failed = true;
		try {
			stmt = connection.prepareStatement("SELECT CLSCHEMA.CL_COLLISION, CLSCHEMA.CL_SCHEMA " 
					+ "FROM RAMSCHEMA.CLASSIFSCHEMA CLSCHEMA " 
					+ "WHERE CLSCHEMA.URI = ?");
			stmt.setString(1, classSchema.getURI());
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new FileNotFoundException(classSchema.getURI());
			}
			// A differing collision count means the stored schema changed since this object was
			// read.
			if (classSchema.getCollisionCount() != rset.getInt(1)) {
				throw new CollisionDetectedException("Collision in retrieval of classification schema XMI.");
			}
			// The reader holds the result set, so the character stream stays readable after this
			// method returns.
			Reader rdr = new ResultSetReader(rset.getCharacterStream(2), rset, stmt);
			failed = false;
			return rdr;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	
	public URI createClassificationSchemaURI(String uriString) {
		// This cast requires the concrete instance to be a RAMSchemaAccess, or it throws
		// ClassCastException.
		return RAMURIConverterImpl.createClassificationSchemaURI(uriString, (RAMSchemaAccess)this);
	}
	
	
	public String getLocalClassificationSchemaURIString(URI uri) {
		return RAMURIConverterImpl.getClassificationSchemaURIString(uri, (RAMSchemaAccess)this);
	}

	
	public String getLocalClassificationSchemaURIString(String uriString) {
		return RAMURIConverterImpl.getClassificationSchemaURIString(uriString, (RAMSchemaAccess)this);
	}

	
	public RAMDataRoot getAllClassificationSchemas() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (allClassificationSchemasMediator == null) {
				allClassificationSchemasMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAllClassificationSchemasQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				allClassificationSchemasMediator.setConnectionWrapper(cw);
			}
			
			return adaptSDOObjectForLazyLoad((RAMDataRoot) allClassificationSchemasMediator.getGraph());
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
			return null;
		} finally {
			// The mediator is closed with the same arguments whether or not the read succeeded.
			closeMediator(allClassificationSchemasMediator, true, true);
		}
	}
	
	public ClassificationSchema_sdo getClassificationSchema(String schemaURI) throws FileNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (classificationSchemaMediator == null) {
				classificationSchemaMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getClassificationSchemasQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				classificationSchemaMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = classificationSchemaMediator.getParameterDataObject();
			
			// Remove the schema fragment from the URI, if there is one.
			int fragNDx = schemaURI.indexOf('#');
			if (fragNDx >= 0) {
				schemaURI = schemaURI.substring(0, fragNDx);
			}
			
			paramDO.setString("CLASSFICATIONSCHEMA_URI", schemaURI);
			
			RAMDataRoot schemaRoot = (RAMDataRoot) classificationSchemaMediator.getGraph(paramDO);
			if (schemaRoot.getClassificationSchemas().isEmpty()) {
				throw new FileNotFoundException(schemaURI);
			} else {
				// Only the first matching schema is returned.
				return (ClassificationSchema_sdo) adaptSDOObjectForLazyLoad(schemaRoot).getClassificationSchemas().get(0);
			}
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
			return null;
		} finally {
			closeMediator(classificationSchemaMediator, true, true);
		}
	}

  /**
   * How the revision count is treated on a save.
   */
  protected enum ChangeRevisionCount
  {
    change, keep, force;
  }

  /**
   * The type of save done by {@code saveAsset}.
   */
  protected enum SaveAssetType
  {
    /**
     * Save an asset that is uploaded the first time in the repository.
     */
    uploadAsset,
    /**
     * Save an update of the asset.
     */
    updateAsset,
    /**
     * Save a submission asset.
     */
    createSubmissionAsset;
  }

  /**
   * Apply the changes to the classification schemas within a data root. This means applying the
   * creates, updates, and deletes to classification schemas.
   * 
   * @param root The root to apply the change changes from. It must not contain other unrelated changes
   * 
   * @throws CollisionDetectedException Thrown when the classification schema that is trying to be 
   * updated or deleted has been changed concurrently.
   */
  @Override
  public void applyClassificationSchemaSDOChanges(RAMDataRoot root) throws CollisionDetectedException
  {
    // Summarize what has changed in the data root
    final EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
    // Summarize first so that the changed objects and old values read below reflect every change
    // recorded in the data graph so far.
    changeSummary.summarize();

    // All validation in this loop runs before any connection is taken, so an unsupported change
    // throws IllegalArgumentException with nothing written to the database.
    final List<DataObject> changed = changeSummary.getChangedDataObjects();
    final List<ChangedStringLibraryEntry> changedSchemas = new ArrayList<ChangedStringLibraryEntry>();
    final List<ClassificationSchema_sdo> changedSchemaXMIs = new ArrayList<ClassificationSchema_sdo>();
    // The repository time is fetched lazily and at most once, so every schema created in one call
    // gets the same last-modified value.
    Timestamp modified = null;
    for (Iterator<DataObject> iter = changed.iterator(); iter.hasNext();)
    {
      DataObject dobj = iter.next();
      if (dobj instanceof ClassificationSchema_sdo)
      {
        ClassificationSchema_sdo clssdo = (ClassificationSchema_sdo)dobj;
        String dobjURI = "";
        // The objects that are not deleted
        if (!changeSummary.isDeleted(dobj))
        {
          // If the object has been created then
          if (changeSummary.isCreated(dobj))
          {
            clssdo.setLastModified(modified != null ? modified : (modified = getCurrentRepositoryTime()));
            // If there is no schema say it is an error
            if (((ClassificationSchema_sdo)dobj).getSchema() == null)
              throw new IllegalArgumentException("Invalid to create a classification schema without any schema XMI");
            
            // The name is cut to the schema name column size before the save.
            String ns = this.handleTruncation(clssdo.getName(), JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME, true);
            // This is a reference comparison, so setName runs only when handleTruncation returns a
            // different String object than the current name.
            if (ns != clssdo.getName())
            {
              // Store the truncated name
              clssdo.setName(ns);
            }
            // Not an update of an existing one
            changedSchemaXMIs.add(clssdo);
            //continue processing
            continue;
          }

          dobjURI = clssdo.getURI();
          // Every surviving existing schema gets a "modified" library entry, even when only
          // non-XMI fields changed.
          changedSchemas.add(new ChangedStringLibraryEntry(LibraryEntryModify.modified, dobjURI));

          // Update the schema XMI if there is one
          if (clssdo.getSchema() != null)
          {
            String ns = this.handleTruncation(clssdo.getName(), JDBCMetaDataNames.SIZE_CLASS_SCHEMA_NAME, true);
            if (ns != clssdo.getName())
            {
              // Store the truncated name
              clssdo.setName(ns);
            }
            // An existing schema without schema XMI keeps its CLOB as it is; only its library
            // entry and mediator row change.
            changedSchemaXMIs.add(clssdo);
          }
        }
        else // It is deleted
        {
          // A deleted schema may no longer carry its URI, so the URI recorded in the change
          // summary is preferred, and the current value is used only when no old value exists.
          Property uriProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getClassificationSchema_sdo_URI().getName());
          ChangeSummary.Setting ov = null;
          // getOldValue is called only when the object has recorded old values at all.
          if (changeSummary.getOldValues(dobj) != null)
            ov = changeSummary.getOldValue(dobj, uriProp);
          if (ov != null)
            dobjURI = (String)ov.getValue();
          else
            dobjURI = clssdo.getURI();

          changedSchemas.add(new ChangedStringLibraryEntry(LibraryEntryModify.deleted, dobjURI));
        }

        // Unload the modified/added/deleted Classification Schema Resources.  The resources will be reloaded
        // if they are needed.
        URI schemaURI = createClassificationSchemaURI(dobjURI);
        // Drop any cached copy of the schema resource so that the next access reloads it from the
        // database.
        Resource res = getResourceFromClassificationResourceSet(schemaURI);
        if (res != null)
          res.unload();
      }
      else if (dobj instanceof ClassificationSchemaCommunity)
      {
        // Nothing to apply for communities here.
      }
      else if (dobj instanceof ResourceGroup)
      {
        // Only changes to the schemas of a resource group are allowed
        List oldValues = changeSummary.getOldValues(dobj);
        // On a resource group, a change to any property other than its schemas rejects the whole
        // apply.
        Iterator oIter = oldValues.iterator();
        while (oIter.hasNext())
        {
          ChangeSummary.Setting oldVal = (ChangeSummary.Setting)oIter.next();
          if (!oldVal.getProperty().getName().equals(SDOPackage.eINSTANCE.getResourceGroup_Schemas().getName()))
            throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + oldVal.getProperty().getName());
        }
      }
      else if (dobj instanceof RAMDataRoot)
      {
        // The root itself may show up as changed; nothing to do for it.
      }
      else
        throw new IllegalArgumentException("Changes not permitted here of object: " + dobj.getClass());
    }

    JDBCMediator mediator = null;
    boolean commit = false;
    try
    {
      // Make a database connection to change things
      ConnectionWrapper cw = getConnectionWrapper();
      // Change the library entries first if necessary
      if (!changedSchemas.isEmpty())
      {
        // One batched update per changed schema, matched by item type and schema URI, with the
        // modification timestamp reset to the column default.
        PreparedStatement modStmt = cw
            .getConnection()
            .prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
                              " WHERE L_ITEMTYPE = 3 AND L_DBVCID = ?");

        PreparedStatement libModStmt = null;
        try
        {
          for (ChangedStringLibraryEntry ce: changedSchemas)
          {
            modStmt.setShort(1, ce.getChangeType());
            modStmt.setString(2, ce.changeID);
            modStmt.addBatch();

            // updateLibraryFor is handed the statement it returned last time, so all library
            // changes build up on one statement that is executed once after the loop.
            libModStmt = updateLibraryFor(3, ce.changeID, cw.getConnection(), libModStmt);
          }
          modStmt.executeBatch();
          updateLibraryExecute(libModStmt);
          // Cleared after execution so that the finally block closes it only when an exception
          // left it unexecuted.
          libModStmt = null;
        }
        finally
        {
          closeAll(null, libModStmt, null, false);
          closeAll(null, modStmt, null, false);
          libModStmt = null;
          modStmt = null;
        }
      }
      // Update the change to the classification schema
      mediator = getClassificationSchemaFullMediator(cw);
      // Must run before the CLOB loop below, because the select by URI has to find the rows of
      // newly created schemas, which only exist once the mediator has applied the root's changes.
      mediator.applyChanges(root);

      if (!changedSchemaXMIs.isEmpty())
      {
        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;
        try
        {
          // On Oracle the row is selected FOR UPDATE so that its CLOB can be written through the
          // updatable result set; the cursor is held over commit.
          updateClobStmt =
            cw.getConnection().prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ?" :
                                                "SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ? FOR UPDATE",
                                                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);

          Iterator<ClassificationSchema_sdo> iter = changedSchemaXMIs.iterator();
          while (iter.hasNext())
          {
            ClassificationSchema_sdo schemaSDO = iter.next();

            try
            {
              // Reuse the lookup query to get the schema clob of the classification
              updateClobStmt.setString(1, schemaSDO.getURI());

              updateClobRSet = updateClobStmt.executeQuery();
              // The schema's XMI resource is streamed into column 1 of the selected row; the text
              // passed in names the write.
              writeClob(updateClobRSet, false, 1, new ParallelWriterReader.XMLResourceWriterRunnable((XMLResource)schemaSDO.getSchema().eResource(), new StringBuilder("Save Classification Schema \"").append(schemaSDO.getURI()).append("\"").toString()));
            }
            finally
            {
              // Only the result set is closed per schema; the statement is reused for the next URI
              // and closed in the outer finally.
              closeAll(updateClobRSet, null, null, true);
              updateClobRSet = null;
            }
          }
        }
        finally
        {
          closeAll(updateClobRSet, updateClobStmt, null, true);
          updateClobStmt = null;
        }
      }
      // Reached only when every step succeeded; any exception leaves this false, so closeMediator
      // does not commit.
      commit = true;
    }
    catch (InvalidMetadataException e)
    {
      throw new RepositoryException(e);
    }
    catch (OCCException e)
    {
      // An optimistic concurrency failure in the mediator means the schema was changed
      // concurrently.
      throw new CollisionDetectedException("Collision in apply of classification schema changes.", e);
    }
    catch (MediatorException e)
    {
      // A duplicate key error is nested as mediator, then query engine, then SQLException, and
      // becomes EntryAlreadyExistsException; every other mediator failure goes to
      // throwRepositoryException.
      Exception orig = e.getOriginalException();
      if (orig instanceof QueryEngineException)
      {
        QueryEngineException qe = (QueryEngineException)orig;
        Exception qeCause = qe.getException();
        if (qeCause instanceof SQLException)
        {
          SQLException sqle = (SQLException)qeCause;
          if (isDuplicateKeyError(sqle))
          {
            String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
            if (LOGGER.isInfoEnabled())
            {
              LOGGER.info(new StringBuilder("Duplicate entry creation detected due to race condition or duplicate. ").append(message).toString(), e);
            }
            throw new EntryAlreadyExistsException(message, qe);
          }
        }
      }
      throwRepositoryException(e);
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      closeMediator(mediator, true, commit);
    }
  }

  // One mediator is created lazily per instance and kept; every later call rebinds it to the given
  // connection instead of creating a new one.
  JDBCMediator getClassificationSchemaFullMediator(ConnectionWrapper cw) throws InvalidMetadataException
  {
    if (this.classificationSchemaFullMediator == null)
    {
      this.classificationSchemaFullMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasFullQuery(),
                                                                                              SDOPackage.eINSTANCE.getRAMDataRoot(),
                                                                                              cw);
    }
    else
      this.classificationSchemaFullMediator.setConnectionWrapper(cw);

    return this.classificationSchemaFullMediator;
  }

  /* (non-Javadoc)
   * @see com.ibm.ram.repository.core.IRepositoryAccess#mostRecentClassificationSchemaChangeTimestamp()
   */
  @Override
  public Timestamp mostRecentClassificationSchemaChangeTimestamp()
  {
    Connection connection = getConnectionWrapper().getConnection();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    try
    {
      stmt = connection.prepareStatement("SELECT MAX(CS.LAST_MODIFIED) FROM RAMSCHEMA.CLASSIFSCHEMA CS");
      rset = stmt.executeQuery();
      if (rset.next())
      {
        Timestamp result = rset.getTimestamp(1);
        // MAX over an empty table returns one row holding NULL, so both an empty table and no row
        // yield Timestamp(0).
        return (!rset.wasNull() ? result : new Timestamp(0));
      }
      // No row returned
      return new Timestamp(0);
    }
    catch (SQLException e)
    {
      throw new RepositoryException(e);
    }
    finally
    {
      // This closes the result set, the statement and the connection taken above.
      closeConnectionWrapper(rset, stmt, true);
    }
  }

  /**
   * Get the asset related changes for a given asset id and its changes.
   * 
   * @param assetId The id of the asset.
   * @param changes The changes.
   * 
   * @return The related changes.
   */
  protected abstract AssetUpdateWrapper.RelatedAssetsChanged getRelatedChanges(final int assetId, final Map<Integer, AssetUpdateWrapper> changes);

  /**
   * Upload a asset to the repository.
   * 
   * @param bldr -
   *          the builder for the manifest.
   * @param managementStyle -
   *          the management style.
   * @param assetContents -
   *          the asset contents.
   * @param context -
   *          the access context.
   * 
   * @return Asset_sdo The sdo that represents the metadata of the new asset.
   * @throws AssetAlreadyExistsException -
   *           the asset already exists
   */
  @Override
  public Asset_sdo uploadAsset(ManifestBuilder bldr, ManagementStyle managementStyle, InputStream assetContents, IAccessContext context) throws AssetAlreadyExistsException
  {
    // getAssetForExternalId signals absence with AssetNotFoundException, which is the only path
    // that goes on to the upload; the AssetAlreadyExistsException thrown here is not caught.
    try
    {
      // Try to get it, if it exists throw the exists exception
      Asset_sdo existing = (Asset_sdo) getAssetForExternalId(bldr.getId(), bldr.getVersion()).getAssets().get(0);
      AssetIdentification ai = new AssetIdentification(existing.getExternalId(),
                                 existing.getVersion(),
                                 existing.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL,
                                 null);
      throw new AssetAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists_dbid_known"),
                                                                 existing.getName(),
                                                                 ai.getGUID(),
                                                                 ai.getVersion(),
                                                                 existing.getId()),
                                            existing.getId(),
                                            ai);
    }
    catch (AssetNotFoundException e)
    {
      // Not found continue as an upload
    }
    //Map of changes for the new asset and the assets related to it
    Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
    
    // This changes the caller's builder, which keeps a null state after the call.
    try
    {
      // Make sure that the state is nulled, so it does not impact the save
      bldr.setState(null);

      // Do the save for this new asset
      Asset_sdo result = saveAsset(SaveAssetType.uploadAsset,
                                   null,
                                   bldr,
                                   null,
                                   managementStyle,
                                   false,
                                   assetContents,
                                   context,
                                   ChangeRevisionCount.change,
                                   true,
                                   true,
                                   changes,
                                   null);
      
      // Owners default to the uploading user. In the metric below, an asset not created from
      // another version is recorded with Long.MIN_VALUE and a null version.
      IUserInformation[] owners;
      if(context.getAssetOwners() == null ){
        owners = new IUserInformation[]{context.getUser()};
      }else {
        owners = context.getAssetOwners();
      }
      // Now add the metrics
      this.addMetric(675,
               null,
               result,
               ((IInternalUserInformation)context.getUser()).getDBUser(),
               context.getCreateFromVersion() == null ? Long.MIN_VALUE : context.getCreateFromVersion().getDbId(),
               context.getCreateFromVersion() == null ? null : context.getCreateFromVersion().getVersion(),               
               new Utilities.EncodeWriterRunnable("Writing submit activity", 
                                        AssetSubmitActivity.serialize(result.getName(),
                                                                      result.getVersion(),
                                                                      owners,
                                                                      result.getResourceGroup(),
                                                                      result.getAssetType(),
                                                                      bldr.getShortDescription())));
      
      // The wrapper is put in the map before relations are added so that the relation changes
      // recorded through the map land on it, where they are read back below.
      AssetUpdateWrapper change = new AssetUpdateWrapper();
      changes.put(result.getId(), change);
      
      if (bldr.isAnyAddRelations())
      {
        // Add the relations
        primAddAssetRelations(result.getId(), bldr.getAddRelations(), false, changes);
        
        AssetUpdateWrapper.RelatedAssetsChanged relChanges = change.getRelatedAssetsChanged();
        if(relChanges != null && relChanges.isAnyChanges()){
          //Keep only the added relationships that are not among the builder's add relations
          AssetUpdateWrapper.RelatedAssetsChanged replacement = new AssetUpdateWrapper.RelatedAssetsChanged();
          
          // Added relationships whose relation ID matches a dbid among the builder's add relations
          // are dropped. For example, added IDs {5, 9} with builder dbids {5} leave only 9.
          for(AssetUpdateWrapper.RelatedAssetsChanged.Relationship rel : relChanges.getAddedRelationships()){
            boolean inAddRelations = false;
            for(RelationSource src : bldr.getAddRelations()){
              if(src.getDbid() == rel.getRelationID()){
                inAddRelations = true;
                break;
              }
            }//end for src
            if(!inAddRelations)
               replacement.addRelationshipChange(rel, true);
          }//end for on rel

          //Set the replacement
          change.setRelatedAssetsChanged(replacement);
        }// end if relChanges
      }//end if IsAnyAddRelations

      //return the created asset info
      return result;
    }
    catch (CollisionDetectedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetLockedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetNotFoundException e) {
      throw new RepositoryException("Shouldn't of occured on an upload.", e);
    }
    finally
    {
      // This runs even when the upload failed, with asset ID 0, so changes already recorded in the
      // map are still processed.
      this.processAssetChangesMap(changes,
        0,
        ((IInternalUserInformation)context.getUser()).getDBUserId());
    }
  }

  /**
   * Upload a asset to the repository.
   * 
   * @param bldr -
   *          the builder for the manifest.
   * @param managementStyle -
   *          the management style.
   * @param assetContents -
   *          the asset contents.
   * @param context -
   *          the access context.
   * @param changes -
   *         Map of asset changes, passed on to the save of the asset.
   *         
   * @return Asset_sdo The sdo that represents the metadata of the new asset.
   * @throws AssetAlreadyExistsException -
   *           the asset already exists
   */
  @Override
  public Asset_sdo uploadAsset(ManifestBuilder bldr,
                               ManagementStyle managementStyle,
                               InputStream assetContents,
                               IAccessContext context,
                               Map<Integer, AssetUpdateWrapper> changes) throws AssetAlreadyExistsException
  {
    try
    {
      // Try to get it, if it exists throw the exists exception
      Asset_sdo existing = (Asset_sdo) getAssetForExternalId(bldr.getId(), bldr.getVersion()).getAssets().get(0);
      AssetIdentification ai = new AssetIdentification(existing.getExternalId(),
                                 existing.getVersion(),
                                 existing.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL,
                                 null);
      throw new AssetAlreadyExistsException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists_dbid_known"),
                                                                 existing.getName(),
                                                                 ai.getGUID(),
                                                                 ai.getVersion(),
                                                                 existing.getId()),
                                            existing.getId(),
                                            ai);
    }
    catch (AssetNotFoundException e)
    {
      // Not found continue as an upload
    }
    // Unlike the other overload, this one adds no relations and never processes the changes map;
    // the caller's map is only passed on to the save.
    try
    {
      // Make sure that the state is nulled, so it does not impact the save
      bldr.setState(null);

      // Do the save for this new asset
      Asset_sdo result = saveAsset(SaveAssetType.uploadAsset,
                                   null,
                                   bldr,
                                   null,
                                   managementStyle,
                                   false,
                                   assetContents,
                                   context,
                                   ChangeRevisionCount.change,
                                   true,
                                   true,
                                   changes,
                                   null);
      
      IUserInformation[] owners;
      if(context.getAssetOwners() == null ){
        owners = new IUserInformation[]{context.getUser()};
      }else {
        owners = context.getAssetOwners();
      }
      // Now add the metrics
      this.addMetric(675,
               null,
               result,
               ((IInternalUserInformation)context.getUser()).getDBUser(),
               context.getCreateFromVersion() == null ? Long.MIN_VALUE : context.getCreateFromVersion().getDbId(),
               context.getCreateFromVersion() == null ? null : context.getCreateFromVersion().getVersion(),               
               new Utilities.EncodeWriterRunnable("Writing submit activity", 
                                        AssetSubmitActivity.serialize(result.getName(),
                                                                      result.getVersion(),
                                                                      owners,
                                                                      result.getResourceGroup(),
                                                                      result.getAssetType(),
                                                                      bldr.getShortDescription())));
      return result;
    }
    catch (CollisionDetectedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (AssetLockedException ex)
    {
      // Not expected when creating a new asset
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
    catch (IllegalArgumentException ex)
    {
      throw new RepositoryException("Shouldn't of occured on an upload.", ex);
    }
  }

  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * 
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  @Override
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context) throws AssetNotFoundException,
                                                      AssetAlreadyExistsException,
                                                      DeadlockException,
                                                      CollisionDetectedException,
                                                      AssetLockedException
  {        
    // Delegates with createMetric true.
    return updateAsset(currentAssetID, bldr, comment, oldAcc, delta, assetContents, context, true);  
  }  

  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * @param changes
   *         Map of asset changes.
   *         
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  @Override
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context,
                               Map<Integer, AssetUpdateWrapper> changes) throws AssetNotFoundException,
                                                      AssetAlreadyExistsException,
                                                      DeadlockException,
                                                      CollisionDetectedException,
                                                      AssetLockedException
  {    
    // Delegates with createMetric true, passing the caller's changes map on.
    return updateAsset(currentAssetID, bldr, comment, oldAcc, delta, assetContents, context, true, changes);
  }
  
  /**
   * Update an asset in the repository.
   * 
   * @param currentAssetID
   *          -
   * @param bldr
   *          -
   * @param comment
   *          -
   * @param oldAcc
   *          -
   * @param delta
   *          - true/false
   * @param assetContents
   *          -
   * @param context
   *          - the access context.
   * @param createMetric
   *          - create update asset metric record
   * 
   * @return Asset_sdo The asset metadata sdo.
   * @throws AssetNotFoundException
   * @throws AssetAlreadyExistsException
   * @throws DeadlockException
   * @throws CollisionDetectedException
   * @throws AssetLockedException
   */
  public Asset_sdo updateAsset(int currentAssetID,
                               ManifestBuilder bldr,
                               StoredMessage comment,
                               ManifestAccessor oldAcc,
                               boolean delta,
                               DeltaAssetFileBuilder assetContents,
                               IAccessContext context,
                               boolean createMetric) throws AssetNotFoundException,
  AssetAlreadyExistsException,
  DeadlockException,
  CollisionDetectedException,
  AssetLockedException
  {
    //Map of changes for assets from the updateAsset call below
    Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
     
    // Transient files and the change wrapper are collected only when a metric is created;
    // otherwise the update gets an empty map and null transient files.
    Set<String> transientFiles = null;
    if(createMetric){
      //Get the old Manifest Accessor if needed
      if(oldAcc == null){
        // Without a given accessor, the old manifest is read from the stored asset, which throws
        // AssetNotFoundException when the ID is unknown.
        oldAcc = getManifestAccessorFromAsset((Asset_sdo) getAssetForId(currentAssetID).getAssets().get(0));
      }
     
      //List of transient non-stored files
      transientFiles = new HashSet<String>();
      AssetUpdateWrapper changeWrapper = this.getChangeMap(oldAcc, bldr, assetContents, transientFiles);     
      //Add given comment if there is one
      if(comment != null && !comment.getMessages().isEmpty())
        changeWrapper.setUpdateComment(comment);     
      //Add the change wrapper for the asset being updated to the changes Map
      changes.put(currentAssetID, changeWrapper);
      //If there is no transient files leave null
      if(transientFiles.isEmpty()){
        // Downstream, an empty set is passed as null.
        transientFiles = null;
      }
    }
    // This starts as the input ID so that the finally block has an ID even if the update throws;
    // on success it becomes the ID of the resulting asset, which may differ.
    int updatedAssetId = currentAssetID;
    try
    {   
      //make the call to update that asset
      Asset_sdo result = updateAsset(currentAssetID, bldr, delta, assetContents, context, ChangeRevisionCount.change, true, true, false, changes, transientFiles);
      //set the updated asset id for the asset created by the call to updateAsset above
      updatedAssetId = result.getId();

      return result;
    } finally{
      // Without a metric, any wrapper that the update put under the resulting asset ID is removed
      // before the map is processed.
      if(!createMetric){
        //Remove the change wrapper for the updated asset if we didn't create a metric
        changes.remove(updatedAssetId);
      }
      //The updated asset id is only passed when a metric is created
      this.processAssetChangesMap(changes,
                                  createMetric ? updatedAssetId : 0, 
                                  ((IInternalUserInformation)context.getUser()).getDBUserId());      
    }
  }
	
	public Asset_sdo updateAsset(int assetId, ManifestBuilder bldr, StoredMessage comment, ManifestAccessor oldAcc, boolean delta, 
			DeltaAssetFileBuilder assetContents, IAccessContext context, boolean createMetric, Map<Integer, AssetUpdateWrapper> changes)
			throws AssetNotFoundException, AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException {
		
		Set<String> transientFiles = null;
		
		// if createMetric is true then get the reasons for the update so that they can be put into the changes map
		// old manifest accessor may have been created for delta updates, generate it if needed
		if (createMetric) {
			if (oldAcc == null) {
				// Callers may pass an accessor they already built. Otherwise it is read from the
				// first asset returned for this id, which holds the state before the update.
				oldAcc = getManifestAccessorFromAsset((Asset_sdo)this.getAssetForId(assetId).getAssets().get(0));
			}
			transientFiles = new HashSet<String>();
			AssetUpdateWrapper changeWrapper = this.getChangeMap(oldAcc,bldr,assetContents,transientFiles);
			// A comment is attached only when it holds at least one message.
			if(comment != null && !comment.getMessages().isEmpty()) {
				changeWrapper.setUpdateComment(comment);	
			}
			changes.put(assetId, changeWrapper);
			// An empty set is passed on as null, so the update gets a set only when cached file
			// artifacts were found in the old solution.
			if (transientFiles.isEmpty()) {
				transientFiles =  null;
			}
		}
		
		// Starts as assetId so that, if the update throws, the finally block still removes the
		// entry under the original id.
		int updatedAssetId = assetId;
		try {
			// With metrics, the change entry is already in the map under assetId when this call
			// runs.
			Asset_sdo result = this.updateAssetWOUpdateRelations(assetId, bldr, delta, assetContents, context, ChangeRevisionCount.change, true, true, false, changes, transientFiles);
			updatedAssetId = result.getId();
			return result;
		} finally {
			
			// without metrics, drop any change entry recorded for the updated asset
			if (!createMetric) {
				// Without metrics the entry is removed whether the update succeeded or threw. With
				// metrics, the entry put in above stays for the caller.
				changes.remove(updatedAssetId);
			}
		}
	}
	
	private Object getAttributeValue(ManifestAccessor.CustomAttribute attr) {
		
		if (attr == null || !attr.isAttributeSet()) {
			return null;
		}
		
		// Restricted values become the node names in descriptor order. An absent or unset
		// attribute yields null.
		if (attr.isRestrictedValues()) {
			NodeDescriptor[] nds = attr.getRestrictedAttributeValues();
			List<String> values = new ArrayList<String>(nds.length);
			
			for (NodeDescriptor nd : nds) {
				values.add(nd.getName());
			}
			return values;
			
		} else {
			return attr.getUnrestrictedAttributeValues();
		}
	}
	
	private boolean attributeValuesAreEqual(Object o1, Object o2) {
		
		// Lists compare element by element in order, so ["a","b"] and ["b","a"] differ. A List
		// against a String, or null against a value, also counts as different.
		if (o1 instanceof List && o2 instanceof List) {
			List<String> l1 = (List<String>)o1;
			List<String> l2 = (List<String>)o2;
			if (l1.size() != l2.size()) {
				return false;
			}
			for (int i = 0; i < l1.size(); i++) {
				String v1 = l1.get(i);
				String v2 = l2.get(i);
				if (!v1.equals(v2)) {
					return false;
				}
			}
			return true;
		} else if (o1 instanceof String && o2 instanceof String) {
			String v1 = (String)o1;
			String v2 = (String)o2;
			return v1.equals(v2);
		}else if(o1 ==null && o2 ==null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the map with updates made to the asset
	 * 
	 * @param oldAsset Asset before update
	 * @param newAsset Asset following update
	 * @param contentChanged DeltaAssetFileBuilder if asset was created with
	 *            delta file upload. May be null.
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 * @return map with updates for the different categories
	 */
	protected AssetUpdateWrapper getChangeMap(ManifestAccessor oldAsset,ManifestAccessor newAsset,DeltaAssetFileBuilder contentChanged, Set<String> transientFiles) {
		AssetUpdateWrapper assetUpdates = new AssetUpdateWrapper();
		// Any exception below is swallowed, so the returned wrapper may hold only the changes
		// detected before the failure.
		try{
			// Community has changed
			if (oldAsset.getCommunity().getId() != newAsset.getCommunity().getId()) {
				assetUpdates.setCommunityChanged(new AssetUpdateWrapper.CommunityChanged(oldAsset.getCommunity().getId(),newAsset.getCommunity().getId()));
			}
			// Classification information has changed
			if (!EcoreUtil.equals(oldAsset.getManifest().getClassification(),newAsset.getManifest().getClassification())) {
				// Asset type has changed
				String oldAssetTypeString = oldAsset.getAssetTypeLocalized();
				String newAssetTypeString = newAsset.getAssetTypeLocalized();
				// A null old type is always reported as a change, even when the new type is null
				// too.
				if(oldAssetTypeString==null || !oldAssetTypeString.equals(newAssetTypeString)){
					assetUpdates.setAssetTypeChanged(new AssetUpdateWrapper.AssetTypeChanged(oldAssetTypeString,newAssetTypeString));
				}

				// Get the attribute changes
				oldAsset.initializeCustomAttributes(true, Collections.EMPTY_LIST);

				Map<String,ManifestAccessor.CustomAttribute> oldAttributes = oldAsset.getCustomAttributes();
				Map<String,ManifestAccessor.CustomAttribute> newAttributes = newAsset.getCustomAttributes();
				List<AssetUpdateWrapper.AttributeChanged.Attr> attributes = new ArrayList<AssetUpdateWrapper.AttributeChanged.Attr>();
				// Only keys of the new map are visited, so an attribute present only in the old
				// map is never reported. newAttr is never null here because the key comes from its
				// own map.
				for (String uri : newAttributes.keySet()) {
					ManifestAccessor.CustomAttribute oldAttr = oldAttributes.get(uri);
					ManifestAccessor.CustomAttribute newAttr = newAttributes.get(uri);

					// An attribute has changed if:
					//         a) the old and new values are both strings and they are different
					//         b) the old and new values are both Lists and they are different (of size or content)
					//         c) the old value null but the new value is not null
					//         d) the old value is not null but the new value is
					// Otherwise they are the same

					Object oldVal = getAttributeValue(oldAttr);
					Object newVal = getAttributeValue(newAttr);

					if (!attributeValuesAreEqual(oldVal, newVal)) {
						// Create the attribute changed object from the parameters
						attributes.add(new AssetUpdateWrapper.AttributeChanged.Attr(uri,newAttr.getName(),oldVal,newVal));					
					}
				}

				// Set the AttributeChanged object with the list of changed attributes, if there are any
				if (!attributes.isEmpty()) {
					AssetUpdateWrapper.AttributeChanged.Attr attrs[] = attributes.toArray(new AssetUpdateWrapper.AttributeChanged.Attr[attributes.size()]);
					assetUpdates.setAttributeChanged(new AssetUpdateWrapper.AttributeChanged(attrs));
				}



				// Asset category has changed

				List<DescriptorGroup> oldDescriptorGroups = oldAsset.getManifest().getClassification().getDescriptorGroup();
				List<DescriptorGroup> newDescriptorGroups = newAsset.getManifest().getClassification().getDescriptorGroup();
				Set<String> removedCategories = new HashSet<String>(); 
				Set<String> addedCategories = new HashSet<String>(); 
				// first deal with old ones
				for(int i=0;i<oldDescriptorGroups.size();i++){
					DescriptorGroup oldDG = oldDescriptorGroups.get(i);
					boolean found = false;
					// Groups without a name, standard groups, and groups not bound to exactly one
					// schema are skipped here and in every loop below, so they never yield
					// category changes.
					if(oldDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(oldDG.getName()) || oldDG.getClassificationSchema().size()!=1){
						continue;
					}
					ClassificationSchema oldschema = (ClassificationSchema)oldDG.getClassificationSchema().get(0);
					URI oldSchemaURI = oldschema.eResource().getURI();
					for(int k=0;k<newDescriptorGroups.size();k++){
						DescriptorGroup newDG = newDescriptorGroups.get(k);
						if(newDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(newDG.getName()) || newDG.getClassificationSchema().size()!=1){
							continue;
						}
						ClassificationSchema newschema = (ClassificationSchema)newDG.getClassificationSchema().get(0);
						// Old and new groups are paired by the resource URI of their schema, not
						// by group name.
						if(oldSchemaURI.equals(newschema.eResource().getURI())){
							found = true;
							List<NodeDescriptor> oldnds = oldDG.getNodeDescriptor();
							Set<String> oldnodeSet = new HashSet<String>();
							// get the path from the old nodes
							for(int j=0;j<oldnds.size();j++){
								NodeDescriptor nd = oldnds.get(j);
								NodeDescriptor nextup_nd = nd.getGeneral();
								List<NodeDescriptor> oldnodelist = new ArrayList<NodeDescriptor>();
								oldnodelist.add(nd);
								while (nextup_nd != null) {
									oldnodelist.add(nextup_nd);
									nextup_nd = nextup_nd.getGeneral();
								}
								StringBuilder buffer = new StringBuilder();
								for(int t=oldnodelist.size()-1;t>=0;t--){
									String nodename = oldnodelist.get(t).getName();
									if(nodename!=null && nodename.length()>0){
										buffer.append(nodename);
										if(t>0){
											buffer.append(" > ");
										}
									}
								}
								oldnodeSet.add(buffer.toString());
							}

							List<NodeDescriptor> newnds = newDG.getNodeDescriptor();
							Set<String> newnodeSet = new HashSet<String>();
							// get the path from the new nodes
							for(int j=0;j<newnds.size();j++){
								NodeDescriptor nd = newnds.get(j);
								NodeDescriptor nextup_nd = nd.getGeneral();
								List<NodeDescriptor> newnodelist = new ArrayList<NodeDescriptor>();
								newnodelist.add(nd);
								while (nextup_nd != null) {
									newnodelist.add(nextup_nd);
									nextup_nd = nextup_nd.getGeneral();
								}
								StringBuilder buffer = new StringBuilder();
								for(int t=newnodelist.size()-1;t>=0;t--){
									String nodename = newnodelist.get(t).getName();
									if(nodename!=null && nodename.length()>0){
										buffer.append(nodename);
										if(t>0){
											buffer.append(" > ");
										}
									}
								}
								newnodeSet.add(buffer.toString());
							}
							// now compare the two sets
							for(String oldnode: oldnodeSet ){
								if(!newnodeSet.contains(oldnode)){
									// Entries read "group : path", e.g. "Topics : Language >
									// Java". Only paths on one side are listed; a path in both
									// sets is unchanged.
									removedCategories.add(oldDG.getName()+ " : "+oldnode);
								}
							}
							for(String newnode:newnodeSet){
								if(!oldnodeSet.contains(newnode)){
									addedCategories.add(newDG.getName()+" : "+newnode);
								}
							}
							// The first new group with the same schema URI is the only one
							// compared against this old group.
							break;
						}
					}
					// A group whose schema no longer appears in the new manifest counts as fully
					// removed, with every one of its paths.
					if(!found){
						removedCategories.addAll(getCategoryChange(oldDG));
					}
				}
				// find all the new descriptor groups not in the old schema
				for(int i=0;i<newDescriptorGroups.size();i++){
					DescriptorGroup newDG = newDescriptorGroups.get(i);
					boolean found = false;
					if(newDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(newDG.getName()) || newDG.getClassificationSchema().size()!=1){
						continue;
					}
					ClassificationSchema newschema = (ClassificationSchema)newDG.getClassificationSchema().get(0);
					URI newSchemaURI = newschema.eResource().getURI();
					for(int k=0;k<oldDescriptorGroups.size();k++){
						DescriptorGroup oldDG = oldDescriptorGroups.get(k);
						if(oldDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(oldDG.getName()) || oldDG.getClassificationSchema().size()!=1){
							continue;
						}
						ClassificationSchema oldschema = (ClassificationSchema)oldDG.getClassificationSchema().get(0);
						if(newSchemaURI.equals(oldschema.eResource().getURI())){
							found=true;
							break;
						}
					}
					if(!found){
						addedCategories.addAll(getCategoryChange(newDG));
					}
				}
				// now compare and account for any
				if (removedCategories.size() > 0 || addedCategories.size() > 0) {
					String[] removed = null;
					String[] added = null;
					// An empty side stays null rather than becoming an empty array.
					if(removedCategories.size()>0) {
						removed = removedCategories.toArray(new String[removedCategories.size()]);
					}
					if(addedCategories.size()>0){
						added = addedCategories.toArray(new String[addedCategories.size()]);
					}
					assetUpdates.setCategoryChanged(new AssetUpdateWrapper.CategoryChange(removed, added));
				}
			}

			// Solution information has changed
			if (contentChanged != null || !EcoreUtil.equals(oldAsset.getSolution(),newAsset.getSolution())) {
				Map<String,Artifact> oldArtifactsMap = new HashMap<String,Artifact>();
				Map<String,Artifact> newArtifactsMap = new HashMap<String,Artifact>();

				List<Artifact> oldArtifactsList = oldAsset.getSolution() != null ? oldAsset.getSolution().getArtifact() : Collections.<Artifact>emptyList();
				List<Artifact> newArtifactsList = newAsset.getSolution() != null ? newAsset.getSolution().getArtifact() : Collections.<Artifact>emptyList();

				// One builder is shared by all path walks. addArtifact and addChildArtifacts each
				// restore its length before returning, so it is empty again between top-level
				// artifacts.
				StringBuilder path = new StringBuilder();

				// Iterate through the new Artifact tree structure and load the artifacts into
				// the newArtifactsMap with key being the path of the artifact from the
				// root of the solution structure, and value being the artifact
				for(Artifact newArtifact : newArtifactsList) {
					// Keys are paths from the solution root, and folder keys end with '/', e.g.
					// "docs/" and "docs/readme.txt".
					if (addArtifact(newArtifact, newArtifactsMap, path, null) && ManifestAccessor.isFolder(newArtifact)) {
						addChildArtifacts(newArtifact, newArtifactsMap, path, null);
					} 
				}

				// Iterate through the old Artifact tree structure and load the artifacts into
				// the oldArtifactsMap with key being the path of the artifact from the
				// root of the solution structure, and value being the artifact
				for(Artifact oldArtifact : oldArtifactsList) {
					// Only the old solution reports cached file artifacts into transientFiles; the
					// new one passes null.
					if (addArtifact(oldArtifact, oldArtifactsMap, path, transientFiles) && ManifestAccessor.isFolder(oldArtifact)) {
						addChildArtifacts(oldArtifact, oldArtifactsMap, path, transientFiles);
					}
				}


				path = null;

				Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> removedArtifacts = new HashMap<String, AssetUpdateWrapper.SolutionChanged.Artifact>();
				List<AssetUpdateWrapper.SolutionChanged.Artifact> changedArtifacts = new ArrayList<AssetUpdateWrapper.SolutionChanged.Artifact>();
				List<String> addedArtifacts = new ArrayList<String>();

				// Now iterate through the old list and compare with content in the new list to
				// work out which artifacts have been: added (never shown up in the old list), deleted (never shown up in the new list),
				// changed (artifact type changed from a non-folder or vice versa, or label changed)
				for (Map.Entry<String, Artifact> artEntry : oldArtifactsMap.entrySet()) {
					String oldPath = artEntry.getKey();
					Artifact oldArtifact = artEntry.getValue();
					String oldLabel = oldAsset.getLabel(oldArtifact);

					// Matched entries are removed from the new map, so after this loop it holds
					// only the paths that were added.
					if (!newArtifactsMap.containsKey(oldPath)) {
						// The new artifact list does not contain the artifact path from the old list - it must have been deleted
						removedArtifacts.put(oldPath, new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, null));
					} else {
						// The new artifact list contains the artifact path from the old list - the artifact still exists,
						// check whether its label or type has changed

						Artifact newArtifact = newArtifactsMap.remove(oldPath);
						String newLabel = newAsset.getLabel(newArtifact);

						if (!oldLabel.equals(newLabel)) {
							// The labels are different
							changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
						} else if(ManifestAccessor.isFolder(oldArtifact)) {
							if(!ManifestAccessor.isFolder(newArtifact)) {
								// One of these entries was a folder and the other wasn't, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							}
						} else if (ManifestAccessor.isURLArtifact(oldArtifact)) {
							if (!ManifestAccessor.isURLArtifact(newArtifact)) {
								// One of these entries wasn't an URL Artifact Reference and the other was, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							} 
						} else if (ManifestAccessor.isURLCacheArtifact(oldArtifact)) {
							if (!ManifestAccessor.isURLCacheArtifact(newArtifact)) {
								// One of these entries wasn't an URL Cache Reference and the other was, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							} 
						} else if (ManifestAccessor.isFolder(newArtifact) || ManifestAccessor.isURLArtifact(newArtifact) || ManifestAccessor.isURLCacheArtifact(newArtifact)) {
							// The old artifact was a plain file and the new one is a folder or a URL reference, so this must have changed
							changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
						}
					}

				}

				// Whatever remains in the new map did not exist in the old solution
				addedArtifacts.addAll(newArtifactsMap.keySet());

				if (contentChanged != null && !removedArtifacts.isEmpty()) {
					// Removed paths are passed on to the delta builder, folder keys with their
					// trailing '/', so building the change map also changes that builder.
					contentChanged.updateDeleteFile(removedArtifacts.keySet());
				}

				if (addedArtifacts.size() > 0 || removedArtifacts.size() > 0 || changedArtifacts.size() > 0) {
					assetUpdates.setSolutionChanged(new AssetUpdateWrapper.SolutionChanged(addedArtifacts, removedArtifacts.values(), changedArtifacts));
				}
			}

			// general information has changed
			if(!UtilitiesCommon.objectsEqual(oldAsset.getName(),newAsset.getName()) ||
					!UtilitiesCommon.objectsEqual(oldAsset.getShortDescription(),newAsset.getShortDescription()) ||
					!UtilitiesCommon.objectsEqual(oldAsset.getDescription(),newAsset.getDescription())){
				// Create a new GeneralInfoChanged
				AssetUpdateWrapper.GeneralInfoChanged generalInfoChanged = new AssetUpdateWrapper.GeneralInfoChanged();
				// Only populate the fields if the value has changed
				if(!UtilitiesCommon.objectsEqual(oldAsset.getName(),newAsset.getName())){
					generalInfoChanged.setOldName(oldAsset.getName());
					generalInfoChanged.setNewName(newAsset.getName());
				}
				if(!UtilitiesCommon.objectsEqual(oldAsset.getShortDescription(),newAsset.getShortDescription())){
					generalInfoChanged.setOldShortDescription(oldAsset.getShortDescription());
					generalInfoChanged.setNewShortDescription(newAsset.getShortDescription());
				}
				if(!UtilitiesCommon.objectsEqual(oldAsset.getDescription(),newAsset.getDescription())){
					generalInfoChanged.setOldDescription(oldAsset.getDescription());
					generalInfoChanged.setNewDescription(newAsset.getDescription());
				}
				// Set the assetUpdates with it
				assetUpdates.setGeneralInfoChanged(generalInfoChanged);
			}
			// version has changed
			if(!UtilitiesCommon.objectsEqual(oldAsset.getVersion(), newAsset.getVersion())){
				assetUpdates.setVersionChanged(new AssetUpdateWrapper.VersionChanged(oldAsset.getVersion(),newAsset.getVersion()));
			}
		} catch(Exception e){
			// failing to build the change map only gets logged at debug level
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("error creating change map - " + e.getMessage());
			}
		}
		return assetUpdates;
	}

	/**
	 * test if a StringBuilder equals a string and not the full string begins with it
	 * 
	 * @param builder StringBuilder
	 * @param text String
	 * @return boolean true if the contents are identical and not just the beginning of the StringBuilder
	 */
	private boolean equals(StringBuilder builder, String text) {
		// Equal length plus a match at index 0 means an exact match, so "docs" matches neither
		// "docs2" nor "do".
		if (builder.length() != text.length()) {
			return false;
		}
		if (builder.indexOf(text) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Add this artifact to the map of the asset's solution artifacts
	 * 
	 * @param artifact Artifact to add
	 * @param map Map of Artifact paths to artifacts
	 * @param path Path of the parent of the artifact; restored on return
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 * @return boolean added
	 */
	private boolean addArtifact(Artifact artifact, Map<String,Artifact> map, StringBuilder path, Set<String> transientFiles) {
		int plen = path.length();
		// append returns the same builder, so artifactPath aliases path. The finally block undoes
		// both this append and the '/' added for folders.
		StringBuilder artifactPath = path.append(artifact.getName());
		try {

			// Don't load any files/folders that are part of the list of transient folders/files
			for (String transientPath : PersistenceAdapter.ASSET_TRANSIENT_FOLDERS) {
				// Transient entries match on the exact path without a trailing '/'. Returning
				// false also keeps a transient folder's children out, since callers recurse only
				// on true.
				if (equals(artifactPath, transientPath)) {
					return false;
				}
			}
			// Cached file artifacts never enter the map. Their paths are collected instead when a
			// set is given.
			if (ManifestAccessor.isFileCacheArtifact(artifact)) {
				if (transientFiles != null) {
					transientFiles.add(artifactPath.toString());
				}

				return false;
			} else if (!ManifestAccessor.isFolder(artifact)) {
				map.put(artifactPath.toString(), artifact);
				return true;
			} else {
				map.put(artifactPath.append('/').toString(), artifact);
				return true;
			}
		} finally {
			path.setLength(plen);
		}

	}

	/**
	 * Add the children of this folder artifact, recursively, to the map of the asset's solution artifacts
	 * 
	 * @param parent Folder artifact whose children are added
	 * @param map Map of Artifact paths to artifacts
	 * @param path Path of the parent of the folder; restored on return
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 */
	private void addChildArtifacts(Artifact parent, Map<String,Artifact> map, StringBuilder path, Set<String> transientFiles) {
		int plen = path.length();
		// Children are keyed under the folder's path plus '/'; with an empty path and a parent
		// "docs" they start with "docs/".
		path.append(parent.getName()).append('/');

		for (Artifact child : parent.getArtifact()) {
			if (addArtifact(child, map, path, transientFiles) && ManifestAccessor.isFolder(child)) {
				addChildArtifacts(child, map, path, transientFiles);
			}
		}
		// Restores the caller's prefix so the next sibling of this folder starts from the same
		// path.
		path.setLength(plen);
	}

	//	 retrieve a list of full categories for the given descriptor group
	private List<String> getCategoryChange(DescriptorGroup dg) {
		List<String> categories = new ArrayList<String>();
		String descGroupName = dg.getName();
		List nds = dg.getNodeDescriptor();
		List nodelist = new ArrayList<NodeDescriptor>();

		for(int j=0;j<nds.size();j++){
			StringBuilder buffer = new StringBuilder();
			buffer.append(descGroupName+" : ");
			NodeDescriptor nd = (NodeDescriptor)nds.get(j);
			NodeDescriptor nextup_nd = nd.getGeneral();
			nodelist.add(nd);
			while (nextup_nd != null) {
				nodelist.add(nextup_nd);
				nextup_nd = nextup_nd.getGeneral();
			}
			// When the root node has no name, the entry is just "group : " with no path.
			String topnodeRef = "";
			if (!nodelist.isEmpty()) {
				topnodeRef = ((NodeDescriptor)nodelist.get(nodelist.size()-1)).getName();
				if (topnodeRef != null && topnodeRef.length() > 0) {
					for (int i = nodelist.size()-1; i >=0; i--) {
						String nodename = ((NodeDescriptor)nodelist.get(i)).getName();
						if (nodename == null || nodename.length() <= 0) {
							continue;
						}
						buffer.append(nodename);
						if (i > 0) {
							buffer.append(" > ");
						}
					}
				}
			}
			categories.add(buffer.toString());
			// The list is reused for every node descriptor, so it is cleared before the next one.
			nodelist.clear();
		}

		return categories;
	}


	protected abstract void primAddAssetRelations(int assetId, Collection<? extends RelationSource> relSources, boolean omitCheckOutCheck, Map<Integer, AssetUpdateWrapper> changes)
			throws AssetLockedException, AssetNotFoundException, IllegalArgumentException;


	protected abstract void deleteAssetRelations(Collection<Integer> assetIds, Map<Integer, AssetUpdateWrapper> changes);
	

    
	/**
	 * Saves the manifest over the existing asset, then applies the builder's relation additions
	 * and deletions; returns what saveAsset returned.
	 */
	protected Asset_sdo updateAsset(int assetId, ManifestBuilder bldr, 
			boolean validate, DeltaAssetFileBuilder assetContents,
	        IAccessContext context, ChangeRevisionCount updateRevisionCount,
	        boolean updateTimestamp, boolean updateLastDirty, boolean safeToRetry, 
	        Map<Integer,AssetUpdateWrapper> assetUpdateWrappers, Set<String> toBeDeletedFiles) 
	 throws AssetNotFoundException, 
	        AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException  
	{
		RAMDataRoot wAsset = null;
		Asset_sdo assetSDO = null;
		InputStream deltaStream = null;
		try {
			wAsset = getAssetForId(assetId);
			// The first asset in the loaded root is the one being updated; an empty list throws
			// here.
			assetSDO = (Asset_sdo) wAsset.getAssets().get(0);
			
			// Check whether external id has been tampered with
			if(!assetSDO.getExternalId().equals(bldr.getId()))
			{
				// Checked before anything is saved, so a manifest with a different external id
				// leaves the asset unchanged.
				throw new RepositoryException("Cannot change Asset's external id in an update. " + assetSDO.getExternalId() +
						'/'+ assetSDO.getVersion());
			}
			
			deltaStream = assetContents != null ? (deltaStream = assetContents.getDeltaStream()) : null;
			Asset_sdo ret = saveAsset(SaveAssetType.updateAsset,wAsset, bldr, null, assetSDO.getManagementStyle(),
					validate, deltaStream, context, updateRevisionCount,
					updateTimestamp, updateLastDirty, assetUpdateWrappers, toBeDeletedFiles);
			
			// add/delete relationships
			if(bldr.isAnyAddRelations())
				primAddAssetRelations(assetId, bldr.getAddRelations(), false, assetUpdateWrappers);
			// Relations change only after saveAsset returns normally; additions run before
			// deletions.
			if ( bldr.isAndRelationsDeleted() ) {
				deleteAssetRelations(bldr.getDeleteRelations(), assetUpdateWrappers);
			}
			return ret;
		} catch (IOException e1) {
			// IOException from reading the delta or saving surfaces as RepositoryException.
			throw new RepositoryException("Error updating asset", e1);
		} finally {
			// Runs on success and on every exception; a failing close is swallowed so it cannot
			// replace the result or the original exception.
			try { if(deltaStream != null) deltaStream.close(); } 
			catch (IOException e1) { }
		}
	}
	
	// Same as updateAsset, but leaves the asset's relations untouched
	protected Asset_sdo updateAssetWOUpdateRelations(int 						assetId, 
											 ManifestBuilder			bldr, 
											 boolean					validate, 
											 DeltaAssetFileBuilder		assetContents,
	                                         IAccessContext				context, 
	                                         ChangeRevisionCount			updateRevisionCount,
											 boolean					updateTimestamp, 
											 boolean					updateLastDirty, 
											 boolean					safeToRetry, 
	                                         Map<Integer,AssetUpdateWrapper> _assetUpdateWrappers, 
	                                         Set<String> _deletedFiles) 
	 throws AssetNotFoundException, 
	        AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException  
	{
		RAMDataRoot wAsset = null;
		Asset_sdo   assetSDO = null;
		Asset_sdo   ret = null;
		InputStream deltaStream = null;
		try {
			// Same steps as updateAsset up to the save; relations are never touched here.
			wAsset = getAssetForId(assetId);
			assetSDO = (Asset_sdo) wAsset.getAssets().get(0);
			
			// Check whether external id has been tampered with
			if(!assetSDO.getExternalId().equals(bldr.getId()))
			{
				throw new RepositoryException("Cannot change Asset's external id in an update. " + assetSDO.getExternalId() +
						'/'+ assetSDO.getVersion());
			}
		
			deltaStream = assetContents != null ? (deltaStream = assetContents.getDeltaStream()) : null;
			ret = saveAsset( SaveAssetType.updateAsset, wAsset, bldr, null, assetSDO.getManagementStyle(),
							 validate, deltaStream, context,
	                         updateRevisionCount, updateTimestamp, 
							 updateLastDirty, _assetUpdateWrappers, _deletedFiles);
			
		} catch (IOException e1) {
			throw new RepositoryException("Error updating asset", e1);
		} finally {
			try { if(deltaStream != null) deltaStream.close(); } 
			catch (IOException e1) { }
		}
		
		return ret;
	}
	
	/**
	 * Non-legacy targets and targets in no state (0: in no lifecycle and no legacy review) always
	 * qualify; a legacy target qualifies only in state 5, state 7 or a retired-style state.
	 */
	protected static boolean isValidForRangeTarget(boolean isLegacy, int stateid) {
		boolean ret = true;
		if (isLegacy && stateid!=0 && stateid!=5 &&
		                stateid!=7 
		                && !isRetiredStyleStateId(stateid))
			ret = false;
		return ret;
	}
	
	/**
	 * Collected while saving and handed to the relation processing after a commit.
	 */
	protected enum RelationProcessType {
        newAsset,
        versionChange,
        nameChange,
        moveToMain,
        fromRetired,
        toRetired, 
    	stateChanged;}

	/*
	 * Work items handed from the persist callbacks to the busy monitor thread.
	 */
	private abstract static class URIQ {
		public abstract URIQ_Type getType();
	}

	private static class URIQ_ArchiveFile extends URIQ {
		final String filePath;
		final java.net.URI uriToAsset;

		public URIQ_ArchiveFile(String filePath, java.net.URI uriToAsset) {
			this.filePath = filePath;
			this.uriToAsset = uriToAsset;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.archive;
		}
	}

	private static class URIQ_ArchiveFolder extends URIQ {
		final java.net.URI folderURI;
		final String cat;
		final String subcat;

		public URIQ_ArchiveFolder(java.net.URI folderURI, String cat, String subcat) {
			this.folderURI = folderURI;
			this.cat = cat;
			this.subcat = subcat;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.archiveFolder;
		}
	}

	private static class URIQ_Temp extends URIQ {
		final java.net.URI uri;

		public URIQ_Temp(java.net.URI uri) {
			this.uri = uri;
		}

		@Override
		public URIQ_Type getType() {
			return URIQ_Type.temp;
		}
	}

	private enum URIQ_Type {
        temp, archiveFolder, archive;}
	
	/**
	 * Creates, updates or submits an asset. The steps run in order: busy rows are inserted, the
	 * revision count is checked, the contents are persisted under a monitor thread, the busy rows
	 * are checked again, the rows are written, and the storage is committed. Busy rows are removed
	 * in every case.
	 */
	protected Asset_sdo saveAsset(SaveAssetType saveType, //
			RAMDataRoot root,  //
			ManifestBuilder bldr, //
			State updateState, //
			ManagementStyle managementStyle, //
			boolean delta, //
			InputStream assetContents, //
			IAccessContext context, //
			ChangeRevisionCount changeRevisionCount, //
			boolean changeTimestamp, //
			boolean changeLastDirty, //
			Map<Integer,AssetUpdateWrapper> changes, //
			Set<String> transientFiles) throws AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException //
	{
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug(new StringBuilder("Uploading/updating asset ").append(bldr.getId()).append('/').append(bldr.getVersion()).toString());
		}
		
		// New contents with artifacts but no artifact details are rejected, because the details
		// are needed to save the artifacts.
		if (assetContents != null && bldr.getArtifactDetails() == null && bldr.getSolution() != null && !bldr.getSolution().getArtifact().isEmpty()) {
			throw new RepositoryException(new StringBuilder("Invalid to have asset artifacts but no artifact details. This is for asset ").append(bldr.getId()).append("/").append(bldr.getVersion()).toString());
		}
		
		// A delta needs contents to apply, so without contents the save is treated as a full one.
		if (delta && assetContents == null) {
			delta = false;
		}
		
		final boolean submission = saveType == SaveAssetType.createSubmissionAsset;
		final boolean upload = saveType == SaveAssetType.uploadAsset;

		// Uploads, submissions and updates that carry new contents always mark the asset dirty.
		if (upload || submission || !changeLastDirty && assetContents != null) {
			changeLastDirty = true;
		}
		
		try {
			testStep(step1);
			boolean commit = false; // to support finally saying false
			boolean safeToRetry = false;
			String oldVersion = null;
			Asset_sdo assetSDO = null;
			Asset_sdo otherAsset = null;
			boolean movePendingToMain = false;
			int revCntRestore = -1;
			DataGraph dg = null;
			// Slot 0 holds the asset's busy id and slot 1 the other asset's busy id. A slot stays
			// 0 until its row is owned.
			final int[] busyIds = new int[2];
			final Set<RelationProcessType> processTypes = EnumSet.noneOf(RelationProcessType.class);
	
			try {
				@SuppressWarnings("resource")
				final ConnectionWrapper cw = getConnectionWrapper();
				// A deadlock is retried only if this call opened the connection. A connection
				// shared with an outer caller may hold work that a retry could not redo.
				if (connectionUsageCnt == 1) { // will retry on DLE if only SQL from this layer, no deeper
					safeToRetry = true;
				}
				if (createAssetMediator == null) {
					createAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetWithoutManifestQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				} else {
					createAssetMediator.setConnectionWrapper(cw);
				}
				if (upload) {
					root = (RAMDataRoot) createAssetMediator.getEmptyGraph();
					assetSDO = SDOFactory.eINSTANCE.createAsset_sdo();
					processTypes.add(RelationProcessType.newAsset);
				} else if (submission) {
					// For a submission, the main asset leaves the graph and a fresh row is built
					// in its place. The fresh row copies the main row version and revision count,
					// so the optimistic checks against the main row still hold.
					otherAsset = (Asset_sdo) root.getAssets().remove(0);
					assetSDO = SDOFactory.eINSTANCE.createAsset_sdo();
					assetSDO.setRowVersion(otherAsset.getRowVersion());
					if (otherAsset.getRevisionCount() != assetSDO.getRevisionCount()) {
						assetSDO.setRevisionCount(otherAsset.getRevisionCount());
					}
				} else {
					assetSDO = (Asset_sdo) root.getAssets().get(0);
				}
				dg = ((DataObject) root).getDataGraph();
				// Logging is off while the graph is assembled, so the setup edits are not recorded
				// as changes. It is turned back on just before the save loop.
				dg.getChangeSummary().endLogging();
	
				State state;
				if (updateState != null) {
					state = addToRoot(root, updateState);
					if (isRetiredStyleStateId(assetSDO.getStateId())) {
						if (!isRetiredStyleStateId(updateState.getId())) {
							processTypes.add(RelationProcessType.fromRetired);
						}
					} else if (isRetiredStyleStateId(updateState.getId())) {
						processTypes.add(RelationProcessType.toRetired);
					}
					processTypes.add(RelationProcessType.stateChanged);
				} else {
					state = assetSDO.getState();
				}
				String assetTypeURI = bldr.getAssetTypeLocalized();
				AssetType assetType = null;
				if (assetTypeURI != null) {
					// The asset type is looked up only when it is new or its URI changed. An
					// unknown URI leaves the type null.
					if (!upload && !submission && assetSDO.getAssetType() != null && assetTypeURI.equals(assetSDO.getAssetType().getURI())) {
						assetType = assetSDO.getAssetType();
					} else {
						try {
							RAMDataRoot assetTypeRoot = getAssetType(assetTypeURI);
							assetType = addAssetTypeToRoot(root, (AssetType) assetTypeRoot.getAssetTypes().get(0));
						} catch (AssetTypeNotFoundException e) {
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("Did not find asset type by URI: \"").append(assetTypeURI).append("\", it was asset type \"").append(assetSDO.getAssetType() != null ? assetSDO.getAssetType().getURI() : "was not set")
										.toString());
							}
						}
					}
				}
				ResourceGroup updateCommunity = null;
				// The community is set for uploads and submissions, or when it changed. Its id
				// must be positive.
				if (upload || submission || assetSDO.getResourceGroup() == null && bldr.getCommunity() != null || assetSDO.getResourceGroup() != null && bldr.getCommunity() != null && assetSDO.getResourceGroup().getId() != bldr.getCommunity().getId()) {
					if ((upload || submission) && bldr.getCommunity() == null) {
						throw new IllegalArgumentException("Community not allowed to be null for an upload."); //$NON-NLS-1$
					}
					if (bldr.getCommunity().getId() <= 0) {
						throw new IllegalArgumentException(new StringBuilder("Community id of ").append(bldr.getCommunity().getId()).append(" is not valid.").toString()); //$NON-NLS-1$
					}
					ResourceGroup rg = SDOFactory.eINSTANCE.createResourceGroup();
					rg.setName(bldr.getCommunity().getName());
					rg.setId(bldr.getCommunity().getId());
					rg.setDescription(bldr.getCommunity().getDescription());
					rg = addGroupToRoot(root, rg);
					if (!upload && !submission) {
						updateCommunity = rg;
					} else {
						assetSDO.setResourceGroup(rg);
						assetSDO.setResourceGroupId(rg.getId());
					}
				}
				User[] owners = null;
				if (upload) {
					assetSDO.setId((int) getUniqueKey(0));
					if (context.getAssetOwners() != null) {
						IUserInformation[] ownersInfo = context.getAssetOwners();
						owners = setupForAssetUserRelationshipChange(root, ownersInfo);
					}
					if (owners == null && context.getUser() != null) {
						IUserInformation iuser = context.getUser();
						if (iuser.isRegistered()) {
							owners = new User[] { addUserToRoot(root, getUser(iuser)) };
						}
					}
				} else if (submission) {
					// A submission copy is stored under the negated main id, for example 17
					// becomes -17. Pending change records are re-keyed to that id.
					assetSDO.setId(-otherAsset.getId());
					owners = getOwnersForSubmission(otherAsset);
					AssetUpdateWrapper mainChanges = changes.remove(otherAsset.getId());
					if (mainChanges != null && mainChanges.isAnyChanges()) {
						changes.put(assetSDO.getId(), mainChanges);
					}
				}
				boolean submitterIsAnOwner = false;
				if (owners != null) {
					// Whenever owners are set, the context user must be an
					// IInternalUserInformation.
					final int submitterId = ((IInternalUserInformation) context.getUser()).getDBUserId();
					for (final User owner : owners) {
						if (owner.getId() == submitterId) {
							submitterIsAnOwner = true;
							break;
						}
					}
				}
				
				int revCnt;
				int newRevCnt;
				// The count goes up by one for change and force. keep reuses the current count.
				// revCntRestore lets a failed save put the builder's count back.
				if (changeRevisionCount != ChangeRevisionCount.keep) {
					revCntRestore = revCnt = assetSDO.getRevisionCount();
					newRevCnt = revCnt + 1;
					bldr.setRevisionCount(newRevCnt);
				} else {
					revCntRestore = revCnt = assetSDO.getRevisionCount();
					newRevCnt = revCnt;
				}
				
				// Saving a pending copy into a non-submitted state merges it into the main asset
				// (id = -pending id). From here on, assetSDO is the main asset, otherAsset is the
				// pending copy, and revCnt is the main asset's revision count.
				if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && !upload && !submission && state != null) {
					movePendingToMain = !isSubmittedState(state);
					
					if (movePendingToMain) {
						try {
							root = getAssetForId(-assetSDO.getId());
							dg = ((DataObject) root).getDataGraph();
							dg.getChangeSummary().endLogging();
							// the target asset is used reference for future logic in regards to moving metrics and locking checks.
							otherAsset = assetSDO;
							assetSDO = (Asset_sdo) root.getAssets().get(0);
							revCnt = assetSDO.getRevisionCount();
							if (updateCommunity != null) {
								if (assetSDO.getResourceGroupId() != updateCommunity.getId()) {
									updateCommunity = addGroupToRoot(root, updateCommunity);
								}
							} else if (assetSDO.getResourceGroupId() != otherAsset.getResourceGroupId()) {
								updateCommunity = addGroupToRoot(root, otherAsset.getResourceGroup());
							}
							processTypes.add(RelationProcessType.moveToMain);
							// Change records follow the asset that will actually be written.
							AssetUpdateWrapper fromChanges = changes.remove(otherAsset.getId());
							if (fromChanges != null && fromChanges.isAnyChanges()) {
								changes.put(assetSDO.getId(), fromChanges);
							}
						} catch (AssetNotFoundException e) {
							throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
						}
					}
				}
				
				dg.getChangeSummary().beginLogging();
				int retryCount = 0;
	
				/*
				 * Restore points used when a deadlock forces a retry.
				 */
				final String restoreName;
				final List<UserRelationship> removeUserRels = new ArrayList<UserRelationship>();
				final String restoreVersion;
				final AssetType restoreAssetType;
				final State restoreState;
				final String restoreURI;
				final Timestamp restoreLastDirty;
				PersistAssetDescriptor pad = null;
				final ManagementStyle restoreManagementStyle;
				final int restorePersistCount;
				final Timestamp newLastModified;
				
				restoreName = assetSDO.getName();
				restoreVersion = assetSDO.getVersion();
				restoreAssetType = assetSDO.getAssetType();
				restoreState = assetSDO.getState();
				restoreURI = assetSDO.getStorageURI();
				restoreLastDirty = assetSDO.getLastDirty();
				restoreManagementStyle = assetSDO.getManagementStyle();
				restorePersistCount = assetSDO.getPersistCount();
				// Taken once, before the loop, so a deadlock retry writes the same modified time.
				newLastModified = changeTimestamp ? new Timestamp(System.currentTimeMillis()) : assetSDO.getLastModified();
	
				PreparedStatement createBusy = null;
				Statement testAssetCount = null;
				ResultSet testAssetRset = null;
				boolean cbCommit = false;
				try {
					final int[] tbusyIds = new int[busyIds.length];
					// Inserting a BUSY_ASSET row acts as a cross-server lock. The duplicate-key
					// error from a second insert for the same id becomes AssetBusyException. "C"
					// marks a create (upload or submission) and "U" an update.
					createBusy = cw.getConnection().prepareStatement("INSERT INTO RAMSCHEMA.BUSY_ASSET (BA_ASSETID, BA_TYPE, BA_SERVER) VALUES(?, ?, ?)"); //$NON-NLS-1$
					createBusy.setInt(1, tbusyIds[0] = assetSDO.getId());
					if (submission || upload) {
						createBusy.setString(2, "C"); //$NON-NLS-1$
					} else {
						createBusy.setString(2, "U"); //$NON-NLS-1$
					}
					if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
						createBusy.setString(3, ServerAccess.INSTANCE.getFullServerName());
					} else {
						createBusy.setNull(3, Types.VARCHAR);
					}
					try {
						createBusy.executeUpdate();
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Creating busy setting for asset ").append(assetSDO.getId()).toString());
						}
					} catch (SQLException sqle) {
						if (isDuplicateKeyError(sqle)) {
							throw new IRepositoryAccess.AssetBusyException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.70"), bldr.getId(), bldr.getVersion())); //$NON-NLS-1$
						}
						throw new IRepositoryAccess.RepositoryException(sqle);
					}
					if (otherAsset != null) {
						createBusy.setInt(1, tbusyIds[1] = otherAsset.getId());
						createBusy.setString(2, "U"); //$NON-NLS-1$
						if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
							createBusy.setString(3, ServerAccess.INSTANCE.getFullServerName());
						} else {
							createBusy.setNull(3, Types.VARCHAR);
						}
						try {
							createBusy.executeUpdate();
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(new StringBuilder("Creating busy setting for other asset ").append(otherAsset.getId()).toString());
							}
						} catch (SQLException sqle) {
							if (isDuplicateKeyError(sqle)) {
								throw new IRepositoryAccess.AssetBusyException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.70"), otherAsset.getExternalId(), otherAsset.getVersion())); //$NON-NLS-1$
							}
							throw new IRepositoryAccess.RepositoryException(sqle);
						}
					}
					// busyIds is only filled once every busy row is in. Cleanup and the monitor
					// then act only on rows this call owns.
					System.arraycopy(tbusyIds, 0, busyIds, 0, tbusyIds.length);
					cbCommit = true; // leave created busy setting
				} finally {
					closeAll(testAssetRset, testAssetCount, null, true);
					testAssetCount = null;
					testAssetRset = null;
					closeAll(null, createBusy, null, true);
					createBusy = null;
					if (cbCommit) { // cbCommit indicates busy flag successfully set
						// The busy rows are committed on their own at once, so other servers see
						// them for the whole long persist.
						commitConnectionWrapper();
					}
				}
				
				while (true) {
					if (state != null) {
						bldr.setState(SDOUtility.getStateDisplayName(state));
					}
					final RepositoryStorageAccess storage = new RepositoryStorageAccess();
					try {
						class RevCountUpdate {
							private int assetId;
							private int revCnt;
							private int newRevCount;
							private int moveSubToSame;
							private AssetPendingStatus statusUpdate;
							
							private RevCountUpdate(int assetId, int revCnt, int newRevCount, int moveSubToSame, AssetPendingStatus statusUpdate) {
								this.assetId = assetId;
								this.revCnt = revCnt;
								this.newRevCount = newRevCount;
								this.moveSubToSame = moveSubToSame;
								this.statusUpdate = statusUpdate;
							}

							public RevCountUpdate(int assetId, int revCount, int newRevCount) {
								this(assetId, revCount, newRevCount, 0, null);
							}
							
							public RevCountUpdate(int assetId, int revCnt, int newRevCount, int moveSubToSame) {
								this(assetId, revCnt, newRevCount, moveSubToSame, null);
							}
							
							public RevCountUpdate(int assetId, int revCount, AssetPendingStatus statusUpdate) {
								this(assetId, revCount, -1, 0, statusUpdate);
							}

							public void process(Connection conn) throws SQLException {
								// The optimistic check: the row is changed only if its revision
								// count still equals the value read earlier. Oracle adds FOR
								// UPDATE to lock the row for the updatable cursor. If no row
								// matches, nothing is written.
								PreparedStatement stmt = conn.prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ?" : "SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ? FOR UPDATE", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
								ResultSet rset = null;
								try {
									stmt.setInt(1, assetId);
									stmt.setInt(2, revCnt);
									rset = stmt.executeQuery();
									if (rset.next()) {
										// A newRevCount of -1 leaves the revision count as it is;
										// this is used for submissions that only change the
										// pending status.
										if (newRevCount != -1) {
											rset.updateInt(2, newRevCount);
										}
										if (statusUpdate != null) {
											rset.updateShort(1, (short) statusUpdate.getValue());
										}
										rset.updateRow();
									}
								} finally {
									BaseRAMSchemaAccess.closeAll(rset, stmt, null, true);
								}
								// A non-zero moveSubToSame is the id of a second row whose
								// PENDING_CTRL_FLAG is set to 1 in the same transaction.
								if (moveSubToSame != 0) {
									PreparedStatement setsame = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET PENDING_CTRL_FLAG = 1 WHERE ID = ?");
									try {
										setsame.setInt(1, moveSubToSame);
										setsame.executeUpdate();
									} finally {
										BaseRAMSchemaAccess.closeAll(null, setsame, null, true);
									}
								}
							}
						}
						RevCountUpdate revCountUpdate = null;
						if (!upload) {
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("SELECT PENDING_STATUS, REVISION_COUNT FROM RAMSCHEMA.ASSET WHERE ID = ? AND REVISION_COUNT = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$ 
							ResultSet rset = null;
							short pending;
							try {
								int lookupId = !submission ? assetSDO.getId() : otherAsset.getId();
								stmt.setInt(1, lookupId);
								stmt.setInt(2, revCnt);
								rset = stmt.executeQuery();
								// The row no longer has the revision count this save was based on,
								// so another writer got there first.
								if (!rset.next()) {
									throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.20"), (!submission ? assetSDO : otherAsset).getExternalId(), (!submission ? assetSDO : otherAsset).getVersion(), (!submission ? assetSDO : otherAsset).getRevisionCount(), revCnt)); //$NON-NLS-1$
								}
								pending = rset.getShort(1);
								if (!submission) {
									if (!movePendingToMain) {
										// While the main asset is pending (status 1), changes that
										// bump the revision count or change the state are refused
										// unless the count is forced. Plain metadata saves that
										// keep the count still pass.
										if (pending == 1 && changeRevisionCount != ChangeRevisionCount.force && (changeRevisionCount == ChangeRevisionCount.change || state != null && differs(assetSDO.getState(), state))) {
											throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"), assetSDO.getExternalId(), assetSDO.getVersion())); //$NON-NLS-1$
										}
										revCountUpdate = new RevCountUpdate(lookupId, revCnt, newRevCnt);
									} else {
										// Moving a pending copy into the main asset is only valid
										// while the main asset is still marked pending.
										if (pending != 1) {
											throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
										}
										revCountUpdate = new RevCountUpdate(lookupId, revCnt, newRevCnt, otherAsset.getId());
									}
								} else {
									boolean pendingExists = false;
									PreparedStatement pndStmt = conn.prepareStatement("SELECT COUNT(*)  FROM RAMSCHEMA.ASSET WHERE ID = ?"); //$NON-NLS-1$
									ResultSet pndRset = null;
									try {
										pndStmt.setInt(1, -otherAsset.getId());
										pndRset = pndStmt.executeQuery();
										if (pndRset.next()) {
											pendingExists = pndRset.getInt(1) > 0;
										}
									} finally {
										closeAll(pndRset, pndStmt, null, true);
										commitConnectionWrapper();
									}
									// A submission for a main asset that is already pending, with
									// a copy already present, is refused. A leftover copy under a
									// non-pending main asset is deleted and committed first, so
									// the new copy can take the negated id.
									if (pending == 1) {
										if (pendingExists) {
											throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"), otherAsset.getExternalId(), otherAsset.getVersion())); //$NON-NLS-1$
										}
									} else if (pendingExists) {
										Asset_sdo delAsset = SDOFactory.eINSTANCE.createAsset_sdo();
										delAsset.setId(-otherAsset.getId());
										delAsset.setPending(AssetPendingStatus.PENDING_COPY_LITERAL);
										deleteAssetWOBusyCheck(delAsset, getUser(context.getUser()), false, false);
										commitConnectionWrapper();
									}
									revCountUpdate = new RevCountUpdate(lookupId, revCnt, AssetPendingStatus.PENDING_LITERAL);
								}
							} finally {
								closeAll(rset, stmt, null, true);
								commitConnectionWrapper();
								rset = null;
								stmt = null;
							}
							if (!submission && !movePendingToMain) {
								// A version change on a pending copy needs the main asset, because
								// later code compares the two versions to set the pending control.
								if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && differs(assetSDO.getVersion(), bldr.getVersion())) {
									if (otherAsset == null) {
										try {
											otherAsset = (Asset_sdo) getAssetForId(-assetSDO.getId()).getAssets().get(0);
										} catch (AssetNotFoundException e1) {
											throw new CollisionDetectedException(CoreMessages.getString("BaseRAMSchemaAccess.16")); //$NON-NLS-1$
										}
									}
								}
							}
						}
						
						testStep(step2);
						
						final URI origResURI = bldr.getManifestResource().getURI();
						final URI newResURI = createManifestURI(bldr.getId(), bldr.getVersion());
						if (pad == null) {
							class SavePersist implements PersistAssetController, Runnable {
								private PersistAssetDescriptor mergeInto;
								private final Connection conn;
								private final SynchronousQueue<URIQ> tempURIQ = new SynchronousQueue<URIQ>();
								private PreparedStatement updateBusyStmt;
								private final Timestamp modified;
								private final int assetid;
								private final Set<String> transientFiles;
								private int longRunningMigrationRowVersion;
								private final long largeFileLength;
								private final ManifestBuilder bldr;
								
								SavePersist(int assetid, Timestamp modified, Set<String> transientFiles, ManifestBuilder bldr) throws SQLException {
									this.assetid = assetid;
									this.modified = modified;
									this.transientFiles = transientFiles == null ? Collections.<String>emptySet() : transientFiles;
									largeFileLength = (Long) ConfigurationManager.getInstance().getPropertyValue("c.i.ram.arch.lrg.ast.len");
									this.bldr = bldr;
									// The monitor gets its own connection, so its once-a-minute
									// commits never commit the save transaction running on the
									// wrapper connection.
									this.conn = createJDBCConnection("RAM_Con");
									PreparedStatement rowVersionStmt = null;	
									ResultSet rset = null;
									try {
										// Non-positive ids skip the lookup and take the fixed
										// value 5. Submission rows carry the negated main asset
										// id.
										if (assetid > 0) {
											rowVersionStmt = this.conn.prepareStatement("SELECT ROW_VERSION FROM RAMSCHEMA.ASSET WHERE ID = ?");
											rowVersionStmt.setInt(1, this.assetid);
											rset = rowVersionStmt.executeQuery();
											if (rset.next()) {
												// The upper 16 bits of ROW_VERSION become the
												// long-running row version. For example, 0x00050003
												// (327683) masks to 0x00050000 and shifts to 5. The
												// shift is arithmetic, so a set top bit gives a
												// negative result.
												longRunningMigrationRowVersion = (rset.getInt(1) & ~0xFFFF) >> 16;
											}
											this.conn.commit();
										} else {
											longRunningMigrationRowVersion = 5;
										}
										updateBusyStmt = this.conn.prepareStatement("UPDATE RAMSCHEMA.BUSY_ASSET SET BA_TIME = DEFAULT WHERE BA_ASSETID = ?");
									} finally {
										closeAll(rset, rowVersionStmt, null, false);
										if (updateBusyStmt == null) {
											// If a prepare fails, the private connection is freed
											// here, because run() and its finally never get the
											// chance to close it.
											closeAll(null, null, this.conn, false); // need to free this connection on an exception to avoid running out of connections
										}
									}
								}

								@Override
								public long getLargeFileLength() {
									return largeFileLength;
								}
								
								/**
								 * @return set of transient files, could be empty, will not be <code>null</code>
								 */
								@Override
								public Set<String> getTransientFiles() {
									return transientFiles;
								}
								
								@Override
								public PersistAssetDescriptor getMergeInto() {
									return mergeInto;
								}
								
								void setMergeInto(PersistAssetDescriptor mergeInto) {
									this.mergeInto = mergeInto;
								}
								
								@Override
								public void tempURI(java.net.URI uri) {
									try {
										// A SynchronousQueue has no capacity, so offer hands the
										// item straight to the monitor. If the monitor does not
										// take it within 5 seconds, offer returns false and the
										// item is not recorded.
										tempURIQ.offer(new URIQ_Temp(uri), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
								
								@Override
								public void archiveFolder(java.net.URI folderURI, boolean large) {
									final String cat, subcat;
									if (!large) {
										cat = "c.i.ram.arch.ast.purge";
									} else {
										cat = "c.i.ram.arch.lrg.ast.purge";
									}
									// The sub-category is the asset id plus a slash; asset 42
									// gives "42/".
									subcat = new StringBuilder().append(assetid).append("/").toString();
									try {
										tempURIQ.offer(new URIQ_ArchiveFolder(folderURI, cat, subcat), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}
								
								@Override
								public void archive(final String name, final java.net.URI uriRelativeToAsset) {
									try {
										tempURIQ.offer(new URIQ_ArchiveFile(name, uriRelativeToAsset), 5, TimeUnit.SECONDS);
									} catch (InterruptedException e) {
										Thread.currentThread().interrupt();
									}
								}

								/*
								 * Records queued URIs and keeps the busy rows alive until interrupted.
								 */
								@Override
								public void run() {
									try {
										URIQ uriq;
										do {
											try {
												// Waits at most 60 seconds for a work item. Each
												// pass, whether or not an item arrived, refreshes
												// BA_TIME on every non-zero busy id and commits. The
												// busy rows are therefore touched at least once a
												// minute while the persist runs.
												uriq = tempURIQ.poll(60, TimeUnit.SECONDS);
												if (uriq != null) {
													PreparedStatement upURI = null;	
													try {
														switch (uriq.getType()) {
														case temp:
															upURI = this.conn.prepareStatement("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI) VALUES(?, ?)"); //$NON-NLS-1$
															upURI.setInt(1, assetid);
															upURI.setString(2, ((URIQ_Temp) uriq).uri.toString());
															upURI.executeUpdate();
															break;
														case archiveFolder:
															URIQ_ArchiveFolder urif = (URIQ_ArchiveFolder) uriq;
															final Job job = createJob(urif.cat, urif.subcat);
															job.setShortData(urif.folderURI.toString());
															try {
																((RAMSchemaAccess72.RepoJob) job).primQueueJob(null, this.conn, true);
															} catch (JobCollisionDetectedException e) {
															} catch (JobNotFoundException e) {
															}
															upURI = this.conn.prepareStatement("INSERT INTO RAMSCHEMA.BUSY_URIS (BAU_ASSETID, BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER) VALUES(?, ?, ?, ?, ?)"); //$NON-NLS-1$
															upURI.setInt(1, assetid);
															upURI.setString(2, urif.folderURI.toString());
															upURI.setString(3, job.getCategory());
															upURI.setString(4, job.getSubcategory());
															upURI.setLong(5, job.getNumber());
															upURI.executeUpdate();
															break;
														case archive:
															URIQ_ArchiveFile uria = (URIQ_ArchiveFile) uriq;
															AssetUpdateWrapper changeWrapper = changes.get(assetid);
															if (changeWrapper == null) {
																changes.put(assetid, changeWrapper = new AssetUpdateWrapper());
															}
															AssetUpdateWrapper.SolutionChanged solutionChanged = changeWrapper.getSolutionChanged();
															if (solutionChanged == null) {
																changeWrapper.setSolutionChanged(solutionChanged = new AssetUpdateWrapper.SolutionChanged());
															}
															Artifact artifact = this.bldr.getArtifact(uria.filePath);
															solutionChanged.setArchiveURI(uria.filePath, uria.uriToAsset.toString(), (artifact != null ? this.bldr.getLabel(artifact) : null));
															break;
														default:
															break;
														}
													} finally {
														closeAll(null, upURI, null, true);
														upURI = null;
													}
												}
												updateBusyStmt.clearBatch();
												for (int i = 0; i < busyIds.length; i++) {
													if (busyIds[i] != 0) {
														updateBusyStmt.setInt(1, busyIds[i]);
														updateBusyStmt.addBatch();
														updateBusyStmt.clearParameters();
													}
												}
												updateBusyStmt.executeBatch();
												this.conn.commit();
											} catch (final InterruptedException e) {
												break;
											} catch (final SQLException e) {
												LOGGER.debug("Busy update exception", e);
											}
										} while (true);
									} finally {
										closeAll(null, updateBusyStmt, conn, true);
									}
								}

								@Override
								public void updateArtifactDetails(String path, String file, Timestamp create, long adler32CRC, long size) {
									ArtifactAdapter artifactAdapter = this.bldr.getArtifactAdapter();
									Artifact artifact = artifactAdapter.getArtifact(path, file);
									if (artifact != null) {
										ArtifactDetail detail = artifactAdapter.getArtifactDetail(artifact);
										if (detail == null) {
											if (this.bldr.getArtifactDetails() == null) {
												this.bldr.manageDetails();
											}
											detail = this.bldr.addArtifactDetail(artifact, size, create);
										} else {
											detail.setCreationDate(create);
											detail.setSize(size);
										}
										detail.setAdler32CRC(adler32CRC);
										detail.setLastModifiedDate(modified);
									}
								}

								@Override
								public int getLongRunningRowVersion() {
									return longRunningMigrationRowVersion;
								}
							}
							/*
							 * Persist the asset contents while a monitor thread keeps the busy rows alive.
							 */
							final SavePersist saveP = new SavePersist(assetSDO.getId(), newLastModified, transientFiles, bldr);
							final Thread savePThread = new Thread(saveP,
									new StringBuilder("Monitor save of asset id ").append(busyIds[0]).toString());
							savePThread.setPriority(Thread.MAX_PRIORITY);
							final Asset manifest = bldr.getManifest();
							savePThread.start();
							try {
								java.net.URI storageURI = null;
								if (!upload && !submission && !UtilitiesCommon.isEmptyString(assetSDO.getStorageURI())) {
									try {
										storageURI = new java.net.URI(assetSDO.getStorageURI());
									} catch (URISyntaxException e1) {
										/* no storage URI to use */
									}
								}
								manifest.eResource().setURI(newResURI);
								if (!submission && !movePendingToMain) {
									pad = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, assetContents, delta, context);
								} else {
									PersistAssetDescriptor padAlt = null;
									try {
										// A submission or pending-to-main move without a full new
										// archive starts from the other asset's stored contents.
										// Without delta, that copy is the result. With delta, it
										// becomes the merge base and the delta is persisted over
										// it.
										if ((assetContents == null || delta) && !UtilitiesCommon.isEmptyString(otherAsset.getStorageURI())) {
											try {
												java.net.URI otherStorageURI = new java.net.URI(otherAsset.getStorageURI());
												InputStream fis = new FileInputStream(storage.getAssetContents(otherStorageURI));
												try {
													padAlt = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, fis, false, context);
												} finally {
													try {
														fis.close();
													} catch (IOException e) {
														LOGGER.warn("", e); //$NON-NLS-1$
													}
												}
											} catch (URISyntaxException e) {
												/* unusable storage URI of the other asset is ignored */
											}
										}
										if (padAlt != null && !delta) {
											pad = padAlt;
											padAlt = null;
										} else {
											if (padAlt != null) {
												saveP.setMergeInto(padAlt);
											}
											pad = storage.persistAsset(assetSDO.getId(), manifest, storageURI, saveP, assetContents, delta, context);
											padAlt = null;
										}
									} finally {
										// A base copy that was not handed on as the result or
										// merge base is backed out, so no orphaned storage stays
										// behind.
										if (padAlt != null) {
											storage.backoutAsset(padAlt);
											padAlt = null;
										}
									}
								}
							} catch (final IOException e1) {
								throw new RepositoryException(e1);
							} finally {
								// The monitor must be fully stopped before the save goes on,
								// because its connection still commits and touches the busy rows.
								// The join is retried through interrupts, and the caller's
								// interrupt is set again afterwards.
								savePThread.interrupt(); // stop the busy monitor
								boolean interupptRequested = false;
								for (;;) {
									try {
										savePThread.join();
										break;
									} catch (final InterruptedException e1) {
										interupptRequested = true;
									}
								}
								if (interupptRequested) {
									Thread.currentThread().interrupt();
								}
								// The manifest resource carries the new id/version URI only while
								// the contents are persisted, and always gets its original URI
								// back.
								manifest.eResource().setURI(origResURI);
							}
						}
						// After the persist, every busy row this save inserted must still exist.
						// An update count other than 1 means the row was removed while the
						// contents were being written, and the save fails as a collision.
						final PreparedStatement busyFinalUpdateStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.BUSY_ASSET SET BA_TIME = DEFAULT WHERE BA_ASSETID = ?");
						try {
							busyFinalUpdateStmt.clearBatch();
							int upcnt = 0;
							for (int i = 0; i < busyIds.length; i++) {
								if (busyIds[i] != 0) {
									++upcnt;
									busyFinalUpdateStmt.setInt(1, busyIds[i]);
									busyFinalUpdateStmt.addBatch();
									busyFinalUpdateStmt.clearParameters();
								}
							}
							int[] batchResults = busyFinalUpdateStmt.executeBatch();
							boolean collision = false;
							// only the first result that is not a single row update is examined
							for (int i = 0; i < upcnt; i++) {
								if (i >= batchResults.length) {
									collision = true;
								} else if (batchResults[i] == 1) {
									continue;
								} else if (batchResults[i] != Statement.SUCCESS_NO_INFO) {
									collision = true;
								} else {
									// the driver gave no row count, so count the busy rows directly
									PreparedStatement queryAll;
									ResultSet queryRset = null;
									queryAll = cw.getConnection().prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID IN (?, ?)");
									try {
										for (int j = 0; j < busyIds.length; j++) {
											queryAll.setInt(j + 1, busyIds[j]);
										}
										queryRset = queryAll.executeQuery();
										if (!queryRset.next() || queryRset.getInt(1) != upcnt) {
											collision = true;
										}
									} finally {
										closeAll(queryRset, queryAll, null, true);
										queryAll = null;
										queryRset = null;
									}
								}
								break;
							}
							if (collision) {
								throw new CollisionDetectedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.71"), bldr.getId(), bldr.getVersion())); //$NON-NLS-1$
							}
						} finally {	
							closeAll(null, busyFinalUpdateStmt, null, true);
						}
						testStep(step3);
						// A simulated crash keeps the persisted contents in crashedPad and skips
						// both the storage backout and the busy-row delete, leaving the state a
						// real crash would leave.
						if (simulateCrash) {
							crashedPad = pad;
							throw new RepositoryException("simulating crash");
						}
						if (!upload) {
							if (revCountUpdate != null) {
								revCountUpdate.process(cw.getConnection());
								revCountUpdate = null;
							}
							if (assetSDO.getRowVersion() < 0) {
								assetSDO.setRowVersion(-assetSDO.getRowVersion());
							}
							if (!submission) {
								// Library rows that refer to this asset are flagged modified. The
								// library update runs only when such rows exist.
								PreparedStatement stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 1 AND L_DBID = ?");
								try {
									stmt.setShort(1, (short) 1);
									stmt.setInt(2, assetSDO.getId());
									if (stmt.executeUpdate() > 0) {
										updateLibraryExecute(updateLibraryFor(1, assetSDO.getId(), cw.getConnection(), null));
									}
								} finally {
									closeAll(null, stmt, null, false);
									stmt = null;
								}
							} else {
								newRevCnt = initializeNewAsset(bldr, managementStyle, changeRevisionCount, assetSDO, newRevCnt);
							}
						} else {
							newRevCnt = initializeNewAsset(bldr, managementStyle, changeRevisionCount, assetSDO, newRevCnt);
						}
						if (upload || differs(assetSDO.getName(), bldr.getName())) {
							String name = bldr.getName();
							assetSDO.setName(handleTruncation(name, JDBCMetaDataNames.SIZE_ASSET_NAME, true));
							if (!upload) {
								processTypes.add(RelationProcessType.nameChange);
							}
						}
						if (changeTimestamp) {
							assetSDO.setLastModified(newLastModified);
						}
						Timestamp originalLastDirty = null;
						if (!changeLastDirty) {
							originalLastDirty = assetSDO.getLastDirty();
							if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
								assetSDO.setLastDirty(originalLastDirty);
							} else {
								// When LAST_DIRTY must not change, it is shifted by 10 ms here
								// (left as is on SQL Server) and set back to the original before
								// the final applyChanges. For example, 1000 ms becomes 1010 ms and
								// then 1000 ms again, so the stored value ends unchanged.
								assetSDO.setLastDirty(new Timestamp(assetSDO.getLastDirty().getTime() + 10L));
							}
						}

						if (owners != null) {
							List<UserRelationship> urs = updateOwnerRelationships(root, assetSDO, owners);
							if (urs != null) {
								removeUserRels.addAll(urs);
							}
						}
						if (!submitterIsAnOwner && context.getUser().isRegistered()) {
							if (upload) {
								if (state == null || isSubmittedState(state)) {
									List<UserRelationship> srs = addSubmitterRelationships(root, assetSDO, new User[] { getUser(context.getUser()) });
									if (srs != null) {
										removeUserRels.addAll(srs);
									}
								}
							} else if (state != null) {
								State oldState = submission ? otherAsset.getState() : assetSDO.getState();
								if (isSubmittedState(state) && oldState != null && !isSubmittedState(oldState)) {
									List<UserRelationship> srs = addSubmitterRelationships(root, assetSDO, new User[] { getUser(context.getUser()) });
									if (srs != null) {
										removeUserRels.addAll(srs);
									}
								}
							}
						}
						// Non-submitted states drop all SUBMITTER and PENDING_READ relationships
						// of users and groups.
						if (state != null && !isSubmittedState(state)) {
							for (Iterator<UserRelationship> urit = assetSDO.getUserRelationships().iterator(); urit.hasNext();) {
								UserRelationship ur = urit.next();
								if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL || ur.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
									urit.remove();
									ur.delete();
								}
							}
							for (Iterator<UserGroupRelationship> ugrit = assetSDO.getUserGroupRelationships().iterator(); ugrit.hasNext();) {
								UserGroupRelationship ur = ugrit.next();
								if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL || ur.getRelationship() == AssetRelationshipKind.PENDING_READ_LITERAL) {
									ugrit.remove();
									ur.delete();
								}
							}
						}

						if (updateCommunity != null) {
							assetSDO.setResourceGroup(updateCommunity);
							assetSDO.setResourceGroupId(updateCommunity.getId());
						}
						if (upload) {
							root.getAssets().add(assetSDO);
						} else if (submission) {
							root.getAssets().add(assetSDO);
							// PENDING_SAME marks a submission copy whose version equals the main
							// asset's version.
							assetSDO.setPendingControl(UtilitiesCommon.objectsEqual(otherAsset.getVersion(), assetSDO.getVersion()) ? AssetPendingControl.PENDING_SAME_LITERAL : AssetPendingControl.DEFAULT_LITERAL);
							assetSDO.setPending(AssetPendingStatus.PENDING_COPY_LITERAL);
						} else {
							if (differs(assetSDO.getVersion(), bldr.getVersion())) {
								oldVersion = assetSDO.getVersion();
								assetSDO.setVersion(handleTruncation(bldr.getVersion(), JDBCMetaDataNames.SIZE_ASSET_VERSION, true));
								processTypes.add(RelationProcessType.versionChange);
							}
							if (differs(assetSDO.getManagementStyle(), managementStyle)) {
								assetSDO.setManagementStyle(managementStyle);
							}
							if (movePendingToMain) {
								assetSDO.setPending(AssetPendingStatus.NOT_PENDING_LITERAL);
							} else if (assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL && oldVersion != null) {
								if (UtilitiesCommon.objectsEqual(otherAsset.getVersion(), assetSDO.getVersion())) {
									assetSDO.setPendingControl(AssetPendingControl.PENDING_SAME_LITERAL);
								} else {
									assetSDO.setPendingControl(AssetPendingControl.DEFAULT_LITERAL);
								}
							}
						}
			
						// The asset row is written before the manifest and artifact details that
						// are stored under its id.
						createAssetMediator.applyChanges(root);

						// The asset counter is raised only for uploads.
						if (upload && assetSDO.getId() > 0) {
							Statement stmt = null;
							try {
								stmt = cw.getConnection().createStatement();
								stmt.executeUpdate("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE+1 WHERE CNT_KEY = 'assets'");
							} finally {
								closeAll(null, stmt, null, cbCommit);
								stmt = null;
							}
						}
						/*
						 * - Update manifest into DB.
						 */
						saveManifest(assetSDO, bldr, cw.getConnection());
						boolean artifactsWereMarkedDirty = false;
						// Artifact details are saved only when they exist and something could have
						// changed them: the details resource, new contents, a submission or a
						// move.
						if (bldr.getArtifactDetails() != null && (bldr.getArtifactDetailsResource().isModified() || assetContents != null || submission || movePendingToMain)) {
							try {
								saveArtifactDetails(assetSDO, bldr, cw.getConnection());
								if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
									if (!upload && changeLastDirty) {
										assetSDO.setLastArtifactsDirty(null);
									}
								} else {
									if (!changeLastDirty) {
										assetSDO.setLastArtifactsDirty(assetSDO.getLastArtifactsDirty());
									}
								}
								artifactsWereMarkedDirty = true;
		
							} catch (IllegalArgumentException e1) {
								throw new RepositoryException(e1);
							}
						}
						// A version change with no artifact detail save still marks the artifacts
						// dirty.
						if (!artifactsWereMarkedDirty && oldVersion != null) {
							try {
								markArtifactsDirty(assetSDO.getId());
							} catch (AssetNotFoundException e1) {
								LOGGER
										.warn(
												"Trying to mark artifacts dirty during update. This shouldn't of occurred, but rest of update will continue.",
												e1);
							}
						}
		
						if (differs(assetSDO.getAssetType(), assetType)) {
							assetSDO.setAssetType(assetType);
							assetSDO.setAssetTypeId(assetType != null ? assetType.getId() : 0);
						}
						if (differs(assetSDO.getState(), state)) {
							assetSDO.setState(state);
							assetSDO.setStateId(state != null ? state.getId() : 0);
						}
		
						createAssetMediator.applyChanges(root);

						if (!upload && !submission) {
							// After a version change, any history entry for the new version is
							// dropped and the old version is recorded. "S" marks entries of a
							// pending copy and " " entries of a main asset.
							if (oldVersion != null) {
								Connection conn = cw.getConnection();
								PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE EXTERNALID = ? AND VERSION = ? AND AVH_SUBMISSION = ? ");
								boolean semiCommit = false;
								try {
									stmt.setString(1, assetSDO.getExternalId());
									stmt.setString(2, assetSDO.getVersion());
									stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
									stmt.execute();
									semiCommit = true;
								} finally {
									closeAll(null, stmt, null, semiCommit);
								}	
								stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.ASSETVERSIONHISTORY (EXTERNALID, VERSION, AVH_SUBMISSION, ASSETID)  VALUES(?, ?, ?, ?)");
								semiCommit = false;
								try {
									stmt.setString(1, assetSDO.getExternalId());
									stmt.setString(2, oldVersion);
									stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
									stmt.setInt(4, assetSDO.getId());
									stmt.execute();
									semiCommit = true;
								} finally {
									closeAll(null, stmt, null, semiCommit);
								}
							}
						} else {
							// An upload or submission clears any stale history entry for the
							// version it creates.
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE EXTERNALID = ? AND VERSION = ? AND AVH_SUBMISSION = ? ");
							boolean semiCommit = false;
							try {
								stmt.setString(1, assetSDO.getExternalId());
								stmt.setString(2, assetSDO.getVersion());
								stmt.setString(3, assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL ? "S" : " ");
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}	
						}
						// The merged pending copy hands its history, metrics, archive job queues
						// and attachments to the main asset, and its version is recorded as an "S"
						// history entry.
						if (movePendingToMain) {
							Connection conn = cw.getConnection();
							PreparedStatement stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSETVERSIONHISTORY SET ASSETID = ?  WHERE ASSETID = ?");
							boolean semiCommit = false;
							try {
								stmt.setInt(1, assetSDO.getId());
								stmt.setInt(2, otherAsset.getId());
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}	
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.ASSETVERSIONHISTORY (EXTERNALID, VERSION, AVH_SUBMISSION, ASSETID)  VALUES(?, ?, ?, ?)");
							semiCommit = false;
							try {
								stmt.setString(1, otherAsset.getExternalId());
								stmt.setString(2, otherAsset.getVersion());
								stmt.setString(3, "S");
								stmt.setInt(4, assetSDO.getId());
								stmt.execute();
								semiCommit = true;
							} finally {
								closeAll(null, stmt, null, semiCommit);
							}
							moveMetrics(otherAsset, assetSDO);
							
							moveArchiveJobQueues(otherAsset, assetSDO, pad, storage);
							
							java.net.URI uri = java.net.URI.create(otherAsset.getStorageURI());
							storage.moveAttachments(uri, pad);
							
							JobQueueManager.getManager().deleteSegment("status_pending_policy", Integer.toString(otherAsset.getId()));
							
						} else {
							if (processTypes.contains(RelationProcessType.versionChange) && assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL) {
								try {
									// After a version change, the counterpart row under the
									// negated id is marked dirty. A missing counterpart is
									// tolerated.
									markAssetDirty(-assetSDO.getId());
								} catch (AssetNotFoundException e1) {
									/* expected */
								}
							}
						}

						final String uriString = storage.commitAsset(pad).toString();
						// The storage is committed, so the finally block must not back it out.
						pad = null;
						if (differs(assetSDO.getStorageURI(), uriString)) {
							assetSDO.setStorageURI(uriString);
						}
						
						// Based on the value saved before the loop, so a retry does not count the
						// persist twice.
						assetSDO.setPersistCount(restorePersistCount + 1);

						if (!changeLastDirty) {
							assetSDO.setLastDirty(originalLastDirty); // restore the original time stamp
						}

						createAssetMediator.applyChanges(root);
					} catch (MediatorException e1) {
						Throwable orig = e1.getOriginalException();
						if (orig instanceof QueryEngineException) {
							QueryEngineException qe = (QueryEngineException) orig;
							Throwable qeCause = qe.getException();
							if (qeCause instanceof SQLException) {
								SQLException sqle = (SQLException) qeCause;
								if (isDeadlockError(sqle)) {
									// A deadlock restores the asset fields from the saved restore
									// values and runs the loop again. handleDeadlockException
									// decides, from safeToRetry and the count, whether another
									// attempt is allowed.
									retryCount = handleDeadlockException(safeToRetry, retryCount, dg, //
											upload, //
											root, //
											assetSDO, //
											restoreName, restoreManagementStyle, //
											removeUserRels, //
											restoreVersion, restoreAssetType, //
											restoreState, restoreURI, //
											restorePersistCount, //
											restoreLastDirty, //
											sqle);
									continue;
								}
							}
						}
						throw e1;
					} catch (SQLException sqle) {
						if (isDeadlockError(sqle)) {
							retryCount = handleDeadlockException(safeToRetry, retryCount, dg, //
									upload, //
									root, //
									assetSDO, //
									restoreName, restoreManagementStyle, //
									removeUserRels, //
									restoreVersion, restoreAssetType, //
									restoreState, restoreURI, //
									restorePersistCount, //
									restoreLastDirty, //
									sqle);
							continue;
						}
						throw sqle;
					} catch (IOException e) {
						throw new IRepositoryAccess.RepositoryException(e);
					} finally {
						if (!simulateCrash) {
							if (pad != null) {
								storage.backoutAsset(pad);
							}
						}
					}
					break;
				} 
				// The database revision count was already written by RevCountUpdate. The in-memory
				// value is set with logging off, so the mediator does not write it a second time.
				if (changeRevisionCount != ChangeRevisionCount.keep) {
					dg.getChangeSummary().endLogging();
					assetSDO.setRevisionCount(newRevCnt);
					dg.getChangeSummary().beginLogging();
				}
				
				commit = true;
				try {
					commitConnectionWrapper();
				} catch (SQLException e) {
					commit = false; // to support finally
					throw new IRepositoryAccess.RepositoryException(e);
				}
				// The merged pending copy is deleted only after the main asset's changes are
				// committed.
				if (movePendingToMain) {
					deleteAssetWOBusyCheck(otherAsset, getUser(context.getUser()), true, false);
				}
				return assetSDO;
			} catch (InvalidMetadataException e1) {
				throw new IRepositoryAccess.RepositoryException(e1);
			} catch (MediatorException e1) {
				Throwable orig = e1.getOriginalException();
				if (orig instanceof QueryEngineException) {
					QueryEngineException qe = (QueryEngineException) orig;
					Throwable qeCause = qe.getException();
					if (qeCause instanceof SQLException) {
						SQLException sqle = (SQLException) qeCause;
						if (isDuplicateKeyError(sqle)) {
							final String message = MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_already_exists"), //$NON-NLS-1$
									bldr.getName(), bldr.getId(), bldr.getVersion());
							if (LOGGER.isInfoEnabled() && upload) {
								LOGGER.info("Duplicate asset creation detected due to race condition. " + message, sqle); //$NON-NLS-1$
							}
							throw new AssetAlreadyExistsException(message, 0, new AssetIdentification(bldr.getId(), bldr.getVersion(), assetSDO != null ? assetSDO.getPending() == AssetPendingStatus.PENDING_COPY_LITERAL : false, null));
						}
						if (isForeignKeyError(sqle)) {
							String message = MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.asset_not_loaded"), //$NON-NLS-1$
									bldr.getId(), bldr.getVersion(), sqle.getMessage());
							LOGGER.info(message, e1);
							throw new IllegalArgumentException(message);
						}
					}
				}
				throwRepositoryException(e1);
			} catch (SQLException e1) {
				throw new IRepositoryAccess.RepositoryException(e1);
			} finally {
				// On failure, the change record is dropped and the builder gets its original
				// revision count back.
				if (!commit && assetSDO != null) {
					changes.remove(assetSDO.getId());
				}
				if (!commit && revCntRestore != -1) {
					dg.getChangeSummary().endLogging();
					bldr.setRevisionCount(revCntRestore);
					dg.getChangeSummary().beginLogging();
				}
				closeMediator(createAssetMediator, true, commit);
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug(new StringBuilder("Connection closed with commit=").append(commit).toString());
				}
				testStep(step4);
				// Busy rows are deleted and committed on their own whether the save succeeded or
				// not.
				if (!simulateCrash && busyIds[0] != 0) {
					final ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement pstmt = null;
					try {
						pstmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ? ");
						pstmt.setInt(1, busyIds[0]);
						pstmt.addBatch();
						if (busyIds[1] != 0) {
							pstmt.setInt(1, busyIds[1]);
							pstmt.addBatch();
						}
						pstmt.executeBatch();
						if (LOGGER.isDebugEnabled()) {
							LOGGER.debug(new StringBuilder("Reset busy setting for asset(s) ").append(Arrays.toString(busyIds)).toString());
						}
					} catch (SQLException e) {
						LOGGER.error("Couldn't back out the asset busy rows.", e);
					} finally {
						try {
							commitConnectionWrapper();
						} catch (SQLException e) {
							LOGGER.warn("Error committing connection for busy flags.", e);
						}
						closeConnectionWrapper(null, pstmt, true);
					}
				}
				// Relation updates run only after a commit and only for non-pending assets. Lock
				// and not-found failures there do not undo the save.
				if (commit && assetSDO.getPending() == AssetPendingStatus.NOT_PENDING_LITERAL) {
					try {
						processAssetSubmitRelationChanges(assetSDO, processTypes, oldVersion, bldr, context.getUser(), changes);
					} catch (AssetLockedException e) {
						/* ignored */
					} catch (AssetNotFoundException e) {
						/* ignored */
					}
				}	
				// The dirty timestamps are read back from the database with logging off, so the
				// returned object holds the stored values without recording a change.
				if (commit) {
					final ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement pstmt = null;
					ResultSet rset = null;
					try {
						pstmt = cw.getConnection().prepareStatement("SELECT LAST_DIRTY, LAST_ARTIFACTS_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ?");
						pstmt.setInt(1, assetSDO.getId());
						rset = pstmt.executeQuery();
						if (rset.next()) {
							dg.getChangeSummary().endLogging();
							assetSDO.setLastDirty(rset.getTimestamp(1));
							assetSDO.setLastArtifactsDirty(rset.getTimestamp(2));
							dg.getChangeSummary().beginLogging();
						}
					} catch (SQLException e) {
						LOGGER.debug("Error getting final timestamps.", e);
					} finally {
						closeConnectionWrapper(rset, pstmt, true);
					}
				}
			}
		} finally {
			try {
				// The caller's stream is always closed, on success and on failure.
				if (assetContents != null) {
					assetContents.close();
				}
			} catch (IOException e) {
				/* has no consequence */
			}
		}
		return null;
	}
    
    private void moveMetrics(Asset_sdo fromAsset, Asset_sdo toAsset) {
        final ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        boolean commit = false;
        try
        {
            stmt = cw.getConnection().prepareStatement(
                    "UPDATE RAMSCHEMA.REPOSITORYMETRIC SET ASSETID = ? WHERE ASSETID = ?");
            
            stmt.setInt(1, toAsset.getId());
            stmt.setInt(2, fromAsset.getId());
            
            stmt.executeUpdate();
            // The flag is set only after the update succeeds, so a failure closes the connection
            // without a commit.
            commit = true;
        }
        catch (SQLException e)
        {
            throw new RepositoryException(e);
        }
        finally {
            closeConnectionWrapper(null, stmt, commit);
        }
    }
    
    private void moveArchiveJobQueues(Asset_sdo fromAsset, Asset_sdo toAsset, PersistAssetDescriptor pad,
        RepositoryStorageAccess rs) {
        final ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean commit = false;
        try
        {
            // The cursor must be updatable because rows are rewritten in place with updateRow.
            // Oracle also gets FOR UPDATE on the select.
            stmt = cw.getConnection().prepareStatement(
                    DB_TYPE == RAMSchemaAccess.DbType.oracle
                    ? "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ?  FOR UPDATE"
                    : "SELECT JQ_SUBCATEGORY, JQ_SHORT FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ? AND JQ_SUBCATEGORY LIKE ? ",
                    ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            final String fromSCPrefix = new StringBuilder().append(fromAsset.getId()).append("/%").toString();
            final StringBuilder toSCPrefix = new StringBuilder();
            
            toSCPrefix.append(toAsset.getId()).append('/');
            final int toLen = toSCPrefix.length();
            
            // The subcategory pattern is the same for every category, so it is bound once and only
            // parameter 1 changes in the loop.
            stmt.setString(2, fromSCPrefix);
            
            for (String cat  : MOVE_CATS) {
                stmt.setString(1, cat);
                        
                rset = stmt.executeQuery();
                while (rset.next()) {
                    String jqCat = rset.getString(1);
                    String jqShort = rset.getString(2);
                    // If the URI cannot be converted, the row is skipped and only logged, so it
                    // keeps its old subcategory and URI while the other rows move.
                    try {
                        jqShort = rs.convertURI(java.net.URI.create(jqShort), pad).toString();
                        // The LIKE prefix is "<fromId>/%", so its length minus one skips just
                        // "<fromId>/". For example, from 12 to 345: "12/abc".substring(3) is
                        // "abc", and the stored value becomes "345/abc".
                        jqCat = toSCPrefix.append(jqCat.substring(fromSCPrefix.length() - 1)).toString();
                        // Cut the builder back to "<toId>/" so the next row starts from the bare
                        // prefix and does not add to this row's value.
                        toSCPrefix.setLength(toLen);
                        
                        rset.updateString(1, jqCat);
                        rset.updateString(2, jqShort);
                        rset.updateRow();
                    }
                    catch (IOException e) {
                        LOGGER.debug("Error converting URI", e);
                    }
                }
                // Close each category's result set before the statement runs again. Setting it to
                // null keeps the finally block from closing it a second time.
                closeAll(rset, null, null, true);
                rset = null;
            }
            commit = true;
        }
        catch (SQLException e)
        {
            throw new RepositoryException(e);
        }
        finally {
            closeConnectionWrapper(rset, stmt, commit);
        }

    }
    

    private boolean isSubmittedState(State state) {
        // Only states with no workflow or a legacy workflow can count as submitted. Any other
        // workflow state gives false.
        if (state.getWorkflowId() == null || state.getWorkflowId().startsWith(com.ibm.ram.defaultprofile.util.Utilities.LEGACY_WFID)) {
            return com.ibm.ram.defaultprofile.util.Utilities.isSubmittedState(state.getId());
        }
        return false;
    }
    
    private int initializeNewAsset(final ManifestBuilder bldr, final ManagementStyle managementStyle, ChangeRevisionCount changeRevisionCount, final Asset_sdo assetSDO, final int newRevCnt) {
        assetSDO.setExternalId(bldr.getId());
        assetSDO.setVersion(handleTruncation( bldr.getVersion(), JDBCMetaDataNames.SIZE_ASSET_VERSION, true));
        // Both dirty times get the same repository timestamp, so they start out equal.
        final Timestamp current = getCurrentRepositoryTime();
        assetSDO.setLastDirty(current);
        assetSDO.setLastArtifactsDirty(current);
        assetSDO.setManagementStyle(managementStyle);
        // The builder and the SDO get the same revision count, so the manifest and the row agree.
        bldr.setRevisionCount(newRevCnt);
        assetSDO.setRevisionCount(newRevCnt);
        assetSDO.setRowVersion(SDOPackage.eINSTANCE.getCurrentAssetRowVersion());
        
        return newRevCnt;
    }

    
    /*
     * Looks up the relation type by its name and returns its other end, or null if the type is unknown.
     */
    protected AssetRelationType getOtherEnd(
        RelatedAsset relation,
        com.ibm.ram.repository.core.AssetRelationshipManager.AssetRelationTypesLookup lookup) 
    {
        AssetRelationType fromType = lookup.getFromName(relation.getRelationshipType());
        return fromType != null ? fromType.getOtherEnd() : null;
    }
    
    protected List<UserRelationship> updateOwnerRelationships(final RAMDataRoot root, final Asset_sdo assetSDO, User[] users) {
        // see if there are new owners and, if so, are they really different. :-(
        // Sneak peek at current relationships
        boolean changed = false;
        // Keyed by id, so duplicate users in the array become one. Matches are removed from the
        // map, which leaves only the owners that need a new relationship.
        Map<Integer,User> userMap = new HashMap<Integer,User>(users.length);
        for (int i = 0; i < users.length; i++) {
            userMap.put(users[i].getId(), users[i]);
        }
       
        for (Iterator<UserRelationship> iter = assetSDO.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
                Integer id = ur.getUser().getId();
                if (userMap.containsKey(id)) {
                    userMap.remove(id);
                } else if (id.intValue() != -2){ // user id -2 is never removed
                    iter.remove();
                    ur.delete();
                    changed = true;
                }
            }
        }
        
        List<UserRelationship> newrels = Collections.emptyList();
        if (!userMap.isEmpty()) {
            newrels = new ArrayList<UserRelationship>(userMap.size());
            for (User user : userMap.values()) {
                final UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
                ur.setAsset_UserRelationship(assetSDO);
                ur.setAssetId(assetSDO.getId());
                ur.setUser(user);
                ur.setUserId(user.getId());
                ur.setRelationship(AssetRelationshipKind.OWNER_LITERAL);
                root.getUserRelationships().add(ur);
                newrels.add(ur);
                changed = true;
            }
        }
        // Returns null when nothing changed. Returns an empty list when owners were only removed.
        // Otherwise returns the new relationships, which are already added to the root.
        return changed ? newrels : null;
        
    }

    private User[] getOwnersForSubmission(Asset_sdo mainAsset) {
        // The array is sized for all relationships and then trimmed to the owners found. For
        // example, 5 relationships with 2 owners give a 2-element array.
        User[] owners = new User[mainAsset.getUserRelationships().size()];
        
        int ocnt = 0;
        for (Iterator<UserRelationship> iter = mainAsset.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL) {
                owners[ocnt++] = ur.getUser();
            }
        }
        if (ocnt != owners.length) {
            User[] noOwners = new User[ocnt];
            System.arraycopy(owners, 0, noOwners, 0, ocnt);
            owners = noOwners;
        }
        return owners;
    }

    
    protected List<UserRelationship> addSubmitterRelationships(final RAMDataRoot root, final Asset_sdo assetSDO, final User[] submitters) {
        // see if there are new submitters and, if so, are they really different. :-(
        // Sneak peek at current relationships
        boolean changed = false;
        // Same matching as for owners, except every submitter not in the array is removed, with no
        // exempt id.
        Map<Integer,User> submitterMap = new HashMap<Integer,User>(submitters.length);
        for (int i = 0; i < submitters.length; i++) {
            submitterMap.put(submitters[i].getId(), submitters[i]);
        }
       
        int id;
        for (Iterator<UserRelationship> iter = assetSDO.getUserRelationships().iterator(); iter.hasNext();) {
            final UserRelationship ur = iter.next();
            if (ur.getRelationship() == AssetRelationshipKind.SUBMITTER_LITERAL) {
                id = ur.getUser().getId();
                if (submitterMap.containsKey(id)) {
                    submitterMap.remove(Integer.valueOf(id));
                } else {
                    iter.remove();
                    ur.delete();
                    changed = true;
                }
            }
        }
        
        List<UserRelationship> newrels = Collections.emptyList();
        if (!submitterMap.isEmpty()) {
            newrels = new ArrayList<UserRelationship>(submitterMap.size());
            for (User user : submitterMap.values()) {
                final UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
                ur.setAsset_UserRelationship(assetSDO);
                ur.setAssetId(assetSDO.getId());
                // The user is registered in the root before it is linked, so the relationship
                // points at the root's copy.
                ur.setUser(addUserToRoot(root, user));
                ur.setUserId(user.getId());
                ur.setRelationship(AssetRelationshipKind.SUBMITTER_LITERAL);
                root.getUserRelationships().add(ur);
                newrels.add(ur);
                changed = true;
            }
        }
        return changed ? newrels : null;
    }
    
    protected User getUser(IUserInformation ui) {
        // Internal user information already holds the database user, so no lookup by uid is
        // needed. An unknown uid yields null, not an exception.
        if (ui instanceof IInternalUserInformation) {
            return ((IInternalUserInformation) ui).getDBUser();
        } else if (ui == null) {
            return null;
        } else {
            try {
                return getUser(ui.getUid());
            }
            catch (UserNotFoundException e) {
                // unknown user: fall through to null
            }
        }
        return null;
    }

    protected UserGroup getUserGroup(IUserGroupInformation ui) {
        if (ui instanceof IInternalUserGroupInformation) {
            return ((IInternalUserGroupInformation) ui).getDBUserGroup();
        } else if (ui == null) {
            return null;
        } else {
            try {
                // The lookup returns a root, and its first group is taken as the match.
                return getUserGroup(ui.getUserGroupId()).getUsergroups().get(0);
            }
            catch (UserGroupNotFoundException e) {
                // unknown user group: fall through to null
            }
        }
        return null;
    }


    protected User[] setupForAssetUserRelationshipChange(
        RAMDataRoot root,
        IUserInformation[] userinfos) 
    {
        // Null, unregistered and unresolvable users are dropped, so the result can be shorter than
        // the input.
        List<User> users = new ArrayList<User>(userinfos.length);
        for (int iui = 0; iui < userinfos.length; iui++) {
            IUserInformation uinfo = userinfos[iui];
            if (uinfo != null && uinfo.isRegistered()) {
                User u = getUser(uinfo);
                if (u != null) {
                    users.add(addUserToRoot(root, u));
                }
            }
        }
        return users.toArray(new User[users.size()]);    
    }

    
    protected UserGroup[] setupForAssetUserGroupRelationshipChange(
        RAMDataRoot root,
        IUserGroupInformation[] usergroupinfos) 
    {
        List<UserGroup> usergroups = new ArrayList<UserGroup>(usergroupinfos.length);
        for (int iui = 0; iui < usergroupinfos.length; iui++) {
            IUserGroupInformation uginfo = usergroupinfos[iui];
            // Unresolvable groups are dropped, so the result can be shorter than the input.
            UserGroup ug = getUserGroup(uginfo);
            if (ug != null) {
                usergroups.add(addUserGroupToRoot(root, ug));
            }
        }
        return usergroups.toArray(new UserGroup[usergroups.size()]);    
    }
    
    private int handleDeadlockException(boolean safeToRetry, int retryCount, DataGraph dg, boolean upload,
        RAMDataRoot root, final Asset_sdo assetSDO, String restoreName, ManagementStyle restoreManagementStyle, List<UserRelationship> removeUserRels, String restoreVersion,
        AssetType restoreAssetType, State restoreState, String restoreURI, int restorePersistCount, Timestamp restoreLastDirty, Exception sqle) throws DeadlockException {
        final String version = assetSDO.getVersion();
        if (!safeToRetry) {
            throw new DeadlockException(0, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetSaveConflict"), assetSDO.getExternalId(), version), sqle); //$NON-NLS-1$
        } else {
            // Retry at most three times, so the fourth deadlock throws. The exception carries
            // retryCount - 1, which is 3, the number of retries already made. With no retry
            // allowed it carries 0.
            if (++retryCount > 3) {
                throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.assetSaveConflict"), assetSDO.getExternalId(), version), sqle); //$NON-NLS-1$
            } else {
                // Logging is stopped while the earlier values are put back, so the change summary
                // does not record the restores as edits.
                dg.getChangeSummary().endLogging();
                if (upload) {
                    root.getAssets().remove(assetSDO);
                }
                assetSDO.setName(restoreName); 
                assetSDO.setManagementStyle(restoreManagementStyle); 
                // Relationships added during the failed attempt are deleted, so the retry does not
                // add them twice.
                for (Iterator<UserRelationship> iter = removeUserRels.iterator(); iter.hasNext();) {
                    iter.next().delete();
                }
                assetSDO.setVersion(restoreVersion); 
                assetSDO.setAssetType(restoreAssetType);  
                assetSDO.setState(restoreState); 
                assetSDO.setStorageURI(restoreURI);
                assetSDO.setPersistCount(restorePersistCount);
                assetSDO.setLastDirty(restoreLastDirty);
                dg.getChangeSummary().beginLogging();
                if (retryCount == 1) { // log on the first retry only
                    LOGGER.info("Deadlock had occurred. We are trying the first retry after 15 seconds. This was for asset \"" + assetSDO.getExternalId() //$NON-NLS-1$
                        + "\" version \"" + version + "\" internal dbid "+ assetSDO.getId());  //$NON-NLS-1$ //$NON-NLS-2$
                }
                try {
                    // Wait 15 seconds before the caller tries again. An interrupt only ends the
                    // wait early, and the new count is still returned.
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    // ignore
                }
                // The caller must pass this value back in as retryCount on the next deadlock, or
                // the limit never counts up.
                return retryCount;
            }
        }
    }
    

    @Override
    public void markAssetDirty(int assetId) throws AssetNotFoundException {
        Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // LAST_DIRTY is reset to the column's default rather than a value computed here.
            stmt = connection.prepareStatement(
                "UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT WHERE ID = ? ");
            
            stmt.setInt(1, assetId);
            
            stmt.execute();
            commit = true;
        }
        catch (SQLException e)
        {
            // SQLState 23505 is mapped to not-found. An id with no row updates nothing and returns
            // normally.
            if ("23505".equals(e.getSQLState()))
                throw new AssetNotFoundException(assetId);
            throw new IRepositoryAccess.RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(null, stmt, commit);
        }
    }

    @Override
    public void markArtifactsDirty(int assetId) throws AssetNotFoundException {
        final Connection connection = getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        boolean commit = false;
        try {
            // Oracle gets LOCALTIMESTAMP and other databases get CURRENT_TIMESTAMP.
            stmt = connection.prepareStatement(
                DB_TYPE == RAMSchemaAccess.DbType.oracle
                ? "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = LOCALTIMESTAMP WHERE ID = ? "
                : "UPDATE RAMSCHEMA.ASSET SET LAST_ARTIFACTS_DIRTY = CURRENT_TIMESTAMP WHERE ID = ? ");
            
            stmt.setInt(1, assetId);
            
            stmt.execute();
            commit = true;
        }
        catch (SQLException e)
        {
            if ("23505".equals(e.getSQLState()))
                throw new AssetNotFoundException(assetId);
            throw new RepositoryException(e);
        }
        finally{
            closeConnectionWrapper(null, stmt, commit);
        }
    }
    
    private boolean differs(Object o1, Object o2) {
        return !UtilitiesCommon.objectsEqual(o1, o2);
    }
    
    /**
     * Overloads are chosen by static type, so only arguments typed as EObject get EcoreUtil
     * structural equality. Anything else goes through objectsEqual.
     */
    private boolean differs(EObject eo1, EObject eo2) {
        return !EcoreUtil.equals(eo1, eo2);
    }
    
    
    /**
     * A null step is a no-op.
     */
    private void testStep(final Runnable stepRun) {
        if (stepRun != null) {
            stepRun.run();
        }
    }

    
    @Override
    public RAMDataRoot createEmptyDataRoot() {
        try {
            final ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is created once and cached. Later calls only give it the current
            // connection wrapper.
            if (getRolesForGroupMediator == null) {
                getRolesForGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
                    JDBCMetaData.getResourceGroupQuery(),
                    SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getRolesForGroupMediator.setConnectionWrapper(cw);
            }
            return adaptSDOObjectForLazyLoad((RAMDataRoot)getRolesForGroupMediator.getEmptyGraph());
        } catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e); 
            return null; // never gets here
        } finally {
            // This runs on every call, but the field keeps the mediator, so the next call reuses
            // it with a new connection.
            closeMediator(getRolesForGroupMediator, true, true);
          
        }
    }

	/**
	 * Loads a resource group by id. With getUsers false it runs the roles query. With getUsers
	 * true it runs the entitlements query, which also returns the users and user groups tied to
	 * each role. Throws ResourceGroupNotFoundException when no group has this id.
	 */
	public RAMDataRoot getResourceGroup(int groupId, boolean getUsers)
			throws IRepositoryAccess.ResourceGroupNotFoundException {
		// Declared outside the try so the finally block can close whichever mediator was used.
		JDBCMediator mediator = null;
		try {
			try {
				ConnectionWrapper cw = getConnectionWrapper();
				DataObject paramDO;
				if (!getUsers) {
					if (getRolesForGroupMediator == null) {
						if (testServerVersion()) {
							mediator = getRolesForGroupMediator = JDBCMediatorFactory.soleInstance
									.createMediator(JDBCMetaData.getResourceGroupQuery(),
											SDOPackage.eINSTANCE
													.getRAMDataRoot(), cw);
						} else {
							// Older servers: drop the columns their schema does not have yet from the metadata
							Metadata rgm = JDBCMetaData
							.createGetResourceGroupMetadata();
							Table rgtable = rgm.getTable("RESOURCEGROUP" ); //$NON-NLS-1$
							// COMMUNITY_ASSETID is removed for every server that fails
							// testServerVersion(), before the finer version checks below.
							rgtable.getColumns().remove(rgtable.getColumn("COMMUNITY_ASSETID")); //$NON-NLS-1$
							// The two version checks are independent. A server older than both
							// thresholds loses both RR_RELATE_KIND and RR_ENTITLEMENT.
							if (!testServerVersion("7.2.v20090403")) { //$NON-NLS-1$
								// Remove RR_RELATE_KIND column from REPOSITORYROLE metadata
								Table roletable = rgm.getTable("REPOSITORYROLE"); //$NON-NLS-1$ 
								roletable.getColumns().remove(roletable.getColumn("RR_RELATE_KIND")); //$NON-NLS-1$
							}
							if (!testServerVersion("7.2.0.2.v20100201")) { //$NON-NLS-1$
								// Remove RR_ENTITLEMENT column from REPOSITORYROLE metadata
								Table roletable = rgm.getTable("REPOSITORYROLE"); //$NON-NLS-1$ 
								roletable.getColumns().remove(roletable.getColumn("RR_ENTITLEMENT")); //$NON-NLS-1$
							}
							// This mediator is not stored in getRolesForGroupMediator. On older
							// servers the metadata is rebuilt and the columns removed again on
							// every call.
							mediator = JDBCMediatorFactory.soleInstance
							.createMediator(
									rgm,
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
						}
					} else {
						// A cached mediator still holds the wrapper from an earlier call, so it is
						// pointed at this call's connection before use.
						getRolesForGroupMediator.setConnectionWrapper(cw);
						mediator = getRolesForGroupMediator;
					}
					paramDO = mediator.getParameterDataObject();
					// The roles query binds its single parameter by name, while the entitlements
					// query binds by position.
					paramDO.setInt("GROUPID", groupId); //$NON-NLS-1$
				} else {
					if (entitlementsForGroupMediator == null) {
						if (testServerVersion()) {
							// The chained assignment caches the mediator only when
							// testServerVersion() is true. Oracle gets its own SQL with short
							// table aliases and NUMBER/VARCHAR2 casts, while other databases use
							// AS aliases with INTEGER/SMALLINT. The first branch returns role
							// users and pads the user-group columns with typed NULLs. The second
							// returns user groups and pads the user columns, so both branches keep
							// the same column count and order.
							entitlementsForGroupMediator = mediator = JDBCMediatorFactory.soleInstance
								.createMediator(JDBCMetaData.getEntitlementsForGroupQuery(), SDOPackage.eINSTANCE
									.getRAMDataRoot(), DB_TYPE == RAMSchemaAccess.DbType.oracle
									? "SELECT RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON RGRP.ID = ROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID WHERE RGRP.ID = ? UNION ALL SELECT RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR2(1)), UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON RGRP.ID = ROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UG.RESOURCEGROUPID = RGRP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UGR.USERGROUPID = UG.ID AND UGR.ROLEID = ROLE.ID WHERE RGRP.ID = ?" //$NON-NLS-1$
									: "SELECT RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER) AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION ,CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID AS USERID ON USERID.ID = GROUPUSERROLE.USERID WHERE RESOURCEGROUP.ID = ? UNION ALL SELECT RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP.RESOURCEGROUPID = RESOURCEGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP_ROLE.USERGROUPID = USERGROUP.ID AND USERGROUP_ROLE.ROLEID = REPOSITORYROLE.ID WHERE RESOURCEGROUP.ID = ?", //$NON-NLS-1$
									cw);
						} else {
							// Older servers lack COMMUNITY_ASSETID, so both occurrences in the query are replaced by -1
							String query;
							String rep1;
							int ndx;
							
							if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
								rep1 = "RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, "; //$NON-NLS-1$
								StringBuffer queryBuf = new StringBuffer("SELECT RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, GROUPUSERROLE.USERID AS GUR_USERID, GROUPUSERROLE.REPOSITORYROLEID AS REPOSITORYROLEID, USERID.ID AS USERID_ID, USERID.NAME AS USERID_NAME, USERID.EMAIL AS EMAIL, USERID.PHONE AS PHONE, USERID.USERID AS USERID_USERID, USERID.EMAIL_FORMAT AS EMAIL_FORMAT, USERID.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USERID.UID_STATUS AS UID_STATUS, USERID.U_LOGINID AS U_LOGINID, CAST(NULL AS INTEGER) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS INTEGER) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS INTEGER) AS UG_RESOURCEGROUPID, CAST(NULL AS INTEGER) AS UG_COLLISION ,CAST(NULL AS INTEGER) AS UGR_USERGROUPID, CAST(NULL AS INTEGER) AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE AS GROUPUSERROLE ON REPOSITORYROLE.ID = GROUPUSERROLE.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID AS USERID ON USERID.ID = GROUPUSERROLE.USERID WHERE RESOURCEGROUP.ID = ? UNION ALL SELECT RESOURCEGROUP.ID AS RESGRP_ID, RESOURCEGROUP.NAME AS RESGRP_NAME, RESOURCEGROUP.DESCRIPTION AS RESGRP_DESCRIPTION, RESOURCEGROUP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, REPOSITORYROLE.ID AS ROLE_ID, REPOSITORYROLE.NAME AS ROLE_NAME, REPOSITORYROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, REPOSITORYROLE.TEST_DATA AS TEST_DATA, REPOSITORYROLE.ROLE_TYPE AS ROLE_TYPE, REPOSITORYROLE.DESCRIPTION AS ROLE_DESCRIPTION, REPOSITORYROLE.RR_RELATE_KIND AS RR_RELATE_KIND, REPOSITORYROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS INTEGER) AS GUR_USERID, CAST(NULL AS INTEGER) AS REPOSITORYROLEID, CAST(NULL AS INTEGER) AS USERID_ID, CAST(NULL AS VARCHAR(1)) AS USERID_NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID_USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, USERGROUP.ID AS UG_ID, USERGROUP.NAME AS UG_NAME, USERGROUP.DESCRIPTION AS UG_DESCRIPTION, USERGROUP.TYPE AS TYPE, USERGROUP.BINDINGID AS BINDINGID, USERGROUP.RESOURCEGROUPID AS UG_RESOURCEGROUPID, USERGROUP.UG_COLLISION AS UG_COLLISION, USERGROUP_ROLE.USERGROUPID AS UGR_USERGROUPID, USERGROUP_ROLE.ROLEID AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP AS RESOURCEGROUP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE AS REPOSITORYROLE ON RESOURCEGROUP.ID = REPOSITORYROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP AS USERGROUP ON USERGROUP.RESOURCEGROUPID = RESOURCEGROUP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE AS USERGROUP_ROLE ON USERGROUP_ROLE.USERGROUPID = USERGROUP.ID AND USERGROUP_ROLE.ROLEID = REPOSITORYROLE.ID WHERE RESOURCEGROUP.ID = ?"); //$NON-NLS-1$
								// Both SELECT branches of the UNION ALL contain this text, so the
								// lookup and replace run twice. After the first replace, indexOf
								// finds the copy in the second branch. Putting a literal -1 in its
								// place keeps the column count and the alias the same in both
								// branches.
								ndx = queryBuf.indexOf(rep1);
								queryBuf.replace(ndx, ndx+rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, "); //$NON-NLS-1$
								ndx = queryBuf.indexOf(rep1);
								queryBuf.replace(ndx, ndx+rep1.length(), "-1 AS RESGRP_COMMUNITY_ASSETID, "); //$NON-NLS-1$
								query = queryBuf.toString();
							} else {
								rep1 = "RGRP.COMMUNITY_ASSETID"; //$NON-NLS-1$
								StringBuffer queryBuf = new StringBuffer("SELECT RGRP.ID AS RESGRP_ID, RGRP.NAME AS RESGRP_NAME, RGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, GUR.USERID AS GUR_USERID, GUR.REPOSITORYROLEID AS REPOSITORYROLEID, USR.ID AS USERID_ID, USR.NAME AS USERID_NAME, USR.EMAIL AS EMAIL, USR.PHONE AS PHONE, USR.USERID AS USERID_USERID, USR.EMAIL_FORMAT AS EMAIL_FORMAT, USR.SUBSCRIPTION_FREQUENCY AS SUBSCRIPTION_FREQUENCY, USR.UID_STATUS AS UID_STATUS, USR.U_LOGINID AS U_LOGINID, CAST(NULL AS NUMBER(10,0)) AS UG_ID, CAST(NULL AS VARCHAR(1)) AS UG_NAME, CAST(NULL AS VARCHAR(1)) AS UG_DESCRIPTION, CAST(NULL AS NUMBER(10,0)) AS TYPE, CAST(NULL AS VARCHAR(1)) AS BINDINGID, CAST(NULL AS NUMBER(10,0)) AS UG_RESOURCEGROUPID, CAST(NULL AS NUMBER(10,0)) AS UG_COLLISION, CAST(NULL AS NUMBER(10,0)) AS UGR_USERGROUPID, CAST(NULL AS NUMBER(10,0)) AS UGR_ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON RGRP.ID = ROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.GROUPUSERROLE GUR ON ROLE.ID = GUR.REPOSITORYROLEID) LEFT OUTER JOIN RAMSCHEMA.USERID USR ON USR.ID = GUR.USERID WHERE RGRP.ID = ? UNION ALL SELECT RGRP.ID, RGRP.NAME, RGRP.DESCRIPTION, RGRP.COMMUNITY_ASSETID, ROLE.ID AS ROLE_ID, ROLE.NAME AS ROLE_NAME, ROLE.RESOURCEGROUPID AS ROLE_RESOURCEGROUPID, ROLE.TEST_DATA AS TEST_DATA, ROLE.ROLE_TYPE AS ROLE_TYPE, ROLE.DESCRIPTION AS ROLE_DESCRIPTION, ROLE.RR_RELATE_KIND AS RR_RELATE_KIND, ROLE.RR_ENTITLEMENT AS RR_ENTITLEMENT, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), CAST(NULL AS VARCHAR2(1)), UG.ID, UG.NAME, UG.DESCRIPTION, UG.TYPE, UG.BINDINGID, UG.RESOURCEGROUPID, UG.UG_COLLISION, UGR.USERGROUPID, UGR.ROLEID FROM ((RAMSCHEMA.RESOURCEGROUP RGRP LEFT OUTER JOIN RAMSCHEMA.REPOSITORYROLE ROLE ON RGRP.ID = ROLE.RESOURCEGROUPID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP UG ON UG.RESOURCEGROUPID = RGRP.ID) LEFT OUTER JOIN RAMSCHEMA.USERGROUP_ROLE UGR ON UGR.USERGROUPID = UG.ID AND UGR.ROLEID = ROLE.ID WHERE RGRP.ID = ?"); //$NON-NLS-1$
								// Here the search text has no alias, so it matches
								// "RGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID" in the
								// first branch and the bare "RGRP.COMMUNITY_ASSETID," in the
								// second. Each becomes -1, so the first keeps its alias and the
								// second keeps its position.
								ndx = queryBuf.indexOf(rep1);
								queryBuf.replace(ndx, ndx+rep1.length(), "-1"); //$NON-NLS-1$
								ndx = queryBuf.indexOf(rep1);
								queryBuf.replace(ndx, ndx+rep1.length(), "-1"); //$NON-NLS-1$
								query = queryBuf.toString();
							}
							// As in the roles path, this mediator is not cached, so on older
							// servers the query text is rebuilt on each call.
							mediator = JDBCMediatorFactory.soleInstance
										.createMediator(JDBCMetaData.getEntitlementsForGroupQuery(), SDOPackage.eINSTANCE
												.getRAMDataRoot(), 
												query, 
												cw);
						}
					} else {
						entitlementsForGroupMediator
								.setConnectionWrapper(cw);
						mediator = entitlementsForGroupMediator;
					}
					paramDO = mediator.getParameterDataObject();
					// The entitlements query has one ? placeholder in each UNION ALL branch, and
					// both must carry the same group id. Binding only index 0 would leave the
					// second branch without a value.
					paramDO.setInt(0, groupId);
					paramDO.setInt(1, groupId);
				}
				
				RAMDataRoot result = (RAMDataRoot) mediator.getGraph(paramDO);
				// A group id with no row comes back as a graph with no resource groups rather than
				// as an error, so an empty list is what signals not found.
				if (result.getResourceGroups().isEmpty())
					throw new IRepositoryAccess.ResourceGroupNotFoundException(
							MessageFormat
									.format(
											CoreMessages
													.getString("exp_ramschemaAccess.teamspace_not_found"), //$NON-NLS-1$
											new Integer(groupId)));

				return result;
			} catch (InvalidMetadataException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} catch (MediatorException e) {
				// The return keeps the method compiling. A null result reaches callers only if
				// throwRepositoryException returns normally.
				throwRepositoryException(e);
				return null;
			}
		} finally {
			// This runs on every exit path, including exceptions and the not-found throw. The
			// mediator is still null here if getConnectionWrapper or mediator creation failed.
			closeMediator(mediator, true, true);
		}
	}
	
	/**
	 * This class contains any data used in the removal of related assets.
	 */
	protected abstract class RemoveRelatedAssetsData {
		
		private final boolean communityBeingDeleted;
		
		/**
		 * @param communityBeingDeleted indicate if the community is being or has been deleted, such as to remove community resource.
		 */
		public RemoveRelatedAssetsData(boolean communityBeingDeleted) {
			this.communityBeingDeleted = communityBeingDeleted;
		}
		
		/**
		 * 
		 * @return true if the community is to be or has been deleted versus just an asset
		 */
		public boolean isCommunityBeingDeleted() {
			return communityBeingDeleted;
		}

		/**
		 * Allow the subclass to process the asset before removing it from the repository.
		 * @param asset
		 */
		protected abstract void preprocessForRemoveRelatedAssets(Asset_sdo asset);
		
		/**
		 * Allow the subclass to handle any postprocessing or logging after the asset
		 * has been removed from the database.  This is called outside the transaction.
		 * @param requestingUser
		 */
		protected abstract void postProcess(User requestingUser);
	}
	
	/**
	 * Returns null when the configuration table has no repository version row; SQL errors are
	 * rethrown as RepositoryException.
	 */
	protected String getServerVersion() {
		Connection c = null;
		Statement s = null;
		ResultSet rs = null;

		try {
			c = createJDBCConnection("RAM_Con");
			// forward-only, read-only cursor
			s = c.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			rs = s.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.repositoryVersion'");
			if (!rs.next()) {
				return null;
			}
			return rs.getString(1);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeAll(rs, s, c, true);
		}
	}
	
	/**
	 * Checks the server version against the compatible schema version while the
	 * check is enabled; once a compatible version is seen, the check is turned off.
	 * @return true if the server version is compatible or the check is turned off
	 */
	protected boolean testServerVersion() {
		if (testServerVersion) {
			String vers = getServerVersion();
			// Accepts the exact version string, or the string followed by a space and anything
			// else. For example, "7.5.2.2.v20140721 x" passes, but "7.5.2.2.v201407210" fails
			// because the character after the prefix is not a space.
			if (vers == null || !vers.startsWith("7.5.2.2.v20140721") || 
					(!(vers.length() == "7.5.2.2.v20140721".length() 
						|| (vers.length() > "7.5.2.2.v20140721".length() && vers.charAt("7.5.2.2.v20140721".length()) == ' ')))) {
				return false;
			}
			testServerVersion = false;
		}
		return true;
	}
	
	/**
	 * Falls back to a plain comparison when the exact check fails. It accepts when
	 * compareVersions(afterVersion, vers) is zero or negative, and rejects an empty or missing
	 * server version.
	 */
	protected boolean testServerVersion(String afterVersion) {
		if (testServerVersion()) {
			return true;
		}
		String vers = getServerVersion();
		if (UtilitiesCommon.isEmptyString(vers)) {
			return false;
		}
		// afterVersion is the first build containing the changes you want
		if (Utilities.compareVersions(afterVersion, vers) <= 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public void applyResourceGroupChanges(RAMDataRoot entitlcmentData) {
		// When the server is too old, the changes are dropped without an error.
		if (!testServerVersion("7.2.0.1.v20091013")) {
			return;
		}
		EChangeSummary csum = SDOUtil.getEDataGraph(entitlcmentData).getEChangeSummary();
		csum.summarize();
		
		List<DataObject> changed = csum.getChangedDataObjects();
		Map<Class<? extends DataObject>, List<DataObject>> createdWithIds = new HashMap<Class<? extends DataObject>, List<DataObject>>(3);
		
		// Only link objects (GroupUserRole, UserGroup_Role, UserGroup_User) may be deleted or
		// created freely. New ResourceGroup, RepositoryRole, User and UserGroup objects are set
		// aside to get ids. Any other create or delete throws before the database is touched.
		for (DataObject dobj : changed) {
			if (csum.isDeleted(dobj) && 
					!(dobj instanceof GroupUserRole) && 
					!(dobj instanceof UserGroup_Role) &&
					!(dobj instanceof UserGroup_User)) {
				throw new IllegalArgumentException("Deleted not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
			}
			if (csum.isCreated(dobj)) {
				if (dobj instanceof ResourceGroup || dobj instanceof RepositoryRole || 
						dobj instanceof User || dobj instanceof UserGroup) {
					// collect the created objects that need a generated id
					addCreated(createdWithIds, dobj);
				} else if (!(dobj instanceof GroupUserRole) && 
						!(dobj instanceof UserGroup_Role) &&
						!(dobj instanceof UserGroup_User)){
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
				}
			} else if (dobj instanceof User) {
				// replace emptied user fields with ~ID placeholders
				handleInvalidUserUpdates((User)dobj, csum);
			}
		}
		// now update the database with the modified entitlement data
		primApplyResourceGroupChanges(entitlcmentData, createdWithIds);
	}
	
	/**
	 * A null change summary means the user was just created and already has its new id. Blank
	 * fields become "~" plus the id; for id 42, userid and loginid become "~42". A blank name then
	 * takes the userid. The userid is filled first, so the name never stays blank.
	 */
	private void handleInvalidUserUpdates(User userBeingUpdated, EChangeSummary csum) {
		if (csum == null || csum.isCreated(userBeingUpdated)) {
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid())) {
				userBeingUpdated.setUserid("~" + userBeingUpdated.getId());
			}
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getLoginid())) {
				userBeingUpdated.setLoginid("~" + userBeingUpdated.getId());
			}
			if (UtilitiesCommon.isEmptyString(userBeingUpdated.getName())) {
				userBeingUpdated.setName(userBeingUpdated.getUserid());
			}
		} else {
			// Only properties that appear in the old values, meaning properties that changed, are
			// repaired. Blank fields that were not touched are left as they are.
			List<ChangeSummary.Setting> oldValues = csum.getOldValues(userBeingUpdated);
			for (ChangeSummary.Setting setting : oldValues) {
				if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Userid().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid())) {
						userBeingUpdated.setUserid("~" + userBeingUpdated.getId());
					}
				} else if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Loginid().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getLoginid())) {
						userBeingUpdated.setLoginid("~" + userBeingUpdated.getId());
					}
				} else if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Name().getName())) { 
					if (UtilitiesCommon.isEmptyString(userBeingUpdated.getName())) {
						userBeingUpdated.setName(!UtilitiesCommon.isEmptyString(userBeingUpdated.getUserid()) ? userBeingUpdated.getUserid() : "~" + userBeingUpdated.getId());
					}
				}
				
			}
		}
	}

	/**
	 * Groups by concrete runtime class, so each class gets its own list.
	 */
	private void addCreated(Map<Class<? extends DataObject>, List<DataObject>> createdWithIds, DataObject created) {
		List<DataObject> list = createdWithIds.get(created.getClass());
		if (list == null) {
			list = new ArrayList<DataObject>(1);
			createdWithIds.put(created.getClass(), list);
		}
		list.add(created);
	}

	protected void primApplyResourceGroupChanges(RAMDataRoot entitlcmentData, Map<Class<? extends DataObject>, List<DataObject>> createdWithIds) {
		boolean commit = false;
		ConnectionWrapper cw = null;
		try {
			cw = getConnectionWrapper();
			// assign a generated unique key to each created object, per type
			for (Map.Entry<Class<? extends DataObject>, List<DataObject>> createdEntry : createdWithIds.entrySet()) {
				// The same list size is passed to getKey for every object in the group.
				int createdSize = createdEntry.getValue().size();
				for (DataObject dobj : createdEntry.getValue()) {
					if (dobj instanceof ResourceGroup) {
						if (getResourceGroupUniqueKeyMediator == null) {
							getResourceGroupUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getResourceGroupUniqueKey());
						}
						((ResourceGroup)dobj).setId((int)getResourceGroupUniqueKeyMediator.getKey(createdSize));
					} else if (dobj instanceof RepositoryRole) {
						if (getRepRoleUniqueKeyMediator == null) {
							getRepRoleUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey());
						}
						((RepositoryRole)dobj).setId((int)getRepRoleUniqueKeyMediator.getKey(createdSize));
					} else if (dobj instanceof User) {
						if (getUserUniqueKeyMediator == null) {
							getUserUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getUserUniqueKey());
						}
						User user = (User) dobj;
						user.setId((int)getUserUniqueKeyMediator.getKey(createdSize));
						// Must come after setId, because the "~" placeholders are built from the
						// new id.
						handleInvalidUserUpdates(user, null);
						
					} else {
						// Only the four entity types are collected, so anything left here is a
						// UserGroup.
						if (getUserGroupUniqueKeyMediator == null) {
							getUserGroupUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getUserGroupUniqueKey());
						}
						((UserGroup)dobj).setId((int)getUserGroupUniqueKeyMediator.getKey(createdSize));
					}
				}
			}
			
			if (applyResourceGroupMediator == null) {
				applyResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getEntitlementsForGroupUpdateQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				applyResourceGroupMediator.setConnectionWrapper(cw);
			}
			applyResourceGroupMediator.applyChanges(entitlcmentData);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			// Unwraps MediatorException, then QueryEngineException, then SQLException. A duplicate
			// key from concurrent creation becomes EntryAlreadyExistsException carrying the index
			// name. If the index name cannot be read, the exception is thrown without it. Every
			// other failure goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					// unwrap the SQL error behind the query engine failure
					SQLException sqle = (SQLException)qeCause;
					
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						try {
							throw new IRepositoryAccess.EntryAlreadyExistsException(message, 
									   qe, DB_SPECIFIC_INFO.getIndexNameForDuplicateKeyError(sqle, this, cw.getConnection()));
						} catch (SQLException e1) {
							LOGGER.error("Error creating duplicate entry exception.", e1);
							throw new IRepositoryAccess.EntryAlreadyExistsException(message, qe);
						}
					}
				}
			}
			throwRepositoryException(e);
		} finally {
			// commit is true only when applyChanges returned without an exception.
			closeMediator(applyResourceGroupMediator, true, commit);
		}
	}
	
	public RAMDataRoot getAssetsForResourceGroup(ResourceGroup group) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAssetsByResourceGroupMediator == null) {
				getAssetsByResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsByResourceGroupQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAssetsByResourceGroupMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAssetsByResourceGroupMediator.getParameterDataObject();
			paramDO.setInt("GROUPID", group.getId());

			return adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetsByResourceGroupMediator.getGraph(paramDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(getAssetsByResourceGroupMediator, true, true);
		}
		// Reached only when throwRepositoryException returns instead of throwing.
		return null;
	}
	
	/**
	 * Delete a community.
	 * Assets are either moved to the given group or deleted; the removed assets
	 * get post processing after the transaction ends.
	 */
	@Override
	public void deleteResourceGroup(ResourceGroup group, ResourceGroup assignAssetsToGroup, User requestingUser) {
		// All steps share one connection wrapper. The order matters: references and assets are
		// moved or removed first, and the community row is deleted last.
		if (requestingUser == null) {
			throw new IllegalArgumentException("There must be a requesting user passed into delete community method."); //$NON-NLS-1$
		}
		boolean commit = false;
		RemoveRelatedAssetsData removeData = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (assignAssetsToGroup != null) {
				Connection conn = cw.getConnection();
				PreparedStatement stmt = null;

				// Lifecycles that name one of this community's lifecycles as master lose that link
				// before the community goes away.
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIFECYCLE SET LC_MASTER = NULL WHERE LC_MASTER IN (SELECT LC_ID FROM RAMSCHEMA.LIFECYCLE WHERE LC_COMMUNITYID = ?)");
				try {
					stmt.setInt(1, group.getId());
					
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, false);
					stmt = null;
	    		}
				
				// move the assets that are not community managed (styles 3 and 4) to the new group
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET RESOURCEGROUP = ? , LAST_DIRTY = DEFAULT WHERE RESOURCEGROUP = ? AND MANAGEMENT_STYLE <> 3 AND MANAGEMENT_STYLE <> 4");
				try {
					stmt.setInt(1, assignAssetsToGroup.getId());
					stmt.setInt(2, group.getId());
					
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, false);
				}
			}
			
			// get all the assets in this community for deletion
			RAMDataRoot assetsRoot = getAssetsForResourceGroup(group);
			
			if (!assetsRoot.getAssets().isEmpty()) {
				RepositoryStorageAccess storage = new RepositoryStorageAccess();
				removeData = createRemoveRelatedAssetsData(true);
				
				for (Iterator iter = assetsRoot.getAssets().iterator(); iter.hasNext();) {
					Asset_sdo asset = (Asset_sdo) iter.next();
					// when reassigning to a new group, only the community managed assets are deleted
					if (assignAssetsToGroup == null || asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL 
								|| asset.getManagementStyle() == ManagementStyle.COMMUNITY_RESOURCE_LITERAL) {
						// The asset is removed from the root's list so the applyChanges call below
						// records the removal.
						iter.remove();
						primDeleteAsset(storage, asset, requestingUser, removeData, true, true);
					}
				}
			}
			try {
			if (getAssetsByResourceGroupMediator == null) {
				getAssetsByResourceGroupMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsByResourceGroupQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAssetsByResourceGroupMediator.setConnectionWrapper(cw);
			}
				getAssetsByResourceGroupMediator.applyChanges(assetsRoot);
			} finally {
				closeMediator(getAssetsByResourceGroupMediator, false, false);
			}

			// now remove any classification schemas that were used by this community only (indicated by count)
			Connection conn = cw.getConnection();
			// COUNT(*) = 1 picks schemas referenced by this community only; CL_SHARED must also be
			// 2.
			PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_SCHEMA IN (SELECT CC_SCHEMA FROM RAMSCHEMA.CLASSIFSCH_COMM WHERE CC_COMMUNITY = ?)" +
			  "   GROUP BY CC_SCHEMA HAVING COUNT(*) = 1) AND CL_SHARED = 2");
			try {
				stmt.setInt(1, group.getId());
				stmt.executeUpdate();
			} finally {
				closeAll(null, stmt, null, false);
				stmt = null;
			}
			
			// finally remove this community
			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.RESOURCEGROUP WHERE ID = ?");
			try {
				stmt.setInt(1, group.getId());
				stmt.executeUpdate();
			} finally {
				closeAll(null, stmt, null, false);
			}	
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			// Post processing runs only when closeConnectionWrapper reports true for the ended
			// transaction, so it runs outside the transaction.
			if (closeConnectionWrapper(commit)) {
				// postprocess the assets if they were removed from the database entirely
				if (removeData != null) {
					removeData.postProcess(requestingUser);
				}				
			}
		}
	}
	
	/**
	 * Delete an asset unless it is busy updating.
	 * Post delete processing happens after the transaction ends.
	 */
	@Override
	public void deleteAsset(Asset_sdo assetSDO, User requestingUser) 
											throws IRepositoryAccess.AssetBusyException {
		long startTime = System.currentTimeMillis();

		// Any status other than notBusy blocks the delete.
		if (getBusyUpdatingStatus(assetSDO.getId()) != BusyUpdating.notBusy) {
			throw new IRepositoryAccess.AssetBusyException(MessageFormat
					.format(CoreMessages.getString("BaseRAMSchemaAccess.70"),
							new Object[]{assetSDO.getExternalId(), assetSDO.getVersion()}));
		}

		deleteAssetWOBusyCheck(assetSDO, requestingUser, true, true);
		PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
	}

	protected void deleteAssetWOBusyCheck(Asset_sdo assetSDO, User requestingUser, boolean deleteBusy, boolean useUserForDeleteMetric) {
		if (requestingUser == null) {
			throw new IllegalArgumentException("There must be a requesting user passed into delete asset method."); //$NON-NLS-1$
		}
		// Obtained outside the try, so a failure here skips the finally block and its post
		// processing.
		ConnectionWrapper cw = getConnectionWrapper();
		JDBCMediator mediator = null;
		RemoveRelatedAssetsData removeData = null;
		boolean commit = false;
		try {
			// Reloads the asset by id and deletes the first asset in that graph, not the passed
			// object.
			RAMDataRoot root = getAssetForId(assetSDO.getId(), false, false);
			removeData = createRemoveRelatedAssetsData(false);
			primDeleteAsset(new RepositoryStorageAccess(), (Asset_sdo)root.getAssets().get(0), requestingUser, removeData, deleteBusy, useUserForDeleteMetric);
			
			mediator = getAssetForExternalIDMediator(cw);
			mediator.applyChanges(root);
			
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (IRepositoryAccess.AssetNotFoundException ignore) {
			// nothing to delete
		} finally {
			if (closeMediator(mediator, true, commit)) {
				// postprocess the assets if they were removed from the database entirely
				if (removeData != null) {
					removeData.postProcess(requestingUser);
				}
			}
		}
	}

	protected void updateLibraryExecute(PreparedStatement updateStmt) throws SQLException {
		boolean commit = false;
		try {
			updateStmt.executeBatch();
			commit = true;
		} finally {
			// commit is true only if the whole batch ran.
			closeAll(null, updateStmt, null, commit);
		}
	}

	/**
	 * Batch builder. Pass null on the first call and pass the returned statement on later calls;
	 * each call adds one batch row. The row flags every type 0 library item whose library also
	 * holds an item of the given type with the given L_DBID. Run the batch with
	 * updateLibraryExecute.
	 */
	protected PreparedStatement updateLibraryFor(int type, int id, Connection conn, PreparedStatement updateStmt)
			throws SQLException {
		// flag the library items of element type 0
		if (updateStmt == null) {
			updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
					+ " WHERE L_ITEMTYPE = 0 AND L_LIBASSETID IN (SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBID = ?)");
		} else {
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, type);
		updateStmt.setInt(2, id);
		updateStmt.addBatch();
		return updateStmt;
	}

	/**
	 * Same as the int overload, but matches the item by L_DBVCID.
	 */
	protected PreparedStatement updateLibraryFor(int type, String id, Connection conn, PreparedStatement updateStmt)
			throws SQLException {
		// flag the library items of element type 0
		if (updateStmt == null) {
			updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT "
					+ " WHERE L_ITEMTYPE = 0 AND L_LIBASSETID IN (SELECT L_LIBASSETID FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBVCID = ?)");
		} else {
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, type);
		updateStmt.setString(2, id);
		updateStmt.addBatch();
		return updateStmt;
	}

  
  
  
  /*
   * Deletes the asset, its pending submission, forums, tags and queued jobs, then records the delete as a metric.
   */
  protected void primDeleteAsset(RepositoryStorageAccess storage, final Asset_sdo asset, User requestingUser, RemoveRelatedAssetsData removeData, boolean deleteBusy, boolean useUserForDeleteMetric) {
    
    // Subclass preprocessing runs before anything is deleted. The recursive call for a pending
    // copy runs it again for that copy. postProcess is not called by this method.
    removeData.preprocessForRemoveRelatedAssets(asset);
    
    final int assetId = asset.getId();
    
    if (asset.getStorageURI() != null && asset.getStorageURI().length() > 0) {
      // delete the stored content once the transaction commits
      try {
        final java.net.URI storageURI = new java.net.URI(asset.getStorageURI());
        // Stored content is removed only after the transaction commits, so a rolled-back delete
        // leaves the content in place. Failures at that point are only logged because the database
        // change has already committed. A malformed storage URI is logged, and the database delete
        // still goes ahead.
        addCommitRunnable(new CommitRunnable() {

          public void rollback() {
          }

          public void commit() {
            try {
              storage.deleteAsset(storageURI);
            }
            catch (IOException e) {
              LOGGER.error("Asset Deletion failed.", e); //$NON-NLS-1$
            }
          }
        });
      }
      catch (URISyntaxException e) {
        LOGGER.error("Asset Deletion failed.", e); //$NON-NLS-1$
      }
    }
    
    /* 
     * its lifecycle data needs to be deleted
     */

    if (asset.getId() > 0 && asset.getLifecycleId() != null) {
      final String lifecycleId = asset.getLifecycleId();
      addCommitRunnable(new CommitRunnable() {

        public void rollback() {
          // Nothing to do
        }

        public void commit() {
          try {
            JazzClient jzClient = JazzClient.getInstance();
            if (jzClient.isActive()) {
              jzClient.deleteLifecycle(jzClient.createHandle(lifecycleId));
            }
            else {
              LOGGER.warn("Jazz client was not active for deleting asset with dbid =" + assetId + " delete of asset succeeded, just that lifecycle data in Jazz client will not be deleted."); //$NON-NLS-1$ //$NON-NLS-2$
            }
          }
          catch (JazzClientException e) {
            LOGGER.error("Error with jazz client access for deleting asset with dbid =" + assetId, e); //$NON-NLS-1$
          }
        }
      });
    }
    
    final ConnectionWrapper cw = getConnectionWrapper();
    
    PreparedStatement stmt = null;
    ResultSet rset = null;
    
    List<Integer> forumIds = Collections.emptyList();
    List<Integer> topicIds = Collections.emptyList();
    
    boolean commit = false;
    try {
      
      try {
        // On DB2 for z/OS the lifecycle is also deleted here, inside the transaction, under the
        // same id and lifecycle conditions.
        if (getDBType() == RAMSchemaAccess.DbType.db2 && getDBSubType() == RAMSchemaAccess.DbSubType.zOS) {
          // on z/OS the lifecycle of the asset is cleaned up here, only for assets that are not pending
          if (asset.getId() > 0 && asset.getLifecycleId() != null) {
            deleteLifecycle(asset.getLifecycleId());
          }
        }
        
        // Pending assets carry a negative id while their rows are keyed by the positive value, so
        // every statement in this branch binds -assetId. For example, pending asset -42 updates
        // row 42.
        if (assetId < 0) { // pending asset, just mark it as deleted
          stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.ASSET SET PENDING_STATUS = 0 WHERE ID = ?"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
          
          // delete user relationships
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERRELATIONSHIP WHERE ASSETID = ? AND KIND = 8"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
          
          // delete user group relationships
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE ASSETID = ? AND KIND = 8"); //$NON-NLS-1$
          stmt.setInt(1, -assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        else {
          JDBCMediator mediator = null;
          // remove the pending asset if any
          try {
            // A submitted asset may also have a pending copy stored under the negated id. The
            // recursive call deletes that copy through the negative-id branch, and applyChanges
            // writes the result. When no copy exists, AssetNotFoundException is the normal
            // outcome.
            RAMDataRoot pendingroot = getAssetForId(-assetId, false, false);
            primDeleteAsset(storage, (Asset_sdo)pendingroot.getAssets().get(0), requestingUser, removeData, deleteBusy, useUserForDeleteMetric);
            mediator = getAssetForExternalIDMediator(cw);
            mediator.applyChanges(pendingroot);
          }
          catch (DeadlockException e) {
            // ignored
          }
          catch (AssetNotFoundException e) {
            // this is fine, it just means we've never submitted this asset
          } catch (InvalidMetadataException e){
        	  LOGGER.warn("Couldn't delete submission asset", e);
          } catch ( MediatorException me ) {
        	  LOGGER.warn("Couldn't delete submission asset", me);
          }
          finally {
        	  closeMediator(mediator, false, true);
          }
          
          Statement s = cw.getConnection().createStatement();
          

          // The asset count is decremented only for non-pending assets.
          s.executeUpdate("UPDATE RAMSCHEMA.COUNTS SET CNT_VALUE = CNT_VALUE-1 WHERE CNT_KEY = 'assets'"); //$NON-NLS-1$
          BaseRAMSchemaAccess.closeAll(null, s, null, commit);
          stmt = null;
        }  
        
        // first update the modified time on the library structure
        stmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 1 AND L_DBID = ?"); //$NON-NLS-1$
        stmt.setShort(1, (short) 2);
        stmt.setInt(2, assetId);
        // The library structure is updated further only when an existing library row for this
        // asset was changed.
        if (stmt.executeUpdate() > 0) {
          updateLibraryExecute(updateLibraryFor(1, assetId, cw.getConnection(), null));
        }
        BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
        stmt = null;
        
        
        
        // now delete any attachments
        stmt = cw.getConnection().prepareStatement(
            "SELECT F_ID, T_ID FROM RAMSCHEMA.FORUM LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID " + //$NON-NLS-1$
                "WHERE F_ID IN (SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_FORUM IN " + //$NON-NLS-1$
                "(SELECT FA_FORUM FROM RAMSCHEMA.FORUM_ASSET WHERE FA_ASSET = ? )  GROUP BY FA_FORUM HAVING COUNT(*) = 1) ORDER BY F_ID"); //$NON-NLS-1$
        
        stmt.setInt(1, assetId);

        rset = stmt.executeQuery();

        // need to track some state over the result set
        int currentForumId = -1;
        
        // to delete attachment files of the forums
        Collection<String> attachmentFiles = Collections.emptyList();

        // Each forum is recorded once, on its first row, and every non-null topic is recorded. For
        // example, rows (5,10), (5,11), (7,null) give forumIds [5,7] and topicIds [10,11].
        while (rset.next()) {
          int nextForumId = rset.getInt(1);
          if (currentForumId != nextForumId) {
            currentForumId = nextForumId;

            // The lists start as the shared immutable empty list, which throws on add, so a real
            // list replaces it on the first entry.
            if (forumIds.isEmpty()) {
              forumIds = new ArrayList<Integer>(2);
            }
            // The attachment file collection is passed in and returned on each call, so it gathers
            // the files of every deleted forum. The files are removed once the forum rows are
            // deleted.
            attachmentFiles = deleteAttachmentFilesForForum(nextForumId, attachmentFiles, cw.getConnection());
            // delete the forum
            forumIds.add(nextForumId);
          }

          int nextTopicId = rset.getInt(2);
          if (!rset.wasNull()) {
            if (topicIds.isEmpty()) {
              topicIds = new ArrayList<Integer>(2);
            }
            topicIds.add(nextTopicId);
          }
        }

        // free up the jdbc objects
        BaseRAMSchemaAccess.closeAll(rset, stmt, null, commit);
        // These are nulled after closing so the finally block does not close them again.
        rset = null;
        stmt = null;

        // now delete the actual forums
        if (!forumIds.isEmpty()) {
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.FORUM WHERE F_ID = ?"); //$NON-NLS-1$

          for (Iterator<Integer> iterator = forumIds.iterator(); iterator.hasNext();) {
            int fid = iterator.next().intValue();
            stmt.setInt(1, fid);
            stmt.addBatch();

            stmt.clearParameters();
          }
          stmt.executeBatch();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        
        primDeleteAttachmentFiles(attachmentFiles, cw.getConnection(), storage);
        
        if (deleteBusy) {
          // remove busy asset entry (if it exists)
          stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ? "); //$NON-NLS-1$
          stmt.setInt(1, assetId);
          stmt.executeUpdate();
          BaseRAMSchemaAccess.closeAll(null, stmt, null, commit);
          stmt = null;
        }
        
        // delete the asset's tags and update the TagMQT table; Derby has no OLD TABLE and reads
        // and deletes them through the updatable cursor as Oracle does
        switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
          case db2:
          case sqlServer:
            PreparedStatement db2GetDelete = cw.getConnection().prepareStatement(
                DB_TYPE != RAMSchemaAccess.DbType.sqlServer ? 
                "SELECT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?)" : //$NON-NLS-1$
                  "DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE ASSET_ID = ?", //$NON-NLS-1$
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            ResultSet db2GetDelRset = null;
            ClosableIterator<String> tagsItr = null;
            try {
              db2GetDelete.setInt(1, assetId);
              db2GetDelRset = db2GetDelete.executeQuery();
              
              // iterates over the tags returned by the delete
              tagsItr = new ResultIteratorImpl<String>(db2GetDelRset, db2GetDelete, true)  {
                @Override
                protected String processResultSetRow() {
                  try {
                    return resultSet.getString(1);
                  }
                  catch (SQLException e) {
                    close(false);
                    throw new RepositoryException(e);
                  }
                }

                @Override
                protected void aboutToClose(boolean commit) { /* None */ }
              };
              
              // these tags have all been deleted
              Set<String> emptySet = Collections.emptySet();
              refreshTagMQT(emptySet, tagsItr, cw.getConnection());
            }
            finally {
              if (tagsItr != null) {
                tagsItr.close();
              }
              
              BaseRAMSchemaAccess.closeAll(db2GetDelRset, db2GetDelete, null, true);
            }
            break;
          default:
            // Other databases read the tags through an updatable cursor and delete each row while
            // reading it, so CONCUR_UPDATABLE is required here.
            stmt = cw.getConnection().prepareStatement(
                " SELECT TAG FROM RAMSCHEMA.TAG WHERE ASSET_ID = ?", //$NON-NLS-1$
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            ResultSet oracleGetDelRset = null;
            List<String> tags = new ArrayList<String>();
            try {
              stmt.setInt(1, assetId);
              oracleGetDelRset = stmt.executeQuery();
              while (oracleGetDelRset.next()) {
                tags.add(oracleGetDelRset.getString(1));
                oracleGetDelRset.deleteRow();
              }
            }
            finally {
              // make sure statement and result set are closed to avoid leaking cursors
              BaseRAMSchemaAccess.closeAll(oracleGetDelRset, stmt, null, true);
              // already closed, so the outer cleanup must not close it again
              stmt = null;
            }
            
            // The tag table is refreshed only when the asset had tags.
            if (!tags.isEmpty()) {
              // these tags have all been deleted
              Set<String> emptySet = Collections.emptySet();
              refreshTagMQT(emptySet, ClosableCollectionIterator.wrapper(tags.iterator()), cw.getConnection());
            }
            break;
        }
        
        // remove the queued jobs for this asset
        deleteJobsLike("c.i.ram.arch.ast.purge", assetId + "/%"); //$NON-NLS-1$ //$NON-NLS-2$
        deleteJobsLike("c.i.ram.arch.lrg.ast.purge", assetId + "/%"); //$NON-NLS-1$ //$NON-NLS-2$
        JobQueueManager.getManager().deleteSegment("status_pending_policy", Integer.toString(assetId)); //$NON-NLS-1$
        JobQueueManager.getManager().deleteSegment("status_timer_policy", Integer.toString(assetId)); //$NON-NLS-1$

        // This call removes the resource links from Jazz. If this call errors, log the error and continue
        try {          
           // Only runtime failures are caught here. They are logged, and the delete continues.
           ResourceLinkUtil.removeJazzLinks(new RAMAsset(asset));
        }
        catch (RuntimeException re) {
           if (LOGGER.isDebugEnabled())
              LOGGER.debug("Error removing jazz links during asset delete for asset " + asset.toString(), re);
           else
              LOGGER.warn("Error removing jazz links during asset delete. Msg is " + re.getCause() + " for asset " + asset.toString());
        }
      }
      catch (SQLException e) {
        throw new RepositoryException(e);
      }
      // This is reached only when every step succeeded. Otherwise the finally block closes the
      // connection with commit false.
      commit = true;
    }
    finally {
      closeConnectionWrapper(rset, stmt, commit);
    }
    // now delete the links between the asset and its user and usergroup relationships
    for (Iterator<? extends DataObject> iterator = asset.getUserRelationships().iterator(); iterator.hasNext();) {
      DataObject userrel = iterator.next();
      iterator.remove();
      userrel.delete();
    }

    for (Iterator<DataObject> iterator = asset.getUserGroupRelationships().iterator(); iterator.hasNext();) {
      DataObject ugrel = iterator.next();
      iterator.remove();
      ugrel.delete();
    }
    // now track the delete
    ParallelWriterReader.WriterRunnable xml = AssetDeleteActivity.createLongStringData(asset.getName(), asset.getExternalId(), asset.getVersion(), asset.getResourceGroupId(),
        forumIds, topicIds);
    // The metric is written before the asset is deleted because it reads the asset's id, name,
    // external id, version and group. The user is recorded only when useUserForDeleteMetric is
    // set.
    addMetric(690, null, null, (useUserForDeleteMetric ? requestingUser : null), asset.getId(), null, xml);
    // now droptree the asset
    asset.delete();
  }

  abstract protected RemoveRelatedAssetsData createRemoveRelatedAssetsData(boolean communityBeingDeleted);
  
  public void deleteRepositoryRole(RepositoryRole role) {
    // Commit is passed as true only when the delete ran without an SQL error. Errors are rethrown
    // as RepositoryException.
    boolean commit = false;
    try {
      ConnectionWrapper cw = this.getConnectionWrapper();
      Connection conn = cw.getConnection();
      PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYROLE WHERE ID = ?"); //$NON-NLS-1$
      try {
        stmt.setInt(1, role.getId());
        stmt.executeUpdate();
      }
      finally {
        closeAll(null, stmt, null, false);
      }
      commit = true;
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      closeConnectionWrapper(commit);
    }
  }

  public void deleteUserGroup(UserGroup ug) {
    // This follows the same commit rule: the delete is committed only after a successful update.
    boolean commit = false;
    try {
      ConnectionWrapper cw = this.getConnectionWrapper();
      Connection conn = cw.getConnection();
      PreparedStatement stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP WHERE ID = ?"); //$NON-NLS-1$
      try {
        stmt.setInt(1, ug.getId());
        stmt.executeUpdate();
      }
      finally {
        closeAll(null, stmt, null, false);
      }
      commit = true;
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      closeConnectionWrapper(commit);
    }
  }
  
  @SuppressWarnings("unchecked")
  public <T extends EObject> T addToRoot(RAMDataRoot root, T addObject) {
    // A null object is returned as null without creating the switch.
    if (addObject == null) {
      return null;
    }
    
    // The switch is created on first use and reused afterwards.
    if (addToRootSwitch == null) {
      addToRootSwitch = new AddToRootSwitch();
    }
    
    return addToRootSwitch.addToRoot(root, addObject);
  }
  
  public User addUserToRoot(RAMDataRoot root, User user) {
    return addToRoot(root, user);
  }

  public ResourceGroup addGroupToRoot(RAMDataRoot root, ResourceGroup group) {
    return addToRoot(root, group);
  }

  public Asset_sdo addAssetToRoot(RAMDataRoot root, Asset_sdo asset) {
    return addToRoot(root, asset);
  }

  public RepositoryRole addRoleToRoot(RAMDataRoot root, RepositoryRole role) {
    return addToRoot(root, role);
  }

  public UserGroup addUserGroupToRoot(RAMDataRoot root, UserGroup group) {
    return addToRoot(root, group);
  }
  public List<ResourceGroup> getResourceGroups() {
    try {
      ConnectionWrapper cw = getConnectionWrapper();
      // The mediator is created once and then rebound to the current connection wrapper on each
      // call.
      if (getResourceGroupsMediator == null) {
        getResourceGroupsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getResourceGroupsQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
      }
      else {
        getResourceGroupsMediator.setConnectionWrapper(cw);
      }
      // get the graph and return the resource groups
      RAMDataRoot root = (RAMDataRoot)getResourceGroupsMediator.getGraph();
      // The resource groups are detached and the root is cleared before returning, so the caller
      // gets only the list.
      return detachListClearRoot(root.getResourceGroups(), root);
    }
    catch (InvalidMetadataException e) {
      throw new RepositoryException(e);
    }
    catch (MediatorException me) {
      throwRepositoryException(me);
      return null;
    }
    finally {
      closeMediator(this.getResourceGroupsMediator, true, true);
    }
  }
  public RAMDataRoot getAllRoles() {
    JDBCMediator mediator = null;
    try {
      ConnectionWrapper cw = getConnectionWrapper();
      if (getAllRolesQuery == null) {
        // Only the current-server mediator is cached. For older servers, trimmed metadata and a
        // new mediator are built on every call.
        if (testServerVersion()) {
          mediator = getAllRolesQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllRolesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
        }
        else {
          // the server is older: remove the columns it does not have
          // from the list of columns we select
          Metadata rgm = JDBCMetaData.createResourceGroupMetaData(MetadataFactory.eINSTANCE);
          Table rgtable = rgm.getTable("RESOURCEGROUP");
          // Remove column
          rgtable.getColumns().remove(rgtable.getColumn("COMMUNITY_ASSETID"));
          
          // Each column is dropped when testServerVersion returns false for the given version.
          // COMMUNITY_ASSETID is always dropped on this path.
          if(!testServerVersion("7.2.v20090403")){
              Table roletable = rgm.getTable("REPOSITORYROLE");
              roletable.getColumns().remove(roletable.getColumn("RR_RELATE_KIND"));
          }
          // RR_ENTITLEMENT is only selected when the server is newer than 7.2.0.2
          if(!testServerVersion("7.2.0.2.v20100201")){
            Table roletable = rgm.getTable("REPOSITORYROLE");
            roletable.getColumns().remove(roletable.getColumn("RR_ENTITLEMENT"));
          }

          
          mediator = JDBCMediatorFactory.soleInstance.createMediator(rgm, SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
        }

      }
      else {
        getAllRolesQuery.setConnectionWrapper(cw);
        mediator = getAllRolesQuery;
      }
      return (RAMDataRoot)mediator.getGraph();
    }
    catch (InvalidMetadataException e) {
      throw new RepositoryException(e);
    }
    catch (MediatorException me) {
      throwRepositoryException(me);
      return null;
    }
    finally {
      closeMediator(mediator, true, true);
    }
  }

  /**
   * Rows with ids 0, 1, -2 and 2 are excluded. Held cursors keep the result set open across
   * commits made while the caller iterates.
   */
  public ClosableIterator<UserQueryResult> getUsers() {
    ConnectionWrapper cw = getConnectionWrapper();
    PreparedStatement stmt = null;
    ResultSet rset = null;
    boolean failed = true;
    try {
      stmt = cw.getConnection().prepareStatement(
          "SELECT ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERID WHERE ID <> 0 AND ID <> 1 AND ID <> -2 AND ID <> 2 ORDER BY ID", //$NON-NLS-1$
          ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
      rset = stmt.executeQuery();
      failed = false;
      // the iterator closes the jdbc objects once it is consumed or closed
      return new UsersIterator(rset, stmt);
    }
    catch (SQLException e) {
      throw new RepositoryException(e);
    }
    finally {
      // On success the returned iterator owns the statement and result set, so they are closed
      // here only when the query failed.
      if (failed) {
        closeConnectionWrapper(rset, stmt, true);
      }
    }
  }

	private static int[] dbTypeCaseNumbers;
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
	 * Rows come back in ID order from startingAt inclusive; IDs 0, 1, 2 and -2 are never returned.
	 */
	public ClosableIterator<UserQueryResult> getUsers(int startingAt) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// Stays true on any exception, so the finally block releases the statement and result set.
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERID WHERE ID <> 0 AND ID <> 1 AND ID <> -2 AND ID <> 2 AND ID >= ? ORDER BY ID", //$NON-NLS-1$
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, startingAt);
			rset = stmt.executeQuery();
			// From here on the returned iterator owns rset and stmt, so the finally block closes
			// them only when preparing or executing failed.
			failed = false;
			return new UsersIterator(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}

	public User getUser(String userID) throws UserNotFoundException {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(),
					SDOPackage.eINSTANCE.getRAMDataRoot(), "SELECT * FROM RAMSCHEMA.USERID WHERE USERID = ?", cw); //$NON-NLS-1$
			DataObject userIDArg = getUserMediator.getParameterDataObject();
			userIDArg.setString(0, userID);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(userIDArg);
			if (root.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.user_not_found"), //$NON-NLS-1$
						userID));
			}
			// When several rows match, only the first user in the graph is returned.
			return (User) root.getUsers().get(0);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getUserMediator, true, true);
		}
	}

	public User getUser(int userID) throws UserNotFoundException {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(),
					SDOPackage.eINSTANCE.getRAMDataRoot(), "SELECT * FROM RAMSCHEMA.USERID WHERE ID = ?", cw); //$NON-NLS-1$
			DataObject userIDArg = getUserMediator.getParameterDataObject();
			userIDArg.setInt(0, userID);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(userIDArg);
			if (root.getUsers().isEmpty()) {
				throw new UserNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.user_not_found"), //$NON-NLS-1$
						String.valueOf(userID)));
			}
			return (User) root.getUsers().get(0);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getUserMediator, true, true);
		}
	}

	public void deleteUser(User user) {
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			Connection conn = cw.getConnection();
			PreparedStatement stmt = null;

			try {
				// Assets are marked dirty before the tag rows go, because once they are deleted
				// this subquery would match no assets.
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = DEFAULT " + //$NON-NLS-1$
						"WHERE ID IN (SELECT DISTINCT ASSET_ID FROM RAMSCHEMA.TAG WHERE USER_ID = ?)"); //$NON-NLS-1$
				stmt.setInt(1, user.getId());
				stmt.executeUpdate();

				// The statement is closed and nulled before reuse so the outer finally never
				// closes it twice.
				closeAll(null, stmt, null, false);
				stmt = null;

				// Derby has no OLD TABLE and takes the updatable cursor as Oracle does.
				switch (getDbTypeCaseNumbers()[(DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE).ordinal()]) {
				case 1: // Statement returns all distinct tags deleted.
					getConnectionWrapper();
					stmt = cw.getConnection().prepareStatement(
							"SELECT DISTINCT TAG FROM OLD TABLE (DELETE FROM RAMSCHEMA.TAG WHERE USER_ID = ?)", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet db2GetDelRset = null;
					ClosableIterator<String> tagsItr = null;
					try {
						stmt.setInt(1, user.getId());
						db2GetDelRset = stmt.executeQuery();
						tagsItr = new ResultIteratorImpl<String>(db2GetDelRset, stmt) {
							@Override
							protected String processResultSetRow() {
								try {
									return resultSet.getString(1);
								}
								catch (SQLException e) {
									close(false);
									throw new RepositoryException(e);
								}
							}

							@Override
							protected void aboutToClose(boolean commit) {
							}
						};

						// This branch refreshes even when the user had no tags, since the count is
						// unknown until the iterator is read.
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, tagsItr, conn);
					}
					finally {
						// The iterator is closed before closeAll so that closing the result set
						// and statement happens last.
						if (tagsItr != null) {
							tagsItr.close();
						}
						closeAll(db2GetDelRset, stmt, null, true);
						stmt = null;
					}
					break;
				default: // Deletes each tag row through an updatable cursor, collecting the tags.
					stmt = cw.getConnection().prepareStatement(" SELECT TAG FROM RAMSCHEMA.TAG WHERE USER_ID = ?", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet oracleGetDelRset = null;
					// Tags are collected into a set, so a tag the user applied to several assets
					// is refreshed once.
					Set<String> tags = new HashSet<String>();

					try {
						stmt.setInt(1, user.getId());
						oracleGetDelRset = stmt.executeQuery();
						while (oracleGetDelRset.next()) {
							tags.add(oracleGetDelRset.getString(1));
							oracleGetDelRset.deleteRow();
						}
					}
					finally {
						closeAll(oracleGetDelRset, stmt, null, true);
						stmt = null;
					}
					// With no deleted tags there is nothing to refresh.
					if (!tags.isEmpty()) {
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, ClosableCollectionIterator.wrapper(tags.iterator()), conn);
					}

					break;
				case 3: // Statement returns all tags deleted.
					stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.TAG OUTPUT deleted.TAG WHERE USER_ID = ?", //$NON-NLS-1$
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					ResultSet sqlserverGetDelRset = null;
					// OUTPUT returns one row per deleted tag, so duplicates are folded by the set.
					Set<String> tags2 = new HashSet<String>();
					try {
						stmt.setInt(1, user.getId());
						sqlserverGetDelRset = stmt.executeQuery();
						while (sqlserverGetDelRset.next()) {
							tags2.add(sqlserverGetDelRset.getString(1));
						}
					}
					finally {
						closeAll(sqlserverGetDelRset, stmt, null, true);
						stmt = null;
					}
					if (!tags2.isEmpty()) {
						Set<String> e = Collections.emptySet();
						refreshTagMQT(e, ClosableCollectionIterator.wrapper(tags2.iterator()), conn);
					}
					break;
				}

				// The user row is deleted only after its tag rows have been removed.
				stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USERID WHERE ID = ?"); //$NON-NLS-1$
				stmt.setInt(1, user.getId());
				stmt.executeUpdate();

				com.ibm.ram.repository.security.SecurityManager.getManager().clearSecurityCache(
						com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
			}
			finally {
				closeAll(null, stmt, null, false);
			}
			// Reached only when every step succeeded; otherwise closeConnectionWrapper receives
			// false.
			commit = true;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}

	/**
	 * The list is copied before the root is cleared, because clearing unsets the containments that
	 * back it. The root is cleared even if the copy fails.
	 */
	protected <E> List<E> detachListClearRoot(List<E> list, RAMDataRoot root) {
		final List<E> rc;
		try {
			rc = new ArrayList<E>(list);
		}
		finally {
			clearDataRoot(root);
		}
		return rc;
	}

	/**
	 * Logging is stopped first, then every containment feature is unset, inherited ones included.
	 */
	public void clearDataRoot(RAMDataRoot root) {
		AddToRootSwitch.stopLogging(root, false);
		EObject rootEO = root;
		EClass rootClass = rootEO.eClass();
		for (Iterator iter = rootClass.getEAllContainments().iterator(); iter.hasNext();) {
			EStructuralFeature feature = (EStructuralFeature) iter.next();
			rootEO.eUnset(feature);
		}
	}

	/**
	 * The mediator is built once and kept; later calls only attach the current connection wrapper.
	 * It is closed after every call, but the field is not reset.
	 */
	public RAMDataRoot getAssetTypes() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAllAssetTypesQuery == null) {
				getAllAssetTypesQuery = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetTypesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getAllAssetTypesQuery.setConnectionWrapper(cw);
			}
			return adaptSDOObjectForLazyLoad((RAMDataRoot) getAllAssetTypesQuery.getGraph());
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getAllAssetTypesQuery, true, true);
		}
	}

	public RAMDataRoot getAssetType(String uri) throws AssetTypeNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is reused across calls, with its connection swapped each time, as in
			// getAssetTypes.
			if (getAssetTypeMediator == null) {
				getAssetTypeMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData
						.getAssetTypeExternalIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getAssetTypeMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAssetTypeMediator.getParameterDataObject();
			paramDO.setString("ASSETTYPE_URI", uri); //$NON-NLS-1$
			RAMDataRoot assetTypeRoot = adaptSDOObjectForLazyLoad((RAMDataRoot) getAssetTypeMediator.getGraph(paramDO));
			// An empty graph means no asset type has this URI.
			if (assetTypeRoot.getAssetTypes().isEmpty()) {
				throw new AssetTypeNotFoundException(MessageFormat.format(CoreMessages
						.getString("exp_ramschemaAccess.assettype_not_found"), //$NON-NLS-1$
						uri));
			}
			return assetTypeRoot;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException merd) {
			throwRepositoryException(merd);
			return null;
		}
		finally {
			closeMediator(getAssetTypeMediator, true, true);
		}
	}

	public AssetType addAssetTypeToRoot(RAMDataRoot root, AssetType assetType) {
		return addToRoot(root, assetType);
	}
	
	/**
	 * Every changed object is validated and sorted before any database work, so a disallowed
	 * change throws IllegalArgumentException with nothing written. After that, the order is:
	 * classification schema, new ids, library flags, then the mediator apply.
	 */
	@Override
	public void applyAssetTypeChanges(RAMDataRoot rootAssetType, RAMDataRoot rootSchema, List<? extends ChangedStringLibraryEntry> modifiedGlobalAttributes) throws CollisionDetectedException {
		// summarize changes
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(rootAssetType).getEChangeSummary();
		changeSummary.summarize();
		// validate no other changes, prepare for library handling
		List changed = changeSummary.getChangedDataObjects();
		List<AssetType> createdWithIds = new ArrayList<AssetType>();
		List<ChangedStringLibraryEntry> modifiedAssetTypes = new ArrayList<ChangedStringLibraryEntry>();
		List<Integer> deletedAssetTypes = new ArrayList<Integer>(0);
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof AssetType) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add((AssetType) dobj);
				}
				else {
					if (changeSummary.isDeleted(dobj)) { // deleteds handled in library
						Property idProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetType_URI().getName());
						ChangeSummary.Setting ov = null;
						// A deleted object's URI is taken from the change summary's old value when
						// there is one, and otherwise from the object itself.
						if (changeSummary.getOldValues(dobj) != null) {
							ov = changeSummary.getOldValue(dobj, idProp);
						}
						String uri;
						if (ov != null) {
							uri = (String) ov.getValue();
						}
						else {
							uri = ((AssetType)dobj).getURI();
						}
						modifiedAssetTypes.add(new ChangedStringLibraryEntry(LibraryEntryModify.deleted, uri));
						
						// The database id of the deleted type is kept so that the assets of that
						// type can be flagged as modified below.
						Property dbidProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetType_Id().getName());
						ov = null;
						if (changeSummary.getOldValues(dobj) != null) {
							ov = changeSummary.getOldValue(dobj, dbidProp);
						}
						Integer dbid;
						if (ov != null) {
							dbid = (Integer) ov.getValue();
						}
						else {
							dbid = ((AssetType)dobj).getId();
						}
						deletedAssetTypes.add(dbid);
						// A deleted type is not truncated; its library entry is marked deleted
						// instead.
						continue;
					}
					else {
						modifiedAssetTypes.add(new ChangedStringLibraryEntry(LibraryEntryModify.modified, ((AssetType) dobj).getURI()));
					}
				}
				// truncate any description or name length fields as per schema
				String name = ((AssetType) dobj).getName();
				String truncated = handleTruncation(name, JDBCMetaDataNames.SIZE_ASSETTYPE_NAME, true);
				// This is an identity comparison. The setter runs only when handleTruncation
				// returned a different instance, so unchanged values are not written back.
				if (truncated != name) {
					((AssetType) dobj).setName(truncated);
				}
				String description = ((AssetType) dobj).getDescription();
				truncated = handleTruncation(description, JDBCMetaDataNames.SIZE_ASSETTYPE_DESCRIPTION, true);
				if (truncated != description) {
					((AssetType) dobj).setDescription(truncated);
				}
			}
			else if (dobj instanceof AssetTypeCommunityRelationship) {
				// Deleted relationships and relationships whose description was never set need no
				// truncation.
				if (changeSummary.isDeleted(dobj) || ((AssetTypeCommunityRelationship) dobj).isSetDescription() == false) {
					continue;
				}
				String description = ((AssetTypeCommunityRelationship) dobj).getDescription();
				String truncated = handleTruncation(description, JDBCMetaDataNames.SIZE_ASSETTYPE_DESCRIPTION, true);
				if (truncated != description) {
					((AssetTypeCommunityRelationship) dobj).setDescription(truncated);
				}
			}
			else if (dobj instanceof ResourceGroup) {
				// On a resource group, only the community asset type relationships may change. Any
				// other old value rejects the whole call.
				List oldValues = changeSummary.getOldValues(dobj);
				Iterator iterator = oldValues.iterator();
				while (iterator.hasNext()) {
					ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getResourceGroup_Community_assetTypeRelationships().getName())) {
						continue;
					}
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
				}
			}
			else if ( !(dobj instanceof RAMDataRoot) ) {
				throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
			}
		}
		// This becomes true only after applyChanges returns, so any exception reaches
		// closeMediator with commit false.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// apply classification schema changes
			if (rootSchema != null) {
				applyClassificationSchemaSDOChanges(rootSchema);
			}
			// set ids of new ones
			if (! createdWithIds.isEmpty()) {
				if (getAssetTypeUniqueKeyMediator == null) {
					getAssetTypeUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAssetTypeUniqueKey());
				}
				// Ids are assigned before applyChanges so that the inserted rows carry their keys.
				for (AssetType assetType: createdWithIds) {
					assetType.setId((int) getAssetTypeUniqueKeyMediator.getKey());
				}
			}
			//	update library entries and keep track of updated entries by type
			if (! modifiedAssetTypes.isEmpty()) {
				// One batch entry is added per changed type. The same item type value is passed to
				// updateLibraryFor for each entry.
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
						" WHERE L_ITEMTYPE = 2 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				PreparedStatement libModAssetStmt = null;
				try {
					int n = modifiedAssetTypes.size();
					for (int i=0; i < n; ++i) {
						ChangedStringLibraryEntry ce = modifiedAssetTypes.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						// The statement is passed back in so that later entries can add to the
						// same one.
						libModStmt = updateLibraryFor(2, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					libModStmt = null;
				}
				finally {
					closeAll(null, libModAssetStmt, null, false);
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			if (! deletedAssetTypes.isEmpty()) {
				PreparedStatement libModAssetStmt = null;
				try {
					int n = deletedAssetTypes.size();
					for (int i=0; i < n; ++i) {
						libModAssetStmt = updateLibraryAssetFromAssetType(deletedAssetTypes.get(i), cw.getConnection(), libModAssetStmt);
					}
					// This is non-null here because the list is non-empty, so the loop ran at
					// least once.
					libModAssetStmt.executeBatch();
					updateLibraryExecute(libModAssetStmt);
					libModAssetStmt = null;
				}
				finally {
					closeAll(null, libModAssetStmt, null, false);
					libModAssetStmt = null;
				}
			}
			// now attribute changes
			if (! modifiedGlobalAttributes.isEmpty()) {
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT " +
						" WHERE L_ITEMTYPE = 5 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				try {
					int n = modifiedGlobalAttributes.size();
					for (int i=0; i < n; ++i) {
						ChangedStringLibraryEntry ce = modifiedGlobalAttributes.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						libModStmt = updateLibraryFor(5, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					libModStmt = null;
				}
				finally {
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			// apply the changes through the mediator
			if (this.applyAssetTypeChangesMediator == null) {
				this.applyAssetTypeChangesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetTypeUpdatesQuery(), 
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				this.applyAssetTypeChangesMediator.setConnectionWrapper(cw);
			}
			this.applyAssetTypeChangesMediator.applyChanges(rootAssetType);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (OCCException e) {
			throw new CollisionDetectedException("Collision in apply of asset type changes.", e);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			// A duplicate key wrapped inside a QueryEngineException becomes
			// EntryAlreadyExistsException. Every other mediator failure goes to
			// throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException)
			{
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException)
				{
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. " + message, e);
		                }
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		}
		finally {
			closeMediator(this.applyAssetTypeChangesMediator, true, commit);
		}
	}
	
	/**
	 * Adds one batch entry per asset type id and returns the statement so it can be reused. Only
	 * assets still at L_MODIFIED = 0 are touched, so existing flags stay as they are.
	 */
	private PreparedStatement updateLibraryAssetFromAssetType(int assetTypeId, Connection conn, PreparedStatement updateStmt) throws SQLException {
		if (updateStmt == null) {
			// marks the still unmodified assets of the asset type as modified
			updateStmt = conn.prepareStatement(
					"UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = 1, L_MODTIMESTAMP = DEFAULT " + 
					"WHERE L_ITEMTYPE = 1 AND L_MODIFIED = 0 AND L_DBID IN (SELECT ID FROM RAMSCHEMA.ASSET WHERE ASSETTYPEID = ?)");
		}
		else {
			// Parameters are cleared before rebinding on a reused statement.
			updateStmt.clearParameters();
		}
		updateStmt.setInt(1, assetTypeId);
		updateStmt.addBatch();
		return updateStmt;
	}

	@Override
	public List<State> getAssetStates() {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			mediator = getStatesMediator(cw);
			RAMDataRoot root = (RAMDataRoot) mediator.getGraph();
			// detach it so it can be returned and clear
			return detachListClearRoot(root.getStates(), root);
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
		}
		finally {
			closeMediator(mediator, true, true);
		}
		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}
	
	private JDBCMediator getStatesMediator(ConnectionWrapper cw) throws InvalidMetadataException {
		if (this.getAllStatesQuery == null) {
			this.getAllStatesQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getStatesQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
		}
		else {
			this.getAllStatesQuery.setConnectionWrapper(cw);
		}
		return this.getAllStatesQuery;
	}
	
	@Override
	public RAMDataRoot getAssetState(int id) throws StateNotFoundException {
		try {
			try {
				ConnectionWrapper cw = getConnectionWrapper();
				if (this.getStateByIdMediator == null) {
					this.getStateByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getStateQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				}
				else {
					this.getStateByIdMediator.setConnectionWrapper(cw);
				}
				DataObject paramDO = getStateByIdMediator.getParameterDataObject();
				paramDO.setInt("STATEID", id);
				RAMDataRoot root = (RAMDataRoot) this.getStateByIdMediator.getGraph(paramDO);
				// An empty result means no state has this id.
				if (root.getStates().isEmpty()) {
					throw new StateNotFoundException(
							MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.state_not_found"), 
							new Integer(id)));
				}
				return root;
			}
			catch (InvalidMetadataException e) {
				throw new RepositoryException(e);			
			}
			catch (MediatorException e) {
				throwRepositoryException(e);
			}
		}
		finally {
			// The mediator is closed on every path, including the not-found throw, with commit
			// true.
			closeMediator(this.getStateByIdMediator, true, true);
		}
		return null;
	}
	
	@Override
	public void applyAssetStateChanges(RAMDataRoot root) {
		// summarize changes
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		// Every created object must be a State, because each one is cast to State when ids are
		// assigned below.
		List createdWithIds = new ArrayList();
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (changeSummary.isCreated(dobj)) {
				createdWithIds.add(dobj);
			}
			else {
				if (dobj instanceof State) {
					// The -1 is always overwritten, either by the deleted object's old id or by
					// its current id.
					int id = -1;
					if (changeSummary.isDeleted(dobj)) {
						ChangeSummary.Setting ov = null;
						// For a deleted state, the id before deletion comes from the change
						// summary when recorded.
						if (changeSummary.getOldValues(dobj) != null) {
							ov = changeSummary.getOldValue(dobj, dobj.getType().getProperty(SDOPackage.eINSTANCE.getState_Id().getName()));
						}
						if (ov != null) {
							id = ((Integer) ov.getValue()).intValue();
						}
						else {
							id = ((State) dobj).getId();
						}
					}
					else {
						id = ((State) dobj).getId();
					}
					// Ids 10 and below are refused for both modification and deletion. New states
					// skip this check because they have no id yet.
					if (id <= 10) { // predefined states cannot be modified
						throw new IllegalArgumentException("Cannot update a predefined state.");
					}
				}
			}
		}
		boolean commit = false;
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (! createdWithIds.isEmpty()) {
				UniqueKeyMediator stateUniqueKeyMediator = getStateUniqueKeyMediator();
				Iterator iter1 = createdWithIds.iterator();
				while (iter1.hasNext()) {
					State state = (State) iter1.next();
					state.setId((int) stateUniqueKeyMediator.getKey());
				}
			}
			// The same cached mediator that reads all states applies the changes.
			mediator = getStatesMediator(cw);
			mediator.applyChanges(root);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);			
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException)
			{
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException)
				{
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_state");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info("Duplicate entry creation detected due to race condition or duplicate tag. " + message, e);
		                }
						throw new EntryAlreadyExistsException(message, qe);
					}
					else if (isForeignKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.state_not_deleted");
		                if (LOGGER.isInfoEnabled()) {
		                	LOGGER.info(message, e);
		                }
						throw new EntryLinkageException(message, qe);						
					}
				}
			}
			throwRepositoryException(e);
		}
		finally {
			closeMediator(mediator, true, commit);
		}
	}
	private static int[] timestampStyleCaseNumbers;
	private static int[] getTimestampStyleCaseNumbers() {
		// Maps each constant to its case number in the switches on it; others give 0 (default).
		if (timestampStyleCaseNumbers == null) {
			int[] table = new int[TimestampStyle.values().length];
			table[TimestampStyle.all.ordinal()] = 1;
			table[TimestampStyle.from.ordinal()] = 2;
			table[TimestampStyle.between.ordinal()] = 3;
			table[TimestampStyle.upto.ordinal()] = 4;
			timestampStyleCaseNumbers = table;
		}
		return timestampStyleCaseNumbers;
	}
	
	/**
	 * Null bounds select the style. With both null, the style is all; with only sinceTime set, it
	 * is from; with only uptoTime set, it is upto; with both set, it is between.
	 */
	protected TimestampStyle getTimestampStyle(Timestamp sinceTime, Timestamp uptoTime) {
		TimestampStyle timestampStyle;
		if (sinceTime == null) {
			if (uptoTime == null) {
				timestampStyle = TimestampStyle.all;
			}
			else {
				timestampStyle = TimestampStyle.upto;
			}
		}
		else {
			if (uptoTime == null) {
				timestampStyle = TimestampStyle.from;
			}
			else {
				timestampStyle = TimestampStyle.between;
			}
		}
		return timestampStyle;
	}
	
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp uptoTime) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, uptoTime);
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		// On success, the result set and the statement belong to the returned iterator and must
		// stay open. They are closed here only when something failed.
		boolean failed = true;
		try {
			String query = GET_METRICS_QUERY.get(timestampStyle);
			// HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits while the caller
			// iterates.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, 
					ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			// 2 = from, 3 = between, 4 = upto; all other styles take no parameters
			switch (getTimestampStyleCaseNumbers()[timestampStyle.ordinal()]) {
			// The bind order follows the placeholders of the query chosen for the style. Between
			// binds sinceTime first and uptoTime second.
			case 2:
				stmt.setTimestamp(1, sinceTime);
				break;
			case 3:
				stmt.setTimestamp(1, sinceTime);
				stmt.setTimestamp(2, uptoTime);
				break;
			case 4:
				stmt.setTimestamp(1, uptoTime);
				break;
			default:
				break;
			}
			rset = stmt.executeQuery();
			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset, stmt);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	@Override
	public MetricsQueryResult getMetric(long metricId) throws MetricNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		MetricsIterator<MetricsQueryResult> miter = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection().prepareStatement(
					"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, " + 
			        	"MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT " + 
			        	" WHERE MT.ID = ?",
			        	 ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, metricId);
			rset = stmt.executeQuery();
			failed = false;
			miter = new MetricsIterator<MetricsQueryResult>(rset, stmt);
			failed = false;
			// An unknown id yields no row and becomes MetricNotFoundException.
			if (! miter.hasNext()) {
				throw new MetricNotFoundException("The requested metric was not found.");
			}
			// The row is copied before the iterator is closed in the finally block, so the result
			// stays usable after the cursor is gone.
			return new MetricQueryResultCopy(miter.next());
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (miter != null) {
				miter.close();
			}
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}

    /**
     * Quotes a value as an XPath string literal. A literal cannot hold its own delimiter, so
     * embedded double quotes are rebuilt with concat. For example, a"b becomes concat("a", '"',
     * "b").
     */
    private static String toXPathStringExpression(String value) {
        if (value.indexOf('"') < 0) {
            return "\"" + value + "\"";//$NON-NLS-1$//$NON-NLS-2$
        }
        // A limit of -1 keeps trailing empty parts, so a lone " gives concat("", '"', "") rather
        // than losing the quote.
        String[] parts = value.split("\"", -1);//$NON-NLS-1$
        StringBuilder sb = new StringBuilder("concat(");//$NON-NLS-1$
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                // The quote is rejoined as a single-quoted literal. Those single quotes are later
                // doubled for the enclosing SQL literal.
                sb.append(", '\"', ");//$NON-NLS-1$
            }
            sb.append('"').append(parts[i]).append('"');
        }
        return sb.append(')').toString();
    }

    /**
     * Finds metric rows whose XML data names artifactPath under the KEY_SOLUTION_CHANGE entry. At
     * least two metric types are required, or metricTypes[1] throws. A null path is matched as the
     * text "null".
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getArtifactMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId,
            String artifactPath, int... metricTypes) {
        long startTime = System.currentTimeMillis();
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        int startParm = 1;
        Statement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {

            // The path is written as an XPath string expression, and single quotes are doubled so it stays inside the SQL string literal
            String query;
            String derbyXPath = null;
            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
                derbyXPath = "/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=" + toXPathStringExpression(String.valueOf(artifactPath)) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
                query = GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_DERBY.get(timestampStyle);
            } else if (RAMSchemaAccess.DbType.oracle == getDBType()) {
                // SQL quote doubling must come after XPath wrapping, because concat adds its own
                // single quotes. For example, a"b becomes concat("a", ''"'', "b") inside the SQL
                // literal.
                String escapedPath = toXPathStringExpression(String.valueOf(artifactPath)).replace("'", "''");//$NON-NLS-1$//$NON-NLS-2$
                query = GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC.get(timestampStyle);
                // The map query is wrapped as CTS so the XML column can be filtered. The outer
                // select then drops XMLDATA from the returned columns.
                query = "WITH CTS(ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION, XMLDATA) AS (" + query //$NON-NLS-1$
                + ") SELECT CTS.ID, CTS.METRICTYPE, CTS.ASSETID, CTS.USERID, CTS.TIME_STAMP, CTS.NUMBER_DATA, CTS.STRING_DATA, CTS.COLLISION" +//$NON-NLS-1$ 
                " FROM CTS " +//$NON-NLS-1$
                " WHERE existsNode(CTS.XMLDATA, '/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=" + //$NON-NLS-1$
                escapedPath + "]') = 1";//$NON-NLS-1$
            } else {
                // XQuery string literals treat '&' as the start of a character or entity reference
                String escapedPath = toXPathStringExpression(String.valueOf(artifactPath).replace("&", "&amp;")).replace("'", "''");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
                query = GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3.get(timestampStyle);

                query = "WITH CTS(ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION, XMLDATA) AS (" + query //$NON-NLS-1$
                + ") SELECT ID, METRICTYPE, ASSETID, USERID, TIME_STAMP, NUMBER_DATA, STRING_DATA, COLLISION" +//$NON-NLS-1$ 
                " FROM CTS " +//$NON-NLS-1$
                " WHERE xmlexists('$s/map/mapentry[string=\"KEY_SOLUTION_CHANGE\"]//*[string=" + //$NON-NLS-1$
                escapedPath + "]' passing CTS.XMLDATA AS \"s\")";//$NON-NLS-1$
            }

            LOGGER.debug("Query string: " + query + " with asset ID: " + assetId);//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$

            // Holding cursors over commit keeps the result set readable after the connection
            // commits, since the caller iterates it later.
            PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            stmt = pstmt;
            // startParm ends on the placeholder right after the timestamps. For example, it is 3
            // for between and 1 for all.
            switch (timestampStyle) {
            case all:
                startParm = 1;
                break;
            case from:
                pstmt.setTimestamp(1, sinceTime);
                startParm = 2;
                break;
            case between:
                pstmt.setTimestamp(1, sinceTime);
                pstmt.setTimestamp(2, upToTime);
                startParm = 3;
                break;
            case upto:
                pstmt.setTimestamp(1, upToTime);
                startParm = 2;
                break;
            }
            // The fixed query takes three metric-type placeholders. When exactly three types are
            // not given, the third gets -1.
            pstmt.setInt(startParm++, assetId);
            pstmt.setInt(startParm++, metricTypes[0]);
            pstmt.setInt(startParm++, metricTypes[1]);
            if (metricTypes.length == 3) {
                pstmt.setInt(startParm++, metricTypes[2]);
            } else {
                pstmt.setInt(startParm++, -1);
            }
            if (derbyXPath != null) {
                pstmt.setString(startParm++, derbyXPath);
            }
            rset = pstmt.executeQuery();
            // From here the returned iterator owns rset and stmt, so the finally block must not
            // close them.
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
            // Runs on success and failure. It times building and opening the query, not the
            // caller's iteration.
            PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER, startTime, null);
        }
    }

    /**
     * Branch order decides the query shape. between uses metricTypes[0] and [1], and null means
     * all types for the asset. An empty array returns an empty iterator. One type, two or three
     * types, and more than three types each use a different query.
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int assetId, boolean between,
            int... metricTypes) {
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        int startParm = 1;
        Statement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            // Only the first two metric types are bound; the rest of the array is not read here.
            if (between) {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                pstmt.setInt(startParm++, metricTypes[1]);
                rset = pstmt.executeQuery();
            } else if (metricTypes == null) {
                String query = GET_METRICS_QUERY_ASSET.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm, assetId);
                rset = pstmt.executeQuery();
            } else if (metricTypes.length == 0) {
                return EmptyIterator.emptyIterator();
            } else if (metricTypes.length == 1) {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                rset = pstmt.executeQuery();
            } else if (metricTypes.length > 3) {
                StringBuilder sb =
                        new StringBuilder(
                                "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");//$NON-NLS-1$
                sb.append(" WHERE ");//$NON-NLS-1$

                // Placeholder numbers are recorded as the SQL text is appended, so binding follows
                // text order. For example, from with four types gives sinceTime 1, asset id 2, and
                // types 3 to 6.
                int nextParm = 1;
                int sinceTimeParm = -1, uptoTimeParm = -1;
                switch (timestampStyle) {
                case between:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" BETWEEN ? AND ? AND ");//$NON-NLS-1$
                    sinceTimeParm = nextParm++;
                    uptoTimeParm = nextParm++;
                    break;
                case from:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" >= ? AND ");//$NON-NLS-1$
                    sinceTimeParm = nextParm++;
                    break;
                case upto:
                    sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                    sb.append(" <= ? AND ");//$NON-NLS-1$
                    uptoTimeParm = nextParm++;
                    break;
                default:
                    break;
                }
                sb.append(" ").append("MT").append(".").append("ASSETID").append(" = ?");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
                int assetIdParm = nextParm++;
                sb.append(" AND ").append("MT").append(".").append("METRICTYPE").append(" IN (");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
                boolean first = true;
                int[] metricTypesParm = new int[metricTypes.length];
                for (int i = 0; i < metricTypes.length; i++) {
                    if (!first) {
                        sb.append(", ");//$NON-NLS-1$
                    } else {
                        first = false;
                    }
                    sb.append("?");//$NON-NLS-1$
                    metricTypesParm[i] = nextParm++;
                }
                sb.append(')');
                sb.append(" ORDER BY ").append("MT").append(".").append("TIME_STAMP")
                        .append(" DESC");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

                PreparedStatement pstmt = cw.getConnection().prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                // -1 marks a timestamp placeholder that the chosen style did not emit.
                if (sinceTimeParm != -1) {
                    pstmt.setTimestamp(sinceTimeParm, sinceTime);
                }
                if (uptoTimeParm != -1) {
                    pstmt.setTimestamp(uptoTimeParm, upToTime);
                }
                pstmt.setInt(assetIdParm, assetId);
                for (int i = 0; i < metricTypes.length; i++) {
                    pstmt.setInt(metricTypesParm[i], metricTypes[i]);
                }
                rset = pstmt.executeQuery();
            } else {
                String query = GET_METRICS_QUERY_ASSET_METRIC_TYPE_3.get(timestampStyle);
                PreparedStatement pstmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                stmt = pstmt;
                switch (timestampStyle) {
                case all:
                    startParm = 1;
                    break;
                case from:
                    pstmt.setTimestamp(1, sinceTime);
                    startParm = 2;
                    break;
                case between:
                    pstmt.setTimestamp(1, sinceTime);
                    pstmt.setTimestamp(2, upToTime);
                    startParm = 3;
                    break;
                case upto:
                    pstmt.setTimestamp(1, upToTime);
                    startParm = 2;
                    break;
                }
                pstmt.setInt(startParm++, assetId);
                pstmt.setInt(startParm++, metricTypes[0]);
                pstmt.setInt(startParm++, metricTypes[1]);
                if (metricTypes.length == 3) {
                    pstmt.setInt(startParm++, metricTypes[2]);
                } else {
                    pstmt.setInt(startParm++, -1);
                }
                rset = pstmt.executeQuery();
            }
            // Reached only after executeQuery succeeded in one of the branches.
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

    /**
     * Same as the single-asset query, but over a set of asset ids, with one query built as text. A
     * null or empty metricTypes adds no metric-type filter.
     */
    @Override
    public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(Timestamp sinceTime, Timestamp upToTime, int[] assetIds, boolean between,
            int... metricTypes) {
        // Returns before a connection wrapper is fetched, so nothing needs closing.
        if (assetIds.length == 0) {
            return EmptyIterator.emptyIterator();
        }
        TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            StringBuilder sb = new StringBuilder(
                    "SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");//$NON-NLS-1$
            sb.append(" WHERE ");//$NON-NLS-1$

            int nextParm = 1;
            int sinceTimeParm = -1, uptoTimeParm = -1;
            switch (timestampStyle) {
            case between:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" BETWEEN ? AND ? AND ");//$NON-NLS-1$
                sinceTimeParm = nextParm++;
                uptoTimeParm = nextParm++;
                break;
            case from:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" >= ? AND ");//$NON-NLS-1$
                sinceTimeParm = nextParm++;
                break;
            case upto:
                sb.append("MT").append(".").append("TIME_STAMP");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
                sb.append(" <= ? AND ");//$NON-NLS-1$
                uptoTimeParm = nextParm++;
                break;
            default:
                break;
            }
            // One placeholder per asset id. For example, between with assets {7, 8} and types {1,
            // 2, 3} gives timestamps 1–2, assets 3–4, and types 5–7.
            sb.append(" ").append("MT").append(".").append("ASSETID").append(" IN (");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$
            boolean first = true;
            int[] assetIdsParms = new int[assetIds.length];
            for (int i = 0; i < assetIds.length; i++) {
                if (!first) {
                    sb.append(", ");//$NON-NLS-1$
                } else {
                    first = false;
                }
                sb.append("?");//$NON-NLS-1$
                assetIdsParms[i] = nextParm++;
            }
            sb.append(')');
            int[] metricTypesParms = null;
            if (metricTypes != null && metricTypes.length > 0) {
                sb.append(" AND ").append("MT").append(".").append("METRICTYPE");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$
                // A single type is matched with = whatever the between flag is.
                if (metricTypes.length == 1) {
                    sb.append(" = ?");//$NON-NLS-1$
                    metricTypesParms = new int[] { nextParm++ };
                } else if (!between) {
                    sb.append(" IN (");//$NON-NLS-1$
                    first = true;
                    metricTypesParms = new int[metricTypes.length];
                    for (int i = 0; i < metricTypes.length; i++) {
                        if (!first) {
                            sb.append(", ");//$NON-NLS-1$
                        } else {
                            first = false;
                        }
                        sb.append("?");//$NON-NLS-1$
                        metricTypesParms[i] = nextParm++;
                    }
                    sb.append(')');
                } else {
                    // With between, the clause uses only two placeholders, meant for
                    // metricTypes[0] and metricTypes[1] as the range bounds.
                    sb.append(" BETWEEN ? AND ?");//$NON-NLS-1$
                    metricTypesParms = new int[] { nextParm++, nextParm++ };
                }
            }
            sb.append(" ORDER BY ").append("MT").append(".").append("TIME_STAMP").append(" DESC");//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$

            // Results are ordered newest first. The statement is prepared only after all
            // placeholder numbers are fixed.
            stmt = cw.getConnection().prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            if (sinceTimeParm != -1) {
                stmt.setTimestamp(sinceTimeParm, sinceTime);
            }
            if (uptoTimeParm != -1) {
                stmt.setTimestamp(uptoTimeParm, upToTime);
            }
            for (int i = 0; i < assetIds.length; i++) {
                stmt.setInt(assetIdsParms[i], assetIds[i]);
            }
            if (metricTypesParms != null) {
                for (int i = 0; i < metricTypes.length; i++) {
                    stmt.setInt(metricTypesParms[i], metricTypes[i]);
                }
            }

            rset = stmt.executeQuery();
            failed = false;
            return new MetricsIterator<MetricsQueryResult>(rset, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rset, stmt, true);
            }
        }
    }

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(int, java.sql.Timestamp, java.sql.Timestamp, boolean, int[])
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(int userId,
			final Timestamp sinceTime, final Timestamp upToTime, boolean between,
			int... metricTypes) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		// Stays true until an iterator is built; the finally block closes only when it is still
		// true, so on success the returned iterator owns the statement and result set and must be
		// closed by the caller.
		boolean failed = true;
		int startParm = 1;
		try {
			
			// The between form reads metricTypes[0] and [1], so it needs at least two types; a
			// null or shorter array fails with a runtime exception, which the finally block still
			// cleans up after.
			if (between) {
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN.get(timestampStyle);
				PreparedStatement pstmt;
				// HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits, because it is
				// read through the iterator after this method has returned.
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// Bind order is timestamps, then user id, then the two types; e.g. the between
				// style gives user id at 3 and the types at 4 and 5.
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes == null) {
				// A null array means no type filter: only the time range and user id are bound.
				String query = GET_METRICS_QUERY_USER.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length==0) {
				// Nothing is queried for an empty array; failed is still true, so the finally
				// block calls closeConnectionWrapper with a null result set and statement.
				return EmptyIterator.emptyIterator();
			}
			else if (metricTypes.length==1) {
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length>3) {
				// More than three types cannot use the fixed queries, so the IN list gets one
				// placeholder per type. For the between style with four types: since=1, upto=2,
				// user id=3, types=4 to 7.
				StringBuilder sb = new StringBuilder("SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");
				sb.append(" WHERE ");
				int nextParm = 1;
				int sinceTimeParm = -1;
				int upToTimeParm = -1;
				// The all style adds no clause, so WHERE is followed directly by the user test.
				switch (timestampStyle) {
				case from:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" >= ? AND ");
					sinceTimeParm = nextParm++;
					break;
				case between:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" BETWEEN ? AND ? AND ");
					sinceTimeParm = nextParm++;
					upToTimeParm = nextParm++;
					break;
				case upto:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" <= ? AND ");
					upToTimeParm = nextParm++;
					break;
				default:
					break;
				}
				sb.append(" MT.");
				sb.append("USERID");
				sb.append(" = ?");
				int userIdParm = nextParm++;
				sb.append(" AND MT.");
				sb.append("METRICTYPE");
				sb.append(" IN (");
				boolean first = true;
				int[] metricTypesParm = new int[metricTypes.length];
				for (int i=0; i<metricTypes.length; i++) {
					if (!first) {
						sb.append(", ");
					}
					else {
						first = false;
					}
					sb.append("?");
					metricTypesParm[i] = nextParm++;
				}
				sb.append(')');
				sb.append(" ORDER BY MT.TIME_STAMP DESC");
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
						sb.toString(),
						  ResultSet.TYPE_FORWARD_ONLY,
						  ResultSet.CONCUR_READ_ONLY,
						  ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// -1 marks a timestamp placeholder that was not written into the SQL and must not
				// be bound.
				if (sinceTimeParm != -1) {
					pstmt.setTimestamp(sinceTimeParm,sinceTime);
				}
				if (upToTimeParm != -1) {
					pstmt.setTimestamp(upToTimeParm,upToTime);
				}
				pstmt.setInt(userIdParm, userId);
				for (int i=0; i<metricTypes.length; i++) {
					pstmt.setInt(metricTypesParm[i],metricTypes[i]);
				}
				rset = pstmt.executeQuery();
			}
			else {
				// Reached for exactly two or three types; the query always has three type
				// placeholders.
				String query = GET_METRICS_QUERY_USER_METRIC_TYPE_3.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userId);
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				if (metricTypes.length == 3) {
					pstmt.setInt(startParm++, metricTypes[2]);
				}
				else {
					// only two types given: fill the third slot with a type that never matches
					pstmt.setInt(startParm++, -1);
				}
				rset = pstmt.executeQuery();
			}

			failed = false;
			// Ownership of rset and stmt passes to the iterator here.
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			// failed is still true, so the statement is closed before the wrapped exception
			// leaves.
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(int, java.sql.Timestamp, java.sql.Timestamp, int, int, java.lang.String)
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(int userid,
			final Timestamp sinceTime, final Timestamp upToTime, int assetdbid,
			int metricType, String stringData) {
		
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		int startParm = 1;
		try {
			
			// Without string data the query has no STRING_DATA filter and one fewer parameter.
			if (stringData == null) {
				String query = GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// Order is timestamps, user id, asset db id, metric type and, in the other branch,
				// the string.
				pstmt.setInt(startParm++, userid);
				pstmt.setInt(startParm++, assetdbid);
				pstmt.setInt(startParm++, metricType);
				
				rset = pstmt.executeQuery();
			}
			else {
				String query = GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING.get(timestampStyle);
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query, 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, userid);
				pstmt.setInt(startParm++, assetdbid);
				pstmt.setInt(startParm++, metricType);
				pstmt.setString(startParm++, stringData);
				
				rset = pstmt.executeQuery();
			}
			

			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getMetricsQueryIterator(java.sql.Timestamp, java.sql.Timestamp, boolean, boolean, int[])
	 */
	@Override
	public ClosableIterator<MetricsQueryResult> getMetricsQueryIterator(
			final Timestamp sinceTime, final Timestamp upToTime, boolean between, boolean mostRecentFirst, int... metricTypes) {
		TimestampStyle timestampStyle = getTimestampStyle(sinceTime, upToTime);
		ConnectionWrapper cw = getConnectionWrapper();
		Statement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		// The stored queries carry no ORDER BY; it is appended here from mostRecentFirst. None of
		// these queries filter by user.
		StringBuilder query = new StringBuilder();
		int startParm = 1;
		try {
			
			if (between) {
				query.append(GET_METRICS_QUERY_METRIC_TYPE_BETWEEN.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				// As in the user-filtered method, the between form needs at least two types.
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes == null) {
				// Unlike the user-filtered method, null is rejected here, but only when between is
				// false.
				throw new IllegalArgumentException("Null not permitted for metric types array for this method.");
			}
			else if (metricTypes.length==0) {
				return EmptyIterator.emptyIterator();
			}
			else if (metricTypes.length==1) {
				query.append(GET_METRICS_QUERY_METRIC_TYPE.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, metricTypes[0]);
				
				rset = pstmt.executeQuery();
				
			}
			else if (metricTypes.length>3) {
				
				StringBuilder sb = new StringBuilder("SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, MT.STRING_DATA, MT.COLLISION FROM RAMSCHEMA.REPOSITORYMETRIC MT ");
				sb.append(" WHERE ");
				int nextParm = 1;
				int sinceTimeParm = -1;
				int uptoTimeParm = -1;
				switch (timestampStyle) {
				case from:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" >= ? AND ");
					sinceTimeParm = nextParm++;
					break;
				case between:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" BETWEEN ? AND ? AND ");
					sinceTimeParm = nextParm++;
					uptoTimeParm = nextParm++;
					break;
				case upto:
					sb.append("MT.");
					sb.append("TIME_STAMP");
					sb.append(" <= ? AND ");
					uptoTimeParm = nextParm++;
					break;
				default:
					break;
				}
				// With the all style this directly follows WHERE, so the clause needs no leading
				// AND.
				sb.append("MT.");
				sb.append("METRICTYPE");
				sb.append(" IN (");
				boolean first = true;
				int[] metricTypesParm = new int[metricTypes.length];
				for (int i=0; i<metricTypes.length; i++) {
					if (!first) {
						sb.append(", ");
					}
					else {
						first = false;
					}
					sb.append("?");
					metricTypesParm[i] = nextParm++;
				}
				sb.append(')');
				if (mostRecentFirst) {
					sb.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					sb.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
						sb.toString(),
						  ResultSet.TYPE_FORWARD_ONLY,
						  ResultSet.CONCUR_READ_ONLY,
						  ResultSet.HOLD_CURSORS_OVER_COMMIT);
				if (sinceTimeParm != -1) {
					pstmt.setTimestamp(sinceTimeParm,sinceTime);
				}
				if (uptoTimeParm != -1) {
					pstmt.setTimestamp(uptoTimeParm,upToTime);
				}
				for (int i=0; i<metricTypes.length; i++) {
					pstmt.setInt(metricTypesParm[i],metricTypes[i]);
				}
				rset = pstmt.executeQuery();
			}
			else {
				query.append(GET_METRICS_QUERY_METRIC_TYPE_3.get(timestampStyle));
				if (mostRecentFirst) {
					query.append(" ORDER BY MT.TIME_STAMP DESC");
				}
				else {
					query.append(" ORDER BY MT.TIME_STAMP ASC");
				}
				PreparedStatement pstmt;
				stmt = pstmt = cw.getConnection().prepareStatement(
									query.toString(), 
									ResultSet.TYPE_FORWARD_ONLY,
									ResultSet.CONCUR_READ_ONLY,
									ResultSet.HOLD_CURSORS_OVER_COMMIT);
				switch (timestampStyle) {
				case all:
					startParm = 1;
					break;
				case from:
					pstmt.setTimestamp(1,sinceTime);
					startParm = 2;
					break;
				case between:
					pstmt.setTimestamp(1,sinceTime);
					pstmt.setTimestamp(2,upToTime);
					startParm = 3;
					break;
				case upto:
					pstmt.setTimestamp(1,upToTime);
					startParm = 2;
					break;
				}
				pstmt.setInt(startParm++, metricTypes[0]);
				pstmt.setInt(startParm++, metricTypes[1]);
				if (metricTypes.length == 3) {
					pstmt.setInt(startParm++, metricTypes[2]);
				}
				else {
					// only two types given: fill the third slot with a type that never matches
					pstmt.setInt(startParm++, -1);
				}
				rset = pstmt.executeQuery();
			}

			failed = false;
			return new MetricsIterator<MetricsQueryResult>(rset,stmt);
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			if (failed) {
				closeConnectionWrapper(rset,stmt,true);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getIncVersion(java.sql.Timestamp, java.sql.Timestamp, int)
	 */
	@Override
	public long getIncVersion(final Timestamp sinceTime,
			final Timestamp upToTime, int metricTypes) {
		// The query runs only when both bounds are given; with no since time the result is the
		// up-to time.
		if (sinceTime==null || upToTime==null) {
			return upToTime.getTime();
		}
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement pstmt = null;
		ResultSet rset = null;
		// MAX over no matching rows yields a single NULL row, so sinceTime remains the result.
		// E.g. since 1000 ms and up to 5000 ms with the newest matching row at 3000 ms returns
		// 3000; with no match it returns 1000.
		long incVersion = sinceTime.getTime();
		try {
			pstmt = cw.getConnection().prepareStatement(
					"SELECT MAX(MT.TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC MT WHERE MT.METRICTYPE = ? AND MT.TIME_STAMP BETWEEN ? AND ?", 
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY,
					ResultSet.HOLD_CURSORS_OVER_COMMIT);
			pstmt.setInt(1, metricTypes);
			pstmt.setTimestamp(2, sinceTime);
			pstmt.setTimestamp(3, upToTime);
			
			rset = pstmt.executeQuery();
			if (rset.next()) {
				Timestamp incVersionTS = rset.getTimestamp(1);
				if (incVersionTS != null) {
					incVersion = incVersionTS.getTime();
				}
			}
			return incVersion;
			
		}
		catch(SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			// Always closed here, since nothing returned from this method holds the result set.
			closeConnectionWrapper(rset,pstmt,true);
		}
	}

	/**
	 * Key generation is serialized on the mediator instance, so callers that share it take keys
	 * one at a time; SQL failures are rethrown as RepositoryException.
	 */
	protected long getNextMetricKey() {
		
		try {
			UniqueKeyMediator uniqueKeyMediator = getMetricsUniqueKeyMediator();
			synchronized (uniqueKeyMediator) {
				return uniqueKeyMediator.getKey();
			}
		} 
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#addMetric(int, java.sql.Timestamp, com.ibm.ram.repository.sdo.Asset_sdo, com.ibm.ram.repository.sdo.User, long, java.lang.String, com.ibm.ram.internal.common.util.ParallelWriterReader.WriterRunnable)
	 */
	@Override
	public long addMetric(int metricType, Timestamp timestamp, Asset_sdo asset, User user, long numberData, String stringData, ParallelWriterReader.WriterRunnable longStringData) {
		
		// A missing asset or user is passed on as Integer.MIN_VALUE instead of an id.
		int assetId = (asset != null) ? asset.getId() : Integer.MIN_VALUE;
		int userId = (user != null) ? user.getId() : Integer.MIN_VALUE;
		return addMetric(metricType, timestamp, assetId, userId, numberData, stringData, longStringData);
	}
	
	private class MetricCountsByAssetIterator extends ResultIteratorImpl<MetricCountByAssetResult> {

		public MetricCountsByAssetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		private class MetricCountsResult implements MetricCountByAssetResult {

			int assetid;
			long count;
			
			public int getAssetId() {
				return assetid;
			}

			public long getCount() {
				return count;
			}
		}
		
		/**
		 * A single result object is reused for every row, so callers must copy its values before
		 * advancing.
		 */
		private MetricCountsResult result = new MetricCountsResult();
		
		@Override
		protected void aboutToClose(boolean commit) {
		}

		@Override
		protected MetricCountByAssetResult processResultSetRow() {
			try {
				result.assetid = resultSet.getInt(1);
				result.count = resultSet.getLong(2);
				return result;
			} catch (SQLException e) {
				// A read failure closes the iterator without committing before the error is
				// rethrown.
				close(false);
				throw new RepositoryException(e);
			}
		}
		
	}

	/**
	 * This version interacts with the database to write the adds to the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public long addMetric(int metricType, Timestamp timestamp, int assetId, int userId, long numberData,
			String stringData, ParallelWriterReader.WriterRunnable longStringData) {
		long metricId = getNextMetricKey();
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				String query;
				// With no timestamp the database clock is used (LOCALTIMESTAMP on Oracle). That
				// removes one placeholder, so argNum shifts the later parameter indexes down by
				// one.
				if (timestamp == null) {
					query = DB_TYPE != RAMSchemaAccess.DbType.oracle ? "INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, CURRENT_TIMESTAMP, ?, ?, ?, ?)" : //$NON-NLS-1$
							"INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, LOCALTIMESTAMP, ?, ?, ?, ?)"; //$NON-NLS-1$
				} else {
					query = "INSERT INTO RAMSCHEMA.REPOSITORYMETRIC (ID, METRICTYPE, TIME_STAMP, ASSETID, USERID, NUMBER_DATA, STRING_DATA) VALUES(?, ?, ?, ?, ?, ?, ?)"; //$NON-NLS-1$
				}
				
				stmt = connection.prepareStatement(query);
				stmt.setLong(1, metricId);
				stmt.setInt(2, metricType);
				int argNum = 3;
				if (timestamp != null) {
					stmt.setTimestamp(argNum++, timestamp);
				}
				// Integer.MIN_VALUE for asset or user, and Long.MIN_VALUE for number data, are
				// stored as NULL.
				if (assetId != Integer.MIN_VALUE) {
					stmt.setInt(argNum++, assetId);
				} else {
					stmt.setNull(argNum++, Types.INTEGER);
				}
				if (userId != Integer.MIN_VALUE) {
					stmt.setInt(argNum++, userId);
				} else {
					stmt.setNull(argNum++, Types.INTEGER);
				}
				if (numberData == Long.MIN_VALUE) {
					stmt.setNull(argNum++, Types.BIGINT);	
				} else {
					stmt.setLong(argNum++, numberData);
				}
				if (stringData == null) {
					stmt.setNull(argNum++, Types.VARCHAR);	
				} else if (stringData.length() > 1024) {
					stmt.setString(argNum++, stringData.substring(0, 1024));
				} else {
					stmt.setString(argNum++, stringData);
				}

				stmt.execute();
				
				commitConnectionWrapper();
				
				closeAll(null, stmt, null, true);
				// Cleared so the finally block does not close the statement a second time.
				stmt = null;
				if (longStringData != null) {
					try {
						// The row is already committed, so the long string is written in its own
						// transaction. Passing 0 means the write only matches while the row's
						// COLLISION is still 0; a miss is only logged.
						updateMetricLongStringData(metricId, 0, longStringData);
					} catch (CollisionDetectedException e) {
						LOGGER.warn("Collision detected on creation of metric when writing the long string data. This shouldn't occur. For metric: " +
								metricId); //$NON-NLS-1$
					}
				}
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
			failed = false;
			return metricId;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}

	/*
	 * Older server builds name the column LONG_STRING_DATA instead of LARGE_STRING_DATA.
	 */
	private String migrateMetricLongQuery(String query) {
		// If we have a new enough server build version, we don't need to do the replace
		if (!testServerVersion("7.1.1.v20080922")) {
			// The pattern has no regular expression characters, so replaceAll acts as a plain text
			// replace.
			return query.replaceAll("LARGE_STRING_DATA", "LONG_STRING_DATA");
		}
		return query;
	}
	
	private void updateMetricLongStringData(long metricID, int metricCollision, ParallelWriterReader.WriterRunnable data) throws CollisionDetectedException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			// A metricCollision of -1 skips the collision check throughout this method. On Oracle
			// the CLOB is set to EMPTY_CLOB first, so the FOR UPDATE select below always finds a
			// CLOB to write into.
			if (data != null && DB_TYPE == RAMSchemaAccess.DbType.oracle) {
				// on Oracle, put an empty CLOB in place before it is selected for update
				stmt = connection.prepareStatement(migrateMetricLongQuery(
						metricCollision != -1 ? "UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = EMPTY_CLOB() WHERE ID = ? " +
						" AND COLLISION = ? " :
							"UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = EMPTY_CLOB() WHERE ID = ? "
									));
				try {
					stmt.setLong(1, metricID);
					if (metricCollision != -1) {
						stmt.setInt(2, metricCollision);
					}
					stmt.executeUpdate();
				} finally {
					closeAll(null, stmt, null, true);
					stmt = null;
				}
			}
			if (metricCollision != -1) {
				stmt = connection.prepareStatement(migrateMetricLongQuery(DB_TYPE == RAMSchemaAccess.DbType.oracle ?
						"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
						" AND COLLISION = ? FOR UPDATE" :
							"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
							" AND COLLISION = ?"),
						ResultSet.TYPE_FORWARD_ONLY,
					    ResultSet.CONCUR_UPDATABLE);
				
			} else {
				stmt = connection.prepareStatement(migrateMetricLongQuery(DB_TYPE == RAMSchemaAccess.DbType.oracle ?
						"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? " +
						" FOR UPDATE" :
							"SELECT LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? "),
						ResultSet.TYPE_FORWARD_ONLY,
					    ResultSet.CONCUR_UPDATABLE);
			}
			stmt.setLong(1, metricID);
			if (metricCollision != -1) {
				stmt.setInt(2, metricCollision);
			}
			rset = stmt.executeQuery();
			// No row means the metric is gone or its collision count no longer matches.
			if (!rset.next()) {
				throw new CollisionDetectedException(""); //$NON-NLS-1$
			}
			writeClob(rset, true, 1, data);
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}
	}

	/**
	 * Reads the long string data of the metric described by the query result.
	 */
	public Reader getMetricLongStringData(MetricsQueryResult mqr) throws CollisionDetectedException, MetricNotFoundException {
		return getMetricLongStringData(mqr.getMetricId(), mqr.getCollisionCount());
	}
		
	/**
	 * Reads the long string data of a metric, failing if its collision count differs from the given one.
	 * The returned reader keeps the result set open until it is closed.
	 */
	public Reader getMetricLongStringData(long metricID, int metricCollision) throws CollisionDetectedException, MetricNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean closeOnReturn = true;
		try {
			stmt = connection.prepareStatement("SELECT COLLISION, LARGE_STRING_DATA FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ? "); //$NON-NLS-1$
			stmt.setLong(1, metricID);
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new MetricNotFoundException("The requested metric was not found."); //$NON-NLS-1$
			}
			int cc = rset.getInt(1);
			if (cc != metricCollision) {
				throw new CollisionDetectedException(CoreMessages.getString("RAMSchemaAccess.collisioninmetric")); //$NON-NLS-1$
			} 
			Reader rdr = rset.getCharacterStream(2);
			// A NULL column returns null, and the finally block then closes everything.
			if (rset.wasNull()) {
				return null;
			}
			// From here the returned reader owns the result set and statement. They are released
			// only when the reader is closed, so the finally block must leave them open.
			closeOnReturn = false;
			return new ResultSetReader(rdr, rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (closeOnReturn) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	
	/**
	 * This version interacts with the database to do the updates of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed. A detected collision is ignored.
	 */
	public void updateMetric(ActivityManager.UpdateMetricFields upm) {
		try {
			// Collision checking follows the flag in upm; any detected collision is dropped.
			updateMetric(upm, upm.isCollisionEnabled());
		} catch (CollisionDetectedException e) {
			// collisions are ignored here
		}
	}

	/**
	 * This version interacts with the database to do the updates of the metric table in the database, 
	 * failing if the collision count has changed.
	 */
	public void updateMetricWithCollision(ActivityManager.UpdateMetricFields upm) throws CollisionDetectedException {
		if (!upm.isCollisionEnabled()) {
			throw new IllegalArgumentException("Collision not enabled for the update metric, even through required for this method"); //$NON-NLS-1$
		}
		updateMetric(upm, true);
	}

	/**
	 * This version interacts with the database to do the updates of the metric table in the database.  
	 * When handleCollision is set, the update fails if the collision count has changed.
	 */
	protected void updateMetric(ActivityManager.UpdateMetricFields upm, boolean handleCollision) throws CollisionDetectedException {
		StringBuilder sb = new StringBuilder("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET "); //$NON-NLS-1$
		// Any length beyond this means a column is already in the SET clause and the next one
		// needs a leading comma.
		int unupdatedLen = sb.length();
		if (upm.isMetricTypeUpdated()) {
			sb.append("METRICTYPE");
			sb.append(" = ?"); //$NON-NLS-1$
		}
		if (upm.isTimestampUpdated() || upm.isTimestampReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("TIME_STAMP");
			if (upm.isTimestampUpdated()) {
				sb.append(" = ? ");//$NON-NLS-1$
			} else {
				if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
					sb.append(" = CURRENT_TIMESTAMP "); //$NON-NLS-1$
				} else {
					sb.append(" = LOCALTIMESTAMP ");//$NON-NLS-1$
				}
			}
		}
		if (upm.isAssetUpdated() || upm.isAssetReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("ASSETID");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isUserUpdated() || upm.isUserReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("USERID");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isNumberDataUpdated() || upm.isNumberDataReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("NUMBER_DATA");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		if (upm.isStringDataUpdated() || upm.isStringDataReset()) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("STRING_DATA");
			sb.append(" = ? "); //$NON-NLS-1$
		}
		// A long string update to null is written as a plain NULL here. A non-null value is
		// streamed after the main update succeeds.
		if (upm.isLongStringDataReset() || (upm.isLongStringDataUpdated() && upm.getLongStringData() == null)) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append(migrateMetricLongQuery("LARGE_STRING_DATA"));
			sb.append(" = NULL "); //$NON-NLS-1$
		}
	    if (handleCollision) {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			sb.append("COLLISION");
			sb.append(" = ? "); //$NON-NLS-1$
	    } else {
			if (unupdatedLen != sb.length()) {
				sb.append(", "); //$NON-NLS-1$
			}
			// Without collision handling the count is still bumped in SQL, so concurrent holders
			// of the old count will see a collision.
			sb.append("COLLISION").append(" = ").append("COLLISION").append(" + 1 "); //$NON-NLS-1$
	    }
		sb.append(" WHERE "); //$NON-NLS-1$
		sb.append("ID");
		sb.append(" = ?"); //$NON-NLS-1$
		if (handleCollision) {
			sb.append(" AND "); //$NON-NLS-1$
			sb.append("COLLISION");
			sb.append(" = ?"); //$NON-NLS-1$
		}
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				// Parameters must be bound in the same order the SET clause was built above.
				// Timestamp reset and long string reset add no placeholder, so they bind nothing
				// here.
				int parm = 0;
				stmt = connection.prepareStatement(sb.toString());
				if (upm.isMetricTypeUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getMetricType());
				}
				if (upm.isTimestampUpdated()) {
					++parm;
					stmt.setTimestamp(parm, upm.getTimestamp());
				}
				if (upm.isAssetUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getAsset().getId());
				} else if (upm.isAssetReset()) {
					++parm;
					stmt.setNull(parm, Types.INTEGER);
				}
				if (upm.isUserUpdated()) {
					++parm;
					stmt.setInt(parm, upm.getUser().getId());
				} else if (upm.isUserReset()) {
					++parm;
					stmt.setNull(parm, Types.INTEGER);
				}
				if (upm.isNumberDataUpdated()) {
					++parm;
					stmt.setLong(parm, upm.getNumberData());
				} else if (upm.isNumberDataReset()) {
					++parm;
					stmt.setNull(parm, Types.BIGINT);
				}
				if (upm.isStringDataUpdated()) {
					++parm;
					stmt.setString(parm, upm.getStringData());
				} else if (upm.isStringDataReset()) {
					++parm;
					stmt.setNull(parm, Types.VARCHAR);
				}
				// This stays 0 when collision handling is off, so upm.reset is then given 0 rather
				// than the database count, which was incremented in SQL.
				int newCollisionCount = 0;
				if (handleCollision) {
					++parm;
					// With collision handling on, the row is set to the next count and the WHERE
					// clause below matches only the old one. For example, a count of 4 writes
					// COLLISION = 5 WHERE COLLISION = 4, and the long string write that follows
					// then checks against 5.
					stmt.setInt(parm, newCollisionCount = upm.getCollisionCount() + 1);
				}
				++parm;
				stmt.setLong(parm, upm.getMetricId());
				if (handleCollision) {
					++parm;
					stmt.setInt(parm, upm.getCollisionCount());
				}
				int updateCnt = stmt.executeUpdate();
				// Zero updated rows under collision handling means the count changed or the row is
				// gone; the two cases are not told apart.
				if (handleCollision && updateCnt == 0) {
					throw new CollisionDetectedException(CoreMessages.getString("RAMSchemaAccess.collisioninmetric")); //$NON-NLS-1$
				}
				if (upm.isLongStringDataUpdated() && upm.getLongStringData() != null) {
					updateMetricLongStringData(upm.getMetricId(), handleCollision ? newCollisionCount : -1, upm.getLongStringData());
				}
				// Runs only after the row update and any long string write succeed, so a failure
				// leaves upm's pending changes in place for a retry.
				upm.reset(newCollisionCount);	// don't reset until successful				
				failed = false;
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}
	
	/**
	 * This version interacts with the database to do the deletes of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public void deleteMetric(long metricId) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			try {
				stmt = connection.prepareStatement("DELETE FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ID = ?"); //$NON-NLS-1$
				stmt.setLong(1, metricId);
				// Deleting an ID that has no row is not reported as an error.
				stmt.execute();
				failed = false;
			} catch (SQLException e) {
				throw new RepositoryException(e);
			}
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}

	/**
	 * This version interacts with the database to do the counts of the metric table in the database.  No checks are done on the 
	 * database to see if the values have changed.
	 */
	public ClosableIterator<MetricCountByAssetResult> getMetricCountByAsset(int metricType, Timestamp sinceTime) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			String query;
			switch (DB_TYPE) {
			case oracle:
				query = "SELECT ASSETID, COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID"; //$NON-NLS-1$
				break;
			default:
				// COUNT_BIG keeps the count a BIGINT, matching the getLong read in the iterator.
				query = "SELECT ASSETID, COUNT_BIG(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE METRICTYPE = ? AND TIME_STAMP >= ? GROUP BY ASSETID"; //$NON-NLS-1$
				break;
			}
			// Held cursors let the iterator keep reading after commits made on the same
			// connection.
			stmt = cw.getConnection().prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, metricType);
			// A null sinceTime becomes the epoch, so every metric of the type is counted.
			stmt.setTimestamp(2, sinceTime != null ? sinceTime : new Timestamp(0));
			rset = stmt.executeQuery();
			failed = false;
			return new MetricCountsByAssetIterator(rset, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// On success the iterator owns the result set and statement, so they are closed here
			// only on failure.
			if (failed) {
				closeConnectionWrapper(rset, stmt, false);
			}
		}
	}

	/**
	 * Stores a new server context path in the repository configuration. If it equals the current
	 * server context path, nothing is saved and false is returned.
	 * @return true if the context path changed. 
	 */
	public boolean setServer(String newServerContextPath) {
		// save to database.
		if (newServerContextPath.charAt(newServerContextPath.length() - 1) != '/') {
			// make sure that the context path ends with '/'
			newServerContextPath = newServerContextPath + '/';
		}
		// The comparison uses the path already normalized with a trailing '/'. An empty argument
		// throws StringIndexOutOfBoundsException at the charAt call above.
		String oldServerContextPath = getServer();
		
		if (UtilitiesCommon.objectsEqual(oldServerContextPath, newServerContextPath)) {	// no change
			return false;
		}
		
		// The connection is opened before the configuration is read. The finally block closes it,
		// committing only on success.
		getConnectionWrapper().getConnection();

		RAMDataRoot root = null;
		Configuration config = null;
		boolean commit = false;
		try {
			root = getConfiguration("ram.serverPath");
			if (root.getConfigurations().isEmpty()) {
				root.getConfigurations().add(config = SDOFactory.eINSTANCE.createConfiguration());
				config.setKey("ram.serverPath");
			} else {
				config = root.getConfigurations().get(0);
			}
			config.setValue(newServerContextPath);

			primApplyConfigurationChanges(getRAMDataRoot(config));
			setServerPathCache(newServerContextPath);
			commit = true;
			return true;
		}
		finally
		{
			try {
				// On failure the old value is written back and the cached path restored, so cache
				// and database stay aligned.
				if (!commit && (config != null)) {
					config.setValue(oldServerContextPath);
					primApplyConfigurationChanges(root);
					setServerPathCache(oldServerContextPath);
				}
			}
			finally {
				closeConnectionWrapper(commit);
			}
		}
	}
	
	
	public boolean convertAssetToServerPath(Asset asset, String oldServerPath) {
		if (oldServerPath.charAt(oldServerPath.length() - 1) != '/') {
			// make sure that the context path ends with '/'
			oldServerPath = oldServerPath + '/';
		}
		// the new prefix is the current server path plus the classification folder
		String currentClassificationPrefix = getServer() + "classif/";
		return convertAssetToNewServerPath(asset, oldServerPath, false, currentClassificationPrefix);
	}
	
	protected boolean convertAssetToNewServerPath(Asset asset, String oldClassificationPrefix, boolean oldHasClassif, String newClassificationPrefix) {
	
		boolean changed = false;
		Map map = EcoreUtil.ProxyCrossReferencer.find(asset);

		for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
			InternalEObject proxy = (InternalEObject)iter.next();

			String uriString = EcoreUtil.getURI(proxy).toString();
			if (uriString.startsWith(oldClassificationPrefix)) {
				changed = true;
				// look for 'classif/' following the old server path
				int splitPoint = 0;
				if (oldHasClassif) {
					splitPoint = oldClassificationPrefix.length();
				} else {
					// When the old prefix lacks "classif/", a "classif/" directly after it is
					// stripped too, since the new prefix already ends with it. For example, with
					// old "old/" and new "new/classif/", both "old/classif/s.xmi" and "old/s.xmi"
					// become "new/classif/s.xmi".
					if ("classif/".regionMatches(0, uriString, oldClassificationPrefix.length(), "classif/".length())) {
						splitPoint = oldClassificationPrefix.length() + "classif/".length(); 
					} else {
						splitPoint = oldClassificationPrefix.length();
					}
				}
				uriString =  newClassificationPrefix + uriString.substring(splitPoint);
				if (proxy.eIsProxy()) {
					proxy.eSetProxyURI(URI.createURI(uriString));
				} else {
					// A match on a non-proxy is only logged and left unchanged, though the result
					// still reports a change.
					LOGGER.warn("Got a non-proxy for some reason during server rename. " + EcoreUtil.getID(proxy)); //$NON-NLS-1$
				}
			}
		}

		return changed;
	}
	
	/**
	 * Tests whether the given classification schema is the asset types schema.
	 * @param schema The schema to test
	 * @return true if the schema is the Asset Type Schema
	 */
	public boolean isAssetTypeClassificationSchema(ClassificationSchema_sdo schema) {
		// A plain prefix test, so any URI that begins with this path counts as the asset types
		// schema.
		return schema.getURI().startsWith("classif/assetTypesSchema.xmi");
	}

	public void applyConfigurationChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = (EChangeSummary) SDOUtil.getDataGraph(root).getChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof Configuration) {
				// One change to the server context path rejects the whole change set before
				// anything is written.
				if ("ram.serverPath".equals(((Configuration) dobj).getKey())) {
					throw new IllegalArgumentException("ApplyConfigurationChanges not permitted for server context path.");
				}
			}
		}
		primApplyConfigurationChanges(root);
	}

	public RAMDataRoot getRAMDataRoot(EObject eobject) {
		return (RAMDataRoot)SDOUtil.getContainer(eobject);
	}

	protected void primApplyConfigurationChanges(RAMDataRoot root) {

		// Stays false unless applyChanges returns, and is passed to closeMediator as the commit
		// flag.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is built once with the first connection and rebound to the current one
			// on later calls. getConfiguration shares the same mediator.
			if (getConfigurationMediator == null) {
				getConfigurationMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getConfigurationQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getConfigurationMediator.setConnectionWrapper(cw);
			}
			getConfigurationMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					// A duplicate key nested as MediatorException, then QueryEngineException, then
					// SQLException becomes EntryAlreadyExistsException. Any other mediator failure
					// goes to throwRepositoryException.
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e); 
		} finally {
			closeMediator(getConfigurationMediator, true, commit);
		}
	}
	
	/**
	 * Replaces the static cache value, so every instance sees the new path.
	 */
	protected void setServerPathCache(String newServerPath) {
		ServerPathInfo se = new ServerPathInfo(newServerPath);
		serverPathCache.setValue(se);
	}


	public RAMDataRoot getConfiguration(String key) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getConfigurationMediator == null) {
				getConfigurationMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getConfigurationQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getConfigurationMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getConfigurationMediator.getParameterDataObject();
			paramDO.setString("KEY", key);
			return (RAMDataRoot) getConfigurationMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			// Read-only lookups also close with commit true.
			closeMediator(getConfigurationMediator, true, true);
		}
	}

	public RAMDataRoot getAssetRelationTypes() {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			mediator = getAllAssetRelationTypesMediator(cw);
			
			RAMDataRoot root = (RAMDataRoot) mediator.getGraph();
			// Reverse links are set only while logging is stopped; startLogging runs only if the
			// loop completes.
			AddToRootSwitch.stopLogging(root,false);
			Map relMap = new HashMap(root.getAssetRelationTypes().size());
			for (Iterator iter = root.getAssetRelationTypes().iterator(); iter.hasNext();) {
				AssetRelationType rt = (AssetRelationType) iter.next();
				// Pairs each type with its reverse in one pass, whatever order the rows arrive in.
				// A type with a reverse name is parked under that reverse name, and a type without
				// one is parked under its own name. Whichever of the two comes second finds the
				// other in the map, and setReverse is always called on the type that has the
				// reverse name. Example: "uses" with reverse name "usedBy", then "usedBy" with
				// none. "uses" is stored under "usedBy", and "usedBy" then finds it and links it.
				if (rt.getReverseName() != null && rt.getReverseName().length() > 0 ) {
					AssetRelationType rev = (AssetRelationType) relMap.get(rt.getReverseName());
					if (rev != null) {
						rt.setReverse(rev);
					} else {
						relMap.put(rt.getReverseName(),rt);
					}
				} else {
					AssetRelationType rev = (AssetRelationType) relMap.get(rt.getName());
					if (rev != null) {
						rev.setReverse(rt);
					} 
					relMap.put(rt.getName(),rt);			
				}
			}
			
			AddToRootSwitch.startLogging(root);
			return root;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(mediator, true, true);
		}
	}

	private JDBCMediator getAllAssetRelationTypesMediator(ConnectionWrapper cw) throws InvalidMetadataException {
		if (getAllAssetRelationTypesMediator == null) {
			getAllAssetRelationTypesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetRelationTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
		} else {
			getAllAssetRelationTypesMediator.setConnectionWrapper(cw);
		}
		return getAllAssetRelationTypesMediator;
	}

	public void applyAssetRelationTypeChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List changedRels = new ArrayList();
		// Only AssetRelationType objects and the root may change. Anything else throws before a
		// connection is taken, so nothing is written.
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof AssetRelationType) {
				if (!changeSummary.isDeleted(dobj)) {
					if (changeSummary.isChanged(dobj)) {						
						changedRels.add(new ChangedStringLibraryEntry(IRepositoryAccess.LibraryEntryModify.modified, ((AssetRelationType) dobj).getName()));
					}
				} else { // must be deleted
					// A deleted object's name is taken from the change summary's old value when
					// one is recorded. The entry written then carries the name from before any
					// edit made in the same graph; otherwise the current name is used.
					Property nameProp = dobj.getType().getProperty(SDOPackage.eINSTANCE.getAssetRelationType_Name().getName());
					ChangeSummary.Setting ov = null;
					if (changeSummary.getOldValues(dobj) != null) {
						ov = changeSummary.getOldValue(dobj, nameProp);
					}
					String name;
					if (ov != null) {
						name = (String) ov.getValue();
					} else {
						name = ((AssetRelationType) dobj).getName();
					}
					changedRels.add(new ChangedStringLibraryEntry(IRepositoryAccess.LibraryEntryModify.deleted, name));
				}
			} else if (dobj instanceof RAMDataRoot) {
				// changes to the root container are allowed
			} else {
				throw new IllegalArgumentException("Changes not permitted here of object: " + dobj.getClass());
			}
		}

		boolean commit = false;
		JDBCMediator mediator = null;

		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (!changedRels.isEmpty()) {
				// LIBRARY rows for every modified or deleted type are batched and run on the same
				// connection before the mediator applies the graph. closeMediator gets commit true
				// only if both steps finish. Item type 4 here must match the 4 passed to
				// updateLibraryFor.
				PreparedStatement modStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.LIBRARY SET L_MODIFIED = ?, L_MODTIMESTAMP = DEFAULT  WHERE L_ITEMTYPE = 4 AND L_DBVCID = ?");
				PreparedStatement libModStmt = null;
				try {
					for (int i = 0, n = changedRels.size(); i < n; i++) {
						ChangedStringLibraryEntry ce = (ChangedStringLibraryEntry) changedRels.get(i);
						modStmt.setShort(1, ce.getChangeType());
						modStmt.setString(2, ce.changeID);
						modStmt.addBatch();
						libModStmt = updateLibraryFor(4, ce.changeID, cw.getConnection(), libModStmt);
					}
					modStmt.executeBatch();
					updateLibraryExecute(libModStmt);
					// updateLibraryExecute has already been handed the statement. Clearing it
					// means the finally block closes it only when the loop or batch failed part
					// way.
					libModStmt = null;
				} finally {
					closeAll(null, libModStmt, null, false);
					closeAll(null, modStmt, null, false);
					libModStmt = null;
					modStmt = null;
				}
			}
			mediator = getAllAssetRelationTypesMediator(cw);
			mediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_asset_relationship");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(mediator, true, commit);
		}
	}

	protected boolean isDuplicateKeyError(SQLException sqle) {
		return DB_SPECIFIC_INFO.isDuplicateKeyError(sqle);
	}
	
	protected boolean isForeignKeyError(SQLException sqle) {
		// DB2 is matched by SQLSTATE, Oracle and SQL Server by vendor error code, and any other
		// database type reports false. DB_TYPE must be set first, since a switch on null throws
		// NullPointerException.
		switch (DB_TYPE) {
		case db2:
			return "23503".equals(sqle.getSQLState());
		case oracle:
			if (sqle.getErrorCode() == 2291) {
				return true;				
			}
			return false;
		case sqlServer:
			if (sqle.getErrorCode() == 547) {
				return true;
			}
			return false;
		default:
			return false;
		}		
	}
	
	
	protected boolean isDeadlockError(SQLException sqle) {
		return DB_SPECIFIC_INFO.isDeadlockError(sqle);
	}
	

	public void applyReviewProcessChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List createdWithIds = new ArrayList();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Only ReviewProcess objects may be created. Modifications and deletions of any type
			// pass through unchecked.
			if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof ReviewProcess) {
					createdWithIds.add(dobj);
				} else {
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
				}
			}
		}

		boolean commit = false;
		try {            
			ConnectionWrapper cw = getConnectionWrapper();
			if (!createdWithIds.isEmpty()) {
				if (getReviewProcessUniqueKeyMediator == null) {
					getReviewProcessUniqueKeyMediator  = new UniqueKeyMediator(JDBCMetaData.getReviewProcessUniqueKey());
				} 								
				// New review processes get their ids before applyChanges so the insert carries
				// them. The long key is narrowed to int.
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					ReviewProcess rvp = (ReviewProcess) iter.next();
					rvp.setId((int) getReviewProcessUniqueKeyMediator.getKey());            
				}
			}

			if (getReviewProcessesMediator == null) {
				getReviewProcessesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getReviewProcessQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getReviewProcessesMediator.setConnectionWrapper(cw);
			}

			getReviewProcessesMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(getReviewProcessesMediator, true, commit);
		}
	}

	/**
	 * group must not be null, since its id fills the query's GROUP parameter.
	 */
	public RAMDataRoot getReviewProcesses(ResourceGroup group) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getReviewProcessesMediator == null) {
				getReviewProcessesMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getReviewProcessQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getReviewProcessesMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getReviewProcessesMediator.getParameterDataObject();
			paramDO.setInt("GROUP", group.getId());

			return (RAMDataRoot) getReviewProcessesMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getReviewProcessesMediator, true, true);
		}
	}

	public void applySubscriptionChanges(RAMDataRoot root) {
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		Set createdWithIds = new HashSet();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Created and modified subscriptions have their names cut to SIZE_SUBSCRIPTION_NAME,
			// and deleted ones are skipped. Other objects may be modified but not created or
			// deleted.
			if (dobj instanceof Subscription) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add(dobj);
				} else if (changeSummary.isDeleted(dobj)) {
					continue;					
				}
				String name = ((Subscription)dobj).getName();
				String truncated = handleTruncation(name, JDBCMetaDataNames.SIZE_SUBSCRIPTION_NAME, true);
				if (truncated != name) { // different object
					((Subscription)dobj).setName(truncated);
				}
			} else if (changeSummary.isCreated(dobj)) {
				throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
			} else if (changeSummary.isDeleted(dobj)) {
				throw new IllegalArgumentException("Delete not permitted here of object: " + dobj.getClass());
			}
			
		}

		boolean commit = false;
		try {            
			ConnectionWrapper cw = getConnectionWrapper();
			if (!createdWithIds.isEmpty()) {
				if (getSubscriptionUniqueKeyMediator == null) {
					getSubscriptionUniqueKeyMediator  = new UniqueKeyMediator(JDBCMetaData.getSubscriptionUniqueKey());
				} 								
				// Ids are handed out over a HashSet in no fixed order, so which new subscription
				// gets which id cannot be predicted.
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					Subscription sub = (Subscription) iter.next();
					sub.setId((int)getSubscriptionUniqueKeyMediator.getKey(createdWithIds.size()));  
					sub.setCreated(new Timestamp(0)); // placeholder value
				}
				
			}

			
			if (getAllSubscriptionsMediator == null) {
				getAllSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAllSubscriptionsMediator.setConnectionWrapper(cw);
			}

			getAllSubscriptionsMediator.applyChanges(root);
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {								
				QueryEngineException qe = (QueryEngineException)orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException)qeCause;
					if (isDuplicateKeyError(sqle)) {							
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate_tag");
						if (LOGGER.isInfoEnabled()) {							
							LOGGER.info("Duplicate entry creation detected due to race condition or duplicate tag. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeMediator(getAllSubscriptionsMediator, true, commit);
		}
	}



	/**
	 * user must not be null, since its id fills the query's USERID parameter.
	 */
	public RAMDataRoot getSubscriptions(User user) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getUserSubscriptionsMediator == null) {
				getUserSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getSubscriptionsQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getUserSubscriptionsMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getUserSubscriptionsMediator.getParameterDataObject();
			paramDO.setInt("USERID", user.getId());

			return (RAMDataRoot) getUserSubscriptionsMediator.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getUserSubscriptionsMediator, true, true);
		}
	}

	public RAMDataRoot getSubscriptions() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAllSubscriptionsMediator == null) {
				getAllSubscriptionsMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAllSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getAllSubscriptionsMediator.setConnectionWrapper(cw);
			}

			return (RAMDataRoot) getAllSubscriptionsMediator.getGraph();
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e); return null;
		} finally {
			closeMediator(getAllSubscriptionsMediator, true, true);
		}
	}	
	public final boolean migrateRepository() {
		return migrateRepository(false);
	}

	/**
	 * Runs the same migration in its post phase, and the boolean result is discarded.
	 */
	public final void postMigrateRepository() {
		migrateRepository(true);
	}

    /**
     * Enum of migration steps to complete after reading version info
     */
    protected enum MigrateOptions {
    	/**
    	 * Constants are stored by name in the version string. A renamed or removed constant is
    	 * dropped when read back, so it is lost at the next setNewVersion.
    	 */
    	needCommunityPages,	// Something to migrate after community pages added 
    	needAttachedFilesMigration,	// Something to migrate after attached files added 
    	needCommunityNamesMigration,	// Something to migrate after community names added 
    	needIndexMigration,		// Something to migrate after indices added 
    	needLifecycleRoleMigration,	// Something to migrate after lifecycle roles added 
    	needLifecycleAssetReviewBoardMigration,	// Something to migrate after asset review boards added 
    	needLifecycleAssetRestrictionsMigration,	// Something to migrate after asset restrictions added 
    	needQueueLongRunningAssetMigration,	// Something to migrate after queue long running asset added 
    	needJazzCommunityConnectionMigration,	// Something to migrate after Jazz Community Connection added 
    	needMarkCommunityAssetsDirtyMigration,	// Mark community assets dirty 
    	needLifecycleDeltaMigration,	// Lifecycle delta migration 
    	needSyncPersistJobMigration,	// Sync persist job migration 
    	needDraftAssetJobMigration,	// Perform sync, delta IRs and heavy for draft asset states 
    	needSchemaUniqueIDMigration,	// ensure workflow, role, state has unique schema ids 
    	needRetireMigration,	// ensure RETIRED state exists 
    	needLegacyRetireMigration,	// need to override the RETIRED state for legacy content 
    	needTimerPolicyMigration,	// need to import archive timer policies 
    }

    /**
     * Does the actual repository migration.
     * @param postMigration true if being driven on a second round
     * @return true if the migration is complete
     */
    private boolean migrateRepository(boolean postMigration)
    {
        RAMDataRoot dbVersionRoot = getConfiguration("ram.repositoryVersion"); //$NON-NLS-1$
        Configuration dbConfig;
        // With no stored row, a new Configuration is added to the root. This method writes it only
        // through setNewVersion.
        if (!dbVersionRoot.getConfigurations().isEmpty())
	        dbConfig = dbVersionRoot.getConfigurations().get(0);
        else {
        	dbConfig = SDOFactory.eINSTANCE.createConfiguration();
        	dbConfig.setKey("ram.repositoryVersion"); //$NON-NLS-1$
        	dbVersionRoot.getConfigurations().add(dbConfig);
        }
        String dbVersion = dbConfig.getValue();
        // The database is already at the current version, so there is nothing to migrate.
        if ("7.5.2.2.v20140721".equals(dbVersion)) //$NON-NLS-1$
        	return true;

        // not permanently set until catch block or completion
        EnumSet<MigrateOptions> migrateOptions = EnumSet.noneOf(MigrateOptions.class ); 
        int[] oracleStep = new int[1];
        dbVersion = getMigrateOracleStepCompleted( dbVersion, oracleStep );
        dbVersion = gatherMigrateOptions( dbVersion, migrateOptions );
        
        VersionInfo originalVersion = new VersionInfo( dbVersion, oracleStep[0], migrateOptions );
        // The options set is copied so that steps adding to migratedVersion leave originalVersion
        // untouched. Comparing the two is how this method tells whether any step ran.
        VersionInfo migratedVersion = new VersionInfo( dbVersion, oracleStep[0], EnumSet.copyOf(migrateOptions) );
        boolean noexception = false;
        boolean migrateComplete = true;
        
        try {
        	// A second round skips the version-specific steps and runs only migrateAfter.
        	if ( !postMigration ) {
	        	migratePre700( dbConfig, migratedVersion );
	        	migrateCurrent( dbConfig, migratedVersion );
        	}
        	
        	// Deferred options run only once all Oracle steps are done, and only if some are
        	// pending.
        	if ( !migratedVersion.isOracleNotComplete() && migratedVersion.isOptionsSet() ) {
        		migrateComplete = migrateAfter( dbConfig, migratedVersion, postMigration );
        	}
            
            // Any change to version, step or options invalidates the repository cache.
            if ( !originalVersion.equals( migratedVersion ) ) {
                RepositorySessionHandler.getRepositorySessionHandler().getCache().invalidateCache();
            }
            
            // no exceptions, finish below
            noexception = true;
            
        } finally {
        	// This runs in finally. If a run finishes without error but leaves the version, step
        	// and options unchanged, there is no migration path for this version, and this
        	// exception replaces the normal return. After an error noexception stays false, so the
        	// original exception propagates.
        	if ( migrateComplete && originalVersion.equals( migratedVersion ) && noexception )
                throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_path"), //$NON-NLS-1$
                        dbVersion, "7.5.2.2.v20140721")); //$NON-NLS-1$
        	// After a failure, partial Oracle progress is written back so a later run resumes from
        	// the recorded step. Nothing is written here on success.
        	if ( !noexception && migratedVersion.isOracleNotComplete() && !originalVersion.equals( migratedVersion ) )
        		setNewVersion( dbConfig, migratedVersion );
        }
        return migrateComplete;
    }
    
    /**
     * Returns the version before "[". The names between "[" and the last "]" are added to options,
     * and unknown names are ignored.
     */
    private String gatherMigrateOptions(String dbVersionWithOptions, Set<MigrateOptions> options)
    {
    	int optionStart = dbVersionWithOptions.indexOf('[');
    	if ( optionStart == -1 )
    		return dbVersionWithOptions;
    	String dbVersion = dbVersionWithOptions.substring(0, optionStart).trim();
    	int optionEnd = dbVersionWithOptions.lastIndexOf(']');
    	// The split matches the "[a, b]" form that EnumSet.toString produces in setNewVersion. An
    	// empty "[]" gives one empty name, which valueOf rejects and the loop ignores.
    	String[] opts = dbVersionWithOptions.substring(optionStart + 1, optionEnd).split("\\s*,\\s*");
    	for ( int i=0; i<opts.length; i++ ) {
    		try {
				options.add( MigrateOptions.valueOf( opts[i] ) );
			} catch (IllegalArgumentException e) {
				// ignore unknown options
			}
    	}
    	return dbVersion;
    }
    
    /**
     * Reads and strips the "{n}" Oracle step count and returns the version without it. The count
     * comes back through the one-element array. Missing braces or a non-numeric count give -1, and
     * a non-numeric count is still stripped.
     */
    private String getMigrateOracleStepCompleted(String dbVersionWithOracleCount, int[] stepNumber)
    {
    	int countStart = dbVersionWithOracleCount.indexOf('{');
    	int countEnd = dbVersionWithOracleCount.indexOf('}', countStart);
    	
    	if ( countStart == -1 || countEnd == -1 ) {
    		stepNumber[0] = -1;
    		return dbVersionWithOracleCount;
    	}
    	
    	try {
    		stepNumber[0] = Integer.parseInt( dbVersionWithOracleCount.substring(countStart+1, countEnd) );
    	} catch ( NumberFormatException e ) {
    		stepNumber[0] = -1;
    	}
    	StringBuilder sb = new StringBuilder(dbVersionWithOracleCount);
    	sb.delete(countStart, countEnd+1);
    	return sb.toString().trim();
    }
    
    /**
     * Called on subclass during migrate. This code can add to migrateOptions as needed and
     * update the versionInfoMigrated dbVersion.
     * @param dbConfig Configuration read from database
     * @param versionInfoMigrated current version, then updated as a result of migration
     */
    protected abstract void migrateCurrent( Configuration dbConfig, VersionInfo versionInfoMigrated );
    
    /**
     * Called on subclass after migrate is nearly complete. This code can add to migrateOptions as needed and
     * update the dbVersion to set final dbVersion.
     * @param dbConfig Configuration read from database
     * @param versionInfoMigrated current version, then updated as a result of migration
     * @param postMigration true if being driven on a second round
     * @return true if migrateComplete
     */
    protected abstract boolean migrateAfter( Configuration dbConfig, VersionInfo versionInfoMigrated, boolean postMigration );
        
    /**
     * Handle beta migration.  Beta versions are not supported and throw an exception.
     * @param dbVersion version read from database
     */
    private void migratePre700( Configuration dbConfig, VersionInfo dbVersion )
    {
        // Any 1.0 beta version is refused, and other versions pass on to migrateCurrent.
        String version = dbVersion.dbVersion;
    	// version 1.0 (beta): Not supported
        if ("1.0.0.v20061019".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061110".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061113".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061117".equals(version) || //$NON-NLS-1$
                "1.0.0.v20061204".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070104".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070117".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070125".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070131".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070221".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070222".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070315".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070316".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070319".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070320".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070321".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070417".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070424".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070503".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070504".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070514".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070517".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070518".equals(version) || //$NON-NLS-1$
                "1.0.0.v20070524".equals(version)) { //$NON-NLS-1$
            throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_support"), //$NON-NLS-1$
                                              version, "7.5.2.2.v20140721")); //$NON-NLS-1$
        }
    }
    
	protected void setNewVersion( Configuration dbConfig, VersionInfo versionInfoMigrated )
	{
		String fullVersion = versionInfoMigrated.dbVersion;
		if ( versionInfoMigrated.isOracleNotComplete() || versionInfoMigrated.isOptionsSet() ) {
			StringBuilder sb = new StringBuilder(versionInfoMigrated.dbVersion);
			if ( versionInfoMigrated.isOracleNotComplete() )
				sb.append(" {").append(versionInfoMigrated.oracleStep).append('}');
			if ( versionInfoMigrated.isOptionsSet() )
				sb.append(' ').append(versionInfoMigrated.options);
			fullVersion = sb.toString();
		}
		dbConfig.setValue(fullVersion); 
        primApplyConfigurationChanges( getRAMDataRoot(dbConfig) );
	}
	
	/**
     * Returns all the tags for a given asset.
     * 
     * @param asset
     *            - asset
     * @return RAMDataRoot which contains all the tags for the given asset
     * @exception RepositoryException
     *                - occurs when the query fails
     */
	@Override
	public RAMDataRoot getTagsForAsset(Asset_sdo asset) {
        
		try {
	        ConnectionWrapper cw = this.getConnectionWrapper();
			// The mediator is created on first use and reused, and each call rebinds it to the
			// current connection wrapper.
			if( getTagsForAssetMediator == null ) 
				getTagsForAssetMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getTagsForAssetQuery(), 
															SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
			else 
				getTagsForAssetMediator.setConnectionWrapper(cw);

	    	DataObject paramDO = getTagsForAssetMediator.getParameterDataObject();
			// required parameter ASSET
	        paramDO.setInt( "ASSET", asset.getId() ); 
			
			return (RAMDataRoot)getTagsForAssetMediator.getGraph( paramDO);
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getTagsForAssetMediator, true, true);
        }

		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}
	
	/**
     * Returns all the tags for a given user and also a given tag.
     * 
     * @param user
     *            - User
     * @param tag
     *            - String
     * @return RAMDataRoot which contains all the tags for the given user that contain the given tag value
     * @exception RepositoryException
     *                - occurs when the query fails
     */
	@Override
	public RAMDataRoot getTagsForUserAndTag(User user, String tag) {

		JDBCMediator mediator = null;
		try {
	        ConnectionWrapper cw = this.getConnectionWrapper();
			mediator = this.getTagsForUserAndTagMediator(cw);
	    	DataObject paramDO = mediator.getParameterDataObject();
			// required parameters USER and TAG
	        paramDO.setInt( "USER", user.getId() );
	        paramDO.setString( "TAG", tag );
			
			RAMDataRoot root = (RAMDataRoot)mediator.getGraph( paramDO );
			return adaptSDOObjectForLazyLoad(root);
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(mediator, true, true);
        }
		
		return null;
	}

    private JDBCMediator getTagsForUserAndTagMediator(ConnectionWrapper cw) throws InvalidMetadataException
    {
		if ( this.getTagsForUserAndTagMediator == null ) 
			this.getTagsForUserAndTagMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getTagsForUserAndTagQuery(), 
														SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
		else 
			this.getTagsForUserAndTagMediator.setConnectionWrapper(cw);
		return this.getTagsForUserAndTagMediator;
    }
    
    /**
     * Applies the changes passed within the change summary to the repository.
     * 
     * @param root - RAMDataRoot whose change summary holds the tag changes.
     *      
     * @exception RepositoryException
     *                - occurs when the tag change set is invalid
     * @throws EntryAlreadyExistsException - when a duplicate tag is created
     */
	@Override
	public void applyTagChanges(RAMDataRoot root) {
		
		boolean commit = false;
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		// The summary is brought up to date before its created, deleted and changed states are
		// read.
		changeSummary.summarize();
		
        List<DataObject> changed = changeSummary.getChangedDataObjects();
        List<Tag> createdWithIds = new ArrayList<Tag>(changed.size());
        Set<String> createdTags = new HashSet<String>(changed.size());
        Set<Integer> dirtyAssets = new HashSet<Integer>(changed.size());
        Set<String> dirtyTags = new HashSet<String>(changed.size());
        
		Iterator<DataObject> iter = changed.iterator();
		while (iter.hasNext())
        {
            DataObject dobj = iter.next();

            if (changeSummary.isDeleted(dobj))
            {
                // DELETED
                if (dobj instanceof Tag)
                {
                	// A deleted Tag's asset id and tag text are read from its old values, and the
                	// scan stops once both are found.
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	int found = 0;
                	Iterator<ChangeSummary.Setting> iterator = oldValues.iterator();
                	while( found < 2 && iterator.hasNext() ) {
                		ChangeSummary.Setting setting = iterator.next();
                		if ( setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_AssetId().getName() ) ) {
                			dirtyAssets.add((Integer)setting.getValue());
                			found++;
                		}
                		else if ( setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_Tag().getName() )) {
                			dirtyTags.add((String)setting.getValue());
                			found++;
                		}
                	}
                }
                else
                    throw new IllegalArgumentException ("Deleted not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
            // CREATED    
            else if (changeSummary.isCreated(dobj))
            {
                if (dobj instanceof Tag)
                {
                    Tag tagObj = (Tag) dobj;
                    createdWithIds.add(tagObj);
                    // createdTags later decides between insert and update of the tag's MQT row.
                    createdTags.add(tagObj.getTag());
                    dirtyAssets.add(tagObj.getAsset().getId());
                    dirtyTags.add(tagObj.getTag());
                }
                else
                    throw new IllegalArgumentException ("Create not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
            // CHANGED
            else if (changeSummary.isChanged(dobj))
            {
                if (dobj instanceof Tag)
                {
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	for (ChangeSummary.Setting setting : oldValues) {
                		// Only the Label of an existing Tag may change. Any other changed property
                		// fails the whole call before anything is written.
                		if ( !setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_Label().getName() ) ||
                			 setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getTag_UserId().getName() ) )
                            throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName() ); //$NON-NLS-1$
                	}
                	
                	Tag tag = (Tag) dobj;
                	dirtyAssets.add(tag.getAssetId());
                	dirtyTags.add(tag.getTag());
                }
                else if (dobj instanceof Asset_sdo)
                {
                	List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
                	
                	for (ChangeSummary.Setting setting : oldValues) {
                		if ( !setting.getProperty().getName().equals( SDOPackage.eINSTANCE.getAsset_sdo_Tags().getName() ) )
                            throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName() ); //$NON-NLS-1$
                	}
                }
                else if (dobj instanceof RAMDataRoot)
                {
                    // Nothing to do - don't throw exception
                }
                else
                    throw new IllegalArgumentException ("Change not permitted here of object: " + dobj.getClass()); //$NON-NLS-1$
            }
        }
        
		JDBCMediator mediator = null;
		try {
            ConnectionWrapper cw = this.getConnectionWrapper();
            
        	if ( !createdWithIds.isEmpty() ) {
            	Timestamp createTime = getCurrentRepositoryTime();
            	if ( getTagUniqueKeyMediator == null )
            		getTagUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getTagUniqueKey());
            	for ( Tag tag : createdWithIds ) {
            		// Ids and the shared creation time are set before applyChanges writes the new
            		// rows.
            		tag.setId((int)getTagUniqueKeyMediator.getKey(createdWithIds.size()));
            		tag.setCreated(createTime);
            	}
            }
            
        	// The mediator that serves getTagsForUserAndTag also writes these changes, bound first
        	// to this call's connection.
        	mediator = getTagsForUserAndTagMediator(cw);
			mediator.applyChanges(root);

			for (Integer assetId : dirtyAssets) {
				try {
					// An asset that cannot be found when marked dirty is logged and skipped, and
					// does not fail the tag change.
					this.markAssetDirty(assetId);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset not found.", e); //$NON-NLS-1$
				}
			}
			
			// This runs after applyChanges so the MIN and MAX queries see the added and removed
			// tag rows through the same connection.
			refreshTagMQT(createdTags, (ClosableIterator) ClosableCollectionIterator.wrapper(dirtyTags.iterator()), cw.getConnection());

			// This is set only after every step, so any exception reaches closeMediator with
			// false.
			commit = true;
		}catch (InvalidMetadataException e) {
            throw new RepositoryException(e);
        }catch (MediatorException e) {
            // A duplicate key reported by the database, found under MediatorException and
            // QueryEngineException, becomes EntryAlreadyExistsException. Every other mediator
            // failure goes to throwRepositoryException.
            Exception orig = e.getOriginalException();
            if ( ((Object) orig) instanceof QueryEngineException) {
                QueryEngineException qe = (QueryEngineException)(Object)orig;
                Exception qeCause = qe.getException();
                if( qeCause instanceof SQLException ){
                    SQLException sqle = (SQLException)qeCause;
                    //we found a duplicate entry for tag
                    if( isDuplicateKeyError(sqle)) {
    					String message = CoreMessages
							.getString("exp_ramschemaAccess.duplicate_tag"); //$NON-NLS-1$
    					if (LOGGER.isInfoEnabled()) {
    						LOGGER.info(
    							"Duplicate entry creation detected due to race condition or duplicate tag. " + message, //$NON-NLS-1$
    							e);
    					}
                        throw new EntryAlreadyExistsException(message, qe);
                    }
                }
            }

            throwRepositoryException(e);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
        	closeMediator(mediator, true, commit);
        }
    }

	/**
	 * Updates the tag materialized query table
	 * @param createdTags tags created in this change
	 * @param dirtyTags tags whose MQT rows need refreshing
	 * @param conn	The SQL connection to be used
	 * 
	 * @throws SQLException
	 */
    protected void refreshTagMQT(Set<String> createdTags, ClosableIterator<String> dirtyTags, Connection conn) throws SQLException
    {
        PreparedStatement updateStmt = null, createStmt = null, deleteStmt = null, queryStmt = null;
        ResultSet queryRset = null;
        try {
            // Statements are prepared on first need and reused for every tag in the loop.
            for (String tag : dirtyTags) {
                
                // Get the first created and last created dates for a tag
                if( queryStmt == null )
                    queryStmt = conn.prepareStatement("SELECT MIN(CREATED), MAX(CREATED) FROM RAMSCHEMA.TAG WHERE TAG = ?", //$NON-NLS-1$
                                         ResultSet.TYPE_FORWARD_ONLY, 
                                         ResultSet.CONCUR_READ_ONLY, 
                                         ResultSet.HOLD_CURSORS_OVER_COMMIT);
                queryStmt.setString(1, tag);
                queryRset = queryStmt.executeQuery();
                Timestamp firstCreated, lastCreated;
                
                // MIN and MAX over no rows give one row of NULLs. A null first timestamp means no
                // TAG row holds this tag any more, so its MQT row is deleted.
                if(queryRset.next() &&
                    (firstCreated = queryRset.getTimestamp(1)) != null)
                {
                    // Insert a new MQTTag row or update the existing one
                    lastCreated = queryRset.getTimestamp(2);
                    PreparedStatement ustmt;
                    
                    // First and last creation times match only when every row of the tag has one
                    // timestamp. If the tag was also created in this change, it is inserted. A tag
                    // added at T0 and again at T1 gives MIN T0 and MAX T1 and takes the update
                    // path. All tags created by one applyTagChanges call share one timestamp, so a
                    // new tag added to two assets at once still inserts.
                    if( firstCreated.equals(lastCreated) && createdTags.contains(tag) )
                    {
                        if( createStmt == null )
                            createStmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.TAG_MQT (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) VALUES (?, ?, ?)"); //$NON-NLS-1$
                        ustmt = createStmt;
                        createStmt.setString(1, tag);
                        createStmt.setTimestamp(2, firstCreated);
                        createStmt.setTimestamp(3, lastCreated);
                    }
                    else 
                    {
                        if( updateStmt == null )
                            updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.TAG_MQT SET MQTTAG_FIRSTCREATED = ?, MQTTAG_LASTCREATED = ? WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                        ustmt = updateStmt;
                        updateStmt.setTimestamp(1, firstCreated);
                        updateStmt.setTimestamp(2, lastCreated);
                        updateStmt.setString(3, tag);
                    }
                    int ucnt = ustmt.executeUpdate();
                    
                    // An update that matches no row returns 0. The other statement is then tried
                    // once, to cover a row another writer added or removed since the query.
                    if( ucnt == 0 ) {  // race condition, try other update
                        if( ustmt == createStmt )
                        {
                            if( updateStmt == null )
                                updateStmt = conn.prepareStatement("UPDATE RAMSCHEMA.TAG_MQT SET MQTTAG_FIRSTCREATED = ?, MQTTAG_LASTCREATED = ? WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                            updateStmt.setTimestamp(1, firstCreated);
                            updateStmt.setTimestamp(2, lastCreated);
                            updateStmt.setString(3, tag);
                            updateStmt.executeUpdate();
                        }
                        else    // race condition, insert created
                        {
                            if( createStmt == null )
                                createStmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.TAG_MQT (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) VALUES (?, ?, ?)"); //$NON-NLS-1$
                            createStmt.setString(1, tag);
                            createStmt.setTimestamp(2, firstCreated);
                            createStmt.setTimestamp(3, lastCreated);
                            createStmt.executeUpdate();
                        }
                    }
                }
                else
                {   // Delete the MQTTag
                    if( deleteStmt == null )
                        deleteStmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.TAG_MQT WHERE MQTTAG_TAG = ?"); //$NON-NLS-1$
                    deleteStmt.setString(1, tag);
                    // Deletes are batched and run once after the loop, while inserts and updates
                    // run at once for each tag.
                    deleteStmt.addBatch();
                }
            }

            if (deleteStmt != null)
                deleteStmt.executeBatch();

        } finally {
            closeAll(queryRset, queryStmt, null, true);
            closeAll(null, createStmt, null, true);
            closeAll(null, updateStmt, null, true);
            closeAll(null, deleteStmt, null, true);
            // This method closes the dirtyTags iterator it is given, even on failure, so callers
            // must not reuse it.
            dirtyTags.close();
        }
    }
    
    /**
     * @see com.ibm.ram.repository.core.IRepositoryAccess#getUserTagsForUser(com.ibm.ram.repository.sdo.User)
     */
    @Override
    public List<UserTag> getUserTagsForUser(User user)
    {
        Connection connection = this.getConnectionWrapper().getConnection();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            // The query gives one row per distinct tag of the user, with how many times it was
            // applied. The list is empty when the user has no tags.
            stmt = connection.prepareStatement("SELECT TAG, COUNT(*) FROM RAMSCHEMA.TAG WHERE USER_ID = ? GROUP BY TAG"); //$NON-NLS-1$
            stmt.setInt(1, user.getId());
            rset = stmt.executeQuery();
            List<UserTag> userTags = new ArrayList<UserTag>();
            while( rset.next() )
                userTags.add(new UserTag(rset.getString(1), rset.getInt(2)));
            return userTags;
        } catch(SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

	@Override
	public List<String> getAllTags() {
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = connection.prepareStatement("SELECT DISTINCT TAG FROM RAMSCHEMA.TAG");
			rset = stmt.executeQuery();
			
			List<String> tags = new ArrayList<String>();
			while (rset.next()) {
				tags.add(rset.getString(1));
			}
			return tags;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public List<String> getRecentTags(int count) {
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		
		try {
			stmt = connection.prepareStatement("SELECT MQTTAG_TAG FROM RAMSCHEMA.TAG_MQT  ORDER BY MQTTAG_LASTCREATED DESC");
			rset = stmt.executeQuery();
			
			// A count of 0 gives an empty list. A negative count makes the ArrayList constructor
			// throw IllegalArgumentException.
			List<String> tags = new ArrayList<String>(count);
			int tagCount = 0;
			while (rset.next() && (tagCount < count)) {
				tags.add(rset.getString(1));
				tagCount++;
			}
			return tags;
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}	
	
	@Override
	public Timestamp mostRecentUniqueTagCreatedTimestamp() {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT MAX(MQTTAG_FIRSTCREATED) FROM RAMSCHEMA.TAG_MQT");
			rset = stmt.executeQuery();
			if (rset.next()) {
				Timestamp r = rset.getTimestamp(1);
				// MAX over an empty table returns one row holding NULL. Both that case and the
				// no-row case yield Timestamp(0), the epoch.
				return r !=null ? r : new Timestamp(0L);
			}
			else {
				return new Timestamp(0L);
			}

		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}

	}
	
	@Override
	public AssetMetricCounts getAssetMetrics(int assetId) {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;

		try {
			int downCnt = 0;
			int uniqueDownCnt = 0;
			stmt = 	connection.prepareStatement("SELECT COUNT(*), COUNT(DISTINCT USERID) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 610");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				downCnt = rset.getInt(1);
				uniqueDownCnt = rset.getInt(2);
			}

			// The first statement is closed before the variables are reused. Nulling them stops
			// the finally block from closing it a second time.
			closeAll(rset, stmt, null, true);
			rset = null;
			stmt = null;
				
			int artBrowseCnts = 0;
			stmt = 	connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE = 650");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				artBrowseCnts = rset.getInt(1);
			}
			
			closeAll(rset, stmt, null, true);
			rset = null;
			stmt = null;
				
			// With no matching rows this stays the immutable empty map, so callers must not add to
			// it. Only cnts[0] is filled; cnts[1] stays 0.
			Map<String, int[]> stringToSearchCounts = Collections.emptyMap();
			stmt = 	connection.prepareStatement("SELECT STRING_DATA, COUNT(*)  FROM RAMSCHEMA.REPOSITORYMETRIC " +
					"WHERE ASSETID = ? AND METRICTYPE = 560 " +
					"GROUP BY STRING_DATA");
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				stringToSearchCounts = new HashMap<String, int[]>();
				do {
					int[] cnts = new int[2];
					cnts[0] = rset.getInt(2);
					stringToSearchCounts.put(rset.getString(1), cnts);
				} while (rset.next());
			}
			
			return new AssetMetricCounts(downCnt, uniqueDownCnt, artBrowseCnts, stringToSearchCounts);
		}

		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	@Override
	public AssetRating getAssetRating(int assetId) {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;

		try {
			// selects the query by the second and third declared database types
			switch(DB_TYPE.ordinal()) {
			case 1:
				stmt = 	connection.prepareStatement("SELECT AVG(NUMBER_DATA) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
			case 2:
				stmt = 	connection.prepareStatement("SELECT AVG(CAST(NUMBER_DATA AS float)) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
				default:
				stmt = 	connection.prepareStatement("SELECT AVG(DOUBLE(NUMBER_DATA)) , COUNT(NUMBER_DATA) FROM RAMSCHEMA.REPOSITORYMETRIC WHERE ASSETID = ? AND METRICTYPE BETWEEN 310 AND 380");
				break;
			}
				
			stmt.setInt(1, assetId);
			rset = stmt.executeQuery();
			if (rset.next()) {
				return new AssetRating(rset.getDouble(1), rset.getInt(2));
			}
			else {
				// An asset with no ratings gets an average of 0.0 and a count of 0.
				return new AssetRating(0.0, 0);
			}
		}

		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	
	@Override
	public RAMDataRoot getToDoRequestedByUser(User user) {
		try {

			ConnectionWrapper cw = getConnectionWrapper();

			// The mediator is created on first use and then kept. Later calls only bind it to the
			// current connection wrapper.
			if (getMyToDosMediator == null) {
				getMyToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUserRequestedToDos(),  SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getMyToDosMediator.setConnectionWrapper(cw);
			}

			DataObject paramDO = getMyToDosMediator.getParameterDataObject();
			paramDO.setInt("ID", user.getId());

			RAMDataRoot root = (RAMDataRoot) getMyToDosMediator.getGraph(paramDO);
			
            return root;
		} 
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
            // The compiler does not know that throwRepositoryException always throws, so a return
            // statement is still required here.
            return null;
		} 
		finally {
			closeMediator(getMyToDosMediator, true, true);
		}
	}
	
	@Override
	public void applyToDoChanges(RAMDataRoot root) {
		// summarize() must run before the changed objects and old values are read, so that both
		// lists reflect the graph as it now stands.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		
		List changed = changeSummary.getChangedDataObjects();
		Iterator iter = changed.iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			if (dobj instanceof ToDo) {
				if (changeSummary.isCreated(dobj)) {
					ToDo todo = (ToDo) dobj;
					todo.setRequestingUserId(todo.getRequestUser().getId());
				}
				else if (changeSummary.isDeleted(dobj)) {
					List oldValues = changeSummary.getOldValues(dobj);
					Iterator iterator = oldValues.iterator();
					while (iterator.hasNext()) {
						ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
						if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getToDo_TargetUserGroups().getName())
								|| setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getToDo_TargetUsers().getName())) {
							List settings = (List) setting.getValue();
							Iterator itr2 = settings.iterator();
							while (itr2.hasNext()) {
								DataObject settingDOBJ = (DataObject) itr2.next();
								if (changeSummary.isDeleted(settingDOBJ)) {
									//we're aware of this setting already, we don't need to do anything here
								}
								else {
									//a setting is removed, lets get rid of it
									settingDOBJ.delete();
								}
							}
						}
					}
				}
			}
			else if (dobj instanceof ToDo_TargetUser) {
				//these are changes we are aware of an can be ignored
			}
			else if (dobj instanceof ToDo_TargetUserGroup) {
				//these are changes we are aware of an can be ignored
			}
			else if (dobj instanceof User) {
				List oldValues = changeSummary.getOldValues(dobj);
				Iterator iterator = oldValues.iterator();
				while (iterator.hasNext()) {
					ChangeSummary.Setting setting = (ChangeSummary.Setting) iterator.next();
					if (setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUser_Todo_User().getName())) {
						//we should be ok with this change
					}
					else {
						throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
					}
				}
			}
			else {
				if (dobj instanceof RAMDataRoot) {
					//not a change, just a wrapper object.. ok to ignore
				}
				else {
					//we don't expect any other type of edit here
					throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
				}
			}
		}
	
	    // All validation above runs before a connection is taken, so a rejected graph never
	    // reaches the database. The finally block commits only once applyChanges has returned.
	    boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getMyToDosMediator == null) {
				getMyToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUserRequestedToDos(),  SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}
			else {
				getMyToDosMediator.setConnectionWrapper(cw);
			}
			
			getMyToDosMediator.applyChanges(root);
			commit = true;
		} 
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			//we catch the case when an attempt to create something that's already in the db
			Exception orig = e.getOriginalException();
			// The chain is unwrapped from MediatorException to QueryEngineException to
			// SQLException. Only a duplicate-key error becomes EntryAlreadyExistsException;
			// everything else goes through throwRepositoryException.
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			throwRepositoryException(e);
		} 
		finally {
			closeMediator(getMyToDosMediator, true, commit);
		}
	}
	
	@Override
	public RAMDataRoot getToDoTargetedToUserAndUserGroups(User user, UserGroup... usergroups) {
		// Null and an empty array both count as no groups. At least one of user or groups is
		// required.
		boolean hasUserGroups = (usergroups != null) && (usergroups.length > 0);
		if (user == null && ! hasUserGroups)
			throw new IllegalArgumentException("Must supply at least a user or a user group.");
		
		// Stays null until creation succeeds. The finally block passes it to closeMediator either
		// way.
		JDBCMediator getMyTargetedToDosMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			
			// Generate the query for the common table expression. Start with the user targeted to dos.
			StringBuffer sbCTE = new StringBuffer(1000);
			// The parentheses make the subquery usable both as a derived table and as the body of
			// WITH CTE1 AS.
			sbCTE.append('(');
			if (user != null) {
				sbCTE.append("SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT FROM " + 
						"RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_USER WHERE "+
						"TU_USERID = " + user.getId() + 
						" AND REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE" +
						" AND ACTION_LINK = TODO_TU_LINK" +
						" AND COMPLETED IS NULL ");
				// Plain UNION rather than UNION ALL, so a to do that targets both the user and one
				// of the groups appears once.
				if (hasUserGroups)
					sbCTE.append(" UNION ");
			}
			
			// Append user group targeted to dos. 
			if (hasUserGroups) {
				sbCTE.append(
						"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT FROM " + 
						"RAMSCHEMA.TODO, RAMSCHEMA.TODO_TARGET_UGRP");
				// One group gives an equality and two give an OR. The OR is parenthesised because
				// an AND follows. Three or more give an IN list, for example ids 4, 7 and 9 give
				// "TG_USERGROUP IN (4, 7, 9)".
				if (usergroups.length == 1) {
					sbCTE.append(" WHERE TG_USERGROUP = ");
					sbCTE.append(usergroups[0].getId());					
				}
				else if (usergroups.length == 2) {
					sbCTE.append(" WHERE (TG_USERGROUP = ");
					sbCTE.append(usergroups[0].getId());					
					sbCTE.append(" OR TG_USERGROUP = ");
					sbCTE.append(usergroups[1].getId());
					sbCTE.append(')');
				}
				else {
					sbCTE.append(" WHERE TG_USERGROUP IN (");
					for (int i=0; i < usergroups.length; i++) {
						if (i > 0)
							sbCTE.append(", ");
						sbCTE.append(usergroups[i].getId());
					}
					sbCTE.append(')');
				}
				sbCTE.append(" AND REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE" +
						" AND ACTION_LINK = TODO_TG_LINK" +
						" AND COMPLETED IS NULL ");
			}
			sbCTE.append(')');
			
			StringBuffer sb = new StringBuffer(1000);
			final String cte;
			// Deliberate fall-through. Only db2 with the derby subtype uses the subquery inline as
			// a derived table named CTE1 and breaks out; plain db2 and every other type fall into
			// default and use a WITH clause. A null DB_TYPE makes this switch throw
			// NullPointerException.
			switch (DB_TYPE) {
			case db2:
				if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
					// For Derby the subquery is used inline as a derived table named CTE1.
					sbCTE.append(" CTE1 ");
					cte = sbCTE.toString();
					break;
				}
			default:
				sb.append("WITH CTE1 AS ");
				sb.append(sbCTE);
				cte = "CTE1";				
			}

			// Union of the to dos with their requesting user, their target users and their target user groups.
			if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
				// The three UNION ALL branches must have the same column count, order and types.
				// Each branch fills only its own slice: requesting user columns, target user
				// columns or target group columns. It casts NULLs for the rest so every row has
				// one shape.
				sb.append(     // requesting user of each to do, with the target columns nulled out
						    "SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
						    "CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, " +
						    "CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
						    "CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE" + 
						    ", CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
						    "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM " + cte +
						    " INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER");

						// capture the rows of the todo item targeted to users and null out the user group portion for merge with user groups
						sb.append(" UNION ALL   " + 
								"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
								"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
								"CAST(NULL AS INTEGER) AS TODO_TG_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TG_TYPE" + 
								", CAST(NULL AS VARCHAR(1)) AS TODO_TG_LINK, CAST(NULL AS INTEGER) AS TG_USERGROUP, " +
								"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " +
								"CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, " +
								"CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " + 
								" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK ");

						// capture user group targeted to dos
						sb.append(" UNION ALL     " + 
																	"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
																	"CAST(NULL AS INTEGER) AS TODO_TU_REQ_USER, CAST(NULL AS INTEGER) AS TODO_TU_TYPE, " +
																	"CAST(NULL AS VARCHAR(1)) AS TODO_TU_LINK, CAST(NULL AS INTEGER) AS TU_USERID, " +
																	"TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
																	"CAST(NULL AS INTEGER) AS ID, CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " +
																	"CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, " +
																	"CAST(NULL AS INTEGER) AS EMAIL_FORMAT, CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1))AS U_LOGINID " + 
																	" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK ");
						// Applies to the whole union result, so rows of all three kinds come back
						// ordered by creation time.
						sb.append("ORDER BY CREATED ASC");
			}
			else {
				// The same query with Oracle column types.
				sb.append( " SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
							    "CAST(NULL AS NUMBER(10,0)) TODO_TU_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TU_TYPE, " +
							    "CAST(NULL AS VARCHAR(1)) TODO_TU_LINK, CAST(NULL AS NUMBER(10,0)) TU_USERID, " +
							    "CAST(NULL AS NUMBER(10,0)) TODO_TG_REQ_USER, CAST(NULL AS NUMBER(10,0)) TODO_TG_TYPE" + 
							    ", CAST(NULL AS VARCHAR(1)) TODO_TG_LINK, CAST(NULL AS NUMBER(10,0)) TG_USERGROUP, " +
							    "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM " + cte +
							    " INNER JOIN RAMSCHEMA.USERID ON ID = REQUESTING_USER ");

									// capture the rows of the todo item targeted to users and null out the user group portion for merge with user groups
									sb.append("  UNION ALL      " + 
											"SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
											"TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK, TU_USERID, " +
											"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), " +
											"CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), " +
											"CAST(NULL AS VARCHAR(1))" + 
											" FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_USER ON REQUESTING_USER = TODO_TU_REQ_USER AND TYPE = TODO_TU_TYPE AND ACTION_LINK = TODO_TU_LINK ");

									// capture user group targeted to dos
									sb.append(" UNION ALL     " + 
									  "SELECT REQUESTING_USER, TYPE, ACTION_LINK, DESCRIPTION, CREATED, COMPLETED, COMPLETED_COMMENT, " +
									   " CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), " +
									   "TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK, TG_USERGROUP, " +
									   " CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), " +
									   "CAST(NULL AS VARCHAR(1))" + 
									  " FROM " + cte + " LEFT OUTER JOIN RAMSCHEMA.TODO_TARGET_UGRP ON REQUESTING_USER = TODO_TG_REQ_USER AND TYPE = TODO_TG_TYPE AND ACTION_LINK = TODO_TG_LINK ");
									sb.append("ORDER BY CREATED ASC");

			}
			
			// Create mediator. 
			getMyTargetedToDosMediator = JDBCMediatorFactory.soleInstance.createMediator(
					JDBCMetaData.getUserTargetedToDos(),
					SDOPackage.eINSTANCE.getRAMDataRoot(),
					sb.toString(),
					cw);
			
			RAMDataRoot root = (RAMDataRoot) getMyTargetedToDosMediator.getGraph();
			
			return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			// Needed for compilation because the preceding call is not a throw statement.
			return null;
		}
		finally {
			closeMediator(getMyTargetedToDosMediator, true, true);
		}
	}
	
	@Override
	public RAMDataRoot getToDo(final User requestUser, final int type, final String link) throws ToDoNotFoundException {
		try {		
			ConnectionWrapper cw = getConnectionWrapper();
			
			// The mediator is created once per instance and reused. Later calls only rebind it to
			// the current connection wrapper.
			if (getToDoMediator == null) {
				getToDoMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getToDoQuery(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				getToDoMediator.setConnectionWrapper(cw);
	
			// Set up the query parameters
			DataObject paramDO = getToDoMediator.getParameterDataObject();
			// Parameter names must match the ones declared in the query metadata.
			paramDO.setInt("ID", requestUser.getId());
			paramDO.setInt("TODO_TYPE_PARM", type);
			paramDO.setString("TODO_LINK_PARM", link);
			
			RAMDataRoot root = (RAMDataRoot) getToDoMediator.getGraph(paramDO);
			if (root.getToDos().isEmpty())
				throw new ToDoNotFoundException("To do for (" + requestUser.getUserid() + ", " + type + ", " + link + ") not found.");
			else
				return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getToDoMediator, true, true);
		}
	}
	@Override
	public RAMDataRoot getProblemTrackingRepositoryById(int ptrId) throws  ProblemTrackingRepositoryNotFoundException {
		try {		
			ConnectionWrapper cw = getConnectionWrapper();
			
			if (getPTRByIdMediator == null) {
				getPTRByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getProblemTrackingRepositoryQuery(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				getPTRByIdMediator.setConnectionWrapper(cw);
	
			// Set up the query parameters
			DataObject paramDO = getPTRByIdMediator.getParameterDataObject();
			paramDO.setInt("REPO_ID", ptrId);
			
			RAMDataRoot root = (RAMDataRoot) getPTRByIdMediator.getGraph(paramDO);
			// No matching row raises ProblemTrackingRepositoryNotFoundException instead of
			// returning an empty root.
			if (root.getProblemTrackingRepositories().isEmpty())
				throw new ProblemTrackingRepositoryNotFoundException("Problem Tracking Repository (" + ptrId + ") not found.");
			else
				return root;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		}
		finally {
			closeMediator(getPTRByIdMediator, true, true);
		}
	}
	@Override
	public void applyProblemTrackingUpdates(RAMDataRoot root) {
		// Summarizing first makes getChangedDataObjects, isDeleted and isCreated reflect the net
		// changes of the graph.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
	
		// Check the changes and collect the created objects that need a generated id
		List created = new ArrayList();
		Iterator iter = changeSummary.getChangedDataObjects().iterator();
		while (iter.hasNext()) {
			DataObject dobj = (DataObject) iter.next();
			// Deletes are accepted only for the five problem tracking types. Any other deleted
			// object rejects the whole update before the database is touched.
			if (changeSummary.isDeleted(dobj)) {
				if (! (
						dobj instanceof ProblemTrackingRepository ||
						dobj instanceof ProblemTrackingConfiguration ||
						dobj instanceof ProblemTrackingConfigurationUserGroup ||
						dobj instanceof ProblemTrackingConfigurationUser ||
						dobj instanceof ProblemTrackingQuery
						)) {
					throw new IllegalArgumentException("Deleted not permitted here of object: " + dobj.getClass());
				}
			}
			// Created repositories, configurations and queries are collected so they get generated
			// ids before the insert.
			if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof ProblemTrackingRepository ||
						dobj instanceof ProblemTrackingConfiguration ||
						dobj instanceof ProblemTrackingQuery
						) {
					created.add(dobj);
				}
				else if (dobj instanceof ProblemTrackingConfigurationUserGroup ||
						dobj instanceof ProblemTrackingConfigurationUser
						){
					if (dobj instanceof UserGroup) {
						// Only changes of the problem tracking configurations of a user group are permitted here
						List changes = changeSummary.getOldValues(dobj);
						Iterator iChange = changes.iterator();
						while (iChange.hasNext()) {
							ChangeSummary.Setting setting = (ChangeSummary.Setting) iChange.next();
							if (! setting.getProperty().getName().equals(SDOPackage.eINSTANCE.getUserGroup_ProblemTrackingConfigs().getName()))
								throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass() + " property " + setting.getProperty().getName());
						}
					}
					else if (! (
							dobj instanceof RAMDataRoot ||
							dobj instanceof ProblemTrackingRepository ||
							dobj instanceof ProblemTrackingConfiguration ||
							dobj instanceof ProblemTrackingConfigurationUserGroup ||
							dobj instanceof ProblemTrackingConfigurationUser ||
							dobj instanceof ProblemTrackingQuery
							)) {
						throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
					}
				}
				else {
					throw new IllegalArgumentException("Create not permitted here of object: " + dobj.getClass());
				}
			}
		}
		
		// Stays false unless applyChanges returns normally. The finally block passes it on, so a
		// failed update is not committed.
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// Ids must be set before applyChanges so the inserted rows carry them. Each key
			// mediator is created on first use and kept for later calls. The key is narrowed to
			// int.
			iter = created.iterator();
			while (iter.hasNext()) {
				DataObject dobj = (DataObject) iter.next();
				if (dobj instanceof ProblemTrackingRepository) {
					if (getProblemTrackingUniqueKeyMediator == null) {
						getProblemTrackingUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingRepositoryUniqueKey());
					}
					((ProblemTrackingRepository) dobj).setId((int) getProblemTrackingUniqueKeyMediator.getKey());
				}
				else if (dobj instanceof ProblemTrackingConfiguration) {
					if (getProblemTrackingConfigurationUniqueKeyMediator == null) {
						getProblemTrackingConfigurationUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingConfigurationUniqueKey());
					}
					((ProblemTrackingConfiguration) dobj).setId((int) getProblemTrackingConfigurationUniqueKeyMediator.getKey());
				}
				else if (dobj instanceof ProblemTrackingQuery) {
					if (getProblemTrackingQueryUniqueKeyMediator == null) {
						getProblemTrackingQueryUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getProblemTrackingQueryUniqueKey());
					}
					((ProblemTrackingQuery) dobj).setId((int) getProblemTrackingQueryUniqueKeyMediator.getKey());
				}
			}
			if (applyProblemTrackingChangesMediator == null) {
				// Setup the metadata
				applyProblemTrackingChangesMediator = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getProblemTrackingUpdateMetadata(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			}
			else
				applyProblemTrackingChangesMediator.setConnectionWrapper(cw);
			
			applyProblemTrackingChangesMediator.applyChanges(root);
			commit = true;
		}
		catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		}
		catch (MediatorException e) {
			// Unwraps MediatorException, then QueryEngineException, then SQLException. A duplicate
			// key means another request created the same entry concurrently, and it surfaces as
			// EntryAlreadyExistsException rather than a generic repository failure.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message, qe);
					}
				}
			}
			// Any other mediator failure is converted by throwRepositoryException.
			throwRepositoryException(e);
		}
		catch (SQLException e) {
			throw new RepositoryException(e);
		}
		finally {
			closeMediator(applyProblemTrackingChangesMediator, true, commit);
		}
	}
	
	/**
	 * commit is set only after the delete executes. On an SQLException the wrapper is closed
	 * without committing.
	 */
	@Override
	public void deleteProblemTrackingRepository(ProblemTrackingRepository ptrepo) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?");
			stmt.setLong(1, ptrepo.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void deleteProblemTrackingConfiguration(
			ProblemTrackingConfiguration ptconfig) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?");
			stmt.setLong(1, ptconfig.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public void deleteProblemTrackingQuery(ProblemTrackingQuery ptquery) {
		Connection conn = getConnectionWrapper().getConnection();

		PreparedStatement stmt = null;
		boolean commit = false;
		try {

			stmt = conn
					.prepareStatement("DELETE FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?");
			stmt.setLong(1, ptquery.getId());
			stmt.execute();
			commit = true;

		} catch (SQLException sqle) {
			throw new RepositoryException(sqle);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	public RAMDataRoot getProblemQueryById(int queryId)
			throws ProblemTrackingQueryNotFoundException { 

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			// Each mediator is built on first use. Later calls only rebind it to the current
			// connection wrapper.
			if (getPTRQueryByIdMediator == null) {
				getPTRQueryByIdMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingQueryByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRQueryByIdMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRQueryByIdMediator.getParameterDataObject();
			paramDO.setInt("QUERY_ID", queryId);
			RAMDataRoot root = (RAMDataRoot) getPTRQueryByIdMediator.getGraph(paramDO);
			// An empty graph is turned into a not-found exception instead of being returned.
			if (root.getProblemTrackingQueries().isEmpty()) {
				throw new ProblemTrackingQueryNotFoundException("Problem Tracking Query ("+queryId+") not found.");
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			// The mediator is closed on every path, including the not-found exception.
			closeMediator(getPTRQueryByIdMediator, true, true); 
		}
		
		// This is reached only if throwRepositoryException returns without throwing.
		return null;
	}

	@Override
	public RAMDataRoot getProblemTrackingConfigurationById(
			int problemConfigurationId)
			throws ProblemTrackingConfigurationNotFoundException {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getPTRConfigByIdMediator == null) {
				getPTRConfigByIdMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingConfigurationByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRConfigByIdMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRConfigByIdMediator.getParameterDataObject();
			paramDO.setInt("CONFIG_ID", problemConfigurationId);
			RAMDataRoot root = (RAMDataRoot) getPTRConfigByIdMediator.getGraph(paramDO);
			if (root.getProblemTrackingConfigurations().isEmpty()) {
				throw new ProblemTrackingConfigurationNotFoundException("Problem Tracking Configuration ("+problemConfigurationId+") not found.");
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getPTRConfigByIdMediator, true, true);
		}
		return null;
	}

	@Override
	public RAMDataRoot getProblemTrackingRepositoriesByTeamspace(int teamspaceId) {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getPTRRepoByTeamspaceMediator == null) {
				getPTRRepoByTeamspaceMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getProblemTrackingRepositoriesByTeamspaceQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getPTRRepoByTeamspaceMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getPTRRepoByTeamspaceMediator.getParameterDataObject();
			paramDO.setInt("TEAMSPACEID", teamspaceId);
			RAMDataRoot root = (RAMDataRoot) getPTRRepoByTeamspaceMediator.getGraph(paramDO);
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getPTRRepoByTeamspaceMediator, true, true);
		}
		return null;
	}

	@Override
	public Timestamp getCurrentRepositoryTime() {

		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			
			// DB_TYPE must be set before this is called. Switching on a null enum throws
			// NullPointerException.
			switch(DB_TYPE) {
			case db2:
				// Each database has its own syntax for reading the server's current timestamp.
				stmt = conn.prepareStatement("SELECT CURRENT_TIMESTAMP FROM SYSIBM.SYSDUMMY1", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			case oracle:
				stmt = conn.prepareStatement("SELECT LOCALTIMESTAMP FROM DUAL", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			case sqlServer:
				stmt = conn.prepareStatement("SELECT CURRENT_TIMESTAMP", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				break;
			}
			rset = stmt.executeQuery();
			if (!rset.next()) {
				throw new RepositoryException("Didn't get a timestamp from database.");
			}
			
			return rset.getTimestamp(1);
			
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			// The statement is read-only, so passing commit as true changes no data.
			closeConnectionWrapper(rset, stmt, true);
		}

	}
	
	/**
	 * This subclass exists so this class can call reinit. New instances start with no timestamp
	 * and no data.
	 */
	protected static class UserPreferenceImpl extends UserPreference {

		public UserPreferenceImpl(User user, int key) {
			super(user, key, null, null, null);
		}
		
		@Override
		public void reinit(Timestamp lastModified, String stringData,
				byte[] byteData) {
			super.reinit(lastModified, stringData, byteData);
		}
	}
	
	@Override
	public UserPreference getUserPreference(User user, int key) {
		
		UserPreference up = new UserPreferenceImpl(user, key);
		getUserPreference(up);
		return up;
		
	}
	
	/**
	 * The preference must be a UserPreferenceImpl, since every reload goes through a cast to it. A
	 * dirty preference is refused because reloading would overwrite its unsaved changes.
	 */
	@Override
	public void getUserPreference(UserPreference preference)
			throws IllegalStateException {
		
		if (preference.isDirty()) {
			throw new IllegalStateException("User preference is dirty. Cannot get new data. UserId/key="+preference.getUserDBId()+'/'+preference.getKey());
		}
		// A user id of -1 resets the preference to empty before the lookup.
		if (preference.getUserDBId() == -1) {
			((UserPreferenceImpl)preference).reinit(null, null, null);
		}
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareStatement("SELECT LAST_MODIFIED, STRINGDATA, BINARYDATA FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setInt(1, preference.getUserDBId());
			stmt.setInt(2, preference.getKey());
			rset = stmt.executeQuery();
			if (rset.next()) {
				Timestamp lm = rset.getTimestamp(1);
				// An unchanged LAST_MODIFIED means the held data is already current, so the
				// columns are not read again.
				if (!lm.equals(preference.getLastModified())) {
					String stringData = rset.getString(2);
					Blob b = rset.getBlob(3);
					byte[] bytes;
					// wasNull reports on the last column read, which is the BINARYDATA blob.
					if (rset.wasNull()) {
						bytes = null;
					}
					else if ((int)b.length() == 0) {
						bytes = null;
					}
					else {
						bytes = new byte[(int)b.length()];
						InputStream is = b.getBinaryStream();
						try {
							is.read(bytes);
						}
						catch(IOException ioe) {
							throw new RepositoryException(ioe);
						}
						finally {						
							try {
								is.close();
							} catch (IOException e) {
								//ignore
							}
						}						
					}
					((UserPreferenceImpl)preference).reinit(lm, stringData, bytes);
				}
			}
			else {
				((UserPreferenceImpl)preference).reinit(null, null, null);
			}
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public void applyUserPreference(UserPreference userPreference)
			throws CollisionDetectedException {

		if (!userPreference.isDirty()) {
			return;
		}
		
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;
		try {
			
			StringBuffer sb;
			
			// Having neither string nor byte data means the preference is removed, not stored as
			// an empty row.
			if (userPreference.getStringData() == null && userPreference.getByteData() == null) {
				// The LAST_MODIFIED match is an optimistic lock. If another writer changed or
				// removed the row since it was read, no row is deleted and the delete is reported
				// as a collision.
				stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?");
				stmt.setInt(1, userPreference.getUserDBId());
				stmt.setInt(2, userPreference.getKey());
				stmt.setTimestamp(3, userPreference.getLastModified());
				if (stmt.executeUpdate() != 1) {
					throw new CollisionDetectedException("Collision detected on delete of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
				}
				((UserPreferenceImpl)userPreference).reinit(null, null, null);
				commit = true;
			}
			else {
				try {
					
					if (userPreference.isNotExist()) {
						
						/*
						 * do insert
						 * choose the right SQL statement for the server platform
						 */
						switch(DB_TYPE) {
						case db2:
						case sqlServer:
							// The timestamp comes from the server and not the client, so every
							// writer uses one clock for the lock check.
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, LAST_MODIFIED, STRINGDATA, BINARYDATA) VALUES(?, ?, CURRENT_TIMESTAMP, ?, ?)");
							break;
						case oracle:
							stmt = conn.prepareStatement("INSERT INTO RAMSCHEMA.USER_PREFERENCES (USERID, PREF_KEY, LAST_MODIFIED, STRINGDATA, BINARYDATA) VALUES(?, ?, LOCALTIMESTAMP, ?, ?)");
							break;
						}
						
						stmt.setInt(1, userPreference.getUserDBId());
						stmt.setInt(2, userPreference.getKey());
						if (userPreference.getStringData() != null) {
							stmt.setString(3, userPreference.getStringData());
						}
						else {
							stmt.setNull(3, Types.VARCHAR);
						}
						if (userPreference.getByteData() != null) {
							stmt.setBinaryStream(4, new ByteArrayInputStream(userPreference.getByteData()), userPreference.getByteData().length);
						}
						else {
							stmt.setNull(4, Types.BLOB);
						}
						try {
							stmt.executeUpdate();
						}
						catch(SQLException sqle) {
							// A duplicate key here means another writer inserted the same user and
							// key after this preference was read as missing.
							if (isDuplicateKeyError(sqle)) {
								throw new CollisionDetectedException("Collision detected on insert of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
							}
							else {
								throw sqle;
							}
						}
					}
					else {
						
						/*
						 * do update
						 */
						
						sb = new StringBuffer("UPDATE RAMSCHEMA.USER_PREFERENCES SET LAST_MODIFIED = ");
						
						switch(DB_TYPE) {
						case db2:
						case sqlServer:
							sb.append("CURRENT_TIMESTAMP");
							break;
						case oracle:
							sb.append("LOCALTIMESTAMP");
							break;
						}					

						if (userPreference.isStringDirty()) {
							sb.append(", ");
							sb.append("STRINGDATA");
							sb.append(" = ?");
						}
						if (userPreference.isByteDirty()) {
							sb.append(", ");
							sb.append("BINARYDATA");
							sb.append(" = ?");
						}
						// LAST_MODIFIED in the WHERE clause is the optimistic lock. A concurrent
						// update moves the timestamp, so zero rows match and a collision is
						// thrown.
						sb.append(" WHERE USERID = ? AND PREF_KEY = ? AND LAST_MODIFIED = ?");
						
						stmt = conn.prepareStatement(sb.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);						
						
						// Parameters are bound in the same order as the SET clauses were appended.
						// For example, with only the bytes dirty, BINARYDATA is 1, USERID is 2,
						// PREF_KEY is 3 and LAST_MODIFIED is 4.
						int argNum = 0;
						if (userPreference.isStringDirty()) {
							if (userPreference.getStringData() != null) {
								stmt.setString(++argNum, userPreference.getStringData());
							}
							else {
								stmt.setNull(++argNum, Types.VARCHAR);
							}
						}
						if (userPreference.isByteDirty()) {
							if (userPreference.getByteData() != null) {
								stmt.setBinaryStream(++argNum, new ByteArrayInputStream(userPreference.getByteData()), userPreference.getByteData().length);
							}
							else {
								stmt.setNull(++argNum, Types.BLOB);
							}
						}
						stmt.setInt(++argNum, userPreference.getUserDBId());
						stmt.setInt(++argNum, userPreference.getKey());
						stmt.setTimestamp(++argNum, userPreference.getLastModified());
						
						if (stmt.executeUpdate() != 1) {
							throw new CollisionDetectedException("Collision detected on update of preference userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey(), null);
						}
					}
					commit = true;
					
				}
				finally {
					if (commit) {
						// The write is not committed yet. If re-reading the new timestamp fails,
						// the outer finally closes without committing, so the write and the
						// timestamp refresh succeed or fail together.
						closeAll(null, stmt, null, false); //close all but connection and don't commit yet
						commit = false; //reset commit until the timestamp has been read
						/*
						 * get the update timestamp
						 */
						stmt = conn.prepareStatement("SELECT LAST_MODIFIED FROM RAMSCHEMA.USER_PREFERENCES WHERE USERID = ? AND PREF_KEY = ?");
						stmt.setInt(1, userPreference.getUserDBId());
						stmt.setInt(2, userPreference.getKey());
						rset = stmt.executeQuery();
						if (!rset.next()) {
							throw new RepositoryException("Retrieval of user preference after update returned no data for userid/key "+userPreference.getUserDBId()+'/'+userPreference.getKey());
						}
						((UserPreferenceImpl)userPreference).reinit(rset.getTimestamp(1), userPreference.getStringData(), userPreference.getByteData());
						commit = true;
					}
				}
			}
		}
		catch(SQLException sqle) {
			throw new RepositoryException(sqle);
		}
		finally {
			closeConnectionWrapper(rset, stmt, commit); //close all and commit if needed
		}
	}

	/*
	 * Only updates the dirty ones
	 */
	@SuppressWarnings("null")
	@Override
	public void applyUserPreferences(UserPreference... userPreferences)
			throws CollisionDetectedException {

		/*
		 * short-circuit if no work to do
		 */
		{
			// When nothing is dirty, the method returns before any connection is obtained.
			boolean someDirty = false;
			for (int i = 0; (i < userPreferences.length); i++) {
				if (userPreferences[i].isDirty()) {
					someDirty = true;
					break;
				}
			}
			if (!someDirty) {
				return;
			}
		}
		
		// The connection wrapper is obtained before the loop and closed once after it. The batch
		// commits only when every preference applied without an exception.
		getConnectionWrapper();
		boolean commit = false;
		try {
			
			for (int i = 0; (i < userPreferences.length); i++) {
				applyUserPreference(userPreferences[i]);
			}
			commit = true;
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}

	@Override
	public RAMDataRoot getUserGroup(int usergroupId)
			throws UserGroupNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getUserGroupMediator == null) {
				getUserGroupMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getUserGroupQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getUserGroupMediator.setConnectionWrapper(cw);
			}
			
			DataObject paramDO = getUserGroupMediator.getParameterDataObject();
			paramDO.setInt("usergroupparm", usergroupId);
			RAMDataRoot root = (RAMDataRoot) getUserGroupMediator.getGraph(paramDO);
			if (root.getUsergroups().isEmpty()) {
				throw new UserGroupNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.usergroup_not_found"), String.valueOf(usergroupId))); //$NON-NLS-1$
			}
			return root;
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getUserGroupMediator, true, true); 
		}
		return null;
	}
	
	@Override
	public RAMDataRoot getUserGroups() {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getUserGroupsMediator == null) {
				getUserGroupsMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getUserGroupsQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(),
								(cw));
			} else {
				getUserGroupsMediator.setConnectionWrapper(cw);
			}
			return (RAMDataRoot) getUserGroupsMediator.getGraph();
		} catch (InvalidMetadataException ime) {
			throw new RepositoryException(ime);
		} catch (MediatorException me) {
			throwRepositoryException(me);
		} finally {
			closeMediator(getUserGroupsMediator, true, true); 
		}
		return null;
	}

	@Override
	public void applyUserChanges(RAMDataRoot root, UserPreference... userpreferences)
			throws CollisionDetectedException {

		// Nothing is applied unless testServerVersion accepts this version string.
		if (!testServerVersion("7.2.0.1.v20091013")) { //$NON-NLS-1$
			return;
		}
		// Resource groups and preferences share one connection-wrapper scope, and the commit is
		// passed only if both succeed.
		getConnectionWrapper();
		boolean commit = false;
		try {
			applyResourceGroupChanges(root);
			applyUserPreferences(userpreferences);
			commit = true;
		}
		finally {
			closeConnectionWrapper(commit);
		}
	}
	
	/**
	 * This opens a scope that stopTransaction closes, so calls made in between share it.
	 */
	@Override
	public void startTransaction() {
		getConnectionWrapper();
	}
	@Override
	public void stopTransaction(boolean commit) {
		closeConnectionWrapper(commit);
	}
	@Override
	public void
		applyDiscussionChanges(RAMDataRoot root)
		throws CollisionDetectedException
	{
		// The summary is compacted before it is read so that each changed object is listed once
		// with its net change.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List<DataObject> changed = changeSummary.getChangedDataObjects();

		// First validate the changes being requested.

		List<DataObject> createdWithIds = new ArrayList<DataObject>();
		List<String> unsetAttachmentURIs = new ArrayList<String>();
		// Asset dbids that need to be marked dirty
		List<Integer> touchedAssets = new ArrayList<Integer>();

		// Every change is validated before a connection is taken. A forbidden delete, create or
		// property change throws IllegalArgumentException and nothing is written.
		for (DataObject dobj : changed) {
			if (changeSummary.isDeleted(dobj)) {
				if (dobj instanceof ForumAsset) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);

					for (ChangeSummary.Setting setting : oldValues) {
						// A deleted ForumAsset no longer holds its values, so the asset id is read
						// from the old settings. Only the first match is used.
						if (SDOPackage.eINSTANCE.getForumAsset_AssetId().getName().equals(
							setting.getProperty().getName()))
						{
							touchedAssets.add((Integer) setting.getValue());
							break;
						}
					}
				} else if (dobj instanceof ProblemTrackingQueryForum)
				{
					continue;
				} else {
					throw new IllegalArgumentException("Deleted not permitted here of object: " +
						dobj.getClass());
				}
				continue;
			} else if (changeSummary.isCreated(dobj)) {
				if (dobj instanceof Forum || dobj instanceof Topic || 
					dobj instanceof Post || dobj instanceof Attachment)
				{
						// fine, we'll need to give it an identifier 
					createdWithIds.add(dobj);
				} else if (dobj instanceof ForumAsset) {
					// If a forum asset is made need to save off that
					// we need to mark the asset dirty.
					ForumAsset fa = (ForumAsset) dobj;
					if (fa.getAsset() != null) {
						touchedAssets.add(fa.getAsset().getId());
					} else {
						// Without an asset fall back on the asset id, if set.
						if (fa.getAssetId() != -1) {
							touchedAssets.add(fa.getAssetId());
						}
					}
				} else if (dobj instanceof ProblemTrackingQueryForum) {
					// Nothing to do.
				} else {
					throw new IllegalArgumentException("Create not permitted here of object: " +
						dobj.getClass());
				}
			} else {
				// An object was changed.
				if (dobj instanceof User) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						// A User change is rejected if any changed property is outside
						// DISCUSSION_USER_UPDATE_VALID_PROPERTIES.
						if (!DISCUSSION_USER_UPDATE_VALID_PROPERTIES.contains(setting.getProperty().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				// Only the forums of an asset may be changed here.
				} else if (dobj instanceof Asset_sdo) {
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getAsset_sdo_Forums().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof ProblemTrackingConfiguration) {
					// Only the forums of a problem tracking configuration may be changed here.
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getProblemTrackingConfiguration_Forums().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof Attachment) {
					// Changing of attachment description is allowed. Still save off
					// if the file URI value is unset.
					if (((Attachment) dobj).getFileURI() == null) {
						// Attachment file URI was unset. If there was an old value
						// note it. It will be unset later on after discussions is successfully
						// updated.
						ChangeSummary.Setting uri = changeSummary.getOldValue(
							dobj,
							dobj.getType().getProperty(
								SDOPackage.eINSTANCE.getAttachment_FileURI().getName()));
						// A null old value means the URI was never set, so there is no file to
						// delete.
						if (uri != null && uri.getValue() != null) {
							unsetAttachmentURIs.add((String) uri.getValue());
						}
					}
				} else if (dobj instanceof ProblemTrackingQuery) {
					// Only the forum queries of a problem tracking query may be changed here.
					List<ChangeSummary.Setting> oldValues = changeSummary.getOldValues(dobj);
					for (ChangeSummary.Setting setting : oldValues) {
						if (!setting.getProperty().getName().equals(
							SDOPackage.eINSTANCE.getProblemTrackingQuery_ForumQueries().getName()))
						{
							throw new IllegalArgumentException(
								"Change not permitted here of object: " +
								dobj.getClass() +
								" property " +
								setting.getProperty().getName());
						}
					}
				} else if (dobj instanceof RAMDataRoot ||
						   dobj instanceof Forum ||
						   dobj instanceof Topic ||
						   dobj instanceof Post)
				{
					// any changes are allowed to be made here
				} else if (dobj instanceof ProblemTrackingQueryForum) {
					// any changes are allowed to be made here
				} else {
					throw new IllegalArgumentException(
						"Change not permitted here of object: " +
						dobj.getClass());
				}
			}
		}
		ConnectionWrapper cw;
		boolean commit = false;
		List<String> appliedFileURIs = new ArrayList<String>();
		RepositoryStorageAccess repoStorage = new RepositoryStorageAccess();
		try {
			cw = getConnectionWrapper();
			// Create any new objects that need an id
			if (!createdWithIds.isEmpty()) {
				// Use a single timestamp so that all updates times within
				// a single transction are the same.
				Timestamp now = getCurrentRepositoryTime();
	
				// Ids are assigned before applyChanges so the inserted rows carry their keys.
				// Forum and Topic keys are narrowed to int, while Post and Attachment keep the
				// full long.
				for (DataObject dobj : createdWithIds ) {
					if (dobj instanceof Forum) {
						// Key mediators are created on first use and reused by later calls on this
						// instance.
						if (getForumUniqueKeyMediator == null) {
							getForumUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getForumUniqueKey());
						}
						((Forum) dobj).setId((int) getForumUniqueKeyMediator.getKey());
						((Forum) dobj).setLastUpdated(now);
					} else if (dobj instanceof Topic) {
						if (getTopicUniqueKeyMediator == null) {
							getTopicUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getTopicUniqueKey());
						}
						((Topic) dobj).setId((int) getTopicUniqueKeyMediator.getKey());
						((Topic) dobj).setLastUpdated(now);
					} else if (dobj instanceof Post) {
						if (getPostUniqueKeyMediator == null) {
							getPostUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getPostUniqueKey());
						}
						((Post) dobj).setId(getPostUniqueKeyMediator.getKey());
						// Unlike the update time, the creation is not always set. So don't
						// always force the created value to equal the current time. However
						// if not set set it.
						if (((Post) dobj).getCreated() == null) {
							((Post) dobj).setCreated(now);
						}
						((Post) dobj).setLastUpdated(now);
					} else if (dobj instanceof Attachment) {
						if (getAttachmentUniqueKeyMediator == null) {
							getAttachmentUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getAttachmentUniqueKey());
						}
						((Attachment) dobj).setId(getAttachmentUniqueKeyMediator.getKey());
					}
				}
			}
			
			// Persist any new attachments (and remember them so they can be
			// deleted if the transaction fails).

			List<Attachment> attachments = ((List) root.getAttachments());
			for (Attachment attachment : attachments) {
				if (attachment.getFileInputStream() != null) {
					try {
						String attachmentURI = attachment.getFileURI();
						String newAttachmentURI =
							repoStorage.persistAttachmentFile(
								attachment.getId(),
								(attachmentURI != null) ? new java.net.URI(attachmentURI) : null,
								attachment.getFileInputStream()).toString();
						// Only a URI that differs from the stored one is recorded. A file written
						// back to the attachment's existing URI is therefore not deleted if the
						// transaction fails.
						if (!UtilitiesCommon.objectsEqual(attachmentURI, newAttachmentURI)) {
							attachment.setFileURI(newAttachmentURI);
							if (newAttachmentURI != null) {
								appliedFileURIs.add(newAttachmentURI);
							}
						}
					} catch (IOException e) {
						throw new RepositoryException("Could not persist attachment named " +
							attachment.getName(), e);
					} catch (URISyntaxException e) {
						throw new RepositoryException("Could not persist attachment named " +
							attachment.getName(), e);
					} finally {
						// Each stream is cleared and closed whether the persist succeeded or
						// threw, so it is consumed at most once.
						InputStream is = attachment.getFileInputStream();
						attachment.setFileInputStream(null);
						if (is != null) {
							try {
								is.close();
							} catch (IOException e3) {
									// ignore 
							}
						}
					}
				}
			}

			// Apply the changes to the discussions tables.

			if (applyDiscussionChangesMediator == null) {
				try {
					applyDiscussionChangesMediator =
						JDBCMediatorFactory.soleInstance.createMediator(
							JDBCMetaData.getDiscussionUpdateMetadata(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
				} catch (InvalidMetadataException e) {
					throw new RepositoryException(e);
				}
			} else {
				// A reused mediator must be pointed at the current connection wrapper before
				// applying changes.
				applyDiscussionChangesMediator.setConnectionWrapper(cw);
			}
	
			applyDiscussionChangesMediator.applyChanges(root);
			
			// Mark touched assets dirty
			
			for (Integer dbid : touchedAssets) {
				try {
					markAssetDirty(dbid);
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset should of been found. This shouldn't occur. DBID=" + dbid);
				}
			}
			
			// Delete any attachment files that need to be deleted.
			primDeleteAttachmentFiles(unsetAttachmentURIs, cw.getConnection(), repoStorage);

			commit = true;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (OCCException e) {
			// Optimistic concurrency failures reach the caller as CollisionDetectedException.
			throw new CollisionDetectedException("Collision in apply of discussion changes.", e);
		} catch (MediatorException e) {
			// Unwraps the mediator's cause down to the SQLException. A duplicate key from a
			// concurrent insert is reported as EntryAlreadyExistsException, and everything else
			// goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if (orig instanceof QueryEngineException) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if (qeCause instanceof SQLException) {
					SQLException sqle = (SQLException) qeCause;
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()){
							LOGGER.info("Duplicate entry creation detected due to race condition. " + message, e);
						}
						throw new EntryAlreadyExistsException(message,qe);
					}
				}
			}
			throwRepositoryException(e);
		} catch(SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Runs on every exit. The commit flag is true only if every step above finished, so
			// any exception makes the mediator close without committing the discussion changes.
			closeMediator(applyDiscussionChangesMediator, true, commit);

			// Closes streams of attachments that the loop above never reached because an earlier
			// step threw.
			for (Attachment attachment : ((List<Attachment>) root.getAttachments())) {
				if (attachment.getFileInputStream() != null) {
					InputStream is = attachment.getFileInputStream();
					attachment.setFileInputStream(null);
					try {
						is.close();
					} catch (IOException e) {
							// ignore 
					}
				}
			}

			// Attachment files were written to storage before the database update. When the update
			// fails they are deleted at once, because there is no transaction left whose commit
			// they could wait for.
			if (!commit) {
				// Delete any attachment files that were persisted.
				try {
					// A null connection makes the delete happen immediately. Delete failures are
					// only logged, so this cleanup cannot hide the original exception.
					primDeleteAttachmentFiles(appliedFileURIs, null, repoStorage);
				} catch (SQLException e) {
						// ignore
				}
			}
		}
	} // method applyDiscussionChanges
	
	/**
	 * Delete attachment files. If the connection is <code>null</code> than the actual deletes will occur immediately,
	 * otherwise they will occur on the commit of the connection.
	 * 
	 * @param attachmentURIs
	 *            List of attachment URIs that should be deleted.
	 * @param conn
	 *            Connection if the operation is part of a transaction or <code>null</code> if it isn't part of a
	 *            transaction.
	 * @param storage
	 *            Instance of RepositoryStorageAccess instance.
	 * @throws SQLException
	 *             If the one of the database operations associated with the deletion of the attachment fail.
	 */
	private void primDeleteAttachmentFiles(
		final Collection<String> attachmentURIs, Connection conn, final RepositoryStorageAccess storage)
		throws SQLException
	{
		// The topic update time is touched only on Oracle and only inside a transaction. It is
		// skipped while DB_TYPE is still null.
		if (DB_TYPE == RAMSchemaAccess.DbType.oracle && conn != null){
			// On Oracle, touch the update time of the topics listed in the temporary topic id table.
			PreparedStatement stmt = null;
			boolean commit = false;
			try {
				stmt = conn.prepareStatement("UPDATE RAMSCHEMA.TOPIC SET T_UPDATED = LOCALTIMESTAMP WHERE T_ID IN (SELECT TT_ID FROM RAMSCHEMA.TOPIC_ID_TEMP)");
				stmt.executeUpdate();
				commit = true;
			} finally {
				closeAll(null, stmt, null, commit);
			}
		}
		CommitRunnable commitRunnable = new CommitRunnable() {
			public void commit() {
				for (String fileURI : attachmentURIs) {
					try {
						storage.deleteAttachementFile(new java.net.URI(fileURI));
					} catch (IOException e2) {
						LOGGER.warn("Delete of attachment file \"" + fileURI + "\" failed.", e2);
					} catch (URISyntaxException e2) {
						LOGGER.warn("Should not of occurred.", e2);
					}
				}
			}
			public void rollback() {
				// No op. Nothing to do.
			}
		};
		// With a connection the deletes are registered to run on commit and do nothing on
		// rollback. Without one they run now.
		if (conn != null) {
			addCommitRunnable(commitRunnable);
		} else {
			commitRunnable.commit();
		}

	} // method primDeleteAttachmentFiles

	/**
	 * Derby has no common table expressions: there a query opening with one ("WITH NAME AS
	 * (...) SELECT ...") reads it inline as a derived table named NAME wherever it reads FROM
	 * NAME, as the to-do query does, and its marker stands once for each place (see bindAll).
	 * Other databases take the query as it is.
	 */
	private static String inlineCommonTable(String sql) {
		java.util.regex.Matcher with = Pattern.compile("^WITH\\s+(\\w+)\\s+AS\\s*\\(").matcher(sql); //$NON-NLS-1$
		if (DB_SUB_TYPE != RAMSchemaAccess.DbSubType.derby || !with.find()) {
			return sql;
		}
		int end = with.end();
		for (int depth = 1; depth > 0; end++) {
			depth += sql.charAt(end) == '(' ? 1 : sql.charAt(end) == ')' ? -1 : 0;
		}
		return sql.substring(end).replaceAll("FROM " + with.group(1) + "\\b", //$NON-NLS-1$ //$NON-NLS-2$
			java.util.regex.Matcher.quoteReplacement("FROM " + sql.substring(with.end() - 1, end) + " " + with.group(1))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Binds the value to every marker of a query whose markers all take that value.
	 */
	private static void bindAll(DataObject parameters, Object value) {
		for (int i = 0; i < parameters.getInstanceProperties().size(); i++) {
			parameters.set(i, value);
		}
	}

	@Override
	public RAMDataRoot getAttachment(long attachmentId)
		throws AttachmentNotFoundException
	{
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (getAttachmentMediator == null) {
				// The attachment is linked to its forum through either a topic (T_ATTACHMENT) or a
				// post (P_ATTACHMENT). UNION ALL keeps rows from both paths. The outer join keeps
				// forums that have no FORUM_ASSET row.
				getAttachmentMediator =
					JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAttachmentMetadata(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						inlineCommonTable("WITH " +
						"ATTACH AS (SELECT " +
								   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI " +
							   "FROM " +
								   "RAMSCHEMA.ATTACHMENT " +
							   "WHERE " +
								   "A_ID = ?" +
						   ")" +
						"SELECT " +
							   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
							   "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
							   "FA_FORUM, FA_ASSET " +
						"FROM " +
							 "ATTACH INNER JOIN " +
							 "(RAMSCHEMA.TOPIC INNER JOIN " +
							 "(RAMSCHEMA.FORUM LEFT OUTER JOIN " +
							  "RAMSCHEMA.FORUM_ASSET FA " +
							  " ON FA.FA_FORUM = F_ID" +
							 ") " +
						     " ON F_ID = T_FORUMID" +
							") " +
						 " ON A_ID = T_ATTACHMENT " +
						 "UNION ALL " +
					"SELECT " +
						   "A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
						   "F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
						   "FA_FORUM, FA_ASSET " +
					    "FROM " +
				             "ATTACH INNER JOIN " +
							 "(RAMSCHEMA.POST INNER JOIN " +
							  "(RAMSCHEMA.TOPIC INNER JOIN " +
							   "(RAMSCHEMA.FORUM LEFT OUTER JOIN " +
							    "RAMSCHEMA.FORUM_ASSET FA " +
								" ON FA.FA_FORUM = F_ID" +
								") " +
							    " ON F_ID = T_FORUMID" +
							  ") " +
							  " ON P_TOPIC = T_ID" +
							 ") " +
							 " ON A_ID = P_ATTACHMENT"),
						 cw);
			} else {
				getAttachmentMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getAttachmentMediator.getParameterDataObject();
			// Binds the A_ID in the ATTACH subquery (on Derby, in each place it is read).
			bindAll(paramDO, Long.valueOf(attachmentId));
	        	// Execute the statement.
			RAMDataRoot root = (RAMDataRoot) getAttachmentMediator.getGraph(paramDO);
			// No attachment row means the id matched nothing through either path.
			if (root.getAttachments().isEmpty()) {
				throw new AttachmentNotFoundException(
					MessageFormat.format(
						CoreMessages.getString("RAMSchemaAccess.855"),
						new Object[] { new Long(attachmentId) }));
			}
			return adaptSDOObjectForLazyLoad(root);
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// This is a read, so the mediator is always closed with commit true.
			closeMediator(getAttachmentMediator, true, true);
		}
		return null;	// Should never get here
	} // method getAttachment

	@Override
	public void deleteForum(com.ibm.ram.repository.sdo.Forum forum) {
		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;
		try {
			stmt =
				conn.prepareStatement(
					"SELECT FA_ASSET " +
					"FROM RAMSCHEMA.FORUM_ASSET " +
					"WHERE FA_FORUM = ?",
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			stmt.setInt(1, forum.getId());
			rset = stmt.executeQuery();
			while (rset.next()) {
				int assetdbid = 0;
				try {
					// The id is assigned inside the call so the warning can show which asset was
					// missing.
					markAssetDirty(assetdbid = rset.getInt(1));
				} catch (AssetNotFoundException e) {
					LOGGER.warn("Asset should of been found. This shouldn't occur. DBID=" + assetdbid);
				}
			}
			
			closeAll(rset, stmt, null, commit);
			// Nulled so the finally block does not close the finished query a second time.
			rset = null;
			stmt = null;

			// The attachment files are collected before the forum row is deleted.
			Collection<String> attachmentFiles =
				deleteAttachmentFilesForForum(forum.getId(), Collections.EMPTY_LIST, conn);
			stmt =
				conn.prepareStatement(
					"DELETE FROM RAMSCHEMA.FORUM WHERE F_ID = ?");
			stmt.setInt(1, forum.getId());
			stmt.execute();

			// The files are deleted only when the connection commits, after the forum row has been
			// removed.
			primDeleteAttachmentFiles(attachmentFiles, conn, new RepositoryStorageAccess());
			
			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Commits only if the delete and the dirty marking both completed.
			closeConnectionWrapper(rset, stmt, commit);
		}
	}
	
	/**
	 * Deletes the attachment rows of all topics in the forum and of their posts, and appends their
	 * file URIs to attachmentFiles. Topic and post rows are left in place. The connection belongs
	 * to the caller, so null is passed for it when closing. An unknown DB_TYPE deletes nothing and
	 * returns the input unchanged.
	 */
	private Collection<String> deleteAttachmentFilesForForum(int forumId,
			Collection<String> attachmentFiles, Connection conn) throws SQLException {

		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean commit = false;

		try {
			String query;
			// DB_TYPE must be set first, because a switch on a null enum throws
			// NullPointerException. Derby has no WITH nor cursor deletes through a subquery and
			// takes the SQL Server form.
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.sqlServer : DB_TYPE) {
			case db2:
				query = "WITH TOPICS AS "
						+ "(SELECT T_ATTACHMENT, T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?) "
						+ "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT "
						+ "WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM TOPICS WHERE T_ATTACHMENT IS NOT NULL "
						+ "UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC IN(SELECT T_ID FROM TOPICS) AND P_ATTACHMENT IS NOT NULL)";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			case oracle:
				query = "SELECT A_FILE_URI FROM "
						+ "RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE "
						+ "T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) FOR UPDATE";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);

				// The topic query's cursor is closed before the post query reuses stmt and rset.
				// Nulling them keeps the finally block from closing them a second time.
				closeAll(rset, stmt, null, commit);
				rset = null;
				stmt = null;

				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE "
						+ "P_ATTACHMENT IS NOT NULL AND P_TOPIC IN "
						+ "(SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) FOR UPDATE";
				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			case sqlServer:

				query = "SELECT A_FILE_URI, A_ID FROM "
						+ "RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE "
						+ "T_ATTACHMENT IS NOT NULL AND T_FORUMID = ?) ";

				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);

				closeAll(rset, stmt, null, commit);
				rset = null;
				stmt = null;

				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE "
						+ "P_ATTACHMENT IS NOT NULL AND P_TOPIC IN "
						+ "(SELECT T_ID FROM RAMSCHEMA.TOPIC WHERE T_FORUMID = ?)) ";
				stmt = conn.prepareStatement(query,
						ResultSet.TYPE_SCROLL_SENSITIVE,
						ResultSet.CONCUR_UPDATABLE);
				stmt.setInt(1, forumId);
				rset = stmt.executeQuery();
				attachmentFiles = primDeleteAttachments(rset, attachmentFiles);
				break;
			default:
				break;
			}

			// Reached only when every query succeeded. Any exception leaves commit false in the
			// finally block.
			commit = true;
		} finally {
			closeAll(rset, stmt, null, commit);
		}

		return attachmentFiles;

	}

	@Override
	public void deletePost(Post post) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;

			// Derby deletes the rows by id as SQL Server does (see primDeleteAttachments).
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.sqlServer : DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL) FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = (SELECT P_ATTACHMENT FROM RAMSCHEMA.POST WHERE P_ID = ? AND P_ATTACHMENT IS NOT NULL)";
			}

			stmt = conn.prepareStatement(query, ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, post.getId());
			rset = stmt.executeQuery();

			// The attachment is found through the post row, so its rows are removed before the
			// post row is deleted.
			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			closeAll(rset, stmt, null, commit);
			rset = null;
			stmt = null;

			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.POST WHERE P_ID = ?");
			stmt.setLong(1, post.getId());
			stmt.execute();

			// Files are removed only after both row deletions have succeeded.
			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	@Override
	public void deleteTopic(Topic topic) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;

			// Derby deletes the rows by id as SQL Server does (see primDeleteAttachments).
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.sqlServer : DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL) FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID IN "
						+ "(SELECT T_ATTACHMENT FROM RAMSCHEMA.TOPIC WHERE T_ID = ? AND T_ATTACHMENT IS NOT NULL " +
								"UNION ALL SELECT P_ATTACHMENT FROM RAMSCHEMA.POST "
						+ "WHERE P_TOPIC = ? AND P_ATTACHMENT IS NOT NULL)";
			}

			stmt = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_SENSITIVE,
				ResultSet.CONCUR_UPDATABLE);
			// The query has two placeholders: the topic's own attachment and the attachments of
			// its posts.
			stmt.setInt(1, topic.getId());
			stmt.setInt(2, topic.getId());
			rset = stmt.executeQuery();

			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			closeAll(rset, stmt, null, commit);
			rset = null;
			stmt = null;

			stmt = conn.prepareStatement("DELETE FROM RAMSCHEMA.TOPIC WHERE T_ID = ?");
			stmt.setInt(1, topic.getId());
			stmt.execute();

			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	@Override
	public void deleteAttachment(Attachment attachment) {

		Connection conn = getConnectionWrapper().getConnection();
		ResultSet rset = null;
		PreparedStatement stmt = null;
		boolean commit = false;

		try {

			String query;
			
			// Derby deletes the rows by id as SQL Server does (see primDeleteAttachments).
			switch (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.sqlServer : DB_TYPE) {
			case oracle:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ? FOR UPDATE";
				break;
			case sqlServer:
				query = "SELECT A_FILE_URI, A_ID FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ?";
				break;
			default:
				query = "SELECT A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE "
						+ "A_ID = ?";
			}
				
			stmt = conn.prepareStatement(query,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setLong(1, attachment.getId());
			rset = stmt.executeQuery();

			Collection<String> uris = primDeleteAttachments(rset,
					Collections.<String>emptyList());

			primDeleteAttachmentFiles(uris, conn, new RepositoryStorageAccess());

			commit = true;

		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}

	}

	/**
	 * Deletes every attachment row in rset and returns the non-null file URIs from column 1 added
	 * to attachmentFiles. Callers must use the returned collection, because an empty input is
	 * replaced rather than added to.
	 */
	private Collection<String> primDeleteAttachments(ResultSet rset,
			Collection<String> attachmentFiles) throws SQLException {

		PreparedStatement delAttachments = null;
		int batchSize = 0;
		
		try {
			while (rset.next()) {

				String uri = rset.getString(1);
				if (uri != null) {
					// An empty input, such as the immutable Collections.emptyList() the callers
					// pass, is swapped for a new ArrayList on the first URI. A non-empty input
					// must be mutable.
					if (attachmentFiles.isEmpty()) {
						attachmentFiles = new ArrayList<String>();
					}
					attachmentFiles.add(uri);
				}

				// Cursor deletion needs the result set to be opened CONCUR_UPDATABLE, as every
				// caller does.
				if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer && DB_SUB_TYPE != RAMSchemaAccess.DbSubType.derby) {
					rset.deleteRow();
				} else {
					// SQL Server and Derby rows are deleted by id in batches instead of through
					// the cursor (Derby's cursor over a subquery is read only)
					if (delAttachments == null) {
						delAttachments = rset.getStatement().getConnection().prepareStatement("DELETE FROM RAMSCHEMA.ATTACHMENT WHERE A_ID = ?");
					}
				
					// Column 2 is A_ID, which is why only the SQL Server queries select it.
					delAttachments.setLong(1, rset.getLong(2));
					delAttachments.addBatch();
					
					// Deletes are flushed every 10 rows. For example, 23 rows give two batches of
					// 10 inside the loop and the last 3 after it.
					if (++batchSize >= 10) {
						delAttachments.executeBatch();
						batchSize = 0;
					}
				}
			}

			// A positive batchSize means delAttachments was created, so it is not null here.
			if (batchSize > 0) {
				delAttachments.executeBatch();
			}
		}
		finally {
			closeAll(null, delAttachments, null, true);
		}
		
		return attachmentFiles;
	}

	@Override
	public RAMDataRoot getForums(int assetId) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// The mediator is built once and reused. Each call only rebinds it to the current
			// connection wrapper.
			if (getForumsByAssetMediator == null) {
				getForumsByAssetMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getForumsByAssetMetadata(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getForumsByAssetMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = getForumsByAssetMediator.getParameterDataObject();
			paramDO.setInt("ASSET_ID", assetId);
			
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getForumsByAssetMediator.getGraph(paramDO));

		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// The mediator is closed after every call, whether it succeeds or fails. The instance
			// is kept for the next call.
			closeMediator(getForumsByAssetMediator, true, true);
		}
		// Reached only when throwRepositoryException returns without throwing.
		return null;
	}

	/**
	 * Loads one forum as a RAMDataRoot, or throws ForumNotFoundException when no forum row comes
	 * back for the id.
	 */
	@Override
	public RAMDataRoot getForum(int forumId) throws ForumNotFoundException {
		try {
			ConnectionWrapper conWrapper = getConnectionWrapper();
			String sql;
			// Both dialects build the same query. A CTE picks the forum, and three UNION ALL
			// branches hang the owner and PT configuration, the forum assets, and the topics with
			// their authors and posts off it. Every branch must list the same columns in the same
			// order with matching types. That is why each branch pads the columns it does not join
			// with typed NULL casts. Adding a column means adding it, or a matching NULL cast, to
			// all three branches in both dialects.
			switch (DB_TYPE) {
			// Oracle gets its own NUMBER, VARCHAR2 and TIMESTAMP(6) casts for the NULL padding.
			case oracle:
				sql = "WITH WFORUM AS (SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
						+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE "
						+ "FROM RAMSCHEMA.FORUM "
						+ "WHERE F_ID = ?) "
						+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS NUMBER(10,0)) AS FA_FORUM, "
							+ "CAST(NULL AS NUMBER(10,0))AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, "
							+ "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, "
							+ "PTQF_QUERYID, PTQF_FORUMID, PTQF_DISPLAY_ORDER, "
							+ "PTQ_ID, PTQ_NAME, PTQ_DESCRIPTION, PTQ_CONFIG_ID, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_ID, "
							+ "CAST(NULL AS VARCHAR2(1)) AS T_SUBJECT, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_FORUMID, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_AUTHOR, "
							+ "CAST(NULL AS TIMESTAMP(6)) AS T_UPDATED, "
							+ "CAST(NULL AS NUMBER(19,0)) AS T_ATTACHMENT, "
							+ "CAST(NULL AS NUMBER(10,0)) AS T_COLLISION, "
							+ "CAST(NULL AS NUMBER(19,0)) AS P_ID, "
							+ "CAST(NULL AS NUMBER(10,0))  AS P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY_FORUM ON F_ID = PTQF_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY ON PTQ_ID = PTQF_QUERYID "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET, "
							+ "CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(5,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS TIMESTAMP(6)) AS T_UPDATED, CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)) "
							+ "FROM WFORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), "
							+ "CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), "
							+ "CAST(NULL AS NUMBER(10,0)), "
							+ "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, P_ID, P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC ORDER BY T_UPDATED DESC";
				// ORDER BY T_UPDATED DESC sorts the whole union. Rows from the first two branches
				// always carry a NULL T_UPDATED.
				break;
			default:
				// Same shape as the Oracle query, with the padding cast to INTEGER, BIGINT,
				// SMALLINT, VARCHAR and TIMESTAMP.
				sql = "WITH WFORUM AS (SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
						+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE "
						+ "FROM RAMSCHEMA.FORUM "
						+ "WHERE F_ID = ?) "
						+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS INTEGER) AS FA_FORUM, "
							+ "CAST(NULL AS INTEGER) AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, "
							+ "PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, "
							+ "PTQF_QUERYID, PTQF_FORUMID, PTQF_DISPLAY_ORDER, "
							+ "PTQ_ID, PTQ_NAME, PTQ_DESCRIPTION, PTQ_CONFIG_ID, "
							+ "CAST(NULL AS INTEGER) AS T_ID, "
							+ "CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, "
							+ "CAST(NULL AS INTEGER) AS T_FORUMID, "
							+ "CAST(NULL AS INTEGER) AS T_AUTHOR, "
							+ "CAST(NULL AS TIMESTAMP) AS T_UPDATED, "
							+ "CAST(NULL AS BIGINT) AS T_ATTACHMENT, "
							+ "CAST(NULL AS INTEGER) AS T_COLLISION, "
							+ "CAST(NULL AS BIGINT) AS P_ID, "
							+ "CAST(NULL AS INTEGER) AS P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY_FORUM ON F_ID = PTQF_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.PTQUERY ON PTQ_ID = PTQF_QUERYID "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, FA_FORUM, FA_ASSET, "
							+ "CAST(NULL AS INTEGER) AS ID, "
							+ "CAST(NULL AS VARCHAR(1)) AS NAME, CAST(NULL AS VARCHAR(1)) AS EMAIL, " 
							+ "CAST(NULL AS VARCHAR(1)) AS PHONE, CAST(NULL AS VARCHAR(1)) AS USERID, CAST(NULL AS INTEGER) AS EMAIL_FORMAT, "
							+ "CAST(NULL AS INTEGER) AS SUBSCRIPTION_FREQUENCY, CAST(NULL AS SMALLINT) AS UID_STATUS, CAST(NULL AS VARCHAR(1)) AS U_LOGINID, "
							+ "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, "
							+ "CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, "
							+ "CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, "
							+ "CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, "
							+ "CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, "
							+ "CAST(NULL AS INTEGER) AS T_COLLISION, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS INTEGER) AS P_TOPIC "
							+ "FROM WFORUM LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "
						+ "UNION ALL "
							+ "SELECT F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, "
							+ "F_DESCRIPTION, F_COLLISION, F_PRIVATE, "
							+ "CAST(NULL AS INTEGER) AS FA_FORUM, "
							+ "CAST(NULL AS INTEGER) AS FA_ASSET, "
							+ "ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, "
							+ "SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, "
							+ "CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, "
							+ "CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, "
							+ "CAST(NULL AS INTEGER) AS PTR_OWNERID, CAST(NULL AS INTEGER) AS PTQF_QUERYID, CAST(NULL AS INTEGER) AS PTQF_FORUMID, CAST(NULL AS INTEGER) AS PTQF_DISPLAY_ORDER, "
							+ "CAST(NULL AS INTEGER) AS PTQ_ID, CAST(NULL AS VARCHAR(1)) AS PTQ_NAME, CAST(NULL AS VARCHAR(1)) AS PTQ_DESCRIPTION, "
							+ "CAST(NULL AS INTEGER) AS PTQ_CONFIG_ID, "
							+ "T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, P_ID, P_TOPIC FROM WFORUM "
							+ "LEFT OUTER JOIN RAMSCHEMA.TOPIC ON F_ID = T_FORUMID "
							+ "LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "
							+ "LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC ORDER BY T_UPDATED DESC";
				break;
			}

			// Create a new mediator only when one has not been already created
			if (getForumMediator == null) {
				// The sql built above reaches the mediator only here. Later calls reuse this
				// mediator, so a change to DB_TYPE after the first call has no effect on the
				// query.
				getForumMediator = JDBCMediatorFactory.soleInstance
						.createMediator(JDBCMetaData.getForumMetadata(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), inlineCommonTable(sql), conWrapper);
				// If we do not create a new mediator, reuse the same one and
				// just set the connection wrapper to the current one.
			} else {
				getForumMediator.setConnectionWrapper(conWrapper);
			}

			DataObject parms = getForumMediator.getParameterDataObject();
			// The query's marker is the F_ID in the CTE (on Derby, in each place it is read).
			bindAll(parms, Integer.valueOf(forumId));
			RAMDataRoot sdo = (RAMDataRoot) getForumMediator.getGraph(parms);
			// An unknown id still leaves an empty graph rather than null, so the empty forum list
			// is the not-found signal.
			if (sdo.getForums().isEmpty()) {
				throw new ForumNotFoundException(MessageFormat.format(
						"The forum \"{0}\" was not found.", new Integer(forumId))); //$NON-NLS-1$
			} else {
				return adaptSDOObjectForLazyLoad(sdo);
			}
		} catch (InvalidMetadataException ex) {
			// Wrapped directly, while other mediator failures go through throwRepositoryException.
			throw new RepositoryException(ex);
		} catch (MediatorException ex) {
			throwRepositoryException(ex);
		} finally {
			// Runs after every call, including failures and not-found. The mediator object stays
			// cached and gets a fresh connection wrapper next time.
			closeMediator(getForumMediator, true, true);
		}
		// Reached only when throwRepositoryException returns without throwing.
		return null;
	}
	
	/**
	 * Created on the first getTopic call and reused afterwards, so the SQL text and dialect in
	 * effect at that moment stay fixed for this instance.
	 */
	private JDBCMediator getTopicMediator = null;

	@Override
	public RAMDataRoot getTopic(int topicID) throws TopicNotFoundException {
        try {
        	ConnectionWrapper cw = getConnectionWrapper();
        	
        	String sql;
        	
        	// The three UNION ALL branches must list the same columns in the same order with
        	// compatible types. Typed NULL casts fill the columns a branch does not supply, so a
        	// new column has to be added to all three branches in both dialects. Oracle needs
        	// NUMBER and TIMESTAMP(6) casts where the default dialect uses BIGINT, INTEGER and
        	// TIMESTAMP.
        	switch(DB_TYPE){
        		case oracle:
            		// For Oracle
            		// Need to pass in the following parameters
            		// 1)Topic ID
            		sql = 
            				"WITH WTOPIC AS ("+
            				// TOPIC
            				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"+
            				") "+
            				// JOIN TOPIC AND FORUM
            				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, CAST(NULL AS NUMBER(19,0)) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, FA_FORUM, FA_ASSET, CAST(NULL AS NUMBER(19,0)) AS P_ID, CAST(NULL AS NUMBER(19,0)) AS P_REPLY_TO, CAST(NULL AS NUMBER(10,0)) AS P_AUTHOR, CAST(NULL AS TIMESTAMP(6)) AS P_CREATED, CAST(NULL AS TIMESTAMP(6)) AS P_UPDATED, CAST(NULL AS NUMBER(10,0)) AS P_TOPIC, CAST(NULL AS NUMBER(19,0)) AS P_ATTACHMENT, CAST(NULL AS NUMBER(10,0)) AS P_COLLISION FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "+
            				// JOIN POSTS WITH THEIR AUTHORS AND ATTACHMENTS
            				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID "+
            				// JOIN TOPIC AUTHOR AND ATTACHMENT
            				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS VARCHAR(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS TIMESTAMP(6)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)) FROM WTOPIC "+
            				"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "+
            				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON T_ATTACHMENT = A_ID "+
            				
            				"ORDER BY P_CREATED DESC";
					break;
        		default:
        		// Need to pass in the following parameters
        		// 1)Topic ID
        		sql = 
        				"WITH WTOPIC AS ("+
        				// TOPIC
        				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"+
        				") "+
        				// JOIN TOPIC AND FORUM
        				"SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, FA_FORUM, FA_ASSET, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS BIGINT) AS P_REPLY_TO, CAST(NULL AS INTEGER) AS P_AUTHOR, CAST(NULL AS TIMESTAMP) AS P_CREATED, CAST(NULL AS TIMESTAMP) AS P_UPDATED, CAST(NULL AS INTEGER) AS P_TOPIC, CAST(NULL AS BIGINT) AS P_ATTACHMENT, CAST(NULL AS INTEGER) AS P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM "+
        				// JOIN POSTS WITH THEIR AUTHORS AND ATTACHMENTS
        				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.POST ON T_ID = P_TOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID "+
        				// JOIN TOPIC AUTHOR AND ATTACHMENT
        				"UNION ALL SELECT T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID, CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET, CAST(NULL AS BIGINT) AS P_ID, CAST(NULL AS BIGINT) AS P_REPLY_TO, CAST(NULL AS INTEGER) AS P_AUTHOR, CAST(NULL AS TIMESTAMP) AS P_CREATED, CAST(NULL AS TIMESTAMP) AS P_UPDATED, CAST(NULL AS INTEGER) AS P_TOPIC, CAST(NULL AS BIGINT) AS P_ATTACHMENT, CAST(NULL AS INTEGER) AS P_COLLISION FROM WTOPIC "+
        				"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID "+
        				"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON T_ATTACHMENT = A_ID "+
        				
        				"ORDER BY P_CREATED DESC";
    		}
    		// The sql string is only used here. Once the mediator exists, the text built above is
    		// ignored and only the connection wrapper changes.
    		if(getTopicMediator == null){
    			getTopicMediator = 
    			JDBCMediatorFactory.soleInstance.createMediator
    			(
    					JDBCMetaData.getTopicOrPostMetadata(),
    					SDOPackage.eINSTANCE.getRAMDataRoot(),
    					inlineCommonTable(sql),
    					cw
    			);
    		} else {
    			getTopicMediator.setConnectionWrapper(cw);
    		}
    		
    		DataObject paramDO = getTopicMediator.getParameterDataObject();
    		// Binds the ? in the WTOPIC clause (on Derby, in each place it is read).
    		bindAll(paramDO, Integer.valueOf(topicID));
    		RAMDataRoot root = (RAMDataRoot)getTopicMediator.getGraph(paramDO);
    		// An unknown id leaves WTOPIC empty, so every branch returns no rows and the root
    		// holds no topics.
    		if (root.getTopics().isEmpty())
    		{
    			// nothing found
    			throw new TopicNotFoundException(MessageFormat.format("The topic \"{0}\" was not found.", Integer.valueOf(topicID))); //$NON-NLS-1$
    		}
    		return processReplyTo(adaptSDOObjectForLazyLoad(root));
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(getTopicMediator, true, true);
		}
        // Reached only if throwRepositoryException returns without throwing.
        return null;
	}
	/**
	 * Adds all replies to posts.
	 * @param root the data root whose posts get linked to their replies
	 * @return the same root
	 */

	private RAMDataRoot processReplyTo(RAMDataRoot root) {
		// Logging on the root is paused while replies are attached. It is resumed only if it was
		// on before, so a caller that had it off keeps it off.
		boolean waslogging = AddToRootSwitch.stopLogging(root, false);
		Map requestedReplies = new HashMap(root.getPosts().size()); // <Long (replyTo), List<Post (which is the reply)>>
		// The first pass groups posts by the id they reply to. When a post is reached, the replies
		// already seen for it are attached and its entry is removed, so the second pass cannot
		// attach them again.
		for(Iterator it = root.getPosts().iterator(); it.hasNext();)
		{
			Post post = (Post)it.next();
			// Keys are boxed as Long so that map lookups compare by value.
			Long replyTo = new Long(post.getReplyToId());
			List replyToRequests = (List)requestedReplies.get(replyTo);
			if (replyToRequests == null)
			{
				replyToRequests = new ArrayList(1);
				requestedReplies.put(replyTo, replyToRequests);
			}
			replyToRequests.add(post);
			Long postId = new Long(post.getId());
			replyToRequests = (List)requestedReplies.get(postId);
			if (replyToRequests != null)
			{
				for(Iterator iterator=replyToRequests.iterator(); iterator.hasNext();)
				{
					Post replyPost = (Post)iterator.next();
					post.getReplies().add(replyPost);
				}
				requestedReplies.remove(postId);
			}			
		}
		// The second pass attaches replies that came after their parent in the list. For example,
		// with [reply 7 to 5, post 5], the reply is attached in the first pass. With [post 5,
		// reply 7 to 5], it is attached here. Posts whose reply-to id matches no post stay in the
		// map and are linked to nothing.
		for(Iterator it = root.getPosts().iterator(); it.hasNext();)
		{
			Post post = (Post)it.next();
			List replyToRequests = (List)requestedReplies.get(new Long(post.getId()));
			if (replyToRequests != null)
			{
				for(Iterator iterator=replyToRequests.iterator(); iterator.hasNext();)
				{
					Post replyPost = (Post)iterator.next();
					post.getReplies().add(replyPost);
				}
			}
		}
		if (waslogging)
		{
			AddToRootSwitch.startLogging(root);
		}
		return root;
	}

	/**
	 * Created on the first getPost call and then kept. It is built from the SQL chosen on that
	 * call, so a later change to DB_TYPE does not reach it.
	 */
	private JDBCMediator getPostMediator;


	/**
	 * Reads in a {@link Post} together with its topic, forum, author and the related posts of its thread.
	 * 
	 * @param postId
	 *            The id of the post to read.
	 * @return An object containing the post and its related forum and topic.
	 * @throws PostNotFoundException
	 *             if no post with the given id exists
	 */
	public RAMDataRoot getPost(final long postId) throws PostNotFoundException {
		try {
			final ConnectionWrapper cw = getConnectionWrapper();
			String sql;
			// In both dialects, all three UNION ALL branches must return the same 48 columns in
			// the same order. They are 8 post, 7 topic, 4 attachment, 8 forum, 4 config, 6 repo
			// and 8 user columns, the login id, and 2 forum asset columns. Typed NULL casts fill
			// the columns a branch does not read, so the column types line up. Branch one reads
			// the post with its topic, forum, forum owner, attachment and forum assets. Branch two
			// reads the topic's author. Branch three reads the parent post, the direct replies and
			// the post itself, each with its author.
			switch (DB_TYPE) {
				case oracle:
					// There are three parameter markers: the WPOST filter, P_REPLY_TO and the
					// final P_ID. All three are bound to postId below.
					sql = "WITH " +
								"WPOST AS " +
								"(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM RAMSCHEMA.POST WHERE P_ID = ?) " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
								"F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
								"PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
								"PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"FA_FORUM, FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ON F_ID = FA_FORUM " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(10,0)), " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(19,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(19,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS TIMESTAMP), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS VARCHAR2(1)), CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)), " +
								"CAST(NULL AS NUMBER(10,0)), " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS NUMBER(10,0)), CAST(NULL AS NUMBER(10,0)) " +
							"FROM RAMSCHEMA.POST " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
							"WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
							"ORDER BY P_CREATED DESC";
					break;
				default:
					sql = "WITH " +
								"WPOST AS " +
								"(SELECT P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION FROM RAMSCHEMA.POST WHERE P_ID = ?) " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"A_ID, A_NAME, A_DESCRIPTION, A_FILE_URI, " +
								"F_ID, F_NAME, F_OWNER, F_UPDATED, F_PT_CONFIGID, F_DESCRIPTION, F_COLLISION, F_PRIVATE, " +
								"PTC_ID, PTC_NAME, PTC_DESCRIPTION, PTC_REPOID, " +
								"PTR_ID, PTR_NAME, PTR_DESCRIPTION, PTR_TYPE, PTR_GROUPID, PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"FA_FORUM, FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON P_TOPIC = T_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM ON T_FORUMID = F_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON F_OWNER = ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTCONFIG ON F_PT_CONFIGID = PTC_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.PTREPO ON PTC_REPOID = PTR_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.ATTACHMENT ON P_ATTACHMENT = A_ID " +
							"LEFT OUTER JOIN RAMSCHEMA.FORUM_ASSET ASSET ON F_ID = FA_FORUM " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"T_ID, T_SUBJECT, T_FORUMID, T_AUTHOR, T_UPDATED, T_ATTACHMENT, T_COLLISION, " +
								"CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
								"CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
								"CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
								"CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
							"FROM WPOST " +
							"LEFT OUTER JOIN RAMSCHEMA.TOPIC ON T_ID = P_TOPIC " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON T_AUTHOR = ID " +
							"UNION ALL " +
							"SELECT " +
								"P_ID, P_REPLY_TO, P_AUTHOR, P_CREATED, P_UPDATED, P_TOPIC, P_ATTACHMENT, P_COLLISION, " +
								"CAST(NULL AS INTEGER) AS T_ID, CAST(NULL AS VARCHAR(1)) AS T_SUBJECT, CAST(NULL AS INTEGER) AS T_FORUMID, CAST(NULL AS INTEGER) AS T_AUTHOR, CAST(NULL AS TIMESTAMP) AS T_UPDATED, CAST(NULL AS BIGINT) AS T_ATTACHMENT, CAST(NULL AS INTEGER) AS T_COLLISION, " +
								"CAST(NULL AS BIGINT) AS A_ID, CAST(NULL AS VARCHAR(1)) AS A_NAME, CAST(NULL AS VARCHAR(1)) AS A_DESCRIPTION, CAST(NULL AS VARCHAR(1)) AS A_FILE_URI, " +
								"CAST(NULL AS INTEGER) AS F_ID, CAST(NULL AS VARCHAR(1)) AS F_NAME, CAST(NULL AS INTEGER) AS F_OWNER, CAST(NULL AS TIMESTAMP) AS F_UPDATED, CAST(NULL AS INTEGER) AS F_PT_CONFIGID, CAST(NULL AS VARCHAR(1)) AS F_DESCRIPTION, CAST(NULL AS INTEGER) AS F_COLLISION, CAST(NULL AS VARCHAR(1)) AS F_PRIVATE, " +
								"CAST(NULL AS INTEGER) AS PTC_ID, CAST(NULL AS VARCHAR(1)) AS PTC_NAME, CAST(NULL AS VARCHAR(1)) AS PTC_DESCRIPTION, CAST(NULL AS INTEGER) AS PTC_REPOID, " +
								"CAST(NULL AS INTEGER) AS PTR_ID, CAST(NULL AS VARCHAR(1)) AS PTR_NAME, CAST(NULL AS VARCHAR(1)) AS PTR_DESCRIPTION, CAST(NULL AS INTEGER) AS PTR_TYPE, CAST(NULL AS INTEGER) AS PTR_GROUPID, CAST(NULL AS INTEGER) AS PTR_OWNERID, " +
								"ID, NAME, EMAIL, PHONE, USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, " +
								"U_LOGINID, " +
								"CAST(NULL AS INTEGER) AS FA_FORUM, CAST(NULL AS INTEGER) AS FA_ASSET " +
							"FROM RAMSCHEMA.POST " +
							"LEFT OUTER JOIN RAMSCHEMA.USERID ON P_AUTHOR = ID " +
							"WHERE P_ID = (SELECT P_REPLY_TO FROM WPOST) OR P_REPLY_TO = ? OR P_ID = ? " +
							"ORDER BY P_CREATED DESC";
					break;
			}

			// The SQL built above is only used here. Later calls reuse the mediator and only swap
			// in the new connection.
			if (getPostMediator == null) {
				getPostMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
							JDBCMetaData.getTopicOrPostMetadata(),
							SDOPackage.eINSTANCE.getRAMDataRoot(),
							inlineCommonTable(sql),
							cw);
			} else {
				getPostMediator.setConnectionWrapper(cw);
			}

			// Every marker of the SQL takes the post id (on Derby, WPOST's marker stands in each
			// place it is read).
			final DataObject paramDO = getPostMediator.getParameterDataObject();
			bindAll(paramDO, Long.valueOf(postId));

			// graph is all the records read from the database in graph format
			RAMDataRoot root = (RAMDataRoot) getPostMediator.getGraph(paramDO);

			// The requested post does not exist if there is not a post in the root object.
			if (root.getPosts().isEmpty()) {
				throw new PostNotFoundException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.854"), //$NON-NLS-1$
					Long.valueOf(postId)));
			}

			// Attach the lazy load adapter to the root
			root = adaptSDOObjectForLazyLoad(root);

			// The reply-to linking and the reordering below both run while logging is stopped.
			// Logging is started again only once both are done.
			AddToRootSwitch.stopLogging(root, false);

			// Process the replyTo references of the posts read
			processReplyTo(root);

			// Reorder the posts so the requested post is at the top.
			if (((Post) root.getPosts().get(0)).getId() != postId) {
				// Rows arrive newest first by P_CREATED, so a newer reply or parent can come
				// before the requested post. Moving it to index 0 keeps the other posts in their
				// order. If no post has the id, the order stays as read.
				final List<Post> posts = root.getPosts();
				for (int i = 0; i < posts.size(); i++) {
					if (posts.get(i).getId() == postId) {
						((EList) posts).move(0, i);
						break;
					}
				}
			}

			AddToRootSwitch.startLogging(root);

			return root;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			// The return is only reached if throwRepositoryException returns normally.
			throwRepositoryException(e);
			return null;
		} finally {
			// Runs after every call, including the not-found case and failures. The mediator stays
			// in the field and gets a fresh connection on the next call.
			closeMediator(getPostMediator, true, true);
		}
	}

	public void markAssetsDirty(int resourceGroup, Timestamp timestamp) {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		PreparedStatement stmt = null;
		boolean commit = false;

		try {
			// LAST_DIRTY < ? only moves stamps forward. Marking at 10:00 leaves a row stamped
			// 10:05 as it is and updates a row stamped 9:55. Rows whose LAST_DIRTY is NULL never
			// match the comparison and are not updated.
			stmt = conn.prepareStatement("UPDATE RAMSCHEMA.ASSET SET LAST_DIRTY = ? WHERE RESOURCEGROUP = ? AND LAST_DIRTY < ?"); //$NON-NLS-1$
			stmt.setTimestamp(1, timestamp);
			stmt.setInt(2, resourceGroup);
			stmt.setTimestamp(3, timestamp);
			stmt.execute();
			// The flag is set only after execute returns, so a failed update reaches
			// closeConnectionWrapper with commit still false.
			commit = true;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	/**
	 * Gets the subscriptions of the given type on the given target, limited to the subscription frequencies selected
	 * by the retrieval type.
	 * 
	 * @param type
	 * @param dbid
	 * @param retrievalType
	 * @return
	 */
	public RAMDataRoot getSubscriptions(SubscriptionType type, long dbid, SubscriptionFrequencyRetrievalType retrievalType) {
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// Get the mediator needed for the retrieval type requested
			switch (retrievalType.getValue()) {
				// Only these three retrieval types select a mediator.
				case SubscriptionFrequencyRetrievalType.ALL_FREQUENCIES:
					if (getSubscriptionsTypeAllFreq == null) {
						getSubscriptionsTypeAllFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeAllFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeAllFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeAllFreq;
					break;

				case SubscriptionFrequencyRetrievalType.IMMEDIATE_ONLY:
					if (getSubscriptionsTypeImmediateFreq == null) {
						getSubscriptionsTypeImmediateFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeImmediateFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeImmediateFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeImmediateFreq;
					break;

				case SubscriptionFrequencyRetrievalType.NON_IMMEDIATE_ONLY:
					if (getSubscriptionsTypeNonImmediateFreq == null) {
						getSubscriptionsTypeNonImmediateFreq = JDBCMediatorFactory.soleInstance.createMediator(
									JDBCMetaData.getSubscriptionsTypeNotImmediateFreqQuery(),
									SDOPackage.eINSTANCE.getRAMDataRoot(),
									cw);
					} else {
						getSubscriptionsTypeNonImmediateFreq.setConnectionWrapper(cw);
					}
					mediator = getSubscriptionsTypeNonImmediateFreq;
					break;
			}

			// Input parameters used to fill in the SQL query parameter marker
			DataObject paramDO = mediator.getParameterDataObject();
			// Parameters are set by name, so these names must match the markers of the query that
			// JDBCMetaData supplies.
			paramDO.setInt("SUBTYPE", type.getValue()); //$NON-NLS-1$
			paramDO.setLong("SUBTYPEDBID", dbid); //$NON-NLS-1$

			RAMDataRoot root = (RAMDataRoot) mediator.getGraph(paramDO);

			return root;

		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(mediator, true, true);
		}
	}

	/**
	 * Gets all assets definitions in the repository.
	 * 
	 * @return An object containing all assets defined in the repository.
	 */
	public RAMDataRoot getAssetsForExport() {
		JDBCMediator allAssets = null;

		try {
			final ConnectionWrapper cw = getConnectionWrapper();
			// Unlike the other queries, this one gets a new mediator on every call, and the
			// finally block closes it.
			allAssets = JDBCMediatorFactory.soleInstance.createMediator(
						JDBCMetaData.getAssetsForExport(),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);

			// Graph is all the records read from the database in graph format
			final DataObject result = allAssets.getGraph();

			return (RAMDataRoot) result;
		} catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			return null;
		} finally {
			closeMediator(allAssets, true, true);
		}
	}

	/**
	 * Creates the {@link RAMLazyLoadSettings} used by this repository access.
	 * 
	 * @return
	 */
	protected abstract RAMLazyLoadSettings createLazyLoadSettings();

	/**
	 * Adapts an EObject that was created by the Data Store by adding a LazyLoad adapter to it.
	 * 
	 * @param eobject
	 */
	protected <E extends EObject> E adaptSDOObjectForLazyLoad(E eobject) {
		// The settings are created once and then shared by every object and resource set adapted
		// through this instance.
		if (ramLazyLoadSettings == null) {
			ramLazyLoadSettings = createLazyLoadSettings();
		}

		LazyLoadFeatureResourceSetAdapter.addToEObject(ramLazyLoadSettings, eobject);

		return eobject;
	}

	public void adaptSDOResourceSetForLazyLoad(ResourceSet rset) {
		// Same lazy creation as in adaptSDOObjectForLazyLoad, so objects and resource sets end up
		// with the same settings instance whichever method runs first.
		if (ramLazyLoadSettings == null) {
			ramLazyLoadSettings = createLazyLoadSettings();
		}
		LazyLoadFeatureResourceSetAdapter.addToResourceSet(ramLazyLoadSettings, rset);
	}
	
	
	
    /**
     * Maps rows of GET_ALL_DOWNLOAD_DETAIL in its column order: USERID, DOWNLOAD_DETAIL,
     * DOWNLOAD_COUNT.
     */
    protected class DownloadDetailIterator extends ResultIteratorImpl<DownloadDetailQueryResult> {
        protected DownloadDetailIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        @Override
        protected void aboutToClose(boolean commit) {
        }
        
        @Override
        protected DownloadDetailQueryResult processResultSetRow() {
        	try {
        		DownloadDetailQueryResult queryResult = new DownloadDetailQueryResult();
        		queryResult.uid = resultSet.getInt(1);
        		queryResult.detail = resultSet.getString(2);
				queryResult.downloadCount = resultSet.getLong(3);
        		return queryResult;
			} catch (SQLException e) {
				// Closes the result set and statement without commit before rethrowing, so a
				// failed row leaves nothing open.
				close(false);
				throw new RepositoryException(e);
			}
         }
    }
    
    /**
     * Writes one CLOB column of the current updatable row. When updateCurrentRSetRow is true the
     * cursor must already sit on the row; otherwise the next row is used. A null writerRunnable
     * stores SQL NULL. An IOException of the writer is thrown as an SQLException, so the save fails.
     */
    protected void writeClob(ResultSet updateClobRSet, boolean updateCurrentRSetRow, int clobColNdx, ParallelWriterReader.WriterRunnable writerRunnable) throws SQLException {
        Reader rdr = null;
        try {
            // With a false flag and an empty result set, nothing is written and only a warning is
            // logged.
            if((updateCurrentRSetRow) || (updateClobRSet.next())){
                if (writerRunnable != null) {
                    // Derby runs as db2 with the derby subtype, and streams like Oracle.
                    switch(DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby ? RAMSchemaAccess.DbType.oracle : DB_TYPE) {
                        case oracle:
                            // Oracle and Derby take the runnable's output as a character stream on
                            // the row, and updateRow then applies it.
                            rdr = new ParallelWriterReader(writerRunnable);
                            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
                                // Derby takes a stream of unknown length without a length, not -1.
                                updateClobRSet.updateCharacterStream(clobColNdx, rdr);
                            } else {
                                updateClobRSet.updateCharacterStream(clobColNdx, rdr, -1);
                            }
                            updateClobRSet.updateRow();
                            break;
                        case db2: {
                            // write straight into the clob instead of streaming through the result set
                            Clob mclob = updateClobRSet.getClob(clobColNdx);
                            // Truncating first stops a shorter new value from leaving the tail of
                            // the old content behind.
                            mclob.truncate(0);
                            // CLOB positions start at 1, so this writes from the first character.
                            Writer clobWtr = mclob.setCharacterStream(1);
                            try {
                                writerRunnable.run(clobWtr);
                            } finally {
                                clobWtr.close();
                            }
                            clobWtr = null;
                            mclob = null;
                            break;
                        }
                        // Any other database type writes nothing here, and no error is raised.
                        default:
                            break;
                    }
                } else {
                    updateClobRSet.updateNull(clobColNdx);
                    updateClobRSet.updateRow();
                }
            } else {
                LOGGER.warn(new StringBuilder("Couldn't find clob column to update in db. This should not occur. \"").append(writerRunnable.getThreadName()).append("\"").toString());
            }
        } catch (IOException e) {
            throw new SQLException("Save of clob to db failed.", e); //$NON-NLS-1$
        }finally {
            // The reader is closed even when the write failed. Close errors are ignored so they
            // cannot hide the original exception.
            if (rdr != null) {
                try {
                    rdr.close();
                } catch (IOException e) {
                }
                rdr = null;
            }
        }  
    }
    
    /**
     * Expects the user id, download count, creation time, name and email columns, in that order.
     */
    protected class UserAccessIterator extends ResultIteratorImpl<UserAccessQueryResult> {
        protected UserAccessIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        @Override
        protected void aboutToClose(boolean commit) {
        }
        
        @Override
        protected UserAccessQueryResult processResultSetRow() {
        	try {
        		UserAccessQueryResult queryResult = new UserAccessQueryResult();
        		queryResult.userId = resultSet.getInt(1);
        		queryResult.downloadCount = resultSet.getLong(2);
				queryResult.creationTime = resultSet.getTimestamp(3);
        		queryResult.name = resultSet.getString(4);
        		queryResult.email = resultSet.getString(5);
        		return queryResult;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
         }
    }
    
    protected abstract void processAssetSubmitRelationChanges(Asset_sdo asset,
            Set<RelationProcessType> changeType,
            String unresolvedLogInfo,
            ManifestAccessor accessor,
            IUserInformation user,
            Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate)
            throws AssetLockedException, AssetNotFoundException;

    /**
     * Stores the manifest XML in ASSET.MANIFEST for the asset's id. The resource URI is swapped
     * for this asset's manifest URI only while it is written, and the finally block always
     * restores the old URI.
     */
    void saveManifest(Asset_sdo assetSDO,
            ManifestBuilder bldr,
            Connection conn) throws SQLException {

        bldr.cleanupManifest();

        URI oldURI = bldr.getManifestResource().getURI();

        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;

        try {
            bldr.getManifestResource().setURI(createManifestURI(assetSDO.getExternalId(), assetSDO.getVersion()));

            String sql = "SELECT MANIFEST FROM RAMSCHEMA.ASSET WHERE ID = ?";

            // On Oracle the row must be locked with FOR UPDATE before its CLOB can be written
            // through the result set.
            if (BaseRAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                sql += " FOR UPDATE";
            }

            updateClobStmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobRSet = updateClobStmt.executeQuery();

            // The flag is false, so writeClob advances to the first row itself. If no row has this
            // id, only a warning is logged.
            writeClob(updateClobRSet, false, 1, 
                              new ParallelWriterReader.XMLResourceWriterRunnable(bldr.getManifestResource(), 
                                                                                     new StringBuilder("Save manifest for asset ").append(assetSDO.getId()).toString()));
        } finally {
            bldr.getManifestResource().setURI(oldURI);
            BaseRAMSchemaAccess.closeAll(updateClobRSet, updateClobStmt, null, true);
        }

    }

    /**
     * Writes the artifact details resource into ASSET.ARTIFACT_DETAILS. This takes two steps on
     * the same connection.
     */
    void saveArtifactDetails(Asset_sdo assetSDO,
            ManifestBuilder bldr,
            Connection conn) throws SQLException {

        PreparedStatement updateClobStmt = null;
        ResultSet updateClobRSet = null;

        try {
            // A NULL column is seeded with a non-null value first, so the later select returns a
            // CLOB to write into. The IS NULL condition leaves existing content alone until step
            // two overwrites it.
            String sql = "UPDATE RAMSCHEMA.ASSET SET ARTIFACT_DETAILS = ";
            if(BaseRAMSchemaAccess.DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                sql += "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'";
            } else {
                // Oracle gets an empty CLOB. The other databases get an empty XMI document as a
                // literal.
                sql += "EMPTY_CLOB()";
            }
            sql +=" WHERE ID = ? AND ARTIFACT_DETAILS IS NULL";
            updateClobStmt = conn.prepareStatement(sql);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobStmt.executeUpdate();
            // The update statement is closed before the select reuses the variable, and nulling it
            // stops the finally block from closing it twice.
            BaseRAMSchemaAccess.closeAll(null, updateClobStmt, null, true);
            updateClobStmt = null;

            sql = "SELECT ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET WHERE ID = ?";
            
            if(BaseRAMSchemaAccess.DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                sql += " FOR UPDATE";
            }
                  
            updateClobStmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
            updateClobStmt.setInt(1, assetSDO.getId());
            updateClobRSet = updateClobStmt.executeQuery();

            writeClob(updateClobRSet, false, 1, new ParallelWriterReader.XMLResourceWriterRunnable(bldr.getArtifactDetailsResource(), 
                                                                       new StringBuilder("Save artifact details for asset ").append(assetSDO.getId()).toString()));
        } finally {
            BaseRAMSchemaAccess.closeAll(updateClobRSet, updateClobStmt, null, true);
        }
    }
    
    protected abstract void processAssetChangesMap(Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate, int a, int i);

    public abstract void processAssetChangesMap4AssetUpdate(Map<Integer, AssetUpdateWrapper> assetSDOMapToUpdate, int a, int i);

	public ClosableIterator<UserAccessQueryResult> getBlackListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        // When the query succeeds, the returned iterator owns the result set and statement and
        // closes them. They are closed here only when creating them failed.
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_BLACK_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
        
	}

	public ClosableIterator<UserAccessQueryResult> getWhiteListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_WHITE_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}
	
	public ClosableIterator<UserAccessQueryResult> getNoListUserIterator() {
        Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_NOLIST_USER_SQL);
        	failed = false;
            return new UserAccessIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}

	/**
	 * Returns null when no row matches the user. If several rows match, the last one read wins.
	 * The user id comes from the argument, so the query's columns start with the download count.
	 */
	public UserAccessQueryResult getNoListUser(int userId) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
		UserAccessQueryResult queryResult = null;
        try {
      		stmt = cw.getConnection().prepareStatement(GET_ONE_NOLIST_USER_SQL);
      		stmt.setInt(1, userId);
        	rs = stmt.executeQuery();
         	while(rs.next()) {
         		queryResult = new UserAccessQueryResult();
        		queryResult.userId = userId;
        		queryResult.downloadCount = rs.getLong(1);
				queryResult.creationTime = rs.getTimestamp(2);
        		queryResult.name = rs.getString(3);
        		queryResult.email = rs.getString(4);
         	}
         	return queryResult;
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            closeConnectionWrapper(rs, stmt, true);
        }   
	}

	public ClosableIterator<DownloadDetailQueryResult> getDownloadDetailIterator() {
		Statement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        ResultSet rs = null;
        boolean failed = true;
        try {
      		stmt = cw.getConnection().createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        	rs = stmt.executeQuery(GET_ALL_DOWNLOAD_DETAIL);
        	failed = false;
            return new DownloadDetailIterator(rs, stmt);
        } catch (SQLException e) {
            throw new RepositoryException(e);
        } finally {
            if (failed) {
                closeConnectionWrapper(rs, stmt, true);
            }
        }        
	}

	/**
	 * All rows go into one batch and are executed together. The connection is closed with the
	 * commit flag set only if the whole batch ran without an SQLException.
	 */
	public void batchChangeDownloadDetail(
			List<DownloadDetailQueryResult> details) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(UPDATE_DETAIL);
        	for(DownloadDetailQueryResult result :  details) {
        		stmt.setString(1, result.detail);
        		stmt.setLong(2, result.downloadCount);
        		stmt.setInt(3, result.uid);
        		stmt.addBatch();
        	}
        	stmt.executeBatch();
        	failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}

	/**
	 * Increments the count stored as the last ':'-separated field of DOWNLOAD_DETAIL. For example,
	 * "a:b:5:" splits to [a, b, 5] because the trailing empty field is dropped, and it is saved as
	 * "a:b:6:". Likewise "0:" becomes "1:".
	 */
	public void changeDownloadDetail(int uid) {
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
        ResultSet rs = null;
        boolean failed = true;
        try {
        	String detail = null;
        	stmt = conn.prepareStatement(GET_DETAIL_TO_UPDATE);
        	stmt.setInt(1, uid);
        	rs = stmt.executeQuery();
        	if(rs.next()) {
        		detail = rs.getString(1);
        	}
        	// With no row, or a NULL detail, nothing is updated and the close runs with the commit
        	// flag false.
        	if(detail!=null) {
        		// the last ':'-separated field holds the download count
        		String[] tests = detail.split(":");
        		// A last field that is not an integer throws NumberFormatException, which escapes
        		// uncaught and is not wrapped in RepositoryException.
        		Integer downloadCount = new Integer(tests[tests.length - 1]);
        		downloadCount = new Integer(downloadCount + 1);
        		tests[tests.length - 1] = downloadCount.toString();
        		StringBuilder detailBuilder = new StringBuilder();
        		for(int i = 0 ; i < tests.length; i++) {
        			detailBuilder.append(tests[i]);
        			// Every field, including the last one, is followed by ':', which keeps the
        			// trailing-separator format that the reset value "0:" also uses.
        			detailBuilder.append(":");
        		}
        		detail = detailBuilder.toString();
        		stmt = conn.prepareStatement(SINGLE_UPDATE_DETAIL);
        		stmt.setString(1, detail);
        		stmt.setInt(2, uid);
        		stmt.execute();
        		failed = false;
        	}
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}        
	}	
	
	private void checkUserInControlTbl(int uid) {
		addEmptyRecord(uid);
	}
	
	/**
	 * Sets BLACKLIST_FLAG on and WHITELIST_FLAG off, and stamps CREATION_TIME with the
	 * repository's current time.
	 */
	public void addBlackListUser(int uid) {		
		// Runs before the UPDATE, because an UPDATE changes nothing when no USER_CONTROL row
		// matches the uid.
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, ON_THE_LIST);
        	stmt.setInt(2, OFF_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}
	
	/**
	 * Mirror of addBlackListUser: WHITELIST_FLAG is on and BLACKLIST_FLAG is off.
	 */
	public void addWhiteListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, OFF_THE_LIST);
        	stmt.setInt(2, ON_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}			
	}
	
	/**
	 * The BLACKLIST_FLAG column carries NOT_IN_ANY_LIST and WHITELIST_FLAG is off. Membership in
	 * neither list is therefore encoded in the blacklist flag.
	 */
	public void addNoListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
        ConnectionWrapper cw = getConnectionWrapper();
        Connection conn = cw.getConnection();
		Timestamp creationTime = getCurrentRepositoryTime();
        boolean failed = true;
        try {
        	stmt = conn.prepareStatement(ADD_TO_LIST);
        	stmt.setInt(1, NOT_IN_ANY_LIST);
        	stmt.setInt(2, OFF_THE_LIST);
        	stmt.setTimestamp(3, creationTime);
        	stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			RepositoryException re = new RepositoryException(e);
			throw re;
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}		
	}

	/**
	 * Resets the download count to 0 and the detail to "0:", then clears the blacklist flag. It
	 * also nulls CREATION_TIME and records the removal time in LAST_DELETION_BLACK. Both updates
	 * share one connection, which is closed with the commit flag only after both have run.
	 */
	public void removeBlackListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
	    ConnectionWrapper cw = getConnectionWrapper();
	    Connection conn = cw.getConnection();
        boolean failed = true;
	    try {
	    	stmt = conn.prepareStatement(UPDATE_DOWNLOAD_COUNT);
	    	stmt.setLong(1, 0);
	    	// "0:" is the shortest valid detail value: one count field followed by the trailing
	    	// separator that changeDownloadDetail parses and rebuilds.
	    	stmt.setString(2, "0:");
	    	stmt.setInt(3, uid);
			stmt.execute();
	    	stmt = conn.prepareStatement(DELETE_FROM_BLACK_LIST);
	    	stmt.setInt(1, OFF_THE_LIST);
	    	stmt.setTimestamp(2, null);
	    	stmt.setTimestamp(3, getCurrentRepositoryTime());
	    	stmt.setInt(4, uid);
	    	stmt.execute();
            failed = false;
	    } catch (SQLException e) {
            RepositoryException re = new RepositoryException(e);
            throw re;
	    } finally {
            closeConnectionWrapper(null, stmt, !failed);
	    }        
	}
	
	/**
	 * A false isNoList removes the user from the blacklist. A true isNoList adds the user to the
	 * blacklist.
	 */
	public void removeNoListUser(int uid, boolean isNoList) {
		if(!isNoList) {
			removeBlackListUser(uid);
		} else {
			addBlackListUser(uid);
		}
	}

	protected enum AccessUserTable {
		USERID,
		BLACKLIST_FLAG,
		WHITELIST_FLAG,
		DOWNLOAD_COUNT,
		CREATION_TIME,
		LAST_DOWNLOAD,
		LAST_DELETION_BLACK,
		LAST_DELETION_WHITE,
		DOWNLOAD_DETAIL,
		U_LOGINID
		
	}
	

	@Override
	public void removeWhiteListUser(int uid) {
		checkUserInControlTbl(uid);
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		boolean failed = true;
		try {
			
			stmt = conn.prepareStatement(DELETE_FROM_WHITE_LIST);
			// WHITELIST_FLAG is set to OFF_THE_LIST, CREATION_TIME is nulled and
			// LAST_DELETION_WHITE is stamped with repository time, all in one update.
			stmt.setInt(1, OFF_THE_LIST);
			stmt.setTimestamp(2, null);
			stmt.setTimestamp(3, getCurrentRepositoryTime());
			stmt.setInt(4, uid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			// Passes true only when the update ran without an SQLException.
			closeConnectionWrapper(null, stmt, !failed);
		}
		
	}
	
	
	@Override
	public void addEmptyRecord(int uid){
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		ResultSet rs = null;
		boolean failed = true;
		try { 
		  stmt = conn.prepareStatement(CHECK_USER);
		  stmt.setInt(1, uid);
		  rs = stmt.executeQuery();
		  // Inserts only when no row exists for uid, so repeated calls add no duplicate. A new row
		  // starts with DOWNLOAD_DETAIL "0:".
		  if (!rs.next()) {
			  stmt = conn.prepareStatement(ADD_EMPTY_RECORD);
			  stmt.setInt(1, uid);
			  stmt.setString(2, "0:");
			  stmt.execute();
		  }
		  failed = false;
		
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, !failed);
		}
		
	}
	
	
	@Override
	public Map<String, String> getUserIdMap(String type) {
		// The type is compared case-insensitively: "ldap" or "LDAP" picks the LDAP map, and any
		// other value picks the mapping map. A null type throws NullPointerException.
		if (type.equalsIgnoreCase("LDAP")) {
			return getLdapMap();
		}
		return getMappingMap();
		
	}
	
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getLdapMap() {
		PreparedStatement stmt = null;
		Connection connection = getConnectionWrapper().getConnection();
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(GET_USER_ID);
			rs = stmt.executeQuery();
			Map queryMap = new HashMap();
			while (rs.next()) {
				// The value joins USERID and U_LOGINID with ":!", so "u1" and "L1" give "u1:!L1".
				// A NULL column becomes the text "null", and a later row with the same ID replaces
				// an earlier one.
				queryMap.put(rs.getInt("ID"), rs.getString("USERID") + ":!" + rs.getString("U_LOGINID"));
				
			}
			return queryMap;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, true);
		}

	}
	
	@SuppressWarnings("unchecked")
	public Map<String, String> getMappingMap() {
		PreparedStatement stmt = null;
		Connection connection = getConnectionWrapper().getConnection();
		ResultSet rs = null;
		try {
			stmt = connection.prepareStatement(GET_MAP_LIST);
			rs = stmt.executeQuery();
			Map queryMap = new HashMap();
			while (rs.next()) {
				// The key is the login id and the value is ID in decimal, so 42 gives "42". JDBC
				// getInt returns 0 for SQL NULL, giving "0", and a duplicate login id keeps the
				// last row read.
				queryMap.put(rs.getString("U_LOGINID"), new Integer(rs.getInt("ID")).toString());
				
			}
			return queryMap;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(rs, stmt, true);
		}

	}
	
	@Override
	public void updateDownloadCount(int uid, boolean isReset) {
		PreparedStatement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection conn = cw.getConnection();
		boolean failed = true;
		try {
			// A reset has no WHERE clause and zeroes DOWNLOAD_COUNT for every row, ignoring uid.
			// An increment changes nothing when uid has no row.
			if (isReset) {
				stmt = conn.prepareStatement(RESET_DWN_COUNT);
			}
			else {
			  stmt = conn.prepareStatement(UPDATE_TO_LIST);
			  stmt.setInt(1, uid);
			}
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
		
	}
	

	@Override
	public ClosableIterator<UserAccessReportQueryResult> generateReports(String query) {
		Statement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		ResultSet rs = null;
		boolean failed = true;
	
		try {
			stmt = cw.getConnection().createStatement(
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(query);
			// Once the query succeeds, the result set and statement belong to the returned
			// iterator and the caller must close it. The finally block closes them only on
			// failure.
			failed = false;
			return new UserAccessReportIterator(rs, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rs, stmt, true);
			}
		}
	}
	
	protected class UserAccessValidationIterator extends ResultIteratorImpl<UserAccessValidationQueryResult> {

		protected UserAccessValidationIterator(ResultSet rset, Statement stmt) {
			super(rset, stmt);
		}

		@Override
		protected UserAccessValidationQueryResult processResultSetRow() {
			try {
			  // A new object per row, so results already returned are not changed by later rows.
			  UserAccessValidationQueryResult queryResult = new UserAccessValidationQueryResult();
			  queryResult.id = resultSet.getInt(1);
			  queryResult.userid = resultSet.getString(2);
			  queryResult.email = resultSet.getString(3);
			  queryResult.loginid = resultSet.getString(4);
				return queryResult;
			} catch (SQLException e) {
				// On a read error the iterator closes without committing before the exception
				// propagates.
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
			// nothing to do
		}

	}
	
	@Override
	public ClosableIterator<UserAccessValidationQueryResult> validateUser() {
		Statement stmt = null;
		ConnectionWrapper cw = getConnectionWrapper();
		ResultSet rs = null;
		boolean failed = true;
	
		try {
			stmt = cw.getConnection().createStatement(
				ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = stmt.executeQuery(VALIDATE__USER_SQL);
			// Same ownership rule as generateReports: on success the caller closes the returned
			// iterator.
			failed = false;
			return new UserAccessValidationIterator(rs, stmt);
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rs, stmt, true);
			}
		}
	}

	
	@Override
	public RAMDataRoot getAssetVersions(String externalId) throws DeadlockException {
		return primGetAssetVersionsForExternalId(externalId);
	}
	
	private RAMDataRoot primGetAssetVersionsForExternalId(String externalId) throws DeadlockException {
	    long startTime = System.currentTimeMillis();
		JDBCMediator mediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// A deadlock retry rolls back the whole connection wrapper, so retrying is allowed
			// only when this call is its sole user (count exactly 1). Otherwise the first deadlock
			// is thrown at once as a DeadlockException with retry count 0.
			boolean safeForRetry = connectionUsageCnt == 1;
			int retryCount = 0;

			
			// The mediator is built once per instance and cached. Later calls only rebind it to
			// the current connection wrapper, so the parameter object is reused and its
			// ASSETEXTERNALID is overwritten each call.
			if (assetVersionsForExternalIdMediator == null) {
				assetVersionsForExternalIdMediator = JDBCMediatorFactory.soleInstance.createMediator(
					JDBCMetaData.getAssetVersionsExternalId(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			}else{
				assetVersionsForExternalIdMediator.setConnectionWrapper(cw);
			}

			mediator = assetVersionsForExternalIdMediator;
			
			DataObject paramDO = mediator.getParameterDataObject();
			paramDO.setString("ASSETEXTERNALID", externalId);
			while (true) {
				try {
					return (RAMDataRoot) mediator.getGraph(paramDO);
				} catch (MediatorException e) {
					/*
					 * See if it is a deadlock exception and if so, retry it as needed.
					 */
					Exception orig = e.getOriginalException();
					// Only an SQLException nested in a QueryEngineException, itself the mediator's
					// original exception, is tested for deadlock. Any other MediatorException is
					// rethrown as is.
					if (orig instanceof QueryEngineException) {
						QueryEngineException qe = (QueryEngineException) orig;
						Exception qeCause = qe.getException();
						if (qeCause instanceof SQLException) {
							SQLException sqle = (SQLException)qeCause;
							if (isDeadlockError(sqle)) {
								if( !safeForRetry){
									// Only wrap when we do not safely retry the operation. 
									throw new DeadlockException(0, MessageFormat.format(CoreMessages
										.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
								}
								retryCount++;
								// At most three retries. If the first four attempts all deadlock,
								// retries 1, 2 and 3 run and the fourth deadlock throws with
								// retryCount - 1 = 3.
								if (retryCount > 3) {
									throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages
											.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
								}
								
								if (retryCount == 1 &&  LOGGER.isInfoEnabled()) { 
									LOGGER.info("Deadlock on getAssetVersionsForExternalId had occurred. We are trying the first retry after 5 seconds. " +
									"This was for asset guid \"" + externalId); 
								}
								
								try {
									// The rollback comes before the wait, so the failed attempt's
									// transaction is ended before the next getGraph starts. A
									// rollback SQLException ends retrying as a
									// RepositoryException.
									rollbackConnectionWrapper();
									// Waits 5000 ms between attempts. An interrupted wait falls
									// through to the DeadlockException below instead of
									// continuing.
									Thread.sleep(5000L);
									continue;
								} catch ( InterruptedException iex) {
								} catch ( SQLException sqlex ) {
									throw new RepositoryException(sqlex);
								}
								// an interrupted wait gives up retrying
								throw new DeadlockException(retryCount - 1, MessageFormat.format(CoreMessages
										.getString("RAMSchemaAccess.assetGetConflict"), externalId), sqle);
							}
						}
					}
					// Rethrown here and caught by the outer MediatorException handler, which
					// converts it through throwRepositoryException.
					throw e;
				}
			}
		}  catch (InvalidMetadataException e) {
			throw new RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
			// Java needs a return after this call. Null reaches the caller only if
			// throwRepositoryException returns normally.
			return null;
		} finally {
			// Runs on every path, including failures. The mediator is still null if
			// getConnectionWrapper or mediator creation threw. Elapsed time is logged either way.
			closeMediator(mediator, true,true);
			   PerformanceLoggingUtil.logPerformance(PERFORMANCE_LOGGER,startTime,
                 "external ID:" + externalId);
		}
	}
	
	@Override
	public void resolveConflictId( String newName, String newUserId, int oldDbid) {
		Connection connection = getConnectionWrapper().getConnection();
		PreparedStatement stmt = null;
		boolean failed = true;
		try {
			stmt = connection.prepareStatement("UPDATE RAMSCHEMA.USERID SET NAME = ?, USERID = ?  WHERE ID = ?");
			stmt.setString(1, newName);
			stmt.setString(2, newUserId);
			stmt.setLong(3, oldDbid);
			stmt.execute();
			failed = false;
		} catch (SQLException e) {
			throw new RepositoryException(e);
		} finally {
			closeConnectionWrapper(null, stmt, !failed);
		}
	}

	
	protected class AssetIterator extends ResultIteratorImpl<AssetQueryResult> {
		/**
		 * One AssetQueryResult is reused for every row, so each next() overwrites the previous
		 * result. Callers that keep rows must copy the fields.
		 */
		private final AssetQueryResult queryResult = new AssetQueryResult();

		public AssetIterator(ResultSet resultSet, Statement statement) {
			super(resultSet, statement);
		}

		@Override
		protected AssetQueryResult processResultSetRow() {
			try {
				queryResult.assetId = resultSet.getInt(1);
				queryResult.stateId = resultSet.getInt(2);
				queryResult.lastModified = resultSet.getTimestamp(3);
				queryResult.lastDirty = resultSet.getTimestamp(4);
				queryResult.lastArtifactsDirty = resultSet.getTimestamp(5);
				queryResult.externalId = resultSet.getString(6);
				queryResult.version = resultSet.getString(7);
				queryResult.rowVersion =  resultSet.getInt(9);
				AssetPendingStatus pending = AssetPendingStatus.get(resultSet.getShort(8));
				// True only for PENDING_COPY_LITERAL. Any other pending status in column 8 counts
				// as not a submission asset.
				queryResult.isSubmissionAsset = pending == AssetPendingStatus.PENDING_COPY_LITERAL;
				queryResult.rowVersion =  resultSet.getInt(9);
				return queryResult;
			} catch (SQLException e) {
				close(false);
				throw new RepositoryException(e);
			}
		}

		@Override
		protected void aboutToClose(boolean commit) {
		}
	}


  /**
   * A copy of a metrics row that keeps each value and its was-set flag, so it stays valid after
   * the source result moves to another row.
   */
  protected static class MetricQueryResultCopy implements MetricsQueryResult {

    private EnumSet<MetricsColumnSet> wasSetFlags = EnumSet.noneOf(MetricsColumnSet.class);
    private void setBit(MetricsColumnSet column, boolean wasSet) {
      if (wasSet) {
        wasSetFlags.add(column);
      }
    }
    
    private boolean wasSet(MetricsColumnSet column) {
      return wasSetFlags.contains(column);
    }
    
    /**
     * Each getter must be called right before the matching mr.wasSet(), because wasSet() only
     * reports on the most recently called getter. Swapping the order would copy the flag of a
     * different column.
     */
    public MetricQueryResultCopy(MetricsQueryResult mr) {
      assetGUID = mr.getAssetGUID();
      setBit(MetricsColumnSet.assetGUID, mr.wasSet());
      assetID = mr.getAssetID();
      setBit(MetricsColumnSet.assetid, mr.wasSet());
      assetName = mr.getAssetName();
      setBit(MetricsColumnSet.assetName, mr.wasSet());
      assetVersion = mr.getAssetVersion();
      setBit(MetricsColumnSet.assetVersion, mr.wasSet());
      assetPendingStatus = mr.getAssetPendingStatus();
      setBit(MetricsColumnSet.assetPendingStatus, mr.wasSet());
      assetStyle = mr.getAssetStyle();
      setBit(MetricsColumnSet.assetStyle, mr.wasSet());
      assetStorageURI = mr.getAssetStorageURI();
      setBit(MetricsColumnSet.assetStorageURI, mr.wasSet());
      collision = mr.getCollisionCount();
      setBit(MetricsColumnSet.metricCollision, mr.wasSet());
      metricId = mr.getMetricId();
      setBit(MetricsColumnSet.metricid, mr.wasSet());
      metricType = mr.getMetricType();
      setBit(MetricsColumnSet.metricType, mr.wasSet());
      numberData = mr.getNumberData();
      setBit(MetricsColumnSet.metricNumber, mr.wasSet());
      stringData = mr.getStringData();
      setBit(MetricsColumnSet.metricString, mr.wasSet());
      timestamp = mr.getTimestamp();
      setBit(MetricsColumnSet.metricTimestamp, mr.wasSet());
      user = mr.getUser();
      setBit(MetricsColumnSet.user, mr.wasSet());
      userid = mr.getUserId();
      setBit(MetricsColumnSet.userDbid, mr.wasSet());
    }
    private String                       assetGUID;
    private int                          assetID;
    private String                       assetName;
    private String                       assetVersion;
    private AssetPendingStatus           assetPendingStatus;
    private ManagementStyle              assetStyle;
    private String                       assetStorageURI;
    private int                          collision;
    private long                         metricId;
    private int                          metricType;
    private long                         numberData;
    private String                       stringData;
    private Timestamp                    timestamp;
    private User                         user;
    private int                          userid;
    private MetricsColumnSet             lastCalled;


    public String getAssetGUID() {
      lastCalled = MetricsColumnSet.assetGUID;
      return assetGUID;
    }

    public int getAssetID() {
      lastCalled = MetricsColumnSet.assetid;
      return assetID;
    }


    public String getAssetName() {
      lastCalled = MetricsColumnSet.assetName;
      return assetName;
    }


    public String getAssetVersion() {
      lastCalled = MetricsColumnSet.assetVersion;
      return assetVersion;
    }


    public AssetPendingStatus getAssetPendingStatus() {
      lastCalled = MetricsColumnSet.assetPendingStatus;
      return assetPendingStatus;
    }


    public ManagementStyle getAssetStyle() {
      lastCalled = MetricsColumnSet.assetStyle;
      return assetStyle;
    }


    public String getAssetStorageURI() {
      lastCalled = MetricsColumnSet.assetStorageURI;
      return assetStorageURI;
    }


    public int getCollisionCount() {
      lastCalled = MetricsColumnSet.metricCollision;
      return collision;
    }


    public long getMetricId() {
      lastCalled = MetricsColumnSet.metricid;
      return metricId;
    }


    public int getMetricType() {
      lastCalled = MetricsColumnSet.metricType;
      return metricType;
    }


    public long getNumberData() {
      lastCalled = MetricsColumnSet.metricNumber;
      return numberData;
    }


    public String getStringData() {
      lastCalled = MetricsColumnSet.metricString;
      return stringData;
    }


    public Timestamp getTimestamp() {
      lastCalled = MetricsColumnSet.metricTimestamp;
      return timestamp;
    }


    public User getUser() {
      lastCalled = MetricsColumnSet.user;
      return user;
    }


    public int getUserId() {
      lastCalled = MetricsColumnSet.userDbid;
      return userid;
    }

    /**
     * lastCalled is null until a getter runs, and EnumSet.contains(null) returns false, so
     * wasSet() is false at that point.
     */
    public boolean wasSet() {
      return wasSet(lastCalled);
    }

  }
  

  /**
   * Result iterator used by metrics queries.
   * 
   * @param <E> the result type
   */
  protected class MetricsIterator<E extends MetricsQueryResult> extends ResultIteratorImpl<E> {

     /**
      * Asset columns for one asset id, with their own was-set flags, looked up once and then
      * cached.
      */
     private class AssetInfo<F extends E> {
    
      public final String                    guid;
      public final String                    version;
      public final AssetPendingStatus        status;
      public final String                    name;
      public final ManagementStyle           style;
      public final String                    storageURI;
      public final EnumSet<MetricsColumnSet> wasSetFlags;
      
      public AssetInfo(String guid, boolean guidWasSet, String version, boolean versionWasSet, AssetPendingStatus status,
                       boolean statusWasSet, String name, boolean nameWasSet, ManagementStyle style, boolean styleWasSet,
                       String storageURI, boolean storageWasSet) {
        
        wasSetFlags = EnumSet.noneOf(MetricsColumnSet.class);
        this.guid = guid;
        if (guidWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetGUID);
        }
        this.version = version;
        if (versionWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetVersion);
        }
        this.status = status;
        if (statusWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetPendingStatus);
        }
        this.name = name;
        if (nameWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetName);
        }
        this.style = style;
        if (styleWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetStyle);
        }
        this.storageURI = storageURI;
        if (storageWasSet) {
          wasSetFlags.add(MetricsColumnSet.assetStorageURI);
        }
      }

      /**
       * Empty info: blank strings, null enums and URI, and no column flagged as set.
       */
      public AssetInfo() {
        this("", false, "", false, null, false, "", false, null, false, null, false);
      }
      
      public boolean wasSet(MetricsColumnSet column) {
        return wasSetFlags.contains(column);
      }
    }
    
    /**
     * Each iterator has its own asset and user caches, sized 500, shared by all of its rows. An
     * asset or user id that repeats across rows is looked up from the database once.
     */
    private Map<Integer, AssetInfo<E>>  cachedAssets     = new LRUMap<Integer, AssetInfo<E>>(500);
    /**
     * These are 1-based JDBC column positions, so the metrics query must select its columns in
     * this order.
     */
    private static final int                       METRIC_ID_NDX            = 1;
    private static final int                       METRIC_TYPE_NDX          = 2;
    private static final int                       METRIC_ASSETID_NDX       = 3;
    private static final int                       METRIC_USERID_NDX        = 4;
    private static final int                       METRIC_TIMESTAMP_NDX     = 5;
    private static final int                       METRIC_NUMBER_NDX        = 6;
    private static final int                       METRIC_STRINGDATA_NDX    = 7;
    private static final int                       METRIC_COLLISION_NDX     = 8;
    /**
     * The last column position read by processNewRow.
     */
    protected static final int                       METRIC_HIGHEST_NDX      = METRIC_COLLISION_NDX;

    
    protected abstract class AbstractMetricsQueryResult<F extends MetricsQueryResult> implements MetricsQueryResult {
      
      protected abstract void processNewRow();
      protected abstract void aboutToClose(boolean commit);

      protected final User getCachedUser(int userdbid) {
        return cachedUsers.get(userdbid);
      }
      protected final void putCachedUser(User user) {
        cachedUsers.put(user.getId(), user);
      }
      
      protected final AssetInfo<E>  getCachedAssetInfo(int assetdbid) {
        return cachedAssets.get(assetdbid);
      }
      
      protected final void putCachedAssetInfo(int assetdbid, AssetInfo<E> assetinfo) {
        cachedAssets.put(assetdbid, assetinfo);
      }
      
      
      @SuppressWarnings("unchecked")
      protected F getResult() {
        return (F) this;
      }
      
    }

    /**
     * Reads the metric columns from the current row and fetches the asset columns with a separate
     * query by asset id.
     */
    protected class MetricsQueryResultOracle<F extends MetricsQueryResult> extends MetricsIterator<E>.AbstractMetricsQueryResult<F> {
      
      private long                                 metricId;
      private int                                  metricType;
      private int                                  assetID;
      private int                                  intUserID;
      private Timestamp                            timestamp;
      private long                                 numberData;
      private String                               stringData;
      private int                                  collision;
      /**
       * A one-element array, so the generic setLastCalled can store the column through its
       * parameter.
       */
      private MetricsColumnSet []                  lastCalled         = new MetricsColumnSet[1];
      private EnumSet<MetricsColumnSet>            wasSetFlags        = EnumSet.noneOf(MetricsColumnSet.class);
      
      /**
       * The flag argument means "was null": a non-null column adds the flag and a null column
       * removes it.
       */
      private void setBit(MetricsColumnSet column, boolean wasNull) {
        setBit(wasSetFlags, column, wasNull);
      }

      protected <C extends Enum<C>> void setBit (Set<C> wasSetFlags, C column, boolean wasNull) {
        if (!wasNull) wasSetFlags.add(column);
        else wasSetFlags.remove(column);
      }
      
      /**
       * Replaces only the asset-level flags and keeps the per-row metric flags. Without the
       * removeAll, a flag set for an earlier asset would stay set for a later asset that lacks
       * that column.
       */
      private void setAssetInfoBits(Set<MetricsColumnSet> sets) {
        wasSetFlags.removeAll(ASSET_INFO_BITS);
        wasSetFlags.addAll(sets);
      }
      
      private boolean wasSet(MetricsColumnSet column) {
        return wasSet(wasSetFlags, column);
      }
      
      protected <C extends Enum<C>> boolean wasSet(Set<C> wasSetFlags, C column) {
        return wasSetFlags.contains(column);
      }
      
      
      private static final String       ASSET_QUERY               = "SELECT NAME, EXTERNALID, VERSION, PENDING_STATUS"
                                                                    + ", MANAGEMENT_STYLE, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE ID = ?";  
      private PreparedStatement         assetQueryStmt;

            

      protected MetricsQueryResultOracle() {
        super();
      }

      @Override
      protected void aboutToClose(boolean commit) {
        if (assetQueryStmt != null) {
          try {
            assetQueryStmt.close();
          }
          catch (SQLException e) {
            // ignore-close
          }
          finally {
            // Cleared even if close fails, so a later queryAsset prepares a new statement.
            assetQueryStmt = null;
          }
        }
      }

      protected final void processNewRow() {
        try {
        // Fill something in so that something invalid is not returned.
        lastCalled[0] = null;
        // Flags and lastCalled are reset for every row, so nothing from the previous row is
        // reported as set.
        wasSetFlags.clear();
        intUserID = -1;
        assetID = -1;
        metricType = -1;
        // These -1 and null values are what the fields hold if a read below throws before they are
        // filled.
        metricId = numberData = -1;
        timestamp = null;
        stringData = null; 
        metricId = resultSet.getLong(METRIC_ID_NDX);
        setBit(MetricsColumnSet.metricid, resultSet.wasNull());
        metricType = resultSet.getInt(METRIC_TYPE_NDX); // MetricType 
        setBit(MetricsColumnSet.metricType, resultSet.wasNull());
        assetID = resultSet.getInt(METRIC_ASSETID_NDX);
        setBit(MetricsColumnSet.assetid, resultSet.wasNull());
        intUserID = resultSet.getInt(METRIC_USERID_NDX);
        setBit(MetricsColumnSet.userDbid, resultSet.wasNull());
        timestamp = resultSet.getTimestamp(METRIC_TIMESTAMP_NDX);
        setBit(MetricsColumnSet.metricTimestamp, resultSet.wasNull());
        numberData = resultSet.getLong(METRIC_NUMBER_NDX);
        setBit(MetricsColumnSet.metricNumber, resultSet.wasNull());
        stringData = resultSet.getString(METRIC_STRINGDATA_NDX);
        setBit(MetricsColumnSet.metricString, resultSet.wasNull());
        collision = resultSet.getInt(METRIC_COLLISION_NDX);
        extendProcessNewRow();
        }
        catch (SQLException e) {
          processSQLException(e);
        }

      }

      protected void extendProcessNewRow() {
        
      }
      
      private AssetInfo<E> queryAsset() { 
        // See if it is cached
        AssetInfo<E> assetInfo = getCachedAssetInfo(getAssetID());
        if (assetInfo != null) {
          setAssetInfoBits(assetInfo.wasSetFlags);
          return assetInfo;
        }
        
        
        /*
         * If this assetid is not set (0 is reserved for the assetid), 
         * then create an empty AssetInfo and return it.
         */
        if (getAssetID() == 0) {
          assetInfo = new AssetInfo<E>();
          setAssetInfoBits(assetInfo.wasSetFlags);
          // Cache the NULL ASSETID
          putCachedAssetInfo(0, assetInfo);
          return assetInfo;
        }

        // Otherwise go look it up via a query
        ResultSet          assetResultSet = null;
        try {
          // Prepared once on the same connection as the metrics result set and reused for every
          // later row. aboutToClose closes it.
          if (assetQueryStmt == null) {
            Connection c = resultSet.getStatement().getConnection();
            assetQueryStmt = c.prepareStatement(ASSET_QUERY, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
          }
          assetQueryStmt.setInt(1, getAssetID());
          assetResultSet = assetQueryStmt.executeQuery();
          if (assetResultSet.next()) {
            
            String assetName = assetResultSet.getString(1);
            setBit(MetricsColumnSet.assetName, assetResultSet.wasNull());
            String assetGUID = assetResultSet.getString(2);
            setBit(MetricsColumnSet.assetGUID, assetResultSet.wasNull());
            String assetVersion = assetResultSet.getString(3);
            setBit(MetricsColumnSet.assetVersion, assetResultSet.wasNull());
            AssetPendingStatus assetPendingStatus = AssetPendingStatus.get(assetResultSet.getShort(4));
            // These two flags follow whether get() returned a value, not resultSet.wasNull().
            setBit(MetricsColumnSet.assetPendingStatus, assetPendingStatus == null);
            ManagementStyle assetStyle = ManagementStyle.get(assetResultSet.getShort(5));
            setBit(MetricsColumnSet.assetStyle, assetStyle == null);           
            String assetStorage = assetResultSet.getString(6);
            setBit(MetricsColumnSet.assetStorageURI, assetResultSet.wasNull());
            assetInfo = new AssetInfo<E>(assetGUID, wasSet(MetricsColumnSet.assetGUID), assetVersion, wasSet(MetricsColumnSet.assetVersion), assetPendingStatus, wasSet(MetricsColumnSet.assetPendingStatus), assetName, wasSet(MetricsColumnSet.assetName), assetStyle, wasSet(MetricsColumnSet.assetStyle), assetStorage, wasSet(MetricsColumnSet.assetStorageURI));
            // Save it to the cache
            putCachedAssetInfo(getAssetID(), assetInfo);
            setAssetInfoBits(assetInfo.wasSetFlags);
            return assetInfo;
          }
        }
        catch (SQLException e) {
          processSQLException(e); 
        }
        finally {
          if (assetResultSet != null) try {
            assetResultSet.close();
          }
          catch (SQLException e) {
            // ignore
          }
        }
        
        // worst case, none have a value.
        return new AssetInfo<E>();
      }
      
      private User queryUser() {
        // getUserId() sets lastCalled to userDbid, so the wasSet() below tests the user id column.
        // These two calls must stay together and in this order.
        int udbid = getUserId();
        if (!wasSet()) return null;
        
        // See if it is cached
        User user = getCachedUser(udbid);
        if (user != null) return user;

        try {
          // A user that is not found is left out of the cache, so each later call for that id
          // looks it up again.
          user = BaseRAMSchemaAccess.this.getUser(udbid);
          // Cache away the data
          putCachedUser(user);
        }
        catch (UserNotFoundException e) {
          // The user was not found, so null is returned.
        }
        return user;
      }

      /**
       * Runs before each new column is recorded; here it only clears the previous one.
       */
      protected void lastCalledChanged() {
        lastCalled[0] = null;
      }
      
      protected <C extends Enum<C>> void setLastCalled(C [] lastCalled, C column) {
        lastCalledChanged();
        lastCalled[0] = column;
      }
      
      public long getMetricId() {
        setLastCalled(lastCalled, MetricsColumnSet.metricid);
        return metricId;
      }
      
      public int getUserId() {
        setLastCalled(lastCalled, MetricsColumnSet.userDbid);
        return intUserID;
      }
      
      public Timestamp getTimestamp() {
        setLastCalled(lastCalled, MetricsColumnSet.metricTimestamp);
        return timestamp;
      }
      
      public String getStringData() {
        setLastCalled(lastCalled, MetricsColumnSet.metricString);
        return stringData;
      }
      
      public long getNumberData() {
        setLastCalled(lastCalled, MetricsColumnSet.metricNumber);
        return numberData;
      }
      
      public int getMetricType() {
        setLastCalled(lastCalled, MetricsColumnSet.metricType);
        return metricType;
      }
      
      public int getAssetID() {
        setLastCalled(lastCalled, MetricsColumnSet.assetid);
        return assetID;
      }

      public String getAssetName() {
        // queryAsset must run before setLastCalled, because it calls getAssetID(), which moves
        // lastCalled to assetid. The reverse order would make wasSet() report on the asset id
        // instead of the asset name; the other asset getters follow the same order.
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetName);
        return info.name;
      }
      
      public String getAssetGUID() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetGUID);
        return info.guid;
      }
      
      public String getAssetVersion() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetVersion);
        return info.version;
      }
      
      public AssetPendingStatus getAssetPendingStatus() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetPendingStatus);
        return info.status;
      }
      
      public ManagementStyle getAssetStyle() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetStyle);
        return info.style;
      }
      
      public String getAssetStorageURI() {
        AssetInfo<E> info = queryAsset();
        setLastCalled(lastCalled, MetricsColumnSet.assetStorageURI);
        return info.storageURI;
      }
      
      public User getUser() {
        // Reads the flag directly so lastCalled is not moved here; queryUser then leaves it at
        // userDbid.
        if (!wasSet(MetricsColumnSet.userDbid)) return null;
        return queryUser();
      }
      
      public int getCollisionCount() {
        return collision;        
      }

      protected  void processSQLException(SQLException e) {
        // Closes without commit, then always throws, so processing of a failed row never
        // continues.
        close(false);
        throw new RepositoryException(e);
      }

      public final boolean wasSet() {
        return wasLastColumnSet();
      }

      protected boolean wasLastColumnSet() {
        return wasSet(lastCalled[0]);
      }
      
    }

    private Map<Integer, User> cachedUsers        = new LRUMap<Integer, User>(500);
    private AbstractMetricsQueryResult<E> queryResult;


    // Picks the result implementation for the current database type.
    protected AbstractMetricsQueryResult<E> createQueryResult() {
      // A switch on a null DB_TYPE throws NullPointerException, so it must be set before the first
      // row is processed. Every type other than oracle gets MetricsQueryResultRegular.
      switch (DB_TYPE) {
        case oracle: {
          return new MetricsQueryResultOracle<E>();
        }
        default: {
          return new MetricsQueryResultRegular<E>();
        }
      }
    }

    public MetricsIterator(ResultSet resultSet, Statement statement) {
      super(resultSet, statement);
    }

    @Override
    protected E processResultSetRow() {
      // One result object is created on the first row and reused for every row. processNewRow
      // overwrites its fields, and getResult returns the same instance each time, so a caller that
      // keeps a row past the next one needs a copy such as MetricQueryResultCopy.
      if (queryResult == null) queryResult = createQueryResult();
      queryResult.processNewRow();
      return queryResult.getResult();
    }
    
    @Override
    protected void aboutToClose(boolean commit) {
      // Makes sure a result object exists so the close reaches it even when no row was read. In
      // that case the Oracle variant has no statement to close.
      if (queryResult == null) queryResult = createQueryResult();
      queryResult.aboutToClose(commit);
    }

        /**
         * Reads metrics columns by position from the iterator's result set. The main query must
         * return, in order, metric id, type, asset id, user id, timestamp, number, string and
         * collision count (positions 1 to 8).
         */
        protected class MetricsQueryResultRegular<F extends MetricsQueryResult> extends AbstractMetricsQueryResult<F> {

            private PreparedStatement assetQueryStmt;

            private ResultSet assetQueryRset;
            
            /**
             * Holds the set flag of the last asset field read. wasSet returns it instead of the
             * JDBC wasNull state when wasAssetQuery is true.
             */
            private boolean assetInfoWasSet;

            protected boolean wasAssetQuery;
            
            private static final String ASSET_QUERY = "SELECT NAME, EXTERNALID, VERSION, PENDING_STATUS, MANAGEMENT_STYLE, STORAGE_URI FROM RAMSCHEMA.ASSET WHERE ID = ?"; //$NON-NLS-1$

            protected MetricsQueryResultRegular() {
                super();
            }

            @Override
            protected void processNewRow() {
                // Drops the asset cursor and clears wasAssetQuery so that wasSet on the new row
                // refers to the main result set again.
                closeAssetQueryResultSet();
            }

            @Override
            protected void aboutToClose(boolean commit) {
                // The result set is closed before its statement. Close failures are ignored, so
                // closing always goes on to null the fields.
                closeAssetQueryResultSet();
                if (this.assetQueryStmt != null) {
                    try {
                        this.assetQueryStmt.close();
                    }
                    catch (SQLException e) {
                    }
                    this.assetQueryStmt = null;
                }
            }

            private void closeAssetQueryResultSet() {
                if (this.assetQueryRset != null) {
                    try {
                        this.assetQueryRset.close();
                    }
                    catch (SQLException e) {
                    }
                    this.assetQueryRset = null;
                }
                // Resetting here makes wasSet fall back to the main result set after any asset
                // lookup ends, including one that failed.
                this.wasAssetQuery = false;
            }

            public long getMetricId() {
                try {
                    // Each column getter clears wasAssetQuery so that a following wasSet reports
                    // wasNull for this column rather than a stale asset flag.
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getLong(1);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    // processSQLException always throws, so this value is never returned. It only
                    // satisfies the compiler, and the same holds for the other fallback returns.
                    return -1L;
                }
            }

            public int getUserId() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(4);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            public Timestamp getTimestamp() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getTimestamp(5);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return null;
                }
            }

            public String getStringData() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getString(7);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return null;
                }
            }

            public long getNumberData() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getLong(6);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return Long.MIN_VALUE;
                }
            }

            public int getMetricType() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(2);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return 0;
                }
            }

            public int getAssetID() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(3);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            /**
             * Looks up the asset for the current row, using the cache first. Asset id 0 gets an
             * empty info that is cached. A missing row or an SQL error yields an empty info that
             * is not cached, so a later row with that id queries again.
             */
            private AssetInfo<E> queryAsset() {
                
                // getAssetID clears wasAssetQuery. The public asset getters therefore set it to
                // true only after this call returns.
                AssetInfo<E> assetInfo = getCachedAssetInfo(getAssetID());
                if (assetInfo != null) {
                    return assetInfo;
                }

                // Asset id 0 means no asset; cache an empty info for it
                if (getAssetID() == 0) {
                    putCachedAssetInfo(0, assetInfo = new AssetInfo<E>());
                    return assetInfo;
                }
                
                try {
                    // The statement is prepared once per result object on the same connection as
                    // the main cursor. It holds cursors over commit so a commit during iteration
                    // does not invalidate it. aboutToClose releases it.
                    if (this.assetQueryStmt == null) {
                        final Connection assetQueryConnection = MetricsIterator.this.resultSet.getStatement().getConnection();
                        this.assetQueryStmt = assetQueryConnection.prepareStatement(ASSET_QUERY, ResultSet.TYPE_FORWARD_ONLY,
                                                                                    ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
                    }

                    this.assetQueryStmt.setInt(1, getAssetID());

                    this.assetQueryRset = this.assetQueryStmt.executeQuery();
                    if (this.assetQueryRset.next()) {
                        
                        String assetName = this.assetQueryRset.getString(1);
                        // Each flag here is true when the column just read was not SQL NULL.
                        boolean nameSet = !this.assetQueryRset.wasNull();
                        String assetGUID = this.assetQueryRset.getString(2);
                        boolean guidSet = !this.assetQueryRset.wasNull();
                        String assetVersion = this.assetQueryRset.getString(3);
                        boolean versionSet = !this.assetQueryRset.wasNull();
                        AssetPendingStatus assetPendingStatus = AssetPendingStatus.get(this.assetQueryRset.getShort(4));
                        // For status and style the flag is true when the stored code maps to an
                        // enum constant, not from wasNull.
                        boolean pendingSet = (assetPendingStatus != null);
                        ManagementStyle assetStyle = ManagementStyle.get(this.assetQueryRset.getInt(5));
                        boolean styleSet = (assetStyle != null);
                        String storageURI = this.assetQueryRset.getString(6);
                        boolean storageSet = !this.assetQueryRset.wasNull();

                        assetInfo = new AssetInfo<E>(  assetGUID, guidSet
                                                     , assetVersion, versionSet
                                                     , assetPendingStatus, pendingSet
                                                     , assetName, nameSet
                                                     , assetStyle, styleSet
                                                     , storageURI, storageSet);
                        
                        putCachedAssetInfo(getAssetID(), assetInfo);
                        
                        return assetInfo;
                    }
                }
                catch (SQLException e) {
                    processSQLException(e);
                }
                finally {
                    // The asset cursor is closed after every lookup, whether it succeeded or not.
                    // Only the prepared statement is kept for reuse.
                    closeAssetQueryResultSet();
                }
                return new AssetInfo<E>();
            }

            public String getAssetName() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetName);
                // Must come after queryAsset, which clears the flag through getAssetID. This makes
                // wasSet return the asset's flag for the field just read.
                this.wasAssetQuery = true;
                return info.name;
            }

            public String getAssetGUID() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetGUID);
                this.wasAssetQuery = true;
                return info.guid;
            }

            public String getAssetVersion() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetVersion);
                this.wasAssetQuery = true;
                return info.version;
            }

            public AssetPendingStatus getAssetPendingStatus() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetPendingStatus);
                this.wasAssetQuery = true;
                return info.status;
            }

            public ManagementStyle getAssetStyle() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetStyle);
                this.wasAssetQuery = true;
                return info.style;
            }

            public String getAssetStorageURI() {
                AssetInfo<E> info = queryAsset();
                this.assetInfoWasSet = info.wasSet(MetricsColumnSet.assetStorageURI);
                this.wasAssetQuery = true;
                return info.storageURI;
            }

            /**
             * Returns null when the user id column is SQL NULL or when no user exists for that id.
             * Only users that were found are cached, so a missing id is looked up again on each
             * call.
             */
            private User queryUser() {

                // getUserId must run before wasSet. It clears wasAssetQuery and makes column 4 the
                // one whose wasNull is tested.
                int udbid = this.getUserId();

                if (!this.wasSet()) {
                    return null;
                }
                
                User user = this.getCachedUser(udbid);
                if (user != null) {
                    return user;
                }
                
                try {
                    this.putCachedUser(user = BaseRAMSchemaAccess.this.getUser(udbid));
                    return user;
                }
                catch (UserNotFoundException e) {
                    return user;
                }
            }

            public User getUser() {
                return this.queryUser();
            }
 
            public int getCollisionCount() {
                try {
                    this.wasAssetQuery = false;
                    return MetricsIterator.this.resultSet.getInt(8);
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return -1;
                }
            }

            /**
             * Closes the whole iterator without committing and then throws. Any SQL failure in a
             * getter therefore ends the iteration.
             */
            protected void processSQLException(SQLException e) {
                MetricsIterator.this.close(false);
                throw new RepositoryException(e);
            }

            /**
             * After an asset getter, reports that asset field's flag. After a column getter,
             * reports whether that column was not SQL NULL. Before any getter on a row, the JDBC
             * wasNull state is undefined.
             */
            public boolean wasSet() {
                try {
                    if (this.wasAssetQuery) {
                        return this.assetInfoWasSet;
                    }
                    return !MetricsIterator.this.resultSet.wasNull();
                }
                catch (SQLException e) {
                    processSQLException(e);
                    return false;
                }
            }
        }

  }

    /**
     * Loads large text features on demand. Each getter returns null without touching the database
     * when the id feature is unset, and returns null when no row matches. SQLException is wrapped
     * in RepositoryException. The statement and result set are always handed back through
     * closeConnectionWrapper.
     */
    protected static abstract class RAMLazyLoadSettings extends LazyLoadFeatureResourceSetAdapter {
        
        protected BaseRAMSchemaAccess getRepo() {
            // Uses the repository instance held by FACTORY, so lazy loads run on that instance's
            // connection wrapper rather than on one tied to the object being loaded.
            return (BaseRAMSchemaAccess) FACTORY.getInstance();
        }
        
        public String getAssetType_Configuration(AssetType assetType) {
            if( ((EObject) assetType).eIsSet(SDOPackage.eINSTANCE.getAssetType_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT ATYPE.CONFIGURATION FROM RAMSCHEMA.ASSETTYPE ATYPE WHERE ATYPE.ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, assetType.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }         
        
        /**
         * The adapter does not record its target.
         */
        public void setTarget(Notifier arg0) {
        }
        
        /**
         * Only LAZY_LOAD_ADAPTER_TYPE matches, which is how this adapter is found among others on
         * the same notifier.
         */
        public boolean isAdapterForType(Object type) {
            if (type == LAZY_LOAD_ADAPTER_TYPE) {
                return true;
            }
            return false;
        }

        public String getAssetTypeCommunityRelationship_Configuration(AssetTypeCommunityRelationship assetTypeCommunity) {
            // The relationship row is keyed by both ids, so both must be set before querying.
            if( ((EObject) assetTypeCommunity).eIsSet(SDOPackage.eINSTANCE.getAssetTypeCommunityRelationship_AssetTypeId()) == false ||
                ((EObject) assetTypeCommunity).eIsSet(SDOPackage.eINSTANCE.getAssetTypeCommunityRelationship_CommunityId()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT ATYPE.ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN ATYPE WHERE ATYPE.ATCM_ASSETTYPEID = ? AND ATYPE.ATCM_COMMUNID = ?"); //$NON-NLS-1$
                stmt.setInt(1, assetTypeCommunity.getAssetTypeId());
                stmt.setInt(2, assetTypeCommunity.getCommunityId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Repo_MetaData(ProblemTrackingRepository ptrRepo) {
            if( ptrRepo.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingRepository_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTR_METADATA FROM RAMSCHEMA.PTREPO WHERE PTR_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrRepo.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Config_MetaData(ProblemTrackingConfiguration ptrConfig) {
            if( ptrConfig.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingConfiguration_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTC_METADATA FROM RAMSCHEMA.PTCONFIG WHERE PTC_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrConfig.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getPTR_Query_MetaData(ProblemTrackingQuery ptrQuery) {
            if( ptrQuery.eIsSet(SDOPackage.eINSTANCE.getProblemTrackingQuery_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT PTQ_METADATA FROM RAMSCHEMA.PTQUERY WHERE PTQ_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, ptrQuery.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getForumMetaData(Forum forum) {
            if( forum.eIsSet(SDOPackage.eINSTANCE.getForum_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT F_METADATA FROM RAMSCHEMA.FORUM WHERE F_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, forum.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

        public String getTopicBody(Topic topic) {
            if( topic.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT T_BODY FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, topic.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getTopicMetaData(Topic topic) {
            if( topic.eIsSet(SDOPackage.eINSTANCE.getTopic_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT T_METADATA FROM RAMSCHEMA.TOPIC WHERE T_ID = ?"); //$NON-NLS-1$
                stmt.setInt(1, topic.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getPostBody(Post post) {
            if( post.eIsSet(SDOPackage.eINSTANCE.getPost_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT P_BODY FROM RAMSCHEMA.POST WHERE P_ID = ?"); //$NON-NLS-1$
                // Post ids are bound as long, while topic and other ids here are bound as int.
                stmt.setLong(1, post.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }

         
        public String getPostMetaData(Post post) {
            if( post.eIsSet(SDOPackage.eINSTANCE.getPost_Id()) == false ) {
                return null;
            }
            BaseRAMSchemaAccess repo = getRepo();
            Connection connection = repo.getConnectionWrapper().getConnection();
            PreparedStatement stmt = null;
            ResultSet rset = null;
            try {
                stmt = connection.prepareStatement("SELECT P_METADATA FROM RAMSCHEMA.POST WHERE P_ID = ?"); //$NON-NLS-1$
                stmt.setLong(1, post.getId());
                rset = stmt.executeQuery();
                if (rset.next() == false) {
                    return null;
                }
                return rset.getString(1);
            }
            catch (SQLException e) {
                throw new RepositoryException(e);
            }
            finally {
                repo.closeConnectionWrapper(rset, stmt, true);
            }
        }
        
    }

    /**
     * Implementation of ResultIterator using a JDBC ResultSet
     */
    protected abstract class ResultIteratorImpl<E> implements ClosableIterator<E> {
        protected ResultSet resultSet;
        private Statement statement;
        private final boolean local;
        private boolean nextPending = false;
        private boolean hasNext = true;

        /**
         * Constructor that increments the maintain count because processing needs to occur in an open
         * connection.
         * 
         * @param resultSet
         *            {@link ResultSet} being wrapped by this iterator
         * @param statement
         *            {@link Statement} that created the {@link ResultSet}
         */
        public ResultIteratorImpl(ResultSet resultSet, final Statement statement) {
            this(resultSet, statement, false);
        }

        /**
         * Constructor that either increments the maintain count because processing needs to occur in an open
         * connection or obtains the connection wrapper.
         * 
         * @param resultSet
         *            {@link ResultSet} being wrapped by this iterator
         * @param statement
         *            {@link Statement} that created the {@link ResultSet}
         * @param local
         *            false - maintain two level connection clean-up mode<br>
         *            true - use a local connection clean-up that leaves the maintain count unchanged
         */
        public ResultIteratorImpl(ResultSet resultSet, final Statement statement, final boolean local) {
            // A non-local iterator raises the shared maintain count, and close lowers it. A local
            // one takes the connection wrapper, and close releases it. Either way the iterator
            // must be closed, or exhausted, to release the connection.
            this.local = local;
            if (!local) {
                incrementMaintainCount();
            } else {
                getConnectionWrapper();
            }
            this.resultSet = resultSet;
            this.statement = statement;
        }

        /*
         * (non-Javadoc)
         * @see com.ibm.ram.common.util.ClosableIterator#iterator()
         */
        public Iterator<E> iterator() {
            // Returns this iterator, so it can be traversed only once; a second for-each does not
            // restart it.
            return this;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            // Removal is never supported.
            throw new java.lang.IllegalStateException();
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // nextPending means a row has been fetched but not yet handed out; hasNext turns false
            // once the rows are exhausted or the iterator is closed. Reaching the end closes with
            // commit. An SQLException closes with rollback and is rethrown as
            // IteratorClosedException when the database reports the result set as already closed,
            // otherwise as RepositoryException.
            if (nextPending) {
                return true;
            }
            if (hasNext) {
                try {
                    hasNext = nextPending = resultSet.next();
                    if (!hasNext) {
                        close(true);
                    }
                } catch (SQLException e) {
                    boolean isClosed = DB_SPECIFIC_INFO.isResultSetClosedError(e);
                    close(false);
                    if (!isClosed) {
                        throw new RepositoryException(e);
                    }
                    throw new IteratorClosedException(e);
                }
            }
            return nextPending;
        }

        /*
         * (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public E next() {
            // Fetches a row first if none is pending. A RepositoryException from
            // processResultSetRow closes the iterator with rollback before it propagates.
            if (!nextPending) {
                hasNext();
            }
            if (nextPending) {
                nextPending = false;
                try {
                    return processResultSetRow();
                } catch (RepositoryException e) {
                    close(false);
                    throw e;
                }
            }
            throw new NoSuchElementException("Tried to go past end of iterator.");
        }

        /**
         * Lets a subclass consume further rows inside one processResultSetRow call: it advances
         * the cursor and marks the row as taken. It returns false and leaves the iterator closed
         * when no row is left.
         */
        protected boolean needMoreRows() {
            if (hasNext()) {
                nextPending = false;
                return true;
            }
            return false;
        }

        /**
         * Pushes the current row back so the next call to next() processes it again. This has no
         * effect once the rows are exhausted.
         */
        protected void returnLastRow() {
            if (hasNext) {
                nextPending = true;
            }
        }

        protected abstract E processResultSetRow();

        protected abstract void aboutToClose(final boolean commit);

        /*
         * (non-Javadoc)
         * @see com.ibm.ram.common.util.ClosableIterator#close()
         */
        public void close() {
            close(true);
        }

        /**
         * Idempotent: a null resultSet means it is already closed, so the maintain count or
         * connection wrapper is released only once. aboutToClose runs while the result set is
         * still open. commit selects commit or rollback for the release.
         */
        protected final void close(final boolean commit) {
            if (resultSet == null) {
                return;
            }
            aboutToClose(commit);
            closeAll(resultSet, statement, null, commit);
            resultSet = null;
            statement = null;
            nextPending = false;
            hasNext = false;
            if (!local) {
                decrementMaintainCount(commit);
            } else {
                closeConnectionWrapper(commit);
            }
        }
    }

    /**
     * Mediator for autokey generation based on a tracking table
     */
    public static class UniqueKeyMediator {
        private final Metadata uniqueKeyMetadata;
        private String selectStatement;
        private final int keyBufferSize;
        private long nextKey;
        private long lastKeyInRange;

        /**
         * Constructor for generating unique keys using the default buffer size of the unique key metadata
         * 
         * @param uniqueKeyMetadata
         *            Metadata for the table which tracks all of the keys.
         */
        public UniqueKeyMediator(Metadata uniqueKeyMetadata) {
            this(uniqueKeyMetadata, uniqueKeyMetadata.getUniqueKeyBufferSize());
        }

        /**
         * Constructor for generating unique keys using the buffer size specified.
         * 
         * @param uniqueKeyMetadata
         *            Metadata for the table which tracks all of the keys.
         * @param atLeastBuffer
         *            minimum buffers size to maintain in generated keys
         */
        public UniqueKeyMediator(Metadata uniqueKeyMetadata, int atLeastBuffer) {
            this.keyBufferSize = atLeastBuffer;
            this.uniqueKeyMetadata = uniqueKeyMetadata;
        }

        /**
         * Get a unique key using the buffer size of this mediator
         * 
         * @return the next key available to be used. The key is not guaranteed to be used.
         * @throws SQLException
         */
        public long getKey() throws SQLException {
            return getKey(this.keyBufferSize);
        }

        /**
         * Generate more unique key if needed and return the next one in the list.
         * 
         * @param atLeastKeys
         *            minimum unused generated keys to maintain after the request. At a minimum, the buffer
         *            size of this mediator is always maintained.
         * @return the next unique generated key
         * @throws SQLException
         */
        public long getKey(int atLeastKeys) throws SQLException {
            // The mediator's own buffer size is the floor. When the current block is used up, a
            // new block is reserved and the call retries with the default size. The new block
            // holds the requested size in keys, so a size of at least 1 is needed for the retry to
            // find a key.
            atLeastKeys = Math.max(this.keyBufferSize, atLeastKeys);
            if (selectStatement == null) {
                init(atLeastKeys);
            }
            if (nextKey <= lastKeyInRange) {
                return nextKey++;
            }
            moreKeys(atLeastKeys);
            return getKey();
        }

        /**
         * Runs only on the first getKey call, since selectStatement stays non-null afterwards, and
         * reserves the first block. The query reads the second column of the key table from the
         * row whose first primary key column is 1. SQL Server (UPDLOCK) and Oracle (FOR UPDATE OF)
         * get row-locking syntax so that concurrent allocators wait for the update instead of
         * reading the same next key.
         */
        private void init(final int overrideKeyBufferSize) throws SQLException {
            // Builds a locking select of the next key column of the key table row with id 1
            Table keyTable = this.uniqueKeyMetadata.getUniqueKeyTable();

            StringBuilder stmt = new StringBuilder(100);
            stmt.append("SELECT ");
            String nextColName = ((Column) keyTable.getColumns().get(1)).getName();
            stmt.append(nextColName);
            stmt.append(" FROM ");
            stmt.append(keyTable.getSchemaName());
            stmt.append('.');
            stmt.append(keyTable.getName());
            RAMSchemaAccess.DbType dbType = getDBType();
            if (dbType == RAMSchemaAccess.DbType.sqlServer) {
                stmt.append(" (UPDLOCK)");
            }

            stmt.append(" WHERE ");
            stmt.append(((Column) keyTable.getPrimaryKey().getColumns().get(0)).getName());
            stmt.append(" = 1");
            if (dbType == RAMSchemaAccess.DbType.oracle) {
                stmt.append(" FOR UPDATE OF ");
                stmt.append(nextColName);
            }
            this.selectStatement = stmt.toString();
            moreKeys(overrideKeyBufferSize);
        }

        /**
         * Reserves a block of keys by reading the stored next key and writing back the value past
         * the block. For example, a stored 500 with a size of 20 hands out 500 through 519 and
         * stores 520. Commit is passed to closeAll only after updateRow succeeds; any failure
         * closes with commit false. Keys left unused in a block are never written back, so
         * generated keys can have gaps.
         */
        private void moreKeys(final int overrideKeyBufferSize) throws SQLException {
            boolean commit = false;
            Connection connection = null;
            Statement stmt = null;
            ResultSet rset = null;
            try {
                connection = createJDBCConnection("RAM_Con");
                stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE,
                        ResultSet.HOLD_CURSORS_OVER_COMMIT);
                rset = stmt.executeQuery(this.selectStatement);
                // Without the row with id 1 no keys can be generated.
                if (!rset.next()) {
                    throw new RepositoryException("Autokey gen table does not have the next key row.");
                }
                this.nextKey = rset.getLong(1);
                // The last key of the block is inclusive: start plus size minus one.
                this.lastKeyInRange = this.nextKey + overrideKeyBufferSize - 1;
                rset.updateLong(1, this.nextKey + overrideKeyBufferSize);
                rset.updateRow();
                commit = true;
            } finally {
                closeAll(rset, stmt, connection, commit);
            }
        }
    }

    protected class ResultSetInputStream extends FilterInputStream {
        private ResultSet rset;
        private Statement stmt;

        /**
         * Raises the maintain count so the connection stays open while the column stream is read.
         * close lowers it.
         */
        public ResultSetInputStream(InputStream in, ResultSet rset, Statement stmt) {
            super(in);
            this.rset = rset;
            this.stmt = stmt;
            incrementMaintainCount();// just use and have the close do the decrement
        }

        /**
         * The result set and statement are closed with commit even if closing the wrapped stream
         * throws. A second close does nothing.
         */
        public void close() throws IOException {
            if (this.rset == null) {
                return;
            }
            try {
                super.close();
            } finally {
                closeAll(this.rset, this.stmt, null, true);
                rset = null;
                stmt = null;
                decrementMaintainCount(true);
            }
        }
    }

    /**
     * Iterator that returns {@link UserAccessReportQueryResult}s. Each row is read by the names of the columns the
     * result set contains.
     */
    protected class UserAccessReportIterator extends ResultIteratorImpl<UserAccessReportQueryResult> {

        /**
         * Constructs an iterator. Completion and/or error conditions for this iterator result in closing of the passed
         * result set and its statement.
         * 
         * @param rset
         *            result set that is being managed by this iterator
         * @param stmt
         *            statement that created the result set
         */
        protected UserAccessReportIterator(ResultSet rset, Statement stmt) {
            super(rset, stmt);
        }

        /**
         * Note: resultSet.getXXX() methods count from 1 to length_of_columns as the name suggest as opposed to
         * zero-based.
         */
        protected UserAccessReportQueryResult processResultSetRow() {
            try {
                UserAccessReportQueryResult queryResult = new UserAccessReportQueryResult();
                ResultSetMetaData meta = resultSet.getMetaData();
                for (int count = 1; count < meta.getColumnCount() + 1; count++) {
                    // Every column name in the result must exactly match an AccessUserTable
                    // constant, or valueOf throws IllegalArgumentException. Columns that are not
                    // selected leave their fields at their defaults.
                    AccessUserTable columnName = AccessUserTable.valueOf(meta.getColumnName(count));
                    switch (columnName) {
                    case USERID:
                        queryResult.userId = resultSet.getInt("USERID");
                        break;
                    case BLACKLIST_FLAG:
                        // The flags are read as ints and kept as strings, e.g. 1 becomes "1". An
                        // SQL NULL reads as 0 and becomes "0".
                        queryResult.black_list_flag = String.valueOf(resultSet.getInt("BLACKLIST_FLAG"));
                        break;
                    case WHITELIST_FLAG:
                        queryResult.white_list_flag = String.valueOf(resultSet.getInt("WHITELIST_FLAG"));
                        break;
                    case DOWNLOAD_COUNT:
                        queryResult.downloadCount = resultSet.getInt("DOWNLOAD_COUNT");
                        break;
                    case CREATION_TIME:
                        queryResult.creationTime = resultSet.getTimestamp("CREATION_TIME");
                        break;
                    case LAST_DOWNLOAD:
                        queryResult.lastDownload = resultSet.getTimestamp("LAST_DOWNLOAD");
                        break;
                    case LAST_DELETION_BLACK:
                        queryResult.blackDeletionTime = resultSet.getTimestamp("LAST_DELETION_BLACK");
                        break;
                    case LAST_DELETION_WHITE:
                        queryResult.whiteDeletionTime = resultSet.getTimestamp("LAST_DELETION_WHITE");
                        break;
                    case DOWNLOAD_DETAIL:
                        queryResult.downloadDetail = resultSet.getString("DOWNLOAD_DETAIL");
                        break;
                    case U_LOGINID:
                        queryResult.loginid = resultSet.getString("U_LOGINID");
                        break;
                    default:
                        break;
                    }
                }
                return queryResult;
            } catch (SQLException ex) {
                close(false);
                throw new RepositoryException(ex);
            }
        }

        protected void aboutToClose(final boolean commit) {
        }
    }

    protected static class VersionInfo {
        /**
         * Returns this so the call can be chained.
         */
        public VersionInfo setBaseVersion(String dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public String dbVersion;
        public int oracleStep;
        public EnumSet<MigrateOptions> options;

        /**
         * @param dbVersion
         * @param oracleStep
         * @param options
         */
        public VersionInfo(String dbVersion, int oracleStep, EnumSet<MigrateOptions> options) {
            this.options = options;
            this.dbVersion = dbVersion;
            this.oracleStep = oracleStep;
        }

        /**
         * An oracleStep of -1 marks the Oracle migration as complete. Any other value, including
         * 0, means it is not complete.
         */
        public boolean isOracleNotComplete() {
            if (oracleStep != -1) {
                return true;
            }
            return false;
        }

        public boolean isOptionsSet() {
            return !options.isEmpty();
        }

        @Override
        public boolean equals(Object o) {
            // Identity short-cut; otherwise all three fields must match. dbVersion and options
            // must be non-null here and in hashCode.
            if (super.equals(o)) {
                return true;
            }
            if (!(o instanceof VersionInfo)) {
                return false;
            }
            VersionInfo ovi = ((VersionInfo) o);
            if (this.dbVersion.equals(ovi.dbVersion) && this.oracleStep == ovi.oracleStep
                    && this.options.equals(ovi.options)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines the same three fields as equals. For example, oracleStep 2 adds 62 to
            // dbVersion's hash times 961, plus the options hash.
            return this.dbVersion.hashCode() * 31 * 31 + oracleStep * 31 + options.hashCode();
        }
    }

    protected class UsersIterator extends ResultIteratorImpl<UserQueryResult> {
        private class UserQueryResultImpl implements UserQueryResult {
            public int getUserDBId() {
                try {
                    return resultSet.getInt(1);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return -1;
                }
            }

            public String getEMail() {
                try {
                    return resultSet.getString(3);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            /**
             * @param ex
             * @throws RepositoryException
             */
            private void processSQLException(SQLException ex) {
                // Always throws after closing with rollback, so the return statements after each
                // call are unreachable and exist only to satisfy the compiler. The message depends
                // on the sign of lastUserDBID.
                close(false);
                if (lastUserDBID == 0) {
                    throw new RepositoryException("Error occurred on first user:", ex);
                } else if (lastUserDBID < 0) {
                    throw new RepositoryException("Error occurred trying to read next user after user (dbid): "
                            + -(lastUserDBID), ex);
                } else {
                    throw new RepositoryException("Error occurred trying to read a field on user (dbid): "
                            + lastUserDBID, ex);
                }
            }

            public String getName() {
                try {
                    return resultSet.getString(2);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public User getUser() {
                try {
                    User user = SDOFactory.eINSTANCE.createUser();
                    // Positional reads: the query must select the nine user columns in this order.
                    // getUserDBId, getName, getEMail, getUserId and getLoginID read the same
                    // positions.
                    user.setId(resultSet.getInt(1));
                    user.setName(resultSet.getString(2));
                    user.setEmail(resultSet.getString(3));
                    user.setPhone(resultSet.getString(4));
                    user.setUserid(resultSet.getString(5));
                    user.setEmailFormatId(resultSet.getInt(6));
                    user.setSubscriptionFrequencyId(resultSet.getInt(7));
                    user.setUserStatusId(resultSet.getShort(8));
                    user.setLoginid(resultSet.getString(9));
                    return user;
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public String getUserId() {
                try {
                    return resultSet.getString(5);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }

            public String getLoginID() {
                try {
                    return resultSet.getString(9);
                } catch (SQLException ex) {
                    this.processSQLException(ex);
                    return null;
                }
            }
        }

        private final UserQueryResult queryResult = new UserQueryResultImpl();

        /**
         * Constructor for an iterator over user rows
         * 
         * @param resultSet
         * @param statement
         */
        public UsersIterator(ResultSet resultSet, Statement statement) {
            super(resultSet, statement);
        }

        protected void aboutToClose(final boolean commit) {
        }

        private int lastUserDBID = 0;

        /**
         * Reuses the single queryResult object for every row; its getters read the current result
         * set row lazily, so callers must take values before advancing. lastUserDBID encodes
         * progress by sign: 0 before the first row, negative while the next row's id is being
         * read, positive once read. For example, after user 42, the next call sets -42, so a
         * failure reading the new id reports "after user (dbid): 42".
         */
        protected UserQueryResult processResultSetRow() {
            if (this.lastUserDBID >= 0) {
                this.lastUserDBID = -this.lastUserDBID;
            }
            this.lastUserDBID = queryResult.getUserDBId();
            return queryResult;
        }
    }

}
