/*
 * Reads configuration items from a remote configuration-item web service and turns them into
 * shadow repository assets and categories for the synchronizer framework. After setConfiguration
 * and initialize, the classification tree is pulled with getCategories, which also fills the maps
 * used later to place assets and to spot software-module CIs. getAssets then pages through
 * software-image CIs and expands each into the installation, module, server and system CIs related
 * to it. Each CI becomes a RemoteAsset with attributes, an owner, a category and relationships.
 * The CINUM-to-CIGUID map built along the way feeds getGUID and getSearchQuery.
 */
package com.ibm.ram.repository.ccmdb;

import com.ibm.fsearch.InvalidQueryException;
import com.ibm.ram.ccmdb.CCMDBTeamConfig;
import com.ibm.ram.ccmdb.ws.MXStringType;
import com.ibm.ram.ccmdb.ws.RAMACTCI_ACTCIType;
import com.ibm.ram.ccmdb.ws.RAMACTCI_OMPCIRLNType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI_CIRELATIONType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI_CISPECType;
import com.ibm.ram.ccmdb.ws.RAMAUTHCI_CIType;
import com.ibm.ram.ccmdb.ws.RAMCLASSIFICATION_CLASSSTRUCTUREType;
import com.ibm.ram.common.data.Asset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.emf.ManagementStyle;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.SearchUtil;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.assets.IAssetInformation;
import com.ibm.ram.repository.assets.SearchResults;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.search.query.BasicQuery;
import com.ibm.ram.repository.search.query.QueryBuilder;
import com.ibm.ram.syncrhonizer.AbstractRamWriter;
import com.ibm.ram.syncrhonizer.RemoteAsset;
import com.ibm.ram.syncrhonizer.RemoteCategory;
import com.ibm.ram.syncrhonizer.RemoteRelationship;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Writer holding per-run state: the classification maps from getCategories and the CI identifiers
 * gathered by getAssets. getCategories must run before getAssets, or assets get no subcategory and
 * no software-module CIs are followed.
 */
public class CCMDBWriter extends AbstractRamWriter {

	private static final String MANAGES_RELATIONSHIP = "MANAGES";
	
	private static final String DEPLOYEDTO_RELATIONSHIP = "DEPLOYEDTO";
	
	private static final String INSTALLEDON_RELATIONSHIP = "INSTALLEDON";
	
	private static final String RUNSON_RELATIONSHIP = "RUNSON";
	
	private static final String DEPLOYEDAS_RELATIONSHIP = "DEPLOYEDAS";
		
	private static final String USES_RELATIONSHIP = "USES";
		
	private static final String FEDERATES_RELATIONSHIP = "FEDERATES";
	
	private static final String CONTAINS_RELATIONSHIP = "CONTAINS";
	
	private static final String MEMBEROF_RELATIONSHIP = "MEMBEROF";

	private static final String STOREDON_RELATIONSHIP = "STOREDON";
			
	
	/**
	 * Keys are substrings searched for inside a CI relation's RELATIONNUM; values hold the forward
	 * and reverse relationship names used on the repository side.
	 */
	private static Map<String,String[]> relationshipMap = new HashMap<String, String[]>();
	
	static{
		/*
		 * Strings array:
		 *   0 - index - Relationship name
		 *   1 - index - Reverse Relationship name
		 */
		String[] relationNames = new String[]{"Manages", "Managed By" };
		relationshipMap.put(MANAGES_RELATIONSHIP, relationNames);
		
		relationNames = new String[]{"Deployed To", "Deploys"};
		relationshipMap.put(DEPLOYEDTO_RELATIONSHIP, relationNames);
		
		relationNames = new String[]{"Installed On", "Installs"};
		relationshipMap.put(INSTALLEDON_RELATIONSHIP, relationNames);
		
		relationNames = new String[]{"Runs On", "Runs"};
		relationshipMap.put(RUNSON_RELATIONSHIP, relationNames);
		
		relationNames = new String[]{"Deployed As", "Deployment For"};
		relationshipMap.put(DEPLOYEDAS_RELATIONSHIP, relationNames);

		relationNames = new String[]{"Uses", "Used By"};
		relationshipMap.put(USES_RELATIONSHIP, relationNames);

		relationNames = new String[]{"Federates", "Federated By"};
		relationshipMap.put(FEDERATES_RELATIONSHIP, relationNames);		

		relationNames = new String[]{"Contains", "Contained By"};
		relationshipMap.put(CONTAINS_RELATIONSHIP, relationNames);
		
		relationNames = new String[]{"Member Of", "Members"};
		relationshipMap.put(MEMBEROF_RELATIONSHIP, relationNames);	
		
		relationNames = new String[]{"Stored On", "Stores"};
		relationshipMap.put(STOREDON_RELATIONSHIP, relationNames);		
		
	}
	
	
	
	private static final Logger logger = Logger.getLogger(CCMDBWriter.class);
	/**
	 * Asset type name given to every asset this writer creates, whatever the CI's classification.
	 */
	public static final String CI_OBJECT_TYPE = "Configuration Item";
	public static final String ASSET_TYPE_CIGUID_ATTR_NAME = "CIGUID";
	public static final String ASSET_TYPE_CIGUID_ATTR_DESC = "CIGUID";
	public static final String ASSET_TYPE_CINUM_ATTR_NAME = "CINUM";
	public static final String ASSET_TYPE_CINUM_ATTR_DESC = "CINUM";	
	public static final String ASSET_TYPE_Link_ATTR_NAME = "Link";
	public static final String ASSET_TYPE_Link_ATTR_DESC = "Link";	
	
	/**
	 * Returned by getCategorySchemaName as the name of the category schema that the classification
	 * tree is built under.
	 */
	private static final String CCMDB_ROOT_CLASSIFICATION = "CCMDB";	
	public static final String SERVER_NODE = "Server";	
	/**
	 * Relationship type names for the link from a CI asset to the matching repository asset found
	 * by source token or by name and version.
	 */
	public static final String PUBLISH_BY_TYPE_NAME = "Publish by";
	public static final String PUBLISH_AS_TYPE_NAME = "Publish as";
		
