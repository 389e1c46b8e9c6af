package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.LogLine;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURIConverter;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.websphere.sdo.mediator.jdbc.ConnectionWrapper;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xmi.XMLResource;

abstract class BaseRAMSchemaAccess implements IRepositoryAccess {

	protected static final Logger LOGGER = Logger
			.getLogger(BaseRAMSchemaAccess.class);

	protected static volatile RAMSchemaAccess.DbType DB_TYPE;

	protected static RAMSchemaAccess.DbSubType DB_SUB_TYPE;
	
	public static Object[] DB_VERSION;

	protected static Object[] DB_JDBC_DRIVER_VERSION;

	public static String DB_JDBC_DRIVER_VERSION_DISPLAY;

	protected static Object[] JDBC_DEFINITION_VERSION;

	protected static String DB_PRODUCTNAME;

	protected static String DB_PRODUCTVERSION;

	protected static String DB_DRIVERNAME;

	protected static String[] DB_WARNINGS;

	protected static String DB_URL;

	static int SUBMITTED_STATE_DBID;

	static int APPROVED_STATE_DBID;

	static int RETIRED_STATE_DBID;

	private static final MessageFormat EMPTY_SCHEMA;
	
	private ResourceSet resourceSet;
	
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
}
