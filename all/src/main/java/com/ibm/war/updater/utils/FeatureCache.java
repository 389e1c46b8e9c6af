/*
 * Exposes a shared static string of installed features through a getter.
 */
package com.ibm.war.updater.utils;

public class FeatureCache {

	private static String installedFeatures;
	
	public static String getInstalledFeatures() {
		return FeatureCache.installedFeatures;
	}
	
}
