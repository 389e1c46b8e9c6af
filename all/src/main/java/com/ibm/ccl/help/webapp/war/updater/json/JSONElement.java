package com.ibm.ccl.help.webapp.war.updater.json;

import java.util.Properties;

/**
 * A JSON object of the updater, built from the properties of a topic (title, link, type).
 */
public class JSONElement extends com.ibm.ut.help.parser.json.JSONElement {

	public JSONElement(Properties properties) {
		super(properties);
	}
}
