/*
 * Round-trips default-profile models through the package's own XMI resource factory. One test
 * builds an asset with a profile, a folder artifact holding a file, and a classification, saves it
 * to bytes and reloads it into a second resource; the other loads a classification schema from XML
 * text. Both get their resources from newResource, so each load or save runs after the package has
 * been touched.
 */
package com.ibm.ram.defaultprofile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.defaultprofile.util.DefaultprofileResourceFactoryImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.junit.Test;

public class DefaultprofileModelTest {

	private static final DefaultprofileFactory FACTORY = DefaultprofileFactory.eINSTANCE;

	private static Resource newResource() {
		// outside a plug-in host a package registers itself when first used
		DefaultprofilePackage.eINSTANCE.eClass();
		// The .rmd URI only names the resource; both tests save and load through in-memory
		// streams, never through this name.
		return new DefaultprofileResourceFactoryImpl().createResource(URI.createURI("manifest.rmd")); //$NON-NLS-1$
	}

	@Test
	public void manifestSavedAsXmiLoadsWithSameContent() throws Exception {
		Asset asset = FACTORY.createAsset();
		asset.setName("Parser"); //$NON-NLS-1$
		asset.setId("0A1B2C"); //$NON-NLS-1$
		asset.setVersion("1.0"); //$NON-NLS-1$
		Profile profile = FACTORY.createProfile();
		profile.setName("Default"); //$NON-NLS-1$
		profile.setVersionMajor(2);
		asset.setProfile(profile);
		Solution solution = FACTORY.createSolution();
		asset.setSolution(solution);
		Artifact folder = FACTORY.createArtifact();
		folder.setName("src"); //$NON-NLS-1$
		folder.setType("folder"); //$NON-NLS-1$
		solution.getArtifact().add(folder);
		Artifact file = FACTORY.createArtifact();
		file.setName("Parser.java"); //$NON-NLS-1$
		Reference reference = FACTORY.createReference();
		reference.setValue("src/Parser.java"); //$NON-NLS-1$
		file.setReference(reference);
		// addArtifact nests the file under the folder, so after reloading the file is the first
		// child of the solution's first artifact.
		folder.addArtifact(file);
		Classification classification = FACTORY.createClassification();
		DescriptorGroup group = FACTORY.createDescriptorGroup();
		group.setName("StandardInfo"); //$NON-NLS-1$
		FreeFormDescriptor revisionCount = FACTORY.createFreeFormDescriptor();
		revisionCount.setName("revisionCount"); //$NON-NLS-1$
		group.getFreeFormDescriptor().add(revisionCount);
		classification.getDescriptorGroup().add(group);
		asset.setClassification(classification);
		revisionCount.setValue("3"); //$NON-NLS-1$
		// The second call must replace the first value rather than add another; the reloaded group
		// is checked for a single value of 4.
		revisionCount.setValue("4"); //$NON-NLS-1$

		Resource saved = newResource();
		saved.getContents().add(asset);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Saving to a byte array and loading from it needs no files; EcoreUtil.equals then
		// compares the two trees structurally, attributes and contained objects alike.
		saved.save(out, Collections.EMPTY_MAP);
		Resource loaded = newResource();
		loaded.load(new ByteArrayInputStream(out.toByteArray()), Collections.EMPTY_MAP);

		Asset copy = (Asset) loaded.getContents().get(0);
		assertTrue(EcoreUtil.equals(asset, copy));
		Artifact copiedFile = copy.getSolution().getArtifact().get(0).getArtifact().get(0);
		// With "/" as separator the path starts with the separator and includes the parent
		// folder's name: "/src/Parser.java".
		assertEquals("/src/Parser.java", copiedFile.computePathInSolution("/")); //$NON-NLS-1$ //$NON-NLS-2$
		DescriptorGroup copiedGroup = (DescriptorGroup) copy.getClassification().getDescriptorGroup().get(0);
		// the value is kept once, in the group, and points at its descriptor
		assertEquals(1, copiedGroup.getFreeFormValue().size());
		FreeFormValue value = (FreeFormValue) copiedGroup.getFreeFormValue().get(0);
		assertEquals("4", value.getValue()); //$NON-NLS-1$
		assertSame(copiedGroup.getFreeFormDescriptor().get(0), value.getFreeFormDescriptor());
	}

	@Test
	public void descriptorTreeReadFromXml() throws Exception {
		// The text uses the defaultprofile22.ecore namespace, picks descriptor classes by
		// xsi:type, and nests specific elements in a NodeDescriptor; the assertions need the
		// loader to link each child back to its owner.
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" //$NON-NLS-1$
			+ "<defaultprofile:ClassificationSchema xmi:version=\"2.0\" xmlns:xmi=\"http://www.omg.org/XMI\"" //$NON-NLS-1$
			+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:defaultprofile=\"http:///defaultprofile22.ecore\" name=\"Domains\">" //$NON-NLS-1$
			+ "<descriptor xsi:type=\"defaultprofile:NodeDescriptor\" name=\"Finance\">" //$NON-NLS-1$
			+ "<specific name=\"Banking\" exclusive=\"true\"/><specific name=\"Insurance\"/>" //$NON-NLS-1$
			+ "</descriptor>" //$NON-NLS-1$
			+ "<descriptor xsi:type=\"defaultprofile:FreeFormDescriptor\" name=\"Owner\"/>" //$NON-NLS-1$
			+ "</defaultprofile:ClassificationSchema>"; //$NON-NLS-1$
		Resource resource = newResource();
		resource.load(new ByteArrayInputStream(xml.getBytes("UTF-8")), Collections.EMPTY_MAP); //$NON-NLS-1$

		ClassificationSchema schema = (ClassificationSchema) resource.getContents().get(0);
		assertEquals(2, schema.getDescriptor().size());
		NodeDescriptor finance = (NodeDescriptor) schema.getDescriptor().get(0);
		assertSame(schema, finance.getClassificationSchema());
		assertEquals(2, finance.getSpecific().size());
		NodeDescriptor banking = finance.getSpecific().get(0);
		assertEquals("Banking", banking.getName()); //$NON-NLS-1$
		assertTrue(banking.isExclusive());
		// getGeneral is the reverse of getSpecific and is set by loading alone, since the XML has
		// no attribute for it.
		assertSame(finance, banking.getGeneral());
		assertTrue(schema.getDescriptor().get(1) instanceof FreeFormDescriptor);
	}
}
