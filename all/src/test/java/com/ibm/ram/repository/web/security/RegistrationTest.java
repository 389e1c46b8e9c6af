package com.ibm.ram.repository.web.security;

import static com.ibm.ram.repository.web.WebClient.form;
import static com.ibm.ram.repository.web.WebClient.soap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
 * A user registers on signing in and goes on to the page he signed in from, signs out, and is
 * refused what the consumer licence gates: the licence manager runs against the host's licence
 * server, which holds no licence. Another session of the user that signs out leaves his own.
 */
public class RegistrationTest {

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
	public void aRegisteredUserIsRefusedWhatTheConsumerLicenceGates() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		admin.migrate();
		admin.assertRenders("/admin/repository/userLicenseAssignment.faces?license=eeConsumerCAL", "form1:b0_remainingLicenses\">0<"); //$NON-NLS-1$ //$NON-NLS-2$

		// signed in from the feeds page, a new user registers first, and Save goes on to the feeds
		WebClient user = new WebClient(base);
		user.get("/secure/loginProxy.faces?origin=/feeds.faces"); //$NON-NLS-1$
		WebClient.Page register = user.post("/j_security_check", "j_username=user&j_password=user"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(register.url, register.url.startsWith(base + "/secure/register.faces?origin=/feeds.faces")); //$NON-NLS-1$
		WebClient.Page saved = user.post("/secure/register.faces", form(register, "form1%3Ab0_modifyUser=x&form1%3Ab0_name=Plain+User&form1%3Ab0_email=user%40example.com" //$NON-NLS-1$
				+ "&form1%3Ab0_emailFormat=HTML&form1%3Ab0_subscriptionFrequency=Weekly&form1%3Ab0_timeZone=UTC&form1%3Ab0_userLocale=English&form1%3Ab0_mobileCarrier=-1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(saved.url, saved.url.startsWith(base + "/feeds.faces")); //$NON-NLS-1$
		try (Connection connection = RepositoryServer.database();
				PreparedStatement query = connection.prepareStatement("SELECT EMAIL FROM RAMSCHEMA.USERID WHERE USERID = ?")) { //$NON-NLS-1$
			query.setString(1, "user"); //$NON-NLS-1$
			ResultSet row = query.executeQuery();
			assertTrue(saved.body, row.next());
			assertEquals("user@example.com", row.getString(1)); //$NON-NLS-1$
		}
		WebClient.Page out = user.get("/logout.jsp"); //$NON-NLS-1$
		assertTrue(out.url, out.url.startsWith(base + "/home.faces")); //$NON-NLS-1$

		// an asset of a community the user administers: its details need a consumer licence
		soap(admin, "createCommunity", "<name xsi:type=\"xsd:string\">Licensed</name><description xsi:type=\"xsd:string\">Tools</description>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<adminUIDs xsi:type=\"soapenc:Array\" soapenc:arrayType=\"xsd:string[1]\"><item xsi:type=\"xsd:string\">user</item></adminUIDs>"); //$NON-NLS-1$
		String guid;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Licensed tool"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Plane"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Licensed tool")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Licensed")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
		String details = "/assetDetail/generalDetails.faces?guid=" + guid + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		admin.assertRenders(details, "<h2>General</h2>"); //$NON-NLS-1$
		// registered: the next sign-in goes on to where it started, no longer to the profile
		user.get("/secure/loginProxy.faces?origin=/feeds.faces"); //$NON-NLS-1$
		WebClient.Page again = user.post("/j_security_check", "j_username=user&j_password=user"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(again.url, again.url.startsWith(base + "/feeds.faces")); //$NON-NLS-1$
		WebClient.Page refused = user.get(details);
		assertTrue(refused.url, refused.url.startsWith(base + "/error/error.faces")); //$NON-NLS-1$
		assertTrue(refused.body, refused.body.contains("No licenses are installed.")); //$NON-NLS-1$
		// another session of the user signs out: this one stays signed in
		WebClient other = new WebClient(base);
		other.signIn("user", "user"); //$NON-NLS-1$ //$NON-NLS-2$
		other.get("/logout.jsp"); //$NON-NLS-1$
		WebClient.Page still = user.get(details);
		assertTrue(still.body, still.body.contains("No licenses are installed.")); //$NON-NLS-1$
		user.get("/logout.jsp"); //$NON-NLS-1$
		admin.get("/logout.jsp"); //$NON-NLS-1$
	}
}
