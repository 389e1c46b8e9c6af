/*
 * Holds a site parser lookup that returns null for any site XML string.
 */
package com.ibm.ccl.help.webapp.war.updater;

import com.ibm.ut.help.state.parsers.SiteXMLParser;

public class HelpConfigurator {

	public static SiteXMLParser getSiteParser(String sitexml) {
		
		return null;
	}
    
}
