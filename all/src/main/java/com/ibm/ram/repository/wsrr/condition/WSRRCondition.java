package com.ibm.ram.repository.wsrr.condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A condition of a service-registry connection that selects the generic objects to synchronize: by template
 * (type TEMPLATE) or business model (type MODEL) with the given id, and by classifications.
 * Stored as entries of this map so that it encodes to XML with the connection; decoding gives
 * back plain maps, which are wrapped again.
 */
public class WSRRCondition extends HashMap {

	private static final long serialVersionUID = -1788104964432547010L;
	private static String ID_KEY = "ID"; //$NON-NLS-1$
	private static String TYPE_KEY = "TYPE"; //$NON-NLS-1$
	private static String CLASSIFICATIONS_KEY = "CLASSIFICATIONS"; //$NON-NLS-1$

	public WSRRCondition(Map map) {
		putAll(map);
	}

	/**
	 * @return the bsrURI of the template or the URI of the business model
	 */
	public String getId() {
		return (String) get(ID_KEY);
	}

	public boolean isTemplateType() {
		return "TEMPLATE".equals(get(TYPE_KEY)); //$NON-NLS-1$
	}

	public boolean isBusinessModelTemplateType() {
		return "MODEL".equals(get(TYPE_KEY)); //$NON-NLS-1$
	}

	/**
	 * @return the classifications, with decoded maps wrapped as WSRRClassification
	 */
	public List getClassifications() {
		List classifications = (List) get(CLASSIFICATIONS_KEY);
		if (classifications != null) {
			List ret = new ArrayList();
			for (Object classification : classifications) {
				ret.add(classification instanceof WSRRClassification ? classification : new WSRRClassification((Map) classification));
			}
			put(CLASSIFICATIONS_KEY, ret);
			classifications = ret;
		}
		return classifications;
	}
}
