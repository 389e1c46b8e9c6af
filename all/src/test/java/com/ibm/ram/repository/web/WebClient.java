package com.ibm.ram.repository.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

/**
 * Test support: a browser of the repository's web application (RepositoryServer): keeps the
 * session cookie and follows redirects.
 */
public class WebClient {

	/** the URL of the repository */
	private final String base;

	public final CookieManager cookies = new CookieManager();

	/** an Authorization header sent with each request, or null */
	public String authorization;

	/** @param base the URL of the repository, as RepositoryServer.start() gives it */
	public WebClient(String base) {
		this.base = base;
	}

	public static class Page {
		public int status;
		public String url;
		public String body;
	}

	public Page get(String path) throws IOException {
		return request(base + path, null, null);
	}

	public Page post(String path, String form) throws IOException {
		return request(base + path, form, "application/x-www-form-urlencoded"); //$NON-NLS-1$
	}

	public Page soap(String path, String envelope) throws IOException {
		return request(base + path, envelope, "text/xml; charset=utf-8"); //$NON-NLS-1$
	}

	public Page request(String url, String form, String type) throws IOException {
		for (int hop = 0; hop < 10; hop++) {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setReadTimeout(120000);
			if (authorization != null) {
				c.setRequestProperty("Authorization", authorization); //$NON-NLS-1$
			}
			try {
				List<String> sent = cookies.get(c.getURL().toURI(), Collections.<String, List<String>> emptyMap()).get("Cookie"); //$NON-NLS-1$
				if (sent != null && !sent.isEmpty()) {
					c.setRequestProperty("Cookie", String.join("; ", sent)); //$NON-NLS-1$ //$NON-NLS-2$
				}
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
			if (form != null) {
				c.setDoOutput(true);
				c.setRequestMethod("POST"); //$NON-NLS-1$
				c.setRequestProperty("Content-Type", type); //$NON-NLS-1$
				if (type.startsWith("text/xml")) { //$NON-NLS-1$
					c.setRequestProperty("SOAPAction", "\"\""); //$NON-NLS-1$ //$NON-NLS-2$
				}
				try (OutputStream out = c.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			int status = c.getResponseCode();
			try {
				cookies.put(c.getURL().toURI(), c.getHeaderFields());
			} catch (java.net.URISyntaxException e) {
				throw new IOException(e);
			}
			InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try (InputStream i = in) {
					i.transferTo(body);
				}
			}
			if (status == 302 || status == 303) {
				url = new URL(new URL(url), c.getHeaderField("Location")).toString(); //$NON-NLS-1$
				form = null;
				continue;
			}
			Page page = new Page();
			page.status = status;
			page.url = url;
			page.body = body.toString("UTF-8"); //$NON-NLS-1$
			return page;
		}
		throw new IOException("too many redirects: " + url); //$NON-NLS-1$
	}

	public Page signIn(String user, String password) throws IOException {
		Page login = get("/secure/loginProxy.faces"); //$NON-NLS-1$
		assertTrue(login.body, login.body.contains("j_security_check")); //$NON-NLS-1$
		return post("/j_security_check", "j_username=" + URLEncoder.encode(user, "UTF-8") + "&j_password=" + URLEncoder.encode(password, "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/** Asserts that the view opens where it was asked, whole, with the text and no missing message. */
	public void assertRenders(String path, String text) throws IOException {
		Page page = get(path);
		assertEquals(path, 200, page.status);
		assertTrue(path + " went to " + page.url, page.url.startsWith(base + path.replaceAll("\\?.*", ""))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(path + " does not show " + text + ":\n" + page.body, page.body.contains(text)); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(path + " ends early:\n" + page.body, page.body.contains("</html>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(path + " misses a message:\n" + page.body, page.body.matches("(?s).*![a-zA-Z_.]+!.*")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Calls an operation of the RAM1 web service with the client's session. */
	public static String soap(WebClient client, String operation, String arguments) throws IOException {
		String envelope = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"" //$NON-NLS-1$
				+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"" //$NON-NLS-1$
				+ " xmlns:soapenc=\"http://schemas.xmlsoap.org/soap/encoding/\"><soapenv:Body><ns1:" + operation //$NON-NLS-1$
				+ " soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\" xmlns:ns1=\"urn:RAM1\">" + arguments + "</ns1:" + operation //$NON-NLS-1$ //$NON-NLS-2$
				+ "></soapenv:Body></soapenv:Envelope>"; //$NON-NLS-1$
		Page answer = client.soap("/services/RAM1", envelope); //$NON-NLS-1$
		assertEquals(answer.body, 200, answer.status);
		return answer.body;
	}

	/** The page's form as it posts back: the given fields and the form's hidden fields. */
	public static String form(Page page, String fields) throws IOException {
		StringBuilder form = new StringBuilder(fields);
		java.util.regex.Matcher hidden = java.util.regex.Pattern.compile("<input[^>]*type=\"hidden\"[^>]*>").matcher(page.body); //$NON-NLS-1$
		while (hidden.find()) {
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]+)\"").matcher(hidden.group()); //$NON-NLS-1$
			java.util.regex.Matcher value = java.util.regex.Pattern.compile("value=\"([^\"]*)\"").matcher(hidden.group()); //$NON-NLS-1$
			if (name.find() && value.find()) {
				form.append('&').append(URLEncoder.encode(name.group(1), "UTF-8")).append('=').append(URLEncoder.encode(value.group(1), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return form.toString();
	}

	/** Posts the page's form to its own view: the given fields and the form's hidden fields. */
	public Page postForm(Page page, String fields) throws IOException {
		java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form id=\"form1\"[^>]* action=\"[^\"]*?/ram([^\";?]*)").matcher(page.body); //$NON-NLS-1$
		assertTrue(page.body, action.find());
		return post(action.group(1), form(page, fields));
	}

	/** @return the first group of the pattern (across lines) in the page, which must hold it */
	public static String find(Page page, String pattern) {
		java.util.regex.Matcher found = java.util.regex.Pattern.compile(pattern, java.util.regex.Pattern.DOTALL).matcher(page.body);
		assertTrue(pattern + " is not in:\n" + page.body, found.find()); //$NON-NLS-1$
		return found.group(1);
	}

	/** Runs the repository's migration as the administrator does on its page (Migrate). */
	public Page migrate() throws IOException {
		return post("/error/errorMigrate.faces", form(get("/error/errorMigrate.faces"), "form1%3Ab0_doMigrate=x")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Imports the DevOps sample library on the Libraries page and enables it, replacing what other
	 * libraries hold, as the page that enables a library offers.
	 */
	public void enableDevOpsLibrary() throws IOException {
		Page library = postForm(get("/admin/repository/libraries.faces"), "form1%3Ab0_doImportDevOpsLibrary=Import"); //$NON-NLS-1$ //$NON-NLS-2$
		Page load = post(library.url.substring(base.length()), form(library, "form1%3Ab0_doGotoLoadLibrary=Enable")); //$NON-NLS-1$
		post(load.url.substring(base.length()), form(load, "form1%3Ab0_doLoadConflictLibrary=Enable")); //$NON-NLS-1$
	}

	/** Creates a community over SOAP and gives its id. */
	public static String createCommunity(WebClient client, String name) throws IOException {
		String community = soap(client, "createCommunity", "<name xsi:type=\"xsd:string\">" + name + "</name>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<description xsi:type=\"xsd:string\">Shared tools</description><adminUIDs xsi:type=\"soapenc:Array\"" //$NON-NLS-1$
				+ " soapenc:arrayType=\"xsd:string[1]\"><item xsi:type=\"xsd:string\">admin</item></adminUIDs>"); //$NON-NLS-1$
		java.util.regex.Matcher id = java.util.regex.Pattern.compile("<id xsi:type=\"xsd:int\">(\\d+)</id>").matcher(community); //$NON-NLS-1$
		assertTrue(community, id.find());
		return id.group(1);
	}

	/**
	 * Migrates the repository, which deploys the lifecycles' process to the team server, and gives
	 * the community a lifecycle of the simple asset workflow (submitted, approved) as the
	 * administrator does: a master lifecycle from the workflow, then the community's own from it
	 * on the community's lifecycle page, each saved as the lifecycle applet saves it.
	 * @return the identifier of the community's lifecycle
	 */
	public static String createCommunityLifecycle(WebClient client, String gid) throws IOException {
		client.migrate();
		com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle master = visualLifecycle(client.get(
				"/service/VisualLifecycleService.getJSONVisualLifecycle?workflowId=com.ibm.ram.type.simpleAsset").body); //$NON-NLS-1$
		master.getLifecycle().setName("Simple " + gid); //$NON-NLS-1$
		String masterId = saveLifecycle(client, master).getLifecycle().getIdentifier();
		Page select = client.get("/admin/group/selectLifecycle.faces?gid=" + gid); //$NON-NLS-1$
		Page editor = client.post("/admin/group/selectLifecycle.faces", form(select, "form1%3Ab0_selectedMasterLifecycle=" + masterId //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_doCreateLifecycle=x")); //$NON-NLS-1$
		java.util.regex.Matcher shown = java.util.regex.Pattern.compile("<div id=\"_lifecycleVisualization\"[^>]*>([^<]*)</div>").matcher(editor.body); //$NON-NLS-1$
		assertTrue(editor.body, shown.find());
		com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle lifecycle = visualLifecycle(shown.group(1));
		lifecycle.getLifecycle().setName("Lifecycle " + gid); //$NON-NLS-1$
		return saveLifecycle(client, lifecycle).getLifecycle().getIdentifier();
	}

	/** @return the visual lifecycle of the URL-encoded JSON that the server writes */
	public static com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle visualLifecycle(String encoded) {
		return com.ibm.ram.internal.json.JsonUtil.getGson().fromJson(com.ibm.ram.common.util.RAMURLDecoder.decode(encoded),
				com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle.class);
	}

	/** Saves the lifecycle as the lifecycle applet does. @return the lifecycle the server answers */
	public static com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle saveLifecycle(WebClient client,
			com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle lifecycle) throws IOException {
		Page saved = client.request(client.base + "/visual/lifecycle", com.ibm.ram.internal.json.JsonUtil.getGson().toJson(lifecycle), //$NON-NLS-1$
				"application/json"); //$NON-NLS-1$
		assertEquals(saved.body, 200, saved.status);
		return visualLifecycle(saved.body);
	}
}
