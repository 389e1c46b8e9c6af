package com.ibm.ccl.help.webapp.war.updater.operation;

import com.ibm.ccl.help.webapp.war.updater.servlets.DelegatorServlet;
import com.ibm.ccl.help.webapp.war.updater.utils.SiteUtility;

import java.util.ArrayList;

/**
 * The update sites the user has marked as favorites, kept as a comma separated list in the
 * "favorites" property.
 */
public class Favorites {

	/**
	 * Adds a site to the favorites unless it is one already.
	 */
	public static void addFavorite(String uri) {
		ArrayList favorites = SiteUtility.buildPropertyList(DelegatorServlet.FAVORITES, SiteUtility.COMMA_DELIMETER);
		if (!favorites.contains(uri)) {
			PropertyHandler.appendProperty(DelegatorServlet.FAVORITES, (favorites.isEmpty() ? "" : SiteUtility.COMMA_DELIMETER) + uri, true); //$NON-NLS-1$
		}
	}

	/**
	 * Removes a site from the favorites.
	 */
	public static void removeFavorite(String uri) {
		ArrayList favorites = SiteUtility.buildPropertyList(DelegatorServlet.FAVORITES, SiteUtility.COMMA_DELIMETER);
		favorites.remove(uri);
		PropertyHandler.setProperty(DelegatorServlet.FAVORITES, String.join(SiteUtility.COMMA_DELIMETER, favorites), true);
	}
}
