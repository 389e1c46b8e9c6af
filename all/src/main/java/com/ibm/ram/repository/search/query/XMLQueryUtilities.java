package com.ibm.ram.repository.search.query;

import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.repository.fsearch.util.WildcardCompatibilityFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Builds the index and search field strings for XML attribute queries. It also encodes and decodes
 * the stored field that findMatches checks hits against.
 */
public class XMLQueryUtilities extends QueryUtilities {

	/** The delimiter for XML query strings */
	public static final String XML_QUERY_DELIM = "\u0132\u0132\u0132\u0132\u0132"; //$NON-NLS-1$

	/** The delimiter for XML Path */
	public static final String XML_PATH_DELIM = "\u0926\u0926"; //$NON-NLS-1$

	/** The name of the "text" attribute **/
	public static final String TEXT_ATTRIBUTE_NAME = "text"; //$NON-NLS-1$

	/**
	 * Builds the xml search field for user xml query. Differs from the xml
	 * index fields due to the fact that all tokens are in separate fields.
	 * 
	 * @param path
	 *            the path to add to the query.
	 * @param attributes
	 *            the list of attributes to combine to build the search field.
	 * @return a string representing the search field.
	 */
	public static String buildXMLSearchField(String path, List<QueryAttribute> attributes) {
		// Sorts the caller's list in place, in QueryAttribute's natural order. Each attribute is
		// followed by '*', so other text may sit between attributes and before the path delimiter.
		Collections.sort(attributes);
		StringBuffer retVal = new StringBuffer();
		for (int i = 0; i < attributes.size(); i++) {
			retVal.append(attributes.get(i).toString());
			retVal.append("*");
		}
		retVal.append(XML_PATH_DELIM);
		// Search mode keeps '*' but drops '/' and ':', so the path "/a/p:b" contributes "*apb".
		retVal.append(buildPathRegex(path, false));

		return WildcardCompatibilityFilter.getInstance().filter(retVal.toString());
	}

	/**
	 * Builds the xml field searchable fields to be indexed by the full text
	 * engine.
	 * 
	 * @param path
	 *            the path of the xml document.
	 * @param attributes
	 *            the attributes of the XML Document.
	 * @return the xml search fields.
	 */
	public static String buildXMLSearchFieldForIndex(String path, List<QueryAttribute> attributes) {
		if (path == null) {
			return null;
		}
		// Sorting keeps the trailing attributes of each row in the same order the search field
		// uses.
		Collections.sort(attributes);
		StringBuffer retVal = new StringBuffer();
		// Builds one row per attribute: that attribute first, then the others in sorted order,
		// then the path. Sorted attributes A, B, C give rows ABC, BAC and CAB, each followed by
		// the path delimiter and path, so a search can begin at any attribute.
		String[][] tokens = new String[attributes.size()][attributes.size() + 1];

		// build tokens
		for (int i = 0; i < attributes.size(); i++) {
			for (int j = 0; j < attributes.size(); j++) {
				if (i == j) {
					tokens[i][0] = attributes.get(j).getToken(false);
				} else {
					// Slot 0 holds attribute i, so attributes before i shift right by one and
					// those after i keep index j.
					tokens[i][j < i ? j + 1 : j] = attributes.get(j).getToken(false);
				}
			}
			StringBuffer pathBuffer = new StringBuffer(XML_PATH_DELIM);
			// Escaped with search false, so '*', '/' and ':' are all removed from the indexed
			// path.
			pathBuffer.append(escape(path, false));
			tokens[i][attributes.size()] = pathBuffer.toString();
		}

		// combine the tokens
		for (int i = 0; i < tokens.length; i++) {
			for (int j = 0; j < tokens[i].length; j++) {
				retVal.append(tokens[i][j]);
			}
			// Rows are separated by spaces, with a trailing space. An empty attribute list gives
			// no rows.
			retVal.append(" ");
		}

		return WildcardCompatibilityFilter.getInstance().filter(retVal.toString());
	}

