package com.ibm.ram.client;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * A password kept in its encoded form, as the command line stores it in its configuration file.
 * getEncryptedPassword encodes a password; getPassword gives it back.
 */
public class RAMPassword {

	private static final byte[] KEY = "RAMPassword".getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$

	private final String encryptedPassword;

	/**
	 * @param encryptedPassword a password encoded by getEncryptedPassword
	 */
	public RAMPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}

	/**
	 * @return the encoded form of the password, null for null
	 */
	public static String getEncryptedPassword(String password) {
		if (password == null) {
			return null;
		}
		return Base64.getEncoder().encodeToString(mask(password.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * @return the password in clear, null when none is held
	 * @throws IllegalArgumentException when the held text is not an encoded password
	 */
	public String getPassword() {
		if (encryptedPassword == null) {
			return null;
		}
		return new String(mask(Base64.getDecoder().decode(encryptedPassword)), StandardCharsets.UTF_8);
	}

	private static byte[] mask(byte[] bytes) {
		byte[] masked = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			masked[i] = (byte) (bytes[i] ^ KEY[i % KEY.length]);
		}
		return masked;
	}
}
