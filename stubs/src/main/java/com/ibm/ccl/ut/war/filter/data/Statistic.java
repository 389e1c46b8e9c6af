/*
 * Stand-in for the usage statistics of the help web application's filter: a count of accesses per
 * name, written as XML.
 */
package com.ibm.ccl.ut.war.filter.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class Statistic {

	private static final Map<String, Statistic> statistics = new LinkedHashMap<>();

	private final String name;
	private int count;

	private Statistic(String name) {
		this.name = name;
	}

	/**
	 * The statistic of the given name, created with no accesses the first time.
	 */
	public static synchronized Statistic get(String name) {
		return statistics.computeIfAbsent(name, Statistic::new);
	}

	public synchronized void accessed() {
		count++;
	}

	public static synchronized String serializeAll() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<statistics>\n"); //$NON-NLS-1$
		for (Statistic s : statistics.values())
			xml.append("  <statistic name=\"").append(escape(s.name)).append("\" count=\"").append(s.count).append("\"/>\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return xml.append("</statistics>\n").toString(); //$NON-NLS-1$
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}
}
