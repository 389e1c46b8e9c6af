package com.ibm.war.updater.utils;

import com.ibm.war.updater.activator.Activator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.update.configuration.IConfiguredSite;
import org.eclipse.update.configuration.ILocalSite;
import org.eclipse.update.core.ICategory;
import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IFeatureContentProvider;
import org.eclipse.update.core.INonPluginEntry;
import org.eclipse.update.core.ISite;
import org.eclipse.update.core.ISiteFeatureReference;
import org.eclipse.update.core.SiteManager;
import org.eclipse.update.standalone.InstallCommand;
import org.osgi.framework.Bundle;

public class SiteUtility {
	public ArrayList featureIDsInSite = new ArrayList(); //list of IDs of features installed in Eclipse
	public ArrayList featuresInSite = new ArrayList(); //list of features that are installed in Eclipse
	public ArrayList featureCategoriesInSite = new ArrayList(); //list of strings of all feature categories that are installed in Eclipse
	public ArrayList rolledUpFeatures = new ArrayList(); //list of the RolledUpFeature objects that represent the features installed in Eclipse
	public Hashtable installedFeatureMapping; //hashtable of the category mappings for the features installed in Eclipse.
	public ArrayList installedFeatureMappings; //list of category mappings that map Eclipse features to the appropriate rolled up feature.
	ArrayList featureIDsInRemoteSite; //list of feature IDs for features in the remote site last read
	ArrayList featuresInRemoteSite; //list of IFeatures for features in the remote site last read
	Hashtable remoteCategoryMap; //hashtable of <String category extension, ArrayList of features for that category>
	private static String categoryDelimeter = "$"; //delimeter for parsing category dependencies read from a site
	
	/**
	 * Constructor that takes the current features that have been installed in Eclipse and stores the ids, features,
	 * categories, and rolled up features.
	 */
	public SiteUtility()
	{
		CategoryMappingHandler mappingHandler = new CategoryMappingHandler();
		installedFeatureMapping = buildInstalledFeatureMap(mappingHandler);
		installedFeatureMappings = buildInstalledMappingList(mappingHandler);
		try{
		ILocalSite                site    = SiteManager.getLocalSite();
		IConfiguredSite[]         sites   = site.getCurrentConfiguration().getConfiguredSites();
		
		int j = 0;
	    for(j=0;j<sites.length;j++)
	    {
	       ISite uaSite = sites[j].getSite();
	       ISiteFeatureReference[] uaFeatureReferences = uaSite.getFeatureReferences();
	      
	       for(int i=0;i<uaFeatureReferences.length;i++)
	       {


		       try{
		       ISiteFeatureReference    featureRef  = uaFeatureReferences[i];
		       IFeature                 siteFeature = featureRef.getFeature();
		       INonPluginEntry[]   	  dataEntry	 = siteFeature.getNonPluginEntries();
		       String[]           	  featureCategories = getFeatureCategories(dataEntry, siteFeature);
		       for(int k=0;k<featureCategories.length;k++)
		       {
			    	 String currCategory = featureCategories[k];
			    	 currCategory = filterFeatureCategory(currCategory);
			    	 if(!featureCategoriesInSite.contains(currCategory) && !currCategory.equals("Other")){
			    		 RolledUpFeature currRolledFeature = new RolledUpFeature(currCategory, siteFeature.getURL().toString());
			    		 rolledUpFeatures.add(currRolledFeature);
			    		 currRolledFeature.addFeature(siteFeature);
			    		 currRolledFeature.addFeatureDescription(siteFeature.getDescription() != null ? siteFeature.getDescription().toString() : "");
			    		 currRolledFeature.incrementSize(siteFeature.getDownloadSize());
			    		 featureCategoriesInSite.add(currCategory);
			    	 }else if(!currCategory.equals("Other")){
			    		 int dupIndex = RolledUpFeature.findCategoryIndex(rolledUpFeatures, currCategory);
			    		 RolledUpFeature currRolledFeature = (RolledUpFeature)rolledUpFeatures.get(dupIndex);
			    		 currRolledFeature.addFeature(siteFeature);
			    		 currRolledFeature.incrementSize(siteFeature.getDownloadSize());
			    		 currRolledFeature.incrementNumFeatures();
			    		 currRolledFeature.addFeatureDescription(siteFeature.getDescription() != null ? siteFeature.getDescription().toString() : "");
			    		 rolledUpFeatures.set(dupIndex, currRolledFeature);
			    	 }else{
			    		 String currFeatureID = siteFeature.getVersionedIdentifier().getIdentifier();
			    		 if(featureIDsInSite.contains(currFeatureID)){
			    			 int dupIndex = featureIDsInSite.indexOf(siteFeature.getVersionedIdentifier().getIdentifier());
			    			 IFeature currFeature = (IFeature)featuresInSite.get(dupIndex);
			    			 featuresInSite = FeatureVersionUtility.handleDuplicateFeature(featuresInSite, currFeature, siteFeature, dupIndex);
								}else{
									featuresInSite.add(siteFeature);
									featureIDsInSite.add(currFeatureID);
								}
			    	 }
		       }
		       }catch(Exception e){
		       }
	       }
	    }
    }catch(Exception e){
    
    }
    
	}
	
