// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): compiles an XML schema and reports its errors, finding the schemas it imports through the URI resolver.
package org.eclipse.wst.wsdl.validation.internal.wsdl11.xsd;

import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.eclipse.wst.wsdl.validation.internal.resolver.IURIResolutionResult;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.util.ErrorMessage;
import org.w3c.dom.ls.LSInput;
import org.w3c.dom.ls.LSResourceResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public class XSDValidator {

	private final List<ErrorMessage> errors = new ArrayList<ErrorMessage>();

	/**
	 * @param grammarPool not used
	 */
	public void validate(final String uri, final URIResolver resolver, Object grammarPool) {
		errors.clear();
		SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		factory.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
				add(e, ErrorMessage.SEV_WARNING, uri);
			}

			public void error(SAXParseException e) {
				add(e, ErrorMessage.SEV_ERROR, uri);
			}

			public void fatalError(SAXParseException e) {
				add(e, ErrorMessage.SEV_FATAL_ERROR, uri);
			}
		});
		if (resolver != null) {
			factory.setResourceResolver(new LSResourceResolver() {
				public LSInput resolveResource(String type, String namespace, String publicId, String systemId, String baseURI) {
					IURIResolutionResult result = resolver.resolve(baseURI, publicId != null ? publicId : namespace, systemId);
					return result == null || result.getPhysicalLocation() == null ? null : new Input(publicId, result.getPhysicalLocation(), baseURI);
				}
			});
		}
		try {
			factory.newSchema(new StreamSource(uri));
		} catch (SAXParseException e) {
			// reported through the error handler
		} catch (Exception e) {
			errors.add(new ErrorMessage(uri, String.valueOf(e.getMessage()), 0, 0, ErrorMessage.SEV_FATAL_ERROR));
		}
	}

	private void add(SAXParseException e, int severity, String uri) {
		errors.add(new ErrorMessage(e.getSystemId() != null ? e.getSystemId() : uri, e.getMessage(), e.getLineNumber(), e.getColumnNumber(), severity));
	}

	public boolean isValid() {
		for (ErrorMessage error : errors) {
			if (error.getSeverity() != ErrorMessage.SEV_WARNING) {
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the ErrorMessages of the last validation
	 */
	public List getErrors() {
		return errors;
	}

	private static class Input implements LSInput {
		private String publicId;
		private String systemId;
		private String baseURI;

		Input(String publicId, String systemId, String baseURI) {
			this.publicId = publicId;
			this.systemId = systemId;
			this.baseURI = baseURI;
		}

		public Reader getCharacterStream() {
			return null;
		}

		public void setCharacterStream(Reader characterStream) {
		}

		public InputStream getByteStream() {
			try {
				return new URL(systemId).openStream();
			} catch (Exception e) {
				return null;
			}
		}

		public void setByteStream(InputStream byteStream) {
		}

		public String getStringData() {
			return null;
		}

		public void setStringData(String stringData) {
		}

		public String getSystemId() {
			return systemId;
		}

		public void setSystemId(String systemId) {
			this.systemId = systemId;
		}

		public String getPublicId() {
			return publicId;
		}

		public void setPublicId(String publicId) {
			this.publicId = publicId;
		}

		public String getBaseURI() {
			return baseURI;
		}

		public void setBaseURI(String baseURI) {
			this.baseURI = baseURI;
		}

		public String getEncoding() {
			return null;
		}

		public void setEncoding(String encoding) {
		}

		public boolean getCertifiedText() {
			return false;
		}

		public void setCertifiedText(boolean certifiedText) {
		}
	}
}
