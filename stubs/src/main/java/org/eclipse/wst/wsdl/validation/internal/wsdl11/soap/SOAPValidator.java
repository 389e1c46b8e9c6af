// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): checks the SOAP binding of a WSDL 1.1 definition: a binding style of rpc or document and an address for each SOAP port.
package org.eclipse.wst.wsdl.validation.internal.wsdl11.soap;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap.SOAPBinding;

import org.eclipse.wst.wsdl.validation.internal.wsdl11.IWSDL11Validator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidationInfoImpl;

public class SOAPValidator implements IWSDL11Validator {

	public void validate(Definition definition, WSDL11ValidationInfoImpl info) {
		String uri = definition.getDocumentBaseURI();
		for (Iterator bindings = definition.getBindings().values().iterator(); bindings.hasNext();) {
			Binding binding = (Binding) bindings.next();
			for (Object element : binding.getExtensibilityElements()) {
				if (element instanceof SOAPBinding) {
					String style = ((SOAPBinding) element).getStyle();
					if (style != null && !"rpc".equals(style) && !"document".equals(style)) {
						info.addError("The SOAP binding style of " + binding.getQName().getLocalPart() + " must be rpc or document, not " + style + ".", uri);
					}
				}
			}
		}
		for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
			for (Iterator ports = ((Service) services.next()).getPorts().values().iterator(); ports.hasNext();) {
				Port port = (Port) ports.next();
				for (Object element : port.getExtensibilityElements()) {
					if (element instanceof SOAPAddress && isEmpty(((SOAPAddress) element).getLocationURI())) {
						info.addError("The SOAP address of the port " + port.getName() + " has no location.", uri);
					}
				}
			}
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
