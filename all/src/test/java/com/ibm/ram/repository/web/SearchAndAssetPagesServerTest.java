package com.ibm.ram.repository.web;

import static com.ibm.ram.repository.web.WebClient.form;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetQueryBuilder;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.AssetInformation;
import com.ibm.ram.internal.cli.command.SearchCommand;

/**
 * Search, the home page, an asset's page (tags, subscription, discussion, related assets and their
 * download), the subscriptions page, feeds and the REST resources of artifacts, on assets in two
 * communities of two types, once the server's index job has taken them in.
 */
public class SearchAndAssetPagesServerTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static String base;

	/** the GUIDs of the assets by name */
	private static final Map<String, String> guids = new HashMap<String, String>();

	private static WebClient admin;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			for (String name : new String[] { "Dev", "Ops" }) { //$NON-NLS-1$ //$NON-NLS-2$
				session.put(session.createCommunity(name), new NullProgressMonitor());
			}
			for (String name : new String[] { "Implementation", "Service" }) { //$NON-NLS-1$ //$NON-NLS-2$
				session.put(session.createAssetType(name), new NullProgressMonitor());
			}
			String[][] assets = { { "CL_Hello", "Dev", "Implementation" }, { "CL_Batch_One", "Dev", "Service" }, { "SV_AntAlpha", "Ops", "Service" }, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$
					{ "SV_AntBeta", "Ops", "Implementation" } }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (String[] a : assets) {
				RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
				asset.setName(a[0]);
				asset.setShortDescription("About " + a[0]); //$NON-NLS-1$
				asset.setCommunity(session.getCommunity(a[1]));
				asset.setAssetType(session.getAssetType(a[2]));
				File readme = new File(folder.newFolder(a[0]), "readme.txt"); //$NON-NLS-1$
				Files.write(readme.toPath(), ("Read " + a[0]).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
				((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(readme));
				session.put(asset, new NullProgressMonitor());
				guids.put(a[0], asset.getIdentification().getGUID());
			}
		} finally {
			session.release();
		}
		admin = new WebClient(base);
		admin.signIn("admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page batch = admin.get("/assetDetail/index.faces" + page("CL_Batch_One")); //$NON-NLS-1$ //$NON-NLS-2$
		admin.post("/assetDetail/index.faces", form(batch, "form1=form1&form1%3Ab0_newTag=nightly&form1%3Ab0_addTag=x")); //$NON-NLS-1$ //$NON-NLS-2$
		// the index job takes the assets in within a minute or so (it builds the index first)
		for (long end = System.currentTimeMillis() + 240000; System.currentTimeMillis() < end; Thread.sleep(2000)) {
			if (admin.get("/internal/search.json?q=CL").body.contains("nightly") //$NON-NLS-1$ //$NON-NLS-2$
					&& admin.get("/internal/search.json?q=SV").body.contains("\"count\":2")) { //$NON-NLS-1$ //$NON-NLS-2$
				return;
			}
		}
		throw new AssertionError("the index holds not all assets: " + admin.get("/internal/search.json?q=CL").body); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	private static String page(String name) {
		return "?guid=" + guids.get(name) + "&v=1.0"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** @return the names the search page lists as results */
	private static List<String> results(WebClient.Page page) {
		List<String> names = new ArrayList<String>();
		Matcher m = Pattern.compile("generalDetails.faces\\?guid=[^\"]*\">([^<]+)</a>").matcher(page.body.substring(page.body.indexOf("b0_searchResults\""))); //$NON-NLS-1$ //$NON-NLS-2$
		while (m.find()) {
			names.add(m.group(1));
		}
		return names;
	}

	@Test
	public void theHomePageListsAssetsByNameWithLinks() throws Exception {
		String home = admin.get("/home.faces").body; //$NON-NLS-1$
		assertFalse(home, home.contains("CachedSearchAssetInformation@")); //$NON-NLS-1$
		for (String name : guids.keySet()) {
			assertTrue(home, home.contains("assetDetail/generalDetails.faces?guid=" + guids.get(name) + "&amp;v=1.0\">" + name + "</a>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	@Test
	public void facetsAreCountedAndApplied() throws Exception {
		String facets = admin.get("/service/FacetService.getFacets?query=CL").body; //$NON-NLS-1$
		assertTrue(facets, facets.contains("\"itemName\":\"Dev\",\"displayName\":\"Dev\",\"facetDisplayName\":\"Community\",\"count\":2")); //$NON-NLS-1$
		String json = admin.get("/internal/search.json?q=CL").body; //$NON-NLS-1$
		assertTrue(json, json.contains("{\"name\":\"Service\",\"displayName\":\"Service\",\"count\":1}")); //$NON-NLS-1$
		assertTrue(json, json.contains("\"tag\":[{\"name\":\"nightly\"")); //$NON-NLS-1$

		// the search page offers the facets, and a facet link or parameter narrows the results
		WebClient.Page search = admin.get("/search/index.faces?txt=SV"); //$NON-NLS-1$
		assertEquals(2, results(search).size());
		assertTrue(search.body, search.body.contains("a=fType%2CService\">Service (1)</a>")); //$NON-NLS-1$
		assertEquals(List.of("SV_AntAlpha"), results(admin.get("/search/index.faces?txt=SV&a=fType,Service"))); //$NON-NLS-1$ //$NON-NLS-2$
		// a breadcrumb link carries the whole search node in txt: its words are the node's
		WebClient.Page crumb = admin.get("/search/index.faces?txt=" + URLEncoder.encode("ramSearch:(1txt,SV$fType,Service)", "UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(List.of("SV_AntAlpha"), results(crumb));
		assertTrue(crumb.body, crumb.body.contains("<td>SV</td>") && crumb.body.contains("b0_txtSearch\" value=\"SV\"")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page group = admin.get("/search/index.faces?txt=CL&a=fGroup,Dev"); //$NON-NLS-1$
		assertEquals(2, results(group).size());
		assertTrue(group.body, group.body.contains("a=fTag%2Cnightly\">nightly (1)</a>")); //$NON-NLS-1$
		assertEquals(0, results(admin.get("/search/index.faces?txt=CL&a=fGroup,Ops")).size()); //$NON-NLS-1$
		// the rows-per-page post shows the same search a page at a time
		WebClient.Page paged = admin.post("/search/index.faces", form(group, "form1=form1&form1%3Ab0_rowsPerPage=1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(paged.body, 1, results(paged).size());
		// and the posted page moves to the next one
		WebClient.Page next = admin.post("/search/index.faces", form(paged, "form1=form1&form1%3Ab0_rowsPerPage=1&form1%3Ab0_page=1")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(next.body, 1, results(next).size());
		assertFalse(next.body, results(next).equals(results(paged)));
	}

	@Test
	public void theDevOpsSearchPageListsTheAssetsOfTheDevOpsTypes() throws Exception {
		// the DevOps sample library imported and enabled on the Libraries page, and two Component assets
		admin.enableDevOpsLibrary();
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			for (String name : new String[] { "DV_Alpha", "DV_Beta" }) { //$NON-NLS-1$ //$NON-NLS-2$
				RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
				asset.setName(name);
				asset.setShortDescription("About " + name); //$NON-NLS-1$
				asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
				asset.setAssetType(session.getAssetType("Component")); //$NON-NLS-1$
				session.put(asset, new NullProgressMonitor());
			}
		} finally {
			session.release();
		}
		for (long end = System.currentTimeMillis() + 240000; !admin.get("/internal/search.json?q=DV").body.contains("\"count\":2"); Thread.sleep(2000)) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue("the index holds not both assets", System.currentTimeMillis() < end); //$NON-NLS-1$
		}
		// the page lists both and offers the DevOps facets by their names
		String devOps = admin.get("/search/devops.faces").body; //$NON-NLS-1$
		assertTrue(devOps, devOps.contains(">DV_Alpha</a>") && devOps.contains(">DV_Beta</a>")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(devOps, devOps.contains(">DevOps Type</div>") && devOps.contains("a=fDType%2CComponent\">Component (2)</a>")); //$NON-NLS-1$ //$NON-NLS-2$
		// a selected facet has its Remove link
		String selected = admin.get("/search/devops.faces?a=fDType%2CComponent").body; //$NON-NLS-1$
		assertTrue(selected, selected.contains("&amp;r=fDType%2CComponent\">Remove</a>")); //$NON-NLS-1$
		// but the View row, which the page always adds back, has none
		assertTrue(selected, selected.contains(">DevOps</td>") && !selected.contains("r=fView")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void aSearchByFullNameFindsTheAssetFromTheClientTheCommandLineAndTheWeb() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			for (String name : new String[] { "CL_Hello", "SV_AntAlpha" }) { //$NON-NLS-1$ //$NON-NLS-2$
				RAMAssetQueryBuilder query = new RAMAssetQueryBuilder(session);
				query.addQueryTextField(name);
				AssetInformation[] found = session.getAssets(query).getAssets();
				assertEquals(1, found.length);
				assertEquals(name, found[0].getName());
				assertEquals(guids.get(name), SearchCommand.getAssetIdentification(session, null, null, name).getGUID());
				assertEquals(List.of(name), results(admin.get("/search/index.faces?txt=" + name))); //$NON-NLS-1$
			}
		} finally {
			session.release();
		}
	}

	@Test
	public void theOSLCWhereClauseAndQueryFilter() throws Exception {
		String where = admin.get("/oslc/simpleQuery?oslc.where=" + URLEncoder.encode("dcterms:title=\"SV_AntAlpha\"", "UTF-8")).body; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(where, where.contains("SV_AntAlpha") && !where.contains("SV_AntBeta") && !where.contains("CL_Hello")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String community = admin.get("/oslc/simpleQuery?oslc.where=" + URLEncoder.encode("oslc_asset:community=\"Ops\"", "UTF-8")).body; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(community, community.contains("SV_AntAlpha") && community.contains("SV_AntBeta") && !community.contains("CL_Hello")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		String query = admin.get("/oslc/simpleQuery?oslc_asset.query=CL_Batch_One").body; //$NON-NLS-1$
		assertTrue(query, query.contains("CL_Batch_One") && !query.contains("CL_Hello") && !query.contains("SV_AntAlpha")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	public void thePreviousPageOfAShortLastPageStartsAtTheFirstResult() throws Exception {
		String query = "/oslc/simpleQuery.json?oslc_asset.query=About"; //$NON-NLS-1$
		int total = Integer.parseInt(WebClient.find(admin.get(query), "totalCount\\W+(\\d+)")); //$NON-NLS-1$
		assertTrue(total > 2);
		// the last result alone, on a page that could hold them all
		String last = admin.get(query + "&pageSize=" + (total + 10) + "&startIndex=" + (total - 1)).body.replace("\\u003d", "=").replace("\\u0026", "&"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		assertTrue(last, last.contains("pageSize=" + (total + 10)) && !last.contains("startIndex=-")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void anArtifactPathEndingInAColonAndAnEncodedSlashIsNotFound() throws Exception {
		WebClient.Page content = admin.get("/oslc/assets/" + guids.get("SV_AntBeta") + "/1.0/artifactContents/readme.txt%3A%2F"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(content.body, 404, content.status);
	}

	@Test
	public void aPostAReplyAndATopicAreMadeOnTheDiscussTab() throws Exception {
		for (String name : new String[] { "CL_Hello", "SV_AntBeta" }) { //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page forums = admin.get("/assetDetail/forums.faces" + page(name)); //$NON-NLS-1$
			assertEquals(forums.body, 200, forums.status);
			admin.post("/assetDetail/forums.faces", form(forums, "form1=form1&form1%3Ab0_message=First+word&form1%3Ab0_doMakePost=x")); //$NON-NLS-1$ //$NON-NLS-2$
			forums = admin.get("/assetDetail/forums.faces" + page(name)); //$NON-NLS-1$
			Matcher post = Pattern.compile("<td>First word</td>\\s*<td></td>\\s*<td><span id=\"[^\"]*postID\">(\\d+)</span>").matcher(forums.body); //$NON-NLS-1$
			assertTrue(forums.body, post.find());
			admin.post("/assetDetail/forums.faces", form(forums, "form1=form1&form1%3Ab0_message=A+reply&form1%3Ab0_replyPostID=" + post.group(1) + "&form1%3Ab0_doMakePost=x")); //$NON-NLS-1$ //$NON-NLS-2$
			admin.post("/assetDetail/forums.faces", form(forums, "form1=form1&form1%3Ab1_forumName=Usage&form1%3Ab1_doCreateForum=x")); //$NON-NLS-1$ //$NON-NLS-2$
			forums = admin.get("/assetDetail/forums.faces" + page(name)); //$NON-NLS-1$
			assertTrue(forums.body, forums.body.contains("<td>A reply</td>\n<td>" + post.group(1) + "</td>")); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher forum = Pattern.compile("discussionForum.faces\\?guid=[^\"]*fid=(\\d+)\">Usage<").matcher(forums.body); //$NON-NLS-1$
			assertTrue(forums.body, forum.find());
			String topics = "/assetDetail/discussionForum.faces" + page(name) + "&fid=" + forum.group(1); //$NON-NLS-1$ //$NON-NLS-2$
			admin.assertRenders(topics, "Topics"); //$NON-NLS-1$
			// a new topic shows its message with it
			WebClient.Page create = admin.post("/assetDetail/discussionForum.faces", form(admin.get(topics), "form1=form1&form1%3Ab0_doCreateTopic=x")); //$NON-NLS-1$ //$NON-NLS-2$
			admin.post("/assetDetail/createTopic.faces", form(create, "form1=form1&form1%3Ab0_title=Setup&form1%3Ab0_message=Run+it+once.&form1%3Ab0_doCreateTopic=x")); //$NON-NLS-1$ //$NON-NLS-2$
			Matcher topic = Pattern.compile("href=\"(discussionTopic.faces[^\"]*)\">Setup<").matcher(admin.get(topics).body); //$NON-NLS-1$
			assertTrue(topic.find());
			String shown = admin.get("/assetDetail/" + topic.group(1).replace("&amp;", "&")).body; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			assertTrue(shown, shown.contains(">Setup<") && shown.contains(">Run it once.<")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void theRelatedAssetsPageListsTheRelatedAssetsByTypeWithLinks() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createRelationshipType("uses", "usedBy"), new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAsset asset = session.getAsset(new AssetIdentification(guids.get("CL_Hello"), "1.0"), true); //$NON-NLS-1$ //$NON-NLS-2$
			for (String name : new String[] { "SV_AntAlpha", "SV_AntBeta" }) { //$NON-NLS-1$ //$NON-NLS-2$
				asset.addRelatedAsset(session.getAsset(new AssetIdentification(guids.get(name), "1.0")), session.getRelationshipType("uses")); //$NON-NLS-1$ //$NON-NLS-2$
			}
			session.put(asset, new NullProgressMonitor());
		} finally {
			session.release();
		}
		String related = admin.get("/assetDetail/relatedAssets.faces" + page("CL_Hello")).body; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(related, related.contains("<td>uses</td>")); //$NON-NLS-1$
		for (String name : new String[] { "SV_AntAlpha", "SV_AntBeta" }) { //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(related, Pattern.compile("generalDetails.faces\\?guid=" + guids.get(name) + "&amp;v=1.0\">[^<]*" + name).matcher(related).find()); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void theDownloadRelatedPageListsTheRelatedAssetsAndGivesThem() throws Exception {
		// assets of their own: a relationship puts the other end's name in an asset's search text
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		RAMAsset forge = session.createAsset("1.0"); //$NON-NLS-1$
		try {
			for (String name : new String[] { "Hammer", "Tongs", "Forge" }) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				RAMAsset asset = name.equals("Forge") ? forge : session.createAsset("1.0"); //$NON-NLS-1$ //$NON-NLS-2$
				asset.setName(name);
				asset.setShortDescription("A tool"); //$NON-NLS-1$
				asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
				asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
				File file = new File(folder.newFolder(name), name + ".txt"); //$NON-NLS-1$
				Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
				((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(file));
				session.put(asset, new NullProgressMonitor());
				if (asset != forge) {
					forge.addRelatedAsset(asset, session.getRelationshipType("dependency")); //$NON-NLS-1$
				}
			}
		} finally {
			session.release();
		}
		WebClient.Page related = admin.get("/assetDetail/downloadRelated.faces?guid=" + forge.getIdentification().getGUID() + "&v=1.0"); //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : new String[] { "Hammer", "Tongs" }) { //$NON-NLS-1$ //$NON-NLS-2$
			String link = WebClient.find(related, "href=\"([^\"]*)\">" + name + " 1.0</a></td>\\s*<td>Depends on</td>"); //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page zip = admin.request(new URL(new URL(base), link.replace("&amp;", "&")).toString(), null, null); //$NON-NLS-1$ //$NON-NLS-2$
			assertTrue(zip.body, zip.body.startsWith("PK") && zip.body.contains(name + ".txt")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void tagsAreAddedAndRemovedOnTheAssetPage() throws Exception {
		for (String name : new String[] { "CL_Hello", "SV_AntAlpha" }) { //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page asset = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			admin.post("/assetDetail/index.faces", form(asset, "form1=form1&form1%3Ab0_newTag=greeting&form1%3Ab0_addTag=x")); //$NON-NLS-1$ //$NON-NLS-2$
			asset = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			assertTrue(asset.body, asset.body.contains(">greeting</a>")); //$NON-NLS-1$
			admin.post("/assetDetail/index.faces", form(asset, "form1=form1&form1%3Ab0_tags%3A0%3AdeleteTag=form1%3Ab0_tags%3A0%3AdeleteTag&tag=greeting")); //$NON-NLS-1$ //$NON-NLS-2$
			asset = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			assertFalse(asset.body, asset.body.contains(">greeting</a>")); //$NON-NLS-1$
		}
	}

	@Test
	public void theAssetPageSubscribesAndUnsubscribesByState() throws Exception {
		String subscribe = "form1=form1&form1%3Ab0_doSubscribeAction=x&form1%3Ab0_subscriptionFrequency=Weekly"; //$NON-NLS-1$
		for (String name : new String[] { "CL_Batch_One", "SV_AntBeta" }) { //$NON-NLS-1$ //$NON-NLS-2$
			// the submitter follows the asset from its submission
			WebClient.Page asset = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			assertTrue(asset.body, asset.body.contains("b0_doDeleteSubscription\"") && !asset.body.contains("b0_doSubscribeAction\"")); //$NON-NLS-1$ //$NON-NLS-2$
			admin.post("/assetDetail/index.faces", form(asset, "form1=form1&form1%3Ab0_doDeleteSubscription=x")); //$NON-NLS-1$ //$NON-NLS-2$
			WebClient.Page unsubscribed = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			assertTrue(unsubscribed.body, unsubscribed.body.contains("b0_doSubscribeAction\"") && !unsubscribed.body.contains("b0_doDeleteSubscription\"")); //$NON-NLS-1$ //$NON-NLS-2$
			admin.post("/assetDetail/index.faces", form(unsubscribed, subscribe)); //$NON-NLS-1$
			asset = admin.get("/assetDetail/index.faces" + page(name)); //$NON-NLS-1$
			assertTrue(asset.body, asset.body.contains("b0_subscriptionFrequencyName\">Weekly<") && asset.body.contains("b0_doDeleteSubscription\"")); //$NON-NLS-1$ //$NON-NLS-2$
			// subscribing again from the page as it stood is not offered any more
			WebClient.Page again = admin.post("/assetDetail/index.faces", form(unsubscribed, subscribe)); //$NON-NLS-1$
			assertEquals(again.body, 200, again.status);
			assertTrue(again.body, again.body.contains("b0_doDeleteSubscription\"") && !again.body.contains("b0_doSubscribeAction\"")); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Test
	public void theSubscriptionsPageAddsASearchSubscription() throws Exception {
		WebClient.Page subscriptions = admin.get("/myAssets/subscriptions.faces"); //$NON-NLS-1$
		WebClient.Page added = admin.post("/myAssets/subscriptions.faces", form(subscriptions, "form1=form1&form1%3Ab0_keyword=CL" //$NON-NLS-1$ //$NON-NLS-2$
				+ "&form1%3Ab0_selectedGroup=Dev&form1%3Ab0_selectedType=Service&form1%3Ab0_newSubscriptionName=&form1%3Ab0_doAddSubscription=x")); //$NON-NLS-1$
		assertFalse(added.body, added.body.contains("Conversion")); //$NON-NLS-1$
		String listed = admin.get("/myAssets/subscriptions.faces").body; //$NON-NLS-1$
		Matcher link = Pattern.compile("<a href=\"\\.\\./search/index\\.faces\\?n=([^\"]+)\">[^<]*CL in Service in Dev</a>").matcher(listed); //$NON-NLS-1$
		assertTrue(listed, link.find());
		assertEquals(List.of("CL_Batch_One"), results(admin.get("/search/index.faces?n=" + link.group(1)))); //$NON-NLS-1$
	}

	@Test
	public void theFeedsThePagesLinkToAreServed() throws Exception {
		String feeds = admin.get("/feeds.faces").body; //$NON-NLS-1$
		Matcher ops = Pattern.compile("href=\"" + Pattern.quote(base) + "(/feed/secure/search/[^\"]+)\">Ops</a>").matcher(feeds); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(feeds, ops.find());
		String opsFeed = admin.get(ops.group(1)).body;
		assertTrue(opsFeed, opsFeed.contains("<title>SV_AntAlpha (1.0) was submitted</title>") && !opsFeed.contains("CL_Hello")); //$NON-NLS-1$ //$NON-NLS-2$
		for (String name : new String[] { "CL_Hello", "SV_AntBeta" }) { //$NON-NLS-1$ //$NON-NLS-2$
			Matcher asset = Pattern.compile("id=\"form1:b0_feedUrl\"[^>]*href=\"" + Pattern.quote(base) + "([^\"]+)\"") //$NON-NLS-1$ //$NON-NLS-2$
					.matcher(admin.get("/assetDetail/index.faces" + page(name)).body); //$NON-NLS-1$
			assertTrue(asset.find());
			String feed = admin.get(asset.group(1)).body;
			assertTrue(feed, feed.startsWith("<?xml") && feed.contains("<title>" + name + " (1.0) was submitted</title>")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		String mine = admin.get("/feed/secure/enrolled_assets").body; //$NON-NLS-1$
		assertTrue(mine, mine.contains("<entry>")); //$NON-NLS-1$
	}

	@Test
	public void artifactsAndTheirHistoryAreServedOverREST() throws Exception {
		String guid = guids.get("SV_AntAlpha"); //$NON-NLS-1$
		String internal = admin.get("/internal/assets/" + guid + "/1.0/artifacts.json").body; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(internal, internal.contains("readme.txt") && internal.contains("lastModified")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page oslc = admin.get("/oslc/assets/" + guid + "/1.0/artifacts"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(oslc.body, 200, oslc.status);
		assertTrue(oslc.body, oslc.body.contains("readme.txt")); //$NON-NLS-1$

		// a new content of the artifact archives the one submitted
		File changed = new File(folder.newFolder(), "readme.txt"); //$NON-NLS-1$
		Files.write(changed.toPath(), "Read again".getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.getAsset(new AssetIdentification(guid, "1.0")); //$NON-NLS-1$
			((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(changed));
			session.put(asset, new NullProgressMonitor());
		} finally {
			session.release();
		}
		String history = admin.get("/service/ArtifactHistoryService.getHistory?path=readme.txt" + page("SV_AntAlpha").replace('?', '&')).body; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(history, history.contains("\"activityId\":\"-1\"") && history.contains("\"activityType\":\"artifact_changed\"")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void theArtifactsOfAnAssetAreServedAsJSONAllOrNone() throws Exception {
		String two;
		String none;
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("AR_Two"); //$NON-NLS-1$
			asset.setShortDescription("Two files"); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			for (String name : new String[] { "first.txt", "second.txt" }) { //$NON-NLS-1$ //$NON-NLS-2$
				File file = new File(folder.newFolder(), name);
				Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
				((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(file));
			}
			session.put(asset, new NullProgressMonitor());
			two = asset.getIdentification().getGUID();
			asset = session.createAsset("1.0"); //$NON-NLS-1$
			asset.setName("AR_None"); //$NON-NLS-1$
			asset.setShortDescription("No files"); //$NON-NLS-1$
			asset.setCommunity(session.getCommunity("Dev")); //$NON-NLS-1$
			asset.setAssetType(session.getAssetType("Implementation")); //$NON-NLS-1$
			session.put(asset, new NullProgressMonitor());
			none = asset.getIdentification().getGUID();
		} finally {
			session.release();
		}
		String both = admin.get("/internal/assets/" + two + "/1.0/artifacts.json").body; //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(both, both.contains("first.txt") && both.contains("second.txt")); //$NON-NLS-1$ //$NON-NLS-2$
		WebClient.Page empty = admin.get("/internal/assets/" + none + "/1.0/artifacts.json"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(empty.body, 200, empty.status);
		assertEquals("[]", empty.body.trim()); //$NON-NLS-1$
	}
}
