/*
 * Carries one search response as a root element: a count and an offset, the matching asset
 * entries, the facets and the tags. The tags reuse the facet item type for their name, display
 * name and count.
 */
package com.ibm.ram.internal.jaxb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "searchResult")
@XmlRootElement(name = "searchResult")
public class SearchResult {

	/**
	 * BigInteger values have no size limit and may be null; nothing here checks that the offset is
	 * not negative or that the entries fit within the count.
	 */
	@XmlElement
	protected BigInteger count;

	@XmlElement
	protected BigInteger offset;

	@XmlElement
	protected List<SearchResultEntry> assetEntry;

	@XmlElement
	protected List<SearchFilter> facet;

	@XmlElement
	protected List<SearchFilterItem> tag;

	public BigInteger getCount() {
		return count;
	}

	public void setCount(BigInteger value) {
		this.count = value;
	}

	public BigInteger getOffset() {
		return offset;
	}

	public void setOffset(BigInteger value) {
		this.offset = value;
	}

	/**
	 * Each of the three list getters creates its list on the first call and returns it live for
	 * callers to fill.
	 */
	public List<SearchResultEntry> getAssetEntry() {
		if (assetEntry == null) {
			assetEntry = new ArrayList<SearchResultEntry>();
		}
		return this.assetEntry;
	}

	public List<SearchFilter> getFacet() {
		if (facet == null) {
			facet = new ArrayList<SearchFilter>();
		}
		return this.facet;
	}

	public List<SearchFilterItem> getTag() {
		if (tag == null) {
			tag = new ArrayList<SearchFilterItem>();
		}
		return this.tag;
	}
}
