package com.ibm.ram.repository.search.cache;

import com.ibm.ram.repository.security.RepositoryRoleInfo;

import java.util.Arrays;
import java.util.Locale;

/**
 * The key of search results cached for all users of the same roles and locale: users of the same
 * roles see the same results.
 */
public class RoleLocaleKey {

	private final RepositoryRoleInfo[] roles;
	private final Locale locale;

	public RoleLocaleKey(RepositoryRoleInfo[] roles, Locale locale) {
		this.roles = roles;
		this.locale = locale;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof RoleLocaleKey))
			return false;
		RoleLocaleKey other = (RoleLocaleKey) obj;
		return Arrays.equals(roles, other.roles) && (locale == null ? other.locale == null : locale.equals(other.locale));
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(roles) * 31 + (locale == null ? 0 : locale.hashCode());
	}
}
