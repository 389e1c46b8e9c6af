package com.ibm.ram.repository.core.sdo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.Collections;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UniqueIDGenerator;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.ClassificationSchemaManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.Attachment;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.Forum;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.Topic;
import com.ibm.ram.repository.sdo.User;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.security.SecurityManager;
import com.ibm.ram.repository.security.UserGroupInstance;
import com.ibm.ram.repository.security.UserInformationWithUser;
import com.ibm.ram.repository.storage.AccessContext;
import com.ibm.ram.repository.storage.StorageAccess;
import com.ibm.ram.repository.util.DataUtilities;

/**
 * The repository access on the database created from the shipped schema, through the JDBC
 * mediator: what is written is read back by id and by query, a stale update is rejected by the
 * collision column, and what is deleted is gone.
 */
public class RAMSchemaAccessTest {

	/**
	 * The database, and the cache and session the web application's start sets up first.
	 */
	@BeforeClass
	public static void startDatabase() throws Exception {
		RepositoryDatabase.start();
		if (Cache.getCache(RepositorySessionHandler.WEB_WARID) == null) {
			NotificationManager.getManager().initializeForContext(RepositorySessionHandler.WEB_WARID);
			Cache.setCache(RepositorySessionHandler.WEB_WARID, new Cache());
		}
		RepositorySessionHandler.getRepositorySessionHandler(RepositorySessionHandler.WEB_WARID).startForThread();
	}

