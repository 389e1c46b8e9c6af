package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "security")
public class Security {

	@XmlElement
	protected AllPermission allPermission;

	public AllPermission getAllPermission() {
		return allPermission;
	}

	public void setAllPermission(AllPermission value) {
		this.allPermission = value;
	}
}
