package com.ibm.ram.repository.web.upload;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The web's submit wizard, and the update and new version that an asset's page starts, as the
 * administrator goes through their pages.
 */
public class SubmitWizardTest {

	private static String base;

	private static WebClient client;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		com.ibm.ram.client.RAMSession session = new com.ibm.ram.client.RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Hand tool"), new org.eclipse.core.runtime.NullProgressMonitor()); //$NON-NLS-1$
		} finally {
			session.release();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/** Posts the page's form back to the view it came from, as a browser fills it, with the given fields changed. */
	private static WebClient.Page post(WebClient.Page page, String fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields(page, fields).entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return client.post(view(page), form.toString());
	}

	/** The fields a browser posts with the page's form: its inputs, text areas and chosen options; then the given ones. */
	private static Map<String, String> fields(WebClient.Page page, String fields) throws IOException {
		Map<String, String> form = new LinkedHashMap<String, String>();
		Matcher input = Pattern.compile("<input [^>]*>|<textarea [^>]*>([^<]*)</textarea>|<select [^>]*>(.*?)</select>", Pattern.DOTALL).matcher(page.body); //$NON-NLS-1$
		while (input.find()) {
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(input.group()); //$NON-NLS-1$
			Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group(2) != null ? input.group(2).replaceAll("(?s).*?(<option [^>]*selected[^>]*>).*", "$1") : input.group()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			boolean skipped = input.group().matches("(?s)<input [^>]*type=\"(submit|file|checkbox)\".*"); //$NON-NLS-1$
			if (name.find() && !skipped) {
				form.put(name.group(1), input.group(1) != null ? input.group(1) : value.find() ? value.group(1).replace("&amp;", "&") : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}
		for (String field : fields.split("&")) { //$NON-NLS-1$
			String[] pair = field.split("=", 2); //$NON-NLS-1$
			form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return form;
	}

	private static String view(WebClient.Page page) {
		Matcher action = Pattern.compile("<form id=\"form1\"[^>]* action=\"/ram([^\";?]*)").matcher(page.body); //$NON-NLS-1$
		assertTrue(page.body, action.find());
		return action.group(1);
	}

	/** Posts the file page with a file in its upload field and presses Upload. */
	private static WebClient.Page upload(WebClient.Page page, String name, String content) throws IOException {
		String boundary = "----file"; //$NON-NLS-1$
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> field : fields(page, "form1%3Ab2_doUpload=x").entrySet()) { //$NON-NLS-1$
			body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(field.getKey()) //$NON-NLS-1$ //$NON-NLS-2$
					.append("\"\r\n\r\n").append(field.getValue()).append("\r\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"form1:assetZipUpload\"; filename=\"").append(name) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append("\"\r\nContent-Type: text/plain\r\n\r\n").append(content).append("\r\n--").append(boundary).append("--\r\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return client.request(base + view(page), body.toString(), "multipart/form-data; boundary=" + boundary); //$NON-NLS-1$
	}

	private static String option(WebClient.Page page, String label) {
		Matcher option = Pattern.compile("<option value=\"(-?\\d+)\"[^>]*>" + label + "</option>").matcher(page.body); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(page.body, option.find());
		return option.group(1);
	}

	/** Goes through the wizard from the home page and gives the asset page it ends on. */
	private static WebClient.Page submit(String community, String name) throws IOException {
		WebClient.Page index = client.post("/home.faces", form(client.get("/home.faces"), "form1%3Ab0_doSubmitAssetAction=x")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(base + "/submit/index.faces", index.url); //$NON-NLS-1$
		WebClient.Page info = post(index, "form1%3Ab1_goToAssetInfoPage=x"); //$NON-NLS-1$
		// choosing the community gives its asset types
		WebClient.Page chosen = post(info, "form1%3Ab2_group=" + option(info, community)); //$NON-NLS-1$
		String fields = "form1%3Ab2_shortDescription=A+tool&form1%3Ab2_assetType=" + option(chosen, "Hand tool"); //$NON-NLS-1$ //$NON-NLS-2$
		// the wizard's own check answers a missing name
		WebClient.Page unnamed = post(chosen, fields + "&form1%3Ab2_assetName=&form1%3Ab1_doFinishAction=x"); //$NON-NLS-1$
		assertTrue(unnamed.body, unnamed.body.contains("id=\"form1:b2_nameError\" class=\"error\">Required<")); //$NON-NLS-1$
		WebClient.Page files = post(unnamed, fields + "&form1%3Ab2_assetName=" + URLEncoder.encode(name, "UTF-8") + "&form1%3Ab1_goToAssetFilePage=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page both = upload(upload(files, "a.txt", "first"), "b.txt", "second"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(both.body, both.body.contains(">a.txt<") && both.body.contains(">b.txt<")); //$NON-NLS-1$ //$NON-NLS-2$
		return post(both, "form1%3Ab1_doFinishAction=x"); //$NON-NLS-1$
	}

	/** Sends part of a ten-byte file to the transfer servlet, with the headers the upload applet sends, and gives the answer. */
	private static String transfer(String range, String bytes) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "/fileTransfer/uploadFile").openConnection(); //$NON-NLS-1$
		c.setRequestProperty("Cookie", String.join("; ", client.cookies.get(c.getURL().toURI(), java.util.Collections.<String, java.util.List<String>> emptyMap()).get("Cookie"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		c.setRequestProperty("Content-Type", "application/octet-stream"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setRequestProperty("Content-Disposition", "attachment; filename=\"resumed.txt\"; size=10; guid=g; version=1; clientPath=\"resumed.txt\"; serverPath=\"\"; isExpandable=false"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setRequestProperty("Content-Range", "bytes " + range + "/10"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		c.setDoOutput(true);
		try (java.io.OutputStream out = c.getOutputStream()) {
			out.write(bytes.getBytes("UTF-8")); //$NON-NLS-1$
		}
		try (java.io.InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8"); //$NON-NLS-1$
		}
	}

	private static String guid(WebClient.Page page) {
		Matcher guid = Pattern.compile("guid=([0-9A-F-]+)").matcher(page.url); //$NON-NLS-1$
		assertTrue(page.url, guid.find());
		return guid.group(1);
	}

	@Test
	public void theWizardSubmitsAnAssetWithTwoFilesIntoTheChosenCommunity() throws Exception {
		createCommunity(client, "Bench"); //$NON-NLS-1$
		createCommunity(client, "Yard"); //$NON-NLS-1$
		WebClient.Page done = submit("Bench", "Hammer"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(done.url, done.url.startsWith(base + "/assetDetail/generalDetails.faces")); //$NON-NLS-1$
		assertTrue(done.body, done.body.contains("The asset Hammer was submitted")); //$NON-NLS-1$
		String asset = "/oslc/assets/" + guid(done) + "/1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("first", client.get(asset + "/artifactContents/a.txt").body); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("second", client.get(asset + "/artifactContents/b.txt").body); //$NON-NLS-1$ //$NON-NLS-2$
		try (java.sql.Connection connection = RepositoryServer.database();
				java.sql.PreparedStatement query = connection.prepareStatement("SELECT G.NAME, T.NAME FROM RAMSCHEMA.ASSET A, RAMSCHEMA.RESOURCEGROUP G, RAMSCHEMA.ASSETTYPE T WHERE G.ID = A.RESOURCEGROUP AND T.ID = A.ASSETTYPEID AND A.EXTERNALID = ?")) { //$NON-NLS-1$
			query.setString(1, guid(done));
			java.sql.ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("Bench", row.getString(1)); //$NON-NLS-1$
			assertEquals("Hand tool", row.getString(2)); //$NON-NLS-1$
		}
	}

	@Test
	public void theAssetPageUpdatesTheAssetAndMakesItsNewVersion() throws Exception {
		// an asset in a state: submitted to a community with a review process, it is a draft
		client.migrate();
		String gid = createCommunity(client, "Workshop"); //$NON-NLS-1$
		WebClient.Page review = client.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page create = client.post("/admin/group/review.faces", form(review, "form1%3Ab0_doCreateReviewProcess=x&form1%3Ab0_newReviewType=form_built_in_review_choice")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page added = client.post("/admin/group/createReview.faces", form(create, "form1%3Ab0_doAddReviewer=x&form1%3Ab0_name=Check&form1%3Ab0_reviewerUid=admin")); //$NON-NLS-1$ //$NON-NLS-2$
		client.post("/admin/group/createReview.faces", form(added, "form1%3Ab0_doSave=x&form1%3Ab0_name=Check&form1%3Ab0_reviewerGroups%3A0%3Athreshold=1")); //$NON-NLS-1$ //$NON-NLS-2$
		String guid = guid(submit("Workshop", "Chisel")); //$NON-NLS-1$ //$NON-NLS-2$
		String page = "/assetDetail/index.faces?guid=" + guid + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$

		WebClient.Page simple = client.post("/assetDetail/index.faces", form(client.get(page), "form1%3Ab0_doUpdateAction=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + "/submit/simple.faces?guid=" + guid + "&v=1.0", simple.url); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page files = post(simple, "form1%3Ab2_description=With+a+handle&form1%3Ab1_goToAssetFilePage=x"); //$NON-NLS-1$
		WebClient.Page updated = post(upload(files, "a.txt", "first, sharpened"), "form1%3Ab1_doFinishAction=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(updated.body, updated.body.contains("The asset Chisel was updated.")); //$NON-NLS-1$
		assertTrue(client.get("/assetDetail/generalDetails.faces?guid=" + guid + "&v=1.0").body.contains("With a handle")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("first, sharpened", client.get("/oslc/assets/" + guid + "/1.0/artifactContents/a.txt").body); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// a new version looks up the asset's versions in the search index, which the server's index job builds
		com.ibm.ram.client.RAMSession session = new com.ibm.ram.client.RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			int found = 0;
			for (long end = System.currentTimeMillis() + 180000; found == 0 && System.currentTimeMillis() < end; Thread.sleep(2000)) {
				try {
					found = session.getAssets(session.createAssetQuery("Chisel")).getAssets().length; //$NON-NLS-1$
				} catch (com.ibm.ram.common.data.exception.RAMRuntimeException e) {
					// no index yet
				}
			}
		} finally {
			session.release();
		}
		// a submit page left open keeps the wizard busy: the asset page asks, and going on starts the new version
		client.get("/submit/submitAssetInfo.faces"); //$NON-NLS-1$
		WebClient.Page busy = client.post("/assetDetail/index.faces", form(client.get(page), "form1%3Ab0_doCreateNewVersionAction=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + page, busy.url);
		assertTrue(busy.body, busy.body.contains("id=\"form1:b0_updateEditorBusyDialogVisible\">Another submission or update is in progress.<")); //$NON-NLS-1$
		WebClient.Page wizard = client.post("/assetDetail/index.faces", form(busy, "form1%3Ab0_doUpdateActionForce=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + "/submit/index.faces?guid=" + guid + "&v=1.0", wizard.url); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page info = post(wizard, "form1%3Ab1_goToAssetInfoPage=x"); //$NON-NLS-1$
		assertTrue(info.body, info.body.contains("selected=\"selected\">Hand tool</option>")); //$NON-NLS-1$
		WebClient.Page version = post(info, "form1%3Ab2_assetVersion=1.1&form1%3Ab1_doFinishAction=x"); //$NON-NLS-1$
		assertEquals(base + "/assetDetail/generalDetails.faces?v=1.1&guid=" + guid, version.url); //$NON-NLS-1$
		assertEquals("first, sharpened", client.get("/oslc/assets/" + guid + "/1.1/artifactContents/a.txt").body); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		// Cancel frees the wizard: the next update goes straight to its page
		post(client.get("/submit/submitAssetInfo.faces"), "form1%3Ab1_doCancelAction=x"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page again = client.post("/assetDetail/index.faces", form(client.get(page), "form1%3Ab0_doUpdateAction=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + "/submit/simple.faces?guid=" + guid + "&v=1.0", again.url); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page back = post(again, "form1%3Ab1_doCancelAction=x"); //$NON-NLS-1$
		assertEquals(base + "/assetDetail/generalDetails.faces?v=1.0&guid=" + guid, back.url); //$NON-NLS-1$
	}

	@Test
	public void aTransferResentFromItsStartCountsEachByteOnce() throws Exception {
		createCommunity(client, "Loft"); //$NON-NLS-1$
		transfer("0-4", "01234"); //$NON-NLS-1$ //$NON-NLS-2$
		// the connection broke and the whole file comes again; the server keeps what it has and the rest follows
		transfer("0-9", "0123456789"); //$NON-NLS-1$ //$NON-NLS-2$
		String done = transfer("5-9", "56789"); //$NON-NLS-1$ //$NON-NLS-2$
		client.post("/fileTransfer/deleteFile", "filename=resumed.txt&guid=g&version=1&clientPath=resumed.txt&serverPath="); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(done, done.contains("_bytesReceived=10\r\n")); //$NON-NLS-1$
	}

	@Test
	public void aTransferWithoutItsFileDescriptionIsRefused() throws Exception {
		createCommunity(client, "Attic"); //$NON-NLS-1$
		assertEquals(400, client.request(base + "/fileTransfer/uploadFile", "01234", "application/octet-stream").status); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
