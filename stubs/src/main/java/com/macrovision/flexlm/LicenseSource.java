// Stand-in for the licence-server client library. No licence server can be had here: this stand-in always refuses, so no licence is ever granted through it.
package com.macrovision.flexlm;

public class LicenseSource {
	/** The error code of a licence server that cannot be reached. */
	static final int NO_SERVER = -15;

	private LicenseSource() {
	}

	/**
	 * Always refuses: there is no licence server to connect to.
	 */
	public static LicenseSource createLicenseSource(String licenseServer, VendorInfo vendor, ConnectionDataAdapter connectionData) throws FlexlmException {
		throw new FlexlmException(NO_SERVER, 0, "Cannot connect to license server " + licenseServer + '.'); //$NON-NLS-1$
	}

	public FeatureUsage getFeatureUsage(FeatureSpecifier feature) throws FlexlmException {
		throw new FlexlmException(NO_SERVER, 0, "Cannot connect to license server."); //$NON-NLS-1$
	}

	public Feature[] getFeatureDetails(String featureName) throws FlexlmException {
		throw new FlexlmException(NO_SERVER, 0, "Cannot connect to license server."); //$NON-NLS-1$
	}
}
