/*
 * A serializable bean for one asset type: an int id, name, URI, description and a configuration
 * held as one string. CommunityAssetType refers to it as its master type and keeps its own
 * description and configuration strings beside it.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * An asset type of the repository, with its configuration (the constraints of the type).
 */
public class AssetType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String URI;
	private String description;
	private String configuration;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getURI() {
		return URI;
	}

	public void setURI(String URI) {
		this.URI = URI;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConfiguration() {
		return configuration;
	}

	public void setConfiguration(String configuration) {
		this.configuration = configuration;
	}

}
