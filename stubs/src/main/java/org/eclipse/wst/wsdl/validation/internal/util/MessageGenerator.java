// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): the messages of a resource bundle.
package org.eclipse.wst.wsdl.validation.internal.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MessageGenerator {

	private final ResourceBundle resourceBundle;

	public MessageGenerator(ResourceBundle resourceBundle) {
		this.resourceBundle = resourceBundle;
	}

	public String getString(String key, Object... args) {
		return MessageFormat.format(resourceBundle.getString(key), args);
	}
}
