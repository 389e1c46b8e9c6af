/*
 * Stand-in for the JSON object of the help parser library, built from properties; it is the same
 * object as the help library's JSON element.
 */
package com.ibm.ut.help.parser.json;

import java.util.Properties;

public class JSONElement extends com.ibm.ccl.ut.parser.json.JSONElement {

	public JSONElement(Properties properties) {
		for (String name : properties.stringPropertyNames())
			setProperty(name, properties.getProperty(name));
	}
}
