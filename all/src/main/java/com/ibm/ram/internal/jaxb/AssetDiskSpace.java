/*
 * Carries disk-space figures, with a text and a link, for JAXB binding as a nested assetDiskSpace
 * type. It has no root element annotation, so it is only marshalled inside another element. Fields
 * are bound directly, and each accessor only reads or writes its field.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetDiskSpace")
public class AssetDiskSpace {

	@XmlElement
	protected String text;

	@XmlElement
	protected String link;

	/**
	 * The four long fields are primitives, so each is always written, as 0 when unset.
	 */
	@XmlElement
	protected long total;

	@XmlElement
	protected long series;

	@XmlElement
	protected long count;

	@XmlElement
	protected long maxSize;

	public String getText() {
		return text;
	}

	public void setText(String value) {
		this.text = value;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String value) {
		this.link = value;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long value) {
		this.total = value;
	}

	public long getSeries() {
		return series;
	}

	public void setSeries(long value) {
		this.series = value;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long value) {
		this.count = value;
	}

	public long getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(long value) {
		this.maxSize = value;
	}
}
