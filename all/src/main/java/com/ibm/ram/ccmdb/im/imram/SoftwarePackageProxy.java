package com.ibm.ram.ccmdb.im.imram;

/**
 * One repository asset offered as a software package by IMPORTSOFTWAREIMAGE. The id is
 * "GUID,version", the token GETASSETDETAILS takes back.
 */
public class SoftwarePackageProxy {
	private String id;
	private String name;
	private String version;
	private String description;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return this.version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
