/*
 * Holds an access token for JAXB: the token text, its expiration date, an IP address and a uid.
 * JAXB reads and writes the fields directly, so the accessors are only for Java code; the uid has
 * a setter but no getter here.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accessToken")
@XmlRootElement(name = "accessToken")
public class AccessToken {

	/**
	 * The empty namespace keeps each of these elements unqualified, whatever default namespace the
	 * package declares.
	 */
	@XmlElement(namespace = "")
	protected String token;

	@XmlElement(namespace = "")
	protected XMLGregorianCalendar expirationDate;

	@XmlElement(namespace = "")
	protected String ipAddress;

	@XmlElement(namespace = "")
	protected String uid;

	public String getToken() {
		return token;
	}

	public void setToken(String value) {
		this.token = value;
	}

	public XMLGregorianCalendar getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(XMLGregorianCalendar value) {
		this.expirationDate = value;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String value) {
		this.ipAddress = value;
	}

	public void setUid(String value) {
		this.uid = value;
	}
}
