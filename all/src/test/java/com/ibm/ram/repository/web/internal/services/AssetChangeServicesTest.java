package com.ibm.ram.repository.web.internal.services;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.form;
import static com.ibm.ram.repository.web.WebClient.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMRelationship;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.Relationship;
import com.ibm.ram.common.data.RelationshipRange;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility.RangeInfo;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The calls that change an asset beside the web's pages: the upload of artifacts into the asset
 * being submitted, the REST PUT of an asset and the web service's tags and ratings.
 */
public class AssetChangeServicesTest {

	private static String base;

	private static WebClient client;

	private static String rake;

	private static String spade;

	private static String hoe;

	private static String trowel;

	private static String shed;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		shed = createCommunity(client, "Shed"); //$NON-NLS-1$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Garden tool"), new NullProgressMonitor()); //$NON-NLS-1$
			rake = asset(session, "Rake"); //$NON-NLS-1$
			spade = asset(session, "Spade"); //$NON-NLS-1$
			hoe = asset(session, "Hoe"); //$NON-NLS-1$
			trowel = asset(session, "Trowel"); //$NON-NLS-1$
			RAMCategorySchema schema = session.createCategorySchema("Garden"); //$NON-NLS-1$
			schema.createCategory("Soil").createSubCategory("Clay"); //$NON-NLS-1$ //$NON-NLS-2$
			session.put(schema, new NullProgressMonitor());
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < org.eclipse.core.runtime.IStatus.WARNING);
		} finally {
			session.release();
		}
	}

	private static String asset(RAMSession session, String name) {
		RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
		asset.setName(name);
		asset.setShortDescription("A tool"); //$NON-NLS-1$
		asset.setAssetType(session.getAssetType("Garden tool")); //$NON-NLS-1$
		asset.setCommunity(session.getCommunity("Shed")); //$NON-NLS-1$
		session.queueAssetForPut(asset);
		return asset.getIdentification().getGUID();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/** A request in the client's session that sends and takes XML. */
	private static String rest(String method, String path, String xml) throws Exception {
		return rest(method, path, xml, "application/xml"); //$NON-NLS-1$
	}

	/** A request in the client's session that sends and takes the type given. */
	private static String rest(String method, String path, String xml, String type) throws Exception {
		return rest(method, path, xml, type, 200);
	}

	/** A request in the client's session that sends and takes the type given, answered with the status given. */
	private static String rest(String method, String path, String xml, String type, int status) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Accept", type); //$NON-NLS-1$
		List<String> cookies = client.cookies.get(c.getURL().toURI(), Collections.<String, List<String>> emptyMap()).get("Cookie"); //$NON-NLS-1$
		c.setRequestProperty("Cookie", String.join("; ", cookies)); //$NON-NLS-1$ //$NON-NLS-2$
		if (xml != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type); //$NON-NLS-1$
			try (OutputStream out = c.getOutputStream()) {
				out.write(xml.getBytes(StandardCharsets.UTF_8));
			}
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()) {
			in.transferTo(body);
		}
		assertEquals(body.toString("UTF-8"), status, c.getResponseCode()); //$NON-NLS-1$
		return body.toString("UTF-8"); //$NON-NLS-1$
	}

	/** Posts files (name, content, ...) to the upload service of the asset being submitted. */
	private static WebClient.Page upload(String... files) throws IOException {
		String boundary = "----files"; //$NON-NLS-1$
		StringBuilder body = new StringBuilder("--" + boundary + "\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n/\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < files.length; i += 2) {
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file").append(i).append("\"; filename=\"").append(files[i]) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					.append("\"\r\nContent-Type: text/plain\r\n\r\n").append(files[i + 1]).append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		body.append("--").append(boundary).append("--\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		return client.request(base + "/service/AssetArtifactsService.uploadArtifacts", body.toString(), "multipart/form-data; boundary=" + boundary); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theUploadServiceKeepsEveryFileOfTheAssetBeingSubmitted() throws Exception {
		WebClient.Page wizard = client.post("/home.faces", form(client.get("/home.faces"), "form1%3Ab0_doSubmitAssetAction=x")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(base + "/submit/index.faces", wizard.url); //$NON-NLS-1$
		WebClient.Page two = upload("a.txt", "first", "b.txt", "second"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(200, two.status);
		assertEquals("{}", two.body); //$NON-NLS-1$
		WebClient.Page none = upload();
		assertEquals(200, none.status);
		assertEquals("{}", none.body); //$NON-NLS-1$
		WebClient.Page files = client.get("/submit/submitAssetFile.faces"); //$NON-NLS-1$
		assertTrue(files.body, files.body.contains(">a.txt<") && files.body.contains(">b.txt<")); //$NON-NLS-1$ //$NON-NLS-2$

		// the categories the wizard offers
		WebClient.Page schemas = client.get("/submitServlet/schemas"); //$NON-NLS-1$
		assertEquals(base + "/submitServlet/schemas", schemas.url); //$NON-NLS-1$
		assertTrue(schemas.body, schemas.body.startsWith("[") && schemas.body.contains("\"name\":\"Clay\"")); //$NON-NLS-1$ //$NON-NLS-2$
		client.post("/submit/submitAssetFile.faces", form(files, "form1%3Ab1_doCancelAction=x")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aPutOfAnAssetKeepsTheRelationshipItSends() throws Exception {
		String path = "/oslc/assets/" + rake + "/1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		String asset = rest("GET", path, null); //$NON-NLS-1$
		assertFalse(asset, asset.contains("oslc_asset:relationships")); //$NON-NLS-1$
		String related = "<oslc_asset:relationships resource=\"oslc/assets/" + spade + "/1.0\"><oslc_asset:type resource=\"internal/relationshipTypes/dependency\">dependency</oslc_asset:type></oslc_asset:relationships>"; //$NON-NLS-1$ //$NON-NLS-2$
		rest("PUT", path, asset.replace("</oslc_asset:asset>", related + "</oslc_asset:asset>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(rest("GET", path, null).contains("<oslc_asset:relationships resource=\"oslc/assets/" + spade + "/1.0\">")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void anOSLCXMLOrRDFPostOfArtifactMetadataAddsTheArtifact() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String path;
		try {
			path = "/oslc/assets/" + asset(session, "Sieve") + "/1.0/artifacts"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < org.eclipse.core.runtime.IStatus.WARNING);
		} finally {
			session.release();
		}
		// OSLC 1.0 XML, and the RDF of OSLC 2.0
		String[][] posts = { { "application/oslc+xml", "<artifact xmlns=\"http://open-services.net/xmlns/asset/1.0/\"><title>notes.txt</title></artifact>" }, //$NON-NLS-1$ //$NON-NLS-2$
				{ "application/rdf+xml", "<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:dcterms=\"http://purl.org/dc/terms/\" xmlns:oslc_asset=\"http://open-services.net/ns/asset#\">" //$NON-NLS-1$ //$NON-NLS-2$
						+ "<oslc_asset:Artifact><dcterms:title>plan.txt</dcterms:title></oslc_asset:Artifact></rdf:RDF>" } }; //$NON-NLS-1$
		for (String[] post : posts) {
			rest("POST", path, post[1], post[0], 201); //$NON-NLS-1$
		}
		String listed = rest("GET", path, null); //$NON-NLS-1$
		assertTrue(listed, listed.contains("notes.txt") && listed.contains("plan.txt")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Relates the source with the client to the highest version of the target from 1.0, and puts it. */
	private static void range(RAMSession session, String source, String target) throws Exception {
		RAMAsset asset = session.getAsset(source, "1.0"); //$NON-NLS-1$
		// it looks up the target's versions in the search index, which the server's index job builds
		for (long end = System.currentTimeMillis() + 180000; asset.getRelationships().length == 0; Thread.sleep(2000)) {
			try {
				asset.setRelationshipRange(session.getAsset(target, "1.0"), session.getRelationshipType("dependency"), new RelationshipRange(new RangeInfo("1.0"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} catch (RAMRuntimeException e) {
				assertTrue(e.toString(), System.currentTimeMillis() < end);
			}
		}
		session.put(asset, new NullProgressMonitor());
	}

	@Test
	public void rangesFromTwoAssetsToAnAssetInTheRangeNameItAndItListsThem() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String[] sources = { asset(session, "Fork"), asset(session, "Shears") }; //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < org.eclipse.core.runtime.IStatus.WARNING);
			for (String source : sources) {
				range(session, source, hoe);
				String general = client.get("/assetDetail/generalDetails.faces?guid=" + source + "&v=1.0").body; //$NON-NLS-1$ //$NON-NLS-2$
				assertTrue(general, general.contains("v=1.0\">Hoe (1.0)</a>")); //$NON-NLS-1$
			}
			String reverse = Arrays.toString(session.getAsset(new AssetIdentification(hoe, "1.0"), true).getRelationships()); //$NON-NLS-1$
			assertTrue(reverse, reverse.contains(sources[0]) && reverse.contains(sources[1]));
		} finally {
			session.release();
		}
	}

	@Test
	public void aPutOfTheAssetAsReadKeepsItsRelationshipsAndOneWithoutOneRemovesJustIt() throws Exception {
		String path = "/oslc/assets/" + trowel + "/1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		// the client relates it to the highest version of the hoe from 1.0
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			range(session, trowel, hoe);
			String related = "<oslc_asset:relationships resource=\"oslc/assets/%s/1.0\"><oslc_asset:type resource=\"internal/relationshipTypes/dependency\">dependency</oslc_asset:type></oslc_asset:relationships>"; //$NON-NLS-1$
			rest("PUT", path, rest("GET", path, null).replace("</oslc_asset:asset>", String.format(related, rake) + String.format(related, spade) + "</oslc_asset:asset>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			for (String drop : new String[] { "", spade }) { //$NON-NLS-1$
				String read = rest("GET", path, null); //$NON-NLS-1$
				rest("PUT", path, read.replaceAll("<oslc_asset:relationships resource=\"oslc/assets/" + drop + "/1.0\">.*?</oslc_asset:relationships>", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				read = rest("GET", path, null); //$NON-NLS-1$
				assertTrue(read, read.contains("resource=\"oslc/assets/" + rake + "/1.0\">") && read.contains("resource=\"oslc/assets/" + spade + "/1.0\">") == drop.isEmpty()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			}
			// the range stays a range
			Relationship[] kept = session.getAsset(new AssetIdentification(trowel, "1.0"), true).getRelationships(); //$NON-NLS-1$
			assertEquals(Arrays.toString(kept), 2, kept.length);
			assertTrue(Arrays.toString(kept), ((RAMRelationship) kept[0]).getRelationshipRange() != null || ((RAMRelationship) kept[1]).getRelationshipRange() != null);
		} finally {
			session.release();
		}
	}

	@Test
	public void aRelationshipTypeAsJSONCarriesItsNameAndReverse() throws Exception {
		String type = rest("GET", "/internal/relationshipTypes/dependency", null, "application/json"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(type, type.contains("\"name\":\"dependency\"") && type.contains("\"isReverse\":")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aBrowserGetsTheCategorySchemasAndACommunitysAsAnXMLFeed() throws Exception {
		for (String path : new String[] { "/internal/categorySchemas", "/internal/communities/" + shed + "/categorySchemas" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			String feed = rest("GET", path, null, "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(feed, feed.contains("<atom:feed") && feed.contains("<ram:name>Garden</ram:name>")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void anRDFPutOfTheAssetAsTheServerWritesItKeepsTheRelationshipItAdds() throws Exception {
		String path = "/oslc/assets/" + hoe + "/1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		String about = "rdf:resource=\"" + base + path + "\"/>"; //$NON-NLS-1$ //$NON-NLS-2$
		String target = "rdf:resource=\"" + base + "/oslc/assets/" + spade + "/1.0\"/>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String related = "<rdf:Description rdf:about=\"" + base + path + "\"><dcterms:relation " + target + "</rdf:Description><rdf:Statement><rdf:subject " + about //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "<rdf:object " + target + "<oslc_asset:relationshipType rdf:resource=\"" + base + "/internal/relationshipTypes/dependency\"/></rdf:Statement></rdf:RDF>"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		rest("PUT", path, rest("GET", path, null, "application/rdf+xml").replace("</rdf:RDF>", related), "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		String read = rest("GET", path, null, "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(read, read.contains("<dcterms:relation " + target) && read.contains("/internal/relationshipTypes/dependency\"/>")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anRDFPutKeepsTheAttributeValuesItIsSentAndStoresOneItChanges() throws Exception {
		// the DevOps sample library, whose Deliverable type has a Build Label
		client.enableDevOpsLibrary();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String path;
		try {
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Mower"); //$NON-NLS-1$
			asset.setShortDescription("A build"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Deliverable")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Shed")); //$NON-NLS-1$
			// one of the type's attributes and one of the asset's own
			AssetAttribute[] attributes = { new AssetAttribute(), new AssetAttribute() };
			attributes[0].setName("Build Label"); //$NON-NLS-1$
			attributes[0].setValues(new String[] { "B7" }); //$NON-NLS-1$
			attributes[1].setName("Origin"); //$NON-NLS-1$
			attributes[1].setValues(new String[] { "Leeds" }); //$NON-NLS-1$
			asset.setAssetAttributes(attributes);
			session.put(asset, new NullProgressMonitor());
			path = "/oslc/assets/" + asset.getIdentification().getGUID() + "/1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.release();
		}
		String rdf = rest("GET", path, null, "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		rest("PUT", path, rdf, "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		String read = rest("GET", path, null, "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(read, read.contains(">B7<") && read.contains(">Leeds<")); //$NON-NLS-1$ //$NON-NLS-2$
		rest("PUT", path, read.replace(">B7<", ">B8<"), "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		read = rest("GET", path, null, "application/rdf+xml"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(read, read.contains(">B8<") && read.contains(">Leeds<")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theOwnerTagsAndRatesHisAssetOverTheWebService() throws Exception {
		String asset = "<assetId xsi:type=\"xsd:string\">" + spade + "</assetId><assetVersion xsi:type=\"xsd:string\">1.0</assetVersion>"; //$NON-NLS-1$ //$NON-NLS-2$
		// an empty user id names no one else: the caller tags and rates
		soap(client, "addTag", asset + "<tagLabels xsi:type=\"xsd:string\">sharp</tagLabels><asUserID xsi:type=\"xsd:string\"/>"); //$NON-NLS-1$ //$NON-NLS-2$
		String rated = soap(client, "rateAsset", asset + "<feedback xsi:type=\"xsd:string\">Digs well</feedback><rating xsi:type=\"xsd:int\">4</rating>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<rateAnonymously xsi:type=\"xsd:boolean\">false</rateAnonymously><asUserID xsi:type=\"xsd:string\"/><ratingTime xsi:type=\"xsd:long\">-1</ratingTime>"); //$NON-NLS-1$
		assertTrue(rated, rated.contains("<rating xsi:type=\"xsd:int\">4</rating>")); //$NON-NLS-1$
		try (java.sql.Connection connection = RepositoryServer.database();
				java.sql.PreparedStatement query = connection.prepareStatement("SELECT T.LABEL FROM RAMSCHEMA.TAG T, RAMSCHEMA.ASSET A WHERE A.ID = T.ASSET_ID AND A.EXTERNALID = ?")) { //$NON-NLS-1$
			query.setString(1, spade);
			java.sql.ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("sharp", row.getString(1)); //$NON-NLS-1$
		}

	}
}
