package com.ibm.ram.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.repository.web.RepositoryServer;

/**
 * The client API against the running repository (RepositoryServer): sign-in, publishing, search,
 * fetching, updating (its search too), relating, tagging, downloading, retiring and deleting an asset,
 * and an attribute that an asset type constrains.
 */
public class RAMSessionTest {

	private static String base;

	@BeforeClass
	public static void start() throws Exception {
		base = RepositoryServer.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		RepositoryServer.stop();
	}

	/**
	 * Publishes a new asset, with one text artifact, of the type Tool in the community Tools (made
	 * at first use).
	 */
	static RAMAsset publish(RAMSession session, String name) throws Exception {
		if (session.getAssetType("Tool") == null) { //$NON-NLS-1$
			session.put(session.createAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			session.put(session.createCommunity("Tools"), new NullProgressMonitor()); //$NON-NLS-1$
		}
		RAMAsset asset = session.createAsset("1.0"); //$NON-NLS-1$
		asset.setName(name);
		asset.setShortDescription("A tool"); //$NON-NLS-1$
		asset.setAssetType(session.getAssetType("Tool")); //$NON-NLS-1$
		asset.setCommunity(session.getCommunity("Tools")); //$NON-NLS-1$
		File readme = File.createTempFile("readme", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.write(readme.toPath(), ("about " + name).getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		((RAMFolderArtifact) asset.getArtifactsRoot()).addArtifact(new LocalFileArtifact(readme));
		session.queueAssetForPut(asset);
		IStatus status = session.putAssets(new NullProgressMonitor());
		assertTrue(status.toString(), status.getSeverity() < IStatus.WARNING);
		return asset;
	}

	@Test
	public void aUserConnectsAndAWrongPasswordIsRefused() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			assertNotNull(session.getServicesVersion());
			assertEquals("admin", session.getUser().getUid()); //$NON-NLS-1$
		} finally {
			session.release();
		}
		try {
			new RAMSession(base, "admin", "wrong").release(); //$NON-NLS-1$ //$NON-NLS-2$
			fail("signed in with a wrong password"); //$NON-NLS-1$
		} catch (RAMRuntimeException e) {
			// refused
		}
	}

	@Test
	public void aPublishedAssetIsFoundFetchedAndDownloaded() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String guid = publish(session, "Hammer").getIdentification().getGUID(); //$NON-NLS-1$

			// the index job of the server takes it in within a minute or so (it builds the index first)
			RAMAssetQueryBuilder oslc = new RAMAssetQueryBuilder(session);
			oslc.addQueryTextField("Hammer"); //$NON-NLS-1$
			int found = 0;
			int oslcFound = 0;
			for (long end = System.currentTimeMillis() + 180000; (found == 0 || oslcFound == 0) && System.currentTimeMillis() < end; Thread.sleep(2000)) {
				try {
					found = session.getAssets(session.createAssetQuery("Hammer")).getAssets().length; //$NON-NLS-1$
					oslcFound = session.searchAssets(oslc).getTotalCount();
				} catch (RAMRuntimeException e) {
					// no index yet
				}
			}
			assertEquals(1, found);
			assertEquals(1, oslcFound);
			// by GUID alone: the latest version
			assertEquals("1.0", session.getAsset(guid).getIdentification().getVersion()); //$NON-NLS-1$
			assertEquals(1, session.getAsset(guid, "1.0").getArtifactsRoot().getChildren().length); //$NON-NLS-1$

			// another client fetches it
			RAMSession reader = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAsset asset = reader.getAsset(guid, "1.0"); //$NON-NLS-1$
			assertEquals("Hammer", asset.getName()); //$NON-NLS-1$
			assertEquals(1, asset.getArtifactsRoot().getChildren().length);

			String readme = null;
			try (ZipInputStream zip = new ZipInputStream(asset.getContents())) {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					if (entry.getName().startsWith("readme")) { //$NON-NLS-1$
						readme = read(zip);
					}
				}
			}
			assertEquals("about Hammer", readme); //$NON-NLS-1$

