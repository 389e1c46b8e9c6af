package com.ibm.ram.repository.wsrr;

import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.defaultprofile.DescriptorGroup;
import com.ibm.ram.defaultprofile.NodeDescriptor;
import com.ibm.ram.repository.assets.IAsset;
import com.ibm.ram.repository.configuration.ConfigurationManager;
import com.ibm.ram.repository.core.CoreMessages;
import com.ibm.ram.repository.core.CoreUtilities;
import com.ibm.ram.repository.security.IUser;
import com.ibm.ram.repository.wsrr.publish.PublishArtifact;
import com.ibm.ram.repository.wsrr.publish.PublishException;
import com.ibm.ram.repository.wsrr.sdos.OntologyClass;
import com.ibm.ram.repository.wsrr.sdos.OntologySystem;
import com.ibm.ram.wsrr.WSRRAdminTeamConfig;
import com.ibm.ram.wsrr.mapping.jaxb.ContextRoot;
import com.ibm.ram.wsrr.mapping.jaxb.WebModule;
import com.ibm.ram.wsrr.ontology.sdo.IOntologyClass;
import com.ibm.ram.wsrr.ontology.sdo.IOntologySystem;

import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Miscellaneous utility methods.
 */
public class RAMWSRRUtil {
	
	public final static String WSDL = "WSDL";
	public final static String XML = "XML";
	public final static String XSD = "XSD";
	public final static String POLICY = "Policy";
	public final static String SCA_MODULE = "MODULE";
	public final static String EXPORT = "EXPORT";
	public final static String IMPORT = "IMPORT";
	public final static String EMPTY_STRING = ""; //$NON-NLS-1$

	public static final String CONTEXT_ROOT_ServiceRegistryUI_VALUE = "ServiceRegistry";
	public static final String CONTEXT_ROOT_WSRR63Router_VALUE = "WSRR6_3";
	public static final String CONTEXT_ROOT_ServiceRegistryUI_NAME = "ServiceRegistryUI";
	public static final String CONTEXT_ROOT_WSRR63Router_NAME = "WSRR63Router";
	
	/**
	 * Constructs the URL to the WSRR SDO end point.
	 * 
	 * @param wsrrhttps
	 *      A string specifying the WSRR HTTPS server location
	 *  
	 * @return the WSRR SDO end point URL
	 */
	public static String constructWSRRTargetEndPointURLString(String wsrrhttps) {
		// A null base yields null rather than a bare suffix. No slash is inserted, so the base is
		// expected without a trailing "/"; the same holds for the three endpoint builders below.
		if (wsrrhttps != null) {
			StringBuilder strB = new StringBuilder(wsrrhttps);
			strB.append("/WSRRCoreSDOPort");
			return strB.toString();
		}
		return null;
	}
	
	/**
	 * Constructs the URL to the WSRR Ontology end point.
	 * 
	 * @param wsrrhttps
	 *      A string specifying the WSRR HTTPS server location
	 *  
	 * @return the WSRR Ontology end point URL
	 */
	public static String constructOntologyTargetEndPointURLString(String wsrrhttps) {
		if (wsrrhttps != null) {
			StringBuilder strB = new StringBuilder(wsrrhttps);
			strB.append("/WSRROntologyPort");
			return strB.toString();
		}
		return null;
	}

	public static String getModelEndPoint(String wsrrhttps) {
		if (wsrrhttps != null) {
			StringBuilder strB = new StringBuilder(wsrrhttps);
			strB.append("/WSRRBusinessModellingPort");
			return strB.toString();
		}
		return null;
	}

	public static String getGovernanceEndPointURL(String wsrrhttps) {
		if (wsrrhttps != null) {
			StringBuilder strB = new StringBuilder(wsrrhttps);
			strB.append("/WSRRGovernancePort");
			return strB.toString();
		}
		return null;
	}
	
