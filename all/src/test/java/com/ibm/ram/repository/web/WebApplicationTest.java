package com.ibm.ram.repository.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.form;
import static com.ibm.ram.repository.web.WebClient.soap;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The repository web application as the host runs it (RepositoryServer): sign-in, screens, OAuth
 * and the REST and SOAP services.
 */
public class WebApplicationTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/** A connection to the repository's database. */
	private static Connection database() throws SQLException {
		return RepositoryServer.database();
	}

	@Test
	public void aUserSignsInThroughTheForm() throws Exception {
		WebClient client = new WebClient(base);
		WebClient.Page home = client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(200, home.status);
		assertTrue(home.url, home.url.startsWith(base + "/home.faces")); //$NON-NLS-1$
		assertTrue(home.body, home.body.contains("/logout.jsp")); //$NON-NLS-1$

		// the clients post the form as multipart, to j_security_check beside the page they asked for
		WebClient program = new WebClient(base);
		WebClient.Page asked = program.get("/RAMSecure/RAMAssetAccess.jsp"); //$NON-NLS-1$
		assertTrue(asked.body, asked.body.contains("j_security_check")); //$NON-NLS-1$
		String boundary = "----part"; //$NON-NLS-1$
		String multipart = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"j_username\"\r\n\r\nuser\r\n--" + boundary //$NON-NLS-1$ //$NON-NLS-2$
				+ "\r\nContent-Disposition: form-data; name=\"j_password\"\r\n\r\nuser\r\n--" + boundary + "--\r\n"; //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page signedIn = program.request(base + "/RAMSecure/j_security_check", multipart, "multipart/form-data; boundary=" + boundary); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(signedIn.url, signedIn.url.contains("loginError")); //$NON-NLS-1$
		assertTrue(program.get("/home.faces").body.contains("/logout.jsp")); //$NON-NLS-1$ //$NON-NLS-2$

		WebClient stranger = new WebClient(base);
		WebClient.Page refused = stranger.signIn("admin", "wrong"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(refused.url, refused.url.contains("/login.jsp?loginError=true")); //$NON-NLS-1$
		assertTrue(refused.body, refused.body.contains("id=\"loginError\"")); //$NON-NLS-1$
	}

	@Test
	public void anAssetSubmittedToACommunityGoesIntoTheReviewDefinedOnItsPage() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// the administrator migrates the shipped database to the current version, whose roles carry their relationship kinds
		client.migrate();
		String gid = createCommunity(client, "Checked"); //$NON-NLS-1$
		WebClient.Page review = client.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page create = client.post("/admin/group/review.faces", form(review, "form1%3Ab0_doCreateReviewProcess=x&form1%3Ab0_newReviewType=form_built_in_review_choice")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(create.body, create.body.contains("form1:b0_reviewerUid")); //$NON-NLS-1$
		WebClient.Page added = client.post("/admin/group/createReview.faces", form(create, "form1%3Ab0_doAddReviewer=x&form1%3Ab0_name=Check&form1%3Ab0_reviewerUid=admin")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(added.body, added.body.contains("<td>admin</td>")); //$NON-NLS-1$
		WebClient.Page saved = client.post("/admin/group/createReview.faces", form(added, "form1%3Ab0_doSave=x&form1%3Ab0_name=Check&form1%3Ab0_reviewerGroups%3A0%3Athreshold=1")); //$NON-NLS-1$ //$NON-NLS-2$
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("createReview.faces\\?gid=" + gid + "&amp;rpid=(\\d+)\">Check<").matcher(saved.body); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(saved.body, link.find());
		client.assertRenders("/admin/group/createReview.faces?gid=" + gid + "&rpid=" + link.group(1), "value=\"Check\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		com.ibm.ram.client.RAMSession session = new com.ibm.ram.client.RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Checked tool"), new org.eclipse.core.runtime.NullProgressMonitor()); //$NON-NLS-1$
			com.ibm.ram.client.RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Chisel"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Checked tool")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Checked")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			org.eclipse.core.runtime.IStatus status = session.putAssets(new org.eclipse.core.runtime.NullProgressMonitor());
			assertTrue(status.toString(), status.getSeverity() < org.eclipse.core.runtime.IStatus.WARNING);
		} finally {
			session.release();
		}
		try (Connection connection = database();
				java.sql.PreparedStatement query = connection.prepareStatement("SELECT S.NAME FROM RAMSCHEMA.ASSET A, RAMSCHEMA.STATE S WHERE S.ID = A.STATEID AND A.NAME = ?")) { //$NON-NLS-1$
			query.setString(1, "Chisel"); //$NON-NLS-1$
			java.sql.ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("Review", row.getString(1)); //$NON-NLS-1$

			// the reviewer opens the review and accepts: one vote meets the threshold
			java.sql.PreparedStatement guid = connection.prepareStatement("SELECT EXTERNALID FROM RAMSCHEMA.ASSET WHERE NAME = ?"); //$NON-NLS-1$
			guid.setString(1, "Chisel"); //$NON-NLS-1$
			java.sql.ResultSet asset = guid.executeQuery();
			assertTrue(asset.next());
			WebClient.Page voting = client.get("/assetDetail/assetReview.faces?guid=" + asset.getString(1) + "&v=1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(voting.body, voting.body.contains("id=\"form1:b0_reviewAllowed\">You can review this asset.<")); //$NON-NLS-1$
			client.post("/assetDetail/assetReview.faces", form(voting, "form1%3Ab0_doAccept=x")); //$NON-NLS-1$ //$NON-NLS-2$
			row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("Approved", row.getString(1)); //$NON-NLS-1$
		}
	}

	@Test
	public void theScreensOfEachFamilyRender() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String gid = createCommunity(client, "Tools"); //$NON-NLS-1$
		// the community's home page is an asset of its own
		String guid;
		try (Connection connection = database();
				java.sql.PreparedStatement query = connection.prepareStatement("SELECT A.EXTERNALID FROM RAMSCHEMA.ASSET A, RAMSCHEMA.RESOURCEGROUP G WHERE G.ID = ? AND A.ID = G.COMMUNITY_ASSETID")) { //$NON-NLS-1$
			query.setInt(1, Integer.parseInt(gid));
			java.sql.ResultSet row = query.executeQuery();
			assertTrue(row.next());
			guid = row.getString(1);
		}

		client.assertRenders("/home.faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/search/index.faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/assetDetail/generalDetails.faces?guid=" + guid + "&v=1", "form1:b0_owners"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		client.assertRenders("/submit/index.faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		// (a user of no community is sent to the error page instead)
		client.assertRenders("/submit/simple.faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		// (the summary of my assets lists what the search index holds, which the job server builds)
		client.assertRenders("/myAssets/subscriptions.faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/community/index.faces?gid=" + gid, "Tools"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/admin/group/groupRoles.faces?gid=" + gid, "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/admin/repository/status.faces", "form1:b0_multiServer"); //$NON-NLS-1$ //$NON-NLS-2$

		// a page's form posts back the context it was opened with: the asset's publish wizard starts
		WebClient.Page detail = client.get("/assetDetail/index.faces?guid=" + guid + "&v=1"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page wizard = client.post("/assetDetail/index.faces", form(detail, "form1%3Ab0_doPublishAsset=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + "/publish/index.faces?guid=" + guid + "&v=1", wizard.url); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/publish/publishAssetClassify.faces?guid=" + guid + "&v=1", "form1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void theScreensThatNeedNoContextRender() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String view : new String[] { "/about", "/feeds", "/feedback", "/help/index", "/communities/index", "/myAssets/downloaded", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"/myAssets/myfeed", "/myAssets/tagged", "/myAssets/userPreferences", "/secure/tasks/index", "/secure/userDetail", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"/publish/index", "/error/errorMigrate", "/admin/index", "/admin/repository/administrators", "/admin/repository/attributes", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
				"/admin/repository/categories", "/admin/repository/configuration", "/admin/repository/libraries", "/admin/repository/lifecycles", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"/admin/repository/types", "/admin/repository/relationships", "/admin/repository/tools", "/admin/repository/notifications" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			client.assertRenders(view + ".faces", "form1"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	/** The parameters of a request signed in plain text with the consumer's and the token's secrets. */
	private static String oauth(String consumerKey, String consumerSecret, String token, String tokenSecret) throws IOException {
		String form = "oauth_consumer_key=" + consumerKey + "&oauth_signature_method=PLAINTEXT&oauth_version=1.0&oauth_nonce=" + System.nanoTime() //$NON-NLS-1$ //$NON-NLS-2$
				+ "&oauth_timestamp=" + System.currentTimeMillis() / 1000 + "&oauth_signature=" //$NON-NLS-1$ //$NON-NLS-2$
				+ URLEncoder.encode(consumerSecret + '&' + (tokenSecret != null ? tokenSecret : ""), "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		return token != null ? form + "&oauth_token=" + token : form; //$NON-NLS-1$
	}

	@Test
	public void anotherServerGetsAnAccessTokenThatAUserAuthorized() throws Exception {
		WebClient server = new WebClient(base);
		WebClient.Page key = server.request(base + "/oauth/request_consumer_key", "{\"name\":\"friend\",\"secret\":\"s3cret\",\"trusted\":true}", //$NON-NLS-1$ //$NON-NLS-2$
				"application/json"); //$NON-NLS-1$
		java.util.regex.Matcher consumer = java.util.regex.Pattern.compile("\"key\":\"(\\w+)\"").matcher(key.body); //$NON-NLS-1$
		assertTrue(key.body, consumer.find());
		assertEquals(401, server.post("/oauth/request_token", oauth(consumer.group(1), "s3cret", null, null)).status); //$NON-NLS-1$ //$NON-NLS-2$
		// an administrator approves the consumer
		try (Connection connection = database();
				java.sql.PreparedStatement approve = connection.prepareStatement("UPDATE RAMSCHEMA.OAUTH_CONSUMER SET PENDING = 0 WHERE CONSUMER_KEY = ?")) { //$NON-NLS-1$
			approve.setString(1, consumer.group(1));
			assertEquals(1, approve.executeUpdate());
		}
		WebClient.Page requestToken = server.post("/oauth/request_token", oauth(consumer.group(1), "s3cret", null, null)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(requestToken.body, 200, requestToken.status);
		java.util.Map<String, String> token = new java.util.HashMap<String, String>();
		for (String pair : requestToken.body.split("&")) { //$NON-NLS-1$
			token.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
		}
		// not yet authorized by a user
		assertEquals(401, server.post("/oauth/access_token", oauth(consumer.group(1), "s3cret", token.get("oauth_token"), token.get("oauth_token_secret"))).status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		WebClient user = new WebClient(base);
		user.get("/oauth/login?oauth_token=" + token.get("oauth_token")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page consent = user.post("/j_security_check", "j_username=user&j_password=user"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(consent.body, consent.body.contains("friend asks to act for you")); //$NON-NLS-1$
		// a callback that is no http or https URL is refused; neither the page nor a post that it did not make authorizes
		assertEquals(400, user.get("/oauth/login?oauth_token=" + token.get("oauth_token") + "&oauth_callback=ftp%3A%2F%2Felsewhere%2F").status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(401, user.post("/oauth/login", "oauth_token=" + token.get("oauth_token")).status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(401, server.post("/oauth/access_token", oauth(consumer.group(1), "s3cret", token.get("oauth_token"), token.get("oauth_token_secret"))).status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the user allows
		WebClient.Page authorized = user.post("/oauth/login", form(consent, "")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(authorized.body, authorized.body.contains("oauth_token=" + token.get("oauth_token"))); //$NON-NLS-1$ //$NON-NLS-2$

		WebClient.Page accessToken = server.post("/oauth/access_token", oauth(consumer.group(1), "s3cret", token.get("oauth_token"), token.get("oauth_token_secret"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertEquals(accessToken.body, 200, accessToken.status);
		assertTrue(accessToken.body, accessToken.body.startsWith("oauth_token=")); //$NON-NLS-1$
	}

	@Test
	public void theRestAndSoapServicesAnswer() throws Exception {
		WebClient client = new WebClient(base);
		WebClient.Page repository = client.get("/internal/repository"); //$NON-NLS-1$
		assertEquals(repository.body, 200, repository.status);
		assertTrue(repository.body, repository.body.contains("<ram:repository")); //$NON-NLS-1$

		WebClient.Page wsdl = client.get("/services/RAM1?wsdl"); //$NON-NLS-1$
		assertEquals(wsdl.body, 200, wsdl.status);
		assertTrue(wsdl.body, wsdl.body.contains("<wsdl:operation name=\"createCommunity\"")); //$NON-NLS-1$

		// the web service client sends Basic credentials to the secure end point
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" //$NON-NLS-1$
				+ "<soapenv:Body><ns1:isRepositoryAdministrator soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:RAM1\"/>" //$NON-NLS-1$
				+ "</soapenv:Body></soapenv:Envelope>"; //$NON-NLS-1$
		WebClient basic = new WebClient(base);
		basic.authorization = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:admin".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page administrator = basic.soap("/RAMSecure/services/RAM1", envelope); //$NON-NLS-1$
		assertEquals(administrator.body, 200, administrator.status);
		assertTrue(administrator.body, administrator.body.contains(">true</isRepositoryAdministratorReturn>")); //$NON-NLS-1$
		WebClient wrong = new WebClient(base);
		wrong.authorization = "Basic " + java.util.Base64.getEncoder().encodeToString("admin:wrong".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(401, wrong.soap("/RAMSecure/services/RAM1", envelope).status); //$NON-NLS-1$
	}

	@Test
	public void theWidgetCatalogNamesEachEntryByItsWidgetsId() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page catalog = client.get("/widgetcatalog"); //$NON-NLS-1$
		assertTrue(catalog.body, catalog.body.contains("id=\"" + com.ibm.ram.repository.web.gadgets.Widget.ASSET_SEARCH.getId() + "\"")); //$NON-NLS-1$ //$NON-NLS-2$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aGadgetsRequestIsFetchedOnlyFromAFriendServer() throws Exception {
		// a page on a server that is no friend server of the repository
		int[] asked = new int[1];
		com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		other.createContext("/", exchange -> { //$NON-NLS-1$
			asked[0]++;
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		other.start();
		try {
			String page = "http://127.0.0.1:" + other.getAddress().getPort() + "/news"; //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page refused = new WebClient(base).get("/social/gadgetMakeRequest?url=" + URLEncoder.encode(page, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(refused.body, 403, refused.status);
			assertEquals(0, asked[0]);
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void theVisualBrowseDescriptorIsServedAndItsTemporaryFileRemoved() throws Exception {
		java.io.File tmp = new java.io.File(System.getProperty("java.io.tmpdir")); //$NON-NLS-1$
		java.io.FilenameFilter descriptors = (dir, name) -> name.startsWith("visualBrowse") && name.endsWith(".jnlp"); //$NON-NLS-1$ //$NON-NLS-2$
		int before = tmp.list(descriptors).length;
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page jnlp = client.get("/internal/jnlp/visualBrowse"); //$NON-NLS-1$
		assertEquals(jnlp.body, 200, jnlp.status);
		assertTrue(jnlp.body, jnlp.body.contains("<jnlp codebase=")); //$NON-NLS-1$
		// the server removes the file once it has sent it
		for (long end = System.currentTimeMillis() + 5000; tmp.list(descriptors).length > before && System.currentTimeMillis() < end; Thread.sleep(100)) {
		}
		assertEquals(before, tmp.list(descriptors).length);
	}
}
