// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a validator of a WSDL 1.1 definition or of the extension elements of one namespace in it.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import javax.wsdl.Definition;

public interface IWSDL11Validator {

	public void validate(Definition definition, WSDL11ValidationInfoImpl valInfo);
}
