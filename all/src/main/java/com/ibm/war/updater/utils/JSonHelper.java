package com.ibm.war.updater.utils;

public final class JSonHelper {
	
	public static final String BEGIN_BRACE = "{";	
	public static final String END_BRACE = "}";
	/**
	 * Strings are wrapped in single quotes, not double quotes, so whatever reads this output must
	 * accept single-quoted strings.
	 */
	public static final String QUOTE = "'";
	public static final String COLON = ":";
	public static final String BEGIN_BRACKET = "[";
	public static final String END_BRACKET = "]";
	public static final String COMMA = ",";
	public static final String NEWLINE = "\n";
	
	// Installed Features labels
	public static final String FEATUREID = "featureId";
	public static final String FEATURE = "feature";
	public static final String LABEL = "label";
	public static final String VERSION = "version";
	public static final String IDENTIFIER = "identifier";
	public static final String URL = "url";
	public static final String MINORVERSION = "minorversion";
	
	// Available Features labels
	public static final String COPYRIGHT = "copyright";
	public static final String DESCRIPTION = "description";
	public static final String SIZE = "size";
	public static final String PROVIDER = "provider";
	
	// misc labels
	public static final String ITEMS = "items";
	public static final String DEPENDENCY = "dependency";
	public static final String siteID = "siteId";
	public static final String TYPE = "type";
	public static final String SITE = "site";
	
	public static final String CHECKED = "checked";
	
	/*
	 * This method wrappers input with single quotes 
	 * E.g.  Eclipse -> 'Eclipse' 
	 * @param str	String to be wrappered with a single quote
	 * @return	Java format string wrappered with quotes
	 */
	public static String getQuotes(String str) {
		// A null input yields "" with no quotes, while an empty input yields ''. Callers can tell
		// the two apart.
		String qStr = "";
		
		if (str != null)
			qStr = QUOTE + str.replace("\\", "\\\\").replace(QUOTE, "\\" + QUOTE) + QUOTE;
		
		return qStr;
	}
}
