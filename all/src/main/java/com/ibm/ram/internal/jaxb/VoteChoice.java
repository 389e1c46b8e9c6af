/*
 * Binds a vote choice as the plain text of its element, held in one string field.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The choice of a vote: approve or reject.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "voteChoice")
public class VoteChoice {

	@XmlValue
	protected String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Compare getValue against these constants; nothing here checks that a value is one of them.
	 */
	public static final String APPROVE = "0"; //$NON-NLS-1$

	public static final String REJECT = "1"; //$NON-NLS-1$
}
