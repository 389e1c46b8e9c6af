// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): reads a WSDL 1.1 document and runs the WSDL 1.1 validators: the one of the WSDL namespace on the whole definition, and the one of each extension namespace its bindings and ports use.
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;

import org.eclipse.wst.wsdl.validation.internal.IValidationInfo;
import org.eclipse.wst.wsdl.validation.internal.IWSDLValidator;
import org.eclipse.wst.wsdl.validation.internal.exception.ValidateWSDLException;
import org.w3c.dom.Document;

public class WSDL11ValidatorController implements IWSDLValidator {

	public void validate(Document domModel, IValidationInfo valInfo) throws ValidateWSDLException {
		WSDL11ValidationInfoImpl info = new WSDL11ValidationInfoImpl(valInfo);
		WSDLDocument[] documents;
		try {
			documents = new WSDLReaderImpl(info).readWSDL(valInfo.getFileURI(), domModel);
		} catch (WSDLException e) {
			valInfo.addError(e.getMessage(), 0, 0, valInfo.getFileURI());
			return;
		}
		for (WSDLDocument document : documents) {
			Definition definition = document.getDefinition();
			Set<String> namespaces = new LinkedHashSet<String>();
			namespaces.add(domModel.getDocumentElement().getNamespaceURI());
			for (Iterator bindings = definition.getBindings().values().iterator(); bindings.hasNext();) {
				Binding binding = (Binding) bindings.next();
				addNamespaces(binding.getExtensibilityElements(), namespaces);
				for (Iterator operations = binding.getBindingOperations().iterator(); operations.hasNext();) {
					addNamespaces(((BindingOperation) operations.next()).getExtensibilityElements(), namespaces);
				}
			}
			for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
				for (Iterator ports = ((Service) services.next()).getPorts().values().iterator(); ports.hasNext();) {
					addNamespaces(((Port) ports.next()).getExtensibilityElements(), namespaces);
				}
			}
			for (String namespace : namespaces) {
				WSDL11ValidatorDelegate delegate = ValidatorRegistry.getInstance().queryValidatorRegistry(namespace);
				if (delegate != null) {
					delegate.getValidator().validate(definition, info);
				}
			}
		}
	}

	private static void addNamespaces(List elements, Set<String> namespaces) {
		for (Object element : elements) {
			namespaces.add(((ExtensibilityElement) element).getElementType().getNamespaceURI());
		}
	}
}
