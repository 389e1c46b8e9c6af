/*
 * Tests JAXButil's XML marshaller and unmarshaller by writing repository, asset, Atom feed and
 * error documents and reading them back through roundTrip. The captured XML text is checked for
 * namespace prefixes, and the read objects are checked field by field. Links are built with
 * JAXBLinksUtil, so the expected hrefs depend on its encoding rules. Further tests cover rewriting
 * a JNLP file without namespaces and deep cloning of a lifecycle.
 */
package com.ibm.ram.internal.jaxb.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.internal.jaxb.Artifact;
import com.ibm.ram.internal.jaxb.ArtifactType;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AssetID;
import com.ibm.ram.internal.jaxb.Community;
import com.ibm.ram.internal.jaxb.Error;
import com.ibm.ram.internal.jaxb.Jnlp;
import com.ibm.ram.internal.jaxb.Lifecycle;
import com.ibm.ram.internal.jaxb.Link;
import com.ibm.ram.internal.jaxb.ObjectFactory;
import com.ibm.ram.internal.jaxb.Param;
import com.ibm.ram.internal.jaxb.Repository;
import com.ibm.ram.internal.jaxb.Rule;
import com.ibm.ram.internal.jaxb.RuleType;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.internal.jaxb.Tag;
import com.ibm.ram.internal.jaxb.User;
import com.ibm.ram.internal.jaxb.atom.EntryType;
import com.ibm.ram.internal.jaxb.atom.FeedType;
import com.sun.xml.bind.marshaller.NamespacePrefixMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Date;

import javax.xml.bind.JAXBElement;

import org.junit.Test;

/**
 * Writes documents as the REST servlet renders a response and reads them back as the REST client
 * does: a JAXBElement in, a JAXBElement out.
 */
public class JAXButilTest {

	/**
	 * Namespace expected behind the "ram:" prefix in internal documents.
	 */
	private static final String INTERNAL = "http://jazz.net/xmlns/ecalm/ram/internal/v7.2"; //$NON-NLS-1$

	/**
	 * Namespace expected behind the "atom:" prefix in feeds.
	 */
	private static final String ATOM = "http://www.w3.org/2005/Atom"; //$NON-NLS-1$

