/*
 * Extends the generic link with Object as its type parameter and adds one relationship element
 * that names the related asset.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relationshipLink")
public class RelationshipLink extends Link<Object> {

	@XmlElement
	protected RelatedAsset relationship;

	public RelatedAsset getRelationship() {
		return relationship;
	}

	public void setRelationship(RelatedAsset value) {
		this.relationship = value;
	}
}
