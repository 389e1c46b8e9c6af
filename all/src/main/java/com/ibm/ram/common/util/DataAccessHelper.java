package com.ibm.ram.common.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts data (e.g. passwords kept in the configuration, access tokens) with a key derived from
 * the key text it is given, so that only a helper made with the same key text reads it back. The
 * encrypted form is Base64 text of a random initialization vector followed by the AES cipher text
 * of the data.
 */
public class DataAccessHelper {

	/**
	 * Thrown when data cannot be encrypted, or the text given is no data encrypted with the key.
	 */
	public static class EncryptionException extends Exception {

		private static final long serialVersionUID = 1L;

		public EncryptionException(String message, Throwable cause) {
			super(message, cause);
		}
	}

	private static final String CIPHER = "AES/CBC/PKCS5Padding"; //$NON-NLS-1$
	private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA256"; //$NON-NLS-1$
	private static final byte[] SALT = "com.ibm.ram.common.util.DataAccessHelper".getBytes(StandardCharsets.UTF_8); //$NON-NLS-1$
	private static final int ITERATIONS = 1000;
	private static final int KEY_BITS = 128;
	private static final int IV_LENGTH = 16;

	private static final SecureRandom RANDOM = new SecureRandom();

	private final SecretKeySpec key;

	public DataAccessHelper(char[] keyText) {
		try {
			PBEKeySpec spec = new PBEKeySpec(keyText, SALT, ITERATIONS, KEY_BITS);
			byte[] keyBytes = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
			spec.clearPassword();
			key = new SecretKeySpec(keyBytes, "AES"); //$NON-NLS-1$
		} catch (GeneralSecurityException e) {
			// Both algorithms are part of every Java runtime
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the encrypted form of the text
	 */
	public String sendData(String data) throws EncryptionException {
		return sendData(data.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * @return the encrypted form of the bytes
	 */
	public String sendData(byte[] data) throws EncryptionException {
		try {
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(data);
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, all, IV_LENGTH, encrypted.length);
			return Base64.getEncoder().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new EncryptionException("Unable to encrypt data", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the text of the encrypted form
	 */
	public String recvData(String data) throws EncryptionException {
		return new String(recvByteData(data), StandardCharsets.UTF_8);
	}

	/**
	 * @return the bytes of the encrypted form; line breaks within it are ignored
	 */
	public byte[] recvByteData(String data) throws EncryptionException {
		try {
			byte[] all = Base64.getMimeDecoder().decode(data);
			if (all.length <= IV_LENGTH)
				throw new EncryptionException("Data is not encrypted", null); //$NON-NLS-1$
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(all, 0, IV_LENGTH));
			return cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
		} catch (IllegalArgumentException e) {
			throw new EncryptionException("Data is not encrypted", e); //$NON-NLS-1$
		} catch (GeneralSecurityException e) {
			throw new EncryptionException("Unable to decrypt data", e); //$NON-NLS-1$
		}
	}
}
