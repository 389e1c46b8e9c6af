/*
 * Stand-in for the defect tracker's Java client (see CQSession): a record, new (built) or stored
 * (looked up by its id). A new record is stored by its commit, which gives it the next free id; a
 * stored one is changed in an action (modify) and committed again.
 */
package com.bravoria.clearquest.cqjni;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

public class CQEntity {

	/** the fields every record has: its id and its state */
	static final String DBID = "dbid", STATE = "State"; //$NON-NLS-1$ //$NON-NLS-2$

	/** the key of the record's type in its file */
	private static final String TYPE = ".entity"; //$NON-NLS-1$

	private final CQEntityDef def;

	private long dbId;

	Properties record = new Properties();

	/** whether the record is built or in an action, so that its fields may be set */
	boolean editable;

	CQEntity(CQEntityDef def, long dbId) {
		this.def = def;
		this.dbId = dbId;
	}

	/** @return the record's id, 0 until a new record is committed */
	public long GetDbId() throws CQException {
		return dbId;
	}

	public String GetFieldStringValue(String fieldName) throws CQException {
		return DBID.equals(def.field(fieldName)) ? String.valueOf(dbId) : record.getProperty(fieldName, ""); //$NON-NLS-1$
	}

	public String[] GetFieldChoiceList(String fieldName) throws CQException {
		return def.list(def.field(fieldName) + ".choices"); //$NON-NLS-1$
	}

	/** @return 1 for a field that must be filled, 3 for one that cannot be set (id, state), else 2 */
	public long GetFieldRequiredness(String fieldName) throws CQException {
		if (DBID.equals(def.field(fieldName)) || STATE.equals(fieldName))
			return 3;
		return Boolean.parseBoolean(def.setting(fieldName + ".required")) ? 1 : 2; //$NON-NLS-1$
	}

	/** @return the longest value the field takes, 0 for no limit */
	public long GetFieldMaxLength(String fieldName) throws CQException {
		String length = def.setting(def.field(fieldName) + ".maxLength"); //$NON-NLS-1$
		return length.isEmpty() ? 0 : Long.parseLong(length);
	}

	public String SetFieldValue(String fieldName, String value) throws CQException {
		if (GetFieldRequiredness(fieldName) == 3 || !editable)
			throw new CQException("The field " + fieldName + " of the record cannot be set now."); //$NON-NLS-1$ //$NON-NLS-2$
		record.setProperty(fieldName, value == null ? "" : value); //$NON-NLS-1$
		return ""; //$NON-NLS-1$
	}

	/** Adds a value to the field's values, each on a line of its own. */
	public String AddFieldValue(String fieldName, String value) throws CQException {
		String values = GetFieldStringValue(fieldName);
		return SetFieldValue(fieldName, values.isEmpty() ? value : values + '\n' + value);
	}

	/** Starts the record's action modify, in which its fields may be set. */
	public void EditEntity(String actionName) throws CQException {
		if (!"modify".equals(actionName)) //$NON-NLS-1$
			throw new CQException("The record type " + def.name + " has no action " + actionName + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		editable = true;
	}

	/** @return what keeps the record from being committed, one line each, or "" when nothing does */
	public String Validate() throws CQException {
		StringBuilder errors = new StringBuilder();
		for (String field : def.GetFieldDefNames()) {
			String value = record.getProperty(field, ""); //$NON-NLS-1$
			String[] choices = GetFieldChoiceList(field);
			long length = GetFieldMaxLength(field);
			if (value.isEmpty() && GetFieldRequiredness(field) == 1)
				errors.append("The field ").append(field).append(" must have a value.\n"); //$NON-NLS-1$ //$NON-NLS-2$
			else if (!value.isEmpty() && choices.length > 0 && !Arrays.asList(choices).contains(value))
				errors.append("The value ").append(value).append(" is not one of the choices of the field ").append(field).append(".\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			else if (length > 0 && value.length() > length)
				errors.append("The value of the field ").append(field).append(" is longer than ").append(length).append(" characters.\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return errors.toString().trim();
	}

	/** Stores the record, a new one under the next free id. @return "" once it is stored */
	public String Commit() throws CQException {
		if (!editable)
			return "The record is neither new nor in an action."; //$NON-NLS-1$
		File records = def.session.records();
		records.mkdirs();
		record.setProperty(TYPE, def.name);
		try {
			for (long id = records.list().length + 1; dbId == 0; id++) {
				if (new File(records, id + ".properties").createNewFile()) //$NON-NLS-1$
					dbId = id;
			}
			try (OutputStream out = new FileOutputStream(new File(records, dbId + ".properties"))) { //$NON-NLS-1$
				record.store(out, null);
			}
		} catch (IOException e) {
			throw new CQException(e.toString());
		}
		editable = false;
		return ""; //$NON-NLS-1$
	}

	/** Discards the changes not committed: a stored record reads its stored state again. */
	public void Revert() throws CQException {
		if (dbId != 0)
			Reload();
		editable = false;
	}

	public void Reload() throws CQException {
		Properties stored = def.session.read(dbId);
		if (stored == null || !def.name.equals(stored.getProperty(TYPE)))
			throw new CQException("The database holds no record " + dbId + " of the type " + def.name + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		record = stored;
		editable = false;
	}

	public String LookupStateName() {
		return record.getProperty(STATE, ""); //$NON-NLS-1$
	}

	public void detach() {
		// no native object to release
	}
}
