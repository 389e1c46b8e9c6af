package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.SDOPackage;
import java.text.MessageFormat;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static configuration of the RAM schema access: JDBC and database version data, database type
 * fields, state ids, and the SQL text kept in static maps and strings.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	static {
		// Java runs static initializers in source order, so initCache executes before every field
		// initializer and static block below it. The query maps below are still null while it
		// runs. Any static field declared further down that initCache assigns is afterwards reset
		// by that field's own initializer.
		initCache();
	}
		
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
	
	/**
	 * Starts as two components, both -1, until a real version is stored. It is public and mutable,
	 * so any caller can replace it or change its elements.
	 */
	public static Object[] DB_VERSION = new Object[] { -1, -1 };

	/**
	 * Starts empty. A length of 0 means no driver version components have been stored.
	 */
	protected static Object[] DB_JDBC_DRIVER_VERSION = new Object[0];

	public static String DB_JDBC_DRIVER_VERSION_DISPLAY = "?"; //$NON-NLS-1$

	protected static Object[] JDBC_DEFINITION_VERSION = new Object[0];

	private static volatile String BUILD_VERSION = ""; //$NON-NLS-1$

	private static volatile String RAM_VERSION = ""; //$NON-NLS-1$

	// matches ojdbc6 jar file names
	private static final Pattern OJDBC6PATTERN = Pattern
			.compile(".*?ojdbc6.*?\\.jar"); //$NON-NLS-1$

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
	

	private static final String[] MOVE_CATS = { "c.i.ram.arch.ast.purge", //$NON-NLS-1$
		"c.i.ram.arch.lrg.ast.purge" }; //$NON-NLS-1$

	/**
	 * EnumSet and EnumMap order follows this declaration order, so reordering the constants
	 * changes the iteration order of ASSET_INFO_BITS.
	 */
	static protected enum MetricsColumnSet {
		assetid, assetGUID, assetVersion, assetPendingStatus, assetName, assetStyle, assetStorageURI, metricCollision, metricid, metricType, metricString, metricNumber, metricTimestamp, userDbid, user;
	}

	/**
	 * Every query map below holds exactly one SQL string per constant, so a constant added here
	 * needs an entry in each map, or the lookup returns null. Timestamp placeholders always come
	 * first in the WHERE clause: none for all, one for from and upto, and two for between. The
	 * map's own filters follow them.
	 */
	static protected enum TimestampStyle {
		all, from, between, upto
	}
	
	/**
	 * The all variant has no WHERE clause and returns every metric row. All four variants sort
	 * newest first, by TIME_STAMP descending.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * BETWEEN on METRICTYPE includes both the lower and the upper type bound. The asset id is
	 * bound before the two type bounds. For example, the between variant takes five parameters:
	 * start, end, asset id, low type, high type.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * Each row carries a ninth column: LARGE_STRING_DATA parsed as an XML document, with
	 * whitespace kept. A value that is not a well-formed document makes the parse, and with it the
	 * whole query, fail. The all variant has no ORDER BY, so its rows come back in no defined
	 * order, unlike the other three variants.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3 =
			new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
				TimestampStyle.class);
		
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
		
	/**
	 * Builds the ninth column with XMLTYPE and aliases it XMLDATA. Unlike the map above, rows
	 * whose LARGE_STRING_DATA is null are excluded here, so the two maps can return different rows
	 * for the same arguments. Parameters and their order match the map above: timestamps, then
	 * asset id, then three metric types.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ARTIFACT_METRIC_TYPE_3_ORC =
			new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
				TimestampStyle.class);
		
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
	 * Filters by asset id only, with the id bound after any timestamps. Rows sort newest first.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * Asset id and one metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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

	/**
	 * The IN list always takes exactly three bound values. To look for only one or two types, a
	 * value can be repeated, since duplicates inside IN change nothing.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_ASSET_METRIC_TYPE_3 =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * The same layout as the asset range map above, with the user id in place of the asset id.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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

	/**
	 * Filters by user id only, with the id bound after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * User id and one metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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

	/**
	 * User id and then exactly three metric types, bound after any timestamps.
	 */
	static private final Map<TimestampStyle,String> GET_METRICS_QUERY_USER_METRIC_TYPE_3 = 
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle,String>(TimestampStyle.class);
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
	
	/**
	 * User id, asset id and metric type, bound in that order after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * STRING_DATA is compared with =, so binding a null string matches no row, because SQL
	 * equality with NULL is never true. The between variant takes six parameters in this order:
	 * start, end, user id, asset id, metric type, string.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_USER_ASSET_METRIC_TYPE_STRING =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
		
	/**
	 * None of the variants in this map, nor in the two maps after it, has an ORDER BY, so rows
	 * come back in whatever order the database chooses. BETWEEN includes both bounds. The between
	 * variant takes four parameters: start, end, low type, high type.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_BETWEEN =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * The same layout as the map above, with a single metric type compared by equality.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	
	/**
	 * The same layout again, with exactly three metric types bound after any timestamps.
	 */
	static private final Map<TimestampStyle, String> GET_METRICS_QUERY_METRIC_TYPE_3 =
		new EnumMap<BaseRAMSchemaAccess.TimestampStyle, String>(
			TimestampStyle.class);
		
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
	 * A raw Set holding the names of the User Forums, Topics and Posts features, taken from the
	 * SDO package. A capacity of 4 with the default 0.75 load factor gives a resize threshold of
	 * 3, so the three entries fit without rehashing.
	 */
	private static final Set DISCUSSION_USER_UPDATE_VALID_PROPERTIES =
				new HashSet(4);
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
	 * The values 1 and 2 match the flag literals hard-coded in the queries above. A 1 in
	 * BLACKLIST_FLAG or WHITELIST_FLAG marks membership, and a 2 in BLACKLIST_FLAG marks a user on
	 * no list. Changing one side without the other makes the constants and the SQL disagree.
	 */
	private static int ON_THE_LIST = 1;
	private static int OFF_THE_LIST = 0;
	private static int NOT_IN_ANY_LIST = 2;
	
	/**
	 * WITH UR is DB2 syntax for uncommitted read, so this query can see rows from transactions not
	 * yet committed, and it runs only on DB2. The LIKE pattern is a literal; the statement has no
	 * bind parameters.
	 */
	private static String VALIDATE__USER_SQL = 
		"SELECT ID, USERID, EMAIL, U_LOGINID FROM RAMSCHEMA.USERID WHERE NAME LIKE  '%found%' with ur"  //$NON-NLS-1$
		; 

	
}
