package com.ibm.ram.repository.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.form;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The administration, community and error pages as their users fill them in: each form is saved by
 * its own action and what it saved is listed by name when the page is opened again.
 */
public class AdministrationPagesTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/**
	 * The page's form posted as a browser posts it: the given fields (name, value, ...), the text
	 * inputs and selects as the page shows them, and the hidden fields.
	 */
	private static WebClient.Page post(WebClient client, WebClient.Page page, String path, String... fields) throws IOException {
		Map<String, String> posted = new LinkedHashMap<String, String>();
		Matcher text = Pattern.compile("<input id=\"[^\"]*\" type=\"text\" name=\"([^\"]+)\"(?: value=\"([^\"]*)\")?").matcher(page.body); //$NON-NLS-1$
		while (text.find()) {
			posted.put(text.group(1), text.group(2) == null ? "" : text.group(2).replace("&amp;", "&")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		Matcher select = Pattern.compile("(?s)<select id=\"[^\"]*\" name=\"([^\"]+)\"[^>]*>(.*?)</select>").matcher(page.body); //$NON-NLS-1$
		while (select.find()) {
			Matcher option = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(select.group(2)); //$NON-NLS-1$
			for (boolean first = true; option.find(); first = false) {
				if (first || option.group(2) != null) {
					posted.put(select.group(1), option.group(1));
				}
			}
		}
		for (int i = 0; i < fields.length; i += 2) {
			posted.put(fields[i], fields[i + 1]);
		}
		StringBuilder encoded = new StringBuilder();
		for (Map.Entry<String, String> field : posted.entrySet()) {
			encoded.append(encoded.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return client.post(path, form(page, encoded.toString()));
	}

	private static void assertListed(WebClient.Page page, String... names) {
		for (String name : names) {
			assertTrue(name + " is not listed:\n" + page.body, page.body.contains(">" + name + "<")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		assertFalse(page.body, page.body.matches("(?s).*[A-Za-z]\\$?[A-Za-z]*@[0-9a-f]{6,8}\\b.*")); //$NON-NLS-1$
	}

	@Test
	public void connectionsAreSavedAndListedByName() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String consumer = "/admin/repository/modifyOAuthConsumer.faces"; //$NON-NLS-1$
		// the page's own check answers an empty secret, on the page
		WebClient.Page empty = post(client, client.get(consumer), consumer, "form1:b0_name", "Builds", "form1:b0_functionalUserId", "", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(empty.body, empty.body.contains("Required field") && empty.body.contains("form1:b0_consumerSecret")); //$NON-NLS-1$ //$NON-NLS-2$
		post(client, empty, consumer, "form1:b0_name", "Builds", "form1:b0_consumerSecret", "s3cret", "form1:b0_functionalUserId", "", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		post(client, client.get(consumer), consumer, "form1:b0_name", "Tests", "form1:b0_consumerSecret", "s3cret", "form1:b0_functionalUserId", "ram.repositoryprocess", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		String friend = "/admin/repository/modifyFriendServer.faces"; //$NON-NLS-1$
		post(client, client.get(friend), friend, "form1:b0_name", "Mirror", "form1:b0_selectedServerType", "1", "form1:b0_consumerKey", "mirror", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"form1:b0_consumerSecret", "s3cret", "form1:b0_url", base + "/", "form1:b0_oauthRequestUrl", base + "/oauth/request", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
				"form1:b0_oauthAuthUrl", base + "/oauth/authorize", "form1:b0_oauthAccessUrl", base + "/oauth/access", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		String deployer = "/admin/repository/modifyIwdConnection.faces"; //$NON-NLS-1$
		post(client, client.get(deployer), deployer, "form1:b0_name", "Deployer", "form1:b0_url", "http://127.0.0.1:1/", "form1:b0_user", "deploy", "form1:b0_password", "pw", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$
		assertListed(client.get("/admin/repository/crossServerCommunication.faces"), "Builds", "Tests", "Mirror", "Deployer"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

		// a community's service registry connections, made on the page its connections page opens
		String gid = createCommunity(client, "Connected"); //$NON-NLS-1$
		String registry = "/admin/group/editWSRRRepo.faces"; //$NON-NLS-1$
		for (String name : new String[] { "Registry", "Mirror registry" }) { //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page connections = client.get("/admin/group/connections.faces?gid=" + gid); //$NON-NLS-1$
			WebClient.Page edit = post(client, connections, "/admin/group/connections.faces", "form1:b0_doAddConnectionAction", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(edit.url, edit.url.contains(registry + "?gid=" + gid + "&dtid=newRepo")); //$NON-NLS-1$ //$NON-NLS-2$
			post(client, edit, registry, "form1:b0_name", name, "form1:b0_url", "http://127.0.0.1:1/registry", "form1:b0_login", "reg", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
					"form1:b0_password", "pw", "form1:b0_connectionType", "synch", "form1:b0_doUpdateRepo", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		}
		assertListed(client.get("/admin/group/connections.faces?gid=" + gid), "Registry", "Mirror registry"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aConsumerChangedSinceItsPageOpenedStaysOnThePage() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String consumer = "/admin/repository/modifyOAuthConsumer.faces"; //$NON-NLS-1$
		post(client, client.get(consumer), consumer, "form1:b0_name", "Shared", "form1:b0_consumerSecret", "s3cret", "form1:b0_functionalUserId", "", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		String key = WebClient.find(client.get("/admin/repository/crossServerCommunication.faces"), "modifyOAuthConsumer\\.faces\\?consumerKey=([^\"&;]+)\"[^>]*>Shared<"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page first = client.get(consumer + "?consumerKey=" + key); //$NON-NLS-1$
		WebClient.Page second = client.get(consumer + "?consumerKey=" + key); //$NON-NLS-1$
		post(client, first, consumer, "form1:b0_description", "first", "form1:b0_consumerSecret", "s3cret", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		// the second page still holds the consumer as it was before the first save
		WebClient.Page stale = post(client, second, consumer, "form1:b0_description", "second", "form1:b0_consumerSecret", "s3cret", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(stale.body, stale.body.contains("Modify oauth consumer") && stale.body.contains("was changed by another request")); //$NON-NLS-1$ //$NON-NLS-2$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aConsumerPageWithAnUnknownFunctionalUserShowsItsMessages() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String consumer = "/admin/repository/modifyOAuthConsumer.faces"; //$NON-NLS-1$
		WebClient.Page unnamed = post(client, client.get(consumer), consumer, "form1:b0_name", "", "form1:b0_consumerSecret", "s3cret", "form1:b0_functionalUserId", "nobody", "form1:b0_doUpdate", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		assertTrue(unnamed.body, unnamed.body.contains("Required field") && unnamed.body.contains("form1:b0_name")); //$NON-NLS-1$ //$NON-NLS-2$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void administrationLinksToItsPages() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page administration = client.get("/admin/index.faces"); //$NON-NLS-1$
		assertListed(administration, "Libraries", "Configuration"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders(WebClient.find(administration, "href=\"[^\"]*?(/admin/[^\"]*)\">Libraries<"), "<h2>Libraries</h2>"); //$NON-NLS-1$ //$NON-NLS-2$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aReviewProcessIsMadeFromThePagesDefault() throws Exception {
		WebClient client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String gid = createCommunity(client, "Reviewed"); //$NON-NLS-1$
		String review = "/admin/group/review.faces"; //$NON-NLS-1$
		// the review type stays as the page offers it
		WebClient.Page create = post(client, client.get(review + "?gid=" + gid), review, "form1:b0_doCreateReviewProcess", "x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(create.body, create.body.contains("form1:b0_reviewerUid")); //$NON-NLS-1$
		WebClient.Page added = post(client, create, "/admin/group/createReview.faces", "form1:b0_doAddReviewer", "x", "form1:b0_name", "Check", "form1:b0_reviewerUid", "admin"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		post(client, added, "/admin/group/createReview.faces", "form1:b0_doSave", "x", "form1:b0_name", "Check", "form1:b0_reviewerGroups:0:threshold", "1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
		assertListed(client.get(review + "?gid=" + gid), "Check"); //$NON-NLS-1$ //$NON-NLS-2$
		client.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void theCommunitiesAreListedByNameWithTheirLinks() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String tools = createCommunity(admin, "Tools"); //$NON-NLS-1$
		String parts = createCommunity(admin, "Parts"); //$NON-NLS-1$
		WebClient.Page administered = admin.get("/admin/communities.faces"); //$NON-NLS-1$
		assertListed(administered, "Tools", "Parts"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(administered.body, administered.body.contains("group/index.faces?gid=" + tools)); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$

		// a plain user finds them once the index has taken them in
		WebClient user = new WebClient(base);
		user.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page found = user.get("/communities/index.faces?txt=Parts"); //$NON-NLS-1$
		for (long end = System.currentTimeMillis() + 120000; !found.body.contains("gid=" + parts + "\"") && System.currentTimeMillis() < end; found = user.get("/communities/index.faces?txt=Parts")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			Thread.sleep(2000);
		}
		assertTrue(found.body, found.body.contains("gid=" + parts + "\"") && !found.body.contains("gid=" + tools + "\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		WebClient.Page communities = user.get("/communities/index.faces"); //$NON-NLS-1$
		assertListed(communities, "Tools", "Parts"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(communities.body, communities.body.contains("community/index.faces?gid=" + tools)); //$NON-NLS-1$

		// and is not offered the migration, nor a community's connections, which its check refuses
		assertFalse(user.get("/error/errorMigrate.faces").body.contains("b0_doMigrate")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page refused = user.get("/admin/group/connections.faces?gid=" + tools); //$NON-NLS-1$
		assertTrue(refused.url, refused.url.startsWith(base + "/error/error.faces")); //$NON-NLS-1$
		assertFalse(refused.body, refused.body.contains("entitlementError")); //$NON-NLS-1$
		user.get("/logout.jsp"); //$NON-NLS-1$
	}
}
