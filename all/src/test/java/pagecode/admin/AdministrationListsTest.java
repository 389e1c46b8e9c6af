package pagecode.admin;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.find;
import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The lists of the administration, community and my-assets pages followed with the ids they link
 * to: a community's lifecycles from its review page, and what a page's form saves, shown on the
 * page the form ends on.
 */
public class AdministrationListsTest {

	private static String base;

	private static WebClient admin;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// a user registers once the database is current
		admin.migrate();
		WebClient user = new WebClient(base);
		user.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		user.post("/secure/register.faces", form(user.get("/secure/register.faces"), "form1%3Ab0_modifyUser=x&form1%3Ab0_name=Plain+User" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "&form1%3Ab0_emailFormat=HTML&form1%3Ab0_subscriptionFrequency=Weekly&form1%3Ab0_timeZone=UTC&form1%3Ab0_userLocale=English&form1%3Ab0_mobileCarrier=-1")); //$NON-NLS-1$
		user.get("/logout.jsp"); //$NON-NLS-1$
	}

	@AfterClass
	public static void stop() throws Exception {
		admin.get("/logout.jsp"); //$NON-NLS-1$
		RepositoryServer.stop();
	}

	@Test
	public void aCommunitysLifecyclesAreOpenedFromItsReviewPage() throws Exception {
		String gid = createCommunity(admin, "Cycles"); //$NON-NLS-1$
		String rpid = WebClient.createCommunityLifecycle(admin, gid);
		WebClient.Page review = admin.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		for (String link : new String[] { "lifecycleEditor.faces?gid=" + gid + "&amp;rpid=" + rpid + "\">Lifecycle " + gid + "<", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"confirmDeleteCommunityLifecycle.faces?gid=" + gid + "&amp;rpid=" + rpid + "\"", "selectLifecycle.faces?gid=" + gid + "\"" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			assertTrue(link + " is not in:\n" + review.body, review.body.contains(link));
		}

		// a second lifecycle of the same master, whose permissions the summary shows once chosen
		WebClient.Page select = admin.get("/admin/group/selectLifecycle.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page editor = admin.postForm(select, "form1%3Ab0_selectedMasterLifecycle=" + find(select, "<option value=\"([^\"]+)\"") //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_doCreateLifecycle=x"); //$NON-NLS-1$
		com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle second = WebClient.visualLifecycle(find(editor, "<div id=\"_lifecycleVisualization\"[^>]*>([^<]*)</div>")); //$NON-NLS-1$
		second.getLifecycle().setName("Second"); //$NON-NLS-1$
		String secondId = WebClient.saveLifecycle(admin, second).getLifecycle().getIdentifier();
		WebClient.Page summary = admin.get("/admin/group/lifecyclePermissionsSummary.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page chosen = admin.postForm(summary, "form1%3Ab0_selectedLifecycle=" + secondId + "&form1%3Ab0_doApplyPermissionFilter=x"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(chosen.body, chosen.body.contains("Permissions of lifecycle Second")); //$NON-NLS-1$
	}

	@Test
	public void aNewForumASavedRoleAndARenamedRelationshipShowOnThePageTheyEndOn() throws Exception {
		String gid = createCommunity(admin, "Shown"); //$NON-NLS-1$
		WebClient.Page forums = admin.postForm(admin.get("/community/forums.faces?gid=" + gid), "form1%3Ab0_forumName=Kits&form1%3Ab0_doCreateForum=x"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(forums.body, forums.body.contains(">Kits</a>")); //$NON-NLS-1$
		WebClient.Page found = admin.postForm(admin.get("/admin/group/users.faces?gid=" + gid), "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchText=user&form1%3Ab0_search=x"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page roles = admin.postForm(found, "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchResults%3A0%3Aselected__hidden_sel=true&form1%3Ab0_chooseRoles=x"); //$NON-NLS-1$
		String role = find(roles, "name=\"(form1:b0_allRoles:\\d+:selected__hidden_sel)\""); //$NON-NLS-1$
		WebClient.Page saved = admin.postForm(roles, role.replace(":", "%3A") + "=true&form1%3Ab0_selectedRole=-1&form1%3Ab0_updateRoles=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(saved.body, saved.body.contains("userDetail.faces?uid=user\"")); //$NON-NLS-1$
		WebClient.Page types = admin.postForm(admin.get("/admin/repository/relationships.faces"), //$NON-NLS-1$
				"form1%3Ab0_newRelationshipPname=Documents&form1%3Ab0_newRelationshipSname=Documented+by&form1%3Ab0_doCreateRelationship=x"); //$NON-NLS-1$
		String row = find(types, "<td>Documents</td>.*?id=\"form1:b0_relationshipList:(\\d+):rename\""); //$NON-NLS-1$
		WebClient.Page rename = admin.postForm(types, "form1%3Ab0_relationshipList%3A" + row + "%3Arename=x"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page renamed = admin.postForm(rename, "form1%3Ab0_newRelationshipPname=Describes&form1%3Ab0_newRelationshipSname=Described+by&form1%3Ab0_doCreateRelationship=x"); //$NON-NLS-1$
		assertTrue(renamed.body, renamed.body.contains("<td>Described by</td>")); //$NON-NLS-1$
	}

	@Test
	public void savingNoRolesForSeveralUsersTakesEachOutOfTheCommunity() throws Exception {
		String gid = createCommunity(admin, "Emptied"); //$NON-NLS-1$
		String users = "/admin/group/users.faces?gid=" + gid; //$NON-NLS-1$
		// the plain user gets a role beside the administrator's
		WebClient.Page found = admin.postForm(admin.get(users), "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchText=user&form1%3Ab0_search=x"); //$NON-NLS-1$
		WebClient.Page roles = admin.postForm(found, "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchResults%3A0%3Aselected__hidden_sel=true&form1%3Ab0_chooseRoles=x"); //$NON-NLS-1$
		String role = find(roles, "name=\"(form1:b0_allRoles:\\d+:selected__hidden_sel)\""); //$NON-NLS-1$
		admin.postForm(roles, role.replace(":", "%3A") + "=true&form1%3Ab0_selectedRole=-1&form1%3Ab0_updateRoles=x"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// both, whom a blank search finds, are saved with no role
		found = admin.postForm(admin.get(users), "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchText=+&form1%3Ab0_search=x"); //$NON-NLS-1$
		roles = admin.postForm(found, "form1%3Ab0_selectedRole=-1&form1%3Ab0_searchResults%3A0%3Aselected__hidden_sel=true" //$NON-NLS-1$
				+ "&form1%3Ab0_searchResults%3A1%3Aselected__hidden_sel=true&form1%3Ab0_chooseRoles=x"); //$NON-NLS-1$
		WebClient.Page saved = admin.postForm(roles, "form1%3Ab0_selectedRole=-1&form1%3Ab0_updateRoles=x"); //$NON-NLS-1$
		assertFalse(saved.body, saved.body.contains("uid=admin\"") || saved.body.contains("uid=user\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void thePreferencesTakeTheLocaleAndTimeZoneFromTheirLists() throws Exception {
		String path = "/myAssets/userPreferences.faces"; //$NON-NLS-1$
		try {
			admin.postForm(admin.get(path), "form1%3Ab1_timeZone=Europe%2FParis&form1%3Ab1_userLocale=French&form1%3Ab0_doModify=x"); //$NON-NLS-1$
			WebClient.Page shown = admin.get(path);
			assertTrue(shown.body, shown.body.contains("<option value=\"Europe/Paris\" selected=\"selected\"") //$NON-NLS-1$
					&& shown.body.contains("<option value=\"French\" selected=\"selected\"")); //$NON-NLS-1$
		} finally {
			admin.postForm(admin.get(path), "form1%3Ab1_timeZone=UTC&form1%3Ab1_userLocale=English&form1%3Ab0_doModify=x"); //$NON-NLS-1$
		}
		assertFalse(admin.get(path).body.contains("<option value=\"French\" selected=\"selected\"")); //$NON-NLS-1$
	}

	@Test
	public void anAdministratorSeesThePreferencesOfTheUserHeOpens() throws Exception {
		String path = "/myAssets/userPreferences.faces"; //$NON-NLS-1$
		String save = "form1%3Ab1_timeZone=UTC&form1%3Ab1_userLocale=English&form1%3Ab0_doModify=x"; //$NON-NLS-1$
		WebClient user = new WebClient(base);
		user.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			user.postForm(user.get(path), "form1%3Ab0_assetCreationFeedUpdatesForSubscriber__hidden_sel=true&" + save); //$NON-NLS-1$
		} finally {
			user.get("/logout.jsp"); //$NON-NLS-1$
		}
		admin.postForm(admin.get(path), save);
		String box = find(admin.get(path + "?uid=user"), "(<input[^>]*\"form1:b0_assetCreationFeedUpdatesForSubscriber\"[^>]*>)"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(box, box.contains("checked")); //$NON-NLS-1$
	}
}
