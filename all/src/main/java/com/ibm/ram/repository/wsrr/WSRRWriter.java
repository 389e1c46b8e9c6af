package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.data.ArtifactReference;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.data.AssetType;
import com.ibm.ram.common.data.FolderArtifact;
import com.ibm.ram.common.data.SubCategory;
import com.ibm.ram.common.data.UserInformation;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.problems.admin.AdminTeamConfig;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.wsrr.condition.WSRRClassification;
import com.ibm.ram.repository.wsrr.condition.WSRRCondition;
import com.ibm.ram.syncrhonizer.AbstractRamWriter;
import com.ibm.ram.syncrhonizer.RemoteArtifact;
import com.ibm.ram.syncrhonizer.RemoteAsset;
import com.ibm.ram.syncrhonizer.RemoteCategory;
import com.ibm.ram.syncrhonizer.RemoteRelationship;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.businessmodelling.schema.Model;
import com.ibm.ram.wsrr.mapping.jaxb.Attribute;
import com.ibm.ram.wsrr.mapping.jaxb.Mapping;
import com.ibm.ram.wsrr.mapping.jaxb.Relationship;
import com.ibm.ram.wsrr.ontology.sdo.IOntologyClass;
import com.ibm.ram.wsrr.ontology.sdo.IOntologySystem;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.Document;
import com.ibm.ram.wsrr.sdo.ExportDocument;
import com.ibm.ram.wsrr.sdo.GenericDocument;
import com.ibm.ram.wsrr.sdo.GenericObject;
import com.ibm.ram.wsrr.sdo.ImportDocument;
import com.ibm.ram.wsrr.sdo.ModuleDocument;
import com.ibm.ram.wsrr.sdo.SCAModule;
import com.ibm.ram.wsrr.sdo.UserDefinedProperty;
import com.ibm.ram.wsrr.sdo.UserDefinedRelationship;
import com.ibm.ram.wsrr.sdo.WSDLDocument;
import com.ibm.ram.wsrr.sdo.WSDLService;
import com.ibm.ram.wsrr.sdo.XMLDocument;
import com.ibm.ram.wsrr.sdo.XSDDocument;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
* This overrides {@link AbstractRamWriter} to write metadata into RAM asset data structures from WSRR objects.
  */

public class WSRRWriter extends AbstractRamWriter {

	private static final Logger	logger						= Logger.getLogger(WSRRWriter.class);

	private WSRRAdminTeamConfig config;

	/**
	 * WSRR root classification for retrieving all the classifications
	 */
	public static final String	WSRR_ROOT_CLASSIFICATION	= "Service Registry";

	/**
	 * Attribute name of the link back to the RAM instance
	 */
	public static final String	ASSET_MANAGER_LINK			= "AssetManagerLink";

	// asset type names
	/**
	 * asset type name for the BSR URI attribute
	 */
	public static final String	ASSET_TYPE_BsrURI_ATTR_NAME	= "BsrURI";

	/**
	 * name of the Artifacts relationship type in WSRR
	 */
	public static final String	ARTIFACTS_RELATIONSHIP_TYPE_NAME = "Artifacts";
	
	/**
	 * name of the Artifact relationship type in WSRR
	 */
	public static final String	ARTIFACT_RELATIONSHIP_TYPE_NAME = "Artifact";
	
	/**
	 * name of the Publish by relationship type
	 */
	public static final String	PUBLISH_BY_TYPE_NAME = "Publish by";
	
	/**
	 * name of the Publish as relationship type
	 */
	public static final String	PUBLISH_AS_TYPE_NAME = "Publish as";	
	

	/**
	 * WSRR WSDL type
	 */
	public static final String	WSDL_TYPE					= "WSDL";

	/**
	 * WSRR XML type
	 */
	public static final String	XML_TYPE					= "XML";

	/**
	 * WSRR XSD type
	 */
	public static final String	XSD_TYPE					= "XSD";

	/**
	 * WSRR Policy type
	 */
	public static final String	POLICY_TYPE					= "Policy";

	/**
	 * WSRR SCA Module type
	 */
	public static final String	SCA_MODULE_TYPE				= "SCA Module";

	public static final String	PUBLISH_ASSET_TYPE			= "Published Asset";

	public static final String	BINARY_DOCUMENT_TYPE		= "Binary Document";

	public static final String	WSRR_CONCEPT_TYPE			= "WSRR Concept";

	/**
	 * name of the Link attribute in RAM
	 */
	public static final String	ASSET_TYPE_Link_ATTR_NAME	= "Link";

	/**
	 * description of the Link attribute in RAM
	 */
	public static final String	ASSET_TYPE_Link_ATTR_DESC	= "Link";

	/**
	 * name of the governance state attribute in RAM
	 */
	public static final String	ASSET_TYPE_GOVERNANCE_STATE_ATTR_NAME	= "Governance State";

	/**
	 * description of the governance state attribute in RAM
	 */
	public static final String	ASSET_TYPE_GOVERNANCE_STATE_ATTR_DESC	= "Governance State";

	/**
	 * name of the Namespace attribute in RAM
	 */
	public static final String	ASSET_TYPE_Namespace_ATTR_NAME	= "Namespace";

	/**
	 * description of the Namespace attribute in RAM
	 */
	public static final String	ASSET_TYPE_Namespace_ATTR_DESC	= "Namespace";

	/**
	 * RAM name of the last modified attribute
	 */
	public static final String	ASSET_TYPE_lastModified_ATTR_NAME	= "lastModified";

	/**
	 * RAM description of the last modified attribute
	 */
	public static final String	ASSET_TYPE_lastModified_ATTR_DESC	= "Last Modified";

	/**
	 * the product name
	 */
	public static final String	PRODUCT_NAME				= "Websphere Service Registry and Repository";

	// a reference to the WSRR service proxy
	private WSRRServiceProxy	service;
	/**
	 * Set to false only by getAssets once every phase is done, and never set back in this class,
	 * so a writer instance walks the registry once.
	 */
	boolean         hasMoreElements = true;

	//The list of bsrURIs to publish,other than the originals
	private List<String>		conceptBsrUris = new ArrayList<String>();

	// caches objects by type
	private List<String> 		publishedAssetList;
	private List<String> 		conditionalGenericObjects;
	private List<String>		artifactRelationshipObjects;
	
	private List<String>   		scaModules;
	private List<String>   		wsdls;
	private List<String>   		xmls;
	private List<String>   		xsds;
	private List<String>   		policies;
	private List<String>		binaryDocuments;
	/**
	 * Position within the current getAssets phase; set back to 0 at each phase change.
	 */
	private int                 startIndex = 0;
	
	/**
	 * Each flag closes one phase of getAssets, and a closed phase is never revisited.
	 */
	private boolean             processedPublishedAsset = false;
	private boolean             processedConditionalBsrUris = false;
	private boolean             processedArtifactRelationshipBsrUris = false;
	private boolean				processedScaModules   = false;
	private boolean				processedWsdl         = false;
	private boolean				processedXsds         = false;
	private boolean				processedXmls         = false;
	private boolean				processedBinaryDocuments = false;
	private boolean				processedPolicys      = false;
	
	//a cache of base objects per bsrURI
	private List<BaseObject>    cachedBaseObjectList = new ArrayList<BaseObject>();

	//A map for WSRR Subcategories
	private Map<String, SubCategory> uriToCategoryMap = new HashMap<String, SubCategory>();
	
	//We may return duplicate BaseObjects, so we have to compare them to sort out duplicates
	private Set<String> 		wsrrOriginalObjectsURI = new HashSet<String>();
	//WSRR objects that don't get published in RAM and the publish of these objects is taken care by the already-published objects (e.g an XSD published by a WSDL)
	private List     		ignoreWSRRUris = new ArrayList();
	
	private ALEMappingManager   mappingManager = null;
	private Model[]				models;
	
	boolean	legacySynchronization;

    /**
     * The web base URL for launching web services up to - scheme, hostname and port
     * e.g. https://server:port
     */
	private String wsrrWebBaseUrl;
	
	public WSRRWriter(AdminTeamConfig config) {
		super(config);
	}

	public WSRRWriter() {
		super();
	}

	@Override
	public String getProductName() {
		return PRODUCT_NAME;
	}