	/**
	 * Gets the type of a particular document
	 * @throws PublishException 
	 */
	public static String getType(String docName) throws PublishException {
		// The name is tested for each keyword anywhere in it, not only as a suffix, and the first
		// hit wins. So "xmlschema.xsd" maps to XMLDocument because XML is checked before XSD. A
		// name matching none of the keywords throws PublishException, and a null name throws
		// NullPointerException.
		String upperDocName= docName.toUpperCase();
		int pos= upperDocName.lastIndexOf(RAMWSRRUtil.WSDL);
		if (pos != -1)
			return "/WSRR/WSDLDocument";
		
		pos= upperDocName.lastIndexOf(RAMWSRRUtil.XML);
		if (pos != -1)
			return "/WSRR/XMLDocument";

		pos= upperDocName.lastIndexOf(RAMWSRRUtil.POLICY.toUpperCase());
		if (pos != -1)
			return "/WSRR/PolicyDocument";
		
		pos= upperDocName.lastIndexOf(RAMWSRRUtil.XSD);
		if (pos != -1)
			return "/WSRR/XSDDocument";
		

		pos= upperDocName.lastIndexOf(RAMWSRRUtil.SCA_MODULE);
		if (pos != -1)
			return "/WSRR/ModuleDocument";
			
		throw new PublishException(MessageFormat.format(CoreMessages.getString("WSRRPublisher.5"), docName));
	}
	
	
	/**
	 * Checks if the exception is due to the document already existing
	 * 
	 * @param errorMessage
	 */
	public static boolean isExistingDocumentError(String errorMessage) {
		// Only the code prefix with its colon is recognised, and a null message counts as no
		// match.
		if (errorMessage != null && errorMessage.startsWith("GSR0012E:")) //$NON-NLS-1$
			return true;
		
		return false;
	}

	/**
	 * Extracts the published artifact from the list based on the name.
	 * 
	 * @param artifacts
	 * 	The list of published artifacts,
	 * 
	 * @param name
	 * 	The name of the published artifact in question.
	 */
	public static PublishArtifact  getRequiredArtifact(List artifacts, String name) {
		for (int i = 0; i < artifacts.size(); i++) {
			PublishArtifact art = (PublishArtifact) artifacts.get(i);
			// Returns the first artifact whose name matches ignoring case, or null if none does. A
			// null name throws NullPointerException.
			if (name.equalsIgnoreCase(art.getName()))
				return art;
		}
		
		return null;
	}
	
	/**
	 * Extracts the document name in the exception message.
	 * 
	 * @param errorMessage
	 */
	public static String getErrorDocument(String errorMessage) {
		String errorDocument = EMPTY_STRING;
		String upperMessage = errorMessage.toUpperCase();
		// Keywords are tried in a fixed order and the first one found wins. Each length is that
		// keyword's character count, so the cut lands just after the keyword.
		int index= upperMessage.lastIndexOf(WSDL);
		int length= 4;
		if (index == -1) {
			index= upperMessage.lastIndexOf(XSD);
			length= 3;
		}
		
		if (index == -1) {
			index= upperMessage.lastIndexOf(XML);
			length= 3;
		}
		
		if (index == -1) {
			index= upperMessage.lastIndexOf(POLICY.toUpperCase());
			length= 6;
		}
		
		if (index == -1) {
			index= upperMessage.lastIndexOf(SCA_MODULE);
			length= 6;
		}
		
		
			
		// Keeps the text up to the keyword's end, then the last space-separated word. For example,
		// "GSR0012E: Document a.wsdl exists" becomes "...Document a.wsdl", giving "a.wsdl". A
		// message with no keyword yields the empty string.
		if (index != -1) {
			errorMessage= errorMessage.substring(0, index+length);
			
			index= errorMessage.lastIndexOf(' ');
			if (index != -1) {
				errorDocument= errorMessage.substring(index+1);
			} else 
				errorDocument= errorMessage;
		}
		return errorDocument;
	}
	
