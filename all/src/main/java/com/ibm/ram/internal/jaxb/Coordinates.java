/*
 * Binds an x and y integer pair as two XML attributes of a nested coordinates type. Both are
 * primitives, so each is always written, as 0 when unset.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "coordinates")
public class Coordinates {

	@XmlAttribute
	protected int x;

	@XmlAttribute
	protected int y;

	public int getX() {
		return x;
	}

	public void setX(int value) {
		this.x = value;
	}

	public int getY() {
		return y;
	}

	public void setY(int value) {
		this.y = value;
	}
}
