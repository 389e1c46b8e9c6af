/*
 * Stand-in for the defect-tracker Java client (its JNI classes). The client needs the defect-tracker
 * native libraries, which are not installed here: creating a session fails as it does when the
 * libraries are missing, so the server reports that the defect-tracker client is not installed.
 * Only the members the server core calls are here.
 */
package com.bravoria.clearquest.cqjni;

public class CQEntityDef {

	public long GetType() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetFieldDefNames() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String GetFieldHelpText(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public long GetFieldDefType(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetStateDefNames() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public void detach() {
		// no native object to release
	}
}
