/*
 * Serializable bean for one user group: its id, name, description and the community it belongs to.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A user group of a community.
 */
public class UserGroupInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String description;
	/**
	 * The community is held as a full CommunityInformation object rather than as an id.
	 */
	private CommunityInformation community;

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public CommunityInformation getCommunity() {
		return community;
	}

	public void setCommunity(CommunityInformation community) {
		this.community = community;
	}

}
