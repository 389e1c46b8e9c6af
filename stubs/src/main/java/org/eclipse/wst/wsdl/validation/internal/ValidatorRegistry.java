// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the validators of the document namespaces, the main one and the extensions of each.
package org.eclipse.wst.wsdl.validation.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValidatorRegistry {

	public static final int WSDL_VALIDATOR = 0;
	public static final int EXT_VALIDATOR = 1;

	private static final ValidatorRegistry INSTANCE = new ValidatorRegistry();

	private final Map<String, List<WSDLValidatorDelegate>> validators = new HashMap<String, List<WSDLValidatorDelegate>>();

	public static ValidatorRegistry getInstance() {
		return INSTANCE;
	}

	private static String key(String namespace, int type) {
		return type + " " + namespace;
	}

	public synchronized boolean hasRegisteredValidator(String namespace, int type) {
		return validators.containsKey(key(namespace, type));
	}

	public synchronized void registerValidator(String namespace, WSDLValidatorDelegate delegate, int type) {
		List<WSDLValidatorDelegate> list = validators.get(key(namespace, type));
		if (list == null) {
			list = new ArrayList<WSDLValidatorDelegate>();
			validators.put(key(namespace, type), list);
		}
		list.add(delegate);
	}

	public synchronized List<WSDLValidatorDelegate> queryValidatorRegistry(String namespace, int type) {
		List<WSDLValidatorDelegate> list = validators.get(key(namespace, type));
		return list == null ? new ArrayList<WSDLValidatorDelegate>() : new ArrayList<WSDLValidatorDelegate>(list);
	}
}
