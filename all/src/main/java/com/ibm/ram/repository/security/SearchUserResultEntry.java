package com.ibm.ram.repository.security;

import java.io.Serializable;

/**
 * An entry of the results of a search for users or user groups, which can be selected.
 */
public abstract class SearchUserResultEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private boolean selected;

	/**
	 * @return the name to show for the entry
	 */
	public abstract String getName();

	/**
	 * @return the description to show for the entry
	 */
	public abstract String getDescription();

	/**
	 * @return true if the entry is a user
	 */
	public abstract boolean isUser();

	/**
	 * @return true if the entry is a user group
	 */
	public abstract boolean isUserGroup();

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
