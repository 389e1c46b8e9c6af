/*
 * Stand-in for the defect tracker's Java client (its JNI classes, which need the defect tracker's
 * native libraries), with only the members the server calls. The defect tracker is a folder:
 * defecttracker/ in the repository's folder of stored files, the JNDI name
 * java:comp/env/url/RAM_Persist that the host binds (and the defect-tracker server binds from the
 * repository's settings). Its settings file, defecttracker.properties, names the schema
 * repositories (schemas=) and for each schema S:
 *   S.databases=            its databases
 *   S.user.<name>=          its users, each with its password
 *   S.entities=             its record types; for a type T: S.T.states= its states, the first
 *                           a new record's (a type without states is stateless), S.T.fields= its
 *                           fields, each with S.T.<field>.type= (type code, 1 by default), .help=,
 *                           .required=true, .maxLength= and .choices=
 *   S.queries=, S.charts=, S.reports=   its workspace; a query S.query.<name>=
 *                           <type>:<field>,...[:<field>=<value>] lists the fields of the records
 *                           of that type, of those whose field holds the value if one is given
 * A record is <schema>/<database>/<dbid>.properties in the folder: its type, state and fields.
 * Without the settings file no session can be made, as when the native libraries are missing.
 */
package com.bravoria.clearquest.cqjni;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

import javax.naming.InitialContext;

public class CQSession {

	private final File folder;

	final Properties settings = new Properties();

	/** the schema and the database logged on to, or null */
	private String schema;

	private String database;

	public CQSession() {
		try {
			Object persist = new InitialContext().lookup("java:comp/env/url/RAM_Persist"); //$NON-NLS-1$
			folder = new File(persist instanceof URL ? ((URL) persist).getPath() : persist.toString(), "defecttracker"); //$NON-NLS-1$
			try (InputStream in = new FileInputStream(new File(folder, "defecttracker.properties"))) { //$NON-NLS-1$
				settings.load(in);
			}
		} catch (Exception e) {
			throw new IllegalStateException("The settings of the defect tracker cannot be read", e); //$NON-NLS-1$
		}
	}

	/** @return the values of a setting that lists them separated by commas */
	String[] list(String key) {
		String value = settings.getProperty(key, "").trim(); //$NON-NLS-1$
		return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*"); //$NON-NLS-1$
	}

	/** @return the prefix of the settings of the schema the session is logged on to */
	String schema() throws CQException {
		if (schema == null)
			throw new CQException("The session is not logged on to a database."); //$NON-NLS-1$
		return schema + '.';
	}

	/** @return the folder of the records of the database the session is logged on to */
	File records() throws CQException {
		schema();
		return new File(new File(folder, schema), database);
	}

	public void UserLogon(String userName, String password, String database, String schema) throws CQException {
		if (!Arrays.asList(GetInstalledDbSets()).contains(schema))
			throw new CQException("The schema repository " + schema + " is not known."); //$NON-NLS-1$ //$NON-NLS-2$
		if (!Arrays.asList(list(schema + ".databases")).contains(database)) //$NON-NLS-1$
			throw new CQException("The schema repository " + schema + " holds no database " + database + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (!password.equals(settings.getProperty(schema + ".user." + userName))) //$NON-NLS-1$
			throw new CQException("The user name or the password is not valid."); //$NON-NLS-1$
		this.schema = schema;
		this.database = database;
	}

	public String[] GetInstalledDbSets() {
		return list("schemas"); //$NON-NLS-1$
	}

	public CQDatabaseDescs GetAccessibleDatabases(String masterDb, String userName, String schema) {
		return new CQDatabaseDescs(list(schema + ".databases")); //$NON-NLS-1$
	}

	public String[] GetEntityDefNamesForSubmit() throws CQException {
		return list(schema() + "entities"); //$NON-NLS-1$
	}

	public CQEntityDef GetEntityDef(String entityDefName) throws CQException {
		if (!Arrays.asList(GetEntityDefNamesForSubmit()).contains(entityDefName))
			throw new CQException("The record type " + entityDefName + " is not known."); //$NON-NLS-1$ //$NON-NLS-2$
		return new CQEntityDef(this, entityDefName);
	}

	/** @return a new record of the type, in the type's first state, to fill and commit */
	public CQEntity BuildEntity(String entityDefName) throws CQException {
		CQEntityDef def = GetEntityDef(entityDefName);
		CQEntity entity = new CQEntity(def, 0);
		String[] states = def.GetStateDefNames();
		entity.record.setProperty(CQEntity.STATE, states.length > 0 ? states[0] : ""); //$NON-NLS-1$
		entity.editable = true;
		return entity;
	}

	public CQEntity GetEntityByDbId(String entityDefName, long dbId) throws CQException {
		CQEntity entity = new CQEntity(GetEntityDef(entityDefName), dbId);
		entity.Reload();
		return entity;
	}

	/** @return the stored record of the id, or null */
	Properties read(long dbId) throws CQException {
		File file = new File(records(), dbId + ".properties"); //$NON-NLS-1$
		if (!file.isFile())
			return null;
		Properties record = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			record.load(in);
		} catch (IOException e) {
			throw new CQException(e.toString());
		}
		return record;
	}

	public CQWorkSpaceMgr GetWorkSpace() throws CQException {
		schema();
		return new CQWorkSpaceMgr(this);
	}

	public CQResultSet BuildResultSet(CQQueryDef queryDef) {
		return new CQResultSet(this, queryDef);
	}

	public boolean isDetached() {
		return false;
	}

	public boolean CheckHeartbeat() {
		return true;
	}
}
