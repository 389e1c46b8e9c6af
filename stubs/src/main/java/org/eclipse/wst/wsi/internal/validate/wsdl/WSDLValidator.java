// Stand-in for the web tools WS-I conformance test tools (the analyzer of the WS-I profiles), which is not served: a plain analyzer that runs no assertions: the base of the WS-I validators of WSDL documents, with the messages of the validator (bundle validatewsdl).
package org.eclipse.wst.wsi.internal.validate.wsdl;

import java.util.List;
import java.util.ResourceBundle;

import org.eclipse.wst.wsdl.validation.internal.IValidationInfo;
import org.eclipse.wst.wsdl.validation.internal.IWSDLValidator;

public abstract class WSDLValidator implements IWSDLValidator {

	protected ResourceBundle resourcebundle = ResourceBundle.getBundle("validatewsdl");

	/**
	 * Whether the last document validated conforms.
	 */
	protected boolean wsiValid = false;

	protected void addErrors(List messages, IValidationInfo info) {
		for (Object message : messages) {
			wsiValid = false;
			info.addError("WS-I: " + message, 1, 0, info.getFileURI());
		}
	}

	protected void addWarnings(List messages, IValidationInfo info) {
		for (Object message : messages) {
			info.addWarning("WS-I: " + message, 1, 0, info.getFileURI());
		}
	}
}
