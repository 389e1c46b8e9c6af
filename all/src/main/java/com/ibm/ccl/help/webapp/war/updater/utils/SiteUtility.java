package com.ibm.ccl.help.webapp.war.updater.utils;

import com.ibm.ccl.help.p2connector.CategoryManager;
import com.ibm.ccl.help.webapp.war.updater.operation.Favorites;
import com.ibm.ccl.help.webapp.war.updater.operation.PropertyHandler;
import com.ibm.war.updater.activator.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.Platform;

/**
 * Helpers for registered update sites and their category dependencies
 */
public class SiteUtility {

	public static final String CATEGORY_DELIMETER = "$"; //$NON-NLS-1$
	public static final String COMMA_DELIMETER = ","; //$NON-NLS-1$
	public static final String HASH_DELIMETER = "#"; //$NON-NLS-1$

	// PropertyHandler constants
	public static final String REGISTERED_SITES = "registeredSites"; //$NON-NLS-1$
	public static final String CATEGORY_DEPENDENCIES = "categoryDependencies"; //$NON-NLS-1$
	public static final String HAS_CHECKED_UPDATE_EXTENSIONS = "hasCheckedUpdateExtensions"; //$NON-NLS-1$
	
	// extensions point
	public static final String EXT_PT =
		"com.ibm.ccl.help.webapp.war.updater.updatesite"; //$NON-NLS-1$

	/**
	 * Returns the entries of the given list that are not yet contained in the
	 * propertyHandler list of the given property.
	 * 
	 * @param property
	 *            - property handler property name to retrieve
	 * @param delimiter
	 * @param list
	 *            - delimited list of entries to check
	 * @return delimited list of the entries not yet contained
	 */
	public static String isPropertyListContains(String property, String delimiter, String list) {

		String result = ""; //$NON-NLS-1$

		ArrayList propertyList = buildPropertyList(property,delimiter);

		String[] listArr = list.split(delimiter);
		for (int i = 0; i < listArr.length; i++) {
			if (!propertyList.contains(listArr[i])) {
				if (result.equals("")) { //$NON-NLS-1$
					result = listArr[i];
				} else {
					result += delimiter + listArr[i];
				}
			}
		}
		return result;
	}

	/**
	 * Build a property list given a propertyHandler property name
	 * 
	 * @param property
	 * @return ArrayList of Properties
	 */
	public static ArrayList buildPropertyList(String property, String delimitter) {

		ArrayList propertyList = new ArrayList();

		// Get the property name list from the propertyHandler
		String propertyListPref = PropertyHandler.getProperty(property);

		StringTokenizer propertyListTokenizer = new StringTokenizer(
				propertyListPref, delimitter);

		while (propertyListTokenizer.hasMoreTokens()) {
			propertyList.add(propertyListTokenizer.nextToken());
		}

		return propertyList;
	}

	/**
	 * Get the list of registered sites as a list as ArrayList<String>
	 * 
	 * @return
	 */
	public static ArrayList buildRegisteredSitesList() {
		return buildPropertyList(REGISTERED_SITES,COMMA_DELIMETER);
	}

	/**
	 * Add site to list of registered sites(from properties file)
	 * 
	 * @param site
	 */
	public static void addToRegisteredSitesList(String site) {

		ArrayList registeredSites = buildRegisteredSitesList();
		if (!registeredSites.contains(site)) {
			String registeredSitesPref = PropertyHandler.getProperty(REGISTERED_SITES);

			if (registeredSitesPref.length() == 0)
				PropertyHandler.setProperty(REGISTERED_SITES,site, true);
			else
				PropertyHandler.setProperty(
						REGISTERED_SITES, 
						registeredSitesPref + COMMA_DELIMETER + site, true);
		}
	}

	/**
	 * Build hashtable that maps from categories(key) to their dependent
	 * categories(value)
	 * 
	 * @return
	 */
	public static Hashtable getCategoryDependentHash() {

		Hashtable dependentHash = new Hashtable();

		// Get the category dependency property from the PropertyHandler
		String categoryDependenciesPref = PropertyHandler.getProperty(CATEGORY_DEPENDENCIES);
		StringTokenizer dependencyTokenizer = new StringTokenizer(
				categoryDependenciesPref, HASH_DELIMETER);

		while (dependencyTokenizer.hasMoreTokens()) {

			String currCategory = ""; //$NON-NLS-1$
			String currDependent = ""; //$NON-NLS-1$
			String currCategoryToken = dependencyTokenizer.nextToken();

			StringTokenizer currCategoryTokenizer = new StringTokenizer(
					currCategoryToken, CATEGORY_DELIMETER);

			if (currCategoryTokenizer.hasMoreTokens())
				currCategory = currCategoryTokenizer.nextToken();

			if (currCategoryTokenizer.hasMoreTokens())
				currDependent = currCategoryTokenizer.nextToken();

			if ((currCategory.length() != 0) && (currDependent.length() != 0)) {
				String tableCategory = (String) dependentHash
						.get(currCategory);
				if (tableCategory == null)
					dependentHash.put(currCategory, currDependent);
				else
					dependentHash.put(currCategory, tableCategory + COMMA_DELIMETER + currDependent);
			}
		}
		return dependentHash;
	}

