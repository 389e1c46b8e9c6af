package com.ibm.ram.problems;

/**
 * Internal constants used to store and retrieve data in the sdo representation of the
 * problem 
 *
 */
public interface ProblemSDOConstants {

	/**
	 * Ordinals follow declaration order, so inserting or reordering constants changes them.
	 */
	public enum ConnectionType {
		invalid,
		ClearQuest,
		Bugzilla,
		WSRR,
		CCMDB,
		CUSTOM_REVIEW,
		wasJazzObsolete,
		IWD,
	}
}
