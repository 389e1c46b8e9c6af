/*
 * Turns the query's attributes into a Lucene query string, choosing a field for each by which of
 * name and value is set, and caches it in luceneSyntax after the first call.
 */
package com.ibm.ram.repository.search.query;

public class CustomAttributeQuery extends AbstractAttributeQuery {

	private String luceneSyntax = null;

	/*
	 * Constructor for string based queries.
	 * 
	 * @param query
	 */
	public CustomAttributeQuery(String query) throws InvalidQuerySyntaxException {
		super(query);
	}

	/*
	 * Constructor for list based queries.
	 * 
	 * @param attributes
	 */
	public CustomAttributeQuery(QueryAttribute[] attributes) {
		super(null, attributes);
	}

	public CustomAttributeQuery(QueryAttribute[] attributes, boolean advancedSearchSyntax) {
		super(null, attributes, advancedSearchSyntax);
	}

	@Override
	public String getLuceneSyntax() {
		if (luceneSyntax == null) {
			// Determine a set of separate conditions to be used in building the lucene syntax.
			StringBuffer luceneSyntaxBuffer = new StringBuffer();

			QueryAttribute[] attributes = getAttributes();

			for (int i = 0; i < attributes.length; i++) {
				QueryAttribute attribute = attributes[i];

				// Name and value both set: they are escaped for search, joined by the pair
				// delimiter and queried in the pairs field.
				if (attribute.getName() != null && attribute.getValue() != null) {
					luceneSyntaxBuffer.append(QueryUtilities.createLuceneFieldQuery("_customAttributesPairs_",
							CustomAttributeQueryUtilities.buildCustomAttributePairField(attribute.getName(), attribute.getValue(), true)));
				} else if (attribute.getName() == null) {
					// No name: the value alone goes to the values field; an attribute with neither
					// set also lands here.
					luceneSyntaxBuffer.append(QueryUtilities.createLuceneFieldQuery("_customAttributesValues_", attribute.getValue()));
				} else {
					luceneSyntaxBuffer.append(QueryUtilities.createLuceneFieldQuery("_customAttributesNames_", attribute.getName()));
				}

				// This holds for every index in the loop, so a space follows each condition, the
				// last included.
				if (i < attributes.length) {
					luceneSyntaxBuffer.append(" ");
				}
			}

			luceneSyntax = luceneSyntaxBuffer.toString();
		}
		return luceneSyntax;
	}

}