	/**
	 * Set only through setConfiguration; initialize and getLinkToCCMDB read the URL and
	 * credentials from it.
	 */
	private CCMDBTeamConfig config;
	/**
	 * Starts true and becomes false when a page comes back shorter than requested or empty;
	 * hasMoreAssets reports it.
	 */
	private boolean hasMoreElements = true;
	private CCMDBServiceProxy service = null;
	/**
	 * Records every CINUM seen by createAssets, even for CIs whose asset creation then fails.
	 */
	private Set<String> cinums = new HashSet<String>();
	/**
	 * Maps CINUM to CIGUID for CIs that have a non-empty CIGUID; getGUID and getSearchQuery read
	 * it by CINUM.
	 */
	private Map<String, String> ciguidMap = new HashMap<String, String>();
	/**
	 * Class structure ids of the software module classifications listed in SOFTWARE_MODULE_LIST.
	 * Related CIs of these classifications are followed to the app servers they are deployed to.
	 */
	private List<String> softwareModuleClassStructureIds = new ArrayList<String>(); 
	/**
	 * Class structure id to raw hierarchy path, filled by getCategories and scanned by
	 * getClassStructureId as the fallback lookup.
	 */
	private Map<String, String> classIDToPathMap = new HashMap<String, String>();
	/**
	 * Class structure id to the deepest SubCategory of its hierarchy path; setClassification reads
	 * it to place each asset.
	 */
	private Map<String, SubCategory> classStructureIdToCategoryMap = new HashMap<String, SubCategory>();
	/**
	 * Lazily resolved class structure id of software images; the getter caches only a non-null
	 * result, so a failed lookup is retried.
	 */
	private String softwareImageClassification;
	private String softwareInstallationClassification;
	public static final String PRODUCT_NAME = "Configuration and Change Management Database";
	private static final String ASSET_TYPE_CISTATUS_ATTR_NAME = "CISTATUS";
	
	/**
	 * Classification ids whose class structure ids are resolved by addToSoftwareModuleList;
	 * entries that resolve to null are left out.
	 */
	private static final String[] SOFTWARE_MODULE_LIST = new String[]{
	"APP.SOFTWAREMODULE",
	"APP.J2EE.J2EEAPPLICATION",
	
	"APP.J2EE.J2EEMODULE",

	 "APP.J2EE.JBOSS.JBOSSJ2EEAPPLICATION" ,
	"APP.J2EE.ORACLEAPP.ORACLEAPPJ2EEAPPLICATION",
	"APP.J2EE.WEBLOGIC.WEBLOGICJ2EEAPPLICATION",
	"APP.J2EE.WEBSPHERE.WEBSPHEREJ2EEAPPLICATION",
	
	
	"APP.J2EE.APPCLIENTMODULE",
	 "APP.J2EE.WEBSPHERE.WEBSPHERECONNECTORMODULE",
	 "APP.J2EE.WEBLOGIC.WEBLOGICCONNECTORMODULE",
		"APP.J2EE.ORACLEAPP.ORACLEAPPCONNECTORMODULE",
		"APP.J2EE.JBOSS.JBOSSCONNECTORMODULE",

		
	"APP.J2EE.EJBMODULE",
	
	"APP.J2EE.ORACLEAPP.ORACLEAPPEJBMODULE",
	"APP.J2EE.JBOSS.JBOSSEJBMODULE",
	"APP.J2EE.WEBLOGIC.WEBLOGICEJBMODULE",
	"APP.J2EE.WEBSPHERE.WEBSPHEREEJBMODULE",
	
	

	"APP.J2EE.WEBMODULE",
	
	"APP.J2EE.ORACLEAPP.ORACLEAPPWEBMODULE",
	"APP.J2EE.WEBSPHERE.WEBSPHEREWEBMODULE",
	"APP.J2EE.JBOSS.JBOSSWEBMODULE",
	"APP.J2EE.WEBLOGIC.WEBLOGICWEBMODULE",
	"APP.WEB.WEBMODULE"
	

	    };

	@Override
	public void setConfiguration(AdminTeamConfig config) {
		super.setConfiguration(config);
		// The cast requires the configuration handed in to be a CCMDBTeamConfig; any other type
		// throws ClassCastException here.
		this.config=(CCMDBTeamConfig)config;
	}
	
	@Override
	public String getProductName() {
		return PRODUCT_NAME;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// Needs config, so setConfiguration must be called first; every later remote call goes
		// through this proxy.
		service = CCMDBManager.getInstance().getCCMDBServiceProxy(config.getURL(),
																  config.getLogin(), 
																  config.getPassword());
	}
	
	
	/**
	 * Resolves once; if both the service and the path fallback return null, the next call tries
	 * again.
	 */
	private String getSoftwareImageClassification(){
		if(softwareImageClassification == null){
			softwareImageClassification = getAuthorizeClassStructureId("APP.SOFTWAREIMAGE");
		}
		return softwareImageClassification;
	}
	
	/**
	 * Fetches one page of software-image CIs and expands each into its related CIs, all turned
	 * into assets of CI_OBJECT_TYPE. For example, with maxCount 50 and 30 CIs returned, the 30 are
	 * processed and hasMoreElements becomes false. A service failure also yields an empty page,
	 * which ends paging the same way.
	 */
	@Override
	public RemoteAsset[] getAssets(long startingPosition, int maxCount){
		List<RemoteAsset> remoteAssets = new ArrayList<RemoteAsset>();
		
		
		String classStructureId = getSoftwareImageClassification();
		RAMAUTHCI_CIType[] objects = getCIS(startingPosition, maxCount, classStructureId);
		
		if(objects != null && objects.length > 0){
			logger.debug("Total no of CI's = "+objects.length);
			// A short page means the service has no more CIs at this position, so the caller stops
			// requesting further pages.
			if(objects.length < maxCount){
				hasMoreElements = false;
			}
			for(int x=0; x<objects.length; x++){
				// The first element is the image CI itself, followed by installations, modules and
				// the servers and systems they lead to.
				RAMAUTHCI_CIType[] cis = getInterestingCIs(objects[x]);
				if(cis != null && cis.length > 0){
					remoteAssets.addAll(createAssets(cis, CI_OBJECT_TYPE));
				}
			}
		}else{
			hasMoreElements = false;
		}
		return remoteAssets.toArray(new RemoteAsset[remoteAssets.size()]);
	}
	
