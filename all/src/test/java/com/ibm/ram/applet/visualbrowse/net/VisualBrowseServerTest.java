package com.ibm.ram.applet.visualbrowse.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.applet.visualbrowse.controller.RAMClientDelegate;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMBasicCredentials;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.internal.common.data.SearchAssetInformationSO;
import com.ibm.ram.internal.common.data.SearchResultSO;
import com.ibm.ram.repository.security.SessionStatusManager;
import com.ibm.ram.repository.security.SessionStatusManager.UserSessionCountInformation;
import com.ibm.ram.repository.web.RepositoryServer;
import com.ibm.ram.repository.web.WebClient;

/**
 * The visual browse applet's searches against the running repository, as the user signed in to
 * the applet: they find the user's assets in one session of the server, which the applet's sign-out
 * ends; a wrong password finds none.
 */
public class VisualBrowseServerTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	private static String[] search(URL url, String password) throws Exception {
		JSONSearchResponse response = new JSONSearchResponse(url, new RAMBasicCredentials("admin", password)); //$NON-NLS-1$
		response.getSearchRequest().setTextQueries(Arrays.asList("Anvil")); //$NON-NLS-1$
		// no result while the server has no index
		SearchResultSO result = response.getSearchResult();
		SearchAssetInformationSO[] assets = result == null ? null : result.getSearchAssets();
		String[] names = new String[assets == null ? 0 : assets.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = assets[i].getName();
		}
		return names;
	}

	private static int sessions() {
		UserSessionCountInformation count = SessionStatusManager.getInstance().getUnmodifiableUserSessionCountMap().get("admin"); //$NON-NLS-1$
		return count == null ? 0 : count.getSessionCount();
	}

	@Test
	public void searchesAsTheSignedInUser() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			session.put(session.createCommunity("Tools"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("Anvil"); //$NON-NLS-1$
			asset.setShortDescription("A tool"); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Tool")); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Tools")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			IStatus status = session.putAssets(new NullProgressMonitor());
			assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
		} finally {
			session.release();
		}
		int held = sessions();
		URL url = new URL(base + "/findAssets/"); //$NON-NLS-1$
		// the server's index job takes the asset in within a minute or so
		String[] found = {};
		for (long end = System.currentTimeMillis() + 180000; found.length == 0 && System.currentTimeMillis() < end; Thread.sleep(2000)) {
			found = search(url, "admin"); //$NON-NLS-1$
		}
		assertEquals("[Anvil]", Arrays.toString(found)); //$NON-NLS-1$
		assertEquals("the applet's session", held + 1, sessions()); //$NON-NLS-1$
		new RAMClientDelegate(url, new RAMBasicCredentials("admin", "admin")).logout(); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(held, sessions());

		assertEquals("[]", Arrays.toString(search(url, "wrong"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void answersJsonThatNamesItsCharset() throws Exception {
		WebClient admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			WebClient.Page schemas = admin.request(base + "/findAssets/schema", "{}", "application/json; charset=UTF-8"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertEquals(schemas.body, 200, schemas.status);
			assertTrue(schemas.body, schemas.body.startsWith("[")); //$NON-NLS-1$
		} finally {
			admin.get("/logout.jsp"); //$NON-NLS-1$
		}
	}
}
