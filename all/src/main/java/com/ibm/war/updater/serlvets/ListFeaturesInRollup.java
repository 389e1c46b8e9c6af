/*
 * Answers a request naming an update site and a category with a text listing of that category's
 * features on the remote site, and records each listed feature in a plugin preference of features
 * to install. doGet splits the featureInfo parameter, builds the installed-feature map, reads the
 * site's category mapping file and fetches the features. Then, under a lock on the servlet, it
 * loads the preference into a field, lets toJson append new entries while writing the listing, and
 * saves the field back. updateCategoryMappingList merges new category mappings into the
 * "categoryMappings" preference.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.CategoryMappingHandler;
import com.ibm.war.updater.utils.JSonHelper;
import com.ibm.war.updater.utils.PreferenceFileHandler;
import com.ibm.war.updater.utils.SiteUtility;
import com.ibm.war.updater.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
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

public class ListFeaturesInRollup extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the features-to-install preference only while doGet's synchronized block runs; toJson
	 * appends to it, and the servlet instance is shared across requests.
	 */
	private String featuresToInstallList = "";
   
    public void init() throws ServletException {
    }

	protected void doGet(HttpServletRequest req, HttpServletResponse resp) 
	  throws ServletException, IOException {
       
        //set response information
        resp.setContentType("text/plain");
        resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");

        // Parts are '#'-separated: index 0 is the URL-encoded site URL and index 3 the category. A
        // missing parameter throws NullPointerException, and fewer than four parts throws
        // ArrayIndexOutOfBoundsException.
        String [] featureInfo = (req.getParameter("featureInfo")).split("#");
        String fromSite = URLDecoder.decode(featureInfo[0],"UTF-8");
        String featureCategory = featureInfo[3];
        
        ArrayList featuresToInstall = new ArrayList();
        Writer wout = null;
        // Nothing is written before the try block, so sendError on failure can still set the
        // status.
        wout = resp.getWriter();
        
        SiteUtility siteUtil = new SiteUtility();
        CategoryMappingHandler mappingHandler = new CategoryMappingHandler();
        siteUtil.buildInstalledFeatureMap(mappingHandler);
        
        // Any failure while reading the mapping or fetching features ends with a 500 error, before
        // the preference is read or changed.
        try {
            this.getSiteCategoryMappingList(fromSite);
            
        	//now populate featureList with rolledup features to readlyInstall            		
        	featuresToInstall = siteUtil.getFeaturesFromRemoteSite(fromSite, featureCategory);
        }
        catch(Exception e) {
            e.printStackTrace();
            resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            return;
        }
        // The read, append and write-back of the shared field must not interleave with another
        // request, or one request's entries would overwrite the other's.
        synchronized (this) {
            Preferences prefs = Activator.getDefault().getPluginPreferences();
            featuresToInstallList = prefs.getString(StringUtil.FEATURES_TO_INSTALL);
            
            //    featuresToInstall list should also be stored as preference
            wout.write(toJson(featuresToInstall, fromSite, featureCategory));
            
            // Runs after the listing is written, so the response is produced even if saving the
            // preferences fails afterwards.
            prefs.setValue(StringUtil.FEATURES_TO_INSTALL, featuresToInstallList);
            Activator.getDefault().savePluginPreferences();    
        }
	} 
	
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) 
	  throws ServletException, IOException {
       
        // POST is served exactly like GET, reading featureInfo from the request parameters.
        doGet(req,resp);
	} 

	/**
	 * Keys are appended bare and only values pass through JSonHelper.getQuotes. The top-level
	 * identifier and label both name the per-item featureId field.
	 */
	private String toJson(ArrayList featuresToInstall, String fromSite, String featureCategory) {
		StringBuffer buff = new StringBuffer();
		buff.append("{");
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
		
		//build feature data
		buff.append("[");	
		
		for (int i = 0; i < featuresToInstall.size(); i ++ ) {
			IFeature currFeature = (IFeature)featuresToInstall.get(i);
			
			// A comma goes before every item except the first, so there is no trailing comma, and
			// an empty list gives an empty items array.
			if ( i != 0 )
				buff.append(",");	
				
			//build feature Object			
	        buff.append("{");
	        buff.append("featureId");
			buff.append(":");	
			// Synthetic id from the loop index, e.g. feature0, feature1; it is unique only within
			// one response.
			String testfeatureID = new StringBuffer("feature").append(i).toString();
			buff.append(JSonHelper.getQuotes(testfeatureID));
			buff.append(",");				
			
			//id of the feature
	        buff.append("identifier");
			buff.append(":");	
			
	        String identifier = (currFeature.getVersionedIdentifier()).getIdentifier();
			buff.append(JSonHelper.getQuotes(identifier));
			buff.append(",");			
			
			//version of the feature
	        buff.append("version");
			buff.append(":");	
			
	        String version = (((currFeature.getVersionedIdentifier()).getVersion()).toString());
			buff.append(JSonHelper.getQuotes(version));
			buff.append(",");			

			//siteURL to install the feature from
	        buff.append("url");
			buff.append(":");	
			
			String rolledFeatureURL = "";
	        try {
	     	    // The decoded site URL is encoded again for output. UTF-8 is always supported, so
	     	    // the empty fallback is not reached in practice.
	     	    rolledFeatureURL = URLEncoder.encode( fromSite, "UTF-8");
	        	
	        }
	        catch(UnsupportedEncodingException e) {
	           e.printStackTrace();
	        }
			buff.append(JSonHelper.getQuotes(rolledFeatureURL));
			buff.append(",");			
			
			//Feature Category
	        buff.append("label");
			buff.append(":");	
			
			String categoryLabel = featureCategory;
			buff.append(JSonHelper.getQuotes(categoryLabel));
			
			//Close current Object			
	        buff.append("}");	
	        
	        //add to this.featuresToInstallList				        
			String featureEntry = new StringBuffer( rolledFeatureURL).append("#").append(identifier).append("#").append(version).append("#").append(categoryLabel).toString();
			// Each entry has the encoded URL, id, version and category joined by '#', the same
			// layout as the featureInfo parameter. The containsKey check keeps a feature listed
			// twice from being stored twice.
			if( ! StringUtil.containsKey(this.featuresToInstallList, featureEntry) )
				this.featuresToInstallList = StringUtil.addKey(this.featuresToInstallList, featureEntry);
		}
		
		//Close Items and Main Object
		buff.append("]");		
		buff.append("}");		
			
		return buff.toString();
	}	
	
    /**
     * Appends a key,value pair to the stored comma list for each new key that is not installed or
     * whose value differs, and skips matching pairs. Existing pairs are never removed: with "a,x"
     * stored and new {b=y} against installed {b=z}, the result is "a,x,b,y".
     */
    public void updateCategoryMappingList( SiteUtility siteUtil, Hashtable installedCategoryMappings, Hashtable newMapEntries ) {
    	PreferenceFileHandler prefsHandler = new PreferenceFileHandler();
    	
    	//get current list of category mappings on user Computer
    	String currMapList = prefsHandler.getCategoryMappingList();    	
    	
        Enumeration mapKeys = newMapEntries.keys();
        
        //iterate through mappings on websites
        while( mapKeys.hasMoreElements() ) {        	
        	String currMapKey = (String)mapKeys.nextElement();
        	
        	String installedMapValue = (String)installedCategoryMappings.get(currMapKey);        	
        	String currMapValue = (String)newMapEntries.get(currMapKey);
        	
        	//category mapping not in installed category map
        	if( installedMapValue == null ) {
        		// Starting without a comma keeps the list from opening with an empty element.
        		if( currMapList.equals("") )
        			currMapList = new StringBuffer(currMapKey).append(",").append(currMapValue).toString();
        		else
        			currMapList = new StringBuffer(currMapList).append(",").append(currMapKey).append(",").append(currMapValue).toString();        			
        	}
        	else if( !(currMapValue.equals(installedMapValue) ) ) {
        		if( currMapList.equals("") )
        			currMapList = new StringBuffer(currMapKey).append(",").append(currMapValue).toString();        		
        		else
        			currMapList = new StringBuffer(currMapList).append(",").append(currMapKey).append(",").append(currMapValue).toString();        			
        	}
        }
        
        //update list of mappings in prefs
        Preferences prefs = Activator.getDefault().getPluginPreferences();
        prefs.setValue("categoryMappings", currMapList);
        
        Activator.getDefault().savePluginPreferences();    	
    }    
    
   public Hashtable getSiteCategoryMappingList(String siteURL) {   	
   	Hashtable siteCategoryMap = new Hashtable();
  
   	//drop the last 8 characters of the URL
   	siteURL = siteURL.substring(0, (siteURL.length() - 8));
   	
   	//point to the categorymapper file that should be located at the site specified
   	siteURL = new StringBuffer(siteURL).append("categorymapper").toString();
   	   
   	InputStream in = null;
  
   	try {
   		URL url = new URL( siteURL );
   		in = url.openStream();
		
   		if (in != null) {
    			//parse the info into categoryMapping and store in siteCategoryMapping
   			String currMappingList = new String(in.readAllBytes());
   			
   			// Tokens are read in pairs as feature id, then category. An odd count makes the second
   			// nextToken throw, which is silently caught and leaves the pairs already read. Bytes
   			// are decoded with the platform default charset.
   			StringTokenizer mappingListTokenizer = new StringTokenizer(currMappingList,",");
   			String currFeatureID = "";
   			String currMappingCategory =  "";
   			
   			while(mappingListTokenizer.hasMoreTokens()) {
   				currFeatureID = mappingListTokenizer.nextToken();
   				currMappingCategory = mappingListTokenizer.nextToken();
    				siteCategoryMap.put(currFeatureID, currMappingCategory);
   			}
   		}
   	}
   	catch(Exception e) { }
   	finally {
   		// Close errors are ignored, since the map is already built.
   		if (in != null) {
   			try { in.close(); } catch (IOException e) { }
   		}
   	}
   	
   	// A bad URL, an unreachable file or a malformed file yields a partial or empty map rather than
   	// an exception.
   	return siteCategoryMap;
   }   
   
}
