package com.ibm.war.updater.utils;

import java.util.Hashtable;

/**
 * Reads the dependencies between the installed categories.
 */
public class CategoryDependencyHandler {

	/**
	 * Returns the map from an installed category to the comma separated categories that depend on
	 * it, as recorded when their sites were installed.
	 */
	public Hashtable getCategoryDependencyHash() {
		return com.ibm.ccl.help.webapp.war.updater.utils.SiteUtility.getCategoryDependentHash();
	}
}
