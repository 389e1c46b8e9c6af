/*
 * Serializable bean for one asset lifecycle state, with its id, name, identifier and workflow id.
 * Constants give the ids and names that legacy states are known by.
 */
package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A lifecycle state of an asset. The legacy states have fixed ids and names.
 */
public class State implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The legacy ids are not consecutive (1, 5, 7), so they cannot be treated as a range.
	 */
	public static final int ASSET_DRAFT_ID = 1;
	public static final int ASSET_APPROVED_ID = 5;
	public static final int ASSET_AS_IS_ID = 7;

	/**
	 * The retired and archived states are matched by name rather than by a fixed id.
	 */
	public static final String ASSET_RETIRED_NAME = "Retired"; //$NON-NLS-1$
	public static final String ASSET_ARCHIVED_NAME = "Archived"; //$NON-NLS-1$

	/**
	 * Defaults to 0, which equals none of the legacy ids above.
	 */
	private int id;
	private String name;
	private String identifier;
	private String workflowId;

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

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public String getWorkflowId() {
		return workflowId;
	}

	public void setWorkflowId(String workflowId) {
		this.workflowId = workflowId;
	}

}
