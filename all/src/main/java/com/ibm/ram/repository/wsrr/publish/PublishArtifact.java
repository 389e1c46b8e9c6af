package com.ibm.ram.repository.wsrr.publish;

/**
 * An artifact of an asset that is published to the service registry, by name.
 */
public class PublishArtifact {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
