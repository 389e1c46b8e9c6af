/*
 * Records the outcome of one policy run: the configuration that ran, a standard and a custom
 * return code, a message, the run date, an obsolete flag and per-item details. It has no
 * XmlRootElement, so JAXB cannot marshal it as a document root without wrapping it in a
 * JAXBElement, and it normally appears inside another element.
 */
package com.ibm.ram.internal.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "policyResult")
public class PolicyResult {

	@XmlElement
	protected PolicyConfiguration policyConfiguration;

	@XmlElement
	protected PolicyReturnCode returnCode;

	@XmlElement
	protected CustomReturnCode customReturnCode;

	@XmlElement
	protected String message;

	@XmlElement
	protected XMLGregorianCalendar runDate;

	/**
	 * A primitive boolean element, so it is always written and reads back as false when the
	 * element is missing.
	 */
	@XmlElement
	protected boolean obsolete;

	@XmlElement
	protected List<PolicyResultDetail> details;

	public PolicyConfiguration getPolicyConfiguration() {
		return policyConfiguration;
	}

	public void setPolicyConfiguration(PolicyConfiguration value) {
		this.policyConfiguration = value;
	}

	public PolicyReturnCode getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(PolicyReturnCode value) {
		this.returnCode = value;
	}

	public CustomReturnCode getCustomReturnCode() {
		return customReturnCode;
	}

	public void setCustomReturnCode(CustomReturnCode value) {
		this.customReturnCode = value;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String value) {
		this.message = value;
	}

	public XMLGregorianCalendar getRunDate() {
		return runDate;
	}

	public void setRunDate(XMLGregorianCalendar value) {
		this.runDate = value;
	}

	public boolean isObsolete() {
		return obsolete;
	}

	public void setObsolete(boolean value) {
		this.obsolete = value;
	}

	/**
	 * Creates the list on the first call and returns it live; each detail carries its own return
	 * code and message alongside the overall ones above.
	 */
	public List<PolicyResultDetail> getDetails() {
		if (details == null) {
			details = new ArrayList<PolicyResultDetail>();
		}
		return this.details;
	}
}
