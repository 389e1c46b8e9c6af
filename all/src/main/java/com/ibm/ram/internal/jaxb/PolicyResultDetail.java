/*
 * Pairs a single return code with a message, as one entry of a policy result's details list; both
 * fields may be null, and a null field is left out of the XML.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "policyResultDetail")
public class PolicyResultDetail {

	@XmlElement
	protected PolicyReturnCode returnCode;

	@XmlElement
	protected String message;

	public PolicyReturnCode getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(PolicyReturnCode value) {
		this.returnCode = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}
}
