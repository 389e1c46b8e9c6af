package com.ibm.ram.internal.rest.trs;

import java.util.ArrayList;
import java.util.List;

import org.melmezo.asset.internal.ResourceRef;

/**
 * One page of the base of a tracked resource set: the resources it held at the cut-off event,
 * paged by asset database id.
 */
public class Base {

	private String about;

	private String base;

	private String etag;

	private ChangeEvent cutOffEvent;

	private List<ResourceRef> resources = new ArrayList<ResourceRef>();

	private int startAssetDBID;

	private int nextBaseAssetDBID = -1;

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
	 * @return the latest change event the base includes, or null
	 */
	public ChangeEvent getCutOffEvent() {
		return cutOffEvent;
	}

	public void setCutOffEvent(ChangeEvent cutOffEvent) {
		this.cutOffEvent = cutOffEvent;
	}

	public List<ResourceRef> getResources() {
		return resources;
	}

	/**
	 * @return the asset database id this page starts at
	 */
	public int getStartAssetDBID() {
		return startAssetDBID;
	}

	public void setStartAssetDBID(int startAssetDBID) {
		this.startAssetDBID = startAssetDBID;
	}

	/**
	 * @return the asset database id the next page starts at, or -1 on the last page
	 */
	public int getNextBaseAssetDBID() {
		return nextBaseAssetDBID;
	}

	public void setNextBaseAssetDBID(int nextBaseAssetDBID) {
		this.nextBaseAssetDBID = nextBaseAssetDBID;
	}
}
