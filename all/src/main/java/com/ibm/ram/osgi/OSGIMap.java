package com.ibm.ram.osgi;

import java.util.HashMap;
import java.util.Map;

/**
 * The header mappings of bundles or of packages, by header name.
 */
public class OSGIMap {

	private Map<String, OSGIHeader> headers = new HashMap<String, OSGIHeader>();

	void addHeader(OSGIHeader header) {
		headers.put(header.getName(), header);
	}

	/**
	 * @return the mapping of the header, or null when it is not mapped
	 */
	public OSGIHeader getHeader(String name) {
		return headers.get(name);
	}
}
