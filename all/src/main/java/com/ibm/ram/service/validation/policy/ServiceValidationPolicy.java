/*
 * Checks an asset's files as a governance policy: WSDL files against WSDL rules and a chosen WS-I
 * profile, XSD files as schemas, and files whose suffix is in a configured list as plain XML.
 * test() flattens the asset's artifact tree and sends each file to validateWSDL, validateXSD or
 * validateXML by its suffix. Each of these gets a local File for the artifact, records its URL in
 * one lazily built RAMURIResolver, runs a validator and turns the messages into ResultDetail lines
 * with codes 0, 1 or 2. createMessage and createNestedMessage use that resolver's URL map to turn
 * file URIs back into HTML links to the asset and artifact. The settings declared in
 * getConfigurationDetails are read back through getParameters, and the temporary folder is removed
 * when the run ends.
 */
package com.ibm.ram.service.validation.policy;

import com.ibm.ram.client.RAMArtifact;
import com.ibm.ram.client.RAMAsset;
import com.ibm.ram.client.RAMFolderArtifact;
import com.ibm.ram.client.RAMSession;
import com.ibm.ram.common.data.Artifact;
import com.ibm.ram.common.data.exception.RAMRuntimeException;
import com.ibm.ram.common.util.UtilitiesCommon;
import com.ibm.ram.extension.ConfigurationDetails;
import com.ibm.ram.extension.MultiValuesConfigurationDetails;
import com.ibm.ram.extension.PolicyGovernor;
import com.ibm.ram.extension.SelectBoxConfigurationDetails;
import com.ibm.ram.policy.AssetPolicy;
import com.ibm.ram.policy.Result;
import com.ibm.ram.policy.ResultDetail;
import com.ibm.ram.service.validation.policy.bundles.Messages;
import com.ibm.ram.was.ServerAccess;
import com.ibm.ram.wsdl.resolver.NamespaceResolver;
import com.ibm.ram.wsdl.resolver.RAMURIResolver;
import com.ibm.ram.wsdl.validation.ServiceValidationUtilities;
import com.ibm.ram.wsdl.validation.WSDLValidator;
import com.ibm.ram.wsdl.validation.WSIWSDLValidator;
import com.ibm.ram.wsdl.validation.XMLValidator;

import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.eclipse.wst.wsdl.validation.internal.IValidationMessage;
import org.eclipse.wst.wsdl.validation.internal.IValidationReport;
import org.eclipse.wst.wsdl.validation.internal.WSDLValidationConfiguration;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.util.ErrorMessage;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.xsd.XSDValidator;
import org.eclipse.wst.wsdl.validation.internal.xml.IXMLValidator;
import org.eclipse.wst.wsi.internal.WSITestToolsProperties;

public class ServiceValidationPolicy extends AssetPolicy {

	/**
	 * Set once by the constructor and only handed out by getPolicyGovernor.
	 */
	private PolicyGovernor policyGovernor;
	/**
	 * Built on first use by getRAMUriResolver and then shared by every validation in the run, so
	 * its URL-to-artifact map gathers an entry for each file validated so far.
	 */
	private RAMURIResolver ramUriResolver;
	
	private static final String[] SEARCH_LABELS = {""};
	private static final String TRUE = "true";
	/**
	 * The single value a checked checkbox stores; the run compares parameters against TRUE to
	 * decide whether a check is on.
	 */
	private static final String[] SEARCH_VALUES = { TRUE };

	private static final String VALIDATE_WSDL = "VALIDATE_WSDL";
	private static final String VALIDATE_XSD = "VALIDATE_XSD";
	private static final String VALIDATE_XML = "VALIDATE_XML";
	private static final String VALIDATE_WSI = "VALIDATE_WSI";
	private static final String WSI_PROFILE = "WSI_PROFILE";
	private static final String BASIC_ASSERTION_FILE_URL = "BASIC_ASSERTION_FILE_URL";
	private static final String BASIC_WITH_ATTACHMENT_ASSERTION_FILE_URL = "BASIC_WITH_ATTACHMENT_ASSERTION_FILE_URL";
	
	private static final String BASIC = "BASIC";
	private static final String BASIC_WITH_ATTACHMENT = "BASIC_WITH_ATTACHMENT";
	
