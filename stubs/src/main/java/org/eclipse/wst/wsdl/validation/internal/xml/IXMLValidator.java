// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): an XML validator.
package org.eclipse.wst.wsdl.validation.internal.xml;

import java.io.InputStream;
import java.util.List;

import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;

public interface IXMLValidator {

	public void setFile(String uri);

	public void setInputStream(InputStream inputStream);

	public void setURIResolver(URIResolver uriResolver);

	public void run();

	public boolean hasErrors();

	/**
	 * @return the IValidationMessages of the errors found
	 */
	public List getErrors();
}
