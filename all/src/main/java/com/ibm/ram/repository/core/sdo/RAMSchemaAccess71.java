package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import org.apache.log4j.Level;
import com.ibm.ram.common.emf.AssetTypeConfiguration;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.AttributeRestricted;
import com.ibm.ram.common.emf.AttributeSetting;
import com.ibm.ram.common.emf.AttributeUnrestricted;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess.RepositoryException;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;
import com.ibm.ram.repository.assets.CommunityAssetManager;
import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.configuration.RAMIndexConfiguration;
import com.ibm.ram.repository.configuration.RAMLocalConfiguration;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.security.IUser;
import java.net.URISyntaxException;
import java.sql.ResultSet;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.audit.AssetStateChangeActivity;
import com.ibm.ram.repository.core.JobQueueManager;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.sdo.UserGroup;
import com.ibm.ram.repository.sdo.UserGroupRelationship;
import com.ibm.ram.repository.sdo.UserRelationship;
import com.ibm.ram.repository.security.IInternalUser;
import com.ibm.ram.repository.security.IInternalUserInformation;
import com.ibm.ram.repository.security.IUserGroupInformation;
import com.ibm.ram.repository.security.IUserInformation;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.internal.jaxb.ExitCondition;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.LifecycleKind;
import com.ibm.ram.internal.jaxb.LifecycleScope;
import com.ibm.ram.internal.jaxb.PolicyConfiguration;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.repository.assets.RAMAsset;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.lifecycle.LifecycleManager;
import com.ibm.ram.repository.rest.RestUtils;
import com.ibm.ram.rtc.access.JazzClientException;
import com.ibm.ram.rtc.access.NotFoundException;
import java.io.FileNotFoundException;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.melmezo.asset.internal.ResourceRef;
import com.ibm.ram.common.util.InputStreamInformation;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.sdo.SDOPackage;
import com.ibm.websphere.sdo.mediator.exception.MediatorException;
import com.ibm.websphere.sdo.mediator.jdbc.JDBCMediatorFactory;
import com.ibm.websphere.sdo.mediator.jdbc.exception.InvalidMetadataException;
import commonj.sdo.DataObject;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.repository.sdo.ExtensionPoint;
import com.ibm.ram.repository.sdo.ExtensionPointKind;
import com.ibm.websphere.sdo.mediator.jdbc.exception.OCCException;
import com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException;
import java.util.ArrayList;
import java.util.Collection;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.sdo.EChangeSummary;
import org.eclipse.emf.ecore.sdo.util.SDOUtil;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.common.emf.FavoriteType;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.repository.sdo.Favorite;
import com.ibm.ram.repository.sdo.impl.FavoriteImpl;
import com.ibm.ram.repository.sdo.util.SDOUtility;
import com.ibm.ram.repository.storage.IAccessContext;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.util.LinkedHashMap;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.was.ServerAccess;
import org.eclipse.emf.ecore.EObject;


