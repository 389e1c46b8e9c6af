/*
 * Parses one OSGi header clause, a name followed by ";"-separated attributes and directives, and
 * does so lazily: every getter except getRawString runs load once and sets loaded. Each segment is
 * trimmed and sorted by its shape: no "=" gives the name, a key containing ":" is a directive,
 * "version" or "bundle-version" fills version, and any other key is an attribute. Directives and
 * plain attributes are both copied into allAttributes, but the version is kept out of every map.
 */
package com.ibm.ram.osgi;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Some OSGi Headers have directives and attributes e.g.
 * 
 * Import-Package: com.ibm.ws.prereq.commons.util;version="[7.0,8.0)";resolution:=optional
 * 
 * This class represents this data, and also provides some utilities around it --the main one is the ability to parse.
 *
 */

public class ComplexOSGIHeader {


   private static final String EQUAL = "=";
   private static final String SEMICOLON = ";";
   private static final String COMMA = ",";
   private static final String QUOTE = "\"";
   private static final String COLON = ":";
   private static final String VERSION="version";
   private static final String BUNDLE_VERSION = "bundle-version";
   
	private String rawString;

	private String name;

	private Map<String, String> attributes = new HashMap<String, String>();
	private Map<String, String> directives = new HashMap<String, String>();
	private Map<String, String> allAttributes = new HashMap<String, String>();
	/**
	 * Guards the one-time parse; setName does not set it, so a name set before the first getter is
	 * replaced when load finds a segment without "=".
	 */
	private boolean loaded = false;
	private boolean hasVersionAttribute = false;
	private String version;
	

	/**
	 * Class should should be passed primary string e.g.
	 * "com.ibm.ws.prereq.commons.util;version="[7.0,8.0)";resolution:=optional"
	 * 
	 * @param rawString
	 */

	public ComplexOSGIHeader(String rawString) {

		this.rawString = rawString;
	}

	public String getName() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private void load() {

		StringTokenizer tokenizer = new StringTokenizer(rawString, SEMICOLON);

		while (tokenizer.hasMoreTokens()) {
			String str = tokenizer.nextToken();

			str = str.trim();

			int index = str.indexOf(EQUAL);

			// When several segments lack "=", each calls setName and the last one wins.
			if (index == -1) {
				// no "=", means it is the name
				setName(removeQuotes(str));
			} else {

				// The split is at the first "=", so "resolution:=optional" gives the key
				// "resolution:" and the value "optional"; the colon kept in the key is what marks
				// a directive below.
				String attribName = str.substring(0, index);

				String attribValue = str.substring(index + 1, str.length());

				attribValue = removeQuotes(attribValue);

				int indexOfDirective = attribName.indexOf(COLON);

				if (indexOfDirective != -1) {
					directives.put(attribName, attribValue);
					allAttributes.put(attribName, attribValue);
				} else {

					// For "version=\"[7.0,8.0)\"" the quotes are already stripped, so version
					// becomes "[7.0,8.0)"; a later version or bundle-version segment overwrites an
					// earlier one.
					if(attribName.equals(VERSION) || attribName.equals(BUNDLE_VERSION))
					{
						hasVersionAttribute = true;
						version = attribValue;
					}
					else
						{
						attributes.put(attribName, attribValue);
						allAttributes.put(attribName, attribValue);
						}
				}

			}
		}

	}

	private String removeQuotes(String str) {
		if (str.startsWith(QUOTE)) {
			if (str.endsWith(QUOTE)) {
				return str.substring(1, str.length() - 1);
			}
		}
		return str;
	}

	public Map<String, String> getDirectives() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return directives;
	}

	public Map<String, String> getAttributes() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return attributes;
	}

	/**
	 * Returns attribute and directies
	 * 
	 * @return
	 */
	public Map<String, String> getAllAttributes() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return allAttributes;
	}

	public boolean hasVersionAttribute() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return hasVersionAttribute;
	}

	public String getVersion() {
		if (loaded != true) {
			load();
			loaded=true;
		}
		return version;
	}

	public String getRawString() {
		return rawString;
	}
}
