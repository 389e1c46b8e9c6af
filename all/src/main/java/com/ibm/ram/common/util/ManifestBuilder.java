package com.ibm.ram.common.util;

import com.ibm.ram.common.data.CommunityInformation;
import com.ibm.ram.common.data.RelationshipInfo;
import com.ibm.ram.common.emf.ArtifactDetail;
import com.ibm.ram.common.emf.ArtifactDetails;
import com.ibm.ram.common.emf.EMFFactory;
import com.ibm.ram.common.emf.EMFPackage;
import com.ibm.ram.common.emf.util.ArtifactAdapter;
import com.ibm.ram.defaultprofile.Activity;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ArtifactActivity;
import com.ibm.ram.defaultprofile.ArtifactType;
import com.ibm.ram.defaultprofile.Asset;
import com.ibm.ram.defaultprofile.Classification;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DefaultprofileFactory;
import com.ibm.ram.defaultprofile.DefaultprofilePackage;
import com.ibm.ram.defaultprofile.Description;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.FreeFormDescriptor;
import com.ibm.ram.defaultprofile.FreeFormValue;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.Reference;
import com.ibm.ram.defaultprofile.ReferenceKind;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.defaultprofile.Solution;
import com.ibm.ram.defaultprofile.Usage;
import com.ibm.ram.internal.common.util.ArtifactUtilities;
import com.ibm.ram.internal.common.util.RelationshipRangeUtility;
import com.ibm.ram.io.zip.ZipEntry;

import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.util.EcoreEList;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Builds a new manifest of an asset or updates the manifest (and any artifact details) of an existing asset.
 */
public class ManifestBuilder extends ManifestAccessor {
	/**
	 * Update types passed to the constructors and initializeCopy. Other values are stored but get
	 * no special handling.
	 */
	public static final int UPDATE_MANIFEST = 0;
	public static final int DUPLICATE_MANIFEST = 1;
	public static final int NEW_VERSION_MANIFEST = 2;
	public static final int NEW_MANIFEST = 3;
	/**
	 * Creates an empty manifest with a newly generated unique id.
	 */
	public static Asset createEmptyManifest() {
		Asset manifest = DefaultprofileFactory.eINSTANCE.createAsset();
		manifest.setId(UniqueIDGenerator.getUniqueID());
		return manifest;
	}	
	
	protected ValidationManager validationManager;
	private String originalVersion; 
	boolean newVersionRequired;
	
	/**
	 * Maps the ancestors of forced node descriptors to the forced node descriptor.
	 */
	private Map<NodeDescriptor, NodeDescriptor> forcedNodeDescriptor = null;
	/**
	 * Forced nodes to be added. Null until the first node is registered.
	 */
	Set<NodeDescriptor> forcedNodeSet = null;
	
	/**
	 * Registers a node descriptor to be forced into the manifest by {@link #addForcedNodeToManifestBuilder()}.
	 * The node is not registered if an exclusive ancestor is already claimed by another forced node.
	 */
	public void addForcedNodeDescriptor(NodeDescriptor node) {
		List<NodeDescriptor> claimedAncestors = new LinkedList<NodeDescriptor>();
		NodeDescriptor parent = node;
		boolean addFlag = true;
		if (forcedNodeDescriptor == null) {
			forcedNodeDescriptor = new HashMap<NodeDescriptor, NodeDescriptor>();
		}
		if (forcedNodeSet == null) {
			forcedNodeSet = new HashSet<NodeDescriptor>();
		}
		// Walk up the ancestors and claim each unclaimed one for this node. Stop at the first
		// ancestor another forced node already claimed. If that ancestor is exclusive, the claims
		// made here are undone and the node is not forced. A node with no general is always added.
		while (parent.getGeneral() != null) {
			parent = parent.getGeneral();
			if (!forcedNodeDescriptor.containsKey(parent)) {
				forcedNodeDescriptor.put(parent, node);
				claimedAncestors.add(parent);
				continue;
			}
			// A claimed non-exclusive ancestor lets both forced nodes coexist. Ancestors above it
			// keep their earlier claim.
			if (parent.isExclusive()) {
				// Undo the ancestors registered for this node
				for (NodeDescriptor nd : claimedAncestors) {
					forcedNodeDescriptor.remove(nd);
				}
				addFlag = false;
			}
			break;
		}
		claimedAncestors.clear();
		if (addFlag) {
			forcedNodeSet.add(node);
		}
	}
	
	/**
	 * Adds the registered forced node descriptors to the manifest, removing existing node descriptors
	 * that are under an exclusive ancestor of a forced node. The forced settings are cleared afterwards.
	 */
	public void addForcedNodeToManifestBuilder() {
		if (forcedNodeSet != null) {
			Collection<ClassificationInfo> cinfos = getClassificationInfos().values();
			List<NodeDescriptor> removedNodes = new LinkedList<NodeDescriptor>();
			for (ClassificationInfo cinfo : cinfos) {
				if (cinfo.isSchemaSet()) {
					for (NodeDescriptor node : cinfo.getNodeDescriptors()) {
						NodeDescriptor parent = node.getGeneral();
						// forcedNodeDescriptor is always created together with forcedNodeSet, so
						// it is non-null here. Find the nearest ancestor claimed by a forced node.
						while (parent != null && !forcedNodeDescriptor.containsKey(parent)) {
							parent = parent.getGeneral();
						}
						if (parent != null && parent.isExclusive()) {
							removedNodes.add(node);
						}
					}
				}
			}
			// Removals are collected first and applied after the scan, so the collections being
			// scanned do not change while they are iterated. They run before the adds, so a forced
			// node that was itself removed is added back.
			for (NodeDescriptor node : removedNodes) {
				removeNodeDescriptorFromManifest(node);
			}
			for (NodeDescriptor node : forcedNodeSet) {
				addNodeDescriptorToManifest(node);
			}
			// Both maps are emptied after use, so the next round of forced nodes starts with no
			// claims.
			clearForcedCategorizationSetting();
		}
	}
	
	private void clearForcedCategorizationSetting() {
		if (forcedNodeDescriptor != null) {
			forcedNodeDescriptor.clear();
		}
		if (forcedNodeSet != null) {
			forcedNodeSet.clear();
		}
	}
	
	public final Set<NodeDescriptor> getForcedCategorizationSet() {
		return forcedNodeSet;
	}
	
	public boolean getNewVersionRequired() {
		return this.newVersionRequired;
	}
	public void setNewVersionRequired(boolean value) {
		this.newVersionRequired = value;
	}
	public String getOriginalVersion() {
		return originalVersion;
	}	
	public String getOriginalAssetType() {
		return originalAssetType;
	}	
	public CommunityInformation getOriginalCommunity() {
		return originalCommunity;
	}		
	
	/**
	 * Sets the community of this manifest. If the community changes, the validation manager (if any) is reinitialized.
	 */
	public void setCommunity(CommunityInformation community) {
		// Communities are compared by id. Setting the same community again, or null over null,
		// leaves the validation manager untouched.
		if(this.community == null) {
			if(community == null) {
				return; // no change
			}
		}
		else if(community != null) {
			if(this.community.getId() == community.getId()) {
				return; // no change
			}
		}
		this.community = community;
		ValidationManager vm = getValidationManager();
		if(vm != null) {
			vm.initialize();
		}		
	}
	
	/**
	 * Makes the builder manage artifact details, creating the details resource in the manifest's resource set if needed.
	 */
	public void manageDetails() {
		// Requires the manifest to be in a resource of a resource set, since the details resource
		// is looked up there.
		if (artifactDetails == null) {
			// An existing resource at the details URI is emptied and reused. Creating a second
			// resource with the same URI in the set is avoided.
			Resource res = 
				getManifestResource().getResourceSet().
				getResource(URI.createURI("ram:asset/" + manifest.getId() + ".details.xmi"), false);
			if (res != null) {
				res.getContents().clear();
			}
			else {
				res = getManifestResource().getResourceSet().createResource(
						URI.createURI("ram:asset/" + manifest.getId() + ".details.xmi"));			
			}
			artifactDetails = EMFFactory.eINSTANCE.createArtifactDetails();
			res.getContents().add(artifactDetails);
		}

		// With modification tracking on, changes to the details mark their resource as modified.
		artifactDetails.eResource().setTrackingModification(true);
		if (artifactAdapter != null) {
			ArtifactAdapter.setupArtifactDetails(artifactDetails, manifest);
		}
	}
	
	@Override
	protected void setContents(Asset inputManifest, ArtifactDetails artifactDetails) {
		super.setContents(inputManifest, artifactDetails);
	}
	
	/**
	 * This constructor builds a {@link #NEW_MANIFEST new manifest} not based on an existing manifest.
	 * @param rset The resource set to contain the new manifest.
	 * @param manageArtifactDetails Whether artifact details are managed.
	 * @param community The community of the manifest.
	 */
	public ManifestBuilder(ResourceSet rset, boolean manageArtifactDetails, CommunityInformation community){
		super();
		this.community = community;
		
		Asset manifest = createEmptyManifest();		
		ArtifactDetails details = null;
		if (manageArtifactDetails) {
			details = EMFFactory.eINSTANCE.createArtifactDetails();
		}
		setUpdateType(NEW_MANIFEST);
		// The contents must be set before initializeNewManifest, which reads manifest and
		// artifactDetails.
		setContents(manifest, details);
		initializeNewManifest(rset);
		// The details were already placed in a resource above, so manageDetails only enables
		// tracking and sets up the adapter.
		if (manageArtifactDetails) {
			if (details != null) {
				manageDetails();
			}
		}
	}

	/**
	 * Also clears the community, the original values and the {@link ValidationManager Validation Manager}.
	 */
	@Override
	protected void manifestCleared() {
		super.manifestCleared();
		// The community and original values belong to the cleared manifest, and the validation
		// manager is dropped with them.
		community = null;
		originalVersion = null;
		originalAssetType = null;
		originalCommunity = null;
		validationManager = null;
	}

	/**
	 * The asset type of the asset being updated or duplicated.
	 */
	private String originalAssetType;	
	
	/**
	 * The community of the asset being updated or duplicated.
	 */
	private CommunityInformation originalCommunity;	
	
	/**
	 * The list of asset versions associated with the asset.
	 */
	private List<String> assetVersions;	
		
