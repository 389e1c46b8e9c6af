/*
 * Stand-in for the element of the help system's state parsers: a named element with properties.
 */
package com.ibm.ccl.help.state.parsers;

import java.util.Properties;

public class ParseElement {

	private String name;
	private Properties properties;

	public ParseElement(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void updateParseElement(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}
}
