package org.melmezo.asset.internal.query;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.query.ast.OperatorKind;
import org.melmezo.asset.internal.query.ast.Query;
import org.melmezo.asset.internal.query.ast.Term;

/**
 * Parses an OSLC simple query: terms joined by "and", each a property compared with a value
 * (=, !=, &lt;, &lt;=, &gt;, &gt;=) or "in" a bracketed list of values, optionally followed by
 * "/sort=" and a property with a leading "+" (ascending, the default) or "-" (descending). For
 * example: <code>dcterms:title="My asset" and oslc_asset:state in ["a","b"]/sort=-dcterms:modified</code>.
 * Values are quoted strings (with \" for a quote) or words without blanks.
 */
public class SimpleQueryParser {

	private static final String SORT = "/sort="; //$NON-NLS-1$

	private final String text;

	private int pos;

	private SimpleQueryParser(String text) {
		this.text = text;
	}

	/**
	 * @return the query, or null for an empty text
	 * @throws ParseException if the text is not a simple query
	 */
	public static Query parse(String text) throws ParseException {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		return new SimpleQueryParser(text).parseQuery();
	}

	private Query parseQuery() throws ParseException {
		Query query = new Query();
		String where = text;
		int sort = findSort();
		if (sort >= 0) {
			where = text.substring(0, sort);
			String property = text.substring(sort + SORT.length()).trim();
			Query.SortOrder order = Query.SortOrder.ASC;
			if (property.startsWith("-")) { //$NON-NLS-1$
				order = Query.SortOrder.DESC;
				property = property.substring(1);
			} else if (property.startsWith("+")) { //$NON-NLS-1$
				property = property.substring(1);
			}
			if (property.length() == 0) {
				throw new ParseException("Missing sort property", sort); //$NON-NLS-1$
			}
			query.setSortProperty(property);
			query.setSortOrder(order);
		}
		SimpleQueryParser where_ = new SimpleQueryParser(where);
		where_.skipBlanks();
		while (where_.pos < where_.text.length()) {
			query.add(where_.parseTerm());
			where_.skipBlanks();
			if (where_.pos < where_.text.length()) {
				if (!where_.text.startsWith("and", where_.pos) || where_.pos + 3 >= where_.text.length() || !Character.isWhitespace(where_.text.charAt(where_.pos + 3))) { //$NON-NLS-1$
					throw new ParseException("Expected 'and' in " + text, where_.pos); //$NON-NLS-1$
				}
				where_.pos += 3;
				where_.skipBlanks();
			}
		}
		return query;
	}

	/**
	 * @return the index of the sort suffix outside of quotes, or -1
	 */
	private int findSort() {
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && quoted) {
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if (!quoted && text.startsWith(SORT, i)) {
				return i;
			}
		}
		return -1;
	}

	private Term parseTerm() throws ParseException {
		int start = pos;
		while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || "_:.-".indexOf(text.charAt(pos)) >= 0)) { //$NON-NLS-1$
			pos++;
		}
		String property = text.substring(start, pos);
		if (property.length() == 0) {
			throw new ParseException("Expected a property in " + text, pos); //$NON-NLS-1$
		}
		skipBlanks();
		List<String> values = new ArrayList<String>();
		if (text.startsWith("in", pos) && pos + 2 < text.length() && (Character.isWhitespace(text.charAt(pos + 2)) || text.charAt(pos + 2) == '[')) { //$NON-NLS-1$
			pos += 2;
			skipBlanks();
			expect('[');
			skipBlanks();
			values.add(parseValue());
			skipBlanks();
			while (pos < text.length() && text.charAt(pos) == ',') {
				pos++;
				skipBlanks();
				values.add(parseValue());
				skipBlanks();
			}
			expect(']');
			return new Term(property, OperatorKind.Equal, values);
		}
		OperatorKind operator = null;
		for (String symbol : new String[] { "!=", "<=", ">=", "=", "<", ">" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			if (text.startsWith(symbol, pos)) {
				operator = OperatorKind.fromSymbol(symbol);
				pos += symbol.length();
				break;
			}
		}
		if (operator == null) {
			throw new ParseException("Expected an operator after " + property, pos); //$NON-NLS-1$
		}
		skipBlanks();
		values.add(parseValue());
		return new Term(property, operator, values);
	}

	/**
	 * @return a quoted value with its quotes, or a word
	 */
	private String parseValue() throws ParseException {
		int start = pos;
		if (pos < text.length() && text.charAt(pos) == '"') {
			pos++;
			while (pos < text.length() && text.charAt(pos) != '"') {
				if (text.charAt(pos) == '\\') {
					pos++;
				}
				pos++;
			}
			if (pos >= text.length()) {
				throw new ParseException("Unterminated string in " + text, start); //$NON-NLS-1$
			}
			pos++;
			return text.substring(start, pos).replace("\\\"", "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		while (pos < text.length() && !Character.isWhitespace(text.charAt(pos)) && ",]".indexOf(text.charAt(pos)) < 0) { //$NON-NLS-1$
			pos++;
		}
		if (start == pos) {
			throw new ParseException("Expected a value in " + text, pos); //$NON-NLS-1$
		}
		return text.substring(start, pos);
	}

	private void expect(char c) throws ParseException {
		if (pos >= text.length() || text.charAt(pos) != c) {
			throw new ParseException("Expected '" + c + "' in " + text, pos); //$NON-NLS-1$ //$NON-NLS-2$
		}
		pos++;
	}

	private void skipBlanks() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
