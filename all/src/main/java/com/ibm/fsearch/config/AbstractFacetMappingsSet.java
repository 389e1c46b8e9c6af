/*
 * Turns internal facet names and items into display labels for a language. Each instance registers
 * itself with FacetMappings under its type when it is built, and getMappings later rebuilds a
 * FacetMappings for that type and a locale. getMapping tries the shared message keys first, then
 * the subclass-filled facetMappings table, and falls back to the internal name.
 */
package com.ibm.fsearch.config;

import com.ibm.fsearch.search.FacetSelection;
import com.ibm.ram.internal.common.bundles.AbstractMessages;
import com.ibm.ram.internal.common.bundles.CommonMessages;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.internal.common.util.SessionHandler;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractFacetMappingsSet implements IFacetMappingsSet {

	public static final String DEFAULT_LANG = CommonMessages.getDefaultLanguage();
	
	/**
	 * Keyed by facet type without its peer prefix, then by internal item without its prefix,
	 * giving the display label. Subclasses fill it.
	 */
	protected Map<String, Map<String, String>> facetMappings;
	
	private int facetMappingsType;
	
	public AbstractFacetMappingsSet(final int facetMappingsType){
		this.facetMappingsType = facetMappingsType;
		this.facetMappings = new HashMap<String, Map<String, String>>();
		// Registering here makes this set reachable through FacetMappings by its type number,
		// which getMappings relies on.
		FacetMappings.register(facetMappingsType, this);
	}

	public FacetMappings getMappings(final String locale) {
		// The requested locale is narrowed to a supported one before its string form is passed on,
		// so unsupported locales still yield a usable FacetMappings.
		return new FacetMappings(facetMappingsType, CommonMessages.getSupportedLocale(locale).toString());
	}

	public FacetMappings getMappings() {
		// Uses the locale of the current session, so the call needs a session handler to be in
		// place.
		return getMappings(SessionHandler.getSessionHandler().getLocale().toString());
	}
	
	public String getMapping(final String language, final String facetType, final String internalFacet) {
		String facetDisplay = null;

		// Facet titles, and rating items of fRate, come from localized message bundles and skip
		// the facetMappings table entirely.
		if (FacetConverter.FACET_TITLE_KEY_MAP.containsKey(internalFacet)) {
			return  CommonMessages.getString(FacetConverter.FACET_TITLE_KEY_MAP.get(internalFacet), AbstractMessages.getSupportedLocale(language));
		} else if (facetType.equals("fRate") && FacetConverter.RATING_FACET_KEY_MAP.containsKey(internalFacet)) {
			return CommonMessages.getString(FacetConverter.RATING_FACET_KEY_MAP.get(internalFacet), AbstractMessages.getSupportedLocale(language));
		}
		
		// FacetSelection.isPeer marks a peer-enabled name, and substring(1) drops its first
		// character, so a peer name and a plain name reach the same table entry.
		String realFacetType = facetType;
		// Strip off the peer enabled identifier if it's there.
		if (FacetSelection.isPeer(realFacetType)) {
			realFacetType = realFacetType.substring(1);	
		}
		
		final Map<String, String> facet = facetMappings.get(realFacetType);
		String realInternalFacet = internalFacet;
		// The item prefix is stripped only when the facet type has a table, so an unknown type
		// returns the item exactly as given.
		if (facet != null) {
			// Strip off the peer enabled identifier if it's there.
			if (FacetSelection.isPeer(realInternalFacet)) {
				realInternalFacet = realInternalFacet.substring(1);
			}
			facetDisplay = facet.get(realInternalFacet);
		}
			
		// With no label found, the internal item name is shown instead of null.
		return facetDisplay != null ? facetDisplay : realInternalFacet;
	}
}