	@Override
	public void initialize() {
		super.initialize();
		config = (WSRRAdminTeamConfig) getConfiguration();
		// The mapping manager must exist before the service URL is resolved, because the
		// resolution uses it.
		mappingManager = ALEMappingManager.getMappingManager(config,getUser());		
		String url = RAMWSRRUtil.getWSRRWebServicesBaseURL(config.getURL(),mappingManager);
		service = new WSRRServiceProxy(url, config.getLogin(), config.getPassword());
		
		try{
			// If the models cannot be read, the error is logged only at debug level and models
			// stays null. getWSRRAssetType then returns null, so no GenericObject gets an asset
			// type mapping.
			models = service.getModels();
		}catch (Throwable e) {
				logger.debug(e.getMessage(), e);
			}
			
		//Determine if legacy synchronization
		legacySynchronization = false;
		
		if (mappingManager!= null && mappingManager.getAleConfiguration()!= null){
			String version = mappingManager.getAleConfiguration().getVersion();
			if (!UtilitiesCommon.isEmptyStringTrimmed(version)){
				int compare = Utilities.compareVersions(version, "7.2");				
				if (compare <0){
				//then assume this is legacy
					legacySynchronization = true;
				}
			}
			
		}
		
	}

	private List<String> getPublishAssetBsrUris() {
		if (publishedAssetList == null) {
			// The list is assigned before the query, so a failed query leaves it empty for the
			// life of this writer and it is not retried. The results also go into conceptBsrUris,
			// which keeps these generic objects from being ignored in createAssets.
			publishedAssetList = new ArrayList<String>();
			String query = "[template(.)[@name='RationalAssetManagerAsset']]";

			try {
				List<String> list = service.getAllGenericObjecttBsrURIs(query);
				if (list != null) {
					conceptBsrUris.addAll(list);
					publishedAssetList.addAll(list);
				}
			} catch (Throwable e) {
				logger.error(e.getMessage(), e);
			}
		}
		return publishedAssetList;

	}

	/**
	 * returns all GenericObjects with an Artifacts relationship.
	 * 
	 */
	private List getGenericObjectBsrUrisWithArtifactRelationship() {
		if (artifactRelationshipObjects == null) {
			artifactRelationshipObjects = new ArrayList<String>();
			try {
				// All five queries share one try, so a failure skips the remaining ones. An object
				// matching several queries appears several times; createAssets skips the repeats.
				String query = "[Artifact(.)]";
				addGenericObjectWithArtifactsRelationship(query);
				
				query = "[Artifacts(.)]";
				addGenericObjectWithArtifactsRelationship(query);

				//Case cannot be assumed, so try each 1 by 1...
				query = "[artifacts(.)]";
				addGenericObjectWithArtifactsRelationship(query);
				
				query = "[artifact(.)]";
				addGenericObjectWithArtifactsRelationship(query);
				
				query = "[ale63_artifacts(.)]";
				addGenericObjectWithArtifactsRelationship(query);
						
				
			} catch (Throwable e) {
				logger.error(e.getMessage(), e);
			}
		}
		return artifactRelationshipObjects;
	}

	private void addGenericObjectWithArtifactsRelationship(
			String query) throws Exception {
		List<String> list = service.getAllGenericObjecttBsrURIs(query);

		if (list != null) {
			conceptBsrUris.addAll(list);
			artifactRelationshipObjects.addAll(list);
		}
	}

	private List<String> getConditionalGenericObjectBsrUris() {
		if (conditionalGenericObjects == null) {
			conditionalGenericObjects = new ArrayList<String>();
			List conditions = config.getConditions();
			// A condition with template id T and classifications A and B gives
			// "[template(.)[@bsrURI='T'] and   exactlyClassifiedByAnyOf(.,'A', 'B')]". A business
			// model template gives "exactlyClassifiedByAnyOf(.,'T')" as the template part. A
			// condition with neither a template type nor classifications sends no query. Each
			// condition has its own try, so one failing query does not stop the others.
			for (int x = 0; x < conditions.size(); x++) {
				String query = null;
				String classificationQuery = null;

				WSRRCondition condition = (WSRRCondition) conditions.get(x);

				if (condition.isBusinessModelTemplateType()) {
					query = new StringBuilder("exactlyClassifiedByAnyOf(.,'")
							.append(condition.getId()).append("')").toString();
				} else if (condition.isTemplateType()) {
					query = new StringBuilder("template(.)[@bsrURI='").append(
							condition.getId()).append("']").toString();
				}

				if ((condition.getClassifications() != null)
						&& (condition.getClassifications().size() > 0)) {
					for (int y = 0; y < condition.getClassifications().size(); y++) {
						WSRRClassification classification = (WSRRClassification) condition
								.getClassifications().get(y);

						if (classificationQuery == null) {
							classificationQuery = new StringBuilder("'")
									.append(classification.getId()).append("'")
									.toString();
						} else {
							classificationQuery = new StringBuilder(
									classificationQuery).append(", '").append(
									classification.getId()).append("'")
									.toString();
						}

					}
				}

				if (classificationQuery != null) {
					classificationQuery = new StringBuilder(
							"  exactlyClassifiedByAnyOf(.,").append(
							classificationQuery).append(")").toString();
				}

				if ((query != null) && (classificationQuery != null)) {
					query = new StringBuilder(query).append(" and ").append(
							classificationQuery).toString();
				} else if (classificationQuery != null) {
					query = classificationQuery;
				}

				if (query != null) {
					query = new StringBuilder("[").append(query).append("]")
							.toString();

					try {
						List genericObjects = service.getAllGenericObjecttBsrURIs(query);

						if (genericObjects != null) {
							conditionalGenericObjects.addAll(genericObjects);
							conceptBsrUris.addAll(genericObjects);
						}
					} catch (Throwable e) {
						logger.error(e.getMessage(), e);
					}

				}
			}

		}

		return conditionalGenericObjects;
	}

	/**
	 * returns the next batch of remote assets, processing each WSRR object type in turn, and sets the has more
	 * elements property to false once all types have been processed
	 */	
	@Override
	public RemoteAsset[] getAssets(long startIndex, int arraySize) {
		// The startIndex argument is not read. The position inside the current phase lives in the
		// field of the same name and goes back to 0 when a phase ends. A phase ends only once that
		// field is strictly past the list size. With 100 URIs and arraySize 50, calls start at 0,
		// 50 and 100; only after the third does the field reach 150, so the next phase begins.
		// hasMoreElements turns false only on the call after the last phase, and that call returns
		// an empty array.
		RemoteAsset[] assets;
		
		// Process in the order of:
		// - get all Generic Objects which represent compositions (RAM Assets)
		// - get all Generic Objects matching the conditions
		// - get all Generic Objects with an artifact relationship
		// - get all SCAModules
		// - get all WSDLs
		// - get all XSDs
		// - get all XML
		// - get policies
		// - get binary documents

		if (!processedPublishedAsset) {
			assets = getAssets(getPublishAssetBsrUris(), this.startIndex, arraySize, PUBLISH_ASSET_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex > getPublishAssetBsrUris().size()) {
				processedPublishedAsset = true;
				this.startIndex = 0;
			}
		}else if (!processedConditionalBsrUris){
			assets = getAssets(getConditionalGenericObjectBsrUris(), this.startIndex, arraySize,WSRR_CONCEPT_TYPE );
			this.startIndex += arraySize;
			if (this.startIndex > getConditionalGenericObjectBsrUris().size()) {
				processedConditionalBsrUris = true;
				this.startIndex = 0;
			}
		}
		//Objects with artifacts
		else if (!processedArtifactRelationshipBsrUris) {
			assets = getAssets(getGenericObjectBsrUrisWithArtifactRelationship(), this.startIndex, arraySize,WSRR_CONCEPT_TYPE );
			this.startIndex += arraySize;
			if (this.startIndex > getGenericObjectBsrUrisWithArtifactRelationship().size()) {
				processedArtifactRelationshipBsrUris = true;
				this.startIndex = 0;
			}
		}
		else if (!processedScaModules){
			assets = getAssets(getAllOriginalObjects(SCA_MODULE_TYPE), this.startIndex, arraySize,SCA_MODULE_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex > getAllOriginalObjects(SCA_MODULE_TYPE).size()) {
				processedScaModules = true;
				this.startIndex = 0;
			}
		}
		else if (!processedWsdl) {
			assets = getAssets(getAllOriginalObjects(WSDL_TYPE),  this.startIndex, arraySize,WSDL_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex > getAllOriginalObjects(WSDL_TYPE).size()) {
				processedWsdl = true;
				this.startIndex = 0;
			}
		}
		else if (!processedXsds) {
			assets = getAssets(getAllOriginalObjects(XSD_TYPE),  this.startIndex, arraySize,XSD_TYPE);
			this.startIndex+= arraySize;
			if (this.startIndex > getAllOriginalObjects(XSD_TYPE).size()) {
				processedXsds = true;
				this.startIndex = 0;
			}
		}
		else if (!processedXmls) {
			assets = getAssets(getAllOriginalObjects(XML_TYPE),this.startIndex, arraySize,XML_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex > getAllOriginalObjects(XML_TYPE).size()) {
				processedXmls = true;
				this.startIndex = 0;
			}
		}		 
		else if (!processedPolicys) {
			assets = getAssets(getAllOriginalObjects(POLICY_TYPE), this.startIndex, arraySize,POLICY_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex > getAllOriginalObjects(POLICY_TYPE).size()) {
				processedPolicys = true;
				this.startIndex = 0;
			}
		}
		else if (!processedBinaryDocuments){
			assets = getAssets(getAllOriginalObjects(BINARY_DOCUMENT_TYPE), this.startIndex, arraySize,BINARY_DOCUMENT_TYPE);
			this.startIndex += arraySize;
			if (this.startIndex  > getAllOriginalObjects(BINARY_DOCUMENT_TYPE).size()) {
				processedBinaryDocuments = true;
				this.startIndex = 0;
			}
		}else{
			hasMoreElements = false;
			assets = new RemoteAsset[0];
		}
	
		return assets;
	}

