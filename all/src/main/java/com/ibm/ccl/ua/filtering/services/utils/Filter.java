package com.ibm.ccl.ua.filtering.services.utils;

import com.ibm.ccl.ua.filtering.services.servlets.FilterRetriever;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * A content filter contributed to the filtercontent extension point: the attributes of its
 * element, translated for a locale. The "description" attribute is its label.
 */
public class Filter {

	private Map attributes = new LinkedHashMap();

	public Filter(IConfigurationElement config, String locale) {
		String[] names = config.getAttributeNames();
		for (int i = 0; i < names.length; i++) {
			attributes.put(names[i], config.getAttribute(names[i], locale));
		}
	}

	/**
	 * The label of the filter, or "" when it has none.
	 */
	public String getDescription() {
		String description = (String) attributes.get("description");
		return description != null ? description : "";
	}

	/**
	 * Writes the filter as an item with the given uid and its attributes, nested at the given depth.
	 */
	public String toJSON(String uid, int level) {
		StringBuffer buff = new StringBuffer();
		buff.append(FilterRetriever.indent(level)).append("{").append("\n");
		buff.append(FilterRetriever.indent(level + 1)).append("uid:").append(JSonHelper.getQuotes(uid));
		for (Iterator it = attributes.entrySet().iterator(); it.hasNext();) {
			Map.Entry attribute = (Map.Entry) it.next();
			buff.append(",").append("\n");
			buff.append(FilterRetriever.indent(level + 1)).append(attribute.getKey()).append(":").append(JSonHelper.getQuotes((String) attribute.getValue()));
		}
		buff.append("\n").append(FilterRetriever.indent(level)).append("}");
		return buff.toString();
	}
}
