package com.ibm.ram.internal.jaxb;

/**
 * Reads and clears the lifecycle settings of earlier releases that stored lifecycles still carry
 * until they are migrated to their replacements.
 */
public final class Deprecated {

	private Deprecated() {
	}

	/**
	 * @return the former "restrict owner from review board" setting, or null if not stored
	 */
	public static Boolean getRestrictOwnerFromBoard(Lifecycle lifecycle) {
		return lifecycle.restrictOwnerFromBoard;
	}

	public static void resetRestrictOwnerFromBoard(Lifecycle lifecycle) {
		lifecycle.restrictOwnerFromBoard = null;
	}

	/**
	 * @return the former "reviewers override roles" setting, or null if not stored
	 */
	public static Boolean getOverrideRoles(StateConfiguration stateConfiguration) {
		return stateConfiguration.overrideRoles;
	}

	public static void resetOverrideRoles(StateConfiguration stateConfiguration) {
		stateConfiguration.overrideRoles = null;
	}

	/**
	 * @return the former "read only in this state" setting, or null if not stored
	 */
	public static Boolean getReadOnly(StateConfiguration stateConfiguration) {
		return stateConfiguration.readOnly;
	}

	public static void resetReadOnly(StateConfiguration stateConfiguration) {
		stateConfiguration.readOnly = null;
	}
}
