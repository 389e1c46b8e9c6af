// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the properties handed to the validators of a validation.
package org.eclipse.wst.wsdl.validation.internal;

import java.util.HashMap;
import java.util.Map;

public class WSDLValidationConfiguration {

	private final Map<String, Object> properties = new HashMap<String, Object>();

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public Map<String, Object> getProperties() {
		return properties;
	}
}
