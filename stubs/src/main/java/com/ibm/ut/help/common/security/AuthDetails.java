/*
 * Stand-in for the help common library's details of a logged-in user ("name", "token").
 */
package com.ibm.ut.help.common.security;

import java.util.Properties;

public class AuthDetails {

	private final Properties properties;

	public AuthDetails(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}
}
