/*
 * Stand-in for the defect tracker's Java client (see CQSession): a query of the workspace, as its
 * setting gives it: <record type>:<field>,...[:<field>=<value>].
 */
package com.bravoria.clearquest.cqjni;

public class CQQueryDef {

	final CQEntityDef def;

	final String[] fields;

	/** the field and the value a record must hold to be found, or null for every record */
	final String[] filter;

	CQQueryDef(CQSession session, String setting) throws CQException {
		String[] parts = setting.split(":"); //$NON-NLS-1$
		if (parts.length < 2)
			throw new CQException("The query " + setting + " names no record type and fields."); //$NON-NLS-1$ //$NON-NLS-2$
		def = session.GetEntityDef(parts[0].trim());
		fields = parts[1].trim().split("\\s*,\\s*"); //$NON-NLS-1$
		for (String field : fields)
			def.field(field);
		filter = parts.length > 2 ? parts[2].trim().split("\\s*=\\s*", 2) : null; //$NON-NLS-1$
	}

	public String GetPrimaryEntityDefName() {
		return def.name;
	}

	public CQQueryFieldDef[] GetQueryFieldDefs() throws CQException {
		CQQueryFieldDef[] defs = new CQQueryFieldDef[fields.length];
		for (int i = 0; i < defs.length; i++)
			defs[i] = new CQQueryFieldDef(fields[i], def.GetFieldDefType(fields[i]));
		return defs;
	}
}