	/**
	 * Checks whether the message is a required error message.
	 * 
	 * @param errorMessage
	 */
	public static boolean isRequiredErrorMessage(String errorMessage) {
		if (errorMessage != null && errorMessage.startsWith("GSR0008E:")) //$NON-NLS-1$
			return true;
		
		return false;
	}
	
	
	/**
	 * Checks if the file is of the given type.
	 * The suffix should be case insensitive
	 * 
	 * @param fileName
	 * 		A string containing the file name.
	 * 
	 * @param suffix
	 * 		A String containing the suffix to compare.
	 */
	public static boolean fileIsOfType(String fileName, String suffix) {
		boolean fileIsXMLType = false;
		
		// Guards the substring so a name shorter than the suffix returns false instead of
		// throwing. For example, ("a.xsd", ".XSD") is true.
		if (fileName.length() >= suffix.length()) {
			if (fileName.substring(fileName.length() - suffix.length()).equalsIgnoreCase(suffix)) {
				fileIsXMLType = true;
			}
		}
		
		return fileIsXMLType;
	}
	
	public static void addToList(List lst, Object[] ary) {
		if (ary == null) return;
		
		for (int i = 0; i < ary.length; i++)
			lst.add(ary[i]);
	}
	
	/**
	 * The input must be epoch milliseconds as a decimal string. Other text throws
	 * NumberFormatException, and null or empty input returns "".
	 */
	public static String convertToDate(String strCreationDate) {
		if (strCreationDate == null || strCreationDate.length() == 0) {
			return ""; //$NON-NLS-1$
		
		}
		else {
			
			//given one is in timestamp - milliseconds
			long t = new Long(strCreationDate).longValue();
			
			// This pattern must stay identical to the one in parseDate so that output from here
			// can be parsed back. Milliseconds are dropped, and the default locale and time zone
			// apply.
			SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy HH:mm:ss z"); //$NON-NLS-1$
			return sf.format(new Timestamp(t));
		}
		
	}
	
	/**
	 * Converts a formatted date string into a Date object
	 * @param strCreationDate formatted date string
	 * @return Date object
	 * @throws ParseException if the date string couldn't be parsed
	 */
	public static Date parseDate(String strCreationDate) throws ParseException {
		if (strCreationDate == null || strCreationDate.length() == 0) {
			return null;
		
		}
		else {
			
			SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy HH:mm:ss z"); //$NON-NLS-1$
			return sf.parse(strCreationDate);
		}
		
	}
	
	/**
	 * Prepends ancestor names until an OntologySystem parent is reached, so the parent chain must
	 * end in one. For example, system S with classes A then B gives "S : A > B".
	 */
	public static String getCategoryHierarchyName(
			OntologyClass ontologyClass) {
		String hierarchyName = ontologyClass.getName();
		Object parent = ontologyClass.getParent();
		while (!(parent instanceof OntologySystem)) {
			hierarchyName = ((OntologyClass)parent).getName() + " > " + hierarchyName; //$NON-NLS-1$
			parent = ((OntologyClass)parent).getParent();
		}
		if (parent instanceof OntologySystem) {
			OntologySystem ontologySystem = (OntologySystem)parent;
			hierarchyName = ontologySystem.getName() + " : " + hierarchyName;  //$NON-NLS-1$
		}
		return hierarchyName;
	}
	
	/**
	 * Copies only URI, name, description and the subclassed flag, and the parent is not carried
	 * over. Null input returns null.
	 */
	public static OntologyClass copy(IOntologyClass iOntologyClass) {
		
		OntologyClass ontologyClass = null;
		
		if (iOntologyClass != null) {
			ontologyClass = new OntologyClass();
			ontologyClass.setUri(iOntologyClass.getUri2().toString());
			ontologyClass.setName(iOntologyClass.getName());
			ontologyClass.setDescription(iOntologyClass.getDescription());
			ontologyClass.setSubclassed(iOntologyClass.isSubclassed());
		}
		
		return ontologyClass;
		
	}
	
	/**
	 * A null array gives an empty array, never null, while null elements stay null in the result.
	 */
	public static OntologyClass[] copy(IOntologyClass[] iOntologyClasses) {
		
		if (iOntologyClasses != null) {
			OntologyClass[] ontologyClasses = new OntologyClass[iOntologyClasses.length];
			
			for (int x = 0; x < iOntologyClasses.length; x++) {
				ontologyClasses[x] = copy(iOntologyClasses[x]);
			}
			
			return ontologyClasses;
		}
		
		return new OntologyClass[0];
	}
	
