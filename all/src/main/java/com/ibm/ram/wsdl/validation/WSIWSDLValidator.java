package com.ibm.ram.wsdl.validation;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;

import org.eclipse.wst.wsdl.validation.internal.IValidationInfo;
import org.eclipse.wst.wsdl.validation.internal.ValidationInfoImpl;
import org.eclipse.wst.wsdl.validation.internal.exception.ValidateWSDLException;
import org.eclipse.wst.wsdl.validation.internal.util.MessageGenerator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidationInfoImpl;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDLDocument;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDLReaderImpl;
import org.eclipse.wst.wsi.internal.WSIPreferences;
import org.eclipse.wst.wsi.internal.WSITestToolsProperties;
import org.eclipse.wst.wsi.internal.analyzer.WSDLAnalyzer;
import org.eclipse.wst.wsi.internal.analyzer.WSIAnalyzerException;
import org.w3c.dom.Document;

/**
 * The WSI WSDL Validator class. This class is used as a delegate to the general
 * WSDL validator class in order to run WS-I WSDL 1.1 conformance checks on
 * documents declared in a WSDL 1.1 format. The WSI WSDL Validator class is used
 * to run all WS-I Basic Profile 1.1 conformance checks on WSDL 1.1 documents.
 */
@SuppressWarnings("restriction")
public class WSIWSDLValidator extends org.eclipse.wst.wsi.internal.validate.wsdl.WSDLValidator {

	/**
	 * Attribute keys read from IValidationInfo to pick the assertion file and compliance level.
	 */
	public static String ASSERTION_FILE = "ASSERTION_FILE"; //$NON-NLS-1$
	public static String COMPLIANCE_LEVEL = "COMPLIANCE_LEVEL"; //$NON-NLS-1$

	/**
	 * Constructor for WSIWSDLValidator.
	 */
	public WSIWSDLValidator() {
		super();
	}

	/**
	 * Implementation for the validate method that validates the actual XML file
	 * that is being passed in in the domModel.
	 * 
	 * @param domModel
	 *            the DOM of the XML file that this is to be checked.
	 * 
	 * @param valInfo
	 *            IValidationInfo passed in so that errors can be added to the
	 *            result of the validation to be returned to the main validation
	 *            class.
	 * 
	 * @throws ValidateWSDLException
	 *             if a problem occurs during the WS-I WSDL validation process
	 */
	public void validate(Document domModel, IValidationInfo valInfo)
			throws ValidateWSDLException {
		// Reset on every call so a result from an earlier document does not carry over.
		wsiValid = true;
		WSIPreferences preferences = getWSIPreferences(valInfo);

		try {
			// Level "2" is what getWSIPreferences sets for "IGNORE". The method returns before any
			// parsing, so no WS-I messages are produced.
			if ("2".equals(preferences.getComplianceLevel())) //$NON-NLS-1$
				return; // no checks if report level is ignore
			// we're going to build a WSDLDocument as setup by the xmlvalidation
			// just to retrieve the WSDLDefinition.
			ValidationInfoImpl info = new ValidationInfoImpl(valInfo.getFileURI(), new MessageGenerator(resourcebundle));
			info.setURIResolver(valInfo.getURIResolver());

			WSDLReaderImpl reader = new WSDLReaderImpl(new WSDL11ValidationInfoImpl(info));
			WSDLDocument[] wsdlDocs = reader.readWSDL(valInfo.getFileURI(), domModel);

			// The readWSDL invoked above may read in not only
			// the target WSDL document, but also all WSDL documents imported
			// by the target document, which in turn import further documents,
			// and so on. At the end of this method, wsdlDocs could be an array
			// containing the WSDL Definition objects for all these WSDL
			// documents.
			// Here we'll locate the wsdldoc for the target document (filename-wise).
			for (WSDLDocument wsdlDoc : wsdlDocs )
				if (wsdlDoc.getDefinition() != null &&
						valInfo.getFileURI().equals(wsdlDoc.getDefinition().getDocumentBaseURI())) {
					// Only the definition whose base URI equals the validated file's URI is
					// analysed, never the imported ones. If none matches, or configureAnalyzer
					// returns false, no WS-I messages are added.
					Definition def = wsdlDoc.getDefinition();
					WSDLAnalyzer wsdlAnalyzer = new WSDLAnalyzer(valInfo.getFileURI(), preferences);
					if (configureAnalyzer(wsdlAnalyzer, def)) {
						wsdlAnalyzer.validateConformance();
						// Level "1" (the default) reports failed assertions as warnings. Level "0"
						// ("REQUIRE") reports them as errors. Assertion warnings stay warnings at
						// either level.
						if ("1".equals(preferences.getComplianceLevel()))
	                    	addWarnings(wsdlAnalyzer.getAssertionErrors(), valInfo);
	                    else
	                    	addErrors(wsdlAnalyzer.getAssertionErrors(), valInfo);
						addWarnings(wsdlAnalyzer.getAssertionWarnings(), valInfo);
						// Stops after the first matching document, so a repeated base URI is
						// analysed only once.
						return;
					}
				}
		} catch (WSDLException e) {
			throw new ValidateWSDLException(MessageFormat.format(resourcebundle.getString("_EXC_UNABLE_TO_VALIDATE_WSI"), //$NON-NLS-1$
					new Object[] { valInfo.getFileURI() }));
		} catch (WSIAnalyzerException e) {
			// An analyzer failure is reported against line 1, column 0. It is a warning at level
			// "1" and an error otherwise.
			if ("1".equals(preferences.getComplianceLevel())) //$NON-NLS-1$
				valInfo
						.addWarning(
								"WS-I: A problem occured while running the WS-I WSDL conformance check: " + e, 1, 0, valInfo.getFileURI()); //$NON-NLS-1$	
			else
				valInfo
						.addError(
								"WS-I: A problem occured while running the WS-I WSDL conformance check: " + e, 1, 0, valInfo.getFileURI()); //$NON-NLS-1$
		}
	}	
	private WSIPreferences getWSIPreferences (IValidationInfo info){
		String tadFile = (String) info.getAttribute(ASSERTION_FILE);
		String complianceLevel = (String) info.getAttribute(COMPLIANCE_LEVEL);
		WSIPreferences preferences = new WSIPreferences();
		// Level "1" applies when the attribute is absent or holds any value other than "REQUIRE"
		// (mapped to "0") or "IGNORE" (mapped to "2").
		String level = "1"; //$NON-NLS-1$
		if (complianceLevel != null)
			if (complianceLevel.equals("REQUIRE")) //$NON-NLS-1$
				level = "0"; //$NON-NLS-1$
			else if (complianceLevel.equals("IGNORE")) //$NON-NLS-1$
				level = "2"; //$NON-NLS-1$
		preferences.setComplianceLevel(level);
		// Without an explicit assertion file, the default one from WSITestToolsProperties is used.
		if (tadFile != null)
			preferences.setTADFile(tadFile);
		else
			preferences.setTADFile(WSITestToolsProperties.AP_ASSERTION_FILE);
		return preferences;
	}
	
