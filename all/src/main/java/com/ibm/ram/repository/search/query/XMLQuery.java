package com.ibm.ram.repository.search.query;

import java.util.Arrays;

/**
 * A search of the elements of XML artifacts: an element path and the values of its attributes,
 * e.g. <code>attribute:(definitions[targetNamespace='urn:a'])</code>.
 */
public class XMLQuery extends AbstractAttributeQuery {

	public XMLQuery(String query) throws InvalidQuerySyntaxException {
		super(query);
	}

	public XMLQuery(String path, QueryAttribute[] attributes) {
		super(path, attributes);
	}

	@Override
	public String getLuceneSyntax() {
		return QueryUtilities.createLuceneFieldQuery("xmlSearchData", //$NON-NLS-1$
				XMLQueryUtilities.buildXMLSearchField(getPath(), Arrays.asList(getAttributes().clone())));
	}
}