	/**
	 * Turns each CI into an asset, recording its CINUM and CIGUID first so getGUID and
	 * getSearchQuery can resolve it later. Any Throwable for one CI is logged and that CI skipped,
	 * so one bad CI does not stop the batch; its identifiers stay recorded.
	 */
	private List<RemoteAsset> createAssets(RAMAUTHCI_CIType[] objects, String type) {
		List<RemoteAsset> remoteAssets = new ArrayList<RemoteAsset>();
		logger.info("\tProcessing all objects of type - "+type);		
		if (objects != null && objects.length > 0) {
			for (int i = 0; i < objects.length; i++) {
				try{
					RAMAUTHCI_CIType ci = objects[i];
					// A CI without a CINUM throws here and is skipped by the catch below.
					String cinum = ci.getCINUM().get_value();
					cinums.add(cinum);
					if(ci.getCIGUID() != null && ci.getCIGUID().get_value() != null && ci.getCIGUID().get_value().length() > 0){
						ciguidMap.put(cinum, ci.getCIGUID().get_value());
					}
					RemoteAsset asset = createAsset(ci, type);
					if (asset != null) {
						remoteAssets.add(asset);
					}
				}catch(Throwable ex){
					logger.error(ex.getMessage(), ex);
				}
			}
		} else {
			logger.debug("\t\tFound no objects");
		}
		logger.info("\tFinished processing all objects of type - "+type);
		return remoteAssets;
	}
	
	/**
	 * Builds the asset in a fixed order; every asset gets version "1" and the same asset type
	 * named by the type argument.
	 */
	private RemoteAsset createAsset(RAMAUTHCI_CIType ci, String type) {
		logger.debug("       Creating RAM asset with name - "+ci.getCINUM()+" and ciguid - "+ci.getCIGUID());
		RemoteAsset asset = new RemoteAsset();
		asset.setName(ci.getCINUM().get_value());
		asset.setShortDescription(getShortDescription(ci));
		asset.getIdentification().setVersion("1");
		asset.setAssetType(getAssetType(type));
		setClassification(asset, ci);
		setAttributes(asset, ci);
		setOwners(asset, ci);
		setRelationships(asset,ci);
		return asset;
	}
	
	/**
	 * Converts each relation where this CI is the source into a RemoteRelationship aimed at the
	 * target CINUM; relations where it is only the target are skipped. Names come from
	 * relationshipMap and, when a repository type matches, from that type. Example: RELATIONNUM
	 * "X.RUNSON" contains "RUNSON", giving "Runs On"/"Runs"; with no key matched the raw name and
	 * raw name plus " Reverse" are kept.
	 */
	private void setRelationships(RemoteAsset asset, RAMAUTHCI_CIType ci) {
		List<RemoteRelationship> relationships = new ArrayList<RemoteRelationship>();
		RAMAUTHCI_CIRELATIONType[] ciRelations = ci.getCIRELATION();
		
		for(int j=0;ciRelations!=null&&j<ciRelations.length;j++){
			
			//No logic to create reverse asset relationship
			if(equals(ciRelations[j].getSOURCECI(),ci.getCINUM())){

				String relationshipName = ciRelations[j].getRELATIONNUM().get_value();
				String reverseRelationshipName = relationshipName+" Reverse";
				String remoteId = ciRelations[j].getTARGETCI().get_value();
				String[] relArray = geRelationshipMappingArray(relationshipName);
				
				if(relArray!=null){
					
					relationshipName = relArray[0];
					reverseRelationshipName = relArray[1];
					// A matching repository relationship type replaces the mapped names, so stored
					// links use the repository's own name and reverse name.
					AssetRelationType relationType = getRelationshipType(relationshipName, reverseRelationshipName);
					if(relationType!=null){
						
						relationshipName = relationType.getName();
						reverseRelationshipName = relationType.getReverseName();
						
					}
					
				}
				
				addRelationship(relationships,relationshipName,reverseRelationshipName,remoteId);
				
			}
		}
		
		// Links to repository assets are added after the CI-to-CI relationships, in the same list.
		createRAMPublishByRelationship(relationships,ci);
		
		asset.setRemoteRelationships(relationships.toArray(new RemoteRelationship[relationships.size()]));
	}
	
	/**
	 * Returns the name pair for the first key found as a substring of the relation name, or null
	 * when none occurs in it. Throws NullPointerException if the name is null.
	 */
	private String[] geRelationshipMappingArray(String relationshipName){
		
		Set<String> relationships = relationshipMap.keySet();
		Iterator<String> iterator = relationships.iterator();
		while(iterator.hasNext()){
			
			String key = iterator.next();
			if(relationshipName.indexOf(key)!=-1){
				
				return relationshipMap.get(key);
			}
		}
		
		return null;
	}
	
	/**
	 * Scans repository relationship types and returns the first one whose name or display name
	 * equals the forward name, ignoring case. A match on the reverse name returns that type's
	 * other end, so the result always runs in the forward direction. Returns null when nothing
	 * matches.
	 */
	private AssetRelationType getRelationshipType(String relationshipName, String reverseRelationshipName) {
		List<AssetRelationType> assetRelationshipTypes = AssetRelationshipManager.getInstance().getAssetRelationshipTypes();
		
		Iterator iterator = assetRelationshipTypes.iterator();
		while(iterator.hasNext()){
			
			AssetRelationType relationshipType = (AssetRelationType)iterator.next();
			if(relationshipType.getName()!=null&&relationshipType.getName().equalsIgnoreCase(relationshipName)){
				return relationshipType;
			}else if(relationshipType.getDisplayName()!=null&&relationshipType.getDisplayName().equalsIgnoreCase(relationshipName)){
				return relationshipType;
			}else if(relationshipType.getName()!=null&&relationshipType.getName().equalsIgnoreCase(reverseRelationshipName)){
				return relationshipType.getOtherEnd();
			}else if(relationshipType.getDisplayName()!=null&&relationshipType.getDisplayName().equalsIgnoreCase(reverseRelationshipName)){
				return relationshipType.getOtherEnd();
			}
			
		}
		
		return null;
	}

