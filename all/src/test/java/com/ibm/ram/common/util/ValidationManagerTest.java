/*
 * Builds a ValidationManager subclass whose asset type demands at least one artifact with the txt
 * extension and whose other lookups return empty lists, null or their argument, attaches it to a
 * ManifestBuilder, and validates twice. With only name and version set, the result must hold
 * blockers, exactly two field errors (asset type, then short description) and one
 * artifact-constraint error; after the short description, asset type and a readme.txt artifact are
 * added, the same manager must report no errors.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.emf.ArtifactConstraint;
import com.ibm.ram.common.emf.ArtifactConstraintType;
import com.ibm.ram.common.emf.ArtifactGrouping;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.ConstraintMatch;
import com.ibm.ram.common.emf.EMFFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.junit.Test;

public class ValidationManagerTest {

	/** A validation manager whose asset type requires at least one ".txt" artifact. */
	private static class TypeValidationManager extends ValidationManager {
		/**
		 * getAssetTypeGroupings returns this list, so the constructor's grouping is the constraint
		 * set validation sees.
		 */
		private final List<ConstraintGrouping> groupings = new ArrayList<ConstraintGrouping>();

		TypeValidationManager() {
			ArtifactGrouping grouping = EMFFactory.eINSTANCE.createArtifactGrouping();
			ArtifactConstraint constraint = EMFFactory.eINSTANCE.createArtifactConstraint();
			// Matching by extension with SAME_OR_MORE and a count of 1: one txt file satisfies it,
			// none gives one error.
			constraint.setMatchType(ArtifactConstraintType.FILE_EXTENSION_LITERAL);
			constraint.setType("txt"); //$NON-NLS-1$
			constraint.setCountType(ConstraintMatch.SAME_OR_MORE_LITERAL);
			constraint.setCount(1);
			grouping.getConstraints().add(constraint);
			groupings.add(grouping);
		}

		protected FieldValidationError setCommunity(CommunityInformation community) {
			return null;
		}

		protected FieldValidationError setAssetType(String assetTypeURI) {
			return null;
		}

		protected List<ConstraintGrouping> getAssetTypeGroupings() {
			return groupings;
		}

		public List<String> getValidAssetTypesForCreate() {
			return null;
		}

		protected List<Attribute> getAttributes(String[] uris) {
			return Collections.emptyList();
		}

		protected String getAssetTypeURIString(String assetId, String assetVersion) {
			return null;
		}

		protected String getRelationshipDisplayName(String name) {
			return name;
		}

		protected String getAssetTypeName(String assetTypeURI) {
			return assetTypeURI;
		}

		protected Collection<URI> getAllCategoryURIs() {
			return Collections.emptyList();
		}

		protected ArtifactAccessor getArtifactAccessor() {
			return null;
		}
	}

	@Test
	public void missingFieldsBlockAndMissingArtifactsDoNot() {
		// The manager is attached to the builder once, and later builder changes show up in the
		// next validate call without attaching it again.
		ManifestBuilder builder = new ManifestBuilder(ManifestAccessor.createResourceSet("http://host/ram/"), true, new CommunityInformation(3)); //$NON-NLS-1$
		builder.setName("An asset"); //$NON-NLS-1$
		builder.setVersion("1.0"); //$NON-NLS-1$
		ValidationManager vm = new TypeValidationManager();
		builder.setValidationManager(vm);

		Map<String, Object> errors = vm.validate();
		assertTrue(ValidationManager.isAnyBlockers(errors));
		FieldValidationError[] fields = (FieldValidationError[]) errors.get(ValidationManager.FIELD_ERRORS);
		assertEquals(2, fields.length);
		assertEquals(FieldValidationError.ASSET_TYPE, fields[0].getFieldId());
		assertEquals(FieldValidationError.SHORT_DESCRIPTION, fields[1].getFieldId());
		assertTrue(fields[1].isRequired());
		// Missing artifacts are reported here, separately from the field errors that made the
		// result block.
		assertEquals(1, vm.validateArtifactConstraints().length);

		builder.setShortDescription("short"); //$NON-NLS-1$
		builder.setAssetTypeURI(URI.createURI("http://host/ram/classif/types.xmi#doc")); //$NON-NLS-1$
		// The file name ends in .txt, which meets the one-or-more constraint.
		builder.addArtifactFile(null, "readme.txt", null); //$NON-NLS-1$
		errors = vm.validate();
		assertFalse(ValidationManager.isAnyErrors(errors));
	}
}
