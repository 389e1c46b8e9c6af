/*
 * Stand-in for the defect-tracker Java client (its JNI classes). The client needs the defect-tracker
 * native libraries, which are not installed here: creating a session fails as it does when the
 * libraries are missing, so the server reports that the defect-tracker client is not installed.
 * Only the members the server core calls are here.
 */
package com.bravoria.clearquest.cqjni;

public class CQSession {

	public CQSession() {
		throw new UnsatisfiedLinkError(CQException.NOT_INSTALLED);
	}

	public void UserLogon(String userName, String password, String database, String schema) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetInstalledDbSets() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public CQDatabaseDescs GetAccessibleDatabases(String masterDb, String userName, String schema) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetEntityDefNamesForSubmit() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public CQEntityDef GetEntityDef(String entityDefName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public CQEntity BuildEntity(String entityDefName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public CQEntity GetEntityByDbId(String entityDefName, long dbId) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public CQWorkSpaceMgr GetWorkSpace() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public boolean isDetached() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public boolean CheckHeartbeat() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}
}
