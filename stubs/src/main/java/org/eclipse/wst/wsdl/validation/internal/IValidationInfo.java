// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): what a validator reads of a validation and where it reports.
package org.eclipse.wst.wsdl.validation.internal;

import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;

public interface IValidationInfo {

	public String getFileURI();

	public URIResolver getURIResolver();

	/**
	 * @return a property of the validation's configuration
	 */
	public Object getAttribute(String name);

	public void addError(String message, int line, int column, String uri);

	public void addWarning(String message, int line, int column, String uri);
}
