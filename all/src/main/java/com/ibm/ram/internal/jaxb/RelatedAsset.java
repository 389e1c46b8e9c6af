/*
 * Names another asset by its AssetID and its asset name; it is used as the relationship element of
 * a relationship link, both fields are optional, and a null field is left out when written.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "relatedAsset")
public class RelatedAsset {

	@XmlElement
	protected AssetID assetId;

	@XmlElement
	protected String assetName;

	public AssetID getAssetId() {
		return assetId;
	}

	public void setAssetId(AssetID value) {
		this.assetId = value;
	}

	public String getAssetName() {
		return assetName;
	}

	public void setAssetName(String value) {
		this.assetName = value;
	}
}
