package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A relationship type. A type with a reverse name is seen from the related asset under that name;
 * the preferred end is the one shown.
 */
public class RelationshipType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String displayName;
	private String reverseName;
	private boolean preferredEnd;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getReverseName() {
		return reverseName;
	}

	public void setReverseName(String reverseName) {
		this.reverseName = reverseName;
	}

	public boolean isPreferredEnd() {
		return preferredEnd;
	}

	public void setPreferredEnd(boolean preferredEnd) {
		this.preferredEnd = preferredEnd;
	}

}
