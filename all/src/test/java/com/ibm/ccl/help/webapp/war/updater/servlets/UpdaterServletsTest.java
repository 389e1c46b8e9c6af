/*
 * Runs each updater servlet inside the example help host and checks its answers. `call` builds the
 * request and response as dynamic proxies, runs the servlet and captures the body it writes and
 * the status it sets. The host is started once for the whole class, so the tests share its state.
 * Site registrations land in the "localSites" property read through `PropertyHandler`, and users
 * land in `AccessManager`. Tests that add a site remove it again so the shared property is left as
 * they found it.
 */
package com.ibm.ccl.help.webapp.war.updater.servlets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ccl.help.webapp.war.updater.host.HelpHost;
import com.ibm.ccl.help.webapp.war.updater.operation.PropertyHandler;
import com.ibm.ccl.help.webapp.war.updater.utils.FileUploadParser;
import com.ibm.war.updater.serlvets.ListFeatures;
import com.ibm.war.updater.serlvets.UpdateSiteRetriever;
import com.ibm.war.updater.utils.AccessManager;
import com.ibm.war.updater.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ReadListener;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The updater's servlets in the example host's runtime.
 */
public class UpdaterServletsTest {

	private static final String ACCESS_URL = "http://localhost/help/" + AccessManagementService.class.getName();

	/**
	 * Runs once before every test in the class, in a fresh temporary directory, so properties and
	 * users written by one test are still there for the next.
	 */
	@BeforeClass
	public static void startHost() throws Exception {
		HelpHost.start(Files.createTempDirectory("help-host").toFile());
	}

	/**
	 * The "op" parameter picks the operation and "useraction" picks add or remove. A missing "op"
	 * is rejected with a bad-request status.
	 */
	@Test
	public void delegatorRunsSiteOperation() throws Exception {
		DelegatorServlet servlet = new DelegatorServlet();
		Map<String, String> params = new HashMap<>();
		params.put("op", "AddOrRemoveSite");
		params.put("useraction", "add");
		params.put("sitename", "Local docs");
		params.put("filepath", "/docs/site.xml");
		assertEquals("true", call(servlet, "POST", "http://localhost/help/updater", params, null).body);
		// The site is stored as its name and path joined by a comma.
		assertEquals("Local docs,/docs/site.xml", PropertyHandler.getProperty("localSites"));

		// the same site again fails, and the servlet answers with the operation's error
		Response again = call(servlet, "POST", "http://localhost/help/updater", params, null);
		assertTrue(again.body, again.body.contains("The site '/docs/site.xml' is already registered as 'Local docs'."));

		params.put("useraction", "remove");
		params.put("sitesToRemove", "/docs/site.xml");
		assertEquals("true", call(servlet, "POST", "http://localhost/help/updater", params, null).body);
		// After the only site is removed the property reads as an empty string, not null.
		assertEquals("", PropertyHandler.getProperty("localSites"));

		// Clearing the map leaves no "op" at all; a GET is used here, unlike the POSTs above.
		params.clear();
		Response noOp = call(servlet, "GET", "http://localhost/help/updater", params, null);
		// The status is captured whether the servlet calls `sendError` or `setStatus`.
		assertEquals(HttpServletResponse.SC_BAD_REQUEST, noOp.status);
	}

	@Test
	public void accessManagementAddsAndRemovesUsers() throws Exception {
		AccessManagementService servlet = new AccessManagementService();
		Map<String, String> none = new HashMap<>();
		assertEquals("{\"type\":\"local\"}", call(servlet, "GET", ACCESS_URL + "/@type", none, null).body);

		call(servlet, "PUT", ACCESS_URL, none, "{\"name\":\"alice\",\"xword\":\"secret\",\"isAdmin\":false}");
		String users = call(servlet, "GET", ACCESS_URL, none, null).body;
		// The uid is captured so the DELETE below can address the user by it. The listing shows
		// the xword field as an empty string rather than the stored value.
		Matcher alice = Pattern.compile("\"name\":\"alice\",\"uid\":\"([^\"]+)\",\"xword\":\"\",\"isAdmin\":false").matcher(users);
		assertTrue(users, alice.find());
		// with no admin before, the default admin was created
		assertTrue(users, users.contains("\"name\":\"warupdateadmin\""));

		Response duplicate = call(servlet, "PUT", ACCESS_URL, none, "{\"name\":\"alice\",\"xword\":\"other\",\"isAdmin\":false}");
		assertEquals(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, duplicate.status);

		call(servlet, "DELETE", ACCESS_URL + "/" + alice.group(1), none, null);
		assertFalse(call(servlet, "GET", ACCESS_URL, none, null).body.contains("alice"));
	}

