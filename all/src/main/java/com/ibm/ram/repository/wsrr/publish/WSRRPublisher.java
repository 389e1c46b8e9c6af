package com.ibm.ram.repository.wsrr.publish;

import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.emf.Attribute;
import com.ibm.ram.common.util.AttributeConstants;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.RAMURLEncoder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.Artifact;
import com.ibm.ram.defaultprofile.RelatedAsset;
import com.ibm.ram.internal.common.bundles.StoredMessage;
import com.ibm.ram.internal.common.util.Utilities;
import com.ibm.ram.internal.common.util.XmlParser;
import com.ibm.ram.internal.rest.RequestStatus;
import com.ibm.ram.policy.PolicyContext;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.repository.assets.AssetManager;
import com.ibm.ram.repository.assets.IArtifact;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.AssetRelationshipManager;
import com.ibm.ram.repository.core.AssetTypeManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.IRepositoryAccess;
import com.ibm.ram.repository.review.ReviewManager;
import com.ibm.ram.repository.sdo.AssetRelationType;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.wsrr.ALEMappingManager;
import com.ibm.ram.repository.wsrr.RAMWSRRUtil;
import com.ibm.ram.repository.wsrr.WSRRServiceProxy;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelDetail;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelProperty;
import com.ibm.ram.wsrr.commonj.sdo.ChangeSummarySetting;
import com.ibm.ram.wsrr.commonj.sdo.ChangeSummaryType;
import com.ibm.ram.wsrr.commonj.sdo.DataGraphType;
import com.ibm.ram.wsrr.commonj.sdo.ObjectChangeValueType;
import com.ibm.ram.wsrr.commonj.sdo.ObjectChangesType;
import com.ibm.ram.wsrr.mapping.jaxb.Action;
import com.ibm.ram.wsrr.mapping.jaxb.ActionType;
import com.ibm.ram.wsrr.mapping.jaxb.Mapping;
import com.ibm.ram.wsrr.mapping.jaxb.Relationship;
import com.ibm.ram.wsrr.mapping.jaxb.TargetType;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.ComplexTypeDefinition;
import com.ibm.ram.wsrr.sdo.Document;
import com.ibm.ram.wsrr.sdo.ExportDocument;
import com.ibm.ram.wsrr.sdo.GenericDocument;
import com.ibm.ram.wsrr.sdo.GenericObject;
import com.ibm.ram.wsrr.sdo.ImportDocument;
import com.ibm.ram.wsrr.sdo.ModuleDocument;
import com.ibm.ram.wsrr.sdo.PolicyDocument;
import com.ibm.ram.wsrr.sdo.SCAModule;
import com.ibm.ram.wsrr.sdo.UserDefinedProperty;
import com.ibm.ram.wsrr.sdo.UserDefinedRelationship;
import com.ibm.ram.wsrr.sdo.WSDLDocument;
import com.ibm.ram.wsrr.sdo.XMLDocument;
import com.ibm.ram.wsrr.sdo.XSDDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.Adler32;

import org.apache.log4j.Logger;
import org.apache.xml.utils.XMLChar;

/**
 * Publish Asset Level Artifacts to WSRR
 */

public class WSRRPublisher {

	private static final String RAM_ASSET_DESCRIPTION = "Rational Asset Manager Asset Template";
	private static final String ASSET_MANAGER_XSD = "com/ibm/ram/repository/wsrr/publish/AssetManager.xsd";
	private static final String ASSET_MANAGER_XSD_NAME = "AssetManager.xsd";

	
	public static final String EVENT_UPDATE_WSRR_LINK = "event.update.wsrr.link";

	/**
	 * The name of the RAM Asset template
	 */
	public static final String RAMASSET_TEMPLATE_NAME = "RationalAssetManagerAsset";

	/**
	 * The version of the RAM Asset template
	 */
	public static final String RAMASSET_TEMPLATE_VERSION = "1.0";

	public static final String PUBLISH_CACHE_KEY = "com.ibm.wsrr.publish";

	private static final Logger logger = Logger.getLogger(WSRRPublisher.class);

	private WSRRServiceProxy service = null;

	private IUser user = null;
	private IAsset asset;
	private String[] classificationUris = null;
	private WSRRAdminTeamConfig config = null;

	private List relatedDocumentIds;

	private Map<String, Document> artifactDocumentMap = new HashMap<String, Document>();

	private IArtifact[] artifacts;

	private PolicyContext policyContext;

	private ALEMappingManager aleMappingManager;

	private String password;

	private String userName;

	private Action action;

	private boolean legacyPublishing;

	private String wsrrWebBaseUrl;

	private IUser publisher;

	private static final String DEPENDENCY_RELATIONSHIP = "dependency";

	public static final String XML_TYPE = "xml";

	public static final String WSDL_TYPE = "wsdl";

	public static final String XSD_TYPE = "xsd";

	public static final String POLICY_TYPE = "policy";

	public static final String OTHER_TYPE = "other";

	public static final String MODULE_TYPE = "module";

	public static final String EXPORT_TYPE = "export";

	public static final String IMPORT_TYPE = "import";

	private static final String OWNING_ORGANIZATION = "Owning Organization";

	/**
	 * Constructor.
	 * 
	 * @param asset
	 * @param categories
	 * @param wsrrServer
	 * @param userName
	 * @param password
	 * @param relatedDocumentIds
	 * @param artifacts
	 */
	public WSRRPublisher(IAsset asset, List categories, WSRRAdminTeamConfig wsrrServer, String userName, String password,
			List relatedDocumentIds, IArtifact[] artifacts, PolicyContext policyContext,
			ALEMappingManager mappingManager, Action action, IUser publisher) {
		this.config = wsrrServer;
		this.classificationUris = getClassificationURIs(categories);
		this.relatedDocumentIds = relatedDocumentIds;
		this.artifacts = artifacts;
		this.policyContext = policyContext;
		this.asset = asset;
		this.userName = userName;
		this.password = password;
		this.action = action;
		this.publisher = publisher;
		aleMappingManager = mappingManager;
		
		legacyPublishing = false;
		if ((mappingManager != null) && (mappingManager.getAleConfiguration() != null)){
			String version = mappingManager.getAleConfiguration().getVersion();
			if (!UtilitiesCommon.isEmptyStringTrimmed(version)){
				// A configuration version below 7.2 selects legacy publishing: "7.1" is legacy,
				// while "7.2" and "8.0" are not. A missing or blank version or configuration
				// leaves it false.
				int compare = Utilities.compareVersions(version, "7.2");
				if (compare < 0){
					legacyPublishing = true;
				}
			}
		}
	}

	public ResultDetail publishAsset() throws Exception {
		logger.info("Got request to publish Assets");
		logger.info("\tGot request to publish Asset - " + asset.getName());
		// Returns code 2 before any connection is made, since no endpoint can be built from an
		// empty URL.
		if (config.getURL() == null || config.getURL().length() == 0) {
			// if the admin team URL is empty, then there is no point in doing anything else
			ResultDetail result = new ResultDetail();
			result.setReturnCode(2);
			result.setMessage(CoreMessages.getString("WSRRPublisher.14")); //$NON-NLS-1$
			return result;
		}
		String url = RAMWSRRUtil.getWSRRWebServicesBaseURL(config.getURL(), getMapping());
		service = new WSRRServiceProxy(url, userName, password);
		if (service == null) {
			throw new PublishException(CoreMessages.getString("publish_error_instantiating_webservice"));
		}

		// The repository process user is used for downloading artifacts and saving asset
		// attributes, not the publishing user.
		this.user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
				"ram.repositoryprocess");

		ALEMappingManager aleMapping = getMapping();

		// An explicit action bypasses the mapping check below and is decided by the private
		// publishAsset.
		if (action != null) {
			return publishAsset(action);
		}

		// A non-empty mapping in non-legacy mode means publishing is driven by the mapping's
		// actions. A call without an action is rejected with code 2 and a message naming type,
		// state, server and group.
		if ((aleMapping != null) && (isLegacyPublishing() == false) && (isEmptyMapping() == false)) {
			ResultDetail result = new ResultDetail();
			result.setReturnCode(2);
			result.setMessage(MessageFormat
					.format(CoreMessages.getString("WSRRPublisher.13"), asset.getTypeStr(), asset
							.getStateStr(), config.getName(), asset.getGroupStr()));
			return result;

		}

