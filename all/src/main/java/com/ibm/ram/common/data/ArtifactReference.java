package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * Where an artifact was taken from: the kind of reference (e.g. a URL or a source control
 * location), its value and a description.
 */
public class ArtifactReference implements Serializable {

	private static final long serialVersionUID = 1L;

	private String kind;
	private String value;
	private String description;

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