	/**
	 * Constructor
	 *
	 * @param res The RAM asset resource to load.
	 * @param detailsResource The resource containing the artifact details. May be null.
	 * @param community The community information of the asset manifest.
	 */
	public ManifestBuilder(XMLResource res, XMLResource detailsResource, CommunityInformation community)
	{
		this(res, detailsResource, UPDATE_MANIFEST, community);
	}

	/**
	 * Constructor
	 *
	 * @param res The RAM asset resource to load.
	 * @param detailsResource The resource containing the artifact details. May be null.
	 * @param updateType The type of update performed on the manifest by the builder.
	 * @param community The community information of the asset manifest.
	 */
	public ManifestBuilder(XMLResource res, XMLResource detailsResource, int updateType, CommunityInformation community)
	{
		this((Asset) EcoreUtil.getObjectByType(res.getContents(), DefaultprofilePackage.eINSTANCE.getAsset()), 
			(detailsResource != null ? (ArtifactDetails) EcoreUtil.getObjectByType(detailsResource.getContents(), EMFPackage.eINSTANCE.getArtifactDetails()) : null), 
			updateType, community, null);		
	}

	/**
	 * Constructor
	 *
	 * @param res The RAM asset resource to load.
	 * @param detailsResource The resource containing the artifact details. May be null.
	 * @param updateType The type of update performed on the manifest by the builder.
	 * @param community The community information of the asset manifest.
	 * @param assetDbid The database identifier of the asset. May be null.
	 * @param stateId The id of the state of the manifest.
	 */
	public ManifestBuilder(XMLResource res, XMLResource detailsResource, int updateType, CommunityInformation community, Integer assetDbid, String stateId)
	{
		this(res, detailsResource, updateType, community);
		setAuxInfo(assetDbid, stateId);
	}	
	
	/**
	 * Initializes the builder as a copy of an existing manifest.
	 * <p>
	 * For a duplicate or a new version, reverse relationships are removed from the manifest and
	 * the descriptions of source relationships are cleared.
	 * @param updateType The type of update being performed by the manifest builder.
	 * @param originalVersion The version of the original asset, or null.
	 * @param assetVersions The list of asset versions associated with the asset, or null.
	 * @param originalCommunity The community of the original manifest, or null.
	 * @param originalAssetType The asset type of the original manifest, or null.
	 */
	public void initializeCopy(int updateType, String originalVersion, List<String> assetVersions, CommunityInformation originalCommunity, String originalAssetType) {
		setUpdateType(updateType);
		this.originalVersion = originalVersion;
		this.originalCommunity = originalCommunity; 
		this.originalAssetType = originalAssetType;
		this.assetVersions = assetVersions;
		// An update keeps all relationships unchanged.
		switch (updateType) {
		  case DUPLICATE_MANIFEST:
		  case NEW_VERSION_MANIFEST:
			/*
			 * Delete any reverse relationships on the asset so that the
			 * duplicated (or new version) asset does not have any reverse
			 * relationship. 
			 */
		    Iterator<RelatedAsset> raItr = manifest
				.getRelatedAsset().iterator();
			while (raItr.hasNext()) {
			    RelatedAsset ra = raItr.next();
			    RelationshipInfo info =
						RelationshipRangeUtility.getInfo(ra);
			    if (info != null) {
					// Reverse relationships are dropped. Source relationships are kept, but their
					// description is cleared.
					if (info.isReverseRange()) {
					    raItr.remove();
					} else {
						if (info.isSource()) {
							ra.setDescription(null);
						}						
					}
			    }
			}			
			break;
		  case UPDATE_MANIFEST:
		  default:
			break;
		}
	}
	
	/**
	 * Places the new manifest (and the artifact details, if any) into new resources of the resource set.
	 */
	private void initializeNewManifest(ResourceSet rset) {
		if (manifest.getId() == null) {
			// No id has been specified, generate a unique id.
			manifest.setId(UniqueIDGenerator.getUniqueID());
		}
		Resource resource = rset.createResource(URI.createURI("ram:asset/" + manifest.getId() + ".rmd"));
		resource.getContents().add(manifest);
		if (artifactDetails != null) {
			resource = rset.createResource(URI.createURI("ram:asset/" + manifest.getId() + ".details.xmi"));
			resource.getContents().add(artifactDetails);						
		}
	}

	/**
	 * Constructor
	 *
	 * @param manifest The asset manifest to be updated. 
	 * @param artifactDetails The artifact details, or null.
	 * @param community The community of the manifest.
	 */
	public ManifestBuilder(Asset manifest, ArtifactDetails artifactDetails, CommunityInformation community)
	{
		this(manifest, artifactDetails, UPDATE_MANIFEST, community, null);
	}

	/**
	 * Constructor
	 *
	 * @param inputManifest The asset manifest to be updated.
	 * @param artifactDetails The artifact details, or null.
	 * @param updateType The update type of the manifest.
	 * @param community The community information for the asset being updated.
	 * @param versions The asset versions of the asset, may be null.
	 */
	public ManifestBuilder(Asset inputManifest, ArtifactDetails artifactDetails, int updateType, CommunityInformation community, List<String> versions)
	{
		super(inputManifest, artifactDetails, community);
		setUpdateType(updateType);
		// An update and a new version keep the id and record the original version, community and
		// asset type.
		switch (updateType) {
		  case UPDATE_MANIFEST:
		  case NEW_VERSION_MANIFEST:
			// The manifest may have no asset type; check to avoid an NPE.
			URI assetType = getAssetTypeURI();
			if(assetType != null)
				initializeCopy(updateType, inputManifest.getVersion(),  versions, community, getAssetTypeURI().toString());
			else
				initializeCopy(updateType, inputManifest.getVersion(),  versions, community, null);
			break;
		  case DUPLICATE_MANIFEST:
			// A duplicate gets a fresh id and records no original values.
			manifest.setId(UniqueIDGenerator.getUniqueID());
			initializeCopy(updateType, null, null, null, null);
			break;
		  default:
			break;
		}

		// When details are given, the manifest must already be in a resource of a resource set.
		if (this.artifactDetails != null) {
			manageDetails();
		}		
	}

	/**
	 * @return The type of update on this manifest.
	 */
	public int getUpdateType() {
		return updateType;
	}

	private int updateType;
	private void setUpdateType(int updateType) {
		// Only a new version turns newVersionRequired on. No update type turns it off.
		if (updateType == NEW_VERSION_MANIFEST) {
			newVersionRequired = true;
		}
		this.updateType = updateType;
	}

	/**
	 * Changes the URI of the manifest resource.
	 * @throws IllegalArgumentException if a resource already exists in the resource set for the new URI.
	 */
	public void setURI(URI uri) throws IllegalArgumentException {
		Resource res = getManifestResource();
		if (uri.equals(res.getURI())) {
			return; // no change
		}
		Resource rs = res.getResourceSet().getResource(uri, false);
		// A resource already at the target URI would collide, so the change is refused.
		if (rs != null) {
			throw new IllegalArgumentException("URI already exists in resource set. \"" + uri + "\"");
		}
		res.setURI(uri);
	}

	/**
	 * @return true if the builder has a manifest.
	 */
	public boolean isBuilderValid (){
		if (manifest != null)
			return true;
		return false;
	}
	
