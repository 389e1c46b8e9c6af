package com.ibm.ram.cache;

import java.util.UUID;

/**
 * Generates identifiers unique across servers and time, in the form
 * 8-4-4-4-12 hexadecimal digits.
 */
public class UniqueIDGenerator {

	private UniqueIDGenerator() {
	}

	/**
	 * @return a new unique identifier
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}
}