		return publishAsset(null);

	}

	/**
	 * Returns true when there is no manager or configuration, or when both the mapping list and
	 * the trigger list are null or empty.
	 */
	private boolean isEmptyMapping() {
		ALEMappingManager aleMapping = getMapping();
		if ((aleMapping == null) || (aleMapping.getAleConfiguration() == null)) {
			return true;
		}
		if (aleMapping.getAleConfiguration().getMapping() != null
				&& !aleMapping.getAleConfiguration().getMapping().isEmpty()) {
			return false;
		}
		if (aleMapping.getAleConfiguration().getTrigger() != null
				&& !aleMapping.getAleConfiguration().getTrigger().isEmpty()) {
			return false;
		}
		return true;
	}

	private ALEMappingManager getMapping() {
		return aleMappingManager;
	}

	/**
	 * A null category list gives an empty array, so classificationUris is never null.
	 */
	private String[] getClassificationURIs(List categories) {
		if (categories == null) {
			return new String[0];
		}

		return (String[]) categories.toArray(new String[categories.size()]);
	}

	/**
	 * Create a Generic Object then add all the Documents as its artifact
	 * 
	 * @return
	 * @throws Exception
	 */
	private String createGenericObject() throws Exception {

		String assetName = asset.getName();
		String assetVersion = asset.getVersion();
		String assetDesciption = asset.getShortDescription();
		String state = getState();
		ALEMappingManager mapping = getMapping();
		String bsrURI = null;

		// Genric Object id , this is a temporary ID.
		// WSRR will use this id and map and map to the real URI when
		// creates the genric object.
		GenericObject genericObject = new GenericObject();
		// A placeholder URI that the server replaces when the graph is created. Documents use
		// "_0", "_1" and so on, and the SCA module uses "_SCA_DOCUMENT", so all placeholders in
		// one graph stay distinct.
		genericObject.setBsrURI("_GO");
		DataGraphType dt = service.createDataGraph(genericObject);
		// set template
		// test for 7.1 vs. later versions
		if (isLegacyPublishing() == true) {
			// Add Template to Genric Object
			BaseObject[] baseObjects = service.getRAMTemplate();
			// Legacy publishing ties the object to the template and adds the template definition
			// to the graph. Any other result from getRAMTemplate leaves the object without a
			// template.
			if ((baseObjects != null) && (baseObjects.length > 0)
					&& ((Object) baseObjects[0] instanceof ComplexTypeDefinition)) {
				genericObject.setTemplate(baseObjects[0].getBsrURI());
				addArtifactsToDataGraph(dt, baseObjects);
			}
		} else {
			String primaryType = getPrimaryType(asset, mapping);
			if (primaryType != null) {
				genericObject.setPrimaryType(primaryType);
				// set default values for model attributes.
				populateModelAttributes(genericObject);
			}
		}
		// Also fills artifactDocumentMap, which label and charter relationships read later in
		// setupRelationships.
		List<Document> documentList = getDocuments(asset, artifacts, user, mapping);

		// Only legacy publishing sets classification on the documents
		if (isLegacyPublishing() == true) {
			setClassification(documentList, classificationUris);
		}

		boolean isSCAModule = containsSCAModule(documentList);

		// Add basic attributes
		genericObject.setName(assetName);
		genericObject.setVersion(assetVersion);
		genericObject.setDescription(assetDesciption);
		genericObject.setClassificationURIs(classificationUris);

		addCustomProperties(asset, genericObject, mapping, state);

		// SCA documents are created in a separate graph and call. The created objects, including
		// the SCAModule itself, are then copied into this graph. Only the non-module objects are
		// linked through "Artifact".
		if (isSCAModule == true) {
			String scaBsURI = createSCAModuleObject(assetName, assetVersion, assetDesciption, documentList);
			DataGraphType scadt = service.getCoreService().retrieve(scaBsURI);
			BaseObject[] scaBaseObjects = scadt.getWSRR().getArtefacts();
			for (int x = 0; x < scaBaseObjects.length; x++) {
				if ((scaBaseObjects[x] instanceof SCAModule) == false) {
					addRelationShipToGenericObject(genericObject, scaBaseObjects[x], "Artifact");
				}
			}
			addArtifactsToDataGraph(dt, scaBaseObjects);
		}

		if (isSCAModule == true) {
			// Import, export, module, XSD and WSDL documents were already created with the SCA
			// module. They are dropped here so the final create does not send them a second time.
			documentList = getFilteredNonSCAList(documentList);
		}

		setupRelationships(documentList, dt, genericObject, asset, mapping, relatedDocumentIds);

		// Generate the Graph
		if (dt != null) {
			logger.debug("Calling remote API to create the final datagraph");
			bsrURI = service.getCoreService().create(dt);
			// The asset is recorded as published only when a graph was created, not when dt is
			// null.
			AssetManager.getInstance().publishAsset(publisher, asset, config.getName());
		}

		return bsrURI;

	}

	private void setClassification(List<Document> documentList, String[] uris) {
		if (isLegacyPublishing() == false) {
			return;
		}
		if (documentList == null) {
			return;
		}

		// add classification to the documents
		for (Document element : documentList) {
			Document document = element;
			document.setClassificationURIs(uris);
		}
	}

	private boolean isLegacyPublishing() {
		return legacyPublishing;
	}

	private String getState() {
		try {
			// use the policy context's asset when there is one
			if (policyContext != null) {
				// The policy context's asset takes precedence over the manifest. Any failure is
				// logged and yields null, and a null state is then published as a null property
				// value.
				return policyContext.getRAMAsset().getStateName();
			} else {
				ManifestAccessor mf = asset.getManifestAccessor();
				return mf.getState();
			}
			
		}catch (Exception ex){
			logger.error(ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Adds new BaseObjects into the datagraph.
	 * @param dt DataGraph to add in to.
	 * @param artifacts The new objects.
	 * @return True if objects were added, otherwise false.
	 */
	private boolean addArtifactsToDataGraph(DataGraphType dt, BaseObject[] artifacts) {
		boolean update = false;

		// Duplicates are checked only against objects already in the graph, by bsrURI. Objects
		// with a null bsrURI never match and are always appended. Returns true when at least one
		// object was added.
		BaseObject[] baseObjects = dt.getWSRR().getArtefacts();
		List<BaseObject> baseObjectList = new ArrayList<BaseObject>();
		baseObjectList.addAll(Arrays.asList(baseObjects));

		if (artifacts != null) {
			for (BaseObject artifact : artifacts) {
				boolean found = false;
				for (BaseObject dtObject : baseObjects) {
					if ((dtObject != null) && (dtObject.getBsrURI() != null)
							&& (dtObject.getBsrURI().equals(artifact.getBsrURI()))) {
						found = true;
						break;
					}
				}
				if (found == false) {
					update = true;
					baseObjectList.add(artifact);
				}
			}
		}

		dt.getWSRR().setArtefacts(baseObjectList.toArray(new BaseObject[baseObjectList.size()]));

		return update;
	}

	private String getPrimaryType(IAsset asset, ALEMappingManager mapping) throws Exception {
		// Lookup the type of the Asset from the mapped types and if available
		// add it to the wsrr generic object.
		String wsrrAssetType = null;
		if (mapping != null) {
			Mapping assetTypeMapping = mapping.getAssetTypeMapping(asset);
			if ((assetTypeMapping != null) && (assetTypeMapping.getWsrrType() != null)) {
				wsrrAssetType = assetTypeMapping.getWsrrType();
			}
		}

		return wsrrAssetType;
	}

	private void populateModelAttributes(GenericObject genericObject) throws Exception {

		String primaryType = genericObject.getPrimaryType();

		ModelDetail modelDetail = service.getBusinessModellingService().getModelDetail(primaryType, null, 1);
		if (modelDetail != null) {
			ModelProperty[] contraintedModelProperties = modelDetail.getConstrainedModelProperties();
			if (contraintedModelProperties != null) {
				for (ModelProperty p : contraintedModelProperties) {
					// type 0 is a property, type 1 a relationship
					if (p.getType() == 0) {
						addCustomProperty(p.getNCName(), null, genericObject);
					}
					if (p.getType() == 1) {
						// add the relationship without a target
						String nullUri = null;
						addRelationShipToGenericObject(genericObject, nullUri, p.getNCName());
					}

				}

			}
		}

	}

	/**
	 * We set up a module document as a single WSRR call that returns a bsrURI. We will use this bsrURI to create the SCA_Module generic object later
	 * 
	 * @param assetName
	 * @param assetVersion
	 * @param assetDescription
	 * @param documentList
	 * @return
	 * @throws Exception
	 */
	private String createSCAModuleObject(String assetName, String assetVersion, String assetDescription,
			List documentList) throws Exception {
		if (logger.isDebugEnabled()) {
			logger.debug("Creating SCA Module object with temperory BsrURI in WSRR");
		}
		List<Document> scaDocumentList = filterSCADocuments(documentList);
		DataGraphType dt = null;
		SCAModule scaModule = new SCAModule();
		String scaModuleId = "_SCA_DOCUMENT";
		scaModule.setBsrURI(scaModuleId);
		scaModule.setName(assetName);
		scaModule.setVersion(assetVersion);
		scaModule.setDescription(assetDescription);

		dt = service.createDataGraph(scaModule);
		// Records the placeholder URIs of the SCA documents on the module. The server resolves
		// them when the graph below is created.
		buildSCAModule(scaModule, scaDocumentList, dt);

		addArtifactsToDataGraph(dt, new BaseObject[] { scaModule });
		for (int i = 0; i < scaDocumentList.size(); i++) {
			Document document = scaDocumentList.get(i);
			addArtifactsToDataGraph(dt, new BaseObject[] { document });
		}

		return service.getCoreService().create(dt);

	}

	/**
	 * We filter out SCA documents from NON SCA documents
	 * 
	 * @param documentList
	 * @return
	 */
	private List<Document> filterSCADocuments(List documentList) {
		List<Document> retList = new ArrayList<Document>();
		for (int x = 0; x < documentList.size(); x++) {
			Document document = (Document) documentList.get(x);
			if ((document instanceof ImportDocument) || (document instanceof ExportDocument)
					|| (document instanceof ModuleDocument) || (document instanceof XSDDocument)
					|| (document instanceof WSDLDocument)) {
				retList.add(document);
			}
		}
		return retList;
	}

	/**
	 * Relationships can be defined in several places; those are set in the following order:
	 * <ul>
	 * <li>If a ale configuration file exists for a project, and a mapping between an Artifact type and a RAM Relationship,
	 * and matches the asset type then that relationship is used.
	 * <li>the relationship is defined as "Artifact" or "Artifacts".
	 * <li>the relationship is not defined
	 * </ul>
	 * 
	 * The relationship could be multiple since more than one artifact could have the relationship defined.
	 * 
	 */
	private boolean setupRelationships(List documentList, DataGraphType dt, GenericObject genericObject, IAsset asset,
			ALEMappingManager mapping, List relatedDocuments) throws Exception {
		boolean updateRequired = false;
		if (mapping != null) {
			List<Relationship> list = mapping.getRelationshipTypeMapping(asset);
			// First process artifacts/document relationships
			updateRequired = setupArtifactRelationship(documentList, dt, genericObject, list) || updateRequired;
			updateRequired = setUpMappedRelationship(dt, genericObject, asset, list) || updateRequired;
			updateRequired = setupDependencyRelationship(dt, genericObject, relatedDocuments, list) || updateRequired;
			updateRequired = setupOwningOrganization(dt, genericObject, list) || updateRequired;
		} else {
			updateRequired = setupArtifactRelationship(documentList, dt, genericObject, Collections.EMPTY_LIST)
					|| updateRequired;
			updateRequired = setupDependencyRelationship(dt, genericObject, relatedDocuments, Collections.EMPTY_LIST)
					|| updateRequired;
		}
		return updateRequired;
	}

	/**
	 * Handles setting up the owning organization relationship.
	 * @param dt The WSRR data graph.
	 * @param genericObject The WSRR generic object to use to related with.
	 * @param list A list of relationships to check; will use the owning organization mapping if available.
	 * @throws Exception
	 */
	private boolean setupOwningOrganization(DataGraphType dt, GenericObject genericObject, List<Relationship> list)
			throws Exception {
		boolean update = false;

		String owningOrganization = WSRRPublisher.OWNING_ORGANIZATION;
		if (list != null) {
			for (Relationship relMapping : list) {
				// The RAM name must match "Owning Organization" exactly here, while
				// setUpMappedRelationship excludes it case-insensitively.
				if (WSRRPublisher.OWNING_ORGANIZATION.equals(relMapping.getRamName())) {
					owningOrganization = relMapping.getWsrrName();
					update = replaceOrganization(dt, genericObject, owningOrganization);
					break;
				}
			}
		}
		return update;
	}

	/**
	 * Handles the creation/update of the organization relationship based on what group the asset belongs
	 * to. We either create a new relationship or replace the target of the existing relationship
	 * based on what currently has the asset.
	 * @param dt The WSRR data graph.
	 * @param genericObject The WSRR generic object to use to related with.
	 * @param relationshipName The name to use for the organization relationship.
	 * @throws Exception
	 */
	private boolean replaceOrganization(DataGraphType dt, GenericObject genericObject, String relationshipName)
			throws Exception {
		UserDefinedRelationship[] wsrrRelationships = genericObject.getUserDefinedRelationships();
		if (wsrrRelationships != null) {
			for (UserDefinedRelationship relationship : wsrrRelationships) {
				if (relationship.getName().equals(relationshipName)) {
					// Only a relationship with the matching name and no current target is assigned.
					if (relationship.getTargets() == null || relationship.getTargets().length == 0) {
						BaseObject organization = service.getOrganization(asset.getGroup().getName());
						if (organization != null) {
							relationship.setTargets(new String[] { organization.getBsrURI() });
							addArtifactsToDataGraph(dt, new BaseObject[] { organization });
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Adds relationships as mapped by a ALE config file.
	 * @param dt The WSRR data graph.
	 * @param genericObject The WSRR generic object to use to related with.
	 * @param asset The RAM asset type being published.
	 * @param list A list of relationships to check.
	 * @throws Exception 
	 */
	private boolean setUpMappedRelationship(DataGraphType dt, GenericObject genericObject, IAsset asset,
			List<Relationship> list) throws Exception {
		boolean update = false;
		for (int x = 0; x < list.size(); x++) {
			Relationship relationshipTypeMapping = list.get(x);
			// A mapping with an artifact label is always treated as a label mapping, whatever its
			// RAM name.
			if (relationshipTypeMapping.getRamArtifactLabel() != null
					&& relationshipTypeMapping.getRamArtifactLabel().length() > 0) {
				update = addArtifactWithLabel(genericObject, asset, relationshipTypeMapping, dt) || update;
			} else if (relationshipTypeMapping.getRamName() != null && relationshipTypeMapping.getRamName().length() > 0
					&& !"Artifact".equals(relationshipTypeMapping.getRamName())
					&& !"Artifacts".equals(relationshipTypeMapping.getRamName())
					&& !OWNING_ORGANIZATION.equalsIgnoreCase(relationshipTypeMapping.getRamName())) {
				update = addRelatedObjects(dt, genericObject, asset, relationshipTypeMapping) || update;
			}

		}

		return update;
	}

	/**
	 * If no artifact is associated with the charter property, we associate the relationship to the main ralated document if only document exits in a RAM asset
	 * @param charterRelationshipName
	 * @param genericObject
	 * @return
	 */
	private boolean setCharterRelationshipIfNecessary(String charterRelationshipName, GenericObject genericObject) {
		boolean update = false;
		// if there is only one artifact in a RAM asset, that artifact is taken as the charter
		if ((artifacts != null) && (artifacts.length == 1)) {
			UserDefinedRelationship[] wsrrRelationships = genericObject.getUserDefinedRelationships();
			if (wsrrRelationships != null) {
				for (UserDefinedRelationship relationship : wsrrRelationships) {
					if (relationship.getName().equals(charterRelationshipName)) {
						if (relationship.getTargets() == null || relationship.getTargets().length == 0) {
							List<String> list = new ArrayList<String>();
							Document document = artifactDocumentMap.get(getArtifactKey(artifacts[0]));
							if (document != null) {
								list.add(document.getBsrURI());
								update = addRelationShipToGenericObject(genericObject, document,
										charterRelationshipName)
										|| update;
							}

						}
					}
				}
			}
		}
		return update;
	}

	/**
	 * Related module are associated with a RAM asset through the manifest file ,
	 * project, or the related field in the UI.
	 * 
	 * @param dt
	 * @param genericObject
	 * @param relatedDocuments
	 * @param list
	 * @return
	 * @throws Exception
	 */
	private boolean setupDependencyRelationship(DataGraphType dt, GenericObject genericObject, List relatedDocuments,
			List<Relationship> list) throws Exception {
		String dependencyRel = DEPENDENCY_RELATIONSHIP;
		if (list != null) {
			for (Relationship relMapping : list) {
				if (DEPENDENCY_RELATIONSHIP.equals(relMapping.getRamName())) {
					dependencyRel = relMapping.getWsrrName();
					break;
				}
			}
		}

		return addRelatedDocumentsToDataGraph(genericObject, dt, relatedDocuments, dependencyRel);
	}

	private boolean setupArtifactRelationship(List documentList, DataGraphType dt, GenericObject genericObject,
			List<Relationship> list) {
		boolean update = false;

		String artifactRel = "Artifact";
		if (list != null) {
			for (Relationship relMapping : list) {
				if ("Artifact".equals(relMapping.getRamName())
						|| "Artifacts".equals(relMapping.getRamName())) {
					artifactRel = relMapping.getWsrrName();
					break;
				}
			}
		}

		for (int i = 0; i < documentList.size(); i++) {
			Document document = (Document) documentList.get(i);
			update = addRelationShipToGenericObject(genericObject, document, artifactRel) || update;
			update = addArtifactsToDataGraph(dt, new BaseObject[] { document }) || update;
		}

		return update;
	}

	private boolean addRelatedObjects(DataGraphType dt, GenericObject genericObject, IAsset asset,
			Relationship relationshipTypeMapping) throws Exception {
		boolean update = false;
		ManifestAccessor manifest = asset.getManifestAccessor();
		List<RelatedAsset> relatedAssets = manifest.getRelatedAssets();
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser(
				"ram.repositoryprocess");
		List<String> relatedDocuments = new ArrayList<String>();
		for (int x = 0; x < relatedAssets.size(); x++) {
			RelatedAsset relatedAsset = relatedAssets.get(x);
			// Only related assets whose relationship type equals the mapped RAM name exactly are
			// used. Related assets that cannot be found are logged and skipped.
			if (relatedAsset.getRelationshipType().equals(relationshipTypeMapping.getRamName())) {
				try {
					IAsset assetInfo = AssetManager.getInstance().getAsset(user, relatedAsset.getAssetId(),
							relatedAsset.getAssetVersion(), false);
					String bsrUri = getRelatedAssetBsrUri(assetInfo);
					if (bsrUri != null) {
						relatedDocuments.add(bsrUri);
					}
				} catch (IRepositoryAccess.AssetNotFoundException e) {
					logger.error(e.getMessage(), e);
				}
			}
		}
		if (relatedDocuments.size() > 0) {
			update = addRelatedDocumentsToDataGraph(genericObject, dt, relatedDocuments, relationshipTypeMapping
					.getWsrrName())
					|| update;
		}
		// Runs even when no related asset matched. The mapped relationship then loses all its
		// targets, which keeps WSRR in step with removed RAM relationships.
		update = removeOldRelationships(genericObject, relationshipTypeMapping, relatedDocuments) || update;
		return update;
	}

	private boolean removeOldRelationships(GenericObject genericObject, Relationship relationshipTypeMapping,
			List relatedDocuments) {
		boolean update = false;
		try {
			String wsrrRelationshipName = relationshipTypeMapping.getWsrrName();
			UserDefinedRelationship[] wsrrRelationships = genericObject.getUserDefinedRelationships();
			if (wsrrRelationships != null) {
				for (UserDefinedRelationship userDefinedRelationship : wsrrRelationships) {
					// The relationship name is matched ignoring case, unlike
					// addRelationShipToGenericObject. Any target not in relatedDocuments is
					// dropped. Errors are logged, and the result so far is returned.
					if (userDefinedRelationship.getName().equalsIgnoreCase(wsrrRelationshipName)) {
						if (userDefinedRelationship.getTargets() != null) {
							// need to remove any references which are not in the relatedDocuments list.
							List<String> oldRelationships = new ArrayList<String>();
							oldRelationships.addAll(Arrays.asList(userDefinedRelationship.getTargets()));
							for (String target : userDefinedRelationship.getTargets()) {
								if (relatedDocuments.contains(target) == false) {
									oldRelationships.remove(target);
									update = true;
								}
							}
							userDefinedRelationship.setTargets(oldRelationships
									.toArray(new String[oldRelationships.size()]));
						}
					}
				}
			}

		} catch (Throwable t) {
			logger.error(t.getMessage(), t);
		}
		return update;
	}

	private String getRelatedAssetBsrUri(IAsset asset) {
		// The BsrURI stored on the asset comes first. Only when it is absent is WSRR asked by id
		// and version. Lookup failures are logged at debug level and give null.
		String bsrUri = getBsrUri(asset);
		if (bsrUri == null) {
			try {
				BaseObject object = service.getPublishedAsset(asset.getId(), asset.getVersion());
				if (object != null) {
					bsrUri = object.getBsrURI();
				}
			} catch (Exception e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
			}
		}
		return bsrUri;
	}

	@SuppressWarnings("unchecked")
	private String getBsrUri(IAsset asset) {
		ManifestBuilder bldr = asset.getManifestBuilder(0);
		Map customAttributesMap = bldr.initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
		if (!customAttributesMap.isEmpty()) {
			for (Iterator iter = customAttributesMap.values().iterator(); iter.hasNext();) {
				ManifestBuilder.CustomAttributeUpdate ca = (ManifestBuilder.CustomAttributeUpdate) iter.next();
				// Only an unrestricted "BsrURI" attribute counts. An unset one ends the search
				// with null.
				if (!ca.isRestrictedValues()) {
					if ("BsrURI".equals(ca.getName())) {
						if (ca.isAttributeSet()) {
							return ca.getUnrestrictedAttributeValue();
						} else {
							return null;
						}
					}
				}
			}
		}
		return null;
	}

	private String getArtifactKey(IArtifact artifact) {
		// Path and name are joined without a separator: path "/docs" and name "a.wsdl" give
		// "/docsa.wsdl".
		return artifact.getPath() + artifact.getName();
	}

	private boolean addArtifactWithLabel(GenericObject genericObject, IAsset asset, Relationship relationshipTypeMapping,
			DataGraphType dt) {
		boolean update = false;
		if ((relationshipTypeMapping.getRamArtifactLabel() != null)
				&& (relationshipTypeMapping.getRamArtifactLabel().length() > 0)) {
			List<String> relatedDocuments = new ArrayList<String>();
			// So every artifact that matches the label would create a relationship.
			if ((artifacts != null) && (artifacts.length > 0)) {
				for (int x = 0; x < artifacts.length; x++) {
					// The artifact genre is matched to the label ignoring case.
					if (relationshipTypeMapping.getRamArtifactLabel().equalsIgnoreCase(artifacts[x].getGenre())) {
						Document document = artifactDocumentMap.get(getArtifactKey(artifacts[x]));
						if ((document != null) && (relationshipTypeMapping.getWsrrName() != null)) {
							relatedDocuments.add(document.getBsrURI());
							update = addRelationShipToGenericObject(genericObject, document,
									relationshipTypeMapping.getWsrrName())
									|| update;
						}
					}
				}
			}
			// Existing targets that are URL artifacts with the same label are kept, so the pruning
			// below does not drop them.
			List<String> urlArtifacts = getUrlArtifactBsrUris(dt, asset, genericObject, relationshipTypeMapping);
			if (urlArtifacts != null) {
				relatedDocuments.addAll(urlArtifacts);
			}

			update = removeOldRelationships(genericObject, relationshipTypeMapping, relatedDocuments) || update;

			// determine if this relationship was not set up evenif defined in Artifact mapping
			// this is true for the specific case where we have only one document ref and the mapping of the relationship is for the charter
			if (relationshipTypeMapping.getRamArtifactLabel().equalsIgnoreCase("Charter")) {
				update = setCharterRelationshipIfNecessary(relationshipTypeMapping.getWsrrName(), genericObject)
						|| update;
			}

		}
		return update;
	}

	private List<String> getUrlArtifactBsrUris(DataGraphType dt, IAsset ramAsset, GenericObject genericObject,
			Relationship relationshipTypeMapping) {
		List<String> urlArtifacts = new ArrayList<String>();
		String wsrrRelationshipName = relationshipTypeMapping.getWsrrName();
		String[] targets = getTargets(wsrrRelationshipName, genericObject);
		if (targets != null) {
			for (String target : targets) {
				BaseObject baseObj = getTargetObject(target, dt.getWSRR().getArtefacts());
				if (baseObj != null) {
					// URL artifacts are looked up in the manifest at the root path by the WSRR
					// object's name. The label must match exactly here, unlike the genre
					// comparison above.
					Artifact artifact = ramAsset.getManifestAccessor().getArtifact("/", baseObj.getName());
					if ((artifact != null) && (ManifestAccessor.isURLArtifact(artifact))) {
						String label = ramAsset.getManifestAccessor().getLabel(artifact);
						if ((label != null) && (relationshipTypeMapping.getRamArtifactLabel() != null)
								&& (relationshipTypeMapping.getRamArtifactLabel().equals(label))) {
							urlArtifacts.add(baseObj.getBsrURI());
						}
					}
				}
			}
		} else {
			return urlArtifacts;
		}

		return urlArtifacts;
	}

	/**
	 * Never returns null. A missing relationship or one without targets gives an empty array.
	 */
	private String[] getTargets(String wsrrRelationshipName, GenericObject genericObject) {
		UserDefinedRelationship[] relationships = genericObject.getUserDefinedRelationships();
		if (relationships != null) {
			for (UserDefinedRelationship relationship : relationships) {
				if (relationship.getName().equals(wsrrRelationshipName)) {
					if (relationship.getTargets() != null) {
						return relationship.getTargets();
					} else {
						return new String[0];
					}
				}
			}
		}
		return new String[0];
	}

	/**
	 * The complement of filterSCADocuments: everything except import, export, module, XSD and WSDL
	 * documents.
	 */
	private List getFilteredNonSCAList(List documentList) {
		List retList = new ArrayList();
		for (int x = 0; x < documentList.size(); x++) {
			Document document = (Document) documentList.get(x);
			if ((document instanceof ImportDocument) == false && (document instanceof ExportDocument) == false
					&& (document instanceof ModuleDocument) == false && (document instanceof XSDDocument) == false
					&& (document instanceof WSDLDocument) == false) {
				retList.add(document);
			}
		}
		return retList;
	}

	/**
	 * Add the import/exports and WsDL stuff back in
	 * 
	 * @param scaModule
	 * @param documentList
	 * @param dt
	 */
	private void buildSCAModule(SCAModule scaModule, List documentList, DataGraphType dt) {
		for (int x = 0; x < documentList.size(); x++) {
			Document document = (Document) documentList.get(x);
			if (document instanceof ExportDocument) {
				String[] idRefs = scaModule.getExportDocuments();
				scaModule.setExportDocuments(appendToArray(idRefs, document.getBsrURI()));
			} else if (document instanceof ImportDocument) {
				String[] idRefs = scaModule.getImportDocuments();
				scaModule.setImportDocuments(appendToArray(idRefs, document.getBsrURI()));
			} else if (document instanceof ModuleDocument) {
				// A module holds one module document. If several are present, the last one in the
				// list wins.
				scaModule.setModuleDocument(document.getBsrURI());
			} else if (document instanceof XSDDocument) {
				String[] idRefs = scaModule.getXSDDocuments();
				scaModule.setXSDDocuments(appendToArray(idRefs, document.getBsrURI()));
			} else if (document instanceof WSDLDocument) {
				String[] idRefs = scaModule.getWSDLDocuments();
				scaModule.setWSDLDocuments(appendToArray(idRefs, document.getBsrURI()));
			}
		}
	}

	private String[] appendToArray(String[] array, String s) {
		if (array == null) {
			return new String[] { s };
		}

		String[] ret = new String[array.length + 1];
		System.arraycopy(array, 0, ret, 0, array.length);
		ret[array.length] = s;
		return ret;
	}

	/**
	 * Only module, export or import documents make an asset an SCA module. XSD and WSDL documents
	 * alone do not, though they join the module once it exists.
	 */
	private boolean containsSCAModule(List documentList) {
		if (documentList != null) {
			for (int x = 0; x < documentList.size(); x++) {
				Document document = (Document) documentList.get(x);
				if ((document instanceof ModuleDocument) || (document instanceof ExportDocument)
						|| (document instanceof ImportDocument)) {
					return true;
				}
			}
		}
		return false;
	}

	private List<Document> getDocuments(IAsset asset, IArtifact[] artifactList, IUser user, ALEMappingManager mapping)
			throws IOException, IRepositoryAccess.AssetNotFoundException {
		List<Document> documentList = new ArrayList<Document>();
		if (artifactList != null) {
			for (int x = 0; x < artifactList.length; x++) {
				IArtifact artifact = artifactList[x];

				// An artifact without a file extension yields no document and is never published.
				if (canPublish(asset, artifact, mapping)) {
					Document document = getWSRRDocument(artifact, asset);
					if (document != null) {
						document.setVersion(asset.getVersion());
						document.setContent(downloadArtifact(asset, user, artifact));
						String location = getArtifactURL(asset.getId(), asset.getVersion(), artifact.getPath(),
								artifact.getName());
						// This property also marks the document as created by RAM for
						// isArtifactCreatedByRAM during later updates.
						addCustomProperty("AssetManagerLink", location, document);
						// The placeholder is built from the artifact's index, so skipped artifacts
						// leave gaps ("_0", "_2"), but placeholders never repeat.
						document.setBsrURI("_" + x);
						documentList.add(document);
						artifactDocumentMap.put(getArtifactKey(artifact), document);
					}
				}

			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("Created " + documentList.size() + " WSRR documents with temperory BsrURIs");
		}
		return documentList;
	}

	private boolean canPublish(IAsset asset, IArtifact artifact, ALEMappingManager mappingManager) {
		Artifact art = artifact.getAsset().getManifestAccessor().getArtifact(artifact.getPath(), artifact.getName());

		// RAM metadata folders, metadata artifacts and file cache artifacts are never published,
		// whatever the mapping says.
		if (ManifestAccessor.isRAMMetadataArtifactFolder(art) || ManifestAccessor.isFileCacheArtifact(art)
				|| ManifestAccessor.isRAMMetadataArtifact(art)) {
			return false;
		}
		if (mappingManager != null) {
			Mapping assetTypeMapping = mappingManager.getAssetTypeMapping(asset);
			if (assetTypeMapping != null) {
				// get the file name extension
				String fullName = artifact.getName();
				// When the asset type is mapped, the mapping alone decides by file name. Without a
				// mapping every remaining artifact is published.
				return mappingManager.isValidFileType(assetTypeMapping, fullName);
			}
		}
		return true;
	}

	/**
	 * get the document type from the extension of the file
	 * 
	 * @param artifact
	 * @return
	 */
	private String getType(IArtifact artifact) {
		// get the file name extension
		String fullName = artifact.getName();

		// A name without a dot is "other" right away, so the XML inference below is reached only
		// for names with an unrecognised extension, such as "build.proj".
		int idx = fullName.lastIndexOf(".");
		if (idx == -1) {
			return OTHER_TYPE;
		}
		String filenameExtension = fullName.substring(idx);
		if (filenameExtension.equalsIgnoreCase(".wsdl")) {
			return WSDL_TYPE;
		} else if (filenameExtension.equalsIgnoreCase(".xsd")) {
			return XSD_TYPE;
		} else if (filenameExtension.equalsIgnoreCase(".import")) {
			return IMPORT_TYPE;
		} else if (filenameExtension.equalsIgnoreCase(".export")) {
			return EXPORT_TYPE;
		} else if (RAMWSRRUtil.fileIsOfType(fullName, "sca.module")) {
			return MODULE_TYPE;
		} else if (filenameExtension.equalsIgnoreCase(".xml")) {
			return XML_TYPE;
		} else if (filenameExtension.equalsIgnoreCase(".policy")) {
			return POLICY_TYPE;
		}

		// Some XML files do not have a qualifying file extension such as: pom, proj, or others.
		// We try and infer if the file is an XML file.
		if (isXml(artifact.getName(), artifact.getPrimaryType())) {
			return XML_TYPE;
		}

		return OTHER_TYPE;
	}

	/**
	 * Checks the file name extension or the primary type to see if it is an XML file.
	 * @param filename The name of the file.
	 * @param primaryType The primary type, taken from the artifact object.
	 * @return True if the file is an XML file, otherwise false.
	 */
	private boolean isXml(String filename, String primaryType) {
		boolean result = XmlParser.isXml(filename);

		if (!result) {
			// Falls back to the MIME type: "application/xml", "text/xml", or any
			// "application/...+xml" such as "application/soap+xml".
			if ((primaryType != null)
					&& (primaryType.equals("application/xml") || primaryType.equals("text/xml") || (primaryType
							.startsWith("application/") && primaryType.endsWith("+xml")))) {
				return true;
			}
		} else {
			return result;
		}

		return false;
	}

	/**
	 * Add a UserDefinedRelationship to a GenericObject
	 * 
	 * @param go
	 * @param baseObject
	 * @param relationshipName
	 * @return True if the generic object was updated, otherwise false.
	 */
	private boolean addRelationShipToGenericObject(GenericObject go, BaseObject baseObject, String relationshipName) {
		String bsrUri = null;
		if (baseObject != null) {
			bsrUri = baseObject.getBsrURI();
		}
		return addRelationShipToGenericObject(go, bsrUri, relationshipName);
	}

	/**
	 * @param go
	 * @param baseObjectUri
	 * @param relationshipName
	 */
	private boolean addRelationShipToGenericObject(GenericObject go, String baseObjectUri, String relationshipName) {
		boolean update = false;
		UserDefinedRelationship[] relationships = go.getUserDefinedRelationships();
		UserDefinedRelationship relationship = null;
		int x;
		if (relationships != null) {
			for (x = 0; x < relationships.length; x++) {
				// Relationship names match exactly. A relationship is created even when
				// baseObjectUri is null; populateModelAttributes relies on this to add
				// relationships with no target.
				if (relationships[x].getName().equals(relationshipName)) {
					relationship = relationships[x];
					break;
				}
			}
		}

		// Relationship might be made up , so create a new relationship
		if (relationship == null) {
			relationship = new UserDefinedRelationship();
			relationship.setName(relationshipName);

			UserDefinedRelationship[] newRelationship = null;
			if (relationships == null) {
				newRelationship = new UserDefinedRelationship[] { relationship };
			} else {
				newRelationship = new UserDefinedRelationship[relationships.length + 1];
				System.arraycopy(relationships, 0, newRelationship, 0, relationships.length);
				newRelationship[relationships.length] = relationship;
			}
			go.setUserDefinedRelationships(newRelationship);
			update = true;
		}

		if (baseObjectUri != null) {
			// add the target to to the relationship. The target is a ref to a document
			String[] targets = relationship.getTargets();
			String[] newTargets = null;
			if (targets != null) {
				boolean exist = false;
				for (String target : targets) {
					// A target already present is not added twice. Returns true only if a
					// relationship or a target was added.
					if (target.equals(baseObjectUri)) {
						exist = true;
						break;
					}
				}
				if (exist == false) {
					newTargets = new String[targets.length + 1];
					System.arraycopy(targets, 0, newTargets, 0, targets.length);
					newTargets[targets.length] = baseObjectUri;
					update = true;
				} else {
					newTargets = targets;
				}

			} else {
				newTargets = new String[] { baseObjectUri };
				update = true;
			}
			relationship.setTargets(newTargets);
		}

		return update;
	}

	/**
	 * Generate a WSRR document based on an RAM artifact
	 * 
	 * @param artifact
	 * @param asset
	 * @return
	 */
	private Document getWSRRDocument(IArtifact artifact, IAsset asset) {
		String fullName = artifact.getName();
		String type = getType(artifact);
		String assetName = asset.getName();
		String location = getLocation(artifact);

		// get the file name wihout extension
		int idx = fullName.lastIndexOf(".");
		if (idx == -1) {
			return null;
		}

		String fileName = fullName.substring(0, idx);

		// Create the instance of the document based on the type.

		Document document = null;
		if (WSRRPublisher.WSDL_TYPE.equalsIgnoreCase(type)) {
			document = (new WSDLDocument());
			document.setName(fullName);
			document.setLocation(location);
		} else if (WSRRPublisher.XSD_TYPE.equalsIgnoreCase(type)) {
			document = (new XSDDocument());
			document.setName(fullName);
			document.setLocation(location);
		} else if (WSRRPublisher.IMPORT_TYPE.equalsIgnoreCase(type)) {
			document = (new ImportDocument());
			// Import and export documents are named without the extension ("Orders.export" becomes
			// "Orders"). Module documents take the asset name, and all other types keep the full
			// file name.
			document.setName(fileName);
			document.setLocation(location);
		} else if (WSRRPublisher.EXPORT_TYPE.equalsIgnoreCase(type)) {
			document = (new ExportDocument());
			document.setName(fileName);
			document.setLocation(location);
		} else if (WSRRPublisher.MODULE_TYPE.equalsIgnoreCase(type)) {
			document = (new ModuleDocument());
			document.setName(assetName);
			document.setLocation(location);
		} else if (WSRRPublisher.XML_TYPE.equalsIgnoreCase(type)) {
			document = (new XMLDocument());
			document.setName(fullName);
			document.setLocation(location);
		} else if (WSRRPublisher.POLICY_TYPE.equalsIgnoreCase(type)) {
			document = (new PolicyDocument());
			document.setName(fullName);
			document.setLocation(location);
		} else {
			document = (new GenericDocument());
			document.setName(fullName);
			document.setLocation(location);
		}

		return document;
	}

	private String getLocation(IArtifact artifact) {
		String location = null;
		// Path "/a/b" with name "x.wsdl" gives "a/b/x.wsdl". An empty path or "/" gives just
		// "x.wsdl". The leading slash is always stripped.
		if ((artifact.getPath() == null) || (artifact.getPath().length() == 0)) {
			location = artifact.getName();
		} else {
			location = artifact.getPath();
			if (location.startsWith("/")) {
				location = location.substring(1);
			}
			if (location.length() > 0) {
				location = location + "/" + artifact.getName();
			} else {
				location = artifact.getName();
			}
		}

		return location;
	}

	private boolean addRelatedDocumentsToDataGraph(GenericObject genericObject, DataGraphType dt,
			List relatedDocuments, String relationship) throws Exception {
		boolean update = false;
		if (relatedDocuments != null) {
			int x;
			for (x = 0; x < relatedDocuments.size(); x++) {
				// Every returned object is added to the graph, and the first becomes the
				// relationship target.
				BaseObject[] objects = service.internalRetrieve((String) relatedDocuments.get(x), 1, true);
				if ((objects != null) && (objects.length > 0)) {
					update = addArtifactsToDataGraph(dt, objects) || update;
					update = addRelationShipToGenericObject(genericObject, objects[0], relationship) || update;
				}
			}
		}
		return update;
	}

	public byte[] downloadArtifact(IAsset asset, IUser user, IArtifact artifact) throws IOException,
			IRepositoryAccess.AssetNotFoundException {
		byte[] content = null;
		InputStream stream = null;
		try {
			stream = AssetManager.getInstance().downloadArtifact(user, asset, artifact.getPath(),
					artifact.getName(), RequestStatus.ALWAYS_RETURN_STATUS, false).getIs();
			content = getBytesFromStream(stream);
			return content;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	private byte[] getBytesFromStream(InputStream stream) throws IOException {
		byte[] bytes = null;

		int length;
		// Reads in 10240-byte chunks until read returns -1. Zero-length reads just loop.
		byte[] buffer = new byte[10240];

		ByteArrayOutputStream ostream = new ByteArrayOutputStream();
		try {
			length = stream.read(buffer);
			while (length >= 0) {
				ostream.write(buffer, 0, length);
				length = stream.read(buffer);
			}
			ostream.flush();
			bytes = ostream.toByteArray();
		} finally {
			ostream.close();
		}

		return bytes;
	}

	/**
	 * Updates an existing WSRR generic object and its documents from the asset.
	 * 
	 * @param bsrURI
	 */
	public void updateGenericObject(String bsrURI) throws Exception {

		DataGraphType dt = service.getCoreService().retrieve(bsrURI);
		if (dt == null) {
			return;
		}
		// The generic object must be the first artefact. Anything else ends the update without
		// changes.
		if (dt.getWSRR().getArtefacts(0) instanceof GenericObject == false) {
			// assert! should not happen
			return;
		}

		GenericObject genericObject = (GenericObject) dt.getWSRR().getArtefacts(0);

		ALEMappingManager mapping = getMapping();
		String state = getState();
		String assetName = asset.getName();
		String assetVersion = asset.getVersion();
		String assetDesciption = asset.getShortDescription();
		boolean updateRequired = false;
		// Name, version and description are rewritten only when they differ, so unchanged assets
		// need no remote update.
		if (UtilitiesCommon.stringsEqualOrEmpty(assetName, genericObject.getName()) == false) {
			genericObject.setName(assetName);
			updateRequired = true;
		}
		if (UtilitiesCommon.stringsEqualOrEmpty(assetVersion, genericObject.getVersion()) == false) {
			genericObject.setVersion(assetVersion);
			updateRequired = true;
		}
		if (UtilitiesCommon.stringsEqualOrEmpty(assetDesciption, genericObject.getDescription()) == false) {
			genericObject.setDescription(assetDesciption);
			updateRequired = true;
		}
		// _ale_lastSynced changes on every call, but its result is ignored inside
		// addCustomProperties, so a timestamp alone does not force an update.
		if (addCustomProperties(asset, genericObject, mapping, state) == true) {
			updateRequired = true;
		} // this ensure we update the custom properties

		List<Relationship> list = null;
		if (mapping != null) {
			list = mapping.getRelationshipTypeMapping(asset);
		} else {
			list = Collections.emptyList();
		}
		List<BaseObject> deleteList = new ArrayList<BaseObject>();
		List<Document> updateList = new ArrayList<Document>();
		// Rebuilt from the current artifacts with fresh placeholder URIs. Any document still in
		// this list after the loop below counts as new and is created through createNewArtifacts.
		// Documents that match an existing WSRR document are removed from the list by
		// processArtifactDocumentObject.
		List<Document> documentList = getDocuments(asset, artifacts, user, mapping);
		String artifactRel = getArtifactRelationshipName(list);
		UserDefinedRelationship[] relationships = genericObject.getUserDefinedRelationships();
		if (relationships != null) {
			for (UserDefinedRelationship relationship : relationships) {
				// Only the relationship named by the artifact mapping is reconciled, and only its
				// first occurrence because of the break below. If the mapping yields a null name,
				// no existing document is updated or deleted.
				if ((artifactRel != null) && (artifactRel.equals(relationship.getName()))) {
					String[] targets = relationship.getTargets();
					if (targets != null) {
						for (String target : targets) {
							BaseObject baseObj = getTargetObject(target, dt.getWSRR().getArtefacts());
							if ((baseObj != null) && (baseObj instanceof Document)) {
								Document oldDocument = (Document) baseObj;
								Document newDocument = getMatchingDocument(baseObj, documentList);
								// Update document if content has changed
								if (newDocument != null) {
									// A changed document keeps its existing WSRR object and only
									// swaps the content. Its placeholder stays in documentList
									// until updateDocuments succeeds, so a failed update is still
									// recreated as a new document.
									if (contentChanged((Document) baseObj, newDocument) == true) {
										oldDocument.setContent(newDocument.getContent());
										updateList.add(oldDocument);
										updateRequired = true;
									} else {
										// Unchanged: the new placeholder document is dropped and
										// the artifact map is pointed at the existing WSRR
										// document. Label-based relationships then target the real
										// URI instead of a placeholder.
										processArtifactDocumentObject(oldDocument, newDocument, documentList);
									}
								} // If artifact no longer exists, and it was created by RAM, delete WSRR document
								else {
									String path = getPath(oldDocument);
									Artifact artifact = asset.getManifestAccessor().getArtifact(path, baseObj.getName());
									// A vanished artifact is deleted only if its document carries
									// the AssetManagerLink property that getDocuments stamps on
									// every document it builds. Documents added to WSRR by other
									// means are left alone.
									if ((artifact == null) && (isArtifactCreatedByRAM(baseObj) == true)) {
										deleteList.add(baseObj);
										updateRequired = true;
									}
								}
							}
						}
					}
					break;
				}

			}
		}

		// Documents whose update never succeeded are queued for deletion. Their placeholder twins
		// are still in documentList, so they are recreated below rather than lost.
		List<Document> remainingUpdates = updateDocuments(updateList, documentList);
		deleteList.addAll(remainingUpdates);

		// References to every document about to be deleted are stripped first, so the updated
		// graph points at no deleted object.
		removeAllRelationshipReferences(genericObject, deleteList);

		// An empty document list is passed because artifact documents are handled above and in
		// createNewArtifacts. Label mappings may still add placeholder URIs from
		// artifactDocumentMap; replaceTargetDocument swaps those for real URIs afterwards.
		if (setupRelationships(Collections.EMPTY_LIST, dt, genericObject, asset, mapping, relatedDocumentIds) == true) {
			updateRequired = true;
		}

		// Any document left here is new, so its presence alone forces the final update.
		if (documentList.size() > 0) {
			updateRequired = true;
			createNewArtifacts(dt, genericObject, documentList, artifactRel, deleteList);
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Deleting all the removed artifacts");
		}
		// Each delete is its own remote call and runs before the graph update.
		deleteObjects(deleteList);

		if (logger.isDebugEnabled()) {
			logger.debug("Calling remote API to update the final datagraph");
		}
		if (updateRequired) {
			service.getCoreService().update(dt);
			AssetManager.getInstance().publishAsset(publisher, asset, config.getName());
		}
	}

	/**
	 * Gets the path of the WSRR document.
	 * The location of a WSRR document ends with its name and may or may not have a leading slash.
	 * @param baseObject The WSRR document that we need the path for.
	 * @return A path; if no path can be determined then it defaults to the root.
	 */
	private String getPath(Document baseObject) {
		if (UtilitiesCommon.isEmptyString(baseObject.getLocation())) {
			return "/"; //$NON-NLS-1$
		}

		String location = baseObject.getLocation();

		// The location of the WSRR document is set such that it ends with the name.
		// But when the location is set in the wsrr document object it could be with or without a leading
		// slash.
		if (location.endsWith(baseObject.getName())) {
			// Inverse of getLocation: location "a/b/x.wsdl" with name "x.wsdl" gives "/a/b".
			// "x.wsdl" gives "/". Backslashes become slashes.
			int index = location.lastIndexOf(baseObject.getName());
			location = location.substring(0, index);
			location = location.replace('\\', '/');

			if (location.endsWith("/")) {
				location = location.substring(0, location.length() - 1);
			}
			if (location.startsWith("/") == false) {
				location = "/" + location;
			}
			return location;
		}

		return "/"; //$NON-NLS-1$
	}

	public Document updateDocument(Document updateDocument) throws Exception {
		String bsrUri = updateDocument.getBsrURI();
		DataGraphType oldDataGraph = null;
		oldDataGraph = service.getCoreService().retrieve(bsrUri);
		// Assumes the retrieved document is the first artefact of its graph.
		Document document = (Document) oldDataGraph.getWSRR().getArtefacts(0);
		byte[] oldContent = document.getContent();
		document.setContent(updateDocument.getContent());
		oldDataGraph.getWSRR().setArtefacts(0, document);
		// The change summary records the old content under the "content" feature, so the server
		// treats the content as changed on update.
		ChangeSummaryType changeSummary = new ChangeSummaryType();
		changeSummary.setLogging(true);
		ObjectChangesType oct = new ObjectChangesType();
		oct.setKey(bsrUri);
		ChangeSummarySetting cst = new ChangeSummarySetting();
		cst.setFeatureName("content");
		cst.setDataValue(oldContent);
		ObjectChangeValueType[] ocvt = { cst };
		oct.setValue(ocvt);
		ObjectChangesType[] octs = { oct };
		changeSummary.setObjectChanges(octs);
		oldDataGraph.setChangeSummary(changeSummary);
		service.getCoreService().update(oldDataGraph);
		if (logger.isDebugEnabled()) {
			logger.debug("Document updated successfully : " + updateDocument.getName());
		}
		// Re-read so the caller gets the server's copy of the updated document.
		oldDataGraph = service.getCoreService().retrieve(bsrUri);
		return (Document) oldDataGraph.getWSRR().getArtefacts(0);
	}

	/**
	 * Creates new WSRR documents.
	 * @param dt The WSRR data graph.
	 * @param genericObject The WSRR generic object to use to related with.
	 * @param documentList The list of WSRR documents that need to be created.
	 * @param artifactRelationshipName The name of the artifact relationship to use for relating
	 * the WSRR documents.
	 * @param deleteList A list of old WSRR documents.
	 * @throws Exception
	 */
	private void createNewArtifacts(DataGraphType dt, GenericObject genericObject, List<Document> documentList,
			String artifactRelationshipName, List<BaseObject> deleteList) throws Exception {
		// New documents cannot be added to an existing generic object with placeholder URIs. They
		// are created under a throwaway generic object so the server assigns real URIs. Those URIs
		// are copied onto the real object, and then the throwaway object is deleted.
		String tempBsrUri = createTemporaryGenericObject(dt, documentList, artifactRelationshipName, deleteList);
		DataGraphType tempDataGraphType = service.getCoreService().retrieve(tempBsrUri);
		copyArtifactRelationship(dt, tempDataGraphType, genericObject, artifactRelationshipName);
		// Must run after copyArtifactRelationship, which has added the created objects to the
		// graph. Placeholder targets in every relationship, not only the artifact one, are
		// rewritten in place.
		replaceTargetDocument(genericObject, documentList, tempDataGraphType, artifactRelationshipName);
		service.getCoreService().delete(tempBsrUri);
	}

	/**
	 * Reconciles the WSRR documents in the new datagraph from the temporary generic object with the
	 * existing WSRR documents, replacing the temporary targets with the created documents.
	 * @param genericObject The original WSRR generic object.
	 * @param documentList The list of WSRR documents that need to be created.
	 * @param tempDataGraphType The temporary generic object that contains the newly created WSRR documents.
	 * @param artifactRelationshipName The name of the WSRR relationship relating WSRR documents to a generic object.
	 */
	@SuppressWarnings("unchecked")
	private void replaceTargetDocument(GenericObject genericObject, List<Document> documentList,
			DataGraphType tempDataGraphType, String artifactRelationshipName) {
		UserDefinedRelationship[] relationships = genericObject.getUserDefinedRelationships();
		if (relationships != null) {
			String[] artifactRelationships = getArtifactRelationships(tempDataGraphType, artifactRelationshipName);
			if (artifactRelationships != null) {
				for (UserDefinedRelationship relationship : relationships) {
					String[] targets = relationship.getTargets();
					if (targets != null) {
						for (int x = 0; x < targets.length; x++) {
							for (Document document : documentList) {
								// Placeholders look like "_0", "_1" and so on, taken from the
								// artifact index in getDocuments. A target matching one of them
								// still points at a document that did not exist before this
								// update.
								if ((targets[x] != null) && (targets[x].equals(document.getBsrURI()))) {
									boolean found = false;
									BaseObject[] objects = tempDataGraphType.getWSRR().getArtefacts();
									for (BaseObject object : objects) {
										// A created object is matched by name, and only among the
										// throwaway object's artifact targets. Same-named objects
										// reached through the dependency relationship are ignored
										// this way.
										if ((object.getName().equals(document.getName())
												&& (isObjectArtifact(object, artifactRelationships)))) {
											targets[x] = object.getBsrURI();
											found = true;
											break;
										}
									}
									if (found == true) {
										break;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	private boolean isObjectArtifact(BaseObject object, String[] artifactRelationships) {
		if (artifactRelationships != null) {
			for (String uri : artifactRelationships) {
				if (object.getBsrURI().equals(uri)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Gets all relationships for a specific relationship type associated with the generic object.
	 * @param tempDataGraphType The WSRR data graph to get the relationshp from.
	 * @param artifactRelationshipName The name of the relationship.
	 * @return An array of target bsr uris associated by the artifact relationship.
	 */
	private String[] getArtifactRelationships(DataGraphType tempDataGraphType, String artifactRelationshipName) {
		// Assumes the throwaway generic object is the first artefact of the retrieved graph.
		BaseObject baseObject = tempDataGraphType.getWSRR().getArtefacts()[0];
		UserDefinedRelationship[] relationships = baseObject.getUserDefinedRelationships();
		if (relationships != null) {
			for (UserDefinedRelationship relationship : relationships) {
				if ((artifactRelationshipName.equals(relationship.getName()))) {
					return relationship.getTargets();
				}
			}
		}

		return null;
	}

	private void copyArtifactRelationship(DataGraphType dt, DataGraphType tempDataGraphType,
			GenericObject genericObject, String artifactRelationshipName) throws Exception {
		BaseObject baseObject = tempDataGraphType.getWSRR().getArtefacts()[0];
		UserDefinedRelationship[] relationships = baseObject.getUserDefinedRelationships();
		if (relationships != null) {
			for (UserDefinedRelationship relationship : relationships) {
				if ((artifactRelationshipName.equals(relationship.getName()))) {
					String[] targets = relationship.getTargets();
					if (targets != null) {
						for (String target : targets) {
							addRelationShipToGenericObject(genericObject, target, artifactRelationshipName);
							BaseObject[] objects = service.internalRetrieve(target, 1, true);
							if ((objects != null) && (objects.length > 0)) {
								addArtifactsToDataGraph(dt, objects);
							}
						}
					}
				}
			}
		}
	}

	private String createTemporaryGenericObject(DataGraphType goDt, List documentList,
			String artifactRelationshipName, List<BaseObject> deleteList) throws Exception {
		String assetName = asset.getName();
		String assetVersion = asset.getVersion();
		String bsrURI = null;

		// Genric Object id , this is a temporary ID.
		// WSRR will use this id and map and map to the real URI when
		// creates the genric object.
		GenericObject tempGO = new GenericObject();
		tempGO.setBsrURI("_TMP_GO");

		tempGO.setName(assetName + "_tmp");
		tempGO.setVersion(assetVersion);
		DataGraphType tempDt = service.createDataGraph(tempGO);

		for (int i = 0; i < documentList.size(); i++) {
			Document document = (Document) documentList.get(i);
			addRelationShipToGenericObject(tempGO, document, artifactRelationshipName);
			addArtifactsToDataGraph(tempDt, new BaseObject[] { document });
		}

		BaseObject[] baseObjects = goDt.getWSRR().getArtefacts();
		if (baseObjects != null) {
			for (int x = 0; x < baseObjects.length; x++) {
				boolean deleted = false;
				// Existing objects not being deleted are attached to the throwaway object under
				// the dependency relationship and sent in the same create call.
				if ((deleteList != null) && (deleteList.contains(baseObjects[x]))) {
					deleted = true;
				}
				if (deleted == false) {
					addArtifactsToDataGraph(tempDt, new BaseObject[] { baseObjects[x] });
					addRelationShipToGenericObject(tempGO, baseObjects[x], DEPENDENCY_RELATIONSHIP);
				}
			}
		}

		// Identifies the throwaway object by asset id and version while it exists.
		addCustomProperty("ramGuid", asset.getId(), tempGO);
		addCustomProperty("ramVersion", asset.getVersion(), tempGO);

		// Generate the Graph

		bsrURI = service.getCoreService().create(tempDt);

		return bsrURI;
	}

	private String getArtifactRelationshipName(List<Relationship> list) {
		String artifactRel = "Artifact";
		if (list != null) {
			for (Relationship relMapping : list) {
				if ("Artifact".equals(relMapping.getRamName())
						|| "Artifacts".equals(relMapping.getRamName())) {
					artifactRel = relMapping.getWsrrName();
					// A mapping without a WSRR name is logged and returned as null. The update
					// loop then matches no relationship.
					if (artifactRel == null) {
						logger
								.error("Invalid wsrr relationship mapping for ram relationship: "
										+ relMapping.getRamName());
					}
					break;
				}
			}
		}
		return artifactRel;
	}

	/**
	 * Checks to see if the wsrr document is created only by RAM. Relies on checking for the artifact asset web view link property to be set.
	 * @param baseObj The wsrr document to check.
	 * @return True if the wsrr document was created by RAM, otherwise false.
	 */
	private boolean isArtifactCreatedByRAM(BaseObject baseObj) {
		UserDefinedProperty[] properties = baseObj.getUserDefinedProperties();
		if (properties == null) {
			return false;
		}
		for (UserDefinedProperty property : properties) {
			if ("AssetManagerLink".equals(property.getName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks two WSRR documents to see if their content has changed. First this is done by verifying that the
	 * document content size is the same And if they are the same, we then verify that the checksum of both
	 * documents is the same.
	 * @param baseObj The first WSRR document to compare.
	 * @param document The second WSRR document to compare.
	 * @return True if the content of the two documents differs, otherwise false. A checksum collision
	 * can make changed content look unchanged; this should be a relatively rare situation.
	 */
	private boolean contentChanged(Document baseObj, Document document) {
		byte[] oldcontent = baseObj.getContent();
		byte[] newContent = document.getContent();

		// Null and non-null content counts as changed, and two nulls as unchanged.
		if ((oldcontent != null) && (newContent == null)) {
			return true;
		}
		if ((newContent != null) && (oldcontent == null)) {
			return true;
		}
		if ((newContent == null) && (oldcontent == null)) {
			return false;
		}

		// a different size means the content has changed
		if (newContent.length != oldcontent.length) {
			return true;
		}

		long oldChecksum = getChecksum(oldcontent);
		long newChecksum = getChecksum(newContent);
		if (oldChecksum != newChecksum) {
			return true;
		}

		return false;
	}

	/**
	 * A checksum is used to help determine if two documents are identical.
	 * @param byteData The contents of the document to compute a checksum on.
	 * @return The checksum of the document contents.
	 */
	private long getChecksum(byte[] byteData) {
		Adler32 checksum = new Adler32();
		checksum.update(byteData);
		return checksum.getValue();
	}

	/**
	 * Deletes a series of WSRR objects. If a failure to delete occurs, that object is added to
	 * a list of objects that are to be resubmitted.
	 * @param deleteList The list of wsrr objects to delete.
	 */
	private void deleteObjects(List<BaseObject> deleteList) {
		List<BaseObject> processAgainList = new ArrayList<BaseObject>();
		for (BaseObject baseObject : deleteList) {
			try {
				service.getCoreService().delete(baseObject.getBsrURI());
			} catch (Throwable e) {
				processAgainList.add(baseObject);
			}
		}
		// Failed deletes are retried while each pass deletes at least one object. Once a pass
		// deletes nothing, the rest are dropped without notice. An empty list stops at once.
		if (deleteList.size() > processAgainList.size()) {
			deleteObjects(processAgainList);
		}
	}

	/**
	 * Updates the wsrr documents of the series specified by the update list. If a problem occurs
	 * during the update, that document is added to a new list which is returned so that it can
	 * be resubmitted again.
	 * @param updateList The list of wsrr documents that have been identified as needing to be updated.
	 * @param documentList The complete list of WSRR documents as processed from the RAM asset.
	 * @return The documents that could not be updated.
	 */
	private List<Document> updateDocuments(List<Document> updateList, List<Document> documentList) {

		List<Document> processAgainList = new ArrayList<Document>();
		for (Document document : updateList) {
			try {
				document = updateDocument(document);
				Document newDocument = getMatchingDocument(document, documentList);
				processArtifactDocumentObject(document, newDocument, documentList);
			} catch (Throwable t) {
				if (logger.isDebugEnabled()) {
					logger.debug(t.getMessage(), t);
				}
				processAgainList.add(document);
			}
		}
		// Same retry rule as deleteObjects. Documents that never update are returned, and the
		// caller deletes them.
		if (updateList.size() > processAgainList.size()) {
			processAgainList = updateDocuments(processAgainList, documentList);
		}

		return processAgainList;
	}

	/**
	 * During an update of a WSRR asset there is the potential for an updated WSRR generic object
	 * to not have the same list of relationships same as the original object. This is because the
	 * documents will be recreated, resulting in a WSRR generic object relationship to document that does
	 * not exist. This method takes a list of documents and removes all references to the generic object
	 * relationship that point to that particular document.
	 * @param genericObject The wsrr generic object that needs to have it's relationships updated.
	 * @param baseObjList The wsrr documents that can be deleted, along with all references
	 * to those wsrr documents.
	 */
	private void removeAllRelationshipReferences(GenericObject genericObject, List<BaseObject> baseObjList) {
		for (BaseObject baseObject : baseObjList) {
			String target = baseObject.getBsrURI();
			UserDefinedRelationship[] relationships = genericObject.getUserDefinedRelationships();
			if (relationships != null) {
				for (UserDefinedRelationship relationship : relationships) {
					String[] targets = relationship.getTargets();
					if (targets != null) {
						List<String> removedList = new ArrayList<String>();
						for (String bsrUri : targets) {
							if (bsrUri.equals(target) == false) {
								removedList.add(bsrUri);
							}
						}
						// A relationship left with no targets is set to null rather than an empty
						// array.
						if (removedList.isEmpty()) {
							relationship.setTargets(null);
						} else {
							relationship.setTargets(removedList.toArray(new String[removedList.size()]));
						}
					}
				}
			}
		}

	}

	private void processArtifactDocumentObject(Document oldDocument, Document newDocument, List documentList) {
		documentList.remove(newDocument);
		Set<String> keys = artifactDocumentMap.keySet();
		Iterator<String> iter = keys.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			Document obj = artifactDocumentMap.get(key);
			// Identity comparison on purpose: the map holds the same instances that getDocuments
			// put in the list.
			if (obj == newDocument) {
				artifactDocumentMap.put(key, oldDocument);
				break;
			}
		}
	}

	private Document getMatchingDocument(BaseObject baseObj, List documentList) {
		Document newDocument = null;
		if (baseObj instanceof Document) {
			for (int x = 0; x < documentList.size(); x++) {
				Document document = (Document) documentList.get(x);
				// Name and location must both match exactly for an existing document to count as
				// the same artifact.
				if (document.getName().equals(baseObj.getName())
						&& document.getLocation().equals(((Document) baseObj).getLocation())) {
					newDocument = document;
					break;
				}
			}
		}

		return newDocument;
	}

	private BaseObject getTargetObject(String target, BaseObject[] artefacts) {
		if (artefacts != null) {
			for (BaseObject baseObject : artefacts) {
				if (baseObject.getBsrURI().equals(target)) {
					return baseObject;
				}
			}
		}
		return null;
	}

	/**
	 * Checks the mapping to see if the relationship is mapped to a wsrr relationship.
	 * @param bsrURI The target generic relationship uri to relate to.
	 * @param asset The RAM asset type being published.
	 * @param relatedAsset The related RAM asset.
	 * @param relationshipName The name of the relationship.
	 * @param mapping The mapping manager to check.
	 * @param repositoryUser The user type to use for accessing the asset type.
	 * @throws Exception
	 */
	public void updateMappedRelationship(String bsrURI, IAsset asset, IAsset relatedAsset, String relationshipName,
			ALEMappingManager mapping, IUser repositoryUser) throws Exception {

		if (mapping != null) {
			DataGraphType dt = service.getCoreService().retrieve(bsrURI);
			if (dt == null) {
				return;
			}
			if (dt.getWSRR().getArtefacts(0) instanceof GenericObject == false) {
				// assert! should not happen
				return;
			}
			GenericObject genericObject = (GenericObject) dt.getWSRR().getArtefacts(0);

			List<Relationship> list = mapping.getRelationshipTypeMapping(asset);

			// Only the first mapping whose RAM name equals relationshipName is used. The method
			// returns after it even if the related asset has no URI. Targets are only ever added
			// here, never removed.
			for (int x = 0; x < list.size(); x++) {
				Relationship relationshipTypeMapping = list.get(x);
				if (relationshipTypeMapping.getRamName() != null
						&& relationshipTypeMapping.getRamName().length() > 0
						&& relationshipTypeMapping.getRamName().equals(relationshipName)) {
					// Get the related asset BsrUri and add as relationship
					String bsrUri = getRelatedAssetBsrUri(relatedAsset);
					if (bsrUri != null) {
						boolean update = true;
						List relatedDocuments = new ArrayList<String>();
						relatedDocuments.add(bsrUri);
						update = addRelatedDocumentsToDataGraph(genericObject, dt, relatedDocuments,
								relationshipTypeMapping.getWsrrName());
						if (update) {
							logger.debug("Calling remote API to update the final datagraph");
							service.getCoreService().update(dt);
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Combines the asset id and version into a single string so that it can be used as the RAM associated id in WSRR.
	 * @param assetId The RAM asset id.
	 * @param assetVersion The RAM asset version.
	 * @return
	 */
	private String getRAMAssetVersion(String assetId, String assetVersion) {
		// For example, id "abc" and version "1.0" give "abc,1.0".
		return assetId + "," + assetVersion;
	}

	/**
	 * Adds the custom properties to a wsrr generic object.
	 * @param asset The RAM asset.
	 * @param genericObject The wsrr generic object to add custom properties to.
	 * @param mappingManager The mapping manager that contains the mapping files.
	 * @param state The state that the asset is currently in.
	 * @return True if there was a change in the custom properties, otherwise false.
	 */
	@SuppressWarnings("unchecked")
	private boolean addCustomProperties(IAsset asset, GenericObject genericObject, ALEMappingManager mappingManager,
			String state) {

		boolean updateRequired = false;
		ManifestAccessor accessor = asset.getManifestAccessor();
		Map customAttributesMap = accessor.initializeCustomAttributes(true, Collections.EMPTY_LIST);

		Mapping assetMapping = null;
		if (mappingManager != null) {
			assetMapping = mappingManager.getAssetTypeMapping(asset);
		}

		// A fresh timestamp on every non-legacy publish.
		if (!isLegacyPublishing()) {
			addCustomProperty("_ale_lastSynced", String.valueOf(System.currentTimeMillis()), genericObject);
		}

		if (assetMapping != null) {
			// always add these

			String stateName = "state";
			String remoteStateName = mappingManager.getRemoteAttributeName(assetMapping, stateName);
			String stateValue = state;
			updateRequired = addCustomProperty(remoteStateName, stateValue, genericObject) || updateRequired;

			String fullDescName = "description";
			String remoteDescName = mappingManager.getRemoteAttributeName(assetMapping, fullDescName);
			String fullDescVal = asset.getDescription();
			updateRequired = addCustomProperty(remoteDescName, fullDescVal, genericObject) || updateRequired;

			String assetManagerLink = "AssetManagerLink";
			String remoteAssetWebLink = mappingManager.getRemoteAttributeName(assetMapping, assetManagerLink);
			if (remoteAssetWebLink == null) {
				// An unmapped asset link still gets published under this default name. The GUID is
				// published only when it is mapped.
				remoteAssetWebLink = "ale63_assetWebLink";
			}
			updateRequired = addCustomProperty(remoteAssetWebLink, RAMWSRRUtil.getRamUrl(asset), genericObject)
					|| updateRequired;

			String guid = "GUID";
			String remoteGuidName = mappingManager.getRemoteAttributeName(assetMapping, guid);
			if (remoteGuidName != null) {
				updateRequired = addCustomProperty(remoteGuidName, asset.getId(), genericObject) || updateRequired;
			}
		} else {
			// without a mapping, write the id and asset link as plain custom properties
			if (isLegacyPublishing()) {
				addCustomProperty("ID", getRAMAssetVersion(asset.getId(), asset.getVersion()),
						genericObject);
			} else {
				addCustomProperty("GUID", asset.getId(), genericObject);
			}
			addCustomProperty("AssetManagerLink", RAMWSRRUtil.getRamUrl(asset), genericObject);
		}

		// now we do custom RAM attributes
		if (!customAttributesMap.isEmpty()) {
			for (Iterator iter = customAttributesMap.values().iterator(); iter.hasNext();) {
				ManifestAccessor.CustomAttribute ca = (ManifestAccessor.CustomAttribute) iter.next();
				// Self-defined attributes are never published. This excludes the Link and BsrURI
				// attributes that setAttribute adds to the asset as self-defined, so WSRR's own
				// link is not pushed back.
				if (ca.isAttributeSet() && !ca.isSelfDefined()) {
					if (!isXMLAttribute(ca)) {
						String name = ca.getName();
						String remoteName = null;
						if (assetMapping != null) {
							remoteName = mappingManager.getRemoteAttributeName(assetMapping, name);
						} else {
							// make sure it is valid NCName
							name = name.replace(' ', '_');
							if (isValidNCName(name)) {
								remoteName = name;
							}
						}
						if ((remoteName != null) && (remoteName.length() > 0)) {
							String value = getValue(ca);
							// Empty values are not published, so a cleared attribute leaves its
							// old WSRR value in place.
							if ((value != null) && (value.length() > 0)) {
								updateRequired = addCustomProperty(remoteName, value, genericObject) || updateRequired;
							}
						}
					}
				}
			}
		}
		return updateRequired;
	}

	private boolean isValidNCName(String value) {
		boolean valid = true;
		for (int x = 0; x < value.length(); x++) {
			if (x == 0) {
				// The first character is checked against the NCName start rule and the rest
				// against the NCName rule. An empty string counts as valid, so callers check the
				// length separately.
				valid = XMLChar.isNCNameStart(value.charAt(x));
			} else {
				valid = XMLChar.isNCName(value.charAt(x));
			}
			if (!valid) {
				break;
			}
		}
		return valid;
	}

	/**
	 * Checks whether the custom attribute is defined as an XML attribute.
	 * @param ca The custom attribute to check.
	 * @return True if the attribute is of XML type, otherwise false.
	 */
	private boolean isXMLAttribute(ManifestAccessor.CustomAttribute ca) {
		try {
			Attribute attDef = AssetTypeManager.getInstance().getAttribute(ca.getURIString());
			AttributeConstants.Type type = attDef.getAttributeType();
			if (!AttributeConstants.XML.equals(type.name())) {
				return false;
			}
			return true;
		} catch (AssetTypeManager.AttributeNotFoundException e) {
			logger.error(e.toString(), e);
			return false;
		}
	}

	private String getValue(ManifestAccessor.CustomAttribute ca) {
		String value = null;
		if (ca.isAttributeSet()) {
			if (ca.isRestrictedValues()) {
				// Only the first of several restricted values is published.
				value = ca.getRestrictedAttributeValues()[0].getName();
			} else {
				value = ca.getUnrestrictedAttributeValue();
			}
		}
		try {
			Attribute attDef = AssetTypeManager.getInstance().getAttribute(ca.getURIString());
			AttributeConstants.Type type = attDef.getAttributeType();
			// Date attributes hold milliseconds since the epoch and are published as yyyy-MM-dd in
			// the JVM's default time zone. "86400000" gives "1970-01-02" in UTC. Unparsable values
			// give null.
			if (AttributeConstants.DATE.equals(type.name())) {
				if (value == null) {
					return null;
				}
				try {
					Long dateLong = Long.parseLong(value);
					Date date = new Date(dateLong);
					return new SimpleDateFormat("yyyy-MM-dd").format(date);
				} catch (Exception ex) {

				}
				return null;

			}
		} catch (AssetTypeManager.AttributeNotFoundException e) {
			logger.error(e.toString(), e);
			return null;
		}
		return value;
	}

	/**
	 * Add a UserDefinedProperty to a base object, or update its value if it already exists.
	 * @param name Name of the property
	 * @param value Value of the property
	 * @param baseObject The object to set the property on.
	 * @return True if the object was changed, otherwise false.
	 */
	private boolean addCustomProperty(String name, String value, BaseObject baseObject) {
		boolean updateRequired = false;
		if ((name == null) || (name.length() == 0)) {
			return false;
		}
		// "namespace", in any case, sets the object's namespace instead of a user-defined
		// property.
		if ("namespace".compareToIgnoreCase(name) == 0) {
			if (UtilitiesCommon.stringsEqualOrEmpty(baseObject.getNamespace(), value) == false) {
				baseObject.setNamespace(value);
				updateRequired = true;
			}
		} else {
			// Reserved system properties are never written, so a mapping to one of them is
			// ignored.
			if (isReservedName(name) == false) {
				UserDefinedProperty[] newProperties = null;
				UserDefinedProperty[] properties = baseObject.getUserDefinedProperties();
				UserDefinedProperty property = null;
				if (properties != null) {
					for (UserDefinedProperty p : properties) {
						if (name.equals(p.getName())) {
							property = p;
							break;
						}
					}
					// The array grows by one, and the new property takes the last slot below.
					if (property == null) {
						// copy the array
						newProperties = new UserDefinedProperty[properties.length + 1];
						System.arraycopy(properties, 0, newProperties, 0, properties.length);
						updateRequired = true;
					}
				} else {
					newProperties = new UserDefinedProperty[1];
					updateRequired = true;
				}
				if (property == null) {
					property = new UserDefinedProperty();
					newProperties[newProperties.length - 1] = property;
					baseObject.setUserDefinedProperties(newProperties);
					updateRequired = true;
				}

				property.setName(name);
				if (UtilitiesCommon.stringsEqualOrEmpty(property.getValue(), value) == false) {
					property.setValue(value);
					updateRequired = true;
				}

			}
		}
		return updateRequired;
	}

	private boolean isReservedName(String name) {
		// Names compare ignoring case, so "BSRURI" is reserved too.
		if ("bsrURI".compareToIgnoreCase(name) == 0) {
			return true;
		} else if ("owner".compareToIgnoreCase(name) == 0) {
			return true;
		} else if ("lastModified".compareToIgnoreCase(name) == 0) {
			return true;
		} else if ("creationTimestamp".compareToIgnoreCase(name) == 0) {
			return true;
		} else if ("lastModifiedBy".compareToIgnoreCase(name) == 0) {
			return true;
		} else if ("primaryType".compareToIgnoreCase(name) == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Updates the reverse relationships on the published related assets.
	 */
	protected void updateRelatedAssetsRelationships() {
		List<RelatedAsset> relatedAssets = asset.getManifestAccessor().getRelatedAssets();
		AssetRelationshipManager.AssetRelationTypesLookup assetRelationships = AssetRelationshipManager.getInstance()
				.getLookupTables();

		if (relatedAssets != null) {
			for (RelatedAsset relatedAsset : relatedAssets) {
				try {
					IAsset relAsset = AssetManager.getInstance().getAsset(user, relatedAsset.getAssetId(),
							relatedAsset.getAssetVersion(), false);
					BaseObject relWSRRObject = service.getPublishedAsset(relatedAsset.getAssetId(), relatedAsset
							.getAssetVersion());
					// Only related assets that are already published get the reverse relationship.
					// A failure for one asset is logged and does not stop the rest.
					if (relWSRRObject != null) {
						AssetRelationType otherEnd = getOtherEnd(relatedAsset, assetRelationships);
						if (otherEnd != null){
							String reverseRelationshipName = otherEnd.getName();
							updateMappedRelationship(relWSRRObject.getBsrURI(), relAsset, asset,
									reverseRelationshipName, getMapping(), user);
						}
					}
				} catch (Throwable t) {
					logger.error(t.getMessage(), t);
				}
			}
		}
	}

	/**
	 * Returns the inverse relationship for this relation
	 * @param relation
	 * @param lookup
	 * @return the other end of the relationship, or null if there is no existing inverse relationship
	 */
	private AssetRelationType getOtherEnd(RelatedAsset relation,
			AssetRelationshipManager.AssetRelationTypesLookup lookup) {
		AssetRelationType fromType = lookup.getFromName(relation.getRelationshipType());
		// Null when the relationship type is unknown. That related asset is then skipped.
		return (fromType != null ? fromType.getOtherEnd() : null);
	}

	private ResultDetail publishAsset(Action action) {
		ResultDetail resultDetail = new ResultDetail();
		String bsrUri = null;
		if (mappingDefined() && (action != null)) {
			// Only actions aimed at WSRR are handled. Any other target returns a ResultDetail with
			// nothing set.
			if ((action.getAction() != null) && (action.getTarget().equals(TargetType.WSRR))) {
				boolean canCreate = false;
				boolean canUpdate = false;
				ActionType actionType = action.getAction();
				// CREATE allows updating an already published asset as well. UPDATE never creates.
				if (ActionType.CREATE.equals(actionType)) {
					canCreate = true;
					canUpdate = true;
				} else if (ActionType.UPDATE.equals(actionType)) {
					canUpdate = true;
				}
				try {
					// The published object is looked up from the asset's manifest. A null result
					// means the asset is not in WSRR yet.
					BaseObject baseObject = service.getPublishedAsset(asset.getManifestAccessor());
					bsrUri = createOrUpdateGenericObject(baseObject, canCreate, canUpdate);
					if (bsrUri != null) {
						resultDetail.setMessage(bsrUri);
					}
					resultDetail.setReturnCode(0);
				} catch (Exception e) {
					String message = e.getLocalizedMessage();
					if (message == null) {
						message = e.toString();
					}
					logger.error(e.getMessage(), e);
					resultDetail.setMessage(message);
					resultDetail.setReturnCode(2);
				}
			}
		} else if (getMapping() == null || isLegacyPublishing() || isEmptyMapping()) {
			try {
				BaseObject baseObject = service.getPublishedAsset(asset.getManifestAccessor());
				bsrUri = createOrUpdateGenericObject(baseObject, true, true);
				resultDetail.setMessage(bsrUri);
				resultDetail.setReturnCode(0);
			} catch (Exception e) {
				String message = e.getLocalizedMessage();
				if (message == null) {
					message = e.toString();
				}
				logger.error(e.getMessage(), e);
				resultDetail.setMessage(message);
				resultDetail.setReturnCode(2);
			}
		}

		return resultDetail;
	}

	private String createOrUpdateGenericObject(BaseObject baseObject, boolean canCreate, boolean canUpdate)
			throws Exception {
		String bsrUri = null;
		// With canCreate but an already published asset, or canUpdate with none published, neither
		// branch runs and null is returned. An UPDATE action on an unpublished asset does nothing.
		if (canCreate && (baseObject == null)) {
			if (isLegacyPublishing() == true) {
				createTemplate();
			}
			bsrUri = createGenericObject();
			// The reverse relationships and the stored BsrURI/Link attributes apply only to
			// non-legacy publishing. This runs after the generic object exists in WSRR, so the
			// related objects and the link can refer to it.
			if (isLegacyPublishing() == false){
				updateRelatedAssetsRelationships();
				// Runs after updateRelatedAssetsRelationships. At that point this asset's own
				// BsrURI attribute may not be set yet, so getRelatedAssetBsrUri falls back to
				// looking the asset up in WSRR.
				updateAssetAttributes(bsrUri);
			}
		} else if (canUpdate && (baseObject != null)) {
			bsrUri = baseObject.getBsrURI();
			updateGenericObject(baseObject.getBsrURI());
			// once the generic object is updated
			// we set the relationships.
			if (isLegacyPublishing() == false){
				updateRelatedAssetsRelationships();
				updateAssetAttributes(bsrUri);
			}
		}

		return bsrUri;
	}

	private boolean mappingDefined() {
		// A mapping counts as defined only when the configuration names a mapping asset GUID.
		if ((config.getMappingAssetGuid() != null) && (config.getMappingAssetGuid().length() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the WSRR bsrURI and the link to WSRR on the RAM asset.
	 * 
	 * @param bsrUri
	 * @throws Exception
	 */
	private void updateAssetAttributes(String bsrUri) throws Exception, IOException,
			IRepositoryAccess.AssetNotFoundException, IRepositoryAccess.AssetAlreadyExistsException,
			IRepositoryAccess.CollisionDetectedException, AssetManager.ValidationException,
			IRepositoryAccess.AssetLockedException {
		// with a policy context the JAXB asset is updated, otherwise the cached asset
		if (policyContext != null) {
			updateJaxBAsset(bsrUri);
		} else {
			updateIAsset(bsrUri);
		}
	}

	/**
	 * Update the XJAB model asset, using the policy context
	 * 
	 * @param bsrUri
	 */
	private void updateJaxBAsset(String bsrUri) {
		// fill in the BsrURI
		boolean updateNeeded = setJaxBAttribute("BsrURI", bsrUri);

		// fill in link to WSRR
		String link = RAMWSRRUtil.getLinkToWSRR(getWSRRWebBaseUrl(), service.getLinkText(bsrUri), bsrUri);
		updateNeeded = setJaxBAttribute("Link", link) || updateNeeded;
	}

	/**
	 * Update the specified RAM JAXB asset attribute in memory using the specified value
	 * 
	 * @param name
	 *            the RAM attribute to write
	 * @param value
	 *            the value
	 * @return true if a change was performed
	 */
	protected boolean setJaxBAttribute(String name, String value) {
		boolean updateNeeded = false;
		boolean found = false;

		AssetAttribute boundAttribute = policyContext.getRAMAsset().getAssetAttribute(name);

		if (boundAttribute != null) {
			// An attribute counts as found only when it has at least one value, and only the first
			// value is compared.
			if (boundAttribute.getValues() != null && boundAttribute.getValues().length > 0) {
				String attrValue = boundAttribute.getValues()[0];
				found = true;
				if (!UtilitiesCommon.objectsEqual(attrValue, value)) {
					updateNeeded = true;
					boundAttribute.setValues(new String[] { value });
					policyContext.getRAMAsset().setAssetAttributes(new AssetAttribute[] { boundAttribute });
				}
			}
		}

		// If the attribute has no value (or is missing), add it to the asset's attributes.
		if (!found) {
			AssetAttribute attribute = new AssetAttribute();
			attribute.setName(name);
			attribute.setValues(new String[] { value });
			policyContext.getRAMAsset().setAssetAttributes(new AssetAttribute[] { attribute });
			updateNeeded = true;
		}

		if (updateNeeded) {
			// The asset is queued for saving only when a value actually changed or was added.
			policyContext.getRAMSession().queueAssetForPut(policyContext.getRAMAsset());
		}

		return updateNeeded;
	}

	/**
	 * Update the cached copy of the IAsset and save it if it changed.
	 * 
	 * @param bsrUri
	 * @throws IOException
	 * @throws IRepositoryAccess.AssetNotFoundException
	 * @throws IRepositoryAccess.AssetAlreadyExistsException
	 * @throws IRepositoryAccess.CollisionDetectedException
	 * @throws AssetManager.ValidationException
	 * @throws IRepositoryAccess.AssetLockedException
	 */
	@SuppressWarnings("unchecked")
	private void updateIAsset(String bsrUri) throws IOException, IRepositoryAccess.AssetNotFoundException,
			IRepositoryAccess.AssetAlreadyExistsException, IRepositoryAccess.CollisionDetectedException,
			AssetManager.ValidationException, IRepositoryAccess.AssetLockedException {
		// get the cached copy of the asset
		ManifestBuilder mf = asset.getManifestBuilder(0);

		Map<String, ManifestAccessor.CustomAttribute> customAttributeMap = mf.initializeCustomAttributes(true,
				Collections.EMPTY_LIST, false);

		String link = RAMWSRRUtil.getLinkToWSRR(getWSRRWebBaseUrl(), service.getLinkText(bsrUri), bsrUri);
		// Both calls run before the check below, so a change to either one triggers a single save.
		boolean updateNeeded = setAttribute(customAttributeMap, "Link", link, mf);
		
		// Store the bsrURI
		updateNeeded = setAttribute(customAttributeMap, "BsrURI", bsrUri, mf) || updateNeeded;
		if (updateNeeded) {
			StoredMessage sm = new StoredMessage(CoreMessages.class);		
			sm.addMessage(EVENT_UPDATE_WSRR_LINK, new Object[0]);
			AssetManager.getInstance().updateAsset(user, asset, mf, false, null, sm, ReviewManager.SUBMIT_REVIEW_OPTION_NOOP, null);
		}
	}

	/**
	 * @return the WSRR web base URL, computed once
	 */
	protected String getWSRRWebBaseUrl() {
		// Computed on first use and then reused for this publisher.
		if (wsrrWebBaseUrl == null){
			wsrrWebBaseUrl = RAMWSRRUtil.getWSRRWebBaseURL(config.getURL(), getMapping());
		}
		return wsrrWebBaseUrl;
	}

	protected boolean setAttribute(Map<String, ManifestAccessor.CustomAttribute> customAttributeMap, String name,
			String value, ManifestBuilder manifestBuilder) {
		boolean updateNeeded = false;
		ManifestBuilder.CustomAttributeUpdate customAttribute = (ManifestBuilder.CustomAttributeUpdate) (Object) getCustomAttribute(
				customAttributeMap, name);

		if (customAttribute == null) {
			// The attribute does not exist yet, so add it as a self defined attribute.
			if (value != null && value.length() > 0) {
				manifestBuilder.addSelfDefinedCustomAttribute(name, value);
				updateNeeded = true;
			}
		} else {
			if ((value != null) && (value.length() != 0)) {
				if (customAttribute.isAttributeSet() == false
						|| value.equals(customAttribute.getUnrestrictedAttributeValue()) == false) {
					customAttribute.setUnrestrictedAttributeValue(value);
					updateNeeded = true;
				}
			} else {
				// An empty value clears an attribute that is set.
				if (customAttribute.isAttributeSet() == true) {
					customAttribute.removeAttribute();
					updateNeeded = true;

				}
			}
		}
		return updateNeeded;
	}

	private ManifestAccessor.CustomAttribute getCustomAttribute(
			Map<String, ManifestAccessor.CustomAttribute> customAttributesMap, String name) {
		if (!customAttributesMap.isEmpty()) {
			for (Iterator<ManifestAccessor.CustomAttribute> iter = customAttributesMap.values().iterator(); iter
					.hasNext();) {
				ManifestAccessor.CustomAttribute ca = iter.next();
				if (ca.getName().equals(name)) {
					return ca;
				}
			}
		}
		return null;
	}

	public String getArtifactURL(String guid, String version, String path, String name) {
		String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath");
		StringBuffer link = new StringBuffer(serverPath);
		// A slash is added only when the server path lacks one. For path "/a/b" and name "x.wsdl"
		// the link ends in "artifact/<guid>/<version>/a/b/x.wsdl".
		if ((link.length() == 0) || link.charAt(link.length() - 1) != '/') {
			link.append('/');
		}
		link.append("artifact/"); 
		link.append(RAMURLEncoder.encode(guid));
		link.append('/');
		// An empty version is encoded as a single space so the version segment is never empty.
		if ((version == null) || version.equals("")) //$NON-NLS-1$
			version = " "; //$NON-NLS-1$
		link.append(RAMURLEncoder.encode(version));
		// Empty path segments such as in "a//b" are dropped by the tokenizer. A null path or name
		// ends the link at the version.
		if ((path != null) && (name != null)) {
			StringTokenizer pathTokens = new StringTokenizer(path, "/"); //$NON-NLS-1$
			while (pathTokens.hasMoreTokens()) {
				link.append('/');
				link.append(RAMURLEncoder.encode(pathTokens.nextToken()));
			}
			link.append('/');
			link.append(RAMURLEncoder.encode(name));
		}
		String url = link.toString();
		return url;
	}

	private void createTemplate() throws IOException, Exception {
		// Legacy only: the schema is uploaded and the template created only if the template is not
		// there yet. The schema comes first.
		boolean exists = service.templateExist(RAMASSET_TEMPLATE_NAME, RAMASSET_TEMPLATE_VERSION);
		if (exists == false) {
			uploadRAMAssetSchema();
			service.createTemplate(RAMASSET_TEMPLATE_NAME, RAMASSET_TEMPLATE_VERSION);
		}
	}

	private void uploadRAMAssetSchema() throws IOException, Exception {
		InputStream stream = null;
		try {
			stream = getClass().getClassLoader().getResourceAsStream(ASSET_MANAGER_XSD);
			if (stream != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Asset Manager XSD loaded");
				}
				byte[] b = getBytesFromStream(stream);
				service.createXSDDocument(ASSET_MANAGER_XSD_NAME, RAMASSET_TEMPLATE_VERSION, RAM_ASSET_DESCRIPTION, b);
			}
		} finally {
			if (stream != null) {
				stream.close();
			}
		}

	}

}