	/**
	 * Values stored for the compliance-level select box and passed on unchanged as the WS-I
	 * compliance level; IGNORE is never stored but stands in when WS-I validation is off.
	 */
	private static final String ERROR = "REQUIRE";
	private static final String WARNING = "WARNING";
	private static final String IGNORE = "IGNORE";

	private static final String BASIC_PROFILE_DESC = "Simple Soap Binding Profile [1.0] (with Basic Profile [1.1]) Test Assertions v[1.0.0.3]";
	private static final String BASIC_PROFILE_WITH_ATTACHMENT_DESC = "Attachments Profile [1.0] (with Basic Profile [1.1] and Simple Soap Binding Profile [1.0]) Test Assertions v[1.0.0.2]";
	
	private static final String WSI_COMPLIANCE_LEVEL = "WSI_COMPLIANCE_LEVEL";
	
	/**
	 * Default for the XML setting, a comma-separated list of suffixes without dots, matched by
	 * validateAsXML.
	 */
	private static final String XML_DEFAULT_EXTENSIONS = "xml,xsl";


	private static String[] PROFILE_TYPE = { BASIC,BASIC_WITH_ATTACHMENT };
	private static String[] COMPLIANCE_LEVEL = { ERROR,WARNING };
	
	/**
	 * Defaults for the two assertion-file settings come from the WS-I test tool's own properties.
	 */
	private static final String BASIC_ASSERTION_FILE = WSITestToolsProperties.SSBP_ASSERTION_FILE;
	private static final String BASIC_WITH_ATTACHMENT_ASSERTION_FILE = WSITestToolsProperties.AP_ASSERTION_FILE;
	
		
	public ServiceValidationPolicy(PolicyGovernor policyGovernor) {
		this.policyGovernor = policyGovernor;
	}

	@Override
	public String getID() {
		return "SERVICE_VALIDATION_POLICY";
	}

	public PolicyGovernor getPolicyGovernor() {
		return policyGovernor;
	}
	
	/**
	 * Returns eight settings, and each key here is the one test and its helpers later read through
	 * getParameters. The WSDL, XSD and WS-I checkboxes default to TRUE, the XML setting to
	 * "xml,xsl", the profile to BASIC_WITH_ATTACHMENT and the compliance level to WARNING. The two
	 * assertion-file URLs default to the WS-I tool's files.
	 */
	public ConfigurationDetails[] getConfigurationDetails(Locale locale) {
		ConfigurationDetails[] config = null;

		// The profile description gets both long profile names filled into the localized pattern.
		String descWSIProfile = MessageFormat.format(Messages.getString("desc_WSIProfile", locale),BASIC_PROFILE_DESC,BASIC_PROFILE_WITH_ATTACHMENT_DESC);
		config = new ConfigurationDetails[] {
				new MultiValuesConfigurationDetails(VALIDATE_WSDL,
						Messages.getString("label_validateWSDL", locale),
						SEARCH_VALUES,
						SEARCH_LABELS,
						'c',
						Messages.getString("desc_validateWSDL", locale),TRUE),
						
				new MultiValuesConfigurationDetails(VALIDATE_XSD,
								Messages.getString("label_validateXSD", locale),
								SEARCH_VALUES,
								SEARCH_LABELS,
								'c',
								Messages.getString("desc_validateXSD", locale),TRUE),															
								
				new ConfigurationDetails(VALIDATE_XML,
						Messages.getString("label_validateXML", locale),
						Messages.getString("desc_validateXML", locale),XML_DEFAULT_EXTENSIONS,false,false),								
								
				new MultiValuesConfigurationDetails(VALIDATE_WSI,
						Messages.getString("label_validateWSI", locale),
						SEARCH_VALUES,
						SEARCH_LABELS,
						'c',
						Messages.getString("desc_validateWSI", locale),TRUE),
						
				new SelectBoxConfigurationDetails(WSI_PROFILE,
						Messages.getString("label_WSIProfile", locale),
						PROFILE_TYPE,
						new String[] {"Basic Profile [1.1]",
										"Attachments Profile [1.0] (with Basic Profile [1.1])"
										},
						descWSIProfile,BASIC_WITH_ATTACHMENT),
					
						new SelectBoxConfigurationDetails(WSI_COMPLIANCE_LEVEL,
								Messages.getString("label_ComplianceLevel", locale),
								COMPLIANCE_LEVEL,
								new String[] {Messages.getString("label_ComplianceError", locale),
												Messages.getString("label_ComplianceWarning", locale)
												},
												Messages.getString("desc_ComplianceLevel", locale),WARNING),
						
				new ConfigurationDetails(BASIC_ASSERTION_FILE_URL,
						Messages.getString("label_basicAssertionFileUrl", locale),
						Messages.getString("desc_basicAssertionFileUrl", locale),
						BASIC_ASSERTION_FILE,false,false),
						
				new ConfigurationDetails(BASIC_WITH_ATTACHMENT_ASSERTION_FILE_URL,
						Messages.getString("label_basicWithAttachmentAssertionFileUrl", locale),
						Messages.getString("desc_basicWithAttachmentAssertionFileUrl", locale),
						BASIC_WITH_ATTACHMENT_ASSERTION_FILE,false,false)
		
		};
		return config;
	}


