/*
 * Starts the shared repository server, submits the assets BK_One and BK_Two to the Dev community,
 * and waits until search finds both. It then drives the web pages through one signed-in admin
 * client. One test starts bulk operations from a search and moves only BK_Two to Ops, then checks
 * both assets through a client session. The other test follows the feed link on BK_One's page and
 * checks the titles of its entries.
 */
package com.ibm.ram.repository.web;

import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;

/**
 * The bulk operations page that a search starts, and the feed of an asset that its page links to.
 */
public class BulkOperationAndFeedServerTest {

	/**
	 * The repository URL; it is also stripped from absolute feed links so that the rest can be
	 * fetched as a path.
	 */
	private static String base;

	/** the GUIDs of the assets, in the order of their names */
	private static final List<String> guids = new ArrayList<String>();

	/**
	 * Signed in once in start() and shared by both tests.
	 */
	private static WebClient admin;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			for (String name : new String[] { "Dev", "Ops" }) { //$NON-NLS-1$ //$NON-NLS-2$
				session.put(session.createCommunity(name), new NullProgressMonitor());
			}
			session.put(session.createAssetType("Implementation"), new NullProgressMonitor()); //$NON-NLS-1$
			for (String name : new String[] { "BK_One", "BK_Two" }) { //$NON-NLS-1$ //$NON-NLS-2$
				RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
				asset.setName(name);
				asset.setShortDescription("About " + name); //$NON-NLS-1$
				asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
				asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
				session.put(asset, new NullProgressMonitor());
				// Filled in loop order, so index 0 is BK_One and index 1 is BK_Two.
				guids.add(asset.getIdentification().getGUID());
			}
		} finally {
			session.release();
		}
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		// Polls every 2 seconds for up to 240 seconds, and returns once the index counts both BK
		// assets.
		for (long end = System.currentTimeMillis() + 240000; System.currentTimeMillis() < end; Thread.sleep(2000)) {
			if (admin.get("/internal/search.json?q=BK").body.contains("\"count\":2")) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		throw new AssertionError("the index holds not all assets: " + admin.get("/internal/search.json?q=BK").body); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	@Test
	public void theBulkOperationsOfASearchMoveTheSelectedAssetToACommunity() throws Exception {
		WebClient.Page search = admin.get("/search/index.faces?txt=BK"); //$NON-NLS-1$
		WebClient.Page bulk = admin.post("/search/index.faces", form(search, "form1=form1&form1%3Ab0_doStartBulkOperationsTask=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(bulk.url, bulk.url.endsWith("/secure/bulkOperation.faces")); //$NON-NLS-1$
		assertFalse(bulk.body, bulk.body.contains("AssetUISelectTableEntry@")); //$NON-NLS-1$
		// Each match runs from one row's select field to that row's BK link without crossing
		// another row's select field, so group 1 is the row index, group 2 the GUID and group 3
		// the name; DOTALL lets a match span lines.
		Matcher row = Pattern.compile("assetsTable:(\\d+):select\"(?:(?!assetsTable:\\d+:select\").)*index\\.faces\\?guid=([^&]+)&amp;v=1\\.0\">(BK_\\w+)</a>", //$NON-NLS-1$
				Pattern.DOTALL).matcher(bulk.body);
		assertTrue(bulk.body, row.find());
		// The rows come in no fixed order: if the first match is BK_One, the next one must be
		// BK_Two.
		if (!"BK_Two".equals(row.group(3))) { //$NON-NLS-1$
			assertTrue(bulk.body, row.find());
		}
		assertEquals(guids.get(1), row.group(2));
		// The option value is the community id that the bulk form posts as selectedCommunity.
		Matcher ops = Pattern.compile("<option value=\"(\\d+)\">Ops</option>").matcher(bulk.body); //$NON-NLS-1$
		assertTrue(bulk.body, ops.find());

		// Only BK_Two's row is marked selected, so exactly one asset should move.
		WebClient.Page moved = admin.post("/secure/bulkOperation.faces", form(bulk, "form=form&form%3Ab0_assetsTable%3A" + row.group(1) //$NON-NLS-1$ //$NON-NLS-2$
				+ "%3Aselect__hidden_sel=true&form%3Ab0_selectedCommunity=" + ops.group(1) + "&form%3Ab0_doSetSelectedCommunity=x")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(moved.body, moved.body.contains("1 assets were updated.")); //$NON-NLS-1$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			// Read back through the client rather than the page, so that the move is checked in
			// the repository itself.
			assertEquals("Ops", session.getAsset(new AssetIdentification(guids.get(1), "1.0")).getCommunity().getName()); //$NON-NLS-1$ //$NON-NLS-2$
			// BK_One was not selected and must stay in Dev.
			assertEquals("Dev", session.getAsset(new AssetIdentification(guids.get(0), "1.0")).getCommunity().getName()); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.release();
		}
	}

	@Test
	public void everyEntryOfTheFeedOfABrowsedAssetHasATitle() throws Exception {
		String page = admin.get("/assetDetail/index.faces?guid=" + guids.get(0) + "&v=1.0").body; //$NON-NLS-1$ //$NON-NLS-2$
		// The feed link is absolute; group 1 keeps only the part after base, which the client then
		// requests.
		Matcher feedUrl = Pattern.compile("id=\"form1:b0_feedUrl\"[^>]*href=\"" + Pattern.quote(base) + "([^\"]+)\"").matcher(page); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(page, feedUrl.find());
		String feed = admin.get(feedUrl.group(1)).body;
		assertTrue(feed, feed.contains("<title>BK_One (1.0) was submitted</title>")); //$NON-NLS-1$
		assertFalse(feed, feed.contains("<title></title>")); //$NON-NLS-1$
	}
}
