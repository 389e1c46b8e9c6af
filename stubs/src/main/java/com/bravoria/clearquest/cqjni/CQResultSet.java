/*
 * Stand-in for the defect tracker's Java client (see CQSession): the records a query finds in the
 * database, by their ids, and the values of the query's fields.
 */
package com.bravoria.clearquest.cqjni;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CQResultSet {

	private final CQSession session;

	private final CQQueryDef query;

	private final List<CQEntity> rows = new ArrayList<CQEntity>();

	private int row = -1;

	CQResultSet(CQSession session, CQQueryDef query) {
		this.session = session;
		this.query = query;
	}

	/** Finds the records of the query's type that hold its value, in the order of their ids. */
	public void Execute() throws CQException {
		rows.clear();
		String[] files = session.records().list();
		long[] ids = files == null ? new long[0] : Arrays.stream(files).mapToLong(file -> Long.parseLong(file.replace(".properties", ""))).sorted().toArray(); //$NON-NLS-1$ //$NON-NLS-2$
		for (long id : ids) {
			CQEntity entity = new CQEntity(query.def, id);
			try {
				entity.Reload();
			} catch (CQException otherType) {
				continue;
			}
			if (query.filter == null || query.filter[1].equals(entity.GetFieldStringValue(query.filter[0])))
				rows.add(entity);
		}
		row = -1;
	}

	/** @return whether there is a next record, which the values are then read from */
	public boolean MoveNext() {
		return ++row < rows.size();
	}

	/** @return the value of a field of the query in the record, the first field being column 1 */
	public String GetColumnValue(long column) throws CQException {
		return rows.get(row).GetFieldStringValue(query.fields[(int) column - 1]);
	}
}
