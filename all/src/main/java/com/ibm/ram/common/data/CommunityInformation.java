/*
 * A serializable bean for one community: an int id, a name and a description.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A community (team space) of the repository.
 */
public class CommunityInformation implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String description;

	public CommunityInformation() {
	}

	/**
	 * Sets only the id and leaves name and description null; the no-argument constructor leaves
	 * the id at 0.
	 */
	public CommunityInformation(int id) {
		this.id = id;
	}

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

}
