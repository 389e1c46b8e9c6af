/*
 * Checks three sets of static rules against small fixed inputs: what AssetUtil allows for each
 * management style and relationship kind, how ArtifactCacheUtil writes cache details into an
 * artifact's description and reads them back, and how ValidationManager tells ordinary errors from
 * blockers in a result map. Each test builds its own data, so they share no state.
 */
package com.ibm.ram.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.ram.common.emf.AssetRelationshipKind;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class RulesTest {

	@Test
	public void managementStylesDecideWhatAnAssetAllows() {
		AssetRelationshipKind[] standard = { AssetRelationshipKind.STANDARD_LITERAL };
		AssetRelationshipKind[] owner = { AssetRelationshipKind.OWNER_LITERAL };
		// A standard relationship allows updates under the standard style but not the community
		// style, where the owner kind does; the shadow style refuses even the owner and counts as
		// remote.
		assertTrue(AssetUtil.allowsUpdateByUserRelationship(ManagementStyle.STANDARD_LITERAL, standard));
		assertFalse(AssetUtil.allowsUpdateByUserRelationship(ManagementStyle.COMMUNITY_LITERAL, standard));
		assertTrue(AssetUtil.allowsUpdateByUserRelationship(ManagementStyle.COMMUNITY_LITERAL, owner));
		assertFalse(AssetUtil.allowsUpdateByUserRelationship(ManagementStyle.SHADOW_LITERAL, owner));
		assertTrue(AssetUtil.isRemote(ManagementStyle.SHADOW_LITERAL));
		assertFalse(AssetUtil.isReviewableAsset(ManagementStyle.COMMUNITY_LITERAL));
		assertFalse(AssetUtil.allowsForums(ManagementStyle.COMMUNITY_RESOURCE_LITERAL));
	}

	@Test
	public void cachedUrlArtifactsNameTheirCache() {
		Artifact url = DefaultprofileFactory.eINSTANCE.createArtifact();
		// The credential contains ':', '&' and '=', and the assertions below need it back
		// unchanged, so the description encoding must not break on those characters.
		url.setDescription(ArtifactCacheUtil.createCachedArtifactDescription("joe", "user:p&w=d", new File("page_1.html"), true)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals("page_1.html", ArtifactCacheUtil.getCacheNameForURLArtifact(url)); //$NON-NLS-1$
		assertEquals("user:p&w=d", ArtifactCacheUtil.getCacheCredentialForURLArtifact(url)); //$NON-NLS-1$
		assertTrue(ArtifactCacheUtil.getCacheDownloadableForURLArtifact(url));

		Artifact cache = DefaultprofileFactory.eINSTANCE.createArtifact();
		cache.setDescription(ArtifactCacheUtil.createArtifactCacheDescription("page", "http://host/p?a=b")); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(ManifestAccessor.isFileCacheArtifact(cache));
		assertEquals("http://host/p?a=b", ArtifactCacheUtil.getURLReferenceForCacheArtifact(cache)); //$NON-NLS-1$
		assertEquals("page", ArtifactCacheUtil.getURLNameForCacheArtifact(cache)); //$NON-NLS-1$
		// The index goes before the extension: "page.html" with 2 gives "page_2.html".
		assertEquals("page_2.html", ArtifactCacheUtil.getCacheFileName("page.html", 2)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	public void onlyFieldErrorsBlock() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		assertFalse(ValidationManager.isAnyErrors(map));
		// An artifact-constraint error makes isAnyErrors true but not isAnyBlockers; the BLOCKERS
		// entry set to TRUE is what turns blockers on.
		map.put(ValidationManager.ARTIFACT_CONSTRAINTS_ERRORS, new ValidationError[] { new ArtifactConstraintValidationError("x") }); //$NON-NLS-1$
		assertTrue(ValidationManager.isAnyErrors(map));
		assertFalse(ValidationManager.isAnyBlockers(map));
		map.put(ValidationManager.BLOCKERS, Boolean.TRUE);
		assertTrue(ValidationManager.isAnyBlockers(map));
	}
}
