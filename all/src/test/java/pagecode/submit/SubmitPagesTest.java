package pagecode.submit;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The pages an asset's submit, update and publish lead to: the success page's subscription, the
 * update's files step, and the publish wizard that an asset's page starts, step by step.
 */
public class SubmitPagesTest {

	private static String base;

	private static WebClient client;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/**
	 * Presses a button of the page's form as a browser does: it posts the form's fields, text, checked
	 * boxes and chosen options, with the given ones changed, to the view the form posts to.
	 */
	private static WebClient.Page press(WebClient.Page page, String fields) throws IOException {
		Matcher action = Pattern.compile("<form id=\"form1\"[^>]* action=\"/ram([^\";?]*)").matcher(page.body); //$NON-NLS-1$
		assertTrue(page.body, action.find());
		Map<String, String> form = new LinkedHashMap<String, String>();
		String body = page.body.substring(action.start(), page.body.indexOf("</form>", action.start())); //$NON-NLS-1$
		Matcher input = Pattern.compile("(?s)<input [^>]*>|<textarea [^>]*>([^<]*)</textarea>|<select [^>]*>(.*?)</select>").matcher(body); //$NON-NLS-1$
		while (input.find()) {
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(input.group()); //$NON-NLS-1$
			boolean sent = !input.group().matches("(?s)<input [^>]*type=\"(submit|file|checkbox)\".*") || input.group().contains("checked"); //$NON-NLS-1$ //$NON-NLS-2$
			if (!name.find() || !sent) {
				continue;
			}
			String tag = input.group(2) == null ? input.group().replaceAll("(?s)^(<input [^>]*>).*", "$1") //$NON-NLS-1$ //$NON-NLS-2$
					: input.group(2).replaceAll("(?s)^.*?(<option [^>]*selected[^>]*>).*|^.*?(<option [^>]*>).*", "$1$2"); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(tag); //$NON-NLS-1$
			form.put(name.group(1), input.group(1) != null ? input.group(1) : value.find() ? value.group(1).replace("&amp;", "&") : ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		for (String field : fields.split("&")) { //$NON-NLS-1$
			String[] pair = field.split("=", 2); //$NON-NLS-1$
			form.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		StringBuilder posted = new StringBuilder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			posted.append(posted.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return client.post(action.group(1), posted.toString());
	}

	/** Submits an asset with a WSDL file to the community and gives its GUID. */
	private static String submit(String community, String name) throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			if (session.getAssetType("Service") == null) { //$NON-NLS-1$
				session.put(session.createAssetType("Service"), new NullProgressMonitor()); //$NON-NLS-1$
			}
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName(name);
			asset.setShortDescription("A service"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Service")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity(community));
			File file = new File(Files.createTempDirectory("asset").toFile(), "echo.wsdl"); //$NON-NLS-1$ //$NON-NLS-2$
			Files.write(file.toPath(), "<definitions xmlns='http://schemas.xmlsoap.org/wsdl/'/>".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(file));
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
			return asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
	}

	/** A request of the schema page's script to the REST service, with the client's session. @return the answer's body */
	private static String rest(String method, String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Accept", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
		c.setRequestProperty("Cookie", String.join("; ", client.cookies.get(c.getURL().toURI(), Collections.<String, List<String>> emptyMap()).get("Cookie"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		if (json != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json"); //$NON-NLS-1$ //$NON-NLS-2$
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes("UTF-8")); //$NON-NLS-1$
			}
		}
		assertEquals(method + " " + path, 200, c.getResponseCode()); //$NON-NLS-1$
		return new String(c.getInputStream().readAllBytes(), "UTF-8"); //$NON-NLS-1$
	}

	@Test
	public void aSchemasCategoriesAddedOnItsPageAreOfferedByTheWizardsCategorizeStep() throws Exception {
		createCommunity(client, "Workshop"); //$NON-NLS-1$
		WebClient.Page schemas = press(client.get("/admin/repository/modifyCategory.faces"), "form1%3Ab0_name=Workbench&form1%3Ab0_doUpdate=x"); //$NON-NLS-1$ //$NON-NLS-2$
		Matcher link = Pattern.compile("modifyCategory.faces\\?suri=([^\"]+)\">Workbench<").matcher(schemas.body); //$NON-NLS-1$
		assertTrue(schemas.body, link.find());
		// the schema's page adds a category and a subcategory as its script does: it reads the schema and saves it back
		String page = "/admin/repository/modifyCategory.faces?suri=" + link.group(1); //$NON-NLS-1$
		String uri = URLDecoder.decode(link.group(1), "UTF-8"); //$NON-NLS-1$
		assertTrue(client.get(page).body.contains("\"../../internal/categorySchemas/\" + encodeURIComponent(\"" + uri + "\")")); //$NON-NLS-1$ //$NON-NLS-2$
		String path = "/internal/categorySchemas/" + URLEncoder.encode(uri, "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
		String schema = rest("GET", path, null); //$NON-NLS-1$
		rest("PUT", path, schema.replaceFirst("}$", ",\"categories\":[{\"name\":\"Hand tools\",\"subCategories\":[{\"name\":\"Saws\"}]},{\"name\":\"Power tools\"}]}")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(client.get(page).body.matches("(?s).*<td>Hand tools</td>.*<td>Power tools</td>.*")); //$NON-NLS-1$

		// the submit wizard's own Next buttons lead from Describe through Attach files to Categorize
		WebClient.Page wizard = press(press(client.get("/home.faces"), "form1%3Ab0_doSubmitAssetAction=x"), "form1%3Ab1_goToAssetInfoPage=x"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page files = press(wizard, "form1%3Ab2_assetName=Bench&form1%3Ab2_doNextAction=x"); //$NON-NLS-1$
		assertTrue(files.body, files.body.contains("id=\"form1:b2_doUpload\"")); //$NON-NLS-1$
		WebClient.Page categorize = press(files, "form1%3Ab2_doNextAction=x"); //$NON-NLS-1$
		assertTrue(categorize.body, categorize.body.matches("(?s).*>Workbench<.*>Hand tools<.*type=\"checkbox\"[^>]*>Saws<.*>Power tools<.*")); //$NON-NLS-1$
		press(categorize, "form1%3Ab1_doCancelAction=x"); //$NON-NLS-1$
	}

	@Test
	public void theSuccessPageSubscribesWithTheChosenFrequency() throws Exception {
		createCommunity(client, "Pantry"); //$NON-NLS-1$
		String page = "/submit/success.faces?type=submit&v=1.0&guid=" + submit("Pantry", "Echo"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page success = client.get(page);
		if (success.body.contains("id=\"form1:b0_currentlySubscribed\">true<")) { //$NON-NLS-1$
			success = press(success, "form1%3Ab0_doUnSubscribe=x"); //$NON-NLS-1$
		}
		assertTrue(success.body, success.body.contains("<option value=\"Daily\">Daily</option>")); //$NON-NLS-1$
		press(success, "form1%3Ab0_subscriptionFrequency=Daily&form1%3Ab0_doSubscribe=x"); //$NON-NLS-1$
		WebClient.Page reloaded = client.get(page);
		assertTrue(reloaded.body, reloaded.body.contains("id=\"form1:b0_frequencyName\">Daily<")); //$NON-NLS-1$
		// an address that the Email refuses gives the refusal alone
		WebClient.Page refused = press(reloaded, "form1%3Ab0_emailTo=zg+bad%40%40example&form1%3Ab0_doEmailAction=x"); //$NON-NLS-1$
		assertTrue(refused.body, refused.body.contains("Local address contains control or whitespace") && !refused.body.contains("The e-mail was sent.")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anUpdateRemovesTheFileItsFilesStepRemoves() throws Exception {
		createCommunity(client, "Cellar"); //$NON-NLS-1$
		String guid = submit("Cellar", "Old service"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page index = client.get("/assetDetail/index.faces?v=1.0&guid=" + guid); //$NON-NLS-1$
		// the fields of the page's Email and Email the subscribers
		assertTrue(index.body, index.body.matches("(?s).*\"form1:b0_emailTo\".*\"form1:b0_emailSubject\".*\"form1:b0_emailMessage\".*\"form1:b0_subscribersEmailTo\".*")); //$NON-NLS-1$
		WebClient.Page simple = press(index, "form1%3Ab0_doUpdateAction=x"); //$NON-NLS-1$
		WebClient.Page files = press(simple, "form1%3Ab1_goToAssetFilePage=x"); //$NON-NLS-1$
		assertTrue(files.body, files.body.contains("<td>echo.wsdl</td>")); //$NON-NLS-1$
		WebClient.Page removed = press(files, "form1%3Ab2_artifacts%3A0%3Aremove=form1%3Ab2_artifacts%3A0%3Aremove"); //$NON-NLS-1$
		assertTrue(removed.body, !removed.body.contains("<td>echo.wsdl</td>")); //$NON-NLS-1$
		WebClient.Page done = press(removed, "form1%3Ab1_doFinishAction=x"); //$NON-NLS-1$
		assertTrue(done.url + done.body, done.url.startsWith(base + "/assetDetail/generalDetails.faces")); //$NON-NLS-1$
		assertEquals(404, client.get("/oslc/assets/" + guid + "/1.0/artifactContents/echo.wsdl").status); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void thePublishWizardPublishesTheTickedFileToTheCommunitysRegistry() throws Exception {
		String gid = createCommunity(client, "Registry shelf"); //$NON-NLS-1$
		String guid = submit("Registry shelf", "Echo service"); //$NON-NLS-1$ //$NON-NLS-2$
		// a service registry connection of the community that publishes
		WebClient.Page connections = client.get("/admin/group/connections.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page edit = press(connections, "form1%3Ab0_doAddConnectionAction=x"); //$NON-NLS-1$
		WebClient.Page saved = press(edit, "form1%3Ab0_name=Shelf&form1%3Ab0_description=&form1%3Ab0_url=http%3A%2F%2Flocalhost%3A9%2FWSRR&form1%3Ab0_login=u&form1%3Ab0_password=p" //$NON-NLS-1$
				+ "&form1%3Ab0_timerInterval=60&form1%3Ab0_connectionType=publish&form1%3Ab0_doUpdateRepo=x"); //$NON-NLS-1$
		assertTrue(saved.body, saved.body.contains(">Shelf<")); //$NON-NLS-1$

		WebClient.Page start = press(client.get("/assetDetail/index.faces?v=1.0&guid=" + guid), "form1%3Ab0_doPublishAsset=x"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(start.url, start.url.startsWith(base + "/publish/index.faces")); //$NON-NLS-1$
		WebClient.Page files = press(start, "form1%3Ab0_publishAssetFile=x"); //$NON-NLS-1$
		assertTrue(files.body, files.body.contains(">echo.wsdl<")); //$NON-NLS-1$
		WebClient.Page destination = press(files, "form1%3Ab1_artifacts%3A0%3Aselected__hidden_sel=true&form1%3Ab1_doNextAction=x"); //$NON-NLS-1$
		Matcher server = Pattern.compile("<option value=\"(\\d+)\" selected=\"selected\">Shelf</option>").matcher(destination.body); //$NON-NLS-1$
		assertTrue(destination.body, server.find());
		// back on the files page the ticked file is the one chosen
		WebClient.Page back = press(destination, "form1%3Ab1_selectedServer=" + server.group(1) + "&form1%3Ab1_userName=me&form1%3Ab1_doBackAction=x"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(back.body, back.body.matches("(?s).*id=\"form1:b1_selectedArtifacts\".*>echo.wsdl<.*")); //$NON-NLS-1$
		WebClient.Page classify = press(press(back, "form1%3Ab1_artifacts%3A0%3Aselected__hidden_sel=true&form1%3Ab1_doNextAction=x"), //$NON-NLS-1$
				"form1%3Ab1_selectedServer=" + server.group(1) + "&form1%3Ab1_userName=me&form1%3Ab1_password=secret&form1%3Ab1_doNextAction=x"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page confirm = press(press(classify, "form1%3Ab1_doNextAction=x"), "form1%3Ab1_doNextAction=x"); //$NON-NLS-1$ //$NON-NLS-2$
		// Finish publishes to the chosen server, which this host does not run
		WebClient.Page finished = press(confirm, "form1%3Ab0_doFinishAction=x"); //$NON-NLS-1$
		assertTrue(finished.body, finished.body.contains("The service registry at http://localhost:9/WSRR/")); //$NON-NLS-1$
	}
}
