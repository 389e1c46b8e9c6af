/*
 * Delegator operation grouping static helpers for sites, categories, favorites and features, each
 * of which returns null, false or an empty string without reading its arguments. Callers receiving
 * lists or JSON text from it must therefore handle null, and boolean checks such as whether a site
 * is p2-enabled or a category is installed always answer false. Some helpers declare checked
 * exceptions (CoreException, URISyntaxException, Exception) that their bodies never throw.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ut.help.parser.json.JSONElement;
import com.ibm.ut.help.state.parsers.SiteXMLParser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;

public class SiteInfo implements IDelegatorOperation {

	@Override
	public IStatus process(HttpServletRequest request, HttpServletResponse response,
			IProgressMonitor monitor) throws IOException {
		
		return null;
	}
	
	private String convertSiteXML(String url) throws IOException {
		return null;
	}
	
	
	private static ArrayList getInstalledContentList(boolean return_top_level, Locale locale){
		
		return null;
    }
	
    public static String getProductVersionSitesJSON(String dynamicUrl, String plugID) {
		return null;
    }
    
    /**
     * This overload takes plugID and returns JSON text; the no-argument getSitesJSON returns a
     * list instead.
     */
    public static String getSitesJSON(String plugID){
		return null;
    }
    
    public static boolean isFavoriteJSONElement(JSONElement element) {
		return false;
    }
    
    /**
     * Starts from a null local and returns it unchanged, so the result is always null.
     */
    public static JSONElement getFavoriteJSONElement(JSONElement element) {
    	JSONElement newel = null;
		return newel;
    }
    
    public static boolean isFavorite(List elements, String uri) {
		return false;
    }
    
    public static ArrayList getSitesJSON()
    {
		return null;
    }

    public static ArrayList getSiteURIs() throws Exception{
		return null;
    }
    
    private static List getSitesAsParseElements() {
		return null;
    }
    
    public static String getCategoriesJSON(String siteURI, IProgressMonitor monitor, boolean return_top_level, Locale locale, String queryName) throws CoreException, URISyntaxException {
    	return null;
	}	
	
    private static boolean isCategoryAlreadyInstalled(String catName, Locale locale) throws CoreException {
        return false;
    }
    
	public static boolean isP2Enabled(URI siteURI) {    
		return false;
	}
	
	public static ArrayList getCategories(URI uri) throws CoreException {

        return null;
    }

    public static String getFeaturesAndVersions(URI uri) throws CoreException {

    	return null;
    }

    public static SiteXMLParser getSiteParser(URI uri) throws CoreException {
	    return null;
    }
	
	/**
	 * Empty task name for every locale.
	 */
	@Override
	public String getTaskName(Locale locale) {
		return ""; //$NON-NLS-1$
	}

}
