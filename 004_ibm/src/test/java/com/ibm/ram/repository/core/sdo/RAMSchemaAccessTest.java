package com.ibm.ram.repository.core.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ibm.ram.cache.Cache;
import com.ibm.ram.cache.NotificationManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.core.RepositorySessionHandler;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;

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
}
