package com.ibm.war.updater.utils;

/**
 * A feature as a feed lists it: its location, id and version.
 */
public class SimpleFeature {

	private String url;
	private String id;
	private String version;

	public SimpleFeature(String url, String id, String version) {
		this.url = url;
		this.id = id;
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getVersion() {
		return version;
	}
}
