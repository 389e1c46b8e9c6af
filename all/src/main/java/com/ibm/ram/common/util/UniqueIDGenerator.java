package com.ibm.ram.common.util;

import java.util.UUID;

/**
 * Generates identifiers unique across machines and time (e.g. for asset GUIDs), in the form of
 * 8-4-4-4-12 upper case hexadecimal digits.
 */
public class UniqueIDGenerator {

	private UniqueIDGenerator() {
	}

	/**
	 * @return a new unique identifier
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString().toUpperCase();
	}
}