public abstract class RAMSchemaAccess71
	extends BaseRAMSchemaAccess
{

    // DEV ONLY: Switch for turning on testing options.
    static boolean DEFAULT_TEST_RELEASE = false;
    /**
     * Copied from the static default when the instance is built, so changing DEFAULT_TEST_RELEASE
     * later affects only instances created afterwards.
     */
    boolean testRelease = DEFAULT_TEST_RELEASE;


	/**
	 * Both bounds are inclusive in all three indexing queries. If the next window starts at the
	 * previous end, an asset whose LAST_DIRTY equals that bound is returned twice.
	 */
	private static final String GET_INDEXING_QUERY_ITERATOR_FROM_SQL =
		"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY >= ? ORDER BY ASSET.LAST_DIRTY";
	private static final String GET_INDEXING_QUERY_ITERATOR_TO_SQL =
		"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY <= ? ORDER BY ASSET.LAST_DIRTY";
	private static final String GET_INDEXING_QUERY_ITERATOR_FROM_TO_SQL =
		"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY BETWEEN ? AND ? ORDER BY ASSET.LAST_DIRTY";

	RAMSchemaAccess71()
	{
		super();
	}

    
	/**
	 * Releases the schema access. A connection still held at this point is a caller error: it is
	 * closed here, logged, and thrown only in test mode. With no connection held, nothing happens.
	 */
	public void releaseSchemaAccess()
	{
		if (connectionUsageCnt > 0 || connectionWrapper != null)
		{
			// There is still a connection. 
			connectionUsageCnt = 1;		// We can handle multiple connectionUsageCnts higher... thus setting this to 1.
			maintainConnectionCnt = 0;	// Since connection is not going to be used again... flag for removal.
			closeConnectionWrapper(false);	// Try closing now.
			
			String errMessage = "RAMSchemaAccess had an active connection on release. This is invalid.";
			if (LOGGER.isEnabledFor(Level.WARN))
			{
				// The RuntimeException is only logged, never thrown, so the log shows the stack of
				// the caller that released too early.
				LOGGER.warn(errMessage, new RuntimeException("Trace of release call."));
			}
			// The connection state is already reset before this throw, so test mode reports the
			// error without leaving the connection open.
			if (testRelease)
			{
				throw new IRepositoryAccess.RepositoryException(errMessage);
			}
		}
	}
	
	

	/**
	 * UNION drops duplicates, so an asset reached both directly and through a group is listed
	 * once. Parameters are user ID, kind, user ID, kind.
	 */
	private static final String GET_ASSETS_FOR_USER_WITH_RELATIONSHIP =
		"SELECT ASSETID FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND = ? UNION "
			+ "SELECT ASSETID FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE USERGROUPID IN "
			+ "(SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?) AND KIND = ?";

	
	/**
	 * Parameters are row version, last dirty time, asset ID.
	 */
	protected static final String SET_ASSET_ROW_VERSION_LAST_DIRTY_SQL = 
			"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ?, LAST_DIRTY = ? WHERE ID = ?";
	
	/**
	 * Parameters are row version, then asset ID.
	 */
	protected static final String SET_ASSET_ROW_VERSION_SQL = 
		"UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ? WHERE ID = ?";	
	

    /**
     * Returns a row only while PERSIST_COUNT still equals the given value. An empty result means
     * the asset was persisted again since the count was read.
     */
    private static String COMMIT_MERGE_SQL =
        "SELECT STORAGE_URI, PERSIST_COUNT, LAST_DIRTY FROM RAMSCHEMA.ASSET WHERE ID = ? AND PERSIST_COUNT = ?";
    
    /**
     * Same check, but FOR UPDATE also locks the matched row.
     */
    private static String COMMIT_MERGE_ORACLE_SQL =
        COMMIT_MERGE_SQL + " FOR UPDATE";
    
	
	private JDBCMediator getAllAssetTypesForCommunityQuery;
	/**
	 * Retrieve all asset types for a community which are not
	 * restricted, or those restricted which the community
	 * can use.
	 */
	private static final String GET_ASSETTYPE_COMMUNITY_SQL =
		"SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, "
			+ "ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, "
			+ "RSGRP.ID, RSGRP.NAME, RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID "
			+ "FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM "
			+ "ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) "
			+ "LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID "
			+ "WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL";
	
	/**
	 * Retrieve the unique universal identifying details of all asset types for a
	 * community which are not restricted, or those restricted which the community can
	 * use.
	 */
	private static final String GET_ASSETTYPE_COMMUNITY_UNIQUE_NAMES_SQL =
		"SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, "
			+ "ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, "
			+ "RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID "
			+ "FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM "
			+ "ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) "
			+ "LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID "
			+ "WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL";
	
	private JDBCMediator getStateByWFIDMediator;
	private JDBCMediator getAssetTypeByIDMediator;
	private JDBCMediator getAssetTypeByNameMediator;
	
	/**
	 * This query is used to get resource group without the asset.
	 */
	private JDBCMediator getResourceGroupOnlyMediator;
	
	/**
	 * This query is used to get resource group without the asset,
	 * but will search with the name of the resource group.
	 */
	private JDBCMediator getResourceGroupOnlyByNameMediator;
	
	private JDBCMediator getAllClassificationSchemasForCommunityQuery;
	/**
	 * Retrieve all classification schemas for a community which are not shared, or those
	 * shared schemas which the community have access to port.
	 */
	private static final String GET_SCHEMA_COMMUNITY_DB2_SQL =
		"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, "
			+ "SCCOM.CC_SCHEMA, SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, "
			+ "RSGRP.ID, RSGRP.NAME, RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID "
			+ "FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM "
			+ "ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) "
			+ "LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON SCCOM.CC_COMMUNITY = RSGRP.ID "
			+ "WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL";
	
	/**
	 * Retrieve the unique universal identifying details of all classification schemas for a
	 * community which are not shared, or those shared schemas which the community have access
	 * to part.
	 */
	private static final String GET_SCHEMA_COMMUNITY_UNIQUE_NAMES_SQL =
		"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, "
			+ "SCCOM.CC_SCHEMA, SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, "
			+ "RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID "
			+ "FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM "
			+ "ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) "
			+ "LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON SCCOM.CC_COMMUNITY = RSGRP.ID "
			+ "WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL";
	
	
	private JDBCMediator getExtensionPointById;
	private JDBCMediator getExtensionPointsByType;
	private UniqueKeyMediator getExtensionPointUniqueKeyMediator;
	
	
	private static final String GET_EXTENSIONPOINT_CONFIGURATION_SQL =
		"SELECT EXTP.CONFIGURATION FROM RAMSCHEMA.EXTENSION_POINT EXTP WHERE EXTP.ID = ?";
	
	private static final String GET_FAVORITE_IMAGE_SQL =
		"SELECT FAV.FV_IMAGE FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?";
	
	private static final String GET_FAVORITE_DATA_SQL =
		"SELECT FAV.FV_DATA FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?";
	
	
	private JDBCMediator getSubscriptionMediator;


	/**
	 * UNION keeps each distinct version string once, whether it is the current version or one from
	 * the history.
	 */
	private static final String GET_ASSET_VERSION_HISTORY_SQL =
		"SELECT VERSION FROM RAMSCHEMA.ASSET WHERE ID = ? UNION "
			+ "SELECT VERSION FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE ASSETID = ?";
	
	private JDBCMediator getReviewProcessByIDMediator;
	private JDBCMediator getUserGroupForCommunityMediator;
	private static final String GET_ASSET_DETAILS_FROM_MANIFEST_SQL =
		"SELECT ASSET.ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?";
	
	private JDBCMediator getClassificationByNameMediator;


    /**
     * Uses the numeric key L_DBID, while the string variant below uses L_DBVCID. Parameters are
     * item type, then key.
     */
    private static final String QUERY_LIBRARY_INT_TYPE_SQL = "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET WHERE L_ITEMTYPE = ? AND L_DBID = ? AND L_LIBASSETID = ID";
    private static final String QUERY_LIBRARY_STRING_TYPE_SQL = "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET WHERE L_ITEMTYPE = ? AND L_DBVCID = ? AND L_LIBASSETID = ID";

    /**
     * The five parameters are asset ID, item type, numeric key, model offset and timestamp.
     */
    private static final String ADD_LIBRARY_INT = "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)";
    /**
     * Same as ADD_LIBRARY_INT, but the third parameter is the string key L_DBVCID.
     */
    private static final String ADD_LIBRARY_STRING = "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBVCID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)";
    
    /**
     * Updates only item type 0 rows. Parameters are timestamp, then L_DBID.
     */
    private static final String UPDATE_MAIN_LIBRARY_FOR_ADD_SQL = "UPDATE RAMSCHEMA.LIBRARY SET L_MODTIMESTAMP = ?  WHERE L_DBID = ? AND L_ITEMTYPE = 0";


	/**
	 * Deletes every library row of the asset, whatever its item type.
	 */
	private static final String CLEAR_LIBRARY_SQL =
		"DELETE FROM RAMSCHEMA.LIBRARY WHERE L_LIBASSETID = ?";

	/**
	 * The ordering gives the same row order for the same library contents.
	 */
	private static final String GET_LIBRARY_SQL =
		"SELECT L_ITEMTYPE, L_DBID, L_DBVCID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP FROM RAMSCHEMA.LIBRARY WHERE L_LIBASSETID = ? ORDER BY L_ITEMTYPE, L_DBID, L_DBVCID";

	
	private JDBCMediator getAssetsByCommunityAndAssetTypeMediator;
	
    private static final String GET_LIBRARY_ENTRY_INT_SQL = "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBID = ?";
    private static final String GET_LIBRARY_ENTRY_STRING_SQL = "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP FROM RAMSCHEMA.LIBRARY WHERE L_ITEMTYPE = ? AND L_DBVCID = ?";    
    
	
	private static final String USER_COUNT_FOR_USERGROUP_SQL =
		" SELECT COUNT(*) FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?";
	
	/**
	 * Pages by key: pass the last ID already read to get the next rows in ID order. The join makes
	 * ID equal to UGU.USERID, so the filter and the ordering agree.
	 */
	private static final String GET_USERS_FOR_USERGROUP_ITERATOR_SQL =
		"SELECT US.ID, US.NAME, US.EMAIL, US.PHONE, US.USERID, US.EMAIL_FORMAT, US.SUBSCRIPTION_FREQUENCY, US.UID_STATUS, US.U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US WHERE US.ID = UGU.USERID AND UGU.USERGROUPID = ? AND UGU.USERID > ? ORDER BY ID";

	
	/**
	 * The second parameter is matched against US.USERID, not the ID column used in the join.
	 */
	private static final String GET_USER_FROM_USERGROUP_SQL =
		"SELECT ID, NAME, EMAIL, PHONE, US.USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US "
			+ " WHERE ID = UGU.USERID AND UGU.USERGROUPID = ? AND US.USERID = ?";
	
	private static final String DELETE_ALL_USERS_FROM_USERGROUP =
		"DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?";
	/**
	 * Removes only memberships whose control counter is at or below the given value. Rows with a
	 * higher counter stay.
	 */
	private static final String DELETE_ALL_UNSYNCHRONIZED_USERS_FROM_USERGROUP =
			"DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ? AND UGU_CONTROL_COUNTER <= ?";
	
	
	private UniqueKeyMediator favoriteUniqueKeyMediator;
	private JDBCMediator getFavoriteByIdMediator;

	private static final String UPDATE_FAVORITE_DATA_SQL =
		"SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?";

	/**
	 * FOR UPDATE locks the row while its CLOB is being written.
	 */
	private static final String UPDATE_FAVORITE_DATA_ORACLE_SQL =
		"SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE";

	/**
	 * Sets an empty CLOB only where FV_DATA is null, so the row has a LOB to write into. Rows that
	 * already hold data are unchanged.
	 */
	private static final String UPDATE_FAVORITE_DATA_EMPTYCLOB_ORACLE_SQL = 
		"UPDATE RAMSCHEMA.FAVORITE SET FV_DATA = EMPTY_CLOB() WHERE FV_ID = ? AND FV_DATA IS NULL";
	
	private static final String UPDATE_FAVORITE_IMAGE_SQL =
		"SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?";

	private static final String UPDATE_FAVORITE_IMAGE_ORACLE_SQL =
		"SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE";

	/**
	 * Sets an empty BLOB only where FV_IMAGE is null, so the row has a LOB to write into. Rows
	 * that already hold an image are unchanged.
	 */
	private static final String UPDATE_FAVORITE_IMAGE_EMPTYBLOB_ORACLE_SQL =
		"UPDATE RAMSCHEMA.FAVORITE SET FV_IMAGE = EMPTY_BLOB() WHERE FV_ID = ? AND FV_IMAGE IS NULL";

	private JDBCMediator getFavoriteById;

	private JDBCMediator getFavoritesByUser;

	private JDBCMediator getFavoritesByUserAndType;
	
	
	private static final String GET_ASSET_BY_EXTERNAL_ID_SQL =
		"SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE EXTERNALID = ? ";

    
	private static final String GET_ASSET_IDENTIFICATION_SQL =
	    "SELECT EXTERNALID, VERSION, PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ?";    
		
	
    private static final String USER_GROUPS_FOR_USER_SQL =
        " SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?";

	
	/**
	 * Reads the database's own current time next to BA_TIME, so the busy age can be measured on
	 * one clock.
	 */
	private static final String IS_BUSY_SQL =
		"SELECT BA_TIME, CURRENT_TIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
	/**
	 * LOCALTIMESTAMP takes the place of CURRENT_TIMESTAMP in the Oracle form. Columns and
	 * parameters are the same.
	 */
	private static final String IS_BUSY_ORACLE_SQL =
		"SELECT BA_TIME, LOCALTIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
	
	private static final String GET_BUSY_URL_SQL =
		"SELECT BA_TIME, CURRENT_TIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
	
	private static final String DROP_BUSY_URL_SQL =
		"DROP FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
	private static final String GET_BUSY_URL_ORACLE_SQL =
		"SELECT BA_TIME, LOCALTIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
	
	private static final String GET_BUSY_URIS_SQL =
		"SELECT BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER FROM RAMSCHEMA.BUSY_URIS WHERE BAU_ASSETID = ? ";

	/** Queries to find busy uris when server goes down */
	private static final String GET_BUSY_URL_STARTUP_SQL = "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL";
	/**
	 * Clears busy rows owned by the given server and rows with no server. The SELECT form just
	 * above uses the same condition.
	 */
	private static final String DELETE_BUSY_URL_STARTUP_SQL = "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL";
	private static final String GET_BUSY_URL_STARTUP_NULL_SERVER_SQL = "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";	
	/**
	 * Touches only rows with no server recorded.
	 */
	private static final String DELTETE_BUSY_URL_STARTUP_NULL_SERVER_SQL = "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void migrateCurrent(Configuration dbConfig, BaseRAMSchemaAccess.VersionInfo vi) {

        // Each step below runs when the stored version equals its start version, or when any
        // earlier step in this call has already run, because `migrate` stays true from then on. A
        // database can therefore enter the chain at any listed version and pass through every
        // later step in order. Each step records its end version with setNewVersion and only then
        // sets `commit`. An exception leaves `commit` false for closeConnectionWrapper, and the
        // stored version stays at the last step that completed. A version that matches no step
        // here runs none of them and goes straight to migrate72.
        Connection connection;

        // there is no migration from these early levels
        if("1.0.0.v20070530".equals(vi.dbVersion) ||
           "7.0.0.1.v20070625".equals(vi.dbVersion) ||
           "7.0.0.1.v20070723".equals(vi.dbVersion) ||
           "7.0.0.1.v20070725".equals(vi.dbVersion) ||
           "7.0.0.1.v20070731".equals(vi.dbVersion) ||
           "7.0.0.1.v20070802".equals(vi.dbVersion) ||
           "7.0.0.1.v20070807".equals(vi.dbVersion)) {
            // The message is given the version found and the fixed version string passed as the
            // second argument.
            throw new RepositoryException(MessageFormat.format(CoreMessages.getString("exp_ramschemaAccess.no_migration_support"), //$NON-NLS-1$
                                                               vi.dbVersion, "7.5.2.2.v20140721")); //$NON-NLS-1$
        }

        // for the next level we add the pre-7.0.1 server path configuration and the row version columns
        boolean migrate = false;
        if ("7.0.0.1.v20070827".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();

            Configuration dbPre701Config;
            {
                // The first existing entry for this key is reused, or one is created, so that
                // rerunning the step updates the value instead of adding a second entry.
                RAMDataRoot dbPre701Root = getConfiguration("ram.serverPathPre7.0.1"); //$NON-NLS-1$
                if (!dbPre701Root.getConfigurations().isEmpty()) {
                    dbPre701Config = dbPre701Root.getConfigurations().get(0);
                } else {
                    dbPre701Config = SDOFactory.eINSTANCE.createConfiguration();
                    dbPre701Config.setKey("ram.serverPathPre7.0.1"); //$NON-NLS-1$
                    dbPre701Root.getConfigurations().add(dbPre701Config);
                }
                dbPre701Config.setValue(getServer());
                primApplyConfigurationChanges(dbPre701Root);
            }

            Statement stmt = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    // The new columns are NOT NULL with DEFAULT 0, so existing asset rows start
                    // with 0.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN ROW_VERSION INTEGER DEFAULT 0 NOT NULL ADD COLUMN PERSIST_COUNT INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD (ROW_VERSION NUMBER(10,0) DEFAULT 0 NOT NULL, PERSIST_COUNT NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD ROW_VERSION int DEFAULT 0 NOT NULL, PERSIST_COUNT int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.0.1.0.v20070927")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // for the next level we need to update the row versions
        if (migrate || "7.0.1.0.v20070927".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            boolean commit = false;
            try {
                // This step uses no Statement of its own, so stmt stays null when it is closed.
                migrateNewRowVersion(1);
                setNewVersion(dbConfig, vi.setBaseVersion("7.0.1.0.v20070927a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // for AT unique naming constraint
        if (migrate || "7.0.1.0.v20070927a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {

                // Duplicate asset type names have to be gone before ASSETTYPE_NAME_UN is added in
                // the batch below, or that ALTER fails. The first row read keeps its name and
                // later duplicates get the lowest free numeric suffix. For example, rows read as
                // "Doc", "Doc", "Doc" become "Doc", "Doc1", "Doc2". A later original "Doc1" row
                // then finds its name taken and becomes "Doc11". The set is case-sensitive, so
                // "Doc" and "DOC" are both kept.
                Set usedNames = new HashSet();

                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
                rset = stmt.executeQuery("SELECT NAME FROM RAMSCHEMA.ASSETTYPE"); //$NON-NLS-1$
                while (rset.next()) {
                    String name = rset.getString(1);
                    if (usedNames.contains(name)) {
                        int baseNdx = 1;
                        String newName;
                        while (usedNames.contains(newName = name + baseNdx)) {
                            baseNdx++;
                        }
                        rset.updateString(1, newName);
                        rset.updateRow();
                        usedNames.add(newName);
                    } else {
                        usedNames.add(name);
                        continue;
                    }
                }

                // The updatable cursor is closed before the DDL batch, which alters the same
                // ASSETTYPE table.
                closeAll(rset, stmt, null, true);
                stmt = null;
                rset = null;

                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    // The new table takes the IN clause returned for ASSETTYPE.
                    String inClauseASSETTYPE_COMMUN = getCreateTableINClause(stmt, "ASSETTYPE");//$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD COLUMN RESTRICTED CHAR(1) ADD COLUMN AT_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION VARCHAR(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION INTEGER DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + //$NON-NLS-1$ 
                                  inClauseASSETTYPE_COMMUN);
                    // Only names are deduplicated above. Duplicate URIs would make this unique
                    // index fail.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD (RESTRICTED CHAR(1), AT_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION VARCHAR2(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD RESTRICTED CHAR(1), AT_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.ASSETTYPE_COMMUN (" + //$NON-NLS-1$
                                  "\t\tATCM_ASSETTYPEID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_COMMUNID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tATCM_DESCRIPTION nvarchar(512)," + //$NON-NLS-1$ 
                                  "\t\tATCM_CONFIGURATION nvarchar(max)," + //$NON-NLS-1$ 
                                  "\t\tATCM_LOCAL CHAR(1)," + //$NON-NLS-1$ 
                                  "\t\tATCM_COLLISION int DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    // SQL Server index names cannot be schema-qualified, which is why RAMSCHEMA is
                    // omitted here and in the other SQL Server CREATE INDEX statements.
                    stmt.addBatch("CREATE UNIQUE INDEX ASSETTYPE_URI_IDX ON RAMSCHEMA.ASSETTYPE (URI ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD CONSTRAINT ASSETTYPE_NAME_UN UNIQUE (NAME)"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ASSETTYP_COMMUN_PK PRIMARY KEY (ATCM_ASSETTYPEID, ATCM_COMMUNID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_ASSETTYPE_FK FOREIGN KEY (ATCM_ASSETTYPEID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSETTYPE (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD CONSTRAINT ATCM_COMMUN_FK FOREIGN KEY (ATCM_COMMUNID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071102")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for communities
        if (migrate || "7.1.0.0.v20071102".equals(vi.dbVersion)) { //$NON-NLS-1$
            // community home pages can only exist when the database was already at this level
            boolean communityHomePagesCouldExist = !migrate;
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = null;
                rset = null;

                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD COLUMN COMMUNITY_ASSETID INTEGER"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD (COMMUNITY_ASSETID NUMBER(10, 0))"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.RESOURCEGROUP ADD COMMUNITY_ASSETID int"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                if (communityHomePagesCouldExist) {
                    PreparedStatement updateCommunityStmt = connection.prepareStatement("UPDATE RAMSCHEMA.RESOURCEGROUP SET COMMUNITY_ASSETID = ? WHERE ID = ?"); //$NON-NLS-1$
                    try {
                        // HOLD_CURSORS_OVER_COMMIT keeps this cursor open if a commit happens
                        // while it is being read.
                        stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                        // Every asset with MANAGEMENT_STYLE 3 writes its id onto its community's
                        // row. If a community has several such assets, each later update in the
                        // batch overwrites the earlier one. ORDER BY RESOURCEGROUP groups those
                        // updates together but does not fix which asset wins within a group.
                        String sql = "SELECT ID, RESOURCEGROUP FROM RAMSCHEMA.ASSET WHERE MANAGEMENT_STYLE = 3 ORDER BY RESOURCEGROUP"; //$NON-NLS-1$
                        rset = stmt.executeQuery(sql);
                        while (rset.next()) {
                            int assetid = rset.getInt(1);
                            int communityid = rset.getInt(2);
                            // Parameter 1 is the SET value (the asset id) and parameter 2 is the
                            // WHERE key (the community id), so the two getInt calls above must not
                            // be swapped.
                            updateCommunityStmt.setInt(1, assetid);
                            updateCommunityStmt.setInt(2, communityid);
                            updateCommunityStmt.addBatch();
                            updateCommunityStmt.clearParameters();
                        }

                        updateCommunityStmt.executeBatch();
                    } finally {
                        closeAll(null, updateCommunityStmt, null, true);
                        closeAll(rset, stmt, null, true);
                        rset = null;
                        stmt = null;

                    }

                }

                // The community page option is added whether or not home pages were copied above.
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needCommunityPages);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071206")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // for the next level the AutoKeyGen counters are raised to at least 1000
        if (migrate || "7.1.0.0.v20071206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = null;
                rset = null;
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                rset = stmt.executeQuery("SELECT " + //$NON-NLS-1$
                                         "NEXT_USER, " + //$NON-NLS-1$                       
                                         "\tNEXT_RESOURCEGROUP," + //$NON-NLS-1$                                                  
                                         "\tNEXT_REPOSITORYROLE," + //$NON-NLS-1$ 
                                         "\tNEXT_ASSET," + //$NON-NLS-1$ 
                                         "\tNEXT_ASSETTYPE," + //$NON-NLS-1$ 
                                         "\tNEXT_STATE," + //$NON-NLS-1$ 
                                         "\tNEXT_METRIC," + //$NON-NLS-1$ 
                                         "\tNEXT_REVIEW_PROCESS," + //$NON-NLS-1$ 
                                         "\tNEXT_TAG," + //$NON-NLS-1$ 
                                         "\tNEXT_PTREPO," + //$NON-NLS-1$ 
                                         "\tNEXT_PTCONFIG," + //$NON-NLS-1$ 
                                         "\tNEXT_PTQUERY," + //$NON-NLS-1$ 
                                         "\tNEXT_PTPROBLEM," + //$NON-NLS-1$ 
                                         "\tNEXT_PTRESPONSE," + //$NON-NLS-1$
                                         "\tNEXT_USERGROUP," + //$NON-NLS-1$ 
                                         "\tNEXT_FORUM," + //$NON-NLS-1$ 
                                         "\tNEXT_TOPIC," + //$NON-NLS-1$ 
                                         "\tNEXT_POST," + //$NON-NLS-1$
                                         "\tNEXT_ATTACHMENT " + //$NON-NLS-1$
                                         "FROM RAMSCHEMA.AUTOKEYGEN WHERE IDENTIFIER = 1"); //$NON-NLS-1$

                // Every AUTOKEYGEN counter below 1000 is raised to 1000, and larger values are
                // kept. For example, 57 becomes 1000 and 1500 stays 1500. Column positions follow
                // the SELECT list, and columns 7, 18 and 19 (metric, post, attachment) are read
                // and written as long values.
                while (rset.next()) {
                    int i;
                    long l;
                    i = rset.getInt(1);
                    if (i < 1000) {
                        rset.updateInt(1, 1000);
                    }
                    i = rset.getInt(2);
                    if (i < 1000) {
                        rset.updateInt(2, 1000);
                    }
                    i = rset.getInt(3);
                    if (i < 1000) {
                        rset.updateInt(3, 1000);
                    }
                    i = rset.getInt(4);
                    if (i < 1000) {
                        rset.updateInt(4, 1000);
                    }
                    i = rset.getInt(5);
                    if (i < 1000) {
                        rset.updateInt(5, 1000);
                    }
                    i = rset.getInt(6);
                    if (i < 1000) {
                        rset.updateInt(6, 1000);
                    }
                    l = rset.getLong(7);
                    if (l < 1000L) {
                        rset.updateLong(7, 1000L);
                    }
                    i = rset.getInt(8);
                    if (i < 1000) {
                        rset.updateInt(8, 1000);
                    }
                    i = rset.getInt(9);
                    if (i < 1000) {
                        rset.updateInt(9, 1000);
                    }
                    i = rset.getInt(10);
                    if (i < 1000) {
                        rset.updateInt(10, 1000);
                    }
                    i = rset.getInt(11);
                    if (i < 1000) {
                        rset.updateInt(11, 1000);
                    }
                    i = rset.getInt(12);
                    if (i < 1000) {
                        rset.updateInt(12, 1000);
                    }
                    i = rset.getInt(13);
                    if (i < 1000) {
                        rset.updateInt(13, 1000);
                    }
                    i = rset.getInt(14);
                    if (i < 1000) {
                        rset.updateInt(14, 1000);
                    }
                    i = rset.getInt(15);
                    if (i < 1000) {
                        rset.updateInt(15, 1000);
                    }
                    i = rset.getInt(16);
                    if (i < 1000) {
                        rset.updateInt(16, 1000);
                    }
                    i = rset.getInt(17);
                    if (i < 1000) {
                        rset.updateInt(17, 1000);
                    }
                    l = rset.getLong(18);
                    if (l < 1000L) {
                        rset.updateLong(18, 1000L);
                    }
                    l = rset.getLong(19);
                    if (l < 1000L) {
                        rset.updateLong(19, 1000L);
                    }

                    rset.updateRow();
                }
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20071213")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // for the next level classification schemas are shared with communities
        if (migrate || "7.1.0.0.v20071213".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA VARCHAR(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION INTEGER NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + getCreateTableINClause(stmt, "CLASSIFSCHEMA")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD COLUMN CL_COLLISION INTEGER DEFAULT 0 NOT NULL ADD COLUMN CL_SHARED INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The trigger stamps LAST_MODIFIED on every update of a classification schema.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED " + //$NON-NLS-1$
                                  "\tNO CASCADE BEFORE UPDATE ON RAMSCHEMA.CLASSIFSCHEMA" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW MODE DB2SQL SET N.LAST_MODIFIED = CURRENT_TIMESTAMP"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD (CL_COLLISION NUMBER(10, 0) DEFAULT 0 NOT NULL, CL_SHARED NUMBER(10, 0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA VARCHAR2(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION NUMBER(10,0) NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED " + //$NON-NLS-1$
                                  "\tBEFORE UPDATE ON RAMSCHEMA.CLASSIFSCHEMA" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW BEGIN :N.LAST_MODIFIED := LOCALTIMESTAMP; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    // SQL Server cannot alter a primary key column in place, so the key is
                    // dropped, URI is narrowed, and the key is added back. At 448 nvarchar
                    // characters (2 bytes each) the key is 896 bytes, within SQL Server's 900-byte
                    // index key limit. CC_SCHEMA uses the same width so the foreign key types
                    // match.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA DROP CONSTRAINT SQL060302161906350"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER COLUMN URI nvarchar(448) NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CONSTRAINT SQL060302161906350 PRIMARY KEY (URI)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.CLASSIFSCH_COMM (" + //$NON-NLS-1$
                                  "\t\tCC_SCHEMA nvarchar(448) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COMMUNITY int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_ACCESSKIND int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCC_COLLISION int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CL_COLLISION int DEFAULT 0 NOT NULL, CL_SHARED int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The table changes are executed first. The trigger then goes in a batch of
                    // its own, because SQL Server requires CREATE TRIGGER to start its own batch.
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.CL_UPDATED ON RAMSCHEMA.CLASSIFSCHEMA " + //$NON-NLS-1$
                                  "FOR UPDATE AS " + //$NON-NLS-1$ 
                                  " UPDATE RAMSCHEMA.CLASSIFSCHEMA SET LAST_MODIFIED = CURRENT_TIMESTAMP WHERE URI IN (SELECT URI FROM inserted)"); //$NON-NLS-1$ 
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080109")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for extension points
        if (migrate || "7.1.0.0.v20080109".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME VARCHAR(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION INTEGER NOT NULL" + //$NON-NLS-1$ 
                                  "\t)" + getCreateTableINClause(stmt, "AUTOKEYGEN")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    // NEXT_EXTENSION_POINT defaults to 1000 and is then set to the counter left
                    // after the migrated rows.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_EXTENSION_POINT INTEGER DEFAULT 1000 NOT NULL"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION ALTER VALUE SET DATA TYPE VARCHAR(3072)"); //$NON-NLS-1$ 
                    break;
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME VARCHAR2(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION CLOB," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION NUMBER(10,0) NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_EXTENSION_POINT NUMBER(10, 0) DEFAULT 1000 NOT NULL)"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION MODIFY (VALUE VARCHAR2(3072))"); //$NON-NLS-1$ 
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.EXTENSION_POINT (" + //$NON-NLS-1$
                                  "\t\tID int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tNAME nvarchar(500) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCONFIGURATION nvarchar(max)," + //$NON-NLS-1$ 
                                  "\t\tCOLLISION int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX EXT_POINT_BY_TYPE ON " + //$NON-NLS-1$
                                  "RAMSCHEMA.EXTENSION_POINT (TYPE ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXTENSIONPOINT_PK PRIMARY KEY (ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_EXTENSION_POINT int DEFAULT 1000 NOT NULL"); //$NON-NLS-1$  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CONFIGURATION ALTER COLUMN VALUE nvarchar(3072)"); //$NON-NLS-1$ 
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                stmt.clearBatch();
                PreparedStatement addExtensionStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.EXTENSION_POINT (ID, TYPE, NAME, CONFIGURATION, COLLISION) VALUES(?, ?, ?, ?, 0)"); //$NON-NLS-1$
                String reviews, govenors;
                // Migrated extension points are numbered from 1000 in read order, review processes
                // first and then governors. The final counter is written to NEXT_EXTENSION_POINT.
                // For example, a review value "a;b" and a governor value "c" give ids 1000 and
                // 1001 with type 0, then 1002 with type 1, and leave NEXT_EXTENSION_POINT at 1003.
                int extpntID = 1000;
                try {
                    rset = stmt.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.review.process'"); //$NON-NLS-1$

                    while (rset.next()) {
                        reviews = rset.getString(1);
                        // Each class name becomes both NAME and CONFIGURATION of one row.
                        // String.split drops trailing empty entries, so "a;b;" yields two rows.
                        String reviewClasses[] = reviews.split(";"); //$NON-NLS-1$
                        for (int i = 0; i < reviewClasses.length; i++) {
                            addExtensionStmt.setInt(1, extpntID++);
                            addExtensionStmt.setInt(2, 0);
                            addExtensionStmt.setString(3, reviewClasses[i]);
                            addExtensionStmt.setString(4, reviewClasses[i]);
                            addExtensionStmt.addBatch();
                        }
                    }
                    closeAll(rset, null, null, true);
                    rset = null;
                    rset = stmt.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.policy.governors'"); //$NON-NLS-1$
                    while (rset.next()) {
                        govenors = rset.getString(1);
                        String governorClasses[] = govenors.split(";"); //$NON-NLS-1$
                        for (int i = 0; i < governorClasses.length; i++) {
                            addExtensionStmt.setInt(1, extpntID++);
                            addExtensionStmt.setInt(2, 1);
                            addExtensionStmt.setString(3, governorClasses[i]);
                            addExtensionStmt.setString(4, governorClasses[i]);
                            addExtensionStmt.addBatch();
                        }
                    }
                    closeAll(rset, null, null, true);
                    rset = null;

                    addExtensionStmt.executeBatch();
                    closeAll(null, addExtensionStmt, null, true);
                    addExtensionStmt = null;
                    // The old configuration keys are removed only after their contents were
                    // inserted as extension points.
                    stmt.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'com.ibm.ram.external.review.process'  OR CONFIG_KEY = 'com.ibm.ram.external.policy.governors'"); //$NON-NLS-1$
                    stmt.executeUpdate("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_EXTENSION_POINT = " + extpntID + " WHERE IDENTIFIER = 1"); //$NON-NLS-1$ //$NON-NLS-2$
                } finally {
                    closeAll(null, addExtensionStmt, null, true);
                }
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080115")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for subscriptions
        if (migrate || "7.1.0.0.v20080115".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD COLUMN SUB_ID INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_SUBSCRIPTION INTEGER DEFAULT 1000 NOT NULL"); //$NON-NLS-1$                  
                    // A throwaway sequence numbers existing subscriptions from 1000 up. Its next
                    // value becomes NEXT_SUBSCRIPTION, so new keys continue after the last one
                    // used, and the sequence is dropped again. The primary key can move to SUB_ID
                    // only after every row has a distinct value.
                    stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.UNO START WITH 1000"); //$NON-NLS-1$                  
                    stmt.addBatch("UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = NEXTVAL FOR RAMSCHEMA.UNO"); //$NON-NLS-1$
                    stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = NEXTVAL FOR RAMSCHEMA.UNO WHERE IDENTIFIER = 1"); //$NON-NLS-1$
                    stmt.addBatch("DROP SEQUENCE RAMSCHEMA.UNO"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP PRIMARY KEY ADD PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("DROP TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION " + //$NON-NLS-1$
                                  "\tNO CASCADE BEFORE INSERT ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW MODE DB2SQL BEGIN ATOMIC" + //$NON-NLS-1$ 
                                  "   SET N.CREATED = CURRENT_TIMESTAMP; " + //$NON-NLS-1$ 
                                  " SET N.LAST_RUN = CURRENT_TIMESTAMP; " + //$NON-NLS-1$ 
                                  " IF N.FREQ_DEFAULTED IS NULL THEN " + //$NON-NLS-1$ 
                                  "    SET N.FREQUENCY =  (SELECT SUBSCRIPTION_FREQUENCY FROM RAMSCHEMA.USERID WHERE ID = N.USERID); " + //$NON-NLS-1$
                                  " END IF; END"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD (SUB_ID NUMBER(10, 0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_SUBSCRIPTION NUMBER(10, 0) DEFAULT 1000 NOT NULL)"); //$NON-NLS-1$                  
                    // ORDER makes Oracle hand out the numbers in request order, so
                    // NEXT_SUBSCRIPTION is taken after all the values given to existing rows.
                    stmt.addBatch("CREATE SEQUENCE RAMSCHEMA.UNO START WITH 1000 ORDER"); //$NON-NLS-1$                  
                    stmt.addBatch("UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = RAMSCHEMA.UNO.nextval");//$NON-NLS-1$
                    stmt.addBatch("UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = RAMSCHEMA.UNO.nextval WHERE IDENTIFIER = 1"); //$NON-NLS-1$
                    stmt.addBatch("DROP SEQUENCE RAMSCHEMA.UNO"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP PRIMARY KEY DROP INDEX"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD CONSTRAINT C9854034 PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION " + //$NON-NLS-1$
                                  "\tBEFORE INSERT ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  "\tREFERENCING  NEW AS N" + //$NON-NLS-1$ 
                                  "\tFOR EACH ROW BEGIN " + //$NON-NLS-1$ 
                                  " :N.CREATED := LOCALTIMESTAMP; " + //$NON-NLS-1$ 
                                  " :N.LAST_RUN := LOCALTIMESTAMP; " + //$NON-NLS-1$ 
                                  " IF :N.FREQ_DEFAULTED IS NULL THEN " + //$NON-NLS-1$ 
                                  "    SELECT SUBSCRIPTION_FREQUENCY INTO :N.FREQUENCY FROM RAMSCHEMA.USERID WHERE ID = :N.USERID; " + //$NON-NLS-1$
                                  " END IF; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD SUB_ID int DEFAULT 0 NOT NULL"); //$NON-NLS-1$                  
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_SUBSCRIPTION int DEFAULT 1000 NOT NULL"); //$NON-NLS-1$                  

                    // SUB_ID and NEXT_SUBSCRIPTION are created and executed before the procedure
                    // below is defined, because the procedure body refers to those columns.
                    stmt.executeBatch();
                    stmt.clearBatch();

                    // A temporary procedure (the "#" prefix) walks every subscription with an
                    // update cursor and numbers it from 1000. It then stores the next free number
                    // in NEXT_SUBSCRIPTION. With three subscriptions they get 1000, 1001 and 1002,
                    // and NEXT_SUBSCRIPTION becomes 1003.
                    stmt.addBatch("CREATE PROCEDURE RAMSCHEMA.#UNO " + //$NON-NLS-1$
                                  "AS BEGIN " + //$NON-NLS-1$ 
                                  "DECLARE @id int; " + //$NON-NLS-1$ 
                                  "SET @id = 1000;" + //$NON-NLS-1$ 
                                  "DECLARE sub CURSOR  FOR SELECT SUB_ID FROM RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$ 
                                  "   FOR UPDATE OF SUB_ID; " + //$NON-NLS-1$ 
                                  "OPEN sub; " + //$NON-NLS-1$ 
                                  "FETCH NEXT FROM sub; " + //$NON-NLS-1$ 
                                  "WHILE @@FETCH_STATUS = 0 " + //$NON-NLS-1$ 
                                  "BEGIN " + //$NON-NLS-1$ 
                                  "  UPDATE RAMSCHEMA.SUBSCRIPTION SET SUB_ID = @id WHERE CURRENT OF sub; " + //$NON-NLS-1$
                                  "  SET @id = @id + 1; " + //$NON-NLS-1$ 
                                  "  FETCH NEXT FROM sub; " + //$NON-NLS-1$ 
                                  "END; UPDATE RAMSCHEMA.AUTOKEYGEN SET NEXT_SUBSCRIPTION = @id WHERE IDENTIFIER = 1;" + //$NON-NLS-1$ 
                                  "CLOSE sub; DEALLOCATE sub; END"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    rset = stmt.executeQuery("EXECUTE RAMSCHEMA.#UNO"); //$NON-NLS-1$
                    stmt.addBatch("DROP PROCEDURE RAMSCHEMA.#UNO"); //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    // On SQL Server the primary key is dropped by its name and recreated on
                    // SUB_ID.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION DROP CONSTRAINT C9854034"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.SUBSCRIPTION ADD CONSTRAINT C9854034 PRIMARY KEY (SUB_ID)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX SUBSCRB_UID ON RAMSCHEMA.SUBSCRIPTION (USERID ASC)"); //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    // On SQL Server the insert trigger only sets CREATED and LAST_RUN. The DB2 and
                    // Oracle triggers also fill FREQUENCY from the user when FREQ_DEFAULTED is
                    // null.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.INSRT_SUBSCRIPTION" + //$NON-NLS-1$
                                  " ON RAMSCHEMA.SUBSCRIPTION" + //$NON-NLS-1$
                                  " FOR INSERT AS " + //$NON-NLS-1$ 
                                  " UPDATE RAMSCHEMA.SUBSCRIPTION SET" + //$NON-NLS-1$ 
                                  " CREATED = CURRENT_TIMESTAMP, LAST_RUN = CURRENT_TIMESTAMP " + //$NON-NLS-1$ 
                                  "WHERE SUB_ID IN (SELECT SUB_ID FROM inserted) "); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080206")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for asset version history index
        if (migrate || "7.1.0.0.v20080206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASTVERHSTRY_ASTID ON RAMSCHEMA.ASSETVERSIONHISTORY (ASSETID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE INDEX ASTVERHSTRY_ASTID ON RAMSCHEMA.ASSETVERSIONHISTORY (ASSETID ASC)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080214")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // add the special roles to the repository groupings and to every community
        if (migrate || "7.1.0.0.v20080214".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            PreparedStatement roleStmt = null;
            PreparedStatement entitleStmt = null;
            PreparedStatement gurStmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // this statement creates the new roles
                roleStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                       ".REPOSITORYROLE (ID, NAME, RESOURCEGROUPID, ROLE_TYPE, TEST_DATA, DESCRIPTION) VALUES (?, ?, ?, " + //$NON-NLS-1$ 
                                                       "14, ?, ?)"); //$NON-NLS-1$
                // this statement adds the entitlements to the roles
                entitleStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                          ".REPOSROLEENTITLEMENT (REPOSROLEID, ENTITLEID) VALUES(?, ?)"); //$NON-NLS-1$

                // this statement is for adding the roles to the internal used repos groupings.
                gurStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA" + //$NON-NLS-1$
                                                      ".GROUPUSERROLE (USERID, REPOSITORYROLEID) VALUES (1, ?)"); //$NON-NLS-1$

                // add the roles of the internal community
                addSpecialRoles20080220(roleStmt, entitleStmt, gurStmt, 6, 7, 8, 0);

                // the other communities get new role ids
                BaseRAMSchemaAccess.UniqueKeyMediator nextRoleIdMediator = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getRepositoryRoleUniqueKey());
                Statement communitiesStmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_READ_ONLY);
                try {
                    // all communities are getting new role definitions, so the old entitlement is removed
                    communitiesStmt.executeUpdate("DELETE FROM RAMSCHEMA.REPOSROLEENTITLEMENT WHERE ENTITLEID = 14"); //$NON-NLS-1$
                    rset = communitiesStmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                    while (rset.next()) {
                        int communityId = rset.getInt(1);

                        if (communityId == 0)
                            continue; // we set this stuff manually.

                        addSpecialRoles20080220(roleStmt, entitleStmt, gurStmt, (int) nextRoleIdMediator.getKey(10), (int) nextRoleIdMediator.getKey(10), (int) nextRoleIdMediator.getKey(10), communityId);
                    }
                } finally {
                    closeAll(rset, communitiesStmt, null, true);
                    rset = null;
                }

                // Roles are inserted before the entitlement and grouping rows, because those rows
                // name the new role ids.
                roleStmt.executeBatch();
                entitleStmt.executeBatch();
                gurStmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080220")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeAll(rset, gurStmt, null, commit);
                closeAll(null, entitleStmt, null, commit);
                closeConnectionWrapper(null, roleStmt, commit);
            }
        }

        // migration for forum asset
        if (migrate || "7.1.0.0.v20080220".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("DROP INDEX RAMSCHEMA.FORUM_ASSET"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD COLUMN F_PRIVATE CHAR(1) DEFAULT NULL ADD COLUMN F_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ALTER COLUMN F_ASSET SET WITH DEFAULT 0"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "FA_FORUM INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "FA_ASSET INTEGER NOT NULL)" + //$NON-NLS-1$ 
                                  getCreateTableINClause(stmt, "FORUM")); //$NON-NLS-1$

                    // The existing forum-to-asset link is copied into FORUM_ASSET before F_ASSET
                    // is dropped (Oracle and SQL Server) or given a default of 0 (DB2). This
                    // insert must stay ahead of the DROP COLUMN in the batch.
                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    // Two unique indexes cover both lookup directions, asset to forums and forum
                    // to assets.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC) COLLECT DETAILED STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_FORUM_ASSET_IDX ON RAMSCHEMA.FORUM_ASSET (FA_FORUM ASC, FA_ASSET ASC) COLLECT DETAILED STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET) REFERENCES RAMSCHEMA.ASSET (ID) ON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "FA_FORUM NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                                  "FA_ASSET NUMBER(10,0) NOT NULL)"); //$NON-NLS-1$ 

                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC) COMPUTE STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.FA_FORUM_ASSET_IDX ON RAMSCHEMA.FORUM_ASSET (FA_FORUM ASC, FA_ASSET ASC) COMPUTE STATISTICS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP COLUMN F_ASSET CASCADE CONSTRAINTS"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD (F_PRIVATE CHAR(1) DEFAULT NULL,F_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$

                    break;
                case sqlServer:

                    stmt.addBatch("DROP INDEX FORUM_ASSET ON RAMSCHEMA.FORUM"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP CONSTRAINT FORUM_ASSET_FK"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FORUM_ASSET (" + //$NON-NLS-1$
                                  "\t\tFA_FORUM int NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tFA_ASSET int NOT NULL" + //$NON-NLS-1$ 
                                  "\t)"); //$NON-NLS-1$ 
                    stmt.addBatch("INSERT INTO RAMSCHEMA.FORUM_ASSET (FA_FORUM, FA_ASSET) SELECT F_ID, F_ASSET FROM RAMSCHEMA.FORUM"); //$NON-NLS-1$

                    stmt.addBatch("CREATE UNIQUE INDEX FA_ASSET_FORUM_IDX ON RAMSCHEMA.FORUM_ASSET (FA_ASSET ASC, FA_FORUM ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_PK PRIMARY KEY (FA_FORUM, FA_ASSET)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_ASSET_FK FOREIGN KEY (FA_ASSET)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM_ASSET ADD CONSTRAINT FORUM_AST_FRM_FK FOREIGN KEY (FA_FORUM)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.FORUM (F_ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM DROP COLUMN F_ASSET"); //$NON-NLS-1$

                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FORUM ADD F_PRIVATE CHAR(1) DEFAULT NULL,F_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$

                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // A start id of -1 together with needAttachedFilesMigration leaves the
                // attached-files migration to be done later.
                stmt.addBatch("INSERT INTO RAMSCHEMA.CONFIGURATION (CONFIG_KEY, VALUE) VALUES('ram.attachedFilesMigrationStartId', '-1')"); //$NON-NLS-1$

                stmt.executeBatch();
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needAttachedFilesMigration);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080226")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        if (migrate || "7.1.0.0.v20080226".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP (NAME ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE UNIQUE INDEX COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP (NAME ASC)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080402")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // fix up the fact that the original table declarations did not have a cascade delete.
        if (migrate || "7.1.0.0.v20080402".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO DROP CONSTRAINT C0062924"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO ADD CONSTRAINT C0062924 FOREIGN KEY (PTR_GROUPID)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.PTREPO DROP CONSTRAINT C0062924"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    // On SQL Server the PTREPO foreign key is dropped and replaced by a delete
                    // trigger on RESOURCEGROUP. The trigger removes the matching PTREPO rows, and
                    // it is executed on its own after the drop.
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.C0062924 ON RAMSCHEMA.RESOURCEGROUP " + //$NON-NLS-1$
                                  "FOR DELETE AS " + //$NON-NLS-1$ 
                                  " DELETE FROM RAMSCHEMA.PTREPO WHERE PTR_GROUPID IN (SELECT ID FROM deleted)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080409")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // default for the asset manifest
        if (migrate || "7.1.0.0.v20080409".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ALTER MANIFEST SET DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET MODIFY (MANIFEST DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>')"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>' FOR MANIFEST"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080421")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // widen the to-do completion comment
        if (migrate || "7.1.0.0.v20080421".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TODOCOPY LIKE RAMSCHEMA.TODO"); //$NON-NLS-1$
                    stmt.addBatch("INSERT INTO RAMSCHEMA.TODOCOPY SELECT * FROM RAMSCHEMA.TODO"); //$NON-NLS-1$
                    String todoInClause = getCreateTableINClause(stmt, "TODO"); //$NON-NLS-1$
                    // the table is recreated in the 16K table space
                    Matcher matchIN = Pattern.compile("^ IN\\s+([^\\s]+)(.*)$").matcher(todoInClause); //$NON-NLS-1$
                    if (matchIN.find()) {
                        todoInClause = matchIN.replaceFirst(" IN USERSPACE16K$2"); //$NON-NLS-1$
                    } else {
                        todoInClause = " IN USERSPACE16K " + todoInClause; //$NON-NLS-1$
                    }
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO DROP CONSTRAINT C8990529"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_UGRP DROP CONSTRAINT TO_UGRP_TODO_FK"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_USER DROP CONSTRAINT C5745917"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO DROP CONSTRAINT C6295873"); //$NON-NLS-1$
                    stmt.addBatch("DROP TABLE RAMSCHEMA.TODO"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TODO (" + //$NON-NLS-1$
                                  "\t\tREQUESTING_USER INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tACTION_LINK VARCHAR(1000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tDESCRIPTION VARCHAR(2000) NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCREATED TIMESTAMP NOT NULL," + //$NON-NLS-1$ 
                                  "\t\tCOMPLETED TIMESTAMP," + //$NON-NLS-1$ 
                                  "\t\tCOMPLETED_COMMENT VARCHAR(4000)" + //$NON-NLS-1$ 
                                  "\t)" + //$NON-NLS-1$
                                  todoInClause);
                    stmt.addBatch("INSERT INTO RAMSCHEMA.TODO SELECT * FROM RAMSCHEMA.TODOCOPY"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ADD CONSTRAINT C6295873 PRIMARY KEY (REQUESTING_USER, TYPE, ACTION_LINK)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ADD CONSTRAINT C8990529 FOREIGN KEY (REQUESTING_USER)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.USERID (ID)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_USER ADD CONSTRAINT C5745917 FOREIGN KEY (TODO_TU_REQ_USER, TODO_TU_TYPE, TODO_TU_LINK)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.TODO (REQUESTING_USER, TYPE, ACTION_LINK)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO_TARGET_UGRP ADD CONSTRAINT TO_UGRP_TODO_FK FOREIGN KEY (TODO_TG_REQ_USER, TODO_TG_TYPE, TODO_TG_LINK)" + //$NON-NLS-1$
                                  "\tREFERENCES RAMSCHEMA.TODO (REQUESTING_USER, TYPE, ACTION_LINK)" + //$NON-NLS-1$
                                  "\tON DELETE CASCADE"); //$NON-NLS-1$
                    // The copy is dropped last, after the constraints on the rebuilt table are
                    // restored.
                    stmt.addBatch("DROP TABLE RAMSCHEMA.TODOCOPY"); //$NON-NLS-1$
                    break;

                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO MODIFY (COMPLETED_COMMENT VARCHAR2(4000))"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TODO ALTER COLUMN COMPLETED_COMMENT nvarchar(4000)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.0.v20080523")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // make community names unique regardless of case
        if (migrate || "7.1.0.0.v20080523".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // we have to drop the index on groups before we do this.
                stmt = connection.createStatement();
                // The unique COMMUNITY_NAME index is dropped before any rename. Otherwise renaming
                // one row to a name that another, not yet processed row still holds would violate
                // it. SQL Server needs the table-qualified DROP INDEX form.
                if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
                    stmt.execute("DROP INDEX RAMSCHEMA.COMMUNITY_NAME"); //$NON-NLS-1$
                } else {
                    stmt.execute("DROP INDEX COMMUNITY_NAME ON RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                }
                closeAll(null, stmt, null, true);
                stmt = null;

                stmt = connection.createStatement();
                // this is a convenience table for doing the migration.
                switch (DB_TYPE) {
                case db2:
                    // MIG_V20080613 holds one row per resulting community name, stored
                    // upper-cased. Its primary key on UNAME makes the suffix search below
                    // case-insensitive. The table is not dropped in this step and is left for the
                    // community-names migration requested further down.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME VARCHAR(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID INTEGER)" + //$NON-NLS-1$ 
                                  getCreateTableINClause(stmt, "RESOURCEGROUP"));  //$NON-NLS-1$ 
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME VARCHAR2(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID NUMBER(10,0))"); //$NON-NLS-1$ 
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.MIG_V20080613 (UNAME nvarchar(80) NOT NULL," + //$NON-NLS-1$
                                  "GRPID int)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.MIG_V20080613 ADD CONSTRAINT MIG_V20080613_PK PRIMARY KEY (UNAME)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                closeAll(null, stmt, null, true);
                stmt = null;

                PreparedStatement testExistStmt = null, updateMigStmt = null;
                java.sql.ResultSet testExistRset = null;
                try {
                    switch (DB_TYPE) {
                    case db2:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS VARCHAR(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS VARCHAR(80))), ?)"); //$NON-NLS-1$
                        break;
                    case oracle:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS VARCHAR2(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS VARCHAR2(80))), ?)"); //$NON-NLS-1$
                        break;
                    case sqlServer:
                        testExistStmt = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.MIG_V20080613 WHERE UNAME = UPPER(CAST(? AS nvarchar(80)))"); //$NON-NLS-1$
                        updateMigStmt = connection.prepareStatement("INSERT INTO RAMSCHEMA.MIG_V20080613 VALUES(UPPER(CAST(? AS nvarchar(80))), ?)"); //$NON-NLS-1$
                        break;
                    default:
                        break;
                    }

                    stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE);
                    rset = stmt.executeQuery("SELECT NAME, ID FROM RAMSCHEMA.RESOURCEGROUP"); //$NON-NLS-1$
                    // Each community name is normalized and then checked against the names already
                    // recorded in upper case. A taken name gets the base name plus 1, 2, ... until
                    // a free one is found. For example, "Team" followed by "TEAM" yields "Team"
                    // and "TEAM1" when normalizeString leaves both unchanged. Rows are handled in
                    // result order, so the first row read keeps its name.
                    while (rset.next()) {
                        String name = rset.getString(1);
                        String newName = Utilities.normalizeString(name);
                        int baseNdx = 1;
                        String baseName = newName;

                        for (;;) {
                            testExistStmt.setString(1, newName);
                            testExistRset = testExistStmt.executeQuery();
                            try {
                                if (testExistRset.next() && testExistRset.getInt(1) > 0) {
                                    newName = baseName + baseNdx++;
                                } else {
                                    // a name that is already taken gets a numeric suffix
                                    break;
                                }
                            } finally {
                                closeAll(testExistRset, null, null, true);
                                testExistRset = null;
                                testExistStmt.clearParameters();
                            }
                        }
                        // GRPID is filled only for communities whose name actually changed.
                        // Unchanged names are recorded with a NULL id.
                        Integer dbid = null;
                        if (!newName.equals(name)) {
                            dbid = new Integer(rset.getInt(2));
                            rset.updateString(1, newName);
                            rset.updateRow();
                        }
                        // record the normalized name and the id of a renamed community
                        updateMigStmt.setString(1, newName);
                        if (dbid == null) {
                            updateMigStmt.setNull(2, Types.INTEGER);
                        } else {
                            updateMigStmt.setInt(2, dbid.intValue());
                        }
                        updateMigStmt.execute();
                        updateMigStmt.clearBatch();
                    }
                } finally {
                    closeAll(testExistRset, testExistStmt, null, true);
                    closeAll(null, updateMigStmt, null, true);
                }

                // set the migration to be performed
                vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needCommunityNamesMigration);
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.0.1.v20080613")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // some changes to the special groups
        if (migrate || "7.1.0.1.v20080613".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // create the internal repository resources community
                stmt = connection.createStatement();
                // Community id 1 is the internal repository resources community. The Custom
                // Extension and Library types are linked to it later through ASSETTYPE_COMMUN.
                stmt.addBatch("INSERT INTO RAMSCHEMA.RESOURCEGROUP (ID, NAME, DESCRIPTION) VALUES (1, 'Repository Resources', 'Repository resources stored in this community. It is an internal community.')"); //$NON-NLS-1$
                // fixup the names of these two to use nls
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET NAME = '%nls.anonymous_user_name All users' WHERE ID = 0"); //$NON-NLS-1$
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET NAME = '%nls.registered_users_name Signed-in users' WHERE ID = 1"); //$NON-NLS-1$
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080723")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }
        // This is cleared when the global attributes type is built in this same call. The step
        // that builds it already writes every uriString, so the URI pass in the next step is
        // skipped.
        boolean need20080729Fixup = true;
        // fix up the repository asset type for the new "Global Attributes" type
        if (migrate || "7.1.1.v20080723".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            need20080729Fixup = false; // just do it here and ignore the check later
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {

                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                // Asset type 20 must exist before the schema node and the global configuration
                // below are written to it.
                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED) VALUES( " //$NON-NLS-1$
                                + "20, 'RAM Global Attributes', '1.0', 'Container for global attributes.', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramglobal10" //$NON-NLS-1$ 
                                + "', '" //$NON-NLS-1$
                                + "p')");//$NON-NLS-1$
                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                XMLResource globalConfigRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/gres")); //$NON-NLS-1$
                AssetTypeConfiguration globalConfig = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
                globalConfigRes.getContents().add(globalConfig);

                List gattrs = globalConfig.getAttributes();

                // Oracle selects the row FOR UPDATE because that branch rewrites the CLOB through
                // its locator, which needs the row locked. The other databases write back through
                // the updatable result set instead.
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    atypeRes.load(Utilities.createEMFInputSource(atypeRes, rset.getCharacterStream(1)), Collections.EMPTY_MAP);
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                // The new version node gets the id "comibmramglobal10". That id must equal the
                // fragment of the URI given to asset type 20 in the insert above, so the type row
                // and its schema node point at each other.
                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Global Attributes"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("Container for global attributes."); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                atypeRes.setID(gtypever, "comibmramglobal10"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    // The CLOB is truncated to zero before the new XML is streamed in. A shorter
                    // document would otherwise leave the tail of the old one behind.
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                // Every restricted node of the asset type schema becomes a restricted global
                // attribute, and its child nodes become the settings. Each copy keeps the xmi id
                // of its source node, and its uriString is that id after
                // "classif/assetTypesSchema.xmi#". A blank description is stored as null.
                NodeDescriptor rstTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramrestrictednode"); //$NON-NLS-1$
                int n = rstTopNode.getSpecific().size();
                for (int i = 0; i < n; i++) {
                    NodeDescriptor rstNode = rstTopNode.getSpecific().get(i);
                    String desc = null;
                    if (rstNode.getDescription() != null && !UtilitiesCommon.isEmptyString(rstNode.getDescription().getValue())) {
                        desc = rstNode.getDescription().getValue();
                    }
                    AttributeRestricted atrest = EMFFactory.eINSTANCE.createAttributeRestricted(rstNode.getName(), desc, rstNode.isExclusive());
                    gattrs.add(atrest);
                    globalConfigRes.setID(atrest, atypeRes.getID(rstNode));
                    atrest.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atrest)); //$NON-NLS-1$ 

                    int sn = rstNode.getSpecific().size();
                    for (int s = 0; s < sn; s++) {
                        NodeDescriptor rstsetting = rstNode.getSpecific().get(s);
                        desc = null;
                        if (rstsetting.getDescription() != null && !UtilitiesCommon.isEmptyString(rstsetting.getDescription().getValue())) {
                            desc = rstsetting.getDescription().getValue();
                        }
                        AttributeSetting atSetting = EMFFactory.eINSTANCE.createAttributeSetting(rstsetting.getName(), desc);
                        atrest.getSettings().add(atSetting);
                        globalConfigRes.setID(atSetting, atypeRes.getID(rstsetting));
                        atSetting.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atSetting)); //$NON-NLS-1$ 
                    }
                }

                // Only free-form descriptors at the top of the schema become unrestricted
                // attributes. Node descriptors there are handled by the restricted loop above or
                // not copied.
                List descs = ((ClassificationSchema) atypeRes.getContents().get(0)).getDescriptor();
                for (int i = 0, s = descs.size(); i < s; i++) {
                    Descriptor d = (Descriptor) descs.get(i);
                    if (d instanceof FreeFormDescriptor) {
                        String desc = null;
                        if (d.getDescription() != null && !UtilitiesCommon.isEmptyString(d.getDescription().getValue())) {
                            desc = d.getDescription().getValue();
                        }
                        AttributeUnrestricted atUn = EMFFactory.eINSTANCE.createAttributeUnrestricted(d.getName(), desc);
                        gattrs.add(atUn);
                        globalConfigRes.setID(atUn, atypeRes.getID(d));
                        atUn.setUriString("classif/assetTypesSchema.xmi#" + globalConfigRes.getID(atUn)); //$NON-NLS-1$ 
                    }
                }

                PreparedStatement pstmt = null;
                try {
                    pstmt = connection.prepareStatement("UPDATE RAMSCHEMA.ASSETTYPE SET CONFIGURATION = ? WHERE ID = 20"); //$NON-NLS-1$
                    StringWriter clobOut1 = new StringWriter(10000);
                    globalConfigRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    pstmt.setString(1, clobOut1.toString());
                    clobOut1 = null;
                    pstmt.execute();
                } finally {
                    closeAll(null, pstmt, null, false);
                }

                // The resource set is emptied between passes so that resources loaded in the
                // previous pass are not kept in it.
                resSet.getResources().clear();
                try {
                    rset = stmt.executeQuery("SELECT ID, CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID <> 20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        String id = String.valueOf(rset.getInt(1));
                        // The final argument matches the position of the configuration column in
                        // this query (2 here, 3 in the community query below).
                        migrateAssetTypeConfig(resSet, rset, id, 2);
                    }
                } finally {
                    closeAll(rset, null, null, false);
                    rset = null;
                }
                resSet.getResources().clear();
                try {
                    rset = stmt
                            .executeQuery("SELECT ATCM_ASSETTYPEID, ATCM_COMMUNID, ATCM_CONFIGURATION FROM RAMSCHEMA.ASSETTYPE_COMMUN" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        // A community-specific configuration is identified as
                        // "typeId/communityId", for example "21/1".
                        String id = new StringBuilder().append(rset.getInt(1)).append('/').append(rset.getInt(2)).toString();
                        migrateAssetTypeConfig(resSet, rset, id, 3);
                    }
                } finally {
                    closeAll(rset, null, null, false);
                    rset = null;
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080729")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // fill in missing attribute URIs of the global attributes type
        if (migrate || "7.1.1.v20080729".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                if (need20080729Fixup) {
                    need20080729Fixup = false;
                    rset = stmt.executeQuery("SELECT CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID=20" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    if (rset.next()) {

                        ResourceSet resSet = getResourceSet();
                        XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                        Reader rdr = rset.getCharacterStream(1);
                        try {
                            atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                        } finally {
                            try {
                                rdr.close();
                                rdr = null;
                            } catch (IOException e) {
                                // just discard it
                            }
                        }
                        AssetTypeConfiguration atconfig = (AssetTypeConfiguration) atypeRes.getContents().get(0);
                        boolean change = false;
                        List attrs = atconfig.getAttributes();
                        for (int i = 0, n = attrs.size(); i < n; i++) {
                            Attribute attr = (Attribute) attrs.get(i);
                            // A missing uriString is rebuilt from the element's xmi id in the same
                            // form the global type was created with. The row is written back only
                            // when at least one value was filled in.
                            if (UtilitiesCommon.isEmptyString(attr.getUriString())) {
                                change = true;
                                attr.setUriString("classif/assetTypesSchema.xmi#" + atypeRes.getID(attr)); //$NON-NLS-1$ 
                            }
                            if (attr.isRestricted()) {
                                List settings = ((AttributeRestricted) attr).getSettings();
                                for (int j = 0, n1 = settings.size(); j < n1; j++) {
                                    AttributeSetting setting = (AttributeSetting) settings.get(j);
                                    if (UtilitiesCommon.isEmptyString(setting.getUriString())) {
                                        change = true;
                                        setting.setUriString("classif/assetTypesSchema.xmi#" + atypeRes.getID(setting)); //$NON-NLS-1$ 
                                    }
                                }
                            }
                        }
                        if (change) {
                            if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                                // We can use a streaming protocol directly
                                StringWriter clobOut = new StringWriter(10000);
                                atypeRes.save(clobOut, Collections.EMPTY_MAP);
                                clobOut.close();
                                rset.updateString(1, clobOut.toString());
                                clobOut = null;
                                rset.updateRow();
                            } else {
                                // Oracle writes through the CLOB itself
                                Clob mclob = rset.getClob(1);
                                mclob.truncate(0L);
                                Writer clobOut = mclob.setCharacterStream(1L);
                                atypeRes.save(clobOut, Collections.EMPTY_MAP);
                                clobOut.close();
                                clobOut = null;
                                mclob = null;
                            }
                        }
                    } else
                        throw new RepositoryException("Couldn't find asset type id 20 contents"); //$NON-NLS-1$

                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080729a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // user registration fixup
        if (migrate || "7.1.1.v20080729a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD UID_STATUS SMALLINT DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD (UID_STATUS NUMBER(5,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERID ADD UID_STATUS smallint DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    stmt.executeBatch();
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.addBatch("UPDATE RAMSCHEMA.USERID SET UID_STATUS = 1");   //$NON-NLS-1$
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080814")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // extension assets and the built in custom extension asset type
        if (migrate || "7.1.1.v20080814".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                // ON DELETE SET NULL keeps an extension point when its asset is deleted and only
                // clears the link.
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD COLUMN EXT_ASSETID INTEGER DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$

                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD ( EXT_ASSETID NUMBER(10,0) DEFAULT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD EXT_ASSETID int DEFAULT NULL");             //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.EXTENSION_POINT ADD CONSTRAINT EXT_ASSET_FK FOREIGN KEY (EXT_ASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE SET NULL"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // Type 21 is inserted with a ready-made configuration. Its attribute uriString
                // points into the container schema inserted two statements later, so both inserts
                // must stay together.
                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, CONFIGURATION, RESTRICTED) VALUES(" //$NON-NLS-1$
                        + "21, 'Custom Extension', '1.0', 'A built in asset type to manage custom extensions.', 'classif/assetTypesSchema.xmi#comibmramcustomextension', " //$NON-NLS-1$
                        + "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.common.emf:AssetTypeConfiguration xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.common.emf=\"http:///com/ibm/ram/common/emf.ecore\"><attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"attributes0\" name=\"Extension Class Name\" uriString=\"classif/assetTypesSchema/comibmramcustomextension/container.xmi#attributes0\"><description>The fully qualified name of the extension class.</description></attributes></com.ibm.ram.common.emf:AssetTypeConfiguration>', " //$NON-NLS-1$
                        + "'r'" //$NON-NLS-1$
                        + ")"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES(" //$NON-NLS-1$
                        + "21, " //$NON-NLS-1$
                        + "1)"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.CLASSIFSCHEMA (URI, FRAGMENT, NAME, LAST_MODIFIED, CL_COLLISION, CL_SHARED, CL_SCHEMA) " + //$NON-NLS-1$
                        "VALUES('classif/assetTypesSchema/comibmramcustomextension/container.xmi'," + //$NON-NLS-1$
                        "'/'," + //$NON-NLS-1$
                        "'Asset Type container schema for comibmramcustomextension', " + //$NON-NLS-1$
                        "CURRENT_TIMESTAMP, 0, 0, " + //$NON-NLS-1$
                        "'<?xml version=\"1.0\" encoding=\"UTF-8\"?><defaultprofile:ClassificationSchema xmi:version=\"2.0\" " + //$NON-NLS-1$
                        "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + //$NON-NLS-1$
                        "xmlns:defaultprofile=\"http:///defaultprofile22.ecore\" " + //$NON-NLS-1$ 
                        "name=\"Asset Type container schema for comibmramcustomextension\">" + //$NON-NLS-1$ 
                        "<descriptor xsi:type=\"defaultprofile:NodeDescriptor\" xmi:id=\"comibmramrestrictednode\" name=\"RestrictedAttributes\">" + //$NON-NLS-1$ 
                        "<description><value>Restricted Attribute Definitions</value></description></descriptor>" + //$NON-NLS-1$
                        "<descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"attributes0\" name=\"Extension Class Name\"><description><value>The fully qualified name of the extension class.</value></description></descriptor></defaultprofile:ClassificationSchema>')"); //$NON-NLS-1$

                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    Reader rdr = rset.getCharacterStream(1);
                    try {
                        atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                    } finally {
                        try {
                            rdr.close();
                            rdr = null;
                        } catch (IOException e) {
                            // just discard it
                        }
                    }
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Custom Extension"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("A built in asset type to manage custom extensions."); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                // The id "comibmramcustomextension" must equal the fragment of asset type 21's
                // URI.
                atypeRes.setID(gtypever, "comibmramcustomextension"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080816")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // attribute containers of the asset types
        if (migrate || "7.1.1.v20080816".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD COLUMN AT_ATTR_CONTAINER VARCHAR(1000) DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD COLUMN ATCM_ATTR_CONTAINER VARCHAR(1000) DEFAULT NULL");              //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE" + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW MODE DB2SQL WHEN (O.AT_ATTR_CONTAINER IS NOT NULL) DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = O.AT_ATTR_CONTAINER"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED" + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW MODE DB2SQL WHEN (O.ATCM_ATTR_CONTAINER IS NOT NULL) DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = O.ATCM_ATTR_CONTAINER"); //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD ( AT_ATTR_CONTAINER VARCHAR2(1000) DEFAULT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD ( ATCM_ATTR_CONTAINER VARCHAR2(1000) DEFAULT NULL)"); //$NON-NLS-1$
                    // On Oracle the row triggers only collect the container URIs in a temporary
                    // table. The statement-level AFTER DELETE triggers then delete those schemas
                    // and empty the table. ON COMMIT DELETE ROWS stops collected URIs from
                    // outliving the transaction.
                    stmt.addBatch("CREATE GLOBAL TEMPORARY TABLE RAMSCHEMA.CLASSIF_URI_TEMP (" + //$NON-NLS-1$
                            "  CT_URI VARCHAR2(1000)" + //$NON-NLS-1$
                            ") ON COMMIT DELETE ROWS"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE " + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW WHEN (O.AT_ATTR_CONTAINER IS NOT NULL) BEGIN" + //$NON-NLS-1$
                            "  INSERT INTO RAMSCHEMA.CLASSIF_URI_TEMP (CT_URI) VALUES(:O.AT_ATTR_CONTAINER); END;"); //$NON-NLS-1$
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED " + //$NON-NLS-1$
                            "\tAFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            "\tREFERENCING  OLD AS O" + //$NON-NLS-1$
                            "\tFOR EACH ROW WHEN (O.ATCM_ATTR_CONTAINER IS NOT NULL) BEGIN" + //$NON-NLS-1$
                            "  INSERT INTO RAMSCHEMA.CLASSIF_URI_TEMP (CT_URI) VALUES(:O.ATCM_ATTR_CONTAINER); END;"); //$NON-NLS-1$

                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.AT_AFTER_DELETE" + //$NON-NLS-1$
                            "   AFTER DELETE ON RAMSCHEMA.ASSETTYPE BEGIN" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN ( " + //$NON-NLS-1$
                            "   SELECT CT_URI FROM RAMSCHEMA.CLASSIF_URI_TEMP);" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIF_URI_TEMP; END;"); //$NON-NLS-1$
                    stmt.addBatch("CREATE OR REPLACE TRIGGER RAMSCHEMA.ATCM_AFTER_DELETE" + //$NON-NLS-1$
                            "   AFTER DELETE ON RAMSCHEMA.ASSETTYPE_COMMUN BEGIN" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN ( " + //$NON-NLS-1$
                            "   SELECT CT_URI FROM RAMSCHEMA.CLASSIF_URI_TEMP);" + //$NON-NLS-1$
                            "  DELETE FROM RAMSCHEMA.CLASSIF_URI_TEMP; END;"); //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ADD AT_ATTR_CONTAINER nvarchar(448) DEFAULT NULL");             //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ADD ATCM_ATTR_CONTAINER nvarchar(448) DEFAULT NULL");             //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.AT_DELETE" + //$NON-NLS-1$
                            " ON RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                            " FOR DELETE AS DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT AT_ATTR_CONTAINER FROM deleted WHERE AT_ATTR_CONTAINER IS NOT NULL)"); //$NON-NLS-1$
                    stmt.executeBatch();
                    stmt.clearBatch();
                    stmt.addBatch("CREATE TRIGGER RAMSCHEMA.ATCM_DELETED" + //$NON-NLS-1$
                            " ON RAMSCHEMA.ASSETTYPE_COMMUN" + //$NON-NLS-1$
                            " FOR DELETE AS DELETE FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI IN (SELECT ATCM_ATTR_CONTAINER FROM deleted WHERE ATCM_ATTR_CONTAINER IS NOT NULL)"); //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                // The DDL statement is closed and replaced by an updatable one for the container
                // lookup.
                closeAll(null, stmt, null, false);

                // record the attribute container of each asset type whose container schema exists
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                PreparedStatement stmt2 = connection.prepareStatement("SELECT COUNT(URI) FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = ?"); //$NON-NLS-1$
                java.sql.ResultSet rset2 = null;
                try {
                    rset = stmt.executeQuery("SELECT" + //$NON-NLS-1$
                            "  URI, AT_ATTR_CONTAINER" + //$NON-NLS-1$
                            "    FROM RAMSCHEMA.ASSETTYPE" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    while (rset.next()) {
                        String uri = rset.getString(1);
                        if ("classif/assetTypesSchema.xmi#comibmramglobal10".equals(uri)) { //$NON-NLS-1$
                            continue; // we know this one works
                        }
                        int idndx = uri.indexOf('#');
                        if (idndx != -1) {
                            // The container URI is derived from the type URI fragment. For
                            // example, "classif/assetTypesSchema.xmi#comibmramlibrary" gives
                            // "classif/assetTypesSchema/comibmramlibrary/container.xmi". It is
                            // stored only if a CLASSIFSCHEMA row with that URI exists. Type URIs
                            // without '#' are left alone.
                            String containerURI = "classif/assetTypesSchema/" + uri.substring(idndx + 1) + "/container.xmi"; //$NON-NLS-1$ //$NON-NLS-2$
                            stmt2.clearParameters();
                            stmt2.setString(1, containerURI);
                            rset2 = stmt2.executeQuery();
                            if (rset2.next()) {
                                int x = rset2.getInt(1);
                                if (x > 0) {
                                    rset.updateString(2, containerURI);
                                    rset.updateRow();
                                }
                            }
                            closeAll(rset2, null, null, false);
                            rset2 = null;
                        }
                    }
                    closeAll(rset, null, null, false);
                    rset = null;
                    PreparedStatement stmt3 = connection
                            .prepareStatement("UPDATE RAMSCHEMA.ASSETTYPE_COMMUN SET ATCM_ATTR_CONTAINER = ? WHERE ATCM_ASSETTYPEID = ? AND ATCM_COMMUNID = ?"); //$NON-NLS-1$
                    try {
                        rset = stmt.executeQuery("SELECT" + //$NON-NLS-1$
                                "  URI, ATCM_ASSETTYPEID, ATCM_COMMUNID" + //$NON-NLS-1$
                                "    FROM RAMSCHEMA.ASSETTYPE" + //$NON-NLS-1$
                                ", RAMSCHEMA.ASSETTYPE_COMMUN WHERE ID = ATCM_ASSETTYPEID"); //$NON-NLS-1$
                        while (rset.next()) {
                            String uri = rset.getString(1);
                            int aID = rset.getInt(2);
                            int acID = rset.getInt(3);
                            int idndx = uri.indexOf('#');
                            if (idndx != -1) {
                                // The community-specific container adds the community id as a path
                                // segment. For example, fragment "x" and community 5 give
                                // "classif/assetTypesSchema/x/5/container.xmi".
                                String containerURI = "classif/assetTypesSchema/" + uri.substring(idndx + 1) + '/' + acID + "/container.xmi"; //$NON-NLS-1$ //$NON-NLS-2$
                                stmt2.clearParameters();
                                stmt2.setString(1, containerURI);
                                rset2 = stmt2.executeQuery();
                                if (rset2.next()) {
                                    int x = rset2.getInt(1);
                                    if (x > 0) {
                                        stmt3.clearParameters();
                                        stmt3.setString(1, containerURI);
                                        stmt3.setInt(2, aID);
                                        stmt3.setInt(3, acID);
                                        stmt3.execute();
                                    }
                                }
                                closeAll(rset2, null, null, false);
                                rset2 = null;

                            }
                        }
                    } finally {
                        closeAll(null, stmt3, null, false);
                        stmt3 = null;
                        closeAll(rset, null, null, false);
                        rset = null;
                    }
                } finally {
                    closeAll(rset2, stmt2, null, false);
                    rset2 = null;
                    stmt2 = null;
                    closeAll(rset, null, null, false);
                    rset = null;
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080819")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // Important classification scheme fixup
        if (migrate || "7.1.1.v20080819".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;

            boolean commit = false;
            try {
                stmt = connection.createStatement();
                // we want to mark all the common asset schemes as shared.
                stmt
                        .executeUpdate("UPDATE RAMSCHEMA.CLASSIFSCHEMA SET CL_SHARED = 3" //$NON-NLS-1$
                                + " WHERE URI LIKE 'classif/assetTypesSchema%' AND CL_SHARED = 0"); //$NON-NLS-1$

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080819a")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(null, stmt, commit);
            }
        }

        // drop the unique asset type name constraint
        if (migrate || "7.1.1.v20080819a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                case sqlServer:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE DROP CONSTRAINT ASSETTYPE_NAME_UN");              //$NON-NLS-1$
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080820")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // the built in library asset type
        if (migrate || "7.1.1.v20080820".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE (ID, NAME, VERSION, DESCRIPTION, URI, RESTRICTED, AT_ATTR_CONTAINER, CONFIGURATION) VALUES( " //$NON-NLS-1$ 
                                + "22, 'Library', '1.0', 'Internal type for a Library', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramlibrary', '" //$NON-NLS-1$
                                + "p', '" //$NON-NLS-1$
                                + "classif/assetTypesSchema.xmi#comibmramlibrary', '" //$NON-NLS-1$
                                + "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + //$NON-NLS-1$ 
                                " <com.ibm.ram.common.emf:AssetTypeConfiguration xmi:version=\"2.0\"" + //$NON-NLS-1$
                                "     xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.common.emf=\"http:///com/ibm/ram/common/emf.ecore\">" + //$NON-NLS-1$
                                "   <attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"comibmramserverprefix\" name=\"Server prefix\" uriString=\"" //$NON-NLS-1$
                                + "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix\">" + //$NON-NLS-1$
                                "     <description>The web server prefix of the server that created the library. This is used to convert any references to this server in the library to the server that the library is being loaded into.</description>" + //$NON-NLS-1$
                                "   </attributes>" + //$NON-NLS-1$
                                " <attributes xsi:type=\"com.ibm.ram.common.emf:AttributeUnrestricted\" xmi:id=\"comibmramformatversion\" name=\"Data format version\" uriString=\"" //$NON-NLS-1$
                                + "classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion\">" + //$NON-NLS-1$
                                "     <description>The format version of the data in the library.</description>" + //$NON-NLS-1$
                                "   </attributes>" + //$NON-NLS-1$
                                "   <constraints xsi:type=\"com.ibm.ram.common.emf:ArtifactGrouping\">" + //$NON-NLS-1$ 
                                "  <constraints count=\"1\" matchType=\"Filename\" type=\"rammodel.xmi\"/>" + //$NON-NLS-1$  
                                "   </constraints>" + //$NON-NLS-1$
                                "   <constraints xsi:type=\"com.ibm.ram.common.emf:AttributeGrouping\">" + //$NON-NLS-1$ 
                                "     <constraints attributeName=\"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramserverprefix\" required=\"true\"/>" + //$NON-NLS-1$
                                " <constraints attributeName=\"classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion\" required=\"true\"/>" + //$NON-NLS-1$
                                "  </constraints>" + //$NON-NLS-1$
                                " </com.ibm.ram.common.emf:AssetTypeConfiguration>" + //$NON-NLS-1$
                                "')"); //$NON-NLS-1$

                stmt.addBatch("INSERT INTO RAMSCHEMA.ASSETTYPE_COMMUN (ATCM_ASSETTYPEID, ATCM_COMMUNID) VALUES("//$NON-NLS-1$ 
                        + "22, " //$NON-NLS-1$ 
                        + "1)"); //$NON-NLS-1$

                stmt
                        .addBatch("INSERT INTO RAMSCHEMA.CLASSIFSCHEMA (URI, FRAGMENT, NAME, LAST_MODIFIED, CL_COLLISION, CL_SHARED, CL_SCHEMA) VALUES(" //$NON-NLS-1$
                                + "'classif/assetTypesSchema/comibmramlibrary/container.xmi', " //$NON-NLS-1$
                                + "'/', " //$NON-NLS-1$
                                + "'Asset Type container schema for comibmramlibrary', " //$NON-NLS-1$
                                + (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "CURRENT_TIMESTAMP" : "LOCALTIMESTAMP") //$NON-NLS-1$ //$NON-NLS-2$
                                + ", 0, 3, " //$NON-NLS-1$
                                + "'<?xml version=\"1.0\" encoding=\"UTF-8\"?> " + //$NON-NLS-1$
                                "<defaultprofile:ClassificationSchema xmi:version=\"2.0\"  " + //$NON-NLS-1$
                                "xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " + //$NON-NLS-1$
                                "xmlns:defaultprofile=\"http:///defaultprofile22.ecore\" " + //$NON-NLS-1$
                                "name=\"Asset Type container schema for comibmramlibrary\">" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:NodeDescriptor\" xmi:id=\"comibmramrestrictednode\" name=\"RestrictedAttributes\">" + //$NON-NLS-1$
                                " <description><value>Restricted Attribute Definitions</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"comibmramserverprefix\" name=\"Server prefix\">" + //$NON-NLS-1$
                                " <description><value>The web server prefix of the server that created the library. This is used to convert any references to this server in the library to the server that the library is being loaded into.</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " <descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" xmi:id=\"comibmramformatversion\" name=\"Data format version\">" + //$NON-NLS-1$
                                " <description><value>The format version of the data in the library.</value></description>" + //$NON-NLS-1$
                                " </descriptor>" + //$NON-NLS-1$
                                " </defaultprofile:ClassificationSchema>')"); //$NON-NLS-1$

                stmt.executeBatch();

                ResourceSet resSet = getResourceSet();
                rset = stmt.executeQuery("SELECT  CL_SCHEMA    FROM RAMSCHEMA.CLASSIFSCHEMA    WHERE URI = 'classif/assetTypesSchema.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

                XMLResource atypeRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at")); //$NON-NLS-1$
                if (rset.next()) {
                    Reader rdr = rset.getCharacterStream(1);
                    try {
                        atypeRes.load(Utilities.createEMFInputSource(atypeRes, rdr), Collections.EMPTY_MAP);
                    } finally {
                        try {
                            rdr.close();
                            rdr = null;
                        } catch (IOException e) {
                            // just discard it
                        }
                    }
                } else
                    throw new RepositoryException("Couldn't find schema contents classif/assetTypesSchema.xmi"); //$NON-NLS-1$

                NodeDescriptor atTopNode = (NodeDescriptor) atypeRes.getEObject("comibmramassettypenode"); //$NON-NLS-1$
                NodeDescriptor gtype = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtype.setName("Library"); //$NON-NLS-1$
                gtype.setExclusive(true);
                Description gtypedesc = DefaultprofileFactory.eINSTANCE.createDescription();
                gtypedesc.setValue("Internal type for a Library"); //$NON-NLS-1$
                gtype.setDescription(gtypedesc);
                NodeDescriptor gtypever = DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
                gtypever.setName("1.0"); //$NON-NLS-1$
                gtype.getSpecific().add(gtypever);
                atTopNode.getSpecific().add(gtype);
                // The id "comibmramlibrary" must equal the fragment of asset type 22's URI.
                atypeRes.setID(gtypever, "comibmramlibrary"); //$NON-NLS-1$

                Writer clobOut = null;
                if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                    // We can use a streaming protocol directly
                    StringWriter clobOut1 = new StringWriter(10000);
                    atypeRes.save(clobOut1, Collections.EMPTY_MAP);
                    clobOut1.close();
                    rset.updateString(1, clobOut1.toString());
                    clobOut1 = null;
                    rset.updateRow();
                } else {
                    // Oracle writes through the CLOB itself
                    Clob mclob = rset.getClob(1);
                    mclob.truncate(0L);
                    clobOut = mclob.setCharacterStream(1L);
                    atypeRes.save(clobOut, Collections.EMPTY_MAP);
                    clobOut.close();
                    clobOut = null;
                    mclob = null;
                }

                clobOut = null;
                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080820a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // move existing states out of the ids 9 to 999, then add the library table and states
        if (migrate || "7.1.1.v20080820a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                // Ids 9 and 10 are about to be given to the built-in Loaded and Unloaded states,
                // so any existing state with an id from 9 to 999 is moved first. For each one, the
                // old row is renamed to "**" plus its id, and a copy with the original name is
                // inserted under a new key. The assets are then repointed to the new id. The old
                // rows are deleted only after every asset has moved. For example, a state 12 named
                // "Retired" ends up as a new id named "Retired", while the row "**12" is removed.
                rset = stmt.executeQuery("SELECT COUNT(*) FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999"); //$NON-NLS-1$
                if (rset.next()) {
                    int cnt = rset.getInt(1);
                    if (cnt > 0) {
                        closeAll(rset, null, null, false);
                        rset = null;

                        BaseRAMSchemaAccess.UniqueKeyMediator getStateUniqueKeyMediator = new BaseRAMSchemaAccess.UniqueKeyMediator(JDBCMetaData.getStateUniqueKey());

                        // each state gets a new id, the assets are moved to it and the old row is deleted
                        PreparedStatement stmt1 = null;
                        PreparedStatement stmt2 = null;
                        try {
                            rset = stmt.executeQuery("SELECT ID, NAME FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999 " + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE" : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                            stmt1 = connection.prepareStatement("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(?, ?)"); //$NON-NLS-1$
                            stmt2 = connection.prepareStatement("UPDATE RAMSCHEMA.ASSET SET STATEID=? WHERE STATEID=?"); //$NON-NLS-1$
                            while (rset.next()) {
                                int oldStateId = rset.getInt(1);
                                String stateName = rset.getString(2);
                                int newStateId = (int) getStateUniqueKeyMediator.getKey(cnt);
                                // The rename happens before the copy is inserted, so at no point
                                // do two state rows carry the same name.
                                rset.updateString(2, "**" + oldStateId); //$NON-NLS-1$ 
                                rset.updateRow();

                                stmt1.clearParameters();
                                stmt1.setInt(1, newStateId);
                                stmt1.setString(2, stateName);
                                stmt1.executeUpdate();

                                stmt2.clearParameters();
                                stmt2.setInt(1, newStateId);
                                stmt2.setInt(2, oldStateId);
                                stmt2.executeUpdate();
                            }
                            closeAll(rset, null, null, false);
                            rset = null;
                            // This runs after all assets are repointed, so no asset still refers
                            // to a deleted state id.
                            stmt.executeUpdate("DELETE FROM RAMSCHEMA.STATE WHERE ID BETWEEN 9 AND 999"); //$NON-NLS-1$
                        } finally {
                            closeAll(rset, stmt1, null, false);
                            closeAll(null, stmt2, null, false);
                            rset = null;
                            stmt2 = null;
                            stmt1 = null;
                        }

                    }
                }
                closeAll(rset, null, null, false);
                rset = null;

                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID INTEGER DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID VARCHAR(1000) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED SMALLINT DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)" + getCreateTableINClause(stmt, "ASSET")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC)"); //$NON-NLS-1$
                    // Every library row must name its item by L_DBID, by L_DBVCID, or by both.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID NUMBER(10,0) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID VARCHAR2(1000) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED NUMBER(5,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    // URI is narrowed again from 448 to 440 characters, so every key and foreign
                    // key that touches it is dropped first and re-added afterwards. The composite
                    // key (CC_SCHEMA, CC_COMMUNITY) is then 880 + 4 = 884 bytes. The LIBRARY
                    // unique index (two ints plus L_DBVCID at 440) is 4 + 4 + 880 = 888 bytes.
                    // Both stay under the 900-byte limit.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CC_COMMUNITY_FK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CC_SCHEMA_FK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA DROP CONSTRAINT SQL060302161906350");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM DROP CONSTRAINT CLASSIFSCH_COMM_PK");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER COLUMN URI nvarchar(440) NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ALTER COLUMN CC_SCHEMA nvarchar(440) NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD CONSTRAINT SQL060302161906350 PRIMARY KEY (URI)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CLASSIFSCH_COMM_PK PRIMARY KEY (CC_SCHEMA, CC_COMMUNITY)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_SCHEMA_FK FOREIGN KEY (CC_SCHEMA)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.CLASSIFSCHEMA (URI)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCH_COMM ADD CONSTRAINT CC_COMMUNITY_FK FOREIGN KEY (CC_COMMUNITY)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.RESOURCEGROUP (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$

                    // The attribute container columns hold URIs of CLASSIFSCHEMA rows, so they are
                    // kept at the same width as URI.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ALTER COLUMN AT_ATTR_CONTAINER nvarchar(440)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ALTER COLUMN ATCM_ATTR_CONTAINER nvarchar(440)"); //$NON-NLS-1$

                    stmt.addBatch("CREATE TABLE RAMSCHEMA.LIBRARY (" + //$NON-NLS-1$
                            "\t\tL_LIBASSETID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_ITEMTYPE int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBID int DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_DBVCID nvarchar(440) DEFAULT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODEL_OFFSET int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tL_MODIFIED smallint DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX LIB_NDX ON RAMSCHEMA.LIBRARY (L_LIBASSETID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX LIB_MODEL_IDX ON RAMSCHEMA.LIBRARY (L_ITEMTYPE ASC, L_DBID ASC, L_DBVCID ASC) "); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT LIBRARY_CK CHECK (L_DBID IS NOT NULL OR L_DBVCID IS NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD CONSTRAINT L_LIBASSET_FK FOREIGN KEY (L_LIBASSETID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET (ID)" + //$NON-NLS-1$
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;

                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                // These inserts rely on the range clearing above, because ids 9 and 10 must be
                // free by now.
                stmt.addBatch("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(" //$NON-NLS-1$
                        + "9, 'Loaded')"); //$NON-NLS-1$
                stmt.addBatch("INSERT INTO RAMSCHEMA.STATE (ID, NAME) VALUES(" //$NON-NLS-1$
                        + "10, 'Unloaded')"); //$NON-NLS-1$                

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080825ia")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // remove escaped quotes from the library type definitions
        if (migrate || "7.1.1.v20080825ia".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                rset = stmt.executeQuery("SELECT CONFIGURATION FROM RAMSCHEMA.ASSETTYPE WHERE ID = 22" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE " : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (rset.next()) {
                    String config = rset.getString(1);
                    // The regex matches a backslash followed by a double quote and replaces it
                    // with a bare quote. For example, name=\"Library\" becomes name="Library". The
                    // row is written back only when the text changed.
                    String afterConfig = config.replaceAll("\\\\\"", "\""); //$NON-NLS-1$//$NON-NLS-2$
                    if (!UtilitiesCommon.objectsEqual(config, afterConfig)) {
                        if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                            rset.updateString(1, afterConfig);
                            rset.updateRow();
                        } else {
                            Clob mclob = rset.getClob(1);
                            mclob.truncate(0L);
                            Writer clobout = mclob.setCharacterStream(1L);
                            clobout.write(afterConfig);
                            clobout.close();
                            clobout = null;
                            mclob = null;
                        }
                    }
                }

                closeAll(rset, null, null, false);
                rset = null;

                rset = stmt.executeQuery("SELECT CL_SCHEMA FROM RAMSCHEMA.CLASSIFSCHEMA WHERE URI = 'classif/assetTypesSchema/comibmramlibrary/container.xmi'" + (DB_TYPE == RAMSchemaAccess.DbType.oracle ? " FOR UPDATE " : "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                if (rset.next()) {
                    String config = rset.getString(1);
                    String afterConfig = config.replaceAll("\\\\\"", "\""); //$NON-NLS-1$//$NON-NLS-2$
                    if (!UtilitiesCommon.objectsEqual(config, afterConfig)) {
                        if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
                            rset.updateString(1, afterConfig);
                            rset.updateRow();
                        } else {
                            Clob mclob = rset.getClob(1);
                            mclob.truncate(0L);
                            Writer clobout = mclob.setCharacterStream(1L);
                            clobout.write(afterConfig);
                            clobout.close();
                            clobout = null;
                            mclob = null;
                        }
                    }
                }

                closeAll(rset, null, null, false);
                rset = null;

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080903")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } catch (IOException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // library modification timestamp
        if (migrate || "7.1.1.v20080903".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);

                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD COLUMN L_MODTIMESTAMP TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD (L_MODTIMESTAMP TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.LIBRARY ADD L_MODTIMESTAMP datetime DEFAULT CURRENT_TIMESTAMP NOT NULL"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080903a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }
        }

        // index assets by community and asset type
        if (migrate || "7.1.1.v20080903a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_RESGROUPID"); //$NON-NLS-1$
                    // The single-column community index is replaced by one on (RESOURCEGROUP,
                    // ASSETTYPEID), which also serves lookups by community alone.
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_RESGROUPID"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("DROP INDEX ASSET_RESGROUPID ON RAMSCHEMA.ASSET"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX ASSET_COMMUN_TYPE ON RAMSCHEMA.ASSET (RESOURCEGROUP ASC, ASSETTYPEID ASC)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080905")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // user group collision columns and index
        if (migrate || "7.1.1.v20080905".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD COLUMN UG_COLLISION INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD COLUMN UGU_CONTROL_COUNTER INTEGER DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    // This unique index fails if a user already appears twice in the same group.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                }
                case oracle:
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD (UG_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD (UGU_CONTROL_COUNTER NUMBER(10,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP ADD UG_COLLISION int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.USERGROUP_USER ADD UGU_CONTROL_COUNTER int DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX UGU_UG_US_NDX ON RAMSCHEMA.USERGROUP_USER (USERGROUPID ASC, USERID ASC)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080917")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // larger asset type configurations
        if (migrate || "7.1.1.v20080917".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE ALTER CONFIGURATION SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETTYPE_COMMUN ALTER ATCM_CONFIGURATION SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer:
                    // nothing needs to be done for sql server.
                    break;
                case oracle:
                    // nothing needs to be done for oracle.
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080919")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // large string columns for metrics and review processes
        if (migrate || "7.1.1.v20080919".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC ADD COLUMN LARGE_STRING_DATA CLOB(1 G) DEFAULT NULL"); //$NON-NLS-1$
                    // DB2 copies the values into the new CLOB column and clears the old column,
                    // which stays in the table. Oracle renames the columns in place.
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = LONG_STRING_DATA, LONG_STRING_DATA = NULL WHERE LONG_STRING_DATA IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS ADD COLUMN REVIEW_INFO CLOB(1 G) DEFAULT NULL"); //$NON-NLS-1$
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REVIEW_PROCESS SET REVIEW_INFO = REVIEW_INFO_XML, REVIEW_INFO_XML = NULL WHERE REVIEW_INFO_XML IS NOT NULL"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC RENAME COLUMN LONG_STRING_DATA TO LARGE_STRING_DATA"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS RENAME COLUMN REVIEW_INFO_XML TO REVIEW_INFO"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    // The new columns are executed first, because the UPDATE statements below
                    // refer to them.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC ADD LARGE_STRING_DATA nvarchar(max) DEFAULT NULL");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS ADD REVIEW_INFO nvarchar(max) DEFAULT NULL");  //$NON-NLS-1$

                    stmt.executeBatch();
                    stmt.clearBatch();

                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REPOSITORYMETRIC SET LARGE_STRING_DATA = LONG_STRING_DATA WHERE LONG_STRING_DATA IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REPOSITORYMETRIC DROP COLUMN LONG_STRING_DATA"); //$NON-NLS-1$
                    stmt
                            .addBatch("UPDATE RAMSCHEMA.REVIEW_PROCESS SET REVIEW_INFO = REVIEW_INFO_XML WHERE REVIEW_INFO_XML IS NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.REVIEW_PROCESS DROP COLUMN REVIEW_INFO_XML"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080922")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // larger classification schemas
        if (migrate || "7.1.1.v20080922".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER CL_SCHEMA SET DATA TYPE CLOB(1 G)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer:
                    // nothing needs to be done for sql server.
                    break;
                case oracle:
                    // nothing needs to be done for oracle.
                    break;
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080923")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // set a default config for class scheme
        if (migrate || "7.1.1.v20080923".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ALTER CL_SCHEMA SET DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>'"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA ADD DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>' FOR CL_SCHEMA"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt
                            .addBatch("ALTER TABLE RAMSCHEMA.CLASSIFSCHEMA MODIFY (CL_SCHEMA DEFAULT '<?xml version=\"1.0\" encoding=\"UTF-8\"?><xmi:XMI xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"/>')"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20080923a")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for favorite
        if (migrate || "7.1.1.v20080923a".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD COLUMN NEXT_FAVORITE INTEGER DEFAULT 1000 NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE VARCHAR(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE INTEGER DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE VARCHAR(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE BLOB," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE VARCHAR(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA CLOB," + //$NON-NLS-1$
                            "\t\tFV_COLLISION INTEGER DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)" + getCreateTableINClause(stmt, "AUTOKEYGEN")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD (NEXT_FAVORITE NUMBER(10,0) DEFAULT 1000 NOT NULL)");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE VARCHAR2(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE NUMBER(10,0) DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE VARCHAR2(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE BLOB," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE VARCHAR2(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA CLOB," + //$NON-NLS-1$
                            "\t\tFV_COLLISION NUMBER(10,0) DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.AUTOKEYGEN ADD NEXT_FAVORITE int DEFAULT 1000 NOT NULL");  //$NON-NLS-1$
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.FAVORITE (" + //$NON-NLS-1$
                            "\t\tFV_ID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_USERID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tFV_TITLE nvarchar(500)," + //$NON-NLS-1$
                            "\t\tFV_ORDER FLOAT(5) DEFAULT 0.0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_TYPE int DEFAULT 0 NOT NULL," + //$NON-NLS-1$
                            "\t\tFV_IMG_MIMETYPE nvarchar(50)," + //$NON-NLS-1$
                            "\t\tFV_IMAGE varbinary(max)," + //$NON-NLS-1$
                            "\t\tFV_DATA_MIMETYPE nvarchar(50)," + //$NON-NLS-1$
                            "\t\tFV_DATA nvarchar(max)," + //$NON-NLS-1$
                            "\t\tFV_COLLISION int DEFAULT 0 NOT NULL" + //$NON-NLS-1$ 
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX FV_USER_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.FAVORITE" + //$NON-NLS-1$
                            "\t(FV_USERID ASC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FAVORITES_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(FV_ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.FAVORITE ADD CONSTRAINT FV_USER_FK FOREIGN KEY" + //$NON-NLS-1$
                            "\t(FV_USERID)" + //$NON-NLS-1$ 
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)" + //$NON-NLS-1$ 
                            "\tON DELETE CASCADE"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081007")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // for pending assets
        if (migrate || "7.1.1.v20081007".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD COLUMN PENDING_CTRL_FLAG SMALLINT DEFAULT 0 NOT NULL ADD COLUMN PENDING_STATUS SMALLINT DEFAULT 0 NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_EXTID");  //$NON-NLS-1$
                    // PENDING_CTRL_FLAG is added to the unique external id index, so a pending
                    // copy can share EXTERNALID and VERSION with its original.
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC)");  //$NON-NLS-1$
                    // AVH_SUBMISSION defaults to a single space, so existing history rows keep
                    // distinct keys under the wider primary key.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD COLUMN AVH_SUBMISSION CHAR(1) DEFAULT ' ' NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP CONSTRAINT C7220450");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD( PENDING_CTRL_FLAG NUMBER(5,0) DEFAULT 0 NOT NULL, PENDING_STATUS NUMBER(5,0) DEFAULT 0 NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("DROP INDEX RAMSCHEMA.ASSET_EXTID");  //$NON-NLS-1$
                    stmt.addBatch("CREATE UNIQUE INDEX RAMSCHEMA.ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD (AVH_SUBMISSION CHAR(1) DEFAULT ' ' NOT NULL)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP PRIMARY KEY CASCADE DROP INDEX");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD PENDING_CTRL_FLAG smallint DEFAULT 0 NOT NULL, PENDING_STATUS smallint DEFAULT 0 NOT NULL");  //$NON-NLS-1$
                    // DROP_EXISTING rebuilds ASSET_EXTID with the new columns in one statement
                    // instead of a separate DROP INDEX.
                    stmt.addBatch("CREATE UNIQUE INDEX ASSET_EXTID ON RAMSCHEMA.ASSET (EXTERNALID ASC,  VERSION ASC,  PENDING_CTRL_FLAG ASC) WITH (DROP_EXISTING = ON)");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD AVH_SUBMISSION nchar(1) DEFAULT ' ' NOT NULL"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY DROP CONSTRAINT C7220450");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSETVERSIONHISTORY ADD CONSTRAINT C7220450 PRIMARY KEY (EXTERNALID, VERSION, AVH_SUBMISSION)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }

                stmt.executeBatch();

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081024")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // default policies
        if (migrate || "7.1.1.v20081024".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                // Id 1 lies below 1000, where the migrated extension points start, so it cannot
                // clash with them.
                stmt
                        .executeUpdate("INSERT INTO RAMSCHEMA.EXTENSION_POINT (ID, TYPE, NAME, CONFIGURATION, COLLISION) VALUES(1, 1, 'Default Policies', 'com.ibm.ram.repository.policy.RAMPolicyGovernor', 0)"); //$NON-NLS-1$
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.v20081121")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // This step changes no tables. It only requests the index migration and moves the version
        // on, so it opens no connection.
        if (migrate || "7.1.1.v20081121".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            vi.options.add(BaseRAMSchemaAccess.MigrateOptions.needIndexMigration);
            setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090206")); //$NON-NLS-1$
        }
        // the Read role also covers pending assets in review
        if (migrate || "7.1.1.1.v20090206".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement(java.sql.ResultSet.TYPE_FORWARD_ONLY, java.sql.ResultSet.CONCUR_UPDATABLE, java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT);
                // Only Read roles with ROLE_TYPE 14 are updated. The new test also grants
                // PendingRead when the pending asset is in review.
                stmt.executeUpdate("UPDATE RAMSCHEMA.REPOSITORYROLE " + " SET TEST_DATA='<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.repository.sdo:AggregationTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:com.ibm.ram.repository.sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" and=\"false\"><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\"><kinds>Read</kinds></tests><tests xsi:type=\"com.ibm.ram.repository.sdo:PublishedStateFixedTest\" onHasPending=\"true\"><kinds>PendingRead</kinds></tests></com.ibm.ram.repository.sdo:AggregationTest>', DESCRIPTION='Read asset details when in published state or read when the pending asset is in review.' WHERE NAME='Read' AND ROLE_TYPE=14"); //$NON-NLS-1$ //$NON-NLS-2$
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090219")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // busy asset table
        if (migrate || "7.1.1.1.v20090219".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID INTEGER NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE CHAR(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME TIMESTAMP DEFAULT CURRENT TIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER VARCHAR(500)," + //$NON-NLS-1$
                            "\t\tBA_URI VARCHAR(1000)" + //$NON-NLS-1$
                            "\t)" + getCreateTableINClause(stmt, "ASSET")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID NUMBER(10,0) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE CHAR(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME TIMESTAMP(6) DEFAULT LOCALTIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER VARCHAR2(500)," + //$NON-NLS-1$
                            "\t\tBA_URI VARCHAR2(1000)" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.BUSY_ASSET (" + //$NON-NLS-1$
                            "\t\tBA_ASSETID int NOT NULL," + //$NON-NLS-1$ 
                            "\t\tBA_TYPE nchar(1) NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_TIME datetime DEFAULT CURRENT_TIMESTAMP NOT NULL," + //$NON-NLS-1$
                            "\t\tBA_SERVER nvarchar(500)," + //$NON-NLS-1$
                            "\t\tBA_URI nvarchar(1000)" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.BUSY_ASSET ADD CONSTRAINT BUSY_ASSET_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(BA_ASSETID)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();
                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090226")); //$NON-NLS-1$
                commit = true;

            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }
        // tag constraints without cascade and the tag summary table
        if (migrate || "7.1.1.1.v20090226".equals(vi.dbVersion)) { //$NON-NLS-1$
            migrate = true;
            connection = getConnectionWrapper().getConnection();
            Statement stmt = null;
            java.sql.ResultSet rset = null;
            boolean commit = false;
            try {
                stmt = connection.createStatement();
                switch (DB_TYPE) {
                case db2: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    // The TAG foreign keys are recreated without ON DELETE CASCADE.
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG VARCHAR(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED TIMESTAMP NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED TIMESTAMP NOT NULL" + //$NON-NLS-1$
                            "\t)" + getCreateTableINClause(stmt, "TAG")); //$NON-NLS-1$ //$NON-NLS-2$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                case oracle: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG VARCHAR2(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED TIMESTAMP(6) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED TIMESTAMP(6) NOT NULL" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX RAMSCHEMA.TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                case sqlServer: {
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C5102136");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C5102136 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(ASSET_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.ASSET" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG DROP CONSTRAINT C7483428");  //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG ADD CONSTRAINT C7483428 FOREIGN KEY" + //$NON-NLS-1$
                            "\t(USER_ID)" + //$NON-NLS-1$
                            "\tREFERENCES RAMSCHEMA.USERID" + //$NON-NLS-1$
                            "\t(ID)"); //$NON-NLS-1$

                    // now we can do the materialized query table.
                    stmt.addBatch("CREATE TABLE RAMSCHEMA.TAG_MQT (" + //$NON-NLS-1$
                            "\t\tMQTTAG_TAG nvarchar(64) NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_FIRSTCREATED datetime NOT NULL," + //$NON-NLS-1$ 
                            "\t\tMQTTAG_LASTCREATED datetime NOT NULL" + //$NON-NLS-1$
                            "\t)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX TAG_LSTCRTD_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_LASTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("CREATE INDEX TAG_LAST_UNIQ_NDX" + //$NON-NLS-1$
                            "\tON RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            "\t(MQTTAG_FIRSTCREATED" + //$NON-NLS-1$
                            "\t\tDESC)"); //$NON-NLS-1$
                    stmt.addBatch("ALTER TABLE RAMSCHEMA.TAG_MQT ADD CONSTRAINT TAG_MQT_PK PRIMARY KEY" + //$NON-NLS-1$
                            "\t(MQTTAG_TAG)"); //$NON-NLS-1$
                    break;
                }
                default:
                    throw new RepositoryException("Migration path cannot be found for the database type: \"" + DB_TYPE.getDisplayName() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                stmt.executeBatch();

                Statement mqtCreate = connection.createStatement();
                try {
                    // Each tag gets one summary row holding its earliest and latest CREATED value.
                    // For example, a tag created at t1, t2 and t3 with t1 < t3 gets FIRSTCREATED
                    // t1 and LASTCREATED t3.
                    mqtCreate.executeUpdate("INSERT INTO RAMSCHEMA.TAG_MQT" + //$NON-NLS-1$
                            " (MQTTAG_TAG, MQTTAG_FIRSTCREATED, MQTTAG_LASTCREATED) " + //$NON-NLS-1$
                            "SELECT TAG, MIN(CREATED), MAX(CREATED) FROM RAMSCHEMA.TAG GROUP BY TAG"); //$NON-NLS-1$
                } finally {
                    closeAll(null, mqtCreate, null, true);
                }

                setNewVersion(dbConfig, vi.setBaseVersion("7.1.1.1.v20090303")); //$NON-NLS-1$
                commit = true;
            } catch (SQLException e) {
                throw new RepositoryException(e);
            } finally {
                closeConnectionWrapper(rset, stmt, commit);
            }

        }

        // continue with the 7.2 migrations
        migrate72(dbConfig, vi);

    }

	/**
	 * Returns "" when the table is not found, TBSPACE is NULL or the catalog query fails. Example
	 * result: " IN TS1 INDEX IN TS2 LONG IN TS3". INDEX and LONG are appended only when TBSPACE is
	 * present.
	 */
	protected String getCreateTableINClause(Statement stmt, String tableToCheckAgainst) {
		ResultSet rset = null;
		try {
			// Check the parent table to create the table in the same tablespace
			rset = stmt.executeQuery("SELECT TBSPACE, INDEX_TBSPACE, LONG_TBSPACE FROM SYSCAT.TABLES WHERE TABSCHEMA = 'RAMSCHEMA' AND TABNAME = '"
					+ tableToCheckAgainst + '\'');
			if (!rset.next())
				return "";
			String tbSpace = rset.getString(1);
			if (rset.wasNull()) {
				return "";
			}
			StringBuilder sb = new StringBuilder(50);
			sb.append(" IN ");
			sb.append(tbSpace);
			tbSpace = rset.getString(2);
			if (!rset.wasNull()) {
				sb.append(" INDEX IN ");
				sb.append(tbSpace);
			}
			tbSpace = rset.getString(3);
			if (!rset.wasNull()) {
				sb.append(" LONG IN ");
				sb.append(tbSpace);
			}
			return sb.toString();
		} catch (SQLException e) {
			LOGGER.info("DB2 version not support SYSCAT.TABLES in expected format.", e);
			return "";
		} finally {
			closeAll(rset, null, null, false);
		}
	}

	/**
	 * Only queues batches; the caller must execute all three statements. Search gets 1 entitlement
	 * row, Read 3 and Download 4, and each role gets one gurStmt row.
	 */
	private void addSpecialRoles20080220(PreparedStatement roleStmt, PreparedStatement entitleStmt,
			PreparedStatement gurStmt, int searchRoleId, int readRoleId, int downloadRoleId, int groupId)
			throws SQLException {
		// Role: Search header
		roleStmt.setInt(1, searchRoleId);
		roleStmt.setString(2, "Search");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Search\"/>");
		roleStmt.setString(5, "Search asset when in published state.");
		roleStmt.addBatch();
		// Parameters are cleared after each row so no value carries into the next batched row.
		roleStmt.clearParameters();

		entitleStmt.setInt(1, searchRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, searchRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();

		// Role: Read header
		roleStmt.setInt(1, readRoleId);
		roleStmt.setString(2, "Read");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Read\"/>");
		roleStmt.setString(5, "Read asset details when in published state.");
		roleStmt.addBatch();
		roleStmt.clearParameters();

		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 8);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, readRoleId);
		entitleStmt.setInt(2, 13);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, readRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();

		// Role: Download header
		roleStmt.setInt(1, downloadRoleId);
		roleStmt.setString(2, "Download");
		roleStmt.setInt(3, groupId);
		roleStmt
				.setString(4,
						"<?xml version=\"1.0\" encoding=\"UTF-8\"?><sdo:PublishedStateFixedTest xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:sdo=\"http:///com/ibm/ram/repository/sdo.ecore\" kind=\"Download\"/>");
		roleStmt.setString(5, "Download asset when in published state.");
		roleStmt.addBatch();
		roleStmt.clearParameters();

		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 3);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 6);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 8);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();
		entitleStmt.setInt(1, downloadRoleId);
		entitleStmt.setInt(2, 13);
		entitleStmt.addBatch();
		entitleStmt.clearParameters();

		gurStmt.setInt(1, downloadRoleId);
		gurStmt.addBatch();
		gurStmt.clearParameters();
	}

	/**
	 * Wraps stored content whose root is not an AssetTypeConfiguration into a new one. Empty
	 * content becomes an empty configuration. rset must be updatable and positioned on the row.
	 */
	private void migrateAssetTypeConfig(ResourceSet resSet, ResultSet rset, String id, int configCol)
			throws SQLException {
		Reader rdr = rset.getCharacterStream(configCol);
		try {
			if (!rset.wasNull()) {
				XMLResource atRes = null;
				try {
					atRes = (XMLResource) resSet.createResource(URI.createURI("RAM:/at"));
					try {
						atRes.load(Utilities.createEMFInputSource(atRes, rdr), Collections.EMPTY_MAP);
					} finally {
						try {
							rdr.close();
							// Nulling the reader stops the outer finally from closing it a second
							// time.
							rdr = null;
						} catch (IOException e) {
						}
					}
					if (atRes.getContents().isEmpty() || !(atRes.getContents().get(0) instanceof AssetTypeConfiguration)) {
						AssetTypeConfiguration atconf = EMFFactory.eINSTANCE.createAssetTypeConfiguration();
						if (atRes.getContents().isEmpty()) {
							atconf.getConstraints().clear();
						} else {
							atconf.getConstraints().addAll(atRes.getContents());
						}
						atRes.getContents().add(atconf);
						Writer clobOut = null;
						// Oracle rewrites the existing CLOB in place through its stream. Other
						// databases replace the column and update the row.
						if (DB_TYPE != RAMSchemaAccess.DbType.oracle) {
							clobOut = new StringWriter(10000);
							atRes.save(clobOut, Collections.EMPTY_MAP);
							clobOut.close();
							rset.updateString(configCol, clobOut.toString());
							rset.updateRow();
						} else {
							Clob mclob = rset.getClob(configCol);
							mclob.truncate(0);
							clobOut = mclob.setCharacterStream(1);
							atRes.save(clobOut, Collections.EMPTY_MAP);
							clobOut.close();
							mclob = null;
						}
						clobOut = null;
					}
				} catch (IOException e) {
					// An unreadable or unwritable configuration only skips this asset type. The
					// migration continues.
					LOGGER.warn("Migration of asset type id=" + id + " failed. Was skipped.", e);
				} finally {
					if (atRes != null) {
						// Every call creates a resource with the same URI, so it is removed to
						// keep the resource set from growing.
						resSet.getResources().remove(atRes);
						atRes = null;
					}
				}
			}
		} finally {
			if (rdr != null) {
				try {
					rdr.close();
					rdr = null;
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * An unsupported database type throws before any batch runs. The commit flag is set only after
	 * the batch succeeds.
	 */
	protected void migrateNewRowVersion(int newRowVersion) throws SQLException {
		Connection connection = getConnectionWrapper().getConnection();
		Statement stmt = null;
		boolean commit = false;
		try {
			stmt = connection.createStatement();
			switch (DB_TYPE) {
			case db2:
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ALTER COLUMN ROW_VERSION SET DEFAULT " + newRowVersion);
				break;
			case oracle:
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET MODIFY (ROW_VERSION DEFAULT " + newRowVersion + ")");
				break;
			case sqlServer: {
				ResultSet rset = null;
				String defaultDefName = null;
				try {
					// Need to get the generated default name for the ROW_VERSION column
					rset = stmt
							.executeQuery("SELECT d.name FROM sys.default_constraints d INNER JOIN sys.columns c ON d.parent_column_id = c.column_id WHERE d.parent_object_id = OBJECT_ID(N'RAMSCHEMA.ASSET', N'U') AND c.name = 'ROW_VERSION';");
					if (rset.next()) {
						defaultDefName = rset.getString(1);
					}
				} finally {
					// Only the result set is closed here. stmt still holds the batch.
					closeAll(rset, null, null,true);
				}
				// Drop the existing default constraint, if any, before adding the new default
				if (defaultDefName != null)
					stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET DROP CONSTRAINT " + defaultDefName);
				stmt.addBatch("ALTER TABLE RAMSCHEMA.ASSET ADD DEFAULT " + newRowVersion + " FOR ROW_VERSION");
			}
				break;
			default:
				throw new IRepositoryAccess.RepositoryException("Migration path cannot be found for the database type: \""
						+ DB_TYPE.getDisplayName() + "\"");
			}
			stmt.executeBatch();
			commit = true;
		} finally {
			closeConnectionWrapper(null, stmt, commit);
		}
	}

	@Override
	protected final boolean migrateAfter(Configuration dbConfig, VersionInfo vi, boolean postMigration) {
		boolean migrateComplete = true;
		if (vi.options.contains(MigrateOptions.needAttachedFilesMigration)) {
			Connection connection = getConnectionWrapper().getConnection();
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				// Get the attachment id to resume the migration from
				long startAttachmentId = -1;
				stmt = connection.createStatement();
				rset = stmt
						.executeQuery("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");
				if (rset.next()) {
					String id = rset.getString(1);
					// The stored value must be a decimal long, or Long.valueOf throws
					// NumberFormatException.
					startAttachmentId = Long.valueOf(id);
				}
				// This statement must be closed before stmt is reused for the updatable cursor.
				closeAll(rset, stmt, null, commit);
				stmt = null;
				rset = null;

				// Migrate files and URIs
				RepositoryStorageAccess racc = new RepositoryStorageAccess();
				PreparedStatement updateConfigStmt = connection
						.prepareStatement("UPDATE RAMSCHEMA.CONFIGURATION SET VALUE = ? WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");
				try {
					// HOLD_CURSORS_OVER_COMMIT keeps this updatable cursor open across the
					// commitConnectionWrapper() checkpoints inside the loop.
					stmt = connection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					rset = stmt
							.executeQuery("SELECT A_ID, A_FILE_URI FROM RAMSCHEMA.ATTACHMENT WHERE A_ID > " + startAttachmentId);
					// Checkpoint every 10 rows. The A_ID of the 10th, 20th, ... row is stored and
					// committed, so a restart resumes after it. Rows handled after the last
					// checkpoint are migrated again on restart.
					int configCnt = 10;
					while (rset.next()) {
						long aid = rset.getLong(1);
						try {
							String fileURIString = rset.getString(2);
							java.net.URI fileURI = new java.net.URI(fileURIString);
							java.net.URI newFileURI = racc.migrateAttachmentFile7100v20080226(aid, fileURI);
							// The row is only rewritten when the storage call returned a different
							// URI.
							if (!fileURI.equals(newFileURI)) {
								rset.updateString(2, newFileURI.toString());
								rset.updateRow();
							}
						} catch (URISyntaxException e) {
							LOGGER.warn("Couldn't create URI for attachment " + aid, e);
						} catch (IOException e) {
							LOGGER.warn("Couldn't migrate URI for attachment " + aid, e);
						}
						if (--configCnt <= 0) {
							updateConfigStmt.setString(1, Long.toString(aid));
							updateConfigStmt.execute();
							updateConfigStmt.clearParameters();
							commitConnectionWrapper();
							configCnt = 10;
						}
					}
				} finally {
					closeAll(null, updateConfigStmt, null, commit);
					updateConfigStmt = null;
				}

				// Remove the option on migration
				vi.options.remove(MigrateOptions.needAttachedFilesMigration);
				setNewVersion(dbConfig, vi);
				// stmt is still the cursor statement from above. The checkpoint key is removed in
				// the same transaction that records the new version.
				stmt.executeUpdate("DELETE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = 'ram.attachedFilesMigrationStartId'");

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeConnectionWrapper(rset, stmt, commit);
			}
		}
		// The local folder is copied into the index folder only when the index setting still holds
		// the unchanged DB value and the local setting was overridden.
		if (vi.options.contains(MigrateOptions.needIndexMigration)) {
			// Was index configuration moved from the "local" configuration to the "index" configuration?
			RAMIndexConfiguration index = (RAMIndexConfiguration) ConfigurationManager.getInstance()
					.getConfiguration("com.ibm.ram.index.folder");
			// Only when the index configuration is still the unchanged one from the DB
			if (index.isFromDB() && !index.isPropertySet()) {
				RAMLocalConfiguration local = (RAMLocalConfiguration) ConfigurationManager.getInstance()
						.getConfiguration("com.ibm.ram.local.folder");
				// Was the local configuration set outside the DB or changed from its default?
				if (!local.isFromDB() || local.isPropertySet()) {
					IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
					try {
						ConfigurationManager.getInstance().setProperty(admin, "com.ibm.ram.index.folder",
								local.getProperty());
					} catch (RAMConfigurationException e) {
						LOGGER.error("Error migration index for 7.1.1.1.v20090206", e);
					}
				}
			}

			vi.options.remove(MigrateOptions.needIndexMigration);
			setNewVersion(dbConfig, vi);

		}
		// migrateAfter72 runs before the community names step unless that step is the only option
		// left, in which case it runs after. Either way it runs exactly once per call.
		boolean doMigrate72 = vi.isOptionsSet() && (vi.options.size() > 1 || 
				!vi.options.contains(MigrateOptions.needCommunityNamesMigration));
		if (doMigrate72) {
			migrateComplete &= migrateAfter72(dbConfig, vi, postMigration);
		}
		if (vi.options.contains(MigrateOptions.needCommunityNamesMigration)) {
			// Use a separate JDBC connection
			Connection otherConnection = createJDBCConnection("RAM_Con");
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				stmt = otherConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE,
						ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// Rows whose GRPID was set to NULL are already migrated, so a rerun only picks up
				// the remaining ones.
				rset = stmt.executeQuery("SELECT GRPID FROM RAMSCHEMA.MIG_V20080613 WHERE GRPID IS NOT NULL");
				CommunityAssetManager cam = CommunityAssetManager.getInstance();
				while (rset.next()) {
					int communityId = rset.getInt(1);
					// Repository communities are skipped and keep a non-null GRPID until the table
					// is dropped.
					if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(communityId)) {
						try {
							ResourceGroup community = this.getResourceGroup(communityId).getResourceGroups().get(0);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(MessageFormat.format(
										"Migrating {0} community (id: {1}).", 
										community.getName(), new Integer(community.getId())));
							}
							if (community.isSetCommunityAssetId()) {
								cam.modifyCommunityAsset(admin, community);
							} else {
								cam.createNewCommunityAsset(admin, community);
							}
							ActivityManager.getInstance().recordActivity(121, null, null, admin, community.getId(),
									community.getName(), null);
							// Marking the row done and committing straight away keeps progress if
							// a later community fails.
							rset.updateNull(1);
							rset.updateRow();
							otherConnection.commit();
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							LOGGER.warn("Could not find a community during migration", e);
						} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
							LOGGER.warn(
									"Did not create a new community asset for community we thought needed migrating", e);
						} catch (IRepositoryAccess.DeadlockException e) {
							LOGGER.warn("Migration error.", e);
						} catch (IRepositoryAccess.AssetNotFoundException e) {
							LOGGER.warn("Migration error.", e);
						} catch (IRepositoryAccess.CollisionDetectedException e) {
							LOGGER.warn("Migration error.", e);
						}
					}
				}
				closeAll(rset, stmt, null, true);
				rset = null;
				stmt = null;
				// The work table is dropped only after the whole cursor is read. Rows that failed
				// with a logged exception are dropped too.
				otherConnection.commit();
				stmt = otherConnection.createStatement();
				stmt.execute("DROP TABLE RAMSCHEMA.MIG_V20080613");
				closeAll(null, stmt, otherConnection, true);
				stmt = null;
				otherConnection = null;
				vi.options.remove(MigrateOptions.needCommunityNamesMigration);
				setNewVersion(dbConfig, vi);

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(rset, stmt, otherConnection, commit);
			}
		}
		if (!doMigrate72) {
			migrateComplete &= migrateAfter72(dbConfig, vi, postMigration);
		}
		if (vi.options.contains(MigrateOptions.needCommunityPages)) {
			// Use a separate JDBC connection
			Connection otherConnection = createJDBCConnection("RAM_Con");
			Statement stmt = null;
			ResultSet rset = null;
			boolean commit = false;
			try {
				IUser admin = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
				stmt = otherConnection.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY,
						ResultSet.HOLD_CURSORS_OVER_COMMIT);
				// On SQL Server read without waiting on row locks
				if (DB_TYPE != RAMSchemaAccess.DbType.sqlServer) {
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WHERE COMMUNITY_ASSETID IS NULL");
				} else {
					rset = stmt.executeQuery("SELECT ID FROM RAMSCHEMA.RESOURCEGROUP WITH(READUNCOMMITTED) WHERE COMMUNITY_ASSETID IS NULL");
				}
				CommunityAssetManager cam = CommunityAssetManager.getInstance();
				while (rset.next()) {
					int communityId = rset.getInt(1);
					if (!com.ibm.ram.repository.security.SecurityManager.isRepositoryCommunity(communityId)) {
						try {
							ResourceGroup community = this.getResourceGroup(communityId).getResourceGroups().get(0);
							if (LOGGER.isDebugEnabled()) {
								LOGGER.debug(MessageFormat.format("Migrating {0} community (id: {1}).",
										community.getName(), new Integer(community.getId())));
							}
							cam.createNewCommunityAsset(admin, community);
						} catch (IRepositoryAccess.ResourceGroupNotFoundException e) {
							LOGGER.warn("Could not find a community during migration", e);
						} catch (IRepositoryAccess.AssetAlreadyExistsException e) {
							LOGGER.warn(
									"Did not create a new community asset for community we thought needed migrating", e);
						}
					}
				}
				closeAll(rset, stmt, otherConnection, true);
				rset = null;
				stmt = null;
				otherConnection = null;
				vi.options.remove(MigrateOptions.needCommunityPages);
				setNewVersion(dbConfig, vi);

				commit = true;
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				closeAll(rset, stmt, otherConnection, commit);
			}
		}
		// Only the migrateAfter72 results can make this false.
		return migrateComplete;
	}
	
	protected abstract void migrate72(Configuration configSDO, VersionInfo versionInfo);
	
	protected abstract boolean migrateAfter72(Configuration configSDO, VersionInfo versionInfo, boolean dbInitialized);
	
	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getIndexingQueryIterator(java.sql.Timestamp, java.sql.Timestamp)
	 */
	@Override
	public ClosableIterator<AssetQueryResult> getIndexingQueryIterator(final Timestamp start, final Timestamp end) {
		// With no bounds at all, the unbounded indexing iterator is used instead of building a
		// query here.
		if (start == null && end == null) {
			return getIndexingQueryIterator();
		} else{
			ConnectionWrapper cw = getConnectionWrapper();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			// Stays true until the query has run, so the finally block closes the statement only
			// when no iterator took it over.
			boolean failed = true;
			try {
				if (start == null) {
					// Rows are ordered by LAST_DIRTY and the cursor is held over commits, so
					// commits made during indexing do not close it.
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY <= ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, end);
				}else if(end == null){
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY >= ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, start);
				} else {
					// BETWEEN includes both ends, so rows dirtied exactly at start or end are
					// returned.
					stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE ASSET.LAST_DIRTY BETWEEN ? AND ? ORDER BY ASSET.LAST_DIRTY", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
					stmt.setTimestamp(1, start);
					stmt.setTimestamp(2, end);
				}
				
				rset = stmt.executeQuery();
				failed = false;
				// From here the iterator owns the result set and statement and must be closed by
				// the caller.
				return new AssetIterator(rset,stmt);
			} catch (SQLException e) {
			    throw new RepositoryException(e);
			} finally{
		        if(failed){
		            closeConnectionWrapper(rset, stmt,true);
		        }
			}
		}			
	}

	/**	
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#getAssetsForUserWithRelationship(com.ibm.ram.repository.sdo.User, com.ibm.ram.common.emf.AssetRelationshipKind)
	 */
	@Override
	public int[] getAssetsForUserWithRelationship(final User user, final AssetRelationshipKind relationship){
		// UNION drops duplicates, so an asset reached both directly and through one or more groups
		// appears once.
		final String sql = "SELECT ASSETID FROM RAMSCHEMA.USERRELATIONSHIP WHERE USERID = ? AND KIND = ? "+
				"UNION " +
				"SELECT ASSETID FROM RAMSCHEMA.UGRP_RELATIONSHIP WHERE USERGROUPID IN (SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?) AND KIND = ?";
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try{
			stmt = cw.getConnection().prepareStatement(sql);
			// The user id and kind are bound twice, once for each half of the UNION.
			stmt.setInt(1,user.getId());
			stmt.setInt(2,relationship.getValue());
			stmt.setInt(3,user.getId());
			stmt.setInt(4,relationship.getValue());
			rset = stmt.executeQuery();
	        // Grows by doubling from 10 slots, e.g. 23 rows fill 10, then 20, then 40 slots before
	        // trimming.
	        int[] assetIds = new int[10];
	        int i = 0;
	        while (rset.next()) {
	            if (i >= assetIds.length) {
	                int[] newAssetIds = new int[assetIds.length * 2];
	                System.arraycopy(assetIds, 0, newAssetIds, 0, assetIds.length);
	                i = assetIds.length;
	                assetIds = newAssetIds;
	            }
	            assetIds[i++] = rset.getInt(1);
	        }

	        // Trimmed to the exact row count, so 23 rows give length 23 and no rows give an empty
	        // array, never null.
	        if (i < assetIds.length) {
	            int[] newAssetIds = new int[i];
	            System.arraycopy(assetIds, 0, newAssetIds, 0, i);
	            assetIds = newAssetIds;
	        }
	        
	        return assetIds;
		} catch(SQLException e) {
			throw new RepositoryException(e);
		} finally{
			// Statement and connection are always closed here, unlike the iterator method, because
			// the result is fully read.
			closeConnectionWrapper(rset, stmt, true);
		}
	}
	
	@Override
	public Asset_sdo changeAssetState(final Asset_sdo currentAsset, final State nextState, final IUserInformation requestingUser) throws CollisionDetectedException, AssetLockedException, AssetNotFoundException{
		ManifestBuilder bldr = getManifestBuilderFromAsset(currentAsset, 0);
		ConnectionWrapper cw = null;
		boolean commit = false;
		User reqUser = ((IInternalUserInformation)requestingUser).getDBUser();
		
		Map<Integer,AssetUpdateWrapper> changes = new HashMap<Integer, AssetUpdateWrapper>();
		
		
		try{
			AccessContext context = new AccessContext(requestingUser); 
			State oldState = currentAsset.getState();
			// Library entries are cleared only for asset type 22 moving to any state other than 9;
			// the connection wrapper is opened only in that case, so only then is it closed below.
			if(currentAsset.getAssetTypeId() == 22 && nextState.getId() != 9) {
				cw = getConnectionWrapper();
				clearLibraryEntries(currentAsset.getId());
			}			
			Asset_sdo result = saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(currentAsset), bldr, nextState,  currentAsset.getManagementStyle(), false, null, context, ChangeRevisionCount.keep, true, true, changes, null);
			// The metric is written before commit is set, so a failure here leaves the change
			// uncommitted.
			addMetric(220, null, result, reqUser, -1L, AssetStateChangeActivity.createTableStringData(oldState, nextState), null);
			commit = true;
			return result;
		} catch (DeadlockException e){
			throw new RepositoryException(e);
			
		} catch (AssetAlreadyExistsException e) {
			throw new RepositoryException(e); 
		} finally {
			try {
				// Pending and timer jobs keyed by the asset id are removed only after a successful
				// state change.
				if(commit){
					// cancel pending job on update to state
					String segmentName = Integer.toString(currentAsset.getId());
					JobQueueManager.getManager().deleteSegment("status_pending_policy", segmentName);
					JobQueueManager.getManager().deleteSegment("status_timer_policy", segmentName);
				}
			} finally{
				try{
					if(cw != null){
						// Commits when the update succeeded and rolls back otherwise.
						closeConnectionWrapper(commit);
					}
				} finally {
					// Runs even if job cleanup or closing throws, so collected changes are always
					// processed.
					processAssetChangesMap(changes, 0, reqUser.getId());
				}
			}			
		}
	}

	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#changeAssetOwner(int, IUserInformation, IUserInformation...)
	 */
	@Override
	public Asset_sdo changeAssetOwner(final int assetId, IUserInformation requestingUser, IUserInformation... newOwners) throws AssetNotFoundException, AssetLockedException{
		// The asset is expected to be the first asset of the returned root.
		RAMDataRoot root = getAssetForId(assetId);
		Asset_sdo asset = (Asset_sdo) root.getAssets().get(0);
		// A pending asset cannot change owners.
		if(asset.getPending() == AssetPendingStatus.PENDING_LITERAL){
			throw new AssetLockedException(MessageFormat.format(CoreMessages.getString("BaseRAMSchemaAccess.69"),asset.getExternalId(),asset.getVersion()));
		}
		// Taken before the relationships change so the audit records both old and new owners.
		String oldOwnersComment = buildOwnerList(asset);
		User[] users = setupForAssetUserRelationshipChange(root, newOwners);
		// Null means the owners did not change; nothing is applied or recorded and null is
		// returned.
		if(updateOwnerRelationships(root, asset, users) != null){
			applyAssetRelationshipChanges(root);
			String newOwnersComment = buildOwnerList(asset);
			AssetUpdateWrapper assetUpdateChanges = new AssetUpdateWrapper();
			assetUpdateChanges.setOwnershipChanged(new AssetUpdateWrapper.OwnershipChanged(oldOwnersComment, newOwnersComment));
			addMetric(680, null, asset, ((IInternalUserInformation)requestingUser).getDBUser(), assetUpdateChanges.getChangeMap(), null, new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing asset update changes.", assetUpdateChanges.serialize()));
			return asset;
		}
		return null;
	}

	/**
	 * Space separated user ids of OWNER relationships, e.g. "u1 u2"; null when the asset has no
	 * owner.
	 */
	private String buildOwnerList(Asset_sdo asset){
		StringBuffer ownerComment = new StringBuffer();
		Iterator iter = asset.getUserRelationships().iterator();	
		while(iter.hasNext()){
			UserRelationship ur = (UserRelationship) iter.next();
			if(ur.getRelationship() == AssetRelationshipKind.OWNER_LITERAL){
				if(ownerComment.length() != 0){
					ownerComment.append(' ');
				}
				ownerComment.append(ur.getUser().getUserid());
			}
		}		
		return ownerComment.length()>0?ownerComment.toString():null;
	}
	
	/**
	 * @see com.ibm.ram.repository.core.IRepositoryAccess#changeAssetPermissions(int, IUserInformation, IUserInformation[], AssetRelationshipKind[], IUserGroupInformation[], AssetRelationshipKind[])
	 */
	@Override
	public Asset_sdo changeAssetPermissions(final int assetId, IUserInformation requestingUser, final IUserInformation[] usersToChange, final AssetRelationshipKind[] userKindsToChange, final IUserGroupInformation[] usergroupsToChange, final AssetRelationshipKind[] usergroupKindsToChange) throws AssetNotFoundException{
		
		// Only a registered user that is not the repository user may change permissions.
		if(requestingUser == null || !requestingUser.isRegistered() || requestingUser.isRepositoryUser()){
			throw new IllegalArgumentException("Requesting user invalid. Not set or not a registered user. "+requestingUser); //$NON-NLS-1$
		}
		
		// Each kinds array must be present and the same length as its users or groups array, which
		// the later index-based loops rely on.
		if(usersToChange != null && (userKindsToChange == null || userKindsToChange.length != usersToChange.length)){
			throw new IllegalArgumentException("The user kinds to change array does not match in size to the users to change array."); //$NON-NLS-1$
		}
		if(usergroupsToChange != null && (usergroupKindsToChange == null || usergroupKindsToChange.length != usergroupsToChange.length)){
			throw new IllegalArgumentException("The user groups kinds to change array does not match in size to the user groups to change array."); //$NON-NLS-1$
		}
		if((usersToChange == null || usersToChange.length == 0) && (usergroupsToChange == null || usergroupsToChange.length == 0)){
			//nothing to do
			return null;
		}
		boolean change = false;
		RAMDataRoot root = getAssetForId(assetId);
		Asset_sdo asset = (Asset_sdo) root.getAssets().get(0);
		
		User[] users = null;
		UserGroup[] usergroups = null;
		if(usersToChange != null && usersToChange.length != 0){
			users = setupForAssetUserRelationshipChange(root, usersToChange);
		}
		if(usergroupsToChange != null && usergroupsToChange.length != 0){
			usergroups = setupForAssetUserGroupRelationshipChange(root, usergroupsToChange);
		}
		// Both updates run even if the first reports a change, so user and group changes are
		// applied together.
		if(users != null && updatePermissionsRelationships(root, asset, users, userKindsToChange)){
			change = true;
		}
		if(usergroups != null && updatePermissionsRelationships(root, asset, usergroups, usergroupKindsToChange)){
			change = true;
		}
		
		// Returns null when no relationship actually changed, so nothing is applied or audited.
		if(change){
			applyAssetRelationshipChanges(root);
			AssetUpdateWrapper assetUpdateChanges = new AssetUpdateWrapper();
			assetUpdateChanges.setAccessPermissionsChanged(new AssetUpdateWrapper.AccessPermissionsChanged(buildChangePermissionList(usersToChange, userKindsToChange, usergroupsToChange, usergroupKindsToChange)));
			addMetric(680, null, asset, ((IInternalUser)requestingUser).getDBUser(), assetUpdateChanges.getChangeMap(), null, new com.ibm.ram.internal.common.util.Utilities.EncodeWriterRunnable("Writing asset update changes.", assetUpdateChanges.serialize()));
			return asset;
		} else {
			return null;
		}		
	}

	
	/**
	 * Audit text: a "UG" block of "groupId kind name" lines, a blank line, then a "U" block of
	 * "uid kind" lines, e.g. "UG\ng1 5 Dev\n\nU\nu1 -1". A null kind, meaning removal, is written
	 * as -1.
	 */
	private String buildChangePermissionList(IUserInformation[] usersToChange, AssetRelationshipKind[] userKindsToChange, IUserGroupInformation[] usergroupsToChange, AssetRelationshipKind[] usergroupKindsToChange){
		StringBuilder permissionsComment = new StringBuilder();
		if (usergroupsToChange != null && usergroupsToChange.length > 0) {
			
			// append header for usergroup user kind list
			permissionsComment.append("UG"); //$NON-NLS-1$

			// Loops over the kinds array; its length matches the groups array because the caller
			// checked it.
			for (int i = 0; i < usergroupKindsToChange.length; i++) {
				permissionsComment.append('\n');
				// append usergroup external id
				permissionsComment.append(usergroupsToChange[i].getUserGroupId());
				permissionsComment.append(' ');
				
				// append relationship kind value
				if(usergroupKindsToChange[i] != null){
					permissionsComment.append(usergroupKindsToChange[i].getValue());
				} else {
					permissionsComment.append("-1"); //$NON-NLS-1$
				}
				permissionsComment.append(' ');

				// append usergroup name
				permissionsComment.append(usergroupsToChange[i].getName());
			}
		}

		if (usersToChange != null && usersToChange.length > 0) {
			if (permissionsComment.length() > 0) {
				permissionsComment.append("\n\n"); //$NON-NLS-1$
			}
			permissionsComment.append("U"); //$NON-NLS-1$
			
			for (int i = 0; i < userKindsToChange.length; i++) {
				permissionsComment.append('\n');
				// append user external id
				permissionsComment.append(usersToChange[i].getUid());
				permissionsComment.append(' ');

				// append relationship kind value
				if (userKindsToChange[i] != null) {
					permissionsComment.append(userKindsToChange[i].getValue());
				} else {
					permissionsComment.append("-1"); //$NON-NLS-1$
				}
			}
		}
		return permissionsComment.toString();
	}
	
	/**
	 * Update the permissions relationships for an asset. Users that are not already set won't be touched. Explicitly set the relationship to null 
	 * to remove. The common data root is updated in memory only.
	 * @param root the common data root which the data are in.
	 * @param assetSDO the asset to get its relationship list.
	 * @param users the users to update the relationship kind for. This is expected to be an array of the starting size passed in and not null element
	 * users that are set will have their array member nulled. 
	 * @param kinds list of permissions kinds.
	 * @return true if the relationships changed.
	 */
	protected boolean updatePermissionsRelationships(RAMDataRoot root, Asset_sdo assetSDO, User[] users, AssetRelationshipKind[] kinds){
		// The users array is changed in place: entries needing no new row are set to null.
		boolean changed = false;
			
		//alter existing relationships. This both cleans out anything that doesn't need to be there and
		//removes the users from the list of ones to be added so we don't duplicate anything.
		for (int i = 0; i < users.length; i++) {
			final User user = users[i];
			if(user == null){
				// user is already set so don't add to the list.
			} else {
				if(kinds[i] != null){
					// Only the read, download and permission kinds are accepted; anything else
					// aborts before the relationships are touched.
					switch(kinds[i].getValue()){
					case AssetRelationshipKind.READ:
					case AssetRelationshipKind.DOWNLOAD:
					case AssetRelationshipKind.PERMISSION:
						//legal values. If not one of these throw exception.
						break;
					default:
						throw new IllegalArgumentException("Invalid relationship kind sent to change asset permissions. \""+kinds[i].getName()+'"'); //$NON-NLS-1$
					}
				}
				// Only the first existing read, download or permission relationship for this
				// user is handled.
				final Iterator<UserRelationship> itr = assetSDO.getUserRelationships().iterator();				
				while (itr.hasNext()) {
					UserRelationship ur = itr.next();
					if (ur.getUserId() == user.getId()) {
						switch (ur.getKind()) {
						case AssetRelationshipKind.READ:
						case AssetRelationshipKind.DOWNLOAD:
						case AssetRelationshipKind.PERMISSION:
							//A relationship exists. Check the value and compare it to the one in the list;

							if (kinds[i] == null) {
								// Removed from the asset list and deleted; nulling the user keeps
								// the add loop from recreating it.
								itr.remove();
								ur.delete();
								users[i] = null;
								changed = true;
								break;
							} else if (kinds[i] != ur.getRelationship()) {
								//change the type. Delete then add because the row has changed.
								itr.remove();
								// The user stays in the array, so the add loop recreates the row
								// with the new kind.
								ur.delete();
								//the add step will put it back in.
								changed = true;
								break;
							} else {
								// do not replace it in the object if we are not doing anything. It has its current values we want.
								users[i] = null;
								break;
							}
						default:
							// Other kinds belong to other relationships, such as ownership; they
							// are skipped and the search goes on for this user.
							continue;
						}
						// Ends the search once a permission relationship for this user was
						// handled.
						break;					
					}
				}
			}
		}
		// Now add new relationships that weren't present before.
		Set<Integer> added = new HashSet<Integer>(users.length);
		for (int i = 0; i < users.length; i++) {
			final User user = users[i];
			// The set keeps a user listed twice from getting two rows. The earlier entry wins: a
			// later entry finds the row already removed and is then skipped here. A null kind with
			// no existing row adds nothing.
			if(user != null && kinds[i] != null && added.add(user.getId())) {				
				UserRelationship ur = SDOFactory.eINSTANCE.createUserRelationship();
				ur.setAsset_UserRelationship(assetSDO);
				ur.setAssetId(assetSDO.getId());
				ur.setUser(user);
				ur.setUserId(user.getId());
				ur.setRelationship(kinds[i]);
				root.getUserRelationships().add(ur);
				changed = true;
			}
		}
		return changed;
	}
	

	/**
	 * Update the permissions relationships for an asset. User groups that are not already set won't be touched. Explicitly set the relationship to null 
	 * to remove. The common data root is updated in memory only.
	 * @param root the common data root which the data are in.
	 * @param assetSDO the asset to get its relationship list.
	 * @param usergroups the usergroups to update the relationship kind for.
	 * @param kinds list of permissions kinds.
	 * @return true if the relationships changed.
	 */
	protected boolean updatePermissionsRelationships(RAMDataRoot root, Asset_sdo assetSDO, UserGroup[] usergroups, AssetRelationshipKind[] kinds){
		// Same rules as the user version: the groups array is changed in place, and only kinds 5,
		// 6 and 9 are accepted.
		boolean changed = false;
			
		//alter existing relationships. This both cleans out anything that doesn't need to be there and
		//removes the user groups from the list of ones to be added so we don't duplicate anything.
		for (int i = 0; i < usergroups.length; i++) {
			final UserGroup usergroup = usergroups[i];
			if(usergroup == null){
				// user group is already set so don't add to the list.
			} else {
				if(kinds[i] != null){
					switch(kinds[i].getValue()){
					case AssetRelationshipKind.READ:
					case AssetRelationshipKind.DOWNLOAD:
					case AssetRelationshipKind.PERMISSION:
						//legal values. If not one of these throw exception.
						break;
					default:
						throw new IllegalArgumentException("Invalid relationship kind sent to change asset permissions. \""+kinds[i].getName()+'"'); //$NON-NLS-1$
					}
				}
				// Only the first existing read, download or permission relationship for this
				// group is handled.
				final Iterator<UserGroupRelationship> itr = assetSDO.getUserGroupRelationships().iterator();				
				while (itr.hasNext()) {
					UserGroupRelationship ugr = itr.next();
					if (ugr.getUserGroupId() == usergroup.getId()) {
						switch (ugr.getKind()) {
						case AssetRelationshipKind.READ:
						case AssetRelationshipKind.DOWNLOAD:
						case AssetRelationshipKind.PERMISSION:
							

							if (kinds[i] == null) {
								itr.remove();
								ugr.delete();
								usergroups[i] = null;
								changed = true;
								break;
							} else if (kinds[i] != ugr.getRelationship()) {
								//change the type. Delete then add because the row has changed.
								itr.remove();
								// The group stays in the array, so the add loop recreates the row
								// with the new kind.
								ugr.delete();
								//the add step will put it back in.
								changed = true;
								break;
							} else {
								// do not replace it in the object if we are not doing anything. It has its current values we want.
								usergroups[i] = null;
								break;
							}							
							
						default:
							// Other kinds are skipped, and the search goes on for this group.
							continue;
						}
						break;					
					}
				}
			}
		}
		// Now add new relationships that weren't present before.
		Set<Integer> added = new HashSet<Integer>(usergroups.length);
		for (int i = 0; i < usergroups.length; i++) {
			final UserGroup usergroup = usergroups[i];
			// One new row per group id; for duplicate entries the earlier one wins.
			if(usergroup != null && kinds[i] != null && added.add(usergroup.getId())) {				
				UserGroupRelationship ugr = SDOFactory.eINSTANCE.createUserGroupRelationship();
				ugr.setAsset(assetSDO);
				ugr.setAssetId(assetSDO.getId());
				ugr.setUsergroup(usergroup);
				ugr.setUserGroupId(usergroup.getId());
				ugr.setRelationship(kinds[i]);
				root.getUserGroupRelationships().add(ugr);
				changed = true;
			}
		}
		return changed;
	}

	protected class ShortMigrateData {
		public boolean migrated = false;
		public boolean changeLastDirty = false;
		public BaseRAMSchemaAccess.ChangeRevisionCount changeRevision = BaseRAMSchemaAccess.ChangeRevisionCount.keep;
		public boolean changeRowVersion = false;
		public ManifestBuilder manifestBuilderFromAsset = null;
	}
	
	@Override
	protected boolean migrateAssetIfNecessary(Asset_sdo asset) throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException {
		ShortMigrateData migrateData = new ShortMigrateData();
		// The low 16 bits of the row version hold the migration level and the high bits are kept.
		// For example, 0x00030002 is level 2 and becomes 0x00030004 after migration.
		int shortRowVersion = asset.getRowVersion() & 0xFFFF;
		boolean didLifecycleMigrationStep = false;
		LifecycleManager mlm = new LifecycleManager();
		// Cases deliberately fall through, so an asset at level 0 runs every step up to level 4,
		// and one at level 2 runs only steps 2 and 3.
		switch (shortRowVersion) {
		
		// version 0->4
		case 0:
			/*
			 * If ram.serverPathPre7.0.1 is not set, the URIs are left as they are.
			 * Otherwise:
			 * 1) Check that the storage location of the asset can be read.
			 * 2a) If it can, continue with link migration.
			 * 2b) If the file doesn't exist, the asset is a copy (such as during a zip import) and no migration is required.
			 * 3) Swap the ram.serverPathPre7.0.1 prefix of the proxy URIs for the current server path.
			 */
			String prePath = ConfigurationManager.getInstance().getProperty("ram.serverPathPre7.0.1"); //$NON-NLS-1$
			// With the property unset, the method returns false and saves nothing, so the asset
			// stays at level 0 and later steps do not run either.
			if(UtilitiesCommon.isEmptyString(prePath)){
				// Leave the URIs as is.
				return migrateData.migrated;
			}

			//Check for getting file storage URI
			String storageURIString = asset.getStorageURI();
			if (!UtilitiesCommon.isEmptyString(storageURIString)){
				try {
					java.net.URI storageURI = new java.net.URI(storageURIString);
					RepositoryStorageAccess storage = new RepositoryStorageAccess();
					storage.getAssetContents(storageURI);
				}catch (URISyntaxException e){
					return false;
				}catch (FileNotFoundException e){					
					//this is a copy of an asset (such as during a zip import). In this case, no migration is required.
					migrateData.migrated = true;
					// Leaves the switch with migrated set and changeRowVersion false, so the asset
					// is only restamped to level 4 through saveAsset; the lifecycle steps are
					// skipped.
					break;
				}catch (IOException e){
					LOGGER.error("Migration error", e); //$NON-NLS-1$
					return false;
				}
			}


		  	//Migrate URIs
			URI prePathPrefix = URI.createURI(prePath);
			URI newPathPrefix = URI.createURI(getServer());
			

			migrateData.manifestBuilderFromAsset = getManifestBuilderFromAsset(asset,0);
			
			// When the prefixes are equal, no proxy is rewritten, but the manifest builder is
			// still set, which forces the full saveAsset path below.
			if (!prePathPrefix.equals(newPathPrefix)) {
				Asset manifest = migrateData.manifestBuilderFromAsset.getManifest();
				
				Map map = EcoreUtil.ProxyCrossReferencer.find(manifest);
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
					InternalEObject proxy = (InternalEObject) iter.next();
					URI proxyURI = EcoreUtil.getURI(proxy);
					if (proxy.eIsProxy()) {
						
						// EMF returns null when the proxy URI does not start with the old prefix;
						// such proxies keep their URI.
						proxyURI = proxyURI.replacePrefix(prePathPrefix, newPathPrefix);
						if (proxyURI != null) {
							proxy.eSetProxyURI(proxyURI);
						}
					}
					
				}
			}
			migrateData.migrated = true;
			
			//fall through to version 1 algorithm
		case 1:
			// Tells case 3 that this lifecycle already went through migrate and merge here, so it
			// is not processed twice.
			didLifecycleMigrationStep = true;
			
			if (asset.getLifecycleId() != null) {
				Lifecycle lifecycle;
				try {
					lifecycle = primGetLifecycleAsIs(asset.getLifecycleId());
					mlm.migrate(lifecycle);
					lifecycle.setKind(LifecycleKind.asset);
					lifecycle.setScope(LifecycleScope.INSTANCE);

					// Snapshot taken before merging so recordLifecycleMetrics can compare the
					// lifecycle before and after.
					Lifecycle beforeMerge = lifecycle.clone();
					if (lifecycle.getMaster() == null) {
	                    com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
	                            com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
	                                    "ram.repositoryprocess"), //$NON-NLS-1$
	                            RestUtils.getServerBaseURL());
						if (lifecycle.getCommunityLifecycle() != null) {
							//lifecycle belongs to a community but has no master
							String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle.getCommunityLifecycle()
							        .getHref());
							//get lifecycle as repository user
							Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
							        JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
							        communityLifecycleId, repoUser);
							// A missing community lifecycle is treated as the master being
							// removed, so the community link is dropped.
							if (commLC != null) {
								//set the master of the lifecycle
								ResourceRef ref = new ResourceRef(commLC.getHref());
								ref.setValue(commLC.getName());
								lifecycle.setMaster(ref);
								lifecycle.setCommunityLifecycle(JAXBLinksUtil.getCommunityLifecycleLink(commLC));
								try {
									// If the merge fails, the master and community links set above
									// are kept on the unmerged lifecycle.
									lifecycle = mlm.merge(commLC, lifecycle);
								} catch (JazzClientException e) {
									LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
								} catch (NotFoundException e) {
									//shouldn't happen
								}
							} else {
								//the community lifecycle no longer exists, we'll treat this as master removed
								lifecycle.setCommunityLifecycle(null);
							}
						}
					} else if (lifecycle.getCommunityLifecycle() != null) {
	                    com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
	                            com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
	                                    "ram.repositoryprocess"), //$NON-NLS-1$
	                            RestUtils.getServerBaseURL());
					    //lifecycle belongs to a community and has a master
	                    String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle
	                            .getCommunityLifecycle().getHref());
	                    //get lifecycle as repository user
	                    Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
	                            JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
	                            communityLifecycleId, repoUser);
	                    if (commLC != null) {
	                        try {
	                            lifecycle = mlm.merge(commLC, lifecycle);
	                        } catch (JazzClientException e) {
	                            LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
	                        } catch (NotFoundException e) {
	                        }
	                    }
					}
					// Runs after the merge so that inherited entries are present when local
					// duplicates are removed.
					migrateAssetShortStep4(lifecycle);


					migrateData.changeLastDirty |= mlm.recordLifecycleMetrics(lifecycle, beforeMerge, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), new RAMAsset(asset)); //$NON-NLS-1$

					try {
						lifecycle = mlm.split(lifecycle);
					} catch (JazzClientException e) {
						LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
					} catch (NotFoundException e) {
						//shouldn't happen
					} catch (CloneNotSupportedException e) {
						//shouldn't happen
					}

					updateLifecycle(lifecycle);
					migrateData.changeRowVersion = true;

				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					// Lifecycle vanished, nothing to do...
					asset.setLifecycleId(null);
				}
			} else {
				migrateData.changeRowVersion = true;
			}
			migrateData.migrated = true;
		case 2:
			migrateAssetShort3(asset, migrateData);
		case 3:
			// Only assets that entered at level 2 or 3 reach this block; it writes the lifecycle
			// only when something changed, unlike case 1.
			if (!didLifecycleMigrationStep && asset.getLifecycleId() != null) {
				Lifecycle lifecycle;
				try {
					lifecycle = primGetLifecycleAsIs(asset.getLifecycleId());

					boolean changed = mlm.migrate(lifecycle);

					Lifecycle beforeMerge = lifecycle.clone();
					if (lifecycle.getCommunityLifecycle() != null) {
                        com.ibm.ram.internal.jaxb.User repoUser = RestUtils.getUser(
                                com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
                                        "ram.repositoryprocess"), //$NON-NLS-1$
                                RestUtils.getServerBaseURL());
                        String communityLifecycleId = JAXBLinksUtil.getLifecycleIdentifier(lifecycle
                                .getCommunityLifecycle().getHref());
                        //get lifecycle as repository user
                        Lifecycle commLC = mlm.getLifecycleWithoutPermissionCheck(
                                JAXBLinksUtil.getLink(new CommunityInformation(asset.getResourceGroupId())),
                                communityLifecycleId, repoUser);
                        if (commLC != null) {
                            try {
                                lifecycle = mlm.merge(commLC, lifecycle);
                            } catch (JazzClientException e) {
                                LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
                            } catch (NotFoundException e) {
                            }
                        }
					}
					changed |= migrateAssetShortStep4(lifecycle);
					try {
						lifecycle = mlm.split(lifecycle);
						migrateData.changeLastDirty |= mlm.recordLifecycleMetrics(lifecycle, beforeMerge, com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess"), new RAMAsset(asset)); //$NON-NLS-1$
					} catch (JazzClientException e) {
						LOGGER.error("Error migrating asset", e); //$NON-NLS-1$
					} catch (NotFoundException e) {
						//shouldn't happen
					} catch (CloneNotSupportedException e) {
						//shouldn't happen
					}
					if (changed) {
						updateLifecycle(lifecycle);
					}
				} catch (IRepositoryAccess.LifecycleNotFoundException e) {
					// Lifecycle vanished, nothing to do...
					//Don't change asset like in the v1 case
				}
			}

			migrateData.changeRowVersion = true;
			
			migrateData.migrated = true;
			break; // The asset is at the 4 version level.
		
		case 4:
			break; // Nothing to do.
		default:
			// Any level above 4 stops the load rather than guessing how to migrate it.
			throw new IRepositoryAccess.RepositoryException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess71.nomigrateunknownversion"), shortRowVersion, asset.getId(), asset.getName())); //$NON-NLS-1$
		}
		if (migrateData.migrated) {
			try {
				// A full save is needed when the manifest was rebuilt or the row version was not
				// flagged for a direct update; otherwise a plain SQL update is enough.
				if (!migrateData.changeRowVersion || migrateData.manifestBuilderFromAsset != null) {
					// The level-4 row version is negated before saveAsset. For example, 0x00010004
					// (65540) is stored as -65540.
					asset.setRowVersion(-((asset.getRowVersion() & ~0xffff) | 0x00000004));

					saveAsset(SaveAssetType.updateAsset, getRAMDataRoot(asset), migrateData.manifestBuilderFromAsset, null, asset.getManagementStyle(), false, null, new AccessContext(RepositorySessionHandler.getRepositorySessionHandler().getCurrentUser()), migrateData.changeRevision, false,
							migrateData.changeLastDirty, new HashMap<>(), null);
				}
				else {
					asset.setRowVersion((asset.getRowVersion() & ~0xffff) | 0x00000004);

					int fullRowVersion = asset.getRowVersion();

					ConnectionWrapper cw = getConnectionWrapper();
					PreparedStatement stmt = null;
					boolean commit = false;
					try {
               Timestamp originalLastDirty = asset.getLastDirty();
               Timestamp newTimestamp = null;
               // On SQL Server LAST_DIRTY is written unchanged. Elsewhere, the first update writes
               // LAST_DIRTY 10 ms later and a second update restores the original, so 12:00:00.000
               // becomes .010 and then .000 again.
               if (DB_TYPE == RAMSchemaAccess.DbType.sqlServer) {
                 newTimestamp = originalLastDirty;
               } else {
                 newTimestamp = new Timestamp(asset.getLastDirty().getTime() + 10L);
               }
						// When changeLastDirty is set, LAST_DIRTY is not touched here, and the ID
						// moves from parameter 3 to parameter 2.
						stmt = cw.getConnection().prepareStatement((migrateData.changeLastDirty) ? "UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ? WHERE ID = ?" : "UPDATE RAMSCHEMA.ASSET SET ROW_VERSION = ?, LAST_DIRTY = ? WHERE ID = ?"); //$NON-NLS-1$  //$NON-NLS-2$
						stmt.setInt(1, fullRowVersion);
						if (!migrateData.changeLastDirty) {
							stmt.setTimestamp(2, newTimestamp);
							stmt.setInt(3, asset.getId());
						}
						else {
							stmt.setInt(2, asset.getId());
						}
						
						stmt.executeUpdate();
						// put the original last dirty back
						if (!migrateData.changeLastDirty && DB_TYPE != RAMSchemaAccess.DbType.sqlServer){
							// Only parameter 2 is rebound; ROW_VERSION and ID keep their earlier
							// values.
							stmt.setTimestamp(2, originalLastDirty);
							stmt.executeUpdate();
						}
						
						commitConnectionWrapper();

						clearSDOLogging(getRAMDataRoot(asset));
						commit = true;
					}
					catch (SQLException e) {
						throw new IRepositoryAccess.RepositoryException(e);
					}
					finally {
						// commit stays false if any step above threw.
						closeConnectionWrapper(null, stmt, commit);
					}
				}
			}
			catch (IRepositoryAccess.AssetAlreadyExistsException e) {
				// shouldn't happen
				throw new IRepositoryAccess.RepositoryException("Shouldn't of happened.", e); //$NON-NLS-1$
			}
		}
		return migrateData.migrated;
	}
	

	/**
	* Removes local policy configurations and exit rules that duplicate inherited ones.
	* Does NOT call {@link LifecycleManager#migrate(Lifecycle)}.
	* @param assetLifecycle. The lifecycle of the asset - must NOT be null.
	* @return True if the lifecycle was changed.
	*/
	private boolean migrateAssetShortStep4(Lifecycle assetLifecycle) {
		boolean changed = false;
		Set<String> inheritedIDs = null;
		// Removes local policy configurations and exit rules that duplicate inherited ones, state
		// by state.
		for (StateConfiguration stateConfig : assetLifecycle.getStateConfigurations()) {
			if (stateConfig.getPolicyConfigurations().isEmpty()) {
				//do nothing
			} else {
				// One set is reused across states and cleared each time to avoid reallocating.
				if (inheritedIDs == null) {
					inheritedIDs = new HashSet<String>(stateConfig.getPolicyConfigurations().size());
				} else {
					inheritedIDs.clear();
				}
				for (PolicyConfiguration pc : stateConfig.getPolicyConfigurations()) {
					if (pc.isInherited()) {
						inheritedIDs.add(pc.getIdentifier());
					}
				}
				if (!inheritedIDs.isEmpty()) {
					Iterator<PolicyConfiguration> itr = stateConfig.getPolicyConfigurations().iterator();
					while (itr.hasNext()) {
						PolicyConfiguration pc = itr.next();
						if (pc.isInherited()) {
							//do nothing
						} else {
							// A local configuration is removed only when an inherited one in the
							// same state has the same identifier; inherited ones are never
							// removed.
							if (inheritedIDs.contains(pc.getIdentifier())) {
								changed = true;
								itr.remove();
							}
						}
					}
				}
			}
			
			for (ExitCondition exitCond : stateConfig.getExitConditions()) {
				Rule rootRule = exitCond.getRule();
				if (rootRule == null) {
					continue;
				}
				if (rootRule.isInherited()) {
					List<Rule> childRules = rootRule.getChildRules();
					// Only an inherited root with exactly two children is pruned: the first
					// inherited, the second local.
					if (childRules.size() == 2) {
						Rule master = childRules.get(0);
						Rule slave = childRules.get(1);
						if (master.isInherited() && ! slave.isInherited()) {
							if (master.equalsIgnoreInherited(slave)) {
								// The local copy is dropped when it matches the inherited rule
								// apart from the inherited flag.
								childRules.remove(1);
								changed = true;
								
							}
						}
					}
				}
			}
			
		}
		return changed;
	}

	/**
	 * Level-2 step; it can record its changes in migrateData, which then decide how the asset is
	 * saved.
	 */
	protected abstract void migrateAssetShort3(Asset_sdo asset, ShortMigrateData migrateData) throws IRepositoryAccess.CollisionDetectedException, IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetLockedException, IRepositoryAccess.AssetNotFoundException;

  /**
   * Returns the stored lifecycle without migration; throws when the identifier has no lifecycle.
   */
  protected abstract Lifecycle primGetLifecycleAsIs(String lifecycleId) throws IRepositoryAccess.LifecycleNotFoundException;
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

    @Override
    public InputStreamInformation downloadAsset(Asset_sdo asset, RequestStatus rqStatus) 
        throws IRepositoryAccess.DeadlockException, IRepositoryAccess.AssetNotFoundException{        
        // If neither content nor info-only output is wanted, no storage access is made and the
        // caller gets null.
        boolean returnContent = asset.shouldReturnContent(rqStatus); 
        if(!returnContent && !rqStatus.isInfoOnly()) {
            
            // nothing to do
            return null;
        }
        
        // the asset's row version is outdated, so get the asset from the repository to load the required fields.
        if (asset.getRowVersion() != SDOPackage.eINSTANCE.getCurrentAssetRowVersion()) {
            //load the asset from the DB
            RAMDataRoot assetRoot = this.getAssetForId(asset.getId());
            // Reloading replaces the caller's object, so the persist count, storage URI and
            // request metadata below come from the fresh row.
            asset = (Asset_sdo)assetRoot.getAssets().get(0);
        }
        
        // This count is the version the merge is checked against. For example, 5 is read here,
        // aboutToCommit matches 5 and writes 6, and committed then looks for 6.
        int persistCount = asset.getPersistCount();

    	// asset is reassigned above, so it cannot be captured directly by the anonymous
    	// controller.
    	final Asset_sdo finalAsset = asset;    // needed for access to the merge controller methods
        // determine the URI that represents the asset's contents
        java.net.URI storageURI = null;
        try {
            // A stored URI that cannot be parsed is reported as a missing asset, not as a
            // repository error.
            storageURI = new java.net.URI(asset.getStorageURI());       
        } catch(URISyntaxException uriEx) {
        	throw new IRepositoryAccess.AssetNotFoundException("Invalid storage URI for asset " + asset.getId()); //$NON-NLS-1$
        }
        			
        try {    	
        	
            // get the storage access layer to do the deed
        	InputStreamInformation isInfo = new RepositoryStorageAccess().downloadAsset(
        		storageURI, new MergeRASController() {
				// State kept between aboutToCommit and committed or backout. The connection opened
				// in aboutToCommit stays open until one of those two closes it.
				private Connection connection;
				private PreparedStatement stmt;
				private ResultSet rset;
				private Timestamp originalLastDirty;
				private int assetPersistCount;
			{
				// Copied into a field because aboutToCommit increments it and committed must query
				// with the incremented value.
				assetPersistCount = persistCount;
			}
			
        	public boolean isInfoOnly(){
                // This is true whenever content is not wanted. To get here without content, the
                // request must have been info-only.
                return !returnContent;
            }
			
			public Asset mergeRequired() {
				try {
					// A missing asset is logged and yields null rather than an exception to the
					// storage layer.
					return getManifestFromDatabase(finalAsset);
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					LOGGER.error("Asset not found in download asset. This shouldn't occur.");
					return null;
				}
			}
			
			public void committed(java.net.URI storageURI) {
				// the storage system has committed the merge of the file system
				// version. Now we just commit the new URI and change in lastDirty
				// to the DB.
				
				boolean commit = false;
				try {
					// This uses the same open connection as aboutToCommit, so the persist-count
					// bump and this update end together.
					stmt = connection.prepareStatement(DB_TYPE == RAMSchemaAccess.DbType.oracle ? COMMIT_MERGE_ORACLE_SQL : COMMIT_MERGE_SQL,
							ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					stmt.setInt(1, finalAsset.getId());
					// This is the count written by aboutToCommit. If another writer changed it in
					// between, no row matches and nothing is committed.
					stmt.setInt(2, assetPersistCount);
					rset = stmt.executeQuery();
					
					if(rset.next()) {
						// yes, we found it. Now update the URI and update the db.
						String currentURI = rset.getString(1);
						String newURI = storageURI.toString();
						// The URI column is written only when the storage layer returned a
						// different location.
						if(!newURI.equals(currentURI))
							rset.updateString(1, newURI);
						// Writes back the LAST_DIRTY value read in aboutToCommit, so the
						// persist-count bump does not leave a different timestamp behind.
						rset.updateTimestamp(3, originalLastDirty);
						rset.updateRow();
						// Only a successful updateRow sets commit. Every other path passes false
						// to closeAll.
						commit = true;
					} else {
						
						// log an error
						
						LOGGER.error("Error committing change: couldn't find the asset again with current persist count.");
					}
	
				} catch (SQLException e) {
					LOGGER.error("Error commiting change", e);
				} finally {
					
					// any exception or error means the transaction is rolled back
					
					closeAll(rset, stmt, connection, commit);
				}
			}
			
			// Ends the connection opened by aboutToCommit without committing the persist-count
			// bump.
			public void backout() {
				// The merge did not succeed, so don't try to commit.
				
				closeAll(rset, stmt, connection, false);
			}
			
			// Returns true only when the row with the expected persist count was found and its
			// count was bumped. On false the connection is already closed.
			public boolean aboutToCommit() {
				
				// get a connection, and lock/update the record that we are about to change
				// by updating persistCount.
				
				connection = createJDBCConnection("RAM_Con"); //$NON-NLS-1$
				try {
					stmt = connection.prepareStatement(COMMIT_MERGE_SQL, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
					stmt.setInt(1, finalAsset.getId());
					stmt.setInt(2, assetPersistCount);
					rset = stmt.executeQuery();
					
					if(rset.next()) {
						originalLastDirty = rset.getTimestamp(3);
						// The pre-increment makes the stored column and the field both hold count
						// + 1.
						rset.updateInt(2, ++assetPersistCount);
						rset.updateRow();
						// The connection is passed as null so it stays open for committed or
						// backout, and the bump is not committed here.
						closeAll(rset, stmt, null, false);
						// Cleared so that a later closeAll does not close the same result set and
						// statement twice.
						rset = null;
						stmt = null;
						return true;
					}
					
					// oops, we didn't find it. Return false.
					closeAll(rset, stmt, connection, false);
				} catch (SQLException e) {
					// log errors
					LOGGER.error("Error preparing to commit a merge.", e); //$NON-NLS-1$
					closeAll(rset, stmt, connection, false);
				}
				return false;
			}
        	
        	});
	        
	        // The download is always named after the asset with a .zip suffix, for example "Foo"
	        // gives "Foo.zip".
	        isInfo.setFilename( asset.getName() + ".zip" ); //$NON-NLS-1$
	        isInfo.setLastmodifed( asset.getRequestLastModified().getTime() );
	        isInfo.setEtag( asset.getRequestETag() );
        
	        return isInfo;
        	
        } catch(FileNotFoundException fileEx) { 			
			// This should not occur ... but we need to know if it does
			IRepositoryAccess.RepositoryException repoEx = new IRepositoryAccess.RepositoryException("File for asset " + asset.getExternalId() + //$NON-NLS-1$
		    		'[' + asset.getVersion() + "] DBID=" + //$NON-NLS-1$
		    		asset.getId() + " not found. " + fileEx.getMessage());  //$NON-NLS-1$ 
    		// The repository exception carries the file error's stack so the original failure
    		// point stays visible.
    		repoEx.setStackTrace(fileEx.getStackTrace());
			throw repoEx;
    	} catch(IOException ioEx) {
	        throw new IRepositoryAccess.RepositoryException(ioEx);
       }
    }
    
    /**
     * Gets a list of all the asset types that are available for the specified community.
     * 
     * @param community
     *             The community to list the available asset types for. This cannot be null.
     * @return
     *             A root object that graphs a list of asset types.
     */
    @Override
    public RAMDataRoot getAssetTypes( ResourceGroup community ) {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is built once with its SQL. Later calls only attach the current
            // connection wrapper.
            if ( getAllAssetTypesForCommunityQuery == null ) 
            {            	
            	// the case numbers come from the switch table over RAMSchemaAccess.DbType
            	switch(getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
            	case 2:
            	case 3:
            		// These database types need the RESGRP_* column aliases, and the metadata
            		// built with true must agree with them. Changing one without the other breaks
            		// the mapping.
            		getAllAssetTypesForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeByCommunityQuery(true),
                        SDOPackage.eINSTANCE.getRAMDataRoot(),
                        "SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL", //$NON-NLS-1$
                        cw );
            		break;
            	default:
            		getAllAssetTypesForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeByCommunityQuery(false),
                            SDOPackage.eINSTANCE.getRAMDataRoot(),
                            "SELECT ATYPE.ID, ATYPE.NAME, ATYPE.VERSION, ATYPE.URI, ATYPE.DESCRIPTION, ATYPE.RESTRICTED, ATYPE.AT_COLLISION, ATYPE.AT_ATTR_CONTAINER, ATCOM.ATCM_ASSETTYPEID, ATCOM.ATCM_COMMUNID, ATCOM.ATCM_DESCRIPTION, ATCOM.ATCM_LOCAL, ATCOM.ATCM_COLLISION, ATCOM.ATCM_ATTR_CONTAINER, RSGRP.ID, RSGRP.NAME, RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID FROM (RAMSCHEMA.ASSETTYPE ATYPE LEFT OUTER JOIN RAMSCHEMA.ASSETTYPE_COMMUN ATCOM ON ATYPE.ID = ATCOM.ATCM_ASSETTYPEID AND ATCOM.ATCM_COMMUNID = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP ON ATCOM.ATCM_COMMUNID = RSGRP.ID WHERE ATYPE.RESTRICTED IS NULL OR ATCOM.ATCM_ASSETTYPEID IS NOT NULL", //$NON-NLS-1$
                            cw );
            		break;
            	}
            }
            else
                getAllAssetTypesForCommunityQuery.setConnectionWrapper( cw );            
            DataObject parmDO = getAllAssetTypesForCommunityQuery.getParameterDataObject();
            // Index 0 binds the single placeholder, the community id inside the join condition.
            parmDO.setInt( 0, community.getId() );
            return adaptSDOObjectForLazyLoad( (RAMDataRoot)getAllAssetTypesForCommunityQuery.getGraph( parmDO ) );
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            // Runs on success and on every failure. The mediator field is not cleared, so the next
            // call reuses it.
            closeMediator( getAllAssetTypesForCommunityQuery, true, true );
        }
    }
    
    @Override
    public RAMDataRoot getAssetState( String stateWorkflowId ) throws IRepositoryAccess.StateNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getStateByWFIDMediator == null ) {
                getStateByWFIDMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getStateExternalIdQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getStateByWFIDMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getStateByWFIDMediator.getParameterDataObject();
            // The parameter name must match the one defined by the state metadata query.
            paramDO.setString( "STATEWFID", stateWorkflowId ); //$NON-NLS-1$
            RAMDataRoot root = (RAMDataRoot)getStateByWFIDMediator.getGraph( paramDO );
            
            // An empty graph is turned into StateNotFoundException, so callers never see an empty
            // root.
            if ( root.getStates().isEmpty() )
                throw new IRepositoryAccess.StateNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.state_not_found" ), stateWorkflowId ) ); //$NON-NLS-1$
            
            return root;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getStateByWFIDMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve an asset type given its database identifier.
     * 
     * @param dbid The database identifier of the asset type
     * @return An SDO graph containing all information on the asset type
     * @throws AssetTypeNotFoundException An asset type for the given identifier was not found
     */
    @Override
    public RAMDataRoot getAssetType( int dbid ) throws IRepositoryAccess.AssetTypeNotFoundException {
        RAMDataRoot assetTypeRoot;
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getAssetTypeByIDMediator == null ) {
                getAssetTypeByIDMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypeIdQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getAssetTypeByIDMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getAssetTypeByIDMediator.getParameterDataObject();
            paramDO.setInt( "ASSETTYPE_ID", dbid ); //$NON-NLS-1$
            // Lazy-load adaptation happens before the emptiness check. The returned graph is
            // always the adapted one.
            assetTypeRoot = adaptSDOObjectForLazyLoad( (RAMDataRoot)getAssetTypeByIDMediator.getGraph( paramDO ) );
            
            if ( assetTypeRoot.getAssetTypes().isEmpty() )
                throw new IRepositoryAccess.AssetTypeNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.assettype_not_found" ), new Integer( dbid ) ) ); //$NON-NLS-1$
            
            return assetTypeRoot;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getAssetTypeByIDMediator, true, true );
        }
    }    
    
    /**
     * Used to retrieve an asset type given its name.
     *
     * @param name The name of the asset type
     * @return An SDO graph containing all information on the asset type
     * @throws AssetTypeNotFoundException An asset type for the given name was not found
     */
    @Override
    public RAMDataRoot getAssetTypesByName( String name ) throws IRepositoryAccess.AssetTypeNotFoundException {
        RAMDataRoot assetTypeRoot;
        
        // The name is normalized before both the lookup and the not-found message, so the message
        // shows the normalized form.
        name = Utilities.normalizeString(name);
        
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getAssetTypeByNameMediator == null ) {
            	getAssetTypeByNameMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getAssetTypesByNameQuery( DB_TYPE ),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
            	getAssetTypeByNameMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getAssetTypeByNameMediator.getParameterDataObject();
            // The name is cut to the column size so over-long input can still be compared with the
            // stored value.
            paramDO.setString( "ASSETTYPE_NAME",
                    handleTruncation(name,
                            JDBCMetaDataNames.SIZE_ASSETTYPE_NAME, true) ); //$NON-NLS-1$ 
            assetTypeRoot = adaptSDOObjectForLazyLoad( (RAMDataRoot)getAssetTypeByNameMediator.getGraph( paramDO ) );
            
            if ( assetTypeRoot.getAssetTypes().isEmpty() )
                throw new IRepositoryAccess.AssetTypeNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.assettype_not_found" ), name ) ); //$NON-NLS-1$
            
            return assetTypeRoot;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getAssetTypeByNameMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve information on a resource group (team spaces)
     * 
     * @param id The database identifier of the resource group
     * @return An SDO graph containgn all information for the retrieved resource group.
     * @throws ResourceGroupNotFoundException A resource group cannot be found for the given identifier
     */
    @Override
    public RAMDataRoot getResourceGroup( int id ) throws IRepositoryAccess.ResourceGroupNotFoundException {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getResourceGroupOnlyMediator == null ) {
                getResourceGroupOnlyMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getResourceGroupOnlyQuery(),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
                getResourceGroupOnlyMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getResourceGroupOnlyMediator.getParameterDataObject();
            paramDO.setInt( "GROUPID", id ); //$NON-NLS-1$
            RAMDataRoot result = (RAMDataRoot)getResourceGroupOnlyMediator.getGraph( paramDO );
            
            if ( result.getResourceGroups().isEmpty() )
                throw new IRepositoryAccess.ResourceGroupNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.teamspace_not_found" ), new Integer( id ) ) ); //$NON-NLS-1$
            
            return result;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getResourceGroupOnlyMediator, true, true );
        }
    }
    
    /**
     *  Used to retrieve information on a resource group (team spaces)
     * 
     * @param name The name of the resource group
     * @return An SDO graph containing all information for the retrieved resource group
     * @throws ResourceGroupNotFoundException A resource group cannot be found for the given name
     */
    @Override
    public RAMDataRoot getResourceGroup( String name ) throws IRepositoryAccess.ResourceGroupNotFoundException {
    	
    	// Normalized the same way as asset type names, but no truncation is applied before
    	// binding.
    	name = Utilities.normalizeString(name);
    	
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            if ( getResourceGroupOnlyByNameMediator == null ) {
            	getResourceGroupOnlyByNameMediator = JDBCMediatorFactory.soleInstance.createMediator( JDBCMetaData.getResourceGroupOnlyByNameQuery( DB_TYPE ),
                        SDOPackage.eINSTANCE.getRAMDataRoot(), cw );
            }
            else
            	getResourceGroupOnlyByNameMediator.setConnectionWrapper( cw );
            
            DataObject paramDO = getResourceGroupOnlyByNameMediator.getParameterDataObject();
            paramDO.setString( "GROUPNAME", name ); //$NON-NLS-1$
            RAMDataRoot result = (RAMDataRoot)getResourceGroupOnlyByNameMediator.getGraph( paramDO );
            
            if ( result.getResourceGroups().isEmpty() )
                throw new IRepositoryAccess.ResourceGroupNotFoundException( MessageFormat.format( CoreMessages.getString( "exp_ramschemaAccess.teamspace_not_found" ), name ) ); //$NON-NLS-1$
            return result;
        }
        catch( InvalidMetadataException e ) {
            throw new IRepositoryAccess.RepositoryException( e );
        }
        catch( MediatorException e ) {
            throwRepositoryException( e );
            return null; // if this returns, it is better to return null then
            // throw a NullPointerException
        }
        finally {
            closeMediator( getResourceGroupOnlyByNameMediator, true, true );
        }
    }
    
    @Override
    public RAMDataRoot getClassificationSchemas(ResourceGroup community) {
    	// Both overloads look up schemas only by the community's id.
    	return getClassificationSchemas(community.getId());
    }
    	
    @Override
    public RAMDataRoot getClassificationSchemas(CommunityInformation community) {
        return getClassificationSchemas(community.getId());
    }

	/**
	 * Returns the classification schemas visible to one community: schemas not marked shared, plus
	 * any schema that has a link row for this community. The community id is bound to the only
	 * placeholder.
	 */
	protected RAMDataRoot getClassificationSchemas(int communityId) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getAllClassificationSchemasForCommunityQuery == null) {
				// Both branches run the same join. Cases 2 and 3 alias the resource group columns
				// (RESGRP_ID and so on) and pass true to the metadata builder, so column names and
				// metadata must change together.
				switch (getDbTypeCaseNumbers()[DB_TYPE.ordinal()]) {
				case 2:
				case 3:
					// The community filter sits in the ON clause, not in WHERE, so schemas with no
					// link row for this community still come back with null SCCOM columns. WHERE
					// then keeps those only when CL_SHARED = 0.
					this.getAllClassificationSchemasForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasByCommunity(true),
						SDOPackage.eINSTANCE.getRAMDataRoot(),
						"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, SCCOM.CC_SCHEMA, " +
						"SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, RSGRP.ID AS RESGRP_ID, RSGRP.NAME AS RESGRP_NAME, " +
						"RSGRP.DESCRIPTION AS RESGRP_DESCRIPTION, RSGRP.COMMUNITY_ASSETID AS RESGRP_COMMUNITY_ASSETID " + 
						"FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM " +
						"ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP " +
						"ON SCCOM.CC_COMMUNITY = RSGRP.ID " + 
						"WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL", 
						cw); 
					break;
				default:
					this.getAllClassificationSchemasForCommunityQuery = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasByCommunity(false),
							SDOPackage.eINSTANCE.getRAMDataRoot(),
							"SELECT SCHEME.URI, SCHEME.NAME, SCHEME.LAST_MODIFIED, SCHEME.FRAGMENT, SCHEME.CL_COLLISION, SCHEME.CL_SHARED, SCCOM.CC_SCHEMA, " +
							"SCCOM.CC_COMMUNITY, SCCOM.CC_COLLISION, SCCOM.CC_ACCESSKIND, RSGRP.ID, RSGRP.NAME, " +
							"RSGRP.DESCRIPTION, RSGRP.COMMUNITY_ASSETID " + 
							"FROM (RAMSCHEMA.CLASSIFSCHEMA SCHEME LEFT OUTER JOIN RAMSCHEMA.CLASSIFSCH_COMM SCCOM " +
							"ON SCHEME.URI = SCCOM.CC_SCHEMA AND SCCOM.CC_COMMUNITY = ?) LEFT OUTER JOIN RAMSCHEMA.RESOURCEGROUP RSGRP " +
							"ON SCCOM.CC_COMMUNITY = RSGRP.ID " + 
							"WHERE SCHEME.CL_SHARED = 0 OR SCCOM.CC_SCHEMA IS NOT NULL", 
							cw); 
				}
			} else {
				// The cached mediator keeps the wrapper it was last given, so it has to be
				// re-pointed before every call.
				this.getAllClassificationSchemasForCommunityQuery.setConnectionWrapper(cw);
			}
			DataObject parmDO = this.getAllClassificationSchemasForCommunityQuery.getParameterDataObject();
			parmDO.setInt(0, communityId);
			return adaptSDOObjectForLazyLoad((RAMDataRoot) this.getAllClassificationSchemasForCommunityQuery.getGraph(parmDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			// Runs on success and on failure alike and always passes true for commit, even though
			// this path only reads.
			closeMediator(this.getAllClassificationSchemasForCommunityQuery, true, true);
		}
		// Reached only if throwRepositoryException returns instead of throwing.
		return null;
	}

	@Override
	public RAMDataRoot getExtensionPoint(int id) throws IRepositoryAccess.ExtensionPointNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getExtensionPointById == null) {
				this.getExtensionPointById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getExtensionPointById.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getExtensionPointById.getParameterDataObject();
			paramDO.setInt("EXT_ID", id);
			RAMDataRoot result = (RAMDataRoot) this.getExtensionPointById.getGraph(paramDO);
			// An empty graph means the id did not match. Unlike the by-kind lookup, this result is
			// returned without the lazy-load adaptation.
			if (!result.getExtensionPoints().isEmpty()) {
				return result;
			}
			throw new IRepositoryAccess.ExtensionPointNotFoundException(MessageFormat.format(CoreMessages.getString("RAMSchemaAccess.extPointNotFound"),
					new Object[] { new Integer(id) }));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointById, true, true);
		}
		return null;
	}

	@Override
	public RAMDataRoot getExtensionPoints(ExtensionPointKind kind) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getExtensionPointsByType == null) {
				this.getExtensionPointsByType = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(),
						cw);
			} else {
				this.getExtensionPointsByType.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getExtensionPointsByType.getParameterDataObject();
			paramDO.setInt("EXT_TYPEID", kind.getValue());
			return adaptSDOObjectForLazyLoad((RAMDataRoot) this.getExtensionPointsByType.getGraph(paramDO));
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointsByType, true, true);
		}
		return null;
	}

	@Override
	public void applyExtensionPointChanges(RAMDataRoot root) throws IRepositoryAccess.CollisionDetectedException {
		// summarize() must run before getChangedDataObjects so the list reflects the final state
		// of the graph.
		EChangeSummary changeSummary = SDOUtil.getEDataGraph(root).getEChangeSummary();
		changeSummary.summarize();
		List changed = changeSummary.getChangedDataObjects();
		List createdWithIds = new ArrayList();
		for (Iterator iter = changed.iterator(); iter.hasNext();) {
			DataObject dobj = (DataObject) iter.next();
			// Only extension points and the root may change here. Anything else aborts with
			// IllegalArgumentException before a connection is used.
			if ((dobj instanceof ExtensionPoint)) {
				if (changeSummary.isCreated(dobj)) {
					createdWithIds.add(dobj);
				}
			} else if (!(dobj instanceof RAMDataRoot))
				throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());
		}
		boolean commit = false;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// New extension points receive ids from the unique-key mediator before applyChanges,
			// so their inserts carry those ids. The key is narrowed to int.
			if (!createdWithIds.isEmpty()) {
				if (this.getExtensionPointUniqueKeyMediator == null) {
					this.getExtensionPointUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getExtensionPointUniqueKey());
				}
				for (Iterator iter = createdWithIds.iterator(); iter.hasNext();) {
					ExtensionPoint extensionPoint = (ExtensionPoint) iter.next();
					extensionPoint.setId((int) this.getExtensionPointUniqueKeyMediator.getKey());
				}
			}
			// The by-id query mediator also serves to write the changes back.
			if (this.getExtensionPointById == null) {
				this.getExtensionPointById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getExtensionPointByIdQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getExtensionPointById.setConnectionWrapper(cw);
			}
			this.getExtensionPointById.applyChanges(root);
			// Set only after applyChanges returns, so every failure path closes the mediator
			// without committing.
			commit = true;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (OCCException e) {
			throw new IRepositoryAccess.CollisionDetectedException("Collision in apply of extension point changes.", e);
		} catch (MediatorException e) {
			// The SQL cause is nested two levels deep: MediatorException, then
			// QueryEngineException, then SQLException. Only a duplicate-key error becomes
			// EntryAlreadyExistsException; every other failure goes to throwRepositoryException.
			Exception orig = e.getOriginalException();
			if ((orig instanceof QueryEngineException)) {
				QueryEngineException qe = (QueryEngineException) orig;
				Exception qeCause = qe.getException();
				if ((qeCause instanceof SQLException)) {
					SQLException sqle = (SQLException) qeCause;
					//  Check for duplicate entry.
					if (isDuplicateKeyError(sqle)) {
						String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
						if (LOGGER.isInfoEnabled()) {
							LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. " + message, e);
						}
						throw new IRepositoryAccess.EntryAlreadyExistsException(message, qe);
					}
				}
			}

			throwRepositoryException(e);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeMediator(this.getExtensionPointById, true, commit);
		}
	}
	
	@Override
	protected RAMLazyLoadSettings createLazyLoadSettings() {
		return new RAMLazyLoadSettingsExt();
	}

	@Override
	public RAMDataRoot getSubscription(int subscriptionId) throws IRepositoryAccess.SubscriptionNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getSubscriptionMediator == null) {
				this.getSubscriptionMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getSubscriptionQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getSubscriptionMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getSubscriptionMediator.getParameterDataObject();
			paramDO.setInt("SUBID", subscriptionId);
			
			RAMDataRoot root = (RAMDataRoot) this.getSubscriptionMediator.getGraph(paramDO);
			if (root.getSubscriptions().isEmpty()) {
				throw new IRepositoryAccess.SubscriptionNotFoundException("Subscription for internal id " + subscriptionId +  " not found");
			}
			return root;
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getSubscriptionMediator, true, true);
		}
		return null;
		
	}
	
	/**
	 * Collects the current version together with every version recorded in the history table. Both
	 * placeholders take the same asset id.
	 */
	@Override
	public Set<String> getAssetVersionHistory(int assetId) throws IRepositoryAccess.AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			// UNION removes duplicates, so a version found in both tables is returned once. For
			// example, a current 2.0 plus history rows 1.0 and 2.0 yields {1.0, 2.0}.
			stmt = connection.prepareStatement("SELECT VERSION FROM RAMSCHEMA.ASSET WHERE ID = ? UNION " +
					"SELECT VERSION FROM RAMSCHEMA.ASSETVERSIONHISTORY WHERE ASSETID = ?");
			stmt.setInt(1, assetId);
			stmt.setInt(2, assetId);
			rset = stmt.executeQuery();
			// No row from either table counts as a missing asset, so an id that has history rows
			// but no ASSET row still returns its versions.
			if (!rset.next()) {
				throw new IRepositoryAccess.AssetNotFoundException(assetId);
			} else {
				Set<String> result = new HashSet<String>();
				do {
					result.add(rset.getString(1));
				} while (rset.next());
				return result;
			}
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}

	@Override
	public RAMDataRoot getReviewProcess(int reviewProcessId)
			throws IRepositoryAccess.ReviewProcessNotFoundException {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getReviewProcessByIDMediator == null) {
				this.getReviewProcessByIDMediator = JDBCMediatorFactory.soleInstance
						.createMediator(
								JDBCMetaData.getReviewProcessByIdQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getReviewProcessByIDMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getReviewProcessByIDMediator
					.getParameterDataObject();
			paramDO.setInt("REVPROCID", reviewProcessId);

			RAMDataRoot reviewProcessRoot = (RAMDataRoot) this
					.getReviewProcessByIDMediator.getGraph(paramDO);
			// An empty graph means the review process id did not match.
			if (reviewProcessRoot.getReviewProcesses().isEmpty()) {
				throw new IRepositoryAccess.ReviewProcessNotFoundException(MessageFormat.format(
						CoreMessages
								.getString("exp_ramschemaAccess.reviewprocess_not_found"), //$NON-NLS-1$
						new Object[] { new Integer(reviewProcessId) }));
			} else {
				return reviewProcessRoot;
			}
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getReviewProcessByIDMediator, true, true);
		}
		return null;
	}

	@Override
	public RAMDataRoot getUserGroups(ResourceGroup community) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getUserGroupForCommunityMediator == null) {
				this.getUserGroupForCommunityMediator = JDBCMediatorFactory.soleInstance
						.createMediator(JDBCMetaData.getUserGroupsForCommunityQuery(),
								SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getUserGroupForCommunityMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getUserGroupForCommunityMediator
					.getParameterDataObject();
			// community must not be null. Its id is used as the GROUPID parameter, and the graph
			// is returned without lazy-load adaptation.
			paramDO.setInt("GROUPID", community.getId());
			return (RAMDataRoot) this.getUserGroupForCommunityMediator
					.getGraph(paramDO);
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getUserGroupForCommunityMediator, true, true);
		}
		return null;
	}
	
	@Override
	public ArtifactDetails getArtifactDetailsFromAsset(Asset_sdo asset) {
		ResourceSet resSet = getResourceSet();
		// The details resource URI is the asset's manifest URI with a "details" file extension
		// appended.
		URI artifactDetailsURI = createManifestURI(asset.getExternalId(), asset.getVersion()).appendFileExtension("details");
		Resource resDetails = null;
		ConnectionWrapper cw = getConnectionWrapper();
		Connection connection = cw.getConnection();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = connection.prepareStatement("SELECT ASSET.ARTIFACT_DETAILS FROM RAMSCHEMA.ASSET ASSET WHERE ASSET.ID = ?");
			stmt.setInt(1, asset.getId());
			rset = stmt.executeQuery();
			if (rset.next()) {
				Reader details = rset.getCharacterStream(1);
				if (details != null) {
					// The character stream is read here, inside the try. The result set and
					// statement are closed in finally, after which the stream can no longer be
					// read.
					resDetails = createLoadResource(artifactDetailsURI, details, null, resSet);	
				}
			} 
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
		return (resDetails != null) ? (ArtifactDetails) EcoreUtil.getObjectByType(resDetails.getContents(), EMFPackage.eINSTANCE.getArtifactDetails()) : null;
	}

	@Override
	public RAMDataRoot getClassificationSchemas(final String name) throws FileNotFoundException {
		// The lookup and the FileNotFoundException message both use the normalized name, not the
		// caller's original string.
		String normalizedName = Utilities.normalizeString(name);
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			if (this.getClassificationByNameMediator == null) {
				this.getClassificationByNameMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getClassificationSchemasNameQuery(DB_TYPE),
					SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				this.getClassificationByNameMediator.setConnectionWrapper(cw);
			}
			DataObject paramDO = this.getClassificationByNameMediator.getParameterDataObject();
			paramDO.setString("CLASSFICATIONSCHEMA_NAME", normalizedName);
			RAMDataRoot result = (RAMDataRoot) this.getClassificationByNameMediator.getGraph(paramDO);
			// Whether the name was found is judged by the classification schemas in the graph.
			if (!result.getClassificationSchemas().isEmpty()) {
				return adaptSDOObjectForLazyLoad(result);
			}
			// Thrown inside the try, so it still passes through the finally block that closes the
			// mediator.
			throw new FileNotFoundException(normalizedName);
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
			closeMediator(this.getClassificationByNameMediator, true, true);
		}
		return null;
	}
	
	@Override
	public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(IRepositoryAccess.LibraryEntryType objType, int objId) {
		return getLibraryAssetList(objType, objId);
	}

    /**
     * Joins each matching library row to its asset. Returns an empty list, never null, when
     * nothing matches.
     */
    private List<IRepositoryAccess.LibraryAsset> getLibraryAssetList(IRepositoryAccess.LibraryEntryType objType, int intId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = cw.getConnection().prepareStatement(
                            "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME"
                            + " FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET"
                            + " WHERE L_ITEMTYPE = ? AND L_DBID = ? AND L_LIBASSETID = ID");
            // L_ITEMTYPE stores the enum ordinal, so reordering LibraryEntryType changes which
            // rows match. The code elsewhere treats item type 0 as the main library entry.
            stmt.setInt(1, objType.ordinal());
            stmt.setInt(2, intId);
            rset = stmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryAsset> result = new ArrayList<IRepositoryAccess.LibraryAsset>(2);
                do {
                    result.add(new IRepositoryAccess.LibraryAsset(
                            rset.getShort(1),
                            rset.getTimestamp(2),
                            rset.getInt(3),
                            rset.getString(4),
                            rset.getString(5),
                            rset.getString(6),
                            objType == IRepositoryAccess.LibraryEntryType.library));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public Collection<IRepositoryAccess.LibraryAsset> getLibraryAsset(IRepositoryAccess.LibraryEntryType objType, String stringId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            stmt = cw.getConnection().prepareStatement(
                    "SELECT L_MODIFIED, L_MODTIMESTAMP, ID, EXTERNALID, VERSION, NAME"
                    + " FROM RAMSCHEMA.LIBRARY, RAMSCHEMA.ASSET"
                    + " WHERE L_ITEMTYPE = ? AND L_DBVCID = ? AND L_LIBASSETID = ID");
            stmt.setInt(1, objType.ordinal());
            stmt.setString(2, stringId);
            rset = stmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryAsset> result = new ArrayList<IRepositoryAccess.LibraryAsset>(2);
                do {
                    result.add(new IRepositoryAccess.LibraryAsset(
                            rset.getShort(1),
                            rset.getTimestamp(2),
                            rset.getInt(3),
                            rset.getString(4),
                            rset.getString(5),
                            rset.getString(6),
                            false));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, stmt, true);
        }
    }

    @Override
    public IRepositoryAccess.LibraryAsset getLibraryAsset(int libraryAssetId) {
        List<IRepositoryAccess.LibraryAsset> las = getLibraryAssetList(IRepositoryAccess.LibraryEntryType.library, libraryAssetId);
        if (las.isEmpty()) {
            return null;
        }
        // One library id should have a single main entry. If more rows come back, only the first
        // is used.
        return las.get(0);
    }
    
    @Override
    public void addLibraryEntries(IRepositoryAccess.LibraryEntry... entries) {
        if (entries.length == 0) {
            return;
        }
        ConnectionWrapper cw = getConnectionWrapper();
        Timestamp modifiedTime = getCurrentRepositoryTime();
        PreparedStatement intAddStmt = null;
        PreparedStatement stringAddStmt = null;
        PreparedStatement mainUpdateStmt = null;
        int libraryAssetId = 0;
        boolean commit = false;
        try {
            boolean mainLibFound = false;
            for (int i = 0; i < entries.length; i++) {
                IRepositoryAccess.LibraryEntry ae = entries[i];
                if (libraryAssetId != 0) {
                    if (libraryAssetId != ae.getLibraryId()) {
                        // Library id 0 is the "not yet seen" marker, so every entry in one call
                        // must name the same non-zero library asset, or the whole call is refused.
                        throw new IllegalArgumentException("All library entries must be for the same library asset.");
                    }
                } else {
                    libraryAssetId = ae.getLibraryId();
                }
                PreparedStatement pstmt;
                if (ae instanceof IRepositoryAccess.LibraryIntegerEntry) {
                    if (intAddStmt == null) {
                        // Each INSERT is prepared only when the first entry of its kind appears,
                        // so the batches run below must stay guarded by the null checks.
                        intAddStmt = cw.getConnection().prepareStatement(
                                           "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)");
                    }
                    pstmt = intAddStmt;
                    // The main entry is keyed by the library's own id in L_DBID with model offset
                    // 0. The UPDATE below finds it as item type 0.
                    if (ae.isMainLibraryEntry()) {
                        mainLibFound = true;
                        pstmt.setInt(3, ae.getLibraryId());
                        pstmt.setInt(4, 0);
                    } else {
                        pstmt.setInt(3, ((IRepositoryAccess.LibraryIntegerEntry)ae).getObjId());
                        pstmt.setInt(4, ae.getModelOffset());
                    }
                } else {
                    if (stringAddStmt == null) {
                        stringAddStmt = cw.getConnection().prepareStatement(
                                           "INSERT INTO RAMSCHEMA.LIBRARY (L_LIBASSETID, L_ITEMTYPE, L_DBVCID, L_MODEL_OFFSET, L_MODTIMESTAMP) VALUES(?, ?, ?, ?, ?)");
                    }
                    pstmt = stringAddStmt;
                    pstmt.setString(3, ((IRepositoryAccess.LibraryStringEntry)ae).getObjId());
                    pstmt.setInt(4, ae.getModelOffset());
                }
                pstmt.setInt(1, ae.getLibraryId());
                pstmt.setInt(2, ae.getObjType().ordinal());
                pstmt.setTimestamp(5, modifiedTime);
                // All entries in one call share one timestamp, written back into each entry before
                // the batches run. Entries keep the new time even if a later step fails.
                ae.setModifiedTime(modifiedTime);
                pstmt.addBatch();
            }
            if (intAddStmt != null) {
                intAddStmt.executeBatch();
            }
            if (stringAddStmt != null) {
                stringAddStmt.executeBatch();
            }
            // When the batch holds no main entry, the existing main entry still gets the new time.
            // If it does not exist, the call fails with commit still false.
            if (!mainLibFound) {
                // Update the modified time on the library's main entry.
                mainUpdateStmt = cw.getConnection().prepareStatement(
                                     "UPDATE RAMSCHEMA.LIBRARY SET L_MODTIMESTAMP = ?"
                                     + "  WHERE L_DBID = ? AND L_ITEMTYPE = 0");
                mainUpdateStmt.setTimestamp(1, modifiedTime);
                mainUpdateStmt.setInt(2, libraryAssetId);
                if (mainUpdateStmt.executeUpdate() == 0) {
                    throw new IllegalArgumentException("There was no main library entry for the library being updated.");
                }
            }
            commit = true;
        } catch (SQLException e) {
            // A key clash in either batch means an entry already exists, and is reported as its
            // own exception type instead of a general repository error.
            if (isDuplicateKeyError(e)) {
                String message = CoreMessages.getString("exp_ramschemaAccess.duplicate");
                throw new IRepositoryAccess.EntryAlreadyExistsException(message, e);
            }
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // The two extra statements are closed without finishing the work.
            // closeConnectionWrapper goes last and is the only call that gets the commit flag.
            closeAll(null, mainUpdateStmt, null, false);
            closeAll(null, intAddStmt, null, false);
            closeConnectionWrapper(null, stringAddStmt, commit);
        }
    }

    @Override
    public void clearLibraryEntries(int libraryAssetId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement delStmt = null;
        boolean commit = false;
        try {
            delStmt = cw.getConnection().prepareStatement(
                        "DELETE FROM RAMSCHEMA.LIBRARY WHERE L_LIBASSETID = ?");
            delStmt.setInt(1, libraryAssetId);
            delStmt.executeUpdate();
            commit = true;
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(null, delStmt, commit);
        }
    }

    @Override
    public List<IRepositoryAccess.LibraryEntry> getLibraryEntries(int libraryAssetId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_ITEMTYPE, L_DBID, L_DBVCID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_LIBASSETID = ? ORDER BY L_ITEMTYPE, L_DBID, L_DBVCID");
            qStmt.setInt(1, libraryAssetId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryEntry> entries = new ArrayList<IRepositoryAccess.LibraryEntry>();
                do {
                    int idType = rset.getInt(1);
                    int intID = rset.getInt(2);
                    // wasNull must be read right after getInt(2), before the next getter. A null
                    // L_DBID marks a string-keyed row whose id is in L_DBVCID.
                    boolean stringType = rset.wasNull();
                    String stringID = rset.getString(3);
                    int modelOffset = rset.getInt(4);
                    short modType = rset.getShort(5);
                    Timestamp lastModified = rset.getTimestamp(6);
                    // Item type 0 is the main library entry, built from its own id only. All other
                    // rows become integer or string entries for this library.
                    if (idType != 0) {
                        if (!stringType) {
                            entries.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, idType, intID, modelOffset, modType, lastModified));
                        } else {
                            entries.add(new IRepositoryAccess.LibraryStringEntry(libraryAssetId, idType, stringID, modelOffset, modType, lastModified));
                        }
                    } else {
                        entries.add(new IRepositoryAccess.LibraryIntegerEntry(intID, modType, lastModified));
                    }
                } while (rset.next());
                return entries;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // Read-only queries pass true for commit because they wrote nothing.
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public List<Asset_sdo> getAssets(ResourceGroup community, AssetType assetType) {
        try {
            ConnectionWrapper cw = getConnectionWrapper();
            // The mediator is built once and kept in the field. Later calls only swap in the
            // current connection wrapper, while closeMediator runs in finally on every call.
            if (getAssetsByCommunityAndAssetTypeMediator == null) {
                getAssetsByCommunityAndAssetTypeMediator =
                    JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getAssetsByCommunityAndAssetTypeQuery(), SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
                getAssetsByCommunityAndAssetTypeMediator.setConnectionWrapper(cw);
            }
            DataObject paramDO = getAssetsByCommunityAndAssetTypeMediator.getParameterDataObject();
            paramDO.setInt("GROUPID", community.getId());
            paramDO.setInt("ASSETTYPE_ID", assetType.getId());
            RAMDataRoot root = (RAMDataRoot)getAssetsByCommunityAndAssetTypeMediator.getGraph(paramDO);
            try {
                // The assets are copied out before the data root is cleared, so the returned list
                // keeps its elements.
                return new ArrayList<Asset_sdo>(root.getAssets());
            } finally {
                clearDataRoot(root);
            }
        } catch (InvalidMetadataException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } catch (MediatorException e) {
            throwRepositoryException(e);
        } finally {
            closeMediator(getAssetsByCommunityAndAssetTypeMediator, true, true);
        }
        // This is reached only when throwRepositoryException returns without throwing.
        return null;  // to keep compiler happy
    }

    @Override
    public Collection<IRepositoryAccess.LibraryIntegerEntry> getLibraryEntry(IRepositoryAccess.LibraryEntryType objType, int intId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_ITEMTYPE = ? AND L_DBID = ?");
            qStmt.setInt(1, objType.ordinal());
            qStmt.setInt(2, intId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryIntegerEntry> result = new ArrayList<IRepositoryAccess.LibraryIntegerEntry>(2);
                do {
                    int libraryAssetId = rset.getInt(1);
                    int modelOffset = rset.getInt(2);
                    short modType = rset.getShort(3);
                    Timestamp lastModified = rset.getTimestamp(4);
                    // A library lookup matches main entries, so those rows use the main-entry
                    // form; other types carry the object id and model offset.
                    if (objType != IRepositoryAccess.LibraryEntryType.library) {
                        result.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, objType.ordinal(), intId, modelOffset, modType, lastModified));
                    } else {
                        result.add(new IRepositoryAccess.LibraryIntegerEntry(libraryAssetId, modType, lastModified));
                    }
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
       } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public Collection<IRepositoryAccess.LibraryStringEntry> getLibraryEntry(IRepositoryAccess.LibraryEntryType objType, String stringId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            qStmt = cw.getConnection().prepareStatement(
                       "SELECT L_LIBASSETID, L_MODEL_OFFSET, L_MODIFIED, L_MODTIMESTAMP"
                       + " FROM RAMSCHEMA.LIBRARY"
                       + " WHERE L_ITEMTYPE = ? AND L_DBVCID = ?");
            qStmt.setInt(1, objType.ordinal());
            qStmt.setString(2, stringId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                List<IRepositoryAccess.LibraryStringEntry> result = new ArrayList<IRepositoryAccess.LibraryStringEntry>(2);
                do {
                    int libraryAssetId = rset.getInt(1);
                    int modelOffset = rset.getInt(2);
                    short modType = rset.getShort(3);
                    Timestamp lastModified = rset.getTimestamp(4);
                    result.add(new IRepositoryAccess.LibraryStringEntry(libraryAssetId, objType.ordinal(), stringId, modelOffset, modType, lastModified));
                } while (rset.next());
                return result;
            }
            return Collections.emptyList();
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
    }

    @Override
    public int getUserCountForUserGroup(int usergroupId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement qStmt = null;
        ResultSet rset = null;
        try {
            // COUNT(*) always yields one row, so the 0 fallback below is only a guard.
            qStmt = cw.getConnection().prepareStatement(" SELECT COUNT(*) FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?");
            qStmt.setInt(1, usergroupId);
            rset = qStmt.executeQuery();
            if (rset.next()) {
                return rset.getInt(1);
            }
            // Should never occur.
            return 0;
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            closeConnectionWrapper(rset, qStmt, true);
        }
}

	@Override
	public ClosableIterator<IRepositoryAccess.UserQueryResult> getUsersForUserGroup(int userGroupId,
			int startAfterId) {

		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		boolean failed = true;
		try {
			stmt = cw.getConnection()
					.prepareStatement("SELECT US.ID, US.NAME, US.EMAIL, US.PHONE, US.USERID, US.EMAIL_FORMAT, US.SUBSCRIPTION_FREQUENCY, US.UID_STATUS, US.U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US"
							+ " WHERE US.ID = UGU.USERID AND UGU.USERGROUPID = ? AND UGU.USERID > ? ORDER BY ID",
							ResultSet.TYPE_FORWARD_ONLY,
							ResultSet.CONCUR_READ_ONLY,
							ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, userGroupId);
			stmt.setInt(2, startAfterId);
			rset = stmt.executeQuery();
			failed = false;
			// On success the iterator takes over the result set and statement, so they are closed
			// here only when something failed.
			return new BaseRAMSchemaAccess.UsersIterator(rset, stmt);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			if (failed) {
				closeConnectionWrapper(rset, stmt, true);
			}
		}
	}
	
	@Override
	public User getUserFromUserGroup(int userGroupId, String userId) {
		JDBCMediator getUserMediator = null;
		try {
			ConnectionWrapper cw = getConnectionWrapper();
			// A new mediator is created on every call with its own SQL. The parameters are
			// positional: 0 is the group, 1 is the login user id.
			getUserMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getUsersQuery(), 
					SDOPackage.eINSTANCE.getRAMDataRoot(), 
					"SELECT ID, NAME, EMAIL, PHONE, US.USERID, EMAIL_FORMAT, SUBSCRIPTION_FREQUENCY, UID_STATUS, U_LOGINID FROM RAMSCHEMA.USERGROUP_USER UGU, RAMSCHEMA.USERID US " 
					+ " WHERE ID = UGU.USERID AND UGU.USERGROUPID = ? AND US.USERID = ?", cw);
			DataObject arg = getUserMediator.getParameterDataObject();
			arg.setInt(0, userGroupId);
			arg.setString(1, userId);
			RAMDataRoot root = (RAMDataRoot) getUserMediator.getGraph(arg);
			try {
				if (!root.getUsers().isEmpty()) {
					// The user is taken out before the list is cleared in finally. An empty result
					// falls through to return null.
					return (User) root.getUsers().get(0);
				}
			} finally {
            	root.getUsers().clear();
			}
		} catch (InvalidMetadataException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (MediatorException e) {
			throwRepositoryException(e);
		} finally {
	        closeMediator(getUserMediator, true, true);
		}
		return null;
	}
	
	@Override
	public void clearAllUsersFromUserGroup(int usergroupId) {
		ConnectionWrapper cw = getConnectionWrapper();
	    PreparedStatement stmt = null;
	    ResultSet rset = null;	   
	    boolean commit = false;
	    try {
	    	// Nothing is read from this DELETE. The cursor options have no effect on the rows
	    	// removed.
	    	stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
	    	stmt.setInt(1, usergroupId);
	    	stmt.execute();
	    	commit = true;
	    } catch (SQLException e) {
	    	throw new IRepositoryAccess.RepositoryException(e);
	    } finally {
	    	closeConnectionWrapper(rset, stmt, commit);
	    }
	}

	@Override
	public void clearAllUnsynchronizedUsersFromUserGroup(int usergroupId, int controlNumber) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;	   
		boolean commit = false;
		try {
			stmt = cw.getConnection().prepareStatement("DELETE FROM RAMSCHEMA.USERGROUP_USER WHERE USERGROUPID = ?" +
					" AND UGU_CONTROL_COUNTER <= ?", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			stmt.setInt(1, usergroupId);
			stmt.setInt(2, controlNumber);
			stmt.execute();
			commit = true;
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, commit);
		}
	}
    
    
    /**
     * Applies the summarized changes of a favorites graph. Only Favorite objects and the root may
     * appear among the changes; anything else throws IllegalArgumentException before the database
     * is touched. New favorites get ids, the graph is applied, then any set data reader or image
     * stream is written to FV_DATA or FV_IMAGE.
     */
    @Override
	public void applyFavoriteChanges(RAMDataRoot favoriteRoot) throws CollisionDetectedException, EntryAlreadyExistsException {
        EChangeSummary changeSum = SDOUtil.getEDataGraph(favoriteRoot).getEChangeSummary();
        changeSum.summarize();
        List<DataObject> changedList = changeSum.getChangedDataObjects();
        
        List<Favorite> createdWithIds = new ArrayList<Favorite>(changedList.size());
        
        List<FavoriteImpl> dirtyLOBs = new ArrayList<FavoriteImpl>(changedList.size());
        
        //collect created favorites and favorites with pending LOB data
        for (DataObject dobj : changedList) {
        	
  	      	if(dobj instanceof Favorite) {    		
      	       	 FavoriteImpl fav = (FavoriteImpl) dobj;

      	        if(changeSum.isCreated(dobj)) {
      	        	createdWithIds.add(fav);
      	        }
      	        // A favorite may be both newly created and carry LOB data, so it can land in both
      	        // lists.
      	        if(fav.isDataReaderSet() || fav.isImageStreamSet()) {
                    dirtyLOBs.add(fav); //save off for post processing
                }     
    	      	}
    		else if(dobj instanceof RAMDataRoot) {
    			//the root itself needs no processing
    		}
    		else {
	               throw new IllegalArgumentException("Change not permitted here of object: " + dobj.getClass());                 
	            }
        }
        
        boolean success = false;
        
        try {
        	//connect to the database
            ConnectionWrapper cw = getConnectionWrapper();
            if (! createdWithIds.isEmpty()) {
                // The key mediator is built on first need and kept for later calls.
                if (favoriteUniqueKeyMediator == null) {
                    favoriteUniqueKeyMediator = new UniqueKeyMediator(JDBCMetaData.getFavoriteUniqueKey());
                }
                for (Favorite fav : createdWithIds) {
                    // Ids are assigned before applyChanges so that the inserted rows carry them
                    // and the LOB pass below can address each new row by FV_ID.
                    fav.setId((int) favoriteUniqueKeyMediator.getKey(createdWithIds.size()));
                }                
            }            
            
            // The mediator is cached in a field, but it is given the current connection wrapper on
            // every call.
            if (getFavoriteByIdMediator == null) {         
            	getFavoriteByIdMediator = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoriteByID(),
            			SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
            } else {
            	getFavoriteByIdMediator.setConnectionWrapper(cw);
            }            
                    
            // The mediator must apply the graph before any LOB is written: the LOB statements find
            // rows by FV_ID, so new favorites need their rows inserted first and their ids set as
            // above.
            getFavoriteByIdMediator.applyChanges(favoriteRoot);
  
            if (! dirtyLOBs.isEmpty()) {
                PreparedStatement updateImageBlobStmt = null;
                PreparedStatement updateDataClobStmt = null;
                PreparedStatement emptyBlobStmt = null;
                PreparedStatement emptyClobStmt = null;
                ResultSet updateImageBlobRSet = null;
                ResultSet updateDataClobRSet = null;
                Writer writer = null;         
                try {
                    for (FavoriteImpl favorite : dirtyLOBs) {
                        if (favorite.isDataReaderSet()) {
                            if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                                //force creation, will insert empty_clob key word on the row
                                if (emptyClobStmt == null) {
                                    // On Oracle a NULL column gives no LOB locator to write
                                    // through, so an empty CLOB is put in first. Rows that already
                                    // hold data are left alone by the IS NULL condition.
                                    emptyClobStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.FAVORITE SET FV_DATA = EMPTY_CLOB() WHERE FV_ID = ? AND FV_DATA IS NULL"); //$NON-NLS-1$
                                }
                                emptyClobStmt.setInt(1, favorite.getId());
                                emptyClobStmt.executeUpdate();
                            }
                            if (updateDataClobStmt == null) {
                                // The statement is updatable so the db2 and sql branches can call
                                // updateRow. The Oracle form adds FOR UPDATE to lock the row while
                                // its CLOB is rewritten in place.
                                updateDataClobStmt = cw.getConnection().prepareStatement(
                                        (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?" : //$NON-NLS-1$
                                                        "SELECT FV_DATA FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE"), //$NON-NLS-1$ 
                                        ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_UPDATABLE);
                            }
                            updateDataClobStmt.setInt(1, favorite.getId());
                            updateDataClobRSet = updateDataClobStmt.executeQuery();
                            try {
                                if (updateDataClobRSet.next()) {
                                    
                                    // A set but null reader means the data was cleared, so the
                                    // column is set to NULL.
                                    if (favorite.getDataReader() == null) {
                                        updateDataClobRSet.updateNull(1); //the data was reset, so clear the column
                                        updateDataClobRSet.updateRow();
                                    } else {
                                        // Only db2, sql and oracle are handled; any other DB_TYPE
                                        // leaves a non-null reader unwritten.
                                        switch (DB_TYPE) {
                                        case db2:
                                        case sqlServer:
                                            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
                                                updateDataClobRSet.updateCharacterStream(1, favorite.getDataReader()); // Derby takes an unknown length without -1
                                            } else {
                                                updateDataClobRSet.updateCharacterStream(1, favorite.getDataReader(), -1); //-1 as the unknown length placeholder
                                            }
                                            updateDataClobRSet.updateRow();
                                            break;
                                        case oracle:
                                            //for oracle obtain the clob obj and write it manually
                                            Clob mclob = updateDataClobRSet.getClob(1);
                                            // Old content is truncated first so that shorter new
                                            // data leaves no trailing characters behind.
                                            mclob.truncate(0); //reset
                                            writer = mclob.setCharacterStream(1);
                                            UtilitiesCommon.copyReader(favorite.getDataReader(), writer, null, true, true);
                                            // The writer is cleared once the copy returns, so the
                                            // finally block closes it only when the copy threw
                                            // part way.
                                            writer = null;
                                            mclob = null;
                                            break;
                                        }
                                    }
                                } else {
                                    // No matching row means nothing is written for this favorite.
                                    // The loop continues with the next one.
                                    LOGGER.warn("Save of data to favorite in db. This should not occur");
                                }
                            } finally {
                                // The reader is reset even if the write fails, so the same stream
                                // is never offered for a second save.
                                favorite.resetDataReader();
                                closeAll(updateDataClobRSet, null, null, true);
                                updateDataClobRSet = null;
                                if (writer != null) {
                                    try {
                                        try {
                                            writer.close();
                                            writer = null;
                                        } catch (IOException e) {
                                            writer = null;
                                        }
                                    } finally {
                                        writer = null;

                                    }
                                }
                            }
                        }
                        if (favorite.isImageStreamSet()) { //check if an image stream was set to update

                            if (DB_TYPE == RAMSchemaAccess.DbType.oracle) {
                                //force creation, will insert empty_blob key word on the row
                                if (emptyBlobStmt == null) {
                                    // As with the CLOB, Oracle needs an EMPTY_BLOB locator in a
                                    // NULL column before the image can be written through getBlob.
                                    emptyBlobStmt = cw.getConnection().prepareStatement("UPDATE RAMSCHEMA.FAVORITE SET FV_IMAGE = EMPTY_BLOB() WHERE FV_ID = ? AND FV_IMAGE IS NULL"); //$NON-NLS-1$
                                }
                                emptyBlobStmt.setInt(1, favorite.getId());
                                emptyBlobStmt.executeUpdate();
                            }
                            if (updateImageBlobStmt == null) {
                                updateImageBlobStmt = cw.getConnection().prepareStatement(
                                        (DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ?" : //$NON-NLS-1$
                                                        "SELECT FV_IMAGE FROM RAMSCHEMA.FAVORITE WHERE FV_ID = ? FOR UPDATE"), //$NON-NLS-1$ 
                                        ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
                            }
                            updateImageBlobStmt.setInt(1, favorite.getId());
                            updateImageBlobRSet = updateImageBlobStmt.executeQuery();
                            try {
                                if (updateImageBlobRSet.next()) {
                                    
                                    if (favorite.getImageStream() == null) {
                                        updateImageBlobRSet.updateNull(1); //the image was reset, so clear the column
                                        updateImageBlobRSet.updateRow();
                                    } else {
                                        switch (DB_TYPE) {
                                        case db2:
                                        case sqlServer:
                                            if (DB_SUB_TYPE == RAMSchemaAccess.DbSubType.derby) {
                                                updateImageBlobRSet.updateBinaryStream(1, favorite.getImageStream()); // Derby takes an unknown length without -1
                                            } else {
                                                updateImageBlobRSet.updateBinaryStream(1, favorite.getImageStream(), -1); //-1 as the unknown length placeholder
                                            }
                                            updateImageBlobRSet.updateRow();
                                            break;
                                        case oracle:
                                            //for oracle obtain the blob obj and write it manually
                                            Blob mblob = updateImageBlobRSet.getBlob(1);
                                            // Truncated so a smaller image does not keep bytes of
                                            // the previous one.
                                            mblob.truncate(0); //reset
                                            OutputStream out = mblob.setBinaryStream(1);
                                            UtilitiesCommon.copyStreams(favorite.getImageStream(), out, null, true, true);
                                            out = null;
                                            mblob = null;
                                            break;
                                        }
                                    }
                                } else {
                                    LOGGER.warn("Save of data to favorite in db. This should not occur");
                                }
                            } finally {
                                // Reset in the finally block so a failed write does not leave the
                                // stream pending on the favorite.
                                favorite.resetImageStream();
                                closeAll(updateImageBlobRSet, null, null, true);
                                updateImageBlobRSet = null;
                            }
                        }
                    }
                } catch (java.io.IOException ioexp) {
                    // An IOException while copying ends the LOB pass for the remaining favorites;
                    // it is logged here rather than thrown.
                    LOGGER.warn("Save of asset to xmi. This should not occur.", ioexp);
                } finally {
                    // Each statement was prepared lazily and may still be null here; every one
                    // that was created is closed once, after all favorites are done.
                    closeAll(updateDataClobRSet, updateDataClobStmt, null, true);
                    closeAll(updateImageBlobRSet, updateImageBlobStmt, null, true);
                    closeAll(null, emptyBlobStmt, null, true);
                    closeAll(null, emptyClobStmt, null, true);
                }
            }
            success = true;
            
        } catch (InvalidMetadataException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } catch (OCCException e) {
            throw new IRepositoryAccess.CollisionDetectedException("Collision in apply of favorites changes.",e);
        } catch (MediatorException exp) {

	        	// The duplicate-key case sits three levels deep: MediatorException, then
	        	// QueryEngineException, then SQLException. Only that case becomes
	        	// EntryAlreadyExistsException; everything else goes to throwRepositoryException.
	        	Exception originalException = exp.getOriginalException();
	            if (originalException instanceof com.ibm.ws.sdo.mediator.jdbc.queryengine.QueryEngineException) {
	                QueryEngineException e = (QueryEngineException) originalException;
	                Exception origException = e.getException();
	                if (origException instanceof SQLException) {
	                    SQLException sqle = (SQLException)origException;
	                    if (isDuplicateKeyError(sqle)) {
	                        String msg = CoreMessages.getString("exp_ramschemaAccess.duplicate");
	                        if (LOGGER.isInfoEnabled()) {
	                           LOGGER.info("Duplicate entry creation detected due to race condition or duplicate. "+msg, exp);
	                        }
	                        throw new IRepositoryAccess.EntryAlreadyExistsException(msg, e);
	                    }                
	            }
            }
            throwRepositoryException(exp);
            
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
            // success stays false on any exception, so the mediator is closed knowing whether the
            // whole apply, LOBs included, completed.
            closeMediator(getFavoriteByIdMediator, true, success);
            // All pending readers and streams are dropped whatever the outcome, so none is kept on
            // the objects after this call.
            for (FavoriteImpl favorite : dirtyLOBs) {
            	favorite.resetDataReader();
            	favorite.resetImageStream();
            }
        }

    }

	
	/**
	 * Get a favorite with the given id.
	 * 
	 * @param favoriteId
	 *            The Id of the favorite to retrieve.
	 * @return The data root holding the favorite filled in with data from the database.
	 */
	@Override
	public RAMDataRoot getFavorite(int favoriteId) throws FavoriteNotFoundException {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoriteById == null) {
				getFavoriteById = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoriteByID(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoriteById.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoriteById.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_ID_PARM, favoriteId);

			RAMDataRoot result = (RAMDataRoot)getFavoriteById.getGraph(paramDO);
		    // An empty favorites list means no row has this id, and that is reported as
		    // FavoriteNotFoundException, not as a null result.
		    if (result.getFavorites().isEmpty()){
			    throw new com.ibm.ram.repository.core.IRepositoryAccess.FavoriteNotFoundException(MessageFormat.format(
	                    CoreMessages.getString("RAMSchemaAccess.extPointNotFound"), new Object[] { favoriteId })); //$NON-NLS-1$	

		    }

			return adaptSDOObjectForLazyLoad(result);

		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			// Read-only use, so the mediator is always closed as successful.
			closeMediator(getFavoriteById, true, true);
		}
		// Reached only if throwRepositoryException returns without throwing.
		return null;
	}

	
	@Override
	public RAMDataRoot getFavorites(User user) {
		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoritesByUser == null) {
				getFavoritesByUser = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoritesByUserID(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoritesByUser.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoritesByUser.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_UID_PARM, user.getId());

			// Returns the root for the user's favorites. The result is not checked for emptiness.
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getFavoritesByUser.getGraph(paramDO));
		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			closeMediator(getFavoritesByUser, true, true);
		}
		return null;
	}
	
	

	@Override
	public RAMDataRoot getFavorites(User user, FavoriteType type) {

		try {
			ConnectionWrapper cw = getConnectionWrapper();

			if (getFavoritesByUserAndType == null) {
				getFavoritesByUserAndType = JDBCMediatorFactory.soleInstance.createMediator(JDBCMetaData.getFavoritesByUserIDAndType(),
						SDOPackage.eINSTANCE.getRAMDataRoot(), cw);
			} else {
				getFavoritesByUserAndType.setConnectionWrapper(cw);
			}
			DataObject paramDO = getFavoritesByUserAndType.getParameterDataObject();
			paramDO.setInt(JDBCMetaData.FAVORITE_UID_PARM, user.getId());
			// The type is matched by its numeric value from FavoriteType.
			paramDO.setInt(JDBCMetaData.FAVORITE_TYPE_PARM, type.getValue());
			return adaptSDOObjectForLazyLoad((RAMDataRoot)getFavoritesByUserAndType.getGraph(paramDO));
		} catch (InvalidMetadataException exp) {
			throw new IRepositoryAccess.RepositoryException(exp);
		} catch (MediatorException exp) {
			throwRepositoryException(exp);
		} finally {
			closeMediator(getFavoritesByUserAndType, true, true);
		}
		return null;
	}

	
	/**
     * Return an iterator over all the assets with the given external id.
     * 
     * @param externalId
     *            external id to get Assets for.
     * @return An iterator over all the assets with the given external id. If the iterator were to be consumed it
     *         would return an empty array if no assets were found for the external id.
     * @throws RepositoryException
     *             If something unexpected happens.
     */
    @Override
    public ClosableIterator<AssetQueryResult> getAssetsForExternalIdIterator(String externalId) {
        ConnectionWrapper cw = getConnectionWrapper();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        boolean failed = true;
        try {
            // HOLD_CURSORS_OVER_COMMIT keeps the result set open across commits made while the
            // caller walks the iterator.
            stmt = cw.getConnection().prepareStatement("SELECT ASSET.ID, ASSET.STATEID, ASSET.LAST_MODIFIED, ASSET.LAST_DIRTY, ASSET.LAST_ARTIFACTS_DIRTY, ASSET.EXTERNALID, ASSET.VERSION, ASSET.PENDING_STATUS, ASSET.ROW_VERSION FROM RAMSCHEMA.ASSET ASSET  WHERE EXTERNALID = ? ", ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT); //$NON-NLS-1$
            stmt.setString(1, externalId);
            rset = stmt.executeQuery();
            // Once the query succeeds, the returned AssetIterator owns rset and stmt, and closing
            // them is left to it. Only a failure before that closes them here.
            failed = false;
            
            return new AssetIterator(rset, stmt);
        } catch (SQLException e) {
            throw new IRepositoryAccess.RepositoryException(e);
        } finally {
        	if (failed) {
        		closeConnectionWrapper(rset, stmt, true);
        	}
        }
        
    }
    
	/**
	 * Create a submission asset from the original asset and the delta file.
	 * 
	 * @param mainAssetId
	 *            The Asset that is to be copied.
	 * @param bldr
	 * @param delta
	 *            The flag indicating if there is a separate delta file for this submitted asset.
	 * @param assetContents
	 *            backed with stream or file containing the data
	 * @param context
	 *            the security context information
	 * @return The Asset that was created.
	 * @throws IRepositoryAccess.RepositoryException
	 */
	@Override
	public Asset_sdo createSubmissionAsset(int mainAssetId, ManifestBuilder bldr,
			boolean delta, DeltaAssetFileBuilder assetContents,
			IAccessContext context) throws AssetAlreadyExistsException,
			DeadlockException, AssetNotFoundException,
			CollisionDetectedException, AssetLockedException {
		
		// Insertion order is kept so the changes are processed in the order they were added. The
		// map is processed in the finally block even when the save fails.
		Map<Integer, AssetUpdateWrapper> changes = new LinkedHashMap<Integer, AssetUpdateWrapper>();
    	InputStream contents = null;
    	try {
			RAMDataRoot rootWithAssetForId = getAssetForId(mainAssetId);
			// Assumes getAssetForId returned a root holding the asset; the first entry is taken as
			// the asset for mainAssetId.
			Asset_sdo assetSDO = (Asset_sdo) rootWithAssetForId.getAssets().get(0);
			// A submission may not change the external id; a mismatch is refused before any change
			// map is built.
			if (!assetSDO.getExternalId().equals(bldr.getId())) {
				throw new IRepositoryAccess.RepositoryException(
						"Cannot change Asset's external id in an update. " + assetSDO.getExternalId() + '/' + assetSDO.getVersion());
			}
			// The builder takes the stored asset's state; a null state clears the builder's state.
			if (assetSDO.getState() != null){
				bldr.setState(SDOUtility.getStateDisplayName(assetSDO.getState()));
			}
			else{
				bldr.setState(null);
			}
			ManifestAccessor oldAcc = getManifestAccessorFromAsset(assetSDO);
			
			Set<String> transientFiles = new HashSet<String>();
			AssetUpdateWrapper changeWrapper = getChangeMap(oldAcc, bldr, assetContents, transientFiles);
			changes.put(mainAssetId, changeWrapper);
	    	if (assetContents != null){
	    		contents = assetContents.getDeltaStream();
	    	}			
			return saveAsset(SaveAssetType.createSubmissionAsset,
					rootWithAssetForId, bldr, assetSDO.getState(),
					assetSDO.getManagementStyle(), delta, contents, context,
					ChangeRevisionCount.change, true, true,
					changes, transientFiles.isEmpty()? null : transientFiles);
			
    	}
    	catch (IOException e) {
    		throw new IRepositoryAccess.RepositoryException("Error creating submission asset", e);
		}
    	finally {
			// The delta stream is closed whether or not the save succeeded; a failure to close is
			// ignored.
			try {
				if (contents != null) {
					contents.close();
				}
			} catch (IOException e) {
				// ignore
			}    		
			// context.getUser() must be an IInternalUserInformation, since the cast is not
			// checked. Its DB user id is used to process the change map after either outcome.
			IInternalUserInformation info = (IInternalUserInformation)context.getUser();
			processAssetChangesMap(changes, 0, info.getDBUserId());
    	}

	}

	@Override
	public RAMDataRoot getAsset(final AssetIdentification assetIdentification) throws IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.DeadlockException {
		//see if this is a pending asset
		if (!assetIdentification.isPendingAsset()) {
			return getAssetForExternalId(assetIdentification.getGUID(), assetIdentification.getVersion());
		} else {
			return getAssetForExternalIdPending(assetIdentification.getGUID(), assetIdentification.getVersion());
		}
	}

	@Override
	public AssetIdentification getAssetIdentification(int id) throws IRepositoryAccess.AssetNotFoundException {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = cw.getConnection().prepareStatement("SELECT EXTERNALID, VERSION, PENDING_STATUS FROM RAMSCHEMA.ASSET WHERE ID = ?");
			stmt.setInt(1, id);
			rset = stmt.executeQuery();
			if (rset.next()) {
				// pending status 2 marks a pending asset
				return new AssetIdentification(rset.getString(1), rset.getString(2), rset.getShort(3) == 2, null);
			}
			throw new IRepositoryAccess.AssetNotFoundException(id);
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, stmt, true);
		}
	}


	@Override
	public List<Integer> getUserGroupIdsForUser(int userDBID) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {
			qStmt = cw.getConnection().prepareStatement(" SELECT USERGROUPID FROM RAMSCHEMA.USERGROUP_USER WHERE USERID = ?");
			qStmt.setInt(1, userDBID);
			rset = qStmt.executeQuery();
			if (rset.next()) {
				List<Integer> ugids = new ArrayList<Integer>(10);
				do {
					ugids.add(rset.getInt(1));
				} while (rset.next());
				return ugids;
			} else
				return Collections.emptyList();
		} catch (SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}


	@Override
	public IRepositoryAccess.BusyUpdating getBusyUpdatingStatus(int assetID) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {			
			qStmt = cw.getConnection().prepareStatement(DB_TYPE != RAMSchemaAccess.DbType.oracle ? "SELECT BA_TIME, CURRENT_TIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?" : "SELECT BA_TIME, LOCALTIMESTAMP, BA_SERVER FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?");
			qStmt.setInt(1, assetID);
			rset = qStmt.executeQuery();
			if (rset.next()) {
				// Both times come from the same row of one query, so the age is measured on the
				// database clock alone. Oracle reads LOCALTIMESTAMP where the others read
				// CURRENT_TIMESTAMP.
				Timestamp upTime = rset.getTimestamp(1);
				Timestamp currentTime = rset.getTimestamp(2);
				if (currentTime.getTime() - upTime.getTime() <= 600000L)		// a record younger than ten minutes is not stale
					return IRepositoryAccess.BusyUpdating.busy;
				//if this is a standalone server, assume busy
				if (!ServerAccess.INSTANCE.isNetworkEnvironment()) {
					return IRepositoryAccess.BusyUpdating.busy;
				}
				// A stale record counts as busy while its server is still known to the
				// notification manager. Otherwise the owner may be gone, so the result is only
				// maybeBusy.
				return NotificationManager.getManager().getKnownServers().contains(rset.getString(3)) ? IRepositoryAccess.BusyUpdating.busy : IRepositoryAccess.BusyUpdating.maybeBusy;
			}
			return IRepositoryAccess.BusyUpdating.notBusy;
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}

	@Override
	public void forceNotBusy(int assetId) {
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {			
			String stmtsql;
			switch (DB_TYPE) {
			case oracle:
				stmtsql = "SELECT BA_TIME, LOCALTIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
				break;
			default:
				stmtsql = "SELECT BA_TIME, CURRENT_TIMESTAMP, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
				break;
			}
			// The cursor is held over commits because cleanupURIs passes a commit flag to closeAll
			// on this same connection while the cursor is still open.
			qStmt = cw.getConnection().prepareStatement(stmtsql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			qStmt.setInt(1, assetId);
			rset = qStmt.executeQuery();

			if (rset.next()) {
				Timestamp upTime = rset.getTimestamp(1);
				Timestamp currentTime = rset.getTimestamp(2);
				// 600000 ms is 10 minutes. A fresh record returns before the delete, so only stale
				// or absent records are removed.
				if (currentTime.getTime() - upTime.getTime() <= 600000L)	// if this isn't a stale record, return
					return;
				String type = rset.getString(3);
				cleanupURIs(assetId, type, cw.getConnection());
			}
			// The read statement is closed before the delete is prepared. The connection stays
			// open because the delete reuses it.
			closeAll(rset, qStmt, null /*not closing connection*/, true);
			qStmt = null;
			rset = null;
			// This delete runs even when no row was found, in which case it removes nothing.
			stmtsql = "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_ASSETID = ?";
			
			qStmt = cw.getConnection().prepareStatement(stmtsql);
			qStmt.setInt(1, assetId);
			qStmt.executeUpdate();
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}
	}

	private void cleanupURIs(int assetid, String type, Connection connection)
			throws SQLException, StorageAccess.StorageAccessException {
		PreparedStatement cleanStmt = null;
		ResultSet cleanRset = null;
		boolean commit = false;
		try {
			// This cursor is held over commits for the same reason, since closeAll at the end may
			// commit on the shared connection.
			cleanStmt = connection.prepareStatement(
					"SELECT BAU_URI, BAU_JQ_CAT, BAU_JQ_SUBCAT, BAU_JQ_NUMBER FROM RAMSCHEMA.BUSY_URIS WHERE BAU_ASSETID = ? ",
					ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			cleanStmt.setInt(1, assetid);
			cleanRset = cleanStmt.executeQuery();

			while (cleanRset.next()) {
				String uri = cleanRset.getString(1);
				String cat = cleanRset.getString(2);
				String subcat = cleanRset.getString(3);
				long number = cleanRset.getLong(4);
				new RepositoryStorageAccess().cleanUp(new java.net.URI(uri), type);
				if (cat != null) {
					try {
						// Only rows with a job category refer to a job. A job that no longer
						// exists is ignored so that cleanup of the remaining URIs goes on.
						getJob(cat, subcat, number).completeJob();
					} catch (IRepositoryAccess.JobNotFoundException e) {
					}
				}
			}
			// The flag reaches true only when every row was processed. A URISyntaxException ends
			// the loop early, leaves later rows untouched and passes false to closeAll.
			commit = true;
		} catch(URISyntaxException e) {
			//do nothing
		} finally {
			closeAll(cleanRset, cleanStmt, null /*not closing connection*/, commit);
		}
	}

	public void startupCleanup(String server) {
		
		// Nothing is cleaned unless testServerVersion accepts this version string.
		if (!testServerVersion("7.5.1.1.v20111214"))
			return;
		
		ConnectionWrapper cw = getConnectionWrapper();
		PreparedStatement qStmt = null;
		ResultSet rset = null;
		try {	
			String serverName;
			// An empty argument means this server. In a network environment that is its full name.
			// Standalone it is null, and only rows with no server are handled.
			if (UtilitiesCommon.isEmptyString(server)) {
				if (ServerAccess.INSTANCE.isNetworkEnvironment()) {
					serverName = ServerAccess.INSTANCE.getFullServerName();
				} else {
					serverName = null;
				}			
			} else {
				serverName = server;
			}
			String stmtsql;
			stmtsql = serverName != null ? "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL" : "SELECT BA_ASSETID, BA_TYPE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";
			qStmt = cw.getConnection().prepareStatement(stmtsql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, ResultSet.HOLD_CURSORS_OVER_COMMIT);
			// The parameter is bound only for the query that has a placeholder. The null-server
			// query has none.
			if (serverName != null)
				qStmt.setString(1, serverName);
			rset = qStmt.executeQuery();

			while (rset.next()) {
				int assetid = rset.getInt(1);
				String type = rset.getString(2);

				//delete any URIs left in file system
				cleanupURIs(assetid, type, cw.getConnection());
			}
			closeAll(rset, qStmt, null /*not closing connection*/, true);
			qStmt = null;
			rset = null;
			// The rows are deleted after their URIs are cleaned, using the same server filter as
			// the select, so exactly the scanned rows go.
			stmtsql = serverName != null ? "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER = ? OR BA_SERVER IS NULL" : "DELETE FROM RAMSCHEMA.BUSY_ASSET WHERE BA_SERVER IS NULL";
			qStmt = cw.getConnection().prepareStatement(stmtsql);

			if (serverName != null)
				qStmt.setString(1, serverName);
			qStmt.executeUpdate();
		} catch(SQLException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} catch (IOException e) {
			throw new IRepositoryAccess.RepositoryException(e);
		} finally {
			closeConnectionWrapper(rset, qStmt, true);
		}

	}

	protected static class RAMLazyLoadSettingsExt extends RAMLazyLoadSettings {


		@Override
		public String getExtensionPoint_Configuration(ExtensionPoint extPoint) {
			// An extension point without an id has no row to read, so no query is made.
			if (!((EObject) extPoint).eIsSet(SDOPackage.eINSTANCE.getExtensionPoint_Id()))
				return null;
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			try {
				stmt = connection.prepareStatement("SELECT EXTP.CONFIGURATION FROM RAMSCHEMA.EXTENSION_POINT EXTP WHERE EXTP.ID = ?");
				stmt.setInt(1, extPoint.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				return rset.getString(1);
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

		@Override
		public Reader getFavorite_Data(Favorite favorate) {
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean close = true;
			try {
				stmt = connection.prepareStatement("SELECT FAV.FV_DATA FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?");
				stmt.setInt(1, favorate.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				
				Reader result = rset.getCharacterStream(1);
				// A NULL column yields null and the result set is closed in the finally block.
				if (rset.wasNull()) {
					return null;
				}
				// The character stream reads from the open result set, so rset and stmt are handed
				// to ResultSetReader instead of being closed here. The caller must close the
				// reader.
				close = false;
				return repo.new ResultSetReader(result, rset, stmt);
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				if (close)
					repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

		@Override
		public InputStream getFavorite_ImageData(Favorite favorate) {
			BaseRAMSchemaAccess repo = getRepo();
			Connection connection = repo.getConnectionWrapper().getConnection();
			PreparedStatement stmt = null;
			ResultSet rset = null;
			boolean close = true;
			try {
				stmt = connection.prepareStatement("SELECT FAV.FV_IMAGE FROM RAMSCHEMA.FAVORITE FAV WHERE FAV.FV_ID = ?");
				stmt.setInt(1, favorate.getId());
				rset = stmt.executeQuery();
				if (!rset.next())
					return null;
				
				InputStream result = rset.getBinaryStream(1);
				if (rset.wasNull()) {
					return null;
				}
				// As with the favorite data, the binary stream needs the open result set, so
				// ResultSetInputStream takes over rset and stmt.
				close = false;
				return repo.new ResultSetInputStream(result, rset, stmt);
			} catch (SQLException e) {
				throw new IRepositoryAccess.RepositoryException(e);
			} finally {
				if (close)
					repo.closeConnectionWrapper(rset, stmt, true);
			}
		}

	}

}
