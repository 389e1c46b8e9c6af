package com.ibm.war.updater.utils;

import com.ibm.war.updater.activator.Activator;

/**
 * Reads the updater's settings from the plug-in preferences.
 */
public class PreferenceFileHandler {

	/**
	 * Returns the stored category mappings, comma separated pairs of initial and mapped category.
	 */
	public String getCategoryMappingList() {
		return Activator.getDefault().getPluginPreferences().getString("categoryMappings");
	}

	/**
	 * Returns the day of the last automatic update (as DateUtility writes it), or "" if none ran.
	 */
	public String getLastAutomaticUpdateDay() {
		return Activator.getDefault().getPluginPreferences().getString("lastAutomaticUpdateDay");
	}
}
