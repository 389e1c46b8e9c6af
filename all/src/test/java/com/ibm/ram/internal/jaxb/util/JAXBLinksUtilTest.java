/*
 * Tests how JAXBLinksUtil builds resource hrefs and how it parses identifiers back out of them. It
 * covers draft assets and artifacts, lifecycles, state configurations, workflow states, conversion
 * between internal and OSLC artifact paths, and joining a base URL to a path. Each test builds an
 * href with one method and reads it back with another, so the two directions must stay in step.
 */
package com.ibm.ram.internal.jaxb.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.State;
import com.ibm.ram.internal.jaxb.StateConfiguration;

import java.io.InputStream;

import org.junit.Test;

/**
 * The hrefs the links get are the ones the REST services parse their identifiers from.
 */
public class JAXBLinksUtilTest {

	@Test
	public void draftArtifactHrefsNameDraftPathAndName() {
		Link<Asset> draft = JAXBLinksUtil.getDraftAssetLink("12-345"); //$NON-NLS-1$
		Artifact artifact = new Artifact();
		artifact.setPath("doc/sub dir"); //$NON-NLS-1$
		artifact.setName("a.txt"); //$NON-NLS-1$
		Link<Artifact> detail = JAXBLinksUtil.getDraftArtifactDetailLink(draft, artifact);
		// Each path segment is percent-encoded on its own, so the space becomes %20 while the
		// slashes between folders stay.
		assertEquals("internal/drafts/assets/12-345/artifactDetails/doc/sub%20dir/a.txt", detail.getHref()); //$NON-NLS-1$
		assertEquals("12-345", JAXBLinksUtil.getDraftAssetIdentifier(detail.getHref())); //$NON-NLS-1$

		// The upload link carries the title, the URL of the full artifact path and no stream
		// value.
		Link<InputStream> upload = JAXBLinksUtil.getLink("a.txt", JAXBLinksUtil.getDraftArtifactURL("12-345", "doc/sub dir/a.txt"), (InputStream) null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// The href splits into asset identifier, folder path and file name, each decoded.
		assertArrayEquals(new String[] { "12-345", "doc/sub dir", "a.txt" }, JAXBLinksUtil.getDraftArtifactIdentifiersFromInputStream(upload)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// An href that names only a draft asset, with no artifact part, gives null rather than
		// identifiers.
		assertNull(JAXBLinksUtil.getDraftArtifactIdentifiersFromInputStream(JAXBLinksUtil.<InputStream> getLink(JAXBLinksUtil.getDraftAssetLink("1").getHref()))); //$NON-NLS-1$
	}

	@Test
	public void lifecycleHrefsFollowTheAsset() {
		// The GUID contains a slash on purpose.
		Link<Asset> asset = JAXBLinksUtil.getLink(JAXBLinksUtil.getAssetHref(new AssetID("G/1", "2.0"))); //$NON-NLS-1$ //$NON-NLS-2$
		Link<Lifecycle> lifecycle = JAXBLinksUtil.getLifecyleLink(asset);
		// The slash inside the GUID is encoded as %2F, so the GUID stays one segment, unlike the
		// slashes of an artifact path.
		assertEquals("internal/lifecycles/G%2F1/2.0", lifecycle.getHref()); //$NON-NLS-1$
		StateConfiguration config = new StateConfiguration();
		config.setIdentifier("review"); //$NON-NLS-1$
		assertEquals("internal/lifecycles/G%2F1/2.0/stateConfigurations/review", JAXBLinksUtil.getStateConfigurationLink(lifecycle, config).getHref()); //$NON-NLS-1$
		// Parsing the asset href decodes %2F back to the slash.
		assertEquals("G/1", JAXBLinksUtil.getAssetID(asset.getHref()).getGUID()); //$NON-NLS-1$
		// The ".json" format suffix is dropped when the lifecycle identifier is read.
		assertEquals("cc_7", JAXBLinksUtil.getLifecycleIdentifier(JAXBLinksUtil.getLifecycleAbout(3, "cc_7") + ".json")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void stateHrefsNameWorkflowAndState() {
		State state = new State();
		// The identifier holds the workflow and the state, separated by a slash.
		state.setIdentifier("wf.1/In review"); //$NON-NLS-1$
		Link<State> link = JAXBLinksUtil.getLink(state);
		// That slash is kept in the href while the space is encoded.
		assertEquals("internal/states/wf.1/In%20review", link.getHref()); //$NON-NLS-1$
		assertEquals("wf.1", JAXBLinksUtil.getWorkflowIdentifier(link.getHref())); //$NON-NLS-1$
		assertEquals("In review", JAXBLinksUtil.getStateIdentifier(link)); //$NON-NLS-1$
		// Legacy database states get a fixed workflow prefix, with spaces in the state name turned
		// into underscores.
		assertEquals("com.ibm.ram.legacy/Plan_review", JAXBLinksUtil.getLegacyDatabaseStateWorkflowId("Plan review")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void artifactHrefsConvertBetweenInternalAndOSLC() {
		String internal = "internal/assets/G/1.0/artifactDetails/doc/a.txt"; //$NON-NLS-1$
		// The v1 "artifactDetails" segment becomes "artifacts".
		String oslc = JAXBLinksUtil.getOSLCv2ArtifactPathFromV1Path(internal);
		assertEquals("oslc/assets/G/1.0/artifacts/doc/a.txt", oslc); //$NON-NLS-1$
		// Converting a path that is already OSLC leaves it unchanged.
		assertEquals(oslc, JAXBLinksUtil.getOSLCv2ArtifactPathFromV1Path(oslc));
		assertEquals(internal, JAXBLinksUtil.getInternalArtifactURL(oslc));
		// Content paths use the "artifactContents" segment.
		assertEquals("oslc/assets/G/1.0/artifactContents/doc/a.txt", JAXBLinksUtil.getOSLCArtifactContentPath(oslc)); //$NON-NLS-1$
		// The folder is everything between the asset version and the last slash, and the name is
		// the final segment.
		assertEquals("doc", JAXBLinksUtil.getArtifactPath(oslc)); //$NON-NLS-1$
		assertEquals("a.txt", JAXBLinksUtil.getArtifactName(oslc)); //$NON-NLS-1$
	}

	@Test
	public void artifactHrefsKeepTheFileExtension() {
		// A dot in the last segment is kept as part of the name, not taken for a format suffix.
		assertEquals("pom.xml", JAXBLinksUtil.getArtifactName("oslc/assets/G/1.0/artifacts/doc/pom.xml")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void createURLJoinsWithOneSlash() {
		// The trailing slash of the base and the leading slash of the path collapse to one, and
		// true encodes the space.
		assertEquals("http://h/ram/internal/x%20y", JAXBLinksUtil.createURL("http://h/ram/", "/internal/x y", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A slash is added when neither part has one, and false leaves the path unencoded.
		assertEquals("http://h/ram/internal", JAXBLinksUtil.createURL("http://h/ram", "internal", false)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// A path that is already an absolute URL is returned as is, ignoring the base.
		assertEquals("http://o/x", JAXBLinksUtil.createURL("http://h/ram", "http://o/x", true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
