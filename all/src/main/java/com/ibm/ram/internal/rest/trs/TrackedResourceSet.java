package com.ibm.ram.internal.rest.trs;

import org.melmezo.asset.internal.ResourceRef;

/**
 * The tracked resource set of the repository: it points at its base (the resources it holds) and
 * at the change log of their creations, modifications and deletions.
 */
public class TrackedResourceSet {

	private String about;

	private String base;

	private String etag;

	private ResourceRef baseResource;

	private ChangeLog changeLog;

	/**
	 * @return the URL of this resource, relative to {@link #getBase()}
	 */
	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	/**
	 * @return the server URL the other URLs are relative to
	 */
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

	public ResourceRef getBaseResource() {
		return baseResource;
	}

	public void setBaseResource(ResourceRef baseResource) {
		this.baseResource = baseResource;
	}

	public ChangeLog getChangeLog() {
		return changeLog;
	}

	public void setChangeLog(ChangeLog changeLog) {
		this.changeLog = changeLog;
	}
}
