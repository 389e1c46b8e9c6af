package com.ibm.ram.repository.wsrr.condition;

import java.util.HashMap;
import java.util.Map;

/**
 * A service-registry classification a condition selects objects by, stored as entries of this map so that it
 * encodes to XML with the connection.
 */
public class WSRRClassification extends HashMap {

	private static final long serialVersionUID = 6018840413358305513L;
	private static String ID_KEY = "ID"; //$NON-NLS-1$

	public WSRRClassification(Map map) {
		putAll(map);
	}

	/**
	 * @return the URI of the classification
	 */
	public String getId() {
		return (String) get(ID_KEY);
	}
}
