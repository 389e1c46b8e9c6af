package com.ibm.ram.repository.search.query;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.log4j.Logger;

/**
 * Finds the attribute queries in the text of a search: <code>attribute:(...)</code> searches
 * the elements of XML artifacts, <code>_customAttributesPairs_:(...)</code> the custom attributes
 * of assets.
 */
public class AttributeQueryFactory {

	private static final Logger logger = Logger.getLogger(AttributeQueryFactory.class);

	private static final String CUSTOM_ATTRIBUTE_PREFIX = "_customAttributesPairs_"; //$NON-NLS-1$

	private AttributeQueryFactory() {
	}

	/**
	 * @param query the text of a search
	 * @param artifactSearch true when the artifact index is searched, where XML artifact
	 *            queries apply; in the asset index only custom attribute queries apply
	 * @return the attribute queries in the text, in order; a query of invalid syntax is left out
	 */
	public static AbstractAttributeQuery[] getAttributeQueries(String query, boolean artifactSearch) {
		List<AbstractAttributeQuery> queries = new ArrayList<AbstractAttributeQuery>();
		Matcher m = AbstractAttributeQuery.ATTRIBUTE_SEARCH_PATTERN.matcher(query);
		while (m.find()) {
			try {
				if (m.group(1).equals(CUSTOM_ATTRIBUTE_PREFIX)) {
					queries.add(new CustomAttributeQuery(m.group()));
				} else if (artifactSearch) {
					queries.add(new XMLQuery(m.group()));
				}
			} catch (InvalidQuerySyntaxException e) {
				logger.debug(e.getMessage(), e);
			}
		}
		return queries.toArray(new AbstractAttributeQuery[queries.size()]);
	}
}
