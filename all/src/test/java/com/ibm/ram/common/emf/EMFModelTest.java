/*
 * Round-trips asset type configurations through XMI and checks the constraint iterator of an
 * attribute grouping. A model is built with the EMF factory, saved into a byte array, and read
 * back by the load helper, which must first force the package to register. One test feeds
 * hand-written XMI holding an older package type value. The iterator test mutates the grouping
 * while it iterates and checks both levels of nesting.
 */
package com.ibm.ram.common.emf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.junit.Test;

public class EMFModelTest {

	private static final EMFFactory FACTORY = EMFFactory.eINSTANCE;

	private static Resource load(byte[] xmi) throws Exception {
		// outside a plug-in host a package registers itself when first used
		EMFPackage.eINSTANCE.eClass();
		// The URI only names the resource; the content comes from the given bytes.
		Resource loaded = new XMIResourceImpl(URI.createURI("config.xmi")); //$NON-NLS-1$
		loaded.load(new ByteArrayInputStream(xmi), Collections.EMPTY_MAP);
		return loaded;
	}

	@Test
	public void typeConfigurationSavedAsXmiLoadsWithSameContent() throws Exception {
		AssetTypeConfiguration config = FACTORY.createAssetTypeConfiguration();
		AttributeRestricted platform = FACTORY.createAttributeRestricted("classif/x.xmi#platform", "Platform", "Runs on", true); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		platform.getSettings().add(FACTORY.createAttributeSetting("classif/x.xmi#linux", "Linux", null)); //$NON-NLS-1$ //$NON-NLS-2$
		config.getAttributes().add(platform);
		config.getAttributes().add(FACTORY.createAttributeUnrestricted("classif/x.xmi#notes", "Notes", null)); //$NON-NLS-1$ //$NON-NLS-2$
		// Its first column is expected to hold four constraints after the round trip.
		config.getConstraints().add(FACTORY.createDefaultAttribute751Grouping());
		RelationshipGrouping relationships = FACTORY.createRelationshipGrouping();
		RelationshipConstraint dependency = FACTORY.createRelationshipConstraint();
		dependency.setRelationship("dependency"); //$NON-NLS-1$
		dependency.setCountType(ConstraintMatch.SAME_OR_MORE_LITERAL);
		dependency.setCount(1);
		relationships.getConstraints().add(dependency);
		config.getConstraints().add(relationships);
		config.setPackageType(PackageType.BINARY_LITERAL);

		Resource saved = new XMIResourceImpl(URI.createURI("config.xmi")); //$NON-NLS-1$
		saved.getContents().add(config);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		saved.save(out, Collections.EMPTY_MAP);
		// Reading the copy back through the helper makes sure it comes from the saved XMI, not
		// from objects still held in memory.
		AssetTypeConfiguration copy = (AssetTypeConfiguration) load(out.toByteArray()).getContents().get(0);

		// EcoreUtil.equals compares features and contained objects structurally, so every setting,
		// attribute and constraint added above must survive the XMI.
		assertTrue(EcoreUtil.equals(config, copy));
		assertEquals(PackageType.BINARY_LITERAL, copy.getPackageType());
		assertTrue(((Attribute) copy.getAttributes().get(0)).isRestricted());
		assertEquals(4, ((Attribute751Grouping) copy.getConstraints().get(0)).getColumn1().size());
	}

	@Test
	public void legacyPackageTypeIsReadAsItsCurrentLiteral() throws Exception {
		// The packageType attribute holds the older value "Implementation", which the load is
		// expected to map to BINARY_LITERAL.
		String xmi = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><com.ibm.ram.common.emf:AssetTypeConfiguration xmi:version=\"2.0\"" //$NON-NLS-1$
			+ " xmlns:xmi=\"http://www.omg.org/XMI\" xmlns:com.ibm.ram.common.emf=\"http:///com/ibm/ram/common/emf.ecore\" packageType=\"Implementation\"/>"; //$NON-NLS-1$
		AssetTypeConfiguration config = (AssetTypeConfiguration) load(xmi.getBytes("UTF-8")).getContents().get(0); //$NON-NLS-1$
		assertEquals(PackageType.BINARY_LITERAL, config.getPackageType());
	}

	@Test
	public void constraintsIteratorRemovesTheConstraintNextReturnedAfterHasNext() {
		Attribute751Grouping grouping = FACTORY.createAttribute751Grouping();
		AttributeConstraint notes = FACTORY.createAttributeConstraint();
		notes.setAttributeName("classif/x.xmi#notes"); //$NON-NLS-1$
		AttributeSection section = FACTORY.createAttributeSection();
		AttributeConstraint platform = FACTORY.createAttributeConstraint();
		platform.setAttributeName("classif/x.xmi#platform"); //$NON-NLS-1$
		section.getConstraints().add(platform);
		grouping.getColumn1().add(notes);
		grouping.getColumn1().add(section);

		// The iterator walks column1 in order and goes down into the section, so it yields notes
		// and then platform.
		Iterator<AttributeConstraint> it = grouping.getConstraintsIterator(false);
		assertEquals(notes, it.next());
		assertTrue(it.hasNext());
		// hasNext has already looked ahead to platform, yet remove must still drop notes, the
		// constraint that next last returned; the asserts below check that the section and
		// platform stay in place.
		it.remove();
		assertEquals(Collections.singletonList(section), grouping.getColumn1());
		assertEquals(Collections.singletonList(platform), section.getConstraints());
		assertEquals(platform, it.next());
	}
}
