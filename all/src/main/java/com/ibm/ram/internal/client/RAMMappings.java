package com.ibm.ram.internal.client;

import java.util.HashMap;
import java.util.Map;

/**
 * How the objects of a source repository map onto those of the repository that assets are copied
 * to: the user IDs of the source that have another ID in the target.
 */
public class RAMMappings {

	private final Map<String, String> userIdMappings = new HashMap<String, String>();

	/**
	 * @return the source user ID to the target user ID; a null target keeps the source ID
	 */
	public Map<String, String> getUserIdMappings() {
		return userIdMappings;
	}
}
