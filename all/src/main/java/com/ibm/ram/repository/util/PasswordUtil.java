package com.ibm.ram.repository.util;

import com.ibm.ram.repository.configuration.SimplePasswordConfiguration;

/**
 * Encrypts the passwords kept in the repository's settings, the same way the password settings
 * of the configuration are kept.
 */
public class PasswordUtil {

	private PasswordUtil() {
	}

	/**
	 * @return the encrypted form of the password; an empty password stays as it is
	 */
	public static String encryptPassword(String password) {
		return SimplePasswordConfiguration.encode(password);
	}

	/**
	 * @return the password of its encrypted form; an empty value stays as it is
	 */
	public static String decryptPassword(String encryptedPassword) {
		return SimplePasswordConfiguration.decode(encryptedPassword);
	}
}
