package com.ibm.ram.internal.client.util;

import com.ibm.ram.client.ArtifactValidationError;
import com.ibm.ram.client.LocalFileArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMAssetType;
import com.ibm.ram.client.RAMCategorySchema;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.AssetIdentification;
import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.RelationshipType;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.util.ArtifactAccessor;
import com.ibm.ram.common.util.FieldValidationError;
import com.ibm.ram.common.util.ValidationManager;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.client.AbstractRAMClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * Validates the manifest of an asset of a session against what the session knows of the
 * repository (asset types, category schemas, relationship types), and checks that the local files
 * of its artifacts can be read. The attribute values are left to the server to check.
 */
public class ClientValidationManager extends ValidationManager {

	/**
	 * The key of the ArtifactValidationError[] in the map of validate().
	 */
	public static final String ARTIFACT_ERRORS = "artifact_errors"; //$NON-NLS-1$

	private final RAMAsset asset;
	private final RAMSession session;
	private final AbstractRAMClient client;
	private final ResourceSet resourceSet;
	private List<ConstraintGrouping> groupings = Collections.emptyList();
	private Collection<URI> allCategoryURIs;

	public ClientValidationManager(RAMAsset asset, RAMSession session, AbstractRAMClient client, ResourceSet resourceSet) {
		this.asset = asset;
		this.session = session;
		this.client = client;
		this.resourceSet = resourceSet;
	}

	/**
	 * Reads the constraints of the asset type again, after it changed.
	 */
	public void refreshAssetType() {
		unsetAssetType();
		initialize();
	}

	@Override
	public Map<String, Object> validate() {
		Map<String, Object> map = super.validate();
		List<ArtifactValidationError> errors = new ArrayList<ArtifactValidationError>();
		if (asset.getArtifactsRoot() != null) {
			validateArtifacts(asset.getArtifactsRoot().getChildren(), errors);
		}
		if (!errors.isEmpty()) {
			map.put(ARTIFACT_ERRORS, errors.toArray(new ArtifactValidationError[errors.size()]));
		}
		return map;
	}

	private static void validateArtifacts(Artifact[] artifacts, List<ArtifactValidationError> errors) {
		if (artifacts == null) {
			return;
		}
		for (Artifact artifact : artifacts) {
			if (artifact instanceof LocalFileArtifact && !((LocalFileArtifact) artifact).getFile().canRead()) {
				errors.add(new ArtifactValidationError("The file of the artifact " + artifact.getName() + " cannot be read: " //$NON-NLS-1$ //$NON-NLS-2$
						+ ((LocalFileArtifact) artifact).getFile()));
			} else if (artifact instanceof FolderArtifact) {
				validateArtifacts(((FolderArtifact) artifact).getChildren(), errors);
			}
		}
	}

	@Override
	protected FieldValidationError setCommunity(CommunityInformation community) {
		allCategoryURIs = null;
		unsetAssetType();
		return null;
	}

	@Override
	protected FieldValidationError setAssetType(String assetTypeURI) {
		groupings = Collections.emptyList();
		RAMAssetType type = assetTypeURI == null ? null : session.getAssetTypeByURI(assetTypeURI);
		if (type != null && type.getConstatintGroupings() != null) {
			groupings = type.getConstatintGroupings();
		}
		return null;
	}

	@Override
	protected List<ConstraintGrouping> getAssetTypeGroupings() {
		return groupings;
	}

	/**
	 * Not restricted here; the server refuses an asset type the user may not create.
	 */
	@Override
	public List<String> getValidAssetTypesForCreate() {
		return null;
	}

	@Override
	protected List<Attribute> getAttributes(String[] uris) {
		return Collections.emptyList();
	}

	@Override
	protected String getAssetTypeURIString(String assetId, String assetVersion) {
		try {
			RAMAsset related = session.getAsset(new AssetIdentification(assetId, assetVersion));
			return related == null || related.getAssetType() == null ? null : ((RAMAssetType) related.getAssetType()).getURI();
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	protected String getRelationshipDisplayName(String name) {
		RelationshipType type = session.getRelationshipType(name);
		return type != null && type.getDisplayName() != null ? type.getDisplayName() : name;
	}

	@Override
	protected String getAssetTypeName(String assetTypeURI) {
		RAMAssetType type = session.getAssetTypeByURI(assetTypeURI);
		return type != null ? type.getName() : ""; //$NON-NLS-1$
	}

	@Override
	protected Collection<URI> getAllCategoryURIs() {
		if (allCategoryURIs == null) {
			allCategoryURIs = new ArrayList<URI>();
			for (RAMCategorySchema schema : session.getAllCategorySchemas()) {
				// the schema is the root of its file, whose URI getURI() gives
				allCategoryURIs.add(Utilities.createClassificationSchemaURI(schema.getURI(), resourceSet).appendFragment("/")); //$NON-NLS-1$
			}
		}
		return allCategoryURIs;
	}

	@Override
	protected ArtifactAccessor getArtifactAccessor() {
		return new ClientArtifactAccessor(asset.getIdentification().getGUID(), asset.getIdentification().getVersion(), client);
	}
}
