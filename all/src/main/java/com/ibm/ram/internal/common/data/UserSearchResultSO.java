package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.UserInformation;
import java.io.Serializable;

/**
 * The users found by a user search; more tells that the search stopped at its maximum.
 */
public class UserSearchResultSO implements Serializable {

	private static final long serialVersionUID = 1L;

	private UserInformation[] users;

	/** Whether more users matched than are returned. */
	private boolean more;

	public UserSearchResultSO() {
	}

	public UserSearchResultSO(UserInformation[] users, boolean more) {
		this.users = users;
		this.more = more;
	}
	public UserInformation[] getUsers() {
		return users;
	}

	public void setUsers(UserInformation[] users) {
		this.users = users;
	}

	public boolean isMore() {
		return more;
	}

	public void setMore(boolean more) {
		this.more = more;
	}
}
