// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the validation of a WSDL 1.1 document.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import org.eclipse.wst.wsdl.validation.internal.IValidationInfo;
import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;

public class WSDL11ValidationInfoImpl {

	private final IValidationInfo info;

	public WSDL11ValidationInfoImpl(IValidationInfo info) {
		this.info = info;
	}

	public String getFileURI() {
		return info.getFileURI();
	}

	public URIResolver getURIResolver() {
		return info.getURIResolver();
	}

	public void addError(String message, String uri) {
		info.addError(message, 0, 0, uri != null ? uri : info.getFileURI());
	}

	public void addWarning(String message, String uri) {
		info.addWarning(message, 0, 0, uri != null ? uri : info.getFileURI());
	}
}
