package com.ibm.ram.opensocial.impl.internal;

/**
 * Base64 in the standard alphabet, for the digests of secure tokens.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/**
	 * @throws IllegalArgumentException if the string is no Base64
	 */
	public static byte[] decode(String data) {
		return java.util.Base64.getDecoder().decode(data);
	}
}
