package com.ibm.ram.repository.audit;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.fsearch.assets.SearchNode;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.TimeZone;

public class AssetSearchViewActivity extends AbstractAssetActivity {

	public AssetSearchViewActivity(IRepositoryAccess.MetricsQueryResult record) {
		super(record);
	}

	private Locale lastDescriptionLocale;

	/**
	 * Only the last locale is cached, so a change of locale reparses the stored search string.
	 */
	public String getDescription(Locale locale, TimeZone tz) {
		if (description == null || !UtilitiesCommon.objectsEqual(locale, lastDescriptionLocale)) {
			lastDescriptionLocale = locale;
			description = parseSearchString(getStringData(), locale);
		}
		return description;
	}

	/**
	 * Parses a String that was used in a search to form an understandable String which is then stored in a Activity.
	 * @param stringData the String that was used to search the Assets
	 * @param locale the Locale to be used
	 * @return a String that represents the search in a understandable way
	 */
	private String parseSearchString(String stringData, Locale locale) {
		// Null or empty input is returned unchanged, so a null stays null.
		if (UtilitiesCommon.isEmptyString(stringData)) {
			return stringData;
		}
		// Facet mappings are looked up by the locale's string form, for example "en_US", so facet
		// labels match the requested language.
		FacetMappings mappings = AssetManager.getInstance().getFacetMappingsSet().getMappings(locale.toString());
		SearchNode sn = new SearchNode(stringData, mappings);
		String terms = ActivityManager.getSearchTerms(sn);
		String[] facets = ActivityManager.getSearchFacets(sn);

		StringBuilder sb = new StringBuilder();

		if (terms != null && terms.length() > 0) {
			sb.append(MessageFormat.format(CoreMessages.getString("activity_search_terms", locale), terms)); //$NON-NLS-1$
			// Separates terms from filters. With no facets, the result keeps this trailing space.
			sb.append(" "); //$NON-NLS-1$
		}

		if (facets != null && facets.length > 0) {
			// Joins facets with " | ". For example, ["Type: Code", "State: Approved"] gives "Type:
			// Code | State: Approved".
			StringBuilder fb = new StringBuilder(facets[0]);

			for (int i = 1; i < facets.length; i++) {
				fb.append(" | ").append(facets[i]); //$NON-NLS-1$
			}

			sb.append(MessageFormat.format(CoreMessages.getString("activity_search_filters", locale), fb.toString())); //$NON-NLS-1$
		}

		return sb.toString();

	}

	/**
	 * This activity has no title, so callers always get null.
	 */
	public String getTitle(Locale locale, TimeZone tz) {
		return null;
	}

}