	/**
	 * Return published objects determined to be the originals for more objects
	 * 
	 * @param bsrUris
	 * @param startIndex
	 * @param noOfObjects
	 * @param type
	 * @return
	 */
	private RemoteAsset[] getAssets(List<String> bsrUris, int startIndex,int noOfObjects, String type) {

		List<RemoteAsset> remoteAssetList = new ArrayList<RemoteAsset>();
		boolean hasMoreAssets = true;

		if (bsrUris != null) {
			int size = bsrUris.size();
			// The loop runs to the end of the list, sending at most noOfObjects URIs per request.
			// With 120 URIs, startIndex 0 and noOfObjects 50, the requests cover 0-50, 50-100 and
			// 100-120. Objects for URIs already seen are dropped later in createAssets.
			while (hasMoreAssets) {


				if (startIndex < size) {
					int endIndex;
					if (size - startIndex >= noOfObjects) {
						endIndex = startIndex + noOfObjects;
					} else {
						endIndex = size;

					}

					List<String> list = bsrUris.subList(startIndex, endIndex);
					// The index moves on before the fetch. Otherwise a chunk that throws would be
					// requested again by continue forever; this way it is skipped.
					startIndex = endIndex;
					try {
						// Cached objects are still reused here, but what this call fetches is not
						// added to the cache.
						BaseObject[] objects = getBaseObjects(list, false);
						remoteAssetList.addAll(createAssets(objects, type));
					} catch (RuntimeException e) {
						logger.error(e.getMessage(), e);
						continue;
					}
				} else {
					hasMoreAssets = false;
				}
			}
		}
		return remoteAssetList.toArray(new RemoteAsset[remoteAssetList.size()]);

	}

	/**
	 * returns the BaseObjects represented by the given bsrUris, caching them
	 * 
	 * @param bsrUris
	 * @return the BaseObjects
	 */
	private BaseObject[] getBaseObjects(List bsrUris) {
		return getBaseObjects(bsrUris, true);
	}