	/**
	 * Configures the given <code>analyzer</code> for the root service, binding, portType or message
	 *
	 * @param wsdlAnalyzer
	 *            given <code>WSDLAnalyzer</code> to be configured.
	 * @param wsdlDefinition
	 *            the <code>Definition</code> of the document that the <code>wsdlAnalyzer</code> is to parse.
	 * @return <code>true</code> if the <code>WSDLAnalyzer</code> has been correctly configured; otherwise - <code>false</code>.
	 * @throws WSIAnalyzerException If there are problems configuring the <code>wsdlAnalyzer</code> with the service, binding, portType or message to run the WS-I tests on. 
	 */
	private boolean configureAnalyzer(WSDLAnalyzer wsdlAnalyzer, Definition wsdlDefinition) throws WSIAnalyzerException {
		// Only the first non-empty kind is configured, in the order services, bindings, portTypes,
		// messages. For example, a WSDL with a binding and a portType but no service is tested on
		// its binding only. If services exist but none has ports, the result is false and bindings
		// are not tried.
		boolean analyzerConfigured = false;
		if (wsdlDefinition != null) {
			Collection services = wsdlDefinition.getServices().values();
			Collection portTypes = wsdlDefinition.getPortTypes().values();
			Collection bindings = wsdlDefinition.getBindings().values();
			Collection wsdlMessages = wsdlDefinition.getMessages().values();
			if (services != null && !services.isEmpty()) {
				Iterator serviceIt = services.iterator();
				while (serviceIt.hasNext()) {
					Service service = (Service) serviceIt.next();
					Collection ports = service.getPorts().values();
					if (ports != null) {
						Iterator portsIt = ports.iterator();
						while (portsIt.hasNext()) {
							Port port = (Port) portsIt.next();
							// One configuration per port of each service, keyed by service local
							// name, target namespace and port name.
							wsdlAnalyzer.addConfigurationToTest(service.getQName().getLocalPart(),
									wsdlDefinition.getTargetNamespace(), port.getName(), "port"); //$NON-NLS-1$	
							analyzerConfigured = true;
						}
					}
				}
			}
			else if (bindings != null && !bindings.isEmpty()) {
				Iterator bindingsIt = bindings.iterator();
				while (bindingsIt.hasNext()) {
					Binding binding = (Binding) bindingsIt.next();
					wsdlAnalyzer.addConfigurationToTest(null, wsdlDefinition.getTargetNamespace(), binding.getQName().getLocalPart(), "binding"); //$NON-NLS-1$
					analyzerConfigured = true;
				}
			}
			else if (portTypes != null && !portTypes.isEmpty()) {
				Iterator portTypesIt = portTypes.iterator();
				while (portTypesIt.hasNext()) {
					PortType portType = (PortType) portTypesIt.next();
					wsdlAnalyzer.addConfigurationToTest(null, wsdlDefinition.getTargetNamespace(), portType.getQName().getLocalPart(), "portType"); //$NON-NLS-1$
					analyzerConfigured = true;
				}
			}
			else if (wsdlMessages != null && !wsdlMessages.isEmpty()) {
				Iterator messagesIt = wsdlMessages.iterator();
				while (messagesIt.hasNext()) {
					Message message = (Message) messagesIt.next();
					wsdlAnalyzer.addConfigurationToTest(null, wsdlDefinition.getTargetNamespace(), message.getQName().getLocalPart(), "message"); //$NON-NLS-1$
					analyzerConfigured = true;
				}
			}
		}
		return analyzerConfigured;
	}

}
