package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.utils.FeatureVersionUtility;
import com.ibm.war.updater.utils.JSonHelper;
import com.ibm.war.updater.utils.RolledUpFeature;
import com.ibm.war.updater.utils.SiteUtility;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.update.core.ICategory;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;

public class ListFeatures extends HttpServlet {
	private static final long serialVersionUID = 1L;
	public static final String charset = "UTF-8";

	/* (non-Javadoc)
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException 
	{
		
	}
	protected String getUnicodeString(String s, String charset)
	throws java.io.UnsupportedEncodingException {
		// Get the raw ISO-8859-1 bytes of the string
		byte[] utf8 = s.getBytes("8859_1");

		// Decode those bytes with the given charset
		return new String(utf8, charset);
	}
	
	// list the features of a site and serialise them into json
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		/*
		 {
			 identifier:'identifier',
			 label: 'label',
			 items:[{identifier:'A', label:'An Item'},...]}
		 */
		
		// get site location from the request
		String fromSite = req.getParameter("siteUrl");

		// set content and other headers
		resp.setContentType("text/plain");				
		resp.setHeader("Cache-Control","no-store, no-cache, must-revalidate");	
		
		Writer wout = resp.getWriter();
		File file = null;
		String msg = "";
		

		boolean canConnectToSite = true;
		ArrayList<String> featureIDsInSite = new ArrayList();
		ArrayList<String> updatesiteFeaturesIDsInSite = new ArrayList();
		// categories already seen in the site
		ArrayList<String> featureCategoriesInSite = new ArrayList();
		ArrayList<RolledUpFeature> rolledUpFeatures  = new ArrayList();
		ArrayList<IFeature> featuresWithNoCategory = new ArrayList();
		Hashtable categoryDependencyHash = new Hashtable();
		