	/**
	 * returns BaseObjects represented by the given bsrUris
	 * 
	 * @param bsrUris
	 * @param cacheObjects -
	 *            if true cache the objects in a list
	 * @return the BaseObjects
	 */
	private BaseObject[] getBaseObjects(List bsrUris, boolean cacheObjects) {
		List list = new ArrayList();

		if ((bsrUris == null) || (bsrUris.size() == 0)) {
			return new BaseObject[0];
		}

		StringBuffer query = new StringBuffer();

		query.append("//*[");

		boolean first = true;
		for (Iterator it = bsrUris.iterator(); it.hasNext();) {
			String bsrUri = (String) it.next();

			BaseObject cachedBaseObject = getCachedBaseObject(bsrUri);
			if (cachedBaseObject == null) {
				if (!first) {
					query.append(" or ");
				}

				first = false;

				query.append("@bsrURI='").append(bsrUri).append("'");

			} else {
				list.add(cachedBaseObject);
			}

		}

		query.append("]");

		if (!first) {
			try {
				BaseObject[] baseObjects = service.getBaseObjects(query.toString());

				if ((baseObjects != null) && (baseObjects.length > 0)) {
					list.addAll(Arrays.asList(baseObjects));
					if (cacheObjects) {
						addToCacheBaseObjectList(baseObjects);
					}
				}
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
		}

		return (BaseObject[]) list.toArray(new BaseObject[list.size()]);
	}

	/**
	 * Iterates the list of objects and looks through each one to find one that matches the given bsrUri
	 * 
	 * @param baseObjects
	 * @param bsrUri
	 * @return
	 */
	protected BaseObject getMatchingBaseObject(BaseObject[] baseObjects,
			String bsrUri) {
		if (baseObjects != null) {
			for (BaseObject baseObject : baseObjects) {
				if (baseObject.getBsrURI().equals(bsrUri)) {
					return baseObject;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	private BaseObject getCachedBaseObject(String bsrUri) {
		// Linear scan over a list that only grows for the life of this writer, so lookups get
		// slower as more objects are cached.
		for (int x = 0; x < cachedBaseObjectList.size(); x++) {
			BaseObject baseObject = cachedBaseObjectList.get(x);

			if (baseObject.getBsrURI().equals(bsrUri)) {
				return baseObject;
			}
		}

		return null;
	}

	private void addToCacheBaseObjectList(BaseObject[] baseObjects) {
		cachedBaseObjectList.addAll(Arrays.asList(baseObjects));
	}

	private List getAllOriginalObjects(String type) {
		try {
			// Each type's list is fetched once, and getAssets relies on that because it calls this
			// twice per batch. The list is assigned before the fetch, so a failure leaves it empty
			// for good. WSRR_CONCEPT_TYPE asks the service on every call. An unknown type or a
			// concept failure returns the shared immutable empty list, which callers must not
			// modify.
			if (type.equals(WSDL_TYPE)) {
				if (wsdls == null) {
					wsdls = new ArrayList<String>();
					List<String> list = service.getAllWSDLDocumentBsrURIs();
					if (list != null) {
						wsdls.addAll(list);
					}
				}
				return wsdls;
			}

			else if (type.equals(XML_TYPE)) {
				if (xmls == null) {
					xmls = new ArrayList<String>();
					List<String> list = service.getAllXMLDocumentBsrURIs();
					if (list != null) {
						xmls.addAll(list);
					}
				}
				return xmls;
			}

			else if (type.equals(XSD_TYPE)) {
				if (xsds == null) {
					xsds = new ArrayList<String>();
					List<String> list = service.getAllXSDDocumentBsrURIs();
					if (list != null) {
						xsds.addAll(list);
					}
				}
				return xsds;
			} else if (type.equals(POLICY_TYPE)) {
				if (policies == null) {
					policies = new ArrayList<String>();
					List<String> list = service.getAllPolicyDocumentBsrURIs();
					if (list != null) {
						policies.addAll(list);
					}
				}
				return policies;
			} else if (type.equals(SCA_MODULE_TYPE)) {
				if (scaModules == null) {
					scaModules = new ArrayList<String>();
					List<String> list = service.getAllSCAModuleBsrURIs();
					if (list != null) {
						scaModules.addAll(list);
					}
				}
				return scaModules;
			} else if (type.equals(WSRR_CONCEPT_TYPE)) {
				return service.getAllGenericObjectBsrURIs();
			} else if (type.equals(BINARY_DOCUMENT_TYPE)) {
				if (binaryDocuments == null) {
					binaryDocuments = new ArrayList<String>();
					List<String> list = service.getAllGenericDocumentBsrURIs();
					if (list != null) {
						binaryDocuments.addAll(list);
					}
				}
				return binaryDocuments;
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}

		return Collections.EMPTY_LIST;
	}

	///////////////////////////CLASSIFICATION/CATEGORY////////////////////////////////////

	/**
	 * returns a list of top level WSRR category/classifications that will treated as categories for RAM when
	 * synchronizing WSRR assets
	 */
	@Override
	public RemoteCategory[] getCategories() {
		logger.debug("Processing classifications ...");
		try {
			IOntologySystem[] ontologySystems = service.getOntologySystems(""); //$NON-NLS-1$

			if (ontologySystems == null) {
				return new RemoteCategory[0];
			}

			RemoteCategory[] categories = new RemoteCategory[ontologySystems.length];
			int x = 0;
			// Every subcategory is also registered in uriToCategoryMap by URI. setClassification
			// can attach only classifications registered there, so assets carry WSRR
			// classifications only if this has run first.
			for (IOntologySystem system : ontologySystems) {
				RemoteCategory category = new RemoteCategory();
				category.setId(system.getUri2().toString());
				category.setName(system.getName());

				categories[x++] = category;

				createSubCategories(category, system);
			}

			if (categories != null) {
				return categories;
			}

		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}

		return new RemoteCategory[0];
	}

	// creates the sub categories for the root classes of a WSRR ontology system
	private void createSubCategories(RemoteCategory category,
			IOntologySystem system) {
		try {
			IOntologyClass[] ontologyClasses = service.getRootClassesForSystem(system.getUri2().toString(), "");

			if (ontologyClasses == null) {
				return;
			}

			SubCategory[] subCategories = new SubCategory[ontologyClasses.length];
			int x = 0;

			for (IOntologyClass ontologyClass : ontologyClasses) {

				SubCategory subCategory = new SubCategory();
				subCategory.setId(ontologyClass.getUri2().toString());
				subCategory.setName(ontologyClass.getName());

				subCategories[x++] = subCategory;
				uriToCategoryMap.put(ontologyClass.getUri2().toString(),subCategory);


				// Recursion follows the depth of the ontology, and only classes reporting
				// subclasses cost another request. A failure at any level is logged and leaves
				// that level without subcategories.
				if (ontologyClass.isSubclassed()) {
					createSubCategories(subCategory, ontologyClass);
				}

			}

			category.setSubCategories(subCategories);
			return;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}

	}

	// creates the sub categories for the immediate subclasses of a WSRR ontology class (classification)
	private void createSubCategories(SubCategory parentCategory,
			IOntologyClass parent) {
		try {
			IOntologyClass[] ontologyClasses = service.getImmediateSubclassesForClass(parent.getUri2().toString(), "");

			if (ontologyClasses == null) {
				return;
			}

			SubCategory[] subCategories = new SubCategory[ontologyClasses.length];
			int x = 0;

			for (IOntologyClass ontologyClass : ontologyClasses) {

				SubCategory subCategory = new SubCategory();
				subCategory.setId(ontologyClass.getUri2().toString());
				subCategory.setName(ontologyClass.getName());

				subCategories[x++] = subCategory;
				uriToCategoryMap.put(ontologyClass.getUri2().toString(),subCategory);
				
				if (ontologyClass.isSubclassed()) {
					createSubCategories(subCategory, ontologyClass);
				}

			}

			parentCategory.setSubCategories(subCategories);
			return;
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}

	}

	/**
	 * return the category schema name. This is used when synchronizing changes from RAM to a remote system. When creating
	 * a new asset on the remote source, the categories must be set within a schema. When performing bidirectional
	 * synchronization, the categories must be the same as those on the remote system.
	 * 
	 * @return the name of the category schema to use whenr creating new attributes on the remote instance
	 */
	@Override
	public String getCategorySchemaName() {
		return WSRR_ROOT_CLASSIFICATION;
	}

	/**
	 * return the id attribute name. This is the root attribute that is always created or updated whenever remote assets
	 * are synchronized to the local instance.
	 * 
	 * @return the name of the id attribute
	 */
	@Override
	public String getIdAttributeName() {
		return ASSET_TYPE_BsrURI_ATTR_NAME;
	}

	/**
	 * A value of false indicates that all remote assets have been returned by getAssets.
	 * 
	 * @return true if there are more remote assets to be synchronzied
	 */
	@Override
	public boolean hasMoreAssets() {
		return hasMoreElements;
	}

	// A GenericObject is ignored unless it is one of the concept objects to publish
	// or it has a published (artifact) relationship.
	private boolean ignoreGenericObject(BaseObject originalObject) {
		// Only GenericObjects can be ignored here. One is kept when a concept query found it or
		// when it has a published relationship.
		if (originalObject instanceof GenericObject) {
			if (conceptBsrUris.contains(originalObject.getBsrURI())) {
				return false;
			}

			UserDefinedRelationship[] customRelationships = originalObject.getUserDefinedRelationships();
			for (int j = 0; (customRelationships != null)
					&& (j < customRelationships.length); j++) {
				if (isPublishedRelationship(originalObject,
						customRelationships[j].getName())) {
					return false;
				}
			}

			return true;
		}

		return false;
	}
	
	/**
	 * Adds to the given List of BsrUris the URIs of the documents of every SCA module in it
	 * @param bsrURIs
	 */
	private void getBsrUrisToIgnore(List bsrURIs){		
		
		// Grows the given list in place with the documents of each SCA module in it. Only one
		// level is expanded: URIs added here are not looked up again. The lookup adds the fetched
		// objects to the cache.
		if (bsrURIs != null && bsrURIs.size()> 0 ){
			
			//Get the BaseObjects corresponding to each bsrURI we started with
			BaseObject[] baseObjects = getBaseObjects(bsrURIs);
			
			for (int i=0; i<baseObjects.length;i++){
			  //get the list of its related objects and add their bsrURIs to the list
				BaseObject target = baseObjects[i];
				if (target instanceof SCAModule) {
					SCAModule scaModule = (SCAModule) target;

					bsrURIs.add(scaModule.getModuleDocument());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getWSDLDocuments());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getXSDDocuments());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getExportDocuments());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getImportDocuments());
					
			  }
			}
			 
			
		}else{
			return;
		}
	
		
	}
	
	
	private List getBsrUrisToIgnore(BaseObject originalObject ){
		List bsrURIs = new ArrayList();
		//For a GenericObject the targets of its published relationships are not published by themselves;
		//for an SCA module its documents are not published by themselves
		if (originalObject instanceof GenericObject) {

			UserDefinedRelationship[] customRelationships = originalObject.getUserDefinedRelationships();
			for (int j = 0; (customRelationships != null)
					&& (j < customRelationships.length); j++) {
				if (isPublishedRelationship(originalObject,
						customRelationships[j].getName())) {
					String[] targets = customRelationships[j].getTargets();
					if (targets != null) {						
						
						RAMWSRRUtil.addToList(bsrURIs,targets);
						// This runs after each published relationship with the growing list, so
						// earlier targets are looked up again from the cache and module documents
						// can be added twice. Duplicates do not change the contains check on the
						// ignore list.
						getBsrUrisToIgnore(bsrURIs);
					}
				}
			}
		} else if (originalObject instanceof SCAModule) {
				SCAModule scaModule = (SCAModule) originalObject;

				bsrURIs.add(scaModule.getModuleDocument());
				RAMWSRRUtil.addToList(bsrURIs, scaModule.getWSDLDocuments());
				RAMWSRRUtil.addToList(bsrURIs, scaModule.getXSDDocuments());
				RAMWSRRUtil.addToList(bsrURIs, scaModule.getExportDocuments());
				RAMWSRRUtil.addToList(bsrURIs, scaModule.getImportDocuments());
				
			}		
		
				
		return bsrURIs;
	}
	
	private void addToIgnoreList(BaseObject originalObject){
		List  list = getBsrUrisToIgnore(originalObject);
		ignoreWSRRUris.addAll(list);
	}
	
	/*
	 * A relationship is published if its (mapped) name is an Artifact or Artifacts relationship of a GenericObject,
	 * or if it is the ale63_artifacts relationship. The targets of published relationships are synchronized as
	 * artifacts of the asset rather than as relationships.
	 */
	private boolean isPublishedRelationship(BaseObject originalObject,
			String relationshipName) {

		Mapping assetTypeMapping = getAssetTypeMapping(originalObject);

		Relationship relationshipTypeMapping = getMappedRelationship(
				assetTypeMapping, relationshipName);

		if (relationshipTypeMapping != null) {
			String mappedName = relationshipTypeMapping.getRamName();
			if (mappedName != null) {
				relationshipName = mappedName;
			}
		}

		// By operator grouping, "Artifact" and "Artifacts" count only for a GenericObject, while
		// "ale63_artifacts" counts for any object type. The name tested is the mapped RAM name
		// when a mapping supplies one, so a WSRR relationship mapped to "Artifacts" is published
		// as well.
		if (((originalObject instanceof GenericObject) && (ARTIFACT_RELATIONSHIP_TYPE_NAME
				.equalsIgnoreCase(relationshipName) || ARTIFACTS_RELATIONSHIP_TYPE_NAME.equalsIgnoreCase(relationshipName)) || "ale63_artifacts".equals(relationshipName))) {

				return true;

			
		}

		return false;
	}

	private String getWSRRWebBaseUrl() {
		// Computed once; later changes to the configured URL are not picked up.
		if (wsrrWebBaseUrl == null) {
			wsrrWebBaseUrl = RAMWSRRUtil.getWSRRWebBaseURL(config.getURL(),mappingManager);
		}
		return wsrrWebBaseUrl;

	}

	/*
	 * Provide a link to the asset in WSRR UI
	 */
	private String getLinkToWSRR(String linkText, String bsrUri) {
		return RAMWSRRUtil.getLinkToWSRR(getWSRRWebBaseUrl(), linkText, bsrUri);
	}

	/**
	 * gets the description for Concept
	 * 
	 * @param originalObject
	 * @return
	 */

	private String getDescription(BaseObject originalObject) {
		StringBuffer buffer = new StringBuffer();

		// Only WSDL documents get an HTML description listing their services and SOAP ports. Every
		// other type, and a failed service lookup, yields an empty string.
		if (originalObject instanceof WSDLDocument) {
			try {
				WSDLService[] services = service.getWSDLServices(originalObject.getBsrURI());

				if ((services != null) && (services.length > 0)) {

					buffer.append("<b>").append("WSDL Services").append("</b>");
					buffer.append("<ul>");

					for (int i = 0; i < services.length; i++) {
						// Inside this loop the local variable hides the service proxy field, so
						// service means the WSDLService being listed.
						WSDLService service = services[i];
						String link = getLinkToWSRR(service.getName(), service
								.getBsrURI());
						buffer.append("<li>");
						buffer.append(link);

						if ((service.getPorts() != null)
								&& (service.getPorts().length > 0)) {
							buffer.append("<ul>");

							for (int j = 0; j < service.getPorts().length; j++) {

								// Ports without a SOAP address are left out of the list.
								if (service.getPorts(j).getSOAPAddress() != null) {
									buffer.append("<li>");
									link = getLinkToWSRR(
											service.getPorts(j).getName(),
											service.getPorts(j).getBsrURI());
									buffer.append(link).append(" : ");
									buffer.append(service.getPorts(j)
											.getSOAPAddress().getLocation());
									buffer.append("</li>");
								}
							}

							buffer.append("</ul>");
						}

						buffer.append("</li>");
					}

					buffer.append("</ul>");
				}
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
		}
		return buffer.toString();
	}

	/**
	 * Returns the description of the object, or its name if it has no description.
	 * 
	 * @param originalObject
	 * @return
	 */
	private String getShortDescription(BaseObject originalObject) {
		String shortDescription = originalObject.getDescription();

		if (shortDescription == null
				|| (shortDescription.trim().length() == 0)) {
			shortDescription = originalObject.getName();
		}
		return shortDescription;
	}

	/**
	 * gets the version for Concept
	 * 
	 * @param originalObject
	 * @return
	 */
	private String getVersion(BaseObject originalObject) {
		String version = originalObject.getVersion();

		// A missing or blank version becomes "0.1".
		if (version == null || (version.trim().length() == 0)) {
			version = "0.1";
		}
		return version;
	}

	private AssetType getAssetType(BaseObject baseObject, String assetTypeName) {
		Mapping assetTypeMapping = getAssetTypeMapping(baseObject);
		// When a mapping exists, its RAM type replaces the name of the current phase's type.
		if (assetTypeMapping != null) {
			assetTypeName = assetTypeMapping.getRamType();
		}

		AssetType assetType = new AssetType();
		assetType.setName(assetTypeName);

		return assetType;
	}

	/**
	 * Returns the asset type mapping for the specific Base Object.
	 * 
	 * @param baseObject
	 */
	private Mapping getAssetTypeMapping(BaseObject baseObject) {
		Mapping assetTypeMapping = null;
		
		if (mappingManager != null && baseObject instanceof GenericObject){		
			
			String assetTypeName = getWSRRAssetType(baseObject);			
			if (assetTypeName != null){
				assetTypeMapping = mappingManager.getAssetTypeMappingForRemote(assetTypeName);
				
			}
			
		} 
		
		return assetTypeMapping;

		             
	}

	private String getWSRRAssetType(BaseObject baseObject) {
		String assetTypeName = null;
		if (models != null){
				// try to get the asset type name
				
				  GenericObject genericObject = (GenericObject) baseObject; for
				  (int x = 0; x < models.length; x++){	  
					  if (models[x].getURI().equals(genericObject.getPrimaryType())) {
						  assetTypeName =  models[x].getURI();										  
						  break; 
					  } 
	
				  }			   
		}
		return assetTypeName;
				
	}

	// creates a RemoteAsset from the WSRR BaseObject (e.g. creates a RAM Asset
	// from a WSRR WSDLDocument)
	private RemoteAsset createAsset(BaseObject originalObject,	String type) {
		logger.debug(new StringBuilder("       Creating RAM asset with name - ").append(
				originalObject.getName()).append(
				" and version - ").append(originalObject.getVersion())
				.toString());
		RemoteAsset asset = new RemoteAsset();
		// Name
		asset.setName(originalObject.getName());
		// Description
		asset.setDescription(getDescription(originalObject));
		// Short Description
		asset.setShortDescription(getShortDescription(originalObject));
		// Identification
		asset.getIdentification().setVersion(getVersion(originalObject));

		// Set the asset type
		AssetType assetType = getAssetType(originalObject, type);
		asset.setAssetType(assetType);

		// Category/classification
		setClassification(asset, originalObject);
		// Attributes
		setAttributes(asset, originalObject);
		// Artifacts
		setArtifacts(asset, originalObject);

		// Owner
		setOwners(asset, originalObject);

		// set the relationship types from WSRR to RAM
		setRelationships(asset, originalObject);
				
		return asset;
	}

	// Setting relationships from WSRR to RAM
	// WSRR Artifact relationship - the relationships of its targets are promoted
	// WSRR other relationship with targets -
	//	if MAPPED & relationshipTypeMapping.getRamArtifactLabel()==null use RamName as relationshipName
	//	if MAPPED & relationshipTypeMapping.getRamArtifactLabel()!=null skip this type relation
	//	otherwise use original WSRR name as relationshipName and name + " for" as reverse relationship name.
	private void setRelationships(RemoteAsset asset, BaseObject originalObject) {
		List<RemoteRelationship> relationships = new ArrayList<RemoteRelationship>();
		
		// Some Relationships are statically Defined in the WSRR model, so all
		// instances of the type will
		// have it. The WSRR Model does not maintain information about which
		// relationships are statically defined
		// We need to adjust the relationship names with specific knowledge
		fillDocumentSpecificRelations(relationships, originalObject);

		fillUserDefinedRelationships(relationships, originalObject);

		asset.setRemoteRelationships(relationships
				.toArray(new RemoteRelationship[relationships.size()]));

	}

	private void fillUserDefinedRelationships(
			List<RemoteRelationship> relationships, BaseObject originalObject) {
		
		//Get the mapping details for this asset type from the ALEMappingManager
		Mapping assetTypeMapping = getAssetTypeMapping(originalObject);

		 UserDefinedRelationship[] customRelationships = originalObject.getUserDefinedRelationships();
		for (int j = 0; (customRelationships != null)
				&& (j < customRelationships.length); j++) {
			Relationship relationshipTypeMapping = getMappedRelationship(assetTypeMapping, customRelationships[j].getName());
			// A mapped relationship with a RAM artifact label is dropped here. Otherwise it is
			// added under its RAM name, with " for" appended for the reverse name ("Uses" and
			// "Uses for"), unless it has no RAM name or is published. An unmapped published
			// relationship adds its targets' relationships instead of itself.
			if (relationshipTypeMapping!=null){
				if (relationshipTypeMapping.getRamArtifactLabel() ==null){
					//Use RamName as relationshipName
					String relationshipName = relationshipTypeMapping.getRamName();
					if (relationshipName != null
							&& (!isPublishedRelationship(originalObject, customRelationships[j]
									.getName()))) {						
						addRelationship(relationships, relationshipName,relationshipName
								+ " for", customRelationships[j]
								.getTargets());
					}
				}
			}else{
				// Published relationships get the relationships of their targets promoted,
				// other relationships are added as regular relationships
				if (isPublishedRelationship(originalObject, customRelationships[j].getName())) {
						promoteArtifactRelationship(relationships,assetTypeMapping, originalObject,customRelationships[j].getTargets());
				}else{				
					
					addRelationship(relationships, customRelationships[j].getName(),
							customRelationships[j].getName() + " for",
							customRelationships[j].getTargets());
				}
				
			}
		}

		if (originalObject instanceof SCAModule) {
			promoteSCARelationship(relationships,assetTypeMapping, originalObject);			
		}
	}


	private void promoteSCARelationship(List<RemoteRelationship> relationships,
			Mapping assetTypeMapping, BaseObject originalObject) {
		List baseObjectList = new ArrayList();
		List bsrURIs = new ArrayList();
		SCAModule scaModule = (SCAModule) originalObject;

		bsrURIs.add(scaModule.getModuleDocument());
		RAMWSRRUtil.addToList(bsrURIs, scaModule.getWSDLDocuments());
		RAMWSRRUtil.addToList(bsrURIs, scaModule.getXSDDocuments());
		RAMWSRRUtil.addToList(bsrURIs, scaModule.getExportDocuments());
		RAMWSRRUtil.addToList(bsrURIs, scaModule.getImportDocuments());

		BaseObject[] objects = getBaseObjects(bsrURIs);

		if ((objects != null) && (objects.length > 0)) {
			baseObjectList.addAll(Arrays.asList(objects));
		}

		if (!baseObjectList.isEmpty()) {
		
			// now iterate through the objects to find their relationships and promote them
			for (int i = 0; i < baseObjectList.size();i++){
				BaseObject baseObject = (BaseObject) baseObjectList.get(i);
				
				UserDefinedRelationship[] customRelationships = baseObject
				.getUserDefinedRelationships();
				for (int j = 0; (customRelationships != null)
						&& (j < customRelationships.length); j++) {
					Relationship relationshipTypeMapping = getMappedRelationship(assetTypeMapping, customRelationships[j].getName());
					if (relationshipTypeMapping ==null){
						addRelationship(relationships, customRelationships[j].getName(),
								customRelationships[j].getName() + " for",
								customRelationships[j].getTargets());
					}
				}
			}
		}
	}
	/**
	 * Promotes the unmapped relationships of the given targets (or of the documents of target SCA modules) to the asset
	 * 
	 * @param relationships
	 * @param assetTypeMapping
	 * @param originalObject
	 * @param targets
	 */
	private void promoteArtifactRelationship(List<RemoteRelationship> relationships, Mapping assetTypeMapping,
		BaseObject originalObject, String[] targets) {

		List baseObjectList = new ArrayList();

		if (targets != null) {

			BaseObject[] baseObjects = getBaseObjects(Arrays.asList(targets));
			for (int i = 0; i < baseObjects.length; i++) {
				BaseObject baseObject = baseObjects[i];

				if (baseObject instanceof SCAModule) {
					List bsrURIs = new ArrayList();
					SCAModule scaModule = (SCAModule) baseObject;

					bsrURIs.add(scaModule.getModuleDocument());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getWSDLDocuments());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getXSDDocuments());
					RAMWSRRUtil.addToList(bsrURIs, scaModule.getExportDocuments());					RAMWSRRUtil.addToList(bsrURIs, scaModule.getImportDocuments());

					BaseObject[] objects = getBaseObjects(bsrURIs);

					if ((objects != null) && (objects.length > 0)) {
						baseObjectList.addAll(Arrays.asList(objects));
					}
				} else {
					baseObjectList.add(baseObject);
				}
			}

		}

		if (!baseObjectList.isEmpty()) {
		
			// now iterate through the objects to find their relationships and promote them
			for (int i = 0; i < baseObjectList.size();i++){
				BaseObject baseObject = (BaseObject) baseObjectList.get(i);
				
				UserDefinedRelationship[] customRelationships = baseObject
				.getUserDefinedRelationships();
				for (int j = 0; (customRelationships != null)
						&& (j < customRelationships.length); j++) {
					// The lookup uses the mapping of the publishing object, not the target's, and
					// only relationships that mapping does not name are promoted. An SCA module
					// target contributes its documents' relationships but not its own.
					Relationship relationshipTypeMapping = getMappedRelationship(assetTypeMapping, customRelationships[j].getName());
					if (relationshipTypeMapping ==null){
						addRelationship(relationships, customRelationships[j].getName(),
								customRelationships[j].getName() + " for",
								customRelationships[j].getTargets());
					}
				}
			}
		}
	
	}
	
	
	/**
	 * 
	 * @param assetTypeMapping
	 * @param relationshipName
	 * @return the relationship mapping with the given WSRR name, or null
	 */
	private Relationship getMappedRelationship(Mapping assetTypeMapping, String relationshipName ){
		
		 
		 if (assetTypeMapping != null) {
             List<Relationship> list = mappingManager.getRelationshipTypeMapping(assetTypeMapping);

             if (list != null) {
                 for (Relationship wsrrRel : list) {
                	 if (wsrrRel.getWsrrName() != null && wsrrRel.getWsrrName().equals(relationshipName)) {
                         return wsrrRel;
                     }                    	 
                 }
             }
         }
		 return null;
	}
	

	private void setOwners(RemoteAsset asset, BaseObject originalObject) {
		UserInformation userInformation = new UserInformation();

		userInformation.setUid(originalObject.getOwner());
		asset.setOwners(new UserInformation[] { userInformation });
	}

	private void setArtifacts(RemoteAsset asset, BaseObject originalObject) {
		if (originalObject instanceof GenericObject) {
			List baseObjectList = new ArrayList();
			UserDefinedRelationship[] customRelationships = originalObject
					.getUserDefinedRelationships();
			for (int j = 0; (customRelationships != null)
					&& (j < customRelationships.length); j++) {
				if (isPublishedRelationship(originalObject,
						customRelationships[j].getName())) {
					String[] targets = customRelationships[j].getTargets();
					if (targets != null) {
						BaseObject[] baseObjects = getBaseObjects(Arrays
								.asList(targets));
						for (int i = 0; i < baseObjects.length; i++) {
							BaseObject baseObject = baseObjects[i];

							if (baseObject instanceof SCAModule) {

								List bsrURIs = new ArrayList();
								SCAModule scaModule = (SCAModule) baseObject;

								bsrURIs.add(scaModule.getModuleDocument());
								RAMWSRRUtil.addToList(bsrURIs, scaModule
										.getWSDLDocuments());
								RAMWSRRUtil.addToList(bsrURIs, scaModule
										.getXSDDocuments());
								RAMWSRRUtil.addToList(bsrURIs, scaModule
										.getExportDocuments());
								RAMWSRRUtil.addToList(bsrURIs, scaModule
										.getImportDocuments());
								
								// A target that is itself a Document is already added by the else
								// branch of this loop. Removing the targets from the module's
								// document list keeps such a document from appearing twice.
								bsrURIs.removeAll(Arrays.asList(targets));

								BaseObject[] objects = getBaseObjects(bsrURIs);

								if ((objects != null) && (objects.length > 0)) {
									baseObjectList
											.addAll(Arrays.asList(objects));
								}
							} else {
								baseObjectList.add(baseObject);
							}
						}
					}
				}
			}

			// Only Document instances become artifacts in populateArtifacts, so generic objects
			// collected here produce nothing.
			populateArtifacts(asset, (BaseObject[]) baseObjectList
					.toArray(new BaseObject[baseObjectList.size()]));
		} else if (originalObject instanceof Document) {
			populateArtifacts(asset, new BaseObject[] { originalObject });
		} else if (originalObject instanceof SCAModule) {
			SCAModule scaModule = (SCAModule) originalObject;
			List bsrURIs = new ArrayList();
			bsrURIs.add(scaModule.getModuleDocument());
			RAMWSRRUtil.addToList(bsrURIs, scaModule.getWSDLDocuments());
			RAMWSRRUtil.addToList(bsrURIs, scaModule.getXSDDocuments());
			RAMWSRRUtil.addToList(bsrURIs, scaModule.getExportDocuments());
			RAMWSRRUtil.addToList(bsrURIs, scaModule.getImportDocuments());
			
			BaseObject[] objects = getBaseObjects(bsrURIs);
			populateArtifacts(asset, objects);
		}

	}

	/**
	 * populates the root artifact of a WSRR asset with its documents
	 * 
	 * @param asset
	 * @param baseObjects
	 */
	private void populateArtifacts(RemoteAsset asset,
			BaseObject[] baseObjects) {
		FolderArtifact folderArtifact = asset.getArtifactsRoot();

		List<RemoteArtifact> artifacts = new ArrayList();

		for (int i = 0; i < baseObjects.length; i++) {

			BaseObject baseObject = baseObjects[i];

			// Objects that are not Documents, such as SCA modules or generic objects, give no
			// artifact.
			if (baseObject instanceof Document) {

				RemoteArtifact remoteArtifact = new RemoteArtifact();
				remoteArtifact.setContents(((Document) baseObject).getContent());
				remoteArtifact.setPath(getLocation((Document) baseObject));
				setDocumentName(((Document) baseObject), remoteArtifact);
				artifacts.add(remoteArtifact);
				ArtifactReference reference = WSRRArtifactReferenceUtil.createReference(service, baseObjects[i], config);
				remoteArtifact.setReference(reference);
			}

		}

		folderArtifact.setChildren(artifacts
				.toArray(new RemoteArtifact[artifacts.size()]));
	}

	private String getLocation(Document baseObject) {
		if (UtilitiesCommon.isEmptyString(baseObject.getLocation())) {
			return "";
		}

		String location = baseObject.getLocation();

		// Keeps only the folder part of a file location. Example: "C:\dir\sub\a.wsdl" with name
		// "a.wsdl" gives "C:\dir\sub\", then "C:/dir/sub/", then "C:/dir/sub". The result is ""
		// when the location does not end with the name, when the name is the whole location, or
		// when the folder is an http or https URL.
		if (location.endsWith(baseObject.getName())) {
			int index = location.lastIndexOf(baseObject.getName());
			location = location.substring(0, index);
			location = location.replace('\\', '/');
			if (location.endsWith("/")) {
				location = location.substring(0, location.length() - 1);

				if (location.startsWith("http://")
						|| location.startsWith("https://")) {
					location = "";
				}

				return location;
			}
		}
		return "";
	}

	private void setDocumentName(Document document, RemoteArtifact remoteArtifact){
		String name = document.getLocation();
		if (name == null) {
			name = document.getName();		
		} else {
		
			// Only "/" splits the location, so a location written with backslashes becomes the
			// artifact name whole. With no location, the WSRR name is used.
			int index = name.lastIndexOf("/");
			if (index != -1) {
				name = name.substring(index +1);
			}
		}
		remoteArtifact.setName(name);
	}

	private String getGovernanceState(BaseObject originalObject) {
		try {
			return service.getGovernanceState(originalObject.getBsrURI());
		} catch (Throwable e) {
			logger.error(e.getMessage(), e);
		}

		return null;
	}

	/**
	 * sets the attributes for Concepts
	 * 
	 * @param originalObject
	 */
	private void setAttributes(RemoteAsset asset,BaseObject originalObject) {

		List<AssetAttribute> attributes = new ArrayList<AssetAttribute>();

		setAttribute(attributes, ASSET_TYPE_BsrURI_ATTR_NAME, originalObject.getBsrURI());
		String link = getLinkToWSRR(service.getLinkText(originalObject.getBsrURI()),originalObject.getBsrURI());
		setAttribute(attributes, ASSET_TYPE_Link_ATTR_NAME, link);

		// Last-modified and governance-state attributes go only on objects that are not
		// GenericObjects. Governance state costs one service call per object, and a failure gives
		// null, which setAttribute skips.
		if (!(originalObject instanceof GenericObject)) {
			setAttribute(attributes, ASSET_TYPE_lastModified_ATTR_NAME,	RAMWSRRUtil.convertToDate(originalObject.getLastModified()));
			
			String state = getGovernanceState(originalObject);
			setAttribute(attributes, ASSET_TYPE_GOVERNANCE_STATE_ATTR_NAME, state);

		}

		
		UserDefinedProperty[] properties = originalObject.getUserDefinedProperties();
		
		Mapping assetMapping = null;
		// The mapping is looked up by primary type directly. getAssetTypeMapping, by contrast,
		// also requires the primary type to match a loaded model.
		if (mappingManager!=null && originalObject instanceof GenericObject){	
			assetMapping =  mappingManager.getAssetTypeMappingForRemote(((GenericObject)originalObject).getPrimaryType());
		}
		
		

		if ((properties != null) && (properties.length > 0)) {
			for (UserDefinedProperty property : properties) {
				if (!ignoreAttributes(property.getName())){
					// With a mapping, only properties the mapping names reach the asset. The ID
					// and GUID handling below applies only when there is no mapping.
					if (assetMapping!=null){
						Attribute attribute = mappingManager.getAttributeMappingForRemoteName(assetMapping,property.getName());
						if (attribute!=null){
							// A RAM manifest name routes the value into the asset itself.
							// "description" replaces the description, "GUID" sets the
							// identification, and any other manifest name drops the value.
							if (!UtilitiesCommon.isEmptyString(attribute.getRamManifestName())){
								if ("description".equalsIgnoreCase(attribute.getRamManifestName())){
									asset.setDescription(property.getValue());
								}else if ("GUID".equalsIgnoreCase(attribute.getRamManifestName())){
									asset.getIdentification().setGUID(property.getValue());	
								}								
							}else if (!"RAM".equalsIgnoreCase(attribute.getMap()) && !UtilitiesCommon.isEmptyString(attribute.getRamName())){
								if ("date".equalsIgnoreCase(attribute.getType())){
									// A date value in yyyy-MM-dd form becomes the millisecond
									// count of local midnight in the JVM default time zone,
									// written as a decimal string. Values that do not parse are
									// dropped.
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
									try{
									Date d = format.parse(property.getValue());
										setAttribute(attributes, attribute.getRamName(), String.valueOf(d.getTime()));
									}catch (Exception e){
										//ignore property
									}
								}else{
									setAttribute(attributes, attribute.getRamName(), property.getValue());	
								}
							}
						}					
					}else if ("ID".equalsIgnoreCase(property.getName())){
						String propertyValue = property.getValue();
						if (propertyValue != null){
							// An ID of exactly two comma-separated parts sets the GUID from the
							// first part: "g1,1.0" gives "g1", while "g1" or "a,b,c" set nothing.
							// Under legacy synchronization GUIDs are never taken from properties;
							// the ID then feeds a Publish by relationship instead.
							String[] idArray = (property.getValue().split(","));
							if (idArray != null && idArray.length == 2 && !isLegacySynchronization()){
								asset.getIdentification().setGUID(idArray[0]);
							}	
						}										
					}else if ("GUID".equalsIgnoreCase(property.getName()) || "ale63_guid".equalsIgnoreCase(property.getName())){
						if (!isLegacySynchronization()){
							asset.getIdentification().setGUID(property.getValue());
						}						
					}else{
						setAttribute(attributes, property.getName(), property.getValue());
					}
					
				}
				
			}
		}
		asset.setAssetAttributes(attributes
				.toArray(new AssetAttribute[attributes.size()]));
		
	}

	
	private boolean isLegacySynchronization() {	
		return legacySynchronization;
	}
	
	/**
	 * Attributes we won't want to add to RAM.
	 * @param name
	 * @return
	 */
	private boolean ignoreAttributes(String name){
		if (name.equals(ASSET_MANAGER_LINK) || 
			name.equals("ale63_communityName") ||
			name.equals("ale63_assetWebLink") ||
			name.equals("ale63_ownerEmail") ||
			name.equals("ale63_assetType") ||
			name.equals("ale63_assetOwners") ||
			name.equals("ale63_remoteState")) {
			return true;
		}
		return false;
	}

	private void setAttribute(List<AssetAttribute> list, String name, String value) {
		// Null names and values are not stored, and neither is the value "urn:serviceregistry".
		if (name == null || value == null || "urn:serviceregistry".equals(value)) {
			return;
		}
		AssetAttribute attr = new AssetAttribute();
		// A name the asset type manager knows is stored under the name it reports; unknown names
		// stay as given.
		name = resolveIdORName(name);
		attr.setName(name);
		attr.setValues(new String[] { value });
		list.add(attr);
	}

	private String resolveIdORName(String name){
		try{
			com.ibm.ram.common.emf.Attribute attribute = AssetTypeManager.getInstance().getAttribute(name);
			if (attribute ==null){
				return name;
			}
			return attribute.getName();
		}catch (AssetTypeManager.AttributeNotFoundException e){
			return name;
		}
	}
	
	/**
	 * set the classification information for Concept/Assets.this adds all categories and sub categories from WSRR to
	 * the remoteAsset. It is up to the writer classes to add these classifications to the local instances
	 * 
	 * @param remoteAsset
	 * @param originalObject
	 */
	private void setClassification(RemoteAsset remoteAsset, BaseObject originalObject) {
		
		String[] wsrrClassificationURIs = originalObject.getClassificationURIs();

		if (wsrrClassificationURIs != null) {
			for (String uri : wsrrClassificationURIs) {
				SubCategory category = uriToCategoryMap.get(uri);
				if (category != null) {
					remoteAsset.addSubCategory(category);
				}
			}
		}
		
		//get the configured category from the asset type if we have one		
		Mapping assetTypeMapping = getAssetTypeMapping(originalObject);
		// WSRR classifications and the mapping's configured category can both be added. The
		// configured one carries only a full path, with no id.
		if (assetTypeMapping!=null && assetTypeMapping.getRamCategory()!= null) {
			SubCategory subCategory = new SubCategory();
			subCategory.setFullPath(assetTypeMapping.getRamCategory());
			remoteAsset.addSubCategory(subCategory);			
		}
	}

	private List createAssets(BaseObject[] objects, String type) {
		List<RemoteAsset> remoteAssets = new ArrayList<RemoteAsset>();
		logger.info(new StringBuilder("\tProcessing all objects of type - ").append(type).toString());
		

		if ((objects != null) && (objects.length > 0)) {

			for (int i = 0; i < objects.length; i++) {
				try {
					BaseObject originalObject = objects[i];

					String bsrURI = originalObject.getBsrURI();

					//skip objects that were already processed
					if (!wsrrOriginalObjectsURI.contains(bsrURI)){
						wsrrOriginalObjectsURI.add(bsrURI);
					} else {
						continue;
					}


					//skip generic objects that are not published by themselves
					if (ignoreGenericObject(originalObject)) {
						continue;
					}

					logger.debug(new StringBuilder("\t\tProcessing object with name: ").append(
							originalObject.getName()).append(" and bsrURI: ").append(bsrURI).toString());


					//Add the objects published by this object to the ignoreWSRRUris list
					addToIgnoreList(originalObject);
					if (ignoreWSRRUris.contains(bsrURI)){
						continue;
					}

					//Get RAM Asset data structure from original object
					RemoteAsset asset = createAsset(originalObject,type);



					if (asset != null) {
						remoteAssets.add(asset);
					}
				} catch (Throwable e) {
					logger.error(e.getMessage(), e);					
				}
			}

		} else {
			logger.debug("\t\tFound no objects");
		}

		logger.info(new StringBuilder("\tFinished processing all objects of type - ").append(type).toString());

		return remoteAssets;
	}



	/**
	 * fills in relationships that do exist on WSRR objects but don't exist in the model
	 * 
	 * @param relationships
	 * @param originalObject
	 */
	private void fillDocumentSpecificRelations(List<RemoteRelationship> relationships,
			BaseObject originalObject) {
		if (originalObject instanceof WSDLDocument) {
			String[] importedWSDLS = ((WSDLDocument) originalObject)
					.getImportedWSDLs();

			if ((importedWSDLS != null) && (importedWSDLS.length > 0)) {
				addRelationship(relationships, "Imported WSDLs",
						"Imported WSDLs for", importedWSDLS);
			}

			String[] importedXSDs = ((WSDLDocument) originalObject)
					.getImportedXSDs();

			if ((importedXSDs != null) && (importedXSDs.length > 0)) {
				addRelationship(relationships, "Imported schemas",
						"Imported schemas for", importedXSDs);
			}

			String[] includedXSDS = ((WSDLDocument) originalObject)
					.getIncludedXSDs();

			if ((includedXSDS != null) && (includedXSDS.length > 0)) {
				addRelationship(relationships, "Included schemas",
						"Included schemas for", includedXSDS);
			}
		} else if (originalObject instanceof XSDDocument) {
			String[] importedXSDS = ((XSDDocument) originalObject)
					.getImportedXSDs();

			if ((importedXSDS != null) && (importedXSDS.length > 0)) {
				addRelationship(relationships, "Imported schemas",
						"Imported schemas for", importedXSDS);
			}

			String[] includedXSDS = ((XSDDocument) originalObject)
					.getIncludedXSDs();

			if ((includedXSDS != null) && (includedXSDS.length > 0)) {
				addRelationship(relationships, "Included schemas",
						"Included schemas for", includedXSDS);
			}

			String[] redefinedXSDs = ((XSDDocument) originalObject)
					.getRedefinedXSDs();

			if ((redefinedXSDs != null) && (redefinedXSDs.length > 0)) {

				addRelationship(relationships, "Redefined schemas",
						"Redefined schemas for", redefinedXSDs);
			}
		} else if ((originalObject instanceof XMLDocument)
				|| (originalObject instanceof GenericDocument)
				|| (originalObject instanceof ModuleDocument)
				|| (originalObject instanceof ImportDocument)
				|| (originalObject instanceof ExportDocument)) {
			// do nothing for these types
		} else if (originalObject instanceof GenericObject) {
			if (!isLegacySynchronization()){
			
				//do nothing
			}else{
			// For legacy synchronization, the value of the "ID" property is parsed (split by ",")
			// into the original RAM GUID and version to set up a "Publish by"/"Publish as"
			// relationship to exactly that asset in RAM.
			GenericObject genericObject = (GenericObject) originalObject;
			UserDefinedProperty[] properties = genericObject.getUserDefinedProperties();

			if ((properties != null) && (properties.length > 0)) {
				UserDefinedProperty idproperty = null;
				for (int i=0; i< properties.length; i++){
					// The first property named ID, in any letter case, is used.
					if (properties[i].getName().equalsIgnoreCase("ID")){
						idproperty = properties[i];
						break;
					}
				}

				if (idproperty != null){
					addRamRelationship(relationships, PUBLISH_BY_TYPE_NAME, PUBLISH_AS_TYPE_NAME, idproperty.getValue());
				}

			}
			}
		}

	}
	
	protected void addRamRelationship(List<RemoteRelationship> relationships,
			String relationshipName, String reverseRelationshipName,
			String propertyValue) {

		if (propertyValue != null){
			String[] idArray = (propertyValue.split(","));
			// "abc,1.0" gives GUID "abc" and version "1.0"; any other number of parts adds
			// nothing. The target is found by RAM GUID and version instead of a remote id.
			if (idArray != null && idArray.length == 2){
				RemoteRelationship remoteRelationship = new RemoteRelationship();
				remoteRelationship.setRelationshipTypeName(relationshipName);
				remoteRelationship
				.setReverseRelationshipTypeName(reverseRelationshipName);
				remoteRelationship.setRamGuid(idArray[0]);
				remoteRelationship.setRamVersion(idArray[1]);
				relationships.add(remoteRelationship);		
			}
		}

	}

	private void addRelationship(List<RemoteRelationship> relationships,
			String relationshipName, String reverseRelationshipName,
			String[] relatedBsrUris) {

		if (relatedBsrUris != null) {
			// One relationship per target URI; a null array adds none.
			for (String relatedBsrUri : relatedBsrUris) {
				RemoteRelationship remoteRelationship = new RemoteRelationship();
				remoteRelationship.setRelationshipTypeName(relationshipName);
				remoteRelationship
						.setReverseRelationshipTypeName(reverseRelationshipName);
				remoteRelationship.setRemoteId(relatedBsrUri);
				relationships.add(remoteRelationship);

			}

			return;
		}
	}

	/*
	 * Used in cases where we cannot set an owner from WSRR. The owner is the default owner set in the AdminTeamConfig.
	 */
	@Override
	public String getDefaultOwnerId() {	
		
		try {
			// Null when the default owner cannot be found.
			return config.getDefaultOwner().getUserid();
		} catch (IRepositoryAccess.UserNotFoundException e) {
			logger.error(e.getMessage(),e);
			return null;
		}
	
	}

	@Override
	public void setConfiguration(AdminTeamConfig aConfig) {
		super.setConfiguration(aConfig);
		// Keeps the cached config in step with the superclass. The cast throws for any other
		// configuration type.
		config = (WSRRAdminTeamConfig) aConfig;
	}	

	
	@Override
	public String getRAMIdValue(RemoteAsset asset) {
		AssetAttribute[] attributes = asset.getAssetAttributes();
		if (attributes != null) {
			for (AssetAttribute attribute : attributes) {

				// Exact, case-sensitive match on "ID". Only the first value is returned; null when
				// there is no such attribute.
				if (attribute.getName().equals("ID")) 
				{
					return attribute.getValues()[0];
				}
			}
			return null;
		}
		return null;
	}

	// Adds a link from the WSRR object back to the RAM asset
	@Override
	public void postProcess(RemoteAsset remoteAsset, IAsset ramAsset) {
		createLinkBackToRAM(ramAsset, remoteAsset);	
		
	}
	

	@Override
	public boolean synchronizeAssets() {
		return config.isSynchType();
	}

	
	@Override
	public boolean synchronizeClassification() {
		
		return true;
	}

	@Override
	public void preProcess(RemoteAsset remoteAsset) {
		//Do nothing for WSRR
	}

	private void createLinkBackToRAM(IAsset asset, RemoteAsset remoteAsset) {
		String bsrURI = getRemoteId(remoteAsset);
		service.createLinkBackToRAM(asset,bsrURI);
	}

	@Override
	public String getCachedSynchronizationProgressKey() {	
		return "com.ibm.wsrr.synchronize.is.in.progress";
	}
	
	@Override
	/*
	 * The "ID" attribute in WSRR contains the asset ID. Do not set that directly in the assets attributes.
	 */
	protected boolean setAttribute(Map<String,ManifestAccessor.CustomAttribute> customAttributeMap,String name, String value, ManifestBuilder manifestBuilder) {
		
		// Returning false keeps "ID" out of the custom attributes written to the manifest.
		if(name.equals("ID")){
			return false;
		}
		return super.setAttribute(customAttributeMap, name, value, manifestBuilder);

	}

}