	/**
	 * Returns whether the Eclipse instance has the feature with the featureID in it.
	 * @param featureID The ID of the feature being searched for
	 * @return true if the feature is installed, otherwise false
	 */
	public boolean isFeatureInSite(String featureID){
		if(featureIDsInSite.contains(featureID)){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns whether the Eclipse instance has a feature with the given category in it.
	 * @param categoryName The category being searched for
	 * @return true if the category exists in Eclipse, otherwise false
	 */
	public boolean isFeatureCategoryInSite(String categoryName){
		if(featureCategoriesInSite.contains(categoryName)){
			return true;
		}
		return false;
	}
	
	/**
	 * Removes any elements from list of newly added features to be installed that already are installed in eclipse
	 * and removes installing older versions of features that are already installed
	 * @param features The collection of features to be installed
	 * @return The ArrayList of features for use in the installation
	 */
	public ArrayList checkInstalledFeatures(ArrayList features){
		//check to see if the update point is on the update set and if it is, is the one on the update set already installed?
		ArrayList newFeatures = new ArrayList();
		int numRemoved = 0; //used as index in for loop since we will be removing elements from the given array and changing its size
		int initialFeatureSize = features.size();
		for(int i = 0; i < initialFeatureSize;i++){
			IFeature feature = (IFeature)features.get(i-numRemoved);
			boolean isFeatureInSite = isFeatureInSite(feature.getVersionedIdentifier().getIdentifier());
			
			if(isFeatureInSite){
				int featureIndex = featureIDsInSite.indexOf(feature.getVersionedIdentifier().getIdentifier());
				IFeature currFeature = (IFeature)featuresInSite.get(featureIndex);
				boolean areVersionsEqual = FeatureVersionUtility.areFeatureVersionsEqual(feature, currFeature);
				if(areVersionsEqual){
					features.remove(i-numRemoved);
					numRemoved++;
				}else{
					if(currFeature.getVersionedIdentifier().getVersion().isGreaterThan(feature.getVersionedIdentifier().getVersion())){
						features.remove(i-numRemoved);
						numRemoved++;
					}
				}
			}
		}
		
		return features;
	}
	
	/**
	 * Removes any rolled up features from the list to be installed whose category is already installed in eclipse
	 * @param rolledFeatures The collection of rolled up features to be installed
	 * @return The ArrayList of rolled up features for use in the installation
	 */
	public ArrayList checkInstalledRolledFeatures(ArrayList rolledFeatures){
		//check to see if the update point is on the update set and if it is, is the one on the update set already installed?
		ArrayList newFeatures = new ArrayList();
		for(int i = 0; i < rolledFeatures.size();i++){
			RolledUpFeature currRolledFeature = (RolledUpFeature)rolledFeatures.get(i);
			boolean isFeatureCategoryInSite = isFeatureCategoryInSite(filterFeatureCategory(currRolledFeature.categoryName));
			if(isFeatureCategoryInSite){
				rolledFeatures.remove(i);
				i--; //the next element has moved into this index
			}
		}
		
		return rolledFeatures;
	}
	
	/**
	 * Returns ArrayList of features that are currently installed in Eclipse
	 * @return The collection of features that are installed in Eclipse
	 */
	public ArrayList getInstalledFeatures(){
		return featuresInSite;
	}
	
	/**
	 * Returns the ArrayList of feature IDs for the features that are installed in Eclipse
	 * @return		The ArrayList of feature IDs
	 */
	public ArrayList getInstalledFeatureIDs(){
		return featureIDsInSite;
	}
	
	/**
	 * Returns the ArrayList of rolled up features that are installed in Eclipse
	 * @return		The ArrayList of rolled up features
	 */
	public ArrayList getInstalledRolledUpFeatures(){
		return rolledUpFeatures;
	}

	/**
	 * Populates the ArrayLists of feature IDs and feature IFeatures, and also the Hashtable containing the features in their categories for
	 * the given site.
	 */
	public void getFeaturesFromRemoteSite(String fromSite){
		featureIDsInRemoteSite = new ArrayList();
		featuresInRemoteSite = new ArrayList();
		remoteCategoryMap = new Hashtable();
		try{
			boolean siteIsHttp = isHTTP(fromSite);
			URL siteURL = null;
			boolean canConnectToSite = false;
			if(siteIsHttp){
				siteURL = new URL(URLDecoder.decode(fromSite));
				canConnectToSite = canConnectToRemoteSite(siteURL);
			}else{
				siteURL = new URL(fromSite);
				File localSiteFile = new File(siteURL.getFile());
				canConnectToSite = canConnectToLocalSite(localSiteFile);
			}
			if(canConnectToSite){
				ISite site = SiteManager.getSite(siteURL, false);
				ISiteFeatureReference[] uaFeatureReferences = site.getFeatureReferences();
		      
				for(int i=0;i<uaFeatureReferences.length;i++){
					ISiteFeatureReference featureRef = uaFeatureReferences[i];
					IFeature siteFeature = featureRef.getFeature();
					String currFeatureID = siteFeature.getVersionedIdentifier().getIdentifier();
			    	ICategory[] featureCategories = featureRef.getCategories();
			       
			    	//add this feature to all its proper category mappings
			    	featuresInRemoteSite.add(siteFeature);
			    	featureIDsInRemoteSite.add(currFeatureID);
			    	for(int k=0;k<featureCategories.length;k++){
			    		ICategory currCategory = featureCategories[k];
			    		if(!currCategory.getName().equals("Other")){ //add to list for this category
			    			if(remoteCategoryMap.containsKey(currCategory.getName())){
			    				ArrayList currFeatureCategoryList = (ArrayList)remoteCategoryMap.get(currCategory.getName());
			    				currFeatureCategoryList.add(siteFeature);
			    				remoteCategoryMap.put(currCategory.getName(), currFeatureCategoryList);
			    			}else{ //create the category and add the list to the hash
			    				ArrayList currFeatureCategoryList = new ArrayList();
			    				currFeatureCategoryList.add(siteFeature);
			    				remoteCategoryMap.put(currCategory.getName(), currFeatureCategoryList);
			    			}
			    		}
			    	}
				}
			}
		}catch(Exception e){
		}
	}
	/**
	 * Gets the ArrayList of features for a given site. This method returns a subset of features specified by the given featureCategory
	 * @param fromSite The site to be searched
	 * @param featureCategory This is the feature category to filter features by
	 * @return The ArrayList of features returned
	 */
	public ArrayList getFeaturesFromRemoteSite(String fromSite, String featureCategory) throws Exception
	{
		ArrayList arrayFeatureIDsInRemoteSite = new ArrayList();
		ArrayList arrayFeaturesInRemoteSite = new ArrayList();
		try{
			URL siteURL = new URL(URLDecoder.decode(fromSite));
			boolean canConnectToSite = canConnectToRemoteSite(siteURL);
			
			if(canConnectToSite){
				ISite site = SiteManager.getSite(siteURL, false);
				ISiteFeatureReference[] uaFeatureReferences = site.getFeatureReferences();
		      
				for(int i=0;i<uaFeatureReferences.length;i++){
					ISiteFeatureReference featureRef = uaFeatureReferences[i];
					IFeature siteFeature = featureRef.getFeature();
					String currFeatureID = siteFeature.getVersionedIdentifier().getIdentifier();
			    	ICategory[] featureCategories = featureRef.getCategories();
			    	boolean hasFeatureCategory = false;
			    	for(int k=0;k<featureCategories.length;k++){
			    		ICategory currCategory = featureCategories[k];
			    		if(currCategory.getName().equals(featureCategory)){
			    			hasFeatureCategory = true;
			    		}
			    	}
			    	if(hasFeatureCategory){ //if feature is in category
			    		if(arrayFeatureIDsInRemoteSite.contains(currFeatureID)){
			    			int dupIndex = arrayFeatureIDsInRemoteSite.indexOf(siteFeature.getVersionedIdentifier().getIdentifier());
							IFeature currFeature = (IFeature)arrayFeaturesInRemoteSite.get(dupIndex);
							arrayFeaturesInRemoteSite = FeatureVersionUtility.handleDuplicateFeature(arrayFeaturesInRemoteSite, currFeature, siteFeature, dupIndex);
			    		}else{
			    			arrayFeaturesInRemoteSite.add(siteFeature);
			    			arrayFeatureIDsInRemoteSite.add(currFeatureID);
			    		}
			    	}
				}
				SiteUtility siteUtil = new SiteUtility();
				arrayFeaturesInRemoteSite = siteUtil.checkInstalledFeatures(arrayFeaturesInRemoteSite);

			}else{
				throw new IOException("Cannot connect to " + fromSite);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		
		return arrayFeaturesInRemoteSite;
	}
	
	
	/**
	 * This method gets all of the automatic update sites and checks each feature separately to see if there is a new version. If 
	 * there is a newer version, that version will be installed. If there is a feature that exists at one of the sites within the
	 * category of an installed rolled up feature, and that feature is not installed in Eclipse, it will be installed. 
	 * @param remoteUpdateSites The ContentUpdateSite objects to check for updates
	 * @return true if any feature was installed, otherwise false
	 */
	public boolean handleAutomaticUpdates(ArrayList remoteUpdateSites){
		String currID = "";
		boolean appliedUpdates = false;
		IFeature remoteSiteFeature = null;
		IFeature localSiteFeature = null;
		int i = 0;
		ArrayList filesToDelete = new ArrayList();
		try{
		 
			for(int j = 0; j < remoteUpdateSites.size(); j++){
				ContentUpdateSite currUpdateSite = (ContentUpdateSite)remoteUpdateSites.get(j);
				
				//get the valid features from both this site and the remote site
				getFeaturesFromRemoteSite(currUpdateSite.siteURL);
				
				//compare the valid features for each one to see if the remote site has a newer version of each
				for(i = 0; i < featuresInSite.size(); i++){
					localSiteFeature = (IFeature)featuresInSite.get(i);
					currID = localSiteFeature.getVersionedIdentifier().getIdentifier();
					
					if(featureIDsInRemoteSite.contains(currID)){
						int dupIndex = featureIDsInRemoteSite.indexOf(currID);
						remoteSiteFeature = (IFeature)featuresInRemoteSite.get(dupIndex);
						
						if(remoteSiteFeature.getVersionedIdentifier().getVersion().isGreaterThan(localSiteFeature.getVersionedIdentifier().getVersion())){
							//collect the files to delete for the feature being updated
							ArrayList pendingFilesToDelete = FileDeleteUtility.updateFilesToDelete(new ArrayList(filesToDelete), currID, this, remoteSiteFeature.getPluginEntries());
							InstallCommand installFeatureCmd = new InstallCommand(remoteSiteFeature.getVersionedIdentifier().getIdentifier(), remoteSiteFeature.getVersionedIdentifier().getVersion().toString(), currUpdateSite.siteURL, null, "false");
							if(installFeatureCmd.run()){
								filesToDelete = pendingFilesToDelete;
								appliedUpdates = true;
							}
						}
					}
				}
				
				//for each rolled up feature that we have, check to see if there is a new feature for that category that we should install
				ArrayList currRolledFeatureFeatures = new ArrayList();
				ArrayList currRolledFeatureFeatureIDs = new ArrayList();
				ArrayList currSiteCategoryFeatures = new ArrayList();
				ArrayList currSiteCategoryFeatureIDs = new ArrayList();
				int k = 0;
				RolledUpFeature currRolledFeature = null;
				for(i = 0; i < rolledUpFeatures.size(); i++){
					currRolledFeature = (RolledUpFeature)rolledUpFeatures.get(i);
					currRolledFeatureFeatures = RolledUpFeature.getRolledFeatureFeatures(rolledUpFeatures, currRolledFeature.categoryName); //returns the IFeature's in this rolled up feature category
					currRolledFeatureFeatureIDs = buildFeatureStringList(currRolledFeatureFeatures); //returns a String list that contains the valid feature IDs in this rolled up feature
					currSiteCategoryFeatures = (ArrayList)remoteCategoryMap.get(currRolledFeature.categoryName); //get the list of features for a given category from the remote site
					if(currSiteCategoryFeatures != null){
						currSiteCategoryFeatureIDs = buildFeatureStringList(currSiteCategoryFeatures); //returns a String list that contains all feature IDs for this remote site category
						for(k = 0; k < currSiteCategoryFeatureIDs.size(); k++){
							String currSiteFeatureID = (String)currSiteCategoryFeatureIDs.get(k);
							if(!currRolledFeatureFeatureIDs.contains(currSiteFeatureID)){
								//install the feature
								IFeature featureToInstall = (IFeature)currSiteCategoryFeatures.get(k);
								String currFeatureVersion = featureToInstall.getVersionedIdentifier().getVersion().toString();
								InstallCommand installFeatureCmd = new InstallCommand(currSiteFeatureID, currFeatureVersion, currUpdateSite.siteURL, null, "false");
								if(installFeatureCmd.run()){
									appliedUpdates = true;
								}
							}else{
								IFeature featureToInstall =  (IFeature)currSiteCategoryFeatures.get(k);
								String currSiteFeatureVersion = featureToInstall.getVersionedIdentifier().getVersion().toString();
								int dupIndex = currRolledFeatureFeatureIDs.indexOf(currSiteFeatureID);
								IFeature localSiteFeature2 =  (IFeature)currRolledFeatureFeatures.get(dupIndex);
								
								if(featureToInstall.getVersionedIdentifier().getVersion().isGreaterThan(localSiteFeature2.getVersionedIdentifier().getVersion())){
									ArrayList pendingFilesToDelete = FileDeleteUtility.updateFilesToDelete(new ArrayList(filesToDelete), currSiteFeatureID, this, featureToInstall.getPluginEntries());
									//install the feature with the new version
									InstallCommand installFeatureCmd = new InstallCommand(featureToInstall.getVersionedIdentifier().getIdentifier(), featureToInstall.getVersionedIdentifier().getVersion().toString(), currUpdateSite.siteURL, null, "false");
									if(installFeatureCmd.run()){
										filesToDelete = pendingFilesToDelete;
										appliedUpdates = true;
									}
								}
							}
						}
					}
				}
				
			}

		}catch(Exception e){
			e.printStackTrace();
		}
		
		String fileDeletionList = FileDeleteUtility.buildFilesToDeleteList(filesToDelete);
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		prefs.setValue("filesToDelete", fileDeletionList);
		Activator.getDefault().savePluginPreferences();
		return appliedUpdates;
	}
	
	/**
	 * This method reads an RSS feed and returns a list of available remote update sites.
	 * @return The ArrayList of RSS URL site objects
	 */
	public static ArrayList getRegisteredRemoteSites(){
		InputStream urlStream = null;
		try{
			URL url = new URL("http://sites.example/rss/sites.rss");
			URL rssLocation = null;
			if(canConnectToSitesRSS(url)){
				rssLocation = url;
			}else{
				Bundle bundle = Platform.getBundle("com.ibm.ccl.help.webapp.war.updater");
				Path path = new Path("sites.rss");
				URL entry = FileLocator.find(bundle, path, null);
				rssLocation = entry;
			}
			urlStream = rssLocation.openStream();
			// Use the factory to create SAX parser
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			SAXParser sp = spf.newSAXParser();
			RSSHandler rssHandler = new RSSHandler();
			sp.parse(urlStream, rssHandler);
		}catch(Exception e){	
		}finally{
			try{
				if (urlStream != null)
		        	urlStream.close(); 
			}catch(IOException e){
				
			}
		}

		List results = RSSHandler.getItems();
		ContentUpdateSite mySite = null;
		ArrayList updateSites = new ArrayList();
		String siteIDString = "site";
		String siteEntryString = "url";
		int index = 0;
		for(int i = 0; i < results.size(); i++){
			RSSHandler.RSSItem rssItem = (RSSHandler.RSSItem)results.get(i);
			mySite = new ContentUpdateSite(siteIDString + index, rssItem.label, siteEntryString + index, rssItem.url);
			if(!updateSites.contains(mySite)){
				updateSites.add(mySite);
				index++;
			}

		}
		
		return updateSites;
	}
	
	/**
	 * Returns an ArrayList of ContentUpdateSite objects that represent all of the locally installed update sites in the Eclipse instance.
	 * The ContentUpdateSite objects will hold the location for HTTP sites as well as the file URL for locally installed sites.
	 * @return The ArrayList of locally registered update sites
	 */
	public static ArrayList getRegisteredInternalSites(){
		ArrayList internalUpdateSites = new ArrayList();
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		String localSiteList = prefs.getString("localSites");


		//the preference holds comma separated pairs of site name and site URL
		StringTokenizer siteTokenizer = new StringTokenizer(localSiteList, ",");
		String currName = "";
		String currSiteURL = "";
		boolean siteIsHttp = false;
		String siteIDString = "userSite";
		String siteEntryString = "siteEntryID";
		int i = 0;
		while(siteTokenizer.hasMoreTokens()){
			currName = siteTokenizer.nextToken();
			currSiteURL = siteTokenizer.nextToken();
			siteIsHttp = isHTTP(currSiteURL);
			if(!siteIsHttp){
				try{
					File siteFile = new File(URLDecoder.decode(currSiteURL));
					currSiteURL = siteFile.toURL().toExternalForm();
				} catch(Exception e){

				}
			}	
			
			ContentUpdateSite currUpdateSite = new ContentUpdateSite(siteIDString + i, currName, siteEntryString + i, currSiteURL);
			internalUpdateSites.add(currUpdateSite);
			i++;
		}
		
		return internalUpdateSites;
	}

	/**
	 * 	Check to see if an uadelivery properties file exists for this feature and then get the valid feature extension
	 * 	points for this feature.
	 * @param dataArray	 The non plugin entires for the current feature to be installed.
	 * @param currFeature The current feature that is being checked.
	 * @return The String array of categories for the current feature.
	 */
	public String[] getFeatureCategories(INonPluginEntry[] dataArray, IFeature currFeature){
		//open the uadelivery.properties file and get the extension point that is mapped to it
		String featureCategory = "";
		String[] featureCategories = null;
		int i = 0;
		URL propertiesURL = null;
		InputStream propertiesStream = null;
		InputStreamReader propertiesReader = null;
		JarFile featureJAR = null;
		int charCount;
		ArrayList currMappedList = null;
		String currMapCategory = "";
		String fileString = "";
		try{
			IFeatureContentProvider featureProvider = currFeature.getFeatureContentProvider();
			
			for(i = 0; i < dataArray.length; i++){
				INonPluginEntry currEntry = dataArray[i];
				if(currEntry.getIdentifier().contains("uadelivery.properties")){
					URL featureURL = featureProvider.getURL();
					if(!featureURL.toString().endsWith(".jar")){
						propertiesURL = new URL(featureURL.toString() + "/" + currEntry.getIdentifier());
						propertiesStream = propertiesURL.openStream();
					}else{
						String filePath = featureURL.toString();
						filePath = filterJARPath(filePath);
						featureJAR = new JarFile(filePath);
						ZipEntry uaDeliveryEntry = featureJAR.getEntry("uadelivery.properties");
						propertiesStream = featureJAR.getInputStream(uaDeliveryEntry);

					}

					charCount = propertiesStream.available();
					char[] fileChars = new char[charCount];
					propertiesReader = new InputStreamReader(propertiesStream);
					propertiesReader.read(fileChars);
					fileString = new String(fileChars);
					
					//find the first occurrence of the category for the current feature
					int categoryLocation = fileString.indexOf("category");
					if(categoryLocation != -1){
						categoryLocation = categoryLocation + 9;
						String categoryEntry = fileString.substring(categoryLocation, fileString.length());
						StringTokenizer categoryTokenizer = new StringTokenizer(categoryEntry, "\n");
						categoryEntry = categoryTokenizer.nextToken();
						featureCategory = categoryEntry;
						
						//get the mapped category extension points for this category read from the uadelivery.properties file
						currMappedList = getMappingsForCategory(featureCategory);
						currMapCategory = "";
						currMapCategory = (String)installedFeatureMapping.get(featureCategory);
						if(currMapCategory != null){
							featureCategory = currMapCategory;
						}
					}else{
						featureCategory = "";
					}
				}
			}

			if(propertiesStream != null){
				propertiesStream.close();
			}
			if(propertiesReader != null){
				propertiesReader.close();
			}
			if(featureJAR != null){
				featureJAR.close();
			}
		}catch(Exception e){
			
		}

		if(currMappedList == null){
			//there is no mapping for this feature, so we will put it in the "other" category
			featureCategories = new String[1];
			featureCategories[0] = "Other";
		}else if(currMappedList.size() == 0){ //check to make sure that the extension point list is not 0
			//no mapped extension points, so use the category read for this feature
			featureCategories = new String[1];
			featureCategories[0] = featureCategory;
		}else{
			featureCategories = new String[currMappedList.size()];
			for(int k = 0; k < currMappedList.size(); k++){
				featureCategory = (String)currMappedList.get(k);
				if(featureCategory.equals("")){
					featureCategory = "Other";
				}
				featureCategory = filterFeatureCategory(featureCategory);
				featureCategories[k] = featureCategory;
			}
		}


		return featureCategories;
	}
	
	/**
	 * Converts the file: protocol standard Eclipse JAR path to a non-URL friendly format
	 * @param jarPath The original JAR path to be modified
	 * @return The JAR path without the file: protocol
	 */
	public String filterJARPath(String jarPath){
		String newJARPath = jarPath.replace("/", "\\");
		newJARPath = jarPath.substring(6);
		return newJARPath;
	}
	
	/**
	 * This method converts the ArrayList of IFeatures to an ArrayList of the IDs in a separate list
	 * @param featureList The element to be converted to a list
	 * @return	The converted ArrayList
	 */
	public ArrayList buildFeatureStringList(ArrayList featureList){
		ArrayList currFeatureStringList = new ArrayList();
		for(int i = 0; i < featureList.size(); i++){
			IFeature currFeature = (IFeature)featureList.get(i);
			String currFeatureID = currFeature.getVersionedIdentifier().getIdentifier();
			currFeatureStringList.add(currFeatureID);
		}
		
		return currFeatureStringList;
	}
		
	/**
	 * Checks to see if the passed in update site can be connected to.
	 * @param siteURL	The url of the site being checked.
	 * @return	true if a connection to the site could be made, otherwise false
	 */
	public boolean canConnectToRemoteSite(URL siteURL){
		boolean canConnect = true;
		try{
			URLConnection siteURLConnection = siteURL.openConnection();
			siteURLConnection.setConnectTimeout(3000);
			siteURLConnection.connect();
		}catch(Exception e){
			canConnect = false;
		}
		return canConnect;
	}
	
	public boolean canConnectToLocalSite(File siteFile){
		boolean canConnect = true;
		try{
			if(!siteFile.exists()){
				canConnect = false;
			}
		}catch(Exception e){
			canConnect = false;
		}
		return canConnect;
	}
	
	/**
	 * Checks to see if the passed in sites RSS feed can be connected to and read.
	 * @param siteURL	The url of the feed being checked.
	 * @return	true if the feed could be opened, otherwise false
	 */
	public static boolean canConnectToSitesRSS(URL siteURL){
		boolean canConnect = true;
		try{
			URLConnection siteURLConnection = siteURL.openConnection();
			siteURLConnection.setConnectTimeout(3000);
			siteURLConnection.connect();
			siteURL.openStream().close();
		}catch(Exception e){
			canConnect = false;
		}
		return canConnect;
	}
	
	/**
	 * Returns the map of category mappings read by the given handler.
	 * @return The map of mapped category extension points
	 */
	public Hashtable buildInstalledFeatureMap(CategoryMappingHandler mappingHandler){
		return mappingHandler.getCategoryMappingsHash();
	}
	
	/**
	 * Returns the list of category mappings read by the given handler.
	 */
	public ArrayList buildInstalledMappingList(CategoryMappingHandler mappingHandler){
		return mappingHandler.getCategoryMappingsList();
	}
	
	/**
	 * Removes any "/r" text and surrounding whitespace from the category and returns just the name
	 * @param currCategory The current category to be filtered
	 * @return The filtered category
	 */
	public String filterFeatureCategory(String currCategory){
		String filteredCategory = currCategory.replace("/r", "");
		return filteredCategory.trim();
	}
	
	/**
	 * Get the stored update day from the preferences and check against today's day. If they are different, we need to apply 
	 * automatic updates. Otherwise, no updates should be applied.
	 * @return A boolean indicating true if updates should be applied, otherwise false.
	 */
	public static boolean shouldApplyUpdates(){
		PreferenceFileHandler prefsHandler = new PreferenceFileHandler();
		String lastUpdateDay = prefsHandler.getLastAutomaticUpdateDay();
		String currDay = DateUtility.getTodaysDate();

		//check to see if they are the same, and if they are, do not perform update
		if(lastUpdateDay.equals(currDay)){
			return false;
		}else{
			return true;
		}
	}
	
	/**
	 * This method checks to see if any feature has been installed in Eclipse to check to see if the help
	 * content was installed.
	 * @return A boolean indicating true if the last configured site has at least one feature installed, otherwise false
	 */
	public static boolean hasHelpInstalled(){
		boolean hasHelpInstalled = false;
		try{
			ILocalSite                site    = SiteManager.getLocalSite();
			IConfiguredSite[]         sites   = site.getCurrentConfiguration().getConfiguredSites();
			
			int j = 0;
		    for(j=0;j<sites.length;j++)
		    {
		       ISite uaSite = sites[j].getSite();
		       ISiteFeatureReference[] uaFeatureReferences = uaSite.getFeatureReferences();
		      
		      if(uaFeatureReferences.length == 0){
		    	  hasHelpInstalled = false;
		      }else{
		    	  hasHelpInstalled = true;
		      }
		    }
		    
			return hasHelpInstalled;
			
		}catch(Exception e){
			
		}
		return hasHelpInstalled;
	}
	/**
	 * Gets all of the mappings for the given category name
	 * @param featureCategory The category to get mappings for
	 * @return An ArrayList of mapped categories for the given category
	 */
	public ArrayList getMappingsForCategory(String featureCategory){
		ArrayList mappedCategories = new ArrayList();
		for(int i = 0; i < installedFeatureMappings.size(); i++){
			CategoryMapping categoryMapping = (CategoryMapping)installedFeatureMappings.get(i);
			String currFromValue = categoryMapping.initialCategory;
			if(currFromValue.equals(featureCategory)){
				mappedCategories.add(categoryMapping.mappedCategory);
			}
		}
		
		return mappedCategories;
	}
	/**
	 * Creates the registeredSites ArrayList from the comma separated list of registered update sites
	 * stored in the preferences.
	 */
	public static ArrayList buildRegisteredSitesList(){
		ArrayList registeredSites = new ArrayList();
		Preferences prefs = Activator.getDefault().getPluginPreferences();
		String registeredSitesPref = prefs.getString("registeredSites");
		StringTokenizer registeredSiteTokenizer = new StringTokenizer(registeredSitesPref, ",");
		while(registeredSiteTokenizer.hasMoreTokens()){
			registeredSites.add(registeredSiteTokenizer.nextToken());
		}
		
		return registeredSites;
	}
	
	public static Hashtable getCategoryDependenciesFromSite(String siteURL){
		Hashtable dependencyHash = new Hashtable();
		char[] cbuf = new char[94];
	
		//convert from features URL to the categorydependency URL
		String siteDependencyURL = siteURL.substring(0, siteURL.lastIndexOf("/"));
		siteDependencyURL = siteDependencyURL + "/categorydependency";
		String dependencyList = "";
		try{
			URL dependencyURL = new URL(siteDependencyURL);
			BufferedReader in = new BufferedReader(new InputStreamReader(dependencyURL.openStream()));
			try{
				dependencyList = in.readLine();
			}finally{
				in.close();
			}
			
			//build Hashtable of <String category, comma separated String of dependencies for that category>
			StringTokenizer dependencyTokenizer = new StringTokenizer(dependencyList, categoryDelimeter);
			String currCategory = "";
			String currDependency = "";
			String tableCategory = "";
			while(dependencyTokenizer.hasMoreTokens()){
				currCategory = dependencyTokenizer.nextToken();
				currDependency = dependencyTokenizer.nextToken();
				tableCategory = (String)dependencyHash.get(currCategory);
				if(tableCategory == null){//category is not in table yet
					dependencyHash.put(currCategory, currDependency);
				}else{
					tableCategory = tableCategory + "," + currDependency;
					dependencyHash.put(currCategory, tableCategory);
				}
				
			}
			
			return dependencyHash;
		}catch(Exception e){
			
		}
		
		return dependencyHash;
	}
	
	public static Hashtable getCategoryDependenciesFromLocalSite(String siteURL){
		Hashtable dependencyHash = new Hashtable();
		String siteDependencyURL;
		siteDependencyURL = siteURL.substring(0, siteURL.lastIndexOf(File.separator));
		siteDependencyURL = siteDependencyURL + File.separator + "category_dependencies.txt";
		try{
			File dependencyFile = new File(siteDependencyURL);
			if(dependencyFile.exists()){
				FileInputStream dependencyStream = new FileInputStream(dependencyFile);
				byte[] buf = new byte[dependencyStream.available()];
				dependencyStream.read(buf);
				String dependencyList = new String(buf);

				//build Hashtable of <String category, comma separated String of dependencies for that category>
				StringTokenizer dependencyTokenizer = new StringTokenizer(dependencyList, categoryDelimeter);
				String currCategory = "";
				String currDependency = "";
				String tableCategory = "";
				while(dependencyTokenizer.hasMoreTokens()){
					currCategory = dependencyTokenizer.nextToken();
					currDependency = dependencyTokenizer.nextToken();
					tableCategory = (String)dependencyHash.get(currCategory);
					if(tableCategory == null){//category is not in table yet
						dependencyHash.put(currCategory, currDependency);
					}else{
						tableCategory = tableCategory + "," + currDependency;
						dependencyHash.put(currCategory, tableCategory);
					}

				}
				
				dependencyStream.close();
				return dependencyHash;
			}
		}catch(Exception e){
			
		}
		
		return dependencyHash;
	}
	
	public static Hashtable getInstalledCategoryDependencies(){
		CategoryDependencyHandler dependencyHandler;
		Hashtable dependencyHash;
		
		dependencyHandler = new CategoryDependencyHandler();
		dependencyHash = dependencyHandler.getCategoryDependencyHash();
		return dependencyHash;
	}
	
	/**
	 * This method checks to see if the site that is passed in is an HTTP site
	 * @param siteToTest The site we are testing to see if it starts with HTTP
	 */
	public static boolean isHTTP(String siteToTest){
		String currString = siteToTest.substring(0, 4);
		if(currString.startsWith("http")){
			return true;
		}else{
			return false;
		}
	}
	

}