		SiteUtility siteUtil = new SiteUtility();
		try 
		{
			boolean siteIsHttp = isHTTP(fromSite);
			URL siteURL;
			if (siteIsHttp)
			{
				siteURL = new URL(fromSite);		
			}
			else
			{
				file = new File(fromSite);
				// if the path does not exist, retry with the URL-decoded parameter
				boolean isFileExists = false;
				try
				{
				isFileExists=file.exists();
				if (!isFileExists)
				{
					String decodedSiteUrl = java.net.URLDecoder.decode(req.getParameter("siteUrl"), "UTF-8");
					fromSite = getUnicodeString(decodedSiteUrl, charset);
					file = new File(fromSite);
				}
				}
				catch (SecurityException se)
				{
				// keep the path as it is
				}
				siteURL = file.toURL();					
			}

			ISite site = SiteManager.getSite(siteURL, false);


			// Features might belong to more than 1 category
			ISiteFeatureReference[] uaFeatureReferences = site.getFeatureReferences();
			for (int i = 0; i < uaFeatureReferences.length; i++) 
			{					
				ISiteFeatureReference featureRef = uaFeatureReferences[i];
				ICategory[] featureCategories = featureRef.getCategories();
				IFeature siteFeature = featureRef.getFeature();						


				// sort the feature by each of its categories
				for (int j = 0; j < Math.max(featureCategories.length, 1);j++)
				{

					String currCategory = featureCategories.length == 0 ? "Other" : featureCategories[j].getName();

					// handle a category that has not been seen yet
					if ((!featureCategoriesInSite.contains(currCategory)) && 
							(!currCategory.equals("Other")) &&
							(!currCategory.equals("UpdateSite")))
					{					

						// create a category feature for this category
						RolledUpFeature currRolledFeature = new RolledUpFeature(currCategory, 
								siteFeature.getUpdateSiteEntry().getURL().toString());
						rolledUpFeatures.add(currRolledFeature);						
						// add new feature to the rolled up feature and increment its size
						currRolledFeature.addFeature(siteFeature);    
						if (siteFeature.getDescription() != null)
							currRolledFeature.addFeatureDescription(siteFeature.getDescription().toString());
						else
							currRolledFeature.addFeatureDescription("");
						currRolledFeature.incrementSize(siteFeature.getDownloadSize());

						// record the fact that this category has been seen										
						featureCategoriesInSite.add(currCategory);


					}
					// the category is in the list no need to create it again but in needs to be updated by incrementing its size
					else if  ((!currCategory.equals("Other")) &&
							(!currCategory.equals("UpdateSite")))
					{
						int dupIndex = RolledUpFeature.findCategoryIndex(rolledUpFeatures,currCategory);


						// get the rolled up feature for that category
						RolledUpFeature currRolledFeature = rolledUpFeatures.get(dupIndex);
						currRolledFeature.addFeature(siteFeature);    
						currRolledFeature.incrementSize(siteFeature.getDownloadSize());
						currRolledFeature.incrementNumFeatures();
						if (siteFeature.getDescription() != null)
							currRolledFeature.addFeatureDescription(siteFeature.getDescription().toString());
						else
							currRolledFeature.addFeatureDescription("");

						// set the feature in the array
						rolledUpFeatures.set(dupIndex, currRolledFeature);

					}	
					else 
					{
						// figure out the feature ID and see if there is a feature with that ID
						String currFeatureID = siteFeature.getVersionedIdentifier().getIdentifier();
						if (featureIDsInSite.contains(currFeatureID)) 
						{														
							int dupIndex = featureIDsInSite.indexOf(siteFeature.getVersionedIdentifier().getIdentifier());


							// get the feature with that ID 

							IFeature currFeature = featuresWithNoCategory.get(dupIndex);
							featuresWithNoCategory = FeatureVersionUtility.handleDuplicateFeature(featuresWithNoCategory,currFeature,siteFeature,dupIndex);


						}
						else 
						{
							// the list does not contain this feature so just add it and the feature ID to the list

							featuresWithNoCategory.add(siteFeature);
							// update the site feature map representing all features in the site
							featureIDsInSite.add(currFeatureID);		
					
						}

					}

				} // for each categories                  

			} // for each feature          
			
			// now we have a list of all the rolledup features and the features with no category
			// lets see what features are installed
			rolledUpFeatures = siteUtil.checkInstalledRolledFeatures(rolledUpFeatures);
			featuresWithNoCategory = siteUtil.checkInstalledFeatures(featuresWithNoCategory);
			
			// now lets find if there are dependencies between the categories in the site
			if (siteIsHttp)
				categoryDependencyHash = SiteUtility.getCategoryDependenciesFromSite(siteURL.toString());
			else
				categoryDependencyHash = SiteUtility.getCategoryDependenciesFromLocalSite(file.getAbsolutePath());
		} 
		catch (Exception e) 
		{						
			canConnectToSite = false;
			e.printStackTrace();						
		}
		msg = ("" + (featuresWithNoCategory != null ? toJson(rolledUpFeatures, featuresWithNoCategory, canConnectToSite, fromSite, categoryDependencyHash) : ""));
		wout.write(msg);
		wout.flush();
	}

	private String toJson(ArrayList rolledUpFeatures, ArrayList featuresWithNoCategory, boolean canConnectToSite, String siteURL, Hashtable categoryDependencyHash)
	{
		StringBuffer buff = new StringBuffer();
		int numRolledUpFeatures = 0;
		boolean featureAdded = false;
		buff.append("{");
		
		buff.append("identifier");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");
		
		buff.append("label");
		buff.append(":");
		buff.append(JSonHelper.getQuotes("featureId"));
		buff.append(",");
		// start of item array
		buff.append("items");
		buff.append(":");
		buff.append("[");


		{
			// populate all the rolledup features coming first 
			for (int j = 0; j < rolledUpFeatures.size(); j++)
			{
				RolledUpFeature currRolledUpFeature = (RolledUpFeature)rolledUpFeatures.get(j);


				if (j != 0)
						buff.append(",");

				buff.append("{");
				// first entry is the featureID
				buff.append("featureId");
				buff.append(":");
				String testfeatureID = new StringBuffer("feature").append(j).toString();
				buff.append(JSonHelper.getQuotes(testfeatureID));
				buff.append(",");

				// second entry is the label
				buff.append("label");
				buff.append(":");
				String categoryLabel = currRolledUpFeature.categoryName;
				buff.append(JSonHelper.getQuotes(categoryLabel));
				buff.append(",");

				// third entry is the identifier
				buff.append("identifier");
				buff.append(":");
				String categoryIdentifier = "rolledup";
				buff.append(JSonHelper.getQuotes(categoryIdentifier));
				buff.append(",");

				// fourth entry is the version
				buff.append("version");
				buff.append(":");
				String testversion = "1 ";
				buff.append(JSonHelper.getQuotes(testversion));
				buff.append(",");

				// fifth entry is the url
				buff.append("url");
				buff.append(":");
				String rolledFeatureURL = "";
				try
				{
					rolledFeatureURL = URLEncoder.encode(currRolledUpFeature.updateSiteURL, charset);
				}
				catch (UnsupportedEncodingException u)
				{
					u.printStackTrace();
				}

				buff.append(JSonHelper.getQuotes(rolledFeatureURL));
				buff.append(",");

				// sixth entry is the description
				buff.append("description");
				buff.append(":");
				String testdesc = buildRollupFeatureDescription(currRolledUpFeature.featuresRolledUp);
				buff.append(JSonHelper.getQuotes(testdesc));
				buff.append(",");


				// sevent entry is the size
				buff.append("size");
				buff.append(":");
				String featureSize = new StringBuffer(String.valueOf(currRolledUpFeature.featureSize)).append(" ").toString();
				buff.append(JSonHelper.getQuotes(featureSize));
				buff.append(",");
				
				// eigth entry is the dependency
				buff.append("dependency");
				buff.append(":");
				String dependencyList = (String) categoryDependencyHash.get(categoryLabel);
				if (dependencyList == null)
					dependencyList = "";
				buff.append(JSonHelper.getQuotes(dependencyList));

				buff.append("}");
				numRolledUpFeatures++;
				featureAdded = true;
			}

			// then the features that did not belong to any category
			for (int i = 0; i < featuresWithNoCategory.size();i++)
			{
				IFeature feature = (IFeature)featuresWithNoCategory.get(i);
				if (featureAdded)
					buff.append(",");
				else
					featureAdded = true;

				buff.append("{");
				// first entry is the featureID
				buff.append("featureId");
				buff.append(":");
				String featureID = new StringBuffer("feature").append(i+numRolledUpFeatures).toString();
				buff.append(JSonHelper.getQuotes(featureID));
				buff.append(",");

				// second entry is the label
				buff.append("label");
				buff.append(":");
				String label = feature.getLabel();
				buff.append(JSonHelper.getQuotes(label));
				buff.append(",");

				// third entry is the identifier
				buff.append("identifier");
				buff.append(":");
				String identifier = feature.getVersionedIdentifier().getIdentifier();
				buff.append(JSonHelper.getQuotes(identifier));
				buff.append(",");

				// fourth entry is the version
				buff.append("version");
				buff.append(":");
				String version = feature.getVersionedIdentifier().getVersion().toString();
				buff.append(JSonHelper.getQuotes(version));
				buff.append(",");

				// fifth entry is the url
				buff.append("url");
				buff.append(":");
				String urlValue = feature.getUpdateSiteEntry().getURL().toString();
				buff.append(JSonHelper.getQuotes(urlValue));
				buff.append(",");

				// sixth entry is the description
				buff.append("description");
				buff.append(":");
				String desc = feature.getDescription() != null ? feature.getDescription().toString() : "";
				buff.append(JSonHelper.getQuotes(desc));
				buff.append(",");

				// sevent entry is the size
				buff.append("size");
				buff.append(":");
				String featureSize = new StringBuffer(String.valueOf(feature.getDownloadSize())).append(" ").toString();				
				buff.append(JSonHelper.getQuotes(featureSize));


				buff.append("}");
			}
			
		}
		// if we could not connect to the site or no features found write out that
		if (!canConnectToSite || !featureAdded)
		{
			String caseString = "";
			if (!canConnectToSite)
				caseString = "noconnection";
			else if (!featureAdded)
				caseString = "nofeatures";
			if (featureAdded)
				buff.append(",");
			buff.append("{");
			// first entry is the featureID
			buff.append("featureId");
			buff.append(":");
			String featureID = new StringBuffer("feature").append(numRolledUpFeatures + featuresWithNoCategory.size()).toString();
			buff.append(JSonHelper.getQuotes(featureID));
			buff.append(",");

			// second entry is the label
			buff.append("label");
			buff.append(":");
			String label = caseString;
			buff.append(JSonHelper.getQuotes(label));
			buff.append(",");

			// third entry is the identifier
			buff.append("identifier");
			buff.append(":");
			String identifier = caseString;
			buff.append(JSonHelper.getQuotes(identifier));
			buff.append(",");

			// fourth entry is the version
			buff.append("version");
			buff.append(":");
			String version = caseString;
			buff.append(JSonHelper.getQuotes(version));
			buff.append(",");

			// fifth entry is the url
			buff.append("url");
			buff.append(":");
			String urlValue = "";

			try
			{
				urlValue = URLEncoder.encode(siteURL, charset);
			}
			catch (UnsupportedEncodingException u)
			{
				u.printStackTrace();
			}


			buff.append(JSonHelper.getQuotes(urlValue));
			buff.append(",");

			// sixth entry is the description
			buff.append("description");
			buff.append(":");
			String desc = caseString;
			buff.append(JSonHelper.getQuotes(desc));
			buff.append(",");

			// sevent entry is the size
			buff.append("size");
			buff.append(":");
			String featureSize = caseString;				
			buff.append(JSonHelper.getQuotes(featureSize));


			buff.append("}");

		}
		// end of item array
		buff.append("]");
		buff.append("}");

		return buff.toString();
	}
	// handle POST the same way as GET
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		doGet(req, resp);
	}
	public boolean isHTTP (String siteToTest)
	{
		String currString = siteToTest.substring(0, 4);
		if (currString.startsWith("http"))
			return true;
		else
			return false;

	}	
	// build a description based on the list of features
	public String buildRollupFeatureDescription(ArrayList featuresInRollup)
	{
		int numFeatures = featuresInRollup.size();

		if (numFeatures <= 0)
			return "";

		IFeature currFeature = (IFeature)featuresInRollup.get(0);
		String descriptionData = currFeature.getVersionedIdentifier().getIdentifier();
		for (int i = 1; i < numFeatures; i++)
		{
			currFeature = (IFeature)featuresInRollup.get(i);
			descriptionData = new StringBuffer(String.valueOf(descriptionData)).append(",").append(currFeature.getVersionedIdentifier().getIdentifier()).toString();
		}

		return descriptionData;


	}

}
