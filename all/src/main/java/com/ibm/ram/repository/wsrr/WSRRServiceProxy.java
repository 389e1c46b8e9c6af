package com.ibm.ram.repository.wsrr;

import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.common.data.AssetAttribute;
import com.ibm.ram.common.util.ManifestAccessor;
import com.ibm.ram.common.util.ManifestBuilder;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.internal.jaxb.Asset;
import com.ibm.ram.internal.jaxb.AttributeValue;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.wsrr.businessmodelling.schema.ArrayOfModel;
import com.ibm.ram.wsrr.businessmodelling.schema.Model;
import com.ibm.ram.wsrr.businessmodelling.schema.ModelFilter;
import com.ibm.ram.wsrr.commonj.sdo.DataGraphType;
import com.ibm.ram.wsrr.governance.types.GovernanceRecord;
import com.ibm.ram.wsrr.ontology.sdo.IOntologyClass;
import com.ibm.ram.wsrr.ontology.sdo.IOntologySystem;
import com.ibm.ram.wsrr.options.Options;
import com.ibm.ram.wsrr.sdo.BaseObject;
import com.ibm.ram.wsrr.sdo.ComplexTypeDefinition;
import com.ibm.ram.wsrr.sdo.GenericDocument;
import com.ibm.ram.wsrr.sdo.GenericObject;
import com.ibm.ram.wsrr.sdo.GraphQuery;
import com.ibm.ram.wsrr.sdo.PolicyDocument;
import com.ibm.ram.wsrr.sdo.PropertyQuery;
import com.ibm.ram.wsrr.sdo.PropertyQueryResult;
import com.ibm.ram.wsrr.sdo.SCAModule;
import com.ibm.ram.wsrr.sdo.SOAPAddress;
import com.ibm.ram.wsrr.sdo.UserDefinedProperty;
import com.ibm.ram.wsrr.sdo.UserDefinedRelationship;
import com.ibm.ram.wsrr.sdo.WSDLDocument;
import com.ibm.ram.wsrr.sdo.WSDLPort;
import com.ibm.ram.wsrr.sdo.WSDLService;
import com.ibm.ram.wsrr.sdo.WSRR;
import com.ibm.ram.wsrr.sdo.XMLDocument;
import com.ibm.ram.wsrr.sdo.XSDDocument;
import com.ibm.ram.wsrr.ws.sdo.QueryResult;
import com.ibm.wsrr.services.IBusinessModelService;
import com.ibm.wsrr.services.ICoreService;
import com.ibm.wsrr.services.IGovernanceService;
import com.ibm.wsrr.services.IOntologyService;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Proxy for the remote WSRR SOAP-based service.
 * 
 * @ibm-api
 */
public class WSRRServiceProxy {

	/** The logger for logging of the messages. */
	private static final Logger logger = Logger.getLogger(WSRRServiceProxy.class);

	/** The WSRA asset template name. */
	public static final String RAMASSET_TEMPLATE_NAME = "RationalAssetManagerAsset"; //$NON-NLS-1$
	/** The WSRR template URI. */
	private static final String TEMPLATE_URI = "http://www.ibm.com/xmlns/prod/serviceregistry/6/0/core#Template"; //$NON-NLS-1$

	/** The Constant ALL_WSDLDOCUMENT_QUERY for all WSDLDocument query */
	public static final String ALL_WSDLDOCUMENT_QUERY = "/WSRR/WSDLDocument"; //$NON-NLS-1$
	/** The Constant ALL_XSDDOCUMENT_QUERY for all XSDDocument query */
	public static final String ALL_XSDDOCUMENT_QUERY = "/WSRR/XSDDocument"; //$NON-NLS-1$
	/** The Constant ALL_XMLDOCUMENT_QUERY for all XMLDocument query */
	public static final String ALL_XMLDOCUMENT_QUERY = "/WSRR/XMLDocument"; //$NON-NLS-1$
	/** The Constant ALL_POLICYDOCUMENT_QUERY for all PolicyDocument query */
	public static final String ALL_POLICYDOCUMENT_QUERY = "/WSRR/PolicyDocument"; //$NON-NLS-1$
	/** The Constant ALL_MODULEDOCUMENT_QUERY for all MODULEDOCUMENT query */
	public static final String ALL_MODULEDOCUMENT_QUERY = "/WSRR/ModuleDocument"; //$NON-NLS-1$
	/** The Constant ALL_IMPORTDOCUMENT_QUERY for all IMPORTDOCUMENT query */
	public static final String ALL_IMPORTDOCUMENT_QUERY = "/WSRR/ImportDocument"; //$NON-NLS-1$
	/** The Constant ALL_EXPORTDOCUMENT_QUERY for all EXPORTDOCUMENT query */
	public static final String ALL_EXPORTDOCUMENT_QUERY = "/WSRR/ExportDocument"; //$NON-NLS-1$
	/** The Constant ALL_GENERICOBJECT_QUERY for all GENERICOBJECT query */
	public static final String ALL_GENERICOBJECT_QUERY = "/WSRR/GenericObject"; //$NON-NLS-1$
	/** The Constant ALL_GENERICDOCUMENT_QUERY for all GENERICDOCUMENT query */
	public static final String ALL_GENERICDOCUMENT_QUERY = "/WSRR/GenericDocument"; //$NON-NLS-1$
	/** The Constant ALL_SCAMODULE_QUERY for all SCAMODULE query */
	public static final String ALL_SCAMODULE_QUERY = "/WSRR/SCAModule"; //$NON-NLS-1$
	/** The Constant COMPLEX_TYPE_DEFINITION_QUERY for all COMPLEX_TYPE_DEFINITION query */
	public static final String COMPLEX_TYPE_DEFINITION_QUERY = "/WSRR/ComplexTypeDefinition"; //$NON-NLS-1$
	/** The Constant TEMPLATE_QUERY for all templates query */
	public static final String TEMPLATE_QUERY = "/WSRR/ComplexTypeDefinition[exactlyClassifiedByAnyOf(.,'http://www.ibm.com/xmlns/prod/serviceregistry/6/0/core#Template')]"; //$NON-NLS-1$
	/** The WSDL file suffix. */
	public static final String WSDL_FILE_SUFFIX = ".wsdl"; //$NON-NLS-1$
	/** The XSD file suffix. */
	public static final String XSD_FILE_SUFFIX = ".xsd"; //$NON-NLS-1$
	/** The export file suffix. */
	public static final String EXPORT_FILE_SUFFIX = ".export"; //$NON-NLS-1$
	/** The import file suffix. */
	public static final String IMPORT_FILE_SUFFIX = ".import"; //$NON-NLS-1$
	/** The manifest file suffix. */
	public static final String MANIFEST_FILE_SUFFIX = ".mf"; //$NON-NLS-1$
	/** The module file suffix. */
	public static final String MODULE_FILE_SUFFIX = "sca.module"; //$NON-NLS-1$
	/** The XML file suffix. */
	public static final String XML_FILE_SUFFIX = ".xml"; //$NON-NLS-1$
	/** The Policy file suffix. */
	public static final String POLICY_FILE_SUFFIX = ".policy"; //$NON-NLS-1$
	/** The query string to retrieve the published template. */
	private static final String PUBLISHED_TEMPLATE_ASSET_QUERY = "/WSRR/GenericObject[@ID=''{0}'']"; //$NON-NLS-1$
	/** The query string to retrieve a published asset. */
	private static final String PUBLISHED_ASSET_QUERY = "/WSRR/GenericObject[@ale63_guid=''{0}'' and @version=''{1}'']"; //$NON-NLS-1$
	/** The query string to retrieve a published asset. */
	private static final String PUBLISHED_ASSET_QUERY_WITHOUT_MAPPING = "/WSRR/GenericObject[@GUID=''{0}'' and @version=''{1}'']"; //$NON-NLS-1$
	/** The class name of the core service proxy. */
	private static final String CORE_SERVICE_PROXY_CLASSNAME = "com.ibm.wsrr.services.CoreService"; //$NON-NLS-1$
	/** The class name of the Business Model Service proxy. */
	private static final String BUSINESS_MODEL_SERVICE_PROXY_CLASSNAME = "com.ibm.wsrr.services.BusinessModelService"; //$NON-NLS-1$
	/** The class name of the ontology Service proxy. */
	private static final String ONTOLOGY_SERVICE_PROXY_CLASSNAME = "com.ibm.wsrr.services.OntologyService"; //$NON-NLS-1$
	/** The class name of the governance Service proxy. */
	private static final String GOVERNANCE_SERVICE_PROXY_CLASSNAME = "com.ibm.wsrr.services.GovernanceService"; //$NON-NLS-1$

