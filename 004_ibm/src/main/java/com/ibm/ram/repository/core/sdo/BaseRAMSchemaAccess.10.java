package com.ibm.ram.repository.core.sdo;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.license.LicenseKey;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Configuration;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.was.WebsphereAccessInstance;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapperFactory;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Column;
import com.ibm.websphere.sdo.mediator.jdbc.metadata.Table;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collections;
import java.util.EnumSet;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;

/**
 * Access to the RAM schema, connection creation, query execution etc.
 */
abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);

	private static Cache.ICacheEntry<EnumSet<ManualConfigurationStatus>> dbconfigCache = null;

	// minimum level for jdbc driver
	@SuppressWarnings("unchecked")
	private static Object[] MIN_JDBC_DEFINITION_VERSION;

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
					case DB2:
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
					case ORACLE:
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
					case SQLSERVER:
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
								((Configuration) c.getConfigurations().get(0)).delete();
								applyConfigurationChanges(c);
							}
						} else {
							RAMDataRoot c = getConfiguration("com.ibm.ram.sqlserver.accept.missingbin"); //$NON-NLS-1$
							// Without _BIN2 the status is reported unless the acceptance setting
							// exists and reads "true" in any case. Boolean.valueOf treats null or
							// any other text as false.
							if (c.getConfigurations().isEmpty() || !Boolean.valueOf(((Configuration) c.getConfigurations().get(0)).getValue())) {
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
							configuration = (Configuration) trialRoot.getConfigurations().get(0);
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
		if (c.getConfigurations().isEmpty() || UtilitiesCommon.isEmptyString((cid = (Configuration) c.getConfigurations().get(0)).getValue())) {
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

	private static boolean testServerVersion;

	/**
	 * Database type
	 */
	protected static volatile RAMSchemaAccess.DbType DB_TYPE = null;

	/**
	 * DB2 type
	 */
	protected static RAMSchemaAccess.DbSubType DB_SUB_TYPE = null;

	/**
	 * Database version.
	 */
	@SuppressWarnings("unchecked")
	public static Object[] DB_VERSION = null;

	/**
	 * The minimum level of database that can work with RAM. If there is no
	 * minimum level requirement, it is null.
	 */
	@SuppressWarnings("unchecked")
	public static Object[] MIN_DB_VERSION = null;

	/**
	 * JDBC driver version
	 */
	@SuppressWarnings("unchecked")
	protected static Object[] JDBC_DEFINITION_VERSION = null;

	/**
	 * Shared connection wrapper and its usage count.
	 */
	ConnectionWrapper connectionWrapper;
	protected int connectionUsageCnt;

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

}
