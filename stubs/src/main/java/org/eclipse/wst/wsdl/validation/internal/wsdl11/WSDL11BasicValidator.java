// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): checks that what the parts of a WSDL 1.1 definition refer to is defined (messages, port types, bindings).
package org.eclipse.wst.wsdl.validation.internal.wsdl11;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;

/**
 * This stub checks only that the messages of operations, the port types of bindings and the
 * bindings of ports are defined, and writes its messages as fixed English text; the web tools
 * validator checks more of a definition and takes its messages from its resource bundle.
 */
public class WSDL11BasicValidator implements IWSDL11Validator {

	public void validate(Definition definition, WSDL11ValidationInfoImpl info) {
		String uri = definition.getDocumentBaseURI();
		for (Iterator portTypes = definition.getPortTypes().values().iterator(); portTypes.hasNext();) {
			PortType portType = (PortType) portTypes.next();
			for (Iterator operations = portType.getOperations().iterator(); operations.hasNext();) {
				Operation operation = (Operation) operations.next();
				Input input = operation.getInput();
				Output output = operation.getOutput();
				checkMessage(input == null ? null : input.getMessage(), operation, info, uri);
				checkMessage(output == null ? null : output.getMessage(), operation, info, uri);
			}
		}
		for (Iterator bindings = definition.getBindings().values().iterator(); bindings.hasNext();) {
			Binding binding = (Binding) bindings.next();
			if (!binding.isUndefined() && (binding.getPortType() == null || binding.getPortType().isUndefined())) {
				info.addError("The port type of the binding " + binding.getQName().getLocalPart() + " is not defined.", uri);
			}
		}
		for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
			Service service = (Service) services.next();
			for (Iterator ports = service.getPorts().values().iterator(); ports.hasNext();) {
				Port port = (Port) ports.next();
				if (port.getBinding() == null || port.getBinding().isUndefined()) {
					info.addError("The binding of the port " + port.getName() + " of the service " + service.getQName().getLocalPart()
							+ " is not defined.", uri);
				}
			}
		}
	}

	private static void checkMessage(Message message, Operation operation, WSDL11ValidationInfoImpl info, String uri) {
		if (message != null && message.isUndefined()) {
			info.addError("The message " + message.getQName().getLocalPart() + " of the operation " + operation.getName() + " is not defined.",
					uri);
		}
	}
}
