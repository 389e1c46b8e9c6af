/*
 * Handles a servlet request that adds, removes or renames a local help site, keeping the
 * comma-separated "localSites" property in step with the "sites" list of ParseElement entries held
 * in the config session and with the favorites. The property is read as alternating name and path
 * tokens, and the "useraction" parameter chooses the branch that rebuilds it. The session list and
 * the property are then written back in that order. Errors become an ERROR status carrying a
 * localized message or the exception text; success writes "true" as plain text.
 */
package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ccl.help.state.parsers.ParseElement;
import com.ibm.ccl.help.webapp.war.updater.SessionExpiredException;
import com.ibm.ccl.help.webapp.war.updater.servlets.DelegatorServlet;
import com.ibm.war.updater.activator.Activator;
import com.ibm.war.updater.utils.Messages;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AddOrRemoveSite implements IDelegatorOperation {

	
	
	public AddOrRemoveSite() {
		super();
	}
	
    
	@Override
	@SuppressWarnings({ "unused", "unchecked" })
    public IStatus process(HttpServletRequest req, HttpServletResponse resp, IProgressMonitor monitor) throws IOException {

		// Never reassigned, so a successful response body is always "true".
		boolean result = true;
		// Doubles as the failure flag: any non-empty value makes the method return an error status
		// instead of writing a response.
		String errorString = "";
		
		try {
			String siteXMLName=req.getParameter("sitename");
			String siteXMLPath=req.getParameter("filepath");
			String sitesToRemove = req.getParameter("sitesToRemove");
			String siteToUpdate = req.getParameter("siteToUpdate");
			
			String userAction = req.getParameter("useraction");
			
			String localSiteList = PropertyHandler.getProperty("localSites");
			// Tokens pair up as name then path, e.g. "A,/a,B,/b" gives the pairs (A,/a) and
			// (B,/b); the loops below step by two, so an odd trailing token is never read as a
			// pair.
			String [] strTokens = localSiteList.split(",");
			int numTokens = strTokens.length;
			
			ArrayList sites = null;
			
			// If the session has expired, sites stays null, and the branches below then change
			// only the property string, leaving the session list and favorites alone.
			try {
				sites = (ArrayList) DelegatorServlet.getConfigSession().get("sites");
			}
			catch (SessionExpiredException e)  {
			}
			
				
			if (userAction.equalsIgnoreCase("add")) {								
				boolean isFound = false;
				String site="";
				// Paths are compared ignoring case, so "/A" counts as a duplicate of "/a".
				for (int j=0; j<numTokens-1; j+=2) {					
					// Check if the site already exists
					if (strTokens[j+1].equalsIgnoreCase(siteXMLPath)) {
						site=strTokens[j];
						isFound = true;
						break;
					}
				}
				
				if (isFound) {
					errorString =  MessageFormat.format(Messages.getString("errorSiteAlreadyExists", req.getLocale()), "'" + siteXMLPath + "'", "'" + site + "'");
					// An empty exception is enough here because errorString is already set and the
					// catch keeps it.
					throw new Exception();
				}
				else {										
					// An empty property splits into one empty token, so numTokens is 1 and the
					// list is started fresh rather than appended after a leading comma.
					if (numTokens < 2) {
           	  			localSiteList = siteXMLName+","+siteXMLPath;
           	  		}
					else
						localSiteList=localSiteList+","+siteXMLName + "," + siteXMLPath;
					
					if (sites != null) {
						Properties props = new Properties();
						props.setProperty("title", siteXMLName);
						props.setProperty("link", siteXMLPath);
						props.setProperty("type", "localsite");
						sites.add(new ParseElement("localsite", props));	
						Favorites.addFavorite(siteXMLPath);
					}
				}
			}
			else if (userAction.equalsIgnoreCase("remove")){	
				//remakes the localSites property remove the sites selected 
				localSiteList="";	            	  	          	  	        		
				// The list is rebuilt from scratch: pairs whose path appears in sitesToRemove are
				// dropped and all others are re-appended in their original order.
				String[] siteFiles = sitesToRemove.split(",");	
				
				for (int j=0; j+1<numTokens; j+=2) {  			
					String name = strTokens[j];
					String site = strTokens[j+1];
					boolean isFound = false;					
					
					for (int i=0; i<siteFiles.length; i++) {
						if(siteFiles[i].equalsIgnoreCase(site)) {
							// Site found as one to be removed
							isFound = true;
							break;
						}							 
					}
					if (isFound) {
						// Remove the site from the list of local sites
						if (sites != null) {	
							for (int k=0; k < sites.size(); k++) {
								ParseElement element = (ParseElement) sites.get(k);
								if (element != null) {
									String link = element.getProperty("link");
									String type = element.getProperty("type");
									if ((link != null) && (type != null) && (type.equalsIgnoreCase("localsite")) && (link.equalsIgnoreCase(site))) {
										Favorites.removeFavorite(link);
										// Only the first matching local-site element is removed;
										// the break also stops the loop before the shifted indices
										// matter.
										sites.remove(element);
										break;
									}
								}
							}			
						}
					} else {
						if (localSiteList.equals("")) 
							localSiteList = name+","+site;
						else
							localSiteList=localSiteList+","+ name + "," + site;
					}
				}
			}
			else if (userAction.equalsIgnoreCase("update")) {
				
				localSiteList="";
				for (int j=0; j+1<numTokens; j+=2) {
					String name = strTokens[j];
					String site = strTokens[j+1];
					
					// Check if the site was selected for editing
					if (siteToUpdate.equalsIgnoreCase(site)) {
						if (sites != null) {	
							for (int k=0; k < sites.size(); k++) {
								ParseElement element = (ParseElement) sites.get(k);
								if (element != null) {
									String link = element.getProperty("link");
									String type = element.getProperty("type");
									if ((link != null) && (type != null) && (type.equalsIgnoreCase("localsite")) && (link.equalsIgnoreCase(site))) {
										Properties props = new Properties();
										props.setProperty("title", siteXMLName);
										props.setProperty("link", siteXMLPath);
										props.setProperty("type", "localsite");										
										element.updateParseElement("localsite", props);	
										// The old path's favorite is removed before the new path
										// is added, so a rename does not leave both in place.
										Favorites.removeFavorite(siteToUpdate);										
										Favorites.addFavorite(siteXMLPath);
										break;
									}
								}
							}			
						}
						if (localSiteList.equals("")) 
	           	  			localSiteList = siteXMLName+","+siteXMLPath;	           	  			
	          	   		else
	          	   			localSiteList = localSiteList+","+siteXMLName+","+siteXMLPath;							
					}
					else {
						if (localSiteList.equals("")) 
							localSiteList = name+","+site;						
						else
							localSiteList = localSiteList+","+name+","+site;
					}	
				}				
			}
			else {
				// Any action other than add, remove or update ends here and leaves the stored
				// property unchanged.
				errorString =  MessageFormat.format(Messages.getString("errorInvalidUserAction", req.getLocale()), "'" + userAction + "'");
				throw new Exception();
			}
			
			// The session list is stored before the property, so a failure in this call skips the
			// property update.
			DelegatorServlet.getConfigSession().set("sites", sites);				
			PropertyHandler.setProperty("localSites", localSiteList, true);
		} catch (Exception e) {
			// Only exceptions that carry no preset message fall back to the exception's text.
			if (errorString.equals(""))
				errorString = String.valueOf(e);
		}
				
		if (errorString.equals("")) {
			resp.setContentType("text/plain");
			resp.getWriter().append(String.valueOf(result));
			resp.getWriter().flush();	
			
			return Activator.OK_STATUS;
		}
		else
			return new Status(IStatus.ERROR, "com.ibm.ccl.help.webapp.war.updater", errorString);
	}

	
	@Override
	public String getTaskName(Locale locale) {
    	// No task name is reported for this operation.
    	return "";
    }

}