	/**
	 * Editing is a POST carrying the user's uid, and the test then confirms the new xword through
	 * `AccessManager.validate` rather than through the servlet's listing.
	 */
	@Test
	public void defaultAdminTakesANewPassword() throws Exception {
		AccessManagementService servlet = new AccessManagementService();
		Map<String, String> none = new HashMap<>();
		String users = call(servlet, "GET", ACCESS_URL, none, null).body;
		// The default admin is looked up by name to get its uid, which the POST below must carry.
		Matcher admin = Pattern.compile("\"name\":\"warupdateadmin\",\"uid\":\"([^\"]+)\"").matcher(users);
		assertTrue(users, admin.find());

		Response edit = call(servlet, "POST", ACCESS_URL, none, "{\"name\":\"warupdateadmin\",\"uid\":\"" + admin.group(1) + "\",\"xword\":\"changed\",\"isAdmin\":true}");
		assertEquals(200, edit.status);
		assertTrue(AccessManager.validate("warupdateadmin", "changed"));
	}

	@Test
	public void addedSiteIsListed() throws Exception {
		Map<String, String> params = new HashMap<>();
		params.put("op", "AddOrRemoveSite");
		params.put("useraction", "add");
		params.put("sitename", "Guides");
		params.put("filepath", "/guides/site.xml");
		call(new DelegatorServlet(), "POST", "http://localhost/help/updater", params, null);
		// The finally block removes the site even if the assertion fails, so later tests do not
		// see it in "localSites".
		try {
			String sites = call(new UpdateSiteRetriever(), "GET", "http://localhost/help/UpdateSiteRetriever", new HashMap<>(), null).body;
			// The site is expected as 'userSite0', the first user site, which holds only while no
			// other local site is registered.
			assertTrue(sites, sites.contains("{siteId:'userSite0',label:'Guides',url:'/guides/site.xml'}"));
		} finally {
			params.put("useraction", "remove");
			params.put("sitesToRemove", "/guides/site.xml");
			call(new DelegatorServlet(), "POST", "http://localhost/help/updater", params, null);
		}
	}

