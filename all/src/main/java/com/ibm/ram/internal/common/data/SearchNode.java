package com.ibm.ram.internal.common.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import com.ibm.ram.common.util.RAMURLDecoder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.internal.common.util.FacetConverter;

/**
 * The text queries and facet selections of a search, read from or written to the search node
 * string of the repository (the same format as the server's
 * <code>com.ibm.ram.repository.fsearch.assets.SearchNode</code>, without facet mappings):
 * <ul>
 * <li>the string starts with the version "1" and its parts are separated by "$"; a string
 * without the version is of the old format, whose parts are separated by "|";</li>
 * <li>a text query is written "txt,&lt;query&gt;", a facet selection "&lt;facet name&gt;,&lt;item&gt;"
 * where the facet name can carry the markers of {@link FacetConverter} (+ OR, ! NOT, ~ peer);</li>
 * <li>the flags "art", "frm" and "sdw" ask to search artifacts, forums and shadow assets.</li>
 * </ul>
 * Example: <code>1txt,web$fType,Documentation$art</code>. A whole node can be given as a text
 * query wrapped as <code>ramSearch:(&lt;URL encoded node&gt;)</code>.
 */
public class SearchNode {

	private static final Logger logger = Logger.getLogger(SearchNode.class);

	public static final String VERSION_ONE = "1"; //$NON-NLS-1$
	public static final String PARAM_ASSIGNEMENT = ","; //$NON-NLS-1$
	public static final String TEXT_PARAM = "txt" + PARAM_ASSIGNEMENT; //$NON-NLS-1$
	public static final String ARTIFACT_PARAM = "art"; //$NON-NLS-1$
	public static final String FORUM_PARAM = "frm"; //$NON-NLS-1$
	public static final String SHADOW_PARAM = "sdw"; //$NON-NLS-1$
	public static final String DELIM = "$"; //$NON-NLS-1$
	public static final String ESCAPED_DELIM = "\\$"; //$NON-NLS-1$
	public static final String OLD_DELIM = "|"; //$NON-NLS-1$
	public static final String OLD_ESCAPED_DELIM = "\\|"; //$NON-NLS-1$

	/** The wrapper of a search node given as a text query. */
	public static final String RAM_SEARCH_PREFIX = "ramSearch:("; //$NON-NLS-1$
	public static final String RAM_SEARCH_SUFFIX = ")"; //$NON-NLS-1$

	private static final String PEER_MARKER = "~"; //$NON-NLS-1$

	private List<String> textQueries;
	private List<FacetSelectionSO> facetSelections;
	private List<FacetSelectionSO> allSelections;
	private boolean searchArtifacts;
	private boolean searchForums;
	private boolean searchShadowAssets;

	/**
	 * Reads a search node string; it may be wrapped as <code>ramSearch:(...)</code>, then its
	 * content is URL decoded (if it can be).
	 * 
	 * @param input
	 *            the node string, or null for an empty node
	 */
	public SearchNode(String input) {
		textQueries = new ArrayList<String>();
		facetSelections = new ArrayList<FacetSelectionSO>();
		allSelections = new ArrayList<FacetSelectionSO>();

		if (isRAMSearchQuery(input)) {
			input = removePrefixAndSuffix(input);
			try {
				input = RAMURLDecoder.decode(input);
			} catch (IllegalArgumentException e) {
				// not encoded, the input is the node itself
			}
		}
		if (input == null || input.length() == 0) {
			return;
		}

		String[] parts;
		if (input.startsWith(VERSION_ONE)) {
			parts = input.substring(VERSION_ONE.length()).split(ESCAPED_DELIM);
		} else {
			// old format, kept for links saved before the version
			parts = input.split(OLD_ESCAPED_DELIM);
		}

		// primary (non peer) selections by facet name, the last one of a facet wins; peers follow
		Map<String, FacetSelectionSO> primarySelections = new LinkedHashMap<String, FacetSelectionSO>();
		List<FacetSelectionSO> peerSelections = new ArrayList<FacetSelectionSO>();
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			if (part.startsWith(TEXT_PARAM)) {
				textQueries.add(part.substring(TEXT_PARAM.length()));
			} else if (part.startsWith(ARTIFACT_PARAM)) {
				searchArtifacts = true;
			} else if (part.startsWith(FORUM_PARAM)) {
				searchForums = true;
			} else if (part.startsWith(SHADOW_PARAM)) {
				searchShadowAssets = true;
			} else if (part.length() > 0) {
				String[] tokens = part.split(PARAM_ASSIGNEMENT, 2);
				if (tokens.length < 2) {
					logger.warn("Invalid facet selection: " + part + ". Search node string: " + input); //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				FacetSelectionSO selection = new FacetSelectionSO(tokens[0], tokens[1]);
				allSelections.add(selection);
				if (isPeer(selection.getFacetName())) {
					peerSelections.add(selection);
				} else {
					primarySelections.put(getPlainFacetName(selection.getFacetName()), selection);
				}
			}
		}
		facetSelections.addAll(primarySelections.values());
		facetSelections.addAll(peerSelections);
	}

	/**
	 * Creates a node of the given parts; the lists are kept, not copied.
	 * 
	 * @param textQueryList
	 *            the text queries (Strings)
	 * @param facetSelectionList
	 *            the facet selections that are in effect ({@link FacetSelectionSO}s)
	 * @param allSelectionList
	 *            all facet selections in the order they were made; these are written by
	 *            {@link #toString()}
	 */
	public SearchNode(List<String> textQueryList, List<FacetSelectionSO> facetSelectionList, List<FacetSelectionSO> allSelectionList,
			boolean searchArtifacts, boolean searchForums, boolean searchShadowAssets) {
		this.textQueries = textQueryList;
		this.facetSelections = facetSelectionList;
		this.allSelections = allSelectionList;
		this.searchArtifacts = searchArtifacts;
		this.searchForums = searchForums;
		this.searchShadowAssets = searchShadowAssets;
	}

