/*
 * Copies search facets and asset ratings into the common data classes. A facet of three tag items
 * is cut to the number of items asked for, and a rating made without a user is copied with its
 * anonymous flag and other fields.
 */
package com.ibm.ram.repository.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.fsearch.config.FacetMappings;
import com.ibm.fsearch.search.Facet;
import com.ibm.fsearch.search.FacetItem;
import com.ibm.ram.common.data.AssetFeedback;
import com.ibm.ram.common.data.SearchFilter;
import com.ibm.ram.repository.assets.AssetRatings;

import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

public class DataUtilitiesTest {

	@Test
	public void aFacetIsCutToTheMostItemsAskedForWithTheirCounts() {
		Facet tags = new Facet("fTag", Arrays.asList(new FacetItem("fTag", "java", 7), new FacetItem("fTag", "web", 3), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new FacetItem("fTag", "xml", 1))); //$NON-NLS-1$ //$NON-NLS-2$
		FacetMappings mappings = new FacetMappings(-1, "en"); //$NON-NLS-1$

		// With a limit of 2, only java (7) and web (3) are kept, in their order, and xml (1) is
		// dropped.
		SearchFilter two = DataUtilities.copy(tags, mappings, 2);
		assertEquals("fTag", two.getName()); //$NON-NLS-1$
		assertEquals(2, two.getItems().length);
		assertEquals("web", two.getItems()[1].getItemName()); //$NON-NLS-1$
		// Here the display name equals the item name, and each item also carries the facet's name
		// as its filter name.
		assertEquals("web", two.getItems()[1].getDisplayName()); //$NON-NLS-1$
		assertEquals(3, two.getItems()[1].getCount());
		assertEquals("fTag", two.getItems()[1].getFilterName()); //$NON-NLS-1$

		// A limit of -1 keeps all three items, as does a limit of 10 with null mappings, since 10
		// is above the count of 3.
		assertEquals(3, DataUtilities.copy(tags, mappings, -1).getItems().length);
		assertEquals(3, DataUtilities.copy(tags, null, 10).getItems().length);
	}

	@Test
	public void anAnonymousRatingIsGivenWithoutItsUser() {
		// The user passed is null and the anonymous flag is true; the copy keeps id 12, rating 4,
		// the comment, and the timestamp as 1000 milliseconds.
		AssetFeedback feedback = DataUtilities.copy(new AssetRatings.AssetFeedback(12L, new Timestamp(1000L), null, 4, "good", true)); //$NON-NLS-1$
		assertTrue(feedback.isAnonymous());
		assertNull(feedback.getUser());
		assertEquals(12L, feedback.getId());
		assertEquals(4, feedback.getRating());
		assertEquals("good", feedback.getComment()); //$NON-NLS-1$
		assertEquals(1000L, feedback.getTimestamp());
	}
}
