package com.ibm.ram.internal.common.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import com.ibm.ram.common.data.AssetIdentification;

/**
 * Converts names and values to the facet names and facet items of the search index, and reads
 * the markers of a facet name in a search: a leading <code>+</code> joins the selections of the
 * facet with OR, <code>!</code> excludes them, <code>~</code> makes a peer facet.
 */
public class FacetConverter {

	private static final char OR_MARKER = '+';
	private static final char NOT_MARKER = '!';
	private static final char PEER_MARKER = '~';

	/** Separates the GUID and the version in the value of a related asset. */
	private static final String RELATED_ASSET_SEPARATOR = "\u0926\u0926"; //$NON-NLS-1$

	/**
	 * The facets the repository defines, with the key of their title in the common messages.
	 */
	public static final Map<String, String> FACET_TITLE_KEY_MAP;

	/**
	 * The items of the rating facet (the number of stars), with the key of their title in the
	 * common messages.
	 */
	public static final Map<String, String> RATING_FACET_KEY_MAP;

	static {
		Map<String, String> titles = new LinkedHashMap<String, String>();
		for (String facet : new String[] { "fType", "fGroup", "fState", "fTag", "fRate", "fRelatedAssets", "fRelationshipType", "fView", "fDType", "fPType", "fDEnvType", "fTType" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
			titles.put(facet, "FacetConverter." + facet); //$NON-NLS-1$
		}
		FACET_TITLE_KEY_MAP = Collections.unmodifiableMap(titles);
		Map<String, String> ratings = new LinkedHashMap<String, String>();
		for (int i = 1; i <= 5; i++) {
			ratings.put(Integer.toString(i), "FacetConverter.rating" + i); //$NON-NLS-1$
		}
		RATING_FACET_KEY_MAP = Collections.unmodifiableMap(ratings);
	}

	private FacetConverter() {
	}

	/**
	 * @return the facet name of a name (of a category schema): white space and the characters
	 *         that mark facets or separate search parts become '_'
	 */
	public static String convertFacetName(String name) {
		return replace(name, "~+!$,/"); //$NON-NLS-1$
	}

	/**
	 * @return the facet item of a value (a type, community, state or tag name): one token, white
	 *         space and the characters that separate search parts or item paths become '_'
	 */
	public static String convertFacetValue(String value) {
		return replace(value, "$,/"); //$NON-NLS-1$
	}

	/**
	 * @return the facet item of a category: like {@link #convertFacetValue(String)}, but '/'
	 *         (separating the levels of a category) stays
	 */
	public static String convertCategoryFacetValue(String value) {
		return replace(value, "$,"); //$NON-NLS-1$
	}

	private static String replace(String s, String chars) {
		if (s == null) {
			return null;
		}
		String t = s.trim();
		StringBuilder sb = new StringBuilder(t.length());
		for (int i = 0; i < t.length(); i++) {
			char c = t.charAt(i);
			sb.append(Character.isWhitespace(c) || chars.indexOf(c) >= 0 ? '_' : c);
		}
		return sb.toString();
	}

	/**
	 * @return the facet item of a related asset version
	 */
	public static String createRelatedAssetFacetValue(String guid, String version) {
		return guid + RELATED_ASSET_SEPARATOR + version;
	}

	/**
	 * @return the asset version of a related asset facet item, or <code>null</code> if the value
	 *         is not one
	 */
	public static AssetIdentification parseRelatedAssetFacetValue(String value) {
		if (value == null) {
			return null;
		}
		int i = value.indexOf(RELATED_ASSET_SEPARATOR);
		if (i <= 0) {
			return null;
		}
		return new AssetIdentification(value.substring(0, i), value.substring(i + RELATED_ASSET_SEPARATOR.length()));
	}

	private static int markerEnd(String facetName) {
		int i = 0;
		while (i < facetName.length() && "+!~".indexOf(facetName.charAt(i)) >= 0) { //$NON-NLS-1$
			i++;
		}
		return i;
	}

	private static boolean hasMarker(String facetName, char marker) {
		return facetName != null && facetName.substring(0, markerEnd(facetName)).indexOf(marker) >= 0;
	}

	/**
	 * @return whether the selections of the facet are joined with OR
	 */
	public static boolean isOrQuery(String facetName) {
		return hasMarker(facetName, OR_MARKER);
	}

	/**
	 * @return whether the selections of the facet are excluded
	 */
	public static boolean isNotQuery(String facetName) {
		return hasMarker(facetName, NOT_MARKER);
	}

	/**
	 * @return the facet name without its OR and NOT markers; a peer marker stays in front
	 */
	public static String getFacetName(String facetName) {
		if (facetName == null) {
			return null;
		}
		int end = markerEnd(facetName);
		String name = facetName.substring(end);
		return hasMarker(facetName, PEER_MARKER) ? PEER_MARKER + name : name;
	}

	/**
	 * @return the facet name with the markers of the given kinds in front
	 */
	public static String getFacetNameStart(String facetName, boolean orQuery, boolean notQuery, boolean peer) {
		StringBuilder sb = new StringBuilder();
		if (orQuery) {
			sb.append(OR_MARKER);
		}
		if (notQuery) {
			sb.append(NOT_MARKER);
		}
		if (peer) {
			sb.append(PEER_MARKER);
		}
		return sb.append(facetName.substring(markerEnd(facetName))).toString();
	}
}
