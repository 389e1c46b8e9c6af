package com.ibm.war.updater.utils;

/**
 * An update site offering content, as listed to the user.
 */
public class ContentUpdateSite {

	// the id of the site in the list
	public String siteID;

	// the name shown for the site
	public String siteLabel;

	// the id of the site's entry in the list
	public String siteEntryID;

	// the location of the site
	public String siteURL;

	public ContentUpdateSite(String siteID, String siteLabel, String siteEntryID, String siteURL) {
		this.siteID = siteID;
		this.siteLabel = siteLabel;
		this.siteEntryID = siteEntryID;
		this.siteURL = siteURL;
	}

	/**
	 * Two entries are the same site when they have the same location.
	 */
	public boolean equals(Object other) {
		return other instanceof ContentUpdateSite && siteURL.equals(((ContentUpdateSite) other).siteURL);
	}

	public int hashCode() {
		return siteURL.hashCode();
	}
}
