package com.ibm.ram.internal.rest;

/**
 * The OSLC specification versions a request can ask for through the OSLC-Core-Version header.
 */
public enum OSLCVersion {
	OSLC_VERSION_1("1.0"), //$NON-NLS-1$
	OSLC_VERSION_2("2.0"); //$NON-NLS-1$

	private final String versionString;

	private OSLCVersion(String versionString) {
		this.versionString = versionString;
	}

	/**
	 * @return the value of the OSLC-Core-Version header for this version
	 */
	public String getVersionString() {
		return versionString;
	}
}
