package com.ibm.ram.repository.core;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IInternalAsset;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Asset_sdo;
import com.ibm.ram.repository.sdo.ClassificationSchemaCommunity;
import com.ibm.ram.repository.sdo.ClassificationSchema_sdo;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportExportManager {

	
	private List<ResourceGroup> communities = new ArrayList<ResourceGroup>();
	
	
	private ImportExportManager.ImportInput.AttributeImport[] buildImportGlobalAttributes(Map<Attribute, Integer> globalAttr,  ImportInput input, LibEntries lis) throws ImportModelException {
		// Each map entry fills exactly one slot, so the array is full when the loop ends. The
		// order follows the map's iteration order, and modelOffset keeps the model position.
		ImportExportManager.ImportInput.AttributeImport[] attrInputs = new ImportExportManager.ImportInput.AttributeImport[globalAttr.size()];
		
		List<Attribute> attribs = getCurrentAttribs();
		ImportExportManager.ImportInput.AttributeImport attrImport;
		int nxtAttrInput = 0;
		for(Map.Entry<Attribute, Integer> attrEntry : globalAttr.entrySet())
		{
				Attribute importAttrib = attrEntry.getKey();
				int modelOffset = attrEntry.getValue();
				
				Integer iMO = Integer.valueOf(modelOffset);
				IRepositoryAccess.LibraryStringEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflicts = null;
				Attribute attrib = null;
				
				if(lis!=null) {
					//using the library
					
					if(lis.attributeLIs.containsKey(iMO)) {
						
						li = lis.attributeLIs.get(iMO);
						// With a library, the repository attribute is found by the entry's object
						// id rather than by the imported URI.
						attrib = getAttributeByURI(li.getObjId(), attribs);
						
					}
					else {
						throwLibStructureNotMatch();
						
					}
					
				}
				else {
					
					//in this case the library entries do not apply
					//we have to look up the current definitions
					conflicts = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.attribute, importAttrib.getUriString());
					 attrib = getAttributeByURI(importAttrib.getUriString(), attribs);
				}
				// When the imported and repository restriction settings differ, the fifth argument
				// is true and no repository URI is passed. When they are the same, it is false and
				// the repository URI is passed. The third argument is true only when a repository
				// attribute was found.
				if(importAttrib.isRestricted()==false) {
					if(attrib!=null) {
						if(attrib.isRestricted()==true)
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, true, null, attrib.getName());
						else
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, false, attrib.getUriString(), attrib.getName());
					}
					else
						attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), false, modelOffset, false, null, null);
				}
				else {
					if(attrib!=null) {
						if(attrib.isRestricted()==false)
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, true, null, attrib.getName());
						else
							attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), true, modelOffset, false, attrib.getUriString(), attrib.getName());
					}
					else
						attrInputs[nxtAttrInput++] = attrImport = input.new AttributeImport(importAttrib.getName(), importAttrib.getUriString(), false, modelOffset, false, null, null);
				}
				
				//check the conflicting libraries
				if(conflicts!=null)
					attrImport.setConflictingLibrary(conflicts);
				
				// attrImport is set in every branch above, so it is never null here.
				attrImport.setLibraryEntry(li);
				
		}
		
		
		return attrInputs;
	}
	
	
    
	private ImportExportManager.ImportInput.CommunityImport[] buildImportResourceGroups(RAMDataRoot root,  ImportInput input) {
		
		ImportInput.CommunityImport[] communities;
		if(root==null || root.getResourceGroups().isEmpty()) {
			communities = new ImportInput.CommunityImport[0];
		}
		else {
			List<ResourceGroup> rgList = root.getResourceGroups();
			 communities = new ImportInput.CommunityImport[rgList.size()];
			 
			 for(int i=0; i<rgList.size(); i++) {
				 
				 ResourceGroup nextRg = rgList.get(i);
				 // The cleaned name is written back into the source SDO, so later lookups and
				 // imports see the cleaned name.
				 nextRg.setName(removeLuceneChars(nextRg.getName()));
				 // Group id 0 is matched by id, and every other group is matched by name. When
				 // there is no match, -1 is passed as the existing id.
				 ResourceGroup repRg = nextRg.getId()!=0 ?// if not the default group then check data comparison by name 
				   					   getResourceGroupByName(nextRg.getName(), false) : getResourceGroupById(0, false);
				 				  
				 if(repRg!=null) {
					 // The index i is the group's offset in root.getResourceGroups(). Review
					 // processes use it to find their source group.
					 communities[i] = input.new CommunityImport(repRg.getId(), nextRg.getId(), nextRg.getName(),true, i);
				 }
				 else
					 communities[i] = input.new CommunityImport(-1, nextRg.getId(), nextRg.getName(),false, i);
				 
			 }
		}
		
		return communities;
	}
	
	/**
	 * Standard relationships and "dependented" are skipped in every pass. They never get an import
	 * or a library entry.
	 */
	private static boolean ignoreRelationType(String relname) {
		if(AssetRelationshipManager.STANDARD_RELATIONSHIPS.contains(relname) || "dependented".equals(relname) )
			return true;
		return false;			
	}
	
	private ImportInput.AssetRelationshipImport[] buildImportRelationTypes(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		
		ImportInput.AssetRelationshipImport[]  relationImports;
		// An empty model with a non-empty library is a structure mismatch. The same holds for
		// schemas, asset types and assets.
		if(root==null || root.getAssetRelationTypes().isEmpty()) {
			if(lis!=null && !lis.relationsLIs.isEmpty())
				throwLibStructureNotMatch();
			relationImports = new ImportInput.AssetRelationshipImport[0];
		}
		else {
			List<AssetRelationType> rList = root.getAssetRelationTypes(); 
			Map<String, AssetRelationType> relMap = new HashMap<String, AssetRelationType>(rList.size());
			
			// This pairs each relation type with its reverse, in either order. A type that has a
			// reverse name is stored under that name. A type without one is stored under its own
			// name. For example, if A (reverse name "B") comes first, the map holds B to A, and
			// when B arrives it finds A and calls A.setReverse(B). If B comes first, A later finds
			// B under "B" and calls A.setReverse(B). Only the end that names its reverse gets its
			// reverse set.
			for(AssetRelationType rt : rList) {
				
				if(ignoreRelationType(rt.getName())) {
					continue;
				}
					
				
				//link each relation type with its reverse
				if(rt.getReverseName()!=null && rt.getReverseName().length()>0) {
					AssetRelationType rev = relMap.get(rt.getReverseName());
					if(rev!=null) {
						rt.setReverse(rev);
					}
					else
						relMap.put(rt.getReverseName(), rt);
				}
				else {
					AssetRelationType rev = relMap.get(rt.getName());
					if(rev!=null)
						rev.setReverse(rt);
					
					
					relMap.put(rt.getName(), rt);
					
				}
					
				
			}
			//cross checking for size
			if(lis!=null) {
				// The library must hold exactly one entry per preferred-end, non-ignored relation
				// type. Its keys are offsets into the full list, including ignored types, so they
				// need not be contiguous.
				int preferredCnt = 0;
				for(AssetRelationType rt : rList) {
					if(ignoreRelationType(rt.getName()))
						continue;
					
					if(rt.isPreferredEnd()) {
						preferredCnt++;
					}
				}
				if(lis.relationsLIs.size()!=preferredCnt) {
					throwLibStructureNotMatch();
				}
			}
			
			
			
			AssetRelationshipManager.AssetRelationTypesLookup actualRelations = AssetRelationshipManager.getInstance().getLookupTables();
			List<ImportInput.AssetRelationshipImport> relations = new ArrayList<ImportInput.AssetRelationshipImport>(rList.size());
			ImportInput.AssetRelationshipImport relImport;
			for( int modelOffset = 0; modelOffset<rList.size(); ++modelOffset) {
				//ignore the secondary relationship
				AssetRelationType rt = rList.get(modelOffset);
				
				// Only preferred ends produce imports. The secondary end travels as the reverse
				// name and display name of its preferred end.
				if(rt.isPreferredEnd()==false)
					continue;
				
				if(ignoreRelationType(rt.getName())) {
					continue;
				}
				
				
				Integer iMO = Integer.valueOf(modelOffset);
				IRepositoryAccess.LibraryStringEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflict = null;
				AssetRelationType actualRt = null;
				if(lis!=null) {
					if(lis.relationsLIs.containsKey(iMO)) {
						li = lis.relationsLIs.get(iMO);
						actualRt = actualRelations.getFromName(li.getObjId());
					}
					else
						throwLibStructureNotMatch();
					
				}
				else {
					conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.relationship, rt.getName());
					actualRt = actualRelations.getFromName(rt.getName());
				}
				AssetRelationType revRT = rt.getReverse();
						
				if(actualRt!=null) {
					
					relations.add(relImport = input.new AssetRelationshipImport(rt.getName(), rt.getDisplayName(), 
							revRT!=null ? revRT.getName() : null, revRT!=null ? revRT.getDisplayName() : null,
							true, modelOffset));
					
					
				}
				else
					relations.add(relImport = input.new AssetRelationshipImport(rt.getName(), rt.getDisplayName(), 
							revRT!=null ? revRT.getName() : null, revRT!=null ? revRT.getDisplayName() : null,
							false, modelOffset));
				
				if(conflict!=null)
					relImport.setConflictingLibrary(conflict);
				
				relImport.setLibraryEntry(li);
			}
			 relationImports = relations.toArray(new ImportInput.AssetRelationshipImport[relations.size()]);
		}
		
		return relationImports ;
	}
	
	/**
	 * Builds input for the classification schemas
	 */
	private ImportInput.ClassificationSchemaImport[] buildImportClassificationSchemas(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		if(root==null || root.getClassificationSchemas().isEmpty()) {
			if(lis!=null && !lis.classificationLIs.isEmpty())
				throwLibStructureNotMatch();
			return new ImportInput.ClassificationSchemaImport[0];
		}
		
		List<ClassificationSchema_sdo> cfList = root.getClassificationSchemas();
		if(lis!=null) {
			// The library must hold exactly one entry per schema, keyed by the schema's offset.
			if(lis.classificationLIs.size()!=cfList.size())
				throwLibStructureNotMatch();
		}
		ImportInput.ClassificationSchemaImport[] imports = 
			new ImportInput.ClassificationSchemaImport[cfList.size()];
			
		
		for(int modelOffset = 0; modelOffset<imports.length; modelOffset++ ) {
			
			ClassificationSchema_sdo nextCfs = cfList.get(modelOffset);
			//remove the proxy ones in the original sdo object
			if(!nextCfs.getCommunities().isEmpty()){
				Iterator<ClassificationSchemaCommunity> rels = nextCfs.getCommunities().iterator();
				while(rels.hasNext()){
					ClassificationSchemaCommunity rel = rels.next();
					if(rel.eIsProxy())
						rels.remove();
				}
			}
			
			Integer iMO = Integer.valueOf(modelOffset);
			IRepositoryAccess.LibraryStringEntry li = null;
			Collection<IRepositoryAccess.LibraryAsset> conflict = null;
			ClassificationSchema_sdo repCfs = null;
			if(lis!=null) {
				if(lis.classificationLIs.containsKey(iMO)) {
					li = lis.classificationLIs.get(iMO);
					repCfs = this.getSchemaByURI(li.getObjId());
				}
				else
					throwLibStructureNotMatch();
			}
			else {
				conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.classification, nextCfs.getURI());
				repCfs = getSchemaByURI(nextCfs.getURI());
			}
			
			
			if(repCfs!=null) {
				imports[modelOffset] = input.new ClassificationSchemaImport(nextCfs.getURI(), nextCfs.getName(), true, repCfs.getURI(), modelOffset);
			}
			else
				imports[modelOffset] = input.new ClassificationSchemaImport(nextCfs.getURI(), nextCfs.getName(), false, null, modelOffset);
			
			//check the conflicting libraries
			if(conflict!=null)
				imports[modelOffset].setConflictingLibrary(conflict);
			
			imports[modelOffset].setLibraryEntry(li);
			
		}
		return imports;
		
	}
	
	
	/**
	 * Builds input for the asset types
	 */
	private ImportInput.AssetTypeImport[] buildImportAssetTypes(RAMDataRoot root,  ImportInput input, LibEntries lis)  throws ImportModelException {
		
		//test the asset type
		if(root==null || root.getAssetTypes().isEmpty())	{
			if(lis!=null && !lis.assettypeLIs.isEmpty())
				throwLibStructureNotMatch();
			
			return new ImportInput.AssetTypeImport[0];
		}
		
			
		List typeList = root.getAssetTypes();
		if(lis!=null) {
			// The library must hold exactly one entry per asset type. When there is no match, -1
			// is passed as the repository id.
			if(lis.assettypeLIs.size()!=typeList.size())
				throwLibStructureNotMatch();
		}
		
		
			
		ImportInput.AssetTypeImport[] imports = new ImportInput.AssetTypeImport[typeList.size()];
		
		
		for(int modelOffset = 0; modelOffset<imports.length; modelOffset++ ) {
			
			AssetType nextType = (AssetType) typeList.get(modelOffset);
			
			Integer iMO = Integer.valueOf(modelOffset);
			IRepositoryAccess.LibraryStringEntry li = null;
			Collection<IRepositoryAccess.LibraryAsset> conflict = null;
			AssetType repType = null;
			if(lis!=null) {
				
				if(lis.assettypeLIs.containsKey(iMO)) {
					li = lis.assettypeLIs.get(iMO);
					repType = this.getAssetTypeByURI(li.getObjId());
				}
				else
					throwLibStructureNotMatch();
				
			}
			else {
				conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.assetType, nextType.getURI());
				repType = getAssetTypeByURI(nextType.getURI());
				
			}
			
			if(repType!=null) {
				imports[modelOffset] = input.new AssetTypeImport(repType.getId(), nextType.getName(), nextType.getURI(), true, modelOffset);
			}
			else
				imports[modelOffset] = input.new AssetTypeImport(-1, nextType.getName(), nextType.getURI(), false, modelOffset);
			
			//check the conflicting libraries
			if(conflict!=null)
				imports[modelOffset].setConflictingLibrary(conflict);
			
			imports[modelOffset].setLibraryEntry(li);
			
			
		}
		return imports;
		
	}
	

    private static String NAME_KEY;
	
	private ImportInput.ReviewImport[] buildImportReviewProcesses(RAMDataRoot droot, ImportInput input){
		ImportInput.ReviewImport[] reviewImports;

		if(droot==null || droot.getReviewProcesses().isEmpty()) {
			reviewImports  = new ImportInput.ReviewImport[0];
		}
		else{
			List<ImportInput.ReviewImport> imports = new ArrayList<ImportInput.ReviewImport>(droot.getReviewProcesses().size());
			//first loop the communities 
			ImportInput.CommunityImport[] communites = input.getCommunities();
			for( int j = 0; j<communites.length; j++) {
				ImportInput.CommunityImport ci = communites[j];
				List<ReviewProcess> rpList = ((ResourceGroup) droot.getResourceGroups().get(ci.getRAMModelXMIOffset())).getReviewProcesses();
				ReviewProcess nextrp;
				for(int i=0; i<rpList.size();i++){
					nextrp = rpList.get(i);
					ResourceGroup group = null;
					// A community not yet in the repository has no reviews to match, so all of its
					// reviews are imported as new.
					if(ci.isExists()){
						group = getResourceGroupById(ci.getExistingId(), false);
					}else{
						//new community
						group = null;
					}
					String infoxml = nextrp.getReviewInfoXML();
					HashMap infomap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
					String newReviewName =  (String) infomap.get(NAME_KEY);

					ReviewProcess currentRev = null;
					if(group!=null){

						RAMDataRoot ramroot = getRAMAccess().getReviewProcesses(group);
						Iterator iter;
						HashMap currentRevInfoMap = null;
						// A review without a name is matched only when it is an ASIS
						// configuration, and then to the first ASIS review in the group.
						if(UtilitiesCommon.isEmptyString(newReviewName)){
							//ASIS no name
							if(ASISReviewConfiguration.isASISReviewConfigurationXML(infomap)){
								//find other ASIS review
								for(iter = ramroot.getReviewProcesses().iterator();iter.hasNext();){
										ReviewProcess rev = (ReviewProcess) iter.next();
										currentRevInfoMap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
										if(ASISReviewConfiguration.isASISReviewConfigurationXML(currentRevInfoMap)){
											currentRev = rev;
											break;
										}
								}
							}

						}else{
							//find name match
							for(iter = ramroot.getReviewProcesses().iterator();iter.hasNext();){
								ReviewProcess rev = (ReviewProcess) iter.next();
								currentRevInfoMap = (HashMap) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
								// Names are compared without regard to case, and an equal order
								// wins. For example, if the group holds "std" with order 2 and
								// "Std" with order 1, an incoming "STD" with order 1 picks "Std".
								// Without an order match, the first name match is kept.
								if(newReviewName.equalsIgnoreCase((String) currentRevInfoMap.get(NAME_KEY))){
									//order match get it
									if(rev.getOrder() == nextrp.getOrder()){
										currentRev = rev;
										break;
									}else{
										//order not match, but the name match 
										//continue and see if there is any order match
										if(currentRev == null)
											currentRev = rev;
									}
								}
							}
						}

					}


					if(currentRev!=null){
						// The offset is the review's position in the root-level review process
						// list, not in its group's list.
						imports.add(input.new ReviewImport(currentRev.getId(), newReviewName, ci, true, droot.getReviewProcesses().indexOf(nextrp)));
					}else{
						imports.add(input.new ReviewImport(-1, newReviewName, ci,false,droot.getReviewProcesses().indexOf(nextrp)));
					}
				}



			}

			reviewImports  = imports.toArray(new ImportInput.ReviewImport[imports.size()]);
		}
		return reviewImports;
	}
	
	private ImportInput.AssetImport[] buildImportAssets(RAMDataRoot root, ImportInput input, LibEntries lis)  throws ImportModelException {
		ImportInput.AssetImport[] assetImports;

		if(root==null || root.getAssets().isEmpty()) {
			if(lis!=null && !lis.assetLIs.isEmpty())
				throwLibStructureNotMatch();
			assetImports  = new ImportInput.AssetImport[0];
		}
		else{
			List<Asset_sdo> assets  = root.getAssets();
			List<ImportInput.AssetImport> imports = new ArrayList<ImportInput.AssetImport>(assets.size());
			ImportInput.AssetImport importasset = null;
			int assetsSize = assets.size();
			ImportInput.CommunityImport ci = null;
			outer:for( int modelOffset = 0; modelOffset<assetsSize; ++modelOffset) {
				Asset_sdo asset = assets.get(modelOffset); 
				AssetManager assetMgr = AssetManager.getInstance();
				//test if the asset exists
				Integer iMO = Integer.valueOf(modelOffset);
				IRepositoryAccess.LibraryIntegerEntry li = null;
				Collection<IRepositoryAccess.LibraryAsset> conflict = null;
				IAsset repAsset = null;
				if(lis!=null) {
					if(lis.assetLIs.containsKey(iMO)) {
						// Removing the entry, rather than reading it, consumes it. Any entry still
						// left after the loop belongs to no asset in the model and is treated as a
						// structure mismatch at the final check. This also empties the caller's
						// LibEntries map.
						li = lis.assetLIs.remove(iMO);
						try {
							 repAsset = assetMgr.getAsset(getUser(), li.getObjId());
						}
						catch(IRepositoryAccess.AssetNotFoundException rex) { }
					}
					else {
						// A community-managed asset with no library entry is skipped entirely, so
						// no AssetImport is produced for it. Any other asset without an entry is a
						// structure mismatch.
						if(asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL) {
							//community assets may not have library entries !!!
							continue;
						}
						else
							throwLibStructureNotMatch();
					}
						
				}
				else {
					//community management
					if(asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL){
						// A community-managed asset is skipped when its community already exists
						// in the repository. Otherwise repAsset stays null and the asset is
						// imported as new.
						for (int i=0;i<input.communities.length;i++) {
							ci = input.communities[i];
							if(ci.getImportId()==asset.getResourceGroupId()){

								if(ci.isExists()){
									continue outer;
								}
								break;
							}
						}
					}else{
						//management not by community
						//check if the asset exists in the repository
						try {
							 repAsset = assetMgr.getAsset(getUser(),asset.getExternalId(),asset.getVersion(), false);
						}
						catch(IRepositoryAccess.AssetNotFoundException rex) {
							// The second lookup, with the last flag true, runs only when the first
							// one reports the asset as not found. If both fail, repAsset stays
							// null.
							try {
								repAsset = assetMgr.getAsset(getUser(),asset.getExternalId(),asset.getVersion(), true);
							}
							catch(IRepositoryAccess.AssetNotFoundException rex1) { }
						}
						if(repAsset !=null){
							//asset exists in reality
							conflict = getRAMAccess().getLibraryAsset(IRepositoryAccess.LibraryEntryType.asset, ((IInternalAsset)repAsset).getDbId());
						}
					}

				}
				if(repAsset!=null){
					importasset = input.new AssetImport(asset, true,asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL,modelOffset);	
				}else {
					importasset = input.new AssetImport(asset, false,asset.getManagementStyle() == ManagementStyle.COMMUNITY_LITERAL,modelOffset);
				}

				if(conflict!=null)
					importasset.setConflictingLibrary(conflict);

				importasset.setLibraryEntry(li);
				imports.add(importasset);

			}
			 
		
			// Every library entry must have been consumed by a model asset at the same offset.
			// Leftovers mean the library and the model disagree.
			if(lis!=null && !lis.assetLIs.isEmpty())
				throwLibStructureNotMatch();
			assetImports  = imports.toArray(new ImportInput.AssetImport[imports.size()]);
		}
		return assetImports;
	}
	
	
	
}
