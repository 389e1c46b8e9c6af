/*
 * Keeps, per facet, a map from the converted facet value back to the original name, so search
 * values can be shown as the repository names them. A shared instance is created lazily through a
 * holder class, and update rebuilds all maps from the given states, types, groups, relationship
 * types and classification schemas. load fills a new map and assigns facetMappings only at the
 * end, so readers keep the previous mappings until the rebuild finishes. Two recursive helpers
 * walk each node descriptor's children, one keyed by converted name and one by XML ID.
 */
package com.ibm.ram.repository.fsearch.assets;

import com.ibm.fsearch.config.AbstractFacetMappingsSet;
import com.ibm.ram.defaultprofile.ClassificationSchema;
import com.ibm.ram.defaultprofile.Descriptor;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.defaultprofile.util.Utilities;
import com.ibm.ram.internal.common.util.FacetConverter;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.State;
import com.ibm.ram.repository.sdo.util.SDOUtility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLResource;

/**
 * Helper class to store mappings between the facet and their items with
 * original values of state, type and classification items
 */
public class FacetMappingsSet extends AbstractFacetMappingsSet {

	/**
	 * The holder class is initialized on the first getInstance call, which creates the shared
	 * instance once, as class initialization guarantees.
	 */
	private static class FacetMappingsSetInstance {
		private static final FacetMappingsSet _instance = new FacetMappingsSet();
	}

	public static FacetMappingsSet getInstance() {
		return FacetMappingsSetInstance._instance;
	}
	
	/**
	 * The constructor is public, so instances other than the shared one can also be made.
	 */
	public FacetMappingsSet(){
		super(1);
	}

	public void update(List<ClassificationSchema> classificationSchemas, 
			List<State> assetStates, 
			List<AssetType> assetTypes, 
			List<ResourceGroup> resourceGroups,
			List<AssetRelationType> relationshipTypes) {
		load(classificationSchemas, assetStates, assetTypes, resourceGroups, relationshipTypes);
	}
	
	private void load(
			List<ClassificationSchema> classificationSchemas, 
			List<State> assetStates, 
			List<AssetType> assetTypes, 
			List<ResourceGroup> resourceGroups,
			List<AssetRelationType> relationshipTypes) {

		HashMap<String,Map<String,String>> currentFacetMappings = new HashMap<String,Map<String,String>>();
		
		//states mapping
		Map<String,String> stateFacetMap = new HashMap<String,String>();
		currentFacetMappings.put(FacetDataImpl.STATE_FACET, stateFacetMap);
		for (State state: assetStates) {
			String name = SDOUtility.getStateDisplayName(state);
			stateFacetMap.put(FacetConverter.convertFacetValue(name), name);
		}
		
		// asset types mapping
		Map<String,String> typeFacetMap = new HashMap<String,String>();
		currentFacetMappings.put(FacetDataImpl.TYPE_FACET, typeFacetMap);
		for (AssetType type: assetTypes) {
			typeFacetMap.put(FacetConverter.convertFacetValue(type.getName()), type.getName());
		}

		// groups mapping
		Map<String,String> groupFacetMap = new HashMap<String,String>();
		currentFacetMappings.put(FacetDataImpl.GROUP_FACET, groupFacetMap);
		for (ResourceGroup group: resourceGroups) {
			groupFacetMap.put(FacetConverter.convertFacetValue(group.getName()), group.getName());
		}
		
		// Relationship types mapping
		Map<String,String> relationshipTypeFacetMap = new HashMap<String,String>();
		currentFacetMappings.put(FacetDataImpl.RELATIONSHIP_TYPE_FACET, relationshipTypeFacetMap);
		for (AssetRelationType relationshipType: relationshipTypes) {
			// Maps the converted internal name to the display name, matching the extra ID
			// FacetDataImpl stores on relationship type nodes.
			relationshipTypeFacetMap.put(FacetConverter.convertFacetValue(relationshipType.getName()), relationshipType.getDisplayName());
		}

		// Classification facet mapping
		Map<String,String> categoryFacetMap = new HashMap<String, String>();
		currentFacetMappings.put(FacetDataImpl.SCHEMA_FACET, categoryFacetMap);
		
		for (ClassificationSchema schema : classificationSchemas) {
			// Re-fetched each pass because the descriptor loop reassigns categoryFacetMap; this
			// map holds converted schema name to schema name.
			categoryFacetMap = currentFacetMappings.get(FacetDataImpl.SCHEMA_FACET);
			categoryFacetMap.put(FacetConverter.convertFacetValue(schema.getName()), schema.getName());
				for (Descriptor descriptor : schema.getDescriptor()) {
					if (descriptor instanceof NodeDescriptor) {
						// Descriptor maps are keyed by converted descriptor name and seeded with
						// that name mapped to the original, so same-named descriptors in several
						// schemas share and extend one map.
						String name =   FacetConverter.convertFacetName(descriptor.getName());
						categoryFacetMap = currentFacetMappings.get(name);
						if (categoryFacetMap == null ){
							categoryFacetMap = new HashMap<String, String>();
							categoryFacetMap.put(name, descriptor.getName());
							currentFacetMappings.put(name, categoryFacetMap);
						}
					createFacetMapping(categoryFacetMap, (NodeDescriptor)descriptor);
				}
			}
		}
		
		// Classification facet identified by id mapping
		for (ClassificationSchema schema : classificationSchemas) {
			Map<String,String> categoryIdFacetMap = currentFacetMappings.get(FacetDataImpl.SCHEMA_FACET);
			URI uri = EcoreUtil.getURI(schema);
			String localizedSchemaId = Utilities.getClassificationSchemaURIString(uri, schema);
			categoryIdFacetMap.put(localizedSchemaId, schema.getName());
			for (Descriptor descriptor : schema.getDescriptor()) {
				if (descriptor instanceof NodeDescriptor) {
					String descriptorId = FacetConverter.convertFacetName(descriptor.getName());
					// The first pass created a map for every descriptor name from the same
					// schemas, so this lookup finds it and the ID entries join the value entries.
					categoryIdFacetMap = currentFacetMappings.get(descriptorId);
					if (categoryIdFacetMap == null ) {
						categoryIdFacetMap = new HashMap<String, String>();
						categoryIdFacetMap.put(descriptorId, descriptor.getName());
						currentFacetMappings.put(descriptorId, categoryFacetMap);
					}
					createCategoryIdFacetMapping(categoryIdFacetMap, (NodeDescriptor)descriptor);
				}
			}
		}
		this.facetMappings = currentFacetMappings;
	}
	
	/**
	 * Adds every descendant depth first as converted value to original name; a later value
	 * converting to the same key overwrites the earlier one.
	 */
	private void createFacetMapping(Map<String,String> facet, NodeDescriptor descriptor){
		for (NodeDescriptor child : descriptor.getSpecific()) {
			String name =   FacetConverter.convertFacetValue(child.getName());
			facet.put(name, child.getName());
			createFacetMapping(facet,child);		
		}
	}
	/**
	 * Same walk keyed by XML ID; each child must belong to an XMLResource or the cast throws.
	 */
	private void createCategoryIdFacetMapping(Map<String,String> facet, NodeDescriptor descriptor){
		for (NodeDescriptor child : descriptor.getSpecific()) {
			String descriptorId = ((XMLResource) child.eResource()).getID(child);
			facet.put(descriptorId, child.getName());
			createCategoryIdFacetMapping(facet,child);		
		}
	}
}
