package com.ibm.ram.repository.search.query;

import com.ibm.ram.internal.common.util.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Attribute search over name/value pairs, optionally under an XML path such as
 * artifacts[name=value]. Parsed from query text or built from a path and attributes.
 */
public abstract class AbstractAttributeQuery extends AbstractQuery {

	public final static String QUERY_ATTRIBUTE_SEARCH = "attribute";
	public final static String PATH_QUERY_OPEN_ATTRIBUTE = "[";
	public final static String PATH_QUERY_CLOSE_ATTRIBUTE = "]";
	public final static String EQUALS = "=";
	public final static String QUOTE = "'";
	/**
	 * Reluctant, so 'a b'='c d' yields two separate quoted runs.
	 */
	public final static Pattern ATTRIBUTE_SPACE_PATTERN = Pattern
			.compile("'.*?'");

	private String originalQuery = null;
	private QueryAttribute[] attributes = null;
	private String path = null;
	private String pathWithoutNameSpace = null;

	/**
	 * With no group matching in the event that that fails they can still enter
	 * in grouping in their queries
	 */
	public static final Pattern ATTRIBUTE_SEARCH_PATTERN = Pattern
			.compile("(_customAttributesPairs_|attribute):\\(.*?[^\\(]\\)");
	/**
	 * Matches only when the text ends with ']'.
	 */
	public final static Pattern PATH_SEARCH_PATTERN = Pattern
			.compile(".*\\[.*?\\]");

	abstract public String getLuceneSyntax();

	/*
	 * Parses an attribute query string into an optional path and its
	 * name/value pairs.
	 */
	public AbstractAttributeQuery(String query)
			throws InvalidQuerySyntaxException {
		if (!isQuerySyntaxValid(query)) {
			throw new InvalidQuerySyntaxException("Query syntax "
					+ query + " is invalid");
		}
		// Kept as given, before function escaping.
		originalQuery = query;
		query = QueryUtilities.escapeFunctions(query);
		String contents = QueryUtilities
				.extractFieldFromLuceneFieldQuery(query);

		// handle path
		if (isPathSearch(contents)) {
			// Path is the text before the first '['; contents keeps what lies between it and the
			// last character. artifacts[a=b] gives path artifacts and contents a=b.
			this.path = contents.substring(0, contents.indexOf("["));
			contents = contents.substring(path.length() + 1,
					contents.length() - 1);
		}

		// Spaces inside quoted runs become '+' so the split on spaces keeps each quoted value
		// whole; they turn back into spaces below. A '+' already in the query also becomes a
		// space.
		Matcher m = ATTRIBUTE_SPACE_PATTERN.matcher(contents);
		while (m.find()) {
			String group = m.group();
			// The run is used as a regex in replaceAll, so its special characters are escaped
			// first.
			group = Utilities.escapeRegexChars(group);
			String groupEsc = group.replaceAll(" ", "+");
			contents = contents.replaceAll(group, groupEsc);
		}

		String[] individualQueries = contents.split(" ");
		List<QueryAttribute> attributeList = new ArrayList<QueryAttribute>();

		for (int i = 0; i < individualQueries.length; ++i) {
			individualQueries[i] = individualQueries[i]
					.replaceAll("\\+", " ");
			// Only tokens splitting into exactly two parts become attributes; a=b=c and a= are
			// dropped, and tokens without '=' are ignored.
			String[] pair = individualQueries[i].split(EQUALS);
			if (pair.length == 2) {
				attributeList.add(new QueryAttribute(pair[0]
						.replaceAll(QUOTE, ""), pair[1].replaceAll(QUOTE, "")));
			}
		}

		attributes = attributeList.toArray(new QueryAttribute[attributeList
				.size()]);
	}

	/**
	 * Constructs an AbstractAttributeQuery from a <code>path</code> and an array
	 * of <code>QueryAttributes</code>. This constructor will set the term to be
	 * defaultOperator searching.
	 * 
	 * @param path
	 *            the xml path of the attribute to search
	 * @param attributes
	 *            the name/value pairs for the xml attribute to return search
	 *            results
	 */
	public AbstractAttributeQuery(String path, QueryAttribute[] attributes) {
		this.path = path;
		this.attributes = attributes;
		originalQuery = buildQuery(path, attributes, false);
	}

	/**
	 * Constructs an AbstractAttributeQuery from a <code>path</code> and an array
	 * of <code>QueryAttributes</code>. If the advancedSearchSyntax is set to
	 * <code>true</code> the names and values will be surrounded in single
	 * quotes e.g.
	 * <code>artifacts['generator'='IBM Rational Software Modeler']</code>.
	 * This syntax will be understood by RAM's advanced search.
	 * 
	 * @param path
	 *            the xml path of the attribute to search
	 * @param attributes
	 *            the name/value pairs for the xml attribute to return search
	 *            results
	 * @param advancedSearchSyntax
	 *            indicates whether to build the query with the advanced syntax
	 */
	public AbstractAttributeQuery(String path, QueryAttribute[] attributes,
			boolean advancedSearchSyntax) {
		this.path = path;
		this.attributes = attributes;
		originalQuery = buildQuery(path, attributes, advancedSearchSyntax);
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		// Clears the cached namespace-free path so the next call recomputes it.
		this.pathWithoutNameSpace = null;
		this.path = path;
	}

