// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the WSDL 1.1 validators by namespace.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import java.util.HashMap;
import java.util.Map;

public class ValidatorRegistry {

	private static final ValidatorRegistry INSTANCE = new ValidatorRegistry();

	private final Map<String, WSDL11ValidatorDelegate> validators = new HashMap<String, WSDL11ValidatorDelegate>();

	public static ValidatorRegistry getInstance() {
		return INSTANCE;
	}

	public synchronized boolean hasRegisteredValidator(String namespace) {
		return validators.containsKey(namespace);
	}

	public synchronized void registerValidator(String namespace, WSDL11ValidatorDelegate delegate) {
		validators.put(namespace, delegate);
	}

	public synchronized WSDL11ValidatorDelegate queryValidatorRegistry(String namespace) {
		return validators.get(namespace);
	}
}
