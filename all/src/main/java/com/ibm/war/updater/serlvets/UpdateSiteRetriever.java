/*
 * A servlet that answers GET and POST with a plain-text, JSON-like list of update sites, with
 * values in single quotes. The list holds the registered remote sites from SiteUtility, followed
 * by the local sites read from the "localSites" property. doGet builds the list and getSiteJSON
 * serializes it. processSiteURL and escapeLiteral double backslashes and escape quotes so that
 * each value fits inside a single-quoted literal.
 */
package com.ibm.war.updater.serlvets;

import com.ibm.ccl.help.webapp.war.updater.operation.PropertyHandler;
import com.ibm.war.updater.utils.ContentUpdateSite;
import com.ibm.war.updater.utils.JSonHelper;
import com.ibm.war.updater.utils.SiteUtility;

import java.io.IOException;
import java.io.Writer;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UpdateSiteRetriever extends HttpServlet{
	
	private static final long serialVersionUID = 1L;

	public UpdateSiteRetriever(){
	}

	@Override
    public void init() throws ServletException {
	}
	
    /**
     * Writes the registered remote sites and the session's local sites as a JSON-like list.
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse response)
     */
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		
		resp.setContentType("text/plain");
		resp.setHeader("Cache-Control", "no-store, no-cache, must-revalidate");
		Writer wout = resp.getWriter();
		
		ArrayList updateSites = new ArrayList();
		HttpSession session = req.getSession();
		
		//get local sites
		String localSiteList = PropertyHandler.getProperty("localSites");
		// A missing property is treated as an empty list: the tokenizer then yields no tokens, so
		// only the remote sites are written.
		if (localSiteList == null){
			localSiteList = "";
			session.setAttribute("localSites", "");
		}
		
		StringTokenizer siteTokenizer = new StringTokenizer(localSiteList,",");
		int i = 0;
		String siteIDString = "userSite";
		String siteEntryString = "siteEntryID";

		SiteUtility siteUtil = new SiteUtility();
		// This replaces the empty list made above, so the local sites are appended after the
		// remote ones.
		updateSites = siteUtil.getRegisteredRemoteSites();
		
		// local sites are stored as alternating name,url pairs
		while(siteTokenizer.hasMoreTokens()){
			String currName = siteTokenizer.nextToken();
			// Tokens are consumed in pairs, so an odd token count makes this nextToken call throw
			// NoSuchElementException.
			String currSiteURL = siteTokenizer.nextToken();
			ContentUpdateSite currUpdateSite = new com.ibm.war.updater.utils.ContentUpdateSite(
					siteIDString + i,
					currName,
					siteEntryString + i,
					currSiteURL);
			updateSites.add(currUpdateSite);
			i++;
		}
		
		String msg = getSiteJSON(updateSites);

		wout.write(msg);
		this.destroy();
	}


	private String getSiteJSON(ArrayList updateSites){
		
		StringBuffer buff = new StringBuffer();
		
		try{
			buff.append("{");
			buff.append("label");
			buff.append(":");
			buff.append("'");
			buff.append("siteId");
			buff.append("'");
			buff.append(",");
			buff.append("identifier");
			buff.append(":");
			buff.append(JSonHelper.getQuotes("siteId"));
			buff.append(",");
			
			buff.append("items");
			buff.append(":");
			buff.append("[");
			
			int i=0;
			
			//one entry per update site
			for (i = 0; i < updateSites.size(); i++){
				ContentUpdateSite currUpdateSite = (ContentUpdateSite)updateSites.get(i);
				// A comma goes before every entry except the first, so there is none after the
				// last.
				if (i != 0){
					buff.append(",");
				}

				buff.append("{");
				
				buff.append("siteId");
				buff.append(":");
				buff.append("'");
				buff.append(currUpdateSite.siteID);
				buff.append("'");
				
				buff.append(",");
				buff.append("label");
				buff.append(":");
				buff.append("'");
				buff.append(escapeLiteral(currUpdateSite.siteLabel));
				buff.append("'");
				
				buff.append(",");
				String encodedSiteURL = currUpdateSite.siteURL;

				String decodedSiteURL;
				try{
					// This turns "%20" into a space and "+" into a space. If the value has a
					// malformed escape, the raw URL is used instead.
					decodedSiteURL = URLDecoder.decode(encodedSiteURL, "UTF-8");
				}catch(IllegalArgumentException iae){
					decodedSiteURL = encodedSiteURL;
				}
				String processedURL = processSiteURL(decodedSiteURL);

				buff.append("url");
				buff.append(":");
				buff.append("'");
				// Backslashes are doubled first, then quotes are escaped, so the backslash added
				// before a quote is not itself doubled: it's becomes it\'s.
				buff.append(processedURL.replace("'", "\\'"));
				buff.append("'");
				buff.append("}");
			}
			
	
		}catch(Exception e){
		}
		// The brackets are closed outside the try, so the output stays closed even if an exception
		// ends the loop early.
		buff.append("]");
		buff.append("}");
		
		return buff.toString();
	}

	// converts single "\" to double "\\"
	String processSiteURL(String decodedSiteURL) {

		return decodedSiteURL.replace("\\", "\\\\");
	}

	// escapes backslashes and single quotes for a single-quoted literal
	private String escapeLiteral(String s) {
		// A null label passes through, and StringBuffer then appends the text "null".
		if (s == null) {
			return null;
		}
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	
    /**
     * Handles a post request the same way as a get request.
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
     */
	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		// POST shares the whole GET response path.
		doGet(req,resp);
	}
	
	@Override
	public void destroy() {
		super.destroy();
	}
}