	/**
	 * Turns "category$dependency" pairs into "dependency$category" entries
	 * separated by '#'
	 */
	private static String getCategoryDependentList(String dependencyList) {

		String dependent = ""; //$NON-NLS-1$

		if (dependencyList.length() == 0)
			return dependent;

		StringTokenizer dependentTokenizer = new StringTokenizer(
				dependencyList, CATEGORY_DELIMETER);

		while (dependentTokenizer.hasMoreTokens()) {
			String currCategory = dependentTokenizer.nextToken();
			if (!dependentTokenizer.hasMoreTokens())
				break;
			String currDependency = dependentTokenizer.nextToken();
			String newList = currDependency + CATEGORY_DELIMETER + currCategory;
			if (dependent.equals("")) //$NON-NLS-1$
				dependent = newList;
			else
				dependent = dependent + HASH_DELIMETER + newList;
		}
		return dependent;
	}

	public static void addCategoryDependenciesList(String site) {

		String dependencyList = SiteUtility.getCategoryDependenciesList(site);

		if (dependencyList.length() == 0)
			return;

		dependencyList = getCategoryDependentList(dependencyList);

		dependencyList = SiteUtility.isPropertyListContains(CATEGORY_DEPENDENCIES, HASH_DELIMETER, dependencyList);

		if (!dependencyList.equals("")) { //$NON-NLS-1$

			String categoryDependenciesPref = PropertyHandler.getProperty(CATEGORY_DEPENDENCIES);
			if (categoryDependenciesPref.length() == 0)
				PropertyHandler.setProperty(CATEGORY_DEPENDENCIES,dependencyList ,true);
			else
				PropertyHandler.setProperty(
						CATEGORY_DEPENDENCIES, 
						categoryDependenciesPref + HASH_DELIMETER
								+ dependencyList, true);
		}
	}

	/**
	 * Get the current list of registered sites as an ArrayList<URI>
	 * 
	 * @return
	 */

	public static ArrayList buildRegisteredSitesURIList() {
		ArrayList registeredSites = new ArrayList();
		String registeredSitesPref = PropertyHandler.getProperty(REGISTERED_SITES);
		StringTokenizer registeredSiteTokenizer = new StringTokenizer(
				registeredSitesPref, COMMA_DELIMETER);
		while (registeredSiteTokenizer.hasMoreTokens()) {
			try {
				registeredSites.add(new URI(registeredSiteTokenizer.nextToken()));
			} catch (URISyntaxException e) {
				Activator.logError("Exception building site list of URIs", e); //$NON-NLS-1$
			}
		}
		return registeredSites;
	}

	/**
	 * Build up Hashtable that maps from category to it's dependent categories
	 * 
	 * @param siteURL
	 * @return
	 */
	public static Hashtable getCategoryDependenciesHash(String siteURL) {
		String dependencyList = getCategoryDependenciesList(siteURL);
		return getCategoryDependenciesFromDependencyHash(dependencyList);
	}

	/**
	 * Creates dependencyList when based in an update site URL
	 * 
	 * @param siteURL
	 * @return
	 */

	public static String getCategoryDependenciesList(String siteURL) {
		String dependencyList = ""; //$NON-NLS-1$
		if (siteURL.startsWith("http")) { //$NON-NLS-1$
			dependencyList = getCategoryDependenciesFromSite(siteURL);
		} else {
			dependencyList = getCategoryDependenciesFromLocalSite(siteURL);
		}
		return dependencyList;
	}

