/*
 * Checks FacetConverter's string rules for facet names and items: the +, ! and ~ markers at the
 * start of a name, how free text becomes facet items and names, the item form that carries a
 * related asset's GUID and version, and the message keys for facet titles.
 */
package com.ibm.ram.internal.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.ibm.ram.common.data.AssetIdentification;

/**
 * Facet names, their markers and facet items.
 */
public class FacetConverterTest {

	@Test
	public void markers() {
		assertTrue(FacetConverter.isOrQuery("+fType"));
		// + marks an OR query and a following ! marks a NOT query; getFacetName strips + and ! but
		// keeps ~.
		assertTrue(FacetConverter.isNotQuery("+!fType"));
		assertFalse(FacetConverter.isOrQuery("fType"));
		assertEquals("fType", FacetConverter.getFacetName("+!fType"));
		assertEquals("~fType", FacetConverter.getFacetName("+~fType"));
		// getFacetNameStart rebuilds the prefix from its three flags in the order +, !, ~, and
		// drops any marker already on the name.
		assertEquals("+!~fType", FacetConverter.getFacetNameStart("~fType", true, true, true));
		assertEquals("fType", FacetConverter.getFacetNameStart("+fType", false, false, false));
	}

	@Test
	public void itemsAndNames() {
		// After trimming, spaces and $ become underscores; a category value keeps its slashes.
		assertEquals("My_Team_a_b", FacetConverter.convertFacetValue(" My Team a$b "));
		assertEquals("Domain/Sub_level", FacetConverter.convertCategoryFacetValue("Domain/Sub level"));
		// Markers inside a name are replaced too, so a~b+c becomes a_b_c.
		assertEquals("a_b_c", FacetConverter.convertFacetName("a~b+c"));
	}

	@Test
	public void relatedAssetItems() {
		String value = FacetConverter.createRelatedAssetFacetValue("G-1", "1.0");
		AssetIdentification id = FacetConverter.parseRelatedAssetFacetValue(value);
		assertEquals("G-1", id.getGUID());
		assertEquals("1.0", id.getVersion());
		// A value without a version part parses to null.
		assertNull(FacetConverter.parseRelatedAssetFacetValue("G-1"));
	}

	@Test
	public void titleKeys() {
		assertEquals("FacetConverter.fType", FacetConverter.FACET_TITLE_KEY_MAP.get("fType"));
		assertEquals("FacetConverter.rating3", FacetConverter.RATING_FACET_KEY_MAP.get("3"));
	}
}
