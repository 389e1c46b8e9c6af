/*
 * Stand-in for the defect-tracker Java client (its JNI classes). The client needs the defect-tracker
 * native libraries, which are not installed here: creating a session fails as it does when the
 * libraries are missing, so the server reports that the defect-tracker client is not installed.
 * Only the members the server core calls are here.
 */
package com.bravoria.clearquest.cqjni;

public class CQEntity {

	public long GetDbId() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String GetFieldStringValue(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String[] GetFieldChoiceList(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public long GetFieldRequiredness(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public long GetFieldMaxLength(String fieldName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String SetFieldValue(String fieldName, String value) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String AddFieldValue(String fieldName, String value) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public void EditEntity(String actionName) throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String Validate() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String Commit() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public void Revert() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public void Reload() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public String LookupStateName() throws CQException {
		throw new CQException(CQException.NOT_INSTALLED);
	}

	public void detach() {
		// no native object to release
	}
}