	/**
	 * @return the node string of the given parts
	 * @see #SearchNode(List, List, List, boolean, boolean, boolean)
	 */
	public static String toString(List<String> textQueryList, List<FacetSelectionSO> facetSelectionList,
			List<FacetSelectionSO> allSelectionList, boolean searchArtifacts, boolean searchForums, boolean searchShadowAssets) {
		return new SearchNode(textQueryList, facetSelectionList, allSelectionList, searchArtifacts, searchForums, searchShadowAssets).toString();
	}

	/**
	 * @return the URL encoded node string that selects one item of one facet, e.g.
	 *         "1fGroup%2CMy+Community" for <code>getNodeLink("fGroup", "My Community")</code>
	 */
	public static String getNodeLink(String facetName, String item) {
		List<FacetSelectionSO> selections = new ArrayList<FacetSelectionSO>(1);
		selections.add(new FacetSelectionSO(facetName, item));
		return RAMURLEncoder.encode(toString(new ArrayList<String>(0), selections, selections, false, false, false));
	}

	/**
	 * @return whether the text is a search node wrapped as <code>ramSearch:(...)</code>
	 */
	public static boolean isRAMSearchQuery(String text) {
		return text != null && text.startsWith(RAM_SEARCH_PREFIX) && text.endsWith(RAM_SEARCH_SUFFIX)
				&& text.length() >= RAM_SEARCH_PREFIX.length() + RAM_SEARCH_SUFFIX.length();
	}

	/**
	 * @return the text without one <code>ramSearch:(</code> in front and the ")" at its end;
	 *         other text as it is
	 */
	public static String removePrefixAndSuffix(String text) {
		if (text != null && text.startsWith(RAM_SEARCH_PREFIX)) {
			text = text.substring(RAM_SEARCH_PREFIX.length());
			if (text.endsWith(RAM_SEARCH_SUFFIX)) {
				text = text.substring(0, text.length() - RAM_SEARCH_SUFFIX.length());
			}
		}
		return text;
	}

	/**
	 * @return the text queries (Strings); never null
	 */
	public List<String> getTextQueries() {
		if (textQueries == null) {
			textQueries = new ArrayList<String>();
		}
		return textQueries;
	}

	/**
	 * @return the facet selections in effect ({@link FacetSelectionSO}s): per facet the last
	 *         selection, followed by the peer selections; never null
	 */
	public List<FacetSelectionSO> getFacetSelections() {
		if (facetSelections == null) {
			facetSelections = new ArrayList<FacetSelectionSO>();
		}
		return facetSelections;
	}

	/**
	 * @return all facet selections ({@link FacetSelectionSO}s) in their order; never null
	 */
	public List<FacetSelectionSO> getAllSelections() {
		if (allSelections == null) {
			allSelections = new ArrayList<FacetSelectionSO>();
		}
		return allSelections;
	}

	public boolean isSearchArtifacts() {
		return searchArtifacts;
	}

	public boolean isSearchForums() {
		return searchForums;
	}

	public boolean isSearchShadowAssets() {
		return searchShadowAssets;
	}

	/**
	 * @return the node string, e.g. "1txt,foo$+fType,Doc$art"; "" for an empty node
	 */
	@Override
	public String toString() {
		StringBuilder buffer = new StringBuilder();
		List<String> texts = getTextQueries();
		List<FacetSelectionSO> selections = getAllSelections();
		for (Iterator<String> iter = texts.iterator(); iter.hasNext();) {
			buffer.append(TEXT_PARAM).append(iter.next());
			if (iter.hasNext() || selections.size() > 0) {
				buffer.append(DELIM);
			}
		}
		for (Iterator<FacetSelectionSO> iter = selections.iterator(); iter.hasNext();) {
			FacetSelectionSO selection = iter.next();
			String name = selection.getFacetName();
			buffer.append(FacetConverter.getFacetNameStart(name, FacetConverter.isOrQuery(name), FacetConverter.isNotQuery(name), isPeer(name)));
			buffer.append(PARAM_ASSIGNEMENT).append(selection.getItem());
			if (iter.hasNext()) {
				buffer.append(DELIM);
			}
		}
		appendFlag(buffer, searchArtifacts, ARTIFACT_PARAM);
		appendFlag(buffer, searchForums, FORUM_PARAM);
		appendFlag(buffer, searchShadowAssets, SHADOW_PARAM);
		if (buffer.length() > 0) {
			buffer.insert(0, VERSION_ONE);
		}
		return buffer.toString();
	}

	private static void appendFlag(StringBuilder buffer, boolean set, String flag) {
		if (set) {
			if (buffer.length() > 0) {
				buffer.append(DELIM);
			}
			buffer.append(flag);
		}
	}

	private static boolean isPeer(String facetName) {
		String name = FacetConverter.getFacetName(facetName);
		return name != null && name.startsWith(PEER_MARKER);
	}

	/**
	 * @return the facet name without any marker
	 */
	private static String getPlainFacetName(String facetName) {
		String name = FacetConverter.getFacetName(facetName);
		return name != null && name.startsWith(PEER_MARKER) ? name.substring(PEER_MARKER.length()) : name;
	}
}