			try {
				reader.getAsset("{00000000-0000-0000-0000-000000000000}", "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
				fail("found an asset that does not exist"); //$NON-NLS-1$
			} catch (RCAssetNotFoundException e) {
				// not found
			}
			reader.release();

			// a change of the indexed asset is found once the index job has run again
			asset = session.getAsset(new AssetIdentification(guid, "1.0"), true); //$NON-NLS-1$
			asset.setShortDescription("Drives nails"); //$NON-NLS-1$
			assertTrue(session.put(asset, new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			found = 0;
			for (long end = System.currentTimeMillis() + 180000; found == 0 && System.currentTimeMillis() < end; Thread.sleep(2000)) {
				found = session.getAssets(session.createAssetQuery("nails")).getAssets().length; //$NON-NLS-1$
			}
			assertEquals(1, found);
		} finally {
			session.release();
		}
	}

	@Test
	public void anAssetIsUpdatedRelatedAndTagged() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			String saw = publish(session, "Saw").getIdentification().getGUID(); //$NON-NLS-1$
			RAMAsset blade = publish(session, "Blade"); //$NON-NLS-1$

			RAMAsset asset = session.getAsset(new AssetIdentification(saw, "1.0"), true); //$NON-NLS-1$
			asset.setDescription("Cuts wood"); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);

