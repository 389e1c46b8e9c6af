package com.ibm.ram.internal.common.data;

import com.ibm.ram.common.data.UserGroupInformation;
import com.ibm.ram.common.data.UserInformation;

/**
 * A user group as the web service returns it, with its members and roles.
 */
public class UserGroupSO extends UserGroupInformation {

	private static final long serialVersionUID = 1L;

	/** The members. */
	private UserInformation[] users;

	/** The roles of the group. */
	private RoleSO[] roles;

	public UserInformation[] getUsers() {
		return users;
	}

	public void setUsers(UserInformation[] users) {
		this.users = users;
	}

	public RoleSO[] getRoles() {
		return roles;
	}

	public void setRoles(RoleSO[] roles) {
		this.roles = roles;
	}
}
