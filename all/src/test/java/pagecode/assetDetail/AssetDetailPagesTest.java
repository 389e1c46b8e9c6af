package pagecode.assetDetail;

import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The pages of an asset (general, history, statistics, subscribers, permissions) list what the
 * asset holds by name with links, and the permissions page gives a user a permission.
 */
public class AssetDetailPagesTest {

	/** Class@hash, as a page prints an object that it does not show by its properties */
	private static final Pattern OBJECT = Pattern.compile("\\b[a-z][\\w.]*\\.[A-Z]\\w*(\\$\\w+)?@[0-9a-f]{4,}\\b"); //$NON-NLS-1$

	private static String base;

	private static String guid;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createCommunity("Dev"), new NullProgressMonitor()); //$NON-NLS-1$
			session.put(session.createAssetType("Implementation"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Anvil"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void thePagesShowNamesAndLinksAndThePermissionsPageAddsAUser() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String page = "?guid=" + guid + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		String user = "userDetail.faces?uid=admin\">admin</a>"; //$NON-NLS-1$
		// the owner, the one who submitted and subscribed, and the subscriber: by name, linked
		for (String view : new String[] { "generalDetails", "audit", "metrics", "relatedAssets", "searchHistory", "subscribers", "permissions" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			WebClient.Page shown = admin.get("/assetDetail/" + view + ".faces" + page); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(view, 200, shown.status);
			Matcher object = OBJECT.matcher(shown.body);
			if (object.find()) {
				fail(view + " shows " + object.group()); //$NON-NLS-1$
			}
			assertTrue(view + ":\n" + shown.body, view.equals("permissions") || view.equals("relatedAssets") || shown.body.contains(user)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String audit = admin.get("/assetDetail/audit.faces" + page).body; //$NON-NLS-1$
		assertTrue(audit, audit.contains(guid + "/1.0\">Anvil (1.0)</a>")); //$NON-NLS-1$

		// Add users, find admin, choose Download, Update: the page lists admin with it from then on
		WebClient.Page permissions = admin.get("/assetDetail/permissions.faces" + page); //$NON-NLS-1$
		permissions = admin.post("/assetDetail/permissions.faces", form(permissions, //$NON-NLS-1$
				"form1=form1&form1%3Ab0_addUsers=form1%3Ab0_addUsers&userForm%3AhiddenEditAsUser=true")); //$NON-NLS-1$
		permissions = admin.post("/assetDetail/permissions.faces", form(permissions, "userForm=userForm&userForm%3Ab1_searchText=admin&userForm%3Ab1_doSearch=x")); //$NON-NLS-1$ //$NON-NLS-2$
		admin.post("/assetDetail/permissions.faces", form(permissions, "userForm=userForm&userForm%3Ab1_searchResults%3A0%3Aselected__hidden_sel=true" //$NON-NLS-1$ //$NON-NLS-2$
				+ "&userForm%3Ab1_searchPermissions%3A1%3Aselected__hidden_sel=true&userForm%3Ab1_update=x")); //$NON-NLS-1$
		String stored = admin.get("/assetDetail/permissions.faces" + page).body; //$NON-NLS-1$
		assertTrue(stored, stored.contains(user + "</td>\n<td><span title=\"Can read and download the asset\">Download</span>")); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aPageBeyondTheLastShowsTheLastPageOfSubscribers() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page shown = admin.postForm(admin.get("/assetDetail/subscribers.faces?guid=" + guid + "&v=1.0"), //$NON-NLS-1$ //$NON-NLS-2$
				"form1%3Ab0_subscribersPage=3&form1%3Ab0_subscribersSort=nameAsc&form1%3Ab0_show=Show"); //$NON-NLS-1$
		assertEquals(shown.body, 200, shown.status);
		assertTrue(shown.body, shown.body.contains("userDetail.faces?uid=admin\">admin</a>")); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$
	}
}