	public static OntologySystem[] copy(IOntologySystem[] iOntologySystems) {
		
		if (iOntologySystems != null) {
			OntologySystem[] ontologySystems = new OntologySystem[iOntologySystems.length];
			
			for (int x = 0; x < iOntologySystems.length; x++) {
				ontologySystems[x] = copy(iOntologySystems[x]);
			}
			
			return ontologySystems;
		}
		
		return new OntologySystem[0];
	}
	
	public static OntologySystem copy(IOntologySystem iOntologySystem) {
		
		OntologySystem ontologySystem = null;
		
		if (iOntologySystem != null) {
			ontologySystem = new OntologySystem();
			ontologySystem.setUri(iOntologySystem.getUri2().toString());
			ontologySystem.setName(iOntologySystem.getName());
			ontologySystem.setDescription(iOntologySystem.getDescription());
			ontologySystem.setNotEmpty(iOntologySystem.isNotEmpty());
		}
		
		return ontologySystem;
		
	}
	
	public static String getRamUrl(IAsset asset) {
		String serverPath = ConfigurationManager.getInstance().getProperty("ram.serverPath");
		StringBuilder ramUrl = new StringBuilder(serverPath);
		
		CoreUtilities.createAssetDetailsLink(asset, ramUrl);

		return ramUrl.toString();
	}
	
	/**
	 * Returns a link which will link to WSRR detailed view page of the for given serviceURI
	 */
	 
	public static String getLinkToWSRR(String wsrrBaseURL, String linkName, String serviceURI) {
		StringBuffer sb = new StringBuffer();
		
		sb.append("<a href=\""); //$NON-NLS-1$
		sb.append(wsrrBaseURL);
		sb.append("/ViewDetail.do?uri=").append(serviceURI); //$NON-NLS-1$
		sb.append("\" target='_blank'>").append(linkName).append("</a>"); //$NON-NLS-1$ //$NON-NLS-2$
		
		return sb.toString();
	}
	
	/**
	 * Returns a String on the form http://host:port/WSRR6_3/services
	 * 
	 */
	public static String getWSRRWebServicesBaseURL(String url, ALEMappingManager mappingManager) {
		
		if(UtilitiesCommon.isEmptyString(url)) {
			return null;
		}
		
		StringBuilder returnString = new StringBuilder(url);
		if(!url.endsWith("/")) {
			returnString.append("/");
		}
		
		String webServiceContextRoot = CONTEXT_ROOT_WSRR63Router_VALUE;
		
		// The default context root is used unless every level of the mapping configuration is
		// present and a web module named WSRR63Router exists. The first such module wins.
		if(mappingManager != null && mappingManager.getAleConfiguration() != null
				&& mappingManager.getAleConfiguration().getWSRR() != null && mappingManager.getAleConfiguration().getWSRR().getServer() != null
						&& mappingManager.getAleConfiguration().getWSRR().getServer().getContextRoot() != null) {
			
			ContextRoot cr = mappingManager.getAleConfiguration().getWSRR().getServer().getContextRoot();
			
			for (Iterator iterator = cr.getWebModule().iterator(); iterator.hasNext();) {
				WebModule webModule = (WebModule) iterator.next();
				if(CONTEXT_ROOT_WSRR63Router_NAME.equals(webModule.getName())) {
					webServiceContextRoot = webModule.getValue();
					break;
				}
			}
			
		}
		
		returnString.append(webServiceContextRoot).append("/services");
		
		return returnString.toString();
	}
	