	/**
	 * The code's own migration, run as the administrator's migration page runs it, brings the
	 * database from the version the shipped schema stands at to the current one.
	 */
	@Test
	public void migrationBringsTheShippedSchemaToTheCurrentVersion() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		assertTrue(repo.migrateRepository());
		assertEquals("7.5.2.2.v20140721", repo.getConfiguration("ram.repositoryVersion").getConfigurations().get(0).getValue()); //$NON-NLS-1$ //$NON-NLS-2$
		// a table the migration creates
		assertEquals(null, repo.getNoListUser(-1));
	}

	/**
	 * The built-in asset types the schema ships are found by the URIs their managers ask for, with
	 * the library type's own attributes and the global attributes.
	 */
	@Test
	public void builtInAssetTypesAreFoundWithTheirAttributes() throws Exception {
		AssetTypeManager types = AssetTypeManager.getInstance();
		assertEquals(Utilities.CUSTOM_EXTENSION_ASSET_TYPE_ID, types.getAssetType(Utilities.CUSTOM_EXTENSION_ASSET_TYPE_URI).getId());
		assertEquals(Utilities.LIBRARY_ASSET_TYPE_ID, types.getAssetType(Utilities.LIBRARY_ASSET_TYPE_URI).getId());
		assertEquals(Utilities.CUSTOM_MAIL_ASSET_TYPE_ID, types.getAssetType(Utilities.CUSTOM_MAIL_ASSET_TYPE_URI).getId());
		assertEquals("Data format version", types.getAttribute("classif/assetTypesSchema/comibmramlibrary/container.xmi#comibmramformatversion").getName()); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(4, types.getAttributes().length);
	}

	@Test
	public void communityAndAssetTypeAreWrittenReadUpdatedAndDeleted() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Mediator community"); //$NON-NLS-1$
		community.setDescription("A community written by the test"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		int communityId = community.getId();

		assertEquals("Mediator community", repo.getResourceGroup(communityId).getResourceGroups().get(0).getName()); //$NON-NLS-1$
		boolean listed = false;
		for (ResourceGroup group : repo.getResourceGroups()) {
			listed |= group.getId() == communityId;
		}
		assertTrue(listed);

		RAMDataRoot typeRoot = repo.createEmptyDataRoot();
		ResourceGroup typeCommunity = repo.addGroupToRoot(typeRoot, repo.getResourceGroup(communityId).getResourceGroups().get(0));
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		typeRoot.getAssetTypes().add(type);
		type.setName("Mediator type"); //$NON-NLS-1$
		type.setVersion("1.0"); //$NON-NLS-1$
		type.setURI("test/mediatorType"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		typeRoot.getAssettypeCommunityRelationships().add(relationship);
		type.getCommunityRelationships().add(relationship);
		relationship.setCommunity(typeCommunity);
		repo.applyAssetTypeChanges(typeRoot, null, Collections.<IRepositoryAccess.ChangedStringLibraryEntry> emptyList());
		int typeId = type.getId();

		AssetType byId = (AssetType) repo.getAssetType(typeId).getAssetTypes().get(0);
		assertEquals("test/mediatorType", byId.getURI()); //$NON-NLS-1$
		assertEquals(communityId, byId.getCommunityRelationships().get(0).getCommunityId());
		RAMDataRoot byName = repo.getAssetTypesByName("Mediator type"); //$NON-NLS-1$
		assertEquals(typeId, ((AssetType) byName.getAssetTypes().get(0)).getId());

		// two readers of the same row: the first update wins, the second is stale
		RAMDataRoot first = repo.getAssetType(typeId);
		RAMDataRoot second = repo.getAssetType(typeId);
		((AssetType) first.getAssetTypes().get(0)).setDescription("first"); //$NON-NLS-1$
		repo.applyAssetTypeChanges(first, null, Collections.<IRepositoryAccess.ChangedStringLibraryEntry> emptyList());
		((AssetType) second.getAssetTypes().get(0)).setDescription("second"); //$NON-NLS-1$
		try {
			repo.applyAssetTypeChanges(second, null, Collections.<IRepositoryAccess.ChangedStringLibraryEntry> emptyList());
			fail("A stale update of the asset type was written"); //$NON-NLS-1$
		} catch (IRepositoryAccess.CollisionDetectedException expected) {
			// the collision column caught it
		}
		assertEquals("first", ((AssetType) repo.getAssetType(typeId).getAssetTypes().get(0)).getDescription()); //$NON-NLS-1$

		RAMDataRoot deleteRoot = repo.getAssetType(typeId);
		((AssetType) deleteRoot.getAssetTypes().get(0)).delete();
		repo.applyAssetTypeChanges(deleteRoot, null, Collections.<IRepositoryAccess.ChangedStringLibraryEntry> emptyList());
		try {
			repo.getAssetType(typeId);
			fail("The deleted asset type was found"); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetTypeNotFoundException expected) {
			// gone
		}
	}

	/**
	 * An asset with an artifact, submitted as the repository's own processes submit one (a new
	 * manifest of a type entered in the type schema, and a delta holding the artifact), is found by
	 * id and by query with its artifact stored, is updated, rejects a change based on what was read
	 * before that update, and is gone once deleted.
	 */
	@Test
	public void assetWithAnArtifactIsSubmittedFoundUpdatedAndDeleted() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser processUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		UserInformationWithUser submitter = new UserInformationWithUser(repo.getUser("ram.repositoryprocess")); //$NON-NLS-1$
		// the server's address, as the administrator's configuration page sets it
		ConfigurationManager.getInstance().setProperty(processUser, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Artifact community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);

		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		type.setName("Artifact type"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		relationship.setCommunity(community);
		type.getCommunityRelationships().add(relationship);
		type = AssetTypeManager.getInstance().addAssetType(type, processUser);

		File work = new File(RepositoryDatabase.start(), "work"); //$NON-NLS-1$
		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		String guid = UniqueIDGenerator.getUniqueID();
		bldr.setId(guid);
		bldr.setName("Artifact asset"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		bldr.setShortDescription("An asset with an artifact"); //$NON-NLS-1$
		bldr.setAssetTypeLocalized(type.getURI());
		DeltaAssetFileBuilder delta = new DeltaAssetFileBuilder(work, false);
		File artifact = delta.createArtifactFile("", "readme.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		FileOutputStream out = new FileOutputStream(artifact);
		out.write("artifact contents".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		out.close();
		delta.addFileToDelta(artifact);
		bldr.addArtifact(artifact, null);
		Asset_sdo submitted = repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, delta.getDeltaStream(), new AccessContext(submitter));
		delta.close();
		int assetId = submitted.getId();

		Asset_sdo byId = (Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0);
		assertEquals("Artifact asset", byId.getName()); //$NON-NLS-1$
		assertEquals(type.getId(), byId.getAssetTypeId());
		assertEquals(community.getId(), byId.getResourceGroupId());
		assertEquals(assetId, ((Asset_sdo) repo.getAssetForExternalId(guid, "1.0").getAssets().get(0)).getId()); //$NON-NLS-1$
		assertEquals(1, repo.getAssets(community, type).size());
		assertEquals("artifact contents", read(new StorageAccess().downloadArtifact(new URI(byId.getStorageURI()), "", "readme.txt", false).getIs())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		// an update, while a reader still holds the asset as it was before it
		Asset_sdo stale = (Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0);
		ManifestBuilder update = repo.getManifestBuilderFromAsset(byId, ManifestBuilder.UPDATE_MANIFEST);
		update.setName("Renamed asset"); //$NON-NLS-1$
		update.setShortDescription("Updated"); //$NON-NLS-1$
		repo.updateAsset(assetId, update, null, null, false, null, new AccessContext(submitter));
		Asset_sdo updated = (Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0);
		assertEquals("Renamed asset", updated.getName()); //$NON-NLS-1$
		assertEquals("Updated", repo.getManifestAccessorFromAsset(updated).getShortDescription()); //$NON-NLS-1$
		try {
			repo.changeAssetState(stale, (State) repo.getAssetState(104).getStates().get(0), submitter);
			fail("A change based on the asset read before the update was written"); //$NON-NLS-1$
		} catch (IRepositoryAccess.CollisionDetectedException expected) {
			// the revision count of the row caught it
		}

		repo.deleteAsset((Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0), submitter.getDBUser());
		try {
			repo.getAssetForId(assetId);
			fail("The deleted asset was found"); //$NON-NLS-1$
		} catch (IRepositoryAccess.AssetNotFoundException expected) {
			// gone
		}
	}

	/**
	 * A member that the synchronizing script reports is kept, even when it was read from the group
	 * before the synchronize began.
	 */
	@Test
	public void memberReadBeforeASynchronizeIsKept() throws Exception {
		final IUser admin = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		UserGroupInstance created = SecurityManager.getManager().createUserGroup(admin, SecurityManager.getManager().getConsoleGroup());
		created.setName("Synchronized group"); //$NON-NLS-1$
		final User member = SDOFactory.eINSTANCE.createUser();
		member.setUserid("syncmember"); //$NON-NLS-1$
		created.addUser(admin, member);
		created.update(admin);

		UserGroupInstance group = SecurityManager.getManager().getUserGroup(created.getUserGroupId());
		assertNotNull(group.getUser(admin, "syncmember")); //$NON-NLS-1$
		group.synchronize(admin, new UserGroupInstance.SyncronizeRunnable() {
			@Override
			public boolean synchronize(UserGroupInstance.SynchronizeController control) throws IRepositoryAccess.CollisionDetectedException {
				control.containsUser(member);
				return true;
			}
		});
		assertNotNull(SecurityManager.getManager().getUserGroup(created.getUserGroupId()).getUser(admin, "syncmember")); //$NON-NLS-1$
		SecurityManager.getManager().deleteUserGroup(admin, SecurityManager.getManager().getUserGroup(created.getUserGroupId()));
	}

	/**
	 * After a change of the manifest only, the asset is downloaded as its stored content merged
	 * with the new manifest. Read one byte at a time, that merged content holds every byte, also
	 * those at or above 0x80.
	 */
	@Test
	public void mergedAssetDownloadReadByteByByteHoldsEveryByte() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser processUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		UserInformationWithUser submitter = new UserInformationWithUser(repo.getUser("ram.repositoryprocess")); //$NON-NLS-1$
		ConfigurationManager.getInstance().setProperty(processUser, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Merge community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		type.setName("Merge type"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		relationship.setCommunity(community);
		type.getCommunityRelationships().add(relationship);
		type = AssetTypeManager.getInstance().addAssetType(type, processUser);

		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		bldr.setId(UniqueIDGenerator.getUniqueID());
		bldr.setName("Merge asset"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		bldr.setShortDescription("An asset with binary content"); //$NON-NLS-1$
		bldr.setAssetTypeLocalized(type.getURI());
		DeltaAssetFileBuilder delta = new DeltaAssetFileBuilder(new File(RepositoryDatabase.start(), "work"), false); //$NON-NLS-1$
		File artifact = delta.createArtifactFile("", "data.bin"); //$NON-NLS-1$ //$NON-NLS-2$
		byte[] contents = new byte[8192];
		new Random(7).nextBytes(contents);
		FileOutputStream out = new FileOutputStream(artifact);
		out.write(contents);
		out.close();
		delta.addFileToDelta(artifact);
		bldr.addArtifact(artifact, null);
		int assetId = repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, delta.getDeltaStream(), new AccessContext(submitter)).getId();
		delta.close();

		ManifestBuilder update = repo.getManifestBuilderFromAsset((Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0), ManifestBuilder.UPDATE_MANIFEST);
		update.setShortDescription("Only the manifest changed"); //$NON-NLS-1$
		repo.updateAsset(assetId, update, null, null, false, null, new AccessContext(submitter));

		InputStream merged = repo.downloadAsset((Asset_sdo) repo.getAssetForId(assetId).getAssets().get(0), RequestStatus.ALWAYS_RETURN_STATUS).getIs();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		for (int b; (b = merged.read()) != -1;) {
			bytes.write(b);
		}
		merged.close();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		byte[] found = null;
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
			if (entry.getName().endsWith("data.bin")) { //$NON-NLS-1$
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				for (int n; (n = zip.read(buffer)) > 0;) {
					data.write(buffer, 0, n);
				}
				found = data.toByteArray();
			}
		}
		zip.close();
		assertArrayEquals(contents, found);
	}

	/**
	 * A classification schema is found by its name typed in another letter case.
	 */
	@Test
	public void classificationSchemaIsFoundByNameInAnotherCase() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser processUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Schema community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		ClassificationSchemaManager schemas = ClassificationSchemaManager.getInstance(repo);
		ClassificationSchema_sdo schema = schemas.createCommunitySchemaSDO(repo.getResourceGroup(community.getId()).getResourceGroups().get(0));
		schema.setName("Named schema"); //$NON-NLS-1$
		schemas.createSchema(processUser, schema, schema.getSchema(), null, false);

		RAMDataRoot found = repo.getClassificationSchemas("NAMED SCHEMA"); //$NON-NLS-1$
		assertEquals(schema.getURI(), ((ClassificationSchema_sdo) found.getClassificationSchemas().get(0)).getURI());
	}

	/**
	 * A global classification schema, shared with no community, is found by its name.
	 */
	@Test
	public void globalClassificationSchemaIsFoundByName() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		ClassificationSchemaManager schemas = ClassificationSchemaManager.getInstance(repo);
		ClassificationSchema_sdo schema = schemas.createSchemaSDO();
		schema.setName("Global schema"); //$NON-NLS-1$
		schemas.createSchema(SecurityManager.getManager().getUser("ram.repositoryprocess"), schema, schema.getSchema(), null, false); //$NON-NLS-1$

		RAMDataRoot found = repo.getClassificationSchemas("Global schema"); //$NON-NLS-1$
		assertEquals(schema.getURI(), ((ClassificationSchema_sdo) found.getClassificationSchemas().get(0)).getURI());
	}

	/**
	 * The file of a stored discussion attachment is unset by a discussion change, and the
	 * attachment is read back without one.
	 */
	@Test
	public void attachmentFileIsUnsetByADiscussionChange() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		RAMDataRoot root = repo.createEmptyDataRoot();
		User owner = repo.addUserToRoot(root, repo.getUser("ram.repositoryprocess")); //$NON-NLS-1$
		Forum forum = SDOFactory.eINSTANCE.createForum();
		root.getForums().add(forum);
		forum.setName("Attachment forum"); //$NON-NLS-1$
		forum.setOwner(owner);
		Topic topic = SDOFactory.eINSTANCE.createTopic();
		root.getTopics().add(topic);
		topic.setSubject("A topic with a file"); //$NON-NLS-1$
		topic.setBody("See the file"); //$NON-NLS-1$
		topic.setAuthor(owner);
		topic.setForum(forum);
		Attachment attachment = SDOFactory.eINSTANCE.createAttachment();
		root.getAttachments().add(attachment);
		attachment.setName("notes.txt"); //$NON-NLS-1$
		attachment.setFileInputStream(new ByteArrayInputStream("notes".getBytes("UTF-8"))); //$NON-NLS-1$ //$NON-NLS-2$
		attachment.setTopic(topic);
		repo.applyDiscussionChanges(root);

		RAMDataRoot stored = repo.getAttachment(attachment.getId());
		Attachment read = (Attachment) stored.getAttachments().get(0);
		assertNotNull(read.getFileURI());
		read.setFileURI(null);
		repo.applyDiscussionChanges(stored);
		assertEquals(null, ((Attachment) repo.getAttachment(attachment.getId()).getAttachments().get(0)).getFileURI());
	}

	/**
	 * A metric of an asset, read back, reports the asset's name as set.
	 */
	@Test
	public void metricOfAnAssetReportsTheAssetNameAsSet() throws Exception {
		IRepositoryAccess repo = IRepositoryAccess.FACTORY.getInstance();
		IUser processUser = SecurityManager.getManager().getUser("ram.repositoryprocess"); //$NON-NLS-1$
		UserInformationWithUser submitter = new UserInformationWithUser(repo.getUser("ram.repositoryprocess")); //$NON-NLS-1$
		ConfigurationManager.getInstance().setProperty(processUser, "ram.serverPath", "http://localhost/ram/"); //$NON-NLS-1$ //$NON-NLS-2$

		RAMDataRoot root = repo.createEmptyDataRoot();
		ResourceGroup community = SDOFactory.eINSTANCE.createResourceGroup();
		root.getResourceGroups().add(community);
		community.setName("Metric community"); //$NON-NLS-1$
		repo.applyResourceGroupChanges(root);
		community = repo.getResourceGroup(community.getId()).getResourceGroups().get(0);
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		type.setName("Metric type"); //$NON-NLS-1$
		AssetTypeCommunityRelationship relationship = SDOFactory.eINSTANCE.createAssetTypeCommunityRelationship();
		relationship.setCommunity(community);
		type.getCommunityRelationships().add(relationship);
		type = AssetTypeManager.getInstance().addAssetType(type, processUser);

		ManifestBuilder bldr = new ManifestBuilder(repo.getResourceSet(), true, DataUtilities.copy(community));
		bldr.setId(UniqueIDGenerator.getUniqueID());
		bldr.setName("Metric asset"); //$NON-NLS-1$
		bldr.setVersion("1.0"); //$NON-NLS-1$
		bldr.setShortDescription("An asset with a metric"); //$NON-NLS-1$
		bldr.setAssetTypeLocalized(type.getURI());
		DeltaAssetFileBuilder delta = new DeltaAssetFileBuilder(new File(RepositoryDatabase.start(), "work"), false); //$NON-NLS-1$
		File artifact = delta.createArtifactFile("", "readme.txt"); //$NON-NLS-1$ //$NON-NLS-2$
		FileOutputStream out = new FileOutputStream(artifact);
		out.write("metric".getBytes("UTF-8")); //$NON-NLS-1$ //$NON-NLS-2$
		out.close();
		delta.addFileToDelta(artifact);
		bldr.addArtifact(artifact, null);
		Asset_sdo asset = repo.uploadAsset(bldr, ManagementStyle.STANDARD_LITERAL, delta.getDeltaStream(), new AccessContext(submitter));
		delta.close();

		long metricId = repo.addMetric(1, null, asset, null, 1L, "metric", null); //$NON-NLS-1$
		IRepositoryAccess.MetricsQueryResult metric = repo.getMetric(metricId);
		assertEquals("Metric asset", metric.getAssetName()); //$NON-NLS-1$
		assertTrue(metric.wasSet());
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8"); //$NON-NLS-1$
	}
}
