package pagecode.admin.group;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bravoria.clearquest.cqjni.CQEntity;
import com.bravoria.clearquest.cqjni.CQException;
import com.bravoria.clearquest.cqjni.CQSession;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;
import com.sun.net.httpserver.HttpServer;

/**
 * The defect-tracker pages as a community's administrator fills them in, on the defect tracker of
 * the host's settings, which the repository reaches through the defect-tracker server it starts:
 * the connection form, the problems configuration and query pages, an asset's forum mapped to a
 * problems configuration, and the asset's defect query results.
 */
public class DefectTrackerPagesTest {

	private static String base;

	private static WebClient admin;

	/** the defect tracker's web client, which answers every page */
	private static HttpServer webClient;

	@BeforeClass
	public static void start() throws Exception {
		// the requests queued for the defect tracker are sent to it every 2 seconds
		base = RepositoryServer.startServed("com.ibm.ram.quartz.cq.synch.time", "s2"); //$NON-NLS-1$ //$NON-NLS-2$
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		webClient = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		webClient.createContext("/", exchange -> { //$NON-NLS-1$
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		webClient.start();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Kit"), new NullProgressMonitor()); //$NON-NLS-1$
		} finally {
			session.release();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		admin.get("/logout.jsp"); //$NON-NLS-1$
		webClient.stop(0);
		RepositoryServer.stop();
	}

	/** @return the fields of the connection form: the host's tracker, its user admin, the password */
	private static String connection(String password, String database) throws IOException {
		return "form1%3Ab0_name=Tracker&form1%3Ab0_description=&form1%3Ab0_url=" //$NON-NLS-1$
				+ URLEncoder.encode("http://127.0.0.1:" + webClient.getAddress().getPort() + "/", "UTF-8") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "&form1%3Ab0_userName=admin&form1%3Ab0_password=" + password + "&form1%3Ab0_schema=Defects&form1%3Ab0_database=" + database //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_doCreateConnectionAction=x"; //$NON-NLS-1$
	}

	@Test
	public void theConnectionFormRefusesAWrongPasswordAndSavesTheConnection() throws Exception {
		String gid = createCommunity(admin, "Tracked tools"); //$NON-NLS-1$
		WebClient.Page form = admin.get("/admin/group/editCQRepo.faces?gid=" + gid); //$NON-NLS-1$
		assertTrue(form.body, form.body.contains("<td>Defects</td>")); //$NON-NLS-1$
		WebClient.Page refused = admin.postForm(form, connection("wrong", "SAMPL")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(refused.body, refused.body.contains("The connection settings are not valid: The user name or the password is not valid.")); //$NON-NLS-1$
		admin.postForm(refused, "form1%3Ab0_doCancelConnection=x"); //$NON-NLS-1$
		WebClient.Page saved = admin.postForm(admin.get("/admin/group/editCQRepo.faces?gid=" + gid), connection("admin", "SAMPL")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String dtid = find(saved, "editCQRepo.faces\\?gid=" + gid + "&amp;dtid=(\\d+)\">Tracker<"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(admin.get("/admin/group/editCQRepo.faces?gid=" + gid + "&dtid=" + dtid).body.contains("value=\"SAMPL\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Makes a community with a connection to the database, a problems configuration of it (topics
	 * become defects, their title, description and replies in its fields) and an asset whose forum
	 * is mapped to that configuration on the forum's page.
	 * @return the path of the forum's page and the id of the community
	 */
	private static String[] mappedForum(String community, String database) throws Exception {
		String gid = createCommunity(admin, community);
		String dtid = find(admin.postForm(admin.get("/admin/group/editCQRepo.faces?gid=" + gid), connection("admin", database)), //$NON-NLS-1$ //$NON-NLS-2$
				"dtid=(\\d+)\">Tracker<"); //$NON-NLS-1$
		WebClient.Page config = admin.postForm(admin.get("/admin/group/forumMapping.faces?gid=" + gid), "form1%3Ab0_selectedRepoId=" + dtid //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_doAddProblemsConfigAction=x"); //$NON-NLS-1$
		String fields = "form1%3Ab0_name=Kit+defects&form1%3Ab0_description=&form1%3Ab0_entityName=Defect"; //$NON-NLS-1$
		WebClient.Page shown = admin.postForm(config, fields + "&form1%3Ab0_showFields=x"); //$NON-NLS-1$
		assertTrue(shown.body, shown.body.contains(">Notes_Log</option>")); //$NON-NLS-1$
		admin.postForm(shown, fields + "&form1%3Ab0_title=Headline&form1%3Ab0_descriptionField=Description&form1%3Ab0_response=Notes_Log&form1%3Ab0_doSave=x"); //$NON-NLS-1$

		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String guid;
		try {
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Drill kit"); //$NON-NLS-1$
			asset.setShortDescription("A kit"); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity(community));
			asset.setAssetType(session.getAssetType("Kit")); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
		String forums = "/assetDetail/forums.faces?guid=" + guid + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		admin.postForm(admin.get(forums), "form1%3Ab1_forumName=Problems&form1%3Ab1_doCreateForum=x"); //$NON-NLS-1$
		String forum = "/assetDetail/discussionForum.faces?guid=" + guid + "&v=1.0&fid=" + find(admin.get(forums), "fid=(\\d+)\">Problems<"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		admin.postForm(admin.get(forum), "form1%3Ab0_allProblemTrackingConfigs%3A0%3Aselected__hidden_sel=true&form1%3Ab0_doUpdateConfigAction=x"); //$NON-NLS-1$
		return new String[] { forum, gid };
	}

	/** @return a session of the host's defect tracker, logged on to the database as admin */
	private static CQSession tracker(String database) throws CQException {
		CQSession tracker = new CQSession();
		tracker.UserLogon("admin", "admin", database, "Defects"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		return tracker;
	}

	@Test
	public void theTopicsOfAForumMappedToTheDefectTrackerBecomeItsRecords() throws Exception {
		String forum = mappedForum("Drill makers", "SAMPL")[0]; //$NON-NLS-1$ //$NON-NLS-2$
		for (String title : new String[] { "A+screw+is+missing", "The+lid+is+bent" }) { //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page create = admin.postForm(admin.get(forum), "form1%3Ab0_doCreateTopic=x"); //$NON-NLS-1$
			admin.postForm(create, "form1%3Ab0_title=" + title + "&form1%3Ab0_message=Seen+in+the+box.&form1%3Ab0_doCreateTopic=x"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// the timed job sends the new problems to the defect-tracker server, which files them
		CQSession tracker = tracker("SAMPL"); //$NON-NLS-1$
		CQEntity second = null;
		for (long end = System.currentTimeMillis() + 120000; second == null && System.currentTimeMillis() < end;) {
			try {
				second = tracker.GetEntityByDbId("Defect", 2); //$NON-NLS-1$
			} catch (CQException notYet) {
				Thread.sleep(1000);
			}
		}
		assertEquals("A screw is missing", tracker.GetEntityByDbId("Defect", 1).GetFieldStringValue("Headline")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("The lid is bent", second.GetFieldStringValue("Headline")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(second.GetFieldStringValue("Description"), second.GetFieldStringValue("Description").endsWith("Seen in the box.")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("Submitted", second.LookupStateName()); //$NON-NLS-1$
	}

	@Test
	public void anAssetsDefectQueryShowsTheRecordsItFinds() throws Exception {
		String[] forum = mappedForum("Saw makers", "TEST"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page mapping = admin.get("/admin/group/forumMapping.faces?gid=" + forum[1]); //$NON-NLS-1$
		WebClient.Page query = admin.postForm(mapping, "form1%3Ab0_selectedConfigId=" + find(mapping, "pcid=(\\d+)") + "&form1%3Ab0_doCreateNewQuery=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(query.body, query.body.contains(">Submitted defects</option>")); //$NON-NLS-1$
		admin.postForm(query, "form1%3Ab0_type=Query&form1%3Ab0_name=All+defects&form1%3Ab0_description=Every+defect&form1%3Ab0_doSave=x"); //$NON-NLS-1$
		// two records that the tracker's users filed
		CQSession tracker = tracker("TEST"); //$NON-NLS-1$
		for (String headline : new String[] { "Blade is dull", "Handle is loose" }) { //$NON-NLS-1$ //$NON-NLS-2$
			CQEntity record = tracker.BuildEntity("Defect"); //$NON-NLS-1$
			record.SetFieldValue("Headline", headline); //$NON-NLS-1$
			assertEquals("", record.Commit()); //$NON-NLS-1$
		}
		admin.postForm(admin.get(forum[0]), "form1%3Ab0_allQueriesInConfig%3A0%3Aselected__hidden_sel=true&form1%3Ab0_doAddQueriesAction=x"); //$NON-NLS-1$
		String results = find(admin.get(forum[0]), "href=\"(queryResults.faces[^\"]*)\"").replace("&amp;", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page shown = admin.get("/assetDetail/" + results); //$NON-NLS-1$
		assertTrue(shown.body, shown.body.contains("<th><span title=\"ID\">dbid</span></th><th><span title=\"String\">Headline</span></th>")); //$NON-NLS-1$
		assertTrue(shown.body, shown.body.matches("(?s).*entityID=1\">1</a></td><td>Blade is dull</td>.*entityID=2\">2</a></td><td>Handle is loose</td>.*")); //$NON-NLS-1$
	}
}
