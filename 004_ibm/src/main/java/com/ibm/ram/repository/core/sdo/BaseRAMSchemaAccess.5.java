package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.websphere.sdo.mediator.JDBCMediator;
import java.util.EnumSet;
import java.util.Map;

/**
 * Holds the SQL text for the RAMSCHEMA tables, with separate variants where DB2, Oracle and SQL
 * Server syntax or typing differ.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	// Enum for the columns of combined queries
	protected static enum MetricsColumnSet {
		/**
		 * The declaration order fixes each constant's ordinal, and EnumSet iterates in that order,
		 * so reordering changes how any EnumSet of these columns is walked.
		 */
		assetid, assetGUID, assetVersion, assetPendingStatus, assetName, assetStyle, assetStorageURI,
		metricCollision, metricid, metricType, metricString, metricNumber, metricTimestamp,
		userDbid, user;
	};

	// Enum for distinguishing among cases more readily
	protected static enum TimestampStyle {
		/**
		 * The number of timestamp parameters per style, taken from the SQL forms below: all 0,
		 * from 1 (>=), between 2 (inclusive at both ends), upto 1 (<=).
		 */
		all, from, between, upto
	};
	
	/* Metric Iterator Queries */

	// Metric Iterator query general statement
	private static final String GET_METRICS_QUERY_ITERATOR_UPTO_TIMESTAMPED_METRIC_TYPE_BETWEEN_SQL =
		"SELECT MT.ID, MT.METRICTYPE, MT.ASSETID, MT.USERID, MT.TIME_STAMP, MT.NUMBER_DATA, " +
			"MT.STRING_DATA, MT.COLLISION " +
			"FROM RAMSCHEMA.REPOSITORYMETRIC MT  " +
			"WHERE MT.TIME_STAMP <= ? " +
			"AND MT.METRICTYPE BETWEEN ? AND ?";
	/**
	 * Being static final with no initializer, this map must be filled in a static initializer. Its
	 * upto form binds the timestamp first, then the lower and upper metric type, both inclusive.
	 */
	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_BETWEEN;
	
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
	 * The metric type's bind position depends on the style: all 1, from and upto 2, between 3,
	 * after the two timestamps.
	 */
	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE;
	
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
	 * The three metric types bind at 1-3 for all, 2-4 for from and upto, and 3-5 for between.
	 */
	private static final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_3;

	// Getting the maximum timestamp of metrics of a particular type
	// created in a given time interval
	private static final String GET_LATEST_DELETION_TIMESTAMP =
		"SELECT MAX(MT.TIME_STAMP) FROM RAMSCHEMA.REPOSITORYMETRIC MT " +
			"WHERE MT.METRICTYPE = ? AND MT.TIME_STAMP BETWEEN ? AND ?";
	
	/**
	 * An EnumSet, so it iterates in MetricsColumnSet declaration order.
	 */
	private static final EnumSet<MetricsColumnSet> ASSET_INFO_BITS;
	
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

}
