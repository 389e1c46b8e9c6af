// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a validator of the documents of one namespace.
package org.eclipse.wst.wsdl.validation.internal;

import org.eclipse.wst.wsdl.validation.internal.exception.ValidateWSDLException;
import org.w3c.dom.Document;

public interface IWSDLValidator {

	public void validate(Document domModel, IValidationInfo valInfo) throws ValidateWSDLException;
}