	/**
	 * Builds a small update site on disk: a site.xml naming one feature in one category, and that
	 * feature's jar holding a feature.xml. It then passes ListFeatures the local path of site.xml
	 * and checks that the category entry appears in the answer.
	 */
	@Test
	public void featuresOfASiteAreListed() throws Exception {
		// an update site: its site.xml and a feature in a category
		Path site = Files.createTempDirectory("site");
		Files.write(site.resolve("site.xml"), ("<site><feature url='features/org.example.docs_1.0.0.jar' id='org.example.docs' version='1.0.0'>"
				+ "<category name='docs'/></feature><category-def name='docs' label='Documentation'/></site>").getBytes(StandardCharsets.UTF_8));
		Files.createDirectory(site.resolve("features"));
		// try-with-resources closes the jar so its entry is fully written before the servlet reads
		// it.
		try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(site.resolve("features/org.example.docs_1.0.0.jar")))) {
			jar.putNextEntry(new JarEntry("feature.xml"));
			jar.write(("<feature id='org.example.docs' label='Docs' version='1.0.0'><plugin id='org.example.docs.doc' version='1.0.0' download-size='10'/></feature>")
					.getBytes(StandardCharsets.UTF_8));
		}
		Map<String, String> params = new HashMap<>();
		params.put("siteUrl", site.resolve("site.xml").toString());
		String features = call(new ListFeatures(), "GET", "http://localhost/help/ListFeatures", params, null).body;
		assertTrue(features, features.contains("label:'docs',identifier:'rolledup',version:'1 '"));
	}

	@Test
	public void uploadEndingInLineBreakKeepsOnlyItsContent() throws Exception {
		// One form-data part: headers, a blank line, the content "line\r\n", then the line break
		// that belongs to the closing boundary. The parser must keep the content's own line break
		// and drop only the one before the boundary.
		String part = "Content-Disposition: form-data; name=\"file\"; filename=\"notes.txt\"\r\n\r\n" + "line\r\n" + "\r\n------boundary--\r\n";
		// ISO-8859-1 maps each char to one byte and back, so the bytes compared are exactly the
		// ones written.
		FileUploadParser parser = new FileUploadParser(new ByteArrayInputStream(part.getBytes(StandardCharsets.ISO_8859_1)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		parser.parse(out);
		assertEquals("notes.txt", parser.getName());
		assertEquals("line\r\n", out.toString("ISO-8859-1"));
	}

	@Test
	public void removedFeatureLeavesOneNamedLikeIt() {
		// Removing "site#x#1.0.0#docs" must not also remove "site#x#1.0.0#docs2", which begins
		// with the same text, so entries between the ';' separators are matched whole.
		assertEquals("site#x#1.0.0#docs2", StringUtil.removeKey("site#x#1.0.0#docs2;site#x#1.0.0#docs", "site#x#1.0.0#docs"));
	}

	/**
	 * The status stays 200 unless the servlet calls `setStatus` or `sendError`.
	 */
	static class Response {
		StringWriter out = new StringWriter();
		int status = 200;
		String body;
	}

	/**
	 * Runs the servlet on a request with the given method, URL, parameters and body.
	 */
	static Response call(HttpServlet servlet, String method, String url, Map<String, String> params, String body) throws Exception {
		// A null body gives an empty stream. The stream is finished once no bytes remain, and it
		// is always ready, so nothing waits on a read listener.
		final ServletInputStream in = new ServletInputStream() {
			private final ByteArrayInputStream bytes = new ByteArrayInputStream(body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8));

			public int read() {
				return bytes.read();
			}

			public boolean isFinished() {
				return bytes.available() == 0;
			}

			public boolean isReady() {
				return true;
			}

			public void setReadListener(ReadListener listener) {
			}
		};
		// Only the methods named below are answered. Every other method returns -1 for long or int
		// results, false for boolean results and null otherwise, so a content length reads as
		// unknown and absent headers read as null.
		HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(), new Class[] { HttpServletRequest.class }, (p, m, args) -> {
			switch (m.getName()) {
				case "getMethod": return method;
				// A parameter missing from the map comes back as null, as it would for a request
				// without it.
				case "getParameter": return params.get(args[0]);
				case "getRequestURL": return new StringBuffer(url);
				case "getLocale": return Locale.ENGLISH;
				case "getInputStream": return in;
				case "getProtocol": return "HTTP/1.1";
				default: return m.getReturnType() == long.class ? -1L : m.getReturnType() == int.class ? -1 : m.getReturnType() == boolean.class ? false : null;
			}
		});
		Response response = new Response();
		PrintWriter writer = new PrintWriter(response.out);
		// Both `sendError` and `setStatus` store their first argument as the status; a message
		// passed to `sendError` is not written to the body.
		HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(), new Class[] { HttpServletResponse.class }, (p, m, args) -> {
			switch (m.getName()) {
				case "getWriter": return writer;
				case "sendError":
				case "setStatus": response.status = (Integer) args[0]; return null;
				default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
			}
		});
		// `HttpServlet.service` dispatches on `getMethod` to `doGet`, `doPost`, `doPut` or
		// `doDelete`.
		servlet.service(req, resp);
		// Flushing pushes buffered writer output into the `StringWriter` before it is read.
		// Trimming drops surrounding line breaks so exact comparisons such as "true" hold.
		writer.flush();
		response.body = response.out.toString().trim();
		return response;
	}
}
