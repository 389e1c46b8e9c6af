/*
 * Serves GET and POST alike: reads a '#'-separated featureInfo parameter, collects the installed
 * rolled-up features that belong to the requested category, and writes them as a JSON-style text
 * list. Before the response is written, it also rewrites the stored category-mapping preference so
 * that it no longer includes that category. If either step throws, the client gets a 500 error
 * with no body.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.JSonHelper;
import com.ibm.war.updater.utils.RolledUpFeature;
import com.ibm.war.updater.utils.SiteUtility;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Preferences;
import org.eclipse.update.core.IFeature;

public class ListInstalledFeaturesInRollup extends HttpServlet {
	private static final long serialVersionUID = 1L;

	public ListInstalledFeaturesInRollup() { super(); }

	public void init() throws ServletException {}

	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {

		resp.setContentType( "text/plain" );
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");

		// featureInfo is "site#featureId#version#category"
		String[] featureInfo = req.getParameter("featureInfo").split("#");
		// The parameter must exist and split into at least four parts. The fields are read out of
		// order: index 0 is the site, 1 is the id, 2 is the version and 3 is the category.
		String featureID = featureInfo[1];
		String version = featureInfo[2];
		String fromSite = featureInfo[0];
		String featureCategory = featureInfo[3];
		ArrayList featuresToUninstall = new ArrayList();


		resp.setContentType( "text/plain" );
		boolean result = false;
		Writer wout = resp.getWriter();
		
		SiteUtility siteUtil = new SiteUtility();
		// The mapping snapshot is taken outside the try block, so an exception here is not turned
		// into a 500 response.
		Hashtable installedCategoryMappings = siteUtil.buildInstalledFeatureMap(new com.ibm.war.updater.utils.CategoryMappingHandler());
				
		try {
			
			ArrayList installedRolledFeatures = siteUtil.getInstalledRolledUpFeatures();
			
			featuresToUninstall = RolledUpFeature.getRolledFeatureFeatures(installedRolledFeatures,featureCategory);
						
			// The preference is only rewritten after the feature lookup succeeds, so a failed
			// lookup leaves the stored mappings unchanged.
			updateCategoryMappingList(siteUtil, installedCategoryMappings, featureCategory);
					
			
		} catch (Exception e) {
			e.printStackTrace();
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		
		wout.write(toJson(featuresToUninstall, fromSite, featureCategory));
	}

	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet( req, resp );
	}
	
	/**
	 * Keys are written unquoted and values go through JSonHelper.getQuotes. The top-level
	 * identifier and label name the featureId key, and an empty list yields items:[].
	 */
	private String toJson(ArrayList featuresToInstall, String fromSite, String featureCategory) {

		StringBuffer buff = new StringBuffer();
		buff.append( "{" );

		buff.append("identifier");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");

		buff.append("label");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");

		buff.append("items");
		buff.append(":");
		buff.append( "[" );

		for( int i = 0; i < featuresToInstall.size(); i++) {
			IFeature currFeature = (IFeature) featuresToInstall.get(i);

			// A comma goes before every element except the first, so there is no trailing comma.
			if( i != 0 ){
				buff.append(",");
			}
			buff.append("{");

			buff.append("featureId");
			buff.append(":");
			// The featureId is positional, not the real id: the first item gets "feature0", the
			// second "feature1", and so on. The real id goes under identifier.
			String testfeatureID = "feature" + i;
			buff.append(JSonHelper.getQuotes(testfeatureID));
			buff.append(",");
			buff.append("identifier");
			buff.append(":");
			String identifier = currFeature.getVersionedIdentifier().getIdentifier();
			buff.append(JSonHelper.getQuotes(identifier));
			buff.append(",");

			buff.append("version");
			buff.append(":");
			buff.append(JSonHelper.getQuotes(currFeature.getVersionedIdentifier().getVersion().toString()));
			buff.append(",");

			buff.append("url");
			buff.append(":");
			buff.append(JSonHelper.getQuotes(fromSite));
			buff.append(",");

			buff.append("label");
			buff.append(":");

			// Every item is labelled with the requested category, not with its own category.
			String categoryLabel = featureCategory;

			buff.append(JSonHelper.getQuotes(categoryLabel));

			buff.append("}");

		}

		buff.append( "]" );
		buff.append( "}" );

		return buff.toString();
	}

	/**
	 * Keeps every key,value pair whose value differs from the category and joins them with commas.
	 * For example, {a=X, b=Y} with X removed gives "b,Y", and an empty map gives "". Pair order
	 * follows Hashtable enumeration.
	 */
	public void updateCategoryMappingList(SiteUtility siteUtil, Hashtable installedCategoryMappings,String categoryToUninstall)
	{
		String currMapList = "";
		
		
		Enumeration mapKeys = installedCategoryMappings.keys();
		
		while(mapKeys.hasMoreElements())
		{
			String currMapKey = (String) mapKeys.nextElement();
			String installedMapValue = (String) installedCategoryMappings.get(currMapKey);
			
			if(!installedMapValue.equals(categoryToUninstall))
			{
				if(currMapList.equals(""))
					currMapList = currMapKey + "," + installedMapValue;
				else
					currMapList = currMapList + "," + currMapKey + "," + installedMapValue;
			}
		}
		
		Preferences prefs = Activator.getDefault().getPluginPreferences(); 
		prefs.setValue("categoryMappings", currMapList);
		
		// setValue alone only changes the in-memory preferences; this call writes them to the
		// plugin's preference store.
		Activator.getDefault().savePluginPreferences();
		
	}

}
