/*
 * Stand-in for the defect-tracker Java client (its JNI classes). The client needs the defect-tracker
 * native libraries, which are not installed here: creating a session fails as it does when the
 * libraries are missing, so the server reports that the defect-tracker client is not installed.
 * Only the members the server core calls are here.
 */
package com.bravoria.clearquest.cqjni;

public class CQWorkSpaceMgr {

	public String[] GetQueryList(long type) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public long GetQueryDbId(String queryName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetChartList(long type) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetChartDbIdList(long type) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetReportList(long type) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetReportDbIdList(long type) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}
}
