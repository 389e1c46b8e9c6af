package com.ibm.ram.internal.common.util;

import com.ibm.ram.common.data.AssetIdentification;

/**
 * Utilities of the search index: the names of the fields derived from an indexed field and the
 * query syntax (Lucene) of search text.
 */
public class SearchUtil {

	/** The characters with a meaning in the query syntax. */
	private static final String SPECIAL_CHARACTERS = "\\+-!():^[]\"{}~*?|&/"; //$NON-NLS-1$

	private static final String SORTABLE_SUFFIX = "_sort"; //$NON-NLS-1$
	private static final String SEARCHABLE_PREFIX = "{"; //$NON-NLS-1$
	private static final String DENORMALIZED_SUFFIX = "_denorm"; //$NON-NLS-1$

	private SearchUtil() {
	}

	/**
	 * @return the name of the untokenized field of a field that results are sorted by
	 */
	public static String getSortableField(String field) {
		return field + SORTABLE_SUFFIX;
	}

	/**
	 * @return the name of the tokenized field of a stored field that text is searched in, as the
	 *         queries name it (<code>\{_name_:(...)</code>)
	 */
	public static String getSearchableField(String field) {
		return SEARCHABLE_PREFIX + field;
	}

	/**
	 * @return the name of the field that holds a facet's items with the paths of their parents
	 */
	public static String getDenormalizedField(String field) {
		return field + DENORMALIZED_SUFFIX;
	}

	/**
	 * @return the text with a backslash before each character that has a meaning in the query
	 *         syntax
	 */
	public static String escapeLuceneCharacters(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 8);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (SPECIAL_CHARACTERS.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * @return a GUID escaped to be searched for (GUIDs hold braces and dashes)
	 */
	public static String escapeGUIDCharacters(String guid) {
		return escapeLuceneCharacters(guid);
	}

	/**
	 * @return the text with each double quote that is not escaped yet escaped
	 */
	public static String escapeDoubleQuto(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() + 4);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' && i + 1 < text.length()) {
				sb.append(c).append(text.charAt(++i));
			} else {
				if (c == '"') {
					sb.append('\\');
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * @return whether the text holds a character with a meaning in the query syntax
	 */
	public static boolean hasSpecialCharacter(String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				if (SPECIAL_CHARACTERS.indexOf(text.charAt(i)) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return whether the text holds a character with a meaning in the query syntax that is not
	 *         escaped
	 */
	public static boolean hasSpecialCharacterWithEscapeCheck(String text) {
		if (text != null) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '\\') {
					i++;
				} else if (SPECIAL_CHARACTERS.indexOf(c) >= 0) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @return the query of a field having exactly the (escaped) value
	 */
	public static String getExactFieldQuery(String field, String value) {
		return getExactFieldQuery(field, value, true);
	}

	/**
	 * @param escape
	 *            whether the value still needs to be escaped; an unescaped value is query syntax
	 *            (e.g. a version "1.*")
	 * @return the query of a field having the value: <code>field:("value")</code>, or
	 *         <code>field:(value)</code> when not escaped here (the server's search escapes each
	 *         colon that no parenthesis follows)
	 */
	public static String getExactFieldQuery(String field, String value, boolean escape) {
		String v = escape ? '"' + escapeLuceneCharacters(value) + '"' : value;
		return new StringBuilder(field).append(":(").append(v).append(')').toString(); //$NON-NLS-1$
	}

	/**
	 * @return the value the index holds in the unique asset id field of an asset version
	 */
	public static String getUniqueAssetQueryValue(AssetIdentification id) {
		StringBuilder sb = new StringBuilder(String.valueOf(id.getGUID())).append('_').append(String.valueOf(id.getVersion()));
		if (id.isPendingAsset()) {
			sb.append("_pending"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * @return the query of one asset version
	 */
	public static String getUniqueAssetQuery(AssetIdentification id) {
		return getExactFieldQuery("uniqueAssetId", getUniqueAssetQueryValue(id)); //$NON-NLS-1$
	}

	/**
	 * @return whether search text is plain words that can be searched for any of them
	 */
	public static boolean doOrSearch(String text) {
		return isPlainWords(text) && text.trim().indexOf(' ') > 0;
	}

	/**
	 * @return the words of plain search text joined with OR
	 */
	public static String getOrSearch(String text) {
		return join(text.trim().split("\\s+(OR\\s+)*"), " OR ", false); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * @return whether search text is plain words (possibly joined with OR) that can be searched for
	 *         with similar spellings
	 */
	public static boolean doFuzzySearch(String text) {
		return isPlainWords(text);
	}

	/**
	 * @return the words of plain search text each to match as typed or with a similar spelling
	 */
	public static String getFuzzySearch(String text) {
		return join(text.trim().split("\\s+"), " ", true); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static boolean isPlainWords(String text) {
		if (text == null || text.trim().length() == 0 || hasSpecialCharacter(text)) {
			return false;
		}
		for (String word : text.trim().split("\\s+")) { //$NON-NLS-1$
			if ("AND".equals(word) || "NOT".equals(word)) { //$NON-NLS-1$ //$NON-NLS-2$
				return false;
			}
		}
		return true;
	}

	private static String join(String[] words, String separator, boolean fuzzy) {
		StringBuilder sb = new StringBuilder();
		for (String w : words) {
			if (sb.length() > 0) {
				sb.append(separator);
			}
			if (fuzzy && !"OR".equals(w)) { //$NON-NLS-1$
				// a fuzzy term is not analyzed: the word as typed (e.g. a name with '_') matches too
				sb.append('(').append(w).append(" OR ").append(w).append("~)"); //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				sb.append(w);
			}
		}
		return sb.toString();
	}
}
