package com.ibm.ram.problems.cq;

import com.ibm.ram.problems.ProblemConstants;

/**
 * Builds CQ web URLs by appending query parameters to adminConfig.getURL(), which must end where
 * "main?..." can follow directly. Values are inserted as given.
 */
public class CQUtil implements ProblemConstants {

	private static String SHOW_RECORD_URL_PART = "main?command=GenerateMainFrame&service=CQ";
	/**
	 * Has the same value as SHOW_RECORD_URL_PART. The parameter appended after it (queryID,
	 * chartID or reportID) selects what runs.
	 */
	private static String RUN_QUERY_URL_PART = "main?command=GenerateMainFrame&service=CQ";

	private static String SCHEMA_URL_PARAM_NAME 	= "schema";
	private static String DATABASE_URL_PARAM_NAME 	= "contextid";
	private static String ENTITY_ID_URL_PARAM 		= "entityID";
	private static String QUERY_ID_PARAM 			= "queryID";
	private static String CHART_ID_PARAM 			= "chartID";
	private static String REPORT_ID_PARAM 			= "reportID";
	private static String ENTITY_DEF_NAME_URL_PARAM = "entityDefName";

	/*
	 * Maps a CQ result field type code to the RAM type name.
	 */
	public static String cqToRAMTypeMap(long cqType) {

		String type = null;

		// The cast keeps only the low 32 bits of cqType.
		switch ((int)cqType) {

		case 4: type = "Date";
		break;

		case 2: type = "MultiLineString";
		break;

		case 1:
		case 9:
		case 12:
		case 13: type = "String";
		break;

		case 3: type = "Number";
		break;	

		case 8: type = "ID";
		break;
		case 11: type = "Key";
		break;	

		// Any code not listed, including negatives, maps to "Object". The method never returns
		// null.
		default:
			type = "Object";
		}

		return type;
	}

	/*
	 * Helper functions to generate canonical URL for a defect in the CQ repo 
	 */
	/**
	 * Builds the URL that shows a record of the given entity definition by its dbid.
	 * @param adminConfig
	 * @param dbid
	 * @param entityDefName
	 * @return
	 */
	public static String createRecordURL(CQAdminTeamConfig adminConfig, String dbid, String entityDefName) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		// With schema S, database D, entityDefName Defect and dbid 42, this gives
		// <base>main?command=GenerateMainFrame&service=CQ&schema=S&contextid=D&entityDefName=Defect&entityID=42.
		String URL = adminConfig.getURL() + SHOW_RECORD_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database + "&" +
		ENTITY_DEF_NAME_URL_PARAM  + "=" + entityDefName + "&" +
		ENTITY_ID_URL_PARAM + "=" + dbid;
		return URL;
	}

	/**
	 * Builds the base URL of the CQ repository with schema and database.
	 * @param adminConfig
	 * @return
	 */
	public static String createBaseRepoURL(CQAdminTeamConfig adminConfig) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		String URL = adminConfig.getURL() + SHOW_RECORD_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database;
		return URL;
	}

	/**
	 * Builds the URL for creating a new record of the given entity definition.
	 * @param adminConfig
	 * @param entityDefName
	 * @return
	 */
	public static String createNewDefectURL(CQAdminTeamConfig adminConfig, String entityDefName) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		String URL = adminConfig.getURL() + SHOW_RECORD_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database + "&" +
		ENTITY_DEF_NAME_URL_PARAM  + "=" + entityDefName;
		return URL;
	}



	public static String createRunQueryURL(CQAdminTeamConfig adminConfig, String queryID) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		String URL = adminConfig.getURL() + RUN_QUERY_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database + "&" +
		QUERY_ID_PARAM  + "=" + queryID;
		return URL;
	}

	public static String createRunChartURL(CQAdminTeamConfig adminConfig, String queryID) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		// The queryID argument is sent as chartID.
		String URL = adminConfig.getURL() + RUN_QUERY_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database + "&" +
		CHART_ID_PARAM  + "=" + queryID;
		return URL;
	}

	public static String createRunReportURL(CQAdminTeamConfig adminConfig, String queryID) {
		String schema = adminConfig.getSchema();
		String database = adminConfig.getDatabase();
		// The queryID argument is sent as reportID.
		String URL = adminConfig.getURL() + RUN_QUERY_URL_PART + "&" + 
		SCHEMA_URL_PARAM_NAME + "=" + schema + "&" + 
		DATABASE_URL_PARAM_NAME + "=" + database + "&" +
		REPORT_ID_PARAM  + "=" + queryID;
		return URL;
	}
}