	/**
	 * Returns IGNORE when the WS-I checkbox is off, without any server check. Otherwise it refuses
	 * WebSphere servers whose version starts with "6.1" by throwing RAMRuntimeException, and
	 * returns the stored compliance level.
	 */
	private String getComplianceLevel() {
		boolean validateWSI = TRUE.equals(getParameters().get(VALIDATE_WSI));
		if(!validateWSI){
			return IGNORE;
		}
		ServerAccess access = ServerAccess.INSTANCE;
		if (access.isWebsphereRunning()) {
			if(access.getServerVersion()!= null) {
					
				// The throw is not caught here; when called from test it ends the whole run with
				// return code 2.
				if(access.getServerVersion().startsWith("6.1"))
					throw new RAMRuntimeException("WS-I validation is not supported on Websphere Application Server 6.1");
			}
		} 
		
		return (String) getParameters().get(WSI_COMPLIANCE_LEVEL);
	}
	/**
	 * Picks the assertion-file setting that matches the chosen profile; any profile value other
	 * than BASIC, including none, selects the attachment-profile URL.
	 */
	private String getAssertionFileURL() throws Exception {
		String url = null;
			
		boolean basic = BASIC.equals((String)getParameters().get(WSI_PROFILE));
		if (basic){			
			url = (String) getParameters().get(BASIC_ASSERTION_FILE_URL);
		}else {
			url = (String) getParameters().get(BASIC_WITH_ATTACHMENT_ASSERTION_FILE_URL);
		}
		// An empty URL throws, and since test asks for it before checking any artifact, regardless
		// of the WS-I checkbox, it stops the run with code 2.
		if(UtilitiesCommon.isEmptyString(url)){
			throw new Exception("URL for the assertion file is not set in the configuration.");
		}
		return url;
	}
	
