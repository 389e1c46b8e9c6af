/*
 * Runs end-to-end tests of lifecycles against a live repository server. The class starts that
 * server once, and all tests share one signed-in administrator web session. Tests work through the
 * server's web pages by posting URL-encoded form fields, through the client API in RAMSession,
 * through the JSON lifecycle service, through the team server client and through direct SQL on the
 * repository database. start must run before any test, because the migration it ends with deploys
 * the lifecycles' process to the team server. Each test that needs a community creates one under
 * its own name, and stop shuts the server down after the last test.
 */
package com.ibm.ram.repository.lifecycle;

import static com.ibm.ram.repository.web.WebClient.createCommunity;
import static com.ibm.ram.repository.web.WebClient.createCommunityLifecycle;
import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.RAMAction;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.internal.common.data.lifecycle.VisualLifecycle;
import com.ibm.ram.internal.jaxb.Coordinates;
import com.ibm.ram.internal.jaxb.StateConfiguration;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;
import com.ibm.ram.rtc.access.Handle;
import com.ibm.ram.rtc.access.JCProjectArea;
import com.ibm.ram.rtc.access.JazzClient;
import com.ibm.ram.rtc.access.JazzClientException;

/**
 * The lifecycles of the repository on its team server, as an administrator sets them up on the
 * lifecycle pages and with the lifecycle applet, and as assets go through them.
 */
public class CommunityLifecycleTest {

	/**
	 * This is the server's base URL returned by RepositoryServer.start, and both the web client
	 * and every RAMSession connect to it.
	 */
	private static String base;

