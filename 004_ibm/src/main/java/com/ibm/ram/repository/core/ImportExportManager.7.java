package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.Attribute751Grouping;
import com.ibm.ram.common.emf.AttributeConstraint;
import com.ibm.ram.common.emf.CategoryGrouping;
import com.ibm.ram.common.emf.ConstraintGrouping;
import com.ibm.ram.common.emf.RelationshipConstraint;
import com.ibm.ram.common.emf.RelationshipGrouping;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.AssetTypeCommunityRelationship;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.IUser;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class handles the import and export of data
 * between a model file and repository storage.
 *
 */
public class ImportExportManager {
	
	private IUser fUser;
	
	/*
	 * Map of old attribute URIs to new attribute URIs
	 */
	private Map<String, String> fAttributeURIMap = new HashMap<String, String>();
	
	/*
	 * Map of old classification schema URIs to new classification schema URIs
	 */
	private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();
	
	/*
	 * Map of old asset type URIs to new asset type URIs
	 */
	private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();
	
	/*
	 * Map of old resource group IDs to new resource group IDs
	 */
	private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(Collections.<Integer, Integer> singletonMap(Integer.valueOf(1), Integer.valueOf(1)));
	
	/*
	 * Map of old relationship types to new relationship types
	 */
	private Map<String,String> fRelationshipTypeMap = new HashMap<String, String>();
	
	private List<AssetType> types = new ArrayList<AssetType>();
	
	protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);
	
	private void importAssetTypes(RAMDataRoot root, ImportInput importInput) {

		// An import with no types returns before any migration or lookup.
		if (importInput.getTypes().length == 0)
			return;
		
		ImportInput.AssetTypeImport[] assetTypes = importInput.getTypes();
		Map<Object, Attribute[]> typeOrRelToAttributes = new HashMap<Object, Attribute[]>(assetTypes.length);
		
		List<AssetType> typeList = root.getAssetTypes();
		// Imports older than 7.5.1 are migrated before the type array is built, so that the
		// offsets stored in the import always index the migrated list.
		if (compareVersion(importInput.getImportVersion(), "7.5.1") < 0)
			//migrate asset types of imports older than 7.5.1
			migrateAssetTypes(typeList, root.eResource().getResourceSet());
		
		AssetType[] typeArray = typeList.toArray(new AssetType[typeList.size()]);

		// This holds types whose constraints could not be fully resolved in the first pass.
		List<AssetType> prostProcessAssetContraints = new ArrayList<AssetType>();
		
		// loop thru asset types
		AssetTypeManager typemanager = AssetTypeManager.getInstance();
		for (int i = 0; i < assetTypes.length; i++) {
			// The map is cleared for each type, so attributes collected for an earlier type are
			// not applied again.
			typeOrRelToAttributes.clear();
			ImportInput.AssetTypeImport ti = assetTypes[i];
			// Entries the library marks as not modified are skipped entirely.
			if(ti.getLibraryEntry() != null && ti.getLibraryEntry().getModifiedType() == IRepositoryAccess.LibraryEntryModify.notModified)
				continue;
							
			// The import's model offset selects the asset type by its position in the root's asset
			// type list. The offset is cast from long to int, so it must be below the list size.
			AssetType nextType = typeArray[(int) ti.getRAMModelXMIOffset()];
			String uri = nextType.getURI();
			
			boolean constraintGroupingNeedsPostProcessing = false;
			
			List<ConstraintGrouping> groupings = nextType.getAssetTypeConfiguration().isSetConstraints() ? 
							nextType.getAssetTypeConfiguration().getConstraints() : Collections.<ConstraintGrouping>emptyList();
						
			// Constraints whose targets are already known are rewritten now. The flag becomes true
			// when an attribute or required asset type is not yet in the URI maps. Such types are
			// revisited after every type has been imported.
			constraintGroupingNeedsPostProcessing = processAssetTypeGrouping(constraintGroupingNeedsPostProcessing, groupings);
				
			// update community ids on community relationships
			if (!nextType.getCommunityRelationships().isEmpty()) {
				Iterator<AssetTypeCommunityRelationship> itr = nextType.getCommunityRelationships().iterator();
				while (itr.hasNext()) {
					AssetTypeCommunityRelationship rel = itr.next();
					Integer tempgid = fResouceGroupIdMap.get(rel.getCommunityId());
					if (tempgid != null) {
						ResourceGroup relGroup = SDOFactory.eINSTANCE.createResourceGroup();
						relGroup.setId(tempgid);
						rel.setCommunity(relGroup);
						rel.setCommunityId(tempgid);
						if (!rel.getAssetTypeConfiguration().getAttributes().isEmpty())
							typeOrRelToAttributes.put(rel, (Attribute[]) rel.getAssetTypeConfiguration().getAttributes().toArray(new Attribute[rel.getAssetTypeConfiguration().getAttributes().size()]));
					} else {
						LOGGER.warn(new StringBuilder("Couldn't find community ").append(rel.getCommunityId()).append(
								" to allow addition of Asset Type community relationship for asset type ").append(
								nextType.getName()).toString());
						// Removing through the iterator avoids a ConcurrentModificationException.
						// A relationship whose community has no mapping is dropped from the type.
						itr.remove();
					}
					if (rel.getAssetTypeConfiguration().isSetConstraints()) {
						constraintGroupingNeedsPostProcessing = processAssetTypeGrouping(constraintGroupingNeedsPostProcessing, rel.getAssetTypeConfiguration().getConstraints());
					}
				}
			}
			
			String typeNewURI = null;
			boolean addit = true;
			// An existing type is updated in place only when the replace flag is 0. In every other
			// case the imported type is added as a new one.
			AssetType repType = (ti.isExists() && ti.getReplaceFlag() == 0) ? getAssetTypeById(ti.getExistingId()) : null;
			if (repType != null) {
				addit = false;
				typeNewURI = repType.getURI();
				fAssetTypeURIMap.put(uri, typeNewURI);
				repType.setName(nextType.getName());
				repType.setDescription(nextType.getDescription());
				if (nextType.isSetConfiguration()) {
					repType.setConfiguration(nextType.getConfiguration());
				} else {
					repType.unsetConfiguration();
				}
				repType.setRestrictedCol(nextType.getRestrictedCol());
				
				if (!nextType.getAssetTypeConfiguration().getAttributes().isEmpty())
					typeOrRelToAttributes.put(repType, (Attribute[]) nextType.getAssetTypeConfiguration().getAttributes().toArray(new Attribute[nextType.getAssetTypeConfiguration().getAttributes().size()]));
			
				//Update collisionCount in CommunityRelationships in the asset type.
				ListIterator<AssetTypeCommunityRelationship> repCRItr = repType.getCommunityRelationships().listIterator();
				// This merges community relationships. A repository relationship with a matching
				// community is replaced by the imported one, keeping the repository's collision
				// count. A repository relationship with no match is dropped.
				while(repCRItr.hasNext()){
					boolean found = false;
					AssetTypeCommunityRelationship repCR = (AssetTypeCommunityRelationship)repCRItr.next();
					Iterator<AssetTypeCommunityRelationship> nxtCRItr = nextType.getCommunityRelationships().iterator();
					while(nxtCRItr.hasNext()){
						AssetTypeCommunityRelationship nextCR = (AssetTypeCommunityRelationship)nxtCRItr.next();
						if(repCR.getCommunityId() == nextCR.getCommunityId()){
							//assume community relationships of one particular community are not add up to current asset type. Only update collision count of the one in nextType
							nextCR.setCollisionCount(repCR.getCollisionCount());
							nxtCRItr.remove();
							// The set must follow next() with no remove() in between, or the list
							// iterator throws IllegalStateException.
							repCRItr.set(nextCR);;
							found = true;
							break;
						}
					}
					if(!found){
						//assume community relationships in repType which is not in nextType do not exists anymore. Remove it.
						repCRItr.remove();
					}
				}
				// Matched relationships were removed from nextType above, so only relationships
				// for communities new to this type are appended here.
				repType.getCommunityRelationships().addAll(nextType.getCommunityRelationships());

				try {
					AssetType[] updates = typemanager.updateAssetTypes(new AssetType[] { repType }, fUser);
					// The library entry records the new URI against this offset for this library.
					ti.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(importInput.getLibraryId(), IRepositoryAccess.LibraryEntryType.assetType, updates[0].getURI(), ti.getRAMModelXMIOffset(), null));
					// The updated copy replaces the old one at the same position, so repType must
					// already be held in types. If it is not, indexOf returns -1 and set throws.
					types.set(types.indexOf(repType), updates[0]);
					
					if (constraintGroupingNeedsPostProcessing) {
						prostProcessAssetContraints.add(updates[0]);
					}
					
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					// Collisions are collected in the import exception and the loop goes on with
					// the next type.
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.updateAssetType_CRRAM4026E"), repType.getName())); //$NON-NLS-1$ 
				}

				if (LOGGER.isInfoEnabled())
					LOGGER.info(new StringBuilder("Asset type ").append(nextType.getName()).append(" exist in repository, replaced.").toString());
			}
			if (addit) {
				String newName = nextType.getName();
				// This finds the first free name. For example, if "Service" and "Service (1)"
				// already exist, the new type is named "Service (2)".
				int cnt = 1;
				while (getAssetTypeByName(newName) != null)
					newName = new StringBuilder(String.valueOf(nextType.getName())).append(" (").append(cnt++).append(")").toString();
				nextType.setName(newName);
				// add back in attribute
				if (!nextType.getAssetTypeConfiguration().getAttributes().isEmpty())
					typeOrRelToAttributes.put(nextType, (Attribute[]) nextType.getAssetTypeConfiguration().getAttributes().toArray(
							new Attribute[nextType.getAssetTypeConfiguration().getAttributes().size()]));
				try{
					// addAssetType returns the stored type, so its URI is the one recorded in the
					// map and the library entry.
					nextType = typemanager.addAssetType(nextType, fUser);
					ti.setLibraryEntry(new IRepositoryAccess.LibraryStringEntry(importInput.getLibraryId(), IRepositoryAccess.LibraryEntryType.assetType, nextType.getURI(), ti.getRAMModelXMIOffset(), null));
					addTypeToListByName(nextType);
					
					if (constraintGroupingNeedsPostProcessing) {
						prostProcessAssetContraints.add(nextType);
					}
					typeNewURI = nextType.getURI();
					fAssetTypeURIMap.put(uri, typeNewURI);
					if (LOGGER.isInfoEnabled())
						LOGGER.info(new StringBuilder("Imported asset type ").append(nextType.getName()).append(" into repository.").toString());
					
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.addAssetType_CRRAM4025E"), nextType.getName())); //$NON-NLS-1$
				}
			}
			// Attributes are replaced as a whole. Every attribute already stored on the type or
			// relationship is deleted, then the imported ones are added.
			if (!typeOrRelToAttributes.isEmpty()) {
				for (Map.Entry<Object, Attribute[]> entry : typeOrRelToAttributes.entrySet()) {
					if (entry.getKey() instanceof AssetType) {
						AssetType type = (AssetType) entry.getKey();
						try {
							// delete all existing attributes first
							AssetType tmaster = typemanager.getAssetType(type.getId());
							typemanager.deleteAttributes((Attribute[]) tmaster.getAssetTypeConfiguration().getAttributes().toArray(
									new Attribute[tmaster.getAssetTypeConfiguration().getAttributes().size()]), getUser());
							Attribute[] attrs = entry.getValue();

							// The old URIs are read before addAttributes, so each one can be
							// paired with the URI the attribute carries afterward.
							String[] oldURIs = new String[attrs.length];
							for (int j = 0; j < attrs.length; j++) {
								oldURIs[j] = attrs[j].getUriString();
							}

							typemanager.addAttributes(attrs, type, getUser());
							
							// These mappings let constraints of later types, and the
							// post-processing pass, point at the new attribute URIs.
							for (int j = 0; j < attrs.length; j++) {
								fAttributeURIMap.put(oldURIs[j], attrs[j].getUriString());
							}
							
						} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							// type not found; skip its attributes
						}
					} else {
						AssetTypeCommunityRelationship typeRel = (AssetTypeCommunityRelationship) entry.getKey();
						try {
							AssetType tmaster = typemanager.getAssetType(typeRel.getAssetTypeId());
							AssetTypeCommunityRelationship relMaster = null;
							// This looks for the stored relationship with the same community. If
							// there is none, the imported attributes for that relationship are not
							// applied.
							int n = tmaster.getCommunityRelationships().size();
							for (int j = 0; j < n; j++) {
								if (((AssetTypeCommunityRelationship) tmaster.getCommunityRelationships().get(j)).getCommunityId() == typeRel.getCommunityId()) {
									relMaster = (AssetTypeCommunityRelationship) tmaster.getCommunityRelationships().get(j);
									break;
								}
							}
							if (relMaster != null) {
								// delete all existing attributes first
								typemanager.deleteAttributes((Attribute[]) relMaster.getAssetTypeConfiguration().getAttributes().toArray(
										new Attribute[relMaster.getAssetTypeConfiguration().getAttributes().size()]), getUser());
								Attribute[] attrs = entry.getValue();
								String[] oldURIs = new String[attrs.length];
								for (int j = 0; j < attrs.length; j++) {
									oldURIs[j] = attrs[j].getUriString();
								}

								typemanager.addAttributes(attrs, relMaster, getUser());
								
								for (int j = 0; j < attrs.length; j++) {
									fAttributeURIMap.put(oldURIs[j], attrs[j].getUriString());
								}
								
							}
						} catch (IRepositoryAccess.AssetTypeNotFoundException e) {
							// type not found; skip its attributes
						} catch (AssetTypeManager.CommunityRelationshipNotFoundException e) {
						}
					}
				}
			}
		}
		
		//post process all asset types with one or more constraints
		for (AssetType type : prostProcessAssetContraints) {
			// This second pass runs only after every type in the import has been added or updated,
			// so the asset type and attribute URI maps are as complete as this import can make
			// them.
			List<ConstraintGrouping> groupings =  type.getAssetTypeConfiguration().isSetConstraints() ? 
					type.getAssetTypeConfiguration().getConstraints() :
						Collections.<ConstraintGrouping>emptyList();
				
			boolean updated = false;
			
			//first grab the main configuration
			updated = processPostAssetTypeGroupings(groupings, updated);
			
			//now handle all the community relationships
			Iterator<AssetTypeCommunityRelationship> itr = type.getCommunityRelationships().iterator();
			while (itr.hasNext()) {
				AssetTypeCommunityRelationship rel = itr.next();
				if (rel.getAssetTypeConfiguration().isSetConstraints())
					updated = processPostAssetTypeGroupings(rel.getAssetTypeConfiguration().getConstraints(), updated);
			}
			
			// The type is written back only if at least one constraint actually changed.
			if (updated) {
				try {
					AssetType[] updates = typemanager.updateAssetTypes(new AssetType[] { type }, fUser);
					types.set(types.indexOf(type), updates[0]);
				} catch (IRepositoryAccess.CollisionDetectedException e) {
					getImportModelException().addException(e, MessageFormat.format(CoreMessages.getString("ImportExportManager.updateAssetType_CRRAM4026E"), type.getName())); //$NON-NLS-1$ 
				}
			}
			
		}
	}

	/**
	 * This rewrites required asset types and attribute names that now have a different URI.
	 * Unresolved ones stay as they are. The result is true if anything changed or if the caller
	 * already passed true.
	 */
	private boolean processPostAssetTypeGroupings(List<ConstraintGrouping> groupings, boolean updated) {
		for (ConstraintGrouping grouping : groupings) {
			
			if (grouping instanceof RelationshipGrouping) {
				List<RelationshipConstraint> relConstraints = ((RelationshipGrouping)grouping).getConstraints();
				for (RelationshipConstraint constraint : relConstraints) {
					if (constraint.getRequiredAssetType() != null) {
						String newURI = fAssetTypeURIMap.get(constraint.getRequiredAssetType());
						if (newURI != null && !constraint.getRequiredAssetType().equals(newURI)) {
							constraint.setRequiredAssetType(newURI);
							updated = true;
						}
					}
				}
			} else if (grouping instanceof Attribute751Grouping) {
				for (AttributeConstraint attrConstraint : ((Attribute751Grouping)grouping).getConstraintsIterator(false)) {
					String newAttrURI = fAttributeURIMap.get(attrConstraint.getAttributeName());
					if (newAttrURI != null && !attrConstraint.getAttributeName().equals(newAttrURI)) {
						attrConstraint.setAttributeName(newAttrURI);
						updated = true;
					}
				}
			}
	
		}
		return updated;
	}

	/**
	 * This rewrites grouping references in place using the URI maps built so far. Category and
	 * relationship type references are never flagged. Only unresolved attribute names and required
	 * asset types set the result to true.
	 */
	private boolean processAssetTypeGrouping(boolean constraintGroupingNeedsPostProcessing, List<ConstraintGrouping> groupings) {
		ListIterator<ConstraintGrouping> groupItr = groupings.listIterator();
		while (groupItr.hasNext()) {
			String newURI = null;
			ConstraintGrouping grouping = groupItr.next();
			if (grouping instanceof Attribute751Grouping) {
				for (AttributeConstraint constraint : ((Attribute751Grouping)grouping).getConstraintsIterator(false)) {
					newURI = fAttributeURIMap.get(constraint.getAttributeName());
					if(newURI != null){
						if(!constraint.getAttributeName().equals(newURI)){
							constraint.setAttributeName(newURI);
						}
					}else{
						// This is the same as setting the flag to true. It is never cleared once
						// set.
						constraintGroupingNeedsPostProcessing |= true;
					}
				}
			} else if (grouping instanceof CategoryGrouping) {					
				List<String> catConstraints = ((CategoryGrouping)grouping).getClassificationSchemaURIs();
				ListIterator<String> iterator = catConstraints.listIterator();
				while (iterator.hasNext()) {
					String catURI = iterator.next();
					newURI = fClassifSchemaURIMap.get(catURI);
					if(newURI != null && !catURI.equals(newURI)){
						iterator.set(newURI);
					}
				}
				
			} else if (grouping instanceof RelationshipGrouping) {
				List<RelationshipConstraint> relConstraints = ((RelationshipGrouping)grouping).getConstraints();
				for (RelationshipConstraint constraint : relConstraints) {
					
					String newRelationship = fRelationshipTypeMap.get(constraint.getRelationship());
					if (newRelationship != null && !constraint.getRelationship().equals(newRelationship)) {
						constraint.setRelationship(newRelationship);
					}

					if (constraint.getRequiredAssetType() != null) {
						newURI = fAssetTypeURIMap.get(constraint.getRequiredAssetType());
						if(newURI != null){
							if(!newURI.equals(constraint.getRequiredAssetType())){
								constraint.setRequiredAssetType(newURI);
							} else {
								// A required asset type already equal to its mapped URI also marks
								// the type for post-processing.
								constraintGroupingNeedsPostProcessing |= true;
							}
						} else {
							constraintGroupingNeedsPostProcessing |= true;
						}
					}
				}
			}
		}
		return constraintGroupingNeedsPostProcessing;
	}

}
