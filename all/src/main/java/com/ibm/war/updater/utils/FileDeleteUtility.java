package com.ibm.war.updater.utils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IPluginEntry;

public class FileDeleteUtility {

	/**
	 * Adds the files an update of an installed feature leaves behind: the folder of the installed
	 * feature and the folders and JARs of its plug-ins that the new version replaces by another
	 * version.
	 * @param filesToDelete The list of files collected so far
	 * @param featureID The ID of the installed feature being updated
	 * @param siteUtil The installed features
	 * @param newPluginEntries The plug-ins of the new version
	 * @return The list of files
	 */
	public static ArrayList updateFilesToDelete(ArrayList filesToDelete, String featureID, SiteUtility siteUtil, IPluginEntry[] newPluginEntries) {
		ArrayList installedFeatures = new ArrayList(siteUtil.getInstalledFeatures());
		ArrayList rolledFeatures = siteUtil.getInstalledRolledUpFeatures();
		for (int i = 0; i < rolledFeatures.size(); i++)
			installedFeatures.addAll(((RolledUpFeature) rolledFeatures.get(i)).featuresRolledUp);
		for (int i = 0; i < installedFeatures.size(); i++) {
			IFeature feature = (IFeature) installedFeatures.get(i);
			if (!feature.getVersionedIdentifier().getIdentifier().equals(featureID))
				continue;
			String featurePath = feature.getURL().getFile();
			filesToDelete.add(new File(featurePath));
			String pluginPath = featurePath.substring(0, featurePath.lastIndexOf("/features/")) + "/plugins/";
			IPluginEntry[] installedEntries = feature.getPluginEntries();
			for (int j = 0; j < installedEntries.length; j++) {
				for (int k = 0; k < newPluginEntries.length; k++) {
					if (installedEntries[j].getVersionedIdentifier().getIdentifier().equals(newPluginEntries[k].getVersionedIdentifier().getIdentifier())
							&& !installedEntries[j].getVersionedIdentifier().equals(newPluginEntries[k].getVersionedIdentifier())) {
						filesToDelete.add(new File(pluginPath + installedEntries[j].getVersionedIdentifier().toString() + "/"));
						filesToDelete.add(new File(pluginPath + installedEntries[j].getVersionedIdentifier().toString() + ".jar"));
					}
				}
			}
			break;
		}
		return filesToDelete;
	}

	/**
	 * Joins the URL-encoded paths of the files with commas.
	 */
	public static String buildFilesToDeleteList(ArrayList filesToDelete) {
		String fileList = "";
		for (int i = 0; i < filesToDelete.size(); i++) {
			String encodedPath = URLEncoder.encode(((File) filesToDelete.get(i)).getPath());
			fileList = (i == 0) ? encodedPath : fileList + "," + encodedPath;
		}
		return fileList;
	}
}