	/**
	 * The target is identified by remote id, the target CI's CINUM, not by repository guid.
	 */
	private void addRelationship(List<RemoteRelationship> relationships,	String relationshipName, String reverseRelationshipName, String remoteId) {
		
		RemoteRelationship remoteRelationship = new RemoteRelationship();
		remoteRelationship.setRelationshipTypeName(relationshipName);
		remoteRelationship.setReverseRelationshipTypeName(reverseRelationshipName);
		remoteRelationship.setRemoteId(remoteId);
		relationships.add(remoteRelationship);
	}

	/**
	 * Adds one "Publish by"/"Publish as" relationship per related repository asset; nothing is
	 * added when none is found.
	 */
	private void createRAMPublishByRelationship(List<RemoteRelationship> relationships, RAMAUTHCI_CIType ci) {
		
		IAssetInformation[] relatedPublishedByAssets = getRelatedRAMAsets(ci);
		if(relatedPublishedByAssets != null && relatedPublishedByAssets.length > 0){
			for(int x=0; x<relatedPublishedByAssets.length; x++){
				addRamRelationship(relationships, PUBLISH_BY_TYPE_NAME, PUBLISH_AS_TYPE_NAME, relatedPublishedByAssets[x]);
			}
		}
	}
	
	/**
	 * Tries the source-token lookup first and falls back to a name-and-version search only when it
	 * finds nothing; never returns null.
	 */
	private IAssetInformation[] getRelatedRAMAsets(RAMAUTHCI_CIType ci){
		IAssetInformation[] assets = getRelatedRAMAssetsBySourceToken(ci);
		if(assets == null || assets.length == 0){
			assets = getRelatedAssetsByNameAndVersion(ci);
		}
		if(assets == null || assets.length == 0){
			assets = new IAssetInformation[0];
		}
		
		return assets;
	}
	
	/**
	 * Looks up the actual CI named by ACTCINUM and scans its OMPCIRLN entries for one whose CIGUID
	 * equals this CI's CIGUID. That entry's source token gives an asset id and version, and the
	 * first asset found is returned alone. A missing ACTCINUM, no matching entry or any exception
	 * yields an empty array.
	 */
	private IAssetInformation[] getRelatedRAMAssetsBySourceToken(RAMAUTHCI_CIType ci){
		try{
			if(ci.getACTCINUM()==null||ci.getACTCINUM().get_value()==null||ci.getACTCINUM().get_value().length()<=0){
				return new IAssetInformation[0];
			}
			RAMACTCI_ACTCIType actci = service.getACTCI(ci.getACTCINUM());
			if(actci == null){
				return new IAssetInformation[0];
			}
			RAMACTCI_OMPCIRLNType[] ompcirlns = actci.getOMPCIRLN();
			if(ompcirlns != null){				
				for(int y=0; y<ompcirlns.length; y++){
					String ciguid = ompcirlns[y].getCIGUID().get_value();
					// Entries for other CIs are skipped, and so is every entry when this CI has no
					// CIGUID.
					if(ci.getCIGUID() == null|| ci.getCIGUID().get_value() == null || ci.getCIGUID().get_value().length() <=0 || !ci.getCIGUID().get_value().equals(ciguid)) continue;
						
					MXStringType sourceToken = ompcirlns[y].getCISOURCETOKEN();

					if(sourceToken != null && sourceToken.get_value() != null && sourceToken.get_value().length() > 0){

						// the source token holds "<asset id>,<asset version>"
						String[] array = sourceToken.get_value().split(",");
						// Exactly two comma-separated parts are required; "A1,2.0" looks up asset
						// A1 version 2.0, while a token with extra commas is ignored.
						if(array != null && array.length == 2){
						
							try {
								
								IAsset asset = AssetManager.getInstance().getAsset(getUser(), array[0], array[1], false);

								if(asset != null) {
									return new IAssetInformation[]{asset};
								}
								
							} catch (IRepositoryAccess.AssetNotFoundException e) {
								
								// A missing asset is only logged and the scan moves on to the next
								// entry.
								logger.info(e);
							}
							
						}
					}
				}
			}
		}catch(Exception ex){
			logger.error(ex.getMessage(), ex);
		}
		
		return new IAssetInformation[0];
	}
	
	/**
	 * Reads the image name and version from the CI's spec attributes; the last occurrence of each
	 * id wins. Both must be present to search. Example: name App and version 2 give the query
	 * "name:(App) version:(2)", after escaping of query-syntax characters. An invalid query is
	 * logged and an empty array returned.
	 */
	private IAssetInformation[] getRelatedAssetsByNameAndVersion(RAMAUTHCI_CIType ci) {
		RAMAUTHCI_CISPECType[] ciAttributes = ci.getCISPEC();
		if(ciAttributes != null){
			String name = null;
			String version = null;
			for(int x=0; x<ciAttributes.length; x++){
				if("SOFTWAREIMAGE_IMAGENAME".equals(ciAttributes[x].getASSETATTRID().get_value())){
					name = ciAttributes[x].getALNVALUE() != null ? ciAttributes[x].getALNVALUE().get_value() : null;
				}
				if("SOFTWAREIMAGE_IMAGEVERSION".equals(ciAttributes[x].getASSETATTRID().get_value())) {
					version = ciAttributes[x].getALNVALUE() != null ? ciAttributes[x].getALNVALUE().get_value() : null;
				}
			}
			if(name != null && version != null){
				String searchText = "name:("+SearchUtil.escapeLuceneCharacters(name)+") version:("+SearchUtil.escapeLuceneCharacters(version)+")";
				try {
					QueryBuilder qb = new QueryBuilder(getUser());
					qb.addQuery(new BasicQuery(searchText));
					// Shadow assets are included, so assets created by synchronizers such as this
					// one can also match.
					qb.setSearchShadowAssets(true);
					SearchResults result = AssetManager.getInstance().searchAssets(qb);
					if(result != null) {
						return result.getAssets();
					}
				} catch (InvalidQueryException e) {
					logger.error("Error in executing query:" + searchText, e);
				}
			}
		}
		return new IAssetInformation[0];
	}
	

	/**
	 * Targets the repository asset by its id and version; a null asset adds nothing.
	 */
	private void addRamRelationship(List<RemoteRelationship> relationships, String relationshipName, String reverseRelationshipName, IAssetInformation assetInformation) {
		if(assetInformation != null){
			RemoteRelationship remoteRelationship = new RemoteRelationship();
			remoteRelationship.setRelationshipTypeName(relationshipName);
			remoteRelationship.setReverseRelationshipTypeName(reverseRelationshipName);
			remoteRelationship.setRamGuid(assetInformation.getId());
			remoteRelationship.setRamVersion(assetInformation.getVersion());			
			relationships.add(remoteRelationship);
		}
	}