	/**
	 * Returns the path without a namespace. This takes the path used to
	 * construct the attribute query and strips away any namespace. For example
	 * <code>artifacts/foo:metaData/@lifecycleModel</code> will return
	 * <code>/artifacts/metaData/@lifecycleModel/</code>
	 * 
	 * @see AbstractAttributeQuery#getPath()
	 * 
	 * @return the path without a namespace
	 */
	public String getPathWithoutNamespace() {
		if (pathWithoutNameSpace == null) {
			StringBuffer sb = new StringBuffer("/");
			String[] elements = path.split("/");
			for (int i = 0; i < elements.length; ++i) {
				if (elements[i].length() > 0) {
					// Empty segments are skipped. A prefix is removed only if text follows the
					// colon, so foo: stays as is.
					int namespaceIndex = elements[i].indexOf(':');
					if ((namespaceIndex != -1)
							&& (elements[i].length() > namespaceIndex + 1)) {
						elements[i] = elements[i].substring(namespaceIndex + 1);
					}
					sb.append(elements[i]);
					sb.append("/");
				}
			}

			this.pathWithoutNameSpace = sb.toString();
		}

		return pathWithoutNameSpace;
	}

	public String getOriginalQuery() {
		return originalQuery;
	}

	public QueryAttribute[] getAttributes() {
		return attributes;
	}

	public static boolean isQuerySyntaxValid(String query) {
		// The whole query must match attribute:(...) or _customAttributesPairs_:(...). The
		// character before the closing ')' may not be '(', so attribute:() is rejected.
		return ATTRIBUTE_SEARCH_PATTERN.matcher(query).matches();
	}

	private boolean isPathSearch(String query) {
		return PATH_SEARCH_PATTERN.matcher(query).matches();
	}

	@Override
	public String getTerm() {
		return getOriginalQuery();
	}

	private String buildQuery(String path, QueryAttribute[] attributes,
			boolean advancedSearchSyntax) {
		// With path artifacts, one pair generator=RSM and no advanced syntax, the text is
		// artifacts[generator=RSM] before it is wrapped as an attribute field query.
		StringBuffer query = new StringBuffer();
		if (path != null) {
			query.append(path);
			query.append(PATH_QUERY_OPEN_ATTRIBUTE);
		}
		for (int i = 0; i < attributes.length; i++) {
			if (i > 0) {
				query.append(" ");
			}
			query.append(buildQueryAttribute(attributes[i].getName(),
					advancedSearchSyntax));
			query.append(EQUALS);
			query.append(buildQueryAttribute(attributes[i].getValue(),
					advancedSearchSyntax));
		}
		if (path != null) {
			query.append(PATH_QUERY_CLOSE_ATTRIBUTE);
		}

		return QueryUtilities.createLuceneFieldQuery(QUERY_ATTRIBUTE_SEARCH,
				query.toString());
	}

	private String buildQueryAttribute(String value,
			boolean advancedSearchSyntax) {
		StringBuffer retVal = new StringBuffer();

		// Null or empty becomes the wildcard *.
		if ((value == null) || (value.length() == 0)) {
			// if advanced search the '*' must be encapsulated by
			// single quotes
			if (advancedSearchSyntax) {
				retVal.append(QUOTE);
			}
			retVal.append("*");
			if (advancedSearchSyntax) {
				retVal.append(QUOTE);
			}
		} else if (advancedSearchSyntax || (value.indexOf(' ') != -1)) {
			// encapsulate the whole value by single quotes, if advanced
			// search syntax is requested or if the value contains a
			// space
			retVal.append(QUOTE);
			retVal.append(value);
			retVal.append(QUOTE);
		} else {
			// the value is not escaped in the lucene query and does
			// not contain a space therefore the value can be entered
			// directly
			retVal.append(value);
		}

		return retVal.toString();
	}

	@Override
	public String toString() {
		// Display form only: values are always quoted, pairs are joined by ' and ', and brackets
		// appear even without a path.
		StringBuffer sb = new StringBuffer();
		if (path != null)
			sb.append(path);
		sb.append("[");
		if (attributes != null) {
			for (int i = 0; i < attributes.length; i++) {
				sb.append(attributes[i].getName());
				sb.append("=");
				sb.append("'");
				sb.append(attributes[i].getValue());
				sb.append("'");
				if ((i + 1) != attributes.length)
					sb.append(" and ");
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
