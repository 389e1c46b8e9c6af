/*
 * Binds an Atom date construct whose element text is the date-time itself, parsed into and printed
 * from an XMLGregorianCalendar.
 */
package com.ibm.ram.internal.jaxb.atom;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dateTimeType")
public class DateTimeType {

	@XmlValue
	protected XMLGregorianCalendar value;

	public XMLGregorianCalendar getValue() {
		return value;
	}

	public void setValue(XMLGregorianCalendar value) {
		this.value = value;
	}
}
