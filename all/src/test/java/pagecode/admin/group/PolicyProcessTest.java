package pagecode.admin.group;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.status.RepositoryStatus;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * A policy process defined on the community's review page (createReview): its policies, their
 * settings and when they run; the policies run on the assets submitted to the community and their
 * results show on the asset's review page.
 */
public class PolicyProcessTest {

	private static String base;

	private static WebClient client;

	private static final String EXPIRATION = "Expiration policy"; //$NON-NLS-1$

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		client = new WebClient(base);
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		client.migrate();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/**
	 * Defines, in the community, a policy process that runs the policy when an asset is
	 * submitted: the policy is chosen, its settings shown by its name and set, and the process
	 * saved.
	 */
	private static void policyProcess(String gid, String name, String policy, String policyName, String settings) throws Exception {
		WebClient.Page review = client.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		WebClient.Page create = client.post("/admin/group/review.faces", form(review, "form1%3Ab0_doCreatePolicyProcess=x")); //$NON-NLS-1$ //$NON-NLS-2$
		String chosen = "form1%3Ab0_name=" + name + "&form1%3Ab0_policies=" + policy; //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page shown = client.post("/admin/group/createReview.faces", form(create, chosen + "&form1%3Ab0_doSelectPolicies=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(shown.body, shown.body.contains("<td>" + policyName + "</td>")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page saved = client.post("/admin/group/createReview.faces", form(shown, chosen + settings //$NON-NLS-1$
				+ "&form1%3Ab0_runSubmit__hidden_sel=true&form1%3Ab0_doSave=x")); //$NON-NLS-1$
		Matcher link = Pattern.compile("rpid=(\\d+)\">" + name + "<").matcher(saved.body); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(saved.body, link.find());
		// stored: the page shows the process with its policy and settings again
		WebClient.Page stored = client.get("/admin/group/createReview.faces?gid=" + gid + "&rpid=" + link.group(1)); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(stored.body, stored.body.contains("<option value=\"" + policy + "\" selected=\"selected\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Submits an asset with one artifact to the community and gives its review page. */
	private static WebClient.Page submit(String community, String name, String artifact, String content) throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		String guid;
		try {
			if (session.getAssetType("Service") == null) { //$NON-NLS-1$
				session.put(session.createAssetType("Service"), new NullProgressMonitor()); //$NON-NLS-1$
			}
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName(name);
			asset.setShortDescription("A service"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Service")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity(community));
			File file = new File(Files.createTempDirectory("asset").toFile(), artifact); //$NON-NLS-1$
			Files.write(file.toPath(), content.getBytes("UTF-8")); //$NON-NLS-1$
			((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(file));
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
			guid = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
		return client.get("/assetDetail/assetReview.faces?guid=" + guid + "&v=1.0"); //$NON-NLS-1$
	}

	private static String wsdl(String portType) {
		return "<?xml version='1.0' encoding='UTF-8'?>\n" //$NON-NLS-1$
				+ "<definitions name='Echo' targetNamespace='urn:echo' xmlns='http://schemas.xmlsoap.org/wsdl/'\n" //$NON-NLS-1$
				+ "    xmlns:tns='urn:echo' xmlns:soap='http://schemas.xmlsoap.org/wsdl/soap/' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>\n" //$NON-NLS-1$
				+ "  <message name='EchoRequest'><part name='text' type='xsd:string'/></message>\n" //$NON-NLS-1$
				+ "  <portType name='EchoPort'><operation name='echo'><input message='tns:EchoRequest'/></operation></portType>\n" //$NON-NLS-1$
				+ "  <binding name='EchoBinding' type='tns:" + portType + "'>\n" //$NON-NLS-1$ //$NON-NLS-2$
				+ "    <soap:binding style='rpc' transport='http://schemas.xmlsoap.org/soap/http'/>\n" //$NON-NLS-1$
				+ "    <operation name='echo'><soap:operation soapAction=''/><input><soap:body use='literal' namespace='urn:echo'/></input></operation>\n" //$NON-NLS-1$
				+ "  </binding>\n" //$NON-NLS-1$
				+ "</definitions>\n"; //$NON-NLS-1$
	}

	@Test
	public void theServiceValidationPolicyPassesAGoodWsdlAndFailsABadOne() throws Exception {
		policyProcess(createCommunity(client, "Services"), "Services", "SERVICE_VALIDATION_POLICY", "Service validation", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"&form1%3Ab0_policySettings%3A0%3Acheckboxes=true&form1%3Ab0_policySettings%3A1%3Acheckboxes=true&form1%3Ab0_policySettings%3A2%3Atext=xml"); //$NON-NLS-1$
		WebClient.Page good = submit("Services", "Echo", "echo.wsdl", wsdl("EchoPort")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(good.body, good.body.matches("(?s).*<td>Service validation</td>\\s*<td>Passed</td>.*echo.wsdl is a valid WSDL document.*1 of 1 policies passed\\..*")); //$NON-NLS-1$
		// the policy read the artifact as the repository's process user, named as such in the asset's history
		WebClient.Page history = client.get(good.url.substring(base.length()).replace("assetReview", "audit")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(history.body, history.body.contains("uid=ram.repositoryprocess\">Repository Process</a>")); //$NON-NLS-1$
		WebClient.Page bad = submit("Services", "Broken echo", "broken.wsdl", wsdl("Missing")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		assertTrue(bad.body, bad.body.matches("(?s).*<td>Service validation</td>\\s*<td>Failed</td>.*The port type of the binding EchoBinding is not defined.*1 of 1 policies failed\\..*")); //$NON-NLS-1$
	}

	@Test
	public void theExpirationPolicyRunsFromItsTimerAndTheToolsPageExpiresTheAsset() throws Exception {
		// the policies run again every 0 minutes on an approved asset
		policyProcess(createCommunity(client, "Expiring"), "Expiring", "RAM_EXPIRATION_POLICY", EXPIRATION, "&form1%3Ab0_policySettings%3A0%3Atext=0" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				+ "&form1%3Ab0_runTimer__hidden_sel=true&form1%3Ab0_timerAmount=0&form1%3Ab0_timerField=12"); //$NON-NLS-1$
		WebClient.Page review = submit("Expiring", "Old echo", "echo.wsdl", wsdl("EchoPort")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		// the date that the policy gave on submit stays with the approved asset
		assertEquals("Approved, expires 1", state("Old echo")); //$NON-NLS-1$ //$NON-NLS-2$
		// the policy timer job, due each day at 3:00, runs the policy on the approved asset
		runPolicyTimer();
		assertEquals("Approved, expires 1", state("Old echo")); //$NON-NLS-1$ //$NON-NLS-2$
		review = client.get(review.url.substring(base.length()));
		assertTrue(review.body, review.body.matches("(?s).*<td>Expiration policy</td>\\s*<td>Passed</td>.*The asset expires on .*")); //$NON-NLS-1$
		// the expired asset goes back to draft
		WebClient.Page tools = client.get("/admin/repository/tools.faces"); //$NON-NLS-1$
		client.post("/admin/repository/tools.faces", form(tools, "form1%3Ab0_doExpireOldAssets=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Draft, expires 0", state("Old echo")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aNewPolicyProcessGoesAfterTheOthers() throws Exception {
		String gid = createCommunity(client, "Ordered"); //$NON-NLS-1$
		policyProcess(gid, "First", "RAM_EXPIRATION_POLICY", EXPIRATION, "&form1%3Ab0_policySettings%3A0%3Atext=30"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		policyProcess(gid, "Second", "RAM_EXPIRATION_POLICY", EXPIRATION, "&form1%3Ab0_policySettings%3A0%3Atext=30"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		// deleting looks up the assets under review in the search index, which the server builds within a minute or so
		WebClient.Page deleted = null;
		for (long end = System.currentTimeMillis() + 180000; (deleted == null || deleted.url.contains("/error/")) && System.currentTimeMillis() < end; Thread.sleep(3000)) { //$NON-NLS-1$
			deleted = client.post("/admin/group/review.faces", form(client.get("/admin/group/review.faces?gid=" + gid), //$NON-NLS-1$ //$NON-NLS-2$
					"form1%3Ab0_policyProcesses%3A0%3Aselected__hidden_sel=true&form1%3Ab0_doDeletePolicyProcesses=x")); //$NON-NLS-1$
		}
		policyProcess(gid, "Third", "RAM_EXPIRATION_POLICY", EXPIRATION, "&form1%3Ab0_policySettings%3A0%3Atext=30"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page review = client.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		assertTrue(review.body, review.body.matches("(?s).*>Second<.*>Third<.*") && !review.body.contains(">First<")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Runs the timer job of the policies as the timed jobs run it, as the repository's process user. */
	private static void runPolicyTimer() throws Exception {
		RepositorySessionHandler session = RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID);
		session.setCurrentUser(SecurityManager.getManager().getUser("ram.repositoryprocess")); //$NON-NLS-1$
		session.startForThread();
		try {
			ReviewManager.getInstance().runTimerPolicies(RepositoryStatus.getInstance().addJob(RepositoryStatus.TIMER_POLICY_KEY), 0, Logger.getLogger(PolicyProcessTest.class));
		} finally {
			session.endForThread();
		}
	}

	/** @return the state of the asset and the number of its expiration dates */
	private static String state(String name) throws Exception {
		try (java.sql.Connection connection = RepositoryServer.database();
				java.sql.PreparedStatement query = connection.prepareStatement("SELECT S.NAME, (SELECT COUNT(*) FROM RAMSCHEMA.REPOSITORYMETRIC M WHERE M.ASSETID = A.ID AND M.METRICTYPE = 150) FROM RAMSCHEMA.ASSET A LEFT JOIN RAMSCHEMA.STATE S ON S.ID = A.STATEID WHERE A.NAME = ?")) { //$NON-NLS-1$
			query.setString(1, name);
			java.sql.ResultSet row = query.executeQuery();
			assertTrue(row.next());
			return row.getString(1) + ", expires " + row.getInt(2); //$NON-NLS-1$
		}
	}
}
