/*
 * Stand-in for the team server's SCM client library (com.ibm.team.*), which no registry serves.
 * Only the members the team SCM contributor and its example host call are here; the team
 * server itself is kept in memory (com.ibm.team.repository.client.TeamRepository).
 * The id of an item: "_" and 22 letters, digits, "-" or "_".
 */
package com.ibm.team.repository.common;

import java.security.SecureRandom;
import java.util.Base64;

public final class UUID {

	private static final SecureRandom RANDOM = new SecureRandom();

	private final String value;

	private UUID(String value) {
		this.value = value;
	}

	public static UUID generate() {
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		return new UUID('_' + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes));
	}

	/**
	 * @throws IllegalArgumentException when the text is no id
	 */
	public static UUID valueOf(String value) {
		if (value == null || !value.matches("_[A-Za-z0-9_-]{22}")) { //$NON-NLS-1$
			throw new IllegalArgumentException("Not an item id: " + value); //$NON-NLS-1$
		}
		return new UUID(value);
	}

	public String getUuidValue() {
		return value;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UUID && ((UUID) o).value.equals(value);
	}

	@Override
	public int hashCode() {
		return value.hashCode();
	}

	@Override
	public String toString() {
		return value;
	}
}
