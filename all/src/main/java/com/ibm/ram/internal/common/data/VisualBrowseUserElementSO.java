package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.UserInformation;

/**
 * A user on a saved visual browse canvas.
 */
public class VisualBrowseUserElementSO extends VisualBrowseAbstractElement {

	private static final long serialVersionUID = 1L;

	/** The user. */
	private UserInformation user;

	public VisualBrowseUserElementSO() {
		super(TYPE_USER);
	}

	public UserInformation getUser() {
		return user;
	}

	public void setUser(UserInformation user) {
		this.user = user;
	}
}
