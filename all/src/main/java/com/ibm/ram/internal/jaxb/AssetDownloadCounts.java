/*
 * Binds the download counts of an asset as a nested assetDownloadCounts XML type that is not a
 * root element. It holds one count per period from week to year, plus an int value, a text and a
 * link. JAXB uses the fields directly, and the accessors are plain reads and writes.
 */
package com.ibm.ram.internal.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "assetDownloadCounts")
public class AssetDownloadCounts {

	/**
	 * This field is primitive, so it is marshalled as 0 when never set. The same holds for the
	 * four long counts below.
	 */
	@XmlElement
	protected int value;

	@XmlElement
	protected String text;

	@XmlElement
	protected String link;

	@XmlElement
	protected long weekCounts;

	@XmlElement
	protected long monthCounts;

	@XmlElement
	protected long quarterCounts;

	@XmlElement
	protected long yearCounts;

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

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

	public long getWeekCounts() {
		return weekCounts;
	}

	public void setWeekCounts(long value) {
		this.weekCounts = value;
	}

	public long getMonthCounts() {
		return monthCounts;
	}

	public void setMonthCounts(long value) {
		this.monthCounts = value;
	}

	public long getQuarterCounts() {
		return quarterCounts;
	}

	public void setQuarterCounts(long value) {
		this.quarterCounts = value;
	}

	public long getYearCounts() {
		return yearCounts;
	}

	public void setYearCounts(long value) {
		this.yearCounts = value;
	}
}
