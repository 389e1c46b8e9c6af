// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): checks the MIME parts of a WSDL 1.1 binding: each content names a type.
package org.eclipse.wst.wsdl.validation.internal.wsdl11.mime;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.BindingOutput;
import javax.wsdl.Definition;
import javax.wsdl.extensions.mime.MIMEContent;
import javax.wsdl.extensions.mime.MIMEMultipartRelated;
import javax.wsdl.extensions.mime.MIMEPart;

import org.eclipse.wst.wsdl.validation.internal.wsdl11.IWSDL11Validator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidationInfoImpl;

public class MIMEValidator implements IWSDL11Validator {

	public void validate(Definition definition, WSDL11ValidationInfoImpl info) {
		for (Iterator bindings = definition.getBindings().values().iterator(); bindings.hasNext();) {
			for (Iterator operations = ((Binding) bindings.next()).getBindingOperations().iterator(); operations.hasNext();) {
				BindingOperation operation = (BindingOperation) operations.next();
				BindingInput input = operation.getBindingInput();
				BindingOutput output = operation.getBindingOutput();
				if (input != null) {
					check(input.getExtensibilityElements(), operation, definition, info);
				}
				if (output != null) {
					check(output.getExtensibilityElements(), operation, definition, info);
				}
			}
		}
	}

	private static void check(java.util.List elements, BindingOperation operation, Definition definition, WSDL11ValidationInfoImpl info) {
		for (Object element : elements) {
			if (element instanceof MIMEContent && ((MIMEContent) element).getType() == null) {
				info.addError("A MIME content of the operation " + operation.getName() + " names no type.", definition.getDocumentBaseURI());
			} else if (element instanceof MIMEMultipartRelated) {
				for (Object part : ((MIMEMultipartRelated) element).getMIMEParts()) {
					check(((MIMEPart) part).getExtensibilityElements(), operation, definition, info);
				}
			}
		}
	}
}