	/** Query to retrieve an organization */
	private static final String ORGANIZATION_QUERY = "/WSRR/GenericObject[matches(@name,''{0}'',''i'') and exactlyClassifiedByAllOf(.,''http://www.ibm.com/xmlns/prod/serviceregistry/v6r3/ALEModel#Organization'')]"; //$NON-NLS-1$

	/** The ontology target end point. */
	private URL ontologytargetendpoint;

	/** The core target end point. */
	private URL coretargetendpoint;

	/** The business modelling end point */
	private URL businessModellingEndPoint;

	/** The core service. */
	private ICoreService coreService = null;

	/** The ontology service. */
	private IOntologyService ontologyService = null;

	/** The wsrr user name. */
	private String username;

	/** The wsrr password. */
	private String password;

	/** The business modelling service. */
	private IBusinessModelService businessModellingService = null;

	/** Governance end point */
	private URL governanceEndPoint;

	/** the Governance Service */
	private IGovernanceService governanceService = null;

	/**
	 * Instantiates a new wSRR service proxy.
	 * 
	 * @param url
	 *            the url
	 * @param login
	 *            the login
	 * @param password
	 *            the password
	 */
	public WSRRServiceProxy(String url, String login, String password) {
		// All four end points are derived from the same base URL. The credentials are kept and
		// passed to each service when it is first created.
		try {
			String wsrrTargetEndPoint = RAMWSRRUtil.constructWSRRTargetEndPointURLString(url);

			String ontologyEndPoint = RAMWSRRUtil.constructOntologyTargetEndPointURLString(url);

			String modelEndPoint = RAMWSRRUtil.getModelEndPoint(url);

			String governanceURL = RAMWSRRUtil.getGovernanceEndPointURL(url);
			coretargetendpoint = new URL(wsrrTargetEndPoint);
			ontologytargetendpoint = new URL(ontologyEndPoint);
			businessModellingEndPoint = new URL(modelEndPoint);
			governanceEndPoint = new URL(governanceURL);
			this.username = login;
			this.password = password;
		}
		catch (MalformedURLException e) {
			logger.error(e.getMessage(), e);
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Retrieves all WSDL documents
	 * 
	 * @return the all wsdl documents
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.WSDLDocument[] getAllWSDLDocuments() throws Exception {
		com.ibm.ram.wsrr.sdo.WSDLDocument[] documents = null;
		// executeQuery never returns null, so the result always has one entry per data graph. An
		// entry of another type throws ClassCastException on the cast below.
		BaseObject[] baseObjects = executeQuery(ALL_WSDLDOCUMENT_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.WSDLDocument[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (WSDLDocument) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieves all module documents
	 * 
	 * @return the all artifact Module documents
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.SCAModule[] getAllSCAModules() throws Exception {
		com.ibm.ram.wsrr.sdo.SCAModule[] documents = null;
		BaseObject[] baseObjects = executeQuery(ALL_SCAMODULE_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.SCAModule[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (SCAModule) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieves all policy documents
	 * 
	 * @return the all policy documents
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.PolicyDocument[] getAllPolicyDocuments() throws Exception {
		com.ibm.ram.wsrr.sdo.PolicyDocument[] documents = null;
		BaseObject[] baseObjects = executeQuery(ALL_POLICYDOCUMENT_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.PolicyDocument[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (PolicyDocument) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieves all XML documents
	 * 
	 * @return the all xML documents
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.XMLDocument[] getAllXMLDocuments() throws Exception {
		com.ibm.ram.wsrr.sdo.XMLDocument[] documents = null;
		BaseObject[] baseObjects = executeQuery(ALL_XMLDOCUMENT_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.XMLDocument[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (XMLDocument) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieve all generic documents.
	 * 
	 * @return the generic document[]
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.GenericDocument[] getAllGenericDocuments() throws Exception {
		com.ibm.ram.wsrr.sdo.GenericDocument[] documents = null;
		BaseObject[] baseObjects = executeQuery(ALL_GENERICDOCUMENT_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.GenericDocument[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (GenericDocument) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieves all XSD documents
	 * 
	 * @return the all xSD documents
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.XSDDocument[] getAllXSDDocuments() throws Exception {
		com.ibm.ram.wsrr.sdo.XSDDocument[] documents = null;
		BaseObject[] baseObjects = executeQuery(ALL_XSDDOCUMENT_QUERY);
		if (baseObjects != null) {
			documents = new com.ibm.ram.wsrr.sdo.XSDDocument[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				documents[i] = (XSDDocument) baseObjects[i];
			}
			return documents;

		}
		return documents;
	}

	/**
	 * Retrieves all generic objects
	 * 
	 * @return the all generic objects
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public com.ibm.ram.wsrr.sdo.GenericObject[] getAllGenericObjects() throws Exception {
		com.ibm.ram.wsrr.sdo.GenericObject[] objects = null;
		BaseObject[] baseObjects = executeQuery(ALL_GENERICOBJECT_QUERY);
		if (baseObjects != null) {
			objects = new com.ibm.ram.wsrr.sdo.GenericObject[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				objects[i] = (GenericObject) baseObjects[i];
			}
			return objects;
		}
		return objects;
	}

	/**
	 * Retrieves all GenericObjects that have the RAM Asset template applied.
	 * 
	 * @return the all RAM Assets
	 * 
	 * @throws Exception
	 *             the exception
	 */

	public GenericObject[] getAllGenericObjectsBasedOnTemplate() throws Exception {
		GenericObject[] objects = null;
		BaseObject[] baseObjects = executeQuery(buildQuery(RAMASSET_TEMPLATE_NAME));
		if (baseObjects != null) {
			objects = new GenericObject[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				objects[i] = (GenericObject) baseObjects[i];
			}
			return objects;
		}
		return objects;
	}

	/**
	 * Builds the query to retrieve generic objects of a certain type
	 * 
	 * @param ramasset_template_name
	 * @return the built query
	 */
	private String buildQuery(String ramasset_template_name) {
		// Example: "RationalAssetManagerAsset" gives
		// /WSRR/GenericObject[template(.)[@name='RationalAssetManagerAsset']].
		StringBuilder queryBuilder = new StringBuilder(""); //$NON-NLS-1$

		// query to get the GenericObject objects
		queryBuilder.append(ALL_GENERICOBJECT_QUERY);
		// retrieve object of a certain template type
		queryBuilder.append("[template(.)[@name=\'");
		queryBuilder.append(escapeLiteral(ramasset_template_name));
		queryBuilder.append("\']]");

		return queryBuilder.toString();
	}

	/**
	 * Escapes a value for use inside a single-quoted string literal of a query.
	 * 
	 * @param value
	 *            the value
	 * @return the value with single quotes doubled
	 */
	private static String escapeLiteral(String value) {
		// A quote is written inside a quoted query literal by doubling it, so O'Neil becomes
		// O''Neil and cannot end the literal early. A null value stays null, and the builders and
		// MessageFormat then insert the text "null".
		return value == null ? null : value.replace("'", "''"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Returns BaseObjects retrieved by this query
	 * 
	 * @param query
	 *            the query to execute
	 * @return An array of BaseObjects, empty if none were found
	 */
	public BaseObject[] getBaseObjects(String query) throws Exception {
		// The returned array may hold null entries for graphs that had no artefacts.
		BaseObject[] baseObjects = executeQuery(query);
		if (baseObjects != null) {
			return baseObjects;
		}
		return new BaseObject[0];
	}

	/**
	 * Returns the immediate subclasses of this class.
	 * 
	 * @param classURI
	 *            the URI of the class
	 * @param locale
	 *            the locale
	 * @return The subclasses of this class.
	 */
	public IOntologyClass[] getImmediateSubclassesForClass(String classURI,
			String locale) throws Exception {

		return getOntologyService().getImmediateSubclassesForClass(classURI,
				locale);
	}

	/**
	 * @param classURI
	 *            - The class URI
	 * @param locale
	 *            the locale
	 * @return The ontology class
	 */
	public IOntologyClass getOntologyClass(String classURI, String locale) throws Exception {
		return getOntologyService().getClass(classURI, locale);

	}

	/**
	 * @param bsrUri
	 *            the bsrUri of the WSRR object
	 * @return the text for a link to the WSRR object
	 */
	public String getLinkText(String bsrUri) {
		String linkText = "Link to WSRR"; //$NON-NLS-1$
		// Any failure, including a service error, is logged and gives the fallback text, so this
		// method never throws.
		try {
			BaseObject[] baseObjects = retrieve(bsrUri, 0, true);
			if (baseObjects != null && baseObjects.length > 0 && baseObjects[0] instanceof GenericObject) {
				GenericObject go = (GenericObject) baseObjects[0];
				String uri = go.getPrimaryType();
				if (!UtilitiesCommon.isEmptyString(uri)) {
					IOntologyClass ontologyClass = getOntologyClass(uri, null);
					if (ontologyClass != null) {
						linkText = "WSRR " + ontologyClass.getName();//$NON-NLS-1$
					}
				}
				else {
					linkText = "Link To WSRR"; //$NON-NLS-1$
				}
			}
		}
		catch (Throwable t) {
			linkText = "Link To WSRR"; //$NON-NLS-1$
			logger.error(t.getMessage(), t);
		}
		return linkText;
	}

	/**
	 * @param locale
	 *            the locale
	 * @return The ontology systems
	 */
	public IOntologySystem[] getOntologySystems(String locale) throws Exception {
		return getOntologyService().getSystems(locale);

	}

	/**
	 * @param systemURI
	 *            the System URI
	 * @param locale
	 *            the locale
	 * @return the classes
	 */
	public IOntologyClass[] getRootClassesForSystem(String systemURI,
			String locale) throws Exception {
		IOntologyClass[] classes = getOntologyService()
				.getRootClassesForSystem(systemURI, locale);
		// A null answer from the ontology service is turned into an empty array.
		if (classes != null) {
			return classes;
		}
		else {
			return new IOntologyClass[0];
		}
	}

	/**
	 * @param bsrURI
	 *            the uri to search on
	 * @return the base object
	 */
	public BaseObject getBaseObject(String bsrURI) throws Exception {
		BaseObject baseObject = null;
		WSRR wsrr = getWSRRfor(bsrURI);
		// This returns the first artefact, or null when the graph has none.
		if (wsrr.getArtefacts().length > 0) {
			baseObject = wsrr.getArtefacts(0);
		}
		return baseObject;
	}

	/**
	 * @param bsrURI
	 *            the bsrURI
	 * @param url
	 *            the url
	 * @throws Exception
	 *             the exception
	 */
	private void createBackLinkToRam(String bsrURI, String url) throws Exception {
		DataGraphType dtype = getCoreService().retrieve(bsrURI);
		if (dtype != null) {

			WSRR wsrr = dtype.getWSRR();
			// This expects the retrieved graph to hold at least one artefact, and the link is
			// placed on the first one.
			BaseObject baseobject = wsrr.getArtefacts()[0];
			UserDefinedProperty idproperty = null;
			UserDefinedProperty[] properties = baseobject.getUserDefinedProperties();
			if (properties == null) {
				properties = new UserDefinedProperty[0];
			}
			// The first property named AssetManagerLink or ale63_assetWebLink, compared
			// case-insensitively, is reused, so a second link is never added.
			for (int i = 0; i < properties.length; i++) {

				if (properties[i].getName().equalsIgnoreCase("AssetManagerLink")) //$NON-NLS-1$
				{
					idproperty = properties[i];
					break;
				}
				else if (properties[i].getName().equalsIgnoreCase("ale63_assetWebLink")) //$NON-NLS-1$
				{
					idproperty = properties[i];
					break;
				}

			}
			// When there is no link property, a new AssetManagerLink is appended after the
			// existing properties and the whole graph is written back.
			if (idproperty == null) {
				idproperty = new UserDefinedProperty();
				idproperty.setName("AssetManagerLink"); //$NON-NLS-1$
				idproperty.setValue(url);

				UserDefinedProperty[] newproperties = new UserDefinedProperty[properties.length + 1];
				int index = 0;
				for (index = 0; index < properties.length; index++) {
					newproperties[index] = properties[index];
				}
				newproperties[index] = idproperty;
				baseobject.setUserDefinedProperties(newproperties);
				getCoreService().update(dtype);
			}
			else {
				// An existing link that already has a value is kept and nothing is updated. Only
				// an empty link is filled in.
				if (idproperty != null && idproperty.getValue() == null) {
					idproperty.setValue(url);
					getCoreService().update(dtype);
				}

			}

		}
	}

	/**
	 * Creates the XSD document
	 * 
	 * @param name
	 *            the name
	 * @param version
	 *            the version
	 * @param description
	 *            the description
	 * @param bytes
	 *            the bytes
	 * @return the bsr uri
	 * 
	 * @throws Exception
	 *             the exception
	 */
	public String createXSDDocument(String name, String version, String description, byte[] bytes) throws Exception {

		String bsrURI = null;
		XSDDocument baseObject = new XSDDocument();
		baseObject.setName(name);
		baseObject.setVersion(version);
		baseObject.setDescription(description);
		baseObject.setLocation(name);
		// The location is set to the name. Without content nothing is created and null is
		// returned.
		if (bytes != null) {
			baseObject.setContent(bytes);
			// create a datagraph
			DataGraphType datagraph = createDataGraph(baseObject);
			return getCoreService().create(datagraph);
		}
		return bsrURI;

	}

	/**
	 * @param complexTypeName
	 * @param version
	 * @return a query to retrieve the template
	 */
	public String getTemplateQuery(String complexTypeName, String version) {
		// Example: ("Foo", "1.0") gives /WSRR/ComplexTypeDefinition[@name='Foo' and
		// @version='1.0'].
		StringBuilder queryBuilder = new StringBuilder(""); //$NON-NLS-1$
		queryBuilder.append(COMPLEX_TYPE_DEFINITION_QUERY);
		queryBuilder.append("[@name="); //$NON-NLS-1$
		queryBuilder.append("\'");
		queryBuilder.append(escapeLiteral(complexTypeName));
		queryBuilder.append("\'"); //$NON-NLS-1$
		queryBuilder.append(" and @version="); //$NON-NLS-1$
		queryBuilder.append("\'");
		queryBuilder.append(escapeLiteral(version));
		queryBuilder.append("\'"); //$NON-NLS-1$

		queryBuilder.append("]"); //$NON-NLS-1$
		return queryBuilder.toString();
	}

	/**
	 * @return the WSRA Templates
	 */
	public ComplexTypeDefinition[] getTemplates() throws Exception {
		ComplexTypeDefinition[] complexTypes = null;
		BaseObject[] baseObjects = executeQuery(TEMPLATE_QUERY);
		if (baseObjects != null) {
			complexTypes = new ComplexTypeDefinition[baseObjects.length];
			for (int i = 0; i < baseObjects.length; i++) {
				// Every result of TEMPLATE_QUERY is expected to be a ComplexTypeDefinition, and
				// other types throw ClassCastException.
				complexTypes[i] = (ComplexTypeDefinition) (Object) baseObjects[i];
			}
			return complexTypes;
		}
		return new ComplexTypeDefinition[0];
	}

	/**
	 * @return the models
	 */
	public Model[] getModels() throws Exception {
		ModelFilter filter = new ModelFilter();
		// there is no localisable content in the model, so pass in an empty string.
		ArrayOfModel arrayModel = getBusinessModellingService().getModels(filter, ""); //$NON-NLS-1$
		if (arrayModel != null && arrayModel.getModel() != null) {
			return arrayModel.getModel();
		}
		return new Model[0];
	}

	/**
	 * @param name
	 *            the name of the object to search on
	 * @param version
	 *            the version of the object to search on
	 * @param type
	 *            the object type to search on
	 * @return the BsrURI for the object
	 */
	public String getWSRRObjectBsrURI(String name, String version, String type) throws Exception {

		StringBuffer query = new StringBuffer();

		// type is compared with equals against the ALL_*_QUERY constants below, and only a match
		// adds the path. A null type throws NullPointerException.
		if (type.equals(WSRRServiceProxy.ALL_GENERICOBJECT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_GENERICOBJECT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_EXPORTDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_EXPORTDOCUMENT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_IMPORTDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_IMPORTDOCUMENT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_MODULEDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_MODULEDOCUMENT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_POLICYDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_POLICYDOCUMENT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_WSDLDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_WSDLDOCUMENT_QUERY);
		}
		else if (type.equals(WSRRServiceProxy.ALL_XMLDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_XMLDOCUMENT_QUERY);
		}

		else if (type.equals(WSRRServiceProxy.ALL_XSDDOCUMENT_QUERY)) {
			query.append(WSRRServiceProxy.ALL_XSDDOCUMENT_QUERY);
		}
		query.append("[@name=\'");
		query.append(escapeLiteral(name));
		query.append("\' and @version=\'");
		query.append(escapeLiteral(version));
		query.append("\']");

		BaseObject[] baseObjects = executeQuery(query.toString());
		// Only an unambiguous match yields a bsrURI. Zero or several matches give null.
		if (baseObjects != null && baseObjects.length == 1) {
			return baseObjects[0].getBsrURI();
		}

		return null;
	}

	/**
	 * Gets the published asset.
	 * 
	 * @param guid
	 *            the guid to find
	 * @param version
	 *            the version to find
	 * @return the published asset
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject getPublishedAsset(String guid, String version) throws Exception {
		// MessageFormat turns each doubled quote in the pattern into one literal quote and does
		// not reparse the arguments. So guid "a'b" and version "1.0" give
		// /WSRR/GenericObject[@ale63_guid='a''b' and @version='1.0'].
		String query = MessageFormat.format(PUBLISHED_ASSET_QUERY, escapeLiteral(guid), escapeLiteral(version));
		BaseObject[] objects = executeQuery(query);
		if (objects != null && objects.length > 0) {
			return objects[0];
		}
		query = MessageFormat.format(PUBLISHED_ASSET_QUERY_WITHOUT_MAPPING, escapeLiteral(guid), escapeLiteral(version));
		objects = executeQuery(query);
		if (objects != null && objects.length > 0) {
			return objects[0];
		}
		// The last fallback matches the object's ID against guid and version joined by a comma,
		// for example "abc,1.0". Each of the three lookups runs only if the one before found
		// nothing, and the method returns null when all three are empty.
		String id = guid + "," + version; //$NON-NLS-1$
		query = MessageFormat.format(PUBLISHED_TEMPLATE_ASSET_QUERY, escapeLiteral(id));
		objects = executeQuery(query);
		if (objects != null && objects.length > 0) {
			return objects[0];
		}

		return null;
	}

	/**
	 * Gets the published asset.
	 * 
	 * @param asset
	 *            the asset to find published.
	 * 
	 * @return the published asset
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject getPublishedAsset(RAMAsset asset) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Method=getPublishedAsset(Asset)"); //$NON-NLS-1$
		}
		// if the GuidVersion is a match, return the asset
		if (logger.isDebugEnabled()) {
			logger.debug("Getting published asset by Guid=" + asset.getIdentification().getGUID() + ",version=" + asset.getIdentification().getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		// A match by GUID and version wins. Otherwise the BsrURI attribute values are tried, each
		// retrieved at depth 1 without content.
		BaseObject baseObject = getPublishedAsset(asset.getIdentification().getGUID(), asset.getIdentification().getVersion());
		if (baseObject != null) {
			return baseObject;
		}

		// try to get it by bsr, if we had previously published it
		// there should be already a BSR URI.
		AssetAttribute[] attributes = asset.getAssetAttributes();
		// although this is outside the asset object as a whole, it relates to
		// an IDs of the asset on the remote server.
		if (attributes != null) {
			// Every attribute named BsrURI is tried in order, using its first value, until one
			// resolves. The result is null when none does.
			for (AssetAttribute assetAttribute : attributes) {
				String name = assetAttribute.getName();
				if ("BsrURI".equals(name)) { //$NON-NLS-1$
					String[] value = assetAttribute.getValues();
					if ((value != null) && (value.length > 0)) {
						String bsrUri = value[0];
						if (bsrUri != null) {
							BaseObject[] objects = retrieve(bsrUri, 1, true);
							if (objects != null && objects.length > 0) {
								return objects[0];
							}
						}
					}
				}
			}
			return null;
		}
		else {
			return null;
		}

	}

	/**
	 * Gets the GenericObject matching the given Asset.
	 * 
	 * @param asset
	 *            the asset to find published.
	 * 
	 * @return the published asset
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject getPublishedAsset(Asset asset) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Method=getPublishedAsset(Asset)"); //$NON-NLS-1$
		}
		// if the GuidVersion is a match, return the asset
		if (logger.isDebugEnabled()) {
			logger.debug("Getting published asset by Guid=" + asset.getId().getGUID() + ",version=" + asset.getId().getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		BaseObject baseObject = getPublishedAsset(asset.getId().getGUID(), asset.getId().getVersion());
		if (baseObject != null) {
			return baseObject;
		}

		// try to get it by bsr, if we had previously published it
		// there should be already a BSR URI.

		List<AttributeValue> attributeValues = asset.getAttributeValues();

		if (attributeValues != null) {

			for (AttributeValue attributeValue : attributeValues) {
				if (attributeValue.getAttribute() != null && attributeValue.getAttribute().getValue() != null) {
					// The attribute reference holds a jaxb AssetAttribute, and a value of another
					// type throws ClassCastException.
					com.ibm.ram.internal.jaxb.AssetAttribute assetAttribute = attributeValue.getAttribute().getValue();
					String name = assetAttribute.getName();
					if ("BsrURI".equals(name)) { //$NON-NLS-1$
						// Only the first value of the BsrURI attribute is tried.
						if (attributeValue.getValues().size() > 0) {
							String bsrUri = attributeValue.getValues().get(0);
							if (bsrUri != null) {
								BaseObject[] objects = retrieve(bsrUri, 1, true);
								if (objects != null && objects.length > 0) {
									return objects[0];
								}
							}
						}
					}
				}

			}

			return null;
		}
		else {
			return null;
		}

	}

	/**
	 * Gets the object published for the asset described by the given manifest.
	 * 
	 * @param manifestAccessor
	 *            the manifest of the asset to find published.
	 * 
	 * @return the published asset
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject getPublishedAsset(ManifestAccessor manifestAccessor) throws Exception {

		if (logger.isDebugEnabled()) {
			logger.debug("Method=getPublishedAsset(ManifestAccessor)"); //$NON-NLS-1$
		}
		// if the GuidVersion is a match, return the asset
		if (logger.isDebugEnabled()) {
			logger.debug("Getting published asset by Guid=" + manifestAccessor.getId() + ",version=" + manifestAccessor.getVersion()); //$NON-NLS-1$ //$NON-NLS-2$
		}
		BaseObject baseObject = getPublishedAsset(manifestAccessor.getId(), manifestAccessor.getVersion());
		if (baseObject != null) {
			return baseObject;
		}

		String bsrUri = null;
		try {

			Map<String, ManifestAccessor.CustomAttribute> customAttributesMap = manifestAccessor.getCustomAttributes();
			// Custom attributes are built on demand when the manifest has not loaded them, and a
			// ManifestBuilder uses its three-argument form.
			if (customAttributesMap == null) {
				if (manifestAccessor instanceof ManifestBuilder) {
					customAttributesMap = ((ManifestBuilder) manifestAccessor).initializeCustomAttributes(true, Collections.EMPTY_LIST, false);
				}
				else {
					customAttributesMap = manifestAccessor.initializeCustomAttributes(true, Collections.EMPTY_LIST);
				}
			}

			if (customAttributesMap != null && !customAttributesMap.isEmpty()) {

				final Iterator<ManifestAccessor.CustomAttribute> iter = customAttributesMap.values().iterator();
				while (iter.hasNext()) {

					final ManifestAccessor.CustomAttribute ca = iter.next();
					// Attributes with restricted values are skipped, because the bsrURI is read
					// through getUnrestrictedAttributeValue.
					if (ca.isRestrictedValues()) {
						continue;
					}

					if ("BsrURI".equals(ca.getName())) { //$NON-NLS-1$
						// we have a bsrUri set
						if (ca.isAttributeSet()) {

							bsrUri = ca.getUnrestrictedAttributeValue();
							if (bsrUri != null && bsrUri.length() > 0 && logger.isDebugEnabled()) {
								logger.debug("BsrUri=" + bsrUri); //$NON-NLS-1$
							}
						}
						// The search stops at the first BsrURI attribute, even when it has no
						// value set.
						break;
					}

				}
			}
		}
		catch (Throwable t) {
			// Errors while reading the manifest are logged and treated as no bsrURI, while errors
			// from the retrieve below propagate.
			logger.error(t.getMessage(), t);
		}
		if (bsrUri != null) {
			BaseObject[] objects = retrieve(bsrUri, 1, true);
			if (objects != null && objects.length > 0) {
				return objects[0];
			}
		}
		return null;

	}

	/**
	 * @param bsrURI
	 *            the bsr URI to find the object for
	 * @return the object for the given bsr uri
	 */
	private WSRR getWSRRfor(String bsrURI) throws Exception {
		DataGraphType dtype = getCoreService().retrieve(bsrURI);
		return dtype.getWSRR();
	}

	/**
	 * Creates a graphQuery with the Query expression set.
	 * 
	 * @param Query
	 *            the query
	 * @return the graph query
	 */
	private GraphQuery createGraphQuery(String Query) {
		GraphQuery graphQuery = new GraphQuery();
		graphQuery.setQueryExpression(Query);
		return graphQuery;

	}

	/**
	 * Executes a Query
	 * 
	 * @param queryString
	 *            the query string
	 * @return the Base objects
	 * @throws Exception
	 *             the exception
	 */
	private BaseObject[] executeQuery(String queryString) throws Exception {
		// This never returns null. Each data graph gets one slot holding its first artefact, and a
		// graph with no artefacts leaves its slot null. A null datagraph array from the server
		// gives an empty array.
		BaseObject[] baseObjects = null;
		DataGraphType[] dataGraph = executeQueryforDataGraphType(queryString);
		if (dataGraph != null) {
			baseObjects = new BaseObject[dataGraph.length];
			for (int i = 0; i < dataGraph.length; i++) {
				WSRR wsrr = dataGraph[i].getWSRR();
				BaseObject[] artefacts = wsrr.getArtefacts();
				if (artefacts.length > 0) {
					baseObjects[i] = artefacts[0];
				}
			}
			return baseObjects;
		}
		baseObjects = new BaseObject[0];
		return baseObjects;

	}

	/**
	 * Gets the Asset Template
	 * 
	 * @return the Base objects
	 */
	public BaseObject[] getRAMTemplate() {
		BaseObject[] artefacts;
		String query = getTemplateQuery(RAMASSET_TEMPLATE_NAME, "1.0"); //$NON-NLS-1$
		try {
			DataGraphType[] dataGraph = executeQueryforDataGraphType(query);
			// This returns every artefact of the first matching graph, not only the template. The
			// template is looked up by the fixed name and version 1.0. The result is null when
			// nothing matches or on any error, which is logged.
			if (dataGraph.length <= 0) return null;
			WSRR wsrr = dataGraph[0].getWSRR();
			artefacts = wsrr.getArtefacts();
			return artefacts;
		}
		catch (Throwable t) {
			logger.error(t.getMessage(), t);
			return null;
		}

	}

	/**
	 * Executes a Query
	 * 
	 * @param queryString
	 *            the Query String
	 * @return the Data Graph
	 * @throws Exception
	 */
	private DataGraphType[] executeQueryforDataGraphType(String queryString) throws Exception {
		GraphQuery graphQuery = createGraphQuery(queryString);
		DataGraphType dataGraphRequest = createDataGraph(graphQuery);
		QueryResult results = getCoreService().executeQuery(dataGraphRequest);
		return results.getDatagraph();

	}

	/**
	 * Gets the service.
	 * 
	 * @return the service
	 */
	public ICoreService getCoreService() {
		// The service is created on the first call and kept. If the class cannot be loaded or
		// instantiated, the error is logged and null is returned, so callers then fail with
		// NullPointerException, and the next call tries again. asSubclass throws an uncaught
		// ClassCastException when the class does not implement the interface.
		if (coreService == null) {
			try {
				Class<? extends ICoreService> coreServiceClass = Class.forName(CORE_SERVICE_PROXY_CLASSNAME).asSubclass(ICoreService.class);
				if (coreServiceClass != null) {
					coreService = coreServiceClass.newInstance();
					coreService.initialize(coretargetendpoint, username, password);
				}
			}
			catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
			catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
			}
			catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return coreService;
	}

	/**
	 * Gets the Business Model Service.
	 * 
	 * @return the service
	 */
	public IBusinessModelService getBusinessModellingService() {
		// This follows the same lazy creation rule as getCoreService, using the business modelling
		// end point.
		if (businessModellingService == null) {
			try {
				Class<? extends IBusinessModelService> businessModelServiceClass = Class
						.forName(BUSINESS_MODEL_SERVICE_PROXY_CLASSNAME).asSubclass(IBusinessModelService.class);
				if (businessModelServiceClass != null) {
					businessModellingService = businessModelServiceClass.newInstance();
					businessModellingService.initialize(businessModellingEndPoint, username, password);
				}
			}
			catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
			catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
			}
			catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return businessModellingService;
	}

	/**
	 * Gets the ontology service.
	 * 
	 * @return the ontology service
	 */
	public IOntologyService getOntologyService() {
		// This follows the same lazy creation rule as getCoreService, using the ontology end
		// point.
		if (ontologyService == null) {
			try {
				Class<? extends IOntologyService> cls = Class.forName(ONTOLOGY_SERVICE_PROXY_CLASSNAME).asSubclass(IOntologyService.class);
				if (cls != null) {
					ontologyService = cls.newInstance();
					ontologyService.initialize(ontologytargetendpoint, username, password);
				}
			}
			catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
			catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
			}
			catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return ontologyService;
	}

	/**
	 * Creates a datagraph for the given BaseObject.
	 * 
	 * @param object
	 *            the object
	 * @return the data graph type
	 */
	public DataGraphType createDataGraph(BaseObject object) {
		WSRR wsrr = new WSRR();
		BaseObject[] objects = new BaseObject[1];
		objects[0] = object;
		wsrr.setArtefacts(objects);
		// The root path refers to artefact index 0, so the single object must stay at index 0.
		wsrr.setRoot("//@eRootObject/@artefacts.0"); //$NON-NLS-1$
		DataGraphType dg = new DataGraphType();
		dg.setWSRR(wsrr);
		return dg;
	}

	/**
	 * Deletes the WSRR object with the given type, name and version, if it can be found.
	 * 
	 * @param name
	 *            the name to search on
	 * @param version
	 *            the version to search on
	 * @param type
	 *            the type to search on
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean delete(String name, String version, String type) throws Exception {

		String bsrURI = getWSRRObjectBsrURI(name, version, type);
		// At most one object is deleted, and only when name, version and type identify exactly
		// one.
		if (bsrURI != null && bsrURI.length() > 0) {
			getCoreService().delete(bsrURI);
			return true;
		}
		return false;

	}

	/**
	 * Creates a property query from the Query String.
	 * 
	 * @param query
	 *            the Query to create the Property query from
	 * @return the property query
	 */
	private PropertyQuery createPropertyQuery(String query) {
		PropertyQuery propertyQuery = new PropertyQuery();
		propertyQuery.setQueryExpression(query);
		UserDefinedProperty property = new UserDefinedProperty();
		// A property p1 with value bsrURI asks for each match's bsrURI, which executePropertyQuery
		// reads back as the first property of each result.
		property.setName("p1"); //$NON-NLS-1$
		property.setValue("bsrURI"); //$NON-NLS-1$
		propertyQuery.setUserDefinedProperties(new UserDefinedProperty[] { property });
		return propertyQuery;

	}

	/**
	 * Executes properties for the given query.
	 * 
	 * @param query
	 *            the query to run
	 * @return the list
	 * @throws Exception
	 *             the exception
	 */
	private List executePropertyQuery(String query) throws Exception {
		PropertyQuery propertyQuery = createPropertyQuery(query);
		DataGraphType dataGraphRequest = createDataGraph(propertyQuery);
		try {

			QueryResult results = getCoreService().executeQuery(dataGraphRequest);
			DataGraphType[] dataGraphs = results.getDatagraph();
			// Each result holds the single requested property, so its first property is that
			// object's bsrURI. Results without a property result, or with a null value, are
			// skipped.
			if (dataGraphs != null && dataGraphs.length > 0) {
				List list = new ArrayList();
				for (int x = 0; x < dataGraphs.length; x++) {
					PropertyQueryResult result = dataGraphs[x].getPropertyQueryResult();
					if (result == null) continue;
					UserDefinedProperty[] properties = result.getUserDefinedProperties();
					if (properties != null && properties.length > 0) {
						String value = properties[0].getValue();
						if (value != null) {
							list.add(value);
						}
					}
				}
				return list;
			}

		}
		catch (Exception e) {
			throw e;
		}
		// Collections.EMPTY_LIST is immutable, so callers must not add to the list returned when
		// there are no results.
		return Collections.EMPTY_LIST;
	}

	/**
	 * Gets all the Document bsr uris.
	 * 
	 * @return the all WSDL document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllWSDLDocumentBsrURIs() throws Exception {
		return executePropertyQuery(ALL_WSDLDOCUMENT_QUERY);
	}

	/**
	 * Gets all the object bsr uris.
	 * 
	 * @return the GenericObject BSR ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllGenericObjectBsrURIs() throws Exception {
		return executePropertyQuery(ALL_GENERICOBJECT_QUERY);
	}

	/**
	 * Gets all the document bsr uris.
	 * 
	 * @return the policy document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllPolicyDocumentBsrURIs() throws Exception {
		return executePropertyQuery(ALL_POLICYDOCUMENT_QUERY);
	}

	/**
	 * Gets all the module document bsr uris.
	 * 
	 * @return the module document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllSCAModuleBsrURIs() throws Exception {
		return executePropertyQuery(ALL_SCAMODULE_QUERY);
	}

	/**
	 * Gets all the xml document bsr uris.
	 * 
	 * @return the xML document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllXMLDocumentBsrURIs() throws Exception {
		return executePropertyQuery(ALL_XMLDOCUMENT_QUERY);
	}

	/**
	 * Gets the all XSD document bsr uris.
	 * 
	 * @return the all XSD document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllXSDDocumentBsrURIs() throws Exception {
		return executePropertyQuery(ALL_XSDDOCUMENT_QUERY);
	}

	/**
	 * Retrieve all generic document bsr ur is.
	 * 
	 * @return the generic document bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllGenericDocumentBsrURIs() throws Exception {
		return executePropertyQuery(ALL_GENERICDOCUMENT_QUERY);
	}

	/**
	 * Retrieve the bsr uris of the generic objects matching the given query.
	 * 
	 * @param query
	 *            The query to append to the generic object query.
	 * @return the all generic objectt bsr ur is
	 * @throws Exception
	 *             the exception
	 */
	public List getAllGenericObjecttBsrURIs(String query) throws Exception {
		// The argument is appended unchanged after /WSRR/GenericObject, so it must be a predicate
		// such as "[@name='x']", with any quotes in its values already doubled.
		return executePropertyQuery(ALL_GENERICOBJECT_QUERY + query);
	}

	/**
	 * Gets the governance state.
	 * 
	 * @param bsrURI
	 *            the bsr ur ito search on
	 * @return the governance state
	 * @throws Exception
	 *             the exception
	 */
	public String getGovernanceState(String bsrURI) throws Exception {
		GovernanceRecord record = getGovernanceService().getGovernanceRecord(bsrURI);
		if (record != null) {
			// This returns null when the object has no governance record.
			return record.getState();
		}
		else {
			return null;
		}
	}

	/**
	 * Gets the governance service.
	 * 
	 * @return the governance service
	 */
	public IGovernanceService getGovernanceService() {
		// This follows the same lazy creation rule as getCoreService, using the governance end
		// point.
		if (governanceService == null) {
			try {
				Class<? extends IGovernanceService> governanceServiceClass = Class.forName(GOVERNANCE_SERVICE_PROXY_CLASSNAME).asSubclass(IGovernanceService.class);
				if (governanceServiceClass != null) {
					governanceService = governanceServiceClass.newInstance();
					governanceService.initialize(governanceEndPoint, username, password);
				}
			}
			catch (ClassNotFoundException e) {
				logger.error(e.getMessage(), e);
			}
			catch (IllegalAccessException e) {
				logger.error(e.getMessage(), e);
			}
			catch (InstantiationException e) {
				logger.error(e.getMessage(), e);
			}
		}
		return governanceService;
	}

	/**
	 * Finds the WSDL services of a WSDL document: services built from the service versions and their manual endpoints, followed by
	 * the WSDLService objects belonging to the document.
	 * 
	 * @param wsdlBsrUri
	 *            the wsdl bsr ur ito search on
	 * @return the WSDL services
	 * @throws Exception
	 *             the exception
	 */
	public WSDLService[] getWSDLServices(String wsdlBsrUri) throws Exception {

		// Services built from service versions come first in the result, followed by the
		// WSDLService objects of the document.
		List serviceVersions = getAllWSDLServiceVersionConcepts(wsdlBsrUri);

		StringBuilder query = new StringBuilder(""); //$NON-NLS-1$

		query.append("/WSRR/WSDLService[document(.)[@bsrURI=\'"); //$NON-NLS-1$
		query.append(escapeLiteral(wsdlBsrUri));
		query.append("\']]"); //$NON-NLS-1$
		WSDLService[] services = null;
		BaseObject[] baseObjects = executeQuery(query.toString());
		if (baseObjects != null && baseObjects.length > 0) {
			services = new WSDLService[baseObjects.length];
			for (int x = 0; x < baseObjects.length; x++) {
				// A result of another type leaves a null entry, and that null is carried into the
				// returned array.
				if (baseObjects[x] instanceof WSDLService) {
					services[x] = (WSDLService) baseObjects[x];
				}
			}
		}
		if (services != null && services.length > 0) {

			// serviceVersions is the ArrayList built in getAllWSDLServiceVersionConcepts, so it
			// accepts these additions.
			serviceVersions.addAll(Arrays.asList(services));
		}
		return (WSDLService[]) serviceVersions.toArray(new WSDLService[serviceVersions.size()]);
	}

	/**
	 * Gets all the service versions for this WSDL docuemnt
	 * 
	 * @param wsdlBsrUri
	 *            the wsdl bsr ur ito search on
	 * @return the service versions
	 * @throws Exception
	 *             the exception
	 */
	private List getAllWSDLServiceVersionConcepts(String wsdlBsrUri) throws Exception {

		List serviceVersions = new ArrayList();

		StringBuilder query = new StringBuilder(""); //$NON-NLS-1$

		query.append("/WSRR/GenericObject[wsrrtm_authoritativeWSDLs(.)[@bsrURI=\'"); //$NON-NLS-1$
		query.append(escapeLiteral(wsdlBsrUri));
		query.append("\'] and exactlyClassifiedByAllOf(.,\'http://www.ibm.com/xmlns/prod/serviceregistry/6/1/TechnicalModel#ServiceVersion\')]"); //$NON-NLS-1$
		DataGraphType[] dataGraph = executeQueryforDataGraphType(query.toString());
		if (dataGraph != null) {
			for (int i = 0; i < dataGraph.length; i++) {
				WSRR wsrr = dataGraph[i].getWSRR();
				BaseObject[] artefacts = wsrr.getArtefacts();
				if (artefacts != null && artefacts.length > 0) {
					BaseObject serviceVersionObject = artefacts[0];

					// start off with a service version concept, get the
					// original. It should be a generic object type
					if (serviceVersionObject instanceof GenericObject) {
						// Get an array of user defined relationships
						// 'realizingEndpoints' from the genericobject - This
						// will find all the
						// service Endpoints Concepts that are associated with
						// this service
						// version concept. Step through these Service Endpoint
						// concepts (there
						// may be more than one).
						UserDefinedRelationship[] relationships = serviceVersionObject.getUserDefinedRelationships();

						if (relationships != null) {
							boolean found = false;
							// Only the first wsrrtm_realizingEndpoints relationship is used, and
							// the loop stops once it is found.
							for (int x = 0; x < relationships.length && !found; x++) {
								if (relationships[x].getName().equals("wsrrtm_realizingEndpoints")) { //$NON-NLS-1$

									found = true;
									List ports = new ArrayList();
									String[] targets = relationships[x].getTargets();
									if (targets != null && targets.length > 0) {

										for (int y = 0; y < targets.length; y++) {
											BaseObject baseObject = findBaseObject(targets[y], artefacts);
											if (baseObject != null) {
												List manualEndPoints = getManualEndPoints(baseObject, artefacts);
												if (manualEndPoints != null && manualEndPoints.size() > 0) {

													List wsdlPorts = createWSDLPorts(baseObject, manualEndPoints);
													ports.addAll(wsdlPorts);
												}
											}
										}
									}
									// A service version contributes one WSDLService holding ports
									// for the manual SOAP endpoints of all its endpoints. Two
									// endpoints with 1 and 2 manual SOAP endpoints give one
									// service with 3 ports. A version with none contributes
									// nothing.
									if (!ports.isEmpty()) {
										WSDLService service = createWSDLService(serviceVersionObject, ports);
										serviceVersions.add(service);
									}

								}
							}
						}
					}
				}
			}
			return serviceVersions;
		}
		return serviceVersions;
	}

	private WSDLService createWSDLService(BaseObject serviceVersionObject, List ports) {

		WSDLService service = new WSDLService();
		service.setPorts((WSDLPort[]) ports.toArray(new WSDLPort[ports.size()]));
		return service;
	}

	private List createWSDLPorts(BaseObject baseObject, List manualEndPoints) {
		List wsdlPorts = new ArrayList();

		for (int x = 0; x < manualEndPoints.size(); x++) {
			SOAPAddress address = (SOAPAddress) manualEndPoints.get(x);
			WSDLPort wsdlPort = new WSDLPort();
			wsdlPort.setSOAPAddress(address);
			wsdlPorts.add(wsdlPort);
		}
		return wsdlPorts;
	}

	private List getManualEndPoints(BaseObject serviceEndPoint, BaseObject[] artefacts) throws Exception {
		final String MANUALENDPOINTURI = "http://www.ibm.com/xmlns/prod/serviceregistry/6/1/TechnicalModel#ManualSOAPEndpoint"; //$NON-NLS-1$
		UserDefinedRelationship[] relationships = serviceEndPoint.getUserDefinedRelationships();

		List manualEndPoints = new ArrayList();
		if (relationships != null) {
			boolean found = false;
			// Only the first wsrrtm_itEndpoints relationship is used.
			for (int x = 0; x < relationships.length && !found; x++) {
				if (relationships[x].getName().equals("wsrrtm_itEndpoints")) { //$NON-NLS-1$

					found = true;
					String[] targets = relationships[x].getTargets();
					if (targets != null && targets.length > 0) {

						for (int y = 0; y < targets.length; y++) {
							BaseObject baseObject = findBaseObject(targets[y], artefacts);
							if (baseObject != null && baseObject.getClassificationURIs() != null) {

								// A target gets one SOAPAddress for each occurrence of the
								// ManualSOAPEndpoint URI in its classifications.
								for (int z = 0; z < baseObject.getClassificationURIs().length; z++) {
									if (MANUALENDPOINTURI.equals(baseObject.getClassificationURIs()[z])) {
										SOAPAddress soapAddress = new com.ibm.ram.wsrr.sdo.SOAPAddress();
										setSOAPAddressLocation(soapAddress, baseObject);
										manualEndPoints.add(soapAddress);
									}

								}

							}
						}
					}

				}
			}
		}
		return manualEndPoints;
	}

	private void setSOAPAddressLocation(SOAPAddress soapAddress, BaseObject baseObject) {
		UserDefinedProperty[] properties = baseObject.getUserDefinedProperties();
		if (properties != null) {
			for (int x = 0; x < properties.length; x++) {
				// The first wsrrtm_soapLocation value wins. With none, the location stays unset.
				if (properties[x].getName().equals("wsrrtm_soapLocation")) { //$NON-NLS-1$
					soapAddress.setLocation(properties[x].getValue());
					return;
				}
			}
		}
	}

	private BaseObject findBaseObject(String bsrURI, BaseObject[] artefacts) throws Exception {
		// Targets are looked up first in the graph already fetched, and only missing ones cost a
		// retrieve at depth 0 without content. The method returns null when neither finds the
		// object.
		for (int x = 0; x < artefacts.length; x++) {
			if (artefacts[x].getBsrURI().equals(bsrURI)) {

				return artefacts[x];
			}
		}
		BaseObject[] objects = internalRetrieve(bsrURI, 0, true);
		if (objects != null && objects.length > 0) {
			return objects[0];
		}
		return null;
	}

	/**
	 * @param bsrURI
	 *            the bsr ur ito search on
	 * @param depth
	 *            the depth to retrieve to
	 * @param noContent
	 *            a boolean indicating if Centralise Object Content should be retrieved
	 * @return the base objects
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject[] internalRetrieve(String bsrURI, int depth, boolean noContent) throws Exception {
		Options options = new Options();

		options.setDepth(depth);
		options.setNoContent(noContent);
		try {
			DataGraphType dataGraphType = getCoreService().retrieveWithOptions(bsrURI, options);
			// Null means nothing came back for the URI, and retrieve turns that into an empty
			// array.
			if (dataGraphType == null) {
				return null;
			}
			WSRR wsrr = dataGraphType.getWSRR();
			if (wsrr == null) {
				return null;
			}

			return wsrr.getArtefacts();
		}
		catch (Exception e) {
			throw e;
		}
	}

	/**
	 * @param bsrURI
	 *            the bsr ur ito search on
	 * @param depth
	 *            the depth to retrieve to
	 * @param noContent
	 *            a boolean indicating if Centralize Object Content should be retrieved
	 * @return the base objects
	 * @throws Exception
	 *             the exception
	 */
	public BaseObject[] retrieve(String bsrURI, int depth, boolean noContent) throws Exception {
		BaseObject[] baseObjects = internalRetrieve(bsrURI, depth, noContent);
		if (baseObjects != null) {
			return baseObjects;
		}
		baseObjects = new BaseObject[0];
		return baseObjects;
	}

	/**
	 * @param asset
	 *            the asset
	 * @param bsrURI
	 *            the bsr ur ito create a link to search on
	 */
	public void createLinkBackToRAM(IAsset asset, String bsrURI) {
		try {
			// build a url string.
			String RAMUrl = RAMWSRRUtil.getRamUrl(asset);
			// Any failure building the URL or updating the object is logged and not rethrown.
			createBackLinkToRam(bsrURI, RAMUrl.toString());
		}
		catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Gets the organization with the given name.
	 * 
	 * @param organizationName
	 * @return the organization or null if the organization with the given name can not be found.
	 * @throws Exception
	 */
	public BaseObject getOrganization(String organizationName) throws Exception {
		try {
			// matches() with the 'i' flag compares case-insensitively and reads the name as a
			// regular expression. Only quotes are escaped, so "A.B" also matches "AxB". Any
			// failure, including a service error, is logged and reported as null.
			String query = MessageFormat.format(ORGANIZATION_QUERY, escapeLiteral(organizationName));
			BaseObject[] objects = executeQuery(query);
			if (objects != null && objects.length > 0) {
				return objects[0];
			}
			return null;
		}
		catch (Throwable t) {
			logger.error(t.getMessage(), t);
			return null;
		}
	}

	/**
	 * Classifies the complex type definition with the given name and version as a template.
	 * 
	 * @param complexTypeName
	 * @param xsdVersion
	 * @return true if the complex type definition was found and updated
	 * @throws Exception
	 */
	public boolean createTemplate(String complexTypeName, String xsdVersion) throws Exception {
		String[] uris = { TEMPLATE_URI };

		String query = getTemplateQuery(complexTypeName, xsdVersion);
		DataGraphType[] dataGraph = executeQueryforDataGraphType(query);
		if (dataGraph != null && dataGraph.length > 0) {
			WSRR wsrr = dataGraph[0].getWSRR();
			BaseObject[] baseObjects = wsrr.getArtefacts();
			if (baseObjects.length > 0) {
				ComplexTypeDefinition definition = (ComplexTypeDefinition) (Object) baseObjects[0];
				// This replaces the whole classification list, so any other classifications on the
				// definition are dropped and only the Template one remains. Only the first
				// matching definition is updated.
				definition.setClassificationURIs(uris);
				getCoreService().update(dataGraph[0]);
				return true;
			}
		}
		return false;
	}

	/**
	 * @param complexTypeName
	 * @param version
	 * @return true if the template exists
	 * @throws Exception
	 */
	public boolean templateExist(String complexTypeName, String version) throws Exception {
		String query = getTemplateQuery(complexTypeName, version);
		String templateURI = TEMPLATE_URI;
		DataGraphType[] dataGraph = executeQueryforDataGraphType(query);
		if (dataGraph != null && dataGraph.length > 0) {
			WSRR wsrr = dataGraph[0].getWSRR();
			BaseObject[] baseObjects = wsrr.getArtefacts();
			if (baseObjects.length > 0) {
				ComplexTypeDefinition template = (ComplexTypeDefinition) (Object) baseObjects[0];
				// This returns true only when the first matching definition carries the Template
				// classification. No match, no artefacts or no classifications all give false.
				String[] uris = template.getClassificationURIs();
				if (uris != null) {
					for (int x = 0; x < uris.length; x++) {
						if (templateURI.equals(uris[x])) {
							return true;
						}
					}
					return false;
				}

			}
		}
		return false;

	}

}
