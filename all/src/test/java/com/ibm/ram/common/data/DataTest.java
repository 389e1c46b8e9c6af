/*
 * Checks three value classes of the common data model: asset identifications as hash keys,
 * escaping of search text, and how an asset derives its identification and finds its attributes.
 * Each test builds plain objects and asserts on them directly, with no shared state.
 */
package com.ibm.ram.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class DataTest {

	@Test
	public void identificationsAreKeysByGuidVersionAndPending() {
		Map<AssetIdentification, String> map = new HashMap<AssetIdentification, String>();
		map.put(new AssetIdentification("G", "1.0"), "main"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// This key carries a repository, but the lookup is still expected to hit "main", so the
		// repository must not take part in equality or hashing.
		AssetIdentification sameInOtherRepository = new AssetIdentification("G", "1.0", false, new RepositoryIdentification("r", "http://h", "u")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		assertEquals("main", map.get(sameInOtherRepository)); //$NON-NLS-1$
		// The pending flag does count: the same GUID and version marked pending is a different
		// key.
		assertFalse(map.containsKey(new AssetIdentification("G", "1.0", true))); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(map.containsKey(new AssetIdentification("G", "2.0"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void queryTextIsEscaped() {
		// Each of + ( ) : " * / and the backslash gets a backslash in front, while letters and
		// spaces stay as they are, so "a+b" becomes "a\+b".
		assertEquals("a\\+b \\(c\\)\\:\\\"d\\\" e\\*\\/f\\\\", SearchQuery.escapeLuceneCharacters("a+b (c):\"d\" e*/f\\")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void assetTakesGuidAndVersionOfItsIdentification() {
		Asset asset = new Asset();
		asset.setGUID("G"); //$NON-NLS-1$
		asset.setVersion("1.0"); //$NON-NLS-1$
		assertEquals(new AssetIdentification("G", "1.0"), asset.getIdentification()); //$NON-NLS-1$ //$NON-NLS-2$
		AssetAttribute attribute = new AssetAttribute();
		attribute.setName("Owner"); //$NON-NLS-1$
		asset.setAssetAttributes(new AssetAttribute[] { attribute });
		// The == asks for the very instance that was set, not an equal copy found by name.
		assertTrue(asset.getAssetAttribute("Owner") == attribute); //$NON-NLS-1$
	}
}
