/*
 * A serializable bean for one library: GUID, name, version and description strings, an enabled
 * flag, a modified flag and a modified time. The modified flag and the modified time are separate
 * fields, so setting one does not change the other. Both flags start false and the time starts at
 * 0.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A library (a set of assets imported from another repository) and its state.
 */
public class LibraryInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * GUID and version are plain strings here, not an AssetIdentification, so they take no part in
	 * that class's equality.
	 */
	private String GUID;
	private String name;
	private String version;
	private String description;
	private boolean enabled;
	private boolean modified;
	private long modifiedTime;

	public String getGUID() {
		return GUID;
	}

	public void setGUID(String GUID) {
		this.GUID = GUID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

}