	/**
	 * Builds the XML store field for an XMLQuery object.
	 * 
	 * @param query
	 *            the query object to build the store field for.
	 * @return the store field string representation.
	 */
	public static String buildXMLStoreField(XMLQuery query) {
		// Layout is the path, XML_QUERY_DELIM, then name XML_PATH_DELIM value XML_QUERY_DELIM for
		// each attribute. Names and values are not escaped, so a pair decodes back only if neither
		// contains a delimiter. Null attributes leave just the path and one delimiter.
		StringBuffer sb = new StringBuffer(query.getPath());
		sb.append(XML_QUERY_DELIM);
		QueryAttribute[] attributes = query.getAttributes();
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				QueryAttribute attribute = attributes[i];
				sb.append(attribute.getName());
				sb.append(XML_PATH_DELIM);
				sb.append(attribute.getValue());
				sb.append(XML_QUERY_DELIM);
			}
		}

		return sb.toString();
	}

	/**
	 * Decodes, the stored queryField to an array of XMLQuery elements
	 * 
	 * @param fieldData
	 *            the stored queryField data.
	 * @return an array of decoded XMLQuery elements.
	 */
	public static XMLQuery[] decodeXMLStoredField(String fieldData) {
		XMLQuery[] elements = null;
		// Null input returns an empty array, never null.
		if (fieldData != null) {
			List elementsList = new ArrayList();
			String[] fieldElements = fieldData.split("\u0925\u0925"); // split
			// up
			// all
			// the
			// xml
			// query
			// elements
			// for
			// the
			// asset
			for (int i = 0; i < fieldElements.length; i++) {
				// see that the current field is not empty and that there is an
				// element id delimiter
				if (fieldElements[i].length() > 0 && fieldElements[i].indexOf(XML_QUERY_DELIM) != -1) {
					String path = fieldElements[i].substring(0, fieldElements[i].indexOf(XML_QUERY_DELIM));
					// The remainder keeps its leading delimiter, so the first split piece is empty
					// and is discarded by the pair check.
					fieldElements[i] = fieldElements[i].substring(fieldElements[i].indexOf(XML_QUERY_DELIM));

					List attributeList = new ArrayList();
					String[] elementAttributes = fieldElements[i].split(XML_QUERY_DELIM); // split
					// elements
					// attribute
					// pairs
					for (int j = 0; j < elementAttributes.length; j++) {
						String[] pair = elementAttributes[j].split(XML_PATH_DELIM);
						// Only pairs with exactly one path delimiter are kept. A pair with an
						// empty value is dropped, because split discards trailing empty strings
						// and leaves one piece.
						if (pair.length == 2) {
							attributeList.add(new QueryAttribute(pair[0], pair[1]));
						}
					}

					// we have the path now along with the
					// attributes, ensure that
					// we only add the element if there were some query
					// attributes defined on it
					if (attributeList.size() > 0) {
						elementsList.add(new XMLQuery(path, (QueryAttribute[])attributeList
								.toArray(new QueryAttribute[attributeList.size()])));
					}
				}
			}
			elements = (XMLQuery[])elementsList.toArray(new XMLQuery[elementsList.size()]);
		} else {
			elements = new XMLQuery[0];
		}

		return elements;
	}

	/**
	 * Finds the matches, if any, queries[i] has to xmlStoredField.
	 * 
	 * @param queries
	 * @param xmlStoredField
	 * @return an array of xmlQueries that match.
	 */
	public static AbstractAttributeQuery[] findMatches(AbstractAttributeQuery[] queries, String xmlStoredField) {
		// Returns the stored elements, not the queries, that satisfy some query. An element
		// matched by several queries appears once per query. Null queries or a null field give an
		// empty array.
		List matches = new ArrayList();

		// check that neither value is null
		if (queries != null && xmlStoredField != null) {
			// decode the stored field for evaluation
			AbstractAttributeQuery[] storedElements = XMLQueryUtilities.decodeXMLStoredField(xmlStoredField);

			// compare each query to the stored elements
			for (int i = 0; i < queries.length; i++) {
				// match the path
				String pathRegex = buildPathRegex(queries[i].getPath(), true);
				// The whole stored path must match, ignoring case. '*' and unprefixed elements in
				// the user path accept any prefix.
				Pattern pathPattern = Pattern.compile(pathRegex, Pattern.CASE_INSENSITIVE);
				for (int j = 0; j < storedElements.length; j++) {
					if (pathPattern.matcher(storedElements[j].getPath()).matches()) {
						// path found so see if attributes also match
						int attributeMatchCount = 0;
						// Attributes are ANDed: each query attribute needs some stored attribute
						// that matches it. The loop stops at the first one that has none.
						for (int k = 0; k < queries[i].getAttributes().length; k++) {
							boolean attributesMatched = false;
							QueryAttribute queryAttribute = queries[i].getAttributes()[k];
							// The escaped "\*" is turned back into ".*", so '*' is the only
							// wildcard in the name.
							Pattern queryAttributeNamePattern = Pattern.compile(Utilities.escapeRegexChars(
									(queryAttribute.getName())).replaceAll("\\\\\\*", ".*"), Pattern.CASE_INSENSITIVE);

							// build the value pattern
							StringBuffer valueBuf = new StringBuffer();
							// Words are lowercased and sorted here and again in attributeMatches,
							// so word order is ignored: "World hello" becomes "hello world".
							String sortedQueryValue = XMLQueryUtilities.sortString(queryAttribute.getValue()
									.toLowerCase());
							// The text attribute matches as a substring; every other attribute
							// must match the whole value.
							if (queryAttribute.getName().equals(TEXT_ATTRIBUTE_NAME)) {
								// treat the value pattern as partial
								// non-greedy
								valueBuf.append(".*");
								valueBuf.append(Utilities.escapeRegexChars(sortedQueryValue).replaceAll("\\\\\\*", //$NON-NLS-1$
										".*"));
								valueBuf.append(".*");
							} else {
								// treat the value pattern as absolute
								valueBuf.append(Utilities.escapeRegexChars(sortedQueryValue).replaceAll("\\\\\\*", //$NON-NLS-1$
										".*"));
							}

							// make sure spaces are treated as wildcards in
							// value pattern
							String valuePattern = valueBuf.toString().replaceAll(" ", ".*"); //$NON-NLS-1$ //$NON-NLS-2$

							// With spaces turned into ".*", the text query "world hello" becomes
							// ".*hello.*world.*". It matches the stored value "hello big world",
							// which sorts to "big hello world".
							Pattern queryAttributeValuePattern = Pattern.compile(valuePattern, Pattern.CASE_INSENSITIVE);
							// run through all the query attributes
							for (int m = 0; m < storedElements[j].getAttributes().length; m++) {
								if (XMLQueryUtilities.attributeMatches(queryAttributeNamePattern,
										queryAttributeValuePattern, storedElements[j].getAttributes()[m])) {
									attributesMatched = true;
									break;
								}
							}

							// check status of the attribute
							if (attributesMatched) {
								// the query attribute matched so increment
								// match count
								attributeMatchCount++;
							} else {
								// no need to go any further if the whole
								// attribute did not match
								break;
							}
						}

						// make sure we matched each query attribute of the
						// query
						if (attributeMatchCount == queries[i].getAttributes().length) {
							// the query element matched so save the return
							// value
							matches.add(storedElements[j]);
						}
					}
				}
			}
		}

		// convert and return the query elements
		return (AbstractAttributeQuery[])matches.toArray(new AbstractAttributeQuery[matches.size()]);
	}

	/**
	 * Converts a user path to a fulltext compliant path.
	 * 
	 * @param userPath
	 *            the user path to convert.
	 * @return the fulltext compliant path.
	 */
	private static String buildPathRegex(String userPath, boolean javaRegex) {
		// "/a/p:b" splits into "", "a" and "p:b". The empty piece is skipped, and "a" has no
		// prefix so it gets "*", giving "*a/p:b/". javaRegex turns that into ".*a/p:b/"; otherwise
		// escape gives "*apb". A null path gives "*".
		String retVal = null;

		// build a pattern from the user path
		if (userPath != null) {
			String[] pathElements = userPath.split("/");
			StringBuffer pathBuffer = new StringBuffer();
			for (int i = 0; i < pathElements.length; i++) {
				if (pathElements[i].length() > 0) {
					StringBuffer sb = new StringBuffer();

					// handle case where no prefix was specified on element so
					// any prefix will match; the root element always matches
					// any prefix
					if (pathBuffer.length() == 0 || pathElements[i].indexOf(":") == -1) {
						sb.append("*");
					}

					// now append the element
					sb.append(pathElements[i]);
					sb.append("/");
					pathBuffer.append(sb.toString());
				}
			}
			retVal = pathBuffer.toString();
		} else {
			retVal = "*";
		}

		// convert the * to .* if this is a java regular expression
		return javaRegex ? retVal.replaceAll("\\*", ".*") : escape(retVal, true);
	}

	/**
	 * Indicates if the userQueryAttributeName and userQueryAttributeValue can
	 * be successfully applied to the indexQueryAttribute (determining if it's a
	 * match)
	 * 
	 * @param userQueryAttributeName
	 * @param userQueryAttributeValue
	 * @param indexQueryAttribute
	 * @return true if it's a match, false otherwise.
	 */
	private static boolean attributeMatches(Pattern userQueryAttributeName, Pattern userQueryAttributeValue,
			QueryAttribute indexQueryAttribute) {
		// check name and value to determine a match
		String lowerCaseValue = indexQueryAttribute.getValue().toLowerCase();
		// The stored value gets the same lowercasing and word sort as the query value, and it must
		// not be null.
		if (userQueryAttributeName.matcher(indexQueryAttribute.getName()).matches()
				&& userQueryAttributeValue.matcher(XMLQueryUtilities.sortString(lowerCaseValue)).matches()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Splits on single spaces, so repeated spaces give empty tokens that sort first and are
	 * trimmed away: "b  a" gives "a b". Null gives "".
	 */
	private static String sortString(String s) {
		StringBuffer retVal = new StringBuffer();
		if (s != null) {
			String[] tokens = s.split(" ");
			Arrays.sort(tokens);
			for (int i = 0; i < tokens.length; i++) {
				retVal.append(tokens[i]);
				retVal.append(" ");
			}
		}
		return retVal.toString().trim();
	}
}
