package pagecode.admin.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The schedules of the configuration page: the time a schedule runs at is one of the page's time
 * options, selected as stored and stored again as chosen.
 */
public class ScheduleConfigurationTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void aDailyTimeIsShownAsStoredAndStoredAsChosen() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// the page saves once the database is current
		admin.migrate();
		WebClient.Page page = admin.get("/admin/repository/configuration.faces"); //$NON-NLS-1$
		// the artifact cache refresh runs each day at 0:30 unless set; the metric index every 10 minutes
		assertEquals("0:30", selected(page, "form1:b0_artifactCacheRefreshIntTime")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("0:00", selected(page, "form1:b0_metricIntTime")); //$NON-NLS-1$ //$NON-NLS-2$

		WebClient.Page saved = admin.post("/admin/repository/configuration.faces", browserForm(page).replace( //$NON-NLS-1$
				"form1%3Ab0_artifactCacheRefreshIntTime=0%3A30", "form1%3Ab0_artifactCacheRefreshIntTime=2%3A45") //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_doSaveConfiguration=Save"); //$NON-NLS-1$
		assertTrue(saved.url, saved.url.endsWith("/admin/repository/configuration.faces")); //$NON-NLS-1$
		assertEquals("2:45", selected(admin.get("/admin/repository/configuration.faces"), "form1:b0_artifactCacheRefreshIntTime")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		try (Connection connection = RepositoryServer.database();
				PreparedStatement query = connection.prepareStatement("SELECT VALUE FROM RAMSCHEMA.CONFIGURATION WHERE CONFIG_KEY = ?")) { //$NON-NLS-1$
			query.setString(1, "com.ibm.ram.quartz.artifactcacherefresh.time"); //$NON-NLS-1$
			ResultSet row = query.executeQuery();
			assertTrue(row.next());
			assertEquals("d2:45", row.getString(1)); //$NON-NLS-1$
		}
		admin.get("/logout.jsp"); //$NON-NLS-1$
	}

	/** A schedule saved on the page runs its job from the save, not from the old schedule's next run. */
	@Test
	public void aSavedScheduleRunsTheJobFromTheSave() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.migrate();
		// the review notifications, every hour from the start, saved to run every 0 minutes
		admin.post("/admin/repository/configuration.faces", browserForm(admin.get("/admin/repository/configuration.faces")) //$NON-NLS-1$ //$NON-NLS-2$
				.replace("b0_reviewNotificationMenu=h", "b0_reviewNotificationMenu=m").replace("b0_reviewNotificationInterval=1", "b0_reviewNotificationInterval=0") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				+ "&form1%3Ab0_doSaveConfiguration=Save"); //$NON-NLS-1$
		try (Connection connection = RepositoryServer.database();
				PreparedStatement query = connection.prepareStatement("SELECT COUNT(*) FROM RAMSCHEMA.JOB_QUEUE WHERE JQ_CATEGORY = ?")) { //$NON-NLS-1$
			query.setString(1, "com.ibm.ram.quartz.reviewnotification.time"); //$NON-NLS-1$
			ResultSet count;
			for (int i = 0; (count = query.executeQuery()).next() && count.getInt(1) == 0; i++) {
				assertTrue("The job did not run from the save", i < 30); //$NON-NLS-1$
				Thread.sleep(1000);
			}
		}
		admin.get("/logout.jsp"); //$NON-NLS-1$
	}

	/** @return the value of the select's selected option, or null when none is */
	private static String selected(WebClient.Page page, String name) {
		Matcher select = Pattern.compile("<select[^>]*name=\"" + name + "\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(page.body); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(page.body, select.find());
		Matcher option = Pattern.compile("<option value=\"([^\"]*)\" selected").matcher(select.group(1)); //$NON-NLS-1$
		return option.find() ? option.group(1) : null;
	}

	/** The form as a browser posts it: text and hidden inputs, checked boxes, the selected (else first) options. */
	private static String browserForm(WebClient.Page page) throws Exception {
		StringBuilder form = new StringBuilder();
		Matcher input = Pattern.compile("<input([^>]*)>").matcher(page.body); //$NON-NLS-1$
		while (input.find()) {
			Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(input.group(1)); //$NON-NLS-1$
			Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group(1)); //$NON-NLS-1$
			if (name.find() && (input.group(1).matches(".*type=\"(text|hidden)\".*") || input.group(1).contains("checked"))) { //$NON-NLS-1$ //$NON-NLS-2$
				add(form, name.group(1), value.find() ? value.group(1) : ""); //$NON-NLS-1$
			}
		}
		Matcher select = Pattern.compile("<select[^>]*name=\"([^\"]+)\"[^>]*>(.*?)</select>", Pattern.DOTALL).matcher(page.body); //$NON-NLS-1$
		while (select.find()) {
			Matcher option = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(select.group(2)); //$NON-NLS-1$
			String value = null;
			while (option.find()) {
				if (value == null || option.group(2) != null) {
					value = option.group(1);
				}
			}
			if (value != null) {
				add(form, select.group(1), value);
			}
		}
		return form.toString();
	}

	private static void add(StringBuilder form, String name, String value) throws Exception {
		form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(name, "UTF-8")).append('=') //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				.append(URLEncoder.encode(org.apache.commons.lang.StringEscapeUtils.unescapeHtml(value), "UTF-8")); //$NON-NLS-1$
	}
}
