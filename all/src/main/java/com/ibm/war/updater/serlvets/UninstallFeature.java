/*
 * Uninstalls Eclipse update features on request, either one feature or every feature rolled up
 * under a category, and answers with "true" or "false" as plain text. doGet parses the
 * "featureInfo" parameter and reuses a FeatureRefCounter kept in the HTTP session, building it
 * from the installed site when it is absent. For a category it rewrites the stored category
 * mappings, then disables, unloads and uninstalls each rolled-up feature. For a single feature it
 * uninstalls only when the counter reports zero; otherwise it just calls remove on the counter.
 * Paths of files to remove are gathered in one static list, guarded by the class monitor, and
 * after each request they are written, URL-encoded, to the "filesToDelete" preference.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.CategoryMappingHandler;
import com.ibm.war.updater.utils.FeatureRefCounter;
import com.ibm.war.updater.utils.RolledUpFeature;
import com.ibm.war.updater.utils.SiteUtility;
import com.ibm.war.updater.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureReference;
import org.eclipse.update.core.IPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.standalone.DisableCommand;
import org.eclipse.update.standalone.UninstallCommand;
import org.osgi.framework.Bundle;

public class UninstallFeature extends HttpServlet {
		
	private static final long serialVersionUID = 1L;
	public void init() throws ServletException {
	}
	
	/**
	 * Shared by every request and every instance of this servlet, and nothing in this class clears
	 * it, so it keeps growing across requests. ArrayList is not thread-safe, so access goes
	 * through the class lock; the static synchronized getter locks UninstallFeature.class, the
	 * same monitor that doGet's synchronized blocks use.
	 */
	private static ArrayList filesToDelete = null;
	public static synchronized ArrayList getDeleteFilesList() {
		if (filesToDelete == null) {
			filesToDelete = new ArrayList();
		}
		return filesToDelete;
	}
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		resp.setContentType("text/plain");
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
				
		// The parameter is '#'-separated and must have at least four fields, or indexing throws
		// before the try blocks. For example "x#com.foo#1.0.0#Tools" gives featureID "com.foo",
		// version "1.0.0" and category "Tools".
		String featureInfoStr = req.getParameter("featureInfo");
		String featureInfo[] = featureInfoStr.split("#");
		String featureID = featureInfo[1];
		String version = featureInfo[2]; 
		String featureCategory = featureInfo[3];
		resp.setContentType("text/plain");  
		boolean result = false;
		boolean uninstallFailed = false;
        Writer wout = resp.getWriter();
		ArrayList initialMappings = new ArrayList();
		SiteUtility siteUtil = new SiteUtility();
		boolean shouldUninstallFeature = true;
		CategoryMappingHandler mappingHandler = new CategoryMappingHandler();
		Hashtable installedCategoryMappings = siteUtil.buildInstalledFeatureMap(mappingHandler);
		FeatureRefCounter refCounter;
		HttpSession session = req.getSession();
		// The counter is cached in the session so that counts changed by earlier requests carry
		// over. If the attribute is missing or is not a FeatureRefCounter (ClassCastException), a
		// fresh one is built from the installed site.
		try {
			refCounter = (FeatureRefCounter)session.getAttribute("refCounter");
			if (refCounter == null) {
				refCounter = buildFeatureRefCounter(siteUtil);
			}
		} catch (Exception e) {
			refCounter = buildFeatureRefCounter(siteUtil);
		}
		try {
			// The reserved ID "rolledup" means featureCategory names a whole category to remove,
			// not a single feature.
			if (featureID.equals("rolledup")) {
				ArrayList installedRolledFeatures = siteUtil.getInstalledRolledUpFeatures();
				ArrayList featuresToUninstall = RolledUpFeature.getRolledFeatureFeatures(installedRolledFeatures, featureCategory);
				// The stored mappings are rewritten before any feature is removed, so the category
				// is dropped from preferences even if a later uninstall throws.
				updateCategoryMappingList(siteUtil, installedCategoryMappings, featureCategory);
				// Now uninstall all individual features that are rolled-up into the category that we're uninstalling.
				for (int j = 0; j < featuresToUninstall.size(); j++) {
					IFeature currFeature = (IFeature)featuresToUninstall.get(j);
					String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
					String currFeatureVersion = currFeature.getVersionedIdentifier().getVersion().toString();
					// Order per feature: disable, uninstall its OSGi bundles, then run the
					// uninstall command. result keeps only the last command's outcome, and stays
					// false when the category holds no features.
					DisableCommand disableFeatureCmd = new DisableCommand(currFeatureID, currFeatureVersion, null, "false");
					result = disableFeatureCmd.run();
					uninstallPluginBundles(currFeatureID, siteUtil);
					UninstallCommand uninstallFeatureCmd = new UninstallCommand(currFeatureID, currFeatureVersion, null, "false");
					result = uninstallFeatureCmd.run();
				}
			} else {
				// Only a count of zero leads to a real uninstall. Any other count leaves the
				// feature installed and the response "false".
				int featureRefCount = refCounter.getRefCount(featureID);
				if (featureRefCount == 0) {
					// File paths are collected before the commands run, because
					// updateFilesToDelete finds the feature by searching the currently installed
					// features.
					synchronized (UninstallFeature.class) {
						updateFilesToDelete(featureID, siteUtil);
					}
					DisableCommand disableFeatureCmd = new DisableCommand(featureID, version, null, "false");
					result = disableFeatureCmd.run();
					UninstallCommand uninstallFeatureCmd = new UninstallCommand(featureID, version, null, "false");
					result = uninstallFeatureCmd.run();
				} else {
					refCounter.remove(featureID);
				}
			}	
			// Reached only when no exception was thrown, so a failed request leaves the session's
			// counter unchanged.
			session.setAttribute("refCounter", refCounter);
		} catch (Exception e) {
			e.printStackTrace();
			uninstallFailed = true;
			result = false;
			
		}
		// The pending-uninstall entry equal to the raw featureInfo string is removed only on
		// success. On failure the unchanged string is written back, so the entry is kept.
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		String featuresToUninstallStr = prefs.getString(StringUtil.FEATURES_TO_UNINSTALL);
		if (!uninstallFailed)
			featuresToUninstallStr = StringUtil.removeKey(featuresToUninstallStr, featureInfoStr);
		prefs.setValue(StringUtil.FEATURES_TO_UNINSTALL, featuresToUninstallStr);
		com.ibm.war.updater.activator.Activator.getDefault().savePluginPreferences();
		String fileDeletionList;
		// Holds the same lock as the getter and updateFilesToDelete, so the list can't change
		// while it is joined into a string.
		synchronized (UninstallFeature.class) {
			fileDeletionList = buildFilesToDeleteList(getDeleteFilesList());
		}
		// The whole accumulated list is written each time, so the preference covers every path
		// collected in this class since it was loaded, not only this request's paths.
		prefs.setValue("filesToDelete", fileDeletionList);
		com.ibm.war.updater.activator.Activator.getDefault().savePluginPreferences();
        // The body is the text of result, "true" or "false".
        wout.write(result + "");
	}
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST takes the same path as GET, reading featureInfo from the request parameters.
		doGet(req, resp);
	}
	public void updateCategoryMappingList(SiteUtility siteUtil, Hashtable installedCategoryMappings, String categoryToUninstall) {
		// Rebuilds the stored category mapping list from every installed mapping that doesn't belong
		// to the category being uninstalled, and saves the result in the plugin preferences.
		String currMapList = "";
		Enumeration mapKeys = installedCategoryMappings.keys();
		while (mapKeys.hasMoreElements()) {
			String currMapKey = (String)mapKeys.nextElement();
			String installedMapValue = (String)installedCategoryMappings.get(currMapKey);
			// Entries are filtered on the mapped value (the target category), not on the key. For
			// example {A→Tools, B→Other} minus "Tools" stores "B,Other". Hashtable enumeration
			// order is unspecified, so pair order can vary.
			if (!installedMapValue.equals(categoryToUninstall)) {
				if (currMapList.equals(""))
					currMapList = currMapKey + "," + installedMapValue;
				else
					currMapList = currMapList + "," + currMapKey + "," + installedMapValue;
			}
		}
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		prefs.setValue("categoryMappings", currMapList);
		Activator.getDefault().savePluginPreferences();
	}
	/**
	 * Looks among single installed features first, adding the feature's own path, and returns true
	 * on the first ID match. Only if none matches does it search the rolled-up features. It
	 * returns false when nothing matches or anything throws, and paths added before a throw stay
	 * in the list.
	 */
	public boolean updateFilesToDelete(String featureID, SiteUtility siteUtil) {
		ArrayList installedFeatures = siteUtil.getInstalledFeatures();
		ArrayList installedRolledFeatures = siteUtil.getInstalledRolledUpFeatures();	  
		IFeature currFeature = null;
		try {			
		  for (int i = 0; i < installedFeatures.size(); i++) {
			  currFeature = (IFeature) installedFeatures.get(i);
			  String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
			  if (currFeatureID.equals(featureID)) {
				  getDeleteFilesList().add(new File(currFeature.getURL().getFile()));
				  IPluginEntry pluginEntries[] = currFeature.getPluginEntries();
				  for (int j = 0; j < pluginEntries.length; j++) {
					  IPluginEntry pluginEntry = pluginEntries[j];
				  }
				  return true;
			  }
		  }
		  ArrayList featuresInRollUp = null;
		  for (int i = 0; i < installedRolledFeatures.size(); i++) {
			  RolledUpFeature currRollUp = (RolledUpFeature) installedRolledFeatures.get(i);
			  featuresInRollUp = currRollUp.featuresRolledUp;
			  for (int j = 0; j < featuresInRollUp.size(); j++) {
				  currFeature = (IFeature)featuresInRollUp.get(j);
				  String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
				  String currFeaturePath = currFeature.getURL().getFile().toString();
				  // Derives the sibling plugins directory by cutting at the last "/features/". For
				  // example ".../eclipse/features/com.foo_1.0/feature.xml" becomes
				  // ".../eclipse/plugins/". This runs for every rolled-up feature before the ID
				  // check, so a path without "/features/" makes substring throw, and the method
				  // returns false.
				  String currPluginPath = currFeaturePath.substring(0, currFeaturePath.lastIndexOf("/features/")) + "/plugins/";
				  if (currFeatureID.equals(featureID)) {
					  getDeleteFilesList().add(new File(currFeature.getURL().getFile()));
					  IPluginEntry pluginEntries[] = currFeature.getPluginEntries();
					  for (int k = 0; k < pluginEntries.length; k++) {
						  IPluginEntry pluginEntry = pluginEntries[k];
						  // Three candidates are queued per plugin, because a plugin may be
						  // unpacked, jarred or unversioned. For plugin com.bar version 2.0 they
						  // are "com.bar_2.0/", "com.bar_2.0.jar" and "com.bar/" under the plugins
						  // directory.
						  String pluginFolderPath = currPluginPath + pluginEntry.getVersionedIdentifier().toString() + "/";						  
						  getDeleteFilesList().add(new File(pluginFolderPath));
						  String pluginJARPath = currPluginPath + pluginEntry.getVersionedIdentifier().toString() + ".jar";
						  getDeleteFilesList().add(new File(pluginJARPath));
						  String pluginNoVersionPath = currPluginPath + pluginEntry.getVersionedIdentifier().getIdentifier() + "/";
						  getDeleteFilesList().add(new File(pluginNoVersionPath));
					  }
					  return true;
				  }
			  }
		  }
		}
		catch (Exception e) {
			return false;
		}
		return false;
	}
	/**
	 * Removes the feature's reference from the local site configuration, if the feature is referenced there.
	 * @param feature
	 */
	public void removeFeatureReferenceFromModel(IFeature feature) {
		try{
	        ISiteFeatureReference[] featureReferences = getFeatureReferences();
	        if (featureReferences!=null){
	            for (int indexRef=0;indexRef<featureReferences.length;indexRef++){
	                IFeatureReference element = featureReferences[indexRef];
	                // Matching uses the whole versioned identifier, so the ID and the version must
	                // both be equal. Only the first matching reference's site is asked to remove
	                // the feature.
	                if (element.getVersionedIdentifier().equals(feature.getVersionedIdentifier())){
	                	element.getSite().remove(feature,null);
	                	return;
	                }
	            }
	        }
		 }
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Merges the feature references of every configured site in the current local configuration
	 * into one array. It returns an empty array when there are none, and null if the site lookup
	 * throws.
	 */
	public ISiteFeatureReference[] getFeatureReferences() {
		int j = 0;
		ISiteFeatureReference[] uaFeatureReferences = (ISiteFeatureReference[])null;
		try {
			ILocalSite site = SiteManager.getLocalSite();
			IConfiguredSite[] sites = site.getCurrentConfiguration().getConfiguredSites();
			ArrayList allReferences = new ArrayList();
			for (j = 0; j < sites.length; j++) {
				ISite uaSite = sites[j].getSite();
				ISiteFeatureReference[] siteReferences = uaSite.getFeatureReferences();
				if (siteReferences != null) {
					allReferences.addAll(java.util.Arrays.asList(siteReferences));
				}
			}
			uaFeatureReferences = (ISiteFeatureReference[])allReferences.toArray(new ISiteFeatureReference[allReferences.size()]);
			return uaFeatureReferences;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uaFeatureReferences;
	}
	public ISite getLocalSite() {
		int j = 0;
		ISite uaSite = null;
		try {
			ILocalSite site = SiteManager.getLocalSite();
			IConfiguredSite[] sites = site.getCurrentConfiguration().getConfiguredSites();
			// Each pass overwrites uaSite, so the result is the last configured site's ISite, or
			// null when there are no configured sites or the lookup throws.
			for (j = 0; j < sites.length; j++) {
				uaSite = sites[j].getSite();
			}
			return uaSite;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uaSite;
	}
	/**
	 * Collects the keys whose mapped category equals featureCategory. For example {A→Tools,
	 * B→Other, C→Tools} with "Tools" yields [A, C] in enumeration order.
	 */
	public ArrayList getInitialMappingsForCategory(Hashtable installedCategoryMappings, String featureCategory) {
		Enumeration installedMapKeys = installedCategoryMappings.keys();
		ArrayList mapKeys = new ArrayList();
		int keyCount = 0;
		while (installedMapKeys.hasMoreElements()) {
			String currKey = (String)installedMapKeys.nextElement();
			if (installedCategoryMappings.get(currKey).equals(featureCategory)) {
				// This is a mapping of the category we're uninstalling
				// Add the key to a list of all mappings for this category
				mapKeys.add(currKey);
			}
		}
		return mapKeys;
	}
	public ArrayList getCategoryMappingsForInitialCategory(ArrayList initialMappingsToCheck, Hashtable installedCategoryMappings, String featureCategory) {
		int keyCount = 0;
		ArrayList sharedInitialCategories = new ArrayList();
		// Here we're checking to see if the initial category that this feature sits in gets mapped somewhere else as well
		// If it does, then we can't delete that category and all of it's features.
		for (int i = 0; i < initialMappingsToCheck.size(); i++) {
			String currKey = (String)initialMappingsToCheck.get(i);
			// Each key must exist in installedCategoryMappings, or get returns null and equals
			// throws a NullPointerException. Keys still mapped to featureCategory are left out.
			if (!installedCategoryMappings.get(currKey).equals(featureCategory)) {
				// The initial category for this feature sits somewhere else as well
				sharedInitialCategories.add(currKey);
			}
		}
		return sharedInitialCategories;
	}
	public boolean shouldUninstallFeature(SiteUtility siteUtil, String featureID, ArrayList sharedInitialMappings, String featureCategory) {
		// Check to see if a duplicate of feature exists elsewhere in this category
		// If there is a duplicate, then determine whether it's initial category is mapped to the category that is being uninstalled
		// that is, if the duplicate feature's initial mapping is a duplicate, then don't delete it,
		// because it must be rolled-up into another category as well.
		boolean shouldUninstall = true;
		ArrayList rolledFeaturesInSite = siteUtil.getInstalledRolledUpFeatures();
		for (int i = 0; i < rolledFeaturesInSite.size(); i++) {
			RolledUpFeature currRolledFeature = (RolledUpFeature)rolledFeaturesInSite.get(i);
			if (currRolledFeature.categoryName.equals(featureCategory)) {
				// We're now looking at a feature which is rolled-up in the same category we're trying to uninstall
				ArrayList currRolledFeatureFeatures = currRolledFeature.featuresRolledUp;
				for (int k = 0; k < currRolledFeatureFeatures.size(); k++) {
					// Now we're looking at an individual feature inside the same category we're trying to uninstall
					IFeature currFeature = (IFeature)currRolledFeatureFeatures.get(k);
					if (currFeature.getVersionedIdentifier().getIdentifier().equals(featureID)) {
						// We've found the feature that we're trying to uninstall
						// Now check to see if the initial mapping of that feature is also rolled-up elsewhere
						String[] currFeatureCategories = siteUtil.getFeatureCategories(currFeature.getNonPluginEntries(), currFeature);
						// Only the first category returned for the feature counts as its initial
						// category.
						String currFeatureCategory = currFeatureCategories[0];
						if (!currFeatureCategory.equals(featureCategory)) {
							// The current feature gets rolled-up both here AND somewhere else
							// Now check to see if that duplicate mapping is also mapped to the category we're trying to uninstall.
							for (int j = 0; j < sharedInitialMappings.size(); j++) {
								String currSharedMapping = (String)sharedInitialMappings.get(j);
								if (currSharedMapping.equals(currFeatureCategory)) {
									// The feature has a duplicate rolled up somewhere else in the same category
									// Since this feature's initial mapping also gets rolled-up into a duplicate category, 
									// we needn't uninstall this feature
									shouldUninstall = false;
								}
							}
						}
					}
				}
			}
		}
		return shouldUninstall;
	}
	public String buildFilesToDeleteList(ArrayList filesToDelete) {
		String fileList = "";
		try {
			for (int i = 0; i < filesToDelete.size(); i++) {
				File currFileToDelete = (File)filesToDelete.get(i);
				String filePath = currFileToDelete.getPath();
				// The one-argument encode uses the platform default charset. Commas in paths
				// become %2C, so the joining comma stays unambiguous. For example "C:\a b" becomes
				// "C%3A%5Ca+b".
				String encodedPath = java.net.URLEncoder.encode(filePath);
				if (i == 0)
					fileList = encodedPath;
				else
					fileList = fileList + "," + encodedPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileList;
	}
	/**
	 * add is called once for every appearance of a feature inside any rolled-up category, and once
	 * for each single installed feature ID. A feature rolled up into two categories therefore gets
	 * two add calls.
	 */
	public FeatureRefCounter buildFeatureRefCounter(SiteUtility siteUtil) {
		FeatureRefCounter refCounter = new FeatureRefCounter();
		ArrayList rolledFeaturesInSite = siteUtil.getInstalledRolledUpFeatures();
		ArrayList singleFeaturesInSite = siteUtil.getInstalledFeatureIDs();
		for (int i = 0; i < rolledFeaturesInSite.size(); i++) {
			RolledUpFeature currRolledFeature = (RolledUpFeature)rolledFeaturesInSite.get(i);
			ArrayList currRolledFeatureFeatures = currRolledFeature.featuresRolledUp;
			for (int k = 0; k < currRolledFeatureFeatures.size(); k++) {
				// Now we're looking at an individual feature rolled-up inside this category
				IFeature currFeature = (IFeature)currRolledFeatureFeatures.get(k);
				refCounter.add(currFeature.getVersionedIdentifier().getIdentifier());
			}
		}
		for (int j = 0; j < singleFeaturesInSite.size(); j++) {
			String currFeatureID = (String)singleFeaturesInSite.get(j);
			refCounter.add(currFeatureID);
		}
		return refCounter;
	}
	/**
	 * Bundles are looked up by the plugin's identifier as the symbolic name, and missing bundles
	 * are skipped. Single features are searched first, and their bundles are uninstalled without
	 * being stopped. Rolled-up features are searched only when no single feature matched.
	 */
	public void uninstallPluginBundles(String featureID, SiteUtility siteUtil) {
		ArrayList installedFeatures = siteUtil.getInstalledFeatures();
		ArrayList installedRolledFeatures = siteUtil.getInstalledRolledUpFeatures();
		boolean featureFound = false;
		try {
		  for (int i = 0; i < installedFeatures.size(); i++) {
			  IFeature currFeature = (IFeature) installedFeatures.get(i);
			  String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
			  if (currFeatureID.equals(featureID)) {
				  featureFound = true;
				  IPluginEntry pluginEntries[] = currFeature.getPluginEntries();
				  for (int j = 0; j < pluginEntries.length; j++) {
					  IPluginEntry pluginEntry = pluginEntries[j];
					  Bundle currBundle = Platform.getBundle(pluginEntry.getVersionedIdentifier().getIdentifier());
					  if (currBundle == null) continue;
					  currBundle.uninstall();
				  }
			  }
		  }
		  if (!featureFound) {
			  ArrayList featuresInRollUp = null;
			  for (int i = 0; i < installedRolledFeatures.size(); i++) {
				  RolledUpFeature currRollUp = (RolledUpFeature) installedRolledFeatures.get(i);
				  featuresInRollUp = currRollUp.featuresRolledUp;
				  for (int j = 0; j < featuresInRollUp.size(); j++) {
					  IFeature currFeature = (IFeature)featuresInRollUp.get(j);
					  String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
					  if (currFeatureID.equals(featureID)) {
						  featureFound = true;
						  IPluginEntry pluginEntries[] = currFeature.getPluginEntries();
						  for (int k = 0; k < pluginEntries.length; k++) {
							  IPluginEntry pluginEntry = pluginEntries[k];
							  Bundle currBundle = Platform.getBundle(pluginEntry.getVersionedIdentifier().getIdentifier());
							  if (currBundle == null) continue;
							  // The rolled-up path stops the bundle and then looks it up again
							  // before uninstalling. Any exception ends the whole method, and
							  // bundles already uninstalled stay uninstalled.
							  currBundle.stop();
							  currBundle = Platform.getBundle(pluginEntry.getVersionedIdentifier().getIdentifier());
							  currBundle.uninstall();
						  }
					  }
				  }
			  }
		  }
		}
		catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
