/*
 * Builds a small graph of generated data objects under one root and reads it back three ways:
 * typed getters, reflective gets through the package's features, and the generic data object view.
 * The second test keeps an unreadable stored asset type configuration in place.
 */
package com.ibm.ram.repository.sdo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import commonj.sdo.DataObject;

public class SDOModelTest {

	@Test
	public void dataObjectsReadThroughPackageFeatures() {
		SDOFactory factory = SDOFactory.eINSTANCE;
		RAMDataRoot root = factory.createRAMDataRoot();
		Asset_sdo asset = factory.createAsset_sdo();
		asset.setName("Parser"); //$NON-NLS-1$
		User user = factory.createUser();
		user.setUserid("jdoe"); //$NON-NLS-1$
		UserRelationship relationship = factory.createUserRelationship();
		root.getAssets().add(asset);
		root.getUsers().add(user);
		root.getUserRelationships().add(relationship);
		// The relationship is set on both the user and the asset, so each end's list holds the
		// same relationship object.
		relationship.setUser(user);
		relationship.setAsset_UserRelationship(asset);

		// each end of a relationship sees the other, read through the package's features
		assertTrue(((java.util.List) asset.eGet(SDOPackage.Literals.ASSET_SDO__USER_RELATIONSHIPS)).contains(relationship));
		assertTrue(((java.util.List) user.eGet(SDOPackage.Literals.USER__USER_RELATIONSHIPS_USER)).contains(relationship));
		assertSame(root, asset.eContainer());
		assertSame(SDOPackage.Literals.RAM_DATA_ROOT__ASSETS, asset.eContainmentFeature());

		// the data object view goes through the same features
		DataObject dataObject = asset;
		// The property name is taken from the package's name attribute, so this generic get reads
		// the same feature as getName and returns "Parser".
		assertEquals("Parser", dataObject.get(dataObject.getType().getProperty(SDOPackage.eINSTANCE.getAsset_sdo_Name().getName()))); //$NON-NLS-1$
		// Setting the id by name through the data object view writes the feature getId reads, so
		// 42 comes back.
		dataObject.setInt(SDOPackage.eINSTANCE.getAsset_sdo_Id().getName(), 42);
		assertEquals(42, asset.getId());
		// A user whose id was never set reads -1.
		assertEquals(-1, user.getId());
	}

	@Test
	public void unreadableStoredConfigurationIsNotReplacedByAnEmptyOne() {
		AssetType type = SDOFactory.eINSTANCE.createAssetType();
		// The element is never closed, so reading this text as a configuration fails.
		type.setConfiguration("<attributes"); //$NON-NLS-1$
		try {
			type.getAssetTypeConfiguration();
			fail("An empty configuration stood in for the stored one"); //$NON-NLS-1$
		} catch (RuntimeException expected) {
			// the stored text could not be read
		}
		// After the failed read, the stored text is still the unclosed element that was set.
		assertEquals("<attributes", type.getConfiguration()); //$NON-NLS-1$
	}
}