	/**
	 * Return the stored dependency list as a String when given a remote site
	 * 
	 * @param siteURL
	 * @return
	 */
	public static String getCategoryDependenciesFromSite(String siteURL) {

		String dependencyList = ""; //$NON-NLS-1$

		String siteDependencyURL = siteURL.substring(0, siteURL
				.lastIndexOf("/")) + "/categorydependency"; //$NON-NLS-1$ //$NON-NLS-2$

		BufferedReader in = null;
		try {
			URL dependencyURL = new URL(siteDependencyURL);
			in = new BufferedReader(new InputStreamReader(
					dependencyURL.openStream()));
			String line = in.readLine();
			if (line != null)
				dependencyList = line;
		} catch (Exception e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return dependencyList;
	}

	/**
	 * Return the stored dependency list as a String when given a local site
	 * 
	 * @param siteURL
	 * @return
	 */

	public static String getCategoryDependenciesFromLocalSite(String siteURL) {

		String dependencyList = ""; //$NON-NLS-1$

		String siteDependencyURL = ""; //$NON-NLS-1$
		if (siteURL.startsWith("file:/")) { //$NON-NLS-1$
			siteDependencyURL = (siteURL.substring(6, siteURL
					.lastIndexOf("/")) + "/category_dependencies.txt"); //$NON-NLS-1$//$NON-NLS-2$
			if (File.separator.equalsIgnoreCase("\\")) //$NON-NLS-1$
				siteDependencyURL = siteDependencyURL.replaceAll("/", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			siteDependencyURL = (siteURL.substring(0, Math.max(siteURL
					.lastIndexOf(File.separator), siteURL.lastIndexOf("/"))) + File.separator + "category_dependencies.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		try {
			File dependencyFile = new File(siteDependencyURL);
			if (dependencyFile.exists()) {
				FileInputStream dependencyStream = new FileInputStream(dependencyFile);
				byte[] buf = new byte[dependencyStream.available()];
				dependencyStream.read(buf);
				dependencyList = new String(buf);
				dependencyStream.close();
			}
		} catch (Exception e) {
		}
		return dependencyList;
	}

	/**
	 * 
	 * Helper method to create a Hashtable that maps from Categories to just
	 * those categories they are dependent on
	 * 
	 * @param dependencyList
	 * @return
	 */

	private static Hashtable getCategoryDependenciesFromDependencyHash(
			String dependencyList) {
		Hashtable dependencyHash = new Hashtable();

		if (dependencyList.length() == 0) // no dependencies
			return dependencyHash;

		StringTokenizer dependencyTokenizer = new StringTokenizer(dependencyList, CATEGORY_DELIMETER);

		while (dependencyTokenizer.hasMoreTokens()) {
			String currCategory = dependencyTokenizer.nextToken();
			if (!dependencyTokenizer.hasMoreTokens())
				break;
			String currDependency = dependencyTokenizer.nextToken();

			String tableCategory = (String) dependencyHash.get(currCategory);
			if (tableCategory == null)
				dependencyHash.put(currCategory, currDependency);
			else
				dependencyHash.put(currCategory, tableCategory + COMMA_DELIMETER + currDependency);
		}
		return dependencyHash;

	}

	/**
	 * Update the property hasInstalledContent
	 * 
	 * @param locale
	 * @throws CoreException
	 */
	public static void updateHasHelpInstalled(Locale locale) throws CoreException {

		String hasHelpInstalled;

		List<String> localCategories = CategoryManager.getInstalledEditableCategories(locale);
		
		if (localCategories.size() == 0) {
			hasHelpInstalled = "false"; //$NON-NLS-1$
		} else {
			hasHelpInstalled = "true"; //$NON-NLS-1$
		}
		
		PropertyHandler.setProperty("hasInstalledContent",hasHelpInstalled,true); //$NON-NLS-1$
	}

	/**
	 * Check to see if String begins with "http"
	 * 
	 * @param siteToTest
	 * @return
	 */
	public static boolean isHTTP(String siteToTest) {
		String currString = siteToTest.substring(0, 4);
		if (currString.startsWith("http")) //$NON-NLS-1$
			return true;
		return false;
	}

	/**
	 * Check for update sites contributed to the update site extension point
	 * and register those sites in the PropertyHandler. This only needs to run
	 * once and is tracked with the property hasCheckedUpdateExtensions.
	 */
	public static void checkUpdateURLExtensions() {

		String hasCheckedUpdateExtensions = PropertyHandler.getProperty(HAS_CHECKED_UPDATE_EXTENSIONS);

		if (hasCheckedUpdateExtensions.equals("true")) //$NON-NLS-1$
			return;

		String currPath = ""; //$NON-NLS-1$
		String currPort = ""; //$NON-NLS-1$
		String currHost = ""; //$NON-NLS-1$
		String currProtocol = ""; //$NON-NLS-1$
		String currURL = ""; //$NON-NLS-1$

		int totalContributers = 0;

		// If extension has not been check go looking for contributors to the
		// update site extension point

		IExtension[] extensions = Platform.getExtensionRegistry().getExtensionPoint(EXT_PT).getExtensions();
		totalContributers = extensions.length;
		for (int i = 0; i < totalContributers; i++) {
			IExtension extension = extensions[i];
			IConfigurationElement[] elements = extension.getConfigurationElements();
			for (int j = 0; j < elements.length; j++) {
				IConfigurationElement configurationElement = elements[j];

				currHost = configurationElement.getAttribute("host"); //$NON-NLS-1$
				currPort = configurationElement.getAttribute("port"); //$NON-NLS-1$
				currPath = configurationElement.getAttribute("path"); //$NON-NLS-1$
				configurationElement.getAttribute("name"); //$NON-NLS-1$
				currProtocol = configurationElement.getAttribute("protocol"); //$NON-NLS-1$

				if (currPort.equals("80")) //$NON-NLS-1$
					currURL = currProtocol + "://" + currHost + currPath; //$NON-NLS-1$ 
				else
					currURL = currProtocol + "://" + currHost + ":" + currPort + currPath; //$NON-NLS-1$ //$NON-NLS-2$

				SiteUtility.addToRegisteredSitesList(currURL);
				addCategoryDependenciesList(currURL);

				Favorites.addFavorite(currURL);
			}
		}
		PropertyHandler.setProperty(HAS_CHECKED_UPDATE_EXTENSIONS,"true",true); //$NON-NLS-1$
	}
}
