package pagecode.admin.group;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URLEncoder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;
import com.sun.net.httpserver.HttpServer;

/**
 * The pages of a community as its administrator and its users fill them in: its asset types and
 * category schemas, its bug-tracker connections and their problems configurations, its forums, its
 * roles and its own page; and a user's request for access, which the administrator's to-do list
 * takes.
 */
public class CommunityAdministrationTest {

	private static String base;

	private static WebClient admin;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// a user registers once the database is current
		admin.migrate();
	}

	@AfterClass
	public static void stop() throws Exception {
		admin.get("/logout.jsp"); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void typesAndSchemasAreMadeChangedAndDeletedInTheCommunity() throws Exception {
		String gid = createCommunity(admin, "Kit makers"); //$NON-NLS-1$
		WebClient.Page form = admin.postForm(admin.get("/admin/group/communityAssetTypes.faces?gid=" + gid), "form1%3Ab0_doUpdateType=x"); //$NON-NLS-1$ //$NON-NLS-2$
		// the page's own check answers an empty name
		WebClient.Page empty = admin.postForm(form, "form1%3Ab0_name=&form1%3Ab0_doUpdate=x"); //$NON-NLS-1$
		assertTrue(empty.body, empty.body.contains("Required field")); //$NON-NLS-1$
		WebClient.Page types = admin.postForm(empty, "form1%3Ab0_name=Box&form1%3Ab0_description=Boxes&form1%3Ab0_doUpdate=x"); //$NON-NLS-1$
		String atid = find(types, "communityModifyAssetType.faces\\?gid=" + gid + "&amp;atid=(\\d+)\">Box<"); //$NON-NLS-1$ //$NON-NLS-2$
		String type = "/admin/group/communityModifyAssetType.faces?gid=" + gid + "&atid=" + atid; //$NON-NLS-1$ //$NON-NLS-2$
		admin.postForm(admin.get(type), "form1%3Ab0_description=Boxes+of+parts&form1%3Ab0_doUpdate=x"); //$NON-NLS-1$
		assertTrue(admin.get(type).body.contains(">Boxes of parts</textarea>")); //$NON-NLS-1$
		// deleted from the page its list links, which searches the type's assets once the index is built
		String confirm = "/admin/group/communityConfirmDeleteType.faces?gid=" + gid + "&atid=" + atid; //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page delete = admin.get(confirm);
		for (long end = System.currentTimeMillis() + 120000; delete.url.contains("/error/") && System.currentTimeMillis() < end; delete = admin.get(confirm)) { //$NON-NLS-1$
			Thread.sleep(2000);
		}
		assertTrue(delete.body, delete.body.contains(">Box</span>")); //$NON-NLS-1$
		assertFalse(admin.postForm(delete, "form1%3Ab0_doRemoveType=x").body.contains(">Box<")); //$NON-NLS-1$

		WebClient.Page schemas = admin.postForm(admin.get("/admin/group/communityModifyCategory.faces?gid=" + gid), "form1%3Ab0_name=Sizes&form1%3Ab0_doUpdate=x"); //$NON-NLS-1$ //$NON-NLS-2$
		String suri = find(schemas, "communityModifyCategory.faces\\?gid=" + gid + "&amp;suri=([^\"]+)\">Sizes<"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(admin.get("/admin/group/communityModifyCategory.faces?gid=" + gid + "&suri=" + suri).body.contains("value=\"Sizes\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void defectTrackerConnectionsAreSavedAndListedByName() throws Exception {
		// a defect tracker that answers every page, and whose configuration document names two fields
		HttpServer tracker = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); //$NON-NLS-1$
		tracker.createContext("/", exchange -> { //$NON-NLS-1$
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		tracker.createContext("/config.cgi", exchange -> { //$NON-NLS-1$
			byte[] rdf = ("<RDF xmlns=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\" xmlns:bz=\"http://www.bugzilla.org/rdf#\"><bz:installation><bz:fields>" //$NON-NLS-1$
					+ "<bz:field><bz:name>short_desc</bz:name><bz:type>1</bz:type></bz:field><bz:field><bz:name>longdesc</bz:name></bz:field>" //$NON-NLS-1$
					+ "</bz:fields></bz:installation></RDF>").getBytes("UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$
			exchange.sendResponseHeaders(200, rdf.length);
			exchange.getResponseBody().write(rdf);
			exchange.close();
		});
		tracker.start();
		try {
			String gid = createCommunity(admin, "Trackers"); //$NON-NLS-1$
			String url = URLEncoder.encode("http://127.0.0.1:" + tracker.getAddress().getPort() + "/", "UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (String name : new String[] { "Bugs", "More+bugs" }) { //$NON-NLS-1$ //$NON-NLS-2$
				admin.postForm(admin.get("/admin/group/editBugzillaRepo.faces?gid=" + gid), "form1%3Ab0_name=" + name + "&form1%3Ab0_description=&form1%3Ab0_url=" + url //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						+ "&form1%3Ab0_login=bz&form1%3Ab0_password=pw&form1%3Ab0_doUpdateRepo=x"); //$NON-NLS-1$
			}
			WebClient.Page mapping = admin.get("/admin/group/forumMapping.faces?gid=" + gid); //$NON-NLS-1$
			String dtid = find(mapping, "editBugzillaRepo.faces\\?gid=" + gid + "&amp;dtid=(\\d+)\">Bugs<"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(mapping.body, mapping.body.contains(">More bugs<") && mapping.body.contains("/>admin<")); //$NON-NLS-1$ //$NON-NLS-2$
			assertFalse(mapping.body, mapping.body.matches("(?s).*\\$\\w+@[0-9a-f]{6,8}.*")); //$NON-NLS-1$
			assertTrue(admin.get("/admin/group/editBugzillaRepo.faces?gid=" + gid + "&dtid=" + dtid).body.contains("value=\"bz\"")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// a problems configuration of it maps the topics to the fields the tracker names
			WebClient.Page config = admin.postForm(mapping, "form1%3Ab0_selectedRepoId=" + dtid + "&form1%3Ab0_doAddProblemsConfigAction=x"); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(config.body, config.body.contains(">short_desc</option>") && config.body.contains(">longdesc</option>")); //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page saved = admin.postForm(config, "form1%3Ab0_name=Kit+bugs&form1%3Ab0_description=&form1%3Ab0_title=short_desc&form1%3Ab0_descriptionField=longdesc&form1%3Ab0_response=longdesc&form1%3Ab0_doSave=x"); //$NON-NLS-1$
			assertTrue(saved.body, saved.body.contains(">Kit bugs</a>")); //$NON-NLS-1$
		} finally {
			tracker.stop(0);
		}
	}

	@Test
	public void aCommunityForumTakesTopicsPostsAndReplies() throws Exception {
		String gid = createCommunity(admin, "Talkers"); //$NON-NLS-1$
		WebClient.Page forums = admin.get("/community/forums.faces?gid=" + gid); //$NON-NLS-1$
		admin.postForm(forums, "form1%3Ab0_forumName=General&form1%3Ab0_doCreateForum=x"); //$NON-NLS-1$
		String fid = find(admin.get("/community/forums.faces?gid=" + gid), "discussionForum.faces\\?gid=" + gid + "&amp;fid=(\\d+)\">General<"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page create = admin.postForm(admin.get("/community/discussionForum.faces?gid=" + gid + "&fid=" + fid), "form1%3Ab0_doCreateTopic=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page topic = admin.postForm(create, "form1%3Ab0_title=Where+are+the+kits&form1%3Ab0_message=I+look+for+them.&form1%3Ab0_doCreateTopic=x"); //$NON-NLS-1$
		String tid = find(topic, "createTopic.faces\\?gid=" + gid + "&amp;fid=" + fid + "&amp;tid=(\\d+)\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String path = "/community/discussionTopic.faces?gid=" + gid + "&fid=" + fid + "&tid=" + tid; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		admin.postForm(admin.get(path), "form1%3Ab0_message=In+the+box.&form1%3Ab0_doMakePost=x"); //$NON-NLS-1$
		admin.postForm(admin.get(path), "form1%3Ab0_message=Which+box%3F&form1%3Ab0_discussionPosts%3A0%3Areply=x"); //$NON-NLS-1$
		WebClient.Page posts = admin.get(path);
		assertTrue(posts.body, posts.body.contains("Where are the kits") && posts.body.contains(">Which box?<")); //$NON-NLS-1$ //$NON-NLS-2$
		// a post's own page replaces it
		String post = find(posts, "discussionPost.faces\\?[^\"]*post=(\\d+)\">1<"); //$NON-NLS-1$
		admin.postForm(admin.get("/community/discussionPost.faces?gid=" + gid + "&fid=" + fid + "&tid=" + tid + "&post=" + post), "form1%3Ab0_message=In+the+blue+box.&form1%3Ab0_doEditPost=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(admin.get(path).body.contains("In the blue box.")); //$NON-NLS-1$
		// a reference to a comment that does not exist is kept as written
		admin.postForm(admin.get(path), "form1%3Ab0_message=As+in+Comment+9+above.&form1%3Ab0_doMakePost=x"); //$NON-NLS-1$
		posts = admin.get(path);
		assertTrue(posts.body, posts.body.contains(">As in Comment 9 above.<")); //$NON-NLS-1$
	}

	@Test
	public void aNewRoleKeepsItsUserConditionWhenSaved() throws Exception {
		String gid = createCommunity(admin, "Role makers"); //$NON-NLS-1$
		String roles = "/admin/group/groupRoles.faces?gid=" + gid; //$NON-NLS-1$
		WebClient.Page role = admin.postForm(admin.get(roles), "form1%3Ab0_createNewRole=x"); //$NON-NLS-1$
		WebClient.Page added = admin.postForm(role, "form1%3AucNew=ad.*&form1%3Ab0_ucNewNot=option_must_be&form1%3Ab0_ucNewMatch=is+exactly&form1%3Ab0_ucAddRoleTest=x"); //$NON-NLS-1$
		WebClient.Page saved = admin.postForm(added, "form1%3AinputName=Readers&form1%3AdescriptionID=Readers+of+the+kits&form1%3Ab0_updateRole=x"); //$NON-NLS-1$
		String rid = find(saved, "rid=(\\d+)\">Readers<"); //$NON-NLS-1$
		assertTrue(admin.get("/admin/group/roleEntitlements.faces?gid=" + gid + "&rid=" + rid).body.contains("<td>ad.*</td>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// the next new role starts without it
		assertFalse(admin.postForm(admin.get(roles), "form1%3Ab0_createNewRole=x").body.contains("<td>ad.*</td>")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aSavedSectionIsShownOnTheCommunitysPage() throws Exception {
		String gid = createCommunity(admin, "Home makers"); //$NON-NLS-1$
		String overview = "/community/overview.faces?gid=" + gid; //$NON-NLS-1$
		// the page the community holds, with its sections to edit
		assertTrue(admin.get(overview).body.contains("wid=welcome\">Edit<")); //$NON-NLS-1$
		WebClient.Page shown = admin.postForm(admin.get("/community/editSection.faces?gid=" + gid + "&pid=overview"), //$NON-NLS-1$ //$NON-NLS-2$
				"form1%3Ab0_title=Kits&form1%3Ab0_freeFormContent=%3Cp%3EKits+live+here.%3C%2Fp%3E&form1%3Ab0_doSave=x"); //$NON-NLS-1$
		assertTrue(shown.body, shown.body.contains("<h4>Kits</h4>") && shown.body.contains("<p>Kits live here.</p>")); //$NON-NLS-1$ //$NON-NLS-2$
		admin.postForm(admin.get("/community/editSection.faces?gid=" + gid + "&pid=overview&wid=welcome"), "form1%3Ab0_title=Hello&form1%3Ab0_doSave=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page home = admin.get("/community/index.faces?gid=" + gid); //$NON-NLS-1$
		assertTrue(home.body, home.body.contains("<h4>Hello</h4>") && home.body.contains("<p>Kits live here.</p>")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aUsersAccessRequestIsTheAdministratorsToDo() throws Exception {
		String gid = createCommunity(admin, "Closed circle"); //$NON-NLS-1$
		WebClient user = new WebClient(base);
		user.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page register = user.get("/secure/register.faces"); //$NON-NLS-1$
		user.postForm(register, "form1%3Ab0_modifyUser=x&form1%3Ab0_name=Plain+User&form1%3Ab0_email=user%40example.com&form1%3Ab0_emailFormat=HTML" //$NON-NLS-1$
				+ "&form1%3Ab0_subscriptionFrequency=Weekly&form1%3Ab0_timeZone=UTC&form1%3Ab0_userLocale=English&form1%3Ab0_mobileCarrier=-1"); //$NON-NLS-1$
		WebClient.Page refused = user.get("/community/index.faces?gid=" + gid); //$NON-NLS-1$
		user.postForm(refused, "form1%3Ab0_comments=I+make+kits.&form1%3Ab0_doRequestAccess=x"); //$NON-NLS-1$
		user.get("/logout.jsp"); //$NON-NLS-1$
		WebClient.Page todos = admin.get("/myAssets/todo.faces"); //$NON-NLS-1$
		String row = find(todos, "community Closed circle.*?id=\"form1:b0_myTodos:(\\d+):complete\""); //$NON-NLS-1$
		admin.postForm(todos, "form1%3Ab0_comments=Welcome&form1%3Ab0_myTodos%3A" + row + "%3Acomplete=x"); //$NON-NLS-1$ //$NON-NLS-2$
		assertFalse(admin.get("/myAssets/todo.faces").body.contains("community Closed circle")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
