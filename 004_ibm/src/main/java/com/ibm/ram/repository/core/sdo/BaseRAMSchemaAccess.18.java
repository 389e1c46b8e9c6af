package com.ibm.ram.repository.core.sdo;
import com.ibm.ram.common.util.DeltaAssetFileBuilder;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RelationSource;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.repository.assets.AssetUpdateWrapper;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.storage.IAccessContext;
import com.ibm.ram.repository.storage.PersistenceAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;

abstract class BaseRAMSchemaAccess  implements IRepositoryAccess {
	
	/**
	 * Passed to updateAssetWOUpdateRelations; updateAsset always passes change.
	 */
	protected enum ChangeRevisionCount {
		change, keep, force;
	}
	
	protected static final Logger LOGGER = Logger.getLogger(BaseRAMSchemaAccess.class);
	
	public Asset_sdo updateAsset(int assetId, ManifestBuilder bldr, StoredMessage comment, ManifestAccessor oldAcc, boolean delta, 
			DeltaAssetFileBuilder assetContents, IAccessContext context, boolean createMetric, Map<Integer, AssetUpdateWrapper> changes)
			throws AssetNotFoundException, AssetAlreadyExistsException, DeadlockException, CollisionDetectedException, AssetLockedException {
		
		Set<String> transientFiles = null;
		
		// if createMetric is true then get the reasons for the update so that they can be put into the changes map
		// old manifest accessor may have been created for delta updates, generate it if needed
		if (createMetric) {
			if (oldAcc == null) {
				// Callers may pass an accessor they already built. Otherwise it is read from the
				// first asset returned for this id, which holds the state before the update.
				oldAcc = getManifestAccessorFromAsset((Asset_sdo)this.getAssetForId(assetId).getAssets().get(0));
			}
			transientFiles = new HashSet<String>();
			AssetUpdateWrapper changeWrapper = this.getChangeMap(oldAcc,bldr,assetContents,transientFiles);
			// A comment is attached only when it holds at least one message.
			if(comment != null && !comment.getMessages().isEmpty()) {
				changeWrapper.setUpdateComment(comment);	
			}
			changes.put(assetId, changeWrapper);
			// An empty set is passed on as null, so the update gets a set only when cached file
			// artifacts were found in the old solution.
			if (transientFiles.isEmpty()) {
				transientFiles =  null;
			}
		}
		
		// Starts as assetId so that, if the update throws, the finally block still removes the
		// entry under the original id.
		int updatedAssetId = assetId;
		try {
			// With metrics, the change entry is already in the map under assetId when this call
			// runs.
			Asset_sdo result = this.updateAssetWOUpdateRelations(assetId, bldr, delta, assetContents, context, ChangeRevisionCount.change, true, true, false, changes, transientFiles);
			updatedAssetId = result.getId();
			return result;
		} finally {
			
			// without metrics, drop any change entry recorded for the updated asset
			if (!createMetric) {
				// Without metrics the entry is removed whether the update succeeded or threw. With
				// metrics, the entry put in above stays for the caller.
				changes.remove(updatedAssetId);
			}
		}
	}
	
	private Object getAttributeValue(ManifestAccessor.CustomAttribute attr) {
		
		if (attr == null || !attr.isAttributeSet()) {
			return null;
		}
		
		// Restricted values become the node names in descriptor order. An absent or unset
		// attribute yields null.
		if (attr.isRestrictedValues()) {
			NodeDescriptor[] nds = attr.getRestrictedAttributeValues();
			List<String> values = new ArrayList<String>(nds.length);
			
			for (NodeDescriptor nd : nds) {
				values.add(nd.getName());
			}
			return values;
			
		} else {
			return attr.getUnrestrictedAttributeValues();
		}
	}
	
