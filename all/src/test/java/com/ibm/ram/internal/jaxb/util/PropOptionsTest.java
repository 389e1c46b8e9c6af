/*
 * Tests SelectivePropertiesParser on property selection strings and the AssetPropOptions and
 * ArtifactPropOptions flags built from them. A selection is a comma-separated list where braces
 * nest the properties of a child, and a prefixed name keeps its prefix in the identifier. The
 * option setters return a modified copy, so the shared MINIMUM and FULL constants must never
 * change.
 */
package com.ibm.ram.internal.jaxb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class PropOptionsTest {

	@Test
	public void parsesNestedSelections() {
		// Spaces around commas are ignored, braces give "artifacts" two child properties, and
		// "atom:content" keeps its prefix in the identifier but not in the name.
		List<SelectivePropertiesParser.Property> properties = new SelectivePropertiesParser("title, artifacts{name,size} ,atom:content").getProperties(); //$NON-NLS-1$
		assertEquals(3, properties.size());
		assertEquals("artifacts", properties.get(1).getIdentifier()); //$NON-NLS-1$
		assertEquals(2, properties.get(1).getProperties().size());
		assertEquals("size", properties.get(1).getProperties().get(1).getIdentifier()); //$NON-NLS-1$
		assertEquals("atom:content", properties.get(2).getIdentifier()); //$NON-NLS-1$
		assertEquals("content", properties.get(2).getName()); //$NON-NLS-1$
		// A null selection gives an empty list, not an error.
		assertTrue(new SelectivePropertiesParser(null).getProperties().isEmpty());
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsUnclosedBrace() {
		// An opening brace with no closing one is rejected when the parser is constructed.
		new SelectivePropertiesParser("artifacts{name"); //$NON-NLS-1$
	}

	@Test(expected = IllegalArgumentException.class)
	public void rejectsUnopenedBrace() {
		new SelectivePropertiesParser("name}"); //$NON-NLS-1$
	}

	@Test
	public void settersCopySoConstantsStay() {
		// Each setter returns a copy, which is why MINIMUM is unchanged afterwards.
		AssetPropOptions options = AssetPropOptions.MINIMUM.setArtifacts(true).setLifecycle(true);
		assertTrue(options.shouldLoadArtifacts());
		assertTrue(options.shouldLoadLifecycle());
		assertFalse(AssetPropOptions.MINIMUM.shouldLoadArtifacts());
		assertFalse(AssetPropOptions.FULL.setLifecycle(false).shouldLoadLifecycle());
		assertTrue(AssetPropOptions.FULL.shouldLoadLifecycle());
		ArtifactPropOptions artifactOptions = new ArtifactPropOptions("name"); //$NON-NLS-1$
		// The copy holds the very ArtifactPropOptions instance passed in, while FULL keeps
		// ArtifactPropOptions.FULL.
		assertSame(artifactOptions, AssetPropOptions.FULL.setArtifactPropOptions(artifactOptions).getArtifactPropOptions());
		assertSame(ArtifactPropOptions.FULL, AssetPropOptions.FULL.getArtifactPropOptions());
	}

	@Test
	public void selectionPicksAssetAndArtifactProperties() {
		// Only the listed asset properties are loaded, and the braces limit the artifact
		// properties to name.
		AssetPropOptions options = new AssetPropOptions("title,artifacts{name}"); //$NON-NLS-1$
		assertTrue(options.shouldLoadTitle());
		assertFalse(options.shouldLoadDescription());
		assertTrue(options.shouldLoadArtifacts());
		assertTrue(options.getArtifactPropOptions().shouldLoadName());
		assertFalse(options.getArtifactPropOptions().shouldLoadSize());
		// Naming "artifacts" without braces loads every artifact property, size included.
		assertTrue(new AssetPropOptions("artifacts").getArtifactPropOptions().shouldLoadSize()); //$NON-NLS-1$
	}
}