	/**
	 * Always sets exactly one owner; its uid is null when the CI has no PERSONID.
	 */
	private void setOwners(RemoteAsset asset, RAMAUTHCI_CIType ci) {
		UserInformation userInformation = new UserInformation();
		userInformation.setUid(getStringValue(ci.getPERSONID()));
		asset.setOwners(new UserInformation[]{userInformation});
	}
	
	/**
	 * Unwraps the web-service string wrapper, treating a missing wrapper as a null value.
	 */
	private String getStringValue(MXStringType value){
		if(value != null){
			return value.get_value();
		}
		return null;
	}

	/**
	 * Adds the fixed attributes CIGUID, Link, CINUM and CISTATUS, then one per spec entry named by
	 * its ASSETATTRID. setAttribute drops any with a null name or value. Link is always added, as
	 * an empty string when the URL has no services path.
	 */
	private void setAttributes(RemoteAsset asset, RAMAUTHCI_CIType ci) {
		List<AssetAttribute> attributes = new ArrayList<AssetAttribute>();
		setAttribute(attributes, ASSET_TYPE_CIGUID_ATTR_NAME, getStringValue(ci.getCIGUID()));
		setAttribute(attributes, ASSET_TYPE_Link_ATTR_NAME, getLinkToCCMDB(ci));
		setAttribute(attributes, ASSET_TYPE_CINUM_ATTR_NAME, getStringValue(ci.getCINUM()));
		
		//add the status
		setAttribute(attributes, ASSET_TYPE_CISTATUS_ATTR_NAME, getStringValue(ci.getSTATUS()));
		
		RAMAUTHCI_CISPECType[] ciAttributes = ci.getCISPEC();				
		if(ciAttributes != null && ciAttributes.length > 0){
			for(RAMAUTHCI_CISPECType ciAttribute: ciAttributes){
				String value = getCIAttributeValue(ciAttribute);
				// Values are trimmed before storing; a null value stays null and that attribute is
				// dropped.
				value = value != null ? value.trim():value;
				setAttribute(attributes, getStringValue(ciAttribute.getASSETATTRID()), value);
			}
		}
		asset.setAssetAttributes(attributes.toArray(new AssetAttribute[attributes.size()]));
	}
	
	/**
	 * Prefers the non-empty text value. Otherwise a number above zero is used, with its unit id
	 * appended after a space when present. Zero, negative or missing numbers give null, so that
	 * attribute is left out.
	 */
	private String getCIAttributeValue(RAMAUTHCI_CISPECType ciAttribute){
		String alnValue = getStringValue(ciAttribute.getALNVALUE());
		if(alnValue != null&&alnValue.length() > 0){
			return alnValue;
		}
		if(ciAttribute.getNUMVALUE() != null && ciAttribute.getNUMVALUE().get_value() > 0){
			String value = String.valueOf(ciAttribute.getNUMVALUE().get_value());
			String unitId = getStringValue(ciAttribute.getMEASUREUNITID());
			//append the measure unit id to the value
			if(unitId != null && unitId.length() > 0){
				value = value + " "+unitId;
			}
			return value;
		}
		return null;
	}
	
	/**
	 * Builds an HTML anchor to the CI's page in the remote web UI. For a configured URL of the
	 * form base/meaweb/services/..., base is kept and the UI path with the URL-encoded CINUM is
	 * appended. If the services path is missing, or starts the URL, the result is empty.
	 */
	private String getLinkToCCMDB(RAMAUTHCI_CIType ci){
		
		StringBuffer buffer = new StringBuffer();
		String url = config.getURL();
		int i = url.indexOf("/meaweb/services");
		if(i > 0){
			url = url.substring(0, i);
			buffer.append("<a href=\"");
			buffer.append(url);
			buffer.append("/maximo/ui/login.jsp?event=loadapp&value=ci&additionalevent=sqlwhere&additionaleventvalue=(CINUM='");
			buffer.append(encodeURLParameter(getStringValue(ci.getCINUM())));
			buffer.append("')");
			
			buffer.append("\" target='_blank'>Link to CCMDB</a>");			
		}
		return buffer.toString();
	}
	
