// Stand-in for the discovery library toolkit that writes discovery books (XML files of managed elements and their relationships): Base64 encoding.
package com.ibm.dl.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Codec {
	private Base64Codec() {
	}

	/**
	 * @return the Base64 form of the UTF-8 bytes of the value
	 */
	public static byte[] encode(String value) {
		return Base64.getEncoder().encode(value.getBytes(StandardCharsets.UTF_8));
	}
}
