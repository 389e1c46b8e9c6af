/*
 * Binds a tag as one element: its text is the value, its readOnly attribute a flag.
 */
package org.melmezo.asset.internal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tag")
public class Tag {

	@XmlValue
	protected String value;

	/**
	 * Primitive, so an absent attribute reads as false; OSLCDecoder sets only the value, so tags
	 * it decodes are not read-only.
	 */
	@XmlAttribute
	protected boolean readOnly;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean getReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean value) {
		this.readOnly = value;
	}
}
