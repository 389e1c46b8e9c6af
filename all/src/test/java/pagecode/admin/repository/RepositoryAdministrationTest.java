package pagecode.admin.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang.StringEscapeUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The repository administration pages, as an administrator uses them: configuration, asset types,
 * category schemas and libraries.
 */
public class RepositoryAdministrationTest {

	private static String base;

	private static WebClient admin;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// the download controls of the configuration page need the current database version
		admin.migrate();
	}

	@AfterClass
	public static void stop() throws Exception {
		admin.get("/logout.jsp"); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void theConfigurationIsSavedAndShownAgain() throws Exception {
		Map<String, String> fields = fields(admin.get("/admin/repository/configuration.faces")); //$NON-NLS-1$
		fields.put("form1:b0_repositoryName", "Tools repository"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_mailServer", "mail.example"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_doSaveConfiguration", "Save"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page saved = post("/admin/repository/configuration.faces", fields); //$NON-NLS-1$
		assertTrue(saved.url, saved.url.endsWith("/admin/repository/configuration.faces")); //$NON-NLS-1$
		Map<String, String> again = fields(admin.get("/admin/repository/configuration.faces")); //$NON-NLS-1$
		assertEquals("Tools repository", again.get("form1:b0_repositoryName")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("mail.example", again.get("form1:b0_mailServer")); //$NON-NLS-1$ //$NON-NLS-2$
		// the server's name is stored and used without a blank typed after it
		again.put("form1:b0_mailServer", "smtp.example "); //$NON-NLS-1$ //$NON-NLS-2$
		again.put("form1:b0_doSaveConfiguration", "Save"); //$NON-NLS-1$ //$NON-NLS-2$
		post("/admin/repository/configuration.faces", again); //$NON-NLS-1$
		again = fields(admin.get("/admin/repository/configuration.faces")); //$NON-NLS-1$
		assertEquals("smtp.example", again.get("form1:b0_mailServer")); //$NON-NLS-1$ //$NON-NLS-2$

		// a schedule without its interval is refused by the page, and the stored one stays
		String interval = again.get("form1:b0_metricIndexInterval"); //$NON-NLS-1$
		again.put("form1:b0_metricIndexInterval", ""); //$NON-NLS-1$ //$NON-NLS-2$
		again.put("form1:b0_doSaveConfiguration", "Save"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page refused = post("/admin/repository/configuration.faces", again); //$NON-NLS-1$
		assertTrue(refused.body, refused.body.contains("The number of minutes is not valid.")); //$NON-NLS-1$
		assertEquals(interval, fields(admin.get("/admin/repository/configuration.faces")).get("form1:b0_metricIndexInterval")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anAssetTypeIsMadeOnceItHasAName() throws Exception {
		WebClient.Page empty = makeType(""); //$NON-NLS-1$
		assertTrue(empty.body, empty.body.contains("Required field")); //$NON-NLS-1$
		WebClient.Page types = makeType("Checked tool"); //$NON-NLS-1$
		Matcher link = Pattern.compile("modifyAssetType.faces\\?atid=(\\d+)\">Checked tool<").matcher(types.body); //$NON-NLS-1$
		assertTrue(types.body, link.find());
		admin.assertRenders("/admin/repository/modifyAssetType.faces?atid=" + link.group(1), "value=\"Checked tool\""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aCategorySchemaIsMadeOnceItHasAName() throws Exception {
		String path = "/admin/repository/modifyCategory.faces"; //$NON-NLS-1$
		Map<String, String> fields = fields(admin.get(path));
		fields.put("form1:b0_doUpdate", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page empty = post(path, fields);
		assertTrue(empty.body, empty.body.contains("The category schema must have a name.")); //$NON-NLS-1$
		fields = fields(empty);
		fields.put("form1:b0_name", "Platforms"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_doUpdate", "OK"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page schemas = post(path, fields);
		Matcher link = Pattern.compile("modifyCategory.faces\\?suri=([^\"]+)\">Platforms<").matcher(schemas.body); //$NON-NLS-1$
		assertTrue(schemas.body, link.find());
		admin.assertRenders(path + "?suri=" + link.group(1), "value=\"Platforms\""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anExportedLibraryIsImportedAndEnabled() throws Exception {
		makeType("Exported tool"); //$NON-NLS-1$
		String create = "/admin/repository/modifyLibrary.faces?lid=-1&v=-1&action=create"; //$NON-NLS-1$
		Map<String, String> fields = fields(admin.get(create));
		fields.put("form1:b0_name", "Tools library"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_version", ""); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_doCreateSchemaSet", "Create"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page noVersion = post(create, fields);
		assertTrue(noVersion.body, noVersion.body.contains("Enter a version for the library.")); //$NON-NLS-1$
		fields = fields(noVersion);
		fields.put("form1:b0_version", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put(row(noVersion, "availableAssetTypes", "Exported tool"), "true"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_doAddSelectedAssetTypes", "Add"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page added = post(create, fields);
		fields = fields(added);
		fields.put("form1:b0_doExportSchemaSet", "Export"); //$NON-NLS-1$ //$NON-NLS-2$
		HttpURLConnection export = send(create, "application/x-www-form-urlencoded", encode(fields).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		assertEquals("application/zip", export.getContentType()); //$NON-NLS-1$
		byte[] library = readAll(export.getInputStream());
		assertTrue(new String(entry(library, "rammodel.xmi"), StandardCharsets.UTF_8).contains("name=\"Exported tool\"")); //$NON-NLS-1$ //$NON-NLS-2$

		fields = fields(admin.get("/admin/repository/libraries.faces")); //$NON-NLS-1$
		fields.put("form1:b0_doImportLibrary", "Import"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page imported = upload("/admin/repository/libraries.faces", fields, "form1:importLibraryFileUpload", library); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(imported.url, imported.url.contains("action=import")); //$NON-NLS-1$
		assertTrue(imported.body, imported.body.contains("Exported tool")); //$NON-NLS-1$
		assertEnabled(imported, "Tools library"); //$NON-NLS-1$
	}

	@Test
	public void theSampleLibrariesAreLoaded() throws Exception {
		Map<String, String> fields = fields(admin.get("/admin/repository/libraries.faces")); //$NON-NLS-1$
		fields.put("form1:b0_doImportOSGiLibrary", "Import"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page imported = post("/admin/repository/libraries.faces", fields); //$NON-NLS-1$
		assertTrue(imported.body, imported.body.contains("OSGi Bundle")); //$NON-NLS-1$
		assertEnabled(imported, "OSGi Model Library"); //$NON-NLS-1$

		// the tools page hands its sample library to the import page
		fields = fields(admin.get("/admin/repository/tools.faces")); //$NON-NLS-1$
		fields.put("form1:b0_doImportSampleLibrary", "Import"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page stored = post("/admin/repository/tools.faces", fields); //$NON-NLS-1$
		assertTrue(stored.url, stored.url.endsWith("/importLibrary.faces")); //$NON-NLS-1$
		fields = fields(stored);
		fields.put("form1:b0_doImport", "Import"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page done = post("/admin/repository/importLibrary.faces", fields); //$NON-NLS-1$
		assertTrue(done.body, done.body.contains("SOA Model Library 7.5.1.2 was imported.")); //$NON-NLS-1$
		WebClient.Page types = admin.get("/admin/repository/types.faces"); //$NON-NLS-1$
		assertTrue(types.body, types.body.contains(">OSGi Bundle<") && types.body.contains(">Business Solution<")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Enables the library the page shows and checks the library list shows it enabled. */
	private static void assertEnabled(WebClient.Page library, String name) throws IOException {
		Map<String, String> fields = fields(library);
		fields.put("form1:b0_doGotoLoadLibrary", "Enable"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page load = post(library.url.substring(base.length()), fields);
		assertTrue(load.url, load.url.contains("action=load")); //$NON-NLS-1$
		fields = fields(load);
		// a library whose elements exist already is enabled by replacing them
		fields.put(load.body.contains("form1:b0_doLoadLibrary") ? "form1:b0_doLoadLibrary" : "form1:b0_doLoadConflictLibrary", "Enable"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page libraries = post(load.url.substring(base.length()), fields);
		assertTrue(libraries.body, Pattern.compile(Pattern.quote(name) + "</td>\\s*<td><table[^>]*>\\s*<tbody>\\s*<tr>\\s*<td><img[^>]*title=\"Library loaded\"").matcher(libraries.body).find()); //$NON-NLS-1$
	}

	/** Saves a new asset type of the name on its page. */
	private static WebClient.Page makeType(String name) throws IOException {
		Map<String, String> fields = fields(admin.get("/admin/repository/modifyAssetType.faces")); //$NON-NLS-1$
		fields.put("form1:b0_name", name); //$NON-NLS-1$
		fields.put("form1:b0_description", name + " made on its page"); //$NON-NLS-1$ //$NON-NLS-2$
		fields.put("form1:b0_doUpdate", "Save"); //$NON-NLS-1$ //$NON-NLS-2$
		return post("/admin/repository/modifyAssetType.faces", fields); //$NON-NLS-1$
	}

	/** The field of the check box of the table's row that names the text. */
	private static String row(WebClient.Page page, String table, String text) {
		Matcher row = Pattern.compile("id=\"(form1:b0_" + table + ":\\d+:selected)\"[^>]*>\\s*(?:<img[^>]*>)?\\s*" + Pattern.quote(text) + "<").matcher(page.body); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(page.body, row.find());
		return row.group(1) + "__hidden_sel"; //$NON-NLS-1$
	}

	/** The fields the page's form posts as a browser sends it: inputs, checked boxes, selected options, text areas. */
	private static Map<String, String> fields(WebClient.Page page) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher input = Pattern.compile("<input([^>]*)>").matcher(page.body); //$NON-NLS-1$
		while (input.find()) {
			String type = attribute(input.group(1), "type", "text"); //$NON-NLS-1$ //$NON-NLS-2$
			String name = attribute(input.group(1), "name", null); //$NON-NLS-1$
			boolean checked = input.group(1).contains("checked"); //$NON-NLS-1$
			if (name != null && (type.matches("text|hidden") || checked && type.matches("checkbox|radio")) && !fields.containsKey(name)) { //$NON-NLS-1$ //$NON-NLS-2$
				fields.put(name, attribute(input.group(1), "value", "")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		Matcher select = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(page.body); //$NON-NLS-1$
		while (select.find()) {
			Matcher option = Pattern.compile("<option[^>]*value=\"([^\"]*)\"[^>]*selected").matcher(select.group(2)); //$NON-NLS-1$
			Matcher first = Pattern.compile("<option[^>]*value=\"([^\"]*)\"").matcher(select.group(2)); //$NON-NLS-1$
			if (option.find() || first.find()) {
				fields.put(select.group(1), StringEscapeUtils.unescapeHtml(option.hitEnd() ? first.group(1) : option.group(1)));
			}
		}
		Matcher area = Pattern.compile("<textarea[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</textarea>", Pattern.DOTALL).matcher(page.body); //$NON-NLS-1$
		while (area.find()) {
			fields.put(area.group(1), StringEscapeUtils.unescapeHtml(area.group(2)));
		}
		return fields;
	}

	private static String attribute(String tag, String name, String otherwise) {
		Matcher value = Pattern.compile("\\b" + name + "=\"([^\"]*)\"").matcher(tag); //$NON-NLS-1$ //$NON-NLS-2$
		return value.find() ? StringEscapeUtils.unescapeHtml(value.group(1)) : otherwise;
	}

	private static String encode(Map<String, String> fields) throws IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return form.toString();
	}

	private static WebClient.Page post(String path, Map<String, String> fields) throws IOException {
		return admin.post(path, encode(fields));
	}

	/** Posts the form as multipart with a file, then follows the answer as the browser does. */
	private static WebClient.Page upload(String path, Map<String, String> fields, String file, byte[] content) throws Exception {
		String boundary = "----page"; //$NON-NLS-1$
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (Map.Entry<String, String> field : fields.entrySet()) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n" + field.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file + "\"; filename=\"library.zip\"\r\nContent-Type: application/zip\r\n\r\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
		HttpURLConnection c = send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray()); //$NON-NLS-1$
		assertEquals(302, c.getResponseCode());
		return admin.request(new URL(c.getURL(), c.getHeaderField("Location")).toString(), null, null); //$NON-NLS-1$
	}

	/** Posts the body with the client's session, following no redirect. */
	private static HttpURLConnection send(String path, String type, byte[] body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setRequestProperty("Cookie", String.join("; ", admin.cookies.get(c.getURL().toURI(), new LinkedHashMap<String, java.util.List<String>>()).get("Cookie"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		c.setRequestProperty("Content-Type", type); //$NON-NLS-1$
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body);
		}
		return c;
	}

	private static byte[] entry(byte[] zip, String name) throws IOException {
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (entry.getName().equals(name)) {
					return readAll(in);
				}
			}
		}
		throw new AssertionError(name + " is not in the zip"); //$NON-NLS-1$
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
