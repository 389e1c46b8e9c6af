package com.ibm.ram.client;

import static org.junit.Assert.assertNotNull;

import org.eclipse.emf.common.util.URI;
import org.junit.Test;

import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;

/**
 * Category schemas, their categories and sub categories as the client changes them, in a session
 * that is not connected.
 */
public class RAMCategorySchemaTest {

	/** gives the classification info that an asset holds for a schema */
	private static class Accessor extends ManifestAccessor {
		ManifestAccessor.ClassificationInfo info(ClassificationSchema schema) {
			return createClassificationInfo(schema, URI.createURI("ram:/schema.xmi"), false); //$NON-NLS-1$
		}
	}

	@Test
	public void aSchemaOfAnAssetTakesANewCategory() {
		RAMSession session = new RAMSession();
		RAMAsset asset = new RAMAsset(session, "guid", "1.0", 0); //$NON-NLS-1$ //$NON-NLS-2$
		ClassificationSchema internal = DefaultprofileFactory.eINSTANCE.createClassificationSchema();
		internal.setName("Software Development"); //$NON-NLS-1$
		RAMCategorySchema schema = new RAMCategorySchema(asset, new Accessor().info(internal));
		assertNotNull(schema.createCategory("Kind")); //$NON-NLS-1$
		assertNotNull(schema.getCategory("Kind")); //$NON-NLS-1$
	}
}
