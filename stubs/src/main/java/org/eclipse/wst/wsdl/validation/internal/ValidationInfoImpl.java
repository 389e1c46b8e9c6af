// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the messages and settings of one validation.
package org.eclipse.wst.wsdl.validation.internal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.wst.wsdl.validation.internal.resolver.URIResolver;
import org.eclipse.wst.wsdl.validation.internal.util.MessageGenerator;

public class ValidationInfoImpl implements IValidationInfo, IValidationReport {

	private final String uri;
	private final MessageGenerator messageGenerator;
	private final List<IValidationMessage> messages = new ArrayList<IValidationMessage>();
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private URIResolver uriResolver = new URIResolver();
	private boolean errors;

	public ValidationInfoImpl(String uri, MessageGenerator messageGenerator) {
		this.uri = uri;
		this.messageGenerator = messageGenerator;
	}

	public MessageGenerator getMessageGenerator() {
		return messageGenerator;
	}

	public String getFileURI() {
		return uri;
	}

	public URIResolver getURIResolver() {
		return uriResolver;
	}

	public void setURIResolver(URIResolver uriResolver) {
		this.uriResolver = uriResolver;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public void addError(String message, int line, int column, String uri) {
		errors = true;
		messages.add(new ValidationMessageImpl(message, line, column, IValidationMessage.SEV_ERROR, uri));
	}

	public void addWarning(String message, int line, int column, String uri) {
		messages.add(new ValidationMessageImpl(message, line, column, IValidationMessage.SEV_WARNING, uri));
	}

	public IValidationMessage[] getValidationMessages() {
		return messages.toArray(new IValidationMessage[messages.size()]);
	}

	public boolean hasErrors() {
		return errors;
	}
}
