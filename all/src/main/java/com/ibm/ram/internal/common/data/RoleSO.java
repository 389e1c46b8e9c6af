package com.ibm.ram.internal.common.data;

import java.io.Serializable;

/**
 * A role of a community as the web service passes it.
 */
public class RoleSO implements Serializable {

	private static final long serialVersionUID = 1L;

	/** The ID of the role. */
	private int id;

	private String name;

	private String description;

	/** The community the role belongs to. */
	private int communityID;

	/** The IDs of the entitlements the role grants. */
	private int[] entitlementIDs;

	/** The test (condition) of the role, or null. */
	private String testData;

	/** The kind of role. */
	private int roleType;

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

	public int getCommunityID() {
		return communityID;
	}

	public void setCommunityID(int communityID) {
		this.communityID = communityID;
	}

	public int[] getEntitlementIDs() {
		return entitlementIDs;
	}

	public void setEntitlementIDs(int[] entitlementIDs) {
		this.entitlementIDs = entitlementIDs;
	}

	public String getTestData() {
		return testData;
	}

	public void setTestData(String testData) {
		this.testData = testData;
	}

	public int getRoleType() {
		return roleType;
	}

	public void setRoleType(int roleType) {
		this.roleType = roleType;
	}
}
