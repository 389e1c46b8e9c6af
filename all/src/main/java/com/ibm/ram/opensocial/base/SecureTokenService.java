package com.ibm.ram.opensocial.base;

import com.ibm.ram.opensocial.impl.internal.JazzSecureTokenService;

/**
 * Turns secure tokens into signed strings and back.
 */
public abstract class SecureTokenService {

	private static SecureTokenService instance;

	public static synchronized SecureTokenService instance() {
		if (instance == null) {
			instance = new JazzSecureTokenService();
		}
		return instance;
	}

	/**
	 * @return the signed string form of the token
	 */
	public abstract String stringForToken(SecureToken token);

	/**
	 * @return the token the string stands for, or null when its signature does not match
	 */
	public abstract SecureToken tokenForString(String string);
}
