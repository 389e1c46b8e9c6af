package com.ibm.ram.internal.rest.trs;

import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.ResourceRef;

/**
 * One page of the change log of a tracked resource set, newest change first, with a link to the
 * previous page.
 */
public class ChangeLog {

	private String about;

	private String base;

	private String etag;

	private ResourceRef previous;

	private List<ChangeEvent> changes = new ArrayList<ChangeEvent>();

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public String getBase() {
		return base;
	}

	public void setBase(String base) {
		this.base = base;
	}

	public String getEtag() {
		return etag;
	}

	public void setEtag(String etag) {
		this.etag = etag;
	}

	/**
	 * @return the previous page, or null on the first page
	 */
	public ResourceRef getPrevious() {
		return previous;
	}

	public void setPrevious(ResourceRef previous) {
		this.previous = previous;
	}

	public List<ChangeEvent> getChanges() {
		return changes;
	}
}
