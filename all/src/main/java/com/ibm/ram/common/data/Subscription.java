package com.ibm.ram.common.data;

import java.io.Serializable;

/**
 * A subscription of a user to an asset or a search.
 */
public class Subscription implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private UserInformation user;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public UserInformation getUser() {
		return user;
	}

	public void setUser(UserInformation user) {
		this.user = user;
	}

}
