// Stand-in for the web tools WSDL validator (WSDL 1.1 and XML Schema validation of service descriptions): a message of a validation.
package org.eclipse.wst.wsdl.validation.internal;

import java.util.List;

public interface IValidationMessage {

	public static final int SEV_ERROR = 0;
	public static final int SEV_WARNING = 1;

	public String getURI();

	public String getMessage();

	public int getLine();

	public int getColumn();

	public int getSeverity();

	/**
	 * @return the messages of the documents the message's document imports, or an empty list
	 */
	public List getNestedMessages();
}
