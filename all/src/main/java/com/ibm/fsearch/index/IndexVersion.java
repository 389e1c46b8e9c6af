/*
 * Holds the property keys and version strings that mark the format of each Lucene index. migrate
 * asks ConfigurationManager whether the artifact, asset, metrics and forum indexes are at the
 * correct version. For each one that is not, it records an activity for the user and writes that
 * index's version from this class. Last, it writes the overall index version.
 */
package com.ibm.fsearch.index;

import com.ibm.ram.repository.audit.ActivityManager;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.configuration.RAMConfigurationException;
import com.ibm.ram.repository.security.IUser;

/**
 * this class allows us to identify the format/schema of the 
 * lucene index so that we know what version the current
 * indexes are in.
 */
public class IndexVersion {
	/**
	 * These fields are public, static and not final; migrate writes these values under
	 * ConfigurationManager's own key constants, not under these key fields.
	 */
	public static String INDEX_VERSION_KEY = "ram.indexVersion";
	public static String INDEX_VERSION = "7.5.1.2.v20130104";
	public static String ASSET_INDEX_VERSION_KEY = "ram.assetIndexVersion";
	public static String ASSET_INDEX_VERSION = "7.5.1.2.v20130104";
	public static String ARTIFACT_INDEX_VERSION_KEY = "ram.artifactIndexVersion";
	public static String ARTIFACT_INDEX_VERSION = "7.0.0.1.v20081116";
	public static String METRICS_INDEX_VERSION_KEY = "ram.metricsIndexVersion";
	public static String METRICS_INDEX_VERSION = "7.5.0.2.v20110128";
	public static String FORUM_INDEX_VERSION_KEY = "ram.forumIndexVersion";
	public static String FORUM_INDEX_VERSION = "7.1.v20080307";
	public static String SEARCH_INDEX_VERSION_KEY = "ram.searchIndexVersion";
	public static String SEARCH_INDEX_VERSION = "7.0.0.1.v20070730";

	/**
	 * migrate the index(es) to the version found in this class
	 * @throws RAMConfigurationException
	 */
	public static void migrate(IUser user) throws RAMConfigurationException{
		// Each of the four checks is independent, so an activity is recorded and a version written
		// only for the indexes that are out of date.
		if (!ConfigurationManager.getInstance().isArtifactIndexAtCorrectVersion()){
			ActivityManager.getInstance().recordActivity(191, null, null, user, 0, null, null);
			ConfigurationManager.getInstance().setProperty(user, ConfigurationManager.ARTIFACT_INDEX_VERSION_KEY, ARTIFACT_INDEX_VERSION);
		}
		if (!ConfigurationManager.getInstance().isAssetIndexAtCorrectVersion()){
			ActivityManager.getInstance().recordActivity(190, null, null, user, 0, null, null);
			ConfigurationManager.getInstance().setProperty(user, ConfigurationManager.ASSET_INDEX_VERSION_KEY, ASSET_INDEX_VERSION);
		}
		if (!ConfigurationManager.getInstance().isMetricsIndexAtCorrectVersion()){
			ActivityManager.getInstance().recordActivity(192, null, null, user, 0, null, null);
			ConfigurationManager.getInstance().setProperty(user, ConfigurationManager.METRICS_INDEX_VERSION_KEY, METRICS_INDEX_VERSION);
		}
		if (!ConfigurationManager.getInstance().isForumIndexAtCorrectVersion()){
			ActivityManager.getInstance().recordActivity(193, null, null, user, 0, null, null);
			ConfigurationManager.getInstance().setProperty(user, ConfigurationManager.FORUM_INDEX_VERSION_KEY, FORUM_INDEX_VERSION);
		}
		// Written every time, even when all four indexes were already current; it is written only
		// after every earlier step succeeds, since a RAMConfigurationException from any
		// setProperty call leaves this method early.
		ConfigurationManager.getInstance().setProperty(user, ConfigurationManager.INDEX_VERSION_KEY, INDEX_VERSION);
	}
}