	/**
	 * This is the administrator session all tests post through; it is only usable after start has
	 * signed it in.
	 */
	private static WebClient client;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		client = new WebClient(base);
		// Signing in comes before migrate, which runs as the administrator.
		client.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// the migration deploys the lifecycles' process to the team server
		client.migrate();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/** @return the GUID of a new asset of the community, submitted with the client API */
	private static String submit(String community, String name) throws Exception {
		// Each submission uses its own client-API session, released in the finally block even when
		// an assertion fails.
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The "Tool" type is created only if it is missing, because later submissions on the
			// same server find it already there.
			if (session.getAssetType("Tool") == null) { //$NON-NLS-1$
				session.put(session.createAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			}
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName(name);
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Tool")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity(community));
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			// A severity below WARNING means OK or INFO; the status text is the failure message.
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
			// The GUID, together with version "1.0", addresses the asset's detail pages.
			return asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
	}

	@Test
	public void aSubmittedAssetEntersTheFirstStateAndTakesActions() throws Exception {
		String gid = createCommunity(client, "Lifecycled"); //$NON-NLS-1$
		// The returned lifecycle identifier serves later as the rpid of the delete page.
		String lifecycle = createCommunityLifecycle(client, gid);
		String guid = submit("Lifecycled", "Hammer"); //$NON-NLS-1$ //$NON-NLS-2$

		String page = "/assetDetail/lifecycle.faces?guid=" + guid + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page details = client.get(page);
		// A new asset enters the community lifecycle's first state, "Submitted".
		assertTrue(details.body, details.body.contains("Lifecycle " + gid) && details.body.contains("Submitted")); //$NON-NLS-1$ //$NON-NLS-2$
		// The fields are URL-encoded (%3A is ':') and name the form1:b0 controls that pick the
		// approve action and press Save.
		client.post("/assetDetail/lifecycle.faces", form(details, "form1%3Ab0_selectedAction=simpleAssetWorkflow.action.approve&form1%3Ab0_save=Save")); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders(page, "<span id=\"form1:b0_stateName\">Approved</span>"); //$NON-NLS-1$
		// retiring is open to an asset of any lifecycle: it moves to the retirement lifecycle
		details = client.get(page);
		// Retiring is taken from the Approved state, which proves it does not depend on the
		// community lifecycle's own actions.
		client.post("/assetDetail/lifecycle.faces", form(details, "form1%3Ab0_selectedAction=com.ibm.ram.internal.retire.action.retire&form1%3Ab0_save=Save")); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders(page, "<span id=\"form1:b0_stateName\">Retired</span>"); //$NON-NLS-1$

		client.assertRenders("/admin/group/lifecyclePermissionsSummary.faces?gid=" + gid, "Community Administrator"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/admin/group/configureLifecycle.faces?gid=" + gid, "Business case"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/admin/repository/lifecycles.faces", "Simple " + gid); //$NON-NLS-1$ //$NON-NLS-2$
		// The community's master lifecycle is addressed as "mc_Simple_" plus the community id.
		client.assertRenders("/admin/repository/confirmDeleteLifecycle.faces?rpid=mc_Simple_" + gid, "Simple " + gid); //$NON-NLS-1$ //$NON-NLS-2$
		// the page counts the lifecycle's assets with the search index, which the server builds within a minute or so
		String delete = "/admin/group/confirmDeleteCommunityLifecycle.faces?gid=" + gid + "&rpid=" + lifecycle; //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page confirm = client.get(delete);
		// The loop polls every 3 seconds for at most 180 seconds (about 60 tries) until the
		// fetched page's URL contains "confirmDelete"; assertRenders then checks its content.
		for (long end = System.currentTimeMillis() + 180000; !confirm.url.contains("confirmDelete") && System.currentTimeMillis() < end; Thread.sleep(3000)) { //$NON-NLS-1$
			confirm = client.get(delete);
		}
		client.assertRenders(delete, "Lifecycle " + gid); //$NON-NLS-1$
	}

	@Test
	public void aCommunityLifecycleHoldsEachStateOnce() throws Exception {
		String gid = createCommunity(client, "Once"); //$NON-NLS-1$
		String lifecycle = createCommunityLifecycle(client, gid);
		// The service returns JSON, which visualLifecycle parses into a VisualLifecycle.
		VisualLifecycle read = WebClient.visualLifecycle(client.get("/service/VisualLifecycleService.getJSONVisualLifecycle?lifecycleId=" //$NON-NLS-1$
				+ lifecycle + "&resourceGroupId=" + gid).body); //$NON-NLS-1$
		java.util.Set<String> states = new java.util.HashSet<String>();
		for (StateConfiguration config : read.getLifecycle().getStateConfigurations()) {
			// HashSet.add returns false for an href seen before, so a repeated state fails with
			// that href as the message.
			assertTrue(config.getState().getHref(), states.add(config.getState().getHref()));
		}
		// The lifecycle made here has exactly two states.
		assertEquals(2, states.size());
	}

	@Test
	public void anActionKeepsItsCommentInTheStateHistory() throws Exception {
		String gid = createCommunity(client, "Commented"); //$NON-NLS-1$
		createCommunityLifecycle(client, gid);
		String page = "/assetDetail/lifecycle.faces?guid=" + submit("Commented", "Chisel") + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		client.post("/assetDetail/lifecycle.faces", form(client.get(page), "form1%3Ab0_lifecycleReviewComment=Sharp+enough" //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_selectedAction=simpleAssetWorkflow.action.approve&form1%3Ab0_save=Save")); //$NON-NLS-1$
		// (?s) lets '.' cross line breaks; the regex requires the current state Approved, then the
		// history with the Submitted entry, its comment, and the line for entering Submitted, in
		// that order.
		assertTrue(client.get(page).body.matches("(?s).*Approved.*State history.*Submitted.*Sharp enough.*Entered the state Submitted.*")); //$NON-NLS-1$
		// so does the comment given with phasing out, which leaves the lifecycle
		client.post("/assetDetail/lifecycle.faces", form(client.get(page), "form1%3Ab0_lifecycleReviewComment=Worn+out" //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_selectedAction=com.ibm.ram.internal.retire.action.phaseOut&form1%3Ab0_save=Save")); //$NON-NLS-1$
		// The newest history entry comes first: Approved with "Worn out", then Submitted with
		// "Sharp enough".
		assertTrue(client.get(page).body.matches("(?s).*Phased out.*State history.*Approved.*Worn out.*Submitted.*Sharp enough.*")); //$NON-NLS-1$
		// the client's comment goes with its action
		String guid = submit("Commented", "File"); //$NON-NLS-1$ //$NON-NLS-2$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.getAsset(new AssetIdentification(guid, "1.0")); //$NON-NLS-1$
			// If no approve action is offered, none is set, and the check at the end of the test
			// fails.
			for (RAMAction action : asset.getAvailableActions()) {
				if (action.getIdentifier().equals("simpleAssetWorkflow.action.approve")) { //$NON-NLS-1$
					asset.setAction(action);
				}
			}
			// The update comment is sent in the same put as the chosen action.
			asset.setUpdateComments("Rough enough"); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
		} finally {
			session.release();
		}
		client.assertRenders("/assetDetail/lifecycle.faces?guid=" + guid + "&v=1.0", "Rough enough"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void theAppletsSaveKeepsThePositions() throws Exception {
		// This reads the master lifecycle of the retirement workflow by its workflowId, not by a
		// lifecycle id.
		VisualLifecycle master = WebClient.visualLifecycle(client.get(
				"/service/VisualLifecycleService.getJSONVisualLifecycle?workflowId=com.ibm.ram.internal.type.retirement").body); //$NON-NLS-1$
		master.getLifecycle().setName("Retiring"); //$NON-NLS-1$
		StateConfiguration moved = master.getLifecycle().getStateConfigurations().get(0);
		moved.setCoordinates(new Coordinates());
		moved.getCoordinates().setX(300);
		moved.getCoordinates().setY(120);
		VisualLifecycle saved = WebClient.saveLifecycle(client, master);
		// Saving under the name "Retiring" gives the identifier "mc_Retiring" and an etag.
		assertEquals("mc_Retiring", saved.getLifecycle().getIdentifier()); //$NON-NLS-1$
		assertNotNull(saved.getLifecycle().getEtag());

		VisualLifecycle reloaded = WebClient.visualLifecycle(client.get(
				"/service/VisualLifecycleService.getJSONVisualLifecycle?lifecycleId=mc_Retiring").body); //$NON-NLS-1$
		// The moved configuration is found by its state href; the test returns on the first match
		// and fails only if none has that href.
		for (StateConfiguration config : reloaded.getLifecycle().getStateConfigurations()) {
			if (config.getState().getHref().equals(moved.getState().getHref())) {
				assertEquals(300, config.getCoordinates().getX());
				assertEquals(120, config.getCoordinates().getY());
				return;
			}
		}
		fail("the state configuration is gone"); //$NON-NLS-1$
	}

	@Test
	public void anUnusedMasterLifecycleIsDeleted() throws Exception {
		VisualLifecycle master = WebClient.visualLifecycle(client.get(
				"/service/VisualLifecycleService.getJSONVisualLifecycle?workflowId=com.ibm.ram.type.simpleAsset").body); //$NON-NLS-1$
		master.getLifecycle().setName("Unused"); //$NON-NLS-1$
		WebClient.saveLifecycle(client, master);
		WebClient.Page confirm = client.get("/admin/repository/confirmDeleteLifecycle.faces?rpid=mc_Unused"); //$NON-NLS-1$
		// Posting the confirm form deletes the lifecycle, since no community uses it.
		client.post("/admin/repository/confirmDeleteLifecycle.faces", form(confirm, "form1%3Ab0_doDeleteLifecycle=x")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page lifecycles = client.get("/admin/repository/lifecycles.faces"); //$NON-NLS-1$
		// The list page still renders, but without the deleted identifier.
		assertTrue(lifecycles.body, lifecycles.body.contains("Master lifecycles") && !lifecycles.body.contains("mc_Unused")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theTeamServerHoldsTheDeployedProcessAndRefusesAWrongPassword() throws Exception {
		JazzClient jazz = JazzClient.getInstance();
		// The property key is read exactly as spelled to get the project area handle.
		Handle<JCProjectArea> area = jazz.createHandle(ConfigurationManager.getInstance().getProperty("com.ibm.ram.rtc.projecthande")); //$NON-NLS-1$
		// A matching project area version shows the migration deployed the current process.
		assertEquals(JazzClient.CURRENT_PROJECT_AREA_VERSION, jazz.getProjectAreaVersion(area));
		assertEquals("Retired", jazz.getStateName(area, "com.ibm.ram.internal.type.retirement", "com.ibm.ram.internal.retire.state.retired")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		WebClient.Page icon = client.get("/internal/icons/states/com.ibm.ram.type.simpleAsset/simpleAssetWorkflow.state.approved"); //$NON-NLS-1$
		assertEquals(200, icon.status);
		// The icon must come back with status 200 and a body showing the PNG signature or the text
		// "PNG".
		assertTrue(icon.body.startsWith("\u0089PNG") || icon.body.contains("PNG")); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// The login points at the teamserver folder in the server's home with a wrong password
			// and a 10 given as the last argument; success fails the test, and the client
			// exception counts as refusal.
			jazz.login("file:" + new File(RepositoryServer.home(), "teamserver").getAbsolutePath(), "ram", "wrong", "", false, 10); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			fail("a wrong password is taken"); //$NON-NLS-1$
		} catch (JazzClientException e) {
			// refused
		}
	}

	@Test
	public void theDevOpsLifecyclesComeFromTheirTemplates() throws Exception {
		String gid = createCommunity(client, "DevOps"); //$NON-NLS-1$
		createCommunityLifecycle(client, gid);
		// the review page offers the DevOps lifecycles once the DevOps library is imported
		WebClient.Page libraries = client.get("/admin/repository/libraries.faces"); //$NON-NLS-1$
		// The DevOps library must be imported before the review page can configure the DevOps
		// lifecycles.
		client.post("/admin/repository/libraries.faces", form(libraries, "form1%3Ab0_doImportDevOpsLibrary=Import")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page review = client.get("/admin/group/review.faces?gid=" + gid); //$NON-NLS-1$
		client.post("/admin/group/review.faces", form(review, "form1%3Ab0_doConfigureDevOpsLifeCycle=x")); //$NON-NLS-1$ //$NON-NLS-2$
		// try-with-resources closes the connection even when the assertion fails.
		try (Connection connection = RepositoryServer.database()) {
			// This counts both the community's DevOps lifecycles (prefix cc_DevOps_, suffix _cc
			// plus the community id) and the DevOps master lifecycles (prefix mc_DevOps_).
			ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM RAMSCHEMA.LIFECYCLE WHERE LC_ID LIKE 'cc_DevOps_%_cc" + gid + "' OR LC_ID LIKE 'mc_DevOps_%'"); //$NON-NLS-1$ //$NON-NLS-2$
			count.next();
			assertEquals(12, count.getInt(1));
		}
	}

	@Test
	public void anAssetInNoLifecycleIsUpdatedInTheWeb() throws Exception {
		// This community gets no lifecycle, so its asset is in none, and both update pages must
		// still render for it.
		createCommunity(client, "Plain"); //$NON-NLS-1$
		String guid = submit("Plain", "Saw"); //$NON-NLS-1$ //$NON-NLS-2$
		client.assertRenders("/update/index.faces?guid=" + guid + "&v=1.0", "Update asset Saw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		client.assertRenders("/update/updateAssetInfo.faces?guid=" + guid + "&v=1.0", "Update asset Saw"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
