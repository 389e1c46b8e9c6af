/*
 * Servlet that answers GET and POST with a plain-text, JSON-style listing of installed features.
 * doGet asks a SiteUtility for the uncategorized installed features, the rolled-up category
 * features and a category-to-dependency table, then passes all three to toJson. toJson writes a
 * single object whose items array holds every rolled-up entry first and then every uncategorized
 * feature, with featureId numbering continuing across both groups. Two helpers supply text for the
 * items: one joins rolled-up identifiers and one flattens line breaks in descriptions.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.war.updater.utils.JSonHelper;
import com.ibm.war.updater.utils.RolledUpFeature;
import com.ibm.war.updater.utils.SiteUtility;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.update.core.IFeature;
import org.eclipse.update.core.IURLEntry;

public class ListInstalledFeatures extends HttpServlet
{

	/************************************************************************
	* Static data members
	************************************************************************/
	private static final long serialVersionUID = 1L;

	/************************************************************************
	* Methods
	************************************************************************/
	
	public void init() throws ServletException {
	
	}
	
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
	    resp.setContentType("text/plain");
	    // Forbids caching so each request reports the install state as it is when called.
	    resp.setHeader( "Cache-Control", "no-store, no-cache, must-revalidate" );
	
	    Writer wout = resp.getWriter();
	    
	    //get session
	    req.getSession();
	   	
    	ArrayList siteFeatures = null;
    	ArrayList rolledUpFeatures = new ArrayList();
    	Hashtable categoryDependencyHash = new Hashtable();
	    
	    try
	    {	
	    	SiteUtility siteUtil = new SiteUtility();
	    	siteFeatures = siteUtil.getInstalledFeatures(); 
	    	// If an earlier call throws, the later ones are skipped and keep their empty defaults,
	    	// so the output can list features with no rolled-up items or no dependencies.
	    	rolledUpFeatures = siteUtil.getInstalledRolledUpFeatures();
	    	categoryDependencyHash = SiteUtility.getInstalledCategoryDependencies();
	    }
	    catch (Exception e)
	    {
	    	// The failure is only printed; the response still completes with whatever was
	    	// gathered.
	    	e.printStackTrace();
	    }
   	
	    String msg = ( (siteFeatures != null) ? toJson(rolledUpFeatures, siteFeatures, categoryDependencyHash) : "");
	
	    wout.write( msg );
	}
	
	
	/**
	 * Builds the whole document in one buffer; the first loop's counters tell the second loop how
	 * to number its items and whether it needs a leading comma.
	 */
	private String toJson(ArrayList rolledUpFeatures, ArrayList featuresWithNoCategory, Hashtable categoryDependencyHash)
	{
		StringBuffer buff = new StringBuffer();
	
		//open JSON object
		int numRolledUpFeatures = 0;
		// Set once any item has been written, so the second loop knows to put a comma before its
		// first item.
		boolean featureAdded = false;
		buff.append("{");
	  	    
	    //add identifier and label
	    buff.append("identifier"); buff.append(":"); buff.append(JSonHelper.getQuotes("featureId")); buff.append(",");
	    // identifier and label both point at the featureId field, which each item carries with a
	    // unique value.
	    buff.append("label"); buff.append(":"); buff.append(JSonHelper.getQuotes("featureId")); buff.append(",");
	     
	    //open array of JSON items
	    buff.append("items"); buff.append(":"); buff.append("[");
		    
	    for (int j = 0; j < rolledUpFeatures.size(); j++)
	    {
	    	RolledUpFeature currRolledUpFeature = (RolledUpFeature) rolledUpFeatures.get(j);  
	  			
	    	//put "," between items, not after
	    	if (j != 0) {	
	    		buff.append(",");        		       	   
	    	}
	    		        	
    		buff.append("{");
    		
    		// Ids come from the position, e.g. j = 0 gives "feature0".
    		buff.append("featureId"); buff.append(":"); String testfeatureID = new StringBuffer("feature").append(j).toString(); buff.append(JSonHelper.getQuotes(testfeatureID) ); buff.append(",");					
			buff.append("label"); buff.append(":"); String categoryLabel = currRolledUpFeature.categoryName; buff.append(JSonHelper.getQuotes(categoryLabel)); buff.append(",");					
			// The fixed value "rolledup" marks these items apart from real features, whose
			// identifier is their feature id.
			buff.append("identifier"); buff.append(":"); String categoryIdentifier = "rolledup"; buff.append(JSonHelper.getQuotes(categoryIdentifier)); buff.append(",");
			buff.append("version"); buff.append(":"); String testversion = "1 "; buff.append(JSonHelper.getQuotes(testversion)); buff.append(",");
			// The update site URL is form-encoded as UTF-8; if that encoding were unsupported the
			// field stays an empty string.
			buff.append("url"); buff.append(":"); String rolledFeatureURL = ""; try { rolledFeatureURL = URLEncoder.encode(currRolledUpFeature.updateSiteURL,"UTF-8"); } catch (UnsupportedEncodingException e) { e.printStackTrace(); } buff.append(JSonHelper.getQuotes(rolledFeatureURL)); buff.append(",");
			buff.append("description"); buff.append(":"); String testdesc = buildRollupFeatureDescription(currRolledUpFeature.featuresRolledUp); buff.append(JSonHelper.getQuotes(testdesc)); buff.append(",");
			// The size keeps a trailing space, e.g. 512 becomes "512 ".
			buff.append("size"); buff.append(":"); String featureSize = new StringBuffer(String.valueOf(currRolledUpFeature.featureSize)).append(" ").toString(); buff.append(JSonHelper.getQuotes(featureSize)); buff.append(",");
			// Dependencies are looked up by category name, and a category missing from the table
			// gets an empty string; only rolled-up items carry this field.
			buff.append("dependency"); buff.append(":"); String dependencyList = (String) categoryDependencyHash.get(categoryLabel);
																								 if(dependencyList == null)
																								 	dependencyList = "";
																								 buff.append(JSonHelper.getQuotes(dependencyList));
																								 buff.append("}");	
	 
																								 // Counts the items written so the second loop can
																								 // continue the id sequence after them.
																								 numRolledUpFeatures++;
																								 featureAdded = true;
	    } 	
	    	
	    
	    for (int i = 0; i < featuresWithNoCategory.size(); i++)
	    {
	    	IFeature feature = (IFeature) featuresWithNoCategory.get(i);
	    	
	    	//put "," between items, not after
		    	if (featureAdded) {	
		    		buff.append(",");    
		    	} 
		    	else {
		    		featureAdded = true;
		    	}
		     	
		    		        	
		    		buff.append("{");
		    		
		    		// Ids continue after the rolled-up items, e.g. with 2 rolled-up items the
		    		// first uncategorized feature becomes "feature2".
		    		buff.append("featureId"); buff.append(":"); String featureID = new StringBuffer("feature").append(i + numRolledUpFeatures).toString(); buff.append(JSonHelper.getQuotes(featureID) ); buff.append(",");
					buff.append("label"); buff.append(":"); String label = feature.getLabel(); buff.append(JSonHelper.getQuotes(label)); buff.append(",");					
					buff.append("identifier"); buff.append(":"); String identifier = feature.getVersionedIdentifier().getIdentifier(); buff.append(JSonHelper.getQuotes(identifier)); buff.append(",");
					buff.append("version"); buff.append(":"); String version = feature.getVersionedIdentifier().getVersion().toString(); buff.append(JSonHelper.getQuotes(version)); buff.append(",");
					buff.append("url"); buff.append(":"); 
					
							// Unlike the rolled-up URL, this one is written as-is without form
							// encoding.
							String URL1 = feature.getURL().toString();
							buff.append(JSonHelper.getQuotes(URL1)); buff.append(",");
							
					buff.append("description"); buff.append(":");
					 
					IURLEntry desc = feature.getDescription();
			
					String featureDesc = "";
					if (desc != null) {
						featureDesc = desc.toString();
					    // Newlines are flattened only when present, keeping each description on
					    // one line.
					    if (featureDesc.contains("\n"))
					  		 featureDesc = filterFeatureDescription(featureDesc);
					}
					buff.append(JSonHelper.getQuotes(featureDesc));
							buff.append(","); 
							
							buff.append("size"); buff.append(":"); String featureSize = new StringBuffer(String.valueOf(feature.getDownloadSize())).append(" ").toString(); buff.append(JSonHelper.getQuotes(featureSize));
							buff.append("}");

	    }


    	//close array of JSON items   	    
	    buff.append("]");
	    
	    //close JSON object
	    buff.append("}"); 
	    
	   
	    
	    return buff.toString();
		            
	}
	
	
	//Joins the identifiers of the rolled-up features into a comma-separated list.
	public String buildRollupFeatureDescription(ArrayList featuresInRollup)
	{
		// An empty list yields an empty description.
		int numFeatures = featuresInRollup.size();
		
		if (numFeatures <= 0)
			return "";
	
		//add first feature to string
		IFeature currFeature = (IFeature) featuresInRollup.get(0);
		String descriptionData = currFeature.getVersionedIdentifier().getIdentifier();
		
		//get remaining features from list and add identifiers to string
		for (int i = 1; i < numFeatures; i++)
		{
			currFeature = (IFeature) featuresInRollup.get(i);
			// Appends each further identifier after a comma, e.g. features "a" and "b" give "a,b".
			descriptionData = new StringBuffer(String.valueOf(descriptionData)).append(",").append(currFeature.getVersionedIdentifier().getIdentifier()).toString();
		}
		
		
		return descriptionData;
	}
	
	
	//Replaces line breaks in feature descriptions with spaces.
	public String filterFeatureDescription(String description)
	{
		// Only "\n" is replaced; a "\r" before it stays in the text.
		return description.replace("\n", " ");
	}
	
	  
	// include the response of the /sp_reset servlet
    public void resetHelpWAR(HttpServletRequest req, HttpServletResponse resp) {
          try {
	          
	  		  // Looks up /sp_reset within this servlet's own context; include writes that
	  		  // servlet's output into the current response.
	  		  RequestDispatcher rd = getServletConfig().getServletContext().getRequestDispatcher("/sp_reset");
	  		  rd.include(req, resp);
	   
          } catch (Exception e) {
                // Errors from the lookup or include are printed and not rethrown.
                e.printStackTrace();
          }
    }	
	

	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException 
	{
		// POST is handled exactly like GET; request parameters are not read by either.
		doGet(req, resp);
	} 
	
}
