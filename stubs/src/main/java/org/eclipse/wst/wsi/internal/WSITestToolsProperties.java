// Stand-in for the web tools WS-I conformance test tools (the analyzer of the WS-I profiles), which is not served: a plain analyzer that runs no assertions: the names of the assertion documents of the profiles.
package org.eclipse.wst.wsi.internal;

public class WSITestToolsProperties {

	/**
	 * The attachments profile.
	 */
	public static final String AP_ASSERTION_FILE = "AttachmentsProfile_1.0_TAD.xml";

	/**
	 * The simple SOAP binding profile with the basic profile.
	 */
	public static final String SSBP_ASSERTION_FILE = "SSBP_1.0_TAD.xml";
}
