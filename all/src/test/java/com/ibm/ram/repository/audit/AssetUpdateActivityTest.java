/*
 * Tests the activity feed on the repository database. Each test first creates what it needs
 * through IRepositoryAccess and records an update or a delete. It then reads the resulting feed
 * rows back and turns them into activities with ActivityFactory. The class setup starts the
 * database, registers the web cache and notifications only when they are absent, and opens a
 * session before any test runs. The third test touches no stored rows: it builds its feed row by
 * hand.
 */
package com.ibm.ram.repository.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.emf.AssetPendingStatus;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.ClosableIterator;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.core.sdo.RepositoryDatabase;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserInformationWithUser;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.util.DataUtilities;

/**
 * An artifact's history on the database created from the shipped schema: the update that added
 * the artifact is found by the artifact's path and read back with its changes, as the artifact
 * history of the web application reads it.
 */
public class AssetUpdateActivityTest {

	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		// Another test class in the same run may already have registered the web cache, so
		// registering is skipped and the existing cache is kept.
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		// Opens the web application's session for the thread running this setup, ahead of every
		// repository call in the tests.
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	@Test
	public void theUpdateThatAddedAnArtifactIsFoundByItsPath() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser user = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		// The same process user configures the server path and, through its database record,
		// submits in the access context.
		AccessContext context = new AccessContext(new UserInformationWithUser(repo.getUser("ram.repositoryprocess"))); //$NON-NLS-1$
		// the server's address, as the administrator's configuration page sets it
		ConfigurationManager.getInstance().setProperty(user, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("History community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		// Reads the stored community back, so the type and manifest below refer to it with the id
		// that the apply assigned.
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		type.setName("History type"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		relationship.setCommunity(community);
		type.getCommunityRelationships().add(relationship);
		type = AssetTypeManager.getInstance().addAssetType(type, user);
		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		bldr.setId(UniqueIDGenerator.getUniqueID());
		bldr.setName("Asset with a history"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		bldr.setShortDescription("Artifacts come and go"); //$NON-NLS-1$
		bldr.setAssetTypeLocalized(type.getURI());
		// Uploaded with no delta stream, so the asset starts without artifacts and the file
		// arrives only with the update below.
		Asset_sdo asset = repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, null, context);

		// an update that adds an artifact, with a comment
		ManifestBuilder update = repo.getManifestBuilderFromAsset(asset, ManifestBuilder.UPDATE_MANIFEST);
		update.manageDetails();
		// The delta's work folder lies under the folder that RepositoryDatabase.start returns.
		DeltaAssetFileBuilder delta = new DeltaAssetFileBuilder(new File(RepositoryDatabase.start(), "history"), true); //$NON-NLS-1$
		File artifact = delta.createArtifactFile("", "added.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		FileOutputStream out = new FileOutputStream(artifact);
		out.write("added".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		// Closed before the file is added to the delta, so its five bytes are on disk.
		out.close();
		delta.addFileToDelta(artifact);
		update.addArtifact(artifact, null);
		// The stored message's first value is what the assertion on the update comment reads back.
		repo.updateAsset(asset.getId(), update, new StoredMessage().addMessageString("Added a file").getStoredMessage(), null, false, delta, context); //$NON-NLS-1$
		delta.close();

		// Queries by asset id and artifact path, with the two numbers passed as they stand in both
		// queries. Exactly one row is expected, because only the update added this file.
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> history = repo.getArtifactMetricsQueryIterator(null, null, asset.getId(), "added.txt", 680, 675); //$NON-NLS-1$
		assertTrue(history.hasNext());
		// ActivityFactory picks the activity class from the row, and the cast holds only if it
		// builds an update activity.
		AssetUpdateActivity activity = (AssetUpdateActivity) ActivityFactory.createActivity(history.next());
		assertFalse(history.hasNext());
		history.close();
		// The added file's name must appear among the artifacts added in the activity's solution
		// changes.
		assertTrue(activity.getChanges().getSolutionChanged().getAddedArtifacts().contains("added.txt")); //$NON-NLS-1$
		assertEquals("Added a file", activity.getChanges().getUpdateComment().getMessages().get(0).getValues().get(0)); //$NON-NLS-1$

		// The same query for a path the asset never had returns no rows.
		history = repo.getArtifactMetricsQueryIterator(null, null, asset.getId(), "other.txt", 680, 675); //$NON-NLS-1$
		assertFalse(history.hasNext());
		history.close();
	}

	@Test
	public void theDeleteOfAnAssetIsReadBackWithTheAssetsName() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Delete community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		bldr.setId(UniqueIDGenerator.getUniqueID());
		bldr.setName("Asset to delete"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		Asset_sdo asset = repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, null,
				new AccessContext(new UserInformationWithUser(repo.getUser("ram.repositoryprocess")))); //$NON-NLS-1$
		// The delete must leave a feed row, since the loop below looks for it.
		repo.deleteAsset(asset, repo.getUser("ram.repositoryprocess")); //$NON-NLS-1$

		// the asset's name, as the feed's sentence on the delete asks for it first
		ClosableIterator<IRepositoryAccess.MetricsQueryResult> deletes = repo.getMetricsQueryIterator(null, null, false, true, 690);
		// Rows of other deletes may come first, so the loop scans every row and keeps the last one
		// whose number data equals the asset id. If none matches, activity stays null and the name
		// read below throws.
		AssetDeleteActivity activity = null;
		while (deletes.hasNext()) {
			IRepositoryAccess.MetricsQueryResult delete = deletes.next();
			// The int id widens to long for the comparison with the row's number data.
			if (delete.getNumberData() == asset.getId()) {
				activity = (AssetDeleteActivity) ActivityFactory.createActivity(delete);
			}
		}
		deletes.close();
		assertEquals("Asset to delete", activity.getAssetName()); //$NON-NLS-1$
	}

	@Test
	public void aDevelopmentActivityWhoseTeamDataIsGoneIsDescribedByItsArtifact() throws Exception {
		// a row of the feed whose metric is no longer stored
		IRepositoryAccess.MetricsQueryResult row = new IRepositoryAccess.MetricsQueryResult() {
			public long getMetricId() { return -620; }
			// The metric type decides which activity class ActivityFactory builds, and the cast
			// below expects a development activity.
			public int getMetricType() { return 620; }
			public int getAssetID() { return 0; }
			public String getAssetName() { return null; }
			public String getAssetGUID() { return null; }
			public String getAssetVersion() { return null; }
			public AssetPendingStatus getAssetPendingStatus() { return null; }
			public ManagementStyle getAssetStyle() { return null; }
			public String getAssetStorageURI() { return null; }
			public int getUserId() { return 0; }
			public User getUser() { return null; }
			// A zero timestamp keeps the row's time fixed, and the expected sentence names no
			// time.
			public Timestamp getTimestamp() { return new Timestamp(0); }
			public long getNumberData() { return 0; }
			// Number data is zero and no team data is held, so the description falls back to this
			// artifact path, as the expected sentence shows.
			public String getStringData() { return "src/Main.java"; } //$NON-NLS-1$
			public int getCollisionCount() { return 0; }
			public boolean wasSet() { return false; }
		};
		AssetDevActivity activity = (AssetDevActivity) ActivityFactory.createActivity(row);
		// Locale and time zone are fixed, so the expected English sentence does not vary with the
		// machine running the test.
		assertEquals("Developed as src/Main.java.", activity.getDescription(Locale.ENGLISH, TimeZone.getTimeZone("UTC"))); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
