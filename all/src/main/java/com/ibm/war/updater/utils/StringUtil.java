package com.ibm.war.updater.utils;

public class StringUtil {

	// separator between the entries of a feature list
	public static String FEATURES_SEPARATOR = ";";

	// key for storage location of features to be installed
	public static String FEATURES_TO_INSTALL = "featuresToInstall";

	// key for storage location of features to be uninstalled
	public static String FEATURES_TO_UNINSTALL = "featuresToUninstall";
	
	/**
	 * Removes a key from a string where keys are separated by a separator.
	 * 
	 * @param aString
	 * @param aKeyToRemove
	 * @return String
	 */
	public static String removeKey(String aString, String aKeyToRemove) {
		// Examples: "abc;xyz;def" becomes "abc;def", "xyz;def" becomes "def", "abc;xyz" becomes
		// "abc", and "xyz" becomes "". A string without the key is returned unchanged.
		int keyIndex = indexOfKey(aString, aKeyToRemove);
		if (keyIndex < 0) {
			return aString;
		}
		String retString = "";
		int len = aString.length();
		int keyLen = aKeyToRemove.length();
		if (keyIndex > 0) {
			// Keeps everything before the separator that precedes the key.
			retString = aString.substring(0, keyIndex - 1);
		}

		// if key is not the last key:
		if (len > keyLen + keyIndex) {
			if (keyIndex > 0) {
				// Keeps the separator after the key, so the two sides are joined by a single
				// separator.
				retString += aString.substring(keyLen + keyIndex, len);
			} else {
				// The key is first, so its trailing separator is dropped along with it.
				retString = aString.substring(keyLen + keyIndex + 1, len);
			}
		}
		return retString;
	}

	/**
	 * Whether a string of keys separated by FEATURES_SEPARATOR holds the whole key.
	 * 
	 * @param aString
	 * @param aKey
	 * @return boolean
	 */
	public static boolean containsKey(String aString, String aKey) {
		return indexOfKey(aString, aKey) >= 0;
	}

	private static int indexOfKey(String aString, String aKey) {
		int index = aString.indexOf(aKey);
		while (index >= 0) {
			int end = index + aKey.length();
			boolean startOk = index == 0
					|| aString.startsWith(FEATURES_SEPARATOR, index - FEATURES_SEPARATOR.length());
			boolean endOk = end == aString.length() || aString.startsWith(FEATURES_SEPARATOR, end);
			if (startOk && endOk) {
				return index;
			}
			if (index + 1 > aString.length()) {
				break;
			}
			index = aString.indexOf(aKey, index + 1);
		}
		return -1;
	}

	/**
	 * Add a key to a string, separated by FEATURES_SEPARATOR.
	 * 
	 * @param aString
	 * @param aKeyToAdd
	 * @return String
	 */
	public static String addKey(String aString, String aKeyToAdd) {
		String retString = aKeyToAdd;
		// An empty list takes the key alone, with no leading separator.
		if (!aString.equalsIgnoreCase("")) {
			retString = aString + FEATURES_SEPARATOR + aKeyToAdd;
		}
		return retString;
	}

	/**
	 * Main method for running the test cases.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		String testString = "abc;xyz;def";
		System.out.println("Remove xyz from \"" + testString
				+ "\" = " + removeKey(testString, "xyz"));
		testString = "abc;xyz";
		System.out.println("Remove xyz from \"" + testString
				+ "\" = " + removeKey(testString, "xyz"));

		testString = "xyz;def";
		System.out.println("Remove xyz from \"" + testString
				+ "\" = " + removeKey(testString, "xyz"));

		testString = "def";
		System.out.println("Remove xyz from \"" + testString
				+ "\" = " + removeKey(testString, "xyz"));

		testString = "xyz";
		System.out.println("Remove xyz from \"" + testString
				+ "\" = " + removeKey(testString, "xyz"));
	}
	
}