	/**
	 * Runs every enabled check over the asset's files and returns one Result. Failures of single
	 * files become ResultDetail lines, while any Throwable outside them sets the Result's own
	 * message and code 2.
	 */
	public Result test() {
		RAMSession ramSession = getPolicyContext().getRAMSession();
		RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		Result result = new Result();
		
		try {
			boolean validateWSDL = TRUE.equals(getParameters().get(VALIDATE_WSDL));
			boolean validateXSD = TRUE.equals(getParameters().get(VALIDATE_XSD));			
			String xmlExtensions = (String) getParameters().get(VALIDATE_XML);
			
			// Stays null when the XML setting is empty, which makes validateAsXML reject every
			// file.
			String[] xmlExtensionArray = null;
			if (!UtilitiesCommon.isEmptyString(xmlExtensions)){
				xmlExtensionArray = xmlExtensions.split(",");
			}
			
			
			// The artifacts root is taken to be a folder artifact; a failing cast is caught below
			// like any other error.
			RAMFolderArtifact srcFolderArtifact = (RAMFolderArtifact) ramAsset.getArtifactsRoot();

			com.ibm.ram.common.data.Artifact[] srcArtifacts = srcFolderArtifact
					.computeArtifactsAsFlatList(new org.eclipse.core.runtime.NullProgressMonitor());


			// An asset with no artifacts skips all setup, so the assertion URL and compliance
			// level are not checked at all.
			if (srcArtifacts.length > 0) {
				WSDLValidator wsdlValidator = new WSDLValidator(ramSession,getRAMUriResolver());
				// One configuration, holding the assertion file and compliance level, is built
				// once and reused for every WSDL file.
				WSDLValidationConfiguration configuration = new WSDLValidationConfiguration();
				String assertionFile = getAssertionFileURL();
				configuration.setProperty(WSIWSDLValidator.ASSERTION_FILE, assertionFile);
				configuration.setProperty(WSIWSDLValidator.COMPLIANCE_LEVEL, getComplianceLevel());
				for (com.ibm.ram.common.data.Artifact artifact : srcArtifacts) {
					// Folders are skipped and only RAMArtifact files are validated, since the
					// validate methods take that type.
					if (!(artifact instanceof com.ibm.ram.common.data.FolderArtifact)) {
						if (artifact instanceof RAMArtifact) {
							
							// Suffixes are tested in order, WSDL, then XSD, then the XML list, so
							// a .wsdl or .xsd file never reaches XML validation even if its suffix
							// is listed, and is skipped when its own checkbox is off.
							if(artifact.getName().toLowerCase().endsWith(".wsdl")){
								if(validateWSDL){
									validateWSDL(result,ramSession, ramAsset, wsdlValidator,configuration,(RAMArtifact) artifact);
								}
							} else if(artifact.getName().toLowerCase().endsWith(".xsd")){
								if(validateXSD){
									validateXSD(result,ramSession, ramAsset,(RAMArtifact) artifact);
								}
							} else if(validateAsXML(xmlExtensionArray,artifact.getName())){
								validateXML(result,ramSession, ramAsset,(RAMArtifact) artifact);
							}
						}
					}
				}
			}

		} catch (Throwable t) {
			// The exception text becomes the overall message, so the fallback text below is only
			// used when that message is empty.
			result.setMessage(t.getMessage());
			result.setReturnCode(2);
		}
		finally {
			// Runs on success and on failure, so the local files made during this run are removed
			// either way.
			deleteServiceValidationFolder();
		}
		
		// return codes: 2 = error, 1 = warning, 0 = success
		if(UtilitiesCommon.isEmptyString(result.getMessage())){
			if( result.getReturnCode() == 2){
				result.setMessage("Service Validation Policy failed with errors");
			}
			else if( result.getReturnCode() == 1){
				result.setMessage("Service Validation Policy has warnings");
			}
			else if( result.getReturnCode() == 0){
				result.setMessage("Service Validation Policy passed");
			}
		}
		
		return result;
	}

		/**
		 * Lower-cases the name and each entry and checks whether the name ends with a dot and the
		 * entry. For example "Types.XML" with entries "xml","xsl" matches ".xml". Entries are not
		 * trimmed, so "xml, xsl" makes the second suffix ". xsl", which matches no usual name.
		 */
		private boolean validateAsXML(String[] xmlExtensionArray, String name) {
			if(xmlExtensionArray==null){
				return false;
			}
			name = name.toLowerCase();
			for(String extension: xmlExtensionArray){
				extension = "."+extension.toLowerCase();
				if(name.endsWith(extension)){
					return true;
				}
			}
			
			
			return false;
		}
		
		
	/**
	 * Looks up the service-validation path for the session and removes it recursively when it
	 * exists; a MalformedURLException skips the removal quietly.
	 */
	private void deleteServiceValidationFolder() {
		try{
			//delete the temporary serviceValidation folder
			String path = ServiceValidationUtilities.getServiceValidationPath(getPolicyContext().getRAMSession());
			File f = new File(path);
			if(f.exists()){
				deleteDir(f);
			}
		}catch (MalformedURLException e) {
			;
			}
		}
		

		
		/**
		 * Depth-first: each child is removed before its parent, and the first child that cannot be
		 * deleted makes the whole call return false, leaving the rest in place.
		 */
		private static boolean deleteDir(File dir) {

            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i=0; i<children.length; i++) {
                    boolean success = deleteDir(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }

            // The directory is now empty so delete it
            return dir.delete();
        
			
		}
		