	/**
	 * A null value becomes an empty string, and UTF-8 is always supported, so the exception path
	 * is only a formality.
	 */
	private String encodeURLParameter(String value){
		if(value == null){
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Skips the pair when either side is null, so callers can pass lookups that may fail without
	 * checking them.
	 */
	private void setAttribute(List<AssetAttribute> list,String name, String value){
		if(name != null && value != null){
			AssetAttribute attr = new AssetAttribute();
			attr.setName(name);
			attr.setValues(new String[]{value});
			list.add(attr);
		}
	}

	/**
	 * The category map is filled only by getCategories; a CI whose class structure id is unknown,
	 * or whose path has one segment, gets no subcategory.
	 */
	private void setClassification(RemoteAsset remoteAsset, RAMAUTHCI_CIType ci) {
		String classStructureId = getStringValue(ci.getCLASSSTRUCTUREID());
		if(classStructureId != null){
			Object object = classStructureIdToCategoryMap.get(classStructureId);
			if(object instanceof SubCategory){
				remoteAsset.addSubCategory((SubCategory)object);
			}
		}
	}

	private AssetType getAssetType(String type) {
		AssetType assetType = new AssetType();
		assetType.setName(type);
		return assetType;
	}

	/**
	 * A blank description falls back to the CINUM; a non-blank one is returned untrimmed.
	 */
	private String getShortDescription(RAMAUTHCI_CIType ci) {
		String shortDesc = getStringValue(ci.getDESCRIPTION());
		if(shortDesc != null && shortDesc.trim().length() > 0){
			return shortDesc;
		}
		return getStringValue(ci.getCINUM());
	}

	/**
	 * Any failure is logged and becomes an empty array, which getAssets treats as the end of the
	 * data.
	 */
	private RAMAUTHCI_CIType[] getCIS(long start, long max, String classStructureId){
		try{
			return service.getAllCIs(start, max, classStructureId);
		}catch(Exception e){
			logger.error(e.getMessage(), e);
			return new RAMAUTHCI_CIType[0];
		}
	}
	
	/**
	 * Get the authorize class structure id.
	 * Falls back to the class structure id whose hierarchy path ends with the given classification.
	 * @param actualClassification
	 * @return the authorize one of the given actual classification
	 */
	private String getAuthorizeClassStructureId(String actualClassification){
		// The path fallback finds something only after getCategories has filled classIDToPathMap.
		String authorizeClassification = service.getAuthorizeClassStructureIdFromActual(actualClassification);
		if(authorizeClassification == null){
			authorizeClassification = getClassStructureId(actualClassification);
		}
		return  authorizeClassification;
	}
	
	/**
	 * Fetches all "CI" classifications and builds the category tree from their hierarchy paths. It
	 * records each class structure id's path and then resolves the software-module class structure
	 * ids. That order matters, because the module lookup can fall back on the recorded paths. Any
	 * Throwable is logged and an empty array returned.
	 */
	@Override
	public RemoteCategory[] getCategories() {
		logger.debug("Processing classifications ...");
		try{
			RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications = service.getClassifications("CI");
			if(classifications != null && classifications.length > 0){
				List<RemoteCategory> categories = new ArrayList<RemoteCategory>();
				for(RAMCLASSIFICATION_CLASSSTRUCTUREType classification: classifications){
					classIDToPathMap.put(getStringValue(classification.getCLASSSTRUCTUREID()), getStringValue(classification.getHIERARCHYPATH()));
					createCategory(categories, classification, classifications);
				}
				addToSoftwareModuleList();
				if(categories != null){
					return categories.toArray(new RemoteCategory[categories.size()]);
				}
			}
		}catch(Throwable t){
			logger.error(t.getMessage(), t);
		}

		return new RemoteCategory[0];
	}

	/**
	 * Linear search comparing trimmed classification ids; returns null when none matches.
	 */
	private RAMCLASSIFICATION_CLASSSTRUCTUREType getClassification(String string, RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications) {
		string = string.trim();
		for(int x=0; x<classifications.length; x++){
			if(getStringValue(classifications[x].getCLASSIFICATIONID()).trim().equals(string)){
				return classifications[x];
			}
		}
		return null;
	}
	
	/**
	 * Names the category after the matching classification id, trimmed. Otherwise the path segment
	 * itself is used.
	 */
	private RemoteCategory createCategory(RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications, String value){
		RAMCLASSIFICATION_CLASSSTRUCTUREType classify = getClassification(value, classifications);
		String name = null;
		if(classify != null){
			name = getStringValue(classify.getCLASSIFICATIONID()).trim();
		}else{
			name = value;
		}
		RemoteCategory category = new RemoteCategory();
		category.setName(name);
		return category;
	}
	
	private SubCategory createSubCategory(RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications, String value){
		RAMCLASSIFICATION_CLASSSTRUCTUREType classify = getClassification(value, classifications);
		String name = null;
		if(classify != null){
			name = getStringValue(classify.getCLASSIFICATIONID()).trim();
		}else{
			name = value;
		}
		SubCategory category = new SubCategory();
		category.setName(name);
		return category;
	}

	/**
	 * Splits the hierarchy path on backslashes; an empty path uses the classification id alone.
	 * Example: "CI\APP\IMAGE" reuses or creates top category "CI", then nests "APP" and "IMAGE"
	 * under it, and maps this class structure id to "IMAGE". Top categories are matched by trimmed
	 * name so repeated prefixes share one category.
	 */
	private void createCategory(List<RemoteCategory> categories, RAMCLASSIFICATION_CLASSSTRUCTUREType ccmdbClassification, RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications){
		
		boolean create = true;
		String[] array = null;
		
		String path = getStringValue(ccmdbClassification.getHIERARCHYPATH());
		if(path == null || path.length() == 0){
			array = new String[]{getStringValue(ccmdbClassification.getCLASSIFICATIONID())};
		}else{
			array = path.split("\\\\");
		}
		RemoteCategory category = null;
		if(array != null && array.length > 0){
			List list = new ArrayList();
			list.addAll(Arrays.asList(array));
			
			// The list is consumed from the front here and by the recursive calls that follow, one
			// segment per level.
			String classify = (String)list.remove(0);
			for(int i=0; i<categories.size(); i++){
				RemoteCategory remoteCategory = categories.get(i);
				if(remoteCategory.getName().trim().equals(classify.trim())){
					category = remoteCategory;
					create = false;
					break;
				}
			}
			if(create){
				category = createCategory(classifications, classify);
				categories.add(category);
			}
			createChildClassification(list, category, ccmdbClassification, classifications);
		}else{
			logger.error("Cannot create classification for : "+ccmdbClassification.getCLASSIFICATIONID());
		}
	}
	
	/**
	 * Handles the first level below a top category; the SubCategory overload below handles deeper
	 * levels. An existing child with the same name is reused. Only the last segment is mapped to
	 * the class structure id.
	 */
	private void createChildClassification(List list, RemoteCategory remoteCategory,
			RAMCLASSIFICATION_CLASSSTRUCTUREType ccmdbClassification, RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications){
		
		if(list == null || list.size() == 0) return;
		String classify = (String)list.remove(0);
		classify = classify.trim();
		List<SubCategory> newSubCategories = new ArrayList<SubCategory>();
		SubCategory subCategory = remoteCategory.getSubCategory(classify);
		if(subCategory == null){
			subCategory = createSubCategory(classifications, classify);
			newSubCategories.add(subCategory);
		}
		if(list.size() == 0){
			classStructureIdToCategoryMap.put(getStringValue(ccmdbClassification.getCLASSSTRUCTUREID()), subCategory);
		}
		// New children are placed ahead of existing ones, so the most recently created child comes
		// first.
		SubCategory[] subCategories = mergeSubCategories(newSubCategories, remoteCategory.getSubCategories());
		remoteCategory.setSubCategories(subCategories);
		createChildClassification(list, subCategory, ccmdbClassification, classifications);
	}
	
	/**
	 * Same steps as the overload above, one level deeper; recursion ends when the segment list is
	 * empty.
	 */
	private void createChildClassification(List list, SubCategory parent, 
			RAMCLASSIFICATION_CLASSSTRUCTUREType ccmdbClassification, RAMCLASSIFICATION_CLASSSTRUCTUREType[] classifications){
		
		if(list == null || list.size() == 0) return;
		String classify = (String)list.remove(0);
		classify = classify.trim();
		List<SubCategory> newSubCategories = new ArrayList<SubCategory>();
		SubCategory subCategory = parent.getSubCategory(classify);
		if(subCategory == null){
			subCategory = createSubCategory(classifications, classify);
			newSubCategories.add(subCategory);
		}
		if(list.size() == 0){
			classStructureIdToCategoryMap.put(getStringValue(ccmdbClassification.getCLASSSTRUCTUREID()), subCategory);
		}
		SubCategory[] subCategories = mergeSubCategories(newSubCategories, parent.getSubCategories());
		parent.setSubCategories(subCategories);
		createChildClassification(list, subCategory, ccmdbClassification, classifications);
	}
	
	
	/**
	 * Adds the existing children to the end of the new list and returns them as one array; a null
	 * existing array adds nothing.
	 */
	private SubCategory[] mergeSubCategories(List newSubCategories, SubCategory[] subCategories) {
		if(subCategories != null){
			newSubCategories.addAll(Arrays.asList(subCategories));
		}
		return (SubCategory[])newSubCategories.toArray(new SubCategory[newSubCategories.size()]);
	}

	@Override
	public String getCategorySchemaName() {
		return CCMDB_ROOT_CLASSIFICATION;
	}
	/**
	 * Return default owner
	 */
	@Override
	public String getDefaultOwnerId() {
		// Returns null when the configured default owner cannot be found, after logging the error.
		try {
			return config.getDefaultOwner().getUserid();
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.error(e.getMessage(), e);
		}
		return null;
	}
	/**
	 * Return CI_NUM as the id attribute
	 */
	@Override
	public String getIdAttributeName() {
		// CINUM is the remote id, so getRemoteId reads the first value of this attribute back.
		return ASSET_TYPE_CINUM_ATTR_NAME;
	}

	@Override
	public String getRAMIdValue(RemoteAsset asset) {
		return null;
	}

	@Override
	public boolean hasMoreAssets() {
		return hasMoreElements;
	}
	
	@Override
	protected ManagementStyle getManagementStyle(RemoteAsset asset){
		// Every CI asset is created as a shadow asset, whatever the CI.
		return ManagementStyle.SHADOW_LITERAL;
	}
	
	/**
	 * Prefers the CI's CIGUID for the guid when one was recorded for this CINUM. Otherwise the
	 * CINUM itself is passed on.
	 */
	@Override
	protected String getGUID(String id) {
		String ciguid = ciguidMap.get(id);
		if(ciguid != null){
			id = ciguid;
		}
		return super.getGUID(id);
	}
	
	/**
	 * Matches on the CINUM attribute pair, and also on CIGUID when one is known. Example: CINUM
	 * CI100 with CIGUID ABC gives "_customAttributesPairs_:(CINUM=CI100) and
	 * _customAttributesPairs_:(CIGUID=ABC)".
	 */
	@Override
	protected String getSearchQuery(String id) {
		String ciguid = ciguidMap.get(id);
		String cinumEsc = SearchUtil.escapeLuceneCharacters(id);
		String query = "_customAttributesPairs_:(CINUM="+cinumEsc+")";
		if(ciguid != null && ciguid.length() > 0){
			ciguid = SearchUtil.escapeLuceneCharacters(ciguid);
			query += (" and " + "_customAttributesPairs_:(CIGUID="+ciguid + ")");
		}
		return query;
	}
	
	/**
	 * Collects the image CI first, then what the installation walk and the module walk find, in
	 * that order.
	 */
	private RAMAUTHCI_CIType[] getInterestingCIs(RAMAUTHCI_CIType ci){
		List<RAMAUTHCI_CIType> list = new ArrayList<RAMAUTHCI_CIType>();
		list.add(ci);
		getSoftwareInstallationCIs(ci, list);
		getSoftwareModuleCIs(ci, list);
		return list.toArray(new RAMAUTHCI_CIType[list.size()]);
	}
	
	
	/**
	 * Fetches every target of relations sourced at this CI and keeps those whose class structure
	 * id is a known software module. From each module it follows DEPLOYEDTO targets, then RUNSON
	 * targets twice, adding every CI reached. A failure on one target is logged and the loop
	 * continues with the next.
	 */
	private void getSoftwareModuleCIs(RAMAUTHCI_CIType ci, List<RAMAUTHCI_CIType> list){

		RAMAUTHCI_CIRELATIONType[] relations = ci.getCIRELATION();
		if(relations == null) return;
		List<String> cinums = new ArrayList<String>();
		RAMAUTHCI_CIRELATIONType relation = null;
		for(int x=0; x<relations.length; x++){
			relation = relations[x];
			if(equals(ci.getCINUM(), relation.getSOURCECI())){
				cinums.add(relation.getTARGETCI().get_value());
			}
		}
		
		for(int x=0; x<cinums.size(); x++){
			try{
				RAMAUTHCI_CIType relCI = service.getCI(cinums.get(x));
				if(softwareModuleClassStructureIds.contains(getStringValue(relCI.getCLASSSTRUCTUREID()))){
					list.add(relCI);
					List appServerCIs = getCIsBasedOnRelationship(relCI, DEPLOYEDTO_RELATIONSHIP);
					if(appServerCIs != null && appServerCIs.size() > 0){
						list.addAll(appServerCIs);
						for(int y=0; y<appServerCIs.size(); y++){							
							RAMAUTHCI_CIType appServerCI = ((RAMAUTHCI_CIType)appServerCIs.get(y));
							List operatingSystemCIs = getCIsBasedOnRelationship(appServerCI, RUNSON_RELATIONSHIP);
							if(operatingSystemCIs != null && operatingSystemCIs.size() > 0){
								list.addAll(operatingSystemCIs);
								for(int z=0; z<operatingSystemCIs.size(); z++){
									RAMAUTHCI_CIType osci = (RAMAUTHCI_CIType)operatingSystemCIs.get(z);
									List oscis = getCIsBasedOnRelationship(osci, RUNSON_RELATIONSHIP);
									if(oscis != null && oscis.size() > 0){
										list.addAll(oscis);
									}
								}
							}	
						}
					}
				}
			}catch(Exception ex){
				logger.error(ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Same lazy resolution as the software-image id; a null result is not cached.
	 */
	private String getSoftwareInstallationClassification(){
		if(softwareInstallationClassification == null){
			softwareInstallationClassification = getAuthorizeClassStructureId("APP.SOFTWAREINSTALLATION");
		}
		return  softwareInstallationClassification;
	}
	
	/**
	 * Follows relations sourced at the CI to targets of the software-installation class, then
	 * their INSTALLEDON targets and those targets' RUNSON targets. Returns without adding anything
	 * when the installation class cannot be resolved. Errors per target are logged and skipped.
	 */
	private void getSoftwareInstallationCIs(RAMAUTHCI_CIType ci, List<RAMAUTHCI_CIType> list){
		String softwareInstallationClassStructureId = getSoftwareInstallationClassification();
		if(softwareInstallationClassStructureId == null) return;
		RAMAUTHCI_CIRELATIONType[] relations = ci.getCIRELATION();
		if(relations == null) return;
		List<String> cinums = new ArrayList<String>();
		RAMAUTHCI_CIRELATIONType relation = null;
		for(int x=0; x<relations.length; x++){
			relation = relations[x];
			if(ci.getCINUM().equals(relation.getSOURCECI())){
				cinums.add(relation.getTARGETCI().get_value());
			}
		}
		
		for(int x=0; x<cinums.size(); x++){
			try{
				RAMAUTHCI_CIType relCI = service.getCI(cinums.get(x));
				if(softwareInstallationClassStructureId.equals(relCI.getCLASSSTRUCTUREID().get_value())){
					list.add(relCI);
					List relCIs = getCIsBasedOnRelationship(relCI, INSTALLEDON_RELATIONSHIP);
					if(relCIs != null && relCIs.size() > 0){
						list.addAll(relCIs);
						for(int y=0; y<relCIs.size(); y++){
							RAMAUTHCI_CIType osci = (RAMAUTHCI_CIType)relCIs.get(y);
							List computerSystemCIs = getCIsBasedOnRelationship(osci, RUNSON_RELATIONSHIP);
							if(computerSystemCIs != null && computerSystemCIs.size() > 0){
								list.addAll(computerSystemCIs);
							}
						}
					}
				}
			}catch(Exception ex){
				logger.error(ex.getMessage(), ex);
			}
		}
	}
	
	/**
	 * Unwraps both values, treating a missing wrapper as a null value, and compares them with
	 * objectsEqual.
	 */
	private boolean equals(MXStringType ms1, MXStringType ms2){
		String s1 = ms1 != null ? ms1.get_value() : null;
		String s2 = ms2 != null ? ms2.get_value() : null;
		return UtilitiesCommon.objectsEqual(s1, s2);
	}
	
	/**
	 * Returns targets of relations sourced at this CI whose RELATIONNUM contains relName, fetched
	 * one by one from the service. A null fetch is skipped. Any exception discards the partial
	 * list and returns the shared immutable empty list, which callers only read.
	 */
	private List<RAMAUTHCI_CIType> getCIsBasedOnRelationship(RAMAUTHCI_CIType ci, String relName){
		RAMAUTHCI_CIRELATIONType[] relations = ci.getCIRELATION();
		if(relations != null){
			try{
				List<RAMAUTHCI_CIType> cinums = new ArrayList<RAMAUTHCI_CIType>();
				RAMAUTHCI_CIRELATIONType relation = null;
				for(int x=0; x<relations.length; x++){
					relation = relations[x];
					if(equals(ci.getCINUM(), relation.getSOURCECI() )){
						if(relation.getRELATIONNUM().get_value().indexOf(relName) != -1){
							RAMAUTHCI_CIType relci = service.getCI(relation.getTARGETCI().get_value());
							if(relci != null){
								cinums.add(relci);
							}
						}
					}
				}
				return cinums;
			}catch(Exception ex){
				logger.error(ex.getMessage(), ex);
			}
		}
		return Collections.EMPTY_LIST;
	}
	
	/**
	 * Returns the first class structure id, in map iteration order, whose trimmed path ends with
	 * the given text. Returns null if no path matches, including when getCategories has not yet
	 * run.
	 */
	private String getClassStructureId(String classification){
		Set keySet = classIDToPathMap.keySet();
		if(keySet != null && !keySet.isEmpty()){
			Iterator iterator = keySet.iterator();
			while(iterator.hasNext()){
				String key = (String)iterator.next();
				String value = classIDToPathMap.get(key);
				if(value != null){
					value = value.trim();
					if(value.endsWith(classification)){
						return key;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Runs at the end of getCategories, so the path fallback can already see every classification.
	 */
	private void addToSoftwareModuleList(){
		String classStructureID = null;
		for(int x=0; x<SOFTWARE_MODULE_LIST.length; x++){
			classStructureID = getAuthorizeClassStructureId(SOFTWARE_MODULE_LIST[x]);
			if(classStructureID != null){
				softwareModuleClassStructureIds.add(classStructureID);
			}
		}
	}

	@Override
	public String getCachedSynchronizationProgressKey() {
		// Key that marks a synchronization in progress for this writer.
		return "com.ibm.ccmdb.synchronize.is.in.progress";
	}

	@Override
	protected String getRemoteId(Asset asset) {

	                // Takes the first value of the CINUM attribute set by setAttributes.
	                return asset.getAssetAttribute(getIdAttributeName()).getValues()[0];
	}

	/**
	 * No extra step runs after an asset is written for this writer.
	 */
	@Override
	public void postProcess(RemoteAsset remoteAsset, IAsset ramAsset) {

	}

	/**
	 * Asset synchronization is always enabled for this writer.
	 */
	@Override
	public boolean synchronizeAssets() {

	                return true;
	}

	/**
	 * Classification synchronization is always enabled as well.
	 */
	@Override
	public boolean synchronizeClassification() {

	                return true;
	}

	/**
	 * No extra step runs before an asset is written.
	 */
	@Override
	public void preProcess(RemoteAsset remoteAsset) {

	}

}
