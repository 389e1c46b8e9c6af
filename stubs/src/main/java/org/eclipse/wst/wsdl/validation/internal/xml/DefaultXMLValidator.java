// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): checks that a document is well formed and, where it names its XML schemas, valid against them (with the xerces parser).
package org.eclipse.wst.wsdl.validation.internal.xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.xerces.parsers.SAXParser;
import org.eclipse.wst.wsdl.validation.internal.IValidationMessage;
import org.eclipse.wst.wsdl.validation.internal.ValidationMessageImpl;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class DefaultXMLValidator implements IXMLValidator {

	protected URIResolver uriResolver = new URIResolver();
	protected boolean isChildOfDoc = false;
	/**
	 * Namespaces whose schemas are not looked up.
	 */
	protected List ignoredNamespaceList = new ArrayList();
	protected String uri;
	protected InputStream inputStream;
	protected List<IValidationMessage> errors = new ArrayList<IValidationMessage>();

	public DefaultXMLValidator() {
		ignoredNamespaceList.add("http://www.w3.org/2001/XMLSchema");
		ignoredNamespaceList.add("http://www.w3.org/2001/XMLSchema-instance");
	}

	public void setFile(String uri) {
		this.uri = uri;
	}

	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

	protected XMLReader createXMLReader() throws Exception {
		XMLReader reader = new SAXParser();
		reader.setFeature("http://xml.org/sax/features/namespaces", true);
		reader.setFeature("http://xml.org/sax/features/validation", true);
		reader.setFeature("http://apache.org/xml/features/validation/schema", true);
		reader.setFeature("http://apache.org/xml/features/validation/dynamic", true);
		return reader;
	}

	public void run() {
		errors.clear();
		try {
			// The parser in this stub gets no entity resolver, so a resolver given through
			// setURIResolver is never used to find entities or schemas. The web tools validator
			// resolves them through its URI resolver.
			XMLReader reader = createXMLReader();
			reader.setErrorHandler(new ErrorHandler() {
				public void warning(SAXParseException e) {
					add(e, IValidationMessage.SEV_WARNING);
				}

				public void error(SAXParseException e) {
					add(e, IValidationMessage.SEV_ERROR);
				}

				public void fatalError(SAXParseException e) {
					add(e, IValidationMessage.SEV_ERROR);
				}
			});
			InputSource source = inputStream != null ? new InputSource(inputStream) : new InputSource(uri);
			source.setSystemId(uri);
			reader.parse(source);
		} catch (SAXParseException e) {
			// reported through the error handler
		} catch (Exception e) {
			errors.add(new ValidationMessageImpl(String.valueOf(e.getMessage()), 0, 0, IValidationMessage.SEV_ERROR, uri));
		}
	}

	private void add(SAXParseException e, int severity) {
		errors.add(new ValidationMessageImpl(e.getMessage(), e.getLineNumber(), e.getColumnNumber(), severity,
				e.getSystemId() != null ? e.getSystemId() : uri));
	}

	public boolean hasErrors() {
		for (IValidationMessage message : errors) {
			if (message.getSeverity() == IValidationMessage.SEV_ERROR) {
				return true;
			}
		}
		return false;
	}

	public List getErrors() {
		return errors;
	}
}
