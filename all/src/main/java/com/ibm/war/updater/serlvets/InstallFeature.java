/*
 * Installs update features requested over HTTP and records the outcome in the plug-in preferences.
 * doGet handles one of two cases. It either installs a single feature, or, for the id rolledup,
 * does three things: it reads the site's category mapping file through getSiteCategoryMappingList,
 * merges that file into the stored mappings through updateCategoryMappingList, and installs every
 * feature of the requested category. On success the request string moves from the to-install list
 * to the to-uninstall list, and the source site is registered. The response body is the text true
 * or false.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.CategoryMappingHandler;
import com.ibm.war.updater.utils.PreferenceFileHandler;
import com.ibm.war.updater.utils.SiteUtility;
import com.ibm.war.updater.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.standalone.InstallCommand;

public class InstallFeature extends HttpServlet
{

	private static final long serialVersionUID = 1L;

    public void init() throws ServletException
    {
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		resp.setContentType("text/plain");
		// Keeps caches from answering repeat requests, since each call changes the installation
		// and the preferences.
		resp.setHeader( "Cache-Control", "no-store, no-cache, must-revalidate" );
		
		String featureInfoStr = req.getParameter("featureInfo");
		// featureInfo has the form site#id#version#category, with the site URL-encoded. For
		// example, enc#org.x#1.0.0#Tools gives featureID org.x and version 1.0.0. The whole string
		// is later the key in the preference lists.
		String[] featureInfo = featureInfoStr.split("#");
		String featureID = featureInfo[1];
		String version = featureInfo[2];
		String fromSite = URLDecoder.decode(featureInfo[0],"UTF-8");
		
		// featureCategory is only used when featureID == rolledup
		String featureCategory = featureInfo[3];
		
		resp.setContentType("text/plain");
		
	    boolean result = false;

	    Writer wout = resp.getWriter();
	    
		SiteUtility siteUtil = new SiteUtility();
		CategoryMappingHandler mappingHandler = new CategoryMappingHandler();
		// Current feature-to-category pairs, compared with the site's mapping file so that only
		// new or changed pairs get stored.
		Hashtable installedCategoryMappings = siteUtil.buildInstalledFeatureMap(mappingHandler);
		ArrayList featuresToInstall = new ArrayList();
		
	    try
		{
	    	
	    	if (featureID.equals("rolledup"))
	    	{
	    		Hashtable siteCategoryMappings = 
	    			this.getSiteCategoryMappingList(fromSite);
	    		featuresToInstall = siteUtil.getFeaturesFromRemoteSite(fromSite, featureCategory);
		    	for (int j=0; j < featuresToInstall.size(); j++)
		    	{
		    		IFeature currFeature = (IFeature) featuresToInstall.get(j);
		    		String currFeatureID = 
		    			currFeature.getVersionedIdentifier().getIdentifier();
		    		String currFeatureVersion = 
		    			currFeature.getVersionedIdentifier().getVersion().toString();
					this.updateCategoryMappingList(siteUtil, 
								installedCategoryMappings, siteCategoryMappings);
					
					InstallCommand installFeatureCmd = 
						new InstallCommand (currFeatureID,currFeatureVersion, fromSite,
															null, "false");
					boolean installed = installFeatureCmd.run();
					// The first feature sets result directly, and later ones are ANDed into it, so
					// result stays true only if every install succeeded. An empty category never
					// enters the loop, so result stays false.
					result = installed && (j == 0 || result);
					if (installed)
					{
						System.out.println("Feature " + 
								currFeatureID + " installed successully");
					}
					else
					{
						System.out.println("Feature " + 
								currFeatureID + " failed to install");
					}
		    	}
	    	}
	   		else
	   		{
				InstallCommand installFeatureCmd = 
					new InstallCommand(featureID,version, fromSite, null, "false");
				result = installFeatureCmd.run();
			}
	    	
			// On failure every preference update is skipped, so the feature stays listed as to be
			// installed.
			if (!result)
			{
				wout.write(result + "");
				return;
			}
			Preferences prefs = Activator.getDefault().getPluginPreferences();
			String featuresToInstallStr = 
				prefs.getString(StringUtil.FEATURES_TO_INSTALL);
			featuresToInstallStr = 
				StringUtil.removeKey(featuresToInstallStr, featureInfoStr);
			
			String featuresToUninstallStr = 
				prefs.getString(StringUtil.FEATURES_TO_UNINSTALL);
			featuresToUninstallStr = 
				StringUtil.addKey(featuresToUninstallStr, featureInfoStr);
			
			prefs.setValue(StringUtil.FEATURES_TO_UNINSTALL, 
						featuresToUninstallStr);
			prefs.setValue(StringUtil.FEATURES_TO_INSTALL, 
					featuresToInstallStr);
			Activator.getDefault().savePluginPreferences();
			
			String hasInstalledContent = 
				prefs.getString("hasInstalledContent");
			// An empty string means the key was never set.
			if (hasInstalledContent.equals("") || hasInstalledContent.equals("false"))
			{
				prefs.setValue("hasInstalledContent", "true");
				Activator.getDefault().savePluginPreferences();
			}

			ArrayList registeredSites = SiteUtility.buildRegisteredSitesList();
			// registeredSites is a comma-separated list: the first site becomes the whole value,
			// and later ones are appended after a comma.
			if (!registeredSites.contains(fromSite))
			{
				String registeredSitesPref = prefs.getString("registeredSites");
				if (registeredSitesPref.equals(""))
					prefs.setValue("registeredSites", fromSite);
				else
					prefs.setValue("registeredSites", registeredSitesPref + "," + fromSite);
				Activator.getDefault().savePluginPreferences();
			}
			
		}
		catch(Exception e)
		{
			// Any exception reports false, even when some features were already installed.
			e.printStackTrace();
			result = false;
		}
		
		wout.write(result + "");
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException
	{
		doGet(req, resp);
	}

	/**
	 * Builds a flat comma list that alternates feature id and category, starting from
	 * PreferenceFileHandler's list, and saves it as categoryMappings. A site pair is appended when
	 * its feature has no installed mapping or a different one. Existing pairs are never removed.
	 * For example, with installed a=x and site entries {a=x, b=y}, the list a,x becomes a,x,b,y.
	 */
	public void updateCategoryMappingList(SiteUtility siteUtil, 
			Hashtable installedCategoryMappings, Hashtable newMapEntries)
	{
		PreferenceFileHandler prefsHandler = new PreferenceFileHandler();
		String currMapList = prefsHandler.getCategoryMappingList();
		
		Enumeration mapKeys = newMapEntries.keys();
		while (mapKeys.hasMoreElements())
		{
			String currMapKey = (String)mapKeys.nextElement();
			
			String installedMapValue = (String)installedCategoryMappings.get(currMapKey);

			String currMapValue = (String)newMapEntries.get(currMapKey);
			
			// indicates we currently don't have a mapping for the
			// feature that was just installed
			if (installedMapValue == null)
			{
				if (currMapList.equals(""))
					currMapList = currMapKey + "," + currMapValue;
				else
					currMapList = currMapList + "," + currMapKey + "," + 
									currMapValue;
			}
			// indicates there is an inconsistency between what is or is
			// not installed and the mapping between features and categories.
			// therefore let the newly downloaded categorymapper file 
			// override it.
			else if (!currMapValue.equals(installedMapValue))
			{
				if (currMapList.equals(""))
					currMapList = currMapKey + "," + currMapValue;
				else
					currMapList = currMapList + "," + currMapKey + "," + 
								currMapValue;
			}
		}
		
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		prefs.setValue("categoryMappings", currMapList);
		Activator.getDefault().savePluginPreferences();
	}
	
	/**
	 * Drops the last eight characters, the length of content/, so a site ending in
	 * updates/content/ yields updates/categorymapper. The file is read whole as id,category pairs
	 * in the default charset. Any error ends parsing, including an odd token count that makes the
	 * second nextToken throw. The method then returns the pairs read so far, possibly none.
	 */
	public Hashtable getSiteCategoryMappingList(String siteURL)
	{
		Hashtable siteCategoryMap = new Hashtable();
		
		// extract /content/ from add-ins URL
		siteURL = siteURL.substring(0, 
		             siteURL.length() - "content/".length());
		// append metadata file name to URL
		siteURL = siteURL + "categorymapper";
		InputStream in = null;
		
		try
		{
			URL url = new URL(siteURL);
			in = url.openStream();
			if (in != null)
			{
				String currMappingList = new String(in.readAllBytes());
				
				StringTokenizer mappingListTokenizer = 
					new StringTokenizer(currMappingList, ",");
				String currFeatureID = "";
				String currMappingCategory = "";
				while (mappingListTokenizer.hasMoreTokens())
				{
					currFeatureID = mappingListTokenizer.nextToken();
					currMappingCategory = mappingListTokenizer.nextToken();
					siteCategoryMap.put(currFeatureID, currMappingCategory);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Closes the stream on every path; errors from close are ignored.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return siteCategoryMap;
	}
}
