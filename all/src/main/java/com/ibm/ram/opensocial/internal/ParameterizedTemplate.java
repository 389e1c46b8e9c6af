package com.ibm.ram.opensocial.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * One use of a {@link MasterTemplate}: its parameters are filled by appending to their builders.
 * A parameter that stands several times gets the same value at each place.
 */
public class ParameterizedTemplate {

	private final MasterTemplate master;

	private final Map<String, StringBuilder> parameters = new HashMap<String, StringBuilder>();

	ParameterizedTemplate(MasterTemplate master) {
		this.master = master;
	}

	public StringBuilder getParameter(String name) {
		StringBuilder value = parameters.get(name);
		if (value == null) {
			value = new StringBuilder();
			parameters.put(name, value);
		}
		return value;
	}

	/**
	 * @return the text with each parameter replaced by its value; unfilled parameters are empty
	 */
	public String getResult() {
		StringBuilder result = new StringBuilder(master.pieces.get(0));
		for (int i = 0; i < master.names.size(); i++) {
			StringBuilder value = parameters.get(master.names.get(i));
			if (value != null) {
				result.append(value);
			}
			result.append(master.pieces.get(i + 1));
		}
		return result.toString();
	}
}
