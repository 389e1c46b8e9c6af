// Stand-in for the web tools WS-I conformance test tools (the analyzer of the WS-I profiles), which is not served: a plain analyzer that runs no assertions: records the WSDL elements to analyze and reports no assertion failures.
package org.eclipse.wst.wsi.internal.analyzer;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.wst.wsi.internal.WSIPreferences;

public class WSDLAnalyzer {

	private final String wsdlURI;
	private final WSIPreferences preferences;
	private final List<String[]> configurations = new ArrayList<String[]>();
	private final List<String> errors = new ArrayList<String>();
	private final List<String> warnings = new ArrayList<String>();

	public WSDLAnalyzer(String wsdlURI, WSIPreferences preferences) {
		this.wsdlURI = wsdlURI;
		this.preferences = preferences;
	}

	/**
	 * @param type port, binding, portType or message
	 */
	public void addConfigurationToTest(String serviceName, String namespace, String name, String type) throws WSIAnalyzerException {
		if (name == null || type == null) {
			throw new WSIAnalyzerException("No element to analyze in " + wsdlURI);
		}
		configurations.add(new String[] { serviceName, namespace, name, type });
	}

	public void validateConformance() throws WSIAnalyzerException {
		if (configurations.isEmpty()) {
			throw new WSIAnalyzerException("No element to analyze in " + wsdlURI);
		}
	}

	/**
	 * @return the messages of the failed assertions
	 */
	public List getAssertionErrors() {
		return errors;
	}

	public List getAssertionWarnings() {
		return warnings;
	}
}
