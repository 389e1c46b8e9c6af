package com.ibm.ram.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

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

	@Test
	public void aRenamedCategoryAndSubCategoryAreFoundByTheirNewNames() {
		RAMCategorySchema schema = new RAMCategorySchema(new RAMSession(), "Software Development"); //$NON-NLS-1$
		RAMCategory kind = schema.createCategory("Kind"); //$NON-NLS-1$
		RAMSubCategory service = kind.createSubCategory("Service"); //$NON-NLS-1$
		RAMSubCategory web = service.createSubCategory("Web"); //$NON-NLS-1$
		service.setName("Services"); //$NON-NLS-1$
		assertEquals("Services", service.getCategorization()); //$NON-NLS-1$
		assertEquals("Services/Web", web.getCategorization()); //$NON-NLS-1$
		assertSame(web, kind.getSubCategory("Services/Web")); //$NON-NLS-1$
		assertNull(kind.getSubCategory("Service")); //$NON-NLS-1$
		web.setName("Web/Rest"); //$NON-NLS-1$
		assertSame(web, kind.getSubCategory("Services/Web\\/Rest")); //$NON-NLS-1$
		kind.setName("Kinds"); //$NON-NLS-1$
		assertSame(kind, schema.getCategory("Kinds")); //$NON-NLS-1$
		assertEquals("Software Development/Kinds/Services/Web\\/Rest", web.getFullPath()); //$NON-NLS-1$
	}
}