	/**
	 * Sets the revision count of the asset as a free form value in the standard info group of the manifest.
	 * @param revCount The revision count.
	 */
	public void setRevisionCount(int revCount) {
		Classification cl = manifest.getClassification();
		if (cl == null)  {
			manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
		}
		DescriptorGroup stndGroup = null;
		for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();) {
			DescriptorGroup group = (DescriptorGroup) iter.next();
			// Only the first StandardInfo group is considered. An existing revisionCount value is
			// updated in place, and the descriptor is left alone.
			if ("StandardInfo".equals(group.getName())) {
				/*
				 * Just do a value replace on the revision count
				 */
				for (Iterator iterator = group.getFreeFormValue().iterator(); iterator.hasNext();) {
					FreeFormValue ffv = (FreeFormValue) iterator.next();
					if (ffv.getFreeFormDescriptor() != null
							&& "revisionCount".equals(ffv.getFreeFormDescriptor().getName())) {
						ffv.setValue(Integer.toString(revCount));
						return;
					}
				}
				stndGroup = group;
				break;
			}
		}
		if (stndGroup == null) {
			(stndGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup()).setName("StandardInfo");
			cl.getDescriptorGroup().add(stndGroup);
		}
		FreeFormDescriptor revCntFFD = null;
		for (Iterator iter = stndGroup.getFreeFormDescriptor().iterator(); iter.hasNext();) {
			FreeFormDescriptor ffd = (FreeFormDescriptor) iter.next();
			if ("revisionCount".equals(ffd.getName())) {
				revCntFFD = ffd;
				break;
			}
		}
		if (revCntFFD == null) {
			revCntFFD = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
			revCntFFD.setName("revisionCount");
			stndGroup.getFreeFormDescriptor().add(revCntFFD);
		}
		// Without such a value, the count is stored on the descriptor, e.g. 5 becomes "5".
		revCntFFD.setValue(Integer.toString(revCount));
	}		

	public void setName(String name) {
		if (name != null) {
			name = name.trim();
		}
		manifest.setName(name);
	}		
	public void setDate(Date date) {
		manifest.setDate(date);
	}		
	public void setId(String id) {
		manifest.setId(id);
	}	
	public void setDescription(String description) {
		Description d = manifest.getDescription();
		if (!UtilitiesCommon.isEmptyString(description)) {
			if (d == null) {
				manifest.setDescription(d = DefaultprofileFactory.eINSTANCE.createDescription());
			}
			else if (UtilitiesCommon.objectsEqual(description, d.getValue())) {
				return;
			}
			d.setValue(description);			
		}
		else if (d != null) {
			if (d.getValue() != null) {
				manifest.setDescription(null);
			}
		}
	}	
	public void setState(String state){
		manifest.setState(state);
	}	
	/**
	 * Sets the state of the asset and the state id.
	 * @param state The state.
	 * @param stateId The id of the state.
	 */
	public void setState(String state, String stateId) {
		setState(state);
		this.stateId = stateId;
	}
	/**
	 * @param assetDbid The database identifier of the asset. May be null.
	 */
	public void setAssetDbid(Integer assetDbid) {
		this.assetDbid = assetDbid;
	}		
	
	/**
	 * Adds a related asset to the manifest based on the specified asset.
	 * @param relatedAsset The asset to be added as the related asset.
	 * @param relationshipType The type identifying the relationship.
	 */
	public RelatedAsset addRelatedAsset(Asset relatedAsset, String relationshipType) {
		return addRelatedAsset(relatedAsset.getName(), relatedAsset.getId(), relatedAsset.getVersion(), relationshipType);
	}
	/**
	 * Adds a related asset to the manifest based on the specified related asset manifest.
	 * @param relatedAsset The accessor of the asset to be added as the related asset.
	 * @param relationshipType The type identifying the relationship.
	 */
	public RelatedAsset addRelatedAsset(ManifestAccessor relatedAsset, String relationshipType) {
		return addRelatedAsset(relatedAsset.getManifest(), relationshipType);
	}
	/**
	 * @see #addRelatedAsset(String, String, String, String, String)
	 */
	public RelatedAsset addRelatedAsset(String assetName, String assetId, String version, String relationshipType) {
		return addRelatedAsset(assetName, assetId, version, relationshipType, null);
	}	

	/**
	 * @param assetName The name of the related asset.
	 * @param assetId The id of the related asset.
	 * @param version The version of the related asset.
	 * @param relationshipType The type identifying the relationship.
	 * @param description The description of the relationship. May be null or empty to specify no description.
	 */
	public RelatedAsset addRelatedAsset(String assetName, String assetId, String version,
			String relationshipType, String description) {
		RelatedAsset ra = DefaultprofileFactory.eINSTANCE.createRelatedAsset();
		ra.setName(assetName);
		ra.setAssetId(assetId);
		ra.setAssetVersion(version);
		ra.setRelationshipType(relationshipType);
		if (!UtilitiesCommon.isEmptyString(description)) {
			Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
			desc.setValue(description);
			ra.setDescription(desc);
		}
		manifest.getRelatedAsset().add(ra);	
		return ra;
	}		
	
	/**
	 * Removes a related asset.
	 * @param relAsset The related asset entry.
	 */
	public void removeRelatedAsset(RelatedAsset relAsset) {
		manifest.getRelatedAsset().remove(relAsset);
	}		
	
	public void setVersion(String version) {
		if (version != null) {
			manifest.setVersion(version.trim());
		}
		else {
			manifest.setVersion(null);
		}
	}		
	public void setShortDescription(String shortDescription) {
		if (shortDescription != null) {
			shortDescription = shortDescription.trim();
		}
		manifest.setShortDescription(shortDescription);
	}		
	/**
	 * Sets the asset type specified in localized form.
	 * @param assetTypeLocalized The localized asset type.
	 * @return The URI string of the asset type set on the manifest prior to this call.
	 */
	public String setAssetTypeLocalized(String assetTypeLocalized) {
		// The URI set on the manifest is converted back to a string. The result is the previous
		// asset type, not the new one.
		return com.ibm.ram.defaultprofile.util.Utilities.getClassificationSchemaURIString(setAssetTypeURI(com.ibm.ram.defaultprofile.util.Utilities.createClassificationSchemaURI(assetTypeLocalized, getManifestResourceSet())), getManifestResourceSet()); 
	}	
	
	/**
	 * Sets the asset type on the manifest based on the specified URI.
	 * @param assetTypeURI The URI of the asset type descriptor, or null to remove the asset type.
	 * @return The URI of the previous asset type. May be null if there was no previous asset type.
	 */
	public URI setAssetTypeURI(URI assetTypeURI) {
		try {
			Classification cl = manifest.getClassification();
			DescriptorGroup assetTypeGroup = null;
			URI oldAssetType = null;
			boolean existingAssetTypeDescriptor = false;
			if (cl != null)  {
				List descriptorGroups = cl.getDescriptorGroup();
				for (Iterator iter = descriptorGroups.iterator(); iter.hasNext();) {
					DescriptorGroup dg = (DescriptorGroup) iter.next();
					if ("AssetType".equals(dg.getName())) {
						// basicList reads the stored entries without resolving proxies, so the old
						// asset type URI is obtained without loading its schema.
						List nodes = ((EcoreEList)dg.getNodeDescriptor()).basicList();
						if (!nodes.isEmpty()) {
							oldAssetType = EcoreUtil.getURI((EObject) nodes.get(0));
							existingAssetTypeDescriptor = true;
						}
						// A null URI removes the whole AssetType group and returns the previous
						// type.
						if (assetTypeURI == null) {
							iter.remove();
							break;
						}
						assetTypeGroup = dg;
						break;
					}
				}
				if (assetTypeURI == null) {
					return oldAssetType;
				}
			}
			else {
				if (assetTypeURI == null) {
					return null;
				}
				manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
			}
			if (assetTypeGroup == null) {
				assetTypeGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup();
				assetTypeGroup.setName("AssetType");
				cl.getDescriptorGroup().add(assetTypeGroup);
			}

			// The new type is stored as a proxy at index 0. If the URI equals the current one,
			// nothing is changed.
			if (!existingAssetTypeDescriptor || !assetTypeURI.equals(oldAssetType)) {
				InternalEObject newType = (InternalEObject) DefaultprofileFactory.eINSTANCE.createNodeDescriptor();
				newType.eSetProxyURI(assetTypeURI);
				if (existingAssetTypeDescriptor) {
					// Set the new asset type on the manifest
					assetTypeGroup.getNodeDescriptor().set(0, newType);
				}
				else {
					// Set the new asset type on the manifest
					assetTypeGroup.getNodeDescriptor().add(0, newType);
				}
			}
			return oldAssetType;
		}
		finally {
			// The validation manager is reinitialized on every call, including the early returns
			// and a call that changes nothing.
			ValidationManager vm = getValidationManager();
			if (vm != null) {
				vm.initialize();
			}
		}
	}

	/**
	 * Adds the node descriptor to the classification it belongs to, if that classification is managed.
	 */
	public void addNodeDescriptorToManifest(NodeDescriptor descriptor) {
		ClassificationUpdate cupdate;
		if ((cupdate = (ClassificationUpdate) getClassificationInfo(descriptor)) != null) {
			cupdate.primAddNodeDescriptor(descriptor);
		}
	}
	
	/**
	 * Copies the node descriptor to the classification it belongs to.
	 */
	public void copyNodeDescriptorToManifest(NodeDescriptor descriptor) {
		ClassificationUpdate cupdate;
		if ((cupdate = (ClassificationUpdate) getClassificationInfo(descriptor, true)) != null) {
			cupdate.primAddNodeDescriptor(descriptor);
		}
	}

	/**
	 * Adds the free form value to the classification it belongs to, if that classification is managed.
	 */
	public void addFreeFormValueToManifest(FreeFormValue ffv) {
		ClassificationUpdate cupdate;
		if ((cupdate = (ClassificationUpdate) getClassificationInfo(ffv)) != null) {
			cupdate.primAddFreeFormValue(ffv);
		}
	}	
	/**
	 * Adds a {@link FreeFormValue free form value} for the specified free form descriptor to the manifest.
	 * @param value The value of the free form value.
	 * @param ffd The {@link FreeFormDescriptor free form descriptor} of the free form value.
	 * @return The newly created free form value.
	 */
	public FreeFormValue addFreeFormValueToManifest(String value, FreeFormDescriptor ffd) {
		FreeFormValue ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(ffd);
		ffv.setValue(value);
		addFreeFormValueToManifest(ffv);
		return ffv;
	}	

	/**
	 * Removes the node descriptor from the classification it belongs to, if that classification is managed.
	 */
	public void removeNodeDescriptorFromManifest(NodeDescriptor descriptor) {
		ClassificationUpdate cupdate;
		if ((cupdate = (ClassificationUpdate) getClassificationInfo(descriptor)) != null) {
			cupdate.primRemoveNodeDescriptor(descriptor);
		}
	}
	/**
	 * Removes a {@link FreeFormValue free form value} from the manifest.
	 * This method silently does nothing if the free form value is not managed by the manifest builder.
	 */
	public void removeFreeFormValueFromManifest(FreeFormValue ffv) {
		ClassificationUpdate cupdate;
		if ((cupdate = (ClassificationUpdate) getClassificationInfo(ffv)) != null) {
			cupdate.primRemoveFreeFormValue(ffv);
		}
	}	

	/**
	 * Sets the creation time on the asset.
	 * @param creationTime An array of two non-empty values. Any other value removes the creation time.
	 */
	public void setCreationTime(String[] creationTime) {
		// Only an array of exactly two non-empty strings sets the time. Anything else removes the
		// group, or leaves the manifest unchanged if there is none.
		boolean creationTimeSet = creationTime != null && creationTime.length == 2 && creationTime[0] != null 
			&& !creationTime[0].equals("") && creationTime[1] != null && ! creationTime[1].equals("");
		Classification cl = manifest.getClassification();
		if (cl == null)  {
			manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
		}
		DescriptorGroup creationGroup = null;
		for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();) {
			DescriptorGroup group = (DescriptorGroup) iter.next();
			if ("CreationTime".equals(group.getName())) {
				creationGroup = group;
				break;
			}
		}
		if (creationGroup == null) {
			if (!creationTimeSet) {
				return;
			}
			(creationGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup()).setName("CreationTime");
			cl.getDescriptorGroup().add(creationGroup);
		}
		else if (!creationTimeSet) {
			cl.getDescriptorGroup().remove(creationGroup);
			return;
		}
		// The group is rebuilt with one descriptor and the two values in array order.
		creationGroup.getFreeFormDescriptor().clear();
		creationGroup.getFreeFormValue().clear();
		//Create the CreationTime 
		FreeFormDescriptor ffd = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
		ffd.setName("CreationTime");
		creationGroup.getFreeFormDescriptor().add(ffd);
		
		FreeFormValue ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(ffd);
		ffv.setValue(creationTime[0]);
		creationGroup.getFreeFormValue().add(ffv);
		
		ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(ffd);
		ffv.setValue(creationTime[1]);
		creationGroup.getFreeFormValue().add(ffv);
	}	
	/**
	 * Sets the usage time on the asset.
	 * @param usageTime An array of two non-empty values. Any other value removes the usage time.
	 */
	public void setUsageTime(String[] usageTime) {
		// Only an array of exactly two non-empty strings sets the time. Anything else removes the
		// group, or leaves the manifest unchanged if there is none.
		boolean usageTimeSet = usageTime != null && usageTime.length == 2 && usageTime[0] != null 
			&& !usageTime[0].equals("") && usageTime[1] != null && ! usageTime[1].equals("");
		Classification cl = manifest.getClassification();
		if (cl == null)  {
			manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
		}
		DescriptorGroup usageGroup = null;
		for (Iterator iter = cl.getDescriptorGroup().iterator(); iter.hasNext();) {
			DescriptorGroup group = (DescriptorGroup) iter.next();
			if ("UsageTime".equals(group.getName())) {
				usageGroup = group;
				break;
			}
		}
		if (usageGroup == null) {
			if (!usageTimeSet) {
				return;
			}
			(usageGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup()).setName("UsageTime");
			cl.getDescriptorGroup().add(usageGroup);
		}
		else if (!usageTimeSet) {
			cl.getDescriptorGroup().remove(usageGroup);
			return;
		}
		// The group is rebuilt with one descriptor and the two values in array order.
		usageGroup.getFreeFormDescriptor().clear();
		usageGroup.getFreeFormValue().clear();
		//Create the Usage Time 
		FreeFormDescriptor ffd = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
		ffd.setName("UsageTime");
		usageGroup.getFreeFormDescriptor().add(ffd);
		
		FreeFormValue ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(ffd);
		ffv.setValue(usageTime[0]);
		usageGroup.getFreeFormValue().add(ffv);
		
		ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
		ffv.setFreeFormDescriptor(ffd);
		ffv.setValue(usageTime[1]);
		usageGroup.getFreeFormValue().add(ffv);
	}
	
	public Map<String, CustomAttributeUpdate> getCustomAttributeUpdates() {
		return (Map<String, CustomAttributeUpdate>)(Map)getCustomAttributes();
	}
	
	public Map<URI, ClassificationUpdate> getClassificationUpdates() {
		return (Map<URI, ClassificationUpdate>)(Map)getClassificationInfos();
	}	
	
	/**
	 * Sets the string value of the managed custom attribute with the specified URI.
	 * Does nothing if the URI is not managed by the manifest builder.
	 * @throws IllegalStateException If the attribute has restricted values.
	 */
	public void addCustomAttribute(String uriString, String value) {
		CustomAttributeUpdate ca = 
			(CustomAttributeUpdate) uriStringsToCustomAttributes.get(uriString);
		// URIs not already managed are ignored. Use addCustomAttribute(String) to register one.
		if (ca != null) {
			ca.setUnrestrictedAttributeValue(value);
		}
	}
	
	/**
	 * Returns the custom attribute for the specified URI, creating and registering it if it is not yet managed.
	 * @param uriString The URI string representation of the custom attribute.
	 * @return The custom attribute update.
	 */
	public CustomAttributeUpdate addCustomAttribute(String uriString) {
		CustomAttributeUpdate ca = 
			(CustomAttributeUpdate) uriStringsToCustomAttributes.get(uriString);
		if (ca != null) {
			return ca;
		}
		// A new attribute is registered as an other, optional, non self defined attribute. Without
		// a resolved descriptor it gets a proxy descriptor pointing at the URI.
		ca = (CustomAttributeUpdate) createCustomAttribute(uriString, true, false, false);
		if (ca.getDescriptor() == null) {
			FreeFormDescriptor ffd = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
			((InternalEObject)ffd).eSetProxyURI(URI.createURI(uriString));
			ca.setDescriptor(ffd);
		}
		uriStringsToCustomAttributes.put(uriString, ca);
		return ca;
	}
	
	/**
	 * Adds a self defined custom attribute with the specified name and a single value.
	 * @see #addSelfDefinedCustomAttribute(String, Collection)
	 */
	public CustomAttributeUpdate addSelfDefinedCustomAttribute(String name, String value) {
		return addSelfDefinedCustomAttribute(name, Collections.singletonList(value));
	}	
	
	/**
	 * Adds a self defined custom attribute with the specified name. If a self defined attribute with that
	 * name exists, its values are replaced by the specified values.
	 * @param values The values to apply.
	 * @return The custom attribute.
	 */
	public CustomAttributeUpdate addSelfDefinedCustomAttribute(String name, Collection<String> values) {
		CustomAttributeUpdate ca = (CustomAttributeUpdate) getSelfDefinedCustomAttribute(name);
		// For an existing self defined attribute, the values are replaced rather than appended.
		if (ca != null) {
			List<String> cavalues = ca.getUnrestrictedAttributeValues();
			cavalues.clear();
			cavalues.addAll(values);
		}
		else {
			FreeFormDescriptor ffd = DefaultprofileFactory.eINSTANCE.createFreeFormDescriptor();
			ffd.setName(name);
			ca = (CustomAttributeUpdate) createCustomAttribute(createSelfDefinedURIString(name, (XMLResource) getManifest().eResource()), true, false, true);
			ca.setDescriptor(ffd);
			ca.getUnrestrictedAttributeValues().addAll(values);
			// A new self defined attribute is reachable both by its generated URI and by its name.
			uriStringsToCustomAttributes.put(ca.getURIString(), ca);
			selfDefinedCustomAttributeNamesToCustomAttributes.put(name, ca);
		}
		return ca;
	}	
	
	/**
	 * Sets the restricted values of the managed custom attribute with the specified URI.
	 * Does nothing if the URI is not managed by the manifest builder.
	 */
	public void addCustomAttribute(String uriString, NodeDescriptor[] values) {
		CustomAttributeUpdate ca = 
			(CustomAttributeUpdate) uriStringsToCustomAttributes.get(uriString);
		if (ca != null) {
			ca.setRestrictedAttributeValues(values);
		}
	}
	/**
	 * Sets the single restricted value of the managed custom attribute with the specified URI.
	 * Does nothing if the URI is not managed by the manifest builder.
	 */
	public void addCustomAttribute(String uriString, NodeDescriptor value) {
		CustomAttributeUpdate ca = 
			(CustomAttributeUpdate) uriStringsToCustomAttributes.get(uriString);
		if (ca != null) {
			ca.setRestrictedAttributeValue(value);
		}
	}	
	
	/**
	 * Removes the values of the managed custom attribute with the specified URI.
	 * Does nothing if the URI is not managed by the manifest builder.
	 */
	public void removeCustomAttribute(String uriString) {
		CustomAttributeUpdate ca = 
			(CustomAttributeUpdate) uriStringsToCustomAttributes.get(uriString);
		if (ca != null) {
			ca.removeAttribute();
		}
	}	
	
	/**
	 * @return The solution of the manifest, created if it does not exist.
	 */
	protected Solution getSolutionCreateIfNeeded() {
		Solution sol = getSolution();
		if (sol == null) {
			manifest.setSolution(sol = DefaultprofileFactory.eINSTANCE.createSolution());
		}
		return sol;
	}	
	
	/**
	 * Removes all artifacts of the solution of the manifest.
	 */
	public void clearSolution() {
		Solution sol = getSolution();
		if (sol != null) {
			sol.getArtifact().clear();
		}
	}
	/**
	 * Adds a folder artifact.
	 * @param parentFolder The parent folder, or null to add the folder at the root of the solution.
	 * @param folderName The name of the folder. This can not be a path.
	 * @return The new folder, an artifact of type "folder".
	 * @throws IllegalArgumentException If the folder name is not valid.
	 */
	public Artifact addArtifactFolder(Artifact parentFolder, String folderName) throws IllegalArgumentException{
		// Only a single valid name is accepted. Use addArtifactFolder(String) for a path.
		if (!ArtifactUtilities.isValidArtifactPath(folderName)) {
			throw new IllegalArgumentException("The specified folder name is not valid: " + folderName);
		}
		Artifact folder = DefaultprofileFactory.eINSTANCE.createArtifact();
		folder.setName(folderName);
		folder.setType("folder");
		if (parentFolder != null) {
			parentFolder.getArtifact().add(folder);
		}
		else {	
			getSolutionCreateIfNeeded().getArtifact().add(folder);
		}
		return folder;
	}		
	/**
	 * Adds a folder, creating any missing parent folders.
	 * @param path The artifact path of the folder.
	 * @see #getFolder(String)
	 */
	public Artifact addArtifactFolder(String path)
	{
		return getFolder(path);
	}
	/**
	 * Adds a URL artifact.
	 * @param folder The folder to add the artifact to, or null for the root of the solution.
	 * @param name The name of the artifact.
	 * @param url The URL.
	 */
	public Artifact addArtifactUrl(Artifact folder, String name, String url) {
		Artifact artifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		artifact.setName(name);
		artifact.setType("url");
		Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
		ref.setValue(url);
		ReferenceKind refKind = DefaultprofileFactory.eINSTANCE.createReferenceKind();
		refKind.setName("url");
		ref.setReferenceKind(refKind);
		artifact.setReference(ref);
		if (folder != null) {
			folder.getArtifact().add(artifact);
		}
		else {
			getSolutionCreateIfNeeded().getArtifact().add(artifact);
		}			
		return artifact;
	}	
	
	public Artifact addArtifactUrlCache(Artifact folder, String name, String url, String description) {
		// A URL cache artifact requires a description.
		if (UtilitiesCommon.isEmptyString(description)) {
			throw new IllegalArgumentException("Argument 'description' may not be empty.");
		}
		Artifact artifact = DefaultprofileFactory.eINSTANCE.createArtifact();
		artifact.setName(name);
		artifact.setType("url_cache");
		Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
		desc.setValue(description);
		artifact.setDescription(desc);
		Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
		ref.setValue(url);
		ReferenceKind refKind = DefaultprofileFactory.eINSTANCE.createReferenceKind();
		refKind.setName("url");
		ref.setReferenceKind(refKind);
		artifact.setReference(ref);
		if (folder != null) {
			folder.getArtifact().add(artifact);
		}
		else {
			getSolutionCreateIfNeeded().getArtifact().add(artifact);
		}		
		return artifact;
	}
	
	/**
	 * Adds a file artifact.
	 * @param folder The folder to add the artifact to, or null for the root of the solution.
	 * @param filename The name of the file.
	 * @param description The description of the artifact. May be null or empty for none.
	 * @return The new artifact.
	 */
	public Artifact addArtifactFile(Artifact folder, String filename, String description){
		Artifact file = DefaultprofileFactory.eINSTANCE.createArtifact();
		file.setName(filename);
		if (description != null && description.length() > 0) {
			Description desc = DefaultprofileFactory.eINSTANCE.createDescription();
			desc.setValue(description);	
			file.setDescription(desc);
		}					
		if (folder != null) {
			folder.getArtifact().add(file);
		}
		else {	
			getSolutionCreateIfNeeded().getArtifact().add(file);
		}
		return file;
	}
	
	/**
	 * Adds or updates the {@link ArtifactDetail artifact detail} of the specified artifact.
	 * @param artifact The artifact.
	 * @param size The size of the contents.
	 * @param creationDate The creation date.
	 * @return The artifact detail, or null if artifact details are not maintained.
	 */
	public ArtifactDetail addArtifactDetail(Artifact artifact, long size, Timestamp creationDate) {
		if (artifactDetails == null) {
			return null;
		}
		ArtifactDetail detail = getArtifactAdapter().getArtifactDetail(artifact);
		if (detail == null) {
			// At the root the container is the solution, not an artifact: the detail keeps the root path "/".
			EObject container = artifact.eContainer();
			String path = null;
			if (container instanceof Artifact) {
				path = ((Artifact) container).computePathInSolution("/");
			}
			return addArtifactDetail(path, 
					getArtifactAdapter().getFileName(artifact), size, creationDate);						
		}
		detail.setCreationDate(creationDate);
		detail.setSize(size);
		return detail;
	}

	/**
	 * Adds or updates the artifact detail of the specified artifact from the size and time of the zip entry.
	 * @param artifact The artifact.
	 * @param artifactZipEntry The zip entry.
	 * @return The artifact detail, or null if the entry is a directory or artifact details are not maintained.
	 */
	public ArtifactDetail addArtifactDetail(Artifact artifact, ZipEntry artifactZipEntry) {
		// Directory entries never get a detail, even when details are maintained.
		if(artifactZipEntry.isDirectory()) {
			return null;
		}
		if (artifactDetails != null) {
			return addArtifactDetail(artifact, artifactZipEntry.getSize(), new Timestamp(artifactZipEntry.getTime()));
		}
		return null;
	}	
	/**
	 * Adds a new {@link ArtifactDetail artifact detail}.
	 * @param path The path of the parent folder of the artifact, or null.
	 * @return The new detail, or null if artifact details are not maintained.
	 */	
	public ArtifactDetail addArtifactDetail(String path, String name, long size, Timestamp creationDate) {
		if (artifactDetails == null) {
			return null;
		}			
		ArtifactDetail detail = EMFFactory.eINSTANCE.createArtifactDetail();
		if (path != null) {
			detail.setPath(path);
		}
		detail.setName(name);
		detail.setCreationDate(creationDate);
		detail.setSize(size);
		artifactDetails.getArtifactDetails().add(detail);
		return detail;
	}	
	
	/**
	 * Removes an artifact from its container if the container is in the manifest resource.
	 */
	public void removeArtifact(Artifact artifact) {
		EObject container = artifact.eContainer();
		// Only artifacts contained in the manifest's own resource are removed. The containing list
		// may be a folder or the solution.
		if (container != null && getManifestResource() == container.eResource()) {
			((java.util.List) container.eGet(artifact.eContainmentFeature())).remove(artifact);
		}
	}
	
	/**
	 * Adds an artifact for the zip entry at the root of the solution.
	 * @param artifactZipEntry The zip entry to be added.
	 */
	public Artifact addArtifact(ZipEntry artifactZipEntry) {
		return addArtifact(artifactZipEntry, null);
	}	
	
	/**
	 * Joins the path and file with exactly one separator. "a/" + "b", "a/" + "/b", "a" + "b" and
	 * "a" + "/b" all give "a/b". Both arguments must be non-null.
	 */
	private static String formFullName(String path, String file) {
		StringBuilder sb = new StringBuilder(path);
		if (path.endsWith("/")) {
			if (!file.startsWith("/")) {
				sb.append(file);
			}
			else {
				// skip the leading separator of the file
				sb.append(file, 1, file.length());
			}
		}
		else if (!file.startsWith("/")) {
			sb.append('/').append(file);
		}
		else {
			sb.append(file);
		}
		return sb.toString();
	}
	
	/**
	 * Adds an artifact for the zip entry under the specified path.
	 * @param path The path of the artifact.  Null may be specified for the root.
	 */
	public Artifact addArtifact(ZipEntry zipEntry, String path) {
		String zipname = normalize(zipEntry.getName());
		path = normalize(path);
		zipname = formFullName(path,zipname);
		if (zipEntry.isDirectory()) {
			return getFolder(zipname);
		}
		String pathName[] = getPathName(zipname);	
		// The manifest file itself at the root is never added as an artifact.
		if (pathName[0] == "/" && "manifest.rmd".equalsIgnoreCase(pathName[1])) {
			return null;
		}
		// An existing artifact at the same folder and name is reused rather than duplicated.
		Artifact file = getArtifactAdapter().getArtifact(pathName[0], pathName[1]);
		if (file == null) {
			Artifact folder = getFolder(pathName[0]);					
			file = addArtifactFile(folder, pathName[1], zipEntry.getComment());
			Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
			ref.setValue(pathName[1]);
			file.setReference(ref);
		}
		// This uses the artifact overload, which updates the artifact's existing detail or adds
		// one.
		if (artifactDetails != null) {
			addArtifactDetail(file, zipEntry.getSize(), new Timestamp(zipEntry.getTime()));
		}					
		return file;
	}	
	
	/**
	 * Adds a file as an artifact.
	 * @param sourceFile The source File.
	 * @param path The path of the artifact in the manifest.  Null may be specified for the root.
	 * @return The artifact.
	 */
	public Artifact addArtifact(File sourceFile, String path) {
		return addArtifact(sourceFile, path, sourceFile.getName());
	}

	/**
	 * Adds a file as an artifact.
	 * @param sourceFile The source File.
	 * @param path The path of the artifact in the manifest.  Null may be specified for the root.
	 * @param name The name of the artifact or null to use the file.getName()
	 * @return The artifact.
	 */
	public Artifact addArtifact(File sourceFile, String path, String name) {
		String filename = normalize(name != null ? name : sourceFile.getName());
		path = normalize(path);
			
		filename = formFullName(path,filename);
			
		String pathName[] = getPathName(filename);	
		if (pathName[0] == "/" && "manifest.rmd".equalsIgnoreCase(pathName[1])) {
			return null;
		}
		Artifact file = getArtifactAdapter().getArtifact(pathName[0], pathName[1]);
		if (file == null) {
			Artifact folder = getFolder(pathName[0]);					
			file = addArtifactFile(folder, pathName[1], null);
			Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
			ref.setValue(pathName[1]);
			file.setReference(ref);
		}
		// This uses the artifact overload, which updates the artifact's existing detail or adds
		// one.
		if (artifactDetails != null) {
			addArtifactDetail(file, sourceFile.length(), new Timestamp(sourceFile.lastModified()));			
		}		
		return file;
	}
	
	/**
	 * Adds a file as an artifact in the specified folder.
	 * @param folder The parent folder containing the artifact.  Null may be specified for the root.
	 * @param file The file to be added as a file artifact.
	 * @param description The optional description.
	 * @return The artifact, or null if the file is a directory.
	 */
	public Artifact addArtifact(Artifact folder, File file, String description) {
		if (file.isDirectory()) {	
			return null;
		}
		return addArtifact(folder, file.getName(), description, file.length(), new Timestamp(file.lastModified()));
	}			
	
	/**
	 * Adds a file artifact in the specified folder.
	 * @param folder The parent folder containing the artifact.  Null may be specified for the root.
	 * @param filename The name of the file eg. test.txt
	 * @param description The optional description.
	 * @param fileLength The length of the file for the artifact details.
	 * @param fileTimestamp The timestamp of the file for the artifact details.
	 */
	public Artifact addArtifact(Artifact folder, String filename, String description, long fileLength, Timestamp fileTimestamp){					
		Artifact afile = this.addArtifactFile(folder, filename, description);
		Reference ref = DefaultprofileFactory.eINSTANCE.createReference();
		ref.setValue(filename);
		afile.setReference(ref);
		if (artifactDetails != null) {
			addArtifactDetail(afile, fileLength, fileTimestamp);
		}					
		return afile;
	}		
	
	/**
	 * Returns the folder at the specified path, creating it and any missing parents.
	 * @param path The folder path.
	 * @return The folder, or null for a null or root path.
	 */
	protected Artifact getFolder(String path) {
		// Folders are created top down through recursion. With none existing, "a/b/c" creates a at
		// the root, then b in a, then c in b.
		if (path == null || "/".equals(path)) {
			return null;
		}
		Artifact folder = getArtifactAdapter().getFolder(path);
		if (folder == null) {
			// get the folder of the path
			String[] pathName = getPathName(path);
			// A parent of "/" means the folder belongs at the root of the solution.
			if (pathName[0] == "/") {
				folder = this.addArtifactFolder(null, pathName[1]);
			}
			else {
				folder = this.addArtifactFolder(getFolder(pathName[0]), pathName[1]);										
			}
		}
		return folder;
	}
	
	/**
	 * Classification information that can update the descriptor group of its schema in the manifest.
	 */
	public class ClassificationUpdate extends ManifestAccessor.ClassificationInfo {
		ClassificationUpdate(ClassificationSchema schema, URI uri, boolean other) {
			super(schema, uri, other);
		}		
		
		/**
		 * Removes all node descriptors, free form descriptors and free form values of the schema from the manifest.
		 */
		public void unsetSchema() {
			if (group != null) {
				group.getFreeFormValue().clear();
				group.getFreeFormDescriptor().clear();
				group.getNodeDescriptor().clear();
				// Everything was just cleared, so this always removes the group.
				handleDescriptorGroupEmpty();
			}
		}		
		public void addNodeDescriptor(NodeDescriptor descriptor) {
			ClassificationSchema cfs = getClassificationSchema(descriptor);
			if (cfs != getSchema()) {
				throw new IllegalArgumentException("Descriptor is for a different schema than the one this " +
				"ClassificationInfo is for.");
			}
			primAddNodeDescriptor(descriptor);
		}
		public void addFreeFormValue(FreeFormValue ffv) {
			ClassificationSchema cfs = getClassificationSchema(ffv.getFreeFormDescriptor());
			if (cfs != getSchema()) {
				throw new IllegalArgumentException("Descriptor is for a different schema than the one this " +
				"ClassificationInfo is for.");
			}
			primAddFreeFormValue(ffv);
		}		
		void primAddNodeDescriptor(NodeDescriptor descriptor) {
			descriptor = resolveDescriptor(descriptor);
			// A descriptor that cannot be resolved is ignored.
			if (descriptor == null) {
				return;
			}
			handleGroup();
			// The set mirrors the group's list, so a descriptor already present is not added
			// twice.
			if (nodeDescriptors.add(descriptor)) {
				group.getNodeDescriptor().add(descriptor);
			}			
		}		
		public void removeNodeDescriptor(NodeDescriptor descriptor) {
			ClassificationSchema cfs = getClassificationSchema(descriptor);
			if (cfs != getSchema()) {
				throw new IllegalArgumentException("Descriptor is for a different schema than the one this " +
				"ClassificationInfo is for.");
			}
			primRemoveNodeDescriptor(descriptor);
		}
		void primRemoveNodeDescriptor(NodeDescriptor descriptor) {
			// If resolving fails, the descriptor is removed as given.
			NodeDescriptor resolvedDescriptor = resolveDescriptor(descriptor);
			if (resolvedDescriptor != null) {
				descriptor = resolvedDescriptor;
			}
			if (nodeDescriptors.remove(descriptor)) {
				if (group.getNodeDescriptor().remove(descriptor)) {
					handleDescriptorGroupEmpty();					
				}
			}
		}		
		public void removeFreeFormValue(FreeFormValue ffv) {
			FreeFormDescriptor ffd = ffv.getFreeFormDescriptor();
			ClassificationSchema cfs = getClassificationSchema(ffd);
			if (cfs != getSchema()) {
				throw new IllegalArgumentException("FreeFormValue is for a different schema than the one this " +
				"ClassificationInfo is for.");
			}
			primRemoveFreeFormValue(ffv);
		}

		/**
		 * Adds the free form value to the descriptor group, creating the group if needed.
		 */
		void primAddFreeFormValue(FreeFormValue ffv) {
			handleGroup();
			if (freeformValues.add(ffv)) {
				group.getFreeFormValue().add(ffv);
			}
		}
		/**
		 * Removes the free form value.
		 */
		void primRemoveFreeFormValue(FreeFormValue ffv) {
			if (freeformValues.remove(ffv)) {
				if (group.getFreeFormValue().remove(ffv)) {
					handleDescriptorGroupEmpty();					
				}
			}
		}
		protected void handleDescriptorGroupEmpty() {
			// Free form descriptors are not counted. The group is dropped once it has no values
			// and no node descriptors, and the mirror sets are reset with it.
			if (group.getFreeFormValue().isEmpty() && group.getNodeDescriptor().isEmpty()) {
				manifest.getClassification().getDescriptorGroup().remove(group);
				group = null;
				nodeDescriptors.clear();
				freeformValues.clear();
			}
		}
		
		/**
		 * Creates the descriptor group for the schema in the manifest if it is not set yet.
		 */
		protected void handleGroup() {
			if (!isSchemaSet()) {
				// An invalid info never creates a group in the manifest.
				if (!isValid()) {
					return;
				}
				Classification cl = manifest.getClassification();
				if (cl == null) {
					manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
				}				
				DescriptorGroup g = DefaultprofileFactory.eINSTANCE.createDescriptorGroup();
				ClassificationSchema schema = getSchema();
				g.setName(schema.getName());
				// The new group is named after the schema and refers to it.
				g.getClassificationSchema().add(schema);
				cl.getDescriptorGroup().add(g);
				setDescriptorGroup(g);
			}
		}
	}
	
	@Override
	protected ManifestAccessor.ClassificationInfo createClassificationInfo(ClassificationSchema schema, URI uri, boolean other) {
		return new ClassificationUpdate(schema, uri, other);
	}
	
	void aboutToInitializeValidationManager() {
		// Loads the classification and custom attribute infos without deleting anything, before
		// the manager first initializes.
		this.internalInitializeClassifications(includeOtherSchemas, Collections.<URI>emptyList(), false);
		this.internalInitializeCustomAttributes(includeOtherCustomAttributes, Collections.<String>emptyList(), false, Collections.<String>emptyList(), Collections.<String, List<String>>emptyMap());		
	}
	void validationManagerReinit(Collection<URI> classifications, boolean allClassifications, Collection<String> attributes, Collection<String> requiredAttributeURIs, Map<String, List<String>> authorizedUserMap) {
		// On reinitialization, only the listed schemas and attributes are kept, and the values of
		// the others are removed.
		this.internalInitializeClassifications(includeOtherSchemas, classifications, true);
		this.internalInitializeCustomAttributes(includeOtherCustomAttributes, attributes, true, requiredAttributeURIs, authorizedUserMap);			
	}
	/**
	 * Not supported on a manifest builder.
	 * @throws IllegalStateException Always.
	 */
	@Override
	public Map initializeClassifications(boolean includeOthers, Collection<URI> classificationSchemas) {
		// Always throws. Use the overload that takes deleteDifferences.
		throw new IllegalStateException("This method cannot be called on a ManifestBuilder. Use " +
				"initializeClassifications(boolean, Collection classificationSchemas, boolean deleteDifferences)" +
				" instead.");
	}
	

	/**
	 * This method may only be called if {@link #getValidationManager()} is <code>null</code>.
	 * @throws IllegalStateException If there is a validation manager.
	 */
	public Map<URI, ClassificationInfo> initializeClassifications(boolean includeOthers, Collection<URI> classificationSchemaURIs, boolean deleteDifferences) {
		// While a validation manager controls the builder, only it may change which schemas are
		// managed.
		if (validationManager != null) {
			throw new IllegalStateException("Cannot call initializeClassifications when there is a ValidationManager controlling the accessor.");
		}
		return internalInitializeClassifications(includeOthers, classificationSchemaURIs, deleteDifferences);
	}	
	protected Map<URI, ClassificationInfo> internalInitializeClassifications(boolean includeOthers, Collection<URI> classificationSchemaURIs, boolean deleteDifferences) {
		// With deleteDifferences, infos for schemas not in the new list are dropped. Their groups
		// are removed from the manifest unless they belong to other schemas, which are left in
		// place.
		if (schemaURIToInfo != null && deleteDifferences) {
			Set<URI> notReferenced = new HashSet<URI>(schemaURIToInfo.keySet());
			notReferenced.removeAll(classificationSchemaURIs);
			for (URI uri : notReferenced) {
				ClassificationInfo cinfo = schemaURIToInfo.remove(uri);
				schemaToInfo.remove(cinfo.getSchema());
				DescriptorGroup group = cinfo.getGroup();
				if (group != null && !cinfo.isOtherSchema()) {
					manifest.getClassification().getDescriptorGroup().remove(group);
				}
			}
		}
		return super.internalInitializeClassifications(includeOthers, classificationSchemaURIs);		
	}
	
	/**
	 * Custom attribute that can update its values in the manifest.
	 */
	public class CustomAttributeUpdate extends ManifestAccessor.CustomAttribute {
		/**
		 * Hashing by URI string, so updates for the same attribute hash alike.
		 */
		@Override
		public int hashCode() {
			return uriString.hashCode();
		}
		CustomAttributeUpdate(String uriString, boolean other, boolean required, boolean selfDefined) {
			super(uriString, other, required, selfDefined);
		}		
		/**
		 * Sets the value of the attribute to the specified value.
		 * @param value The value, or null or blank to remove the attribute.
		 * @throws IllegalStateException If the attribute has restricted values.
		 */
		public void setUnrestrictedAttributeValue(String value) {
			if (isRestrictedValues()) {
				throw new IllegalStateException("Cannot apply a string value to a restricted values custom attribute.");
			}
			// A null, empty or blank value removes the attribute's string values.
			if (UtilitiesCommon.isEmptyStringTrimmed(value)) {
				removeUnrestrictedSetting(-23, null);
			}
			else {
				FreeFormValue ffv;
				if (!isAttributeSet()) {
					ffv = createFreeFormValue(-1, null);
				}
				else if (ffvSet.size() == 1) {
					ffv = ffvSet.get(0);
				}
				else {
					// Remove the extra values from the group before clearing the sublist. Clearing
					// first would empty the list passed to removeAll. Clearing the sublist removes
					// the same entries from ffvSet, e.g. values [a, b, c] set to "x" leave [x].
					List<FreeFormValue> removedFFV = ffvSet.subList(1, ffvSet.size());
					customAttributeGroup.getFreeFormValue().removeAll(removedFFV);
					ffv = ffvSet.get(0);
					removedFFV.clear();
				}
				ffv.setValue(value);
			}
		}
		
		/**
		 * Adds a new string value to the attribute.
		 * @param index The index of the value to be added.
		 * @param ffvItr The iterator positioned where the value is to be added, or null.
		 * @param value The value to add.
		 */
		@Override
		protected void addUnrestrictedSetting(int index, ListIterator<FreeFormValue> ffvItr, String value) {
			if (isRestrictedValues()) {
				throw new IllegalStateException("Cannot apply a string value to a restricted values custom attribute.");
			}
			createFreeFormValue(index, ffvItr).setValue(value); 
		}
		
		/**
		 * Sets the value at the specified index.
		 * @param index The index of the value to set.
		 * @param value The new value.
		 * @return The previous value.
		 * @throws IllegalStateException If the attribute has restricted values.
		 */
		@Override
		protected String setUnrestrictedSetting(int index, String value) {
			// Returns the stored previous value, then stores the new value.
			if (isRestrictedValues()) {
				throw new IllegalStateException("Cannot apply a string value to a restricted values custom attribute.");
			}
			FreeFormValue ffv = ffvSet.get(index);
			try {
				return ffv.getValue();
			}
			finally {
				ffv.setValue(value);
			}			
		}
		
		/**
		 * Sets the restricted values of the attribute.
		 * @param values The node descriptors. If empty this method is equivalent to {@link #removeAttribute()}
		 * @throws IllegalStateException If the attribute does not have restricted values.
		 * @throws IllegalArgumentException If more than one value is given for a single select attribute.
		 */
		public void setRestrictedAttributeValues(NodeDescriptor[] values) {
			if (!isRestrictedValues()) {
				throw new IllegalStateException("Cannot apply a node descriptor value to a non-restricted values custom attribute.");
			}
			// Checked before the empty case, so an empty array on a single select attribute still
			// removes it.
			if (values.length > 1 && !isManySelect()) {
				throw new IllegalArgumentException("Cannot apply more than one value to a single select restricted value custom attribute.");
			}			
			if (values.length == 0) {
				removeAttribute();
			}
			else {
				isAttributeSet();
				// The array is copied, so later changes to the caller's array do not reach the
				// attribute.
				nodesSet = values.clone();
				applyRestrictedValues();
			}
		}				
		/**
		 * Sets a single restricted value of the attribute.
		 * @throws IllegalStateException If the attribute does not have restricted values.
		 */	
		public void setRestrictedAttributeValue(NodeDescriptor value) {
			if (!isRestrictedValues()) {
				throw new IllegalStateException("Cannot apply a node descriptor value to a non-restricted values custom attribute.");
			}
			isAttributeSet();
			// An existing one element array is reused and its value replaced.
			if (nodesSet != null && nodesSet.length == 1) {
				nodesSet[0] = value;
			}
			else {
				nodesSet = new NodeDescriptor[] {value};
			}					
			applyRestrictedValues();
		}	
		
		/**
		 * Removes the values of the attribute.
		 */
		public void removeAttribute() {
			if (isAttributeSet()) {
				if (isRestrictedValues()) {
					primRemoveRestrictedAttribute();
				}
				else {
					primRemoveUnrestrictedSetting(-23, null);
				}
			}
		}
		@Override
		protected String removeUnrestrictedSetting(int ndx, ValueList.Itr vItr) {
			if (isAttributeSet()) {
				return primRemoveUnrestrictedSetting(ndx, vItr);
			}	
			return null;
		}		
		protected FreeFormValue createFreeFormValue(int ndx, ListIterator<FreeFormValue> ffvItr) {
			FreeFormValue ffv = DefaultprofileFactory.eINSTANCE.createFreeFormValue();
			FreeFormDescriptor ffd;
			// An index of -1, or one equal to the current count, appends. Any other index, or an
			// iterator, inserts the value at that position in this attribute's list.
			if (ffvItr != null || (ndx != -1 && ndx != getFreeFormValues().size())) {
				/*
				 * Insert at a specific position: also insert into the group before the
				 * matching value of this attribute.
				 */
				if (ffvItr != null) {
					ndx = ffvItr.nextIndex();
					ffvItr.add(ffv);
				}
				else {
					getFreeFormValues().add(ndx, ffv);
				}
				createGroup();
				ffd = (FreeFormDescriptor) getDescriptor();
				// In the group, the new value is inserted before the value at position ndx among
				// values of this attribute's descriptor, counting from 0, or appended if there is none.
				int cnt = -1;
				boolean added = false;
				for (ListIterator<FreeFormValue> itr = customAttributeGroup.getFreeFormValue().listIterator(); itr.hasNext();) {
					FreeFormValue ffvg = itr.next();
					if (ffvg.getFreeFormDescriptor() == ffd) {
						if (++cnt == ndx) {
							itr.previous();
							itr.add(ffv);
							added = true;
							break;
						}
					}
				}
				if (!added) {
					customAttributeGroup.getFreeFormValue().add(ffv);
				}
			}
			else {	
				getFreeFormValues().add(ffv);	
				createGroup();
				ffd = (FreeFormDescriptor) getDescriptor();
				customAttributeGroup.getFreeFormValue().add(ffv);
			}
			// The first value of a self defined attribute also puts its descriptor into the group.
			// The descriptor must be contained before its resource exists, so the XML ID (the
			// attribute's URI string) can only be set after the add.
			if (isSelfDefined() && ffd.eResource() == null) {
				customAttributeGroup.getFreeFormDescriptor().add(ffd);
				((XMLResource)ffd.eResource()).setID(ffd, getURIString());
			}
			ffv.setFreeFormDescriptor(ffd);
			// For a defined, resolved attribute, the descriptor's schema is recorded on the group
			// once, so repeated values do not add duplicate schema entries.
			if (!isSelfDefined() && isResolved() && !customAttributeGroup.getClassificationSchema().contains(ffd.getClassificationSchema())) {
				customAttributeGroup.getClassificationSchema().add(ffd.getClassificationSchema());	
			}
			return ffv;
		}
		private void createGroup() {
			if (customAttributeGroup == null) {
				Classification cl = manifest.getClassification();
				if (cl != null) {
					// An existing CustomAttributes group is reused. Otherwise one is created,
					// along with a classification if needed.
					for (Iterator itr = cl.getDescriptorGroup().iterator(); itr
							.hasNext();) {
						DescriptorGroup dg = (DescriptorGroup) itr.next();
						if ("CustomAttributes".equals(dg.getName())) {
							customAttributeGroup = dg;
							return;
						}
					}
				}
				else {
					manifest.setClassification(cl = DefaultprofileFactory.eINSTANCE.createClassification());
				}
				cl.getDescriptorGroup().add(customAttributeGroup = DefaultprofileFactory.eINSTANCE.createDescriptorGroup());
				customAttributeGroup.setName("CustomAttributes");
			} 		
		}
		
		/**
		 * Replaces the node descriptors of this attribute in the custom attribute group with the current values.
		 */
		protected void applyRestrictedValues() {
			createGroup();
			NodeDescriptor attrNode = (NodeDescriptor) getDescriptor();
			for (Iterator iter = customAttributeGroup.getNodeDescriptor().iterator(); iter.hasNext();) {
				NodeDescriptor node = (NodeDescriptor) iter.next();
				// Only values whose general is this attribute's node are replaced. Other
				// attributes' nodes in the shared group stay.
				if (node.getGeneral() == attrNode) {
					iter.remove();
				}
			}
			Collections.addAll(customAttributeGroup.getNodeDescriptor(), nodesSet);
			NodeDescriptor topNode = attrNode;
			// The schema recorded on the group is the one of the top ancestor of the attribute's
			// node.
			while(topNode.getGeneral() != null) {
				topNode = topNode.getGeneral();
			}
			if (!customAttributeGroup.getClassificationSchema().contains(topNode.getClassificationSchema())) {
				customAttributeGroup.getClassificationSchema().add(topNode.getClassificationSchema());	
			}
		}
		public void setName(String name) {
			isAttributeSet();
			if (isSelfDefined()) {
				com.ibm.ram.defaultprofile.Descriptor desc = getDescriptor();
				// A self defined attribute is renamed only when resolved and the name actually
				// differs.
				if (isResolved() && !UtilitiesCommon.objectsEqual(desc.getName(), name)) {
					desc.setName(name);
				}
			}
			else {
				throw new UnsupportedOperationException("Cannot change name of a defined attribute through the manifes " +
				"of an asset. Must be changed in repository instead.");
			}
		}
	}
	
	/**
	 * Not supported on a manifest builder.
	 * @throws IllegalStateException Always.
	 */
	@Override
	public Map<String, ManifestAccessor.CustomAttribute> initializeCustomAttributes(boolean includeOthers, Collection<String> customAttributeURIStrings) {
		// Always throws. Use the overload that takes deleteDifferences.
		throw new IllegalStateException("This method cannot be called on a ManifestBuilder. Use " +
				"initializeCustomAttributes(boolean, Collection customAttributeURIStrings, boolean deleteDifferences)" +
				" instead.");
	}	
	
	/**
	 * This method may only be called if {@link #getValidationManager()} is <code>null</code>.
	 * @throws IllegalStateException If there is a validation manager.
	 */
	public Map<String, ManifestAccessor.CustomAttribute> initializeCustomAttributes(boolean includeOthers, Collection<String> customAttributeURIStrings, boolean deleteDifferences) {
		// While a validation manager controls the builder, only it may change which attributes are
		// managed.
		if (validationManager != null) {
			throw new IllegalStateException("Cannot call initializeCustomAttributes when there is a ValidationManager controlling the accessor.");
		}
		List<String> e = Collections.emptyList();
		return internalInitializeCustomAttributes(includeOthers, customAttributeURIStrings, deleteDifferences, e, Collections.<String, List<String>>emptyMap());
	}
	protected Map<String, ManifestAccessor.CustomAttribute> internalInitializeCustomAttributes(boolean includeOthers, Collection<String> customAttributeURIStrings, boolean deleteDifferences, Collection<String> requiredAttributeURIStrings, Map<String, List<String>> authorizedUserMap) {
		// With deleteDifferences, attributes not in the new list are dropped. Their values are
		// removed only if set and not other attributes.
		if (uriStringsToCustomAttributes != null && deleteDifferences) {
			Set<String> notReferenced = new HashSet<String>(uriStringsToCustomAttributes.keySet());
			notReferenced.removeAll(customAttributeURIStrings);
			for (String uri : notReferenced) {
				CustomAttributeUpdate ca = (CustomAttributeUpdate) uriStringsToCustomAttributes.remove(uri);
				if (ca.isAttributeSet() && !ca.isOtherAttribute()) {
					ca.removeAttribute();
				}
			}
		}
		return super.internalInitializeCustomAttributes(includeOthers, customAttributeURIStrings, requiredAttributeURIStrings, authorizedUserMap);
	}		
	
	/**
	 * Creates a {@link CustomAttributeUpdate} with the specified values.
	 * @param uriString The URI string of the attribute.
	 * @param other Whether the attribute is an other attribute.
	 * @param required Whether the attribute is required.
	 * @param selfDefined Whether the attribute is self defined.
	 */
	@Override
	protected <C extends CustomAttribute> C createCustomAttribute(String uriString, boolean other, boolean required, boolean selfDefined) {
		return (C) new CustomAttributeUpdate(uriString, other, required, selfDefined);
	}	
		
	/**
	 * @see #setFormat(String, ArtifactDetail)
	 */
	public void setPrimaryType(String type, ArtifactDetail detail) {
		setFormat(type, detail);
	}	
	/**
	 * @see #setFormat(String, Artifact)
	 */
	public void setFormat(String format, ArtifactDetail detail) {
		setFormat(format, detail.getArtifact());
	}
	/**
	 * @see #setFormat(String, Artifact)
	 */
	public void setPrimaryType(String type, Artifact artifact) {
		setFormat(type, artifact);
	}	
	
	/**
	 * Sets the format (type) of the artifact. An empty format clears it.
	 * @param artifact The artifact. Nothing is done if null.
	 */
	public void setFormat(String format, Artifact artifact) {
		if (artifact != null) {
			// An empty format is stored as null, which clears the type.
			if (format != null && format.length() == 0) {
				format = null;
			}
			artifact.setType(format);
		}
	}	
	
	/**
	 * @see #setLabel(String, Artifact)
	 */
	public void setSecondaryType(String type, ArtifactDetail detail) {
		setLabel(type, detail.getArtifact());
	}	
	
	/**
	 * @see #setLabel(String, Artifact)
	 */
	public void setLabel(String type, ArtifactDetail detail) {
		setLabel(type, detail.getArtifact());
	}	
	/**
	 * @see #setLabel(String, Artifact)
	 */
	public void setSecondaryType(String type, Artifact artifact) {
		setLabel(type, artifact);
	}	
	
	/**
	 * Sets or changes the first label of the artifact. An empty label removes the first label.
	 * @param type The label of the artifact.
	 * @see Artifact#getArtifactType()
	 */
	public void setLabel(String type, Artifact artifact) {
		if (artifact != null) {
			if (type != null) {
				type = type.trim();
			}
			List<ArtifactType> secTypes = artifact.getArtifactType();
			if (!UtilitiesCommon.isEmptyString(type)) {
				if (!secTypes.isEmpty()) {
					int foundNdx = -1;
					for (ListIterator<ArtifactType> li = secTypes.listIterator(); li.hasNext();) {
						ArtifactType at = li.next();
						// Example: labels [A, B, C] set to C give [C, B]; set to Z give [Z, B, C];
						// set to A leave them unchanged.
						if (UtilitiesCommon.stringsEqualOrEmpty(type, at.getType())) {
							foundNdx = li.previousIndex();
							break;
						}
					}
					ArtifactType at  = secTypes.get(0);
					if (foundNdx == -1) {
						at.setType(type);
					}
					else if (foundNdx > 0) {
						secTypes.remove(foundNdx);
						at.setType(type);
					}
				}
				else {
					ArtifactType at = DefaultprofileFactory.eINSTANCE.createArtifactType();
					at.setType(type);
					secTypes.add(at);
				}
			}
			else {
				// An empty label removes only the first label.
				if (!secTypes.isEmpty()) {
					secTypes.remove(0);
				}
			}
		}
	}
	
	/**
	 * Sets the format of artifacts without one from the MIME type of their file extension, recursing into child artifacts.
	 */
	private void setFormatTypes(IMimeTypeResolver resolver, Iterator artifactIter) {
		while (artifactIter.hasNext()) {
			Artifact artifact = (Artifact) artifactIter.next();
			String format = getFormat(artifact);
			if (format == null || format.length() == 0) {
				// The extension passed to the resolver includes the dot, e.g. "report.pdf" gives
				// ".pdf". Names without a dot are skipped.
				int idx = artifact.getName().lastIndexOf('.');
				if (idx >= 0) {
					// Only artifacts without a format are changed. Existing formats are kept.
					String mime = resolver.getMimeType(artifact.getName().substring(idx, artifact.getName().length()));
					if (mime != null && mime.length() > 0) {
						setFormat(mime, artifact);	
					}
				}
			}																			
			
			// Child artifacts are visited whether or not the parent got a format.
			if (!artifact.getArtifact().isEmpty()) {
				setFormatTypes(resolver, artifact.getArtifact().iterator());
			}						
		}
	}
	
	/**
	 * Sets the {@link #setFormat format} of each artifact without one from the MIME type of its file extension.
	 * @param resolver The MIME type resolver. Nothing is done if null.
	 */
	public void setFormatTypes(IMimeTypeResolver resolver) {
		if (resolver != null && getSolution() != null) {
			if (!getSolution().getArtifact().isEmpty()) {
				setFormatTypes(resolver, getSolution().getArtifact().iterator());
			}
		}
	}	

	/**
	 * Sets the validation manager that controls this builder and initializes it.
	 * @param validationManager The validation manager, or null for none.
	 */
	public void setValidationManager(ValidationManager validationManager) {
		if (this.validationManager == validationManager) {
			return;
		}
		this.validationManager = validationManager;
		// Order matters: the manager learns its builder, the infos are loaded, then the manager
		// initializes. Setting the same manager again, or null, does nothing else.
		if (validationManager != null) {
			validationManager.setBuilder(this);
			aboutToInitializeValidationManager();
			validationManager.initialize();
		}		
	}	
	/**
	 * @return The validation manager, or null if none.
	 */
	public ValidationManager getValidationManager() {
		return validationManager;
	}

	/*
	 * Finds a related asset by value (guid, version and relationship type)
	 * rather than by reference equality.
	 */
	public RelatedAsset getRelatedAsset(String guid, String version, String relationshipType) {
		try {
			for (Iterator iterator = getRelatedAssets().iterator(); iterator
					.hasNext();) {
				RelatedAsset rel = (RelatedAsset) iterator.next();
				// Matches by value with null-tolerant comparison. Any exception during the scan
				// yields null.
				if (UtilitiesCommon.objectsEqual(rel.getAssetId(), guid)
						&& UtilitiesCommon.objectsEqual(rel.getAssetVersion(), version)
						&& UtilitiesCommon.objectsEqual(rel.getRelationshipType(), relationshipType)) {
					return rel;
				}			
			}
		}
		catch(Exception e) {
		}
		return null;
	}
	public void cleanupManifest() {
		
		Usage usage = this.getManifest().getUsage();
		if(usage != null) {
			Artifact usageArt = usage.getArtifact();
			if(usageArt != null) {
				// A usage artifact that no longer belongs to a resource is detached.
				if(usageArt.eResource() == null) {
					usage.setArtifact(null);
				}
			}
			boolean removedArtifactActivites = false;
			List<ArtifactActivity> artActivites = usage.getArtifactActivity();
			for(Iterator<ArtifactActivity> iter = artActivites.iterator(); iter.hasNext();) {
				ArtifactActivity artActivity = iter.next();
				Artifact artifact = artActivity.getArtifact();
				if(artifact == null || artifact.eResource() == null) {
					
					boolean changed = false;
					List<Activity> activities = artActivity.getActivity();
					for(Iterator<Activity> iter2 = activities.iterator(); iter2.hasNext();) {
						Activity activity = iter2.next();
						// Only activities of this task type are removed, and only from artifact
						// activities whose artifact is null or detached.
						if("com.ibm.ram.rich.ui.extension.consumeProjectTask".equals(activity.getTaskType())) {
							iter2.remove();
							changed = true;
						}
					}
					if(changed) {
						// if this artifactActivity is now empty, remove it
						if(artActivity.getActivity().isEmpty()) {
							iter.remove();
							// indicate that there was one or more ArtifactActivities removed;
							removedArtifactActivites = true;
						}
					}
				}
			}
			// if all activites and artifact activities are removed 
			// and the artifact is removed, null out the Usage
			if(removedArtifactActivites) {
				// The usage is removed only if this call removed an artifact activity and nothing
				// else remains in it.
				if(usage.getArtifactActivity().isEmpty() && 
				   usage.getAssetActivity().isEmpty() &&
				   usage.getArtifact() == null) {
					this.getManifest().setUsage(null);
				}
			}
		}
	}
	
	/**
	 * The list of asset versions associated with the asset.
	 * 
	 * @return the assetVersions, or an empty list if not set.
	 */
	public List<String> getAssetVersions() {
		return (assetVersions == null ? Collections.<String>emptyList() : assetVersions);
	}

	/**
	 * The list of asset versions associated with the asset.
	 * 
	 * @param assetVersions the assetVersions to set
	 */
	public void setAssetVersions(List<String> assetVersions) {
		this.assetVersions = assetVersions;
	}
	
	/**
	 * RelationSource entries to be added.
	 */
	private List<RelationSource> addRelations;
	
	/**
	 * Get the list of RelationSource entries that need to be added to the asset.
	 * 
	 * @return the list.  If the list has not yet been initialized, this method returns an 
	 * empty list.
	 * 
	 * @see RelationSource
	 */
	public List<RelationSource> getAddRelations() {
		return (addRelations == null ? Collections.<RelationSource>emptyList() : addRelations);
	}
	
	/**
	 * Adds a RelationSource entry that needs to be added to the asset.
	 * 
	 * @param relSource 
	 */
	public void addRelation(RelationSource relSource) {
		if(addRelations == null)
			addRelations = new ArrayList<RelationSource>();
		addRelations.add(relSource);
	}	
	
	/**
	 * Determine if there are ANY addRelations in this manifest builder.
	 * @return true if there ARE addRelations, else false.
	 */
	public boolean isAnyAddRelations() {
		// True once any relation has been added. The list is never reset.
		return (addRelations != null);
	}	
	
	/**
	 * List of IDs of relations to delete.
	 */
	private List<Integer> deleteRelations;
	
	/**
	 * Get the list of IDs of relations to delete.
	 * 
	 * @return the list.  If the list has not yet been initialized, this method returns an 
	 * empty list.
	 * 
	 */
	public List<Integer> getDeleteRelations() {
		return (deleteRelations == null ? Collections.<Integer>emptyList() : deleteRelations);
	}
	
	/**
	 * Adds a relation ID to be deleted from the asset.
	 * 
	 * @param relationID 
	 */
	public void deleteRelation(int relationID) {
		if(deleteRelations == null)
			deleteRelations = new ArrayList<Integer>();
		deleteRelations.add(Integer.valueOf(relationID));
	}	
	
	/**
	 * Determine if there are ANY deleteRelations in this manifest builder.
	 * @return true if there ARE deleteRelations, else false.
	 */
	public boolean isAndRelationsDeleted() {
		// True once any relation id has been queued for deletion.
		return (deleteRelations != null);
	}
	
}