	/**
	 * Returns a String on the form http://host:port/ServiceRegistry
	 * 
	 */
	public static String getWSRRWebBaseURL(String url, ALEMappingManager mappingManager) {
		
		if(UtilitiesCommon.isEmptyString(url)) {
			return null;
		}
		
		StringBuilder returnString = new StringBuilder(url);
		if(!url.endsWith("/")) {
			returnString.append("/");
		}
		
		// Same lookup as the services URL, but keyed on the ServiceRegistryUI module with no
		// "/services" suffix.
		String webServiceContextRoot = CONTEXT_ROOT_ServiceRegistryUI_VALUE;
		
		if(mappingManager != null && mappingManager.getAleConfiguration() != null
				&& mappingManager.getAleConfiguration().getWSRR() != null && mappingManager.getAleConfiguration().getWSRR().getServer() != null
						&& mappingManager.getAleConfiguration().getWSRR().getServer().getContextRoot() != null) {
			
			ContextRoot cr = mappingManager.getAleConfiguration().getWSRR().getServer().getContextRoot();
			
			for (Iterator iterator = cr.getWebModule().iterator(); iterator.hasNext();) {
				WebModule webModule = (WebModule) iterator.next();
				if(CONTEXT_ROOT_ServiceRegistryUI_NAME.equals(webModule.getName())) {
					webServiceContextRoot = webModule.getValue();
					break;
				}
			}
			
		}
		
		returnString.append(webServiceContextRoot);
		
		return returnString.toString();
	}
	
	/**
	 * Returns a String on the form http://host:port/ServiceRegistry
	 * 
	 * OBS! May return null, which is an invalid URL
	 * 
	 */
	private static String getWSRRWebBaseURL(
			WSRRAdminTeamConfig wsrrAdminTeamConfig) {
		
		// The mapping is looked up as the internal "ram.repositoryprocess" user, not the caller.
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		ALEMappingManager mappingManager = ALEMappingManager.getMappingManager(wsrrAdminTeamConfig, user);
		return getWSRRWebBaseURL(wsrrAdminTeamConfig.getURL(), mappingManager);
	}
	
	/**
	 * Returns a String on the form http://host:port/WSRR6_3/services
	 * 
	 */
	public static String getWSRRWebServicesBaseURL(
			WSRRAdminTeamConfig wsrrAdminTeamConfig) {
		
		IUser user = com.ibm.ram.repository.security.SecurityManager.getManager().getUser("ram.repositoryprocess");
		ALEMappingManager mappingManager = ALEMappingManager.getMappingManager(wsrrAdminTeamConfig, user);
		return getWSRRWebServicesBaseURL(wsrrAdminTeamConfig.getURL(), mappingManager);
	}
	
	/**
	 * Returns a link which will link to WSRR detailed view page of the given serviceURI
	 * on the given WSRR instance
	 */
	
	public static String getLinkToWSRR(WSRRAdminTeamConfig config, String linkName, String serviceURI) {
		// A null result from the base URL lookup is embedded as the text "null" in the link.
		String wsrrBaseURL = getWSRRWebBaseURL(config);
		return getLinkToWSRR(wsrrBaseURL, linkName, serviceURI);
	}
	
	/**
	 * Returns true if the String representing the classification matches the given
	 * descriptionGroup. Will use the same format as for the descriptor index, that is
	 * DescriptorGroup name and all it's NodeDescriptor-names separated by "/"
	 * 
	 * Example:
	 * ArtifactType is the DescriptorGroup-name. It has a NodeDescriptor
	 * with name WSDLDocument. The combined name will then be ArtifactType/WSDLDocument
	 * 
	 * OBS! Only checks NodesDescriptors from the same branch. If there's a NodeDescriptor
	 * in a NodeDescriptor-group the NodeDescriptor will not be used for matching
	 */
	 
	public static boolean matchClassificationString(String classification,
			DescriptorGroup dg) {
		
		// Each node's name is joined with its getGeneral ancestors, root first, under the group
		// name. For example, group ArtifactType with node WSDLDocument gives
		// "ArtifactType/WSDLDocument". Only the group name and the leaf name are trimmed.
		String match = dg.getName().trim();
		
		List nodeDList = dg.getNodeDescriptor();
		
		for (int i = 0; i < nodeDList.size(); i++) {
			
			String classificationPath = match;
			
			NodeDescriptor nd = (NodeDescriptor)nodeDList.get(i);
			
			if(nd != null && nd.getName() != null) {
				String s = nd.getName().trim();
				
				while(nd.getGeneral() != null) {
					nd = nd.getGeneral();
					s = nd.getName() + "/" + s;
				}
				
				classificationPath += "/" + s;
				
				// The comparison is an exact, case-sensitive match against the whole path. An
				// empty node list gives false.
				if(UtilitiesCommon.objectsEqual(classification, classificationPath)) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
}
