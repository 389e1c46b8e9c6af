package pagecode.error;

import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The error page as a refused user meets it: the access request it offers, which the licence
 * server of the host (it holds no licence) refuses for a plain user; the sign-in it sends a user
 * without a session to.
 */
public class ErrorPageTest {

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
	public void anAccessRequestThatTheLicenceRefusesShowsTheRefusalOnTheErrorPage() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.migrate();
		WebClient.createCommunity(admin, "Closed"); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$
		String guid;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Closed tool"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Vice"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Closed tool")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Closed")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}

		WebClient user = new WebClient(base);
		user.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page register = user.get("/secure/register.faces"); //$NON-NLS-1$
		user.post("/secure/register.faces", form(register, "form1%3Ab0_modifyUser=x&form1%3Ab0_name=Plain+User&form1%3Ab0_email=user%40example.com" //$NON-NLS-1$
				+ "&form1%3Ab0_emailFormat=HTML&form1%3Ab0_subscriptionFrequency=Weekly&form1%3Ab0_timeZone=UTC&form1%3Ab0_userLocale=English&form1%3Ab0_mobileCarrier=-1")); //$NON-NLS-1$
		// the user, no member of the asset's community, is refused and offered the access request
		WebClient.Page refused = user.get("/assetDetail/index.faces?guid=" + guid + "&v=1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(refused.url, refused.url.startsWith(base + "/error/error.faces")); //$NON-NLS-1$
		assertTrue(refused.body, refused.body.contains("form1:b0_doRequestAccess")); //$NON-NLS-1$
		WebClient.Page requested = user.post("/error/error.faces", form(refused, "form1%3Ab0_comments=Please&form1%3Ab0_doRequestAccess=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(requested.body, 200, requested.status);
		assertTrue(requested.url, requested.url.startsWith(base + "/error/error.faces")); //$NON-NLS-1$
		assertTrue(requested.body, requested.body.contains("<div class=\"message\">No licenses are installed.</div>")); //$NON-NLS-1$
		assertTrue(requested.body, requested.body.contains("</html>")); //$NON-NLS-1$
		user.get("/logout.jsp"); //$NON-NLS-1$
	}

	@Test
	public void aProtectedPageOpenedWithoutASessionSignsInAndThenShowsThatPage() throws Exception {
		WebClient browser = new WebClient(base);
		WebClient.Page signIn = browser.get("/admin/repository/configuration.faces"); //$NON-NLS-1$
		assertTrue(signIn.url + "\n" + signIn.body, signIn.body.contains("j_security_check")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page asked = browser.post("/j_security_check", "j_username=admin&j_password=admin"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(base + "/admin/repository/configuration.faces", asked.url); //$NON-NLS-1$
		assertTrue(asked.body, asked.body.contains("</html>")); //$NON-NLS-1$
		browser.get("/logout.jsp"); //$NON-NLS-1$
	}
}