			session.put(session.createRelationshipType("uses", "usedBy"), new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
			asset = session.getAsset(new AssetIdentification(saw, "1.0"), true); //$NON-NLS-1$
			asset.addRelatedAsset(blade, session.getRelationshipType("uses")); //$NON-NLS-1$
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			// a tag alone
			asset = session.getAsset(new AssetIdentification(saw, "1.0"), true); //$NON-NLS-1$
			asset.addTags("sharp"); //$NON-NLS-1$
			assertTrue(session.put(asset, new NullProgressMonitor()).getSeverity() < IStatus.WARNING);

			RAMSession reader = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAsset read = reader.getAsset(saw, "1.0"); //$NON-NLS-1$
			assertEquals("Cuts wood", read.getDescription()); //$NON-NLS-1$
			assertEquals(1, read.getRelationships().length);
			assertEquals(blade.getIdentification().getGUID(), read.getRelationships()[0].getChildAssetGUID());
			assertEquals("sharp", read.getTags()[0].getTag()); //$NON-NLS-1$
			RAMArtifact readme = (RAMArtifact) read.getArtifactsRoot().getChildren()[0];
			assertEquals("about Saw", read(readme.downloadContents())); //$NON-NLS-1$
			reader.release();
		} finally {
			session.release();
		}
	}

	@Test
	public void anAttributeThatATypeConstrainsIsKeptAndTakesAValue() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		RAMSession reader = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			AssetIdentification id = new AssetIdentification(publish(session, "Vise").getIdentification().getGUID(), "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAssetAttribute weight = session.createAssetAttribute("Weight"); //$NON-NLS-1$
			session.put(weight, new NullProgressMonitor());
			session.getAssetType("Tool").createAttributeConstraint(weight, false); //$NON-NLS-1$
			session.put(session.getAssetType("Tool"), new NullProgressMonitor()); //$NON-NLS-1$
			// another client reads the constraint, by the attribute's URI on the server
			assertEquals("classif/assetTypesSchema.xmi#weight", reader.getAssetType("Tool").getAttributeConstraints()[0].getAttributeName()); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAsset asset = reader.getAsset(id, true);
			asset.getAssetAttribute("Weight").setValues(new String[] { "2 kg" }); //$NON-NLS-1$ //$NON-NLS-2$
			reader.put(asset, new NullProgressMonitor());
			assertEquals("2 kg", session.getAsset(id, true).getAssetAttribute("Weight").getValues()[0]); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			session.release();
			reader.release();
		}
	}

	@Test
	public void anArtifactInAFolderIsRemovedThroughTheRoot() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			RAMFolderArtifact root = (RAMFolderArtifact) session.createAsset("1.0").getArtifactsRoot(); //$NON-NLS-1$
			File readme = File.createTempFile("readme", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
			root.addArtifact("doc", new LocalFileArtifact(readme)); //$NON-NLS-1$
			String path = "doc/" + readme.getName(); //$NON-NLS-1$
			assertTrue(root.removeArtifact(root.getChild(path)));
			assertNull(root.getChild(path));
		} finally {
			session.release();
		}
	}

	@Test
	public void aDeletedAssetIsGone() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			AssetIdentification id = new AssetIdentification(publish(session, "Chisel").getIdentification().getGUID(), "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			RAMAsset asset = session.getAsset(id, true);
			asset.setAction(RAMAction.DELETE);
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			try {
				session.getAsset(id, true);
				fail("the deleted asset is still there"); //$NON-NLS-1$
			} catch (RCAssetNotFoundException e) {
				// gone
			}
		} finally {
			session.release();
		}
	}

	@Test
	public void anAssetInNoStateIsRetiredOnlyByForceThenArchived() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			AssetIdentification id = new AssetIdentification(publish(session, "Plane").getIdentification().getGUID(), "1.0"); //$NON-NLS-1$ //$NON-NLS-2$
			// in no lifecycle and no review process the asset has no state and no actions
			RAMAsset asset = session.getAsset(id, true);
			assertEquals(0, asset.getAvailableActions().length);
			asset.setAction(RAMAction.RETIRE);
			session.queueAssetForPut(asset);
			assertEquals(IStatus.ERROR, session.putAssets(new NullProgressMonitor()).getSeverity());

			// an administrator forces it
			asset = session.getAsset(id, true);
			asset.setAction(RAMAction.RETIRE);
			session.queueAssetForPut(asset, true);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			assertEquals("Retired", session.getAsset(id, true).getState().getName()); //$NON-NLS-1$

			// the review process takes a retired asset on to the archive
			asset = session.getAsset(id, true);
			asset.setAction(RAMAction.ARCHIVE);
			session.queueAssetForPut(asset);
			assertTrue(session.putAssets(new NullProgressMonitor()).getSeverity() < IStatus.WARNING);
			assertEquals("Archived", session.getAsset(id, true).getState().getName()); //$NON-NLS-1$
		} finally {
			session.release();
		}
	}

	@Test
	public void aNewQueryBuilderFetchesTheSearchFilters() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			publish(session, "Level"); //$NON-NLS-1$
			// the filters come from the index, which the server's index job builds
			int filters = 0;
			for (long end = System.currentTimeMillis() + 180000; filters == 0 && System.currentTimeMillis() < end; Thread.sleep(2000)) {
				try {
					filters = new RAMAssetQueryBuilder(session).getAllSearchFilters().length;
				} catch (RAMRuntimeException e) {
					// no index yet
				}
			}
			assertTrue(filters > 0);
		} finally {
			session.release();
		}
	}

	@Test
	public void aNewViewletInAColumnThePageLacksIsRefused() throws Exception {
		RAMSession session = new RAMSession(base, "admin", "admin"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			session.put(session.createCommunity("Viewlets"), new NullProgressMonitor()); //$NON-NLS-1$
			RAMCommunity community = session.getCommunity("Viewlets"); //$NON-NLS-1$
			community.getHomepageViewlet("news").setColumn(4); //$NON-NLS-1$
			try {
				community.commitHomepageAsset(new NullProgressMonitor());
				fail("committed a viewlet in column 4"); //$NON-NLS-1$
			} catch (RAMRuntimeException e) {
				assertTrue(e.getMessage(), e.getMessage().endsWith("column 4")); //$NON-NLS-1$
			}
		} finally {
			session.release();
		}
	}

	static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString("UTF-8"); //$NON-NLS-1$
	}
}
