/*
 * Builds an asset with an id, title, subject, etag, owner, type and one artifact link, and encodes
 * it into an RDF/XML model. It then decodes those bytes against the same base and checks that each
 * field survives. The encoder and decoder meet only through the serialized bytes, so the test
 * covers both directions at once.
 */
package org.melmezo.asset.internal.v2;

import static org.junit.Assert.assertEquals;

import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.util.AssetPropOptions;
import com.ibm.ram.internal.jaxb.util.JAXBLinksUtil;
import com.ibm.ram.internal.jaxb.util.JAXButil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * An asset written as RDF the way the OSLC services answer is read back as a client sends it.
 */
public class OSLCDecoderTest {

	/**
	 * Serves as the base of the asset and the artifact and as the decoder's base, so the hrefs
	 * compared at the end are built and read against one root.
	 */
	private static final String BASE = "http://localhost/ram/"; //$NON-NLS-1$

	@Test
	public void assetRoundTripThroughRDF() {
		Asset asset = new Asset();
		asset.setBase(BASE);
		asset.setId(new AssetID("G1", "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
		asset.setTitle(JAXButil.getSimpleLiteral("Title")); //$NON-NLS-1$
		asset.setSubject(JAXButil.getSimpleLiteral("Short")); //$NON-NLS-1$
		asset.setEtag("4"); //$NON-NLS-1$
		User owner = new User();
		owner.setIdentifier("jdoe"); //$NON-NLS-1$
		asset.getOwners().add(JAXBLinksUtil.getLink(owner));
		asset.setType(JAXBLinksUtil.getLink("Spec", JAXBLinksUtil.getAssetTypeAbout("spec"))); //$NON-NLS-1$ //$NON-NLS-2$
		Artifact artifact = new Artifact();
		artifact.setName("a.txt"); //$NON-NLS-1$
		artifact.setPath("doc"); //$NON-NLS-1$
		artifact.setBase(BASE);
		Link<Asset> assetRef = JAXBLinksUtil.getLink(asset);
		Link<Artifact> artifactRef = JAXBLinksUtil.getArtifactDetailLink(assetRef, artifact);
		// The artifact's own href is taken from the detail link, so the artifact and the link the
		// asset holds to it agree.
		artifact.setHref(artifactRef.getHref());
		asset.getArtifacts().add(artifactRef);

		OSLCEncoder encoder = new OSLCEncoder(null, false);
		encoder.encode(asset.toOSLCAsset(AssetPropOptions.FULL));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		encoder.getModel().write(out, "RDF/XML"); //$NON-NLS-1$

		// Decoding works only from the written bytes and the base, and its result is wrapped in a
		// new Asset so it can be compared with the original.
		Asset read = new Asset(new OSLCDecoder(new ByteArrayInputStream(out.toByteArray()), BASE).decodeAsset());

		assertEquals("G1", read.getId().getGUID()); //$NON-NLS-1$
		assertEquals("1.0", read.getId().getVersion()); //$NON-NLS-1$
		assertEquals("Title", JAXButil.toString(read.getTitle())); //$NON-NLS-1$
		assertEquals("Short", JAXButil.toString(read.getSubject())); //$NON-NLS-1$
		assertEquals("4", read.getEtag()); //$NON-NLS-1$
		assertEquals(JAXBLinksUtil.getLink(asset).getHref(), read.getHref());
		// The type comes back as a path relative to the base.
		assertEquals("internal/types/spec", read.getType().getHref()); //$NON-NLS-1$
		assertEquals(asset.getOwners(), read.getOwners());
		assertEquals(1, read.getArtifacts().size());
		assertEquals(artifactRef, read.getArtifacts().get(0));
		assertEquals("doc", read.getArtifacts().get(0).getValue().getPath()); //$NON-NLS-1$
	}
}
