/*
 * Stand-in for the defect tracker's Java client (see CQSession): a record type of the schema, with
 * its fields and states as the settings name them.
 */
package com.bravoria.clearquest.cqjni;

import java.util.Arrays;

public class CQEntityDef {

	final CQSession session;

	final String name;

	CQEntityDef(CQSession session, String name) {
		this.session = session;
		this.name = name;
	}

	/** @return the setting of the record type, or of one of its fields ("Field.key") */
	String setting(String key) throws CQException {
		return session.settings.getProperty(session.schema() + name + '.' + key, ""); //$NON-NLS-1$
	}

	String[] list(String key) throws CQException {
		return session.list(session.schema() + name + '.' + key);
	}

	/** @return the field, once it is known to be one of the record type or dbid or State */
	String field(String field) throws CQException {
		if (!CQEntity.DBID.equals(field) && !CQEntity.STATE.equals(field) && !Arrays.asList(GetFieldDefNames()).contains(field))
			throw new CQException("The record type " + name + " has no field " + field + "."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return field;
	}

	/** @return 1 for a record type with states, 2 for a stateless one */
	public long GetType() throws CQException {
		return GetStateDefNames().length > 0 ? 1 : 2;
	}

	public String[] GetFieldDefNames() throws CQException {
		return list("fields"); //$NON-NLS-1$
	}

	public String GetFieldHelpText(String fieldName) throws CQException {
		return setting(field(fieldName) + ".help"); //$NON-NLS-1$
	}

	/** @return the field's type code: 8 for the record's id, 1 for its state, else the setting's */
	public long GetFieldDefType(String fieldName) throws CQException {
		String type = CQEntity.DBID.equals(field(fieldName)) ? "8" : setting(fieldName + ".type"); //$NON-NLS-1$ //$NON-NLS-2$
		return type.isEmpty() ? 1 : Long.parseLong(type);
	}

	public String[] GetStateDefNames() throws CQException {
		return list("states"); //$NON-NLS-1$
	}

	public void detach() {
		// no native object to release
	}
}