		/**
		 * Validates a file as plain XML. The resolver chain tries the shared RAMURIResolver first
		 * and then NamespaceResolver for references the file makes.
		 */
		protected void validateXML(Result result, RAMSession ramSession, RAMAsset ramAsset, RAMArtifact artifact) {
			InputStream is = null;
			try {
				File f = ServiceValidationUtilities.createFile(ramSession,ramAsset.getIdentification(), artifact);

				XMLValidator xmlValidator = new XMLValidator();
				URIResolver uriResolver = new URIResolver();
				RAMURIResolver ramUriResolver = getRAMUriResolver();
				// The file URL is mapped to its artifact before the run, so messages that name
				// this URL can later be turned into links by createMessage.
				ramUriResolver.getUrlToArtifactMap().put(f.toURL().toString(), artifact);
				uriResolver.addURIResolver(ramUriResolver);
				uriResolver.addURIResolver(new NamespaceResolver());
				
				xmlValidator.setURIResolver(uriResolver);
				xmlValidator.setFile(f.toURL().toString());
				xmlValidator.setInputStream(is);
				xmlValidator.run();
				
				addMessage(xmlValidator, result, artifact);

				} catch (Throwable t) {
					// The exception text is escaped like validator messages and recorded with code
					// 2 for this file only; test then goes on with the next artifact.
					ResultDetail resultDetail = new ResultDetail();
					resultDetail.setMessage(escapeHtml(t.getMessage()));
					resultDetail.setReturnCode(2);
					result.addDetail(resultDetail);
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} catch (Throwable t) {
						// ignore
					}
				}
		}
	
		

		  
		  /**
		   * Adds one detail per XML error and one per nested message under it; nested details take
		   * the severity of their parent message. When there are no errors, a single success
		   * detail with code 0 names the artifact.
		   */
		  private void addMessage(IXMLValidator xmlValidator, Result result,Artifact artifact) {
			  if (xmlValidator.hasErrors()) {
		
					Iterator errorsIter = xmlValidator.getErrors().iterator();
					while (errorsIter.hasNext()) {
						IValidationMessage message = (IValidationMessage) errorsIter.next();
		
						ResultDetail resultDetail = new ResultDetail();
						resultDetail.setMessage(createMessage(artifact,message.getURI(), message.getMessage(),
								message.getLine(), message.getColumn()));
						resultDetail.setReturnCode(getSeverity(message));
						result.addDetail(resultDetail);
						
						if(message.getNestedMessages() != null && message.getNestedMessages().size() >0){
							for(int x=0;x< message.getNestedMessages().size();x++){
								IValidationMessage nestedMessage = (IValidationMessage) message.getNestedMessages().get(x);
								
								ResultDetail nestedDetail = new ResultDetail();
								nestedDetail.setMessage(createNestedMessage(nestedMessage.getURI(), nestedMessage.getMessage(),
										nestedMessage.getLine(), nestedMessage.getColumn()));
								nestedDetail.setReturnCode(getSeverity(message));
								result.addDetail(nestedDetail);
								
							}
						}
					}
				}
			  else{
					ResultDetail resultDetail = new ResultDetail();
					resultDetail.setMessage(MessageFormat.format(Messages.getString("xml_validation_success"),escapeHtml(getArtifactFullName(artifact))));
					resultDetail.setReturnCode(0);
					result.addDetail(resultDetail);
				  
			  }
	
		  }
		  
		  /**
		   * Builds two HTML anchors opening in a new window: one to the asset's web page, labelled
		   * with its name and version through the "asset_name" pattern, and one to the artifact,
		   * labelled with its path and name. Every inserted value is escaped.
		   */
		  private String getArtifactURLString(RAMAsset ramAsset, Artifact artifact)throws MalformedURLException{
				RAMSession ramSession = getPolicyContext().getRAMSession();
				String artifactUrl = ServiceValidationUtilities.getArtifactUrl(ramSession,ramAsset.getIdentification(), artifact);
		  		String assetUrl = ServiceValidationUtilities.getAssetWebUrl(ramSession, ramAsset.getIdentification());
			
		  		StringBuilder buffer = new StringBuilder();
		  		buffer.append("<a href=\"");
		  		buffer.append(escapeHtml(assetUrl));
		  		buffer.append("\" target='_blank'>");
		  		buffer.append("Asset=");
		  		buffer.append(escapeHtml(MessageFormat.format(Messages.getString("asset_name"),ramAsset.getName(),ramAsset.getIdentification().getVersion())));		  		
		  		buffer.append("</a>");
		  		buffer.append(", Artifact=");
		  		buffer.append("<a href=\"");
		  		buffer.append(escapeHtml(artifactUrl));
		  		buffer.append("\" target='_blank'>");
		  		buffer.append(escapeHtml(getArtifactFullName(artifact)));
		  		buffer.append("</a>");
		  		return buffer.toString();
		  	}
		  
			/**
			 * Formats a nested message as "location [Line=l,Col=c]  : message". If the URI maps to
			 * a known artifact that has an asset, the link replaces the URI both in the text and
			 * as the location. The temporary folder's URL prefix is then stripped from both.
			 */
			private String createNestedMessage(String uri, String message,
					int line, int col) {
				String location = escapeHtml(uri);
				message = escapeHtml(message);
		
				try{
					RAMSession ramSession = getPolicyContext().getRAMSession();
					Artifact uriArtifact = getRAMUriResolver().getUrlToArtifactMap().get(uri);
					
					RAMAsset uriAsset = null;
					
					if(uriArtifact != null){
						uriAsset = ((RAMArtifact) uriArtifact).getAsset();
						if(uriAsset != null){
							String newMessageUrl = getArtifactURLString(uriAsset,uriArtifact);
							// The text was already escaped, so it is matched against the escaped
							// URI, which is what location holds at this point.
							message = message.replace(location, newMessageUrl);
							location = newMessageUrl;
						}
					} 
					// The folder URL gets a trailing slash so that stripping it leaves relative
					// paths; for example "file:/tmp/sv/" removed from "file:/tmp/sv/a/b.xsd"
					// leaves "a/b.xsd".
					String baseUrl = (new File(ServiceValidationUtilities
							.getServiceValidationPath(ramSession))).toURL()
							.toString();
		
					if(!baseUrl.endsWith("/")){
						baseUrl = baseUrl+"/";
					}
					// Escaped before matching because the message it is removed from is already
					// escaped.
					baseUrl = escapeHtml(baseUrl);
					message = message.replace(baseUrl, "");
					location = location.replace(baseUrl, "");
				}catch (MalformedURLException e) {
					;
				}
				StringBuilder buffer = new StringBuilder();
		
				buffer.append(location);
				buffer.append(" [Line="+line+",Col="+col+"] ");
				buffer.append(" : ").append(message);
				return buffer.toString();
		
			}
		  
		  
			/**
			 * Like createNestedMessage, but the location always becomes a link to the artifact
			 * being validated in the current asset, not to the message's URI. Only the message
			 * text gets the URI-to-link swap and the prefix stripping.
			 */
			private String createMessage(Artifact artifact, String uri, String message,
					int line, int col) {
				String location = escapeHtml(uri);
				message = escapeHtml(message);
				RAMSession ramSession = getPolicyContext().getRAMSession();
				RAMAsset ramAsset = getPolicyContext().getRAMAsset();
		
				try{
					
					Artifact uriArtifact = getRAMUriResolver().getUrlToArtifactMap().get(uri);
					
					RAMAsset uriAsset = null;
					
					if(uriArtifact != null){
						uriAsset = ((RAMArtifact) uriArtifact).getAsset();
						if(uriAsset != null){
							String newUrl = getArtifactURLString(uriAsset, uriArtifact);
							message = message.replace(location, newUrl);
						}
					} 
					String baseUrl = (new File(ServiceValidationUtilities
							.getServiceValidationPath(ramSession))).toURL()
							.toString();
		
					if(!baseUrl.endsWith("/")){
						baseUrl = baseUrl+"/";
					}
					// Without the trailing slash added above, the removal would leave a leading
					// slash on each relative path.
					message = message.replace(escapeHtml(baseUrl), "");
					
					
					uri = ServiceValidationUtilities.getArtifactUrl(ramSession,ramAsset.getIdentification(), artifact);
					
					StringBuilder buffer = new StringBuilder();
			  		buffer.append("<a href=\"");
			  		buffer.append(escapeHtml(uri));
			  		buffer.append("\" target='_blank'>");
			  		String filename = escapeHtml(getArtifactFullName(artifact));
			  		
			  		buffer.append(filename);
			  		buffer.append("</a>");
			  		location = buffer.toString();
	
				}catch (MalformedURLException e) {
					;
				}
				// If a MalformedURLException ended the block early, the location is still the
				// escaped raw URI.
				StringBuilder buffer = new StringBuilder(location);
		
				buffer.append(" [Line="+line+",Col="+col+"] ");
				buffer.append(" : ").append(message);
				return buffer.toString();
		
			}
	
		
		/**
		 * Validates a schema with the XSD validator through the same resolver chain. The file's
		 * URL is added to the shared map before validation so errors can be linked back to this
		 * artifact.
		 */
		private  void validateXSD(Result result, RAMSession ramSession, RAMAsset ramAsset, RAMArtifact artifact) {
			InputStream is = null ;
			try{
				
				File f = ServiceValidationUtilities.createFile(ramSession,ramAsset.getIdentification(), artifact);
				XSDValidator validator = new XSDValidator();
				URIResolver uriResolver = new URIResolver();
				uriResolver.addURIResolver(getRAMUriResolver());
				uriResolver.addURIResolver(new NamespaceResolver());
				getRAMUriResolver().getUrlToArtifactMap().put(f.toURL().toString(), artifact);
				validator.validate(f.toURL().toString(), uriResolver, null);
				addMessage(validator, result, artifact);
 
					} catch (Throwable t) {
						ResultDetail resultDetail = new ResultDetail();
						resultDetail.setMessage(escapeHtml(t.getMessage()));
						resultDetail.setReturnCode(2);
						result.addDetail(resultDetail);
					} finally {
						try {
							if (is != null) {
								is.close();
							}
						} catch (Throwable t) {
							// ignore
						}
					}
		}	

		
		
	/**
	 * Validates one WSDL file with the shared validator and configuration, so WS-I checks follow
	 * the chosen profile and compliance level. Any failure becomes a code-2 detail for this file.
	 */
	private void validateWSDL(Result result, RAMSession ramSession, RAMAsset ramAsset, WSDLValidator wsdlValidator,WSDLValidationConfiguration configuration, RAMArtifact artifact) {
		try{
			File f = ServiceValidationUtilities.createFile(ramSession,ramAsset.getIdentification(), artifact);
			getRAMUriResolver().getUrlToArtifactMap().put(f.toURL().toString(), artifact);
			IValidationReport validationReport = wsdlValidator.validate(f.toURL().toString(), null, configuration);
			addMessage(validationReport, result,artifact); 

		} catch (Throwable t) {
			ResultDetail resultDetail = new ResultDetail();
			resultDetail.setMessage(escapeHtml(t.getMessage()));
			resultDetail.setReturnCode(2);
			result.addDetail(resultDetail);
		}
		
	}
	 
	

	@SuppressWarnings("unchecked")	
	private void addMessage(IValidationReport validationReport, Result result, Artifact artifact) {
		if(validationReport != null && validationReport.getValidationMessages() != null) {
			
			for (IValidationMessage message : validationReport.getValidationMessages()) {
				ResultDetail resultDetail = new ResultDetail();
				resultDetail.setMessage(createMessage(artifact,message.getURI(), message.getMessage(),message.getLine(), message.getColumn()));
				resultDetail.setReturnCode(getSeverity(message));
				result.addDetail(resultDetail);
				
				if(message.getNestedMessages() != null && message.getNestedMessages().size() >0){
					for(int x=0;x< message.getNestedMessages().size();x++){
						IValidationMessage nestedMessage = (IValidationMessage) message.getNestedMessages().get(x);
						
						ResultDetail nestedDetail = new ResultDetail();
						nestedDetail.setMessage(createNestedMessage(nestedMessage.getURI(), nestedMessage.getMessage(),
								nestedMessage.getLine(), nestedMessage.getColumn()));
						nestedDetail.setReturnCode(getSeverity(message));
						result.addDetail(nestedDetail);
						
					}
				}
			}
		} 
		
		// Success lines are written only when the report has an empty message array.
		if((validationReport != null) && (validationReport.getValidationMessages() != null) && (validationReport.getValidationMessages().length == 0)) {
			ResultDetail resultDetail = new ResultDetail();
			resultDetail.setMessage(MessageFormat.format(Messages.getString("wsdl_validation_success"),escapeHtml(getArtifactFullName(artifact))));
			resultDetail.setReturnCode(0);
			result.addDetail(resultDetail);
		
			// Repeats the checkbox and server checks, so the WS-I success line appears only when
			// WS-I validation is on.
			String complianceLevel = getComplianceLevel();
			if( ! IGNORE.equals(complianceLevel)  ){
			
				resultDetail = new ResultDetail();
				resultDetail.setMessage(MessageFormat.format(Messages.getString("wsi_validation_success"),escapeHtml(getArtifactFullName(artifact))));
				resultDetail.setReturnCode(0);
				result.addDetail(resultDetail);
			}
		}
	}

	// maps validation message severity (0 = error, 1 = warning) to a result code
	private int getSeverity(IValidationMessage message) {
		switch (message.getSeverity()) {
		case IValidationMessage.SEV_ERROR:
			return 2;
		case IValidationMessage.SEV_WARNING:
			return 1;
		// Any other severity value yields 0 and so counts as success.
		default:
			return 0;
		}
	}
	
	// maps XSD error severity (0 = warning, 1 = error, 2 = fatal error) to a result code
	private int getSeverity(ErrorMessage message) {
		switch (message.getSeverity()) {
		case ErrorMessage.SEV_WARNING:
			return 1;
		case ErrorMessage.SEV_ERROR:
		case ErrorMessage.SEV_FATAL_ERROR:
			return 2;
		// Unknown severities count as success here as well.
		default:
			return 0;
		}
	}
	
	/**
	 * Adds one detail per XSD error with its mapped severity, or a single code-0 success line when
	 * the validator reports the schema valid.
	 */
	private void addMessage(XSDValidator validator, Result result, Artifact artifact) {
		if (!validator.isValid()) {
			List list = validator.getErrors();
			for (int i = 0; i < list.size(); i++) {
				ResultDetail resultDetail = new ResultDetail();
				ErrorMessage errorMessage = (ErrorMessage) list.get(i);
				resultDetail.setMessage(createMessage(artifact,errorMessage.getURI(), errorMessage.getErrorMessage(), errorMessage.getErrorLine(),errorMessage.getErrorColumn()));
				resultDetail.setReturnCode(getSeverity(errorMessage));
				result.addDetail(resultDetail);
			}
		} else{
			ResultDetail resultDetail = new ResultDetail();
			resultDetail.setMessage(MessageFormat.format(Messages.getString("xsd_validation_success"),escapeHtml(getArtifactFullName(artifact))));
			resultDetail.setReturnCode(0);
			result.addDetail(resultDetail);
		}
	}
	
	/**
	 * Needs the policy context to hold a session and asset; the first call builds the resolver
	 * from them, and later calls return the same instance.
	 */
	private RAMURIResolver getRAMUriResolver () {
		if(ramUriResolver == null){
			ramUriResolver = new RAMURIResolver(getPolicyContext().getRAMSession(),getPolicyContext().getRAMAsset());
		}
		return ramUriResolver;
	}
	
	/**
	 * Messages are placed inside HTML and href attributes, so all five markup characters are
	 * replaced. Each character is handled once, so "a&lt;" becomes "a&amp;lt;" with no
	 * double-escaping confusion. Null stays null.
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins path and name with a slash, for example path "schemas" and name "a.xsd" give
	 * "schemas/a.xsd"; an empty path gives just the name.
	 */
	private String getArtifactFullName(com.ibm.ram.common.data.Artifact artifact){
		
		if(UtilitiesCommon.isEmptyString(artifact.getPath())){
			return artifact.getName();
		} else{
			
			return artifact.getPath()+"/"+artifact.getName();
		}
		
	}
	/**
	 * Name and description come from the message bundle for the given locale.
	 */
	public String getName(Locale locale) {
		return Messages.getString("name_ServiceValidationPolicy", locale);
	}

	public String getDescription(Locale locale) {
		return Messages.getString("desc_ServiceValidationPolicy", locale);
	}


}
