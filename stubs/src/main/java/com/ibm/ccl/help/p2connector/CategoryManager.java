/*
 * Stand-in for the category manager of the help system's p2 connector: it knows the documentation
 * categories of the sites that P2Agent has installed.
 */
package com.ibm.ccl.help.p2connector;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;

public class CategoryManager {

	private static final Map<URI, List<String>> installed = new LinkedHashMap<>();

	static synchronized void addSite(URI site, List<String> categories) {
		installed.put(site, categories);
	}

	/**
	 * The labels of the categories of every installed site, in the order the sites were installed.
	 */
	public static synchronized List<String> getInstalledEditableCategories(Locale locale) throws CoreException {
		List<String> categories = new ArrayList<>();
		for (List<String> siteCategories : installed.values())
			categories.addAll(siteCategories);
		return categories;
	}
}
