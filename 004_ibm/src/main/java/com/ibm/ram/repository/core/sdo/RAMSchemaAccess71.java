package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;

import org.apache.log4j.Level;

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

}
