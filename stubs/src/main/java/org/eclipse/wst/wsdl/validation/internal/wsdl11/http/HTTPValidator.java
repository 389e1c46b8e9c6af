// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): checks the HTTP binding of a WSDL 1.1 definition: a verb for each HTTP binding and an address for each HTTP port.
package org.eclipse.wst.wsdl.validation.internal.wsdl11.http;

import java.util.Iterator;

import javax.wsdl.Binding;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.http.HTTPBinding;

import org.eclipse.wst.wsdl.validation.internal.wsdl11.IWSDL11Validator;
import org.eclipse.wst.wsdl.validation.internal.wsdl11.WSDL11ValidationInfoImpl;

public class HTTPValidator implements IWSDL11Validator {

	public void validate(Definition definition, WSDL11ValidationInfoImpl info) {
		String uri = definition.getDocumentBaseURI();
		for (Iterator bindings = definition.getBindings().values().iterator(); bindings.hasNext();) {
			Binding binding = (Binding) bindings.next();
			for (Object element : binding.getExtensibilityElements()) {
				if (element instanceof HTTPBinding && isEmpty(((HTTPBinding) element).getVerb())) {
					info.addError("The HTTP binding " + binding.getQName().getLocalPart() + " has no verb.", uri);
				}
			}
		}
		for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
			for (Iterator ports = ((Service) services.next()).getPorts().values().iterator(); ports.hasNext();) {
				Port port = (Port) ports.next();
				for (Object element : port.getExtensibilityElements()) {
					if (element instanceof HTTPAddress && isEmpty(((HTTPAddress) element).getLocationURI())) {
						info.addError("The HTTP address of the port " + port.getName() + " has no location.", uri);
					}
				}
			}
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
