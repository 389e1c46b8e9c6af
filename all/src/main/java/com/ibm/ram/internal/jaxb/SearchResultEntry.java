/*
 * Pairs a matched asset with its relevance; both are optional elements.
 */
package com.ibm.ram.internal.jaxb;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchResultEntry")
public class SearchResultEntry {

	@XmlElement
	protected Asset asset;

	/**
	 * An unbounded BigInteger; this type enforces no range and no ordering.
	 */
	@XmlElement
	protected BigInteger relevance;

	public Asset getAsset() {
		return asset;
	}

	public void setAsset(Asset value) {
		this.asset = value;
	}

	public BigInteger getRelevance() {
		return relevance;
	}

	public void setRelevance(BigInteger value) {
		this.relevance = value;
	}
}
