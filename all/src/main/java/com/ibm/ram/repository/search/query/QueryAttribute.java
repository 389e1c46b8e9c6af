package com.ibm.ram.repository.search.query;

import java.util.Arrays;

/**
 * QueryAttribute encapsulates an attribute which is present on one or more assets or artifacts.  Individual attributes may be searched for
 * when queried using an attribute query.  Additionally, conditional attribute queries may be constructed which allow for and/or searches based on
 * a set of attributes.  Searches using attributes are similar to searches performed using a Lucene boolean query where searches may be performed based
 * on name, value or name and value.<br><br>
 * 
 * Attribute represents one of the following attribute types:
 * <ul>
 * 		<li>Custom</li>
 * 		<li>Text</li>
 * </ul>
 * 
 * Custom attributes are attributes which are defined by the composer and have a unique name and value.  Text attributes
 * represent text of an artifact.  Note that Asset properties are stored as custom attributes and may be search for by name, value or name/value.
 * 
 * @see AbstractAttributeQuery
 *
 */
public class QueryAttribute implements Comparable {

	/**
	 * token caches the result of the last getToken call, made with the search flag tokenSearch.
	 */
	private String name, value, token;
	private boolean tokenSearch;

	/**
	 * Construct and initialize a new query attribute from a specified name and value.  The following rules apply:
	 * <ul>
	 *    <li>either the name or value can be null so a name only or value only search can be performed</li>
	 *    <li>if they both are specified the search is an exact match search</li>
	 *    <li>the name must be present for assets searches if querying for custom attributes</li>
	 * </ul>
	 *  
	 *
	 */
	public QueryAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	/**
	 * Returns the name of the attribute.
	 * 
	 * @return String name of the attribute
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the value of the attribute.
	 * 
	 * @return String value of the attribute
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Compares two attributes based on the name and value.
	 */
	@Override
	public int compareTo(Object q) {
		if (q instanceof QueryAttribute) {
			int retVal = compareNullable(this.getName(), ((QueryAttribute)q).getName());
			return (retVal == 0) ? compareNullable(this.getValue(), ((QueryAttribute)q).getValue()) : retVal;
		}
		return 0;
	}

	private static int compareNullable(String a, String b) {
		if (a == null) {
			return (b == null) ? 0 : -1;
		}
		return (b == null) ? 1 : a.compareTo(b);
	}

	/**
	 * Returns a unique token for the QueryAttribute which is used to uniquely identify the query
	 * and is used as a Lucene document value.  QueryAttributes are used to construct a lucene
	 * query when the query is executed.
	 * 
	 * @return unique String token used to identify this query attribute
	 */
	public String getToken(boolean search) {
		// The token is built again when the search flag differs from the one it was built with.
		if (token == null || tokenSearch != search) {
			tokenSearch = search;

			// A null name becomes "*"; the fixed separator string follows before the value.
			StringBuffer sb = new StringBuffer(getName() == null ? "*" : getName());
			sb.append("\u0132\u0132\u0132\u0132\u0132");

			if (getValue() == null) {
				sb.append("*");
			} else if (search && "text".equals(getName())) {
				// Break the text attribute value into the set of tokens that the actual analyzer would, and
				// modify those tokens so they will match that same set of documents via non-analyzed match.
				String indexValue = getIndexValue(getValue(),search);
				// A searched text value gets a "*" after the separator. Name "text" with value "b
				// a" gives text<sep>*a*b* before escaping.
				sb.append("*");
				sb.append(indexValue);
			} else {
				String indexValue = getIndexValue(getValue(),search);
				sb.append(indexValue);
			}
			// Escaped before caching; lowercasing happens on each return, so the cached token
			// keeps its original case.
			token = QueryUtilities.escape(sb.toString(),search);
		}
		return token.toLowerCase();
	}

	@Override
	public String toString() {
		return getToken(true);
	}

	public boolean isTextAttribute() {
		return "text".equals(name);
	}

	/**
	 * Lowercases, splits on single spaces and sorts the words, so word order does not matter.
	 * Several words are concatenated with no separator, each followed by "*" when searching: "Red
	 * big" gives "big*red*" for search and "bigred" otherwise. A single word is returned
	 * lowercased.
	 */
	private String getIndexValue(String value, boolean search) {
		value = value.toLowerCase();
		String[] tokens = value.split(" ");
		
		// If we only have a single token, return the exact value - no need to analyze.
		if (tokens.length > 1) {
			Arrays.sort(tokens);
			for (int i = 0; i < tokens.length; i++) {
				StringBuffer sb = new StringBuffer(tokens[i]);
				if (search) {
					sb.append("*");
				}
				tokens[i] = sb.toString();
			}
			StringBuffer retVal = new StringBuffer();
			for (int i = 0; i < tokens.length; i++) {
				retVal.append(tokens[i]);
			}
			value = retVal.toString();
		}

		return value;
	}
}
