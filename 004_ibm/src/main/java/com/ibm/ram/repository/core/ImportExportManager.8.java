package com.ibm.ram.repository.core;

import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.repository.review.ramdefault.ASISReviewConfiguration;
import com.ibm.ram.repository.sdo.AssetType;
import com.ibm.ram.repository.sdo.Entitlement;
import com.ibm.ram.repository.sdo.GroupUserRole;
import com.ibm.ram.repository.sdo.RAMDataRoot;
import com.ibm.ram.repository.sdo.RepositoryRole;
import com.ibm.ram.repository.sdo.ResourceGroup;
import com.ibm.ram.repository.sdo.ReviewProcess;
import com.ibm.ram.repository.sdo.SDOFactory;
import com.ibm.ram.repository.security.SecurityManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class ImportExportManager 
{

	/********************************************************
	 * Methods for ResourceGroup import
	 ********************************************************/
	
	/**
	 * Import the specified resource groups into the repository. If one of the group's
	 * already exist, then merge as required.
	 * 
	 * @param root
	 * @param input
	 */
	private void importResourceGroups(RAMDataRoot root, ImportInput input)
	{
		if(input.getCommunities().length==0)return;
		List<RepositoryRole> anongurs = new ArrayList<RepositoryRole>();
		List<RepositoryRole> reggurs = new ArrayList<RepositoryRole>();
		List<ResourceGroup> rgList = root.getResourceGroups();
		ImportInput.CommunityImport[] importCommuns = input.getCommunities();
		for(int i=0;i<importCommuns.length;i++){
			ImportInput.CommunityImport ci = importCommuns[i];
			ResourceGroup nextRg = rgList.get(ci.getRAMModelXMIOffset());
			ResourceGroup repRg = (ci.isExists()&&ci.getReplaceFlag()==0)?getResourceGroupById(ci.getExistingId(),true):null;		
			boolean addit = true;
			nextRg.setName(removeLuceneChars(nextRg.getName()));
			if(repRg!=null ){
				fResouceGroupIdMap.put(nextRg.getId(), repRg.getId());
				boolean changed = false;
				if(!nextRg.getName().equals(repRg.getName())){
					String newName = nextRg.getName();
					int cnt = 1;
					while(true){
						if(getResourceGroupByName(newName,false)!=null){
							newName = nextRg.getName() + " " + cnt++;
						}else{
							break;
						}
					}
					repRg.setName(newName);
					changed = true;
				}
				if(!UtilitiesCommon.objectsEqual(repRg.getDescription(), nextRg.getDescription())){
					repRg.setDescription(nextRg.getDescription());
					changed=true;
				}
				if(changed){
					try{
						SecurityManager.getManager().modifyGroup(getUser(),repRg);
						if (LOGGER.isInfoEnabled())  
							LOGGER.info("Resource group " + repRg.getName() + " updated"); //$NON-NLS-1$ //$NON-NLS-2$							
					}catch(IRepositoryAccess.ResourceGroupNotFoundException e){
						LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}catch(SecurityManager.InvalidCommunityParameters e){
						LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
					}
				}	
				addit = false;
			}
			if(addit){
				if(nextRg.getId()==0){
					if (LOGGER.isInfoEnabled())  
						LOGGER.info("Incoming resource group was a Repository Group (i.e. group id=0). This is a special group. When not in replace mode this group cannot be imported."); //$NON-NLS-1$
					continue;
				}
				//this group doesn't exist so create it
				String newName = nextRg.getName();
				int cnt = 1;
				while(true){
					if(getResourceGroupByName(newName,false)!=null){
						newName = nextRg.getName() + " " + cnt++;
					}else{
						break;
					}
				}
				nextRg.setName(newName);

		 		try{
					repRg = SecurityManager.getManager().createGroup(getUser(),nextRg.getName(),nextRg.getDescription(),null);
				}catch(SecurityManager.InvalidCommunityParameters e){
					//shouldn't happen as we've made the name unique
					//report in log but keep going
					LOGGER.warn("Shouldn't occur", e); //$NON-NLS-1$
				}
				if (LOGGER.isInfoEnabled())  
					LOGGER.info("Imported resource group " + nextRg.getName() + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
				//need to save any new group id's as they're needed for review processes
				int groupId = repRg.getId();
				fResouceGroupIdMap.put(nextRg.getId(), groupId);
				addResourceGroupToListByName(repRg);
			}

			if (0 >  compareVersion(input.getImportVersion(), "7.2")) { migrateRoles72(root); } //$NON-NLS-1$

			List<RepositoryRole> importRoles = nextRg.getRepositoryRoles();
			Iterator<RepositoryRole> iter = importRoles.iterator();			

			while(iter.hasNext()){
				RepositoryRole newRole = iter.next();
				//only interested in non admin and non fixed roles
				if(!newRole.isAdmin() && !newRole.isFixed()){
					//need to check if role still exists in the group
					RepositoryRole currentRole = getRoleOfGroupByName(newRole.getName(),repRg);
					//if the testing class can't be found then just remove the tests
					resolveRoleTest(newRole.getRoleTest());	
					//need to remove any entitlements that are no longer available
					Set<Entitlement> newEntitle = newRole.getEntitlementsForUpdate();
					newEntitle.removeAll(Entitlement.getUnused()); 
					
					if(!newRole.getEntitlements().equals(newEntitle)){
						newRole.setEntitlements(newEntitle);
					}

					boolean addRole = true;
					if(currentRole!=null && !currentRole.isAdmin() && !currentRole.isFixed()){
						//if the role already exists then update it
						currentRole.setName(newRole.getName());
						currentRole.setDescription(newRole.getDescription());
						currentRole.setRoleTest(newRole.getRoleTest());
						
						SecurityManager.getManager().updateRole(getUser(), currentRole, newRole.getEntitlements(), true);
						processGurs(newRole.getGroupUserRoles(),currentRole,anongurs,reggurs);
						if (LOGGER.isInfoEnabled()){ LOGGER.info("Role " + currentRole.getName() + " updated"); } //$NON-NLS-1$ //$NON-NLS-2$
						addRole=false;
					}
					if(addRole){
						//add new role
		
						String newName = newRole.getName();
						int cnt = 1;
						while(true){
							if(getRoleOfGroupByName(newName,repRg)!=null){
								newName = newRole.getName() + " (" + cnt++ + ")"; //$NON-NLS-1$ //$NON-NLS-2$
							} else {	
								break;
							}
						}
		
						newRole.setName(newName);
						newRole.setId(-1); //new
						iter.remove();
						repRg.getRepositoryRoles().add(newRole);
						SecurityManager.getManager().updateRole(getUser(), newRole, newRole.getEntitlements(), true);
						processGurs(newRole.getGroupUserRoles(),newRole,anongurs,reggurs);

						if (LOGGER.isInfoEnabled()){ LOGGER.info("Role " + newRole.getName() + " created"); }  //$NON-NLS-1$ //$NON-NLS-2$
					}
				}else{
					// is admin or fixed, so put roles on admin/fixed
					RepositoryRole dbRole = newRole.isAdmin() ?
						SecurityManager.getManager().getAdminRole(repRg)
						:getRoleOfGroupByName(newRole.getName(),repRg);
					if(dbRole!=null)
						processGurs(newRole.getGroupUserRoles(), dbRole, anongurs, reggurs);
				}
			}
		}
		if(!anongurs.isEmpty())
			SecurityManager.getManager().getUser("ram.anyuser").addGroupRoles(getUser(), anongurs.toArray(new RepositoryRole[anongurs.size()])); //$NON-NLS-1$
		if(!reggurs.isEmpty())
			SecurityManager.getManager().getUser("ram.registereduser").addGroupRoles(getUser(), reggurs.toArray(new RepositoryRole[reggurs.size()])); //$NON-NLS-1$
	}

	/*
	 * Removes characters that Lucene cannot handle
	 */
	private String removeLuceneChars(String str)
	{
		if(SearchUtil.hasSpecialCharacter(str)){
			final String remove = ""; //$NON-NLS-1$
			StringBuilder sb = new StringBuilder(str);
			int len=sb.length();
			for(int j=len-1;j>=0;j--)
				if(remove.indexOf(sb.charAt(j))!=-1)
					sb.deleteCharAt(j);
			return sb.toString();
		}
		return str;
	}

	/**
	 * Roles are associated with users or groups. This collects the given role for any
	 * anon/reg associations into the provided lists (to save processing).
	 * @param gurs The group/user/role associations.
	 * @param newrole A role that exists in the database for which to set the role associations.
	 * @param anonGurs Any associations with 'anonymous user' are added to this list for later processing.
	 * @param regGurs Any associations with 'user' are added to this list for later processing.
	 */
	private void processGurs(List<GroupUserRole> gurs, RepositoryRole newrole, List<RepositoryRole> anonGurs, List<RepositoryRole> regGurs)
	{
		if(!gurs.isEmpty()){
			for(GroupUserRole gur : gurs)
				if(gur.getUserId()==0)
					anonGurs.add(newrole);
				else if(gur.getUserId()==1)
					regGurs.add(newrole);
		}
	}
	
	/********************************************************
	 * Methods for ReviewProcess import
	 ********************************************************/
	
	/**
	 * Import the specified review processes (of resource groups) into the repository. 
	 * If one of the review processes already exist those review processes are merged with
	 * the ones already existing in the repository.
	 * 
	 * @param droot
	 * @param input
	 */
	private void importReviewProcesses(RAMDataRoot droot, ImportInput input)
	{
		if(input.getReviews().length==0)return;
		ImportInput.ReviewImport[] reviewImports = input.getReviews();
		List<ReviewProcess> rpList = droot.getReviewProcesses();
		RAMDataRoot ramroot = null;
		int prevGroupId = -1;
		for(int i=0;i<reviewImports.length;i++){
			ImportInput.ReviewImport ri = reviewImports[i];
			ReviewProcess nextrp = rpList.get(ri.getRAMModelXMIOffset());
			ResourceGroup group = nextrp.getResourceGroup();
			group = getResourceGroupById(fResouceGroupIdMap.get(group.getId()), false);
			
			if(group!=null){
				if(prevGroupId != group.getId()){
					ramroot = getRAMAccess().getReviewProcesses(group);
					prevGroupId = group.getId();
				}
			
			String infoxml = nextrp.getReviewInfoXML();
			@SuppressWarnings("unchecked")
			HashMap<String,Object> infomap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(infoxml);
			String newReviewName = (String) infomap.get(NAME_KEY);
			@SuppressWarnings("unchecked")
			List<String> classifURIList = (List<String>) infomap.get(CONDITION_CLASSIFICATION_KEY);
			if(classifURIList!=null){
			for(int j=0;j<classifURIList.size();j++){
				String nodeURI = classifURIList.get(j);
				if(nodeURI.startsWith("classif/")){  //$NON-NLS-1$
					
					int index = nodeURI.indexOf("#"); //$NON-NLS-1$
					String schemaURI = nodeURI.substring(0,index);
					String newcsURI = fClassifSchemaURIMap.get(schemaURI);
					if(newcsURI!=null && !newcsURI.equals(schemaURI)){
						String newnodeURI = newcsURI + nodeURI.substring(index);
						classifURIList.set(j, newnodeURI);
					}
				}
			}
			
			}
			String atypeURI = (String)infomap.get(CONDITION_ASSET_TYPE_KEY);
			if(atypeURI!=null){

				String newTypeURI = fAssetTypeURIMap.get(atypeURI);
				if(newTypeURI!=null){
					infomap.put(CONDITION_ASSET_TYPE_KEY, newTypeURI);
				}
			}

			ReviewProcess currentRev = null;
			HashMap<String,Object> currentRevInfoMap = null;
			if(ri.isExists()&&ri.getReplaceFlag()==0){
			for(ReviewProcess rev : ramroot.getReviewProcesses())
				if(rev.getId()==ri.getExistingId()){
					currentRev = rev;
					currentRevInfoMap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
					break;
				}
			}	
			//if no existing review was matched, merge into an existing AS-IS review configuration
			if(currentRev==null)
			if(ASISReviewConfiguration.isASISReviewConfigurationXML(infomap)){
				for(ReviewProcess rev : ramroot.getReviewProcesses()){
					HashMap<String,Object> revMap = (HashMap<String, Object>) com.ibm.ram.internal.common.util.Utilities.decodeXML(rev.getReviewInfoXML());
					if(ASISReviewConfiguration.isASISReviewConfigurationXML(revMap))
					{
						currentRev = rev;
						currentRevInfoMap = revMap;
						break;
					}
				}
			}
			boolean addit = true;
			if(currentRev!=null) {
				
				//do a merge - reviewers and review board are kept from the existing process
			if(REVIEWERS_KEY!=null){
				if(currentRevInfoMap.containsKey(REVIEWERS_KEY)){
					
					infomap.put(REVIEWERS_KEY, currentRevInfoMap.get(REVIEWERS_KEY));
				}
				else
				{
					infomap.remove(REVIEWERS_KEY);
				}
			}
			if(REVIEWBOARD_KEY!=null){
				if(currentRevInfoMap.containsKey(REVIEWBOARD_KEY)){
					
					infomap.put(REVIEWBOARD_KEY, currentRevInfoMap.get(REVIEWBOARD_KEY));
				}
			}
			currentRev.setReviewInfoXML(com.ibm.ram.internal.common.util.Utilities.encodeToString(infomap));
			getRAMAccess().applyReviewProcessChanges(ramroot);
			if (LOGGER.isInfoEnabled())  
				LOGGER.info("Review process " + newReviewName  + " updated"); //$NON-NLS-1$ //$NON-NLS-2$
			addit = false;
			}
			if(addit){
				//add review process

				double order = getProcessOrder(nextrp,ramroot.getReviewProcesses());
				ReviewProcess rev = SDOFactory.eINSTANCE.createReviewProcess();
				rev.setResourceGroup(group);
				rev.setOrder(order);
				rev.setReviewInfoXML(com.ibm.ram.internal.common.util.Utilities.encodeToString(infomap));
				ramroot.getReviewProcesses().add(rev);

				getRAMAccess().applyReviewProcessChanges(ramroot);
				if (LOGGER.isInfoEnabled())  
					LOGGER.info("Imported review process " + newReviewName  + " into repository."); //$NON-NLS-1$ //$NON-NLS-2$
			}
			}
		}
	}

	/********************************************************
	 * Methods for Attribute import
	 ********************************************************/
	
	/*
	 * Convenience method
	 */
	private Attribute getAttributeByName(String attribName, List<Attribute> attribs)
	{
		for(int i=0;i<attribs.size();i++){
			Attribute attrib = attribs.get(i);
			if(attrib.getName().equalsIgnoreCase(attribName))
				return attrib;
		}
		return null;
	}

	/*
	 * Convenience method
	 */
	private Attribute getAttributeByURI(String attribURI, List<Attribute> attribs)
	{
		for(int i=0;i<attribs.size();i++){
			Attribute attrib = attribs.get(i);
			if(attrib.getUriString().equals(attribURI))
				return attrib;
		}
		return null;
	}

	/********************************************************
	 * Methods for AssetType 
	 ********************************************************/
	private List<AssetType> types = new ArrayList<AssetType>();
	
	/*
	 * First looks for matching type in previous imported list then goes to DB.
	 * Returns null if not found
	 */
	private AssetType getAssetTypeByURI(String uri)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(UtilitiesCommon.objectsEqual(uri,type.getURI())){
				return type;
			}
		}
		try{
			AssetType type = AssetTypeManager.getInstance().getAssetType(uri);
			types.add(type);
			return type;	
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){ /*do nothing*/ }
		return null;

	}

	/*
	 * Search in memory for type with given id
	 * If none found then go to the DB
	 * Returns null if not found
	 */
	private AssetType getAssetTypeById(int id)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(type.getId()==id)
				return type;
		}
		try{
			AssetType type = AssetTypeManager.getInstance().getAssetType(id);
			types.add(type);
			return type;	
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){ /*do nothing*/ }
		return null;
	}
	
	/*
	 * Searches in memory first, then in the DB, adding all types found there by this name.
	 * If the DB has no type of this name, a dummy type is remembered.
	 * Returns null if not found or if only a dummy type is known.
	 */
	private AssetType getAssetTypeByName(String name)
	{
		AssetType type;
		boolean founddummy=false;
		for(int i=0;i<types.size();i++){
			type = types.get(i);
			if(type.getName().equalsIgnoreCase(name)){
				if(type.getURI()!=null)
					return type;
				else{
					founddummy = true;
				}
			
			}
		}
		if(!founddummy){
		try{
			List<AssetType> namedTypes = AssetTypeManager.getInstance().getAssetTypesByName(name);
			types.addAll(namedTypes);
			//first one will do for now as we don't know which one we're looking for
			return namedTypes.get(0);
		}catch(IRepositoryAccess.AssetTypeNotFoundException e){
			//create dummy type
			AssetType dummy = SDOFactory.eINSTANCE.createAssetType();
			dummy.setName(name);
			types.add(dummy);
			}
	}
		return null;
		
	}
	/*
	 * If a dummy type (no URI) with the new type's name is in the list
	 * then replace it with the new type, otherwise add the new type.
	 */
	private void addTypeToListByName(AssetType newType)
	{
		for(int i=0;i<types.size();i++){
			AssetType type = types.get(i);
			if(UtilitiesCommon.objectsEqual(type.getName(),newType.getName())){
				if(type.getURI()==null){
					types.set(i,newType);
					return;
				}
			}	
		}
		types.add(newType);
	}

	private List<Attribute> getCurrentAttribs()
	{
		AssetTypeManager tmanager = AssetTypeManager.getInstance();
		return new ArrayList<Attribute>(Arrays.asList((tmanager.getAttributes())));
	}

	private Map<String, String> fClassifSchemaURIMap = new HashMap<String, String>();
	private Map<String, String> fAssetTypeURIMap = new HashMap<String, String>();
	private Map<Integer, Integer> fResouceGroupIdMap = new HashMap<Integer, Integer>(Collections.singletonMap(1, 1));
	protected static Logger LOGGER = Logger.getLogger(ImportExportManager.class);

	private static String REVIEWERS_KEY;
	private static String REVIEWBOARD_KEY;
	private static String NAME_KEY;
	private static String CONDITION_CLASSIFICATION_KEY;
	private static String CONDITION_ASSET_TYPE_KEY;
}
