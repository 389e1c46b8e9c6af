/*
 * Pairs a repository role with an enabled flag; collectRoles drops the flags.
 */
package com.ibm.ram.repository.security;

import com.ibm.ram.repository.sdo.RepositoryRole;

public class UserRepositoryRole {

	private final boolean enabled;
	private final RepositoryRole role;

	public UserRepositoryRole(boolean enabled, RepositoryRole role) {
		this.enabled = enabled;
		this.role = role;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public RepositoryRole getRole() {
		return role;
	}

	/**
	 * Keeps the given order and includes disabled roles too; no arguments yield an empty array.
	 */
	public static RepositoryRole[] collectRoles(UserRepositoryRole... uroles) {
		RepositoryRole[] result = new RepositoryRole[uroles.length];
		for (int i = 0; i < uroles.length; i++)
			result[i] = uroles[i].getRole();

		return result;
	}

}
