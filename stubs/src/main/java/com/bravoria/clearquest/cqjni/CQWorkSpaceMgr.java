/*
 * Stand-in for the defect tracker's Java client (see CQSession): the workspace of the schema, its
 * queries, charts and reports as the settings name them. Their ids number them in that order from
 * 1; the type of a list (public or all items) is not told apart.
 */
package com.bravoria.clearquest.cqjni;

import java.util.Arrays;

public class CQWorkSpaceMgr {

	private final CQSession session;

	CQWorkSpaceMgr(CQSession session) {
		this.session = session;
	}

	private String[] items(String kind) throws CQException {
		return session.list(session.schema() + kind);
	}

	/** @return the ids of the items of a kind, which follow those of the kinds before it */
	private String[] ids(String kind, String... before) throws CQException {
		int first = 1;
		for (String other : before)
			first += items(other).length;
		String[] ids = new String[items(kind).length];
		for (int i = 0; i < ids.length; i++)
			ids[i] = String.valueOf(first + i);
		return ids;
	}

	public String[] GetQueryList(long type) throws CQException {
		return items("queries"); //$NON-NLS-1$
	}

	public long GetQueryDbId(String queryName) throws CQException {
		int index = Arrays.asList(GetQueryList(0)).indexOf(queryName);
		if (index == -1)
			throw new CQException("The workspace holds no query " + queryName + "."); //$NON-NLS-1$ //$NON-NLS-2$
		return index + 1;
	}

	public CQQueryDef GetQueryDef(String queryName) throws CQException {
		GetQueryDbId(queryName);
		return new CQQueryDef(session, session.settings.getProperty(session.schema() + "query." + queryName, "")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String[] GetChartList(long type) throws CQException {
		return items("charts"); //$NON-NLS-1$
	}

	public String[] GetChartDbIdList(long type) throws CQException {
		return ids("charts", "queries"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public String[] GetReportList(long type) throws CQException {
		return items("reports"); //$NON-NLS-1$
	}

	public String[] GetReportDbIdList(long type) throws CQException {
		return ids("reports", "queries", "charts"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
