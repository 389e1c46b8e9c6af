/*
 * Finds update sites inside a watched folder and installs each one not already recorded as
 * installed. searchWatchedFolder picks the folder and extracts zip files not yet unpacked there.
 * It then has checkPath walk the tree, collecting the URL of every site.xml that shouldAddSite
 * accepts, and installs each site with its own sub-monitor. The static watchedFolder and sites
 * values are shared by all calls; sites is read once from the installedSites property when the
 * class loads.
 */
package com.ibm.war.updater.utils;

import com.ibm.ccl.help.p2connector.P2Agent;
import com.ibm.ccl.help.webapp.war.updater.HelpCache;
import com.ibm.ccl.help.webapp.war.updater.operation.Favorites;
import com.ibm.ccl.help.webapp.war.updater.operation.PropertyHandler;
import com.ibm.ccl.help.webapp.war.updater.utils.SiteUtility;
import com.ibm.war.updater.activator.Activator;

import java.io.File;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.help.internal.HelpPlugin;

public class WatchedFolderUtility {
	
	private static String watchedFolder;
	
	// sites that are already installed
	private static String sites[];
	static {
		String s = PropertyHandler.getProperty("installedSites");
		// Splitting on a semicolon gives one absolute path per entry, and shouldAddSite compares
		// each one case-insensitively.
		sites = s.split(";");
	}
	
	public static String getWatchedFolder() {
		return watchedFolder;
	}
	public static void setWatchedFolder(String aWatchedFolder) {
		watchedFolder = aWatchedFolder;
	}
	
	public static void searchWatchedFolder(IProgressMonitor monitor, Locale theLocale) {
		Activator.logDebug("Watched folder: " + watchedFolder);
		
		// a system property overrides the workspace location
		String wf = "";
		// When the watchedFolderOverride system property is set, it wins over the workspace root
		// location.
		String watchedFolderProp = System.getProperty("watchedFolderOverride");
		if (watchedFolderProp == null) {
			wf = getWatchedFolderLocation();
		} else {
			wf = watchedFolderProp;
		}		
		// A null or empty result leaves the folder from an earlier call or from the setter in
		// place.
		if (wf != null && !wf.equals("")) {
			watchedFolder = wf;
		}
		
		// With no folder at all, nothing is extracted or installed.
		if (watchedFolder.equals("")) {
			return;
		}
		
		// extract zip files that have not been extracted yet
		ZipFileUtility.handleZipFileExtraction(watchedFolder);
		
		ArrayList siteList = new ArrayList();
		final File file = new File(watchedFolder);
		
		checkPath(file, monitor, siteList);

		String currentSite;
		int siteListSize = siteList.size();
		for (int s=0; s<siteListSize; s++) {
			currentSite = (String)siteList.get(s);
			// Each site gets a sub-monitor worth 1000 ticks of the caller's monitor.
			installWatchedFolderSite(currentSite, new SubProgressMonitor(monitor, 1000), theLocale);
		}
		
		monitor.worked(100);
	}

	public static void checkPath(File file, IProgressMonitor monitor, ArrayList siteList) {
		try {
			if (file.getName().equalsIgnoreCase("site.xml")) {
				if (shouldAddSite(file))
					siteList.add(file.toURL().toString());
			}
			else if (file.isDirectory()) {
				File[] list = file.listFiles();
				// Children are visited from last to first in listing order, so sites are collected
				// and installed in that reverse order.
				for (int i=list.length-1; i>=0; i--) {
					checkPath(list[i], monitor, siteList);
				}
			}
		} catch (Exception e) {
			// entries that cannot be read are skipped
		}
	}
	
	private static boolean shouldAddSite(File site) {
		int numSites = sites.length;
		for (int i=0; i<numSites; i++) {
			// The absolute file path is checked here, while checkPath stores the URL form of the
			// same file.
			if (site.getAbsolutePath().equalsIgnoreCase(sites[i]))
				return false;
		}
		
		return true;
	}
	
	public static void installWatchedFolderSite(String site, IProgressMonitor monitor, Locale theLocale) {
		String siteToAdd = "";
		try {
			// The UTF-8 URL-encoded form goes to the registered sites list, and the raw URL is
			// used everywhere else.
			siteToAdd = URLEncoder.encode(site, "UTF-8"); 
			URI metadataURI = new URI(site);
			
			// Installing comes first. If it fails, the site is not registered, added to favorites
			// or cleared from the caches.
			if (P2Agent.installSite(metadataURI, true, monitor, theLocale).matches(IStatus.ERROR | IStatus.CANCEL))
				return;
			SiteUtility.addToRegisteredSitesList(siteToAdd);
			SiteUtility.addCategoryDependenciesList(site);
			Favorites.addFavorite(site);
			// Cached tables of contents are dropped so later reads include the newly installed
			// site.
			HelpPlugin.getTocManager().clearCache();
			HelpCache.clearTOCCache();

			SiteUtility.updateHasHelpInstalled(theLocale);
		} catch (Exception e) {
			// sites that fail to install are skipped
		}
	}
	
	/**
	 * Gets the path of the current workspace folder (watched folder).
	 * 
	 * @return String path of folder
	 */
	public static String getWatchedFolderLocation() {
		final IWorkspace workspace = ResourcesPlugin.getWorkspace();
		final IWorkspaceRoot root = workspace.getRoot();
		final IPath location = root.getLocation();
		return location.toFile().getPath();
	}
}