	/**
	 * Renders the value as the servlet does and reads it as the client does.
	 */
	private static Object roundTrip(Object value, String defaultNamespace, StringBuilder xml) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The default namespace passed in decides which prefix the written document uses.
		JAXButil.getXMLMarshaller(defaultNamespace).marshal(value, out);
		// The text is handed back so callers can check prefixes and declarations.
		xml.append(out.toString("UTF-8")); //$NON-NLS-1$
		// The unmarshaller yields the JAXBElement wrapper, and its value is the bound object the
		// caller casts.
		JAXBElement<?> element = (JAXBElement<?>) JAXButil.getXMLunMarshaller().unmarshal(new ByteArrayInputStream(out.toByteArray()));
		return element.getValue();
	}

	@Test
	public void repositoryDocument() throws Exception {
		Repository repository = new Repository();
		repository.setIdentifier("repo1"); //$NON-NLS-1$
		repository.setVersion("7.5"); //$NON-NLS-1$
		repository.setBuild("100"); //$NON-NLS-1$
		repository.setServicesVersion("15.1.2.1"); //$NON-NLS-1$
		repository.setWebServerPath("http://localhost/ram"); //$NON-NLS-1$
		repository.setWebServicesPath("http://localhost/ram.ws"); //$NON-NLS-1$
		// Every field is filled so that the round trip checks each one.
		repository.setEtag("7.5 - 100"); //$NON-NLS-1$

		StringBuilder xml = new StringBuilder();
		Repository read = (Repository) roundTrip(new ObjectFactory().createRepository(repository), INTERNAL, xml);

		// The XML is passed as the failure message so a failing run shows the document.
		assertTrue(xml.toString(), xml.indexOf("<ram:repository ") >= 0 && xml.indexOf("xmlns:ram=\"" + INTERNAL + "\"") >= 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("repo1", read.getIdentifier()); //$NON-NLS-1$
		assertEquals("7.5", read.getVersion()); //$NON-NLS-1$
		assertEquals("100", read.getBuild()); //$NON-NLS-1$
		assertEquals("15.1.2.1", read.getServicesVersion()); //$NON-NLS-1$
		assertEquals("http://localhost/ram", read.getWebServerPath()); //$NON-NLS-1$
		assertEquals("http://localhost/ram.ws", read.getWebServicesPath()); //$NON-NLS-1$
		assertEquals("7.5 - 100", read.getEtag()); //$NON-NLS-1$
	}

	/**
	 * Builds an asset with owner, artifact, lifecycle and tag links, shared by the asset document
	 * and asset feed tests.
	 */
	private static Asset createAsset() {
		Asset asset = new Asset();
		// The braces in the GUID check percent-encoding, expected as %7B and %7D in the hrefs.
		asset.setId(new AssetID("{G-1}", "1.0")); //$NON-NLS-1$ //$NON-NLS-2$
		asset.setBase("http://localhost/ram/"); //$NON-NLS-1$
		asset.setTitle(JAXButil.getSimpleLiteral("My asset")); //$NON-NLS-1$
		asset.setDescription(JAXButil.getSimpleLiteral("What it is")); //$NON-NLS-1$
		// A fixed instant lets the read calendar compare equal to the written one.
		asset.setLastModified(JAXButil.getXMLCalendar(new Date(1300000000000L)));
		asset.setRevisionCount(3);
		// The asset's own link is derived from its identifier, and the artifact and lifecycle
		// links are built under it.
		Link<Asset> assetRef = JAXBLinksUtil.getLink(asset);
		asset.setHref(assetRef.getHref());

		User owner = new User();
		owner.setIdentifier("jdoe"); //$NON-NLS-1$
		owner.setName("John Doe"); //$NON-NLS-1$
		asset.getOwners().add(JAXBLinksUtil.getLink(owner));

		Artifact artifact = new Artifact();
		// The space in the artifact name checks encoding in the artifact href.
		artifact.setName("a b.txt"); //$NON-NLS-1$
		artifact.setPath("docs"); //$NON-NLS-1$
		artifact.setType(ArtifactType.FILE);
		artifact.setSize(Long.valueOf(42));
		asset.getArtifacts().add(JAXBLinksUtil.getArtifactDetailLink(assetRef, artifact));

		asset.setLifecycle(JAXBLinksUtil.getLifecyleLink(assetRef));
		// The second argument marks the tag deletable, which the read tag must keep.
		asset.getTags().add(new Tag(JAXBLinksUtil.getLink("tag1", "internal/tags/tag1"), true)); //$NON-NLS-1$ //$NON-NLS-2$
		return asset;
	}

	@Test
	public void assetDocument() throws Exception {
		Asset asset = createAsset();

		Asset read = (Asset) roundTrip(new ObjectFactory().createAsset(asset), INTERNAL, new StringBuilder());

		assertEquals("{G-1}", read.getId().getGUID()); //$NON-NLS-1$
		assertEquals("1.0", read.getId().getVersion()); //$NON-NLS-1$
		assertEquals("My asset", JAXButil.toString(read.getTitle())); //$NON-NLS-1$
		assertEquals("What it is", JAXButil.toString(read.getDescription())); //$NON-NLS-1$
		assertEquals(asset.getLastModified(), read.getLastModified());
		assertEquals(3, read.getRevisionCount());
		assertEquals("internal/assets/%7BG-1%7D/1.0", read.getHref()); //$NON-NLS-1$

		// links carry their reference and title, not the resource: the client resolves them
		Link<User> owner = read.getOwners().get(0);
		assertEquals("internal/users/jdoe", owner.getHref()); //$NON-NLS-1$
		assertEquals("John Doe", owner.getTitle().toString()); //$NON-NLS-1$
		assertFalse(owner.isValueSet());

		Link<Artifact> artifact = read.getArtifacts().get(0);
		assertEquals("internal/assets/%7BG-1%7D/1.0/artifactDetails/docs/a%20b.txt", artifact.getHref()); //$NON-NLS-1$
		// The read link must compare equal to the link as written even though it carries only href
		// and title.
		assertEquals(asset.getArtifacts().get(0), artifact);
		// The artifact identifier is the decoded folder and name joined by a slash.
		assertEquals("docs/a b.txt", JAXBLinksUtil.getArtifactIdentifier(artifact)); //$NON-NLS-1$

		assertEquals("internal/lifecycles/%7BG-1%7D/1.0", read.getLifecycle().getHref()); //$NON-NLS-1$
		assertEquals("tag1", read.getTags().get(0).getTitle().toString()); //$NON-NLS-1$
		assertTrue(read.getTags().get(0).isDeletable());
	}

	@Test
	public void assetFeed() throws Exception {
		Asset asset = createAsset();
		// The asset becomes one Atom entry, and the feed gets a title, an id URL, the same base
		// and the asset's modification time as its update time.
		EntryType entry = JAXButil.createAtomEntry(asset, asset.getBase());
		FeedType feed = JAXButil.createAtomFeed(new EntryType[] { entry }, "Asset Feed", "http://localhost/ram/internal/assets", asset.getBase(), //$NON-NLS-1$ //$NON-NLS-2$
				asset.getLastModified());

		StringBuilder xml = new StringBuilder();
		FeedType read = (FeedType) roundTrip(new com.ibm.ram.internal.jaxb.atom.ObjectFactory().createFeed(feed), ATOM, xml);

		assertTrue(xml.toString(), xml.indexOf("<atom:feed ") >= 0 && xml.indexOf("xmlns:atom=\"" + ATOM + "\"") >= 0); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Asset Feed", read.getTitle().getContent().get(0)); //$NON-NLS-1$
		assertEquals(asset.getLastModified(), read.getUpdated().getValue());
		// The iterator turns the feed's entries back into assets, and its size counts the entries.
		FeedIterator<Asset> assets = new FeedIterator<Asset>(read);
		assertEquals(1, assets.getSize());
		Asset first = assets.next();
		assertEquals("My asset", JAXButil.toString(first.getTitle())); //$NON-NLS-1$
		assertEquals(1, first.getArtifacts().size());
		assertFalse(assets.hasNext());
	}

	@Test
	public void errorDocumentCarriesStatusMessageAndStack() throws Exception {
		IllegalStateException failure = new IllegalStateException("broken"); //$NON-NLS-1$
		Error error = JAXButil.fillError(404, failure);

		Error read = (Error) roundTrip(new ObjectFactory().createError(error), INTERNAL, new StringBuilder());

		assertEquals(404, read.getStatusCode());
		assertEquals("broken", read.getMessage()); //$NON-NLS-1$
		// The stack trace is carried frame by frame, and its first frame is this test method
		// because the exception was created here.
		assertEquals(failure.getStackTrace().length, read.getTrace().size());
		assertEquals(getClass().getName(), read.getTrace().get(0).getClassName());
		assertEquals("errorDocumentCarriesStatusMessageAndStack", read.getTrace().get(0).getMethodName()); //$NON-NLS-1$
	}

	@Test
	public void jnlpFileBecomesPlainJnlp() throws Exception {
		// read and written as the JNLP service does
		JAXBElement<?> read = (JAXBElement<?>) JAXButil.getXMLunMarshaller().unmarshal(getClass().getResourceAsStream("/resource/visualBrowse.jnlp")); //$NON-NLS-1$
		Jnlp jnlp = (Jnlp) read.getValue();
		jnlp.setCodebase("http://localhost/ram/applets/"); //$NON-NLS-1$
		jnlp.getResources().getJar().setHref("http://localhost/ram/applets/visualbrowse.jar"); //$NON-NLS-1$
		jnlp.getAppletDesc().getParams().add(new Param("guid", "G")); //$NON-NLS-1$ //$NON-NLS-2$
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A mapper that prefers no prefix for any namespace, leaving the choice to the marshaller.
		JAXButil.getXMLMarshaller(new NamespacePrefixMapper() {
			@Override
			public String getPreferredPrefix(String namespaceUri, String suggestion, boolean requirePrefix) {
				return null;
			}
		}).marshal(jnlp, out);
		// Only the root element carries a prefix and the namespace declaration, so the regex swaps
		// out the XML declaration and prefixed opening tag for a plain one with codebase and spec.
		// The next call does the same for the closing tag.
		String text = out.toString("UTF-8").replaceFirst("^<\\?xml .*\\?>\\n<.*:jnlp .*>", "<jnlp codebase=\"" + jnlp.getCodebase() + "\" spec=\"" + jnlp.getSpec() + "\">") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				.replaceFirst("</.*:jnlp>", "</jnlp>"); //$NON-NLS-1$ //$NON-NLS-2$

		// The spec "6.0+" comes from the resource file.
		assertTrue(text, text.startsWith("<jnlp codebase=\"http://localhost/ram/applets/\" spec=\"6.0+\">")); //$NON-NLS-1$
		assertTrue(text, text.indexOf("<jar href=\"http://localhost/ram/applets/visualbrowse.jar\"/>") > 0); //$NON-NLS-1$
		assertTrue(text, text.indexOf("<applet-desc name=\"visualBrowseApplet\" main-class=\"com.ibm.ram.applet.visualbrowse.VisualBrowseApplet\"") > 0); //$NON-NLS-1$
		assertTrue(text, text.indexOf("<param name=\"guid\" value=\"G\"/>") > 0); //$NON-NLS-1$
		assertTrue(text, text.trim().endsWith("</jnlp>")); //$NON-NLS-1$
		// No namespace declaration may remain anywhere in the rewritten JNLP.
		assertFalse(text, text.indexOf("xmlns") >= 0); //$NON-NLS-1$
	}

	@Test
	public void cloneCopiesLifecycleDeeplyWithoutLinkValues() {
		Lifecycle lifecycle = new Lifecycle();
		lifecycle.setIdentifier("cc_1"); //$NON-NLS-1$
		Rule rule = new Rule();
		rule.setType(RuleType.ASSET_TYPE);
		rule.setStringValue("classif/assetTypesSchema.xmi#specification"); //$NON-NLS-1$
		lifecycle.setSelectionCondition(rule);
		StateConfiguration config = new StateConfiguration();
		config.setIdentifier("s1"); //$NON-NLS-1$
		lifecycle.getStateConfigurations().add(config);
		lifecycle.setCommunity(JAXBLinksUtil.<Community> getLink("C", "internal/communities/1")); //$NON-NLS-1$ //$NON-NLS-2$

		// The copy's nested rule and state configuration are then changed to show that the
		// original does not share them.
		Lifecycle copy = lifecycle.clone();
		copy.getSelectionCondition().setStringValue("other"); //$NON-NLS-1$
		copy.getStateConfigurations().get(0).setIdentifier("s2"); //$NON-NLS-1$

		assertEquals("cc_1", copy.getIdentifier()); //$NON-NLS-1$
		// The original's rule and state configuration are unchanged, so the clone copied them
		// rather than sharing them.
		assertEquals("classif/assetTypesSchema.xmi#specification", lifecycle.getSelectionCondition().getStringValue()); //$NON-NLS-1$
		assertEquals("s1", lifecycle.getStateConfigurations().get(0).getIdentifier()); //$NON-NLS-1$
		// The copied community link equals the original, and the copy holds no value.
		assertEquals(lifecycle.getCommunity(), copy.getCommunity());
		assertNull(copy.getCommunity().getValue());
	}
}
