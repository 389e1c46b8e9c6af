// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): reads a document and runs the validators registered for its namespace.
package org.eclipse.wst.wsdl.validation.internal;

import java.io.InputStream;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.wst.wsdl.validation.internal.exception.ValidateWSDLException;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.util.MessageGenerator;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class ValidationController {

	private final ResourceBundle resourceBundle;
	private final URIResolver uriResolver;

	public ValidationController(ResourceBundle resourceBundle, URIResolver uriResolver) {
		this.resourceBundle = resourceBundle;
		this.uriResolver = uriResolver;
	}

	/**
	 * @param uri the URI of the document, from which it is read when in is null
	 */
	public IValidationReport validate(String uri, InputStream in, WSDLValidationConfiguration configuration) {
		ValidationInfoImpl info = new ValidationInfoImpl(uri, new MessageGenerator(resourceBundle));
		info.setURIResolver(uriResolver);
		if (configuration != null) {
			for (Map.Entry<String, Object> property : configuration.getProperties().entrySet()) {
				info.setAttribute(property.getKey(), property.getValue());
			}
		}
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource source = in != null ? new InputSource(in) : new InputSource(uri);
			source.setSystemId(uri);
			document = builder.parse(source);
		} catch (SAXParseException e) {
			info.addError(e.getMessage(), e.getLineNumber(), e.getColumnNumber(), uri);
			return info;
		} catch (Exception e) {
			info.addError(String.valueOf(e.getMessage()), 0, 0, uri);
			return info;
		}
		String namespace = document.getDocumentElement().getNamespaceURI();
		ValidatorRegistry registry = ValidatorRegistry.getInstance();
		for (int type : new int[] { ValidatorRegistry.WSDL_VALIDATOR, ValidatorRegistry.EXT_VALIDATOR }) {
			for (WSDLValidatorDelegate delegate : registry.queryValidatorRegistry(namespace, type)) {
				try {
					delegate.getValidator().validate(document, info);
				} catch (ValidateWSDLException e) {
					info.addError(e.getMessage(), 0, 0, uri);
				}
			}
		}
		return info;
	}
}
