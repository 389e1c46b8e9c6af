package com.ibm.ccl.help.webapp.war.updater.json;

import java.util.Properties;

public class JSON {

	/**
	 * Return a new JSONElement instance.
	 * 
	 * @param title
	 *            The topic title
	 * @param link
	 *            The topic link
	 * @param type
	 *            The topic type
	 * @return the newly created JSONElement instane.
	 */
	public static JSONElement createJSONElement(String title, String link,
			String type) {
		Properties properties = new Properties();
		properties.setProperty("title", title);
		properties.setProperty("link", link);
		properties.setProperty("type", type);
		return new JSONElement(properties);
	}
}