	private boolean attributeValuesAreEqual(Object o1, Object o2) {
		
		// Lists compare element by element in order, so ["a","b"] and ["b","a"] differ. A List
		// against a String, or null against a value, also counts as different.
		if (o1 instanceof List && o2 instanceof List) {
			List<String> l1 = (List<String>)o1;
			List<String> l2 = (List<String>)o2;
			if (l1.size() != l2.size()) {
				return false;
			}
			for (int i = 0; i < l1.size(); i++) {
				String v1 = l1.get(i);
				String v2 = l2.get(i);
				if (!v1.equals(v2)) {
					return false;
				}
			}
			return true;
		} else if (o1 instanceof String && o2 instanceof String) {
			String v1 = (String)o1;
			String v2 = (String)o2;
			return v1.equals(v2);
		}else if(o1 ==null && o2 ==null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the map with updates made to the asset
	 * 
	 * @param oldAsset Asset before update
	 * @param newAsset Asset following update
	 * @param contentChanged DeltaAssetFileBuilder if asset was created with
	 *            delta file upload. May be null.
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 * @return map with updates for the different categories
	 */
	protected AssetUpdateWrapper getChangeMap(ManifestAccessor oldAsset,ManifestAccessor newAsset,DeltaAssetFileBuilder contentChanged, Set<String> transientFiles) {
		AssetUpdateWrapper assetUpdates = new AssetUpdateWrapper();
		// Any exception below is swallowed, so the returned wrapper may hold only the changes
		// detected before the failure.
		try{
			// Community has changed
			if (oldAsset.getCommunity().getId() != newAsset.getCommunity().getId()) {
				assetUpdates.setCommunityChanged(new AssetUpdateWrapper.CommunityChanged(oldAsset.getCommunity().getId(),newAsset.getCommunity().getId()));
			}
			// Classification information has changed
			if (!EcoreUtil.equals(oldAsset.getManifest().getClassification(),newAsset.getManifest().getClassification())) {
				// Asset type has changed
				String oldAssetTypeString = oldAsset.getAssetTypeLocalized();
				String newAssetTypeString = newAsset.getAssetTypeLocalized();
				// A null old type is always reported as a change, even when the new type is null
				// too.
				if(oldAssetTypeString==null || !oldAssetTypeString.equals(newAssetTypeString)){
					assetUpdates.setAssetTypeChanged(new AssetUpdateWrapper.AssetTypeChanged(oldAssetTypeString,newAssetTypeString));
				}

				// Get the attribute changes
				oldAsset.initializeCustomAttributes(true, Collections.EMPTY_LIST);

				Map<String,ManifestAccessor.CustomAttribute> oldAttributes = oldAsset.getCustomAttributes();
				Map<String,ManifestAccessor.CustomAttribute> newAttributes = newAsset.getCustomAttributes();
				List<AssetUpdateWrapper.AttributeChanged.Attr> attributes = new ArrayList<AssetUpdateWrapper.AttributeChanged.Attr>();
				// Only keys of the new map are visited, so an attribute present only in the old
				// map is never reported. newAttr is never null here because the key comes from its
				// own map.
				for (String uri : newAttributes.keySet()) {
					ManifestAccessor.CustomAttribute oldAttr = oldAttributes.get(uri);
					ManifestAccessor.CustomAttribute newAttr = newAttributes.get(uri);

					// An attribute has changed if:
					//         a) the old and new values are both strings and they are different
					//         b) the old and new values are both Lists and they are different (of size or content)
					//         c) the old value null but the new value is not null
					//         d) the old value is not null but the new value is
					// Otherwise they are the same

					Object oldVal = getAttributeValue(oldAttr);
					Object newVal = getAttributeValue(newAttr);

					if (!attributeValuesAreEqual(oldVal, newVal)) {
						// Create the attribute changed object from the parameters
						attributes.add(new AssetUpdateWrapper.AttributeChanged.Attr(uri,newAttr.getName(),oldVal,newVal));					
					}
				}

				// Set the AttributeChanged object with the list of changed attributes, if there are any
				if (!attributes.isEmpty()) {
					AssetUpdateWrapper.AttributeChanged.Attr attrs[] = attributes.toArray(new AssetUpdateWrapper.AttributeChanged.Attr[attributes.size()]);
					assetUpdates.setAttributeChanged(new AssetUpdateWrapper.AttributeChanged(attrs));
				}



				// Asset category has changed

				List<DescriptorGroup> oldDescriptorGroups = oldAsset.getManifest().getClassification().getDescriptorGroup();
				List<DescriptorGroup> newDescriptorGroups = newAsset.getManifest().getClassification().getDescriptorGroup();
				Set<String> removedCategories = new HashSet<String>(); 
				Set<String> addedCategories = new HashSet<String>(); 
				// first deal with old ones
				for(int i=0;i<oldDescriptorGroups.size();i++){
					DescriptorGroup oldDG = (DescriptorGroup)oldDescriptorGroups.get(i);
					boolean found = false;
					// Groups without a name, standard groups, and groups not bound to exactly one
					// schema are skipped here and in every loop below, so they never yield
					// category changes.
					if(oldDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(oldDG.getName()) || oldDG.getClassificationSchema().size()!=1){
						continue;
					}
					ClassificationSchema oldschema = (ClassificationSchema)oldDG.getClassificationSchema().get(0);
					URI oldSchemaURI = oldschema.eResource().getURI();
					for(int k=0;k<newDescriptorGroups.size();k++){
						DescriptorGroup newDG = (DescriptorGroup)newDescriptorGroups.get(k);
						if(newDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(newDG.getName()) || newDG.getClassificationSchema().size()!=1){
							continue;
						}
						ClassificationSchema newschema = (ClassificationSchema)newDG.getClassificationSchema().get(0);
						// Old and new groups are paired by the resource URI of their schema, not
						// by group name.
						if(oldSchemaURI.equals(newschema.eResource().getURI())){
							found = true;
							List<NodeDescriptor> oldnds = oldDG.getNodeDescriptor();
							Set<String> oldnodeSet = new HashSet<String>();
							// get the path from the old nodes
							for(int j=0;j<oldnds.size();j++){
								NodeDescriptor nd = (NodeDescriptor)oldnds.get(j);
								NodeDescriptor nextup_nd = nd.getGeneral();
								List<NodeDescriptor> oldnodelist = new ArrayList<NodeDescriptor>();
								oldnodelist.add(nd);
								while (nextup_nd != null) {
									oldnodelist.add(nextup_nd);
									nextup_nd = nextup_nd.getGeneral();
								}
								StringBuilder buffer = new StringBuilder();
								for(int t=oldnodelist.size()-1;t>=0;t--){
									String nodename = ((NodeDescriptor)oldnodelist.get(t)).getName();
									if(nodename!=null && nodename.length()>0){
										buffer.append(nodename);
										if(t>0){
											buffer.append(" > ");
										}
									}
								}
								oldnodeSet.add(buffer.toString());
							}

							List<NodeDescriptor> newnds = newDG.getNodeDescriptor();
							Set<String> newnodeSet = new HashSet<String>();
							// get the path from the new nodes
							for(int j=0;j<newnds.size();j++){
								NodeDescriptor nd = (NodeDescriptor)newnds.get(j);
								NodeDescriptor nextup_nd = nd.getGeneral();
								List<NodeDescriptor> newnodelist = new ArrayList<NodeDescriptor>();
								newnodelist.add(nd);
								while (nextup_nd != null) {
									newnodelist.add(nextup_nd);
									nextup_nd = nextup_nd.getGeneral();
								}
								StringBuilder buffer = new StringBuilder();
								for(int t=newnodelist.size()-1;t>=0;t--){
									String nodename = ((NodeDescriptor)newnodelist.get(t)).getName();
									if(nodename!=null && nodename.length()>0){
										buffer.append(nodename);
										if(t>0){
											buffer.append(" > ");
										}
									}
								}
								newnodeSet.add(buffer.toString());
							}
							// now compare the two sets
							for(String oldnode: oldnodeSet ){
								if(!newnodeSet.contains(oldnode)){
									// Entries read "group : path", e.g. "Topics : Language >
									// Java". Only paths on one side are listed; a path in both
									// sets is unchanged.
									removedCategories.add(oldDG.getName()+ " : "+oldnode);
								}
							}
							for(String newnode:newnodeSet){
								if(!oldnodeSet.contains(newnode)){
									addedCategories.add(newDG.getName()+" : "+newnode);
								}
							}
							// The first new group with the same schema URI is the only one
							// compared against this old group.
							break;
						}
					}
					// A group whose schema no longer appears in the new manifest counts as fully
					// removed, with every one of its paths.
					if(!found){
						removedCategories.addAll(getCategoryChange(oldDG));
					}
				}
				// find all the new descriptor groups not in the old schema
				for(int i=0;i<newDescriptorGroups.size();i++){
					DescriptorGroup newDG = (DescriptorGroup)newDescriptorGroups.get(i);
					boolean found = false;
					if(newDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(newDG.getName()) || newDG.getClassificationSchema().size()!=1){
						continue;
					}
					ClassificationSchema newschema = (ClassificationSchema)newDG.getClassificationSchema().get(0);
					URI newSchemaURI = newschema.eResource().getURI();
					for(int k=0;k<oldDescriptorGroups.size();k++){
						DescriptorGroup oldDG = (DescriptorGroup)oldDescriptorGroups.get(k);
						if(oldDG.getName()==null || ManifestAccessor.isStandardDescriptorGroup(oldDG.getName()) || oldDG.getClassificationSchema().size()!=1){
							continue;
						}
						ClassificationSchema oldschema = (ClassificationSchema)oldDG.getClassificationSchema().get(0);
						if(newSchemaURI.equals(oldschema.eResource().getURI())){
							found=true;
							break;
						}
					}
					if(!found){
						addedCategories.addAll(getCategoryChange(newDG));
					}
				}
				// now compare and account for any
				if (removedCategories.size() > 0 || addedCategories.size() > 0) {
					String[] removed = null;
					String[] added = null;
					// An empty side stays null rather than becoming an empty array.
					if(removedCategories.size()>0) {
						removed = removedCategories.toArray(new String[removedCategories.size()]);
					}
					if(addedCategories.size()>0){
						added = addedCategories.toArray(new String[addedCategories.size()]);
					}
					assetUpdates.setCategoryChanged(new AssetUpdateWrapper.CategoryChange(removed, added));
				}
			}

			// Solution information has changed
			if (contentChanged != null || !EcoreUtil.equals(oldAsset.getSolution(),newAsset.getSolution())) {
				Map<String,Artifact> oldArtifactsMap = new HashMap<String,Artifact>();
				Map<String,Artifact> newArtifactsMap = new HashMap<String,Artifact>();

				List<Artifact> oldArtifactsList = oldAsset.getSolution() != null ? oldAsset.getSolution().getArtifact() : Collections.<Artifact>emptyList();
				List<Artifact> newArtifactsList = newAsset.getSolution() != null ? newAsset.getSolution().getArtifact() : Collections.<Artifact>emptyList();

				// One builder is shared by all path walks. addArtifact and addChildArtifacts each
				// restore its length before returning, so it is empty again between top-level
				// artifacts.
				StringBuilder path = new StringBuilder();

				// Iterate through the new Artifact tree structure and load the artifacts into
				// the newArtifactsMap with key being the path of the artifact from the
				// root of the solution structure, and value being the artifact
				for(Artifact newArtifact : newArtifactsList) {
					// Keys are paths from the solution root, and folder keys end with '/', e.g.
					// "docs/" and "docs/readme.txt".
					if (addArtifact(newArtifact, newArtifactsMap, path, null) && ManifestAccessor.isFolder(newArtifact)) {
						addChildArtifacts(newArtifact, newArtifactsMap, path, null);
					} 
				}

				// Iterate through the old Artifact tree structure and load the artifacts into
				// the oldArtifactsMap with key being the path of the artifact from the
				// root of the solution structure, and value being the artifact
				for(Artifact oldArtifact : oldArtifactsList) {
					// Only the old solution reports cached file artifacts into transientFiles; the
					// new one passes null.
					if (addArtifact(oldArtifact, oldArtifactsMap, path, transientFiles) && ManifestAccessor.isFolder(oldArtifact)) {
						addChildArtifacts(oldArtifact, oldArtifactsMap, path, transientFiles);
					}
				}


				path = null;

				Map<String, AssetUpdateWrapper.SolutionChanged.Artifact> removedArtifacts = new HashMap<String, AssetUpdateWrapper.SolutionChanged.Artifact>();
				List<AssetUpdateWrapper.SolutionChanged.Artifact> changedArtifacts = new ArrayList<AssetUpdateWrapper.SolutionChanged.Artifact>();
				List<String> addedArtifacts = new ArrayList<String>();

				// Now iterate through the old list and compare with content in the new list to
				// work out which artifacts have been: added (never shown up in the old list), deleted (never shown up in the new list),
				// changed (artifact type changed from a non-folder or vice versa, or label changed)
				for (Map.Entry<String, Artifact> artEntry : oldArtifactsMap.entrySet()) {
					String oldPath = artEntry.getKey();
					Artifact oldArtifact = artEntry.getValue();
					String oldLabel = oldAsset.getLabel(oldArtifact);

					// Matched entries are removed from the new map, so after this loop it holds
					// only the paths that were added.
					if (!newArtifactsMap.containsKey(oldPath)) {
						// The new artifact list does not contain the artifact path from the old list - it must have been deleted
						removedArtifacts.put(oldPath, new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, null));
					} else {
						// The new artifact list contains the artifact path from the old list - the artifact still exists,
						// check whether its label or type has changed

						Artifact newArtifact = newArtifactsMap.remove(oldPath);
						String newLabel = newAsset.getLabel(newArtifact);

						if (!oldLabel.equals(newLabel)) {
							// The labels are different
							changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
						} else if(ManifestAccessor.isFolder(oldArtifact)) {
							if(!ManifestAccessor.isFolder(newArtifact)) {
								// One of these entries was a folder and the other wasn't, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							}
						} else if (ManifestAccessor.isURLArtifact(oldArtifact)) {
							if (!ManifestAccessor.isURLArtifact(newArtifact)) {
								// One of these entries wasn't an URL Artifact Reference and the other was, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							} 
						} else if (ManifestAccessor.isURLCacheArtifact(oldArtifact)) {
							if (!ManifestAccessor.isURLCacheArtifact(newArtifact)) {
								// One of these entries wasn't an URL Cache Reference and the other was, so this must have changed
								changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
							} 
						} else if (ManifestAccessor.isFolder(newArtifact) || ManifestAccessor.isURLArtifact(newArtifact) || ManifestAccessor.isURLCacheArtifact(newArtifact)) {
							// The old artifact was a plain file and the new one is a folder or a URL reference, so this must have changed
							changedArtifacts.add(new AssetUpdateWrapper.SolutionChanged.Artifact(oldPath, null, oldLabel, newLabel));
						}
					}

				}

				// Whatever remains in the new map did not exist in the old solution
				addedArtifacts.addAll(newArtifactsMap.keySet());

				if (contentChanged != null && !removedArtifacts.isEmpty()) {
					// Removed paths are passed on to the delta builder, folder keys with their
					// trailing '/', so building the change map also changes that builder.
					contentChanged.updateDeleteFile(removedArtifacts.keySet());
				}

				if (addedArtifacts.size() > 0 || removedArtifacts.size() > 0 || changedArtifacts.size() > 0) {
					assetUpdates.setSolutionChanged(new AssetUpdateWrapper.SolutionChanged(addedArtifacts, removedArtifacts.values(), changedArtifacts));
				}
			}

			// general information has changed
			if(!UtilitiesCommon.objectsEqual(oldAsset.getName(),newAsset.getName()) ||
					!UtilitiesCommon.objectsEqual(oldAsset.getShortDescription(),newAsset.getShortDescription()) ||
					!UtilitiesCommon.objectsEqual(oldAsset.getDescription(),newAsset.getDescription())){
				// Create a new GeneralInfoChanged
				AssetUpdateWrapper.GeneralInfoChanged generalInfoChanged = new AssetUpdateWrapper.GeneralInfoChanged();
				// Only populate the fields if the value has changed
				if(!UtilitiesCommon.objectsEqual(oldAsset.getName(),newAsset.getName())){
					generalInfoChanged.setOldName(oldAsset.getName());
					generalInfoChanged.setNewName(newAsset.getName());
				}
				if(!UtilitiesCommon.objectsEqual(oldAsset.getShortDescription(),newAsset.getShortDescription())){
					generalInfoChanged.setOldShortDescription(oldAsset.getShortDescription());
					generalInfoChanged.setNewShortDescription(newAsset.getShortDescription());
				}
				if(!UtilitiesCommon.objectsEqual(oldAsset.getDescription(),newAsset.getDescription())){
					generalInfoChanged.setOldDescription(oldAsset.getDescription());
					generalInfoChanged.setNewDescription(newAsset.getDescription());
				}
				// Set the assetUpdates with it
				assetUpdates.setGeneralInfoChanged(generalInfoChanged);
			}
			// version has changed
			if(!UtilitiesCommon.objectsEqual(oldAsset.getVersion(), newAsset.getVersion())){
				assetUpdates.setVersionChanged(new AssetUpdateWrapper.VersionChanged(oldAsset.getVersion(),newAsset.getVersion()));
			}
		} catch(Exception e){
			// failing to build the change map only gets logged at debug level
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("error creating change map - " + e.getMessage());
			}
		}
		return assetUpdates;
	}

	/**
	 * test if a StringBuilder equals a string and not the full string begins with it
	 * 
	 * @param builder StringBuilder
	 * @param text String
	 * @return boolean true if the contents are identical and not just the beginning of the StringBuilder
	 */
	private boolean equals(StringBuilder builder, String text) {
		// Equal length plus a match at index 0 means an exact match, so "docs" matches neither
		// "docs2" nor "do".
		if (builder.length() != text.length()) {
			return false;
		}
		if (builder.indexOf(text) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Add this artifact to the map of the asset's solution artifacts
	 * 
	 * @param artifact Artifact to add
	 * @param map Map of Artifact paths to artifacts
	 * @param path Path of the parent of the artifact; restored on return
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 * @return boolean added
	 */
	private boolean addArtifact(Artifact artifact, Map<String,Artifact> map, StringBuilder path, Set<String> transientFiles) {
		int plen = path.length();
		// append returns the same builder, so artifactPath aliases path. The finally block undoes
		// both this append and the '/' added for folders.
		StringBuilder artifactPath = path.append(artifact.getName());
		try {

			// Don't load any files/folders that are part of the list of transient folders/files
			for (String transientPath : PersistenceAdapter.ASSET_TRANSIENT_FOLDERS) {
				// Transient entries match on the exact path without a trailing '/'. Returning
				// false also keeps a transient folder's children out, since callers recurse only
				// on true.
				if (equals(artifactPath, transientPath)) {
					return false;
				}
			}
			// Cached file artifacts never enter the map. Their paths are collected instead when a
			// set is given.
			if (ManifestAccessor.isFileCacheArtifact(artifact)) {
				if (transientFiles != null) {
					transientFiles.add(artifactPath.toString());
				}

				return false;
			} else if (!ManifestAccessor.isFolder(artifact)) {
				map.put(artifactPath.toString(), artifact);
				return true;
			} else {
				map.put(artifactPath.append('/').toString(), artifact);
				return true;
			}
		} finally {
			path.setLength(plen);
		}

	}

	/**
	 * Add the children of this folder artifact, recursively, to the map of the asset's solution artifacts
	 * 
	 * @param parent Folder artifact whose children are added
	 * @param map Map of Artifact paths to artifacts
	 * @param path Path of the parent of the folder; restored on return
	 * @param transientFiles Set to add names of files that should not be part
	 *            of the solution. May be null.
	 */
	private void addChildArtifacts(Artifact parent, Map<String,Artifact> map, StringBuilder path, Set<String> transientFiles) {
		int plen = path.length();
		// Children are keyed under the folder's path plus '/'; with an empty path and a parent
		// "docs" they start with "docs/".
		path.append(parent.getName()).append('/');

		for (Artifact child : parent.getArtifact()) {
			if (addArtifact(child, map, path, transientFiles) && ManifestAccessor.isFolder(child)) {
				addChildArtifacts(child, map, path, transientFiles);
			}
		}
		// Restores the caller's prefix so the next sibling of this folder starts from the same
		// path.
		path.setLength(plen);
	}

	//	 retrieve a list of full categories for the given descriptor group
	private List<String> getCategoryChange(DescriptorGroup dg) {
		List<String> categories = new ArrayList<String>();
		String descGroupName = dg.getName();
		List nds = dg.getNodeDescriptor();
		List nodelist = new ArrayList<NodeDescriptor>();

		for(int j=0;j<nds.size();j++){
			StringBuilder buffer = new StringBuilder();
			buffer.append(descGroupName+" : ");
			NodeDescriptor nd = (NodeDescriptor)nds.get(j);
			NodeDescriptor nextup_nd = nd.getGeneral();
			nodelist.add(nd);
			while (nextup_nd != null) {
				nodelist.add(nextup_nd);
				nextup_nd = nextup_nd.getGeneral();
			}
			// When the root node has no name, the entry is just "group : " with no path.
			String topnodeRef = "";
			if (!nodelist.isEmpty()) {
				topnodeRef = ((NodeDescriptor)nodelist.get(nodelist.size()-1)).getName();
				if (topnodeRef != null && topnodeRef.length() > 0) {
					for (int i = nodelist.size()-1; i >=0; i--) {
						String nodename = ((NodeDescriptor)nodelist.get(i)).getName();
						if (nodename == null || nodename.length() <= 0) {
							continue;
						}
						buffer.append(nodename);
						if (i > 0) {
							buffer.append(" > ");
						}
					}
				}
			}
			categories.add(buffer.toString());
			// The list is reused for every node descriptor, so it is cleared before the next one.
			nodelist.clear();
		}

		return categories;
	}


	protected abstract void primAddAssetRelations(int assetId, Collection<? extends RelationSource> relSources, boolean omitCheckOutCheck, Map<Integer, AssetUpdateWrapper> changes)
			throws AssetLockedException, AssetNotFoundException, IllegalArgumentException;


	protected abstract void deleteAssetRelations(Collection<Integer> assetIds, Map<Integer, AssetUpdateWrapper> changes);
}
